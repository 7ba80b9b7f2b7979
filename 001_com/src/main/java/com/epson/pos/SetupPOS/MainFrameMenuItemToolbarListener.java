/*
 * Shows or hides the tool bar to match the menu item's check state after the click.
 */
package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the tool bar visibility menu item.
 */
class MainFrameMenuItemToolbarListener extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameMenuItemToolbarListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		if (mainFrame.m_objMenuItemToolbar.getSelection()) {
			mainFrame.setToolbar(true);
		} else {
			mainFrame.setToolbar(false);
		}

		// Re-lays out the shell so the other controls take up or give back the tool bar's space.
		mainFrame.m_objShell.layout();
	}
}
