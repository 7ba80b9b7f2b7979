package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.xml.sax.Attributes;

/**
 * Set value of a particular UIObject.
 */
public class ActionSet extends Action
{
    /**
     * The value that is to be set to the UIObject.
     */
    private String m_strValue = "";

    /**
     * Sets the value to the UIObject identified by the ID.
     * 
     * @throws SetupPOSException
     */
    public void execute() throws SetupPOSException
    {
        UIObject objUIObject = getObject();
        // The value is passed as text; the empty default is used when the XML gave no "value".
        objUIObject.set(m_strValue);
    }
    
    /**
     * Sets the attributes related to the value to be set.
     * 
     * @throws SetupPOSException
     *             An exception is thrown if the attributes cannot be set. The
     *             exception indicates the cause.
     */
    public void setAttributes(Attributes objAttributes)
            throws SetupPOSException
    {
        // The common type and id are handled first; an unknown type throws before the value is
        // read.
        super.setAttributes(objAttributes);
        String strValue = objAttributes.getValue("value");
        if (strValue != null)
        {
            m_strValue = strValue;
        }
    }

}
