package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the add entry tool bar menu item.
 */
class MainFrameClosure18 extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameClosure18(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		mainFrame.addJposEntry();
	}
}
