/*
 * Java front end to a native port-configuration library that is loaded when the class is
 * initialized. The constructor reads InstallLocation from SetupPOS.properties, turns it into a
 * zero-terminated byte path and initializes the native side. After that, each public method passes
 * the current service URL, empty until setServiceURL changes it, to its native counterpart. Any
 * result other than CONFIG_SUCCESS becomes a PCSConfigException, and values come back through
 * one-element arrays read at index 0.
 */
package com.epson.pos.SetupPOS.port;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Port configuration through the "SetupPOS_PCSConfig" native library.
 *
 */
public class PCSConfig {

////////////////////////////////////////////////////////////////////////////////
//   Constants
    // error code
    public static final int  CONFIG_ERR_COMMON    = 0x80000000;   // common error
    public static final int  CONFIG_ERR_PORT      = 0x40000000;   // driver error
    public static final int  CONFIG_ERR_CONFIG    = 0x20000000;   // config dir err
    public static final int  CONFIG_ERR_LOG       = 0x10000000;   // log dir err

    /**
     * Codes are a category bit OR-ed with a detail number. CONFIG_ERR_PARAM is 0x80000000 | 0x3 =
     * 0x80000003, while CONFIG_ERR_ACCESS_DENY is 0x20000000 | 0x3 = 0x20000003, so the same
     * detail means different errors in different categories. The common bit is the sign bit, so
     * those codes are negative ints, and no code here uses the driver or log bit.
     */
    public static final int  CONFIG_SUCCESS                   =   0;
    public static final int  CONFIG_ERR_PARAM                 = ( CONFIG_ERR_COMMON | 0X00000003 );  // Parameter error
    public static final int  CONFIG_ERR_MEM_MORE              = ( CONFIG_ERR_COMMON | 0X00000009 );  // out of memory
    public static final int  CONFIG_ERR_SERVICE_NOT_FOUND     = ( CONFIG_ERR_COMMON | 0X0000000A );  // service not found
    public static final int  CONFIG_ERR_SERVICE_NO_RESPONSE   = ( CONFIG_ERR_COMMON | 0X0000000D );  // service not responding

    public static final int  CONFIG_ERR_FILE_NOT_FOUND        = ( CONFIG_ERR_CONFIG | 0x00000005 );  // specified file not found
    public static final int  CONFIG_ERR_ACCESS_DENY           = ( CONFIG_ERR_CONFIG | 0X00000003 );  // Access denied
    public static final int  CONFIG_ERR_FILE_USED             = ( CONFIG_ERR_CONFIG | 0x00000004 );  // file in use
    public static final int  CONFIG_ERR_ADD_PORT              = ( CONFIG_ERR_CONFIG | 0x00000001 );  // can't add a new port name
    public static final int  CONFIG_ERR_INVALID_CONTROLID     = ( CONFIG_ERR_CONFIG | 0x00000008 );  // control code must in CONFIG_XXX
    public static final int  CONFIG_ERR_PORT_CONFIG_NOT_FOUND = ( CONFIG_ERR_CONFIG | 0x0000000B );  // specified port config not found
    public static final int  CONFIG_ERR_PORT_CONFIG_INVALID   = ( CONFIG_ERR_CONFIG | 0x0000000A );  // specified port configuration is invalid

    // Port type, config param.
    public static final int  CONFIG_PARAM_PORT_SERIAL     = 1;
    /**
     * Port type values run from 1 to 5, while 0 is the config id CONFIG_PARAM_PORT_TYPE itself, so
     * ids and values must not be mixed up.
     */
    public static final int  CONFIG_PARAM_PORT_PARALLEL   = 2;
    public static final int  CONFIG_PARAM_PORT_USB        = 3;
    public static final int  CONFIG_PARAM_PORT_ETHERNET   = 4;
    public static final int  CONFIG_PARAM_PORT_BLUETOOTH  = 5;

    // Parallel Port Driver config
    public static final int  CONFIG_PARAM_LPTDRIVER_PCSLPT  = 0;
    public static final int  CONFIG_PARAM_LPTDRIVER_API     = 1;

    // Serial port ,Parity config
    public static final int  CONFIG_PARAM_PARITY_NONE       = 0;
    public static final int  CONFIG_PARAM_PARITY_ODD        = 1;
    public static final int  CONFIG_PARAM_PARITY_EVEN       = 2;

    // Serial port ,HandShake config
    public static final int  CONFIG_PARAM_HANDSHAKE_DTR     = 0;
    public static final int  CONFIG_PARAM_HANDSHAKE_RTS     = 1;
    public static final int  CONFIG_PARAM_HANDSHAKE_XONXOFF = 2;

    // devicetype
    public static final int  CONFIG_PARAM_DEVICE_TYPE_TM    = 0;
    public static final int  CONFIG_PARAM_DEVICE_TYPE_RP    = 1;
    public static final int  CONFIG_PARAM_DEVICE_TYPE_IJP   = 2;

    // port config id
    public static final int  CONFIG_PARAM_PORT_TYPE                      = 0;
    /**
     * These ids, 0 to 20, are passed unchanged as nConfigName to pick which setting a get, set or
     * delete call addresses.
     */
    public static final int  CONFIG_PARAM_NAME                           = 1;
    public static final int  CONFIG_PARAM_DEVICE_TYPE                    = 2;
    public static final int  CONFIG_PARAM_DEVICE_ID                      = 3;
    public static final int  CONFIG_PARAM_MODEL_NAME                     = 4;
    public static final int  CONFIG_PARAM_BAUDRATE                       = 5;
    public static final int  CONFIG_PARAM_BAUDRATE_RP                    = 6;
    public static final int  CONFIG_PARAM_DATABIT                        = 7;
    public static final int  CONFIG_PARAM_PARITY                         = 8;
    public static final int  CONFIG_PARAM_STOPBITS                       = 9;
    public static final int  CONFIG_PARAM_HANDSHAKE                      = 10;
    public static final int  CONFIG_PARAM_HANDSHAKE_DM                   = 11;
    public static final int  CONFIG_PARAM_MONITOR_INTERVAL               = 12;
    public static final int  CONFIG_PARAM_MONITOR_TIMEOUT                = 13;
    public static final int  CONFIG_PARAM_WIRED_POWEROFF_COUNT           = 14;
    public static final int  CONFIG_PARAM_WIRED_POWEROFFLINE_COUNT       = 15;
    public static final int  CONFIG_PARAM_WIRELESS_POWEROFF_COUNT        = 16;
    public static final int  CONFIG_PARAM_WIRELESS_POWEROFFLINE_COUNT    = 17;
    public static final int  CONFIG_PARAM_POWEROFF_MONITOR_TIMEOUT       = 18;
    public static final int  CONFIG_PARAM_POWEROFF_MONITOR_COUNT         = 19;
    public static final int  CONFIG_PARAM_POWEROFF_MONITOR_INTERVAL      = 20;

////////////////////////////////////////////////////////////////////////////////

    static {
        // Runs once at class initialization; if the library is not on java.library.path,
        // loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("SetupPOS_PCSConfig");
    }

////////////////////////////////////////////////////////////////////////////////
//   Native Methods

    protected native int nativeInitializePortConfig(byte[] abyInstallLocation);

    /**
     * Each native call returns a status code; outputs are taken from element 0 of the one-element
     * array passed in.
     */
    protected native int nativeEnumPortName(String strServiceURL, String[] astrPortNames);

    protected native int nativeAddPort(String strServiceURL, String[] astrNewPortName);

    protected native int nativeDeletePort(String strServiceURL, String strPortName);

    protected native int nativeGetPortConfigNumber(String strServiceURL, String strPortName, int nConfigName, int[] anValue);

    protected native int nativeGetPortConfigString(String strServiceURL, String strPortName, int nConfigName, String[] astrValue);

    protected native int nativeSetPortConfigNumber(String strServiceURL, String strPortName, int nConfigName, int nValue);

    protected native int nativeSetPortConfigString(String strServiceURL, String strPortName, int nConfigName, String strValue);

    protected native int nativeDeletePortConfig(String strServiceURL, String strPortName, int nConfigName);

////////////////////////////////////////////////////////////////////////////////
//   Fields

    private String m_strServiceURL = "";

////////////////////////////////////////////////////////////////////////////////
// Constructor
    public PCSConfig() throws PCSConfigException {

        // The file is opened relative to the working directory; if it is missing or unreadable,
        // the error is only printed, prop stays empty and InstallLocation is null.
        Properties prop = new Properties();
        try {
            prop.load(new FileInputStream("SetupPOS.properties"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
        String strSetupPOSInstallLocation = prop.getProperty("InstallLocation");

        // for Linux
        if(strSetupPOSInstallLocation != null && System.getProperty("os.name").equals("Linux")){
            // Only when os.name is exactly "Linux" is each "&frasl;" in the stored path turned
            // into "/".
            strSetupPOSInstallLocation = strSetupPOSInstallLocation.replaceAll("&frasl;", "/");
        }

        // Without an InstallLocation, the native init receives this empty array instead of a path.
        byte[] strInstallLocation = new byte[0];

        if(strSetupPOSInstallLocation != null){
            byte[] abyData = new byte[256];
            byte[] abyPath = strSetupPOSInstallLocation.getBytes();

            // null-terminated path for the native side
            abyData = new byte[abyPath.length + 1];
            // The path bytes use the platform default charset and get one trailing zero, so a
            // 10-byte path becomes an 11-byte array ending in 0.
            System.arraycopy(abyPath, 0, abyData, 0, abyPath.length);
            abyData[abyPath.length] = 0;

            strInstallLocation = abyData;
        }

        // A failed init throws from the constructor, so no instance is returned.
        int unResult = nativeInitializePortConfig(strInstallLocation);

        if (unResult != CONFIG_SUCCESS) {
            throw new PCSConfigException(unResult);
        }
    }

////////////////////////////////////////////////////////////////////////////////
//   Methods

    public void setServiceURL(String strServiceURL) {
        // The URL is not checked; it becomes the first argument of every later native call.
        m_strServiceURL = strServiceURL;
    }

    public String getServiceURL() {
        return m_strServiceURL;
    }

    /**
     * Returns the single string the native side gives for the enumeration; failures throw instead.
     */
    public String enumPortName() throws PCSConfigException {

        String[] astrResult = new String[1];

        int unResult = nativeEnumPortName(m_strServiceURL, astrResult);

        if (unResult != CONFIG_SUCCESS) {
            throw new PCSConfigException(unResult);
        }
        return astrResult[0];
    }

    /**
     * The name of the newly created port is read from element 0 only after a success code.
     */
    public String addPort() throws PCSConfigException {

        String[] astrNewPortName = new String[1];

        int unResult = nativeAddPort(m_strServiceURL, astrNewPortName);

        if (unResult != CONFIG_SUCCESS) {
            throw new PCSConfigException(unResult);
        }
        return astrNewPortName[0];
    }

    public void deletePort(String strDelPortName) throws PCSConfigException {

        int unResult = nativeDeletePort(m_strServiceURL, strDelPortName);

        if (unResult != CONFIG_SUCCESS) {
            throw new PCSConfigException(unResult);
        }
    }

    /**
     * The value from anValue is returned only after success, so a failure never yields the array's
     * initial 0.
     */
    public int getPortConfigNumber(String strPortName, int nConfigName) throws PCSConfigException {

        int[] anValue = new int[1];

        int unResult = nativeGetPortConfigNumber(m_strServiceURL, strPortName, nConfigName, anValue);

        if (unResult != CONFIG_SUCCESS) {
            throw new PCSConfigException(unResult);
        }
        return anValue[0];
    }

    public String getPortConfigString(String strPortName, int nConfigName) throws PCSConfigException {

        String[] astrValue = new String[1];

        int unResult = nativeGetPortConfigString(m_strServiceURL, strPortName, nConfigName, astrValue);

        if (unResult != CONFIG_SUCCESS) {
            throw new PCSConfigException(unResult);
        }
        return astrValue[0];
    }

    /**
     * Returns nothing; success is shown only by the absence of an exception.
     */
    public void setPortConfigNumber(String strPortName, int nConfigName, int nValue) throws PCSConfigException {

        int unResult = nativeSetPortConfigNumber(m_strServiceURL, strPortName, nConfigName, nValue);

        if (unResult != CONFIG_SUCCESS) {
            throw new PCSConfigException(unResult);
        }
    }

    public void setPortConfigString(String strPortName, int nConfigName, String strValue) throws PCSConfigException {

        int unResult = nativeSetPortConfigString(m_strServiceURL, strPortName, nConfigName, strValue);

        if (unResult != CONFIG_SUCCESS) {
            throw new PCSConfigException(unResult);
        }
    }

    /**
     * Removes one setting, chosen by its config id, from the named port.
     */
    public void deletePortConfig(String strPortName, int nConfigName) throws PCSConfigException {

        int unResult = nativeDeletePortConfig(m_strServiceURL, strPortName, nConfigName);

        if (unResult != CONFIG_SUCCESS) {
            throw new PCSConfigException(unResult);
        }
    }

}
