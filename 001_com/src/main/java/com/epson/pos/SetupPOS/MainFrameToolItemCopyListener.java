package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the edit copy entry tool bar menu item.
 */
class MainFrameToolItemCopyListener extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameToolItemCopyListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		// Same action as the copy menu and context menu items.
		mainFrame.copyJposEntry();
	}
}
