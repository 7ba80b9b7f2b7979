package com.epson.pos.SetupPOS.entry;

import com.epson.pos.SetupPOS.MainFrame;
import com.epson.pos.SetupPOS.dynamic.IDManager;
import com.epson.pos.SetupPOS.dynamic.LayoutManager;
import com.epson.pos.SetupPOS.dynamic.UIParent;
import com.epson.pos.SetupPOS.dynamic.events.EntryValidationEvent;
import com.epson.pos.SetupPOS.dynamic.events.EntryValidationListener;
import com.epson.pos.SetupPOS.dynamic.ui.UIPage;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.EventObject;
import java.util.Hashtable;
import java.util.ListIterator;

import jpos.config.JposEntry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Tabbed editor for one JposEntry: each loaded UIPage gets a TabItem keyed by its label, and
 * validation messages go to the main frame status bar.
 */
public class EditEntryPanel extends EntryControl implements EntryValidationListener
{
    // Create class objects
	protected boolean 		m_bIsValid 			= true;	
	
	/**
	 * Maps a tab title to its TabItem. Pages with the same label share one entry, so a later one
	 * replaces the tab of an earlier one.
	 */
	private Hashtable       m_objHashtable      = new Hashtable();
	private TabFolder       m_objTabFolder	    = null;
    final MainFrame         m_objMainFrame      = MainFrame.getInstance();
    private Point           m_preferSize        = null;
    
    /**
     * showEditPanel()
     * 
     * Creates an edit panel using the device category information
     * specified by the jpos entry 
     * 
     * @param objComposite 	- Contains the composite containing the widgets of the 
     * 						tab page.
     * 
     * @param objJposEntry - Contains the entry that is edited in the panel.
     *                   
     * @exception SetupPOSException
     * @return void
     */
	public void showEditPanel(Composite objComposite, JposEntry objJposEntry)
		throws SetupPOSException
	{
		// Both arguments are required; nothing is changed when either is null.
		if (objComposite==null)
		{
			throw new SetupPOSException("objComposite == null");
		}
		if (objJposEntry == null)
		{
			throw new SetupPOSException("objJposEntry == null");
		}

		// Set JposEntry to the class. The currently loaded JposEntry
		// determines what dynamic pages are shown to this panel.
		m_objJposEntry = objJposEntry;	
		
		///////////////////////////////////////////////////////////////////
		//          Step 01:   Setup the composite of the panel.
		///////////////////////////////////////////////////////////////////
		// Specifies that the tabs/selected tab contents fills the whole window.
		objComposite.setLayout( new FillLayout() );
       
        // Will be automagically assigned to the composite.
        m_objTabFolder = new TabFolder( objComposite, SWT.NULL );
         
        // updates the layout. 
        objComposite.layout();
        
		///////////////////////////////////////////////////////////////////
		//          Step 02:   Create the UIParent
		///////////////////////////////////////////////////////////////////       
		// Activate the UI Parent, which returns the list of the children UIPages
		// of this panel.
		initUIParent();
		
		///////////////////////////////////////////////////////////////////
		//          Step 03:   Add the EntryValidationListener
		///////////////////////////////////////////////////////////////////  
		// Add class as an entry validation listener
		m_objMainFrame.getEditPanel().getUIParent().addEntryValidationListener(this);
				
        ///////////////////////////////////////////////////////////////////
        //          Step 04:   Begin loading the dynamic pages.
        ///////////////////////////////////////////////////////////////////  
        // Contains the parent - In this case, m_objUIParent
	    beginLoading();
        // By default, sets to false.
	    setEditable(false);
         
        // Widens the edit composite to its preferred width plus 10 pixels and keeps its current
        // height. Example: a preferred width of 480 gives 490.
        m_preferSize = m_objMainFrame.getEditComposite().computeSize(-1,-1);
        m_preferSize.x += 10;        
        m_objMainFrame.getEditComposite().setSize(m_preferSize.x, m_objMainFrame.getEditComposite().getSize().y);
	}
	
    /**
     * setEditable()
     * 
     *		enables/disables editability of the tabs and of the widgets of all
     *		loaded UIPages.
     *		
     *		Enabling also marks the serial port settings to be updated when
     *		the panel is disposed.
     *
     * @param bEnable Disables/enables entry fields 
     * @return void
     * @exception SetupPOSException
     */	
	public void setEditable(boolean bEnable)
		throws SetupPOSException
	{
		
		// Any missing folder or null tab aborts before anything is changed, so the tabs and pages
		// are never left half enabled.
		if (m_objTabFolder==null)
		{
			Log.warn("m_objTabFolder == null");
			return;
		}
		else if (m_objTabFolder.getTabList()==null)
		{
			Log.warn("m_objTabFolder.getTabList() == null");
			return;
		}
		else
		{
			for (int c=0; c<m_objTabFolder.getTabList().length; ++c)
			{
				if (m_objTabFolder.getTabList()[c]==null)
				{
					Log.warn("m_objTabFolder.getTabList()["+c+"] == null");
					return;
				}
			}
		}
				
		for (int i=0; i<m_objTabFolder.getTabList().length; i++)
		{
			m_objTabFolder.getTabList()[i].setEnabled (bEnable);
		}

        ListIterator objIterator = m_listUIPages.listIterator();

        while (objIterator.hasNext())
        {
            ((UIPage)
            	objIterator.next()).setEnable (bEnable);
        }
        
        // Only enabling requests the serial port update; disabling leaves an earlier request in
        // place.
        if (bEnable)
        {
        	m_NeedUpdateSerialPortSetting = true;
        }

	}

	/**
	 * show()
	 * 
	 * Called from the load method. Creates (or recreates) the tab for the
	 * given page and shows the page in it.
	 * 
	 * @param aObjUIPage
	 *            The reference to the page where the widgets of the TabFolder will be located.
	 * 
	 * @throws SetupPOSException
	 */
	public void show (final UIPage aObjUIPage)
		throws SetupPOSException
	{
		if (aObjUIPage == null)
		{
			throw new SetupPOSException("objUIPage == null");			
		}
		
		TabItem objTabItem;
		
        final String strTabTitle = aObjUIPage.getLabel();

        if (strTabTitle==null)
		{
		    throw new SetupPOSException("strTabTitle == null");			
		}

        // A page shown again under the same title gets a new TabItem; the old one is disposed
        // first, so the folder never holds two tabs for one title.
        if (m_objHashtable.containsKey(strTabTitle)==false)
		{
            // create the tab item.
			objTabItem = new TabItem(m_objTabFolder, SWT.NULL);
			
			// This will contain the pointer to the TabItem and the title associated with it.
			m_objHashtable.put(strTabTitle, objTabItem);
		}
		else
		{
            // get the tabitem associated with the label. (assumes that the previous tabitem associated will be destroyed)
			((TabItem)
					m_objHashtable.get(strTabTitle)).dispose();
			
            // Create a new tabitem. Assumes this is the same tab as the TabItem previously used.
			objTabItem = null;
			objTabItem = new TabItem(m_objTabFolder, SWT.NULL);

            // Destroys the association and gets the new one made.
			m_objHashtable.put(strTabTitle, objTabItem);
		}

        // Assign labels/tooltip to the item/tab
		objTabItem.setText(aObjUIPage.getLabel());
		objTabItem.setToolTipText(aObjUIPage.getToolTip());

		// Shows the page on a layout manager of the tab folder.
		aObjUIPage.show(new LayoutManager(m_objTabFolder));

		// Moves the page control below the control of the page that
		// follows it in the list of pages.
        ListIterator objIterator = m_listUIPages.listIterator();

        while (objIterator.hasNext())
        {
            // Only the page that directly follows in the list is used; the last page is not moved.
            if (((UIPage)objIterator.next()).equals(aObjUIPage))
            {
                if (objIterator.hasNext())
                {
                    UIPage   objNextUIPage = (UIPage)
                    		objIterator.next();
                    // since we only have to move the control (as the parent is always the tab folder)
                    aObjUIPage.getControl().moveBelow(objNextUIPage.getControl());
                }
                
                break;
            }
        }

        // The page is initialized before it becomes the control of its tab.
        aObjUIPage.initialize();
        
		objTabItem.setControl(aObjUIPage.getControl());         
	}
	
	/**
	 * 
	 * load()
	 * 
	 * Loads the tab page that will be displayed.
	 * 
	 * <BR> Parent class constraints applies.
	 *  
	 * @param  anIndex The index where the tab page is located. 
	 * @return void
	 * @throws SetupPOSException If the index is out of range.
	 */
	@Override
	protected void load (int anIndex)
		throws SetupPOSException
	{
		// Loads the UIPage specified
		if (anIndex>=0 && anIndex < m_listUIPages.size () )
		{
			show((UIPage)
					m_listUIPages.get (anIndex));
			
		}
		else
		{
			// Invalid index
			
			throw new SetupPOSException("Invalid load index");
		}
	}
	
	/**
	 * dispose()
	 * 
	 * Disposes of the TabFolder currently displayed. EditEntryPanel panel will no
	 * longer be able to display the tabs of the folder
	 * 
	 *                
	 * @return void
	 */
	public void dispose() throws SetupPOSException
	{
        // Serial settings are copied to other entries only when editing was enabled and the parent
        // reports a change. The request is cleared either way.
        if (m_NeedUpdateSerialPortSetting && m_objUIParent.isModified())
        {
        	updateSerialPortSetting();
        }
        m_NeedUpdateSerialPortSetting = false;

    	// Sets the tab folder to invisible. Disposes the children after this.
		m_objTabFolder.setVisible(false);
		
		if (m_objUIParent != null )
		{
		    m_objUIParent.unload();
			m_objUIParent = null;
		}
       
		// Disposes remaining tab items if any.
		int iIndex = 0;
		while (iIndex < m_objTabFolder.getItemCount())
		{
			TabItem objItem = m_objTabFolder.getItem (iIndex++);
			if (objItem != null )  objItem.dispose();			
		}
		
		if (m_objTabFolder != null ) m_objTabFolder.dispose();	
	}
	
    /**
     * unload()
     * 
     * Disposes and unloads the tab page specified by the tabitem index
     * 
     * 
     *                
     * @return void
     */
	@Override
	protected void unload (int anIndex)
	{
		// to avoid error messages, we should not deal with invalid stuff.
		if (anIndex >= m_objTabFolder.getItemCount() || anIndex <0)
		{
			return;
		}
		
		// Disposes the specified item
		TabItem objTabItem = m_objTabFolder.getItem(anIndex);
		objTabItem.dispose();
	}

    /**
     * getIDManager()
     * 
     *  returns the current IDmanger used
     *  
     * @return IDManger IDmanger
     * @throws SetupPOSException
     */
    public IDManager getIDManager() throws SetupPOSException
    {
    	// Null before initUIParent and after dispose.
    	if (m_objUIParent==null)
    	{
    		return null;
    	}
        return
        	m_objUIParent.getIDManager();
    }
    
    public Point getSize()
    {
        // Null until showEditPanel has computed the preferred size.
        return m_preferSize;
    }
    
	public void entryValidation(EventObject aObjEvent)
	{
		// only accept entry validation events
		if (!(aObjEvent instanceof EntryValidationEvent))
		{
			return;
		}
		
		EntryValidationEvent objEntryEvent = (EntryValidationEvent)aObjEvent;	
		// The page list is refreshed from the event source on every validation event.
		m_listUIPages = ((UIParent)
					objEntryEvent.getSource()).getChildren();
		
		switch (objEntryEvent.getType())
		{
		case 0:
            // Valid and invalid messages are both passed to the main frame status bar without
            // change; other types are ignored.
            m_objMainFrame.setStatusBarText(objEntryEvent.getMessage());
			break;		
		case 1:
            m_objMainFrame.setStatusBarText(objEntryEvent.getMessage());
			break;
		default:
			break;
		}
	}
	
}
