package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.util.SetupPOSException;

/**
 * Enables a particular UIObject.
 */
public class ActionEnable extends Action
{
    /**
     * Retrieves the UIObject using the ID and calls the
     * {@link UIObject#enable} function of the appropriate
     * derived class.
     * 
     * @throws SetupPOSException
     */
    public void execute() throws SetupPOSException
    {
        // getObject throws SetupPOSException before enable is reached if no UIParent was added.
        getObject().enable();
    }
}
