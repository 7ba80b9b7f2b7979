/*
 * Abstract base for a setup controller that ties one JavaPOS entry to a dynamically built UI
 * parent and reacts to that parent's page events. initUIParent creates the UI parent and, when no
 * entry exists, an empty entry with default values. beginLoading then registers this object as
 * page listener, picks a setup XML resource from a jar by the entry's category and vendor, parses
 * it into the UI parent and fires a load event. pagesUpdated refreshes the cached page list and
 * sends event 0 to load and 1 to unload, which subclasses implement.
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

/**
 * Entry Control.
 */

public abstract class EntryControl implements PageListener {

    /**
     * Cleared at the start of updateSerialPortSetting; no other code in this class reads or sets
     * it, so subclasses decide when it becomes true.
     */
    protected boolean m_NeedUpdateSerialPortSetting = false;

    /** UI parent */
    protected UIParent m_objUIParent;

    /** jpos entry */
    protected JposEntry m_objJposEntry;

    /** ui pages */
    protected ArrayList m_listUIPages;

    /**
     * Begins loading UI.
     */
    public void beginLoading() {
        // Needs m_objUIParent and m_objJposEntry set beforehand, as initUIParent does; registering
        // before the parse and the fire below lets pagesUpdated receive the load event.
        m_objUIParent.addPageListener(this);

        SetupXMLProps objSetupProps = null;
        SetupPOSProps objSetupPOSProps = null;
        JarHelper objJarHelper = null;
        InputStream objInputStream = null;

        try {
            objSetupProps = SetupXMLProps.getInstance();
            objSetupPOSProps = SetupPOSProps.getInstance();
            objJarHelper = objSetupPOSProps.getJarHelper("Location.SetupXML");
            // A missing deviceCategory selects the "SetupFile.Add" resource. A vendorName equal to
            // the fixed vendor string selects a category-specific file, and any other vendor gets
            // the default file. If vendorName is missing, isEpsonDevice throws SetupPOSException
            // and the outer catch logs it, so nothing is parsed and no load event fires.
            if(m_objJposEntry.getPropertyValue("deviceCategory") == null){
                objInputStream = objJarHelper.getEntryInputStream(objSetupProps.getString("SetupFile.Add"));
                Log.info("Loading..." + objSetupProps.getString("SetupFile.Add"));
            }else if(this.isEpsonDevice(m_objJposEntry)){
                // Epson Device
                // setup file name is built from the device category
                try {
                    // The category, for example "POSPrinter", is placed between the
                    // "SetupFile.Edit.Header" and "SetupFile.Edit.Footer" strings; if this lookup
                    // throws any exception, the default file is used instead.
                    objInputStream = objJarHelper.getEntryInputStream(objSetupProps.getString("SetupFile.Edit.Header") + m_objJposEntry.getPropertyValue("deviceCategory") + objSetupProps.getString("SetupFile.Edit.Footer"));
                    Log.info("Loading..." + objSetupProps.getString("SetupFile.Edit.Header") + m_objJposEntry.getPropertyValue("deviceCategory") + objSetupProps.getString("SetupFile.Edit.Footer"));
                }catch(Exception e){
                    // Unknown device. use default setting file.
                    objInputStream = objJarHelper.getEntryInputStream(objSetupProps.getString("SetupFile.NonEpson"));
                    Log.info("Loading..." + objSetupProps.getString("SetupFile.NonEpson"));
                }
            }else{
                // Non-Epson Device
                // use default setting file.
                objInputStream = objJarHelper.getEntryInputStream(objSetupProps.getString("SetupFile.NonEpson"));
                Log.info("Loading..." + objSetupProps.getString("SetupFile.NonEpson"));
            }
            DynamicUIParser.parse(objInputStream, m_objUIParent);

            // Event code 0 is what pagesUpdated sends to load, together with the index this event
            // carries.
            PageEvent objDynamicUIEvent = new PageEvent(m_objUIParent);
            objDynamicUIEvent.setEvent(0);
            m_objUIParent.firePageEvent(objDynamicUIEvent);
        } catch (SetupPOSException e) {
            Log.warn(e);
        } finally {
            // Cleanup runs in a fixed order: close the stream, return the jar helper to the
            // SetupPOSProps that lent it, then release both property objects. A close failure is
            // only logged, so the releases still run.
            if (objInputStream != null) {
                try {
                    objInputStream.close();
                } catch (IOException ioe) {
                    Log.out(ioe);
                }
            }

            if (objJarHelper != null) {
                objSetupPOSProps.free(objJarHelper);
            }

            if (objSetupProps != null) {
                objSetupProps.release();
            }
            if (objSetupPOSProps != null) {
                objSetupPOSProps.release();
            }
        }
    }

    /**
     * Determines whether the given entry is Epson Device or not.
     *
     * @param objJposEntry jpos entry
     * @return true: Epson Device, false: Non-Epson Device
     */
    private boolean isEpsonDevice(JposEntry objJposEntry) throws SetupPOSException{
        // Returns true only when vendorName exactly matches the fixed string, case included; a
        // null entry or a missing vendorName raises SetupPOSException instead of returning false.
        if(objJposEntry == null){
            throw new SetupPOSException("objJposEntry == null");
        }
        String strVendorName = null;
        strVendorName = (String)objJposEntry.getPropertyValue("vendorName");
        if(strVendorName == null){
            throw new SetupPOSException("strVendorName == null");
        }
        if(strVendorName.equals("SEIKO EPSON")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Gets UI parent.
     *
     * @return dynamic UI parent
     */
    public UIParent getUIParent() {
        return m_objUIParent;
    }

    /**
     * Initializes UI parent.
     */
    public void initUIParent() throws SetupPOSException {
        // Builds a fresh UI parent on every call. A new SimpleEntry with defaults from three fixed
        // determinant strings is created only when no entry was supplied; an existing entry keeps
        // its own properties.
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

    /**
     * Responds to page event.
     * @param objDynamicUIEvent dynamic UI event
     */
    public void pagesUpdated(PageEvent objDynamicUIEvent) {
        // Events from any other source are ignored. The page list is re-read before each dispatch,
        // so load and unload see the current children. Codes other than 0 and 1 do nothing, and a
        // SetupPOSException is logged and printed, not rethrown.
        if (m_objUIParent != objDynamicUIEvent.getSource()) {
            return;
        }

        try {
            m_listUIPages = ((UIParent) objDynamicUIEvent.getSource()).getChildren();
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

    /**
     * Loads.
     *
     * @param iIndex component index.
     */
    protected abstract void load(int iIndex) throws SetupPOSException;

    /**
     * Unloads.
     *
     * @param iIndex component index.
     */
    protected abstract void unload(int iIndex) throws SetupPOSException;

    /**
     * Copies the serial settings of this entry to the other serial entries on the same port.
     */
    public void updateSerialPortSetting(){
        try{
            // Cleared first, so the flag ends false even when nothing is copied or an exception
            // stops the work.
            m_NeedUpdateSerialPortSetting = false;
            // Applies only when this entry has EPurasSupport "TRUE" and a PortType that parses to
            // 0; any exception, such as parseInt on a missing PortType, ends the whole loop and is
            // only logged, so entries already updated keep their changes.
            if(m_objJposEntry != null && m_objJposEntry.hasPropertyWithName("EPurasSupport") && (m_objJposEntry.getProp("EPurasSupport").getValueAsString().equals("TRUE")) && (0 == Integer.parseInt((String)m_objJposEntry.getPropertyValue("PortType")))){
                Enumeration enumAllJposEntries = JposEntryManager.getJposEntries();
                while(enumAllJposEntries.hasMoreElements()){
                    JposEntry objJposEntry = (JposEntry)enumAllJposEntries.nextElement();
                    if(objJposEntry.hasPropertyWithName("EPurasSupport") && (objJposEntry.getProp("EPurasSupport").getValueAsString().equals("TRUE")) && (0 == Integer.parseInt((String)objJposEntry.getPropertyValue("PortType")))){
                        // Each registered entry that passes the same test and has an equal
                        // PortName, possibly this entry itself, gets its five serial settings
                        // overwritten with this entry's values.
                        if(objJposEntry.getPropertyValue("PortName").equals(m_objJposEntry.getPropertyValue("PortName"))){
                            objJposEntry.modifyPropertyValue("BaudRate", (String)m_objJposEntry.getPropertyValue("BaudRate"));
                            objJposEntry.modifyPropertyValue("BitLength", (String)m_objJposEntry.getPropertyValue("BitLength"));
                            objJposEntry.modifyPropertyValue("Parity", (String)m_objJposEntry.getPropertyValue("Parity"));
                            objJposEntry.modifyPropertyValue("StopBits", (String)m_objJposEntry.getPropertyValue("StopBits"));
                            objJposEntry.modifyPropertyValue("FlowType", (String)m_objJposEntry.getPropertyValue("FlowType"));
                        }
                    }
                }
            }
        }catch(Exception e){
            Log.out(e);
        }
    }
}
