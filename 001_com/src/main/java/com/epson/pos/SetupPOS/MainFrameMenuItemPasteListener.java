package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the edit paste entry menu item.
 */
class MainFrameMenuItemPasteListener extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameMenuItemPasteListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		// Same action as the tool bar and context menu paste items.
		mainFrame.pasteJposEntry();
	}
}
