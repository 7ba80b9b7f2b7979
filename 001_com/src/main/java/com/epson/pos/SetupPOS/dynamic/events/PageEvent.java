package com.epson.pos.SetupPOS.dynamic.events;

import com.epson.pos.SetupPOS.util.Log;

import java.util.EventObject;

/**
 * A class to represent the actions that a non-SWT object can dispatch and/or
 * receive. We will only use this to dispatch and will manage listeners
 * separately.
 *
 */
public class PageEvent extends EventObject
{
    /**
     * An integer index to represent where in the page list the current event
     * occured.
     */
    private int m_iIndex = 0;

    /**
     * The event type that will be sent to the listeners via this dispatcher.
     * This value is initially set to -1 until an event type is set.
     */
    private int m_iEventType = -1;

    /**
     * A constant representing a load action take place in the page.
     */
    static public final int ACTION_LOAD = 0;

    /**
     * A constant representing an unload action to take place in the page.
     */
    static public final int ACTION_UNLOAD = 1;

    /**
     * Standard constructor. Delegates to super immediately.
     * @param objSource the actual source of the message being passed.
     */
    public PageEvent(Object objSource)
    {
        // EventObject rejects a null source with IllegalArgumentException, so every event has a
        // non-null source.
        super(objSource);
    }

    /**
     * The index of the page where the load or unload of the page will
     * be activated.
     * @param iIndex an integer value between 0 and the number of pages found less 1.
     */
    public void setIndex(int iIndex)
    {
        // No range check is made here; any int, including a negative one, is stored.
        m_iIndex = iIndex;
    }

    /**
     * The index of the page where this event is to be sent.
     * @return int an integer between 0 and n-1 pages specified.
     */
    public int getIndex()
    {
        return m_iIndex;
    }

    /**
     * The setter method for the type of event that will be sent to the
     * listeners. Unsupported values are logged and reset the type to -1.
     * @param iEvent one of the constants;  ACTION_LOAD or ACTION_UNLOAD
     */
    public void setEvent(int iEvent)
    {
        // The type stays -1 until a valid constant is set. An unsupported value is logged as an
        // error and also overwrites a previously valid type with -1.
        switch(iEvent)
        {
            case PageEvent.ACTION_LOAD :
            case PageEvent.ACTION_UNLOAD :
            {
                m_iEventType = iEvent;

                break;
            }
            default :
            {
                Log.error("Not Supported - " + iEvent);
                m_iEventType = -1;
            }
        }
    }

    /**
     * Just a generic getter for an integer attribute.
     * @return int and integer representing the type of event that is to be sent.
     */
    public int getEvent()
    {
        // Returns -1 when no type was set or the last value set was unsupported.
        return m_iEventType;
    }
}
