/*
 * Provides an integer entry box whose value is kept within a min, max and step range read from the
 * element's XML attributes, and mirrors it into its XML item's property. Typing is limited to
 * digits, and each edit is re-checked: a value that fits the range is stored and fires change
 * actions, while any other value is shown in red and a validation event is raised. When focus
 * leaves, an invalid entry is replaced by the nearest allowed value, then stored, and exit actions
 * run. show must run before set, because sizing the box needs the layout.
 */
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

public class UIInteger extends UIObject implements FocusListener, ModifyListener, KeyListener {
	/**
	 * False while the text does not parse or does not fit the range; setValidValue keeps it
	 * current, and focusLost reads it to decide whether the text must be repaired.
	 */
	private boolean m_bCurrentValueValid = true;
	/**
	 * Defaults allow 0 up to Integer.MAX_VALUE in steps of 1 until setAttributes reads the min,
	 * max and step attributes.
	 */
	private int m_iMax = Integer.MAX_VALUE;
	private int m_iMin = 0;
	private boolean m_bReadOnly = false;
	private int m_iStep = 1;
	/**
	 * Size measured once by getInputAreaSize and reused for every later resize.
	 */
	private Point m_objTextSize = null;

	public UIInteger() {
		super();
	}

	@Override
	public void focusGained(FocusEvent objFocusEvent) {
		onEntry();
	}

	@Override
	public void focusLost(FocusEvent objFocusEvent) {
	    // Runs the repair, store and exit-action steps between setRedraw(false) and
	    // setRedraw(true), so the intermediate text changes are not drawn one by one.
	    Text objText = ((Text) objFocusEvent.getSource());
	    String strValue = objText.getText();
	        //--- Disable re-draw to stop flickering
	    objText.getShell().setRedraw(false);
	    
	    // Only an entry already marked invalid is rewritten; a valid entry is stored as typed.
	    if (!m_bCurrentValueValid) {
	        int iValue = 0;
	        // An empty box falls back to the minimum.
	        if(strValue.length() == 0){
	            iValue = m_iMin;
	        } else {
                try {
                    iValue = Integer.parseInt(strValue);
                    iValue = getValidValue(iValue);
                } catch (NumberFormatException e) {
                    // Text that cannot be parsed becomes the maximum, for example a run of digits
                    // too long for an int.
                    iValue = m_iMax;
                }
	        }
	        // setText also fires modifyText, which now sees a valid value and stores it.
	        objText.setText(String.valueOf(iValue));
	        
	        // Type 0 tells the parent the error is cleared; the flag is then set directly.
	        EntryValidationEvent objDynamicUIEvent = new EntryValidationEvent(m_objUIParent);
            objDynamicUIEvent.setType(0);
	        m_objUIParent.fireValidationEvent(objDynamicUIEvent);
	        m_bCurrentValueValid = true;
	    }
	    
	    //--- Set property
	    setProperty(objText.getText());
	
	    //--- Fire all exit actions
	    onExit();
	    
	    //--- re-enable re-drawing
	    objText.getShell().setRedraw(true);
	}

	@Override
	public void initialize() {
		try {
			refresh();
			onEntry();
		} catch (SetupPOSException e) {
			Log.warn(e);
		}
	}

	@Override
	public void keyPressed(KeyEvent objKeyEvent) {
		// Cancels any printable key that is not a digit, so '-' and '.' cannot be typed; control
		// keys such as backspace still work. Text that arrives another way is still checked in
		// modifyText.
		if (!Character.isDigit(objKeyEvent.character)) {
			if (!Character.isISOControl(objKeyEvent.character)) {
				objKeyEvent.doit = false;
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent objKeyEvent) {
	}
	
	@Override
	public void modifyText(ModifyEvent objModifyEvent) {
	    // Runs after every text change, including the ones made by setText, and stores the value
	    // or fires onChange only when the number is already one the range allows.
	    Text objText = ((Text) objModifyEvent.getSource());
	    
	    String strValue = objText.getText();
	    int iValue = 0;
	    try {
            iValue = Integer.parseInt(strValue);
	        // For example, with min 0, max 10 and step 5, "5" passes, while "7" snaps to 5 and is
	        // therefore marked invalid.
	        if (iValue == getValidValue(iValue)) {
                setValidValue(true);
                setProperty(objText.getText());
                onChange();
            } else {
                setValidValue(false);
            }
        } catch (NumberFormatException e) {
            setValidValue(false);
        }
	}
	
	@Override
	public void refresh() throws SetupPOSException {
	    // With no xmlItem there is no property to read, so the box is left untouched.
	    if(m_strXMLItem.length() == 0){
	        return;
	    }
	    
		String strValue = getProperty();
		if (strValue != null) {
		    //--- Check for valid values
		    int iValue = Integer.parseInt(strValue);
		    int iValidValue = getValidValue(iValue);
		    // An out-of-range stored value is only logged here; set then shows the snapped value.
		    if(iValidValue != iValue){
		        Log.warn("Value found(" + iValue + ") for " + m_strXMLItem + " is not a valid value. Closest valid value = " + iValidValue);
		    }
		    
		    //--- Set content
            set(strValue);
		} else {
			Log.warn("The XMLItem(" + m_strXMLItem + ") does not return a valid property value.");
		}
	}

	@Override
	public void set(String strValue) throws SetupPOSException {
		if (strValue == null) {
			throw new SetupPOSException("Input is null");
		} else if (strValue != ((Text) m_objControl).getText()) {
            int iValue = 0;
			try {
				//--- Make sure value is a valid integer
			    iValue = Integer.parseInt(strValue);
			    ((Text) m_objControl).setText(String.valueOf(getValidValue(iValue)));
				setProperty(strValue);
			} catch (Exception e) {
				throw new SetupPOSException("Value in file is not a valid integer - " + strValue);
			}
			
			//--- Set control size
			m_objControl.setSize(getInputAreaSize());
            if(m_bReadOnly){
                m_objControl.pack();
            }
		}
	}

	@Override
	public void setAttributes(Attributes objAttributes) throws SetupPOSException {
		super.setAttributes(objAttributes);

		//--- Check if "readonly" is specified in XML
		String strReadOnly = objAttributes.getValue("readonly");
		// Only "true" or "false" (case and whitespace ignored) change the mode; any other value is
		// logged, and editability is then reapplied from the current flag.
		if (strReadOnly != null) {
			if (strReadOnly.trim().equalsIgnoreCase("true")) {
				m_bReadOnly = true;
				if (m_objControl != null) {
	                m_objControl.pack();
				}
			} else if (strReadOnly.trim().equalsIgnoreCase("false")) {
				m_bReadOnly = false;
				if (m_objControl != null) {
	                m_objControl.setSize(getInputAreaSize());
				}
			} else {
				Log.warn("Invalid readonly type found - " + strReadOnly);
			}
            if (m_objControl != null) {
                ((Text) m_objControl).setEditable(!m_bReadOnly);
            }
		}

		//--- Get min from XML
		String strMin = objAttributes.getValue("min");
		// Each bound calls evaluate as soon as it is read, so min is checked against the max from
		// before this call; evaluate does nothing until the control exists.
		if (strMin != null) {
			try {
				m_iMin = Integer.parseInt(strMin);
				evaluate();
			} catch (NumberFormatException e) {
				Log.warn(e);
			}
		}

		//--- Get max from XML
		String strMax = objAttributes.getValue("max");
		if (strMax != null) {
			try {
				m_iMax = Integer.parseInt(strMax);
				evaluate();
			} catch (NumberFormatException e) {
				Log.warn(e);
			}
		}

        //--- Get step from XML
        String strStep = objAttributes.getValue("step");
        if (strStep != null) {
            try {
                m_iStep = Integer.parseInt(strStep);
                evaluate();
            } catch (NumberFormatException e) {
                Log.warn(e);
            }
        }
	}
	
	/**
	 * Colors the text red when the entry is invalid and restores the normal widget color when it
	 * is valid.
	 */
	public void setValidValue(boolean bValid) {
        if (bValid) {
            m_objControl.setForeground(MainFrame.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        } else {
            m_objControl.setForeground(MainFrame.getDisplay().getSystemColor(SWT.COLOR_RED));
        }
        
        // Events fire only when validity actually flips and the box is visible, so repeated
        // invalid edits raise a single error; type 1 carries the label and the allowed values.
        if ((m_bCurrentValueValid != bValid) && m_objControl.isVisible()) {
            if (bValid) {
                EntryValidationEvent objDynamicUIEvent = new EntryValidationEvent(m_objUIParent);
                objDynamicUIEvent.setType(0);
                m_objUIParent.fireValidationEvent(objDynamicUIEvent);
            } else {
                EntryValidationEvent objDynamicUIEvent = new EntryValidationEvent(m_objUIParent);
                objDynamicUIEvent.setType(1);
                objDynamicUIEvent.setMessage(this.getLabel() + " - " + this.getValidValueAsString());
                m_objUIParent.fireValidationEvent(objDynamicUIEvent);
            }
        }
        
        m_bCurrentValueValid = bValid;
	}
	
	@Override
	public void show(LayoutManager objLayout) throws SetupPOSException {
		// The control must exist before super.show, which adds it to the layout with its label and
		// tooltip only when it is not null.
		m_objControl = new Text(objLayout.getParent(), SWT.BORDER);
		((Text) m_objControl).setEditable(!m_bReadOnly);
        ((Text) m_objControl).addModifyListener(this);
		m_objControl.addFocusListener(this);
		m_objControl.addKeyListener(this);
		
		super.show(objLayout);
	}

	/**
	 * Returns a valid value based on current max, min, and step
	 * value.  This method also performs a sanity check on
	 * these 3 value and generates warning messages to the
	 * log if there are problems.
	 * 
	 * @param iValue a value in question
	 * @return valid value
	 */
	private int getValidValue(int iValue) {
	    
        //--------------------------------------------
        // Check if step value is valid
        //--------------------------------------------
        if (m_iStep < 1) {
            // These range checks only log warnings; the rounding below still uses the values as
            // they are.
            Log.warn("Invalid step value - less than 1");
        } else if (m_iStep > (m_iMax - m_iMin)) {
            Log.warn("Invalid step value - greater than (Max-Min)");
        }

        //--------------------------------------------
        // Check if min value is valid
        //--------------------------------------------
        if (m_iMin < 0) {
            Log.warn("Invalid min value - less than 0");
        } else if (m_iMin > (m_iMax - 1)) {
            Log.warn("Invalid min value - greater than (Max-1)");
        }

        //--------------------------------------------
        // Check if max value is valid
        //--------------------------------------------
        if (m_iMax < (m_iMin + 1)) {
            Log.warn("Invalid max value - less than min + 1");
        } else if (m_iMax > Integer.MAX_VALUE) {
            Log.warn("Invalid max value - greater than Integer.MAX_VALUE");
        }
        
        //--------------------------------------------
        // Rounds off the number in question based on
        // the max, min, and step value
        //--------------------------------------------
        if (iValue >= m_iMax) {
            // Values at or beyond either bound clamp to it, so the loop below only sees values
            // strictly between min and max.
            return m_iMax;
        } else if(iValue <= m_iMin){
            return m_iMin;
        } else {
            
            //--- Loop through all possible values and return
            //    value that is the closest
            int tempValue = m_iMin;
            // Walks min, min+step, ... until it passes iValue, then returns whichever neighbour is
            // closer. With min 0, max 10 and step 3, 4 lies between 3 and 6 and returns 3, while 5
            // returns 6.
            while(tempValue < m_iMax){
                tempValue += m_iStep;
                if(tempValue > m_iMax){
                    tempValue = m_iMax;
                }
                if(iValue == tempValue){
                    return iValue;
                } else if(iValue < tempValue) {
                    int tempLastValue = tempValue - m_iStep;
                    // A tie goes to the upper neighbour: with step 2, 3 lies between 2 and 4 and
                    // returns 4.
                    if((tempValue - iValue) > (iValue - tempLastValue)){
                        return tempLastValue;
                    } else {
                        return tempValue;
                    }
                }
            }
        }
        // Reached only if the loop finishes without returning, in which case the value comes back
        // unchanged.
        return iValue;
	}
	
	/**
	 * Returns an error message that will indicate
	 * the valid values from allowable minimum,
	 * maximum, and step value.
	 * 
	 * @return error message that shows the valid
	 * values.
	 */
	private String getValidValueAsString(){
        // The Localize instance is released in the finally block after the message is built.
        Localize objLocalize = Localize.getInstance();
        
        StringBuffer strErrorMessage = null;
        try{
            strErrorMessage = new StringBuffer(objLocalize.getString("DynamicUI_msg_valid_values"));
            strErrorMessage.append("(");
            strErrorMessage.append(m_iMin);
            strErrorMessage.append(",");
            // Caps how many values between min and max are listed before the list is cut off with
            // "...".
            final int iMaxInsideValues = 3;
            
            int iTemp = m_iMin;
            
            //--- Show all values
            if (((m_iMax - m_iMin)/m_iStep) <= iMaxInsideValues) {
                while ((iTemp += m_iStep) < m_iMax) {
                    strErrorMessage.append(iTemp);
                    strErrorMessage.append(",");
                }
            } 
            
            //--- Show partial values
            else {
                // With min 0, max 10 and step 2, only values up to min+3*step are listed:
                // (0,2,4,6,...10).
                while (((iTemp += m_iStep) < m_iMax) && (iTemp <= (m_iMin + (iMaxInsideValues * m_iStep)))) {
                    strErrorMessage.append(iTemp);
                    strErrorMessage.append(",");
                }
                strErrorMessage.append("...");
            }
            strErrorMessage.append(m_iMax);
            strErrorMessage.append(")");
        } catch(SetupPOSException spe){
            Log.warn(spe);
        } finally{
            objLocalize.release();
        }
        return strErrorMessage.toString();
    }


    @Override
	public boolean isModifiable() {
		// True only for an editable box that is currently visible.
		return (!m_bReadOnly && m_objControl.isVisible());
	}
	
	/**
	 * Re-checks the value shown in the text area against the current
	 * min, max, and step.  If it is not valid, the text area is reset
	 * with the closest valid value.  This method is called when any
	 * one of the 3 attributes is changed.
	 */
	private void evaluate(){
	    // Before show there is no text to check.
	    if (m_objControl == null) {
			return;
		}
	    
	    // Empty or non-numeric text throws here, and is only logged, so the box is left as it is.
	    try {
	        //--- Correct value being shown based on new criteria
            int iValue = Integer.parseInt(((Text)m_objControl).getText());
            int iValidValue = getValidValue(iValue);
	        if (iValue != iValidValue) {
	            ((Text) m_objControl).setText(Integer.toString(iValidValue));
	        }
	    } catch (Exception e) {
            Log.warn("UIInteger: Evaluate() : " + getLabel() + " " + e.getMessage());
	    }
    }
    
    /**
     * Returns Point size of the text field, measured once from a
     * temporary text field holding a sample text.
     * @return Point text field size
     */
    private Point getInputAreaSize() {
        if (m_objTextSize == null) {
            Text objText = new Text(m_objLayout.getParent(), SWT.BORDER);
            objText.setText("255.255.255.255");
            
            m_objTextSize = objText.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
            objText.dispose();
        }
        return m_objTextSize;
    }
}
