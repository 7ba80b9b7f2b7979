/*
 * Base for the UI elements built from XML. Each element collects its actions, label, tooltip and a
 * UIParent through add, reads xmlItem and id in setAttributes, and reads and writes its value
 * through the UIParent under its xmlItem. A UIParent has to be added before an id is set, because
 * the id is registered with that parent's IDManager. show(LayoutManager) places the control once;
 * hide, show(), enable and disable work only after that, and unload tears down the children, the
 * ID registration and the control. Each action is run by type: 0 on entry, 1 on change and 2 on
 * exit. Any operation a subclass does not override throws "Not Supported".
 */
package com.epson.pos.SetupPOS.dynamic.ui;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.IDManager;
import com.epson.pos.SetupPOS.dynamic.LayoutManager;
import com.epson.pos.SetupPOS.dynamic.UIParent;
import com.epson.pos.SetupPOS.dynamic.action.Action;
import com.epson.pos.SetupPOS.dynamic.data.Data;
import com.epson.pos.SetupPOS.dynamic.data.DataLabel;
import com.epson.pos.SetupPOS.dynamic.data.DataToolTip;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.ArrayList;
import java.util.Iterator;

import jpos.config.JposEntry;

import org.eclipse.swt.widgets.Control;
import org.xml.sax.Attributes;

public abstract class UIObject implements Element {
	/**
	 * Kept so that setEnabled skips a child that was disabled on its own when the parent is
	 * enabled again.
	 */
	protected boolean m_bHidden = false;
	protected boolean m_bDisabled = false;
    protected ArrayList m_listOfActions = new ArrayList();
	protected ArrayList m_listOfChildren = new ArrayList();
    protected DataLabel m_objDataLabel = null;
	protected UIObject m_objParent;
	protected LayoutManager m_objLayout;
    protected Control m_objControl;
    protected DataToolTip m_objToolTip = null;
    protected UIParent m_objUIParent = null;
    protected String m_strID = "";
    protected String m_strXMLItem = "";	

	public UIObject() {
		super();
	}

	/**
	 * Actions are appended in order, a label or tooltip is merged with the one already held
	 * through closerLocale, and a UIParent replaces the current one; any other element is ignored
	 * here.
	 */
	@Override
    public void add(Element objNew) throws SetupPOSException {
        if (objNew instanceof Action) {
	    	m_listOfActions.add((Action) objNew);
	    } 
        else if (objNew instanceof Data) {
            if (objNew instanceof DataLabel) {
                m_objDataLabel = (DataLabel) ((DataLabel)objNew).closerLocale(m_objDataLabel);
            } 
            else if (objNew instanceof DataToolTip) {
                m_objToolTip = ((DataToolTip)objNew).closerLocale(m_objToolTip);
            }
	    }
        else if (objNew instanceof UIParent) {
            m_objUIParent = (UIParent) objNew;
        }
    }
    
	@Override
	public boolean isModifiable() {
		return false;
	}
	
	@Override
    public void addUIObject(UIObject objUIObject) throws SetupPOSException {
		throw new SetupPOSException("Not Supported");
	}

	@Override
	public void check() throws SetupPOSException {
		throw new SetupPOSException("Not Supported");
	}
    
	@Override
    public void disable() throws SetupPOSException {
		// The flag is set before the call, so it is remembered even if setEnabled throws because
		// the element has not been shown.
		m_bDisabled = true;
		setEnabled(false);
    }

	@Override
	public void empty() throws SetupPOSException {
		throw new SetupPOSException("Not Supported");
	}
    
	@Override
    public void enable() throws SetupPOSException {
		m_bDisabled = false;
		setEnabled(true);
	}
    
	/**
	 * Without an ID, equality is identity; with one, two objects are equal when their IDs match.
	 */
	@Override
    public boolean equals(Object obj) {
        if (obj == null) {
			return false;
		}
        if (this.getID() == null || this.getID().length() == 0) {
			return this == obj;
		}
        if (((UIObject) obj).getID() == null) {
			return false;
		}
        return (this.getID().equals(((UIObject)obj).getID()));
	}
	
	@Override
    public ArrayList getActions() {
        return m_listOfActions;
    }

	@Override
	public ArrayList getChildren() {
		return m_listOfChildren;
	}

	/**
	 * Returns the default value of this object's XML item.
	 * 
	 * @return default property value - <code>null</code> if there is none
	 */
	protected String getDefaultProperty() {
		// Returns null unless both an xmlItem and a UIParent are present.
		if (m_strXMLItem.length() > 0 && m_objUIParent != null) {
			return m_objUIParent.getDefaultProperty(m_strXMLItem);
		}
		return null;
	}
	
	@Override
    public String getID() {
	    return m_strID;
    }
	
	protected IDManager getIDManager() throws SetupPOSException {
		// The IDManager comes from the UIParent, so setAttributes with an id fails if no UIParent
		// has been added yet.
		if (m_objUIParent == null) {
			throw new SetupPOSException("IDManager undefined, UIParent == null");	
		}
		return m_objUIParent.getIDManager();
	}
	
	@Override
    public JposEntry getJposEntry() throws SetupPOSException {
		return m_objUIParent.getJposEntry();
	}

	@Override
	public String getLabel() {
        // A missing label or tooltip reads as an empty string, not null.
        if (m_objDataLabel == null) {
        	return "";
		}
        return m_objDataLabel.getValue();
	}
	
	@Override
    public String getProperty() {
		if (m_strXMLItem.length() > 0 && m_objUIParent != null) {
			return m_objUIParent.getProperty(m_strXMLItem);
		}
		return null;
	}

	@Override
	public String getToolTip() {
        if (m_objToolTip == null) {
        	return "";
		}
        return m_objToolTip.getValue();
	}
	
	 
	@Override
    public String getXMLItem() {
	    return m_strXMLItem;
    }
	
	@Override
    public void hide() throws SetupPOSException {
		// The flag is set before the layout check, so a hide on an element not yet shown is
		// applied later by show(LayoutManager).
		m_bHidden = true;
		if (m_objLayout == null) {
			throw new SetupPOSException("m_objLayout is null.");
		}
		m_objLayout.setVisible(m_objControl, false);
	}

	@Override
    public abstract void initialize();
	
	/**
	 * Runs every action of the given type in list order; a failing action is logged and does not
	 * stop the ones after it.
	 */
	private void onAction(int iActionType) {
        Iterator objIterator = m_listOfActions.iterator();
        while (objIterator.hasNext()) {
            Action objAction = (Action)objIterator.next();
            try {
                if (objAction.getType() == iActionType) {
                    objAction.execute();
                }
            } catch (Exception e) {
                Log.warn(objAction + " -> " + e.getMessage());
            }
        }
    }

    protected void onChange() {
		onAction(1);
	}
    
	protected void onEntry() {
        onAction(0);
	}
	
	protected void onExit() {
        onAction(2);
	}

	/**
	 * Empty hook that subclasses may override.
	 */
	protected void pack() {}
	
    @Override
    public abstract void refresh() throws SetupPOSException;
    
	@Override
	public void remove(String strValue) throws SetupPOSException {
		throw new SetupPOSException("Not Supported");
	}

	@Override
	public void select(String strValue) throws SetupPOSException {
		throw new SetupPOSException("Not Supported");
	}
    
	@Override
    public void set(String strValue) throws SetupPOSException {
		throw new SetupPOSException("Not Supported");
	}
	
	@Override
	public void setAttributes(Attributes objAttributes) throws SetupPOSException {	    
	    //--------------------------------------------
        // Handle XMLItem
        //--------------------------------------------
        String strXMLItem = objAttributes.getValue("xmlItem");
        if (strXMLItem != null) {
            m_strXMLItem = strXMLItem;
        }
		
        //--------------------------------------------
        // Handle ID
        //--------------------------------------------
        String strID = objAttributes.getValue("id");
        // A blank or whitespace-only id is ignored and nothing is registered.
        if (strID != null && strID.trim().length() > 0) {
            getIDManager().add(strID, this);
        	m_strID = strID;
        }
	}
	
	@Override
    public void setProperty(String strValue) {
        // Writes nothing unless both an xmlItem and a UIParent are present.
        if (m_strXMLItem.length() > 0 && m_objUIParent != null) {
            m_objUIParent.setProperty(m_strXMLItem, strValue);
        }
    }
    
	@Override
    public void show() throws SetupPOSException {
    	m_bHidden = false;
		if (m_objLayout == null) {
			throw new SetupPOSException("m_objLayout is null.");
		}
    	m_objLayout.setVisible(m_objControl, true);
	}
	
    @Override
    public void show(LayoutManager objLayout) throws SetupPOSException {
        // Can succeed only once for each element, because a second call finds m_objLayout already
        // set.
        if (objLayout == null) {
			throw new SetupPOSException("Control object is null.");
		}
		if (m_objLayout != null) {
		    Log.error("Control already shown");
			throw new SetupPOSException("Control already shown.");
		}
		// A subclass that creates its control only after this call has nothing added here.
		if (m_objControl != null) {
			objLayout.add(m_objControl, m_objDataLabel, m_objToolTip);
		}
		m_objLayout = objLayout;
        
		// Applies a hide that was requested before the element had a layout.
		if (m_bHidden) {
			hide();
		}
    }		

	@Override
	public String toString() {
        // Keeps only the simple class name, for example "UIObject(UIInteger, ID=port ,
        // Label=Port)".
        String strClassName = this.getClass().getName();
        strClassName = strClassName.substring(strClassName.lastIndexOf('.')+1);
		return "UIObject(" + strClassName
            + ", ID=" + this.getID()
            + " , Label=" + this.getLabel()
            + ")";
	}

	@Override
	public void uncheck() throws SetupPOSException {
		throw new SetupPOSException("Not Supported");
	}
	
	@Override
    public void unload() throws SetupPOSException {
		// Each failure is recorded and work continues, so every child is still unloaded, the ID is
		// removed and the control is disposed before a single combined exception is thrown.
		boolean bNotifyError = false;
		StringBuffer strBufErrorMessage = new StringBuffer("Unloading of UIObjects threw the following error message(s) - ");
		
        //----------------------------------------
		//--- Unload all children
		//----------------------------------------
		for(int i = 0; i < m_listOfChildren.size(); i++){
		    try{
		        ((UIObject)m_listOfChildren.get(i)).unload();
	        } catch(SetupPOSException e){
	            bNotifyError = true;
                strBufErrorMessage.append("{" + e.getMessage() + "} \n");
	        }
		}
		
        //----------------------------------------
        //--- Unassign from ID manager
        //----------------------------------------
		if (m_strID.length() > 0) {
            try {
                getIDManager().remove(m_strID);
            } catch (SetupPOSException e) {
	            bNotifyError = true;
                strBufErrorMessage.append("{" + e.getMessage() + "} ");
            }
		}
		
        //---------------------------------------
        //--- Unload all controls
        //---------------------------------------
        if (m_objLayout != null && m_objControl != null) {
            m_objLayout.remove(m_objControl);
            m_objControl.dispose();
            m_objControl = null;
        }
		
		//----------------------------------------
        //--- Notify user of errors
        //---------------------------------------
		if(bNotifyError){
			throw new SetupPOSException(strBufErrorMessage.toString());
		}
	}
    
	/**
	 * Throws until show(LayoutManager) has run, and then passes the new state down to every child
	 * that was not disabled on its own.
	 */
	protected void setEnabled(boolean bEnabled) throws SetupPOSException {
		if (m_objLayout == null) {
			throw new SetupPOSException("m_objLayout is null.");
		}
		m_objLayout.setEnabled(m_objControl, bEnabled);
		
		for (int iIndex = 0; iIndex < m_listOfChildren.size(); iIndex++) {
			UIObject objUIObject = (UIObject)m_listOfChildren.get(iIndex);
			if (!objUIObject.m_bDisabled) {
				try {
					objUIObject.setEnabled(bEnabled);
				} catch (SetupPOSException e) {
					// Failures of single children are ignored
				}
			}
		}
	}
}
