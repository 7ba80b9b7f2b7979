package jp.co.calvanor.upos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.epson.pos.SetupPOS.Gui;
import com.epson.pos.SetupPOS.InstallFolder;
import com.epson.pos.SetupPOS.MainFrame;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.MenuItem;
import org.junit.Test;

/**
 * CheckHealth run by hand and from the window's right-click menu,
 * against the device service stand-in of lib/jposstub.jar. The sample entry
 * "Printer" is put on Ethernet at a port of this machine that the test listens
 * on, so that a connection there shows that the service's check ran.
 */
public class CheckHealthTest
{
	@Test
	public void checkHealthOfASavedEntryRunsTheServiceCheck() throws Exception
	{
		try (ServerSocket objPrinter = listeningPrinter()) {
			Process objProcess = checkHealth("POSPrinter", "Printer", "en_US");
			// accept waits until the service's check connects, and throws after the 30 second
			// timeout if it never does.
			try (Socket objConnection = objPrinter.accept()) {
				assertTrue(objProcess.waitFor(30, TimeUnit.SECONDS));
			}
			assertEquals(0, objProcess.exitValue());
		}
	}

	@Test
	public void anUnknownNameAWrongArgumentCountOrAMissingDeviceShowsItsError() throws Exception
	{
		InstallFolder.resetWithSample();
		// An unknown logical name shows "Open Error" and exits with 1; a call without the locale
		// argument shows "CheckHealth" and also exits with 1.
		assertEquals(1, dismiss(checkHealth("POSPrinter", "Nobody", "en_US"), "Open Error"));
		assertEquals(1, dismiss(checkHealth("POSPrinter", "Printer"), "CheckHealth"));
		File objMissing = new File("missing-tty");
		// The serial port points to a path that does not exist; the error dialog still ends with
		// exit code 0, and the check must not create the file.
		InstallFolder.write("jpos.xml", InstallFolder.read("jpos.xml").replace("/dev/ttyS0", objMissing.getAbsolutePath()));
		assertEquals(0, dismiss(checkHealth("POSPrinter", "Printer", "en_US"), "Error"));
		assertFalse(objMissing.exists());
	}

	@Test
	public void theRightClickMenuRunsTheCommandBuiltFromTheStartScript() throws Exception
	{
		try (ServerSocket objPrinter = listeningPrinter()) {
			// Logging to file at level 8 makes the check's result appear in SetupPOS.log.
			InstallFolder.write("SetupPOS.properties", InstallFolder.read("SetupPOS.properties") + "Log.PrintToFile=true\nLog.Level=8\n");
			InstallFolder.write("jpos.xml", InstallFolder.read("jpos.xml").replace("\"Printer\"", "\"Front Printer\""));	// one argument of the command
			// An old log would satisfy the wait below too early.
			new File("SetupPOS.log").delete();
			Gui.start();
			Gui.selectNode("Front Printer");
			// The pop-up menu item is reached only through its private field.
			Field objField = MainFrame.class.getDeclaredField("m_objRightMenuItemCH");	// the pop-up menu's item
			objField.setAccessible(true);
			MenuItem objCheckHealth = (MenuItem) objField.get(MainFrame.getInstance());
			assertTrue(Gui.ui(() -> objCheckHealth.isEnabled() && objCheckHealth.getText().equals("Check&Health Entry")));
			Gui.click(objCheckHealth);
			// The service's connection shows that the check ran.
			objPrinter.accept().close();
			Gui.waitFor(() -> new File("SetupPOS.log").exists() && InstallFolder.read("SetupPOS.log").contains("CheckHealth result") ? "" : null);
			assertTrue(InstallFolder.read("SetupPOS.log").contains("CheckHealth result 0"));
		}
	}

	/** Puts the sample entry "Printer" on Ethernet at a listening port of this machine. */
	private static ServerSocket listeningPrinter() throws Exception
	{
		InstallFolder.resetWithSample();
		// Port 0 has the system pick a free port.
		ServerSocket objPrinter = new ServerSocket(0);
		InstallFolder.write("jpos.xml", InstallFolder.read("jpos.xml")
			.replace("value=\"Serial\"", "value=\"Ethernet\"").replace("/dev/ttyS0", "127.0.0.1")
			.replace("<prop name=\"BaudRate\"", "<prop name=\"TcpPort\" type=\"String\" value=\"" + objPrinter.getLocalPort() + "\"/><prop name=\"BaudRate\""));
		objPrinter.setSoTimeout(30000);
		return objPrinter;
	}

	/** Starts CheckHealth as a program in the install folder, with the start script's jars. */
	private static Process checkHealth(String... astrArguments) throws Exception
	{
		// The class path uses ':' and only works on Unix-like systems; the jars are found relative
		// to the working directory.
		List<String> listCommand = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", "SetupPOS.jar:lib/jposstub.jar:jpos1141.jar:xercesImpl.jar", CheckHealth.class.getName()));
		listCommand.addAll(Arrays.asList(astrArguments));
		return new ProcessBuilder(listCommand).inheritIO().start();
	}

	/** Waits for CheckHealth's error dialog, clicks its OK button and returns the exit code. */
	private static int dismiss(Process objProcess, String strTitle) throws Exception
	{
		String strWindow = Gui.waitFor(() -> {
			// The title is matched exactly, and the first of several matching windows is taken.
			String strFound = Gui.xdotool("search", "--name", "^" + strTitle + "$").trim();
			return strFound.isEmpty() ? null : strFound.split("\n")[0];
		});
		// The dialog is given time to settle before its size is read.
		Thread.sleep(500);
		String[] astrGeometry = Gui.xdotool("getwindowgeometry", "--shell", strWindow).split("\n");
		int iX = value(astrGeometry, "X") + value(astrGeometry, "WIDTH") / 2;
		// The click falls at the horizontal middle, 25 pixels above the bottom edge; X=100,
		// WIDTH=300, Y=200, HEIGHT=150 gives 250, 325.
		int iY = value(astrGeometry, "Y") + value(astrGeometry, "HEIGHT") - 25;
		Gui.xdotool("mousemove", Integer.toString(iX), Integer.toString(iY), "click", "1");
		assertTrue(objProcess.waitFor(30, TimeUnit.SECONDS));
		return objProcess.exitValue();
	}

	private static int value(String[] astrLines, String strKey)
	{
		// getAsInt throws when xdotool prints no line for the key.
		return Arrays.stream(astrLines).filter(l -> l.startsWith(strKey + "=")).mapToInt(l -> Integer.parseInt(l.substring(strKey.length() + 1))).findFirst().getAsInt();
	}
}
