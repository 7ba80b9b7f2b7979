package com.epson.pos.SetupPOS.dynamic.events;

import java.util.EventListener;

/** 
 * <p>This interface will be implemented by classes that plan on receiving information about
 *    Pages being adjusted.
 * </p>
 */

public interface PageListener extends EventListener
{
    /**
     * This method will process a page been added or removed.  
     * is the event object that contains information pertinent to a page event.
     */
    public void pagesUpdated(PageEvent objEvent);
}
