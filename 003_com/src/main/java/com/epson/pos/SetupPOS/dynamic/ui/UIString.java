/*
 * Binds a bordered SWT Text field to a property value and checks each edit against an inclusive
 * length range and an optional per-character pattern. modifyText runs on every change: it colours
 * the text, reports the result to the parent as an EntryValidationEvent, and writes the text to
 * the property only while it is valid. focusGained keeps a copy of the text, and focusLost puts
 * that copy back if the value still fails a check, then saves the property and runs onExit. show
 * creates the widget that set, refresh, getCurrentValue and the listeners cast and use.
 */
package com.epson.pos.SetupPOS.dynamic.ui;

import com.epson.pos.SetupPOS.MainFrame;
import com.epson.pos.SetupPOS.dynamic.LayoutManager;
import com.epson.pos.SetupPOS.dynamic.events.EntryValidationEvent;
import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;
import org.xml.sax.Attributes;

public class UIString extends UIObject implements FocusListener, ModifyListener {
    /**
     * Set to false by setValidValue when an edit fails a check; focusLost reads it to decide
     * whether to restore m_strLastValidValue, then sets it back to true.
     */
    private boolean m_bCurrentValueValid = true;
    private boolean m_bReadOnly = false;
    /**
     * Inclusive length bounds in characters, 0 to 40 unless the min and max attributes change
     * them; show also passes m_iMax to setTextLimit, so a max set later affects validation but not
     * the widget limit.
     */
    private int     m_iMax = 40;
    private int     m_iMin = 0;
    /**
     * Null disables the character check; otherwise each character is matched against it on its
     * own.
     */
    private Pattern m_objValidationPattern = null;
    /**
     * Text captured on focus gain; focusLost writes it back when the value is invalid.
     */
    private String  m_strLastValidValue = "";
	/**
	 * Returned by getPreviousValue; set on focus gain and, on each valid edit, to the property
	 * value before the new text is saved.
	 */
	private String	m_strPreviousValue = "";

	/**
	 * Preferred size measured once by getInputAreaSize and reused by every later set call.
	 */
	private Point	m_objTextSize = null;
	
	/**
	 * True only between focusGained and focusLost.
	 */
	private boolean m_bFocusGained = false;	

	/**
	 * Returns the state.
	 * @return boolean
	 */
	public boolean getFocusState() {
		return m_bFocusGained;
	}
	
    public void focusGained(
        FocusEvent e
    ) {
        // Save the current value until it is verified.
		this.m_strLastValidValue = ((Text) e.getSource()).getText();
		this.m_strPreviousValue  = this.m_strLastValidValue;

		// Run the onEntry method.
        this.onEntry();
		m_bFocusGained = true;
    }
    public void focusLost(
        FocusEvent e
    ) {
        Text objText = (Text) e.getSource();
        
		// Redraw is suspended so the restored text, property save and onExit changes show
		// together; it is switched back on before the method returns.
		objText.getShell().setRedraw(false);

		//check validity when focusLost
        if( this.m_bCurrentValueValid &&
				(objText.getText().length() >= this.m_iMin) && (objText.getText().length() <= this.m_iMax) &&
				((this.m_objValidationPattern == null) || (this.getInvalidChar(objText.getText()) == null))) {
				
			// do nothing.

        }else{

			//restore previous text when vaule is invalid.
            objText.setText(this.m_strLastValidValue);

			// Putting the old text back raises a modify event, so modifyText re-checks it; this
			// type 0 event then reaches the parent whether or not the field has focus, unlike the
			// events from setValidValue.
			EntryValidationEvent objEntryValidationEvent = new EntryValidationEvent(this.m_objUIParent);
			objEntryValidationEvent.setType(0);
			this.m_objUIParent.fireValidationEvent(objEntryValidationEvent);

			// Forced true so the next focus cycle starts from a valid state.
			this.m_bCurrentValueValid = true;
        }

        // Save the current value to the property file.
        this.setProperty(objText.getText());

        // Run the onExit method.
        this.onExit();

    	objText.getShell().setRedraw(true);

		m_bFocusGained = false;
	
	}
	
	/**
	 * Reads the widget directly, so it also returns text that failed validation and was never
	 * saved to the property.
	 */
	public String getCurrentValue(){
		return ((Text)this.m_objControl).getText();
	}

	public String getPreviousValue(){
		return this.m_strPreviousValue;
	}
	
    /**
     * initialzes the control by calling the refresh and onEntry method.
     */
    public void initialize(){
        try {
            this.refresh();
            // Run the onEntry method to update the control element when it is first shown.
            this.onEntry();
        } catch (SetupPOSException e) {
            Log.warn(e);
        }
    }

    /**
     * Return whether the UIObject is modifiable or output only.
     * @return true if the user can input a value.
     */
    public boolean isModifiable(){
        // Modifiable only when not read-only, the control exists because show has run, and the
        // layout reports it visible; the null test comes before the layout call.
        return (!this.m_bReadOnly) && (this.m_objControl != null) && this.m_objLayout.isVisiable(this.m_objControl);
    }

    /**
     * Called when the text is changed.
     * @param e
     */
    public void modifyText(
       ModifyEvent e
    ) {
        Localize objLocalize = Localize.getInstance();
        try {
            Text objText = (Text) e.getSource();
            // The control and the event source are the same widget, because show registers this
            // listener only on m_objControl.
            String strInvalidChar = this.getInvalidChar(((Text) this.m_objControl).getText());

            // Checks run in order and the first failure wins: too short, too long, then a rejected
            // character. Example: with min 2 and max 5, the text "a" reports the min-length
            // message followed by "=2".
            if( objText.getText().length() < this.m_iMin){
                // when length is not satisfed with limitation
                this.setValidValue(false, objLocalize.getString("DynamicUI_msg_valid_min_length") + "=" + this.m_iMin);

            }else if( objText.getText().length() > this.m_iMax){
                // when length is not satisfed with limitation
                this.setValidValue(false, objLocalize.getString("DynamicUI_msg_valid_max_length") + "=" + this.m_iMax);

            }else if( (this.m_objValidationPattern != null) && (strInvalidChar != null) ) {
				// when invalid charactor is inputted
                String strTemplate = objLocalize.getString("DynamicUI_msg_invalid_text");
                // The localized template carries a {0} placeholder; the text before and after it
                // is joined around the rejected character, so a template "Bad {0}" and the
                // character '#' give "Bad #".
                String strSearch = "{0}";
                int iBegin  = strTemplate.indexOf(strSearch);
                int iEnd    = iBegin + strSearch.length();
                this.setValidValue(false, strTemplate.substring(0, iBegin) + strInvalidChar + strTemplate.substring(iEnd, strTemplate.length()));
            }else{
                this.setValidValue(true, "");
            }

            // Only a valid value reaches the property; getProperty is read first so
            // m_strPreviousValue holds the value being replaced.
            if( this.m_bCurrentValueValid){
                // Remember the previous value.
                this.m_strPreviousValue = this.getProperty();
                // Save the current value to the property file.
                this.setProperty(objText.getText());
                // Run the onChange method every time that the text is changed.
                this.onChange();
            }

        } catch (SetupPOSException e1) {
            Log.warn(e1);
        } finally {
            // release is paired with getInstance in finally so it also runs when a
            // SetupPOSException is logged.
            objLocalize.release();
            objLocalize = null;
        }

    }


    /**
     * Returns the first character that does not match the pattern on its own, or null when every
     * character matches, the text is empty, or no pattern is set. Example: validate "0-9" and text
     * "12a3" return "a".
     */
    private String getInvalidChar(
        String str
    ) {
        String strResult = null;
        if( this.m_objValidationPattern != null){
            Matcher objMatcher = this.m_objValidationPattern.matcher(str);

            char chrInput[] = str.toCharArray();
            for( int ii = 0; ii < chrInput.length; ii++){
                objMatcher = this.m_objValidationPattern.matcher(str.subSequence(ii, ii+1));
                if( !objMatcher.matches()){
                    strResult = Character.toString(str.charAt(ii));
                    break;
                }
            }
        }

        return strResult;
    }

    /**
     * Called to redisplay the value by refreshing the control element.
     * @throws SetupPOSException
     */
    public void refresh() throws SetupPOSException{
        // An empty XML item name means no property is bound, so nothing is loaded; a null property
        // value is logged rather than passed to set, which would throw.
        if( this.m_strXMLItem.length() != 0){
            String strTemp = this.getProperty();
            if( strTemp != null){
                this.set(strTemp);

            }else{
                Log.warn("The XMLItem(" + this.m_strXMLItem + ") does not return a valid property value.");
            }
        }
    }


    /**
     * Used to set the input value and doing error checking.
     * @param input input value
     * @throws SetupPOSException
     */
    public void set(
        String input
    ) throws SetupPOSException {
        if( input != null){
            try {
                // setText is skipped when the text already matches, so no modify event fires and
                // no property write or onChange follows.
                if( !input.equals(((Text) this.m_objControl).getText())){
                    ((Text) this.m_objControl).setText(input);
                }
            } catch (Exception e) {
                // Any failure from the cast or setText becomes a SetupPOSException that carries
                // the rejected input.
                throw new SetupPOSException("Invalid value - " + input);
            }

        }else{
            throw new SetupPOSException("Input is null");
        }

		// Every set resizes the control to the measured size, and read-only fields are then packed
		// to fit their content.
		this.m_objControl.setSize(this.getInputAreaSize());
		
		if( this.m_bReadOnly){
			this.m_objControl.pack();
		}
    }

    /**
     * Called to set the parameters.
     * @param attributes object
     * @throws SetupPOSException
     */
    public void setAttributes(
        Attributes  attributes
    ) throws SetupPOSException {
        super.setAttributes(attributes);
        
        // Whitespace and case are ignored; an unrecognized value is logged and leaves the current
        // mode in place.
        String strReadOnly = attributes.getValue("readonly");
        if( strReadOnly != null){
            if( strReadOnly.trim().equalsIgnoreCase("true")){
                this.m_bReadOnly = true;
            }else if( strReadOnly.trim().equalsIgnoreCase("false")){
                this.m_bReadOnly = false;
            }else{
                Log.warn("Invalid readonly type found - " + strReadOnly);
            }

            // When the control already exists, editability and size are changed in place and the
            // layout is rerun; before show only the flag is stored, and show applies it.
            if( this.m_objControl != null){
                ((Text) this.m_objControl).setEditable(!this.m_bReadOnly);
				
				if( this.m_bReadOnly){
					this.m_objControl.pack();
				}else{
					this.m_objControl.setSize(this.getInputAreaSize());
				}

                this.m_objLayout.layout();
            }
        }

        String strMin = attributes.getValue("min");
        if( strMin != null){
            // A non-numeric min or max is logged and the earlier bound is kept.
            try {
                this.m_iMin = Integer.parseInt(strMin);
            } catch (NumberFormatException e) {
                Log.warn(e);
            }
        }

        String strMax = attributes.getValue("max");
        if( strMax != null){
            try {
                this.m_iMax = Integer.parseInt(strMax);
            } catch (NumberFormatException e) {
                Log.warn(e);
            }
        }

        String strValidate = attributes.getValue("validate");
        if( strValidate != null){
            // A validate attribute that is present but empty clears the pattern; a non-empty one
            // becomes a single anchored character class, so "0-9." gives ^[0-9.]. A syntax error
            // is logged and leaves the pattern null, which turns the character check off.
            this.m_objValidationPattern = null;
            if( strValidate.length() > 0){
                try {
                    this.m_objValidationPattern = Pattern.compile("^[" + strValidate +	"]");
                } catch (PatternSyntaxException e) {
                    Log.warn(e);
                }
            }
        }
    }

    /**
     * @param bValid valid or invalid
     * @param strMessage message
     */
    public void setValidValue(
          boolean bValid
        , String  strMessage
    ) {
        // The colour always follows the result, but events go to the parent only while this
        // control has focus; type 1 carries a message and type 0 carries none.
        if( bValid){
            this.m_objControl.setForeground(MainFrame.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        }else{
            this.m_objControl.setForeground(MainFrame.getDisplay().getSystemColor(SWT.COLOR_RED));
        }

        if( this.m_objControl.isFocusControl()){
            if( bValid){
                EntryValidationEvent objEntryValidationEvent = new EntryValidationEvent(this.m_objUIParent);
                objEntryValidationEvent.setType(0);
                this.m_objUIParent.fireValidationEvent(objEntryValidationEvent);

            }else{
                EntryValidationEvent objEntryValidationEvent = new EntryValidationEvent(this.m_objUIParent);
                objEntryValidationEvent.setType(1);
                // The message is prefixed with this field's label, for example "Port - " followed
                // by the localized min-length text and "=1".
                objEntryValidationEvent.setMessage(this.getLabel() + " - " + strMessage);
                this.m_objUIParent.fireValidationEvent(objEntryValidationEvent);
            }

        }

        this.m_bCurrentValueValid = bValid;
    }

    /**
     * The UIObject must do show (initialize) itself on the layout manager.
     * @param layoutmgr layour manager
     */
    public void show(
           LayoutManager  layoutmgr
    ) throws SetupPOSException{
        // The widget is created and this object is added as focus and modify listener before
        // super.show receives the layout manager.
        this.m_objControl = new Text(layoutmgr.getParent(), SWT.BORDER);
        this.m_objControl.addFocusListener(this);
        ((Text) this.m_objControl).setTextLimit(this.m_iMax);
        ((Text) this.m_objControl).setEditable(!this.m_bReadOnly);
        ((Text) this.m_objControl).addModifyListener(this);
        super.show(layoutmgr);
    }

	/**
	 * Measures a temporary bordered Text holding a fixed sample string and then disposes of it;
	 * the first call needs m_objLayout to be set, and later calls return the cached size.
	 */
	private Point getInputAreaSize(){
		if( this.m_objTextSize == null){
			Text objText = new Text(this.m_objLayout.getParent(), SWT.BORDER);
			objText.setText("255.255.255.255.255.255");	
			this.m_objTextSize = objText.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
			objText.dispose();
		}
		return this.m_objTextSize;
	}
}
