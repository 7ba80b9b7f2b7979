package com.epson.pos.SetupPOS;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Test helper: runs SetupPOS.main as the start script does, on a thread of its
 * own, and drives its window from the test thread as a user would.
 */
public class Gui
{
	/**
	 * Set by start; exit and ended need start to have run first.
	 */
	private static Thread m_objThread = null;

	/** Starts SetupPOS and waits for its main window. */
	public static Shell start() throws Exception
	{
		m_objThread = new Thread(() -> SetupPOS.main(new String[0]));
		// A daemon thread lets the test JVM end even if the program's event loop never returns.
		m_objThread.setDaemon(true);
		m_objThread.start();
		// Polls until the Display exists and the window is visible; null means "not yet".
		return waitFor(() -> {
			Display objDisplay = MainFrame.getDisplay();
			if (objDisplay == null || objDisplay.isDisposed()) {
				return null;
			}
			Shell[] aobjShell = new Shell[1];
			// Widgets may only be read on the user interface thread; the array carries the result
			// out of the lambda.
			objDisplay.syncExec(() -> {
				Shell objShell = MainFrame.getInstance().getWindow();
				aobjShell[0] = (objShell != null && objShell.isVisible()) ? objShell : null;
			});
			return aobjShell[0];
		});
	}

	/** Runs on the user interface thread and returns what it returns. */
	public static <T> T ui(Callable<T> objCallable)
	{
		// The list carries the result out of the lambda; checked exceptions are wrapped because a
		// Runnable cannot throw them.
		List<Object> listResult = new ArrayList<Object>();
		MainFrame.getDisplay().syncExec(() -> {
			try {
				listResult.add(objCallable.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Unchecked cast: a wrong T fails only at the caller's assignment; a null result comes
		// back as null.
		@SuppressWarnings("unchecked")
		T objResult = (T) listResult.get(0);
		return objResult;
	}

	/** Sends a selection to a widget, as a click does, without waiting for the dialogs it opens. */
	public static void click(Widget objWidget)
	{
		// asyncExec, so a modal dialog opened by the listener does not block the test thread; the
		// Event carries no item.
		MainFrame.getDisplay().asyncExec(() -> objWidget.notifyListeners(SWT.Selection, new Event()));
		pause();
	}

	/** Sends an event to a widget and waits until it is handled. */
	public static void send(Widget objWidget, int iEvent)
	{
		// Waits for the listener, so use it only for events that open no dialog.
		ui(() -> { objWidget.notifyListeners(iEvent, new Event()); return null; });
	}

	/** The menu item reached by its texts (mnemonics and accelerators left out), e.g. "File", "Save". */
	public static MenuItem menu(String... astrPath)
	{
		return ui(() -> {
			Menu objMenu = MainFrame.getInstance().getWindow().getMenuBar();
			MenuItem objFound = null;
			for (String strText : astrPath) {
				objFound = null;
				for (MenuItem objItem : objMenu.getItems()) {
					// "&Save\tCtrl+S" compares as "Save"; if several items match, the last one
					// wins. Each text is looked up in the submenu of the one before.
					if (objItem.getText().replace("&", "").split("\t")[0].trim().equals(strText)) {
						objFound = objItem;
					}
				}
				if (objFound == null) {
					throw new IllegalArgumentException("no menu item " + strText);
				}
				objMenu = objFound.getMenu();
			}
			return objFound;
		});
	}

	/** The menu item at these positions, whatever the locale's texts. */
	public static MenuItem menuAt(int iMenu, int iItem)
	{
		// Both positions count from 0 in display order; the lookup does not depend on the locale's
		// texts.
		return ui(() -> MainFrame.getInstance().getWindow().getMenuBar().getItem(iMenu).getMenu().getItem(iItem));
	}

	/** Waits for an open shell with this title. */
	public static Shell shell(String strTitle) throws Exception
	{
		// Each poll scans the shells on the user interface thread; the title must match exactly.
		return waitFor(() -> ui(() -> {
			for (Shell objShell : MainFrame.getDisplay().getShells()) {
				if (!objShell.isDisposed() && objShell.isVisible() && strTitle.equals(objShell.getText())) {
					return objShell;
				}
			}
			return null;
		}));
	}

	/** The controls of a class under a composite that match, in the order of the widget tree. */
	public static <T extends Control> List<T> find(Composite objParent, Class<T> objClass, Predicate<T> objMatch)
	{
		return ui(() -> {
			List<T> listFound = new ArrayList<T>();
			collect(objParent, objClass, objMatch, listFound);
			return listFound;
		});
	}

	/**
	 * Depth first, each control before its children, so the list keeps the order of the widget
	 * tree.
	 */
	private static <T extends Control> void collect(Composite objParent, Class<T> objClass, Predicate<T> objMatch, List<T> listFound)
	{
		for (Control objChild : objParent.getChildren()) {
			if (objClass.isInstance(objChild) && objMatch.test(objClass.cast(objChild))) {
				listFound.add(objClass.cast(objChild));
			}
			if (objChild instanceof Composite) {
				collect((Composite) objChild, objClass, objMatch, listFound);
			}
		}
	}

	/** Closes the main window as the window's close box does and waits for the program to end. */
	public static void exit() throws Exception
	{
		// Queued for the same reason as in click; join gives up after 20 seconds even if the
		// program still runs, so callers check ended.
		MainFrame.getDisplay().asyncExec(() -> MainFrame.getInstance().getWindow().close());
		m_objThread.join(20000);
	}

	/** Runs xdotool, which acts on GTK's own dialogs as a user does, and returns what it prints. */
	public static String xdotool(String... astrArguments) throws Exception
	{
		String[] astrCommand = new String[astrArguments.length + 1];
		astrCommand[0] = "xdotool";
		System.arraycopy(astrArguments, 0, astrCommand, 1, astrArguments.length);
		Process objProcess = new ProcessBuilder(astrCommand).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Output is read to the end before waitFor; error output goes to the test's own, and the
		// exit status is ignored.
		String strOutput = new String(objProcess.getInputStream().readAllBytes());
		objProcess.waitFor();
		return strOutput;
	}

	/** Types a path into GTK's file dialog, once it shows, and presses Return. */
	public static void typePath(String strPath) throws Exception
	{
		String strDialog = waitFor(() -> fileDialog());
		// Tries at most 5 times, and stops as soon as the same dialog window is no longer found
		// (fileDialog then gives null).
		for (int iTry = 0; iTry < 5 && strDialog.equals(fileDialog()); iTry++) {
			Thread.sleep(1000);
			xdotool("mousemove", "100", "100");	// over the dialog, which has the keyboard then
			xdotool("key", "ctrl+l");	// the location field, its text selected
			xdotool("type", "--delay", "20", strPath);
			Thread.sleep(300);
			xdotool("key", "Return");
			Thread.sleep(1000);
		}
		pause();
	}

	/** Cancels GTK's file dialog, once it shows, with Escape. */
	public static void cancelFileDialog() throws Exception
	{
		String strDialog = waitFor(() -> fileDialog());
		for (int iTry = 0; iTry < 5 && strDialog.equals(fileDialog()); iTry++) {
			Thread.sleep(1000);
			xdotool("mousemove", "100", "100");
			xdotool("key", "Escape");
			Thread.sleep(1000);
		}
		xdotool("mousemove", "1279", "1023");	// off the dialog, so that the pointer enters the next one
		pause();
	}

	/** The window of GTK's file dialog (at the top left, wider than the main window, narrower than the screen), or null. */
	private static String fileDialog() throws Exception
	{
		// Takes every visible window and returns the first one that is at least 800 and less than
		// 1280 pixels wide; without a WIDTH line the width counts as 0 and never matches.
		for (String strWindow : xdotool("search", "--onlyvisible", "--name", ".*").split("\\s+")) {
			String strGeometry = xdotool("getwindowgeometry", "--shell", strWindow);
			int iWidth = strGeometry.contains("WIDTH=") ? Integer.parseInt(strGeometry.replaceAll("(?s).*WIDTH=(\\d+).*", "$1")) : 0;
			if (iWidth >= 800 && iWidth < 1280) {
				return strWindow;
			}
		}
		return null;
	}

	/** Whether the program has ended. */
	public static boolean ended()
	{
		return !m_objThread.isAlive();
	}

	/** Clicks the tree node with this text, as the user does. */
	public static void selectNode(String strText) throws Exception
	{
		Tree objTree = ui(() -> MainFrame.getInstance().getUposEntryTree().getTree());
		TreeItem objItem = waitFor(() -> ui(() -> node(objTree.getItems(), strText)));
		ui(() -> {
			// setSelection sends no event, so the Selection is sent by hand with the item set, as
			// a real click delivers it.
			objTree.setSelection(objItem);
			Event objEvent = new Event();
			objEvent.item = objItem;
			objTree.notifyListeners(SWT.Selection, objEvent);
			return null;
		});
		pause();
	}

	/** The tree node with this text among these nodes and their children. */
	public static TreeItem node(TreeItem[] aobjItems, String strText)
	{
		for (TreeItem objItem : aobjItems) {
			// The first match in tree order, parents before children; null if there is none.
			TreeItem objFound = strText.equals(objItem.getText()) ? objItem : node(objItem.getItems(), strText);
			if (objFound != null) {
				return objFound;
			}
		}
		return null;
	}

	/** The entry tree as text: each node followed by its children in brackets. */
	public static String tree()
	{
		// For the sample this gives e.g. "POSPrinter[Printer] CashDrawer[Drawer]".
		return ui(() -> texts(MainFrame.getInstance().getUposEntryTree().getTree().getItems()));
	}

	private static String texts(TreeItem[] aobjItems)
	{
		StringBuilder objText = new StringBuilder();
		for (TreeItem objItem : aobjItems) {
			objText.append(objItem.getText());
			if (objItem.getItemCount() > 0) {
				objText.append('[').append(texts(objItem.getItems())).append(']');
			}
			objText.append(' ');
		}
		return objText.toString().trim().replace(" ]", "]");
	}

	/**
	 * Lets the user interface thread work: waits until it has run what is queued, or 5 seconds
	 * while a GTK file dialog's own loop holds it, which the test then answers.
	 */
	public static void pause()
	{
		CountDownLatch objDone = new CountDownLatch(1);
		try {
			// The sleep first lets just-queued work (e.g. a dialog opening) start before the
			// marker is queued.
			Thread.sleep(300);
			MainFrame.getDisplay().asyncExec(() -> objDone.countDown());
			// The latch opens once the user interface thread reaches the marker, i.e. after
			// everything queued before it; after 5 seconds it gives up without an error.
			objDone.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// Keeps the interrupt visible to the caller.
			Thread.currentThread().interrupt();
		}
	}

	/** Waits up to 20 seconds for a value. */
	public static <T> T waitFor(Callable<T> objCallable) throws Exception
	{
		// 200 tries 100 ms apart come to about 20 seconds plus the time of the calls; an exception
		// from a call ends the wait at once.
		for (int i = 0; i < 200; i++) {
			T objValue = objCallable.call();
			if (objValue != null) {
				return objValue;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}
}
