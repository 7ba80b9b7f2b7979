package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the sort by connection type menu item.
 */
class MainFrameMenuItemConnectionListener extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameMenuItemConnectionListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		// Sorts only when this item ends up checked; an event that unchecks it does nothing.
		if (mainFrame.m_objMenuItemConnection.getSelection()) {
			mainFrame.sortByConnection();
		}
	}
}
