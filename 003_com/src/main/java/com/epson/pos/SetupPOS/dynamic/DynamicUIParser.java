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

/** 
 * The main entry point for parsing the UI codes.
 */
public final class DynamicUIParser
    extends DefaultHandler
{

    /**
     * Elements are ignored while this variable is true.
     */
    private boolean m_bIgnore = false;
    /**
     * Depth of nested limit elements while skipping. The limit that starts the skip counts as 1,
     * and the skip ends only when the count returns to 0, so limits nested inside a skipped block
     * are skipped too.
     */
    private int m_iNestNumber = 0;
    private static String TM_check = "";
    private static String TM_TMOLD_check = "";
    private static String TM_TMLD_check = "TM-LD";
    private static String TM_T88III_check = "";
    private static boolean compatible_check;
    private static boolean compatible_USB_Serial_check;
    private static String WINDOWS_PRE_VISTA_check = "Windows_Pre_Vista";
    private static String WINDOWS_check = "Windows";

    /** 
     * The current element.
     */
    private Element m_objCurrentElement = null;

    /** 
     * The UIParent object as the root element.
     */
    private UIParent m_objUIParent = null;

    /** 
     * Maintains the Element that this parser is parsing. For example, if the
     * order of the elements in Setup.xml is UIParent -> Button -> ToolTip
     * -> Listener, ElementStack keeps 3 levels of Elements, i.e. UIParent ->
     * Button -> ToolTip, at last.
     * Whereas the Action element has an Attributes which keeps the current
     * Action, the other elements does not keep any Attributes.
     */
    private Stack m_objElementStack =
        new Stack();

    /** 
     * The stack to manage the current Action.
     */
    private static Stack m_objActionStack = null;

    /** 
     * The Action which this parser is parsing.
     */
    private static AttributesImpl m_objActionAttributes = null;

    /** 
     * The default constructor
     * @param objUIParent the UIParent class
     */
    public DynamicUIParser(UIParent objUIParent)
    {
        super();

        // The action stack and attributes are static, so each new parser resets them. The null
        // bottom entry means peek after the outermost action's end tag returns null instead of
        // throwing.
        m_objActionStack = new Stack();
        m_objActionAttributes = null;
        m_objActionStack.add(m_objActionAttributes);

        m_objUIParent = objUIParent;

        // If a property cannot be read, the remaining checks keep their previous static values and
        // the booleans keep false.
        try
        {
            SetupPOSProps props =
                SetupPOSProps.getInstance();

            TM_check = props.getString("Supported.device.TM-T81");
            TM_T88III_check = props.getString("Supported.device.TM-T88III");
            TM_TMOLD_check = props.getString("Supported.device.TM-OLD");
            compatible_check = props.getBoolean("Upos.Spec_c");
            compatible_USB_Serial_check = props.getBoolean("Upos.USB_Serial");
        }
        catch (SetupPOSException pe)
        {
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#startElement
     */
    @Override
    public void startElement(
        String uri,
        String strLocalName,
        String strQName,
        Attributes objAttributes)
    {
        try
        {
            if (strLocalName.equals("limit"))
            {
                // This path is for limit start tag
                if (!m_bIgnore)
                {
                    // A limit element with no attributes always hides its contents.
                    m_bIgnore = (objAttributes.getLength() == 0);

                    // Check each attribute of the limit element
                    for (int i = 0; i < objAttributes.getLength(); i++)
                    {
                        String strProperty = null;
                        String strLocalname = null;
                        // If the attribute's name is not a system property, the lookup yields
                        // null, the call throws, and both strings stay null. That attribute then
                        // falls through every check below. A non-numeric os.version leaves 0.0,
                        // which counts as below 6.0.
                        double d_verOS = 0.0;
                        try {
                            strProperty =
                            System.getProperty(objAttributes.getLocalName(i)).toLowerCase();
                            strLocalname = objAttributes.getValue(i).toLowerCase();
                            d_verOS =
                            Double.parseDouble(System.getProperty("os.version"));
                           }
                        catch  (Exception e)
                        {
                        }
                        String m_strchecklimit =
                                objAttributes.getValue(i).toLowerCase();
                        // Lower-casing both sides makes the device comparison case-insensitive.
                        TM_check = TM_check.toLowerCase();
                        TM_TMOLD_check = TM_TMOLD_check.toLowerCase();
                        TM_TMLD_check = TM_TMLD_check.toLowerCase();
                        TM_T88III_check = TM_T88III_check.toLowerCase();
                        String m_LoacalnameCheck =
                                objAttributes.getLocalName(i);
                        // Check 'devsupport' attribute
                        if (m_LoacalnameCheck.equals("devsupport"))
                        {   if(m_strchecklimit.equals(TM_check))
                            {
                                m_bIgnore = false; 
                            }
                                                       
                            else if(m_strchecklimit.equals(TM_TMOLD_check))
                            {   m_bIgnore = false;
                                                          
                            }
                            else if(m_strchecklimit.equals(TM_TMLD_check))
                            {   m_bIgnore = false;                                
                            }
                            else if(m_strchecklimit.equals(TM_T88III_check))
                            {
                                    m_bIgnore = false;
                                   
                            }
                            else
                            {   m_bIgnore = true;
                                
                            }
                        }
                        else if(m_LoacalnameCheck.equals("backwardsComp"))
                        {    if (compatible_check == false)
                            {   m_bIgnore = compatible_check;
                                
                            }
                            else
                            {   m_bIgnore = true;
                              
                            }
                        }
                      
                        // Check other attributes
                        else 
                    {
                        // Kept when either lower-cased string contains the other. For example,
                        // value "windows" matches an os.name of "windows 10".
                        if ((strProperty != null) && (strLocalname != null))
                        {
                            // Check the system property against the attribute value
                            m_bIgnore |= (strProperty.indexOf(strLocalname) == -1 &&
                                         strLocalname.indexOf(strProperty) == -1);
                            // "Windows_Pre_Vista" never matches os.name by substring, so it is
                            // kept only here: on Windows with os.version below 6.0, such as 5.1.
                            if (m_bIgnore == true &&
                                strProperty.indexOf(WINDOWS_check.toLowerCase()) != -1 &&
                                strLocalname.equals(WINDOWS_PRE_VISTA_check.toLowerCase()) &&
                                d_verOS < 6.0)
                            {  
                                // Windows version OS is Pre Vista
                                // => Change m_bIgnore = false
                                m_bIgnore = false;
                            }
                        }
                      
                    }
                    }             
                    
                }

                // The limit that turned skipping on is counted, so its own end tag ends the skip.
                if (m_bIgnore)
                    m_iNestNumber++;
            }
            else if (!m_bIgnore)
            {
                m_objCurrentElement = null;

                // Action elements are not pushed on the element stack. Their attributes stay
                // current for enclosed elements until the matching end tag.
                if (strLocalName.equals("action"))
                {
                    // Define the Attributes into Stack when found the action
                    // element
                    m_objActionAttributes = new AttributesImpl(objAttributes);
                    m_objActionStack.add(m_objActionAttributes);
                }
                else
                {
                    if (strLocalName.equals("xmlroot"))
                    {
                        // /xmlroot/panel => UIParent/UIObject
                        m_objCurrentElement = m_objUIParent;
                    }
                    else
                    {
                        m_objCurrentElement = UIFactory.getElement(strLocalName);
                    }

                    m_objCurrentElement.add(m_objUIParent);

                    m_objCurrentElement.setAttributes(objAttributes);

                    // Check the instance
                    if (m_objCurrentElement instanceof Action)
                    {
                        // The current Element is the Action element
                        m_objCurrentElement.setAttributes(m_objActionAttributes);
                    }

                    // Each element becomes a child of the element on top of the stack. The first
                    // one has no parent there.
                    if (m_objElementStack.size() != 0)
                        ((Element) m_objElementStack.peek())
                            .add(m_objCurrentElement);
                    m_objElementStack.push(m_objCurrentElement);
                }
            }
        }
        catch (SetupPOSException e)
        {
            // This path is for an element that is not available.
            Log.warn(e);
            // Keep the stack balanced with the end tag of this element
            m_objElementStack.push(
                m_objElementStack.isEmpty() ? null : m_objElementStack.peek());
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#endElement
     */
    @Override
    public void endElement(String uri, String strLocalName, String strQName)
    {
        try
        {
            if (strLocalName.equals("limit"))
            {
                // This path is for limit end tag
                if (m_bIgnore)
                {
                    m_iNestNumber--;
                    if (m_iNestNumber == 0)
                    {
                        m_bIgnore = false;
                    }
                }
            }
            else
            {
                if (!m_bIgnore)
                {
                    if (strLocalName.equals("action"))
                    {
                        m_objActionAttributes.clear();
                        m_objActionStack.pop();
                        // This exposes the enclosing action's attributes, or the null bottom
                        // entry.
                        m_objActionAttributes = (AttributesImpl) m_objActionStack.peek();
                    }
                    else
                    {
                        m_objElementStack.pop();
                        m_objCurrentElement = null;
                    }
                }
            }
        }
        catch (EmptyStackException e)
        {
            // Unbalanced element stack
            Log.warn("Parsing error.");
        }
    }

    /**
     * @see org.xml.sax.ErrorHandler#error
     */
    @Override
    public void error(SAXParseException e)
        throws SAXParseException
    {
        Log.fatal(e.getMessage());

        // Rethrowing makes recoverable validation errors abort the parse. parse() then reports
        // them as SetupPOSException.
        throw e;
    }

    /** 
     * This is the only entry point for other classes to parse the InputStream.
     * 
     * @param objInputStream The InputStream that will be parsed.
     * @param objUIParent The UIParent object that will put this object as its
     * child.
     * @throws SetupPOSException When an error occurs.
     */
    public static void parse(
        InputStream objInputStream,
        UIParent objUIParent)
        throws SetupPOSException
    {
        if (objInputStream == null)
        {
            throw new SetupPOSException("objInputStream is null.");
        }
        else if (objUIParent == null)
        {
            throw new SetupPOSException("objUIParent is null.");
        }

        SAXParser objSaxParser;

        SAXParserFactory objSaxParserFactory =
            SAXParserFactory.newInstance();
        // Required so that startElement receives local names. Every element check here compares
        // strLocalName.
        objSaxParserFactory.setNamespaceAware(true);
        objSaxParserFactory.setValidating(true);
        try
        {
            // External entity references are not expanded.
            objSaxParserFactory.setFeature(
                "http://xml.org/sax/features/external-general-entities", false);

            objSaxParser = objSaxParserFactory.newSAXParser();

            // Validation uses XML Schema. The schema path is a relative jar:file URL, so it
            // resolves against the working directory.
            objSaxParser.setProperty(
                "http://java.sun.com/xml/jaxp/properties/schemaLanguage",
                "http://www.w3.org/2001/XMLSchema");

            objSaxParser.setProperty(
                "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation",
                "jar:file:SetupXML.jar!/SetupPOS.xsd");

            // A fresh handler per call. Its constructor resets the static action state.
            objSaxParser.parse(
                objInputStream,
                new DynamicUIParser(objUIParent));
        }
        catch (ParserConfigurationException e)
        {
            // Only the message is kept; the cause is not passed on.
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
}
