/*
 * Starts the program: it opens the log, gets the MainFrame singleton and checks that MainFrame
 * reports access permission. It then deletes cached .properties files from a DeviceInfo directory
 * chosen per OS, and builds and opens the main window. If access is refused, a localized error box
 * is shown and startup stops. A StackOverflowError is only logged. Any other Throwable is logged
 * frame by frame and shown in a shutdown error box. The outer finally block stops the log on every
 * path, so Log.start comes first and Log.stop comes last.
 */
package com.epson.pos.SetupPOS;

import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * This is the main class.  The purpose is to process initial steps and call the MainFrame.
 */
public class SetupPOS {

    /**
     * constructor.
     */
    public SetupPOS() {
    }

    /**
     * Return the path of DeviceInfo directory.
     * @return The path of DeviceInfo directory
     */
    private static String getServiceTemporaryPath() {

        // The result depends only on the OS name. On Windows the parent of user.home gets "All
        // Users\EPSON\pos\tm" appended, so "C:\Users\me" becomes "C:\Users\All
        // Users\EPSON\pos\tm". Every other OS gets the fixed path "/var/epson_javapos/pos".
        String strReturn = "";
        String strOSName = System.getProperty("os.name").toLowerCase();
        boolean bIsWindows = strOSName.startsWith("win");
        if (bIsWindows) {
            String strAppData = System.getProperty("user.home");
            // Adding 1 to lastIndexOf keeps the trailing separator, so "All Users" becomes a
            // sibling of the home folder. If the home path has no separator, the index -1 becomes
            // 0 and the prefix is empty.
            strAppData = strAppData.substring(0, strAppData.lastIndexOf(File.separatorChar) + 1);
            strAppData += "All Users";
            strAppData += File.separatorChar + "EPSON";
            strAppData += File.separatorChar + "pos";
            strAppData += File.separatorChar + "tm";
            strReturn = strAppData;
        } else {
            String strService = File.separatorChar + "var";
            strService += File.separatorChar + "epson_javapos";
            strService += File.separatorChar + "pos";
            strReturn = strService;
        }
        return strReturn;
    }

    /**
     * This method will launch the MainFrame of the program.
     * @param args Not used.
     */
    public static void main(String[] args) {
    	try {
	        Log.start();
	        Log.trace("Welcome to SetupPOS");
	        Log.printJavaProperties();
	
	        MainFrame objMainFrame = MainFrame.getInstance();
	        // Without access permission no components are created, and the method returns. The
	        // outer finally still stops the log.
	        if (!objMainFrame.getAcesspermission()) {
	            Localize objLocalize = Localize.getInstance();
	            try {
	                Shell objShell = new Shell();
	                MessageBox objBox = new MessageBox(objShell, SWT.ICON_ERROR);
	                objBox.setText(objLocalize.getString("CriticalError"));
	                objBox.setMessage(objLocalize.getString("ConfigurationFileAccessError"));
	                objBox.open();
	                objShell.dispose();
	            } catch (SetupPOSException e) {
	                Log.warn(e);
	            } finally {
	                // The release in finally pairs with getInstance, even when getString throws.
	                objLocalize.release();
	            }
	            return;
	        }
	        String strDeviceInfoPath = getServiceTemporaryPath() + File.separatorChar + "DeviceInfo" ;
	        String strOSName = System.getProperty("os.name").toLowerCase();
	        boolean m_bIsWindows = strOSName.startsWith("win");
	        // Off Windows the whole path is lowercased, so "/var/epson_javapos/pos/DeviceInfo"
	        // becomes "/var/epson_javapos/pos/deviceinfo".
	        if (false == m_bIsWindows) {
	            strDeviceInfoPath = strDeviceInfoPath.toLowerCase();
	        }
	
	        // remove the cached device property files
	        File objDir = new File(strDeviceInfoPath);
	        if (objDir.isDirectory()) {
	            for (File objFile : objDir.listFiles()) {
	                // Only entries whose path ends in ".properties" are deleted. A
	                // SecurityException on one file is swallowed, and the loop moves on to the
	                // next file.
	                if (objFile.getPath().endsWith(".properties")) {
	                    try {
	                        objFile.delete();
	                    } catch (SecurityException e) {
	                    }
	                }
	            }
	        }
	        // Components must be created before open() shows the window.
	        objMainFrame.createComponents();
	        objMainFrame.open();
        } catch (StackOverflowError e) {
        	Log.fatal(e);
		} catch (Throwable e) {
	        Log.fatal(e);
	        // Each stack frame goes to the fatal log as its own entry.
	        StackTraceElement[] objStackTraceElementList = e.getStackTrace();
	        for (int i = 0; i < objStackTraceElementList.length; ++i) {
	            Log.fatal(objStackTraceElementList[i].toString());
	        }
	        Localize objLocalize = Localize.getInstance();
	        try {
	            Shell objShell = new Shell();
	            MessageBox objBox = new MessageBox(objShell, SWT.ICON_ERROR);
	            objBox.setText(objLocalize.getString("CriticalError"));
	            objBox.setMessage(objLocalize.getString("ShutDown_Message"));
	            objBox.open();
	            objShell.dispose();
	        } catch (SetupPOSException ex) {
	            Log.warn(ex);
	        } finally {
	            objLocalize.release();
	        }
		} finally {
	        // This runs on every exit path, including the early return after an access failure.
	        Log.trace("SetupPOS session ended.");
	        Log.stop();
        }
    }
}
