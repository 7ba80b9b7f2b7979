/*
 * Checks that a page and a panel hidden before they are shown stay hidden: hide() without a layout
 * throws SetupPOSException, and after show() neither the control nor the layout reports it
 * visible.
 */
package com.epson.pos.SetupPOS.dynamic.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.epson.pos.SetupPOS.dynamic.LayoutManager;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Pages and panels that a definition hides before they are shown.
 */
public class UIPanelTest
{
	@Test
	public void aPageOrPanelHiddenBeforeItIsShownStaysHidden() throws Exception
	{
		Display objDisplay = new Display();
		try {
			LayoutManager objLayout = new LayoutManager(new Shell(objDisplay));
			for (UIObject objObject : new UIObject[] { new UIPage(), new UIPanel() }) {
				try {
					objObject.hide();
					fail("hidden without a layout");
				} catch (SetupPOSException e) {
					// not shown yet: only the hidden state is kept
				}
				objObject.show(objLayout);
				assertFalse(objObject.toString(), objObject.m_objControl.getVisible());
				// The layout is checked as well as the widget, since each keeps its own
				// visibility.
				assertFalse(objObject.toString(), objLayout.isVisiable(objObject.m_objControl));
			}
		} finally {
			// Disposing in finally releases the display even when an assertion or show() fails.
			objDisplay.dispose();
		}
	}
}
