package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.data.Item;
import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.ArrayList;

/**
 * Performs an action to add items to a UIObject.
 *
 */
public class ActionAdd extends Action {
	private final ArrayList m_listOfItems = new ArrayList(); // list of Item objects

	/**
	 * @see Action#add(Element)
	 */
	public void add(Element objNew) {
		// The parent keeps the UIParent. Items are stored in the order they arrive.
		super.add(objNew);

		if (objNew instanceof Item) {
			m_listOfItems.add(objNew);
		}
	}

	/**
	 * @see Action#execute()
	 */
	public void execute() throws SetupPOSException {
		UIObject objUIObject = getObject();

		// Items are added in arrival order. With no items, the UIObject is still refreshed.
		for (int iIndex = 0; iIndex < m_listOfItems.size(); iIndex++) {			
			// add item
			objUIObject.add((Item) m_listOfItems.get(iIndex));
		}

		// refresh UIObject
		objUIObject.refresh();
	}

	/**
	 * Retrieves the UIObject ID found in this action.
	 * 
	 * @return UIObject ID
	 */
	public String getUIObjectID() {
		return m_strID;
	}

	/**
	 * Retrieves a list of Item objects found in this action.
	 * 
	 * @return List of Item objects
	 */
	public ArrayList getListAddedItems() {
		// Returns the internal list itself, so a caller's changes affect later execute calls.
		return m_listOfItems;
	}
}
