/*
 * Builds a modal dialog for global service settings (tracing on/off with its file and maximum
 * size, device statistics, and two compatibility flags) and writes back only the values that
 * differ from the stored ones. The base class constructor calls initialize, which creates the
 * widgets, loads each one from SetupPOSProps, then sizes and centres the shell. OK runs save and
 * then dispose, while Cancel runs only dispose. save pushes each changed value through
 * JposEntryManager, mirrors it into SetupPOSProps, persists the properties, closes the shell and
 * asks the main frame to redisplay its entries.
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
	private Localize		m_objLocalize;

	/**
	 * Obtained in initialize and released in dispose; holds the stored values the widgets start
	 * from and that save compares against.
	 */
	protected SetupPOSProps m_objSetupPOSProps;
	private Combo			m_objComboDevStat;

	/**
	 * Checked means tracing is enabled; toggling it enables or disables the two trace text fields.
	 */
	private Button			m_objButtonNoTrace;
	private Text			m_objTraceMaxSize;
	private Text			objTextFilepath;


	private Button			m_objSpecVersion;
	/**
	 * Stored compatibility flag read in initialize and read again in save before the comparison,
	 * so it holds the property value, not the checkbox state.
	 */
	private boolean			m_bSpecVersion;


	private Button			m_objUSB_Serial;

	private boolean			m_bUSB_Serial;

	/**
	 * The base constructor calls initialize before this body runs, so fields of this class must
	 * stay without initializers: an initializer would run after super() and overwrite what
	 * initialize set.
	 */
	public ServiceSettingDialog() throws SetupPOSException {
		super();
	}

	@Override
	public void initialize(LayoutManager p_objParent, Localize p_objLocalize) throws SetupPOSException
	{
		m_objSetupPOSProps = SetupPOSProps.getInstance();
		m_objLocalize = p_objLocalize;

		m_objShell.setText(m_objLocalize.getString("ServiceSettings"));
		// Tracing mode parameters
		Group objTracingModeGroup = new Group(p_objParent.getParent(), SWT.NONE);
		LayoutManager objTracingModeParent = new LayoutManager(objTracingModeGroup);
		p_objParent.add(objTracingModeParent);
		objTracingModeGroup.setText(m_objLocalize.getString("Tracingmode"));

		// Called before the tracing widgets are created and before any property is read below.
		MainFrame.getInstance().validateServiceSettings();

		//tracing group
		m_objButtonNoTrace = new Button(objTracingModeGroup, SWT.CHECK);
		objTracingModeParent.add(m_objButtonNoTrace, m_objLocalize.getString("EnableTracing"), false, null);

		// Text box - Trace File Location
		objTextFilepath = new Text(objTracingModeGroup, SWT.BORDER);
		objTextFilepath.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent p_objEvent)
			{
				// OK is enabled only while this field is non-empty; the other trace field has its
				// own listener, so the button state follows whichever field changed last.
				if (objTextFilepath.getText() == null || objTextFilepath.getText().length() == 0)
				{
					m_objOKButton.setEnabled(false);
				}
				else
				{
					m_objOKButton.setEnabled(true);
				}

			}
		});
		objTracingModeParent.add(objTextFilepath, m_objLocalize.getString("TraceFileLocation"), true, null);

		// Text box - Trace Maximum Size
		m_objTraceMaxSize = new Text(objTracingModeGroup, SWT.BORDER);
		m_objTraceMaxSize.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent p_objEvent)
			{
				if (m_objTraceMaxSize.getText() == null || m_objTraceMaxSize.getText().length() == 0)
				{
					m_objOKButton.setEnabled(false);
				}
				else
				{
					m_objOKButton.setEnabled(true);
				}

			}
		});
		//Limit the input only for digits
		m_objTraceMaxSize.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent p_objKeyEvent)
			{
				// Control characters such as backspace pass so the text can still be edited; any
				// other non-digit key is dropped by clearing doit.
				char cKey = p_objKeyEvent.character;

				//Filter only digits and control characters
				if (!Character.isDigit(cKey) && !Character.isISOControl(cKey))
				{
					p_objKeyEvent.doit = false;
				}
				else
				{
					//Filter cases when the input is bigger than Integer.MAX_VALUE
					if (Character.isDigit(cKey))
					{
						try
						{
							// The digit is appended to the current text and parsed: with 214748364
							// typed, 7 gives 2147483647 and is accepted, while 8 overflows int and
							// is rejected.
							Integer.parseInt(m_objTraceMaxSize.getText()+cKey);
						}
						catch(NumberFormatException ex)
						{
							p_objKeyEvent.doit = false;
						}
					}
				}
			}

			public void keyReleased(KeyEvent p_objKeyEvent)
			{
			}
		});
		objTracingModeParent.add(m_objTraceMaxSize, m_objLocalize.getString("TraceMaxSize"), true, null);


		// add Selection Listener for m_objButtonNoTrace checkbox - Enable Tracing
		m_objButtonNoTrace.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent p_objEvent)
			{
				try
				{
					final Button objButton = (Button) p_objEvent.getSource();

					if (objButton.getSelection())
					{
						// Checking reloads the stored path and size, discarding earlier edits;
						// unchecking keeps the text and only disables the fields.
						objTextFilepath.setText(m_objSetupPOSProps.getString("epson.trace.file"));
						m_objTraceMaxSize.setText(String.valueOf(m_objSetupPOSProps.getInt("epson.trace.max.size")));
						objTextFilepath.setEnabled(true);
						m_objTraceMaxSize.setEnabled(true);
					}
					else
					{
						// Disable the text boxes
						objTextFilepath.setEnabled(false);
						m_objTraceMaxSize.setEnabled(false);
					}
				}
				catch (SetupPOSException objEx)
				{
					Log.warn(objEx);
				}
			}
		});

		// Device Statistics parameters
		Group objDeviceStatisticsGroup = new Group(p_objParent.getParent(), SWT.NONE);
		LayoutManager objDeviceStatisticsParent = new LayoutManager(objDeviceStatisticsGroup);
		p_objParent.add(objDeviceStatisticsParent);
		objDeviceStatisticsGroup.setText(m_objLocalize.getString("DeviceStatisticsTitle"));

		m_objComboDevStat = new Combo(objDeviceStatisticsGroup, SWT.READ_ONLY);
		// Items are added OFF then ON so the selection index equals the stored SupportStatistics
		// value: 0 for off, 1 for on.
		m_objComboDevStat.add(m_objLocalize.getString("OFF"));
		m_objComboDevStat.add(m_objLocalize.getString("ON"));
		objDeviceStatisticsParent.add(m_objComboDevStat, m_objLocalize.getString("DeviceStatistics"), true, null);

		//Read the current value of the "Device Statistics" setting
		int iDeviceStatistics = m_objSetupPOSProps.getInt("SupportStatistics");
		// SWT ignores an index outside the item range, leaving nothing selected.
		m_objComboDevStat.select(iDeviceStatistics);

		Group objSpecVersion = new Group(p_objParent.getParent(), SWT.NONE);
		LayoutManager m_objSpecVersionParent = new LayoutManager(objSpecVersion);
		p_objParent.add(m_objSpecVersionParent);
		objSpecVersion.setText(m_objLocalize.getString("compatibility"));

		//specification compatibility group
		m_objSpecVersion = new Button(objSpecVersion, SWT.CHECK);

		// The checkbox starts from the stored flag, which save later compares against.
		m_bSpecVersion = m_objSetupPOSProps.getBoolean("Upos.Spec_c");

    if (m_bSpecVersion)
    {
      m_objSpecVersion.setSelection(true);
    }
    else
    {
      m_objSpecVersion.setSelection(false);
    }

		m_objSpecVersionParent.add(m_objSpecVersion, m_objLocalize.getString("UposSpecification"), false, null);

		Group objUSB_Serial = new Group(p_objParent.getParent(), SWT.NONE);
		LayoutManager m_objUSB_SerialParent = new LayoutManager(objUSB_Serial);
		p_objParent.add(m_objUSB_SerialParent);
		objUSB_Serial.setText(m_objLocalize.getString("Interface_compatibility"));

		//interface compatibility group
		m_objUSB_Serial = new Button(objUSB_Serial, SWT.CHECK);

		m_bUSB_Serial = m_objSetupPOSProps.getBoolean("Upos.USB_Serial");

    if (m_bUSB_Serial)
    {
      m_objUSB_Serial.setSelection(true);
    }
    else
    {
      m_objUSB_Serial.setSelection(false);
    }

		m_objUSB_SerialParent.add(m_objUSB_Serial, m_objLocalize.getString("USB_Serial_sepcification"), false, null);


		// These run after both modify listeners are registered, so each setText fires them and the
		// OK button ends up enabled according to whether the maximum size text is empty.
		boolean bTracing = m_objSetupPOSProps.getBoolean("epson.tracing");
		objTextFilepath.setText( m_objSetupPOSProps.getString("epson.trace.file"));
		m_objTraceMaxSize.setText(String.valueOf(m_objSetupPOSProps.getInt("epson.trace.max.size")));

		if (bTracing)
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

		// Both fields get the cached size from getInputAreaSize, measured on a sample text in the
		// base class.
		m_objTraceMaxSize.setSize(getInputAreaSize());
		objTextFilepath.setSize(getInputAreaSize());

		// setDialogSize fits the shell to the content plus margins and the minimum size; the
		// override below then adjusts only the height, so this order matters.
		this.setDialogSize();
		this.checkDialogSize();

		// Validate all changes
		p_objParent.layout();
		objTracingModeParent.layout();
		objDeviceStatisticsParent.layout();
		m_objSpecVersionParent.layout();
    m_objUSB_SerialParent.layout();
		m_objShell.layout();
		p_objParent.layout();

		// Center the dialog over the main window
		int dialog_x = m_objSetupPOSProps.getInt("Position.x");
		int dialog_y = m_objSetupPOSProps.getInt("Position.y");
		int dialog_width = m_objSetupPOSProps.getInt("Size.Width");
		int dialog_height = m_objSetupPOSProps.getInt("Size.Height");

		// Centres on the main window's stored position and size: with x 100, width 800 and a 400
		// wide shell the left edge is 100 + 400 - 200 = 300; y is computed the same way.
		m_objShell.setLocation((dialog_x + (dialog_width / 2)) - (m_objShell.getSize().x / 2), (dialog_y + (dialog_height / 2)) - (m_objShell.getSize().y / 2));

	}

	@Override
	protected void save()
	{

		MainFrame objMainFrame = MainFrame.getInstance();
		try {
			//save Device statistics parameter
			int newDeviceStatistics = m_objComboDevStat.getSelectionIndex();
			// Each setting is written only when it differs from the stored value; when
			// setGlobalProperty returns true the main frame's save button is enabled. The stored
			// property is updated whether it returned true or false, and each setting has its own
			// try so one failure does not stop the rest.
			int iDeviceStatistics = m_objSetupPOSProps.getInt("SupportStatistics");
			if (iDeviceStatistics != newDeviceStatistics)
			{
				try {
				if( JposEntryManager.setGlobalProperty("SupportStatistics",Integer.toString(newDeviceStatistics)) )
					objMainFrame.enableSaveButton();
				m_objSetupPOSProps.setInt("SupportStatistics", newDeviceStatistics);
				}
				catch (Exception e)
				{
					Log.warn(e);
				}
			}

			boolean new_m_objSpecVersion = m_objSpecVersion.getSelection();
			m_bSpecVersion = m_objSetupPOSProps.getBoolean("Upos.Spec_c");

			// XOR on the two booleans is true exactly when they differ.
			if(new_m_objSpecVersion ^ m_bSpecVersion) {
				try {
					if(JposEntryManager.setGlobalProperty("Upos.Spec_c", (new_m_objSpecVersion ? "true" : "false")))
						objMainFrame.enableSaveButton();
					m_objSetupPOSProps.setBoolean("Upos.Spec_c", new_m_objSpecVersion);
				}
				catch (Exception e)
				{
					Log.warn(e);
				}
			}

			boolean new_m_objUSB_Serial = m_objUSB_Serial.getSelection();
			m_bUSB_Serial = m_objSetupPOSProps.getBoolean("Upos.USB_Serial");

			if(new_m_objUSB_Serial ^ m_bUSB_Serial) {
				try {

					if(JposEntryManager.setGlobalProperty("Upos.USB_Serial", (new_m_objUSB_Serial ? "true" : "false")))
						objMainFrame.enableSaveButton();
					m_objSetupPOSProps.setBoolean("Upos.USB_Serial", new_m_objUSB_Serial);
				}
				catch (Exception e)
				{
					Log.warn(e);
				}
			}


			//save Tracing parameter
			boolean new_bTracing = m_objButtonNoTrace.getSelection();
			boolean bTracing = m_objSetupPOSProps.getBoolean("epson.tracing");

			if (bTracing != new_bTracing)
			{
				try {

					if (JposEntryManager.setGlobalProperty("epson.tracing",(new_bTracing ? "true" : "false")))
						objMainFrame.enableSaveButton();
					m_objSetupPOSProps.setBoolean("epson.tracing", new_bTracing);
				}
				catch (Exception e)
				{
					Log.warn(e);
				}
			}


			//save Maximum Trace Size parameter
			String szNewTraceSize = m_objTraceMaxSize.getText();
			// The size is compared as text against the stored int, so 007 counts as a change from
			// 7 and is then stored as 7 after parsing.
			String szTraceSize = String.valueOf(m_objSetupPOSProps.getInt("epson.trace.max.size"));

			if (!szTraceSize.equals(szNewTraceSize))
			{
				try {

					if(JposEntryManager.setGlobalProperty("epson.trace.max.size",szNewTraceSize))
						objMainFrame.enableSaveButton();
					m_objSetupPOSProps.setInt("epson.trace.max.size", Integer.parseInt(szNewTraceSize));
				}
				catch (Exception e)
				{
					Log.warn(e);
				}
			}

			//save Trace File Location parameter
            String szNewFilePath = objTextFilepath.getText();
            String szFilePath = m_objSetupPOSProps.getString("epson.trace.file");

			if (!szFilePath.equals(szNewFilePath))
			{
				try {

					if(JposEntryManager.setGlobalProperty("epson.trace.file",szNewFilePath))
						objMainFrame.enableSaveButton();
					m_objSetupPOSProps.setString("epson.trace.file", szNewFilePath);
				}
				catch (Exception e)
				{
					Log.warn(e);
				}
			}


			// Persists all updated properties at once, after every individual setting has been
			// handled.
			m_objSetupPOSProps.save();

		} catch (Exception e) { Log.warn(e); }

		// The shell is closed and the entry display refreshed even if saving failed; errors are
		// only logged.
		m_objShell.dispose();

		//Refresh the console panel
		try
		{
			objMainFrame.displayJposEntry();
		}
		catch (Exception objException)
		{
			Log.warn(objException);
		}

	}

	@Override
	protected void dispose()
	{
		// The base class calls this after save and on Cancel, so after OK the shell has already
		// been disposed by save.
		m_objLocalize.release();
		m_objSetupPOSProps.release();
		m_objShell.dispose();
	}

    @Override
    public void checkDialogSize() {
    	// Adjusts only the height: on Windows a height below 270 becomes 280, Vista always gets
    	// 400, and then 20 is added; elsewhere 50 is added. E.g. 250 becomes 300 on Windows, 420
    	// on Vista and 300 on another OS.
    	Point p = m_objShell.getSize();
    	String os = System.getProperty("os.name");

    	if(os.indexOf("Windows") != -1) {

    		if (p.y < 270 )
    		 {
    			 p.y = 280;
    		 }
    		if (os.indexOf("Vista") != -1)
    		{
    			p.y = 400;
    		}
    		p.y = p.y + 20;

    	}
    	else {
    		p.y = p.y + 50;
    	}

   		 m_objShell.setSize(p);
    }

}
