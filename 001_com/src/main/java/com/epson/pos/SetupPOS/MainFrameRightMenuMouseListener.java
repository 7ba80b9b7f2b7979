/*
 * Shows the context menu when the right mouse button (SWT button 3) is pressed over the control
 * this listener is attached to.
 */
package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Menu;

/*
 * Handle right click by showing popup context menu. 
 */
class MainFrameRightMenuMouseListener extends MouseAdapter {

	private final MainFrame mainFrame;
	private final Menu[] rightMenu;

	MainFrameRightMenuMouseListener(MainFrame mainFrame, Menu[] rightMenu) {
		this.mainFrame = mainFrame;
		this.rightMenu = rightMenu;
	}

	public void mouseDown(MouseEvent e) {
		if (e.button == 3) {
			// The menu is read from the array at click time, so whatever menu is in slot 0 at that
			// moment is the one shown.
			rightMenu[0].setVisible(true);
		}
	}
}
