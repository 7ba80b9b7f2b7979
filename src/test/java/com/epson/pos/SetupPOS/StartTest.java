package com.epson.pos.SetupPOS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Properties;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The start script's main class opens the window and loads the jpos.xml
 * named in SetupPOS.properties; Exit (window close) ends cleanly and keeps the geometry.
 */
public class StartTest
{
	@Test
	public void startLoadsTheConfigurationAndExitKeepsTheGeometry() throws Exception
	{
		InstallFolder.resetWithSample();
		Shell objShell = Gui.start();
		// The texts are compared as the widgets give them, which holds for the shipped settings'
		// locale.
		String[] astrMenus = Gui.ui(() -> Arrays.stream(objShell.getMenuBar().getItems()).map(i -> i.getText()).toArray(String[]::new));
		assertEquals(Arrays.asList("File", "Edit", "View", "Tools", "Help"), Arrays.asList(astrMenus));
		String strTree = Gui.tree();
		assertTrue(strTree, strTree.contains("POSPrinter[Printer]") && strTree.contains("CashDrawer[Drawer]"));

		// Set on the user interface thread; the exit that follows writes Size.Width.
		Gui.ui(() -> { objShell.setSize(900, 700); return null; });
		Gui.exit();
		// exit stops waiting after 20 seconds either way; this checks that the program really
		// ended.
		assertTrue(Gui.ended());
		Properties objProps = InstallFolder.settings();
		assertEquals("900", objProps.getProperty("Size.Width"));
	}
}
