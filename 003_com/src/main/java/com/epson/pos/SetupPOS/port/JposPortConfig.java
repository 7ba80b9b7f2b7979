/*
 * Keeps the JavaPOS entries whose EPurasSupport is "TRUE" in step with the port table kept by
 * PCSConfig. addEPurasSetting adds that flag and empty port properties to vendor entries.
 * ePurasPortUpdate groups the flagged entries by equal port settings, reads every PCS port into
 * EPurasPort records, then reuses a matching port or deletes and recreates one, and writes the
 * chosen PCS logical port name back into the entries. ePurasGetSerialPorts and getEPurasPortList
 * only read the PCS table; the first goes through a static cache shared by all instances.
 */
package com.epson.pos.SetupPOS.port;

import com.epson.pos.SetupPOS.util.Log;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jpos.config.JposEntry;

/**
 * JavaPOSのエントリとe-Puras(PCS)のポート設定を対応付けるクラス。<br>
 */
public class JposPortConfig {
	
	/**
	 * キャッシュ時のためのシリアルポート一覧
	 */
	protected static ArrayList m_listSerialPorts = null;

	/**
	 * e-PurasまたはSetupPOSで有効なシリアルポート一覧を返す．<br>
	 * 
	 * @return シリアルポート名一覧(COM1など)
	 */
	public ArrayList ePurasGetSerialPorts() {
		// The cache is rebuilt whenever it is null or empty, so a lookup that found no ports, or
		// failed, is retried on the next call; a non-empty list is returned without asking PCS
		// again.
		if (m_listSerialPorts == null || m_listSerialPorts.isEmpty()) {
			if (m_listSerialPorts == null) {
				m_listSerialPorts = new ArrayList();
			}
			try {
				PCSConfig pcs;
				pcs = new com.epson.pos.SetupPOS.port.PCSConfig();
				// enumPortName yields the logical names joined by NUL characters; splitting can
				// leave empty pieces, which the loop skips.
				String[] logicalNames = pcs.enumPortName().split("\0");
				for (int i = 0; i < logicalNames.length; i++) {
					if (logicalNames[i].equals("")) {
						continue;
					}
					// PCS port kinds 1 (serial) and 5 (wireless)
					int kind = pcs.getPortConfigNumber(logicalNames[i], 0);
					// The index-1 string of these ports is the device name, kept only when it
					// starts with "COM" or "/dev/ttyS".
					if (kind == 1 || kind == 5) {
						String serialPortName = pcs.getPortConfigString(logicalNames[i], 1);
						if (serialPortName.startsWith("COM")
								|| serialPortName.startsWith("/dev/ttyS")) {
							// Two PCS ports may name the same device, so each name is added once.
							if(!m_listSerialPorts.contains(serialPortName)){
								m_listSerialPorts.add(serialPortName);
							}
						}
					}
				}
			} catch (PCSConfigException e) {
				// On a PCS error the partly built list is emptied rather than returned half
				// filled, and being empty it is refilled on the next call.
				m_listSerialPorts.clear();
			}
		}

		// The static list itself is returned, so a caller that changes it changes the cache seen
		// by every instance.
		return m_listSerialPorts;
	}

	/**
	 * Holds one PCS port as read in ePurasPortUpdate; m_PortType uses the JavaPOS PortType numbers
	 * below, not the PCS kind numbers, so the reading switch turns kind 1 into PORT_SERIAL, 3 into
	 * PORT_USB, 4 into PORT_ETHERNET and 5 into PORT_WIRELESS.
	 */
	private class EPurasPort {
      public static final String EPURAS_LINEDISPLAY = "LineDisplay";

      /**
       * PortType values as stored in the JavaPOS entries; ePurasPortUpdate treats PORT_ETHERNET
       * and PORT_WIRELESS as one family when comparing entries.
       */
      public static final int PORT_SERIAL = 0;
      public static final int PORT_PARALLEL = 1;
      public static final int PORT_USB = 2;
      public static final int PORT_ETHERNET = 3;
      public static final int PORT_WIRELESS  = 5;
      public static final int PORT_BLUETOOTH = 6;

      /**
       * DeviceType values written by addEPurasSetting, which uses only POSPRINTER and LINEDISPLAY.
       */
      public static final int PCS_PARAM_NONE = 0;
      public static final int PCS_PARAM_POSPRINTER = 1;
      public static final int PCS_PARAM_LINEDISPLAY= 2;
      public static final int PCS_PARAM_CASHDRAWER = 3;
      public static final int PCS_PARAM_ELECTRONICJOURNAL = 4;
      public static final int PCS_PARAM_MICR = 5;
      public static final int PCS_PARAM_CHECKSCANNER = 6;

        // Logical Device Properties

        public int m_PortType = -1;
      /**
       * Name of the PCS port this record came from, set after the kind switch for every recognised
       * kind.
       */
      public String m_LogicalPortName;
        // Serial Port Properties
      public String m_SerialPortName;
        /**
         * Serial settings in PCS form; m_SerialPortName above also holds the device name of
         * wireless ports, and m_iStopBits is compared against entry values passed through
         * convertStopJPOStoPCS.
         */
        public int m_iBaudRate;
        public int m_iBitLength;
        public int m_iParity;
        public int m_iStopBits;
        /**
         * A PCS serial port is reused only when these read 0 and 1, the same values
         * ePurasPortUpdate writes when it creates one.
         */
        public int m_iFlowType;
        public int m_iFlowTypeDM;

        // USB
        public String m_ModelName;

        // Ethernet/Wireless
        public String m_NetPortName;
      
      public EPurasPort(){
    	  
      }
      
      /**
       * Used when reading PCS; the caller then fills only the fields for that kind and leaves the
       * rest at their defaults.
       */
      public EPurasPort(int portType){
    	  m_PortType = portType;
      }
      
      public EPurasPort(String logicalPortName){
    	  m_LogicalPortName = logicalPortName;
      }
    }

    /**
     * Matches the e-Puras enabled entries with the ports registered in PCS,
     * creates the missing ports and sets the LogicalPortName of the entries.
     * @param jeEnum enumeration of JposEntry
     * @return true if the update was done
     */
	public boolean ePurasPortUpdate(Enumeration jeEnum) {
		// Stays false unless every step finishes without an exception, and also when no entry has
		// EPurasSupport set to "TRUE".
		boolean bRet = false;
		ArrayList listAllEntries = new ArrayList();
		// listDeviceEntries starts as a copy of the flagged entries and is consumed by the
		// grouping loop; listLogicalPorts receives one representative per group and
		// listEqualEntries the other members sharing its port settings.
		ArrayList listDeviceEntries = new ArrayList();
		ArrayList listLogicalPorts = new ArrayList();
		Vector vecLogicalPortNames = new Vector();
		// listNeedsLogicalName collects representatives that need a new PCS port, listDeletePorts
		// the PCS serial ports whose settings differ from their entry.
		ArrayList listNeedsLogicalName = new ArrayList();
		ArrayList listPorts = new ArrayList();
		ArrayList listDeletePorts = new ArrayList();
		ArrayList listEqualEntries = new ArrayList();

		ArrayList listEPurasDevices = new ArrayList();

		// Maps a placeholder LogicalPortName containing "New" to every entry carrying it, so the
		// USB branch can give all of them the same new port name.
		Hashtable hashRefEntries = new Hashtable();
		try {
			JposEntry jeWalk = null;

			// Collect all entries and the ones that support e-Puras
			while (jeEnum.hasMoreElements()) {
				jeWalk = (JposEntry) jeEnum.nextElement();
				listAllEntries.add(jeWalk);

				// Only an EPurasSupport value of exactly "TRUE" counts; the comparison is
				// case-sensitive.
				if (jeWalk.hasPropertyWithName("EPurasSupport")) {
					String sSupport = (String) jeWalk
							.getPropertyValue("EPurasSupport");

					if (sSupport.equals("TRUE")) {
						listEPurasDevices.add(jeWalk);
						listDeviceEntries.add(jeWalk);
					}
				}
			}

			// Walk through all of the ePuras devices
			for (Iterator iterWalk = listEPurasDevices.iterator(); iterWalk
					.hasNext();) {
				jeWalk = (JposEntry) iterWalk.next();

				Vector vecRef = null;
				String sDevPort = null;
				sDevPort = (String) jeWalk.getPropertyValue("LogicalPortName");

				if (sDevPort != null) {
					// This device still needs a port
					if (sDevPort.indexOf("New") != -1) {
						vecRef = (Vector) hashRefEntries.get(sDevPort);

						if (vecRef == null) {
							vecRef = new Vector();
							hashRefEntries.put(sDevPort, vecRef);
						}

						if (!vecRef.contains(jeWalk)) {
							vecRef.add(jeWalk);
						}
					}
				}

				// Compare with the other ePuras entries
				for (Iterator iterWalk2 = listDeviceEntries.iterator(); iterWalk2
						.hasNext();) {
					JposEntry jeTemp = (JposEntry) iterWalk2.next();

					// The ePuras device itself
					if (jeTemp.getLogicalName()
							.equals(jeWalk.getLogicalName())) {
						listLogicalPorts.add(jeTemp);
						iterWalk2.remove();
						continue;
					}

					// PortType is parsed only when comparing two different entries, and a
					// non-numeric value throws, which ends the whole update with false.
					int iWalkPortType = Integer
							.parseInt((String) jeWalk
									.getPropertyValue("PortType"));
					int iTempPortType = Integer
							.parseInt((String) jeTemp
									.getPropertyValue("PortType"));

					// Entries of different types are skipped, except that an Ethernet entry and a
					// wireless entry are still compared.
					if (iWalkPortType != iTempPortType
							&& !(iWalkPortType == EPurasPort.PORT_ETHERNET && iTempPortType == EPurasPort.PORT_WIRELESS)
							&& !(iTempPortType == EPurasPort.PORT_ETHERNET && iWalkPortType == EPurasPort.PORT_WIRELESS)) {
						continue;
					}

					boolean bMatch = false;
					switch (iWalkPortType) {
					case EPurasPort.PORT_SERIAL:
						// Serial entries share a port only when all six settings are equal as
						// strings, so "9600" and "09600" count as different.
						bMatch = jeWalk.getPropertyValue("PortName").equals(
								jeTemp.getPropertyValue("PortName"))
								&& jeWalk.getPropertyValue("BaudRate").equals(
										jeTemp.getPropertyValue("BaudRate"))
								&& jeWalk.getPropertyValue("BitLength").equals(
										jeTemp.getPropertyValue("BitLength"))
								&& jeWalk.getPropertyValue("Parity").equals(
										jeTemp.getPropertyValue("Parity"))
								&& jeWalk.getPropertyValue("StopBits").equals(
										jeTemp.getPropertyValue("StopBits"))
								&& jeWalk.getPropertyValue("FlowType").equals(
										jeTemp.getPropertyValue("FlowType"));

						if (bMatch) {
							listEqualEntries.add(jeTemp);
							iterWalk2.remove();
						}
						break;
					// USB entries with the same LogicalPortName leave the grouping but are not
					// added to listEqualEntries, so the final copy step never touches them.
					case EPurasPort.PORT_USB:
						bMatch = jeWalk.getPropertyValue("LogicalPortName")
								.equals(
										jeTemp.getPropertyValue("LogicalPortName"));

						if (bMatch) {
							iterWalk2.remove();
						}
						break;
					// A wireless entry paired with an Ethernet one is compared by PortName just
					// like two Ethernet entries.
					case EPurasPort.PORT_ETHERNET:
					case EPurasPort.PORT_WIRELESS:
						bMatch = jeWalk.getPropertyValue("PortName").equals(
								jeTemp.getPropertyValue("PortName"));

						if (bMatch) {
							listEqualEntries.add(jeTemp);
							iterWalk2.remove();
						}
						break;
					case EPurasPort.PORT_BLUETOOTH:
						bMatch = jeWalk.getPropertyValue("PortName").equals(
								jeTemp.getPropertyValue("PortName"));

						if (bMatch) {
							listEqualEntries.add(jeTemp);
							iterWalk2.remove();
						}
					}
				}
			}

			// If there are no ePuras Devices, do nothing
			if (listLogicalPorts.isEmpty()) {
				// No flagged entry exists, so PCS is never opened and false is returned.
				return bRet;
			}

			// Get the ports registered in PCS
			PCSConfig pcs;
			pcs = new com.epson.pos.SetupPOS.port.PCSConfig();
			// Every recognised PCS kind is read here, not only serial ones.
			String[] logicalNames = pcs.enumPortName().split("\0");
			EPurasPort ePuras = null;
			for (int i = 0; i < logicalNames.length; i++) {
				if(logicalNames[i].equals("")){
					continue;
				}
				
				// PCS port kinds: 1 serial, 3 USB, 4 Ethernet, 5 wireless
				int kind = pcs.getPortConfigNumber(logicalNames[i], 0);
				switch (kind) {
				case 1:
					ePuras = new EPurasPort(EPurasPort.PORT_SERIAL);
					ePuras.m_SerialPortName = pcs.getPortConfigString(
							logicalNames[i], 1);
					// Each serial setting is read from the same index the creation code below
					// writes it to, so a port created by this method reads back with its entry's
					// values.
					ePuras.m_iBaudRate = pcs.getPortConfigNumber(
							logicalNames[i], 5);
					ePuras.m_iBitLength = pcs.getPortConfigNumber(
							logicalNames[i], 7);
					ePuras.m_iStopBits = pcs.getPortConfigNumber(
							logicalNames[i], 9);
					ePuras.m_iParity = pcs.getPortConfigNumber(
							logicalNames[i], 8);
					ePuras.m_iFlowType = pcs.getPortConfigNumber(
							logicalNames[i], 10);
					ePuras.m_iFlowTypeDM = pcs.getPortConfigNumber(
							logicalNames[i], 11);
					break;

				case 3:
					ePuras = new EPurasPort(EPurasPort.PORT_USB);
					ePuras.m_ModelName = pcs.getPortConfigString(
							logicalNames[i], 4);
					break;

				// The matching below compares Ethernet and wireless entries only with ports read
				// as kind 4, and Bluetooth entries only with ports read as kind 5.
				case 4:
					ePuras = new EPurasPort(EPurasPort.PORT_ETHERNET);
					ePuras.m_NetPortName = pcs.getPortConfigString(
							logicalNames[i], 1);
					break;

				case 5:
					ePuras = new EPurasPort(EPurasPort.PORT_WIRELESS);
					ePuras.m_SerialPortName = pcs.getPortConfigString(
							logicalNames[i], 1);
					break;

				default:
					// Unknown port kinds are skipped
					continue;
				}

				// Remember the logical name
				ePuras.m_LogicalPortName = logicalNames[i];
				// ePuras is reassigned in every recognised case, so each record added here is a
				// new object.
				listPorts.add(ePuras);
				vecLogicalPortNames.add(ePuras.m_LogicalPortName);
			}

			// With no PCS ports every representative gets a new port, including USB entries
			// reached through their placeholder in hashRefEntries.
			if (listPorts.isEmpty()) {
				// No ports registered, every ePuras device needs a new port
				listNeedsLogicalName.addAll(listLogicalPorts);
			} else {

				// There are devices and ports
				// Now compare to see which two items can be matched up
				for (Iterator iterWalk = listLogicalPorts.iterator(); iterWalk
						.hasNext();) {
					// Cleared when a usable port is found, or for serial when the device name
					// matches even with other settings; that case adds the entry to
					// listNeedsLogicalName itself, so it is not added a second time below.
					boolean bNeedsName = true;

					jeWalk = (JposEntry) iterWalk.next();

					int iWalkPortType = Integer
							.parseInt((String) jeWalk
									.getPropertyValue("PortType"));

					// Use the first port that matches the entry
					for (Iterator iterPort = listPorts.iterator(); iterPort
							.hasNext();) {
						EPurasPort walkPort = (EPurasPort) iterPort.next();
						boolean bFound = false;

						switch (iWalkPortType) {
						case EPurasPort.PORT_SERIAL:
							if (walkPort.m_PortType == EPurasPort.PORT_SERIAL
									&& walkPort.m_SerialPortName.equals(jeWalk
									.getPropertyValue("PortName"))) {
								// A matching device name alone counts as found; the other
								// settings, with stop bits converted and the PCS flow values
								// required to be 0 and 1 whatever the entry's FlowType, decide
								// between reusing and replacing. Example: entry StopBits "0"
								// equals a stored 1, because 0 converts to 1.
								bFound = true;
								bNeedsName = false;

								// Check the rest of the port values
								if (walkPort.m_iBaudRate == Integer
										.parseInt((String) jeWalk
												.getPropertyValue("BaudRate"))
										&& walkPort.m_iBitLength == Integer
												.parseInt((String) jeWalk
														.getPropertyValue("BitLength"))
										&& walkPort.m_iParity == Integer
												.parseInt((String) jeWalk
														.getPropertyValue("Parity"))
										&& walkPort.m_iStopBits == convertStopJPOStoPCS(Integer
												.parseInt((String) jeWalk
														.getPropertyValue("StopBits")))
										&& walkPort.m_iFlowType == 0
										&& walkPort.m_iFlowTypeDM == 1) {
									// The port has the same settings,
									// copy the logical name.
									jeWalk.modifyPropertyValue(
											"LogicalPortName",
											walkPort.m_LogicalPortName);
								} else {
									// The old port is deleted below and a new port is created for
									// the entry with its own settings.
									listDeletePorts.add(walkPort);
									listNeedsLogicalName.add(jeWalk);
								}
							}
							break;

						// A USB entry matches when its PortName equals the PCS model name; its
						// LogicalPortName is left as is, and it still needs a port while that name
						// holds a "New" placeholder.
						case EPurasPort.PORT_USB:
							if (walkPort.m_PortType == EPurasPort.PORT_USB
									&& walkPort.m_ModelName.equals(jeWalk
									.getPropertyValue("PortName"))) {
								bFound = true;
								// Entries waiting for a new port still need a name
								if (((String) jeWalk.getPropertyValue("LogicalPortName"))
										.indexOf("New") == -1) {
									bNeedsName = false;
								}
							}
							break;

						case EPurasPort.PORT_ETHERNET:
						case EPurasPort.PORT_WIRELESS:

							// Ethernet and wireless entries match only ports read as PCS kind 4,
							// which is also the kind written when one is created for them.
							if (walkPort.m_PortType == EPurasPort.PORT_ETHERNET
									&& walkPort.m_NetPortName.equals(jeWalk
									.getPropertyValue("PortName"))) {
								bFound = true;
								bNeedsName = false;
								jeWalk.modifyPropertyValue("LogicalPortName",
										walkPort.m_LogicalPortName);
							}
							break;

						case EPurasPort.PORT_BLUETOOTH:

							// A Bluetooth entry matches a wireless port with the same name, and
							// "COMx" matches any wireless port whose name is empty or starts with
							// "COM". Example: entry "COMx" and port "COM4" match, and the entry
							// takes that port's logical name.
							if (walkPort.m_PortType == EPurasPort.PORT_WIRELESS
									&& (walkPort.m_SerialPortName.equals(jeWalk
											.getPropertyValue("PortName"))
									|| (walkPort.m_SerialPortName.equals("")
											&& jeWalk.getPropertyValue("PortName")
											.equals("COMx"))
									|| (walkPort.m_SerialPortName
											.startsWith("COM") && jeWalk
											.getPropertyValue("PortName")
											.equals("COMx")))) {
								bFound = true;
								bNeedsName = false;
								jeWalk.modifyPropertyValue("LogicalPortName",
										walkPort.m_LogicalPortName);
							}
							break;
						}

						// The search stops at the first fit, so when several PCS ports fit, the
						// one listed first by enumPortName wins.
						if (bFound) {
							break;
						}
					}

					if (bNeedsName) {
						// This device needs a name
						listNeedsLogicalName.add(jeWalk);
					}
				}
			}

			// Deletions run before any port is added, so a replaced serial port is gone before its
			// successor is created.
			if (!listDeletePorts.isEmpty()) {
				// Delete the PCS ports whose settings differ from the entry
				for (Iterator iterWalk = listDeletePorts.iterator(); iterWalk
						.hasNext();) {
					EPurasPort walkPort = (EPurasPort) iterWalk.next();

					pcs.deletePort(walkPort.m_LogicalPortName);
				}
			}

			if (!listNeedsLogicalName.isEmpty()) {
				String sTempLN = null;

				// Create the needed Logical ports and update the list of
				// entries that references them
				for (Iterator iterWalk = listNeedsLogicalName.iterator(); iterWalk.hasNext();) {
					jeWalk = (JposEntry) iterWalk.next();
					int kind = Integer.parseInt((String) jeWalk.getPropertyValue("PortType"));
					switch (kind) {
					case EPurasPort.PORT_SERIAL:
						// addPort returns the new logical name; the values go to the indexes the
						// reading code uses, with stop bits converted and the flow values fixed at
						// 0 and 1 so the port matches on the next run.
						sTempLN = pcs.addPort();
						pcs.setPortConfigNumber(sTempLN, 0, 1);
						pcs.setPortConfigNumber(sTempLN, 2, 0);
						pcs.setPortConfigString(sTempLN, 1,(String) jeWalk.getPropertyValue("PortName"));
						pcs.setPortConfigNumber(sTempLN, 5,Integer.parseInt((String) jeWalk.getPropertyValue("BaudRate")));

						pcs.setPortConfigNumber(sTempLN,7, Integer.parseInt((String) jeWalk.getPropertyValue("BitLength")));

						pcs.setPortConfigNumber(sTempLN, 8,Integer.parseInt((String) jeWalk .getPropertyValue("Parity")));

						pcs.setPortConfigNumber(sTempLN, 9,convertStopJPOStoPCS(Integer.parseInt((String) jeWalk.getPropertyValue("StopBits"))));

						pcs.setPortConfigNumber(sTempLN,10, 0);

						pcs.setPortConfigNumber(sTempLN,11, 1);
						jeWalk.modifyPropertyValue("LogicalPortName", sTempLN);
						break;

					case EPurasPort.PORT_USB:
						sTempLN = pcs.addPort();
						pcs.setPortConfigNumber(sTempLN, 0,3);
						String compName = (String) jeWalk.getPropertyValue("PortName");
						// One PhysicalDevice name with ConnectionType "0" gets index 2 set to 2
						// and no DeviceID; COM-named entries of the listed models store the model
						// name and DeviceID; any other USB entry stores its PortName at index 4
						// and its DeviceID.
						if (jeWalk.getPropertyValue("PhysicalDevice").equals("DM-D30")
								&& jeWalk.getPropertyValue("ConnectionType").equals("0")) {
							pcs.setPortConfigNumber(sTempLN, 2, 2);
							pcs.setPortConfigString(sTempLN, 4,(String) jeWalk.getPropertyValue("PhysicalDevice"));
						} else if (compName.startsWith("COM")&& jeWalk.getPropertyValue("PhysicalDevice").equals("TM-T60")) {
							pcs.setPortConfigNumber(sTempLN,2, 0);
							pcs.setPortConfigString(sTempLN,4, (String) jeWalk.getPropertyValue("PhysicalDevice"));
							pcs.setPortConfigNumber(sTempLN, 3,Integer.parseInt((String) jeWalk.getPropertyValue("DeviceID")));
						} else if (compName.startsWith("COM") && jeWalk.getPropertyValue("PhysicalDevice").equals("TM-T60-42C")) {
							pcs.setPortConfigNumber(sTempLN,2, 0);
							pcs.setPortConfigString(sTempLN, 4,(String) jeWalk.getPropertyValue("PhysicalDevice"));
							pcs.setPortConfigNumber(sTempLN, 3,Integer.parseInt((String) jeWalk.getPropertyValue("DeviceID")));
						} else if(compName.startsWith("COM") && jeWalk.getPropertyValue("PhysicalDevice").equals("TM-J7200")){
							pcs.setPortConfigNumber(sTempLN, 2,0);
							pcs.setPortConfigString(sTempLN, 4,(String) jeWalk.getPropertyValue("PhysicalDevice"));
							pcs.setPortConfigNumber(sTempLN,3, Integer .parseInt((String) jeWalk.getPropertyValue("DeviceID")));
						} else if(compName.startsWith("COM") && jeWalk.getPropertyValue("PhysicalDevice").equals("TM-J7700")){
							pcs.setPortConfigNumber(sTempLN, 2,0);
							pcs.setPortConfigString(sTempLN, 4,(String) jeWalk.getPropertyValue("PhysicalDevice"));
							pcs.setPortConfigNumber(sTempLN,3, Integer .parseInt((String) jeWalk.getPropertyValue("DeviceID")));
						} else {
								pcs.setPortConfigNumber(sTempLN, 2, 0);
								pcs.setPortConfigString(sTempLN, 4,(String) jeWalk.getPropertyValue("PortName"));
								pcs.setPortConfigNumber(sTempLN, 3,Integer.parseInt((String) jeWalk.getPropertyValue("DeviceID")));
						}

					// This branch does not write the entry directly: every entry registered in
					// hashRefEntries under the entry's current name receives the new name, which
					// includes this entry when that name contains "New".
					Vector vecRefEntries = (Vector) hashRefEntries.get(jeWalk.getPropertyValue("LogicalPortName"));

						if (vecRefEntries != null) {
							for (int iCounter = 0; iCounter < vecRefEntries.size(); iCounter++) {
								((JposEntry) vecRefEntries.get(iCounter)).modifyPropertyValue("LogicalPortName",sTempLN);
							}
						}
						break;

					case EPurasPort.PORT_ETHERNET:
					case EPurasPort.PORT_WIRELESS:
						sTempLN = pcs.addPort();
						// Ethernet and wireless entries both become PCS kind 4 ports holding the
						// entry's PortName at index 1.
						pcs.setPortConfigNumber(sTempLN, 0,4);
						pcs.setPortConfigNumber(sTempLN,2,0);
						pcs.setPortConfigString(sTempLN, 1,(String) jeWalk.getPropertyValue("PortName"));
						jeWalk.modifyPropertyValue("LogicalPortName", sTempLN);
						break;

					case EPurasPort.PORT_BLUETOOTH:
						sTempLN = pcs.addPort();
						// The kind written is PORT_WIRELESS's value, 5, and "COMx" is stored as an
						// empty name, which the Bluetooth match above accepts on the next run.
						pcs.setPortConfigNumber(sTempLN, 0,EPurasPort.PORT_WIRELESS);
						pcs.setPortConfigNumber(sTempLN, 2,0 );
						if(jeWalk.getPropertyValue("PortName").equals("COMx")){
							pcs.setPortConfigString(sTempLN, 1,"");
						} else {
							pcs.setPortConfigString(sTempLN, 1,(String) jeWalk.getPropertyValue("PortName"));
						}
						jeWalk.modifyPropertyValue("LogicalPortName", sTempLN);
						break;
					}

				}
			}

			// Copy the logical port name to the entries sharing the same port
			for (Iterator iterWalk = listLogicalPorts.iterator(); iterWalk .hasNext();) {
				JposEntry jeWalkRef = (JposEntry) iterWalk.next();
				// Each duplicate set aside by the grouping loop takes the LogicalPortName of a
				// representative of compatible type with equal settings, using the same tests as
				// the grouping loop.
				if (!listEqualEntries.isEmpty()) {
					for (Iterator iterWalk2 = listEqualEntries.iterator(); iterWalk2.hasNext();) {
						JposEntry jeWalkDup = (JposEntry) iterWalk2.next();

						int iRefLogicalType = Integer.parseInt((String) jeWalkRef.getPropertyValue("PortType"));
						int iDupLogicalType = Integer.parseInt((String) jeWalkDup.getPropertyValue("PortType"));

						if (iRefLogicalType != iDupLogicalType&& !(iRefLogicalType == EPurasPort.PORT_ETHERNET&& iDupLogicalType == EPurasPort.PORT_WIRELESS)&& !(iDupLogicalType == EPurasPort.PORT_ETHERNET && iRefLogicalType == EPurasPort.PORT_WIRELESS)) {
							continue;
						}

						boolean bDoCopy = false;

						switch (iRefLogicalType) {
						case EPurasPort.PORT_SERIAL:
							bDoCopy = jeWalkRef.getPropertyValue("PortName").equals(jeWalkDup.getPropertyValue("PortName")) 
									&& jeWalkRef.getPropertyValue("BaudRate").equals(jeWalkDup.getPropertyValue("BaudRate"))
									&& jeWalkRef.getPropertyValue("BitLength").equals(jeWalkDup.getPropertyValue("BitLength"))
									&& jeWalkRef.getPropertyValue("Parity").equals(jeWalkDup.getPropertyValue("Parity"))
									&& jeWalkRef.getPropertyValue("StopBits").equals(jeWalkDup.getPropertyValue("StopBits"))
									&& jeWalkRef.getPropertyValue("FlowType").equals(jeWalkDup.getPropertyValue("FlowType"));

							if (bDoCopy) {
								jeWalkDup.modifyPropertyValue("LogicalPortName",(String) jeWalkRef.getPropertyValue("LogicalPortName"));
							}
							break;

						// USB duplicates never reach listEqualEntries, so nothing is copied for
						// this type.
						case EPurasPort.PORT_USB:
							break;

						case EPurasPort.PORT_ETHERNET:
						case EPurasPort.PORT_WIRELESS:
							bDoCopy = jeWalkRef.getPropertyValue("PortName").equals(jeWalkDup.getPropertyValue("PortName"));

							if (bDoCopy) {
								jeWalkDup.modifyPropertyValue("LogicalPortName",(String) jeWalkRef.getPropertyValue("LogicalPortName"));
							}
							break;

						case EPurasPort.PORT_BLUETOOTH:
							bDoCopy = jeWalkRef.getPropertyValue("PortName").equals(jeWalkDup.getPropertyValue("PortName"));

							if (bDoCopy) {
								jeWalkDup.modifyPropertyValue("LogicalPortName",(String) jeWalkRef.getPropertyValue("LogicalPortName"));
							}
						}
					}
				}
			}

			// Reached only when every step ran; PCS ports already deleted or added stay in place
			// if an exception stops the method earlier.
			bRet = true;
		} catch ( java.lang.Exception e) {
			// Any exception, such as a NumberFormatException from a non-numeric setting, is logged
			// and the method returns false.
			Log.warn(e);
		}

		return bRet;
	}

    /**
     * Converts the JPOS stop bits value into the PCS stop bits value.
     * @param iStopBits The stop bits value that we want to convert
     **/
    int convertStopJPOStoPCS(int iStopBits)
    {
       // Stop bit 2 stays 2, and every other input, including 0 and 1, becomes 1. Example:
       // convertStopJPOStoPCS(0) returns 1.
       int iRetBit = 0;
       
       switch (iStopBits)
       {
          case 0:
             iRetBit = 1;
             break;
          case 1:             
             iRetBit = 1;
             break;
          case 2:
             iRetBit = 2;
             break;
          default:
            iRetBit = 1;
       }

       return iRetBit;
    }
    
	/**
	 * EPSON製デバイスのエントリにe-Puras用のプロパティを追加する
	 */
	public void addEPurasSetting(Enumeration jeEnum) {
		// Entries without vendorName are processed too; only a different non-null vendor or an
		// existing EPurasSupport property skips an entry, so a second call adds nothing to entries
		// already handled.
		while (jeEnum.hasMoreElements()) {
			JposEntry jeWalk = (JposEntry) jeEnum.nextElement();
			String sTemp = (String) jeWalk.getPropertyValue("vendorName");

			if ((sTemp != null && !sTemp.equals("SEIKO EPSON"))
					|| jeWalk.hasPropertyWithName("EPurasSupport")) {
				// Skip entries of other vendors and entries that
				// already have the e-Puras settings
				continue;
			}

			jeWalk.addProperty("EPurasSupport", "TRUE");
			jeWalk.addProperty("LogicalPortInterfaceName", "EPuras");
			// The empty name has no "New" placeholder, so ePurasPortUpdate searches PCS for a port
			// instead of registering the entry in hashRefEntries.
			jeWalk.addProperty("LogicalPortName", "");
			// The "LineDisplay" category gives DeviceType "2", any other category "1".
			if(jeWalk.getPropertyValue("deviceCategory").equals(EPurasPort.EPURAS_LINEDISPLAY)){
				jeWalk.addProperty("DeviceType", Integer.toString(EPurasPort.PCS_PARAM_LINEDISPLAY));
			}
			else {
				jeWalk.addProperty("DeviceType", Integer.toString(EPurasPort.PCS_PARAM_POSPRINTER));
			}
			
		}
	}
	
	/**
	 * e-Pads(e-Puras)のポート一覧を取得する
	 * 
	 * @return 下記のような連想配列<br>
	 * Key：論理ポート名<br>
	 * Value：PCSPortInfo
	 */
	public static Hashtable getEPurasPortList(){
		// An empty table, never null, is returned when PCS cannot be opened or holds no ports.
		Hashtable ePurasPorts = new Hashtable();
		String[] physicalNames = new String[0];
		PCSConfig pcs = null;
		try {
			pcs = new com.epson.pos.SetupPOS.port.PCSConfig();
			physicalNames = pcs.enumPortName().split("\0");
		} catch (PCSConfigException e) {
			Log.warn(e);
			return ePurasPorts; // no information.
		}
		
		// Splitting an empty string gives one empty piece, which is how an empty port table shows
		// up.
		if (physicalNames.length == 1 && physicalNames[0].equals("")) {
			// If the length is 1 and storage is empty, nothing is available.
			return ePurasPorts;
		}
		
		for(int i = 0; i < physicalNames.length; i++){
			String logicalPortname = physicalNames[i];
			int PortType = -1;
			int ConnectionType = -1;
			int DeviceID = -1;
			String PortName = null;
			
			// Each value is read in its own try block, so one failed read leaves that field at -1
			// or null and the port is still listed.
			try{
				PortName = pcs.getPortConfigString(logicalPortname,4);
			}catch(PCSConfigException e){
				Log.warn(e);
			}
			
			try{
				ConnectionType = pcs.getPortConfigNumber(logicalPortname,2);
			}catch(PCSConfigException e){
				Log.warn(e);
			}
			
			try{
				PortType = pcs.getPortConfigNumber(logicalPortname,0);
			}
			catch(PCSConfigException e){
				Log.warn(e);
			}
			
			try{
				DeviceID = pcs.getPortConfigNumber(logicalPortname,3);
			}catch(PCSConfigException e){
				Log.warn(e);
			}
			
			
			// Keyed by logical port name, so a repeated name replaces the earlier entry.
			ePurasPorts.put(logicalPortname,new PCSPortInfo(logicalPortname,PortType,ConnectionType,DeviceID,PortName));
		}
		
		return ePurasPorts;
	}

}
