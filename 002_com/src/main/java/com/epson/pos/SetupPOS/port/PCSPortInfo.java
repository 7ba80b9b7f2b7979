/*
 * Plain holder for one port's name, port type, device type, device ID and model name; the
 * constructor overwrites all five initial -1 and null values, and the setters change them
 * afterwards.
 */
package com.epson.pos.SetupPOS.port;

public class PCSPortInfo {

	// port type
	protected int m_iPortType = -1;

	// device type
	protected int m_iDeviceType = -1;
	
	// device id
	protected int m_iDeviceID = -1;
	
	// model name
	protected String m_strModelName = null;
	
	// port name
	protected String m_strPortName = null;
	
	/**
	 * Copies of the PCSConfig port type values 1 to 4, so a port type read through PCSConfig
	 * compares directly with these; Bluetooth (5) has no copy here.
	 */
	public static final int PORTTYPE_SERIAL =    PCSConfig.CONFIG_PARAM_PORT_SERIAL;
	public static final int PORTTYPE_PARALLEL =  PCSConfig.CONFIG_PARAM_PORT_PARALLEL;
	public static final int PORTTYPE_USB =       PCSConfig.CONFIG_PARAM_PORT_USB;
	public static final int PORTTYPE_ETHERNET =  PCSConfig.CONFIG_PARAM_PORT_ETHERNET;
	
	/**
	 * Constructor
	 * 
	 */
	public PCSPortInfo(String strPortName, int iPortType, int iDeviceType, int iDeviceID, String strModelName) {
		
		m_iPortType = iPortType;
		m_iDeviceType = iDeviceType;
		m_iDeviceID = iDeviceID;
		m_strModelName = strModelName;
		m_strPortName = strPortName;
	}
	
	public int getiPortType() {
		return m_iPortType;
	}

	public void setiPortType(int portType) {
		m_iPortType = portType;
	}

	public int getiDeviceType() {
		return m_iDeviceType;
	}

	public void setiDeviceType(int deviceType) {
		m_iDeviceType = deviceType;
	}
	
	public int getiDeviceID() {
		return m_iDeviceID;
	}

	public void setiDeviceID(int deviceID) {
		m_iDeviceID = deviceID;
	}
	
	public String getstrModelName() {
		return m_strModelName;
	}

	public void setstrModelName(String modelName) {
		m_strModelName = modelName;
	}
	
	public String getstrPortName() {
		return m_strPortName;
	}

	public void setstrPortName(String portName) {
		m_strPortName = portName;
	}
	

}
