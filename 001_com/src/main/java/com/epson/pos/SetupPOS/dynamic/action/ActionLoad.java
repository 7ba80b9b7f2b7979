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
 * Performs an action to load a UIPage.
 *
 */
public class ActionLoad extends Action {
	/**
	 * Only "before" or "after" change this. Other values are logged and the default 1 stays.
	 */
	private int m_iLocation = 1; // location for the loaded page (0 = before, 1 = after)
	private String m_strFileName = ""; // location for file to load

	/**
	 * @see Action#execute()
	 */
	public void execute() throws SetupPOSException {
		// properties
		SetupPOSProps objSetupPOSProps = SetupPOSProps.getInstance();
		JarHelper objJarHelper = null;
		InputStream objInputStream = null;

		// The finally block closes the stream, frees the JarHelper and releases the properties
		// even when parsing throws.
		try {
			// retrieve SetupXML's JarHelper
			objJarHelper = objSetupPOSProps.getJarHelper("Location.SetupXML");

			// retrieve byte input stream
			objInputStream = objJarHelper.getEntryInputStream(
				"SetupXML/" + m_strFileName);

			// The code below treats the last child of m_objUIParent as the page just parsed.
			DynamicUIParser.parse(objInputStream, m_objUIParent);

			// retrieve page index associated with the referenced UIObject
			int iIndex = m_objUIParent.getChildren().size() - 1;

			// Without an id, the new page stays last and the event index is size - 1.
			if (m_strID.length() > 0) {
				ArrayList listOfChildren = m_objUIParent.getChildren();

				// With a single child the new page is the only page, so there is nothing to
				// reorder.
				if (listOfChildren.size() > 1) {
					iIndex = listOfChildren.indexOf(getObject());

					if (iIndex != -1) {
						// adjust index based on location
						if (m_iLocation == 1) {
							// "after" puts the page one slot past the referenced object; "before"
							// takes its slot.
							iIndex++;
						}

						// Children [A, B, C, N] with id B and "after": iIndex 2 < 3, so N moves to
						// give [A, B, N, C]. An index of size - 1 means N is already in place.
						if (iIndex < listOfChildren.size() - 1) {
							// move loaded page into location found
							UIObject objNewUIObject =
								(UIObject) listOfChildren.get(
									listOfChildren.size() - 1);

							// N is the last element, so removing it shifts no earlier index and
							// iIndex stays valid for the insert.
							listOfChildren.remove(objNewUIObject);
							listOfChildren.add(iIndex, objNewUIObject);
						}
					}
				}
			}

			// fire page load event
			PageEvent objPageEvent = new PageEvent(m_objUIParent);

			// 0 marks a load; ActionUnload fires the same event with 1.
			objPageEvent.setEvent(0);
			objPageEvent.setIndex(iIndex);
			m_objUIParent.firePageEvent(objPageEvent);
		}
		finally {
			// close
			if (objInputStream != null) {
				try {
					objInputStream.close();
				}
				catch (IOException e) {
					Log.warn(e);
				}
			}

			// return JarHelper
			if (objJarHelper != null) {
				// The JarHelper taken from the properties is handed back with free.
				objSetupPOSProps.free(objJarHelper);
			}

			// release properties
			objSetupPOSProps.release();
		}
	}

	/**
	 * @see Action#setAttributes(Attributes)
	 */
	public void setAttributes(Attributes objAttributes)
		throws SetupPOSException {
		super.setAttributes(objAttributes);

		// location
		String location = objAttributes.getValue("location");

		if (location != null) {
			if (location.equals("before")) {
				m_iLocation = 0;
			}
			else if (location.equals("after")) {
				m_iLocation = 1;
			}
			else {
				// Only a warning is logged; m_iLocation keeps its current value.
				Log.warn(
					"Invalid location value. Using LOCATION_AFTER as default."
						+ "");
			}
		}

		// value
		String strFileName = objAttributes.getValue("value");

		if (strFileName != null) {
			// Blank names are logged and ignored, leaving the previous name ("" by default).
			if (strFileName.trim().length() == 0) {
				Log.warn("Invalid file name.");
			}
			else {
				// valid file name
				m_strFileName = strFileName;
			}
		}
	}
}
