package com.epson.pos.SetupPOS.dynamic.data;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.action.Action;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.Attributes;

/** 
 * <p>Item objects are Data objects, representing the possible options(values) that a BaseField
 *    can have.  Instances of this object can be placed in both ComboBox and RadioButtons.
 * </p>
 */
public class Item extends Data {

    /**
     * Constants for ItemType
     */
    public static final int ITEM_TYPE_CHOICE = 0;
    public static final int ITEM_TYPE_CHECK  = 1;
    public static final int ITEM_TYPE_UNCHECK  = 2;

    /*
     * Local Variables
     */
    private int m_iType = ITEM_TYPE_CHOICE;
    /**
     * Final, and getListOfActions returns this list itself rather than a copy, so callers see and
     * change the live list; actions run in insertion order.
     */
    private final ArrayList m_listOfActions = new ArrayList();
    private DataLabel m_objLabel = null;



    /**
     * Get the List of Actions that is held by this Item.
     */
    public ArrayList getListOfActions() {
        return m_listOfActions;
    }


    /**
     * get the Label of the Item
     */
    public String getLabel() {
        if (m_objLabel == null)
            return "";
        else
            return m_objLabel.getValue();
    }


    /**
     * get the type for this Item.
     */
    public int getType() { return m_iType; }


    /**
     * Indicates whether some other object is "equal to" this one.
     */
    public boolean equals(Object objObject) {
        // Only the value decides equality; two Items with the same value are equal even if their
        // labels or types differ.
        if (objObject instanceof Item)
            return m_strValue.equals(((Item)objObject).getValue());
        else
            return false;
    }


    /**
     * set Attributes for this Object.
     */
    public void setAttributes(Attributes objAttributes) throws SetupPOSException {
        super.setAttributes(objAttributes);

        String strValue;
        strValue = objAttributes.getValue("value");
        if (strValue != null)
            m_strValue = strValue;

        // An unrecognized or differently cased type string is ignored silently and the current
        // type is kept, ITEM_TYPE_CHOICE on a fresh Item.
        String strType;
        strType = objAttributes.getValue("type");
        if (strType != null) {
            if (strType.equals("choice") )
                m_iType = ITEM_TYPE_CHOICE;
            else if (strType.equals("check") )
                m_iType = ITEM_TYPE_CHECK;
            else if (strType.equals("uncheck") )
                m_iType = ITEM_TYPE_UNCHECK;
        }
    }


    /**
     * This function is used to set a childElement for the Element.
     */
    public void add(Element objElement) {
        // The base add does nothing; children that are neither an Action nor a DataLabel are
        // dropped.
        super.add(objElement);

        /*
         * Determine if we should add the element as a child, or possibly work with the
         * element (as we do with the label element);
         */
        if (objElement instanceof Action) {
            // Actions are stored whatever their type; onAction filters by type only when running
            // them.
            m_listOfActions.add(objElement);
        } else if (objElement instanceof DataLabel) {
            // We can have multiple labels, so compare them in case one is closer to our current locale
            m_objLabel = (DataLabel)((DataLabel)objElement).closerLocale(m_objLabel);
        }
    }


    /**
     * Set the Label for this Item
     */
    protected void setLabel(DataLabel objLabel) {
        /*
         * Get the closer locale Label between objLabel and our current set value
         */
        m_objLabel = (DataLabel)objLabel.closerLocale(m_objLabel);
    }


    /**
     * Execute the actions of type 0 (entry) held by this Item.
     */
    public void onEntry() {
        // Entry runs type 0 and exit runs type 2; this class never runs actions of any other type.
        onAction(0);
    }


    /**
     * Execute the actions of type 2 (exit) held by this Item.
     */
    public void onExit() {
        onAction(2);
    }


    /**
     * onAction
     */
    private void onAction(int iAction) {
        /*
         * Sequentially execute the action list as it is added.
         */
        Iterator iter = m_listOfActions.iterator();
        // Each action runs inside its own try, so one failing action is logged and the remaining
        // actions still run.
        while (iter.hasNext()) {
            Action objAction = (Action)iter.next();
            try {
                /*
                 * Only execute if the type matches the requested one.
                 */
                if (objAction.getType() == iAction) {
                    objAction.execute();
                }
            } catch (Exception e) {
                // If the exception has no message, string concatenation prints "null".
                Log.warn(objAction + " -> " + e.getMessage());
            }
        }
    }


    /**
     * return the this object in a string format.
     */
    public String toString(){
        String strClassName = getClass().getName();
        // Same trimming as Data, e.g. "a.b.Item" becomes "Item".
        strClassName = strClassName.substring(strClassName.lastIndexOf('.')+1);

        String str = "Item(" +
                     strClassName + 
                     ", Label="+
                     getLabel()+
                     " , Value="+
                     getValue()+
                     ")";
        return str;
    }
}
