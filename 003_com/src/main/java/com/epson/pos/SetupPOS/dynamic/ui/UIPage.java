package com.epson.pos.SetupPOS.dynamic.ui;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.LayoutManager;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**  Manages the displaying and referencing of a page and its children
 */
public class UIPage extends UIObject {
	/** All children are layed out on this layout*/
	protected LayoutManager m_objChildrenLayout;
	
	/**
	 * Basic constructor
	 */
	public UIPage(){
		super();
	}
	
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
	 * Enables or disables all children
     * @param bNewState
 	 */
	public void setEnable( boolean bNewState ) throws SetupPOSException{
		if(m_listOfChildren!=null){
			for( int i = 0; i < m_listOfChildren.size(); i++ ){
				if(bNewState)
					((UIObject) m_listOfChildren.get(i)).enable();
				else
					((UIObject) m_listOfChildren.get(i)).disable();
			}
		}
	}
	
	/**
	 * Returns pointer to this control
	 * @return
	 */
	public Control getControl(){
		return m_objControl;
	}
	
	/**
	 * Calls onEntry and initializes all children
	 */
	public void initialize(){
		onEntry();

		if(m_listOfChildren!=null){
			for( int i = 0; i < m_listOfChildren.size(); i++ ){
				((UIObject) m_listOfChildren.get(i)).initialize();
			}
		}
	}
	
	/**
	 * Refreshes UI with latest visual information
	 */
	public void refresh() throws SetupPOSException{
		Log.out("Refreshing this page(" + getLabel() + ") and all its components." );  //$NON-NLS-1$
		if(m_listOfChildren!=null){
			for( int i = 0; i < m_listOfChildren.size(); i++ ){
				((UIObject) m_listOfChildren.get(i)).refresh();
			}
		}
	}
	
	public void show( LayoutManager objLayout ) throws SetupPOSException{
		super.show( objLayout );		// Create layout to contain all children
		m_objControl = new Composite( m_objLayout.getParent(), SWT.NULL );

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
	
	/**
	 * Update any layout changes
	 */
	public void layout(){
		m_objLayout.layout();		
	}
}
