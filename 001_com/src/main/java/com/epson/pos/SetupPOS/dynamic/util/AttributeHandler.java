/*
 * Turns a flat array of Param objects into attribute sets and applies each set to a UI object.
 * setAttribute scans for a Param of type 0 that yields a UIObject, then reads the name/value Param
 * pairs that follow it into an Attrib. It passes them to that object's setAttributes and then
 * calls refresh. Attrib is a small ordered, list-backed implementation of the SAX Attributes
 * interface, so the same setAttributes code can read these pairs.
 */
package com.epson.pos.SetupPOS.dynamic.util;

import com.epson.pos.SetupPOS.dynamic.data.Param;
import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class AttributeHandler {
    /**
     * Keeps name/value pairs in insertion order; set appends, so a repeated name adds a second
     * entry and lookups by name find the first one.
     */
    public class Attrib implements Attributes {
        private class Data {
            private String m_strName;
            private String m_strValue;

            protected Data(String strName, String strValue) {
                this.m_strName = strName;
                this.m_strValue = strValue;
            }

            protected String getName() {
                return m_strName;
            }

            protected String getValue() {
                return m_strValue;
            }
        }

        private ArrayList<Data> m_objData;

        public Attrib() {
            m_objData = new ArrayList<Data>();
        }

        public void set(String strName, String strValue) {
            m_objData.add(new Data(strName, strValue));
        }

        public int getLength() {
            return m_objData.size();
        }

        public String getQName(int index) {
            if (index >= 0 && index < m_objData.size()) {
                return m_objData.get(index).getName();
            }
            return null;
        }

        /**
         * Linear search by exact name; returns -1 when absent, which the by-index getters turn
         * into null.
         */
        public int getIndex(String qName) {
            for (int iIndex = 0; iIndex < m_objData.size(); iIndex++) {
                if (m_objData.get(iIndex).getName().equals(qName)) {
                    return iIndex;
                }
            }
            return -1;
        }

        public String getValue(int index) {
            if (index >= 0 && index < m_objData.size()) {
                return m_objData.get(index).getValue();
            }
            return null;
        }

        public String getType(String qName) {
            return null;
        }

        public String getType(int index) {
            return "";
        }

        public String getURI(int index) {
            return "";
        }

        public String getValue(String qName) {
            return getValue(getIndex(qName));
        }

        public String getLocalName(int index) {
            return getQName(index);
        }

        /**
         * Namespace URIs are ignored; every lookup goes by the local name alone, and getLocalName
         * returns the same string as getQName.
         */
        public int getIndex(String uri, String localName) {
            return getIndex(localName);
        }

        public String getType(String uri, String localName) {
            return getType(localName);
        }

        public String getValue(String uri, String localName) {
            return getValue(localName);
        }
    }

    public AttributeHandler() {
    }

    /**
     * Example: [UIObject A, const "min", const "3", const "max", xmlItem X] gives A min=3, and max
     * set to X's default property, or max left out if that property is null.
     */
    public void setAttribute(Param[] aobjParam) {

        String strName = null;
        String strValue = null;
        UIObject objUIObject = null;

        int iIndex = 0;

        // Each pass handles one UIObject followed by its pairs; fewer than three params means
        // nothing is done.
        while (iIndex < aobjParam.length - 2) {
            objUIObject = null;
            // loop until we find a Param with the type UIParent, i.e. the UIobject 
            while (iIndex < aobjParam.length - 2) {
                // Only indices below length-2 are checked, so a UIObject in either of the last two
                // slots is never picked, leaving room for at least one pair.
                if (aobjParam[iIndex].getType() == 0) {
                    try {
                        objUIObject = aobjParam[iIndex].getUIObject();

                        // uiobject found so move to next index
                        iIndex++;
                        break;

                    } catch (SetupPOSException e) {
                        // object not found, so continue checking
                    }
                }

                // A Param whose getUIObject throws is skipped like any non-UIObject entry.
                ++iIndex;
            }

            Attrib objAttrib = new Attrib();

            // Attribute pairs followed (strName - strValue)
            for (; iIndex < aobjParam.length - 1; iIndex += 2) {
                try {
                    strName = null;
                    // A non-const name ends this object's pairs without advancing, so the next
                    // outer pass starts scanning from that Param.
                    if (aobjParam[iIndex].getType() == 1) {
                        strName = aobjParam[iIndex].getConst();
                    } else {
                        // Not a const param, skip rest until a UIOBJECT occurs, i.e. a new instruction
                        break;
                    }

                    strValue = null;
                    if (aobjParam[iIndex + 1].getType() == 1) {
                        strValue = aobjParam[iIndex + 1].getConst();

                    } else if (aobjParam[iIndex + 1].getType() == 2) {
                        // Type 2 values are looked up as the default property of the XML item,
                        // through the Param's UIParent.
                        strValue =
                            aobjParam[iIndex + 1].getUIParent()
                                                 .getDefaultProperty(aobjParam[iIndex + 1].getXMLItem());

                        // A missing default property drops only this pair; the loop still steps
                        // past both of its Params.
                        if (strValue == null) {
                            // This case is not an error
                            continue;
                        }

                    } else {
                        // Leaves the index on the pair's name, so later pairs for this object are
                        // not read.
                        Log.warn("Unexpected Param Type, const or xmlItem expected "
                                 + "received " + aobjParam[iIndex + 1].getType());
                        // Don't continue - the item is no good
                        break;
                    }

                    // Add to attribute list 
                    objAttrib.set(strName, strValue);

                } catch (SetupPOSException e) {
                    // should never occur
                    Log.fatal("This should never occur - logic error " + e);
                    break;
                }
            }

            // apply attributes to the object
            if (objAttrib.getLength() > 0 && objUIObject != null) {
                // Applied only when an object was found and at least one pair survived; refresh
                // then shows the values in the control.
                try {
                    objUIObject.setAttributes(objAttrib);
                    objUIObject.refresh();
                } catch (SetupPOSException e) {
                    Log.warn(e);
                }
            }
        }
    }
}
