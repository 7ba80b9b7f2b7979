/*
 * Runs the main frame's preferences action when the preferences menu item is selected, ignoring
 * the event details.
 */
package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MainFrameMenuItemPreferencesListener extends SelectionAdapter
{
	private final MainFrame mainFrame;

	MainFrameMenuItemPreferencesListener(MainFrame mainFrame)
	{
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e)
	{
		mainFrame.preferences();
	}
}
