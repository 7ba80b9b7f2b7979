package com.epson.pos.SetupPOS;

import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
* {@link SetupPOS} handles starting the environment.
*/
public class SetupPOS {
	


	/**
	* Launches the {@link SetupPOS} environment.
	* <p>
	* This method will launch the {@link MainFrame} if
	* we have permission to run.
	* <p>
	* If there is a problem with starting the program,
	* the static method
	* <code>Log.fatal(java.lang.Throwable)</code> is
	* used to store debug information.
	* <p>
	* @param astrArguments Command arguments; not currently used.
	* @see MainFrame
	*/
	public static void main(String[] astrArguments) {
		try {
			Log.start();
			Log.trace("Welcome to SetupPOS");	// signature information
			Log.printJavaProperties();	// java information
			MainFrame objMainFrame = MainFrame.getInstance();
			// Without access permission, an error box is shown and main returns before any window
			// is built. The outer finally still stops the log.
			if (!objMainFrame.getAcesspermission()) {
				Localize objLocalize = Localize.getInstance();	// Localization information
				try {
					Shell objShell = new Shell();
					MessageBox   messageBox = new MessageBox (objShell, SWT.ICON_ERROR);
					messageBox.setText(objLocalize.getString("CriticalError"));
					messageBox.setMessage(objLocalize.getString("ConfigurationFileAccessError"));
					messageBox.open();
					objShell.dispose();
				} catch (SetupPOSException spe) {
					Log.warn(spe);
				} finally {
					objLocalize.release();
				}
				return;
			}
			
			// Delete old properties files in the DeviceInfo directory
			String tempPath = getServiceTemporaryPath();
			// On Linux this gives /var/epson_javapos/pos/DeviceInfo before the lowercase step
			// below.
			tempPath = tempPath + File.separatorChar + "DeviceInfo" ;
						
			String strOSName = System.getProperty("os.name");
			// Any os.name not starting with "win" (case ignored) lowercases the whole path, so
			// Linux looks in /var/epson_javapos/pos/deviceinfo.
			if (!(strOSName.toLowerCase().startsWith ("win"))) {
				tempPath = tempPath.toLowerCase();
			}
			
			File file = new File(tempPath);
			if(file.isDirectory()){
				File[] propertiesList = file.listFiles();
				for(File f : propertiesList){
					if(f.getPath().endsWith(".properties")){
						try{
							// The delete result is ignored and a SecurityException is swallowed,
							// so a file that cannot be removed stays and startup carries on.
							f.delete();
						}catch(SecurityException e){
						}
					}
				}
			}
	
			// Stale .properties files are removed before the main components are created.
			objMainFrame.createComponents();	// create main components...
			objMainFrame.open();	// open the window...
		} catch (StackOverflowError soe) {
			// A stack overflow is only logged: no frame-by-frame trace and no message box.
			Log.fatal(soe);
		} catch (Throwable t) {
			Log.fatal(t);	//log it
			// print the stack to the log file(s)...
			StackTraceElement[] aobjStackTrace = t.getStackTrace();
			// Each stack frame is logged as its own fatal entry.
			for (int i = 0; i < aobjStackTrace.length; i++)
				Log.fatal(aobjStackTrace[i].toString());
			Localize objLocalize = Localize.getInstance();	// Localization information
			try {
				Shell	objShell = new Shell();
				MessageBox   messageBox = new MessageBox(objShell, SWT.ICON_ERROR);
				messageBox.setText(objLocalize.getString("CriticalError"));
				messageBox.setMessage(objLocalize.getString("ShutDown_Message"));
				messageBox.open();
				objShell.dispose();
			} catch (SetupPOSException spe) {
				Log.warn(spe);
			} finally {
				objLocalize.release();
			}
		} finally {
			// Runs after a normal exit, after the permission-denied return and after any caught
			// Throwable.
			Log.trace("SetupPOS session ended.");
			Log.stop();
		}
	} //main

	/***
	 * Obtain Service Temporary Path.
	 * @return strDirectory
	 */
	private static String getServiceTemporaryPath () {
		String strDirectory = "";
		String strOSName = System.getProperty("os.name");

		// Any os.name not starting with "win" takes the /var branch.
		if (strOSName.toLowerCase().startsWith ("win")) {
			// Windows
			strDirectory = System.getProperty("user.home");	// get User home
			// Windows keeps the home path up to and including its last separator, so
			// C:\Users\someone gives C:\Users\All Users\EPSON\pos\tm. With no separator in
			// user.home the result is the relative path All Users\EPSON\pos\tm.
			int iLastIndex = strDirectory.lastIndexOf(File.separatorChar);
			strDirectory = strDirectory.substring(0, iLastIndex+1);
			strDirectory += "All Users";
			strDirectory += File.separatorChar + "EPSON";
			strDirectory += File.separatorChar + "pos";
			strDirectory += File.separatorChar + "tm";
		} else {
			// Linux
			strDirectory = File.separatorChar + "var";
			strDirectory += File.separatorChar + "epson_javapos";
			strDirectory += File.separatorChar + "pos";
		}
		return (strDirectory);
	}

} //SetupPOS
