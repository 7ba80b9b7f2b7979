/*
 * Toggles modify mode from the context menu, taking the main menu item's check state as the
 * current mode and then setting the tool item and the menu item so their checks agree.
 */
package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MainFrameRightMenuItemModifyListener extends SelectionAdapter
{
	private final MainFrame mainFrame;

	MainFrameRightMenuItemModifyListener(MainFrame mainFrame)
	{
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e)
	{
		// Checked means modify mode is on, so this click turns it off.
		if (mainFrame.m_objMenuItemModify.getSelection())
		{
			mainFrame.modifyJposEntry(false);

			mainFrame.m_objToolItemModify.setSelection(false);
			mainFrame.m_objMenuItemModify.setSelection(false);
		}
		else
		{
			mainFrame.modifyJposEntry(true);

			mainFrame.m_objToolItemModify.setSelection(true);
			mainFrame.m_objMenuItemModify.setSelection(true);
		}
	}
}
