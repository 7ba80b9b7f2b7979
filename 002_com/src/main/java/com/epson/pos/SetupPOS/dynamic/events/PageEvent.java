package com.epson.pos.SetupPOS.dynamic.events;

import com.epson.pos.SetupPOS.util.Log;

import java.util.EventObject;

/** 
 * <p>This class will be on subscription to listen for when UI need to be altered
 *    based upon something occurring with the Pages that are screened for the applet.
 * </p>
 */

public class PageEvent extends EventObject {


    /*
     * Local Variables
     */
    private int m_iIndex = 0;
    /**
     * -1 means no event type has been set; setEvent also falls back to it for unsupported values.
     */
    private int m_iEventType = -1;


    /**
     * Constructor for this reference.
     */
    public PageEvent(Object objObject) {
        // EventObject throws IllegalArgumentException for a null source.
        super(objObject);
    }


    /*
     * Constant values for the Event Types sent to the PageListener.
     */
    public static final int ACTION_LOAD = 0;
    public static final int ACTION_UNLOAD = 1;


    /**
     * Set the Current index to be displayed.
     */
    public void setIndex(int iIndex) {
        m_iIndex = iIndex;
    }


    /**
     * Get the Current index to be displayed.
     */
    public int getIndex() {
        return m_iIndex;
    }


    /**
     * set the Event Type to be displayed.
     */
    public void setEvent(int value) {
        // Only ACTION_LOAD and ACTION_UNLOAD are stored; any other value is logged as an error and
        // clears the type to -1, while setIndex accepts any int, negatives included.
        switch (value) {
        case ACTION_LOAD: 
            m_iEventType = value;
            break;
        case ACTION_UNLOAD: 
            m_iEventType = value;
            break;
        default:
            Log.error("Not Supported - " + value);
            m_iEventType = -1;
        }
    }


    /**
     * Get the Event type to be displayed.
     */
    public int getEvent() {
        return m_iEventType;
    }
}
