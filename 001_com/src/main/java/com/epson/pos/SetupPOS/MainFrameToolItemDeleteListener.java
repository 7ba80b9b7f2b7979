package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the delete entry tool bar menu item.
 */
class MainFrameToolItemDeleteListener extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameToolItemDeleteListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		// Same action as the delete menu and context menu items.
		mainFrame.deleteJposEntry();
	}
}
