/*
 * Turns a flat parameter array into attribute sets and applies each set to a UI object.
 * setAttribute scans for a UIObject parameter, then reads the key/value pairs that follow: each
 * key is a constant, and each value is either a constant or a default property looked up by XML
 * item. The pairs are collected in an Attrib and passed to the object's setAttributes, followed by
 * refresh, and the scan continues with the next UIObject. Attrib is a small list-backed SAX
 * Attributes in which qualified and local names are the same and URIs are empty.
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
     * @param param the parameters to be used
     */
    public void setAttribute(
        Param[] param
    ) {

        // The outer and search loops stop at param.length - 2, so a UIObject in one of the last
        // two slots starts no new group.
        int				iIndex	= 0;
        UIObject		obj		= null;
        Attrib			aData;

        // Loop to the end of parameters.
        while(iIndex < (param.length - 2)){

            // Find a UIObject
            while(iIndex < (param.length - 2)){
                // Parameters are skipped until one of type 0 yields a UIObject; a
                // SetupPOSException from getUIObject skips that parameter too.
                if(param[iIndex].getType() == 0){
                    try {
                        obj = param[iIndex].getUIObject();
                        iIndex++;
                        break;
                    } catch (SetupPOSException e) {
                        ;
                    }
                }
                iIndex++;
            }

            // Build attributes if it has a text param.
            aData	= new Attrib();
            // The bound length - 1 keeps param[iIndex + 1] in range. Example: [UIObject, "min",
            // "1", "max", "5"] sets obj at index 0, reads pairs at indexes 1 and 3, and ends at
            // index 5 with two attributes.
            while(iIndex < (param.length - 1)){
                try {

                    String	strKey	= null;
                    String	strData	= null;

                    // A key that is not a constant ends this object's pairs without moving the
                    // index, so the next search round examines that parameter, and a UIObject
                    // there starts the next group.
                    if(param[iIndex].getType() != 1){
                        break;
                    }else{
                        strKey = param[iIndex].getConst();
                    }

                    // Get value if next param is a xmlItem
                    if(param[iIndex+1].getType() == 2){
                        strData = param[iIndex+1].getUIParent().getDefaultProperty(param[iIndex+1].getXMLItem());
                        if(strData == null){
                            // A missing default property drops the pair but still moves past both
                            // parameters.
                            iIndex = iIndex + 2;
                            continue;
                        }

                    // Get value if next param is a text param
                    }else if(param[iIndex+1].getType() == 1){
                        strData = param[iIndex+1].getConst();

                    }else{
                        // Any other value type ends the group without consuming the pair.
                        Log.warn("Unexpected Param Type, const or xmlItem expected received " + param[iIndex].getType());
                        break;
                    }

                    // Set key and attribute.
                    aData.set(strKey, strData);
                    iIndex = iIndex + 2;

                } catch (SetupPOSException e) {
                    // This should never occur
                    Log.fatal("This should never occur - logic error " + e);
                    break;
                }
            }

            // Set attribute to the UIObject
            if(aData.getLength() > 0){
                try {
                    obj.setAttributes(aData);
                    obj.refresh();
                } catch (SetupPOSException e1) {
                    Log.warn(e1);
                }
            }
        }

    }

    /**
     * Keeps pairs in insertion order; duplicate names are all kept, and a lookup by name returns
     * the first one.
     */
    public class Attrib implements Attributes {

        private ArrayList m_objData;
        private class Data{
            private String m_strName;
            private String m_strValue;

            protected Data(String strName, String strValue){
                this.m_strName  = strName;
                this.m_strValue = strValue;
            }

            protected String getName(){
                return this.m_strName;
            }
            protected String getValue(){
                return this.m_strValue;
            }

        }

        /**
         * default consructor
         */
        public Attrib(){
            this.m_objData = new ArrayList();
        }

        public void set(String strName, String strValue){
            this.m_objData.add(new Data(strName, strValue));
        }

        public int getLength(){
            return this.m_objData.size();
        }

        /**
         * An out-of-range index gives null instead of throwing.
         */
        public String getQName(int index){
            if(   (index >= 0)
               && (index < this.m_objData.size())){
                return ((Data)this.m_objData.get(index)).getName();
            }
            return null;
        }

        /**
         * Linear search by exact, case-sensitive name; the -1 for a missing name makes
         * getValue(String) return null through the range check.
         */
        public int getIndex(String name){
            for(int ii = 0; ii < this.m_objData.size(); ii++){
                if(((Data)this.m_objData.get(ii)).getName().equals(name)){
                    return ii;
                }
            }
            return -1;
        }

        public String getValue(int index){
            if(   (index >= 0)
               && (index < this.m_objData.size())){
                return ((Data)this.m_objData.get(index)).getValue();
            }
            return null;
        }
        // Remaining Attributes methods.
        public String getURI(int index){return "";}
        /**
         * Namespace arguments are ignored: the local name is used as the qualified name, and the
         * URI is always empty.
         */
        public String getValue(String name){ return this.getValue(this.getIndex(name));}
        public String getLocalName(int index){return this.getQName(index);}
        public int getIndex(String uri,String localName){return this.getIndex(localName);}
        public String getType(int index){return "";}
        public String getType(String name){return null;}
        public String getType(String uri,String localName){return this.getType(localName);}
        public String getValue(String uri,String localName){return this.getValue(localName);}
    }
}
