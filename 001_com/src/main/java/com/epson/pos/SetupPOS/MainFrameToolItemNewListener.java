package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the new file tool bar menu item.
 */
class MainFrameToolItemNewListener extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameToolItemNewListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		// Same action as the new file menu item.
		mainFrame.newFile();
	}
}
