package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * 
 * Listens to clicks on the sort by Epson standard menu item (beware: NOT toolbar item).
 */
class MainFrameClosure63 extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameClosure63(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		if (mainFrame.m_objMenuItemDevCat.getSelection()) {
			mainFrame.sortByEpsonStandard();
		}
	}
}
