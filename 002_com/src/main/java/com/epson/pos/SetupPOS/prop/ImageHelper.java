/*
 * Pairs icon keys with PNG resource paths and hands them out through one shared, reference-counted
 * instance. Each public constant is both a lookup key and a file name: a base name followed by
 * IMAGE_TYPE. Two PropertyInfo tables map every key to a path under images/shell or images/tree.
 * The constructor marks the instance dirty and calls refresh, which reads the icon-size setting
 * and the resource jar location from SetupPOSProps and picks one table as the defaults. Every
 * getInstance call must be matched by a release; the last release clears cached values, frees
 * resources and drops the instance, so the next getInstance builds a new one.
 */
package com.epson.pos.SetupPOS.prop;

import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

/**
 * Provides helper functions for retrieving images from JAR files.
 */
public class ImageHelper
	extends PropertyHandler
{
    // Image Type
	public final static String	IMAGE_TYPE	= ".png";

	//
	// Shell
	//

	// File
	public final static String	ADD			= "add" + IMAGE_TYPE;
	public final static String	COPY		= "copy" + IMAGE_TYPE;
	public final static String	DELETE		= "delete" + IMAGE_TYPE;
	public final static String	MODIFY		= "modify" + IMAGE_TYPE;
	public final static String	NEW			= "new" + IMAGE_TYPE;
	public final static String	OPEN		= "open" + IMAGE_TYPE;
	public final static String	PASTE		= "paste" + IMAGE_TYPE;
	public final static String	PROPERTIES	= "preferences" + IMAGE_TYPE;
	public final static String	SAVE		= "save" + IMAGE_TYPE;
	public final static String	SORT		= "sort" + IMAGE_TYPE;
	
	/**
	 * Listed with the shell actions, so both tables resolve it under images/shell rather than
	 * images/tree.
	 */
	public final static String	SERVICE_SETTINGS = "service_settings" + IMAGE_TYPE;

	//
	// Devices
	//
	public final static String	CASH_DRAWER			    =	"CashDrawer"					+ IMAGE_TYPE;
	public final static String	CHECK_SCANNER			=	"CheckScanner"					+ IMAGE_TYPE;
	public final static String	KEYBOARD			    =	"Keyboard"					    + IMAGE_TYPE;
	/**
	 * Jar entry names are case-sensitive, so this lower-case base name must match the resource
	 * file exactly, as must the mixed-case names around it.
	 */
	public final static String	LDN		                =	"ldn"						    + IMAGE_TYPE;
	public final static String	LINE_DISPLAY	        =	"LineDisplay"					+ IMAGE_TYPE;
	public final static String	MICR			        =	"MICR"						    + IMAGE_TYPE;
	public final static String	MSR			            =	"MSR"						    + IMAGE_TYPE;
	public final static String 	ELECTRONICJOURNAL		=	"ElectronicJournal"				+ IMAGE_TYPE;
	public final static String 	KEYLOCK		            =	"Keylock"						+ IMAGE_TYPE;
	public final static String	BUMPBAR		            =	"BumpBar"						+ IMAGE_TYPE;
	public final static String	CASH_CHANGER		    =	"CashChanger"					+ IMAGE_TYPE;
	public final static String 	POS_KEYBOARD		    =	"POSKeyboard"					+ IMAGE_TYPE;
	public final static String 	COINDISPENSER			=	"CoinDispenser"					+ IMAGE_TYPE;
	public final static String 	FISCALPRINTER			=	"FiscalPrinter"					+ IMAGE_TYPE;
	public final static String 	HARDTOTALS				=	"HardTotals"                  	+ IMAGE_TYPE;
	public final static String	PINPAD		            =	"PinPad"						+ IMAGE_TYPE;
	public final static String	REMOTE_ORDER_DISPLAY    =	"RemoteOrderDisplay"			+ IMAGE_TYPE;
	public final static String	SCALE			        =	"Scale"						    + IMAGE_TYPE;
	public final static String	SIGNATURE_CAPTURE       =	"SignatureCapture"			    + IMAGE_TYPE;
	public final static String	TONE_INDICATOR	        =	"ToneIndicator"					+ IMAGE_TYPE;
	
	//
	// Naming
	//
	public final static String	CAT		=	"Cat"		+ IMAGE_TYPE;
	/**
	 * NONE and POS have entries in both tables and resolve under images/tree/small.
	 */
	public final static String	NONE	=	"None"		+ IMAGE_TYPE;
	public final static String	POS		=	"pos"		+ IMAGE_TYPE;

    //	
    // Port
    //	
	public final static String	PARALLEL		= "Parallel"	+ IMAGE_TYPE;
	/**
	 * Port keys resolve to images/tree/small paths in both tables.
	 */
	public final static String	PORT		    = "port"	    + IMAGE_TYPE;
	public final static String	POSPRINTER		= "POSPrinter"	+ IMAGE_TYPE;
	public final static String	SCANNER		    = "Scanner"	    + IMAGE_TYPE;
	public final static String	SERIAL		    = "Serial"	    + IMAGE_TYPE;
	public final static String	USB		        = "USB"	        + IMAGE_TYPE;
	public final static String	WIRED_NETWORK	= "WiredNetwork"    + IMAGE_TYPE;
	public final static String	WIRELESS_NETWORK	= "WirelessNetwork"	+ IMAGE_TYPE;
	public final static String	BLUETOOTH		= "Bluetooth"	+ IMAGE_TYPE;
		
    //
    // Member Variables
    //
    private final PropertyInfo[] m_aobjPropertyInfoSmall = new PropertyInfo[]
    {
    	//
    	// Actions
    	//
    	new PropertyInfo(ADD,         	"images/shell/small/" + ADD,8),
    	new PropertyInfo(COPY,          "images/shell/small/" + COPY,8),
    	new PropertyInfo(DELETE,        "images/shell/small/" + DELETE,8),
    	new PropertyInfo(MODIFY,      	"images/shell/small/" + MODIFY,8),
    	new PropertyInfo(NEW,          	"images/shell/small/" + NEW,8),
    	new PropertyInfo(OPEN,          "images/shell/small/" + OPEN,8),
    	new PropertyInfo(PASTE,       	"images/shell/small/" + PASTE,8),
    	new PropertyInfo(PROPERTIES,    "images/shell/small/" + PROPERTIES,8),
    	new PropertyInfo(SAVE,          "images/shell/small/" + SAVE,8),
    	new PropertyInfo(SORT,        	"images/shell/small/" + SORT,8),
    	new PropertyInfo(SERVICE_SETTINGS,"images/shell/small/" + SERVICE_SETTINGS,8),

    	//
    	// Devices
    	//
    	new PropertyInfo(CASH_DRAWER,		"images/tree/small/" + CASH_DRAWER,8),
    	new PropertyInfo(CHECK_SCANNER,		"images/tree/small/" + CHECK_SCANNER,8),
    	new PropertyInfo(KEYBOARD, 		    "images/tree/small/" + KEYBOARD,8),
    	new PropertyInfo(LDN,				"images/tree/small/" + LDN,8),
    	new PropertyInfo(LINE_DISPLAY,  	"images/tree/small/" + LINE_DISPLAY,8),
    	new PropertyInfo(MICR,        	    "images/tree/small/" + MICR,8),
    	new PropertyInfo(MSR,       	    "images/tree/small/" + MSR,8),
    	new PropertyInfo(ELECTRONICJOURNAL, "images/tree/small/" + ELECTRONICJOURNAL,8),
    	new PropertyInfo(KEYLOCK,        "images/tree/small/" + KEYLOCK,8),
    	new PropertyInfo(BUMPBAR, 		    "images/tree/small/" + BUMPBAR,8),
    	new PropertyInfo(CASH_CHANGER, 		"images/tree/small/" + CASH_CHANGER,8),
    	new PropertyInfo(POS_KEYBOARD, 		"images/tree/small/" + POS_KEYBOARD,8),
    	new PropertyInfo(COINDISPENSER, 	"images/tree/small/" + COINDISPENSER,8),
    	new PropertyInfo(FISCALPRINTER, 	"images/tree/small/" + FISCALPRINTER,8),
    	new PropertyInfo(HARDTOTALS,		"images/tree/small/" + HARDTOTALS,8),
    	new PropertyInfo(PINPAD,			"images/tree/small/" + PINPAD,8),
    	new PropertyInfo(REMOTE_ORDER_DISPLAY, "images/tree/small/" + REMOTE_ORDER_DISPLAY,8),
    	new PropertyInfo(SCALE,				"images/tree/small/" + SCALE,8),
    	new PropertyInfo(SIGNATURE_CAPTURE, "images/tree/small/" + SIGNATURE_CAPTURE,8),
    	new PropertyInfo(TONE_INDICATOR,  	"images/tree/small/" + TONE_INDICATOR,8),
    	
    	
    	//
    	// Naming
    	//
    	new PropertyInfo(NONE,          "images/tree/small/" + NONE,8),
    	new PropertyInfo(POS,         	"images/tree/small/" + POS,8),
    	
    	//
    	// Port
    	//
    	new PropertyInfo(PARALLEL,   "images/tree/small/" + PARALLEL,8),
    	new PropertyInfo(PORT,         	"images/tree/small/" + PORT,8),
    	new PropertyInfo(POSPRINTER,   	"images/tree/small/" + POSPRINTER,8),
    	new PropertyInfo(SCANNER,    "images/tree/small/" + SCANNER,8),
    	new PropertyInfo(SERIAL,       	"images/tree/small/" + SERIAL,8),
    	new PropertyInfo(USB,  	"images/tree/small/" + USB,8),
    	new PropertyInfo(WIRED_NETWORK, 	"images/tree/small/" + WIRED_NETWORK,8),
    	new PropertyInfo(WIRELESS_NETWORK,	"images/tree/small/" + WIRELESS_NETWORK,8),
    	new PropertyInfo(BLUETOOTH, "images/tree/small/" + BLUETOOTH,8),
    };
    /**
     * Holds the same keys in the same order as the small table. Only the eleven action entries
     * switch from images/shell/small to images/shell/large. The device, naming and port entries
     * keep their images/tree/small paths, so changing the icon size changes only the action icons.
     */
    private final PropertyInfo[] m_aobjPropertyInfoLarge = new PropertyInfo[]
    {
    	//
    	// Actions
    	//
    	new PropertyInfo(ADD,         	"images/shell/large/" + ADD,8),
    	new PropertyInfo(COPY,          "images/shell/large/" + COPY,8),
    	new PropertyInfo(DELETE,        "images/shell/large/" + DELETE,8),
    	new PropertyInfo(MODIFY,      	"images/shell/large/" + MODIFY,8),
    	new PropertyInfo(NEW,          	"images/shell/large/" + NEW,8),
    	new PropertyInfo(OPEN,          "images/shell/large/" + OPEN,8),
    	new PropertyInfo(PASTE,       	"images/shell/large/" + PASTE,8),
    	new PropertyInfo(PROPERTIES,    "images/shell/large/" + PROPERTIES,8),
    	new PropertyInfo(SAVE,          "images/shell/large/" + SAVE,8),
    	new PropertyInfo(SORT,        	"images/shell/large/" + SORT,8),
    	new PropertyInfo(SERVICE_SETTINGS,"images/shell/large/" + SERVICE_SETTINGS,8),

    	//
    	// Devices
    	//
    	new PropertyInfo(CASH_DRAWER,		"images/tree/small/" + CASH_DRAWER,8),
    	new PropertyInfo(CHECK_SCANNER,		"images/tree/small/" + CHECK_SCANNER,8),
    	new PropertyInfo(KEYBOARD, 		    "images/tree/small/" + KEYBOARD,8),
    	new PropertyInfo(LDN,				"images/tree/small/" + LDN,8),
    	new PropertyInfo(LINE_DISPLAY,  	"images/tree/small/" + LINE_DISPLAY,8),
    	new PropertyInfo(MICR,        	    "images/tree/small/" + MICR,8),
    	new PropertyInfo(MSR,       	    "images/tree/small/" + MSR,8),
    	new PropertyInfo(ELECTRONICJOURNAL, "images/tree/small/" + ELECTRONICJOURNAL,8),
    	new PropertyInfo(KEYLOCK,        "images/tree/small/" + KEYLOCK,8),
    	new PropertyInfo(BUMPBAR, 		    "images/tree/small/" + BUMPBAR,8),
    	new PropertyInfo(CASH_CHANGER, 		"images/tree/small/" + CASH_CHANGER,8),
    	new PropertyInfo(POS_KEYBOARD, 		"images/tree/small/" + POS_KEYBOARD,8),
    	new PropertyInfo(COINDISPENSER, 	"images/tree/small/" + COINDISPENSER,8),
    	new PropertyInfo(FISCALPRINTER, 	"images/tree/small/" + FISCALPRINTER,8),
    	new PropertyInfo(HARDTOTALS,		"images/tree/small/" + HARDTOTALS,8),
    	new PropertyInfo(PINPAD,			"images/tree/small/" + PINPAD,8),
    	new PropertyInfo(REMOTE_ORDER_DISPLAY, "images/tree/small/" + REMOTE_ORDER_DISPLAY,8),
    	new PropertyInfo(SCALE,				"images/tree/small/" + SCALE,8),
    	new PropertyInfo(SIGNATURE_CAPTURE, "images/tree/small/" + SIGNATURE_CAPTURE,8),
    	new PropertyInfo(TONE_INDICATOR,  	"images/tree/small/" + TONE_INDICATOR,8),
    	
    	
    	//
    	// Naming
    	//
    	new PropertyInfo(NONE,          "images/tree/small/" + NONE,8),
    	new PropertyInfo(POS,         	"images/tree/small/" + POS,8),
    	
    	//
    	// Port
    	//
    	new PropertyInfo(PARALLEL,   		"images/tree/small/" + PARALLEL,8),
    	new PropertyInfo(PORT,         		"images/tree/small/" + PORT,8),
    	new PropertyInfo(POSPRINTER,   		"images/tree/small/" + POSPRINTER,8),
    	new PropertyInfo(SCANNER,    		"images/tree/small/" + SCANNER,8),
    	new PropertyInfo(SERIAL,       		"images/tree/small/" + SERIAL,8),
    	new PropertyInfo(USB,  				"images/tree/small/" + USB,8),
    	new PropertyInfo(WIRED_NETWORK, 	"images/tree/small/" + WIRED_NETWORK,8),
    	new PropertyInfo(WIRELESS_NETWORK,	"images/tree/small/" + WIRELESS_NETWORK,8),
    	new PropertyInfo(BLUETOOTH, "images/tree/small/" + BLUETOOTH,8),
    };
    /**
     * Creates a new <code>ImageHelper</code> object.
     */
    private ImageHelper()
    {
        // refresh does its work only while m_bDirty is set, so setting it here makes sure the
        // settings are read once during construction.
        m_bDirty = true;
        refresh();
    }
    /**
     * Returns the shared instance and adds a reference to it.
     */
    private static ImageHelper m_objSingleton = null;
    /**
     * Creates the instance lazily on the first call. Every call, the first included, adds one
     * reference.
     */
    public static ImageHelper getInstance()
    {
    	if( m_objSingleton == null )
    	{
    		m_objSingleton = new ImageHelper();
    	}
    	
    	// The count equals the getInstance calls not yet matched by release. For example, two
    	// callers leave it at 2.
    	m_objSingleton.m_iReferenceCount++;
    	
    	return m_objSingleton;
    }
    /**
     * Releases a reference; frees all resources when none remain.
     */
    public void release()
    {
    	// This guard keeps the count from going below zero. A release made while the count is
    	// already 0 still runs the cleanup below. Worked example: with a count of 2, the first
    	// release leaves 1 and frees nothing; the second brings it to 0 and tears down.
    	if( m_iReferenceCount > 0 )
    	{
    		m_iReferenceCount--;
    	}
    	if( m_iReferenceCount == 0 )
    	{
    		try
    		{
	            // Cached values are cleared before freeAll, so they are gone even if freeAll
	            // throws. A SetupPOSException from freeAll is only logged as a warning, and
	            // teardown still reaches the reset of the singleton.
	            m_objProperties.clear();
	            m_bDirty = false;
	        
	            // Free all resources.
	            freeAll();
    		}
    		catch( SetupPOSException e )
    		{
    			Log.warn( e.getMessage() );
    		}
            // With the static reference cleared, the next getInstance constructs a fresh
            // ImageHelper that re-reads the settings. Callers still holding the old object are
            // left with its cleared properties.
            m_objSingleton = null;
    	}
    }

    /**
     * Sets whether or not the small icons are loaded.
     * @param bIsSmall<br>
     * <code>true</code> to specify takes small icons;<br>
     * <code>false</code> to specify takes large icons.
     */
    public void setSmallIcons( boolean bIsSmall )
    {
        // Only changes which table m_aobjDefaults points to. It neither clears m_objProperties nor
        // sets m_bDirty.
        if( bIsSmall )
        {
            m_aobjDefaults = m_aobjPropertyInfoSmall;
        }
        else
        {
            m_aobjDefaults = m_aobjPropertyInfoLarge;
            }
    }

    /**
     * Refreshes the property information.
     */
    @Override
    public void refresh()
    {
        // Work happens only when the instance is dirty, so repeated calls do nothing until
        // something sets m_bDirty again.
        if( m_bDirty )
        {
            // The SetupPOSProps reference taken here is released at the end of this block, so it
            // is held only while the settings are read.
            SetupPOSProps objSetupPOSProps = SetupPOSProps.getInstance();
    
            m_objProperties.clear();
            // The flag is cleared before the reads. A failed read is therefore not retried on the
            // next refresh, and the instance keeps the table and jar helper it already had.
            m_bDirty = false;
            // This value matters only if getBoolean returns normally. If getBoolean throws,
            // setSmallIcons is skipped and the current table stays in place.
            boolean bSmallIcons = true;
    
            try
            {
                bSmallIcons = objSetupPOSProps.getBoolean("Config.SmallIcons");
                setSmallIcons( bSmallIcons );
                
                // The jar helper is looked up after the table is chosen. If this lookup throws,
                // the new icon size has already taken effect and m_objJarHelper keeps its earlier
                // value.
                m_objJarHelper = objSetupPOSProps.getJarHelper("Location.SetupRES"); 
            }
            catch( SetupPOSException e )
            {
                // The failure is logged as an error and not rethrown, so construction through
                // getInstance still completes.
                Log.error( e.getMessage() );
            }
    
            // Remove our reference to the setup POS properties.
            objSetupPOSProps.release();
        }
    }
    
    /**
     * There is nothing to persist, because the icon-size setting is only read from SetupPOSProps
     * in refresh and never written here.
     */
    @Override
    public void save()
    {
    	// No setting required.
    }    
}
