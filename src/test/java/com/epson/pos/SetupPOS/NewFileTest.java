package com.epson.pos.SetupPOS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.epson.pos.SetupPOS.entry.AddEntryTest;

import java.io.File;
import java.util.Properties;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * File > New empties the tree; its first Save asks for a file name (Save As).
 */
public class NewFileTest
{
	@Test
	public void newEmptiesTheTreeAndItsFirstSaveAsksForAName() throws Exception
	{
		InstallFolder.resetWithSample();
		// Removes the file of a former run, so the final read checks this run's save.
		new File("new.xml").delete();
		Gui.start();
		Gui.click(Gui.menu("File", "New"));
		// No keys are sent here: New on the unchanged sample empties the tree at once.
		assertEquals("", Gui.tree());
		String strLDN = AddEntryTest.add("CashDrawer");
		Gui.click(Gui.menu("File", "New"));
		// Gives GTK's message box time to show.
		Thread.sleep(1500);
		Gui.xdotool("mousemove", "300", "300");	// over GTK's message box asking to save the changes
		Gui.xdotool("key", "Tab", "Tab", "Return");	// from Cancel over No to Yes
		Gui.cancelFileDialog();	// of the Save As: the changes stay
		assertTrue(Gui.tree().contains(strLDN));
		Gui.click(Gui.menu("File", "Save"));
		Gui.typePath(new File("new").getAbsolutePath());	// Save As adds .xml
		// The register question; No leaves the jpos jar as it is.
		Shell objDialog = Gui.shell("Confirmation");
		Gui.click(Gui.find(objDialog, Button.class, b -> "No".equals(b.getText())).get(0));

		assertTrue(InstallFolder.read("new.xml").contains("logicalName=\"" + strLDN + "\""));
		Properties objProps = InstallFolder.settings();
		// The saved file, with its full path, becomes the populator file in the settings.
		assertEquals(new File("new.xml").getAbsolutePath(), objProps.getProperty("jpos.config.populatorFile"));
	}
}
