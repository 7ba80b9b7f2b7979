package com.epson.pos.SetupPOS.port;

/**
 *
 * Port information class for PCSPort.
 *
 */
public class PCSPortInfo {

    //Fields
    /**
     * Port type
     */
    protected int m_iPortType = -1;

    /**
     * device type
     */
    protected int m_iDeviceType = -1;

    /**
     * device ID.
     */
    protected int m_iDeviceID = -1;

    /**
     * Model Name.
     */
    protected String m_strModelName = null;

    /**
     * Port Name.
     */
    protected String m_strPortName = null;

    // Static Fields
    /**
     * Port Type Serial.
     */
    public final static int PORTTYPE_SERIAL		= 0x00000001;

    /**
     * Port Type Parallel.
     */
    public final static int PORTTYPE_PARALLEL 	= 0x00000002;

    /**
     * Port Type USB.
     */
    public final static int PORTTYPE_USB			= 0x00000003;

    /**
     * Port Type Ethernet.
     */
    public final static int PORTTYPE_ETHERNET 	= 0x00000004;

    // Constructor
    /**
     *
     * @param strPortName
     * @param iPortType
     * @param iDeviceType
     * @param iDeviceID
     * @param strModelName
     */
    public PCSPortInfo(String strPortName, int iPortType, int iDeviceType,
            int iDeviceID, String strModelName )
    {
        // The only constructor assigns all five fields, so the -1 and null defaults never survive
        // construction. Port type values 1 to 4 match PCSConfig's CONFIG_PARAM_PORT_ values;
        // Bluetooth (5) has no PORTTYPE constant in this class.
        m_iPortType = iPortType;
        m_iDeviceType = iDeviceType;
        m_iDeviceID = iDeviceID;
        m_strModelName = strModelName;
        // The port name comes first in the argument list, although it is assigned last.
        m_strPortName = strPortName;

    }

    //Methods
    public int getiPortType() {
        return m_iPortType;
    }
    /**
     * The setters accept any value without checking it against the PORTTYPE constants.
     */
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
    /**
     *
     * Sets the port name.
     *
     * @param portName
     */
    public void setstrPortName(String portName) {
        m_strPortName = portName;
    }
}
