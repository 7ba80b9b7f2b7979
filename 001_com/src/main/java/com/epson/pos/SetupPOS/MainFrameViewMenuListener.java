package com.epson.pos.SetupPOS;

import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;

/*
 * 
 * Listens to the status bar entry when the view menu becomes visible and invisible.
 */
class MainFrameViewMenuListener extends MenuAdapter {

	private final MainFrame mainFrame;


	MainFrameViewMenuListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	/*
	 * MenuItem shown() method
	 */
	public void menuShown(MenuEvent e) {
		try {
			// If the hint text cannot be looked up, the status bar keeps its former text and only
			// a warning is logged.
			mainFrame.setStatusBarText(mainFrame.m_objLocalize.getString("ViewMenuStatusBarInfo"));
		} catch (SetupPOSException spe) {
			Log.warn(spe);
		}
	}

	public void menuHidden(MenuEvent e) {
		// A blank text takes the menu's hint off the status bar once the menu closes.
		mainFrame.setStatusBarText(" ");
	}
}
