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
 * Base for panels that load dynamic pages: it owns the UIParent, chooses and parses the XML file
 * for the entry, and turns page events into load and unload calls.
 */
public abstract class EntryControl 
	implements PageListener
{
    // Entities/objects used by the class.
	protected UIParent 		m_objUIParent			= null;
	protected ArrayList 	m_listUIPages			= null; // reference.
	protected JposEntry		m_objJposEntry			= null; // reference
    protected boolean		m_NeedUpdateSerialPortSetting = false;
	
	/**
	 * beginLoading()
	 * 
	 * <BR> Called from either a CHILD when the panel loads its dynamic pages or a subroutine of a parent
	 * class. 
	 * <BR> Will use the m_objUIParent and m_objJposEntry currently residing on the class. These variables should not be 
	 * <BR>  null when this method is called from the child class or needs to be parsed at first instance (specially
	 * for the first case).
	 * 
	 * @return void
	 */
	public void beginLoading()
	{
	    // Requires m_objUIParent and m_objJposEntry to be set (see initUIParent). The listener is
	    // added before parsing so the page event fired below reaches this object.
	    m_objUIParent.addPageListener(this);
	    SetupXMLProps objXMLProps  = null;
	    SetupPOSProps objProps     = null; 
	    JarHelper     objJarHelper = null;
	    InputStream      objXMLFile = null;
	    try
	    {
	        objXMLProps   = SetupXMLProps.getInstance();
		    objProps      = SetupPOSProps.getInstance();
	        objJarHelper  = objProps.getJarHelper("Location.SetupXML");
    	    
    	    // Determines what dynamic page will be loaded for this panel.
            if  (m_objJposEntry.getPropertyValue("deviceCategory")==null)
            {
                // An entry without deviceCategory gets the add file.
                objXMLFile = objJarHelper.getEntryInputStream(objXMLProps.getString("SetupFile.Add"));
                Log.info("Loading..."+objXMLProps.getString("SetupFile.Add"));
            }
            else if (isEpsonDevice(m_objJposEntry))
            {
                // The file name is header + category + footer, e.g. header + "POSPrinter" +
                // footer. A missing category file falls back to the non-Epson file.
                try
                {
                    // The file name showing information about the device category of the device is combined to get the 
                    // name of the XML file that will be used to display the Category page.
                    objXMLFile = objJarHelper.getEntryInputStream
                    (objXMLProps.getString("SetupFile.Edit.Header")+m_objJposEntry.getPropertyValue("deviceCategory")+objXMLProps.getString("SetupFile.Edit.Footer"));
                    Log.info("Loading..."+
                            (objXMLProps.getString("SetupFile.Edit.Header")+m_objJposEntry.getPropertyValue("deviceCategory")+objXMLProps.getString("SetupFile.Edit.Footer")));
                }
                catch (Exception e)
                {
                    objXMLFile = objJarHelper.getEntryInputStream(objXMLProps.getString("SetupFile.NonEpson"));
                    Log.info("Loading..."+objXMLProps.getString("SetupFile.NonEpson"));                
                }
            }
            else
            {
                objXMLFile = objJarHelper.getEntryInputStream(objXMLProps.getString("SetupFile.NonEpson"));
                Log.info("Loading..."+objXMLProps.getString("SetupFile.NonEpson"));
            }
    		
		    // Events that tells the parent to begin loading.
			DynamicUIParser.parse(objXMLFile, m_objUIParent);
		    
            PageEvent   objPageEvent = new PageEvent(m_objUIParent);
            objPageEvent.setEvent(0);

            // The page event is fired only after parsing, so load sees the parsed children.
            m_objUIParent.firePageEvent(objPageEvent);
		}
	    catch (SetupPOSException e)
		{
	    	// Loading failures are only logged; the close and release in finally still run.
	    	Log.warn(e);
	    	return;
		}
        finally
        {
        	// Everything acquired above is released, including after a failure part way through.
        	if (objXMLFile != null)
        	{
        		try
        		{ 
        			objXMLFile.close();
        		} 
        		catch(IOException e)
        		{
					Log.out(e);
				}
        	}

        	if (objJarHelper != null)
        	{
        		objProps.free(objJarHelper);
        	}
        	if (objXMLProps != null) objXMLProps.release();
            if (objProps != null) objProps.release();

        }
	}

	/*
	 * Returns true if the vendor name of the entry is the Epson vendor name.
	 */
    private boolean isEpsonDevice (final JposEntry aObjJposEntry)
        throws SetupPOSException
    {
        if (aObjJposEntry==null)
        {
            throw new SetupPOSException("objJposEntry == null");
        }

        final String strVendorName   = (String)
			aObjJposEntry.getPropertyValue("vendorName");
        
        if (strVendorName==null)
        {
            throw new SetupPOSException("strVendorName == null");
        }
        
        // Exact, case-sensitive match; any other spelling is treated as non-Epson.
        if (strVendorName.equals("SEIKO EPSON"))
        {
            return true;
        }
        else
        {
			return false;
        }
    }
	// -------- == accessors/mutators == -------//
	
	// -------- == sub functions == -------//
	   public UIParent getUIParent()
	    {
	        return m_objUIParent;
	    }
	   public void initUIParent()
	   	throws SetupPOSException
	   {
		   m_objUIParent = new UIParent();
		   
		   // Without an entry, an empty SimpleEntry is created and the parent gets default values
		   // before the entry is attached.
		   if (m_objJposEntry == null)
		   {	
			   // Create a default jpos entry in order for the uiparent to handle it properly.
			   m_objJposEntry = new SimpleEntry();
			   {
				   ArrayList objData = new ArrayList();
				   objData.add("TM-H6000II");
				   objData.add ("POSPrinter");
				   objData.add ("0");
				   		
				m_objUIParent.updateDefaultValues(objData);
			   }
		   }		   
		   m_objUIParent.setJposEntry(m_objJposEntry);
	   }
	/**
	 * 
	 * pagesUpdated()
	 * 
	 * This is a method implementation of PageListener interface. The events
	 * fired to this method will only have the objects(UIParent) that this class
	 * has created.
	 * 
	 * @param aObjEvent
	 *            Contains the event that is fired by the PageEvent (UIParent)
	 */
	public void pagesUpdated (final PageEvent aObjEvent)
	{
	    // parses only the events coming from the parent
		if (m_objUIParent != aObjEvent.getSource())
		{
			return;
		}

		try
		{
		    // Need to update all the UIpages always since we really never know if the previous page processing has changed.
	        m_listUIPages = ((UIParent)
	        		aObjEvent.getSource()).getChildren();		    
		    	    
			switch (aObjEvent.getEvent())
			{
				// Event 0 loads and event 1 unloads the page at the event index; other events are
				// ignored.
				case 0:
					load(aObjEvent.getIndex());
					break;			
				case 1:
					unload(aObjEvent.getIndex());
					break;
				default:
					break;
			}	
		}
		catch (SetupPOSException e)
		{
		    Log.warn(e);
		    e.printStackTrace();
		}
	}

    /**
     * 
     * updateSerialPortSetting()
     * 
     * Search other serial printers mapped to the same port and then update them
     * 
     */
    public void updateSerialPortSetting()
{
        try
        {
            // The request is cleared first, so each request runs at most once even when the copy
            // fails part way.
            m_NeedUpdateSerialPortSetting = false;
            
            // Only ePURAS entries with EPurasSupport exactly "TRUE" and PortType 0 share their
            // port settings.
            if (m_objJposEntry == null)	    return;

        	// Is ePURAS supported?
        	if (!m_objJposEntry.hasPropertyWithName("EPurasSupport"))
        	{
        		return;
        	}
        	final String strEPurasSupport = 
        		(String) m_objJposEntry.getProp("EPurasSupport").getValueAsString();
        	if (!strEPurasSupport.equals("TRUE"))
        	{
        		return;
        	} 
        	
        	// Is it Serial?
        	if (0 != Integer.parseInt(
        			(String)
                        (String)
                                m_objJposEntry.getPropertyValue("PortType")))
        	{
        		return;
        	}
        	
        	// Every other registered entry that meets the same conditions and has the same
        	// PortName receives the five serial values below.
        	Enumeration   objProps = JposEntryManager.getJposEntries();
    		while (objProps.hasMoreElements())
    		{
    		    JposEntry aObjEntry = (JposEntry)objProps.nextElement();

    		    // ePURAS derived driver
    		    if (!aObjEntry.hasPropertyWithName("EPurasSupport"))
    		    {
    		    	continue;
    		    }
    		    final String strEPurasSupportCurrent = 
    		    	(String) aObjEntry.getProp("EPurasSupport").getValueAsString();
    		    if (!strEPurasSupportCurrent.equals("TRUE"))
    		    {
    		    	continue;
    		    }

    		    // Serial ?
    		    if (0 != Integer.parseInt(
            			(String)
                        (String)
                                aObjEntry.getPropertyValue("PortType")))
        		{
        			continue;
        		}
        	
    		    // Equal names are compared as strings. An exception on any entry, such as a
    		    // non-numeric PortType, ends the loop and leaves the remaining entries unchanged.
    		    if (aObjEntry.getPropertyValue("PortName").equals(
                        m_objJposEntry.getPropertyValue("PortName")))
    		    {
                    // Copies the serial settings to the other entry using the same port.
        			aObjEntry.modifyPropertyValue
        				("BaudRate",		(String)
        								(String)
        								m_objJposEntry.getPropertyValue("BaudRate"));
        			aObjEntry.modifyPropertyValue
    				("BitLength",		(String)
    								(String)
    								m_objJposEntry.getPropertyValue("BitLength"));
		        	aObjEntry.modifyPropertyValue
    				("Parity",			(String)
    								(String)
    								m_objJposEntry.getPropertyValue("Parity"));
		        	aObjEntry.modifyPropertyValue
    				("StopBits",		(String)
    								(String)
    								m_objJposEntry.getPropertyValue("StopBits"));
		        	aObjEntry.modifyPropertyValue
    				("FlowType",		(String)
    								(String)
    								m_objJposEntry.getPropertyValue("FlowType"));
    		    }
    		}
        }
        catch(Exception e)
        {
        	Log.out(e);
        }
    }
	
	// -------- == abstract functions == -------//
	/**
	 * 
	 * load()
	 * 
	 * Abstract method that should be implemented to load the DYNAMIC page
	 * at the given index of its parent.
	 * 
	 *            
	 * @exception 	SetupPOSException
	 * @return void
	 */
	abstract protected void load (final int anIndex) 
		throws SetupPOSException;
	
	/**
	 * 
	 * unload()
	 * 
	 * Abstract method that should be implemented to unload the DYNAMIC page
	 * at the given index of its parent.
	 * 
	 *            
	 * @exception 	SetupPOSException
	 * @return void
	 */
	abstract protected void unload (final int anIndex) 
		throws SetupPOSException;
	
}
