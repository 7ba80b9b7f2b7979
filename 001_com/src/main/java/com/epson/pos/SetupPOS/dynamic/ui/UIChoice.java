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

/**
 * Represents a property for the device that is configured with a choice of values.
 * - shown as a drop-down list or a group of radio buttons
 */
public class UIChoice extends UIObject
{
	private static final int CHOICE_DROPDOWN  = 0x0;
	private static final int CHOICE_RADIOBUTTON = 0x1;

	private int        m_iType        = CHOICE_DROPDOWN;
	private ArrayList  m_listOfItems  = new ArrayList();
	private CommonChoice m_objCommonChoice = null;
	private Item        m_objSelectedItem = null;

/**
 * Add a Element to the list
 *
 * @param objNew The Element to add
 */
public void add(Element objNew) throws SetupPOSException
{
	super.add(objNew);

	if(objNew instanceof Item)
	{
		// Items are unique by value. A later item with the same value is logged and dropped, but
		// super.add has already registered it.
		if(getItem(((Item)objNew).getValue()) == null)
		{
			// Before show() there is no control, so items are only collected here. show() adds
			// them to the control later.
			if(m_objCommonChoice != null)
			{
				m_objCommonChoice.add((Item)objNew);
				m_objControl.pack();
			}

			m_listOfItems.add(objNew);
		}
		else
		{
			Log.debug("UIChoice[" + m_strID + "," + m_strXMLItem + "].Add('" + ((Item)objNew).getValue() + "') - already present");
		}
	}
}

/**
 * Empties the list by removing all the items
 */
public void empty() throws SetupPOSException
{
	m_listOfItems.clear();

	// This needs the control that show() creates. Exit hooks of the old selection run before it is
	// cleared.
	m_objCommonChoice.empty();
	if(m_objSelectedItem != null)
	{
		onExit();
		m_objSelectedItem.onExit();
	}
	m_objSelectedItem = null;
}

/**
 * Returns the item given the item value, null if item value not found
 */
protected Item getItem(String strValue) throws SetupPOSException
{
	int iIndex;
	Item objItem;

	for(iIndex = 0; iIndex < m_listOfItems.size(); iIndex++)
	{
		objItem = (Item)m_listOfItems.get(iIndex);
		if(objItem.getValue().equals(strValue))
		{
			return objItem;
		}
	}

	return null;
}

/**
 * Returns the currently selected item, null if none is selected
 */
public Item getSelectedItem()
{
    return m_objSelectedItem;
}

/**
 * Get the listOfItems
 */
public ArrayList getListofItems() {
	return m_listOfItems;
}

/**
 * Initialization of UIChoice
 */
public void initialize()
{
    try
    {
        refresh();
    }
    catch(SetupPOSException oSPE)
    {
        Log.warn(oSPE);
    }
}

/**
 * Refresh
 */
public void refresh() throws SetupPOSException
{
    if (isNecessaryLogicalPortNameAction()) {

        try{
            //-  InterfaceName = USB
            //-  EPurAS is valid
            refleshForLogicalPortName();
        }
        catch(Exception oSPE)
        {
            Log.warn(oSPE);
        }

        if(getProperty() == null || getProperty().equals(""))
        {
            return;
        }
    }

	if(m_strXMLItem.length() == 0)
	{
		if(m_listOfItems.size() > 0)
		{
			select(((Item)(m_listOfItems.get(0))).getValue());
		}
		return;
	}

	 String strValue = getProperty();
	 try
	 {
		// The logical port choice was already filled and selected by refleshForLogicalPortName, so
		// it must not be selected again here.
		if(isNecessaryLogicalPortNameAction())
		{
			return;
		}

		boolean flg = false;
		String AutoScaling = (String)m_objUIParent.getJposEntry().getPropertyValue("AutoScaling");
		String RecPaperSize = (String)m_objUIParent.getJposEntry().getPropertyValue("RecPaperSize");
		// flg is set only for T88Compatible when AutoScaling is "1" and RecPaperSize is "40".
		// Every such case shows "3" whatever is stored.
		if (m_strXMLItem.equals("T88Compatible") && AutoScaling.equals("1") && RecPaperSize.equals("40"))
		{
			flg = true;
		}

		// Map the stored T88Compatible value to the choice shown
		if (m_strXMLItem.equals("T88Compatible") && flg)
		{
			strValue = "3";
		}
		else if (m_strXMLItem.equals("T88Compatible") && strValue.equals("0") && !flg)
		{
			strValue = "2";

		}
		else if (m_strXMLItem.equals("T88Compatible") && strValue.equals("1") && RecPaperSize.equals("40") && !flg)
		{
			strValue = "2";
		}
		else if (m_strXMLItem.equals("T88Compatible") && strValue.equals("1") && RecPaperSize.equals("80") && !flg)
		{
			strValue = "6";
		}

	     select(strValue);
	     }
	 catch(SetupPOSException oSPE)
	 {

		 // The logical port choice has no default fallback and stays as it was.
		 if(m_strID.equals("logicalportname"))
		 {
			 return;
		 }

		//-  The property value is invalid: fall back to the default value.
		strValue = getDefaultProperty();
		try {
		    select(strValue);
	    } catch(SetupPOSException oSPE1) {
	    	if (m_listOfItems.size() > 0) {
	    		//select the first item in label order
	    		Hashtable objKey2ItemHash = new Hashtable();
	    		ArrayList objKeyList = new ArrayList();
	    		Iterator objIter = m_listOfItems.iterator();
	    		while(objIter.hasNext()){
	    			Item objItem = (Item)objIter.next();
	    			String objKey = objItem.getLabel();
	    			objKeyList.add(objKey);
	    			objKey2ItemHash.put(objKey, objItem);
	    		}
	    		Collections.sort(objKeyList);
	    		select(((Item)objKey2ItemHash.get((String)(objKeyList.get(0)))).getValue());
	    	}
	    }
	   }
}

/**
 * Removes an item by value
 */
public void remove(String strValue) throws SetupPOSException
{
	int iIndex;
	String strDefault;
	Item objTmpItem;
	Item objItem;

	if(m_objSelectedItem != null)
	{
		if(m_objSelectedItem.getValue().equals(strValue))
		{
			strDefault = getDefaultProperty();
			// The selection moves to the default, unless the default is the value being removed or
			// is not in the list. In that case it moves to the first other item.
			if(strValue.equals(strDefault) || getItem(strDefault) == null)
			{
				for(iIndex = 0; iIndex < m_listOfItems.size(); iIndex++)
				{
					objTmpItem = (Item)m_listOfItems.get(iIndex);
					if(!objTmpItem.getValue().equals(strValue))
					{
						select(objTmpItem.getValue());
						break;
					}
				}
			}
			else
			{
				select(strDefault);
			}
		}
	}

	// This is reached when no other item was available, so the selection is dropped without a
	// replacement.
	if(m_objSelectedItem != null)
	{
		if(m_objSelectedItem.getValue().equals(strValue))
		{
			m_objSelectedItem.onExit();
			m_objSelectedItem = null;
		}
	}

	objItem = getItem(strValue);
	if(objItem == null)
	{
		// This throws only after any selection change above has already happened.
		throw new SetupPOSException("UIChoice[" + m_strID + "," + m_strXMLItem + "].Remove('" + strValue + "') - value not found");
	}

	m_objCommonChoice.remove(objItem);

	m_listOfItems.remove(objItem);
}

/**
 * Selects an item by value
 */
public void select(String strValue) throws SetupPOSException
{
	boolean bChange = false;

	if(strValue == null)
	{
		//WHOOPS! null is bad here
		throw new SetupPOSException("UIChoice[" + m_strID + "," + m_strXMLItem + "].Select(null) is invalid");
	}

	// This notice appears once per "_MltIF" value, since the flag is saved in SetupPOSProps. It
	// runs before the value is checked against the list.
	boolean bInterrupt = SetupPOSProps.getInstance().getBoolean("InterruptMessage");
	if(strValue.endsWith("_MltIF") && bInterrupt == false){
		SetupPOSProps.getInstance().setBoolean("InterruptMessage", true);
		JOptionPane.showMessageDialog(null, "Please read the 'Multi Interface Print Manual' before using this function.", "Multi Interface Print Function", JOptionPane.INFORMATION_MESSAGE);
	}

	Item objNewItem = getItem(strValue);
	if(objNewItem == null)
	{
		// Only the logical port choice tolerates an unknown value. It keeps the current item, else
		// the "CreatePort" item, but still writes strValue to the property.
		if(!isNecessaryLogicalPortNameAction())
		{
			throw new SetupPOSException("UIChoice[" + m_strID + "," + m_strXMLItem + "].Select('" + strValue + "') - value not found");
		}

		objNewItem = getSelectedItem();
		if (objNewItem == null) {
			objNewItem = getItem("CreatePort");
		}
	}

	// An unchanged value only resyncs the control. This also holds when no XML item is bound,
	// since the property is then not compared.
	if(m_objSelectedItem != null && strValue.equals(m_objSelectedItem.getValue()) &&
	  (strValue.equals(getProperty()) || m_strXMLItem.length() == 0))
	{
		//No need to do anything, value has not changed
		m_objCommonChoice.select(m_objSelectedItem);
		return;
	}

	Item objOldItem = m_objSelectedItem;
	m_objSelectedItem = objNewItem;

	// onExit and onChange fire only when a prior selection is replaced. The first selection just
	// sets the property and runs the entry hooks. The order is: old exit hooks, property update,
	// onChange, new entry hooks.
	if(objOldItem != null)
	{
		onExit();
		objOldItem.onExit();
		setProperty(strValue);
		onChange();
		bChange = true;
	}
	else
	{
		setProperty(strValue);
	}
	onEntry();
	m_objSelectedItem.onEntry();

	//-  InterfaceName = USB
	//-  EPurAS is valid
	if(isNecessaryLogicalPortNameAction() && bChange) {
	    //-  Line Display, Cash Drawer
	    //-  [ Update the parent printer for the USB port ]
	    JposEntry tmpEntry = m_objUIParent.getJposEntry();
	    if((tmpEntry.getPropertyValue("deviceCategory").equals("LineDisplay") ||
		tmpEntry.getPropertyValue("deviceCategory").equals("CashDrawer")))
	    {
		String strportIfName = "";
		try{
			strportIfName = (String)m_objUIParent.getJposEntry().getPropertyValue("PortInterfaceName");
		}
		catch(Exception exc){
			//Do nothing
		}

		// The "CreatePort" entry has no recommended parent printer.
		if ( (strportIfName != null && strportIfName.equals("USB")) && !strValue.equals("CreatePort")) {

		    String strParent = JposEntryManager.getRecommendationParentDevice(strValue);

		    if(strParent != null) {

		        if (JposEntryManager.getVaguenessModelNameList() != null &&
		            JposEntryManager.getVaguenessModelNameList().containsValue(strParent)) {
		            //-  [ Vague model name ]
		            //-  Use the physical printer name when it contains the model name.
		             String strParent2 = (String)tmpEntry.getPropertyValue("PhysicalPrinterName");
		            // A vague model name is replaced by PhysicalPrinterName when that name
		            // contains it.
		            if(strParent2 != null && strParent2.indexOf(strParent) != -1){
			        strParent = (String)tmpEntry.getPropertyValue("PhysicalPrinterName");
		            }
		        }

		        m_objUIParent.serchAndUpdateParentPrinter(strParent);


		    }
		}
            }
	}

	// The control is synced last, after the hooks and the property update.
	m_objCommonChoice.select(m_objSelectedItem);
}

/**
 * Sets the attributes of the given element (hopefully from an XML document).
 *
 * @param objAttributes  The Attributes that should be applied to getThis Element
 */
public void setAttributes(Attributes objAttributes) throws SetupPOSException
{
	String strType;

	super.setAttributes(objAttributes);
	strType = objAttributes.getValue("type");
	// A missing type keeps the dropdown. An unknown type throws.
	if(strType != null)
	{
		if(strType.equals("dropdown"))
		{
			m_iType = CHOICE_DROPDOWN;
		}
		else if(strType.equals("radiobutton"))
		{
			m_iType = CHOICE_RADIOBUTTON;
		}
		else
		{
			throw new SetupPOSException("Invalid choice type found - " + strType);
		}
	}
}

/**
 * Displays this element on the screen.
 *
 * @param objLayout  The layout manager that will govern the presentation of
 *                   the element
 */
public void show(LayoutManager objLayout) throws SetupPOSException
{
	switch(m_iType)
	{
		case CHOICE_DROPDOWN:
							 m_objCommonChoice = new DropDown(this, objLayout.getParent());
							 break;
		case CHOICE_RADIOBUTTON:
								m_objCommonChoice = new RadioGroup(this, objLayout.getParent());
								break;
	}

	// For the logical port choice the items come from the port list, not from m_listOfItems.
	if(isNecessaryLogicalPortNameAction())
	{
		//-  EpurAS is valid
		try{
			refleshForLogicalPortName();
		}
		catch(Exception oSPE)
		{
			Log.warn(oSPE);
		}
	}
	else
	{
		for(int iIndex = 0; iIndex < m_listOfItems.size(); iIndex++)
	    {
			m_objCommonChoice.add((Item)m_listOfItems.get(iIndex));
		}
	}

	// m_objControl must be set before super.show lays it out.
	m_objControl = m_objCommonChoice.getControl();

	super.show(objLayout);
}


/**
 * Displays this element again on its current layout.
 */
public void show() throws SetupPOSException
{
	// The hidden flag is cleared even when this throws. Each show reloads the port list.
	m_bHidden = false;
	if(m_objLayout != null)
	{
		//-  EpurAS is valid
		if(isNecessaryLogicalPortNameAction())
		{
			try{
				refleshForLogicalPortName();
			}
			catch(Exception oSPE)
			{
			    Log.warn(oSPE);
			}
		}

		m_objLayout.setVisible(m_objControl, true);
	}
	else
	{
		throw new SetupPOSException("m_objLayout is null.");
	}
}

/**
 * Called when program is unloading this element.
 */
public void unload() throws SetupPOSException
{
	if(m_objCommonChoice != null)
	{
		m_objCommonChoice.unload();
	}
	super.unload();
}

/**
 * Determines if this element is modifiable and visible.
 */
public boolean isModifiable()
{
	try
	{
		// Returns false before show() or when visibility cannot be read.
		return (m_objCommonChoice != null && m_objLayout.isVisiable(m_objControl));
	}
	catch(Throwable objThrowable)
	{
		Log.warn(objThrowable);
	}

	return false;
}

/**
 * Sets whether the Control is enabled. Overrides UIObject.setEnabled
 */
protected void setEnabled(boolean bEnabled) throws SetupPOSException
{
	super.setEnabled(bEnabled);
	// This needs show() to have created the control.
	m_objCommonChoice.setEnabled(bEnabled);
}

/**
 * sort the comboBox items of the UIObject by label.
 */
public void sort()
{
	try
	{
		// Radio buttons are never reordered.
		if(m_listOfItems.isEmpty() || m_iType != CHOICE_DROPDOWN)
		{
			//Do nothing.
		}
		else
		{
			Hashtable Key2ItemHash = new Hashtable();
			ArrayList KeyList = new ArrayList();
			Iterator objIter = m_listOfItems.iterator();
			while(objIter.hasNext()){
				Item objItem = (Item)objIter.next();
				String objKey = objItem.getLabel();
				KeyList.add(objKey);
				// Labels map to lists, so items that share a label are all kept. remove(0) keeps
				// their original order.
				if(!Key2ItemHash.containsKey(objKey)) Key2ItemHash.put(objKey, new ArrayList());
				((ArrayList)Key2ItemHash.get(objKey)).add(objItem);
			}
			Collections.sort(KeyList);
			// The list and the control are rebuilt through add(), which refills both.
			m_listOfItems.clear();
			m_objCommonChoice.empty();
			Iterator it = KeyList.iterator();

			while (it.hasNext()){
				String str = (String)it.next();
				add((Item)((ArrayList)Key2ItemHash.get(str)).remove(0));
			}
			// The selected item survives the rebuild, so reselecting it only resyncs the control.
			if (m_objSelectedItem != null) {
				select(m_objSelectedItem.getValue());
			}
		}
	}
	catch(Exception oSPE)
	{
		Log.warn(oSPE);
	}
}

/**
 * sort the comboBox items of the UIObject by label, shorter labels first
 * (so that e.g. com9 comes before com10).
 */
public void sort_number()
{
	try
	{
		if(m_listOfItems.isEmpty() || m_iType != CHOICE_DROPDOWN)
		{
			//Do nothing.
		}
		else
		{
			Hashtable Key2ItemHash = new Hashtable();
			ArrayList KeyList = new ArrayList();
			Iterator objIter = m_listOfItems.iterator();
			while(objIter.hasNext()){
				Item objItem = (Item)objIter.next();
				String objKey = objItem.getLabel();
				KeyList.add(objKey);
				if(!Key2ItemHash.containsKey(objKey)) Key2ItemHash.put(objKey, new ArrayList());
				((ArrayList)Key2ItemHash.get(objKey)).add(objItem);
			}
			// Shorter labels sort first, and equal lengths sort by text. Example: "COM9" (4 chars)
			// comes before "COM10" (5 chars).
			Comparator  mycmp = new Comparator() {
				public int compare(Object o1, Object o2) {
					int iRet = 0;
					if(!(o1 instanceof String)){
						return -1;
					}
					if(!(o2 instanceof String)){
						return -1;
					}
					String sO1 = (String)o1;
					String sO2 = (String)o2;
					if(sO1.length() > sO2.length()){
						iRet = 1;
					}else if(sO1.length() < sO2.length()){
						iRet = -1;
					}else{
						iRet = sO1.compareTo(sO2);
					}
					return iRet;
				}
			};
			Collections.sort(KeyList, mycmp);
			m_listOfItems.clear();
			m_objCommonChoice.empty();
			Iterator it = KeyList.iterator();

			while (it.hasNext()){
				String str = (String)it.next();
				add((Item)((ArrayList)Key2ItemHash.get(str)).remove(0));
			}
			if (m_objSelectedItem != null) {
				select(m_objSelectedItem.getValue());
			}
		}
	}
	catch(Exception oSPE)
	{
		Log.warn(oSPE);
	}
}

/**
 * [ Reflesh the recommendation for physical portName ]
 */
public void refleshForLogicalPortName() throws SetupPOSException
{

    if(m_objControl == null)
    {
	// This needs m_objCommonChoice, which show() creates.
	m_objControl = m_objCommonChoice.getControl();
    }

    // A null property leaves the list untouched.
    if(getProperty() == null)
    {
        return;
    }

    empty();
    //Acquisition processing of recommendation portName
    JposEntryManager.getInstance();
    Hashtable htPortList = JposEntryManager.getLogicalPortSelectionList();

    //Addition of the item list
    Enumeration enumPortList = htPortList.keys();
    // Hashtable key order is unspecified, so the list is sorted afterwards.
    while(enumPortList.hasMoreElements()) {

        String strKey = (String)enumPortList.nextElement();
        String strValue = ((StringBuffer)htPortList.get(strKey)).toString();
	Item item = new Item();
	AttributesImpl objItemAttributes = new AttributesImpl();

	//attributes setting
	objItemAttributes.addAttribute("", "item", "item", "value", strKey);
	objItemAttributes.addAttribute("", "value", "value", "value", strKey);

	item.setAttributes(objItemAttributes);

	//dataLabel setting
	DataLabel dlabel = new DataLabel();
	AttributesImpl objLabelAttributes = new AttributesImpl();

	// label  description
	objLabelAttributes.addAttribute("", "value", "value", "value", strValue);
	objLabelAttributes.addAttribute("", "lang", "lang", "label", "en_EN");

	dlabel.setAttributes(objLabelAttributes);

	item.add(dlabel);

        add(item);
    }

    //Sort
    sort();

    //Logical port initialization
    String strSelection = JposEntryManager.getRecommendationPort(m_objParent.getJposEntry());
    try{
    		// An empty recommendation leaves nothing selected. Select failures are only logged.
    		if(strSelection.equals("") == false){
    			select(strSelection);
    		}
    }
    catch(Exception oSPE)
    {
        Log.warn(oSPE);
    }
}

/**
 * Determines whether this is the logical port name choice of a USB device
 * with EPurAS support enabled.
 */
public boolean isNecessaryLogicalPortNameAction()
{
    // True only for the "logicalportname" choice with PortInterfaceName exactly "USB" and
    // EPurasSupport exactly "TRUE". The interface name is read from m_objParent, and EPurasSupport
    // from m_objUIParent.
    if(m_strID.equals("logicalportname")){
        Object ifname = null;
        try{
	    ifname = m_objParent.getJposEntry().getPropertyValue("PortInterfaceName");
        } catch(com.epson.pos.SetupPOS.util.SetupPOSException e1){
            ifname = null;
        }
        if(ifname != null && ((String)ifname).equals("USB")){
	    try{
	        String strEPurasSupport = (String)m_objUIParent.getJposEntry().getPropertyValue("EPurasSupport");
		if(strEPurasSupport != null && strEPurasSupport.equals("TRUE")){
	        	return true;
		}
		else{
		    return false;
		}
            }
	    catch(SetupPOSException e)
	    {
                Log.warn(e);
		return false;
	    }
        }
    }
    return false;
}

}
