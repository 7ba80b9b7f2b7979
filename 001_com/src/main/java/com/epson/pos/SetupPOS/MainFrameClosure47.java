package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the edit paste entry menu item.
 */
class MainFrameClosure47 extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameClosure47(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		mainFrame.pasteJposEntry();
	}
}
