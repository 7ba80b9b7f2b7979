package com.epson.pos.SetupPOS.dynamic.ui;

import com.epson.pos.SetupPOS.MainFrame;
import com.epson.pos.SetupPOS.dynamic.LayoutManager;
import com.epson.pos.SetupPOS.dynamic.events.EntryValidationEvent;
import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;
import org.xml.sax.Attributes;

/**
 *  Specific UI object used to represent Integer values
 */
public class UIInteger extends UIObject implements FocusListener, ModifyListener, KeyListener{
    /**
     * Starts true so that the first invalid entry is a change of state and raises a validation
     * event.
     */
    private boolean m_bCurrentValueValid = true;
    private int m_iMax = Integer.MAX_VALUE;
	/**
	 * With no "min" attribute, an empty field is corrected to 0 and values below 0 snap up to 0.
	 */
	private int m_iMin = 0;
	private boolean m_bReadOnly = false;
	private int m_iStep = 1;
	private Point m_objTextSize = null;
	
    /**
     * Event listener
     * @param fe focus event
     */
    public void focusGained(FocusEvent fe) {
		onEntry();
	}
	
	/**
     * Event listener
     * @param fe focus event
     */
    public void focusLost(FocusEvent fe) {
		Text objText = (Text) fe.getSource();

		// corrects an invalid entry when the field loses focus
		String strValue = objText.getText();
		
		// Redraw is held off so that the correction and the later property write show up as one
		// repaint.
		objText.getShell().setRedraw(false);
		

		// A valid entry is kept as typed; only a field flagged invalid by modifyText is rewritten
		// here.
		if( !m_bCurrentValueValid ){
			int iValidValue = 0;
			if( strValue.length() == 0 ){ // no value was entered
				// set to minimum(default)
				iValidValue = m_iMin;
			}else{
				// Keys are limited to digits, so a parse failure here mostly means a digit string
				// too long for an int. That case is clamped to the maximum.
				try{
					int iUIValue = Integer.parseInt( strValue );
					iValidValue = getValidValue( iUIValue );
				}catch(NumberFormatException e){
					iValidValue = m_iMax;
				}
			}
			// setText fires modifyText again with the corrected value, which turns the field
			// valid.
			objText.setText(String.valueOf(iValidValue));

			// fire Complete Event (No Message)
			EntryValidationEvent eve = new EntryValidationEvent(m_objUIParent);
			eve.setType(0);
			m_objUIParent.fireValidationEvent(eve);

			m_bCurrentValueValid = true;
		}
		// The property is written and exit actions run on every focus loss, even when nothing was
		// corrected.
		setProperty( objText.getText());
		onExit();
		
		objText.getShell().setRedraw(true);
    }
    
	/**
	 * Refreshes the value and calls onEntry
	 */
    public void initialize() {
		// Only SetupPOSException is caught here; the entry actions are skipped when refresh
		// throws.
		try {
			refresh();
			onEntry();
		} catch (SetupPOSException e) {
			Log.warn(e);
		}
	}
    
    /**
     * Event listener
     * @param ke key event
     */
    public void keyPressed(KeyEvent ke) {
		// 0-9, BS
		if( !Character.isDigit(ke.character) && !Character.isISOControl(ke.character) ){
			// Blocks printable non-digits, including '-', so negative values cannot be typed.
			// Control characters such as backspace pass through.
			ke.doit = false;
		}	
    }
	/**
	 * Event listener
	 * @param ke key event
	 */
    public void keyReleased(KeyEvent ke) {
    }
    
    /**
     * Event listener
     * @param me modify event
     */
    public void modifyText(ModifyEvent me) { 
        Text objText = (Text) me.getSource();
        String strValue = objText.getText();
        try{
            // Empty or overflowing text fails to parse and marks the field invalid.
            int iUIValue = Integer.parseInt( strValue );
            int iValidValue = getValidValue( iUIValue );
            // Only a value already on the min/step grid within range is stored and fires change
            // actions. Anything else leaves the stored property unchanged.
            if( iUIValue == iValidValue ){
                setValidValue( true );
                setProperty( objText.getText());
                onChange();
            }else{
                setValidValue( false );
            }
        }catch(NumberFormatException e){
            setValidValue( false );
        }
    }
 	
	/**
	 * Refreshes UI with latest visual information
	 */
	public void refresh() throws SetupPOSException{
		// With no xmlItem there is no property to read, so the displayed text is left as is.
		if( m_strXMLItem.length() == 0 )
			return; // nothing to update
		
		String strValue = getProperty();
		if( strValue != null ){
			// A non-numeric stored value throws NumberFormatException here, which is not a
			// SetupPOSException.
			int iUIValue = Integer.parseInt( strValue );
			int iValidValue = getValidValue( iUIValue );
			// An off-grid stored value is only logged; set() displays the snapped value.
			if( iUIValue != iValidValue ){
				Log.warn("Value found(" + iUIValue+") for " + m_strXMLItem + " is not a valid value. Closest valid value = " + iValidValue );
			} 
        	set(strValue);
		}
		else{
			Log.warn("The XMLItem(" + m_strXMLItem + ") does not return a valid property value.");
		}
	}
	
	/**
	 * Sets the UI value
	 */
	public void set( String strValue ) throws SetupPOSException{
		if( strValue == null ) throw new SetupPOSException("Input is null");
		if( strValue != ((Text) m_objControl).getText()){
			try{
				// The display gets the snapped value while the property receives strValue exactly
				// as given.
				int iUIValue = Integer.parseInt( strValue );
				((Text)m_objControl).setText( String.valueOf( getValidValue( iUIValue ) ) );
				setProperty(strValue);
			}catch(Exception e){
				// Any failure, including one raised from setText, is reported as an invalid
				// integer.
				throw new SetupPOSException("Value in file is not a valid integer - " + strValue );	
			}
			
			// fix the size of the control		
			m_objControl.setSize(getInputAreaSize());
			// Read-only fields shrink to their content; editable ones keep the fixed sample width.
			if(m_bReadOnly)
				m_objControl.pack();
		}
	}
	
	/**
	 * Assigns the attributes of the element directly from the XSD
	 * Attributes include: readonly, min, max & step
	 * @param objAttributes
	 */
	public void setAttributes(Attributes objAttributes) throws SetupPOSException {
		super.setAttributes( objAttributes );
        
		// Values other than "true" or "false", after trimming and ignoring case, are logged and
		// leave the editable state unchanged.
		String strValue = objAttributes.getValue("readonly"); //$NON-NLS-1$
		if( strValue != null ){
			if( strValue.trim().equalsIgnoreCase("true")){ //$NON-NLS-1$
				m_bReadOnly = true;
				m_objControl.pack();
			}
			else if( strValue.trim().equalsIgnoreCase("false")){ //$NON-NLS-1$
				m_bReadOnly = false;
				m_objControl.setSize(getInputAreaSize());
			}
			else{
				Log.warn("Invalid readonly type found - " + strValue);
			}

			if(m_objControl != null)
				((Text) m_objControl).setEditable( !m_bReadOnly );
		}

		// Each of min, max and step re-snaps the current text as soon as it is read. For example,
		// with min already 5 and max not yet read, text "3" becomes 5.
		strValue = objAttributes.getValue("min"); //$NON-NLS-1$
		if( strValue != null ){
			try {
				m_iMin = Integer.parseInt( strValue );
                evaluate();
			} catch (NumberFormatException e) {
				Log.warn(e);
			}
		}

		strValue = objAttributes.getValue("max"); //$NON-NLS-1$
		if( strValue != null ){
			try {
				m_iMax = Integer.parseInt( strValue );
				evaluate();
			} catch (NumberFormatException e) {
				Log.warn(e);
			}
		}

		strValue = objAttributes.getValue("step"); //$NON-NLS-1$
		if( strValue != null ){
			try {
				m_iStep = Integer.parseInt( strValue );
				evaluate();
			} catch (NumberFormatException e) {
				Log.warn(e);
			}
		}
	}
	
	/**
	 * Sets the validity of the widget value
	 * Class variable will be altered 
	 * @param bValid
	 */	
	public void setValidValue( boolean bValid ){
		// The colour is reapplied on every call. Validation events fire only when validity changes
		// and the field is visible.
		if( bValid ) m_objControl.setForeground(MainFrame.getDisplay().getSystemColor(21));
		else  m_objControl.setForeground( MainFrame.getDisplay().getSystemColor(3));

		if( m_bCurrentValueValid != bValid ){
			if( m_objControl.isVisible() ){
				if( bValid ){
					EntryValidationEvent eve = new EntryValidationEvent(m_objUIParent);
					eve.setType( 0 );
					m_objUIParent.fireValidationEvent(eve);
				}else{
					EntryValidationEvent eve = new EntryValidationEvent(m_objUIParent);
					eve.setType( 1 );
					// Example message text: "Speed - " followed by the valid-values prompt and
					// "(0,2,4,6)".
					eve.setMessage(getLabel() + " - " + getValidValueAsString());
					m_objUIParent.fireValidationEvent(eve);
				}
			}
		}
		// The flag is updated even while the field is hidden, so no event is fired when it later
		// becomes visible.
		m_bCurrentValueValid = bValid;
	}
	
    /**
     * Paints UI object
     */
	public void show(LayoutManager objLayout) throws SetupPOSException{
        // The Text is created before super.show so that the base class adds it to the layout
        // together with its label and tool tip.
        m_objControl= new Text(objLayout.getParent(), SWT.BORDER );
        ((Text) m_objControl).setEditable( !m_bReadOnly );
        ((Text) m_objControl).addModifyListener( this );
        m_objControl.addFocusListener( this );
        m_objControl.addKeyListener( this );
		super.show( objLayout );
	}
	
	/**
	 * Returns the valid value closest to iValue
	 * @param iValue currently entered value
	 * @return found valid value
	 */
	private int getValidValue( int iValue ){
		// sanity checks on input parameters
		if( m_iStep < 1 ) Log.warn("Invalid step value - less than 1");
		else if( m_iStep > (m_iMax-m_iMin) )Log.warn("Invalid step value - greater than (Max-Min)");
		// These checks only log; the snapping below still uses the configured values.
		if( m_iMin < 0 ) Log.warn("Invalid min value - less than 0" );
		else if( m_iMin > m_iMax-1 ) Log.warn("Invalid min value - greater than (Max-1)");
		if( m_iMax < m_iMin+1 ) Log.warn("Invalid max value - less than min + 1" );
		else if( m_iMax > Integer.MAX_VALUE ) Log.warn("Invalid max value - greater than Integer.MAX_VALUE");

		// Check if iValue is within valid range
		if( iValue >= m_iMax ){
			// Anything at or beyond a bound is clamped without walking the grid.
			return m_iMax; // no point checking further
		}else if( iValue <= m_iMin ){
			return m_iMin; // no point checking further
		} 
		// Lengthly check for intermediate value
		int iTemp = m_iMin; // start at min
		// Walks the grid min, min+step, ... and stops at the first point at or above iValue. The
		// last point is capped at max. Example: min 0, max 10, step 3, value 4 gives points 3 and
		// 6; 4 is nearer 3, so 3 is returned.
		while( iTemp < m_iMax ){
			iTemp = iTemp + m_iStep; // next value
			// sanity check for last value on range
			if( iTemp > m_iMax ) iTemp = m_iMax;
			// see if entered value is on range
			if( iValue == iTemp ){ return iValue; } // entered value is within range 			
			
			// Take the previous(+STEP) and later(+STEP) values
			// The one closer to iValue is returned
			if( iValue < iTemp ){
				int iPreviousValue = iTemp - m_iStep;
				// Ties go to the upper point. Example: min 0, step 4, value 2 gives 4.
				return (iTemp - iValue > iValue - iPreviousValue) ? iPreviousValue : iTemp;
			}
		}
		
		return iValue; // entered value did not fall within range
	}
	
	/**
	 * Returns the valid values as a displayable string
	 * @return
	 */
	private String getValidValueAsString(){

		Localize objLocalize = Localize.getInstance();
		StringBuffer objStringBuffer = null;
		try{
			objStringBuffer = new StringBuffer(objLocalize.getString("DynamicUI_msg_valid_values"));//$NON-NLS-1$
			objStringBuffer.append("(");//$NON-NLS-1$

			objStringBuffer.append(m_iMin);
			objStringBuffer.append(",");//$NON-NLS-1$

			// Example: min 0, max 10, step 2 lists more than 3 values, giving "(0,2,4,6,...10)".
			// With max 6 it gives "(0,2,4,6)".
			final int MAX_VALID_VALUES_DISPLAYED = 3; // Note: + m_iMin + m_iMax values are added later

			int iTemp = m_iMin;
			if(((m_iMax-m_iMin)/m_iStep) <= MAX_VALID_VALUES_DISPLAYED){
				// List all values in range (since valid value count is limited
				while(( iTemp+=m_iStep) < m_iMax ){
					objStringBuffer.append( iTemp );
					objStringBuffer.append(",");//$NON-NLS-1$
				}
			}else{
				// List first MAX_VALID_VALUES_DISPLAYED values in range
				while(( iTemp+=m_iStep) < m_iMax && iTemp <= m_iMin + (MAX_VALID_VALUES_DISPLAYED * m_iStep) ){
					objStringBuffer.append( iTemp );
					objStringBuffer.append(",");//$NON-NLS-1$
				}
				objStringBuffer.append("...");//$NON-NLS-1$
			}

			objStringBuffer.append(m_iMax);
			objStringBuffer.append(")");//$NON-NLS-1$
		}catch(SetupPOSException e){
			Log.warn(e);
		}finally{
			// The Localize instance is released whether or not the lookup succeeded.
			objLocalize.release();
		}
		return objStringBuffer.toString();
	}	
    
    /**
     * Is the UI object modifiable
     */
    public boolean isModifiable(){
        // A hidden field counts as not modifiable even when it is editable.
        return !m_bReadOnly && m_objControl.isVisible();
    }
    
    /**
     * Evaluate & correct user input
     */
    private void evaluate(){
        // Attributes may arrive before show() has created the Text; in that case there is nothing
        // to correct.
        if( m_objControl == null ) return;
        try{
            int iText = Integer.parseInt( ((Text) m_objControl).getText());
            int iValidValue = getValidValue( iText );
            if( iText != iValidValue )((Text) m_objControl).setText(Integer.toString(iValidValue) );
        }catch( Exception e){
            Log.warn("UIInteger: Evaluate() : " + getLabel() + " " + e.getMessage());
        }
    }

	/**
	 * Calculate the size of the text field using a temporary text widget
	 */
	private Point getInputAreaSize(){
		// Measured once per instance and cached. The sample string only sets the width, and the
		// temporary widget is disposed right after. Requires m_objLayout, so show() must have run
		// first.
		if( m_objTextSize == null ){
			Text objTextSize = new Text(m_objLayout.getParent(), SWT.BORDER );
			objTextSize.setText("255.255.255.255"); //$NON-NLS-1$
			m_objTextSize = objTextSize.computeSize(SWT.DEFAULT, SWT.DEFAULT, true );
			objTextSize.dispose();
		}
		return m_objTextSize;
	}	
}
