/*
 * Action that removes a page from its UIParent. It resolves the id and checks that the object is a
 * UIPage held among the parent's children. It then fires a page event carrying the page's index,
 * removes the page from the children list and unloads it.
 */
package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.events.PageEvent;
import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.dynamic.ui.UIPage;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.ArrayList;

/**
 * <p>Title: ActionUnload.java</p>
 *
 * <p>Description: Used to remove a page from the UI.</p>
 *
 *
 */
public class ActionUnload extends Action
{
	//-----------------------------------------------------------------
	// Member Functions.
	//-----------------------------------------------------------------
	public void execute() throws SetupPOSException
	{
		UIObject objUIObject = getObject();

		// Objects that are not pages are only logged; nothing is removed.
		if (objUIObject instanceof UIPage)
		{
			ArrayList listOfChildren = m_objUIParent.getChildren();
			int iTIndex = listOfChildren.indexOf(objUIObject);

			// A page that is not among the children is logged and left alone, and no event fires.
			if (iTIndex == -1)
			{
				Log.warn("Unable to remove item as it does not exist in " +
						"UIParent - " + objUIObject);

				return;
			}

			PageEvent objPage = new PageEvent(m_objUIParent);

			// Page removed event.
			objPage.setEvent(1);
			// The index is taken before removal, so for the third child listeners receive 2, the
			// position the page still holds.
			objPage.setIndex(iTIndex);

			// The event fires before the list changes, so listeners can still reach the page at
			// that index.
			m_objUIParent.firePageEvent(objPage);

			listOfChildren.remove(objUIObject);
			// Unload runs only after the page is out of the list.
			objUIObject.unload();
		}
		else
		{
			Log.warn("UIObject being unloaded is not UIPage. ID = " + m_strID);
		}
	}
	//-----------------------------------------------------------------
}
