package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.util.SetupPOSException;

/**
 * Marks the particular object as unchecked.
 */
public class ActionUncheck extends Action
{
    /**
     * Retrieves the UIObject using the ID and calls the
     * {@link UIObject#uncheck} function of the appropriate
     * derived class.
     * 
     * @throws SetupPOSException
     */
    public void execute() throws SetupPOSException
    {
        // getObject throws SetupPOSException before uncheck is reached if no UIParent was added.
        getObject().uncheck();
    }
}
