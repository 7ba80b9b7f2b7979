package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.xml.sax.Attributes;

/**
 * Performs an action to remove item from UIObject.
 *
 */
public class ActionRemove extends Action {
	/**
	 * Stays "" unless a "value" attribute is given.
	 */
	private String m_strValue = ""; // value of UIObject
	
	/**
	 * @see Action#execute()
	 */
	public void execute() throws SetupPOSException {
		UIObject objUIObject = getObject();
		
		// remove value
		objUIObject.remove(m_strValue);
	}

	/**
	 * @see Action#setAttributes(Attributes)
	 */
	public void setAttributes(Attributes objAttributes)
		throws SetupPOSException {
		// The parent parses type and id first, so an invalid type throws before the value is read.
		super.setAttributes(objAttributes);
		
		// value
		String strValue = objAttributes.getValue("value");
		
		// A missing "value" keeps the previous value.
		if (strValue != null) {
			m_strValue = strValue;
		}
	}
	
	/**
	 * Retrieves the UIObject ID found in this action.
	 * 
	 * @return UIObject ID
	 */
	public String getUIObjectID() {
		return m_strID;
	}
	
	/**
	 * Retrieves the value to be removed.
	 * 
	 * @return Value to be removed
	 */
	public String getRemoveItem() {
		return m_strValue;
	}
}
