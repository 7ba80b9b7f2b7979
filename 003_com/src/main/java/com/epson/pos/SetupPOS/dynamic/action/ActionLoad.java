package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.DynamicUIParser;
import com.epson.pos.SetupPOS.dynamic.events.PageEvent;
import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.prop.SetupPOSProps;
import com.epson.pos.SetupPOS.util.JarHelper;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * <p>Title: ActionLoad.java</p>
 *
 * <p>Description: Used to load a new page into the UI.</p>
 *
 *
 */
public class ActionLoad extends Action
{
	//-----------------------------------------------------------------
	// Member Variables.
	//-----------------------------------------------------------------
	// 0 = before, 1 = after.
	private int m_iLocation = 1;
	private String m_strFileName = "";
	//-----------------------------------------------------------------

	//-----------------------------------------------------------------
	// Member Functions.
	//-----------------------------------------------------------------
	public void execute() throws SetupPOSException
	{
		SetupPOSProps objProps = SetupPOSProps.getInstance();
		JarHelper objJar = null;
		InputStream is = null;

		try
		{
			// The jar helper and the props are handed back in the finally block, even when parsing
			// throws.
			objJar = objProps.getJarHelper("Location.SetupXML");
			is = objJar.getEntryInputStream("SetupXML/" + m_strFileName);

			DynamicUIParser.parse(is, m_objUIParent);

			//
			// If this load came from an action on an item then we need to bump
			// this page so that it is after the one containing the item.
			//
			int i = m_objUIParent.getChildren().size() - 1;

			// With an id, the new page is moved next to the page that holds that object. For
			// example, children [A,B,C,New] with the object at 1 and "after" give i=2, and the
			// result is [A,B,New,C].
			if (m_strID.length() > 0)
			{
				ArrayList listOfChildren = m_objUIParent.getChildren();

				if (listOfChildren.size() > 1)
				{
					// If the object is not a direct child, i becomes -1, nothing moves, and the
					// page event reports -1.
					i = listOfChildren.indexOf(getObject());

					//
					// Check if item id not found.
					//
					if (i != -1)
					{
						if (m_iLocation == 1)
						{
							i++;
						}

						//
						// If new page index is already the last one then no
						// moving is required.
						//
						if (i < listOfChildren.size() - 1)
						{
							UIObject tempUIObject = (UIObject)
								listOfChildren.get(listOfChildren.size() - 1);

							listOfChildren.remove(tempUIObject);
							listOfChildren.add(i, tempUIObject);
						}
					}
				}
			}

			PageEvent objPage = new PageEvent(m_objUIParent);

			// Page loaded event.
			objPage.setEvent(0);
			objPage.setIndex(i);

			m_objUIParent.firePageEvent(objPage);
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException ioe)
				{
					Log.warn(ioe);
				}
			}

			if (objJar != null)
			{
				objProps.free(objJar);
			}

			// release runs even when no jar helper was obtained.
			objProps.release();
		}
	}

	public void setAttributes(Attributes a0Attributes)
		throws SetupPOSException
	{
		super.setAttributes(a0Attributes);

		String strValue = null;

		strValue = a0Attributes.getValue("location");

		// An unknown location is only logged and keeps the earlier setting, which defaults to 1
		// (after).
		if (strValue != null)
		{
			if (strValue.equals("before"))
			{
				m_iLocation = 0;
			}
			else if (strValue.equals("after"))
			{
				m_iLocation = 1;
			}
			else
			{
				//
				// Invalid location value.
				//
				Log.warn("Invalid location value. Using LOCATION_AFTER as " +
						"default.");
			}
		}

		strValue = a0Attributes.getValue("value");

		if (strValue != null)
		{
			// A blank value is only logged and keeps the earlier file name, which defaults to
			// empty.
			if (strValue.trim().length() == 0)
			{
				//
				// Invalid value.
				//
				Log.warn("Invalid file name.");
			}
			else
			{
				m_strFileName = strValue;
			}
		}
	}
	//-----------------------------------------------------------------
}
