package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.SetupPOSException;

/**
 * Performs an action to make a UIObject empty (do not show anything associated with it in the UI).
 *
 */
public class ActionEmpty extends Action {

	/**
	 * @see Action#execute()
	 */
	public void execute() throws SetupPOSException {
		// Throws SetupPOSException when this action has no UIParent.
		UIObject objUIObject = getObject();

		// make UI empty
		objUIObject.empty();
	}
}
