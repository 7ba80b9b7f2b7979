/*
 * Groups child UI objects on one page and passes page-wide calls on to them. add keeps UIObject
 * children in a list and makes the page their parent. setEnable, initialize, refresh and show then
 * walk that list in insertion order. show builds the page's SWT Composite and a nested
 * LayoutManager that every child is shown into.
 */
package com.epson.pos.SetupPOS.dynamic.ui;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.LayoutManager;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class UIPage extends UIObject {
    protected LayoutManager m_objChildrenLayout;

    /**
     * A null element throws before anything is stored. Non-UIObject elements go only to the
     * superclass, so page-wide calls skip them.
     */
    public void add(Element objNew) throws SetupPOSException {
        if (objNew == null) {
            throw new SetupPOSException("objUIObject is null");
        }
        super.add(objNew);
        if (objNew instanceof UIObject) {
            m_listOfChildren.add(objNew);
            ((UIObject) objNew).m_objParent = this;
        }
    }

    public void setEnable(boolean bEnable) throws SetupPOSException {
        if (m_listOfChildren != null) {
            for (int iIndex = 0; iIndex < m_listOfChildren.size(); iIndex++) {
                // Each child gets enable or disable according to the flag. A null child list makes
                // this a no-op.
                if (bEnable) {
                    ((UIObject) m_listOfChildren.get(iIndex)).enable();
                } else {
                    ((UIObject) m_listOfChildren.get(iIndex)).disable();
                }
            }
        }
    }

    public Control getControl() {
        return m_objControl;
    }

    public void initialize() {
        // onEntry runs before any child is initialized.
        onEntry();
        if (m_listOfChildren != null) {
            for (int iIndex = 0; iIndex < m_listOfChildren.size(); iIndex++) {
                ((UIObject) m_listOfChildren.get(iIndex)).initialize();
            }
        }
    }

    public void refresh() throws SetupPOSException {
        Log.out("Refreshing this page(" + getLabel() + ") and all its components.");
        if (m_listOfChildren != null) {
            for (int iIndex = 0; iIndex < m_listOfChildren.size(); iIndex++) {
                ((UIObject) m_listOfChildren.get(iIndex)).refresh();
            }
        }
    }

    public void show(LayoutManager objLayout) throws SetupPOSException {
        super.show(objLayout);
        // The Composite is created under the parent of m_objLayout after super.show, and it
        // becomes the container for all children.
        m_objControl = new Composite(m_objLayout.getParent(), SWT.NONE);
        m_objControl.setToolTipText(getToolTip());
        // format the composite and its children to use one LayoutManager
        m_objChildrenLayout = new LayoutManager((Composite)m_objControl);
        m_objLayout.add(m_objChildrenLayout);
        // Hiding happens before the children are shown, so they are created inside an already
        // hidden page.
        if (m_bHidden) hide();
        if (m_listOfChildren != null) {
            for (int iIndex = 0; iIndex < m_listOfChildren.size(); iIndex++) {
                UIObject objChild = (UIObject) m_listOfChildren.get(iIndex);
                objChild.show(m_objChildrenLayout);
            }
        }
    }

    public void unload() throws SetupPOSException {
        // onExit runs before the superclass unload.
        onExit();
        super.unload();
    }

    public void layout() {
        m_objLayout.layout();
    }
}
