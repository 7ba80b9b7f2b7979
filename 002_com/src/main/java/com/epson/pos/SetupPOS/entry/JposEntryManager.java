/*
 * Keeps one shared, in-memory list of JPOS entries loaded from an XML registry file through
 * XercesRegPopulator, lets callers read and change their properties, and writes the list back out.
 * Beside the list it tracks logical port names in two tables: ports that already exist, obtained
 * from JposPortConfig, and ports generated during this session, each mapped to the logical device
 * name of the entry that owns it. Adding, deleting and re-pointing USB entries whose EPurasSupport
 * property is TRUE keeps the second table in step, generating names of the form
 * NewPort_<model>_<n>. loadPortSetting should run before entries are added, since name generation
 * and model mapping read the lists it loads from PortSettingSpec.properties. All state is static,
 * so the object returned by getInstance carries none of its own.
 */
package com.epson.pos.SetupPOS.entry;

import com.epson.pos.SetupPOS.port.JposPortConfig;
import com.epson.pos.SetupPOS.port.PCSPortInfo;
import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;

import jpos.config.JposEntry;
import jpos.config.simple.xml.XercesRegPopulator;

public class JposEntryManager {

	/**
	 * Device categories accepted by isSupportedDevice; getGlobalProperty only collects values from
	 * entries whose deviceCategory equals one of these names exactly, case included.
	 */
	private static final String[] m_astrValidDevices = {
			"POSPrinter",
	        "LineDisplay", "CashDrawer", "MICR", "MSR",
	        "ElectronicJournal", "CheckScanner", "Scanner", "Keylock",
	        "HardTotals", "BumpBar", "CashChanger", "Cat",
	        "CoinDispenser", "FiscalPrinter", "PinPad", "POSKeyboard",
	        "RemoteOrderDisplay", "Scale", "SignatureCapture", "ToneIndicator" };

	/**
	 * Ordered list of the entries being edited; addJposEntry keeps it free of duplicates as judged
	 * by equals, and lookups, port scans and save all walk it in insertion order.
	 */
	private static final ArrayList				m_objEntries				= new ArrayList();
	
	/**
	 * Existing ports keyed by port name with PCSPortInfo values; loadPortSetting replaces it
	 * wholesale and the rest of this class only reads it. Port type 3 is the one matched against
	 * the USB interface below.
	 */
	protected static Hashtable m_objhtPCSPortList = new Hashtable();
	/**
	 * Ports generated this session and not yet saved: the key is a name containing NewPort, the
	 * value the logical device name of its owner. Cleared on load and after a successful save.
	 */
	protected static Hashtable m_objhtSetupPOSPortList = new Hashtable();

	/**
	 * Single instance handed out by getInstance; every method and field is static, so it holds no
	 * state.
	 */
	protected static JposEntryManager m_objEntryManager = new JposEntryManager();
	
	public static JposEntryManager getInstance(){
		return m_objEntryManager;
	}
	
	/**
	 * Model names for which no port name is generated on Windows; null until loadPortSetting reads
	 * the file, and an empty array when the key is blank.
	 */
	public static String[] m_saPCSNoSupportList = null;
	/**
	 * Maps an alias model name to the model name used in its place when building and matching port
	 * names; filled once by loadPortSetting.
	 */
	public static Hashtable m_htVaguenessModelNameList = null;

	/**
	 * Add JposEntry
	 * 
	 * @param objJposEntry
	 * @throws SetupPOSException
	 */
	public static void addJposEntry(final JposEntry objJposEntry) throws SetupPOSException {

		if (objJposEntry == null) {
			throw new SetupPOSException("objJposEntry == null");
		}
		
		// A duplicate is ignored silently, so adding the same entry again neither re-adds it nor
		// generates a second port.
		if(!m_objEntries.contains(objJposEntry)){
			m_objEntries.add(objJposEntry);
			
			String strLPN = (String)objJposEntry.getPropertyValue("LogicalPortName");
			String portname = null;
			String strPortType = "";
			// A failure reading the interface name leaves it empty, which just skips the port
			// handling below.
			try{
				strPortType = (String)objJposEntry.getPropertyValue("PortInterfaceName");
			}
			catch(Exception e){
			}

			// Only a USB entry with EPurasSupport TRUE whose LogicalPortName is the placeholder
			// CreatePort gets a generated name; e.g. an entry whose model resolves to X becomes
			// NewPort_X_1 when that key is free in m_objhtSetupPOSPortList, otherwise NewPort_X_2
			// and so on.
			if(objJposEntry.getPropertyValue("EPurasSupport") != null
					&& objJposEntry.getPropertyValue("EPurasSupport").equals("TRUE")
					&& "USB".equals(strPortType)){
				//ユニット追加１回目
				if(strLPN != null && !strLPN.equals("") && strLPN.equals("CreatePort")){
					portname = createNewLogicalPortName(objJposEntry);
					if(portname != null && !portname.equals("")){
						addPCSPort(objJposEntry,portname);
					}
					// The property is overwritten even when generation returned an empty string
					// (no PhysicalDevice, or a no-support model on Windows), so the CreatePort
					// placeholder is always replaced.
					objJposEntry.modifyPropertyValue("LogicalPortName",portname);
				}
			}
		}
	}

	/**
	 * Delete JposEntry
	 * 
	 * @param strLDN
	 * @throws SetupPOSException
	 */
	public static void deleteEntry(final String strLDN) throws SetupPOSException {

		// Lookup is by logical name; an unknown name raises an exception rather than being
		// ignored.
		final JposEntry objEntry = getJposEntry(strLDN);
		if (objEntry == null) {
			throw new SetupPOSException(strLDN + " Does not exist");
		}
		// The port is released while the entry is still in the list; removePCSPort skips this
		// entry by logical name, so another entry sharing the same NewPort name takes over
		// ownership of it.
		removePCSPort(objEntry,(String)objEntry.getPropertyValue("LogicalPortName"));

		m_objEntries.remove(objEntry);
	}
	
	/**
	 * Return Property Value List(Not Duplicate)
	 * 
	 * @param strProperty
	 * @return
	 */
	public static ArrayList getGlobalProperty(final String strProperty) {

		final ArrayList objList = new ArrayList();

		for (final Enumeration objEnumeration = getJposEntries(); objEnumeration.hasMoreElements();) {
			final JposEntry objEntry = (JposEntry) objEnumeration.nextElement();
			// Entries of unsupported categories are skipped. A missing property yields null, which
			// is collected once like any other value, so the result may hold a single null
			// element.
			if (isSupportedDevice(objEntry)) {
				final String strValue = getProperty(objEntry, strProperty);
				if (!objList.contains(strValue)) {
					objList.add(strValue);
				}
			}
		}
		return objList;
	}

	/**
	 * Return JposEntries
	 * 
	 * @return JposEntries
	 */
	public static Enumeration getJposEntries() {
		// The enumeration walks the shared list directly, so adding or removing entries during a
		// walk makes it fail; the loops in this class only read or change properties while
		// walking.
		return Collections.enumeration(m_objEntries);
	}

	/**
	 * Return JposEntry
	 * 
	 * @param strLDN
	 * @return JposEntry
	 * @throws SetupPOSException
	 */
	public static JposEntry getJposEntry(final String strLDN) throws SetupPOSException {

		if (strLDN == null) {
			throw new SetupPOSException("strLDN == null");
		}

		JposEntry objEntry = null;
		// Linear search for the first entry with an exactly equal logical name; objEntry is reset
		// after each miss so the result is null when nothing matches, including on an empty list.
		for (int i = 0; i < m_objEntries.size(); i++) {
			objEntry = (JposEntry) m_objEntries.get(i);
			if (strLDN.equals(objEntry.getLogicalName())) {
				break;
			}
			objEntry = null;
		}
		return objEntry;
	}

	/**
	 * Return Propety Value
	 * 
	 * @param objJposEntry
	 * @param strProperty
	 * @return Property Value
	 */
	public static String getProperty(final JposEntry objJposEntry, final String strProperty) {

		String strValue = null;
		// A null entry, a null or empty property name, or an absent property all give null.
		if (objJposEntry != null && strProperty != null && strProperty.length() > 0) {
			// The pseudo-property logicalName is answered from the entry's logical name instead of
			// its property table.
			if ("logicalName".equals(strProperty)) {
				strValue = objJposEntry.getLogicalName();
			} else {
				final JposEntry.Prop objProp = objJposEntry.getProp(strProperty);
				if (objProp != null) {
					strValue = objProp.getValueAsString();
				}
			}
		}
		return strValue;
	}



	/**
	 * Is Supported Device
	 * 
	 * @param objEntry
	 * @return
	 */
	public static boolean isSupportedDevice(final JposEntry objEntry) {

		// A null or unknown category gives false; the entry itself must not be null.
		final String strDevCat = (String) objEntry.getPropertyValue("deviceCategory");
		for (int i = 0; i < m_astrValidDevices.length; i++) {
			if (m_astrValidDevices[i].equals(strDevCat)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Load jpos.xml file
	 * 
	 * @param strXmlFileLocation
	 * @throws SetupPOSException
	 */
	public static void loadJposEntries(final String strXmlFileLocation) throws SetupPOSException {

		if (strXmlFileLocation == null) {
			throw new SetupPOSException("strXmlFileLocation == null");
		}

		// The old entries and the session's generated-port table are cleared first so nothing from
		// a previous file survives; the existing-port table is left as it is.
		removeEntries();
		
		final XercesRegPopulator objXercesRegPopulator = new XercesRegPopulator();
		objXercesRegPopulator.load(strXmlFileLocation);

		for (final Enumeration objEnumEntries = objXercesRegPopulator.getEntries(); objEnumEntries.hasMoreElements();) {
			// Each loaded entry goes through addJposEntry, so a USB entry still holding CreatePort
			// is given a generated port name during the load.
			addJposEntry((JposEntry) objEnumEntries.nextElement());
		}
	}

	/**
	 * Remove JposEntry
	 * 
	 */
	public static void removeEntries() {
		m_objEntries.clear();
		m_objhtSetupPOSPortList.clear();
	}

	/**
	 * Save
	 * 
	 * @param strXmlFileName
	 * @throws SetupPOSException
	 */
	public static void save(final String strXmlFileName) throws SetupPOSException {

		if (strXmlFileName == null) {
			throw new SetupPOSException("strXmlFileName == null");
		}
		
		Enumeration objEnumeration = getJposEntries();

		try {
			final XercesRegPopulator objXercesRegPopulator = new XercesRegPopulator();
			// Entries are written in list order. The generated-port table is cleared only after
			// the write returns, since those ports are now saved; on failure it is kept and only
			// the cause's message is carried in the SetupPOSException.
			objXercesRegPopulator.save(objEnumeration,strXmlFileName);
			m_objhtSetupPOSPortList.clear();

		} catch (final Exception exception) {
			throw new SetupPOSException(exception.getMessage());
		}
		
		Log.info("File saved - " + strXmlFileName);
	}

	/**
	 * SetGlobalProperty
	 * 
	 * @param strName
	 * @param strValue
	 * @return
	 * @throws SetupPOSException
	 */
	public static boolean setGlobalProperty(final String strName, final String strValue) throws SetupPOSException {

		boolean bReturn = false;
		// Applies the value to every entry, supported category or not, and returns true when
		// setProperty returned true for at least one of them.
		for (final Enumeration objEnumeration = getJposEntries(); objEnumeration.hasMoreElements();) {
			if (setProperty((JposEntry) objEnumeration.nextElement(), strName, strValue)) {
				bReturn = true;
			}
		}
		return bReturn;
	}

	/**
	 * SetPropety
	 * @param obJposEntry
	 * @param strProperty
	 * @param strValue
	 * @return
	 */
	public static boolean setProperty(final JposEntry obJposEntry, final String strProperty, final String strValue) {

		// A null entry or an empty property name changes nothing and returns false.
		if (obJposEntry == null || strProperty == null || strProperty.length() == 0) {
			return false;
		}

		final String strOldValue = getProperty(obJposEntry, strProperty);
	
		// An unchanged value, or null for a property that is absent, returns false; the comparison
		// uses the string form from getProperty.
		if (strOldValue == null) {
			if (strValue == null) {
				return false;
			}
		} else if (strOldValue.equals(strValue)) {
			return false;
		}
		
		// Only entries with no vendorName or with the vendor name compared here take the port and
		// plain paths below; other entries take the final else branch.
		String strVendor = (String)obJposEntry.getPropertyValue("vendorName");
		if(strVendor == null || strVendor.equals("SEIKO EPSON")){

			// The port path is taken only when LogicalPortName changes on an entry in the list and
			// either the new value is empty while the old one is not, the new value is the
			// placeholder CreatePort, or the old value contains NewPort, ESDPRT or CREATE_PORT.
			// Every other change takes the plain path.
			if(strProperty.equals("LogicalPortName") &&
					(m_objEntries.contains(obJposEntry) && !"".equals(strOldValue) && "".equals(strValue)
							|| m_objEntries.contains(obJposEntry) && (strValue.equals("CreatePort"))
							|| m_objEntries.contains(obJposEntry) && strOldValue != null && (strOldValue.indexOf("NewPort")!= -1 
									|| strOldValue.indexOf("ESDPRT") != -1 
									|| strOldValue.indexOf("CREATE_PORT") != -1))){
				
				// Clearing the port of an entry with EPurasSupport TRUE is refused and reports no
				// change.
				if(strOldValue != null && strValue.equals("") && "TRUE".equals(obJposEntry.getPropertyValue("EPurasSupport"))){
					return false;
				}
				// An entry that has no port property yet gets an empty one added.
				if(strOldValue == null && strValue.equals("")){
					obJposEntry.addProperty(strProperty, "");
				}
				else{
				
					// CreatePort: a USB entry releases its old port and receives a freshly
					// generated name, registered unless empty; any other interface releases its
					// old port and stores the placeholder CreatePort itself.
					if(!strValue.equals("") && strValue.equals("CreatePort")){
						String portname = strValue;
						
						String strPortType = "";
						try{
							strPortType = (String)obJposEntry.getPropertyValue("PortInterfaceName");
						}
						catch(Exception e){
						}
						
						if("USB".equals(strPortType)){
							if(strOldValue!= null){
								removePCSPort(obJposEntry,strOldValue);
							}
							// The old port is released before generating, so a NewPort name held
							// only by this entry becomes free and can come straight back; e.g.
							// with NewPort_X_1 owned solely by this entry, the new name is
							// NewPort_X_1 again.
							portname = createNewLogicalPortName(obJposEntry);
							if(portname != null && !portname.equals("")){
								addPCSPort(obJposEntry,portname);
							}
						}
						else{
							removePCSPort(obJposEntry,strOldValue);
						}

						if (obJposEntry.hasPropertyWithName(strProperty)) {
							if (portname == null) {
								if(strProperty.equals("LogicalPortName")){
									int i = 1;
								}
								obJposEntry.removeProperty(strProperty);
							} else {
								obJposEntry.modifyPropertyValue(strProperty, portname);
							}
						} else if(null != portname)	{
							obJposEntry.addProperty(strProperty, portname);
						}
						return true;
					}
					else if(!strValue.equals("") && (strValue.indexOf("ESDPRT") != -1 || strValue.indexOf("NewPort") != -1)){
						removePCSPort(obJposEntry, strOldValue);
						addPCSPort(obJposEntry,strValue);
						if (obJposEntry.hasPropertyWithName(strProperty)) {
							if (strValue == null) {
								if(strProperty.equals("LogicalPortName")){
									int i = 1;
								}
								obJposEntry.removeProperty(strProperty);
							} else {
								obJposEntry.modifyPropertyValue(strProperty, strValue);
							}
						} else if(null != strValue)	{
							obJposEntry.addProperty(strProperty, strValue);
						}
						return true;
					}
				}
			}
			else{
				// Plain path: null removes the property, any other value modifies or adds it, and
				// true is returned.
				if (obJposEntry.hasPropertyWithName(strProperty)) {
					if(strValue == null)
						obJposEntry.removeProperty(strProperty);
					else
						obJposEntry.modifyPropertyValue(strProperty, strValue);
				} else if (strValue != null) {
					obJposEntry.addProperty(strProperty, strValue);
				}

				// Moving a USB entry with EPurasSupport TRUE to another interface resets its port
				// through a recursive call with the literal TMP, which releases a NewPort, ESDPRT
				// or CREATE_PORT port via the checks above; its result is ignored.
				if(strProperty.equals("PortInterfaceName")
						&& "TRUE".equals(obJposEntry.getPropertyValue("EPurasSupport"))
						&& strOldValue != null && strOldValue.equals("USB")
						&& !strValue.equals("USB")){
					//USB接続機をUSB以外の通信方式にした
					setProperty(obJposEntry, "LogicalPortName", "TMP");
				}

				return true;
			}
		}
		else{
			return true;
		}
		
		return false;
	}
	
	/**
	 * エントリのポートと既存ポート一覧の整合性をとり、
	 * 必要なエントリに新しいポート名を割り当てる。
	 *    
	 */
	public static void updateFloatedEntryPort(){
		
		// Becomes true as soon as one qualifying entry names a port absent from
		// m_objhtPCSPortList; then every USB entry is renamed instead of only the mismatched ones.
		boolean bAllUpdate = false;
	        Enumeration currentEntries = getJposEntries();
	        JposEntry currentEntry;
	        Vector vUnitUpdateList = new Vector();
	        
	        while(currentEntries.hasMoreElements()){
	            currentEntry     = (JposEntry)currentEntries.nextElement();
	            
	            String strEPSupport = (String)currentEntry.getPropertyValue("EPurasSupport");
	            String strLPN = (String)currentEntry.getPropertyValue("LogicalPortName");
	            String strIFN = (String)currentEntry.getPropertyValue("PortInterfaceName");
	            
	            // Entries without EPurasSupport, with it FALSE, or with no port are left alone.
	            if(strEPSupport == null || strEPSupport.equals("FALSE")){
	               continue;
	            }
	            
	            if(strLPN == null){
	                continue;
	            }
	            
	            if(m_objhtPCSPortList.containsKey(strLPN)){
	                PCSPortInfo pinfo = (PCSPortInfo) m_objhtPCSPortList.get(strLPN);
	                //既存ポート
	                switch(pinfo.getiPortType()){
	                    case 1:
	                        if(!strIFN.equals("Serial")){
	                            vUnitUpdateList.add(currentEntry);
	                        }
	                        break;
	                    case 2:
	                        if(!strIFN.equals("Parallel")){
	                            vUnitUpdateList.add(currentEntry);
	                        }
	                        break;
	                    case 3:
	                        if(!strIFN.equals("USB")){
	                            vUnitUpdateList.add(currentEntry);
	                        }
	                        break;
	                    case 4:
	                        if(!strIFN.equals("Ethernet") && !strIFN.equals("Wireless")){
	                            vUnitUpdateList.add(currentEntry);
	                        }
	                        break;
	                    case 5:
	                        if(!strIFN.equals("Bluetooth")){
	                            vUnitUpdateList.add(currentEntry);
	                        }
	                        break;
	                    default:
	                        //ポートエントリ形式に既存ポートハッシュ上存在しない内容が入っていた。
	                        vUnitUpdateList.add(currentEntry);
	                }
	            }
	            else{
	                //既存ポート一覧に無いポートなので、一括新規作成。
	                bAllUpdate = true;
	                break;
	            }
	        }
	        // Bulk path: every entry with a port and a USB interface gets a generated name
	        // whatever its EPurasSupport value. Each registration is seen by the next generation,
	        // so two entries of model X get NewPort_X_1 and NewPort_X_2; an empty name is not
	        // stored and addPCSPort ignores it.
	        if(bAllUpdate){
	            JposEntry objUpdateEntry;
	            
	            Enumeration currentEntries2 = getJposEntries();
	            while(currentEntries2.hasMoreElements()){
	                objUpdateEntry   = (JposEntry)currentEntries2.nextElement();
	                
	                if(objUpdateEntry.getPropertyValue("LogicalPortName")== null){
	                    continue;
	                }
	                
				String strPortType = "";
				try{
					strPortType = (String)objUpdateEntry.getPropertyValue("PortInterfaceName");
				}
				catch(Exception e){
				}
	                
				if("USB".equals(strPortType)){
					String strNewPortName = createNewLogicalPortName(objUpdateEntry);
					if(strNewPortName != null && !strNewPortName.equals("")){
						objUpdateEntry.modifyPropertyValue("LogicalPortName",strNewPortName);
					}
					addPCSPort(objUpdateEntry,strNewPortName);
				}
	            }
	        }
	        else if(vUnitUpdateList.size()>0){
	            JposEntry objUpdateEntry;
	            String strNewPortName;
	            for(int i=0;i<vUnitUpdateList.size();i++){
	                objUpdateEntry = (JposEntry)vUnitUpdateList.get(i);
	                
	                strNewPortName = createNewLogicalPortName(objUpdateEntry);
	                objUpdateEntry.modifyPropertyValue("LogicalPortName",strNewPortName);
					addPCSPort(objUpdateEntry,strNewPortName);
	            }
	        }
	}
	
	 /**
	  * 現在セーブされているEPURASポート一覧と、セーブされてないがリストに載っているポート一覧、
	  * およびセーブ済みポートを使っているユニット名一覧を返す。(リストの選択肢用)
	  * @return ポート一覧
	 */
	public static Hashtable getLogicalPortSelectionList(){
		// Maps each selectable port key to a StringBuffer label; the last loop appends to these
		// buffers in place.
		Hashtable htList = new Hashtable();

		PCSPortInfo pcsinfo;
		Enumeration enumPCSKeys = m_objhtPCSPortList.keys();

		// The CreatePort choice is always present; its label comes from Localize and falls back to
		// the fixed English text if lookup throws.
		String key = "CreatePort";
		String strvalue = "create new port"; 
		try {
			strvalue = Localize.getInstance().getString("CreateLogicalPortItem");
		} catch (SetupPOSException e) {
		}		
		StringBuffer value = new StringBuffer(strvalue);
		htList.put(key, value);
		
		while(enumPCSKeys.hasMoreElements()){
			String strKey = (String)enumPCSKeys.nextElement();
			pcsinfo = (PCSPortInfo)m_objhtPCSPortList.get(strKey);
			// Only existing ports of type 3 are offered, labelled with ESDPRT replaced by TMPORT
			// and the model in brackets, e.g. key ESDPRT001 with model M gives TMPORT001[M], or
			// TMPORT001[] when no model is recorded.
			if(pcsinfo.getiPortType() == 3){
				StringBuffer sbvalue = new StringBuffer(strKey.replaceAll("ESDPRT","TMPORT"));
				sbvalue.append("["); 
				if(pcsinfo.getstrModelName() != null){
					sbvalue.append(pcsinfo.getstrModelName());
				}
				sbvalue.append("]"); 
				htList.put(strKey,sbvalue);
			}
		}
		
		// Ports generated this session are labelled NewTMPORT[model], the model coming from the
		// owning entry through getModelNameByEntry.
		Enumeration enumTmpKeys = m_objhtSetupPOSPortList.keys();
		while(enumTmpKeys.hasMoreElements()){
			String strKey = (String)enumTmpKeys.nextElement();
			String logicaldevicename = (String)m_objhtSetupPOSPortList.get(strKey);
			String devicename;
			try {
				devicename = getModelNameByEntry(getJposEntry(logicaldevicename));
				StringBuffer sbvalue = new StringBuffer();
				sbvalue.append("NewTMPORT");
				sbvalue.append("["); 
				sbvalue.append(devicename);
				sbvalue.append("]"); 
				htList.put(strKey,sbvalue);
			} catch (SetupPOSException e) {
				//ここに来ることは無い
				JOptionPane.showMessageDialog(null, "InternalError! JposEntryManager.getLogicalPortSelectionList()");
			}
		}
		
		Enumeration entries = getJposEntries();
		while(entries.hasMoreElements()){
			JposEntry entry = (JposEntry) entries.nextElement();
			
			String strPortType = "";
			try{
				strPortType = (String)entry.getPropertyValue("PortInterfaceName");
			}
			catch(Exception e){
			}
			
			// Each USB entry with EPurasSupport TRUE appends its logical name to the label of the
			// port it uses: the first name follows the bracket directly, later ones after a comma,
			// e.g. TMPORT001[M]A, B. Ports not in the result are skipped.
			if(entry.getPropertyValue("EPurasSupport") != null
					&& entry.getPropertyValue("EPurasSupport").equals("TRUE")
					&& "USB".equals(strPortType)){
				//エントリーに登録されているポート
				String str = (String)entry.getPropertyValue("LogicalPortName");
				if(str != null){
					StringBuffer sb = (StringBuffer) htList.get(str);
					if(sb != null){
						if(entry.getPropertyValue("EPurasSupport").equals("TRUE")){
							if(!sb.toString().endsWith("]")){
								sb.append(", ");
							}
							sb.append(entry.getLogicalName());
						}
					}
				}
			}
		}
		
		return htList;
	}
	
	/**
	 * 「推奨ポート」値を返す。
	 * 
	 * @param entry
	 * @return str:"CreatePort"もしくはポート名 
	 */
	public static String getRecommendationPort(final JposEntry entry){
		String strReturn = "";
		
		// Starts from the entry's current port; an existing port whose type is not 3 while the
		// entry's interface is USB turns the suggestion into CreatePort.
		strReturn = (String)entry.getPropertyValue("LogicalPortName");
		
		PCSPortInfo pi = (PCSPortInfo)m_objhtPCSPortList.get(strReturn);
		
		if(pi != null){
			if("USB".equals(entry.getPropertyValue("PortInterfaceName"))
					&& pi.getiPortType() != 3){
				strReturn = "CreatePort";
			}
		}

		String strEPSupport = (String)entry.getPropertyValue("EPurasSupport");
		
		// Without EPurasSupport TRUE the current value is returned as is, which may be null.
		if(strEPSupport == null || strEPSupport.equals("FALSE")){
			return strReturn;
		}
		
		// A concrete port name already set is kept.
		if(strReturn != null && !strReturn.equals("") && !strReturn.equals("CreatePort")){
			return strReturn;
		}
		
		// With both port tables empty there is no port to share, so a new one is suggested.
		if(m_objhtSetupPOSPortList.size() == 0 && m_objhtPCSPortList.size() == 0){
			//ポートもエントリーも存在しない場合。
			strReturn = "CreatePort";
			return strReturn;
		}
		
		JposEntry currentEntry;
		Enumeration enumEntries = getJposEntries();
		boolean bDeviceExist = false;
		
		String strAddedCategory      = (String)entry.getPropertyValue("deviceCategory");
		String strAddedDevice        = getModelNameByEntry(entry);
		String strCurrentDevice      = null;
		String strCurrentCategory    = null;
		String strCurrentConnectionType = null;

		if(strAddedDevice == null){
			return "CreatePort";
		}

		// Scans entries whose PhysicalPrinterName equals this entry's resolved model. A match in
		// the same device category means a new port; a match in another category proposes that
		// entry's port, later matches overriding earlier ones. For the models named in the test
		// below, the scan stops at the first match without marking the device as found.
		while(enumEntries.hasMoreElements()){
			currentEntry     		  = (JposEntry)enumEntries.nextElement();
		    strCurrentDevice     = (String)currentEntry.getPropertyValue("PhysicalPrinterName");
            strCurrentCategory   = (String)currentEntry.getPropertyValue("deviceCategory");
            strCurrentConnectionType = (String)currentEntry.getPropertyValue("ConnectionType");
            
            if(!strAddedDevice.equals(strCurrentDevice)){
            	continue;
            }
            
            if((strAddedDevice.equals("DM-D30") && strCurrentConnectionType.equals("0"))
            		|| strAddedDevice.startsWith("TM-T60") || strAddedDevice.equals("TM-J7200") || strAddedDevice.equals("TM-J7700")){
            	break;
            }

            bDeviceExist = true;

            if(strAddedCategory.equals(strCurrentCategory)){
            	strReturn = "CreatePort";
				break;
            }

            strReturn = (String)currentEntry.getPropertyValue("LogicalPortName");
		}
		
		// When no entry matched, the first existing port, in hash order, whose recorded model
		// equals the resolved model is used.
		if(!bDeviceExist){   
			Enumeration enumPCSList = m_objhtPCSPortList.elements();
			PCSPortInfo currentPort;
			while(enumPCSList.hasMoreElements()){
				currentPort =(PCSPortInfo)enumPCSList.nextElement();
				if(currentPort.getstrModelName() != null){
					if(currentPort.getstrModelName().equals(strAddedDevice)){
						bDeviceExist = true;
						strReturn    = currentPort.getstrPortName();
						break;
					}
				}
			}
		}
		
		// Null and empty both fall back to CreatePort, so past the EPurasSupport check the method
		// never returns null or an empty string.
		if(strReturn == null){
			strReturn = "CreatePort";
		}
		else if(strReturn.equals("")){
			strReturn = "CreatePort";
		}
		
		return strReturn;
	}
	
	/**
	 * ポートリストを取得し、PortSettingSpec.propertiesの設定を読み込む。
	 *
	 */
	public static void loadPortSetting(){

		// The existing-port table is refreshed on every call before the check below, so only the
		// file reading is done once.
		m_objhtPCSPortList = JposPortConfig.getEPurasPortList();
		// Once both lists are set the file is not read again; a failed read leaves them null, so a
		// later call retries.
		if(m_saPCSNoSupportList != null && m_htVaguenessModelNameList != null){
			//2度目以降は何もせずそのまま返す
			return;
		}
		
		// The relative name is resolved against the process's current working directory.
		File filePCSNoSupport = new File("PortSettingSpec.properties");
		Properties prop = new Properties();
		try{
			prop.load(new FileInputStream(filePCSNoSupport));
		}
		catch(Exception e){
			Log.warn("File read Error : PortSettingSpec.properties");
			return;
		}
		
		String value = "";
		String[] sa = null;
		// PCSNoSupportList is a comma-separated list of model names, not trimmed, so spaces around
		// commas stay part of the names; an empty value gives an empty array so the list counts as
		// loaded.
		if(m_saPCSNoSupportList == null){
			value = prop.getProperty("PCSNoSupportList", "");
			if(!value.equals("")){
				m_saPCSNoSupportList = value.split(",");
			}
			else{
				Log.trace("PCSNoSupportList is Empty");
				m_saPCSNoSupportList = new String[0];
			}
		}
		
		if(m_htVaguenessModelNameList == null){
			m_htVaguenessModelNameList =new Hashtable();
			value = prop.getProperty("VaguenessModelNameList", "");
			if(!value.equals("")){
				// VaguenessModelNameList holds comma-separated alias:model pairs, e.g. A:B,C:D
				// maps A to B and C to D; a piece without exactly one colon is skipped, and a
				// repeated alias keeps its last model.
				sa = value.split(",");
				for(int i = 0; i < sa.length; i++){
					String[] sa2 = sa[i].split(":");
					if(sa2.length == 2){
						m_htVaguenessModelNameList.put(sa2[0], sa2[1]);
					}
				}
			}
			else{
				Log.trace("VaguenessModelNameList is Empty");
			}
		}
	}
	

	
	/**
	 * ユニット追加時、モデル名から新しいポート名を作成して返す
	 *    
	 * @param entry　追加するユニットのエントリ
	 * @return 新しいポート名
	 */
	private static String createNewLogicalPortName(JposEntry entry){

		// An entry without PhysicalDevice gets an empty name, which callers treat as no port.
		if(entry.getPropertyValue("PhysicalDevice") == null){
			return "";
		}
		String strAddedDevice = getModelNameByEntry(entry);
		// Only when os.name contains win in any case do no-support models also get an empty name.
		if(System.getProperty("os.name").toLowerCase().indexOf("win")!= -1){
			if(m_saPCSNoSupportList != null){
				for(int i = 0; i < m_saPCSNoSupportList.length; i++){
					if(m_saPCSNoSupportList[i].equals(strAddedDevice)){
						return "";
					}
				}
			}
		}
		
	    StringBuffer sbName = new StringBuffer();	 
		sbName.append("NewPort_");
		sbName.append(strAddedDevice);
		sbName.append("_");
		
		int iNumber = 0;
		// Picks the smallest positive n for which NewPort_<model>_n is not a key of
		// m_objhtSetupPOSPortList; existing ports are not consulted. E.g. with _1 and _3 taken the
		// result ends in _2.
		while(true){
			iNumber++;
		    if(m_objhtSetupPOSPortList.get(sbName.toString()+String.valueOf(iNumber)) == null){
		    	break;
		    }
		}

		sbName.append(String.valueOf(iNumber));
		return sbName.toString();
	}
	
	 /**
	  * ポートに割り当てる親ユニットの型番を返す。
	  *  
	  * @param strPortName　親ユニットが必要なポート名
	  * @return 親が設定されているユニットの型番
	 */
	 public static String getRecommendationParentDevice(String strPortName){
		 Enumeration enumsetupPOSport = m_objhtSetupPOSPortList.keys();
		 String strHydraDeviceName = "" ;
		 String strReturnDevice = "";
		 JposEntry currentEntry;
		 Enumeration enumEntries = getJposEntries();
		 
		 // First choice: the PhysicalPrinterName of the first entry on this port that has one.
		 while(enumEntries.hasMoreElements()){
			 currentEntry = (JposEntry)enumEntries.nextElement();
			 if(strPortName.equals(currentEntry.getPropertyValue("LogicalPortName"))){
			 	if(currentEntry.getPropertyValue("PhysicalPrinterName") != null){
			 		strReturnDevice = (String)currentEntry.getPropertyValue("PhysicalPrinterName");
			 		break;
			 	}
			 }
		 }
		 
		 // Next, for a NewPort_<model>_<n> name, the text between the prefix and the last
		 // underscore is compared with the model of each generated port's owner, e.g. NewPort_X_2
		 // yields X if some owner resolves to X.
		 if(strReturnDevice == null || strReturnDevice.equals("")){
			 while(enumsetupPOSport.hasMoreElements()){
				 String strKey = (String)enumsetupPOSport.nextElement();
				 String strLDN = (String)m_objhtSetupPOSPortList.get(strKey);
				 if(strLDN != null){
					 try {
					 	strHydraDeviceName = getModelNameByEntry(getJposEntry(strLDN));
					 } catch (SetupPOSException e) {
					 }
					 if(!(strPortName.indexOf("NewPort_") == -1)){
						 String tmp = (String)strPortName.substring("NewPort_".length(),strPortName.lastIndexOf("_"));
						 if(tmp.equals(strHydraDeviceName)){
					 		strReturnDevice = strHydraDeviceName;
						 }
					 }
				 }
			 }
		 }
		 
		 // Last, an existing port with this name supplies its recorded model.
		 if(strReturnDevice == null || strReturnDevice.equals("")){
			 PCSPortInfo pinfo = (PCSPortInfo)m_objhtPCSPortList.get(strPortName);
			 if(pinfo != null){
				 strReturnDevice = pinfo.getstrModelName();
			 }
		 }
		 
		 // If the answer is the model of one or more aliases, the lexicographically smallest alias
		 // replaces it, e.g. with A:X and B:X configured, X becomes A.
		 if(strReturnDevice != null && m_htVaguenessModelNameList != null){
			 if(m_htVaguenessModelNameList.values().contains(strReturnDevice)){
				 Enumeration enumList = m_htVaguenessModelNameList.keys();
				 String key;
				 Vector hitList = new Vector();
				 while (enumList.hasMoreElements()){
					 key = (String)enumList.nextElement();
					 if((m_htVaguenessModelNameList.get(key)).equals(strReturnDevice)){
						 hitList.add(key);
					 }
				 }
				 Object[] oa = hitList.toArray();
				 Arrays.sort(oa);
				 strReturnDevice = oa[0].toString();
				 
			 }
		 }
		 return strReturnDevice;
	 }
	 
		/**
		 * 消そうとしてるエントリーのポートが他のポートを使っているか
		 * を判断し、ポートを消す。
		 * 
		 * @param objJposEntry チェック対象エントリ
		 * @param strPCSPortName 該当のポート名
		 * 
		 * trueの時は、ポートが残る
		 * falseのときは、ボートが消える
		 *    
		 */
		protected static void removePCSPort(JposEntry objJposEntry, String strPCSPortName)
		{
			// A null entry or port name is ignored.
			if(objJposEntry == null || strPCSPortName == null)
			{
				return;
			}

			String stroldKey = "";
			boolean bOthereSamePortEntryExist = false;
			JposEntry entry;
			Enumeration entries = getJposEntries();

			// Looks, by logical name, for another entry on the same port; the first one in list
			// order becomes the new owner.
			while (entries.hasMoreElements())
			{
				entry = (JposEntry) entries.nextElement();
				if (entry.getPropertyValue("LogicalPortName") == null)
					continue;

				String lpn = (String) entry.getPropertyValue("LogicalPortName");
				if (lpn.equals(strPCSPortName) && !objJposEntry.getLogicalName().equals(entry.getLogicalName()))
				{
					//同じポート名をもっている他のエントリがあった場合はそのエントリにポートを引き継ぐ
					stroldKey = entry.getLogicalName();
					bOthereSamePortEntryExist = true;
					break;
				}
			}
			// The key is always removed; if another entry shares a NewPort name it is put back
			// pointing at that entry, so the generated port stays reserved.
			if(!bOthereSamePortEntryExist){
				m_objhtSetupPOSPortList.remove(strPCSPortName);
			}
			else{
				m_objhtSetupPOSPortList.remove(strPCSPortName);
				if(strPCSPortName.indexOf("NewPort") != -1){
					m_objhtSetupPOSPortList.put(strPCSPortName,stroldKey);
				}
			}
		}
		
		/**
		 * 追加されるエントリーが新たにポートを作っている場合、そのポートを保存
		 * 
		 * @param objJposEntry 追加されるエントリー
		 * @param strPCSPortName 該当のポート名
		 * 
		 *    
		 */
		protected static void addPCSPort(JposEntry objJposEntry,String strPCSPortName){
			if(objJposEntry == null || strPCSPortName == null){
				return;
			}
			
			// Only generated names containing NewPort are recorded; the given entry becomes the
			// owner, replacing any earlier one.
			if(strPCSPortName.indexOf("NewPort") != -1){
				if(m_objhtSetupPOSPortList.containsKey(strPCSPortName)){
					m_objhtSetupPOSPortList.remove(strPCSPortName);
				}
				m_objhtSetupPOSPortList.put(strPCSPortName,objJposEntry.getLogicalName());
			}

			return;
		}
		
		
		/**
		 * エントリのモデル名を返す。
		 * 
		 * @param entry
		 * @return モデル名
		 */
		protected static String getModelNameByEntry(final JposEntry entry){
			String strModelName = (String) entry.getPropertyValue("PhysicalDevice");
			String strConnectionType = (String) entry.getPropertyValue("ConnectionType");
			
			// PhysicalDevice is used when it contains the substring tested here, or when it is the
			// one model compared here with ConnectionType 0; otherwise PhysicalPrinterName is
			// used.
			if((strModelName == null || strModelName.indexOf("TM") == -1)
					&& (!"DM-D30".equals(strModelName) || !strConnectionType.equals("0"))){
				//TM以外で、DM-D30のケーブル接続でもない場合はプリンタ名を使う。
				strModelName = (String) entry.getPropertyValue("PhysicalPrinterName");
			}						
			// An alias is then replaced by its configured model, so aliases of one model produce
			// and match the same port names.
			if(strModelName != null && m_htVaguenessModelNameList != null 
					&& m_htVaguenessModelNameList.containsKey(strModelName)){
				strModelName = (String) m_htVaguenessModelNameList.get(strModelName);
			}
			return strModelName;
		}
		
		/**
		 * モデル別名リスト（PortSettingSpec.propertiesの読み込み情報）を返す
		 * 
		 * @return　PortSettingSpec.propertiesのVaguenessModelNameList
		 */
		public static Hashtable getVaguenessModelNameList(){
			// Returns the shared table itself, null before loadPortSetting has filled it; changes
			// made through it affect model resolution here.
			return m_htVaguenessModelNameList;
		}
}
