package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the save file as menu item.
 */
class MainFrameMenuItemSaveAsListener extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameMenuItemSaveAsListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		// Asks for a file name and saves the entries there.
		mainFrame.saveAs();
	}
}
