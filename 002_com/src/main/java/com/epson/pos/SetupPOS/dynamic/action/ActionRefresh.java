package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.util.SetupPOSException;

/**
 * Refreshes a particular UIObject.
 */
public class ActionRefresh extends Action
{
    /**
     * Retrieves the UIObject using the ID and calls the
     * {@link UIObject#refresh} function of the appropriate
     * derived class.
     * 
     * @throws SetupPOSException
     */
    public void execute() throws SetupPOSException
    {
        // getObject throws SetupPOSException before refresh is reached if no UIParent was added.
        getObject().refresh();
    }
}
