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
 * Main Window
 */
public class MainFrame implements SelectionListener {
	public static final String SUPPORT_VENDOR = "SEIKO EPSON";
	/**
	 * Currently selected JposEntry
	 */
	private JposEntry m_objJposEntrySelected = null;
	/**
	 * Stores information on whether the file to be edited is saved or not
	 */
	private boolean m_bIsSaved = true;
	/**
	 * Stores whether it is a new file or not
	 */
	private boolean m_boolNewFile = false;
	/**
	 * This ArrayList is used to keep track of the loaded images during runtime
	 * so that they can be released during cleanup
	 */
	private ArrayList m_objArrayListImages = new ArrayList();
	/**
	 * The color of the statusbar label 
	 */
	private Color m_objColor = null;
	/**
	 * The object that reference the display to make life a little easier
	 * since it will be used more frequently 
	 */
	private static Display m_objDisplay = null;

	/**
	 * This Composite is where the edit panel is created in
	 */
	private Composite m_objEditComposite = null;
	/**
	 * This is the current edit panel that is created and shown in the m_objEditComposite
	 */
	private EditEntryPanel m_objEditEntryPanel = null;
	/**
	 * Currently selected JposEntry
	 */
	private JposEntry m_objJposEntryLastSelected = null;
	private MenuItem m_objMenuItemAbout = null;
	private MenuItem m_objMenuItemAlphabetic = null;
	private MenuItem m_objMenuItemConnection = null;
	private MenuItem m_objMenuItemCopy = null;

	private MenuItem m_objMenuItemEdit = null;
	private MenuItem m_objMenuItemEpsonStandard = null;
	private MenuItem m_objMenuItemExit = null;

	private MenuItem m_objMenuItemFile = null;
	private MenuItem m_objMenuItemHelp = null;
	private MenuItem m_objMenuItemNew = null;
	private MenuItem m_objMenuItemOpen = null;
	private MenuItem m_objMenuItemPreferences = null;
	private MenuItem m_objMenuItemSave = null;
	private MenuItem m_objMenuItemSaveAs = null;
	private MenuItem m_objMenuItemTracing = null;
	private MenuItem m_objMenuItemView = null;
	private MenuItem m_objRightMenuItemAdd = null;
	private MenuItem m_objRightMenuItemCopy = null;

	private MenuItem m_objRightMenuItemDelete = null;
	private MenuItem m_objRightMenuItemModify = null;
	private MenuItem m_objRightMenuItemCH = null;
	private MenuItem m_objRightMenuItemPaste = null;
	// SashForm that holds the tree and the edit panel
	private SashForm m_objSashForm = null;
	// main shell window
	private Shell m_objShell = null;
	// the statusbar
	private Label m_objStatusBarLabel = null;
	// the toolbar, on the top of the screen
	private ToolBar m_objToolBar = null;
	private ToolItem m_objToolItemAdd = null;
	private ToolItem m_objToolItemCopy = null;
	private ToolItem m_objToolItemDelete = null;
	private ToolItem m_objToolItemModify = null;
	private ToolItem m_objToolItemNew = null;
	private ToolItem m_objToolItemOpen = null;
	private ToolItem m_objToolItemPaste = null;
	private ToolItem m_objToolItemPreferences = null;
	private ToolItem m_objToolItemSave = null;
	private ToolItem m_objToolItemSort = null;
	private ToolItem m_objToolItemTracing = null;
	// the tree that sits on the left panel of the window
	private Tree m_objTree = null;
	// main logic of the Setup POS tree
	private UposEntryTree m_objUposEntryTree = null;
	private MenuItem m_objMenuItemAdd = null;
	private MenuItem m_objMenuItemAutoExp = null;
	private MenuItem m_objMenuItemConnType = null;
	private MenuItem m_objMenuItemDelete = null;
	private MenuItem m_objMenuItemDevCat = null;
	private MenuItem m_objMenuItemLDN = null;
	private MenuItem m_objMenuItemModify = null;
	private MenuItem m_objMenuItemPaste = null;
	private MenuItem m_objMenuItemStatusbar = null;
	private MenuItem m_objMenuItemToolbar = null;

	private MenuItem m_objMenuItemTools = null;

	private static MainFrame m_objMainFrameSingelton = null;
	// setup POS properties
	private SetupPOSProps m_objSetupPOSProps = SetupPOSProps.getInstance();
	// localization data
	private Localize m_objLocalize = Localize.getInstance();
	private SetupXMLProps m_objSetupProps = SetupXMLProps.getInstance();
	private ImageHelper m_objImageHelper = ImageHelper.getInstance();

	// the most recently opened XML file(s) location
	private String m_strJposXMLLocation = null;
	// state variable whether the tree can be saved
	private boolean m_bSaveToolItem_Enabled = false;
	private boolean m_bCopyToolItem_Enabled = false;
	private boolean m_bPasteToolItem_Enabled = false;
	private boolean m_bDeleteToolItem_Enabled = false;

	private JposUpdateDialog m_objJposUpdateDialog = null;

	/**
	 * Constructor for the singleton pattern
	 */
	private MainFrame() {
	}

	/**
	 * Create Main frame components
	 */
	public void createComponents() {
		// open() reads the tree through this object, so this must run before open().
		m_objUposEntryTree = new UposEntryTree();
	}

	/**
	 * Used in the singleton pattern
	 * @return the MainFrame object instance
	 */
	public static MainFrame getInstance() {
		// Created on the first call; every later call returns the same instance.
		if (m_objMainFrameSingelton == null) {
			m_objMainFrameSingelton = new MainFrame();
		}
		return m_objMainFrameSingelton;
	}

	/**
	 * Access permission confirmation function using the working directory
	 * in the Windows OS
	 * Confirms that a file can be created directly under the current directory
	 * @return true : File creation error does not occur 
	 * false: File createion error  occurres
	 */
	public boolean getAcesspermission() {
		boolean success = true;
		File objInfo = new File("check");
		try {
			// The names tried are "check", then "check0" through "check9". The first name that
			// does not exist is created.
			for (int i = 0; i < 10; i++) {
				if (!objInfo.exists()) {
					objInfo.createNewFile();
					break;
				} else {
					objInfo = new File("check"+ i);
					if (!objInfo.exists()) {
						objInfo.createNewFile();
						break;
					}
				}
			}
			// Only an exception counts as failure. createNewFile returning false still yields
			// true.
			objInfo.delete();
			return success;
		} catch (IOException e) {
			success = false;
		} catch (SecurityException e) {
			success = false;
		} catch (Exception e) {
			success = false;
		}
		return success;
	}

	/**
	 * Change the window to the language of the current locale
	 */
	public void changeLocale() {
		m_objLocalize.refresh();

		// refresh shell and components
		setText();
	}

	/* =============================================================================================================================================================================================================================================================================
	 * HELPER FUNCTIONS
	 * =============================================================================================================================================================================================================================================================================
	 */
	/**
	 * Simple function to set the text information to the corresponding component.
	 * This function is called for initialization and localization purposes
	 */
	private void setText() {
		try {
			// The path appears in the title only when the file exists, so a new document shows the
			// bare title.
			if (new File(m_strJposXMLLocation).exists()) {
				m_objShell.setText(m_objLocalize.getString("title") + " ( "	+ m_strJposXMLLocation + " )");
			} else {
				m_objShell.setText(m_objLocalize.getString("title"));
			}
			// FILE MENU
			m_objMenuItemFile.setText(m_objLocalize.getString("FileMenu"));
			m_objMenuItemNew.setText(m_objLocalize.getString("NewMenuItem")	+ "\tCtrl-N");
			m_objMenuItemOpen.setText(m_objLocalize.getString("OpenMenuItem")	+ "\tCtrl-O");
			m_objMenuItemSave.setText(m_objLocalize.getString("SaveMenuItem")	+ "\tCtrl-S");
			m_objMenuItemSaveAs.setText(m_objLocalize.getString("SaveAsMenuItem"));
			m_objMenuItemExit.setText(m_objLocalize.getString("ExitMenuItem"));
			// EDIT MENU
			m_objMenuItemEdit.setText(m_objLocalize.getString("EditMenu"));
			m_objMenuItemCopy.setText(m_objLocalize.getString("CopyMenuItem")	+ "\tCtrl-C");
			m_objMenuItemPaste.setText(m_objLocalize.getString("PasteMenuItem")	+ "\tCtrl-V");
			m_objMenuItemDelete.setText(m_objLocalize.getString("DeleteMenuItem")	+ "\tDel");
			m_objMenuItemAdd.setText(m_objLocalize.getString("AddMenuItem")	+ "\tCtrl-I");
			m_objMenuItemModify.setText(m_objLocalize.getString("ModifyMenuItem")	+ "\tCtrl-M");
			// VIEW MENU
			m_objMenuItemView.setText(m_objLocalize.getString("ViewMenu"));
			m_objMenuItemToolbar.setText(m_objLocalize.getString("ToolbarMenuItem"));
			m_objMenuItemStatusbar.setText(m_objLocalize.getString("StatusBarMenuItem"));
			m_objMenuItemDevCat.setText(m_objLocalize.getString("SortByEPSON"));
			m_objMenuItemLDN.setText(m_objLocalize.getString("SortByLDN"));
			m_objMenuItemConnType.setText(m_objLocalize.getString("SortByConnection"));
			m_objMenuItemAutoExp.setText(m_objLocalize.getString("ExpandTreeMenuItem") + "\tCtrl-A");
			// TOOLS MENU
			m_objMenuItemTools.setText(m_objLocalize.getString("ToolsMenu"));
			m_objMenuItemTracing.setText(m_objLocalize.getString("TracingMenuItem"));
			m_objMenuItemPreferences.setText(m_objLocalize.getString("PreferencesMenuItem"));
			// HELP MENU
			m_objMenuItemHelp.setText(m_objLocalize.getString("HelpMenu"));
			m_objMenuItemAbout.setText(m_objLocalize.getString("AboutMenuItem"));
			// RIGHT CLICK MENU
			m_objMenuItemAlphabetic.setText(m_objLocalize.getString("SortByLDN"));
			m_objMenuItemEpsonStandard.setText(m_objLocalize.getString("SortByEPSON"));
			m_objMenuItemConnection.setText(m_objLocalize.getString("SortByConnection"));
			m_objRightMenuItemCopy.setText(m_objLocalize.getString("CopyRightMenuItem"));
			m_objRightMenuItemPaste.setText(m_objLocalize.getString("PasteRightMenuItem"));
			m_objRightMenuItemDelete.setText(m_objLocalize.getString("DeleteRightMenuItem"));
			m_objRightMenuItemAdd.setText(m_objLocalize.getString("AddRightMenuItem"));
			m_objRightMenuItemModify.setText(m_objLocalize.getString("ModifyRightMenuItem"));
			m_objRightMenuItemCH.setText(m_objLocalize.getString("CheckHealthRightMenuItem"));
			// Toolitems
			showToolItemText(m_objSetupPOSProps.getBoolean("Config.ToolItemText"));
			setToolTips();
			m_objUposEntryTree.updateTree();
			enableCopy(false);
		} catch (SetupPOSException spe) {
			Log.warn(spe);
		}
		// This runs outside the try, so the selected entry is redisplayed with relocalized labels
		// even if a string lookup above failed.
		if (m_objTree.getSelection().length > 0) {
			try{
				displayJposEntry();
			}catch(SetupPOSException spe){
				Log.error(spe);
			}
		}
	}

	/**
	 * Add the tool-tips to the corresponding toolbar icons.
	 * Used for localization purposes
	 */
	private void setToolTips() {
		try{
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
		}catch(SetupPOSException spe){
			Log.warn(spe);
		}
	}

	/**
	 * Triggered by the TreeSelection Listener.
	 * This method displays the information of selected Node in main frame
	 *  
	 * @throws SetupPOSException
	 */
	public void displayJposEntry() throws SetupPOSException {
		// The selection is forced onto the nearest leaf, so a branch item is never left selected
		// here.
		TreeItem objSelectedItem = m_objUposEntryTree.getClosestLeaf();
		m_objTree.setSelection(new TreeItem[] { objSelectedItem });

		/*
		 * Request for update : -------------------------- The user would still
		 * like the area still editable even after editing an entry and then
		 * selecting another entry. Also the Modify button should be enabled
		 * after editing an entry, saving it, and then selecting another
		 * different entry.
		 */
		boolean bNeedEnableModify = false;
		// This state must be read before resetEditPanel below, which clears the Modify toggles.
		// Modify stays pressed only when the panel being replaced shows the same logical name as
		// the item now selected. Any other selection starts read-only.
		try {
			if (m_objEditEntryPanel != null
					&& m_objEditEntryPanel.getUIParent() != null
					&& m_objEditEntryPanel.getUIParent().getJposEntry() != null) {
				if (m_objEditEntryPanel.getUIParent().getJposEntry()
						.getLogicalName().equals(objSelectedItem.getText())) {
					bNeedEnableModify = m_objToolItemModify.getSelection();
				}
			}
		} catch (SetupPOSException e) {
			Log.error(e);
		}

		/*
		 * Clear the current edit composite area of its previous displayed info
		 */
		resetEditPanel();
		clearEditComposite();

		String strNodeName = objSelectedItem.getText();
		// The lookup runs even for branch items and empty names, so the last-selected entry can
		// become null here.
		m_objJposEntryLastSelected = JposEntryManager.getJposEntry(strNodeName);

		// Branch items, meaning those with children, and items without text get no edit panel.
		if (strNodeName == null || strNodeName.equals("")
				|| objSelectedItem.getItemCount() > 0) {
			Log.out("Entry can not be displayed");
		} else {
			m_objEditEntryPanel = new EditEntryPanel();
			m_objEditEntryPanel.showEditPanel(m_objEditComposite, m_objJposEntryLastSelected);
			// The modified listener is attached only after the new panel exists.
			m_objUposEntryTree.addModifiedListener();

			// Enable the Modify button only if needed and enable the text areas
			if (bNeedEnableModify) {
				modifyJposEntry(true);
				m_objToolItemModify.setSelection(true);
				m_objMenuItemModify.setSelection(true);
			}
		}
	}

	/**
	 * This function is used instead of displayJposEntry, 
	 * when you need a more generic way to show a device on the Tree.
	 * This code generalizes the code and enables us to use the 
	 * Edit panel in other dialogs.
	 * 
	 * @param objDevice the device to be displayed in the composite
	 * @param bReload true when we want to perform a "refresh" -- remap 
	 * the selected the device. false otherwise
	 * @throws SetupPOSException 
	 */
	public void display(JposEntry objDevice, boolean bReload) throws SetupPOSException {
		if (objDevice != null) {
			// we have a device to be displayed
			if ((objDevice == m_objJposEntryLastSelected) && (bReload == false)) {
				// the current entry is being displayed, return immediately
				return;
			}
			m_objJposEntryLastSelected = objDevice;
		} else {
			JposEntry objTemp = null;
			TreeItem objSelectedItem = m_objTree.getSelection()[0];
			// Branch items are never displayed. On reload the tree is moved to its first item
			// instead.
			if (objSelectedItem == null || objSelectedItem.getItemCount() > 0) {
				// don't display a non-leaf item
				if (bReload) {
					// refresh, so select the first item
					m_objUposEntryTree.selectFirstItem();
				}
				return;
			}
			String strNodeName = objSelectedItem.getText();
			objTemp = JposEntryManager.getJposEntry(strNodeName);
			// Identity comparison: selecting the same entry object again does nothing unless a
			// reload is asked for.
			if ((bReload == false) && (m_objJposEntryLastSelected != null) && (m_objJposEntryLastSelected == objTemp)) {
				// the current entry is being displayed, return immediately
				return;
			}
			m_objJposEntryLastSelected = objTemp;
		}
		/*
		 * Clear the current edit composite area of its previous displayed info 
		 */
		resetEditPanel();
		clearEditComposite();

		m_objEditEntryPanel = new EditEntryPanel();
		m_objEditEntryPanel.showEditPanel(m_objEditComposite, m_objJposEntryLastSelected);
		// A reload keeps the current Modify state; a first display of an entry turns Modify off.
		if (bReload == false) {
			// this is the first time we select this entry
			enableModify(false);
		}
	}

	/**
	 * Method that resets the edit panel by setting its value to null
	 * after disposing it and clearing the modify selection
	 */
	private void resetEditPanel() {
		// if the old edit panel is not null, dispose it flawlessly
		if (m_objEditEntryPanel != null) {
			// Both Modify toggles are cleared together with the panel, so they never show editing
			// for a disposed panel.
			try {
				m_objEditEntryPanel.dispose();
				m_objToolItemModify.setSelection(false);
				m_objMenuItemModify.setSelection(false);
			} catch (SetupPOSException e) {
				Log.error(e);
			}
		}
		// clean the old edit panel object reference so that the GC can collect
		// it
		m_objEditEntryPanel = null;
	}

	/**
	 * Indicate that an entry was modified
	 */
	public void entryModified() {
		// An entry has been modified, the user can now save it
		if (m_bIsSaved) {
			enableSaveButton();
		}

		// can always delete/copy after modify
		m_objMenuItemDelete.setEnabled(true);
		m_objToolItemDelete.setEnabled(true);

		m_objMenuItemCopy.setEnabled(true);
		m_objToolItemCopy.setEnabled(true);

		// With an empty tree this undoes the enabling above.
		if (m_objUposEntryTree.getTree().getItemCount() == 0) {
			enableCopy(false);
			enableDelete(false);
			enableModify(false);
		} else {
			enableCopy(true);
			enableDelete(true);
			enableModify(true);
			m_objRightMenuItemCH.setEnabled(true);
		}
	}

	/**
	 * Method that retrieves the Display used throughout SetupPOS
	 * @return the instance of the display
	 */
	public static Display getDisplay() {
		return m_objDisplay;
	}

	/**
	 * Method that retrieves the EditEntryPanel currently used
	 * @return the current EditEntryPanel reference
	 */
	public EditEntryPanel getEditPanel() {
		return m_objEditEntryPanel;
	}

	/**
	 * Method that retrieves the sash form used throughout SetupPOS
	 * @return the instance of the SashForm
	 */
	public SashForm getSashForm() {
		return m_objSashForm;
	}

	/**
	 * Method that retrieves the UposEntryTree of the MainFrame
	 * @return the instance of the UposEntryTree
	 */
	public UposEntryTree getUposEntryTree() {
		return m_objUposEntryTree;
	}

	/**
	 * Method that implements the action of the modify button. This involves
	 * setting the texts and buttons of the EditEntryPanel to be either editable
	 * or not editable, depending on the parameter "bEnable"
	 * @param bEnable -
	 *            true to enable the text areas and buttons for editing, else
	 *            otherwise
	 */
	public void modifyJposEntry(boolean bEnable) {
		if (m_objEditEntryPanel != null) {
			try {
				// Editability is applied before the journal check, so a failure in the check below
				// leaves the panel editable and is only logged.
				m_objEditEntryPanel.setEditable(bEnable);
				try {
					JposEntry objJposEntry = JposEntryManager.getJposEntry(m_objUposEntryTree.getCurrentLeafName().getLeafName());
					String strDevType = (String) objJposEntry.getPropertyValue("deviceCategory");
					int choice = 0;

					// The journal-file prompt runs only when editing is being switched on for an
					// electronic journal entry. Switching it off never touches the disk.
					if (bEnable && strDevType.equals("ElectronicJournal")){
						String strSeparator = System.getProperty("file.separator");
						String strTargetProperty = (String) objJposEntry.getPropertyValue("EJDirectory");
						// File existence check
						File DI = new File(strTargetProperty);
						if (DI.exists() && DI.isDirectory()) {
							String prefix = (String) objJposEntry.getPropertyValue("PhysicalDevice")
								+"_"+objJposEntry.getLogicalName();
							boolean bFileExist = false;
							String[] EJFiles = DI.list();
							for (int i = 0; i < EJFiles.length; i++){
								// Journal files for this entry start with PhysicalDevice + "_" +
								// logical name. Example: device "X" and name "EJ1" match
								// "X_EJ1.0001.ejm" through the dot rule and "X_EJ1_a.ejl" through
								// the underscore rule. The extension test only checks that ".ejm"
								// or ".ejl" appears somewhere in the name, not that it ends the
								// name.
								String dotPrefix = prefix+".";
								if (EJFiles[i].indexOf(dotPrefix) == 0){
									if(EJFiles[i].indexOf(".ejm") >= 0){
										bFileExist = true;
										break;
									}
								}
								String underscorePrefix = prefix+"_";
								if (EJFiles[i].indexOf(underscorePrefix) == 0){
									if(EJFiles[i].indexOf(".ejl") >= 0){
										bFileExist = true;
										break;
									}
								}
							}
							if (bFileExist) {
								String strMessageData = m_objLocalize.getString("DoYouWantToDeleteEJFiles");
								String strTitle = m_objLocalize.getString("title");
								Object[] options = {"OK",
										"CANCEL"
								};
								choice = JOptionPane.showOptionDialog(null,
								     strMessageData,
								     strTitle,
								     JOptionPane.OK_CANCEL_OPTION,
								     JOptionPane.QUESTION_MESSAGE,
								     null,     //do not use a custom Icon
								     options,  //the titles of buttons
								     options[0]); //default button title
								// showOptionDialog returns the index of the chosen button, so
								// YES_OPTION (0) here means "OK" was pressed. CANCEL returns 1 and
								// closing the dialog returns CLOSED_OPTION, and both leave the
								// files in place.
								if(choice == JOptionPane.YES_OPTION){
									// Delete all EJ files of this entry
									String[] fileList = DI.list();
									for (int i = 0; i < fileList.length; i++){
										String dotPrefix = prefix+".";
										if (fileList[i].indexOf(dotPrefix) == 0){
											if(fileList[i].indexOf(".ejm") >= 0){
												File temp = new File(strTargetProperty + strSeparator + fileList[i]);
												temp.delete();
											}
										}
									}
									for (int i = 0; i < fileList.length; i++){
										String underscorePrefix = prefix+"_";
										if (fileList[i].indexOf(underscorePrefix) == 0){
											if(fileList[i].indexOf(".ejl") >= 0){
												File temp = new File(strTargetProperty + strSeparator + fileList[i]);
												temp.delete();
											}
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					Log.error(e);
				}
			} catch (SetupPOSException e) {
				Log.warn(e.getMessage());
			}
		}
	}

	/**
	 * The main method in which the initialization is done for SWT GUI
	 *  @see com.epson.pos.SetupPOS.util.SetupPOSException
	 */
	public void open() {
		// Create the display
		m_objDisplay = new Display();
		try {
			// create shell and set shell and tree image
			createShell();
			// Menus come first because createStatusBar and createToolBar set the check state of
			// View menu items.
			createMenus();
			createStatusBar();//ステータスバー作成
			createToolBar();//ツールバー作成
			createToolItems(); // create the buttons of the toolbar
			// The sash form attaches to the toolbar and the status bar, so it is created after
			// both.
			createSashForm(); //SashForm作成
			createTree();
			// The context menu is parented on the tree, so it follows createTree.
			createRightMenu();
			// tree selection listener
			m_objTree.addSelectionListener((SelectionListener) this);
			//jposEntry読込
			m_strJposXMLLocation = m_objSetupPOSProps.getString("jpos.config.populatorFile");
			JposEntryManager.loadPortSetting();
			// With no file on disk the tree stays empty, and init marks a new file, so the first
			// save goes through Save As.
			if (new File(m_strJposXMLLocation).exists()) {
				try {
					File duplicateFile = new File(m_strJposXMLLocation);
					// The path is made absolute for the title and for Save. On failure the stored
					// form is kept.
					m_strJposXMLLocation = duplicateFile.getAbsolutePath();
				} catch (Exception e) {
					// this was just an attempt, ignore exceptions
				}
				JposEntryManager.loadJposEntries(m_strJposXMLLocation);
				m_objUposEntryTree.updateTree();
				showTree(m_objTree);
			}
			// init enables Modify from the item count, so it runs after the tree is filled.
			init();
			JposEntryManager.updateFloatedEntryPort();
			// set default window size
			m_objShell.setSize(getDefaultWindowSize());
			int iMinHeight = m_objSetupPOSProps.getInt("Size.Height.Min");
			int iMinWidth = m_objSetupPOSProps.getInt("Size.Width.Min");
			m_objShell.setMinimumSize(iMinWidth, iMinHeight);
			createEditComposite();
			// listener for window events
			addShellControlListener();
			// setWeights needs one weight per sash child, so it runs after createEditComposite.
			m_objSashForm.setWeights(getDefaultSashFormLocation());
			// setText runs last because it touches every menu item and tool item and redisplays
			// the selection.
			setText();
			m_objShell.layout();
			// create the main eventloop
			m_objShell.open();
			while (!m_objShell.isDisposed()) {
				if (!m_objDisplay.readAndDispatch()) {
					// widgetSelected skips one selection while the drag flag is set. Clearing the
					// flag whenever the event queue runs dry stops a leftover flag from swallowing
					// the next real click.
					if (m_objUposEntryTree.getDragFlag())  {
						m_objUposEntryTree.setDragFlag(false);
					}
					m_objDisplay.sleep();
				}
			}
		} catch (SetupPOSException spe) {
			Log.fatal(spe);
			return;
		} finally {
			// ensure all resources are released
			if (m_objImageHelper != null) {
				m_objImageHelper.release();
			}
			if (m_objSetupPOSProps != null) {
				m_objSetupPOSProps.release();
			}
			if (m_objSetupProps != null) {
				m_objSetupProps.release();
			}
			if (m_objLocalize != null) {
				m_objLocalize.release();
			}
		}
		m_objDisplay.dispose();
	}

	/**
	 * This adds functionality to the shell in order for us to monitor
	 * the "resizing" or "moving" actions of the SetupPOS shell.
	 * Based on these events, we then perform some writing in the
	 * setup POS propeties to alluw us to save such configurations
	 */
	private void addShellControlListener() {
		m_objShell.addControlListener(new ControlAdapter() {
			public void controlMoved(ControlEvent e) {
				Point objPointLocation = new Point(m_objShell.getLocation().x, m_objShell.getLocation().y);
				// Positions reached while maximized or minimized are not stored, so the normal
				// position survives.
				if (m_objShell.getMaximized() || m_objShell.getMinimized()) {
					return;
				}
				try {
					m_objSetupPOSProps.setInt("Position.x", objPointLocation.x);
					m_objSetupPOSProps.setInt("Position.y", objPointLocation.y);
				} catch (SetupPOSException spe) {
					Log.warn(spe);
				}
			}

			public void controlResized(ControlEvent e) {
				try {
					// A minimized shell changes nothing; a maximized one sets only the flag and
					// keeps the last normal size.
					if (m_objShell.getMaximized() || m_objShell.getMinimized()) {
						if (m_objShell.getMaximized()) {
							m_objSetupPOSProps.setBoolean("WindowState.Maximized", true);
						}
					} else {
						m_objSetupPOSProps.setInt("Size.Width", getWindowSize().x);
						m_objSetupPOSProps.setInt("Size.Height", getWindowSize().y);
						m_objSetupPOSProps.setBoolean("WindowState.Maximized", false);
					}
				} catch (SetupPOSException spe) {
					Log.error(spe);
				}
			}
		});
	}

	/**
	 * This method contains and creates the composite which contains the
	 * presentable (read-only or editable) information of the selected JposEntry
	 * of the tree
	 * @throws SetupPOSException
	 *             thrown when either the Minimum Tree Width or the Edit Area
	 *             Minimum Width cannot be acquired by this method
	 */
	private void createEditComposite() throws SetupPOSException {
		// Obtain the Minimum Composite widths & sash-form weights from
		// properties
		final int iTreeMinWidth = m_objSetupProps.getInt("Tree.Min.Width");
		final int iEditMinWidth = m_objSetupProps.getInt("Edit.Min.Width");
		m_objEditComposite = new Composite(m_objSashForm, SWT.NONE);
		GridData gridData = new GridData(256);
		gridData.horizontalSpan = 2;
		m_objEditComposite.setLayoutData(gridData);
		GridLayout objGridLayoutTabFolder = new GridLayout();
		objGridLayoutTabFolder.numColumns = 2;
		m_objEditComposite.setLayout(objGridLayoutTabFolder);
		// This adds functionality to the composite in order for us to monitor
		// the "resizing" actions for the Composite. We have to provide
		// a minimum space for the composite to go without losing visibility
		m_objEditComposite.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				// only apply the logic when the tree is not empty
				if (m_objUposEntryTree.getTree().getItemCount() == 0) {
					return;
				}
				// below is how we handle the composite resizing
				int iCurrEditMinWidth = iEditMinWidth;
				int iWindowCurrentWidth = m_objShell.getSize().x;
				int[] aiWeights = m_objSashForm.getWeights();
				// getWeights reports the two shares scaled to sum to about 1000, so each pane
				// width is taken as thousandths of the shell width plus one. Example: width 800
				// with weights {300, 700} gives an edit width of 561 and a tree width of 241.
				int iEditCurrentWidth = (((iWindowCurrentWidth * aiWeights[1]) / 1000) + 1);
				int iTreeCurrentWidth = (((iWindowCurrentWidth * aiWeights[0]) / 1000) + 1);
				// The edit-area minimum wins when both panes are too narrow; the tree minimum is
				// checked only when the edit area is wide enough. Example: an edit minimum of 600
				// at width 800 gives weights {250, 750}.
				if (iEditCurrentWidth < iCurrEditMinWidth) {
					if (iWindowCurrentWidth >= 0) { // defensive programming ;-)
						aiWeights[1] = 1000 * iCurrEditMinWidth / iWindowCurrentWidth;
						aiWeights[0] = 1000 - aiWeights[1];
					}
					try {
						// A rejected weight array is only logged, and the previous split stays in
						// effect.
						m_objSashForm.setWeights(aiWeights);
					} catch (Throwable th) {
						Log.err(th.getMessage());
					}
				} else if (iTreeCurrentWidth < iTreeMinWidth) {
					if (iWindowCurrentWidth >= 0) { // defensive programming ;-)
						aiWeights[0] = 1000 * iTreeMinWidth / iWindowCurrentWidth;
						aiWeights[1] = 1000 - aiWeights[0];
					}
					try {
						m_objSashForm.setWeights(aiWeights);
					} catch (Throwable th) {
						Log.out(th.getMessage());
					}
				}
				m_objSashForm.layout();
			};
		});
	}

	/**
	 * Single point of creation of the tree
	 * @throws SetupPOSException
	 */
	private void createTree() throws SetupPOSException {
		m_objTree = m_objUposEntryTree.getTree();
		if (m_objTree == null) {
			throw new SetupPOSException("objTree == null");
		}
		m_objTree.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// The Ctrl cases match only when Ctrl is the sole modifier. SWT reports letters in
				// lower case, so 99 is c and 118 is v.
				switch (e.stateMask) {
				case SWT.CTRL:
					switch (e.keyCode) {
					case 99://copy entry
						copyJposEntry();
						break;
					case 118://paste entry
						pasteJposEntry();
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				// Delete is checked without looking at modifiers, so Ctrl+Delete also deletes.
				switch (e.keyCode) {
				case 127: //Delete entry
					deleteJposEntry();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Method that serves as the only source of creating the sash form used
	 * throughout SetupPOS.
	 */
	private void createSashForm() {
		// create and initialize the sashform
		m_objSashForm = new SashForm(m_objShell, SWT.HORIZONTAL);
		FormData objFormDataSashForm = new FormData();
		// The sash form fills the space between the toolbar and the status bar, so both must exist
		// before this runs.
		objFormDataSashForm.bottom = new FormAttachment(m_objStatusBarLabel,0, SWT.TOP);
		objFormDataSashForm.right = new FormAttachment(100, 0);
		objFormDataSashForm.top = new FormAttachment(m_objToolBar,0, SWT.BOTTOM);
		objFormDataSashForm.left = new FormAttachment(0, 0);
		m_objSashForm.setLayoutData(objFormDataSashForm);
		GridLayout gridLayoutSashForm = new GridLayout();
		gridLayoutSashForm.numColumns = 3;
		m_objSashForm.setLayout(gridLayoutSashForm);
	}

	private void createRightMenu() {
		final Menu[] rightMenu = new Menu[1];
		rightMenu[0] = new Menu(m_objTree);
		m_objRightMenuItemCopy = new MenuItem(rightMenu[0], SWT.NONE);
		m_objRightMenuItemCopy.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						copyJposEntry();
					}
				});
		m_objRightMenuItemPaste = new MenuItem(rightMenu[0], SWT.NONE);
		m_objRightMenuItemPaste.setEnabled(false);
		m_objRightMenuItemPaste.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						pasteJposEntry();
					}
				});
		m_objRightMenuItemDelete = new MenuItem(rightMenu[0], SWT.NONE);
		m_objRightMenuItemDelete.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						deleteJposEntry();
					}
				});
		//separator
		new MenuItem(rightMenu[0], SWT.SEPARATOR);
		m_objRightMenuItemAdd = new MenuItem(rightMenu[0], SWT.NONE);
		m_objRightMenuItemAdd.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						addJposEntry();
					}
				});
		m_objRightMenuItemModify = new MenuItem(rightMenu[0], SWT.NONE);
		m_objRightMenuItemModify.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The right-click Modify entry is a plain item, so the Edit menu check item is the
				// state that gets flipped. Both Modify toggles are kept in step with it.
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
			public void widgetSelected(SelectionEvent e) {
				try {
					Runtime rt = Runtime.getRuntime();
					Properties prop = new Properties();
					String[] strDevArray = getCheckHealthInformation();
					prop.load(new FileInputStream("SetupPOS.properties"));
					String strChangetxt = prop.getProperty("Location.Jpos");
					// Only the tail from the last "jpos" onward is kept and used to find the
					// matching classpath element. Example: "lib/jpos113.jar" gives "jpos113.jar".
					// A value without "jpos" makes substring throw, which the outer catch logs.
					strChangetxt = strChangetxt.substring(strChangetxt.lastIndexOf("jpos"));
					// If the user declines to save, m_bIsSaved stays false and the health check
					// below is skipped.
					if (!m_bIsSaved) {
						int rc = JOptionPane.showConfirmDialog(null,m_objLocalize.getString("CH_Save_Message"),
								"SetupPOS",JOptionPane.YES_NO_OPTION);
						switch (rc) {
						case JOptionPane.YES_OPTION:
							save();
							break;
						default:
							break;
						}
					}

					// モデルをJavaアプリケーションに送ってヘルスチェックを実行する
					if (m_bIsSaved) {
						StringBuffer strCommand = new StringBuffer();
						StringBuffer sb = new StringBuffer();
						if (System.getProperty("os.name").equals("Linux")) {
							// Ubuntuによる差分を吸収
							boolean bubuntu = false;
							String strcom = "";
							StringBuffer sbPass = new StringBuffer();
							try {
								// The launcher script is read from the working directory. Only the
								// last line mentioning LD_LIBRARY_PATH is kept, and any line
								// containing "ubuntu" switches on the extra leading quote.
								FileReader in = new FileReader("SetupPOS");
								BufferedReader br = new BufferedReader(in);
								String line;
								while ( (line = br.readLine() ) != null ) {
									if (line.indexOf("ubuntu") != -1) {	
										bubuntu = true;
									}
									if (line.indexOf("LD_LIBRARY_PATH") != -1 ){
										strcom = line;
									}
								}
								br.close();
								in.close();
							} catch (IOException e1) { }
							// The kept launcher line is split on ':'. Before the element naming
							// the configured jar, every other jar found in $EPSON_JPOS_INSTALL/lib
							// is inserted, each prefixed with ":".
							String[] strcomAry = strcom.split(":");
							for (int i = 0; i < strcomAry.length; i++) {
								if (strcomAry[i].indexOf(strChangetxt) != -1) {
									// 本当に変えるディレクトリを確認
									File parent = null;
									parent = new File(System.getenv("EPSON_JPOS_INSTALL") + "/lib/");
									File[] fileAry = parent.listFiles();
									for ( int k=0; k < fileAry.length ; k++ ) {
										if (fileAry[k].getAbsolutePath().indexOf(".jar") != -1) {
											if (fileAry[k].getAbsolutePath().indexOf(strChangetxt) == -1) {
												sbPass.append("\":\"");
												sbPass.append(fileAry[k].getAbsolutePath());
											}
										}
									}
									if (!JarHelper.getTmpFileName().equals("")) {
										strcomAry[i] = JarHelper.getTmpFileName();
									}
									if (bubuntu) {
										sb.append("\"");
									}
									sb.append(sbPass.toString());
								}
								if (i != 0) {
									sb.append(":");
								}
								sb.append(strcomAry[i]);
							}
								// The rebuilt launcher line becomes the command, with its main
								// class replaced by the health-check main class.
								strcom = sb.toString();
								strcom = strcom.replaceAll("com.epson.pos.SetupPOS.SetupPOS", "jp.co.calvanor.upos.CheckHealth");
								strCommand.append(strcom);
								strCommand.append(" ");
								// Each argument is quoted on its own because the whole command
								// line is parsed by /bin/sh -c.
								strCommand.append(quoteShellArgument(strDevArray[0]));
								strCommand.append(" ");
								strCommand.append(quoteShellArgument(strDevArray[1]));
								strCommand.append(" ");
								strCommand.append(quoteShellArgument(strDevArray[2]));
							try {
								String[] txt = new String[3];
								txt[0] = "/bin/sh";
								txt[1] = "-c";
								txt[2] = strCommand.toString();
								Process process = rt.exec(txt);
								// waitFor blocks the UI thread until the health-check process
								// exits, and the exit code is only logged.
								int res = process.waitFor();
								Log.trace("CheckHealth result "+String.valueOf(res));
								Log.trace("CheckHealth execute command = "+strCommand.toString());
							} catch (InterruptedException e1) {
								Log.warn(e1);
							}
						} else {
							prop = new Properties();
							prop.load(new FileInputStream("SetupPOS.lax"));
							sb.append("\"");
							sb.append("java.exe");
							sb.append("\"");
							sb.append(" -classpath ");
							sb.append("\"");
							sb.append(prop.getProperty("lax.class.path"));
							sb.append("\"");
							String strCom = sb.toString();
							// The classpath is split on ';' and rejoined with ";", so every
							// element ends up inside its own quotes. Example: "java.exe"
							// -classpath "a.jar;b.jar" becomes "java.exe" -classpath
							// "a.jar";"b.jar".
							String[] strcomAry = strCom.split(";");
							for (int i = 0; i < strcomAry.length; i++) {
								// The classpath element holding the configured jar name is swapped
								// for the temporary jar, but only when JarHelper has one.
								if (strcomAry[i].indexOf(strChangetxt) != -1) {
									if (!JarHelper.getTmpFileName().equals("")) {
										strcomAry[i] = JarHelper.getTmpFileName();
									}
								}
								if (i != 0) {
									strCommand.append("\";\"");
								}
								strCommand.append(strcomAry[i]);
							}
							strCommand.append(" jp.co.calvanor.upos.CheckHealth ");
							strCommand.append(strDevArray[0]);
							strCommand.append(" ");
							strCommand.append(strDevArray[1]);
							strCommand.append(" ");
							strCommand.append(strDevArray[2]);
							// 例外処理
							try {
								Process process = rt.exec(strCommand.toString());
								int res = process.waitFor();
								Log.trace("CheckHealth result "+String.valueOf(res));
								Log.trace("CheckHealth execute command = "+strCommand.toString());
							} catch (InterruptedException e1) {
								Log.warn(e1);
							}
						}
					}
				} catch (Exception ex) {
					Log.warn(ex);
				}
			}
		});
		// display the menu at the specified location when the trigger occurs
		MouseAdapter objMouseAdapterMenu = new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// Only button 3, the right mouse button, opens the context menu.
				if (e.button == 3) {
					rightMenu[0].setVisible(true);
				}
			}
		};
		m_objTree.addMouseListener(objMouseAdapterMenu);
	}

	/**
	 * Wraps a value in single quotes so that /bin/sh passes it on as one
	 * literal argument
	 * @param strValue the argument value
	 * @return the quoted argument
	 */
	private static String quoteShellArgument(String strValue) {
		if (strValue == null) {
			strValue = "";
		}
		// Each single quote becomes '\'' because a quote cannot appear inside a single-quoted
		// shell string. Example: it's becomes 'it'\''s'. A null value becomes ''.
		return "'" + strValue.replaceAll("'", "'\\\\''") + "'";
	}

	/**
	 * Single point of creation of the shell
	 */
	private void createShell() throws SetupPOSException {
		m_objShell = new Shell();
		m_objShell.setLayout(new FormLayout());
		// the shell does not have layout by default
		// create icon (want the same icon as the JposEntryReg)
		Image objTitleBarImage = m_objImageHelper.getImage("pos.png");
		// Images are recorded so unloadImages can dispose them at exit.
		m_objArrayListImages.add(objTitleBarImage);
		m_objShell.setImage(objTitleBarImage);
		// calculate the screen position to center this application
		Point objPoint = getDefaultWindowSize();
		m_objShell.setSize(objPoint);
		// The size is set before the location is computed, because centring uses that size.
		setFrameLocation(getFrameLocation(objPoint));
		m_objShell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event event) {
				// The shell is raised first so the save prompt appears above it.
				m_objShell.moveAbove(null);
				// Returning false from exitSetupPOS cancels the close, for example when Cancel is
				// pressed or a save fails.
				event.doit = exitSetupPOS();
			}
		});
		// create Jpos Update dialog
		m_objJposUpdateDialog = new JposUpdateDialog(m_objShell);
	}

	/**
	 * This method creates the buttons of the toolbar, including the
	 * drop-down menu used for sorting the tree
	 */
	private void createToolItems() throws SetupPOSException {
		// 1-NEW
		m_objToolItemNew = new ToolItem(m_objToolBar, SWT.PUSH);
		Image objImageNew = m_objImageHelper.getImage("new.png");
		m_objToolItemNew.setImage(objImageNew);
		m_objArrayListImages.add(objImageNew);
		m_objToolItemNew.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				newFile();
			}
		});
		// 2-OPEN
		m_objToolItemOpen = new ToolItem(m_objToolBar, SWT.PUSH);
		Image objImageOpen = m_objImageHelper.getImage("open.png");
		m_objToolItemOpen.setImage(objImageOpen);
		m_objArrayListImages.add(objImageOpen);
		m_objToolItemOpen.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				openFile();
			}
		});
		// 3-SAVE
		m_objToolItemSave = new ToolItem(m_objToolBar, SWT.PUSH);
		Image objImageSave = m_objImageHelper.getImage("save.png");
		m_objToolItemSave.setImage(objImageSave);
		m_objArrayListImages.add(objImageSave);
		// Save, copy, paste and delete start from the stored states, which refreshToolItems fills
		// before rebuilding.
		m_objToolItemSave.setEnabled(m_bSaveToolItem_Enabled);
		m_objToolItemSave.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				save();
			}
		});
		new ToolItem(m_objToolBar, SWT.SEPARATOR);
		// 4-COPY
		m_objToolItemCopy = new ToolItem(m_objToolBar, SWT.PUSH);
		Image objImageCopy = m_objImageHelper.getImage("copy.png");
		m_objToolItemCopy.setImage(objImageCopy);
		m_objArrayListImages.add(objImageCopy);
		m_objToolItemCopy.setEnabled(m_bCopyToolItem_Enabled);
		m_objToolItemCopy.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				copyJposEntry();
			}
		});
		// 5-PASTE
		m_objToolItemPaste = new ToolItem(m_objToolBar, SWT.PUSH);
		Image objImagePaste = m_objImageHelper.getImage("paste.png");
		m_objToolItemPaste.setImage(objImagePaste);
		m_objArrayListImages.add(objImagePaste);
		m_objToolItemPaste.setEnabled(m_bPasteToolItem_Enabled);
		m_objToolItemPaste.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				pasteJposEntry();
			}
		});
		// 6-DELETE
		m_objToolItemDelete = new ToolItem(m_objToolBar, SWT.PUSH);
		Image objImageDelete = m_objImageHelper.getImage("delete.png");
		m_objToolItemDelete.setImage(objImageDelete);
		m_objArrayListImages.add(objImageDelete);
		m_objToolItemDelete.setEnabled(m_bDeleteToolItem_Enabled);
		m_objToolItemDelete.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deleteJposEntry();
			}
		});
		new ToolItem(m_objToolBar, SWT.SEPARATOR);
		// 7-ADD
		m_objToolItemAdd = new ToolItem(m_objToolBar, SWT.PUSH);
		Image objImageAdd = m_objImageHelper.getImage("add.png");
		m_objToolItemAdd.setImage(objImageAdd);
		m_objArrayListImages.add(objImageAdd);
		m_objToolItemAdd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addJposEntry();
			}
		});
		// 8-MODIFY
		m_objToolItemModify = new ToolItem(m_objToolBar, SWT.CHECK);
		Image objImageModify = m_objImageHelper.getImage("modify.png");
		m_objToolItemModify.setImage(objImageModify);
		m_objArrayListImages.add(objImageModify);
		m_objToolItemModify.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				modifyJposEntry(m_objToolItemModify.getSelection());
				// The Edit menu check item is kept equal to this toggle.
				m_objMenuItemModify.setSelection(m_objToolItemModify.getSelection());
			}
		});
		new ToolItem(m_objToolBar, SWT.SEPARATOR);
		// 9-SORT
		m_objToolItemSort = new ToolItem(m_objToolBar, SWT.DROP_DOWN);
		Image objImageSort = m_objImageHelper.getImage("sort.png");
		m_objToolItemSort.setImage(objImageSort);
		m_objArrayListImages.add(objImageSort);
		final Menu objSortMenu = new Menu(m_objShell, SWT.POP_UP);
		m_objMenuItemAlphabetic = new MenuItem(objSortMenu, SWT.RADIO);
		m_objMenuItemAlphabetic
				.addArmListener(new ArmListener() {
					public void widgetArmed(ArmEvent e) {
						try {
							setStatusBarText(m_objLocalize.getString("SortByLDNStatusBarInfo"));
						} catch (SetupPOSException e1) {
							Log.warn(e1);
						}
					};
				});
		m_objMenuItemAlphabetic
				.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						// SWT sends a selection event to the radio item being unselected as well
						// as to the new one. This check makes only the newly selected item re-sort
						// the tree.
						if (m_objMenuItemAlphabetic.getSelection()) {
							sortByLDN();
						}
					}
				});
		m_objMenuItemEpsonStandard = new MenuItem(objSortMenu, SWT.RADIO);
		m_objMenuItemEpsonStandard
				.addArmListener(new ArmListener() {
					public void widgetArmed(ArmEvent e) {
						try {
							setStatusBarText(m_objLocalize.getString("SortByEPSONStatusBarInfo"));
						} catch (SetupPOSException e1) {
							Log.warn(e1);
						}
					};
				});
		m_objMenuItemEpsonStandard
				.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						if (m_objMenuItemEpsonStandard.getSelection()) {
							sortByEpsonStandard();
						}
					}
				});
		m_objMenuItemConnection = new MenuItem(objSortMenu, SWT.RADIO);
		m_objMenuItemConnection
				.addArmListener(new ArmListener() {
					public void widgetArmed(ArmEvent e) {
						try {
							setStatusBarText(m_objLocalize.getString("SortByConnectionStatusBarInfo"));
						} catch (SetupPOSException e1) {
							Log.warn(e1);
						}
					}
				});
		m_objMenuItemConnection
				.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						if (m_objMenuItemConnection.getSelection()) {
							sortByConnection();
						}
					}
				});
		m_objToolItemSort.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				Rectangle rect = m_objToolItemSort.getBounds();
				// The drop-down opens at the item's bottom-left corner, converted to screen
				// coordinates.
				Point pt = new Point(rect.x, rect.y+ rect.height);
				pt = m_objToolBar.toDisplay(pt);
				//Click Position
				objSortMenu.setLocation(pt.x, pt.y);
				objSortMenu.setVisible(true);
			}
		});

		// 10-TRACING
		m_objToolItemTracing = new ToolItem(m_objToolBar, SWT.PUSH);
		Image objImageServieSettings = m_objImageHelper.getImage("service_settings.png");
		m_objToolItemTracing.setImage(objImageServieSettings);
		m_objArrayListImages.add(objImageServieSettings);
		m_objToolItemTracing.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				serviceSettings();
			}
		});

		// 11-PREFERENCES
		m_objToolItemPreferences = new ToolItem(m_objToolBar, SWT.PUSH);
		Image objImagePreferences = m_objImageHelper.getImage("preferences.png");
		m_objToolItemPreferences.setImage(objImagePreferences);
		m_objArrayListImages.add(objImagePreferences);
		m_objToolItemPreferences.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				preferences();
			}
		});
	}

	/**
	 * Disposes and recreates the toolbar and its tool items
	 * 
	 * @throws SetupPOSException
	 */
	private void refreshToolItems() throws SetupPOSException {
		// store their enabled states
		m_bSaveToolItem_Enabled = m_objToolItemSave.getEnabled();
		m_bCopyToolItem_Enabled = m_objToolItemCopy.getEnabled();
		m_bPasteToolItem_Enabled = m_objToolItemPaste.getEnabled();
		m_bDeleteToolItem_Enabled = m_objToolItemDelete.getEnabled();
		// dispose all Toolitems
		ToolItem[] objToolItems = m_objToolBar.getItems();
		for (int i = 0; i < objToolItems.length; i++) {
			objToolItems[i].dispose();
		}
		m_objToolBar.dispose();
		createToolBar();
		((FormData) m_objSashForm.getLayoutData()).top = new FormAttachment(m_objToolBar,0, SWT.BOTTOM);
		createToolItems();
		m_objMenuItemAlphabetic.setText(m_objLocalize.getString("SortByLDN"));
		m_objMenuItemEpsonStandard.setText(m_objLocalize.getString("SortByEPSON"));
		m_objMenuItemConnection.setText(m_objLocalize.getString("SortByConnection"));
		// The View menu radio items survive the rebuild, so the toolbar sort items copy their
		// selection.
		setSortingSelection(m_objMenuItemDevCat.getSelection(),	m_objMenuItemLDN.getSelection(), m_objMenuItemConnType.getSelection());
		showToolItemText(m_objSetupPOSProps.getBoolean("Config.ToolItemText"));
		m_objToolBar.layout();
	}

	/**
	 * This method creates the tool bar.
	 */
	private void createToolBar() {
		m_objToolBar = new ToolBar(m_objShell, SWT.FLAT);
		boolean bToolbarVisible = true;
		try {
			bToolbarVisible = m_objSetupPOSProps.getBoolean("View.ToolBar");
		} catch (SetupPOSException e) {
			Log.error(e);
		}
		// when the toolbar gets the focus, pass it on to m_objSashForm
		m_objToolBar.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event event) {
				m_objSashForm.setFocus();
			}
		});
		// The View menu must already exist, because its check state is set here.
		m_objMenuItemToolbar.setSelection(bToolbarVisible);
		setToolbar(bToolbarVisible);
		m_objShell.layout();
	}

	/**
	 * This method creates the status bar.
	 * The status bar is located on the bottom part of the window and is
	 * used to display tooltips and information about specific components
	 * of the SWT GUI
	 */
	private void createStatusBar() {
		m_objStatusBarLabel = new Label(m_objShell, SWT.BORDER | SWT.SHADOW_IN);
		boolean bStatusbar = true;
		try {
			bStatusbar = m_objSetupPOSProps.getBoolean("View.StatusBar");
		} catch (SetupPOSException spe) {
			Log.error(spe);
		}
		// The View menu must already exist, because its check state is set here.
		m_objMenuItemStatusbar.setSelection(bStatusbar);
		setStatusbar(bStatusbar);
	}

	/**
	 * This method creates the items of the MenuBar.
	 * The MenuBar sits on top of the main window of this GUI application
	 * The Menu bar has 5 (top level) options: 
	 * 1. File 
	 * 2. Edit 
	 * 3. View 
	 * 4. Tools 
	 * 5. Help
	 * 
	 * @throws SetupPOSException
	 */
	private void createMenus() throws SetupPOSException {
		Menu objMenubar = new Menu(m_objShell, SWT.BAR);
		m_objShell.setMenuBar(objMenubar);
		createFileMenu(objMenubar); // first
		createEditMenu(objMenubar); // second
		createViewMenu(objMenubar); // third
		createToolsMenu(objMenubar); // fourth
		createHelpMenu(objMenubar); // fifth
	}

	/**
	 * This method creates the FILE items of the MenuBar.
	 * This menu is located on top of the menubar and has:
	 * 1. New 2. Open 3. Save 						[enable/disable save button]
	 * 4. Save As... 			 
	 * 5. Separator 
	 * 6. Exit
	 * @throws SetupPOSException
	 * 				- thrown if the objMenubar passed in as parameter is null
	 */
	private void createFileMenu(Menu objMenubar) throws SetupPOSException {
		if (objMenubar == null) {
			throw new SetupPOSException("objMenubar == null");
		}
		m_objMenuItemFile = new MenuItem(objMenubar, SWT.CASCADE);
		Menu objMenuFile = new Menu(m_objMenuItemFile);
		m_objMenuItemFile.setMenu(objMenuFile);
		m_objMenuItemFile.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					setStatusBarText(m_objLocalize
							.getString("FileMenuStatusBarInfo"));
				} catch (SetupPOSException spe) {
					Log.warn(spe);
				}
			}
		});
		// 1-New
		m_objMenuItemNew = new MenuItem(objMenuFile, SWT.NONE);
		m_objMenuItemNew.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					setStatusBarText(m_objLocalize
							.getString("NewStatusBarInfo"));
				} catch (SetupPOSException spe) {
					Log.warn(spe);
				}
			}
		});
		m_objMenuItemNew.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				newFile();
			}
		});
		MenuAdapter objAdapterMenu = new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				try {
					setStatusBarText(m_objLocalize
							.getString("FileMenuStatusBarInfo"));
				} catch (SetupPOSException spe) {
					Log.warn(spe);
				}
			}
			public void menuHidden(MenuEvent e) {
				setStatusBarText(" ");
			}
		};
		objMenuFile.addMenuListener(objAdapterMenu);
		m_objMenuItemNew.setAccelerator(SWT.CONTROL | (int) 'N');
		// 2-Open
		m_objMenuItemOpen = new MenuItem(objMenuFile, SWT.NONE);
		m_objMenuItemOpen.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					setStatusBarText(m_objLocalize
							.getString("OpenMenuItemStatusBarInfo"));
				} catch (SetupPOSException e1) {
					Log.warn(e1);
				}
			};
		});
		m_objMenuItemOpen.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				openFile();
			}
		});
		m_objMenuItemOpen.setAccelerator(SWT.CONTROL | (int) 'O');
		// 3-Save
		m_objMenuItemSave = new MenuItem(objMenuFile, SWT.NONE);
		m_objMenuItemSave.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					setStatusBarText(m_objLocalize
							.getString("SaveMenuItemStatusBarInfo"));
				} catch (SetupPOSException e1) {
					Log.warn(e1);
				}
			}
		});
		m_objMenuItemSave.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				save();
			}
		});
		m_objMenuItemSave.setAccelerator(SWT.CONTROL | (int) 'S');
		// 4-Save As
		m_objMenuItemSaveAs = new MenuItem(objMenuFile, SWT.NONE);
		m_objMenuItemSaveAs.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					setStatusBarText(m_objLocalize.getString("SaveAsMenuItemStatusBarInfo"));
				} catch (SetupPOSException e1) {
					Log.warn(e1);
				}
			}
		});
		m_objMenuItemSaveAs.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				saveAs();
			}
		});
		// 5-Separator
		new MenuItem(objMenuFile, SWT.SEPARATOR);
		// 6-Exit
		m_objMenuItemExit = new MenuItem(objMenuFile, SWT.NONE);
		m_objMenuItemExit.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					setStatusBarText(m_objLocalize
							.getString("ExitMenuItemStatusBarInfo"));
				} catch (SetupPOSException e1) {
					Log.warn(e1);
				}
			}
		});
		m_objMenuItemExit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				m_objShell.close();
			}
		});
		// Alt+F4 closes the shell through the same Close listener, so the save prompt still
		// appears.
		m_objMenuItemExit.setAccelerator(SWT.ALT | SWT.F4);
	}

	/**
	 * This method creates the EDIT items of the MenuBar.
	 * This menu is located on top of the menubar and has:
	 * 1. Copy 
	 * 2. Paste
	 * 3. Delete 
	 * 4. Separator 
	 * 5. Add 
	 * 6. Modify
	 * 
	 * @throws SetupPOSException
	 *             - thrown if the objMenubar passed in as parameter is null
	 */
	private void createEditMenu(Menu objMenubar) throws SetupPOSException {
		if (objMenubar == null) {
			throw new SetupPOSException("objMenubar == null");
		}
		m_objMenuItemEdit = new MenuItem(objMenubar, SWT.CASCADE);
		m_objMenuItemEdit.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					setStatusBarText(m_objLocalize.getString("EditMenuStatusBarInfo"));
				} catch (SetupPOSException e1) {
					Log.warn(e1);
				}
			}
		});
		Menu objMenuEdit = new Menu(m_objMenuItemEdit);
		m_objMenuItemEdit.setMenu(objMenuEdit);
		// 1-Copy
		m_objMenuItemCopy = new MenuItem(objMenuEdit, SWT.NONE);
		m_objMenuItemCopy.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					setStatusBarText(m_objLocalize.getString("CopyMenuItemStatusBarInfo"));
				} catch (SetupPOSException e1) {
					Log.warn(e1);
				}
			}
		});
		m_objMenuItemCopy.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				copyJposEntry();
			}
		});
		MenuAdapter objAdapterMenu = new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				try {
					setStatusBarText(m_objLocalize.getString("EditMenuStatusBarInfo"));
				} catch (SetupPOSException spe) {
					Log.warn(spe);
				}
			}

			public void menuHidden(MenuEvent e) {
				setStatusBarText(" ");
			}
		};
		objMenuEdit.addMenuListener(objAdapterMenu);
		// 2-Paste
		m_objMenuItemPaste = new MenuItem(objMenuEdit, SWT.NONE);
		m_objMenuItemPaste.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					setStatusBarText(m_objLocalize
							.getString("PasteMenuItemStatusBarInfo"));
				} catch (SetupPOSException e1) {
					Log.warn(e1);
				}
			}
		});
		m_objMenuItemPaste.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				pasteJposEntry();
			}
		});
		m_objMenuItemPaste.setEnabled(false);
		// 3-Delete
		m_objMenuItemDelete = new MenuItem(objMenuEdit, SWT.NONE);
		m_objMenuItemDelete.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					setStatusBarText(m_objLocalize
							.getString("DeleteMenuItemStatusBarInfo"));
				} catch (SetupPOSException e1) {
					Log.warn(e1);
				}
			}
		});
		m_objMenuItemDelete.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deleteJposEntry();
			}
		});
		// 4-Separator
		new MenuItem(objMenuEdit, SWT.SEPARATOR);
		// 5-Add
		m_objMenuItemAdd = new MenuItem(objMenuEdit, SWT.NONE);
		m_objMenuItemAdd.setAccelerator(SWT.CONTROL | (int) 'I');
		m_objMenuItemAdd.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					setStatusBarText(m_objLocalize
							.getString("AddMenuItemStatusBarInfo"));
				} catch (SetupPOSException e1) {
					Log.warn(e1);
				}
			}
		});
		m_objMenuItemAdd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addJposEntry();
			}
		});
		// 6-Modify
		m_objMenuItemModify = new MenuItem(objMenuEdit, SWT.CHECK);
		m_objMenuItemModify.setAccelerator(SWT.CONTROL | (int) 'M');
		m_objMenuItemModify.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					setStatusBarText(m_objLocalize
							.getString("ModifyMenuItemStatusBarInfo"));
				} catch (SetupPOSException e1) {
					Log.warn(e1);
				}
			}
		});
		m_objMenuItemModify.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The menu check item flips the tool item, and the tool item's new state then
				// drives editing.
				m_objToolItemModify.setSelection(!m_objToolItemModify
						.getSelection());
				modifyJposEntry(m_objToolItemModify.getSelection());
			}
		});
	}

	/**
	 * This method creates the VIEW items of the MenuBar.
	 * This menu is located on top of the menubar and has:
	 * 1. Toolbar 
	 * 2. Statusbar 
	 * 3. Separator
	 * 4. Sort options (logical name, device category, connection)
	 * 5. Separator
	 * 6. Auto Expand
	 * 
	 * @throws SetupPOSException
	 *             - thrown if the objMenubar passed in as parameter is null
	 */
	private void createViewMenu(Menu objMenubar) throws SetupPOSException {
		if (objMenubar == null) {
			throw new SetupPOSException("objMenubar == null");
		}
		m_objMenuItemView = new MenuItem(objMenubar, SWT.CASCADE);
		m_objMenuItemView.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					setStatusBarText(m_objLocalize
							.getString("ViewMenuStatusBarInfo"));
				} catch (SetupPOSException e1) {
					Log.warn(e1);
				}
			}
		});

		Menu objMenuView = new Menu(m_objMenuItemView);
		m_objMenuItemView.setMenu(objMenuView);
		// 1-Toolbar
		m_objMenuItemToolbar = new MenuItem(objMenuView, SWT.CHECK);
		m_objMenuItemToolbar.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					setStatusBarText(m_objLocalize
							.getString("ToolbarMenuItemStatusBarInfo"));
				} catch (SetupPOSException e1) {
					Log.warn(e1);
				}
			}
		});
		m_objMenuItemToolbar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (m_objMenuItemToolbar.getSelection()) {
					setToolbar(true);
				} else {
					setToolbar(false);
				}
				m_objShell.layout();
			}
		});
		// 2-StatusBar
		m_objMenuItemStatusbar = new MenuItem(objMenuView, SWT.CHECK);
		m_objMenuItemStatusbar.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					setStatusBarText(m_objLocalize
							.getString("StatusBarMenuItemStatusBarInfo"));
				} catch (SetupPOSException e1) {
					Log.warn(e1);
				}
			}
		});
		m_objMenuItemStatusbar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (m_objMenuItemStatusbar.getSelection()) {
					setStatusbar(true);
				} else {
					setStatusbar(false);
				}
				m_objShell.layout();
			}
		});
		MenuAdapter objAdapterMenu = new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				try {
					setStatusBarText(m_objLocalize.getString("ViewMenuStatusBarInfo"));
				} catch (SetupPOSException spe) {
					Log.warn(spe);
				}
			}

			public void menuHidden(MenuEvent e) {
				setStatusBarText(" ");
			}
		};
		objMenuView.addMenuListener(objAdapterMenu);
		// 3-Separator
		new MenuItem(objMenuView, SWT.SEPARATOR);
		// 4-Sort options
		m_objMenuItemLDN = new MenuItem(objMenuView, SWT.RADIO);
		m_objMenuItemLDN.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					setStatusBarText(m_objLocalize.getString("SortByLDNStatusBarInfo"));
				} catch (SetupPOSException e1) {
					Log.warn(e1);
				}
			}
		});
		m_objMenuItemLDN.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (m_objMenuItemLDN.getSelection()) {
					sortByLDN();
				}
			}
		});
		m_objMenuItemDevCat = new MenuItem(objMenuView, SWT.RADIO);
		m_objMenuItemDevCat.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					setStatusBarText(m_objLocalize
							.getString("SortByEPSONStatusBarInfo"));
				} catch (SetupPOSException e1) {
					Log.warn(e1);
				}
			}
		});
		m_objMenuItemDevCat.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (m_objMenuItemDevCat.getSelection()) {
					sortByEpsonStandard();
				}
			}
		});
		m_objMenuItemConnType = new MenuItem(objMenuView, SWT.RADIO);
		m_objMenuItemConnType.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					setStatusBarText(m_objLocalize
							.getString("SortByConnectionStatusBarInfo"));
				} catch (SetupPOSException e1) {
					Log.warn(e1);
				}
			}
		});
		m_objMenuItemConnType.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (m_objMenuItemConnType.getSelection()) {
					sortByConnection();
				}
			}
		});
		// 5-Separator
		new MenuItem(objMenuView, SWT.SEPARATOR);
		// 6-Auto Expand
		m_objMenuItemAutoExp = new MenuItem(objMenuView, SWT.CHECK);
		m_objMenuItemAutoExp.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					setStatusBarText(m_objLocalize
							.getString("ExpandTreeMenuItemStatusBarInfo"));
				} catch (SetupPOSException e1) {
					Log.warn(e1);
				}
			}
		});
		m_objMenuItemAutoExp.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				expandTree(m_objMenuItemAutoExp.getSelection());
			}
		});
		m_objMenuItemAutoExp.setAccelerator(SWT.CONTROL | (int) 'A');
	}

	/**
	 * This method creates the TOOLS items of the MenuBar.
	 * This menu is located on top of the menubar and has:
	 * 1. Tracing 
	 * 2. Preferences
	 * 
	 * @throws SetupPOSException
	 *             - thrown if the objMenubar passed in as parameter is null
	 */
	private void createToolsMenu(Menu objMenubar) throws SetupPOSException {
		if (objMenubar == null) {
			throw new SetupPOSException("objMenubar == null");
		}
		//-----------------------
		// 4-Tools main Menu item
		//-----------------------
		m_objMenuItemTools = new MenuItem(objMenubar, SWT.CASCADE);
		m_objMenuItemTools.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					setStatusBarText(m_objLocalize.getString("ToolsMenuStatusBarInfo"));
				} catch (SetupPOSException e1) {
					Log.warn(e1);
				}
			}
		});
		Menu objMenuTools = new Menu(m_objMenuItemTools);
		m_objMenuItemTools.setMenu(objMenuTools);
		// 1-Tracing
		m_objMenuItemTracing = new MenuItem(objMenuTools, SWT.NONE);
		m_objMenuItemTracing.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					setStatusBarText(m_objLocalize
							.getString("TracingMenuItemStatusBarInfo"));
				} catch (SetupPOSException e1) {
					Log.warn(e1);
				}
			}
		});
		MenuAdapter objAdapterMenu = new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				try {
					setStatusBarText(m_objLocalize.getString("ToolsMenuStatusBarInfo"));
				} catch (SetupPOSException spe) {
					Log.warn(spe);
				}
			}

			public void menuHidden(MenuEvent e) {
				setStatusBarText(" ");
			}
		};
		objMenuTools.addMenuListener(objAdapterMenu);
		m_objMenuItemTracing.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				serviceSettings();
			}
		});
		// 2-Preferences
		m_objMenuItemPreferences = new MenuItem(objMenuTools, SWT.NONE);
		m_objMenuItemPreferences.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					setStatusBarText(m_objLocalize
							.getString("PreferencesMenuItemStatusBarInfo"));
				} catch (SetupPOSException e1) {
					Log.warn(e1);
				}
			}
		});
		m_objMenuItemPreferences.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				preferences();
			}
		});
	}

	/**
	 * This method creates the HELP items of the MenuBar.
	 * This menu is located on top of the menubar and has:
	 * 1. About
	 * 
	 * @throws SetupPOSException
	 *             - thrown if the objMenubar passed in as parameter is null
	 */
	private void createHelpMenu(Menu objMenubar) throws SetupPOSException {
		if (objMenubar == null) {
			throw new SetupPOSException("objMenubar == null");
		}
		// 5-HELP
		m_objMenuItemHelp = new MenuItem(objMenubar, SWT.CASCADE);
		m_objMenuItemHelp.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					setStatusBarText(m_objLocalize
							.getString("HelpMenuStatusBarInfo"));
				} catch (SetupPOSException e1) {
					Log.warn(e1);
				}
			}
		});
		Menu objMenuHelp = new Menu(m_objMenuItemHelp);
		m_objMenuItemHelp.setMenu(objMenuHelp);
		// 1-About
		m_objMenuItemAbout = new MenuItem(objMenuHelp, SWT.NONE);
		m_objMenuItemAbout.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					setStatusBarText(m_objLocalize
							.getString("AboutMenuItemStatusBarInfo"));
				} catch (SetupPOSException e1) {
					Log.warn(e1);
				}
			}
		});
		MenuAdapter objAdapterMenu = new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				try {
					setStatusBarText(m_objLocalize.getString("HelpMenuStatusBarInfo"));
				} catch (SetupPOSException spe) {
					Log.warn(spe);
				}
			}
			public void menuHidden(MenuEvent e) {
				setStatusBarText(" ");
			}
		};
		objMenuHelp.addMenuListener(objAdapterMenu);

		m_objMenuItemAbout.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showAboutDialog();
			}
		});
	}

	/**
	 * Sets the statusbar color based on the parameter value. If "objColor" is
	 * null, an exception is thrown
	 * @param objColor
	 *            - color to be set as a statusbar color
	 * @throws SetupPOSException
	 *             - thrown when objColor is null
	 */
	public void setStatusbarColor(Color objColor) throws SetupPOSException {
		if (objColor == null) {
			throw new SetupPOSException("objColor == null");
		}
		if (m_objColor != null) {
			// The previous color is disposed here, and the one passed in is disposed by the next
			// call or by exitSetupPOS.
			m_objColor.dispose();
			m_objColor = null;
		}
		m_objColor = objColor;
		m_objStatusBarLabel.setForeground(m_objColor);
	}

	/**
	 * This method sets the text of the label(used as statusbar) based on the
	 * parameter value. If "strText" is null, a warning is logged and nothing
	 * is changed
	 * @param strText
	 *            - text to be set to the statusbar
	 */
	public void setStatusBarText(String strText) {
		// A null text is ignored and the status bar keeps its current text.
		if (strText == null) {
			Log.warn("strText == null");
			return;
		}
		m_objStatusBarLabel.setText(strText);
	}

	/**
	 * Sets the tree based on the parameter value
	 * @param objTree
	 *            - the new value for tree
	 */
	public void setTree(Tree objTree) {
		this.m_objTree = objTree;
		// A new tree always enables Save As.
		m_objMenuItemSaveAs.setEnabled(true);
	}

	/**
	 * Method uses when refreshing the tool items as well as using large icons.
	 * 
	 * @param bSmallIcons
	 *            when true, the small icons style will be used. Used for
	 *            refreshToolitems() to toggle the icons size.
	 */
	public void showLargeIcons(boolean bSmallIcons) {
		try {
			m_objImageHelper.setSmallIcons(bSmallIcons);
			// need to refresh the tool items for the icons to change
			// alignment based on their size (small or large), and also
			// their tool-tips need to be set again
			refreshToolItems();
			setToolTips();
		} catch (SetupPOSException e) {
			Log.error(e);
		}
	}

	/**
	 * Method used to display the title for each buttons on the toolbar
	 * 
	 * @param bVisible - true when the title needs to be appended to the buttons
	 */
	public void showToolItemText(boolean bVisible) {
		if (bVisible) {
			try {
				// the order must be the same as when being created
				// localize button names
				m_objToolItemNew.setText(m_objLocalize.getString("NewMenuItem"));
				m_objToolItemOpen.setText(m_objLocalize
						.getString("OpenMenuItem"));
				m_objToolItemSave.setText(m_objLocalize
						.getString("SaveMenuItem"));
				m_objToolItemCopy.setText(m_objLocalize
						.getString("CopyMenuItem"));
				m_objToolItemPaste.setText(m_objLocalize
						.getString("PasteMenuItem"));
				m_objToolItemDelete.setText(m_objLocalize
						.getString("DeleteMenuItem"));
				m_objToolItemAdd.setText(m_objLocalize.getString("AddMenuItem"));
				m_objToolItemModify.setText(m_objLocalize
						.getString("ModifyMenuItem"));
				m_objToolItemSort.setText(m_objLocalize
						.getString("ToolbarViewMenu"));
				m_objToolItemTracing.setText(m_objLocalize
						.getString("TraceToolItem"));
				m_objToolItemPreferences.setText(m_objLocalize
						.getString("PreferencesToolItem"));
			} catch (SetupPOSException e1) {
				Log.warn(e1);
			}
		} else {
			// ensure that the tool buttons are empty, except the image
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

		// change the size of the toolbar widgets, this is only done because
		// the return of button size is the same as its previous state
		// disposing and creating the ToolItems does work, but wastes time
		// since localization of the dropdown menus are specified also from
		// within createToolItems() and ToolItems need to be redrawn after
		// removing the text
		FormData objFormDataToolBar = new FormData();
		objFormDataToolBar.right = new FormAttachment(0, 1024);
		objFormDataToolBar.top = new FormAttachment(0, 5);
		objFormDataToolBar.left = new FormAttachment(0, 5);
		boolean bToolbarVisible = true;
		try {
			bToolbarVisible = m_objSetupPOSProps.getBoolean("View.ToolBar");
		} catch (SetupPOSException e) {
			Log.error(e);
		}
		//oFormDataを設定
		if (bToolbarVisible) {
			try {
				boolean bSmallIcons = m_objSetupPOSProps.getBoolean("Config.SmallIcons");
				if (bVisible) {
					if (bSmallIcons) {
						// These fixed pixel heights for the toolbar bottom edge are repeated in
						// setToolbar; change both together. 54 and 69 are used with text, 35 and
						// 45 without, and 0 when the toolbar is hidden.
						objFormDataToolBar.bottom = new FormAttachment(0, 54);
					} else {
						objFormDataToolBar.bottom = new FormAttachment(0, 69);
					}
				} else {
					if (bSmallIcons) {
						objFormDataToolBar.bottom = new FormAttachment(0, 35);
					} else {
						objFormDataToolBar.bottom = new FormAttachment(0, 45);
					}
				}
			} catch (SetupPOSException e) {
				Log.warn(e);
			}

		} else {
			objFormDataToolBar.bottom = new FormAttachment(0, 0);
		}
		// refresh the toolbar
		m_objToolBar.setLayoutData(objFormDataToolBar);
		m_objToolBar.getParent().layout();
	}

	/**
	 * This method updates the connection tree whenever a connection value is
	 * selected from the combo box for when no entries exist
	 */
	public void updateConnectionTree() {
		try {
			m_objUposEntryTree.updateTree();
		} catch (SetupPOSException e) {
			Log.error(e);
		}
		return;
	}

	/**
	 * This method updates the Epson Standard tree whenever the radio button
	 * item "Epson Standard" from "View" is selected for when no entries exist
	 */
	public void updateEpsonStandard() {
		try {
			m_objUposEntryTree.updateTree();
		} catch (SetupPOSException e) {
			Log.error(e);
		}
		return;
	}

	/**
	 * This method updates the position of the entries in a view.
	 * This is used when the user moves an item and changes its connection properties
	 * by using a drap-and-drop on another viewpoint
	 * @throws SetupPOSException 
	 */
	public void updateEntryLocation() throws SetupPOSException {
		TreePath objNode = m_objUposEntryTree.getCurrentLeafName();
		// The old node is removed only when insert returns non-null, so a failed insert leaves the
		// entry where it was.
		if (m_objUposEntryTree.insert(m_objJposEntryLastSelected) != null) {
			objNode.remove(m_objTree);
		}
	}

	/**
	 * This method updates the selected item of the Alphabetic Connection Tree,
	 * i.e., used for logical name sorting
	 * @throws SetupPOSException 
	 */
	public void updateLogicalName() throws SetupPOSException {
		m_objUposEntryTree.updateTree();
	}

	/**
	 * Refreshes the display of the selected node
	 */
	public void updateTree() {
		try {
			m_objUposEntryTree.updateTree();
		} catch (SetupPOSException e) {
			Log.error(e);
		}
	}

	/**
	 * Method that displays a message box with 3 buttons: yes,no,cancel
	 * This is asking the user to save or not for changes
	 * @return the id of the button selected by the user
	 */
	private int confirmSaveMessageBox() {
		MessageBox objMessageBox = new MessageBox(m_objShell, SWT.YES | SWT.NO | SWT.CANCEL);
		try {
			objMessageBox.setText(m_objLocalize.getString("title"));
			objMessageBox.setMessage(m_objLocalize.getString("DoYouWantToSaveYourChanges"));
		} catch (SetupPOSException e) {
			Log.warn(e);
		}
		int iButtonID = objMessageBox.open();
		return iButtonID;
	}

	/* =============================================================================================================================================================================================================================================================================
	 * SHELL RELATED FUNCTIONS
	 * =============================================================================================================================================================================================================================================================================
	 */
	/**
	 * It checks if the file is saved. If not, it brings a confirmPopupbox
	 * There are alsoj 3 possible input:1. YES 2. NO 3. CANCEL
	 * @return false if the user press YES when the file has no name True when
	 *         the user press no or when the file is saved
	 */
	protected boolean exitSetupPOS() {
		if (!m_bIsSaved) {
			int iButtonID = confirmSaveMessageBox();
			if (iButtonID == SWT.YES) {
				save();
				// Save can return without saving, for example when Save As is cancelled. The
				// window then stays open.
				if (!m_bIsSaved) {
					return false;
				}
			} else if (iButtonID == SWT.NO) {
				// Don't want to save
				m_bIsSaved = true;
			} else {
				return false;
			}
		}

		m_objJposUpdateDialog.save();
		// memorize entry tree weghtening
		try {
			// The shares read here sum to about 1000 and are restored at the next start by
			// getDefaultSashFormLocation.
			m_objSetupPOSProps.setInt("Position.Tree",
					m_objSashForm.getWeights()[0]);
			m_objSetupPOSProps.setInt("Position.Pane",
					m_objSashForm.getWeights()[1]);
		} catch (SetupPOSException e) {
			Log.error(e);
		}

		unloadImages();
		// finally, dispose the color if it wasn't set to null
		if (m_objColor != null) {
			if (!m_objColor.isDisposed()) {
				m_objColor.dispose();
			}
			m_objColor = null;
		}
		if (m_objEditEntryPanel != null) {
			try {
				m_objEditEntryPanel.dispose();
			} catch (SetupPOSException e1) {
				Log.error(e1);
			}
		}
		if (m_objUposEntryTree != null) {
			m_objUposEntryTree.releaseResources();
		}
		// Preferences are saved after the sash weights are stored, so the split survives a
		// restart.
		m_objSetupPOSProps.save();
		if (!m_objShell.isDisposed()) {
			m_objShell.dispose();
		}
		Log.trace("SetupPOS session ended.");
		// The log stops only after every resource above has been released.
		Log.stop();
		return true;
	}

	/**
	 * Disposes the images used by this application
	 */
	private void unloadImages() {
		// remove images
		if (m_objArrayListImages != null) {
			// Every image in this list is disposed at exit. The list is then set to null, so a
			// second call does nothing.
			for (int i = 0; i < m_objArrayListImages.size(); i++) {
				Image objImage = (Image) m_objArrayListImages.get(i);
				if (objImage != null && !objImage.isDisposed()) {
					objImage.dispose();
					objImage = null;
				}
			}
			m_objArrayListImages.clear();
			m_objArrayListImages = null;
		}
	}

	/**
	 * This method is called by the menuitem events that result from either
	 * selecting or deslecting the "Status Bar" item under the View menu, this
	 * is also called when creating the statusbar for showing its state
	 * @param boolStatusbarValue
	 *            -- true if the "Status Bar" is selected
	 */
	protected void setStatusbar(boolean boolStatusbarValue) {
		m_objStatusBarLabel.setVisible(boolStatusbarValue);
		FormData objFormDataStatusBar = new FormData();
		objFormDataStatusBar.right = new FormAttachment(0, 1024);
		objFormDataStatusBar.left = new FormAttachment(0, 0);
		if (boolStatusbarValue) {
			// The status bar gets 24 pixels from the bottom edge. When hidden, its top sits on the
			// bottom edge, so it takes no height.
			objFormDataStatusBar.top = new FormAttachment(100, -24);
		} else {
			objFormDataStatusBar.top = new FormAttachment(100, 0);
		}
		m_objStatusBarLabel.setLayoutData(objFormDataStatusBar);
		try {
			m_objSetupPOSProps.setBoolean("View.StatusBar",
					boolStatusbarValue);
		} catch (SetupPOSException e) {
			Log.error(e);
		}
	}

	/* =============================================================================================================================================================================================================================================================================
	 * ACTION FUNCTIONS
	 * =============================================================================================================================================================================================================================================================================
	 */
	/**
	 * Creates the add-entry dialog where the user can select device name, port
	 * name, and device type
	 * @see com.epson.pos.SetupPOS.entry.AddEntryDialog
	 */
	private void addJposEntry() {
		try {
			new AddEntryDialog().show();
		} catch (SetupPOSException e) {
			Log.error(e);
		}
	}

	/**
	 * This method is used at some areas of SetupPOS that block the main event
	 * loop like MessageBoxes, this method is responsible for reading any
	 * events on the display
	 */
	public static void readAndDispatch() {
		// This runs one step of the event loop for code that waits outside open(), and sleeps when
		// nothing is queued.
		if (!MainFrame.getDisplay().readAndDispatch()) {
			MainFrame.getDisplay().sleep();
		}
	}

	/**
	 * The actual implementation of Copy, this is called by its corresponding
	 * menuitem and toolitem
	 */
	private void copyJposEntry() {
		if (m_objUposEntryTree.isLeafSelected()) {
			try {
				m_objJposEntrySelected = m_objUposEntryTree.copy();
				// Paste becomes available in all three places only after a successful copy of a
				// leaf.
				m_objMenuItemPaste.setEnabled(true);
				m_objToolItemPaste.setEnabled(true);
				m_objRightMenuItemPaste.setEnabled(true);
			} catch (SetupPOSException spe) {
				Log.error(spe);
			}
		}
	}

	/**
	 * This method is called when the user clicks on "Delete". If the tree
	 * deletes the selected item, the window state is updated.
	 */
	private void deleteJposEntry() {
		if (m_objUposEntryTree.isLeafSelected()) {
			try {
				if (m_objUposEntryTree.delete()) {
					m_bIsSaved = false;
					m_objMenuItemSave.setEnabled(true);
					m_objToolItemSave.setEnabled(true);
					// With items left, displayJposEntry moves the selection to the nearest leaf.
					// With none left, the panel is disposed and every entry action is disabled.
					if (m_objTree.getItemCount() > 0) {
						// if there are items left, pass the currently selected
						// item for display
						displayJposEntry();
						// enable delete
						enableDelete(true);
					} else {
						EditEntryPanel edit = getEditPanel();
						if (edit != null) {
							try {
								edit.dispose();
							} catch (SetupPOSException e1) {
								Log.error(e1);
							}
						}
						m_objEditEntryPanel = null;
						// disable the buttons
						enableCopy(false);
						enableDelete(false);
						enableModify(false);
						m_objToolItemModify.setSelection(false);
						m_objMenuItemModify.setSelection(false);
						m_objRightMenuItemCH.setEnabled(false);
					}

				}
			} catch (SetupPOSException e) {
				Log.error(e);
			}
		}
	}

	/**
	 * Enable the save button
	 */
	public void enableSaveButton() {
		m_bIsSaved = false;
		m_objMenuItemSave.setEnabled(true);
		m_objToolItemSave.setEnabled(true);
	}

	/**
	 * Method that implements the action when the Expand Tree is set
	 * @param bAutomatically
	 *            - when true, expand, else colapse all items
	 */
	private void expandTree(boolean bAutomatically) {
		//auto expand事後処理
		try {
			m_objSetupPOSProps.setBoolean("View.AutoExpand", bAutomatically);
			m_objUposEntryTree.setAutoExpand(bAutomatically, m_objTree.getItems());
		} catch (SetupPOSException spe) {
			Log.error(spe);
		}
	}

	/**
	 * This method is called in open(). It is used to determine the default
	 * postion of the sashform. If this method cannot read the default values at
	 * "Position.Tree" and "Position.Pane", it defaults to 30:70
	 * @return The default location of the sash form
	 */
	private int[] getDefaultSashFormLocation() {
		// The 30:70 split is used only when reading the stored values throws.
		int iTreePosition = 30;
		int iPanePosition = 70;
		try {
			iTreePosition = m_objSetupPOSProps
					.getInt("Position.Tree");
			iPanePosition = m_objSetupPOSProps
					.getInt("Position.Pane");
		} catch (SetupPOSException e) {
			Log.error(e);
		}
		return new int[] { iTreePosition, iPanePosition };
	}

	/**
	 * It is used to determine the default size of the shell from the values
	 * at "Size.Width" and "Size.Height"
	 * 
	 * @return the default window size
	 * @throws SetupPOSException 
	 */
	private Point getDefaultWindowSize() throws SetupPOSException {
		int iX = m_objSetupPOSProps.getInt("Size.Width");
		int iY = m_objSetupPOSProps.getInt("Size.Height");
		return new Point(iX, iY);
	}

	/**
	 * Computes for the default X,Y that will place the shell at the restored
	 * state or at the point where the user left it off at previous session
	 * taking into consideration the previous state of the Window: maximized,
	 * minimized, or just somewhere on the screen
	 * 
	 * @param objPoint - the size of the shell
	 * @return The initial location of the shell for this session
	 * @throws SetupPOSException 
	 */
	private Point getFrameLocation(Point objPoint) throws SetupPOSException {
		if (objPoint == null) {
			throw new SetupPOSException("objPoint == null");
		}
		int iX = m_objSetupPOSProps.getInt("Position.x");
		int iY = m_objSetupPOSProps.getInt("Position.y");
		// -1 for both coordinates means no position is stored. The shell's current location is
		// stored instead, unless the shell is maximized or minimized.
		if ((iX == -1) && (iY == -1)) {
			Point objPointLocation = new Point(m_objShell.getLocation().x, m_objShell.getLocation().y);
			if (m_objShell.getMaximized() || m_objShell.getMinimized()) {
				// leave iX and iY unchanged
			} else {
				try {
					m_objSetupPOSProps.setInt("Position.x", objPointLocation.x);
					m_objSetupPOSProps.setInt("Position.y", objPointLocation.y);
					iX = m_objSetupPOSProps.getInt("Position.x");
					iY = m_objSetupPOSProps.getInt("Position.y");
				} catch (SetupPOSException spe) {
					Log.warn(spe);
				}
			}
		}
		boolean bMaximized = m_objSetupPOSProps.getBoolean("WindowState.Maximized");
		
		Point objPointLocation = null;
		// The stored maximized state is applied only with a stored position. Otherwise the shell
		// is centred. Example: a 1920x1080 screen with an 800x600 window gives (560, 240).
		if ((iX != -1) && (iY != -1)) {
			if (bMaximized) {
				m_objShell.setMaximized(true);
			}
			objPointLocation = new Point(iX, iY);
		} else {
			int iScreenWidth = MainFrame.getDisplay().getPrimaryMonitor().getBounds().width;
			int iScreenHeight = MainFrame.getDisplay().getPrimaryMonitor().getBounds().height;
			objPointLocation = new Point((iScreenWidth / 2) - (objPoint.x / 2), (iScreenHeight / 2) - (objPoint.y / 2));
		}
		return objPointLocation;
	}

	/**
	 * Method that gets the size of the shell
	 * @return the size of the Shell
	 */
	private Point getWindowSize() {
		return m_objShell.getSize();
	}

	/**
	 * Method that gets the Shell used throughout SetupPOS
	 * @return the instance of the Shell
	 */
	public Shell getWindow() {
		return m_objShell;
	}

	/**
	 * Called during the construction of SetupPOS and when a new file is either
	 * opened or created
	 */
	private void init() {
		m_objMenuItemSave.setEnabled(false);
		m_objToolItemSave.setEnabled(false);
		boolean bAutoExpand = true;
		try {
			bAutoExpand = m_objSetupPOSProps.getBoolean("View.AutoExpand");
		} catch (SetupPOSException e) {
			Log.error(e);
		}
		m_objMenuItemAutoExp.setSelection(bAutoExpand);
		m_objMenuItemAutoExp.setEnabled(true);
		m_objMenuItemConnType.setEnabled(true);
		m_objMenuItemLDN.setEnabled(true);
		m_objMenuItemDevCat.setEnabled(true);
		String strViewOption ="DevCat";
		try {
			strViewOption = m_objSetupPOSProps.getString("View.Option");
		} catch (SetupPOSException e) {
			Log.error(e);
		}
		// Any value other than "Connection" or "Alphabetic" falls back to the device category
		// view. These strings match what the sortBy methods store.
		if ("Connection".equals(strViewOption)) {
			m_objMenuItemConnType.setSelection(true);
			m_objMenuItemConnection.setSelection(true);
		} else if ("Alphabetic".equals(strViewOption)) {
			m_objMenuItemLDN.setSelection(true);
			m_objMenuItemAlphabetic.setSelection(true);
		} else {
			m_objMenuItemDevCat.setSelection(true);
			m_objMenuItemEpsonStandard.setSelection(true);
		}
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

		// A missing file makes the next Save go through Save As.
		if (new File(m_strJposXMLLocation).exists()) {
			m_boolNewFile = false;
			Log.out("XML file to use found - " + m_strJposXMLLocation);
		} else {
			m_boolNewFile = true;
			Log.out("XML file to use not found - create a new file.");
		}
		m_objMenuItemSaveAs.setEnabled(true);
	}

	/**
	 * This method is used by some menu items, toolitems, and buttons to open a
	 * new file.
	 */
	private void newFile() {
		try {
			if (!m_bIsSaved) {
				int iButtonID = confirmSaveMessageBox();
				if (iButtonID == SWT.YES) {
					save();
					// stop if the setup file was not saved
					if (!m_bIsSaved) {
						return;
					}
					setStatusBarText(m_objLocalize.getString("Saved"));
				} else if (iButtonID == SWT.NO) {
					// Don't want to save
					m_bIsSaved = true;
				} else {
					return;
				}
			}
			// The tree is emptied before init, because init enables Modify from the item count.
			m_objUposEntryTree.removeTree();
			showTree(m_objTree);
			init();
			setStatusBarText("");
			m_objShell.setText(m_objLocalize.getString("title"));
			resetEditPanel();
			
			// init set this flag from the old, still-existing path, so it is forced back to true
			// for the new empty document.
			m_boolNewFile = true;
		} catch (SetupPOSException spe) {
			Log.error(spe);
		}
	}

	/**
	 * The actual implementation of Open XML.
	 * This is called from the File menu and toolbar
	 * Calls init() to setup the things.
	 */
	private void openFile() {
		try {
			if (!m_bIsSaved) {//Not saved yet
				int iButtonID = confirmSaveMessageBox();
				if (iButtonID == SWT.YES) {
					save();
					// stop if the setup file was not saved
					if (!m_bIsSaved) {
						return;
					}
					setStatusBarText(m_objLocalize.getString("Saved"));
				} else if (iButtonID == SWT.NO) {
					// Don't want to save
				} else {
					// cancelled
					return;
				}
			}
			FileDialog objFileDialog = new FileDialog(this.m_objShell, SWT.SINGLE);
			objFileDialog.setFilterExtensions(new String[] { "*.xml" });
			objFileDialog.setFilterPath(getCurrentFilePath());
			String strEntriesFileLocation = objFileDialog.open();
			String strTitle = "";
			if (strEntriesFileLocation != null) {
				// Choosing a file counts as discarding unsaved changes. Cancelling the file dialog
				// leaves the old document and its unsaved state alone.
				m_bIsSaved = true;
				// for file name completion
				strEntriesFileLocation = strEntriesFileLocation
						.substring(strEntriesFileLocation.length() - 4)
						.equalsIgnoreCase(".xml") ? strEntriesFileLocation
						: strEntriesFileLocation + ".xml";
				strTitle = m_objLocalize.getString("title") + " ( "	+ strEntriesFileLocation + " )";
				m_objShell.setText(strTitle);
				m_objUposEntryTree.removeTree();
				JposEntryManager.loadPortSetting();
				JposEntryManager.loadJposEntries(strEntriesFileLocation);
				m_objUposEntryTree.updateTree();
				// when the user loads an XML file, the panel must be reset
				resetEditPanel();
				TreeItem[] objTreeItems = m_objTree.getSelection();
				if (objTreeItems.length > 0) {
					displayJposEntry();
				}
				// The location is updated only after loading, so a failed load keeps the previous
				// path.
				m_strJposXMLLocation = strEntriesFileLocation;
				showTree(m_objTree);
				init();
				JposEntryManager.updateFloatedEntryPort();
				m_boolNewFile = false;
				// After opening, the document is marked unsaved and Save is enabled.
				enableSaveButton();
			}
		} catch (SetupPOSException spe) {
			Log.error(spe);
		}
	}

	/**
	 * This method is a follows the sequence below to operate the pasting. 1.
	 * Get all the properties from the m_objJposEntrySelected. 2. We have to
	 * delete the logical name property, cause we are going to change that.
	 * 3.Create a ChangeLDN dialogue to get a new logical name.
	 * 4._objUposEntryTree.pasteEntry(objNewJposEntry).
	 */
	private void pasteJposEntry() {
		// if nothing was copied just leave
		if (m_objJposEntrySelected == null) {
			Log.warn("m_objJposEntrySelected == null");
			return;
		}
		// 1
		Iterator objIter = m_objJposEntrySelected.getProps();
		JposEntry objNewJposEntry = new SimpleEntry();
		if (objIter == null) {
			Log.error("objIter == null");
			return;
		}
		// 2
		while (objIter.hasNext()) {
			JposEntry.Prop objProperty = (JposEntry.Prop) objIter.next();
			// The logical name is left out so the dialog can assign a new one. Every other
			// property is copied from the entry as it is now.
			if (!objProperty.getName().equals("logicalName")) {
				objNewJposEntry.addProperty(objProperty.getName(), objProperty.getValue());
			}
		}
		try {
			// 3
			if ((new ChangeLDNDialog().show(objNewJposEntry))) {
				// 4
				if (m_objUposEntryTree.pasteEntry(objNewJposEntry)) {
					m_bIsSaved = false;
					m_objMenuItemSave.setEnabled(true);
					m_objToolItemSave.setEnabled(true);
					// Enable these also
					m_objMenuItemCopy.setEnabled(true);
					m_objToolItemCopy.setEnabled(true);
					m_objMenuItemDelete.setEnabled(true);
					m_objToolItemDelete.setEnabled(true);
					m_objUposEntryTree.addModifiedListener();
				}
			}
		} catch (SetupPOSException spe) {
			Log.error(spe);
		}
	}

	/**
	 * This method is called when the preferences is selected under the tools
	 * menu.
	 */
	private void preferences() {
		try {
			new PreferenceDialog().show();
		} catch (SetupPOSException e) {
			Log.err(e.getMessage());
		}
	}

	private void ePurasUpdateFailedMessageBox() {
		MessageBox objMessageBox = new MessageBox(m_objShell, SWT.OK);
		try {
			objMessageBox.setText(m_objLocalize.getString("title"));
			objMessageBox.setMessage(m_objLocalize.getString("SetupPOS actions failed, all changes will not be saved."));
		} catch (SetupPOSException e) {
			Log.warn(e);
		}
		objMessageBox.open();
	}

	/**
	 * Check if en entity requires ePuras update
	 * @param jposEntries
	 * 		The enumration of jpos entries to check
	 * @return
	 * 		true if require, false otherwise
	 */
	private boolean needEPurasUpdate(Enumeration jposEntries) {
		boolean needUpdate = false;
		try {
			if (jposEntries != null) {
				while (jposEntries.hasMoreElements()) {
					JposEntry objJposEntry = (JposEntry) jposEntries.nextElement();
					// The first entry with EPurasSupport exactly "TRUE" is enough. Any exception
					// counts as no update needed.
					if (objJposEntry.hasPropertyWithName("EPurasSupport") && (objJposEntry.getProp("EPurasSupport").getValueAsString().equals("TRUE"))) {
						needUpdate = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			Log.info("needEPurasUpdate() function call failed");
		}

		return needUpdate;
	}

	/**
	 * Process ePurasUpdate if required
	 * @return 
	 * 		true if proceed well, false otherwise
	 */
	private boolean processEPurasUpdate() {
		boolean bRet = true;
		// Check if proceed or not;
		if (needEPurasUpdate(JposEntryManager.getJposEntries())) {

			//value should be checked and set into the SetupPOSEntry before updating
			//the TMM port settings in the seutpPOSPorts.xml file with the EPuras setting
			if (m_objEditEntryPanel != null && m_objEditEntryPanel.getUIParent().isModified()) {
				m_objEditEntryPanel.updateSerialPortSetting();
			}
			//update the entries in the SetupPOSPorts.xml file
			JposPortConfig objEPurasHelper = new JposPortConfig();
			if (objEPurasHelper.ePurasPortUpdate(JposEntryManager.getJposEntries()) == false) {
				bRet = false;
				ePurasUpdateFailedMessageBox();
				Log.info("ePurasPortUpdate failed");
			}
		}
		return bRet;
	}

	/**
	 * Method that saves the JposEntries handled by SetupPOS
	 */
	private void save() {
		if (System.getProperty("os.name").equals("Linux")) {
			JposPortConfig objEPurasHelper = new JposPortConfig();
			objEPurasHelper.addEPurasSetting(JposEntryManager.getJposEntries());
		}
		validateServiceSettings();
		String strDeviceName = getCorrectValue("PhysicalDevice");
		String strConnectionType = getCorrectValue("ConnectionType");
		String strPortInterfaceName = getCorrectValue("PortInterfaceName");
		String strPortName = getCorrectValue("PortName");
		if (strDeviceName == null) {
			strDeviceName = "";
		}
		if (strConnectionType == null) {
			strConnectionType = "";
		}
		if (strPortInterfaceName == null) {
			strPortInterfaceName = "";
		}
		if (strPortName == null) {
			strPortName = "";
		}
	
		// These device-specific overrides apply only when every entry shares the same value.
		// getCorrectValue returns null for mixed or missing values, and null becomes "" and
		// matches no branch.
		if (strDeviceName.equals("DM-D30") && (strConnectionType.equals("0"))) {
			try {
				//for DM-D30 emulation mode devices
				JposEntryManager.setGlobalProperty("PortName", strDeviceName);
				JposEntryManager.setGlobalProperty("PhysicalPrinterName", "");
			}catch (SetupPOSException spe) {
				// just ignore this exception
			}
		} else if (strDeviceName.startsWith("TM-T60")) {
			try {
				if ((strPortInterfaceName.equals("USB")) || (strPortName.startsWith("COM"))) {
					//for TMT60 Printer
					JposEntryManager.setGlobalProperty("PortName", "TM-T60");
					JposEntryManager.setGlobalProperty("OutputBufferSize", "65536");
				}
			}catch (SetupPOSException spe) {
				// just ignore this exception
			}
		} else if (strDeviceName.equals("TM-J7200")) {
			try {
				if ((strPortInterfaceName.equals("USB")) || (strPortName.startsWith("COM"))) {
					//for TMJ7200 Printer
					JposEntryManager.setGlobalProperty("PortName", strDeviceName);
					JposEntryManager.setGlobalProperty("OutputBufferSize", "65536");
				}
			}catch (SetupPOSException spe) {
				// just ignore this exception
			}
		} else if (strDeviceName.equals("TM-J7700")) {
			try {
				if ((strPortInterfaceName.equals("USB")) || (strPortName.startsWith("COM"))) {
					//for TM-J7700 Printer
					JposEntryManager.setGlobalProperty("PortName", strDeviceName);
					JposEntryManager.setGlobalProperty("OutputBufferSize", "65536");
				}
			}catch (SetupPOSException spe) {
				// just ignore this exception
			}
		}

		// When the port update fails, nothing is written, but the document is still marked saved,
		// matching the message that changes will not be saved.
		if (processEPurasUpdate()) {
			// A new file has no path yet, so Save turns into Save As.
			if (!m_boolNewFile) {
				try {
					JposEntryManager.save(m_strJposXMLLocation);
					saveSetupPOSProperty();
				} catch (SetupPOSException spe) {
					Log.error(spe);
					return;
				}
				// ensure update all the saved entries
				JposEntryManager.loadPortSetting();
				m_objMenuItemSave.setEnabled(false);
				m_objToolItemSave.setEnabled(false);
				m_bIsSaved = true;
			} else {
				saveAs();
			}
		} else {
			m_bIsSaved = true;
		}
		setStatusBarText("");
	}

	/**
	 * This method implements the "Save As" which brings a file chooser dialog
	 * and returns the selected location of the file
	 */
	private void saveAs() {
		if (System.getProperty("os.name").equals("Linux")) {
			JposPortConfig objEPurasHelper = new JposPortConfig();
			objEPurasHelper.addEPurasSetting(JposEntryManager.getJposEntries());
		}
		if (processEPurasUpdate()) {
			try {
				FileDialog objFileDialog = new FileDialog(m_objShell, SWT.SAVE | 4);
				objFileDialog.setFilterExtensions(new String[] { "*.xml" });
				objFileDialog.setText(m_objLocalize.getString("SaveAs"));
				// No file name is suggested, and a cancelled dialog leaves every state unchanged.
				objFileDialog.setFileName(null);
				objFileDialog.setFilterPath(getCurrentFilePath());
				String strEntriesFileLocation = objFileDialog.open();
				if (strEntriesFileLocation != null) {
					// for file name completion
					strEntriesFileLocation = strEntriesFileLocation
							.substring(strEntriesFileLocation.length() - 4)
							.equalsIgnoreCase(".xml") ? strEntriesFileLocation
							: strEntriesFileLocation + ".xml";
					String strTitle = m_objLocalize.getString("title")
							+ " ( " + strEntriesFileLocation + " )";
					m_objShell.setText(strTitle);
					m_strJposXMLLocation = strEntriesFileLocation;
					JposEntryManager.save(strEntriesFileLocation);
					saveSetupPOSProperty();
					// Only Save As calls saveTmp on the update dialog.
					m_objJposUpdateDialog.saveTmp();
					// ensure update all the saved entries
					JposEntryManager.loadPortSetting();
					m_objMenuItemSave.setEnabled(false);
					m_objToolItemSave.setEnabled(false);
					m_bIsSaved = true;
					m_boolNewFile = false;
				}
			} catch (SetupPOSException spe) {
				Log.error(spe);
			}
		}
	}

	/**
	 * Save SetupPOS.properties
	 * 
	 * 
	 * @throws SetupPOSException
	 */
	public void saveSetupPOSProperty() throws SetupPOSException {
		// The saved path becomes the file opened at the next start.
		m_objSetupPOSProps.setString("jpos.config.populatorFile", m_strJposXMLLocation);
		m_objSetupPOSProps.save();
		m_objJposUpdateDialog.show();
	}

	/**
	 * Places the shell at the given location, or centers it on the primary
	 * monitor when no location is given
	 * 
	 * @param objPointLocation the location where the shell is about to be opened
	 * @throws SetupPOSException 
	 */
	private void setFrameLocation(Point objPointLocation) throws SetupPOSException {
		if (objPointLocation == null) {
			Point objPoint = getDefaultWindowSize();
			int iWidth = MainFrame.getDisplay().getPrimaryMonitor().getBounds().width;
			int iHeight = MainFrame.getDisplay().getPrimaryMonitor().getBounds().height;
			m_objShell.setLocation((iWidth / 2) - (objPoint.x / 2), (iHeight / 2) - (objPoint.y / 2));
		} else {
			// A maximized or minimized shell is not moved, so the restored position stays as
			// stored.
			if (m_objShell.getMaximized()|| m_objShell.getMinimized()) {
				// don't change the values of the position of the window
				// when maximized or minimized
				if (m_objShell.getMaximized()) {
					m_objSetupPOSProps.setBoolean("WindowState.Maximized", true);
				}
			} else {
				m_objShell.setLocation(objPointLocation);
				m_objSetupPOSProps.setBoolean("WindowState.Maximized", false);
			}
		}
	}

	/**
	 * The actual method that handles the enabling/disabling of the toolbar.
	 * This is called from the show/hide the toolbar under the view menu.
	 * 
	 * @param bToolbarValue
	 *            when true, toolbar is shown
	 */
	private void setToolbar(boolean bToolbarValue) {
		m_objToolBar.setVisible(bToolbarValue);
		FormData objFormDataToolBar = new FormData();
		objFormDataToolBar.right = new FormAttachment(0, 1024);
		objFormDataToolBar.top = new FormAttachment(0, 5);
		objFormDataToolBar.left = new FormAttachment(0, 5);
		try {
			if (bToolbarValue) {
				boolean bToolText = m_objSetupPOSProps.getBoolean("Config.ToolItemText");
				boolean bSmallIcons = m_objSetupPOSProps.getBoolean("Config.SmallIcons");
				// These heights are repeated in showToolItemText; change both together.
				if (bToolText) {
					if (bSmallIcons) {
						objFormDataToolBar.bottom = new FormAttachment(0, 54);
					} else {
						objFormDataToolBar.bottom = new FormAttachment( 0,	69);
					}
				} else {
					if (bSmallIcons) {
						objFormDataToolBar.bottom = new FormAttachment(0, 35);
					} else {
						objFormDataToolBar.bottom = new FormAttachment(0, 45);
					}
				}
			} else {
				objFormDataToolBar.bottom = new FormAttachment(0, 0);
			}
			m_objToolBar.setLayoutData(objFormDataToolBar);
			m_objSetupPOSProps.setBoolean("View.ToolBar", bToolbarValue);
			// Save the properties at this point
			// This is so that the risk of losing the toolbar settings will be
			// minimized
			m_objSetupPOSProps.save();
		} catch (SetupPOSException spe) {
			Log.error(spe);
		}
	}

	/**
	 * Displays the "About" dialog for SetupPOS
	 * @see com.epson.pos.SetupPOS.dialog.AboutDialog
	 */
	private void showAboutDialog() {
		try {
			new AboutDialog().show();
		} catch (SetupPOSException spe) {
			Log.error(spe);
		}
	}

	/**
	 * Single point of setting the layout data of the Tree
	 * @param objTree
	 *            the tree with layout to be set
	 * @throws SetupPOSException
	 *             thrown when the parameter "objTree" is null
	 */
	private void showTree(Tree objTree) throws SetupPOSException {
		if (objTree == null) {
			throw new SetupPOSException("objTree == null");
		}
		GridData gridData = new GridData(256);
		gridData.horizontalSpan = 1;
		objTree.setLayoutData(gridData);
	}

	/** This method is called when the radio button "Connection Items" under the
	 * view menu is selected
	 */
	private void sortByConnection() {
		try {
			m_objSetupPOSProps.setString("View.Option", "Connection");
			updateConnectionTree();
			setSortingSelection(false, false, true);
		} catch (SetupPOSException spe) {
			Log.error(spe);
		}
	}

	/**
	 * This method is called when the radio button "Epson Standard" under the
	 * view menu is selected
	 */
	private void sortByEpsonStandard() {
		try {
			m_objSetupPOSProps.setString("View.Option", "DevCat");
			updateEpsonStandard();
			setSortingSelection(true, false, false);
		} catch (SetupPOSException spe) {
			Log.error(spe);
		}
	}

	/**
	 * This method is called when the radio button "Alphabetic Connection Items"
	 * under the view menu is selected
	 */
	private void sortByLDN() {
		try {
			m_objSetupPOSProps.setString("View.Option", "Alphabetic");
			updateLogicalName();
			setSortingSelection(false, true, false);
		} catch (SetupPOSException spe) {
			Log.error(spe);
		}
	}

	/**
	 * Set the selection status of the Sorting elements
	 * @param bDevCat True when selected sort is based on category
	 * @param bAlphabetic True when selected sort is Alphabetic
	 * @param bConnection True when selected sort is by connection
	 */
	private void setSortingSelection(boolean bDevCat, boolean bAlphabetic, boolean bConnection) {
		// The View menu radios and the toolbar sort radios are always set together.
		m_objMenuItemEpsonStandard.setSelection(bDevCat);
		m_objMenuItemDevCat.setSelection(bDevCat);
		m_objMenuItemAlphabetic.setSelection(bAlphabetic);
		m_objMenuItemLDN.setSelection(bAlphabetic);
		m_objMenuItemConnection.setSelection(bConnection);
		m_objMenuItemConnType.setSelection(bConnection);
		// The panel is refreshed only when the tree has items. With no entry displayed, the
		// composite is cleared first.
		if (m_objUposEntryTree.getTree().getItemCount() > 0) {
			try {
				if (m_objJposEntryLastSelected == null) {
					clearEditComposite();
				}
				displayJposEntry();
			} catch (SetupPOSException spe) {
				Log.error(spe);
			}
		}
	}

	/**
	 * This method implements the action for the Service Settings toolitem
	 */
	private void serviceSettings() {
		try {
			new ServiceSettingDialog().show();
		} catch (SetupPOSException e) {
			Log.err(e.getMessage());
		}
	}

	/**
	 * The callback for tree item selection
	 */
	public void widgetSelected(SelectionEvent e) {
		// A drag start also raises a selection event. The flag makes that one event do nothing,
		// and the next selection is handled normally.
		if (m_objUposEntryTree.getDragFlag()) {
			// skip notification because of drag source
			m_objUposEntryTree.setDragFlag(false);
			return;
		}
		TreeItem objTreeItem = (TreeItem) e.item;
		if (objTreeItem == null) {
			Log.warn("objTreeItem is null");
			return;
		}
		if (objTreeItem.getItemCount() > 0) {
			// --- nonLeaf selected ---
			// close and reset EditPanel
			resetEditPanel();
			// store the new selected leaf
			m_objUposEntryTree.setCurrentLeaf(objTreeItem);
			m_objJposEntryLastSelected = null;

			nonLeafEntrySelected();
			enableButtons(false);
			enableCopy(false);
			enableDelete(false);
			m_objRightMenuItemCH.setEnabled(false);
			//Epurasは左クリックの処理でsetEnabled(true)がとおってしまう．
			//そのためtrue、falseで紐付け処理を行う．
			if ((m_objMenuItemConnection.getSelection()) && (objTreeItem.getText()).indexOf("TM") != -1) {
				try {
					JposEntry current = JposEntryManager.getJposEntry(objTreeItem.getItem(0).getText());
					if ((current != null) && (current.getPropertyValue("EPurasSupport") != null) && (current.getPropertyValue("EPurasSupport").equals("TRUE"))) {
						m_objMenuItemPaste.setEnabled(false);
						m_objToolItemPaste.setEnabled(false);
						m_objRightMenuItemPaste.setEnabled(false);
					} else {
						m_objMenuItemPaste.setEnabled(true);
						m_objToolItemPaste.setEnabled(true);
						m_objRightMenuItemPaste.setEnabled(true);
					}
				}catch (SetupPOSException e1) {
					Log.warn(e1);
				}
			}
		} else {
			// --- leaf item selected ---
			try {
				JposEntry current =	JposEntryManager.getJposEntry(objTreeItem.getText());
				// Copy and paste are allowed only when EPurasSupport is absent or exactly "FALSE".
				// Any other value, or an unknown entry, disables them.
				if ((current != null) && ((current.getPropertyValue("EPurasSupport") == null) || (current.getPropertyValue("EPurasSupport").equals("FALSE")))) {
					enableCopy(true);
					m_objMenuItemPaste.setEnabled(true);
					m_objToolItemPaste.setEnabled(true);
					m_objRightMenuItemPaste.setEnabled(true);
				} else {
					enableCopy(false);
					m_objMenuItemPaste.setEnabled(false);
					m_objToolItemPaste.setEnabled(false);
					m_objRightMenuItemPaste.setEnabled(false);
				}
			}catch (SetupPOSException e1) {
				Log.warn(e1);
			}
			enableDelete(true);
			enableModify(true);
			// if the selected Jpos Entry is not the same as this
			// leaf item, display the leaf item
			String strCurrentLeaf = m_objUposEntryTree.getCurrentLeafName().getLeafName();
			// The panel is rebuilt only when another leaf was clicked or nothing was displayed.
			if (((strCurrentLeaf != null) && !strCurrentLeaf.equals(objTreeItem.getText())) 
					|| (m_objJposEntryLastSelected == null))  {
				try {
					if (m_objJposEntryLastSelected == null) {
						// prevent flawless display by clearing the panel
						clearEditComposite();
					}
					displayJposEntry();
					// store the new selected leaf
					m_objUposEntryTree.setCurrentLeaf(objTreeItem);
					String[] saInfo = getCheckHealthInformation();
					// CheckHealth is offered only when both the device category and the logical
					// name are non-empty.
					if (!saInfo[0].equals("") && !saInfo[1].equals("")) {
						m_objRightMenuItemCH.setEnabled(true);
					} else {
						m_objRightMenuItemCH.setEnabled(false);
					}
				} catch (SetupPOSException spe) {
					Log.error(spe);
				}
			}
		}
	}

	/**
	 * Enable or disable the copy button
	 * @param bEnabled
	 *            Enable when true is passed
	 */
	private void enableCopy(boolean bEnabled) {
		m_objMenuItemCopy.setEnabled(bEnabled);
		m_objToolItemCopy.setEnabled(bEnabled);
		m_objRightMenuItemCopy.setEnabled(bEnabled);
	}

	/**
	 * Enable or disable the delete button
	 * @param bEnabled
	 *            Enable when true is passed
	 */
	private void enableDelete(boolean bEnabled) {
		m_objMenuItemDelete.setEnabled(bEnabled);
		m_objToolItemDelete.setEnabled(bEnabled);
		m_objRightMenuItemDelete.setEnabled(bEnabled);
	}

	/**
	 * Enable or disable the modify button
	 * @param bEnabled
	 *            Enable when true is passed
	 */
	public void enableModify(boolean bEnabled) {
		// Enabling is ignored while the tree is empty; disabling always applies.
		if (m_objTree.getItemCount() == 0 && bEnabled) {
    	   return;
       }
		m_objMenuItemModify.setEnabled(bEnabled);
		m_objToolItemModify.setEnabled(bEnabled);
		m_objRightMenuItemModify.setEnabled(bEnabled);
	}

	/**
	 * The default selection is equivalent to selection when the tree.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		// A double-click or Enter is handled exactly like a single selection.
		widgetSelected(e);
	}

	/**
	 * Enable or disable the modify, copy, and delete buttons.
	 * @param bEnabled
	 *            Enable these buttons when true is passed
	 */
	public void enableButtons(boolean bEnabled) {
		enableCopy(bEnabled);
		enableDelete(bEnabled);
		enableModify(bEnabled);
	}

	/**
	 * Shows a message asking to choose a device when a non-leaf item is selected
	 */
	private void nonLeafEntrySelected() {
		clearEditComposite();
		Label objLabel = new Label(m_objEditComposite, SWT.CENTER);
		FillLayout objFillLayout = new FillLayout();
		// The top and bottom margins are a third of the shell height, so 600 pixels gives 200
		// pixels each way and roughly centres the message. This replaces the edit composite's grid
		// layout.
		objFillLayout.marginHeight = getWindowSize().y / 3;
		m_objEditComposite.setLayout(objFillLayout);
		try {
			objLabel.setText(m_objLocalize.getString("ChooseDeviceMessage"));
		} catch (SetupPOSException e) {
			Log.err(e);
		}
		objLabel.pack();
		m_objEditComposite.layout();
		// you cannot modify a non leaf item
		enableModify(false);
	}

	/**
	 * Clear all composites in the editcomposite
	 */
	private void clearEditComposite() {
		// Only the children are disposed; the composite and its layout remain.
		Control objControl[] = m_objEditComposite.getChildren();
		for (int i = 0; i < objControl.length; i++) {
			objControl[i].dispose();
		}
	}

	/**
	 * Validate the service settings such as statistics and tracing
	 */
	public void validateServiceSettings() {
		try {
			String strValue = getCorrectValue("SupportStatistics");
			// Rule for each setting below: a value shared by all entries becomes the stored
			// preference; otherwise the stored preference is written back to the entries.
			if (strValue == null) {
				JposEntryManager.setGlobalProperty("SupportStatistics",	"" + m_objSetupPOSProps.getInt("SupportStatistics"));
			} else {
				try {
					// A value that does not parse as an int throws NumberFormatException, which
					// only the outer catch handles, so it is logged without writing back.
					m_objSetupPOSProps.setInt("SupportStatistics", Integer.parseInt(strValue));
				} catch (SetupPOSException e) {
					JposEntryManager.setGlobalProperty("SupportStatistics",	"" + m_objSetupPOSProps.getInt("SupportStatistics"));
				}
			}
		} catch (Exception e) {
			Log.warn(e);
		}

		try {
			boolean bEnabled;
			String strValue = getCorrectValue("epson.tracing");
			// Only "true" or "false" in any letter case is accepted as shared; any other value is
			// replaced by the stored preference.
			if ((strValue != null) && (("true".toLowerCase().equals(strValue.toLowerCase())) || ("false".toLowerCase().equals(strValue.toLowerCase())))) {
				bEnabled = ("true".toLowerCase().equals(strValue.toLowerCase()));
			} else {
				bEnabled = m_objSetupPOSProps.getBoolean("epson.tracing");
				JposEntryManager.setGlobalProperty("epson.tracing", bEnabled	? "true" : "false");
			}
			m_objSetupPOSProps.setBoolean("epson.tracing", bEnabled);
		} catch (SetupPOSException e) {
			Log.warn(e);
		}


		try {
			boolean bEnabled;
			String strValue = getCorrectValue("Upos.Spec_c");
			if ((strValue != null) && (("true".toLowerCase().equals(strValue.toLowerCase())) || ("false".toLowerCase().equals(strValue.toLowerCase())))) {
				bEnabled = ("true".toLowerCase().equals(strValue.toLowerCase()));
			} else {
				bEnabled = m_objSetupPOSProps.getBoolean("Upos.Spec_c");
				JposEntryManager.setGlobalProperty("Upos.Spec_c", bEnabled	? "true" : "false");
			}
			m_objSetupPOSProps.setBoolean("Upos.Spec_c", bEnabled);
		} catch (SetupPOSException e) {
			Log.warn(e);
		}

		try {
			boolean bEnabled;
			String strValue = getCorrectValue("Upos.USB_Serial");
			if ((strValue != null) && (("true".toLowerCase().equals(strValue.toLowerCase())) || ("false".toLowerCase().equals(strValue.toLowerCase())))) {
				bEnabled = ("true".toLowerCase().equals(strValue.toLowerCase()));
			} else {
				bEnabled = m_objSetupPOSProps.getBoolean("Upos.USB_Serial");
				JposEntryManager.setGlobalProperty("Upos.USB_Serial", bEnabled	? "true" : "false");
			}
			m_objSetupPOSProps.setBoolean("Upos.USB_Serial", bEnabled);
		} catch (SetupPOSException e) {
			Log.warn(e);
		}

		try {
			String strValue = getCorrectValue("epson.trace.file");
			if (strValue == null) {
				JposEntryManager.setGlobalProperty("epson.trace.file", m_objSetupPOSProps	.getString("epson.trace.file"));
			} else {
				m_objSetupPOSProps.setString("epson.trace.file", strValue);
			}
		} catch (SetupPOSException e) {
			Log.warn(e);
		}

		try {
			String strValue = getCorrectValue("epson.trace.max.size");
			// An empty value is treated like a missing one.
			if ((strValue == null) || (strValue.length() == 0)) {
				JposEntryManager.setGlobalProperty("epson.trace.max.size",
						"" + m_objSetupPOSProps.getInt("epson.trace.max.size"));
			} else {
				try {
					m_objSetupPOSProps.setInt("epson.trace.max.size", Integer.parseInt(strValue));
				} catch (SetupPOSException e) {
					JposEntryManager.setGlobalProperty("epson.trace.max.size",
							"" + m_objSetupPOSProps.getInt("epson.trace.max.size"));
				}
			}
		} catch (SetupPOSException e) {
			Log.warn(e);
		}
		// The preference file is saved even when some settings above failed.
		m_objSetupPOSProps.save();
	}

	/**
	 * Method that adds the service setting properties from SetupPOS.properties
	 * to the JposEntry passed as parameter
	 * @param objEntry - the JposEntry on which we will add the service settings
	 * @throws SetupPOSException 
	 */
	public void addServiceSettingProperties(JposEntry objEntry) throws SetupPOSException {
		// The preferences are synced first, so the new entry receives the values that the existing
		// entries agree on.
		validateServiceSettings();
		objEntry.addProperty("SupportStatistics",
				"" + m_objSetupPOSProps.getInt("SupportStatistics"));
		objEntry.addProperty("epson.tracing", m_objSetupPOSProps.getBoolean("epson.tracing") ? "true"
				: "false");
		objEntry.addProperty("epson.trace.file", m_objSetupPOSProps.getString("epson.trace.file"));
		objEntry.addProperty("epson.trace.max.size",
				"" + m_objSetupPOSProps.getInt("epson.trace.max.size"));
		objEntry.addProperty("Upos.Spec_c", m_objSetupPOSProps.getBoolean("Upos.Spec_c") ? "true"
				: "false");
		objEntry.addProperty("Upos.USB_Serial", m_objSetupPOSProps.getBoolean("Upos.USB_Serial") ? "true"
				: "false");
	}

	/**
	 * Method that extracts the correct or all same value in the list of values
	 * based on the corresponding property. Null if the values are not the same
	 * @param strProperty - the property to be looked up
	 * @return the correct or all same value of the list of values 
	 */
	private String getCorrectValue(String strProperty) {
		ArrayList astrValues = JposEntryManager.getGlobalProperty(strProperty);
		// Returns the value shared by every entry. Example: ["1","1"] gives "1", ["1","0"] gives
		// null, and an empty or missing list gives null. A null first value also yields null.
		String strCorrectValue = null;
		if ((astrValues != null) && (astrValues.size() > 0)) {
			strCorrectValue = (String) astrValues.get(0);
			for (int i = 0; i < astrValues.size(); i++) {
				if ((strCorrectValue != null) && (strCorrectValue != astrValues
						.get(i))
						&& !strCorrectValue.equals(astrValues.get(i))) {
					// return null to indicate that the
					// values in objAL are not the same
					return null;
				}
			}
		}
		return strCorrectValue;
	}

	/**
	 * Method that retrieves the last selected JposEntry of SetupPOS
	 * @return the last selected JposEntry of SetupPOS
	 */
	public JposEntry getLastSelectedEntry() {
		return m_objJposEntryLastSelected;
	}

	/**
	 * Method that assigns a new last selected entry reference to the current
	 * selected JposEntry
	 * @param objEntry JposEntry
	 */
	public void setLastSelectedEntry(JposEntry objEntry) {
		m_objJposEntryLastSelected=objEntry;
	}

	/**
	 * Method that returns an editable IDManager instance which has the device
	 * type and leaf name set to an actual value. In cases where no device has
	 * been added to the editPanel, null is returned.
	 * @return an editable IDManager instance
	 * @throws SetupPOSException
	 *             when editPanel is not null and the either editPanel.getDeviceType()
	 *             or editPanel.getLeafName() returns null
	 */
	public IDManager getEditIDManager() throws SetupPOSException {
		// There is no IDManager until an edit panel exists.
		if (m_objEditEntryPanel == null) {
			return null;
		}
		return m_objEditEntryPanel.getIDManager();
	}

	/**
	 * This method gets the most recently opened xml's file path.
	 * @return the path of the file currently loaded
	 */
	private String getCurrentFilePath() {
		if ((m_strJposXMLLocation != null)
				&& (m_strJposXMLLocation.length() != 0)) {
			// A path without a separator falls back to the working directory. Otherwise the folder
			// of the existing file is returned, for example C:\a\b.xml on Windows gives C:\a.
			if (m_strJposXMLLocation.lastIndexOf(File.separator) < 0) {
				return ".";
			}
			String strJposXMLPath = m_strJposXMLLocation.substring(0,
					m_strJposXMLLocation.lastIndexOf(File.separator));
			if (new File(m_strJposXMLLocation).exists()) {
				return strJposXMLPath;
			} else {
				return ".";
			}
		} else {
			return ".";
		}
	}

	/**
	 * Returns the composite that is used as the parent for the edit panel
	 * @return the composite that is used as the parent for the edit panel
	 */
	public Composite getEditComposite() {
		return m_objEditComposite;
	}

	/**
	 * Collects the information needed to run CheckHealth on the selected entry
	 * @return strDevArray
	 *            [0] [ the device category of the selected entry ]
	 *            [1] [ the logical name of the selected entry ]
	 *            [2] [ the configured locale ]
	 */
	public String[] getCheckHealthInformation() {
		String[] strDevArray = new String[] {"","",""};
		// The slots are filled in order, so an exception keeps the earlier values and leaves the
		// rest "".
		try {
			JposEntry objJposEntry = JposEntryManager.getJposEntry(m_objUposEntryTree.getCurrentLeafName().getLeafName());
			strDevArray[0] = (String) objJposEntry.getPropertyValue("deviceCategory");
			strDevArray[1] = objJposEntry.getLogicalName();
			strDevArray[2] = SetupPOSProps.getInstance().getString("Config.Locale");
		} catch (SetupPOSException e) {}
		return strDevArray;
	}
}
