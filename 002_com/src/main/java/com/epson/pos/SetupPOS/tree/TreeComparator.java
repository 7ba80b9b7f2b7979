/*
 * Base for the tree orderings. Each subclass turns a JposEntry into a TreePath of display names,
 * and compare ranks two entries or paths node by node. getComparator picks the subclass from the
 * "View.Option" setting and defaults to grouping by device category. Shared static tables hold the
 * accepted interfaces, the vendors and the localized device names that subclasses check entries
 * against. Subclass constructors fill m_aastrPriority, which compare reads.
 */
package com.epson.pos.SetupPOS.tree;

import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.prop.SetupPOSProps;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.Comparator;

import jpos.config.JposEntry;

/**
 * Comparator superclass to get the TreeNode information and compare the information
 * comparator will analyze the TreeNode information
 * 
 */

public abstract class TreeComparator implements Comparator{

	/**
	 * Row i lists the names that sort first at path level i, in the given order; levels beyond the
	 * array's length use name order.
	 */
	protected String[][] m_aastrPriority;
	
	/**
	 * Raw PortInterfaceName values that isValidInterface accepts.
	 */
	protected static final String[] astrInterfaces = {
		"Serial", "USB", "Keyboard", "Ethernet", "Wireless", "Bluetooth"
	};

	/**
	 * Parallel to astrDisplayVendors: entry i there is the label for astrVendors[i].
	 */
	protected static final String[] astrVendors = {
		"SEIKO EPSON" 
	};

	protected static final String[] astrDisplayVendors = {
		"EPSON" 
	};

	/**
	 * Filled once at class initialization with localized names, so isValidDevice compares a raw
	 * deviceCategory against localized text.
	 */
	protected static final String[] astrDevices = getDevices();

	public abstract TreePath getLeaf(JposEntry objEntry);

	/**
	 * invoked by static initializing  
	 * @return
	 */
	private static String[] getDevices() {
		Localize objLocalize = Localize.getInstance();

		String[] astrValidDevices = null;
		try {
			astrValidDevices = new String[] {
					objLocalize.getString("POSPrinter"),
					objLocalize.getString("LineDisplay"),
					objLocalize.getString("CashDrawer"),
					objLocalize.getString("MICR"),
					objLocalize.getString("MSR"),
					objLocalize.getString("CheckScanner"),
					objLocalize.getString("Scanner"),
					objLocalize.getString("Keylock"),
					objLocalize.getString("HardTotals"),
					objLocalize.getString("BumpBar"),
					objLocalize.getString("CashChanger"),
					objLocalize.getString("Cat"),
					objLocalize.getString("CoinDispenser"),
					objLocalize.getString("FiscalPrinter"),
					objLocalize.getString("PinPad"),
					objLocalize.getString("POSKeyboard"),
					objLocalize.getString("RemoteOrderDisplay"),
					objLocalize.getString("Scale"),
					objLocalize.getString("SignatureCapture"),
					objLocalize.getString("ToneIndicator"),
					objLocalize.getString("ElectronicJournal")
			};
		} catch (SetupPOSException e) {
			Log.warn(e);
		} finally {
			objLocalize.release();
		}
		return astrValidDevices;
	}
	
	/**
	 * to get object to compare
	 * @return
	 */
	public static TreeComparator getComparator() {

		// The default is kept when the property lookup throws. Any value other than "Alphabetic"
		// or "Connection" also yields a DevCatComparator.
		String strType = "DevCat";

	    SetupPOSProps objProps = SetupPOSProps.getInstance();
	    try {
	      strType = objProps.getString("View.Option");
	    } catch (SetupPOSException e) {
	      Log.ignore(e);
	    } finally {
	    	objProps.release();
	    }

		if ("Alphabetic".equals(strType)) {
			return new AlphabeticComparator();
		} else if ("Connection".equals(strType)) {
			return new ConnectionComparator();
		}
		return new DevCatComparator();
	}

	/**
	 * Accepts a JposEntry, which getLeaf converts, or an existing TreePath, so a path from the
	 * tree can be compared with a new entry; any other type throws ClassCastException.
	 */
	public int compare(Object objObject1, Object objObject2) {

		// get node list 
		TreePath objNodeList1 = null;
		TreePath objNodeList2 = null;
		if (objObject1 instanceof JposEntry) {  //for getLeaf
			objNodeList1 = getLeaf((JposEntry)objObject1);
		} else if (objObject1 instanceof TreePath) {
			objNodeList1 = (TreePath)objObject1;
		} else {
			throw new ClassCastException("Invalid types");
		}

		if (objObject2 instanceof JposEntry) {
			objNodeList2 = getLeaf((JposEntry)objObject2);
		} else if (objObject2 instanceof TreePath) {
			objNodeList2 = (TreePath)objObject2;
		} else {
			throw new ClassCastException("Invalid types");
		}

		int iMinSize = Math.min(objNodeList1.size(), objNodeList2.size());
		int i = 0;
		// Walks the common prefix. At the first differing level i, if row i exists, the name that
		// appears earlier in the row wins, and a listed name beats an unlisted one. For example,
		// with row 1 = [Serial, USB, …], comparing "USB" with "Serial" matches "Serial" at j=0 and
		// returns 1.
		while (i < iMinSize) {
			if(objNodeList1.getDisplayName(i).equals(objNodeList2.getDisplayName(i))){
				i++;
			} else {
				if(i < m_aastrPriority.length) {
					for(int j = 0; j < m_aastrPriority[i].length; j++){
						if (objNodeList1.getDisplayName(i).equals(m_aastrPriority[i][j])) {
							return -1;
						} else if (objNodeList2.getDisplayName(i).equals(m_aastrPriority[i][j])) {
							return 1;
						}
					}
				}
				// For names absent from the row, the ordering is case-insensitive. Case-sensitive
				// compareTo breaks ties, so "usb" and "USB" still get a fixed order.
				int iComparison = (objNodeList1.getDisplayName(i).compareToIgnoreCase(objNodeList2 .getDisplayName(i)));
				if(iComparison == 0){
					return (objNodeList1.getDisplayName(i).compareTo(objNodeList2.getDisplayName(i)));
				} else {
					return iComparison;
				}
			}
		}
		// When one path is a prefix of the other, the shorter path sorts first, so a parent sorts
		// before its descendants.
		if (objNodeList1.size() < objNodeList2.size()) {
			return -1;
		} else if (objNodeList1.size() > objNodeList2.size()) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * to check the Device Category
	 * @param strDevCat
	 * @return
	 */
	protected static boolean isValidDevice(String strDevCat) {
		// Exact, case-sensitive match against the localized names; a null category never matches.
		for (int iCount = 0; iCount < astrDevices.length; iCount++) {
			if (astrDevices[iCount].equals(strDevCat)) {
				return true;
			}
		}
		return false;
	}

	/**
	 *  
	 * @param strInterface
	 * @return
	 */
	protected boolean isValidInterface(String strInterface) {
		// Exact match against the raw interface names; null returns false.
		boolean bSupported = false;
		for (int iCount = 0; iCount < astrInterfaces.length; iCount++){
			if (astrInterfaces[iCount].equals(strInterface)) {
				bSupported = true;
				break;
			}
		}
		return bSupported;
	}

	/**
	 * 
	 * @param strVendor
	 * @return
	 */
	protected boolean isValidVendor(String strVendor){
		// Accepts only exact entries of astrVendors; null returns false. AlphabeticComparator and
		// DevCatComparator override this with a map lookup.
		boolean bSupported = false;
		
		for (int iCount = 0; iCount < astrVendors.length; iCount++) {
			if (astrVendors[iCount].equals(strVendor)) {
				bSupported = true;
				break;
			} 
		}
		return bSupported;
	}
}
