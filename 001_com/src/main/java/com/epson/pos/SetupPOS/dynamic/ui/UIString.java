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
 * This class displays string type input fields.
 */
public class UIString extends UIObject implements FocusListener,
        ModifyListener {

    /* To store the current value is invalid */
    private boolean m_bCurrentValueValid = true;

    /* Check to read only */
    private boolean m_bReadOnly = false;

    /* Maximum number of editable characters */
    private int m_iMax = 40;

    /* Minimum number of editable characters */
    private int m_iMin = 0;

    /* Pattern for validating characters */
    private Pattern m_objValidationPattern = null;

    /* Last displayed valid value */
    private String m_strLastValidValue = "";

    /* Previous value */
    private String m_strPreviousValue = "";

    /* Size of the input area */
    private Point m_objTextSize = null;

    /* Store current state of focus */
    private boolean m_bFocusGained = false;

    /**
     * Constructor
     */
    public UIString() {
    }

    /**
     * To return the focus state
     * @return the focusState
     */
    public boolean getFocusState() {
        return m_bFocusGained;
    }

    /**
     * To receive the focus
     *
     * @param objFocusEvent
     */
    public void focusGained(FocusEvent objFocusEvent) {
        Text objText = (Text) objFocusEvent.getSource();

        // Snapshot taken on entry. focusLost restores it when the edited text fails a check.
        m_strLastValidValue = objText.getText();
        m_strPreviousValue = m_strLastValidValue;

        onEntry();

        m_bFocusGained = true;
    }

    /**
     * to lose focus
     *
     * @param objFocusEvent
     */
    public void focusLost(final FocusEvent objFocusEvent) {
        Text objText = (Text) objFocusEvent.getSource();

        // Redraw is suspended while the text may be reverted and exit handlers run. It is turned
        // back on before the method ends.
        objText.getShell().setRedraw(false);

        if (!m_bCurrentValueValid
                || (objText.getText().length() < m_iMin)
                || (objText.getText().length() > m_iMax)
                || (m_objValidationPattern != null
                    && getInvalidChar(objText.getText()) != null)) {
            // The text reverts to the value it had when focus was gained. setValidValue fires
            // events only while the control has focus, which has already left, so the "valid"
            // event (type 0) is fired here directly.
            objText.setText(m_strLastValidValue);
            // fire setValid(true) event
            EntryValidationEvent objDynamicUIEvent = new EntryValidationEvent(
                    m_objUIParent);
            objDynamicUIEvent.setType(0);
            m_objUIParent.fireValidationEvent(objDynamicUIEvent);

            // reset validation flag to true
            m_bCurrentValueValid = true;
        }

        setProperty(objText.getText());

        onExit();

        objText.getShell().setRedraw(true);

        m_bFocusGained = false;
    }

    /**
     * Retrieves value of the current UI string
     *
     * @return value of the current line
     */
    public String getCurrentValue() {
        return((Text) m_objControl).getText();
    }

    /**
     * Retrieves the previous value of the UI string
     *
     * @return previous value of the UI string
     */
    public String getPreviousValue() {
        return m_strPreviousValue;
    }

    /**
     * initialize
     */
    public void initialize() {
        // refresh runs before onEntry so entry handlers see the loaded value. A failure is logged
        // and not thrown.
        try {
            refresh();
            onEntry();
        } catch (SetupPOSException e) {
            Log.warn(e);
        }
    }

    /**
     * Check if this component is modifiable
     * returns true if:
     * m_bReadOnly == false &&
     * m_objControl exists and is visible
     * 
     * @return
     */
    public boolean isModifiable() {
        // False until show() has created the control, and while it is hidden.
        return !(m_bReadOnly)
         && (m_objControl != null)
         && (m_objLayout.isVisiable(m_objControl));
    }

    /**
     * Validates the modified text and stores it as the property
     * when it is valid
     *
     * @param objModifyEvent
     */
    public void modifyText(final ModifyEvent objModifyEvent) {
        Localize objLocalize = Localize.getInstance();
        try {
            Text objText = (Text) objModifyEvent.getSource();

            // To store current input string
            String strInputText = ((Text) m_objControl).getText();
            // Check for invalid characters
            String strInvalidChar = getInvalidChar(strInputText);

            // Validate the value
            if (objText.getText().length() < m_iMin) {
                setValidValue(false,
                              objLocalize.getString("DynamicUI_msg_valid_min_length")
                              + "=" + m_iMin);

            } else if (objText.getText().length() > m_iMax) {
                setValidValue(false,
                              objLocalize.getString("DynamicUI_msg_valid_max_length")
                              + "=" + m_iMax);

            } else if (m_objValidationPattern != null
                       && strInvalidChar != null) {
                String strErrorMessage =
                    objLocalize.getString("DynamicUI_msg_invalid_text");

                String strToReplace = "{0}";
                // Replaces the first "{0}" in the localized message with the offending character.
                int iStartIndex = strErrorMessage.indexOf(strToReplace);
                int iEndIndex =
                    iStartIndex + strToReplace.length();
                strErrorMessage =
                    new StringBuffer()
                    .append(strErrorMessage.substring(0, iStartIndex))
                    .append(strInvalidChar)
                    .append(strErrorMessage.substring(iEndIndex,
                                                      strErrorMessage.length()))
                                                      .toString();

                setValidValue(false, strErrorMessage);

            } else {
                // Set the proper value to the valid value
                setValidValue(true, "");
            }

            // store current value to property and fire onChange event
            if (m_bCurrentValueValid) {
                // The old property is captured before it is overwritten, so onChange handlers can
                // read it through getPreviousValue.
                m_strPreviousValue = getProperty();
                setProperty(objText.getText());

                onChange();
            }

        } catch (SetupPOSException spe) {
            Log.warn(spe);
        } finally {
            objLocalize.release();
        }
    }

    /**
     * Check for invalid characters
     *
     * @param strInputText Search target string
     * @return invalid characters.
     * If there is no invalid characters, the return value is null
     */
    private String getInvalidChar (String strInputText) {
        String strReturn = null;

        if (m_objValidationPattern != null) {
            // If validation pattern set
            Matcher objMatcher = m_objValidationPattern.matcher(strInputText);
            char[] achInput = strInputText.toCharArray();

            for (int i = 0; i < achInput.length; i++) {
                // Each character is matched alone against the one-character class built in
                // setAttributes. For example, with validate "0-9" the input "12a" returns "a".
                objMatcher = m_objValidationPattern.matcher(strInputText.subSequence(i, i + 1));

                if (!(objMatcher.matches())) {
                    strReturn = Character.toString(strInputText.charAt(i));
                    break;
                }
            }
        }

        return strReturn;
    }

    /**
     * With reference to the XML item acquisition preferences information
     * and display of the input field of the value
     */
    public void refresh() throws SetupPOSException {
        // An empty XML item means no property is bound, so there is nothing to load.
        if (m_strXMLItem.length() == 0) {
            return;
        }

        // get property (value) from current printer
        String strValue = this.getProperty();

        // set value to UI
        if (strValue != null) {
            this.set(strValue);
        } else {
            Log.warn("The XMLItem("
                     + m_strXMLItem
                     + ") does not return a valid property value.");
        }
    }

    /**
     * to set the specified string on the input area and resize it.
     *
     * @param strValue specified string
     */
    public void set(String strValue) throws SetupPOSException {
        if (strValue == null) {
            throw new SetupPOSException("Input is null");
        }

        try {
            // setText is skipped when the text is unchanged, so no modify event (and no onChange)
            // fires on a plain refresh.
            if (!strValue.equals(((Text) m_objControl).getText())) {
                ((Text) m_objControl).setText(strValue);
            }
        } catch (Exception e) {
            throw new SetupPOSException("Invalid value - " + strValue);
        }
        m_objControl.setSize(getInputAreaSize());

        // Read-only fields shrink to fit their content instead of using the fixed input size.
        if (m_bReadOnly) {
            m_objControl.pack();
        }
    }

    /**
     * To process the attribute string only update those it's corresponding
     * property be present in the attribute string
     * String attributes (min,max,etc) of the XML definitions will be set
     *
     * @param objAttributes a Attributes object
     */
    public void setAttributes(Attributes objAttributes) throws SetupPOSException {
        // first - do UIObject setting
        super.setAttributes(objAttributes);

        // Special - set the readonly property
        String strReadOnly = objAttributes.getValue("readonly");
        if (strReadOnly != null) {
            // An unrecognised readonly value is logged, keeps the previous setting, and the
            // control is still refreshed below.
            if (strReadOnly.trim().equalsIgnoreCase("true")) {
                m_bReadOnly = true;

            } else if (strReadOnly.trim().equalsIgnoreCase("false")) {
                m_bReadOnly = false;

            } else {
                Log.warn("Invalid readonly type found - " + strReadOnly);
            }

            if (m_objControl != null) {
                ((Text) m_objControl).setEditable(!m_bReadOnly);
                if (m_bReadOnly) {
                    m_objControl.pack();
                } else {
                    m_objControl.setSize(getInputAreaSize());
                }

                // layout it's control - LayoutManager
                m_objLayout.layout();
            }
        }

        String strMin = objAttributes.getValue("min");
        if (strMin != null) {
            try {
                // A non-integer min or max keeps the previous bound; the defaults are 0 and 40.
                m_iMin = Integer.parseInt(strMin);
            } catch (NumberFormatException e) {
                // Must be integer. Ignore invalid values
                Log.warn(e);
            }
        }

        String strMax = objAttributes.getValue("max");
        if (strMax != null) {
            try {
                m_iMax = Integer.parseInt(strMax);
            } catch (NumberFormatException e) {
                // Must be integer. Ignore invalid values
                Log.warn(e);
            }
        }

        String strValidate = objAttributes.getValue("validate");
        if (strValidate != null) {
            // A present but empty validate attribute clears any earlier pattern.
            m_objValidationPattern = null;

            if (strValidate.length() > 0) {
                try {
                    // The validate value is used as the body of a character class, so it lists
                    // allowed characters. An unparsable value leaves the pattern null, and no
                    // character check is done.
                    m_objValidationPattern =
                        Pattern.compile("^[" + strValidate + "]");

                } catch (PatternSyntaxException e) {
                    // Ignore invalid patterns
                    Log.warn(e);
                }
            }
        }
    }

    /**
     * Indicate whether validation of an entered value
     * Displays a red text if invalid
     *
     * @param bValid Valid flag
     * @param strMessage Message when an invalid
     */
    public void setValidValue(boolean bValid, String strMessage) {
        EntryValidationEvent objDynamicUIEvent;

        // Control color
        if (bValid) {
            m_objControl.setForeground(MainFrame.getDisplay()
                                                .getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        } else {
            m_objControl.setForeground(MainFrame.getDisplay()
                                                .getSystemColor(SWT.COLOR_RED));
        }

        // Only if the focus is obtained, it fires events in the validation
        if (m_objControl.isFocusControl()) {
            if (bValid) {
                // fire setValid(true) event
                objDynamicUIEvent = new EntryValidationEvent(m_objUIParent);
                objDynamicUIEvent.setType(0);
                m_objUIParent.fireValidationEvent(objDynamicUIEvent);

            } else {
                // fire setValid(false) event
                objDynamicUIEvent = new EntryValidationEvent(m_objUIParent);
                objDynamicUIEvent.setType(1);
                objDynamicUIEvent.setMessage(new StringBuffer()
                 .append(getLabel())
                 .append(" - ")
                 .append(strMessage)
                 .toString());
                m_objUIParent.fireValidationEvent(objDynamicUIEvent);
            }
        }
        // Stored last, because modifyText reads this flag right after the call.
        m_bCurrentValueValid = bValid;
    }

    /**
     * create the SWT controls
     *
     * @param objLayout a LayoutManager object
     */
    public void show(LayoutManager objLayout) throws SetupPOSException {
        // create SWT control - text widget with border
        m_objControl = new Text(objLayout.getParent(), SWT.BORDER);
        m_objControl.addFocusListener(this);
        ((Text) m_objControl).setTextLimit(m_iMax);
        ((Text) m_objControl).setEditable(!(m_bReadOnly));
        ((Text) m_objControl).addModifyListener(this);

        super.show(objLayout);
    }

    /**
     * Returns the size of the input area
     *
     * @return size of the input area
     */
    private Point getInputAreaSize() {
        if (m_objTextSize == null) {
            // Create a control for calculation
            Text objText = new Text(m_objLayout.getParent(), SWT.BORDER);
            // Fixed sample text measured once and cached. Every editable field gets the same size
            // whatever its content.
            objText.setText("255.255.255.255.255.255");
            m_objTextSize = objText.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
            objText.dispose();
        }
        return m_objTextSize;
    }
}
