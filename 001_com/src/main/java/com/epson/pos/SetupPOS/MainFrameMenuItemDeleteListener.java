package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the edit delete entry menu item.
 */
class MainFrameMenuItemDeleteListener extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameMenuItemDeleteListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		// Same action as the tool bar and context menu delete items.
		mainFrame.deleteJposEntry();
	}
}
