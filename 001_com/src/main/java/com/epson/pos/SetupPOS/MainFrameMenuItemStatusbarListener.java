/*
 * Shows or hides the status bar to match the menu item's check state after the click.
 */
package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * 
 * Listens to clicks on the status bar visibility menu item.
 */
class MainFrameMenuItemStatusbarListener extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameMenuItemStatusbarListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		if (mainFrame.m_objMenuItemStatusbar.getSelection()) {
			mainFrame.setStatusbar(true);
		} else {
			mainFrame.setStatusbar(false);
		}

		// Re-lays out the shell so the other controls take up or give back the status bar's space.
		mainFrame.m_objShell.layout();
	}
}
