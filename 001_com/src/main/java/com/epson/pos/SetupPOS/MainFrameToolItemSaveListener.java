package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the save file tool bar menu item.
 */
class MainFrameToolItemSaveListener extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameToolItemSaveListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		// Same action as the save menu item.
		mainFrame.save();
	}
}
