package com.epson.pos.SetupPOS;

import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;

/*
 * Listens to changes of the size and position of the main frame. 
 */
class MainFrameShellMoveListener extends ControlAdapter {

	private final MainFrame mainFrame;


	MainFrameShellMoveListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	/*
	 * m_objShell move event handler.
	 * Save position, if not maximized or minimized.
	 * 
	 * @param e ControlEvent
	 */
	public void controlMoved(ControlEvent e) {
		Point objPointLocation = new Point(mainFrame.m_objShell.getLocation().x, mainFrame.m_objShell.getLocation().y);
		// Positions while maximized or minimized are not stored, so the last normal position is
		// kept for restore.
		if (!mainFrame.m_objShell.getMaximized() && !mainFrame.m_objShell.getMinimized()) {
			try {
				mainFrame.m_objSetupPOSProps.setInt("Position.x", objPointLocation.x);
				mainFrame.m_objSetupPOSProps.setInt("Position.y", objPointLocation.y);
			} catch (SetupPOSException spe) {
				Log.warn(spe);
			}
		}
	}

	/*
	 * m_objShell resize event handler.
	 * Get state (maximized or normal sized) and write size to properties if normal sized
	 * 
	 * @param e ControlEvent
	 */
	public void controlResized(ControlEvent e) {
		try {
			// Size is stored only in the normal state. Maximized stores only the flag and
			// minimized changes nothing, so the normal size survives.
			if (!mainFrame.m_objShell.getMaximized() && !mainFrame.m_objShell.getMinimized()) {
				mainFrame.m_objSetupPOSProps.setInt("Size.Width", mainFrame.getWindowSize().x);
				mainFrame.m_objSetupPOSProps.setInt("Size.Height", mainFrame.getWindowSize().y);
				// Cleared here so that a restore from maximized is recorded.
				mainFrame.m_objSetupPOSProps.setBoolean("WindowState.Maximized", false);
			} else {
				if (mainFrame.m_objShell.getMaximized()) {
					mainFrame.m_objSetupPOSProps.setBoolean("WindowState.Maximized", true);
				}
			}
		} catch (SetupPOSException spe) {
			Log.error(spe);
		}
	}
}
