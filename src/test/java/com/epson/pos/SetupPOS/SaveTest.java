package com.epson.pos.SetupPOS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.epson.pos.SetupPOS.entry.AddEntryTest;
import com.epson.pos.SetupPOS.util.PopulatorFileHandler;

import java.io.File;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * File > Save writes jpos.xml and registers the EPSON entries' ports
 * in PCS; the register dialog's Yes names the file in the jpos jar at Exit.
 */
public class SaveTest
{
	@Test
	public void saveWritesTheFileRegistersThePortsAndTheJposJarNamesTheFile() throws Exception
	{
		InstallFolder.resetWithSample();
		Gui.start();
		AddEntryTest.add("LineDisplay");
		File objFile = new File("jpos.xml");
		// The file must go first, because mkdir fails where a file already exists.
		objFile.delete();
		objFile.mkdir();	// a folder in the file's place: a Save cannot write the file and leaves the changes unsaved
		MenuItem objSave = Gui.menu("File", "Save");
		Gui.click(objSave);
		// Save stays enabled as long as changes are unsaved.
		assertTrue(Gui.ui(() -> objSave.isEnabled()));
		objFile.delete();
		Gui.click(objSave);
		Shell objDialog = Gui.shell("Confirmation");
		// Yes asks for the file to be named in the jpos jar, which is checked after exit.
		Gui.click(Gui.find(objDialog, Button.class, b -> "Yes".equals(b.getText())).get(0));

		String strXML = InstallFolder.read("jpos.xml");
		assertTrue(strXML, strXML.contains("logicalName=\"DM-D110\"") && strXML.contains("logicalName=\"Printer\""));
		assertTrue(strXML, strXML.contains("(JCL) version 1.14.2 on"));	// read from the jpos jar's manifest
		// The added EPSON line display gets the logical port ESDPRT001, which PCSConfig.ports must
		// list.
		assertTrue(strXML, strXML.contains("name=\"LogicalPortName\" type=\"String\" value=\"ESDPRT001\""));
		String strPorts = InstallFolder.read("PCSConfig.ports");
		assertTrue(strPorts, strPorts.contains("port ESDPRT001\nN 0 1\n") && strPorts.contains("S 1 /dev/ttyS0"));

		Gui.exit();
		// The jpos jar is written at exit, so it can only be checked after Gui.exit.
		assertEquals(new File("jpos.xml").getAbsolutePath(), PopulatorFileHandler.get());
	}
}
