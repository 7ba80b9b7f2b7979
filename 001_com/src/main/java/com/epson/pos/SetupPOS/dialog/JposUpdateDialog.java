package com.epson.pos.SetupPOS.dialog;

import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.prop.SetupPOSProps;
import com.epson.pos.SetupPOS.util.JarHelper;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.PopulatorFileHandler;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * JavaPOS Update class
 */
public class JposUpdateDialog extends Dialog
{

    /** Localize instance */
    private final Localize  m_objLocalize       = Localize.getInstance();
    
    /** SetupPOS Properties */
    final SetupPOSProps m_objSetupPOSProps  = SetupPOSProps.getInstance();

    /** The Panel width */
    private static final int m_iWidth           = 400;

    /** The Panel Height */
    private static final int m_iHeight          = 200;
    
    /**
     * Static and shared by all instances. It is read from PopulatorFileHandler only by the first
     * constructor and afterwards changes only in show.
     */
    static String m_strXMLFilePath = null;

		/**
		 * class constructor
		 * @param objShell Parent Shell
		 */
		public JposUpdateDialog(Shell objShell){
			super(objShell);
			if (m_strXMLFilePath == null) m_strXMLFilePath = PopulatorFileHandler.get();
		}
		/**
		 * Display the Dialog
		 */
	public void show(){
    	try{
			// Nothing happens unless the configured populator file differs from the remembered
			// path.
			if (!m_objSetupPOSProps.getString("jpos.config.populatorFile").equals(m_strXMLFilePath)){
				//Show the dialog only if the user wants to be asked for confirmation
				if(m_objSetupPOSProps.getBoolean("Config.JavaPOSRegister.Confirmation"))
					open();//Display the Dialog
				
				// Store selected option
				if(m_objSetupPOSProps.getBoolean("Config.JavaPOSRegister.Option")){
					// This uses the stored choice whether it was just made in open or kept from
					// earlier while confirmation is off. When the choice is No, the remembered
					// path stays unchanged.
					m_strXMLFilePath = m_objSetupPOSProps.getString("jpos.config.populatorFile");
				}
			}	
			
		}catch(SetupPOSException e){
			// Errors are only logged, and show returns normally.
			Log.error(e.getMessage());
		}
	
	}		

	/**
	 * Save the selected JavaPOS.xml location into properties file (always display configuration location)
	 */	
	public void save(){
		try{
			// The paths differ only after show has adopted a new path. Otherwise the temporary
			// file is closed instead.
			if (!m_strXMLFilePath.equals(PopulatorFileHandler.get())) {
				// save passes false here, where saveTmp passes true.
				PopulatorFileHandler.set(m_objSetupPOSProps.getString("jpos.config.populatorFile"),false);
				Log.trace("file location:" + m_strXMLFilePath);
			}
			else{
				JarHelper.closeTmpFile();
			}
		}catch(SetupPOSException e){
			Log.error(e.getMessage());
		}
		finally{
			// After save, this instance's Localize and properties are released. saveTmp releases
			// neither.
			m_objLocalize.release();
			m_objSetupPOSProps.release();
		}
	}
	/**
	 * Save the selected JavaPOS.xml location into properties file (using always default configuration location)
	 */	
	public void saveTmp(){
		
		try{
			if (!m_strXMLFilePath.equals(PopulatorFileHandler.get())) {
				PopulatorFileHandler.set(m_objSetupPOSProps.getString("jpos.config.populatorFile"),true);
				Log.trace("file location:" + m_strXMLFilePath);
			}
		}catch(SetupPOSException e){
			Log.error(e.getMessage());
		}
		
	}	
	
	/**
	 * This method opens the JavaPOS registration confirmation dialog
	 *
	 * @exception SetupPOSException If an error occurs when attempted to show the dialog
	 */
	private void open() throws SetupPOSException
	{
		Shell  parent     = getParent();
		// No close button is requested, so the Yes and No buttons are the intended ways to dismiss
		// the shell.
		final Shell objShell  = new Shell(parent, SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL );


		// Set the title of the shell

		objShell.setText(m_objLocalize.getString("RegisterWithJavaPOSTitle"));

		// Create the shell layout two columns
		GridLayout objGridLayoutGroup = new GridLayout();

		objGridLayoutGroup.numColumns           = 2;
		objGridLayoutGroup.makeColumnsEqualWidth = true;

		objShell.setLayout(objGridLayoutGroup);
		
		// Create the label and layout data
		Label objSelectedLocation = new Label(objShell,SWT.CENTER | SWT.WRAP);
		
				// Set the text to label
		objSelectedLocation.setText(m_objLocalize.getString("SaveAsLocationMessage"));
		
		GridData objGridDataLabel = new GridData();
		objGridDataLabel.horizontalAlignment = GridData.CENTER;
		objGridDataLabel.verticalAlignment   = GridData.CENTER;
		// Spanning both columns puts the check box on its own row and Yes and No side by side
		// below it.
		objGridDataLabel.horizontalSpan      = 2;
         objGridDataLabel.grabExcessHorizontalSpace = true;
         objGridDataLabel.grabExcessVerticalSpace   = true;

		objSelectedLocation.setLayoutData(objGridDataLabel);

		//Create the check box and layout data
		Button objAskOption = new Button(objShell,SWT.CHECK);
		
		// Set the text to check box
		objAskOption.setText(m_objLocalize.getString("SaveAsAskOptionMessage"));
		
		
		GridData objGridDataAskOption = new GridData();
		objGridDataAskOption.horizontalAlignment = GridData.CENTER;
		objGridDataAskOption.verticalAlignment   = GridData.CENTER;
		objGridDataAskOption.horizontalSpan       = 2;

		objAskOption.setLayoutData(objGridDataAskOption);
		
		//Add selection listener
		objAskOption.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e){
				
				try{
					// The meaning is inverted: ticking the box turns confirmation off, so later
					// calls to show skip this dialog.
					m_objSetupPOSProps.setBoolean("Config.JavaPOSRegister.Confirmation", !((Button)e.getSource()).getSelection());
				}
				catch(SetupPOSException e1){
					Log.error(e1);			
				}
			
			}
		});


		// Create the button Yes
		Button buttonOK = new Button(objShell, SWT.PUSH);

		// Set the text of the button
		buttonOK.setText(m_objLocalize.getString("RegisterWithJavaPOSOptionYes"));

		// Set the alignment of the button
		GridData objGridDataOK = new GridData(64);
		objGridDataOK.grabExcessVerticalSpace = true;
		buttonOK.setLayoutData(objGridDataOK);

		// Create the button No
		Button buttonCancel = new Button(objShell, SWT.PUSH);

		// Set the text of the button
		buttonCancel.setText(m_objLocalize.getString("RegisterWithJavaPOSOptionNo"));

		// Set the alignment of the button
		buttonCancel.setLayoutData(new GridData(64));

		// Make the shell dispose when user clicks on the button
		buttonOK.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event){
				try{
					// Yes and No only record the option. show reads it after this method returns.
					m_objSetupPOSProps.setBoolean("Config.JavaPOSRegister.Option", true);
				}catch(SetupPOSException e2){
					Log.error(e2);			
				}
				objShell.dispose();
			}
		});
			
		// Make the shell dispose when user clicks on the button
		buttonCancel.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event){
				try{
					m_objSetupPOSProps.setBoolean("Config.JavaPOSRegister.Option", false);
				}catch(SetupPOSException e3){
					Log.error(e3);			
				}
					objShell.dispose();
			}
		});
		
		// The focused button is the one matching the last stored choice.
		if(m_objSetupPOSProps.getBoolean("Config.JavaPOSRegister.Option")){
			buttonOK.setFocus();
		}
		else
		{
			buttonCancel.setFocus();
		}
		// Resize the shell to m_iWidth x m_iHeight
		objShell.setSize(new Point(m_iWidth, m_iHeight));

		// Layout the elemets of the shell
		objShell.layout();

		// Retrieve the information about where to place the shell in the main window
		int iParentX      = m_objSetupPOSProps.getInt("Position.x");
		int iParentY      = m_objSetupPOSProps.getInt("Position.y");
		int iParentWidth  = m_objSetupPOSProps.getInt("Size.Width");
		int iParentHeight = m_objSetupPOSProps.getInt("Size.Height");

		// Move the shell at the center of the main window
		objShell.setLocation(iParentX+iParentWidth/2-((objShell.getSize()).x/2),iParentY+iParentHeight/2-((objShell.getSize()).y/2));

		objShell.open();

		Display display = parent.getDisplay();

		while (!objShell.isDisposed())
		{
			// The loop sleeps while no events are pending. The properties are saved only after the
			// shell is disposed.
			if (!display.readAndDispatch()) display.sleep();
		}

		// Save all changes that has been done on the SetupPOSProps
		m_objSetupPOSProps.save();
	}
}
