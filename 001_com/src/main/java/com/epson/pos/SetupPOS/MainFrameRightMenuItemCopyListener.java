package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the context menu edit copy entry item.
 */
class MainFrameRightMenuItemCopyListener extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameRightMenuItemCopyListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		// Same action as the menu and tool bar copy items.
		mainFrame.copyJposEntry();
	}
}
