/*
 * Builds a UI object tree from a validated XML stream through SAX callbacks. The static parse
 * entry sets up a validating, namespace-aware parser and runs it with a fresh handler, whose
 * constructor loads device names and compatibility flags. startElement and endElement share three
 * pieces of state. An ignore flag with a nesting count skips 'limit' sections that do not apply to
 * this machine. A stack of open elements lets each new element be added to its enclosing one. A
 * static stack of 'action' attribute sets is merged into the Action elements nested inside them.
 */
package com.epson.pos.SetupPOS.dynamic;

import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.io.IOException;
import java.io.InputStream;
import java.util.EmptyStackException;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

public final class DynamicUIParser extends DefaultHandler{
	// for 'limit' element
	private boolean m_bIgnore= false;
	/**
	 * Depth of 'limit' elements opened since skipping began; skipping ends when a 'limit' end tag
	 * brings it back to zero.
	 */
	private int m_iNestNumber= 0;
	/**
	 * Device names and compatibility flags are read from properties in the constructor, and the
	 * name fields are lowercased in place whenever a 'limit' attribute is checked. Being static,
	 * they are shared by all instances and keep their earlier values if loading fails.
	 */
	private static String TM_check = "";
	private static String TM_TMOLD_check = "";
	/**
	 * Fixed device name that is not read from properties.
	 */
	private static String TM_TMLD_check = "TM-LD";
	private static String TM_T88III_check = "";
	private static boolean compatible_check;
	private static boolean compatible_USB_Serial_check;
	
	private static String WINDOWS_PRE_VISTA_check = "Windows_Pre_Vista";
	private static String WINDOWS_check = "Windows";
	
	// for collection. This arrangement has no influence. This parser sees 'action' element out of context.
	private Element m_objCurrentElement= null;
	private UIParent m_objUIParent= null;	// may be XMLRoot or Action.
	/**
	 * Open non-action elements; the top is the parent that the next element is added to.
	 */
	private Stack m_objElementStack= new Stack();
	// for 'action' processing
	private static Stack m_objActionStack= null;
	/**
	 * Attributes of the innermost open 'action' element, or null when none is open; static, so
	 * shared by every instance.
	 */
	private static AttributesImpl m_objActionAttributes= null;
	
	public DynamicUIParser(UIParent objUIParent){
		// Resets the shared stack for this parse and seeds it with null, so peeking after the
		// outermost action closes yields null again.
		m_objActionStack= new Stack();
		m_objActionAttributes= null;	// COMPOSITE pattern.
		m_objActionStack.add(m_objActionAttributes);
		
		m_objUIParent= objUIParent;
		
		//・DTD Composite patternへの対応　start
		// Loads the supported device names and compatibility flags used by 'limit' elements.
		try {
			com.epson.pos.SetupPOS.prop.SetupPOSProps objSetupPOSProps =com.epson.pos.SetupPOS.prop.SetupPOSProps.getInstance();
			
			TM_check =objSetupPOSProps.getString("Supported.device.TM-T81");
			TM_T88III_check =objSetupPOSProps.getString("Supported.device.TM-T88III");
			TM_TMOLD_check =objSetupPOSProps.getString("Supported.device.TM-OLD");
			compatible_check =objSetupPOSProps.getBoolean("Upos.Spec_c");
			compatible_USB_Serial_check =objSetupPOSProps.getBoolean("Upos.USB_Serial");
		} catch(SetupPOSException objException) {
		}
		//・DTD Composite patternへの対応　end
	}
	public void endElement(java.lang.String strURI, java.lang.String strLocalName, java.lang.String strQName){
		try{
			// End tags of ignored limits count the nesting back down; end tags of kept limits
			// change nothing.
			if(strLocalName.equals("limit")){// means a mostly closing tag, not an accurate this.
				if(m_bIgnore){
					m_iNestNumber--;
					if(m_iNestNumber == 0){
						m_bIgnore= false;
					}
				}
			}else if(m_bIgnore == false){	// searching and map them.
				// Action elements were pushed only on the action stack, so they are popped only
				// there, which exposes the enclosing action's attributes.
				if(strLocalName.equals("action")){
					m_objActionAttributes.clear();
					m_objActionStack.pop();
					m_objActionAttributes= (AttributesImpl)m_objActionStack.peek();
				}else{
					m_objElementStack.pop();
					m_objCurrentElement= null;
				}
			}
		}catch(EmptyStackException e){
			// An unbalanced pop is logged instead of aborting the parse.
			Log.warn("Parsing error.");
		}
	}
	/**
	 * Rethrowing makes recoverable errors such as schema validation failures stop the parse, and
	 * parse reports them as SetupPOSException.
	 */
	public void error(SAXParseException objSAXParseException) throws SAXParseException{
		com.epson.pos.SetupPOS.util.Log.fatal(objSAXParseException.getMessage());
		throw objSAXParseException;
	}
	public static void parse(InputStream objInputStream, UIParent objUIParent) throws com.epson.pos.SetupPOS.util.SetupPOSException{
		if(objInputStream == null){
			throw new com.epson.pos.SetupPOS.util.SetupPOSException("objInputStream is null.");
		}
		if(objUIParent == null){
			throw new com.epson.pos.SetupPOS.util.SetupPOSException("objUIParent is null.");
		}
		SAXParserFactory objSAXParserFactory= SAXParserFactory.newInstance();
		objSAXParserFactory.setNamespaceAware(true);
		objSAXParserFactory.setValidating(true);
		try{
			// External entities are not resolved.
			objSAXParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			objSAXParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			SAXParser m_objSAXParser= objSAXParserFactory.newSAXParser();

			// Selects XML Schema validation and points it at the schema inside the setup jar,
			// which applies to documents without a namespace.
			m_objSAXParser.setProperty("http://java.sun.com/xml/jaxp/properties/schemaLanguage", "http://www.w3.org/2001/XMLSchema");

			m_objSAXParser.setProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", "jar:file:SetupXML.jar!/SetupPOS.xsd");

			// A new handler for each call resets the shared action stack before parsing.
			m_objSAXParser.parse(objInputStream, new DynamicUIParser(objUIParent));
		}catch(ParserConfigurationException e){
			throw new com.epson.pos.SetupPOS.util.SetupPOSException(e.getMessage());
		}catch(SAXException e){
			throw new com.epson.pos.SetupPOS.util.SetupPOSException(e.getMessage());
		}catch(IOException e){
			throw new com.epson.pos.SetupPOS.util.SetupPOSException(e.getMessage());
		}
	}
	public void startElement(java.lang.String strURI, java.lang.String strLocalName, java.lang.String strQName, Attributes objAttributes){
		try{
			if(strLocalName.equals("limit")){	// means a mostly closing tag, not an accurate this.
				if(m_bIgnore == false){
					// A limit with no attributes is always ignored. Otherwise each attribute may
					// set or clear the flag, and the device and compatibility checks overwrite
					// whatever earlier attributes decided.
					m_bIgnore= (objAttributes.getLength() == 0);
					
					for(int iIndex= 0; iIndex < objAttributes.getLength(); iIndex++){
						String strProperty = null;
						String strValue = null;
						double osVersion = 0;
						
						try{
							// The attribute name is looked up as a system property. An unknown
							// name gives null, and the caught exception leaves strProperty null; a
							// non-numeric os.version leaves osVersion at 0.
							strProperty= System.getProperty(objAttributes.getLocalName(iIndex)).toLowerCase();
							strValue= objAttributes.getValue(iIndex).toLowerCase();
							osVersion= Double.parseDouble(System.getProperty("os.version"));
						} catch (Exception objException) {
						}
						
						strValue= objAttributes.getValue(iIndex).toLowerCase();

						TM_check = TM_check.toLowerCase();
						TM_TMOLD_check = TM_TMOLD_check.toLowerCase();
						TM_TMLD_check = TM_TMLD_check.toLowerCase();
						TM_T88III_check = TM_T88III_check.toLowerCase();
						String device_check = objAttributes.getLocalName(iIndex);
						//・DTD Composite patternへの対応　start
						if (device_check.equals("devsupport")) {
							// devsupport keeps the content when the value matches any of the four
							// device names and ignores it otherwise.
							if (strValue.equals(TM_check)) {
								///TM-* Check
								m_bIgnore = false;
							} else if (strValue.equals(TM_TMOLD_check)) {
								///TM-OLD Check
								m_bIgnore = false;
							} else if (strValue.equals(TM_TMLD_check)) {
								///TM-LD Check
								m_bIgnore = false;
							} else if (strValue.equals(TM_T88III_check)) {
								///TM-T88III Check
								m_bIgnore = false;
							} else {
								m_bIgnore = true;
							}
						} else if (device_check.equals("backwardsComp")) {
							// backwardsComp content is kept only when the Upos.Spec_c setting is
							// false.
							if (compatible_check == false) {
								m_bIgnore = compatible_check;
							} else {
								m_bIgnore = true;
							}
						} else
						//・DTD Composite patternへの対応　end
						if(strProperty != null && strValue != null){
							// The content is kept when property and value contain one another,
							// e.g. value 'windows' and os.name 'Windows XP'. With |= a failed
							// earlier attribute stays failed. The exception below undoes a failure
							// when the property contains 'windows', the value is
							// 'windows_pre_vista' and os.version is below 6.0, e.g. 5.1.
							m_bIgnore|= ((strProperty.indexOf(strValue) == -1) && (strValue.indexOf(strProperty) == -1));
							// Windows Vista 対応で以下の処理を追加
							if( m_bIgnore == true && strProperty.indexOf( WINDOWS_check.toLowerCase()) != -1 ){
								// プロパティのチェック値が "windows" を含む。
								if( strValue.equals( WINDOWS_PRE_VISTA_check.toLowerCase()) ){
									// 判定に使用する値が "windows_pre_vista" (小文字)
									if( osVersion < 6.0 ){
										// Vista 未満のとき、限定しない
										m_bIgnore= false;
									}
								}
							}
						}
					}
				}
				
				// Only an ignored limit starts or deepens the count; a kept limit is transparent.
				if(m_bIgnore){
					m_iNestNumber++;
				}
			}else if(m_bIgnore == false){	// searching and map them.
				m_objCurrentElement= null;
				if(strLocalName.equals("action")){
					// I couldn't do like "m_objActionAttributes.setAttributes(objAttributes);".
					// AttributesImpl can do like this.
					m_objActionAttributes= new AttributesImpl(objAttributes);
					// A copy is needed because SAX may reuse the Attributes object after this
					// callback returns.
					m_objActionStack.add(m_objActionAttributes);
				}else{
					if(strLocalName.equals("xmlroot")){
						// The root element maps to the caller's UIParent rather than to a new
						// object.
						m_objCurrentElement= m_objUIParent;
					}else{
						m_objCurrentElement= UIFactory.getElement(strLocalName);	// m_objCurrentElement cannot be 'xmlroot'.
					}
					m_objCurrentElement.add(m_objUIParent);	// For Action or XMLRoot object.
					m_objCurrentElement.setAttributes(objAttributes);
					if(m_objCurrentElement instanceof com.epson.pos.SetupPOS.dynamic.action.Action){	// Action
						// A second setAttributes call passes the enclosing action's attributes,
						// which are null when no action encloses this element.
						m_objCurrentElement.setAttributes(m_objActionAttributes);	// merge with attributes of 'action' element for <control_element> element.
					}
					// The first element has no parent on the stack and is attached to nothing.
					if(m_objElementStack.size() != 0){
						Element objOldElement= (Element)m_objElementStack.peek();	// parent of new object will be.
						objOldElement.add(m_objCurrentElement);
					}
					m_objElementStack.push(m_objCurrentElement);
				}
			}
		}catch(SetupPOSException e){
			// The failed element is skipped, and its children attach to the element that would
			// have been its parent.
			Log.warn(e);
			// Keep the stack balanced with the end tag of this element
			m_objElementStack.push(m_objElementStack.isEmpty() ? null : m_objElementStack.peek());
		}
	}
}
