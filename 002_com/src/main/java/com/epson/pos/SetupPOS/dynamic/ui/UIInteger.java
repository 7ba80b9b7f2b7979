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
 * Text field for an integer kept in [min, max] on a grid of steps counted from min, with max
 * itself always allowed. Invalid entries turn red and are reported to the UIParent as validation
 * events.
 */
public class UIInteger
	extends UIObject
	implements FocusListener, ModifyListener, KeyListener
{
	private boolean m_bCurrentValueValid = true;
	private int m_iMax = Integer.MAX_VALUE;
	private int m_iMin = 0;
	private boolean m_bReadOnly = false;
	private int m_iStep = 1;
	private Point m_objTextSize = null;

	/*
	 * @see FocusListener#focusGained(FocusEvent)
	 */
	public void focusGained(FocusEvent objFocusEvent)
	{
		onEntry();
	}

	/*
	 * @see FocusListener#focusLost(FocusEvent)
	 */
	public void focusLost(FocusEvent objFocusEvent)
	{
		Text objText = (Text)objFocusEvent.getSource();
		String strValue = objText.getText();

		// Redraw stays off while the text is replaced, because setText fires modifyText
		// synchronously. It is turned back on only at the end.
		objText.getShell().setRedraw(false);
		if (!m_bCurrentValueValid)
		{
			// the current value might not be a valid value because field is empty or invalid int
			int iValue = 0;
			if (strValue.length() == 0)
			{
				// An empty field falls back to the minimum.
				iValue = m_iMin;
			}
			else
			{
				try
				{
					iValue = Integer.parseInt(strValue);
					iValue = getValidValue(iValue);
				}
				catch (NumberFormatException e)
				{
					// Digits too long for an int land here. They fall back to max without
					// snapping.
					iValue = m_iMax; // something outside range of integer
				}
			}
			objText.setText(String.valueOf(iValue));

			// send a message to clear ui exception
			EntryValidationEvent objDynamicUIEvent = new EntryValidationEvent(m_objUIParent);
			// Type 0 clears the error that setValidValue(false) raised with type 1.
			objDynamicUIEvent.setType(0);
			m_objUIParent.fireValidationEvent(objDynamicUIEvent);
			m_bCurrentValueValid = true;
		}
		
		// forcing a property update e.g. if default value was pulled
		setProperty(objText.getText());

		onExit();
		objText.getShell().setRedraw(true);
	}

	/*
	 * @see UIObject#initialize()
	 */
	public void initialize()
	{
		try
		{
			refresh();
			// Entry actions run only after the field shows the stored value. A refresh failure is
			// logged so the page can still initialize.
			onEntry();
		}
		catch (SetupPOSException e)
		{
			Log.warn(e);
		}
	}

	/*
	 * @see KeyListener#keyPressed(KeyEvent)
	 */
	public void keyPressed(KeyEvent objKeyEvent)
	{
		// only interested in digits and control characters
		if (!Character.isDigit(objKeyEvent.character)
			&& !Character.isISOControl(objKeyEvent.character))
			objKeyEvent.doit = false;
	}

	/*
	 * @see KeyListener#keyReleased(KeyEvent)
	 */
	public void keyReleased(KeyEvent objKeyEvent)
	{
	}

	/*
	 * @see ModifyListener#modifyText(ModifyEvent)
	 */
	public void modifyText(ModifyEvent objModifyEvent)
	{
		Text objText = (Text)objModifyEvent.getSource();
		String strValue = objText.getText();

		int iValue = 0;
		try
		{
			// Only a value already on the grid is stored and triggers onChange. An off-grid value
			// stays as typed, turns red and is not written back.
			iValue = Integer.parseInt(strValue);
			if (iValue == getValidValue(iValue))
			{
				setValidValue(true);
				setProperty(objText.getText());
				onChange();
			}
			else
			{
				setValidValue(false);
			}
		}
		catch (NumberFormatException e)
		{
			setValidValue(false);
		}
	}

	/*
	 * @see UIObject#refresh()
	 */
	public void refresh() throws SetupPOSException
	{
		// Without an xmlItem there is no property to load.
		if (m_strXMLItem.length() == 0)
			return;

		String strValue = getProperty();
		if (strValue != null)
		{
			// A non-numeric property throws NumberFormatException, which is not a
			// SetupPOSException.
			int iValue = Integer.parseInt(strValue);
			int iValidValue = getValidValue(iValue);
			if (iValidValue != iValue)
			{
				// Out-of-grid values are only logged here. set() shows the snapped value.
				Log.warn("Value found(" + iValue + ") for " + m_strXMLItem + " is not a valid value. Closest valid value = " + iValidValue);
			}
			set(strValue);
		}
		else
			Log.warn("The XMLItem(" + m_strXMLItem + ") does not return a valid property value.");
	}

	/*
	 * @see UIObject#set(String)
	 */
	public void set(String strValue) throws SetupPOSException
	{
		if (strValue == null)
			throw new SetupPOSException("Input is null");
		if (strValue != ((Text)m_objControl).getText())
		{
			int iValue = 0;
			try
			{
				// Any failure in this block, including one raised from modify listeners, is
				// reported as a SetupPOSException.
				iValue = Integer.parseInt(strValue);
				((Text)m_objControl).setText(String.valueOf(getValidValue(iValue)));
				setProperty(strValue);
			}
			catch (Exception e)
			{
				throw new SetupPOSException("Value in file is not a valid integer - " + strValue);
			}

			// The width is sized for a 15-character sample. A read-only field is then packed to
			// fit its content.
			m_objControl.setSize(getInputAreaSize());
			if (m_bReadOnly) // make sure there is enough room to display 
				m_objControl.pack();
		}
	}

	/*
	 * @see UIObject#setAttributes(Attributes)
	 */
	public void setAttributes(Attributes objAttributes) throws SetupPOSException
	{
		// The base class registers xmlItem and id first.
		super.setAttributes(objAttributes);

		// read readonly, min, max and step tags
		String strReadOnly = objAttributes.getValue("readonly");
		if (strReadOnly != null)
		{
			if (strReadOnly.trim().equalsIgnoreCase("true"))
			{
				m_bReadOnly = true;
				// m_objControl is null when attributes arrive before show(). show() applies
				// m_bReadOnly to the new control.
				if (m_objControl != null)
					m_objControl.pack(); // need to redo size
			}
			else if (strReadOnly.trim().equalsIgnoreCase("false"))
			{
				m_bReadOnly = false;
				if (m_objControl != null)
					m_objControl.setSize(getInputAreaSize());
			}
			else
			{
				Log.warn("Invalid readonly type found - " + strReadOnly);
			}

			if (m_objControl != null)
				((Text)m_objControl).setEditable(!m_bReadOnly);
		}

		String strMin = objAttributes.getValue("min");
		if (strMin != null)
		{
			try
			{
				m_iMin = Integer.parseInt(strMin);
				// Each bound or step change re-snaps the current text using whatever min, max and
				// step are set at that moment.
				evaluate();
			}
			catch (NumberFormatException e)
			{
				Log.warn(e);
			}
		}
		String strMax = objAttributes.getValue("max");
		if (strMax != null)
		{
			try
			{
				m_iMax = Integer.parseInt(strMax);
				evaluate();
			}
			catch (NumberFormatException e)
			{
				Log.warn(e);
			}
		}
		String strStep = objAttributes.getValue("step");

		if (strStep != null)
		{
			try
			{
				int iStep = Integer.parseInt(strStep);
				// A step below 1 is rejected and the previous step (default 1) is kept. This also
				// keeps the division in getValidValueAsString safe.
				if (iStep < 1)
					Log.warn("Invalid step value - less than 1");
				else
				{
					m_iStep = iStep;
					evaluate();
				}
			}
			catch (NumberFormatException e)
			{
				Log.warn(e);
			}
		}
	}

	/**
	 * Sets the current value to valid or not
	 * @param bValid
	 */
	public void setValidValue(boolean bValid)
	{
		// The colour is updated on every call, but events fire only when validity toggles.
		if (bValid)
		{
			m_objControl.setForeground(MainFrame.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		}
		else
		{
			m_objControl.setForeground(MainFrame.getDisplay().getSystemColor(SWT.COLOR_RED));
		}

		// report toggle in value validation only
		if (m_bCurrentValueValid != bValid && m_objControl.isVisible())
		{
			// Hidden controls never report, but the flag below is still updated.
			if (bValid)
			{
				EntryValidationEvent objDynamicUIEvent = new EntryValidationEvent(m_objUIParent);
				objDynamicUIEvent.setType(0);
				m_objUIParent.fireValidationEvent(objDynamicUIEvent);
			}
			else
			{
				//The ErrorMessage will contain the Label plus the string explaining the
				// valid values
				EntryValidationEvent objDynamicUIEvent = new EntryValidationEvent(m_objUIParent);
				objDynamicUIEvent.setType(1);
				objDynamicUIEvent.setMessage(getLabel() + " - " + getValidValueAsString());
				m_objUIParent.fireValidationEvent(objDynamicUIEvent);
			}
		}
		m_bCurrentValueValid = bValid;
	}

	/*
	 * @see UIObject#show(LayoutManager)
	 */
	public void show(LayoutManager objLayout) throws SetupPOSException
	{
		// The control must exist before super.show(), which adds m_objControl to the layout only
		// when it is non-null.
		m_objControl = new Text(objLayout.getParent(), SWT.BORDER);
		((Text)m_objControl).setEditable(!m_bReadOnly);

		((Text)m_objControl).addModifyListener(this);
		m_objControl.addFocusListener(this);
		m_objControl.addKeyListener(this);

		super.show(objLayout);
	}

	/**
	 * Returns the next closest valid value using the addition of iSteps
	 * If the iValue is past the MAX or MIN limits, iMax or iMin is returned
	 * @param iValue
	 */
	private int getValidValue(int iValue)
	{
		//Check if the Min, Max and Step have valid values
		if (m_iStep < 1)
			Log.warn("Invalid step value - less than 1");
		else if (m_iStep > m_iMax - m_iMin)
			Log.warn("Invalid step value - greater than (Max-Min)");
		// These checks only log. Nothing is corrected.
		if (m_iMin < 0)
			Log.warn("Invalid min value - less than 0");
		else if (m_iMin > m_iMax - 1)
			Log.warn("Invalid min value - greater than (Max-1)");
		if (m_iMax < m_iMin + 1)
			Log.warn("Invalid max value - less than min + 1");
		else if (m_iMax > Integer.MAX_VALUE)
			Log.warn("Invalid max value - greater than Integer.MAX_VALUE");

		// Example with min 0, max 10, step 3: the grid is 0,3,6,9,10. A value of 4 gives 3, a
		// value of 5 gives 6, and 12 gives 10. A value exactly halfway rounds up. The loop runs
		// about (iValue - min) / step times.
		if (iValue >= m_iMax)
		{
			//greater than or equal to the max, return max
			return m_iMax;
		}
		else if (iValue <= m_iMin)
		{
			//less than or equal to min, return min
			return m_iMin;
		}
		else
		{
			//find the closest valid value
			int tempLastValue;
			// starting at the Min, add steps until we reach the Max   
			for (int tempValue = m_iMin; tempValue < m_iMax;)
			{
				tempValue += m_iStep;
				if (tempValue > m_iMax)
					tempValue = m_iMax;
				if (iValue == tempValue)
				{
					//the value is already a valid step
					return iValue;
				}
				else if (iValue < tempValue)
				{
					//Determine if the value is closer to the last step
					// or the current one.
					tempLastValue = tempValue - m_iStep;
					if (tempValue - iValue > iValue - tempLastValue)
						return tempLastValue;
					else
						return tempValue;
				}
			}

		}
		return iValue;
	}

	/* Get all the valid values to create a Valid value
	* String for a DynamicUIException message
	*/
	private String getValidValueAsString()
	{
		Localize objLocalize = Localize.getInstance();
		StringBuffer strErrorMessage = null;
		try
		{
			strErrorMessage = new StringBuffer(objLocalize.getString("DynamicUI_msg_valid_values"));
			strErrorMessage.append("(");
			strErrorMessage.append(m_iMin);
			strErrorMessage.append(",");
			int iMaxInsideValues = 3;
			int iTemp = m_iMin;
			// If at most 3 steps fit, every value is listed; otherwise the first 3 after min are
			// followed by "...". Example: 0..6 step 2 gives "(0,2,4,6)". Example: 0..100 step 10
			// gives "(0,10,20,30,...100)".
			if (((m_iMax - m_iMin) / m_iStep) <= iMaxInsideValues)
			{
				while ((iTemp += m_iStep) < m_iMax)
				{
					strErrorMessage.append(iTemp);
					strErrorMessage.append(",");
				}
			}
			else
			{
				while ((iTemp += m_iStep) < m_iMax && iTemp <= m_iMin + iMaxInsideValues * m_iStep)
				{
					strErrorMessage.append(iTemp);
					strErrorMessage.append(",");
				}
				strErrorMessage.append("...");
			}
			strErrorMessage.append(m_iMax);
			strErrorMessage.append(")");
		}
		catch (SetupPOSException spe)
		{
			Log.warn(spe);
		}
		finally
		{
			// Every getInstance is matched by release, even when getString throws.
			objLocalize.release();
		}
		// the localized text may have failed to load
		if (strErrorMessage == null)
			return "";
		return strErrorMessage.toString();
	}
	
	public boolean isModifiable()
	{
		// Valid only after show(), since m_objControl is dereferenced.
		return !m_bReadOnly && m_objControl.isVisible();
	}

	/**
	 * Snaps the current text to the closest valid value.
	 */
	private void evaluate()
	{
		// Before show() there is no text to snap.
		if (m_objControl == null)
			return;
		try
		{
			int iValue = Integer.parseInt(((Text)m_objControl).getText());
			int iValidValue = getValidValue(iValue);
			if (iValue != iValidValue)
				((Text)m_objControl).setText(Integer.toString(iValidValue));
		}
		catch (Exception e)
		{ // on eval exceptions, log warning
			// Unparseable text, such as an empty field, is only logged.
			Log.warn("UIInteger: Evaluate() : " + getLabel() + " " + e.getMessage());
		}

	}
	
	private Point getInputAreaSize()
	{
		// Measured once and cached. The temporary Text is disposed right away.
		if (m_objTextSize == null)
		{
			Text objText = new Text(m_objLayout.getParent(), SWT.BORDER);
		
			// place max data string size in text box
			objText.setText("255.255.255.255");	// 15 chars
			m_objTextSize = objText.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
			objText.dispose();
		}

		return m_objTextSize;
	}
}
