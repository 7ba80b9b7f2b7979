package com.epson.pos.SetupPOS.dynamic.data;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.action.Action;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.Attributes;

/**
 * This class represents a choice item within our XML file. The choice tags
 * can be displayed as a radio button, check box, etc. This class represents
 * them and stores the actual data value as well as the associated label
 * that may exist.
 *
 */
public class Item extends Data
{
    /**
     * Used as a constant to indicate what type of choice item is to be used.
     */
    static public final int ITEM_TYPE_CHOICE = 0; 

    /**
     * Same description as above.  This is a checked item.
     */
    static public final int ITEM_TYPE_CHECK = 1;

    /**
     * Same description as above.  This is an unchecked item.
     */
    static public final int ITEM_TYPE_UNCHECK = 2;

    /**
     * This member variable is used to store the type of the choice item.
     * Initially it is set to the constant ITEM_TYPE_CHOICE but it may change
     * in the setAttributes() method, as specified in the XML file of course.
     */
    private int m_iType = ITEM_TYPE_CHOICE;

    /**
     * Used to store any of the actions that may be present under (inside) the
     * item here.
     */
    private final ArrayList m_listOfActions = new ArrayList();

    /**
     * Used to store the label of this choice item object. We write our code to
     * handle the possibility of multiple labels and keep the one closest to
     * our locale in this variable.
     */
    private DataLabel m_objLabel = null;

    /**
     * Actions are kept in arrival order, which is also the order onAction runs them. Labels are
     * reduced to a single one through closerLocale. Any other element type is ignored beyond the
     * parent's add, which does nothing.
     */
    public void add(Element objNew)
    {
        super.add(objNew);

        if(objNew instanceof Action)
        {
            // Duplicates are not filtered, so an action added twice runs twice.
            m_listOfActions.add(objNew);
        }
        else if(objNew instanceof DataLabel)
        {
            //every choice item is identified by the means of label
            m_objLabel = (DataLabel)((DataLabel)objNew).closerLocale(m_objLabel);
        }
    }

    /**
     * We might have to make this function more robust but for the moment, it
     * is assumed that every choice item will have a one-to-one
     * correspondence between the label and the value of the item.
     * @param objItem the item with which to compare.
     * @return boolean true if the two objects' values are identical.
     */
    public boolean equals(Object objItem)
    {
        // Equality depends only on the value. Label, type and actions are ignored, so two items
        // with the same value and different labels are equal.
        if(objItem instanceof Item)
        {
            return m_strValue.equals(((Item)objItem).getValue());
        }

        return false;
    }

    /**
     * The getter method for the actual label value.
     * @return String actual data label.
     */
    public String getLabel()
    {
        // Returns an empty string, never null, when no label has been added.
        if(m_objLabel == null)
            return "";

        return m_objLabel.getValue();
    }

    /**
     * The method will return a list of all the actions that may exist under
     * this item tag.
     * @return ArrayList of actions, each contained in an "object".
     */
    public ArrayList getListOfActions()
    {
        // The stored list itself is returned, so changes a caller makes to it change the actions
        // this item runs.
        return m_listOfActions;
    }

    /**
     * Retrieves the value of the type of attribute for the item.
     * @return int the value of the type attribute for this item.
     */
    public int getType()
    {
        return m_iType;
    }

    /**
     * Execute actions at the given time. The actions are cycled through and
     * only those among them whose type matches the given one will be run.
     * Failures are logged and do not stop the remaining actions.
     * @param iActionType a valid constant representing the type event (type) which triggers the action.
     */
    private void onAction(int iActionType)
    {
        Iterator objIterator = m_listOfActions.iterator();

        while(objIterator.hasNext())
        {
            Action objAction =(Action)objIterator.next();

            // getType is inside the try, so a failure there is also logged, and the loop carries
            // on with the next action.
            try
            {
                if(objAction.getType() == iActionType)
                    objAction.execute();
            }
            catch(Exception e)
            {
                // We want to catch everything and log anyway
                Log.warn(objAction + " -> " + e.getMessage());
            }
        }
    }

    /**
     * Method used to run actions when the choice item is entered.
     */
    public void onEntry()
    {
        // Runs only the actions whose type is 0.
        onAction(0);
    }

    /**
     * Method used to run actions when the choice item is left.
     */
    public void onExit()
    {
        // Runs only the actions whose type is 2.
        onAction(2);
    }

    /**
     * Extract the DOM-like attributes for this data item. This data item may
     * or may not have attributes, and they will not be mandatory for
     * operation. Required parameters are treated as string datatypes here.
     * @param objAttributes a SAX-like attributes object containing this object's (probably SAX-like) attributes.
     * @throws SetupPOSException this has been added to the signature to adhere to super's contract.
     */
    public void setAttributes(Attributes objAttributes) throws SetupPOSException
    {
        super.setAttributes(objAttributes);

        // Data.setAttributes has already read the value attribute in the same way, so this second
        // read gives the same result.
        String strValue = objAttributes.getValue("value");

        if(strValue != null)
            m_strValue = strValue;

        String strType = objAttributes.getValue("type");

        if(strType!=null)
        {
            // Matching is case-sensitive. An unknown type string is ignored silently and keeps the
            // previous type, unlike Param, which throws.
            if(strType.equals("choice"))
                m_iType = ITEM_TYPE_CHOICE;

            else if(strType.equals("check"))
                m_iType = ITEM_TYPE_CHECK;

            else if(strType.equals("uncheck"))
                m_iType = ITEM_TYPE_UNCHECK;
        }
    }

    /**
     * Allows out from class callers to set the label for this object.
     * @param objLabel the label which replaces the existing label.
     */
    protected void setLabel(DataLabel objLabel)
    {
        //every choice item is identified by the means of label
        m_objLabel = (DataLabel)objLabel.closerLocale(m_objLabel);
    }

    /**
     * Overrides base Objects toString() method.
     * @return String containing this object's description, together with its member variables.
     */
    public String toString()
    {
        String strClassName = getClass().getName();
        strClassName = strClassName.substring(strClassName.lastIndexOf('.') + 1);

        // Shows the label from getLabel, so an item without a label prints "Label=" followed by
        // nothing.
        return "Item("+ strClassName+", Label="+getLabel()+" , Value="+getValue()+")";
    }
}
