/*
 * Collects the fixed strings that the setup's XML handling shares. First come parser property keys
 * and values that ask for W3C XML Schema validation against a schema with no target namespace,
 * read from an entry inside a jar. Then come element names, then attribute names and their allowed
 * values. The class holds no state and no methods. Every field is a compile-time constant that
 * Java inlines into the classes that read it, so changing one means recompiling those classes and
 * keeping the schema and XML files in step.
 */
package com.epson.pos.SetupPOS.util;

public class XMLConstants
{
    // *************************************************************************
    // Parser XML Definitions
    // *************************************************************************
    public static final String SAX_PARSER_PROP_XSD_LOCATION = "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";
    /**
     * Value for the no-namespace schema location key above. The jar: URL form points at an entry
     * inside an archive, and the archive path carries no directory.
     */
    public static final String SAX_PARSER_PROP_XSD_LOCATION_VALUE = "jar:file:SetupXML.jar!/SetupPOS.xsd";
    /**
     * JAXP key that chooses the schema language. Paired with the value on the next line, it
     * requests W3C XML Schema validation rather than DTD checking.
     */
    public static final String SAX_PARSER_PROP_NAME = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
    public static final String SAX_PARSER_PROP_VALUE = "http://www.w3.org/2001/XMLSchema";

    // *************************************************************************
    // XML Definitions - Used XML Tags
    // *************************************************************************
    public static final String XMLTAG_XMLROOT = "xmlroot";
    /**
     * Element names. XML names and String.equals are both case-sensitive, so each constant must
     * match the schema's spelling letter for letter.
     */
    public static final String XMLTAG_LIMIT   = "limit";
    public static final String XMLTAG_PAGE    = "page";
    public static final String XMLTAG_PANEL   = "panel";
    public static final String XMLTAG_STRING  = "string";
    public static final String XMLTAG_CHOICE  = "choice";
    public static final String XMLTAG_INTEGER = "integer";
    public static final String XMLTAG_BYTE    = "byte";
    
    public static final String XMLTAG_CHECKBOX = "checkbox";
    public static final String XMLTAG_ITEM = "item";
    public static final String XMLTAG_CHECKED = "checked";
    public static final String XMLTAG_UNCHECKED = "unchecked";
    
    /**
     * Action element names. Some share spelling with attribute values further down, such as check,
     * so only the context of element or attribute tells them apart.
     */
    public static final String XMLTAG_ACTION     = "action";
    public static final String XMLTAG_SELECT     = "select";
    public static final String XMLTAG_CHECK      = "check";
    public static final String XMLTAG_UNCHECK    = "uncheck";
    public static final String XMLTAG_HIDE       = "hide";
    public static final String XMLTAG_SET        = "set";
    public static final String XMLTAG_SHOW       = "show";
    public static final String XMLTAG_UNLOAD     = "unload";
    public static final String XMLTAG_ENABLE     = "enable";
    public static final String XMLTAG_DISABLE    = "disable";
    public static final String XMLTAG_ADD        = "add";
    public static final String XMLTAG_EMPTY      = "empty";
    public static final String XMLTAG_REFRESH    = "refresh";
    public static final String XMLTAG_REMOVE     = "remove";
    public static final String XMLTAG_LOAD       = "load";
    public static final String XMLTAG_FUNCTIONCALL = "functionCall";
    
    
    public static final String XMLTAG_LABEL      = "label";
    public static final String XMLTAG_TOOLTIP    = "tooltip";

    public static final String XMLTAG_PARAM      = "param";

    // *************************************************************************
    // XML Definitions - Used XML Attributes
    // *************************************************************************
    public static final String XMLTAG_ATTR_ID               = "id";
    public static final String XMLTAG_ATTR_XMLITEM          = "xmlItem";
    public static final String XMLTAG_ATTR_BORDER           = "border";
    public static final String XMLTAG_ATTR_BORDER_TITLED    = "TitledBorder";
    public static final String XMLTAG_ATTR_TYPE             = "type";
    public static final String XMLTAG_ATTR_TYPE_ONENTRY     = "onEntry";
    public static final String XMLTAG_ATTR_TYPE_ONCHANGE    = "onChange";
    public static final String XMLTAG_ATTR_TYPE_ONEXIT      = "onExit";
    public static final String XMLTAG_ATTR_TYPE_ID          = "id";
    public static final String XMLTAG_ATTR_TYPE_CONST       = "const";
    public static final String XMLTAG_ATTR_TYPE_XMLITEM     = "xmlItem";
    public static final String XMLTAG_ATTR_TYPE_DROPDOWN    = "dropdown";
    public static final String XMLTAG_ATTR_TYPE_RADIOBUTTON = "radiobutton";
    public static final String XMLTAG_ATTR_LOCATION         = "location";
    public static final String XMLTAG_ATTR_LOCATION_BEFORE  = "before";
    public static final String XMLTAG_ATTR_LOCATION_AFTER   = "after";
    public static final String XMLTAG_ATTR_LOCATION_LEFT    = "left";
    public static final String XMLTAG_ATTR_LOCATION_RIGHT   = "right";
    public static final String XMLTAG_ATTR_MODE_INCLUDE     = "include";
    public static final String XMLTAG_ATTR_MODE_EXCLUDE     = "exclude";
    public static final String XMLTAG_ATTR_LANG             = "lang";
    /**
     * The three reset constants hold force, check and keep. The check string here is identical to
     * XMLTAG_CHECK and XMLTAG_ATTR_ITEM_TYPE_CHECK.
     */
    public static final String XMLTAG_ATTR_RESET_FORCE      = "force";
    public static final String XMLTAG_ATTR_RESET_CHECK      = "check";
    public static final String XMLTAG_ATTR_RESET_KEEP       = "keep";
    /**
     * Lower-case literals. A String.equals test against them does not match True or 1.
     */
    public static final String XMLTAG_VALUE_TRUE            = "true";
    public static final String XMLTAG_VALUE_FALSE           = "false";
    public static final String XMLTAG_ATTR_CLASSNAME        = "className";
    public static final String XMLTAG_ATTR_FUNCTIONNAME     = "functionName";
    
    /**
     * These item type values reuse the exact strings of the choice, check and uncheck element
     * constants.
     */
    public static final String XMLTAG_ATTR_ITEM_TYPE_CHOICE     = "choice";
    public static final String XMLTAG_ATTR_ITEM_TYPE_CHECK     = "check";
    public static final String XMLTAG_ATTR_ITEM_TYPE_UNCHECK     = "uncheck";
    
    /**
     * Attribute names only. The constants carry no defaults, units or ranges for value, min, max
     * or step.
     */
    public static final String XMLTAG_ATTR_VALUE        = "value";
    public static final String XMLTAG_ATTR_MIN          = "min";
    public static final String XMLTAG_ATTR_MAX          = "max";
    public static final String XMLTAG_ATTR_STEP         = "step";
    public static final String XMLTAG_ATTR_READONLY     = "readonly";
    public static final String XMLTAG_ATTR_VALIDATE     = "validate";

    /**
     * Declared after the attribute block, although its prefix matches the element-name constants
     * near the top.
     */
    public static final String XMLTAG_OPTION = "option";
}
