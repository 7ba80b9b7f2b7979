package com.epson.pos.SetupPOS.dynamic.data;

import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.xml.sax.Attributes;

/**
 * <p>Title: DataLabel.java</p>
 *
 * <p>Description: Used with Item, note that multiple DataLabels can be added
 * to the same Item for all languages. This DataLabel class derives from
 * DataToolTip as it has the exact same functionality and makes the code simpler.</p>
 *
 *
 */
public class DataLabel extends DataToolTip
{
	//-----------------------------------------------------------------
	// Constants.
	//-----------------------------------------------------------------
	public static final int LABEL_LEFT = 0;
	public static final int LABEL_RIGHT = 1;
	//-----------------------------------------------------------------

	//-----------------------------------------------------------------
	// Member Variables.
	//-----------------------------------------------------------------
	private int m_iLocation = LABEL_LEFT;
	//-----------------------------------------------------------------

	//-----------------------------------------------------------------
	// Member Functions.
	//-----------------------------------------------------------------
	public int getLocation()
	{
		return m_iLocation;
	}

	public void setAttributes(Attributes a0Attributes)
		throws SetupPOSException
	{
		// The superclasses read value and lang before location is read here.
		super.setAttributes(a0Attributes);

		String strValue = a0Attributes.getValue("location");

		if (strValue != null)
		{
			// Unknown values are only logged and keep the current location, which is LABEL_LEFT
			// unless set before.
			if (strValue.equals("left"))
			{
				setLocation(LABEL_LEFT);
			}
			else if (strValue.equals("right"))
			{
				setLocation(LABEL_RIGHT);
			}
			else
			{
				Log.warn(
					"Invalid location value for label. Using LABEL_LEFT " +
					"as default.");
			}
		}
	}

	/**
	 * There is no range check. Any int is stored, although only LABEL_LEFT and LABEL_RIGHT are
	 * named.
	 */
	public void setLocation(int a0Location)
	{
		m_iLocation = a0Location;
	}
	//-----------------------------------------------------------------
}
