package com.epson.pos.SetupPOS.dynamic;

import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** 
 * This class registers the IDs corresponding to the UIObjects.
 */
public class IDManager
{
    /** 
     * This hash map contains the IDs as a key to manage the UIObject classes.
     */
    private final Map m_objHashMap = new HashMap();

    /** 
     * Adds the mapping of the id with the uiObject.<br>
     * e.g. Suppose the id is "1" and the uiObject is the instance of a Button.<br>
     * Button1 ... add("1", Button1)<br>
     * 
     * @param id The id of UIObject. This should be corresponding to the id set
     * in the setup document file.
     * @param uiObject The actual UIObject class instance.
     * @throws SetupPOSException When the ID(keys) or the UIObjects are
     * duplicated.
     */
    public void add(String id, UIObject uiObject)
        throws SetupPOSException
    {
        // IDs and UIObjects are one-to-one. A duplicate of either throws and leaves the map
        // unchanged. containsValue scans every entry.
        if (m_objHashMap.containsKey(id))
        {
            throw new SetupPOSException("The ID already exists - " + id);
        }
        if (m_objHashMap.containsValue(uiObject))
        {
            throw new SetupPOSException("The UIObject already exists - " + uiObject);
        }

        m_objHashMap.put(id, uiObject);
    }

    /** 
     * Deletes all the IDs and the UIObjects.
     */
    void clear()
    {
        m_objHashMap.clear();
    }

    /** 
     * Checks that the key which is equal to the id exists.
     * @param id The ID to check
     * @return true if the key which is equal to specified object exists, or
     * false otherwise.
     */
    boolean contains(String id)
    {
        return m_objHashMap.containsKey(id);
    }

    /** 
     * Checks that the UIObject which is equal to the uiObject exists.
     * @param uiObject The UIObject to check
     * @return true if the value which is equal to the specified object exists,
     * or false otherwise.
     */
    boolean contains(UIObject uiObject)
    {
        return m_objHashMap.containsValue(uiObject);
    }
    
    /** 
     * Gets the UIObject which is specified the id as input.
     * @param id The ID of UIObject to retrieve.
     * @return The actual UIObject which is specified the id as key.
     * @throws SetupPOSException When the associated value with the key ID does
     * not exist.
     */
    public UIObject getUIObject(String id)
        throws SetupPOSException
    {
        Object o = m_objHashMap.get(id);

        if (o == null)
        {
            throw new SetupPOSException("The UIObject does not exist for the ID - " + id);
        }
        
        return (UIObject) o;
    }

    /** 
     * Checks if the IDManager is empty.
     * @return true if the IDManager contains no key-value mappings.
     */
    boolean isEmpty()
    {
        return m_objHashMap.isEmpty();
    }

    /** 
     * Deletes the key-value mapping for this key.
     * @param id The id to remove.
     * @throws SetupPOSException When the ID does not exist.
     */
    public void remove(String id)
        throws SetupPOSException
    {
        // A null id is accepted and nothing happens. An unknown id throws.
        if (id != null && m_objHashMap.remove(id) == null)
        {
            // The ID does not exist.
            throw new SetupPOSException("The ID does not exist.");
        }
    }

    /** 
     * Deletes the key-value mapping for this uiObject.
     * @param uiObject The uiObject to remove.
     * @throws SetupPOSException When the ID or the UIObject does not exist.
     */
    public void remove(UIObject uiObject)
        throws SetupPOSException
    {
        if (uiObject == null ||
            !contains(uiObject))
        {
            throw new SetupPOSException("The input parameter is null or does not exist.");
        }

        // Removal uses the object's current getID(). If that differs from the key it was added
        // under, this throws and the mapping stays.
        if (m_objHashMap.remove(uiObject.getID()) == null)
        {
            // The ID does not exist.
            throw new SetupPOSException("The ID does not exist.");
        }
    }

    /** 
     * Gets this HashMap size
     * @return HashMap size
     */
    int size()
    {
        return m_objHashMap.size();
    }

    /** 
     * Gets the UIObject list which is specified the xmlItem as input.
     * @param xmlItem The xmlItem of UIObject to retrieve.
     * @return The ArrayList of UIObject which is specified the xmlItem as key.
     */
    public ArrayList getObjectsFromXMLItem(String xmlItem)
    {
        Iterator it = m_objHashMap.values().iterator();
        ArrayList alXMLItems = new ArrayList();
        while (it.hasNext())
        {
            try
            {
                // Objects whose getXMLItem fails are logged and skipped. Result order follows
                // HashMap iteration and is unspecified.
                UIObject obj = (UIObject) it.next();
                if (obj.getXMLItem().equals(xmlItem))
                {
                    alXMLItems.add(obj);
                }
            }
            catch(Throwable t)
            {
                Log.out(t);
            }
        }
        return alXMLItems;
    }

    /** 
     * @see java.lang.Object#toString
     * @return Output of this instance to check
     */
    @Override
    public String toString()
    {
        StringBuffer sbIDs = new StringBuffer();

        Iterator it = m_objHashMap.keySet().iterator();
        while (it.hasNext())
        {
            sbIDs.append((String) it.next() + ", ");
        }

        String strIDs = sbIDs.toString();
        // Drops the trailing separator, so keys "1" and "2" give "1, 2". Key order is unspecified.
        if (strIDs.lastIndexOf(", ") != -1)
        {
            strIDs =
                strIDs.substring(
                    0,
                    strIDs.lastIndexOf(", "));
        }

        return "IDManager(Size = " + m_objHashMap.size() + ") contains the following keys - " + strIDs + ".";
    }
}
