package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.xml.sax.Attributes;

/**
 * Performs an action to select an item associated with a UIObject.
 *
 */
public class ActionSelect extends Action {
	/**
	 * Stays "" unless a "value" attribute is given.
	 */
	private String m_strValue = ""; // value of item to select
	
	/**
	 * @see Action#execute()
	 */
	public void execute() throws SetupPOSException {
		UIObject objUIObject = getObject();
		
		// select value
		objUIObject.select(m_strValue);
	}

	/**
	 * @see Action#setAttributes(Attributes)
	 */
	public void setAttributes(Attributes objAttributes)
		throws SetupPOSException {
		// An invalid type throws here before the value is read.
		super.setAttributes(objAttributes);
		
		// value
		String strValue = objAttributes.getValue("value");
		
		// A missing "value" keeps the previous value.
		if (strValue != null) {
			m_strValue = strValue;
		}
	}
}
