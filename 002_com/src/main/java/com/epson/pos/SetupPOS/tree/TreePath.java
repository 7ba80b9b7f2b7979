package com.epson.pos.SetupPOS.tree;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 *  Structure that holds setup data
 *
 */
public class TreePath {

	/** m_objNodes **/
	private final ArrayList m_objNodes = new ArrayList();

	/**
	 * constructor
	 */
	public TreePath() {}

	/**
	 * to make TreeItem object to TreePath object
	 * @param objItem
	 */
	public TreePath(TreeItem objItem) {
		while(objItem != null){
			// Inserting at index 0 while walking up the parents leaves the root at index 0 and the
			// item itself last. Image names stay null.
			m_objNodes.add(0, new Node(objItem.getText()));
			objItem = objItem.getParentItem();
		}
	}

	/**
	 * to add value to m_objNodes ArrayList 
	 * @param strDisplayName
	 * @param strImageName
	 */
	public void addNode(String strDisplayName, String strImageName) {
		m_objNodes.add(new Node(strDisplayName, strImageName));
	}

	/**
	 * to get DisplayName at the number what is assigned  
	 * @param index The number of a DisplayName that is wanted 
	 * @return DisplayName assigned the number
	 */
	public String getDisplayName(int index) {
		return ((Node)m_objNodes.get(index)).getDisplayName();
	}

	/**
	 * to get icon name at the number what is assigned  
	 * @param index
	 * @return ImageName assigned the number
	 */
	public String getImageName(int index) {
		return ((Node)m_objNodes.get(index)).getImageName();
	}


	/**
	 * Copies the first iIndex nodes. For example, iIndex 2 on [port, USB, LDN] gives [port, USB].
	 * An iIndex above size() throws IndexOutOfBoundsException.
	 */
	public static TreePath subNode(TreePath objTreeNode, int iIndex) {
		TreePath objSubTreeNode = new TreePath();

		for (int i = 0; i < iIndex; i++) {	
			Node objNode = (Node)objTreeNode.m_objNodes.get(i);
			objSubTreeNode.addNode(objNode.getDisplayName(), objNode.getImageName());
		}
		return objSubTreeNode;
	}

	public int size() {
		return m_objNodes.size();
	}
	
	/**
	 * 
	 * @param objTree
	 * @param objItem
	 */
	public static void remove(Tree objTree, TreeItem objItem) {
		new TreePath(objItem).remove(objTree);
	}

	/**
	 * 
	 * @param objTree
	 */
	public void remove(Tree objTree) {
		TreeItem[] aobjItems = objTree.getItems();
		boolean bFound = false;

		TreeItem objCurrent = null;

		// Walks down one tree level per path node, taking the first item whose text matches.
		// objCurrent ends at the deepest match.
		for (int i = 0; i < m_objNodes.size(); i++) {
			for (int j = 0; j < aobjItems.length; j++) {
				if (aobjItems[j].getText().equals(getDisplayName(i))) {
					objCurrent = aobjItems[j];
					aobjItems = objCurrent.getItems();
					bFound = true;
					break;
				}
			}
		}

		if(bFound) {
			TreeItem objParent ;
			// Disposes the matched item and then each parent left with no children. The walk stops
			// at a parent that still has children, or above a top-level item.
			while(objCurrent != null && objCurrent.getItemCount() == 0) {
				objParent = objCurrent.getParentItem();
				objCurrent.dispose();
				objCurrent = objParent;
			}
		}
	}

	/**
	 * to get LDN name 
	 * @return LDN name
	 */
	public String getLeafName() {

		// An empty path throws ClassCastException rather than returning null.
		if(size() > 0) {
			Object objNode = m_objNodes.get(size() - 1);
			if (objNode instanceof Node) {
				return ((Node)objNode).getDisplayName();
			}
		}
		throw new ClassCastException("Invalid type");
	}

	/**
	 *  
	 *
	 */
	private class Node{

		/** m_strDisplayName **/
		private String m_strDisplayName = null;

		/** m_strImageName **/
		private String m_strImageName = null;

		
		/**
		 * constructor
		 * @param strDisplayName
		 */
		public Node(String strDisplayName) {
			this(strDisplayName, null);
		}

		/**
		 * constructor
		 * @param strDisplayName
		 * @param strImageName
		 */
		public Node(String strDisplayName, String strImageName) {
			m_strDisplayName = strDisplayName;
			m_strImageName = strImageName;
		}

		/**
		 * 
		 * @return the DisplayName
		 */
		public String getDisplayName() {
			return m_strDisplayName;
		}

		/**
		 * 
		 * @return the icon name
		 */
		public String getImageName() {
			return m_strImageName;
		}
	}
}
