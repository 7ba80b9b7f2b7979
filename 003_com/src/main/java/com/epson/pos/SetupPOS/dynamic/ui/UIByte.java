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
 * <p>
 * This class is a particular implementation of a Unified Interface Object
 * addressing the need for storing any bytes that may not be human readable and
 * thus can't be stored as an editable text SWT control.
 * </p>
 * <p>
 * UIByte displays its property value as a group of bytes.
 * </p>
 * <p>
 * The UIByte control displays itself as a ComboBox or set of ComboBoxes. These
 * ComboBoxes are filled with preset values or can be entered manually by the
 * user as "0x Hex code".
 * 
 * 
 */
public class UIByte extends UIObject implements FocusListener, ModifyListener,
    KeyListener, SelectionListener {

  //regular expression for hexadecimal byte
  private static final Pattern m_objHexStringPattern = Pattern.compile("0(x|X)(\\p{XDigit}{1,2})");

  private static final String DYNAMIC_UIBYTE_NOTUSED = getNotUsedString();

  private static String getNotUsedString() {
    Localize objLoc = Localize.getInstance();
    String strNotused = null;
    try {
      strNotused = objLoc.getString("NotUsed");
    } catch (SetupPOSException e) {
      Log.warn(e);
      strNotused = null;
    } finally {
      objLoc.release();
    }
    return strNotused;
  }

  private static final String DYNAMIC_UIBYTE_SEPARATOR = ",";

  private static final int MAX_COMBO_X = 3;

  private static final String BYTE_PREFIX = "0x";

  private static final String BYTE_DEFAULT = "00";

  //short hand to convert (re-usable)
  private final int[] m_aiHexCodesIndex = { -1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
      15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 127 };

  private Combo[] m_aobjCombo = null;

  //the array below has the list of ASCII control chars. Each slot
  //matches the respective value in m_aiHexCodesIndex
  //the array also carries SP, DEL and NotUsed
  private final String[] m_aStrHexCodes = { DYNAMIC_UIBYTE_NOTUSED, "NUL", "SOH", "STX", "ETX",
      "EOT", "ENQ", "ACK", "BEL", "BS", "HT", "LF", "VT", "FF", "CR", "SO", "SI", "DLE", "DC1",
      "DC2", "DC3", "DC4", "NAK", "SYN", "ETB", "CAN", "EM", "SUB", "ESC", "FS", "GS", "RS", "US",
      "SP", "DEL" };

  private String[] m_astrLastValidValues = null;

  private boolean m_bReadOnly = true;

  private int m_iMax = 1;

  private int m_iMin = 0;

  private char m_lastChar = 0;

  private Point m_objComboSize = null;

  /**
   * 
   * Saves the prior combo box index
   */
  private int m_preIndex;

  /**
   * Default Constructor - Instantiate
   */
  public UIByte() {
    super();
  }

  /**
   * @see org.eclipse.swt.events.FocusListener#focusGained(FocusEvent)
   */
  public void focusGained(FocusEvent e) {
    //we have focus, so the next selection is handled (see widgetSelected)
    m_preIndex = -1;
  }

  /**
   * @see org.eclipse.swt.events.FocusListener#focusLost(FocusEvent)
   */
  public void focusLost(FocusEvent e) {
    Combo objCombo = (Combo) e.getSource();
    String strVal = objCombo.getText();

    //normalize the hex value -> 0xA becomes 0x0A
    if (strVal.startsWith(BYTE_PREFIX)) {
      objCombo.setText(getHexValue(strVal));
    }

    //save the new value
    setProperty(getValueAsString());
  }

  /**
   * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#initialize()
   */
  public void initialize() {
    try {
      //call this to initialize the objects right away
      refresh();
      onEntry();
    } catch (SetupPOSException e) {
      Log.warn(e);
    }
  }

  /**
   * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#isModifiable()
   */
  public boolean isModifiable() {
    if ((m_bReadOnly) || (m_objControl == null) || (m_objControl.isVisible() == false)) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * @see org.eclipse.swt.events.KeyListener#keyPressed(KeyEvent)
   */
  public void keyPressed(KeyEvent e) {
    Combo objCombo = (Combo) e.getSource();
    String strVal = objCombo.getText();
    char cKey = e.character;

    // handle hex chars and control characters on key press as to avoid 
    //unexpected results presented from modify listener
    //handle space
    if (cKey == 32 && (strVal != DYNAMIC_UIBYTE_NOTUSED) && strVal.length() > 0) {
      //space means they want a hex character (if applicable)
      if (getIndex(m_aStrHexCodes, strVal) != -1) {
        objCombo.setText(getHexValue(strVal));
        e.doit = true;
      } else {
        objCombo.setText(getHexString(strVal));
        e.doit = false;
      }
    }

    //handle back space
    if (cKey == 8 && getIndex(m_aStrHexCodes, strVal) != -1) {
      objCombo.setText("0x");
      e.doit = true;
    }

    if (isHexString(String.valueOf(cKey))) {
      //remember the char to fill as a hex value
      m_lastChar = cKey;

    }

  }

  /**
   * @see org.eclipse.swt.events.KeyListener#keyReleased(KeyEvent)
   */
  public void keyReleased(KeyEvent e) {
    //nothing happens on release
  }

  /**
   * @see org.eclipse.swt.events.ModifyListener#modifyText(ModifyEvent)
   */
  public void modifyText(ModifyEvent e) {
    //get the combo object
    Combo objCombo = (Combo) e.getSource();
    String strVal = objCombo.getText();

    //nothing to do for an empty text
    if (strVal.length() == 0) {
      return;
    }

    int hexindex = getIndex(m_aStrHexCodes, strVal);
    int comboIndex = getIndex(m_aobjCombo, objCombo);

    if (hexindex == -1) {
      //it wasn't set as a hex value directly, so we need
      //to take the last valid input and mask it properly
      if ((isHexString(strVal) || strVal == "0x") == false) {

        //check if we are at the last combo and the new byte is not NotUsed
        if ((m_astrLastValidValues[comboIndex].equals(DYNAMIC_UIBYTE_NOTUSED))
            && (comboIndex != -1) && (comboIndex < m_iMax - 1)) {
          if (m_aobjCombo[comboIndex + 1] == null || m_aobjCombo[comboIndex + 1].isDisposed()) {
            //there is no next combo, create it
            createCombo(comboIndex + 1);

            //the focus should not be lost when the new combo was created.
            objCombo.setFocus();
          }
        }

        if (getIndex(m_aStrHexCodes, m_astrLastValidValues[comboIndex]) != -1) {
          //the last valid value wasn't a set value, so the context is a 
          //control value - was there typed text?
          objCombo.removeModifyListener(this);
          if (strVal.length() >= m_astrLastValidValues[comboIndex].length()) {
            //yes, there was some text typed, so set the text to 0x{char}
            objCombo.setText("0x" + m_lastChar);
          } else if (!strVal.equals("0x")) {
            //no, the text was deleted, so just set the value to 0x so we
            //know that it was a hex value (even if a character follows)
            objCombo.setText("0x" + strVal);
          }
          objCombo.addModifyListener(this);
        } else {
          //the last valid value was a set value, so set to the text that was
          //there
          objCombo.removeModifyListener(this);

          if (!("0x".equals(objCombo.getText()))) {
            objCombo.setText(m_astrLastValidValues[comboIndex]);
          }

          objCombo.addModifyListener(this);
        }
      }
    }

    //keep track of the last valid value.
    m_astrLastValidValues[comboIndex] = objCombo.getText();

    //keep the cursor at the end of the text
    objCombo.setSelection(new Point(objCombo.getText().length(), objCombo.getText().length()));

    //set the property
    setProperty(getValueAsString());
  }

  /**
   * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#refresh()
   */
  public void refresh() throws SetupPOSException {
    if (m_strXMLItem.length() == 0) {
      return;
    } else {
      String strVal = getProperty();
      //if the property is not valid then log a warning
      if (strVal != null) {
        set(strVal);
      } else {
        Log.warn("The XMLItem(" + m_strXMLItem + ") does not return a valid property value.");
      }
    }
  }

  /**
   * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#set(String)
   */
  public void set(String strValue) throws SetupPOSException {
    if (strValue == null) {
      throw new SetupPOSException("Input is null");
    }

    if (strValue.equals(getValueAsString())) {
      Log.warn("Value already set - " + strValue);
      return;
    }

    //convert the value into it's formated individual string bytes and 
    //determine the max number of bytes.
    String[] a_strValues = strValue.split(DYNAMIC_UIBYTE_SEPARATOR);
    int iCount = a_strValues.length;

    if (strValue.length() == 0) {

      iCount = 0;
      a_strValues = new String[iCount];
    }

    //check the count
    if (iCount > m_iMax || iCount < m_iMin) {
      Log.warn("Invalid number of tokens found - " + iCount + ". Valid count should be between "
          + m_iMin + " and " + m_iMax + ".");
      return;
    }

    //check to make sure the tokens are valid
    boolean bAllValid = true;
    for (int i = 0; i < iCount; i++) {
      bAllValid = isHexString(a_strValues[i]);
      if (bAllValid == false) {
        Log.warn("Not a valid hex string - " + a_strValues[i] + " within the string - " + strValue);
        return;
      }
    }

    //fill in the values to their appropriate place in a ComboBox array
    String strTemp = "";
    for (int x = 0; x < m_iMax; x++) {
      if (x < iCount) {
        //there is a value - set the text and save it
        createCombo(x);
        strTemp = getHexString(a_strValues[x]);
        m_aobjCombo[x].removeModifyListener(this);
        m_aobjCombo[x].setText(strTemp);
        m_aobjCombo[x].addModifyListener(this);
        m_astrLastValidValues[x] = m_aobjCombo[x].getText();
      } else {
        //there are no more values - get rid of the rest
        disposeCombo(x);
      }

      if (x == iCount) {
        //this does not set any value in combo
        //get ready for new value.  This eases the usability so 
        //user does not have to click in and out of several
        //combos to get to the desired place for entry.
        createCombo(x);
        m_aobjCombo[x].select(0);
        m_astrLastValidValues[x] = m_aobjCombo[x].getText();
      }
    }

    //make sure every combo is at least as wide as the input area
    for (int x2 = 0; x2 < m_iMax; x2++) {
      if (m_aobjCombo[x2] != null && m_aobjCombo[x2].getSize().x < getInputAreaSize().x) {
        m_aobjCombo[x2].setSize(getInputAreaSize());
        //the current selection may be out of range after resizing,
        //so clear it
        m_aobjCombo[x2].clearSelection();
      }
    }

    //save the property
    setProperty(strValue);

    onChange();
  }

  /**
   * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#setAttributes(Attributes)
   */
  public void setAttributes(Attributes objAttrib) throws SetupPOSException {
    //let the generic Unified Interface Object take care of 
    //its generic attributes
    super.setAttributes(objAttrib);

    //check for readonly attribute
    String strReadOnly = objAttrib.getValue("readonly");
    if (strReadOnly != null) {
      if (strReadOnly.trim().equalsIgnoreCase("true")) {
        m_bReadOnly = true;
      } else if (strReadOnly.trim().equalsIgnoreCase("false")) {
        m_bReadOnly = false;
      } else {
        Log.warn("Invalid readonly type found - " + strReadOnly);
      }
    }

    //check for min  attribute
    String strMin = objAttrib.getValue("min");
    if (strMin != null) {
      //try to set the value to an int if possible
      try {
        m_iMin = Integer.parseInt(strMin);
      } catch (NumberFormatException e) {
        //log a warning with the exception message
        Log.warn(e);
      }
    }

    //check for max  attribute
    String strMax = objAttrib.getValue("max");
    if (strMax != null) {
      //try to set the value to an int if possible
      try {
        m_iMax = Integer.parseInt(strMax);
      } catch (NumberFormatException e) {
        //log a warning with the exception message
        Log.warn(e);
      }
    }

  }

  /**
   * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#show(LayoutManager)
   */
  public void show(LayoutManager objLayout) throws SetupPOSException {
    //create the control using the layout's parent as the parent
    m_objControl = new Composite(objLayout.getParent(), SWT.NONE);
    
    //create a grid for this control
    GridLayout objGrid = new GridLayout();
    objGrid.marginHeight = 0;
    objGrid.marginWidth = 0;
    objGrid.numColumns = 2;
    
    //assign the grid to the composite
    ((Composite) m_objControl).setLayout(objGrid);

    //create the array of combos
    m_aobjCombo = new Combo[m_iMax];

    //create the array for last valid values
    m_astrLastValidValues = new String[m_iMax];

    //let the object finish up and show itself inside the 
    //layout provided
    super.show(objLayout);
  }

  /**
   * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#unload()
   */
  public void unload() throws SetupPOSException {
    //clean out all combos
    for (int x = 0; x < m_aobjCombo.length; x++) {
      disposeCombo(x);
    }
    super.unload();
  }

  /**
   * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(SelectionEvent)
   */
  public void widgetDefaultSelected(SelectionEvent e) {
    widgetSelected(e);
  }

  /**
   * @see org.eclipse.swt.events.SelectionListener#widgetSelected(SelectionEvent)
   */
  public void widgetSelected(SelectionEvent e) {
    Combo objCombo = (Combo) e.getSource();
    String strVal = objCombo.getText();
    int iCurrentIndex = getIndex(m_aobjCombo, objCombo);

    //this prevents handling a repeated selection in the same combo.
    if (m_preIndex == iCurrentIndex) {
      return;
    } else {
      m_preIndex = iCurrentIndex;
    }

    //check if the user selected the last combo box - if so, don't
    //create another combo
    if (iCurrentIndex != -1 && iCurrentIndex < m_iMax - 1) {
      if (strVal.equals(DYNAMIC_UIBYTE_NOTUSED)) {
        //get rid of the rest of the combo boxes 
        for (int x = iCurrentIndex + 1; x < m_iMax; x++) {
          disposeCombo(x);
        }
        objCombo.forceFocus();
      } else {
        if (m_aobjCombo[iCurrentIndex + 1] == null || m_aobjCombo[iCurrentIndex + 1].isDisposed()) {
          //there is no next combo, create it
          createCombo(iCurrentIndex + 1);
          objCombo.forceFocus();
        }
      }
    }

    setProperty(getHexValue(strVal));
  }

  /**
   * This procedure creates a new combo item at the given index position
   * 
   * @param iIndex
   */
  private void createCombo(int iIndex) {
    //make sure we are within our limits
    //and there is no remaining combo
    if (iIndex < m_iMax) {
      if (m_aobjCombo[iIndex] == null || m_aobjCombo[iIndex].isDisposed()) {
        //set the combo based on the flag
        if (m_bReadOnly) {
          m_aobjCombo[iIndex] = new Combo((Composite) m_objControl, SWT.DROP_DOWN | SWT.READ_ONLY);
        } else {
          m_aobjCombo[iIndex] = new Combo((Composite) m_objControl, SWT.DROP_DOWN);
        }

        //set the tooltip
        m_aobjCombo[iIndex].setToolTipText(getToolTip());

        //set the choices
        m_aobjCombo[iIndex].setItems(m_aStrHexCodes);
        //remove NotUsed for the mandatory combos
        if (iIndex < m_iMin) {
          m_aobjCombo[iIndex].remove(DYNAMIC_UIBYTE_NOTUSED);
        }
        m_aobjCombo[iIndex].select(0);
        m_astrLastValidValues[iIndex] = m_aobjCombo[iIndex].getText();

        //place the cursor at the end of the text instead of
        //marking all of it
        Point point = new Point(m_aobjCombo[iIndex].getText().length(), m_aobjCombo[iIndex]
            .getText().length());
        m_aobjCombo[iIndex].setSelection(point);

        m_aobjCombo[iIndex].getSize().x = DYNAMIC_UIBYTE_NOTUSED.length() + 21;
        m_aobjCombo[iIndex].getSize().y++;
        //place the combo in a grid of MAX_COMBO_X columns
        //plus 5 is used for separating 2*2=4 extra internal borders and 2 external borders.
        m_aobjCombo[iIndex].setLocation((m_aobjCombo[iIndex].getSize().x + 5)
            * (iIndex % MAX_COMBO_X), (m_aobjCombo[iIndex].getSize().y + 5)
            * (iIndex / MAX_COMBO_X));

        //listen for key presses that modify
        m_aobjCombo[iIndex].addKeyListener(this);
        //listen to modifications in UI
        m_aobjCombo[iIndex].addModifyListener(this);
        //listen for focus events - will help determine if we need to add 
        //an additional item box
        m_aobjCombo[iIndex].addFocusListener(this);
        //listen for changes in the selections
        m_aobjCombo[iIndex].addSelectionListener(this);

        //disable the control if this object is disabled
        if (this.m_bDisabled == true) {
          m_objControl.setEnabled(false);
        }

        //layout 
        ((Composite) m_objControl).layout();

        //pack this composite
        ((Composite) m_objControl).pack();

        //pack this layout in case new rows were added
        m_objLayout.layout();

      }
    }
  }

  /**
   * This procedure disposes a combo item at the given index position.
   * 
   * @param iIndex
   */
  private void disposeCombo(int iIndex) {
    //make sure there is a combo existing.
    if (m_aobjCombo[iIndex] != null && !m_aobjCombo[iIndex].isDisposed()) {
      //We'll add back the listeners when the time comes...
      m_aobjCombo[iIndex].removeKeyListener(this);
      m_aobjCombo[iIndex].removeModifyListener(this);
      m_aobjCombo[iIndex].removeFocusListener(this);
      m_aobjCombo[iIndex].removeSelectionListener(this);

      //dispose the item
      m_aobjCombo[iIndex].dispose();

      m_aobjCombo[iIndex] = null;

      //re-layout this composite
      ((Composite) m_objControl).layout();
      ((Composite) m_objControl).pack();

      //repack this layout in case rows were removed
      m_objLayout.layout();
    }
  }

  /**
   * This procedure formats the passed hex string by making sure it is 2 digits
   * long
   * 
   * @param strInput
   * @return
   */
  private String format(String strInput) {
    String strRet = null;
    switch (strInput.length()) {
    case 0:
      strRet = BYTE_DEFAULT;
      break;
    case 1:
      strRet = "0" + strInput;
      break;
    case 2:
      strRet = strInput;
      break;
    default:
      strRet = BYTE_DEFAULT;
      break;
    }
    return strRet;
  }

  /**
   * This procedure returns the control char name or the "0x" Hex equivalent
   * for the passed in value.
   * 
   * @param strValue
   * @return
   */
  private String getHexString(String strValue) {
    String strOriginal = strValue;
    String strRet = "";
    int iHex = 0;
    //catch any exceptions that happen during conversion
    try {
      //change the passed in string to a numerical hex representation
      if (strValue.startsWith(BYTE_PREFIX)) {
        strValue = strValue.substring(BYTE_PREFIX.length());
      }
      iHex = Integer.parseInt(strValue, 16);

      //find the index of this in the hex ctrl char array
      int iIndex = getIndex(m_aiHexCodesIndex, iHex);
      if (iIndex != -1) {
        strRet = m_aStrHexCodes[iIndex];
      } else {
        strRet = BYTE_PREFIX + strValue.toUpperCase();
      }
    } catch (RuntimeException e) {
      Log.warn(e);
      if (isHexString(strOriginal)) {
        strRet = strOriginal;
      } else {
        strRet = BYTE_PREFIX + BYTE_DEFAULT;
      }
    }

    return strRet;
  }

  /**
   * This procedure returns the Hex equivalent for the passed in value.
   * 
   * @param strValue
   * @return
   */
  private String getHexValue(String strValue) {
    String strRet = "";

    try {
      int iIndex = getIndex(m_aStrHexCodes, strValue.toUpperCase());
      if (iIndex != -1) {

        if (m_aiHexCodesIndex[iIndex] == -1) {
          strRet = BYTE_PREFIX;
        } else {
          String strTemp = Integer.toHexString(m_aiHexCodesIndex[iIndex]).toUpperCase();
          strRet = BYTE_PREFIX + format(strTemp);
        }
      } else if (strValue.startsWith(BYTE_PREFIX)) {
        String strTemp = strValue.substring(BYTE_PREFIX.length()).toUpperCase();
        strRet = BYTE_PREFIX + format(strTemp);
      } else {
        strRet = BYTE_PREFIX + BYTE_DEFAULT;
      }
    } catch (RuntimeException e) {
      Log.warn(e);
      strRet = BYTE_PREFIX + BYTE_DEFAULT;
    }

    return strRet;
  }

  /**
   * This procedure returns the index of the passed in value in the given
   * array
   * 
   * @param a_Value
   * @param iSearch
   * @return
   */
  private int getIndex(int[] a_Value, int iSearch) {
    int iRet = -1;
    for (int x = 0; x < a_Value.length; x++) {
      if (a_Value[x] == iSearch) {
        iRet = x;
        break;
      }
    }

    return iRet;
  }

  /**
   * This procedure returns the index of the passed in object in the given
   * array
   * 
   * @param obj_Value
   * @param obj
   * @return
   */
  private int getIndex(Object[] obj_Value, Object obj) {
    int iRet = -1;
    for (int x = 0; x < obj_Value.length; x++) {
      if (obj_Value[x].equals(obj)) {
        iRet = x;
        break;
      }
    }
    return iRet;
  }

  /**
   * This procedure goes through the Combo array and creates a string
   * representation of 1 or more bytes
   * 
   * @return
   */
  private String getValueAsString() {
    if (m_aobjCombo[0] == null) {

      return null;
    }

    StringBuffer objRet = new StringBuffer("");
    //go through the combo items in sequential order
    for (int x = 0; x < m_iMax; x++) {
      if (m_aobjCombo[x] == null || m_aobjCombo[x].isDisposed()) {
        //this combo does not exist, so skip
        continue;
      } else if (!m_aobjCombo[x].getText().equals(DYNAMIC_UIBYTE_NOTUSED)) {
        //we only want the value from the non-NotUsed selection
        objRet.append(getHexValue(m_aobjCombo[x].getText()));
        objRet.append(DYNAMIC_UIBYTE_SEPARATOR);
      }
    }

    //get it in string format
    String d = objRet.toString();

    //lose the last comma properly (if it's there)
    if (d.lastIndexOf(DYNAMIC_UIBYTE_SEPARATOR) != -1) {
      d = d.substring(0, d.lastIndexOf(DYNAMIC_UIBYTE_SEPARATOR));
    }

    return d;
  }

  /**
   * This procedure returns true if the passed in word is a valid hex string
   * (one byte)
   * 
   * @param strPossibleHex
   * @return
   */
  private boolean isHexString(String strPossibleHex) {
    if (strPossibleHex.length() == 0) {

      return false;
    }
    //use regular expression to do the hexadecimal string check
    //which takes 0(x|X)\p{XDigit}{1,2} as hexadecimal string
    
    Matcher m = m_objHexStringPattern.matcher(strPossibleHex);
    return m.matches();

  }

  /**
   * @see com.epson.pos.SetupPOS.dynamic.ui.UIObject#setEnabled(boolean)
   */
  protected void setEnabled(boolean enabled) throws SetupPOSException {
    //make sure we are not null
    if (m_aobjCombo != null) {
      //set the enabled flag on all combo boxes
      for (int i = 0; i < m_aobjCombo.length; i++) {
        if (m_aobjCombo[i] != null) {
          m_aobjCombo[i].setEnabled(enabled);
        }
      }
    }

    super.setEnabled(enabled);

  }

  /**
   * 
   * Returns the UIByte preferred size.
   */
  private Point getInputAreaSize() {
    if (m_objComboSize == null) {
      Combo combo = new Combo(m_objLayout.getParent(), SWT.DROP_DOWN);
      String str = "0x0D";
      combo.add(str);
      m_objComboSize = combo.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
      combo.dispose();
    }

    return m_objComboSize;
  }
}
