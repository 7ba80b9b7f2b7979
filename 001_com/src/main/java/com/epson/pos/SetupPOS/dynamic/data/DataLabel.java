package com.epson.pos.SetupPOS.dynamic.data;

import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.xml.sax.Attributes;

/**
 * This class is used to represent a label within the XML document. It is in
 * a separate class from the tooltip because the attributes used are
 * different. It inherits from the class DataToolTip to make implementation
 * easy.
 *
 */
public class DataLabel extends DataToolTip
{
    /**
     * Used as an alignment constant and is set to show the label to the left of
     * the other control items.
     */
    static public final int LABEL_LEFT = 0;

    /**
     * Same description as above but for the label to the right of the other
     * control items.
     */
    static public final int LABEL_RIGHT = 1;

    /**
     * Used to show the position of this object. This value is initially set
     * to the alignment constant LABEL_LEFT but will change (may or may not) in
     * the setAttributes() method depending on the XML document.
     */
    private int m_iLocation = LABEL_LEFT;

    /**
     * Simple getter method used to obtain the actual position attribute.
     * @return int the value of this data element's position attribute.
     */
    public int getLocation()
    {
        return m_iLocation;
    }

    /**
     * Extract the DOM-like attributes for this data item. Parameters are
     * treated as string values here.
     * @param objAttributes a SAX-like attributes object containing this object's (probably SAX-like) attributes.
     * @throws SetupPOSException this has been added to the signature to adhere to super's contract.
     */
    public void setAttributes(Attributes objAttributes) throws SetupPOSException
    {
        // The parent reads the value and lang attributes first, so a label carries those as well
        // as its location.
        super.setAttributes(objAttributes);

        String location = objAttributes.getValue("location");

        if(location!=null)
        {
            // Matching is case-sensitive, so "Left" is not recognised. An unrecognised value only
            // logs a warning and keeps the current location, which starts as LABEL_LEFT.
            if(location.equals("left"))
                setLocation(LABEL_LEFT);
            else if(location.equals("right"))
                setLocation(LABEL_RIGHT);
            else
                Log.warn("Invalid location value for label. Using LABEL_LEFT as default.");
        }
    }

    /**
     * The setter method for the position attribute.
     * @param iLocation the value of the real position attribute.
     */
    public void setLocation(int iLocation)
    {
        // No range check is made; any int is stored as the location.
        m_iLocation = iLocation;
    }
}
