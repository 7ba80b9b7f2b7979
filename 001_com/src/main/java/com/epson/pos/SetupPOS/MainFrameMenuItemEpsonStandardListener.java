package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the sort by Epson standard menu item.
 */
class MainFrameMenuItemEpsonStandardListener extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameMenuItemEpsonStandardListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		// Sorts only when this item ends up checked; an event that unchecks it does nothing.
		if (mainFrame.m_objMenuItemEpsonStandard.getSelection()) {
			mainFrame.sortByEpsonStandard();
		}
	}
}
