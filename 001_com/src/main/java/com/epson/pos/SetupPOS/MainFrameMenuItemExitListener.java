/*
 * Closes the main shell when the exit menu item is selected, ignoring the event details.
 */
package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the exit menu item.
 */
class MainFrameMenuItemExitListener extends SelectionAdapter {
	
	private final MainFrame mainFrame;


	MainFrameMenuItemExitListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		// Closing the shell, rather than disposing it, lets the shell's close listeners run first.
		mainFrame.m_objShell.close();
	}
}
