/*
 * Runs the main frame's service settings action when this menu item is selected; the tool bar
 * listener makes the same call.
 */
package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MainFrameMenuItemTracingListener extends SelectionAdapter
{
	private final MainFrame mainFrame;

	MainFrameMenuItemTracingListener(MainFrame mainFrame)
	{
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e)
	{
		mainFrame.serviceSettings();
	}
}
