package com.epson.pos.SetupPOS.dynamic.data;

import com.epson.pos.SetupPOS.util.LocaleComparator;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.xml.sax.Attributes;

/**
 * <p>Title: DataToolTip.java</p>
 *
 * <p>Description: Can be used to provide a tooltip for an item. Note that
 * multiple tooltips can be added to the same Item for all languages.</p>
 *
 *
 */
public class DataToolTip extends Data
{
	//-----------------------------------------------------------------
	// Member Variables.
	//-----------------------------------------------------------------
	private String m_strLang = "";
	//-----------------------------------------------------------------

	//-----------------------------------------------------------------
	// Member Functions.
	//-----------------------------------------------------------------
	public DataToolTip closerLocale(DataToolTip a0DataToolTip)
	{
		// This picks one of two localized entries. With no other entry, this one is chosen.
		if (a0DataToolTip == null)
		{
			return this;
		}
		else
		{
			LocaleComparator objLC = new LocaleComparator();
			int iResult = objLC.compare(getLang(), a0DataToolTip.getLang());

			// Only a negative result keeps this entry. A tie returns the argument, so the entry
			// the caller already held stays.
			if (iResult < 0)
			{
				return this;
			}
			else // iResult is 0 or greater.
			{
				return a0DataToolTip;
			}
		}
	}

	protected String getLang()
	{
		return m_strLang;
	}

	public void setAttributes(Attributes a0Attributes)
		throws SetupPOSException
	{
		super.setAttributes(a0Attributes);

		String strValue = a0Attributes.getValue("lang");

		if (strValue != null)
		{
			m_strLang = strValue;
		}
	}
	//-----------------------------------------------------------------
}
