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

/*
 * -----------------------------------------------------------
 * SimpleDialog
 * -----------------------------------------------------------
 */

/**
 * @brief abstract class for simple dialogs
 *
 * @attention
 * There are no safety precautions for this class.
 */
public abstract class SimpleDialog {


	// ---------------------------------------------------
	// member variables
	// ---------------------------------------------------

	/**
	 * object to hold all dialog elements
	 */
	private LayoutManager m_objLayoutManager = null;

	/**
	 * object to display buttons
	 */
	protected Composite m_objButtonsPanel = null;

	/**
	 * object Cancel button
	 */
	protected Button m_objCancelButton = null;

	/**
	 * object OK button
	 */
	protected Button m_objOKButton = null;

	/**
	 * io to set Text by language
	 */
	private Localize m_objLocalize = Localize.getInstance();

	/**
	 * points the dialogsize includes edges.
	 */
	final protected Shell m_objShell =
		new Shell(MainFrame.getInstance().getWindow(),
				SWT.APPLICATION_MODAL |
				SWT.BORDER | SWT.CLOSE);

	/**
	 * points the Dialogsize which have no elements on it.
	 */
	protected Point m_objExtraSize = new Point(0,0);

	/**
	 * points the Textsize.
	 */
	private Point m_objTextSize = null;

	
	
	// ------------------------------------------------------
	// constructors
	// ------------------------------------------------------
	
	/**
	 * @brief constructor
	 * 
	 * constructor
	 * 
	 * @throws SetupPOSException
	 */
	public SimpleDialog()
	throws SetupPOSException
	{
		
		/* create grid layout manager */
		GridLayout objGridLayout = new GridLayout();
		
		/* calc bounds with margins */
		m_objExtraSize.x =
			m_objShell.getBounds().width - m_objShell.getClientArea().width;
		// Extra size starts as the window trim, bounds minus client area on each axis. Margins are
		// added below, so content size plus this gives the shell size.
		m_objExtraSize.y =
			m_objShell.getBounds().height - m_objShell.getClientArea().height;

		/* add margins */
		m_objExtraSize.x +=
			(objGridLayout.marginWidth * 2) + 10;
		m_objExtraSize.y +=
			(objGridLayout.marginHeight * 2) + objGridLayout.verticalSpacing;

		/* set layout manager to shell */
		m_objShell.setLayout(objGridLayout);		

		/* get pos image */
		ImageHelper objImageHelper = ImageHelper.getInstance();
		
		// A missing icon is only logged. The helper is released whether or not loading succeeded.
		try
		{
			/* get image from file */
			Image objImage = objImageHelper.getImage("pos.png");

			/* add image to shell */
			m_objShell.setImage(objImage);
		}

		catch (SetupPOSException e)
		{
			Log.error(e);
		}

		finally
		{
			/* release image helper */
			objImageHelper.release();
		}
		
		/* create layout manager object */
		m_objLayoutManager = new LayoutManager(new Composite(m_objShell, SWT.NONE));
		
		/* prepare center composite layout */
		GridData objGridData = new GridData();
		// The center composite takes all spare space, so the button panel keeps its natural height
		// below it. The constructor calls initialize last, after the OK and Cancel buttons exist
		// but before any subclass field initializer or constructor body runs.
		objGridData.grabExcessHorizontalSpace = true;
		objGridData.grabExcessVerticalSpace = true;
		objGridData.horizontalAlignment = SWT.FILL;
		objGridData.verticalAlignment = SWT.FILL;
		
		/* set matching layout data to center composite */
		m_objLayoutManager.getParent().setLayoutData(objGridData);
		
		/* initialize buttons panel */
		createButtonPanel();
		
		/* initialize class members and further elements to dialog  */
		initialize(m_objLayoutManager, m_objLocalize);
		
	}
	
	
	
	// -------------------------------------------------------------
	// private methods
	// -------------------------------------------------------------
	
	
	/**
	 * @brief put buttons to shell
	 * 
	 * put buttons to shell
	 * 
	 */
	private void createButtonPanel()
	throws SetupPOSException
	{

		/* create button panel */
		m_objButtonsPanel = new Composite(m_objShell, SWT.NONE);
		
		/* fill own layout manager for buttons panel */
		GridLayout objGridLayout = new GridLayout();
		// Two columns put OK and Cancel side by side, and the panel is right-aligned.
		objGridLayout.numColumns = 2;
		m_objButtonsPanel.setLayout(objGridLayout);
		
		/* add fitting layout to buttons panel */
		GridData objGridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		objGridData.grabExcessHorizontalSpace = true;
		objGridData.horizontalSpan = 2;
		m_objButtonsPanel.setLayoutData(objGridData);
		
		/* add OK button */
		m_objExtraSize.y += (objGridLayout.marginHeight * 2);
		m_objOKButton = new Button(m_objButtonsPanel, SWT.NONE);
		m_objOKButton.setText(m_objLocalize.getString("OK"));
		m_objOKButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				buttonOKClicked();
			}
		});
		
		/* add Cancel button */
		m_objCancelButton = new Button(m_objButtonsPanel, SWT.NONE);
		m_objCancelButton.setText(m_objLocalize.getString("Cancel"));
		m_objCancelButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				buttonCancelClicked();
			}
		});
		
		/* measure Buttonsizes */
		Point objPointOK = m_objOKButton.computeSize(-1, -1);
		Point objPointCancel = m_objCancelButton.computeSize(-1, -1);

		/* measure individual Buttonsize */
		objGridData = new GridData();
		// Both buttons share one layout data, so each gets the larger natural size. For example,
		// OK at 40x25 and Cancel at 64x25 both become 64x25.
		objGridData.widthHint =
			Math.max(objPointCancel.x, objPointOK.x);
		objGridData.heightHint =
			Math.max(objPointCancel.y, objPointOK.y);

		/* use individual buttonsize */
		m_objOKButton.setLayoutData(objGridData);
		m_objCancelButton.setLayoutData(objGridData);

		/* set new extra size */
		m_objExtraSize.y += objGridData.heightHint;
		
	}
	
	
	
	// -------------------------------------------------------------
	// protected methods
	// -------------------------------------------------------------
	
	
	/**
	 * @brief determine and set elements needed for dialog
	 * 
	 * determine and set elements needed for dialog
	 * 
	 * @param objLayoutManager - dialog have to be set to this layout
	 * @param objLocalize - needed for translation 
	 * @throws SetupPOSException 
	 */
	protected abstract void initialize(
			LayoutManager objLayoutManager,
			Localize objLocalize)
	throws SetupPOSException;
	

	/**
	 * @brief to save settings in properties
	 * 
	 * to save settings in properties
	 * 
	 */
	protected abstract void save();

	
	/**
	 * @brief destructor
	 * 
	 * destructor
	 * 
	 */
	protected abstract void dispose();
	
	
	/**
	 * @brief determine and set preferred dialog size
	 * 
	 * determine and set preferred dialog size
	 * 
	 * @throws SetupPOSException
	 */
	protected void setDialogSize()
	throws SetupPOSException
	{
		
		// The size is extra size plus content, but at least half the configured minimum; for
		// example, a Size.Width.Min of 600 gives at least 300. The properties are released in
		// finally even if getInt throws.
		Point objSize = new Point(m_objExtraSize.x, m_objExtraSize.y);
		
		/* initialize values */
		objSize.x += m_objLayoutManager.getWidth();
		objSize.y += m_objLayoutManager.getHeight();
		
		/* init objects */
		SetupPOSProps objSetupPOSProps = SetupPOSProps.getInstance();
		
		try
		{
			/* instead of m_objShell.pack */
			objSize.x = Math.max(objSize.x, objSetupPOSProps.getInt("Size.Width.Min") / 2);
			objSize.y = Math.max(objSize.y, objSetupPOSProps.getInt("Size.Height.Min") / 2);
		}
		
		finally
		{
			/* dispose properties */
			objSetupPOSProps.release();
		}
				
		/* set shell size */
		m_objShell.setSize(objSize);
		

	}
	
	
	/**
	 * @brief determine text size
	 * 
	 * determine text size
	 * 
	 */
	protected Point getInputAreaSize(){
		
		// Measured once and cached, with a width that fits the sample text in a bordered field.
		// The probe control is disposed right after measuring.
		if (m_objTextSize == null)
		{
		
			/* create test text */
			Text objText = new Text(m_objShell, SWT.BORDER);
			objText.setText("255.255.255.255");
			
			m_objTextSize =
				objText.computeSize(
						SWT.DEFAULT, SWT.DEFAULT,
						true);
			objText.dispose();
		}
		
		/* return stored size */
		return m_objTextSize;
		
	}
	
	
	/**
	 * @brief display dialog
	 * 
	 * display dialog
	 * 
	 */
	public void show()
	{
		
		/* let dialog be built and check if still alive */
		m_objShell.open();
		// Runs a local event loop, so show() returns only after save or cancel has disposed the
		// shell.
		while (!m_objShell.isDisposed())
		{
			MainFrame.readAndDispatch();
		}
		
	}
	
	
	
	// ---------------------------------------------------------------
	// enforce a minimum dialog height
	public void checkDialogSize (){
		// Only raises heights below 270, to 280; larger heights are left alone. Subclasses may
		// override this.
		Point objsize=m_objShell.getSize();
		if(objsize.y<270){
			objsize.y=280;
			m_objShell.setSize(objsize);
		}

	}
	// ---------------------------------------------------------------------
	
	
	
	
	
	// -----------------------------------------------------------------------
	// private methods
	// -----------------------------------------------------------------------
	
	/**
	 * @brief reaction Cancel button clicked
	 * 
	 * reaction Cancel button clicked
	 * 
	 */
	final void buttonCancelClicked()
	{
		// Cancel only disposes, so no values are saved.
		dispose();
	}
	
	
	/**
	 * @brief reaction OK button clicked
	 * 
	 * reaction OK button clicked
	 * 
	 */
	final void buttonOKClicked()
	{
		// save() runs first so it can read widget values before dispose() closes the shell.
		save();
		dispose();
	}
	

	
}
