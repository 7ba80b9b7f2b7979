/*
 * Drives a setup screen for one JavaPOS entry. initUIParent creates the page container and binds
 * the entry, seeding defaults when there is no entry yet. beginLoading picks a setup XML resource
 * by the entry's category and vendor, parses it into the container, and fires a page event back to
 * pagesUpdated. pagesUpdated routes event code 0 to load and 1 to unload, which subclasses
 * implement. updateSerialPortSetting separately pushes this entry's serial settings onto other
 * entries.
 */
package com.epson.pos.SetupPOS.entry;

import com.epson.pos.SetupPOS.dynamic.DynamicUIParser;
import com.epson.pos.SetupPOS.dynamic.UIParent;
import com.epson.pos.SetupPOS.dynamic.events.PageEvent;
import com.epson.pos.SetupPOS.dynamic.events.PageListener;
import com.epson.pos.SetupPOS.prop.SetupPOSProps;
import com.epson.pos.SetupPOS.prop.SetupXMLProps;
import com.epson.pos.SetupPOS.util.JarHelper;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;

public abstract class EntryControl implements PageListener {


	/**
	 * Raw list of the container's child pages. It is reassigned from getChildren on every accepted
	 * page event, so load and unload see the current pages.
	 */
	protected ArrayList m_listUIPages;

	protected UIParent m_objUIParent;
	protected JposEntry m_objJposEntry;
	/**
	 * Cleared at the start of each updateSerialPortSetting call, even when that call then fails
	 * partway.
	 */
	protected boolean m_NeedUpdateSerialPortSetting = false;



	/**
	 * Requires initUIParent first, because a null container makes the listener registration throw.
	 * Registering before parsing is what lets the event fired at the end reach pagesUpdated, so
	 * the subclass's load runs right after parsing. A SetupPOSException, including a missing
	 * vendorName on an entry that has a category, is only logged; finally still releases the
	 * resources.
	 */
	public void beginLoading() {
		m_objUIParent.addPageListener(this);

		SetupXMLProps objSetupProps = null;
		SetupPOSProps objSetupPOSProps = null;
		JarHelper objJarHelper = null;
		InputStream objInputStream = null;
		
		try {
			objSetupProps = SetupXMLProps.getInstance();
			objSetupPOSProps = SetupPOSProps.getInstance();

			objJarHelper = objSetupPOSProps.getJarHelper("Location.SetupXML");

			// No category means a new entry, which gets the add-device file. A matching vendor
			// gets header + category + footer, e.g. category "X" gives Header+"X"+Footer.
			if (m_objJposEntry.getPropertyValue("deviceCategory") == null) {
				objInputStream = objJarHelper.getEntryInputStream(objSetupProps.getString("SetupFile.Add"));
				Log.info("Loading..."+objSetupProps.getString("SetupFile.Add"));
			} else if (isEpsonDevice(m_objJposEntry)) {
				// Fall back to the non-Epson setup file if the category-specific one cannot be loaded
				try{
					objInputStream = objJarHelper.getEntryInputStream(objSetupProps.getString("SetupFile.Edit.Header")+m_objJposEntry.getPropertyValue("deviceCategory")+objSetupProps.getString("SetupFile.Edit.Footer"));
					Log.info("Loading..."+objSetupProps.getString("SetupFile.Edit.Header")+m_objJposEntry.getPropertyValue("deviceCategory")+objSetupProps.getString("SetupFile.Edit.Footer"));
				}catch(Exception e){
					objInputStream = objJarHelper.getEntryInputStream(objSetupProps.getString("SetupFile.NonEpson"));
					Log.info("Loading..."+objSetupProps.getString("SetupFile.NonEpson"));
				}
			} else {
				objInputStream = objJarHelper.getEntryInputStream(objSetupProps.getString("SetupFile.NonEpson"));
				Log.info("Loading..."+objSetupProps.getString("SetupFile.NonEpson"));
			}

			DynamicUIParser.parse(objInputStream, m_objUIParent);
			PageEvent objDynamicUIEvent = new PageEvent(m_objUIParent);
			// Code 0 is the one pagesUpdated sends to load.
			objDynamicUIEvent.setEvent(0);
			m_objUIParent.firePageEvent(objDynamicUIEvent);
		} catch (SetupPOSException e) {
			Log.warn(e);
			return;
		} finally {
			if (objInputStream != null) {
				try { objInputStream.close(); } catch (IOException ioe) { Log.out(ioe); }
			}
			// The helper goes back to the props instance it came from before that instance is
			// released. The null checks skip anything never obtained because an earlier
			// getInstance or getJarHelper threw.
			if (objJarHelper != null) { objSetupPOSProps.free(objJarHelper); }
			if (objSetupProps != null) { objSetupProps.release(); }
			if (objSetupPOSProps != null) { objSetupPOSProps.release(); }
		}
	}

	/**
	 * The vendorName match is exact and case-sensitive. A null entry or a missing vendorName
	 * throws instead of returning false, which aborts beginLoading.
	 */
	private boolean isEpsonDevice(JposEntry objJposEntry) throws SetupPOSException {

		if (objJposEntry == null) {
			throw new SetupPOSException("objJposEntry == null");
		}

		String strVendorName = (String)objJposEntry.getPropertyValue("vendorName");
		if (strVendorName == null) {
			throw new SetupPOSException("strVendorName == null");
		}

		if (strVendorName.equals("SEIKO EPSON")) {
			return true;
		} else {
			return false;
		}
	}

	public UIParent getUIParent() {
		return m_objUIParent;
	}

	/**
	 * Each call replaces the container, so listeners on the old one do not apply. Only when no
	 * entry was set does it create an empty SimpleEntry and seed three fixed determiner strings;
	 * an existing entry is bound as-is.
	 */
	public void initUIParent() throws SetupPOSException {
		m_objUIParent = new UIParent();
		if (m_objJposEntry == null) {
			m_objJposEntry = new SimpleEntry();
			ArrayList listOfDeterminaters = new ArrayList();
			listOfDeterminaters.add("TM-H6000II");
			listOfDeterminaters.add("POSPrinter");
			listOfDeterminaters.add("0");
			m_objUIParent.updateDefaultValues(listOfDeterminaters);
		}
		m_objUIParent.setJposEntry(m_objJposEntry);
	}

	public void pagesUpdated(PageEvent objDynamicUIEvent) {
		// Events from any other container are ignored.
		if (m_objUIParent != objDynamicUIEvent.getSource()) {
			return;
		}

		try {
			m_listUIPages = ((UIParent)objDynamicUIEvent.getSource()).getChildren();

			switch (objDynamicUIEvent.getEvent()) {
			case 0:
				load(objDynamicUIEvent.getIndex());
				break;
			case 1:
				unload(objDynamicUIEvent.getIndex());
				break;
			default:
				break;
			}
		} catch (SetupPOSException e) {
			Log.warn(e);
			e.printStackTrace();
		}
	}

	abstract protected void load(int nIndex) throws SetupPOSException;

	abstract protected void unload(int nIndex) throws SetupPOSException;

	// Copies the serial settings of this entry to every other EPuras entry on the same serial port
	public void updateSerialPortSetting() {
		try {
			m_NeedUpdateSerialPortSetting = false;
			// Runs only when this entry has EPurasSupport "TRUE" and PortType 0. Another entry
			// gets the five serial fields only if it meets both conditions and has an equal
			// PortName. A missing or non-numeric PortType, or a null PortName, throws out of the
			// loop, so later entries stay unchanged.
			if (m_objJposEntry != null && m_objJposEntry.hasPropertyWithName("EPurasSupport")) {
				String strEPurasSupport = (String)m_objJposEntry.getProp("EPurasSupport").getValueAsString();
				if (strEPurasSupport.equals("TRUE")){
					String strPortType = (String)m_objJposEntry.getPropertyValue("PortType");
					int nPortType = Integer.parseInt(strPortType);
					if (0 == nPortType) { 

						Enumeration enumEntry = JposEntryManager.getJposEntries();

						while (enumEntry.hasMoreElements()) {
							JposEntry objJposEntry = (JposEntry)enumEntry.nextElement();

							if (objJposEntry.hasPropertyWithName("EPurasSupport")) {
								String strTmpPurasSupport = (String)objJposEntry.getProp("EPurasSupport").getValueAsString();
								if (strTmpPurasSupport.equals("TRUE")){
									String strTmpPortType = (String)objJposEntry.getPropertyValue("PortType");
									int nTmpPortType = Integer.parseInt(strTmpPortType);
									if (0 == nTmpPortType) {
										Object strTmpPortName = objJposEntry.getPropertyValue("PortName");
										Object strPortName = m_objJposEntry.getPropertyValue("PortName");
										if (strTmpPortName.equals(strPortName)){
											objJposEntry.modifyPropertyValue("BaudRate",(String)m_objJposEntry.getPropertyValue("BaudRate"));
											objJposEntry.modifyPropertyValue("BitLength",(String)m_objJposEntry.getPropertyValue("BitLength"));
											objJposEntry.modifyPropertyValue("Parity",(String)m_objJposEntry.getPropertyValue("Parity"));
											objJposEntry.modifyPropertyValue("StopBits",(String)m_objJposEntry.getPropertyValue("StopBits"));
											objJposEntry.modifyPropertyValue("FlowType",(String)m_objJposEntry.getPropertyValue("FlowType"));
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log.out(e);
		}
	}
}
