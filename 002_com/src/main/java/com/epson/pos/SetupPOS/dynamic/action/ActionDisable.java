package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.util.SetupPOSException;

/**
 * Disables a particular UIObject.
 */
public class ActionDisable extends Action
{
    /**
     * Retrieves the UIObject using the ID and calls the
     * {@link UIObject#disable} function of the appropriate
     * derived class.
     * 
     * @throws SetupPOSException
     */
    public void execute() throws SetupPOSException
    {
        // getObject throws SetupPOSException before disable is reached if no UIParent was added.
        getObject().disable();
    }
}
