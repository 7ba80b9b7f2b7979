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

/**
 * The UIString class preforms all the necessary operations to process String based
 *   values displayed on the screen.  Functions performed include displayin the string
 *   during a refresh, requesting any modifications to the string (when ReadOnly is false)
 *   and finally validating the string via parameters passed on the UI element.
 *
 * XML Parameters - (AND Dynamic Methods)
 * <ul>
 *   <li>label      - String : Refer to UIObject</li>
 *   <li>xmlitem    - String : Refer to UIObject</li>
 *   <li>readonly   - Boolean : If true the property cannot be changed.  If false it can.  (default : false)</li>
 *   <li>max        - Number : Maximum number of characters acceptable in length. (default : 40)</li>
 *   <li>min        - Number : Minimum number of characters acceptable in length. (default : 0)</li>
 *   <li>validate   - String : The valid characters (NOT REGEX STRING)</li>
 *   <li>tooltip    - String : Refer to UIObject</li>
 *   <li>onEntry	- Special : Refer to UIObject</li>
 *   <li>onExit     - Special : Refer to UIObject</li>
 * </ul>
 *
 */
public class UIString extends UIObject implements FocusListener, ModifyListener  {


	/**
	 * @serial This contains the state if the present value is valid
	 */
	private boolean m_bCurrentValueValid = true;

	/**
	 * @serial This contains the readonly state of the property.  If ReadOnly is false it
	 * can be changed, else it cannot.
	 */
	private boolean m_bReadOnly = false;

	/**
	 * @serial This contains the maximum number of characters this string can hold.
	 */
	private int m_iMax = 40;

	/**
	 * @serial This contains the minimum number of characters this string can hold.
	 */
	private int m_iMin = 0;

	/**
	 * @serial This contains the validation pattern object
	 */
	private Pattern m_objValidationPattern = null;


	/**
	 * @serial This variable hold the last "valid" display value to be used in case user input
	 * is invalid.
	 */
	private String m_strLastValidValue = "";

	/**
	 * @serial This variable holds the previous value of the property
	 */
	private String m_strPreviousValue = "";

	/**
	 * @serial This holds the size of the text box input area
	 */
	private Point m_objTextSize = null;

	/**
	 * @serial This is the focus state of the Text control
	 */
	private boolean m_bFocusGained = false;

	/**
	 * True only between focusGained and focusLost.
	 */
	public boolean getFocusState() {
		return(m_bFocusGained);
	}


	/**
	 * This event is fired when the user enters the Text object.  It sets the last valid
	 * value which is the value of the Text object at this time.  It calls onEntry as well.
	 * @param objFocusEvent The resultant FocusEvent caused by the user action.
	 * @see #focusLost
	 */
	public void focusGained(FocusEvent objFocusEvent) {
		Text objText = (Text)objFocusEvent.getSource();

		// Snapshot taken when focus enters. focusLost restores it if the text is invalid at exit.
		m_strLastValidValue = objText.getText();
		m_strPreviousValue = m_strLastValidValue;

		onEntry();

		m_bFocusGained = true;
	}

	/**
	 * This event is fired when the user exits the Text object.  If the value of the field is
	 * invalid it is reset to the last valid value and a valid value event is fired.  The
	 * property is then set from the field and onExit is called.
	 * @see #focusGained
	 * @param objFocusEvent The resultant FocusEvent caused by the user action.
	 */
	public void focusLost(FocusEvent objFocusEvent) {
		Text objText = (Text)objFocusEvent.getSource();

		// Redraw is suspended so the reset text and the property update appear together. It must
		// be re-enabled below.
		objText.getShell().setRedraw(false);
		// The text counts as invalid if the flag says so or if the final text fails the length or
		// character rules.
		if ((m_bCurrentValueValid == false) ||
				(objText.getText().length() < m_iMin) ||
				(objText.getText().length() > m_iMax) ||
				((m_objValidationPattern!=null) && (getInvalidChar(objText.getText()) != null))) {
			//The input is not valid so return to previous valid value
			objText.setText(m_strLastValidValue);
			//Remove any invalid data setting
			EntryValidationEvent objDynamicUIEvent = new EntryValidationEvent(m_objUIParent);
			// Type 0 clears any pending validation message; setValidValue uses type 1 to carry a
			// message.
			objDynamicUIEvent.setType(0);
			m_objUIParent.fireValidationEvent(objDynamicUIEvent);
			m_bCurrentValueValid = true;
		}
		// The property is written on every exit, even if the text did not change.
		setProperty(objText.getText());
		onExit();
		objText.getShell().setRedraw(true);
		m_bFocusGained = false;
	}

	/**
	 * This method returns the current string from the Text control.
	 * @return String - This method returns the current value of the Text control.
	 */
	public String getCurrentValue() {
		return ((Text)m_objControl).getText();
	}

	/**
	 * Holds the property value from before the last accepted change, or the text present when
	 * focus was last gained.
	 */
	public String getPreviousValue() {
		return m_strPreviousValue;
	}

	/**
	 * This method is called after every Element has been identified.  It refreshes the
	 * displayed value and calls onEntry.
	 */
	public void initialize() {
		// Errors from refresh or onEntry are only logged, so initialization of other elements
		// continues.
		try {
			refresh();
			onEntry();
		}
		catch (SetupPOSException e) {
			Log.warn(e);
		}
	}

	/**
	 * This method returns whether the field can be modified.
	 * @return boolean - true if the field is not readonly and its control exists and is visible, else false.
	 */
	public boolean isModifiable() {
		// The control is tested for null before the layout is asked about its visibility.
		return((!m_bReadOnly) && (m_objControl != null) && (m_objLayout.isVisiable(m_objControl)));
	}

	/**
	 * This event is fired when the user changes any value in the Text object.  It is fired after
	 * every new character entered.  Internally it first determines the validity of the new value
	 * and reports it via setValidValue.  If the value is valid the property is updated and
	 * onChange is called.
	 *
	 * @param objModifyEvent The modify event connected to the modification of the Text object.
	 */
	public void modifyText(ModifyEvent objModifyEvent) {
		// The Localize instance must be released on every path, which the finally block does.
		Localize objLocalize = Localize.getInstance();

		try {
			Text objText = (Text)objModifyEvent.getSource();

			String strInputText = ((Text)m_objControl).getText();
			String strInvalidChar = getInvalidChar(strInputText);
			// The rules are checked in order: minimum length, maximum length, then characters.
			// Only the first failure is reported.
			if (objText.getText().length() < m_iMin) {
				setValidValue(false, objLocalize.getString("DynamicUI_msg_valid_min_length") + "="
						+ m_iMin );
			}
			else if (objText.getText().length() > m_iMax) {
				setValidValue(false, objLocalize.getString("DynamicUI_msg_valid_max_length") + "="
						+ m_iMax );
			}
			else if(m_objValidationPattern!=null && strInvalidChar != null) {
				String strErrorMessage = objLocalize.getString("DynamicUI_msg_invalid_text");
				String strToReplace = "{0}";
				// The localized message is expected to contain "{0}", and only its first
				// occurrence is replaced. For example, "bad {0}" with "#" becomes "bad #".
				int iStartIndex = strErrorMessage.indexOf(strToReplace);
				int iEndIndex = iStartIndex + strToReplace.length();
				strErrorMessage = strErrorMessage.substring(0,iStartIndex) + strInvalidChar + 
					strErrorMessage.substring(iEndIndex, strErrorMessage.length());
				setValidValue(false, strErrorMessage );
			} else {
				setValidValue(true, "");
			}

			// Invalid keystrokes never reach the property, which keeps the last valid value.
			if (m_bCurrentValueValid) {
				// The old property value is captured before setProperty overwrites it.
				m_strPreviousValue = getProperty();
				setProperty(objText.getText());
				onChange();
			}
		}
		catch (SetupPOSException spe) {
			Log.warn(spe);
		}
		finally {
			objLocalize.release();
		}
	}


	/**
	 * This method checks if the char of a string content other chars of a pattern.
	 *
	 * @param strInputText Input text
	 * @return The first character not matching the pattern, or null if none.
	 */
	private String getInvalidChar(String strInputText) {
		// Each UTF-16 char is matched on its own against the "^[...]" class built in
		// setAttributes. The result is the first char outside the set. With no pattern, or for
		// empty input, the result is null.
		String strReturn = null;
		if (m_objValidationPattern != null) {
			Matcher objMatcher = m_objValidationPattern.matcher(strInputText);
	
			char achInput[] = strInputText.toCharArray();
			for(int i=0;i<achInput.length;i++) {
				objMatcher = m_objValidationPattern.matcher(strInputText.subSequence(i, i+1));
				if (!objMatcher.matches()) {
					strReturn = Character.toString(strInputText.charAt(i));
					break;
				}
			}
		}
		return strReturn;
	}


	/**
	 * This method is called to force a refresh on the UI object.  This is typically called
	 * in the initialize method.  It services as the method to prefill the UI fields with
	 * the correct data.
	 * @exception SetupPOSException Thrown when an error occurs
	 */
	public void refresh() throws SetupPOSException {
		// An empty xmlitem means the field is bound to no property, so there is nothing to
		// prefill.
		if (m_strXMLItem.length()==0) {
			return;
		}
		String strValue = getProperty();
		if (strValue != null) {
			set(strValue);
		}
		else {
			Log.warn("The XMLItem("+m_strXMLItem+") does not return a valid property value.");
		}
	}


	/**
	 * This method sets the value of the Text object.
	 * @param strValue This is the new value of the Text object.
	 * @exception SetupPOSException Thrown when an error occurs
	 */
	public void set(String strValue) throws SetupPOSException {
		if (strValue == null) {
			throw new SetupPOSException("Input is null");
		}
		try {
			// setText is skipped when the text is unchanged, which avoids raising a modify event
			// for no change.
			if (!strValue.equals(((Text)m_objControl).getText())) {
				((Text)m_objControl).setText(strValue);
			}
		}
		catch (Exception e) {
			//Invalid value passed in.
			throw new SetupPOSException("Invalid value - "+strValue);
		}
		// The size is reset on every set. A readonly field is then packed to fit its text.
		m_objControl.setSize(getInputAreaSize());
		if (m_bReadOnly) {
			m_objControl.pack();
		}
	}

	/**
	 * This method sets the attributes of the UIString object.  It parses the following
	 * attributes.
	 * <ul>
	 *   <li>readonly - Boolean - If true the control is readonly else modifiable - [true, false]</li>
	 *   <li>max - Number - The maximum number of characters allowed. - (default 40)</li>
	 *   <li>min - Number - The minimum number of characters allowed. - (default 0)</li>
	 *   <li>validate - String - The list of valid characters. (Not a regex string)</li>
	 * </ul>
	 * @see UIObject#setAttributes
	 * @param objAttributes The list of attributes parsed from the XML doc.
	 */
	public void setAttributes(Attributes objAttributes) throws SetupPOSException {
		super.setAttributes(objAttributes);
		String strReadOnly = objAttributes.getValue("readonly");
		if (strReadOnly!=null) {
			// The value is trimmed and matched case-insensitively. Anything else is logged and
			// leaves the previous readonly state.
			if (strReadOnly.trim().equalsIgnoreCase("true")) {
				m_bReadOnly = true;
			}
			else if (strReadOnly.trim().equalsIgnoreCase("false")) {
				m_bReadOnly = false;
			}
			else {
				Log.warn("Invalid readonly type found - "+ strReadOnly);
			}
			// Attributes can arrive after show, so an existing control is updated and the layout
			// recomputed.
			if (m_objControl!=null) {
				((Text)m_objControl).setEditable(!m_bReadOnly);
				if (m_bReadOnly) {
					m_objControl.pack();
				}
				else {
					m_objControl.setSize(getInputAreaSize());
				}
				// Tell the layout manager that a component's size has changed
				m_objLayout.layout();
			}
		}
		String strMin = objAttributes.getValue("min");
		if (strMin!=null) {
			try {
				// A non-numeric min or max is logged and the previous limit is kept.
				m_iMin = Integer.parseInt(strMin);
			}
			catch (NumberFormatException e) {
				Log.warn(e);
			}
		}

		String strMax = objAttributes.getValue("max");
		if (strMax!=null) {
			try {
				m_iMax = Integer.parseInt(strMax);
			}
			catch (NumberFormatException e) {
				Log.warn(e);
			}
		}

		String strValidate = objAttributes.getValue("validate");
		if (strValidate != null) {
			// A validate attribute always replaces the old pattern. An empty value removes
			// character validation.
			m_objValidationPattern = null;
			if (strValidate.length() > 0) {
				try {
					// The characters are placed inside a regex character class, so "-" between two
					// characters forms a range. For example, "0-9." gives "^[0-9.]", which allows
					// digits and a dot. Text that makes an invalid class is logged and leaves no
					// validation.
					m_objValidationPattern = Pattern.compile("^[" + strValidate + "]");
				}
				catch (PatternSyntaxException e) {
					Log.warn(e);
				}
			}
		}
	}

	/**
	 * This method is called to indicate the status of the current value in the Text object.
	 * There are two main highligts in this method.  First if this is the current field the
	 * method will fire a validation event.
	 * Second, if the field is valid the text is drawn in the default foreground color, if not
	 * the text is drawn in red.
	 * @param bValid The status of the current value in the Text object
	 */
	public void setValidValue(boolean bValid,String strMessage) {

		if (bValid) {
			m_objControl.setForeground(MainFrame.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		}
		else {
			m_objControl.setForeground(MainFrame.getDisplay().getSystemColor(SWT.COLOR_RED));
		}

		//Check if this has focus
		if (m_objControl.isFocusControl()) {
			if (bValid) {
				EntryValidationEvent objDynamicUIEvent = new EntryValidationEvent(m_objUIParent);
				objDynamicUIEvent.setType(0);
				m_objUIParent.fireValidationEvent(objDynamicUIEvent);
			}
			else {
				EntryValidationEvent objDynamicUIEvent = new EntryValidationEvent(m_objUIParent);
				objDynamicUIEvent.setType(1);
				objDynamicUIEvent.setMessage(getLabel() + " - " + strMessage);
				m_objUIParent.fireValidationEvent(objDynamicUIEvent);
			}
		}
		m_bCurrentValueValid = bValid;
	}



	/**
	 * This method is called to show the UIString Object.  It performs the request via base class
	 * and local method calls.
	 * @see UIObject#show
	 * @param objLayout The layout which is used to position this UIObject
	 * @exception SetupPOSException Thrown when an error occurs
	 */
	public void show(LayoutManager objLayout) throws SetupPOSException {
		// The control and its listeners must exist before the base class show runs.
		m_objControl = new Text(objLayout.getParent(),SWT.BORDER);
		m_objControl.addFocusListener(this);
		((Text)m_objControl).setTextLimit(m_iMax);
		((Text)m_objControl).setEditable(!m_bReadOnly);
		((Text)m_objControl).addModifyListener(this);
		super.show(objLayout);
	}

	/**
	 * The size is measured once from a temporary Text holding a fixed sample string and then
	 * cached. The temporary Text is disposed right after measuring. The method needs m_objLayout,
	 * so it can only be used after show.
	 */
	private Point getInputAreaSize() {
		if (m_objTextSize == null) {
			Text objText = new Text(m_objLayout.getParent(), SWT.BORDER);
			objText.setText("255.255.255.255.255.255");
			m_objTextSize = objText.computeSize(SWT.DEFAULT,SWT.DEFAULT,true);
			objText.dispose();
		}
		return m_objTextSize;
	}
}
