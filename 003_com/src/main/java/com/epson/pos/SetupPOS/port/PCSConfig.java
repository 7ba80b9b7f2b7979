package com.epson.pos.SetupPOS.port;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 *
 * PCSConfig Class
 *
 * This Class uses the native "SetupPOS_PCSConfig" library.
 * And manipulates port device by using method of this Class.
 *
 * There are 2 types of this Class methods.
 * 1. native methods which enum, add, delete, get, set port information and device information
 *    return error code by return value.
 * 2. public methods of this Class return error code by exception.
 */
public class PCSConfig {


    /**
     * Load for Dynamic library.
     */
    static {

        // The static block runs once, when the class is first initialised. If the library cannot
        // be found, System.loadLibrary throws UnsatisfiedLinkError and no native method below can
        // be called.
        System.loadLibrary("SetupPOS_PCSConfig");
    }

    // Native Methods
    /**
     *
     * @return PCS Error Code. Return value is when SUCCESS = 0
     */
    protected native int nativeInitializePortConfig(byte[] byNodataFile);
    /**
     * The int result of every native call is an error code, where CONFIG_SUCCESS (0) means
     * success. Values come back through element 0 of a one-element array that the caller
     * allocates; the wrappers below read that element only after a CONFIG_SUCCESS result.
     */
    protected native int nativeEnumPortName(String strServiceURL, String[] arrayROOut);
    protected native int nativeAddPort(String strServiceURL, String[] arrayROOut);
    protected native int nativeDeletePort(String strServiceURL, String strPortName);
    /**
     * unParamType takes one of the codes in the unParamType section below. The Number and String
     * variants are split by the type of the setting's value.
     */
    protected native int nativeGetPortConfigNumber(String strServiceURL, String strPortName, int unParamType, int unValueNumOut[]);
    protected native int nativeGetPortConfigString(String strServiceURL, String strPortName, int unParamType, String[] pstrValueOut);
    protected native int nativeSetPortConfigNumber(String strServiceURL, String strPortName, int unParamType, int unValueNum);
    protected native int nativeSetPortConfigString(String strServiceURL, String strPortName, int unParamType, String strValue);
    /**
     * This removes one setting, chosen by unParamType, from the named port, while nativeDeletePort
     * removes the port itself.
     */
    protected native int nativeDeletePortConfig(String strServiceURL, String strPortName, int unParamType);

    // Return Value
    /**
     * Return Value
     * OK
     */
    public static final int CONFIG_SUCCESS = 0; //0x00000000

    /**
     * Return Value
     * Undefined Error
     */
    public static final int CONFIG_ERR_COMMON = Integer.MIN_VALUE+0; //0x80000000

     /**
     * Return Value
     * Generic Error about Parameter
     */
    public static final int CONFIG_ERR_PARAM = Integer.MIN_VALUE+3; //0x80000003

     /**
     * Return Value
     * Memory Error of bufer
     */
    public static final int CONFIG_ERR_MEM_MORE = Integer.MIN_VALUE+9; //0x80000009

     /**
     * Return Value
     * Error That service is not found
     */
    public static final int CONFIG_ERR_SERVICE_NOT_FOUND = Integer.MIN_VALUE+10; //0x8000000A

     /**
     * Return Value
     * Error That service is not responded
     */
    public static final int CONFIG_ERR_SERVICE_NO_RESPONSE = Integer.MIN_VALUE+13; //0x8000000D

     /**
     * Return Value
     * Error of Port name
     */
    public static final int CONFIG_ERR_PORT = 0x40000000;



     /**
     * Return Value
     * Error about Config file access
     */
    public static final int CONFIG_ERR_CONFIG = 0x20000000;
    /**
     * These config-file codes share the 0x20000000 bit with CONFIG_ERR_CONFIG and differ only in
     * the low bits; for example, CONFIG_ERR_FILE_NOT_FOUND is 0x20000000 | 0x5. Unlike the
     * Integer.MIN_VALUE-based codes above, they are positive ints.
     */
    public static final int CONFIG_ERR_FILE_NOT_FOUND = 0x20000005;
    public static final int CONFIG_ERR_ACCESS_DENY = 0x20000003;
    public static final int CONFIG_ERR_FILE_USED = 0x20000004;
    public static final int CONFIG_ERR_ADD_PORT = 0x20000001;
    public static final int CONFIG_ERR_INVALID_CONTROLID = 0x20000008;
    public static final int CONFIG_ERR_PORT_CONFIG_NOT_FOUND = 0x2000000B;
    public static final int CONFIG_ERR_PORT_CONFIG_INVALID = 0x2000000A;

     /**
     * Return Value
     * Error about Log Access
     */
    public static final int CONFIG_ERR_LOG = 0x10000000;

    // Port Setting Parameter
    /**
     * PORTTYPE = Serial
     */
    public static final int CONFIG_PARAM_PORT_SERIAL = 0x00000001;
    /**
     * PORTTYPE = Parallel
     */
    public static final int CONFIG_PARAM_PORT_PARALLEL = 0x00000002;
    /**
     * PORTTYPE = USB
     */
    public static final int CONFIG_PARAM_PORT_USB = 0x00000003;
    /**
     * PORTTYPE = Ethernet(Lan)
     */
    public static final int CONFIG_PARAM_PORT_ETHERNET = 0x00000004;

    /**
     * PORTTYPE = Bluetooth
     */
    public static final int CONFIG_PARAM_PORT_BLUETOOTH = 0x00000005;

    /**
     * LPT filter driver value
     */
    public static final int CONFIG_PARAM_LPTDRIVER_PCSLPT = 0x00000000;
    /**
     * This is the second LPT filter driver value, next to CONFIG_PARAM_LPTDRIVER_PCSLPT (0).
     */
    public static final int CONFIG_PARAM_LPTDRIVER_API = 0x00000001;

    /**
     * Parity Value
     */
    public static final int CONFIG_PARAM_PARITY_NONE = 0x00000000;
    /**
     * These are the values for the CONFIG_PARAM_PARITY setting, starting at NONE = 0.
     */
    public static final int CONFIG_PARAM_PARITY_ODD = 0x00000001;
    public static final int CONFIG_PARAM_PARITY_EVEN = 0x00000002;

    /**
     * Serial Set
     * Handshake Value
     */
    public static final int CONFIG_PARAM_HANDSHAKE_DTR = 0x00000000;
    /**
     * These are the values for the CONFIG_PARAM_HANDSHAKE setting, starting at DTR = 0.
     */
    public static final int CONFIG_PARAM_HANDSHAKE_RTS = 0x00000001;
    public static final int CONFIG_PARAM_HANDSHAKE_XONXOFF = 0x00000002;

    /**
     * Device Type Value
     */
    public static final int CONFIG_PARAM_DEVICE_TYPE_TM = 0x00000000;
    /**
     * These are the values for the CONFIG_PARAM_DEVICE_TYPE setting, starting at TM = 0.
     */
    public static final int CONFIG_PARAM_DEVICE_TYPE_RP = 0x00000001;
    public static final int CONFIG_PARAM_DEVICE_TYPE_IJP = 0x00000002;



    // unParamType codes
    /**
     * Port Type
     */
    public static final int CONFIG_PARAM_PORT_TYPE	= 0x00000000;
    /**
     * Port Name
     */
    public static final int CONFIG_PARAM_NAME		= 0x00000001;
    /**
     * Device Type
     */
    public static final int CONFIG_PARAM_DEVICE_TYPE	= 0x00000002;
    /**
     * Each code names one setting and is passed unchanged as unParamType. The codes run without
     * gaps from 0x00 to 0x14, so a new code must not reuse an existing value.
     */
    public static final int CONFIG_PARAM_DEVICE_ID	= 0x00000003;
    public static final int CONFIG_PARAM_MODEL_NAME	= 0x00000004;
    public static final int CONFIG_PARAM_BAUDRATE		= 0x00000005;
    public static final int CONFIG_PARAM_BAUDRATE_RP	= 0x00000006;
    public static final int CONFIG_PARAM_DATABIT		= 0x00000007;
    public static final int CONFIG_PARAM_PARITY		= 0x00000008;
    public static final int CONFIG_PARAM_STOPBITS		= 0x00000009;
    public static final int CONFIG_PARAM_HANDSHAKE		= 0x0000000a;
    public static final int CONFIG_PARAM_HANDSHAKE_DM	= 0x0000000b;
    public static final int CONFIG_PARAM_MONITOR_INTERVAL=0x0000000C;
    public static final int CONFIG_PARAM_MONITOR_TIMEOUT = 0x0000000D;

    /**
     * In decimal these run from 14 (0x0E) to 20 (0x14).
     */
    public static final int CONFIG_PARAM_WIRED_POWEROFF_COUNT = 0x0000000E;
    public static final int CONFIG_PARAM_WIRED_POWEROFFLINE_COUNT = 0x0000000F;
    public static final int CONFIG_PARAM_WIRELESS_POWEROFF_COUNT = 0x00000010;
    public static final int CONFIG_PARAM_WIRELESS_POWEROFFLINE_COUNT = 0x00000011;
    public static final int CONFIG_PARAM_POWEROFF_MONITOR_TIMEOUT = 0x00000012;
    public static final int CONFIG_PARAM_POWEROFF_MONITOR_COUNT = 0x00000013;
    public static final int CONFIG_PARAM_POWEROFF_MONITOR_INTERVAL = 0x00000014;


    /**
     * Service URL which this Class refers.
     */
    private String m_strServiceURL="";

    /**
     * Constructor
     * initializes the port configuration with the install location.
     *
     * @throws PCSConfigException
     */
    public PCSConfig() throws PCSConfigException{

        // Obtain Install Folder from Properties file.
        Properties objProp = new Properties();
        // This stays null when SetupPOS.properties cannot be read or has no InstallLocation key.
        String strInstallLocation = null;
        // The relative file name is resolved against the process working directory. A missing or
        // unreadable file only prints a stack trace, and construction goes on with no install
        // location.
        try {
            objProp.load(new FileInputStream("SetupPOS.properties"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        strInstallLocation = objProp.getProperty("InstallLocation");

        // Convert to a null-terminated byte array
        byte[] byConverted = new byte[0];
        // os.name is compared exactly with "Linux"; on any other value the stored location is used
        // as read.
        String strOsName = System.getProperty("os.name");

        // If OS is linux, replace and convert "&frasl;" with "/".
        if (strOsName.equals("Linux") == true && strInstallLocation != null) {
        	// replaceAll takes a regular expression, but "&frasl;" holds no regex metacharacters,
        	// so it matches literally.
        	strInstallLocation = strInstallLocation.replaceAll("&frasl;", "/");
        }

        // When no location is known, byConverted stays a zero-length array, and the native
        // initializer receives that array instead of a terminated string.
        if (strInstallLocation != null) {
	        byte[] byResultAnsi = new byte[256];
	        // getBytes() encodes with the platform default charset, so non-ASCII paths can give
	        // more bytes than chars.
	        byte[] byResultUnicode = strInstallLocation.getBytes();
	        int unLen = byResultUnicode.length;

	        // The array is one byte longer than the encoded path to hold the trailing 0; for
	        // example, "/opt/a" encodes to 6 bytes and gives a 7-byte array ending in 0.
	        byConverted = new byte[unLen+1];
	        System.arraycopy(byResultUnicode, 0, byConverted, 0, unLen);
	        byConverted[unLen] = 0;
        }
        // A nonzero result aborts the constructor with that code, so no instance exists whose
        // initialization failed.
        int unRet = nativeInitializePortConfig(byConverted);

        if (unRet != CONFIG_SUCCESS)
        {
            throw new PCSConfigException(unRet);
        }
    }

    /**
     * Sets the ServiceURL which this Class refers.
     * @param strServiceURL service base url
     */
    public void setServiceURL(String strServiceURL)
    {
        // The value is not checked here; every later call passes it as-is to the native layer.
        m_strServiceURL = strServiceURL;
    }

    /**
     * Get ServiceURL which this Class refers.
     */
    public String getServiceURL()
    {
        return m_strServiceURL;
    }

    /**
     * Enumerate PortName which is configured.
     * @return Port name
     * @throws PCSConfigException
     */
    public String enumPortName() throws PCSConfigException
    {
        // Only element 0 is read, so this returns a single String. That String is whatever the
        // native call stored there.
        String[] strPortName = new String[1];
        int unRet = nativeEnumPortName(m_strServiceURL, strPortName);

        if (unRet != CONFIG_SUCCESS)
        {
            throw new PCSConfigException(unRet);
        }
        return strPortName[0];
    }

    /**
     *
     * Obtains and returns portname automatically.
     *
     * @return portname
     * @throws PCSConfigException
     */
    public String addPort() throws PCSConfigException
    {
        // The native call picks the new port name and returns it through element 0.
        String[] strPortName = new String[1];
        int unRet = nativeAddPort(m_strServiceURL, strPortName);

        if (unRet != CONFIG_SUCCESS)
        {
            throw new PCSConfigException(unRet);
        }
        return strPortName[0];
    }

    /**
     *
     * Deletes Port which assigned by strPortName.
     *
     * @param strPortName
     * @throws PCSConfigException
     */
    public void deletePort(String strPortName) throws PCSConfigException
    {
        // A failing code is thrown before anything else happens; nothing is returned on success.
        int unRet = nativeDeletePort(m_strServiceURL, strPortName);
        if (unRet != CONFIG_SUCCESS)
        {
        	throw new PCSConfigException (unRet);
        }
    }

    /**
     * Gets port setting which is assigned by strPortName.
     * (When parameter is Number)
     *
     * @param strPortName : Port name
     * @param unParamType : Parameter Type
     * @return return value
     * @throws PCSConfigException
     */
    public int getPortConfigNumber( String strPortName, int unParamType) throws PCSConfigException
    {
    	// Element 0 starts at 0 but is returned only after CONFIG_SUCCESS.
    	int[] unValueNumOut = new int[1];

        int unRet = nativeGetPortConfigNumber(m_strServiceURL, strPortName, unParamType, unValueNumOut);

        if (unRet != CONFIG_SUCCESS)
        {
        	throw new PCSConfigException(unRet);
        }
        return unValueNumOut[0];
    }

    /**
     * Obtains data which assigned by strPortName.
     * (When return value is String)
     *
     * @param strPortName : assigned Port Name
     * @param unParamType : Parameter Type
     * @return return value
     * @throws PCSConfigException
     */
    public String getPortConfigString( String strPortName, int unParamType ) throws PCSConfigException
    {
    	// Element 0 starts as null but is returned only after CONFIG_SUCCESS.
    	String[] strValueOut = new String[1];
        int unRet = nativeGetPortConfigString(m_strServiceURL, strPortName, unParamType, strValueOut);
        if (unRet != CONFIG_SUCCESS)
        {
        	throw new PCSConfigException(unRet);
        }
        return strValueOut[0];
    }

    /**
     *
     * Sets data which finds by strPortName.
     *
     * @param strPortName : assigned Port Name
     * @param unParamType : PARAM　Type
     * @param unValueNum : Param value
     * @throws PCSConfigException
     */
    public void setPortConfigNumber( String strPortName, int unParamType, int unValueNum) throws PCSConfigException
    {
        // Any nonzero native code becomes a PCSConfigException carrying that code.
        int unRet = nativeSetPortConfigNumber(m_strServiceURL, strPortName, unParamType, unValueNum);
        if (unRet != CONFIG_SUCCESS)
        {
        	throw new PCSConfigException(unRet);
        }
    }

    /**
     *
     * Sets data which finds by strPortName.
     *
     * @param strPortName : assigned Port Name
     * @param unParamType : PARAM　Type
     * @param strValue : Param value
     * @throws PCSConfigException
     */
    public void setPortConfigString( String strPortName, int unParamType, String strValue ) throws PCSConfigException
    {
        // Any nonzero native code becomes a PCSConfigException carrying that code.
        int unRet = nativeSetPortConfigString(m_strServiceURL, strPortName, unParamType, strValue);
        if (unRet != CONFIG_SUCCESS)
        {
        	throw new PCSConfigException(unRet);
        }
    }

    /**
     *
     * Deletes Port setting which finds by strPortName
     * @param strPortName : specified port name
     * @param unParamType : PARAM　Type
     * @throws PCSConfigException
     */
    public void deletePortConfig( String strPortName, int unParamType ) throws PCSConfigException
    {
        // Any nonzero native code becomes a PCSConfigException carrying that code.
        int unRet = nativeDeletePortConfig(m_strServiceURL, strPortName, unParamType);
        if (unRet != CONFIG_SUCCESS)
        {
        	throw new PCSConfigException(unRet);
        }
    }
}
