/*
 * Keeps one in-memory list of JavaPOS registry entries, loaded from and saved to an XML file
 * through XercesRegPopulator, and tracks which logical port names those entries use. Two static
 * tables hold the shared state: m_objhtPCSPortList maps port names from JposPortConfig to
 * PCSPortInfo, and m_objhtSetupPOSPortList maps generated port names (containing "NewPort") to the
 * logical name of the entry that owns them. When an entry asks for "CreatePort", addJposEntry,
 * setProperty and updateFloatedEntryPort get a name from createNewLogicalPortName and record it
 * with addPCSPort, while removePCSPort releases a name or hands it to another entry.
 * loadPortSetting fills the lists that createNewLogicalPortName and getModelNameByEntry read; both
 * methods skip those lists while they are still null.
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

/**
 * Manages the loaded JposEntry list and the logical ports assigned to the entries.
 */
public class JposEntryManager
{
	/**
	 * Device categories accepted by isSupportedDevice; the match is exact and case-sensitive.
	 */
	private static final String[] m_astrValidDevices =
    {
        "POSPrinter",
        "LineDisplay",
        "CashDrawer",
        "MICR",
        "MSR",
        "ElectronicJournal",
        "CheckScanner",
        "Scanner",
        "Keylock",
        "HardTotals",
        "BumpBar",
        "CashChanger",
        "Cat",
        "CoinDispenser",
        "FiscalPrinter",
        "PinPad",
        "POSKeyboard",
        "RemoteOrderDisplay",
        "Scale",
        "SignatureCapture",
        "ToneIndicator"
    };
    /**
     * Loaded entries in load order. The field is final, so removeEntries clears and refills this
     * same list object. Duplicate checks use the entries' equals.
     */
    private static final ArrayList m_objEntries = new ArrayList();
    /**
     * Port name to PCSPortInfo. loadPortSetting replaces the whole table; the other methods read
     * it for the port type and the model name. removeEntries and save do not touch it.
     */
    protected static Hashtable m_objhtPCSPortList = new Hashtable();
    /**
     * Generated port name to the logical name of its owning entry. It is cleared by removeEntries
     * and after a successful save, so numbering in createNewLogicalPortName starts again at 1
     * after either call.
     */
    protected static Hashtable m_objhtSetupPOSPortList = new Hashtable();
    /**
     * Returned by getInstance. All other members are static, so this object carries no state of
     * its own.
     */
    protected static JposEntryManager m_objEntryManager = new JposEntryManager();
    /**
     * Model names for which, on Windows, no port name is generated. It stays null until
     * loadPortSetting reads the settings file, and becomes an empty array when the property is
     * blank.
     */
    public static String[] m_saPCSNoSupportList = null;
	/**
	 * Maps one model name to another. getModelNameByEntry replaces a key with its value, and
	 * getRecommendationParentDevice maps a value back to its smallest key.
	 */
	public static Hashtable m_htVaguenessModelNameList = null;

    /**
     * static method of JposEntryManager class.
     * These method operate static member variables
     */

    public static JposEntryManager getInstance()
    {
        return m_objEntryManager;
    }

    /**
     * add the specified entry.
     *
     * @param objJposEntry entry. it will be added to the 'entries' field.
     */
    public static void addJposEntry(JposEntry objJposEntry)
        throws SetupPOSException
    {
        if (objJposEntry == null)
        {
            throw new SetupPOSException("objJposEntry == null");
        }
        // An entry already in the list (by equals) is ignored completely, including its port
        // handling.
        if (!m_objEntries.contains(objJposEntry))
        {
            m_objEntries.add(objJposEntry);
			String strPortName = (String)objJposEntry.getPropertyValue("LogicalPortName");
			
			String strPortInterfaceName = "";
			// Any exception while reading the interface, a failed cast to String included, leaves
			// the name as "".
			try
			{
			    strPortInterfaceName = (String)objJposEntry.getPropertyValue("PortInterfaceName");
			}
			catch(Exception e){}
			// A name is generated only when EPurasSupport is "TRUE", the interface is "USB" and
			// the stored port is the placeholder "CreatePort"; the null and empty tests are
			// implied by the final equals. Example: a USB entry for model M with "CreatePort" and
			// an empty generated table gets "NewPort_M_1".
			if(objJposEntry.getPropertyValue("EPurasSupport") != null 
			        && objJposEntry.getPropertyValue("EPurasSupport").equals("TRUE") && "USB".equals(strPortInterfaceName) &&
                strPortName != null && !strPortName.equals("") && strPortName.equals("CreatePort"))
			{
                strPortName = createNewLogicalPortName(objJposEntry);
                if(strPortName != null && !strPortName.equals(""))
                {
                    addPCSPort(objJposEntry, strPortName);
                }
				objJposEntry.modifyPropertyValue("LogicalPortName",strPortName);
			}
        }
    }

    /**
     * delete entry by logical name.
     *
     * @param strLDN is logical name that it wants to delete.
     */
    public static void deleteEntry(String strLDN)
        throws SetupPOSException
    {
        JposEntry objJposEntry = getJposEntry(strLDN);
        if (objJposEntry == null)
        {
            throw new SetupPOSException(strLDN + " Does not exist");
        }
        // The entry's port is released first. If another entry still uses a generated name,
        // removePCSPort hands that name over to it, so it is not freed.
        JposEntryManager.removePCSPort(objJposEntry,(String)objJposEntry.getPropertyValue("LogicalPortName"));
        m_objEntries.remove(objJposEntry);
    }

    /**
     * collect the distinct values of the specified property from all supported entries.
     * @param strPropertyName property name
     * @return list of the distinct property values
     */
    public static ArrayList getGlobalProperty(String strPropertyName)
    {
        // Holds distinct values in order of first appearance. A single null may appear for
        // supported entries that lack the property.
        ArrayList objArrayList = new ArrayList();
        JposEntry objJposEntry = null;
        for (Enumeration enumeration = getJposEntries();enumeration.hasMoreElements();)
        {
            objJposEntry = (JposEntry)enumeration.nextElement();
            if (!isSupportedDevice(objJposEntry))
            {
                continue;
            }
            String strGlobalPropertyValue = getProperty(objJposEntry,strPropertyName);
            if (!(objArrayList.contains(strGlobalPropertyValue)))
            {
                objArrayList.add(strGlobalPropertyValue);
            }
        }

        return objArrayList;
    }

    /**
     * return all JposEntries that has been loaded by the JposEntryManager.
     *
     * @return all entries that has been loaded by this class.
     */
    public static Enumeration getJposEntries()
    {
        // The enumeration walks the live list through its iterator, so the list must not change in
        // structure while a caller is still enumerating.
        return Collections.enumeration(m_objEntries);
    }

    /**
     * return JposEntry that has strLDN logical name.
     *  if there is no entry that has strLDN logical name, it returns null.
     *
     * @param strLDN is logical name
     * @return JposEntry is a registry entry
     * @exception SetupPOSException is thrown when strLDN is null.
     */
    public static JposEntry getJposEntry(String strLDN)
        throws SetupPOSException
    {
        if(strLDN == null)
        {
            throw new SetupPOSException("strLDN == null");
        }
        JposEntry objJposEntry = null;
        // Linear scan; the first entry whose logical name matches wins.
        for (int i = 0;i < m_objEntries.size();i++)
        {
            objJposEntry = (JposEntry)m_objEntries.get(i);
            if (strLDN.equals(objJposEntry.getLogicalName()))
            {
                return objJposEntry;
            }
            // Reset on each miss so that a failed search returns null rather than the last entry
            // checked.
            objJposEntry = null;
        }

        return objJposEntry;
    }

    /**
     * return property value that has specified property from JposEntry.
     *  if entry does not contains the specified property, it returns null.
     *
     * @param objJposEntry is a property value that JposEntry contains
     *        strPropName is JposEntry property name to take value
     * @return String is property value
     */
    public static String getProperty(JposEntry objJposEntry,String strPropName)
    {
        String strResultPropertyValue = null;
        // A null entry, or a null or empty property name, gives null.
        if ((objJposEntry != null) && (strPropName != null) && (strPropName.length() > 0))
        {
            // "logicalName" is answered with the logical name of the entry
            if ("logicalName".equals(strPropName))
            {
                strResultPropertyValue = objJposEntry.getLogicalName();
            }
            else
            {
                JposEntry.Prop objProp = objJposEntry.getProp(strPropName);
                if (objProp != null)
                {
                    strResultPropertyValue = objProp.getValueAsString();
                }
            }
        }

        return strResultPropertyValue;
    }

    /**
     * check deviceCategory from deviceCategories list.
     *
     * @param objJposEntry is a registry entry
     * @return true if deviceCategory is found in the list of supported devices
     */
    public static boolean isSupportedDevice(JposEntry objJposEntry)
    {
        // An entry without deviceCategory yields null, which matches no array element, so it is
        // unsupported.
        String strDeviceCategory = (String)objJposEntry.getPropertyValue("deviceCategory");
        for (int i = 0; i < m_astrValidDevices.length; i++)
        {
            if (m_astrValidDevices[i].equals(strDeviceCategory))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * load Jpos entries from xml file.
     *
     * @param strXmlFileLocation is xml file path to load.
     * @exception SetupPOSException occur when xercesRegistryPopulator.load() return error
     */
    public static void loadJposEntries(String strXmlFileLocation)
        throws SetupPOSException
    {
        if (strXmlFileLocation == null)
        {
            throw new SetupPOSException("strXmlFileLocation == null");
        }
        // Existing entries and the generated-port table are dropped before loading. The PCS table
        // is kept, since it comes from port configuration rather than from the file.
        removeEntries();
        JposEntry objJposEntry = null;
        XercesRegPopulator objXercesRegPopulator = new XercesRegPopulator();
        objXercesRegPopulator.load(strXmlFileLocation);
        Enumeration entries = objXercesRegPopulator.getEntries();
        for (; entries.hasMoreElements();)
        {
            objJposEntry = (JposEntry)entries.nextElement();
            // Each loaded entry passes through addJposEntry, so USB entries stored with
            // "CreatePort" receive a generated name during loading.
            addJposEntry(objJposEntry);
        }
    }

    /**
     * remove all JposEntries.
     */
    public static void removeEntries()
    {
        m_objEntries.clear();
        m_objhtSetupPOSPortList.clear();
    }

    /**
     * save all entries to file that has strXmlFileName path.
     *
     * @param strXmlFileName is file path
     * @exception SetupPOSException thrown by xercesRegistryPopulator.save() calls.
     */
    public static void save(String strXmlFileName)
        throws SetupPOSException
    {
        if (strXmlFileName == null)
        {
            throw new SetupPOSException("strXmlFileName == null");
        }
        Enumeration objJposEntries = getJposEntries();
        XercesRegPopulator objXercesRegPopulator = new XercesRegPopulator();
        try
        {
            // Any failure is rethrown as SetupPOSException carrying only the message. In that case
            // the generated-port table is not cleared and nothing is logged.
            objXercesRegPopulator.save(objJposEntries,strXmlFileName);
            m_objhtSetupPOSPortList.clear();
       }
        catch (Exception e)
        {
            throw new SetupPOSException(e.getMessage());
        }
        Log.info("File saved - "+strXmlFileName);
    }


    /**
     * set the specified property value to all entries.
     *
     * @param strPropertyName is a entry property name
     * @param objPropertyValue is a new property value
     * @return boolean type true if the property value of any JposEntry was changed.
     */
    public static boolean setGlobalProperty(String strPropertyName, String objPropertyValue)
        throws SetupPOSException
    {
        // Every entry is visited, with no early exit; the result is true if at least one
        // setProperty call returned true.
        boolean blStatus = false;
        JposEntry objJposEntry = null;
        Enumeration objJposEntries = getJposEntries();
        while (objJposEntries.hasMoreElements())
        {
            objJposEntry = (JposEntry)objJposEntries.nextElement();
            if (setProperty(objJposEntry, strPropertyName,objPropertyValue))
            {
                blStatus = true;
            }
        }

        return blStatus;
    }


    /**
     * set property to JposEntry that has strPropertyValue value by JposEntry property named strPropName.
     * if objJposEntry is null,it returns false typically
     *
     * @param objJposEntry is entry that will be changed specified property value.
     * @param strPropName is property name that will be changed. if property is added or deleted by
     * the method, this parameter will be targeted.
     * @param strPropertyValue is a new property value.
     * @return boolean type. true if success of property changing
     */
    public static boolean setProperty(JposEntry objJposEntry, String strPropName, String strPropertyValue)
    {
        // Returns false for invalid arguments without touching the entry.
        if ((objJposEntry == null) || (strPropName == null) || (strPropName.length() == 0))
        {
            return false;
        }
        // Because getProperty answers "logicalName" with the entry's logical name, a change to
        // that name is compared against it.
        String strOldValue = getProperty(objJposEntry, strPropName);
        // Nothing changes when the property is absent and null is requested, or when the new value
        // equals the current one.
        if (strOldValue == null)
        {
            if (strPropertyValue == null)
            {
                return false;
            }
        }
        else if (strOldValue.equals(strPropertyValue))
        {
            return false;
        }

		// An entry whose vendorName is set to anything other than the one string checked here is
		// left as is but reported as changed. Entries with no vendorName continue.
		String strVendorName = (String)objJposEntry.getPropertyValue("vendorName");
		// entries of other vendors are left unchanged but reported as changed
		if (strVendorName != null && !strVendorName.equals("SEIKO EPSON"))
		{
			return true;
		}

		if (strPropName.equals("LogicalPortName") && 
			((m_objEntries.contains(objJposEntry) && !"".equals(strOldValue) && "".equals(strPropertyValue))
			|| (m_objEntries.contains(objJposEntry) && strPropertyValue.equals("CreatePort"))
			|| (m_objEntries.contains(objJposEntry) && strOldValue != null &&
				(strOldValue.indexOf("NewPort") != -1 ||
					strOldValue.indexOf("ESDPRT") != -1 || strOldValue.indexOf("CREATE_PORT") != -1))))
		{
			// Clearing the port of an EPurasSupport "TRUE" entry is refused: the value is
			// unchanged and false is returned.
			if(strOldValue != null && strPropertyValue.equals("") && "TRUE".equals(objJposEntry.getPropertyValue("EPurasSupport")))
			{
				return false;
			}else if(strOldValue == null && strPropertyValue.equals(""))
			{
				// An absent port cleared to "" is added as an empty property but still reported as
				// not changed.
				objJposEntry.addProperty(strPropName,"");
				return false;
			}else if(!strPropertyValue.equals("") && strPropertyValue.equals("CreatePort"))
			{

				// On non-USB interfaces the literal "CreatePort" is stored as the value.
				String strGeneratePortName = strPropertyValue;

				String strInterfaceName = "";
				try
				{
				    strInterfaceName = (String)objJposEntry.getPropertyValue("PortInterfaceName");
				}
				catch(Exception e){}
				// USB: the old port is released before a new name is generated, so the entry's own
				// old name does not count as taken. The new name may be "".
				if("USB".equals(strInterfaceName))
				{
					if(strOldValue != null)
					{
						removePCSPort(objJposEntry, strOldValue);
					}
					strGeneratePortName = createNewLogicalPortName(objJposEntry);
					if(strGeneratePortName != null && !strGeneratePortName.equals(""))
					{
                        addPCSPort(objJposEntry, strGeneratePortName);
					}
				}
				else
				{
					// removePCSPort does nothing for a null old value.
					removePCSPort(objJposEntry, strOldValue);
				}

				// Writes the resolved name back, modifying the property if present and adding it
				// otherwise.
				if (objJposEntry.hasPropertyWithName(strPropName))
				{
					if (strGeneratePortName == null)
					{
						if(strPropName.equals("LogicalPortName"))
						{
							int a = 1;
						}
						objJposEntry.removeProperty(strPropName);
					}
					else
			        {
						objJposEntry.modifyPropertyValue(strPropName,strGeneratePortName);
			        }
				}
				else 
		        {
					if(strGeneratePortName != null)
					{
						objJposEntry.addProperty(strPropName,strGeneratePortName);
					}
		        }
				
				return true;
			} else if (!strPropertyValue.equals("") && (strPropertyValue.indexOf("ESDPRT") != -1 ||
					strPropertyValue.indexOf("NewPort") != -1))
			{	
				// An existing port whose name contains either marker is chosen: the old name is
				// released and the new one recorded (addPCSPort records only "NewPort" names),
				// then the value is written.
				removePCSPort(objJposEntry, strOldValue);

				addPCSPort(objJposEntry, strPropertyValue);
				
				if (objJposEntry.hasPropertyWithName(strPropName))
				{
					if (strPropertyValue == null)
					{
						if(strPropName.equals("LogicalPortName"))
						{
							int a = 1;
						}
						objJposEntry.removeProperty(strPropName);
					}
					else
			        {
						objJposEntry.modifyPropertyValue(strPropName,strPropertyValue);
			        }
				}
				else 
		        {
					if(strPropertyValue != null)
					{
						objJposEntry.addProperty(strPropName,strPropertyValue);
					}
		        }
				return true;
			}else
			{	
				// Other requests in this branch are refused. Example: old "NewPort_M_1", new
				// "COM1" matches the third clause but neither case above, so false is returned and
				// nothing changes.
				return false;
			}
        }
        else
        {
            // Generic path: null removes the property, and any other value modifies or adds it.
            if (objJposEntry.hasPropertyWithName(strPropName))
            {
                if (strPropertyValue == null)
                {
                    objJposEntry.removeProperty(strPropName);
                }
                else
                {
                    objJposEntry.modifyPropertyValue(strPropName,strPropertyValue);
                }
            }
            else
            {
                if (strPropertyValue != null)
                {
                    objJposEntry.addProperty(strPropName,strPropertyValue);
                }
            }
			// When an EPurasSupport "TRUE" entry moves off "USB", setProperty is called again to
			// set the port to "TMP". That call goes through the port rules above, so whether it
			// applies depends on the current port name.
			if (strPropName.equals("PortInterfaceName"))
			{
				if("TRUE".equals(objJposEntry.getPropertyValue("EPurasSupport"))
					&&strOldValue != null && strOldValue.equals("USB") && !strPropertyValue.equals("USB"))
				{
					setProperty(objJposEntry, "LogicalPortName", "TMP");
				}
			}
        }

        return true;
    }

    /**
     * Repairs ports of entries whose EPurasSupport is set and not "FALSE" after the PCS table
     * changes. The first pass either finds such an entry whose port is missing from the PCS table
     * (floated) or collects entries whose interface does not fit their PCS port's type. In the
     * floated case, every USB entry that has a port gets a fresh generated name; otherwise only
     * the collected entries do.
     */
    public static void updateFloatedEntryPort()
    {
		Enumeration objEntries = getJposEntries();
		JposEntry objSearchJposEntry = null;
		boolean blPortFloat = false;
		String strOldLPName = "";
		String strOldPIface = "";
		String strEpurasSupport = "";
		String strPortName = "";
		Vector vtEntries = new Vector();
		
		while (objEntries.hasMoreElements())
		{
			objSearchJposEntry = (JposEntry)objEntries.nextElement();
			strEpurasSupport = (String)objSearchJposEntry.getPropertyValue("EPurasSupport");
			strOldLPName = (String)objSearchJposEntry.getPropertyValue("LogicalPortName");
			strOldPIface = (String)objSearchJposEntry.getPropertyValue("PortInterfaceName");
			if (strEpurasSupport != null && !strEpurasSupport.equals("FALSE") && strOldLPName != null)
			{
				if(m_objhtPCSPortList.containsKey(strOldLPName))
				{
					// the port type of the PCS port has to match the interface of the entry
					switch(((PCSPortInfo)m_objhtPCSPortList.get(strOldLPName)).getiPortType())
					{
					// Type-to-interface pairs as matched here: 1 "Serial", 2 "Parallel", 3 "USB",
					// 4 "Ethernet" or "Wireless", 5 "Bluetooth". Any other type always collects
					// the entry.
					case 1:
						if (!strOldPIface.equals("Serial"))
						{
							vtEntries.add(objSearchJposEntry);
						}
						break;
					case 2:
						if(!strOldPIface.equals("Parallel"))
						{
							vtEntries.add(objSearchJposEntry);
						}
						break;
					case 3:
						if(!strOldPIface.equals("USB"))
						{
							vtEntries.add(objSearchJposEntry);
						}
						break;
					case 4:
						if(!strOldPIface.equals("Ethernet") && !strOldPIface.equals("Wireless"))
						{
							vtEntries.add(objSearchJposEntry);
						}
						break;
					case 5:
						if(!strOldPIface.equals("Bluetooth"))
						{
							vtEntries.add(objSearchJposEntry);
						}
						break;
					  default:
					vtEntries.add(objSearchJposEntry); // NON PCS PORT
				}
				}else
				{
					// This break sits outside the switch, so it ends the whole scan at the first
					// floated entry.
					blPortFloat = true;
					break;
				}
			}
		}
		
		if(blPortFloat)
		{
			objEntries = getJposEntries();
			JposEntry jeEntry = null;
			while (objEntries.hasMoreElements())
			{
				jeEntry = (JposEntry)objEntries.nextElement();
				strPortName = (String)jeEntry.getPropertyValue("LogicalPortName");
				if (strPortName == null)
				{
					continue;
				}
				String strInterfaceName = "";
				try
				{
				    strInterfaceName = (String)jeEntry.getPropertyValue("PortInterfaceName");
				}
				catch(Exception e){}
				// Every USB entry with a port name is regenerated here, whatever its EPurasSupport
				// value.
				if("USB".equals(strInterfaceName))
				{
					String strGeneratePortName = createNewLogicalPortName(jeEntry);
					// An empty name is not written. addPCSPort is still called but ignores names
					// without "NewPort".
					if(strGeneratePortName != null && !strGeneratePortName.equals(""))
					{
                        jeEntry.modifyPropertyValue("LogicalPortName",strGeneratePortName);
					}
					addPCSPort(jeEntry, strGeneratePortName);
				}
			}
		}else
		{

			if(vtEntries.size() > 0)
			{

				for(int i = 0; i < vtEntries.size(); i++)
				{

					JposEntry objJposEntry = (JposEntry)vtEntries.get(i);
					// Unlike the floated branch, the result is written even when it is "".
					String strGeneratePortName = createNewLogicalPortName(objJposEntry);
					objJposEntry.modifyPropertyValue("LogicalPortName",strGeneratePortName);
					addPCSPort(objJposEntry, strGeneratePortName);
				}
			}
		}
	}
    
    /**
     * Builds a map from port key to display text for a selection list. The "CreatePort" key gets
     * the localized label, falling back to the built-in text if lookup throws. Example: PCS USB
     * port "ESDPRT001" with model M becomes "TMPORT001[M]". Entries "P1" and "P2" using it then
     * make it "TMPORT001[M]P1, P2", because the separator is added only when the text does not end
     * with "]".
     */
    public static Hashtable getLogicalPortSelectionList()
    {
    	Hashtable htLogicalPortList = new Hashtable();
    	String strItemName = "create new port";
    	
    	Enumeration enKey = m_objhtPCSPortList.keys();
    	String strPortName = null;
    	PCSPortInfo obPortInfo = null;
    	String strKey = "CreatePort";
    	StringBuffer sbItemName = null;
    	
		try {
			strItemName = Localize.getInstance().getString("CreateLogicalPortItem");
		} catch (SetupPOSException e) {
		}
		
		htLogicalPortList.put(strKey,new StringBuffer(strItemName));
		for(;enKey.hasMoreElements();)
    	{
			strPortName = (String)enKey.nextElement();
			obPortInfo = (PCSPortInfo)m_objhtPCSPortList.get(strPortName);
			// only USB ports are listed
			if(obPortInfo.getiPortType() == 3)
			{
				sbItemName = new StringBuffer(strPortName.replaceAll("ESDPRT", "TMPORT"));
				sbItemName.append("[");
				if(obPortInfo.getstrModelName() != null)
				{
					sbItemName.append(obPortInfo.getstrModelName());
				}
				sbItemName.append("]");
				htLogicalPortList.put(strPortName, sbItemName);
			}
    	}
    	enKey = m_objhtSetupPOSPortList.keys();
    	String strLogicalName = null;
    	for(;enKey.hasMoreElements();)
    	{
    		strPortName = (String)enKey.nextElement();
    		strLogicalName = (String)m_objhtSetupPOSPortList.get(strPortName);

    		try
			{
    			// A SetupPOSException here shows a dialog and leaves that generated port out of
    			// the list.
    			strItemName = getModelNameByEntry(getJposEntry(strLogicalName));

    			sbItemName = new StringBuffer();
    			sbItemName.append("NewTMPORT");
    			sbItemName.append("[");
    			sbItemName.append(strItemName);
    			sbItemName.append("]");
    			htLogicalPortList.put(strPortName,sbItemName);
    		
			}
			catch(SetupPOSException obExp)
			{
				JOptionPane.showMessageDialog(null, "InternalError! JposEntryManager.getLogicalPortSelectionList()");
			}
    	}
    	
    	Enumeration objEntries = getJposEntries();
    	
		JposEntry objJposEntry = null;
		
		while (objEntries.hasMoreElements())
		{
			objJposEntry = (JposEntry)objEntries.nextElement();
			String strInterfaceName = "";
			try
			{
			    strInterfaceName = (String)objJposEntry.getPropertyValue("PortInterfaceName");
			}
			catch(Exception e){}
			if(objJposEntry.getPropertyValue("EPurasSupport") != null 
			        && objJposEntry.getPropertyValue("EPurasSupport").equals("TRUE") && "USB".equals(strInterfaceName))
			{
				// Only ports already present as keys get names appended; ports missing from the
				// map are skipped.
				strKey = (String)objJposEntry.getPropertyValue("LogicalPortName");
				if(strKey != null)
				{
					StringBuffer sbItem = (StringBuffer)htLogicalPortList.get(strKey);
					if(sbItem != null && objJposEntry.getPropertyValue("EPurasSupport").equals("TRUE"))
					{
						if(!sbItem.toString().endsWith("]"))
						{
							sbItem.append(", ");
						}
						sbItem.append(objJposEntry.getLogicalName());
					}
				}
			}
			
		}
    	return htLogicalPortList;
    }

    /**
     * Chooses a port to suggest for an entry. A current port is returned as is unless the entry is
     * USB while its PCS port is of another type. A missing, empty or "CreatePort" port is searched
     * for among entries on the same physical printer and then among PCS ports with the same model.
     * "CreatePort" is the fallback result.
     */
    public static String getRecommendationPort(JposEntry objJposEntry)
    {
        String strRecommendPort = "";
		String strLPName = (String)objJposEntry.getPropertyValue("LogicalPortName");
		PCSPortInfo objSearchPortInfo = strLPName == null ? null : (PCSPortInfo)m_objhtPCSPortList.get(strLPName);
		if(objSearchPortInfo != null)
		{
			if("USB".equals(objJposEntry.getPropertyValue("PortInterfaceName"))
				&& objSearchPortInfo.getiPortType() != 3)
			{
				strLPName = "CreatePort";
			}
		}
        String strEpurasSupport = (String)objJposEntry.getPropertyValue("EPurasSupport");
        // Entries without EPurasSupport, or with "FALSE", get their current port back, possibly
        // null.
        if (strEpurasSupport == null || strEpurasSupport.equals("FALSE"))
        {
            return strLPName;
        }
        if (strLPName == null || strLPName.equals("") || strLPName.equals("CreatePort"))
        {
	        // With no generated or PCS ports at all there is nothing to share, so a new port is
	        // suggested.
	        if (m_objhtSetupPOSPortList.size() == 0 && m_objhtPCSPortList.size() == 0)
	        {
	            return "CreatePort";
	        }
        }
        else
        {
            return strLPName;
        }
		Enumeration objEntries = getJposEntries();
		JposEntry objSearchJposEntry = null;
        String strSearchPName = null;
        String strDeviceCategory = null;
        String strSearchDeviceCategory = null;
        String strConnectionType = null;
		boolean blPrinter = false;
		strDeviceCategory = (String)objJposEntry.getPropertyValue("deviceCategory");
		String strPName = getModelNameByEntry(objJposEntry);

		if(strPName == null)
		{
			return "CreatePort";
		}
		// Scans entries on the same physical printer. A few listed model names (under their
		// conditions) stop the search with no suggestion. A match of the same device category
		// suggests a new port. Otherwise the matching entry's port is kept, and the last such
		// match wins.
		while (objEntries.hasMoreElements())
		{
			objSearchJposEntry = (JposEntry)objEntries.nextElement();
			strSearchPName = (String)objSearchJposEntry.getPropertyValue("PhysicalPrinterName");
			strSearchDeviceCategory = (String)objSearchJposEntry.getPropertyValue("deviceCategory");
			strConnectionType = (String)objSearchJposEntry.getPropertyValue("ConnectionType");
			
			if (strPName.equals(strSearchPName))
			{
				if((strPName.equals("DM-D30") && strConnectionType.equals("0")) || 
                    (strPName.startsWith("TM-T60") || strPName.equals("TM-J7200")|| strPName.equals("TM-J7700")))
			   {
					break;
				}
				blPrinter = true;
				if (strDeviceCategory.equals(strSearchDeviceCategory))
				{
					strRecommendPort = "CreatePort";
					break;
				}
				strRecommendPort = (String)objSearchJposEntry.getPropertyValue("LogicalPortName");
			}
        }
		// When no entry shares the printer, the first PCS port with the same model is taken;
		// Hashtable order is unspecified.
		if (blPrinter == false)
		{
			Enumeration enPort = m_objhtPCSPortList.elements();
			PCSPortInfo obSearchPortInfo = null;
			for(;enPort.hasMoreElements();)
			{
				obSearchPortInfo = (PCSPortInfo)enPort.nextElement();
				if(obSearchPortInfo.getstrModelName() != null && obSearchPortInfo.getstrModelName().equals(strPName))
				{
					strRecommendPort = obSearchPortInfo.getstrPortName();
					break;
				}
			}
		}

        // Null or empty results both become "CreatePort".
        if (strRecommendPort == null)
        {
            strRecommendPort = "CreatePort";
        }
        else if (strRecommendPort.equals(""))
        {
            strRecommendPort = "CreatePort";
        }

        return strRecommendPort;
	}
    
    /**
     * Always refreshes the PCS table. The two lists are read from "PortSettingSpec.properties" in
     * the working directory, and only while either is still null; once both are set, later calls
     * return early. If the file cannot be read, a warning is logged and the lists stay null, so
     * the next call tries again.
     */
    public static void loadPortSetting()
    {
    	m_objhtPCSPortList = JposPortConfig.getEPurasPortList();
		if(m_saPCSNoSupportList != null && m_htVaguenessModelNameList != null)
		{
			return;
		}
		File fl = new File("PortSettingSpec.properties");
		Properties objProp = new Properties();
		try
		{
			objProp.load(new FileInputStream(fl));	
		}catch(Exception obExp)
		{
			Log.warn("File read Error : PortSettingSpec.properties");
			return;
		}
		
		if(m_saPCSNoSupportList == null)
		{
			String strPCSNoSupportList = objProp.getProperty("PCSNoSupportList","");
			if(!strPCSNoSupportList.equals(""))
			{
				// Split on commas with no trimming; "A, B" yields "A" and " B".
				m_saPCSNoSupportList = strPCSNoSupportList.split(",");
			}else
			{
				Log.trace("PCSNoSupportList is Empty");
				m_saPCSNoSupportList = new String[0];
			}
		}
		
		if(m_htVaguenessModelNameList == null)
		{
			m_htVaguenessModelNameList = new Hashtable();
			String strVaguenessModelNameList = objProp.getProperty("VaguenessModelNameList","");
			if(!strVaguenessModelNameList.equals(""))
			{
				String strVaguenessModelNameListElement[] = strVaguenessModelNameList.split(",");
				for(int i=0;i < strVaguenessModelNameListElement.length;i++)
				{
					// Items have the form "key:value"; any item without exactly one colon is
					// skipped. Example: "X:Y,Z" maps only X to Y.
					String strModelNames[] = strVaguenessModelNameListElement[i].split(":");
					if(strModelNames.length == 2)
					{
						m_htVaguenessModelNameList.put(strModelNames[0], strModelNames[1]);
					}
				}
			}else
			{
				Log.trace("VaguenessModelNameList is Empty");
			}
		}
    }
    
    /**
     * Returns "" when PhysicalDevice is missing, or on Windows when the model is in the no-support
     * list. Otherwise returns "NewPort_<model>_<n>" with the smallest n from 1 that is not a key
     * in the generated table. Example: with only "NewPort_M_2" taken, the result is "NewPort_M_1".
     * A null model is appended as the text "null".
     */
    private static String createNewLogicalPortName(JposEntry objJposEntry)
    {
    	StringBuffer strGeneratePortName = new StringBuffer();
		String strPhysicalDevice = (String)objJposEntry.getPropertyValue("PhysicalDevice");
		String strModelName = "";
		int iCreatePortCnt = 0;
		if(strPhysicalDevice == null)
		{
			return "";
		}
		strModelName = getModelNameByEntry(objJposEntry);
		
		// Windows is detected by "win" anywhere in the lowercased os.name.
		if(System.getProperty("os.name").toLowerCase().indexOf("win") != -1
			&& m_saPCSNoSupportList != null)
		{
			for(int i = 0; i < m_saPCSNoSupportList.length; i++)
			{
				
				if(m_saPCSNoSupportList[i].equals(strModelName))
				{
					return "";
				}
			}

		}
		strGeneratePortName.append("NewPort_");
    	strGeneratePortName.append(strModelName);
    	strGeneratePortName.append("_");
    	String strKey = "";
		// first number that is not used yet
		do
		{
			iCreatePortCnt++;
			strKey = strGeneratePortName.toString() + String.valueOf(iCreatePortCnt);
		}while(m_objhtSetupPOSPortList.get(strKey) != null);
		
		strGeneratePortName.append(String.valueOf(iCreatePortCnt));

		return strGeneratePortName.toString();
	}



    /**
     * Finds the model behind a port name. It uses the PhysicalPrinterName of the first entry on
     * that port, then the model of the PCS port with that name. A result found among the values of
     * the model name map is mapped back to a key.
     */
    public static String getRecommendationParentDevice(String strLPN)
    {
    	Enumeration enKey = m_objhtSetupPOSPortList.keys();
    	String strKey = null;
    	String strSharedLogicalName = "";
    	String strModelName = "";
    	String strParentDevice = "";
    	Enumeration objEntries = getJposEntries();
    	JposEntry objJposEntry = null;
    	while(objEntries.hasMoreElements())
    	{
    		objJposEntry = (JposEntry)objEntries.nextElement();
    		if (strLPN.equals(objJposEntry.getPropertyValue("LogicalPortName")))
    		{
    			if(objJposEntry.getPropertyValue("PhysicalPrinterName") != null)
    			{
    				strParentDevice = (String)objJposEntry.getPropertyValue("PhysicalPrinterName");
    				break;
    			}
    		}
    	}
    	
    	if(strParentDevice == null)
    	{

	    	for(;enKey.hasMoreElements();)
	    	{
	    		strKey = (String)enKey.nextElement();
	    		strSharedLogicalName = (String)m_objhtSetupPOSPortList.get(strKey);
				if (strSharedLogicalName != null)
				{
					try
					{
						strModelName = getModelNameByEntry(getJposEntry(strSharedLogicalName));
					}
					catch(SetupPOSException obExp)
					{
					}
					if (strLPN.indexOf("NewPort_") != -1 &&
					 		strLPN.substring("NewPort_".length(), strLPN.lastIndexOf("_")).equals(strModelName))
					{
						strParentDevice = strModelName;
					}
				}
	    	}
    	}
    	// An empty result falls back to the PCS table's model for that port, which may also be
    	// null.
    	if(strParentDevice == null || strParentDevice.equals(""))
    	{
    		PCSPortInfo obPortInfo = (PCSPortInfo)m_objhtPCSPortList.get(strLPN);
    		if(obPortInfo != null)
    			strParentDevice = obPortInfo.getstrModelName();
    	}

    	
		// Example: the map {A→M, B→M} turns "M" into "A", the smallest key in natural String
		// order.
		if(strParentDevice != null && m_htVaguenessModelNameList != null && m_htVaguenessModelNameList.values().contains(strParentDevice))
		{
			Enumeration enVaguenessModelList = m_htVaguenessModelNameList.keys();
			String strJica = null;

			Vector vtVaguenessKey = new Vector();
			while (enVaguenessModelList.hasMoreElements()) {
				
				strKey = (String)enVaguenessModelList.nextElement();
				
				strJica = (String)m_htVaguenessModelNameList.get(strKey);
				if(strJica.equals(strParentDevice))
				{
					
					vtVaguenessKey.add(strKey);
				}
			}
			Object objKey[] = vtVaguenessKey.toArray();
			Arrays.sort(objKey);

			strParentDevice = objKey[0].toString();
		}
    	return strParentDevice;
    }
    
    /**
     * Acts only on the generated-port table. If no other entry (by logical name) uses the name, it
     * is removed. If another does and the name contains "NewPort", ownership moves to that entry.
     */
    protected static void removePCSPort(JposEntry objEntry, String strPCSPortName)
    {
        if(objEntry != null && strPCSPortName != null)
        {
            
            String strSharedLogicalName = "";
            boolean blStatus = false;
            Enumeration objJposEntries = getJposEntries();
		    while (objJposEntries.hasMoreElements())
		    {
		        JposEntry objJposEntry = (JposEntry)objJposEntries.nextElement();
		        if (objJposEntry.getPropertyValue("LogicalPortName") != null &&
		        	    ((String)objJposEntry.getPropertyValue("LogicalPortName")).equals(strPCSPortName))
		        {
		        	// if another port is same then port is shared
		            if(!objEntry.getLogicalName().equals(objJposEntry.getLogicalName()))
		            {
		                strSharedLogicalName = objJposEntry.getLogicalName();
		                blStatus = true;
		                
		                break;
		            }
		        }
		    }

            if(blStatus == false)
            {
            	m_objhtSetupPOSPortList.remove(strPCSPortName);
            }else
            {
            	m_objhtSetupPOSPortList.remove(strPCSPortName);
            	if(strPCSPortName.indexOf("NewPort") != -1)
            	{
            		m_objhtSetupPOSPortList.put(strPCSPortName,strSharedLogicalName);
            	}
                   
            }
        }
    }
    
    /**
     * Records only names containing "NewPort", replacing any previous owner with this entry's
     * logical name.
     */
    protected static void addPCSPort(JposEntry objEntry, String strGeneratePortName)
    {
    	if(objEntry != null && strGeneratePortName != null)
    	{
    		if(strGeneratePortName.indexOf("NewPort") != -1)
        	{
	    		if(m_objhtSetupPOSPortList.containsKey(strGeneratePortName))
	    		{
	    			m_objhtSetupPOSPortList.remove(strGeneratePortName);
	    		}
	    		m_objhtSetupPOSPortList.put(strGeneratePortName,objEntry.getLogicalName());
        	}
    	}
    }
    
    /**
     * Uses PhysicalDevice when it contains "TM", or when it is one listed device with
     * ConnectionType "0"; otherwise uses PhysicalPrinterName. The model name map is then applied
     * once, so a mapped value is not mapped again.
     */
    protected static String getModelNameByEntry(JposEntry objJposEntry)
    {
        String strModelName = "";
        String strPhysicalDevice = (String)objJposEntry.getPropertyValue("PhysicalDevice");
		String strConnectionType = (String)objJposEntry.getPropertyValue("ConnectionType");
		if(strPhysicalDevice == null || strPhysicalDevice.indexOf("TM") == -1)
		{
			if(strPhysicalDevice != null && strPhysicalDevice.equals("DM-D30") && "0".equals(strConnectionType))
			{
				strModelName = strPhysicalDevice;
			}
			else
			{
				strModelName = (String)objJposEntry.getPropertyValue("PhysicalPrinterName");
			}
		}else
		{
			strModelName = strPhysicalDevice;
		}

        
        if(strModelName != null && m_htVaguenessModelNameList != null 
            && m_htVaguenessModelNameList.containsKey(strModelName))
        {
            strModelName = (String)m_htVaguenessModelNameList.get(strModelName);
        }
		
        return strModelName;
    }

	/**
	 * Returns the shared map itself, which is null until loadPortSetting has read the settings
	 * file.
	 */
	public static Hashtable getVaguenessModelNameList()
	{
		return m_htVaguenessModelNameList;		
	}

}
