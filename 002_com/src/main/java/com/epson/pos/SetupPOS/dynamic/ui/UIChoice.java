/*
 * Backs a choice setting, shown as a dropdown or radio button group, and keeps three things in
 * step: an ordered list of items, one current selection, and a stored property value. Items arrive
 * through add. show builds the DropDown or RadioGroup control and fills it from the list. refresh
 * and select read and write the property and fire onExit, onChange and onEntry on the choice and
 * on the old and new items. When the ID is "logicalportname", the entry's PortInterfaceName is
 * "USB" and EPurasSupport is "TRUE", the list is instead rebuilt from JposEntryManager's logical
 * port list. empty, remove, select and setEnabled use m_objCommonChoice without a null check, so
 * they expect show to have run first.
 */
package com.epson.pos.SetupPOS.dynamic.ui;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.LayoutManager;
import com.epson.pos.SetupPOS.dynamic.data.DataLabel;
import com.epson.pos.SetupPOS.dynamic.data.Item;
import com.epson.pos.SetupPOS.entry.JposEntryManager;
import com.epson.pos.SetupPOS.prop.SetupPOSProps;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JOptionPane;

import jpos.config.JposEntry;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/** Supports the Choice element (dropdown, radiobutton) from the XML.
 */
public class UIChoice extends UIObject
{
	
	
    /** Dropdown style. */
	private static final int CHOICE_DROPDOWN = 0;
	/** Radio button style. */
	private static final int CHOICE_RADIOBUTTON = 1;
	/**
	 * Set from the XML "type" attribute; it picks which control show builds, and only dropdowns
	 * are reordered by sort and sort_number.
	 */
	private int m_iType = CHOICE_DROPDOWN;
	/**
	 * Items in display order; add keeps item values unique within this list.
	 */
	private ArrayList m_listOfItems = new ArrayList();
	/**
	 * Null until show creates the dropdown or radio group for m_iType.
	 */
	private CommonChoice m_objCommonChoice = null;
	/**
	 * Null before the first successful select, and again after empty or after removing the
	 * selected item with nothing left to fall back to.
	 */
	private Item m_objSelectedItem = null;

	public UIChoice()
	{
	}

	/** Adds a new element to the system.
	 * @param objNew The new Element object.
	 * @throws SetupPOSException
	 */
	public void add( Element objNew )	throws SetupPOSException
	{
		// Every element goes to the parent class first; only Item elements are also tracked here.
		super.add(objNew);
		if( objNew instanceof Item )
		{
			// A second item with a value already in the list is logged and dropped, so adding "A"
			// twice leaves one "A".
			if (getItem(((Item) objNew).getValue()) == null)
			{
				// Before show no control exists, so the item is only listed; show copies the whole
				// list into the control later.
				if (m_objCommonChoice != null)
				{
					m_objCommonChoice.add((Item) objNew);
					m_objControl.pack();
				}
				m_listOfItems.add(objNew);
			}
			else
			{
				Log.debug("UIChoice["+m_strID+","+m_strXMLItem+"].Add('" +
					((Item) objNew).getValue() + "') - already present");
			}
		}
	}
	
	/** Removes all items from the dropdown or radio button group
	 *  and clears the current selection.
	 *
	 */
	public void empty() throws SetupPOSException
	{
		m_listOfItems.clear();
		m_objCommonChoice.empty();
		// Exit hooks run only when something was selected, and before the selection is cleared, so
		// they still see the item that is leaving.
		if(m_objSelectedItem != null)
		{
			this.onExit();
			m_objSelectedItem.onExit();
		}
		m_objSelectedItem = null;
	}

	protected Item getItem(String strValue) throws SetupPOSException
	{
		// Linear search that returns the first item whose value matches, or null when none does
		// (including a null argument).
		for (int iIndex = 0; iIndex < m_listOfItems.size(); iIndex++)
		{
			Item objItem = (Item) m_listOfItems.get(iIndex);
			if (objItem.getValue().equals(strValue))
			{
				return objItem;
			}
		}
		return null;
	}

	/** Returns the current selected item
	 *
	 * @return Item The current select item from this UIChoice element
	 */
	public Item getSelectedItem()
	{
		return m_objSelectedItem;
	}
	
	/** Returns the list of items
	 *
	 * @return ArrayList The list of items from this UIChoice element
	 */
	
	public ArrayList getListofItems()
	{
		// Returns the field itself, so changes made by a caller show up in this choice.
		return m_listOfItems;
	}

	public void initialize()
	{
		try
		{
			// Any failure during the first refresh is logged rather than thrown.
			refresh();
		}
		catch (SetupPOSException objException)
		{
			Log.warn(objException);
		}
	}
	
	/** Refresh the current value from the registry or other storage.
	 *  If the registry does not specify the value, then the default value
	 *  will be used.
	 * @throws SetupPOSException
	 */	
	public void refresh() throws SetupPOSException
	{
		// In logical-port mode the list is rebuilt first, and an empty or missing stored value
		// ends here because there is nothing to match.
		if (isNecessaryLogicalPortNameAction()) {
			try {
				refleshForLogicalPortName();
			} catch (Exception e) {
				Log.warn(e);
			}
			if (getProperty()==null || getProperty().equals("")) {
				return;
			}
		}
		
		// With no XML item there is no stored property, so the first listed item is selected.
		if( m_strXMLItem.length() == 0 )
		{
			//
			// If there is no XML item, then default to the first one the first time around
			//
			if( m_listOfItems.size() > 0 )
			{
				String value = ((Item) m_listOfItems.get(0)).getValue();
				select(value);				
			}
			return;
		}
		String strValue = getProperty();
		try
		{
			
			if (isNecessaryLogicalPortNameAction()) {
			}
			else
			{
			    // Maps stored T88Compatible values to choice values. With AutoScaling "1" and
			    // RecPaperSize "40" the result is "3" whatever is stored. Otherwise a stored "0"
			    // becomes "2", a stored "1" with paper "40" becomes "2", and a stored "1" with
			    // paper "80" becomes "6". Any other case passes through unchanged.
			    boolean bAutoScaling = false;
			    
			    //レジストリに保存されたAutoScalingの値を退避
			    String strAutoScaling = (String)m_objUIParent.getJposEntry().getPropertyValue("AutoScaling");
			    //レジストリに保存された用紙サイズを退避
			    String strPaperSize = (String)m_objUIParent.getJposEntry().getPropertyValue("RecPaperSize");
			    
			    // AutoScaling=1 with 40mm paper counts as AutoScaling
			    if( m_strXMLItem.equals("T88Compatible") && "1".equals(strAutoScaling) && "40".equals(strPaperSize))
			    {
			    	bAutoScaling = true;
			    }
			    
			    // Map the stored T88Compatible value to the choice shown
			    if( m_strXMLItem.equals("T88Compatible") && bAutoScaling )
			    {
			    	strValue = "3";
			    }else if(m_strXMLItem.equals("T88Compatible") && "0".equals(strValue) && bAutoScaling == false){
			    	strValue = "2";	
			    }else if(m_strXMLItem.equals("T88Compatible") && "1".equals(strValue) && "40".equals(strPaperSize) && bAutoScaling == false){
			    	strValue = "2";
			    }else if(m_strXMLItem.equals("T88Compatible") && "1".equals(strValue) && "80".equals(strPaperSize) && bAutoScaling == false){
			    	strValue = "6";
			    }
			    select(strValue);
				
			}
		}
		catch (SetupPOSException objException)
		{
			// The port-name choice is left without a selection instead of falling back.
			if (m_strID.equals("logicalportname")){
				return ;
			}
			// The stored value was missing or not in the list, so the XML default is tried next.
			strValue = getDefaultProperty();
			try
			{
				select(strValue);
			}
			catch (SetupPOSException objEx)
			{
				//
				// At this point, we will select the first item in the list just to be safe
				//
				if( m_listOfItems.size() > 0 )
				{
					// Last resort: select the item whose label sorts first, e.g. labels "USB" and
					// "COM1" select the "COM1" item; with equal labels the item put last into the
					// table wins.
					Hashtable objHashtable = new Hashtable();
					ArrayList objArrayList = new ArrayList();
				
					for (Iterator objIterator = m_listOfItems.iterator(); objIterator.hasNext(); )
					{
						final Item objItem	= (Item) objIterator.next();
						final String objString = objItem.getLabel();
						objArrayList.add(objString);
						objHashtable.put(objString,objItem);
					}
					Collections.sort(objArrayList);
				
					String value = ((Item) objHashtable.get(((String)objArrayList.get(0)))).getValue();
					select(value);
				}
			}
		}
	}

	/** Removes the selected item from the UIChoice object
	 *
	 * @param strValue The value of an item to remove
	 */
	public void remove(String strValue) throws SetupPOSException
	{
		//
		// If we're deleting the current selection, then pick another value
		//
		if( (m_objSelectedItem != null) && (m_objSelectedItem.getValue().equals(strValue)) )
		{
			// Removing the current selection first moves the selection elsewhere, so hooks and the
			// property never point at a removed item.
			String strDefault = getDefaultProperty();
			//
			// If we're deleting the default value, then just select the first available value in the list...
			// ...otherwise, default back to the XML default value.
			//
			if( strValue.equals(strDefault) || getItem(strDefault) == null )
			{
				for (int iIndex = 0; iIndex < m_listOfItems.size(); iIndex++)
				{
					Item objTmpItem = (Item) m_listOfItems.get(iIndex);
					if( objTmpItem.getValue().equals(strValue) == false )
					{
						select(objTmpItem.getValue());
						break;
					}
				}
			}
			//
			// We're trying to delete a non-default value, so go back to the default
			//
			else
			{
				select(strDefault);
			}
		}
		// Still selected only when no other item existed, e.g. removing the sole item; the
		// selection is then exited and cleared.
		if( (m_objSelectedItem != null) && (m_objSelectedItem.getValue().equals(strValue)) )
		{
			m_objSelectedItem.onExit();
			m_objSelectedItem = null;
		}
		// An unknown value throws here, after the selection may already have moved.
		Item objItem = getItem(strValue);
		if( objItem == null  )
		{
			throw new SetupPOSException("UIChoice["+m_strID+","+m_strXMLItem+"].Remove('" +strValue + "') - value not found");
		}
		m_objCommonChoice.remove(objItem);
		m_listOfItems.remove(objItem);
	}

	/** Sets the item for selection by its value
	 *
	 * @param strValue The value of an item to select
	 * @throws SetupPOSException If the value is null or not found
	 */	
	public void select(String strValue) throws SetupPOSException
	{
        // True only when a previous selection is replaced; it gates the parent printer update
        // below.
        boolean bChange = false;
        if (strValue == null)
        {
            throw new SetupPOSException("UIChoice["+m_strID+","+m_strXMLItem+"].Select(null) is invalid");
        }
        /** Get Interrrupt Message recoed */
        final boolean bInterrupt = SetupPOSProps.getInstance().getBoolean("InterruptMessage");
        
        // Values ending in "_MltIF" show an information dialog once; the InterruptMessage flag is
        // saved so later selections skip it.
        if(strValue.endsWith("_MltIF"))
        { 
	        if (bInterrupt == false)
	        {
	        	//record in setuppos.properties
		        SetupPOSProps.getInstance().setBoolean("InterruptMessage", true);
		        //Show PopUp dialogue
		        JOptionPane.showMessageDialog( null , "Please read the 'Multi Interface Print Manual' before using this function.", "Multi Interface Print Function", JOptionPane.INFORMATION_MESSAGE );
	        }
        }
        
		Item objNewItem = getItem(strValue);
		if( objNewItem == null )
		{
			// In logical-port mode an unknown value keeps the current item, or falls back to the
			// "CreatePort" item, instead of throwing.
			if (isNecessaryLogicalPortNameAction()) {
				objNewItem = getSelectedItem();
				if (objNewItem == null) {
					objNewItem = getItem("CreatePort");
				}
			} else {
				throw new SetupPOSException("UIChoice["+m_strID+","+m_strXMLItem+"].Select('" +strValue + "') - value not found");
			}
		}
		// Re-selecting the current item while the property already holds it, or while there is no
		// XML item, only syncs the control: no hooks run and nothing is written.
		if( (m_objSelectedItem != null) && (strValue.equals(m_objSelectedItem.getValue())) && ((strValue.equals(getProperty())) || (m_strXMLItem.length() == 0)) )
		{
			m_objCommonChoice.select(m_objSelectedItem);
			return;
		}
		// The field switches before the exit hooks, so this.onExit already sees the new item,
		// while the old item gets its own onExit.
		Item objOldItem = m_objSelectedItem;
		m_objSelectedItem = objNewItem;
		if (objOldItem != null)
		{
			onExit();
			objOldItem.onExit();
			//
			// Update the registry
			//
			setProperty(strValue);
			// onChange fires only when a previous selection existed; the very first selection just
			// writes the property.
			onChange();
            bChange = true;
		}
		else
		{
			//
			// Update the registry
			//
			setProperty(strValue);
		}
        // Entry hooks run for the choice and then the new item on every path that reaches here.
        onEntry();
		m_objSelectedItem.onEntry();
		// For a USB LineDisplay or CashDrawer whose port actually changed, the recommended parent
		// device of the chosen port becomes the parent printer. When that name is in the vagueness
		// model list and PhysicalPrinterName contains it, the full PhysicalPrinterName is used
		// instead. "CreatePort" is skipped.
		if (isNecessaryLogicalPortNameAction() && bChange) {
	        JposEntry tmpEntry = m_objUIParent.getJposEntry();
			if (tmpEntry.getPropertyValue("deviceCategory").equals("LineDisplay")
					|| tmpEntry.getPropertyValue("deviceCategory").equals("CashDrawer")){
				String strportIfName ="";
				try {
					strportIfName = (String)m_objUIParent.getJposEntry().getPropertyValue("PortInterfaceName");
				} catch (Exception e2) {
				}
				if (strportIfName!=null &&strportIfName.equals("USB")) {
					if(!strValue.equals("CreatePort")){
						String strParent=JposEntryManager.getRecommendationParentDevice(strValue);
						if (strParent!=null) {
							if (JposEntryManager.getVaguenessModelNameList()!=null &&JposEntryManager.getVaguenessModelNameList().containsValue(strParent)) {
							String strParent2 = (String)tmpEntry.getPropertyValue("PhysicalPrinterName");
							if (strParent2!=null)
								if(strParent2.indexOf(strParent)!=-1)	// use the full PhysicalPrinterName when it contains strParent
									strParent = (String)tmpEntry.getPropertyValue("PhysicalPrinterName");
							}
							m_objUIParent.serchAndUpdateParentPrinter(strParent);				
						}
					}
				}
			}
		}
		// The control is updated last, after the property and all hooks.
		m_objCommonChoice.select(m_objSelectedItem);
	}

	public void setAttributes( Attributes objAttributes ) throws SetupPOSException
	{
		super.setAttributes(objAttributes);
		// A missing type keeps the dropdown default; any value other than "dropdown" or
		// "radiobutton" throws.
		String type = objAttributes.getValue("type");
		if( type != null )
		{
			if( type.equals("dropdown") )
				m_iType = CHOICE_DROPDOWN;
			else if( type.equals("radiobutton") )
				m_iType = CHOICE_RADIOBUTTON;
			else
				throw new SetupPOSException("Invalid choice type found - " + type);
		}
	}

	public void show( LayoutManager objLayout ) throws SetupPOSException
	{
		//
		// Create the control implementation
		//
		switch( m_iType )
		{
			case CHOICE_DROPDOWN:
			{
				m_objCommonChoice = new DropDown(this, objLayout.getParent());
			}
			break;
			case CHOICE_RADIOBUTTON:
			{
				m_objCommonChoice = new RadioGroup(this, objLayout.getParent());
			}
			break;
		}
		// In logical-port mode the control is filled from the port list instead of the XML items.
		if (isNecessaryLogicalPortNameAction()) {
			try {
				refleshForLogicalPortName();
			} catch (Exception e) {
				Log.warn(e);
			}
		} else {
			//
			// Add all the choice objects to the control
			//
			for( int iIndex = 0; iIndex < m_listOfItems.size(); iIndex++ )
			{
				m_objCommonChoice.add((Item) m_listOfItems.get(iIndex));
			}
		}
		// The built control is stored in m_objControl, which visibility checks, pack calls and the
		// port-name rebuild use later.
		m_objControl = m_objCommonChoice.getControl();
		super.show(objLayout);
	}

	public void show() throws SetupPOSException
	{
		m_bHidden = false;
		// Re-showing needs a layout already held; none means an exception, not a silent no-op.
		if (m_objLayout == null)
		{
			throw new SetupPOSException( "m_objLayout is null." );
		}
		
		// The port list is rebuilt each time the choice is shown again, so it matches the port
		// list at that moment.
		if (isNecessaryLogicalPortNameAction()) {
			try {
				refleshForLogicalPortName();
			} catch (Exception e) {
	
				Log.warn(e);
			}
		}
		
		m_objLayout.setVisible( m_objControl, true );
	}
	
	public void unload() throws SetupPOSException
	{
		// The control is released before the parent class unloads.
		if( m_objCommonChoice != null )
		{
			m_objCommonChoice.unload();
		}
		super.unload();
	}

	/** Whether a property can be modified
	 * @return boolean True if property can be modified, otherwise false.
	 */	
	public boolean isModifiable()
	{
		try
		{
			// Modifiable only once the control exists and the layout reports it visible; any error
			// is logged and gives false.
			return( (m_objCommonChoice != null) && (m_objLayout.isVisiable(m_objControl)) );
		}
		catch (Throwable objError)
		{
			Log.warn(objError);
		}
		return( false );
	}

	protected void setEnabled( boolean bEnabled ) throws SetupPOSException
	{
		super.setEnabled(bEnabled);
		// The parent class is updated first, then the control itself.
		m_objCommonChoice.setEnabled(bEnabled);
	}
	
	/** Sorting task for Items containing a combo/choice 
	 * 
	 */
	public void sort()
	{
		try
		{
			// Radio groups and empty lists keep their order untouched.
			if (m_listOfItems.isEmpty() || (m_iType != CHOICE_DROPDOWN))
			{
				return;
			}
			// Each label maps to a list of items, so duplicate labels keep every item, and
			// remove(0) returns them in their original relative order.
			final Hashtable objHashtable = new Hashtable();
			final ArrayList objArrayList = new ArrayList();
			for (Iterator objIterator = m_listOfItems.iterator(); objIterator.hasNext(); )
			{
				final Item objItem	= (Item) objIterator.next();
				final String objString = objItem.getLabel();
				objArrayList.add(objString);
				if (!objHashtable.containsKey(objString)) objHashtable.put(objString, new ArrayList());
				((ArrayList) objHashtable.get(objString)).add(objItem);
			}
			Collections.sort(objArrayList);
			// Rebuilding through add refills the control in the new order; m_objSelectedItem is
			// kept because this.empty is not called.
			m_listOfItems.clear();
			m_objCommonChoice.empty();
			for (Iterator objIteratorLabels = objArrayList.iterator(); objIteratorLabels.hasNext(); )	
			{
				final String objString = (String) objIteratorLabels.next();
				this.add((Item) ((ArrayList) objHashtable.get(objString)).remove(0));
			}
			// Re-selects the kept item so the refilled control shows it again; with the property
			// unchanged this only syncs the control.
			if (m_objSelectedItem != null)
			{
				select( m_objSelectedItem.getValue() );
			}
		}
		catch (Exception e)
		{
			Log.warn(e);
		}
	}
	
	public void sort_number()
	{
		try
		{
			if (m_listOfItems.isEmpty() || (m_iType != CHOICE_DROPDOWN))
			{
				return;
			}
			final Hashtable objHashtable = new Hashtable();
			final ArrayList objArrayList = new ArrayList();
			for (Iterator objIterator = m_listOfItems.iterator(); objIterator.hasNext(); )
			{
				final Item objItem	= (Item) objIterator.next();
				final String objString = objItem.getLabel();
				objArrayList.add(objString);
				if (!objHashtable.containsKey(objString)) objHashtable.put(objString, new ArrayList());
				((ArrayList) objHashtable.get(objString)).add(objItem);
			}
			
			// Shorter labels sort first and equal lengths compare as text, so "10", "2", "9"
			// become "2", "9", "10"; any non-string compares as smaller.
			Comparator comp = new Comparator() {
				
				public int compare(Object o1, Object o2){
					
					int iRet = 0;
					
					if( !(o1 instanceof String) ){
						return -1;
					}
					
					if( !(o2 instanceof String) ){
						return -1;
					}
					
					String sO1 = (String)o1;
					String sO2 = (String)o2;
					
					if( sO1.length() > sO2.length() ){
						iRet = 1;
					}else if( sO1.length() < sO2.length() ){
						iRet = -1;
					}else{
						iRet = sO1.compareTo(sO2);
					}
					
					return iRet;
				}
			};
			
			Collections.sort(objArrayList, comp);
			
			m_listOfItems.clear();
			m_objCommonChoice.empty();
			for (Iterator objIteratorLabels = objArrayList.iterator(); objIteratorLabels.hasNext(); )	
			{
				final String objString = (String) objIteratorLabels.next();
				this.add((Item) ((ArrayList) objHashtable.get(objString)).remove(0));
			}
			if (m_objSelectedItem != null)
			{
				select( m_objSelectedItem.getValue() );
			}
		}
		catch (Exception e)
		{
			Log.warn(e);
		}
	}

	
	public void refleshForLogicalPortName() throws SetupPOSException {

		// May run from refresh before show has stored the control, so the control is fetched from
		// m_objCommonChoice.
		if (m_objControl == null ) { // may run from refresh() before show()
			m_objControl = m_objCommonChoice.getControl();
		}
		// A null property leaves the current list untouched.
		if (getProperty() == null) {
			return ;
		}
		  
		// empty fires exit hooks for the old selection before the list is replaced.
		this.empty();
		JposEntryManager.getInstance();
		// Keys are port values and StringBuffer values are their labels; each pair becomes an Item
		// with that value and an "en_EN" DataLabel.
		Hashtable htPortList = JposEntryManager.getLogicalPortSelectionList();
		Enumeration enumPortList = htPortList.keys();
		for (;enumPortList.hasMoreElements();) {
			String strKey = (String)enumPortList.nextElement();
			String strValue = ((StringBuffer)htPortList.get(strKey)).toString();
			
			Item item = new Item();
			AttributesImpl objItemAttributes = new AttributesImpl();
			objItemAttributes.addAttribute("", "item", "item", "value", strKey);
			objItemAttributes.addAttribute("", "value", "value", "value", strKey);
			item.setAttributes(objItemAttributes);
			
			DataLabel dlabel = new DataLabel();
			AttributesImpl objLabelAttributes = new AttributesImpl();
			objLabelAttributes.addAttribute("", "value", "value", "value", strValue);
			objLabelAttributes.addAttribute("", "lang", "lang", "label", "en_EN");
			dlabel.setAttributes(objLabelAttributes);
			item.add(dlabel);
			
			this.add(item);
		}
		// Hashtable key order is unspecified, so the list is sorted by label before anything is
		// selected.
		this.sort();
		// The entry's recommended port is selected when non-empty; a failed select is only logged.
		String strSelection = JposEntryManager.getRecommendationPort(m_objParent.getJposEntry());
		try {
			if (!strSelection.equals(""))
					this.select(strSelection);
		} catch (Exception e1) {
			Log.warn(e1);
		}
	}

	/**
	 * True only for ID "logicalportname" with PortInterfaceName "USB" and EPurasSupport exactly
	 * "TRUE"; a failed read of either value gives false.
	 */
	public boolean isNecessaryLogicalPortNameAction() {
		if (m_strID.equals("logicalportname")) {	
			Object ifname = null;
			try {
				ifname = m_objParent.getJposEntry().getPropertyValue("PortInterfaceName");
			} catch (SetupPOSException e3) {
			}
			if (ifname!=null && ((String)ifname).equals("USB")) {
				try {
					String strEPurasSupport = (String)m_objUIParent.getJposEntry().getPropertyValue("EPurasSupport");
					if (strEPurasSupport == null || strEPurasSupport.equals("TRUE")==false) {
						return false;
					} else
						return true;

				} catch (SetupPOSException e1) {
					Log.warn(e1);
					return false;
				}
			}
		}	
		return false;
	}
}
