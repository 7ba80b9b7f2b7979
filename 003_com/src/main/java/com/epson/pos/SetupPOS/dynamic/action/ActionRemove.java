/*
 * Action that, on execute, looks up the UI object named by its id and asks it to remove the entry
 * given by the "value" attribute. The id and the value are also exposed through getters.
 */
package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.xml.sax.Attributes;

/**
 * <p>Title: ActionRemove.java</p>
 *
 * <p>Description: Used to remove an item from an existing UI object.</p>
 *
 *
 */
public class ActionRemove extends Action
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

		// With no "value" attribute, the empty string is passed.
		objUIObject.remove(m_strValue);
	}

	public void setAttributes(Attributes a0Attributes)
		throws SetupPOSException
	{
		// The base class parses type and id first; an unknown type throws before value is read.
		super.setAttributes(a0Attributes);

		String strValue = a0Attributes.getValue("value");

		if (strValue != null)
		{
			m_strValue = strValue;
		}
	}

	public String getUIObjectID()
	{
		return m_strID;
	}

	public String getRemoveItem()
	{
		// Same string that execute passes to remove.
		return m_strValue;
	}
	//-----------------------------------------------------------------
}
