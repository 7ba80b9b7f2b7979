/*
 * One started program serves three tests, which open the Tools and Help dialogs by menu position
 * rather than by text, because the Preferences test switches the locale to German. Dialog titles
 * come from Localize, so they match whichever language is current. Each test fills widgets that it
 * finds by class and widget-tree order, presses OK, then checks the entries, the widgets and the
 * saved SetupPOS.properties.
 */
package com.epson.pos.SetupPOS.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.epson.pos.SetupPOS.Gui;
import com.epson.pos.SetupPOS.InstallFolder;
import com.epson.pos.SetupPOS.entry.AddEntryTest;
import com.epson.pos.SetupPOS.entry.JposEntryManager;

import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * In one session: Service Settings, Preferences and About.
 */
public class ToolsTest
{
	/**
	 * Runs once, so the tests share the window and the settings earlier tests saved.
	 */
	@BeforeClass
	public static void start() throws Exception
	{
		InstallFolder.resetWithSample();
		Gui.start();
	}

	@Test
	public void serviceSettingsAreWrittenToTheEpsonEntriesAndTheSettings() throws Exception
	{
		Gui.click(Gui.menuAt(3, 0));	// Tools > Service Settings, whatever the locale
		Shell objDialog = Gui.shell(Gui.ui(() -> com.epson.pos.SetupPOS.prop.Localize.getInstance().getString("ServiceSettings")));
		// The first check box and the first two texts are taken by their order in the widget tree.
		List<Button> listChecks = Gui.find(objDialog, Button.class, b -> (b.getStyle() & SWT.CHECK) != 0);
		// setSelection alone sends no event, so the listener is notified by hand to apply the
		// tick.
		Gui.ui(() -> { listChecks.get(0).setSelection(true); listChecks.get(0).notifyListeners(SWT.Selection, null); return null; });
		List<Text> listTexts = Gui.find(objDialog, Text.class, t -> true);
		Gui.ui(() -> { listTexts.get(0).setText("/tmp/pos-trace.log"); listTexts.get(1).setText("2000"); return null; });
		Combo objStatistics = Gui.find(objDialog, Combo.class, c -> true).get(0);
		// OFF is stored in the entry as SupportStatistics "0", as checked below.
		AddEntryTest.choose(objStatistics, "OFF");
		Gui.click(Gui.find(objDialog, Button.class, b -> "OK".equals(b.getText())).get(0));

		// Printer is the sample's EPSON entry, so the service settings are written there.
		assertEquals("true", JposEntryManager.getJposEntry("Printer").getPropertyValue("epson.tracing"));
		assertEquals("/tmp/pos-trace.log", JposEntryManager.getJposEntry("Printer").getPropertyValue("epson.trace.file"));
		assertEquals("0", JposEntryManager.getJposEntry("Printer").getPropertyValue("SupportStatistics"));
		Properties objProps = InstallFolder.settings();
		// Tracing and its maximum size are also kept in SetupPOS.properties.
		assertEquals("true", objProps.getProperty("epson.tracing"));
		assertEquals("2000", objProps.getProperty("epson.trace.max.size"));
	}

	@Test
	public void preferencesChangeTheLocaleIconsAndRegisterOption() throws Exception
	{
		Gui.click(Gui.menuAt(3, 1));	// Tools > Preferences
		Shell objDialog = Gui.shell(Gui.ui(() -> com.epson.pos.SetupPOS.prop.Localize.getInstance().getString("Preferences")));
		// Each combo is found by an option it holds, not by its position.
		AddEntryTest.choose(Gui.find(objDialog, Combo.class, c -> c.indexOf("German (Germany)") >= 0).get(0), "German (Germany)");
		AddEntryTest.choose(Gui.find(objDialog, Combo.class, c -> c.indexOf("Large") >= 0).get(0), "Large");
		Button objNo = Gui.find(objDialog, Button.class, b -> "No".equals(b.getText())).get(0);
		// Choosing No is saved with both the register option and its confirmation set to false.
		Gui.ui(() -> { objNo.setSelection(true); objNo.notifyListeners(SWT.Selection, null); return null; });
		Gui.click(Gui.find(objDialog, Button.class, b -> "OK".equals(b.getText())).get(0));

		// After OK the menu texts are German, so the File menu is found as Datei.
		assertEquals("Datei", Gui.ui(() -> Gui.menu("Datei").getText()));
		ToolBar objToolBar = Gui.find(com.epson.pos.SetupPOS.MainFrame.getInstance().getWindow(), ToolBar.class, t -> true).get(0);
		// Large icons are 32 pixels wide; the settings record this as Config.SmallIcons false.
		assertEquals(32, (int) Gui.ui(() -> objToolBar.getItem(0).getImage().getBounds().width));
		Properties objProps = InstallFolder.settings();
		assertEquals("de_DE", objProps.getProperty("Config.Locale"));
		assertEquals("false", objProps.getProperty("Config.SmallIcons"));
		assertEquals("false", objProps.getProperty("Config.JavaPOSRegister.Option"));
		assertEquals("false", objProps.getProperty("Config.JavaPOSRegister.Confirmation"));
	}

	@Test
	public void aboutShowsTheVersionsOfTheThreeJars() throws Exception
	{
		Gui.click(Gui.menuAt(4, 0));	// Help > About
		Shell objDialog = Gui.shell(Gui.ui(() -> com.epson.pos.SetupPOS.prop.Localize.getInstance().getString("AboutSetupPOS")));
		// Version labels end in " 1.0", and exactly three are expected, one for each jar.
		List<Label> listVersions = Gui.find(objDialog, Label.class, l -> l.getText().endsWith(" 1.0"));
		assertEquals(3, listVersions.size());
		Gui.click(Gui.find(objDialog, Button.class, b -> "OK".equals(b.getText())).get(0));
		// OK closes the dialog and leaves its shell disposed.
		assertTrue(Gui.ui(() -> objDialog.isDisposed()));
	}
}
