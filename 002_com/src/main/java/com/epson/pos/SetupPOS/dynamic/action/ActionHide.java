package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.util.SetupPOSException;

/**
 * Hide a particular UIObject.
 */
public class ActionHide extends Action
{
	/**
	 * Retrieves the UIObject using the ID and calls the {@link UIObject#hide
	 * hide} function of the appropriate derived class.
	 * 
	 * @throws SetupPOSException
	 */
	public void execute() throws SetupPOSException
	{
		// getObject throws SetupPOSException before hide is reached if no UIParent was added.
		getObject().hide();
	}
}
