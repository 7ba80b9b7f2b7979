/*
 * Supplies one shared, reference-counted instance that maps image file names to resource paths for
 * buttons and tree nodes, in a small-icon or a large-icon set. Each name constant is a base name
 * plus ".png", and two parallel tables of 42 entries pair each name with a path under
 * "images/shell/" or "images/tree/". setSmallIcons points the inherited m_aobjDefaults at one of
 * the two tables. refresh, which the constructor runs, reads the icon-size flag and the resource
 * location from SetupPOSProps. getInstance and release count references, and the last release
 * clears the loaded properties, frees the images and drops the instance. save does nothing, so
 * nothing set here is ever written back.
 */
package com.epson.pos.SetupPOS.prop;

import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

/**
 * This class implements the singleton pattern.
 * 
 * This Class manages Images for SetupPOS.
 * 
 * Images for buttons, tree and so on are constituted by JarHelper and managed.
 * 
 */
public class ImageHelper extends PropertyHandler {

    // Image file type
    public static final String IMAGE_TYPE = ".png";

    // images for button
    public static final String ADD = "add" + IMAGE_TYPE;
    /**
     * Button names follow one pattern: for example, COPY is "copy" + ".png" = "copy.png". The same
     * string is both the key of its table entry and the end of its path, as in
     * "images/shell/small/copy.png".
     */
    public static final String COPY = "copy" + IMAGE_TYPE;
    public static final String DELETE = "delete" + IMAGE_TYPE;
    public static final String MODIFY = "modify" + IMAGE_TYPE;
    public static final String NEW = "new" + IMAGE_TYPE;
    public static final String OPEN = "open" + IMAGE_TYPE;
    public static final String PASTE = "paste" + IMAGE_TYPE;
    /**
     * The constant name and its file differ here: PROPERTIES resolves to "preferences.png", and
     * that is the name both tables use.
     */
    public static final String PROPERTIES = "preferences" + IMAGE_TYPE;
    public static final String SAVE = "save" + IMAGE_TYPE;
    public static final String SORT = "sort" + IMAGE_TYPE;
    /**
     * Index 10 in both tables. It is the last button entry; entries 11 onward are tree images.
     */
    public static final String SERVICE_SETTINGS = "service_settings"
            + IMAGE_TYPE;

    // images for Tree
    public static final String CASH_DRAWER = "CashDrawer" + IMAGE_TYPE;
    /**
     * Tree image names are used in paths exactly as written, so case matters in the resulting
     * path: "CheckScanner.png" here, but "ldn.png" for LDN.
     */
    public static final String CHECK_SCANNER = "CheckScanner" + IMAGE_TYPE;
    public static final String KEYBOARD = "Keyboard" + IMAGE_TYPE;
    public static final String LDN = "ldn" + IMAGE_TYPE;
    public static final String LINE_DISPLAY = "LineDisplay" + IMAGE_TYPE;
    public static final String MICR = "MICR" + IMAGE_TYPE;
    public static final String MSR = "MSR" + IMAGE_TYPE;
    /**
     * ELECTRONICJOURNAL through TONE_INDICATOR fill indexes 18 to 30 in both tables, in this
     * order.
     */
    public static final String ELECTRONICJOURNAL = "ElectronicJournal" + IMAGE_TYPE;
    public static final String KEYLOCK = "Keylock" + IMAGE_TYPE;
    public static final String BUMPBAR = "BumpBar" + IMAGE_TYPE;
    public static final String CASH_CHANGER = "CashChanger" + IMAGE_TYPE;
    public static final String POS_KEYBOARD = "POSKeyboard" + IMAGE_TYPE;
    public static final String COINDISPENSER = "CoinDispenser" + IMAGE_TYPE;
    public static final String FISCALPRINTER = "FiscalPrinter" + IMAGE_TYPE;
    public static final String HARDTOTALS = "HardTotals" + IMAGE_TYPE;
    public static final String PINPAD = "PinPad" + IMAGE_TYPE;
    /**
     * The constant spans two lines but is still one compile-time string, "RemoteOrderDisplay.png".
     */
    public static final String REMOTE_ORDER_DISPLAY = "RemoteOrderDisplay"
            + IMAGE_TYPE;
    public static final String SCALE = "Scale" + IMAGE_TYPE;
    public static final String SIGNATURE_CAPTURE = "SignatureCapture"
            + IMAGE_TYPE;
    public static final String TONE_INDICATOR = "ToneIndicator"
            + IMAGE_TYPE;
    public static final String CAT = "Cat" + IMAGE_TYPE;
    /**
     * Indexes 31 to 41 in both tables run from NONE through BLUETOOTH in the order declared here,
     * skipping POS_KEYBOARD-era entries already placed at 21 to 30.
     */
    public static final String NONE = "None" + IMAGE_TYPE;
    public static final String POS = "pos" + IMAGE_TYPE;
    public static final String PARALLEL = "Parallel" + IMAGE_TYPE;
    public static final String PORT = "port" + IMAGE_TYPE;
    public static final String POSPRINTER = "POSPrinter" + IMAGE_TYPE;
    public static final String SCANNER = "Scanner" + IMAGE_TYPE;
    public static final String SERIAL = "Serial" + IMAGE_TYPE;
    public static final String USB = "USB" + IMAGE_TYPE;
    public static final String WIRED_NETWORK = "WiredNetwork" + IMAGE_TYPE;
    public static final String WIRELESS_NETWORK = "WirelessNetwork"
            + IMAGE_TYPE;
    /**
     * BLUETOOTH is entry 41, the last slot of each table. A new image must be added to both
     * tables, or the two icon sets will have different lengths.
     */
    public static final String BLUETOOTH = "Bluetooth" + IMAGE_TYPE;

    // List
    /** List of property information when icon size is small */
    private final PropertyHandler.PropertyInfo[] m_aobjPropertyInfoSmall = {
            // Button
            /* 0 */new PropertyHandler.PropertyInfo(ADD,
                    "images/shell/small/" + ADD, 8),
            /* 1 */new PropertyHandler.PropertyInfo(COPY,
                    "images/shell/small/" + COPY, 8),
            /* 2 */new PropertyHandler.PropertyInfo(DELETE,
                    "images/shell/small/" + DELETE, 8),
            /* 3 */new PropertyHandler.PropertyInfo(MODIFY,
                    "images/shell/small/" + MODIFY, 8),
            /* 4 */new PropertyHandler.PropertyInfo(NEW,
                    "images/shell/small/" + NEW, 8),
            /* 5 */new PropertyHandler.PropertyInfo(OPEN,
                    "images/shell/small/" + OPEN, 8),
            /* 6 */new PropertyHandler.PropertyInfo(PASTE,
                    "images/shell/small/" + PASTE, 8),
            /* 7 */new PropertyHandler.PropertyInfo(PROPERTIES,
                    "images/shell/small/" + PROPERTIES, 8),
            /* 8 */new PropertyHandler.PropertyInfo(SAVE,
                    "images/shell/small/" + SAVE, 8),
            /* 9 */new PropertyHandler.PropertyInfo(SORT,
                    "images/shell/small/" + SORT, 8),
            /* 10 */new PropertyHandler.PropertyInfo(SERVICE_SETTINGS,
                    "images/shell/small/" + SERVICE_SETTINGS,
                    8),

            // Tree
            /* 11 */new PropertyHandler.PropertyInfo(CASH_DRAWER,
                    "images/tree/small/" + CASH_DRAWER, 8),
            /* 12 */new PropertyHandler.PropertyInfo(CHECK_SCANNER,
                    "images/tree/small/" + CHECK_SCANNER,
                    8),
            /* 13 */new PropertyHandler.PropertyInfo(KEYBOARD,
                    "images/tree/small/" + KEYBOARD, 8),
            /* 14 */new PropertyHandler.PropertyInfo(LDN,
                    "images/tree/small/" + LDN, 8),
            /* 15 */new PropertyHandler.PropertyInfo(LINE_DISPLAY,
                    "images/tree/small/" + LINE_DISPLAY, 8),
            /* 16 */new PropertyHandler.PropertyInfo(MICR,
                    "images/tree/small/" + MICR, 8),
            /* 17 */new PropertyHandler.PropertyInfo(MSR,
                    "images/tree/small/" + MSR, 8),
            /* 18 */new PropertyHandler.PropertyInfo(ELECTRONICJOURNAL,
            		"images/tree/small/" + ELECTRONICJOURNAL, 8),
            /* 19 */new PropertyHandler.PropertyInfo(KEYLOCK,
            		"images/tree/small/" + KEYLOCK, 8),
            /* 20 */new PropertyHandler.PropertyInfo(BUMPBAR,
            		"images/tree/small/" + BUMPBAR, 8),

            /* 21 */new PropertyHandler.PropertyInfo(CASH_CHANGER,
            		"images/tree/small/" + CASH_CHANGER, 8),
            /* 22 */new PropertyHandler.PropertyInfo(POS_KEYBOARD,
            		"images/tree/small/" + POS_KEYBOARD, 8),
            /* 23 */new PropertyHandler.PropertyInfo(COINDISPENSER,
            		"images/tree/small/" + COINDISPENSER, 8),
            /* 24 */new PropertyHandler.PropertyInfo(FISCALPRINTER,
            		"images/tree/small/" + FISCALPRINTER, 8),
            /* 25 */new PropertyHandler.PropertyInfo(HARDTOTALS,
            		"images/tree/small/" + HARDTOTALS, 8),
            /* 26 */new PropertyHandler.PropertyInfo(PINPAD,
            		"images/tree/small/" + PINPAD, 8),
            /* 27 */new PropertyHandler.PropertyInfo(REMOTE_ORDER_DISPLAY,
            		"images/tree/small/" + REMOTE_ORDER_DISPLAY, 8),
            /* 28 */new PropertyHandler.PropertyInfo(SCALE,
            		"images/tree/small/" + SCALE, 8),
            /* 29 */new PropertyHandler.PropertyInfo(SIGNATURE_CAPTURE,
            		"images/tree/small/" + SIGNATURE_CAPTURE, 8),
            /* 30 */new PropertyHandler.PropertyInfo(TONE_INDICATOR,
            		"images/tree/small/" + TONE_INDICATOR, 8),

            /* 31 */new PropertyHandler.PropertyInfo(NONE,
                    "images/tree/small/" + NONE, 8),
            /* 32 */new PropertyHandler.PropertyInfo(POS,
                    "images/tree/small/" + POS, 8),
            /* 33 */new PropertyHandler.PropertyInfo(PARALLEL,
                    "images/tree/small/" + PARALLEL, 8),
            /* 34 */new PropertyHandler.PropertyInfo(PORT,
                    "images/tree/small/" + PORT, 8),
            /* 35 */new PropertyHandler.PropertyInfo(POSPRINTER,
                    "images/tree/small/" + POSPRINTER, 8),
            /* 36 */new PropertyHandler.PropertyInfo(SCANNER,
                    "images/tree/small/" + SCANNER, 8),
            /* 37 */new PropertyHandler.PropertyInfo(SERIAL,
                    "images/tree/small/" + SERIAL, 8),
            /* 38 */new PropertyHandler.PropertyInfo(USB,
                    "images/tree/small/" + USB, 8),
            /* 39 */new PropertyHandler.PropertyInfo(WIRED_NETWORK,
                    "images/tree/small/" + WIRED_NETWORK, 8),
            /* 40 */new PropertyHandler.PropertyInfo(WIRELESS_NETWORK,
                    "images/tree/small/" + WIRELESS_NETWORK, 8),
            /* 41 */new PropertyHandler.PropertyInfo(BLUETOOTH,
                    "images/tree/small/" + BLUETOOTH, 8)
           };

    /** List of property information when icon size is large */
    private final PropertyHandler.PropertyInfo[] m_aobjPropertyInfoLarge = {
            /* 0 */new PropertyHandler.PropertyInfo(ADD,
                    "images/shell/large/" + ADD, 8),
            /* 1 */new PropertyHandler.PropertyInfo(COPY,
                    "images/shell/large/" + COPY, 8),
            /* 2 */new PropertyHandler.PropertyInfo(DELETE,
                    "images/shell/large/" + DELETE, 8),
            /* 3 */new PropertyHandler.PropertyInfo(MODIFY,
                    "images/shell/large/" + MODIFY, 8),
            /* 4 */new PropertyHandler.PropertyInfo(NEW,
                    "images/shell/large/" + NEW, 8),
            /* 5 */new PropertyHandler.PropertyInfo(OPEN,
                    "images/shell/large/" + OPEN, 8),
            /* 6 */new PropertyHandler.PropertyInfo(PASTE,
                    "images/shell/large/" + PASTE, 8),
            /* 7 */new PropertyHandler.PropertyInfo(PROPERTIES,
                    "images/shell/large/" + PROPERTIES, 8),
            /* 8 */new PropertyHandler.PropertyInfo(SAVE,
                    "images/shell/large/" + SAVE, 8),
            /* 9 */new PropertyHandler.PropertyInfo(SORT,
                    "images/shell/large/" + SORT, 8),
            /* 10 */new PropertyHandler.PropertyInfo(SERVICE_SETTINGS,
                    "images/shell/large/" + SERVICE_SETTINGS,
                    8),
            /* 11 */new PropertyHandler.PropertyInfo(CASH_DRAWER,
                    "images/tree/small/" + CASH_DRAWER, 8),
            /* 12 */new PropertyHandler.PropertyInfo(CHECK_SCANNER,
                    "images/tree/small/" + CHECK_SCANNER,
                    8),
            /* 13 */new PropertyHandler.PropertyInfo(KEYBOARD,
                    "images/tree/small/" + KEYBOARD, 8),
            /* 14 */new PropertyHandler.PropertyInfo(LDN,
                    "images/tree/small/" + LDN, 8),
            /* 15 */new PropertyHandler.PropertyInfo(LINE_DISPLAY,
                    "images/tree/small/" + LINE_DISPLAY, 8),
            /* 16 */new PropertyHandler.PropertyInfo(MICR,
                    "images/tree/small/" + MICR, 8),
            /* 17 */new PropertyHandler.PropertyInfo(MSR,
                    "images/tree/small/" + MSR, 8),
            /* 18 */new PropertyHandler.PropertyInfo(ELECTRONICJOURNAL,
            		"images/tree/small/" + ELECTRONICJOURNAL, 8),
            /* 19 */new PropertyHandler.PropertyInfo(KEYLOCK,
            		"images/tree/small/" + KEYLOCK, 8),
            /* 20 */new PropertyHandler.PropertyInfo(BUMPBAR,
            		"images/tree/small/" + BUMPBAR, 8),

            /* 21 */new PropertyHandler.PropertyInfo(CASH_CHANGER,
            		"images/tree/small/" + CASH_CHANGER, 8),
            /* 22 */new PropertyHandler.PropertyInfo(POS_KEYBOARD,
            		"images/tree/small/" + POS_KEYBOARD, 8),
            /* 23 */new PropertyHandler.PropertyInfo(COINDISPENSER,
            		"images/tree/small/" + COINDISPENSER, 8),
            /* 24 */new PropertyHandler.PropertyInfo(FISCALPRINTER,
            		"images/tree/small/" + FISCALPRINTER, 8),
            /* 25 */new PropertyHandler.PropertyInfo(HARDTOTALS,
            		"images/tree/small/" + HARDTOTALS, 8),
            /* 26 */new PropertyHandler.PropertyInfo(PINPAD,
            		"images/tree/small/" + PINPAD, 8),
            /* 27 */new PropertyHandler.PropertyInfo(REMOTE_ORDER_DISPLAY,
            		"images/tree/small/" + REMOTE_ORDER_DISPLAY, 8),
            /* 28 */new PropertyHandler.PropertyInfo(SCALE,
            		"images/tree/small/" + SCALE, 8),
            /* 29 */new PropertyHandler.PropertyInfo(SIGNATURE_CAPTURE,
            		"images/tree/small/" + SIGNATURE_CAPTURE, 8),
            /* 30 */new PropertyHandler.PropertyInfo(TONE_INDICATOR,
            		"images/tree/small/" + TONE_INDICATOR, 8),

            /* 31 */new PropertyHandler.PropertyInfo(NONE,
                    "images/tree/small/" + NONE, 8),
            /* 32 */new PropertyHandler.PropertyInfo(POS,
                    "images/tree/small/" + POS, 8),
            /* 33 */new PropertyHandler.PropertyInfo(PARALLEL,
                    "images/tree/small/" + PARALLEL, 8),
            /* 34 */new PropertyHandler.PropertyInfo(PORT,
                    "images/tree/small/" + PORT, 8),
            /* 35 */new PropertyHandler.PropertyInfo(POSPRINTER,
                    "images/tree/small/" + POSPRINTER, 8),
            /* 36 */new PropertyHandler.PropertyInfo(SCANNER,
                    "images/tree/small/" + SCANNER, 8),
            /* 37 */new PropertyHandler.PropertyInfo(SERIAL,
                    "images/tree/small/" + SERIAL, 8),
            /* 38 */new PropertyHandler.PropertyInfo(USB,
                    "images/tree/small/" + USB, 8),
            /* 39 */new PropertyHandler.PropertyInfo(WIRED_NETWORK,
                    "images/tree/small/" + WIRED_NETWORK, 8),
            /* 40 */new PropertyHandler.PropertyInfo(WIRELESS_NETWORK,
                    "images/tree/small/" + WIRELESS_NETWORK, 8),
            /* 41 */new PropertyHandler.PropertyInfo(BLUETOOTH,
                        "images/tree/small/" + BLUETOOTH, 8)
                   };

    // Object
    /** Instance for singleton */
    private static ImageHelper m_objSingleton = null;

    /**
     * Constructor
     * 
     * Marks the property information dirty and calls refresh().
     */
    private ImageHelper() {
        // When super() returns, Java runs the field initializers, so both tables exist before
        // refresh below calls setSmallIcons and stores one of them.
        super();
        // Set the default value
        m_bDirty = true;
        // refresh reloads only when m_bDirty is true. Setting the flag just before the call makes
        // the first load happen, which fills m_aobjDefaults and m_objJarHelper.
        refresh();
    }

    /**
     * Obtains the instance of this class.
     * 
     * @return Instance
     */
    public static ImageHelper getInstance() {
        // The instance is built lazily on the first call. It is also rebuilt after a release has
        // set m_objSingleton back to null.
        if (m_objSingleton == null) {
            m_objSingleton = new ImageHelper();
        }
        // Every call adds one reference, the first call included, so each getInstance must be
        // matched by one release. For example, two getInstance calls and one release keep the
        // instance alive, and the second release clears it.
        m_objSingleton.m_iReferenceCount++;
        return m_objSingleton;
    }

    /**
     * Subtract a reference to the instance of this class.
     *
     * If the reference number becomes zero, release the object.
     */
    public void release() {
        // The guard stops the count from going below zero when release is called more often than
        // getInstance.
        if (m_iReferenceCount > 0) {
            m_iReferenceCount--;
        }
        // Release all property information
        if (m_iReferenceCount == 0) {
            // This cleanup also runs when the count was already zero before the call, so a surplus
            // release clears and drops the instance again.
            try {
                m_objProperties.clear();
                // The flag is cleared together with the properties. The dropped object is not
                // reloaded; a later getInstance builds a new one, whose constructor sets the flag
                // again.
                m_bDirty = false;
                // If freeAll throws SetupPOSException, only a warning is logged. The singleton
                // reference below is still cleared.
                freeAll(); // Free image data
            } catch (SetupPOSException e) {
                Log.warn(e.getMessage());
            }
            // Once this is null, getInstance no longer returns this object. Callers that still
            // hold it keep an instance with emptied properties.
            m_objSingleton = null;
        }
    }

    /**
     * Switch to the property information for small icons or for
     * large icons.
     *
     * @param bSmall when the setting for small size, sets TRUE.
     */
    public void setSmallIcons(boolean bSmall) {
        // This only switches which table m_aobjDefaults refers to. It does not clear
        // m_objProperties or set m_bDirty, so properties loaded earlier stay as they are.
        if (bSmall) {
            // With bSmall true, every entry comes from the small table, whose paths all contain a
            // "small" folder.
            m_aobjDefaults = m_aobjPropertyInfoSmall;
        } else {
            // With bSmall false, the large table is used. Its button entries point under
            // "images/shell/large/".
            m_aobjDefaults = m_aobjPropertyInfoLarge;
        }
    }

    /*
     * Reloads the icon size setting and the resource location when dirty.
     */
    @Override
    public void refresh() {
        // In this class the flag is set only by the constructor. Later calls do nothing until the
        // instance is released and rebuilt.
        if (m_bDirty) {
            // This reference to the shared properties object is taken here and given back by the
            // release call after the try block.
            SetupPOSProps objProps = SetupPOSProps.getInstance();
            // The cache is cleared and the flag reset before reading. A failure inside the try
            // therefore leaves the flag false, and it is not retried on the next refresh.
            m_objProperties.clear();
            m_bDirty = false;
            try {
                // If getBoolean throws, the rest of the try is skipped. m_objJarHelper then keeps
                // its earlier value, and m_aobjDefaults keeps whichever table it held, if any.
                setSmallIcons(objProps
                        .getBoolean("Config.SmallIcons"));
                // The jar helper comes from the "Location.SetupRES" property. Images are later
                // resolved through it using the paths in the selected table.
                m_objJarHelper = objProps
                        .getJarHelper("Location.SetupRES");
            } catch (SetupPOSException e) {
                // The error is logged and not rethrown, so the constructor and getInstance still
                // return an instance when the settings cannot be read.
                Log.error(e.getMessage());
            }
            // This call sits after the try/catch, so the SetupPOSProps reference taken above is
            // released on both the success path and the error path.
            objProps.release();
        }
    }

    /*
     * Images are not saved.
     */
    @Override
    public void save() {
    }
}
