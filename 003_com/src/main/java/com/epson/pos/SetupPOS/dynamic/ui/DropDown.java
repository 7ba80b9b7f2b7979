/*
 * Shows a CommonChoice item list as a read-only SWT combo box and passes user picks to the owning
 * UIChoice. Items added through CommonChoice.add reach the combo through addString. When an
 * existing item is re-added, they arrive through regenerate instead, so combo positions match item
 * list indices. widgetSelected turns the selected position back into that item's value and hands
 * it to UIChoice.select.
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

class DropDown extends CommonChoice implements SelectionListener {

    private Combo    m_objCombo  = null;
    private UIChoice m_objUIChoice = null;
    private static final int MAX_VISIABLE_ITEMS = 32;

    public DropDown(UIChoice choice, Composite parent) {
        super();

        m_objUIChoice = choice;

        // READ_ONLY stops the user from typing text that has no matching item.
        m_objCombo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
        m_objCombo.setToolTipText(m_objUIChoice.getToolTip());
        m_objCombo.setText(m_objUIChoice.getLabel());
        m_objCombo.addSelectionListener(this);
        m_objCombo.setVisibleItemCount(MAX_VISIABLE_ITEMS);

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.epson.pos.SetupPOS.dynamic.ui.CommonChoice#addString(java.lang.String)
     */
    public void addString(String value) throws SetupPOSException {
        // Null, empty and whitespace-only labels are all rejected.
        if (value == null || value.trim().equals(""))
            throw new SetupPOSException("Value to be added is invalid.");

        if (m_objCombo == null)
            throw new SetupPOSException("This UIObject does not exist.");
        else
            m_objCombo.add(value);

    }

    public void unload() {
        objItems.clear();
    }

    public void widgetDefaultSelected(SelectionEvent arg0) {
        widgetSelected(arg0);
    }

    /**
     * Rebuilds the combo from the item list in order. It reselects the entry whose label equals
     * the text shown before the rebuild; if no label matches, nothing stays selected.
     */
    public void regenerate() {
        String value = m_objCombo.getText();
        m_objCombo.removeAll();

        for ( int i = 0 ;  i < objItems.getCount() ; i++ ) {
            String label = objItems.getLabel(i);
            m_objCombo.add(label);
            if ( label.equals(value))
                m_objCombo.select(i);
        }
    }

    void select(Item object) throws SetupPOSException {

        int index = objItems.getIndex(object);
        if ( index != -1 )
            m_objCombo.select(index);
    }

    public void widgetSelected(SelectionEvent arg0) {
        // -1 means nothing is selected, so nothing is passed on.
        if (m_objCombo.getSelectionIndex() == -1)
            return;
        // Redraw is paused on the whole shell while UIChoice.select runs. It is turned back on in
        // finally, even when select throws.
        m_objCombo.getShell().setRedraw(false);
        try {
            m_objUIChoice.select(objItems.getValue(m_objCombo.getSelectionIndex()));
            m_objCombo.setFocus();
        } catch (SetupPOSException e) {
            Log.warn(e);
        } finally {
            m_objCombo.getShell().setRedraw(true);
        }
    }

    Control getControl() {
        return m_objCombo;
    }

    void setEnabled(boolean bEnable) throws SetupPOSException {

    }
}
