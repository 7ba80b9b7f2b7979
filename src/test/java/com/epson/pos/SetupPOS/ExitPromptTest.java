package com.epson.pos.SetupPOS;

import static org.junit.Assert.assertFalse;

import com.epson.pos.SetupPOS.entry.AddEntryTest;

import org.junit.Test;

/**
 * Closing the window with unsaved changes asks to save them; Cancel keeps the window.
 */
public class ExitPromptTest
{
	@Test
	public void exitAsksToSaveUnsavedChanges() throws Exception
	{
		InstallFolder.resetWithSample();
		Gui.start();
		AddEntryTest.add("LineDisplay");
		// Close is queued, not waited for, because GTK's message box then holds the user interface
		// thread in its own loop.
		MainFrame.getDisplay().asyncExec(() -> MainFrame.getInstance().getWindow().close());
		// Gives the message box time to show before the key reaches it.
		Thread.sleep(1500);
		Gui.xdotool("mousemove", "300", "300");
		Gui.xdotool("key", "Escape");	// Cancel of GTK's message box
		Gui.pause();
		// Cancel must leave both the program running and its window undisposed.
		assertFalse(Gui.ended());
		assertFalse(Gui.ui(() -> MainFrame.getInstance().getWindow().isDisposed()));
	}
}
