package com.epson.pos.SetupPOS.dynamic.data;

import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.xml.sax.Attributes;

/** 
 * <p>This Object holds the label that will be used for an item.  The label is only used if the 
 *    Item is involved in a UI Containers, other than that this object is never used.
 * </p>
 */
public class DataLabel extends DataToolTip {

    /**
     * Constants for Location
     */
    public static final int LABEL_LEFT = 0;
    public static final int LABEL_RIGHT = 1;

    /*
     * Local Variables
     */
    private int m_iLocation = LABEL_LEFT;

    /**
     * Get the method of display for the Label.
     */
    public int getLocation() { return m_iLocation; }

    /**
     * Set the Attributes of this Object.
     */
    public void setAttributes(Attributes objAttributes) throws SetupPOSException {
        // The parent reads value and lang first, so a label can be ranked by locale exactly like a
        // tooltip.
        super.setAttributes(objAttributes);

        String strLocation;
        strLocation = objAttributes.getValue("location");

        if (strLocation != null) {
            // Matching is case-sensitive; any other string, such as "Left", only logs a warning
            // and keeps the current location, LABEL_LEFT unless setLocation changed it.
            if (strLocation.equals("left"))
                setLocation(LABEL_LEFT);
            else if (strLocation.equals("right") )
                setLocation(LABEL_RIGHT);
            else
                Log.warn("Invalid location value for label. Using LABEL_LEFT as default.");
        }
    }

    /**
     * set the Location of the Label
     */
    public void setLocation(int iValue) { m_iLocation = iValue; }
}
