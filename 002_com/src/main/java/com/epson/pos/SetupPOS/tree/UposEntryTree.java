/*
 * Shows JavaPOS entries from JposEntryManager in an SWT tree and keeps the tree and the manager in
 * step. Each entry becomes a path of levels built by TreeComparator, and the text of a leaf item
 * is the key used to look its entry up in the manager. updateTree rebuilds the widget from every
 * entry. It also turns drag-and-drop on only in the "Connection" view and applies the auto-expand
 * setting. m_objCurrentTreePath records the chosen leaf and is read by copy, delete and
 * addTreeItem. Paste and drop add entries to the manager and copy port settings from a target
 * entry into the edit panel. getTree must run first, because it creates the widget that the other
 * methods use.
 */
package com.epson.pos.SetupPOS.tree;

import com.epson.pos.SetupPOS.MainFrame;
import com.epson.pos.SetupPOS.dynamic.IDManager;
import com.epson.pos.SetupPOS.dynamic.events.EntryModifiedListener;
import com.epson.pos.SetupPOS.dynamic.ui.UIByte;
import com.epson.pos.SetupPOS.dynamic.ui.UIChoice;
import com.epson.pos.SetupPOS.dynamic.ui.UIInteger;
import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.dynamic.ui.UIString;
import com.epson.pos.SetupPOS.entry.JposEntryManager;
import com.epson.pos.SetupPOS.prop.ImageHelper;
import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.prop.SetupPOSProps;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventObject;

import javax.swing.JOptionPane;

import jpos.config.JposEntry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class UposEntryTree implements EntryModifiedListener, DragSourceListener, DropTargetListener
{
	private DragSource m_objDragSource = null;
	private DropTarget m_objDropTarget = null;
	private Tree m_objEntryTree = null;

	private TreePath m_objCurrentTreePath;
	private final MainFrame m_objMainFrame = MainFrame.getInstance();
	private final Localize m_objLocalize = Localize.getInstance();
	/**
	 * Holds the result of the last dialog that asks whether to delete EJ files; it starts as
	 * CANCEL_OPTION.
	 */
	int choice = JOptionPane.CANCEL_OPTION;


	private final ImageHelper m_objImageHelper = ImageHelper.getInstance();

	/**
	 * The leaf item picked up in dragStart; dragSetData and drop read it later.
	 */
	private TreeItem m_objTreeItemDragSource = null;
	/**
	 * The entry resolved from the dragged leaf's text in dragSetData; drop writes port values into
	 * it and adds it to the manager.
	 */
	private JposEntry m_objJposEntryDragged = null;
	/**
	 * Static, so every instance shares it. dragStart sets it to true, and only setDragFlag sets it
	 * back to false.
	 */
	private static boolean m_bDragging = false;

	/**
	 * Registers only when the edit panel and its UI parent both exist; called earlier, it does
	 * nothing.
	 */
	public void addModifiedListener() {
		if (m_objMainFrame.getEditPanel() != null && 
				m_objMainFrame.getEditPanel().getUIParent() != null) {
			m_objMainFrame.getEditPanel().getUIParent().addEntryModifiedListener( this );
		}
	}

	/**
	 * Looks the entry up by the leaf name of the recorded path. It throws when no leaf has been
	 * recorded, even if the widget has a selection.
	 */
	public JposEntry copy() throws SetupPOSException
	{
		if (m_objCurrentTreePath == null)
		{
			throw new SetupPOSException("No Items selected");
		}
		final JposEntry objJposEntrySelected =
				JposEntryManager.getJposEntry(m_objCurrentTreePath.getLeafName());

		return objJposEntrySelected;
	}

	/**
	 * Besides returning the answer, a leaf selection also becomes the current path. Selecting a
	 * branch, or nothing, leaves the previous path as it was.
	 */
	public boolean isLeafSelected()
	{
		boolean bLeaf = false;

		TreeItem[] aobjSelected = m_objEntryTree.getSelection();
		if (aobjSelected.length > 0 && aobjSelected[0].getItemCount() == 0)
		{
			m_objCurrentTreePath = new TreePath(aobjSelected[0]);
			bLeaf = true;
		}
		return bLeaf;
	}

	/**
	 * Removes the current entry from the manager, moves the selection to a neighbouring leaf, and
	 * removes the old item. For an ElectronicJournal entry it may then offer to delete its journal
	 * files. It returns true when the entry is removed.
	 */
	public boolean delete()
	{
		if (m_objCurrentTreePath != null)
		{
			try {
				final JposEntry objJposEntry = JposEntryManager.getJposEntry(m_objCurrentTreePath.getLeafName());
				// The category is read before deleteEntry, because the EJ branch below still needs
				// this entry object after the manager drops it.
				final String strDevType = (String)objJposEntry.getPropertyValue( "deviceCategory" );
				JposEntryManager.deleteEntry(m_objCurrentTreePath.getLeafName());
				TreeItem[] aobjSelectedItem = m_objEntryTree.getSelection();

				// select next leaf
				if (aobjSelectedItem.length > 0)
				{
					// If it is the last leaf in tree, clear the current leaf. Else, select next one
					if (isLastLeaf() == false)
					{
						// The next leaf is chosen while the old item still exists, because
						// selectNext navigates from the current selection.
						m_objEntryTree.setSelection(selectNext());
						TreeItem[] objTemp = m_objEntryTree.getSelection();
						setCurrentLeaf(objTemp[0]);
					}
					else
					{
						// The deleted item was the only leaf in the tree, so nothing is left to
						// select.
						m_objCurrentTreePath = null;
						m_objMainFrame.setLastSelectedEntry( null );
					}

					// delete JposEntry from tree
					TreePath.remove(m_objEntryTree, aobjSelectedItem[0]);

					// Any entry that is not an ElectronicJournal is done once its item is gone
					// from the tree.
					if (!(strDevType.equals( "ElectronicJournal" ) ) )
					{
						return true;
					}

					else	//Deleting Software Device
					{

						// Checking whether EJ files exist or not
						final String strSeparator = System.getProperty("file.separator");
						// EJDirectory names the folder that holds the journal files for this
						// device.
						final String strTargetProperty = ( String ) objJposEntry
								.getPropertyValue("EJDirectory");

						final File directory = new File( strTargetProperty );
						if( directory.exists() && directory.isDirectory() )
						{
							// For example, PhysicalDevice "PD1" and logical name "EJ1" give the
							// prefix "PD1_EJ1". "PD1_EJ1.001.ejm" and "PD1_EJ1_001.ejl" match it,
							// but "PD1_EJ10.ejm" does not, because it lacks the "." or "_" right
							// after the prefix.
							final String prefix = ( String ) objJposEntry.getPropertyValue( "PhysicalDevice" )
									+ "_" + objJposEntry.getLogicalName();
							boolean bFileExist = false;
							String [] EJFiles = directory.list();
							for (int i = 0; i < EJFiles.length; i++) 
							{
								String ejmPrefix = prefix + ".";
								if(((EJFiles[i].indexOf( ejmPrefix ))==0)&&(EJFiles[i].indexOf( ".ejm" ))>=0 )
								{
									bFileExist = true;
									break;
								}
								String ejlPrefix = prefix + "_";
								if(((EJFiles[i].indexOf( ejlPrefix ))==0)&&(EJFiles[i].indexOf( ".ejl" ))>=0 )
								{
									bFileExist = true;
									break;
								}
							}


							if(bFileExist)		
							{
								final String strMessageData = m_objLocalize.getString( "DoYouWantToDeleteEJFiles" );
								final String strTitle = m_objLocalize.getString( "title" );

								Object[] options = {"OK", "CANCEL" };
								// The user is asked only when at least one matching file was
								// found.
								choice = JOptionPane.showOptionDialog(null, strMessageData, strTitle,JOptionPane.OK_CANCEL_OPTION,
										JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

								// Only OK deletes files. Cancel keeps them, and the entry stays
								// deleted.
								if (choice == JOptionPane.OK_OPTION){
									String[] fileList = directory.list();
									for (int i = 0; i < fileList.length; i++) 
									{
										String ejmPrefix = prefix + ".";
										if(((fileList[i].indexOf( ejmPrefix ))==0)&&(fileList[i].indexOf( ".ejm" ))>=0 )
										{
											File temp = new File(strTargetProperty + strSeparator+fileList[i]);
											temp.delete();
										}
									}
									for (int i = 0; i < fileList.length; i++) 
									{
										String ejlPrefix = prefix + "_";
										if(((fileList[i].indexOf( ejlPrefix ))==0)&&(fileList[i].indexOf( ".ejl" ))>=0 )
										{
											File temp = new File(strTargetProperty + strSeparator+fileList[i]);
											temp.delete();
										}
									}
									// File.delete removes a directory only when it is empty, so
									// the folder stays if other files remain in it.
									directory.delete();
									return true;
								}
							}
							// Every EJ path returns true, whether or not files were deleted,
							// because the entry itself is already removed.
							return true;

						}
						return true;
					}

				}
			} catch (SetupPOSException e) { 
				// A lookup failure is logged, then falls through to the "No item selected" warning
				// and a false result.
				Log.warn(e.getMessage());
			
			}
		}
		Log.warn("No item selected to be deleted");
		return false;
	}

	/**
	 * Gives back the shared image helper's resources; the tree images come from it.
	 */
	public void releaseResources()
	{
		if (m_objImageHelper != null)
		{
			m_objImageHelper.release();
		}
	}

	/**
	 * Creates the widget lazily inside the main frame's sash form, with a border. Later calls
	 * return the same tree.
	 */
	public Tree getTree()
	{
		if (m_objEntryTree == null)
		{
			m_objEntryTree = new Tree( m_objMainFrame.getSashForm() , SWT.BORDER );
		}

		return m_objEntryTree;
	}

	/**
	 * Adds the new entry next to the selected spot and shows it in the tree. It returns false,
	 * without adding anything, when the tree has items but none is selected.
	 */
	public boolean pasteEntry( JposEntry objNewJposEntry )
			throws SetupPOSException
	{
		if ( objNewJposEntry == null )
		{
			throw new SetupPOSException("objJposEntrySelected == null");
		}

		boolean bPasted = false;

		final TreeItem[] aobjTreeItemSelected = m_objEntryTree.getSelection();
		// Drill down into tree until a leaf is found

		if ( aobjTreeItemSelected.length > 0 )
		{
			// Follows first children down to a leaf and writes it into slot 0 of the local array.
			// The widget's own selection does not change.
			while (aobjTreeItemSelected[0].getItemCount() > 0)
			{
				aobjTreeItemSelected[0] = aobjTreeItemSelected[0].getItems()[0];
			}

			// The props instance is not read here. It is only released in the finally block,
			// paired with this getInstance.
			final SetupPOSProps objSetupPOSProps = SetupPOSProps.getInstance();
			
			try
			{
				bPasted = addEntry( objNewJposEntry, aobjTreeItemSelected[0] );

				if (bPasted)
				{
					// addEntry returns true whenever it does not throw, so any paste that does not
					// throw reaches insert and the display refresh.
					insert(objNewJposEntry);
					m_objMainFrame.displayJposEntry();
				}
			}
			catch ( SetupPOSException spe )
			{
				Log.error( spe );
			}
			finally {
				if (objSetupPOSProps != null)
				{
					objSetupPOSProps.release();
				}
			}
		}
		else if (m_objEntryTree.getItemCount() == 0)
		{
			// In an empty tree there is no leaf to copy settings from, so the entry goes to the
			// manager unchanged.
			JposEntryManager.addJposEntry(objNewJposEntry);
			insert(objNewJposEntry);
			m_objMainFrame.displayJposEntry();
			bPasted = true;
		}
		return bPasted;
	}

	/**
	 * Clears the current path, every entry in the manager and every widget item, then hands the
	 * now empty tree back to the main frame.
	 */
	public void removeTree()
	{
		setCurrentLeaf( null );

		JposEntryManager.removeEntries();
		m_objEntryTree.removeAll();
		m_objMainFrame.setTree(m_objEntryTree);
	}

	/**
	 * Checks the array and each of its elements first. True expands every item and all its
	 * descendants. False collapses everything except the chain of ancestors above the current
	 * selection.
	 */
	public void setAutoExpand(boolean bAutoExpand, TreeItem[] aobjTreeItem)
			throws SetupPOSException
	{
		if (aobjTreeItem == null)
		{
			throw new SetupPOSException("aobjTreeItem == null");
		}
		else
		{
			for (int i = 0; i < aobjTreeItem.length; i++)
			{
				if (aobjTreeItem[i] == null)
				{
					throw new SetupPOSException
							( "aobjTreeItem[" + i + "] == null" );
				}
			}
		}
		
		if (bAutoExpand)
		{                     
			for (int iIndex = 0; iIndex < aobjTreeItem.length; iIndex++)
			{
				aobjTreeItem[iIndex].setExpanded(bAutoExpand);
				// A leaf returns an empty child array, so the recursion stops there.
				setAutoExpand(bAutoExpand, aobjTreeItem[iIndex].getItems());
			}
		}
		else
		{
			// Collapsing needs a recorded current path and a non-empty tree; otherwise nothing
			// changes.
			if (m_objEntryTree.getItemCount() > 0 && m_objCurrentTreePath != null)
			{
				final TreeItem[] objTempNode = m_objEntryTree.getSelection();
				if (objTempNode.length > 0)
				{
					objTempNode[0].setExpanded(false);

					final TreeItem objParent = objTempNode[0].getParentItem();

					TreeItem objParent1 = objParent;
					
					// Collapse every sibling along the path from the selection up to the root
					while ( objParent1 != null ) {
						// Walks up from the selection's parent. Under each ancestor, every child
						// other than the node on the path is collapsed. On meeting that node, the
						// walk moves one level up. At the top, the parent becomes null and the
						// loop ends, with objTempNode holding the root of the path.
						final TreeItem[] objSiblings = objParent1.getItems();
						for ( int i = 0; i < objSiblings.length; i++ ) {
							if ( objSiblings[i] .equals( objTempNode[0] ) ) {
								objTempNode[0] = objParent1;
								objParent1 = objParent1.getParentItem();
							}
							else {
								objSiblings[i].setExpanded( false );
							}
						}
					}
					// Top-level items other than the root of the selected path are collapsed, so
					// only the path to the selection stays open.
					final TreeItem[] objNodeCollection = m_objEntryTree.getItems();
					final int iLength = objNodeCollection.length;
					for (int i = 0; i < iLength; i++)
					{
						if (!objNodeCollection[i].equals(objTempNode[0]))
						{
							objNodeCollection[i].setExpanded(false);
						}
					}
				}
			}
		}
	}

	public void setCurrentLeaf(TreeItem objItem) {
		if (objItem == null) {
			m_objCurrentTreePath = null;
		} else {
			m_objCurrentTreePath = new TreePath(objItem);
		}
	}

	/**
	 * Places the entry at the position TreeComparator gives it, creating items only for the levels
	 * that are missing. For example, the path [POSPrinter, COM1, P1] in a tree that already holds
	 * POSPrinter > COM1 matches the first two levels and creates only P1. The last created item
	 * becomes the selection and the current leaf. If every level already exists, it returns null.
	 */
	public TreeItem insert(JposEntry objNewJposEntry) throws SetupPOSException
	{
		final TreeComparator objTreeComparator = TreeComparator.getComparator();

		final TreePath objNewNode = objTreeComparator.getLeaf(objNewJposEntry);

		TreeItem[] aobjTreeItems = m_objEntryTree.getItems();

		TreeItem objParent = null;

		TreeItem objTreeItem = null;

		if (aobjTreeItems.length == 0)
		{
			// In an empty tree no level can match, so one item is created per level, each a child
			// of the one before.
			for (int i = 0; i < objNewNode.size(); i++)
			{
				if (objTreeItem == null)
				{
					objTreeItem = new TreeItem(m_objEntryTree, SWT.NULL);
				}
				else
				{
					objTreeItem = new TreeItem(objParent, SWT.NULL);
				}
				
				final String strText = objNewNode.getDisplayName(i);
				objParent = objTreeItem;
				aobjTreeItems = objParent.getItems();

				objTreeItem.setText(strText);
				
				try
				{
					objTreeItem.setImage(
							m_objImageHelper.getImage(objNewNode.getImageName(i)));
				}
				catch (SetupPOSException spe)
				{
					Log.error(spe);
				}
			}
		}
		else
		{
			for (int i = 0; i < objNewNode.size(); i++)
			{
				boolean bPositionFound = false;
				int iIdx = 0;
				final int iLength = aobjTreeItems.length;

				for (; iIdx < aobjTreeItems.length && !bPositionFound; iIdx++)
				{
					// Each existing item is compared with the new path cut to the same depth (i +
					// 1 levels), using the comparator rather than the display text.
					final TreePath objNode = new TreePath(aobjTreeItems[iIdx]);
					final TreePath objTempList = TreePath.subNode(objNewNode, i + 1);
					final int iCompare = objTreeComparator.compare(objTempList, objNode);
					// A match descends one level. break skips iIdx++, so the iIdx == iLength test
					// below stays false for matched levels.
					if (iCompare == 0)
					{
						objParent = aobjTreeItems[iIdx];
						aobjTreeItems = objParent.getItems();
						bPositionFound = false;
						break;
					}
				}

				if (bPositionFound || iIdx == iLength)
				{
					if (objParent == null)
					{
						objTreeItem = new TreeItem(m_objEntryTree, SWT.NULL);
					}
					else
					{
						// After a full scan with no match, iIdx equals the child count, so the new
						// item is added after the existing children.
						objTreeItem = new TreeItem(objParent, SWT.NULL, iIdx);
					}

					objTreeItem.setText(objNewNode.getDisplayName(i));
					objParent = objTreeItem;
					aobjTreeItems = objParent.getItems();
					try
					{
						objTreeItem.setImage(m_objImageHelper.getImage(objNewNode.getImageName(i)));
					}
					catch (SetupPOSException spe)
					{
						Log.error(spe);
					}
				}
			}
		}  
			 
		// When nothing was created, the selection and current path stay as they were.
		if (objTreeItem != null) {
			m_objEntryTree.setSelection(new TreeItem[] { objTreeItem });
			setCurrentLeaf(objTreeItem);
		}

		return objTreeItem;
	}	   

	/**
	 * Adds the entry's path by matching display text at each level and appending any missing
	 * items. updateTree feeds it entries already sorted, so appending keeps them in order. A newly
	 * created leaf whose text equals the old current leaf name is selected again.
	 */
	public void addTreeItem(JposEntry objJposEntry)
	{
		final TreeComparator objTreeComparator = TreeComparator.getComparator();
		final TreePath objNewNodeList = objTreeComparator.getLeaf(objJposEntry);

		if (objNewNodeList != null)
		{
			TreeItem[] aobjTreeItem = m_objEntryTree.getItems();

			TreeItem objParent = null;

			for (int i = 0; i < objNewNodeList.size(); i++)
			{
				final String strText = objNewNodeList.getDisplayName(i);
				int iIdx = 0;
				final int iTreeItemLength = aobjTreeItem.length;
				for (; iIdx < iTreeItemLength; iIdx++)
				{
					if (aobjTreeItem[iIdx].getText().equals( strText ))
					{
						objParent = aobjTreeItem[iIdx];
						aobjTreeItem = objParent.getItems();
						break;
					}
				}

				if (iIdx == iTreeItemLength)
				{
					TreeItem objTreeItem = null;
					if (objParent == null)
					{
						objTreeItem = new TreeItem(m_objEntryTree, SWT.NULL);
					}
					else
					{
						objTreeItem = new TreeItem(objParent, SWT.NULL);
					}

					objParent = objTreeItem;
					aobjTreeItem = objParent.getItems();
					objTreeItem.setText(strText);
					Image objImage = null;
					try
					{
						objImage = (Image)
								m_objImageHelper.getImage(objNewNodeList.getImageName(i));

						objTreeItem.setImage( objImage );
					}
					catch (SetupPOSException spe)
					{
						Log.error(spe);
					}

					// Only the deepest level, and only an item created just now, can take back the
					// selection. This rebinds the current path to a new widget item after
					// updateTree has disposed of the old ones.
					if (i == objNewNodeList.size() - 1 &&
							m_objCurrentTreePath != null)
					{
						if (strText.equals(
								m_objCurrentTreePath.getLeafName()))
						{
							m_objCurrentTreePath = new TreePath(objTreeItem);
							
							m_objEntryTree.setSelection(new TreeItem [] { objTreeItem });
						}
					}
				}
			}
		}
	}

	/**
	 * The null check makes repeated updateTree calls in the Connection view create the source and
	 * target only once. Both use DROP_MOVE and text transfer, and this object listens to both.
	 */
	private void addDragAndDrop()
	{
		if (m_objDragSource == null)
		{
			m_objDragSource = new DragSource(m_objEntryTree, DND.DROP_MOVE);
			m_objDropTarget =
					new DropTarget(m_objEntryTree, DND.DROP_MOVE);

			m_objDragSource.setTransfer(new Transfer[]
					{ TextTransfer.getInstance() } );
			m_objDragSource.addDragListener(this);
		 
			m_objDropTarget.setTransfer(new Transfer[]
					{ TextTransfer.getInstance() } );

			m_objDropTarget.addDropListener(this);
		}
	}

	/**
	 * The source and target are created and cleared together, so testing the drop target alone
	 * decides both.
	 */
	private void removeDragAndDrop()
	{
		if (m_objDropTarget != null)
		{
			m_objDropTarget.dispose();
			m_objDropTarget = null;
			m_objDragSource.dispose();
			m_objDragSource = null;
		}
	}

	/**
	 * Returns the whole current TreePath, or null when no leaf is recorded.
	 */
	public TreePath getCurrentLeafName()
	{
		return m_objCurrentTreePath;
	}

	/**
	 * Rebuilds the whole widget from the manager. It then restores or picks a selection, hands the
	 * tree to the main frame, and applies the view settings.
	 */
	public void updateTree() throws SetupPOSException
	{
		//remove all items first
		removeTreeItems();
		// The top-level items are disposed first, and removeAll then clears the widget.
		m_objEntryTree.removeAll();

		//add new items
		final Enumeration objEnumerationEntries = JposEntryManager.getJposEntries();

		final Object[] aobjDevCats = Collections.list(objEnumerationEntries).toArray();

		final TreeComparator objTreeComparator = TreeComparator.getComparator();

		// Sorting with the same comparator that builds the paths lets addTreeItem simply append
		// each new item.
		Arrays.sort(aobjDevCats, objTreeComparator);

		int iDevices = aobjDevCats.length;
		for (int i = 0; i < iDevices; i++)
		{
			final JposEntry objJposEntry = (JposEntry)aobjDevCats[i];
			addTreeItem(objJposEntry);
		}

		// addTreeItem may already have selected the old current leaf again. Only when it did not
		// is the first leaf chosen.
		if (m_objEntryTree.getSelection().length == 0)
		{
			selectFirstItem();
		}

		m_objMainFrame.setTree(m_objEntryTree);
		
		final SetupPOSProps objSetupPOSProps = SetupPOSProps.getInstance();
		try
		{
			// Drag-and-drop exists only when View.Option is "Connection", compared without regard
			// to case.
			final String strViewOption =
					objSetupPOSProps.getString("View.Option");

			if (strViewOption.equalsIgnoreCase("Connection"))
			{
				addDragAndDrop();
			}
			else
			{
				removeDragAndDrop();
			}
			final boolean bAutoExpand
					= objSetupPOSProps.getBoolean("View.AutoExpand");

			setAutoExpand(bAutoExpand, m_objEntryTree.getItems());
		}
		finally {
			// Releases the props instance taken above, even when a step throws.
			objSetupPOSProps.release();
		}
	}
	/**
	 * Selects the leaf reached by following first children from the first root, and records it as
	 * the current path. An empty tree clears both.
	 */
	public void selectFirstItem()
	{
		if (m_objEntryTree.getItemCount() > 0)
		{
			TreeItem objTreeItemSelected =
					m_objEntryTree.getItems()[0];

			while (objTreeItemSelected.getItemCount() > 0)
			{
				objTreeItemSelected = objTreeItemSelected.getItems()[0];
			}

			m_objCurrentTreePath = new TreePath(objTreeItemSelected);
			m_objEntryTree.setSelection(new TreeItem [] { objTreeItemSelected });
		}
		else
		{
			m_objCurrentTreePath = null;
			m_objEntryTree.deselectAll();
		}
	}

	/**
	 * Disposes each top-level item; disposing an item also removes the items below it.
	 */
	private void removeTreeItems()
	{
		TreeItem[] aobjTreeItem = m_objEntryTree.getItems();
		for (int i = 0; i < aobjTreeItem.length; i++)
		{
			aobjTreeItem[i].dispose();
			aobjTreeItem[i] = null;
		}
	}

	/**
	 * Allows a drag only of a selected leaf. Entries whose EPurasSupport property is "TRUE" cannot
	 * be dragged.
	 */
	public void dragStart(DragSourceEvent objDragSourceEvent)
	{
		final TreeItem[] aobjTreeItemSelection =
				m_objEntryTree.getSelection();

		if (aobjTreeItemSelection.length > 0)
		{
			if (aobjTreeItemSelection[0].getItemCount() == 0)
			{
				final String strText = aobjTreeItemSelection[0].getText();
				try {
					final JposEntry entry = 
							JposEntryManager.getJposEntry(strText);
					if( entry != null &&
							entry.getPropertyValue( "EPurasSupport" ) != null &&
							entry.getPropertyValue( "EPurasSupport" ).equals( "TRUE" ) ) {

						objDragSourceEvent.doit = false;
						return;
					}
				} catch (SetupPOSException e) {
					Log.warn( e );
				}
				// The drag source item is recorded only when no drag is marked as running.
				// dragFinished does not clear the flag; only setDragFlag does.
				if (m_bDragging == false)
				{
					m_bDragging = true;
					objDragSourceEvent.doit = true;
					m_objTreeItemDragSource = aobjTreeItemSelection[0];
				}
			}
			else
			{
				objDragSourceEvent.doit = false;
			}
		}
		else
		{
			objDragSourceEvent.doit = false;
		}
	}

	/**
	 * The transfer data is the leaf's text. The same text resolves the entry that drop will move.
	 */
	public void dragSetData(DragSourceEvent objDragSourceEvent)
	{
	  final String strText = m_objTreeItemDragSource.getText();
	  objDragSourceEvent.data = m_objTreeItemDragSource.getText();

	  try {
		m_objJposEntryDragged = JposEntryManager.getJposEntry(strText);
	} catch (SetupPOSException spe) {
		Log.error(spe.getMessage());
	}
	}

	public void dragFinished(DragSourceEvent objDragSourceEvent)
	{
	}

	/**
	 * Lets the user expand, scroll and select items while hovering during a drag.
	 */
	public void dragOver(DropTargetEvent objDropTargetEvent)
	{
	  objDropTargetEvent.feedback = DND.FEEDBACK_EXPAND |
			  DND.FEEDBACK_SCROLL | DND.FEEDBACK_SELECT;
	}

	/**
	 * Method that actually does the updating of the entries and display when a
	 * drop occurs
	 */
	public void drop(DropTargetEvent objDropTargetEvent)
	{
		
		// A drop on empty space, or a drop whose item text is null, is refused.
		if (objDropTargetEvent.item == null)
		{
			objDropTargetEvent.detail = DND.DROP_NONE;
			return;
		}
		
		TreeItem objTreeItemParent = (TreeItem)objDropTargetEvent.item;

		final String strText = objTreeItemParent.getText();

		if (strText == null)
		{
			objDropTargetEvent.detail = DND.DROP_NONE;
		}
		else
		{
			TreeItem objTreeItemTemp = objTreeItemParent;
			// A drop on a leaf targets that leaf's parent group. A drop on a branch follows first
			// children down; the last branch becomes the group and the leaf reached gives the
			// target entry. For example, dropping on COM1 with first leaf P1 makes COM1 the group
			// and P1 the target entry.
			if (objTreeItemParent.getItemCount() == 0)
			{
				objTreeItemParent = objTreeItemTemp.getParentItem();
			}
			else
			{
				while (objTreeItemTemp.getItemCount() > 0)
				{
					objTreeItemParent = objTreeItemTemp;
					objTreeItemTemp = objTreeItemTemp.getItems()[0];
				}
			}
			
			// Among the refusals, dropping into the group that already holds the dragged leaf
			// changes nothing.
			if (objTreeItemParent.equals(m_objTreeItemDragSource.getParentItem()) ||
					objTreeItemParent.getParent().equals(
							m_objTreeItemDragSource.getParent().getParent()))
			{
				objDropTargetEvent.detail = DND.DROP_NONE;
			}
			else
			{
				JposEntry objJposEntryTarget = null;

				try
				{
					// The target entry's port settings are copied. An entry whose EPurasSupport
					// property is "TRUE" refuses the drop.
					objJposEntryTarget =
							JposEntryManager.getJposEntry(objTreeItemTemp.getText());

					if( objJposEntryTarget != null &&
							objJposEntryTarget.getPropertyValue("EPurasSupport") != null &&
							objJposEntryTarget.getPropertyValue("EPurasSupport").equals("TRUE"))  {
						objDropTargetEvent.detail = DND.DROP_NONE;
						return;
					}
				}
				catch (SetupPOSException spe)
				{
					Log.error(spe);
					return;
				}				
				
				try
				{
					// Failures while copying port values are ignored, so the entry is still added
					// below.
					updateDroppedJposEntry(
							m_objJposEntryDragged, objJposEntryTarget);
				}
				catch (SetupPOSException spe)
				{
					Log.ignore(spe);
				}

				try
				{
					JposEntryManager.addJposEntry(m_objJposEntryDragged);
				}
				catch (SetupPOSException spe)
				{
				  Log.error(spe);
				}

				// Reports a move. The widget is not rebuilt here.
				objDropTargetEvent.detail = DND.DROP_MOVE;
			}
		}
	}

	public void dropAccept(DropTargetEvent event)
	{
	}
	public void dragEnter(DropTargetEvent event)
	{
	}
	public void dragLeave(DropTargetEvent event)
	{
	}
	public void dragOperationChanged(DropTargetEvent event)
	{
	}

	/**
	 * This method returns a closest leaf from selected leaf of the tree
	 * 
	 * @return TreeItem from the selected leaf
	 */
	public TreeItem getClosestLeaf()
	{
		// Follows first children down from the selection to a leaf. With no selection, it calls
		// selectFirstItem, which also sets the current path, and returns that leaf or null.
		TreeItem objSelectedItem = null;
		if (m_objEntryTree.getSelection().length > 0)
		{
			objSelectedItem = m_objEntryTree.getSelection()[0];

			while ((objSelectedItem.getItemCount()) > 0)
			{
				objSelectedItem = objSelectedItem.getItems()[0];
			}
		}
		else
		{
			selectFirstItem();
			if (m_objEntryTree.getSelection().length > 0)
			{
				objSelectedItem = (TreeItem) m_objEntryTree.getSelection()[0];
			}
		}
		return objSelectedItem;
	}

	/**
	 * Always tells the main frame an entry changed. A logicalName change always triggers
	 * updateEntryLocation. Port property changes trigger it only when View.Option is exactly
	 * "Connection".
	 */
	public void entryModified( EventObject objEventObject )
	{
		m_objMainFrame.entryModified();
		if ( objEventObject instanceof TreeUpdateEvent )
		{
			final String strProperty = ( ( TreeUpdateEvent )objEventObject ).getPropName();
			if ( "logicalName".equals(strProperty) )
			{
				try
				{
					m_objMainFrame.updateEntryLocation();
				}
				catch (SetupPOSException e) {
					Log.err(e);
				}
			}
			else if ( "PortInterfaceName".equals(strProperty) ||
					  "PortName".equals(strProperty) ||
					  "PortNameType".equals(strProperty))
			{
		        final SetupPOSProps objSetupPOSProps = SetupPOSProps.getInstance();
		        try
			    {
					if ( "Connection".equals(objSetupPOSProps.getString("View.Option")) )
					{
						m_objMainFrame.updateEntryLocation();
					}
		    	}
		        catch (SetupPOSException spe)
			    {
		        	Log.error(spe);
		        }
		        finally {
		        	objSetupPOSProps.release();
		        }
		    }
		}
	}

	/**
	 * This method checks if last leaf in tree is being selected now.
	 * If it is the last leaf in tree, any part of tree will not be deleted as it does not make sense.
	 * 
	 * @return true: if last leaf is selected, false: if there are more than one leaves in tree
	 */
	private boolean isLastLeaf()
	{
		// If there is more than one items in 1st level of tree, it is not last leaf to be deleted		
		if ( m_objEntryTree.getItemCount() > 1 )
		{
			// isLastLeaf is true only with a single root and when every ancestor of the selection
			// has exactly one child. For example, A > B > P gives true, while A > B > {P, Q} gives
			// false.
			return false;
		}

		// If selected item has 2 or more siblings, it is not last leaf to be deleted
		boolean bOneLeafLeft = true;
		// A selection must exist here; index 0 is read without a check.
		for ( TreeItem objItem = m_objEntryTree.getSelection()[0].getParentItem(); objItem != null; objItem = objItem.getParentItem() )
		{
			if ( objItem.getItemCount() != 1 )
			{
				bOneLeafLeft = false;
				break;
			}
		}

		return bOneLeafLeft;
	}

	/**
	* This function returns the leaf to be selected next,
	* to be passed to setSelection() method of Tree class
	* 
	* @return array holding the next leaf
	*/
	protected TreeItem[] selectNext() {
		// Climbs from the selection until it finds a level with a sibling to move to.
		// getTreeNodeIndex is 1-based. With 3 siblings and position 2, 3 > 2 picks the next
		// sibling. At position 3, 3 == 3 picks the previous one. As an only child (1 == 1), it
		// moves up to the parent and tries again.
		TreeItem[] objSelected = new TreeItem[1];
		objSelected[0] = m_objEntryTree.getSelection()[0];

		boolean bFound = false;
		while (bFound != true) {

			final TreeItem objParent = objSelected[0].getParentItem();
			final int iIndex = getTreeNodeIndex(objSelected[0]);
			TreeItem[] objNodeCollection = null;

			if (objParent == null) {
				objNodeCollection = m_objEntryTree.getItems();
			} else {
				objNodeCollection = objParent.getItems();
			}

			final int iSiblingsCount = objNodeCollection.length;
			if (iSiblingsCount > iIndex) {
				bFound = true;
				objSelected[0] = getNeighbour(objSelected[0], true);
			} else if (iSiblingsCount == iIndex && iSiblingsCount != 1) {
				bFound = true;
				objSelected[0] = getNeighbour(objSelected[0], false);
			} else {
				objSelected[0] = objParent;
			}
		}
		return objSelected;
	}

	/**
	* Returns the first leaf below the next (or previous) sibling of the given item
	*/
	private TreeItem getNeighbour(TreeItem objTreeItem, boolean bNextNode)
	{
		// True takes the sibling after the item and false the one before it; at top level, false
		// takes the tree's top item. Either way, first children are then followed down to a leaf.
		if (bNextNode)
		{
			final TreeItem objParent = objTreeItem.getParentItem();
			if (objParent == null)
			{
				final TreeItem[] aobjTreeItem = m_objEntryTree.getItems();
				for (int i = 0; i < aobjTreeItem.length; i++)
				{
					if (aobjTreeItem[i].equals(objTreeItem))
					{
						objTreeItem = aobjTreeItem[i + 1];
						break;
					}
				}
			}
			else
			{
				final int iIndex = objParent.indexOf(objTreeItem) + 1;
				objTreeItem = objParent.getItem(iIndex);
			}
		}
		else
		{
			final TreeItem objParent = objTreeItem.getParentItem();
			if (objParent != null)
			{
				final int iIndex = objParent.indexOf(objTreeItem) - 1;
				objTreeItem = objParent.getItem(iIndex);
			}
			else
			{
				objTreeItem = m_objEntryTree.getTopItem();
			}
		}
		while (objTreeItem.getItemCount() != 0)
		{
			objTreeItem = objTreeItem.getItem(0);
		}
		return objTreeItem;
	}

	/**
	 * Returns the item's 1-based position among its siblings, or -1 when it is not among them.
	 */
	private int getTreeNodeIndex( TreeItem objTreeItem )
	{
		int iPosition = 0;
		TreeItem[] objItemCollection = null;

		if ( objTreeItem.getParentItem() == null )
		{
			objItemCollection = m_objEntryTree.getItems();
		}
		else
		{
			objItemCollection = objTreeItem.getParentItem().getItems();
		}

		for (int i = 0; i < objItemCollection.length; i++)
		{
			final TreeItem objItem = (TreeItem) objItemCollection[i];
			if (objItem.equals(objTreeItem))
			{
				iPosition++;
				return iPosition;
			}
			iPosition++;
		}

		return -1;
	}

	/**
	 * Adds the entry to the manager after, in the Connection view, taking port settings from the
	 * entry named by the target item's text. Display or copy errors are only logged. It returns
	 * true whenever it does not throw.
	 */
	public boolean addEntry(JposEntry objNewJposEntry, TreeItem objTargetTreeItem)
			throws SetupPOSException
	{
		if (objNewJposEntry == null)
		{
			throw new SetupPOSException("objEntry == null");
		}

		if ( objTargetTreeItem == null )
		{
			throw new SetupPOSException("objTargetTreeItem == null");
		}

		final SetupPOSProps objSetupPOSProps = SetupPOSProps.getInstance();

		try
		{
			final JposEntry objTargetJposEntry =
					JposEntryManager.getJposEntry(objTargetTreeItem.getText());

			final String strTreeViewOption =
					objSetupPOSProps.getString("View.Option");

			if (strTreeViewOption.equalsIgnoreCase("Connection"))
			{

				try
				{
					// The new entry is shown in the edit panel before its UI objects are updated
					// through the edit ID manager.
					m_objMainFrame.display( objNewJposEntry, false );

					updateDroppedJposEntry( objNewJposEntry, objTargetJposEntry );
				}
				catch (SetupPOSException spe)
				{
					Log.out(spe);
				}
			}

			JposEntryManager.addJposEntry(objNewJposEntry);
		}
		finally
		{
			objSetupPOSProps.release();
		}
		return true;
	}
	
	/**
	 * Copies four port properties from the target to the dragged entry's UI objects. It acts only
	 * where both values exist and differ; for example, target PortName "COM2" against dragged
	 * "COM1" writes "COM2". Choice objects use select, while string, byte and integer objects use
	 * set. Unmodifiable or other objects are skipped. A SetupPOSException silently ends the
	 * remaining updates.
	 */
	public void updateDroppedJposEntry
	( JposEntry objJposEntryDragged, JposEntry objJposEntryTarget )
			throws SetupPOSException
	{
		if ( objJposEntryDragged == null )
		{
			Log.warn( "UpdateDroppedEntry objEntryDragged == null" );
			return;
		}
		if ( objJposEntryTarget == null )
		{
			Log.warn( "UpdateDroppedEntry objEntryTarget == null" );
			return;
		}

		final IDManager objIDManager = m_objMainFrame.getEditIDManager();
		
		final String[] astrDropProperties =
		{
				"PortInterfaceName",
				"PortNameType",
				"PortName",
				"PhysicalPrinterName"
		};

		try
		{
			for (int i = 0; i < astrDropProperties.length; i++)
			{
				final String strProperty = astrDropProperties[i];
				final String strTargetProperty = (String)
						objJposEntryTarget.getPropertyValue(strProperty);
				
				final String strDraggedProperty = (String)objJposEntryDragged.getPropertyValue(strProperty);

				if (strTargetProperty != null && 
						strDraggedProperty != null &&
						strTargetProperty.equals(strDraggedProperty) == false)
				{
					final ArrayList objListUIObject = 
							objIDManager.getObjectsFromXMLItem(strProperty);

					for (int j = 0; j < objListUIObject.size(); j++)
					{
						final UIObject objUI = (UIObject) objListUIObject.get(j);
						if ( objUI.isModifiable() )
						{
						  if ( objUI instanceof UIChoice )
						  {
							objUI.select((String) objJposEntryTarget.getPropertyValue(strProperty));
						  }
						  else if ( objUI instanceof UIString ||
							  objUI instanceof UIByte ||
							  objUI instanceof UIInteger )

						  {
							objUI.set(
								(String) objJposEntryTarget.getPropertyValue(strProperty));
						  }
						}
					}
				}
			}
		}
		catch (SetupPOSException spe)
		{
			//Ignore
		}
	}

	/**
	 * Reports the shared static drag flag.
	 */
	public boolean getDragFlag()
	{
		return m_bDragging;
	}
	
	/**
	 * The only way to clear the flag, so that dragStart records a new drag source.
	 */
	public void setDragFlag(boolean bFlag)
	{
		m_bDragging = bFlag;
	}
}
