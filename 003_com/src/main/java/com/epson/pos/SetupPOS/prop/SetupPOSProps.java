package com.epson.pos.SetupPOS.prop;

import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class SetupPOSProps extends PropertyHandler
{
    //- Begin Config Section
    public static final String SMALLICON                    = "Config.SmallIcons";

    /**
     * Name of the String property indicating the Locale to be used for
     * lookup in the Setup Resource Files.
     */
    public static final String LOCALE                       = "Config.Locale";
    public static final String TOOLTEXT                     = "Config.ToolItemText";

    /**
     * Name of the Boolean property that determines if a confirmation
     * dialog will be set up while registering JavaPOS to the operating
     * system.
     */
    public static final String JAVAPOSREGISTERCONFIRMATION  = "Config.JavaPOSRegister.Confirmation";

    /**
     * Name of the Boolean property that determines the Option (JMX support)
     * while registering JavaPOS to the operating system.
     */
    public static final String JAVAPOSREGISTEROPTION        = "Config.JavaPOSRegister.Option";
    //- End Config Section


    //- Begin Location Section
    /**
     * Name of the String property indicating the location of the Setup
     * Resource Files.
     */
    public static final String RESOURCE                     = "Location.SetupRES";

    /**
     * Name of the String property indicating the location of the JavaPOS
     * implementation files.
     */
    public static final String JPOSJAR                      = "Location.Jpos";

    /**
     * SetupXML.jar (XML files referenced for editing in setup).
     */
    public static final String SETUPXML                     = "Location.SetupXML";
    //- End Location Section


    //- Begin Log Section
    /**
     * Name of the String property indicating the name of the file to store
     * Log entries to when the logFile flag is set to true.
     */
    public static final String LOGNAME                      = "Log.FileName";

    /**
     * Name of the Integer property indicating the level of information to be
     * Logged.
     */
    public static final String LOGLEVEL                     = "Log.Level";

    /**
     * Name of the Boolean property indicating whether a Log file should be
     * cerated.
     */
    public static final String LOGPRINTTOFILE               = "Log.PrintToFile";

    /**
     * Name of the Boolean property indicating whether Log entries should be
     * printed to the console.
     */
    public static final String LOGPRINTTOSCREEN             = "Log.PrintToScreen";

    /**
     * Name of the Integer property indicating the maximum size a single
     * Log Entry is allowed to grow to.
     */
    public static final String LOGSIZE                      = "Log.Size";
    //- End Log Section

    //- Begin Position Section
    /**
     * Name of the property indicating the divider position in the main Setup
     * window.
     */
    public static final String POSITIONPANE                 = "Position.Pane";

    /**
     * Name of the property indicating the divider position in the main Setup
     * window.
     */
    public static final String POSITIONTREE                 = "Position.Tree";

    /**
     * Name of the property indicating the horizontal position of the main
     * Setup window.
     */
    public static final String POSITIONX                    = "Position.x";

    /**
     * Name of the property indicating the vertical position of the main
     * Setup window.
     */
    public static final String POSITIONY                    = "Position.y";
    //- End Position Section

    //- Begin Supported Section
    /**
     * Name of the property indicating support status for TM-T81 printer.
     */
    public static final String SUPPORTED_DEV_T81            = "Supported.device.TM-T81";

    /**
     * Name of the property indicating support status for Old printer.
     */
    public static final String SUPPORTED_DEV_TMOLD          = "Supported.device.TM-OLD";

    /**
     * Name of the property indicating support status for Unit Package.
     */
    public static final String UNIT_PACKAGE_DEVICE_LIST     = "UnitPackageDeviceList";

    /**
     * Name of the property indicating support status for TM-LD printer.
     */
    public static final String SUPPORTED_DEV_TMLD           = "TM-LD";
    
    /**
     * Name of the property indicating support status for TM-T20 printer.
     */
    public static final String UNIT_PACKAGE_DEVICE_LIST_TMT20= "TM-T20";

    /**
     * Name of the property indicating support status for TM-T88III printer.
     */
    public static final String SUPPORTED_DEV_T88III         = "Supported.device.TM-T88III";
    //- End Supported Section

    //- Begin Upos Section
    /**
     * Name of Upos specification. 
     */
    public static final String SPEC_c                       = "Upos.Spec_c";
    /**
     * Name of Connectivity is USB or Serial. 
     */
    public static final String USB_SERIAL                   = "Upos.USB_Serial";

    /**
     * Interrupt message option.
     */
    public static final String INTERRUPT_MESSAGE            = "InterruptMessage";
    //- End Upos Section


    //- Begin Size Section
    public static final String DIALOGSIZEY                 = "Size.AddDialog.Y";
    public static final String DIALOGSIZEX                 = "Size.AddDialog.X";

    public static final String SIZEMINY                    = "Size.Height.Min";
    public static final String SIZEY                       = "Size.Height";
    public static final String SIZEMINX                    = "Size.Width.Min";
    public static final String SIZEX                       = "Size.Width";

    //- Begin WindowState Section
    public static final String MAXIMIZED                    = "WindowState.Maximized";
    //- End WindowState Section

    //- Begin View Section
    public static final String AUTOEXPAND                   = "View.AutoExpand";
    
    /**
     * A string indicating which way the devices are categorized.
     * This options are available:<PRE>
     * - Alphabetic
     * - Connection
     * - DevCat</PRE>
     * The value is case-sensitive.
     */
    public static final String OPTION                       = "View.Option";
    public static final String STATUSBAR                    = "View.StatusBar";
    public static final String TOOLBAR                      = "View.ToolBar";
    //- End View Section

    /**
     * Values of the View.Option property.
     */
    public static final String OPTION_DEV = "DevCat";
    public static final String OPTION_ALPHABETIC = "Alphabetic";
    public static final String OPTION_CONNECT = "Connection";
    /**
     * Name of the Integer property indicating whether or not to support to collect statistics.
     */
    public static final String DEVSTATS                     = "SupportStatistics";
    
    //Information in Setup POS properties file
    public static final String TRACE                        = "epson.tracing";
    public static final String TRACEPATH                    = "epson.trace.file";
    public static final String TRACESIZE                    = "epson.trace.max.size";
    public static final String XMLFILE                      = "jpos.config.populatorFile";
    
    /**
     * These are public, mutable defaults, and the constructor may overwrite them on Linux. Read
     * them only after getInstance() has been called at least once. The change sticks after
     * release(), because nothing resets them.
     */
    public static String STRDIALOGSIZEY = "520";
    public static String STRSIZEMINY    = "571";
    public static String STRSIZEY       = "571";
    public static String SHOWTOOLTEXT   = "true";

    public static String STRDIALOGSIZEX = "430";
    public static String STRSIZEMINX    = "685";
    public static String STRSIZEX       = "685";



    /**
     * This is a relative path, resolved the same way by refresh() and save().
     */
    public final static String SETUPPOS_PROPS_LOCATION   = "SetupPOS.properties";

    private static SetupPOSProps m_objSingleton = null;

    /**
     * Constructor. Using the Java standard properties file for persistence.
     * This is a singleton, so access is only via getInstance().
     * @see com.epson.pos.SetupPOS.prop.SetupPOSProps#getInstance
     */
    private SetupPOSProps()
    {
        String osName = System.getProperty("os.name");
        String osVer  = System.getProperty("os.version");

        // Only Linux changes the sizes, and only by substring match on os.version: "2.6.32" (and
        // also "3.2.6") gets a height of 630 and a dialog of 608, any other Linux gets 550/550.
        // Non-Linux systems keep 571 and 520x430.
        if (osName.equals("Linux")){
            if ((osVer.indexOf("2.6")) != -1){
                STRDIALOGSIZEY = "608";
                STRSIZEMINY    = "630";
                STRSIZEY       = "630";
            }else{
                STRDIALOGSIZEY = "550";
                STRSIZEMINY    = "550";
                STRSIZEY       = "550";
            }
            SHOWTOOLTEXT   = "false";
            STRDIALOGSIZEX = "460";
        }

        // The defaults read the STR* and SHOWTOOLTEXT statics here, so the platform block above
        // must run first. Otherwise Linux would get the generic sizes and tool text.
        m_aobjDefaults = new PropertyInfo[] {
            new PropertyInfo(   SMALLICON                   , "true"                                                  , 32),
            new PropertyInfo(   LOCALE                      , Locale.getDefault().toString()                          , 1),
            new PropertyInfo(   TOOLTEXT                    , SHOWTOOLTEXT                                            , 32),
            new PropertyInfo(   JAVAPOSREGISTERCONFIRMATION , "true"                                                  , 32),
            new PropertyInfo(   JAVAPOSREGISTEROPTION       , "true"                                                  , 32),
            new PropertyInfo(   RESOURCE                    , "SetupRES.jar"                                          , 4),
            new PropertyInfo(   JPOSJAR                     , "jpos1141.jar"                                          , 4),
            new PropertyInfo(   SETUPXML                    , "SetupXML.jar"                                          , 4),
            new PropertyInfo(   LOGNAME                     , "SetupPOS.log"                                          , 1),
            new PropertyInfo(   LOGLEVEL                    , "3"                                                     , 16),
            new PropertyInfo(   LOGSIZE                     , "1000"                                                  , 16),
            new PropertyInfo(   LOGPRINTTOFILE              , "false"                                                 , 32),
            new PropertyInfo(   LOGPRINTTOSCREEN            , "false"                                                 , 32),
            new PropertyInfo(   POSITIONPANE                , "700"                                                   , 16),
            new PropertyInfo(   POSITIONTREE                , "300"                                                   , 16),
            new PropertyInfo(   POSITIONX                   , "-1"                                                    , 16),
            new PropertyInfo(   POSITIONY                   , "-1"                                                    , 16),
            new PropertyInfo(   SUPPORTED_DEV_T81           , "-1"                                                    , 1),
            new PropertyInfo(   SUPPORTED_DEV_TMOLD         , "-1"                                                    , 1),
            new PropertyInfo(   UNIT_PACKAGE_DEVICE_LIST    , ""                                                       , 1),
            new PropertyInfo(   SUPPORTED_DEV_T88III        , "-1"                                                    , 1),
            new PropertyInfo(   DIALOGSIZEY                 , STRDIALOGSIZEY                                          , 16),
            new PropertyInfo(   DIALOGSIZEX                 , STRDIALOGSIZEX                                          , 16),
            new PropertyInfo(   SIZEMINY                    , STRSIZEMINY                                             , 16),
            new PropertyInfo(   SIZEY                       , STRSIZEY                                                , 16),
            new PropertyInfo(   SIZEMINX                    , STRSIZEMINX                                             , 16),
            new PropertyInfo(   SIZEX                       , STRSIZEX                                                , 16),
            new PropertyInfo(   MAXIMIZED                   , "false"                                                 , 32),
            new PropertyInfo(   AUTOEXPAND                  , "true"                                                  , 32),
            new PropertyInfo(   OPTION                      , OPTION_DEV                                              , 1),
            new PropertyInfo(   STATUSBAR                   , "true"                                                  , 32),
            new PropertyInfo(   TOOLBAR                     , "true"                                                  , 32),
            new PropertyInfo(   DEVSTATS                    , "1"                                                     , 16),
            new PropertyInfo(   TRACE                       , "false"                                                 , 32),
            new PropertyInfo(   TRACEPATH                   , "trace.log"                                             , 1),
            new PropertyInfo(   TRACESIZE                   , "1000"                                                  , 16),
            new PropertyInfo(   XMLFILE                     , ""                                                      , 1),
            new PropertyInfo(   SPEC_c                      , "false"                                                 , 32),
            new PropertyInfo(   USB_SERIAL                  , "false"                                                 , 32),
            new PropertyInfo(   INTERRUPT_MESSAGE              , "false"                                                 , 32)
        };

        // refresh() does nothing unless the dirty flag is set, so it is raised here to force the
        // first load of the file.
        m_bDirty = true;
        refresh();
    }

    /**
     * Get an instance of SetupPOSProps. The instance is a singleton.
     * All calls must be matched with a call to release() in order to
     * make sure the instance is freed.
     * @return the shared instance
     * @see com.epson.pos.SetupPOS.prop.SetupPOSProps#release
     */
    public static SetupPOSProps getInstance()
    {
        if (m_objSingleton == null)
        {
            m_objSingleton = new SetupPOSProps();
        }
        // The count goes up on every call, including the one that creates the instance. Every
        // getInstance() therefore needs exactly one release().
        m_objSingleton.m_iReferenceCount++;
        return m_objSingleton;
    }

    /**
     * When calling getInstance(), we must also release it if the instance
     * is not used any longer.
     * @see com.epson.pos.SetupPOS.prop.SetupPOSProps#getInstance
     */
    public void release()
    {
        // The guard keeps the count from going below zero. When the count reaches zero, the last
        // holder tears the instance down.
        if (m_iReferenceCount > 0)
        {
            m_iReferenceCount--;
        }
        if (m_iReferenceCount == 0)
        {
            try
            {
                m_objProperties.clear();
                // Clearing the flag before freeAll() means release() never writes anything.
                // Callers who want their changes kept must call save() before the last release().
                m_bDirty = false;
                freeAll();
            }
            catch (SetupPOSException objThrowable)
            {
                Log.warn(objThrowable.getMessage());
            }
            // The singleton is dropped even if freeAll() failed, so the next getInstance() builds
            // a fresh instance and rereads the file.
            m_objSingleton = null;
        }
    }

    /**
     * Read the propertties from file and update the internal data.
     */
    @Override
    public void refresh()
    {
        if (m_bDirty)
        {
            // The old entries are cleared first so that keys deleted from the file do not linger.
            // If the file is missing or unreadable, the table stays empty.
            m_objProperties.clear();
            // The flag is cleared before loading, so a failed load is logged once and not retried
            // on later refresh() calls.
            m_bDirty = false;
            FileInputStream objInputStream = null;
            try
            {
                // This is a relative name, so the file is resolved against the process working
                // directory.
                objInputStream = new FileInputStream(SETUPPOS_PROPS_LOCATION);
                m_objProperties.load(objInputStream);
            }
            catch (IOException ioe)
            {
                Log.error("could not access " + SETUPPOS_PROPS_LOCATION);
            }
            finally
            {
                if (objInputStream != null) {
                    try {
                        objInputStream.close();
                    } catch (IOException ioe) {
                        Log.warn("could not close " + SETUPPOS_PROPS_LOCATION);
                    }
                }
            }
        }
    }

    /**
     * Save the propertties to file.
     */
    @Override
    public void save()
    {
        // Nothing is written unless something has marked the properties dirty.
        if (m_bDirty)
        {
            FileOutputStream objOutputStream = null;
            Localize objRM = Localize.getInstance();
            try
            {
                objOutputStream = new FileOutputStream(SETUPPOS_PROPS_LOCATION);
                m_objProperties.store(objOutputStream,
                                                      objRM.getString("FileHeader") +
                                                      "\n" +
                                                      objRM.getString("Copyright"));
            }
            catch (IOException ioe)
            {
                Log.error("could not access " + SETUPPOS_PROPS_LOCATION);
            }
            catch (SetupPOSException objError)
            {
                Log.error(objError);
            }
            finally
            {
                if (objOutputStream != null) {
                    try {
                        objOutputStream.close();
                    } catch (IOException ioe) {
                        Log.warn("could not close " + SETUPPOS_PROPS_LOCATION);
                    }
                }
                // The Localize reference is released in finally, so its count stays balanced even
                // when opening or writing the file fails.
                objRM.release();
            }
            // The flag is cleared even when the write failed, so a failed save is not repeated by
            // a later save() call.
            m_bDirty = false;
        }
    }
}
