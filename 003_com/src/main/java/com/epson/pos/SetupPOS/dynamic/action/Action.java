/*
 * Abstract base for actions parsed from setup XML. setAttributes maps the "type" attribute to one
 * of the three trigger constants and stores the "id" attribute, and add keeps any UIParent element
 * it is given. Subclasses implement execute and usually find their target through getObject, which
 * looks the stored id up in the parent's ID manager. A UIParent must therefore be added before
 * execute runs.
 */
package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.UIParent;
import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.xml.sax.Attributes;

/**
 * <p>Title: Action.java</p>
 *
 * <p>Description: All Action classes need to extend this class.</p>
 *
 *
 */
public abstract class Action implements Element
{
	//-----------------------------------------------------------------
	// Constants.
	//-----------------------------------------------------------------
	public static final int ACTION_ON_ENTRY = 0;
	public static final int ACTION_ON_CHANGE = 1;
	public static final int ACTION_ON_EXIT = 2;

	//-----------------------------------------------------------------
	// Member Variables.
	//-----------------------------------------------------------------
	private int m_iType = -1;
	/**
	 * Parent whose ID manager resolves m_strID; set only through add.
	 */
	protected UIParent m_objUIParent = null;
	/**
	 * Id of the target UI object; stays empty when the XML gives no "id" attribute.
	 */
	protected String m_strID = "";

	//-----------------------------------------------------------------
	// Member Functions.
	//-----------------------------------------------------------------
	public void add(Element a0Element)
	{
		// Only a UIParent is kept and other elements are ignored here; a later UIParent replaces
		// an earlier one.
		if (a0Element instanceof UIParent)
		{
			m_objUIParent = (UIParent) a0Element;
		}
	}

	public abstract void execute() throws SetupPOSException;

	protected UIObject getObject() throws SetupPOSException
	{
		// Fails with a clear message when add never received a UIParent, rather than dereferencing
		// null.
		if (m_objUIParent == null)
		{
			throw new SetupPOSException("UIParent is null.");
		}

		// With no "id" attribute the lookup is made with the empty string.
		return m_objUIParent.getIDManager().getUIObject(m_strID);
	}

	public int getType()
	{
		return m_iType;
	}

	public void setAttributes(Attributes a0Attributes)
		throws SetupPOSException
	{
		String strValue = null;

		strValue = a0Attributes.getValue("type");

		// A missing "type" attribute leaves m_iType at -1, which equals none of the trigger
		// constants that Item.onAction compares against.
		if (strValue != null)
		{
			if ("onEntry".equals(strValue))
			{
				m_iType = ACTION_ON_ENTRY;
			}
			else if ("onChange".equals(strValue))
			{
				m_iType = ACTION_ON_CHANGE;
			}
			else if ("onExit".equals(strValue))
			{
				m_iType = ACTION_ON_EXIT;
			}
			else
			{
				// Matching is exact and case sensitive, so "OnEntry" is rejected here.
				throw new SetupPOSException("Invalid action type found - " +
					strValue);
			}
		}

		strValue = a0Attributes.getValue("id");

		if (strValue != null)
		{
			m_strID = strValue;
		}
	}

	public String toString()
	{
		String strCls = getClass().getName();

		// Strips the package: for a.b.ActionSet this yields ActionSet; with no dot, lastIndexOf
		// gives -1 and the whole name is kept.
		strCls = strCls.substring(strCls.lastIndexOf('.') + 1);

		String strTemp = "";

		switch (m_iType)
		{
			case ACTION_ON_ENTRY:
				strTemp = "onEntry";
				break;
			case ACTION_ON_CHANGE:
				strTemp = "onChange";
				break;
			case ACTION_ON_EXIT:
				strTemp = "onExit";
				break;
			default:
				// Any type outside the three constants, including the unset -1, prints as -1.
				strTemp = Integer.toString(-1);
				break;
		}

		return "Action(" + strCls + ", Type=" + strTemp + ", ID=" + m_strID +
			")";
	}
	//-----------------------------------------------------------------
}
