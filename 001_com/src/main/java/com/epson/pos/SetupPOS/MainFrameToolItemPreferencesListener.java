/*
 * Runs the main frame's preferences action from the tool bar, the same call the preferences menu
 * item listener makes.
 */
package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * 
 * Listens to clicks on the preferences menu item.
 */
class MainFrameToolItemPreferencesListener extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameToolItemPreferencesListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		mainFrame.preferences();
	}
}
