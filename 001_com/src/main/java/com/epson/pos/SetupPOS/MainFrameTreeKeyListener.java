/*
 * Maps key presses on the entry tree to MainFrame's copy, paste and delete of JavaPOS entries.
 */
package com.epson.pos.SetupPOS;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/*
 * 
 * Listens for key shortcuts for several actions (e.g. delete).
 */
class MainFrameTreeKeyListener extends KeyAdapter {

	private final MainFrame mainFrame;


	MainFrameTreeKeyListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void keyPressed(KeyEvent e) {
		// Only Ctrl held alone counts, so with Shift or Alt also down, c and v do nothing.
		switch (e.stateMask) {
		case SWT.CTRL:
			switch (e.keyCode) {
			case 'c':
				mainFrame.copyJposEntry();
				break;
			case 'v':
				mainFrame.pasteJposEntry();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// Checked whatever modifiers are held, so Ctrl+Delete deletes too.
		switch (e.keyCode) {
		case SWT.DEL:
			mainFrame.deleteJposEntry();
			break;
		default:
			break;
		}
	}
}
