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
 * Shows each UIPage of the entry as a tab in one TabFolder. Each tab title maps to a single
 * TabItem.
 */
public class EditEntryPanel extends EntryControl implements EntryValidationListener
{
	/**
	 * Specifies if this UIPage is valid
	 */
	protected boolean m_bIsValid = true;

	/**
	 * Maps tab titles to their TabItems
	 */
	private Hashtable m_objHashtable = new Hashtable();

	/**
	 * Tab Group
	 */
	private TabFolder m_objTabFolder = null;
	
	/**
	 * Instance of MainFrame
	 */
	final MainFrame m_objMainFrame = MainFrame.getInstance();

	private Point m_preferSize = null;
	/**
	 * Show the edit panel
	 */
	public void showEditPanel(Composite objComposite, JposEntry objJposEntry) throws SetupPOSException
	{
		if (objComposite == null)
			throw new SetupPOSException("objComposite == null");	  //$NON-NLS-1$
		if (objJposEntry == null)
			throw new SetupPOSException("objJposEntry == null");	  //$NON-NLS-1$

		m_objJposEntry = objJposEntry;
		
		objComposite.setLayout(new FillLayout());
		m_objTabFolder = new TabFolder(objComposite, SWT.NONE);
		objComposite.layout();

		this.initUIParent();
		// Validation events come from the UIParent of the main frame's edit panel.
		m_objMainFrame.getEditPanel().getUIParent().addEntryValidationListener(this);

		this.beginLoading();
		// Pages are loaded read-only. setEditable(true) must be called to allow changes.
		this.setEditable(false);
		
		m_preferSize = m_objMainFrame.getEditComposite().computeSize(SWT.DEFAULT , SWT.DEFAULT);
		// Widens the edit composite 10 pixels past its preferred width while keeping its current
		// height, for example 300 becomes 310.
		m_preferSize.x = m_preferSize.x + 10;
		m_objMainFrame.getEditComposite().setSize(m_preferSize.x, m_objMainFrame.getEditComposite().getSize().y);
		// GTK sizes the new tab folder later: then give the selected page the folder's area
		m_objTabFolder.getDisplay().asyncExec(new Runnable() {
			public void run() {
				// The runnable runs later, so the folder may already be disposed by then.
				TabItem[] aobjSelected = m_objTabFolder.isDisposed() ? new TabItem[0] : m_objTabFolder.getSelection();
				if (aobjSelected.length > 0 && aobjSelected[0].getControl() != null)
					aobjSelected[0].getControl().setBounds(m_objTabFolder.getClientArea());
			}
		});

	}

	/**
	 * To enable/disable all pages
	 * @param bEnable Set true to enable the control
	 */
	public void setEditable(boolean bEnable) throws SetupPOSException
	{
		if (m_objTabFolder == null)
		{
			Log.warn("m_objTabFolder == null");  //$NON-NLS-1$
			return;
		}
		if (m_objTabFolder.getTabList() == null)
		{
			Log.warn("m_objTabFolder.getTabList() == null");  //$NON-NLS-1$
			return;
		}
		// Every tab is checked for null before any is changed, so one null leaves all tabs
		// unchanged.
		for (int iIndex = 0; iIndex < m_objTabFolder.getTabList().length; iIndex++)
		{
			if (m_objTabFolder.getTabList()[iIndex] == null)
			{
				Log.warn("m_objTabFolder.getTabList()["+iIndex+"]"+" == null");  //$NON-NLS-1$
				return;
			}
		}
		for (int iIndex = 0; iIndex < m_objTabFolder.getTabList().length; iIndex++)
		{
			m_objTabFolder.getTabList()[iIndex].setEnabled(bEnable);
		}
		ListIterator iterator = (ListIterator)m_listUIPages.listIterator();
		while (iterator.hasNext()) 
		{
			final UIPage objCurrentUIPage = (UIPage) iterator.next();
			objCurrentUIPage.setEnable(bEnable);
		}
		if(bEnable)
		{
			// Only an editable session marks serial port settings for update; dispose writes them
			// only if the UIParent was also modified.
			this.m_NeedUpdateSerialPortSetting = true;
		}
	}

	/**
	 * Shows the specified UIPage
	 */
	public void show(UIPage objUIPage) throws SetupPOSException
	{
		if (objUIPage == null)
			throw new SetupPOSException("objUIPage == null");

		String strTabTitle = objUIPage.getLabel();
		if (strTabTitle == null)
			throw new SetupPOSException("strTabTitle == null");

		TabItem item;
		// Create a TabItem for the UIPage
		if (!m_objHashtable.containsKey(strTabTitle))
		{
			item = new TabItem(m_objTabFolder, SWT.NONE);
			m_objHashtable.put(strTabTitle, item);
		}
		else
		{
			item = (TabItem)m_objHashtable.get(strTabTitle);
			item.dispose();
			item = null;
			item = new TabItem(m_objTabFolder, SWT.NONE);
			m_objHashtable.put(strTabTitle, item);
		}
		item.setText(objUIPage.getLabel());
		item.setToolTipText(objUIPage.getToolTip());

			// Allow the UIPage to load itself
		objUIPage.show(new LayoutManager(m_objTabFolder));

		// Set the order of the UIPage within its UIParent's children:
		// the new page's control is moved below the control of the
		// page that follows it.
		ListIterator iterator = (ListIterator)m_listUIPages.listIterator();
		while (iterator.hasNext()) 
		{
			UIPage objCurrentUIPage = (UIPage) iterator.next();
			if (objCurrentUIPage.equals(objUIPage))
			{
				// The last page has no follower, so its control is not moved.
				if(iterator.hasNext())
				{
					objCurrentUIPage = (UIPage) iterator.next();
					objUIPage.getControl().moveBelow(objCurrentUIPage.getControl());
				}
				break;
			}
		}	

		// Initialize UIPages and UIElements
		objUIPage.initialize();
		// The control is attached only after initialize has run on the page.
		item.setControl(objUIPage.getControl());
	}

	/**
	 * Allows the entry control to load itself.
	 * All derived classes have to provide an implementation for this method.
	 */
	@Override
	protected void load(int iIndex) throws SetupPOSException
	{
		if (iIndex < 0 || iIndex >= m_listUIPages.size())
			throw new SetupPOSException("Invalid load index");
			
		UIPage objPageToLoad = (UIPage)m_listUIPages.get(iIndex);
		this.show(objPageToLoad);
	}

	/**
	 * Dispose the entry
	 */
	public void dispose() throws SetupPOSException
	{
		// This must run before the UIParent is unloaded and cleared below.
		if (m_NeedUpdateSerialPortSetting && m_objUIParent.isModified())
		{
			updateSerialPortSetting();
		}
		m_NeedUpdateSerialPortSetting = false;		
		
		m_objTabFolder.setVisible(false);
		if (m_objUIParent != null)
		{
			m_objUIParent.unload();
			m_objUIParent = null;
		}
		
		for(int i=0;i<m_objTabFolder.getItemCount();i++)
			{
			TabItem objTabPage = (TabItem) m_objTabFolder.getItem(i); 
			if (objTabPage != null)
			{				
				objTabPage.dispose();
			}
		
			}
		if (m_objTabFolder != null)
		{
			m_objTabFolder.dispose();
		}
	}

	/**
	 * Allows the entry control to unload itself.
	 * All derived classes have to provide an implementation for this method.
	 */
	@Override
	protected void unload(int iIndex) 
	{
		// An out-of-range index is ignored without an error.
		if (iIndex >= m_objTabFolder.getItemCount() || iIndex < 0)
			return;

		// Remove the TabPage from its parent
		TabItem objTabPage = (TabItem) m_objTabFolder.getItem(iIndex); 
		objTabPage.dispose();
	}

	/**
	 * Retrieve IDManager.
	 * @return IDManager.
	 */
	public IDManager getIDManager() throws SetupPOSException
	{
		// Returns null once dispose has cleared the UIParent.
		if (m_objUIParent == null)
			return null;
		return m_objUIParent.getIDManager();
	}

	/**
	 * Retrieve m_preferSize.
	 * @return m_preferSize.
	 */
	public Point getSize()
	{
		// Null until showEditPanel has run.
		return m_preferSize;
	}

	/**
	 * Get Entry Validation from Entry.
	 * @param objEventObject Defines the EntryValidationEvent
	 */
	public void entryValidation(EventObject objEventObject) 
	{
		if (!(objEventObject instanceof EntryValidationEvent))
			return;
		EntryValidationEvent objEntryValidationEvent = (EntryValidationEvent) objEventObject;
		// Each event replaces the page list with the children of the event source.
		this.m_listUIPages = ((UIParent)objEntryValidationEvent.getSource()).getChildren();
		switch (objEntryValidationEvent.getType())
		{
			// entry is valid
			case 0:
				m_objMainFrame.setStatusBarText(objEntryValidationEvent.getMessage());
				break;
			// entry is invalid
			case 1:
				m_objMainFrame.setStatusBarText(objEntryValidationEvent.getMessage());
				break;
		}
	}
}
