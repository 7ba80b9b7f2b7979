package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the open file tool bar menu item.
 */
class MainFrameToolItemOpenListener extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameToolItemOpenListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		// Same action as the open file menu item.
		mainFrame.openFile();
	}
}
