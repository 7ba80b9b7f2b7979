/*
 * Event object carrying a page index and a load or unload action for its source.
 */
package com.epson.pos.SetupPOS.dynamic.events;

import com.epson.pos.SetupPOS.util.Log;

import java.util.EventObject;

public class PageEvent extends EventObject {

    private int         m_iIndex     = 0;
    /**
     * -1 means no action is set yet, or setEvent was given an unsupported value.
     */
    private int         m_iEventType = -1;

    public final static int ACTION_LOAD  = 0;
    public final static int ACTION_UNLOAD = 1;

    public PageEvent(Object source) {
        super(source);
    }

    public void setIndex(int iIndex) {
        m_iIndex = iIndex;
    }

    public int getIndex() {
        return m_iIndex;
    }

    /**
     * Only ACTION_LOAD and ACTION_UNLOAD are stored. Any other value is logged and resets the type
     * to -1, so setEvent(2) makes getEvent() return -1.
     */
    public void setEvent(int iType) {
        if ( iType == ACTION_LOAD || iType == ACTION_UNLOAD)
            m_iEventType = iType;
        else {
            Log.error("Not Supported - " + iType);
            m_iEventType = -1;
        }
        
    }

    public int getEvent() {
        return m_iEventType;
    }


}
