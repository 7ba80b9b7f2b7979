/*
 * Shows a modal SWT dialog for changing the logical name of a JposEntry. show() builds the shell
 * with an empty content area, OK and Cancel buttons and a status label, then registers the dialog
 * on a UIParent as both page and entry-validation listener. It then parses ChangeLDNDialog.xml
 * into that UIParent and fires page event 0. pagesUpdated lays the first child page into the
 * content area, and entryValidation then updates the status text and the OK button as validation
 * results arrive. show() runs its own event loop until the shell is disposed, cleans up and
 * returns whether OK was pressed.
 */
package com.epson.pos.SetupPOS.entry;

import com.epson.pos.SetupPOS.MainFrame;
import com.epson.pos.SetupPOS.dynamic.DynamicUIParser;
import com.epson.pos.SetupPOS.dynamic.LayoutManager;
import com.epson.pos.SetupPOS.dynamic.UIParent;
import com.epson.pos.SetupPOS.dynamic.events.EntryValidationEvent;
import com.epson.pos.SetupPOS.dynamic.events.EntryValidationListener;
import com.epson.pos.SetupPOS.dynamic.events.PageEvent;
import com.epson.pos.SetupPOS.dynamic.events.PageListener;
import com.epson.pos.SetupPOS.dynamic.ui.UIPage;
import com.epson.pos.SetupPOS.prop.ImageHelper;
import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.prop.SetupPOSProps;
import com.epson.pos.SetupPOS.util.JarHelper;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.io.InputStream;
import java.util.EventObject;

import jpos.config.JposEntry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * This class is used to change logical name in Entry dialog.
 */
public class ChangeLDNDialog implements PageListener, EntryValidationListener {
    /**
     * Color owned by the dialog; it is disposed when replaced in setStatusbarColor and again in
     * the finally block of show().
     */
    private Color m_objColor = null;
    private Label m_objLabelStatusBar = null;
    /**
     * First child page of the UIParent, set by pagesUpdated; show() removes it from the UIParent
     * during cleanup.
     */
    private UIPage m_objUIPage = null;
    /**
     * Content area that pagesUpdated lays the page into, so it must exist before the page event is
     * fired.
     */
    private Composite m_objComposite = null;
    /**
     * Used for the initial shell width, the status label width hint and the centering offset.
     */
    private static final int m_iWidth = 400;
    private static final int m_iHeight = 200;
    /**
     * Enabled or disabled by entryValidation according to the validation result type.
     */
    private Button m_objButtonOK = null;
    final Localize m_objLocalize = Localize.getInstance();
    final MainFrame m_objMainFrame = MainFrame.getInstance();

	/**
	 * Shows the modal entry dialog and blocks the
	 * calling thread until the dialog is disposed.
	 * @param objJposEntry is JposEntry.
	 * @return It returns true if the user pressed the OK button.
	 * Otherwise, it returns false, that includes closing
	 * the dialog without pressing the OK button.
	 * @throws SetupPOSException if null parameter objJposEntry is passed.
	 */
	public boolean show(JposEntry objJposEntry) throws SetupPOSException
	{
        if (objJposEntry == null) {
            throw new SetupPOSException("objJposEntry is null");
        }
        ImageHelper objImageHelper = ImageHelper.getInstance();
        Image objImage = null;
        // APPLICATION_MODAL blocks input to the application's other windows while this shell is
        // open.
        final Shell objShell = new Shell(m_objMainFrame.getWindow(), SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE);
        try {
			// A failure to load the icon is only logged and the dialog opens without it; the
			// finally block releases the ImageHelper in either case.
			objImage = objImageHelper.getImage("pos.png");
			objShell.setImage(objImage);
		} catch (SetupPOSException e1) {
			Log.error(e1);
		}
        finally {
            objImageHelper.release();
        }

		InputStream objInputStream = null;
        UIParent objUIParent = null;
        // A one-element array lets the final-capturing button listeners set the result; it starts
        // false, so closing through the title bar returns false.
        final boolean[] abOk = new boolean[1];
        abOk[0] = false;
		try {
            objUIParent = new UIParent();
			objUIParent.setJposEntry(objJposEntry);
			objShell.setLayout(new GridLayout());
			objShell.setText(m_objLocalize.getString("ChangeLogicalName"));

			m_objComposite = new Composite(objShell, SWT.NONE);
			GridData objGridData = new GridData();
			objGridData.grabExcessHorizontalSpace = true;
			objGridData.grabExcessVerticalSpace =true;
			objGridData.horizontalAlignment = SWT.FILL;
			objGridData.verticalAlignment = SWT.FILL;
			m_objComposite.setLayoutData(objGridData);

			Composite m_objCompositeButtons = new Composite(objShell, SWT.NONE);
			GridLayout objGridLayoutButtons = new GridLayout();
			objGridLayoutButtons.numColumns = 2;
			m_objCompositeButtons.setLayout(objGridLayoutButtons);
			GridData objGridDataButtons = new GridData(GridData.HORIZONTAL_ALIGN_END);
			m_objCompositeButtons.setLayoutData(objGridDataButtons);

			m_objButtonOK = new Button(m_objCompositeButtons, SWT.NONE);
			m_objButtonOK.setText(m_objLocalize.getString("OK"));
			m_objButtonOK.setSelection(true);
			m_objButtonOK.addSelectionListener(new SelectionAdapter() {

				/* (non-Javadoc)
				 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
				 */
				public void widgetSelected(SelectionEvent e) {
					// The flag is set before disposing, and disposing the shell ends the event
					// loop in show().
					abOk[0] = true;
					objShell.dispose();
				}
		     	});

		    Button objButtonCancel = new Button(m_objCompositeButtons, SWT.NONE);
		    objButtonCancel.setText(m_objLocalize.getString("Cancel"));
		    objButtonCancel.addSelectionListener(new SelectionAdapter() {

		        /* (non-Javadoc)
		         * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		         */
		        public void widgetSelected(SelectionEvent e) {
		        	abOk[0] = false;
		        	objShell.dispose();
		        }
		    });

		    // Status Bar Composite
		    Composite m_objCompositeStatusBar = new Composite(objShell, SWT.NONE);
		    GridLayout objGridLayoutStatusBar = new GridLayout();
		    objGridLayoutStatusBar.marginHeight = 1;
		    m_objCompositeStatusBar.setLayout(objGridLayoutStatusBar);
		    m_objLabelStatusBar = new Label(m_objCompositeStatusBar, SWT.SHADOW_IN);
		    GridData objGridDatalabel = new GridData();
		    objGridDatalabel.widthHint = m_iWidth;

		    m_objLabelStatusBar.setLayoutData(objGridDatalabel);
		    // The status bar starts with the "valid" message until the first validation event
		    // arrives.
		    try {
				setStatusBarText(m_objLocalize.getString("LogicalNameValid"));
			} catch (SetupPOSException spe) {
				Log.error(spe);
			}

		    // Both listeners must be registered before parsing and firing the page event,
		    // otherwise pagesUpdated never sees event 0 and no page is shown.
		    objUIParent.addEntryValidationListener(this);
			objUIParent.addPageListener(this);

			// load the UI through the parser and calling the UIParent
			SetupPOSProps objSetupPOSProps = SetupPOSProps.getInstance();
			JarHelper objJarHelper = null;
			try {
				objJarHelper = objSetupPOSProps.getJarHelper("Location.SetupXML");
				objInputStream = objJarHelper.getEntryInputStream("SetupXML/ChangeLDNDialog.xml");
				Log.info("Loading...SetupXML/ChangeLDNDialog.xml");
				// Parsing fills the UIParent with the pages described in the XML.
				DynamicUIParser.parse(objInputStream, objUIParent);

				PageEvent objPageEvent = new PageEvent(objUIParent);
				// Event code 0 is the only code pagesUpdated acts on.
				objPageEvent.setEvent(0);
				objUIParent.firePageEvent(objPageEvent);
				objShell.setSize(m_iWidth, m_iHeight);
				int iParentX = objSetupPOSProps.getInt("Position.x");
				int iParentY = objSetupPOSProps.getInt("Position.y");
				int iParentWidth = objSetupPOSProps.getInt("Size.Width");
				int iParentHeight = objSetupPOSProps.getInt("Size.Height");
				// Centers the dialog on the main window's stored bounds; for example x 100, width
				// 800 gives 100 + 400 - 200 = 300.
				objShell.setLocation((iParentX + iParentWidth/2) - m_iWidth/2, (iParentY + iParentHeight/2) - m_iHeight/2);
			} catch (SetupPOSException spe) {
				// Load errors are only logged, so the dialog still opens, possibly without page
				// content.
				Log.error(spe);
			} finally {
				// The stream is closed and the JarHelper and props handle are returned whether
				// loading succeeded or not.
				if (objInputStream != null) {
					objInputStream.close();
				}
				if (objJarHelper != null) {
					objSetupPOSProps.free(objJarHelper);
				}
				objSetupPOSProps.release();
			}

			// Button hints must be set before pack() so that both buttons get the common size.
			setButtonSize(m_objButtonOK, objButtonCancel);
			objShell.layout();
			// pack() resizes the shell to its preferred size, replacing the fixed size set
			// earlier.
			objShell.pack();
	        objShell.open();
	        // main event loop
	        while (!objShell.isDisposed()) {
	        	MainFrame.readAndDispatch();
	        }
		} catch (Exception spe){
			// Any failure is rethrown as a SetupPOSException carrying only the message.
			throw new SetupPOSException(spe.getMessage());
		} finally {
			try {
				// Cleanup runs on success and on failure. It releases Localize, disposes the owned
				// color and detaches the page from the UIParent.
				m_objLocalize.release();
				if (m_objColor != null) {
					if (!m_objColor.isDisposed()) {
						m_objColor.dispose();
						m_objColor = null;
					}
				}

				if (objUIParent != null) {
					objUIParent.removeChild(m_objUIPage);
				}
				Log.out("The " + "ChangeLDNDialog" + " Entry dialog is now disposed.") ;
			} catch (SetupPOSException e1) {
				Log.error(e1);
			}
		}
		return abOk[0];
	}

	/**
	 * Set the button width according to the OK and Cancel buttons.
	 * @param objButtonOK Present OK button instance.
	 * @param objButtonCancel Present Cancel button instance.
	 * @throws SetupPOSException if null objButtonOK parameter is passed.
	 * @throws SetupPOSException if null objButtonCancel parameter is passed.
	 */
	private void setButtonSize(Button objButtonOK, Button objButtonCancel) throws SetupPOSException
    {
		// Both buttons receive the same width and height hints, each the larger of their preferred
		// sizes; for example OK 40x25 and Cancel 60x23 give 60x25 for both.
		if (objButtonOK == null) {
			throw new SetupPOSException("objButtonOK == null");
		}

		if (objButtonCancel == null) {
			throw new SetupPOSException("objButtonCancel == null");
		}

		Point objPointOK = objButtonOK.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		Point objPointCancel = objButtonCancel.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		GridData objGridDataOK = new GridData();
		GridData objGridDataCancel = new GridData();
		if (objPointCancel.x > objPointOK.x) {
			objGridDataOK.widthHint = objPointCancel.x;
			objGridDataCancel.widthHint = objPointCancel.x;
		} else {
			objGridDataOK.widthHint = objPointOK.x;
			objGridDataCancel.widthHint = objPointOK.x;
		}

		if (objPointCancel.y > objPointOK.y) {
			objGridDataOK.heightHint = objPointCancel.y;
			objGridDataCancel.heightHint = objPointCancel.y;
		} else {
			objGridDataOK.heightHint = objPointOK.y;
			objGridDataCancel.heightHint = objPointOK.y;
		}
		objButtonOK.setLayoutData(objGridDataOK);
		objButtonCancel.setLayoutData(objGridDataCancel);
	}

    /**
     * This method sets the text color for the status bar.
     * @param objColor text's color on the status bar
     */
    protected void setStatusbarColor(Color objColor)
    {
        // The previous color is disposed before the new one is stored, so the dialog takes
        // ownership of every color passed in.
        if (m_objColor != null) {
            m_objColor.dispose();
            m_objColor = null;
        }
        if (objColor != null) {
            m_objColor = objColor;
			// Requires the status label created in show() to exist.
			m_objLabelStatusBar.setForeground(objColor);
        } else {
            Log.warn("Could not set the color. objColor is null");
        }
    }

    /**
     * This method sets the new message to be shown in the status bar.
     * @param strMessage the new text that can be set to be displayed in
     * the status bar.
     */
    protected void setStatusBarText(String strMessage)
    {
        // A null message is only warned about and is still passed to setText.
        if (strMessage == null) {
            Log.warn("strMessage == null");
        }
		m_objLabelStatusBar.setText(strMessage);
    }

	/* (non-Javadoc)
	 * @see com.epson.pos.SetupPOS.dynamic.events.EntryValidationListener#entryValidation(java.util.EventObject)
	 */
	public void entryValidation(EventObject objEventObject) {
        // The cast assumes the UIParent sends only EntryValidationEvent objects.
        EntryValidationEvent objDynamicUIEvent = (EntryValidationEvent)objEventObject;
        switch (objDynamicUIEvent.getType())
        {
            case 0 :
            	// Type 0 means valid: a non-empty message is shown, otherwise the default valid
            	// text, and OK is enabled.
            	if( objDynamicUIEvent.getMessage() != null &&
            			objDynamicUIEvent.getMessage().length() != 0 ) {
            		setStatusBarText(objDynamicUIEvent.getMessage());
                } else {
                	try {
						setStatusBarText(m_objLocalize.getString("LogicalNameValid"));
					} catch (SetupPOSException spe) {
						Log.error(spe);
					}
				}
            	m_objButtonOK.setEnabled(true);
            	break;
            // Type 1 means invalid: the message is shown and OK is disabled so the name cannot be
            // confirmed; other types change nothing.
            case 1 :
                setStatusBarText(objDynamicUIEvent.getMessage());
                m_objButtonOK.setEnabled(false);
                break;
        }
    }

	/* (non-Javadoc)
	 * @see com.epson.pos.SetupPOS.dynamic.events.PageListener#pagesUpdated(com.epson.pos.SetupPOS.dynamic.events.PageEvent)
	 */
	public void pagesUpdated(PageEvent objEventObject) {
        PageEvent objDynamicUIEvent = (PageEvent) objEventObject;
        switch (objDynamicUIEvent.getEvent()) {
            case 0: {
            	try {
					// The event source is the UIParent that fired it, and its first child is taken
					// as the dialog's page.
					UIParent objUpdatedUIParent = (UIParent) objDynamicUIEvent.getSource();
					m_objUIPage = (UIPage) objUpdatedUIParent.getChildren().get(0);
					LayoutManager objLayoutManager = new LayoutManager(m_objComposite);
					// The page is laid out before it is initialized.
					m_objUIPage.show(objLayoutManager);
				    m_objUIPage.initialize();

				} catch (SetupPOSException spe) {
					Log.error(spe);
				}
            }
            break;

            // Any other event code is only logged.
            default:
			{
				Log.out("ACTION NOT recognized");
			}
        }
	}
}
