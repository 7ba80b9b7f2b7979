/*
 * Builds and runs the SWT main window of a JavaPOS entry editor. The window has a menu bar, a
 * toolbar, a status bar and a sash form that holds the entry tree from UposEntryTree beside an
 * EditEntryPanel. getInstance hands out one shared frame, and createComponents must run before
 * open. open builds the widgets in a fixed order, loads the XML file named by the
 * jpos.config.populatorFile setting through JposEntryManager, and then runs the event loop until
 * the shell is disposed. Tree selections reach widgetSelected, which enables actions and rebuilds
 * the edit panel. Edits clear m_bIsSaved, and the save, new, open and close paths all check it
 * before discarding work.
 */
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
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JOptionPane;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ArmEvent;
import org.eclipse.swt.events.ArmListener;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MouseAdapter;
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
 * The frame is its own SelectionListener for the entry tree: open registers this object, so every
 * click on a tree item arrives in widgetSelected, and every double-click or Enter arrives in
 * widgetDefaultSelected.
 */
public class MainFrame implements SelectionListener
{
	public final static String SUPPORT_VENDOR					= "SEIKO EPSON";

	/**
	 * Clipboard for copy and paste. copyJposEntry sets it from the tree and pasteJposEntry reads
	 * it. It stays null until the first copy, so pasting before any copy only logs a warning.
	 */
	private JposEntry					m_objJposEntrySelected		= null;
	/**
	 * False while there are unsaved changes. It is package-private so listener classes in this
	 * package can read it. newFile, openFile and exitSetupPOS test it before discarding work, and
	 * save and saveAs set it back to true after writing.
	 */
	boolean								m_bIsSaved					= true;
	/**
	 * True when the current document has no file behind it yet. In that case save hands over to
	 * saveAs, so the user is asked for a path.
	 */
	private boolean						m_boolNewFile				= false;
	/**
	 * Every Image set on the shell or on a tool item is recorded here, so unloadImages can dispose
	 * them on exit. refreshToolItems adds a fresh set each time it rebuilds the toolbar.
	 */
	private ArrayList					m_objArrayListImages		= new ArrayList();
	/**
	 * Foreground colour of the status bar, owned by this class. setStatusbarColor disposes the
	 * previous colour when it is replaced, and exitSetupPOS disposes the current one.
	 */
	private Color						m_objColor					= null;
	/**
	 * Created by open and shared statically through getDisplay and readAndDispatch. It is null
	 * until open has run.
	 */
	private static Display				m_objDisplay				= null;
	/**
	 * Right-hand pane of the sash form. Its children are disposed and rebuilt every time a
	 * different entry or category prompt is shown.
	 */
	private Composite					m_objEditComposite			= null;

	/**
	 * Panel that shows the displayed entry, or null when no leaf is shown. resetEditPanel disposes
	 * it before any replacement is created.
	 */
	private EditEntryPanel				m_objEditEntryPanel			= null;
	/**
	 * Entry whose properties are currently on screen. display compares against it to skip needless
	 * rebuilds, and widgetSelected clears it when a category node is picked.
	 */
	private JposEntry					m_objJposEntryLastSelected	= null;
	private MenuItem					m_objMenuItemAbout			= null;
	/**
	 * Alphabetic, EpsonStandard and Connection are radio items in the toolbar's sort drop-down.
	 * LDN, DevCat and ConnType are their twins in the View menu, and setSortingSelection keeps
	 * each pair in step.
	 */
	MenuItem							m_objMenuItemAlphabetic		= null;
	MenuItem							m_objMenuItemConnection		= null;
	private MenuItem					m_objMenuItemCopy			= null;
	private MenuItem					m_objMenuItemEdit			= null;
	MenuItem							m_objMenuItemEpsonStandard	= null;
	private MenuItem					m_objMenuItemExit			= null;
	private MenuItem					m_objMenuItemFile			= null;
	private MenuItem					m_objMenuItemHelp			= null;
	private MenuItem					m_objMenuItemNew			= null;
	private MenuItem					m_objMenuItemOpen			= null;
	private MenuItem					m_objMenuItemPreferences	= null;
	private MenuItem					m_objMenuItemSave			= null;
	private MenuItem					m_objMenuItemSaveAs			= null;
	private MenuItem					m_objMenuItemTracing		= null;
	private MenuItem					m_objMenuItemView			= null;
	/**
	 * Items of the tree's context menu, which mirror the Edit menu. The CH item is enabled only
	 * for a leaf whose category and logical name are both non-empty.
	 */
	private MenuItem					m_objRightMenuItemAdd		= null;
	private MenuItem					m_objRightMenuItemCopy		= null;
	private MenuItem					m_objRightMenuItemDelete	= null;
	private MenuItem					m_objRightMenuItemModify	= null;
	private MenuItem					m_objRightMenuItemCH		= null;
	private MenuItem					m_objRightMenuItemPaste		= null;
	/**
	 * Horizontal sash form attached between the toolbar and the status bar. exitSetupPOS saves its
	 * weights and getDefaultSashFormLocation restores them.
	 */
	SashForm							m_objSashForm				= null;
	Shell								m_objShell					= null;
	private Label						m_objStatusBarLabel			= null;
	/**
	 * Disposed and recreated by refreshToolItems, so every ToolItem field is reassigned whenever
	 * the icon size changes.
	 */
	private ToolBar						m_objToolBar				= null;
	private ToolItem					m_objToolItemAdd			= null;
	private ToolItem					m_objToolItemCopy			= null;
	private ToolItem					m_objToolItemDelete			= null;
	ToolItem							m_objToolItemModify			= null;
	private ToolItem					m_objToolItemNew			= null;
	private ToolItem					m_objToolItemOpen			= null;
	private ToolItem					m_objToolItemPaste			= null;
	private ToolItem					m_objToolItemPreferences	= null;
	private ToolItem					m_objToolItemSave			= null;
	private ToolItem					m_objToolItemSort			= null;
	private ToolItem					m_objToolItemTracing		= null;
	/**
	 * Reference to the tree widget built by m_objUposEntryTree. createTree copies it in, and open
	 * fails if it is null.
	 */
	private Tree						m_objTree					= null;
	UposEntryTree						m_objUposEntryTree			= null;
	private MenuItem					m_objMenuItemAdd			= null;
	MenuItem							m_objMenuItemAutoExp		= null;
	MenuItem							m_objMenuItemConnType		= null;
	private MenuItem					m_objMenuItemDelete			= null;
	MenuItem							m_objMenuItemDevCat			= null;
	MenuItem							m_objMenuItemLDN			= null;
	MenuItem							m_objMenuItemModify			= null;
	private MenuItem					m_objMenuItemPaste			= null;
	MenuItem							m_objMenuItemStatusbar		= null;
	MenuItem							m_objMenuItemToolbar		= null;
	private MenuItem					m_objMenuItemTools			= null;
	/**
	 * The single frame that getInstance returns.
	 */
	private static MainFrame			m_objMainFrameSingelton		= null;
	/**
	 * Shared settings store. Values are read at start-up, written by the view and sort actions,
	 * and saved by exitSetupPOS, setToolbar and the save paths.
	 */
	SetupPOSProps						m_objSetupPOSProps			= SetupPOSProps.getInstance();
	Localize							m_objLocalize				= Localize.getInstance();
	private SetupXMLProps				m_objSetupProps				= SetupXMLProps.getInstance();
	private ImageHelper					m_objImageHelper			= ImageHelper.getInstance();
	/**
	 * Path of the XML entries file being edited. It comes from the settings at start-up, is
	 * replaced by openFile and saveAs, and is written back to the settings by
	 * saveSetupPOSProperty.
	 */
	private String						m_strJposXMLLocation		= null;
	/**
	 * Enabled state of the Save, Copy, Paste and Delete tool items, captured by refreshToolItems.
	 * The rebuilt items start in the same state; on the first build all four are false.
	 */
	private boolean						m_bSaveToolItem_Enabled		= false;
	private boolean						m_bCopyToolItem_Enabled		= false;
	private boolean						m_bPasteToolItem_Enabled	= false;
	private boolean						m_bDeleteToolItem_Enabled	= false;
	/**
	 * Dialog parented to the shell and kept for the whole session. exitSetupPOS, saveAs and
	 * saveSetupPOSProperty call into it.
	 */
	private JposUpdateDialog			m_objJposUpdateDialog		= null;

	/**
	 * Private, so getInstance is the only way to obtain the frame.
	 */
	private MainFrame()
	{
	}
	
	/**
	 * Creates the tree model. This must happen before open, because createTree reads the tree
	 * widget from it.
	 */
	public void createComponents()
	{
		m_objUposEntryTree = new UposEntryTree();
	}

	/**
	 * Creates the frame lazily on the first call and returns that same object on every later call.
	 */
	public static MainFrame getInstance()
	{
		if (m_objMainFrameSingelton == null)
		{
			m_objMainFrameSingelton = new MainFrame();
		}

		return m_objMainFrameSingelton;
	}

	/**
	 * Tests write access to the working directory with a probe file. It tries "check" first and
	 * then "check0" to "check9", creating the first name that does not exist and deleting it
	 * afterwards. For example, with "check" present and "check0" absent, the first pass creates
	 * "check0", breaks, and the file is deleted. An IOException, SecurityException or any other
	 * exception makes the result false.
	 */
	public boolean getAcesspermission()
	{
		boolean success = true;
		int i = 0;
		File objInfo = new File("check");
		try
		{
			for (i = 0; i < 10; i++)
			{
				if (!objInfo.exists())
				{
					objInfo.createNewFile();
					break;
				}
				else
				{
					objInfo = new File("check" + i);
					if (!objInfo.exists())
					{
						objInfo.createNewFile();
						break;
					}
				}
			}
			// Deletes whichever file the loop ended on. File.delete reports failure by returning
			// false rather than throwing, so a failed delete does not change the result.
			objInfo.delete();
		}
		catch (IOException err)
		{
			success = false;
		}
		catch (SecurityException err)
		{
			success = false;
		}
		catch (Exception err)
		{
			success = false;
		}

		return success;
	}

	/**
	 * Reloads the localized strings and reapplies every caption, so a language change takes effect
	 * without rebuilding any widget.
	 */
	public void changeLocale()
	{
		m_objLocalize.refresh();
		setText();
	}

	/**
	 * Reapplies localized captions to the shell title, every menu and context-menu item, and the
	 * tool items, then rebuilds the tree and redisplays the selected entry. The title carries the
	 * file path in parentheses only when that file exists, for example "<title> ( C:\pos\jpos.xml
	 * )". All lookups share one try block, so a failed lookup skips the captions after it and is
	 * only logged.
	 */
	private void setText()
	{
		try
		{
			if (new File(m_strJposXMLLocation).exists())
			{
				m_objShell.setText(m_objLocalize.getString("title") + " ( " + m_strJposXMLLocation + " )");
			}
			else
			{
				m_objShell.setText(m_objLocalize.getString("title"));
			}
			m_objMenuItemFile.setText(m_objLocalize.getString("FileMenu"));
			// The hint after the tab shows the shortcut at the right of the menu item. The real
			// accelerators are set in the create*Menu methods.
			m_objMenuItemNew.setText(m_objLocalize.getString("NewMenuItem") + "\tCtrl-N");
			m_objMenuItemOpen.setText(m_objLocalize.getString("OpenMenuItem") + "\tCtrl-O");
			m_objMenuItemSave.setText(m_objLocalize.getString("SaveMenuItem") + "\tCtrl-S");
			m_objMenuItemSaveAs.setText(m_objLocalize.getString("SaveAsMenuItem"));
			m_objMenuItemExit.setText(m_objLocalize.getString("ExitMenuItem"));
			m_objMenuItemEdit.setText(m_objLocalize.getString("EditMenu"));
			m_objMenuItemCopy.setText(m_objLocalize.getString("CopyMenuItem") + "\tCtrl-C");
			m_objMenuItemPaste.setText(m_objLocalize.getString("PasteMenuItem") + "\tCtrl-V");
			m_objMenuItemDelete.setText(m_objLocalize.getString("DeleteMenuItem") + "\tDel");
			m_objMenuItemAdd.setText(m_objLocalize.getString("AddMenuItem") + "\tCtrl-I");
			m_objMenuItemModify.setText(m_objLocalize.getString("ModifyMenuItem") + "\tCtrl-M");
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
			// Tool item texts depend on the Config.ToolItemText setting, so they are set through
			// showToolItemText rather than here. Tooltips follow.
			showToolItemText(m_objSetupPOSProps.getBoolean("Config.ToolItemText"));
			setToolTips();
			// The tree is rebuilt. Copy is then disabled until widgetSelected enables it again for
			// a leaf.
			m_objUposEntryTree.updateTree();
			enableCopy(false);
		}
		catch (SetupPOSException spe)
		{
			Log.warn(spe);
		}

		// This runs outside the first try block, so the selected entry is redisplayed even when a
		// caption lookup failed.
		if (m_objTree.getSelection().length > 0)
		{
			try
			{
				displayJposEntry();
			}
			catch (SetupPOSException spe)
			{
				Log.error(spe);
			}
		}
	}

	/**
	 * Sets localized tooltips on every tool item. showLargeIcons calls it again after
	 * refreshToolItems, because the rebuilt items start without tooltips.
	 */
	private void setToolTips()
	{
		try
		{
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
		}
		catch (SetupPOSException spe)
		{
			Log.warn(spe);
		}
	}

	/**
	 * Selects the leaf that UposEntryTree.getClosestLeaf returns and builds a new edit panel for
	 * it. A node with children or with an empty caption is not shown, only logged. If the old
	 * panel was showing this same logical name with Modify checked, Modify mode is restored on the
	 * new panel.
	 */
	public void displayJposEntry()
		throws SetupPOSException
	{
		TreeItem objSelectedItem = m_objUposEntryTree.getClosestLeaf();
		m_objTree.setSelection(new TreeItem[] { objSelectedItem });

		// Records whether the user was already editing this exact entry. A refresh after a locale
		// change, a sort change or a delete therefore keeps them in Modify mode.
		boolean bNeedEnableModify = false;
		try
		{
			if (m_objEditEntryPanel != null)
			{
				if (m_objEditEntryPanel.getUIParent() != null)
				{
					if (m_objEditEntryPanel.getUIParent().getJposEntry() != null)
					{
						if (m_objEditEntryPanel.getUIParent().getJposEntry().getLogicalName().equals(objSelectedItem.getText()))
						{
							bNeedEnableModify = m_objToolItemModify.getSelection();
						}
					}
				}
			}
		}
		catch (SetupPOSException e)
		{
			Log.error(e);
		}

		// Disposing the old panel also unchecks both Modify controls. The flag recorded above
		// survives this, and the pane is then emptied.
		resetEditPanel();
		clearEditComposite();

		String strNodeName = objSelectedItem.getText();
		// The entry is looked up from the node caption even when the node turns out to have
		// children.
		m_objJposEntryLastSelected = JposEntryManager.getJposEntry(strNodeName);

		if ((strNodeName != null) && (!strNodeName.equals("")) && (objSelectedItem.getItemCount() <= 0))
		{
			m_objEditEntryPanel = new EditEntryPanel();

			m_objEditEntryPanel.showEditPanel(m_objEditComposite, m_objJposEntryLastSelected);

			m_objUposEntryTree.addModifiedListener();

			// Restores Modify mode: the new panel becomes editable, and both the tool item and the
			// menu item are checked again after resetEditPanel cleared them.
			if (bNeedEnableModify)
			{
				modifyJposEntry(true);
				m_objToolItemModify.setSelection(true);
				m_objMenuItemModify.setSelection(true);
			}
		}
		else
		{
			Log.out("Entry can not be displayed");
		}
	}

	/**
	 * Shows objDevice in a new edit panel. When objDevice is null it shows the entry named by the
	 * first selected tree item instead. Without bReload, the call returns early if that entry is
	 * already shown. With bReload the panel is always rebuilt, and a category selection moves the
	 * selection to the first item instead of showing anything.
	 */
	public void display(JposEntry objDevice, boolean bReload)
		throws SetupPOSException
	{
		if (objDevice != null)
		{
			if (objDevice == m_objJposEntryLastSelected)
			{
				if (!bReload)
				{
					return;
				}
			}

			m_objJposEntryLastSelected = objDevice;
		}
		else
		{
			JposEntry objTemp = null;
			TreeItem objSelectedItem = (m_objTree.getSelection())[0];

			// A node with children has no entry of its own, so nothing is displayed for it.
			if ((objSelectedItem == null) || (objSelectedItem.getItemCount() > 0))
			{
				if (bReload)
				{
					m_objUposEntryTree.selectFirstItem();
				}

				return;
			}

			String strNodeName = objSelectedItem.getText();
			objTemp = JposEntryManager.getJposEntry(strNodeName);

			// Skips rebuilding when the same entry object is already on screen, unless a reload
			// was requested.
			if (!bReload)
			{
				if ((m_objJposEntryLastSelected != null) && (m_objJposEntryLastSelected == objTemp))
				{
					return;
				}
			}

			m_objJposEntryLastSelected = objTemp;
		}

		resetEditPanel();
		clearEditComposite();

		m_objEditEntryPanel = new EditEntryPanel();

		m_objEditEntryPanel.showEditPanel(m_objEditComposite, m_objJposEntryLastSelected);

		// On a reload the Modify controls keep their enabled state. Otherwise they are disabled
		// until widgetSelected enables them for a leaf.
		if (!bReload)
		{
			enableModify(false);
		}
	}

	/**
	 * Disposes the current panel and unchecks Modify on the toolbar and in the menu. The field is
	 * set to null even when dispose throws, so later callers never see a half-disposed panel.
	 */
	private void resetEditPanel()
	{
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
	 * Runs when an entry changes. It marks the document dirty, which enables Save, and then sets
	 * Copy, Delete, Modify and check-health according to whether the tree has any items.
	 */
	public void entryModified()
	{
		// Only the first change after a save needs to call enableSaveButton; later changes find
		// m_bIsSaved already false.
		if (m_bIsSaved == true)
		{
			enableSaveButton();
		}

		m_objMenuItemDelete.setEnabled(true);
		m_objToolItemDelete.setEnabled(true);
		m_objMenuItemCopy.setEnabled(true);
		m_objToolItemCopy.setEnabled(true);

		// With an empty tree the entry actions are disabled again, overriding the direct enables
		// above. With items present the check-health context item is also enabled.
		if (m_objUposEntryTree.getTree().getItemCount() == 0)
		{
			enableCopy(false);
			enableDelete(false);
			enableModify(false);
		}
		else
		{
			enableCopy(true);
			enableDelete(true);
			enableModify(true);
			m_objRightMenuItemCH.setEnabled(true);
		}
	}

	/**
	 * Returns null until open has created the display.
	 */
	public static Display getDisplay()
	{
		return m_objDisplay;
	}

	public EditEntryPanel getEditPanel()
	{
		return m_objEditEntryPanel;
	}

	public SashForm getSashForm()
	{
		return m_objSashForm;
	}

	public UposEntryTree getUposEntryTree()
	{
		return m_objUposEntryTree;
	}

	/**
	 * Switches the edit panel between read-only and editable. When editing is turned on for an
	 * entry whose deviceCategory is ElectronicJournal, it searches the entry's EJDirectory for
	 * journal files of that device and offers to delete them. Nothing happens when no panel is
	 * shown.
	 */
	public void modifyJposEntry(boolean bEnable)
	{
		if (m_objEditEntryPanel != null)
		{
			try
			{
				m_objEditEntryPanel.setEditable(bEnable);

				try
				{
					// The entry is looked up again by the tree's current leaf name; the panel's
					// own entry is not used here.
					JposEntry objJposEntry = JposEntryManager.getJposEntry(m_objUposEntryTree.getCurrentLeafName()
																						.getLeafName());

					String strDevType = (String) objJposEntry.getPropertyValue("deviceCategory");

					String[] EJFiles;

					int choice = 0;

					if (bEnable == true)
					{
						if (strDevType.equals("ElectronicJournal"))
						{
							String strSeparator = System.getProperty("file.separator");
							String strTargetProperty = (String) objJposEntry.getPropertyValue("EJDirectory");

							// look for existing EJ files of this device in the EJ directory
							File DI = new File(strTargetProperty);

							if (DI.exists() && DI.isDirectory())
							{
								// Journal files are matched against the prefix
								// "<PhysicalDevice>_<logicalName>". For example, device P1 with
								// logical name Rcpt gives the prefix "P1_Rcpt".
								String prefix =	((String) objJposEntry.getPropertyValue("PhysicalDevice"))
													+"_"
													+(objJposEntry.getLogicalName());
	
								boolean bFileExist = false;

								EJFiles = DI.list();

								for (int i = 0;
									 i < EJFiles.length;
									 i++)
								{
									String strPrefixDot = (prefix + ".");

									// A .ejm file must start with the prefix plus a dot, and a
									// .ejl file with the prefix plus an underscore. The extension
									// may appear anywhere after that, not only at the end. With
									// prefix "P1_Rcpt", both "P1_Rcpt.0001.ejm" and
									// "P1_Rcpt_0001.ejl" count, but "P1_Rcpt2.ejm" does not.
									if ((EJFiles[i].indexOf(strPrefixDot) == 0)
										&& (EJFiles[i].indexOf(".ejm") >= 0))
									{
										bFileExist = true;

										break;
									}
	
									String strPrefixUnderscore = (prefix + "_");

									if ((EJFiles[i].indexOf(strPrefixUnderscore) == 0)
										&& (EJFiles[i].indexOf(".ejl") >= 0))
									{
										bFileExist = true;

										break;
									}
								}

								if (bFileExist == true)
								{
									// ask whether the existing EJ files should be deleted
									String strMessageData = m_objLocalize.getString("DoYouWantToDeleteEJFiles");
									// The prompt is a Swing JOptionPane rather than an SWT
									// MessageBox.
									String strTitle = m_objLocalize.getString("title");
	
									Object[] options = { "OK", "CANCEL" };
	
									// showOptionDialog returns the index of the chosen button: 0
									// for OK and 1 for CANCEL. It returns -1 (CLOSED_OPTION) when
									// the dialog is dismissed. Only 0 leads to deletion.
									choice =
										JOptionPane.showOptionDialog(null, strMessageData, strTitle, JOptionPane.OK_CANCEL_OPTION,
																	 JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
	
									if (choice == 0)
									{
										// delete the matching .ejm and .ejl files
										String[] fileList = DI.list();

										// The directory is listed again, and the two kinds of file
										// are deleted in separate passes using the same prefix
										// rules as the search. Each path is built with the
										// platform file separator. File.delete returns false on
										// failure and that result is ignored.
										for (int	i = 0;
											i < fileList.length;
											i++)
										{
											String localPrefix = (prefix + ".");

											if ((fileList[i].indexOf(localPrefix) == 0)
												&& (fileList[i].indexOf(".ejm") >= 0))
											{
												File temp = new File(strTargetProperty
																	 + strSeparator
																	 + fileList[i]);

												temp.delete();
											}
										}

										for (int	i = 0;
											i < fileList.length;
											i++)
										{
											String localPrefix = (prefix + "_");

											if ((fileList[i].indexOf(localPrefix) == 0)
												&& (fileList[i].indexOf(".ejl") >= 0))
											{
												File temp = new File(strTargetProperty
																	 + strSeparator
																	 + fileList[i]);

												temp.delete();
											}
										}
									}
								}
							}
						}
					}
				}
				catch (Exception e)
				{
					// Any failure here is only logged, including a missing property or a missing
					// directory. setEditable has already taken effect by then.
					Log.error(e);
				}
			}
			catch (SetupPOSException e)
			{
				// A SetupPOSException from setEditable skips the journal check entirely.
				Log.warn(e.getMessage());
			}
		}
	}

	/**
	 * Builds the window, loads the configured XML file if it exists, and runs the SWT event loop;
	 * it returns only after the window closes. The build order matters. The menus must exist
	 * before createStatusBar and createToolBar set their check items. The status bar and toolbar
	 * must exist before createSashForm attaches to them. The tree must exist before the context
	 * menu and the selection listener are attached to it.
	 */
	public void open()
	{
		m_objDisplay = new Display();
		try
		{
			createShell();
			createMenus();
			createStatusBar();
			createToolBar();
			createToolItems();
			createSashForm();
			createTree();
			createRightMenu();

			m_objTree.addSelectionListener(this);

			// The file to edit comes from the settings. When that file does not exist, the frame
			// starts with an empty tree and init marks the document as new.
			m_strJposXMLLocation = m_objSetupPOSProps.getString("jpos.config.populatorFile");

			// Port settings are loaded before the entries, in the same order openFile uses.
			JposEntryManager.loadPortSetting();
			if (new File(m_strJposXMLLocation).exists())
			{
				// Turns a relative setting into an absolute path, so the title bar and
				// getCurrentFilePath get a full path with a directory part.
				try
				{
					File duplicateFile = new File(m_strJposXMLLocation);
					m_strJposXMLLocation = duplicateFile.getAbsolutePath();
				}
				catch (Exception e)
				{
				}
				JposEntryManager.loadJposEntries(m_strJposXMLLocation);
				m_objUposEntryTree.updateTree();
				showTree(m_objTree);
			}

			// init must come after loading, because it enables Modify only when the tree has items
			// and decides m_boolNewFile from whether the file exists.
			init();

			JposEntryManager.updateFloatedEntryPort();

			// The size is applied again here, then the minimum comes from Size.Width.Min and
			// Size.Height.Min.
			m_objShell.setSize(getDefaultWindowSize());
			int iMinHeight = m_objSetupPOSProps.getInt("Size.Height.Min");
			int iMinWidth = m_objSetupPOSProps.getInt("Size.Width.Min");
			m_objShell.setMinimumSize(iMinWidth, iMinHeight);
			// The edit pane goes into the sash form after the tree is set up. setWeights below
			// supplies two weights, and SWT requires that count to match the sash form's children.
			createEditComposite();

			addShellControlListener();

			m_objSashForm.setWeights(getDefaultSashFormLocation());
			// setText runs last in setup because it touches every widget and rebuilds the tree.
			setText();
			m_objShell.layout();
			m_objShell.open();

			// Standard SWT loop: dispatch events and sleep when the queue is idle. A drag flag
			// still set when the queue empties is cleared, so widgetSelected does not ignore the
			// next real selection.
			while (m_objShell.isDisposed() == false)
			{
				if (m_objDisplay.readAndDispatch() == false)
				{
					if (m_objUposEntryTree.getDragFlag() == true)
					{
						m_objUposEntryTree.setDragFlag(false);
					}
					m_objDisplay.sleep();
				}
			}
		}
		catch (SetupPOSException spe)
		{
			// A SetupPOSException during setup is logged as fatal and the method returns. The
			// finally block still runs.
			Log.fatal(spe);
			return;
		}
		finally
		{
			// Releases the shared image, settings and localization singletons whichever way setup
			// ends.
			if (m_objImageHelper != null)
			{
				m_objImageHelper.release();
			}

			if (m_objSetupPOSProps != null)
			{
				m_objSetupPOSProps.release();
			}

			if (m_objSetupProps != null)
			{
				m_objSetupProps.release();
			}

			if (m_objLocalize != null)
			{
				m_objLocalize.release();
			}
		}

		m_objDisplay.dispose();
	}

	private void addShellControlListener()
	{
		// Registered after open has applied the size and minimum size.
		m_objShell.addControlListener(new MainFrameShellMoveListener(this));
	}

	/**
	 * Creates the right-hand pane inside the sash form with a two-column grid. The resize listener
	 * receives the minimum widths of the edit pane and of the tree, read from SetupXMLProps.
	 */
	private void createEditComposite()
		throws SetupPOSException
	{
		int iTreeMinWidth = m_objSetupProps.getInt("Tree.Min.Width");
		int iEditMinWidth = m_objSetupProps.getInt("Edit.Min.Width");

		m_objEditComposite = new Composite(m_objSashForm, SWT.NONE);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		m_objEditComposite.setLayoutData(gridData);

		GridLayout objGridLayoutTabFolder = new GridLayout();
		objGridLayoutTabFolder.numColumns = 2;
		m_objEditComposite.setLayout(objGridLayoutTabFolder);

		m_objEditComposite.addControlListener(new MainFrameEditCompositeResizeListener(this, iEditMinWidth, iTreeMinWidth));
	}

	/**
	 * Takes the tree widget built by UposEntryTree; createComponents must have run first. A null
	 * tree throws and aborts open. A key listener is added for keyboard actions on the tree.
	 */
	private void createTree()
		throws SetupPOSException
	{
		if ((m_objTree = m_objUposEntryTree.getTree()) == null)
		{
			throw new SetupPOSException("objTree == null");
		}

		m_objTree.addKeyListener(new MainFrameTreeKeyListener(this));
	}

	/**
	 * Stretches the sash form across the full width, from the bottom of the toolbar to the top of
	 * the status bar. Hiding either bar moves its attached edge, and the sash form takes over that
	 * space.
	 */
	private void createSashForm()
	{
		m_objSashForm = new SashForm(m_objShell, SWT.HORIZONTAL);
		FormData objFormDataSashForm = new FormData();
		objFormDataSashForm.bottom = new FormAttachment(m_objStatusBarLabel, 0, SWT.TOP);
		objFormDataSashForm.right = new FormAttachment(100, 0);
		objFormDataSashForm.top = new FormAttachment(m_objToolBar, 0, SWT.BOTTOM);
		objFormDataSashForm.left = new FormAttachment(0, 0);
		m_objSashForm.setLayoutData(objFormDataSashForm);

		GridLayout gridLayoutSashForm = new GridLayout();
		gridLayoutSashForm.numColumns = 3;
		m_objSashForm.setLayout(gridLayoutSashForm);
	}

	/**
	 * Builds the tree's context menu. The menu is held in a one-element final array, and that
	 * array is passed to MainFrameRightMenuMouseListener. Paste starts disabled until
	 * copyJposEntry or widgetSelected enables it.
	 */
	private void createRightMenu()
	{
		final Menu rightMenu[] =
		{
			new Menu(m_objTree)
		};


		m_objRightMenuItemCopy = new MenuItem(rightMenu[0], SWT.NONE);
		m_objRightMenuItemCopy.addSelectionListener(new MainFrameRightMenuItemCopyListener(this));

		m_objRightMenuItemPaste = new MenuItem(rightMenu[0], SWT.NONE);
		m_objRightMenuItemPaste.setEnabled(false);
		m_objRightMenuItemPaste.addSelectionListener(new MainFrameRightMenuItemPasteListener(this));

		m_objRightMenuItemDelete = new MenuItem(rightMenu[0], SWT.NONE);
		m_objRightMenuItemDelete.addSelectionListener(new MainFrameRightMenuItemDeleteListener(this));

		new MenuItem(rightMenu[0], SWT.SEPARATOR);

		m_objRightMenuItemAdd = new MenuItem(rightMenu[0], SWT.NONE);
		m_objRightMenuItemAdd.addSelectionListener(new MainFrameRightMenuItemAddListener(this));

		m_objRightMenuItemModify = new MenuItem(rightMenu[0], SWT.NONE);
		m_objRightMenuItemModify.addSelectionListener(new MainFrameRightMenuItemModifyListener(this));

		m_objRightMenuItemCH = new MenuItem(rightMenu[0], SWT.NONE);
		m_objRightMenuItemCH.addSelectionListener(new MainFrameRightMenuItemCHListener(this));

		MouseAdapter objMouseAdapterMenu = new MainFrameRightMenuMouseListener(this, rightMenu);

		m_objTree.addMouseListener(objMouseAdapterMenu);
	}

	/**
	 * Creates the shell with a FormLayout, sets its icon, and applies the saved size and position
	 * before any other widget exists.
	 */
	private void createShell()
		throws SetupPOSException
	{
		m_objShell = new Shell();
		m_objShell.setLayout(new FormLayout());

		Image objTitleBarImage = m_objImageHelper.getImage("pos.png");
		m_objArrayListImages.add(objTitleBarImage);
		m_objShell.setImage(objTitleBarImage);

		Point objPoint = getDefaultWindowSize();
		m_objShell.setSize(objPoint);
		setFrameLocation(getFrameLocation(objPoint));

		// The close handler brings the window to the front and lets the close go ahead only when
		// exitSetupPOS returns true. Choosing Cancel on the save prompt therefore keeps the window
		// open.
		m_objShell.addListener(SWT.Close,
							   new Listener()
			{
				public void handleEvent(Event event)
				{
					m_objShell.moveAbove(null);
					event.doit = exitSetupPOS();
				}
			});

		m_objJposUpdateDialog = new JposUpdateDialog(m_objShell);
	}

	/**
	 * Adds the tool items in display order with separators, and records each image for disposal.
	 * Save, Copy, Paste and Delete take their enabled state from the snapshot fields, so a rebuild
	 * by refreshToolItems preserves them; Add, Modify and the others start enabled.
	 */
	private void createToolItems()
		throws SetupPOSException
	{
		m_objToolItemNew = new ToolItem(m_objToolBar, SWT.PUSH);
		Image objImageNew = m_objImageHelper.getImage("new.png");
		m_objToolItemNew.setImage(objImageNew);
		m_objArrayListImages.add(objImageNew);
		m_objToolItemNew.addSelectionListener(new MainFrameToolItemNewListener(this));

		m_objToolItemOpen = new ToolItem(m_objToolBar, SWT.PUSH);
		Image objImageOpen = m_objImageHelper.getImage("open.png");
		m_objToolItemOpen.setImage(objImageOpen);
		m_objArrayListImages.add(objImageOpen);
		m_objToolItemOpen.addSelectionListener(new MainFrameToolItemOpenListener(this));

		m_objToolItemSave = new ToolItem(m_objToolBar, SWT.PUSH);
		Image objImageSave = m_objImageHelper.getImage("save.png");
		m_objToolItemSave.setImage(objImageSave);
		m_objArrayListImages.add(objImageSave);
		m_objToolItemSave.setEnabled(m_bSaveToolItem_Enabled);
		m_objToolItemSave.addSelectionListener(new MainFrameToolItemSaveListener(this));

		new ToolItem(m_objToolBar, SWT.SEPARATOR);

		m_objToolItemCopy = new ToolItem(m_objToolBar, SWT.PUSH);
		Image objImageCopy = m_objImageHelper.getImage("copy.png");
		m_objToolItemCopy.setImage(objImageCopy);
		m_objArrayListImages.add(objImageCopy);
		m_objToolItemCopy.setEnabled(m_bCopyToolItem_Enabled);
		m_objToolItemCopy.addSelectionListener(new MainFrameToolItemCopyListener(this));

		m_objToolItemPaste = new ToolItem(m_objToolBar, SWT.PUSH);
		Image objImagePaste = m_objImageHelper.getImage("paste.png");
		m_objToolItemPaste.setImage(objImagePaste);
		m_objArrayListImages.add(objImagePaste);
		m_objToolItemPaste.setEnabled(m_bPasteToolItem_Enabled);
		m_objToolItemPaste.addSelectionListener(new MainFrameToolItemPasteListener(this));

		m_objToolItemDelete = new ToolItem(m_objToolBar, SWT.PUSH);
		Image objImageDelete = m_objImageHelper.getImage("delete.png");
		m_objToolItemDelete.setImage(objImageDelete);
		m_objArrayListImages.add(objImageDelete);
		m_objToolItemDelete.setEnabled(m_bDeleteToolItem_Enabled);
		m_objToolItemDelete.addSelectionListener(new MainFrameToolItemDeleteListener(this));

		new ToolItem(m_objToolBar, SWT.SEPARATOR);

		m_objToolItemAdd = new ToolItem(m_objToolBar, SWT.PUSH);
		Image objImageAdd = m_objImageHelper.getImage("add.png");
		m_objToolItemAdd.setImage(objImageAdd);
		m_objArrayListImages.add(objImageAdd);
		m_objToolItemAdd.addSelectionListener(new MainFrameToolItemAddListener(this));

		// The CHECK style makes Modify a toggle. displayJposEntry and resetEditPanel set its
		// checked state together with the Edit menu's Modify item.
		m_objToolItemModify = new ToolItem(m_objToolBar, SWT.CHECK);
		Image objImageModify = m_objImageHelper.getImage("modify.png");
		m_objToolItemModify.setImage(objImageModify);
		m_objArrayListImages.add(objImageModify);
		m_objToolItemModify.addSelectionListener(new MainFrameToolItemModifyListener(this));

		new ToolItem(m_objToolBar, SWT.SEPARATOR);
		m_objToolItemSort = new ToolItem(m_objToolBar, SWT.DROP_DOWN);
		Image objImageSort = m_objImageHelper.getImage("sort.png");
		m_objToolItemSort.setImage(objImageSort);
		m_objArrayListImages.add(objImageSort);

		// A new pop-up menu with new radio items is created on each call. refreshToolItems must
		// therefore restore their texts and selection after a rebuild.
		final Menu objSortMenu = new Menu(m_objShell, SWT.POP_UP);

		m_objMenuItemAlphabetic = new MenuItem(objSortMenu, SWT.RADIO);
		m_objMenuItemAlphabetic.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("SortByLDNStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});
		m_objMenuItemAlphabetic.addSelectionListener(new MainFrameMenuItemAlphabeticListener(this));

		m_objMenuItemEpsonStandard = new MenuItem(objSortMenu, SWT.RADIO);
		m_objMenuItemEpsonStandard.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("SortByEPSONStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});
		m_objMenuItemEpsonStandard.addSelectionListener(new MainFrameMenuItemEpsonStandardListener(this));

		m_objMenuItemConnection = new MenuItem(objSortMenu, SWT.RADIO);
		m_objMenuItemConnection.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("SortByConnectionStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});
		m_objMenuItemConnection.addSelectionListener(new MainFrameMenuItemConnectionListener(this));

		// Opens the sort menu just below the drop-down item. The item's bounds are relative to the
		// toolbar, so the point under its bottom-left corner is converted to display coordinates.
		// For example, bounds x=200, y=2, height=40 give the toolbar point (200, 42) before
		// conversion.
		m_objToolItemSort.addListener(SWT.Selection,
									  new Listener()
			{
				public void handleEvent(Event event)
				{
					Rectangle rect = m_objToolItemSort.getBounds();
					Point pt = new Point(rect.x, rect.y + rect.height);
					pt = m_objToolBar.toDisplay(pt);

					objSortMenu.setLocation(pt.x, pt.y);
					objSortMenu.setVisible(true);
				}
			});

		m_objToolItemTracing = new ToolItem(m_objToolBar, SWT.PUSH);
		Image objImageServieSettings = m_objImageHelper.getImage("service_settings.png");
		m_objToolItemTracing.setImage(objImageServieSettings);
		m_objArrayListImages.add(objImageServieSettings);
		m_objToolItemTracing.addSelectionListener(new MainFrameToolItemTracingListener(this));

		m_objToolItemPreferences = new ToolItem(m_objToolBar, SWT.PUSH);
		Image objImagePreferences = m_objImageHelper.getImage("preferences.png");
		m_objToolItemPreferences.setImage(objImagePreferences);
		m_objArrayListImages.add(objImagePreferences);
		m_objToolItemPreferences.addSelectionListener(new MainFrameToolItemPreferencesListener(this));
	}

	/**
	 * Rebuilds the toolbar after the icon size changes. It records the enabled state of Save,
	 * Copy, Paste and Delete, then disposes every item and the toolbar itself. It then creates a
	 * new toolbar, reattaches the sash form, recreates the items, and restores the sort texts, the
	 * radio state and the tool item texts.
	 */
	private void refreshToolItems()
		throws SetupPOSException
	{
		m_bSaveToolItem_Enabled = m_objToolItemSave.getEnabled();
		m_bCopyToolItem_Enabled = m_objToolItemCopy.getEnabled();
		m_bPasteToolItem_Enabled = m_objToolItemPaste.getEnabled();
		m_bDeleteToolItem_Enabled = m_objToolItemDelete.getEnabled();

		ToolItem[] objToolItems = m_objToolBar.getItems();

		for (int i = 0; i < objToolItems.length; i++)
		{
			objToolItems[i].dispose();
		}

		m_objToolBar.dispose();

		// The sash form's FormData still refers to the disposed toolbar, so its top is attached
		// again to the new toolbar's bottom before the items are added.
		createToolBar();

		((FormData) m_objSashForm.getLayoutData()).top = new FormAttachment(m_objToolBar, 0, SWT.BOTTOM);

		createToolItems();

		m_objMenuItemAlphabetic.setText(m_objLocalize.getString("SortByLDN"));
		m_objMenuItemEpsonStandard.setText(m_objLocalize.getString("SortByEPSON"));
		m_objMenuItemConnection.setText(m_objLocalize.getString("SortByConnection"));
		// The View menu radios were not rebuilt, so their selection is the source for restoring
		// the new sort drop-down radios.
		setSortingSelection(m_objMenuItemDevCat.getSelection(), m_objMenuItemLDN.getSelection(),
							m_objMenuItemConnType.getSelection());
		showToolItemText(m_objSetupPOSProps.getBoolean("Config.ToolItemText"));

		m_objToolBar.layout();
	}

	/**
	 * Creates a flat toolbar whose visibility comes from View.ToolBar, defaulting to visible when
	 * the setting cannot be read. It syncs the View menu check item and applies the layout through
	 * setToolbar, which also saves the setting. Focus arriving on the toolbar is passed on to the
	 * sash form.
	 */
	private void createToolBar()
	{
		m_objToolBar = new ToolBar(m_objShell, SWT.FLAT);

		boolean bToolbarVisible = true;

		try
		{
			bToolbarVisible = m_objSetupPOSProps.getBoolean("View.ToolBar");
		}
		catch (SetupPOSException e)
		{
			Log.error(e);
		}

		m_objToolBar.addListener(SWT.FocusIn,
				new Listener()
				{
					public void handleEvent(Event event)
					{
						m_objSashForm.setFocus();
					}
				});
		m_objMenuItemToolbar.setSelection(bToolbarVisible);
		setToolbar(bToolbarVisible);
		m_objShell.layout();
	}

	/**
	 * Creates the status label and shows or hides it according to View.StatusBar, defaulting to
	 * shown. setStatusbar writes the value back and sets the label's layout.
	 */
	private void createStatusBar()
	{
		m_objStatusBarLabel = new Label(m_objShell, SWT.BORDER | SWT.SHADOW_IN);

		boolean bStatusbar = true;

		try
		{
			bStatusbar = m_objSetupPOSProps.getBoolean("View.StatusBar");
		}
		catch (SetupPOSException spe)
		{
			Log.error(spe);
		}

		m_objMenuItemStatusbar.setSelection(bStatusbar);
		setStatusbar(bStatusbar);
	}

	/**
	 * Menus appear in the bar in the order they are created. Each create*Menu method throws if the
	 * bar is null.
	 */
	private void createMenus()
		throws SetupPOSException
	{
		Menu objMenubar = new Menu(m_objShell, SWT.BAR);
		m_objShell.setMenuBar(objMenubar);
		createFileMenu(objMenubar);
		createEditMenu(objMenubar);
		createViewMenu(objMenubar);
		createToolsMenu(objMenubar);
		createHelpMenu(objMenubar);
	}

	/**
	 * Every item here, and in the other create*Menu methods, has an arm listener that shows a
	 * localized hint in the status bar when the pointer or keyboard highlights it. A failed lookup
	 * only logs a warning. Captions are left empty here and filled in later by setText.
	 */
	private void createFileMenu(Menu objMenubar)
		throws SetupPOSException
	{
		if (objMenubar == null)
		{
			throw new SetupPOSException("objMenubar == null");
		}

		m_objMenuItemFile = new MenuItem(objMenubar, SWT.CASCADE);
		Menu objMenuFile = new Menu(m_objMenuItemFile);
		m_objMenuItemFile.setMenu(objMenuFile);
		m_objMenuItemFile.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("FileMenuStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});

		m_objMenuItemNew = new MenuItem(objMenuFile, SWT.NONE);
		m_objMenuItemNew.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("NewStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});

		m_objMenuItemNew.addSelectionListener(new MainFrameMenuItemNewListener(this));

		// MainFrameFileMenuListener receives show and hide events for the File menu.
		MenuAdapter objAdapterMenu = new MainFrameFileMenuListener(this);

		objMenuFile.addMenuListener(objAdapterMenu);

		// Accelerators are bound here. setText only appends matching text to the captions.
		m_objMenuItemNew.setAccelerator(SWT.CTRL
										| 'N');
		m_objMenuItemOpen = new MenuItem(objMenuFile, SWT.NONE);
		m_objMenuItemOpen.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("OpenMenuItemStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});

		m_objMenuItemOpen.addSelectionListener(new MainFrameMenuItemOpenListener(this));

		m_objMenuItemOpen.setAccelerator(SWT.CTRL
										 | 'O');

		m_objMenuItemSave = new MenuItem(objMenuFile, SWT.NONE);
		m_objMenuItemSave.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("SaveMenuItemStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});

		m_objMenuItemSave.addSelectionListener(new MainFrameMenuItemSaveListener(this));

		m_objMenuItemSave.setAccelerator(SWT.CTRL
										 | 'S');

		m_objMenuItemSaveAs = new MenuItem(objMenuFile, SWT.NONE);
		m_objMenuItemSaveAs.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("SaveAsMenuItemStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});

		m_objMenuItemSaveAs.addSelectionListener(new MainFrameMenuItemSaveAsListener(this));

		new MenuItem(objMenuFile, SWT.SEPARATOR);
		m_objMenuItemExit = new MenuItem(objMenuFile, SWT.NONE);
		m_objMenuItemExit.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("ExitMenuItemStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});

		m_objMenuItemExit.addSelectionListener(new MainFrameMenuItemExitListener(this));

		// Exit is bound to Alt+F4.
		m_objMenuItemExit.setAccelerator(SWT.ALT
										 | SWT.F4);
	}

	/**
	 * Builds the Edit menu. Paste starts disabled, and Modify is a CHECK item kept in step with
	 * the Modify tool item.
	 */
	private void createEditMenu(Menu objMenubar)
		throws SetupPOSException
	{
		if (objMenubar == null)
		{
			throw new SetupPOSException("objMenubar == null");
		}

		m_objMenuItemEdit = new MenuItem(objMenubar, SWT.CASCADE);
		m_objMenuItemEdit.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("EditMenuStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});

		Menu objMenuEdit = new Menu(m_objMenuItemEdit);
		m_objMenuItemEdit.setMenu(objMenuEdit);
		m_objMenuItemCopy = new MenuItem(objMenuEdit, SWT.NONE);
		m_objMenuItemCopy.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("CopyMenuItemStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});

		m_objMenuItemCopy.addSelectionListener(new MainFrameMenuItemCopyListener(this));

		MenuAdapter objAdapterMenu = new MainFrameEditMenuListener(this);

		objMenuEdit.addMenuListener(objAdapterMenu);
		m_objMenuItemPaste = new MenuItem(objMenuEdit, SWT.NONE);
		m_objMenuItemPaste.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("PasteMenuItemStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});

		m_objMenuItemPaste.addSelectionListener(new MainFrameMenuItemPasteListener(this));

		// Paste stays disabled until copyJposEntry or widgetSelected enables it.
		m_objMenuItemPaste.setEnabled(false);
		m_objMenuItemDelete = new MenuItem(objMenuEdit, SWT.NONE);
		m_objMenuItemDelete.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("DeleteMenuItemStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});

		m_objMenuItemDelete.addSelectionListener(new MainFrameMenuItemDeleteListener(this));

		new MenuItem(objMenuEdit, SWT.SEPARATOR);

		m_objMenuItemAdd = new MenuItem(objMenuEdit, SWT.NONE);
		m_objMenuItemAdd.setAccelerator(SWT.CTRL
										| 'I');

		m_objMenuItemAdd.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("AddMenuItemStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});

		m_objMenuItemAdd.addSelectionListener(new MainFrameMenuItemAddListener(this));

		// CHECK style so Modify shows whether editing is on; Ctrl-M toggles it.
		m_objMenuItemModify = new MenuItem(objMenuEdit, SWT.CHECK);
		m_objMenuItemModify.setAccelerator(SWT.CTRL
										   | 'M');

		m_objMenuItemModify.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("ModifyMenuItemStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});

		m_objMenuItemModify.addSelectionListener(new MainFrameMenuItemModifyListener(this));

	}

	/**
	 * Builds the View menu. Toolbar, Status bar and auto-expand are CHECK items. LDN, DevCat and
	 * ConnType are adjacent RADIO items, which SWT treats as one exclusive group; they mirror the
	 * sort drop-down on the toolbar.
	 */
	private void createViewMenu(Menu objMenubar)
		throws SetupPOSException
	{
		if (objMenubar == null)
		{
			throw new SetupPOSException("objMenubar == null");
		}

		m_objMenuItemView = new MenuItem(objMenubar, SWT.CASCADE);
		m_objMenuItemView.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("ViewMenuStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});

		Menu objMenuView = new Menu(m_objMenuItemView);
		m_objMenuItemView.setMenu(objMenuView);
		m_objMenuItemToolbar = new MenuItem(objMenuView, SWT.CHECK);
		m_objMenuItemToolbar.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("ToolbarMenuItemStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});

		m_objMenuItemToolbar.addSelectionListener(new MainFrameMenuItemToolbarListener(this));

		m_objMenuItemStatusbar = new MenuItem(objMenuView, SWT.CHECK);
		m_objMenuItemStatusbar.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("StatusBarMenuItemStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});

		m_objMenuItemStatusbar.addSelectionListener(new MainFrameMenuItemStatusbarListener(this));

		MenuAdapter objAdapterMenu = new MainFrameViewMenuListener(this);

		objMenuView.addMenuListener(objAdapterMenu);

		new MenuItem(objMenuView, SWT.SEPARATOR);

		m_objMenuItemLDN = new MenuItem(objMenuView, SWT.RADIO);
		m_objMenuItemLDN.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("SortByLDNStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});

		m_objMenuItemLDN.addSelectionListener(new MainFrameMenuItemLDNListener(this));

		m_objMenuItemDevCat = new MenuItem(objMenuView, SWT.RADIO);
		m_objMenuItemDevCat.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("SortByEPSONStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});

		m_objMenuItemDevCat.addSelectionListener(new MainFrameMenuItemDevCatListener(this));

		m_objMenuItemConnType = new MenuItem(objMenuView, SWT.RADIO);
		m_objMenuItemConnType.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("SortByConnectionStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});

		m_objMenuItemConnType.addSelectionListener(new MainFrameMenuItemConnTypeListener(this));

		new MenuItem(objMenuView, SWT.SEPARATOR);
		m_objMenuItemAutoExp = new MenuItem(objMenuView, SWT.CHECK);
		m_objMenuItemAutoExp.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("ExpandTreeMenuItemStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});

		m_objMenuItemAutoExp.addSelectionListener(new MainFrameMenuItemAutoExpListener(this));

		m_objMenuItemAutoExp.setAccelerator(SWT.CTRL
											| 'A');
	}

	/**
	 * Builds the Tools menu with the service-settings and preferences items.
	 */
	private void createToolsMenu(Menu objMenubar)
		throws SetupPOSException
	{
		if (objMenubar == null)
		{
			throw new SetupPOSException("objMenubar == null");
		}

		m_objMenuItemTools = new MenuItem(objMenubar, SWT.CASCADE);
		m_objMenuItemTools.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("ToolsMenuStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});

		Menu objMenuTools = new Menu(m_objMenuItemTools);
		m_objMenuItemTools.setMenu(objMenuTools);
		m_objMenuItemTracing = new MenuItem(objMenuTools, SWT.NONE);
		m_objMenuItemTracing.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("TracingMenuItemStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});

		MenuAdapter objAdapterMenu = new MainFrameToolsMenuListener(this);

		objMenuTools.addMenuListener(objAdapterMenu);

		m_objMenuItemTracing.addSelectionListener(new MainFrameMenuItemTracingListener(this));

		m_objMenuItemPreferences = new MenuItem(objMenuTools, SWT.NONE);
		m_objMenuItemPreferences.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("PreferencesMenuItemStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});

		m_objMenuItemPreferences.addSelectionListener(new MainFrameMenuItemPreferencesListener(this));

	}

	/**
	 * Builds the Help menu with the About item.
	 */
	private void createHelpMenu(Menu objMenubar)
		throws SetupPOSException
	{
		if (objMenubar == null)
		{
			throw new SetupPOSException("objMenubar == null");
		}

		m_objMenuItemHelp = new MenuItem(objMenubar, SWT.CASCADE);
		m_objMenuItemHelp.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("HelpMenuStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});

		Menu objMenuHelp = new Menu(m_objMenuItemHelp);
		m_objMenuItemHelp.setMenu(objMenuHelp);
		m_objMenuItemAbout = new MenuItem(objMenuHelp, SWT.NONE);
		m_objMenuItemAbout.addArmListener(new ArmListener()
			{
				public void widgetArmed(ArmEvent objArmEvent)
				{
					try
					{
						setStatusBarText(m_objLocalize.getString("AboutMenuItemStatusBarInfo"));
					}
					catch (SetupPOSException spe)
					{
						Log.warn(spe);
					}
				}
			});

		MenuAdapter objAdapterMenu = new MainFrameHelpMenuListener(this);

		objMenuHelp.addMenuListener(objAdapterMenu);

		m_objMenuItemAbout.addSelectionListener(new MainFrameMenuItemAboutListener(this));

	}

	/**
	 * Takes ownership of objColor. The previous colour is disposed first, and exitSetupPOS
	 * disposes the current one. A null argument throws before the old colour is touched.
	 */
	public void setStatusbarColor(Color objColor)
		throws SetupPOSException
	{
		if (objColor == null)
		{
			throw new SetupPOSException("objColor == null");
		}

		if (m_objColor != null)
		{
			m_objColor.dispose();
			m_objColor = null;
		}

		m_objColor = objColor;
		m_objStatusBarLabel.setForeground(m_objColor);
	}

	/**
	 * A null text is logged and ignored; an empty string clears the bar.
	 */
	public void setStatusBarText(String strText)
	{
		if (strText == null)
		{
			Log.warn("strText == null");

			return;
		}

		m_objStatusBarLabel.setText(strText);
	}

	/**
	 * Replaces the tree reference this frame uses and enables Save As.
	 */
	public void setTree(Tree objTree)
	{
		m_objTree = objTree;
		m_objMenuItemSaveAs.setEnabled(true);
	}

	/**
	 * The flag is passed on as setSmallIcons(bSmallIcons). The toolbar is then rebuilt with the
	 * new images, and the tooltips are applied again.
	 */
	public void showLargeIcons(boolean bSmallIcons)
	{
		try
		{
			m_objImageHelper.setSmallIcons(bSmallIcons);
			refreshToolItems();
			setToolTips();
		}
		catch (SetupPOSException e)
		{
			Log.error(e);
		}
	}

	/**
	 * Shows or clears the text under the tool icons, then recomputes the toolbar's bottom edge.
	 * With View.ToolBar on, the edge is 54 or 69 pixels below the top with text, and 35 or 45
	 * without, the smaller value applying to small icons. A hidden toolbar gets 0. For example,
	 * text on with large icons gives FormAttachment(0, 69).
	 */
	public void showToolItemText(boolean bVisible)
	{
		if (bVisible)
		{
			try
			{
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
			}
			catch (SetupPOSException e1)
			{
				Log.warn(e1);
			}
		}
		else
		{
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

		FormData objFormDataToolBar = new FormData();
		// This offset is a fixed 1024 pixels from the left edge, not a percentage.
		objFormDataToolBar.right = new FormAttachment(0, 1024);
		objFormDataToolBar.top = new FormAttachment(0, 5);
		objFormDataToolBar.left = new FormAttachment(0, 5);

		boolean bToolbarVisible = true;

		try
		{
			bToolbarVisible = m_objSetupPOSProps.getBoolean("View.ToolBar");
		}
		catch (SetupPOSException e)
		{
			Log.error(e);
		}

		if (bToolbarVisible)
		{
			try
			{
				boolean bSmallIcons = m_objSetupPOSProps.getBoolean("Config.SmallIcons");

				if (bVisible)
				{
					if (bSmallIcons)
					{
						objFormDataToolBar.bottom = new FormAttachment(0, 54);
					}
					else
					{
						objFormDataToolBar.bottom = new FormAttachment(0, 69);
					}
				}
				else
				{
					if (bSmallIcons)
					{
						objFormDataToolBar.bottom = new FormAttachment(0, 35);
					}
					else
					{
						objFormDataToolBar.bottom = new FormAttachment(0, 45);
					}
				}
			}
			catch (SetupPOSException e)
			{
				Log.warn(e);
			}
		}
		else
		{
			objFormDataToolBar.bottom = new FormAttachment(0, 0);
		}

		// Laying out the parent shell lets the sash form, which is attached to the toolbar's
		// bottom, move with it.
		m_objToolBar.setLayoutData(objFormDataToolBar);
		(m_objToolBar.getParent()).layout();
	}

	/**
	 * The sort methods store View.Option before calling this; the rebuild itself is the same
	 * updateTree call that updateEpsonStandard and updateLogicalName make.
	 */
	public void updateConnectionTree()
	{
		try
		{
			m_objUposEntryTree.updateTree();
		}
		catch (SetupPOSException e)
		{
			Log.error(e);
		}
	}

	public void updateEpsonStandard()
	{
		try
		{
			m_objUposEntryTree.updateTree();
		}
		catch (SetupPOSException e)
		{
			Log.error(e);
		}
	}

	/**
	 * Moves the last selected entry to a new place in the tree. The old node is captured before
	 * the insert and removed only when insert returns non-null, so nothing is removed after a null
	 * result.
	 */
	public void updateEntryLocation()
		throws SetupPOSException
	{
		TreePath objNode = m_objUposEntryTree.getCurrentLeafName();

		if (m_objUposEntryTree.insert(m_objJposEntryLastSelected) != null)
		{
			objNode.remove(m_objTree);
		}
	}

	public void updateLogicalName()
		throws SetupPOSException
	{
		m_objUposEntryTree.updateTree();
	}

	public void updateTree()
	{
		try
		{
			m_objUposEntryTree.updateTree();
		}
		catch (SetupPOSException e)
		{
			Log.error(e);
		}
	}

	/**
	 * Asks whether to save, with Yes, No and Cancel, and returns the SWT button constant. Callers
	 * treat anything other than SWT.YES or SWT.NO as cancel.
	 */
	private int confirmSaveMessageBox()
	{
		MessageBox objMessageBox = new MessageBox(m_objShell, SWT.YES
														| SWT.NO
														| SWT.CANCEL);

		try
		{
			objMessageBox.setText(m_objLocalize.getString("title"));
			objMessageBox.setMessage(m_objLocalize.getString("DoYouWantToSaveYourChanges"));
		}
		catch (SetupPOSException e)
		{
			Log.warn(e);
		}

		int iButtonID = objMessageBox.open();

		return iButtonID;
	}

	/**
	 * Runs when the shell is asked to close. With unsaved changes it asks first: Yes saves and
	 * aborts the exit if the document is still dirty afterwards, No discards, and anything else
	 * aborts. It then stores the update dialog state and sash weights, frees the images, colour,
	 * edit panel and tree resources, writes the settings, disposes the shell and stops logging. It
	 * returns true when the close may proceed.
	 */
	protected boolean exitSetupPOS()
	{
		if (m_bIsSaved == false)
		{
			int iButtonID = confirmSaveMessageBox();

			if (iButtonID == SWT.YES)
			{
				save();

				if (m_bIsSaved == false)
				{
					return false;
				}
			}
			else if (iButtonID != SWT.NO)
			{
				return false;
			}
			else
			{
				m_bIsSaved = true;
			}
		}

		m_objJposUpdateDialog.save();

		try
		{
			// Weights are stored as they are, for example 30 and 70. getDefaultSashFormLocation
			// reads them back at the next start.
			m_objSetupPOSProps.setInt("Position.Tree", m_objSashForm.getWeights()[0]);
			m_objSetupPOSProps.setInt("Position.Pane", m_objSashForm.getWeights()[1]);
		}
		catch (SetupPOSException e)
		{
			Log.error(e);
		}

		unloadImages();

		if (m_objColor != null)
		{
			if (m_objColor.isDisposed() == false)
			{
				m_objColor.dispose();
			}

			m_objColor = null;
		}

		if (m_objEditEntryPanel != null)
		{
			try
			{
				m_objEditEntryPanel.dispose();
			}
			catch (SetupPOSException e)
			{
				Log.error(e);
			}
		}

		if (m_objUposEntryTree != null)
		{
			m_objUposEntryTree.releaseResources();
		}

		m_objSetupPOSProps.save();

		// Disposing the shell here ends the event loop in open.
		if (m_objShell.isDisposed() == false)
		{
			m_objShell.dispose();
		}

		Log.trace("SetupPOS session ended.");
		// The log is stopped last, so nothing after this point is recorded.
		Log.stop();

		return true;
	}

	/**
	 * Disposes each recorded image that is not already disposed, then clears the list and sets the
	 * field to null.
	 */
	private void unloadImages()
	{
		if (m_objArrayListImages != null)
		{
			for (int i = 0; i < m_objArrayListImages.size(); i++)
			{
				Image objImage = (Image) m_objArrayListImages.get(i);

				if (objImage != null)
				{
					if (objImage.isDisposed() == false)
					{
						objImage.dispose();
						objImage = null;
					}
				}
			}

			m_objArrayListImages.clear();
			m_objArrayListImages = null;
		}
	}

	/**
	 * Shows or hides the status bar and saves View.StatusBar. When visible, its top edge is 24
	 * pixels above the shell's bottom (FormAttachment(100, -24)). When hidden, its top sits at the
	 * bottom, so the sash form attached to it reaches the bottom of the window.
	 */
	protected void setStatusbar(boolean boolStatusbarValue)
	{
		m_objStatusBarLabel.setVisible(boolStatusbarValue);

		FormData objFormDataStatusBar = new FormData();
		objFormDataStatusBar.right = new FormAttachment(0, 1024);
		objFormDataStatusBar.left = new FormAttachment(0, 0);

		if (boolStatusbarValue == true)
		{
			objFormDataStatusBar.top = new FormAttachment(100, -24);
		}
		else
		{
			objFormDataStatusBar.top = new FormAttachment(100, 0);
		}

		m_objStatusBarLabel.setLayoutData(objFormDataStatusBar);

		try
		{
			m_objSetupPOSProps.setBoolean("View.StatusBar", boolStatusbarValue);
		}
		catch (SetupPOSException e)
		{
			Log.error(e);
		}
	}

	/**
	 * Opens the add-entry dialog; failures are logged.
	 */
	final void addJposEntry()
	{
		try
		{
			new AddEntryDialog().show();
		}
		catch (SetupPOSException e)
		{
			Log.error(e);
		}
	}

	/**
	 * Handles one pending event, or sleeps when there is none, for code that pumps events while it
	 * waits. The display must already have been created by open.
	 */
	public static void readAndDispatch()
	{
		if (getDisplay().readAndDispatch() == false)
		{
			getDisplay().sleep();
		}
	}

	/**
	 * Only a selected leaf is copied. The copy is kept in m_objJposEntrySelected, and all three
	 * Paste controls are enabled.
	 */
	final void copyJposEntry()
	{
		if (m_objUposEntryTree.isLeafSelected())
		{
			try
			{
				m_objJposEntrySelected = m_objUposEntryTree.copy();

				m_objMenuItemPaste.setEnabled(true);
				m_objToolItemPaste.setEnabled(true);
				m_objRightMenuItemPaste.setEnabled(true);
			}
			catch (SetupPOSException spe)
			{
				Log.error(spe);
			}
		}
	}

	/**
	 * Deletes the selected leaf when UposEntryTree.delete reports success, and marks the document
	 * dirty. If items remain, the nearest leaf is shown. If the tree is now empty, the panel is
	 * disposed and Copy, Delete, Modify and check-health are all disabled, with Modify unchecked.
	 */
	final void deleteJposEntry()
	{
		if (m_objUposEntryTree.isLeafSelected())
		{
			try
			{
				if (m_objUposEntryTree.delete())
				{
					m_bIsSaved = false;
					m_objMenuItemSave.setEnabled(true);
					m_objToolItemSave.setEnabled(true);

					if (m_objTree.getItemCount() > 0)
					{
						displayJposEntry();

						enableDelete(true);
					}
					else
					{
						EditEntryPanel edit = getEditPanel();

						if (edit != null)
						{
							try
							{
								edit.dispose();
							}
							catch (SetupPOSException e)
							{
								Log.error(e);
							}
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
	 * Marks the document dirty and enables Save in the menu and on the toolbar.
	 */
	public void enableSaveButton()
	{
		m_bIsSaved = false;
		m_objMenuItemSave.setEnabled(true);
		m_objToolItemSave.setEnabled(true);
	}

	/**
	 * Stores View.AutoExpand and applies the choice to the current top-level items.
	 */
	final void expandTree(boolean bAutomatically)
	{
		try
		{
			m_objSetupPOSProps.setBoolean("View.AutoExpand", bAutomatically);
			m_objUposEntryTree.setAutoExpand(bAutomatically, m_objTree.getItems());
		}
		catch (SetupPOSException spe)
		{
			Log.error(spe);
		}
	}

	/**
	 * Reads the saved sash weights. 30 and 70 are used only when reading throws; if only the
	 * second read fails, the tree weight read from the settings is kept and the pane weight stays
	 * 70.
	 */
	private int[] getDefaultSashFormLocation()
	{
		int iTreePosition = 30;
		int iPanePosition = 70;

		try
		{
			iTreePosition = m_objSetupPOSProps.getInt("Position.Tree");
			iPanePosition = m_objSetupPOSProps.getInt("Position.Pane");
		}
		catch (SetupPOSException e)
		{
			Log.error(e);
		}

		return new int[]
		{
			iTreePosition, iPanePosition
		};
	}

	private Point getDefaultWindowSize()
		throws SetupPOSException
	{
		int iX = m_objSetupPOSProps.getInt("Size.Width");
		int iY = m_objSetupPOSProps.getInt("Size.Height");

		return new Point(iX, iY);
	}

	/**
	 * Chooses the window's start position. When Position.x and Position.y are both -1, the shell's
	 * current location is stored instead, provided it is neither maximized nor minimized. If
	 * either value is still -1 afterwards, the window is centred on the primary monitor; a
	 * 1920x1080 screen and an 800x600 window give (560, 240). Otherwise the saved point is used,
	 * and the shell is maximized when WindowState.Maximized is set.
	 */
	private Point getFrameLocation(Point objPoint)
		throws SetupPOSException
	{
		if (objPoint == null)
		{
			throw new SetupPOSException("objPoint == null");
		}

		int iX = m_objSetupPOSProps.getInt("Position.x");
		int iY = m_objSetupPOSProps.getInt("Position.y");

		if ((iX == -1) && (iY == -1))
		{
			Point objPointLocation = new Point(m_objShell.getLocation().x, m_objShell.getLocation().y);

			if ((m_objShell.getMaximized() == false) && (m_objShell.getMinimized() == false))
			{
				try
				{
					m_objSetupPOSProps.setInt("Position.x", objPointLocation.x);
					m_objSetupPOSProps.setInt("Position.y", objPointLocation.y);
					iX = m_objSetupPOSProps.getInt("Position.x");
					iY = m_objSetupPOSProps.getInt("Position.y");
				}
				catch (SetupPOSException spe)
				{
					Log.warn(spe);
				}
			}
		}

		boolean bMaximized = m_objSetupPOSProps.getBoolean("WindowState.Maximized");

		if ((iX == -1) || (iY == -1))
		{
			int iScreenWidth = getDisplay().getPrimaryMonitor().getBounds().width;
			int iScreenHeight = getDisplay().getPrimaryMonitor().getBounds().height;

			return new Point((iScreenWidth / 2) - (objPoint.x / 2), (iScreenHeight / 2) - (objPoint.y / 2));
		}
		else
		{
			if (bMaximized)
			{
				m_objShell.setMaximized(true);
			}

			return new Point(iX, iY);
		}
	}

	final Point getWindowSize()
	{
		return m_objShell.getSize();
	}

	public Shell getWindow()
	{
		return m_objShell;
	}

	/**
	 * Resets the controls for the current tree. Save is disabled and auto-expand follows
	 * View.AutoExpand. The sort radios follow View.Option: "Connection", "Alphabetic", or anything
	 * else for device category. Modify is enabled only when the tree has items, Add is enabled,
	 * and Copy and Delete are disabled. m_boolNewFile is set from whether the XML file exists.
	 */
	private void init()
	{
		m_objMenuItemSave.setEnabled(false);
		m_objToolItemSave.setEnabled(false);

		boolean bAutoExpand = true;

		try
		{
			bAutoExpand = m_objSetupPOSProps.getBoolean("View.AutoExpand");
		}
		catch (SetupPOSException e)
		{
			Log.error(e);
		}

		m_objMenuItemAutoExp.setSelection(bAutoExpand);
		m_objMenuItemAutoExp.setEnabled(true);
		m_objMenuItemConnType.setEnabled(true);
		m_objMenuItemLDN.setEnabled(true);
		m_objMenuItemDevCat.setEnabled(true);

		// Device-category sorting is the fallback when the setting cannot be read.
		String strViewOption = "DevCat";

		try
		{
			strViewOption = m_objSetupPOSProps.getString("View.Option");
		}
		catch (SetupPOSException e)
		{
			Log.error(e);
		}

		if ("Connection".equals(strViewOption))
		{
			m_objMenuItemConnType.setSelection(true);
			m_objMenuItemConnection.setSelection(true);
		}
		else if ("Alphabetic".equals(strViewOption))
		{
			m_objMenuItemLDN.setSelection(true);
			m_objMenuItemAlphabetic.setSelection(true);
		}
		else
		{
			m_objMenuItemDevCat.setSelection(true);
			m_objMenuItemEpsonStandard.setSelection(true);
		}

		if (m_objUposEntryTree.getTree().getItemCount() == 0)
		{
			enableModify(false);
			m_objRightMenuItemCH.setEnabled(false);
		}
		else
		{
			enableModify(true);
		}

		m_objMenuItemAdd.setEnabled(true);
		m_objToolItemAdd.setEnabled(true);
		enableDelete(false);
		enableCopy(false);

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
	 * Starts an empty document. Unsaved changes are offered for saving first, and Cancel or a
	 * failed save aborts. The tree is then cleared, the controls reset, the title set to the bare
	 * application name and the edit panel removed.
	 */
	final void newFile()
	{
		try
		{
			if (m_bIsSaved == false)
			{
				int iButtonID = confirmSaveMessageBox();

				if (iButtonID == SWT.YES)
				{
					save();
					if (m_bIsSaved == false)
					{
						return;
					}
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

			m_objUposEntryTree.removeTree();

			showTree(m_objTree);
			init();
			setStatusBarText("");
			m_objShell.setText(m_objLocalize.getString("title"));
			resetEditPanel();

			// This is set after init, because init sets it from whether the previous file exists.
			m_boolNewFile = true;
		}
		catch (SetupPOSException spe)
		{
			Log.error(spe);
		}
	}

	/**
	 * Offers to save unsaved changes; No goes on without saving. It then shows a file dialog for
	 * XML files, starting in the current file's folder. The chosen file is loaded into a cleared
	 * tree and becomes the current path, and Save is enabled. Cancelling the file dialog changes
	 * nothing.
	 */
	final void openFile()
	{
		try
		{
			if (m_bIsSaved == false)
			{
				int iButtonID = confirmSaveMessageBox();

				if (iButtonID == SWT.YES)
				{
					save();
					if (m_bIsSaved == false)
					{
						return;
					}
					setStatusBarText(m_objLocalize.getString("Saved"));
				}
				else if (iButtonID != SWT.NO)
				{
					return;
				}
			}

			FileDialog objFileDialog = new FileDialog(m_objShell, SWT.SINGLE);

			String[] fileOpenFilter =
			{
				"*.xml"
			};

			objFileDialog.setFilterExtensions(fileOpenFilter);
			objFileDialog.setFilterPath(getCurrentFilePath());

			String strEntriesFileLocation = objFileDialog.open();

			String strTitle = "";

			if (strEntriesFileLocation != null)
			{
				m_bIsSaved = true;

				// ".xml" is appended unless the path already ends with it, in any case: "pos"
				// becomes "pos.xml", while "POS.XML" is kept as it is.
				strEntriesFileLocation = strEntriesFileLocation.substring(strEntriesFileLocation.length()
																			- 4)
																 .equalsIgnoreCase(".xml")
										 ? strEntriesFileLocation : strEntriesFileLocation + ".xml";

				strTitle = m_objLocalize.getString("title") + " ( " + strEntriesFileLocation + " )";
				m_objShell.setText(strTitle);
				m_objUposEntryTree.removeTree();
				JposEntryManager.loadPortSetting();
				JposEntryManager.loadJposEntries(strEntriesFileLocation);
				m_objUposEntryTree.updateTree();
				resetEditPanel();
				// The entry is displayed only if the tree rebuild left an item selected.
				if (m_objTree.getSelection().length > 0)
				{
					displayJposEntry();
				}
				// The path is set before init, so init's file-exists check sees the new file and
				// clears m_boolNewFile.
				m_strJposXMLLocation = strEntriesFileLocation;
				showTree(m_objTree);
				init();

				JposEntryManager.updateFloatedEntryPort();

				m_boolNewFile = false;
				// enableSaveButton clears m_bIsSaved and enables Save for the freshly opened
				// document.
				enableSaveButton();
			}
		}
		catch (SetupPOSException spe)
		{
			Log.error(spe);
		}
	}

	/**
	 * Builds a new SimpleEntry from every property of the copied entry except logicalName. The
	 * user then chooses a logical name in ChangeLDNDialog, and the entry is inserted through
	 * pasteEntry. On success the document becomes dirty and Save, Copy and Delete are enabled.
	 * When the dialog returns false, nothing is pasted.
	 */
	final void pasteJposEntry()
	{
		if (m_objJposEntrySelected == null)
		{
			Log.warn("m_objJposEntrySelected == null");

			return;
		}

		Iterator objIter = m_objJposEntrySelected.getProps();
		JposEntry objNewJposEntry = new SimpleEntry();

		if (objIter == null)
		{
			Log.error("objIter == null");

			return;
		}

		while (objIter.hasNext())
		{
			JposEntry.Prop objProperty = (JposEntry.Prop) objIter.next();

			// logicalName is left out; ChangeLDNDialog supplies the new entry's name.
			if (objProperty.getName().equals("logicalName") == false)
			{
				objNewJposEntry.addProperty(objProperty.getName(), objProperty.getValue());
			}
		}

		try
		{
			if (new ChangeLDNDialog().show(objNewJposEntry))
			{
				if (m_objUposEntryTree.pasteEntry(objNewJposEntry))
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
		}
		catch (SetupPOSException spe)
		{
			Log.error(spe);
		}
	}

	/**
	 * Opens the preferences dialog; only the exception message is logged.
	 */
	final void preferences()
	{
		try
		{
			new PreferenceDialog().show();
		}
		catch (SetupPOSException e)
		{
			Log.err(e.getMessage());
		}
	}

	/**
	 * Shows a message box with a single OK button when the port update in processEPurasUpdate
	 * fails.
	 */
	private void ePurasUpdateFailedMessageBox()
	{
		MessageBox objMessageBox = new MessageBox(m_objShell, SWT.OK);

		try
		{
			objMessageBox.setText(m_objLocalize.getString("title"));
			objMessageBox.setMessage(m_objLocalize.getString("SetupPOS actions failed, all changes will not be saved."));
		}
		catch (SetupPOSException e)
		{
			Log.warn(e);
		}

		objMessageBox.open();
	}

	/**
	 * Returns true as soon as one entry has EPurasSupport equal to "TRUE", compared
	 * case-sensitively. A null enumeration gives false, and so does an exception raised before a
	 * match, which is only logged.
	 */
	private boolean needEPurasUpdate(Enumeration jposEntries)
	{
		boolean needUpdate = false;

		try
		{
			if (jposEntries != null)
			{
				JposEntry objJposEntry;

				while (jposEntries.hasMoreElements())
				{
					objJposEntry = (JposEntry) jposEntries.nextElement();
					if (objJposEntry.hasPropertyWithName("EPurasSupport") && objJposEntry.getProp("EPurasSupport").getValueAsString().equals("TRUE"))
					{
						needUpdate = true;
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			Log.info("needEPurasUpdate() function call failed");
		}

		return needUpdate;
	}

	/**
	 * When some entry needs it, pushes pending serial port edits from a modified edit panel first,
	 * then asks JposPortConfig to update ports across all entries. A failed update shows a message
	 * box and returns false. With no such entry it returns true and does nothing else.
	 */
	private boolean processEPurasUpdate()
	{
		boolean bRet = true;

		if (needEPurasUpdate(JposEntryManager.getJposEntries()))
		{
			if (m_objEditEntryPanel != null)
			{
				if (m_objEditEntryPanel.getUIParent().isModified())
				{
					m_objEditEntryPanel.updateSerialPortSetting();
				}
			}

			JposPortConfig objEPurasHelper = new JposPortConfig();
			if (objEPurasHelper.ePurasPortUpdate(JposEntryManager.getJposEntries()) == false)
			{
				bRet = false;
				ePurasUpdateFailedMessageBox();
				Log.info("ePurasPortUpdate failed");
			}
		}

		return bRet;
	}

	/**
	 * Saves the document. On Linux (os.name exactly "Linux") the port settings are added first.
	 * Then the service settings are reconciled, one device-specific port rule is applied, and the
	 * port update runs. An existing file is written in place; a new document goes through saveAs.
	 * If the port update fails, nothing is written and m_bIsSaved is still set to true.
	 */
	final void save()
	{
		if (System.getProperty("os.name").equals("Linux"))
		{
			JposPortConfig objEPurasHelper = new JposPortConfig();
			objEPurasHelper.addEPurasSetting(JposEntryManager.getJposEntries());
		}

		validateServiceSettings();

		// PhysicalDevice and ConnectionType must each hold one agreed value across all entries
		// (see getCorrectValue). If either is missing or disputed, both become empty and the rule
		// below does not match.
		String strDeviceName = this.getCorrectValue("PhysicalDevice");
		String strConnectionType = this.getCorrectValue("ConnectionType");
		if (strDeviceName == null || strConnectionType == null)
		{
			strDeviceName = "";
			strConnectionType = "";
		}

		// For one specific device name with ConnectionType "0", PortName is set to the device name
		// and PhysicalPrinterName is cleared through setGlobalProperty. Errors here are ignored.
		if (strDeviceName.equals("DM-D30"))
		{
			if (strConnectionType.equals("0"))
			{
				try
				{
					JposEntryManager.setGlobalProperty("PortName", strDeviceName);
					JposEntryManager.setGlobalProperty("PhysicalPrinterName", "");
				}
				catch (SetupPOSException e)
				{
				}
			}
		}

		if (processEPurasUpdate())
		{
			if (!m_boolNewFile)
			{
				try
				{
					JposEntryManager.save(m_strJposXMLLocation);
					saveSetupPOSProperty();

					m_objMenuItemSave.setEnabled(false);
					m_objToolItemSave.setEnabled(false);
					// Only a successful write clears the dirty flag. If it stays false, the
					// prompts in newFile, openFile and exitSetupPOS abort.
					m_bIsSaved = true;
				}
				catch (SetupPOSException spe)
				{
					Log.error(spe);
				}

				// Port settings are reloaded whether or not the write succeeded.
				JposEntryManager.loadPortSetting();
			}
			else
			{
				saveAs();
			}
		}
		else
		{
			m_bIsSaved = true;
		}

		setStatusBarText("");
	}

	/**
	 * Saves under a path chosen in a save dialog, after the same Linux step and port update as
	 * save. On success the path becomes current and is stored in the settings, and the document
	 * counts as saved and no longer new. Cancelling the dialog leaves everything unchanged.
	 */
	final void saveAs()
	{
		if (System.getProperty("os.name").equals("Linux"))
		{
			JposPortConfig objEPurasHelper = new JposPortConfig();
			objEPurasHelper.addEPurasSetting(JposEntryManager.getJposEntries());
		}

		if (processEPurasUpdate())
		{
			try
			{
				FileDialog objFileDialog = new FileDialog(m_objShell, SWT.SAVE | SWT.SINGLE);

				String[] fileSaveFilter =
				{
					"*.xml"
				};

				objFileDialog.setFilterExtensions(fileSaveFilter);
				objFileDialog.setText(m_objLocalize.getString("SaveAs"));
				objFileDialog.setFileName(null);
				objFileDialog.setFilterPath(getCurrentFilePath());

				String strEntriesFileLocation = objFileDialog.open();

				if (strEntriesFileLocation != null)
				{
					// Same extension rule as openFile: ".xml" is appended unless it is already
					// there in some case.
					strEntriesFileLocation = strEntriesFileLocation.substring(strEntriesFileLocation.length()
																				- 4)
																	 .equalsIgnoreCase(".xml")
											 ? strEntriesFileLocation
											 : strEntriesFileLocation + ".xml";

					String strTitle = m_objLocalize.getString("title") + " ( " + strEntriesFileLocation + " )";
					m_objShell.setText(strTitle);

					// saveSetupPOSProperty stores this path, so the next start opens the file just
					// written.
					m_strJposXMLLocation = strEntriesFileLocation;
					JposEntryManager.save(strEntriesFileLocation);
					saveSetupPOSProperty();

					m_objJposUpdateDialog.saveTmp();

					JposEntryManager.loadPortSetting();

					m_objMenuItemSave.setEnabled(false);
					m_objToolItemSave.setEnabled(false);
					m_bIsSaved = true;
					m_boolNewFile = false;
				}
			}
			catch (SetupPOSException spe)
			{
				Log.error(spe);
			}
		}
	}

	/**
	 * Records the current file as jpos.config.populatorFile, writes the settings and shows the
	 * JposUpdateDialog. save and saveAs call it after each successful write.
	 */
	public void saveSetupPOSProperty()
		throws SetupPOSException
	{
		m_objSetupPOSProps.setString("jpos.config.populatorFile", m_strJposXMLLocation);
		m_objSetupPOSProps.save();

		m_objJposUpdateDialog.show();
	}

	/**
	 * With a null point, the default window size is centred on the primary monitor. Otherwise the
	 * point is applied only when the shell is in its normal state, and WindowState.Maximized is
	 * stored as false. A maximized shell stays where it is and stores true, and a minimized shell
	 * changes nothing.
	 */
	private void setFrameLocation(Point objPointLocation)
		throws SetupPOSException
	{
		if (objPointLocation == null)
		{
			Point objPoint = getDefaultWindowSize();
			int iWidth = getDisplay().getPrimaryMonitor().getBounds().width;
			int iHeight = getDisplay().getPrimaryMonitor().getBounds().height;

			m_objShell.setLocation((iWidth / 2) - (objPoint.x / 2), (iHeight / 2) - (objPoint.y / 2));
		}
		else if ((m_objShell.getMaximized() == false) && (m_objShell.getMinimized() == false))
		{
			m_objShell.setLocation(objPointLocation);
			m_objSetupPOSProps.setBoolean("WindowState.Maximized", false);
		}
		else if (m_objShell.getMaximized() == true)
		{
			m_objSetupPOSProps.setBoolean("WindowState.Maximized", true);
		}
	}

	/**
	 * Shows or hides the toolbar and sets its bottom edge with the same offsets as
	 * showToolItemText: 54 or 69 pixels with text, 35 or 45 without, 0 when hidden. View.ToolBar
	 * is stored, and the settings are written at once.
	 */
	final void setToolbar(boolean bToolbarValue)
	{
		m_objToolBar.setVisible(bToolbarValue);

		FormData objFormDataToolBar = new FormData();
		objFormDataToolBar.right = new FormAttachment(0, 1024);
		objFormDataToolBar.top = new FormAttachment(0, 5);
		objFormDataToolBar.left = new FormAttachment(0, 5);

		try
		{
			if (bToolbarValue)
			{
				boolean bToolText = m_objSetupPOSProps.getBoolean("Config.ToolItemText");
				boolean bSmallIcons = m_objSetupPOSProps.getBoolean("Config.SmallIcons");

				if (bToolText)
				{
					if (bSmallIcons)
					{
						objFormDataToolBar.bottom = new FormAttachment(0, 54);
					}
					else
					{
						objFormDataToolBar.bottom = new FormAttachment(0, 69);
					}
				}
				else
				{
					if (bSmallIcons)
					{
						objFormDataToolBar.bottom = new FormAttachment(0, 35);
					}
					else
					{
						objFormDataToolBar.bottom = new FormAttachment(0, 45);
					}
				}
			}
			else
			{
				objFormDataToolBar.bottom = new FormAttachment(0, 0);
			}

			m_objToolBar.setLayoutData(objFormDataToolBar);
			m_objSetupPOSProps.setBoolean("View.ToolBar", bToolbarValue);

			m_objSetupPOSProps.save();
		}
		catch (SetupPOSException spe)
		{
			Log.error(spe);
		}
	}

	final void showAboutDialog()
	{
		try
		{
			new AboutDialog().show();
		}
		catch (SetupPOSException spe)
		{
			Log.error(spe);
		}
	}

	/**
	 * Gives the tree grid layout data that spans one column; a null tree throws.
	 */
	private void showTree(Tree objTree)
		throws SetupPOSException
	{
		if (objTree == null)
		{
			throw new SetupPOSException("objTree == null");
		}

		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 1;
		objTree.setLayoutData(gridData);
	}

	/**
	 * Each sort stores View.Option, which init reads back at the next start. It then rebuilds the
	 * tree and syncs both sets of radio items, which also redisplays the selected entry.
	 */
	final void sortByConnection()
	{
		try
		{
			m_objSetupPOSProps.setString("View.Option", "Connection");
			updateConnectionTree();
			setSortingSelection(false, false, true);
		}
		catch (SetupPOSException spe)
		{
			Log.error(spe);
		}
	}

	final void sortByEpsonStandard()
	{
		try
		{
			m_objSetupPOSProps.setString("View.Option", "DevCat");
			updateEpsonStandard();
			setSortingSelection(true, false, false);
		}
		catch (SetupPOSException spe)
		{
			Log.error(spe);
		}
	}

	final void sortByLDN()
	{
		try
		{
			m_objSetupPOSProps.setString("View.Option", "Alphabetic");
			updateLogicalName();
			setSortingSelection(false, true, false);
		}
		catch (SetupPOSException spe)
		{
			Log.error(spe);
		}
	}

	/**
	 * Sets the View menu radios and the toolbar drop-down radios to the same choice. When the tree
	 * has items, the pane is cleared if nothing was shown, and the nearest leaf is displayed.
	 */
	private void setSortingSelection(boolean bDevCat, boolean bAlphabetic, boolean bConnection)
	{
		m_objMenuItemEpsonStandard.setSelection(bDevCat);
		m_objMenuItemDevCat.setSelection(bDevCat);
		m_objMenuItemAlphabetic.setSelection(bAlphabetic);
		m_objMenuItemLDN.setSelection(bAlphabetic);
		m_objMenuItemConnection.setSelection(bConnection);
		m_objMenuItemConnType.setSelection(bConnection);

		if (m_objUposEntryTree.getTree().getItemCount() > 0)
		{
			try
			{
				if (m_objJposEntryLastSelected == null)
				{
					clearEditComposite();
				}

				displayJposEntry();
			}
			catch (SetupPOSException spe)
			{
				Log.error(spe);
			}
		}
	}

	/**
	 * Opens the service settings dialog; only the exception message is logged.
	 */
	final void serviceSettings()
	{
		try
		{
			new ServiceSettingDialog().show();
		}
		catch (SetupPOSException e)
		{
			Log.err(e.getMessage());
		}
	}

	/**
	 * Handles tree selection. The first selection after a drag is consumed only to clear the drag
	 * flag. Choosing a category node replaces the pane with a prompt and disables the entry
	 * actions. Choosing a leaf sets Copy and Paste from EPurasSupport, enables Delete and Modify,
	 * and rebuilds the panel when needed.
	 */
	public void widgetSelected(SelectionEvent e)
	{
		if (m_objUposEntryTree.getDragFlag() == true)
		{
			m_objUposEntryTree.setDragFlag(false);
			return;
		}

		TreeItem objTreeItem = (TreeItem) e.item;

		if (objTreeItem == null)
		{
			Log.warn("objTreeItem is null");

			return;
		}

		if (objTreeItem.getItemCount() > 0)
		{
			resetEditPanel();

			m_objUposEntryTree.setCurrentLeaf(objTreeItem);
			m_objJposEntryLastSelected = null;
			nonLeafEntrySelected();
			enableButtons(false);
			enableCopy(false);
			enableDelete(false);
			m_objRightMenuItemCH.setEnabled(false);

			// In connection view, for a node whose caption contains the "TM" marker, Paste depends
			// on the node's first child entry. Paste is disabled when that child has EPurasSupport
			// "TRUE", and enabled otherwise.
			if ((m_objMenuItemConnection.getSelection() == true) && (objTreeItem.getText().indexOf("TM") != -1))
			{
				try
				{
					JposEntry current = JposEntryManager.getJposEntry(objTreeItem.getItem(0).getText());

					if ((current != null)
						&& (current.getPropertyValue("EPurasSupport") != null)
						&& (current.getPropertyValue("EPurasSupport").equals("TRUE")))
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
				}
				catch (SetupPOSException e1)
				{
					Log.warn(e1);
				}
			}

			return;
		}

		try
		{
			JposEntry current = JposEntryManager.getJposEntry(objTreeItem.getText());

			// Copy and Paste are allowed only when EPurasSupport is absent or exactly "FALSE".
			// Values such as "TRUE" or "false", or a missing entry, disable them.
			if ((current != null)
				&& ((current.getPropertyValue("EPurasSupport") == null)
				|| (current.getPropertyValue("EPurasSupport").equals("FALSE"))))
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
		catch (SetupPOSException e1)
		{
			Log.warn(e1);
		}

		enableDelete(true);
		enableModify(true);

		// The panel is rebuilt only when the tree's current leaf differs from the clicked item, or
		// when nothing is displayed. Clicking the entry already shown does not rebuild it.
		String strCurrentLeaf = m_objUposEntryTree.getCurrentLeafName().getLeafName();

		if (((strCurrentLeaf != null)
			&& (strCurrentLeaf.equals(objTreeItem.getText()) == false))
			|| (m_objJposEntryLastSelected == null))
		{
			try
			{
				if (m_objJposEntryLastSelected == null)
				{
					clearEditComposite();
				}

				displayJposEntry();

				// The current leaf is updated after displayJposEntry, so getCheckHealthInformation
				// reads the clicked leaf. Check-health is enabled only when both the category and
				// the logical name are non-empty.
				m_objUposEntryTree.setCurrentLeaf(objTreeItem);
				String[] saInfo = getCheckHealthInformation();
				if((!saInfo[0].equals(""))&&(!saInfo[1].equals("")))
				{
					m_objRightMenuItemCH.setEnabled(true);
				}
				else
				{
					m_objRightMenuItemCH.setEnabled(false);
				}
			}
			catch (SetupPOSException spe)
			{
				Log.error(spe);
			}
		}
	}

	/**
	 * Keeps Copy in the menu, on the toolbar and in the context menu in step. enableDelete does
	 * the same for Delete.
	 */
	private void enableCopy(boolean bEnabled)
	{
		m_objMenuItemCopy.setEnabled(bEnabled);
		m_objToolItemCopy.setEnabled(bEnabled);
		m_objRightMenuItemCopy.setEnabled(bEnabled);
	}

	private void enableDelete(boolean bEnabled)
	{
		m_objMenuItemDelete.setEnabled(bEnabled);
		m_objToolItemDelete.setEnabled(bEnabled);
		m_objRightMenuItemDelete.setEnabled(bEnabled);
	}

	/**
	 * Refuses to enable Modify while the tree is empty; disabling always applies to the menu,
	 * toolbar and context items.
	 */
	public void enableModify(boolean bEnabled)
	{
		if ((m_objTree.getItemCount() == 0) && (bEnabled == true))
		{
			return;
		}

		m_objMenuItemModify.setEnabled(bEnabled);
		m_objToolItemModify.setEnabled(bEnabled);
		m_objRightMenuItemModify.setEnabled(bEnabled);
	}

	/**
	 * A double-click or Enter on a tree item is handled exactly like a plain selection.
	 */
	public void widgetDefaultSelected(SelectionEvent e)
	{
		widgetSelected(e);
	}

	public void enableButtons(boolean bEnabled)
	{
		enableCopy(bEnabled);
		enableDelete(bEnabled);
		enableModify(bEnabled);
	}

	/**
	 * Replaces the pane's contents with a centred prompt to choose a device, and disables Modify.
	 * The pane's layout becomes a FillLayout whose vertical margins are each a third of the window
	 * height; a 600-pixel window gives 200-pixel margins.
	 */
	private void nonLeafEntrySelected()
	{
		clearEditComposite();

		Label objLabel = new Label(m_objEditComposite, SWT.NULL | SWT.CENTER);
		FillLayout objFillLayout = new FillLayout();
		objFillLayout.marginHeight = getWindowSize().y / 3;
		m_objEditComposite.setLayout(objFillLayout);

		try
		{
			objLabel.setText(m_objLocalize.getString("ChooseDeviceMessage"));
		}
		catch (SetupPOSException e)
		{
			Log.err(e);
		}

		objLabel.pack();
		m_objEditComposite.layout();
		enableModify(false);
	}

	/**
	 * Disposes only the pane's children. The composite and its layout stay in place for the next
	 * panel.
	 */
	private void clearEditComposite()
	{
		Control[] objControl = m_objEditComposite.getChildren();

		for (int i = 0; i < objControl.length; i++)
		{
			objControl[i].dispose();
		}
	}

	/**
	 * Reconciles six service settings between the entries and SetupPOSProps. When all entries
	 * agree on a valid value, that value is copied into the settings. When a value is missing,
	 * disputed or invalid, the stored setting is pushed back through setGlobalProperty. Booleans
	 * accept "true" or "false" in any case, so "TRUE" counts as true while "yes" is replaced by
	 * the stored value. Each setting has its own try block, and the settings are saved at the end.
	 */
	public void validateServiceSettings()
	{
		/*******************************************************
		 * Validate SupportStatistics
		 *******************************************************/
		try
		{
			// A null result means the entries lack this property or disagree on it.
			String strValue = this.getCorrectValue("SupportStatistics");
			if (strValue == null)
			{
				JposEntryManager.setGlobalProperty("SupportStatistics", "" + m_objSetupPOSProps.getInt("SupportStatistics"));
			}
			else
			{
				try
				{
					m_objSetupPOSProps.setInt("SupportStatistics", Integer.parseInt(strValue));
				}
				catch (SetupPOSException e)
				{
					JposEntryManager.setGlobalProperty("SupportStatistics", "" + m_objSetupPOSProps.getInt("SupportStatistics"));
				}
			}

		}
		catch (Exception e)
		{
			Log.warn(e);
		}

		/*******************************************************
		 * Validate epson.tracing
		 *******************************************************/
		try
		{
			boolean bEnabled;

			String strValue = this.getCorrectValue("epson.tracing");
			if ((strValue == null)
				|| (("true".toLowerCase().equals(strValue.toLowerCase()) == false)
				&& ("false".toLowerCase().equals(strValue.toLowerCase()) == false)))
			{
				bEnabled = m_objSetupPOSProps.getBoolean("epson.tracing");
				JposEntryManager.setGlobalProperty("epson.tracing", (bEnabled ? "true" : "false"));
			}
			else
			{
				bEnabled = "true".toLowerCase().equals(strValue.toLowerCase());
			}
			m_objSetupPOSProps.setBoolean("epson.tracing", bEnabled);
		}
		catch (SetupPOSException e)
		{
			Log.warn(e);
		}

		/*******************************************************
		 * Validate Upos.Spec_c
		 *******************************************************/
		try
		{
			boolean bEnabled;

			String strValue = this.getCorrectValue("Upos.Spec_c");
			if ((strValue == null)
				|| (("true".toLowerCase().equals(strValue.toLowerCase()) == false)
				&& ("false".toLowerCase().equals(strValue.toLowerCase()) == false)))
			{
				bEnabled = m_objSetupPOSProps.getBoolean("Upos.Spec_c");
				JposEntryManager.setGlobalProperty("Upos.Spec_c", (bEnabled ? "true" : "false"));
			}
			else
			{
				bEnabled = "true".toLowerCase().equals(strValue.toLowerCase());
			}
			m_objSetupPOSProps.setBoolean("Upos.Spec_c", bEnabled);
		}
		catch (SetupPOSException e)
		{
			Log.warn(e);
		}

		/*******************************************************
		 * Validate Upos.USB_Serial
		 *******************************************************/
		try
		{
			boolean bEnabled;

			String strValue = this.getCorrectValue("Upos.USB_Serial");
			if ((strValue == null)
				|| (("true".toLowerCase().equals(strValue.toLowerCase()) == false)
				&& ("false".toLowerCase().equals(strValue.toLowerCase()) == false)))
			{
				bEnabled = m_objSetupPOSProps.getBoolean("Upos.USB_Serial");
				JposEntryManager.setGlobalProperty("Upos.USB_Serial", (bEnabled ? "true" : "false"));
			}
			else
			{
				bEnabled = "true".toLowerCase().equals(strValue.toLowerCase());
			}
			m_objSetupPOSProps.setBoolean("Upos.USB_Serial", bEnabled);
		}
		catch (SetupPOSException e)
		{
			Log.warn(e);
		}

		/*******************************************************
		 * Validate epson.trace.file
		 *******************************************************/
		try
		{
			String strValue = this.getCorrectValue("epson.trace.file");
			if (strValue == null)
			{
				JposEntryManager.setGlobalProperty("epson.trace.file", m_objSetupPOSProps.getString("epson.trace.file"));
			}
			else
			{
				m_objSetupPOSProps.setString("epson.trace.file", strValue);
			}
		}
		catch (SetupPOSException e)
		{
			Log.warn(e);
		}

		/*******************************************************
		 * Validate epson.trace.max.size
		 *******************************************************/
		try
		{
			String strValue = this.getCorrectValue("epson.trace.max.size");
			// An empty value is treated the same as a missing one.
			if ((strValue == null) || (strValue.length() == 0))
			{
				JposEntryManager.setGlobalProperty("epson.trace.max.size", "" + m_objSetupPOSProps.getInt("epson.trace.max.size"));
			}
			else
			{
				// Any parse failure, such as "10MB", pushes the stored size back to the entries
				// instead.
				try
				{
					m_objSetupPOSProps.setInt("epson.trace.max.size", Integer.parseInt(strValue));
				}
				catch (Exception e)
				{
					JposEntryManager.setGlobalProperty("epson.trace.max.size", ""
																				+ m_objSetupPOSProps.getInt("epson.trace.max.size"));
				}
			}
		}
		catch (SetupPOSException e)
		{
			Log.warn(e);
		}

		// save properties
		m_objSetupPOSProps.save();
	}

	/**
	 * Validates first, so the settings hold the reconciled values, then adds all six to objEntry.
	 * Booleans are written as lowercase "true" or "false" and numbers as decimal text.
	 */
	public void addServiceSettingProperties(JposEntry objEntry)
		throws SetupPOSException
	{
		this.validateServiceSettings();
		objEntry.addProperty("SupportStatistics", "" + m_objSetupPOSProps.getInt("SupportStatistics"));
		objEntry.addProperty("epson.tracing", m_objSetupPOSProps.getBoolean("epson.tracing") ? "true" : "false");
		objEntry.addProperty("epson.trace.file", m_objSetupPOSProps.getString("epson.trace.file"));
		objEntry.addProperty("epson.trace.max.size", "" + m_objSetupPOSProps.getInt("epson.trace.max.size"));
		objEntry.addProperty("Upos.Spec_c", m_objSetupPOSProps.getBoolean("Upos.Spec_c") ? "true" : "false");
		objEntry.addProperty("Upos.USB_Serial", m_objSetupPOSProps.getBoolean("Upos.USB_Serial") ? "true" : "false");
	}

	/**
	 * Returns the value that every entry holds for strProperty, or null when they disagree or the
	 * list is empty or missing. It takes the first value and compares it with each of the others,
	 * first by reference and then with equals. For example, ["1","1"] gives "1" and ["1","2"]
	 * gives null. A null first value is returned as null without any comparison.
	 */
	private String getCorrectValue(String strProperty)
	{
		ArrayList astrValues = JposEntryManager.getGlobalProperty(strProperty);
		String strCorrectValue = null;

		if (astrValues != null)
		{
			if (astrValues.size() > 0)
			{
				strCorrectValue = (String) astrValues.get(0);

				for (int i = 0; i < astrValues.size(); i++)
				{
					if ((strCorrectValue != null)
						&& (strCorrectValue != astrValues.get(i)))
					{
						if (strCorrectValue.equals(astrValues.get(i)) == false)
						{
							return null;
						}
					}
				}
			}
		}

		return strCorrectValue;
	}

	public JposEntry getLastSelectedEntry()
	{
		return m_objJposEntryLastSelected;
	}

	public void setLastSelectedEntry(JposEntry entry)
	{
		m_objJposEntryLastSelected = entry;
	}

	/**
	 * Returns null when no edit panel is shown.
	 */
	public IDManager getEditIDManager()
		throws SetupPOSException
	{
		if (m_objEditEntryPanel == null)
		{
			return null;
		}
		return m_objEditEntryPanel.getIDManager();
	}
	
	/**
	 * Chooses the starting folder for the file dialogs. It is the directory part of the current
	 * XML path when that file exists, and "." otherwise. For example, "/opt/pos/jpos.xml" gives
	 * "/opt/pos", while a bare "jpos.xml" with no separator gives ".".
	 */
	private String getCurrentFilePath()
	{
		if (m_strJposXMLLocation == null || m_strJposXMLLocation.length() == 0)
		{
			return ".";
		}

		if (m_strJposXMLLocation.lastIndexOf(File.separator) < 0)
		{
			return ".";
		}

		String strJposXMLPath = m_strJposXMLLocation.substring(0, m_strJposXMLLocation.lastIndexOf(File.separator));

		if (new File(m_strJposXMLLocation).exists())
		{
			return strJposXMLPath;
		}
		else
		{
			return ".";
		}
	}

	public Composite getEditComposite()
	{
		return m_objEditComposite;
	}

	/**
	 * Returns deviceCategory, logical name and Config.Locale for the tree's current leaf, in that
	 * order. Empty strings remain wherever the lookup did not get that far, because a
	 * SetupPOSException partway is swallowed and leaves the earlier fields set.
	 */
	public String[] getCheckHealthInformation()
	{
		String strDevArray[] = {"","",""};

		try
		{
			JposEntry objJposEntry = JposEntryManager.getJposEntry(m_objUposEntryTree.getCurrentLeafName()
																						.getLeafName());

			strDevArray[0] = ((String) objJposEntry.getPropertyValue("deviceCategory"));
			strDevArray[1] = objJposEntry.getLogicalName();
			strDevArray[2] = SetupPOSProps.getInstance().getString("Config.Locale");
		}
		catch (SetupPOSException ex)
		{
		}
		
		return(strDevArray);
	}
}
