package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the context menu edit copy entry item.
 */
class MainFrameClosure4 extends SelectionAdapter {

	private final MainFrame mainFrame;


	MainFrameClosure4(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		mainFrame.copyJposEntry();
	}
}
