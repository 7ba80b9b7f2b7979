/*
 * STAND-IN for an EPSON JavaPOS device service (see StubServiceInstanceFactory).
 * It keeps the state that the controls check (opened, claimed, enabled) and its
 * checkHealth checks the port of the entry: for Serial that the PortName device
 * can be opened, for Ethernet that PortName:TcpPort takes a TCP connection. It
 * prints nothing and drives no device; other service members answer defaults.
 */
package jposstub;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;

/**
 * Runs the members of a stand-in service.
 */
public class StubService implements InvocationHandler
{
	private final JposEntry m_objEntry;
	private boolean m_bOpened = false;
	private boolean m_bClaimed = false;
	private boolean m_bEnabled = false;
	private String m_strCheckHealthText = "";

	public StubService(JposEntry objEntry)
	{
		m_objEntry = objEntry;
	}

	public Object invoke(Object objProxy, Method objMethod, Object[] aobjArgs) throws Throwable
	{
		String strName = objMethod.getName();
		if (strName.equals("getDeviceServiceVersion")) {
			// The version number is fixed, whereas a real JavaPOS service reports its own release.
			return Integer.valueOf(1014000);
		} else if (strName.equals("open")) {
			// The logical name and event callbacks are ignored, so no events are ever delivered,
			// unlike a real service.
			m_bOpened = true;
		} else if (strName.equals("close")) {
			m_bOpened = m_bClaimed = m_bEnabled = false;
		} else if (strName.equals("claim")) {
			check(m_bOpened, JposConst.JPOS_E_CLOSED, "not opened");
			// The timeout argument is ignored and the claim succeeds at once.
			m_bClaimed = true;
		} else if (strName.equals("release")) {
			m_bClaimed = m_bEnabled = false;
		} else if (strName.equals("setDeviceEnabled")) {
			check(m_bClaimed, JposConst.JPOS_E_NOTCLAIMED, "not claimed");
			m_bEnabled = ((Boolean) aobjArgs[0]).booleanValue();
		} else if (strName.equals("getDeviceEnabled")) {
			return Boolean.valueOf(m_bEnabled);
		} else if (strName.equals("getClaimed")) {
			return Boolean.valueOf(m_bClaimed);
		} else if (strName.equals("getState")) {
			// Only IDLE or CLOSED is given, while a real service also reports BUSY and ERROR.
			return Integer.valueOf(m_bOpened ? JposConst.JPOS_S_IDLE : JposConst.JPOS_S_CLOSED);
		} else if (strName.equals("checkHealth")) {
			check(m_bEnabled, JposConst.JPOS_E_DISABLED, "not enabled");
			checkPort();
		} else if (strName.equals("getCheckHealthText")) {
			return m_strCheckHealthText;
		} else if (strName.equals("getPhysicalDeviceName")) {
			return m_objEntry.getPropertyValue("productName");
		} else if (strName.startsWith("get") && objMethod.getReturnType() == String.class) {
			// Every other string getter answers the productDescription, where a real service
			// returns a value for each property.
			return m_objEntry.getPropertyValue("productDescription");
		}
		return defaultValue(objMethod.getReturnType());
	}

	/** Checks that the entry's port answers; the result is the CheckHealthText. */
	private void checkPort() throws JposException
	{
		String strInterface = (String) m_objEntry.getPropertyValue("PortInterfaceName");
		String strPort = (String) m_objEntry.getPropertyValue("PortName");
		try {
			if ("Ethernet".equals(strInterface)) {
				int iTcpPort = Integer.parseInt((String) m_objEntry.getPropertyValue("TcpPort"));
				Socket objSocket = new Socket();
				objSocket.connect(new InetSocketAddress(strPort, iTcpPort), 2000);
				objSocket.close();
			} else {
				File objDevice = new File(strPort);
				if (!objDevice.exists()) {
					throw new FileNotFoundException(strPort + " (no such device)");
				}
				new RandomAccessFile(objDevice, "rw").close();
			}
			m_strCheckHealthText = "Interactive CheckHealth: OK (" + strInterface + " " + strPort + ")";
		} catch (Exception e) {
			m_strCheckHealthText = "Interactive CheckHealth: port " + strPort + " not reachable - " + e.getMessage();
			throw new JposException(JposConst.JPOS_E_OFFLINE, m_strCheckHealthText, e);
		}
	}

	private static void check(boolean bCondition, int iErrorCode, String strMessage) throws JposException
	{
		if (!bCondition) {
			throw new JposException(iErrorCode, strMessage);
		}
	}

	private static Object defaultValue(Class objType)
	{
		if (objType == boolean.class) {
			return Boolean.FALSE;
		} else if (objType == int.class) {
			return Integer.valueOf(0);
		} else if (objType == long.class) {
			return Long.valueOf(0);
		}
		return null;
	}
}
