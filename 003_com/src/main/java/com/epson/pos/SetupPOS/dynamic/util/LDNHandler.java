/*
 * Validates and adjusts dynamic setup UI controls, each method working from a Param array that
 * supplies UI objects, constants or XML item values. checkLDN and getNextValidLDN keep logical
 * device names non-empty and unique against the registered JposEntries. checkDevCat and the _EP
 * methods prune choice items or show and hide port fields, by reading a properties string or by
 * inspecting the ActionAdd actions attached to choice items. Every method logs a warning when its
 * Param layout does not match and logs any SetupPOSException instead of throwing it. The class has
 * no fields, so calls share no state.
 */
package com.epson.pos.SetupPOS.dynamic.util;

import com.epson.pos.SetupPOS.dynamic.UIParent;
import com.epson.pos.SetupPOS.dynamic.action.Action;
import com.epson.pos.SetupPOS.dynamic.action.ActionAdd;
import com.epson.pos.SetupPOS.dynamic.data.Item;
import com.epson.pos.SetupPOS.dynamic.data.Param;
import com.epson.pos.SetupPOS.dynamic.ui.UIChoice;
import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.dynamic.ui.UIString;
import com.epson.pos.SetupPOS.entry.JposEntryManager;
import com.epson.pos.SetupPOS.port.JposPortConfig;
import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.prop.SetupPOSProps;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ListIterator;

import jpos.config.JposEntry;

/**
 * Logical Device Name check logic.
 */
public class LDNHandler
{
	/**
	 * Checks whether the changed logical name is valid or not.
	 */
	public void checkLDN(Param[] params)
	{
		boolean isValidLogicalName = true;
		String errmsg = "";

		// The Localize instance is released in the finally block, so it is released even when a
		// SetupPOSException is caught.
		Localize loc = Localize.getInstance();
		
		try
		{
			JposEntry jpos;
			Enumeration	e;
			UIString ui_ldn;
			// Each UIString parameter is validated on its own and gets its own result; a UI object
			// of another kind is skipped without a warning, and only other Param types are logged.
			for(int i = 0; i < params.length; i++)
			{
				switch(params[i].getType())
				{
					case Param.PARAM_UIOBJECT :
						UIObject uiobj = params[i].getUIObject();
						if(uiobj instanceof UIString) {
							ui_ldn = (UIString)uiobj;
							String ldn = ui_ldn.getProperty();
							isValidLogicalName = true;
							errmsg = "";
							// An empty name is rejected: the field reverts to its previous value
							// and gets the empty-name message.
							if(ldn.length()==0)
							{
								isValidLogicalName = false;
								ui_ldn.setProperty(ui_ldn.getPreviousValue());
								errmsg = loc.getString("DynamicUI_msg_ldn_empty");
							}else{
								// The scan stops at the first duplicate, because the loop
								// condition also tests isValidLogicalName.
								e = JposEntryManager.getJposEntries();
								while(isValidLogicalName && e.hasMoreElements())
								{
									jpos = (JposEntry)e.nextElement();
									// The entry that owns this field is compared by reference and
									// skipped, so keeping a field's own unchanged name does not
									// count as a duplicate.
									if(jpos==ui_ldn.getJposEntry()) continue;
									// The match is exact and case-sensitive; "Printer" and
									// "printer" are treated as different names.
									if(ldn.equals(jpos.getLogicalName())){
										isValidLogicalName = false;
										ui_ldn.setProperty(ui_ldn.getPreviousValue());
										errmsg = loc.getString("DynamicUI_msg_ldn_exist");
									}
								}
							}
			                
							// The field is always told the outcome: valid with an empty message,
							// or invalid with the localized message after it has reverted.
							ui_ldn.setValidValue(isValidLogicalName,errmsg);
						}
						break;
					default :
						Log.warn("Invalid parameter type.");
				
				}
			}
		}
		catch(SetupPOSException se){
			Log.error(se);
		}finally{
			loc.release();
		}
	}

	/**
	 * Get next valid Logical Device Name.
	 */
	public void getNextValidLDN(Param[] params)
	{
		UIString ui_ldn = null;
		String device_name = null;

		try
		{
			// Params may come in any order; if several UIStrings or name sources are given, the
			// last one of each kind wins.
			for(int i = 0; i < params.length; i++)
			{
				switch(params[i].getType())
				{
					case Param.PARAM_UIOBJECT :
						if(params[i].getUIObject() instanceof UIString){
							ui_ldn = (UIString)params[i].getUIObject();
						}else{
							Log.warn("Invalid parameter type.");
						}
						break;
					case Param.PARAM_CONST :
						device_name = params[i].getConst();
						break;
					case Param.PARAM_XMLITEM :
						device_name = params[i].getXMLItemValue();
						break;
					default :
						Log.warn("Invalid parameter type.");
				
				}
			}
			// Both a target field and a base name are required; otherwise the method returns and
			// leaves the field unchanged.
			if(ui_ldn==null || device_name==null) return;
			
			int cnt = 2;
			String name = device_name;
			{
				// Holds the existing logical names, read under the logical-name property through
				// JposEntryManager.
				ArrayList<String> ldns = JposEntryManager.getGlobalProperty(JposEntry.LOGICAL_NAME_PROP_NAME);
				
				// The base name is kept if it is free, and numbering starts at 2. Example: base
				// "POSPrinter" with "POSPrinter" and "POSPrinter2" taken tries "POSPrinter2", then
				// sets "POSPrinter3".
				while(ldns.contains(name))
				{
					name = device_name + cnt++;
				}
				
				ui_ldn.set(name);
			}
		}
		catch(SetupPOSException se)
		{
			Log.error(se);
		}
	}

	/**
	 * Checks the device category. Unless "Supported.device.TM-OLD" is "TM-OLD",
	 * LineDisplay is removed when every device of the unit package is in the IO
	 * list, and CashDrawer when every one is in the CD list. Items whose add
	 * action for the given UI object adds nothing are removed as well.
	 * 
	 * @param params 0:Param.PARAM_CONST : ID of the target UI object 1:Param.PARAM_UIOBJECT : category list
	 */
	public void checkDevCat(Param[] params)
	{
		try
		{
			SetupPOSProps props = SetupPOSProps.getInstance();
			// Expected to list model names that start with "TM-" and end with ";".
			String unitPkgDevices = props.getString("UnitPackageDeviceList");
			String supportedTMOld = props.getString("Supported.device.TM-OLD");

			String[] eposUnitPkgDevicesIO = { "TM-T81_203",
											  "TM-T82",
											  "TM-T82-42C",
											  "TM-T81II",
											  "TM-T82II",
											  "TM-T82II-42C",
											  "TM-P20",
											  "TM-P80",
											  "TM-P80-42C" };
			
			String[] eposUnitPkgDevicesCD = { "TM-P20",
											  "TM-P80",	
											  "TM-P80-42C" };
			

			// 1. Check the IO Category;
			
			String TM_PRODUCT_NEME = "TM-";
			String SEPARATOR	   = ";";
			int chcount  		   = 0;
			int chfrom, chto = 0;
			chfrom = 0;
			chto   = 0;

			// get number of supported Products in the unit package
			while(chfrom < unitPkgDevices.length())
			{
				chfrom = unitPkgDevices.indexOf(TM_PRODUCT_NEME, chfrom);
				if (chfrom!= -1)
				{
					// The search for the separator starts after the "TM-" prefix, and the next
					// search resumes at the separator.
					chto = unitPkgDevices.indexOf(SEPARATOR, chfrom + TM_PRODUCT_NEME.length());
					if (chto == -1) {break;}
					chfrom = chto;
					++chcount;
				}
				else
				{
					break;
				}
			}

			String[] unitPkgdevices = null;

			unitPkgdevices = new String[chcount];

			// get Supported Product Names
			int index = 0;
			chfrom = 0;
			chto	  = 0;

			// The second pass repeats the same scan, so it fills exactly chcount slots and cannot
			// overrun the array.
			while(chfrom < unitPkgDevices.length())
			{
				chfrom = unitPkgDevices.indexOf(TM_PRODUCT_NEME, chfrom);
				if (chfrom!= -1)
				{
					chto = unitPkgDevices.indexOf(SEPARATOR, chfrom + TM_PRODUCT_NEME.length());
					if (chto == -1) {break;}
					// The name runs from "TM-" up to but not including ";". Text between a
					// separator and the next "TM-" is skipped.
					unitPkgdevices[index] = unitPkgDevices.substring(chfrom, chto);
					chfrom = chto;
					++index;
				}else
				{
					break;
				}
			}

			// Expects exactly two params: a constant holding the target UI object ID, then the
			// category choice.
			if (params.length != 2)
			{
				Log.warn("Invalid parameter number.");
			}
			else if ((params[0].getType() != Param.PARAM_CONST) ||
				 (params[1].getType() != Param.PARAM_UIOBJECT))
			{
				Log.warn("Invalid parameter type.");
			}
			else
			{
				String itemname = params[0].getConst();
				UIObject uiObject = params[1].getUIObject();
				// Removals are collected first and applied at the end, so the choice's item list
				// is not changed while it is being walked.
				ArrayList<String> rmitems = new ArrayList<String>();
				if (uiObject instanceof UIChoice)
				{
					UIChoice choice = (UIChoice) uiObject;
					ArrayList listofItems = choice.getListofItems();
					if (listofItems != null && !listofItems.isEmpty())
					{
						for(int i = 0; i < listofItems.size(); i++)
						{
							Item item = (Item) listofItems.get(i);
							ArrayList actions = item.getListOfActions();
							for (int j = 0; j < actions.size(); j++)
							{
								Action action = (Action) actions.get(j);
								// An item is marked for removal when one of its type-0 ActionAdd
								// actions targets the given UI object ID but adds no items, so
								// selecting it would leave that object with nothing to offer.
								if (action instanceof ActionAdd && action.getType() == 0)
								{
									ActionAdd aad = (ActionAdd) action;
									if (aad.getUIObjectID().equals(itemname) &&
										aad.getListAddedItems().isEmpty())
									{
										rmitems.add(item.getValue());
									}
								}
							}
						}
						
						boolean hideDisp = true;
						int  count = 0;
						
						// Counts package devices found in the IO list; the break keeps each device
						// from counting more than once.
						for (int i = 0; i < unitPkgdevices.length; i++)
						{
							for (int j = 0; j < eposUnitPkgDevicesIO.length; j++)
							{
								if (unitPkgdevices[i].equals(eposUnitPkgDevicesIO[j]))
								{
									++count;
									break;
								}
							}
						}
						
						// The category is hidden only when every package device matched and
						// "Supported.device.TM-OLD" is not "TM-OLD". An empty package list gives 0
						// == 0 and also hides it.
						if (unitPkgdevices.length == count)
						{
							if (!supportedTMOld.equals("TM-OLD"))
							{
								hideDisp = true;
							}
							else
							{
								hideDisp = false;
							}
						}
						else
						{
							hideDisp = false;
						}
	
						if (hideDisp)
						{
							rmitems.add("LineDisplay");
						}
	
						// 2. Check the CD Category;
						
						boolean hideCashDrawer = true;
						// The count is reset so the cash drawer check starts from zero.
						count = 0;
						
						for (int i = 0; i < unitPkgdevices.length; i++)
						{
							for (int j = 0; j < eposUnitPkgDevicesCD.length; j++)
							{
								if (unitPkgdevices[i].equals(eposUnitPkgDevicesCD[j]))
								{
									++count;
									break;
								}
							}
						}
						
						// Same rule as the LineDisplay check, applied against the CD list.
						if (unitPkgdevices.length == count)
						{
							if (!supportedTMOld.equals("TM-OLD"))
							{
								hideCashDrawer = true;
							}
							else
							{
								hideCashDrawer = false;
							}
						}
						else
						{
							hideCashDrawer = false;
						}
						
						if (hideCashDrawer)
						{
							rmitems.add("CashDrawer");
						}
					}

					// Each collected value is removed from the choice by its item value.
					if( !rmitems.isEmpty() )
					{
						Iterator iter = rmitems.iterator();
						while(iter.hasNext())
						{
							String iname = (String)iter.next();
							choice.remove(iname);
						}
					}
				}
				else
				{
					Log.warn("Invalid parameter type.");
				}
			}
		}
		catch (SetupPOSException ex)
		{
			Log.error(ex);
		}
		catch (Exception ex)
		{
			Log.error(ex);
		}
	}

	/**
	 * Queries the serial ports for the focused port name field when the given XML item is "TRUE",
	 * and marks the field's value as valid.
	 */

	public void checkSerialPort_EP(Param[] params)
	{
		Localize.getInstance();

		try
		{
			if(params.length != 2){
				Log.warn("Invalid parameter number.");
			}else if((params[0].getType() != Param.PARAM_XMLITEM) ||
			 (params[1].getType() != Param.PARAM_UIOBJECT)){
				Log.warn("Invalid parameter type.");
			}else{
				UIParent uiparent = params[0].getUIParent();
				String xmlitem = params[0].getXMLItem();
				UIObject uiobject = params[1].getUIObject();
				// Proceeds only when the parent property named by the XML item is exactly "TRUE"
				// and the second param is a UIString that has focus. Failing any of these
				// conditions also logs "Invalid parameter type."
				if((uiparent != null) && (uiparent.getProperty(xmlitem)!=null) && uiparent.getProperty(xmlitem).equals("TRUE")
						&& (uiobject != null) && (uiobject instanceof UIString)
						&& (((UIString)uiobject).getFocusState()) == true){
					UIString uistring = (UIString)uiobject;
					uistring.getProperty();
					// If the port query throws, setValidValue is skipped and the exception is
					// logged by the catch blocks below.
					JposPortConfig serialportlist = new JposPortConfig();
					serialportlist.ePurasGetSerialPorts();
					uistring.setValidValue(true, "");
				}
				else{
					Log.warn("Invalid parameter type.");
				}
			}	
		}		
		catch(SetupPOSException se){
			Log.error(se);
		}catch(Exception e){
			Log.error(e);
		}
	}


	/**
	 * Shows the logical port name field and hides the USB port fields when ePuras support is enabled;
	 * when it is not and the port type is USB, does the opposite. A DM-D30 with connection type "0"
	 * gets ePuras support turned on first.
	 */


	 public void checkAndHide_EP(Param[] params)
	{
		String PhysicalDeviceName = null;
		try
		{
			if(params.length != 3){
			Log.warn("Invalid parameter number.");
			}else if(((params[0].getType() != Param.PARAM_XMLITEM) ||
			 (params[1].getType() != Param.PARAM_UIOBJECT) || (params[2].getType() != Param.PARAM_XMLITEM))){
				Log.warn("Invalid parameter number.");
			}else{
				// Params[0] supplies both the parent and the name of the ePuras flag property;
				// params[2] supplies the name of the port type property.
				UIParent uiparent = params[0].getUIParent();
				String Epuras = params[0].getXMLItem();
				String portType = params[2].getXMLItem();
				UIObject uiobject = params[1].getUIObject();
				PhysicalDeviceName = uiparent.getProperty("PhysicalDevice");
				String conntype = uiparent.getProperty("ConnectionType");
				// For a DM-D30 with ConnectionType "0", EPurasSupport is set to "TRUE" before the
				// test below. This forces the ePuras branch whenever params[0] names that
				// property.
				if(PhysicalDeviceName.equals("DM-D30")){
					if(conntype.equals("0")){
							uiparent.setProperty("EPurasSupport","TRUE");
						}
				}
				// The ePuras branch hides the port name type and USB port name children and shows
				// the logical port name.
				if((uiparent != null) && (uiparent.getProperty(Epuras)!=null) && (uiobject != null) && uiparent.getProperty(Epuras).equals("TRUE")){
					
					// Only direct children are visited, and each child is checked against all
					// three IDs.
					ListIterator li = uiobject.getChildren().listIterator(); 
					 while(li.hasNext()){
						UIObject obj_child = (UIObject)li.next();
						if(obj_child.getID().equals("portNameType"))
						{	
							obj_child.hide();
						}
						if(obj_child.getID().equals("usbPortName"))
						{	
							obj_child.hide();
						}
						if(obj_child.getID().equals("logicalportname")){
							obj_child.show();
						}
					 }
				}else if(uiparent.getProperty(portType).equals("USB")){ 
					ListIterator li = uiobject.getChildren().listIterator(); 
					while(li.hasNext()){
						UIObject obj_child = (UIObject)li.next();
						if(obj_child.getID().equals("portNameType"))
						{	
							obj_child.show();
						}
						if(obj_child.getID().equals("usbPortName"))
						{	
							obj_child.show();
						}
						if(obj_child.getID().equals("logicalportname")){
							obj_child.hide();
						}	
					}
				}
			}
		}		
		catch(SetupPOSException se){
			Log.error(se);
		}catch(Exception e){
			Log.error(e);
		}
	}


	/**
	 * Removes from the first choice the items whose cash drawer port type entry adds no items
	 * to the port type choice, when such an entry exists or the port type choice is empty.
	 */
	public void checkAndHideCDPortType_EP(Param[] params)
	{
		try
		{
			if(params.length != 3){
					Log.warn("Invalid parameter number.");
			}else if((params[0].getType() != Param.PARAM_UIOBJECT) ||
			 (params[1].getType() != Param.PARAM_UIOBJECT) || (params[2].getType() != Param.PARAM_UIOBJECT))
			{
				Log.warn("Invalid parameter number.");
			}else
			{
				// The first choice is the one pruned, the second is the port type choice, and the
				// third is the cash drawer port type choice whose actions are inspected.
				UIParent uiparent = params[0].getUIParent();
				UIObject Epuras = params[0].getUIObject();
				UIObject portType = params[1].getUIObject();
				UIObject cdpt = params[2].getUIObject();
					
				
				if((uiparent != null) && (Epuras!=null) && (Epuras instanceof UIChoice)){
					if((portType!=null) && (portType instanceof UIChoice) && ((cdpt!=null) && (cdpt instanceof UIChoice)))
					{
						boolean isHideRequired = false;
						UIChoice uichoiceEpurasSupport = (UIChoice)Epuras;
						UIChoice uichoicePortType = (UIChoice)portType;
						UIChoice uichoiceCDPt = (UIChoice)cdpt;
						// An empty port type choice sets the flag on its own, without checking any
						// actions.
						if(uichoicePortType.getListofItems().size() == 0)
						{
							isHideRequired = true;
						}
						else
						{						
							// The flag is set when any third-choice item has a type-0 ActionAdd
							// aimed at the port type choice that adds nothing. The loop does not
							// stop early.
							Iterator iterCDPT = uichoiceCDPt.getListofItems().iterator();				
							
							while(iterCDPT.hasNext())
							{
								Item cdpttem = (Item)iterCDPT.next();
								ArrayList actns = cdpttem.getListOfActions();
								for (int i = 0; i < actns.size(); i++)
								{
									Action actn = (Action) actns.get(i);
									if (actn instanceof ActionAdd && actn.getType() == 0)
									{
										ActionAdd aad = (ActionAdd) actn;
										if (aad.getUIObjectID().equals(uichoicePortType.getID()) &&
											aad.getListAddedItems().isEmpty())
										{
											isHideRequired = true;
										}
									}
								}
							}
						}	
						
							if(isHideRequired)
							{
								// Nothing is removed unless the first and third choices have the
								// same number of items, even when the flag is set.
								if(uichoiceEpurasSupport.getListofItems().size() == uichoiceCDPt.getListofItems().size())
								{					
										ArrayList<String> itemsTobeRemove = new ArrayList<String>();
										Iterator iterCDPT = uichoiceEpurasSupport.getListofItems().iterator();
										// Third-choice items are matched to first-choice items by
										// value, not by position. With duplicate values, the later
										// item overwrites the earlier one.
										Hashtable<String, Item> cdItemMap = new Hashtable<String, Item>();
										ArrayList lifCdt = uichoiceCDPt.getListofItems();
										for(int i = 0; i < lifCdt.size(); i++)
										{
											Item itemCd = (Item) lifCdt.get(i);
											cdItemMap.put(itemCd.getValue(), itemCd);
										}
										while(iterCDPT.hasNext())
										{										
											Item epuramitm = (Item)iterCDPT.next();
											String keyValue = epuramitm.getValue();	
											// An item with no counterpart by value is kept. So a
											// flag raised only by an empty port type choice can
											// end with nothing removed.
											Item cdtitm = cdItemMap.get(keyValue);
											if(cdtitm != null)
											{
												ArrayList actns = cdtitm.getListOfActions();
												for (int i = 0; i < actns.size(); i++)
												{
													Action actn = (Action) actns.get(i);
													if (actn instanceof ActionAdd && actn.getType() == 0)
													{
														ActionAdd aad = (ActionAdd) actn;
														if (aad.getUIObjectID().equals(uichoicePortType.getID()) &&
															aad.getListAddedItems().isEmpty())
														{															
															itemsTobeRemove.add(keyValue);
															// The break adds each value at most once.
															break;
														}
													}
												}
											}
										}										
											
										// Removal runs after the iterator over the first choice is
										// finished.
										for(int i = 0; i < itemsTobeRemove.size(); i++)
										{
											String strRemoveItem = (String) itemsTobeRemove.get(i);
											uichoiceEpurasSupport.remove(strRemoveItem);
										}
								}								
							}
						}		
					}
												
				}
			}		
			catch(SetupPOSException se){
				Log.error(se);
			}catch(Exception e){
				Log.error(e);
			}
	}


	/**
	 * Drops serial port types that add no line display port types, and removes USB, Ethernet and
	 * Bluetooth from the first choice when USB port type "2" adds no line display port types.
	 */
	public void checkAndHideLDPortType_EP(Param[] params)
	{
		try
		{
			if(params.length != 4){
					Log.warn("Invalid parameter number.");
			}else if((params[0].getType() != Param.PARAM_UIOBJECT) ||
			 (params[1].getType() != Param.PARAM_UIOBJECT) || (params[2].getType() != Param.PARAM_UIOBJECT)
			 || (params[3].getType() != Param.PARAM_UIOBJECT))
			{
				Log.warn("Invalid parameter number.");
			}else
			{
				// Params are, in order: the choice to prune, the connection type choice, the port
				// type choice, and the line display port type choice.
				UIParent uiparent = params[0].getUIParent();
				UIObject Epuras = params[0].getUIObject();
				UIObject conType = params[1].getUIObject();
				UIObject portType = params[2].getUIObject();
				UIObject ldpt = params[3].getUIObject();
				
				if((uiparent != null) && (Epuras!=null) && (Epuras instanceof UIChoice))
				{
					if((conType!=null) && (conType instanceof UIChoice) && (portType!=null) && (portType instanceof UIChoice)
							 && ((ldpt!=null) && (ldpt instanceof UIChoice)))
					{
						UIChoice uichoiceEpurasSupport = (UIChoice)Epuras;
						UIChoice uichoiceConnectionType = (UIChoice) conType;
						UIChoice uichoicePortType = (UIChoice)portType;
						UIChoice uichoiceLDPt = (UIChoice)ldpt;				
						
						ArrayList <Item> itemsCONT = uichoiceConnectionType.getListofItems();
						Iterator <Item> iterItem = itemsCONT.iterator();
						boolean isConfTypeFound = false;
						// For each connection type item, only its first type-0 ActionAdd is
						// examined, because of the break below. If that action does not target the
						// port type choice, the item adds nothing to the result.
						while(iterItem.hasNext())
						{
							Item portTypeItem = iterItem.next();
							String itemValue = portTypeItem.getValue(); 
							ArrayList actns = portTypeItem.getListOfActions();
							for(int i = 0; i < actns.size(); i++)
							{
								Action actn = (Action) actns.get(i);
								if (actn instanceof ActionAdd && actn.getType() == 0)
								{
									ActionAdd aad = (ActionAdd) actn;
									if (aad.getUIObjectID().equals(uichoicePortType.getID()))
									{										
										// Port types are dropped through the iterator from the
										// list that getListAddedItems returned.
										ArrayList<Item> itemPT = aad.getListAddedItems();
										Iterator <Item> iterPT = itemPT.iterator();
										while(iterPT.hasNext())
										{
											Item twImpacetemILD = iterPT.next();
											
											String SerialILDValue = twImpacetemILD.getValue();	
											
											ArrayList actnsPT = twImpacetemILD.getListOfActions();
											for(int j = 0; j < actnsPT.size(); j++)
											{
												Action actnILD = (Action) actnsPT.get(j);
												// For each port type, only its first type-0
												// ActionAdd aimed at the line display port type
												// choice is checked.
												if (actnILD instanceof ActionAdd && actnILD.getType() == 0)
												{
													ActionAdd aadILD = (ActionAdd) actnILD;
													if (aadILD.getUIObjectID().equals(uichoiceLDPt.getID()))
													{
														if ((aadILD.getListAddedItems().isEmpty()))
														{
															// Example: a "USB" connection type that adds port
															// type "2", whose line display action adds nothing,
															// raises the flag. Under "Serial", every port type
															// with an empty line display addition is removed.
															if(itemValue.equals("USB") && SerialILDValue.equals("2"))
															{
																isConfTypeFound = true;
															}
															if(itemValue.equals("Serial"))
															{																
																iterPT.remove();
															}
														}
														break;
													}
												}
											}										
										}									
									}
									break;
								}
							}
						}
						
						// USB, Ethernet and Bluetooth are removed by value from the first choice
						// when the flag is set.
						if(isConfTypeFound)
						{
							uichoiceEpurasSupport.remove("USB");
							uichoiceEpurasSupport.remove("Ethernet");
							uichoiceEpurasSupport.remove("Bluetooth");
						}						
					}
				}
			}
		}
		catch(SetupPOSException se){
			Log.error(se);
		}catch(Exception e){
			Log.error(e);
		}
	}

	/**
	 * When USB port type "5" adds no line display port types, removes Serial, Ethernet, Wireless and
	 * Bluetooth from the first choice and drops that port type together with every port type
	 * visited after it.
	 */
	public void checkAndHideLDPortType_EP_ForD30(Param[] params)
	{
		try
		{
			if(params.length != 4){
					Log.warn("Invalid parameter number.");
			}else if((params[0].getType() != Param.PARAM_UIOBJECT) ||
			 (params[1].getType() != Param.PARAM_UIOBJECT) || (params[2].getType() != Param.PARAM_UIOBJECT)
			 || (params[3].getType() != Param.PARAM_UIOBJECT))
			{
				Log.warn("Invalid parameter number.");
			}else
			{
				// Uses the same four-param layout as checkAndHideLDPortType_EP.
				UIParent uiparent = params[0].getUIParent();
				UIObject Epuras = params[0].getUIObject();
				UIObject conType = params[1].getUIObject();
				UIObject portType = params[2].getUIObject();
				UIObject ldpt = params[3].getUIObject();
				
				if((uiparent != null) && (Epuras!=null) && (Epuras instanceof UIChoice))
				{
					if((conType!=null) && (conType instanceof UIChoice) && (portType!=null) && (portType instanceof UIChoice)
							 && ((ldpt!=null) && (ldpt instanceof UIChoice)))
					{
						UIChoice uichoiceEpurasSupport = (UIChoice)Epuras;
						UIChoice uichoiceConnectionType = (UIChoice) conType;
						UIChoice uichoicePortType = (UIChoice)portType;
						UIChoice uichoiceLDPt = (UIChoice)ldpt;				
						
						ArrayList <Item> itemsCONT = uichoiceConnectionType.getListofItems();
						Iterator <Item> iterItem = itemsCONT.iterator();
						boolean isConfTypeFound = false;
						// once set, stays set for all following port types
						boolean isControlTypeFound = false;
						while(iterItem.hasNext())
						{
							Item portTypeItem = iterItem.next();
							String itemValue = portTypeItem.getValue(); 
							ArrayList actns = portTypeItem.getListOfActions();
							for(int i = 0; i < actns.size(); i++)
							{
								Action actn = (Action) actns.get(i);
								if (actn instanceof ActionAdd && actn.getType() == 0)
								{
									ActionAdd aad = (ActionAdd) actn;
									if (aad.getUIObjectID().equals(uichoicePortType.getID()))
									{										
										ArrayList<Item> itemPT = aad.getListAddedItems();
										Iterator <Item> iterPT = itemPT.iterator();
										
										while(iterPT.hasNext())
										{
											Item twImpacetemILD = iterPT.next();
											
											String SerialILDValue = twImpacetemILD.getValue();	
											
											ArrayList actnsPT = twImpacetemILD.getListOfActions();
											for(int j = 0; j < actnsPT.size(); j++)
											{
												Action actnILD = (Action) actnsPT.get(j);
												if (actnILD instanceof ActionAdd && actnILD.getType() == 0)
												{
													ActionAdd aadILD = (ActionAdd) actnILD;
													if (aadILD.getUIObjectID().equals(uichoiceLDPt.getID()))
													{
														if ((aadILD.getListAddedItems().isEmpty()))
														{
															if(itemValue.equals("USB") && SerialILDValue.equals("5"))
															{
																isControlTypeFound = true;
																isConfTypeFound = true;
															}																
														}
														break;
													}
												}
											}										
											// Removal is based only on the flag. Example: if USB
											// adds "4", "5" and "6" and "5" adds no line display
											// types, then "4" is kept while "5" and "6" are
											// dropped.
											if(isControlTypeFound)
											{
												iterPT.remove();
											}
										}									
									}
									// Only the first type-0 ActionAdd of each connection type item
									// is examined.
									break;
								}
							}
						}
						
						// Serial, Ethernet, Wireless and Bluetooth are removed by value from the
						// first choice.
						if(isConfTypeFound)
						{
							uichoiceEpurasSupport.remove("Serial");
							uichoiceEpurasSupport.remove("Ethernet");
							uichoiceEpurasSupport.remove("Wireless");
							uichoiceEpurasSupport.remove("Bluetooth");
						}						
					}
				}
			}
		}
		catch(SetupPOSException se){
			Log.error(se);
		}catch(Exception e){
			Log.error(e);
		}
	}

}
