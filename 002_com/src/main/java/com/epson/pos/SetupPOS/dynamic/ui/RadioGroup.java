/*
 * Shows a choice as a column of SWT radio buttons inside its own composite, one button per item,
 * with m_listOfButtons kept in the same order as objItems. A click looks for the selected button
 * and passes the value of the item at that index to the owning UIChoice. Regenerate replaces every
 * button when the item order changes.
 */
package com.epson.pos.SetupPOS.dynamic.ui;

import com.epson.pos.SetupPOS.dynamic.data.Item;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class RadioGroup extends CommonChoice implements SelectionListener{
	/**
	 * Button i stands for item i in objItems.
	 */
	private ArrayList m_listOfButtons = new ArrayList();
	private Composite m_objComposite = null;
	private UIChoice m_objUIChoice = null;

	public RadioGroup(UIChoice objUIChoice, Composite composite) {
		this.m_objUIChoice = objUIChoice;
		// A one-column grid stacks the buttons vertically and fills the space the parent gives it.
		this.m_objComposite = new Composite(composite, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		this.m_objComposite.setLayout(gridLayout);
		this.m_objComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
		this.m_objComposite.setToolTipText(this.m_objUIChoice.getToolTip());
	}

	public void addString(String item) throws SetupPOSException{
		// Only null or exactly empty labels are refused here.
		if (item == null || item.equals("")) {
			throw new SetupPOSException("The value to add is an empty string.");
		}
		if (this.m_objComposite == null) {
			throw new SetupPOSException("This UIObject does not exist.");
		}

		Button objButton = new Button(this.m_objComposite, SWT.RADIO);
		objButton.setText(item);
		objButton.addSelectionListener(this);
		m_listOfButtons.add(objButton);
	}
	
	public void unload() {
		objItems.clear();
		m_listOfButtons.clear();
	}
	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	public void widgetSelected(SelectionEvent e) {
		//lets disable updates while we are making the changes 
		this.m_objComposite.getShell().setRedraw(false);
		// go through the buttons and see who is selected
		for (int iIndex = 0; iIndex < m_listOfButtons.size(); iIndex++) {
			Button objButton = (Button)this.m_listOfButtons.get(iIndex);
			// The event's source is not used; the index of the first selected button decides. So
			// it makes no difference which button raised the event.
			if (objButton.getSelection()) {
				// found the selected one now set it and exit.
				try {
					this.m_objUIChoice.select(this.objItems.getValue(iIndex));
				} catch (SetupPOSException e1) {
					Log.error(e1);
				} 
				break;
			}
		}
		this.m_objComposite.getShell().setRedraw(true);
	}

	public void regenerate() {
		// This stays null when no button is selected, so no rebuilt button gets selected.
		String strSelectedText=null;
		for (int iIndex = 0; iIndex < m_listOfButtons.size(); iIndex++) {
			Button objButton = (Button)this.m_listOfButtons.get(iIndex);
			if (objButton.getSelection()) {
				strSelectedText = objButton.getText();
			}
			// the old buttons are replaced by the rebuilt ones below
			objButton.dispose();
		}
		m_listOfButtons.clear();		
		for (int iIndex=0; iIndex < objItems.getCount(); iIndex++) {
			String strLabel = objItems.getLabel(iIndex);
			Button objButton = new Button(this.m_objComposite, SWT.RADIO);
			objButton.setData(strLabel);
			objButton.setText(strLabel);
			objButton.addSelectionListener(this);
			if (strLabel.equals(strSelectedText)) {
				objButton.setSelection(true);
			}
			m_listOfButtons.add(objButton);
		}
		// This lays out the newly created buttons inside the composite after its children have
		// changed.
		this.m_objComposite.layout();
	}

	void select(Item objItem) throws SetupPOSException {
		 int iIndex = objItems.getIndex(objItem);
		 if (iIndex != -1) {
			// Setting a radio's selection in code does not clear its siblings. So every button is
			// set, leaving only the one at the item's index selected.
			for (int i = 0; i < m_listOfButtons.size(); i++) {
				((Button)m_listOfButtons.get(i)).setSelection(i == iIndex);
			}
		 }
	}

	Control getControl() {
		return m_objComposite;
	}

	void setEnabled(boolean b) throws SetupPOSException {
			// Each button is enabled or disabled on its own, and the composite itself is left as
			// it is.
			for(int iIndex = 0; iIndex < this.m_listOfButtons.size(); iIndex ++){
			Button objUIObject = (Button)m_listOfButtons.get(iIndex);
			objUIObject.setEnabled(b);
		}
	}

}
