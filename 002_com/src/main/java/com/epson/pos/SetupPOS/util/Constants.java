/*
 * Shared constants for the setup tool: default device values, setting key names, file and jar
 * names, view names, and small integer mode codes. The string arrays list port setting keys by
 * connection kind, separately for adding and for deleting. Several of those arrays are aliases of
 * one another rather than copies. Every member is public static final, so any code that uses it
 * reads the same value.
 */
package com.epson.pos.SetupPOS.util;

public class Constants {
	public static final String DEFAULT_DEVICE = "TM-H6000II";
	public static final String DEFAULT_CATEGORY = "POSPrinter";
	public static final String DEFAULT_PORTTYPE = "0";
	public static final String PORT_INTERFACE_NAME = "PortInterfaceName";
	public static final String PORTNAME = "PortName";
	public static final String LANGUAGE = "TwoByteCharacter";
	public static final String PORT_NAME_TYPE = "PortNameType";
	public static final String AUTOSCALING = "AutoScaling";
	public static final String PAPERSIZE = "RecPaperSize";

	public static final String NONE = "None";

	/**
	 * Holds five serial keys. The same array object is also published as m_astrAddSerialProps, so
	 * writing into either one changes both.
	 */
	public static final String[] m_astrDelSerialProps = { "BaudRate", "BitLength", "Parity", "StopBits", "FlowType" };
	/**
	 * Lists 22 keys. It includes every Ethernet key and every USB key, and the serial keys
	 * BitLength, Parity, StopBits and FlowType, but not BaudRate.
	 */
	public static final String[] m_astrPortSettings = { "PortType", "PortName",
		"PortInterfaceName", "OutputBufferSize",
		"OutputTimeout", "InputTimeout",
		"OfflineRetryIntervalTime", "OfflineCount",
		"StatusThreadInterval", "BitLength", "Parity",
		"StopBits", "FlowType", "OutPipe", "InPipe",
		"PortNameType", "TcpPort", "UdpPort",
		"UdpRetryIntervalTime", "UdpRetryCount",
		"UdpTransmitTimeout", "UdpReceiveTimeout" };

	public static final String[] m_astrAddEtherProps = {
		"TcpPort", "UdpPort", "UdpReceiveTimeout",
		"UdpRetryIntervalTime", "UdpRetryCount",
		"UdpTransmitTimeout" };
	/**
	 * The right-hand side reads a static field declared earlier in this class. Static initializers
	 * run in textual order, so this line works only while m_astrDelSerialProps stays above it.
	 * Moved below, it would read null.
	 */
	public static final String[] m_astrAddSerialProps = Constants.m_astrDelSerialProps;
	/**
	 * These three keys are shared, as the same array object, with m_astrDelUSBProps.
	 */
	public static final String[] m_astrAddUSBProps = { "OutPipe",
		"InPipe", "PortNameType" };

	/**
	 * Refers to the same array as m_astrAddEtherProps, so the six Ethernet keys are added and
	 * deleted as one list. It must stay below that field for the initialization-order reason noted
	 * at m_astrAddSerialProps.
	 */
	public static final String[] m_astrDelEtherProps = Constants.m_astrAddEtherProps;
	public static final String[] m_astrDelUSBProps = Constants.m_astrAddUSBProps;

	// Keys of device settings that are reset
	public static final String[] m_astrResetProps = new String[] {
		"PortInterfaceName", "PortType",
		"OutputBufferSize", "OutputTimeout",
		"QueuingOfflineTimeout", "TransmitTimeout",
		"TransmitRetryTime", "WriteThreadInterval",
		"InputBufferSize", "InputTimeout",
		"ReceiveTimeout", "ReceiveRetryTime",
		"ReadThreadInterval", "OfflineRetryIntervalTime",
		"OfflineCount", "StatusThreadInterval" };

	public static final String JPOS18_JAR_LOCATION = "jarfile_location";

	public static final String CONFIG_FILE_NAME = "SetupPOS.properties";
	public static final String SETUPPOS_JAR_NAME = "SetupPOS.jar";
	public static final String SETUPXML_JAR_NAME = "SetupXML.jar";
	public static final String SETUPRES_JAR_NAME = "SetupRES.jar";

	public static final String SEIKO_EPSON = "SEIKO EPSON";

	public static final String ADD_SETUPXML_File = "AddSetupXMLFile";
	public static final String FILE_HEADER = "FileHeader";


	public static final String SETUP_XML_JAR_LOCATION = "setup_xml_jar_location";

	public static final String EDIT_SETUPXML_File = "EditSetupXMLFile";
	public static final String EDIT_OTHER_SETUPXML_File = "EditOtherSetupXMLFile";
	public static final String ChangeLDN_SETUPXML_File = "ChangeLDNSetupXMLFile";

	public static final String CONNECTION_VIEW = "Connection";
	public static final String DEVCAT_VIEW = "DevCat";
	public static final String ALPHABET_VIEW = "Alphabetic";

	public static final String TRACE = "Trace";
	public static final String TRACEFILEPATH = "TraceFilePath";

	public static final String OFF = "OFF";
	public static final String ON = "ON";

	public static final String SETUP_XML_VERSION = "SetupXMLVersion";
	public static final String SETUP_RES_VERSION = "SetupRESVersion";
	public static final String ABOUT_VERSION= "AboutVersion";
	public static final String ABOUT_SETUPPOS= "AboutSetupPOS";

	public static final String GLOBAL = "GLOBAL";
	public static final String PRIVATE = "PRIVATE";

	public static final String COPYRIGHT = "Copyright";
	public static final String DEVICE_STATISTICS = "DeviceStatistics";
	public static final String TOOLITEM_TEXT = "ToolItemText";
	public static final String ICON_SIZE = "IconSize";
	public static final String SMALL_ICONS = "Small";
	public static final String LARGE_ICONS = "Large";
	public static final String LOCALE = "Locale";

	public static final String OK = "OK";
	public static final String RESTART_DIALOG = "RestartSetupPOSDialog";

	public static final String LOGICAL_NAME_VALID = "LogicalNameValid";
	public static final String LOGICAL_NAME = "logicalName";

	public static final String COMMON = "common";
	public static final String PORT = "port";
	public static final String RIGHT_CHILD_MIN_WEIGHT = "RightChildMinWeight";
	public static final String LEFT_CHILD_MIN_WEIGHT = "LeftChildMinWeight";

	public static final String DEFAULT_MIN_WIDTH = "minWidth";
	public static final String DEFAULT_MIN_HEIGHT = "minHeight";
	public static final String DEFAULT_WIDTH = "width";
	public static final String DEFAULT_HEIGHT = "height";

	public static final String DEVICE_CATEGORY= "deviceCategory";
	public static final String PHYSICAL_DEVICE = "PhysicalDevice";
	public static final String PARENT_DEVICE = "PhysicalPrinterName";

	public static final String OTHER = "Other";
	public static final String EPSON = "EPSON";

	/**
	 * This is the JavaPOS configuration property key whose value names the populator XML file.
	 */
	public static final String XMLFILE_LOCATION_PROPERTY = "jpos.config.populatorFile";

	public static final String LINEDISPLAY = "LineDisplay";
	public static final String CASHDRAWER = "CashDrawer";

	public static final String CREATE_PORT = "CreatePort";
	public static final String LOGICALPORTNAME_OBJECT = "logicalportname";

	/**
	 * Uses -1 because it lies outside the non-negative values used by the other int codes here.
	 */
	public static final int DYNAMIC_INVALID_VALUE= -1;

	/**
	 * The two positions differ only as 0 and 1, so callers must compare against these constants
	 * and not against a boolean.
	 */
	public static final int LOCATION_BEFORE= 0;
	public static final int LOCATION_AFTER= 1;

	//Reset selection value.
	public static final int ACTION_RESET_MODE_FORCE= 0;
	/**
	 * The three reset modes are the consecutive values 0, 1 and 2, with FORCE as 0.
	 */
	public static final int ACTION_RESET_MODE_CHECK= 1;
	public static final int ACTION_RESET_MODE_KEEP= 2;

	/**
	 * These values are not declared in numeric order. NONE is 0, EXCLUDE is 1 and INCLUDE is 2.
	 */
	public static final int REMOVE_MODE_EXCLUDE = 1;
	public static final int REMOVE_MODE_INCLUDE = 2;
	public static final int REMOVE_MODE_NONE = 0;

	public static final String FOLDER_SETUPXML = "SetupXML/";
	/**
	 * This is a compile-time constant built from FOLDER_SETUPXML, giving
	 * "SetupXML/ChangeLDNDialog.xml". Changing the folder constant changes this path too.
	 */
	public static final String CHANGE_LDN_FILE = FOLDER_SETUPXML + "ChangeLDNDialog.xml";

	public static final String EPURAS_EPURASSUPPORT = "EPurasSupport";
	public static final String EPURAS_LOGICALPORTINTERFACENAME = "LogicalPortInterfaceName";
	public static final String EPURAS_LOGICALPORTNAME = "LogicalPortName";
	public static final String EPURAS_TRUE = "TRUE";
	/**
	 * Unlike DEFAULT_PORTTYPE, which is the string "0", this value is the int 0, so the two cannot
	 * be compared directly with each other.
	 */
	public static final int EPURAS_PORT_SERIAL = 0;
	public static final String EPURAS_DEVICETYPE = "DeviceType";

}
