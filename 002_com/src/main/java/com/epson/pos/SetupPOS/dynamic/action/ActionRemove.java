package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.xml.sax.Attributes;

/**
 * Removes an item from the selection list. This may be used with ComboBoxes and
 * Lists. The component is identified via its ID attribute and the item via
 * the value attribute.
 */
public class ActionRemove extends Action
{
    /**
     * The value of the item to be removed.
     */
    private String m_strValue = "";

    /**
     * Uses the ID to find the UIObject and removes the item given by the value
     * from it.
     * 
     * @throws SetupPOSException
     */
    public void execute() throws SetupPOSException
    {
        UIObject objUIObject = getObject();
        // The item is removed by its value string, not by index; the empty default is passed when
        // the XML gave no "value".
        objUIObject.remove(m_strValue);
    }

    /**
     * Sets the attributes related to the value of the item to remove.
     *  
     */
    public void setAttributes(Attributes objAttributes)
            throws SetupPOSException
    {
        // The common type and id are set first, and an unknown type throws before the value is
        // read.
        super.setAttributes(objAttributes);
        String strValue = objAttributes.getValue("value"); // Check attributes
                                                           // relevant to the
                                                           // action
        if (strValue != null)
        {
            // An absent "value" attribute keeps the empty default.
            m_strValue = strValue;
        }
    }
    
    /**
     * Gets the unique identifier for the UIObject that may be associated with
     * the action.
     * 
     * @return A string containing the identifier of an UIObject
     * @see #m_strID
     */
    public String getUIObjectID()
    {
        // Returns the inherited m_strID so code outside the action package can read which UIObject
        // is targeted.
        return m_strID;
    }
    
    /**
     * Gets the selection that will be (potentially) removed.
     * 
     * @return A String containing the item to remove from the list.
     * @see #m_strValue
     */
    public String getRemoveItem()
    {
        // This is the raw attribute text, or the empty string when none was given.
        return m_strValue;
    }
}
