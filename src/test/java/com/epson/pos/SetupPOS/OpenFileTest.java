/*
 * Checks that File > Open replaces the loaded tree with another file's entries.
 */
package com.epson.pos.SetupPOS;

import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;

/**
 * File > Open shows the entries of the chosen file.
 */
public class OpenFileTest
{
	@Test
	public void openLoadsTheChosenFile() throws Exception
	{
		InstallFolder.resetWithSample();
		// The copy renames the printer entry, so the name shown tells which file the tree holds.
		InstallFolder.write("other.xml", InstallFolder.read("jpos.xml").replace("\"Printer\"", "\"Counter\""));
		Gui.start();
		Gui.click(Gui.menu("File", "Open"));
		Gui.typePath(new File("other.xml").getAbsolutePath());
		Gui.waitFor(() -> Gui.tree().contains("Counter") ? "" : null);
		assertFalse(Gui.tree(), Gui.tree().contains("[Printer]"));
	}
}
