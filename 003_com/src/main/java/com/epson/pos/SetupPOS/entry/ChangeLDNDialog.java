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
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal dialog that loads SetupXML/ChangeLDNDialog.xml into a UIParent, shows its first page and
 * enables or disables OK as validation events arrive from the page.
 */
public class ChangeLDNDialog implements PageListener, EntryValidationListener
{
	private Color		m_objColor				= null;
	private Label       m_objLabelStatusBar     = null;
	private UIPage	    m_objUIPage 			= null;
	private Composite   m_objComposite	    	= null;
	private static final int m_iWidth			= 400;
	private static final int m_iHeight			= 200;
	private Button 	    m_objButtonOK 			= null;
	final Localize         m_objLocalize        = Localize.getInstance();
    final MainFrame        m_objMainFrame       = MainFrame.getInstance();
	/**
	 * show()
	 * 
	 * The main function that gets call in displaying the dialog. This is also
	 * the method that actually creates and displays the dialog. The size of the
	 * dialog is also initialized in this method even if the value of it is
	 * predefined (also this is where other sub functions of this class is
	 * utilized) The Text of the labels/buttons are also assigned here.
	 * 
	 * PS: The size of the dialog is hard coded and should only be modified if
	 * the size of the text that has been displayed has been changed.
	 * 
	 * @param aDevEntry
	 *            the JposEntry of the device
	 * 
	 * @return true if the dialog was closed with OK, false otherwise
	 * @throws SetupPOSException
	 */
	public boolean show(final JposEntry aDevEntry) throws SetupPOSException
	{
	    // Fails before any shell is created, so a null entry leaves no window behind.
	    if (aDevEntry==null)
	    {
	        throw new SetupPOSException("objJposEntry is null");
	    }

	    final ImageHelper   objImageHelper = ImageHelper.getInstance();
	    
		// Captured by both button listeners, which dispose it to end the event loop below.
		Shell               objShell =
			new Shell (m_objMainFrame.getWindow(), 
					SWT.TITLE | SWT.CLOSE | SWT.WRAP | SWT.APPLICATION_MODAL );
		try 
		{ 
			// A missing icon is only logged; the dialog still opens without it.
			objShell.setImage (objImageHelper.getImage ("pos.png")); 
		}
		catch (SetupPOSException e)
		{ 
		    Log.error(e);
		}
		finally 
		{
			// Every ImageHelper.getInstance here is paired with a release, whether or not the
			// image loaded.
			objImageHelper.release();
		}

		UIParent            objParent = null;
		// A one-element array because the anonymous listeners cannot assign a captured local; they
		// write the result into it instead. It stays false when the shell is closed from the title
		// bar.
		boolean[]           abResult  = new boolean[1];
		abResult[0]         = false;

		try
		{
		    ///////////////////////////////////////////////////////////////////
			//          Step 00:   Initialize the UI parent
			///////////////////////////////////////////////////////////////////
		    objParent     = new UIParent();
			objParent.setJposEntry(aDevEntry);
			///////////////////////////////////////////////////////////////////
			//          Step 01:   Initialize the window
			///////////////////////////////////////////////////////////////////
			objShell.setLayout (new GridLayout());     
			// Contents go into m_objComposite, which fills the shell; pagesUpdated lays the loaded
			// page out in it.
			objShell.setText (m_objLocalize.getString("ChangeLogicalName"));
			
			// for the widgets in the dialog.
			m_objComposite = new Composite (objShell, SWT.NULL);
			GridData objData = new GridData();
			objData.grabExcessHorizontalSpace = true;
			objData.grabExcessVerticalSpace   = true;
			objData.horizontalAlignment       = SWT.FILL;
			objData.verticalAlignment         = SWT.FILL;
			m_objComposite.setLayoutData(objData);
			
			///////////////////////////////////////////////////////////////////
			//          Step 02:   Add the OK/Cancel buttons
			///////////////////////////////////////////////////////////////////
			// for the buttons of the dialog.
			Composite objButtonComposite = new Composite (objShell, SWT.NULL);
			GridLayout objLayout         = new GridLayout();
			objLayout.numColumns         = 2;
			objButtonComposite.setLayout (objLayout);
			// Two columns hold OK and Cancel side by side, right-aligned under the page.
			objButtonComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
			
			// OK button
			m_objButtonOK = new Button (objButtonComposite, SWT.NULL);
			m_objButtonOK.setText (m_objLocalize.getString("OK"));
			m_objButtonOK.setSelection (true);
			m_objButtonOK.addSelectionListener(
                new SelectionAdapter(){
                    public void widgetSelected(SelectionEvent aObjEvent)
                    {
                        abResult[0] = true;
                        objShell.dispose();
                    }
                });
                
			// Cancel button
			Button objButtonCancel = new Button (objButtonComposite, SWT.NULL);
			objButtonCancel.setText (m_objLocalize.getString("Cancel"));
			objButtonCancel.addSelectionListener(
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent aObjEvent)
					{
                        abResult[0] = false;
						objShell.dispose();
					}
				});

			///////////////////////////////////////////////////////////////////
			//          Step 03:   Add the status bar.
			///////////////////////////////////////////////////////////////////
            Composite objStatusComposite = new Composite (objShell, SWT.NULL);
			GridLayout objLayoutStatus   = new GridLayout();
			objLayoutStatus.marginHeight         = 1;
			objStatusComposite.setLayout (objLayoutStatus);
			// Width hint equals the dialog width, so a long validation message does not widen the
			// window.
			m_objLabelStatusBar = new Label (objStatusComposite, SWT.SHADOW_IN);
			GridData objGridData = new GridData();
			objGridData.widthHint = m_iWidth; // hardcoded as the window itself is hard coded.
			m_objLabelStatusBar.setLayoutData(objGridData);
			
			try
			{
			    // Shows the valid-name text until the first validation event replaces it.
			    setStatusBarText(m_objLocalize.getString("LogicalNameValid"));
			}
            catch (SetupPOSException e)
            {
                Log.error(e);
			}
			
			///////////////////////////////////////////////////////////////////
			//          Step 06:   Add an entry validation listener
			///////////////////////////////////////////////////////////////////
            objParent.addEntryValidationListener(this);
			// Both listeners must be registered before the page event at the end of step 07 is
			// fired, or the page is never shown and OK never reacts to validation.
			objParent.addPageListener(this);
			
			///////////////////////////////////////////////////////////////////
			//          Step 07:   Beginning loading.
			///////////////////////////////////////////////////////////////////
            SetupPOSProps   objProps      = SetupPOSProps.getInstance();
            JarHelper       objJarHelper  = null;
            InputStream     objXMLFile    = null;
            
			try
			{
			    // The XML must be parsed before the page event, because pagesUpdated reads the
			    // first child the parser created.
			    objJarHelper  = objProps.getJarHelper("Location.SetupXML");
			    objXMLFile    = objJarHelper.getEntryInputStream("SetupXML/ChangeLDNDialog.xml");
			    Log.info("Loading...SetupXML/ChangeLDNDialog.xml");
			    DynamicUIParser.parse(objXMLFile, objParent);
                PageEvent   objPageEvent = new PageEvent(objParent);
                // Event 0 is the only one pagesUpdated handles; it shows and initializes the first
                // page.
                objPageEvent.setEvent(0);
                objParent.firePageEvent(objPageEvent);
    
			    // The defined size.
			    objShell.setSize(m_iWidth, m_iHeight);
			    // Centers the dialog on the main window.
		        final int x = objProps.getInt("Position.x")+objProps.getInt("Size.Width")/2-200;
		        final int y = objProps.getInt("Position.y")+objProps.getInt("Size.Height")/2-100;
			    objShell.setLocation(x, y);
			}
			catch (SetupPOSException e)
			{
			    // A loading failure is only logged; the dialog still opens with its buttons and
			    // status bar.
			    Log.error(e);
			}
			finally
			{
			    if (objXMLFile!=null)
			    {
			        // Close and free run even when parsing failed; an IOException from close
			        // reaches the outer catch below.
			        objXMLFile.close();
			    }
			    if (objJarHelper!=null)
			    {
			        objProps.free(objJarHelper);
			    }
			    objProps.release();
			}

            // Runs after the page is loaded and before layout so both buttons get their final
            // layout data.
            setButtonSize(m_objButtonOK, objButtonCancel);
			objShell.layout();
			objShell.pack();
			objShell.open(); 
			
			// loop until it is disposed.
			while (!objShell.isDisposed())  
			{
				MainFrame.readAndDispatch();
			}
		}
		catch (Exception e)
		{
			// Any failure, including SWT and I/O exceptions, reaches the caller as a
			// SetupPOSException carrying only the message.
			throw new SetupPOSException( e.getMessage());
		}
		finally
		{
			try 
			{	
                // Balances the Localize.getInstance taken when this object was created.
                m_objLocalize.release();
				// The status bar color is owned by this dialog (see setStatusbarColor), so it is
				// disposed here together with the shell.
				if  ((m_objColor != null)            &&
					 (!m_objColor.isDisposed()  )      )
				{
					m_objColor.dispose();				
					m_objColor = null;
				}		
				// Detaches the shown page from the parent; m_objUIPage is null if no page was ever
				// loaded.
				if (objParent!=null) objParent.removeChild(m_objUIPage);
		        Log.out("The ChangeLDNDialog Entry dialog is now disposed.");
			}
			catch (SetupPOSException e) { Log.error(e); }
		}
		return	abResult[0];
	}

	/**
	 * 
	 * setButtonSize()
	 * 
	 * Sets the current size of the buttons widget depending on the size of the
	 * text that will be displayed to it.
	 * 
	 * <li> Will modify the layout data of the widgets so that both buttons
	 * get the larger of the two preferred sizes.
	 * 
	 * @param aObjButtonOK
	 * @param aObjButtonCancel
	 * @return void
	 * @throws SetupPOSException
	 */
	private void setButtonSize( Button aObjButtonOK, Button aObjButtonCancel ) throws SetupPOSException
	{
		// Both buttons must exist; a null one fails before any layout data changes.
		if (aObjButtonOK == null) {
			throw new SetupPOSException("objButtonOK == null");
		}
		if (aObjButtonCancel == null) {
			throw new SetupPOSException("objButtonCancel == null");
		}

		// Gets the default width and height of the button for the current
		// strings.
		Point ptOK = aObjButtonOK.computeSize(-1, -1);
		Point ptCancel = aObjButtonCancel.computeSize(-1, -1);

		// Gets the data(width/height) to be contained by the widget during the
		// creation of the dialog.
		GridData objDataOK = new GridData();
		GridData objDataCancel = new GridData();

		// WIDTH
		if (ptCancel.x > ptOK.x) // Setting the width
		{ // Will modify the size of the widget to the calculated width.
			objDataOK.widthHint = ptCancel.x;
			objDataCancel.widthHint = ptCancel.x;
		} else {
			objDataOK.widthHint = ptOK.x;
			objDataCancel.widthHint = ptOK.x;
		}

		// HEIGHT
		if (ptCancel.y > ptOK.y) // Setting the height
		{ // Will modify the size of the widget to the calculated height.
			objDataOK.heightHint = ptCancel.y;
			objDataCancel.heightHint = ptCancel.y;
		} else {
			objDataOK.heightHint = ptOK.y;
			objDataCancel.heightHint = ptOK.y;
		}

		// Sets the data (width and height) of the buttons
		aObjButtonOK.setLayoutData(objDataOK);
		aObjButtonCancel.setLayoutData(objDataCancel);
	}
	
	/**
	 * setStatusbarColor()
	 * 
	 * Called to set the current color of the status bar.
	 * 
	 * <BR>Disposes of the previously pointed color.
	 * 
	 * <BR>A null objColor argument will cause the old color to be disposed and
	 * m_objColor to become null.
	 * 
	 * @param   objColor the color to be used for the status bar text.
	 *
	 * @return  void
	 * 
	 **/protected void setStatusbarColor (Color objColor)
	{
		// Detaches the currently used color from the status bar.
	    
		if (m_objColor!=null)
		{
			// The dialog owns the stored color: the previous one is disposed before the new one is
			// taken, and the last one is disposed when show ends.
			m_objColor.dispose();
			m_objColor = null;
		}
		// Sets the status bar color to the specified color leave default if pColor is undefined (null)
		if (objColor!=null)
		{
			m_objColor = objColor;
			// This is a reference to the color that also will be detach and be set null if the dialog closes
			m_objLabelStatusBar.setForeground(objColor);
		}
		else
		{
			Log.warn("Could not set the color. objColor is null");			
		}	
	}

	/**
	 * setStatusBarText()
	 * 
	 * Sets the message to be used by the status bar.
	 */
	protected void setStatusBarText(String aStrMessage)
	{
		// A null message is only logged and is still handed to the label.
		if (aStrMessage==null)
		{
		    Log.warn("strMessage == null");
		}
		m_objLabelStatusBar.setText(aStrMessage);
	}

	/**
	 * Type 0 marks the entry as valid and enables OK; type 1 marks it invalid and disables OK;
	 * other types change nothing.
	 */
	public void entryValidation(EventObject aObjEvent)
	{
		// Only EntryValidationEvent is expected; any other event type fails this cast.
		EntryValidationEvent objEntryEvent = (EntryValidationEvent)aObjEvent;	
		switch (objEntryEvent.getType())
		{
		case 0:
			// An empty or null message for a valid entry falls back to the localized valid-name
			// text.
			if ((objEntryEvent.getMessage()!=null) && (!objEntryEvent.getMessage().equals("")))
			{
				setStatusBarText(objEntryEvent.getMessage());
			}
			else
			{
				try
				{
					setStatusBarText(m_objLocalize.getString("LogicalNameValid"));
				}
				catch (SetupPOSException e)
				{
				    Log.error(e);
				}
			}
			m_objButtonOK.setEnabled(true);
			break;
		case 1:
			// The invalid message is shown as given, with no fallback text.
			setStatusBarText(objEntryEvent.getMessage());
			m_objButtonOK.setEnabled(false);
			break;
		default:
			break;
		}
	}
	
    public void pagesUpdated(PageEvent aObjEvent)
    {
        switch (aObjEvent.getEvent())
        {
            // Only event 0 is handled. The first child of the source parent is taken as the dialog
            // page, so the parsed XML must define at least one page.
            case 0:
                try
                {                           
                    // Stored so show can remove the page from the parent when the dialog closes.
                    m_objUIPage = (UIPage)((UIParent)
                        aObjEvent.getSource()).getChildren().get(0);
                    
                    LayoutManager objManager = 
                        new LayoutManager(m_objComposite);
                    // The page is laid out before it is initialized.
                    m_objUIPage.show(objManager);
                    m_objUIPage.initialize();
                }
                catch (SetupPOSException e)
                {
                    Log.error(e);
                }
                break;

            default:
            	Log.out("ACTION NOT recognized");
                break;
        }
    }

}
