package com.epson.pos.SetupPOS.dynamic.data;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.UIParent;
import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.xml.sax.Attributes;

/** 
 * <p>This Object holds the Parameter information for an object.  This object may be used 
 *    in multiple places. However, the two most common will be as a child of Action and 
 *    Property.  This Object will only exist in that context. This Object also has a
 *    heirarchy of subclasses to accomodate additional attributes.
 * </p>
 */
public class Param extends Data {

    /**
     * Contants Param Type values
     */
    public static final int PARAM_TYPE_ID = 0;
    public static final int PARAM_TYPE_CONST = 1;
    public static final int PARAM_TYPE_XMLITEM = 2;

    /*
     * Local Variables
     */
    private int m_iType = -1;
    /**
     * Set only through add; until a UIParent child is added, getUIObject, getXMLItem and
     * getXMLItemValue all throw.
     */
    private UIParent m_objUIParent = null;


    /**
     * This function is used to set a childElement for the Element. A UIParent
     * child is kept as the reference root for this Parameter.
     * @param objElement Element object type to be added.
     */
    public void add(Element objElement) {

        super.add(objElement);

        /* If the added child is a UIParent, hold onto it for use when we need it. */
        if (objElement instanceof UIParent)
            m_objUIParent = (UIParent)objElement;
    }


    /**
     * Get the UIObject that has been referenced by this Parameter.
     */
    public UIObject getUIObject() throws SetupPOSException {

        // Checks run parent first, then value, then type, so a Param without a parent reports
        // "UIParent is null." even when its type is also wrong.
        if (m_objUIParent == null)
            throw new SetupPOSException("UIParent is null.");

        // Data starts the value as "" and setAttributes only stores non-null strings, so this
        // check matters only if a subclass stores null.
        if (m_strValue == null)
            throw new SetupPOSException("Value is null.");

        /*
         * Execute the proper routing based upon the Type; Only supporting ID at this time.
         */
        switch (m_iType) {
            // Only an "id" param resolves a UI object; its value is the key looked up in the
            // parent's ID manager.
            case PARAM_TYPE_ID: return m_objUIParent.getIDManager().getUIObject(m_strValue);
            // XMLITEM, CONST and an unset type of -1 all end in the same exception.
            case PARAM_TYPE_XMLITEM:
            case PARAM_TYPE_CONST:
            default: 
                throw new SetupPOSException("Invalid parameter request.");
        }
    }


    /**
     * Each Parameter contains a reference to a root Element.  This funciton will return
     * that reference.
     */
    public UIParent getUIParent() { return m_objUIParent; }



    /**
     * Get the String reference to the property, not the value of this property, but the
     * String reference to the property.
     */
    public String getXMLItem() throws SetupPOSException {
        /*
         * Qualify the input
         */
        if (m_objUIParent == null)
            throw new SetupPOSException("UIParent is null.");

        // A UIParent is required here even though only the stored string is returned.
        if (m_strValue == null)
            throw new SetupPOSException("Value is null.");

        /*
         * Execute the proper routing based upon the Type; Only supporting XMLItem at this time.
         */
        switch (m_iType) {
            // Returns the property name itself; getXMLItemValue returns the property's value
            // instead.
            case PARAM_TYPE_XMLITEM: return m_strValue;
            case PARAM_TYPE_CONST:
            case PARAM_TYPE_ID: 
            default: 
                throw new SetupPOSException("Invalid parameter request.");
        }
    }


    /**
     * Get the String value of the property that is referenced by this Parameter.
     */
    public String getXMLItemValue() throws SetupPOSException {
        /*
         * Qualify the input
         */
        if (m_objUIParent == null)
            throw new SetupPOSException("UIParent is null.");

        if (m_strValue == null)
            throw new SetupPOSException("Value is null.");

        /*
         * Execute the proper routing based upon the Type; Only supporting XMLItem at this time.
         */
        switch (m_iType) {
            // The stored value is passed as the property name to the parent.
            case PARAM_TYPE_XMLITEM: return m_objUIParent.getProperty(m_strValue);
            case PARAM_TYPE_CONST:
            case PARAM_TYPE_ID: 
            default: 
                throw new SetupPOSException("Invalid parameter request.");
        }
    }


    /**
     * Get the constant value of the Parameter.
     */
    public String getConst() throws SetupPOSException {

        // Unlike the other getters, a constant needs no UIParent.
        if (m_strValue == null)
            throw new SetupPOSException("Value is null.");

        /*
         * Execute the proper routing based upon the Type; Only supporting Const at this time.
         */
        switch (m_iType) {
            case PARAM_TYPE_CONST: return m_strValue;
            case PARAM_TYPE_XMLITEM:
            case PARAM_TYPE_ID: 
            default: 
                throw new SetupPOSException("Invalid parameter request.");
        }
    }


    /**
     * Get the type of Parameter that we are representing.
     */
    public int getType() { return m_iType; }


    /**
     * set the Value and Type for the Parameter.
     */
    public void setAttributes(Attributes objAttributes) throws SetupPOSException {

        /*
         * Call the parent version first
         */
        super.setAttributes(objAttributes);

        /*
         * Hold onto the param Type.
         */
        String strParamType;
        // A missing "type" attribute keeps the previous type, -1 on a fresh Param.
        strParamType = objAttributes.getValue("type");

        if (strParamType != null) {
            if (strParamType.equals("id") )
                m_iType = PARAM_TYPE_ID;
            else if (strParamType.equals("const") )
                m_iType = PARAM_TYPE_CONST;
            else if (strParamType.equals("xmlItem") )
                m_iType = PARAM_TYPE_XMLITEM;
            else {
                // Reset to -1 before throwing, so a failed parse leaves no earlier type behind and
                // the value attribute below is never read.
                m_iType = -1;
                throw new SetupPOSException("Invalid param type found - "+strParamType);
            }
        }

        /*
         * Hold onto the param Value.
         */
        String strValue;
        // Read after the type, so an invalid type aborts before any value is stored.
        strValue = objAttributes.getValue("value");

        if (strValue != null)
            m_strValue = strValue;
    }


    /**
     * Set the type of Parameter to be held. The type effects
     * the actual processing of the executed action.
     */
    public void setType(int iType) {
        // An unsupported value logs a warning and resets the type to -1 instead of keeping the old
        // type.
        switch (iType) {
            case PARAM_TYPE_ID:
            case PARAM_TYPE_CONST:
            case PARAM_TYPE_XMLITEM:
                m_iType = iType;
                break;
            default: Log.warn("Not Supported - " + iType);
                     m_iType = -1;
                     break;
        }
    }


    /**
     * return the this object in a string format.
     */
    public String toString(){
        /*
         * Get the Param Type
         */
        String strParamType = "";
        switch (m_iType) {
           case PARAM_TYPE_ID:       strParamType = "id"; break;
           case PARAM_TYPE_CONST:    strParamType = "const"; break;
           case PARAM_TYPE_XMLITEM:  strParamType = "xmlItem"; break;
           // Any unset or unknown type prints as "-1".
           default:                   strParamType = Integer.toString(-1); break;
        }

        String str = "Param(" +
                     "Value=" + m_strValue  +
                     ", "     +
                     "type="  +
                     strParamType +
                     ")";
        return str;
    }
}
