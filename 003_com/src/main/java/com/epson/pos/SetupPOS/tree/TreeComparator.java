/*
 * Orders JposEntry items and tree paths for the setup tree view. Each subclass turns an entry into
 * a TreePath through getLeaf and fills m_aastrPriority with one ranked list per tree level.
 * compare turns both arguments into paths and compares them level by level. getComparator picks
 * the subclass from the View.Option setting. The static lists here supply the known interfaces,
 * vendors and localized device names that the subclasses' validity checks use.
 */
package com.epson.pos.SetupPOS.tree;

import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.prop.SetupPOSProps;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.Comparator;

import jpos.config.JposEntry;

/**
 * Class to sort JposEntry tree.
 *
 */
public abstract class TreeComparator implements Comparator {
    /**
     * Defines display priority
     */
    protected String[][] m_aastrPriority;

    /**
     * These are the raw interface names accepted by isValidInterface. Matching is exact and
     * case-sensitive.
     */
    protected static final String[] astrInterfaces =
        { "Serial", "USB", "Keyboard", "Ethernet", "Wireless", "Bluetooth" };

    /**
     * EPSON_NAME is a compile-time constant, so its value is already available here even though it
     * is declared below.
     */
    protected static final String[] astrVendors= {
        TreeComparator.EPSON_NAME
    };
    /**
     * Display labels that run parallel to astrVendors, index for index.
     */
    protected static final String[] astrDisplayVendors= {
        "EPSON"
    };
    /**
     * Computed once, when the class loads, from localized names.
     */
    protected static final String[] astrDevices = getDevices();

    protected static final String EPSON_NAME = "SEIKO EPSON";

    /**
     * Returns TreePath of the JposEntry.
     * 
     * @param objEntry     JposEntry
     * @return TreePath     Tree path
     */
    public abstract TreePath getLeaf(JposEntry objEntry);

    /**
     * Returns the localized device labels in a fixed order, which also serves as the display
     * priority. If any lookup throws, the exception is logged and null is returned.
     */
    private static String[] getDevices() {
        Localize localize = Localize.getInstance();
        String[] devices = null;

        try {
            devices = new String[] {
                localize.getString("POSPrinter"),
                localize.getString("LineDisplay"),
                localize.getString("CashDrawer"),
                localize.getString("MICR"),
                localize.getString("MSR"),
                localize.getString("CheckScanner"),
                localize.getString("Scanner"),
                localize.getString("Keylock"),
                localize.getString("HardTotals"),
                localize.getString("BumpBar"),
                localize.getString("CashChanger"),
                localize.getString("Cat"),
                localize.getString("CoinDispenser"),
                localize.getString("FiscalPrinter"),
                localize.getString("PinPad"),
                localize.getString("POSKeyboard"),
                localize.getString("RemoteOrderDisplay"),
                localize.getString("Scale"),
                localize.getString("SignatureCapture"),
                localize.getString("ToneIndicator"),
                localize.getString("ElectronicJournal")
            };
        }
        catch (SetupPOSException e) {
            Log.warn(e);
        }
        finally {
            localize.release();
            localize = null;
        }
        return devices;
    }

    /**
     * Creates the comparator selected by the "View.Option" setting.
     * 
     * @return TreeComparator     comparator for the selected view
     */
    public static TreeComparator getComparator() {
        // DevCat is the default when the setting cannot be read. Any value other than Alphabetic
        // or Connection, including null, also gives the device category view.
        String strOpt = "DevCat";

        SetupPOSProps props = SetupPOSProps.getInstance();

        try {
            strOpt = props.getString("View.Option");
        }
        catch (SetupPOSException e) {
            Log.ignore(e);
        }
        finally {
            props.release();
            props = null;
        }

        if ("Alphabetic".equals(strOpt)) {
            return new AlphabeticComparator();
        }
        else if ("Connection".equals(strOpt)) {
            return new ConnectionComparator();
        }
        else {
            return new DevCatComparator();
        }
    }

    /**
     * Compare method for TreeView sort using JposEntry information as the key.
     */
    public int compare(Object obj1, Object obj2) {
        TreePath objCategory1 = null, objCategory2 = null;

        // Making objCategory1 and objCategory2
        if (obj1 instanceof JposEntry) {
            objCategory1 = getLeaf((JposEntry)obj1);
        }
        else if (obj1 instanceof TreePath) {
            objCategory1 = (TreePath)obj1;
        }
        else {
            throw new ClassCastException("Invalid types");
        }

        if (obj2 instanceof JposEntry) {
            objCategory2 = getLeaf((JposEntry)obj2);
        }
        else if (obj2 instanceof TreePath) {
            objCategory2 = (TreePath)obj2;
        }
        else {
            throw new ClassCastException("Invalid types");
        }

        // Compare objCategory1 and objCategory2 and return the result
        int nLen = Math.min(objCategory1.size(), objCategory2.size());
        for (int i = 0; i < nLen; i++) {
            if (!objCategory1.getDisplayName(i).equals(objCategory2.getDisplayName(i))) {
                // Priority Sort
                if (i < m_aastrPriority.length) {
                    for (int k = 0; k < m_aastrPriority[i].length; k++) {
                        if (objCategory1.getDisplayName(i).equals(m_aastrPriority[i][k])) {
                            return -1;
                        }
                        else if (objCategory2.getDisplayName(i).equals(m_aastrPriority[i][k])) {
                            return 1;
                        }
                    }
                }

                // Alphabetic
                int nRet = objCategory1.getDisplayName(i).compareToIgnoreCase(objCategory2.getDisplayName(i));
                if (nRet == 0) {
                    return objCategory1.getDisplayName(i).compareTo(objCategory2.getDisplayName(i));
                }
                else {
                    return nRet;
                }
            }
        }

        // When compartor is equal
        if (objCategory1.size() < objCategory2.size()) {
            return -1;

        }
        else if (objCategory1.size() > objCategory2.size()) {
            return 1;

        }
        else {
            return 0;

        }
    }

    /**
     * Returns if device is valid or not.
     * @param strDevice
     * @return boolean     true:valid, false:invalid
     */
    protected static boolean isValidDevice(String strDevice) {
        // Compares against localized labels, so a deviceCategory is valid only when it equals one
        // of them exactly; null never matches.
        for (int i = 0; i < astrDevices.length; i++) {
            if (astrDevices[i].equals(strDevice)) return true;
        }
        return false;
    }

    /**
     * Returns if generated instance's interface is valid or not.
     * @param strInterface
     * @return boolean     true:valid, false:invalid
     */
    protected boolean isValidInterface(String strInterface) {
        // equals is called on each list element, so a null interface simply returns false.
        boolean blValid = false;

        for (int i = 0; i < astrInterfaces.length; i++) {
            if (astrInterfaces[i].equals(strInterface)) {
                blValid = true;
                break;
            }
        }
        return blValid;
    }

    /**
     * Returns if generated instance's VendorName is valid or not.
     * @param strVendor
     * @return whether the JposEntry is shown on the tree view or not
     */
    protected boolean isValidVendor(String strVendor) {
        // Accepts only exact names in astrVendors. The alphabetic and device category views
        // override this with their vendor map.
        boolean blValid = false;

        for (int i = 0; i < astrVendors.length; i++) {
            if (astrVendors[i].equals(strVendor)) {
                blValid = true;
                break;
            }
        }

        return blValid;
    }
}
