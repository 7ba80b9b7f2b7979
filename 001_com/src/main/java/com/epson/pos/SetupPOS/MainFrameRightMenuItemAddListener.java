/*
 * Adds a new entry through the main frame when the context menu add item is selected, the same
 * call the menu and tool bar make.
 */
package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MainFrameRightMenuItemAddListener extends SelectionAdapter
{
	private final MainFrame mainFrame;

	MainFrameRightMenuItemAddListener(MainFrame mainFrame)
	{
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e)
	{
		mainFrame.addJposEntry();
	}
}
