/*
 * Passes the auto-expand menu item's check state, as it stands after the click, on to the main
 * frame's tree expansion method.
 */
package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MainFrameMenuItemAutoExpListener extends SelectionAdapter
{
	private final MainFrame mainFrame;

	MainFrameMenuItemAutoExpListener(MainFrame mainFrame)
	{
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e)
	{
		mainFrame.expandTree(mainFrame.m_objMenuItemAutoExp.getSelection());
	}
}
