package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the add entry menu item.
 */
class MainFrameMenuItemAddListener extends SelectionAdapter {
	
	private final MainFrame mainFrame;


	MainFrameMenuItemAddListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	/**
	 * Same action as the tool bar and context menu add items.
	 */
	public void widgetSelected(SelectionEvent e) {
		mainFrame.addJposEntry();
	}
}
