package com.epson.pos.SetupPOS.tree;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * This class manages the tree nodes.
 *
 */
public class TreePath {
    /**
     * Nodes run from the root at index 0 to the leaf at the end.
     */
    private final ArrayList m_objNodes = new ArrayList();

    private class Node {
        private String m_strDisplayName = null;
        private String m_strImageName = null;

        public Node(String displayName) {
            this(displayName, null);
        }

        public Node(String displayName, String imageName) {
            m_strDisplayName = displayName;
            m_strImageName = imageName;
        }

        public String getDisplayName() {
            return m_strDisplayName;
        }

        public String getImageName() {
            return m_strImageName;
        }
    }

    /**
     * Constructor
     */
    public TreePath() {
        super();
    }

    /**
     * Builds the path from the root down to the given tree item.
     * 
     * @param trunk
     */
    public TreePath(final TreeItem trunk) {
        super();
        // Walks up to the root, inserting at the front so the root ends at index 0. These nodes
        // carry no image name.
        TreeItem item = trunk;
        while (item != null) {
            m_objNodes.add(0, new Node(item.getText()));
            item = item.getParentItem();
        }
    }

    public void addNode(String displayName, String imageName) {
        m_objNodes.add(new Node(displayName, imageName));
    }

    /**
     * Gets the node with specified index of tree path.
     * 
     * @param index		node index of tree path
     * @return String Displays name
     */
    public String getDisplayName(final int index) {
        return ((Node)m_objNodes.get(index)).getDisplayName();
    }

    /**
     * Gets the node with specified index of tree path.
     * 
     * @param index     node index of tree path
     * @return String Imagename
     */
    public String getImageName(final int index) {
        return ((Node)m_objNodes.get(index)).getImageName();
    }

    /**
     * Creates subTree from specified count of nodes of tree path and returns it.
     * @param objPath
     * @param nLength 
     * @return TreePath    created subtree path
     */
    public static TreePath subNode(TreePath objPath, int nLength) {
        // Copies the first nLength nodes. An nLength above the source size throws
        // IndexOutOfBoundsException.
        TreePath objNewPath = new TreePath();
        Node objNode;
        for (int i = 0; i < nLength; i++) {
            objNode = (Node)objPath.m_objNodes.get(i);
            objNewPath.addNode(objNode.getDisplayName(), objNode.getImageName());
        }
        return objNewPath;
    }

    /**
     * Returns the size of tree path.
     */
    public int size() {
        return m_objNodes.size();
    }

    public static void remove(final Tree tree, final TreeItem treeItem) {
        new TreePath(treeItem).remove(tree);
    }

    /**
     * Removes the item of this path from the tree, together with parents left empty.
     * 
     * @param objTree
     */
    public void remove(Tree objTree) {
        TreeItem[] objItems = objTree.getItems();
        TreeItem objChild = null;
        boolean blRet = false;
        // Descends one level per path node by matching item text. objChild ends at the deepest
        // matched item.
        for (int i = 0; i < m_objNodes.size(); i++) {
            for (int j = 0; j < objItems.length; j++) {
                if (objItems[j].getText().equals(getDisplayName(i))) {
                    objChild = objItems[j];
                    objItems = objChild.getItems();
                    blRet = true;
                    break;
                }
            }
        }

        // Remove item from tree
        if (blRet) {
            TreeItem objParent;
            while (objChild != null && objChild.getItemCount() == 0) {
                objParent = objChild.getParentItem();
                objChild.dispose();
                objChild = objParent;
            }
        }
    }

    /**
     * An empty path throws ClassCastException instead of returning null.
     */
    public String getLeafName() {
        if (size() > 0) {
            Object obj = m_objNodes.get(size() - 1);
            if (obj instanceof Node) {
                return ((Node)obj).getDisplayName();
            }
        }
        throw new ClassCastException("Invalid type");
    }
}
