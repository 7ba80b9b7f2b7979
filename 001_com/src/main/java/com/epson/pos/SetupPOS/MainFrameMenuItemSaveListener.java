package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the save file menu item.
 */
class MainFrameMenuItemSaveListener extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameMenuItemSaveListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		// Same action as the save tool bar item.
		mainFrame.save();
	}

}
