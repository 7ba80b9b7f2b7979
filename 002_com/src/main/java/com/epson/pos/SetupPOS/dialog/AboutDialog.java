package com.epson.pos.SetupPOS.dialog;

import com.epson.pos.SetupPOS.MainFrame;
import com.epson.pos.SetupPOS.prop.ImageHelper;
import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.prop.SetupPOSProps;
import com.epson.pos.SetupPOS.util.JarHelper;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
* {@link AboutDialog} show the program, version information.
* It has OK button.
*/
public class	AboutDialog
{
	/**
	* Constant variable.
	* Width of {@link AboutDialog}.
	* <PRE>
	* <strong>Values:</strong>
	* 	 425 pixels.
	* </PRE>
	*/
	private static final	int	m_iWidth	= 425;
	/**
	* Constant variable.
	* Height of {@link AboutDialog}.
	* <PRE>
	* <strong>Values:</strong>
	* 	 200 pixels.
	* </PRE>
	*/
	private static final	int	m_iHeight	= 200;



	/**
	 * Shows the {@link AboutDialog}.
	* @exception SetupPOSException Unable to build or centre the dialog.
	*/
	public void	show()
	throws SetupPOSException
	{
		Image objImage = null;

		Localize objLocalize = Localize.getInstance();
		try {
			ImageHelper objImageHelper = ImageHelper.getInstance();
			try {
				// The helper is released as soon as the image is fetched; only the Image is kept,
				// for the shell icon.
				objImage = objImageHelper.getImage("pos.png");	// get image
			} finally {
				objImageHelper.release();
			}
			// Application-modal child of the main window, so the main window takes no input while
			// this is open.
			Shell objShell = new Shell(MainFrame.getInstance().getWindow(), SWT.CLOSE | SWT.APPLICATION_MODAL);
			GridLayout objGridLayout = new GridLayout();
			objGridLayout.numColumns = 1;
			objShell.setLayout(objGridLayout);
			objShell.setText(objLocalize.getString("AboutSetupPOS"));
			objShell.setImage(objImage);	// Set picture
			Group objGroup = createGroup(objShell);
			// Each line pairs a localized caption with the version read from that jar.
			addLabel(objGroup,objLocalize.getString("SetupXMLVersion") + " " + JarHelper.getJarVersion("SetupXML.jar"));
			addLabel(objGroup,objLocalize.getString("AboutVersion") + " " + JarHelper.getJarVersion("SetupPOS.jar"));
			addLabel(objGroup,objLocalize.getString("SetupRESVersion") + " " + JarHelper.getJarVersion("SetupRES.jar"));

			//For adjust position cope with OS version difference.
			addLabel(objGroup,"");
			addLabel(objShell,objLocalize.getString("Copyright"));
			// The size is fixed before centring because centerShell uses the 425x200 constants,
			// not the measured size.
			objShell.setSize(m_iWidth, m_iHeight);
			Button objButtonOK = new Button(objShell,SWT.NONE);
			objButtonOK.setText(objLocalize.getString("OK"));
			objButtonOK.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
			objButtonOK.addSelectionListener
				(new SelectionAdapter()
					{
					public void
					widgetSelected(SelectionEvent e)
					{
						// Disposing the shell ends the wait loop in show().
						objShell.dispose();
					}
					});

			centerShell(objShell);
			objShell.layout();
			objShell.open();	// show dialog
			// show() does not return until the shell is disposed.
			while (objShell.isDisposed() == false)
				{ MainFrame.readAndDispatch(); }
		} finally {
			// Released even if building the dialog throws.
			objLocalize.release();
		}
	} //show



	/**
	* Centre the dialog in relation to the main window.
	*/
	private void	centerShell (Shell objShell)
	throws SetupPOSException
	{
		SetupPOSProps objSetupPOSProps = SetupPOSProps.getInstance();
		try {
			int	iParentX  = objSetupPOSProps.getInt("Position.x");
			int	iParentY  = objSetupPOSProps.getInt("Position.y");
			int	iParentWidth  = objSetupPOSProps.getInt("Size.Width");
			int	iParentHeight = objSetupPOSProps.getInt("Size.Height");
			// Centres on the stored parent bounds. A parent at (100,50) sized 800x600 gives
			// (100+400-212, 50+300-100) = (288,250); 425/2 rounds down to 212.
			objShell.setLocation(iParentX + iParentWidth/2 - (m_iWidth/2), iParentY + iParentHeight/2 - (m_iHeight/2) );
		} finally {
			objSetupPOSProps.release();
		}
	} //centerShell



	/**
	* Adds a Label to a Shell.
	* <p>
	* @param objShell	the Shell where you want to add the label.
	* @param objStringText	the String text.
	* @exception SetupPOSException Given objShell Shell is null or
	* 	given String text is null.
	*/
	private void	addLabel
					(Composite objShell,
		 			 String objStringText )
	throws SetupPOSException
	{
		// Both checks run before any widget is made, so a null never leaves a half-built label.
		if ( objShell == null ){
			//Throw an Exception
			throw new SetupPOSException ("The Shell is null");
		}
		if ( objStringText == null ){
			//Throw an Exception
			throw new SetupPOSException ("The  String Text is null");
		}
		Label objLabelAboutVersion = new Label(objShell, SWT.NONE);
		objLabelAboutVersion.setText(objStringText);
	} //addLabel

	/**
	* Creates a Group
	*@param objShell Shell where you want to create the Group
	*@exception SetupPOSException Given Shell is null
	*/
	private Group createGroup(Shell objShell)
	throws SetupPOSException
	{
		if ( objShell == null ){
			throw new SetupPOSException("objShell == null");
		}
		Group objGroup = new Group (objShell, SWT.NONE);

		GridLayout objGridLayoutGroup = new GridLayout();
		objGridLayoutGroup.makeColumnsEqualWidth = true;
		objGroup.setLayout (objGridLayoutGroup);
		GridData objGridDataGroup = new GridData();
		objGridDataGroup.grabExcessHorizontalSpace = true;
		objGridDataGroup.grabExcessVerticalSpace = true;
		objGridDataGroup.horizontalAlignment = GridData.FILL;
		objGridDataGroup.verticalAlignment = GridData.FILL;
		objGroup.setLayoutData(objGridDataGroup);
		return (objGroup);
	} //createGroup

} //AboutDialog
