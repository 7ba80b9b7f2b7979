package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.SetupPOSException;

/**
 * Performs an action to refresh a UIObject.
 *
 */
public class ActionRefresh extends Action {

	/**
	 * @see Action#execute()
	 */
	public void execute() throws SetupPOSException {
		// Throws SetupPOSException when no UIParent was added.
		UIObject objUIObject = getObject();

		// refresh UI
		objUIObject.refresh();
	}
}
