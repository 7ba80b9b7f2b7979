/*
 * Parameter passed to function calls. setAttributes reads a type (id, const or xmlItem) and a
 * value, and add keeps the UIParent used for lookups. Each accessor serves one type and throws
 * SetupPOSException for any other. getConst returns the raw value for const, and getUIObject
 * resolves the value as an id through the parent's ID manager. For xmlItem, getXMLItem returns the
 * value and getXMLItemValue returns the parent's property for that key. The id and xmlItem
 * accessors also need a UIParent to have been added.
 */
package com.epson.pos.SetupPOS.dynamic.data;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.UIParent;
import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.xml.sax.Attributes;

/**
 * <p>Title: Param.java</p>
 *
 * <p>Description: Used by functions to specify the input parameter value.</p>
 *
 *
 */
public class Param extends Data
{
	//-----------------------------------------------------------------
	// Constants.
	//-----------------------------------------------------------------
	public static final int PARAM_TYPE_ID = 0;
	/**
	 * Type stays -1 until set, and every typed accessor then throws.
	 */
	public static final int PARAM_TYPE_CONST = 1;
	public static final int PARAM_TYPE_XMLITEM = 2;
	//-----------------------------------------------------------------

	//-----------------------------------------------------------------
	// Member Variables.
	//-----------------------------------------------------------------
	private int m_iType = -1;
	/**
	 * Set only when a UIParent is added to this param itself.
	 */
	private UIParent m_objUIParent = null;
	//-----------------------------------------------------------------

	//-----------------------------------------------------------------
	// Member Functions.
	//-----------------------------------------------------------------
	public void add(Element a0Element)
	{
		super.add(a0Element);

		if (a0Element instanceof UIParent)
		{
			m_objUIParent = (UIParent) a0Element;
		}
	}

	public String getConst() throws SetupPOSException
	{
		if (m_strValue == null)
		{
			throw new SetupPOSException("Value is null.");
		}
		else
		{
			// A param typed id or xmlItem, or left untyped at -1, is rejected here.
			if (m_iType == PARAM_TYPE_CONST)
			{
				return m_strValue;
			}
			else
			{
				throw new SetupPOSException("Invalid parameter request.");
			}
		}
	}

	public int getType()
	{
		return m_iType;
	}

	public UIObject getUIObject() throws SetupPOSException
	{
		if (m_objUIParent == null)
		{
			throw new SetupPOSException("UIParent is null.");
		}
		else if (m_strValue == null)
		{
			throw new SetupPOSException("Value is null.");
		}
		else
		{
			if (m_iType == PARAM_TYPE_ID)
			{
				// Uses the same ID manager lookup that actions use in getObject.
				return m_objUIParent.getIDManager().getUIObject(m_strValue);
			}
			else
			{
				throw new SetupPOSException("Invalid parameter request.");
			}
		}
	}

	public UIParent getUIParent()
	{
		return m_objUIParent;
	}

	public String getXMLItem() throws SetupPOSException
	{
		// A parent is required here even though only the stored value is returned.
		if (m_objUIParent == null)
		{
			throw new SetupPOSException("UIParent is null.");
		}
		else if (m_strValue == null)
		{
			throw new SetupPOSException("Value is null.");
		}
		else
		{
			if (m_iType == PARAM_TYPE_XMLITEM)
			{
				return m_strValue;
			}
			else
			{
				throw new SetupPOSException("Invalid parameter request.");
			}
		}
	}

	public String getXMLItemValue() throws SetupPOSException
	{
		if (m_objUIParent == null)
		{
			throw new SetupPOSException("UIParent is null.");
		}
		else if (m_strValue == null)
		{
			throw new SetupPOSException("Value is null.");
		}
		else
		{
			if (m_iType == PARAM_TYPE_XMLITEM)
			{
				// Uses the value as a property key on the parent, so getXMLItem gives the key and
				// this method gives the property stored under it.
				return m_objUIParent.getProperty(m_strValue);
			}
			else
			{
				throw new SetupPOSException("Invalid parameter request.");
			}
		}
	}

	public void setAttributes(Attributes a0Attributes)
		throws SetupPOSException
	{
		super.setAttributes(a0Attributes);

		String strValue = a0Attributes.getValue("type");

		if (strValue != null)
		{
			// Matching is exact, so "ID" or "Const" fall to the error branch.
			if (strValue.equals("id"))
			{
				m_iType = PARAM_TYPE_ID;
			}
			else if (strValue.equals("const"))
			{
				m_iType = PARAM_TYPE_CONST;
			}
			else if (strValue.equals("xmlItem"))
			{
				m_iType = PARAM_TYPE_XMLITEM;
			}
			else
			{
				// Resets the type before throwing, so a valid type from an earlier call does not
				// survive a bad attribute.
				m_iType = -1;

				throw new SetupPOSException("Invalid param type found - " +
					strValue);
			}
		}

		// Type is parsed before value, so an invalid type throws and this call never reads value.
		strValue = a0Attributes.getValue("value");

		if (strValue != null)
		{
			m_strValue = strValue;
		}
	}

	public void setType(int a0Type)
	{
		// Only the three constants are accepted; any other number is logged and stores -1, which
		// makes every typed accessor throw.
		switch (a0Type)
		{
			case PARAM_TYPE_ID:
			case PARAM_TYPE_CONST:
			case PARAM_TYPE_XMLITEM:
				m_iType = a0Type;
				break;
			default:
				Log.warn("Not Supported - " + a0Type);
				m_iType = -1;
				break;
		}
	}

	public String toString()
	{
		String strTemp = "";

		switch (m_iType)
		{
			case PARAM_TYPE_ID:
				strTemp = "id";
				break;
			case PARAM_TYPE_CONST:
				strTemp = "const";
				break;
			case PARAM_TYPE_XMLITEM:
				strTemp = "xmlItem";
				break;
			default:
				// Untyped params print as -1.
				strTemp = Integer.toString(-1);
				break;
		}

		return "Param(" + "Value=" + m_strValue + ", type=" + strTemp + ")";
	}
	//-----------------------------------------------------------------
}
