package com.epson.pos.SetupPOS;

import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;

/*
 * 
 * Listens to the status bar entry when the file menu becomes visible and invisible.
 */
class MainFrameFileMenuListener extends MenuAdapter {

	private final MainFrame mainFrame;


	MainFrameFileMenuListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void menuShown(MenuEvent e) {
		try {
			// If the key cannot be localized, the failure is only logged and the status bar keeps
			// its previous text.
			mainFrame.setStatusBarText(mainFrame.m_objLocalize.getString("FileMenuStatusBarInfo"));
		} catch (SetupPOSException spe) {
			Log.warn(spe);
		}
	}

	public void menuHidden(MenuEvent e) {
		// A single space clears the hint when the menu closes.
		mainFrame.setStatusBarText(" ");
	}
}
