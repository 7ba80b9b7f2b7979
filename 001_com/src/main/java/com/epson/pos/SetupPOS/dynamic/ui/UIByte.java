package com.epson.pos.SetupPOS.dynamic.ui;

import com.epson.pos.SetupPOS.dynamic.LayoutManager;
import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.xml.sax.Attributes;

/**
 * Represents a UIObject that contains a comma separated list of 1-byte ASCII
 * Hexadecimal Characters.
 * 
 * @see UIObject
 */
public class UIByte
	extends UIObject
	implements FocusListener, ModifyListener, KeyListener, SelectionListener
{

    /** The string that translates to the default value of 00. */
    private static final String BYTE_DEFAULT = "00";
    /** The prefix used by the XML file that indicates a hex character */
    private static final String BYTE_PREFIX = "0x";

	/** The label shown for a byte entry that is not used */
	private static final String DYNAMIC_UIBYTE_NOTUSED = getNotUsedString();

	/** The separator between each comma separated byte. */
	private static final String DYNAMIC_UIBYTE_SEPARATOR = ",";

	/** Pattern we search for when validating strings. */
    private static final Pattern m_objHexStringPattern = Pattern.compile("0(x|X)(\\p{XDigit}{1,2})");

    /** The max number of combo boxes I want per line */
    private static final int MAX_COMBO_X = 3;

    /**
     * The list of possible hex indexes associated with the m_astrHexCodes
     * array.
     */
    private final int[] m_aiHexCodesIndex = {
        -1, 0x00, 0x01, 0x02, 0x03, 0x04, 0x05,
        0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C,
        0x0D, 0x0E, 0x0F, 0x10, 0x11, 0x12, 0x13,
        0x14, 0x15, 0x16, 0x17, 0x18, 0x19, 0x1A,
        0x1B, 0x1C, 0x1D, 0x1E, 0x1F, 0x20, 0x7F
    };

    /** Array of combo boxes used to display this value. */
    private Combo[] m_aobjCombo = null;
    /**
     * The current combo index we're editing. In other words, the last combo
     * a selection was handled in since it gained focus.
     * */
    private int m_preIndex;
	/**
	 * The list of possible hex codes for each of the different hex indexes.
	 */
	private final String[] m_aStrHexCodes = { DYNAMIC_UIBYTE_NOTUSED, "NUL",
		"SOH", "STX", "ETX", "EOT", "ENQ", "ACK", "BEL", "BS", "HT", "LF",
		"VT", "FF", "CR", "SO", "SI", "DLE", "DC1", "DC2", "DC3", "DC4",
		"NAK", "SYN", "ETB", "CAN", "EM", "SUB", "ESC", "FS", "GS", "RS",
		"US", "SP", "DEL" };
	/** The last valid char typed into each combo box. */
	private String[] m_astrLastValidValues = null;
	/** False if this entry is modifiable, true otherwise. */
	private boolean m_bReadOnly = true;
	/** The max entries that each item can display */
	private int m_iMax = 1;
	/** The min entires that each item must display */
	private int m_iMin = 0;
    /** The last character input in a ascii field. */
    private char m_lastChar = '\0';
	/**
	 * An encapsulation of the height and width of the text input area on this
	 * widget.
	 */
	private Point m_objComboSize = null;


    /**
     * <p>This method retrieves the message associated with the {@code NotUsed}
     * key within the resource bundle.</p>
     * 
       * @return The message if it can be found within the resource file; {@code null}
       *          otherwise.
       */
     private static String getNotUsedString()
       {
           final Localize objLocalize = Localize.getInstance();
           String strValue = null;

           try
           {
               strValue = objLocalize.getString("NotUsed");
           }
           catch(final SetupPOSException spe)
           {
        	   Log.warn(spe);
           }
           finally
           {
               objLocalize.release();
           }
        return strValue;
       }

	public void focusGained(FocusEvent objFocusEvent) {
		m_preIndex = -1;
	}


	/**
     * We need to check to see focused control contains the appropriate hex
     * string.
     * 
     * @param objFocusEvent The event that occurs when a control loses focus.
     * @see FocusListener#focusLost(FocusEvent)
     */
    public void focusLost(FocusEvent objFocusEvent)
    {
        Combo objCurrentCombo = (Combo) objFocusEvent.getSource();
        String strCurrentText = objCurrentCombo.getText();

        if (strCurrentText.startsWith(BYTE_PREFIX))
        {
            objCurrentCombo.setText(getHexValue(strCurrentText));
        }

        // Trigger the new text input event for this object. Since we are losing
        // focus we want to ensure the value is set.
        setProperty(getValueAsString());
    }

	/**
     * @see UIObject#initialize()
     */
    @Override
    public void initialize()
    {
        try
        {
            refresh();
            onEntry();
        }
        catch (final SetupPOSException spe)
        {
            Log.warn(spe);
        }
    }

	/**
	 * Check to see if this object is modifiable or not.
	 * 
	 * @return True if this object's data can be modified by the user, false
	 *         otherwise
	 */
	public boolean isModifiable() {
		return (!m_bReadOnly) && (m_objControl != null)
			&& m_objControl.isVisible();
	}

    /**
     * Called when a key press occurs within a SWT control associated with this
     * object. Attempts to replace all hex numbers with the appropriate hex
     * string representation.
     * 
     * @param objKeyEvent The event that occurs due to a key press.
     * @see KeyListener#keyPressed(KeyEvent)
     */
    public void keyPressed(KeyEvent objKeyEvent)
    {
        final Combo objCurrentCombo = (Combo) objKeyEvent.getSource();
		final String strCurrentText = objCurrentCombo.getText();
		final char cInputChar = objKeyEvent.character;
		final char cSpaceChar = ' ';
		final char cBackSpaceChar = '\b';
        
        // If input char is a space we want to get the hex value of it or the hex string
        if (cInputChar == cSpaceChar && strCurrentText != DYNAMIC_UIBYTE_NOTUSED
        	&& strCurrentText.length() > 0)
        {
        	int iIndex = getIndex(m_aStrHexCodes, strCurrentText);
            if (iIndex != -1)
            {
                objCurrentCombo.setText(getHexValue(strCurrentText));
                objKeyEvent.doit = true;
            }
            else
            {
                objCurrentCombo.setText(getHexString(strCurrentText));
                objKeyEvent.doit = false;
            }
        }

        // On backspace over a hex word, replace it with just the prefix.
        if (cInputChar == cBackSpaceChar)
        {
            if (getIndex(m_aStrHexCodes, strCurrentText) != -1)
            {
                objCurrentCombo.setText(BYTE_PREFIX);
                objKeyEvent.doit = true;
            }
        }
        
        // Remember the character if it is a valid hex digit.
        if (Character.digit(cInputChar, 16) != -1)
		{
			m_lastChar = cInputChar;
		}
    }

    /**
     * Not used; key input is handled in keyPressed().
     * 
     * @param objKeyEvent The event that occurs due to a key release event.
     * @see KeyListener#keyReleased(KeyEvent)
     */
    public void keyReleased(KeyEvent objKeyEvent)
    {
    }

	/**
	 * Called by the SWT listener when an input occurs within a SWT object
	 * attached to this object.
	 * 
	 * @param objModifyEvent The event that occurred.
	 */
	public void modifyText(ModifyEvent objModifyEvent) {
		Combo objCurrentCombo = (Combo) objModifyEvent.getSource();
		String strCurrentText = objCurrentCombo.getText();
		int iIndex = -1;
		int iComboIndex = -1;

		if (strCurrentText.length() == 0) {
			return;
		}

		iIndex = getIndex(m_aStrHexCodes, strCurrentText);
		iComboIndex = getIndex(m_aobjCombo, objCurrentCombo);

		// Check for hex values in other entry areas if txt isn't a real string
		if ((iIndex == -1) && !isHexString(strCurrentText)
			&& !"0x".equals(strCurrentText)) {
			// If the last valid value was a "not used" then check to see if we
			// need to add
			// an entry
			if ((iComboIndex != -1) && DYNAMIC_UIBYTE_NOTUSED.equals(m_astrLastValidValues[iComboIndex])
				&& iComboIndex < m_iMax - 1
				&& (m_aobjCombo[iComboIndex + 1] == null || m_aobjCombo[iComboIndex + 1]
					.isDisposed())) {
				createCombo(iComboIndex + 1);
				objCurrentCombo.setFocus();
			}

			if (getIndex(m_aStrHexCodes, m_astrLastValidValues[iComboIndex]) != -1) {
				// Check the text to see if it matches the length of the last one
				objCurrentCombo.removeModifyListener(this);
				if (strCurrentText.length() >= m_astrLastValidValues[iComboIndex]
					.length()) {
					objCurrentCombo.setText("0x" + m_lastChar);
				}
				// Avoid having the hex prefix attached in the middle of a byte
				// in the combo.
				else if (!strCurrentText.equals("0x")) {
					objCurrentCombo.setText("0x" + strCurrentText);
				}
				objCurrentCombo.addModifyListener(this);
			}
			else {
				objCurrentCombo.removeModifyListener(this);
				if (!BYTE_PREFIX.equals(objCurrentCombo.getText())) {
					objCurrentCombo
						.setText(m_astrLastValidValues[iComboIndex]);
				}
				objCurrentCombo.addModifyListener(this);
			}
		}

		m_astrLastValidValues[iComboIndex] = objCurrentCombo.getText();

		objCurrentCombo.setSelection(new Point(objCurrentCombo.getText()
			.length(), objCurrentCombo.getText().length()));

		// Trigger the new text input event for this object
		setProperty(getValueAsString());
	}

    /**
     * This object's value will be reset to what is currently stored for it.
     * This method is called when we want to reset this object back to what's
     * currently in memory.
     * 
     * @see UIObject#refresh()
     */
    public void refresh() throws SetupPOSException
    {
        String strValue = null;

        // If not associated with anything, don't refresh
        if (m_strXMLItem.length() == 0)
        {
            return;
        }

        // Set the current value of this object - the XMLItem is present so we
        // should be able to retrieve something from the system.
        strValue = getProperty();
        if (strValue != null)
        {
            set(strValue);
        }
        else
        {
            Log.warn("The XMLItem(" + m_strXMLItem + ") does not "
                + "return a valid property value.");
        }
    }

    /**
     * This method will set the current value of this UIObject based on the
     * input string. When we set a string we should take in a comma separated
     * string of hex characters. Will check to see if a string contains the
     * proper characters.
     * 
     * @param strValue The string to check to see if it is within the standard
     *            character set.
     * @throws SetupPOSException Thrown if object is null.
     */
    public void set(String strValue) throws SetupPOSException
    {
        if (strValue == null)
        {
            throw new SetupPOSException("Input is null");
        }
        else if (strValue.equals(getValueAsString()))
        {
        	Log.warn("Value already set - " + strValue);
            return; // Already set
        }

        String astrTokens[] = strValue.split(DYNAMIC_UIBYTE_SEPARATOR);
        int iLengthOfTokens = astrTokens.length;

        if (strValue.length() == 0) {
        	astrTokens = new String[0];
        	iLengthOfTokens = 0;
        }

        if (iLengthOfTokens > m_iMax || iLengthOfTokens < m_iMin)
        {
        	Log.warn("Invalid number of tokens found - " + iLengthOfTokens
				+ ". Valid count should be between " + m_iMin + " and "
				+ m_iMax + ".");
            return;
        }

        for (int iIndex = 0; iIndex < iLengthOfTokens; iIndex++)
        {
            if (isHexString(astrTokens[iIndex]) != true)
            {
            	Log.warn("Not a valid hex string - " + astrTokens[iIndex]
						+ " within the string - " + strValue);
                return;
            }
        }
        
        // The input is valid so set the value. Note that we want to set these
        // one at a time because we only want an onChange event to be fired off
        // once because this
        // control will handle multiple combo boxes and fire off an onChanged on
        // all of them as the user enters data.
        for (int iIndex = 0; iIndex < m_iMax; iIndex++)
        {
            if (iIndex < iLengthOfTokens)
            {
                // Create the combo. If it already exists this is a no-op.
                createCombo(iIndex);

                m_aobjCombo[iIndex].removeModifyListener(this);
                m_aobjCombo[iIndex].setText(getHexString(astrTokens[iIndex]));
                m_aobjCombo[iIndex].addModifyListener(this);

                m_astrLastValidValues[iIndex] = m_aobjCombo[iIndex].getText();
            }
            else
            {
                // We don't have any more values that need to be set - we
                // dispose and
                // continue on.
                disposeCombo(iIndex);
            }

            // Special case where we want to display a "Not Used". We need to
            // keep the value as being "Not Used" so we know what displays for
            // that and keeps our character count correct.
            if (iIndex == iLengthOfTokens)
            {
				// Create the combo. If it already exists this is a no-op.
				createCombo(iIndex);
                // Select the # not used entry!
                m_aobjCombo[iIndex].select(0);
                m_astrLastValidValues[iIndex] = m_aobjCombo[iIndex].getText();
            }
        }

        // Just some final formatting changes
        for (int iIndex = 0; iIndex < m_iMax; iIndex++)
        {
            // Make sure all combos are the same size
            if (m_aobjCombo[iIndex] != null
                && m_aobjCombo[iIndex].getSize().x < getInputAreaSize().x)
            {
                // Set to max input size and clear selection (otherwise causes
                // some gui flashing)
                m_aobjCombo[iIndex].setSize(getInputAreaSize());
                m_aobjCombo[iIndex].clearSelection();
            }
        }

        // Trigger the onChange that this has been set
		setProperty(strValue);
        onChange();
    }

	/**
	 * This method is called by the parser. It reads the readonly, min and max
	 * attributes for this object after the parent class has handled its own.
	 * 
	 * @param objAttributes The XML attributes associated with this object.
	 * @throws SetupPOSException Thrown if a problem occurs while setting the
	 *             attributes.
	 * @see UIObject#setAttributes(Attributes)
	 */
	@Override
	public void setAttributes(final Attributes objAttributes)
		throws SetupPOSException {

		String strReadOnly = null;
		String strMax = null;
		String strMin = null;

		// See if we have any meta data to be set first
		super.setAttributes(objAttributes);

		// Check for any readonly definitions
		strReadOnly = objAttributes.getValue("readonly");
		if (strReadOnly != null) {
			if ((strReadOnly.trim()).equalsIgnoreCase("true")) {
				m_bReadOnly = true;
			}
			else if ((strReadOnly.trim()).equalsIgnoreCase("false")) {
				m_bReadOnly = false;
			}
			else {
				// Invalid value for this attribute.
				Log.warn("Invalid readonly type found - " + strReadOnly);
			}
		}

		// Check for the min/max definitions
		strMin = objAttributes.getValue("min");
		if (strMin != null) {
			try {
				m_iMin = Integer.parseInt(strMin);
			}
			catch (NumberFormatException e) {
				Log.warn(e);
			}
		}

		strMax = objAttributes.getValue("max");
		if (strMax != null) {
			try {
				m_iMax = Integer.parseInt(strMax);
			}
			catch (NumberFormatException e) {
				Log.warn(e);
			}
		}

	}

    /**
     * Responsible for finalizing construction of this object's SWT controls.
     * Once these controls are created, we are able to add them onto the display
     * window of the dynamic UI for the application.
     * 
     * @param objLayout The current UI layout manager in use.
     * @see UIObject#show(LayoutManager)
     */
    public void show(final LayoutManager objLayout) throws SetupPOSException
    {
        m_objControl = new Composite((Composite) objLayout.getParent(), SWT.NONE);

        // Modify the layout used by this composite object
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.numColumns = 2;
        ((Composite) m_objControl).setLayout(layout);

        // Create the widgets as needed by this object. Create an entry array
        // that has a max number of boxes that can appear at one time.
        m_aobjCombo = new Combo[m_iMax];
        m_astrLastValidValues = new String[m_iMax];

        // Finish handling of the show - let the parent class handle this from
        // here.
        super.show(objLayout);
    }

    /**
     * This method calls all needed code to help destroy this object so that the
     * garbage collector can remove it.
     * 
     * @throws SetupPOSException Thrown if object cannot be removed.
     */
    public void unload() throws SetupPOSException
    {
		// Dispose all the combo boxes.
		for (int iIndex = 0; iIndex < m_aobjCombo.length; iIndex++) {
			disposeCombo(iIndex);
		}
        super.unload();
    }

	/**
	 * Gets the index of the passed in values location within the passed in
	 * array.
	 * 
	 * @param objArray The array to search through for the passed in object.
	 * @param objToFind The object to search for within the array.
	 * @return >=0 if a match is found, -1 otherwise.
	 */
	private int getIndex(int[] objArray, int objToFind) {
		int iReturn = -1;

		for (int iIndex = 0; iIndex < objArray.length; iIndex++) {
			if (objArray[iIndex] == objToFind) {
				iReturn = iIndex;
				break;
			}
		}

		return iReturn;
	}


    /**
     * Forwards on this call to widgetSelected.
     * @param objSelectionEvent The event that occurred with this widget.
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent objSelectionEvent)
    {
    	widgetSelected(objSelectionEvent);
    }

    /**
     * This method will be called whenever the combo box changes. We need to set
     * the property. Think of this as onChange.
     * @param objSelectionEvent The event that occurred with this widget.
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent objSelectionEvent)
    {
    	Combo objCurrentCombo = (Combo) objSelectionEvent.getSource();
		String strCurrentText = objCurrentCombo.getText();
		int iIndex = getIndex(m_aobjCombo, objCurrentCombo);

		if (m_preIndex == iIndex) {
			return;
		}

    	m_preIndex = iIndex;
		// See if we have to add a new entry?
		if ((iIndex != -1 && iIndex < (m_iMax - 1))) {
			// If this is a not used case we want to dispose the combo box if it
			// exists
			if (strCurrentText.equals(DYNAMIC_UIBYTE_NOTUSED)) {
				// Dispose all other items that follow this one
				for (int iIndex2 = iIndex + 1; iIndex2 < m_iMax; iIndex2++) {
					disposeCombo(iIndex2);
				}
				objCurrentCombo.forceFocus();
			}
			// Otherwise we want to see if adding a new item is warranted
			else if ((m_aobjCombo[iIndex + 1] == null || m_aobjCombo[iIndex + 1].isDisposed())) {
                createCombo(iIndex + 1);
        		objCurrentCombo.forceFocus();;
			}
		}
		
		setProperty(getValueAsString());
    }

    /**
     * Creates a new combo box and all its needed listeners for it. If it is
     * already created this is a no-op.
     * 
     * @param iIndex The index that needs to be created.
     */
    private void createCombo(int iIndex)
    {
        if (iIndex < m_iMax && (m_aobjCombo[iIndex] == null || m_aobjCombo[iIndex].isDisposed()))
        {
            // Create the combo and set its properties
			if(m_bReadOnly)
			{
				m_aobjCombo[iIndex] = new Combo((Composite) m_objControl, SWT.DROP_DOWN | SWT.READ_ONLY);
			}
			else
			{
                m_aobjCombo[iIndex] = new Combo((Composite) m_objControl, SWT.DROP_DOWN);
			}

            m_aobjCombo[iIndex].setToolTipText(getToolTip());
            m_aobjCombo[iIndex].setItems(m_aStrHexCodes);

			// If this is in our min, we should strip off the not used option
			if (iIndex < m_iMin)
            {
                m_aobjCombo[iIndex].remove(DYNAMIC_UIBYTE_NOTUSED);
            }
            
            // Force the first entry to be shown in the combo.
            m_aobjCombo[iIndex].select(0);
            m_astrLastValidValues[iIndex] = m_aobjCombo[iIndex].getText();

            // Put the caret at the end of the text so nothing is highlighted.
            Point objPoint = new Point(
                    m_aobjCombo[iIndex].getText().length(),
                    m_aobjCombo[iIndex].getText().length());
            m_aobjCombo[iIndex].setSelection(objPoint);

            // Adjust the size values so the "not used" text and a reasonable
            // amount of text behind it fit.
            m_aobjCombo[iIndex].getSize().x = DYNAMIC_UIBYTE_NOTUSED.length()+21;
            m_aobjCombo[iIndex].getSize().y = m_aobjCombo[iIndex].getSize().y+1;

            // Combos are placed in rows of MAX_COMBO_X, each one taking its
            // own size plus a gap of 5 so the widgets don't get squished.
            // For example, with 7 bytes the positions (column, row) are:
            //       (0,0), (1,0), (2,0), (0,1), (1,1), (2,1), (0,2)
            
            // Height of one row
            final int iHeight = m_aobjCombo[iIndex].getSize().y + 5;
            // Width of one column
            final int iWidth = m_aobjCombo[iIndex].getSize().x + 5;

            // Set the combo to the proper location
            m_aobjCombo[iIndex].setLocation((iIndex%MAX_COMBO_X)*iWidth, (iIndex/MAX_COMBO_X)*iHeight);

            // Add the various listeners we need on this guy.
            m_aobjCombo[iIndex].addKeyListener(this);
            m_aobjCombo[iIndex].addModifyListener(this);
            m_aobjCombo[iIndex].addFocusListener(this);
            m_aobjCombo[iIndex].addSelectionListener(this);

            if(m_bDisabled)
            	this.m_objControl.setEnabled(false);
			// Update the layout to show this new control
            ((Composite) m_objControl).layout();
			((Composite) m_objControl).pack();
            m_objLayout.layout();
        }
	}

	/**
	 * Removes all listeners associated with this control and fully disposes of
	 * it.
	 * 
	 * @param iIndex The index that needs to be destroyed.
	 */
	private void disposeCombo(int iIndex) {
		// Check for validity
		if (m_aobjCombo[iIndex] != null && !m_aobjCombo[iIndex].isDisposed()) {
            // Remove the various listeners we added on this guy.
            m_aobjCombo[iIndex].removeKeyListener(this);
            m_aobjCombo[iIndex].removeModifyListener(this);
            m_aobjCombo[iIndex].removeFocusListener(this);
            m_aobjCombo[iIndex].removeSelectionListener(this);
			// Dispose of this combo
			m_aobjCombo[iIndex].dispose();
			m_aobjCombo[iIndex] = null;

			// Update the layout to remove this control
			((Composite) m_objControl).layout();
			((Composite) m_objControl).pack();
			m_objLayout.layout();
		}
	}

    /**
     * Given an input hex string attempt to format the string so that it has
     * two hex digits. If it has one this adds a 0 in front. If it is empty or
     * longer than two, the default of 00 is returned.
     * 
     * @param strHex The hex string to format.
     * @return String "XY" where x,y is a valid hex number.
     */
    private String format(String strHex)
    {
        String strReturn = strHex;

        switch(strHex.length())
        {
        case 0:
            strReturn = BYTE_DEFAULT;
            break;
        case 1:
            strReturn = "0" + strHex;
            break;
        case 2:
            strReturn = strHex;
            break;
        default:
            strReturn = BYTE_DEFAULT;
            break;
        }

        return strReturn;
    }

    /**
     * Returns the string representation for the passed in hex string. For
     * example, a hex string of 0x0d would return a string value of "CR".
     * 
     * @param strHexString The hex string to translate into a string. Can be of
     *                     the form "0x?" or "?", as long as it can be parsed as
     *                     an possible int value.
     * @return Returns the string representation of the hex string. A 0x1a would
     *          return the string value SUB.
     */
    private String getHexString(String strHexString)
    {
        int iLocationInList = -1;
        String strOriginalHexString = strHexString;
        String strReturn = "";
        
        try
        {
            if (strHexString.startsWith(BYTE_PREFIX))
            {
                strHexString = strHexString.substring(BYTE_PREFIX.length());
            }

            iLocationInList = getIndex(m_aiHexCodesIndex,
                Integer.parseInt(strHexString, 16));

            if (iLocationInList != -1)
            {
                strReturn = m_aStrHexCodes[iLocationInList];
            }
            else
            {
                strReturn = BYTE_PREFIX + strHexString.toUpperCase();
            }
        }
        catch (RuntimeException e)
        {
        	Log.warn(e);
            if (isHexString(strOriginalHexString) == true)
            {
                strReturn = strOriginalHexString;
            }
            else
            {
                strReturn = "0x00";
            }
        }

        return strReturn;
    }
    
	/**
     * Returns the hex value for a given hex string. Therefore, a hex string of
     * SUB returns a hex value of 0x1a.
     * 
     * @param strIndex The string value to translate to a hex value.
     * @return Returns the hex value of the string, if it is not a hex string a
     *          hex value of 0x00 is returned.
     */
    private String getHexValue(String strIndex)
    {
        String strReturn = "";
        int iIndex = -1;
		String strOriginal = strIndex;

		try {
			iIndex = getIndex(m_aStrHexCodes, strIndex.toUpperCase());

            // If we are less than 0 then this is not a hex code. We need to
            //  ensure we're in the 0x range
			if (iIndex != -1) {
				if (m_aiHexCodesIndex[iIndex] == -1) {
					strReturn = BYTE_PREFIX;
				}
				else {
                    final String strHexReturn = Integer.toHexString(
						m_aiHexCodesIndex[iIndex]).toUpperCase();
                    strReturn = BYTE_PREFIX + format(strHexReturn);
                }
            }
			else if (strOriginal.startsWith(BYTE_PREFIX)) {
				String strTemp = strOriginal.substring(BYTE_PREFIX.length())
					.toUpperCase();

                strReturn = BYTE_PREFIX + format(strTemp);
            }
            else
            {
                strReturn = BYTE_PREFIX + format("0");
            }
        }
        catch (RuntimeException e)
        {
        	Log.warn(e);
            strReturn = "0x00";
        }

        return strReturn;
    }

    /**
     * Gets the index of the passed in values location within the passed in
     * array.
     * 
     * @param objArray The array to search through for the passed in object.
     * @param objToFind The object to search for within the array.
     * @return >=0 if a match is found, -1 otherwise.
     */
    private int getIndex(Object[] objArray, Object objToFind)
    {
        int iReturn = -1;

        for(int iIndex = 0; iIndex < objArray.length; iIndex++)
        {
            if (objArray[iIndex].equals(objToFind))
            {
                iReturn = iIndex;
                break;
            }
        }

        return iReturn;
    }

    /**
	 * Gets the String value for this object based on the combos that
	 * are present. Doesn't do any checking to see if the values are valid or
	 * anything. If the first combo is not available then a null is returned. Note
	 * that all disposed and !used items are not included in this output either.
	 * 
	 * @return The comma separated hex values, or null.
	 */
    private String getValueAsString()
    {
        // No combos created yet.
		if (m_aobjCombo[0] == null) {
			return null;
		}

        int iIndex = 0;
        StringBuffer strValue = new StringBuffer("");

        for(iIndex = 0; iIndex < m_iMax; iIndex++)
		{
			if ((m_aobjCombo[iIndex] == null) || m_aobjCombo[iIndex].isDisposed())
            {
                // Do nothing - the next entry is empty or disposed
            }
            else if (m_aobjCombo[iIndex].getText().equals(DYNAMIC_UIBYTE_NOTUSED))
            {
            	// Do nothing - this is a not used entry
            }
            else
            {
                strValue.append(getHexValue(m_aobjCombo[iIndex].getText()));
                strValue.append(DYNAMIC_UIBYTE_SEPARATOR);
            }
        }

        String strOutput = strValue.toString();
        
        // Strip off last comma
        if (strOutput.lastIndexOf(DYNAMIC_UIBYTE_SEPARATOR) != -1)
        {
            strOutput = strOutput.substring(0, strOutput
                .lastIndexOf(DYNAMIC_UIBYTE_SEPARATOR));
        }

        return strOutput;
    }

    /**
     * Checks the given string to see if it is only hex characters. If not,
     * returns false.
     * 
     * @param strInput The string to check for possible hex values.
     * @return True if this is a pure hex string, false otherwise.
     */
    private boolean isHexString(String strInput)
    {
        // Verify 0x?? format
        if (strInput.length() == 0)
        {
            return false;
        }

        return m_objHexStringPattern.matcher(strInput).matches();


    }

    /**
     * Sets whether or not this object is enabled. Used for disabling certain
     * UI members for certain objects.
     * 
     * @param bEnabled True for enabled and false for disabled.
     */
    protected void setEnabled(boolean bEnabled)
        throws SetupPOSException
    {
        // We need to make all individual combo boxes that are
        // created enabled/disabled as well. The parent class then
        // handles this for the parent objects.
        if (m_aobjCombo != null)
        {
            for (int iIndex = 0; iIndex < m_aobjCombo.length; iIndex++)
            {
                if (m_aobjCombo[iIndex] != null)
                {
                    m_aobjCombo[iIndex].setEnabled(bEnabled);
                }
            }
        }
        
        super.setEnabled(bEnabled);
    }

    /**
     * Returns the point value of the display area (x =width, y =height) of a
     * combo holding the text "0x0D". The value is computed once and cached.
     * 
     * @return The computed size.
     */
    private Point getInputAreaSize()
    {
        if (m_objComboSize == null)
        {
            // Create one of these guys so we can force it to compute its width.
            final Combo objCombo = new Combo(m_objLayout.getParent(), SWT.DROP_DOWN);
            objCombo.add("0x0D");
            m_objComboSize = objCombo.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
            objCombo.dispose();
        }

        return m_objComboSize;
    }
}
