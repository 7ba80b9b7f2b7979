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
 * The AboutDialog class displays a AboutDialog.
 * class provide method to displays information about the version of SetupPOS
 */
public class AboutDialog
{
	/** The shell width */
	private static final int m_iWidth  = 425;
	/** The shell height */
	private static final int m_iHeight = 200;

	/**
	 * This is the constructor of AboutDialog
	 */
	public AboutDialog()
	{
	}

	/**
	 * Display the dialog
	 *
	 * @exception SetupPOSException If an error occurs when show the dialog
	 */
	public void show() throws SetupPOSException
	{
		// Declared outside the inner try so the image is still in scope after the helper is
		// released.
		Image       objImage       = null;

		Localize objLocalize = Localize.getInstance();
		try
		{
			ImageHelper objImageHelper = ImageHelper.getInstance();
			// Retrieve the shell icon image
			try
			{
				objImage =  objImageHelper.getImage("pos.png");
			}
			finally
			{
				// The helper is released as soon as the icon is fetched, even when getImage
				// throws.
				objImageHelper.release();
			}

			// Create the AboutDialog
			final Shell objShell = new Shell(MainFrame.getInstance().getWindow(), SWT.CLOSE | SWT.APPLICATION_MODAL);
			// Create the shell layout it's one column
			GridLayout objGridLayout = new GridLayout();

			objGridLayout.numColumns = 1;
			// Associate this layout the the shell
			objShell.setLayout(objGridLayout);

			// Set the title of the shell
			objShell.setText(objLocalize.getString("AboutSetupPOS"));

			// Set the image of the shell
			objShell.setImage(objImage);

			//Create the group
			Group objGroup = createGroup(objShell);
			// Add all labels on this shell
			addLabel(objGroup,objLocalize.getString("SetupXMLVersion") + " " + JarHelper.getJarVersion("SetupXML.jar"));
			addLabel(objGroup,objLocalize.getString("AboutVersion") + " " + JarHelper.getJarVersion("SetupPOS.jar"));
			addLabel(objGroup,objLocalize.getString("SetupRESVersion") + " " + JarHelper.getJarVersion("SetupRES.jar"));
			// An empty label adds a blank row at the bottom of the group.
			addLabel(objGroup,"");
			addLabel(objShell,objLocalize.getString("Copyright"));

			// Set the size of the shell
			objShell.setSize(m_iWidth, m_iHeight);


			// Create the button OK
			Button objButtonOK = new Button(objShell, SWT.NONE);

			// Set the text of the button
			objButtonOK.setText(objLocalize.getString("OK"));

			// Set the alignment of the button
			objButtonOK.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

			// Make the shell dispose when user clicks on the button
			objButtonOK.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e){
					// Disposing the shell is what ends the dispatch loop at the end of show.
					objShell.dispose();
				}
			});

			// Move the shell to the center of the configuration dialog
			centerShell(objShell);

			// Layout and open the shell
			objShell.layout();
			objShell.open();

			// Wait when the user clicks on OK
			while (!objShell.isDisposed()) MainFrame.readAndDispatch();
		}
		finally
		{
			// Localize is released on every exit path, including when a label or the shell fails
			// to build.
			objLocalize.release();
		}
	}


	/**
	 * This method will move the shell AboutDialog to the center of the ConfigurationDialog
	 *
	 * @param objShell    The AboutDialog window to be moved
	 *
	 * @exception SetupPOSException If an error occurs when assign the position the dialog
	 */
	private void centerShell(Shell objShell) throws SetupPOSException
	{

		SetupPOSProps objSetupPOSProps = SetupPOSProps.getInstance();

		try
		{
			int iParentX      = objSetupPOSProps.getInt("Position.x");
			int iParentY      = objSetupPOSProps.getInt("Position.y");
			int iParentWidth  = objSetupPOSProps.getInt("Size.Width");
			int iParentHeight = objSetupPOSProps.getInt("Size.Height");

			// Centers this fixed-size dialog on the stored main-window bounds with integer
			// division. For example, x=100 and width=800 give 100+400-212 = 288, and y=50 and
			// height=600 give 50+300-100 = 250.
			objShell.setLocation(iParentX+iParentWidth/2-m_iWidth/2, iParentY+iParentHeight/2-m_iHeight/2);

		}
		finally
		{
			// The properties are released even when one of the getInt calls throws.
			objSetupPOSProps.release();
		}

	}


	/**
	 * This method will create a label a add it to the Shell passed in parameter
	 *
	 * @param objShell    The AboutDialog window where to add the label
	 * @param objStringText the text that we want to display on the label
	 *
	 * @exception SetupPOSException If an error occurs when attempt to add a label
	 */
	private void addLabel(Composite objShell ,String objStringText) throws SetupPOSException
	{
		// An empty string is accepted; only null is rejected.
		if (objShell == null) throw new SetupPOSException("The Shell is null");
		if (objStringText == null) throw new SetupPOSException("The  String Text is null");

		// Create the label
		Label objLabelAboutVersion = new Label(objShell,SWT.NONE);

		// Set the label text
		objLabelAboutVersion.setText(objStringText);

	}


	/**
	 * Create the group componment
	 *
	 * @exception SetupPOSException If an error occurs when attempt to make a composite group
	 */
	private Group createGroup(Shell objShell) throws SetupPOSException
	{
		if (objShell == null) throw new SetupPOSException("objShell == null");

		// Create the group
		Group objGroup = new Group(objShell,SWT.NONE);

		// Create the layout
		GridLayout objGridLayoutGroup = new GridLayout();

		// No column count is set, so the group has one column and its labels stack.
		objGridLayoutGroup.makeColumnsEqualWidth = true;
		objGroup.setLayout(objGridLayoutGroup);

		// Create the grid data
		GridData objGridDataGroup = new GridData();

		// The group takes all spare space in the shell and pushes the OK button to the bottom
		// right.
		objGridDataGroup.grabExcessHorizontalSpace = true;
		objGridDataGroup.grabExcessVerticalSpace   = true;
		objGridDataGroup.horizontalAlignment       = GridData.FILL;
		objGridDataGroup.verticalAlignment         = GridData.FILL;
		objGroup.setLayoutData(objGridDataGroup);

		return objGroup;
	}
}
