/*
 * Builds a tree of UI elements from an XML stream that is checked against an XML Schema, acting as
 * a SAX handler. The static parse method checks its arguments, sets up a namespace-aware
 * validating parser, and passes the stream to a new handler bound to the given UIParent.
 * startElement pushes each ordinary element onto an element stack and attaches it to the element
 * below it. An "action" element instead pushes a copy of its attributes onto an action stack, and
 * the top of that stack is also applied to Action elements. A "limit" element tests its attributes
 * against system properties and configured device and compatibility settings; a failing limit
 * suppresses everything until its matching end, tracked by a nesting counter, and endElement pops
 * whichever stack the start pushed.
 */
package com.epson.pos.SetupPOS.dynamic;

import com.epson.pos.SetupPOS.dynamic.action.Action;
import com.epson.pos.SetupPOS.prop.SetupPOSProps;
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

public final class DynamicUIParser extends DefaultHandler
{
    /**
     * True while inside a limit that failed; while set, start and end events of non-limit elements
     * are dropped.
     */
    private boolean                                          m_bIgnore                  = false;
    /**
     * Counts limit elements opened while ignoring, so ignoring ends only when the outermost failed
     * limit closes: a failed limit makes it 1, a nested limit makes it 2, and the two limit ends
     * bring it back to 1 and then 0, which clears m_bIgnore.
     */
    private int                                              m_iNestNumber              = 0;

    /**
     * Device names are read from SetupPOSProps in the constructor and lowercased in startElement
     * before they are compared with devsupport attribute values; if reading the properties fails,
     * the current values stay.
     */
    private static String                                    TM_check                   = "";
    private static String                                    TM_TMOLD_check             = "";
    private static String                                    TM_TMLD_check              = "TM-LD";
    private static String                                    TM_T88III_check            = "";
    /**
     * When true, any limit carrying a backwardsComp attribute is ignored.
     */
    private static boolean                                   compatible_check;
    private static boolean                                   compatible_USB_Serial_check;
    /**
     * Attribute value that matches a Windows system whose os.version parses below 6.0.
     */
    private static String                                    WINDOWS_PRE_VISTA_check    = "Windows_Pre_Vista";
    private static String                                    WINDOWS_check              = "Windows";

    private Element                                          m_objCurrentElement        = null;
    private UIParent                                         m_objUIParent              = null;
    /**
     * The top element is the parent of the next element that starts.
     */
    private Stack                                            m_objElementStack          = new Stack();
    /**
     * Static and reset by each constructor; the null entry at its bottom makes the current action
     * attributes null again once the outermost action closes.
     */
    private static Stack                                     m_objActionStack           = null;
    private static AttributesImpl                            m_objActionAttributes      = null;

    private static final String                              SCHEMA_LANGUAGE_KEY        = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
    private static final String                              SCHEMA_LANGUAGE_VALUE      = "http://www.w3.org/2001/XMLSchema";
    private static final String                              SCHEMA_LOCATION_KEY        = "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";
    private static final String                              SCHEMA_LOCATION_VALUE      = "jar:file:SetupXML.jar!/SetupPOS.xsd";

    private static final String                              LIMIT_ELEMENT_NAME         = "limit";
    private static final String                              ACTION_ELEMENT_NAME        = "action";

    public DynamicUIParser(UIParent objUIParent)
    {
        // Resetting here gives each parse run a fresh action stack.
        m_objActionStack       = new Stack();
        m_objActionAttributes  = null;
        m_objActionStack.add(m_objActionAttributes);

        this.m_objUIParent = objUIParent;
        // A SetupPOSException from the properties is swallowed, so the device and compatibility
        // checks keep their earlier or default values.
        try
        {
            SetupPOSProps objSetupPOSProps = SetupPOSProps.getInstance();
            TM_check = objSetupPOSProps.getString("Supported.device.TM-T81");
            TM_T88III_check = objSetupPOSProps.getString("Supported.device.TM-T88III");
            TM_TMOLD_check = objSetupPOSProps.getString("Supported.device.TM-OLD");
            compatible_check = objSetupPOSProps.getBoolean("Upos.Spec_c");
            compatible_USB_Serial_check = objSetupPOSProps.getBoolean("Upos.USB_Serial");
        }
        catch (SetupPOSException e)
        {
        }
    }

    public void endElement(String strURI, String strLocalName, String strQName)
    {
        try
        {
            // A limit end only matters while ignoring; a limit that passed never incremented the
            // counter, so its end must not decrement it.
            if (strLocalName.equals(LIMIT_ELEMENT_NAME))
            {
                if (m_bIgnore)
                {
                    m_iNestNumber--;
                    if (m_iNestNumber == 0)
                    {
                        m_bIgnore = false;
                    }
                }

            }
            else if (m_bIgnore == false)
            {
                if (strLocalName.equals(ACTION_ELEMENT_NAME))
                {
                    // Clears the closing action's attributes, then pops them so the enclosing
                    // action's attributes, or the null base entry, become current.
                    m_objActionAttributes.clear();
                    m_objActionStack.pop();
                    m_objActionAttributes = (AttributesImpl)m_objActionStack.peek();
                }
                else
                {
                    // Pops the element whose end this is, keeping the stack in step with
                    // startElement.
                    m_objElementStack.pop();
                    m_objCurrentElement = null;
                }
            }

        }
        catch (EmptyStackException e)
        {
            Log.warn("Parsing error.");
        }
    }

    /**
     * DefaultHandler ignores validation errors by default; logging and rethrowing here stops the
     * parse, and parse wraps the exception in a SetupPOSException.
     */
    public void error(SAXParseException objSAXParseException) throws SAXParseException
    {
        Log.fatal(objSAXParseException.getMessage());
        throw objSAXParseException;
    }

    public static void parse(InputStream objInputStream, final UIParent objUIParent) throws SetupPOSException
    {
        // Both arguments are required before any parser is built.
        if (objInputStream == null)
        {
            throw new SetupPOSException("objInputStream is null.");
        }
        else if (objUIParent == null)
        {
            throw new SetupPOSException("objUIParent is null.");
        }

        SAXParserFactory objSAXParserFactory = SAXParserFactory.newInstance();
        objSAXParserFactory.setNamespaceAware(true);
        // Validation must be switched on for the schema properties set below to take effect.
        objSAXParserFactory.setValidating(true);

        try
        {
            // External entities are never resolved
            objSAXParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            objSAXParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser m_objSAXParser = objSAXParserFactory.newSAXParser();
            // Selects XML Schema as the validation language, with the schema location given below
            // for documents without a namespace.
            m_objSAXParser.setProperty(SCHEMA_LANGUAGE_KEY, SCHEMA_LANGUAGE_VALUE);
            m_objSAXParser.setProperty(SCHEMA_LOCATION_KEY, SCHEMA_LOCATION_VALUE);
            // A new handler is created for each call, so element state is never shared between
            // parses, while the static action stack is reset.
            m_objSAXParser.parse(objInputStream, new DynamicUIParser(objUIParent));
        }
        catch (ParserConfigurationException e)
        {
            // Every parser failure is reported as a SetupPOSException carrying only the original
            // message.
            throw new SetupPOSException(e.getMessage());
        }
        catch (SAXException e)
        {
            throw new SetupPOSException(e.getMessage());
        }
        catch (IOException e)
        {
            throw new SetupPOSException(e.getMessage());
        }
    }

    public void startElement(String strURI, String strLocalName, String strQName, Attributes objAttributes)
    {
        try
        {
            if (strLocalName.equals(LIMIT_ELEMENT_NAME))
            {
                // Attributes are tested only when not already ignoring; a limit nested in an
                // ignored region skips straight to the counter increment.
                if (m_bIgnore == false)
                {
                    // A limit with no attributes is always ignored.
                    m_bIgnore = (objAttributes.getLength() == 0) ? true : false;

                    String strProperty, strValue;
                    double osVersion;
                    // devsupport and backwardsComp set the flag outright, while other attributes
                    // only OR into it, so the result depends on attribute order.
                    for (int iIndex = 0; iIndex < objAttributes.getLength(); iIndex++)
                    {
                        strProperty = null;
                        strValue = null;
                        osVersion = 0.0;

                        try
                        {
                            // The attribute's local name is used as a system property key; if that
                            // property is absent, toLowerCase throws, strProperty stays null and
                            // osVersion stays 0.0, as it also does when os.version does not parse
                            // as a double.
                            strProperty = System.getProperty(objAttributes.getLocalName(iIndex)).toLowerCase();
                            strValue = objAttributes.getValue(iIndex).toLowerCase();
                            osVersion = Double.parseDouble(System.getProperty("os.version"));
                        }
                        catch (Exception e)
                        {

                        }

                        // Set again outside the try, so strValue has a value even when the
                        // property lookup failed.
                        strValue = objAttributes.getValue(iIndex).toLowerCase();
                        
                        // Lowercased on each pass so both sides of the equals checks below are
                        // lowercase.
                        TM_check = TM_check.toLowerCase();
                        TM_TMOLD_check = TM_TMOLD_check.toLowerCase();
                        TM_TMLD_check = TM_TMLD_check.toLowerCase();
                        TM_T88III_check = TM_T88III_check.toLowerCase();
                        String device_check = objAttributes.getLocalName(iIndex);

                        // devsupport passes only if its value equals one of the four configured
                        // device names.
                        if ( device_check.equals("devsupport") ) {
                             if (strValue.equals(TM_check)) {
                                 m_bIgnore =false;
                             }
                             else if (strValue.equals(TM_TMOLD_check)) {
                                 m_bIgnore =false;
                              }
                             else if (strValue.equals(TM_TMLD_check)) {
                                m_bIgnore =false;
                             }
                             else if (strValue.equals(TM_T88III_check)) {
                                m_bIgnore =false;
                             } else {
                            	 m_bIgnore = true;
                             }
                        } else if ( device_check.equals("backwardsComp")) {
                            // The attribute value plays no part: the limit is ignored exactly when
                            // compatible_check is true.
                            if (compatible_check == false) {
                                m_bIgnore = compatible_check;
                            } else {
                                m_bIgnore =true;
                            }

                        } else if (strProperty != null && strValue != null) {
                            // Passes when either string contains the other; for example, value
                            // "windows" against property "windows xp" is contained, so the flag is
                            // not set.
                            m_bIgnore |= (strProperty.indexOf(strValue) == -1 && strValue.indexOf(strProperty) == -1);
                            // "Windows_Pre_Vista" matches any Windows below version 6.0
                            if (m_bIgnore && strProperty.indexOf(WINDOWS_check.toLowerCase()) != -1 && strValue.equals(WINDOWS_PRE_VISTA_check.toLowerCase()) && osVersion < 6.0)
                            {
                                    m_bIgnore = false;
                            }
                        } 
                    }
                }

                // A limit that ends up ignored, whether it failed here or sits inside an ignored
                // region, adds one nesting level.
                if (m_bIgnore)
                {
                    m_iNestNumber++;
                }

            }
            else if (m_bIgnore == false)
            {
                m_objCurrentElement = null;

                if (strLocalName.equals(ACTION_ELEMENT_NAME))
                {
                    // Copied because a SAX parser may reuse the Attributes object after
                    // startElement returns.
                    m_objActionAttributes = new AttributesImpl(objAttributes);
                    m_objActionStack.add(m_objActionAttributes);
                }
                else
                {
                    if (strLocalName.equals("xmlroot"))
                    {
                        // The root element is the UIParent itself, so the elements below it attach
                        // directly to it.
                        m_objCurrentElement = m_objUIParent;
                    }
                    else
                    {
                        // If the factory throws, nothing is pushed and the exception is logged
                        // below.
                        m_objCurrentElement = UIFactory.getElement(strLocalName);
                    }

                    m_objCurrentElement.add(m_objUIParent);
                    m_objCurrentElement.setAttributes(objAttributes);
                    // Action elements first get their own attributes and then those of the
                    // innermost enclosing action element.
                    if (m_objCurrentElement instanceof Action)
                    {
                        m_objCurrentElement.setAttributes(m_objActionAttributes);
                    }

                    // Each element becomes a child of the current stack top; the first element has
                    // no parent.
                    if (m_objElementStack.size() != 0)
                    {
                        Element objOldElement = (Element)m_objElementStack.peek();
                        objOldElement.add(m_objCurrentElement);
                    }
                    m_objElementStack.push(m_objCurrentElement);
                }
            }
             
        }
        catch (SetupPOSException e)
        {
            // Element creation failures are only logged, and parsing carries on.
            Log.warn(e);
        }
    }
}
