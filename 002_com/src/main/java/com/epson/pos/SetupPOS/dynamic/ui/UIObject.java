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

/**
 * 
 * The base UI Object from which all UI Objects inherit.
 */
public abstract class UIObject implements Element
{
	// Flags
	/**
	 * Hidden flag    
	 */
	protected boolean m_bHidden = false;
	/**
	 * Disabled flag 
	 */
	protected boolean m_bDisabled = false;

	// Protected members
	/**
	 * List of actions associated with the object - Action
	 */
	protected ArrayList m_listOfActions = new ArrayList();
	/**
	 * List of children of this object - UIObject
	 */
	protected ArrayList m_listOfChildren = new ArrayList();
	/** 
	 * The data representing the label.
	 */
	protected DataLabel m_objDataLabel = null;
	/**
	 * The tool tip text.
	 */
	protected DataToolTip m_objToolTip = null;

	/**
	 * The parent of this object.
	 * 
	 */
	protected UIObject m_objParent;
	/**
	 * The layout manager.
	 * 
	 */
	protected LayoutManager m_objLayout;
	/**
	 * The control associated with this object.
	 * 
	 */
	protected Control m_objControl;

	/**
	 * The UIParent in which this object resides.
	 *  
	 */
	protected UIParent m_objUIParent = null;
	
	/**
	 * The ID of this object.
	 * 
	 */
	protected String m_strID = "";
	/**
	 * The item property associated with this object.
	 */
	protected String m_strXMLItem = "";

	// Public Methods
	/*
	 * @see Element#add(Element)
	 */
	public void add(Element objNew) throws SetupPOSException
	{
		if (objNew instanceof Action)
		{
			m_listOfActions.add((Action)objNew);
		}
		else if (objNew instanceof Data)
		{
			if (objNew instanceof DataLabel)
				m_objDataLabel = (DataLabel)((DataLabel)objNew).closerLocale(m_objDataLabel);
			else if (objNew instanceof DataToolTip)
				m_objToolTip = ((DataToolTip)objNew).closerLocale(m_objToolTip);
		}
		else if (objNew instanceof UIParent)
		{
			// A later UIParent replaces the earlier one. Other Element types are ignored here.
			m_objUIParent = (UIParent)objNew;
		}
	}
	
	/**
	 * Determines if the component can be modified
	 */
	public boolean isModifiable(){
		return false;
	}
	
	/** 
	 * Adds a UIObject to the current object.
	 * 
	 * @param objUIObject The object to add to the current object.
	 */
	public void addUIObject(UIObject objUIObject) throws SetupPOSException
	{
		throw new SetupPOSException("Not Supported");
	}

	/*
	 * @see Element#check()
	 */
	public void check() throws SetupPOSException
	{
		throw new SetupPOSException("Not Supported");
	}
	
	/*
	 * @see Element#disable()
	 */
	public void disable() throws SetupPOSException
	{
		// The flag is set first so a parent's later enable skips this child. The flag stays set
		// even if setEnabled throws.
		m_bDisabled = true;
		setEnabled(false);
	}

	/*
	 * @see Element#empty()
	 */
	public void empty() throws SetupPOSException
	{
		throw new SetupPOSException("Not Supported");
	}

	/*
	 * @see Element#enable()
	 */
	public void enable() throws SetupPOSException
	{
		m_bDisabled = false;
		setEnabled(true);
	}

	/**
	 * Checks for equality based on the objects' IDs
	 *@param 	obj
	 */
	public boolean equals(Object obj)
	{
		if (obj == null)
			return false;

		// Objects without an ID compare by identity only.
		if (getID() == null || getID().length() == 0)
			return this == obj;
		if (((UIObject)obj).getID() == null)
			return false;

		return getID().equals(((UIObject)obj).getID());
	}

	/*
	 * @see Element#getActions()
	 */
	public ArrayList getActions()
	{
		// Returns the live list, so callers change this object's own actions.
		return m_listOfActions;
	}

	/**
	 * Gets the children of this object.
	 * 
	 * @return The list of children. 
	 */
	public ArrayList getChildren()
	{
		// Returns the live list, not a copy.
		return m_listOfChildren;
	}
	
	/** 
	 * Gets the default property from the UIParent.
	 * 
	 *@return String The default property associated with the XML value
	 */
	protected String getDefaultProperty()
	{
		if (m_strXMLItem.length() > 0 && m_objUIParent != null)
		{
			return m_objUIParent.getDefaultProperty(m_strXMLItem);
		}
		return null;
	}
	
	/*
	 * @see Element#getID()
	 */
	public String getID()
	{
		return m_strID;
	}
	
	/**
	 * Gets the IDManager for the current object.
	 * 
	 * @return The IDManager for the current object.
	 */
	protected IDManager getIDManager() throws SetupPOSException
	{
		// IDs can be used only after a UIParent has been added.
		if (m_objUIParent == null)
			throw new SetupPOSException("IDManager undefined, UIParent == null");
		return m_objUIParent.getIDManager();
	}
	
	public JposEntry getJposEntry() throws SetupPOSException
		{
			// Requires m_objUIParent to be set.
			return m_objUIParent.getJposEntry();
		}
	/**
	 * Gets the data label for the current object.
	 * 
	 * @return The data label for the current object.
	 */
	public String getLabel()
	{
		if (m_objDataLabel == null)
			return "";
		return m_objDataLabel.getValue();
	}

	/**
	 * Gets a requested property from the UIParent.
	 *
	 *@return String The property associated with the XML value 
	 */
	public String getProperty()
	{
		if (m_strXMLItem.length() > 0 && m_objUIParent != null)
		{
			return m_objUIParent.getProperty(m_strXMLItem);
		}
		return null;
	}
	
	/**
	 * Gets the tool tip text, or an empty string if there is none.
	 */
	public String getToolTip()
	{
		if (m_objToolTip == null)
			return "";
		return m_objToolTip.getValue();
	}

	/**
	 * Gets the XMLItem for the current object.
	 * 
	 * @return The XMLItem for the current object.
	 */
	public String getXMLItem()
	{
		return m_strXMLItem;
	}

	/*
	 * @see Element#hide()
	 */
	public void hide() throws SetupPOSException
	{
		// The flag is set before the layout check, so a hide() before show(LayoutManager) still
		// takes effect when the control is shown.
		m_bHidden = true;
		if (m_objLayout == null)
			throw new SetupPOSException("m_objLayout is null.");
		m_objLayout.setVisible(m_objControl, false);
	}

	/*
	 * @see Element#initialize()
	 */
	public abstract void initialize();
	
	/**
	 * Performs the actions on action trigger.
	 * 
	 * @param iActionType The action trigger to use.
	 */
	private void onAction(int iActionType)
	{
		// Actions run in the order added. A failing action is logged and the rest still run.
		Iterator objIterator = m_listOfActions.iterator();
		while (objIterator.hasNext())
		{
			Action objAction = (Action)objIterator.next();
			try
			{
				if (objAction.getType() == iActionType)
				{
					objAction.execute();
				}
			}
			catch (Exception e)
			{
				Log.warn(objAction + " -> " + e.getMessage());
			}
		}
	}

	/**
	 * Performs the actions onChange().
	 * 
	 */
	protected void onChange()
	{
		// Trigger codes: 0 entry, 1 change, 2 exit.
		onAction(1);
	}

	/**
	 * Performs the actions onEntry().
	 * 
	 */
	protected void onEntry()
	{
		onAction(0);
	}

	/**
	 * Performs the actions onExit().
	 * 
	 */
	protected void onExit()
	{
		onAction(2);
	}
		
	/**
	 * Doesn't do anything at this level
	 */
	protected void pack()
	{
	}

	/*
	 * @see Element#refresh()
	 */
	public abstract void refresh() throws SetupPOSException;

	/*
	 * @see Element#remove(String)
	 */
	public void remove(String strData) throws SetupPOSException
	{
		throw new SetupPOSException("Not Supported");
	}

	/*
	 * @see Element#select(String)
	 */
	public void select(String strData) throws SetupPOSException
	{
		throw new SetupPOSException("Not Supported");
	}

	/*
	 * @see Element#set(String)
	 */
	public void set(String strValue) throws SetupPOSException
	{
		throw new SetupPOSException("Not Supported");
	}

	/*
	 * @see Element#setAttributes(Attributes)
	 */
	public void setAttributes(Attributes objAttributes)
		throws SetupPOSException
	{
		// Set XMLItem
		String strXMLItem = objAttributes.getValue("xmlItem");

		// A missing xmlItem attribute keeps the previous value.
		if (strXMLItem != null)
		{
			m_strXMLItem = strXMLItem;
		}

		// Set ID
		String strID = objAttributes.getValue("id");

		// Blank IDs are not registered. Registering needs the UIParent to be added before
		// setAttributes.
		if (strID != null && strID.trim().length() > 0)
		{

			getIDManager().add(strID, this);
			// Set only after registration succeeds, so a failed add leaves the old ID.
			m_strID = strID;
		}
	}

	/**
	 * Stores the value for the XML item in the UIParent.
	 */
	public void setProperty(String strValue)
	{
		// Without an item or a parent the value is dropped.
		if (m_strXMLItem.length() > 0 && m_objUIParent != null)
		{
			m_objUIParent.setProperty(m_strXMLItem, strValue);
		}
	}

	/*
	 * @see Element#show()
	 */
	public void show() throws SetupPOSException
	{
		m_bHidden = false;
		if (m_objLayout == null)
			throw new SetupPOSException("m_objLayout is null.");
		m_objLayout.setVisible(m_objControl, true);
	}

	/**
	 * Displays the control in the given layout manager.
	 * 
	 * @param objLayout The layout to show the control in.
	 * @exception SetupPOSException Thrown when the layout is null or the control is already shown.
	 */
	public void show(LayoutManager objLayout) throws SetupPOSException
	{
		if (objLayout == null)
		{
			throw new SetupPOSException("Control object is null.");
		}
		// A non-null m_objLayout marks the object as shown, so show(LayoutManager) may run only
		// once.
		if (m_objLayout != null)
		{
			Log.error("Control already shown");
			throw new SetupPOSException("Control already shown.");
		}

		// 1- Add control
		if (m_objControl != null)
			objLayout.add(m_objControl, m_objDataLabel, m_objToolTip);
		// A subclass that creates its control after this call must add it to the layout itself.
		m_objLayout = objLayout;

		// 2- Additional Stuff
		// 2.1- Hide control if not visible
		if (m_bHidden)
			hide();
	}

	/**
	 * The string representation of the object.
	 * 
	 * @return The string representation of the object.
	 */
	public String toString()
	{
		// I assume that getClass() will never return null.
		String strClassName = getClass().getName();
		strClassName =
			strClassName.substring(strClassName.lastIndexOf('.') + 1);

		return "UIObject(" + strClassName + ", ID=" + getID() + " , Label="
			+ getLabel() + ")";
	}

	/* 
	 * @see Element#uncheck()
	 */
	public void uncheck() throws SetupPOSException
	{
		throw new SetupPOSException("Not Supported");
	}

	/*
	 * @see Element#unload()
	 */
	public void unload() throws SetupPOSException
	{
		boolean bNotifyError = false;
		StringBuffer strBufErrorMessage =
			new StringBuffer("Unloading of UIObjects threw the following error message(s) - ");
		// Children are unloaded first, and one failure does not stop the rest. All messages are
		// combined into a single exception at the end.
		for (int i = 0; i < m_listOfChildren.size(); i++)
		{
			try
			{
				((UIObject)m_listOfChildren.get(i)).unload();
			}
			catch (SetupPOSException e)
			{
				bNotifyError = true;
				strBufErrorMessage.append("{" + e.getMessage() + "} \n");
			}
		}
		if (m_strID.length() > 0)
		{
			try
			{
				getIDManager().remove(m_strID);
			}
			catch (SetupPOSException e)
			{
				bNotifyError = true;
				strBufErrorMessage.append("{" + e.getMessage() + "} ");
			}
		}

		if (m_objLayout != null)
		{
			// The control is disposed only if it was shown into a layout.
			if (m_objControl != null)
			{
				//remove componet from the layout manager
				m_objLayout.remove(m_objControl);
				//delete the swt component
				m_objControl.dispose();
				m_objControl = null; // clear the SWT# object from memory
			}
		}

		if (bNotifyError)
			throw new SetupPOSException(strBufErrorMessage.toString());
	}

	// Protected Methods
	/**
	 * Enables or disables the control.
	 * 
	 * @param bEnabled true if the control is enabled, false otherwise.
	 */
	protected void setEnabled(boolean bEnabled) throws SetupPOSException
	{
		// Requires show(). Exceptions from children, such as unshown ones, are ignored.
		if (m_objLayout == null)
			throw new SetupPOSException("m_objLayout is null.");
		m_objLayout.setEnabled(m_objControl, bEnabled);
	
		// children that were disabled explicitly keep their state
		for (int iIndex = 0; iIndex < m_listOfChildren.size(); iIndex++)
		{
			UIObject objUIObject = (UIObject)m_listOfChildren.get(iIndex);
			if(!objUIObject.m_bDisabled)
			{
				try{objUIObject.setEnabled(bEnabled);}catch(SetupPOSException e){}
			}
		}
		
	}
	
}
