package com.epson.pos.SetupPOS.dynamic;

import com.epson.pos.SetupPOS.dynamic.action.ActionAdd;
import com.epson.pos.SetupPOS.dynamic.action.ActionCheck;
import com.epson.pos.SetupPOS.dynamic.action.ActionDisable;
import com.epson.pos.SetupPOS.dynamic.action.ActionEmpty;
import com.epson.pos.SetupPOS.dynamic.action.ActionEnable;
import com.epson.pos.SetupPOS.dynamic.action.ActionHide;
import com.epson.pos.SetupPOS.dynamic.action.ActionLoad;
import com.epson.pos.SetupPOS.dynamic.action.ActionRefresh;
import com.epson.pos.SetupPOS.dynamic.action.ActionRemove;
import com.epson.pos.SetupPOS.dynamic.action.ActionSelect;
import com.epson.pos.SetupPOS.dynamic.action.ActionSet;
import com.epson.pos.SetupPOS.dynamic.action.ActionShow;
import com.epson.pos.SetupPOS.dynamic.action.ActionUncheck;
import com.epson.pos.SetupPOS.dynamic.action.ActionUnload;
import com.epson.pos.SetupPOS.dynamic.action.FunctionCall;
import com.epson.pos.SetupPOS.dynamic.data.DataLabel;
import com.epson.pos.SetupPOS.dynamic.data.DataToolTip;
import com.epson.pos.SetupPOS.dynamic.data.Item;
import com.epson.pos.SetupPOS.dynamic.data.Param;
import com.epson.pos.SetupPOS.dynamic.ui.UIByte;
import com.epson.pos.SetupPOS.dynamic.ui.UICheckBox;
import com.epson.pos.SetupPOS.dynamic.ui.UIChoice;
import com.epson.pos.SetupPOS.dynamic.ui.UIInteger;
import com.epson.pos.SetupPOS.dynamic.ui.UIPage;
import com.epson.pos.SetupPOS.dynamic.ui.UIPanel;
import com.epson.pos.SetupPOS.dynamic.ui.UIString;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.Hashtable;

/**
 * Maps XML element tag names to the Element classes created for them; adding a tag means adding
 * one entry below.
 */
public class UIFactory {
	
	/**
	 * Filled once in the static block and only read afterwards; keys are tag names matched
	 * case-sensitively, so "functionCall" is found but "functioncall" is not.
	 */
	private final static Hashtable m_objHashTable;
	/*
	 * Static information to create UI elements
	 */
	static {
		//Here are the elements/commands that can be parsed
		//The key to the Hashtable is the element tag name. 
		//The Value is the class for that element.
		m_objHashTable = new Hashtable();
		
		//Data Items
		m_objHashTable.put("param",   		Param.class);
		m_objHashTable.put("label",   		DataLabel.class);
		m_objHashTable.put("tooltip", 		DataToolTip.class);
		m_objHashTable.put("item",    		Item.class);
		//Actions
		m_objHashTable.put("select",		ActionSelect.class);
		m_objHashTable.put("load",			ActionLoad.class);
		m_objHashTable.put("unload",		ActionUnload.class);
		m_objHashTable.put("functionCall",	FunctionCall.class);
		//Non Data UI Items
		m_objHashTable.put("choice",  		UIChoice.class);
		m_objHashTable.put("page",    		UIPage.class);
		m_objHashTable.put("panel",   		UIPanel.class);
		m_objHashTable.put("string",  		UIString.class);
		m_objHashTable.put("integer", 		UIInteger.class);
		m_objHashTable.put("byte",    		UIByte.class);
		m_objHashTable.put("checkbox",		UICheckBox.class);
		//Basic Item Actions
		m_objHashTable.put("check",			ActionCheck.class);
		m_objHashTable.put("uncheck",		ActionUncheck.class);
		m_objHashTable.put("hide",  		ActionHide.class);
		m_objHashTable.put("set",  			ActionSet.class);
		m_objHashTable.put("show",			ActionShow.class);
		m_objHashTable.put("enable",		ActionEnable.class);
		m_objHashTable.put("disable",		ActionDisable.class);
		m_objHashTable.put("add",			ActionAdd.class);
		m_objHashTable.put("empty",			ActionEmpty.class);
		m_objHashTable.put("refresh",		ActionRefresh.class);
		m_objHashTable.put("remove",		ActionRemove.class);
		//Catch for start of parse
		m_objHashTable.put("xmlroot", 		UIParent.class);
	}
	
	/**
	 * Factory to create the Element object given the tag name
	 * 
	 * @param strTag the tag name
	 * @return An instance of the Element that is associated with the tag
	 * @throws SetupPOSException
	 */
	public static Element getElement(String strTag) throws SetupPOSException {
		Element objReturn = null;
		try {
			// A null tag makes Hashtable.containsKey throw NullPointerException, which is not
			// converted to SetupPOSException.
			if (m_objHashTable.containsKey(strTag)) {
				Class objClass = (Class) m_objHashTable.get(strTag);
				// Each call builds a fresh instance, so no two tags ever share an Element object.
				// A registered class without a public no-argument constructor fails here, and one
				// that does not implement Element throws an uncaught ClassCastException.
				objReturn = (Element) objClass.newInstance();
			} else {
				// Any tag not registered above ends the call with an exception naming that tag.
				throw new SetupPOSException(
						"Class not found - " + strTag);
			}
		} catch (InstantiationException IE) {
			// Only the message of the reflective failure survives the rewrap.
			throw new SetupPOSException(IE.getMessage());
		} catch (IllegalAccessException IAE) {
			throw new SetupPOSException(IAE.getMessage());
		}
		return objReturn;
	}

}
