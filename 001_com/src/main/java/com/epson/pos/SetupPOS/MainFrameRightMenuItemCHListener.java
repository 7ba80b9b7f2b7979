/*
 * Runs an external health check for the selected device after making sure the configuration is
 * saved. It builds a Java command line from the launcher setup, swaps the classpath entry that
 * matches the configured location for a temporary jar when one exists, then starts a child process
 * and waits for it to finish. On Linux the command comes from the launch script and runs through
 * /bin/sh; elsewhere it is assembled from the installer properties file and passed straight to
 * Runtime.exec. Any failure is logged and the handler returns.
 */
package com.epson.pos.SetupPOS;

import com.epson.pos.SetupPOS.util.JarHelper;
import com.epson.pos.SetupPOS.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MainFrameRightMenuItemCHListener extends SelectionAdapter
{
	private final MainFrame mainFrame;

	MainFrameRightMenuItemCHListener(MainFrame mainFrame)
	{
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e)
	{
		/* チェックヘルスを開始する */
		try
		{
			Runtime rt = Runtime.getRuntime();
			Properties prop = new Properties();
			String strChangetxt, strCom;
			// Only elements 0 to 2 of this array are used, as the three trailing arguments of the
			// health check command.
			String[] strDevArray = mainFrame.getCheckHealthInformation();
			prop.load(new FileInputStream("SetupPOS.properties"));
			strChangetxt = prop.getProperty("Location.Jpos");
			// Keeps the text from the last "jpos" onward, which is used to spot the matching
			// classpath entry; a missing property or no "jpos" throws and ends in the outer catch.
			strChangetxt = strChangetxt.substring(strChangetxt.lastIndexOf("jpos"));

			if (mainFrame.m_bIsSaved == false)
			{
				/* 保存するかの確認を表示する */
				int intVal = javax.swing.JOptionPane.showConfirmDialog(null, mainFrame.m_objLocalize.getString("CH_Save_Message"), "SetupPOS", javax.swing.JOptionPane.YES_NO_OPTION);
				// Value 0 is the yes answer; any other answer leaves the file unsaved, so the
				// check below does not run.
				switch (intVal)
				{
					/* はいボタン */
					case 0:
						mainFrame.save();
						break;
				}
			}

			if (mainFrame.m_bIsSaved == true)
			{
				StringBuffer strCommand = new StringBuffer();
				StringBuffer sb = new StringBuffer();

				if (System.getProperty("os.name").equals("Linux"))
				{
					String line="";
					boolean bubuntu = false;
					String strcom = "";
					StringBuffer sbPass = null;
					sbPass = new StringBuffer();

					/* 起動スクリプトから実行コマンドを取得する */
					try
					{
						// Scans the whole script: any line mentioning ubuntu sets the flag, and
						// the last line containing LD_LIBRARY_PATH becomes the base command; if
						// the script cannot be read, strcom stays empty.
						FileReader in = new FileReader("SetupPOS");
						BufferedReader br = new BufferedReader(in);
						while ((line = br.readLine()) != null)
						{
							if (line.indexOf("ubuntu")!=-1)
							{
								bubuntu = true;
							}
							if (line.indexOf("LD_LIBRARY_PATH")!=-1)
							{
								strcom = line;
							}
						}

						br.close();
						in.close();

					}
					catch (IOException ex)
					{
						//ファインが見つからない
					}

					String[] strcomAry = strcom.split(":");

					for(int i = 0;i < strcomAry.length;i++)
					{
						if (strcomAry[i].indexOf(strChangetxt)!=-1)
						{
							File parent = null;
							// Collects each jar in the install lib directory whose path lacks the
							// location text; for jars /l/a.jar and /l/b.jar, sbPass becomes
							// :"/l/a.jar":"/l/b.jar.
							parent = new File(System.getenv("EPSON_JPOS_INSTALL")+"/lib/");
							File[]  fileAry = parent.listFiles();
							for(int k = 0;k < fileAry.length;k++)
							{
								if ((fileAry[k].getAbsolutePath().indexOf(".jar")!=-1)&&(fileAry[k].getAbsolutePath().indexOf(strChangetxt)==-1))
								{
									if (sbPass.length() == 0)
									{
										sbPass.append(":\"");
									}
									else
									{
										sbPass.append("\":\"");
									}
									sbPass.append(fileAry[k].getAbsolutePath());
								}
							}
							
							if (JarHelper.getTmpFileName().equals("") == false)
							{
								strcomAry[i] = JarHelper.getTmpFileName();
							}

							// The extra jars are written before the separator and the matching
							// segment itself, with a leading quote on Ubuntu.
							if (bubuntu)
							{
								sb.append("\"");
							}
							sb.append(sbPass.toString());

						}
						if (i!=0)
						{
							sb.append(":");
						}
						sb.append(strcomAry[i]);
					}
					strcom = sb.toString();
					// Turns the launcher's main class into the health check class, so the same JVM
					// and classpath run the check.
					strcom = strcom.replaceAll("com.epson.pos.SetupPOS.SetupPOS","jp.co.calvanor.upos.CheckHealth");

					strCommand.append(strcom);
					strCommand.append(" ");
					// Single quoting keeps each device value, even with spaces or shell
					// characters, as one argument to /bin/sh.
					strCommand.append(quoteShellArgument(strDevArray[0]));
					strCommand.append(" ");
					strCommand.append(quoteShellArgument(strDevArray[1]));
					strCommand.append(" ");
					strCommand.append(quoteShellArgument(strDevArray[2]));

					try
					{
						String[] txt = {"/bin/sh","-c",strCommand.toString()};

						Process process = rt.exec(txt);
						
						int res;
						res = waitForProcess(process);
						Log.trace("CheckHealth result " + String.valueOf(res));
						Log.trace("CheckHealth execute command = " + strCommand.toString());
					}
					catch (InterruptedException e1)
					{
						Log.warn(e1);
					}
				}
				else
				{
					// Builds "vm" -classpath "path" from the installer properties, then splits the
					// classpath on semicolons.
					prop = new Properties();
					prop.load(new FileInputStream("SetupPOS.lax"));

					/* 実行するコマンドの生成を行う */
					sb.append("\"");
					sb.append(prop.getProperty("lax.nl.current.vm"));
					sb.append("\"");

					sb.append(" -classpath ");
					sb.append("\"");
					sb.append(prop.getProperty("lax.class.path"));
					sb.append("\"");

					strCom = sb.toString();

					String[] strcomAry = strCom.split(";");

					for(int i = 0;i < strcomAry.length;i++)
					{
						if ((strcomAry[i].indexOf(strChangetxt)!=-1))
						{
							if (JarHelper.getTmpFileName().equals("") == false)
							{
								strcomAry[i] = JarHelper.getTmpFileName();
							}
						}
						if (i!=0)
						{
							// Rejoining with ";" closes and reopens the quotes, so each classpath
							// entry ends up quoted on its own.
							strCommand.append("\";\"");
						}
						strCommand.append(strcomAry[i]);
					}
					strCommand.append(" jp.co.calvanor.upos.CheckHealth ");
					strCommand.append("\"" + strDevArray[0] + "\"");
					strCommand.append(" ");
					strCommand.append("\"" + strDevArray[1] + "\"");
					strCommand.append(" ");
					strCommand.append("\"" + strDevArray[2] + "\"");

					/* チェックヘルスを呼び出す */
					try
					{
						Process process = rt.exec(strCommand.toString());

						int res;
						res = waitForProcess(process);
						Log.trace("CheckHealth result " + String.valueOf(res));
						Log.trace("CheckHealth execute command = " + strCommand.toString());
					}
					catch (InterruptedException e1)
					{
						Log.warn(e1);
					}
				}
			}
		}
		catch (Exception ex)
		{
			Log.warn(ex);
		}
	}

	/**
	 * Wraps a value in single quotes so that /bin/sh passes it on as one
	 * literal argument
	 * @param strValue the argument value
	 * @return the quoted argument
	 */
	private static String quoteShellArgument(String strValue)
	{
		if (strValue == null)
		{
			strValue = "";
		}
		// Each single quote becomes '\'' (close the quote, add an escaped quote, reopen); O'Neil
		// becomes 'O'\''Neil', and null becomes ''.
		return "'" + strValue.replaceAll("'", "'\\\\''") + "'";
	}

	private static int waitForProcess(Process process) throws IOException, InterruptedException
	{
		// Closing stdin gives the child end-of-file at once instead of leaving it waiting for
		// input.
		process.getOutputStream().close();
		final InputStream err = process.getErrorStream();
		// Stderr is drained on its own thread while stdout is drained here, so neither pipe can
		// fill up and stall the child; the call blocks until the child exits and the join confirms
		// stderr is fully read.
		Thread errThread = new Thread()
		{
			public void run()
			{
				drainStream(err);
			}
		};
		errThread.start();
		drainStream(process.getInputStream());
		int res = process.waitFor();
		errThread.join();
		return res;
	}

	/**
	 * Reads and discards data in 1024-byte chunks until end of stream, ignores read errors and
	 * always closes the stream.
	 */
	private static void drainStream(InputStream is)
	{
		byte[] buf = new byte[1024];
		try
		{
			while (is.read(buf) != -1)
			{
			}
		}
		catch (IOException ex)
		{
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (IOException ex)
			{
			}
		}
	}
}
