package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the modify entry menu item (beware: NOT tool bar item).
 */
class MainFrameMenuItemModifyListener extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameMenuItemModifyListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		// Toggles the tool item first, so its state is the single source for the new modify mode.
		mainFrame.m_objToolItemModify.setSelection(!mainFrame.m_objToolItemModify.getSelection());
		mainFrame.modifyJposEntry(mainFrame.m_objToolItemModify.getSelection());
	}
}
