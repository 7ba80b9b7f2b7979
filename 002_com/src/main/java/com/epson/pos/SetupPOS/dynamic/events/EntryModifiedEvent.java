package com.epson.pos.SetupPOS.dynamic.events;

import java.util.EventObject;

/** 
 * <p>This Class will is set when a Entry value is modified by the user, or programmatically.
 * </p>
 */
public class EntryModifiedEvent extends EventObject {

    /*
     * Local Variables
     */
    private  String m_strPropertyName = "";

    /**
     * constructor.
     */
    public EntryModifiedEvent(Object objObject) {
        // EventObject rejects a null source with IllegalArgumentException; the property name stays
        // empty until setPropertyName is called.
        super(objObject);
    }

    /**
     * get the Changed Property for the Object that generated this event.
     */
    public String getPropertyName() { return m_strPropertyName; }

    /**
     * set the Changed Property for the Object that generated this event.
     */
    public void setPropertyName(String strProperty) { m_strPropertyName = strProperty; }
}
