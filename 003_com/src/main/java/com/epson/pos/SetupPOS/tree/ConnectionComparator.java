/*
 * Places JposEntry items in a tree grouped by how the device is connected. Each path starts at a
 * fixed port root, then the interface, then a sub-level for some interfaces, and ends with the
 * logical name. Only entries whose vendor is in the base vendor list get a path; every other entry
 * gets an empty path, which compare sorts before any non-empty one. The constructor sets one
 * priority list per tree level, so compare can order the root, the interfaces and the USB
 * sub-types in a fixed sequence.
 */
package com.epson.pos.SetupPOS.tree;

import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import jpos.config.JposEntry;

/**
 *    Comparator for JposEntry (for Connection Tree).
 *
 */
public class ConnectionComparator extends TreeComparator {
    //Connetion Type
    private static final String ZERO = "0";
    private static final String ONE = "1";
    private static final String TWO = "2";

    //Connection Interface
    private static final String USB = "USB";
    /**
     * These are the raw PortInterfaceName values. They match astrInterfaces exactly, and
     * isValidInterface checks that list before any branch below runs.
     */
    private static final String ETHERNET = "Ethernet";
    private static final String WIRELESS = "Wireless";
    private static final String KEYBOARD = "Keyboard";
    private static final String BLUETOOTH = "Bluetooth";

    /**
     * Constructor
     */
    public ConnectionComparator() {
        super();

        // Initializes Priorities
        Localize localize = Localize.getInstance();

        try {
            // Level 0 has the single port root, and level 1 lists the interface labels in display
            // order. Level 2 puts the PORT_NAME_TYPE_4 label before types 0, 1 and 2. For example,
            // with the USB label against the Keyboard label at level 1: at k=0 Serial matches
            // neither, and at k=1 USB matches the first path, so compare returns -1.
            m_aastrPriority =
                new String[][] { { localize.getString("port") }, { localize.getString("Serial"), localize.getString("USB"),
                    localize.getString("Keyboard"), localize.getString("WiredNetwork"),
                    localize.getString("WirelessNetwork"), localize.getString("Unknown") }, { localize.getString("PORT_NAME_TYPE_4"),
                    localize.getString("PORT_NAME_TYPE_0"), localize.getString("PORT_NAME_TYPE_1"), localize.getString("PORT_NAME_TYPE_2") } };
        }
        catch (SetupPOSException e) {
            Log.warn(e);
        }
        finally {
            localize.release();
            localize = null;
        }
    }

    /**
     * Extracts Tree Path from JposEntry, and returns it.
     * @param nodEntry
     */
    public TreePath getLeaf(JposEntry nodEntry) {
        // Extract Category information from labels
        String strVendorName = null;
        String strLogicalName = null;
        String strInterface = null;
        String strPortName = null;
        TreePath objPath = new TreePath();

        Localize localize = Localize.getInstance();

        // Vendor
        strVendorName = (String)nodEntry.getPropertyValue("vendorName");

        // This calls the base isValidVendor, which accepts only names in astrVendors. Entries from
        // any other vendor, or with no vendorName, return an empty path.
        if (isValidVendor(strVendorName)) {
            try {
                // Port Name
                objPath.addNode(localize.getString("port"), "port.png");

                // Port Property
                strInterface = (String)nodEntry.getPropertyValue("PortInterfaceName");
                strPortName = (String)nodEntry.getPropertyValue("PortName");

                // Device Category
                String strDevice = (String)nodEntry.getPropertyValue("deviceCategory");

                strLogicalName = nodEntry.getLogicalName();

                // The full path needs both a known raw interface and a deviceCategory equal to a
                // localized device label. Otherwise the entry goes under a Not Supported branch
                // beneath the raw interface name.
                if (isValidInterface(strInterface) && isValidDevice(strDevice)) {
                    // Interface
                    if (USB.equals(strInterface)) {
                        String strSubLevel = (String)nodEntry.getPropertyValue("PortNameType");

                        objPath.addNode(localize.getString(strInterface), strInterface + ".png");

                        // PortNameType 0 names the next level from the PhysicalDevice property,
                        // and types 1 and 2 use PortName. Any other value adds only the type-4
                        // label, so those paths are one node shorter.
                        if (ZERO.equals(strSubLevel)) {
                            String strDeviceName = (String)nodEntry.getPropertyValue("PhysicalDevice");
                            objPath.addNode(localize.getString("PORT_NAME_TYPE_0"), "USB.png");
                            objPath.addNode(strDeviceName, "USB.png");

                        }
                        else if (ONE.equals(strSubLevel)) {
                            objPath.addNode(localize.getString("PORT_NAME_TYPE_1"), "USB.png");
                            objPath.addNode(strPortName, "USB.png");
                        }
                        else if (TWO.equals(strSubLevel)) {
                            objPath.addNode(localize.getString("PORT_NAME_TYPE_2"), "USB.png");
                            objPath.addNode(strPortName, "USB.png");
                        }
                        else {
                            objPath.addNode(localize.getString("PORT_NAME_TYPE_4"), "USB.png");
                        }
                    }
                    else if (ETHERNET.equals(strInterface)) {
                        objPath.addNode(localize.getString("WiredNetwork"), "WiredNetwork.png");
                        objPath.addNode(strPortName, "WiredNetwork.png");
                    }
                    else if (WIRELESS.equals(strInterface)) {
                        objPath.addNode(localize.getString("WirelessNetwork"), "WirelessNetwork.png");
                        objPath.addNode(strPortName, "WirelessNetwork.png");
                    }
                    else if (KEYBOARD.equals(strInterface)) {
                        // Keyboard adds only the interface label, so a keyboard path has three
                        // nodes: port, Keyboard and the logical name.
                        objPath.addNode(localize.getString(strInterface), strInterface + ".png");
                    }
                    else if (BLUETOOTH.equals(strInterface)) {
                        objPath.addNode(localize.getString("Bluetooth"), "Bluetooth.png");
                        objPath.addNode(strPortName, "Bluetooth.png");
                    }
                    else {
                        // Of the interfaces isValidInterface accepts, only Serial reaches this
                        // branch. It adds the localized interface label and the port name.
                        objPath.addNode(localize.getString(strInterface), strInterface + ".png");
                        objPath.addNode(strPortName, strInterface + ".png");
                    }

                    // Device Category
                    objPath.addNode(strLogicalName, strDevice + ".png");
                }
                else {
                    // This node uses the raw, unlocalized interface text as its name.
                    objPath.addNode(strInterface, "None.png");
                    objPath.addNode(localize.getString("NotSupported"), "None.png");
                    objPath.addNode(strLogicalName, "None.png");
                }
            }
            catch (SetupPOSException e) {
                Log.warn(e);
            }
            finally {
                localize.release();
                localize = null;
            }
        }
        return objPath;
    }

}
