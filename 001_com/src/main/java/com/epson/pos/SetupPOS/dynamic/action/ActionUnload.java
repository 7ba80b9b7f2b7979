/*
 * Looks up the target UIObject through the parent's ID manager and, when it is a UIPage listed
 * among the parent's children, fires an unload page event carrying its index, then drops it from
 * the list and unloads it.
 */
package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.events.PageEvent;
import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.dynamic.ui.UIPage;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.ArrayList;

/**
 * Performs an action to unload a UIPage.
 *
 */
public class ActionUnload extends Action {

	/**
	 * @see Action#execute()
	 */
	public void execute() throws SetupPOSException {
		UIObject objUIObject = getObject();

		// Any other kind of object is only logged; nothing is removed.
		if (objUIObject instanceof UIPage) {
			ArrayList listOfChildren = m_objUIParent.getChildren();

			// check for existence in UIParent
			int iIndex = listOfChildren.indexOf(objUIObject);

			// A page that is no longer in the child list is logged and skipped, so repeating the
			// unload does nothing.
			if (iIndex == -1) {
				Log.warn("Unable to remove item as it does not exist in "
					+ "UIParent - "
					+ objUIObject
					+ "");
				return;
			}

			// fire page unload event
			PageEvent objDynamicUIEvent = new PageEvent(m_objUIParent);

			// Event code 1 marks an unload, where ActionLoad uses 0 for a load; the event fires
			// before removal so listeners get the index the page still occupies.
			objDynamicUIEvent.setEvent(1);
			objDynamicUIEvent.setIndex(iIndex);
			m_objUIParent.firePageEvent(objDynamicUIEvent);

			// unload UI
			listOfChildren.remove(objUIObject);
			objUIObject.unload();
		}
		else {
			Log.warn("UIObject being unloaded is not UIPage. ID = "
				+ m_strID
				+ "");
		}
	}
}
