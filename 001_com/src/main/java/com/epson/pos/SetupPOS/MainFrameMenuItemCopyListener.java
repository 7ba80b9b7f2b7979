package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the edit copy entry menu item.
 */
class MainFrameMenuItemCopyListener extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameMenuItemCopyListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		// Same action as the tool bar and context menu copy items.
		mainFrame.copyJposEntry();
	}
}
