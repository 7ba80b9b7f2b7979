/*
 * Groups entries by how they connect. Each path starts at a fixed "port" root, then adds an
 * interface node, a sub-type or port node for some interfaces, and finally the logical device
 * name. The constructor sets localized priorities for the first three levels.
 * TreeComparator.compare ranks nodes listed in a row by their position and sorts any other nodes
 * by name. getLeaf builds nodes only for entries whose vendor is in the fixed vendor list; every
 * other entry gets an empty path.
 */
package com.epson.pos.SetupPOS.tree;

import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import jpos.config.JposEntry;

/**
 * Comparator for the Connection option 
 *
 */

public class ConnectionComparator extends TreeComparator {
	/**
	 * Raw PortNameType values stored in USB entries; each selects a different localized sub-node
	 * in getLeaf.
	 */
	private static final String ZERO = "0";
	private static final String ONE = "1";
	private static final String TWO = "2";
	/**
	 * Raw PortInterfaceName values; getLeaf matches them against entries without localizing them.
	 */
	private static final String USB = "USB";
	private static final String ETHERNET = "Ethernet";
	private static final String WIRELESS = "Wireless";
	private static final String KEYBOARD = "Keyboard";
	private static final String BLUETOOTH = "Bluetooth";

	/**
	 * for Connection 
	 */
	public ConnectionComparator() {
        Localize objLocalize = Localize.getInstance();

		try {
			// Row 0 holds the single root label. Row 1 orders the interface labels from Serial
			// through Unknown, and row 2 orders the USB sub-types with type 4 ahead of types 0, 1
			// and 2. A label absent from its row, such as the Bluetooth one, sorts after every
			// listed label.
			m_aastrPriority = new String[][] 
			{ new String[] { objLocalize.getString("port") },
			  new String[] {
			  objLocalize.getString("Serial"), objLocalize.getString("USB"), objLocalize.getString("Keyboard"), 
			  objLocalize.getString("WiredNetwork"), objLocalize.getString("WirelessNetwork"), objLocalize.getString("Unknown") 
			  },
			  new String[] {
			  objLocalize.getString("PORT_NAME_TYPE_4"), objLocalize.getString("PORT_NAME_TYPE_0"), objLocalize.getString("PORT_NAME_TYPE_1"),
			  objLocalize.getString("PORT_NAME_TYPE_2") 
			  }
		    };
		} catch (SetupPOSException e) {
			Log.warn(e);
	    } finally {
	    	objLocalize.release();
	    }
	}

	/**
	 * Uses the base isValidVendor, so only "SEIKO EPSON" passes. Any other vendor, including null,
	 * yields an empty TreePath, which compare places before any non-empty path.
	 */
	public TreePath getLeaf(JposEntry objEntry) {
		String strVendor = (String)objEntry.getPropertyValue("vendorName");
		TreePath objNodeList = new TreePath();

		Localize objLocalize = Localize.getInstance();

		if (isValidVendor(strVendor)) {
			try {
				String strInterface = (String)objEntry.getPropertyValue("PortInterfaceName");
				String strPortName = (String)objEntry.getPropertyValue("PortName");
				String strDevCat = (String)objEntry.getPropertyValue("deviceCategory");
				String strDeviceName = "";
				String strPortNameType ="";
				String strLDN = objEntry.getLogicalName();

				objNodeList.addNode(objLocalize.getString("port"), "port.png");
				// Both the raw interface and the device category must be recognized. Otherwise the
				// entry goes under its raw interface name, or the localized "Unknown", followed by
				// a "NotSupported" node.
				if (isValidInterface(strInterface) && isValidDevice(strDevCat)) {
					if (USB.equals(strInterface)) {
						// The path depth for USB depends on PortNameType. "0" adds the sub-type
						// and PhysicalDevice, "1" and "2" add the sub-type and PortName, and any
						// other value adds only the type-4 label. For example, PortNameType "1"
						// with LDN "P1" gives [port, USB, type-1 label, PortName, P1].
						strPortNameType = (String)objEntry.getPropertyValue("PortNameType");
						objNodeList.addNode(objLocalize.getString(strInterface), strInterface + ".png");
						if (ZERO.equals(strPortNameType)) {
							strDeviceName = (String)objEntry.getPropertyValue("PhysicalDevice");
							objNodeList.addNode(objLocalize.getString("PORT_NAME_TYPE_0"), "USB.png");
							objNodeList.addNode(strDeviceName, "USB.png");
						} else if(ONE.equals(strPortNameType)){
							objNodeList.addNode(objLocalize.getString("PORT_NAME_TYPE_1"), "USB.png");
							objNodeList.addNode(strPortName, "USB.png");
						} else if(TWO.equals(strPortNameType)){
							objNodeList.addNode(objLocalize.getString("PORT_NAME_TYPE_2"), "USB.png");
							objNodeList.addNode(strPortName, "USB.png");
						} else {	//for UnKnown USB type printer
							objNodeList.addNode(objLocalize.getString("PORT_NAME_TYPE_4"), "USB.png");
						}
					} else if (ETHERNET.equals(strInterface)) {
						// Network interfaces use the WiredNetwork and WirelessNetwork labels
						// listed in priority row 1, not the raw interface name.
						objNodeList.addNode(objLocalize.getString("WiredNetwork"), "WiredNetwork.png");
						objNodeList.addNode(strPortName, "WiredNetwork.png");
					} else if (WIRELESS.equals(strInterface)) {
						objNodeList.addNode(objLocalize.getString("WirelessNetwork"), "WirelessNetwork.png");
						objNodeList.addNode(strPortName, "WirelessNetwork.png");
					} else if (KEYBOARD.equals(strInterface)) {
						// Keyboard gets no port node, so its LDN sits at level 2.
						objNodeList.addNode(objLocalize.getString(strInterface), strInterface + ".png");
					} else if (BLUETOOTH.equals(strInterface)) {
						objNodeList.addNode(objLocalize.getString("Bluetooth"), "Bluetooth.png");
						objNodeList.addNode(strPortName, "Bluetooth.png");
					} else {
						// Only "Serial" reaches this branch, because isValidInterface passed and
						// every other accepted interface has its own branch above.
						objNodeList.addNode(objLocalize.getString(strInterface), strInterface + ".png");
						objNodeList.addNode(strPortName, strInterface + ".png");
					}
					// TreePath.getLeafName returns the last node, so the LDN must be added last.
					objNodeList.addNode(strLDN, strDevCat + ".png");
				} else {
					// Unsupported entries always get three nodes with the "None.png" icon.
					objNodeList.addNode(strInterface != null ? strInterface : objLocalize.getString("Unknown"), "None.png");
					objNodeList.addNode(objLocalize.getString("NotSupported"), "None.png");
					objNodeList.addNode(strLDN, "None.png");
				}
			} catch (SetupPOSException spe) {
				Log.warn(spe);
			} finally {
		    	objLocalize.release();
		    }
		}
		return objNodeList;
	}
	
}
