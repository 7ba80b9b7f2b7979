package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.SetupPOSException;

/**
 * Performs an action to enable a UIObject.
 *
 */
public class ActionEnable extends Action {

	/**
	 * @see Action#execute()
	 */
	public void execute() throws SetupPOSException {
		// Fails with SetupPOSException without a UIParent.
		UIObject objUIObject = getObject();

		// enable UI
		objUIObject.enable();
	}
}
