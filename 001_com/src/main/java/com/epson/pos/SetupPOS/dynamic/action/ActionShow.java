package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.SetupPOSException;

/**
 * Performs an action to show a UIObject.
 *
 */
public class ActionShow extends Action {

	/**
	 * @see Action#execute()
	 */
	public void execute() throws SetupPOSException {
		// Fails with SetupPOSException without a UIParent.
		UIObject objUIObject = getObject();

		// show UI
		objUIObject.show();
	}
}
