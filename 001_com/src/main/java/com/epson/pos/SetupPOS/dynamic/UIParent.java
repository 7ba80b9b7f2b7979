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
 * Represents a parent object in the tree structure of dynamic objects.
 */
public class UIParent implements Element {
	
	/**
     * Indicates that a change made through the UI needs to be committed.
     */	  
	private boolean m_bEntryModified = false;

	/**
	 * List of event listenerers associated with any object that
	 * wishes to listen to events associated with UIParents.
	 */
	private EventListenerList m_listEventListenerList = null;

	/**
	 * List of the UIParent objects children objects.
	 */
	private ArrayList m_listOfChildren = new ArrayList();

	/**
	 * The JposEntry associated with this UIParent.
	 */
	private JposEntry m_objCurrentJposEntry = null;

	/**
	 * Contains an up-to-date list of all default XML values.
	 */
	private Properties m_objDefaultXMLItems = new Properties();

	/**
	 * List of IDs assigned to the UIParent.
	 */
	private IDManager m_objIDManager = null;

	/**
	 * Constructs a UIParent object.
	 */
	public UIParent() {
		m_listEventListenerList = new EventListenerList();
		m_objIDManager = new IDManager();
	}

	/**
	 * Adds a child UIObject.  Does nothing if UIObject is already a child of
	 * the parent.
	 * 
	 * @param objNew The new UIObject.
	 */
	public void add(Element objNew) {
		// Non-UIObject elements are silently ignored, and a child already present is not added
		// twice.
		if (objNew instanceof UIObject && !m_listOfChildren.contains(objNew)) {
			m_listOfChildren.add(objNew);
		}
	}

    /**
     * Adds a listener on an EntryModified event.
     * 
     * @param objEntryModifiedListener The listener.
     */
    public void addEntryModifiedListener(
    		EntryModifiedListener objEntryModifiedListener) {
        m_listEventListenerList.add(EntryModifiedListener.class, 
        		objEntryModifiedListener);
    }

    /**
     * Adds a listener on an EntryValidation event.
     * 
     * @param objEntryValidationListener The new listener.
     */
    public void addEntryValidationListener(
    		EntryValidationListener objEntryValidationListener) {
        m_listEventListenerList.add(EntryValidationListener.class, 
        		objEntryValidationListener);
    }

    /**
     * Adds a listener on a page change event.
     * 
     * @param objPageListener The listener.
     */
	public void addPageListener(PageListener objPageListener) {
		m_listEventListenerList.add(PageListener.class, objPageListener);
	}

    /**
     * Fires an event notifying listeners that the entry has been modified.
     * 
     * @param objPageObject The page event that occured.
     */
    public void fireModifiedEvent (EventObject objPageObject) {
        EventListener[] aobjEventListeners = 
        	m_listEventListenerList.getListeners(EntryModifiedListener.class);

        for (int iIndex = 0; iIndex < aobjEventListeners.length; iIndex++) {
            if (aobjEventListeners[iIndex] instanceof EntryModifiedListener) {
                ((EntryModifiedListener)aobjEventListeners[iIndex])
                		.entryModified(objPageObject);
            }
        }
    }

    /**
     * Fires an event notifying listeners that the page associated with this
     * parent has been changed.
     * 
     * @param objPageObject The PageEvent.
     */
	public void firePageEvent(EventObject objPageObject) {
		EventListener[] aobjEventListeners = 
			m_listEventListenerList.getListeners(PageListener.class);

		for (int iIndex = 0; iIndex < aobjEventListeners.length; iIndex++) {
			// The event is cast to PageEvent, so any other EventObject fails here when a
			// PageListener is registered.
			if (aobjEventListeners[iIndex] instanceof PageListener) {
				((PageListener)aobjEventListeners[iIndex])
						.pagesUpdated((PageEvent)objPageObject);
			}
		}
	}

    /**
     * Fires an event notifying listeners that the entry associated with this
     * parent has been validated.
     * 
     * @param objPageObject The ValidationEvent.
     */
    public void fireValidationEvent (EventObject objPageObject) {
        EventListener[] aobjEventListeners =
        	m_listEventListenerList.getListeners(EntryValidationListener.class);

        for (int iIndex = 0; iIndex < aobjEventListeners.length; iIndex++) {
            if (aobjEventListeners[iIndex] instanceof EntryValidationListener) {
                ((EntryValidationListener)aobjEventListeners[iIndex])
                		.entryValidation(objPageObject);
            }
        }
    }

    /**
     * Gets the children of this parent.
     * 
     * @return List of parents children.
     */
    public ArrayList getChildren() {
    	// This is the live list, and changes to it change this parent's children.
    	return m_listOfChildren;
    }
    
	/**
	 * Default values of the specified attributes when no lower tree object has
	 * defined them.
	 * 
	 * @param strProperty The default property.
	 * @return The default value.
	 */
	public String getDefaultProperty(String strProperty) {
		String strValue = m_objDefaultXMLItems.getProperty(strProperty);
	
		// A default stored as this marker text is reported as null, the same as an absent key.
		if ("---|||INVALID VALUE|||---".equals(strValue)) {
			strValue = null;
		}
	
		return strValue;
	}

    /**
     * Sets the default properties for this parent.
     * 
     * @param strProperty The property identifier.
     * @param newValue The value that the property will be set to.
     */
	public void setDefaultProperty(String strProperty, String newValue) {
		m_objDefaultXMLItems.setProperty(strProperty, newValue);
	}
	
    /**
     * Gets the dynamic managers IDManager.
     * 
     * @return The dynamic IDManager.
     * @exception SetupPOSException If the IDManager is NULL.
     */
    public IDManager getIDManager() throws SetupPOSException {
        if (m_objIDManager == null) {
            throw new SetupPOSException("IDManger is null.");
        }

        return m_objIDManager;
    }

    /**
     * Gets the jpos entry.
     * 
     * @return The JposEntry.
     * @exception SetupPOSException If the JposEntry is NULL.
     */
    public JposEntry getJposEntry() throws SetupPOSException {
        if (m_objCurrentJposEntry == null) {
            throw new SetupPOSException("JposEntry is not set.");
        }

        return m_objCurrentJposEntry;
    }
	
	/**
	 * Gets the value of the specified property.
	 * 
	 * @return The property value.
	 */
	public String getProperty(String strProperty) {
		String strValue = null;

		// Returns null when no entry is set or the entry has no such property.
		if (m_objCurrentJposEntry != null) {
			JposEntry.Prop objProp = m_objCurrentJposEntry.getProp(strProperty);

			if (objProp != null) {
				strValue = objProp.getValueAsString();
			}
		}

		return strValue;
	}

	/**
	 * Indicates if the entry has been modified.
	 * 
	 * @return TRUE if modified, false otherwise.
	 */
	public boolean isModified() {
		return m_bEntryModified;
	}

    /**
     * Removes the object from the list of children objects.
     * 
     * @param objUIObject The UIObject to remove.
     * @exception SetupPOSException Thrown from unload().
     */
    public void removeChild(UIObject objUIObject) throws SetupPOSException {
        // unload() runs only for a child that was actually in the list.
        if (m_listOfChildren.remove(objUIObject)) {
            objUIObject.unload();
        } else {
            Log.warn("Unable to remove item as it does not exist in UIParent - " + objUIObject);
        }
    }

    /**
     * Removes the specified page listener.
     * 
     * @param objPageListener The listener to remove.
     */
	public void removePageUIListener(PageListener objPageListener) {
		m_listEventListenerList.remove(PageListener.class, objPageListener);
	}

    /**
     * Removes the specified validation listener.
     * 
     * @param objEntryValidationListener The listener to remove.
     */
    public void removeEntryValidationListener(
    		EntryValidationListener objEntryValidationListener) {
        m_listEventListenerList.remove(EntryValidationListener.class, 
        		objEntryValidationListener);
    }

    /**
     * Removes the specified entry listenere.
     * 
     * @param objEntryModifiedListener The listener to remove.
     */
    public void removeEntryModifiedListener(
    		EntryModifiedListener objEntryModifiedListener) {
        m_listEventListenerList.remove(EntryModifiedListener.class, 
        		objEntryModifiedListener);
    }

	/**
	 * Removes the specified properties from the xml entry file.
	 * 
	 * @param astrProperties Array of properties to remove.
	 * @param bInclude Indicates if the array contains a list of the properties 
	 * 				   to be included or not.
	 * @exception SetupPOSException Thrown if errors removing entries.
	 */
	public void removeProperties(String[] astrProperties, boolean bInclude) 
			throws SetupPOSException {

		try {
			if (bInclude) {
	
				for (int iIndex = 0; iIndex < astrProperties.length; iIndex++) {
					m_objCurrentJposEntry.removeProperty(astrProperties[iIndex]);
				}
			} else {
				// With bInclude false the listed names are kept, matched case-insensitively, and
				// every other property is removed.
				Enumeration objEnumeration = m_objCurrentJposEntry.getPropertyNames();
				String strProperty = "";
	
				while (objEnumeration.hasMoreElements()) {
					strProperty = (String)objEnumeration.nextElement();
					boolean found = false;
						
					for (int iIndex = 0; iIndex < astrProperties.length && !found; iIndex++) {
						
						if (astrProperties[iIndex].equalsIgnoreCase(strProperty)) {
							found = true;
						}
					}
	
					if (!found) {
						m_objCurrentJposEntry.removeProperty(strProperty);
					}
				}
			}
		} catch (RuntimeException re) {
			throw new SetupPOSException(re.getMessage());
		}
	}

    /**
     * Resets a specified value.
     * 
     * @param strProperty The property to reset.
     * @param iMode The reset mode which is one of the following:<br> <br>
     * 0 (force default)<br> 1 (default only)<br>
     * 2 (non-force default)<br>
     * @exception SetupPOSException Thrown if unknown reset mode is specified.
     */
    public void resetProperty(String strProperty, int iMode) 
    		throws SetupPOSException {
        String strValue = null;
        String strDefault = null;

        // Mode 0 always writes the default, even when it is null.
        switch (iMode) {
        	case 0:
            	strDefault = getDefaultProperty(strProperty);
            	setProperty(strProperty, strDefault);
            	break;
            
        	case 1:
            	strValue = getProperty(strProperty);
            	strDefault = getDefaultProperty(strProperty);
            
            	// Mode 1 writes only when the value or the default is missing. When both are
            	// missing, setProperty ignores the null-to-null write.
            	if ((strValue != null) && (strDefault != null)) {
					break;
				}
            
				setProperty(strProperty, strDefault);
				break;
            
			case 2:
				strValue = getProperty(strProperty);
				strDefault = getDefaultProperty(strProperty);

				// Writing the current value back is ignored by setProperty's equality check, so
				// mode 2 only fills in the default when no value exists.
				if (strValue != null) {
					setProperty(strProperty, strValue);
				} else if (strDefault != null) {
					setProperty(strProperty, strDefault);
				}

				break;
            
			default:
				throw new SetupPOSException("Invalid Reset mode type - " 
											+ iMode);
        }
    }

	/**
	 * Sets the associated attributes with this object.  Included for 
	 * compatability only.
     * 
     * @param objAttributes The object attributes.
	 */
	public void setAttributes(Attributes objAttributes) {
	}

	/**
	 * Sets a new list of children objects for the UIParent.  
     * Included for compatability only.
	 * 
	 * @param list The new list.
	 */
	public void setChildren(ArrayList list) {
		m_listOfChildren = list;
	}

	/**
	 * Sets the JposEntry for the dynamic object manager.
     * 
     * @param objJposEntry The JposEntry.
	 */
	public void setJposEntry(JposEntry objJposEntry) {
		m_objCurrentJposEntry = objJposEntry;
	}

    /**
     * Sets a property on the JposEntry.
     * 
     * @param strProperty The property identifier.
     * @param strValue The value that the property will be set to.
     */
    public void setProperty(String strProperty, String strValue) {
        
		if (strProperty == null || strProperty.length() == 0) {
			return;
		}
		
		// An unchanged value returns without touching the entry or firing events, and null equal
		// to null counts as unchanged.
		String strOldValue = getProperty(strProperty);
	
		if (strOldValue == null) {
			if (strValue == null) {
				return;
			}
		} else {
			if (strOldValue.equals(strValue)) {
				return;
			}
		}

		try {
			JposEntryManager.setProperty(getJposEntry(), strProperty, strValue);
			// A TreeUpdateEvent fires on every change. The EntryModifiedEvent fires only on the
			// first change, while m_bEntryModified is still false.
			fireModifiedEvent(new TreeUpdateEvent(this, strProperty));
			
			if (m_bEntryModified == false) {
				m_bEntryModified = true;
				EntryModifiedEvent objDynamicUIEvent = new EntryModifiedEvent(this);
				fireModifiedEvent(objDynamicUIEvent);
			}
		} catch (IllegalArgumentException e) {
			Log.warn(e);
		} catch (SetupPOSException e) {
			 Log.warn(e);
		}
    }

    /**
     * Moves the last child object before or after the child with the
     * specified ID.
     * 
     * @param strID The ID of the child to position against.
     * @param iLocation 0 to place before, 1 to place after, anything else
     * appends to the end of the list.
     */
	public void sort(String strID, int iLocation) {

		if (strID == null) {
			return;
		}
	
		try {

			if (!m_listOfChildren.isEmpty()) {
				// The last child is taken out first so the search cannot match it against itself.
				// If its own ID is strID, it is re-appended at the end.
				UIObject objUIObject = 
					(UIObject)m_listOfChildren.get(m_listOfChildren.size() - 1);
				m_listOfChildren.remove(objUIObject);
			
				for (int iIndex = 0; iIndex < m_listOfChildren.size(); iIndex++) {
					
					if (strID.equals(((UIObject)m_listOfChildren.get(iIndex)).getID())) {

						if (iLocation == 0) {
							m_listOfChildren.add(iIndex, objUIObject);
							break;
						} else if (iLocation == 1) {
							m_listOfChildren.add(iIndex + 1, objUIObject);
							break;
						} else {
							m_listOfChildren.add(objUIObject);
							break;
						}
					}
				}

				// When no child has strID, the removed child goes back at the end, so sort never
				// loses a child.
				if (!m_listOfChildren.contains(objUIObject)) {
					m_listOfChildren.add(objUIObject);
				}
			}
		} catch(Exception e) {
			Log.warn(e);
		}
	}

    /**
     * Unloads the entire dynamic UI object tree and clears indentification 
     * manager.
     * 
     * @exception SetupPOSException Thrown from UIObject.unload().
     */
    public void unload() throws SetupPOSException {
    	boolean bNotifyError = false;
    	StringBuffer strBufErrorMessage = 
    		new StringBuffer("Unloading of UIObjects threw the following error message(s) - ");

    	// One child failing to unload does not stop the rest. Every message is collected and
    	// thrown together after cleanup.
    	for (int i = 0; i < m_listOfChildren.size(); i++) {

    		try {
    			((UIObject)m_listOfChildren.get(i)).unload();
    		} catch (SetupPOSException e) {
    			bNotifyError = true;
    			strBufErrorMessage.append("{" + e.getMessage() + "} \n");
    		}
    	}

    	// The children are cleared and the IDManager dropped even when unloading failed.
    	m_listOfChildren.clear();

        if (! m_objIDManager.isEmpty()) {
            Log.warn("IDManager is not empty!");
            m_objIDManager.clear();
        }
        
        // After this, getIDManager throws until a new IDManager is assigned.
        m_objIDManager = null;

        if (bNotifyError) {
            throw new SetupPOSException(strBufErrorMessage.toString());
        } else {
            Log.info("All dynamic UI objects unloaded.");
        }
    }

	/**
	 * Updates the default values of the dynamic tree using the specified 
	 * values.
	 * 
	 * @param listOfDeterminaters List of values to update the defaults with.
	 * @exception SetupPOSException If error occurs.
	 */
	public void updateDefaultValues(ArrayList listOfDeterminaters) 
			throws SetupPOSException {
		SetupPOSProps objSetupPOSProps = null;
		JarHelper objJarHelper = null;
	
		try {
			objSetupPOSProps = SetupPOSProps.getInstance();
			objJarHelper = objSetupPOSProps
								.getJarHelper("Location.SetupXML");
	
			// iCount runs from 0 up to and including the list size, loading the least specific
			// file first. Later loads overwrite matching keys, so a file naming more values wins.
			// With values [A, B] the loads are "SetupXML/default/default", then "A.default" and
			// "B.default", then "A.B.default", all under the same folder.
			for (int iCount = 0; iCount <= listOfDeterminaters.size(); iCount++) {
				updateDefaultValues(objJarHelper, 
									"SetupXML/default/", 
									listOfDeterminaters, iCount);
			}
		} finally {
	
			// The jar helper is freed before the props instance is released, and each only if it
			// was obtained.
			if (objSetupPOSProps != null) {
	
				if (objJarHelper != null) {
					objSetupPOSProps.free(objJarHelper);
				}
	
				objSetupPOSProps.release();
			}
		}
	}

	/**
	 * Loads the default values from every file whose name prefix combines
	 * iCount of the listed values; missing files are skipped.
	 * 
	 * @param objJarHelper The JarHelper.
	 * @param strFilename The filename prefix built so far.
	 * @param objList The list of items to search by.
	 * @param iCount The number of list items still to append to the prefix.
	 */
	private void updateDefaultValues(JarHelper objJarHelper, 
			String strFilename, List objList, int iCount) {

		if (iCount == 0) {
			InputStream objInputStream =  null;

			try {
				objInputStream =
					objJarHelper.getEntryInputStream(strFilename + 
													"default");
				m_objDefaultXMLItems.load(objInputStream);
			} catch (SetupPOSException spe) {
			} catch (IOException ioe) {
				Log.error("Default File " + strFilename + 
						  "default not properly formatted");
			} finally {
	
				if (objInputStream != null) {
	
					try {
						objInputStream.close();
					} catch (IOException e) {
						Log.warn(e);
					}
					
					objInputStream = null;
				}
			}
		} else {

			// Each level keeps only values after the one just used, so names keep list order and
			// never repeat a value. The bound stops a branch once too few values remain to fill
			// iCount slots. A null value is concatenated as "null".
			for (int iIndex = 0; (iCount + iIndex) <= objList.size(); iIndex++) {
				updateDefaultValues(objJarHelper, strFilename + 
									objList.get(iIndex) + ".", 
									objList.subList(iIndex + 1, objList.size()), 
									iCount - 1);
			}
		}
	}

    /**
     * Updates the default values of the dynamic tree using the specified values.
     * 
     * @param astrXMLItems An array of strings which identifies the families
     * for which the default values will be updated.
     * @exception SetupPOSException If error occurs.
     */
	public void updateDefaultValues(String[] astrXMLItems) 
			throws SetupPOSException {
		ArrayList listOfDeterminaters = new ArrayList();

		// Values are read from the current entry in array order, and that order decides the file
		// name order. A value with no property gives null.
		for (int iIndex = 0; iIndex < astrXMLItems.length; iIndex++) {
			listOfDeterminaters.add(getProperty(astrXMLItems[iIndex]));
		}

		updateDefaultValues(listOfDeterminaters);
	}

    /**
     * Clears all global UI default properties.
     */
	public void clearDefaultValues() {

		try {
			m_objDefaultXMLItems.clear();
		} catch (Exception e) {
			Log.error(e);
		}
	} 

	/**
	 * Searches any component which has parentPrinter ID,
	 * and refresh component by strSelect
	 * @param strSelect The value to select in the found component.
	 */
	public void serchAndUpdateParentPrinter(String strSelect) {
		Iterator objChildren = getChildren().listIterator();
		String strID = "parentPrinter";
		while (objChildren.hasNext()) {
			UIObject currentobj = (UIObject)objChildren.next();
			// Only descendants of each top-level child are searched, not the child itself.
			UIObject objTarget = serchComponentByID(currentobj, strID);
			if (objTarget == null) {
				continue;
			}
			else {
				try {
					// A failure to select or refresh is ignored, and the search still stops at the
					// first match.
					objTarget.select(strSelect);
					objTarget.refresh();
				} catch (SetupPOSException ex) {
				}
			}
			// Only the first match is updated; the loop exits here.
			break;
		}
	}
	
	/**
	 * The search by ID component.
	 * @param obj The component whose descendants are searched.
	 * @param strSearchID The ID to search for.
	 * @return The matching component, or null if none is found.
	 */
	protected UIObject serchComponentByID(UIObject obj, String strSearchID) {
 
		Iterator objChildren = obj.getChildren().listIterator();
		UIObject returnobj = null;

		while (objChildren.hasNext()) {

			UIObject currentobj = (UIObject)objChildren.next();
			// The search is depth-first, and the first match, including one found deeper under an
			// earlier sibling, is returned.
			if (currentobj.getID().equals(strSearchID)) {
				returnobj = currentobj;
			}
			else {
				returnobj = serchComponentByID(currentobj, strSearchID);
			}

			if (returnobj != null) 	break;
			
		}
		return returnobj;
	}
}
