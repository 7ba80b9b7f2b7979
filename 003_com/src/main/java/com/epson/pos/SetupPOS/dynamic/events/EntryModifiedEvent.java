/*
 * Event object carrying its source and the name of a modified property. The name stays an empty
 * string until setPropertyName is called.
 */
package com.epson.pos.SetupPOS.dynamic.events;

import java.util.EventObject;

public class  EntryModifiedEvent extends EventObject {

    private String        m_strPropertyName    = "";

    public EntryModifiedEvent(Object source) {
        super(source);
    }

    public String getPropertyName() {
        return m_strPropertyName;
    }

    public void setPropertyName(String strPropertyName) {
        m_strPropertyName = strPropertyName;
    }

}
