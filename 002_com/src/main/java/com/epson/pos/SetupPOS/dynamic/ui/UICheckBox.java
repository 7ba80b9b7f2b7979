package com.epson.pos.SetupPOS.dynamic.ui;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.LayoutManager;
import com.epson.pos.SetupPOS.dynamic.data.Item;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

/**
 * Dynamic layout element check box.
 * This layout element takes no additional attributes.
 */
public class UICheckBox extends UIObject implements SelectionListener {

	/**
	 * Item that belongs to this object when the check box is checked.
	 */
	private Item m_objCheckedItem = null;

	/**
	 * Item that belongs to this object when the check box is unchecked.
	 */
	private Item m_objUncheckedItem = null;

	/* (non-Javadoc)
	 * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#add(com.epson.pos.SetupPOS.dynamic.Element)
	 */
	public void add(Element objNew) throws SetupPOSException {
		super.add(objNew);
		
		// super.add has already run when an unknown item type throws.
		if ( objNew instanceof Item ) {

			// 1: checked item, 2: unchecked item
			switch (((Item)objNew).getType()){
	    	// Type 1 is the checked item and type 2 the unchecked one. A later item of the same
	    	// type replaces the earlier.
	    	case 1:
				m_objCheckedItem = (Item) objNew;
	    		break;
	    	case 2:
				m_objUncheckedItem = (Item) objNew;
	    		break;
	    	default:
	    		Log.warn("Invalid item type - " + ((Item)objNew).getType());
	    		throw new SetupPOSException("The item received is not a checked or unchecked item.");
			}
		}
	}
	
	/**
	 * Check the check box. This will update the value so as to 
	 * match the checked item type.
	 * @throws SetupPOSException
	 */
	public void check() throws SetupPOSException {
		if (m_objControl == null) {
			throw new SetupPOSException("This checkbox has not been initialized.");
		}
		if (m_objCheckedItem == null) {
			((Button) m_objControl).setSelection(false);
			throw new SetupPOSException("This checkbox has no checked item.");
		}

		if (m_objUncheckedItem != null) {
			// The unchecked item exits before the checked item enters, so only one item is active
			// at a time.
			m_objUncheckedItem.onExit();
		}
		((Button) m_objControl).setSelection(true);
		setProperty(m_objCheckedItem.getValue());
		onChange();
		onEntry();
		m_objCheckedItem.onEntry();
	}
	
	/* (non-Javadoc)
	 * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#initialize()
	 */
	public void initialize() {
		try {
			refresh();
		} catch (SetupPOSException e) {
			Log.warn(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#isModifiable()
	 */
	public boolean isModifiable() {
		// A check box takes no keyboard input, so it is modifiable whenever it is visible.
		return m_objControl.isVisible();
	}
	
	/**
	 * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#refresh()
	 */
	public void refresh() throws SetupPOSException {
		// Return immediately if there is no XMLItem but can be a blank space or depend on other element
		// so we don't need to display any error
		if(m_strXMLItem.length() == 0) {
			return;
		}
		String strValue = getProperty();
		
		// A property matching neither item, or a null property, falls back to unchecked if that
		// item exists, otherwise to checked.
		if (strValue != null && 
		    m_objCheckedItem != null &&
		    strValue.equals(m_objCheckedItem.getValue())
		    ) {
			check();
		} else if (strValue != null &&
				   m_objUncheckedItem != null &&
		    	   strValue.equals(m_objUncheckedItem.getValue())
		    	  ) {
			uncheck();
		} else {
			if (m_objUncheckedItem != null) { // check unchecked first, if it exists
				uncheck();
			} else if (m_objCheckedItem != null) { // if there's not an unchecked value, but there's a checked value, check it
				check();
			} else {
				Log.warn("The XMLItem("  + getXMLItem() + ") does not return a valid property value(" + strValue + ").");
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#show(com.epson.pos.SetupPOS.dynamic.LayoutManager)
	 */
	public void show(LayoutManager objLayout) throws SetupPOSException {
		m_objControl = new Button(objLayout.getParent(), SWT.CHECK);
		((Button) m_objControl).addSelectionListener(this);
		super.show(objLayout);
	}

	/**
	 * Uncheck the check box. This will update the value to match
	 * the unchecked item type.
	 * @throws SetupPOSException
	 */
	public void uncheck() throws SetupPOSException {
		if (m_objControl == null) {
			throw new SetupPOSException("This UI Object is null");
		}
		if (m_objUncheckedItem == null) {
			((Button) m_objControl).setSelection(true);
			throw new SetupPOSException("This checkbox has no unchecked item.");
		}
		
		if (m_objCheckedItem != null) {
			m_objCheckedItem.onExit();
		}
		((Button) m_objControl).setSelection(false);
		setProperty(m_objUncheckedItem.getValue());
		onChange();
		// Only the item's onEntry runs here. The box's own onEntry is called only by check.
		m_objUncheckedItem.onEntry();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent objSelectionEvent) {
		widgetSelected(objSelectionEvent);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent objSelectionEvent) {
		Button objCheckBox = (Button) objSelectionEvent.getSource();
		// Redraw is suspended during the update. The finally block restores it even when check or
		// uncheck throws.
		objCheckBox.getShell().setRedraw(false); // suspend redrawing while updating

		try {
			if (objCheckBox.getSelection()) {
				check();
			} else {
				uncheck();
			}
		} catch (SetupPOSException e1) {
			Log.warn(e1);
		} finally {
			objCheckBox.getShell().setRedraw(true); // resume redrawing
		}
	}

	/* (non-Javadoc)
	 * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#empty()
	 */
	public void empty() throws SetupPOSException {
		if ( m_objCheckedItem != null ) {
			// The box's onExit runs once per item held, so twice when both items exist.
			onExit();
			m_objCheckedItem.onExit();
			m_objCheckedItem = null;
		}
		
		if ( m_objUncheckedItem != null ) {
			onExit();
			m_objUncheckedItem.onExit();
			m_objUncheckedItem = null;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#remove(java.lang.String)
	 */
	public void remove(String strValue) throws SetupPOSException {
		// Both items are dropped when they share the removed value.
		if ( m_objCheckedItem != null && m_objCheckedItem.getValue().equals(strValue) ) {
			m_objCheckedItem.onExit();
			m_objCheckedItem = null;
		}
		
		if ( m_objUncheckedItem != null && m_objUncheckedItem.getValue().equals(strValue) ) {
			m_objUncheckedItem.onExit();
			m_objUncheckedItem = null;
		}
	}
}
