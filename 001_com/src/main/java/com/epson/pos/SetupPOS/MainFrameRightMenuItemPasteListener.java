package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the context menu edit paste entry item.
 */
class MainFrameRightMenuItemPasteListener extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameRightMenuItemPasteListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		// Same action as the menu and tool bar paste items.
		mainFrame.pasteJposEntry();
	}
}
