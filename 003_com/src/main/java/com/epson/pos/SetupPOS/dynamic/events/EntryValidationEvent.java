/*
 * Event object carrying a validation outcome type and a message for its source.
 */
package com.epson.pos.SetupPOS.dynamic.events;

import java.util.EventObject;

public class EntryValidationEvent extends EventObject {

    /**
     * Starts at -1, which matches neither EVENT_ENTRY_VALID nor EVENT_ENTRY_INVALID. setType
     * stores any int without checking it.
     */
    private int           m_iType    = -1;
    private String        m_strMessage    = "";

    public static final int EVENT_ENTRY_VALID   = 0;
    public static final int EVENT_ENTRY_INVALID = 1;

    public EntryValidationEvent(Object source) {
        super(source);
    }

    public String getMessage() {
        return m_strMessage;
    }

    public void setMessage(String strMessage) {
        m_strMessage = strMessage;
    }


    public int getType() {
        return m_iType;
    }

    public void setType(int iType) {
        m_iType = iType;
    }

}
