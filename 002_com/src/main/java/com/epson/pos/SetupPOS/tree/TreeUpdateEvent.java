package com.epson.pos.SetupPOS.tree;

import java.util.EventObject;

/**
 * class for TreeUpdateEvent
 */
public class TreeUpdateEvent extends EventObject{
	/** field to store property name  */
	private String m_strPropName = null;

	/** constructor
	 * @param objSource
	 * @param strPropName
	 */
	public TreeUpdateEvent(Object objSource, String strPropName) {
		super(objSource);
		// The property name is stored as given. No check is made, so null is accepted.
		m_strPropName = strPropName;
	}

	/** method to get property name
	 * @return m_strPropName
	 */
	public String getPropName() {
		return m_strPropName;
	}
}
