/*
 * Runs script actions against the properties held by a UIParent: resetting them to defaults,
 * removing them, copying values between them, setting or clearing default entries, and sorting the
 * entries of a choice control. Each public method walks its Param array in order and branches on
 * each entry's type code, where constants either pick a mode or supply a value and XML item
 * entries name a property. Most methods take the UIParent from the first Param that returns a
 * non-null one and use it for every later entry. Each method catches the SetupPOSException raised
 * by these calls and logs it instead of rethrowing it, so one failed action does not abort the
 * calling script.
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
 * XMLItemsHandler handles script actions that reset, remove, copy and sort XML items.
 * Param types: 0 = none, 1 = constant, 2 = XML item.
 */
public class XMLItemsHandler {

    /**
     * Receives a reset mode (force, check or keep) and a list of XMLItems to be reset with this mode
     * '...' reset xmlitem="<xmlitem1>" value="<value1>"([mode="<mode1>"]) xmlitem="<xmlitem2>" value="<value2>"([mode="<mode2>"])
     * @param   aobjParam    the list of parameter 
     */
    public void resetItems(final Param[] aobjParam) {

        // Filled from the first Param that yields a UIParent; later Params are not asked again, so
        // all items are reset against this one parent.
        UIParent objUIParent = null;
        /* 0 = force, 1 = check, 2 = keep */
        int iMode = 0;
        // Holds only the reset items that end up with a non-null default; these are the only items
        // whose drawn objects are refreshed afterwards.
        ArrayList listOfXMLItems = new ArrayList();
        
        try {   
            // A mode constant applies to the XML items that come after it, until the next mode
            // constant. For example, [item A, "check", item B] resets A with force (0, the initial
            // mode) and B with check (1).
            for (int i = 0; i < aobjParam.length; i++) {
                if (objUIParent == null) {
                    objUIParent = aobjParam[i].getUIParent(); 
                }
                                    
                switch(aobjParam[i].getType()) {
                    case 1:
                        String strType = aobjParam[i].getConst();
                        if ("force".equals(strType)) {
                            iMode = 0;
                        } else if ("check".equals(strType)) {
                            iMode = 1;
                        } else if ("keep".equals(strType)) {
                            iMode = 2;
                        } else {
                            // An unknown constant leaves the previous mode in effect for the items
                            // that follow.
                            Log.warn("Unknown Const Value " + strType);
                        }
                        break;
                    case 2:
                        String strItem = aobjParam[i].getXMLItem(); 
                        try {
                            objUIParent.resetProperty(strItem, iMode);
                            // If resetProperty or getDefaultProperty throws, that item is left out
                            // of the refresh list and the loop goes on with the next Param.
                            if (objUIParent.getDefaultProperty(strItem) != null) {
                                listOfXMLItems.add(strItem);
                            }
                                
                        } catch(SetupPOSException e) {
                            Log.error(e);
                        }
                        break;
                    case 0:
                    default:
                       Log.warn("Invalid parameter type."); 
                       break;
                }
            }

            /* refresh all drawn object */   
            if (objUIParent != null) {
                // Refreshing starts only after every reset is done, and each item's drawn objects
                // are found through the IDManager. An item named twice is refreshed twice, because
                // the list keeps duplicates.
                IDManager objID = objUIParent.getIDManager();
                for (int iIndex = 0; iIndex < listOfXMLItems.size(); iIndex++) {
                    String strXMLItem = (String) listOfXMLItems.get(iIndex);
                    ArrayList listOfObjects = objID.getObjectsFromXMLItem(strXMLItem);    
                    for (int iIndex2 = 0; iIndex2 < listOfObjects.size(); iIndex2++) {
                        UIObject objUI = (UIObject) listOfObjects.get(iIndex2);
                        try {
                            objUI.refresh();
                        } catch(SetupPOSException e) {
                            Log.error(e);
                        }
                    }
                }
            }

        } catch(SetupPOSException e) {
            // Catches failures from getUIParent, getConst, getXMLItem, getIDManager and
            // getObjectsFromXMLItem, which end the whole action.
            Log.error(e);
        }        
    }
    
    /**
     * Receives a list of XMLItems and removes them (or all others, with "exclude") from the properties
     * Code Sample
     * '...' remove xmlitem="<xmlitem1>"  xmlitem="<value2>"...
     * @param   aobjParam    the list of parameter 
     */
    
    public void removeItems(final Param[] aobjParam) {
        /* Get parameters */
        UIParent objUIParent = null;
        // removeProperties is called once, after the loop, so the last "include" or "exclude"
        // constant applies to all listed items wherever it appears. For example, [item A,
        // "exclude", item B] gives removeProperties([A, B], false). Unknown constants are ignored
        // without a warning.
        boolean bInclude = true;
        ArrayList listOfXMLItems = new ArrayList();

        try {           
            for (int i = 0; i < aobjParam.length; i++) {
                if (objUIParent == null) {
                    objUIParent = aobjParam[i].getUIParent(); 
                }
                                    
                switch(aobjParam[i].getType()) {
                        case 1:
                            String strType = aobjParam[i].getConst();
                            if ("include".equals(strType)) {
                                bInclude = true;
                            }
                            else if ("exclude".equals(strType)) {
                                    bInclude = false;
                            }
                            break;
    
                        case 2:
                            String strItem = aobjParam[i].getXMLItem();
                            listOfXMLItems.add(strItem);
                            break;
    
                        case 0:
                        default:
                            Log.warn("Invalid parameter type."); 
                            break;
                    }      
            }
    
            // When no Param supplies a UIParent, as with an empty array, nothing is removed.
            if (null != objUIParent) {
                String[] astrItems = new String[listOfXMLItems.size()];
                listOfXMLItems.toArray(astrItems);
                objUIParent.removeProperties(astrItems, bInclude);  
            }
        } catch (SetupPOSException e) {
            Log.error(e);
        }
    }
    
    /**
     * This function sets an entry as default. 
     * When a pinchoice or radio input is to be given a default value
     * You need to specify the xmlitem and its value
     * @param   aobjParam    the list of parameter 
     * 
     * Code Sample
     * <set-default-entry xmlitem="xmlitem" value="value"/>
     */

    public void setDefaultEntry(Param[] aobjParam) {
        UIParent objUIParent = null;
        // Collects values in Param order: constants as written, and XML item entries through
        // getXMLItemValue instead of their item names. The whole list then goes to
        // updateDefaultValues in a single call.
        ArrayList listOfDeterminaters = new ArrayList();
        
        try {
            for (int i = 0; i < aobjParam.length; i++) {
                
                if (objUIParent == null) {
                    objUIParent = aobjParam[i].getUIParent(); 
                }
                switch(aobjParam[i].getType()) {
                        case 1:
                            String strType = aobjParam[i].getConst();
                            listOfDeterminaters.add(strType);
                            break;
                        case 2:
                            String strItem = aobjParam[i].getXMLItemValue();
                            listOfDeterminaters.add(strItem);
                            break;
                        case 0:
                        default:
                           Log.warn("Invalid parameter type."); 
                           break;
                }
            }
    
            if (objUIParent != null) {
                // This call is made whenever a UIParent was found, even if every Param was invalid
                // and the list is empty.
                objUIParent.updateDefaultValues(listOfDeterminaters);
            }
            
        } catch(SetupPOSException e) {
            Log.error(e);
        }
    }

    /**
     * Copies the value of a property to another property.
     * Code sample
     * <copy-value xmlitem="xmlitem1" value="copied-value" />
     * @param  aobjParam  pairs of target xmlitem and source (either xmlitem or value)
     */
    
    public void copyValue(Param[] aobjParam) {
        /* Get parameters */
        for (int iIndex = 0; iIndex < (aobjParam.length - 1); iIndex = iIndex + 2) {
            // Params are read as (target, source) pairs. With an odd length the last Param is
            // skipped, because the loop stops at length - 1; for length 5 the pairs are (0,1) and
            // (2,3), and index 4 is ignored. A pair whose target is not an XML item only produces
            // a warning.
            if(aobjParam[iIndex].getType() != 2){
                Log.warn("Invalid Param type received " + aobjParam[iIndex].toString());  
            } else {
                  // The UIParent comes from each pair's target, so different pairs may write to
                  // different parents.
                  UIParent objUIParent = aobjParam[iIndex].getUIParent();
                  // If the source type is neither constant nor XML item, only a warning is logged
                  // and the target is still set to this empty string.
                  String strValue = "";
                  try {
                        String strXMLItem = aobjParam[iIndex].getXMLItem();
                        switch(aobjParam[iIndex + 1].getType()) {
                            case 1:
                            	strValue = aobjParam[iIndex + 1].getConst();
                                break;
                                
                            case 2:
                            	// An XML item source supplies the value returned by
                            	// getDefaultProperty for that item.
                            	strValue = objUIParent.getDefaultProperty(aobjParam[iIndex + 1].getXMLItem());
                                break;
                                
                            default:
                            	Log.warn("Invalid Param type received " + aobjParam[iIndex + 1].toString());  
                                break;
                        }
                        objUIParent.setProperty(strXMLItem, strValue);
                  } catch(SetupPOSException e) {
                	  // A failure is logged as a warning, and copying goes on with the next pair.
                	  Log.warn(e);
                  }
            }
        }

    }
    
    /**
     * Sorts the chioces of an UIChioce alphabetically
     */
    
    public void sortItems(Param[] aobjParam) {
    	
    	/* check whether the param count is correct */
		if (aobjParam.length != 1) {
			// Exactly one Param is required, and it must carry the control to sort.
			Log.warn("Invalid parameter length.");
			return;
		}
		try {
	    	UIChoice objUIChoice = null;
	    	// Sorting happens only when the Param has type 0 and its UI object is a UIChoice; any
	    	// other Param is ignored without a warning.
	    	if (aobjParam[0].getType() == 0 &&
	    		aobjParam[0].getUIObject() instanceof UIChoice) {
		    	objUIChoice = (UIChoice)aobjParam[0].getUIObject();
		    	objUIChoice.sort();
		    }
		} catch (SetupPOSException e) {
			// Errors from getUIObject or sort are logged as warnings.
			Log.warn(e);
		}
    }
    
    /**
     * clear all default values associated to different properties of the device
     * Code sample
     * <clear-default-entry />
     */
    public void clearDefaultEntry(Param[] aobjParam) {
        UIParent objUIParent = null;
        try {
            /* Get parameters */
            for (int i = 0; i < aobjParam.length; i++) {
                // The Params are read only to find a UIParent; their types and values are not
                // used.
                if (objUIParent == null) {
                    objUIParent = aobjParam[i].getUIParent(); 
                }
            }
            if (objUIParent != null) {
                objUIParent.clearDefaultValues();
                                
            }
        } catch (Exception e) {
            Log.error(e);    
        }
    } 
    
    /**
     * Sorts the chioces of an UIChioce numerically
     */
    public void sortItems_Number(Param[] aobjParam) {
    	
    	/* check whether the param count is correct */
		if (aobjParam.length != 1) {
			Log.warn("Invalid parameter length.");
			return;
		}
		try {
	    	UIChoice objUIChoice = null;
	    	// Uses the same guard as sortItems: one Param of type 0 that holds a UIChoice.
	    	// Anything else is skipped without a warning.
	    	if (aobjParam[0].getType() == 0 &&
	    		aobjParam[0].getUIObject() instanceof UIChoice) {
		    	objUIChoice = (UIChoice)aobjParam[0].getUIObject();
		    	objUIChoice.sort_number();
		    }
		} catch (SetupPOSException e) {
			Log.warn(e);
		}
    }    
    
    /**
     * Receives a reset mode (force or check) and a list of XMLItems to be reset with this mode;
     * items left without a default value are removed
     * '...' reset xmlitem="<xmlitem1>" value="<value1>"([mode="<mode1>"]) xmlitem="<xmlitem2>" value="<value2>"([mode="<mode2>"])
     * @param   aobjParam    the list of parameter 
     */
    public void resetItems_EP(final Param[] aobjParam) {

        UIParent objUIParent = null;
        /* 0 = force, 1 = check */
        int iMode = 0;
        ArrayList listOfXMLItems = new ArrayList();
        // Collects items whose default is still null after the reset, so they can be removed
        // instead of refreshed.
        ArrayList listOfXMLItemsNeedRemove = new ArrayList();
        
        try {   
            for (int i = 0; i < aobjParam.length; i++) {
                if (objUIParent == null) {
                    objUIParent = aobjParam[i].getUIParent(); 
                }
                                    
                switch(aobjParam[i].getType()) {
                    case 1:
                        // Only "force" and "check" are recognised here. Any other constant,
                        // including "keep", logs a warning and leaves the current mode unchanged.
                        String strType = aobjParam[i].getConst();
                        if ("force".equals(strType)) {
                            iMode = 0;
                        } else if ("check".equals(strType)) {
                            iMode = 1;
                        } else {
                            Log.warn("Unknown Const Value " + strType);
                        }
                        break;
                    case 2:
                        String strItem = aobjParam[i].getXMLItem(); 
                        try {
                            objUIParent.resetProperty(strItem, iMode);
                            if (objUIParent.getDefaultProperty(strItem) != null) {
                                listOfXMLItems.add(strItem);
                            } else {
                            	listOfXMLItemsNeedRemove.add(strItem);
                            }
                                
                        } catch(SetupPOSException e) {
                            Log.error(e);
                        }
                        break;
                    case 0:
                    default:
                       Log.warn("Invalid parameter type."); 
                       break;
                }
            }

            /* remove items without default, then refresh all drawn object */   
            if (objUIParent != null) {
            	// Removal runs before refreshing and only when some item has no default. It passes
            	// true, the same flag removeItems uses for "include", so the listed items are the
            	// ones removed.
            	if(!listOfXMLItemsNeedRemove.isEmpty()){
	                String[] astrItems = new String[listOfXMLItemsNeedRemove.size()];
	                listOfXMLItemsNeedRemove.toArray(astrItems);
	                objUIParent.removeProperties(astrItems, true);  
            	}
            	
                // Refreshing covers only the items that still have a default; the removed items
                // are not refreshed.
                IDManager objID = objUIParent.getIDManager();
                for (int iIndex = 0; iIndex < listOfXMLItems.size(); iIndex++) {
                    String strXMLItem = (String) listOfXMLItems.get(iIndex);
                    ArrayList listOfObjects = objID.getObjectsFromXMLItem(strXMLItem);    
                    for (int iIndex2 = 0; iIndex2 < listOfObjects.size(); iIndex2++) {
                        UIObject objUI = (UIObject) listOfObjects.get(iIndex2);
                        try {
                            objUI.refresh();
                        } catch(SetupPOSException e) {
                            Log.error(e);
                        }
                    }
                }
            }

        } catch(SetupPOSException e) {
            Log.error(e);
        }        
    }
    
    /**
     * Copies the value of a property to another property, skipping empty values.
     * Code sample
     * <copy-value xmlitem="xmlitem1" value="copied-value" />
     * @param  aobjParam  pairs of target xmlitem and source (either xmlitem or value)
     */
    
    public void copyValue_EP(Param[] aobjParam) {
        /* Get parameters */
        for (int iIndex = 0; iIndex < (aobjParam.length - 1); iIndex = iIndex + 2) {
            // Pairs are read the same way as in copyValue; an odd trailing Param and any pair
            // whose target is not an XML item are skipped.
            if(aobjParam[iIndex].getType() != 2){
                Log.warn("Invalid Param type received " + aobjParam[iIndex].toString());  
            } else {
                  UIParent objUIParent = aobjParam[iIndex].getUIParent();
                  String strValue = "";
                  try {
                        String strXMLItem = aobjParam[iIndex].getXMLItem();
                        switch(aobjParam[iIndex + 1].getType()) {
                            case 1:
                            	strValue = aobjParam[iIndex + 1].getConst();
                                break;
                                
                            case 2:
                            	strValue = objUIParent.getDefaultProperty(aobjParam[iIndex + 1].getXMLItem());
                                break;
                                
                            default:
                            	Log.warn("Invalid Param type received " + aobjParam[iIndex + 1].toString());  
                                break;
                        }
                        
                        // A null or empty value leaves the target unchanged. This covers an empty
                        // constant, a source item whose getDefaultProperty returns null, and an
                        // invalid source type, since strValue then stays "".
                        if(null != objUIParent && 
                        		null != strValue && 
                        		0 < strValue.length()){
                            objUIParent.setProperty(strXMLItem, strValue);
                        }
                  } catch(SetupPOSException e) {
                	  // A failure is logged as a warning, and copying goes on with the next pair.
                	  Log.warn(e);
                  }
            }
        }

    }
    
    /**
     * Update default value (default property) of the first xmlitem
     * with the default value of the last xmlitem
     * @param  aobjParam  the list of parameter
     */
                      
    public void updateDefaultValue(Param[] aobjParam) {
    	try {
			// The first Param is the target and the last Param is the source, and any Params
			// between them are ignored. With three Params, the default of Param 2's item is
			// written as the default of Param 0's item; with one Param, the item's default is
			// written back to itself.
			String strXMLItem = aobjParam[0].getXMLItem();
			UIParent objUIParent = aobjParam[0].getUIParent();
            String strDefaultValue = objUIParent.getDefaultProperty(aobjParam[aobjParam.length-1].getXMLItem());

            objUIParent.setDefaultProperty(strXMLItem, strDefaultValue);
		} catch (Exception e) {
			Log.warn(e);
		}
    }
}
