/*
 * Action that collects Item children during parsing and, on execute, adds each of them in order to
 * the UI object named by its id, then refreshes that object once. The getters expose the target id
 * and the live item list.
 */
package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.data.Item;
import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.ArrayList;

/**
 * <p>Title: ActionAdd.java</p>
 *
 * <p>Description: Used to add an item or items to an existing UI object.</p>
 *
 *
 */
public class ActionAdd extends Action
{
	//-----------------------------------------------------------------
	// Member Variables.
	//-----------------------------------------------------------------
	private final ArrayList m_listOfItems = new ArrayList();
	//-----------------------------------------------------------------

	//-----------------------------------------------------------------
	// Member Functions.
	//-----------------------------------------------------------------
	public void add(Element a0Element)
	{
		// Keeps the base behaviour, so a UIParent child still becomes the parent that getObject
		// uses.
		super.add(a0Element);

		if (a0Element instanceof Item)
		{
			m_listOfItems.add(a0Element);
		}
	}

	public void execute() throws SetupPOSException
	{
		UIObject objTUIObject = getObject();

		for (int i = 0; i < m_listOfItems.size(); i++)
		{
			// Items go in the order they were added to this action.
			objTUIObject.add((Item) m_listOfItems.get(i));
		}

		// Refresh runs once after all items, even when the list is empty.
		objTUIObject.refresh();
	}

	public String getUIObjectID()
	{
		return m_strID;
	}

	public ArrayList getListAddedItems()
	{
		// Returns the internal list itself, so changes made by the caller affect later execute
		// calls.
		return m_listOfItems;
	}
	//-----------------------------------------------------------------
}
