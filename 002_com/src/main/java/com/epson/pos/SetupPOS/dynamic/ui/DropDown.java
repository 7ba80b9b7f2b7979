/*
 * Shows a choice as a read-only SWT combo whose entries follow objItems in order. When the user
 * picks an entry, the combo's selection index is read as an item index, and that item's value is
 * passed to the owning UIChoice.
 */
package com.epson.pos.SetupPOS.dynamic.ui;

import com.epson.pos.SetupPOS.dynamic.data.Item;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class DropDown extends CommonChoice implements SelectionListener
{
	private Combo m_objCombo = null;
	private UIChoice m_objUIChoice = null;

	/**
	 * The open list shows up to 32 entries before it scrolls.
	 */
	private static final int MAX_VISIABLE_ITEMS = 32;

	public DropDown(UIChoice objUIChoice, Composite composite) {
		this.m_objUIChoice = objUIChoice;
		this.m_objCombo = new Combo(composite, SWT.DROP_DOWN|SWT.READ_ONLY);
		m_objCombo.setToolTipText(m_objUIChoice.getToolTip());
		this.m_objCombo.setText(m_objUIChoice.getLabel());
		this.m_objCombo.addSelectionListener(this);
		this.m_objCombo.setVisibleItemCount(MAX_VISIABLE_ITEMS);
	}

	public void addString(String item) throws SetupPOSException {
		// Labels that are blank after trimming are rejected, not only empty ones.
		if (item == null || item.trim().equals("")) {
			throw new SetupPOSException("Value to be added is invalid.");
		}
		if (this.m_objCombo == null) {
			throw new SetupPOSException("This UIObject does not exist.");
		}
		this.m_objCombo.add(item);
	}
	
	public void unload() {
		objItems.clear();
	}
	
	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}


	public void regenerate() {
		// The current text is saved before removeAll clears it, so the same label can be
		// reselected after the rebuild. If two labels match, the later one ends up selected.
		String strSelectedText = this.m_objCombo.getText();
		this.m_objCombo.removeAll();
		for (int iIndex=0; iIndex < objItems.getCount(); iIndex++) {
			String strLabel = objItems.getLabel(iIndex);
			this.m_objCombo.add(strLabel);
			if (strLabel.equals(strSelectedText)) {
				this.m_objCombo.select(iIndex);
			}
		}
	}

	void select(Item objItem) throws SetupPOSException {
		 int iIndex = objItems.getIndex(objItem);
		 if (iIndex != -1) {
			this.m_objCombo.select(iIndex);
			this.m_objCombo.pack();	// GTK sizes a combo by its selected text
		 }
	}
		
	public void widgetSelected(SelectionEvent e) {
		if (this.m_objCombo.getSelectionIndex() == -1)
			return;
		// Redraw is suspended while UIChoice reacts to the choice. The finally block turns it back
		// on even when select throws.
		this.m_objCombo.getShell().setRedraw(false);
		try {
		 	this.m_objUIChoice.select(objItems.getValue(this.m_objCombo.getSelectionIndex()));
		 	this.m_objCombo.setFocus();
		} catch (SetupPOSException e1) {
			Log.warn(e1);
		} finally {
			this.m_objCombo.getShell().setRedraw(true);
		}
	}

	Control getControl() {
		return m_objCombo;
	}
	
	void setEnabled(boolean b) throws SetupPOSException {

	}


}
