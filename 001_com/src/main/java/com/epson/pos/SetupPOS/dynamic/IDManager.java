/*
 * Keeps a one-to-one registry from string IDs to UIObjects. add rejects an ID that is already a
 * key and a UIObject already stored under any ID. Lookup and removal by ID throw when the ID is
 * absent. Removal by object uses the object's getID, so that ID must equal the one it was
 * registered under. getObjectsFromXMLItem and toString scan the map.
 */
package com.epson.pos.SetupPOS.dynamic;

import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IDManager
{
    /**
     * A HashMap, so the order of results from getObjectsFromXMLItem and toString is unspecified.
     */
    private final Map m_objHashMap = new HashMap();

    public void add(String strID, UIObject objUIObject) throws SetupPOSException
    {
        if (m_objHashMap.containsKey(strID))
        {
            throw new SetupPOSException("The ID already exists - " + strID);
        }
        else if (m_objHashMap.containsValue(objUIObject))
        {
            throw new SetupPOSException("The UIObject already exists - " + objUIObject);
        }
        m_objHashMap.put(strID, objUIObject);
    }

    void clear()
    {
        m_objHashMap.clear();
    }

    boolean contains(String strID)
    {
        return m_objHashMap.containsKey(strID);
    }

    boolean contains(UIObject objUIObject)
    {
        return m_objHashMap.containsValue(objUIObject);
    }

    public UIObject getUIObject(String strID) throws SetupPOSException
    {
        Object objReturnObject = m_objHashMap.get(strID);

        if (objReturnObject == null)
        {
            throw new SetupPOSException("The UIObject does not exist for the ID - " + strID);
        }
        else
        {
            return (UIObject)objReturnObject;
        }
    }

    boolean isEmpty()
    {
        return m_objHashMap.isEmpty();
    }

    public void remove(String strID) throws SetupPOSException
    {
        // A null ID is silently ignored, while a non-null unknown ID throws.
        if (strID != null)
        {
            if (m_objHashMap.remove(strID) == null)
            {
                throw new SetupPOSException("The ID does not exist.");
            }
        }
    }

    public void remove(UIObject objUIObject) throws SetupPOSException
    {
        if ((objUIObject == null) || (contains(objUIObject) == false))
        {
            throw new SetupPOSException("The input parameter is null or does not exist.");
        }

        // If getID returns a different ID from the registration key, nothing is removed and an
        // exception is thrown.
        if (m_objHashMap.remove(objUIObject.getID()) == null)
        {
            throw new SetupPOSException("The ID does not exist.");
        }
    }

    int size()
    {
        return m_objHashMap.size();
    }

    public ArrayList getObjectsFromXMLItem(String strXMLItem)
    {
        Iterator objIterator = m_objHashMap.values().iterator();
        UIObject objCurrent;
        ArrayList objList = new ArrayList();

        while (objIterator.hasNext())
        {
            try
            {
                objCurrent = (UIObject)objIterator.next();
                // A UIObject whose getXMLItem returns null throws here; the Throwable is logged
                // and that object is skipped, and an empty list is returned when nothing matches.
                if (objCurrent.getXMLItem().equals(strXMLItem))
                {
                    objList.add(objCurrent);
                }
            }
            catch (Throwable e)
            {
                Log.out(e);
            }
        }
        return objList;
    }

    public String toString()
    {
        StringBuffer objKeyBuffer = new StringBuffer();
        Iterator objIterator = m_objHashMap.keySet().iterator();
        while (objIterator.hasNext())
        {
            objKeyBuffer.append((String)objIterator.next() + ", ");
        }

        String strOutput = objKeyBuffer.toString();
        // Strips the trailing separator: keys a and b give "a, b, " and then "a, b"; an empty map
        // has no separator and stays empty.
        if (strOutput.lastIndexOf(", ") != -1)
        {
            strOutput = strOutput.substring(0, strOutput.lastIndexOf(", "));
        }

        return new StringBuffer().append("IDManager(Size = ").append(m_objHashMap.size()).append(") contains the following keys - ").append(strOutput).append(".").toString();
    }
}
