package com.epson.pos.SetupPOS.dynamic.util;

import com.epson.pos.SetupPOS.dynamic.data.Param;
import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * This class performs the action of setAttribute.
 */
public class AttributeHandler {

	/**
	 * This class provides the internal attribute handler.
	 */
	public class Attrib implements Attributes {

		/**
		 * Entries are kept in insertion order. Duplicate names are allowed, and lookups by name
		 * return the first match.
		 */
		private ArrayList m_objData = new ArrayList();

		private class Data {
			private String m_strName;
			private String m_strValue;

			protected Data(String strName, String strValue) {
				m_strName = strName;
				m_strValue = strValue;
			}

			protected String getName() {
				return m_strName;
			}
			protected String getValue() {
				return m_strValue;
			}
		}

		/**
		 * This sets a value pair in the attribute list.
		 * @param strName The "QName"
		 * @param strValue The new value
		 */
		public void set(String strName, String strValue) {
			m_objData.add(new Data(strName,strValue));
		}


		/**
		 * Implementation of Attributes interface, simply returns the length of the attribute list.
		 * @return The number of attributes stored
		 */
		public int getLength() {
			return(m_objData.size());
		}



		/**
		 * Returns the attribute name at the given index.
		 * @param index The index of the internal attribute list to return
		 * @return The name of the attribute at the given index is returned or null.
		 */
		public String getQName(int index) {
			if ((index>=0) && (index < m_objData.size())) {
				return ((Data)m_objData.get(index)).getName();
			}
			return null;
		}



		/**
		 * This method will return the position in the internal list where a given (string) attribute
		 *  name is stored.
		 * @param qName The name to find in the internal attribute list
		 * @return The position of the attribute if found, else -1
		 */
		public int getIndex(String qName) {
			for (int iIndex=0;iIndex<m_objData.size();iIndex++) {
				// Names are compared exactly and case-sensitively.
				if (((Data)m_objData.get(iIndex)).getName().equals(qName)) {
					return iIndex;
				}
			}
			return -1;
		}


		/**
		 * This method returns the value of an attribute from the internal attribute list given a position
		 * @param index The position within the internal attribute list to return the string
		 * @return The value of the attribute at position index, or null.
		 */
		public String getValue(int index) {
			if ((index>=0) && (index < m_objData.size())) {
				return ((Data)m_objData.get(index)).getValue();
			}
			return null;
		}

		/**
		 * getType(int) returns "" while getType(String) returns null.
		 */
		public String getType(int index) {
			return "";
		}
		public String getURI(int index) {
			return "";
		}
		/**
		 * An unknown name gives index -1, which getValue(int) turns into null.
		 */
		public String getValue(String qName) {
			return getValue(getIndex(qName));
		}
		public String getLocalName(int index) {
			return getQName(index);
		}
		public String getType(String qName) {
			return null;
		}
		/**
		 * The URI is ignored; the local name is treated as the qualified name.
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


	/**
	 * This method sets the properties of an elemental object.  It finds the UI object
	 *  to set the parameters to, followed by name/value pairs of attributes.
	 *
	 * @param aobjParam The array of parameters
	 */
	public void setAttribute(Param[] aobjParam) {
		int iIndex=0;
		UIObject objUIObject=null;

		// At least three parameters must remain: an object, a name and a value. Every pass
		// advances iIndex by at least one, so the loop ends.
		while(iIndex<aobjParam.length-2) {
			objUIObject = null;
			// Find the next UI object parameter (type 0)
			for (;iIndex<aobjParam.length-2;iIndex++) {
				if (aobjParam[iIndex].getType() == 0) {
					try {
						objUIObject = aobjParam[iIndex].getUIObject();
						iIndex++;
						break;
					} catch (SetupPOSException e) {
						continue;
					}
				}
			}
			Attrib objAttrib = new Attrib();
			String strName = null;
			String strValue = null;

			//Loop though pairs: name is a const (type 1), value is a const (type 1) or xmlItem (type 2)
			for (;iIndex<aobjParam.length-1;iIndex+=2) {
				try {
					if (aobjParam[iIndex].getType() == 1) {
						strName = aobjParam[iIndex].getConst();
						if (aobjParam[iIndex+1].getType() == 1) {
							strValue = aobjParam[iIndex+1].getConst();
						}
						else if (aobjParam[iIndex+1].getType() == 2) {
							// A null default property skips only this pair; the loop still steps
							// by two.
							strValue = aobjParam[iIndex+1].getUIParent().getDefaultProperty(aobjParam[iIndex+1].getXMLItem());
							if (strValue == null) {
								continue;
							}
						}
						else {
							Log.warn("Unexpected Param Type, const or xmlItem expected received "+aobjParam[iIndex].getType());
							break;
						}
						objAttrib.set(strName, strValue);
					}
					else {
						// A non-const name ends this object's pairs. The outer loop then searches
						// for the next object from here. For example, [objA, "max", "10", objB,
						// "readonly", "true"] sets both objects.
						break;
					}
				} catch (SetupPOSException e) {
					// Processing continues with the next object after this is logged.
					Log.fatal("This should never occur - logic error " + e);
					break;
				}
			}
			// The object is refreshed right after setAttributes so that its display reflects the
			// new attributes. Objects with no pairs are left untouched.
			if (objAttrib.getLength() > 0 && objUIObject != null) {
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
