package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * 
 * Listens to clicks on the sort by connection type menu item (beware: NOT tool bar item).
 */
class MainFrameMenuItemConnTypeListener extends SelectionAdapter {
	
	private final MainFrame mainFrame;


	MainFrameMenuItemConnTypeListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		// Same sort as the connection item listener; it runs only when this item ends up checked.
		if (mainFrame.m_objMenuItemConnType.getSelection()) {
			mainFrame.sortByConnection();
		}
	}
}
