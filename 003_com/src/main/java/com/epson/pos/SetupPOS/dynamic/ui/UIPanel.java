package com.epson.pos.SetupPOS.dynamic.ui;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.LayoutManager;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.xml.sax.Attributes;

/**  Manages the displaying and referencing of a graphical panel within a page
 */
public class UIPanel extends UIObject {
	/** All children are layed out on this layout*/
	protected LayoutManager m_objChildrenLayout;
	/**	Border setting for the panel*/
	private String m_strBorder = ""; //$NON-NLS-1$

	/**
	 * @throws SetupPOSException 
	 */
	public void add( Element objUIObject ) throws SetupPOSException{
		if( objUIObject == null ) throw new SetupPOSException("objUIObject is null");
		super.add( objUIObject );
		if( objUIObject instanceof UIObject ){
			m_listOfChildren.add( (UIObject) objUIObject );
			((UIObject) objUIObject).m_objParent = this;
		}
			
	}

	/**
	 * Calls onEntry and initializes all children
	 */
	public void initialize(){
		onEntry();
		for( int i = 0; i < m_listOfChildren.size(); i++ ){
			((UIObject) m_listOfChildren.get(i)).initialize();
		}
	}
	
	/**
	 * Refreshes UI with latest visual information
	 */
	public void refresh() throws SetupPOSException{
		if(m_listOfChildren!=null){
			for( int i = 0; i < m_listOfChildren.size(); i++ ){
				((UIObject) m_listOfChildren.get(i)).refresh();
			}
		}
	}
	
	/**
	 * Assigns the attributes of the element directly from the XSD
     * Attributes include: Border
	 * @param objAttributes 
	 */	
	public void setAttributes(Attributes objAttributes) throws SetupPOSException{
		super.setAttributes( objAttributes );
		String strValue = objAttributes.getValue("border"); //$NON-NLS-1$
		
		if( strValue != null ){
			m_strBorder = strValue;
		}
	}	

	public void show( LayoutManager objLayout ) throws SetupPOSException{
		super.show( objLayout );
		
	
		m_objControl = new Group( m_objLayout.getParent(), SWT.NULL );
		if( m_strBorder.trim().equals("TitledBorder") ){ //$NON-NLS-1$
			((Group)m_objControl).setText(getLabel());
		}
		m_objControl.setToolTipText(getToolTip());
		m_objChildrenLayout = new LayoutManager((Composite) m_objControl); // Special Functionality! FormLayout returned as parent
		m_objLayout.add(m_objChildrenLayout); // Special Functionality! m_objControl is returned as FormLayout
		if( m_bHidden ) hide();
		
		if(m_listOfChildren!=null){
			for( int i = 0; i < m_listOfChildren.size(); i++ ){
				((UIObject) m_listOfChildren.get(i)).show(m_objChildrenLayout);
			}
		}
	}

	public void unload() throws SetupPOSException{
		onExit();
		super.unload();
	}
}
