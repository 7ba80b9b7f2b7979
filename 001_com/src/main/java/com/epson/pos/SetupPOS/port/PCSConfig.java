/*
 * Wraps a native port-configuration library through JNI. The library is loaded once at class
 * initialisation, and the constructor passes the install location from SetupPOS.properties in the
 * working directory to the native initialiser. Every later call passes the current service URL
 * plus its arguments and throws PCSConfigException carrying any non-zero status. Values come back
 * through one-element arrays that the native side fills. The service URL is the only mutable state
 * and starts empty, so setServiceURL must precede calls meant for a particular service.
 */
package com.epson.pos.SetupPOS.port;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

public class PCSConfig{


	
	/**
	 * Error codes are grouped by their top bit: common 0x80000000, port 0x40000000, configuration
	 * 0x20000000 and log 0x10000000. A code's group can be tested by masking, e.g. 0x2000000B &
	 * 0x20000000 is non-zero.
	 */
	public static final int CONFIG_ERR_COMMON = 0x80000000;
	public static final int CONFIG_SUCCESS = 0;
 	public static final int CONFIG_ERR_PARAM = 0x80000003;
 	public static final int CONFIG_ERR_MEM_MORE = 0x80000009;
	public static final int CONFIG_ERR_SERVICE_NOT_FOUND = 0x8000000A;
	public static final int CONFIG_ERR_SERVICE_NO_RESPONSE = 0x8000000D;

	public static final int CONFIG_ERR_PORT = 0x40000000;

	public static final int CONFIG_ERR_CONFIG = 0x20000000;
	public static final int CONFIG_ERR_FILE_NOT_FOUND = 0x20000005;
	public static final int CONFIG_ERR_ACCESS_DENY = 0x20000003;
	public static final int CONFIG_ERR_FILE_USED = 0x20000004;
	public static final int CONFIG_ERR_ADD_PORT = 0x20000001;
	public static final int CONFIG_ERR_INVALID_CONTROLID = 0x20000008;
	public static final int CONFIG_ERR_PORT_CONFIG_NOT_FOUND = 0x2000000B;
	public static final int CONFIG_ERR_PORT_CONFIG_INVALID = 0x2000000A;

	public static final int CONFIG_ERR_LOG = 0x10000000;

	public static final int CONFIG_PARAM_PORT_SERIAL = 1;
	public static final int CONFIG_PARAM_PORT_PARALLEL = 2;
	public static final int CONFIG_PARAM_PORT_USB = 3;
	public static final int CONFIG_PARAM_PORT_ETHERNET = 4;
	public static final int CONFIG_PARAM_PORT_BLUETOOTH = 5;

	public static final int CONFIG_PARAM_LPTDRIVER_PCSLPT = 0;
	public static final int CONFIG_PARAM_LPTDRIVER_API = 1;

	public static final int CONFIG_PARAM_PARITY_NONE = 0;
	public static final int CONFIG_PARAM_PARITY_ODD = 1;
	public static final int CONFIG_PARAM_PARITY_EVEN = 2;

	public static final int CONFIG_PARAM_HANDSHAKE_DTR = 0;
	public static final int CONFIG_PARAM_HANDSHAKE_RTS = 1;
	public static final int CONFIG_PARAM_HANDSHAKE_XONXOFF = 2;

	public static final int CONFIG_PARAM_DEVICE_TYPE_TM = 0;
	public static final int CONFIG_PARAM_DEVICE_TYPE_RP = 1;
	public static final int CONFIG_PARAM_DEVICE_TYPE_IJP = 2;

	/**
	 * IDs passed as nConfigName to the get, set and delete methods; they run from 0 to 26 without
	 * gaps.
	 */
	public static final int CONFIG_PARAM_PORT_TYPE = 0;
	public static final int CONFIG_PARAM_NAME = 1;
	public static final int CONFIG_PARAM_DEVICE_TYPE = 2;
	public static final int CONFIG_PARAM_DEVICE_ID = 3;
	public static final int CONFIG_PARAM_MODEL_NAME = 4;
	public static final int CONFIG_PARAM_BAUDRATE = 5;
	public static final int CONFIG_PARAM_BAUDRATE_RP = 6;
	public static final int CONFIG_PARAM_DATABIT = 7;
	public static final int CONFIG_PARAM_PARITY = 8;
	public static final int CONFIG_PARAM_STOPBITS = 9;
	public static final int CONFIG_PARAM_HANDSHAKE = 10;
	public static final int CONFIG_PARAM_HANDSHAKE_DM = 11;
	public static final int CONFIG_PARAM_MONITOR_INTERVAL = 12;
	public static final int CONFIG_PARAM_MONITOR_TIMEOUT = 13;
	public static final int CONFIG_PARAM_WIRED_POWEROFF_COUNT = 14;
	public static final int CONFIG_PARAM_WIRED_POWEROFFLINE_COUNT = 15;
	public static final int CONFIG_PARAM_WIRELESS_POWEROFF_COUNT = 16;
	public static final int CONFIG_PARAM_WIRELESS_POWEROFFLINE_COUNT = 17;
	public static final int CONFIG_PARAM_POWEROFF_MONITOR_TIMEOUT = 18;
	public static final int CONFIG_PARAM_POWEROFF_MONITOR_COUNT = 19;
	public static final int CONFIG_PARAM_POWEROFF_MONITOR_INTERVAL = 20;
	public static final int CONFIG_PARAM_POWER_STATUS = 21;
	public static final int CONFIG_PARAM_NIC_MAC_ADDRESS = 22;
	public static final int CONFIG_PARAM_BT_OPEN_RETRY_TIME = 23;
	public static final int CONFIG_PARAM_TCP_KEEPALIVE_ENABLE = 24;
	public static final int CONFIG_PARAM_TCP_KEEPALIVE_INTERVAL = 25;
	public static final int CONFIG_PARAM_USB_GET_COUNT_ENABLE = 26;

	/**
	 * Passed as the first argument of every native call except initialisation; it stays empty
	 * until setServiceURL is called.
	 */
	private String m_strServiceURL = "";

	static {

		// Runs once when the class is first initialised. If the library is not on
		// java.library.path, an UnsatisfiedLinkError is thrown there and no instance can be
		// created.
		System.loadLibrary("SetupPOS_PCSConfig");
	}

	/**
	 * Each native returns a status that is compared with CONFIG_SUCCESS; the array parameters of
	 * the others are one-element output slots.
	 */
	protected native int nativeInitializePortConfig(byte[] location);

	protected native int nativeEnumPortName(String m_strServiceURL, String[] strPortName);


	protected native int nativeAddPort(String m_strServiceURL, String[] strNewPortName);

	protected native int nativeDeletePort(String m_strServiceURL, String strNewPortName);

	protected native int nativeGetPortConfigNumber(String m_strServiceURL, String strPortName, int ID, int[] value);

	protected native int nativeGetPortConfigString(String m_strServiceURL, String strPortName, int ID, String[] value);

	protected native int nativeSetPortConfigNumber(String m_strServiceURL, String strPortName, int ID, int value);

	protected native int nativeSetPortConfigString(String m_strServiceURL, String strPortName, int ID, String value);

	protected native int nativeDeletePortConfig(String m_strServiceURL, String strPortName, int ID);


	/**
	 * A missing or unreadable properties file is only printed, which leaves InstallLocation null
	 * and hands the native initialiser an empty array. Any non-success status makes construction
	 * fail, so every existing instance has initialised successfully.
	 */
	public PCSConfig() throws PCSConfigException 
	{
		Properties prop = new Properties();
		try {
			prop.load(new FileInputStream("SetupPOS.properties"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String strSetupPOSInstallLocation = prop.getProperty("InstallLocation");
		
		 // The "&frasl;" token becomes '/' only when os.name is exactly "Linux", e.g.
		 // "&frasl;opt&frasl;app" becomes "/opt/app"; on other systems the value stays unchanged.
		 if(strSetupPOSInstallLocation != null && System.getProperty("os.name").equals("Linux")) {
			strSetupPOSInstallLocation = strSetupPOSInstallLocation.replaceAll("&frasl;", "/");
		}

		// The native side expects a NUL-terminated path
		byte[] strInstallLocation = new byte[]{};
		if(null != strSetupPOSInstallLocation) {
			byte[] inLocation = new byte[256];
			inLocation = strSetupPOSInstallLocation.getBytes();
			// Arrays.copyOf pads with a zero byte, e.g. the 8 bytes of "/opt/app" become 9.
			// getBytes uses the platform default charset, so the bytes of non-ASCII paths depend
			// on it.
			strInstallLocation = Arrays.copyOf(inLocation, inLocation.length+1);
		}
		int unResult;
		
		unResult = nativeInitializePortConfig(strInstallLocation);
		if(unResult != CONFIG_SUCCESS){
			throw new PCSConfigException(unResult);
		}
	}

	public void setServiceURL(String strServiceURL)
	{
		this.m_strServiceURL = strServiceURL;
	}

	public String getServiceURL()
	{
		return this.m_strServiceURL;
	}

	public String enumPortName() throws PCSConfigException 
	{
		int unResult;
		String[] strPortName = new String[1];
		unResult = nativeEnumPortName(m_strServiceURL, strPortName);
		
		if(unResult != CONFIG_SUCCESS){
			throw new PCSConfigException(unResult);
		}
		// Returns whatever the native side stored in the single slot; it is null if a successful
		// call left the slot unset.
		return strPortName[0];
	}
	
	public String addPort() throws PCSConfigException 
	{
		int unResult;
		String[] strNewPortName = new String[1];
		
		// The native side chooses the new port's name and reports it through the slot, so the
		// caller supplies no name.
		unResult = nativeAddPort(m_strServiceURL, strNewPortName);
		
		if(unResult != CONFIG_SUCCESS){
			throw new PCSConfigException(unResult);
		}
		return strNewPortName[0];
	}

	public void deletePort(String strDelPortName) throws PCSConfigException
	{
		int unResult;

		unResult = nativeDeletePort(m_strServiceURL, strDelPortName);
		
		if(unResult != CONFIG_SUCCESS){
			throw new PCSConfigException(unResult);
		}
	}



	/**
	 * nConfigName is one of the CONFIG_PARAM_* IDs, e.g. CONFIG_PARAM_BAUDRATE (5). The caller
	 * picks the number or string variant to match the parameter, and slot 0 is read only after
	 * success.
	 */
	public int getPortConfigNumber(String strPortName, int nConfigName)	throws PCSConfigException
	{
		int unResult;
		int[] retValue = new int[1];
		
		unResult = nativeGetPortConfigNumber(m_strServiceURL, strPortName, nConfigName, retValue);
		if(unResult != CONFIG_SUCCESS){
			throw new PCSConfigException(unResult);
		}

		return retValue[0];
	}

	public String getPortConfigString(String strPortName,int nConfigName) throws PCSConfigException 
	{
		int unResult;
		String[] retValue = new String[1];
		
		unResult = nativeGetPortConfigString(m_strServiceURL, strPortName, nConfigName, retValue);
		
		if(unResult != CONFIG_SUCCESS){
			throw new PCSConfigException(unResult);
		}

		return retValue[0];
	}

	/**
	 * A rejected value surfaces only as a PCSConfigException carrying the native status, since
	 * setters return nothing.
	 */
	public void setPortConfigNumber(String strPortName, int nConfigName, int nValue) throws PCSConfigException
	{
		int unResult;

		unResult = nativeSetPortConfigNumber(m_strServiceURL, strPortName, nConfigName, nValue);
		
		if(unResult != CONFIG_SUCCESS){
			throw new PCSConfigException(unResult);
		}
	}

	public void setPortConfigString(String strPortName, int nConfigName, String strValue) throws PCSConfigException
	{
		int unResult;
		unResult = nativeSetPortConfigString(m_strServiceURL, strPortName, nConfigName, strValue);
		
		if(unResult != CONFIG_SUCCESS){
			throw new PCSConfigException(unResult);
		}
	}
	
	/**
	 * Uses the same port name and ID scheme as the getters and setters, and throws on any non-zero
	 * status.
	 */
	public void deletePortConfig(String strPortName, int nConfigName) throws PCSConfigException
	{
		int unResult;
		unResult = nativeDeletePortConfig(m_strServiceURL, strPortName, nConfigName);
		
		if(unResult != CONFIG_SUCCESS){
			throw new PCSConfigException(unResult);
		}
	}
}
