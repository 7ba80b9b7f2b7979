package com.epson.pos.SetupPOS.dynamic.ui;

import com.epson.pos.SetupPOS.dynamic.LayoutManager;
import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.regex.Matcher;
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
 * Dynamic layout element hex character input. The user uses this layout
 * object to input in the hexadecimal of the characters they want.
 * This layout element takes maximum, min and read-only control attributes.
 */
public class UIByte extends UIObject implements FocusListener, ModifyListener, KeyListener, SelectionListener {

	/**
	 * The prefix for the hex codes. 0x is prepended to the value.
	 */
	private static final String BYTE_PREFIX = "0x";

	/**
	 * The default byte value.
	 */
	private static final String BYTE_DEFAULT = "00";

	/**
	 * Localized label of an unused combo item
	 */
	private static final String DYNAMIC_UIBYTE_NOTUSED = getNotUsedString();
	
	/**
	 * The separator between hexstrings
	 */
	private static final String DYNAMIC_UIBYTE_SEPARATOR = ",";

	/**
	 * Check for hex string
	 */
	private static final Pattern m_objHexStringPattern = Pattern.compile("0(x|X)(\\p{XDigit}{1,2})");

	/**
	 * Number of combo objects per line
	 */
	private static final int MAX_COMBO_X = 3;

	/**
	 * The decimal value of the hex codes.
	 */
	private final int[] m_aiHexCodesIndex = {
		-1,0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,127
		};

	/**
	 * Array of combo box objects
	 */
	private Combo[] m_aobjCombo = null;
	
	/**
	 * Array of hex code strings
	 */
	private final String[] m_aStrHexCodes   = {
	/*00*/	DYNAMIC_UIBYTE_NOTUSED,
	/*01*/	"NUL","SOH","STX","ETX","EOT","ENQ","ACK","BEL", // Nul, Start Of Header, Start Of Text, End Of Text, End Of Transmission, Enquiry, Acknowledge, Bell
	/*09*/	"BS","HT","LF","VT","FF","CR","SO","SI", // Backspace, Horizontal Tabulation, Line Feed, Vertical Tabulation, Form Feed, Carriage Return, Shift Out, Shift In
	/*17*/  "DLE", "DC1", "DC2", "DC3", "DC4", "NAK", "SYN", "ETB", // Data Link Escape, Device Control 1, Device Control 2, Device Control 3, Device Control 4, Negative Acknowledge, Synchronous Idle, End of Transmission Block
	/*25*/	"CAN", "EM", "SUB", "ESC", "FS", "GS", "RS", "US",  // Cancel, End Of Medium, Substitute, Escape, File Separator, Group Separator, Record Separator, Unit Separator
	/*33*/	"SP","DEL" // Space and Delete Keys
	};

	/**
	* The array of the tokens that were last input into the combo boxes.
	*/
	private String[] m_astrLastValidValues = null;

	/**
	 * Read-only value
	 */
	private boolean m_bReadOnly = true;

	/**
	 * Maximum number of combo boxes
	 */
	private int m_iMax = 1;
	
	/**
	 * Minimum number of combo boxes
	 */
	private int m_iMin = 0;

	/**
	 * The last character input from the keyboard.
	 */
	private char m_lastChar = '\0';

	/**
	 * Preferred size of a combo showing "0x0D". It is measured once by getInputAreaSize and reused
	 * to widen every box.
	 */
	private Point m_objComboSize = null;

	/**
	 * Keeps track of the last selected combo box.
	 */
	private int m_preIndex;

	public UIByte() {
		super();
	}

	/**
	 * Fetch localized string for 'Not used' label.
	 */
	private static String getNotUsedString() {
		// Runs while the class is being initialised, because DYNAMIC_UIBYTE_NOTUSED is set from
		// it. If the lookup fails, the warning is logged and null is returned. The Localize
		// instance is released either way.
		Localize objLocalize = Localize.getInstance();
		String strValue = null;
		try {
			strValue = objLocalize.getString("NotUsed");
		} catch (SetupPOSException spe) {
			Log.warn(spe);
		} finally {
			objLocalize.release();
		}
		return strValue;
	}

	/**
	 * When the widget gets focus.
	 * @param objFocusEvent The focus event.
	 */
	public void focusGained(FocusEvent objFocusEvent) {
		// Update element specific data
		m_preIndex = -1;
		// The -1 set above never equals a combo index, so the first selection after focus arrives
		// is never treated as a repeat by widgetSelected.
		return;
	}

	/**
	 * When the widget loses focus.
	 * @param objFocusEvent The focus event.
	 */
	public void focusLost(FocusEvent objFocusEvent) {
		// Update element specific data
		Combo objCurrentCombo = (Combo) objFocusEvent.getSource();
		String strCurrentText = objCurrentCombo.getText();

		// Text with a "0x" prefix is normalised when the box loses focus: "0xa" becomes "0x0A" and
		// a bare "0x" becomes "0x00". Code names such as "ESC" stay as shown.
		if(strCurrentText.startsWith(BYTE_PREFIX)) {
			objCurrentCombo.setText(getHexValue(strCurrentText));
		}

		// The property is rewritten on every focus loss, even when nothing was edited.
		setProperty(getValueAsString());
	}

	/* (non-Javadoc)
	 * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#initialize()
	 */
	public void initialize() {
		try {
			// refresh loads the stored property into the boxes before onEntry runs. A failure is
			// logged and not rethrown.
			refresh();
			onEntry();
		} catch (SetupPOSException e) {
			Log.warn(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#isModifiable()
	 */
	public boolean isModifiable() {
		// Needs readonly="false" in the attributes, because m_bReadOnly starts as true.
		return !m_bReadOnly && m_objControl != null && m_objControl.isVisible();
	}

	/**
	 * Handle key pressed events.
	 * @param e Key event
	 */
	public void keyPressed(KeyEvent e) {

		// Variable declarations
		final char cBackSpaceChar = (char) 8;
		final char cSpaceChar  = (char) 32;
		Combo objCurrentCombo = (Combo) e.getSource();
		String strCurrentText = objCurrentCombo.getText();
		char cInputChar = e.character;

		// Check to see if the user pressed the space key. If he did, take the
		// hex code the text corresponds to.
		if (cInputChar == cSpaceChar && strCurrentText != DYNAMIC_UIBYTE_NOTUSED && strCurrentText.length() > 0) {
			// Space on a code name replaces it with its byte, e.g. "ESC" becomes "0x1B". Any other
			// text is reformatted through getHexString, and the space is suppressed.
			if(getIndex(m_aStrHexCodes, strCurrentText) != -1) {
				objCurrentCombo.setText(getHexValue(strCurrentText));
				e.doit = true;
			} else {
				// Check that the last value is a proper hex string
				objCurrentCombo.setText(getHexString( strCurrentText));
				e.doit = false;
			}
		}

		// Check to see if the user pressed the backspace key on a code name.
		// If he did, reset the combo box to the hex prefix.
		if(cInputChar == cBackSpaceChar && getIndex(m_aStrHexCodes, strCurrentText) != -1) {
			// We have a valid hex code
			objCurrentCombo.setText(BYTE_PREFIX);
			// Backspace on a code name clears the box to the bare prefix, ready for new hex
			// digits.
			e.doit = true;
		}

		// If the key pressed is a hex key then store the value.
		if (isHexString(BYTE_PREFIX + cInputChar)) {
			// Only 0-9, a-f and A-F pass this check. modifyText uses the stored digit when typing
			// overwrites a code name.
			m_lastChar = cInputChar;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
	 */
	public void keyReleased(KeyEvent objKeyEvent) {
	}

	/**
	 * Handles the modify event.
	 * @param e Event which triggered this handler
	 */
	public void modifyText(ModifyEvent e) {
		// Variable declarations
		Combo objCurrentCombo = (Combo) e.getSource();
		String strCurrentText = objCurrentCombo.getText();
		// Empty text is ignored, so an emptied box updates neither its last valid value nor the
		// property.
		if(strCurrentText.length() == 0 ) {
			return;
		}

		int iIndex = getIndex(m_aStrHexCodes, strCurrentText);
		int iComboIndex = getIndex(m_aobjCombo, objCurrentCombo);

		// Only used when the text is neither a code name nor a hex string.
		if (iIndex == -1 && !isHexString(strCurrentText) && !BYTE_PREFIX.equals(strCurrentText)) {

			// If the last value is the empty character, try creating a new combo.
			if (iComboIndex != -1 && DYNAMIC_UIBYTE_NOTUSED.equals(m_astrLastValidValues[iComboIndex]) &&
					iComboIndex < m_iMax - 1 && (m_aobjCombo[iComboIndex + 1] == null || m_aobjCombo[iComboIndex + 1].isDisposed())) {
				// Typing into a "not used" box that is not the last slot opens the next box. Focus
				// is then handed back to the box being typed in.
				createCombo(iComboIndex + 1);
				objCurrentCombo.setFocus();
			}

			// If the last value was a code name, restart the input as a hex string.
			if(getIndex(m_aStrHexCodes, m_astrLastValidValues[iComboIndex]) != -1) {
				// The listener is detached around setText so the programmatic change does not
				// re-enter modifyText.
				objCurrentCombo.removeModifyListener(this);
				// When the text did not get shorter, typing restarts as a hex string with the last
				// digit, e.g. typing 1 over "ESC" gives "0x1". Otherwise the remaining text gets
				// the prefix.
				if(strCurrentText.length() >= m_astrLastValidValues[iComboIndex].length()) {
					objCurrentCombo.setText(BYTE_PREFIX + m_lastChar);
				} else if(!strCurrentText.equals(BYTE_PREFIX))
				{
					objCurrentCombo.setText(BYTE_PREFIX + strCurrentText);
				}
				objCurrentCombo.addModifyListener(this);
			} else {
				objCurrentCombo.removeModifyListener(this);
				// Keep a bare '0x' so the user can continue typing the hex digits,
				// otherwise restore the last valid value
				if(!BYTE_PREFIX.equals(objCurrentCombo.getText())) {
					// Reverts invalid edits such as "0xG" to the last accepted text.
					objCurrentCombo.setText(m_astrLastValidValues[iComboIndex]);
				}
				objCurrentCombo.addModifyListener(this);
			}
		}

		// Update the last value display.
		m_astrLastValidValues[iComboIndex] = objCurrentCombo.getText();
		
		// Puts the caret at the end so further typing appends.
		objCurrentCombo.setSelection(new Point(objCurrentCombo.getText().length(), objCurrentCombo.getText().length()));
		// Store this value into the property
		setProperty(getValueAsString());
	}

	/* (non-Javadoc)
	 * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#refresh()
	 */
	public void refresh() throws SetupPOSException {
		// With no XML item bound there is no property to load.
		if(m_strXMLItem.length() == 0) {
			return;
		}

		String strValue = getProperty();

		if(strValue != null) {
			set(strValue);
		} else {
			// A null property leaves the current boxes unchanged.
			Log.warn("The XMLItem("  + m_strXMLItem +  ") does not return a valid property value.");
		}

	}

	/* (non-Javadoc)
	 * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#set(java.lang.String)
	 */
	public void set(String strValue) throws SetupPOSException {
		if ( strValue == null ) {
			throw new SetupPOSException("Input is null");
		}

		// If the string value is the same, then lets not set it.
		if(strValue.equals(getValueAsString())) {
			// When the value matches the boxes, nothing is rebuilt and onChange does not fire.
			Log.warn("Value already set - " + strValue);
			return;
		}

		// First lets split the string
		String[] astrTokens = strValue.split(DYNAMIC_UIBYTE_SEPARATOR);
		int iLengthOfTokens = astrTokens.length;

		// If the string is a zero length string then let's create an empty tokens array
		if(strValue.length() == 0) {
			// "".split(",") yields one empty token, so an empty value is forced to zero tokens
			// here. Zero is then checked against min.
			astrTokens = new String[0];
			iLengthOfTokens = 0;
		}

		// Check to see if the number of available tokens fall within the range
		// of what's allowed.
		if ( iLengthOfTokens > m_iMax || iLengthOfTokens < m_iMin) {
			// A count outside min..max leaves the display untouched, e.g. "0x1B,0x0D" when max is
			// 1.
			Log.warn("Invalid number of tokens found - " + iLengthOfTokens + ". Valid count should be between " + m_iMin + " and " + m_iMax + ".");
			return;
		}
		
		// Check that all strings are valid before putting them up on the screen.
		for (int i = 0; i < iLengthOfTokens; i++) {
			// Every token is checked before any box changes. Tokens are not trimmed, so "0x1B,
			// 0x0D" fails on " 0x0D".
			if (!isHexString(astrTokens[i])) {
				Log.warn("Not a valid hex string - " + astrTokens[i] + " within the string - " + strValue);
				return;
			}
		}

		// Check to see if these values are set correctly
		for (int i = 0; i < m_iMax; i++) {
			if (i < iLengthOfTokens) {
				// Create a combo if one doesn't exist.
				createCombo(i);

				// Proceed to update the values.
				m_aobjCombo[i].removeModifyListener(this);
				// The box shows the code name where one exists: "0x1B" shows "ESC", while "0x41"
				// stays "0x41".
				m_aobjCombo[i].setText(getHexString(astrTokens[i]));
				m_aobjCombo[i].addModifyListener(this);
				m_astrLastValidValues[i] = m_aobjCombo[i].getText();
			}
			else
			{
				// Slots past the last token are disposed.
				disposeCombo(i);
			}
			// The slot right after the last token gets a fresh box at item 0. That item is "not
			// used", or "NUL" when the slot is below min. No spare box is added when the token
			// count equals max.
			if (i == iLengthOfTokens) {
				// Since there's an empty space, we add an empty combo for the
				// user to enter more values.
				createCombo(i);
				m_aobjCombo[i].select(0);
				m_astrLastValidValues[i] = m_aobjCombo[i].getText();
			}
		}

		// Ensure all boxes are of standard size.
		for (int i = 0; i < m_iMax; i++ ) {
			// Boxes are only widened to the cached size, never shrunk.
			if ( m_aobjCombo[i] != null && m_aobjCombo[i].getSize().x < getInputAreaSize().x ) {
				m_aobjCombo[i].setSize(getInputAreaSize());
				m_aobjCombo[i].clearSelection();
			}
		}
		
		// The property and onChange are updated only after every box shows the new value.
		setProperty(strValue);
		onChange();
	}

	/* (non-Javadoc)
	 * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#setAttributes(org.xml.sax.Attributes)
	 */
	public void setAttributes(Attributes objAttributes) throws SetupPOSException {
		super.setAttributes(objAttributes);

		String strReadOnly = objAttributes.getValue("readonly");

		if (strReadOnly != null) {
			// Any other readonly value is logged and keeps the previous setting.
			if (strReadOnly.trim().equalsIgnoreCase("true")) {
				m_bReadOnly = true;
			} else if (strReadOnly.trim().equalsIgnoreCase("false")) {
				m_bReadOnly = false;
			} else {
				Log.warn("Invalid readonly type found - " + strReadOnly);
			}
		}
		
		String strMin = objAttributes.getValue("min");
		if (strMin != null) {
			try {
				// A non-numeric min or max is logged, and the earlier value (0 or 1 by default) is
				// kept.
				m_iMin = Integer.parseInt(strMin);
			} catch (NumberFormatException e) {
				Log.warn(e);
			}
		}
		
		String strMax = objAttributes.getValue("max");
		if (strMax != null) {
			try {
				m_iMax = Integer.parseInt(strMax);
			} catch (NumberFormatException e) {
				Log.warn(e);
			}
		}
		
	}

	/* (non-Javadoc)
	 * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#show(com.epson.pos.SetupPOS.dynamic.LayoutManager)
	 */
	public void show(LayoutManager objLayout) throws SetupPOSException {
		m_objControl = new Composite(objLayout.getParent(), SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.numColumns = 2;
		((Composite) m_objControl).setLayout(gridLayout);

		// Both arrays are sized from max at this point, so a max set after show does not resize
		// them.
		m_aobjCombo = new Combo[m_iMax];
		m_astrLastValidValues = new String[m_iMax];

		super.show(objLayout);
	}

	/* (non-Javadoc)
	 * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#unload()
	 */
	public void unload() throws SetupPOSException {
		// Clear memory of all the combo objects
		for (int i = 0; i < m_aobjCombo.length; i++) {
			// Each slot is disposed along with its listeners before the parent unloads.
			disposeCombo(i);
		}

		super.unload();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	/**
	 * Whenever an item in the selection menu is chosen.
	 * @param e Event which triggered this handler.
	 */
	public void widgetSelected(SelectionEvent e) {
		Combo objCurrentCombo = (Combo) e.getSource();
		String strCurrentText = objCurrentCombo.getText();

		int iIndex = getIndex(m_aobjCombo, objCurrentCombo);

		// Ignore repeated selections in the same combo.
		if (m_preIndex == iIndex) {
			// Repeated selections in the same box are skipped until focusGained resets m_preIndex.
			return;
		} else {
			m_preIndex = iIndex;
		}
		// Check to see if its the last combo
		if(iIndex != -1 && iIndex < m_iMax - 1) {
			// Add a combo when this is not the last index combo.
			if (strCurrentText.equals(DYNAMIC_UIBYTE_NOTUSED)) {
				// Remove all following combos
				for (int j = iIndex + 1; j < m_iMax; j++ ) {
					// Choosing "not used" removes every later box, so no used byte can follow an
					// unused slot.
					disposeCombo(j);
				}

				objCurrentCombo.forceFocus();
			} else {
				if (m_aobjCombo[iIndex + 1] == null || m_aobjCombo[iIndex + 1].isDisposed()) {
					// A used value opens the next box if it is missing, up to max boxes.
					createCombo(iIndex + 1);
					objCurrentCombo.forceFocus();
				}
			}
		}

		// Update the property value
		setProperty(getValueAsString());
	}

	private void createCombo(int iIndex) {
		// If there's no item object, then we need to create it.
		if (iIndex < m_iMax && (m_aobjCombo[iIndex] == null || m_aobjCombo[iIndex].isDisposed())) {
			// Create the combo
			if (m_bReadOnly) {
				// A read-only box accepts only list items. An editable one also takes typed hex.
				m_aobjCombo[iIndex] = new Combo((Composite) m_objControl, SWT.DROP_DOWN | SWT.READ_ONLY);
			} else {
				m_aobjCombo[iIndex] = new Combo((Composite) m_objControl, SWT.DROP_DOWN);
			}
			// Modify its properties based on the elements
			m_aobjCombo[iIndex].setToolTipText(getToolTip());
			// Slots below min lose "not used", so required bytes cannot be cleared, and item 0
			// becomes "NUL".
			m_aobjCombo[iIndex].setItems(m_aStrHexCodes);
			if (iIndex < m_iMin) {
				m_aobjCombo[iIndex].remove(DYNAMIC_UIBYTE_NOTUSED);
			}
			m_aobjCombo[iIndex].select(0);
			// Seeds the last valid value so modifyText has something to revert to.
			m_astrLastValidValues[iIndex] = m_aobjCombo[iIndex].getText();
			Point objPoint = new Point(
				m_aobjCombo[iIndex].getText().length(),
				m_aobjCombo[iIndex].getText().length());
			m_aobjCombo[iIndex].setSelection(objPoint);

			// The standard size for these combo boxes
			m_aobjCombo[iIndex].getSize().x=
				DYNAMIC_UIBYTE_NOTUSED.length() + 3*7;
			m_aobjCombo[iIndex].getSize().y++;

			// Place the combo in a grid of MAX_COMBO_X combos per line.
			m_aobjCombo[iIndex].setLocation( 
				(m_aobjCombo[iIndex].getSize().x+5 )*(iIndex%MAX_COMBO_X),
				(m_aobjCombo[iIndex].getSize().y+5 )*(iIndex/MAX_COMBO_X));

			// Attach listeners
			m_aobjCombo[iIndex].addKeyListener(this);
			// Listeners are attached after the initial text is set, so setup triggers none of the
			// handlers.
			m_aobjCombo[iIndex].addModifyListener(this);
			m_aobjCombo[iIndex].addFocusListener(this);
			m_aobjCombo[iIndex].addSelectionListener(this);

			if ( m_bDisabled ) {
				// A box created while disabled disables the whole composite.
				m_objControl.setEnabled(false);
			}
			
			((Composite) m_objControl).layout();
			((Composite) m_objControl).pack();
			m_objLayout.layout();
		}
	}

	private void disposeCombo(int iIndex) {
		// Get rid of the combo if one exists
		if (m_aobjCombo[iIndex] != null) {
			if( !m_aobjCombo[iIndex].isDisposed()) {
				m_aobjCombo[iIndex].removeKeyListener(this);
				m_aobjCombo[iIndex].removeModifyListener(this);
				m_aobjCombo[iIndex].removeFocusListener(this);
				m_aobjCombo[iIndex].removeSelectionListener(this);
				m_aobjCombo[iIndex].dispose();
				// The null slot is treated as free by createCombo and skipped by getValueAsString.
				m_aobjCombo[iIndex] = null;
				
				((Composite) m_objControl).layout();
				((Composite) m_objControl).pack();
				m_objLayout.layout();
			}
		}
	}

	private String format(String strHex) {
		String strReturn = strHex;
		// Pads to two digits: "" gives "00", "A" gives "0A", "1B" is kept. Longer text such as
		// "123" collapses to "00".
		switch(strHex.length()) {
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
	 * Convert hex string to friendly format.
	 * @param strHexString
	 * @return String The code name for the value if there is one, otherwise the value as an upper case hex string
	 */
	private String getHexString(String strHexString)
	{
		String strOriginalHexString = strHexString;
		String strReturn = "";
		int iLocationInList = -1;

		try {
			if (strHexString.startsWith(BYTE_PREFIX)) {
				// Only a lowercase "0x" is stripped. "0X1B" therefore fails to parse and is
				// returned unchanged by the catch below, because the pattern accepts "0X".
				strHexString = (strHexString.substring(BYTE_PREFIX.length()));
			}
	
			// Parse it as a radix 16 string to get its numerical value.
			iLocationInList = getIndex(m_aiHexCodesIndex, Integer.parseInt(strHexString, 16));
	
			// First try to see if there's a matching character code based on the value
			if (iLocationInList != -1) {
				// m_aStrHexCodes and m_aiHexCodesIndex are parallel. "0x1b" parses to 27, found at
				// position 28, "ESC". "0x7f" gives "DEL", and "0xff" gives "0xFF".
				strReturn = m_aStrHexCodes[iLocationInList];
			} else {
				strReturn = BYTE_PREFIX + strHexString.toUpperCase();
			}
		} catch (RuntimeException e) {
			Log.warn(e);
			// Unparsable text that still fits the pattern is kept. Anything else becomes "0x00".
			if(isHexString(strOriginalHexString)) {
				strReturn = strOriginalHexString;
			} else {
				strReturn = BYTE_PREFIX + BYTE_DEFAULT;
			}
		}

		return strReturn;
	}

	/**
	 * Get hex value from the string given the defined lookup values
	 * @param strIndex
	 * @return String containg the byte value formatted
	 */
	private String getHexValue(String strIndex) {
		String strReturn = "";
		String strOriginal = strIndex;
		
		try {
			// The name is uppercased before lookup, so "esc" also matches "ESC".
			int iIndex = getIndex(m_aStrHexCodes, strIndex.toUpperCase()); // look for the byte by name
			if (iIndex != -1)
			{
				// The 'not used' entry has no byte value
				if(m_aiHexCodesIndex[iIndex] == -1) {
					// "not used" has no byte, so only the bare prefix is returned.
					strReturn = BYTE_PREFIX;
				} else {
					// Convert the character code to its hex string.
					strReturn = Integer.toHexString( m_aiHexCodesIndex[iIndex]);
					// E.g. "CR" maps to 13, which is "d", which becomes "0x0D".
					strReturn = BYTE_PREFIX + format( strReturn.toUpperCase());
				}
			} else if(strOriginal.startsWith(BYTE_PREFIX)){ // otherwise format the hex byte value
				strIndex = strOriginal.substring(BYTE_PREFIX.length());
				// E.g. "0x7" becomes "0x07".
				strReturn = BYTE_PREFIX + format( strIndex.toUpperCase());
			} else { // fall back to a zero byte value '0x00'
				// Text that is neither a code name nor prefixed becomes "0x00".
				strReturn = BYTE_PREFIX + BYTE_DEFAULT;
			}
		} catch (RuntimeException e) {
			Log.warn(e);
			strReturn = BYTE_PREFIX + BYTE_DEFAULT;
		}
	
		return strReturn;
	}

	/**
	 * Find the position of a value in an array
	 * @param aobjArray input array
	 * @param objToFind value to look for
	 * @return int index, or -1 if not found
	 */
	private int getIndex(int[] aobjArray, int objToFind)
	{

		for (int i = 0; i < aobjArray.length; i++) {
			if (aobjArray[i] == objToFind) {
				return i;
			}
		}

		return -1;
	}

	private int getIndex(Object[] aobjArray, Object objToFind)
	{

		for (int i = 0; i < aobjArray.length; i++) {
			if (aobjArray[i].equals(objToFind)) {
				return i;
			}
		}

		return -1;
	}
	/**
	 * Get the current value of the combo boxes.
	 * @return The hex values of all used combo boxes, separated by commas,
	 * or null if no combo box has been created.
	 */
	private String getValueAsString() {
		// No combo box created yet
		if (m_aobjCombo[0] == null) {
			// Returns null until the first box exists, so set() never matches it and always
			// applies its value.
			return null;
		}

		StringBuffer strValue = new StringBuffer("");

		// Append all values to the string
		for (int i = 0; i < m_iMax; i++) {
			// "not used" boxes are skipped. Boxes "ESC", "0x41", "not used" give "0x1B,0x41".
			if (m_aobjCombo[i] != null && !m_aobjCombo[i].isDisposed()
					&& !m_aobjCombo[i].getText().equals(DYNAMIC_UIBYTE_NOTUSED)) {
				strValue.append(getHexValue(m_aobjCombo[i].getText()));
				strValue.append(DYNAMIC_UIBYTE_SEPARATOR);
			}
		}

		// The above algorithm will always add , to the end of the string, so delete it if necessary.
		String strOutput = strValue.toString();
		if(strOutput.lastIndexOf(DYNAMIC_UIBYTE_SEPARATOR) != -1) {
			// Drops the trailing separator. With no used box the result is "".
			strOutput = strOutput.substring(0, strOutput.lastIndexOf(DYNAMIC_UIBYTE_SEPARATOR));
		}

		return strOutput;
	}

	private boolean isHexString(String strInput) {
		// Accepts only "0x" or "0X" followed by one or two hex digits. "0x", "0x123" and " 0x1"
		// all fail.
		if ( strInput.length() == 0) {
			return false;
		}
		// Check to make sure the value follows the pattern 0xH or 0xHH exclusively,
		// H being a hex digit.
		Matcher objMatcher = m_objHexStringPattern.matcher(strInput);
		// return true if the string matches the pattern
		return objMatcher.matches();
	}

	/* (non-Javadoc)
	 * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#setEnabled(boolean)
	 */
	protected void setEnabled( boolean bEnabled ) throws SetupPOSException {

		if ( m_aobjCombo != null ) {
			for ( int iIndex = 0; iIndex < m_aobjCombo.length; iIndex++ ) {
				// Slots without a box are skipped. Boxes created later pick up the disabled state
				// in createCombo.
				if (m_aobjCombo[iIndex] != null) {
					m_aobjCombo[iIndex].setEnabled(bEnabled);
				}
			}
		}

		super.setEnabled(bEnabled);
	}
	
	private Point getInputAreaSize() {
		if ( m_objComboSize == null ) {
			// A throwaway combo is measured once, and its size is cached in m_objComboSize.
			Combo objCombo = new Combo(m_objLayout.getParent(), SWT.DROP_DOWN);
			// 0x0D
			objCombo.add(BYTE_PREFIX + "0D");
			m_objComboSize = objCombo.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
			objCombo.dispose();
		}
		
		return m_objComboSize;
	}
}
