/*
 * Places JposEntry items in a three-level tree: vendor label, device category, then logical name.
 * As in the alphabetic view, the constructor reads all registered entries once. It builds
 * m_htVendor and then the vendor-level priority list from the map's values. getLeaf resolves
 * vendors through the same map, so the map and the priority list must stay in step.
 * TreeComparator.compare calls getLeaf for each entry it sorts.
 */
package com.epson.pos.SetupPOS.tree;

import com.epson.pos.SetupPOS.entry.JposEntryManager;
import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import jpos.config.JposEntry;

/**
 *    Comparator for JposEntry (for Device Category Tree).
 *
 */
public class DevCatComparator extends TreeComparator {
    /**
     * The vendor name to be displayed & sorted. (Key:Name for Sorting, Value:Name for Tree View)
     */
    Hashtable m_htVendor;

    /**
     * Constructor.
     */
    public DevCatComparator() {
        super();

        Localize localize = Localize.getInstance();
        m_htVendor = new Hashtable();

        try {
            JposEntry entry;
            String vendorName;
            Object[] objVendor;
            String[] strName;
            int entryCount;

            Enumeration entriesEnum = JposEntryManager.getJposEntries();
            Object[] objEntries = Collections.list(entriesEnum).toArray();
            entryCount = objEntries.length;

            m_htVendor.clear();

            // Puts vendor's name from beginning.
            for (int i = 0; i < TreeComparator.astrVendors.length; i++) {
                if (TreeComparator.astrVendors[i].equals(TreeComparator.EPSON_NAME)) {
                    m_htVendor.put(TreeComparator.astrVendors[i], localize.getString("EPSON"));
                }
                else {
                    m_htVendor.put(TreeComparator.astrVendors[i], TreeComparator.astrDisplayVendors[i]);
                }
            }
            m_htVendor.put(localize.getString("Other"), localize.getString("Other"));
            vendorName = "";

            for (int i = 0; i < entryCount; i++) {
                entry = (JposEntry)objEntries[i];
                vendorName = (String)entry.getPropertyValue("vendorName");

                // Null or empty names are stored under the localized Other label, which is already
                // a key, so they add no new vendor.
                if (vendorName == null || "".equals(vendorName)) vendorName = localize.getString("Other");

                if (vendorName.equals(TreeComparator.EPSON_NAME)) {
                    m_htVendor.put(vendorName, localize.getString("EPSON"));
                }
                else {
                    m_htVendor.put(vendorName, vendorName);
                }
            }

            // Hashtable.values() does not follow insertion order, so the vendor ranking follows
            // the table's own order.
            objVendor = m_htVendor.values().toArray();
            strName = new String[objVendor.length];
            for (int i = 0; i < objVendor.length; i++) {
                strName[i] = objVendor[i].toString();
            }

            // Initializes Priorities
            m_aastrPriority = new String[][] { strName, TreeComparator.astrDevices };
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
     * Returns TreePath of the JposEntry.
     * 
     * @param nodEntry     JposEntry
     * @return TreePath     Tree path
     */
    public TreePath getLeaf(JposEntry nodEntry) {
        TreePath objPath = new TreePath();
        String strVendorName = (String)nodEntry.getPropertyValue("vendorName");
        String strDevice = (String)nodEntry.getPropertyValue("deviceCategory");
        Localize localize = Localize.getInstance();

        try {
            // Mapping null to Other here keeps the Hashtable lookup from receiving a null key. An
            // empty name is not mapped, so it is not a key and lands under Other with Not
            // Supported.
            if (strVendorName == null) strVendorName = localize.getString("Other");
            if (isValidVendor(strVendorName)) {
                objPath.addNode((String)m_htVendor.get(strVendorName), "pos.png");

                if (isValidDevice(strDevice)) {
                    // The device node text comes from looking up the category value itself as a
                    // localization key.
                    objPath.addNode(localize.getString(strDevice), strDevice + ".png");
                }
                else {
                    objPath.addNode(localize.getString("NotSupported"), "None.png");
                }
            }
            else {
                // Unknown vendors skip the device level and get Other followed by Not Supported.
                objPath.addNode(localize.getString("Other"), "None.png");
                objPath.addNode(localize.getString("NotSupported"), "None.png");
            }
        }
        catch (SetupPOSException e) {
            Log.warn(e);
        }
        finally {
            localize.release();
            localize = null;
        }

        // Device Name
        String strLogicalName = nodEntry.getLogicalName();
        // The leaf icon is always named after the raw deviceCategory, even when that category was
        // rejected above.
        objPath.addNode(strLogicalName, strDevice + ".png");
        return objPath;
    }

    /**
     * Unlike the alphabetic version, this has no null check, so callers must pass a non-null name,
     * as getLeaf does.
     */
    protected boolean isValidVendor(String strVendor) {
        boolean ret = false;
        String vendorName = (String)m_htVendor.get(strVendor);
        if (vendorName != null && vendorName.length() != 0) ret = true;

        return ret;
    }
}
