/*
 * Groups child UI objects into one page that has its own SWT composite and layout manager, and
 * passes enable, initialize, refresh and show on to each child in the order the children were
 * added. Children must be added before show, because show builds the composite and then shows the
 * children under its layout.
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
	
	public UIPage() {
		super();
	}

	@Override
	public void add(Element objNew) throws SetupPOSException {
	    if (objNew == null) {
	        throw new SetupPOSException("objUIObject is null");
	    }
	    
        super.add(objNew);
	    
	    // Only UIObject elements are kept as children and given this page as parent. The loops
	    // below cast every entry to UIObject.
	    if (objNew instanceof UIObject) {
	        m_listOfChildren.add(objNew);
	        ((UIObject)objNew).m_objParent = this;
	    }
	}
	
	public void setEnable(boolean p_bEnable) throws SetupPOSException {
		if (m_listOfChildren != null) {
			for (int i = 0; i < m_listOfChildren.size(); i++) {
				// One flag decides enable or disable for every child. The page's own control is
				// left unchanged.
				if (p_bEnable) {
					((UIObject) m_listOfChildren.get(i)).enable();
				}
				else {
					((UIObject) m_listOfChildren.get(i)).disable();
				}
			}
		}
	}
	
	public Control getControl() {
		return m_objControl;
	}
	    
	@Override
	public void initialize() {
		// The page's entry hook runs before any child initializes.
		onEntry();

		//--- Initialize all its children
		if (m_listOfChildren != null) {
			for (int i = 0; i < m_listOfChildren.size(); i++) {
				((UIObject)m_listOfChildren.get(i)).initialize();
			}
		}
	}

	@Override
    public void refresh() throws SetupPOSException {
        Log.out("Refreshing this page(" + getLabel() + ") and all its components.");

        //--- Refresh all its children
        if (m_listOfChildren != null) {
            for (int i = 0; i < m_listOfChildren.size(); i++) {
                ((UIObject)m_listOfChildren.get(i)).refresh();
            }
        }
	}
	
    @Override
    public void show(LayoutManager objLayout) throws SetupPOSException {
		// The composite below is parented on m_objLayout.getParent(), so this call comes first.
		super.show(objLayout);
        
        //intent: Create control (this will be a composite)
        m_objControl = new Composite(m_objLayout.getParent(), SWT.NONE);
        m_objControl.setToolTipText(getToolTip());

        //intent: Set up layout management
        m_objChildrenLayout = new LayoutManager((Composite)m_objControl);
        m_objLayout.add(m_objChildrenLayout);
        if (m_bHidden) hide();

        //intent: Show all its children
        if (m_listOfChildren != null) {
            for (int i = 0; i < m_listOfChildren.size(); i++) {
                UIObject objChild = (UIObject)m_listOfChildren.get(i);
                objChild.show(m_objChildrenLayout);
            }
        }

	}

    @Override
    public void unload() throws SetupPOSException {
        // The exit hook runs before the base unload.
        onExit();
        super.unload();
    }

	public void layout() {
	    // This uses the layout manager passed to show.
	    m_objLayout.layout();
	}
}
