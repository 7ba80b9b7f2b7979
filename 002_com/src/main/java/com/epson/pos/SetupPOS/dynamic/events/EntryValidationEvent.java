package com.epson.pos.SetupPOS.dynamic.events;

import java.util.EventObject;

/** 
 * <p>This Class will be on subscription to listen for when a Entry has been determined to
 *    have valid or invalid entry.
 * </p>
 */
public class EntryValidationEvent extends EventObject {

    /**
     * static Event Types.
     */
    public static final int EVENT_ENTRY_VALID = 0;
    /**
     * These are the only types defined, but setType stores any int without checking it.
     */
    public static final int EVENT_ENTRY_INVALID = 1;

    /*
     * Local Variables
     */
    private  int m_iType = -1;
    /**
     * The type starts at -1, neither valid nor invalid, until setType is called.
     */
    private  String m_strMessage = "";

    /**
     * constructor.
     */
    public EntryValidationEvent(Object objObject) {
        // EventObject throws IllegalArgumentException for a null source.
        super(objObject);
    }

    /**
     * get the Message for the Event.
     */
    public String getMessage() { return m_strMessage; }

    /**
     * set the Message for the Event.
     */
    public void setMessage(String strValue) { m_strMessage = strValue; }

    /**
     * Get the type of the Event.
     */
    public int getType() { return m_iType; }

    /**
     * Set the type of the event.
     */
    public void setType(int iValue) { m_iType = iValue; }
}
