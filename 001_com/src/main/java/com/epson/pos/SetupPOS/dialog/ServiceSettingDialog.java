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

/*
 * -----------------------------------------------------------
 * ServiceSettingDialog
 * -----------------------------------------------------------
 */

/**
 * @brief The ServiceSettingDialog class implements all Service 
 * The ServiceSettingDialog class implements all Service 
 * Settings functionality of the graphic user interface.
 * 
 * @attention
 * There are no safety precautions for this class.
 */
public class ServiceSettingDialog
extends SimpleDialog
{

	
	// -----------------------------------------------------------
	// member variables
	// -----------------------------------------------------------
	
	/**
	 * localize properties
	 */
	private Localize m_objLocalize;
	
	
	/**
	 * SetupPOS properties
	 */
	protected SetupPOSProps m_objSetupPOSProps ;
	
	
	/**
	 * GUI combo box: Devicest statistics.
	 */
	private Combo m_objComboDevStat;

	/**
	 * GUI check box: NoTracing
	 */
	private Button m_objButtonNoTrace;

	/** 
	 * GUI text input box: Tracemaxium Size
	 */
	Text m_objTraceMaxSize;
	
	/** 
	 * GUI text input box: File Path
	 */
	Text objTextFilepath;
	
	
	/**
	 * GUI check box: Upos Specification
	 */
	private Button m_objSpecVersion;
	
	/**
	 * Upos Specification Value
	 */
	private boolean m_bSpecVersion; 
	
	
	/**
	 * GUI check box: USB Serial
	 */
	private Button m_objUSB_Serial;
	
	/**
	 * USB Serial Value
	 */
	private boolean m_bUSB_Serial; 
	
	
	
	
	// -----------------------------------------------------------
	// constructors && finalizers
	// -----------------------------------------------------------
	
	/**
	 * Class constructor
	 * @throws SetupPOSException
	 */
	public ServiceSettingDialog()
	throws SetupPOSException
	{
		
		// ------ call super class constructor
		super();
		
	}
	
	
	
	
	// -----------------------------------------------------------
	// public methods
	// -----------------------------------------------------------

	
	/**
	 * @brief initialize the SimpleDialog
	 * 
	 * initialize the SimpleDialog
	 * 
	 * @param objLayoutManager
	 * @param objLocalize
	 * @throws SetupPOSException
	 */
	public void initialize(
			LayoutManager objLayoutManager,
			Localize objLocalize)
	throws SetupPOSException
	{
		
		// ------ initialize class members
		m_objSetupPOSProps = SetupPOSProps.getInstance();

		// This runs from the base constructor, before this class's own field setup. These fields
		// must therefore keep having no initializers, or the values stored here would be
		// overwritten once super() returns.
		m_objLocalize = objLocalize;
		
		// ------ set shell text
		m_objShell.setText(m_objLocalize.getString("ServiceSettings"));				
		
		// Create group
		Group objTraceGroup = new Group(
				objLayoutManager.getParent(),
				SWT.NONE);
		
		LayoutManager objTraceLayout = new LayoutManager(objTraceGroup);
		
		objLayoutManager.add(objTraceLayout);
		objTraceGroup.setText(m_objLocalize.getString("Tracingmode"));
		
		MainFrame.getInstance().validateServiceSettings();

		/* add check box with label for EnableTracing */
		m_objButtonNoTrace = new Button(objTraceGroup, SWT.CHECK);
		objTraceLayout.add(m_objButtonNoTrace,
				m_objLocalize.getString("EnableTracing"),
				false,
				null);
		
		
		/* add text input box with label for TraceFileLocation */
		objTextFilepath = new Text(
				objTraceGroup,
				SWT.BORDER);
		// The OK button already exists here because the base constructor builds the button panel
		// before calling initialize. An empty path disables OK.
		objTextFilepath.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent objModifyEvent)
			{
		        if(objTextFilepath.getText()==null||objTextFilepath.getText().length()==0){
		        	m_objOKButton.setEnabled(false);
		        }
		        else{
		        	m_objOKButton.setEnabled(true);
		        }
			}
		});
		
		objTraceLayout.add(objTextFilepath,
				m_objLocalize.getString("TraceFileLocation"),
				true, 
				null);
		
		/* add text input box with label for TraceMaxSize */
		m_objTraceMaxSize = new Text(
				objTraceGroup,
				SWT.BORDER);
		// An empty size disables OK. Each field's listener sets OK on its own, so the field edited
		// last decides its state.
		m_objTraceMaxSize.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent objModifyEvent)
			{
				if (m_objTraceMaxSize.getText()== null||m_objTraceMaxSize.getText().length()==0){
					m_objOKButton.setEnabled(false);
				}else{
					m_objOKButton.setEnabled(true);
				}
			}
		});
		// Filters keystrokes. A digit is allowed only if the text with it still parses as an int,
		// and other printable characters are dropped. Control characters, such as backspace,
		// always pass.
		m_objTraceMaxSize.addKeyListener(new KeyListener()
		{
			public void keyReleased(KeyEvent e) {}

			public void keyPressed(KeyEvent objKeyEvent)
			{
				char cPressed = objKeyEvent.character;

				/* compare ASCII codes */
				if (Character.isDigit(cPressed)
						|| Character.isISOControl(cPressed)) {
					// The new digit is tested as if appended at the end, whatever the caret
					// position. For example, "2147483647" plus '0' exceeds Integer.MAX_VALUE and
					// is refused.
					if (Character.isDigit(cPressed)) {
						try {
							/* parse want to insert number */
							Integer.parseInt(m_objTraceMaxSize.getText()
									+ cPressed);
						} catch (NumberFormatException e) {
							objKeyEvent.doit = false;
						}
					}
				} else { // is not number
					objKeyEvent.doit = false;
				}
			}
		});
		objTraceLayout.add(m_objTraceMaxSize,
				m_objLocalize.getString("TraceMaxSize"),
				true, null);

		/* add selection listener to m_objButtonNoTrace */		
		m_objButtonNoTrace.addSelectionListener(new SelectionAdapter()
				{
			public void widgetSelected(SelectionEvent objSelectionEvent)
			{
				try
				{
					// Unchecking only disables the fields and keeps their text. Checking reloads
					// both from the stored properties, discarding any edits made since.
					boolean bSelected = ((Button)objSelectionEvent.getSource()).getSelection();

					if (!bSelected)
					{
						objTextFilepath.setEnabled(false);
						m_objTraceMaxSize.setEnabled(false);
					}
					else 
					{
						objTextFilepath.setText(m_objSetupPOSProps.getString("epson.trace.file"));
						m_objTraceMaxSize.setText(
								String.valueOf(m_objSetupPOSProps.getInt("epson.trace.max.size")));
						objTextFilepath.setEnabled(true);
						m_objTraceMaxSize.setEnabled(true);
					}
				}

				catch (SetupPOSException objException)
				{
					// A failed property read is only logged, and the fields keep their current
					// text and enabled state.
					Log.warn(objException);
				}
			}
				});

		Group objStatisticsGroup = new Group(objLayoutManager.getParent(), SWT.NONE);
		LayoutManager objStatisticsLayout = new LayoutManager(objStatisticsGroup);
		objLayoutManager.add(objStatisticsLayout);
		objStatisticsGroup.setText(m_objLocalize.getString("DeviceStatisticsTitle"));
		
		/* add combo box with label */
		m_objComboDevStat = new Combo(objStatisticsGroup,SWT.READ_ONLY);
		// Item order is the stored value: index 0 is OFF and index 1 is ON. select() below and
		// save() both use the index as the SupportStatistics value.
		m_objComboDevStat.add(m_objLocalize.getString("OFF"));
		m_objComboDevStat.add(m_objLocalize.getString("ON"));		
		objStatisticsLayout.add(m_objComboDevStat,
				m_objLocalize.getString("DeviceStatistics"),
				true, 
				null);		
		
		/* init */		
		m_objComboDevStat.select(m_objSetupPOSProps.getInt("SupportStatistics"));
 
		/*
		 * Compatibility
		 */
		
		Group objCompatibilityBox = new Group(objLayoutManager.getParent(), SWT.NONE);
		LayoutManager objCompatibilityLayout = new LayoutManager(objCompatibilityBox);
		objLayoutManager.add(objCompatibilityLayout);
		objCompatibilityBox.setText(m_objLocalize.getString("compatibility"));
		/* add check button body */
		m_objSpecVersion = new Button(objCompatibilityBox, SWT.CHECK);

		/* Upos Spec Version C Acquisition */
		m_bSpecVersion = m_objSetupPOSProps.getBoolean("Upos.Spec_c");
		if(m_bSpecVersion){
			m_objSpecVersion.setSelection(true);
		}else{
			m_objSpecVersion.setSelection(false);
		}
		objCompatibilityLayout.add(m_objSpecVersion,
				m_objLocalize.getString("UposSpecification"),
				false, null);
		
		/*
		 * Interface compatibility
		 */

		Group objUSB_SerialBox =
			new Group(
					objLayoutManager.getParent(),
					SWT.NONE);
		LayoutManager objUSB_SerialLayout =
			new LayoutManager(objUSB_SerialBox);
		objLayoutManager.add(objUSB_SerialLayout);

		objUSB_SerialBox.setText(
				m_objLocalize.getString("Interface_compatibility"));

		/* add check button body */
		m_objUSB_Serial = new Button(objUSB_SerialBox, SWT.CHECK);

		/* USB Serial Specification Acquisition */
		m_bUSB_Serial= m_objSetupPOSProps.getBoolean("Upos.USB_Serial");
		if(m_bUSB_Serial){
			m_objUSB_Serial.setSelection(true);
		}else{
		m_objUSB_Serial.setSelection(false);
		}
		objUSB_SerialLayout.add(m_objUSB_Serial,
				m_objLocalize.getString("USB_Serial_sepcification"),
				false, 
				null);

		/* init */

		/* get tracing flag from properties */
		boolean bTrace =
			m_objSetupPOSProps.getBoolean("epson.tracing");

		/* get filepath from properties */
		objTextFilepath.setText(
				m_objSetupPOSProps.getString("epson.trace.file"));
		
		/* get tracemaxium size from properties */
		m_objTraceMaxSize.setText(
				String.valueOf(m_objSetupPOSProps.getInt("epson.trace.max.size")));
		
		/* check flag */
		if (bTrace)
		{
			/* select check box */
			m_objButtonNoTrace.setSelection(true);

			/* set edit boxes enabled */	
			objTextFilepath.setEnabled(true);			
			m_objTraceMaxSize.setEnabled(true);
		}
		else
		{
			/* deselect check box */
			m_objButtonNoTrace.setSelection(false);

			/* set edit boxes disabled */
			objTextFilepath.setEnabled(false);
			m_objTraceMaxSize.setEnabled(false);
		}

		/* set the size of the edit */
		m_objTraceMaxSize.setSize(
				getInputAreaSize());

		/* set the size of the edit */
		objTextFilepath.setSize(
				getInputAreaSize());
		
		/* set the size of the dialog */
		setDialogSize();
		
		/* check the size of the dialog */
		checkDialogSize();

		/* layout the parent layout and all layouts below */
		objLayoutManager.layout();
		// The parent is laid out first and again last, so it picks up the sizes the group layouts
		// compute in between.
		objTraceLayout.layout();
		objStatisticsLayout.layout();
		objCompatibilityLayout.layout();
		objUSB_SerialLayout.layout();
		m_objShell.layout();
		objLayoutManager.layout();
		
		// Centers the dialog over the stored main window bounds. For example, x 100, width 800 and
		// a 400-wide dialog give 100 + 400 - 200 = 300.
		int iParentX = m_objSetupPOSProps.getInt("Position.x");
		int iParentY = m_objSetupPOSProps.getInt("Position.y");
		int iParentWidth = m_objSetupPOSProps.getInt("Size.Width");
		int iParentHeight = m_objSetupPOSProps.getInt("Size.Height");

		m_objShell.setLocation(
				(iParentX + (iParentWidth / 2)) - (m_objShell.getSize().x / 2),
				(iParentY + (iParentHeight / 2)) - (m_objShell.getSize().y / 2));
	}

	
	
	
	// -----------------------------------------------------------
	// protected methods
	// -----------------------------------------------------------

	
	/**
	 * @brief override super class save method.
	 * 
	 * override super class save method.
	 * 
	 * @param -
	 */
	protected void save()
	{

		MainFrame objMainFrame = MainFrame.getInstance();

		/* try to save settings */
		try
		{
			// Each setting below is written only when it differs from the stored property. A true
			// result from setGlobalProperty enables the main window's save button, and the local
			// property is updated either way. An exception skips only that setting.
			int iChangedDevStat=m_objComboDevStat.getSelectionIndex();
			/* SupportStatistics */
			if(m_objSetupPOSProps.getInt("SupportStatistics")!=iChangedDevStat){
				try {
					if (JposEntryManager.setGlobalProperty("SupportStatistics", Integer.toString(iChangedDevStat)))
					{
						objMainFrame.enableSaveButton();			
					}			
					m_objSetupPOSProps.setInt("SupportStatistics", iChangedDevStat);
				} catch (Exception exp){
					Log.warn(exp);
				}
			}

			/* Spec definition  */
			boolean bSpecVersion = m_objSpecVersion.getSelection();
			// Compares against the value read now, not the one captured in initialize.
			m_bSpecVersion = m_objSetupPOSProps.getBoolean("Upos.Spec_c");
			
			// XOR on two booleans is true exactly when they differ.
			if( bSpecVersion ^ m_bSpecVersion )
			{
				try {
					if (JposEntryManager.setGlobalProperty("Upos.Spec_c", bSpecVersion ? "true" : "false"))
					{
						objMainFrame.enableSaveButton();			
					}			
					m_objSetupPOSProps.setBoolean("Upos.Spec_c", bSpecVersion);
				} catch (Exception exp){
					Log.warn(exp);
				}
			}
			
			/* USB_Serial */
			boolean bUSB_Serial = m_objUSB_Serial.getSelection();
			m_bUSB_Serial = m_objSetupPOSProps.getBoolean("Upos.USB_Serial");
			
			if( bUSB_Serial ^ m_bUSB_Serial )
			{
				try {
					if (JposEntryManager.setGlobalProperty("Upos.USB_Serial", bUSB_Serial ? "true" : "false"))
					{
						objMainFrame.enableSaveButton();			
					}			
					m_objSetupPOSProps.setBoolean("Upos.USB_Serial", bUSB_Serial);
				} catch (Exception exp){
					Log.warn(exp);
				}
			}
			
			/* tracing */
			boolean bTraceOn = m_objButtonNoTrace.getSelection();
			if(m_objSetupPOSProps.getBoolean("epson.tracing")!=bTraceOn){
				try {
					if (JposEntryManager.setGlobalProperty("epson.tracing", bTraceOn ? "true" : "false"))
					{
						objMainFrame.enableSaveButton();			
					}			
					m_objSetupPOSProps.setBoolean("epson.tracing", bTraceOn);
				} catch (Exception exp){
					Log.warn(exp);
				}
			}
			
			/* TraceMaxSize */
			String strTraceSize = m_objTraceMaxSize.getText();
			// Compared as text, so "0100" against a stored 100 counts as a change and is stored as
			// 100. An empty size still reaches setGlobalProperty; parseInt then throws, so the
			// stored int stays unchanged and the error is logged.
			if(!String.valueOf(m_objSetupPOSProps.getInt("epson.trace.max.size")).equals(strTraceSize)){
				try {
					if (JposEntryManager.setGlobalProperty("epson.trace.max.size", strTraceSize))
					{
						objMainFrame.enableSaveButton();			
					}			
					m_objSetupPOSProps.setInt("epson.trace.max.size", Integer.parseInt(strTraceSize));
				} catch (Exception exp){
					Log.warn(exp);
				}
			}
			
			/* TraceFile */
			String strTracePath = objTextFilepath.getText();
			// Path and size are saved even when tracing is unchecked, since disabled fields keep
			// their text.
			if(!m_objSetupPOSProps.getString("epson.trace.file").equals(strTracePath)){
				try {
					if (JposEntryManager.setGlobalProperty("epson.trace.file", strTracePath))
					{
						objMainFrame.enableSaveButton();			
					}			
					m_objSetupPOSProps.setString("epson.trace.file", strTracePath);
				} catch (Exception exp){
					Log.warn(exp);
				}
			}
			
			// Properties are written once, after all settings. An exception from any stored-value
			// read outside the inner try blocks skips this write and is logged by the outer catch.
			m_objSetupPOSProps.save();
		}

		catch (Exception exp)
		{
			Log.warn(exp);
		}
		
		/* dispose dialog */
		m_objShell.dispose();

		/* reload Device property information */
		try
		{
			// The shell is disposed before the main window's entry display is reloaded.
			// buttonOKClicked then calls dispose(), which disposes the shell again.
			objMainFrame.displayJposEntry();
		}

		catch (Exception exp)
		{
			Log.warn(exp);
		}
		
	}

	
	/**
	 * @brief override super class dispose method.
	 * 
	 * override super class dispose method.
	 * 
	 * @param -
	 */
	protected void dispose()
	{

		/* localize */
		m_objLocalize.release();
		
		/* setupposprops */
		m_objSetupPOSProps.release();

		/* dispose */
		m_objShell.dispose();
		
	}
	
	
	// ------------------------------------------------------------
	// adjust the dialog height depending on the operating system
	public void checkDialogSize (){
		// Must run after setDialogSize, since it adjusts the height set there. On Windows, heights
		// below 270 become 280, Vista forces 400, and then 20 more is added. Other systems get 50
		// more. For example, 250 gives 300 on Windows, 420 on Vista and 300 elsewhere.
		Point objsize=m_objShell.getSize();
		
		String OSname=System.getProperty("os.name");
		if(OSname.indexOf("Windows")!=-1){
			if(objsize.y<270){
				objsize.y=280;
			}
			if(OSname.indexOf("Vista")!=-1){
				objsize.y=400;
			}
			objsize.y+=20;
		}
		else {
			objsize.y+=50;
		}
		m_objShell.setSize(objsize);
	}
	// ------------------------------------------------------------------------
	
}
