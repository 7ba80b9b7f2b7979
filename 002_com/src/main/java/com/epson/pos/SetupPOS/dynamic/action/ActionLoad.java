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
 * Loads an XML file to the specific page. This requires that a file name is
 * specified and the appropriate file is available in the SetupXML directory of
 * the jar.
 */
public class ActionLoad extends Action
{
    /**
     * When the additional contents are added, the requirement may be to add it
     * before (0) or after (1) certain items. This defines the required position.
     * 
     */
    private int m_iLocation = 1;
    /**
     * The file name for the additional contents
     */
    private String m_strFileName = "";

    /**
     * Execute the load action.
     */
    public void execute() throws SetupPOSException
    {
        SetupPOSProps props = SetupPOSProps.getInstance();
        JarHelper objJarHelper = null;
        InputStream objInputStream = null;
        try
        {
            // The jar helper comes from the shared properties and is handed back with free in the
            // finally block, but only if this call succeeded.
            objJarHelper = props.getJarHelper("Location.SetupXML");
            // The path is relative to the SetupXML folder of that jar; the name stays empty if the
            // "value" attribute was missing or blank.
            objInputStream = objJarHelper.getEntryInputStream("SetupXML/" + m_strFileName);
            // The code below treats the last child of the parent after parsing as the one just
            // loaded.
            DynamicUIParser.parse(objInputStream, m_objUIParent); // Build the
                                                                  // UIObject
                                                                  // structure.
            int iChildToDisplay = m_objUIParent.getChildren().size() - 1;
            // Without an ID, the loaded child stays last and that index is reported to listeners.
            if (m_strID.length() > 0) // A UIComponents ID was defined implying
                                      // location needed.
            {
                ArrayList listOfChildren = m_objUIParent.getChildren();
                if (listOfChildren.size() > 1) // If there is > 1 Child, the
                                               // LOAD command makes sense.
                {
                    // The anchor object found by ID decides where the loaded child is placed.
                    iChildToDisplay = listOfChildren.indexOf(getObject());
                    if (iChildToDisplay != -1)
                    {
                        // For example, with the anchor at index 1, "after" gives target 2 and
                        // "before" gives 1, which pushes the anchor down by one.
                        if (m_iLocation == 1) // after
                        {
                            ++iChildToDisplay;
                        }
                        // If the target is already the last index, the child is in place and
                        // nothing moves. With 4 children, an anchor at 2 and "after", the target
                        // is 3, so there is no move.
                        if (iChildToDisplay < (listOfChildren.size() - 1))
                        {
                            // Move last object to specified location.
                            UIObject objNewUIObject = (UIObject) listOfChildren
                                    .get(listOfChildren.size() - 1);
                            // Removing first shortens the list by one; the insert index stays in
                            // range because it was below size - 1.
                            listOfChildren.remove(objNewUIObject);
                            listOfChildren.add(iChildToDisplay, objNewUIObject);
                        }
                    }
                }
            }

            // Notify the listeners of the inserted page.
            PageEvent pageEvent = new PageEvent(m_objUIParent);
            // Event code 0 marks an insertion, whereas ActionUnload uses 1 for a removal.
            pageEvent.setEvent(0);
            pageEvent.setIndex(iChildToDisplay);
            m_objUIParent.firePageEvent(pageEvent);
        }
        finally
        {
            // A failed close is only logged, so it cannot replace an exception already thrown in
            // the try block.
            if(objInputStream != null)
            {
                try
                {
                    objInputStream.close();
                }
                catch(IOException ioe)
                {
                    Log.warn(ioe);
                }
            }
            if(objJarHelper != null)
            {
                props.free(objJarHelper);
            }
            // release runs on every path, including failures before the jar helper was obtained.
            props.release();
        }
    }

    /**
     * Sets the attributes related to the location, type, ID and the file to
     * load.
     * 
     * @param objAttributes
     *            The attributes.
     * 
     * @throws SetupPOSException
     *             An exception is thrown if the attributes cannot be set. The
     *             exception indicates the cause.
     */
    public void setAttributes(Attributes objAttributes) throws SetupPOSException
    {
        super.setAttributes(objAttributes); // Let parent do the common
                                            // settings.
        String location = objAttributes.getValue("location"); // Check
                                                              // attributes
                                                              // relevant to
                                                              // the action
        if (location != null)
        {
            // The match is exact and case sensitive; any other value is logged, and the current
            // location, "after" by default, is kept.
            if (location.equals("before"))
            {
                m_iLocation = 0;
            }
            else if (location.equals("after"))
            {
                m_iLocation = 1;
            }
            else
            {
                Log
                        .warn("Invalid location value. Using LOCATION_AFTER as default.");
            }
        }

        String strFileName = objAttributes.getValue("value");
        if (strFileName != null)
        {
            // A blank name is logged and ignored, which leaves any earlier file name in place.
            if (strFileName.trim().length() == 0)
            {
                Log.warn("Invalid file name.");
            }
            else
            {
                m_strFileName = strFileName;
            }
        }
    }
}
