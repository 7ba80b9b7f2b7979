package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the edit delete entry menu item.
 */
class MainFrameClosure49 extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameClosure49(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		mainFrame.deleteJposEntry();
	}
}
