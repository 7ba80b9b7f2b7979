/*
 * Runs dialog actions driven by arrays of Param. Each method walks the array in order and acts on
 * the UIParent taken from the first parameter that supplies one. Constant parameters (type 1, read
 * with getConst) serve as modes or values, and item parameters (type 2, read with getXMLItem) name
 * XML properties. Type 0 and unknown types are logged and skipped, except in the sort methods,
 * where type 0 carries the target widget. The reset and remove methods collect item names during
 * the scan and apply them to the UIParent afterwards, while the copy methods work on consecutive
 * pairs; every method catches and logs SetupPOSException instead of rethrowing it.
 */
package com.epson.pos.SetupPOS.dynamic.util;

import com.epson.pos.SetupPOS.dynamic.IDManager;
import com.epson.pos.SetupPOS.dynamic.UIParent;
import com.epson.pos.SetupPOS.dynamic.data.Param;
import com.epson.pos.SetupPOS.dynamic.ui.UIChoice;
import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.ArrayList;

/**
 * Holds no state, so each call works only from the Param array it is given.
 */
public class XMLItemsHandler{

	/**
	 * パラメータに指定されたDialogのXMLアイテムを初期化する。
	 * 
	 * @param params		At next index, 1-2.
	 */
	public void resetItems(Param[] params)
	{
		// Set from the first parameter whose getUIParent is non-null; the parents of later
		// parameters are ignored.
		UIParent uiparent = null;
		// reset base: 0 = force, 1 = check, 2 = keep.
		int base = 0;
		// Holds the items that still have a default property after the reset; at the end only
		// widgets bound to these items are refreshed.
		ArrayList propalist = new ArrayList();
		try {
			for (int i = 0 ; i < params.length ; i++) {
				
				if (uiparent == null) {
					uiparent = params[i].getUIParent();
				}
				
				switch (params[i].getType()) {
				case 0 :
					Log.warn("Invalid parameter type.");
					break;
				case 1 :
					// The mode applies only to item parameters that come after it, so force, a,
					// check, b resets a with base 0 and b with base 1; an unknown constant keeps
					// the previous mode.
					String value = params[i].getConst();
					if ("force".equals(value)) {
						base = 0;
					} else if ("check".equals(value)) {
						base = 1;
					} else if ("keep".equals(value)) {
						base = 2;
					} else {
						Log.warn("Unknown Const Value " + value);
					}
					break;
				case 2 :
					String xmlitem = params[i].getXMLItem();
					
					// A failure on one item is logged and the scan goes on with the next
					// parameter.
					try {
						uiparent.resetProperty(xmlitem, base);
				
						// An item with no default after the reset is not refreshed.
						String defValue = uiparent.getDefaultProperty(xmlitem);
						if (defValue != null) {
							propalist.add(xmlitem);
						}
					} catch (SetupPOSException spe) {
						Log.error(spe);
					}
					
					break;
				default :
					Log.warn("Invalid parameter type.");
					break;
				}
			}
			// reset widget value.
			if (uiparent != null) {
				// One item may be bound to several widgets, and each one is refreshed on its own,
				// so one failing refresh does not stop the others.
				IDManager manager = uiparent.getIDManager();
				
				for (int i = 0 ; i < propalist.size() ; i++) {
					ArrayList widgetlist = manager.getObjectsFromXMLItem((String)propalist.get(i));
					for (int j = 0 ; j < widgetlist.size() ; j++) {
						UIObject obj = (UIObject)widgetlist.get(j);
						try {
						obj.refresh();
						} catch (SetupPOSException spe) {
							Log.error(spe);
						}
					}
				}
			}
		} catch (SetupPOSException spe) {
			Log.error(spe);
		}
	}
	
	/**
	 * パラメータに指定されたDialogのXMLアイテムを削除する。
	 * 
	 * @param params		At next index, 1-2.
	 */
	public void removeItems(Param[] params)
	{
		UIParent uiparent = null;
		// Starts as include when no constant is given. The last include or exclude constant wins
		// and applies to the whole list, wherever it sits, and any other constant is ignored
		// without a warning.
		boolean include = true;
		ArrayList list = new ArrayList();
		
		try {
			for (int i = 0 ; i < params.length ; i++) {
				
				if (uiparent == null) {
					uiparent = params[i].getUIParent();
				}
				
				switch (params[i].getType()) {
				case 0 :
					Log.warn("Invalid parameter type.");
					break;
				case 1 :
					String value = params[i].getConst();
					if ("include".equals(value)) {
						include = true;
					} else if ("exclude".equals(value)) {
						include = false;
					}
					break;
				case 2 :
					list.add(params[i].getXMLItem());
					break;
				default :
					Log.warn("Invalid parameter type.");
					break;
				}
			}
			
			if (uiparent != null) {
				String[] items = new String[list.size()];
				list.toArray(items);
				// A single call removes every collected name using the final flag.
				uiparent.removeProperties(items, include);
			}
		} catch (SetupPOSException spe) {
			Log.error(spe);
		}
	}

	/**
	 * パラメータに指定した値に応じた選択肢をデフォルトとして設定する。
	 * 
	 * @param params		At next index, 1-2.
	 */
	public void setDefaultEntry(Param[] params)
	{
		UIParent uiparent = null;
		// Constant values and item values are kept in parameter order in one mixed list, which is
		// passed whole to updateDefaultValues.
		ArrayList matchlist = new ArrayList();
		
		try {
			for (int i = 0 ; i < params.length ; i++) {
				
				if (uiparent == null) {
					uiparent = params[i].getUIParent();
				}
				
				switch (params[i].getType()) {
				case 0 :
					Log.warn("Invalid parameter type.");
					break;
				case 1 :
					matchlist.add(params[i].getConst());
					break;
				case 2 :
					matchlist.add(params[i].getXMLItemValue());
					break;
				default :
					Log.warn("Invalid parameter type.");
					break;
				}
			}
			if (uiparent != null) {
				uiparent.updateDefaultValues(matchlist);
			}
		} catch (SetupPOSException spe) {
			Log.error(spe);
		}
	}
	
	/**
	 * Set value by the next param to current XMLItem
	 * eg.
	 * <param type="xmlitem" name="xxx"/>
	 * <param type="const" name="value"></param>
	 * @param params		At next index, 1-2.
	 */
	public void copyValue(Param[] params)
	{
		// Walks (target, source) pairs. The bound length - 1 drops a trailing unpaired parameter,
		// so with five params only pairs 0-1 and 2-3 run.
		for (int i = 0 ; i < params.length - 1 ; i += 2) {
			// If the first element of a pair is not an item, the whole pair is skipped and the
			// scan still moves on by two.
			if (params[i].getType() != 2) {
				Log.warn("Invalid Param type received " + params[i].toString());
				continue;
			}
			UIParent uiparent = params[i].getUIParent();
			try {
				String xmlitem = params[i].getXMLItem();
				// If the source type is neither item nor constant, this empty string is still
				// written to the target.
				String value = "";
				switch (params[i + 1].getType()) {
				case 2 :
					// Reads the source item's default property, not its current value.
					value = uiparent.getDefaultProperty(params[i + 1].getXMLItem());
					break;
				case 1 :
					value = params[i + 1].getConst();
					break;
				default :
					Log.warn("Invalid Param type received " + params[i + 1].toString());
					break;
				}
				uiparent.setProperty(xmlitem, value);
			} catch (SetupPOSException spe) {
				// A failure in one pair is logged and the next pair still runs.
				Log.warn(spe);
			}
		}
	}

	/**
	 * Sort the widget in dialog. see sort in UIChoice.java.
	 * 
	 * @param params		param length must be one.
	 */
	public void sortItems(Param[] params)
	{
		// Requires exactly one parameter; with any other count nothing is sorted.
		if (params.length != 1) {
			Log.warn("Invalid parameter length.");
			return;
		}
		try {
			UIObject obj = null;
			// Sorts only when a type 0 parameter holds a UIChoice; any other widget is skipped
			// without a warning.
			if (params[0].getType() == 0 && (params[0].getUIObject() instanceof UIChoice)) {
				UIChoice choice = (UIChoice)params[0].getUIObject();
				choice.sort();
			}
		} catch (SetupPOSException spe) {
			Log.warn(spe);
		}
	}

	/**
	 * Clear the Default value table.
	 */
	public void clearDefaultEntry(Param[] params)
	{
		UIParent uiParent = null;

		try {
			// Only the parameters' UIParent is used here; their types and values are never read.
			for (int i = 0; i < params.length; i++) {
				if (uiParent == null) {
					uiParent = params[i].getUIParent();
				}
			}

			if (uiParent != null) {
				uiParent.clearDefaultValues();
			}
		} catch (Exception sX) {
			Log.error(sX);
		}
	}
	
	/**
	 * Sort the widget in dialog. see sort_number in UIChoice.java.
	 * 
	 * @param params		param length must be one.
	 */
	public void sortItems_Number(Param[] params)
	{
		if (params.length != 1) {
			Log.warn("Invalid parameter length.");
			return;
		}
		try {
			UIObject obj = null;
			// Applies the same checks as sortItems but calls sort_number on the choice.
			if (params[0].getType() == 0 && (params[0].getUIObject() instanceof UIChoice)) {
				UIChoice choice = (UIChoice)params[0].getUIObject();
				choice.sort_number();
			}
		} catch (SetupPOSException spe) {
			Log.warn(spe);
		}
	}

	/**
	 * パラメータに指定されたDialogのXMLアイテムを初期化する。
	 * 
	 * @param params		At next index, 1-2.
	 */
	public void resetItems_EP(Param[] params)
	{
		UIParent uiparent = null;

		// reset base: 0 = force, 1 = check.
		int base = 0;
		ArrayList propalist = new ArrayList();
		ArrayList copypropalist = new ArrayList();

		try {
			for (int i = 0 ; i < params.length ; i++) {
				
				if (uiparent == null) {
					uiparent = params[i].getUIParent();
				}
				
				switch (params[i].getType()) {
				case 0 :
					Log.warn("Invalid parameter type.");
					break;
				case 1 :
					// Accepts only force and check; keep is reported as unknown and leaves the
					// mode as it was.
					String value = params[i].getConst();
					if ("force".equals(value)) {
						base = 0;
					} else if ("check".equals(value)) {
						base = 1;
					}else {
						Log.warn("Unknown Const Value " + value);
					}
					break;
				case 2 :
					String xmlitem = params[i].getXMLItem();
					
					try {
						uiparent.resetProperty(xmlitem, base);
				
						String defValue = uiparent.getDefaultProperty(xmlitem);
						if (defValue != null) {
							propalist.add(xmlitem);
						} else {
							copypropalist.add(xmlitem);
						}
					} catch (SetupPOSException spe) {
						Log.error(spe);
					}
					
					break;
				default :
					Log.warn("Invalid parameter type.");
					break;
				}
			}
			// reset widget value.
			if (uiparent != null) {
				// Removal runs before the refresh loop and only when something was gathered; true
				// is the flag removeItems would pass for an include constant.
				if (!copypropalist.isEmpty()) {
					String[] items = new String[copypropalist.size()];
					copypropalist.toArray(items);
					uiparent.removeProperties(items, true);
				}
				IDManager manager = uiparent.getIDManager();
				
				for (int i = 0 ; i < propalist.size() ; i++) {
					ArrayList widgetlist = manager.getObjectsFromXMLItem((String)propalist.get(i));
					for (int j = 0 ; j < widgetlist.size() ; j++) {
						UIObject obj = (UIObject)widgetlist.get(j);
						try {
						obj.refresh();
						} catch (SetupPOSException spe) {
							Log.error(spe);
						}
					}
				}
			}
		} catch (SetupPOSException spe) {
			Log.error(spe);
		}
	}

	/**
	 * Set value by the next param to current XMLItem
	 * eg.
	 * <param type="xmlitem" name="xxx"/>
	 * <param type="const" name="value"></param>
	 * @param params		At next index, 1-2.
	 */
	public void copyValue_EP(Param[] params)
	{
		for (int i = 0 ; i < params.length - 1 ; i += 2) {
			if (params[i].getType() != 2) {
				Log.warn("Invalid Param type received " + params[i].toString());
				continue;
			}
			UIParent uiparent = params[i].getUIParent();
			try {
				String xmlitem = params[i].getXMLItem();
				String value = "";
				switch (params[i + 1].getType()) {
				case 2 :
					value = uiparent.getDefaultProperty(params[i + 1].getXMLItem());
					break;
				case 1 :
					value = params[i + 1].getConst();
					break;
				default :
					Log.warn("Invalid Param type received " + params[i + 1].toString());
					// Unlike copyValue, an unknown source type skips the whole pair; this continue
					// leaves the switch and goes to the next loop step.
					continue;
				}
				// A null or empty value is not written, so the target keeps its existing value.
				if (uiparent != null) {
					if (value != null) {
						if (value.length() > 0) {
							uiparent.setProperty(xmlitem, value);
						}
					}
				}
			} catch (SetupPOSException spe) {
				Log.warn(spe);
			}
		}
	}

	/**
	 * Copies the default property of the last parameter's item into the default of the first
	 * parameter's item; with a single parameter both are the same item. An empty array causes an
	 * index error, which the catch logs as a warning.
	 */
	public void updateDefaultValue(Param[] param) {
		
		try {
			String tempValue = param[0].getXMLItem();
			UIParent uiparent = param[0].getUIParent();
			String value = uiparent.getDefaultProperty(param[param.length - 1].getXMLItem());
			uiparent.setDefaultProperty(tempValue, value);
		} catch (Exception spe) {
			Log.warn(spe);
		}
	}
	
}
