package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the add entry tool bar menu item.
 */
class MainFrameToolItemAddListener extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameToolItemAddListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		// Same action as the add menu and context menu items.
		mainFrame.addJposEntry();
	}
}
