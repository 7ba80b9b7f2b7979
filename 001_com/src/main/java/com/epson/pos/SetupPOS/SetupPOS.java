/*
 * Starts the application by opening the log and fetching the main frame; if the frame reports no
 * access permission, it shows a localized error box and returns, otherwise it builds and opens the
 * frame. Throwables are logged, and any other than a stack overflow also bring up a shutdown
 * message.
 */
package com.epson.pos.SetupPOS;

import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class SetupPOS
{
	public static void main(String[] astrArguments)
	{
		try
		{
			Log.start();

			Log.trace("Welcome to SetupPOS");

			Log.printJavaProperties();

			MainFrame objMainFrame = MainFrame.getInstance();

			// Without access the frame is never built, and both returns below still pass through
			// the outer finally, so the session-end trace and Log.stop run.
			if (objMainFrame.getAcesspermission() == false)
			{
				Localize objLocalize = Localize.getInstance();

				try
				{
					Shell objShell = new Shell();
					MessageBox messageBox1 = new MessageBox(objShell, SWT.ICON_ERROR);

					messageBox1.setText(objLocalize.getString("CriticalError"));
					messageBox1.setMessage(objLocalize.getString("ConfigurationFileAccessError"));
					messageBox1.open();

					objShell.dispose();

				}
				catch(SetupPOSException spe)
				{
					Log.warn(spe);

					return;
				}
				finally
				{
					// Releases the Localize instance whether or not a SetupPOSException was raised
					// while showing the box.
					objLocalize.release();
				}

				return;
			}

			objMainFrame.createComponents();
			objMainFrame.open();
		}
		catch(StackOverflowError soe)
		{
			// A stack overflow is only logged, with no stack frames and no message box.
			Log.fatal(soe);
		}
		catch(Throwable t)
		{
			Log.fatal(t);

			// Each stack frame is logged as its own fatal line after the throwable itself.
			StackTraceElement[] aobjStackTrace = t.getStackTrace();
			for (int i = 0; i < aobjStackTrace.length; i++)
			{
				Log.fatal(aobjStackTrace[i].toString());
			}

			Localize objLocalize = Localize.getInstance();

			try
			{
				Shell objShell = new Shell();
				MessageBox messageBox = new MessageBox(objShell, SWT.ICON_ERROR);

				messageBox.setText(objLocalize.getString("CriticalError"));
				messageBox.setMessage(objLocalize.getString("ShutDown_Message"));
				messageBox.open();

				objShell.dispose();

			}
			catch(SetupPOSException spe)
			{
				Log.warn(spe);
			}
			finally
			{
				objLocalize.release();
			}
		}
		finally
		{
			Log.trace("SetupPOS session ended.");
			Log.stop();
		}
	}
}
