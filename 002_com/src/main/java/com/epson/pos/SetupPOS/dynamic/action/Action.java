package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.UIParent;
import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.xml.sax.Attributes;

/**
 * The base class to execute any actions as defined in the dynamic UI XML file.
 */
public abstract class Action implements Element
{
    /**
     * An action that is performed on load (on entry).
     * 
     * @see Action#getType()
     */
    public static final int ACTION_ON_ENTRY = 0;

    /**
     * An action that is performed on any change.
     * 
     * @see Action#getType()
     */
    public static final int ACTION_ON_CHANGE = 1;
    
    /**
     * An action that is performed on exiting a page (ie. on leaving).
     * 
     * @see Action#getType()
     */
    public static final int ACTION_ON_EXIT = 2;
    
	/**
	 * The type of the action to perform. The current values are defined as
	 * follows:-
	 * <ul>
	 * <li>-1 !!! UNKNOWN</li>
	 * <li>0 ACTION_ON_ENTRY</li>
	 * <li>1 ACTION_ON_CHANGE</li> 
	 * <li>2 ACTION_ON_EXIT</li>  
	 * </ul>
	 * 
	 * @see #ACTION_ON_ENTRY
	 * @see #ACTION_ON_CHANGE
	 * @see #ACTION_ON_EXIT
	 */
    private int m_iType = -1;

    /**
     * A reference to the UIParent that called this action.
     */
    protected UIParent m_objUIParent = null;

    /**
     * The UIParent's associated with an action can define specific UIObject's
     * that the Action relates to. These UIObject's are identified via an ID
     * field as part of the Action. This String stores the ID. Derived classes
     * should use the identifier to determine any specific UIObject's that they
     * are associated with.
     */
    protected String m_strID = "";

    /**
     * Adds an element to the Action. If the element is a UIParent then it is
     * stored locally as the parent used to look up UIObjects during the
     * {@link #execute} function.
     * 
     * @param objNew
     *            The element to add.
     */
 
    public void add(Element objNew)
    {
    	// Only UIParent elements are kept here and any other element is ignored, so subclasses can
    	// call super.add first and then pick out their own element types.
    	if (objNew instanceof UIParent)
    	{
    		// A later UIParent replaces an earlier one, so getObject always uses the last one
    		// added.
    		m_objUIParent = (UIParent)objNew;
    	}
    }

    /**
     * Execute the action. As the entire state of this object is created through
     * an XML parser, the size of this function is not expected to be more than
     * a couple of method calls.
     * <p>
     * As a simple example, an implementation of this function may be to
     * retrieve the UIObject associated with the {@link #m_strID} field and
     * appropriately call the {@link UIObject#select select} method with the
     * associated value.
     * 
     * @throws SetupPOSException
     *             An exception is thrown if there are any problems executing
     *             the action. The exception indicates the cause.
     */
    public abstract void execute() throws SetupPOSException;

    /**
     * Get the UIObject that has been referenced in the action. As the ID of the
     * UIComponent is available in the {@link #m_strID} field, this is obtained
     * using the ID manager of the UIParent currently associated with the
     * action.
     * <p>
     * This is a convenience method which may reduce code size in each of the
     * individual actions.
     * 
     * @return The UIObject associated with the ID.
     * @throws SetupPOSException
     *             An exception is thrown if there are any problems executing
     *             the action. The exception indicates the cause.
     */
    protected UIObject getObject() throws SetupPOSException
    {
        // Every subclass reaches its target through this lookup, so an Action whose add never
        // received a UIParent cannot execute.
        if(m_objUIParent == null)
        {
            throw new SetupPOSException("UIParent is null.");
        }
        // When the XML gave no "id" attribute, the lookup is still made, using the empty default
        // ID.
        return m_objUIParent.getIDManager().getUIObject(m_strID);
    }

    /**
     * Gets the type of the {@link Action} object.
     * 
     * @return An integer indicating the type of the action.
     * 
     * @see #ACTION_ON_ENTRY
     * @see #ACTION_ON_CHANGE
     * @see #ACTION_ON_EXIT
     */
    public int getType()
    {
        return m_iType;
    }

    /**
     * Sets attributes for the object.
     * 
     * @param objAttributes
     *            The object settings as read from the XML file.
     * 
     * @throws SetupPOSException
     *             An exception is thrown if the attributes cannot be set. The
     *             exception indicates the cause.
     */
    public void setAttributes(Attributes objAttributes) throws SetupPOSException
    {
        // A missing "type" attribute leaves the type at -1 without failing; only a present but
        // unrecognised value throws.
        String strValue = objAttributes.getValue("type");
        if (strValue != null)
        {
            // Matching is exact and case sensitive, so "onentry" or "OnEntry" is rejected with an
            // exception.
            if ("onEntry".equals(strValue))
            {
                m_iType = ACTION_ON_ENTRY;
            }
            else if ("onChange".equals(strValue))
            {
                m_iType = ACTION_ON_CHANGE;
            }
            else if ("onExit".equals(strValue))
            {
                m_iType = ACTION_ON_EXIT;
            }
            else
            {
                throw new SetupPOSException("Invalid action type found - "
                        + strValue);
            }
        }

        // Without an "id" attribute, m_strID keeps its earlier value, which starts as the empty
        // string.
        String strID = objAttributes.getValue("id");
        if (strID != null)
        {
            m_strID = strID;
        }
    }
    
    /**
     * Convenience method to print out the important data in the Action object.
     * 
     * @return A String containing the important information about the Action.
     */
    public String toString()
    {
        // Only the simple name after the last dot is printed, e.g.
        // "com.epson.pos.SetupPOS.dynamic.action.ActionAdd" gives "ActionAdd".
        String strClassName = getClass().getName();
        // Remove the package information from the class name.
        strClassName = strClassName.substring(strClassName.lastIndexOf('.') + 1);
        String strType = "";
        
        // The labels match the words setAttributes accepts, so the output shows the same text as
        // the XML; an unset type prints as -1.
        switch(m_iType)
        {
        case ACTION_ON_CHANGE:
            strType = "onChange";
            break;
        case ACTION_ON_ENTRY:
            strType = "onEntry";
            break;
        case ACTION_ON_EXIT:
            strType = "onExit";
            break;
        default:
            strType = Integer.toString(-1);
            break;
        }
        return "Action(" + strClassName + ", Type=" + strType + ", ID=" + m_strID + ")";
    }
}
