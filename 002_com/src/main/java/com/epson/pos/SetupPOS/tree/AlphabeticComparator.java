/*
 * Builds a two-level tree path for each JavaPOS entry, a vendor node followed by the logical
 * device name, and supplies the sort priorities that TreeComparator.compare applies to those
 * levels. The constructor fills m_htVendor from the fixed vendor list and from the vendorName of
 * every registered entry. It then takes the map's display values as the level-0 priorities and the
 * localized device names as the level-1 priorities. getLeaf and the overriding isValidVendor both
 * read that map, so a vendor gets its own node only if it was known when the comparator was built.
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
 * Comparator for the Alphabetic Option 
 *
 */

public class AlphabeticComparator extends TreeComparator  {

	/**
	 * Maps a raw vendorName to the text shown in the tree; "SEIKO EPSON" maps to the localized
	 * "EPSON" string and every other key maps to itself.
	 */
	Hashtable m_htVendor = new Hashtable();

	public AlphabeticComparator() {
		Localize objLocalize = Localize.getInstance();
		try {
			Enumeration objEnumerationEntries = JposEntryManager.getJposEntries();
			Object[] aobjDevCats = Collections.list(objEnumerationEntries).toArray();
			int iDevices = aobjDevCats.length;
			String strVendorName = "";
			String[] strVendors;
			Object[] objVendors;
			
			m_htVendor.clear();
			// Seeds the map with the fixed vendors, so they are valid even when no entry of theirs
			// is registered.
			for(int i = 0; i < astrVendors.length; i++) {
				if (astrVendors[i].equals("SEIKO EPSON")) {
					m_htVendor.put(astrVendors[i], objLocalize.getString("EPSON"));
				} else {
					m_htVendor.put(astrVendors[i], astrDisplayVendors[i]);
				}
			}
			m_htVendor.put(objLocalize.getString("Other"), objLocalize.getString("Other"));
			for(int i = 0; i < iDevices; i++) {
				strVendorName = (String)((JposEntry)aobjDevCats[i]).getPropertyValue("vendorName");
				// Entries without a vendor fall under the localized "Other" key, which already
				// maps to itself.
				if ((strVendorName == null) || ("".equals(strVendorName))) {
					strVendorName = objLocalize.getString("Other");
				}
				if (strVendorName.equals("SEIKO EPSON")) {
					m_htVendor.put(strVendorName, objLocalize.getString("EPSON"));
				} else {
					m_htVendor.put(strVendorName, strVendorName);
				}
			}
			// Hashtable.values() has no defined order, so vendors rank among themselves in hash
			// order, not insertion order. Duplicate display texts are harmless because compare
			// stops at the first match.
			objVendors = m_htVendor.values().toArray();
			strVendors = new String[objVendors.length];
			for(int i = 0; i < objVendors.length; i++){
				strVendors[i] = objVendors[i].toString();
			}
			// Row i ranks node i of a path: row 0 ranks vendor nodes and row 1 ranks the second
			// node against the localized device names.
			m_aastrPriority = new String[][] { strVendors, astrDevices };
		} catch (SetupPOSException e) {
			Log.warn(e);
	    } finally {
	    	objLocalize.release();
	    }
	}

  	/**
  	 * Returns [vendor label, LDN]. The LDN icon is deviceCategory + ".png" only when the category
  	 * equals one of the localized device names; otherwise it is "ldn.png".
  	 */
  	public TreePath getLeaf(JposEntry objEntry) {
		TreePath objNodeList = new TreePath();
		String strVendor = (String)objEntry.getPropertyValue("vendorName"); 
		Localize objLocalize = Localize.getInstance();

		try {
			// Unknown, empty or null vendors go under the localized "Other" node with the
			// "None.png" icon.
			if (isValidVendor(strVendor)) {
				objNodeList.addNode((String)m_htVendor.get(strVendor), "pos.png");
			} else {
				objNodeList.addNode(objLocalize.getString("Other"), "None.png");
			}
		} catch (SetupPOSException e) {
			Log.warn(e);
		} finally {
			objLocalize.release();
		}
		String strLDN = objEntry.getLogicalName();
		String strDevCat = (String)objEntry.getPropertyValue("deviceCategory");
		if(isValidDevice(strDevCat)) {
			objNodeList.addNode(strLDN, strDevCat + ".png");
		} else {
			objNodeList.addNode(strLDN, "ldn.png");
		}
		return objNodeList;
	}

	/**
	 * Overrides the base check, which knows only the fixed vendor list, so any vendor that was
	 * registered at construction time is accepted.
	 */
	protected boolean isValidVendor(String strVendor){
		boolean bSupported = false;
		
		// Hashtable does not accept null keys
		if (strVendor == null) {
			return bSupported;
		}
		String str = (String)m_htVendor.get(strVendor); 
		if (str != null && str.length() != 0) {
			bSupported = true;
		}

		return bSupported;
	}
}
