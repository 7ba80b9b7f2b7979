/*
 * Action that, on execute, resolves the UI object named by its id and passes the "value" attribute
 * string to that object's set method.
 */
package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.xml.sax.Attributes;

/**
 * <p>Title: ActionSet.java</p>
 *
 * <p>Description: Used by functions to set some value.</p>
 *
 *
 */
public class ActionSet extends Action
{
	//-----------------------------------------------------------------
	// Member Variables.
	//-----------------------------------------------------------------
	private String m_strValue = "";
	//-----------------------------------------------------------------

	//-----------------------------------------------------------------
	// Member Functions.
	//-----------------------------------------------------------------
	public void execute() throws SetupPOSException
	{
		UIObject objUIObject = getObject();

		// Without a "value" attribute the empty string is set.
		objUIObject.set(m_strValue);
	}

	public void setAttributes(Attributes a0Attributes)
		throws SetupPOSException
	{
		// Type and id are parsed first; an unknown type throws before value is read.
		super.setAttributes(a0Attributes);

		String strValue = a0Attributes.getValue("value");

		if (strValue != null)
		{
			m_strValue = strValue;
		}
	}
	//-----------------------------------------------------------------
}
