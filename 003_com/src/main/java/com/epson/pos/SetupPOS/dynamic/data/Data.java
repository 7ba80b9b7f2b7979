/*
 * Base element for parsed data. It keeps the "value" attribute as a string, ignores child
 * elements, and prints as its short class name followed by the value.
 */
package com.epson.pos.SetupPOS.dynamic.data;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.xml.sax.Attributes;

/**
 * <p>Title: Data.java</p>
 *
 * <p>Description: All Data classes should extend this class.</p>
 *
 *
 */
public class Data implements Element
{
	//-----------------------------------------------------------------
	// Member Variables.
	//-----------------------------------------------------------------
	protected String m_strValue = "";
	//-----------------------------------------------------------------

	//-----------------------------------------------------------------
	// Member Functions.
	//-----------------------------------------------------------------
	public void add(Element a0Element)
	{
	}

	public String getValue()
	{
		return m_strValue;
	}

	public void setAttributes(Attributes a0Attributes)
		throws SetupPOSException
	{
		// A missing "value" attribute leaves the previous value, which starts as the empty string.
		String strValue = a0Attributes.getValue("value");

		if (strValue != null)
		{
			m_strValue = strValue;
		}
	}

	public String toString()
	{
		String strCls = getClass().getName();

		// Drops the package part of the class name, so a DataLabel prints as DataLabel.
		strCls = strCls.substring(strCls.lastIndexOf('.') + 1);

		return "Data(" + strCls + ", DataValue=" + m_strValue + ")";
	}
	//-----------------------------------------------------------------
}
