package com.epson.pos.SetupPOS.dynamic.data;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.UIParent;
import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.xml.sax.Attributes;

/**
 * This class represents the param tag within our XML file. Some parameters
 * will be id references, some strings defined in the XML file and some
 * references to XML items.
 *
 */
public class Param extends Data
{
    /**
     * Constant which is used to represent the fact that the parameter is a
     * reference to an ID within the XML file.
     */
    static public final int PARAM_TYPE_ID = 0;

    /**
     * Constant which represents a true constant (hard-coded) value for this
     * parameter.
     */
    static public final int PARAM_TYPE_CONST = 1;

    /**
     * Constant which will be used to represent an XML Item value. The type
     * attribute of the param tag must be set to this to enable XMLItems.
     */
    static public final int PARAM_TYPE_XMLITEM = 2;

    /**
     * Initially, we set the parameter type to -1 to indicate that
     * the type has not yet been determined.
     */
    private int m_iType = -1;

    /**
     * We may need a UIParent reference within this object to retrieve some
     * objects or references (such as XMLItem, UIObjects via ID). This object
     * is initially set to null and is set when a UIParent is added.
     */
    private UIParent m_objUIParent = null;

    /**
     * A later UIParent replaces an earlier one. Elements of any other type are ignored beyond the
     * parent's add.
     */
    public void add(Element objNew)
    {
        super.add(objNew);

        if(objNew instanceof UIParent)
            m_objUIParent = (UIParent)objNew;
    }

    /**
     * Simple convenience function to return the constant associated with this
     * type of parameter.
     * @return String the value of a const type parameter.
     * @throws SetupPOSException if any errors occur while processing
     * retrieving the parameter.
     */
    public String getConst() throws SetupPOSException
    {
        // The value starts as an empty string and is only overwritten with non-null attribute
        // values, so an empty value passes this check.
        if(this.m_strValue == null)
            throw new SetupPOSException("Value is null.");

        // A param that never received a valid type stays at -1, and every typed getter rejects it.
        if(m_iType == PARAM_TYPE_CONST)
            return this.m_strValue;
        else
            throw new SetupPOSException("Invalid parameter request.");
    }

    /**
     * The getter method to return the type of the parameter.
     * @return int the type of this parameter; id, const, xmlItem etc.
     */
    public int getType()
    {
        return m_iType;
    }

    /**
     * The method to obtain the reference of a UIObject within the xml
     * document by the ID held in this parameter.
     * @return UIObject the reference to the UI Object which this param id is referencing.
     * @throws SetupPOSException if any errors are triggered while processing this tag.
     */
    public UIObject getUIObject() throws SetupPOSException
    {
        // Checks run in a fixed order: UIParent, then value, then type. A param with no UIParent
        // therefore reports that error even when its type is also wrong.
        if(this.m_objUIParent == null)
            throw new SetupPOSException("UIParent is null.");

        if(this.m_strValue == null)
            throw new SetupPOSException("Value is null.");

        if(m_iType == PARAM_TYPE_ID)
        {
            // The ID lookup result is returned as is. This method does not check it for null.
            return this.m_objUIParent.getIDManager().getUIObject(this.m_strValue);
        }
        else
        {
            throw new SetupPOSException("Invalid parameter request.");
        }
    }

    /**
     * Get the UIParent reference for the position where this parameter exists
     * (it should exist under something which is under a UIParent within the
     * xml).
     * @return UIParent a reference to the UIParent object.
     */
    public UIParent getUIParent()
    {
        return this.m_objUIParent;
    }

    /**
     * Returns the name of the XML item referenced by this parameter.
     * @return String the name of the XML item.
     * @throws SetupPOSException if there is no UIParent, no value, or this is not an xmlItem parameter.
     */
    public String getXMLItem() throws SetupPOSException
    {
        // A UIParent is required here even though only the stored name is returned.
        if(this.m_objUIParent == null)
            throw new SetupPOSException("UIParent is null.");

        if(this.m_strValue == null)
            throw new SetupPOSException("Value is null.");

        if(m_iType == PARAM_TYPE_XMLITEM)
        {
            return this.m_strValue;
        }
        else
        {
            throw new SetupPOSException("Invalid parameter request.");
        }
    }

    /**
     * Returns the value of the property named by this xmlItem parameter, as
     * held by the UIParent.
     * @return String representing the value of the property.
     * @throws SetupPOSException if any errors occur while processing retrieval of the property.
     */
    public String getXMLItemValue() throws SetupPOSException
    {
        if(this.m_objUIParent == null)
            throw new SetupPOSException("UIParent is null.");

        if(this.m_strValue == null)
            throw new SetupPOSException("Value is null.");

        if(m_iType == PARAM_TYPE_XMLITEM)
        {
            // The stored value is used as the property name, and the property's current value
            // comes from the UIParent.
            return this.m_objUIParent.getProperty(this.m_strValue);
        }
        else
        {
            throw new SetupPOSException("Invalid parameter request.");
        }
    }

    /**
     * All SetupPOSObject objects must implement this method to retrieve their
     * attributes. We will always compare the type value with the ones we have
     * defined as constants above.
     * @param objAttributes a SAX-like attributes object containing this object's (probably DOM-like) attributes.
     * @throws SetupPOSException if the type attribute holds an unknown value.
     */
    public void setAttributes(Attributes objAttributes) throws SetupPOSException
    {
        super.setAttributes(objAttributes);

        // The type is parsed before the value. An invalid type throws before the value line below
        // is reached, but Data.setAttributes has already stored the value by then.
        String strType = objAttributes.getValue("type");

        if(strType != null)
        {
            if(strType.equals("id"))
            {
                m_iType = PARAM_TYPE_ID;
            }
            else if(strType.equals("const"))
            {
                m_iType = PARAM_TYPE_CONST;
            }
            else if(strType.equals("xmlItem"))
            {
                m_iType = PARAM_TYPE_XMLITEM;
            }
            else
            {
                // Resetting to -1 before throwing leaves the param untyped, so every typed getter
                // rejects it afterwards.
                m_iType = -1;
                throw new SetupPOSException("Invalid param type found - " + strType);
            }
        }

        String strValue = objAttributes.getValue("value");

        if(strValue != null)
            m_strValue = strValue;
    }

    /**
     * The setter method to explicitly set the type of the parameter.
     * @param iType the value of the type attribute from the xml document - id, const etc.
     */
    public void setType(int iType)
    {
        // An unsupported type is logged and replaces any earlier valid type with -1, rather than
        // keeping the earlier one.
        switch(iType)
        {
            case Param.PARAM_TYPE_ID:
            case Param.PARAM_TYPE_CONST:
            case Param.PARAM_TYPE_XMLITEM:
            {
                m_iType = iType;
                break;
            }
            default:
            {
                Log.warn("Not Supported - " + iType);
                m_iType = -1;
            }
        }
    }

    /**
     * Overrides base Objects toString() method.
     * @return String containing information about this object, including this object's member variable values.
     */
    public String toString()
    {
        String strType = "";

        // The unset marker -1 and any other unexpected value both print as "-1".
        switch(m_iType)
        {
            case -1:
            {
                strType = Integer.toString(-1);
                break;
            }
            case Param.PARAM_TYPE_ID:
            {
                strType = "id";
                break;
            }
            case Param.PARAM_TYPE_CONST:
            {
                strType = "const";
                break;
            }
            case Param.PARAM_TYPE_XMLITEM:
            {
                strType = "xmlItem";
                break;
            }
            default:
            {
                strType = Integer.toString(-1);
            }
        }

    // Example output: "Param(Value=btnOk, type=id)".
    return "Param(Value="+m_strValue + ", type="+strType+")";
    }
}
