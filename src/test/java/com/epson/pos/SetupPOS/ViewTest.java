/*
 * Runs one program session for all three tests, started once by the class setup after two entries
 * are added to the sample jpos.xml. The tests drive the View menu through choose or toggle, which
 * set the radio or check state first and then send the selection, because a sent event alone
 * leaves an item's selection as it was. Results are read back from the tree text, from
 * JposEntryManager or from SetupPOSProps, whose instance is released after each read. The drag
 * test moves the real pointer with xdotool between screen points that center computes.
 */
package com.epson.pos.SetupPOS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.epson.pos.SetupPOS.entry.JposEntryManager;
import com.epson.pos.SetupPOS.prop.SetupPOSProps;

import jpos.config.JposEntry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * In one session: the three tree views, drag and drop in the
 * Connection view, Expand Tree, toolbar and status bar. The sample gets a
 * SEIKO EPSON line display "Display" on Ethernet 127.0.0.1 and a printer "Spare"
 * on /dev/ttyS1, which the drag test moves.
 */
public class ViewTest
{
	/**
	 * Set once in start and read by every test, which all act on this one window.
	 */
	private static MainFrame m_objMainFrame;

	@BeforeClass
	public static void start() throws Exception
	{
		InstallFolder.resetWithSample();
		// The two entries go in just before the closing root tag, after the sample's own entries.
		InstallFolder.write("jpos.xml", InstallFolder.read("jpos.xml").replace("</JposEntries>",
			"<JposEntry logicalName=\"Display\"><creation factoryClass=\"jposstub.StubServiceInstanceFactory\" serviceClass=\"jposstub.StubService\"/>"
			+ "<vendor name=\"SEIKO EPSON\" url=\"\"/><jpos category=\"LineDisplay\" version=\"1.14\"/><product description=\"\" name=\"DM-D110\" url=\"\"/>"
			+ "<prop name=\"PortInterfaceName\" type=\"String\" value=\"Ethernet\"/><prop name=\"PortType\" type=\"String\" value=\"3\"/>"
			+ "<prop name=\"PortName\" type=\"String\" value=\"127.0.0.1\"/><prop name=\"TcpPort\" type=\"String\" value=\"9100\"/></JposEntry>"
			+ "<JposEntry logicalName=\"Spare\"><creation factoryClass=\"jposstub.StubServiceInstanceFactory\" serviceClass=\"jposstub.StubService\"/>"
			+ "<vendor name=\"SEIKO EPSON\" url=\"\"/><jpos category=\"POSPrinter\" version=\"1.14\"/><product description=\"\" name=\"TM-T20\" url=\"\"/>"
			+ "<prop name=\"PortInterfaceName\" type=\"String\" value=\"Serial\"/><prop name=\"PortType\" type=\"String\" value=\"0\"/>"
			+ "<prop name=\"PortName\" type=\"String\" value=\"/dev/ttyS1\"/></JposEntry></JposEntries>"));
		Gui.start();
		m_objMainFrame = MainFrame.getInstance();
	}

	@Test
	public void theThreeViewsSortTheTreeAndAreKept() throws Exception
	{
		choose(m_objMainFrame.m_objMenuItemLDN);
		// Gui.tree writes each node followed by its children in brackets, so this checks the three
		// EPSON entries, in this order, under their vendor node.
		assertTrue(Gui.tree(), Gui.tree().contains("EPSON[Display Printer Spare]") && Gui.tree().contains("Other Corp[Drawer]"));
		// The chosen view is also saved in the settings under View.Option, which option reads.
		assertEquals("Alphabetic", option());
		choose(m_objMainFrame.m_objMenuItemConnType);
		// The Connection view nests port kind, then port name, then entries; the sample printer on
		// /dev/ttyS0 must come first.
		assertTrue(Gui.tree(), Gui.tree().startsWith("Port[Serial[/dev/ttyS0[Printer]") && Gui.tree().contains("WiredNetwork[127.0.0.1[Display"));
		assertEquals("Connection", option());
		choose(m_objMainFrame.m_objMenuItemDevCat);
		assertTrue(Gui.tree(), Gui.tree().contains("EPSON[POSPrinter[Printer Spare] LineDisplay[Display]]") && Gui.tree().contains("Other Corp[CashDrawer[Drawer]]"));
		assertEquals("DevCat", option());
	}

	@Test
	public void dragMovesAnEntryToTheTargetPort() throws Exception
	{
		choose(m_objMainFrame.m_objMenuItemConnType);
		// Screen points of the entry to move and of the Ethernet port node it is dropped on.
		Point objFrom = center("Spare");
		Point objTo = center("127.0.0.1");
		xdotool("mousemove", objFrom.x, objFrom.y);
		// The click selects the node before the button goes down again to start the drag.
		xdotool("click", 1);
		Thread.sleep(500);
		xdotool("mousedown", 1);
		// Ten steps along the line, ending exactly at the target when i is 10; e.g. from x 100 to
		// 300 the pointer passes 120, 140 and so on up to 300.
		for (int i = 1; i <= 10; i++) {
			xdotool("mousemove", objFrom.x + (objTo.x - objFrom.x) * i / 10, objFrom.y + (objTo.y - objFrom.y) * i / 10);
		}
		xdotool("mouseup", 1);
		// The drop is handled on the user interface thread, so the test polls until the entry's
		// PortName has changed.
		Gui.waitFor(() -> "127.0.0.1".equals(JposEntryManager.getJposEntry("Spare").getPropertyValue("PortName")) ? "" : null);
		JposEntry objPrinter = JposEntryManager.getJposEntry("Spare");
		// The dropped entry takes the target port's interface name and type as well as its
		// address.
		assertEquals("Ethernet", objPrinter.getPropertyValue("PortInterfaceName"));
		assertEquals("3", objPrinter.getPropertyValue("PortType"));
	}

	@Test
	public void expandToolbarAndStatusBarChoicesAreKept() throws Exception
	{
		toggle(m_objMainFrame.m_objMenuItemAutoExp);
		toggle(m_objMainFrame.m_objMenuItemToolbar);
		toggle(m_objMainFrame.m_objMenuItemStatusbar);
		SetupPOSProps objProps = SetupPOSProps.getInstance();
		// After one flip each, all three settings are expected to be false.
		assertFalse(objProps.getBoolean("View.AutoExpand"));
		assertFalse(objProps.getBoolean("View.ToolBar"));
		assertFalse(objProps.getBoolean("View.StatusBar"));
		objProps.release();
		// Hiding the toolbar must show in the widget too, not only in the settings.
		assertFalse(Gui.ui(() -> Gui.find(m_objMainFrame.getWindow(), org.eclipse.swt.widgets.ToolBar.class, t -> true).get(0).getVisible()));
	}

	/** Picks a radio item of the View menu as a click does. */
	private static void choose(MenuItem objItem)
	{
		// The radio group is set by hand: the chosen item on, each radio sibling off; non-radio
		// items are left alone.
		Gui.ui(() -> {
			for (MenuItem objOther : objItem.getParent().getItems()) {
				if ((objOther.getStyle() & SWT.RADIO) != 0) {
					objOther.setSelection(objOther == objItem);
				}
			}
			return null;
		});
		// Gui.click sends the selection asynchronously and then pauses for the handler.
		Gui.click(objItem);
	}

	/** Flips a check item of the View menu as a click does. */
	private static void toggle(MenuItem objItem)
	{
		// The check state is flipped first, since the sent selection event does not change it.
		Gui.ui(() -> { objItem.setSelection(!objItem.getSelection()); return null; });
		Gui.click(objItem);
	}

	private static String option() throws Exception
	{
		// Each getInstance is paired with release in finally, even when getString throws.
		SetupPOSProps objProps = SetupPOSProps.getInstance();
		try {
			return objProps.getString("View.Option");
		} finally {
			objProps.release();
		}
	}

	/** The screen position of the middle of a tree node's text. */
	private static Point center(String strText) throws Exception
	{
		return Gui.ui(() -> {
			Tree objTree = m_objMainFrame.getUposEntryTree().getTree();
			TreeItem objItem = Gui.node(objTree.getItems(), strText);
			Rectangle objBounds = objItem.getBounds();
			// toDisplay turns the tree-relative middle into screen coordinates for xdotool; e.g.
			// bounds x 10 and width 40 give a middle at x 30.
			return objTree.toDisplay(objBounds.x + objBounds.width / 2, objBounds.y + objBounds.height / 2);
		});
	}

	private static void xdotool(Object... aobjArguments) throws Exception
	{
		// Numbers and words are turned into strings for Gui.xdotool, and the calls are spaced 50
		// ms apart.
		String[] astrArguments = new String[aobjArguments.length];
		for (int i = 0; i < aobjArguments.length; i++) {
			astrArguments[i] = aobjArguments[i].toString();
		}
		Gui.xdotool(astrArguments);
		Thread.sleep(50);
	}
}
