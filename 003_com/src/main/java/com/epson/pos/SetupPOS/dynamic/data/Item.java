/*
 * One selectable entry parsed from XML. setAttributes reads its value and type, and add collects
 * Action children and keeps the DataLabel that LocaleComparator ranks closest. onEntry and onExit
 * run the collected actions whose trigger type matches, in the order they were added. Failures are
 * logged and skipped so that the remaining actions still run. Two items are equal when their value
 * strings are equal.
 */
package com.epson.pos.SetupPOS.dynamic.data;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.action.Action;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.Attributes;

/**
 * <p>Title: Item.java</p>
 *
 * <p>Description: A single line item. Note that multiple labels and tooltips
 * can be added to the same item for all languages.</p>
 *
 *
 */
public class Item extends Data
{
	//-----------------------------------------------------------------
	// Constants.
	//-----------------------------------------------------------------
	public static final int ITEM_TYPE_CHOICE = 0;
	/**
	 * Item kinds set from the "type" attribute; choice is the default.
	 */
	public static final int ITEM_TYPE_CHECK = 1;
	public static final int ITEM_TYPE_UNCHECK = 2;
	//-----------------------------------------------------------------

	//-----------------------------------------------------------------
	// Member Variables.
	//-----------------------------------------------------------------
	private int m_iType = ITEM_TYPE_CHOICE;
	/**
	 * Actions in the order they were added; each carries its own trigger type.
	 */
	private final ArrayList m_listOfActions = new ArrayList();
	/**
	 * Best label so far; null until a DataLabel is added.
	 */
	private DataLabel m_objLabel = null;
	//-----------------------------------------------------------------

	//-----------------------------------------------------------------
	// Member Functions.
	//-----------------------------------------------------------------
	public void add(Element a0Element)
	{
		super.add(a0Element);

		if (a0Element instanceof Action)
		{
			m_listOfActions.add(a0Element);
		}
		else if (a0Element instanceof DataLabel)
		{
			// closerLocale keeps the new label when nothing is stored yet or when the comparator
			// ranks it lower, and otherwise keeps the stored one, so ties keep the earlier label.
			m_objLabel = (DataLabel) ((DataLabel) a0Element).closerLocale(m_objLabel);
		}
	}

	public boolean equals(Object a0Object)
	{
		if (a0Object instanceof Item)
		{
			// Only the value strings are compared; type, label and actions are ignored.
			return m_strValue.equals(((Item) a0Object).getValue());
		}
		else
		{
			return false;
		}
	}

	public String getLabel()
	{
		if (m_objLabel == null)
		{
			// With no label added, this yields the empty string, not null.
			return "";
		}
		else
		{
			return m_objLabel.getValue();
		}
	}

	public ArrayList getListOfActions()
	{
		return m_listOfActions;
	}

	public int getType()
	{
		return m_iType;
	}

	private void onAction(int a0Type)
	{
		for (Iterator i = m_listOfActions.iterator(); i.hasNext();)
		{
			Action objTAction = (Action) i.next();

			try
			{
				//
				// See if there is an action that should be executed...
				//
				if (objTAction.getType() == a0Type)
				{
					// Only onEntry and onExit call onAction, so onChange actions never run here,
					// and an action with no type (-1) never matches.
					objTAction.execute();
				}
			}
			catch (Exception e)
			{
				// Any exception, including runtime ones, is logged with the action's toString and
				// the loop goes on to the next action.
				Log.warn(objTAction + " -> " + e.getMessage());
			}
		}
	}

	public void onEntry()
	{
		onAction(Action.ACTION_ON_ENTRY);
	}

	public void onExit()
	{
		onAction(Action.ACTION_ON_EXIT);
	}

	public void setAttributes(Attributes a0Attributes)
		throws SetupPOSException
	{
		super.setAttributes(a0Attributes);

		String strValue = a0Attributes.getValue("value");

		if (strValue != null)
		{
			m_strValue = strValue;
		}

		strValue = a0Attributes.getValue("type");

		if (strValue != null)
		{
			// An unknown type string is ignored and the previous type stays, which is choice by
			// default.
			if (strValue.equals("choice"))
			{
				m_iType = ITEM_TYPE_CHOICE;
			}
			else if (strValue.equals("check"))
			{
				m_iType = ITEM_TYPE_CHECK;
			}
			else if (strValue.equals("uncheck"))
			{
				m_iType = ITEM_TYPE_UNCHECK;
			}
		}
	}

	protected void setLabel(DataLabel a0DataLabel)
	{
		// Applies the same closest-locale rule as add; a null argument throws NullPointerException
		// on the call.
		m_objLabel = (DataLabel) a0DataLabel.closerLocale(m_objLabel);
	}

	public String toString()
	{
		String strCls = getClass().getName();

		strCls = strCls.substring(strCls.lastIndexOf('.') + 1);

		// Label is empty when no DataLabel was added.
		return "Item(" + strCls + ", Label=" + getLabel() + " , " + "Value=" +
			getValue() + ")";
	}
	//-----------------------------------------------------------------
}
