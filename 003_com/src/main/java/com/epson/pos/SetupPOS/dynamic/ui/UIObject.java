package com.epson.pos.SetupPOS.dynamic.ui;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.IDManager;
import com.epson.pos.SetupPOS.dynamic.LayoutManager;
import com.epson.pos.SetupPOS.dynamic.UIParent;
import com.epson.pos.SetupPOS.dynamic.action.Action;
import com.epson.pos.SetupPOS.dynamic.data.Data;
import com.epson.pos.SetupPOS.dynamic.data.DataLabel;
import com.epson.pos.SetupPOS.dynamic.data.DataToolTip;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.ArrayList;
import java.util.Iterator;

import jpos.config.JposEntry;

import org.eclipse.swt.widgets.Control;
import org.xml.sax.Attributes;

/**
 *  Abstract class to manage UI objects 
 */
public abstract class UIObject implements Element {
	/** Has UI object been explicitly hidden(again, once)*/
	protected boolean m_bHidden = false;
	/**
	 * Set only by explicit disable(). setEnabled leaves such children alone, so enabling a parent
	 * does not re-enable them.
	 */
	protected boolean m_bDisabled = false;
	
	/**	List of actions to execute when UIObject requires*/
	protected ArrayList m_listOfActions = new ArrayList();
	/**	Children of this UIObject (ignore if not container)*/
	protected ArrayList m_listOfChildren = new ArrayList();
	/**	Visual text information for this UIObject*/
	protected DataLabel m_objDataLabel = null;
	/**	Reference to Parent object*/
	protected UIObject m_objParent;
	/**	Reference to Parent Layout class*/
	protected LayoutManager m_objLayout;
	/**	Instantiated SWT control*/
	protected Control m_objControl;
	/**	Data which contains the configurable tool tip*/
	protected DataToolTip m_objToolTip = null;
	/**	Pointer to Parent UIParent class*/
	protected UIParent m_objUIParent = null;
	
	/**	Assigned element ID */
	protected String m_strID = ""; //$NON-NLS-1$
	/**	Label to IDMap entry*/
	protected String m_strXMLItem = ""; //$NON-NLS-1$

	/**
	 * Basic constructor
	 */
	public UIObject(){
	}
	
	/**
	 * Adds an action, label, tool tip or UIParent to this object
	 * Other elements are ignored
	 */
	public void add( Element objUIObject ) throws SetupPOSException{
		// Other element types are ignored silently.
		if( objUIObject instanceof Action ){
			m_listOfActions.add( (Action) objUIObject );
		}else if( objUIObject instanceof Data ){
			if( objUIObject instanceof DataLabel ){
				// Each new label or tool tip is resolved against the one already held through
				// closerLocale, so arrival order matters.
				m_objDataLabel = (DataLabel) ((DataLabel) objUIObject).closerLocale(m_objDataLabel);
			}else if( objUIObject instanceof DataToolTip ) {
				m_objToolTip = ((DataToolTip) objUIObject).closerLocale(m_objToolTip);
			}
		} else if( objUIObject instanceof UIParent ){
			m_objUIParent = (UIParent) objUIObject;
		}
	}
    
    /**
     * Is the contents of the control modifiable
     * @return
     */
    public boolean isModifiable(){
        return false;
    }

	/**
	 * Adds a UIObject to this object - not supported here
	 */
	public void addUIObject( UIObject objUIObject ) throws SetupPOSException{
		throw new SetupPOSException("Not Supported");
	}
	
	public void check() throws SetupPOSException{
		throw new SetupPOSException("Not Supported");
	}
	
	/**
	 * Disables UI object 
	 */
	public void disable() throws SetupPOSException{
		m_bDisabled = true;
		setEnabled(false);
	}
	
	/**
	 * Removes all items from combo-box
	 */
	public void empty() throws SetupPOSException{
		throw new SetupPOSException("Not Supported");
	}
	
	/**
	 * Enables UI object 
	 */
	public void enable() throws SetupPOSException{
		m_bDisabled = false;
		setEnabled(true);
	}
	
	 /**
     * Is this object equivalent to a given object 
     * @param obj
     * @return boolean
     */
    public boolean equals(Object obj) {
    	if(obj == null) return false;
    	// Objects without an ID are equal only to themselves. obj must be a UIObject, otherwise
    	// the cast throws ClassCastException.
    	if(getID() == null || getID().length() == 0) return this == obj;
    	if(((UIObject) obj).getID() == null) return false;
    	return getID().equals(((UIObject) obj).getID());
    }
    
	/**
	 * Returns a collection (ex. ArrayList) of Action objects related to this UIObject
	 * @return ArrayList of Action objects 
	 */
	public ArrayList getActions(){
		// Returns the live list; changes made by callers affect which actions run.
		return m_listOfActions;
	}
	
	/**
	 * Returns a collection (ex. ArrayList) of objects directly related as children of this UIObject
	 * @return ArrayList of UIObject children 
	 */
	public ArrayList getChildren(){
		return m_listOfChildren;
	}
	
	/**
	 *
	 * @return Returns the Default XMLItem
	 */
	protected String getDefaultProperty(){
		if( m_strXMLItem.length() > 0 && m_objUIParent != null ){
			return m_objUIParent.getDefaultProperty( m_strXMLItem );
		}
		return null;
	}
	
	/**
	 * Returns the this object's assigned ID 
	 * @return
	 */
	public String getID(){
		return m_strID;
	}
	
	/**
	 *
	 * @return Returns the IDManager used by the form
	 */
	protected IDManager getIDManager() throws SetupPOSException{
		if( m_objUIParent == null ){
			throw new SetupPOSException("IDManager undefined, UIParent == null");
		}
		return m_objUIParent.getIDManager();
	}	
	
	/**
	 * Returns the JposEntry referenced by the UI object
	 * @return
	 */
	public JposEntry getJposEntry() throws SetupPOSException{
		// Requires a UIParent to have been added; there is no null check here.
		return m_objUIParent.getJposEntry();
	}
	
	/**
	 *
	 * @return Returns the Current UI label
	 */
	public String getLabel(){
		if( m_objDataLabel==null ){
			return "";
		}
		return m_objDataLabel.getValue();
	}
	
	/**
	 *
	 * @return Returns the Current property value
	 */
	public String getProperty(){
		if( m_strXMLItem.length() > 0 && m_objUIParent != null ){
			return m_objUIParent.getProperty( m_strXMLItem );
		}
		return null;
	}
	/**
	 *
	 * @return Returns the Current UI tool tip
	 */
	public String getToolTip(){
		if( m_objToolTip==null ){
			return "";
		}
		return m_objToolTip.getValue();
	}
	
	/**
	 * Returns the mapping reference for the item
	 * @return
	 */
	public String getXMLItem(){
		return m_strXMLItem;
	}
	
	/**
	 * Hides the UI object
	 * @throws SetupPOSException Typically thrown if layout reference is missing
	 */
	public void hide() throws SetupPOSException{
		// The flag is set before the layout check, so a hide() before show() is remembered and
		// applied when show(LayoutManager) runs.
		m_bHidden = true;
		if( m_objLayout == null ) throw new SetupPOSException("m_objLayout is null.");
		m_objLayout.setVisible(m_objControl,false);
	}
	
	/**
	 * should initialize the object in respect to the current page
	 */
	abstract public void initialize();
	
	/**
	 * Executes the specific action when an event is triggered
	 * @param iType
	 */
	private void onAction( int iType ){
		// A failing action is logged and the remaining actions of the same type still run. Types:
		// 0 entry, 1 change, 2 exit.
		for( Iterator actions = m_listOfActions.iterator(); actions.hasNext();){
			Action objAction = (Action) actions.next();
			try{
				if( objAction.getType() == iType ){
					objAction.execute();
				}
			}catch(Exception e){
				Log.warn(objAction + " -> " + e.getMessage() ); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Call action if change event occurs
	 */
	protected void onChange(){
		onAction( 1 );
	}
	
	/**
	 * Call action if entry to object 
	 */
	protected void onEntry(){
		onAction( 0 );
	}
	
	/**
	 * Call action if exit from object 
	 */
	protected void onExit(){
		onAction( 2 );
	}	
	
	protected void pack(){
	}
	
	/**
	 * Refreshes UI with latest visual information
	 */
	abstract public void refresh() throws SetupPOSException;
	
	public void remove( String strID ) throws SetupPOSException{
		throw new SetupPOSException("Not Supported");
	}
	
	/**
	 * Selects an selectable element from a list
     * Depending on the type of control, has differing effects
     * for Combo box, it is an item in a list
     * for Check box, it sets the check mark
	 */
	public void select( String strItem ) throws SetupPOSException{
		throw new SetupPOSException("Not Supported");
	}
	
	/**
	 * Sets the data to be held by thie control
	 */
	public void set( String strItem ) throws SetupPOSException{
		throw new SetupPOSException("Not Supported");
	}
	
	/**
	 * Assigns the attributes of the element directly from the XSD
	 * @param objAttributes 
	 */
	public void setAttributes(Attributes objAttributes) throws SetupPOSException{
		String strValue = objAttributes.getValue("xmlItem"); //$NON-NLS-1$
		if( strValue != null ){
			m_strXMLItem = strValue;
		}
		strValue = objAttributes.getValue("id"); //$NON-NLS-1$
		if( strValue != null && strValue.trim().length() > 0 ){
			// Registering an id needs the UIParent already added, otherwise getIDManager throws.
			getIDManager().add( strValue, this );
			m_strID = strValue;
		}
	}
	
	/**
	 * Assigns the property directly from the UI value(string)
	 * @param strValue 
	 */ 
	public void setProperty( String strValue ){
		if( m_strXMLItem.length() > 0 && m_objUIParent != null ){
			m_objUIParent.setProperty( m_strXMLItem, strValue );
		}
	}
	
	/**
	 * Shows the UI object
	 * @throws SetupPOSException Typically thrown if layout reference is missing
	 */
	public void show() throws SetupPOSException{
		// As with hide(), the flag is kept even when the layout check below throws.
		m_bHidden = false;
		if( m_objLayout == null ) throw new SetupPOSException("m_objLayout is null.");
		m_objLayout.setVisible(m_objControl,true);
	}
	
	/**
	 * Paints UI:Object onto the layout
	 * @param objLayout Layout into which object will be painted
	 */
	public void show( LayoutManager objLayout ) throws SetupPOSException{
		if( objLayout == null ) throw new SetupPOSException("Control object is null.");
		if( m_objLayout != null ){
			Log.error("Control already shown");  
			throw new SetupPOSException("Control already shown.");
		}
		
		// Subclasses that create their control after calling this method (pages, panels) are not
		// added here and add their own layout instead.
		if( m_objControl != null )objLayout.add(m_objControl,m_objDataLabel,m_objToolTip);
		m_objLayout = objLayout;
		// Applies a hide() requested before the object had a layout.
		if( m_bHidden ) hide();
	}	
	
	/**
	 * Prints out a simple representation of this UI object
	 */
	public String toString(){
		String s = getClass().getName();
		s = s.substring( s.lastIndexOf('.')+1 );
		return "UIObject(" + s + ", ID=" + getID() + " , Label=" + getLabel() +")";
	}

	public void uncheck() throws SetupPOSException{
		throw new SetupPOSException("Not Supported");
	}

	/**
	 * Unloads object and all it's children from memory
	 * @throws SetupPOSException 
	 */
	public void unload() throws SetupPOSException{
		boolean bErrorOccured = false;
		StringBuffer objErrors = new StringBuffer("Unloading of UIObjects threw the following error message(s) - ");

		// Errors are collected so that every child, the ID and the control are still released. One
		// combined exception is thrown at the end.
		for( int i = 0; i < m_listOfChildren.size(); i++ ){
			try{
				((UIObject) m_listOfChildren.get(i) ).unload();
			} catch(SetupPOSException e){
				bErrorOccured = true;
				objErrors.append( "{"+e.getMessage()+"} \n" );
			}
		}
		if( m_strID.length() > 0 ){
			try{
				getIDManager().remove( m_strID );
			}catch(SetupPOSException e){
				bErrorOccured = true;
				objErrors.append( "{"+e.getMessage()+"} " );
			}
		}
		if( m_objLayout != null && m_objControl != null ){
			m_objLayout.remove(m_objControl);	// vboxLayout special functionality - removes control from layout
			m_objControl.dispose(); 
			// Nulled so that a second unload does not dispose the control again.
			m_objControl = null;	
		}
		if( bErrorOccured ) throw new SetupPOSException( objErrors.toString() );
	}
	
	/**
	 * Applies the enabled state to this control and to all children not explicitly disabled
	 */
	protected void setEnabled( boolean bState ) throws SetupPOSException{
		if( m_objLayout == null ) throw new SetupPOSException("m_objLayout is null.");
		m_objLayout.setEnabled(m_objControl,bState);
		
         for( int i = 0; i < m_listOfChildren.size(); i++ ){
            UIObject obj = (UIObject)m_listOfChildren.get(i);
  			// Failures in children are ignored so that one child cannot stop the rest from
  			// updating.
  			if( !obj.m_bDisabled ){
                try{
                    obj.setEnabled( bState ); //(called recursively)
                }catch(SetupPOSException e){
                }
            }
		}
	}
}
