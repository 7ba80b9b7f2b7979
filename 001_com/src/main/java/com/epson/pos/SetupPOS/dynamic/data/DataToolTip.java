package com.epson.pos.SetupPOS.dynamic.data;

import com.epson.pos.SetupPOS.util.LocaleComparator;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.xml.sax.Attributes;

/**
 * This class represents a tooltip tag within our XML document. The tooltip
 * tag has a language attribute in addition to its value.
 *
 */
public class DataToolTip extends Data
{
    /**
     * Used to store the real value of the language attribute. Initially set
     * to the empty string. This will change at run time in the
     * setAttributes() method.
     */
    private String m_strLang = "";

    /**
     * Used when more than one tooltip for the same data item is added to this
     * item via the add() method from Element. We will check which of the two
     * is more to our liking and discard the less optimal of the two found.
     * @param objToolTip a DataToolTip object which needs to be compared with this object.
     * @return One of the two objects (this, or the one passed in parameter); this object if the parameter is null.
     */
    public DataToolTip closerLocale(DataToolTip objToolTip)
    {
        // nothing to compare against
        if(objToolTip == null)
        {
            return this;
        }

        // A new comparator is created on each call, and the ordering it imposes on the two lang
        // strings decides which tooltip survives.
        LocaleComparator objComparator = new LocaleComparator();

        // this tooltip is kept only if its language compares lower than the other one
        if(objComparator.compare(getLang(),objToolTip.getLang())<0)
        {
            return this;
        }
        else
        {
            // A tie also lands here: when compare returns 0, the argument is returned rather than
            // this object, so among equal languages the one already held is kept.
            return objToolTip;
        }
    }

    /**
     * Simple getter method for the lang attribute.
     * @return String the value of the lang attribute.
     */
    protected String getLang()
    {
        return m_strLang;
    }

    /**
     * Extract the DOM-like attributes for this data item. Parameters are
     * treated as string values here.
     * @param objAttributes a SAX-like attributes object containing this object's (probably SAX-like) attributes.
     * @throws SetupPOSException this has been added to the signature to adhere to super's contract.
     */
    public void setAttributes(Attributes objAttributes) throws SetupPOSException
    {
        // The parent reads the value attribute first, so a tooltip ends up with both its text and
        // its language.
        super.setAttributes(objAttributes);

        // Without a lang attribute the language stays an empty string, and that empty string is
        // what closerLocale compares.
        String strLang = objAttributes.getValue("lang");

        if(strLang != null)
            m_strLang = strLang;
    }
}
