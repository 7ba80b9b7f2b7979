package com.epson.pos.SetupPOS;

import com.epson.pos.SetupPOS.dialog.AboutDialog;
import com.epson.pos.SetupPOS.dialog.JposUpdateDialog;
import com.epson.pos.SetupPOS.dialog.PreferenceDialog;
import com.epson.pos.SetupPOS.dialog.ServiceSettingDialog;
import com.epson.pos.SetupPOS.dynamic.IDManager;
import com.epson.pos.SetupPOS.entry.AddEntryDialog;
import com.epson.pos.SetupPOS.entry.ChangeLDNDialog;
import com.epson.pos.SetupPOS.entry.EditEntryPanel;
import com.epson.pos.SetupPOS.entry.JposEntryManager;
import com.epson.pos.SetupPOS.port.JposPortConfig;
import com.epson.pos.SetupPOS.prop.ImageHelper;
import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.prop.SetupPOSProps;
import com.epson.pos.SetupPOS.prop.SetupXMLProps;
import com.epson.pos.SetupPOS.tree.TreePath;
import com.epson.pos.SetupPOS.tree.UposEntryTree;
import com.epson.pos.SetupPOS.util.JarHelper;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JOptionPane;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ArmEvent;
import org.eclipse.swt.events.ArmListener;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * This class represents the main form of the SetupPOS application. 
 */
public class MainFrame implements SelectionListener {


	/**
	 * EPSON JavaPOS control supports.
	 */
	public static final String SUPPORT_VENDOR = "SEIKO EPSON";

	private JposEntry				m_objJposEntrySelected			= null;
	/**
	 * False once the configuration has changes not yet written to disk; New, Open, exit and
	 * CheckHealth all ask the user to save first while it is false.
	 */
	private boolean					m_bIsSaved						= true;
	/**
	 * True when the configuration has no file on disk yet, so save() sends the user through
	 * saveAs() to pick a path.
	 */
	private boolean					m_boolNewFile					= false;
	/**
	 * Every image handed out for the shell and tool items is recorded here, so unloadImages() can
	 * dispose them all at exit, including images from tool bars already rebuilt.
	 */
	private ArrayList				m_objArrayListImages			= new ArrayList();
	private Color					m_objColor						= null;
	/**
	 * Static because readAndDispatch() and getDisplay() are static; stays null until open() runs.
	 */
	private static Display			m_objDisplay					= null;
	private Composite				m_objEditComposite				= null;
	private EditEntryPanel			m_objEditEntryPanel				= null;
	private JposEntry				m_objJposEntryLastSelected		= null;
	private MenuItem				m_objMenuItemAbout				= null;
	private MenuItem				m_objMenuItemAlphabetic			= null;
	private MenuItem				m_objMenuItemConnection			= null;
	private MenuItem				m_objMenuItemCopy				= null;
	private MenuItem				m_objMenuItemEdit				= null;
	private MenuItem				m_objMenuItemEpsonStandard		= null;
	private MenuItem				m_objMenuItemExit				= null;
	private MenuItem				m_objMenuItemFile				= null;
	private MenuItem				m_objMenuItemHelp				= null;
	private MenuItem				m_objMenuItemNew				= null;
	private MenuItem				m_objMenuItemOpen				= null;
	private MenuItem				m_objMenuItemPreferences		= null;
	private MenuItem				m_objMenuItemSave				= null;
	private MenuItem				m_objMenuItemSaveAs				= null;
	private MenuItem				m_objMenuItemTracing			= null;
	private MenuItem				m_objMenuItemView				= null;
	private MenuItem				m_objRightMenuItemAdd			= null;
	private MenuItem				m_objRightMenuItemCopy			= null;
	private MenuItem				m_objRightMenuItemDelete		= null;
	private MenuItem				m_objRightMenuItemModify		= null;
	private MenuItem				m_objRightMenuItemCH			= null;
	private MenuItem				m_objRightMenuItemPaste			= null;
	private SashForm				m_objSashForm					= null;
	private Shell					m_objShell						= null;
	private Label					m_objStatusBarLabel				= null;
	private ToolBar					m_objToolBar					= null;
	private ToolItem				m_objToolItemAdd				= null;
	private ToolItem				m_objToolItemCopy				= null;
	private ToolItem				m_objToolItemDelete				= null;
	private ToolItem				m_objToolItemModify				= null;
	private ToolItem				m_objToolItemNew				= null;
	private ToolItem				m_objToolItemOpen				= null;
	private ToolItem				m_objToolItemPaste				= null;
	private ToolItem				m_objToolItemPreferences		= null;
	private ToolItem				m_objToolItemSave				= null;
	private ToolItem				m_objToolItemSort				= null;
	private ToolItem				m_objToolItemTracing			= null;
	private Tree					m_objTree						= null;
	private UposEntryTree			m_objUposEntryTree				= null;
	private MenuItem				m_objMenuItemAdd				= null;
	private MenuItem				m_objMenuItemAutoExp			= null;
	private MenuItem				m_objMenuItemConnType			= null;
	private MenuItem				m_objMenuItemDelete				= null;
	private MenuItem				m_objMenuItemDevCat				= null;
	private MenuItem				m_objMenuItemLDN				= null;
	private MenuItem				m_objMenuItemModify				= null;
	private MenuItem				m_objMenuItemPaste				= null;
	private MenuItem				m_objMenuItemStatusbar			= null;
	private MenuItem				m_objMenuItemToolbar			= null;
	private MenuItem				m_objMenuItemTools				= null;


	/**
	 * Lazily created by getInstance(); there is one MainFrame per process.
	 */
	private static MainFrame		m_objMainFrameSingelton			= null;
	private SetupPOSProps			m_objSetupPOSProps				= SetupPOSProps.getInstance();
	private Localize				m_objLocalize					= Localize.getInstance();
	private SetupXMLProps			m_objSetupProps					= SetupXMLProps.getInstance();
	private ImageHelper				m_objImageHelper				= ImageHelper.getInstance();
	private String					m_strJposXMLLocation			= null;

	/**
	 * These four flags carry the enabled state of Save, Copy, Paste and Delete across a tool bar
	 * rebuild in refreshToolItems(); createToolItems() applies them to the new items.
	 */
	private boolean					m_bSaveToolItem_Enabled			= false;
	private boolean					m_bCopyToolItem_Enabled			= false;
	private boolean					m_bPasteToolItem_Enabled		= false;
	private boolean					m_bDeleteToolItem_Enabled		= false;

	private JposUpdateDialog		m_objJposUpdateDialog			= null;


	private MainFrame() {
		super();
	}

	/**
	 * Call createComponents() method once the MainFrame object has been created
	 */
	public void createComponents() {
		// This creates all the components for tree of ports and devices.
		m_objUposEntryTree = new UposEntryTree();
	}

	/**
	 * Returns an instance of the MainFrame class.
	 * @return MainFrame is the static instance of the MainFrame class
	 */
	public static MainFrame getInstance() {
		// The lazy creation has no synchronization, so the first call must come from a single
		// thread.
		if (m_objMainFrameSingelton == null)
			m_objMainFrameSingelton = new MainFrame();
		return m_objMainFrameSingelton;
	}
	
        /**
         * This function is used to check SetupPOS 
         * has permission to create files in the working directory
         * @return true is permission granted, otherwise false
         */
        public boolean getAcesspermission()
        {
            // Returns false if creating or deleting the probe file throws anything, such as an
            // IOException or SecurityException.
            boolean accessGranted=true;
            File objFile = new File("check");
            try{
                 // Tries "check" first, then "check0" to "check9", and creates the first name that
                 // does not exist yet.
                 for(int i=0; i <10; i++)
                 {
                     if(!objFile.exists()){
                         objFile.createNewFile();
                         break;
                     }
                     else{
                         objFile = new File("check"+i);
                         if(!objFile.exists()){
                             objFile.createNewFile();
                             break;
                         }
                     }
                 }
                 objFile.delete();
           }catch(IOException exc){
               accessGranted=false;
           }catch(SecurityException secexc){
               accessGranted=false;
           }catch(Exception exc){
               accessGranted=false;
           }
        return accessGranted;
    }


	/**
	 * From Preferences page, change locale.
	 */
	public void changeLocale() {
		// Reload the strings before setText() so every label is read in the new locale.
		m_objLocalize.refresh();
		setText();
	}

	/**
	 * Set text displayed in this application caption and internationalize the different menu titles from localize.properties.xml file
	 */
	private void setText() 
	{
		try {
          
			// The path is shown in the title only when the file really exists, so a new
			// configuration shows the bare title.
			if (new File(m_strJposXMLLocation).exists())
				m_objShell.setText(m_objLocalize.getString("title") + " ( "
						+ m_strJposXMLLocation + " )");
			else
				m_objShell.setText(m_objLocalize.getString("title"));

			m_objMenuItemFile.setText(m_objLocalize.getString("FileMenu"));
			// The shortcut hint follows a tab so the menu lays it out in its accelerator column;
			// the real accelerators are set in the create*Menu methods.
			m_objMenuItemNew.setText(m_objLocalize.getString("NewMenuItem")+ "\tCtrl-N");
			m_objMenuItemOpen.setText(m_objLocalize.getString("OpenMenuItem")+ "\tCtrl-O");
			m_objMenuItemSave.setText(m_objLocalize.getString("SaveMenuItem")+ "\tCtrl-S");
			m_objMenuItemSaveAs.setText(m_objLocalize.getString("SaveAsMenuItem"));
			m_objMenuItemExit.setText(m_objLocalize.getString("ExitMenuItem"));
			m_objMenuItemEdit.setText(m_objLocalize.getString("EditMenu"));
			m_objMenuItemCopy.setText(m_objLocalize.getString("CopyMenuItem")+ "\tCtrl-C");
			m_objMenuItemPaste.setText(m_objLocalize.getString("PasteMenuItem")+ "\tCtrl-V");
			m_objMenuItemDelete.setText(m_objLocalize.getString("DeleteMenuItem")+ "\tDel");
			m_objMenuItemAdd.setText(m_objLocalize.getString("AddMenuItem")+ "\tCtrl-I");
			m_objMenuItemModify.setText(m_objLocalize.getString("ModifyMenuItem")+ "\tCtrl-M");
			m_objMenuItemView.setText(m_objLocalize.getString("ViewMenu"));
			m_objMenuItemToolbar.setText(m_objLocalize.getString("ToolbarMenuItem"));
			m_objMenuItemStatusbar.setText(m_objLocalize.getString("StatusBarMenuItem"));
			m_objMenuItemDevCat.setText(m_objLocalize.getString("SortByEPSON"));
			m_objMenuItemLDN.setText(m_objLocalize.getString("SortByLDN"));
			m_objMenuItemConnType.setText(m_objLocalize.getString("SortByConnection"));
			m_objMenuItemAutoExp.setText(m_objLocalize.getString("ExpandTreeMenuItem") + "\tCtrl-A");
			m_objMenuItemTools.setText(m_objLocalize.getString("ToolsMenu"));
			m_objMenuItemTracing.setText(m_objLocalize.getString("TracingMenuItem"));
			m_objMenuItemPreferences.setText(m_objLocalize.getString("PreferencesMenuItem"));
			m_objMenuItemHelp.setText(m_objLocalize.getString("HelpMenu"));
			m_objMenuItemAbout.setText(m_objLocalize.getString("AboutMenuItem"));
			m_objMenuItemAlphabetic.setText(m_objLocalize.getString("SortByLDN"));
			m_objMenuItemEpsonStandard.setText(m_objLocalize.getString("SortByEPSON"));
			m_objMenuItemConnection.setText(m_objLocalize.getString("SortByConnection"));
			m_objRightMenuItemCopy.setText(m_objLocalize.getString("CopyRightMenuItem"));
			m_objRightMenuItemPaste.setText(m_objLocalize.getString("PasteRightMenuItem"));
			m_objRightMenuItemDelete.setText(m_objLocalize.getString("DeleteRightMenuItem"));
			m_objRightMenuItemAdd.setText(m_objLocalize.getString("AddRightMenuItem"));
			m_objRightMenuItemModify.setText(m_objLocalize.getString("ModifyRightMenuItem"));
			m_objRightMenuItemCH.setText(m_objLocalize.getString("CheckHealthRightMenuItem"));

			showToolItemText(m_objSetupPOSProps.getBoolean("Config.ToolItemText"));
			setToolTips();

			// update the information of the tree for the new locale
			m_objUposEntryTree.updateTree();
			enableCopy(false);
		} catch (SetupPOSException e) {
			Log.warn(e);
		}
		// Labels in the edit panel are localized too, so a selected entry is redrawn after the
		// tree is rebuilt.
		if (m_objTree.getSelection().length > 0)
			try {
				displayJposEntry();
			} catch (SetupPOSException e) {
				Log.error(e);
			}
	}

	private void setToolTips() 
	{
		try {
			m_objToolItemNew.setToolTipText(m_objLocalize.getString("NewToolItem"));
			m_objToolItemOpen.setToolTipText(m_objLocalize.getString("OpenToolItem"));
			m_objToolItemSave.setToolTipText(m_objLocalize.getString("SaveToolItem"));
			m_objToolItemCopy.setToolTipText(m_objLocalize.getString("CopyToolItem"));
			m_objToolItemPaste.setToolTipText(m_objLocalize.getString("PasteToolItem"));
			m_objToolItemDelete.setToolTipText(m_objLocalize.getString("DeleteToolItem"));
			m_objToolItemAdd.setToolTipText(m_objLocalize.getString("AddToolItem"));
			m_objToolItemModify.setToolTipText(m_objLocalize.getString("ModifyToolItem"));
			m_objToolItemSort.setToolTipText(m_objLocalize.getString("SortToolItem"));
			m_objToolItemTracing.setToolTipText(m_objLocalize.getString("TraceToolItem"));
			m_objToolItemPreferences.setToolTipText(m_objLocalize.getString("PreferencesToolItem"));

		} catch (SetupPOSException e) {
			Log.warn(e);
		}
	}

	/**
	 * Displays the selected jpos entry information in the right side of the SetupPOS panel
	 */
	public void displayJposEntry() throws SetupPOSException 
	{
		//Safety measure take currently visible entry instead of tree selected object
		TreeItem objSelectedItem = m_objUposEntryTree.getClosestLeaf();
		
		//Keep tree sync with view displayed
		m_objTree.setSelection(new TreeItem []{objSelectedItem});
		
		//Do not interrupt the edition 
		boolean boolReselectModify = false;
		try 
		{
			// Read the modify toggle before resetEditPanel(), which clears it. Edit mode carries
			// over only when the panel being replaced already shows the same logical name as the
			// leaf now selected.
			if (m_objEditEntryPanel != null  
					&& m_objEditEntryPanel.getUIParent() != null 
						&& m_objEditEntryPanel.getUIParent().getJposEntry() != null			
							&& m_objEditEntryPanel.getUIParent().getJposEntry().getLogicalName().equals(objSelectedItem.getText()))
			{
				    boolReselectModify = m_objToolItemModify.getSelection();
			}			
		}
		catch (SetupPOSException objEx) 
		{
			//No exception should occur : just log error
			Log.error(objEx);
		}

		// The old panel is disposed and its controls removed before any early return below, so a
		// category or empty selection leaves the edit area blank.
		resetEditPanel();

		clearEditComposite();

		String strLogicalName = objSelectedItem.getText();

		// Set before the name and category checks, so it also changes when the method returns
		// early.
		m_objJposEntryLastSelected = JposEntryManager.getJposEntry(strLogicalName);

		// A node with children is a category, not a device entry, and has no edit panel.
		if (strLogicalName == null || strLogicalName.equals("")
				|| objSelectedItem.getItemCount() > 0) {
			Log.out("Entry can not be displayed");
			return;
		}

		// The new panel needs the modified listener from the tree, so edits made in it can mark
		// the configuration unsaved.
		m_objEditEntryPanel = new EditEntryPanel();
		m_objEditEntryPanel.showEditPanel(m_objEditComposite, m_objJposEntryLastSelected);
		m_objUposEntryTree.addModifiedListener();
		
		// Turn edit mode back on after the panel exists; modifyJposEntry does nothing while
		// m_objEditEntryPanel is null.
		if (boolReselectModify)
		{
	            //Select again the modify button
		    modifyJposEntry(true);                    
		    m_objToolItemModify.setSelection(true);
		    m_objMenuItemModify.setSelection(true);					
		}		
		
	}

	/**
	 * Handle sort by sorting selection mode 
	 */
	public void display(JposEntry objJposEntry, boolean boolSortingMode)throws SetupPOSException 
	{
		if (objJposEntry != null) 
		{
			// Outside sorting mode, choosing the entry already shown does nothing, which keeps
			// unsaved edits in the panel. A re-sort always rebuilds the panel.
			if ((objJposEntry == m_objJposEntryLastSelected) && (boolSortingMode == false))
				return;
			m_objJposEntryLastSelected = objJposEntry;
		} 
		else 
		{
			// With no entry given, the first selected tree item decides what is shown.
			TreeItem objTreeItem = m_objTree.getSelection()[0];
			if (objTreeItem == null || objTreeItem.getItemCount() > 0) 
			{
				// After a re-sort a category may end up selected; selecting the first item keeps
				// an entry on screen.
				if (boolSortingMode == true)
				{
					m_objUposEntryTree.selectFirstItem();
				}
				return;
			} 
			else 
			{
				objJposEntry = JposEntryManager.getJposEntry(objTreeItem.getText());
				//active only when different object is selected or force is true
				if ((boolSortingMode == false)
						&& (m_objJposEntryLastSelected != null)
						&& (m_objJposEntryLastSelected == objJposEntry))
					return;
				m_objJposEntryLastSelected = objJposEntry;
			}
		}
		//Handle display
		resetEditPanel();
		clearEditComposite();
		m_objEditEntryPanel = new EditEntryPanel();
		m_objEditEntryPanel.showEditPanel(m_objEditComposite, m_objJposEntryLastSelected);
		// A plain selection starts read-only; a sort keeps the current modify state.
		if (boolSortingMode == false)
			enableModify(false);
	}

	/**
	 * Resets the internal data associated to the EditEntryPanel 
	 */
	private void resetEditPanel() 
	{
		// Both modify widgets are cleared together so the tool item and the menu check never
		// disagree with the disposed panel.
		if (m_objEditEntryPanel != null) 
		{
			try 
			{
				m_objEditEntryPanel.dispose();
				m_objToolItemModify.setSelection(false);
				m_objMenuItemModify.setSelection(false);
			} 
			catch (SetupPOSException e) 
			{
				Log.error(e);
			}
		}
		m_objEditEntryPanel = null;
	}

	/**
	 * Handles any modification to be done to a Jpos entry in this application
	 */
	public void entryModified() {
		// Only the first change flips the saved state; later changes leave Save as it is.
		if (m_bIsSaved)
			enableSaveButton();
		m_objMenuItemDelete.setEnabled(true);
		m_objToolItemDelete.setEnabled(true);
		m_objMenuItemCopy.setEnabled(true);
		m_objToolItemCopy.setEnabled(true);
		// An empty tree disables copy, delete and modify even though the lines above have just
		// enabled some of them.
		if (m_objUposEntryTree.getTree().getItemCount() == 0) {
			enableCopy(false);
			enableDelete(false);
			enableModify(false);
		} else {
			// enable copy, delete and modify button
			enableCopy(true);
			enableDelete(true);
			enableModify(true);
			m_objRightMenuItemCH.setEnabled(true);
		}
	}

	/**
	 * Returns the current display
	 * @return m_objDisplay which is the current display
	 */
	public static Display getDisplay() {
		return m_objDisplay;
	}

	/**
	 * Get the edit panel created for a particular entry
	 * @return EditEntryPanel object
	 */
	public EditEntryPanel getEditPanel() {
		return m_objEditEntryPanel;
	}

	/**
	 * Returns the sash form object in the SetupPOS panel
	 * @return m_objSashForm which is the sash form object
	 */
	public SashForm getSashForm() {
		return m_objSashForm;
	}

	/**
	 * Returns the tree UI component with the user entered information
	 * @return UposEntryTree object 
	 */
	public UposEntryTree getUposEntryTree() {
		return m_objUposEntryTree;
	}

	/**
	 * Modifies the JOPS entry
	 * @param boolSaveEnabled boolean
	 */
	public void modifyJposEntry(boolean boolSaveEnabled) 
	{
		if (m_objEditEntryPanel != null) 
		{
			try 
			{
				// The editable state is applied before the journal file check, so a failure in
				// that check still leaves the panel in the requested mode.
				m_objEditEntryPanel.setEditable(boolSaveEnabled);
				try {
					JposEntry objJposEntry = JposEntryManager.getJposEntry(m_objUposEntryTree.getCurrentLeafName().getLeafName());
					String localDeviceCategory = (String) objJposEntry.getPropertyValue("deviceCategory");
					// Only when entering edit mode on an ElectronicJournal entry. If
					// deviceCategory is missing, the exception is caught below and only logged.
					if (boolSaveEnabled && localDeviceCategory.equals("ElectronicJournal")) 
					{
						File tmpDirectory;
						String dir;
						String[] tmpChildren;
						String tmpFname;
						boolean findfile = false;
						String separator = System.getProperty("file.separator");
						dir = (String) objJposEntry.getPropertyValue("EJDirectory");
						tmpDirectory = new File(dir);
						if (tmpDirectory.exists() && tmpDirectory.isDirectory()) 
						{
							// Journal files belong to this entry when their name begins with
							// "<PhysicalDevice>_<logicalName>". For example, with PhysicalDevice
							// "P" and logical name "EJ1", "P_EJ1.0001.ejm" and "P_EJ1_2.ejl" both
							// match.
							tmpFname = (String) objJposEntry.getPropertyValue("PhysicalDevice") + "_" + objJposEntry.getLogicalName();
							int i;
							tmpChildren = tmpDirectory.list();
							for (i = 0; i < tmpChildren.length; i++) 
							{
								String tmpPattern = tmpFname + ".";
								int ind = tmpChildren[i].indexOf(tmpPattern);
								// ".ejm" files must begin with the prefix plus "."; ".ejl" files
								// must begin with the prefix plus "_". The extension may appear
								// anywhere in the name.
								if (ind == 0 && tmpChildren[i].indexOf(".ejm") >= 0) 
								{
									findfile = true;
									break;
								}
								else
								{
									tmpPattern = tmpFname + "_";
									ind = tmpChildren[i].indexOf(tmpPattern);
									if (ind == 0 && tmpChildren[i].indexOf(".ejl") >= 0) 
									{
										findfile = true;
										break;
									}
								}
							}
							int i2, j2;
							if (findfile) 
							{
								String message = m_objLocalize.getString("DoYouWantToDeleteEJFiles");
								String title = m_objLocalize.getString("title");
								Object[] options = { "OK", "CANCEL" };
								// The question is shown in a Swing dialog; index 0 is OK and 1 is
								// CANCEL. Closing the dialog returns -1, which matches no case and
								// keeps the files.
								int returnIndex = JOptionPane.showOptionDialog(null, message, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
								switch (returnIndex) 
								{
								// The directory is listed again, so the deletion works on the
								// files present when the user answered.
								case 0:
									tmpChildren = tmpDirectory.list();
									for (i2 = 0; i2 < tmpChildren.length; i2++) 
									{
										String tmpPattern2 = tmpFname + ".";
										int ind2 = tmpChildren[i2].indexOf(tmpPattern2);
										if (ind2 == 0 && tmpChildren[i2].indexOf(".ejm") >= 0) 
										{
											File delFile = new File(dir + separator + tmpChildren[i2]);
											delFile.delete();
										}
									}
									for (j2 = 0; j2 < tmpChildren.length; j2++) 
									{
										String tmpPattern3 = tmpFname + "_";
										int ind3 = tmpChildren[j2].indexOf(tmpPattern3);
										if (ind3 == 0 && tmpChildren[j2].indexOf(".ejl") >= 0) 
										{
											File delFile2 = new File(dir + separator + tmpChildren[j2]);
											delFile2.delete();
										}
									}
									// Return after deleting; edit mode was already switched on
									// above.
									return;
								case 1:
									break;
								}
							}
						}
					}
				} catch (Exception e) 
				{
					Log.error(e);
				}

			} catch (SetupPOSException e) {
				Log.warn(e.getMessage());
			}
		}
	}

	public void open() {
		// The Display must exist before any widget is created; getDisplay() and readAndDispatch()
		// depend on it.
		m_objDisplay = new Display();
		try 
		{
			// Order matters. Menus come before the status bar and tool bar, which set the View
			// menu checks. Both bars come before the sash form, which attaches to them. The tree
			// comes before the right-click menu, which is built on it.
			createShell();
			createMenus();
			createStatusBar();
			createToolBar();
			createToolItems();
			createSashForm();
			// createComponents() must already have run, or m_objUposEntryTree is null here.
			createTree();
			createRightMenu();
			m_objTree.addSelectionListener(this);

			m_strJposXMLLocation = m_objSetupPOSProps
					.getString("jpos.config.populatorFile");
			// to load ePuras settings
			JposEntryManager.loadPortSetting();
			// With no configuration file, the tree stays empty and init() marks the session as a
			// new file.
			if (new File(m_strJposXMLLocation).exists()) 
			{
				try {
					m_strJposXMLLocation = new File(m_strJposXMLLocation)
							.getAbsolutePath();
				} catch (Exception e) {
				}
				JposEntryManager.loadJposEntries(m_strJposXMLLocation);
				// Update the sorting treeview.
				m_objUposEntryTree.updateTree();
				showTree(m_objTree);
			}
			// init() reads m_strJposXMLLocation, so the path has to be set first.
			init();
			// load the floating EPuras entries
			JposEntryManager.updateFloatedEntryPort();

			// start section handle window size
			m_objShell.setSize(getDefaultWindowSize());

			int minHeight = m_objSetupPOSProps.getInt(
					"Size.Height.Min");
			int minWidth = m_objSetupPOSProps.getInt(
					"Size.Width.Min");
			// Minimum size comes from SetupPOS properties. Maximum sizes are not limited.
			m_objShell.setMinimumSize(minWidth, minHeight);
			createEditComposite();

			addShellControlListener();

			// Weights are applied only after createEditComposite(), because the sash form needs
			// both of its children when weights are set.
			m_objSashForm.setWeights(getDefaultSashFormLocation());
			// setText() is called last; it touches every menu item, tool item and the tree, so all
			// of them must exist.
			setText();
			m_objShell.layout();
			m_objShell.open();
			// Standard SWT event loop, running until the shell is disposed by exitSetupPOS() or
			// the window closing.
			while (m_objShell.isDisposed() == false) 
			{
				if (m_objDisplay.readAndDispatch() == false) 
				{
					// When the queue is empty, a leftover drag flag is cleared, so the next real
					// selection is not swallowed by widgetSelected().
					if (m_objUposEntryTree.getDragFlag()) 
					{
						m_objUposEntryTree.setDragFlag(false);
					}
					m_objDisplay.sleep();
				}
			}
		} catch (SetupPOSException e) {
			// On a startup failure the method returns after the finally block, without disposing
			// the Display.
			Log.fatal(e);
			return;
		} finally {
			// The property and image singletons are released on every path, including a failed
			// startup.
			if (m_objImageHelper != null)
				m_objImageHelper.release();
			if (m_objSetupPOSProps != null)
				m_objSetupPOSProps.release();
			if (m_objSetupProps != null)
				m_objSetupProps.release();
			if (m_objLocalize != null)
				m_objLocalize.release();
		}
		m_objDisplay.dispose();

	}

	/**
	 * Add shell control listener to tune window size and location
	 */
	private void addShellControlListener() {
		m_objShell.addControlListener(new ControlAdapter() {
			public void controlMoved(ControlEvent e) {
				Point objPoint = new Point(m_objShell.getLocation().x,
						m_objShell.getLocation().y);
				// Position is stored only in the normal window state, so the last normal placement
				// is kept while the window is maximized or minimized.
				if ((m_objShell.getMaximized() == false)
						&& (m_objShell.getMinimized() == false)) {
					try {
						m_objSetupPOSProps.setInt("Position.x", objPoint.x);
						m_objSetupPOSProps.setInt("Position.y", objPoint.y);
					} catch (SetupPOSException ex) {
						Log.warn(ex);
					}
				}
			}

			public void controlResized(ControlEvent e) {
				try {
					// Size is stored only in the normal state; a maximized window records just the
					// maximized flag, so the normal size comes back on the next start.
					if ((m_objShell.getMaximized() == false)
							&& (m_objShell.getMinimized() == false)) {
						m_objSetupPOSProps.setInt("Size.Width", getWindowSize().x);
						m_objSetupPOSProps.setInt("Size.Height", getWindowSize().y);
						m_objSetupPOSProps.setBoolean("WindowState.Maximized", false);
					} else if (m_objShell.getMaximized()) {
						m_objSetupPOSProps.setBoolean("WindowState.Maximized", true);
					}
				} catch (SetupPOSException ex) {
					Log.error(ex);
				}
			}
		});
	}

	/**
	 * Creates the window within which the device selection tree resides and the
	 * edit area with scrollbars. Proportion of windows like height & width can be
	 * changed based on the user requirements.
	 */
	private void createEditComposite() throws SetupPOSException {
		int iTreeMinWidth = m_objSetupProps.getInt("Tree.Min.Width");
		final int iEditMinWidth = m_objSetupProps.getInt("Edit.Min.Width");
		m_objEditComposite = new Composite(m_objSashForm, SWT.NONE);
		GridData objGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		objGridData.horizontalSpan = 2;
		m_objEditComposite.setLayoutData(objGridData);
		GridLayout objGridLayOut = new GridLayout();
		objGridLayOut.numColumns = 2;
		m_objEditComposite.setLayout(objGridLayOut);

		m_objEditComposite.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				// Nothing to balance while the tree is empty.
				if (m_objUposEntryTree.getTree().getItemCount() == 0)
					return;
				int iEditMinimumWidth = iEditMinWidth;
				int iShellWidth = m_objShell.getSize().x;
				int[] objIntarray = m_objSashForm.getWeights();
				// The weights are treated as thousandths of the shell width. For example, a shell
				// 800 wide with weights {300, 700} gives an edit width of 800*700/1000+1 = 561.
				int iEditWidth = iShellWidth * objIntarray[1] / 1000 + 1;
				int iTreeWidth = iShellWidth * objIntarray[0] / 1000 + 1;
				// Only one side is corrected per resize, and the edit side comes first.
				if (iEditWidth < iEditMinimumWidth) {
					if (iShellWidth >= 0) {
						// With the numbers above and a minimum edit width of 600, the weights
						// become {250, 750}.
						objIntarray[1] = 1000 * iEditMinimumWidth / iShellWidth;
						objIntarray[0] = 1000 - objIntarray[1];
					}
					try {
						m_objSashForm.setWeights(objIntarray);
					} catch (Throwable e2) {
						Log.err(e2.getMessage());
					}

				} else if (iTreeWidth < iTreeMinWidth) {
					if (iShellWidth >= 0) {
						objIntarray[0] = 1000 * iTreeMinWidth / iShellWidth;
						objIntarray[1] = 1000 - objIntarray[0];
					}
					try {
						m_objSashForm.setWeights(objIntarray);
					} catch (Throwable e2) {
						Log.out(e2.getMessage());
					}
				}
				m_objSashForm.layout();
			}
		});
	}

	/**
	 * Creates the device selection tree and tree navigation
	 */
	private void createTree() throws SetupPOSException 
	{
		m_objTree = m_objUposEntryTree.getTree();
		if (m_objTree == null) 
		{
			throw new SetupPOSException("objTree == null");
		}

		// tree listener
		m_objTree.addKeyListener(new KeyAdapter() 
		{
			public void keyPressed(KeyEvent objEvent) 
			{
				// stateMask has to equal CONTROL exactly, so Ctrl+Shift+C or Ctrl+Alt+V do nothing
				// here.
				switch (objEvent.stateMask) 
				{
				case (SWT.CONTROL):
					switch (objEvent.keyCode) 
					{
					case 'c':
						copyJposEntry();
						break;
					case 'v':
						pasteJposEntry();
						break;
					}
					break;
				}
				// Delete is checked whatever modifiers are held.
				switch (objEvent.keyCode) 
				{
				case SWT.DEL:
					deleteJposEntry();
					break;
				}
			}
		});
	}

	/**
	 * Creates the sash form user interface in SetupPOS.
	 */
	private void createSashForm() 
	{
		// start section create SashForm
		m_objSashForm = new SashForm(m_objShell, SWT.HORIZONTAL);
		FormData objFormDataSashForm = new FormData();
		objFormDataSashForm.bottom = new FormAttachment(m_objStatusBarLabel, 0, SWT.TOP);
		objFormDataSashForm.right = new FormAttachment(100, 0);
		objFormDataSashForm.top = new FormAttachment(m_objToolBar, 0, SWT.BOTTOM);
		objFormDataSashForm.left = new FormAttachment(0, 0);
		m_objSashForm.setLayoutData(objFormDataSashForm);
		GridLayout objGridLayoutSashForm = new GridLayout();
		objGridLayoutSashForm.numColumns = 3;
		m_objSashForm.setLayout(objGridLayoutSashForm);
		// end section create SashForm
	}

	/**
	 * This method creates the Menus displayed when right clicked on a device entry in the treeview
	 */
	private void createRightMenu() 
	{
		// start section create right menu
		final Menu rightMenu[] = new Menu[1];
		// Kept in a one-element final array so the anonymous mouse listener further down can reach
		// the menu.
		rightMenu[0] = new Menu(m_objTree);

		m_objRightMenuItemCopy = new MenuItem(rightMenu[0], SWT.NONE);
		m_objRightMenuItemCopy.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent objEvent) {
				copyJposEntry();
			}
		});

		m_objRightMenuItemPaste = new MenuItem(rightMenu[0], SWT.NONE);
		// Paste starts disabled until copyJposEntry() stores an entry.
		m_objRightMenuItemPaste.setEnabled(false);
		m_objRightMenuItemPaste.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				pasteJposEntry();
			}
		});

		m_objRightMenuItemDelete = new MenuItem(rightMenu[0], SWT.NONE);
		m_objRightMenuItemDelete.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				deleteJposEntry();
			}
		});

		new MenuItem(rightMenu[0], SWT.SEPARATOR);

		m_objRightMenuItemAdd = new MenuItem(rightMenu[0], SWT.NONE);
		m_objRightMenuItemAdd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				addJposEntry();
			}
		});

		m_objRightMenuItemModify = new MenuItem(rightMenu[0], SWT.NONE);
		m_objRightMenuItemModify.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				// The menu check is the source of truth; both toggles are flipped together so they
				// stay in step.
				if (m_objMenuItemModify.getSelection()) {
					modifyJposEntry(false);
					m_objToolItemModify.setSelection(false);
					m_objMenuItemModify.setSelection(false);
				} else {
					modifyJposEntry(true);
					m_objToolItemModify.setSelection(true);
					m_objMenuItemModify.setSelection(true);
				}
			}
		});

		m_objRightMenuItemCH = new MenuItem(rightMenu[0], SWT.NONE);
		m_objRightMenuItemCH.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				try {

					/* Get command execution object of java.run.time class */
					Runtime objRuntime = Runtime.getRuntime();

					/* Properties used for obtained java path */
					Properties objProperty = new Properties();

					/* CheckHealth parameters */
					String strstrCheckHealthLevelArr[] = null;


					/* Obtained command used for execution */
					StringBuffer objStrBufForCommandExec = new StringBuffer();

					/* memory variable */
					int iReturnVal = 0;

					StringBuffer objStrBufLibraryTemp = new StringBuffer();
					String strLibraryInfo = "";

					// Read before the save prompt. The three values become the CheckHealth
					// arguments: device category, logical name and locale.
					strstrCheckHealthLevelArr = getCheckHealthInformation();
					// Both the properties file here and the launcher files read below are resolved
					// against the working directory.
					objProperty.load(new FileInputStream("SetupPOS.properties"));
					String filepath = objProperty.getProperty("Location.Jpos");
					// The jar name starts at the last "jpos" in the path. For example,
					// "/opt/app/lib/jposx.jar" gives "jposx.jar". Without "jpos" in the path,
					// substring throws, the outer catch logs it and nothing is run.
					String CHfile = filepath.substring(filepath.lastIndexOf("jpos"));

					// CheckHealth reads the configuration from disk, so unsaved changes have to be
					// written first. Answering No leaves m_bIsSaved false, and nothing is run.
					if (!m_bIsSaved) {
						switch (JOptionPane.showConfirmDialog(null, m_objLocalize.getString("CH_Save_Message"),"SetupPOS", JOptionPane.YES_NO_OPTION)) {
						case JOptionPane.YES_OPTION:
							save();
							break;
						}
					}
					// Also false when the save failed or went to Save As and was cancelled.
					if (m_bIsSaved) {

						// handle cross distribution environment
						String OSName = System.getProperty("os.name");

						// On Linux the command line is rebuilt from the launcher script. Every
						// other OS uses the classpath from SetupPOS.lax.
						if (OSName.equals("Linux")) {
							boolean ubuntu = false;
							String line = "";
							String strLibraryPathLine = "";
							String[] path;
							String test1 = "ubuntu";
							String test = "LD_LIBRARY_PATH";
							StringBuffer jarTest = new StringBuffer();
							try {
								// If the launcher script cannot be read, the error is ignored and
								// an empty library path line is used.
								FileReader fr = new FileReader("SetupPOS");
								BufferedReader br = new BufferedReader(fr);
								while ((line = br.readLine()) != null) {
									if (line.indexOf(test1) != -1) {
										ubuntu = true;
									}
									// A later line overrides an earlier one, so the last line
									// naming LD_LIBRARY_PATH is the one used.
									if (line.indexOf(test) != -1) {
										// keep the last library path line of the launcher script
										strLibraryPathLine = line;
									}
								}
								br.close();
								fr.close();
							} catch (IOException e) {
							}
							// The line is split on ':' and then joined again below with the
							// matching element changed.
							path = strLibraryPathLine.split(":");

							for (int i = 0; i < path.length; i++) {
								// The element holding the jar name gets the other jars of the
								// install lib folder inserted in front of it.
								if (path[i].indexOf(CHfile) != -1) {
									// add the other jar files of the installation
									File[] fs = null;
									// The lib folder comes from an environment variable. If the
									// folder is missing, listFiles() returns null and the loop
									// throws into the outer catch.
									fs = new java.io.File(System.getenv("EPSON_JPOS_INSTALL") + "/lib/").listFiles();
									for (int j = 0; j < fs.length; j++) {
										if (fs[j].getAbsolutePath().indexOf(".jar") != -1) {
											if (fs[j].getAbsolutePath().indexOf(CHfile) == -1) {
												// Each added jar is written as `":"<path>`, which
												// closes the current quoted element and opens a new
												// one.
												jarTest.append("\":\"");
												jarTest.append(fs[j].getAbsolutePath());
											}
										}
									}
									// When JarHelper has a temporary jar, it takes the place of
									// the element that named the jar.
									if (!JarHelper.getTmpFileName().equals("")) {
										path[i] = JarHelper.getTmpFileName();
									}

									// The opening quote is added only when the script contains the
									// marker in test1; the quotes in jarTest then pair up with it.
									if (ubuntu) {
										objStrBufLibraryTemp.append("\"");
									}
									objStrBufLibraryTemp.append(jarTest.toString());
								}
								// The ':' separator is written before the element, so the inserted
								// jars stay inside that element.
								if (i != 0) {

									objStrBufLibraryTemp.append(":");
								}
								objStrBufLibraryTemp.append(path[i]);

							}
							

							// The launcher line starts the SetupPOS main class; swapping the class
							// name makes the same line start CheckHealth with the same classpath.
							strLibraryInfo = objStrBufLibraryTemp.toString().replaceAll("com.epson.pos.SetupPOS.SetupPOS", "jp.co.calvanor.upos.CheckHealth");

							// The three values are not put into the command text; "$1" "$2" "$3"
							// refer to the positional arguments given to exec below.
							objStrBufForCommandExec.append(strLibraryInfo);
							// CheckHealth parameters are passed as positional shell arguments
							objStrBufForCommandExec.append(" \"$1\" \"$2\" \"$3\"");

							// "sh" fills $0. The arguments reach the script as $1 to $3 without
							// being parsed by the shell.
							try {
								/* Get the execution result */
								final Process objProcess = objRuntime.exec(new String[] { "/bin/sh", "-c", objStrBufForCommandExec.toString(), "sh",
										strstrCheckHealthLevelArr[0], strstrCheckHealthLevelArr[1], strstrCheckHealthLevelArr[2] });
								/* Wait for the result */
								iReturnVal = objProcess.waitFor();
								// waitFor() blocks the UI thread until CheckHealth exits. The exit
								// code is only logged.
								Log.trace("CheckHealth result "+ String.valueOf(iReturnVal));	
								Log.trace("CheckHealth execute command = " + objStrBufForCommandExec.toString());
							} catch (InterruptedException iEx) {
								Log.warn(iEx);
							}
						} else {
							Properties p = new Properties();
							// Only lax.class.path is taken from SetupPOS.lax.
							p.load(new FileInputStream("SetupPOS.lax"));
							// The whole command is built in quotes first and then split on ';'
							// below.
							objStrBufLibraryTemp.append("\"");
							objStrBufLibraryTemp.append("java.exe");
							objStrBufLibraryTemp.append("\"");
							objStrBufLibraryTemp.append(" -classpath ");
							objStrBufLibraryTemp.append("\"");
							objStrBufLibraryTemp.append(p.getProperty("lax.class.path"));
							objStrBufLibraryTemp.append("\"");

							strLibraryInfo =objStrBufLibraryTemp.toString();
							// Splitting cuts through the quotes. For example, `"java.exe"
							// -classpath "a.jar;b.jar"` becomes `"java.exe" -classpath "a.jar` and
							// `b.jar"`.
							String[] path = strLibraryInfo.split(";");
							for (int i = 0; i < path.length; i++) {
								if (path[i].indexOf(CHfile) != -1) {
									if(!JarHelper.getTmpFileName().equals("")){
									path[i] = JarHelper.getTmpFileName();
								    }
								}
								// Joining with `";"` quotes each part on its own, so the example
								// becomes `"java.exe" -classpath "a.jar";"b.jar"`.
								if (i != 0) {
									objStrBufForCommandExec.append("\";\"");
								}
								objStrBufForCommandExec.append(path[i]);

							}
							
								// The arguments are joined with single spaces.
								// Runtime.exec(String) splits on whitespace, so a value containing
								// a space turns into several arguments.
								objStrBufForCommandExec.append(" ");
								objStrBufForCommandExec.append("jp.co.calvanor.upos.CheckHealth");
								objStrBufForCommandExec.append(" ");
								objStrBufForCommandExec.append(strstrCheckHealthLevelArr[0]);
								objStrBufForCommandExec.append(" ");
								objStrBufForCommandExec.append(strstrCheckHealthLevelArr[1]);
								objStrBufForCommandExec.append(" ");
								objStrBufForCommandExec.append(strstrCheckHealthLevelArr[2]);

								try {
									/* Get execution result */
									final Process objProcess = objRuntime.exec(objStrBufForCommandExec.toString());

									/* Wait for result */
									iReturnVal = objProcess.waitFor();
									Log.trace("CheckHealth result "+ String.valueOf(iReturnVal));	
									Log.trace("CheckHealth execute command = "+ objStrBufForCommandExec.toString());
								} catch (InterruptedException iEx) {
									Log.warn(iEx);
								}
						}
					}
				} catch (Exception objException) {
					/* Warning log output */
					Log.warn(objException);
				}

			}
		});
		MouseAdapter ma = new MouseAdapter() {
			public void mouseDown(MouseEvent me) {
				// Button 3 is the right mouse button in SWT.
				if (me.button == 3) {
					// set the menu visible to true
					rightMenu[0].setVisible(true);
				}
			}
		};
		m_objTree.addMouseListener(ma);

	}

	/**
	 * To create an instance of the SetupPOS application to be run and the default window view along with the small and large icons
	 * Listeners are also added to make changes when user takes action on the window
	 */
	private void createShell() throws SetupPOSException 
	{
		m_objShell = new Shell();
		m_objShell.setLayout(new FormLayout());
		Image objImage = m_objImageHelper.getImage("pos.png");
		m_objArrayListImages.add(objImage);
		m_objShell.setImage(objImage);

		Point objPoint = getDefaultWindowSize();
		m_objShell.setSize(objPoint);
		setFrameLocation(getFrameLocation(objPoint));

		m_objShell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event objEvent) {
				// Bring the window to the front before exitSetupPOS() may show its save prompt.
				m_objShell.moveAbove(null);
				// Setting doit to false cancels the close when the user picks Cancel or the save
				// fails.
				objEvent.doit = exitSetupPOS();

			}
		});

		// Handle J/OPOS update and information
		m_objJposUpdateDialog = new JposUpdateDialog(m_objShell);
	}

	/**
	 * Creates the toolbar on the top of the SetupPOS screen on the UI
	 */
	private void createToolItems() throws SetupPOSException 
	{
		m_objToolItemNew = new ToolItem(m_objToolBar, SWT.PUSH);
		Image objImage = m_objImageHelper.getImage("new.png");
		m_objToolItemNew.setImage(objImage);
		m_objArrayListImages.add(objImage);
		m_objToolItemNew.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				newFile();
			}
		});

		m_objToolItemOpen = new ToolItem(m_objToolBar, SWT.PUSH);
		objImage = m_objImageHelper.getImage("open.png");
		m_objToolItemOpen.setImage(objImage);
		m_objArrayListImages.add(objImage);
		m_objToolItemOpen.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				openFile();
			}
		});

		m_objToolItemSave = new ToolItem(m_objToolBar, SWT.PUSH);
		objImage = m_objImageHelper.getImage("save.png");
		m_objToolItemSave.setImage(objImage);
		m_objArrayListImages.add(objImage);

		/*
		 * Set the saveToolItem, in 1st time, it is diabled. If Icon size was
		 * changed, enable should be inherited.
		 */
		m_objToolItemSave.setEnabled(m_bSaveToolItem_Enabled);
		m_objToolItemSave.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				save();
			}
		});

		new ToolItem(m_objToolBar, SWT.SEPARATOR);

		m_objToolItemCopy = new ToolItem(m_objToolBar, SWT.PUSH);
		objImage = m_objImageHelper.getImage("copy.png");
		m_objToolItemCopy.setImage(objImage);
		m_objArrayListImages.add(objImage);

		/*
		 * Set the CopyToolItem and other 3 ToolItem, in 1st time, it is diabled.
		 * If Icon size was changed or a JposEntry was deleted in the Tree, the
		 * enable should be inherited.
		 */
		m_objToolItemCopy.setEnabled(m_bCopyToolItem_Enabled);
		m_objToolItemCopy.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				copyJposEntry();
			}
		});

		m_objToolItemPaste = new ToolItem(m_objToolBar, SWT.PUSH);
		objImage = m_objImageHelper.getImage("paste.png");
		m_objToolItemPaste.setImage(objImage);
		m_objArrayListImages.add(objImage);
		m_objToolItemPaste.setEnabled(m_bPasteToolItem_Enabled);
		m_objToolItemPaste.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				pasteJposEntry();
			}
		});

		m_objToolItemDelete = new ToolItem(m_objToolBar, SWT.PUSH);
		objImage = m_objImageHelper.getImage("delete.png");
		m_objToolItemDelete.setImage(objImage);
		m_objArrayListImages.add(objImage);
		m_objToolItemDelete.setEnabled(m_bDeleteToolItem_Enabled);
		m_objToolItemDelete.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				deleteJposEntry();
			}
		});

		new ToolItem(m_objToolBar, SWT.SEPARATOR);

		m_objToolItemAdd = new ToolItem(m_objToolBar, SWT.PUSH);
		objImage = m_objImageHelper.getImage("add.png");
		m_objToolItemAdd.setImage(objImage);
		m_objArrayListImages.add(objImage);
		m_objToolItemAdd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				addJposEntry();
			}
		});

		// CHECK style: the button stays pressed while the entry is being edited.
		m_objToolItemModify = new ToolItem(m_objToolBar, SWT.CHECK);
		objImage = m_objImageHelper.getImage("modify.png");
		m_objToolItemModify.setImage(objImage);
		m_objArrayListImages.add(objImage);
		m_objToolItemModify.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				modifyJposEntry(m_objToolItemModify.getSelection());
				m_objMenuItemModify.setSelection(m_objToolItemModify.getSelection());
			}
		});

		new ToolItem(m_objToolBar, SWT.SEPARATOR);

		// DROP_DOWN: the listener below opens the sort menu for a click on any part of the item.
		m_objToolItemSort = new ToolItem(m_objToolBar,SWT.DROP_DOWN);
		objImage = m_objImageHelper.getImage("sort.png");
		m_objToolItemSort.setImage(objImage);
		m_objArrayListImages.add(objImage);

		// A fresh pop-up menu is made on each rebuild, so refreshToolItems() has to restore its
		// texts and radio state.
		final Menu objSortMenu = new Menu(m_objShell, SWT.POP_UP);
		m_objMenuItemAlphabetic = new MenuItem(objSortMenu, SWT.RADIO);
		m_objMenuItemAlphabetic.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("SortByLDNStatusBarInfo"));
				} catch (SetupPOSException e) {
					Log.warn(e);
				}
			}
		});
		m_objMenuItemAlphabetic.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// A RADIO item also fires when it is deselected, so only the newly selected item
				// runs the sort.
				if (m_objMenuItemAlphabetic.getSelection())
					sortByLDN();
			}
		});

		m_objMenuItemEpsonStandard = new MenuItem(objSortMenu, SWT.RADIO);
		m_objMenuItemEpsonStandard.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("SortByEPSONStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});
		m_objMenuItemEpsonStandard.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				if (m_objMenuItemEpsonStandard.getSelection())
					sortByEpsonStandard();
			}
		});

		m_objMenuItemConnection = new MenuItem(objSortMenu, SWT.RADIO);
		m_objMenuItemConnection.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("SortByConnectionStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});
		m_objMenuItemConnection.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				if (m_objMenuItemConnection.getSelection())
					sortByConnection();
			}
		});

		m_objToolItemSort.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				Rectangle objRectangle = m_objToolItemSort.getBounds();
				Point objPointSort = new Point(objRectangle.x,
						objRectangle.y + objRectangle.height);
				// The menu opens at the bottom-left corner of the sort item. The point is
				// converted from tool bar to display coordinates because setLocation takes display
				// coordinates.
				objPointSort = m_objToolBar.toDisplay(objPointSort);
				objSortMenu.setLocation(objPointSort.x, objPointSort.y);
				objSortMenu.setVisible(true);
			}
		});

		m_objToolItemTracing = new ToolItem(m_objToolBar, SWT.PUSH);
		objImage = m_objImageHelper.getImage("service_settings.png");
		m_objToolItemTracing.setImage(objImage);
		m_objArrayListImages.add(objImage);
		m_objToolItemTracing.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent objEvent) {
				serviceSettings();
			}
		});

		m_objToolItemPreferences = new ToolItem(m_objToolBar, SWT.PUSH);
		objImage = m_objImageHelper.getImage("preferences.png");
		m_objToolItemPreferences.setImage(objImage);
		m_objArrayListImages.add(objImage);
		m_objToolItemPreferences.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				preferences();
			}
		});
	}

	/**
	 * Refresh the image of tool buttons. To use this method, toolBar will have
	 * to be disposed & recreated
	 */
	private void refreshToolItems() throws SetupPOSException 
	{
		// store and inherite the enable property of ToolItems.
		m_bSaveToolItem_Enabled = m_objToolItemSave.getEnabled();
		// Enabled states are saved before the items are disposed; createToolItems() reads them
		// back from these fields.
		m_bCopyToolItem_Enabled = m_objToolItemCopy.getEnabled();
		m_bPasteToolItem_Enabled = m_objToolItemPaste.getEnabled();
		m_bDeleteToolItem_Enabled = m_objToolItemDelete.getEnabled();

		ToolItem[] arrobjToolItems = m_objToolBar.getItems();
		for (int iCount = 0; iCount < arrobjToolItems.length; iCount++) {
			arrobjToolItems[iCount].dispose();
		}
		// The old tool bar is disposed, so the sash form attachment below must point to the new
		// one, or layout would use a disposed control.
		m_objToolBar.dispose();
		createToolBar();
		FormData objFormDataShell = (FormData) m_objSashForm.getLayoutData();
		objFormDataShell.top = new FormAttachment(m_objToolBar, 0, SWT.BOTTOM);
		createToolItems();
		// The sort pop-up was rebuilt empty, so its labels and radio state are taken from the View
		// menu.
		m_objMenuItemAlphabetic.setText(m_objLocalize.getString("SortByLDN"));
		m_objMenuItemEpsonStandard.setText(m_objLocalize.getString("SortByEPSON"));
		m_objMenuItemConnection.setText(m_objLocalize.getString("SortByConnection"));
		setSortingSelection(m_objMenuItemDevCat.getSelection(), m_objMenuItemLDN.getSelection(), m_objMenuItemConnType.getSelection());
		showToolItemText(m_objSetupPOSProps.getBoolean("Config.ToolItemText"));
		m_objToolBar.layout();
	}

	/**
	 * Creates the menu at the top of the SetupPOS screen on the UI
	 */
	private void createToolBar() {
		// start section create toolBar
		m_objToolBar = new ToolBar(m_objShell, SWT.FLAT);
		boolean viewtoolbar = true;
		try {
			viewtoolbar = m_objSetupPOSProps.getBoolean("View.ToolBar");
		} catch (SetupPOSException e) {
			Log.error(e);
		}

		// The tool bar gives focus to the sash form so it never holds keyboard focus itself.
		m_objToolBar.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event objEvent) {
				m_objSashForm.setFocus();
			}
		});

		// Needs createMenus() to have run first; the View menu check mirrors the stored
		// View.ToolBar value.
		m_objMenuItemToolbar.setSelection(viewtoolbar);
		setToolbar(viewtoolbar);
		m_objShell.layout();
	}

	/**
	 * Creates the status bar at the bottom of the SetupPOS screen on the UI
	 */
	private void createStatusBar() {
		m_objStatusBarLabel = new Label(m_objShell, SWT.BORDER | SWT.SHADOW_IN);
		boolean viewstatusbar = true;
		try {
			viewstatusbar = m_objSetupPOSProps.getBoolean("View.StatusBar");
		} catch (SetupPOSException e) {
			Log.error(e);
		}
		// Needs createMenus() to have run first; the View menu check mirrors the stored
		// View.StatusBar value.
		m_objMenuItemStatusbar.setSelection(viewstatusbar);
		setStatusbar(viewstatusbar);
	}

	/**
	 * Creates all types of menus displayed in the SetupPOS panel
	 */
	private void createMenus() throws SetupPOSException {
		// Order of the calls below is the left-to-right order of the menu bar.
		Menu menubar = new Menu(m_objShell, SWT.BAR);
		m_objShell.setMenuBar(menubar);
		createFileMenu(menubar);
		createEditMenu(menubar);
		createViewMenu(menubar);
		createToolsMenu(menubar);
		createHelpMenu(menubar);
	}

	/**
	 * Creates and displays the File menu which comes up on click of the File menu bar
	 * @see MenuItem
	 */
	private void createFileMenu(Menu objMenubar) throws SetupPOSException {
		if (objMenubar == null) {
			throw new SetupPOSException("objMenubar == null");
		}

		m_objMenuItemFile = new MenuItem(objMenubar, SWT.CASCADE);
		final Menu fileMenu = new Menu(m_objMenuItemFile);
		// end section File menu

		m_objMenuItemFile.setMenu(fileMenu);
		m_objMenuItemFile.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("FileMenuStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});

		// start section New menu item
		m_objMenuItemNew = new MenuItem(fileMenu, SWT.NONE);
		m_objMenuItemNew.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("NewStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});

		m_objMenuItemNew.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				newFile();
			}
		});

		fileMenu.addMenuListener(new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				try {
					setStatusBarText(
							m_objLocalize.getString("FileMenuStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}

			public void menuHidden(MenuEvent e) {
				setStatusBarText(" ");
			}
		});
		// end section New menu item

		m_objMenuItemNew.setAccelerator(SWT.MOD1 + 'N');

		// start section Open menu item
		m_objMenuItemOpen = new MenuItem(fileMenu, SWT.NONE);

		m_objMenuItemOpen.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("OpenMenuItemStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});

		m_objMenuItemOpen.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				openFile();
			}
		});

		// end section Open menu item

		m_objMenuItemOpen.setAccelerator(SWT.MOD1 + 'O');

		m_objMenuItemSave = new MenuItem(fileMenu, SWT.NONE);
		// start section Save menu item
		m_objMenuItemSave.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("SaveMenuItemStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});
		m_objMenuItemSave.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				save();
			}
		});
		m_objMenuItemSave.setAccelerator(SWT.MOD1 + 'S');
		// end section Save menu item

		// start section Save As menu item
		m_objMenuItemSaveAs = new MenuItem(fileMenu, SWT.NONE);
		m_objMenuItemSaveAs.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("SaveAsMenuItemStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});
		m_objMenuItemSaveAs.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				saveAs();
			}
		});

		// end section Save As menu item
		// start section File Separator
		new MenuItem(fileMenu, SWT.SEPARATOR);
		// end section File Separator

		// start section Exit menu item
		m_objMenuItemExit = new MenuItem(fileMenu, SWT.NONE);
		m_objMenuItemExit.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("ExitMenuItemStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});

		m_objMenuItemExit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				// Closing the shell fires the Close listener, so Exit goes through the same save
				// prompt as the window's close button.
				m_objShell.close();
			}
		});

		// end section Exit menu item

		m_objMenuItemExit.setAccelerator(SWT.ALT + SWT.F4);
	}

	/**
	 * Creates and displays the Edit menu which comes up on click of the Edit menu button
	 * @param objMenubar objMenubar is a Menu object that is created
	 */
	private void createEditMenu(Menu objMenubar) throws SetupPOSException {
		if (objMenubar == null) {
			throw new SetupPOSException("objMenubar == null");
		}
		// start section Edit menu
		m_objMenuItemEdit = new MenuItem(objMenubar, SWT.CASCADE);
		m_objMenuItemEdit.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("EditMenuStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});
		Menu menu = new Menu(m_objMenuItemEdit);
		// end section Edit menu

		m_objMenuItemEdit.setMenu(menu);
		// start section Copy menu item
		m_objMenuItemCopy = new MenuItem(menu, SWT.NONE);
		m_objMenuItemCopy.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("CopyMenuItemStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});
		m_objMenuItemCopy.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				copyJposEntry();
			}
		});

		menu.addMenuListener(new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				try {
					setStatusBarText(
							m_objLocalize.getString("EditMenuStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}

			public void menuHidden(MenuEvent e) {
				setStatusBarText(" ");
			}
		});
		// end section Copy menu item

		// start section Paste menu item
		m_objMenuItemPaste = new MenuItem(menu, SWT.NONE);
		m_objMenuItemPaste.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("PasteMenuItemStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});
		m_objMenuItemPaste.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				pasteJposEntry();
			}
		});
		m_objMenuItemPaste.setEnabled(false);
		// end section Paste menu item

		// start section Delete menu item
		m_objMenuItemDelete = new MenuItem(menu, SWT.NONE);
		m_objMenuItemDelete.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("DeleteMenuItemStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});
		m_objMenuItemDelete.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				deleteJposEntry();
			}
		});
		// end section Delete menu item

		new MenuItem(menu, SWT.SEPARATOR);

		// start section Add menu item
		m_objMenuItemAdd = new MenuItem(menu, SWT.NONE);
		m_objMenuItemAdd.setAccelerator(SWT.MOD1 + 'I');
		m_objMenuItemAdd.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("AddMenuItemStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});

		m_objMenuItemAdd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				addJposEntry();
			}
		});
		// end section Add menu item

		// start section Modify menu item
		m_objMenuItemModify = new MenuItem(menu, SWT.CHECK);
		m_objMenuItemModify.setAccelerator(SWT.MOD1 + 'M');
		m_objMenuItemModify.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("ModifyMenuItemStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});
		m_objMenuItemModify.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				// SWT has already toggled the menu check; the tool item is flipped by hand and
				// then used as the state for editing.
				m_objToolItemModify.setSelection(!m_objToolItemModify.getSelection());
				modifyJposEntry(m_objToolItemModify.getSelection());
			}
		});

	}

	/**
	 * Creates and displays the View menu which comes up on click of the View menu bar
	 */
	private void createViewMenu(Menu objMenubar) throws SetupPOSException {
		if (objMenubar == null) {
			throw new SetupPOSException("objMenubar == null");
		}

		m_objMenuItemView = new MenuItem(objMenubar, SWT.CASCADE);
		m_objMenuItemView.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("ViewMenuStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});

		Menu menu = new Menu(m_objMenuItemView);

		m_objMenuItemView.setMenu(menu);

		m_objMenuItemToolbar = new MenuItem(menu, SWT.CHECK);
		m_objMenuItemToolbar.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(m_objLocalize.getString("ToolbarMenuItemStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});
		m_objMenuItemToolbar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent menuevent) {
				if (m_objMenuItemToolbar.getSelection()) {
					setToolbar(true);
				} else {
					setToolbar(false);
				}
				m_objShell.layout();
			}
		});

		// start section Status Bar menu item
		m_objMenuItemStatusbar = new MenuItem(menu, SWT.CHECK);
		m_objMenuItemStatusbar.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("StatusBarMenuItemStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});
		m_objMenuItemStatusbar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent menuevent) {
				if (m_objMenuItemStatusbar.getSelection()) {
					setStatusbar(true);
				} else {
					setStatusbar(false);
				}
				m_objShell.layout();
			}
		});

		menu.addMenuListener(new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				try {
					setStatusBarText(
							m_objLocalize.getString("ViewMenuStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}

			public void menuHidden(MenuEvent e) {
				setStatusBarText(" ");
			}
		});

		new MenuItem(menu, SWT.SEPARATOR); // separator

		// start section Sort by LDN menu item
		m_objMenuItemLDN = new MenuItem(menu, SWT.RADIO);
		m_objMenuItemLDN.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("SortByLDNStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});
		m_objMenuItemLDN.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				if (m_objMenuItemLDN.getSelection())
					sortByLDN();
			}
		});
		// end section Sort by LDN menu item

		// start section Sort by Standard menu item
		m_objMenuItemDevCat = new MenuItem(menu, SWT.RADIO);
		m_objMenuItemDevCat.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("SortByEPSONStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});
		m_objMenuItemDevCat.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				if (m_objMenuItemDevCat.getSelection())
					sortByEpsonStandard();
			}
		});

		// end section Sort by Standard menu item

		// start section Sort by Connection menu item
		m_objMenuItemConnType = new MenuItem(menu, SWT.RADIO);
		m_objMenuItemConnType.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("SortByConnectionStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});
		m_objMenuItemConnType.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				if (m_objMenuItemConnType.getSelection())
					sortByConnection();
			}
		});
		// end section Sort by Connection menu item

		new MenuItem(menu, SWT.SEPARATOR); // separator

		// start section Auto expansion menu item
		m_objMenuItemAutoExp = new MenuItem(menu, SWT.CHECK);
		m_objMenuItemAutoExp.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("ExpandTreeMenuItemStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});
		m_objMenuItemAutoExp.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				expandTree(m_objMenuItemAutoExp.getSelection());
			}
		});
		// MOD1 is Ctrl on Windows and Linux.
		m_objMenuItemAutoExp.setAccelerator(SWT.MOD1 + 'A');
		// end section Auto expansion menu item
	}

	/**
	 * Creates and displays the Tools menu which comes up on click of the Tools menu bar
	 * @see MenuItem
	 */
	
	private void createToolsMenu(Menu menubar) throws SetupPOSException 
	{
		if (menubar == null) 
		{
			throw new SetupPOSException("objMenubar == null");
		}
		// start section Tools menu
		m_objMenuItemTools = new MenuItem(menubar, SWT.CASCADE);
		m_objMenuItemTools.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("ToolsMenuStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});
		Menu menuToolsMenu = new Menu(m_objMenuItemTools);
		// end section Tools menu

		m_objMenuItemTools.setMenu(menuToolsMenu);
		// start section Tracing menu item
		m_objMenuItemTracing = new MenuItem(menuToolsMenu, SWT.NONE);
		m_objMenuItemTracing.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("TracingMenuItemStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});
		menuToolsMenu.addMenuListener(new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				try {
					setStatusBarText(
							m_objLocalize.getString("ToolsMenuStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}

			public void menuHidden(MenuEvent e) {
				setStatusBarText(" ");
			}
		});
		m_objMenuItemTracing.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				serviceSettings();
			}
		});
		// end section Tracing menu item

		// start section Preferences menu item
		m_objMenuItemPreferences = new MenuItem(menuToolsMenu, SWT.NONE);
		m_objMenuItemPreferences.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("PreferencesMenuItemStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});
		m_objMenuItemPreferences.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				preferences();
			}
		});
		// end section Preferences menu item
	}

	/**
	 * Creates and displays the Help menu which comes up on click of the Help menu bar
	 * @see MenuItem
	 */
	
	private void createHelpMenu(Menu menubar) throws SetupPOSException 
	{
		if (menubar == null) 
		{
			throw new SetupPOSException("objMenubar == null");
		}
		m_objMenuItemHelp = new MenuItem(menubar, SWT.CASCADE);
		// end section Help Menu
		m_objMenuItemHelp.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) {
				try {
					setStatusBarText(
							m_objLocalize.getString("HelpMenuStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}
		});

		Menu menu = new Menu(m_objMenuItemHelp);

		m_objMenuItemHelp.setMenu(menu);
		// start section About menu item
		m_objMenuItemAbout = new MenuItem(menu, SWT.NONE);
		m_objMenuItemAbout.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent objEvent) 
			{
				try 
				{
					setStatusBarText(m_objLocalize.getString("AboutMenuItemStatusBarInfo"));
				} catch (SetupPOSException ex) 
				{
					Log.warn(ex);
				}
			}
		});

		menu.addMenuListener(new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				try {
					setStatusBarText(
							m_objLocalize.getString("HelpMenuStatusBarInfo"));
				} catch (SetupPOSException ex) {
					Log.warn(ex);
				}
			}

			public void menuHidden(MenuEvent e) {
				setStatusBarText(" ");
			}
		});
		
		m_objMenuItemAbout.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent objEvent) {
				showAboutDialog();
			}
		});
		
	}

	public void setStatusbarColor(Color objColor) throws SetupPOSException {
		if (objColor == null) {
			throw new SetupPOSException("objColor == null");
		}
		// The old colour is disposed when replaced, so this frame owns any Color passed in;
		// callers must not dispose it themselves. A null colour throws.
		if (m_objColor != null) {
			m_objColor.dispose();
			m_objColor = null;
		}
		m_objColor = objColor;
		m_objStatusBarLabel.setForeground(m_objColor);
	}

	/**
	 * This method sets the status bar text displayed at the bottom of the Jpos panel window
	 * @param strText strText is a multi line string
	 */
	public void setStatusBarText(String strText) {
		if (strText == null) {
			Log.warn("strText == null");
			return;
		}
		m_objStatusBarLabel.setText(strText);
	}

	/**
	 * This method sets the tree (or display of devices) within the Jpos application panel
	 * @param objTree objTree is the Tree object passed to this method
	 */
	public void setTree(Tree objTree) {
		m_objTree = objTree;
		// Once a tree is set, Save As stays enabled.
		m_objMenuItemSaveAs.setEnabled(true);
	}

	/**
	 * This method displays the icons big or small size on pressing of the Tools -> Preferences menu option
	 * @param showSmallIcon showSmallIcon is a boolean. Pressing the preferences option leads to this method
	 */
	public void showLargeIcons(boolean showSmallIcon) 
	{
		try 
		{
			// Icon size changes the images, so the whole tool bar is rebuilt and tooltips are set
			// again on the new items.
			m_objImageHelper.setSmallIcons(showSmallIcon);
			refreshToolItems();
			setToolTips();
		} catch (SetupPOSException e) 
		{
			Log.error(e);
		}
	}

	/**
	 * This method shows the tool item on the Jpos panel 
	 * @param showToolItemText showToolItemText is a boolean. This is based on whether any text needs to be shown with the tool item
	 */
	public void showToolItemText(boolean showToolItemText) {
		if (showToolItemText) {
			try {
				m_objToolItemNew.setText(m_objLocalize.getString("NewMenuItem"));
				m_objToolItemOpen.setText(m_objLocalize.getString("OpenMenuItem"));
				m_objToolItemSave.setText(m_objLocalize.getString("SaveMenuItem"));
				m_objToolItemCopy.setText(m_objLocalize.getString("CopyMenuItem"));
				m_objToolItemPaste.setText(m_objLocalize.getString("PasteMenuItem"));
				m_objToolItemDelete.setText(m_objLocalize.getString("DeleteMenuItem"));
				m_objToolItemAdd.setText(m_objLocalize.getString("AddMenuItem"));
				m_objToolItemModify.setText(m_objLocalize.getString("ModifyMenuItem"));
				m_objToolItemSort.setText(m_objLocalize.getString("ToolbarViewMenu"));
				m_objToolItemTracing.setText(m_objLocalize.getString("TraceToolItem"));
				m_objToolItemPreferences.setText(m_objLocalize.getString("PreferencesToolItem"));
			} catch (SetupPOSException ex) {
				Log.warn(ex);
			}
		}

		else {
			m_objToolItemNew.setText("");
			m_objToolItemOpen.setText("");
			m_objToolItemSave.setText("");
			m_objToolItemCopy.setText("");
			m_objToolItemPaste.setText("");
			m_objToolItemDelete.setText("");
			m_objToolItemAdd.setText("");
			m_objToolItemModify.setText("");
			m_objToolItemSort.setText("");
			m_objToolItemTracing.setText("");
			m_objToolItemPreferences.setText("");
		}
		FormData objToolbar = new FormData();
		// The right edge is a fixed 1024 pixels from the left, not a share of the shell width.
		objToolbar.right = new FormAttachment(0, 1024);
		objToolbar.top = new FormAttachment(0, 5);
		objToolbar.left = new FormAttachment(0, 5);
		boolean boolToolbarIsVisible = true;
		try {
			boolToolbarIsVisible = m_objSetupPOSProps
					.getBoolean("View.ToolBar");
		} catch (SetupPOSException e) {
			Log.error(e);
		}
		// Tool bar heights depend on icon size and text: 54 or 69 with text, 35 or 45 without, for
		// small and large icons.
		if (boolToolbarIsVisible) {
			try {
				boolean boolSmallIcons = m_objSetupPOSProps.getBoolean(
						"Config.SmallIcons");
				if (showToolItemText) {
					if (boolSmallIcons) {
						objToolbar.bottom = new FormAttachment(0, 54);
					} else {
						objToolbar.bottom = new FormAttachment(0, 69);
					}
				} else {
					if (boolSmallIcons) {
						objToolbar.bottom = new FormAttachment(0, 35);
					} else {
						objToolbar.bottom = new FormAttachment(0, 45);
					}
				}
			} catch (SetupPOSException e1) {
				Log.warn(e1);
			}
		} else {
			// A hidden tool bar gets zero height so the sash form moves up into its space.
			objToolbar.bottom = new FormAttachment(0, 0);
		}
		m_objToolBar.setLayoutData(objToolbar);
		m_objToolBar.getParent().layout();
	}

	/**
	 * This method updates the connection tree based on the connection type 
	 */
	public void updateConnectionTree() {
		try {
			m_objUposEntryTree.updateTree();
		} catch (SetupPOSException e) {
			Log.error(e);
		}
	}

	/**
	 * This method updates the tree based on the EPSON standard used
	 */
	public void updateEpsonStandard() {
		try {
			m_objUposEntryTree.updateTree();
		} catch (SetupPOSException e) {
			Log.error(e);
		}
	}

	/**
	 * This method updates the information of the selected property if there is any change in the location 
	 */
	public void updateEntryLocation() throws SetupPOSException {
		TreePath tp = m_objUposEntryTree.getCurrentLeafName();
		// The path is read before insert(), because insert moves the current leaf. The old node is
		// removed only when insertion produced a new item.
		TreeItem treeItem = m_objUposEntryTree.insert(m_objJposEntryLastSelected);
		if (treeItem != null)
			tp.remove(m_objTree);
	}
	
	/**
	 * This method updates the MainFrame with the new logical name of the device 
	 */
	public void updateLogicalName() throws SetupPOSException {
		m_objUposEntryTree.updateTree();
	}

	/**
	 * This method refreshes the information about the devices in the editable tree 
	 */
	public void updateTree() {
		try {
			m_objUposEntryTree.updateTree();
		} catch (SetupPOSException e) {
			Log.error(e);
		}
	}

	/**
	 * This method opens a message box asking the user whether to save the changes
	 * @return the button pressed by the user
	 */
	private int confirmSaveMessageBox() 
	{
		MessageBox objMessageBox = new MessageBox(m_objShell, SWT.YES | SWT.NO | SWT.CANCEL);
		try 
		{
			objMessageBox.setText(m_objLocalize.getString("title"));

			objMessageBox.setMessage(m_objLocalize.getString("DoYouWantToSaveYourChanges"));
		} 
		catch (SetupPOSException e) 
		{
			Log.warn(e);
		}

		// Returns SWT.YES, SWT.NO or SWT.CANCEL.
		return objMessageBox.open();
	}

	/**
	 * This method exits from SetupPOS panel and the application if no modifiable changes are made.
	 * @return boolean return false if there are no modifiable changes to be made and true otherwise
	 */
	protected boolean exitSetupPOS() 
	{
		if (m_bIsSaved == false) 
		{
			// Same pattern as newFile() and openFile(): Yes saves and stops if the save did not
			// finish, No discards, anything else cancels.
			int iButtonID = confirmSaveMessageBox();
			if (iButtonID == SWT.YES) {
				save();
				if (m_bIsSaved == false)
					return false;
			} else if (iButtonID != SWT.NO)
				return false;
			else
				m_bIsSaved = true;
		}

		// Everything below runs only once the exit is confirmed; after it the frame cannot be used
		// again.
		m_objJposUpdateDialog.save();

		// Save sashform position
		try {
			// Weights are stored so getDefaultSashFormLocation() restores the split on the next
			// start.
			m_objSetupPOSProps.setInt("Position.Tree", m_objSashForm.getWeights()[0]);
			m_objSetupPOSProps.setInt("Position.Pane", m_objSashForm.getWeights()[1]);
		} catch (SetupPOSException e) {
			Log.error(e);
		}

		// release loaded images

		unloadImages();

		// release color resources
		if (m_objColor != null) {
			if (m_objColor.isDisposed() == false)
				m_objColor.dispose();
			m_objColor = null;

		}
		// release edit panel resources
		if (m_objEditEntryPanel != null) {
			try {
				m_objEditEntryPanel.dispose();
			} catch (SetupPOSException e) {
				Log.error(e);
			}
		}
		// release tree resources
		if (m_objUposEntryTree != null) {
			m_objUposEntryTree.releaseResources();
		}
		// SetupPOS properties are saved after every setter above, so the last window and view
		// settings are written.
		m_objSetupPOSProps.save();
		if (m_objShell.isDisposed() == false)
			m_objShell.dispose();
		Log.trace("SetupPOS session ended.");
		// The log is stopped last; nothing may log after this point.
		Log.stop();
		return true;
	}

	/**
	 * This method unloads all the icons and images used in SetupPOS after they are used .
	 */

	private void unloadImages() {
		// unload loaded images
		if (m_objArrayListImages != null) {
			Image objImage = null;
			for (int iCount = 0; iCount < m_objArrayListImages.size(); iCount++) {
				objImage = (Image) m_objArrayListImages.get(iCount);
				if (objImage != null && objImage.isDisposed() == false) {
					objImage.dispose();
					objImage = null;
				}
			}
			// The list is dropped after disposal, so images cannot be disposed twice.
			m_objArrayListImages.clear();
			m_objArrayListImages = null;
		}
	}

	/**
	 * This method enables the SetupPOS window status bar to be seen or not seen based on the flag passed in  
	 * @param boolShowStatusbar boolShowStatusbar is a boolean. True if the status bar has to be seen, False otherwise
	 */
	protected void setStatusbar(boolean boolShowStatusbar) 
	{
		m_objStatusBarLabel.setVisible(boolShowStatusbar);
		FormData objStatusbar = new FormData();
		objStatusbar.right = new FormAttachment(0, 1024);
		objStatusbar.left = new FormAttachment(0, 0);
		if (boolShowStatusbar) 
		{
			// A bar 24 pixels high anchored to the bottom; when hidden it has zero height so the
			// sash form fills the space.
			objStatusbar.top = new FormAttachment(100, -24);
		} 
		else 
		{
			objStatusbar.top = new FormAttachment(100, 0);
		}
		m_objStatusBarLabel.setLayoutData(objStatusbar);

		try 
		{
			m_objSetupPOSProps.setBoolean("View.StatusBar", boolShowStatusbar);
		} catch (SetupPOSException e) 
		{
			Log.error(e);
		}
	}


        /**
         * This method opens the AddEntryDialog panel when the 
         * Add Entry menu option is selected by the user
         * @see AddEntryDialog
         */
	private void addJposEntry() 
	{
		try 
		{
			new AddEntryDialog().show();
		} catch (SetupPOSException ex) 
		{
			Log.error(ex);
		}
	}

	/*
	 * pass the handling of swing up to SWT
	 */
	public static void readAndDispatch() {
		// Runs one SWT event step for code that waits in a Swing dialog, and sleeps when the queue
		// is empty. Needs open() to have created the Display.
		if (MainFrame.getDisplay().readAndDispatch() == false)
			MainFrame.getDisplay().sleep();
	}

	/**
	 * This part of the code handles the copying of a JPOS entry
	 */
	private void copyJposEntry() 
	{
		// Only device leaves can be copied; a category selection does nothing.
		if (m_objUposEntryTree.isLeafSelected()) 
		{
			try 
			{
				// The copied entry is kept until the next copy; pasting reads its properties.
				m_objJposEntrySelected = m_objUposEntryTree.copy();
				m_objMenuItemPaste.setEnabled(true);
				m_objToolItemPaste.setEnabled(true);
				m_objRightMenuItemPaste.setEnabled(true);
			} catch (SetupPOSException e) 
			{
				Log.error(e);
			}
		}
	}

	/**
	 * Handles the deletion of a JPOS entry in this application
	 */
	private void deleteJposEntry() 
	{
		
		if (m_objUposEntryTree.isLeafSelected()) 
		{
			try 
			{
				
				// delete() returns false when nothing was removed, for example when the user
				// declines; the saved state is left as it was.
				if (m_objUposEntryTree.delete()) 
				{
					
					m_bIsSaved = false;
					m_objMenuItemSave.setEnabled(true);
					m_objToolItemSave.setEnabled(true);
					// With entries left, the closest leaf is shown. With none left, the panel is
					// removed and every entry action is disabled.
					if (m_objTree.getItemCount() > 0) 
					{
						displayJposEntry();
						enableDelete(true);
					} 
					else 
					{
						EditEntryPanel objEditPanel = getEditPanel();
						if (objEditPanel != null)
							try 
						    {
								objEditPanel.dispose();
							} catch (SetupPOSException e) 
							{
								Log.error(e);
							}
						m_objEditEntryPanel = null;
						enableCopy(false);
						enableDelete(false);
						enableModify(false);
						m_objToolItemModify.setSelection(false);
						m_objMenuItemModify.setSelection(false);
						m_objRightMenuItemCH.setEnabled(false);
					}
				}
			} 
			catch (SetupPOSException e) 
			{
				Log.error(e);
			}
		}
	}

	/**
	 * Enables the save button
	 */
	public void enableSaveButton() {
		// Called from edit panels on any change; it marks the configuration unsaved.
		m_bIsSaved = false;
		m_objMenuItemSave.setEnabled(true);
		m_objToolItemSave.setEnabled(true);
	}

	/**
	 * This method handles the auto expand item present in the View menu of SetupPOS
	 * @param boolExpand boolExpand is a boolean.
	 */
	private void expandTree(boolean boolExpand) 
	{
		try 
		{
			m_objSetupPOSProps.setBoolean("View.AutoExpand", boolExpand);
			m_objUposEntryTree.setAutoExpand(boolExpand, m_objTree.getItems());
		} catch (SetupPOSException e) 
		{
			Log.error(e);
		}
	}

	/**
	 * Get default sash form location..
	 */
	private int[] getDefaultSashFormLocation() {
		// Defaults of 30/70 are used only if reading either stored weight fails.
		int location1 = 30;
		int location2 = 70;
		try {
			location1 = m_objSetupPOSProps.getInt(
					"Position.Tree");
			location2 = m_objSetupPOSProps.getInt(
					"Position.Pane");
		} catch (SetupPOSException e) {
			Log.error(e);
		}
		return new int[] { location1, location2 };
	}

	/**
	 * This method returns the default size of the SetupPOS application display window
	 * @return Point which consists of a point x, y for the Jpos application window size
	 */
	private Point getDefaultWindowSize() throws SetupPOSException {
		int width = m_objSetupPOSProps.getInt("Size.Width");
		int height = m_objSetupPOSProps.getInt("Size.Height");
		return new Point(width, height);
	}

	/**
	 * This method returns the default location of the Jpos Display windows panel with x and y coordinates
	 * The point returned is with respect to the x, y coordinates present in the window preferences
	 * @return Point which consists of a point x, y for the JPos application window position
	 */
	private Point getFrameLocation(Point objPoint) throws SetupPOSException 
	{		
		if (objPoint == null) 
			throw new SetupPOSException("objPoint == null");
		
		// -1 for both coordinates means no position has been stored.
		int x = m_objSetupPOSProps.getInt("Position.x");
		int y = m_objSetupPOSProps.getInt("Position.y");

		// Fix for default values.
		if ((x == -1) && (y == -1)) 
		{
			// With no stored position, the shell's current location is stored and read back, but
			// only in the normal window state.
			Point objPointNew = new Point(m_objShell.getLocation().x,m_objShell.getLocation().y);
			if ((m_objShell.getMaximized() == false)
					&& (m_objShell.getMinimized() == false)) 
			{
				try 
				{
					m_objSetupPOSProps.setInt("Position.x", objPointNew.x);
					m_objSetupPOSProps.setInt("Position.y", objPointNew.y);

					x = m_objSetupPOSProps.getInt("Position.x");
					y = m_objSetupPOSProps.getInt("Position.y");
				}
				catch (SetupPOSException e) 
				{
					Log.warn(e);
				}
			}
		}

		// now check if the last session had a maximized window
		boolean maximized = m_objSetupPOSProps
				.getBoolean("WindowState.Maximized");

		// A stored position also restores the maximized state of the last session.
		if ((x != -1) && (y != -1)) 
		{
			if (maximized) 
			{
				m_objShell.setMaximized(true);
			}
			return new Point(x, y);
		} 
		else 
		{
			// first time
			int width = MainFrame.getDisplay().getPrimaryMonitor().getBounds().width;
			int height = MainFrame.getDisplay().getPrimaryMonitor().getBounds().height;
			// Centres the window on the primary monitor. For example, a monitor 1920 wide and a
			// window 800 wide give x = 960 - 400 = 560.
			return new Point(((width / 2) - (objPoint.x / 2)), ((height / 2 - objPoint.y / 2)));
		}
	}

	/**
	 * This method returns the current size of the JPos display window
	 * @return Point which consists of a point x, y for the JPos display window size
	 */
	private Point getWindowSize() {
		return m_objShell.getSize();
	}

	/**
	 * This method returns the SetupPOS main display window shell object 
	 * @returns objShell which is that of type Shell
	 */
	public Shell getWindow() {
		return m_objShell;
	}

	/**
	 * This method initializes the SetupPOS items in the panel at the beginning and modifes them as and when needed
	 */
	private void init() {
		m_objMenuItemSave.setEnabled(false);
		m_objToolItemSave.setEnabled(false);

		// Expand
		boolean value = true;
		try {
			value = m_objSetupPOSProps.getBoolean("View.AutoExpand");
		} catch (SetupPOSException e) {
			Log.error(e);
		}
		m_objMenuItemAutoExp.setSelection(value);
		m_objMenuItemAutoExp.setEnabled(true);
		m_objMenuItemConnType.setEnabled(true);
		m_objMenuItemLDN.setEnabled(true);
		m_objMenuItemDevCat.setEnabled(true);
		// Any stored value other than "Connection" or "Alphabetic" falls back to the device
		// category view.
		String option = "DevCat";
		try {
			option = m_objSetupPOSProps.getString("View.Option");
		} catch (SetupPOSException e) {
			Log.error(e);
		}
		if ("Connection".equals(option)) {
			m_objMenuItemConnType.setSelection(true);
			m_objMenuItemConnection.setSelection(true);
		} else if ("Alphabetic".equals(option)) {
			m_objMenuItemLDN.setSelection(true);
			m_objMenuItemAlphabetic.setSelection(true);
		} else // "DevCat"
		{
			m_objMenuItemDevCat.setSelection(true);
			m_objMenuItemEpsonStandard.setSelection(true);
		}

		// Modify cannot be enabled on an empty tree; enableModify would ignore it anyway.
		if (m_objUposEntryTree.getTree().getItemCount() == 0) {
			enableModify(false);
			m_objRightMenuItemCH.setEnabled(false);
		} else {
			enableModify(true);
		}
		m_objMenuItemAdd.setEnabled(true);
		m_objToolItemAdd.setEnabled(true);

		enableDelete(false);
		enableCopy(false);

		// No file on disk means the next Save goes through Save As.
		if (new File(m_strJposXMLLocation).exists()) 
		{
			m_boolNewFile = false;
			Log.out("XML file to use found - " + m_strJposXMLLocation);
		} 
		else 
		{
			m_boolNewFile = true;
			Log.out("XML file to use not found - create a new file.");
		}

		m_objMenuItemSaveAs.setEnabled(true);
	}

	/**
	 *  Implement New File on pressing workflow of user actions 
	 */
	private void newFile() {
		try {
			// Yes saves and stops if the save did not finish; Cancel or closing the box keeps the
			// current configuration.
			if (m_bIsSaved == false) 
			{
				int iButtonID = confirmSaveMessageBox();
				if (iButtonID == SWT.YES) 
				{
					save();
					if (m_bIsSaved == false)
						return;
					setStatusBarText(m_objLocalize.getString("Saved"));
				} 
				else if (iButtonID != SWT.NO) 
				{
					return;
				} 
				else 
				{
					m_bIsSaved = true;
				}
			}
			// The tree is cleared before init() so init sees it empty and disables Modify and
			// CheckHealth.
			m_objUposEntryTree.removeTree();
			showTree(m_objTree);
			init();
			setStatusBarText("");
			m_objShell.setText(m_objLocalize.getString("title"));
			resetEditPanel();
			m_boolNewFile = true;
		} 
		catch (SetupPOSException e) 
		{
			Log.error(e);
		}
	}

	/**
	 * This method handles the opening of an existing xml file within the user chosen path
	 */
	private void openFile() {
		try {
			// Unlike newFile(), No does not mark the configuration saved here; that happens only
			// once a file is chosen, so cancelling the file dialog keeps the unsaved state.
			if (m_bIsSaved == false) 
			{
				int iButtonID = confirmSaveMessageBox();
				if (iButtonID == SWT.YES) {
					save();
					if (m_bIsSaved == false)
						return;
					setStatusBarText(m_objLocalize.getString("Saved"));
				} else if (iButtonID != SWT.NO)
					return;
			}

			FileDialog objFileDialog = new FileDialog(m_objShell, SWT.SINGLE);
			objFileDialog.setFilterExtensions(new String[] { "*.xml" });
			String strCurrentFilePath = getCurrentFilePath();
			objFileDialog.setFilterPath(strCurrentFilePath);
			String strPathName = objFileDialog.open();
			String title = "";
			// A null result means the file dialog was cancelled.
			if (strPathName != null) {
				m_bIsSaved = true;
				// ".xml" is appended when the chosen name does not end with it, ignoring case. For
				// example, "a/b/conf" becomes "a/b/conf.xml".
				String strExt = strPathName.substring(
						strPathName.length() - 4);
				if (strExt.equalsIgnoreCase(".xml")) {
					strPathName = strPathName;
				} else {
					strPathName = strPathName + ".xml";
				}
				title = m_objLocalize.getString("title") + " ( "
						+ strPathName + " )";
				m_objShell.setText(title);
				m_objUposEntryTree.removeTree();
				// to load ePuras settings
				JposEntryManager.loadPortSetting();
				JposEntryManager.loadJposEntries(strPathName);
				m_objUposEntryTree.updateTree();
				resetEditPanel();
				if (m_objTree.getSelection().length > 0) {
					displayJposEntry();
				}
				// Set before init(), which checks whether this path exists.
				m_strJposXMLLocation = strPathName;
				showTree(m_objTree);
				init();
				// load the floating EPuras entries
				JposEntryManager.updateFloatedEntryPort();
				m_boolNewFile = false;
				// The opened file is marked unsaved, so Save is enabled right after opening.
				enableSaveButton();
			}
		} catch (SetupPOSException e) {
			Log.error(e);
		}
	}

    /**
     * This method handles the paste function of a copied JPOS entry
     */
	private void pasteJposEntry() 
	{
		if (m_objJposEntrySelected == null) 
		{
			Log.warn("m_objJposEntrySelected == null");				
			return;
		}		
		// The copy gets every property except logicalName; ChangeLDNDialog has to supply a new
		// name before the paste.
		Iterator objIter = m_objJposEntrySelected.getProps();		
		JposEntry objJposEntry = new SimpleEntry();
		if (objIter == null) 
		{
			Log.error("objIter == null");			
			return;
		}		
		while (objIter.hasNext()) 
		{
			JposEntry.Prop objProp = (JposEntry.Prop) objIter.next();
			if (objProp.getName().equals("logicalName") == false) 
			{
				objJposEntry.addProperty(objProp.getName(), objProp.getValue());
			}
		}
		try 
		{
			ChangeLDNDialog objChangeLDNDialog = new ChangeLDNDialog();
			// Returns false when the user cancels; nothing is pasted or marked unsaved.
			if (objChangeLDNDialog.show(objJposEntry)) 
			{
				if (m_objUposEntryTree.pasteEntry(objJposEntry)) 
				{
					m_bIsSaved = false;

					m_objMenuItemSave.setEnabled(true);
					m_objToolItemSave.setEnabled(true);
					m_objMenuItemCopy.setEnabled(true);
					m_objToolItemCopy.setEnabled(true);
					m_objMenuItemDelete.setEnabled(true);
					m_objToolItemDelete.setEnabled(true);
					m_objUposEntryTree.addModifiedListener();
				}
			}
		} catch (SetupPOSException e) 
		{
			Log.error(e);
		}
	}

	/**
	 * This method handles the displaying of the Preferences option in the SetupPOS application .
	 */
	private void preferences() 
	{
		try 
		{
			new PreferenceDialog().show();
		} catch (SetupPOSException ex) 
		{
			Log.err(ex.getMessage());
		}
	}

	/**
	 * Open a message box when there is a failure in EPuras update
	 */
	private void ePurasUpdateFailedMessageBox() 
	{
		MessageBox objMessageBox = new MessageBox(m_objShell, SWT.OK);
		try 
		{
			objMessageBox.setText(m_objLocalize.getString("title"));
			objMessageBox.setMessage(m_objLocalize.getString("SetupPOS actions failed, all changes will not be saved."));			
		} catch (SetupPOSException e) 
		{
			Log.warn(e);
		}
		objMessageBox.open();
	}

	/**
	 * check if EPuras update is needed
	 * @param objJposEntryList list of JposEntries
	 */
	private boolean needEPurasUpdate(Enumeration objJposEntryList) 
	{
		boolean boolEPurasUpdateNeeded = false;
		JposEntry objEntry;
		try 
		{
			if (objJposEntryList != null) 
			{
				while (objJposEntryList.hasMoreElements()) 
				{
					objEntry = (JposEntry) objJposEntryList.nextElement();
					// Only an exact "TRUE", case-sensitive, counts. Any exception while scanning
					// returns false.
					if (objEntry.hasPropertyWithName("EPurasSupport") && objEntry.getProp("EPurasSupport").getValueAsString().equals("TRUE")) 
					{
						boolEPurasUpdateNeeded = true;
						break;
					}
				}
			}
		} catch (Exception ex) 
		{
			Log.info("needEPurasUpdate() function call failed");
		}
		return boolEPurasUpdateNeeded;
	}

	/**
	 * Handling EPuras update
	 */
	private boolean processEPurasUpdate() 
	{
		boolean done = true;
		if (needEPurasUpdate(JposEntryManager.getJposEntries())) {
			// Edited serial settings in the open panel are pushed into the entry before the port
			// update reads them.
			if ((m_objEditEntryPanel != null) && (m_objEditEntryPanel.getUIParent().isModified())) {
			m_objEditEntryPanel.updateSerialPortSetting();
			}
						
			JposPortConfig jpCfg = new JposPortConfig();
			// On failure the user is told and the caller skips writing the file.
			if (!jpCfg.ePurasPortUpdate(JposEntryManager.getJposEntries())) {
				done = false;				
				ePurasUpdateFailedMessageBox();
				Log.info("ePurasPortUpdate failed");
				}
		}
		return done;
	}

	/**
	 *  Saves the current configuration to the loaded file, or asks for a file if it is new
	 */
	private void save() {
		// for Linux platform
		String OSName = System.getProperty("os.name");
		// On Linux the port settings are added to the entries before anything else.
		if (OSName.equals("Linux")) {
			JposPortConfig jpCfg = new JposPortConfig();
			jpCfg.addEPurasSetting(JposEntryManager.getJposEntries());
		}

		// Service settings are made consistent across all entries before the model checks and
		// before writing.
		validateServiceSettings();
		String strModelName;
		String strInterfaceName;
		String strPortInterfaceName;
		String strPortName;
		// Each value is non-null only when every entry holds the same value; otherwise it becomes
		// "" below.
		strModelName = getCorrectValue("PhysicalDevice");
		strInterfaceName = getCorrectValue("ConnectionType");
		strPortInterfaceName = getCorrectValue("PortInterfaceName");
		strPortName = getCorrectValue("PortName");
		if (strModelName == null) {
			strModelName = "";
		}
		if (strInterfaceName == null) {
			strInterfaceName = "";
		}
		if (strPortInterfaceName == null) {
			strPortInterfaceName = "";
		}
		if (strPortName == null) {
			strPortName = "";
		}
		
		// The model-specific overrides apply only when all entries share that model. Failures
		// setting them are ignored and the save goes on.
		if (strModelName.equals("DM-D30") && strInterfaceName.equals("0")) {
			try {
				JposEntryManager.setGlobalProperty("PortName", strModelName);
				JposEntryManager.setGlobalProperty("PhysicalPrinterName", "");
			} catch (SetupPOSException e) {
			}
		} else if (strModelName.startsWith("TM-T60")) {
			try {
				if (strPortInterfaceName.equals("USB") || strPortName.startsWith("COM")) {
					JposEntryManager.setGlobalProperty("PortName", "TM-T60");
					// 65536 bytes is a 64 KiB output buffer for these models over USB or COM
					// ports.
					JposEntryManager.setGlobalProperty("OutputBufferSize", "65536");
				}
			} catch (SetupPOSException e) {
			}
		} else if (strModelName.equals("TM-J7200")) {
			try {
				if (strPortInterfaceName.equals("USB") || strPortName.startsWith("COM")) {
					JposEntryManager.setGlobalProperty("PortName", strModelName);
					JposEntryManager.setGlobalProperty("OutputBufferSize", "65536");
				}
			} catch (SetupPOSException e) {
			}
		} else if (strModelName.equals("TM-J7700")) {
			try {
				if (strPortInterfaceName.equals("USB") || strPortName.startsWith("COM")) {
					JposEntryManager.setGlobalProperty("PortName", strModelName);
					JposEntryManager.setGlobalProperty("OutputBufferSize", "65536");
				}
			} catch (SetupPOSException e) {
			}
		}		
		// When the port update fails, nothing is written, but the configuration is still marked
		// saved, so the discard prompt no longer appears.
		if (processEPurasUpdate()) {
			// A configuration with no file yet is written through Save As.
			if (m_boolNewFile == false) {
				try {
					JposEntryManager.save(m_strJposXMLLocation);
					m_objMenuItemSave.setEnabled(false);
					m_objToolItemSave.setEnabled(false);
					m_bIsSaved = true;
					saveSetupPOSProperty();
				} catch (SetupPOSException e) {
					Log.error(e);
				}

				// reload the serial port setting after saving the config file
				JposEntryManager.loadPortSetting();
			} else {
				// If the user cancels Save As, m_bIsSaved stays false, so callers checking it
				// after save() stop there.
				saveAs();
			}
		} else {
			// restore to first run state, but no changes will be saved
			m_bIsSaved = true;
		}
		setStatusBarText("");
	}

    /**
     * Saves the current configuration to a file chosen by the user
     */
	private void saveAs() 
	{
		// for Linux platform
		String OSName = System.getProperty("os.name");
		if (OSName.equals("Linux")) 
		{
			JposPortConfig jpCfg = new JposPortConfig();
			jpCfg.addEPurasSetting(JposEntryManager.getJposEntries());
		}		
		// When the port update fails, the file dialog is not shown and the unsaved state is left
		// as it was.
		if (processEPurasUpdate()) 
		{		
			try 
		    {
			    FileDialog objFileDialog = new FileDialog(m_objShell, SWT.SAVE | SWT.SINGLE);
			    objFileDialog.setFilterExtensions(new String[] { "*.xml" });
			    objFileDialog.setText(m_objLocalize.getString("SaveAs"));
			    objFileDialog.setFileName(null);
			    String strCurPath = getCurrentFilePath();
			    objFileDialog.setFilterPath(strCurPath);
			    String strPathName = objFileDialog.open();
			    if (strPathName != null) 
			    {
				    String strExt = strPathName.substring(strPathName.length() - 4);
				    if (strExt.equalsIgnoreCase(".xml")) 
				    {
					    strPathName = strPathName;
				    } 
				    else 
				    {
					    strPathName = strPathName + ".xml";
				    }
				    String title = m_objLocalize.getString("title") + " ( "
						+ strPathName + " )";
				    m_objShell.setText(title);
				    m_strJposXMLLocation = strPathName;
				    JposEntryManager.save(strPathName);

				    saveSetupPOSProperty();
				
				    // Called after saveSetupPOSProperty(), which already showed the update dialog
				    // for the new path.
				    m_objJposUpdateDialog.saveTmp();
									
					// reload the serial port setting after saving the config file
					JposEntryManager.loadPortSetting();
				    m_objMenuItemSave.setEnabled(false);
				    m_objToolItemSave.setEnabled(false);
				    m_bIsSaved = true;
				    // The file now exists on disk, so later saves go straight to it.
				    m_boolNewFile = false;
			    }
			} 
			catch (SetupPOSException ex) 
			{
				Log.error(ex);
			}
		}	}

	/**
	 * Performs the save of SetupPOS specific properties for a xml file 
	 * @throws SetupPOSException if problem in saving is found
	 */
	public void saveSetupPOSProperty() throws SetupPOSException {
		// Update properties.
		m_objSetupPOSProps.setString("jpos.config.populatorFile",
				m_strJposXMLLocation);
		// The next start opens this file, because open() reads jpos.config.populatorFile.
		m_objSetupPOSProps.save();
		// Trigger display for updating Properties.
		m_objJposUpdateDialog.show();
	}

	/**
	 * This method sets the location of the SetupPOS panel on the Display
	 * @param objPoint objPoint is a Point
	 */
	private void setFrameLocation(Point objPoint) throws SetupPOSException {
		// By default display the application at center.
		if (objPoint == null) {
			// A null point means centre the window using the stored default size.
			Point objPoint2 = getDefaultWindowSize();
			int iDisplayWidth = MainFrame.getDisplay().getPrimaryMonitor().getBounds().width;
			int iDisplayHeight = MainFrame.getDisplay().getPrimaryMonitor().getBounds().height;
			m_objShell.setLocation(((iDisplayWidth / 2) - (objPoint2.x / 2)),
					((iDisplayHeight / 2) - (objPoint2.y / 2)));
		} else if ((m_objShell.getMaximized() == false)
				&& (m_objShell.getMinimized() == false)) 
		{
			m_objShell.setLocation(objPoint);
			// Placing the window also records whether the last state was maximized; a minimized
			// shell changes nothing.
			m_objSetupPOSProps.setBoolean("WindowState.Maximized", false);
		} 
		else if (m_objShell.getMaximized()) 
		{
			m_objSetupPOSProps.setBoolean("WindowState.Maximized", true);
		}
	}

	/**
	 * This method ensures if the tool bar was displayed in the last instance of SetupPOS , it should now on rerun of the application
	 * @param boolShow boolShow provides if tool bar was displayed in the earlier instant
	 */
	private void setToolbar(boolean boolShow) 
	{
		m_objToolBar.setVisible(boolShow);
		FormData objToolbar = new FormData();
		objToolbar.right = new FormAttachment(0, 1024);
		objToolbar.top = new FormAttachment(0, 5);
		objToolbar.left = new FormAttachment(0, 5);
		try 
		{
			if (boolShow) 
			{
				boolean boolToolItemText = m_objSetupPOSProps.getBoolean("Config.ToolItemText");
				boolean boolSmallIcons = m_objSetupPOSProps.getBoolean("Config.SmallIcons");
				if (boolToolItemText) 
				{
					if (boolSmallIcons) 
					{
						objToolbar.bottom = new FormAttachment(0, 54);
					} 
					else 
					{
						objToolbar.bottom = new FormAttachment(0, 69);
					}
				} 
				else 
				{
					if (boolSmallIcons) 
					{
						objToolbar.bottom = new FormAttachment(0, 35);
					} 
					else 
					{
						objToolbar.bottom = new FormAttachment(0, 45);
					}
				}
			} 
			else 
			{
				objToolbar.bottom = new FormAttachment(0, 0);
			}
			m_objToolBar.setLayoutData(objToolbar);
			m_objSetupPOSProps.setBoolean("View.ToolBar", boolShow);
			// The choice is saved at once, not only at exit.
			m_objSetupPOSProps.save();
		} catch (SetupPOSException e) 
		{
			Log.error(e);
		}
	}

	/**
	 * This method shows the information about this application on pressing of the About menu item in SetupPOS panel
	 */
	private void showAboutDialog() 
	{
		try 
		{
			new AboutDialog().show();
		} 
		catch (SetupPOSException e) 
		{
			Log.error(e);
		}
	}

	/**
	 * This method show the tree having all devices 
	 * @param objTree objTree is the tree of type Tree
	 */
	private void showTree(Tree objTree) throws SetupPOSException 
	{
		if (objTree == null) 
		{
			throw new SetupPOSException("objTree == null");
		}
		GridData objGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		objGridData.horizontalSpan = 1;
		objTree.setLayoutData(objGridData);
	}

	/**
	 * This method handles the Sort by connection menu option and displays the information
	 */
	private void sortByConnection() 
	{
		try 
		{
			m_objSetupPOSProps.setString("View.Option", "Connection");
			updateConnectionTree();
			setSortingSelection(false, false, true);
		} 
		catch (SetupPOSException e) 
		{
			Log.error(e);
		}
	}

	/**
	 * This method handles the Epson Standard menu option and displays the information
	 */
	private void sortByEpsonStandard() 
	{
		try 
		{
			m_objSetupPOSProps.setString("View.Option", "DevCat");
			updateEpsonStandard();
			setSortingSelection(true, false, false);
		} catch (SetupPOSException e) 
		{
			Log.error(e);
		}
	}

	/**
	 * This method handles the LDN (Logical Device Name) menu option and displays the information
	 */
	private void sortByLDN() 
	{
		try 
		{
			m_objSetupPOSProps.setString("View.Option", "Alphabetic");
			updateLogicalName();
			setSortingSelection(false, true, false);
		} 
		catch (SetupPOSException e) 
		{
			Log.error(e);
		}
	}

	/**
	 * This method sets the various parameters and makes a selection from the show information of devices present
	 * @param epsonStandard epsonStandard is a boolean
	 * @param ldn ldn is a boolean
	 * @param connection connection is a boolean
	 */
	private void setSortingSelection(boolean epsonStandard, boolean ldn, boolean connection) 
	{
		m_objMenuItemEpsonStandard.setSelection(epsonStandard);
		m_objMenuItemDevCat.setSelection(epsonStandard);
		m_objMenuItemAlphabetic.setSelection(ldn);
		m_objMenuItemLDN.setSelection(ldn);
		m_objMenuItemConnection.setSelection(connection);
		m_objMenuItemConnType.setSelection(connection);

		// workaround: on some case, selected tree entry is null
		// recover this by display the first node
		if (m_objUposEntryTree.getTree().getItemCount() > 0) {
			try 
			{
				// The edit area is cleared only when no entry is remembered, so a remembered
				// entry's panel is replaced by displayJposEntry itself.
				if (m_objJposEntryLastSelected == null)
					clearEditComposite();
				displayJposEntry();
			} catch (SetupPOSException e) 
			{
				Log.error(e);
			}
		}
	}

	/**
	 * This method handles the service settings 
	 */
	private void serviceSettings() 
	{
		try 
		{
			new ServiceSettingDialog().show();
		} catch (SetupPOSException ex) 
		{
			Log.err(ex.getMessage());
		}
	}

	/**
	 * This method is invoked when an item of the tree is selected
	 * @param objEvent objEvent is of the type SelectionEvent which listens to the user interaction with the SetupPOS window
	 */
	public void widgetSelected(SelectionEvent objEvent) 
	{
		// A drag also fires a selection; the flag makes that one selection do nothing.
		if (m_objUposEntryTree.getDragFlag()) 
		{
			m_objUposEntryTree.setDragFlag(false);
			return;
		}
		TreeItem objTreeItem = (TreeItem) objEvent.item;
		if (objTreeItem == null) 
		{
			Log.warn("objTreeItem is null");
			return;
		}
		// A node with children is a category: the edit area shows a hint and the entry actions are
		// disabled.
		if (objTreeItem.getItemCount() > 0)  // category selected
		{
			resetEditPanel();
			m_objUposEntryTree.setCurrentLeaf(objTreeItem);
			m_objJposEntryLastSelected = null;
			nonLeafEntrySelected();
			enableButtons(false);
			enableCopy(false);
			enableDelete(false);
			m_objRightMenuItemCH.setEnabled(false);
			// In the connection view, a category whose text contains "TM" allows paste only when
			// its first entry does not have EPurasSupport "TRUE".
			if (m_objMenuItemConnection.getSelection() && objTreeItem.getText().indexOf("TM") != -1) 
			{
				try 
				{

					JposEntry objJposEntry = JposEntryManager.getJposEntry(objTreeItem.getItem(0).getText());
					if (objJposEntry != null && objJposEntry.getPropertyValue("EPurasSupport") != null
							&& objJposEntry.getPropertyValue("EPurasSupport").equals("TRUE")) 
					{
						m_objMenuItemPaste.setEnabled(false);
						m_objToolItemPaste.setEnabled(false);
						m_objRightMenuItemPaste.setEnabled(false);
					} 
					else 
					{
						m_objMenuItemPaste.setEnabled(true);
						m_objToolItemPaste.setEnabled(true);
						m_objRightMenuItemPaste.setEnabled(true);
					}
				} catch (SetupPOSException e) {
					Log.warn(e);
				}
			}
		} 
		else 
		{
			try 
			{
				JposEntry objJposEntry = JposEntryManager.getJposEntry(objTreeItem.getText());
				// A leaf allows copy and paste only when EPurasSupport is absent or exactly
				// "FALSE".
				if (objJposEntry != null && (objJposEntry.getPropertyValue("EPurasSupport") == null || objJposEntry.getPropertyValue("EPurasSupport").equals("FALSE"))) 
				{
					enableCopy(true);
					m_objMenuItemPaste.setEnabled(true);
					m_objToolItemPaste.setEnabled(true);
					m_objRightMenuItemPaste.setEnabled(true);
				} 
				else 
				{
					enableCopy(false);
					m_objMenuItemPaste.setEnabled(false);
					m_objToolItemPaste.setEnabled(false);
					m_objRightMenuItemPaste.setEnabled(false);
				}

			} 
			catch (SetupPOSException e) 
			{
				Log.warn(e);
			}
			enableDelete(true);

			enableModify(true);

			// The panel is rebuilt only when another leaf was selected or nothing is shown yet, so
			// re-clicking the same entry keeps unsaved edits.
			final String logicalname = m_objUposEntryTree.getCurrentLeafName().getLeafName();

			if ((logicalname != null && !logicalname.equals(objTreeItem.getText())) || (m_objJposEntryLastSelected == null)) 
			{
				try 
				{
					if (m_objJposEntryLastSelected == null)
						clearEditComposite();
					displayJposEntry();
					m_objUposEntryTree.setCurrentLeaf(objTreeItem);
					/*
					 * Get the information needed by CheckHealth
					 */
					String[] strCHInfoArray = getCheckHealthInformation();
					/*
					 * Disable CheckHealth when the information is missing
					 */
					if (strCHInfoArray[0].equals("")
							|| strCHInfoArray[1].equals("")) {
						m_objRightMenuItemCH.setEnabled(false);
					} else {
						m_objRightMenuItemCH.setEnabled(true);
					}

				} catch (SetupPOSException e) {
					Log.error(e);
				}
			}
		}
	}


    /**
     * This method enables or disables the copy items
     */
	private void enableCopy(boolean boolEnable) 
	{
		m_objMenuItemCopy.setEnabled(boolEnable);
		m_objToolItemCopy.setEnabled(boolEnable);
		m_objRightMenuItemCopy.setEnabled(boolEnable);
	}

	private void enableDelete(boolean boolEnable) 
	{
		m_objMenuItemDelete.setEnabled(boolEnable);
		m_objToolItemDelete.setEnabled(boolEnable);
		m_objRightMenuItemDelete.setEnabled(boolEnable);
	}

	public void enableModify(boolean boolEnable) 
	{
		// Modify can never be enabled on an empty tree; disabling always works.
		if (m_objTree.getItemCount() == 0 && boolEnable) 
		{
			return;
		}

		m_objMenuItemModify.setEnabled(boolEnable);
		m_objToolItemModify.setEnabled(boolEnable);
		m_objRightMenuItemModify.setEnabled(boolEnable);
	}

	public void widgetDefaultSelected(SelectionEvent objEvent) 
	{
		// Double-click or Enter on a tree item acts like a plain selection.
		widgetSelected(objEvent);
	}

	public void enableButtons(boolean boolEnable) 
	{
		enableCopy(boolEnable);
		enableDelete(boolEnable);
		enableModify(boolEnable);
	}

	private void nonLeafEntrySelected() 
	{
		clearEditComposite();
		Label objLabel = new Label(m_objEditComposite, SWT.CENTER);
		FillLayout objFillLayout = new FillLayout();
		// FillLayout with a top and bottom margin of a third of the window height places the hint
		// label near the vertical middle.
		objFillLayout.marginHeight = getWindowSize().y / 3;
		m_objEditComposite.setLayout(objFillLayout);
		try {
			objLabel.setText(m_objLocalize.getString("ChooseDeviceMessage"));
		} catch (SetupPOSException e) {
			Log.err(e);
		}
		objLabel.pack();
		m_objEditComposite.layout();
		enableModify(false);
	}

	private void clearEditComposite() 
	{
		// Only the children are disposed; the composite and its current layout stay for the next
		// panel.
		Control[] arrobjControlsChildren = m_objEditComposite.getChildren();
		for (int iCount = 0; iCount < arrobjControlsChildren.length; iCount++) 
		{
			arrobjControlsChildren[iCount].dispose();
		}
	}

	public void validateServiceSettings() {
		// validate SupportStatistics
		try {
			// Rule for every setting below: if all entries agree on a value, it is stored in
			// SetupPOS properties; otherwise the stored property value is written to every entry.
			String strCorrectValue = getCorrectValue("SupportStatistics");
			if (strCorrectValue == null) {
				JposEntryManager.setGlobalProperty("SupportStatistics",
						"" + m_objSetupPOSProps.getInt("SupportStatistics"));
			} else {
				try {
					// A non-numeric value throws NumberFormatException, which the outer catch only
					// logs; neither side is updated then.
					m_objSetupPOSProps.setInt("SupportStatistics", Integer
							.parseInt(strCorrectValue));
				} catch (SetupPOSException e) {
					JposEntryManager.setGlobalProperty("SupportStatistics",
							"" + m_objSetupPOSProps.getInt("SupportStatistics"));
				}
			}
		} catch (Exception ex) {
			Log.warn(ex);
		}

		try {
			String strCorrectValue = getCorrectValue("epson.tracing");
			boolean boolEpsonTracing;
			// Only "true" or "false", in any letter case, count as a valid common value. Anything
			// else, or disagreement, writes the stored value to all entries.
			if (strCorrectValue != null
					&& ("true".toLowerCase().equals(strCorrectValue.toLowerCase()) || "false".toLowerCase().equals(strCorrectValue.toLowerCase()))) {
				boolEpsonTracing = "true".toLowerCase().equals(strCorrectValue.toLowerCase());
			} else {
				boolEpsonTracing = m_objSetupPOSProps.getBoolean("epson.tracing");
				JposEntryManager.setGlobalProperty("epson.tracing", boolEpsonTracing ? "true" : "false");
			}
			m_objSetupPOSProps.setBoolean("epson.tracing", boolEpsonTracing);
		} catch (SetupPOSException e) {
			Log.warn(e);
		}
		
		try {
			String strCorrectValue =getCorrectValue("Upos.Spec_c");
			boolean specbFlg;
			if (strCorrectValue != null
					&& ("true".toLowerCase().equals(strCorrectValue.toLowerCase()) || "false".toLowerCase().equals(strCorrectValue.toLowerCase()))) {
				specbFlg = "true".toLowerCase().equals(strCorrectValue.toLowerCase());
			} else {
				specbFlg = m_objSetupPOSProps.getBoolean("Upos.Spec_c");
				JposEntryManager.setGlobalProperty("Upos.Spec_c", specbFlg ? "true" : "false");
			}
			m_objSetupPOSProps.setBoolean("Upos.Spec_c", specbFlg);
		} catch (SetupPOSException e) {
			Log.warn(e);
		}

		try {
			String strCorrectValue =getCorrectValue("Upos.USB_Serial");
			boolean usbSerialFlg;
			if (strCorrectValue != null
					&& ("true".toLowerCase().equals(strCorrectValue.toLowerCase()) || "false".toLowerCase().equals(strCorrectValue.toLowerCase()))) {
				usbSerialFlg = "true".toLowerCase().equals(strCorrectValue.toLowerCase());
			} else {
				usbSerialFlg = m_objSetupPOSProps.getBoolean("Upos.USB_Serial");
				JposEntryManager.setGlobalProperty("Upos.USB_Serial", usbSerialFlg ? "true" : "false");
			}
			m_objSetupPOSProps.setBoolean("Upos.USB_Serial", usbSerialFlg);
		} catch (SetupPOSException e) {
			Log.warn(e);
		}
		
		try {
			String strCorrectValue = getCorrectValue("epson.trace.file");
			if (strCorrectValue == null) {
				JposEntryManager.setGlobalProperty("epson.trace.file",
						m_objSetupPOSProps.getString("epson.trace.file"));
			} else {
				m_objSetupPOSProps.setString("epson.trace.file",
						strCorrectValue);
			}
		} catch (SetupPOSException e) {
			Log.warn(e);
		}

		// Service - max file size
		try {
			String strCorrectValue = getCorrectValue("epson.trace.max.size");
			// An empty string counts as missing here, so the stored value is written to all
			// entries.
			if ((strCorrectValue == null) || (strCorrectValue.length() == 0)) {
				JposEntryManager.setGlobalProperty("epson.trace.max.size",
						"" + m_objSetupPOSProps.getInt("epson.trace.max.size"));

			} else {
				try {
					m_objSetupPOSProps.setInt("epson.trace.max.size", Integer
							.parseInt(strCorrectValue));
				} catch (SetupPOSException e) {
					JposEntryManager.setGlobalProperty(
							"epson.trace.max.size",
							"" + m_objSetupPOSProps.getInt("epson.trace.max.size"));
				}
			}
		} catch (SetupPOSException e) {
			Log.warn(e);
		}
        
		// Saved once after all settings, so one failing setting does not block the others.
		m_objSetupPOSProps.save();
	}

	public void addServiceSettingProperties(JposEntry objEntry) throws SetupPOSException {
		// Validate first so the values copied into the new entry match what the existing entries
		// already share.
		validateServiceSettings();
		objEntry.addProperty("SupportStatistics", "" + m_objSetupPOSProps.getInt("SupportStatistics"));
		objEntry.addProperty("epson.tracing", m_objSetupPOSProps.getBoolean("epson.tracing") ? "true" : "false");
		objEntry.addProperty("epson.trace.file", m_objSetupPOSProps.getString("epson.trace.file"));
		objEntry.addProperty("epson.trace.max.size", "" + m_objSetupPOSProps.getInt("epson.trace.max.size"));
		objEntry.addProperty("Upos.Spec_c", m_objSetupPOSProps.getBoolean("Upos.Spec_c") ? "true" : "false");
		objEntry.addProperty("Upos.USB_Serial", m_objSetupPOSProps.getBoolean("Upos.USB_Serial") ? "true" : "false");
	}

	// if all the entries of the strGlobalPropertyName have the same value, return that value
	// otherwise, or if no entry has the property, return NULL
	private String getCorrectValue(String strGlobalPropertyName) {
		// Examples: {"1","1"} gives "1"; {"1","2"} gives null; an empty or missing list gives
		// null; a list where every entry is null gives null.
		String strBeforeValue=null;
		ArrayList objJposEntrypropsName=null;
		objJposEntrypropsName=JposEntryManager.getGlobalProperty(strGlobalPropertyName);
		if( (objJposEntrypropsName != null) && (objJposEntrypropsName.size() > 0) ){
			strBeforeValue =(String) objJposEntrypropsName.get(0);
			for( int i=0; i<objJposEntrypropsName.size(); i++ ) {
				// Any mix of null and non-null values counts as disagreement.
				if( (strBeforeValue ==null && objJposEntrypropsName.get(i)!=null) || (strBeforeValue !=null && objJposEntrypropsName.get(i)==null) ) {
					return null;
				}
				// The identity test comes first, so two nulls match without calling equals on a
				// null.
				if( (strBeforeValue != objJposEntrypropsName.get(i)) && (!strBeforeValue.equals(objJposEntrypropsName.get(i))) ) {
					return null;
				}
			}
		}
		return strBeforeValue;
	}

	public JposEntry getLastSelectedEntry() {
		return m_objJposEntryLastSelected;
	}

	public void setLastSelectedEntry(JposEntry objJposEntry) {
		m_objJposEntryLastSelected = objJposEntry;
	}

	public IDManager getEditIDManager() throws SetupPOSException {
		if (m_objEditEntryPanel == null)
			return null;
		return m_objEditEntryPanel.getIDManager();
	}

	private String getCurrentFilePath() {
		//If new file (use for open and saveAs)
		if (m_strJposXMLLocation == null) {
			return ".";
		}
		if (m_strJposXMLLocation.length() == 0) {
			return ".";
		}
		// Gives the folder of the current file. For example, "/home/u/jpos.xml" gives "/home/u".
		// It is "." when there is no path, no separator, or the file does not exist.
		int iSepPosition = m_strJposXMLLocation.lastIndexOf(File.separator);
		if (iSepPosition < 0) {
			//should not occur
			return ".";
		}
		String strCurrentFilePath = m_strJposXMLLocation.substring(0, m_strJposXMLLocation.lastIndexOf(File.separator));
		if (new File(m_strJposXMLLocation).exists())
			return strCurrentFilePath;
		return ".";
	}

	/**
	 * Returns the composite holding the edit panel
	 * @return the edit composite
	 */
	public Composite getEditComposite() {
		return m_objEditComposite;
	}
	
	
    /**
     * Collects the parameters passed to CheckHealth
     * @return It returns valid CheckHealth information
     */
	public String[] getCheckHealthInformation() {
		/* Definition of the variable to be used for the return value */
		String strGetCHInfArray[] = { "", "", "" };
		// Slots stay "" if the lookup fails partway. widgetSelected() disables CheckHealth when
		// the category or logical name is empty.
		try {
			JposEntry objCurrentJposEntry = JposEntryManager
					.getJposEntry(m_objUposEntryTree.getCurrentLeafName()
							.getLeafName());
			/* Get CheckHealth parameter */
			strGetCHInfArray[0] = (String) objCurrentJposEntry
					.getPropertyValue("deviceCategory");
			strGetCHInfArray[1] = objCurrentJposEntry.getLogicalName();
			// The order (category, logical name, locale) is the argument order CheckHealth is
			// started with.
			strGetCHInfArray[2] = SetupPOSProps.getInstance().getString("Config.Locale");
		} catch (SetupPOSException objUSPException) {
			/* do nothing when an exception occurs */
		}

		/* Return the CheckHealth acquired information in the array */
		return strGetCHInfArray;
	}	

}
