package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * 
 * Listens to clicks on the preferences menu item.
 */
class MainFrameClosure28 extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameClosure28(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		mainFrame.preferences();
	}
}
