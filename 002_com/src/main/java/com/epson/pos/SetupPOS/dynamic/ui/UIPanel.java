package com.epson.pos.SetupPOS.dynamic.ui;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.LayoutManager;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.xml.sax.Attributes;

/**
 * Specializes the UIObject class to be able to draw and manage UIObjects within a Panel.
 * @see UIObject
 */
public class UIPanel extends UIObject {

	/**
	 * This is the layout of the components contained in the pannel
	 */
	protected LayoutManager m_objChildrenLayout;


	/**
	 * @serial Holds the type of border or title that the pannel exhibits
	 */
	private String m_strBorder="";


	/**
	 * This method adds a new element
	 * @param objNew The new Element
	 * @exception SetupPOSException Thrown if objUIObject is null
	 */
	public void add(Element objNew) throws SetupPOSException {
		if (objNew == null) {
			throw new SetupPOSException("objUIObject is null");
		}
		super.add(objNew);
		if (objNew instanceof UIObject) {
			m_listOfChildren.add(objNew);
			((UIObject)objNew).m_objParent = this;
		}
	}

	/**
	 * This method is called after every added element and it's children are completely
	 * processed.  It calls onEntry and then initializes each of its children, unless it is hidden.
	 */
	public void initialize() {
		onEntry();
		for (int iIndex=0; !m_bHidden && iIndex<m_listOfChildren.size(); iIndex++) {
			((UIObject)m_listOfChildren.get(iIndex)).initialize();
		}
	}

	/**
	 * Forces a reload of the entire panl and its children.  It calls refresh on each of its
	 *  children, unless it is hidden: a hidden panel sets no values.
	 * @exception SetupPOSException Thrown when an error occurs
	 */
	public void refresh() throws SetupPOSException {
		if (m_listOfChildren!=null && !m_bHidden) {
			for (int iIndex=0; iIndex<m_listOfChildren.size(); iIndex++) {
				((UIObject)m_listOfChildren.get(iIndex)).refresh();
			}
		}
	}

	/**
	 * This method sets the attributes related to the panel.  This includes calling the base class
	 *  as well as setting the border type.
	 * @see UIObject#setAttributes
	 * @param objAttributes The result from SAX processing
	 * @exception SetupPOSException Thrown when an error occurs
	 */
	public void setAttributes(Attributes objAttributes) throws SetupPOSException {
		super.setAttributes(objAttributes);
		String border = objAttributes.getValue("border");
		if (border!=null) {
			m_strBorder=border;
		}
	}

	/**
	 * This method is called to draw the panel and its children (Elements) on the screen.  It performs
	 *  the request via calls to the base class and itself.  It also calls show on all its children.
	 *  @see UIObject#show
	 *  @param objLayout The layout which is used to position this UIObject
	 *  @exception SetupPOSException Thrown when an error occurs
	 */
	public void show(LayoutManager objLayout) throws SetupPOSException {
		super.show(objLayout);
		//Use a group object to display the tab group
		m_objControl = new Group((Composite)m_objLayout.getParent(),SWT.NONE);
		if (m_strBorder.trim().equals("TitledBorder")) {
			((Group)m_objControl).setText(getLabel());
		}
		m_objControl.setToolTipText(getToolTip());

		//Create layout manager for display its children.
		UIObject objChild;
		m_objChildrenLayout = new LayoutManager((Composite)m_objControl);
		m_objLayout.add(m_objChildrenLayout);
		if (m_bHidden) hide();
		if (m_listOfChildren!=null) {
			for (int iIndex=0; iIndex<m_listOfChildren.size(); iIndex++) {
				objChild = (UIObject)m_listOfChildren.get(iIndex);
				objChild.show(m_objChildrenLayout);
			}
		}
	}

	/**
	 * This method unloads the panel.  It calls onExit and then the base class.
	 *  @see UIObject#unload
	 *  @exception SetupPOSException Thrown when an error occurs
	 */
	public void unload() throws SetupPOSException {
		onExit();
		super.unload();
	}
}
