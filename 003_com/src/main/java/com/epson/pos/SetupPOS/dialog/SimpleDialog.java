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
 * Base class for dialogs that have a similar structure:
 * <ul>
 * <li> fixed size, calculated when the dialog is created
 * <li> "ok" and "cancel" buttons at the bottom
 * <li> a central part specific to each dialog.
 * </ul>
 * This class provides a common layout and subclasses provide details specific
 * to each dialog. A subclass must implement the following methods:
 * <ul>
 * <li> save() - called when the "ok" button is clicked
 * <li> dispose() - called after save() and on cancel, can be used to free resources
 * <li> initialize() for the central part. This method is called by the parent
 *      after it creates a Composite with a layout manager; the Composite and
 *      layout manager should not be used outside of this method.
 * </ul>
 */
public abstract class SimpleDialog
{
	/** A layout manager for the whole dialog */
	private LayoutManager m_objLayoutManager = null;

	/** A panel with the "ok" and "Cancel" buttons and its layout manager */
	protected Composite m_objButtonsPanel = null;

	/** This button furnishes user cancellation capability */
	protected Button m_objCancelButton = null;

	/** Upon this button is pressed dialog informations will be applied */
	protected Button m_objOKButton = null;

	/**
	 * Field initializers run before the constructor body, so this is set by the time initialize()
	 * is called.
	 */
	private Localize m_objLocalize = Localize.getInstance();

	/** The dialog shell */
	protected final Shell m_objShell;

	/** Extra size used for margins around the Dialog */
	protected Point m_objExtraSize = new Point(0, 0);

	/**
	 * Cached text size for this dialog; it is calculated the first time it is used
	 */
	private Point m_objTextSize = null;

	/**
	 * Implementation of the common part of dialog boxes and define the border
     * and layouts.<br>
	 * Subclasses should override initialize() to provide the dialog-specific
     * parts.
     *
     * @throws SetupPOSException can generate such an exception
     *                          if a method or a property have not been possible to load.
	 */
	public SimpleDialog() throws SetupPOSException
	{
		// APPLICATION_MODAL blocks input to the main window while this shell is open.
		m_objShell = new Shell(MainFrame.getInstance().getWindow(), SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL);
		GridLayout objGridLayout = new GridLayout();

		/* Compute the extra size around the client area that we need to display
		 * this dialog.  Do this by taking the difference between the entire
		 * Dialog withdecorations (m_objShell.getBounds) and the empty one
		 * (m_objShell.getClientArea).
		 */
		m_objExtraSize.x = m_objShell.getBounds().width - m_objShell.getClientArea().width;
		m_objExtraSize.y = m_objShell.getBounds().height - m_objShell.getClientArea().height;

		// Adds both grid margins plus a fixed 10 pixels of horizontal padding.
		m_objExtraSize.x += objGridLayout.marginWidth * 2 + 10;
		m_objExtraSize.y += objGridLayout.marginHeight * 2 + objGridLayout.verticalSpacing;

		m_objShell.setLayout(objGridLayout);
		ImageHelper objImgHelper = ImageHelper.getInstance();
		try
		{
			Image imageIcon = objImgHelper.getImage("pos.png");
			m_objShell.setImage(imageIcon);
		}
		catch(SetupPOSException objException)
		{
			Log.error(objException);
		}
		finally
		{
			objImgHelper.release();
		}

		// Create a layout manager for the central part of the Dialog
		Composite objComposite = new Composite(m_objShell, SWT.NONE);
		m_objLayoutManager = new LayoutManager(objComposite);

		// Configure the layout manager so that it takes over the dialog
		GridData objGridData = new GridData();
		objGridData.grabExcessHorizontalSpace = true;
		objGridData.grabExcessVerticalSpace = true;
		objGridData.horizontalAlignment = (GridData.FILL);
		objGridData.verticalAlignment = (GridData.FILL);
		m_objLayoutManager.getParent().setLayoutData(objGridData);

	  // The buttons must exist before initialize(), because subclasses refer to m_objOKButton
	  // there. Creating the central composite first also places it above the buttons in the grid.
	  createButtonPanel();

		// Initialize the central part of the Dialog (provided by subclasses)
		initialize(m_objLayoutManager, m_objLocalize);
	}

	/**
	 * Creates the button panel which furnish user with cancellation capability
     * or let him apply dialog informations.
     * @throws SetupPOSException can generate such an exception
     *                          if a property which cannot be accessed.
	 */
	private void createButtonPanel() throws SetupPOSException
	{
		// Create the Composite to contains all the Button and a Layout
		m_objButtonsPanel = new Composite(m_objShell, SWT.NONE);
		GridLayout objLayout=new GridLayout();
		objLayout.numColumns=2;
		m_objButtonsPanel.setLayout(objLayout);
		GridData gridData=new GridData(GridData.HORIZONTAL_ALIGN_END);
		gridData.grabExcessHorizontalSpace=true;
		gridData.horizontalSpan=2;
		m_objButtonsPanel.setLayoutData(gridData);

		// Take down extra space for the margin
		m_objExtraSize.y += objLayout.marginHeight * 2;
    m_objOKButton = new Button(m_objButtonsPanel, SWT.NONE);
    m_objOKButton.setText(m_objLocalize.getString("OK"));
		m_objOKButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent event)
      {
        buttonOKClicked();
      }
    });

    m_objCancelButton = new Button(m_objButtonsPanel, SWT.NONE);
    m_objCancelButton.setText(m_objLocalize.getString("Cancel"));
		m_objCancelButton.addSelectionListener(new SelectionAdapter()
    {
			public void widgetSelected(SelectionEvent event)
      {
				buttonCancelClicked();
			}
		});

    // Both buttons share one GridData sized to the larger preferred width and height, so they look
    // the same.
    Point pBouton1 = m_objOKButton.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    Point pBouton2 = m_objCancelButton.computeSize(SWT.DEFAULT, SWT.DEFAULT);

    gridData=new GridData();
    gridData.widthHint=Math.max(pBouton2.x, pBouton1.x);
    gridData.heightHint=Math.max(pBouton2.y, pBouton1.y);
    m_objOKButton.setLayoutData(gridData);
    m_objCancelButton.setLayoutData(gridData);

    // Take down extra space for the button panel
    m_objExtraSize.y += gridData.heightHint;
  }

	/**
	 * Calculates and sets the dialog size based on the contents
	 * of m_objLayoutManager and m_objExtraSize. This should be called AFTER the
	 * contents of the dialog (i.e. all the components controlled by
	 * m_objLayoutManager) have been created, otherwise the layout manager cannot
	 * calculate its initial size. 
	 */
	protected void setDialogSize() throws SetupPOSException {
		// Add the "extra" size for the margins, spacing, etc.
		Point size = new Point(m_objExtraSize.x, m_objExtraSize.y);

		// Add the size of the LayoutManager
		size.x += m_objLayoutManager.getWidth();
		size.y += m_objLayoutManager.getHeight();

		SetupPOSProps objProps = SetupPOSProps.getInstance();
		try {
			// Ensure that the dialog isn't too small to contain all elements
			size.x = Math.max(size.x, objProps.getInt("Size.Width.Min")/2);
			size.y = Math.max(size.y, objProps.getInt("Size.Height.Min")/2);
		} finally {
			// Pairs the getInstance() above even when reading a property throws.
			objProps.release();
		}
		m_objShell.setSize(size);
	}



	/**
	 * The checkDialog method is wroten in order to reset the size of the
     * different available dialogs on SetupPOS.
	 * Subclasses may override it to apply their own size rules.
	 */
	public void checkDialogSize()
	{
		Point objSize = m_objShell.getSize();
		// Default rule: heights under 270 become 280, and larger heights are left as they are.
		if (objSize.y < 270 )
		{
			objSize.y = 280;
			m_objShell.setSize(objSize);
		}
   	}

	/**
	 * Method show present the dialog box.
	 */
	public void show()
	{
		// Open the dialog immediately
		m_objShell.open();

		// ... and process events until it is closed
		while (!m_objShell.isDisposed())
		{
			// This nested loop keeps show() from returning until the shell is disposed.
			MainFrame.readAndDispatch();
		}
	}

	/**
	 * Method buttonCancelClicked called whenever the user click on the cancel button.
	 * Disposes the dialog.
	 */
	private void buttonCancelClicked()
	{
		dispose();
	}

	/**
	 * Method buttonOKClicked called whenever the user click on the OK button.
	 * Saves the informations according to the object and disposes the dialog.
	 */
	private void buttonOKClicked()
	{
		// save() runs before dispose(), so a subclass may read widget values in save().
		save();
		dispose();
	}

	/**
	 * Returns the preferred size for input fields.  This is
     * calculated using a dummy Text object from the longest-possible address.
	 *
	 * @return the cached input area size.
	 */
	protected Point getInputAreaSize()
	{
		// The size is computed once per dialog and then reused.
		if (m_objTextSize == null)
		{
			/* To calculate the text size, create a text buffer with a valid IP
             * address that takes the most space.
			 */
			Text objSizeCalculator = new Text(m_objShell, SWT.BORDER);
			objSizeCalculator.setText("255.255.255.255");
			// Passing true for changed makes computeSize ignore any cached layout data.
			m_objTextSize = objSizeCalculator.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
			objSizeCalculator.dispose();
		}

		return m_objTextSize;
	}

	/**
	 * must save the entered information from the modal dialog.
	 */
	protected abstract void save();

	/**
	 * Must clean up the resources after the dialog closes.
     * Invoked by the base class when the dialog closes or cancels.
	 */
	protected abstract void dispose();

	/**
	 * Must initialize the dialog-specific part of the modal dialog.
     * <p>Only those elements of the modal dialog that are specific to a given
     * SimpleDialog extender should be here.  Common elements should be in the
     * abstract class.</p>
     *
	 * @param p_objParent
     *            LayoutManager of the current Dialog. m_objLayoutManager items
     *            will live and grow with the actual dialog.
	 * @param p_objLocalize
     *            Localization object that points to the proper dialog string
     *            locale.
     * @throws SetupPOSException can generate such an exception
     *                          if a method or a property has been not possible to load.
	 */
	protected abstract void initialize(LayoutManager p_objParent, Localize p_objLocalize) throws SetupPOSException;
}
