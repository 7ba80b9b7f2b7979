package com.epson.pos.SetupPOS.dynamic.events;

import java.util.EventListener;
import java.util.EventObject;

/** 
 * <p>Classes implement this interface if they can respond when an input object has had it's
 *    value modified, such as a user has typed information into the EntryField.
 * </p>
 */
public interface EntryValidationListener extends EventListener {
    /**
     * This method will process an validation event.  The EntryValidationEvent
     * is the event object that contains information pertinent to an validation
     * event.
     */
    public void entryValidation(EventObject objEvent);
}
