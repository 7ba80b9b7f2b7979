/*
 * Keeps JPOS configuration entries and the ports stored through PCSConfig in step with each other.
 * addEPurasSetting marks qualifying entries with EPuras properties and an empty LogicalPortName.
 * ePurasPortUpdate then groups marked entries that describe the same physical port and matches one
 * entry per group against the enumerated PCS ports. It deletes PCS serial ports whose settings
 * disagree, adds PCS ports for unmatched entries and writes each resulting PCS port name back into
 * the entries' LogicalPortName. ePurasGetSerialPorts and getEPurasPortList only read PCS ports,
 * and the first caches its result in a static list. PCS settings are addressed by numeric item
 * indexes, and the PCS type codes in item 0 differ from the PortType codes held in EPurasPort.
 */
package com.epson.pos.SetupPOS.port;

import com.epson.pos.SetupPOS.util.Log;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jpos.config.JposEntry;

public class JposPortConfig {
    /**
     * Shared by every instance and filled lazily by ePurasGetSerialPorts; a non-empty list is
     * returned as is, so ports added to PCS later are not seen while the list still holds names.
     */
    protected static ArrayList m_listSerialPorts = null;

    /**
     * Returns the PCS port names of type 1 or 5 whose item 1 name begins with COM or /dev/ttyS,
     * each name once. The returned object is the static list itself, so all callers share it. If a
     * PCS call throws PCSConfigException the list is cleared and returned empty, and because an
     * empty list is not treated as cached, the next call enumerates again.
     */
    public ArrayList ePurasGetSerialPorts() {
        if (m_listSerialPorts != null && !m_listSerialPorts.isEmpty()) {
            return m_listSerialPorts;
        }

        if (m_listSerialPorts == null) {
            m_listSerialPorts = new ArrayList();
        }

        try {

            PCSConfig objPortConfig = new PCSConfig();


            String strEnumPort = objPortConfig.enumPortName();
            // enumPortName gives the names joined by NUL characters; String.split drops trailing
            // empty pieces, so A NUL B NUL becomes [A, B], while an empty piece between two
            // separators survives and is skipped below.
            String[] esdPort = strEnumPort.split("\0");
            for (int i = 0; i < esdPort.length; i++) {
                if (!esdPort[i].equals("")) {
                    // item 0 is the PCS port type: 1 serial, 5 wireless
                    int nPortType = objPortConfig.getPortConfigNumber(esdPort[i], 0);
                    // Only PCS types 1 and 5 are collected; Ethernet and USB ports are passed
                    // over.
                    if (nPortType == 1 || nPortType == 5) {

                        String strPortName = objPortConfig.getPortConfigString(esdPort[i], 1);

                        if (strPortName.startsWith("COM") || strPortName.startsWith("/dev/ttyS")) {
                            // Two PCS ports may carry the same device name, and this check keeps
                            // repeats out of the list.
                            if (!m_listSerialPorts.contains(strPortName)) {
                                m_listSerialPorts.add(strPortName);
                            }
                        }

                    }
                }
            }
        }
        catch (PCSConfigException ex) {
            // Names gathered before the failure are discarded, so a failed enumeration always
            // yields an empty list.
            m_listSerialPorts.clear();
        }

        return m_listSerialPorts;
    }

    /**
     * Reconciles EPuras-enabled JPOS entries with PCS ports and returns true only when the whole
     * pass finishes. It returns false without opening PCS when no entry has EPurasSupport TRUE,
     * and false when any exception occurs, which is logged; PCS deletions and additions made
     * before such a failure are not undone here. Entries are changed in place through
     * modifyPropertyValue and are not persisted by this method. Every marked entry needs numeric
     * PortType text, or Integer.parseInt throws and the result is false.
     */
    public boolean ePurasPortUpdate(Enumeration jposEntries) {

        boolean bRet = false;

        ArrayList listJposPortsAll = new ArrayList();

        // One representative entry per group of entries that share a port; only these are matched
        // against PCS or given new PCS ports.
        ArrayList listJposPortsNeedUpdate = new ArrayList();
        // Snapshot of the PCS ports, one EPurasPort per enumerated port of a handled PCS type.
        ArrayList listEPurasPorts = new ArrayList();
        Vector vectorEPurasPorts = new Vector();
        // Representatives that found no usable PCS port and get one created for them.
        ArrayList listNewEPurasPorts = new ArrayList();
        // PCS serial ports whose stored settings differ from a representative; they are deleted
        // before any new port is added.
        ArrayList listNeedDelEPurasPorts = new ArrayList();

        // Entries found to share a serial, Ethernet, wireless or Bluetooth port with an earlier
        // entry; in the last step each takes the LogicalPortName of the representative it matches.
        ArrayList listDuplicatePorts = new ArrayList();
        // listTemp1 drives the outer loop over marked entries; listTemp2 is the shrinking pool of
        // entries not yet claimed as a representative or a duplicate.
        ArrayList listTemp1 = new ArrayList();
        ArrayList listTemp2 = new ArrayList();

        // Keys exist only for names containing New; after a new USB port is created, every entry
        // in the group is given that same PCS port name.
        Hashtable htListOfDuplicateNewEntryList = new Hashtable(); // entries grouped by their provisional "New" port name

        try {

            while (jposEntries.hasMoreElements()) {
                JposEntry objJposEntry = (JposEntry) jposEntries.nextElement();

                listJposPortsAll.add(objJposEntry);
                // Only entries whose EPurasSupport is exactly TRUE, as addEPurasSetting writes it,
                // take part; the cast expects the value to be a String.
                if (objJposEntry.hasPropertyWithName("EPurasSupport") &&
                    ((String) objJposEntry.getPropertyValue("EPurasSupport")).equals("TRUE")) {

                    listTemp1.add(objJposEntry);
                    listTemp2.add(objJposEntry);
                }
            }

            Iterator objIteratorTemp1 = listTemp1.iterator();
            while (objIteratorTemp1.hasNext()) {
                JposEntry objJposEntryTemp1 = (JposEntry) objIteratorTemp1.next();
                Iterator objIteratorTemp2 = listTemp2.iterator();

                String logicalportname = (String) objJposEntryTemp1.getPropertyValue("LogicalPortName");
                // Group entries that share the same provisional "New" port name
                if (logicalportname != null && logicalportname.indexOf("New") != -1) {
                    Vector vSamePortList = (Vector) htListOfDuplicateNewEntryList.get(logicalportname);
                    if (vSamePortList == null) {
                        vSamePortList = new Vector();
                        htListOfDuplicateNewEntryList.put(logicalportname, vSamePortList);
                    }
                    if (!vSamePortList.contains(objJposEntryTemp1)) {
                        vSamePortList.add(objJposEntryTemp1);
                    }
                }

                //For each EPuraS entry, search for a duplicate
                //firstly check its entry is duplicate or not
                while (objIteratorTemp2.hasNext()) {
                    JposEntry objJposEntryTemp2 = (JposEntry) objIteratorTemp2.next();
                    // An entry is removed from listTemp2 when the outer loop reaches it, and
                    // duplicates are removed when an earlier entry claims them, so an entry
                    // becomes a representative only if no earlier entry claimed it. For entries A,
                    // B and C where B duplicates A, A claims itself and B; when the loop reaches B
                    // it no longer finds itself, so only A and C become representatives. Identity
                    // is the JPOS logical name, so two entries with equal logical names count as
                    // one.
                    if (objJposEntryTemp2.getLogicalName().equals(objJposEntryTemp1.getLogicalName())) {
                        listJposPortsNeedUpdate.add(objJposEntryTemp2);
                        // Removal must go through the iterator; removing from listTemp2 directly
                        // would make the next call to next throw ConcurrentModificationException.
                        objIteratorTemp2.remove();
                        continue;
                    }

                    //If it is not the same entry, then check their ports
                    int iPortType1 = Integer.parseInt((String) objJposEntryTemp1.getPropertyValue("PortType"));
                    int iPortType2 = Integer.parseInt((String) objJposEntryTemp2.getPropertyValue("PortType"));

                    // Only entries of the same port type are compared; port types 3 and 5 count as the same
                    if (iPortType1 != iPortType2 && !(iPortType1 == 3 && iPortType2 == 5) &&
                        !(iPortType1 == 5 && iPortType2 == 3)) {
                        continue;
                    }
                    // The cases use the EPurasPort codes, which are values of the JPOS PortType
                    // property; a type with no case, such as parallel, never yields a duplicate.
                    switch (iPortType1) {
                    case EPurasPort.PORT_SERIAL:
                        // Serial entries share a port only when the port name and all five line
                        // settings are equal as text, so the same COM port at another baud rate
                        // stays a separate representative.
                        if (objJposEntryTemp1.getPropertyValue("PortName").equals(objJposEntryTemp2.getPropertyValue("PortName")) &&
                            objJposEntryTemp1.getPropertyValue("BaudRate").equals(objJposEntryTemp2.getPropertyValue("BaudRate")) &&
                            objJposEntryTemp1.getPropertyValue("BitLength").equals(objJposEntryTemp2.getPropertyValue("BitLength")) &&
                            objJposEntryTemp1.getPropertyValue("Parity").equals(objJposEntryTemp2.getPropertyValue("Parity"))
                            && objJposEntryTemp1.getPropertyValue("StopBits").equals(objJposEntryTemp2.getPropertyValue("StopBits")) &&
                            objJposEntryTemp1.getPropertyValue("FlowType").equals(objJposEntryTemp2.getPropertyValue("FlowType"))) {
                            listDuplicatePorts.add(objJposEntryTemp2);
                            objIteratorTemp2.remove();
                        }
                        break;

                    case EPurasPort.PORT_USB:
                        // USB entries are grouped by a shared LogicalPortName, and an empty one
                        // also needs an equal PortName. These entries leave the pool without being
                        // added to listDuplicatePorts, so the final relinking step does not reach
                        // them; entries sharing a New name are renamed through
                        // htListOfDuplicateNewEntryList instead.
                        if (objJposEntryTemp1.getPropertyValue("LogicalPortName").equals(objJposEntryTemp2.getPropertyValue("LogicalPortName")) &&
                            (!"".equals(objJposEntryTemp1.getPropertyValue("LogicalPortName")) ||
                             objJposEntryTemp1.getPropertyValue("PortName").equals(objJposEntryTemp2.getPropertyValue("PortName")))) {
                            objIteratorTemp2.remove();
                        }
                        break;

                    case EPurasPort.PORT_WIRELESS:
                    case EPurasPort.PORT_ETHERNET:
                        // Ethernet and wireless entries, which may be compared with each other,
                        // need only an equal PortName.
                        if (objJposEntryTemp1.getPropertyValue("PortName").equals(objJposEntryTemp2.getPropertyValue("PortName"))) {
                            listDuplicatePorts.add(objJposEntryTemp2);
                            objIteratorTemp2.remove();
                        }
                        break;

                    case EPurasPort.PORT_BLUETOOTH:
                        // Bluetooth entries likewise share a port when their PortName strings are
                        // equal, including two entries whose PortName is COMx.
                        if (objJposEntryTemp1.getPropertyValue("PortName").equals(objJposEntryTemp2.getPropertyValue("PortName"))) {
                            listDuplicatePorts.add(objJposEntryTemp2);
                            objIteratorTemp2.remove();
                        }
                        break;

                    }
                }
            }

            // Reached only when no entry is marked, because the first marked entry always claims
            // itself; PCS is not opened in that case.
            if (listJposPortsNeedUpdate.isEmpty()) {

                return false;
            }

            // This instance is also the one used for the deletions and additions further down.
            PCSConfig objPortConfig = new PCSConfig();

            String strEnumPort = objPortConfig.enumPortName();
            String[] astrPortNames = strEnumPort.split("\0");

            EPurasPort objEPurasPort = null;
            for (int i = 0; i < astrPortNames.length; i++) {

                if (!astrPortNames[i].equals("")) {
                    objEPurasPort = null;
                    // PCS codes map onto EPurasPort codes as 1 to PORT_SERIAL, 5 to PORT_WIRELESS,
                    // 4 to PORT_ETHERNET and 3 to PORT_USB; ports of other PCS types stay out of
                    // the snapshot, so they are never matched or deleted.
                    int nPortType = objPortConfig.getPortConfigNumber(astrPortNames[i], 0);
                    switch (nPortType) {
                    case 1:
                        objEPurasPort = new EPurasPort(EPurasPort.PORT_SERIAL);

                        // Item 1 is the device name, and items 5, 7, 8, 9, 10 and 11 are baud
                        // rate, bit length, parity, stop bits and the two flow settings; the
                        // serial creation branch below writes the same indexes.
                        objEPurasPort.m_SerialPortName = objPortConfig.getPortConfigString(astrPortNames[i], 1);

                        objEPurasPort.m_iBaudRate = objPortConfig.getPortConfigNumber(astrPortNames[i], 5);
                        objEPurasPort.m_iBitLength = objPortConfig.getPortConfigNumber(astrPortNames[i], 7);
                        objEPurasPort.m_iStopBits = objPortConfig.getPortConfigNumber(astrPortNames[i], 9);
                        objEPurasPort.m_iParity = objPortConfig.getPortConfigNumber(astrPortNames[i], 8);
                        objEPurasPort.m_iFlowType = objPortConfig.getPortConfigNumber(astrPortNames[i], 10);
                        objEPurasPort.m_iFlowTypeDM = objPortConfig.getPortConfigNumber(astrPortNames[i], 11);
                        break;

                    case 5:
                        objEPurasPort = new EPurasPort(EPurasPort.PORT_WIRELESS);
                        objEPurasPort.m_SerialPortName = objPortConfig.getPortConfigString(astrPortNames[i], 1);
                        break;

                    case 4:
                        objEPurasPort = new EPurasPort(EPurasPort.PORT_ETHERNET);
                        objEPurasPort.m_NetPortName = objPortConfig.getPortConfigString(astrPortNames[i], 1);
                        break;

                    case 3:
                        objEPurasPort = new EPurasPort(EPurasPort.PORT_USB);
                        // For USB ports the comparison key is item 4, which the creation branch
                        // fills with either the entry's PortName or its PhysicalDevice.
                        objEPurasPort.m_ModelName = objPortConfig.getPortConfigString(astrPortNames[i], 4);
                        break;

                    }

                    if (objEPurasPort != null) {

                        // The PCS port name is the value later written into an entry's
                        // LogicalPortName.
                        objEPurasPort.m_LogicalPortName = astrPortNames[i];
                        listEPurasPorts.add(objEPurasPort);
                        vectorEPurasPorts.add(objEPurasPort.m_LogicalPortName);
                    }

                }
            }


            // With no usable PCS port at all, every representative needs a new one.
            if (listEPurasPorts.isEmpty()) {

                listNewEPurasPorts.addAll(listJposPortsNeedUpdate);
            } else {

                Iterator objIterator = listJposPortsNeedUpdate.iterator();
                while (objIterator.hasNext()) {

                    boolean bFoundEPPort = false;
                    JposEntry objJposEntry = (JposEntry) objIterator.next();

                    // A representative whose PortType has no case here keeps bFoundEPPort false
                    // and is queued for creation, but the creation switch has no case for it
                    // either, so no port is made and the entry is left unchanged.
                    int portType = Integer.parseInt((String) objJposEntry.getPropertyValue("PortType"));
                    Iterator objIteratorEP = listEPurasPorts.iterator();

                    switch (portType) {
                    case EPurasPort.PORT_SERIAL:
                        while (objIteratorEP.hasNext()) {

                            objEPurasPort = (EPurasPort) objIteratorEP.next();
                            if (objEPurasPort.m_PortType == EPurasPort.PORT_SERIAL) {

                                // Only the first PCS serial port with this device name is
                                // considered, because of the break after it.
                                if (objEPurasPort.m_SerialPortName.equals((String) objJposEntry.getPropertyValue("PortName"))) {

                                    bFoundEPPort = true;
                                    // Stop bits are compared after conversion, and the PCS flow
                                    // items must be 0 and 1, the values this class writes for new
                                    // serial ports. Example: an entry at 9600 baud matched with a
                                    // PCS port stored at 19200 marks that port for deletion and
                                    // queues the entry, so the port is recreated with the entry's
                                    // settings.
                                    if (objEPurasPort.m_iBaudRate == Integer.parseInt((String) objJposEntry.getPropertyValue("BaudRate")) &&
                                        objEPurasPort.m_iBitLength == Integer.parseInt((String) objJposEntry.getPropertyValue("BitLength")) &&
                                        objEPurasPort.m_iParity == Integer.parseInt((String) objJposEntry.getPropertyValue("Parity")) &&
                                        objEPurasPort.m_iStopBits == convertStopJPOStoPCS(Integer.parseInt((String) objJposEntry.getPropertyValue("StopBits"))) &&
                                        objEPurasPort.m_iFlowType == 0 &&
                                        objEPurasPort.m_iFlowTypeDM == 1) {

                                        objJposEntry.modifyPropertyValue("LogicalPortName", objEPurasPort.m_LogicalPortName);
                                    }
                                    else {

                                        listNeedDelEPurasPorts.add(objEPurasPort);
                                        listNewEPurasPorts.add(objJposEntry);
                                    }

                                    break;
                                }
                            }
                        }
                        break;

                    case EPurasPort.PORT_USB:
                        while (objIteratorEP.hasNext()) {

                            objEPurasPort = (EPurasPort) objIteratorEP.next();
                            if (objEPurasPort.m_PortType == EPurasPort.PORT_USB) {

                                // The entry's PortName is compared with the PCS model name. A
                                // match is accepted unless the entry still holds a New name; a
                                // non-empty, non-New LogicalPortName is kept, and an empty one
                                // takes the PCS port name. The first model match ends the search
                                // either way, so an entry with a New name always ends up queued
                                // for creation.
                                if (objEPurasPort.m_ModelName.equals((String) objJposEntry.getPropertyValue("PortName"))) {

                                    // An entry still holding a provisional "New" port name needs a new port
                                    String logicalportname = (String) objJposEntry.getPropertyValue("LogicalPortName");
                                    if (logicalportname.indexOf("New") == -1) {
                                        bFoundEPPort = true;
                                        if (logicalportname.equals("")) {
                                            objJposEntry.modifyPropertyValue("LogicalPortName", objEPurasPort.m_LogicalPortName);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        break;

                    case EPurasPort.PORT_ETHERNET:
                    case EPurasPort.PORT_WIRELESS:
                        while (objIteratorEP.hasNext()) {

                            objEPurasPort = (EPurasPort) objIteratorEP.next();
                            // JPOS Ethernet and wireless entries are matched only against PCS type
                            // 4 ports, by name; PCS type 5 ports serve the Bluetooth case below.
                            if (objEPurasPort.m_PortType == EPurasPort.PORT_ETHERNET) {

                                if (objEPurasPort.m_NetPortName.equals((String) objJposEntry.getPropertyValue("PortName"))) {

                                    bFoundEPPort = true;

                                    objJposEntry.modifyPropertyValue("LogicalPortName", objEPurasPort.m_LogicalPortName);
                                    break;
                                }
                            }
                        }
                        break;

                    case EPurasPort.PORT_BLUETOOTH:
                        while (objIteratorEP.hasNext()) {

                            objEPurasPort = (EPurasPort) objIteratorEP.next();

                            // The entry PortName COMx matches a PCS port with an empty name, which
                            // is what the creation branch stores for COMx, or any PCS port whose
                            // name begins with COM. The first PCS port that passes any of the
                            // three tests wins.
                            if (objEPurasPort.m_PortType == EPurasPort.PORT_WIRELESS) {

                                if (objEPurasPort.m_SerialPortName.equals((String) objJposEntry.getPropertyValue("PortName"))) {

                                    bFoundEPPort = true;

                                    objJposEntry.modifyPropertyValue("LogicalPortName", objEPurasPort.m_LogicalPortName);
                                    break;
                                }
                                else if (objEPurasPort.m_SerialPortName.equals("") && objJposEntry.getPropertyValue("PortName").equals("COMx")) {

                                    bFoundEPPort = true;

                                    objJposEntry.modifyPropertyValue("LogicalPortName", objEPurasPort.m_LogicalPortName);
                                    break;
                                }
                                else if (objEPurasPort.m_SerialPortName.startsWith("COM") && objJposEntry.getPropertyValue("PortName").equals("COMx")) {

                                    bFoundEPPort = true;

                                    objJposEntry.modifyPropertyValue("LogicalPortName", objEPurasPort.m_LogicalPortName);
                                    break;
                                }
                            }
                        }
                        break;

                    }

                    // Matched representatives already carry their PCS port name; the rest get new
                    // PCS ports below.
                    if (!bFoundEPPort) {

                        listNewEPurasPorts.add(objJposEntry);
                    }
                }
            }


            // Deletion runs before creation; each port removed here had settings that disagreed,
            // and the representative that found it is already queued for a replacement port.
            if (!listNeedDelEPurasPorts.isEmpty()) {

                Iterator objIteratorEPD = listNeedDelEPurasPorts.iterator();
                while (objIteratorEPD.hasNext()) {

                    EPurasPort objEPurasPortD = (EPurasPort) objIteratorEPD.next();
                    objPortConfig.deletePort(objEPurasPortD.m_LogicalPortName);
                }
            }


            if (!listNewEPurasPorts.isEmpty()) {

                Iterator objIteratorA = listNewEPurasPorts.iterator();
                while (objIteratorA.hasNext()) {

                    JposEntry objJposEntryA = (JposEntry) objIteratorA.next();
                    int portType = Integer.parseInt((String) objJposEntryA.getPropertyValue("PortType"));

                    switch (portType) {
                    case EPurasPort.PORT_SERIAL:
                        // addPort returns the name of the new PCS port, which becomes the entry's
                        // LogicalPortName. Item 0 is set to PCS type 1 and item 2 to 0, and the
                        // line settings are copied from the entry, with stop bits converted and
                        // the flow items fixed at 0 and 1 so that the port passes the settings
                        // check on a later run.
                        String strNewPortName = objPortConfig.addPort();

                        objPortConfig.setPortConfigNumber(strNewPortName, 0, 1);
                        objPortConfig.setPortConfigNumber(strNewPortName, 2, 0);

                        objPortConfig.setPortConfigString(strNewPortName, 1, (String) objJposEntryA.getPropertyValue("PortName"));

                        objPortConfig.setPortConfigNumber(strNewPortName, 5, Integer.parseInt((String) objJposEntryA.getPropertyValue("BaudRate")));
                        objPortConfig.setPortConfigNumber(strNewPortName, 7, Integer.parseInt((String) objJposEntryA.getPropertyValue("BitLength")));
                        objPortConfig.setPortConfigNumber(strNewPortName, 8, Integer.parseInt((String) objJposEntryA.getPropertyValue("Parity")));

                        objPortConfig.setPortConfigNumber(strNewPortName, 9, convertStopJPOStoPCS(Integer.parseInt(
                                                              (String) objJposEntryA.getPropertyValue("StopBits"))));

                        objPortConfig.setPortConfigNumber(strNewPortName, 10, 0);
                        objPortConfig.setPortConfigNumber(strNewPortName, 11, 1);

                        objJposEntryA.modifyPropertyValue("LogicalPortName", strNewPortName);
                        break;

                    case EPurasPort.PORT_USB:
                        strNewPortName = objPortConfig.addPort();

                        // PCS type 3. One PhysicalDevice value with ConnectionType 0 gets item 2
                        // set to 2, the model name in item 4 and no item 3. Four other model names
                        // reached through a COM-style PortName get item 2 set to 0, the model name
                        // in item 4 and the DeviceID in item 3. Every other entry stores its
                        // PortName in item 4 instead.
                        objPortConfig.setPortConfigNumber(strNewPortName, 0, 3);

                        String PortNameA = (String) objJposEntryA.getPropertyValue("PortName");
                        if ((objJposEntryA.getPropertyValue("PhysicalDevice").equals("DM-D30")) &&
                            (objJposEntryA.getPropertyValue("ConnectionType").equals("0"))) {

                            objPortConfig.setPortConfigNumber(strNewPortName, 2, 2);
                            objPortConfig.setPortConfigString(strNewPortName, 4, (String) objJposEntryA.getPropertyValue(
                                                                  "PhysicalDevice"));
                        }

                        else if (PortNameA.startsWith("COM") && (objJposEntryA.getPropertyValue("PhysicalDevice").equals("TM-T60"))) {
                            objPortConfig.setPortConfigNumber(strNewPortName, 2, 0);
                            objPortConfig.setPortConfigString(strNewPortName, 4, (String) objJposEntryA.getPropertyValue(
                                                                  "PhysicalDevice"));
                            // DeviceID must be numeric text, or the method ends with false after
                            // this port has already been added.
                            objPortConfig.setPortConfigNumber(strNewPortName, 3, Integer.parseInt(
                                                                  (String) objJposEntryA.getPropertyValue("DeviceID")));
                        }

                        else if (PortNameA.startsWith("COM") &&
                                 (objJposEntryA.getPropertyValue("PhysicalDevice").equals("TM-T60-42C"))) {
                            objPortConfig.setPortConfigNumber(strNewPortName, 2, 0);
                            objPortConfig.setPortConfigString(strNewPortName, 4, (String) objJposEntryA.getPropertyValue(
                                                                  "PhysicalDevice"));
                            objPortConfig.setPortConfigNumber(strNewPortName, 3, Integer.parseInt(
                                                                  (String) objJposEntryA.getPropertyValue("DeviceID")));
                        }

                        else if (PortNameA.startsWith("COM") &&
                                 (objJposEntryA.getPropertyValue("PhysicalDevice").equals("TM-J7200"))) {
                            objPortConfig.setPortConfigNumber(strNewPortName, 2, 0);
                            objPortConfig.setPortConfigString(strNewPortName, 4, (String) objJposEntryA.getPropertyValue(
                                                                  "PhysicalDevice"));
                            objPortConfig.setPortConfigNumber(strNewPortName, 3, Integer.parseInt(
                                                                  (String) objJposEntryA.getPropertyValue("DeviceID")));
                        }

                        else if (PortNameA.startsWith("COM") &&
                                 (objJposEntryA.getPropertyValue("PhysicalDevice").equals("TM-J7700"))) {
                            objPortConfig.setPortConfigNumber(strNewPortName, 2, 0);
                            objPortConfig.setPortConfigString(strNewPortName, 4, (String) objJposEntryA.getPropertyValue(
                                                                  "PhysicalDevice"));
                            objPortConfig.setPortConfigNumber(strNewPortName, 3, Integer.parseInt(
                                                                  (String) objJposEntryA.getPropertyValue("DeviceID")));
                        }
                        else {

                            objPortConfig.setPortConfigNumber(strNewPortName, 2, 0);
                            objPortConfig.setPortConfigString(strNewPortName, 4, (String) objJposEntryA.getPropertyValue("PortName"));
                            objPortConfig.setPortConfigNumber(strNewPortName, 3, Integer.parseInt(
                                                                  (String) objJposEntryA.getPropertyValue("DeviceID")));

                        }
                        // The group lookup uses the entry's current LogicalPortName, so it must
                        // come before the entry is renamed below. For an entry named, say, New1,
                        // every marked entry holding New1 is switched to the new PCS port name; a
                        // name without New has no group and only the entry itself is renamed.
                        Vector vSamePortList = (Vector) htListOfDuplicateNewEntryList.get(objJposEntryA.getPropertyValue("LogicalPortName"));
                        if (vSamePortList != null) {
                            for (int i = 0; i < vSamePortList.size(); i++) {
                                ((JposEntry) vSamePortList.get(i)).modifyPropertyValue("LogicalPortName", strNewPortName);
                            }
                        }
                        objJposEntryA.modifyPropertyValue("LogicalPortName", strNewPortName);


                        break;

                    case EPurasPort.PORT_ETHERNET:
                    case EPurasPort.PORT_WIRELESS:
                        strNewPortName = objPortConfig.addPort();

                        // JPOS Ethernet and wireless entries both become PCS type 4 ports named by
                        // item 1, in line with the matching step, which checks only PCS type 4
                        // ports for them.
                        objPortConfig.setPortConfigNumber(strNewPortName, 0, 4);
                        objPortConfig.setPortConfigNumber(strNewPortName, 2, 0);

                        objPortConfig.setPortConfigString(strNewPortName, 1, (String) objJposEntryA.getPropertyValue("PortName"));

                        objJposEntryA.modifyPropertyValue("LogicalPortName", strNewPortName);
                        break;

                    case EPurasPort.PORT_BLUETOOTH:
                        strNewPortName = objPortConfig.addPort();

                        // PCS type 5; a COMx PortName is stored as an empty item 1, which the
                        // matching step accepts for a COMx entry on a later run.
                        objPortConfig.setPortConfigNumber(strNewPortName, 0, 5);
                        objPortConfig.setPortConfigNumber(strNewPortName, 2, 0);

                        if (objJposEntryA.getPropertyValue("PortName").equals("COMx")) {
                            objPortConfig.setPortConfigString(strNewPortName, 1, "");
                        }
                        else {
                            objPortConfig.setPortConfigString(strNewPortName, 1, (String) objJposEntryA.getPropertyValue("PortName"));
                        }

                        objJposEntryA.modifyPropertyValue("LogicalPortName", strNewPortName);

                        break;

                    }
                }
            }

            // Final relinking: every duplicate of a compatible type whose key fields equal a
            // representative's copies that representative's LogicalPortName as it stands after the
            // steps above. The comparison is repeated because listDuplicatePorts does not record
            // which representative claimed each entry.
            Iterator objIteratorTU = listJposPortsNeedUpdate.iterator();
            while (objIteratorTU.hasNext()) {

                JposEntry objJposEntryTemp1 = (JposEntry) objIteratorTU.next();

                if (!listDuplicatePorts.isEmpty()) {

                    Iterator objIteratorTemp2 = listDuplicatePorts.iterator();
                    while (objIteratorTemp2.hasNext()) {

                        JposEntry objJposEntryTemp2 = (JposEntry) objIteratorTemp2.next();
                        int iPortType1 = Integer.parseInt((String) objJposEntryTemp1.getPropertyValue("PortType"));
                        int iPortType2 = Integer.parseInt((String) objJposEntryTemp2.getPropertyValue("PortType"));
                        // Only entries of the same port type are compared; port types 3 and 5 count as the same
                        if (iPortType1 != iPortType2 &&
                            !(iPortType1 == 3 && iPortType2 == 5) &&
                            !(iPortType1 == 5 && iPortType2 == 3)) {
                            continue;
                        }
                        boolean bfound = false;
                        switch (iPortType1) {
                        case EPurasPort.PORT_SERIAL:
                            if (objJposEntryTemp1.getPropertyValue("PortName").equals(objJposEntryTemp2.getPropertyValue("PortName")) &&
                                objJposEntryTemp1.getPropertyValue("BaudRate").equals(objJposEntryTemp2.getPropertyValue("BaudRate")) &&
                                objJposEntryTemp1.getPropertyValue("BitLength").equals(objJposEntryTemp2.getPropertyValue("BitLength")) &&
                                objJposEntryTemp1.getPropertyValue("Parity").equals(objJposEntryTemp2.getPropertyValue("Parity"))
                                && objJposEntryTemp1.getPropertyValue("StopBits").equals(objJposEntryTemp2.getPropertyValue("StopBits")) &&
                                objJposEntryTemp1.getPropertyValue("FlowType").equals(objJposEntryTemp2.getPropertyValue("FlowType"))) {
                                objJposEntryTemp2.modifyPropertyValue("LogicalPortName", (String) objJposEntryTemp1.getPropertyValue("LogicalPortName"));
                                bfound = true;
                            }
                            break;

                        case EPurasPort.PORT_WIRELESS:
                        case EPurasPort.PORT_ETHERNET:
                            if (objJposEntryTemp1.getPropertyValue("PortName").equals(objJposEntryTemp2.getPropertyValue("PortName"))) {
                                objJposEntryTemp2.modifyPropertyValue("LogicalPortName", (String) objJposEntryTemp1.getPropertyValue("LogicalPortName"));
                                bfound = true;
                            }
                            break;

                        case EPurasPort.PORT_BLUETOOTH:
                            if (objJposEntryTemp1.getPropertyValue("PortName").equals(objJposEntryTemp2.getPropertyValue("PortName"))) {
                                objJposEntryTemp2.modifyPropertyValue("LogicalPortName", (String) objJposEntryTemp1.getPropertyValue("LogicalPortName"));
                                bfound = true;
                            }
                            break;

                        }
                    }
                }
            }

            // Reached only when every step above finished without an exception.
            bRet = true;
        }
        catch (Exception et) {
            Log.warn(et);
        }

        return bRet;
    }

    /**
     * Converts a JPOS stop bits value to the PCS value.
     *
     * @param nStopBit stop bits as per JPOS
     * @return stop bits as per PCS
     */
    int convertStopJPOStoPCS(int nStopBit) {
        // Only 2 maps to 2; 0, 1 and any other value, negative ones included, map to 1, so this
        // method never returns 0.
        int nRetStopBit = 0;
        switch (nStopBit) {
        case 0: //Unspecified
            nRetStopBit = 1;
            break;

        case 1: //1 Stop
            nRetStopBit = 1;
            break;

        case 2: //2 Stop
            nRetStopBit = 2;
            break;

        default:
            nRetStopBit = 1;
            break;
        }
        return nRetStopBit;
    }

    /**
     * Snapshot of one PCS port taken during ePurasPortUpdate; only the fields for its type are
     * filled: device name and line settings for serial, device name alone for wireless, net name
     * for Ethernet and model name for USB. As a non-static inner class, each instance is tied to a
     * JposPortConfig instance.
     */
    private class EPurasPort {
        public EPurasPort() {
        }

        public EPurasPort(int portType) {
            m_PortType = portType;
        }

        public EPurasPort(String LogicalPortName) {
            m_LogicalPortName = LogicalPortName;
        }

        public static final String EPURAS_LINEDISPLAY = "LineDisplay";
        /**
         * Values of the JPOS PortType property, used in the switches on entries and as m_PortType;
         * they differ from PCS item 0 codes, for example PORT_ETHERNET is 3 while PCS Ethernet
         * ports are type 4.
         */
        public static final int PORT_SERIAL = 0;
        public static final int PORT_PARALLEL = 1;
        public static final int PORT_USB = 2;
        public static final int PORT_ETHERNET = 3;
        public static final int PORT_WIRELESS = 5;
        public static final int PORT_BLUETOOTH = 6;

        //struct for PcsParams
        public static final int PCS_PARAM_NONE = 0;
        /**
         * addEPurasSetting writes PCS_PARAM_LINEDISPLAY or PCS_PARAM_POSPRINTER as an entry's
         * DeviceType text, 2 or 1.
         */
        public static final int PCS_PARAM_POSPRINTER = 1;
        public static final int PCS_PARAM_LINEDISPLAY = 2;
        public static final int PCS_PARAM_CASHDRAWER = 3;
        public static final int PCS_PARAM_ELECTRONICJOURNAL = 4;
        public static final int PCS_PARAM_MICR = 5;
        public static final int PCS_PARAM_CHECKSCANNER = 6;

        public String m_LogicalPortName;
        /**
         * -1 marks a port built without a type; the matching loops test only the type constants,
         * so such a port never matches.
         */
        public int m_PortType = -1;
        public String m_SerialPortName;
        public int m_iBaudRate;
        public int m_iBitLength;
        public int m_iParity;
        public int m_iStopBits;
        public int m_iFlowType;
        public int m_iFlowTypeDM;
        public String m_ModelName;
        public String m_NetPortName;
    }

    /**
     * Marks entries so that ePurasPortUpdate will process them. An entry is skipped when it
     * already has EPurasSupport, so repeated calls add nothing twice, or when its vendorName is
     * non-null and differs from the one vendor string checked; an entry whose vendorName value is
     * null is marked. Marking adds EPurasSupport TRUE, LogicalPortInterfaceName EPuras, an empty
     * LogicalPortName for the update to fill in, and DeviceType. Entries are changed in place, and
     * nothing is saved here.
     */
    public void addEPurasSetting(Enumeration jposEntries) {

        while (jposEntries.hasMoreElements()) {
            JposEntry objJposEntry = (JposEntry) jposEntries.nextElement();

            String strVendor = (String) objJposEntry.getPropertyValue("vendorName");
            if ((strVendor != null && !strVendor.equals("SEIKO EPSON")) ||
                objJposEntry.hasPropertyWithName("EPurasSupport")) {
                continue;
            }


            objJposEntry.addProperty("EPurasSupport", "TRUE");
            objJposEntry.addProperty("LogicalPortInterfaceName", "EPuras");
            objJposEntry.addProperty("LogicalPortName", "");

            // A deviceCategory of LineDisplay gives DeviceType 2; any other category gives 1.
            if (objJposEntry.getPropertyValue("deviceCategory").equals(EPurasPort.EPURAS_LINEDISPLAY)) {
                objJposEntry.addProperty("DeviceType", Integer.toString(EPurasPort.PCS_PARAM_LINEDISPLAY));
            }
            else {
                objJposEntry.addProperty("DeviceType", Integer.toString(EPurasPort.PCS_PARAM_POSPRINTER));
            }
        }
    }


    /**
     * Builds a table from each PCS port name to a PCSPortInfo holding its item 0 port type, item 2
     * device type, item 3 device ID and item 4 model name. If PCS cannot be opened or enumerated,
     * the failure is logged and an empty table is returned.
     */
    public static Hashtable getEPurasPortList() {

        Hashtable htReturn = new Hashtable();

        String[] astrPortNames = new String[0];
        PCSConfig objPortConfig = null;
        try {
            objPortConfig = new PCSConfig();

            String strEnumPort = objPortConfig.enumPortName();
            astrPortNames = strEnumPort.split("\0");


        }
        catch (PCSConfigException e) {
             Log.warn(e);
             return htReturn;
        }
        // An empty enumeration splits into one empty string, so this test is how the method
        // detects that there are no ports.
        if (astrPortNames.length == 1 && astrPortNames[0].equals("")) {
            return htReturn;
        }

        for (int i = 0; i < astrPortNames.length; i++) {
            String strPortName = astrPortNames[i];

            int iDevType = -1;
            int iPortType = -1;
            int iDevID = -1;
            String strModelName = null;

            // Each item is read in its own try, so an unreadable item keeps its default, -1 or a
            // null model name, while the other items and the port's table entry are still
            // recorded.
            try {
                strModelName = objPortConfig.getPortConfigString(strPortName, 4);
            }
            catch (PCSConfigException e) {
                Log.warn(e);
            }

            try {
                iDevType = objPortConfig.getPortConfigNumber(strPortName, 2);
            }
            catch (PCSConfigException e) {
                Log.warn(e);
            }

            try {
                iPortType = objPortConfig.getPortConfigNumber(strPortName, 0);
            }
            catch (PCSConfigException e) {
                Log.warn(e);
            }

            try {
                iDevID = objPortConfig.getPortConfigNumber(strPortName, 3);
            }
            catch (PCSConfigException e) {
                Log.warn(e);
            }

            PCSPortInfo portinfo = new PCSPortInfo(strPortName, iPortType, iDevType, iDevID, strModelName);

            // Keys are port names, so a repeated name keeps only the last PCSPortInfo.
            htReturn.put(strPortName, portinfo);

        }
        return htReturn;
    }

}
