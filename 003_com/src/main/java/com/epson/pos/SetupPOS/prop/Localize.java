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
* This class keeps Localization data of the application
*/
public class Localize extends PropertyHandler
{
	// ----------------------------------------------------------------------------------------------
	// *** CONSTANTS ***

	/**
    * The resouce bundle object
    */
   protected static ResourceBundle m_objResourceBundle = null;

	/**
	* Default locale directory header
	*/
	private static final String LOCALE_FILE_HEADER = "Locales/JavaPOS_";

   /**
    * Default locale file footer
    */
	private static final String LOCALE_FILE_FOOTER = ".localize";

   /**
    * Key of a title
    */
   public static final String TITLE                             = "title";

   /**
    * Key of FileMenu
    */
   public static final String FILE_MENU                         = "FileMenu";

   /** Key of NewMenuItem */
   public static final String NEW_MENUITEM                      = "NewMenuItem";
   /** Key of NewStatusBarInfo */
   public static final String NEW_STATUSBAR                     = "NewStatusBarInfo";
   /** Key of FileMenu StatusBarInfo */
   public static final String FILE_STATUSBAR                    = "FileMenuStatusBarInfo";
   /** Key of OpenMenuItem */
   public static final String OPEN_MENUITEM                     = "OpenMenuItem";
   /** Key of OpenMenuItem StatusBarInfo */
   public static final String OPEN_STATUSBAR                    = "OpenMenuItemStatusBarInfo";
   /** Key of SaveMenuItem */
   public static final String SAVE_MENUITEM                     = "SaveMenuItem";
   /** Key of SaveMenuItem StatusBarInfo */
   public static final String SAVE_STATUSBAR                    = "SaveMenuItemStatusBarInfo";
   /** Key of SaveAs */
   public static final String SAVE_AS                           = "SaveAs";
   /** Key of SaveAsMenuItem */
   public static final String SAVE_AS_MENUITEM                  = "SaveAsMenuItem";
   /** Key of SaveAsMenuItem StatusBarInfo */
   public static final String SAVE_AS_STATUSBAR                 = "SaveAsMenuItemStatusBarInfo";
   /** Key of ExitMenuItem */
   public static final String EXIT_MENUITEM                     = "ExitMenuItem";
   /** Key of ExitMenuItem StatusBarInfo */
   public static final String EXIT_STATUSBAR                    = "ExitMenuItemStatusBarInfo";
   /** Key of EditMenu */
   public static final String EDIT_MENUITEM                     = "EditMenu";
   /** Key of EditMenu StatusBarInfo */
   public static final String EDIT_STATUSBAR                    = "EditMenuStatusBarInfo";
   /** Key of CopyMenuItem */
   public static final String COPY_MENUITEM                     = "CopyMenuItem";
   /** Key of CopyMenuItem StatusBarInfo */
   public static final String COPY_STATUSBAR                    = "CopyMenuItemStatusBarInfo";
   /** Key of PasteMenuItem */
   public static final String PASTE_MENUITEM                    = "PasteMenuItem";
   /** Key of PasteMenuItem StatusBarInfo */
   public static final String PASTE_STATUSBAR                   = "PasteMenuItemStatusBarInfo";
   /** Key of DeleteMenuItem */
   public static final String DELETE_MENUITEM                   = "DeleteMenuItem";
   /** Key of DeleteMenuItem StatusBarInfo */
   public static final String DELETE_STATUSBAR                  = "DeleteMenuItemStatusBarInfo";
   /** Key of AddMenuItem */
   public static final String ADD_MENUITEM                      = "AddMenuItem";
   /** Key of AddMenuItem StatusBarInfo */
   public static final String ADD_STATUSBAR                     = "AddMenuItemStatusBarInfo";
   /** Key of ModifyMenuItem */
   public static final String MODIFY_MENUITEM                   = "ModifyMenuItem";
   /** Key of ModifyMenuItem StatusBarInfo */
   public static final String MODIFY_STATUSBAR                  = "ModifyMenuItemStatusBarInfo";
   /** Key of ViewMenu */
   public static final String VIEW_MENUITEM                     = "ViewMenu";
   /** Key of Toolbar ViewMenu */
   public static final String TOOLBAR_VIEW_MENUITEM             = "ToolbarViewMenu";
   /** Key of ViewMenu StatusBarInfo */
   public static final String VIEW_STATUSBAR                    = "ViewMenuStatusBarInfo";
   /** Key of ToolbarMenuItem */
   public static final String TOOLBAR_MENUITEM                  = "ToolbarMenuItem";
   /** Key of ToolbarMenuItem StatusBarInfo */
   public static final String TOOLBAR_STATUSBAR                 = "ToolbarMenuItemStatusBarInfo";
   /** Key of StatusBarMenuItem */
   public static final String STATUSBAR_MENUITEM                = "StatusBarMenuItem";
   /** Key of StatusBarMenuItem StatusBarInfo */
   public static final String STATUSBAR_STATUSBAR               = "StatusBarMenuItemStatusBarInfo";
   /** Key of ExpandTreeMenuItem*/
   public static final String EXPAND_MENUITEM                   = "ExpandTreeMenuItem";
   /** Key of ExpandTreeMenuItem StatusBarInfo*/
   public static final String EXPAND_STATUSBAR                  = "ExpandTreeMenuItemStatusBarInfo";
   /** Key of ToolsMenu */
   public static final String TOOLS_MENUITEM                    = "ToolsMenu";
   /** Key of ToolsMenu StatusBarInfo */
   public static final String TOOLS_STATUSBAR                   = "ToolsMenuStatusBarInfo";
   /** Key of SERVICE_SETTINGS MenuItem */
   public static final String SERVICE_SETTINGS_MENUITEM         = "TracingMenuItem";
   /** Key of SERVICE_SETTINGS StatusBarInfo */
   public static final String SERVICE_SETTINGS_STATUSBAR        = "TracingMenuItemStatusBarInfo";
   /** Key of PreferencesMenuItem */
   public static final String PREFERENCES_MENUITEM              = "PreferencesMenuItem";
   /** Key of PreferencesMenuItem StatusBarInfo */
   public static final String PREFERENCES_STATUSBAR             = "PreferencesMenuItemStatusBarInfo";
   /** Key of HelpMenu */
   public static final String HELP_MENUITEM                     = "HelpMenu";
   /** Key of HelpMenu StatusBarInfo */
   public static final String HELP_STATUSBAR                    = "HelpMenuStatusBarInfo";
   /** Key of AboutMenuItem */
   public static final String ABOUT_MENUITEM                    = "AboutMenuItem";
   /** Key of AboutMenuItem StatusBarInfo */
   public static final String ABOUT_STATUSBAR                   = "AboutMenuItemStatusBarInfo";
   /** Key of NewToolitem */
   public static final String NEW_TOOLITEM         		         = "NewToolItem";
   /** Key of OpenToolitem */
   public static final String OPEN_TOOLITEM         		         = "OpenToolItem";
   /** Key of SaveToolitem */
   public static final String SAVE_TOOLITEM                     = "SaveToolItem";
   /** Key of CopyToolItem */
   public static final String COPY_TOOLITEM                     = "CopyToolItem";
    /** Key of PasteToolItem */
   public static final String PASTE_TOOLITEM                    = "PasteToolItem";
   /** Key of DeleteToolItem */
   public static final String DELETE_TOOLITEM                   = "DeleteToolItem";
   /** Key of AddToolItem */
   public static final String ADD_TOOLITEM                      = "AddToolItem";
   /** Key of  ModifyToolItem */
   public static final String MODIFY_TOOLITEM                   = "ModifyToolItem";
   /** Key of SortToolItem */
   public static final String SORT_TOOLITEM                     = "SortToolItem";
   /** Key of SortEntriesByLDN */
   public static final String SORT_LDN                          = "SortByLDN";
   /** Key of SortEntriesByLDN StatusBarInfo */
   public static final String SORT_LDN_STATUSBAR                = "SortByLDNStatusBarInfo";
   /** Key of SortEntriesByEPSON */
   public static final String SORT_EPSON                        = "SortByEPSON";
   /** Key of SortEntriesByEPSON StatusBarInfo */
   public static final String SORT_EPSON_STATUSBAR              = "SortByEPSONStatusBarInfo";
   /** Key of SortEntriesByConnection */
   public static final String SORT_CONN                         = "SortByConnection";
   /** Key of SortEntriesByConnection StatusBarInfo */
   public static final String SORT_CONN_STATUSBAR               = "SortByConnectionStatusBarInfo";
   /*** Key of SERVICE_SETTINGS ToolItem */
   public static final String SERVICE_SETTINGS_TOOLITEM         = "TraceToolItem";
   /*** Key of PreferencesToolItem */
   public static final String PREFERENCES_TOOLITEM              = "PreferencesToolItem";
   /** Key of CopyRightMenuItem */
   public static final String RIGHT_CLICK_COPY                  = "CopyRightMenuItem";
   /** Key of PasteRightMenuItem */
   public static final String RIGHT_CLICK_PASTE                 = "PasteRightMenuItem";
   /** Key of DeleteRightMenuItem */
   public static final String RIGHT_CLICK_DELETE                = "DeleteRightMenuItem";
   /** Key of AddRightMenuItem */
   public static final String RIGHT_CLICK_ADD                   = "AddRightMenuItem";
   /** Key of ModifyRightMenuItem */
   public static final String RIGHT_CLICK_MODIFY                = "ModifyRightMenuItem";
   /** Key of CheckHealthRightMenuItem */
   public static final String RIGHT_CLICK_CH             		 = "CheckHealthRightMenuItem";
   /** Key of OK string */
	public static final String OK                                = "OK";
	/*** Key of NEXT string */
	public static final String NEXT                              = "Next";
	/*** Key of PREV string */
	public static final String PREV                              = "Prev";
	/** Key of CANCEL string */
	public static final String CANCEL                            = "Cancel";
	/** Key of DONE string */
	public static final String DONE                              = "Done";
	/** Key of ADD JPOS string */
	public static final String ADD_JPOS_ENTRY                    = "AddJposEntry";
	/** Key of PREFERNCES string */
	public static final String PREFERENCES                       = "Preferences";
	/** Key of LOCALE string */
	public static final String LOCALE                            = "Locale";
	/** Key of ICONS string */
	public static final String ICONS                             = "Icons";
	/** Key of SMALL string */
	public static final String SMALL                             = "Small";
	/** Key of LARGE string */
	public static final String LARGE                             = "Large";
	/** Key of TEXT IN TOOLBAR string */
	public static final String TEXT_IN_TOOLBAR                   = "ShowtextinToolbar";
	/** Key of ASK USER CONFIRMATION string */
	public static final String ASK_USER_CONFIRMATION             = "AskForUserConfirmation";
	/** Key of REGISTER WITH JAVAPOS title string */
	public static final String REGISTER_CONFIRMATION_TITLE       = "RegisterWithJavaPOSTitle";
	/** Key of REGISTER WITH JAVAPOS string */
	public static final String REGISTER_WITH_JAVAPOS             = "RegisterWithJavaPOS";
	/** Key of REGISTER WITH JAVAPOS YES string */
	public static final String REGISTER_WITH_JAVAPOS_OPTION_YES  = "RegisterWithJavaPOSOptionYes";
	/** Key of REGISTER WITH JAVAPOS NO string */
	public static final String REGISTER_WITH_JAVAPOS_OPTION_NO   = "RegisterWithJavaPOSOptionNo";
	/** Key of REGISTER WITH JAVAPOS Ask string */
	public static final String REGISTER_WITH_JAVAPOS_OPTION_ASK  = "RegisterWithJavaPOSOptionAsk";
	/** Key of DEVICE STATISTICS string */
	public static final String DEVICE_STAT                       = "DeviceStatistics";
	/** Key of DEVICE STATISTICS title string */
	public static final String DEVICE_STAT_TITLE                 = "DeviceStatisticsTitle";
	/** Key of ON string */
	public static final String ON                                = "ON";
	/** Key of OFF string */
	public static final String OFF                               = "OFF";
	/** Key of COMPATIBILITY string */
	public static final String COMPATIBILITY                     = "compatibility";
	/** Key of UPOS SEPCIFICATION string */
	public static final String UPOS_SEPCIFICATION                = "UposSpecification";
	/** Key of INTERFACE COMPATIBILITY string */
	public static final String INTERFACE_COMPATIBILITY           = "Interface_compatibility";
	/** Key of USB SERIAL SEPCIFICATION string */
	public static final String USB_SERIAL_SEPCIFICATION          = "USB_Serial_sepcification";
	/** Key of tracing */
	public static final String TRACING                           = "Tracing";
	/** Key of tracingmode */
	public static final String TRACE_MODE                         = "Tracingmode";
	/** Key of Enable Tracing */
	public static final String TRACE_ENABLE                      = "EnableTracing";
	/** Key of use specific trace file */
	public static final String USE_SPECIFIC_TRACE_FILE			 = "Usespecifictracefile";
	/** Key of CHANGE LDN string */
	public static final String CHANGE_LDN                        = "ChangeLogicalName";
	/** Key of RESTART string */
	public static final String RESTART                           = "RestartSetupPOSDialog";
	/** Key of NO FILE string */
	public static final String NO_FILE                           = "NoFilechosen";
	/** Key of DO YOU WANT SAVE string */
	public static final String DO_YOU_WANT_SAVE                  = "DoYouWantToSaveYourChanges";
	/** Key of SAVED string */
	public static final String SAVED                             = "Saved";
	/** Key of VALID LDN string */
	public static final String VALID_LDN                         = "LogicalNameValid";
	/** Key of COPYRIGHT string */
	public static final String COPYRIGHT                         = "Copyright";
	/** Key of ABOUT SETUPPOS string */
	public static final String ABOUT_SETUPPOS                    = "AboutSetupPOS";
	/** Key of ABOUT VERSION string */
	public static final String ABOUT_VERSION                     = "AboutVersion";
    /** Key of SETUPXML Version string */
	public static final String SETUPXML_VERSION                  = "SetupXMLVersion";
	/** Key of SETUPRES Version string */
	public static final String SETUPRES_VERSION                  = "SetupRESVersion";
	/** Key of INVALID IP MSG string */
	public static final String INVALID_IP_MSG                    = "DynamicUI_msg_invalid_IP";
	/** Key of INVALID COM MSG string */
	public static final String INVALID_COM_MSG                   = "DynamicUI_msg_invalid_COM";
	/** Key of LDN EXIST MSG string */
	public static final String LDN_EXIST_MSG                     = "DynamicUI_msg_ldn_exist";
	/** Key of LDN EMPTY MSG string */
	public static final String LDN_EMPTY_MSG                     = "DynamicUI_msg_ldn_empty";
	/** Key of VALID VALUES MSG string */
	public static final String VALID_VALUES_MSG                  = "DynamicUI_msg_valid_values";
	/** Key of VALID MIN LENGTH MSG string */
	public static final String VALID_MIN_LENGTH_MSG              = "DynamicUI_msg_valid_min_length";
	/** Key of VALID MAX LENGTH MSG string */
	public static final String VALID_MAX_LENGTH_MSG              = "DynamicUI_msg_valid_max_length";
	/** Key of INVALID TEXT MSG string */
	public static final String INVALID_TEXT_MSG                  = "DynamicUI_msg_invalid_text";
	/** Key of NO LOCALES string */
	public static final String NO_LOCALES_MSG                    = "CanNotFindAnySupportedLocales ";
	/** Key of UNKNOWN string */
	public static final String UNKNOWN                           = "Unknown";
	/** Key of NOTUSED string */
	public static final String NOT_USED                          = "NotUsed";
	/** Key of SERVICE_SETTINGS string */
	public static final String SERVICE_SETTINGS                  = "ServiceSettings";
	/** Key of TRACE_FILE string */
	public static final String TRACE_FILE                        = "TraceFileLocation";
	/** Key of TRACE_MAX_SIZE string */
	public static final String TRACE_MAX_SIZE                    = "TraceMaxSize";
	/** Key of FILE_HEADER string */
	public static final String FILE_HEADER                       = "FileHeader";
	/** Key of POSPRINTER string */
	public static final String POSPRINTER                        = "POSPrinter";
	/** Key of LINEDISPLAY string */
	public static final String LINEDISPLAY                       = "LineDisplay";
	/** Key of CASHDRAWER string */
	public static final String CASHDRAWER                        = "CashDrawer";
	/** Key of MICR string */
	public static final String MICR                              = "MICR";
	/** Key of ELECTRONICJOURNAL string */
	public static final String ELECTRONICJOURNAL                 = "ElectronicJournal";
	/** Key of DO YOU WANT DELETE EJ FILES string */
	public static final String DO_YOU_WANT_DELETE_EJ_FILES       = "DoYouWantToDeleteEJFiles";
	/** Key of MSR string */
	public static final String MSR                               = "MSR" ;
	/** Key of CHECKSCANNER string */
	public static final String CHECKSCANNER                      = "CheckScanner" ;
	/** Key of SCANNER string */
	public static final String SCANNER                           = "Scanner";
	/** Key of KEYLOCK string */
	public static final String KEYLOCK                           = "Keylock";
	/** Key of HARDTOTALS string */
	public static final String HARD_TOTALS                       = "HardTotals";
	/** Key of BUMPBAR string */
	public static final String BUMPBAR                           = "BumpBar";
	/**
	 * Keys of further device class names. As with the device classes above, the default text given
	 * in the constructor equals the key.
	 */
	public static final String CASH_CHANGER                      = "CashChanger";
	public static final String CAT                               = "Cat";
	public static final String COIN_DISPENSER                    = "CoinDispenser";
	public static final String FISCAL_PRINTER                    = "FiscalPrinter";
	public static final String PINPAD                            = "PinPad";
	public static final String POS_KEYBOARD                      = "POSKeyboard";
	public static final String REMOTE_ORDER_DISPLAY              = "RemoteOrderDisplay";
	public static final String SCALE                             = "Scale";
	public static final String SIGNATURE_CAPTURE                 = "SignatureCapture";
	public static final String TONE_INDICATOR                    = "ToneIndicator";
	/** Key of NOTSUPPORTED string */
	public static final String NOTSUPPORTED                      = "NotSupported";
	/** Key of SERIAL PORT string */
	public static final String SERIAL                            = "Serial";
	/** Key of PARALLEL PORT string */
	public static final String PARALLEL                          = "Parallel";
	/** Key of USB PORT string */
	public static final String USB                               = "USB";
	/** Key of ETHERNET PORT string */
	public static final String ETHERNET                          = "Ethernet";
	/** Key of WIRELESS PORT string */
	public static final String WIRELESS                          = "Wireless";
	/** Key of EPSON PORT string */
	public static final String EPSON                             = "EPSON";
	/** Key of OTHER PORT string */
	public static final String OTHER                             = "Other";
	/** Key of KEYBOARD PORT string */
	public static final String KEYBOARD                          = "Keyboard";
	/** Key of EPSON Search string */
	public static final String USB_SEARCH                        = "PORT_NAME_TYPE_4";
	/** Key of EPSON Device Name string */
	public static final String USB_DEVICE_NAME                   = "PORT_NAME_TYPE_0";
	/** Key of EPSON Port Name string */
	public static final String USB_PORT_NAME                     = "PORT_NAME_TYPE_1";
	/** Key of EPSON Serial No string */
	public static final String USB_SERIAL_NO                     = "PORT_NAME_TYPE_2";
	/** Key of Wired Network string */
	public static final String WIRED_NETWORK                     = "WiredNetwork";
	/** Key of Wireless Network string */
	public static final String WIRELESS_NETWORK                  = "WirelessNetwork";
	/** Key of Bluetooth connection string */
	public static final String BLUETOOTH                         = "Bluetooth";
	/** Key of Port string */
	public static final String PORT                              = "port";
	/**Key of Shutdown Message */
	public static final String SHUTDOWN_MESSAGE                  = "ShutDown_Message";
	/**Key of Critical Error */
	public static final String CRITICAL_ERROR				     = "CriticalError";
	/**Key of config file access error */
	public static final String CONFIGURATION_ACCESS_ERROR  		 = "ConfigurationFileAccessError";
	/**Key of ChooseDeviceMessage */
	public static final String CHOOSE_DEVICE_MESSAGE             = "ChooseDeviceMessage";
	/**Key for SaveAs Location Change Message */
	public static final String SAVEAS_LOCATION_MESSAGE			 = "SaveAsLocationMessage";
	/**Key for SaveAs Location Message Option */
	public static final String SAVEAS_ASK_OPTION_MESSAGE		 = "SaveAsAskOptionMessage";
	/**Encoding name for localize files*/
	public static final String LOCALIZE_ENCODE 					 = "UTF-8";
	/** String for SetupPOS actions failure */
	public static final String EPURASUPDATE_FAILED				 = "SetupPOS actions failed, all changes will not be saved.";
	/** String to prompt user to save changes */
	public static final String CHECKHEALTH_SAVE_MESSAGE			 = "CH_Save_Message";
	/** Key of create logical port item string */
	public static final String LOGICALPORTNAME_CREATE_ITEM       = "CreateLogicalPortItem";


   // ----------------------------------------------------------------------------------------------
   // *** CONSTRUCTORS ***

   private Localize() {

		// Built-in text for every key, given as (key, text, 1). For EPURASUPDATE_FAILED the key
		// and the text are the same English sentence. The INVALID_TEXT_MSG text holds a {0}
		// placeholder. Device class and port keys have default text equal to, or close to, the key
		// itself.
		m_aobjDefaults = new PropertyInfo[] {
			new PropertyInfo( TITLE, "SetupPOS", 1) ,
			new PropertyInfo( FILE_MENU, "File", 1) ,
			new PropertyInfo( NEW_MENUITEM, "&New", 1) ,
			new PropertyInfo( NEW_STATUSBAR, "Open a new file ", 1) ,
			new PropertyInfo( FILE_STATUSBAR, "Contains commands for working with the selected items.", 1) ,
			new PropertyInfo( OPEN_MENUITEM, "&Open", 1) ,
			new PropertyInfo( OPEN_STATUSBAR, "Opens a file in the window.", 1) ,
			new PropertyInfo( SAVE_MENUITEM, "&Save", 1) ,
			new PropertyInfo( SAVE_STATUSBAR, "Saves changes.", 1) ,
			new PropertyInfo( SAVE_AS, "Save &As...", 1) ,
			new PropertyInfo( SAVE_AS_MENUITEM, "Save As", 1) ,
			new PropertyInfo( SAVE_AS_STATUSBAR, "Saves these entries into a new file.", 1) ,
			new PropertyInfo( EXIT_MENUITEM, "E&xit", 1) ,
			new PropertyInfo( EXIT_STATUSBAR, "Exits SetupPOS", 1) ,
			new PropertyInfo( EDIT_MENUITEM, "Edit", 1) ,
			new PropertyInfo( EDIT_STATUSBAR, "Contains edit commands.", 1) ,
			new PropertyInfo( COPY_MENUITEM, "&Copy", 1) ,
			new PropertyInfo( COPY_STATUSBAR, "Copies the current selection.", 1) ,
			new PropertyInfo( PASTE_MENUITEM, "&Paste", 1) ,
			new PropertyInfo( PASTE_STATUSBAR, "Inserts the item you have copied.", 1) ,
			new PropertyInfo( DELETE_MENUITEM, "&Delete", 1) ,
			new PropertyInfo( DELETE_STATUSBAR, "Removes the current selection.", 1) ,
			new PropertyInfo( ADD_MENUITEM, "&Add...", 1) ,
			new PropertyInfo( ADD_STATUSBAR, "Adds a new Jpos entry", 1) ,
			new PropertyInfo( MODIFY_MENUITEM, "&Modify", 1) ,
			new PropertyInfo( MODIFY_STATUSBAR, "Modifies the selected Jpos entry", 1) ,
			new PropertyInfo( VIEW_MENUITEM, "View", 1) ,
			new PropertyInfo( TOOLBAR_VIEW_MENUITEM, "View", 1) ,
			new PropertyInfo( VIEW_STATUSBAR, "Contains commands for manipulating the view.", 1) ,
			new PropertyInfo( TOOLBAR_MENUITEM, "&Toolbar", 1) ,
			new PropertyInfo( TOOLBAR_STATUSBAR, "Show/Hide the toolbar.", 1) ,
			new PropertyInfo( STATUSBAR_MENUITEM, "&Status bar", 1) ,
			new PropertyInfo( STATUSBAR_STATUSBAR, "Show/Hide the status bar.", 1) ,
			new PropertyInfo( EXPAND_MENUITEM, "Expand Tree Automatically", 1),
			new PropertyInfo( EXPAND_STATUSBAR, "Expands the tree automatically", 1),  
			new PropertyInfo( TOOLS_MENUITEM, "Tools", 1) ,
			new PropertyInfo( TOOLS_STATUSBAR, "Contains tools commands.", 1) ,
			new PropertyInfo( SERVICE_SETTINGS_MENUITEM, "Service Settings...", 1) ,
			new PropertyInfo( SERVICE_SETTINGS_STATUSBAR, "Modifies Service Settings.", 1) ,
			new PropertyInfo( PREFERENCES_MENUITEM, "Preferences...", 1) ,
			new PropertyInfo( PREFERENCES_STATUSBAR, "Sets preferences.", 1) ,
			new PropertyInfo ( HELP_MENUITEM, "Help", 1) ,
			new PropertyInfo( HELP_STATUSBAR, "Contains help command.", 1) ,
			new PropertyInfo( ABOUT_MENUITEM, "About SetupPOS", 1) ,
			new PropertyInfo( ABOUT_STATUSBAR, "Displays program information.", 1) ,
			new PropertyInfo( NEW_TOOLITEM, "New File", 1),
			new PropertyInfo( OPEN_TOOLITEM, "Open File", 1),
			new PropertyInfo( SAVE_TOOLITEM, "Save File", 1),
			new PropertyInfo( COPY_TOOLITEM, "Copy Entry", 1),
			new PropertyInfo( PASTE_TOOLITEM, "Paste Entry", 1),
			new PropertyInfo( DELETE_TOOLITEM, "Delete Entry", 1),
			new PropertyInfo( ADD_TOOLITEM, "Add Entry", 1),
			new PropertyInfo( MODIFY_TOOLITEM, "Modify Entry", 1),
			new PropertyInfo( SORT_TOOLITEM, "Sort Entries", 1),
			new PropertyInfo( SORT_LDN, "Sort By Logical Device Name", 1),
			new PropertyInfo( SORT_LDN_STATUSBAR, "Sort By Logical Device Name",1),
			new PropertyInfo( SORT_EPSON, "Sort By EPSON Standard", 1),
			new PropertyInfo( SORT_EPSON_STATUSBAR, "Sort By EPSON Standard", 1),
			new PropertyInfo( SORT_CONN, "Sort By Connection Type", 1),
			new PropertyInfo( SORT_CONN_STATUSBAR, "Sort By Connection Type", 1),
			new PropertyInfo( SERVICE_SETTINGS_TOOLITEM, "Service Settings", 1),
			new PropertyInfo( PREFERENCES_TOOLITEM, "Preferences", 1),
			new PropertyInfo( RIGHT_CLICK_COPY, "&Copy Entry", 1),
			new PropertyInfo( RIGHT_CLICK_PASTE, "&Paste Entry", 1),
			new PropertyInfo( RIGHT_CLICK_DELETE, "&Delete Entry", 1),
			new PropertyInfo( RIGHT_CLICK_ADD, "&Add Entry", 1),
			new PropertyInfo( RIGHT_CLICK_MODIFY, "&Modify Entry", 1),
			new PropertyInfo( RIGHT_CLICK_CH, "Check&Health Entry", 1),
			new PropertyInfo( OK, "OK", 1),
			new PropertyInfo( NEXT, "Next", 1),
			new PropertyInfo( PREV, "Prev", 1),
			new PropertyInfo( CANCEL, "Cancel", 1),
			new PropertyInfo( DONE, "Done", 1),
			new PropertyInfo( ADD_JPOS_ENTRY, "Add JposEntry", 1),
			new PropertyInfo( PREFERENCES, "Preferences", 1),
			new PropertyInfo( LOCALE, "Locale", 1),
			new PropertyInfo( ICONS, "Icons", 1),
			new PropertyInfo( SMALL, "Small", 1),
			new PropertyInfo( LARGE, "Large", 1),
			new PropertyInfo( TEXT_IN_TOOLBAR, "Show Toolbar text", 1),
			new PropertyInfo( ASK_USER_CONFIRMATION, "Ask for user confirmation", 1),
			new PropertyInfo( REGISTER_CONFIRMATION_TITLE, "Confirmation", 1 ),
			new PropertyInfo( REGISTER_WITH_JAVAPOS, "Register with JavaPOS", 1 ),
			new PropertyInfo( REGISTER_WITH_JAVAPOS_OPTION_YES, "Yes", 1 ),
			new PropertyInfo( REGISTER_WITH_JAVAPOS_OPTION_NO, "No", 1 ),
			new PropertyInfo( REGISTER_WITH_JAVAPOS_OPTION_ASK, "Ask", 1 ),
			new PropertyInfo( DEVICE_STAT, "Device Statistics", 1),
			new PropertyInfo( DEVICE_STAT_TITLE, "Device Statistics", 1),
			new PropertyInfo( ON, "ON", 1),
			new PropertyInfo( OFF, "OFF", 1),
			new PropertyInfo( COMPATIBILITY, "Compatibility", 1),
			new PropertyInfo( UPOS_SEPCIFICATION, "JavaPos version 1.9", 1),
			new PropertyInfo( INTERFACE_COMPATIBILITY, "Interface compatibility", 1),
			new PropertyInfo( USB_SERIAL_SEPCIFICATION, "USB Serial compatibility", 1),
			new PropertyInfo( TRACING, "Tracing", 1),
			new PropertyInfo( TRACE_MODE, "Tracing mode", 1),
			new PropertyInfo( TRACE_ENABLE, "Enable Tracing", 1),
			new PropertyInfo( USE_SPECIFIC_TRACE_FILE, "Use specific trace file", 1),
			new PropertyInfo( CHANGE_LDN, "Change Logical Name", 1),
			new PropertyInfo ( RESTART,"Please restart SetupPOS to activate the new Locale", 1),
			new PropertyInfo ( NO_FILE, "No File chosen", 1),
			new PropertyInfo ( DO_YOU_WANT_SAVE, "Do you want to save your changes?", 1),
			new PropertyInfo ( SAVED, "Saved.", 1),
			new PropertyInfo ( VALID_LDN, "Logical Name Valid", 1),
			new PropertyInfo ( COPYRIGHT, "Copyright (C) 2005 Example Corp.", 1),
			new PropertyInfo ( ABOUT_SETUPPOS, "About SetupPOS", 1),
			new PropertyInfo ( ABOUT_VERSION, "EPSON SetupPOS for Java Version", 1),
			new PropertyInfo ( SETUPXML_VERSION, "EPSON Configuration Library for SetupPOS Version", 1),
			new PropertyInfo ( SETUPRES_VERSION, "EPSON Resource Library for SetupPOS Version", 1),
			new PropertyInfo ( INVALID_IP_MSG, "Not a valid IP Address.", 1),
			new PropertyInfo ( INVALID_COM_MSG, "Not a valid COM Port.", 1),
			new PropertyInfo ( LDN_EXIST_MSG, "This device name already exists.", 1),
			new PropertyInfo ( LDN_EMPTY_MSG, "Name should not be left blank.", 1),
			new PropertyInfo ( VALID_VALUES_MSG, "Valid values", 1),
			new PropertyInfo ( VALID_MIN_LENGTH_MSG, "Minimum length", 1),
			new PropertyInfo ( VALID_MAX_LENGTH_MSG, "Maximum length", 1),
			new PropertyInfo ( INVALID_TEXT_MSG, "Invalid character '{0}'", 1),
			new PropertyInfo ( NO_LOCALES_MSG, "Can not find any supported locales", 1),
			new PropertyInfo ( UNKNOWN, "Unknown", 1),
			new PropertyInfo ( NOT_USED, "NotUsed", 1),
			new PropertyInfo ( SERVICE_SETTINGS, "Service Settings", 1),
			new PropertyInfo ( TRACE_FILE, "Tracing File", 1),
			new PropertyInfo ( TRACE_MAX_SIZE, "File Max Size (KB)", 1),
			new PropertyInfo ( FILE_HEADER, "File generated by EPSON's SetupPOS ",
							  											 1),
			new PropertyInfo( POSPRINTER, "POSPrinter", 1),
			new PropertyInfo( LINEDISPLAY, "LineDisplay", 1),
			new PropertyInfo( CASHDRAWER, "CashDrawer", 1),
			new PropertyInfo( MICR, "MICR", 1),
			new PropertyInfo( MSR, "MSR", 1),
			new PropertyInfo( KEYLOCK, "Keylock", 1),
			new PropertyInfo( CHECKSCANNER, "CheckScanner", 1),
			new PropertyInfo( ELECTRONICJOURNAL, "ElectronicJournal", 1),
			new PropertyInfo( SCANNER, "Scanner", 1),
			new PropertyInfo( HARD_TOTALS, "HardTotals", 1),
			new PropertyInfo( BUMPBAR, "BumpBar", 1),
			new PropertyInfo( CASH_CHANGER, "CashChanger", 1),
			new PropertyInfo( CAT, "Cat", 1),
			new PropertyInfo( COIN_DISPENSER, "CoinDispenser", 1),
			new PropertyInfo( FISCAL_PRINTER, "FiscalPrinter", 1),
			new PropertyInfo( PINPAD, "PinPad", 1),
			new PropertyInfo( POS_KEYBOARD, "POSKeyboard", 1),
			new PropertyInfo( REMOTE_ORDER_DISPLAY, "RemoteOrderDisplay", 1),
			new PropertyInfo( SCALE, "Scale", 1),
			new PropertyInfo( SIGNATURE_CAPTURE, "SignatureCapture", 1),
			new PropertyInfo( TONE_INDICATOR, "ToneIndicator", 1),
			new PropertyInfo( NOTSUPPORTED, "Not Supported", 1),
			new PropertyInfo( SERIAL, "Serial",
									1),
			new PropertyInfo( PARALLEL, "Parallel",
									1),
			new PropertyInfo( USB, "USB",
									1),
			new PropertyInfo( ETHERNET, "Ethernet",
									1),
			new PropertyInfo( WIRELESS, "Wireless",
									1),
			new PropertyInfo( EPSON, "EPSON",
									1),
			new PropertyInfo( OTHER, "Other",
									1),
			new PropertyInfo( KEYBOARD, "Keyboard",
									1),			
			new PropertyInfo( USB_SEARCH, "Search",
									1),
			new PropertyInfo( USB_DEVICE_NAME, "Device Name",
									1),
			new PropertyInfo( USB_PORT_NAME, "Port Name",
									1),
			new PropertyInfo( USB_SERIAL_NO, "Serial No",
									1),
			new PropertyInfo( WIRED_NETWORK, "WiredNetwork",
									1),
			new PropertyInfo( WIRELESS_NETWORK, "WirelessNetwork",
									1),
			new PropertyInfo( BLUETOOTH, "Bluetooth",
									1),
			new PropertyInfo( PORT, "Port", 1),
			new PropertyInfo( SHUTDOWN_MESSAGE, "Application will be shutdown. See log files for details.", 1),
			new PropertyInfo( CRITICAL_ERROR, "Critical Error.", 1),
			new PropertyInfo(CHOOSE_DEVICE_MESSAGE, "Select a device to view it here.", 1),
			new PropertyInfo(CONFIGURATION_ACCESS_ERROR, "User does not have sufficient access permissions.\n" +
													 "Please execute SetupPOS as user with Administrator rights.", 
												   		1),
			new PropertyInfo(SAVEAS_LOCATION_MESSAGE,"Do you want to update the file location in jpos.properties?", 1),
			new PropertyInfo(SAVEAS_ASK_OPTION_MESSAGE, "Don't ask me again.", 1),
			new PropertyInfo( CHECKHEALTH_SAVE_MESSAGE,"Do you want to save your changes?",1),
			new PropertyInfo( LOGICALPORTNAME_CREATE_ITEM,"create new port", 1),
			new PropertyInfo( EPURASUPDATE_FAILED, EPURASUPDATE_FAILED, 1),
			new PropertyInfo( DO_YOU_WANT_DELETE_EJ_FILES, "If the configuration is changed, the saved ElectronicJournal information for this device will no longer be useable.\n" +
														   "Delete all saved files for this device? Click OK to delete all saved files for this device.", 1)
		};
		// Loads the locale file during construction, so values are present before getInstance
		// hands the instance out.
		refresh();
	}

	/**
	 * get Singleton instance
	 * @return Localization instance
	 */
	public static Localize getInstance() {
		// Every getInstance must be paired with one release. The count only rises here, and
		// release clears the properties and drops the singleton once the count falls back to zero.
		if (m_objSingleton == null)
		{
			m_objSingleton = new Localize();
			m_objSingleton.refresh();
		}
		m_objSingleton.m_iReferenceCount++;
		return m_objSingleton;
	}

	// ----------------------------------------------------------------------------------------------
	// *** public overridden methods ***

	/**
	* reloads values from the first locale file found in the resources.
	* Current changes are discarded.
	*/
	@Override
	public void refresh()
	{
		//
		// first refresh the local properties
		//
		m_objProperties.clear();

		// Index 0 of this sorted list decides which file is loaded, so the choice follows
		// LocaleComparator order, not the order of entries in the jar. getLocaleList takes and
		// releases its own SetupPOSProps reference before this method takes one.
		String[] locales = getLocaleList();
		// The properties were already cleared above, so with no locale file the instance is left
		// with no loaded values.
		if (locales.length == 0)
		{
			Log.warn("No localization files found in Resources");
			// This return happens before SetupPOSProps is taken, so there is nothing to release on
			// this path.
			return;
		}

		SetupPOSProps props = SetupPOSProps.getInstance();
		// Stays null if getJarHelper throws; the finally block checks for that before freeing.
		JarHelper jar = null;
		InputStream in = null;
		try
		{
			//
			// use the first one we find
			//
			String name = LOCALE_FILE_HEADER + locales[0] + LOCALE_FILE_FOOTER;
			// This reads the same property as getLocaleList, so the file opened lives in the jar
			// whose entries were just listed. With locales[0] = "en_US" the entry read is
			// "Locales/JavaPOS_en_US.localize".
			jar = props.getJarHelper("Location.SetupRES");
			in = jar.getEntryInputStream(name);
			// Loads into properties cleared at the start of refresh, so values from an earlier
			// load never linger.
			m_objProperties.load(in);
		}
		catch (SetupPOSException e)
		{
			// Load failures are logged and not rethrown, so refresh never throws and the caller
			// cannot tell a failed load from a successful one.
			Log.warn(e);
		}
		catch (IOException e)
		{
			Log.warn(e);
		}
		finally
		{
			// in stays null if getJarHelper or getEntryInputStream throws, and closing is skipped
			// then.
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					// A close failure is only logged, so the jar and props references below are
					// still given back.
					Log.warn(e);
				}
			}
			// The jar is handed back to props before props itself is released, since the jar was
			// obtained from that instance.
			if (jar != null)
				props.free(jar);
			// Balances SetupPOSProps.getInstance above. Being in finally, it runs on every exit
			// path, including the failures caught above.
			props.release();
		}
	}

	/**
	* @return a sorted array of the locales found in the resources.
	*/
	public static String[] getLocaleList()
	{
		// Holds the locale names before sorting. It stays empty if the jar cannot be opened.
		ArrayList<String> array = new ArrayList<String>();

		SetupPOSProps props = SetupPOSProps.getInstance();
		JarHelper jar = null;
		try
		{
			//
			// collect the locale files of the resource jar, skipping ja_JP
			//
			jar = props.getJarHelper("Location.SetupRES");

			// Walks every entry of the resource jar; the cast below expects each element to be a
			// JarEntry.
			Enumeration<?> entries = jar.entries();
			while (entries.hasMoreElements())
			{
				JarEntry entry = (JarEntry)entries.nextElement();
				String name = entry.getName();
				// An entry counts only if its name starts with LOCALE_FILE_HEADER and ends with
				// LOCALE_FILE_FOOTER. Any name containing "ja_JP" anywhere is left out of the
				// list, so refresh can never pick it.
				if (name.startsWith(LOCALE_FILE_HEADER) &&
					name.endsWith(LOCALE_FILE_FOOTER) &&
					name.indexOf("ja_JP") == -1)
				{
					// Cuts the fixed prefix and suffix off the entry name. For example,
					// "Locales/JavaPOS_de_DE.localize" is 30 characters, the prefix is 16 and the
					// suffix 9, so substring(16, 21) gives "de_DE". An entry named exactly
					// "Locales/JavaPOS_.localize" yields an empty locale string.
					String locale = name.substring(LOCALE_FILE_HEADER.length(), name.length() - LOCALE_FILE_FOOTER.length());
					array.add(locale);
				}
			}
		}
		catch (SetupPOSException e)
		{
			// A jar that cannot be opened is logged as an error and not rethrown. The locales
			// collected so far, possibly none, are still returned, and refresh then takes its
			// empty-list path.
			Log.error(e);
		}
		finally
		{
			// jar is null when getJarHelper threw, so there is nothing to free then.
			if (jar != null)
				props.free(jar);
			// Balances getInstance above on every path, including a failed getJarHelper.
			props.release();
		}

		String[] locales = array.toArray(new String[array.size()]);
		// The first element depends only on LocaleComparator, not on jar entry order. refresh
		// relies on this when it takes index 0.
		Arrays.sort(locales, new LocaleComparator());

		// Never null: the array is empty when nothing matched or the jar could not be read.
		return locales;
	}

	/**
	 * this is a stub method. It is not applicable as nothing is saved
	 */
	@Override
	public void save() {
	}

	public void release()
	{
		// The guard keeps the count from going below zero when release is called more often than
		// getInstance.
		if (m_iReferenceCount > 0)
			m_iReferenceCount--;
		// This block runs whenever the count is zero, including when release is called with the
		// count already at zero. An unbalanced extra release therefore still clears the shared
		// properties and drops the singleton.
		if (m_iReferenceCount == 0)
		{
			try
			{
				// Clearing the properties and resetting the dirty flag come before freeAll, so
				// both take effect even if freeAll throws.
				m_objProperties.clear();
				m_bDirty = false;
				freeAll();
			}
			catch (SetupPOSException e)
			{
				// Only the message is logged; the failure does not stop the singleton from being
				// dropped below.
				Log.warn(e.getMessage());
			}

			// The singleton is dropped even when freeAll throws, so the next getInstance builds
			// and loads a new instance. Callers still holding the old reference keep an object
			// whose properties are cleared.
			m_objSingleton = null;
		}
	}

	// ----------------------------------------------------------------------------------------------
	// *** PRIVATE VARIABLES ***

	/** singlton instance */
	private static Localize m_objSingleton = null;
}
