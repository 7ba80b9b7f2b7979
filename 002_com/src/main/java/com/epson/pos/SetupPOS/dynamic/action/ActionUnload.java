package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.events.PageEvent;
import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.dynamic.ui.UIPage;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.ArrayList;

/**
 * Unloads an XML file from the specific page. This requires that an UIObject
 * ID is specified and that it is a UIPage. A warning is logged if the ID is
 * not a UIPage.
 */
public class ActionUnload extends Action
{
    /**
     * Execute the unload action.
     * 
     * @throws SetupPOSException
     */
    public void execute() throws SetupPOSException
    {
        UIObject objUIObject = getObject();
        // Only pages are removed; any other UIObject is logged and left unchanged.
        if (objUIObject instanceof UIPage)
        {
            ArrayList listOfChildren = m_objUIParent.getChildren();
            int iIndex = listOfChildren.indexOf(objUIObject);
            // A target that is not among the parent's children only gives a warning, and no event
            // is fired.
            if (iIndex == -1) 
            {
                // The page is not a child of the UIParent.
                Log
                        .warn("Unable to remove item as it does not exist in UIParent - "
                                + objUIObject);
                return;
            }

            // The event is fired before removal so listeners receive an index that still points at
            // the page. Event code 1 marks a removal.
            PageEvent pageEvent = new PageEvent(m_objUIParent);
            pageEvent.setEvent(1);
            pageEvent.setIndex(iIndex);
            m_objUIParent.firePageEvent(pageEvent);

            // Remove from the UIParent.
            listOfChildren.remove(objUIObject);
            // unload is called only after the page has left the parent's list.
            objUIObject.unload(); // Tell the UIObject to perform memory cleanup.
        }
        else
        {
            Log.warn("UIObject being unloaded is not UIPage. ID = " + m_strID);
        }
    }
}
