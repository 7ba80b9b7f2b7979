/*
 * Keeps JavaPOS configuration entries in step with a native port store that is read and written
 * through PCSConfig. The store lists its ports through enumPortName as one NUL-separated string,
 * and each port parameter is addressed by the port name plus a numeric index. ePurasGetSerialPorts
 * lists the store's serial-style device names and caches them in a static list shared by all
 * instances. ePurasPortUpdate works only on entries flagged with EPurasSupport, the property
 * addEPurasSetting adds, so that method must run first. ePurasPortUpdate folds equivalent entries
 * together, binds or creates a store port for each remaining entry through its LogicalPortName,
 * and then copies the chosen names onto the folded duplicates. getEPurasPortList reads each
 * enumerated store port into a PCSPortInfo keyed by port name.
 */
package com.epson.pos.SetupPOS.port;

import com.epson.pos.SetupPOS.util.Log;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jpos.config.JposEntry;

/**
 * Configuration information of port for JPOS.
 */
public class JposPortConfig
{
	// ePuras COM ports
	protected static ArrayList m_listSerialPorts = null;

	/**
	 * Returns the serial port names of the ePuras serial and wireless ports.
	 * <p>
	 *
	 */
	public ArrayList ePurasGetSerialPorts()
	{
		PCSConfig   objPortConfig;
		String      strEnumPort;
		String[]    esdPort;
		String      strPortName;
		int         nPortType=0;


		//if m_listSerialPorts has value
		//  return arraylist
		if (null != m_listSerialPorts) {
			// The cache is used only when it holds at least one name. An empty list, including the
			// one left by a failed read, is filled again on the next call, so a store with no
			// serial ports is queried on every call.
			if (!m_listSerialPorts.isEmpty()) {
				return m_listSerialPorts;
			}
		}

		if (null == m_listSerialPorts){
			// The same static list object is handed to every caller and filled in place, so a
			// caller that changes the returned list changes the cache seen by all instances.
			m_listSerialPorts = new ArrayList();
		}

		try {
			objPortConfig = new PCSConfig();
			strEnumPort = objPortConfig.enumPortName();
			// String.split drops trailing empty strings, so "P1\0P2\0\0" yields [P1, P2]. An empty
			// enumeration yields a single empty string, which the loop below skips.
			esdPort = strEnumPort.split("\0");

			for (int i = 0; i < esdPort.length; i++) {
				if(esdPort[i].equals("")) continue;

				// Get port type
				nPortType = objPortConfig.getPortConfigNumber(esdPort[i], 0);

				// Parameter index 0 holds the store's port type. Only types 1 and 5 are
				// considered; ePurasPortUpdate loads these as serial and wireless ports, and both
				// keep their device name at index 1.
				if (nPortType == 1 || nPortType == 5) {
					strPortName = objPortConfig.getPortConfigString(esdPort[i], 1);

					if (strPortName.startsWith("COM") || strPortName.startsWith("/dev/ttyS")) {
						 // A name is kept only when it starts with COM or /dev/ttyS. The contains
						 // check keeps each name once, even if two store ports point at the same
						 // device.
						 if( !m_listSerialPorts.contains(strPortName)) {
							m_listSerialPorts.add(strPortName);
						 }
					}
				}
			}
		} catch (PCSConfigException ex) {
			// Any PCSConfigException, whether from the enumeration or from one port's parameters,
			// discards the names gathered so far, so the result is either complete or empty.
			m_listSerialPorts.clear();
		}

		return m_listSerialPorts;
	} // ePurasGetSerialPorts()

	/**
	 * Updates the ePuras ports for the given JPOS entries.
	 * <p>
	 *
	 *
	 */
	public boolean ePurasPortUpdate(Enumeration jposEntries)
	{
		// Result
		boolean                     bRet = false;
		// List for port inspection
		ArrayList                   listJposPortsAll = new ArrayList();
		// Receives one representative entry per group of equivalent entries. Only these are
		// matched against the store or added to it, and the method returns false before opening
		// the store if this list stays empty.
		ArrayList                   listJposPortsNeedUpdate = new ArrayList();
		// List for changed port
		ArrayList                   listEPurasPorts = new ArrayList();
		Vector                      vectorEPurasPorts = new Vector();
		ArrayList                   listNewEPurasPorts = new ArrayList();
		// Serial store ports whose device name matches an entry but whose settings differ; each is
		// deleted and replaced by a freshly added port.
		ArrayList                   listNeedDelEPurasPorts = new ArrayList();
        // Serial, network and Bluetooth entries folded into an earlier representative. After the
        // store work they receive that representative's LogicalPortName.
        ArrayList                   listDuplicatePorts = new ArrayList();
		
        // Both lists start with the same flagged entries. listTemp1 drives the outer loop, and
        // listTemp2 shrinks as each entry becomes a representative or a duplicate, so no entry is
        // claimed twice.
        ArrayList                   listTemp1 = new ArrayList();
        ArrayList                   listTemp2 = new ArrayList();
        
		// Element of port
		JposEntry                   objJposEntry;
		EPurasPort                  objEPurasPort;
		PCSConfig                   objPortConfig;
        
        // Maps each placeholder LogicalPortName containing New to all flagged entries that carry
        // it. A DM port created later can then hand its new store name to every entry in the
        // group, including the DM duplicates dropped below.
        Hashtable                   htListOfDuplicateNewEntryList=new Hashtable();

		// Any exception below is logged and makes the method return false; examples are a missing
		// property or a PortType that does not parse as an integer. Store changes made before the
		// failure are not undone here.
		try {
	        
	        while (jposEntries.hasMoreElements()) {
	            objJposEntry = (JposEntry)jposEntries.nextElement();

	            // Set target port
	            listJposPortsAll.add(objJposEntry);
		        if (objJposEntry.hasPropertyWithName("EPurasSupport")) {
		            // Only entries whose EPurasSupport value is exactly TRUE take part. The value
		            // is cast to String, so any other stored type ends the method through the
		            // outer catch.
		            if (((String)objJposEntry.getPropertyValue("EPurasSupport")).equals("TRUE")) {
	                    listTemp1.add(objJposEntry);
	                    listTemp2.add(objJposEntry);
		            }
		        }
	        }
	        // Worked example: serial entries A and B with identical settings, plus an Ethernet
	        // entry C. On A's turn, A becomes a representative and B is removed from listTemp2 as
	        // a duplicate. On B's turn, only C remains and its type differs. On C's turn, C
	        // becomes a representative. Result: listJposPortsNeedUpdate is [A, C] and
	        // listDuplicatePorts is [B].
	        Iterator objIteratorTemp1 = listTemp1.iterator();
	        while (objIteratorTemp1.hasNext()) {
	        	JposEntry objJposEntryTemp1 = (JposEntry)objIteratorTemp1.next();
	        	// Compare jpos entries to find the same entry and port.
		        Iterator objIteratorTemp2 = listTemp2.iterator();

                String   logicalportname = (String) objJposEntryTemp1.getPropertyValue("LogicalPortName");
                if(logicalportname!=null)
                {
                    // Grouping uses the raw LogicalPortName, so entries share a group only when
                    // their placeholder strings are equal.
                    if (logicalportname.indexOf("New") != -1) {
                        Vector vSamePortList = (Vector) htListOfDuplicateNewEntryList.get(logicalportname);
                        if (vSamePortList == null) {
                            vSamePortList = new Vector();
                            htListOfDuplicateNewEntryList.put(logicalportname, vSamePortList);
                        }
                        if (!vSamePortList.contains(objJposEntryTemp1)) {
                            vSamePortList.add(objJposEntryTemp1);
                        }
                    }
                }
                
		        while (objIteratorTemp2.hasNext()) {
		        	JposEntry objJposEntryTemp2 = (JposEntry)objIteratorTemp2.next();
		        	// Remove same entry
		        	if (objJposEntryTemp2.getLogicalName().equals(objJposEntryTemp1.getLogicalName())) {
		        		// An entry whose logical name equals the driving entry's name becomes a
		        		// representative and skips the duplicate tests. This includes at least the
		        		// driving entry itself, while it is still in listTemp2.
		        		listJposPortsNeedUpdate.add(objJposEntryTemp2);
		        		objIteratorTemp2.remove();
		        		continue;
		        	}		        	
		            
				    // Find duplicate port(Delete port)
		        	int iPortType1 = Integer.parseInt((String)objJposEntryTemp1.getPropertyValue("PortType"));
		        	int iPortType2 = Integer.parseInt((String)objJposEntryTemp2.getPropertyValue("PortType"));
		        	// Entries are compared only when their PortType values are equal, except that
		        	// Ethernet (3) and Wireless (5) count as one family. An Ethernet entry and a
		        	// Wireless entry on the same PortName therefore fold together.
		        	if (iPortType1 != iPortType2 &&
			        	!(iPortType1 == 3 && iPortType2 == 5) &&
			        	!(iPortType1 == 5 && iPortType2 == 3) ) {
		        		continue;
		        	}

		            // The driving entry's type picks the test. Entries that fail their test, or
		            // whose type has no case here, stay in listTemp2.
		            switch (iPortType1) {
		            case 0: // Serial
	        	        // Serial entries fold only when all six communication properties are equal
	        	        // as objects. One difference, such as 9600 against 19200 baud, keeps both
	        	        // entries as separate representatives.
	        	        if (objJposEntryTemp1.getPropertyValue("PortName").equals(objJposEntryTemp2.getPropertyValue("PortName")) &&
	        	        	objJposEntryTemp1.getPropertyValue("BaudRate").equals(objJposEntryTemp2.getPropertyValue("BaudRate")) &&
	        	        	objJposEntryTemp1.getPropertyValue("BitLength").equals(objJposEntryTemp2.getPropertyValue("BitLength")) &&
	        	        	objJposEntryTemp1.getPropertyValue("Parity").equals(objJposEntryTemp2.getPropertyValue("Parity")) &&
	        	        	objJposEntryTemp1.getPropertyValue("StopBits").equals(objJposEntryTemp2.getPropertyValue("StopBits")) &&
	        	        	objJposEntryTemp1.getPropertyValue("FlowType").equals(objJposEntryTemp2.getPropertyValue("FlowType"))
	        	    		) {

	        	        	listDuplicatePorts.add(objJposEntryTemp2);
	        	    		objIteratorTemp2.remove();
	           	    	}
	        	    	break;

	        	    case 2: // DM-Ux, DM-Dx
                        // DM entries fold when their LogicalPortName values are equal and either
                        // that name is non-empty or, for the empty name addEPurasSetting assigns,
                        // their PortName values are also equal.
                        if (objJposEntryTemp1.getPropertyValue("LogicalPortName").equals(objJposEntryTemp2.getPropertyValue("LogicalPortName")) &&
                            (!"".equals(objJposEntryTemp1.getPropertyValue("LogicalPortName")) ||
                             objJposEntryTemp1.getPropertyValue("PortName").equals(objJposEntryTemp2.getPropertyValue("PortName")))) {
	        	        	// Folded DM entries are not added to listDuplicatePorts. Only those
	        	        	// whose shared name contains New are renamed later, through
	        	        	// htListOfDuplicateNewEntryList.
	        	        	objIteratorTemp2.remove();
	        	    	}
	        	    	break;

	        	    case 3: // Ethernet
	        	    case 5: // Wireless
	        	        // Ethernet and Wireless entries fold on PortName alone.
	        	        if (objJposEntryTemp1.getPropertyValue("PortName").equals(objJposEntryTemp2.getPropertyValue("PortName"))) {
	        	    		listDuplicatePorts.add(objJposEntryTemp2);
	        	    		objIteratorTemp2.remove();
	        	    	}
	           	    	break;

	        	    case 6: // Bluetooth
	        	        // Bluetooth entries fold on PortName alone, so several entries using the
	        	        // COMx placeholder collapse into one.
	        	        if (objJposEntryTemp1.getPropertyValue("PortName").equals(objJposEntryTemp2.getPropertyValue("PortName"))) {
	        	    		listDuplicatePorts.add(objJposEntryTemp2);
	        	    		objIteratorTemp2.remove();
	        	    	}
	        	    	break;
	        	    }
		        }
	        }
		    
	        // Extract port for update
	        if (listJposPortsNeedUpdate.isEmpty()) {
	            // Not need update
	            return false;
	        }

	        // Get ePuras port information
	        objPortConfig = new PCSConfig();
		    // The store is opened only after at least one representative exists. Each port it
		    // lists with a known type is loaded into an EPurasPort for the matching pass.
		    String      strEnumPort = objPortConfig.enumPortName();
		    String[]    astrPortNames = strEnumPort.split("\0");
		    for (int i = 0; i < astrPortNames.length; i++) {
		        if(astrPortNames[i].equals("")) continue;
		        // Store port types map onto EPurasPort kinds: 1 to PORT_SERIAL, 3 to PORT_USB, 4
		        // to PORT_ETHERNET and 5 to PORT_WIRELESS. A port of any other type is ignored,
		        // because objEPurasPort stays null.
		        int nPortType=objPortConfig.getPortConfigNumber(astrPortNames[i],0);

		        objEPurasPort = null;
		        switch (nPortType) {
                case 1: // Serial
                    objEPurasPort = new EPurasPort(EPurasPort.PORT_SERIAL);
                    // For a serial port, index 1 is the device name. Indexes 5, 7, 8, 9, 10 and 11
                    // feed the baud rate, bit length, parity, stop bits and the two flow fields,
                    // and they are the same indexes written when a serial port is created below.
                    objEPurasPort.m_SerialPortName = objPortConfig.getPortConfigString(astrPortNames[i], 1);
                    objEPurasPort.m_iBaudRate = objPortConfig.getPortConfigNumber(astrPortNames[i], 5);
                    objEPurasPort.m_iBitLength = objPortConfig.getPortConfigNumber(astrPortNames[i], 7);
                    objEPurasPort.m_iStopBits = objPortConfig.getPortConfigNumber(astrPortNames[i], 9);
                    objEPurasPort.m_iParity = objPortConfig.getPortConfigNumber(astrPortNames[i], 8);
                    objEPurasPort.m_iFlowType = objPortConfig.getPortConfigNumber(astrPortNames[i], 10);
                    objEPurasPort.m_iFlowTypeDM = objPortConfig.getPortConfigNumber(astrPortNames[i], 11);
                    break;
	            case 3: // USB
	                objEPurasPort = new EPurasPort(EPurasPort.PORT_USB);
	                // A USB port is identified by the model string at index 4, which DM entries
	                // match against their PortName.
	                objEPurasPort.m_ModelName = objPortConfig.getPortConfigString(astrPortNames[i], 4);
	                break;
                case 4: // Ethernet
                    objEPurasPort = new EPurasPort(EPurasPort.PORT_ETHERNET);
                    // The index 1 string of a type 4 port is kept in m_NetPortName and compared
                    // with the PortName of Ethernet and Wireless entries.
                    objEPurasPort.m_NetPortName = objPortConfig.getPortConfigString(astrPortNames[i], 1);
                    break;
                case 5: // Wireless
                    objEPurasPort = new EPurasPort(EPurasPort.PORT_WIRELESS);
                    // A store type 5 port is kept as PORT_WIRELESS with its index 1 name, and this
                    // is the kind Bluetooth entries are matched against.
                    objEPurasPort.m_SerialPortName = objPortConfig.getPortConfigString(astrPortNames[i], 1);
                    break;
		        }
		        if (objEPurasPort != null) {
                    // The enumerated store name also serves as the logical port name written into
                    // matched entries.
                    objEPurasPort.m_LogicalPortName = astrPortNames[i];
                    listEPurasPorts.add(objEPurasPort);
		            vectorEPurasPorts.add(objEPurasPort.m_LogicalPortName);
		        }
		    }

		    // Match port information
			if (listEPurasPorts.isEmpty()) {
		        // Need add all port
			    listNewEPurasPorts.addAll(listJposPortsNeedUpdate);
		    } else {
		        // Each representative is bound to at most one store port. bFoundEPPort records
		        // whether a binding or a replacement was arranged, and entries without either go
		        // to listNewEPurasPorts.
		        Iterator objIterator = listJposPortsNeedUpdate.iterator();
		        while (objIterator.hasNext()) {
		            boolean bFoundEPPort = false;
		            objJposEntry = (JposEntry)objIterator.next();
		            // These PortType codes are the JavaPOS entry's own: 0 serial, 2 DM, 3
		            // Ethernet, 5 Wireless and 6 Bluetooth. They differ from the store type
		            // numbers read above.
		            int portType = Integer.parseInt((String)objJposEntry.getPropertyValue("PortType"));

                    Iterator objIteratorEP = listEPurasPorts.iterator();
		            switch (portType) {
	        	    case 0: // Serial
	        	        // The first serial store port with the same device name decides the
	        	        // outcome, and the loop stops there whether or not the settings agree.
	        	        while (objIteratorEP.hasNext()) {
	        	            objEPurasPort = (EPurasPort)objIteratorEP.next();
	        	            if (objEPurasPort.m_PortType == EPurasPort.PORT_SERIAL) {
	        	                if (objEPurasPort.m_SerialPortName.equals((String)objJposEntry.getPropertyValue("PortName"))) {
	        	                    bFoundEPPort = true;
	        	                    // StopBits passes through convertStopJPOStoPCS before the
	        	                    // comparison, and the store's flow values must be 0 and 1.
	        	                    // Those are exactly the values written when this code creates
	        	                    // a serial port, so a port added on an earlier run matches
	        	                    // unchanged.
	        	                    if (objEPurasPort.m_iBaudRate == Integer.parseInt((String)objJposEntry.getPropertyValue("BaudRate")) &&
	        	                    	objEPurasPort.m_iBitLength == Integer.parseInt((String)objJposEntry.getPropertyValue("BitLength")) &&
	        	                    	objEPurasPort.m_iParity == Integer.parseInt((String)objJposEntry.getPropertyValue("Parity")) &&
	        	                    	objEPurasPort.m_iStopBits == convertStopJPOStoPCS(Integer.parseInt((String)objJposEntry.getPropertyValue("StopBits"))) &&
	        	                    	objEPurasPort.m_iFlowType == 0 &&
	        	                    	objEPurasPort.m_iFlowTypeDM == 1
	        	                    	) {
	        	                        // Change logical port
	        	                        objJposEntry.modifyPropertyValue("LogicalPortName", objEPurasPort.m_LogicalPortName);
	        	                        break;
	        	                    }
	        	                    // Need add port
	        	                    listNeedDelEPurasPorts.add(objEPurasPort);
	        	                    // bFoundEPPort is already true at this point, so the entry is
	        	                    // queued for creation only here and not again after the loop.
	        	                    listNewEPurasPorts.add(objJposEntry);
	        	                    break;
	        	                }
	        	            }
	        	        }
	        	        break;
	        	    case 2: // DM-Ux, DM-Dx
	        	        while (objIteratorEP.hasNext()) {
	        	            objEPurasPort = (EPurasPort)objIteratorEP.next();
	        	            if (objEPurasPort.m_PortType == EPurasPort.PORT_USB) {
	        	                // A USB store port matches a DM entry when its model string equals
	        	                // the entry's PortName.
	        	                if (objEPurasPort.m_ModelName.equals((String)objJposEntry.getPropertyValue("PortName"))) {
		        	                // An entry still holding a New placeholder is not bound to an
		        	                // existing port. A fresh port is added for it, and through its
		        	                // group for every entry sharing the placeholder.
		        	                if ( ((String)objJposEntry.getPropertyValue("LogicalPortName")).indexOf("New") ==-1) {
		        	                    bFoundEPPort = true;
                                        Log.trace("PortName = " + objEPurasPort.m_LogicalPortName);
                                        // The logical port name is filled in only when it is
                                        // empty; a name already set is left as it is.
                                        if (((String)objJposEntry.getPropertyValue("LogicalPortName")).equals("")) {
                                            // Change logical port
                                            objJposEntry.modifyPropertyValue("LogicalPortName", objEPurasPort.m_LogicalPortName);
                                        }
		        	            	
		        	            		// Linux only
		        	            		if(System.getProperty("os.name").equals("Linux")){
		        	            			try{
			        	                        // If reading parameter 26, which the log messages
			        	                        // call CONFIG_PARAM_USB_GET_COUNT_ENABLE, throws
			        	                        // anything, the parameter is set to 0. A port whose
			        	                        // read succeeds keeps its current value.
			        	                        objPortConfig.getPortConfigNumber(objEPurasPort.m_LogicalPortName, 26);
                                                Log.trace("Get CONFIG_PARAM_USB_GET_COUNT_ENABLE success");
		        	                        } catch(Exception e) {
                                                Log.trace("Set CONFIG_PARAM_USB_GET_COUNT_ENABLE");
		        	                        	objPortConfig.setPortConfigNumber(objEPurasPort.m_LogicalPortName,26,0);                                        
                                                Log.trace("Set CONFIG_PARAM_USB_GET_COUNT_ENABLE success");
		        	                        }
		        	            		}
		        	            	}
		        	                // The search ends at the first model match even for a New
		        	                // placeholder. bFoundEPPort then stays false, so the entry is
		        	                // added as a new port.
		        	                break;
	        	                }
	        	            }
	        	        }
	        	        break;

	        	    case 3: // Ethernet
	        	    case 5: // Wireless
	        	        while (objIteratorEP.hasNext()) {
	        	            objEPurasPort = (EPurasPort)objIteratorEP.next();
	        	            // Ethernet and Wireless entries both bind to PORT_ETHERNET ports, that
	        	            // is, store type 4.
	        	            if (objEPurasPort.m_PortType == EPurasPort.PORT_ETHERNET) {
	        	                if (objEPurasPort.m_NetPortName.equals((String)objJposEntry.getPropertyValue("PortName"))) {
	        	                    bFoundEPPort = true;
	        	                    // Change logical port
	        	                    objJposEntry.modifyPropertyValue("LogicalPortName", objEPurasPort.m_LogicalPortName);
	        	                    break;
	        	                }
	        	            }
	        	        }
	        	        break;

	        	    case 6: // Bluetooth
	        	        while (objIteratorEP.hasNext()) {
	        	            objEPurasPort = (EPurasPort)objIteratorEP.next();
	        	            // Bluetooth entries bind to PORT_WIRELESS ports, that is, store type
	        	            // 5, and an exact device-name match is tried first on each port.
	        	            if (objEPurasPort.m_PortType == EPurasPort.PORT_WIRELESS) {
	        	                if (objEPurasPort.m_SerialPortName.equals((String)objJposEntry.getPropertyValue("PortName"))) {
	        	                    bFoundEPPort = true;
	        	                    // Change logical port
	        	                    objJposEntry.modifyPropertyValue("LogicalPortName", objEPurasPort.m_LogicalPortName);
	        	                    break;
                                } else {
	        	                    // For the COMx placeholder, the first wireless port in
	        	                    // enumeration order whose name is empty or starts with COM is
	        	                    // accepted. An empty name is what this code stores when it
	        	                    // creates a port for COMx.
	        	                    if (objEPurasPort.m_SerialPortName.equals("") &&
	        	                        objJposEntry.getPropertyValue("PortName").equals("COMx")) {
	                                    bFoundEPPort = true;
                                        // Change logical port
                                        objJposEntry.modifyPropertyValue("LogicalPortName", objEPurasPort.m_LogicalPortName);
                                        break;                                    	
	        	                    }
	        	                	if (objEPurasPort.m_SerialPortName.startsWith("COM") && objJposEntry.getPropertyValue("PortName").equals("COMx")) {
	                                    bFoundEPPort = true;
                                        // Change logical port
                                        objJposEntry.modifyPropertyValue("LogicalPortName", objEPurasPort.m_LogicalPortName);
                                        break;	        	                		
	        	                	}
                                }
	        	            }
	        	        }
	        	        break;
	        	    }
		            // Entries of types without a case here also land in listNewEPurasPorts, but
		            // the creation switch below has no case for them either.
		            if (!bFoundEPPort) {
		                listNewEPurasPorts.add(objJposEntry);
                    }
                }
            }
            // Delete port
            if (!listNeedDelEPurasPorts.isEmpty()) {
                // Stale serial ports are removed by the store names recorded during matching,
                // before any port is added.
                Iterator objIteratorEPD = listNeedDelEPurasPorts.iterator();
                while (objIteratorEPD.hasNext()) {
                    EPurasPort objEPurasPortD = (EPurasPort)objIteratorEPD.next();

                    // Delete logical port
                    objPortConfig.deletePort(objEPurasPortD.m_LogicalPortName);
                }
            }

			// Update port
			if (!listNewEPurasPorts.isEmpty()) {
	            Iterator objIteratorA = listNewEPurasPorts.iterator();
	            while (objIteratorA.hasNext()) {
	                objJposEntry = (JposEntry)objIteratorA.next();
	        	    // Each queued entry gets a new store port whose parameters mirror what the
	        	    // matching pass compares, and its LogicalPortName is replaced with the name
	        	    // addPort returns.
	        	    int portType = Integer.parseInt((String)objJposEntry.getPropertyValue("PortType"));
	        	    switch (portType) {
	        	    case 0: // Serial
	        	        // addPort creates the port and returns its name, and each later parameter
	        	        // is set on that name.
	        	        String strNewPortName = objPortConfig.addPort();

	        	        // Port type and device type
	        	        objPortConfig.setPortConfigNumber(strNewPortName, 0, 1);

                        // Store type 1, set just before, makes the port read back as PORT_SERIAL;
                        // here index 2, the device type, is set to 0.
                        objPortConfig.setPortConfigNumber(strNewPortName, 2, 0);

	        	        // Match parameter
                        objPortConfig.setPortConfigString(strNewPortName, 1,
							(String)objJposEntry.getPropertyValue("PortName"));

                        objPortConfig.setPortConfigNumber(strNewPortName, 5,
                            Integer.parseInt((String)objJposEntry.getPropertyValue("BaudRate")));

                        objPortConfig.setPortConfigNumber(strNewPortName, 7,
                            Integer.parseInt((String)objJposEntry.getPropertyValue("BitLength")));

                        objPortConfig.setPortConfigNumber(strNewPortName, 8,
                            Integer.parseInt((String)objJposEntry.getPropertyValue("Parity")));

                        // Stop bits are converted as in matching: 2 is stored as 2, and every
                        // other value is stored as 1.
                        objPortConfig.setPortConfigNumber(strNewPortName, 9,
                            convertStopJPOStoPCS(Integer.parseInt((String)objJposEntry.getPropertyValue("StopBits"))));

                        // Flow type 0 and flow type DM 1 are fixed values rather than being taken
                        // from FlowType. They are the values the serial comparison above requires.
                        objPortConfig.setPortConfigNumber(strNewPortName, 10, 0);

                        objPortConfig.setPortConfigNumber(strNewPortName, 11, 1);
	        	        // Add logical port
	        	        objJposEntry.modifyPropertyValue("LogicalPortName", strNewPortName);
                        break;

	        	    case 2: // DM-Ux, DM-Dx
	        	        strNewPortName = objPortConfig.addPort();
                        // Store type 3 makes the port read back as PORT_USB.
                        objPortConfig.setPortConfigNumber(strNewPortName, 0, 3);

                        // One particular PhysicalDevice value with ConnectionType "0" is stored
                        // with device type 2 and that device string as its model. Every other DM
                        // entry gets device type 0, its PortName as model, and its DeviceID at
                        // index 3, which must parse as an integer.
                        if (objJposEntry.getPropertyValue("PhysicalDevice").equals("DM-D30") &&
	        	    		(objJposEntry.getPropertyValue("ConnectionType")).equals("0")) {
	        	            objPortConfig.setPortConfigNumber(strNewPortName, 2, 2);
	        	            objPortConfig.setPortConfigString(strNewPortName, 4,
                                (String)objJposEntry.getPropertyValue("PhysicalDevice"));
	        	        } else {
                            objPortConfig.setPortConfigNumber(strNewPortName, 2, 0);
                            objPortConfig.setPortConfigString(strNewPortName, 4,
                                (String)objJposEntry.getPropertyValue("PortName"));
                            objPortConfig.setPortConfigNumber(strNewPortName, 3,
                                Integer.parseInt((String)objJposEntry.getPropertyValue("DeviceID")));
	        	        }

                        {
	        	          // The entry's LogicalPortName still holds its placeholder here, so it
	        	          // finds its own group, and every entry of the group, the representative
	        	          // included, is renamed to the new store name. An entry whose name does
	        	          // not contain New has no group and keeps its LogicalPortName.
	        	          Vector vSamePortList = (Vector) htListOfDuplicateNewEntryList.get(objJposEntry.getPropertyValue("LogicalPortName"));
	        	          if (vSamePortList!=null) {
	        	            for (int i = 0; i < vSamePortList.size(); i++) {
                                JposEntry objJposDupEntry = (JposEntry) vSamePortList.get(i);
	        	                objJposDupEntry.modifyPropertyValue("LogicalPortName", strNewPortName);
	        	            }//for
	        	          }//if
	        	        }

	        	        // Linux only
	        	        if(System.getProperty("os.name").equals("Linux")){
	        	        	// On Linux, parameter 26, the one checked during matching, is set to 0
	        	        	// on each new DM port.
	        	        	objPortConfig.setPortConfigNumber(strNewPortName,26,0);
	        	        }
	        	        break;

	        	    case 3: // Ethernet
	        	    case 5: // Wireless
	        	        strNewPortName = objPortConfig.addPort();

	        	        // Port type and device type
	        	        objPortConfig.setPortConfigNumber(strNewPortName, 0, 4);

                        // Store type 4, set just before, makes both Ethernet and Wireless entries
                        // read back as PORT_ETHERNET, matched later on the index 1 string written
                        // next.
                        objPortConfig.setPortConfigNumber(strNewPortName, 2, 0);
	        	        // Match parameter
                        objPortConfig.setPortConfigString(strNewPortName, 1, (String)objJposEntry.getPropertyValue("PortName"));
	        	        // Add logical port
	        	        objJposEntry.modifyPropertyValue("LogicalPortName", strNewPortName);
	        	        break;

	        	    case 6: // Bluetooth
	        	        strNewPortName = objPortConfig.addPort();

	        	        // Port type and device type
                        objPortConfig.setPortConfigNumber(strNewPortName, 0, 5);

	        	        // Store type 5, set just before, makes the port read back as PORT_WIRELESS
	        	        // for Bluetooth matching.
	        	        objPortConfig.setPortConfigNumber(strNewPortName, 2, 0);
	        	        // Match parameter
						if (objJposEntry.getPropertyValue("PortName").equals("COMx")) {
				            // COMx is stored as an empty device name, which the matching pass
				            // accepts for a COMx entry on a later run.
				            objPortConfig.setPortConfigString(strNewPortName, 1, "");
	        	            // Add logical port
	        	            objJposEntry.modifyPropertyValue("LogicalPortName", strNewPortName);

						} else {
							objPortConfig.setPortConfigString(strNewPortName, 1, (String)objJposEntry.getPropertyValue("PortName"));
	        	            // Add logical port
	        	            objJposEntry.modifyPropertyValue("LogicalPortName", strNewPortName);
						}
	        	        break;
	        	    }
	            }
			}
            
	        {
	            // Folded duplicates are handled last, after the store work has set the
	            // representatives' LogicalPortName values, so each duplicate can inherit a final
	            // store name.
	            Iterator objIteratorTU=listJposPortsNeedUpdate.iterator();
	            while (objIteratorTU.hasNext()) {
	            	JposEntry objJposEntryTemp1 = (JposEntry) objIteratorTU.next();
		            if (!listDuplicatePorts.isEmpty()) {
		                Iterator objIteratorTemp2 = listDuplicatePorts.iterator();
		                while (objIteratorTemp2.hasNext()) {
		                	JposEntry objJposEntryTemp2 = (JposEntry) objIteratorTemp2.next();
			        	    // Find duplicates
			                int iPortType1 = Integer.parseInt((String)objJposEntryTemp1.getPropertyValue("PortType"));
			                int iPortType2 = Integer.parseInt((String)objJposEntryTemp2.getPropertyValue("PortType"));
			                // The folding pass's type rules and equality tests are reused. A
			                // duplicate takes the LogicalPortName of any representative it equals,
			                // and if several do, the last one in listJposPortsNeedUpdate wins.
			                if (iPortType1 != iPortType2 &&
					                !(iPortType1 == 3 && iPortType2 == 5) &&
					                !(iPortType1 == 5 && iPortType2 == 3) ) {
		        		        continue;
		        	        }
		                    boolean  bfound=false;
                            switch (iPortType1) {
			                case 0: // Serial
			        	        if (objJposEntryTemp1.getPropertyValue("PortName").equals(objJposEntryTemp2.getPropertyValue("PortName")) &&
			        	        	objJposEntryTemp1.getPropertyValue("BaudRate").equals(objJposEntryTemp2.getPropertyValue("BaudRate")) &&
			        	        	objJposEntryTemp1.getPropertyValue("BitLength").equals(objJposEntryTemp2.getPropertyValue("BitLength")) &&
			        	        	objJposEntryTemp1.getPropertyValue("Parity").equals(objJposEntryTemp2.getPropertyValue("Parity")) &&
			        	        	objJposEntryTemp1.getPropertyValue("StopBits").equals(objJposEntryTemp2.getPropertyValue("StopBits")) &&
			        	        	objJposEntryTemp1.getPropertyValue("FlowType").equals(objJposEntryTemp2.getPropertyValue("FlowType"))
			        	    		) {
			        	                // Change logical port
			        	                objJposEntryTemp2.modifyPropertyValue("LogicalPortName", (String)objJposEntryTemp1.getPropertyValue("LogicalPortName"));
			        	                bfound=true;
			           	    	}
			        	    	break;

			        	    case 2: // DM-Ux, DM-Dx
			        	    	// DM duplicates never reach listDuplicatePorts, and their names
			        	    	// are set through the placeholder groups instead.
			        	    	break;

			        	    case 3: // Ethernet
			        	    case 5: // Wireless
			        	        if (objJposEntryTemp1.getPropertyValue("PortName").equals(objJposEntryTemp2.getPropertyValue("PortName"))) {
		        	                // Change logical port
		        	                objJposEntryTemp2.modifyPropertyValue("LogicalPortName", (String)objJposEntryTemp1.getPropertyValue("LogicalPortName"));
		        	                bfound=true;
			        	    	}
				           	    break;

			        	    case 6: // Bluetooth
			        	        if (objJposEntryTemp1.getPropertyValue("PortName").equals(objJposEntryTemp2.getPropertyValue("PortName"))) {
		        	                // Change logical port
		        	                objJposEntryTemp2.modifyPropertyValue("LogicalPortName", (String)objJposEntryTemp1.getPropertyValue("LogicalPortName"));
		        	                bfound=true;
			        	    	}
			           	    	break;
			           	    }
                        }
		            }
	            }
	        }
            // True means at least one representative was processed without an exception; it does
            // not report whether the store actually changed.
            bRet = true;
	    } catch (Exception et) {
	        // The warning is the only trace of the failure; the caller sees just false.
	        Log.warn(et);
	    }

	    return bRet;
	}

    /**
     * Maps a JavaPOS StopBits value to the store's encoding. 2 stays 2, while 0, 1 and any other
     * value become 1, so 0 and 1 cannot be told apart once stored.
     */
    int convertStopJPOStoPCS(int nStopBit) {
        int nRetStopBit = 0;
        switch (nStopBit) {
            case 0:
            	nRetStopBit = 1;
                break;
            case 1:
            	nRetStopBit = 1;
                break;
            case 2:
            	nRetStopBit = 2;
                break;
            default:
            	nRetStopBit = 1;
                break;
        }

        return nRetStopBit;
    }

    // ePuras configuration
    private class EPurasPort {
    	// EPuras LineDisplay device category
        public static final String EPURAS_LINEDISPLAY = "LineDisplay";
        // Port type
        public static final int PORT_SERIAL = 0;
        /**
         * These codes equal the PortType numbers of the JavaPOS entries; the store's own type
         * numbers are mapped onto them when ports are loaded.
         */
        public static final int PORT_PARALLEL = 1;
        public static final int PORT_USB = 2;
        public static final int PORT_ETHERNET = 3;
        public static final int PORT_WIRELESS = 5;
        public static final int PORT_BLUETOOTH = 6;

        // PCS device type
        public static final int PCS_PARAM_NONE=0;
        /**
         * addEPurasSetting writes these codes as the DeviceType property: LINEDISPLAY (2) for line
         * displays and POSPRINTER (1) for any other category.
         */
        public static final int PCS_PARAM_POSPRINTER=1;
        public static final int PCS_PARAM_LINEDISPLAY=2;
        public static final int PCS_PARAM_CASHDRAWER=3;
        public static final int PCS_PARAM_ELECTRONICJOURNAL=4;
        public static final int PCS_PARAM_MICR=5;
        public static final int PCS_PARAM_CHECKSCANNER=6;

        public EPurasPort() {
        }
        /**
         * The no-argument and name constructors leave m_PortType at -1, which equals none of the
         * kinds ePurasPortUpdate tests.
         */
        public EPurasPort(int portType) {
            m_PortType = portType;
        }
        public EPurasPort(String LogicalPortName) {
            m_LogicalPortName = LogicalPortName;
        }
        /**
         * Only the fields for m_PortType's kind are filled: serial settings for PORT_SERIAL,
         * m_ModelName for PORT_USB, m_NetPortName for PORT_ETHERNET, and m_SerialPortName for
         * serial and wireless ports.
         */
        public int       m_PortType = -1;
        public String   m_LogicalPortName;
        public String   m_SerialPortName;
        public int      m_iBaudRate;
        public int      m_iBitLength;
        public int      m_iParity;
        public int      m_iStopBits;
        public int      m_iFlowType;
        public int      m_iFlowTypeDM;
        public String   m_ModelName;	
        public String   m_NetPortName;
    }

    /**
     * Flags JavaPOS entries for ePurasPortUpdate by adding EPurasSupport, an interface name, an
     * empty LogicalPortName and a DeviceType.
     */
    public void addEPurasSetting(Enumeration jposEntries) {
        while (jposEntries.hasMoreElements()) {
            JposEntry objJposEntry = (JposEntry)jposEntries.nextElement();

			// Get vendor
            String strVendor = (String)objJposEntry.getPropertyValue("vendorName");
            // An entry is skipped when vendorName is present but differs from the one accepted
            // vendor string, or when EPurasSupport already exists, so a second call leaves flagged
            // entries unchanged. An entry with no vendorName is flagged.
            if ((strVendor != null && !strVendor.equals("SEIKO EPSON")) ||
                 objJposEntry.hasPropertyWithName("EPurasSupport")) continue;

            // Add parameter for Epuras configuration file
            objJposEntry.addProperty("EPurasSupport","TRUE");
            objJposEntry.addProperty("LogicalPortInterfaceName","EPuras");
            // The empty LogicalPortName is the state ePurasPortUpdate fills in when it binds an
            // entry to a port or creates one for it.
            objJposEntry.addProperty("LogicalPortName","");
            // deviceCategory must be present, since equals is called on its value; only the exact
            // category LineDisplay gets device type 2.
            if(objJposEntry.getPropertyValue("deviceCategory").equals(EPurasPort.EPURAS_LINEDISPLAY)){
                objJposEntry.addProperty("DeviceType",Integer.toString(EPurasPort.PCS_PARAM_LINEDISPLAY));
            }else{
                objJposEntry.addProperty("DeviceType",Integer.toString(EPurasPort.PCS_PARAM_POSPRINTER));
            }
        }
    }

    /**
     * Returns a table from store port name to PCSPortInfo, which is empty when the store cannot be
     * opened or lists no ports.
     */
    public static Hashtable getEPurasPortList() {
        Hashtable htReturn = new Hashtable();

        String[] astrPortNames=new String[0];
        PCSConfig objPortConfig=null;
        try {
            objPortConfig = new PCSConfig();
            String   strEnumPort = objPortConfig.enumPortName();
            // Trailing empty names are dropped by split, so a terminated list needs no further
            // trimming.
            astrPortNames = strEnumPort.split("\0");
        } catch (PCSConfigException e) {
        	Log.warn(e);
        	return htReturn;
        }
        // An empty enumeration splits into one empty string, and that is the only case treated
        // here as having no ports.
        if(astrPortNames.length == 1 && astrPortNames[0].equals(""))
        {
            return htReturn;
 
        }

        for(int i=0;i<astrPortNames.length;i++){
            String   strPortName    = astrPortNames[i];
            int      iDevType       = -1;
            int      iPortType      = -1;
            int      iDevID         = -1;
            String   strModelName   = null;

            // Get device name for usb
            try {
                // Each parameter is read in its own try, so a port lacking one parameter keeps -1
                // or null for it while the others are still read.
                strModelName = objPortConfig.getPortConfigString(strPortName,4);
            } catch (PCSConfigException e) {
            	Log.warn(e);
			}
            try {
            	iDevType = objPortConfig.getPortConfigNumber(strPortName,2);
            } catch (PCSConfigException e) {
            	Log.warn(e);
	        }
	        try {
            	iPortType = objPortConfig.getPortConfigNumber(strPortName,0);
            } catch (PCSConfigException e) {
            	Log.warn(e);
	        }
            try {
                iDevID = objPortConfig.getPortConfigNumber(strPortName,3);
            } catch (PCSConfigException e) {
            	Log.warn(e);
			}
            // The port type (index 0), device type (index 2), device ID (index 3) and model (index
            // 4) are packed together with the name. A repeated name later in the list replaces the
            // earlier table entry.
            PCSPortInfo portinfo = new PCSPortInfo(strPortName,iPortType,iDevType,iDevID,strModelName);
            htReturn.put(strPortName,portinfo);
        }

        return htReturn;
    }
}
