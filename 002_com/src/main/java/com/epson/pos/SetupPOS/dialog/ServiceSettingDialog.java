/*
 * Builds a modal dialog for the global service settings: tracing on or off with its file path and
 * size limit, device statistics, a UPOS specification flag and a USB-as-serial flag. The base
 * constructor calls initialize, which builds one group per setting, fills it from SetupPOSProps,
 * then sizes the shell and centres it on the parent window. On OK, save compares each widget with
 * its stored property and writes only the ones that differ, through
 * JposEntryManager.setGlobalProperty and then SetupPOSProps. It then saves the properties, closes
 * the shell and refreshes the main window. Cancel goes straight to dispose.
 */
package com.epson.pos.SetupPOS.dialog;

import com.epson.pos.SetupPOS.MainFrame;
import com.epson.pos.SetupPOS.dynamic.LayoutManager;
import com.epson.pos.SetupPOS.entry.JposEntryManager;
import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.prop.SetupPOSProps;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class ServiceSettingDialog extends SimpleDialog
{
	// prop file accessor
	private Localize			m_objLocalize;
	/**
	 * Obtained in initialize via getInstance and released in dispose, so both must run once per
	 * dialog.
	 */
	protected SetupPOSProps		m_objSetupPOSProps;

	/**
	 * The item index is used directly as the SupportStatistics value: 0 is OFF and 1 is ON.
	 */
	private Combo m_objComboDevStat;
	
	// tracing
	private Button					m_objButtonNoTrace;
	/**
	 * Only digits can be typed here, and only while the resulting text still fits in an int.
	 */
	private Text					m_objTraceMaxSize;
	private Text					objTextFilepath; // tracing
	
	private Button					m_objSpecVersion;
	/**
	 * Holds the stored property value, not the check box state. save reloads it before comparing.
	 */
	private boolean					m_bSpecVersion;
	
	private Button					m_objUSB_Serial;
	/**
	 * Holds the stored property value, the same way as m_bSpecVersion.
	 */
	private boolean					m_bUSB_Serial;

	public ServiceSettingDialog() throws SetupPOSException
	{
		// SimpleDialog's constructor calls initialize before this body runs. The fields above
		// therefore have no initializers, which would otherwise overwrite what initialize set.
		super();
	}

	public void initialize(LayoutManager objLayoutManager, Localize objLocalize) throws SetupPOSException
	{
		m_objSetupPOSProps	= SetupPOSProps.getInstance();
		m_objLocalize		= objLocalize;
		m_objShell.setText(m_objLocalize.getString("ServiceSettings"));
		
			// create tracing group
			Group objTraceGroup = new Group(objLayoutManager.getParent(), SWT.NONE);
			LayoutManager objTraceLayout = new LayoutManager(objTraceGroup);
			objLayoutManager.add(objTraceLayout);
			objTraceGroup.setText(m_objLocalize.getString("Tracingmode"));
			
			MainFrame.getInstance().validateServiceSettings();

			// create check box [Enable Tracing]
			m_objButtonNoTrace = new Button(objTraceGroup, SWT.CHECK);
			// Checked means tracing is enabled, despite the field name. initialize and save both
			// read it that way.
			objTraceLayout.add(m_objButtonNoTrace, m_objLocalize.getString("EnableTracing"), false, null);

			// Create text with modify listener for OK button
			objTextFilepath = new Text(objTraceGroup, SWT.BORDER);
			// Add modify listener to validate if OK button shall be enabled / disabled (no text in edit box)
			objTextFilepath.addModifyListener(new ModifyListener()
			{
				// @see ModifyListener#modifyText(ModifyEvent)
				public void modifyText(ModifyEvent objModifyEvent)
				{
					// Check if text length is 0
					if ((objTextFilepath.getText() != null) && (objTextFilepath.getText().length() != 0))
					{
						// Text available, enable OK button
						m_objOKButton.setEnabled(true);
					}
					else
					{
						// No filename, disable OK button
						m_objOKButton.setEnabled(false);
					}
				}			
			});
			// Each text listener enables OK from its own field alone, so the OK state follows
			// whichever field changed last.
			objTraceLayout.add(objTextFilepath, m_objLocalize.getString("TraceFileLocation"), true, null);
            
			// Create text with modify listener for OK button
            m_objTraceMaxSize = new Text(objTraceGroup, SWT.BORDER);
            // Add modify listener to validate if OK button shall be enabled / disabled (no text in edit box)
            m_objTraceMaxSize.addModifyListener(new ModifyListener()
            {
                // @see ModifyListener#modifyText(ModifyEvent)
                public void modifyText(ModifyEvent objModifyEvent)
                {
                    // Check if text length is 0
                    if ((m_objTraceMaxSize.getText() != null) && (m_objTraceMaxSize.getText().length() != 0))
                    {
                        // Text available, enable OK button
                        m_objOKButton.setEnabled(true);
                    }
                    else
                    {
                        // No size, disable OK button
                        m_objOKButton.setEnabled(false);
                    }
                }           
            });
            // Add key listener to allow only digits and control characters, and reject values exceeding int range
            m_objTraceMaxSize.addKeyListener(new KeyListener() {
                
                @Override
                public void keyReleased(KeyEvent e) {
                }
                
                @Override
                public void keyPressed(KeyEvent objKeyEvent) {
                    char cPressed = objKeyEvent.character;
                    
                    // Control characters such as backspace and delete pass unchecked. Any other
                    // non-digit is vetoed by clearing doit.
                    if (Character.isDigit(cPressed) || Character.isISOControl(cPressed))
                    {
                        if (Character.isDigit(cPressed))
                        {
                            try
                            {
                                // The digit is appended to the end of the current text and parsed.
                                // For example, "214748364" plus '8' gives 2147483648, which is
                                // above Integer.MAX_VALUE (2147483647), so the key is rejected.
                                Integer.parseInt(m_objTraceMaxSize.getText() + cPressed);
                            }
                            catch (NumberFormatException e)
                            {
                                objKeyEvent.doit = false;
                            }
                        }
                    }
                    else
                    {
                        objKeyEvent.doit = false;
                    }
                }
            });
            objTraceLayout.add(m_objTraceMaxSize, m_objLocalize.getString("TraceMaxSize"), true, null);

			// Add selection listener to check box, to enable/disable filename edit box
			m_objButtonNoTrace.addSelectionListener(new SelectionAdapter()
			{
				/* (non Javadoc)
				 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
				 */
				public void widgetSelected(SelectionEvent e)
				{
					try
					{
						// Query status of the check box
						boolean bSelected = ((Button)e.getSource()).getSelection();
	
						// Unchecking only disables the fields and keeps their text. Checking
						// reloads the stored path and size, so edits made meanwhile are replaced.
						if (bSelected == false)
						{
							// No tracing selected - disable the edit boxes
							objTextFilepath.setEnabled(false);
							m_objTraceMaxSize.setEnabled(false);
						}
						else
						{
							// reload the stored values for path and size
							objTextFilepath.setText(m_objSetupPOSProps.getString("epson.trace.file"));
							m_objTraceMaxSize.setText(String.valueOf(
									m_objSetupPOSProps.getInt("epson.trace.max.size")));
							objTextFilepath.setEnabled(true);
							m_objTraceMaxSize.setEnabled(true);
						}
					}
					catch (SetupPOSException e1)
					{
						//$cond(Warn)
						Log.warn(e1);
						//$end(Warn)
					}
				}
			});
		
		// create device-statistics group
		Group objStatisticsGroup = new Group(objLayoutManager.getParent(), SWT.NONE);
			LayoutManager objStatisticsLayout = new LayoutManager(objStatisticsGroup);
			objLayoutManager.add(objStatisticsLayout);
			objStatisticsGroup.setText(m_objLocalize.getString("DeviceStatisticsTitle"));
			
			// create combo box [Device Statistics]
			m_objComboDevStat = new Combo(objStatisticsGroup, SWT.READ_ONLY);
			m_objComboDevStat.add(m_objLocalize.getString("OFF"));
			m_objComboDevStat.add(m_objLocalize.getString("ON"));
			objStatisticsLayout.add(m_objComboDevStat, m_objLocalize.getString("DeviceStatistics"), true, null);
			// Selects the stored value as the item index, so a stored 1 shows ON.
			m_objComboDevStat.select(m_objSetupPOSProps.getInt("SupportStatistics"));
		
		// create UPOS specification group
		Group objCompatibilityBox = new Group(objLayoutManager.getParent(), SWT.NONE);
			LayoutManager objCompatibilityLayout = new LayoutManager(objCompatibilityBox);
			objLayoutManager.add(objCompatibilityLayout);
			objCompatibilityBox.setText(m_objLocalize.getString("compatibility"));
			
			// create button UPOS specification
			m_objSpecVersion = new Button(objCompatibilityBox, SWT.CHECK);
			m_bSpecVersion = m_objSetupPOSProps.getBoolean("Upos.Spec_c");
			// The same as setSelection(m_bSpecVersion).
			if (m_bSpecVersion)
				m_objSpecVersion.setSelection(true);
			else
				m_objSpecVersion.setSelection(false);
			objCompatibilityLayout.add(m_objSpecVersion, m_objLocalize.getString("UposSpecification"), false, null);
		
		// create interface compatibility group
		Group objUSB_SerialBox = new Group(objLayoutManager.getParent(), SWT.NONE);
			LayoutManager objUSB_SerialLayout = new LayoutManager(objUSB_SerialBox);
			objLayoutManager.add(objUSB_SerialLayout);
			objUSB_SerialBox.setText(m_objLocalize.getString("Interface_compatibility"));
			
			// create button USB equals Serial
			m_objUSB_Serial = new Button(objUSB_SerialBox, SWT.CHECK);
			m_bUSB_Serial = m_objSetupPOSProps.getBoolean("Upos.USB_Serial");
			// The same as setSelection(m_bUSB_Serial).
			if (m_bUSB_Serial)
				m_objUSB_Serial.setSelection(true);
			else
				m_objUSB_Serial.setSelection(false);
			objUSB_SerialLayout.add(m_objUSB_Serial, m_objLocalize.getString("USB_Serial_sepcification"), false, null);
		
		{
			boolean bTrace;
			
			bTrace = m_objSetupPOSProps.getBoolean("epson.tracing");
			// Both texts are filled whether or not tracing is on. Setting them fires the modify
			// listeners, which set the OK button state before the enabled state below is applied.
			objTextFilepath.setText(m_objSetupPOSProps.getString("epson.trace.file"));
	        m_objTraceMaxSize.setText(String.valueOf(m_objSetupPOSProps.getInt("epson.trace.max.size")));

	        
			if (bTrace == true)
			{
				m_objButtonNoTrace.setSelection(true);
				objTextFilepath.setEnabled(true);
		        m_objTraceMaxSize.setEnabled(true);
			}
			else
			{
				m_objButtonNoTrace.setSelection(false);
				objTextFilepath.setEnabled(false);
				m_objTraceMaxSize.setEnabled(false);
			}
		}

        m_objTraceMaxSize.setSize(getInputAreaSize());
		objTextFilepath.setSize(getInputAreaSize());

		// setDialogSize sizes the shell from the layout content plus the base class's extra
		// margins, at least half the minimum window size. checkDialogSize then adjusts the height
		// for the platform.
		setDialogSize();
		checkDialogSize() ;
		objLayoutManager.layout();
		objTraceLayout.layout();
		objStatisticsLayout.layout();
		objCompatibilityLayout.layout();
		objUSB_SerialLayout.layout();
		m_objShell.layout();
		objLayoutManager.layout();
		
		//adjust center position
		// Retrieve position and size of the parent window
		int iParentX = m_objSetupPOSProps.getInt("Position.x");
		int iParentY = m_objSetupPOSProps.getInt("Position.y");
		int iParentWidth = m_objSetupPOSProps.getInt("Size.Width");
		int iParentHeight = m_objSetupPOSProps.getInt("Size.Height");
		// Centres the dialog on the stored parent bounds. For example, parent x=100 and width=800
		// with a 400-wide dialog gives 100 + 400 - 200 = 300.
		m_objShell.setLocation(	iParentX + iParentWidth / 2 - m_objShell.getSize().x / 2,
								iParentY + iParentHeight / 2 - m_objShell.getSize().y / 2);
	}

	/**
	 * Runs from the OK handler, before dispose. Each setting is written only when it differs from
	 * the stored property. The main frame's save button is enabled only when setGlobalProperty
	 * returns true. A failure on one setting is logged and the remaining settings are still
	 * processed.
	 */
	protected void save()
	{
		MainFrame objMainFrame = MainFrame.getInstance();
		
		try
		{
			// device statistics
			int iChangedDevStat = m_objComboDevStat.getSelectionIndex();
			// The stored value is compared with the combo index, so a selection back to the same
			// state writes nothing.
			if (m_objSetupPOSProps.getInt("SupportStatistics") != iChangedDevStat)
			{
				try
				{
					if (JposEntryManager.setGlobalProperty("SupportStatistics", Integer.toString(iChangedDevStat)))
					{
						objMainFrame.enableSaveButton();
					}
					m_objSetupPOSProps.setInt("SupportStatistics", iChangedDevStat);
				}
				catch (Exception exp)
				{
					//$cond(Warn)
					Log.warn(exp);
					//$end(Warn)
				}
			}
			// UPOS specification
			boolean bSpecVersion = m_objSpecVersion.getSelection();
			m_bSpecVersion = m_objSetupPOSProps.getBoolean("Upos.Spec_c");
			// XOR is true only when the check box and the stored flag differ.
			if(bSpecVersion ^ m_bSpecVersion)
			{
				try
				{
					if (JposEntryManager.setGlobalProperty("Upos.Spec_c", bSpecVersion? "true":"false"))
					{
						objMainFrame.enableSaveButton();
					}
					m_objSetupPOSProps.setBoolean("Upos.Spec_c", bSpecVersion);
				}
				catch (Exception exp)
				{
				//$cond(Warn)
					Log.warn(exp);
				//$end(Warn)
				}
				
			}
			
			// Interface compatibility USB equals Serial
			boolean bUSB_Serial = m_objUSB_Serial.getSelection();
			m_bUSB_Serial = m_objSetupPOSProps.getBoolean("Upos.USB_Serial");
			if(bUSB_Serial ^ m_bUSB_Serial)
			{
				try
				{
					if (JposEntryManager.setGlobalProperty("Upos.USB_Serial", bUSB_Serial? "true":"false"))
					{
						objMainFrame.enableSaveButton();
					}
					m_objSetupPOSProps.setBoolean("Upos.USB_Serial", bUSB_Serial);
				}
				catch (Exception exp)
				{
					Log.warn(exp);
				}
			}

			// Tracing On/Off
			boolean bTraceOn = m_objButtonNoTrace.getSelection();
			// The trace path and size are compared and written below even when tracing is off.
			if (m_objSetupPOSProps.getBoolean("epson.tracing") != bTraceOn)
			{
				try
				{
					if (JposEntryManager.setGlobalProperty("epson.tracing", bTraceOn? "true":"false"))
					{
						objMainFrame.enableSaveButton();
					}
					m_objSetupPOSProps.setBoolean("epson.tracing", bTraceOn);
				}
				catch (Exception exp)
				{
					//$cond(Warn)
					Log.warn(exp);
					//$end(Warn)
				}
			}

			// Tracing max size
			String strTraceSize = m_objTraceMaxSize.getText();
			// The comparison is on strings, so a text of "01024" differs from a stored 1024 and is
			// written, and parseInt then stores 1024. The global property is set before parsing,
			// so text that parseInt rejects is logged here and the stored size stays unchanged.
			if (! String.valueOf(m_objSetupPOSProps.getInt("epson.trace.max.size")).equals(strTraceSize))
			{
				try
				{
					if (JposEntryManager.setGlobalProperty("epson.trace.max.size", strTraceSize))
					{
						objMainFrame.enableSaveButton();
					}
					m_objSetupPOSProps.setInt("epson.trace.max.size", Integer.parseInt(strTraceSize));
				}
				catch (Exception exp)
				{
					//$cond(Warn)
					Log.warn(exp);
					//$end(Warn)
				}
			}
			
			// Tracing file path
			String strTracePath = objTextFilepath.getText();
			// A plain string comparison, so a difference in letter case alone counts as a change.
			if (! m_objSetupPOSProps.getString("epson.trace.file").equals(strTracePath))
			{
				try
				{
					if (JposEntryManager.setGlobalProperty("epson.trace.file", strTracePath))
					{
						objMainFrame.enableSaveButton();
					}
					m_objSetupPOSProps.setString("epson.trace.file", strTracePath);
				}
				catch (Exception exp)
				{
					//$cond(Warn)
					Log.warn(exp);
					//$end(Warn)
				}
			}

			// Save SetupPOS properties
			m_objSetupPOSProps.save();
		}
		catch (Exception exp)
		{
			//$cond(Warn)
			Log.warn(exp);
			//$end(Warn)
		}
		
		// Dispose dialog
		m_objShell.dispose();

		// The main window is refreshed only after the shell is disposed, so the dialog is already
		// closed when the entry display updates.
		try
		{
			// refresh the entry display of the main window
			objMainFrame.displayJposEntry();
		}
		catch (Exception exp)
		{
			//$cond(Warn)
			Log.warn(exp);
			//$end(Warn)
		}
	}

	/**
	 * Releases the localize and property accessors obtained in initialize. Cancel reaches this
	 * directly; OK reaches it after save.
	 */
	protected void dispose()
	{
		m_objLocalize.release();
		m_objSetupPOSProps.release();
		m_objShell.dispose();
	}
	/**
	 * Replaces the base height check. On Windows, a height under 270 becomes 280, Vista forces
	 * 400, and 20 is then added: for example 250 becomes 300, and on Vista the result is 420. On
	 * other systems 50 is added, so 300 becomes 350.
	 */
	public void checkDialogSize()
	{
		Point objsize = m_objShell.getSize() ;
		
		String OSname = System.getProperty("os.name");
		// os.name is searched for "Windows" and "Vista" as substrings, so any name containing them
		// counts.
		if(OSname.indexOf("Windows") != -1)
		{
			if(objsize.y < 270)
			{
				objsize.y = 280 ;
			}
			if(OSname.indexOf("Vista") != -1)
			{
				objsize.y = 400 ;
			}
			objsize.y += 20 ;
		}
		else
		{
			objsize.y += 50 ;
		}
		m_objShell.setSize(objsize) ;
	}
}
