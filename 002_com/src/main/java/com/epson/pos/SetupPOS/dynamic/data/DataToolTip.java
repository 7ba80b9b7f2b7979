package com.epson.pos.SetupPOS.dynamic.data;

import com.epson.pos.SetupPOS.util.LocaleComparator;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.xml.sax.Attributes;

/** 
 * <p>This Object holds the ToolTip information for an object, this can contain multiple
 *    languages.  The ToolTip Object has the moniker DataToolTip, but this Object will also be
 *    used for the DataDescription defined in the XML, except the tag name will be changed.
 *    Effectively there is one object that can represent two tags.
 * </p>
 */
public class DataToolTip extends Data  {

    /*
     * Local Variables
     */
    private String m_strLang = "";


    /**
     * Get the Language for the ToolTip
     */
    protected String getLang() { return m_strLang; }


    /**
     * Compare this DataToolTip with another one and return the one whose
     * language is preferred by the LocaleComparator.  If the other one is
     * null, this one is returned.
     */
    public DataToolTip closerLocale(DataToolTip objCompareToolTip) {

        /*
         * Instantiate our return value, which is this object unless the other
         * one turns out to be closer.
         */
        DataToolTip objRetValue = this;

        // A null argument means there is no earlier candidate, e.g. the first label added to an
        // Item, so this object wins.
        if (objCompareToolTip == null)
            return objRetValue;

        // A tie (compare returning 0) returns the other object, so in Item.add the label already
        // held is kept over an equally ranked newcomer.
        LocaleComparator objLocale = new LocaleComparator();

        // Keep this one only if the comparator ranks its language before the other one
        if (objLocale.compare(getLang(), objCompareToolTip.getLang()) < 0)
            return this;
        else
            return objCompareToolTip;
    }

    /**
     * Set the Attributes of this Object.
     */
    public void setAttributes(Attributes objAttributes) throws SetupPOSException {
        /*
         * Call parent
         */
        super.setAttributes(objAttributes);

        String strLang;
        strLang = objAttributes.getValue("lang");

        // Without a "lang" attribute the language stays the empty string, so getLang never returns
        // null.
        if (strLang != null)
            m_strLang = strLang;
    }
}
