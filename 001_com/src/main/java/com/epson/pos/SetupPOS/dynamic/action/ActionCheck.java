package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.SetupPOSException;

/**
 * Performs an action to check a radio button or check box.
 *
 */
public class ActionCheck extends Action {

	/**
	 * @see Action#execute()
	 */
	public void execute() throws SetupPOSException {
		// Throws SetupPOSException if no UIParent was added.
		UIObject objUIObject = getObject();

		// check UI
		objUIObject.check();
	}
}
