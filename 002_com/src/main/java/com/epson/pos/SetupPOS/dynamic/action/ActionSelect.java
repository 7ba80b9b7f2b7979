package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.xml.sax.Attributes;

/**
 * Selects an item in the list. This may be used with ComboBoxes and Lists.
 * The value is used for any selection action.
 */
public class ActionSelect extends Action
{
    /**
     * The value that is to be selected.
     */
    private String m_strValue = "";

    /**
     * Uses the ID to find the UIObject and selects the item given by the value
     * in it.
     * 
     * @throws SetupPOSException
     */
    public void execute() throws SetupPOSException
    {
        UIObject objUIObject = getObject();
        // The item is selected by its value string; the empty default is used when the XML gave no
        // "value".
        objUIObject.select(m_strValue);
    }

    /**
     * Sets the attributes related to the select value.
     * 
     * @param objAttributes
     *            The attributes to process and retrieve the required
     *            information about the select value.
     * @throws SetupPOSException
     *             An exception is thrown if the attributes cannot be set. The
     *             exception indicates the cause.
     */
    public void setAttributes(Attributes objAttributes)
            throws SetupPOSException
    {
        // The common type and id are handled first; an unknown type throws, so the value is never
        // read.
        super.setAttributes(objAttributes);
        String strValue = objAttributes.getValue("value");
        if (strValue != null)
        {
            m_strValue = strValue;
        }
    }
}
