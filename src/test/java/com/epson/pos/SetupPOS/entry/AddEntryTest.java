/*
 * Drives the Add JposEntry wizard through the running GUI and checks the entries it files in
 * JposEntryManager and shows in the tree. The setup resets the install folder to the sample and
 * starts the GUI once, so the tests share one session and the entries each one adds stay there for
 * the others. The helpers choose, type, radio and next act on SWT widgets through Gui.ui, which
 * hands back the lambda's value. The helpers add and addOnUSB chain these into a whole wizard run,
 * and EntryJobsTest reuses add and choose. Widgets are looked up by the text they show at that
 * moment, so each lookup must come before a step that changes that text.
 */
package com.epson.pos.SetupPOS.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.epson.pos.SetupPOS.Gui;
import com.epson.pos.SetupPOS.InstallFolder;

import jpos.config.JposEntry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Edit > Add runs the AddEntryDialog wizard of commonAdd.xml; Done puts the entry in the tree.
 */
public class AddEntryTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		// The folder is reset before the GUI starts so that the window loads the sample entries,
		// such as "Printer", which later steps treat as a taken name.
		InstallFolder.resetWithSample();
		Gui.start();
	}

	@Test
	public void wizardAddsALineDisplayWithTheNextFreeNameAndItsDefaults() throws Exception
	{
		// No sample entry carries this model's name, so the offered name is the bare model name.
		assertEquals("DM-D110", add("LineDisplay"));

		JposEntry objEntry = JposEntryManager.getJposEntry("DM-D110");
		assertEquals("LineDisplay", objEntry.getPropertyValue("deviceCategory"));
		assertEquals("SEIKO EPSON", objEntry.getPropertyValue("vendorName"));
		assertEquals("jposstub.StubService", objEntry.getPropertyValue("serviceClass"));
		assertEquals("Serial", objEntry.getPropertyValue("PortInterfaceName"));
		assertEquals("/dev/ttyS0", objEntry.getPropertyValue("PortName"));
		assertEquals("9600", objEntry.getPropertyValue("BaudRate"));
		assertEquals("0x0D,0x0A", objEntry.getPropertyValue("LineEndCode"));
		// Picking LineDisplay must replace the device properties of the category shown first, not
		// add the LineDisplay ones to them.
		assertFalse(objEntry.hasPropertyWithName("DrawerPin"));	// the wizard opens on CashDrawer
		String strTree = Gui.tree();
		assertTrue(strTree, strTree.contains("DM-D110"));
	}

	@Test
	public void wizardRefusesAnEmptyOrTakenNameAndAWrongIPAddress() throws Exception
	{
		// Next must stay disabled for an empty name and for "Printer", which the sample already
		// uses, and become enabled for a free name.
		Gui.click(Gui.menu("Edit", "Add..."));
		Shell objWizard = Gui.shell("Add JposEntry");
		choose(Gui.find(objWizard, Combo.class, c -> c.indexOf("POSPrinter") >= 0).get(0), "POSPrinter");
		Button objNext = Gui.find(objWizard, Button.class, b -> "Next".equals(b.getText())).get(0);
		// The name field is found by its offered default, so it must be looked up before typing
		// changes its text.
		Text objLDN = Gui.find(objWizard, Text.class, t -> t.getText().startsWith("TM-T")).get(0);
		type(objLDN, "");
		assertFalse(Gui.ui(() -> objNext.isEnabled()));
		type(objLDN, "Printer");
		assertFalse(Gui.ui(() -> objNext.isEnabled()));
		type(objLDN, "Front");
		assertTrue(Gui.ui(() -> objNext.isEnabled()));
		next(objWizard, "Next");

		// Choosing Ethernet shows the address panel; the lookup below takes only a field whose
		// parent is visible, so a hidden panel's field with the same text is passed over.
		Button objEthernet = radio(objWizard, "Ethernet");
		Text objIP = Gui.find(objWizard, Text.class, t -> t.getParent().getVisible() && "127.0.0.1".equals(t.getText())).get(0);
		// 300 is outside 0 to 255, so the address is refused and Next turns disabled.
		type(objIP, "300.1.1.1");
		assertFalse(Gui.ui(() -> objNext.isEnabled()));
		Gui.ui(() -> objEthernet.forceFocus());	// leaving the field puts back the last valid address
		assertEquals("127.0.0.1", Gui.ui(() -> objIP.getText()));
		// The two remaining pages are accepted with their defaults.
		next(objWizard, "Next");
		next(objWizard, "Done");

		JposEntry objEntry = JposEntryManager.getJposEntry("Front");
		// Choosing Ethernet also makes the wizard write PortType and a default TcpPort, not only
		// the interface name.
		assertEquals("Ethernet", objEntry.getPropertyValue("PortInterfaceName"));
		assertEquals("3", objEntry.getPropertyValue("PortType"));
		assertEquals("9100", objEntry.getPropertyValue("TcpPort"));
	}

	@Test
	public void usbEntriesTakeLogicalPortsThatSaveRegisters() throws Exception
	{
		// For the first USB printer the port combo opens on the choice to create a new port, and
		// the entry's PortName becomes its model name.
		String strPrinter = addOnUSB("POSPrinter", "create new port");
		assertEquals("TM-T88V", JposEntryManager.getJposEntry(strPrinter).getPropertyValue("PortName"));
		// The drawer is then offered the printer's new port first; its combo text joins a marker,
		// the model in brackets and the printer's name, and the drawer's LogicalPortName is an
		// unsaved port name numbered 1.
		String strDrawer = addOnUSB("CashDrawer", "NewTMPORT[TM-T88V]" + strPrinter);
		assertEquals("NewPort_TM-T88V_1", JposEntryManager.getJposEntry(strDrawer).getPropertyValue("LogicalPortName"));

		Gui.click(Gui.menu("Edit", "Add..."));	// the DM-D110 is offered on Serial alone, the DM-D30 on USB alone
		Shell objWizard = Gui.shell("Add JposEntry");
		choose(Gui.find(objWizard, Combo.class, c -> c.indexOf("LineDisplay") >= 0).get(0), "LineDisplay");
		// The model chosen narrows the port types: the category's first model offers only Serial,
		// and after DM-D30 is picked only USB is left.
		assertEquals("[Serial]", portTypes(objWizard));
		choose(Gui.find(objWizard, Combo.class, c -> c.indexOf("DM-D30") >= 0).get(0), "DM-D30");
		assertEquals("[USB]", portTypes(objWizard));
		next(objWizard, "Next");
		next(objWizard, "Next");
		next(objWizard, "Done");

		Gui.click(Gui.menu("File", "Save"));
		// Save asks for a confirmation, which is answered No; the saved port names are read only
		// after this.
		Gui.click(Gui.find(Gui.shell("Confirmation"), Button.class, b -> "No".equals(b.getText())).get(0));
		String strPort = (String) JposEntryManager.getJposEntry(strPrinter).getPropertyValue("LogicalPortName");
		// Printer and drawer must end up on one and the same saved logical port.
		assertEquals(strPort, JposEntryManager.getJposEntry(strDrawer).getPropertyValue("LogicalPortName"));
		String strPorts = InstallFolder.read("PCSConfig.ports");
		// The model line must occur once in the ports file, so the port the printer and drawer
		// share is written once and not once per entry.
		assertTrue(strPorts, strPorts.contains("port " + strPort + "\nN 0 3\n") && strPorts.indexOf("S 4 TM-T88V") == strPorts.lastIndexOf("S 4 TM-T88V"));
		String strD30Port = (String) JposEntryManager.getJposEntry("DM-D30").getPropertyValue("LogicalPortName");
		// The USB line display gets a port block of its own, whose lines end with its model name.
		assertTrue(strPorts, strPorts.contains("port " + strD30Port + "\nN 0 3\nN 2 2\nS 4 DM-D30\n"));
	}

	/** @return the port types the wizard offers */
	private static String portTypes(Shell objWizard)
	{
		// The texts are read inside Gui.ui and joined by List.toString, so a wizard offering
		// Serial and USB gives "[Serial, USB]".
		return Gui.find(objWizard, Button.class, b -> b.getText().matches("Serial|Ethernet|USB")).stream()
			.map(b -> Gui.ui(() -> b.getText())).collect(java.util.stream.Collectors.toList()).toString();
	}

	/**
	 * Runs Edit > Add for the category's first model on the USB port type.
	 * @param strPort the logical port the wizard must offer first
	 * @return the logical device name
	 */
	private static String addOnUSB(String strCategory, String strPort) throws Exception
	{
		Gui.click(Gui.menu("Edit", "Add..."));
		Shell objWizard = Gui.shell("Add JposEntry");
		choose(Gui.find(objWizard, Combo.class, c -> c.indexOf(strCategory) >= 0).get(0), strCategory);
		// The name is looked up by a fixed model prefix, so this helper suits only categories
		// whose first model has that prefix, as the POSPrinter and CashDrawer calls here need.
		String strLDN = Gui.ui(() -> Gui.find(objWizard, Text.class, t -> t.getText().startsWith("TM-T88V")).get(0).getText());
		next(objWizard, "Next");
		// CashDrawer is offered no Ethernet, while POSPrinter is offered all three types.
		assertEquals("CashDrawer".equals(strCategory) ? "[Serial, USB]" : "[Serial, Ethernet, USB]", portTypes(objWizard));
		Button objUSB = radio(objWizard, "USB");
		// A width above zero shows that the USB button was given room, not left at size zero.
		assertTrue(Gui.ui(() -> objUSB.getSize().x > 0));	// the port types left are laid out again
		// The port combo is the visible one with a create-new-port item, and its text is the port
		// the wizard preselects.
		assertEquals(strPort, Gui.ui(() -> Gui.find(objWizard, Combo.class, c -> c.isVisible() && c.indexOf("create new port") >= 0).get(0).getText()));
		next(objWizard, "Next");
		next(objWizard, "Done");
		return strLDN;
	}

	/** Clicks a radio button of the wizard: it alone is selected. */
	private static Button radio(Shell objWizard, String strText)
	{
		// The first button with that exact text is taken.
		Button objRadio = Gui.find(objWizard, Button.class, b -> strText.equals(b.getText())).get(0);
		Gui.ui(() -> {
			// Every sibling of the radio is cast to Button, so the radio's parent must hold only
			// buttons; the loop leaves the chosen one as the only selection.
			for (org.eclipse.swt.widgets.Control objButton : objRadio.getParent().getChildren()) {
				((Button) objButton).setSelection(objButton == objRadio);
			}
			// setSelection sends no event, so the Selection listeners are called by hand for the
			// wizard to react.
			objRadio.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		return objRadio;
	}

	/** Types a text into a field that has the focus. */
	private static void type(Text objText, String strText)
	{
		// Focus is taken first, so that moving the focus away later runs the field's leave
		// handling, as the IP address check relies on.
		Gui.ui(() -> { objText.forceFocus(); objText.setText(strText); return null; });
	}

	/**
	 * Runs Edit > Add through the wizard with the category's first model and its defaults.
	 * @return the logical device name the wizard offered
	 */
	public static String add(String strCategory) throws Exception
	{
		Gui.click(Gui.menu("Edit", "Add..."));
		Shell objWizard = Gui.shell("Add JposEntry");
		choose(Gui.find(objWizard, Combo.class, c -> c.indexOf(strCategory) >= 0).get(0), strCategory);
		// The model combo is told apart as the first combo whose items do not include the category
		// name.
		Combo objModel = Gui.find(objWizard, Combo.class, c -> c.indexOf(strCategory) < 0).get(0);
		String strModel = Gui.ui(() -> objModel.getText());
		// The offered logical name starts with the model name, which is how its field is found.
		String strLDN = Gui.ui(() -> Gui.find(objWizard, Text.class, t -> t.getText().startsWith(strModel)).get(0).getText());
		// Two Next presses and Done accept every default page.
		next(objWizard, "Next");
		next(objWizard, "Next");
		next(objWizard, "Done");
		return strLDN;
	}

	/** Picks an item of a dropdown as the user does. */
	public static void choose(Combo objCombo, String strItem)
	{
		Gui.ui(() -> {
			// An item that is not in the list gives index -1, which SWT's select ignores, so the
			// selection stays unchanged.
			objCombo.select(objCombo.indexOf(strItem));
			// select sends no event, so the Selection listeners are called by hand, as a user's
			// pick would call them.
			objCombo.notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}

	/** Presses the wizard's Next (or Done) button. */
	public static void next(Shell objWizard, String strText)
	{
		// Looks for an exact text match and takes the first hit, so that button must be shown on
		// the current page.
		Button objButton = Gui.find(objWizard, Button.class, b -> strText.equals(b.getText())).get(0);
		Gui.click(objButton);
	}
}
