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
 * Simple wrapper class for the SWT CheckBox control so that it works with
 * the dynamic UI. Assumes that an onEntry or onChange event occurs once a
 * check is completed.
 * 
 * @see UIObject
 */
public class UICheckBox extends UIObject implements SelectionListener
{
    /** The item to display if this checkbox is checked. */
    private Item m_objCheckedItem = null;
    /** The item to display if this checkbox is unchecked. */
    private Item m_objUncheckedItem = null;

    /**
     * Adds the passed in object to this object. Items of the checked or
     * unchecked type are kept by this checkbox; an item of any other type
     * causes a warning to be logged and an exception to be thrown.
     * @param objNew The object to add to this object.
     * @throws SetupPOSException Thrown if an item of an invalid type is added.
     * @see UIObject#add(Element)
     */
    public void add(Element objNew)
        throws SetupPOSException
    {
        super.add(objNew);

        if (objNew instanceof Item)
        {
            switch (((Item) objNew).getType())
            {
            case 1: // checked item
                // A later item of the same type replaces the earlier one; elements that are not an
                // Item need no further handling here.
                m_objCheckedItem = (Item) objNew;
                break;
            case 2: // unchecked item
                m_objUncheckedItem = (Item) objNew;
                break;
            default:
            	Log.warn("Invalid item type - "
					+ ((Item) objNew).getType());
				throw new SetupPOSException("The item received is not "
					+ "a checked or unchecked item.");
            }
        }
    }

    /**
     * Sets the current state of the check box to "CHECKED".
     * @throws SetupPOSException If this object's properties could not be set.
     */
    public void check() throws SetupPOSException
    {
        // check requires show to have created the button and a checked item to exist; otherwise it
        // throws before any state changes.
        if (m_objControl == null)
        {
            throw new SetupPOSException("This checkbox has not been initialized.");
        }

        if (m_objCheckedItem == null)
        {
            throw new SetupPOSException("This checkbox has no checked item.");
        }
        
        // Leave the unchecked item before moving to the checked one.
        if (m_objUncheckedItem != null)
        {
            // The unchecked item's onExit runs before the checked item's onEntry, so the two never
            // look active together.
            m_objUncheckedItem.onExit();
        }

        ((Button) m_objControl).setSelection(true);

        // Set the property of our string.
        setProperty(m_objCheckedItem.getValue());

        // Trigger the onChange event. We do an onEntry since we're moving to
        // an object that is getting set to checked - everything being unchecked.
        onChange();
        // Order: the property is set, then onChange, then this object's onEntry, then the checked
        // item's onEntry. uncheck does not call this object's onEntry.
        onEntry();
        m_objCheckedItem.onEntry();
    }

    /**
     * Called to intialized the objects value as needed.
     * @see UIObject#initialize()
     */
    public void initialize()
    {
        try
        {
            // Set the current value of this object - the XMLItem is present so
            // we
            // should be able to retrieve something from the system.
			refresh();
		}
		catch (final SetupPOSException spe) {
			Log.warn(spe);
        }
    }

    /**
     * This item is modifiable whenever its control is visible.
     * @return The modifiability of the input capable object.
     * @see UIObject#isModifiable()
     */
    public boolean isModifiable()
    {
        // If the control isn't visible then we're not modifiable
        return m_objControl.isVisible();
    }

    /**
     * This object's value will be reset to what is currently stored for it.
     * This method is called when we want to reset this object back to what's
     * currently in memory. This method will get the value based on the item
     * that it is mapped to verse the SWT control since there is no guarantee
     * that this is set to one way or another yet.
     * @see UIObject#refresh()
     */
    public void refresh()
        throws SetupPOSException
    {
        String strValue = null;

        // If not associated with anything, don't refresh
        if (m_strXMLItem.length() == 0)
        {
            return;
        }

        // Set the current value of this object - the XMLItem is present so we
        // should be able to retrieve something from the system.
        strValue = getProperty();

        // The checked value is tried first, so if both items share a value, check wins.
        if ((strValue != null) && (m_objCheckedItem != null)
            && strValue.equals(m_objCheckedItem.getValue()))
        {
            check();
        }
        else if ((strValue != null) && (m_objUncheckedItem != null)
            && strValue.equals(m_objUncheckedItem.getValue()))
        {
            uncheck();
        }
        else
        {
            // Invalid value - fall back to the unchecked then checked item
            if (m_objUncheckedItem != null)
            {
                // An unknown or null value falls back to unchecked, and only then to checked.
                // Either call writes that item's value back through setProperty.
                uncheck();
            }
            else if (m_objCheckedItem != null)
            {
                check();
            }
            else
            {
            	Log.warn("The XMLItem(" + getXMLItem()
					+ ") does not return a valid property value(" + strValue
					+ ").");
            }
		}
    }

    /**
     * Responsible for finalizing construction of this object's SWT controls.
     * Once these controls are created, we are able to add them onto the display
     * window of the dynamic UI for the application. Note that we add a listener
     * that will handle the entry and exit events and help trigger setting of
     * object properties.
     * @param objLayout The layout manager used to manage object layout.
     * @see UIObject#show(LayoutManager)
     */
    public void show(final LayoutManager objLayout)
        throws SetupPOSException
    {
        // The listener is attached before super.show, so selections after showing reach
        // widgetSelected.
        m_objControl = new Button(objLayout.getParent(), SWT.CHECK);
        ((Button) m_objControl).addSelectionListener(this);

        super.show(objLayout);
    }

    /**
     * Sets the current state of the check box to "UNCHECKED".
     * @throws SetupPOSException If the object stuff doesn't properly setup.
     */
    public void uncheck()
        throws SetupPOSException
    {
        if (m_objControl == null)
        {
            throw new SetupPOSException("This UI Object is null");
        }

        if (m_objUncheckedItem == null)
        {
            throw new SetupPOSException("This checkbox has no unchecked item.");
        }
        
        // Leave the checked item before moving to the unchecked one.
        if (m_objCheckedItem != null)
        {
            m_objCheckedItem.onExit();
        }

        ((Button) m_objControl).setSelection(false);

        // Now set this to be uncheck
        setProperty(m_objUncheckedItem.getValue());
        onChange();
        m_objUncheckedItem.onEntry();
    }

    /**
     * Forwards on this call to widgetSelected.
     * @param objSelectionEvent The event that occurred with this button.
     * @see SelectionListener#widgetDefaultSelected(SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent objSelectionEvent)
    {
        widgetSelected(objSelectionEvent);
    }

    /**
     * This method will be called whenever the checkbox is selected or
     * deselected, and checks or unchecks this object accordingly.
     * @param objSelectionEvent The event that occurred with this button.
     * @see SelectionListener#widgetSelected(SelectionEvent)
     */
    public void widgetSelected(SelectionEvent objSelectionEvent)
    {
        Button objCheckBox = (Button) objSelectionEvent.getSource();
        
        // Redraw stays off while the exit and entry chain runs. It is turned back on afterwards,
        // also when a SetupPOSException was caught and logged.
        objCheckBox.getShell().setRedraw(false);
        
        try
        {
            if (objCheckBox.getSelection())
            {
                check();
            }
            else
            {
                uncheck();
            }
        }
        catch (SetupPOSException e)
        {
        	Log.warn(e);
        }
        
        objCheckBox.getShell().setRedraw(true);
    }

    /**
     * This method will be called whenever we want to empty an object.
     * Checkbox's call onExits whenever this happens.
     * @throws SetupPOSException Thrown if an exit event fails.
     * @see UIObject#empty()
     */
    public void empty()
        throws SetupPOSException
    {
        if (m_objCheckedItem != null)
        {
            // This object's onExit runs once for each item present, so twice when both exist.
            onExit();
            m_objCheckedItem.onExit();
            m_objCheckedItem = null;
        }

        if (m_objUncheckedItem != null)
        {
            onExit();
            m_objUncheckedItem.onExit();
            m_objUncheckedItem = null;
        }
    }

    /**
     * Removes the checked and/or unchecked item whose value matches the
     * passed in value.
     * @param strValue The string variable with this item
     * @throws SetupPOSException Thrown if an object could not be removed.
     * @see UIObject#remove(String)
     */
    public void remove(String strValue)
        throws SetupPOSException
    {
        // If both items share the value, both are exited and cleared.
        if ((m_objCheckedItem != null)
            && m_objCheckedItem.getValue().equals(strValue))
        {
            m_objCheckedItem.onExit();
            m_objCheckedItem = null;
        }

        if ((m_objUncheckedItem != null)
            && m_objUncheckedItem.getValue().equals(strValue))
        {
            m_objUncheckedItem.onExit();
            m_objUncheckedItem = null;
        }
    }
}
