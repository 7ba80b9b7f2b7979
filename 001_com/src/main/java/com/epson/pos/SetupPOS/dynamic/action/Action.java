package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.UIParent;
import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.xml.sax.Attributes;

/**
 * Base class for all action objects.
 *
 */
abstract public class Action implements Element {
	/**
	 * Stays -1 when no "type" attribute is given; toString then prints the type as -1.
	 */
	private int m_iType = -1; // action type
	protected UIParent m_objUIParent = null; // current UIParent
	protected String m_strID = ""; // objectID
	public static final int ACTION_ON_ENTRY = 0; // Event Entry
	public static final int ACTION_ON_CHANGE = 1; // Event Change
	public static final int ACTION_ON_EXIT = 2; // Event Exit

	/**
	 * @see Element#add(Element)
	 */
	public void add(Element objNew) {
		// Only a UIParent is kept here and a later one replaces an earlier one. Subclasses call
		// super.add first and then collect their own element types.
		if (objNew instanceof UIParent) {
			m_objUIParent = (UIParent) objNew;
		}
	}

	/**
	 * Performs operation of this action.
	 */
	abstract public void execute() throws SetupPOSException;

	/**
	 * Retrieves UIObject from UIParent.
	 * 
	 * @return Reference to UIObject
	 */
	protected UIObject getObject() throws SetupPOSException {
		// Every subclass reaches its UIObject through here. An action never given a UIParent fails
		// with this exception instead of a NullPointerException.
		if (m_objUIParent == null) {
			// invalid
			throw new SetupPOSException("UIParent is null.");
		}

		// The lookup uses m_strID, which is "" unless an "id" attribute was set.
		return m_objUIParent.getIDManager().getUIObject(m_strID);
	}

	/**
	 * Retrieves action type. Must be one of the action types defined in this class.
	 * 
	 * @return Action type
	 */
	public int getType() {
		return m_iType;
	}

	/**
	 * Sets up this object with the appropriate attributes.
	 * 
	 * @param objAttributes
	 *            Attributes associated with XML file.
	 */
	public void setAttributes(Attributes objAttributes)
			throws SetupPOSException {
		// type
		String strType = objAttributes.getValue("type");

		// A missing "type" keeps the current type. Any value other than the three names throws.
		if (strType != null) {
			// determine the type
			if ("onEntry".equals(strType)) {
				// entry
				m_iType = ACTION_ON_ENTRY;
			}
			else if ("onChange".equals(strType)) {				
				// change
				m_iType = ACTION_ON_CHANGE;
			}
			else if ("onExit".equals(strType)) {				
				// exit
				m_iType = ACTION_ON_EXIT;
			}
			else {
				// invalid type
				throw (
					new SetupPOSException(
						"Invalid action type found - " + strType));
			}
		}

		// id
		String strID = objAttributes.getValue("id");

		// A missing "id" keeps the previous ID.
		if (strID != null) {
			m_strID = strID;
		}
	}

	/**
	 * Retrieves this object represented as a String.
	 * 
	 * @return Object details as a String
	 */
	public String toString() {
		// retrieve class name
		String strClass = getClass().getName();
		// This keeps the part after the last dot, e.g. "a.b.ActionSet" gives "ActionSet". With no
		// dot, lastIndexOf is -1 and the whole name is kept.
		strClass = strClass.substring(strClass.lastIndexOf('.') + 1);
		
		// type
		String strType = "";
		
		switch(m_iType) {
			case ACTION_ON_ENTRY:
				strType = "onEntry";
				break;
			case ACTION_ON_CHANGE:
				strType = "onChange";
				break;
			case ACTION_ON_EXIT:
				strType = "onExit";
				break;
			default:
				// invalid type
				strType = Integer.toString(-1);
		}

		return "Action(" + strClass + ", Type=" + strType + ", ID=" + m_strID +
			")";	
	}
}
