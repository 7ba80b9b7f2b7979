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

/**
 * This class is used to represent a dropdown within our GUI. A dropdown
 * represents a "combo" control on the SWT side. It is a sub-class of
 * CommonChoice. Labels may be added to the combo control on the fly.
 *
 */
class DropDown extends CommonChoice implements SelectionListener
{
    /**
     * An initially null reference to a Combo type object. The combo is
     * created in the constructor.
     */
    private Combo m_objCombo = null;

    /**
     * An initially null reference to the UIChoice which contains this DropDown object.
     */
    private UIChoice m_objUIChoice = null;

    /**
     * constant to indicate the maximum number of visiable items.
     */
    private static final int MAX_VISIABLE_ITEMS = 32;

    /**
     * Constructs an empty DropDown object with the passed in UIChoice composite parent, and the passed in UIChoice as parent.
     * @param objUIChoice the parent of this view.
     * @param objComposite the composite to which this view object will be drawn.
     */
    public DropDown(UIChoice objUIChoice, Composite objComposite)
    {
        m_objUIChoice = objUIChoice;
        // READ_ONLY limits the user to picking entries from the list; nothing can be typed in.
        m_objCombo = new Combo(objComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
        m_objCombo.setToolTipText(m_objUIChoice.getToolTip());
        m_objCombo.setText(m_objUIChoice.getLabel());
        m_objCombo.addSelectionListener(this);
        // Up to 32 entries are shown when the list opens; more than that makes the list scroll.
        m_objCombo.setVisibleItemCount(MAX_VISIABLE_ITEMS);
    }

    /**
     * The method will add a label for this dropdown choice.
     * @param strItem  the label to be added.
     * @throws SetupPOSException if the parameter value is invalid (null or blank is invalid here).
     */
    public void addString(String strItem) throws SetupPOSException
    {
        // Whitespace-only labels are rejected here, while RadioGroup.addString rejects only the
        // exact empty string.
        if(strItem == null || strItem.trim().equals(""))
            throw new SetupPOSException("Value to be added is invalid.");

        if(m_objCombo == null)
            throw new SetupPOSException("This UIObject does not exist.");

        // The label goes only into the combo, not objItems. regenerate rebuilds the combo from
        // objItems alone, so a label added only here disappears then.
        m_objCombo.add(strItem);
    }

    /**
     * We clear the internal list of the dropdown to show nothing.
     */
    public void unload()
    {
        // we don't need to reset the combo here!
        objItems.clear();
    }

    /**
     * The default selection is handled like a normal selection.
     * @param e the SelectionEvent the caused this action.
     */
    public void widgetDefaultSelected(SelectionEvent e)
    {
        widgetSelected(e);
    }

    /**
     * Recreates the controls in the current DropDown.  This will normally be called because a Item was added-removed under an item which is being
     * depicted by this DropDown.  We will clear all our controls and recreate.
     */
    public void regenerate()
    {
        // The selection is remembered by its label text before removeAll clears it. If the label
        // is no longer present, the combo ends with no selection. If labels repeat, the last
        // matching index ends up selected.
        String strSelectedText = m_objCombo.getText();

        m_objCombo.removeAll();

        for(int iIndex = 0; iIndex < objItems.getCount(); iIndex++)
        {
            String strLabel = objItems.getLabel(iIndex);

            m_objCombo.add(strLabel);

            if(strLabel.equals(strSelectedText))
                m_objCombo.select(iIndex);
        }
    }

    /**
     * Attempts to select the object, which is now the current choice for the parent UIChoice object.  This is the reverse of the widgetSelected event
     * and will normally be called if the parent objects choice is changed by a previous action.
     * @param objItem - the item to select.
     */
    void select(Item objItem) throws SetupPOSException
    {
        // An item not in the list (index -1) leaves the current combo selection unchanged.
        int iIndex = objItems.getIndex(objItem);

        if(iIndex != -1)
        {
            m_objCombo.select(iIndex);
        }
    }

    /**
     * When the dropdown detects that a widget has been selected, we pass the
     * value of the selected entry on to the parent UIChoice.
     * @param e the SelectionEvent the caused this action.
     */
    public void widgetSelected(SelectionEvent e)
    {
        // Redraw is suspended on the whole shell while the parent reacts to the choice, and is
        // turned back on after the catch.
        m_objCombo.getShell().setRedraw(false);

        try
        {
            // Combo index i maps to objItems entry i. This holds because regenerate fills the
            // combo in objItems order.
            m_objUIChoice.select(objItems.getValue(m_objCombo.getSelectionIndex()));
            m_objCombo.setFocus();
        }
        catch (SetupPOSException e1)
        {
            Log.warn(e1);
        }

        m_objCombo.getShell().setRedraw(true);
    }

    /**
     * Returns the SWT Control object this object is representing, the Combo.
     * @return Control the internal construct not exposed directly.
     */
    Control getControl()
    {
        return this.m_objCombo;
    }

    /**
     * Does nothing for the dropdown. This is a package level access so other
     * classes in the package can access it, but client level code outside of
     * the package cannot.
     * @param bEnable the requested enabled state.
     * @throws SetupPOSException declared for the callers of this method.
     */
    void setEnabled(boolean bEnable) throws SetupPOSException
    {
    }
}
