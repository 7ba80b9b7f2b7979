package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MainFrameClosure77 extends SelectionAdapter
{
	private final MainFrame mainFrame;

	MainFrameClosure77(MainFrame mainFrame)
	{
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e)
	{
		mainFrame.showAboutDialog();
	}
}
