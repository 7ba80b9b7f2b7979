/*
 * Shows a CommonChoice item list as a single column of SWT radio buttons inside its own composite,
 * passing the checked button's item value to the owning UIChoice. Button positions in
 * m_listOfButtons run parallel to item list indices. addString appends one button per new item,
 * and regenerate disposes every button and recreates them from the item list. select, setEnabled
 * and widgetSelected all reach buttons and items through that shared index.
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

class RadioGroup extends CommonChoice implements SelectionListener {

    /**
     * Holds Button objects in the same order as objItems, so index i here pairs with item i.
     */
    private ArrayList m_listOfButtons = new ArrayList();
    private Composite m_objComposite = null;
    private UIChoice  m_objUIChoice = null;

    public RadioGroup(UIChoice choice, Composite parent) {
        super();

        m_objUIChoice = choice;

        m_objComposite = new Composite(parent, SWT.NONE);

        GridLayout layout = new GridLayout();
        // One column stacks the buttons vertically.
        layout.numColumns = 1;
        m_objComposite.setLayout(layout);
        m_objComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
                | GridData.VERTICAL_ALIGN_FILL));
        m_objComposite.setToolTipText(m_objUIChoice.getToolTip());

    }

    public void addString(String value) throws SetupPOSException {
        // Only null and the empty string are rejected; a whitespace-only label still gets a
        // button.
        if (value == null || value.equals(""))
            throw new SetupPOSException("The value to add is an empty string.");

        if (m_objComposite == null)
            throw new SetupPOSException("This UIObject does not exist.");
        else {
            Button button = new Button(m_objComposite, SWT.RADIO);
            button.setText(value);
            button.addSelectionListener(this);
            m_listOfButtons.add(button);
        }
    }

    public void unload() {
        objItems.clear();
        // Clears the item and button lists together so their indices stay paired.
        m_listOfButtons.clear();
    }

    public void widgetDefaultSelected(SelectionEvent arg0) {
        widgetSelected(arg0);
    }

    public void widgetSelected(SelectionEvent arg0) {
        m_objComposite.getShell().setRedraw(false);

        // The first checked button in list order is the one passed on; its index i picks the value
        // from objItems.
        for (int i = 0; i < m_listOfButtons.size(); i++) {
            Button button = (Button) m_listOfButtons.get(i);

            if (button.getSelection() == true) {
                try {
                    m_objUIChoice.select(objItems.getValue(i));
                } catch (SetupPOSException e) {
                    Log.error(e);
                }
                break;
            }
        }
        m_objComposite.getShell().setRedraw(true);
    }

    public void regenerate() {
        String selected = null;

        // Remembers the label of the checked button; if several are checked, the last one wins.
        for (int i = 0 ; i < m_listOfButtons.size() ; i++ ) {
            Button button = (Button) m_listOfButtons.get(i);
            if (button.getSelection() == true)
                selected = button.getText();
        }

        // Old buttons are disposed before new ones are created, so the composite holds only the
        // rebuilt set.
        for (int i = 0 ; i < m_listOfButtons.size() ; i++ ) {
            ((Button) m_listOfButtons.get(i)).dispose();
        }
        m_listOfButtons.clear();

        for ( int i = 0 ; i  < objItems.getCount() ; i++ ) {

            String label = objItems.getLabel(i);
             Button button = new Button(m_objComposite, SWT.RADIO);
             button.setData(label);
             button.setText(label);
             button.addSelectionListener(this);
             // Restores the earlier check by label match; with duplicate labels, each matching
             // button is checked.
             if ( label.equals(selected))
                 button.setSelection(true);
             m_listOfButtons.add(button);
        }
    }

    void select(Item object) throws SetupPOSException {

        int index = objItems.getIndex(object);
        // An unknown item leaves the current check as it is. Otherwise only the button at the
        // item's index is checked, and all others are cleared.
        if ( index != -1 ) {
            for ( int i = 0 ; i < m_listOfButtons.size() ; i++ ) {
                Button button = (Button)m_listOfButtons.get(i);
                button.setSelection(i == index);
            }
        }
    }

    Control getControl() {
        return m_objComposite;
    }

    void setEnabled(boolean bEnable) throws SetupPOSException {
        // Enables or disables each button rather than the composite itself.
        for ( int i = 0 ; i < m_listOfButtons.size() ; i++ ) {
            ((Button)m_listOfButtons.get(i)).setEnabled(bEnable);
        }
    }
}
