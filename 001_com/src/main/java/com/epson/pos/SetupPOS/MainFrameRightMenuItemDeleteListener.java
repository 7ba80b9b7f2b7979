package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the context menu delete entry item.
 */
class MainFrameRightMenuItemDeleteListener extends SelectionAdapter {
	
	private final MainFrame mainFrame;


	MainFrameRightMenuItemDeleteListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		// Same action as the menu and tool bar delete items.
		mainFrame.deleteJposEntry();
	}
}
