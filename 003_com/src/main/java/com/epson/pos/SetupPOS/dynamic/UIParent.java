package com.epson.pos.SetupPOS.dynamic;

import com.epson.pos.SetupPOS.dynamic.events.EntryModifiedEvent;
import com.epson.pos.SetupPOS.dynamic.events.EntryModifiedListener;
import com.epson.pos.SetupPOS.dynamic.events.EntryValidationListener;
import com.epson.pos.SetupPOS.dynamic.events.PageEvent;
import com.epson.pos.SetupPOS.dynamic.events.PageListener;
import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.entry.JposEntryManager;
import com.epson.pos.SetupPOS.prop.SetupPOSProps;
import com.epson.pos.SetupPOS.tree.TreeUpdateEvent;
import com.epson.pos.SetupPOS.util.JarHelper;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.event.EventListenerList;

import jpos.config.JposEntry;

import org.xml.sax.Attributes;

/**
 * Root of the parsed tree: holds the top-level UI objects, the JposEntry being edited, the layered
 * default values and the listeners told about changes.
 */
public class UIParent implements Element {
	private boolean                 m_bEntryModified;
	private EventListenerList       m_listEventListenerList;
	private ArrayList               m_listOfChildren;
	private JposEntry               m_objCurrentJposEntry;
	//The following are the default items in the XML
	private Properties              m_objDefaultXMLItems;
	private IDManager               m_objIDManager;
	
	public UIParent() {
		m_bEntryModified        = false;
		m_listEventListenerList = null;
		m_listOfChildren        = new ArrayList();
		m_objCurrentJposEntry   = null;
		m_objDefaultXMLItems    = new Properties();
		m_objIDManager          = null;
		//Some Init. Stuff
		m_listEventListenerList = new EventListenerList();
		m_objIDManager          = new IDManager();
	}
	
	public void add(Element objE) {
		// Only UIObject children are kept, each at most once; other Element types such as data
		// items or actions are dropped.
		if ((objE instanceof UIObject) && !m_listOfChildren.contains(objE)) {
			m_listOfChildren.add(objE);
		}
	}
	
	/**
	 * Add a listener for Modified events.
	 * @param objEntryModifiedListener The listener to add
	 */
	public void addEntryModifiedListener(EntryModifiedListener objEntryModifiedListener) {
		m_listEventListenerList.add(EntryModifiedListener.class, objEntryModifiedListener);
	}
	
	/**
	 * Add a listener for validation events.
	 * @param objEntryValidationListener The listener to add
	 */
	public void addEntryValidationListener(EntryValidationListener objEntryValidationListener) {
		m_listEventListenerList.add(EntryValidationListener.class, objEntryValidationListener);
	}
	
	/**
	 * Allows you to add a page listener to this object
	 * @param objPageListener Listener to be added
	 */
	public void addPageListener(PageListener objPageListener) {
		m_listEventListenerList.add(PageListener.class, objPageListener);
	}
	
	/**
	 * Fires a event notifying the application that the current
	 * ServiceEntry is changed.
	 * @param obj The info about the event
	 */
	public void fireModifiedEvent(EventObject obj) {
		EventListener[] objListeners =
			m_listEventListenerList.getListeners(EntryModifiedListener.class);
		for (int i = 0; i < objListeners.length; i++) {
			if (objListeners[i] instanceof EntryModifiedListener) {
				((EntryModifiedListener)objListeners[i]).entryModified(obj);
			}
		}
	}
	
	/**
	 * Fires a event notifying subscribing panels that the Page changes.
	 * This should only fire on UIParent objects
	 * @param obj The info about the event
	 */
	public void firePageEvent(EventObject obj) {
		EventListener[] objListeners =
			m_listEventListenerList.getListeners(PageListener.class);
		for (int i = 0; i < objListeners.length; i++) {
			// The cast means any EventObject other than a PageEvent throws ClassCastException once
			// a PageListener is registered.
			if (objListeners[i] instanceof PageListener) {
				((PageListener)objListeners[i]).pagesUpdated((PageEvent)obj);
			}
		}
	}
	
	/**
	 * Fires a event asking the application if the entry can be modified.
	 * @param obj The info about the event
	 */
	public void fireValidationEvent(EventObject obj) {
		EventListener[] objListeners =
			m_listEventListenerList.getListeners(EntryValidationListener.class);
		for (int i = 0; i < objListeners.length; i++) {
			if (objListeners[i] instanceof EntryValidationListener) {
				((EntryValidationListener)objListeners[i]).entryValidation(obj);
			}
		}
	}
	
	/**
	 * Returns the live list, so changes made by callers alter this parent's children.
	 */
	public ArrayList getChildren() {
		return m_listOfChildren;
	}

	/**
	 * Returns the default value based on the String key that is passed to it
	 * 
	 * @param strKey The item to get the default value for
	 * @return The default value
	 */
	public String getDefaultProperty(String strKey) {
		String strReturn = null;
		strReturn = m_objDefaultXMLItems.getProperty(strKey);
		// This marker in a default file means "no default", so it reads the same as an absent key.
		if ("---|||INVALID VALUE|||---".equals(strReturn)) {
			strReturn = null;
		}
		return strReturn;
	}
	
	/**
	 * Sets the default value for the passed string
	 * @param strKey
	 * @param strValue
	 */
	public void setDefaultProperty(String strKey, String strValue) {
		m_objDefaultXMLItems.setProperty(strKey, strValue);
	}
	
	/**
	 * Gets the one and only IDManager
	 * 
	 * @return ID Manager
	 * @throws SetupPOSException Thrown if the IDManager is null
	 */
	public IDManager getIDManager() throws SetupPOSException {
		if (m_objIDManager == null) {
			throw new SetupPOSException("IDManger is null.");
		}
		return m_objIDManager;
	}

	/**
	 * Returns the current JposEntry for this Dialog
	 * 
	 * @return The current JposEntry
	 * @throws SetupPOSException Thrown if the entry is null
	 */
	public JposEntry getJposEntry() throws SetupPOSException {
		if (m_objCurrentJposEntry == null) {
			throw new SetupPOSException("JposEntry is not set.");
		}
		return m_objCurrentJposEntry;
	}
	
	/*
	 * * * *  * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
	 * Implementation for the Element
	 * * * *  * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
	 */
	
	/**
	 * Returns the property value based on key.
	 * 
	 * @param strKey The key to base the search on.
	 * 
	 * @return the Value associated with that key
	 */
	public String getProperty(String strKey) {
		String strReturn = null;
		// Returns null both when no entry is set and when the entry lacks the key; callers treat
		// null as "no value".
		if (m_objCurrentJposEntry != null) {
			JposEntry.Prop objProp = m_objCurrentJposEntry.getProp(strKey);
			if (objProp != null) {
				strReturn = objProp.getValueAsString();
			} 
		}
		return strReturn;
	}
	
	public boolean isModified() {
		return m_bEntryModified;
	}

	public void removeChild(UIObject objChild) throws SetupPOSException { 
		if (m_listOfChildren.remove(objChild)) {
		    objChild.unload();
		} else {
			Log.warn("Unable to remove item as it does not exist in UIParent - " + objChild);
		}
	}

	/**
	 * Allows you to remove a page listener from this object
	 * @param objPageListener Listener to be removed
	 */
	public void removePageUIListener(PageListener objPageListener) {
		m_listEventListenerList.remove(PageListener.class, objPageListener);
	}

	/**
	 * Remove a listener for validation events.
	 * @param objEntryValidationListener The listener to remove
	 */
	public void removeEntryValidationListener(
			EntryValidationListener objEntryValidationListener) {
		m_listEventListenerList.remove(EntryValidationListener.class, objEntryValidationListener);
	}
	
	/**
	 * Remove a listener for Modified events.
	 * @param objEntryModifiedListener The listener to remove
	 */
	public void removeEntryModifiedListener(EntryModifiedListener objEntryModifiedListener) {
		m_listEventListenerList.remove(EntryModifiedListener.class, objEntryModifiedListener);
	}

	/**
	 * Removes properties from the current JposEntry.
	 * 
	 * @param strKeys       The property names
	 * @param bRemoveListed If true the listed properties are removed,
	 *                      otherwise all properties not listed are removed
	 * @throws SetupPOSException Thrown if the removal fails
	 */
	public void removeProperties(String[] strKeys, boolean bRemoveListed) throws SetupPOSException {
		try {
			if (bRemoveListed) {
				for (int i = 0; i < strKeys.length; i++) {
					m_objCurrentJposEntry.removeProperty(strKeys[i]);
				}
			} else {
				Enumeration enumNames = m_objCurrentJposEntry.getPropertyNames();
				while (enumNames.hasMoreElements()) {
					String strName = (String) enumNames.nextElement();
					boolean bKeep = false;
					for (int i = 0; i < strKeys.length && !bKeep; i++) {
						// In this branch keys are matched ignoring case, so "Port" in strKeys
						// keeps a property named "port".
						if (strKeys[i].equalsIgnoreCase(strName)) {
							bKeep = true;
						}
					}
					if (!bKeep) {
						m_objCurrentJposEntry.removeProperty(strName);
					}
				}
			}
		} catch (RuntimeException RE) {
			// An unset entry shows up as a NullPointerException and leaves as a SetupPOSException
			// carrying only its message.
			throw new SetupPOSException(RE.getMessage());
		}
	}

	/**
	 * Resets a property using its default value.
	 * 0 always sets the default, 1 sets the default unless both the current
	 * and the default value exist, 2 keeps the current value or falls back
	 * to the default.
	 * 
	 * @param strKey       The property key
	 * @param intResetMode The reset mode
	 * @throws SetupPOSException Thrown if the reset mode is invalid
	 */
	public void resetProperty(String strKey, int intResetMode) throws SetupPOSException {
		switch (intResetMode) {
			case 0:
				setProperty(strKey, getDefaultProperty(strKey));
				break;
			case 1: {
				String strCurrentValue = getProperty(strKey);
				String strDefaultValue = getDefaultProperty(strKey);
				// Mode 1 leaves a value alone only when both exist; if either is missing the
				// default is written, which may be null.
				if (strCurrentValue != null && strDefaultValue != null) {
					break;
				}
				setProperty(strKey, strDefaultValue);
				break;
			}
			case 2: {
				String strCurrentValue = getProperty(strKey);
				String strDefaultValue = getDefaultProperty(strKey);
				if (strCurrentValue != null) {
					// The value equals the current one, so setProperty returns early and no event
					// fires; mode 2 thus never overwrites an existing value.
					setProperty(strKey, strCurrentValue);
					break;
				}
				if (strDefaultValue != null) {
					setProperty(strKey, strDefaultValue);
				}
				break;
			}
			default:
				throw new SetupPOSException("Invalid Reset mode type - " + intResetMode);
		}
	}
	
	/**
	 * Set the attributes for the tag
	 * 
	 * @param objAtts
	 */
	public void setAttributes(Attributes objAtts) {
	}

	public void setChildren(ArrayList listOfChildren) {
		m_listOfChildren = listOfChildren;
	}

	/**
	 * Sets the current JposEntry for this Dialog
	 * 
	 * @param objJposEntry The current JposEntry
	 */
	public void setJposEntry(JposEntry objJposEntry) {
		m_objCurrentJposEntry = objJposEntry;
	}

	/**
	 * Sets the property.
	 * 
	 * @param strKey The property key/ token.
     * @param strValue The property value.
	 */
	public void setProperty(String strKey, String strValue) {
		if ((strKey == null) || (strKey.length() == 0)) {
			return;
		}
		//If we have the same value already, lets just leave
		String strCurrentValue = getProperty(strKey);
		// Unchanged values return early, so no change events fire and the modified flag stays as
		// it is.
		if (strCurrentValue == null) {
			//If current and new are null, do nothing
			if (strValue == null) {
				return;
			}
		} else if (strCurrentValue.equals(strValue)) {
			return;
		}
		try {
			JposEntryManager.setProperty(getJposEntry(), strKey, strValue);
			// A TreeUpdateEvent goes out for every changed key, but EntryModifiedEvent only on the
			// first change, since nothing here resets the flag.
			fireModifiedEvent(new TreeUpdateEvent(this, strKey));
			if (!m_bEntryModified) {
				m_bEntryModified = true;
				fireModifiedEvent(new EntryModifiedEvent(this));
			}
		} catch (IllegalArgumentException IAE) {
			// Write failures are logged and swallowed; the caller sees no exception and no events
			// fire.
			Log.warn(IAE);
		} catch (SetupPOSException SPOSE) {
			Log.warn(SPOSE);
		}
	}

	/**
	 * Sorts the List to the correct order
	 * @param strID
	 * @param intSortOrder
	 */
	public void sort(String strID, int intSortOrder) {
		if (strID == null) {
			return;
		}
		try {
			if (!m_listOfChildren.isEmpty()) {
				// The last child is taken to be the one just added and is moved relative to the
				// sibling with strID. Order 0 places it before that sibling, 1 after it, anything
				// else at the end. With children [a, b, x] and strID "a", order 0 gives [x, a, b]
				// and order 1 gives [a, x, b].
				UIObject objCurrent = (UIObject) m_listOfChildren.get(
						m_listOfChildren.size() - 1);
				m_listOfChildren.remove(objCurrent);
				
				for (int i = 0; i < m_listOfChildren.size(); i++) {
					UIObject objTest = (UIObject) m_listOfChildren.get(i);
					if (strID.equals(objTest.getID())) {
						if (intSortOrder == 0) {
							m_listOfChildren.add(i, objCurrent);
						} else if (intSortOrder == 1) {
							m_listOfChildren.add((i+1), objCurrent);
						} else {
							m_listOfChildren.add(objCurrent);
						}
						break;
					}
				}
				// If no sibling has strID, the removed child is put back at the end, so it is
				// never lost.
				if (!m_listOfChildren.contains(objCurrent)) {
					m_listOfChildren.add(objCurrent);
				}
			}
		} catch (Exception E) {
			Log.warn(E);
		}
	}

	/**
	 * Removes all data associated with this dialog
	 */
	public void unload() throws SetupPOSException {
		//Iterate over all of the children
		boolean bThrow = false;
		StringBuffer objMessages = new StringBuffer(
				"Unloading of UIObjects threw the following error message(s) - ");
		// Every child is unloaded even when earlier ones fail; all messages are gathered into one
		// exception thrown at the end.
		for (int i = 0; i < m_listOfChildren.size(); i++) {
			try {
				((UIObject)m_listOfChildren.get(i)).unload();
			} catch (SetupPOSException E) {
				bThrow = true;
				objMessages.append("{" + E.getMessage() + "} \n");
			}
		}
		//Clean up
		m_listOfChildren.clear();
		if (!m_objIDManager.isEmpty()) {
			Log.warn("IDManager is not empty!");
			m_objIDManager.clear();
		}
		// After this getIDManager throws, so the parent cannot be reused.
		m_objIDManager       = null;
		//Are we throwing exceptions?
		if (bThrow) {
			throw new SetupPOSException(objMessages.toString());
		} else {
			Log.info("All dynamic UI objects unloaded.");
		}
	}

	public void updateDefaultValues(ArrayList strPOSList) throws SetupPOSException {
		SetupPOSProps objProps     = null;
		JarHelper     objSetupXML = null;
		try {
			objProps     = SetupPOSProps.getInstance();
			objSetupXML = objProps.getJarHelper("Location.SetupXML");
			// Runs size + 1 passes. Pass k loads the default files for every combination of k
			// keywords in list order, so later, more specific files override keys from earlier
			// ones. For [A, B] the files read under SetupXML/default/ are default, then A.default
			// and B.default, then A.B.default.
			for (int i = 0; i <= strPOSList.size(); i++) {
				updateDefaultValues(objSetupXML, "SetupXML/default/", strPOSList, i);
			}
		} finally {
			if (objProps != null) {
				if (objSetupXML != null) {
					objProps.free(objSetupXML);
				}
				objProps.release();
			}
		}
	}
	
    /**
     * Loads a properties from an input stream from the default key
     * 
     * @param objSetupXML   The jar helper to get the data from
     * @param strKey        Key that the properties is looked up by
     * @param strPOSList    the posKeyword values still available for the key
     * @param intCurrentRow number of values still to be added to the key
     */
    private void updateDefaultValues(JarHelper objSetupXML, String strKey, List strPOSList, int intCurrentRow) {
		// Row 0 means the key prefix is complete and names a file to merge into the defaults.
		if (intCurrentRow == 0) {
			InputStream objTempIS = null;
	    	try {
	    		objTempIS  = objSetupXML.getEntryInputStream(strKey + "default");
    			m_objDefaultXMLItems.load(objTempIS);
	    	} catch (SetupPOSException SPOSE) {
	    	    // A combination whose file cannot be opened is skipped without logging.
	    	    return;
	    	} catch (IOException JE) {
	    		Log.error("Default File " + strKey + "default not properly formatted");
	    		return;
	    	} finally {
	    		if (objTempIS != null) {
	    			try {objTempIS.close();} catch (IOException E) {Log.warn(E);}
	    			objTempIS = null;
	    		}
	    	}
		} else {
     		// Loops only while enough keywords remain to fill the remaining intCurrentRow - 1
     		// slots. Passing just the keywords after position i keeps each combination unique and
     		// in list order.
     		for (int i = 0; (intCurrentRow + i) <= strPOSList.size(); i++) {
     			updateDefaultValues(objSetupXML, strKey + strPOSList.get(i) + ".", strPOSList.subList((i+1), strPOSList.size()), (intCurrentRow - 1));
     		}
		}
    }
    
	public void updateDefaultValues(String[] strPOSKeyword) throws SetupPOSException { 
		//Convert the String of keys into an ArrayList
		ArrayList listOfProps = new ArrayList();
		for (int i = 0; i < strPOSKeyword.length; i++) {
			String strName  = strPOSKeyword[i];
			// Keywords are looked up in the current entry, so an absent property adds null to the
			// list.
			String strValue = getProperty(strName);
			listOfProps.add(strValue);
		}
		
		updateDefaultValues(listOfProps);
	}
	
	/**
	 * Clear the default values loaded in to properties
	 * 
	 */
	public void clearDefaultValues() {
	    try{

	        // Loads merge into the existing defaults, so clearing is needed before loading for
	        // another keyword set.
	        m_objDefaultXMLItems.clear();

	    }catch(Exception E) {
	        Log.error(E);
	    }
	}

	/** 
	 * Finds the component with the ID "parentPrinter" and selects the given value in it
	 * 
	 * @param logicalName The current value
	 * 
	 */
	
	public void serchAndUpdateParentPrinter(String logicalName){
		UIObject selector = null;
		// Only descendants of each top-level child are searched, not the top-level children
		// themselves; the first match wins and select or refresh errors are ignored.
		Iterator iterator = getChildren().listIterator();
		String strID = "parentPrinter";
        
        while(iterator.hasNext()){
            selector = (UIObject) iterator.next();
            selector = serchComponentByID(selector, strID);
            if(selector != null){
                try {
                	selector.select(logicalName);
                	selector.refresh();
                }catch(SetupPOSException E) {
                	;
                };
                return;
            }
        }
    }
    
	/** 
	 * Recursive search for UIObject with destination ID starting from some UIObject
	 * 
	 * @param root The UIObject to start search
	 * @param strID The destination ID
	 * 
	 */
	
	protected UIObject serchComponentByID(UIObject root, String strID){
        // Searches depth-first in child order and returns null when no descendant has the ID.
        Iterator iterator = root.getChildren().listIterator();
        UIObject ui;
        UIObject uiItem = null;
        
        while(iterator.hasNext()){
            ui = (UIObject) iterator.next();
            if(ui.getID().equals(strID)){
                uiItem = ui;
            }else{
                uiItem = serchComponentByID(ui, strID);
            }
            if(uiItem != null){
                break;
            }
        }
        
        return uiItem;
    }
}
