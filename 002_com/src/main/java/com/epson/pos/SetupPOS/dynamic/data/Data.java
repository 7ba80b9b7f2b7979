package com.epson.pos.SetupPOS.dynamic.data;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.xml.sax.Attributes;

/** 
 * <p>This object is a Element that holds specific Data information, such as Values.  Objects
 *    that are Data elements extend this base class.
 * </p>
 */
public class Data implements Element {
    /** Local Variables */
    protected String m_strValue ="";   //initialize so getValue is non-null from start

    /**
     * get the Value of the element
     */
    public String getValue() { return m_strValue; }

    /**
     * set the Attributes of the element
     */
    public void setAttributes(Attributes objAttributes) throws SetupPOSException {
        // An absent "value" attribute leaves the current value untouched, so getValue never turns
        // null here; subclasses that read the same attribute simply overwrite it again.
        String strValue = objAttributes.getValue("value");
        if (strValue != null)
            m_strValue = strValue;
    }

    /**
     * return the Element in a string format.  This is the base implementation, subclasses
     * will override this function with their version of the contents for the element.
     */
    public String toString(){
        String strClassName = getClass().getName();
        // Keeps only the simple class name, e.g. "a.b.DataLabel" becomes "DataLabel"; lastIndexOf
        // gives -1 for no dot, so +1 keeps the whole name.
        strClassName = strClassName.substring(strClassName.lastIndexOf('.')+1);

        String str = "Data(" +
                     strClassName +
                     ", DataValue="+m_strValue+")";
        return str;
    }
    
    /**
     * This function is used to add a childElement to the Element.  The base
     * class does nothing because Data objects do not have children elements.
     * This function is used to take advantage of recursion and polymorphism
     * in our ability to construct the model for this dialog/page.
     *
     * @param objElement Element object type to be added.
     */
    public void add(Element objElement) {}
}
