package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the edit copy entry menu item.
 */
class MainFrameClosure44 extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameClosure44(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		mainFrame.copyJposEntry();
	}
}
