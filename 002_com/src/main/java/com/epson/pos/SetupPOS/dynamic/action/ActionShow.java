package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.util.SetupPOSException;

/**
 * Show / revert a particular UIObject.
 */
public class ActionShow extends Action
{
    /**
     * Retrieves the UIObject using the ID and calls the
     * {@link UIObject#show} function of the appropriate
     * derived class.
     * 
     * @throws SetupPOSException
     */
    public void execute() throws SetupPOSException
    {
        // getObject throws SetupPOSException before show is reached if no UIParent was added.
        getObject().show();
    }
}
