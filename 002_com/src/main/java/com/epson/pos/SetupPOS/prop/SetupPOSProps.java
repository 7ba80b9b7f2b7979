/*
 * Keeps the program's own settings as string key/value pairs, with a default table built in the
 * private constructor and stored values loaded from SetupPOS.properties in the working directory.
 * Callers get the shared instance from getInstance and must pair each call with release. When the
 * last holder releases, the loaded values are cleared and the instance is dropped, so the next
 * getInstance builds a new one and reads the file again. refresh loads and save writes only while
 * the m_bDirty flag is set; both clear it afterwards.
 */
package com.epson.pos.SetupPOS.prop;

import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Holds the setting key names, the default table and the load and save logic for
 * SetupPOS.properties.
 */
public class SetupPOSProps extends PropertyHandler
{
	//**********************************************************
	//	SetupPOSProps implemented as a singleton.
	//**********************************************************
	public static final String SMALLICON = "Config.SmallIcons";
	public static final String LOCALE = "Config.Locale";
	public static final String TOOLTEXT = "Config.ToolItemText";
	public static final String JAVAPOSREGISTERCONFIRMATION
											= "Config.JavaPOSRegister.Confirmation";
	public static final String JAVAPOSREGISTEROPTION
											= "Config.JavaPOSRegister.Option";
	public static final String RESOURCE = "Location.SetupRES";
	public static final String JPOSJAR = "Location.Jpos";
	public static final String SETUPXML = "Location.SetupXML";
	public static final String LOGNAME = "Log.FileName";
	public static final String LOGLEVEL = "Log.Level";
	public static final String LOGPRINTTOFILE = "Log.PrintToFile";
	public static final String LOGPRINTTOSCREEN = "Log.PrintToScreen";
	public static final String LOGSIZE = "Log.Size";
	public static final String POSITIONPANE = "Position.Pane";
	public static final String POSITIONTREE = "Position.Tree";
	public static final String POSITIONX = "Position.x";
	public static final String POSITIONY = "Position.y";
	public static final String SUPPORTED_DEV_T81 = "Supported.device.TM-T81";
	public static final String SUPPORTED_DEV_TMOLD
											= "Supported.device.TM-OLD";
	public static final String UNIT_PACKAGE_DEVICE_LIST
											= "UnitPackageDeviceList";
	public static final String SUPPORTED_DEV_TMLD = "TM-LD";
	public static final String UNIT_PACKAGE_DEVICE_LIST_TMT20 = "TM-T20";
	public static final String SUPPORTED_DEV_T88III
											= "Supported.device.TM-T88III";

	public static final String SPEC_c = "Upos.Spec_c";
	public static final String USB_SERIAL = "Upos.USB_Serial";
	public static final String INTERRUPT_MESSAGE = "InterruptMessage";

	// Window and dialog sizes
	public static final String DIALOGSIZEY = "Size.AddDialog.Y";
	public static final String DIALOGSIZEX = "Size.AddDialog.X";
	public static final String SIZEMINY = "Size.Height.Min";
	public static final String SIZEY = "Size.Height";
	public static final String SIZEMINX = "Size.Width.Min";
	public static final String SIZEX = "Size.Width";

	public static final String MAXIMIZED = "WindowState.Maximized";

	// View menu
	public static final String AUTOEXPAND = "View.AutoExpand";
	public static final String OPTION = "View.Option";
	public static final String STATUSBAR = "View.StatusBar";
	public static final String TOOLBAR = "View.ToolBar";

	// Option menu
	public static final String OPTION_DEV = "DevCat";
	public static final String OPTION_ALPHABETIC = "Alphabetic";
	public static final String OPTION_CONNECT = "Connection";

	public static final String DEVSTATS = "SupportStatistics";

	// Tech support tracing
	public static final String TRACE = "epson.tracing";
	public static final String TRACEPATH = "epson.trace.file";
	public static final String TRACESIZE = "epson.trace.max.size";

	public static final String XMLFILE = "jpos.config.populatorFile";

	// Default sizes, adjusted for Linux in the constructor
	public static String STRDIALOGSIZEY = "520";
	public static String STRSIZEMINY = "571";
	public static String STRSIZEY = "571";
	public static String SHOWTOOLTEXT = "true";

	public static String STRDIALOGSIZEX = "430";
	public static String STRSIZEMINX = "685";
	public static String STRSIZEX = "685";

	public static final String SETUPPOS_PROPS_LOCATION = "SetupPOS.properties";

	//*******************************************************************
	// Constructor
	//*******************************************************************
	private SetupPOSProps()
	{
		// The OS name and version decide the window and dialog size defaults below.
		String strOSName = System.getProperty("os.name");
		String strOSVer = System.getProperty("os.version");

		// This branch runs before the default table is built, so the Linux sizes and the false
		// tool-item text are the values copied into it. The statics stay changed for the rest of
		// the run.
		if(strOSName.equals("Linux")){

			// The test matches "2.6" anywhere in the version string. "2.6.32" gives height 630 and
			// dialog height 608, while "3.10" gives 550 for all three heights.
			if(strOSVer.indexOf("2.6") != -1){
				STRDIALOGSIZEY = "608";
				STRSIZEMINY = "630";
				STRSIZEY = "630";
			}else{
				STRDIALOGSIZEY = "550";
				STRSIZEMINY = "550";
				STRSIZEY = "550";
			}
			SHOWTOOLTEXT = "false";

			STRDIALOGSIZEX = "460";

		}

		// Configurable or Defaults
		m_aobjDefaults = new PropertyInfo[]
		{
			// type flags: 1 text, 4 file, 16 numeric, 32 logical
			// Config.SmallIcons
			new PropertyInfo(SMALLICON, "true", 32),

			// Config.Locale
			new PropertyInfo(LOCALE, Locale.getDefault().toString(), 1),

			// Config.ToolItemText
			new PropertyInfo(TOOLTEXT, SetupPOSProps.SHOWTOOLTEXT, 32),

			// Config.JavaPOSRegister.Confirmation
			new PropertyInfo(JAVAPOSREGISTERCONFIRMATION, "true", 32),

			// Config.JavaPOSRegister.Option
			new PropertyInfo(JAVAPOSREGISTEROPTION, "true", 32),

			// Location.SetupRES
			// default setup.res
			new PropertyInfo(RESOURCE, "SetupRES.jar", 4),

			// Location.Jpos
			// Default JavaPOS jar file
			new PropertyInfo(JPOSJAR, "jpos1141.jar", 4),

			// Location.SetupXML
			new PropertyInfo(SETUPXML, "SetupXML.jar", 4),

			// Log.FileName
			new PropertyInfo(LOGNAME, "SetupPOS.log", 1),

			// Log.Level
			new PropertyInfo(LOGLEVEL, "3", 16),

			// Log.Size
			new PropertyInfo(LOGSIZE, "1000", 16),

			// Log.PrintToFile
			new PropertyInfo(LOGPRINTTOFILE, "false", 32),

			// Log.PrintToScreen
			new PropertyInfo(LOGPRINTTOSCREEN, "false", 32),

			// Position.Pane
			// Property pane size
			new PropertyInfo(POSITIONPANE, "700", 16),

			// Position.Tree
			// Tree pane size
			new PropertyInfo(POSITIONTREE, "300", 16),

			// Position.x
			new PropertyInfo(POSITIONX, "-1", 16),

			// Position.y
			new PropertyInfo(POSITIONY, "-1", 16),

			new PropertyInfo(SUPPORTED_DEV_T81, "-1", 1),

			new PropertyInfo(SUPPORTED_DEV_TMOLD, "-1", 1),
			new PropertyInfo(UNIT_PACKAGE_DEVICE_LIST, "", 1),

			new PropertyInfo(SUPPORTED_DEV_T88III, "-1", 1),

			// Size.AddDialog.Y
			new PropertyInfo(DIALOGSIZEY, SetupPOSProps.STRDIALOGSIZEY, 16),

			// Size.AddDialog.X
			new PropertyInfo(DIALOGSIZEX, SetupPOSProps.STRDIALOGSIZEX, 16),

			// Size.Height.Min
			new PropertyInfo(SIZEMINY, SetupPOSProps.STRSIZEMINY, 16),

			// Size.Height
			new PropertyInfo(SIZEY, SetupPOSProps.STRSIZEY, 16),
			// Size.Width.Min
			new PropertyInfo(SIZEMINX, SetupPOSProps.STRSIZEMINX, 16),

			// Size.Width
			new PropertyInfo(SIZEX, SetupPOSProps.STRSIZEX, 16),

			// WindowState.Maximized
			new PropertyInfo(MAXIMIZED, "false", 32),

			// Option Menu preferences

			// AutoExpand
			new PropertyInfo(AUTOEXPAND, "true", 32),

			// Option
			new PropertyInfo(OPTION, OPTION_DEV, 1),

			// StatusBar
			new PropertyInfo(STATUSBAR, "true", 32),

			// ToolBar
			new PropertyInfo(TOOLBAR, "true", 32),

			// Device statistics
			new PropertyInfo(DEVSTATS, "1", 16),

			// Tech support tracing
			new PropertyInfo(TRACE, "false", 32),
			new PropertyInfo(TRACEPATH, "trace.log", 1),
			new PropertyInfo(TRACESIZE, "1000", 16),

			// jpos.config.populatorFile
			new PropertyInfo(XMLFILE, "", 1),

			new PropertyInfo(SPEC_c, "false", 32),

			new PropertyInfo(USB_SERIAL, "false", 32),

			new PropertyInfo(INTERRUPT_MESSAGE, "false", 32)

		};

		// Setting the flag here makes the refresh call below actually read the file, since refresh
		// does nothing when the flag is clear.
		m_bDirty = true;
		refresh();
	}

	//**********************************************************
	//	begin SetupPOSProps
	//**********************************************************
	private static SetupPOSProps m_objSingleton = null;

	/**
	 * Builds the instance on first use, which loads the file, and counts one more holder on every
	 * call.
	 */
	public static SetupPOSProps getInstance()
	{
		if (m_objSingleton == null)
		{
			m_objSingleton = new SetupPOSProps();
		}

		m_objSingleton.m_iReferenceCount++;

		return m_objSingleton;
	}

	//**********************************************************
	//	generic object methods
	//**********************************************************
	public void release()
	{
		// The guard keeps the count from going below zero when release is called more often than
		// getInstance.
		if (m_iReferenceCount > 0)
		{
			m_iReferenceCount--;
		}

		// With two getInstance calls, only the second release reaches this teardown. A release
		// made while the count is already zero also lands here.
		if (m_iReferenceCount == 0)
		{
			try
			{
				m_objProperties.clear();

				m_bDirty = false;

				freeAll();
			}
			catch (SetupPOSException spe)
			{
				Log.warn(spe.getMessage());
			}

			// The instance is dropped even if freeAll failed, so the next getInstance starts
			// afresh.
			m_objSingleton = null;
		}
	}

	//**********************************************************
	//	generic property methods
	//**********************************************************
	public void refresh()
	{
		if (m_bDirty)
		{
			// Old values are cleared before the load. If the file is missing or unreadable, the
			// map stays empty instead of keeping stale entries.
			m_objProperties.clear();

			// The flag is cleared before the load is tried, so a failed load is not retried by
			// later refresh calls until something sets the flag again.
			m_bDirty = false;

			FileInputStream objInputStream = null;

			try
			{
				// The relative name resolves against the process working directory, not the
				// program's install location.
				objInputStream =
								new FileInputStream(SETUPPOS_PROPS_LOCATION);
				m_objProperties.load(objInputStream);
			}
			catch (IOException ioe)
			{
				Log.error("could not access " + SETUPPOS_PROPS_LOCATION);
			}
			finally
			{
				if (objInputStream != null)
				{
					try
					{
						objInputStream.close();
					}
					catch (IOException ioe1)
					{
						Log.warn("could not close " + SETUPPOS_PROPS_LOCATION);
					}
				}
			}
		}
	}

	//**********************************************************
	//	generic property methods
	//**********************************************************
	public void save()
	{
		// Nothing is written unless the flag is set, so an unchanged instance leaves the file
		// untouched.
		if (m_bDirty)
		{
			FileOutputStream objOutputStream = null;
			// The localizer is taken before the try block and released in the finally block, so
			// each path through save pairs its getInstance with a release.
			Localize objLocalize = Localize.getInstance();

			try
			{
				objOutputStream =
								new FileOutputStream(SETUPPOS_PROPS_LOCATION);
				// Properties.store turns both header lines into # comment lines, including the one
				// after the embedded newline, and adds a timestamp comment ahead of the entries.
				m_objProperties.store(objOutputStream,
					objLocalize.getString("FileHeader")
					+ "\n"
					+ objLocalize.getString("Copyright")
				);
			}
			catch (IOException ioe)
			{
				Log.error("could not access " + SETUPPOS_PROPS_LOCATION);
			}
			catch (SetupPOSException spe)
			{
				Log.error(spe);
			}
			finally
			{
				if (objOutputStream != null)
				{
					try
					{
						objOutputStream.close();
					}
					catch (IOException ioe1)
					{
						Log.warn("could not close " + SETUPPOS_PROPS_LOCATION);
					}
				}

				objLocalize.release();
			}

			// The flag is cleared even when the write failed, so a failed save is not repeated on
			// the next call.
			m_bDirty = false;
		}
	}
}
