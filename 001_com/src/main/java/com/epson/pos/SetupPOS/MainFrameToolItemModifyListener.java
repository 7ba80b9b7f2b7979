package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the modify entry tool bar menu item.
 */
class MainFrameToolItemModifyListener extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameToolItemModifyListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		// The tool item has already toggled itself. Its new state drives the mode and is mirrored
		// onto the menu item.
		mainFrame.modifyJposEntry(mainFrame.m_objToolItemModify.getSelection());
		mainFrame.m_objMenuItemModify.setSelection(mainFrame.m_objToolItemModify.getSelection());
	}
}
