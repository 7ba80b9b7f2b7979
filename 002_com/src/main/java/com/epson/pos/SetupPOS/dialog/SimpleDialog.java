package com.epson.pos.SetupPOS.dialog;

import com.epson.pos.SetupPOS.MainFrame;
import com.epson.pos.SetupPOS.dynamic.LayoutManager;
import com.epson.pos.SetupPOS.prop.ImageHelper;
import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.prop.SetupPOSProps;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Base for modal settings dialogs. The constructor builds the shell, icon, content panel and
 * OK/Cancel buttons, then calls initialize last. Subclass field initializers run only after that
 * call returns, so fields set in initialize must not have initializers.
 */
public abstract class SimpleDialog
{

	// Layout manager used to layout the whole dialog
	private LayoutManager	m_objLayoutManager	= null;

	// Panel containing the buttons OK/Cancel
	protected Composite				m_objButtonsPanel	= null;

	// Cancel button
	protected Button				m_objCancelButton	= null;

	// Ok button
	protected Button				m_objOKButton		= null;

	// prop file accessor
	private Localize				m_objLocalize		= null;

	// Main dialog (shell)
	protected final Shell			m_objShell;

	// Extra size for window decorations, margins and the button panel
	protected Point					m_objExtraSize		= null;

	// Edit box size 
	private Point					m_objTextSize		= null;

	/**
	 * Constructor <br>
	 * 
	 */
	public SimpleDialog() throws SetupPOSException
	{
		super();
		GridLayout	objGridLayout = null;

		m_objLocalize = Localize.getInstance();

		// Application-modal, so the main window takes no input until this shell is disposed.
		m_objShell = new Shell(MainFrame.getInstance().getWindow(), SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE);
		m_objExtraSize = new Point(0, 0);

		objGridLayout = new GridLayout();
		// Window trim, measured as bounds minus client area before any content is added.
		m_objExtraSize.x = m_objShell.getBounds().width - m_objShell.getClientArea().width;
		m_objExtraSize.y = m_objShell.getBounds().height - m_objShell.getClientArea().height;

		// Adds both grid margins: trim 16 with the default margin 5 gives 16 + 10 + 10 = 36.
		m_objExtraSize.x += (objGridLayout.marginWidth * 2) + 10;	// 10 = additional horizontal padding
		m_objExtraSize.y += (objGridLayout.marginHeight * 2) + objGridLayout.verticalSpacing;
		
		m_objShell.setLayout(objGridLayout);
		
		{
			// set icon image to dialog
			ImageHelper objImageHelper = ImageHelper.getInstance();
			Image objImage = null;
			
			try
			{

				objImage = objImageHelper.getImage("pos.png");
				m_objShell.setImage(objImage);
			}
			catch (SetupPOSException objSetupPOSException)
			{
				//$cond(Error)
				Log.error(objSetupPOSException);
				//$end(Error)
			}
			finally
			{
				// Released in finally so the helper is returned even when loading the icon fails.
				objImageHelper.release();
			}
		}

		// Create the layout manager on a new panel of the dialog
		m_objLayoutManager = new LayoutManager(new Composite(m_objShell, SWT.NONE));

		// Set grid data for the layout manager panel as we set the layout for the dialog
		GridData objGridData = new GridData();
		objGridData.grabExcessHorizontalSpace = true;
		objGridData.grabExcessVerticalSpace = true;
		objGridData.horizontalAlignment = GridData.FILL;
		objGridData.verticalAlignment = GridData.FILL;
		m_objLayoutManager.getParent().setLayoutData(objGridData);

		// Create buttons panel
		createButtonPanel();

		// Called last, so subclasses can rely on the shell, content panel and OK/Cancel buttons
		// already existing.
		initialize(m_objLayoutManager, m_objLocalize);		
	}



	/**
	 * Create the panel containing the OK and Cancel buttons
	 * 
	 */
	private void createButtonPanel() throws SetupPOSException
	{
		// Create buttons panel
		m_objButtonsPanel = new Composite(m_objShell, SWT.NONE);

		// Set new layout
		GridLayout objGridLayout = new GridLayout();
		objGridLayout.numColumns = 2;
		m_objButtonsPanel.setLayout(objGridLayout);

		// Set grid data for the buttons panel
		GridData objGridData = new GridData(128);
		objGridData.grabExcessHorizontalSpace = true;
		objGridData.horizontalSpan = 2;
		m_objButtonsPanel.setLayoutData(objGridData);

		m_objExtraSize.y += objGridLayout.marginHeight * 2;

		// Create and show 'OK' button
		m_objOKButton = new Button(m_objButtonsPanel, SWT.NONE);
		m_objOKButton.setText(m_objLocalize.getString("OK"));
		m_objOKButton.addSelectionListener(new SelectionAdapter()
		{

			/* (non Javadoc)
			 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e)
			{
				// OK runs save and then dispose; Cancel runs only dispose, so nothing is written.
				buttonOKClicked();
			}
		});

		// Create and show 'Cancel' button
		m_objCancelButton = new Button(m_objButtonsPanel, SWT.NONE);
		m_objCancelButton.setText(m_objLocalize.getString("Cancel"));
		m_objCancelButton.addSelectionListener(new SelectionAdapter()
		{

			/* (non Javadoc)
			 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e)
			{
				buttonCancelClicked();
			}
		});

		Point objPointOK = m_objOKButton.computeSize(-1, -1);
		Point objPointCancel = m_objCancelButton.computeSize(-1, -1);

		GridData objGridData2 = new GridData();

		// Both buttons share one GridData and so get the same size: the larger of their preferred
		// widths and heights.
		objGridData2.widthHint = Math.max(objPointCancel.x, objPointOK.x);
		objGridData2.heightHint = Math.max(objPointCancel.y, objPointOK.y);
		m_objOKButton.setLayoutData(objGridData2);
		m_objCancelButton.setLayoutData(objGridData2);
		// The button row height joins the extra size used by setDialogSize.
		m_objExtraSize.y += objGridData2.heightHint;
	}

	/**
	 * Set the dialog size
	 * 
	 */
	protected void setDialogSize() throws SetupPOSException
	{
		Point	objSize = new Point(m_objExtraSize.x, m_objExtraSize.y);

		// Get total size of the dialog components
		objSize.x += m_objLayoutManager.getWidth();	// Horizontal size of elements (label, text box, button)
		objSize.y += m_objLayoutManager.getHeight();

		// Do not allow sizes less than half of the minimum window size
		SetupPOSProps objSetupPOSProps = SetupPOSProps.getInstance();
		try
		{
			// Never smaller than half the stored minimum window size: a minimum width of 600 keeps
			// the dialog at least 300 wide.
			objSize.x = Math.max(objSize.x, objSetupPOSProps.getInt("Size.Width.Min") / 2);
			objSize.y = Math.max(objSize.y, objSetupPOSProps.getInt("Size.Height.Min") / 2);
		}
		finally
		{
			objSetupPOSProps.release();
		}

		// set the dialog size
		m_objShell.setSize(objSize);
	}

	public void checkDialogSize()
	{
		Point objsize = m_objShell.getSize() ;
		// Heights below 270 are raised to 280; taller dialogs keep their size.
		if(objsize.y < 270)
		{
			objsize.y = 280 ;
			m_objShell.setSize(objsize);
		}

	}
	public void show()
	{
		m_objShell.open();

		// Blocks until OK, Cancel or the close box disposes the shell, pumping events meanwhile.
		while(!m_objShell.isDisposed())
		{
			MainFrame.readAndDispatch();
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	// private methods
	//////////////////////////////////////////////////////////////////////////////////

	/**
	 * Handler for the 'Cancel' button <br>
	 * 
	 */
	private void buttonCancelClicked()
	{
		// Life cycle end
		dispose();
	}

	/**
	 * Handler for the 'OK' button <br>
	 * 
	 */
	private void buttonOKClicked()
	{
		// Save
		save();

		// Life cycle end
		dispose();
	}

	/**
	 * Returns the size required for text input area <br>
	 * <br>
	 * size is calculated on the assumption that following ip string can be accepted.<br> "255.255.255.255".<br>
	 * 
	 * @return size of the edit box
	 */
	protected Point getInputAreaSize()
	{
		// Measured once with a temporary field holding the widest expected text, then cached; the
		// field is disposed straight away.
		if(m_objTextSize == null)
		{
			// create text input field
			Text objText = new Text(m_objShell, SWT.BORDER);
			objText.setText("255.255.255.255");
			m_objTextSize = objText.computeSize(-1, -1, true);
			objText.dispose();
		}
		return m_objTextSize;
	}

	//////////////////////////////////////////////////////////////////////////////////
	// abstract methods
	//////////////////////////////////////////////////////////////////////////////////

	/**
	 * initialize this object <br>
	 * 
	 */
	protected abstract void initialize(LayoutManager objLayoutManager, Localize objLocalize) throws SetupPOSException;

	/**
	 * write input data <br>
	 * 
	 */
	protected abstract void save();

	/**
	 * Termination <br>
	 * 
	 */
	protected abstract void dispose();
}
