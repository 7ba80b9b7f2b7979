/*
 * Shows the JposEntry records held by JposEntryManager in an SWT tree of nested folder nodes,
 * whose labels and images come from the TreePath that TreeComparator builds for each entry.
 * updateTree rebuilds the whole tree: it sorts every entry and adds each one, keeping the previous
 * selection where a leaf name matches. insert and pasteEntry add single entries, and delete
 * removes the current entry and moves the selection to a neighbouring leaf. m_objCurrentTreePath
 * is the state that copy and delete act on, so it must be set first through isLeafSelected,
 * setCurrentLeaf, insert or the selection methods. In the "Connection" view, drag and drop copies
 * port settings from the target folder's entry into the edit panel before the dragged entry is
 * re-added.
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
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class UposEntryTree
implements EntryModifiedListener,
DragSourceListener,
DropTargetListener
{
	/**
	 * The drag source and drop target are created together in addDragAndDrop and disposed together
	 * in removeDragAndDrop; a null drop target means drag and drop is off.
	 */
	private DragSource m_objDragSource 	= null;
	private DropTarget m_objDropTarget 	= null;

	/**
	 * Created by getTree; the other methods use this field directly, so getTree must run before
	 * them.
	 */
	private Tree m_objEntryTree 		= null;
	/**
	 * Path of the leaf that copy and delete act on; null when nothing is current.
	 */
	private TreePath m_objCurrentTreePath;

	private final MainFrame m_objMainFrame 	= MainFrame.getInstance();
	private final Localize m_objLocalize = Localize.getInstance();
	/**
	 * Holds the last answer from the electronic journal file dialog shown by delete.
	 */
	int choice = JOptionPane.CANCEL_OPTION;
	private final ImageHelper m_objImageHelper = ImageHelper.getInstance();

	/**
	 * Set by dragStart and read by dragSetData and drop.
	 */
	private TreeItem m_objTreeItemDragSource 	= null;
	/**
	 * Filled by dragSetData by looking up the dragged item's text; drop copies settings into it
	 * and re-adds it.
	 */
	private JposEntry m_objJposEntryDragged 	= null;
	/**
	 * Static, so it is shared by every instance; dragStart starts a new drag only while it is
	 * false, and in this class only setDragFlag clears it.
	 */
	private static boolean m_bDragging = false;


	/**
	 * <h1>Add modified listener.</h1>
	 **/
	public void addModifiedListener()
	{
		// When the edit panel or its UI parent is not there yet, nothing is registered; the call
		// can be repeated later.
		if( m_objMainFrame.getEditPanel() != null
		 && m_objMainFrame.getEditPanel().getUIParent() != null )
		{
			m_objMainFrame.getEditPanel().getUIParent().addEntryModifiedListener( this );
		}
	}


	/**
	 * <h1>Get a copy of selected JposEntry.</h1>
	 * @return JposEntry The JposEntry representing the selected item in the EntryTree
	 * @throws SetupPOSException In case nothing is selected
	 **/
	public JposEntry copy()
	throws SetupPOSException
	{
		// The stored current path decides what is copied, not the live selection.
		if( m_objCurrentTreePath == null )
		{
			throw new SetupPOSException( "No Items selected" );
		}

		// The leaf's name is the key under which JposEntryManager finds the entry.
		return JposEntryManager.getJposEntry( m_objCurrentTreePath.getLeafName() );
	}

	/**
	 * <h1>Is leaf selected ?</h1>
	 **/
	public boolean isLeafSelected() {
		// A selected item with no children counts as a leaf and also becomes the current path, so
		// a later copy or delete acts on it; a folder or an empty selection leaves the current
		// path unchanged.
		boolean bIsLeaf = false;

		TreeItem[] aobjTreeItem = m_objEntryTree.getSelection();

		if( aobjTreeItem.length > 0 )
		{
			if( aobjTreeItem[0].getItemCount() == 0 )
			{
				m_objCurrentTreePath = new TreePath( aobjTreeItem[0] );

				bIsLeaf = true;
			}
		}

		return bIsLeaf ;
	}

	/**
	 * <h1>Delete seleted item.</h1>
	 * @return boolean
	 **/
	public boolean delete()
	{
		// Works from m_objCurrentTreePath; the entry leaves JposEntryManager before the tree item
		// is touched.
		if( m_objCurrentTreePath != null )
		{
			try
			{
				// Looked up first because its properties are still needed for the journal file
				// cleanup after deleteEntry.
				JposEntry objJposEntry = JposEntryManager.getJposEntry( m_objCurrentTreePath.getLeafName() );

				//Before deleting the entry, read its deviceCategory
				String deviceCategory = (String)objJposEntry.getPropertyValue("deviceCategory");

				JposEntryManager.deleteEntry( m_objCurrentTreePath.getLeafName() );

				TreeItem[] aobjTreeItem = m_objEntryTree.getSelection();

				if( aobjTreeItem.length > 0 )
				{
					// The selection moves before the old item is removed, because selectNext walks
					// from the still-present selected item; when it is the only leaf, the current
					// path and the main frame's last entry are cleared instead.
					if( isLastLeaf() == false )
					{
						m_objEntryTree.setSelection( selectNext() );
						setCurrentLeaf( m_objEntryTree.getSelection()[0] );
					}
					else
					{
						m_objCurrentTreePath = null;
						m_objMainFrame.setLastSelectedEntry( null );
					}
	
					// The item removed is the one saved in aobjTreeItem before the selection
					// changed.
					TreePath.remove( m_objEntryTree, aobjTreeItem[0] );
					
					// Only ElectronicJournal entries go on to the file cleanup below.
					if (deviceCategory.equals("ElectronicJournal") == false) {
						
						return true;
					}

					//If deviceCategory==ElectronicJournal, ask the user if the .ejm and .ejl files in the
					//EJDirectory must be deleted, or leave them there. 
					
					final String fileSep = System.getProperty("file.separator");
					
					String strDirectory = (String)objJposEntry.getPropertyValue( "EJDirectory" );
					File dirEJ = new File( strDirectory );
				
					// Check the existence of the input directory
					if( dirEJ.exists() == false || dirEJ.isDirectory() == false) {
						return true;
					}

					
					// Base name of the journal files; for example PhysicalDevice "P1" and logical
					// name "EJ" give "P1_EJ", so "P1_EJ.001.ejm" matches the first test and
					// "P1_EJ_001.ejl" matches the second.
					String strFile= (String)objJposEntry.getPropertyValue( "PhysicalDevice" ) +"_"+objJposEntry.getLogicalName();
					
					//First check if some .ejm or .ejl file exists for this device
					String pattern = strFile;
					boolean searchResult = false;
					String[] list = dirEJ.list();
					// The scan stops at the first match, because it only decides whether the user
					// is asked at all.
					for( int i = 0; i < list.length; i++ ) {
						
						pattern = strFile+".";
						if(list[i].indexOf(pattern) == 0 && list[i].indexOf(".ejm") >= 0) {
							 searchResult = true; 
							 break;
						}
						
						pattern = strFile+"_";
						if(list[i].indexOf(pattern) == 0 && list[i].indexOf(".ejl") >= 0) {
							  searchResult = true; 
							  break;
						}
					}
					
					//Apparently there are no files to be deleted: nothing to do but return
					if (searchResult == false)
						return true;
					
					//Ok, there are .ejm or .ejl files to be deleted: ask the user
					String message = m_objLocalize.getString("DoYouWantToDeleteEJFiles");
					String title = m_objLocalize.getString("title");
					Object[] options = { "OK", "CANCEL" };
					// The return value is an index into options, so "OK" at index 0 equals
					// JOptionPane.OK_OPTION (0); "CANCEL" gives 1, and closing the dialog gives
					// CLOSED_OPTION, so both keep the files.
					choice = JOptionPane.showOptionDialog(null,
														message,
														title,
														JOptionPane.OK_CANCEL_OPTION,
														JOptionPane.QUESTION_MESSAGE,
														null,
														options,
														options[0] );

					if( choice != JOptionPane.OK_OPTION )
					{
						//the user does not want to delete the files: nothing to do but return
						return true;
					}

					//So the user wants the .ejm and .ejl files to be deleted
					String[] fileList = dirEJ.list();
					// strTemp and fileList are the same array, so both loops bound fileList by its
					// own length.
					String[] strTemp = fileList;

					//Delete first the .ejm files
					for( int j = 0; j < strTemp.length; j++ ) {
						
							pattern = strFile+".";
							// Same prefix and suffix test as the search loop; the full path joins
							// the directory and name with the platform separator, and the result
							// of File.delete is not checked.
							if(fileList[j].indexOf(pattern) == 0 && fileList[j].indexOf(".ejm") >= 0) {
								 File file= new File( strDirectory + fileSep + fileList[j] );
								 file.delete();
							}
						
					
					}
					
					//Then the .ejl files
					for( int j = 0; j < strTemp.length; j++ ) {
								
							pattern = strFile+"_";
							if(fileList[j].indexOf(pattern) == 0 && fileList[j].indexOf(".ejl") >= 0) {
								File file= new File( strDirectory + fileSep + fileList[j] );
								file.delete();
							}
						
					}
					
					//Finally try to delete the EJDirectory (it works only if it is empty)
					dirEJ.delete();

					return true;
				}
			}
			catch( SetupPOSException e )
			{
				// A failed lookup or deletion is logged, and the method then logs the warning
				// below and returns false.
				Log.warn( e.getMessage() );
			}
		}
		Log.warn( "No item selected to be deleted" );

		return false;
	}

	/**
	 * <h1>Release resources.</h1>
	 **/
	public void releaseResources()
	{
		// Releases the shared ImageHelper singleton, which supplies every item image set in this
		// class.
		if( m_objImageHelper != null )
		{
			m_objImageHelper.release();
		}
		
	}

	/**
	 * <h1>Get tree.</h1>
	 * @return Tree
	 **/
	public Tree getTree()
	{
		// Created once, as a bordered tree inside the main frame's sash form.
		if( m_objEntryTree == null )
		{
			m_objEntryTree = new Tree( m_objMainFrame.getSashForm(), SWT.BORDER );
		}

		return m_objEntryTree;
	}

	/**
	 * <h1>Paste this JposEntry on the tree.</h1>
	 * @param objJposEntrySelected The JposEntry to be pasted to the Tree
	 * @throws SetupPOSException If NULL pointer
	 * @return boolean True if the entry was pasted
	 **/
	public boolean pasteEntry( JposEntry objJposEntrySelected )
	throws SetupPOSException 
	{
		// Returns true only when the entry was registered and inserted.
		boolean bStatus = false;

		if( objJposEntrySelected == null )
		{
			throw new SetupPOSException( "objJposEntrySelected == null" );
		}

		TreeItem[] aobjTreeItem = m_objEntryTree.getSelection();

		// Check if item is selected i.e. not empty tree
		if( aobjTreeItem.length > 0 )
		{
			// Follows the first child down, so a folder selection pastes against its first leaf;
			// only the array element changes, not the tree's selection.
			while( aobjTreeItem[0].getItemCount() > 0 ){

				aobjTreeItem[0] = aobjTreeItem[0].getItems()[ 0 ];
			}

			SetupPOSProps objProps = SetupPOSProps.getInstance();

			try
			{
				// addEntry registers the entry with JposEntryManager, and in the Connection view
				// also copies the target's port settings; insert and redisplay follow only on
				// success.
				bStatus = addEntry( objJposEntrySelected, aobjTreeItem[0] );

				if( bStatus )
				{
					insert( objJposEntrySelected );
					m_objMainFrame.displayJposEntry();
				}
			}
			catch( SetupPOSException e )
			{
				Log.error( e );
			}
			finally
			{
				// Releases the properties instance fetched above, pairing the getInstance call as
				// every user of SetupPOSProps in this class does.
				if( objProps != null )
				{
					objProps.release();
				}
			}
		}
		else // Empty tree
		{
			// A non-empty tree with no selection pastes nothing and returns false.
			if( m_objEntryTree.getItemCount() == 0 )
			{
				JposEntryManager.addJposEntry( objJposEntrySelected );
				insert( objJposEntrySelected );
				m_objMainFrame.displayJposEntry();
				bStatus = true;
			}
		}

		return bStatus;
	}

	/**
	 * <h1>Remove the full tree in this instance and set this instance in the MainFrame.</h1>
	 **/
	public void removeTree()
	{
		// The current leaf is cleared first, so copy and delete cannot reach entries that are
		// about to go.
		setCurrentLeaf( null );
		
		// Clears every entry held by the manager, not only the tree items.
		JposEntryManager.removeEntries();
		m_objEntryTree.removeAll();
		m_objMainFrame.setTree( m_objEntryTree );
	}
	/**
	 * <h1>Set Auto Expand mode.</h1>
	 * @param bExpand
	 * @param aobjTreeItem
	 * @throws SetupPOSException
	 **/
	public void setAutoExpand( boolean bExpand,
							   TreeItem[] aobjTreeItem )
	throws SetupPOSException
	{
		// Every item is checked before any is expanded, and each recursive call checks its own
		// children the same way.
		if( aobjTreeItem == null )
		{
			throw new SetupPOSException( "aobjTreeItem == null" );
		}

		for( int i = 0; i < aobjTreeItem.length; i++ )
		{
			if( aobjTreeItem[i] == null )
			{
				throw new SetupPOSException( "aobjTreeItem[" + i + "] == null" );
			}
		}
		// Expanding runs depth first, so every node at every level is opened.
		if( bExpand )
		{
			for( int i = 0; i < aobjTreeItem.length; i++ )
			{
				aobjTreeItem[i].setExpanded( bExpand );
				setAutoExpand( bExpand, aobjTreeItem[i].getItems() );

			}
		}
		else
		{
			// Collapsing keeps only the chain from the root down to the selection open; it needs a
			// current path and a selection, and otherwise does nothing.
			if( m_objEntryTree.getItemCount() > 0 )
			{
				if( m_objCurrentTreePath != null )
				{
					TreeItem[] aobjSelection = m_objEntryTree.getSelection();
					if( aobjSelection.length > 0 )
					{
						aobjSelection[0].setExpanded( false );
						TreeItem objParent = aobjSelection[0].getParentItem();

						// Collapse every sibling along the path from the selection up to the root
						while( objParent != null )
						{
							TreeItem[] aobjTreeItemTmp = objParent.getItems();
							for( int i = 0; i < aobjTreeItemTmp.length; i++ )
							{
								// When the child on the path is found, the walk climbs one level;
								// the rest of the old parent's children no longer equal
								// aobjSelection[0], so they are collapsed as well, and ancestors
								// on the path stay open.
								if( aobjTreeItemTmp[i].equals( aobjSelection[0] ) )
								{
									aobjSelection[0] = objParent;
									objParent = objParent.getParentItem();
								}
								else
								{
									aobjTreeItemTmp[i].setExpanded( false );
								}
							}
						}
						// After the climb aobjSelection[0] holds the selection's top-level
						// ancestor, and every other top-level item is collapsed.
						TreeItem[] aobjTreeItemTmp = m_objEntryTree.getItems();
						for( int j = 0, jmax = aobjTreeItemTmp.length;
						j < jmax;
						j++ )
						{
							if( aobjTreeItemTmp[j].equals( aobjSelection[0] ) == false )
							{
								aobjTreeItemTmp[j].setExpanded( false );
							}
						}
					}
				}
			}
		}
	}

	/**
	 * <h1>Set this TreeItem as current Leaf.</h1>
	 * @param objTreeItem
	 **/
	public void setCurrentLeaf( TreeItem objTreeItem )  
	{		
		// null clears the current path; any item, leaf or folder, can otherwise be made current.
		if( objTreeItem == null )
		{
			m_objCurrentTreePath = null;
		}
		else
		{
			m_objCurrentTreePath = new TreePath( objTreeItem );
		}
	}

	/**
	 * Adds one entry's path, reusing existing nodes that TreeComparator judges equal and creating
	 * the missing levels, then selects the last created item and makes it current; returns null
	 * when no level had to be created.
	 */
	public TreeItem insert( JposEntry objJposEntry )
	throws SetupPOSException
	{
		TreeComparator comp = TreeComparator.getComparator();
		// The returned TreePath holds one level per index 0 to size()-1, each with a display name
		// and an image name.
		TreePath objTAInsertedJposEntry = comp.getLeaf( objJposEntry );
		TreeItem objTIParent = null;
		TreeItem[] aobjEntries = m_objEntryTree.getItems();

		TreeItem objTIInserted = null;

		// On an empty tree each level becomes a child of the one before, so a path of size 3
		// yields a root, a child and a grandchild.
		if( aobjEntries.length == 0 )
		{
			for( int i = 0, imax = objTAInsertedJposEntry.size();
			i < imax;
			i++ )
			{
				if( objTIParent == null )
				{
					objTIParent = new TreeItem( m_objEntryTree, SWT.NONE );
				}
				else
				{
					objTIParent = new TreeItem( objTIInserted, SWT.NONE );
				}
				objTIInserted = objTIParent;
				aobjEntries = objTIInserted.getItems();

				objTIInserted.setText( objTAInsertedJposEntry.getDisplayName( i ) );
				try
				{
					objTIInserted.setImage( m_objImageHelper.getImage( objTAInsertedJposEntry.getImageName( i ) ) );
				}
				catch( SetupPOSException e )
				{
					Log.error( e );
				}
			}

		}
		else
		{
			for( int i = 0, imax = objTAInsertedJposEntry.size();
			i < imax;
			i++ )
			{
				boolean bFound  = false;
				TreePath objTreePath;
				int j = 0, jmax = aobjEntries.length;
				for( ;
				j < jmax && bFound == false;
				j++ )
				{
					objTreePath = new TreePath( aobjEntries[j] );
					// subNode gives the first i+1 levels of the new path, which are compared with
					// the existing node's own path; 0 means the same node, so the walk descends
					// into it.
					if( comp.compare( TreePath.subNode( objTAInsertedJposEntry, i + 1 ), objTreePath ) == 0 )
					{
						objTIParent = aobjEntries[j];
						aobjEntries = objTIParent.getItems();
						bFound = false;
						break;
					}
				}
				// j equal to jmax means no child at this level matched.
				if( bFound == false
				&& j == jmax )
				{
					if( objTIParent == null )
					{
						objTIInserted = new TreeItem( m_objEntryTree, SWT.NONE );
					}
					else
					{
						// Here j equals the number of children, so the new item is appended; every
						// level below it is then new as well, because its child list is empty.
						objTIInserted = new TreeItem( objTIParent, SWT.NONE, j );
					}
					objTIInserted.setText( objTAInsertedJposEntry.getDisplayName( i ) );
					objTIParent = objTIInserted;
					aobjEntries = objTIParent.getItems();

					try
					{
						objTIInserted.setImage( m_objImageHelper.getImage( objTAInsertedJposEntry.getImageName( i ) ) );
					}
					catch( SetupPOSException e )
					{
						Log.error( e );
					}
				}
			}
		}

		// When nothing was created, the selection and the current path stay as they were.
		if( objTIInserted != null )
		{
			m_objEntryTree.setSelection( new TreeItem[]{ objTIInserted } );
			setCurrentLeaf( objTIInserted );
		}
			

		return objTIInserted;
	}


	/**
	 * <h1>Add TreeItem to the UI.</h1>
	 *@param objJposEntry The JposEntry to be added
	 **/
	public void addTreeItem( JposEntry objJposEntry )
	{
	
		// Unlike insert, existing nodes are matched by their display text and new ones are
		// appended, so the order follows the sort done in updateTree.
		TreePath objTAInsertedJposEntry = TreeComparator.getComparator().getLeaf( objJposEntry );

		// An entry with no path is skipped.
		if( objTAInsertedJposEntry != null )
		{
			TreeItem[] aobjEntries = m_objEntryTree.getItems();
	
			TreeItem objTIParent = null;
			TreeItem objTIInserted = null;

			for( int i = 0, imax = objTAInsertedJposEntry.size();
				i < imax;
				i++ )
			{
				String strDisplayName = objTAInsertedJposEntry.getDisplayName( i );
	
				int j = 0, jmax = aobjEntries.length;
				for( ;
					j < jmax;
					j++ )
				{	
					if( aobjEntries[ j ].getText().equals( strDisplayName ) )
					{
						objTIParent = aobjEntries[ j ];
						aobjEntries = objTIParent.getItems();
						break;
					}
				}

				// No child at this level has the same text, so a node is created under the last
				// matched parent, or at the root when none matched.
				if( j == jmax )
				{
					if( objTIParent == null )
					{
						objTIInserted = new TreeItem( m_objEntryTree, SWT.NONE );
					}
					else
					{
						objTIInserted = new TreeItem( objTIParent, SWT.NONE );
					}
	
					objTIParent = objTIInserted;
					aobjEntries = objTIParent.getItems();
					objTIInserted.setText( strDisplayName );
	
					try
					{
						objTIInserted.setImage( m_objImageHelper.getImage( objTAInsertedJposEntry.getImageName( i ) ) );
					}
					catch( SetupPOSException e )
					{
						Log.error( e );
					}
					
					// When the new leaf has the same name as the previous current leaf, it becomes
					// current and selected again, so a rebuild keeps the user's place.
					if( i == objTAInsertedJposEntry.size() - 1
					 && m_objCurrentTreePath != null 
					 && strDisplayName.equals( m_objCurrentTreePath.getLeafName() ) )
					{
						m_objCurrentTreePath = new TreePath( objTIInserted );	
						m_objEntryTree.setSelection( new TreeItem[]{ objTIInserted } );
					}
					
				}
			}
		}
	}

	/**
	 * Can be called repeatedly: both ends are created once, allow only moves and carry text, which
	 * dragSetData fills with the leaf's name.
	 */
	private void addDragAndDrop()
	{
		if( m_objDragSource == null ){
			m_objDragSource = new DragSource( m_objEntryTree , DND.DROP_MOVE );
			m_objDropTarget = new DropTarget( m_objEntryTree, DND.DROP_MOVE );
	
			m_objDragSource.setTransfer( new Transfer[]{ TextTransfer.getInstance() } );
			m_objDragSource.addDragListener ( this );
	
			m_objDropTarget.setTransfer( new Transfer[]{ TextTransfer.getInstance() } );
			m_objDropTarget.addDropListener( this );
		}
	}

	private void removeDragAndDrop()
	{
		// Only the drop target is tested, since the source is always created and disposed with it.
		if( m_objDropTarget != null )
		{
			m_objDropTarget.dispose();
			m_objDropTarget = null;
			m_objDragSource.dispose();
			m_objDragSource = null;
		}
	}


	/**
	 * Returns the whole current TreePath, or null, despite the method's name.
	 */
	public TreePath getCurrentLeafName()
	{
		return m_objCurrentTreePath;
	}

	/**
	 * <h1>Update the entire ViewTree method.</h1>
	 * <i>Go through the rebuild and sorting phase for the entire tree.</i>
	 *@throws SetupPOSException in case of malfunction
	 **/
	public void updateTree()
	throws SetupPOSException
	{
		// Top-level items are disposed first, and their subtrees go with them, before removeAll
		// empties the tree.
		removeTreeItems();

		m_objEntryTree.removeAll();

		// The manager's enumeration is sorted with TreeComparator so that addTreeItem appends
		// nodes in display order.
		Object[] objJposEntryArray = Collections.list( JposEntryManager.getJposEntries() ).toArray();

		Arrays.sort( objJposEntryArray, TreeComparator.getComparator() );

		for( int i = 0, imax = objJposEntryArray.length;
				i < imax;
				i++ )
		{
			addTreeItem( ( JposEntry )objJposEntryArray[ i ] );
		}

		// When no leaf matched the previous current name, the first leaf is chosen.
		if( m_objEntryTree.getSelection().length == 0 )
		{
			selectFirstItem();
		}
		


		m_objMainFrame.setTree( m_objEntryTree );

		SetupPOSProps objProps = SetupPOSProps.getInstance();
		try
		{
			// Drag and drop is only switched on in the Connection view.
			if( objProps.getString( "View.Option" ).equalsIgnoreCase( "Connection" ) )
			{
				addDragAndDrop();
			}
			else
			{
				removeDragAndDrop();
			}
			// Expansion is applied last, once every item exists.
			setAutoExpand( objProps.getBoolean( "View.AutoExpand" ), m_objEntryTree.getItems() );
		}
		finally
		{
			objProps.release();
		}
	}

	/**
	 * Follows the first child at each level down to a leaf; an empty tree clears both the current
	 * path and the selection.
	 */
	public void selectFirstItem()
	{
		if( m_objEntryTree.getItemCount() > 0 )
		{
			TreeItem objTI = m_objEntryTree.getItems()[ 0 ];
			while( objTI.getItemCount() > 0 )
			{
				objTI = objTI.getItems()[ 0 ];
			}
			m_objCurrentTreePath = new TreePath( objTI );
			m_objEntryTree.setSelection( new TreeItem[]{ objTI } );
		}
		else
		{
			m_objCurrentTreePath = null;
			m_objEntryTree.deselectAll();
		}

	}

	private void removeTreeItems()
	{
		TreeItem[] aobjTreeItem = m_objEntryTree.getItems();

		for( int i = 0, imax = aobjTreeItem.length;
				i < imax;
				i++ )
		{
			// Disposing a top-level SWT item also disposes its children.
			aobjTreeItem[ i ].dispose();
			aobjTreeItem[ i ] = null;
		}
	}

	/**
	 * <h1>On Drag start method.</h1>
	 * @param e
	 **/
	public void dragStart( DragSourceEvent e )
	{
		// Only leaves can be dragged; a leaf whose entry has EPurasSupport equal to "TRUE" is
		// refused, while a failed lookup is only logged and the drag goes ahead.
		TreeItem[] aobjTreeItem = m_objEntryTree.getSelection();

		if( aobjTreeItem.length > 0 )
		{
			if( aobjTreeItem[0].getItemCount() == 0 ) {
				
				//If the node being dragged is an ePurasSupport enabled entry, do not
				//allow to drag the node
				String physicalDevice= aobjTreeItem[0].getText();
				
				JposEntry jposEntry = null;
				
				try {
						jposEntry = JposEntryManager.getJposEntry(physicalDevice);
						
						// The comparison is with the exact, case-sensitive string "TRUE".
						if(jposEntry != null && jposEntry.getPropertyValue("EPurasSupport") != null && jposEntry.getPropertyValue("EPurasSupport").equals("TRUE")) {
							e.doit= false;
							return;
						}
				
					} catch( SetupPOSException ex )
					{
						Log.warn( ex );
					}
						
				
				// While a drag is already flagged, doit is left as it is and the drag source item
				// is not replaced.
				if( m_bDragging == false )
				{
					m_bDragging = true;
		
					e.doit = true;
		
					m_objTreeItemDragSource = aobjTreeItem[0];
				}
			}
			else
			{
				e.doit = false;
			}
		}
		else
		{
			e.doit = false;
		}
	}

	/**
	 * <h1>On Drag set data method.</h1>
	 * <p>
	 * 	Fill the JposEntry Object that will be dragged	
	 * </p>
	 * @param e
	 **/
	public void dragSetData( DragSourceEvent e )
	{
		// The transferred text is the leaf's name; drop does not read e.data but uses the entry
		// looked up here.
		e.data = m_objTreeItemDragSource.getText();
		String strText = m_objTreeItemDragSource.getText();
		try {
			m_objJposEntryDragged = JposEntryManager.getJposEntry( strText );
		} catch (SetupPOSException err) {
			Log.error(err.getMessage());
		}
	}

	/**
	 * Nothing is done when a drag ends; the dragging flag is cleared only through setDragFlag.
	 */
	public void dragFinished( DragSourceEvent e )
	{
		
	}

	/**
	 * <h1> Drag over method.</h1>
	 * @param e
	 **/
	public void dragOver( DropTargetEvent e )
	{
		// Lets the tree scroll, expand folders under the cursor and highlight the item being
		// hovered over during a drag.
		e.feedback = DND.FEEDBACK_SCROLL 
					| DND.FEEDBACK_EXPAND 
					| DND.FEEDBACK_SELECT;
	}

	/**
	 * <h1>Drop method.</h1>
	 * 
	 **/
	public void drop( DropTargetEvent e )
	{
		// A drop with no item under the cursor is refused.
		if( e.item == null )
		{
			e.detail = DND.DROP_NONE;			
			return;
		}
		TreeItem objTreeItem = ( TreeItem )e.item;
		if( objTreeItem.getText() == null )
		{
			e.detail = DND.DROP_NONE;			
			return;
		}		
		
		TreeItem objTargetTreeItem = objTreeItem;
		// Resolves the drop point to a folder and a leaf: on a leaf, the folder is its parent; on
		// a folder, the walk follows first children, so for folder A over folder B over leaf C the
		// leaf is C and the folder is B.
		if( objTreeItem.getItemCount() == 0 )
		{
			objTreeItem = objTargetTreeItem.getParentItem();
		}
		else
		{
			while( objTargetTreeItem.getItemCount() > 0 ){
				objTreeItem = objTargetTreeItem;
				objTargetTreeItem = objTargetTreeItem.getItems()[0];
			}
		}

		// A drop into the dragged item's own folder is refused.
		if( objTreeItem.equals( m_objTreeItemDragSource.getParentItem() )
			|| objTreeItem.getParent().equals( m_objTreeItemDragSource.getParent().getParent() ) ){

			e.detail = DND.DROP_NONE;
			return;
		}
		else {
			JposEntry objTargetJposEntrySelected = null;

			try
			{
				// The first leaf under the target folder supplies the settings to copy.
				objTargetJposEntrySelected = JposEntryManager.getJposEntry( objTargetTreeItem.getText() );
				
				//Forbid to drop the selected entry to a folder containing an ePurasSupport enabled entry
				if(objTargetJposEntrySelected != null && objTargetJposEntrySelected.getPropertyValue("EPurasSupport") != null && objTargetJposEntrySelected.getPropertyValue("EPurasSupport").equals("TRUE")) {
					e.detail = DND.DROP_NONE;
					return;
				}
			}
			catch( SetupPOSException ex )
			{
				Log.error( ex );
				// On a failed lookup the method returns without setting e.detail.
				return;
			}
			
			
			try
			{
				// Copies the target's port settings into the edit panel; a failure is ignored and
				// the entry is still re-added.
				updateDroppedJposEntry( m_objJposEntryDragged, objTargetJposEntrySelected );

			}
			catch( SetupPOSException ex )
			{
				Log.ignore( ex );
			}
			try
			{
				// The dragged entry is registered again after its edit panel values were changed;
				// the tree is not rebuilt here.
				JposEntryManager.addJposEntry( m_objJposEntryDragged );
			}
			catch( SetupPOSException ex )
			{
				Log.error( ex );
			}

			e.detail = DND.DROP_MOVE;
		}
	}

	/**
	 * Empty, as dragEnter, dragLeave and dragOperationChanged are; DropTargetListener requires all
	 * of them.
	 */
	public void dropAccept( DropTargetEvent e )
	{

	}

	public void dragEnter( DropTargetEvent e )
	{

	}

	public void dragLeave( DropTargetEvent e )
	{

	}

	public void dragOperationChanged( DropTargetEvent e )
	{

	}

	/**
	 * <h1>Return the first leaf under the selected Item.</h1>
	 *@return TreeItem
	 **/
	public	TreeItem getClosestLeaf()
	{
		// Follows first children down from the selection; with no selection, selectFirstItem also
		// makes the first leaf current.
		TreeItem objTreeItem = null;

		// Check if item is selected i.e. not empty tree
		if( m_objEntryTree.getSelection().length > 0 )
		{
			objTreeItem = m_objEntryTree.getSelection()[0]; 
			while( objTreeItem.getItemCount() > 0 ){

				objTreeItem = objTreeItem.getItems()[ 0 ];
			}
		}
		else
		{
			selectFirstItem();
			if( m_objEntryTree.getSelection().length > 0 )
			{
				objTreeItem = m_objEntryTree.getSelection()[0]; 
			}
		}

		return objTreeItem;
	}

	/**
	 * <h1>Manage modification event from the EditPanel. Update the treeview.</h1>
	 **/
	public void entryModified( EventObject e )
	{
		// The main frame is told of every change before the event type is checked.
		m_objMainFrame.entryModified();

		if( e instanceof TreeUpdateEvent == false )
		{
			return;
		}

		String strPropName = ( ( TreeUpdateEvent )e ).getPropName();

		// A change of logicalName always calls updateEntryLocation; changes to the three port
		// properties call it only in the Connection view.
		if( "logicalName".equals( strPropName ) )
		{
			try
			{
				m_objMainFrame.updateEntryLocation();
			}
			catch( SetupPOSException ex )
			{
				Log.err( ex );
			}
		}
		else if( "PortInterfaceName".equals( strPropName )
				|| "PortName".equals( strPropName )
				|| "PortNameType".equals( strPropName ) )
		{
			SetupPOSProps objProps = SetupPOSProps.getInstance();
			try
			{
				if( "Connection".equals( objProps.getString( "View.Option" ) ) )
				{
					m_objMainFrame.updateEntryLocation();
				}
			}
			catch( SetupPOSException ex )
			{
				Log.error( ex );
			}
			finally
			{
				objProps.release();
			}
		}
	}

	/**
	 * <h1>Return True if the selected leaf is the only leaf of the tree.</h1>
	 * 
	 **/
	private boolean isLastLeaf()
	{
		// True only when the tree has one top-level item and every ancestor of the selection has
		// exactly one child; for example root R, folder F and two leaves under F give false. It
		// reads selection index 0, so a selection must exist.
		boolean bIsLastLeaf = true;

		if( m_objEntryTree.getItemCount() > 1 )
		{
			bIsLastLeaf = false;
		}
		else
		{
			TreeItem objTI = m_objEntryTree.getSelection()[ 0 ];

			objTI = objTI.getParentItem();

			while( objTI != null )
			{
				if( objTI.getItemCount() == 1 )
				{
					objTI = objTI.getParentItem();
				}
				else
				{
					bIsLastLeaf = false;
					break;
				}
			}
		}

		return bIsLastLeaf;
	}
	
	/**
	 * <h1>Select next leaf.</h1>
	 * 
	 **/
	protected TreeItem[] selectNext()
	{
		// Climbs from the selection to the first level that has a sibling, then descends to a
		// leaf. getTreeNodeIndex is 1-based, so 2nd of 3 gives 2 < 3 and the next sibling, 3rd of
		// 3 gives 3 == 3 and the previous one, and an only child climbs to its parent.
		TreeItem[] aobjTITemp = new TreeItem[ 1 ];

		aobjTITemp[0] = m_objEntryTree.getSelection()[0];
		boolean bFound = false;

		while( bFound == false )
		{
			TreeItem objTI = aobjTITemp[0].getParentItem();

			int iIndex = getTreeNodeIndex( aobjTITemp[0] );

			int iNbItems = -1;
			TreeItem[] aobjTI = null;

			if( objTI == null )
			{
				aobjTI = m_objEntryTree.getItems();
			}
			else
			{
				aobjTI = objTI.getItems();
			}

			iNbItems = aobjTI.length;

			if( iNbItems > iIndex )
			{
				bFound = true;
				aobjTITemp[0] = getNeighbour( aobjTITemp[0], true );
			}
			else if( iNbItems == iIndex && iNbItems != 1 )
			{
				bFound = true;
				aobjTITemp[0] = getNeighbour( aobjTITemp[0], false );
			}
			else
			{
				aobjTITemp[0] = objTI;
			}
		}

		return aobjTITemp;
	}

	/**
	 * <h1>Return the TreeItem meighbour.</h1>
	 * <p><i>
	 * Note: the boolean will give the direction. If true: NEXT
	 * </i></p>
	 * @param objTI
	 * @param bNext
	 * @return TreeItem
	 **/
	private TreeItem getNeighbour( TreeItem objTI,
									boolean bNext )
	{
		// true moves to the next sibling and false to the previous one; at root level the previous
		// direction takes the tree's top item.
		TreeItem objTITemp = objTI;

		if( bNext )
		{
			TreeItem objParent = objTITemp.getParentItem();

			if( objParent == null )
			{
				TreeItem[] aobjTI = m_objEntryTree.getItems();

				for( int i = 0, imax = aobjTI.length;
						i < imax;
						i++ )
				{
					if( aobjTI[ i ].equals( objTITemp ) )
					{
						// selectNext only asks for the next item when a following sibling exists.
						objTITemp = aobjTI[ i + 1 ];
						break;
					}
				}
			}
			else
			{
				objTITemp = objParent.getItem( objParent.indexOf( objTITemp ) + 1 );
			}
		}
		else
		{
			TreeItem objParent = objTITemp.getParentItem();

			if( objParent != null )
			{
				objTITemp = objParent.getItem( objParent.indexOf( objTITemp ) - 1 );
			}
			else
			{
				objTITemp = m_objEntryTree.getTopItem();
			}
		}

		// The result is always a leaf, reached through first children.
		while( objTITemp.getItemCount() != 0 )
		{
			objTITemp = objTITemp.getItem( 0 );
		}

		return objTITemp;
	}

	/**
	 * Returns the 1-based position among the item's siblings, so a first child gives 1, or -1 when
	 * the item is not found.
	 */
	private int getTreeNodeIndex( TreeItem objTI )
	{
		int iNb = 0;

		TreeItem[] aobjTI = null;

		if( objTI.getParentItem() == null )
		{
			aobjTI = m_objEntryTree.getItems();
		}
		else
		{
			aobjTI = objTI.getParentItem().getItems();
		}

		for( int i = 0, imax = aobjTI.length;
				i < imax;
				i++ )
		{
			if( aobjTI[ i ].equals( objTI ) )
			{
				return ++iNb;
			}

			iNb++;
		}

		return -1;
	}

	/**
	 * <h1>Add the JposEntry to the selected TreeItem.</h1>
	 * @param objJposEntry The JposEntry to be added
	 * @param objTreeItemTarget The target TreeItem
	 * @throws SetupPOSException Is thrown if any argument is null
	 **/
	public boolean addEntry( JposEntry objJposEntry,
							  TreeItem objTreeItemTarget )
	throws SetupPOSException
	{
		// Returns true whenever it returns at all; a null argument, a failed target lookup or a
		// failed add ends in an exception instead.
		boolean bRet = true;

		if( objJposEntry == null )
		{
			throw new SetupPOSException( "objEntry == null" );
		}
		if( objTreeItemTarget == null )
		{
			throw new SetupPOSException( "objTargetTreeItem == null" );
		}

		SetupPOSProps objProps = SetupPOSProps.getInstance();

		try
		{
			JposEntry objJposEntrySelected = JposEntryManager.getJposEntry( objTreeItemTarget.getText() );
			if( objProps.getString( "View.Option" ).equalsIgnoreCase( "Connection" ) )
			{
				try
				{
					// The entry must be displayed first, because updateDroppedJposEntry writes
					// through the edit panel's UI objects rather than into the entry; a failure in
					// either step is logged and the entry is still added.
					m_objMainFrame.display( objJposEntry, false );
					updateDroppedJposEntry( objJposEntry, objJposEntrySelected );
				}
				catch( SetupPOSException ex )
				{
					Log.out( ex );
				}
			}
			JposEntryManager.addJposEntry( objJposEntry );
		}
		finally
		{
			objProps.release();
		}

		return bRet;
	}

	/**
	 * <h1> Update entry to droo when a Dnd takes place.</h1>
	 * @param objJposEntryDragged The entry which is dragged from tre tree. This entry will be update with the NEW state
	 * @param objJposEntryTarget The original entry. That is here where all the information are
	 * @throws SetupPOSException
	 **/
	public void updateDroppedJposEntry( JposEntry objJposEntryDragged,
										JposEntry objJposEntryTarget )
	throws SetupPOSException
	{
		// Either entry missing is logged and nothing changes.
		if( objJposEntryDragged == null )
		{
			Log.warn( "UpdateDroppedEntry objEntryDragged == null" );
			return;
		}

		if( objJposEntryTarget == null )
		{
			Log.warn( "UpdateDroppedEntry objEntryTarget == null" );
			return;
		}

		IDManager objIDManager = m_objMainFrame.getEditIDManager();

		// Each property is copied only when both entries have a value and the values differ; for
		// example target PortName "COM1" and dragged "COM2" set every modifiable control bound to
		// PortName to "COM1".
		String[] astrProps ={ "PortInterfaceName", "PortNameType", "PortName", "PhysicalPrinterName" } ;
		try
		{
			for( int i = 0; i < astrProps.length; i++ )
			{
				String strDropedItem = astrProps[ i ];
				String strModelItemFrom =( String )objJposEntryTarget.getPropertyValue( strDropedItem );
				String strModelItemTo   =( String )objJposEntryDragged.getPropertyValue( strDropedItem );
				if( strModelItemFrom == null
				|| strModelItemTo == null 
				|| strModelItemFrom.equals( strModelItemTo ) )
				{
					continue;
				}

				ArrayList aarrListObjects = objIDManager.getObjectsFromXMLItem( strDropedItem );

				for( int j = 0, jmax = aarrListObjects.size();
				j < jmax;
				j++ )
				{
					// Choices are set with select; string, byte and integer controls with set;
					// other kinds and controls that cannot be modified are left alone.
					UIObject objUIObject = ( UIObject )aarrListObjects.get( j );
					if( objUIObject.isModifiable() == false )
					{
						continue;
					}

					if( objUIObject instanceof UIChoice )
					{
						objUIObject.select( ( String )objJposEntryTarget.getPropertyValue( strDropedItem ) );
					}
					else if( objUIObject instanceof UIString
					 || objUIObject instanceof UIByte
					 || objUIObject instanceof UIInteger )
					{
						objUIObject.set( ( String )objJposEntryTarget.getPropertyValue( strDropedItem ) );
					}
				}
			}
		}
		catch( SetupPOSException e ) {}
		

	}
	
	/**
	 * The flag is static, so every instance reports and changes the same value.
	 */
	public boolean getDragFlag() {
		return m_bDragging;
	}

	public void setDragFlag( boolean b ) {
		m_bDragging = b;
	}
}
