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
 * This class describes the Panel that loads the UIPage objects from the instance UIParent.
 * EditEntryPanel must implement the EntryValidationlistener because it needs
 * to update the status bar in its container. That can be done by setting the
 * status bar text using MainFrame reference.
 * @see EntryControl
 */
public class EditEntryPanel extends EntryControl implements EntryValidationListener {
    protected boolean m_bIsValid = true;
    private Hashtable m_objHashtable = new Hashtable();
    private TabFolder m_objTabFolder = null;
    final MainFrame m_objMainFrame = MainFrame.getInstance();
    private Point m_preferSize = null;

	/**
	 * renders the panel associated with the decendents of UIParent
	 * @param objComposite
	 * @param objJposEntry
	 * @throws SetupPOSException
	 */
	public void showEditPanel(Composite objComposite, JposEntry objJposEntry) throws SetupPOSException {
		if (objComposite == null) {
			throw new SetupPOSException("objComposite == null");
		}
		if (objJposEntry == null) {
			throw new SetupPOSException("objJposEntry == null");
		}
		m_objJposEntry = objJposEntry;
		objComposite.setLayout(new FillLayout());
		m_objTabFolder = new TabFolder(objComposite, SWT.NONE);
		objComposite.layout();
		initUIParent();
		// Listens on the UIParent of the main frame's edit panel. Validation messages from it go
		// to the main status bar.
		m_objMainFrame.getEditPanel().getUIParent().addEntryValidationListener(this);
		beginLoading();
		// The panel always starts read-only. Editing must be turned on with setEditable(true).
		setEditable(false);

		m_preferSize = m_objMainFrame.getEditComposite().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// Adds 10 pixels to the preferred width and keeps the current height. For example, a
		// preferred width of 300 becomes 310.
		m_preferSize.x += 10;
		m_objMainFrame.getEditComposite().setSize(m_preferSize.x, m_objMainFrame.getEditComposite().getSize().y);
	}

	/**
	 * Sets whether the tab pages in the EditEntryPanel are modifiable by the User or not.
	 * If the value is true, modification is allowed, otherwise it is not.
	 * Nothing is changed if the TabFolder or one of its tab controls is null.
	 * @param bEnable value to set whether it could be edited or not.
	 * @throws SetupPOSException
	 */
	public void setEditable(boolean bEnable) throws SetupPOSException {
		if (m_objTabFolder == null) {
			Log.warn("m_objTabFolder == null");
			return;
		}
		if (m_objTabFolder.getTabList() == null) {
			Log.warn("m_objTabFolder.getTabList() == null");
			return;
		}
		// Every tab control is checked before any is changed. A null entry therefore leaves all
		// tabs untouched.
		for (int iIndex = 0; iIndex < m_objTabFolder.getTabList().length; iIndex++) {
			if (m_objTabFolder.getTabList()[iIndex] == null) {
				Log.warn("m_objTabFolder.getTabList()[" + iIndex + "]" + " == null");
				return;
			}
		}
		for (int iIndex = 0; iIndex < m_objTabFolder.getTabList().length; iIndex++) {
			m_objTabFolder.getTabList()[iIndex].setEnabled(bEnable);
		}

		ListIterator iterator = m_listUIPages.listIterator();
		while (iterator.hasNext()) {
			UIPage objCurrentUIPage = (UIPage) iterator.next();
			objCurrentUIPage.setEnable(bEnable);
		}
		if (bEnable) {
			// Enabling marks the serial port settings for an update in dispose, if the entry was
			// modified.
			m_NeedUpdateSerialPortSetting = true;
		}
	}

    /**
     * override of the EntryControl method for loading UIPages into the implementing class.
     * @param objUIPage represents a logical group of controls, derived from UIPage,
     * and implemented in another class.
     */
    public void show(UIPage objUIPage) throws SetupPOSException {
		if (objUIPage == null) {
			throw new SetupPOSException("objUIPage == null");
		}
		TabItem item = null;
		String strTabTitle = objUIPage.getLabel();
		if (strTabTitle == null) {
			throw new SetupPOSException("strTabTitle == null");
		}

		// Tabs are keyed by page label. A page whose label is already used replaces the earlier
		// tab item instead of adding a second one.
		if (!m_objHashtable.containsKey(strTabTitle)) {
			item = new TabItem(m_objTabFolder, SWT.NONE);
			m_objHashtable.put(strTabTitle, item);
		} else {
			item = (TabItem) m_objHashtable.get(strTabTitle);
			item.dispose();
			item = null;
			item = new TabItem(m_objTabFolder, SWT.NONE);
			m_objHashtable.put(strTabTitle, item);
		}

		item.setText(objUIPage.getLabel());
		item.setToolTipText(objUIPage.getToolTip());

		objUIPage.show(new LayoutManager(m_objTabFolder));

        // Moves the page's control below the control of the page that follows it in m_listUIPages.
        // This keeps the stacking order in list order.
        ListIterator iterator = m_listUIPages.listIterator();
        while (iterator.hasNext()) {
            UIPage objCurrentUIPage = (UIPage) iterator.next();
            if (objCurrentUIPage.equals(objUIPage)) {
                if (iterator.hasNext()) {
                    objCurrentUIPage = (UIPage) iterator.next();
					objUIPage.getControl().moveBelow(objCurrentUIPage.getControl());
                }
                break;
            }
        }
        objUIPage.initialize();
		// The control is attached only after initialize, so the tab shows the initialized page.
		item.setControl(objUIPage.getControl());
	}

    /**
     * override of the EntryControl method that loads a UIPage
     * provided a predetermined index
     * @param iIndex this is the index value into the UIPage list
     */
    protected void load(int iIndex) throws SetupPOSException
    {
        if (iIndex >= 0 && iIndex < m_listUIPages.size()) {
            UIPage objPageToLoad = (UIPage)m_listUIPages.get(iIndex);
			show(objPageToLoad);
        } else {
            throw new SetupPOSException("Invalid load index");
        }
    }

    /**
     * This method relinquishes all resources held
     * by this instance.
     */
    public void dispose() throws SetupPOSException {
		// Settings are written only if editing was enabled and the UIParent reports changes. The
		// flag is cleared either way.
		if (m_NeedUpdateSerialPortSetting && m_objUIParent.isModified()) {
			updateSerialPortSetting();
		}
		m_NeedUpdateSerialPortSetting = false;
		m_objTabFolder.setVisible(false);
		if (m_objUIParent != null) {
			m_objUIParent.unload();
			m_objUIParent = null;
		}

		for (int i = 0; i < m_objTabFolder.getItemCount(); i++) {
			TabItem objTabPage = m_objTabFolder.getItem(i);
			if (objTabPage != null) {
				objTabPage.dispose();
			}
		}

		if (m_objTabFolder != null) {
			m_objTabFolder.dispose();
		}
	}

    /**
     * Unloads a page at the specified index.
     * @param iIndex the index of the page.
     */
    protected void unload(int iIndex) {
        // An out-of-range index is ignored here, whereas load throws for one.
        if (iIndex >= m_objTabFolder.getItemCount() || iIndex < 0) {
            return;
        }
        TabItem objTabPage = m_objTabFolder.getItem(iIndex);
		objTabPage.dispose();
    }

	/**
	 * Return IDManager instance that stores IDs used in the current JposEntry
	 * @return The UIParent has IDManager, this method just returns m_objUIParent's IDManager.
	 * @throws SetupPOSException If IDManager can not be got from UIParent.
	 */
	public IDManager getIDManager() throws SetupPOSException {
		// Returns null once dispose has cleared the UIParent.
		if (m_objUIParent == null) {
			return null;
		} else {
			return m_objUIParent.getIDManager();
		}
	}

	/**
	 * Returns the composite size needed to show the full contents.
	 * @return Preferred size computed when the edit panel was shown.
	 */
	public Point getSize(){
		// Null until showEditPanel has run.
		return m_preferSize;
	}

    /**
     * Sends plain text messages to the status bar.
     * @param objEventObject The EventObject which is implemented in the
	 * EntryValidationEvent class.
     */
	public void entryValidation(EventObject objEventObject) {
		if (!(objEventObject instanceof EntryValidationEvent)) {
			return;
		}

        EntryValidationEvent objEntryValidationEvent = (EntryValidationEvent) objEventObject;
        // Each event refreshes m_listUIPages from the children of its source UIParent.
        m_listUIPages = ((UIParent) objEntryValidationEvent.getSource()).getChildren();
        switch (objEntryValidationEvent.getType())
        {
            // Both types only forward the message to the main status bar. Other types are ignored.
            case 0 :
                m_objMainFrame.setStatusBarText(objEntryValidationEvent.getMessage());
                break;
            case 1 :
                m_objMainFrame.setStatusBarText(objEntryValidationEvent.getMessage());
                break;
        }
    }
}
