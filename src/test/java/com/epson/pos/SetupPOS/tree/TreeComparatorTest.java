/*
 * Files three entries, differing in name, category and connection, in an emptied JposEntryManager
 * and sorts copies of the list with each of the three tree comparators.
 */
package com.epson.pos.SetupPOS.tree;

import static org.junit.Assert.assertEquals;

import com.epson.pos.SetupPOS.InstallFolder;
import com.epson.pos.SetupPOS.entry.JposEntryManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;

import org.junit.Test;

/**
 * The order of the three tree views.
 */
public class TreeComparatorTest
{
	@Test
	public void eachViewOrdersTheEntriesByItsRule() throws Exception
	{
		InstallFolder.reset(new String[] { "SetupPOS.properties" });
		// Emptying the manager first leaves exactly these three entries filed.
		JposEntryManager.removeEntries();
		List<JposEntry> listEntries = new ArrayList<JposEntry>(Arrays.asList(
			entry("Zeta", "POSPrinter", "Serial", "/dev/ttyS0"),
			entry("Alpha", "CashDrawer", "Ethernet", "10.0.0.1"),
			entry("Beta", "LineDisplay", "Serial", "/dev/ttyS1")));
		for (JposEntry objEntry : listEntries) {
			JposEntryManager.addJposEntry(objEntry);
		}

		// Alphabetic order is by logical name alone.
		assertEquals(Arrays.asList("Alpha", "Beta", "Zeta"), sorted(listEntries, new AlphabeticComparator()));
		// EPSON standard: by the device categories' order POSPrinter, LineDisplay, CashDrawer
		assertEquals(Arrays.asList("Zeta", "Beta", "Alpha"), sorted(listEntries, new DevCatComparator()));
		// Connection: Serial before wired network, then by port name
		assertEquals(Arrays.asList("Zeta", "Beta", "Alpha"), sorted(listEntries, new ConnectionComparator()));
	}

	/**
	 * Builds an entry with just the properties the comparators read, with the same vendor for all
	 * three so vendor plays no part in the order.
	 */
	private static JposEntry entry(String strName, String strCategory, String strInterface, String strPort)
	{
		JposEntry objEntry = new SimpleEntry();
		objEntry.addProperty("logicalName", strName);
		objEntry.addProperty("vendorName", "SEIKO EPSON");
		objEntry.addProperty("deviceCategory", strCategory);
		objEntry.addProperty("PortInterfaceName", strInterface);
		objEntry.addProperty("PortName", strPort);
		return objEntry;
	}

	private static List<String> sorted(List<JposEntry> listEntries, TreeComparator objComparator)
	{
		// Each sort works on a fresh copy, so every comparator starts from the order of insertion.
		List<JposEntry> listSorted = new ArrayList<JposEntry>(listEntries);
		Collections.sort(listSorted, objComparator);
		List<String> listNames = new ArrayList<String>();
		for (JposEntry objEntry : listSorted) {
			listNames.add(objEntry.getLogicalName());
		}
		return listNames;
	}
}
