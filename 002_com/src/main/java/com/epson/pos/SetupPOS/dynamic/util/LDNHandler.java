/*
 * Holds handlers that check and adjust the controls of a dynamic setup UI. Each takes a Param
 * array, and each Param's getType code decides how it is read: 0 as a UI object, 1 as a constant,
 * 2 as an XML item or parent property. The logical-name handlers test a text field against the
 * names of registered JposEntry records, or fill it with the first unused name. The other handlers
 * remove items from choice controls by walking each item's ActionAdd actions, or show and hide
 * port widgets based on parent properties. No handler returns a value, and a SetupPOSException is
 * logged rather than thrown.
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
 * Has no fields; each handler works only on the Param array it is given and on shared singletons
 * such as Localize, SetupPOSProps and JposEntryManager.
 */
public class LDNHandler {

	/**
	 * Checks each UIString parameter as a logical device name. An empty text, or a name already
	 * used by a different JposEntry, is rejected: the field is rolled back to its previous value
	 * and flagged invalid with a localized message. Any other text is flagged valid with an empty
	 * message.
	 */
	public void checkLDN(Param[] aobjParam) {
		// Released in the finally block, so the instance is let go on every exit path, including a
		// logged SetupPOSException.
		Localize 		objLocalize = Localize.getInstance();

		try {

			for (int i = 0; i < aobjParam.length; i++) {
				switch (aobjParam[i].getType()) {
				case 0:
					UIObject objUIObject = aobjParam[i].getUIObject();
					if (objUIObject instanceof UIString) {
						UIString 	objUIString 	= (UIString) objUIObject;
						String 		strCurrentText 	= objUIString.getProperty();

						boolean 	bIsValid	= true;
						String 		strMessage	= "";

						// An empty name is refused at once, without scanning the entries.
						if (strCurrentText.length() == 0) {
							bIsValid = false;

							objUIString.setProperty(objUIString.getPreviousValue());

							strMessage = objLocalize.getString("DynamicUI_msg_ldn_empty");
						} else {
							Enumeration objEntriesEnum = JposEntryManager.getJposEntries();
							// The loop ends at the first clash because bIsValid becomes false, so
							// at most one rollback and one message happen.
							while (bIsValid && objEntriesEnum.hasMoreElements()) {
								JposEntry objEntry = (JposEntry) objEntriesEnum.nextElement();

								// The reference comparison skips the entry this field edits, so
								// keeping an entry's own name is not a clash. Example: with
								// entries A and B and the field bound to A, B's name fails while
								// A's name passes.
								if (objEntry != objUIString.getJposEntry() && strCurrentText.equals(objEntry.getLogicalName())) {
									bIsValid = false;

									// Restoring the previous value before reporting keeps the
									// field from holding a rejected name.
									objUIString.setProperty(objUIString.getPreviousValue());

									strMessage = objLocalize.getString("DynamicUI_msg_ldn_exist");
								}
							}
						}

						// Called for every UIString parameter, valid or not, so an earlier error
						// state is cleared once the name passes.
						objUIString.setValidValue(bIsValid, strMessage);
					}
					break;
				// Constant and XML parameters carry nothing to check here and are only logged.
				case 1:
					Log.warn("Invalid parameter type.");
					break;
				case 2:
					Log.warn("Invalid parameter type.");
					break;
				default:
					Log.warn("Invalid parameter type.");
					break;
				}
			}
		} catch (SetupPOSException e) {
			Log.error(e);
		} finally {
			objLocalize.release();
		}
	}

	/**
	 * Puts a unique default name into the UIString parameter. The default comes from a constant
	 * (type 1) or XML item value (type 2) parameter, and a later one overrides an earlier one.
	 * Nothing is set unless both a UIString and a default name were found.
	 */
	public void getNextValidLDN(Param[] aobjParam) {
	    UIString objUIString = null;
	    String strDefaultName = null;

		try {
		    for (int i = 0; i < aobjParam.length; i++) {
		        switch(aobjParam[i].getType()) {
		            case 0:
		               // A type-0 parameter that is not a UIString is only logged, and any
		               // UIString found earlier is kept.
		               if (aobjParam[i].getUIObject() instanceof UIString) {
		                    objUIString = (UIString) aobjParam[i].getUIObject();
		                } else { Log.warn("Invalid parameter type."); }
		              break;
		            case 1:
		                strDefaultName = aobjParam[i].getConst();
		                break;
		            case 2:
		                strDefaultName = aobjParam[i].getXMLItemValue();
		                break;
		            default:
		                Log.warn("Invalid parameter type.");
		                break;
		        }
		    }
		    if ((objUIString != null)&&(strDefaultName != null)) {
                // The returned list is searched with contains, which compares with equals, so name
                // matching is case sensitive.
                ArrayList objArrayList = JposEntryManager.getGlobalProperty("logicalName");
                String strNextValidLDN = strDefaultName;
                // Numbering starts at 2, so the bare default counts as the first instance.
                // Example: with LD and LD2 taken, the loop tries LD, then LD2, then stops at LD3.
                int iCounter = 2;
                // Append an increasing counter until the name is unused
                while (objArrayList.contains(strNextValidLDN)) {
                    strNextValidLDN = strDefaultName + iCounter++;
                }
                objUIString.set(strNextValidLDN);

		    }
		} catch (SetupPOSException e) {
            Log.error(e);
        }
	}

	/**
	 * Removes device categories from a choice control. A category is removed if its ADD action
	 * targets the control named by the constant parameter but adds no items. LineDisplay and
	 * CashDrawer are also removed when every unit in the package list appears in the matching
	 * fixed model list and the TMOLD property is not TM-OLD.
	 */
	public void checkDevCat(Param[] aobjParam) {
		Item 			objItem;
		Iterator 		objIteratorStr;
		Iterator 		objIterator;
		Iterator 		objIteratorActions;

		try {

	        SetupPOSProps		objSetupPOSProps = SetupPOSProps.getInstance();
	        // The unit list is read as text whose entries begin with the prefix and end in ';'.
	        String Unit = objSetupPOSProps.getString("UnitPackageDeviceList");
	        String TMOLD =  objSetupPOSProps.getString("Supported.device.TM-OLD");
			String stritem = "TM-";
	        int Unitnum=0;
	        int Subscript =0;
	        int index1=0;
	        int index2=0;
			// A unit counts toward removing the LineDisplay category only if its name equals one
			// of these exactly.
			String[] UnitDisplayList = {"TM-T81_203","TM-T82","TM-T82-42C","TM-T81II","TM-T82II","TM-T82II-42C","TM-P20","TM-P80","TM-P80-42C"};
			// Same exact-match rule, used to decide whether the CashDrawer category is removed.
			String[] UnitCashDrawerList = {"TM-P20","TM-P80","TM-P80-42C"};

			// Count the "TM-" entries terminated by ';' in the unit package list
			while(Subscript < Unit.length())
			{
			    index1=Unit.indexOf(stritem,Subscript);
			    if(index1== -1)
			    {
			        break;
			    }
			    // The search resumes after the prefix so that the ';' found belongs to this entry.
			    // A prefix with no ';' after it ends the scan and is not counted.
			    Subscript=index1+stritem.length();
			    index2=Unit.indexOf(";",Subscript);
			    if(index2== -1)
			    {
			    	break;
			    }
			    // Resuming at the ';' is enough, since the next search looks for the prefix.
			    // Example: "TM-A;TM-B;" gives a count of 2.
			    Subscript=index2;
			    Unitnum ++;

			}
			// A second pass with the same rules fills an array sized by the first pass; if the two
			// passes diverged, the indexes would not match the array.
			String[] UnitArrayData = new String[Unitnum];
			Unitnum =0;
			Subscript =0;
			while(Subscript < Unit.length())
			{
			    index1=Unit.indexOf(stritem,Subscript);
			    if(index1== -1)
			    {
			        break;
			    }
			    Subscript=index1+stritem.length();
			    index2=Unit.indexOf(";",Subscript);
			    if(index2== -1)
			    {
			    	break;
			    }
			    Subscript=index2;
			    // Each stored name runs from the prefix up to the ';' but not including it, so
			    // "TM-A;TM-B;" yields "TM-A" and "TM-B".
			    UnitArrayData[Unitnum] = Unit.substring(index1 , index2);
			    Unitnum ++;

			}

			// Expects exactly a constant holding the target control ID, followed by a UI object;
			// any other shape is only logged.
			if (aobjParam.length == 2) {
				if (	aobjParam[0].getType() == 1
						&& aobjParam[1].getType() == 0
						) {
					String 			strDevName = aobjParam[0].getConst();
					UIObject 		objUIObject = aobjParam[1].getUIObject();
					ArrayList 		objListEmptyDevCat = new ArrayList();

					if (objUIObject instanceof UIChoice) {
						UIChoice 	objUIChoice 	= (UIChoice) objUIObject;
						ArrayList 	objArrayList 	= objUIChoice.getListofItems();

						// The fixed-category checks below run only inside this branch, so they are
						// skipped when the choice has no items.
						if (objArrayList != null && !objArrayList.isEmpty()) {
							objIterator = objArrayList.iterator();
							while(objIterator.hasNext()) {
								objItem 				= (Item) objIterator.next();
								ArrayList objArrayListActions 	= objItem.getListOfActions();

								objIteratorActions = objArrayListActions.iterator();
								while(objIteratorActions.hasNext()) {
									Action objAction = (Action) objIteratorActions.next();

									// Only ActionAdd instances whose getType is 0 are considered.
									if (	objAction instanceof ActionAdd
											&& objAction.getType() == 0
											) {
										ActionAdd objActionAdd = (ActionAdd) objAction;

										// A category whose ADD targets the named control but lists
										// no items is queued by its value. It can be queued more
										// than once if several such actions exist.
										if (	objActionAdd.getUIObjectID().equals(strDevName)
												&& objActionAdd.getListAddedItems().isEmpty()
												) {
											objListEmptyDevCat.add(objItem.getValue());
										}
									}
								}
							}

				    		// Counts the units found in the display list; the inner break counts
				    		// each unit at most once.
				    		int icount = 0;
				    		for(int i=0; i <UnitArrayData.length; i++)
				    		{
				    			for(int j=0; j <UnitDisplayList.length; j++)
				    			{
				    				if(UnitArrayData[i].equals(UnitDisplayList[j]))
				    				{
				    					icount ++;
				    					break;
				    				}

				    			}
				    		}
				    		// If every unit matched, the category is dropped. With an empty unit
				    		// list both counts are 0, so both fixed categories are queued as well,
				    		// unless TMOLD equals TM-OLD.
				    		if((UnitArrayData.length == icount) && (!TMOLD.equals("TM-OLD")))
				    		{
								objListEmptyDevCat.add("LineDisplay");
				    		}

				    		int icountCashDrawer = 0;
				    		for(int i=0; i <UnitArrayData.length; i++)
				    		{
				    			for(int j=0; j <UnitCashDrawerList.length; j++)
				    			{
				    				if(UnitArrayData[i].equals(UnitCashDrawerList[j]))
				    				{
				    					icountCashDrawer ++;
				    					break;
				    				}

				    			}
				    		}
				    		if((UnitArrayData.length == icountCashDrawer) && (!TMOLD.equals("TM-OLD")))
				    		{
								objListEmptyDevCat.add("CashDrawer");
				    		}
				    	}


						// Removal waits until the scan is finished, so the item list is not
						// changed while it is being iterated.
						if (!objListEmptyDevCat.isEmpty()) {
							objIteratorStr = objListEmptyDevCat.iterator();
							while (objIteratorStr.hasNext()) {
								objUIChoice.remove((String)objIteratorStr.next());
							}
						}
					} else {
						Log.warn("Invalid parameter type.");
					}
				} else {
					Log.warn("Invalid parameter type.");
				}
			} else {
				Log.warn("Invalid parameter number.");
			}
		} catch (SetupPOSException e) {
			Log.error(e);

		} catch (Exception e) {
			Log.error(e);
		}
	}

	/**
	 * When the parent property named by the XML-item parameter equals TRUE and the UIString
	 * parameter has focus, runs the serial port lookup on a new JposPortConfig and marks the field
	 * valid. In every other case it only logs a warning.
	 */
	public void checkSerialPort_EP(Param[] aobjParam) {
		UIObject 		objUIObject;
		UIParent 		objUIParent 	= null;
		Localize.getInstance();

		try {
			if (aobjParam.length == 2) {
				if (    aobjParam[0].getType() == 2
						&& aobjParam[1].getType() == 0
						) {
					objUIParent = aobjParam[0].getUIParent();
					String strItem = aobjParam[0].getXMLItem();
					objUIObject = aobjParam[1].getUIObject();

					// The short-circuit order matters: the property is null-checked before equals,
					// and instanceof is tested before the cast used for getFocusState. The
					// comparison with TRUE is case sensitive.
					if(	objUIParent != null &&
							objUIParent.getProperty(strItem) != null &&
							objUIParent.getProperty(strItem).equals("TRUE") &&
							objUIObject != null &&
							objUIObject instanceof UIString &&
							((UIString)objUIObject).getFocusState() == true) {

						UIString objUIString = (UIString)objUIObject;
						objUIString.getProperty();

		                JposPortConfig objPortHandlerIO = new JposPortConfig();
						// The field reaches setValidValue only if this lookup returns without
						// throwing; an exception is logged instead.
						objPortHandlerIO.ePurasGetSerialPorts();
						objUIString.setValidValue(true, "");

					} else {
						Log.warn("Invalid parameter type.");
					}
				} else {
					Log.warn("Invalid parameter type.");
				}
			} else {
				Log.warn("Invalid parameter number.");
			}

		} catch (SetupPOSException e) {
			Log.error(e);
			return;
		} catch (Exception e) {
			Log.error(e);
			return;
		}
	}

	/**
	 * Expects an XML item naming a parent flag, a container UI object, and a second XML item
	 * naming the port type. When the flag is TRUE, it hides the port-type and USB port children
	 * and shows the logical port name. Otherwise, for port type USB, it does the reverse, and any
	 * other port type leaves visibility unchanged.
	 */
	public void checkAndHide_EP(Param[] aobjParam) {
		ListIterator li;
		UIObject obj;
		UIParent objUIParent = null;
		UIObject objUIObject;
		String strPortType;

		try {
			if (aobjParam.length == 3) {
				if (aobjParam[0].getType() == 2
						&& aobjParam[1].getType() == 0
						&& aobjParam[2].getType() == 2
						) {

					objUIParent = aobjParam[0].getUIParent();
					String strItem = aobjParam[0].getXMLItem();
					String strItem2 = aobjParam[2].getXMLItem();
					objUIObject = aobjParam[1].getUIObject();


					// Enable EPurasSupport when PhysicalDevice is DM-D30 and ConnectionType is "0"
					if (	objUIParent.getProperty("PhysicalDevice").equals("DM-D30")
							&&	objUIParent.getProperty("ConnectionType").equals("0") ){
						// This runs before the flag is read, so a parent matching both properties
						// reaches the check below with EPurasSupport already set to TRUE.
						objUIParent.setProperty("EPurasSupport","TRUE");
					}

					if(	objUIParent != null	&&
							objUIParent.getProperty(strItem) != null &&
							objUIObject != null &&
							objUIParent.getProperty(strItem).equals("TRUE") ) {

						// Hide USB port selection and show the logical port name.
						li = (ListIterator) objUIObject.getChildren().listIterator();
						// Children are matched by exact ID; a child that matches none of the three
						// IDs is left as it is.
						while(li.hasNext()){
							obj = (UIObject) li.next();

							if (obj.getID().equals("portNameType")){
								obj.hide();
							}

							if (obj.getID().equals("usbPortName")){
								obj.hide();
							}

							if (obj.getID().equals("logicalportname")){
								obj.show();
							}
						}
					}else{
						// Only the exact value USB triggers the reverse switch; the property must
						// be non-null here because equals is called on it.
						strPortType = objUIParent.getProperty(strItem2);
						if	(strPortType.equals("USB"))
						{
							// Show USB port selection and hide the logical port name.
							li = (ListIterator) objUIObject.getChildren().listIterator();
							while(li.hasNext()){
								obj = (UIObject) li.next();

								if (obj.getID().equals("portNameType")){
									obj.show();
								}

								if (obj.getID().equals("usbPortName")){
									obj.show();
								}

								if (obj.getID().equals("logicalportname")){
									obj.hide();
								}
							}
						}
					}
				} else {
					Log.warn("Invalid parameter number.");
				}


			} else {
				Log.warn("Invalid parameter number.");
			}
		} catch (SetupPOSException e) {
			Log.error(e);
			return;
		} catch (Exception e) {
			Log.error(e);
			return;
		}
	}



	/*****************************************************************************
	 *
	 * Function checkAndHideCDPortType_EP()
	 * Description	removes port types whose connection type adds no items
	 *
	 *****************************************************************************
	 */
	public void checkAndHideCDPortType_EP(Param[] aobjParam) {
	    UIChoice 	objUIChoice;
		UIChoice 	objUIPortTypeChoice;
		UIChoice 	objUIConnectionTypeChoice;

		Item 		objItemPortType;
		Item 		objItem2;

		UIParent 	objUIParent 	= null;

		try {
			// Expects three UI-object parameters, all of them UIChoice: the choice to prune, the
			// port-type choice and the connection-type choice.
			if (aobjParam.length == 3) {
				if (aobjParam[0].getType() == 0
						&& aobjParam[1].getType() == 0
						&& aobjParam[2].getType() == 0
						) {

					  objUIParent 		= aobjParam[0].getUIParent();
					  UIObject objUIObject1 	= aobjParam[0].getUIObject();
					  UIObject objUIObject2 	= aobjParam[1].getUIObject();
					  UIObject objUIObject3 	= aobjParam[2].getUIObject();

					  if (	objUIParent != null &&
							  objUIObject1 != null && objUIObject1 instanceof UIChoice &&
							  objUIObject2 != null && objUIObject2 instanceof UIChoice &&
							  objUIObject3 != null && objUIObject3 instanceof UIChoice) {


						  	objUIChoice 			= (UIChoice) objUIObject1;
						  	objUIPortTypeChoice 	 = (UIChoice) objUIObject2;
						  	objUIConnectionTypeChoice = (UIChoice) objUIObject3;

						  	// Pruning is needed when the port-type choice is empty, or when any
						  	// connection-type item has an ADD action for the port-type control
						  	// that adds nothing.
						  	boolean bNeedCheckPortType = false;

						  	if (objUIPortTypeChoice.getListofItems().size() == 0) {
							  bNeedCheckPortType = true;
						  	} else {
								Iterator objIterator3 = objUIConnectionTypeChoice.getListofItems().iterator();
								while(objIterator3.hasNext()) {
									objItem2 = (Item) objIterator3.next();

									Iterator objIteratorAction = objItem2.getListOfActions().iterator();
									while (objIteratorAction.hasNext()) {
										Action objAction = (Action) objIteratorAction.next();

										if (	objAction instanceof ActionAdd
												&& objAction.getType() == 0
												) {
											ActionAdd objActionAdd = (ActionAdd) objAction;

											if (	objActionAdd.getUIObjectID().equals(objUIPortTypeChoice.getID())
													&& objActionAdd.getListAddedItems().isEmpty()
													) {
											  bNeedCheckPortType = true;
											}
										}
									}
								}
						  	}

						  	// Pruning also needs the pruned choice and the connection-type choice
						  	// to hold the same number of items. Example: sizes 3 and 3 go ahead,
						  	// while 3 and 4 change nothing.
						  	if (	bNeedCheckPortType
									&& objUIChoice.getListofItems().size() == objUIConnectionTypeChoice.getListofItems().size()
									) {

								ArrayList objArrayList = new ArrayList();

								// Connection-type items are indexed by value; if two items share a
								// value, the later one replaces the earlier in the table.
								Hashtable objHashtable = new Hashtable();
								Iterator objIterator = objUIChoice.getListofItems().iterator();
								Iterator objIterator3 = objUIConnectionTypeChoice.getListofItems().iterator();
								while(objIterator3.hasNext()) {
									objItem2 = (Item) objIterator3.next();
								    String objString = objItem2.getValue();
									objHashtable.put(objString,objItem2);
								}

								while(objIterator.hasNext()) {

									// Each item of the pruned choice is paired with the
									// connection-type item that has the same value.
									objItemPortType = (Item) objIterator.next();
								    String objString = objItemPortType.getValue();

								    objItem2 = (Item) objHashtable.get(objString); // null when no item has this value
								    if (objItem2 != null){
								    	Iterator objIteratorAction = objItem2.getListOfActions().iterator();
										while (objIteratorAction.hasNext()) {
											Action objAction = (Action) objIteratorAction.next();

											if (	objAction instanceof ActionAdd
													&& objAction.getType() == 0
													) {
												ActionAdd objActionAdd = (ActionAdd) objAction;


												if (	objActionAdd.getUIObjectID().equals(objUIPortTypeChoice.getID())
														&& objActionAdd.getListAddedItems().isEmpty()
														) {
												  objArrayList.add(objString); // value whose action adds no items
												  // The break stops at the first qualifying action, so
												  // each item queues its value at most once.
												  break;
												}
											}
										}
								    }
								}

								// Removal runs after the scan, so the list being iterated is not
								// changed during the walk.
								Iterator objIterator2 = objArrayList.iterator();
								while (objIterator2.hasNext()) {
									String objString = (String) objIterator2.next();
									objUIChoice.remove(objString);  // remove item
								}
						  	}
				    }

				} else {
					Log.warn("Invalid parameter number.");
				}
			} else {
				Log.warn("Invalid parameter number.");
			}
		} catch (SetupPOSException e) {
			Log.error(e);
			return;
		} catch (Exception e) {
			Log.error(e);
			return;
		}
	}

	/**
	 * Looks at only the first type-0 ADD action of each port-type item, and goes on only if it
	 * targets the connection-type control. For each connection item that action adds, it checks
	 * that item's first ADD aimed at the device-type control. If that ADD adds nothing, a Serial
	 * port type drops the connection item, and a USB port with connection value 2 marks USB,
	 * Ethernet and Bluetooth for removal from the first choice.
	 */
	public void checkAndHideLDPortType_EP(Param[] aobjParam) {
		UIChoice 	objUIChoice1;

		UIChoice 	objUILDPortTypeChoice;
		UIChoice 	objUILDConnectionTypeChoice;
		UIChoice 	objUIDeviceTypeChoice;

		Item 		objItemPortType;
		Item 		objItemConnectionType;

		UIParent 	objUIParent = null;

		String 		strPortType;
		String 		strConnectionType;

		try {
			if (aobjParam.length == 4) {
				if (	aobjParam[0].getType() == 0
						&& aobjParam[1].getType() == 0
						&& aobjParam[2].getType() == 0
						&& aobjParam[3].getType() == 0
						) {

					objUIParent = aobjParam[0].getUIParent();

					UIObject objUIObject1 = aobjParam[0].getUIObject();
					UIObject objUIObject2 = aobjParam[1].getUIObject();
					UIObject objUIObject3 = aobjParam[2].getUIObject();
					UIObject objUIObject4 = aobjParam[3].getUIObject();

					// needRemoveConnectionType is reset for each connection item, while
					// bNeedRemoveUSBPortType stays set once any item triggers it.
					boolean needRemoveConnectionType = false;
					boolean bNeedRemoveUSBPortType = false;

					if (	objUIParent != null &&
							objUIObject1 != null && objUIObject1 instanceof UIChoice &&
							objUIObject2 != null && objUIObject2 instanceof UIChoice &&
							objUIObject3 != null && objUIObject3 instanceof UIChoice &&
							objUIObject4 != null && objUIObject4 instanceof UIChoice) {

						objUIChoice1 = (UIChoice)objUIObject1;

						objUILDPortTypeChoice 		= (UIChoice) objUIObject2;
						objUILDConnectionTypeChoice 	 = (UIChoice) objUIObject3;
						objUIDeviceTypeChoice 		= (UIChoice) objUIObject4;

						Iterator objIterator 			= objUILDPortTypeChoice.getListofItems().iterator();
						while(objIterator.hasNext()) {

							objItemPortType 			= (Item) objIterator.next();
							strPortType 				= objItemPortType.getValue();

							Iterator objIteratorPortActions = objItemPortType.getListOfActions().iterator();
							while (objIteratorPortActions.hasNext()) {
								Action objAction = (Action) objIteratorPortActions.next();

								if (	objAction instanceof ActionAdd && objAction.getType() == 0) {
									ActionAdd objActionAdd = (ActionAdd) objAction;

									// An ADD aimed at another control is ignored, but the break
									// below still ends the scan of this port item's actions.
									if (objActionAdd.getUIObjectID().equals(objUILDConnectionTypeChoice.getID())) {
										Iterator objIteratorConnectionType = objActionAdd.getListAddedItems().iterator();
										while(objIteratorConnectionType.hasNext()) {
											objItemConnectionType = (Item) objIteratorConnectionType.next();
											strConnectionType = objItemConnectionType.getValue();

											needRemoveConnectionType = false;

											Iterator objIteratorConnectionTypeActions = objItemConnectionType.getListOfActions().iterator();
											while (objIteratorConnectionTypeActions.hasNext()) {
												Action objConnectionTypeAction = (Action) objIteratorConnectionTypeActions.next();

												if (	objConnectionTypeAction instanceof ActionAdd && objConnectionTypeAction.getType() == 0) {
													ActionAdd objConnectionTypeActionAdd = (ActionAdd) objConnectionTypeAction;

													if (objConnectionTypeActionAdd.getUIObjectID().equals(objUIDeviceTypeChoice.getID())) {
														if (objConnectionTypeActionAdd.getListAddedItems().isEmpty()) {
															if (strPortType.equals("USB") && strConnectionType.equals("2")) {
																bNeedRemoveUSBPortType = true;
															}
															if (strPortType.equals("Serial")) {
																needRemoveConnectionType = true;
															}
														}
														// Only the first ADD aimed at the device-type
														// control is judged for each connection item.
														break;
													}
												}
											}

											if (needRemoveConnectionType) {
												// Removal goes through the same iterator, so the
												// walk continues past the dropped item.
												objIteratorConnectionType.remove();
											}
										}
									}
									break;
								}
							}
						}

						// Applied once after the whole walk, so the result does not depend on the
						// order of the port items.
						if (bNeedRemoveUSBPortType) {
						objUIChoice1.remove("USB");
                        objUIChoice1.remove("Ethernet");
                        objUIChoice1.remove("Bluetooth");
						}
					}
				} else {
					Log.warn("Invalid parameter number.");
				}
			} else {
				Log.warn("Invalid parameter number.");
			}
		} catch (SetupPOSException e) {
			Log.error(e);
			return;
		} catch (Exception e) {
			Log.error(e);
			return;
		}
	}

	/**
	 * Follows the same walk as checkAndHideLDPortType_EP, with one trigger only: a USB port item
	 * adding connection value 5 whose device-type ADD adds nothing. In that case the connection
	 * item is dropped, and Serial, Ethernet, Wireless and Bluetooth are removed from the first
	 * choice.
	 */
	public void checkAndHideLDPortType_EP_ForD30(Param[] aobjParam) {
		UIChoice 	objUIChoice1;

		UIChoice 	objUILDPortTypeChoice;
		UIChoice 	objUILDConnectionTypeChoice;
		UIChoice 	objUIDeviceTypeChoice;

		Item 		objItemPortType;
		Item 		objItemConnectionType;

		UIParent 	objUIParent = null;

		String 		strPortType;
		String 		strConnectionType;
		try {
			if (aobjParam.length == 4) {
				if (	aobjParam[0].getType() == 0
						&& aobjParam[1].getType() == 0
						&& aobjParam[2].getType() == 0
						&& aobjParam[3].getType() == 0
						) {

					objUIParent = aobjParam[0].getUIParent();

					UIObject objUIObject1 = aobjParam[0].getUIObject();
					UIObject objUIObject2 = aobjParam[1].getUIObject();
					UIObject objUIObject3 = aobjParam[2].getUIObject();
					UIObject objUIObject4 = aobjParam[3].getUIObject();

					boolean bNeedRemoveTMUSBPortType = false;
					boolean needRemoveTMUSBConnectionType = false;

					if (	objUIParent != null &&
							objUIObject1 != null && objUIObject1 instanceof UIChoice &&
							objUIObject2 != null && objUIObject2 instanceof UIChoice &&
							objUIObject3 != null && objUIObject3 instanceof UIChoice &&
							objUIObject4 != null && objUIObject4 instanceof UIChoice) {

						objUIChoice1 = (UIChoice)objUIObject1;

						objUILDPortTypeChoice 			= (UIChoice) objUIObject2;
						objUILDConnectionTypeChoice 	= (UIChoice) objUIObject3;
						objUIDeviceTypeChoice 			= (UIChoice) objUIObject4;

						Iterator objIterator 			= objUILDPortTypeChoice.getListofItems().iterator();
						while(objIterator.hasNext()) {

							objItemPortType 			= (Item) objIterator.next();
							strPortType 				= objItemPortType.getValue();

							Iterator objIteratorPortActions = objItemPortType.getListOfActions().iterator();
							while (objIteratorPortActions.hasNext()) {
								Action objAction = (Action) objIteratorPortActions.next();

								if (	objAction instanceof ActionAdd && objAction.getType() == 0) {
									ActionAdd objActionAdd = (ActionAdd) objAction;

									if (objActionAdd.getUIObjectID().equals(objUILDConnectionTypeChoice.getID())) {
										Iterator objIteratorConnectionType = objActionAdd.getListAddedItems().iterator();
										while(objIteratorConnectionType.hasNext()) {
											objItemConnectionType = (Item) objIteratorConnectionType.next();
											strConnectionType = objItemConnectionType.getValue();

											// Reset for each connection item, so only the items
											// that trigger are removed.
											needRemoveTMUSBConnectionType = false;

											Iterator objIteratorConnectionTypeActions = objItemConnectionType.getListOfActions().iterator();
											while (objIteratorConnectionTypeActions.hasNext()) {
												Action objConnectionTypeAction = (Action) objIteratorConnectionTypeActions.next();

												if (	objConnectionTypeAction instanceof ActionAdd && objConnectionTypeAction.getType() == 0) {
													ActionAdd objConnectionTypeActionAdd = (ActionAdd) objConnectionTypeAction;

													if (objConnectionTypeActionAdd.getUIObjectID().equals(objUIDeviceTypeChoice.getID())) {
														if (objConnectionTypeActionAdd.getListAddedItems().isEmpty()) {
															if ((strPortType.equals("USB") && strConnectionType.equals("5"))) {
																bNeedRemoveTMUSBPortType = true;
																needRemoveTMUSBConnectionType = true;
															}
														}
														break;
													}
												}
											}

											if (needRemoveTMUSBConnectionType) {
												objIteratorConnectionType.remove();
											}
										}
									}
									break;
								}
							}
						}

						// Runs once after the walk, even if several items triggered it.
						if (bNeedRemoveTMUSBPortType) {
                            objUIChoice1.remove("Serial");         //remove ITEM
                            objUIChoice1.remove("Ethernet");       //remove ITEM
                            objUIChoice1.remove("Wireless");       //remove ITEM
                            objUIChoice1.remove("Bluetooth");      //remove ITEM
						}
					}
				} else {
					Log.warn("Invalid parameter number.");
				}
			} else {
				Log.warn("Invalid parameter number.");
			}
		} catch (SetupPOSException e) {
			Log.error(e);
			return;
		} catch (Exception e) {
			Log.error(e);
			return;
		}
	}
}
