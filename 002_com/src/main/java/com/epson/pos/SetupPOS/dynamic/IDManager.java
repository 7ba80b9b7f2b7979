/*
 * Keeps a one-to-one registry from string IDs to UI objects. add refuses a repeated ID or a
 * repeated object, and lookups and removals by an absent ID throw. getObjectsFromXMLItem scans
 * every entry for a matching XML item. All state is one HashMap, so the order of scans and of
 * toString output is unspecified.
 */
package com.epson.pos.SetupPOS.dynamic;

import com.epson.pos.SetupPOS.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IDManager{
	private final Map m_objHashMap= new HashMap();
	public IDManager(){
	}
	/**
	 * Both checks run before the put, so a failed add leaves the map unchanged; the object check
	 * scans every value.
	 */
	public void add(String strID, com.epson.pos.SetupPOS.dynamic.ui.UIObject objUIObject) throws com.epson.pos.SetupPOS.util.SetupPOSException{
		if(m_objHashMap.containsKey(strID)){
			throw new com.epson.pos.SetupPOS.util.SetupPOSException("The ID already exists - " + strID);
		}
		if(m_objHashMap.containsValue(objUIObject)){
			throw new com.epson.pos.SetupPOS.util.SetupPOSException("The UIObject already exists - " + objUIObject);
		}
		m_objHashMap.put(strID, objUIObject);
	}
	void clear(){
		m_objHashMap.clear();
	}
	boolean contains(String strID){
		return m_objHashMap.containsKey(strID);
	}
	boolean contains(com.epson.pos.SetupPOS.dynamic.ui.UIObject objUIObject){
		return m_objHashMap.containsValue(objUIObject);
	}
	/**
	 * A missing ID throws rather than returning null.
	 */
	public com.epson.pos.SetupPOS.dynamic.ui.UIObject getUIObject(String strID) throws com.epson.pos.SetupPOS.util.SetupPOSException{
		Object objReturnObject= m_objHashMap.get(strID);
		if(objReturnObject == null){
			throw new com.epson.pos.SetupPOS.util.SetupPOSException("The UIObject does not exist for the ID - " + strID);
		}
		return (com.epson.pos.SetupPOS.dynamic.ui.UIObject)objReturnObject;
	}
	boolean isEmpty(){
		return m_objHashMap.isEmpty();
	}
	/**
	 * A null ID is accepted silently; any other unknown ID throws.
	 */
	public void remove(String strID) throws com.epson.pos.SetupPOS.util.SetupPOSException{
		if(strID != null){
			if(m_objHashMap.remove(strID) == null){
				throw new com.epson.pos.SetupPOS.util.SetupPOSException("The ID does not exist.");
			}
		}
	}
	public void remove(com.epson.pos.SetupPOS.dynamic.ui.UIObject objUIObject) throws com.epson.pos.SetupPOS.util.SetupPOSException{
		if(objUIObject == null || !contains(objUIObject)){
			throw new com.epson.pos.SetupPOS.util.SetupPOSException("The input parameter is null or does not exist.");
		}
		// Removal goes by the object's current getID, so it throws if the object was registered
		// under a different ID.
		if(m_objHashMap.remove(objUIObject.getID()) == null){
			throw new com.epson.pos.SetupPOS.util.SetupPOSException("The ID does not exist.");
		}
	}
	int size(){
		return m_objHashMap.size();
	}
	/**
	 * Returns a new list, empty when nothing matches; an entry whose getXMLItem check throws, e.g.
	 * on a null XML item, is logged and skipped.
	 */
	public ArrayList getObjectsFromXMLItem(String strXMLItem){
		Iterator objIterator= m_objHashMap.values().iterator();
		ArrayList objList= new ArrayList();
		while(objIterator.hasNext()){
			try{
				com.epson.pos.SetupPOS.dynamic.ui.UIObject objCurrent= (com.epson.pos.SetupPOS.dynamic.ui.UIObject)objIterator.next();
				if(objCurrent.getXMLItem().equals(strXMLItem)){
					objList.add(objCurrent);
				}
			}catch(Throwable e){
				Log.out(e);
			}
		}
		return objList;
	}
	public String toString(){
		StringBuffer objKeyBuffer= new StringBuffer();
		Iterator objIterator= m_objHashMap.keySet().iterator();
		while(objIterator.hasNext()){
			objKeyBuffer.append((String)objIterator.next() + ", ");
		}
		String strOutput= objKeyBuffer.toString();
		// Drops the trailing separator, so keys a and b give "a, b", and an empty map lists no
		// keys.
		if(strOutput.lastIndexOf(", ") != -1){
			strOutput= strOutput.substring(0, strOutput.lastIndexOf(", "));
		}
		return "IDManager(Size = " + m_objHashMap.size() + ") contains the following keys - " + strOutput + ".";
	}
}
