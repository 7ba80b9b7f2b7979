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

/**
 * This class is used to represent a set of RadioButtons within our GUI. It is a sub-class of CommonChoice. A radio
 * button is added to the group on the fly for every label added.
 *
 */
class RadioGroup extends CommonChoice implements SelectionListener
{
    /**
     *	Contains a list of all the buttons drawn by this view.
     */
    private ArrayList m_listOfButtons = new ArrayList();

    /**
     * This group will contain all the radio buttons within our window.
     * Initially, it is set to null but will be filled with all the radio objects later on.
     */
    private Composite m_objComposite = null;

    /**
     * An initially null reference to the UIChoice which contains this RadioGroup object.
     */
    private UIChoice m_objUIChoice = null;

    /**
     * Constructs an empty RadioGroup composite object whose parent Control is the passed in Composite, and whose parent object is passed in.
     * @param objUIChoice the parent of this view.
     * @param objComposite the view which holds this object.
     */
    public RadioGroup(UIChoice objUIChoice, Composite objComposite)
    {
        m_objUIChoice = objUIChoice;
        // The buttons live in their own one-column composite, so they stack vertically.
        m_objComposite = new Composite(objComposite, SWT.NONE);

        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;

        m_objComposite.setLayout(gridLayout);
        m_objComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
        // The tooltip is set on the composite, not on the individual buttons.
        m_objComposite.setToolTipText(m_objUIChoice.getToolTip());
    }

    /**
     * Adds a label to this group. When a label is added, a radio button is
     * created for that label.
     * @param strItem a new label to be added to this Group.
     * @throws SetupPOSException if the label is null or empty, or the group does not exist.
     */
    public void addString(String strItem) throws SetupPOSException
    {
        // Only the exact empty string is rejected, so a whitespace-only label still creates a
        // button, unlike DropDown.
        if(strItem == null || strItem.equals(""))
            throw new SetupPOSException("The value to add is an empty string.");

        if(this.m_objComposite == null)
            throw new SetupPOSException("This UIObject does not exist.");

        // Buttons are appended in call order. widgetSelected and select map button i to objItems
        // entry i, so labels must be added in the same order as the items.
        Button objButton = new Button(this.m_objComposite, SWT.RADIO);
        objButton.setText(strItem);
        objButton.addSelectionListener(this);

        m_listOfButtons.add(objButton);
    }

    /**
     * Removes the controls in the current RadioGroup object.  This would only be needed in a case where we were changing the
     * choices to some other choices all together.
     */
    public void unload()
    {
        objItems.clear();
        // Buttons are dropped from the list but not disposed here. regenerate later disposes only
        // the buttons still in the list.
        m_listOfButtons.clear();
    }

    /**
     * Implements SelectionListener interface. The default selection is handled like a normal selection.
     * @param e the SelectionEvent the caused the widget to be default selected.
     */
    public void widgetDefaultSelected(SelectionEvent e)
    {
        widgetSelected(e);
    }

    /**
     * When the radio objects detect that they are being selected, we will loop
     * through all of them and pass the value of the first selected one on to
     * the parent UIChoice.
     * @param e the SelectionEvent the caused this action.
     */

    public void widgetSelected(SelectionEvent e)
    {
        // A radio click raises selection events on both the button losing and the button gaining
        // selection. Each event scans for the selected button, so the parent can receive the same
        // item more than once per click.
        m_objComposite.getShell().setRedraw(false);
        
        for(int iIndex = 0; iIndex < m_listOfButtons.size(); iIndex++)
        {
            Button objButton =(Button)m_listOfButtons.get(iIndex);

            if(objButton.getSelection())
            {
                try
                {
                    m_objUIChoice.select(objItems.getValue(iIndex));
                }
                catch (SetupPOSException e1)
                {
                    Log.error(e1);
                }

                // Only the first selected button is forwarded.
                break;
            }
        }
        
        m_objComposite.getShell().setRedraw(true);
    }

    /**
     * Recreates the controls in the current RadioGroup object.  This will normally be called because a Item was added-removed under an item which is
     * being depicted by this RadioGroup.  We will clear all our controls and recreate.
     */
    public void regenerate()
    {
        // The selection is remembered by label text. It stays null when no button is selected, and
        // since no label equals null, nothing is reselected then.
        String strSelectedText = null;

        for(int iIndex = 0; iIndex < m_listOfButtons.size(); iIndex++)
        {
            Button objButton =(Button)m_listOfButtons.get(iIndex);

            if(objButton.getSelection())
            {
                // If several buttons are selected, the last one's text is kept.
                strSelectedText = objButton.getText();
            }

            // Old buttons are disposed before new ones are created; otherwise they would remain
            // visible in the composite next to the new ones.
            objButton.dispose();
        }

        m_listOfButtons.clear();

        for(int iIndex = 0; iIndex < objItems.getCount(); iIndex++)
        {
            String strLabel = objItems.getLabel(iIndex);

            Button objButton = new Button(this.m_objComposite, SWT.RADIO);
            objButton.setData(strLabel);
            objButton.setText(strLabel);
            objButton.addSelectionListener(this);

            // Programmatic setSelection does not clear other radio buttons, so duplicate labels
            // would all come back selected.
            if(strLabel.equals(strSelectedText))
                objButton.setSelection(true);

            m_listOfButtons.add(objButton);
        }
    }

    /**
     * Attempts to select the object, which is now the current choice for the parent UIChoice object.  This is the reverse of the widgetSelected event
     * and will normally be called if the parent objects choice is changed by a previous action.
     * @param objItem - the item to select.
     */
    void select(Item objItem) throws SetupPOSException
    {
        // An item not in the list (index -1) leaves every button unchanged.
        int iIndex = objItems.getIndex(objItem);

        if(iIndex != -1)
        {
            // Exactly the matching button is turned on and all others off. Programmatic
            // setSelection sends no selection event, so the parent is not called back.
            for(int iButton = 0; iButton < m_listOfButtons.size(); iButton++)
                ((Button)m_listOfButtons.get(iButton)).setSelection(iButton == iIndex);

        }
    }

    /**
     * Returns the SWT Control object this object is representing, the RadioGroup.
     * @return Control the internal construct not exposed directly.
     */
    Control getControl()
    {
        return this.m_objComposite;
    }

    /**
     * Enables or disables all the radio buttons of this group. This is a package level access so other classes in the
     * package can access it, but client level code outside of the package cannot.
     * @param bEnable if false, change the state of this view to disabled, otherwise enabled.
     * @throws SetupPOSException declared for the callers of this method.
     */
     void setEnabled(boolean bEnable) throws SetupPOSException
    {
        // Only the buttons currently in the list are changed. The enclosing composite keeps its
        // own enabled state.
        for(int iIndex = 0; iIndex < m_listOfButtons.size(); iIndex++)
        {
            Button objUIObject = (Button)m_listOfButtons.get(iIndex);
            objUIObject.setEnabled(bEnable);
        }
    }
}
