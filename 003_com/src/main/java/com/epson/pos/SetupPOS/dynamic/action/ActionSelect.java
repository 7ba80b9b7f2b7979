/*
 * Action that, on execute, resolves the UI object named by its id and selects the string taken
 * from the "value" attribute.
 */
package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.xml.sax.Attributes;

/**
 * <p>Title: ActionSelect.java</p>
 *
 * <p>Description: Used to select a value in an existing UI object.</p>
 *
 *
 */
public class ActionSelect extends Action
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

		// Without a "value" attribute this selects the empty string.
		objUIObject.select(m_strValue);
	}

	public void setAttributes(Attributes a0Attributes)
		throws SetupPOSException
	{
		// Base parsing of type and id runs first and throws on an unknown type, in which case
		// value is never read.
		super.setAttributes(a0Attributes);

		String strValue = a0Attributes.getValue("value");

		if (strValue != null)
		{
			m_strValue = strValue;
		}
	}
	//-----------------------------------------------------------------
}
