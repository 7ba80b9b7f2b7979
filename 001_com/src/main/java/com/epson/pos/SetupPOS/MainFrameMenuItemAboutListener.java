/*
 * Opens the main frame's about dialog whenever the about menu item is selected; the event itself
 * is not inspected.
 */
package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MainFrameMenuItemAboutListener extends SelectionAdapter
{
	private final MainFrame mainFrame;

	MainFrameMenuItemAboutListener(MainFrame mainFrame)
	{
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e)
	{
		mainFrame.showAboutDialog();
	}
}
