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
 * <p>
 * This class is a particular implementation of a Unified Interface Object
 * addressing the need for storing configuration properties in a more or less 
 * boolean fashion (either check mark set or unset). The mechanism, addresses this need by 
 * using two <Item></Item> objects nested within this object. Each item has an type
 * attribute which defines them as either the check or unchecked value. If multiple check 
 * or unchecked values are provided, the last one in the list takes precedence. 
 * 
 */
public class UICheckBox extends UIObject implements SelectionListener {

  //this contains a handle to the item which designates the checked value
  private Item m_objCheckedItem = null;

  //this contains a handle to the item which designates the unchecked value
  private Item m_objUncheckedItem = null;

  /**
   * Default Constructor - Instantiate
   */
  public UICheckBox() {
    super();
  }

  /**
   * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#add(Element)
   */
  public void add(Element objChild) throws SetupPOSException {
    //let the parent deal with the child first
    super.add(objChild);

    //capture this child (if it's an item object)
    if (objChild instanceof Item) {
      // Type 1 marks the checked item and type 2 the unchecked item. A later item of the same type
      // replaces the earlier one. Any other type throws after super.add has already taken the
      // child.
      switch (((Item) objChild).getType()) {
      case 1: //checked item
        m_objCheckedItem = (Item) objChild;
        break;
      case 2: //unchecked item
        m_objUncheckedItem = (Item) objChild;
        break;
      default:
        //log the warning
        Log.warn("Invalid item type - " + ((Item) objChild).getType());
        throw new SetupPOSException("The item received is not a checked or unchecked item.");
      }

    }

  }

  /**
   * This procedure checks the checkbox using the given checked item.
   */
  public void check() throws SetupPOSException {
    //make sure that we have a valid control
    if (m_objControl == null) {
      throw new SetupPOSException("This checkbox has not been initialized.");
    } else {
      //onChange Uncheck the uncheckedItem
      if (m_objUncheckedItem != null) {
        // The unchecked item exits before the property changes, and the checked item enters last.
        // check needs a checked item, and uncheck needs an unchecked item.
        m_objUncheckedItem.onExit();
      }
      //set the checkbox
      ((Button) m_objControl).setSelection(true);
      //set the property
      setProperty(m_objCheckedItem.getValue());
      //onChange Check 
      onChange(); //we need to call onChange because we need
                  //to let the parent element know if the value has changed
                  //(i.e. REF=1 to REF=0)
      onEntry();
      
      //call the checked items onEntry
      m_objCheckedItem.onEntry();
    }
  }

  /**
   * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#initialize()
   */
  public void initialize() {
    try {
      refresh();
    } catch (SetupPOSException e) {
      Log.warn(e);
    }
  }

  /**
   * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#isModifiable()
   */
  public boolean isModifiable() {
    // Unlike UIByte, only visibility decides whether the box can be modified.
    return m_objControl.isVisible();
  }

  /**
   * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#refresh()
   */
  public void refresh() throws SetupPOSException {
    if (m_strXMLItem.length() == 0) {
      return;
    } else {
      String strVal = getProperty();
      //if this is checked set this chekbox appropriately otherwise if this
      //is unchecked uncheck it appropriately
      if ((strVal != null) && (m_objCheckedItem != null) && (strVal.equals(m_objCheckedItem.getValue()))) {
        check();
        //unchecked
      } else if ((strVal != null) && (m_objUncheckedItem != null) && (strVal.equals(m_objUncheckedItem.getValue()))) {
        uncheck();
      } else {
        //Otherwise, if we have an unchecked item, uncheck it
        if (m_objUncheckedItem != null ) {
          uncheck();
        } else if (m_objCheckedItem != null )  {
          //Otherwise, if we have a checked item, check it
          check();
        } else {
          //else this item is invalid, log a warning
          Log.warn("The XMLItem(" + getXMLItem() + ") does not return a valid property value(" + strVal + ").");
        }
      }
    }
  }

  /**
   * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#show(LayoutManager)
   */
  public void show(LayoutManager objLayout) throws SetupPOSException {
    //create the checkbox with the layout's parent as its parent
    m_objControl = new Button(objLayout.getParent(),SWT.CHECK);
    //listen for user interaction
    ((Button) m_objControl).addSelectionListener(this);

    super.show(objLayout);

  }

  /**
   * This procedure unchecks the checkbox and fires the onChange method from
   * the check item.
   */
  public void uncheck() throws SetupPOSException {
    if (m_objControl == null) {
      throw new SetupPOSException("This UI Object is null");
    } else {
      //onChange Uncheck the checkedItem
      if (m_objCheckedItem != null) {
        m_objCheckedItem.onExit();
      }
      //set the checkbox
      ((Button) m_objControl).setSelection(false);
      //set the property
      setProperty(m_objUncheckedItem.getValue());
      //onChange Check 
      onChange(); //we need to call onChange because we need
                  //to let the parent element know if the value has changed
                  //(i.e. REF=1 to REF=0)
      //call the unchecked item's onEntry
      m_objUncheckedItem.onEntry();
    }
  }

  /**
   * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(SelectionEvent)
   */
  public void widgetDefaultSelected(SelectionEvent e) {
    widgetSelected(e);
  }

  /**
   * @see org.eclipse.swt.events.SelectionListener#widgetSelected(SelectionEvent)
   */
  public void widgetSelected(SelectionEvent e) {
    //get the button that was selected to fire the event in SWT
    Button objButton = (Button) e.getSource();
    
    //toggle redraw for the rootshell
    objButton.getShell().setRedraw(false);
    
    try {
      
      //check the button if it was selected otherwise uncheck it.
      if (objButton.getSelection()) {
        check();
      } else {
        uncheck();
      }
      
    } catch (SetupPOSException ex) {
      Log.warn(ex);
    }
    
    //toggle redraw for the root shell
    objButton.getShell().setRedraw(true);
  }

    /*
     * (non-Javadoc)
     * 
     * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#empty()
     */
    public void empty() throws SetupPOSException {
	// empty checked item
	if (m_objCheckedItem != null) {
	    // This object's onExit runs once for each item present, so twice when both items exist.
	    onExit();
	    m_objCheckedItem.onExit();
	    m_objCheckedItem = null;
	}
	// empty unchecked item
	if (m_objUncheckedItem != null) {
	    onExit();
	    m_objUncheckedItem.onExit();
	    m_objUncheckedItem = null;
	}
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#remove(java.lang.String)
     */
    public void remove(String value) throws SetupPOSException {
	// check to see if the checked item's value matches.
	if (m_objCheckedItem != null && m_objCheckedItem.getValue().equals(value)) {
	    m_objCheckedItem.onExit();
	    m_objCheckedItem = null;
	}

	// check to see if the unchecked item's value matches.
	if (m_objUncheckedItem != null && m_objUncheckedItem.getValue().equals(value)) {
	    m_objUncheckedItem.onExit();
	    m_objUncheckedItem = null;
	}
    }
  
}
