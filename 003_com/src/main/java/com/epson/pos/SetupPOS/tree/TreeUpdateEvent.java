package com.epson.pos.SetupPOS.tree;

import java.util.EventObject;

/**
 *    Event for the JposEntryTree.
 *
 */
public class TreeUpdateEvent extends EventObject {
    private String m_strPropName = null;

    /**
     * strPropName is stored as given, including null, and getPropName returns it.
     */
    public TreeUpdateEvent(Object objSource, String strPropName) {
        super(objSource);
        m_strPropName = strPropName;
    }

    /**
     * Returns the property name given to this event.
     * @return Property name
     */
    public String getPropName() {
        return m_strPropName;
    }
}
