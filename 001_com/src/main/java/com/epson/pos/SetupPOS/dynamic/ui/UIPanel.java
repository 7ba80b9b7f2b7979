package com.epson.pos.SetupPOS.dynamic.ui;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.LayoutManager;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.xml.sax.Attributes;

/**
 * This class provides panel functionality.
 * purpose
 *   - parent object 
 *   it is the parent of other UIObjects
 *   - facilitates grouping of related UIObjects
 */
public class UIPanel extends UIObject {

    /* members for layout management of the panel's children */
    protected LayoutManager m_objChildrenLayout;

    /** border type  */
    private String m_strBorder = "";

    /**
     * add UIObject to the panel
     * 
     * @param objNew An Element object
     */
    @Override
    public void add(Element objNew) throws SetupPOSException {
        if (objNew == null)
            throw new SetupPOSException("objUIObject is null");

        super.add(objNew);

        if (objNew instanceof UIObject) {
            // add to list
            m_listOfChildren.add(objNew);
            // set parent to this UIPanel
            ((UIObject) objNew).m_objParent = this;
        }
    }

    /**
     * initialize
     */
    @Override
    public void initialize() {
        // fire entry events for this panel
        onEntry();
        // call all children's initialize()
        for (int iIndex = 0; iIndex < m_listOfChildren.size(); iIndex++) {
            ((UIObject) m_listOfChildren.get(iIndex)).initialize();
        }
    }


    /**
     * refresh
     */
    @Override
    public void refresh() throws SetupPOSException {
        if (m_listOfChildren != null) {
            // call all children's refresh
            for (int iIndex = 0; iIndex < m_listOfChildren.size(); iIndex++) {
                ((UIObject) m_listOfChildren.get(iIndex)).refresh();
            }
        }
    }


    
    /**
     * set new values for the attributes of a UIObject
     * e.g. label, tooltip, border
     * 
     * @param objAttributes a Attributes object
     */
    @Override
    public void setAttributes(Attributes objAttributes) throws SetupPOSException {
        // first - do UIObject setting
        super.setAttributes(objAttributes);

        // Special - set the border type
        String border = objAttributes.getValue("border");
        if (border != null) {
            m_strBorder = border;
        }

    }

    /**
     * create the SWT controls
     */
    @Override
    public void show(LayoutManager objLayout) throws SetupPOSException {
        super.show(objLayout);

        // create SWT control - group widget
        m_objControl = new Group(m_objLayout.getParent(), SWT.NONE);
        // show the label as title only for a titled border
        if (m_strBorder.trim().equals("TitledBorder"))
            ((Group) m_objControl).setText(getLabel());
        m_objControl.setToolTipText(getToolTip());
        // create Layout Manager for this panel
        m_objChildrenLayout = new LayoutManager((Composite) m_objControl);
        // add to parent's LayoutManager
        m_objLayout.add(m_objChildrenLayout);
        if (m_bHidden) hide();

        // ask children to be show()n, using this panel's LayoutManager
        if (m_listOfChildren != null) {
            for (int iIndex = 0; iIndex < m_listOfChildren.size(); iIndex++) {
                UIObject objChild = (UIObject) m_listOfChildren.get(iIndex);

                ((UIObject) objChild).show(m_objChildrenLayout);

            }
        }
    }

    /**
     * unload UIObject from UI control
     */
    @Override
    public void unload() throws SetupPOSException {
        // fire exit event
        onExit();

        super.unload();
    }

}
