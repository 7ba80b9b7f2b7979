package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.data.Item;
import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.ArrayList;

/**
 * Adds an item to the list of already existing items.
 */
public class ActionAdd extends Action
{
	/**
	 * A list of {@link Item} objects that must be added to the selection list.
	 * The list is populated via the {@link #add} method which is provided by
	 * the UIParent if a new element (Item) is encountered.
	 * 
	 * @see Item
	 * @see #execute
	 */
	private final ArrayList m_listOfItems = new ArrayList();

	/**
	 * Adds an element to the Action. If the element is an {@link Item} then it
	 * will be stored locally so that it can be added during the
	 * {@link #execute} function.
	 * 
	 * @param objNew
	 *            The element to add.
	 */
	public void add(Element objNew)
	{
		// super.add is called first so a UIParent passed in is recorded for getObject.
		super.add(objNew);
		if (objNew instanceof Item)
		{
			// Items keep the order in which they were added, and execute adds them in that order;
			// duplicates are not filtered.
			m_listOfItems.add(objNew);
		}
	}

	/**
	 * Adds the list of items to the appropriate (already existing) list of
	 * items.
	 * 
	 * @throws SetupPOSException
	 */
	public void execute() throws SetupPOSException
	{
		UIObject objUIObject = getObject();
		for (int iIndex = 0; iIndex < m_listOfItems.size(); ++iIndex)
		{
			objUIObject.add((Item) m_listOfItems.get(iIndex));
		}
		// A single refresh follows all the additions, and it still runs when the list is empty.
		objUIObject.refresh();
	}
    
    /**
     * Gets the unique identifier for the UIObject that may be associated with
     * the action.
     * 
     * @return A string containing the identifier of an UIObject
     * @see #m_strID
     */
    public String getUIObjectID()
    {
        return m_strID;
    }

    /**
     * Gets the list of items that will be added.
     * 
     * @return An ArrayList of Item objects is returned.
     * @see #m_listOfItems
     */
    public ArrayList getListAddedItems()
    {
        // The internal list itself is returned, so changes made by the caller alter what execute
        // adds.
        return m_listOfItems;
    }

}
