package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.SetupPOSException;

/**
 * Performs an action to uncheck a check box.
 *
 */
public class ActionUncheck extends Action {

	/**
	 * @see Action#execute()
	 */
	public void execute() throws SetupPOSException {
		// Throws SetupPOSException when no UIParent was added.
		UIObject objUIObject = getObject();

		// uncheck UI
		objUIObject.uncheck();
	}
}
