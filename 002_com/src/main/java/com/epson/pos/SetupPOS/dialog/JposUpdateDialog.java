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
* {@link JposUpdateDialog} provides a dialog that helps the Setup XML Registers with JavaPOS.
* <p>
*<strong>Member Variables</strong>
*<dl type="MemberVariables">
* <dt> m_objLocalize </dt>
*		 <dd> The local object used to know which language files to load. </dd>
* <dt> m_objSetupPOSProps </dt>
*		 <dd> The {@link SetupPOSProps} to store the properties information. </dd>
* <dt> m_iWidth </dt>
*		 <dd> The width (<i>value:</i> 400 pixels) of the Shell on startup. </dd>
* <dt> m_iHeight </dt>
*		 <dd> The height (<i>value:</i> 200 pixels) of the Shell on startup. </dd>
* </dl>
*/

public class	JposUpdateDialog	extends Dialog
{
	/**
	* The Localize object contains the language to be used
	* in the dialog.
	*/
	private final Localize m_objLocalize;

	/**
	* The SetupPOSProps object contains all the properties information.
	*/
	private final SetupPOSProps m_objSetupPOSProps;

	/**
	* The width of the dialog.
	* <PRE>
	* <strong>Values:</strong>
	* 		400 Pixels
	* </PRE>
	*/
	private static final	int	m_iWidth	= 400;

	/**
	* The height of the dialog.
	* <PRE>
	* <strong>Values:</strong>
	* 		200 Pixels
	* </PRE>
	*/
	private static final	int	m_iHeight	= 200;

	/**
	* The XML file path name before save it.
	*/
	static String m_strXMLFilePath = null;

	/**
	* Constructor.
	* <p>
	* Create JposUpdateDialog with the default settings
	*/
	public	JposUpdateDialog (Shell objShell)
	{
		super(objShell);

		// Both objects are acquired per instance and released only in save(), so save() must be
		// the last call on this dialog.
		m_objLocalize = Localize.getInstance();
		m_objSetupPOSProps = SetupPOSProps.getInstance();
		
		// The path is static. It is read from PopulatorFileHandler once, by the first instance,
		// and shared by all later ones.
		if(m_strXMLFilePath == null){
			m_strXMLFilePath = PopulatorFileHandler.get();
		}
	} //JposUpdateDialog ()


	/**
	* Determines when to show the JposUpdateDialog.
	* <p>
	* The dialog will only be shown once until the Setup XML is restarted.
	*/
	public void
	show()
	{
		try {
			// Nothing happens while the configured populator file still equals the remembered
			// path.
			if(!((m_objSetupPOSProps.getString ("jpos.config.populatorFile")).equals(m_strXMLFilePath))) {
				// With confirmation off, no dialog is shown and the stored Option alone decides.
				if (m_objSetupPOSProps.getBoolean( "Config.JavaPOSRegister.Confirmation" )) {
					open();
				}
				// Only a yes answer remembers the new path. After a no, the next show() sees the
				// mismatch again and may ask again.
				if (m_objSetupPOSProps.getBoolean( "Config.JavaPOSRegister.Option" )) {
					m_strXMLFilePath = m_objSetupPOSProps.getString ("jpos.config.populatorFile");	// Update property
				}
			}
		} catch (SetupPOSException e) {
			Log.error(e.getMessage());
		}
	} //show
	
	/**
	 * Save the XML file.
	 */
	public void
	save()
	{
		try {
			// A write happens only when the remembered path differs from the file handler's
			// current one; otherwise only the temporary file is closed.
			if (!(m_strXMLFilePath.equals(PopulatorFileHandler.get()))) {	// Save the JavaPOS file
				PopulatorFileHandler.set(m_objSetupPOSProps.getString ("jpos.config.populatorFile"), false);
				Log.trace("file location:" + m_strXMLFilePath);
			} else {
				JarHelper.closeTmpFile();
			}
		} catch (SetupPOSException e) {
			Log.error(e.getMessage());
		} finally {
			m_objLocalize.release();
			m_objSetupPOSProps.release();
		}
	}
	
	/**
	 * Save the XML file into temporary file.
	 */
	public void
	saveTmp()
	{
		try {
			if (!(m_strXMLFilePath.equals(PopulatorFileHandler.get()))) {	// Save the JavaPOS file
				// Same test as save(), but it writes with the temporary flag and releases nothing,
				// so it may be called repeatedly.
				PopulatorFileHandler.set(m_objSetupPOSProps.getString ("jpos.config.populatorFile"), true);
				Log.trace("file location:" + m_strXMLFilePath);
			}
		} catch (SetupPOSException e) {
			Log.error(e.getMessage());
		}
	}

	/**
	* Builds and runs the dialog.
	*/
	private void open ()
	throws SetupPOSException
	{
		//shell
		Shell	parent = getParent();
		// No SWT.CLOSE style is requested; the Yes and No handlers below are what dispose this
		// shell.
		Shell	objShell = new Shell(parent, SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL );
		objShell.setText(m_objLocalize.getString( "RegisterWithJavaPOSTitle"));
		GridLayout objGridLayoutGroup = new GridLayout();
		// Two equal columns: the message and the checkbox span both, and Yes and No sit side by
		// side.
		objGridLayoutGroup.numColumns = 2;
		objGridLayoutGroup.makeColumnsEqualWidth = true;
		objShell.setLayout (objGridLayoutGroup);

		//label
		Label objLabel = new Label (objShell, SWT.CENTER | SWT.WRAP);
		objLabel.setText(m_objLocalize.getString( "SaveAsLocationMessage" ));
		GridData objGridDataLabel = new GridData();
		objGridDataLabel.horizontalAlignment = GridData.CENTER;
		objGridDataLabel.verticalAlignment = GridData.CENTER;
		objGridDataLabel.horizontalSpan = 2;
		objGridDataLabel.grabExcessHorizontalSpace = true;
		objGridDataLabel.grabExcessVerticalSpace = true;
		objLabel.setLayoutData(objGridDataLabel);
		
		//Ask option
		Button objAskOption = new Button(objShell,SWT.CHECK);
		objAskOption.setText(m_objLocalize.getString("SaveAsAskOptionMessage"));
		GridData objGridDataAskOption = new GridData();
		objGridDataAskOption.horizontalAlignment = GridData.CENTER;
		objGridDataAskOption.verticalAlignment = GridData.CENTER;
		objGridDataAskOption.horizontalSpan = 2;
		objAskOption.setLayoutData(objGridDataAskOption);
		objAskOption.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				Button button = (Button) e.getSource();
				try{
					// A ticked box means do not ask again, so Confirmation is stored as the
					// inverse of the selection.
					m_objSetupPOSProps.setBoolean( "Config.JavaPOSRegister.Confirmation", !button.getSelection());
				}catch(SetupPOSException ex){
					Log.error(ex);
				}
			}
		});

		//button OK
		Button buttonOK = new Button(objShell,SWT.PUSH);
		buttonOK.setText(m_objLocalize.getString( "RegisterWithJavaPOSOptionYes" ));
		GridData gridDataOK = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gridDataOK.grabExcessVerticalSpace = true;
		buttonOK.setLayoutData( gridDataOK );

		//button CANCEL
		Button buttonCancel = new Button(objShell,SWT.PUSH);
		buttonCancel.setText(m_objLocalize.getString( "RegisterWithJavaPOSOptionNo" ));
		GridData gridDataCancel = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		buttonCancel.setLayoutData( gridDataCancel );
		
		//adding selection listener
		buttonOK.addListener(SWT.Selection,new Listener (){
			public void	handleEvent (Event	event){
				try{
					m_objSetupPOSProps.setBoolean("Config.JavaPOSRegister.Option",true);
				}catch(SetupPOSException ex){
					Log.error(ex);
				}
				objShell.dispose();
			 }
		});
		buttonCancel.addListener(SWT.Selection,new Listener (){
			public void	handleEvent (Event	event){
				try{
					m_objSetupPOSProps.setBoolean("Config.JavaPOSRegister.Option",false);
				}catch(SetupPOSException ex){
					Log.error(ex);
				}
				objShell.dispose();
			 }
		});
		
		//Set focus on default button.
		if(m_objSetupPOSProps.getBoolean("Config.JavaPOSRegister.Option")){
			// Focus starts on the button matching the last stored Option.
			buttonOK.setFocus();
		}else{
			buttonCancel.setFocus();
		}


		objShell.setSize(new Point( m_iWidth, m_iHeight ));
		objShell.layout();
		
		int iParentX  = m_objSetupPOSProps.getInt("Position.x");
		int iParentY  = m_objSetupPOSProps.getInt("Position.y");
		int iParentWidth  = m_objSetupPOSProps.getInt("Size.Width");
		int iParentHeight = m_objSetupPOSProps.getInt("Size.Height");
		// Centres using the shell's measured size. A parent at (100,50) sized 800x600 with a
		// 400x200 shell gives (300,250).
		objShell.setLocation(iParentX + iParentWidth/2 - (objShell.getSize ().x / 2), iParentY + iParentHeight/2 - (objShell.getSize ().y / 2));

		objShell.open();

		Display	display = parent.getDisplay();
		// Blocks until Yes or No disposes the shell.
		while (!objShell.isDisposed())
		{
			if (! display.readAndDispatch())
				{ display.sleep(); }
		}

		// Saved after the dialog closes, so show() reads the new Option straight away and the
		// choice persists.
		m_objSetupPOSProps.save();
		return;
	}

} //JposUpdateDialog
