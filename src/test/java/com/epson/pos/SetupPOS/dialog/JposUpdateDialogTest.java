package com.epson.pos.SetupPOS.dialog;

import static org.junit.Assert.assertEquals;

import com.epson.pos.SetupPOS.InstallFolder;
import com.epson.pos.SetupPOS.entry.JposEntryManager;
import com.epson.pos.SetupPOS.prop.SetupPOSProps;
import com.epson.pos.SetupPOS.util.PopulatorFileHandler;

import java.io.File;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The register-with-JavaPOS policy of Preferences: with "No" a saved file is not
 * named in the jpos jar, with "Yes" it is, without asking ("Ask" is SaveTest's);
 * the program then goes on reading files with the JavaPOS classes of that jar.
 */
public class JposUpdateDialogTest
{
	@Test
	public void theRegisterOptionDecidesWhetherTheJposJarNamesTheSavedFile() throws Exception
	{
		InstallFolder.resetWithSample();
		JposEntryManager.loadJposEntries(new File("jpos.xml").getAbsolutePath());	// as at start
		// Runs without Gui: creating the Display makes the test thread the user interface thread.
		Shell objShell = new Shell(new Display());
		SetupPOSProps objProps = SetupPOSProps.getInstance();
		// With no question shown, the Option setting alone decides.
		objProps.setBoolean("Config.JavaPOSRegister.Confirmation", false);

		objProps.setBoolean("Config.JavaPOSRegister.Option", false);	// No
		// Another file name in each step tells which save reached the jar.
		objProps.setString("jpos.config.populatorFile", "/tmp/first.xml");
		JposUpdateDialog objDialog = new JposUpdateDialog(objShell);
		objDialog.show();
		objDialog.save();
		// With No, the jar keeps the file it named before.
		assertEquals("jpos.xml", PopulatorFileHandler.get());

		objProps.setBoolean("Config.JavaPOSRegister.Option", true);	// Yes
		objProps.setString("jpos.config.populatorFile", "/tmp/second.xml");
		objDialog = new JposUpdateDialog(objShell);
		objDialog.show();
		objDialog.save();
		assertEquals("/tmp/second.xml", PopulatorFileHandler.get());
		JposEntryManager.loadJposEntries(new File("jpos.xml").getAbsolutePath());	// the program reads its jpos jar on
		// The product name comes from the sample jpos.xml, read through the jar's classes.
		assertEquals("TM-T88V", JposEntryManager.getJposEntry("Printer").getPropertyValue("productName"));
	}
}
