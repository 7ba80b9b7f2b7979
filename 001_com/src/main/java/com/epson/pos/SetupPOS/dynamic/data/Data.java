package com.epson.pos.SetupPOS.dynamic.data;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.xml.sax.Attributes;

/**
 * This class represents a generic data item within our tree of objects.  
 * All the data items will inherit from this object in one form or another
 *
 */
public class Data implements Element
{
    /**
     * Contains the actual value of the item for this data object. This String
     * is initially set to a blank string but will change when setAttributes()
     * finds a value attribute for this item.
     */
    protected String m_strValue = "";

    /**
     * The getter method for this object's actual data value.
     * @return String the value of this data item represented as a String.
     */
    public String getValue()
    {
        return m_strValue;
    }

    /**
     * Extract the DOM-like attributes for this data item. This data item may
     * or may not have attributes, but none of these will be mandatory for
     * operation. Parameters are treated as string values here.
     * @param objAttributes a SAX-like attributes object containing this object's (probably DOM-like) attributes.
     * @throws SetupPOSException this has been added to the signature to adhere to super's contract.
     */
    public void setAttributes(Attributes objAttributes) throws SetupPOSException
    {
        String strValue = objAttributes.getValue("value");

        // A missing value attribute leaves the current value untouched, so the empty-string
        // default stays and no attribute read here can make the value null.
        if(strValue!=null)
            m_strValue = strValue;
    }

    /**
     * Overrides base Objects toString() method.
     * @return String containing a description of this data item.
     */
    public String toString()
    {
        String strClassName = getClass().getName();
        // Keeps only the simple class name, e.g. "com.epson.pos.SetupPOS.dynamic.data.Item"
        // becomes "Item"; a name without a dot gives lastIndexOf -1, so the substring starts at 0
        // and keeps the full name.
        strClassName = strClassName.substring(strClassName.lastIndexOf('.') + 1);

        return "Data("+strClassName+", DataValue="+m_strValue+")";
    }

    /**
     * A default implementation for classes which implement this interface.
     * @param objNew represents a new object which is to be added under this object.
     */
    public void add(Element objNew)
    {
    }
}
