package com.epson.pos.SetupPOS.dynamic;

import org.xml.sax.Attributes;

/**
 * Node of the UI tree. DynamicUIParser calls add() with the UIParent, then setAttributes(), and
 * Action elements get a second setAttributes() call with the enclosing action's attributes.
 */
public interface Element{
	/** 
	 * This should do as much as possible to determine whether the caller should include this element as a child. called by m_objParent.
	 *
	 * @param objParent Allows the parent of the object to be determined by the object.
	 * @exception com.epson.pos.SetupPOS.util.SetupPOSException If some error occurs while adding.
	 */
	public abstract void add(Element objParent) throws com.epson.pos.SetupPOS.util.SetupPOSException;
	/**
	 * This is called after add() in DynamicUIParser.
	 *
	 * @param objAttributes the attributes of the element
	 * @exception com.epson.pos.SetupPOS.util.SetupPOSException If some error occurs while setting.
	 */
	public abstract void setAttributes(Attributes objAttributes) throws com.epson.pos.SetupPOS.util.SetupPOSException;
}
