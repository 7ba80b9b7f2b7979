/*
 * Supplies the SetupPOS user-interface texts for one locale, looked up by the string keys declared
 * below. A single shared instance is built on the first getInstance call. It keeps a table of
 * English default texts in m_aobjDefaults, and refresh fills m_objProperties from a translation
 * file inside the resource archive that SetupPOSProps opens for "Location.SetupRES". getLocaleList
 * scans that archive for entries named Locales/JavaPOS_<locale>.localize and sorts the locale
 * parts with LocaleComparator; refresh then loads the first one. Callers share the instance
 * through a reference count: every getInstance must be paired with release, and the last release
 * empties the texts, frees inherited resources and drops the singleton.
 */
package com.epson.pos.SetupPOS.prop;

import com.epson.pos.SetupPOS.util.JarHelper;
import com.epson.pos.SetupPOS.util.LocaleComparator;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;

/**
 * The loading, key lookup and resource bookkeeping come from PropertyHandler; this subclass adds
 * the key names, the default table, how the translation file is chosen, and the singleton with its
 * reference count.
 */
public class Localize extends PropertyHandler {
    protected static ResourceBundle m_objResourceBundle = null;


    /**
     * Used with LOCALE_FILE_FOOTER to frame each translation entry name in the archive. refresh
     * wraps them around a locale name and getLocaleList strips them off again, so changing either
     * constant changes both the lookup and the listing. This prefix is 16 characters long.
     */
    private static final String LOCALE_FILE_HEADER = "Locales/JavaPOS_";
    /**
     * The suffix is 9 characters long; getLocaleList subtracts exactly this length to cut a locale
     * name out of an entry path.
     */
    private static final String LOCALE_FILE_FOOTER = ".localize";
    /**
     * The constants from here on are lookup keys, not display texts. Each string must match a key
     * in the .localize files exactly, so changing a value disconnects it from existing
     * translations. Most keys also have an entry in the constructor's default table.
     */
    public static final String TITLE = "title";
    public static final String FILE_MENU = "FileMenu";
    public static final String NEW_MENUITEM = "NewMenuItem";
    public static final String NEW_STATUSBAR = "NewStatusBarInfo";
    public static final String FILE_STATUSBAR = "FileMenuStatusBarInfo";
    public static final String OPEN_MENUITEM = "OpenMenuItem";
    public static final String OPEN_STATUSBAR = "OpenMenuItemStatusBarInfo";
    public static final String SAVE_MENUITEM = "SaveMenuItem";
    public static final String SAVE_STATUSBAR = "SaveMenuItemStatusBarInfo";
    public static final String SAVE_AS = "SaveAs";
    public static final String SAVE_AS_MENUITEM = "SaveAsMenuItem";
    public static final String SAVE_AS_STATUSBAR = "SaveAsMenuItemStatusBarInfo";
    public static final String EXIT_MENUITEM = "ExitMenuItem";
    public static final String EXIT_STATUSBAR = "ExitMenuItemStatusBarInfo";
    /**
     * The constant names and key strings do not always agree (EDIT_MENUITEM is "EditMenu",
     * SERVICE_SETTINGS_MENUITEM is "TracingMenuItem"), so search by the string when matching a
     * translation file.
     */
    public static final String EDIT_MENUITEM = "EditMenu";
    public static final String EDIT_STATUSBAR = "EditMenuStatusBarInfo";
    public static final String COPY_MENUITEM = "CopyMenuItem";
    public static final String COPY_STATUSBAR = "CopyMenuItemStatusBarInfo";
    public static final String PASTE_MENUITEM = "PasteMenuItem";
    public static final String PASTE_STATUSBAR = "PasteMenuItemStatusBarInfo";
    public static final String DELETE_MENUITEM = "DeleteMenuItem";
    public static final String DELETE_STATUSBAR = "DeleteMenuItemStatusBarInfo";
    public static final String ADD_MENUITEM = "AddMenuItem";
    public static final String ADD_STATUSBAR = "AddMenuItemStatusBarInfo";
    public static final String MODIFY_MENUITEM = "ModifyMenuItem";
    public static final String MODIFY_STATUSBAR = "ModifyMenuItemStatusBarInfo";
    public static final String VIEW_MENUITEM = "ViewMenu";
    /**
     * TOOLBAR_VIEW_MENUITEM and VIEW_MENUITEM are separate keys with the same default text "View",
     * so a translation can label them differently.
     */
    public static final String TOOLBAR_VIEW_MENUITEM = "ToolbarViewMenu";
    public static final String VIEW_STATUSBAR = "ViewMenuStatusBarInfo";
    public static final String TOOLBAR_MENUITEM = "ToolbarMenuItem";
    public static final String TOOLBAR_STATUSBAR = "ToolbarMenuItemStatusBarInfo";
    public static final String STATUSBAR_MENUITEM = "StatusBarMenuItem";
    public static final String STATUSBAR_STATUSBAR = "StatusBarMenuItemStatusBarInfo";
    public static final String EXPAND_MENUITEM = "ExpandTreeMenuItem";
    public static final String EXPAND_STATUSBAR = "ExpandTreeMenuItemStatusBarInfo";
    public static final String TOOLS_MENUITEM = "ToolsMenu";
    public static final String TOOLS_STATUSBAR = "ToolsMenuStatusBarInfo";
    public static final String SERVICE_SETTINGS_MENUITEM = "TracingMenuItem";
    public static final String SERVICE_SETTINGS_STATUSBAR = "TracingMenuItemStatusBarInfo";
    public static final String PREFERENCES_MENUITEM = "PreferencesMenuItem";
    public static final String PREFERENCES_STATUSBAR = "PreferencesMenuItemStatusBarInfo";
    public static final String HELP_MENUITEM = "HelpMenu";
    public static final String HELP_STATUSBAR = "HelpMenuStatusBarInfo";
    public static final String ABOUT_MENUITEM = "AboutMenuItem";
    public static final String ABOUT_STATUSBAR = "AboutMenuItemStatusBarInfo";
    public static final String NEW_TOOLITEM = "NewToolItem";
    public static final String OPEN_TOOLITEM = "OpenToolItem";
    public static final String SAVE_TOOLITEM = "SaveToolItem";
    public static final String COPY_TOOLITEM = "CopyToolItem";
    public static final String PASTE_TOOLITEM = "PasteToolItem";
    public static final String DELETE_TOOLITEM = "DeleteToolItem";
    public static final String ADD_TOOLITEM = "AddToolItem";
    public static final String MODIFY_TOOLITEM = "ModifyToolItem";
    public static final String SORT_TOOLITEM = "SortToolItem";
    public static final String SORT_LDN = "SortByLDN";
    public static final String SORT_LDN_STATUSBAR = "SortByLDNStatusBarInfo";
    public static final String SORT_EPSON = "SortByEPSON";
    public static final String SORT_EPSON_STATUSBAR = "SortByEPSONStatusBarInfo";
    public static final String SORT_CONN = "SortByConnection";
    public static final String SORT_CONN_STATUSBAR = "SortByConnectionStatusBarInfo";
    public static final String SERVICE_SETTINGS_TOOLITEM = "TraceToolItem";
    public static final String PREFERENCES_TOOLITEM = "PreferencesToolItem";
    public static final String RIGHT_CLICK_COPY = "CopyRightMenuItem";
    public static final String RIGHT_CLICK_PASTE = "PasteRightMenuItem";
    public static final String RIGHT_CLICK_DELETE = "DeleteRightMenuItem";
    public static final String RIGHT_CLICK_ADD = "AddRightMenuItem";
    public static final String RIGHT_CLICK_MODIFY = "ModifyRightMenuItem";
    public static final String RIGHT_CLICK_CH = "CheckHealthRightMenuItem";
    public static final String OK = "OK";
    public static final String NEXT = "Next";
    public static final String PREV = "Prev";
    public static final String CANCEL = "Cancel";
    public static final String DONE = "Done";
    public static final String ADD_JPOS_ENTRY = "AddJposEntry";
    public static final String PREFERENCES = "Preferences";
    public static final String LOCALE = "Locale";
    public static final String ICONS = "Icons";
    public static final String SMALL = "Small";
    public static final String LARGE = "Large";
    public static final String TEXT_IN_TOOLBAR = "ShowtextinToolbar";
    public static final String ASK_USER_CONFIRMATION = "AskForUserConfirmation";
    public static final String REGISTER_CONFIRMATION_TITLE = "RegisterWithJavaPOSTitle";
    public static final String REGISTER_WITH_JAVAPOS = "RegisterWithJavaPOS";
    public static final String REGISTER_WITH_JAVAPOS_OPTION_YES = "RegisterWithJavaPOSOptionYes";
    public static final String REGISTER_WITH_JAVAPOS_OPTION_NO = "RegisterWithJavaPOSOptionNo";
    public static final String REGISTER_WITH_JAVAPOS_OPTION_ASK = "RegisterWithJavaPOSOptionAsk";
    public static final String DEVICE_STAT = "DeviceStatistics";
    public static final String DEVICE_STAT_TITLE = "DeviceStatisticsTitle";
    public static final String ON = "ON";
    public static final String OFF = "OFF";
    public static final String COMPATIBILITY = "compatibility";
    /**
     * The key strings for this constant and USB_SERIAL_SEPCIFICATION are spelled as they stand,
     * and translation files must use the same spelling.
     */
    public static final String UPOS_SEPCIFICATION = "UposSpecification";
    public static final String INTERFACE_COMPATIBILITY = "Interface_compatibility";
    public static final String USB_SERIAL_SEPCIFICATION = "USB_Serial_sepcification";
    public static final String TRACING = "Tracing";
    public static final String TRACE_MODE = "Tracingmode";
    public static final String TRACE_ENABLE = "EnableTracing";
    public static final String USE_SPECIFIC_TRACE_FILE = "Usespecifictracefile";
    public static final String CHANGE_LDN = "ChangeLogicalName";
    public static final String RESTART = "RestartSetupPOSDialog";
    public static final String NO_FILE = "NoFilechosen";
    public static final String DO_YOU_WANT_SAVE = "DoYouWantToSaveYourChanges";
    public static final String SAVED = "Saved";
    public static final String VALID_LDN = "LogicalNameValid";
    public static final String COPYRIGHT = "Copyright";
    public static final String ABOUT_SETUPPOS = "AboutSetupPOS";
    public static final String ABOUT_VERSION = "AboutVersion";
    public static final String SETUPXML_VERSION = "SetupXMLVersion";
    public static final String SETUPRES_VERSION = "SetupRESVersion";
    public static final String INVALID_IP_MSG = "DynamicUI_msg_invalid_IP";
    public static final String INVALID_COM_MSG = "DynamicUI_msg_invalid_COM";
    public static final String LDN_EXIST_MSG = "DynamicUI_msg_ldn_exist";
    public static final String LDN_EMPTY_MSG = "DynamicUI_msg_ldn_empty";
    public static final String VALID_VALUES_MSG = "DynamicUI_msg_valid_values";
    public static final String VALID_MIN_LENGTH_MSG = "DynamicUI_msg_valid_min_length";
    public static final String VALID_MAX_LENGTH_MSG = "DynamicUI_msg_valid_max_length";
    public static final String INVALID_TEXT_MSG = "DynamicUI_msg_invalid_text";
    /**
     * This key string ends with a space, and lookups use it exactly as written, including that
     * trailing character.
     */
    public static final String NO_LOCALES_MSG = "CanNotFindAnySupportedLocales ";
    public static final String UNKNOWN = "Unknown";
    public static final String NOT_USED = "NotUsed";
    public static final String SERVICE_SETTINGS = "ServiceSettings";
    public static final String TRACE_FILE = "TraceFileLocation";
    public static final String TRACE_MAX_SIZE = "TraceMaxSize";
    public static final String FILE_HEADER = "FileHeader";
    public static final String POSPRINTER = "POSPrinter";
    public static final String LINEDISPLAY = "LineDisplay";
    public static final String CASHDRAWER = "CashDrawer";
    public static final String MICR = "MICR";
    public static final String ELECTRONICJOURNAL = "ElectronicJournal";
    public static final String DO_YOU_WANT_DELETE_EJ_FILES = "DoYouWantToDeleteEJFiles";
    public static final String MSR = "MSR";
    public static final String CHECKSCANNER = "CheckScanner";
    public static final String SCANNER = "Scanner";
    public static final String KEYLOCK = "Keylock";
    public static final String HARD_TOTALS = "HardTotals";
    public static final String BUMPBAR = "BumpBar";
    public static final String CASH_CHANGER = "CashChanger";
    public static final String CAT = "Cat";
    public static final String COIN_DISPENSER = "CoinDispenser";
    public static final String FISCAL_PRINTER = "FiscalPrinter";
    public static final String PINPAD = "PinPad";
    public static final String POS_KEYBOARD = "POSKeyboard";
    public static final String REMOTE_ORDER_DISPLAY = "RemoteOrderDisplay";
    public static final String SCALE = "Scale";
    public static final String SIGNATURE_CAPTURE = "SignatureCapture";
    public static final String TONE_INDICATOR = "ToneIndicator";

    public static final String NOTSUPPORTED = "NotSupported";
    public static final String SERIAL = "Serial";
    public static final String PARALLEL = "Parallel";
    public static final String USB = "USB";
    public static final String ETHERNET = "Ethernet";
    public static final String WIRELESS = "Wireless";
    public static final String EPSON = "EPSON";
    public static final String OTHER = "Other";
    public static final String KEYBOARD = "Keyboard";
    /**
     * These four keys are numbered port-name-type strings rather than descriptive names;
     * USB_SEARCH uses number 4, while the other three use 0, 1 and 2. The defaults map them to
     * "Search", "Device Name", "Port Name" and "Serial No".
     */
    public static final String USB_SEARCH = "PORT_NAME_TYPE_4";
    public static final String USB_DEVICE_NAME = "PORT_NAME_TYPE_0";
    public static final String USB_PORT_NAME = "PORT_NAME_TYPE_1";
    public static final String USB_SERIAL_NO = "PORT_NAME_TYPE_2";
    public static final String WIRED_NETWORK = "WiredNetwork";
    public static final String WIRELESS_NETWORK = "WirelessNetwork";
    public static final String BLUETOOTH = "Bluetooth";
    public static final String PORT = "port";
    public static final String SHUTDOWN_MESSAGE = "ShutDown_Message";
    public static final String CRITICAL_ERROR = "CriticalError";
    public static final String CONFIGURATION_ACCESS_ERROR = "ConfigurationFileAccessError";
    public static final String CHOOSE_DEVICE_MESSAGE = "ChooseDeviceMessage";
    public static final String SAVEAS_LOCATION_MESSAGE = "SaveAsLocationMessage";
    public static final String SAVEAS_ASK_OPTION_MESSAGE = "SaveAsAskOptionMessage";


    public static final String LOCALIZE_ENCODE = "UTF-8";
    /**
     * Unlike the other keys, this value is a complete English sentence. The default table maps it
     * to itself, so a translation file can override it only by using the whole sentence as its
     * key.
     */
    public static final String EPURASUPDATE_FAILED = "SetupPOS actions failed, all changes will not be saved.";
    /**
     * CHECKHEALTH_SAVE_MESSAGE and DO_YOU_WANT_SAVE are different keys with the same default
     * question, so they can be translated separately.
     */
    public static final String CHECKHEALTH_SAVE_MESSAGE = "CH_Save_Message";
    public static final String LOGICALPORTNAME_CREATE_ITEM = "CreateLogicalPortItem";

    /**
     * Private, so an instance is created only through getInstance. The defaults table must be in
     * place before refresh runs at the end of the constructor.
     */
    private Localize() {
        super();

        // Each entry pairs a key with its English text and the value 1. Some texts hold "\n" to
        // break the message into lines. INVALID_TEXT_MSG keeps a "{0}" placeholder that this class
        // never fills in.
        m_aobjDefaults = new PropertyInfo[] {
            new PropertyInfo(TITLE, "SetupPOS", 1),
            new PropertyInfo(FILE_MENU, "File", 1),
            new PropertyInfo(NEW_MENUITEM, "&New", 1),
            new PropertyInfo(NEW_STATUSBAR, "Open a new file ", 1),
            new PropertyInfo(FILE_STATUSBAR, "Contains commands for working with the selected items.", 1),
            new PropertyInfo(OPEN_MENUITEM, "&Open", 1),
            new PropertyInfo(OPEN_STATUSBAR, "Opens a file in the window.", 1),
            new PropertyInfo(SAVE_MENUITEM, "&Save", 1),
            new PropertyInfo(SAVE_STATUSBAR, "Saves changes.", 1),
            new PropertyInfo(SAVE_AS, "Save &As...", 1),
            new PropertyInfo(SAVE_AS_MENUITEM, "Save As", 1),
            new PropertyInfo(SAVE_AS_STATUSBAR, "Saves these entries into a new file.", 1),
            new PropertyInfo(EXIT_MENUITEM, "E&xit", 1),
            new PropertyInfo(EXIT_STATUSBAR, "Exits SetupPOS", 1),
            new PropertyInfo(EDIT_MENUITEM, "Edit", 1),
            new PropertyInfo(EDIT_STATUSBAR, "Contains edit commands.", 1),
            new PropertyInfo(COPY_MENUITEM, "&Copy", 1),
            new PropertyInfo(COPY_STATUSBAR, "Copies the current selection.", 1),
            new PropertyInfo(PASTE_MENUITEM, "&Paste", 1),
            new PropertyInfo(PASTE_STATUSBAR, "Inserts the item you have copied.", 1),
            new PropertyInfo(DELETE_MENUITEM, "&Delete", 1),
            new PropertyInfo(DELETE_STATUSBAR, "Removes the current selection.", 1),
            new PropertyInfo(ADD_MENUITEM, "&Add...", 1),
            new PropertyInfo(ADD_STATUSBAR, "Adds a new Jpos entry", 1),
            new PropertyInfo(MODIFY_MENUITEM, "&Modify", 1),
            new PropertyInfo(MODIFY_STATUSBAR, "Modifies the selected Jpos entry", 1),
            new PropertyInfo(VIEW_MENUITEM, "View", 1),
            new PropertyInfo(TOOLBAR_VIEW_MENUITEM, "View", 1),
            new PropertyInfo(VIEW_STATUSBAR, "Contains commands for manipulating the view.", 1),
            new PropertyInfo(TOOLBAR_MENUITEM, "&Toolbar", 1),
            new PropertyInfo(TOOLBAR_STATUSBAR, "Show/Hide the toolbar.", 1),
            new PropertyInfo(STATUSBAR_MENUITEM, "&Status bar", 1),
            new PropertyInfo(STATUSBAR_STATUSBAR, "Show/Hide the status bar.", 1),
            new PropertyInfo(EXPAND_MENUITEM, "Expand Tree Automatically", 1),
            new PropertyInfo(EXPAND_STATUSBAR, "Expands the tree automatically", 1),
            new PropertyInfo(TOOLS_MENUITEM, "Tools", 1),
            new PropertyInfo(TOOLS_STATUSBAR, "Contains tools commands.", 1),
            new PropertyInfo(SERVICE_SETTINGS_MENUITEM, "Service Settings...", 1),
            new PropertyInfo(SERVICE_SETTINGS_STATUSBAR, "Modifies Service Settings.", 1),
            new PropertyInfo(PREFERENCES_MENUITEM, "Preferences...", 1),
            new PropertyInfo(PREFERENCES_STATUSBAR, "Sets preferences.", 1),
            new PropertyInfo(HELP_MENUITEM, "Help", 1),
            new PropertyInfo(HELP_STATUSBAR, "Contains help command.", 1),
            new PropertyInfo(ABOUT_MENUITEM, "About SetupPOS", 1),
            new PropertyInfo(ABOUT_STATUSBAR, "Displays program information.", 1),
            new PropertyInfo(NEW_TOOLITEM, "New File", 1),
            new PropertyInfo(OPEN_TOOLITEM, "Open File", 1),
            new PropertyInfo(SAVE_TOOLITEM, "Save File", 1),
            new PropertyInfo(COPY_TOOLITEM, "Copy Entry", 1),
            new PropertyInfo(PASTE_TOOLITEM, "Paste Entry", 1),
            new PropertyInfo(DELETE_TOOLITEM, "Delete Entry", 1),
            new PropertyInfo(ADD_TOOLITEM, "Add Entry", 1),
            new PropertyInfo(MODIFY_TOOLITEM, "Modify Entry", 1),
            new PropertyInfo(SORT_TOOLITEM, "Sort Entries", 1),
            new PropertyInfo(SORT_LDN, "Sort By Logical Device Name", 1),
            new PropertyInfo(SORT_LDN_STATUSBAR, "Sort By Logical Device Name", 1),
            new PropertyInfo(SORT_EPSON, "Sort By EPSON Standard", 1),
            new PropertyInfo(SORT_EPSON_STATUSBAR, "Sort By EPSON Standard", 1),
            new PropertyInfo(SORT_CONN, "Sort By Connection Type", 1),
            new PropertyInfo(SORT_CONN_STATUSBAR, "Sort By Connection Type", 1),
            new PropertyInfo(SERVICE_SETTINGS_TOOLITEM, "Service Settings", 1),
            new PropertyInfo(PREFERENCES_TOOLITEM, "Preferences", 1),
            new PropertyInfo(RIGHT_CLICK_COPY, "&Copy Entry", 1),
            new PropertyInfo(RIGHT_CLICK_PASTE, "&Paste Entry", 1),
            new PropertyInfo(RIGHT_CLICK_DELETE, "&Delete Entry", 1),
            new PropertyInfo(RIGHT_CLICK_ADD, "&Add Entry", 1),
            new PropertyInfo(RIGHT_CLICK_MODIFY, "&Modify Entry", 1),
            new PropertyInfo(RIGHT_CLICK_CH, "Check&Health Entry", 1),
            new PropertyInfo(OK, "OK", 1),
            new PropertyInfo(NEXT, "Next", 1),
            new PropertyInfo(PREV, "Prev", 1),
            new PropertyInfo(CANCEL, "Cancel", 1),
            new PropertyInfo(DONE, "Done", 1),
            new PropertyInfo(ADD_JPOS_ENTRY, "Add JposEntry", 1),
            new PropertyInfo(PREFERENCES, "Preferences", 1),
            new PropertyInfo(LOCALE, "Locale", 1),
            new PropertyInfo(ICONS, "Icons", 1),
            new PropertyInfo(SMALL, "Small", 1),
            new PropertyInfo(LARGE, "Large", 1),
            new PropertyInfo(TEXT_IN_TOOLBAR, "Show Toolbar text", 1),
            new PropertyInfo(ASK_USER_CONFIRMATION, "Ask for user confirmation", 1),
            new PropertyInfo(REGISTER_CONFIRMATION_TITLE, "Confirmation", 1),
            new PropertyInfo(REGISTER_WITH_JAVAPOS, "Register with JavaPOS", 1),
            new PropertyInfo(REGISTER_WITH_JAVAPOS_OPTION_YES, "Yes", 1),
            new PropertyInfo(REGISTER_WITH_JAVAPOS_OPTION_NO, "No", 1),
            new PropertyInfo(REGISTER_WITH_JAVAPOS_OPTION_ASK, "Ask", 1),
            new PropertyInfo(DEVICE_STAT, "Device Statistics", 1),
            new PropertyInfo(DEVICE_STAT_TITLE, "Device Statistics", 1),
            new PropertyInfo(ON, "ON", 1),
            new PropertyInfo(OFF, "OFF", 1),
            new PropertyInfo(COMPATIBILITY, "Compatibility", 1),
            new PropertyInfo(UPOS_SEPCIFICATION, "JavaPos version 1.9", 1),
            new PropertyInfo(INTERFACE_COMPATIBILITY, "Interface compatibility", 1),
            new PropertyInfo(USB_SERIAL_SEPCIFICATION, "USB Serial compatibility", 1),
            new PropertyInfo(TRACING, "Tracing", 1),
            new PropertyInfo(TRACE_MODE, "Tracing mode", 1),
            new PropertyInfo(TRACE_ENABLE, "Enable Tracing", 1),
            new PropertyInfo(USE_SPECIFIC_TRACE_FILE, "Use specific trace file", 1),
            new PropertyInfo(CHANGE_LDN, "Change Logical Name", 1),
            new PropertyInfo(RESTART, "Please restart SetupPOS to activate the new Locale", 1),
            new PropertyInfo(NO_FILE, "No File chosen", 1),
            new PropertyInfo(DO_YOU_WANT_SAVE, "Do you want to save your changes?", 1),
            new PropertyInfo(SAVED, "Saved.", 1),
            new PropertyInfo(VALID_LDN, "Logical Name Valid", 1),
            new PropertyInfo(COPYRIGHT, "Copyright (C) 2005 Example Devices Corp.", 1),
            new PropertyInfo(ABOUT_SETUPPOS, "About SetupPOS", 1),
            new PropertyInfo(ABOUT_VERSION, "EPSON SetupPOS for Java Version", 1),
            new PropertyInfo(SETUPXML_VERSION, "EPSON Configuration Library for SetupPOS Version", 1),
            new PropertyInfo(SETUPRES_VERSION, "EPSON Resource Library for SetupPOS Version", 1),
            new PropertyInfo(INVALID_IP_MSG, "Not a valid IP Address.", 1),
            new PropertyInfo(INVALID_COM_MSG, "Not a valid COM Port.", 1),
            new PropertyInfo(LDN_EXIST_MSG, "This device name already exists.", 1),
            new PropertyInfo(LDN_EMPTY_MSG, "Name should not be left blank.", 1),
            new PropertyInfo(VALID_VALUES_MSG, "Valid values", 1),
            new PropertyInfo(VALID_MIN_LENGTH_MSG, "Minimum length", 1),
            new PropertyInfo(VALID_MAX_LENGTH_MSG, "Maximum length", 1),
            new PropertyInfo(INVALID_TEXT_MSG, "Invalid character '{0}'", 1),
            new PropertyInfo(NO_LOCALES_MSG, "Can not find any supported locales", 1),
            new PropertyInfo(UNKNOWN, "Unknown", 1),
            new PropertyInfo(NOT_USED, "NotUsed", 1),
            new PropertyInfo(SERVICE_SETTINGS, "Service Settings", 1),
            new PropertyInfo(TRACE_FILE, "Tracing File", 1),
            new PropertyInfo(TRACE_MAX_SIZE, "File Max Size (KB)", 1),
            new PropertyInfo(FILE_HEADER, "File generated by EPSON's SetupPOS ", 1),
            new PropertyInfo(POSPRINTER, "POSPrinter", 1),
            new PropertyInfo(LINEDISPLAY, "LineDisplay", 1),
            new PropertyInfo(CASHDRAWER, "CashDrawer", 1),
            new PropertyInfo(MICR, "MICR", 1),
            new PropertyInfo(MSR, "MSR", 1),
            new PropertyInfo(KEYLOCK, "Keylock", 1),
            new PropertyInfo(CHECKSCANNER, "CheckScanner", 1),
            new PropertyInfo(ELECTRONICJOURNAL, "ElectronicJournal", 1),
            new PropertyInfo(SCANNER, "Scanner", 1),
            new PropertyInfo(HARD_TOTALS, "HardTotals", 1),
            new PropertyInfo(BUMPBAR, "BumpBar", 1),
            new PropertyInfo(CASH_CHANGER, "CashChanger", 1),
            new PropertyInfo(CAT, "Cat", 1),
            new PropertyInfo(COIN_DISPENSER, "CoinDispenser", 1),
            new PropertyInfo(FISCAL_PRINTER, "FiscalPrinter", 1),
            new PropertyInfo(PINPAD, "PinPad", 1),
            new PropertyInfo(POS_KEYBOARD, "POSKeyboard", 1),
            new PropertyInfo(REMOTE_ORDER_DISPLAY, "RemoteOrderDisplay", 1),
            new PropertyInfo(SCALE, "Scale", 1),
            new PropertyInfo(SIGNATURE_CAPTURE, "SignatureCapture", 1),
            new PropertyInfo(TONE_INDICATOR, "ToneIndicator", 1),
            new PropertyInfo(NOTSUPPORTED, "Not Supported", 1),
            new PropertyInfo(SERIAL, "Serial", 1),
            new PropertyInfo(PARALLEL, "Parallel", 1),
            new PropertyInfo(USB, "USB", 1),
            new PropertyInfo(ETHERNET, "Ethernet", 1),
            new PropertyInfo(WIRELESS, "Wireless", 1),
            new PropertyInfo(EPSON, "EPSON", 1),
            new PropertyInfo(OTHER, "Other", 1),
            new PropertyInfo(KEYBOARD, "Keyboard", 1),
            new PropertyInfo(USB_SEARCH, "Search", 1),
            new PropertyInfo(USB_DEVICE_NAME, "Device Name", 1),
            new PropertyInfo(USB_PORT_NAME, "Port Name", 1),
            new PropertyInfo(USB_SERIAL_NO, "Serial No", 1),
            new PropertyInfo(WIRED_NETWORK, "WiredNetwork", 1),
            new PropertyInfo(WIRELESS_NETWORK, "WirelessNetwork", 1),
            new PropertyInfo(BLUETOOTH, "Bluetooth", 1),
            new PropertyInfo(PORT, "Port", 1),
            new PropertyInfo(SHUTDOWN_MESSAGE, "Application will be shutdown. See log files for details.", 1),
            new PropertyInfo(CRITICAL_ERROR, "Critical Error.", 1),
            new PropertyInfo(CHOOSE_DEVICE_MESSAGE, "Select a device to view it here.", 1),
            new PropertyInfo(CONFIGURATION_ACCESS_ERROR, "User does not have sufficient access permissions.\nPlease execute SetupPOS as user with Administrator rights.", 1),
            new PropertyInfo(SAVEAS_LOCATION_MESSAGE, "Do you want to update the file location in jpos.properties?", 1),
            new PropertyInfo(SAVEAS_ASK_OPTION_MESSAGE, "Don't ask me again.", 1),
            new PropertyInfo(CHECKHEALTH_SAVE_MESSAGE, "Do you want to save your changes?", 1),
            new PropertyInfo(LOGICALPORTNAME_CREATE_ITEM, "create new port", 1),
            new PropertyInfo(EPURASUPDATE_FAILED, EPURASUPDATE_FAILED, 1),
            new PropertyInfo(DO_YOU_WANT_DELETE_EJ_FILES, "If the configuration is changed, the saved ElectronicJournal information for this device will no longer be useable.\nDelete all saved files for this device? Click OK to delete all saved files for this device.", 1),
        };

        // Because the defaults are assigned first, they are present even when refresh returns
        // early with no translation file found.
        refresh();
    }

    /**
     * Shared instance: null until the first getInstance call, and set back to null by the release
     * that brings the count to zero.
     */
    private static Localize m_objSingleton = null;

    /**
     * Returns the shared instance, creating it on first use, and counts one more holder. Every
     * call must be balanced by one release(), or the instance and its archive resources are never
     * freed.
     */
    public static Localize getInstance() {
        if (m_objSingleton == null) {
            // Constructing the instance already runs refresh once.
            m_objSingleton = new Localize();
            // On first creation this second refresh reads the translation file again. It starts by
            // clearing m_objProperties, so the result is the same single loaded set.
            m_objSingleton.refresh();
        }
        // The count rises on every call, including the one that creates the object; release undoes
        // one step at a time.
        m_objSingleton.m_iReferenceCount++;

        return m_objSingleton;
    }

    /**
     * Replaces the loaded texts with those of the first locale from getLocaleList. A missing
     * archive, missing entry or read error is only logged, so neither the constructor nor
     * getInstance fails because of a bad translation file.
     */
    public void refresh() {
        // Clearing first means that after a failed load, no texts from an earlier successful load
        // remain in m_objProperties.
        m_objProperties.clear();

        // getLocaleList opens the archive on its own and hides its errors, so an unreadable
        // archive shows up here only as an empty array.
        String[] astrLocales = getLocaleList();

        // With no locales, the method returns right after the warning and leaves m_objProperties
        // empty. Nothing is opened at this point, so nothing needs releasing.
        if (astrLocales.length == 0) {
            Log.warn("No localization files found in Resources");
            return;
        }

        // This getInstance is paired with the release in the finally block, which runs on every
        // path through the try.
        SetupPOSProps objSetupPOSProps = SetupPOSProps.getInstance();
        // Both handles start as null so the finally block can tell which resources were actually
        // obtained before a failure.
        JarHelper objJarHelper = null;
        InputStream objInputStream = null;

        try {
            // Only element 0 is used, so the order set by LocaleComparator decides the language.
            // For example, the locale "en_US" gives the path "Locales/JavaPOS_en_US.localize".
            String strPath = LOCALE_FILE_HEADER + astrLocales[0] + LOCALE_FILE_FOOTER;
            // Uses the same archive key as getLocaleList, so the entry listed there is the one
            // opened here.
            objJarHelper = objSetupPOSProps.getJarHelper("Location.SetupRES");
            objInputStream = objJarHelper.getEntryInputStream(strPath);
            // Reads the key/value pairs from the entry straight into the inherited property store.
            m_objProperties.load(objInputStream);
        }
        catch (SetupPOSException e) {
            // Covers a failure from getJarHelper or getEntryInputStream. It is logged and not
            // rethrown.
            Log.warn(e);
        }
        catch (IOException e) {
            // A read failure is logged as well, so refresh always returns normally.
            Log.warn(e);
        }
        finally {
            // The stream is closed before the helper that produced it is handed back at the next
            // step. A failure to close is only logged.
            if (objInputStream != null) {
                try {
                    objInputStream.close();
                }
                catch (IOException e) {
                    Log.warn(e);
                }
            }
            // The helper is freed only if getJarHelper returned one; if it threw, objJarHelper is
            // still null.
            if (objJarHelper != null) objSetupPOSProps.free(objJarHelper);
            // Balances the getInstance above whether the load succeeded or not.
            objSetupPOSProps.release();
        }
    }

    /**
     * Returns the locale parts of every translation entry in the SetupRES archive, sorted with
     * LocaleComparator. It is static and needs no Localize instance. On an archive error it
     * returns only the names collected before the error, which may be none.
     */
    public static String[] getLocaleList() {
        // A raw list that holds only Strings; it becomes the String array below.
        ArrayList objList = new ArrayList();

        // Takes its own SetupPOSProps reference, separate from the one refresh holds, and gives it
        // back in the finally block.
        SetupPOSProps objSetupPOSProps = SetupPOSProps.getInstance();
        JarHelper objJarHelper = null;
        try {
            objJarHelper = objSetupPOSProps.getJarHelper("Location.SetupRES");
            Enumeration objFiles = objJarHelper.entries();
            while (objFiles.hasMoreElements()) {
                // An entry is kept only if it starts with the prefix and ends with the suffix. The
                // "ja_JP" test matches anywhere in the path, not just in the locale part.
                String strFileName = (((JarEntry)objFiles.nextElement()).getName());
                //Ignore ja_JP translation
                if ((strFileName.startsWith(LOCALE_FILE_HEADER))
                        && (strFileName.endsWith(LOCALE_FILE_FOOTER))
                        && (strFileName.indexOf("ja_JP") == -1))
                {
                    // Cuts off the 16-character prefix and the 9-character suffix. For example,
                    // "Locales/JavaPOS_fr.localize" (27 characters) becomes substring(16, 18),
                    // which is "fr".
                    objList.add(strFileName.substring(LOCALE_FILE_HEADER.length(), strFileName.length() - LOCALE_FILE_FOOTER.length()));
                }
            }
        } catch (SetupPOSException spe) {
            // The error is logged and not rethrown. The method goes on to return whatever names
            // were added before the failure.
            Log.error(spe);
        } finally {
            // The helper is returned only if one was obtained; getJarHelper may have thrown before
            // assigning it.
            if (objJarHelper != null) {
                objSetupPOSProps.free(objJarHelper);
            }
            // Always balances the getInstance at the start of the method, including after an
            // error.
            objSetupPOSProps.release();
        }

        String[] astrLocales = new String[objList.size()];
        // Passing an array of the exact size lets toArray fill it and return that same typed
        // array, so the cast to String[] holds.
        astrLocales = (String[]) objList.toArray(astrLocales);

        // refresh loads element 0, so this comparator alone decides which translation is used when
        // several are present.
        Arrays.sort(astrLocales, new LocaleComparator());

        return astrLocales;
    }

    /**
     * Does nothing, so the loaded texts are never written back to the resource archive.
     */
    public void save() {
    }

    /**
     * Drops one holder. When no holders remain, it discards the loaded texts, resets the dirty
     * flag, frees inherited resources and clears the singleton, so the next getInstance builds and
     * loads a new instance.
     */
    public void release() {
        // The guard keeps the count from going below zero when release is called more often than
        // getInstance.
        if (m_iReferenceCount > 0) m_iReferenceCount--;
        // This branch runs again on every extra call once the count is already zero, repeating the
        // cleanup on the same object.
        if (m_iReferenceCount == 0) {
            try {
                m_objProperties.clear();
                m_bDirty = false;
                // freeAll runs after the texts are cleared. If it throws, only the message is
                // logged and the singleton is still dropped below.
                freeAll();
            }
            catch (SetupPOSException e) {
                Log.warn(e.getMessage());
            }
            // This is outside the try, so it happens even when freeAll fails. Any caller still
            // holding the old reference keeps an object whose texts have been cleared.
            m_objSingleton = null;
        }
    }
}
