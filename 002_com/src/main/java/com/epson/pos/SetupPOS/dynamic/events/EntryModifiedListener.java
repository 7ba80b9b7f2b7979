package com.epson.pos.SetupPOS.dynamic.events;

import java.util.EventListener;
import java.util.EventObject;

/** 
 * <p>Classes implement this interface if they can respond when an input object has had it's
 *    value modified.
 * </p>
 */
public interface EntryModifiedListener extends EventListener {
    /**
     * This method will process a modification event.  The event object
     * contains information pertinent to the modification.
     */
    public void entryModified(EventObject objEvent);
}
