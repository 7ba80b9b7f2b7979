package com.epson.pos.SetupPOS;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MainFrameClosure67 extends SelectionAdapter
{
	private final MainFrame mainFrame;

	MainFrameClosure67(MainFrame mainFrame)
	{
		this.mainFrame = mainFrame;
	}

	public void widgetSelected(SelectionEvent e)
	{
		mainFrame.expandTree(mainFrame.m_objMenuItemAutoExp.getSelection());
	}
}
