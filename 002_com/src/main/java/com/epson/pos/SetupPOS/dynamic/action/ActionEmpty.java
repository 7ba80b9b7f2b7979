package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.util.SetupPOSException;

/**
 * Removes all elements from a particular UIObject.
 */
public class ActionEmpty extends Action
{
    /**
     * Retrieves the UIObject using the ID and calls the {@link UIObject#empty}
     * function of the appropriate derived class.
     * 
     * @throws SetupPOSException
     */
    public void execute() throws SetupPOSException
    {
        // getObject throws SetupPOSException before empty is reached if no UIParent was added.
        getObject().empty();
    }
}
