package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * Listens to clicks on the service settings menu item.
 */
class MainFrameToolItemTracingListener extends SelectionAdapter {
	
	private final MainFrame mainFrame;


	MainFrameToolItemTracingListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e) {
		// Same service settings action as the tracing menu item.
		mainFrame.serviceSettings();
	}
}
