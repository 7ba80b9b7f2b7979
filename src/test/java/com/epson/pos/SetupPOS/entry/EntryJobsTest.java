/*
 * Exercises the main window's editing jobs in one GUI session, started once on the sample install
 * folder. Each test acts through menu items from Gui.menu and then checks JposEntryManager and the
 * tree text from Gui.tree. Entries beyond the sample are made with AddEntryTest.add, so renames
 * and deletes never touch what other tests use. The test of the electronic journal deletion fires
 * the menu asynchronously, then finds and presses a Swing dialog's button from the test thread.
 */
package com.epson.pos.SetupPOS.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.epson.pos.SetupPOS.Gui;
import com.epson.pos.SetupPOS.InstallFolder;
import com.epson.pos.SetupPOS.MainFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * In one session of the program: view, modify, copy,
 * paste and delete entries; each test works on entries of its own. The session
 * ends with the test JVM, its changes unsaved.
 */
public class EntryJobsTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		InstallFolder.resetWithSample();
		Gui.start();
	}

	@Test
	public void viewShowsTheEntrysPagesWithItsValues() throws Exception
	{
		Gui.selectNode("Printer");
		// The edit pane's first TabFolder holds the selected entry's pages.
		TabFolder objTabs = Gui.find(MainFrame.getInstance().getEditComposite(), TabFolder.class, t -> true).get(0);
		assertEquals(Arrays.asList("Common", "Port", "Device Details"),
			Gui.ui(() -> Arrays.stream(objTabs.getItems()).map(i -> i.getText()).collect(java.util.stream.Collectors.toList())));
		// The port name must show in exactly one field on a visible panel, so a hidden panel's
		// copy doesn't count.
		assertEquals(1, Gui.find(objTabs, Text.class, t -> t.getParent().getVisible() && "/dev/ttyS0".equals(t.getText())).size());
		assertEquals(Gui.ui(() -> objTabs.getClientArea()), Gui.ui(() -> objTabs.getItem(0).getControl().getBounds()));	// the first page fills the folder
		assertEquals(1, Gui.find(objTabs, Combo.class, c -> "9600".equals(c.getText())).size());
		assertFalse(JposEntryManager.getJposEntry("Printer").hasPropertyWithName("PortNameType"));	// the hidden USB panel sets nothing
	}

	@Test
	public void modifyChangesTheEntryAndRefilesTheTree() throws Exception
	{
		// A fresh drawer is made, so renaming it leaves the sample's entries alone.
		String strLDN = AddEntryTest.add("CashDrawer");
		Gui.selectNode(strLDN);
		Gui.click(Gui.menu("Edit", "Modify"));
		Text objLDN = Gui.find(MainFrame.getInstance().getEditComposite(), Text.class, t -> strLDN.equals(t.getText())).get(0);
		// Modify makes the logical name field editable.
		assertTrue(Gui.ui(() -> objLDN.isEnabled()));
		// Setting the text alone renames the entry, which is then looked up as "Till".
		Gui.ui(() -> { objLDN.setText("Till"); return null; });
		Combo objBaud = Gui.find(MainFrame.getInstance().getEditComposite(), Combo.class, c -> "9600".equals(c.getText())).get(0);
		AddEntryTest.choose(objBaud, "19200");

		assertEquals("19200", JposEntryManager.getJposEntry("Till").getPropertyValue("BaudRate"));
		// The tree shows an entry as its category followed by its name in brackets.
		assertTrue(Gui.tree(), Gui.tree().contains("CashDrawer[Till]"));
		// The edit leaves unsaved changes, so Save becomes enabled.
		assertTrue(Gui.ui(() -> Gui.menu("File", "Save").isEnabled()));
	}

	@Test
	public void pasteOffersAFreeNameAndRefusesATakenOne() throws Exception
	{
		Gui.selectNode("Printer");
		Gui.click(Gui.menu("Edit", "Copy"));
		// Copy is what enables Paste.
		assertTrue(Gui.ui(() -> Gui.menu("Edit", "Paste").isEnabled()));
		Gui.click(Gui.menu("Edit", "Paste"));
		Shell objDialog = Gui.shell("Change Logical Name");
		Text objLDN = Gui.find(objDialog, Text.class, t -> true).get(0);
		String strOffered = Gui.ui(() -> objLDN.getText());
		// The name offered is based on the copied entry's model and belongs to no entry yet.
		assertTrue(strOffered, strOffered.startsWith("TM-T88V") && JposEntryManager.getJposEntry(strOffered) == null);
		Button objOK = Gui.find(objDialog, Button.class, b -> "OK".equals(b.getText())).get(0);
		// A taken name disables OK; a free one enables it again.
		Gui.ui(() -> { objLDN.forceFocus(); objLDN.setText("Printer"); return null; });
		assertFalse(Gui.ui(() -> objOK.isEnabled()));
		Gui.ui(() -> { objLDN.setText("Kitchen"); return null; });
		assertTrue(Gui.ui(() -> objOK.isEnabled()));
		Gui.click(objOK);

		// The pasted entry keeps the copied entry's properties under its new name, while the
		// original stays in the tree.
		assertEquals("TM-T88V", JposEntryManager.getJposEntry("Kitchen").getPropertyValue("productName"));
		assertTrue(Gui.tree(), Gui.tree().contains("Kitchen") && Gui.tree().contains("Printer"));
	}

	@Test
	public void deleteRemovesTheEntry() throws Exception
	{
		String strLDN = AddEntryTest.add("LineDisplay");
		Gui.selectNode(strLDN);
		Gui.click(Gui.menu("Edit", "Delete"));
		assertFalse(Gui.tree(), Gui.tree().contains(strLDN));
		assertEquals(null, JposEntryManager.getJposEntry(strLDN));
	}

	@Test
	public void deletingAnElectronicJournalDeletesItsFilesOnOK() throws Exception
	{
		// The logical name goes into the journal file name, so the file below belongs to this
		// entry.
		String strLDN = AddEntryTest.add("ElectronicJournal");
		// A fresh temporary folder holds the entry's journal files, so nothing else is in the way
		// when the folder is deleted.
		File objFolder = Files.createTempDirectory("ej").toFile();
		JposEntryManager.getJposEntry(strLDN).modifyPropertyValue("EJDirectory", objFolder.getPath());
		// The file name is built from a model prefix, the logical name and a numbered .ejm suffix.
		File objFile = new File(objFolder, "TM-T88V_" + strLDN + ".0001.ejm");
		assertTrue(objFile.createNewFile());
		Gui.selectNode(strLDN);
		MenuItem objDelete = Gui.menu("Edit", "Delete");
		// Firing the menu later on the display lets this thread go on to find the prompt's OK
		// button.
		MainFrame.getDisplay().asyncExec(() -> objDelete.notifyListeners(SWT.Selection, new Event()));	// the prompt holds the user interface thread
		// Polls all showing Swing windows until one of them contains an OK button.
		JButton objOK = Gui.waitFor(() -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing())
			.flatMap(w -> buttons(w).stream()).filter(b -> "OK".equals(b.getText())).findFirst().orElse(null));
		// The click is made on the Swing event thread and waited for.
		SwingUtilities.invokeAndWait(() -> objOK.doClick());
		// Waits until the folder itself is gone, then checks that the file went with it.
		Gui.waitFor(() -> objFolder.exists() ? null : true);
		assertFalse(objFile.exists());
	}

	/** The buttons of a Swing window. */
	private static List<JButton> buttons(Container objContainer)
	{
		// Walks the component tree depth first, collecting buttons at every level.
		List<JButton> listButtons = new ArrayList<JButton>();
		for (Component objChild : objContainer.getComponents()) {
			if (objChild instanceof JButton) {
				listButtons.add((JButton) objChild);
			} else if (objChild instanceof Container) {
				listButtons.addAll(buttons((Container) objChild));
			}
		}
		return listButtons;
	}
}
