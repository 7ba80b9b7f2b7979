/*
 * Shows a modal dialog for changing the logical name of a JposEntry and returns whether the user
 * confirmed with OK. show builds a shell with a content composite, OK/Cancel buttons and a status
 * label, then registers this object as page and validation listener on a new UIParent. It parses a
 * bundled XML page description into that parent and fires page event 0, which makes pagesUpdated
 * lay out the parent's first child page into the content composite. While the dialog is open,
 * entryValidation events rewrite the status text and enable or disable OK. show runs the event
 * loop until the shell is disposed, then releases singletons and detaches the page.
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

public class ChangeLDNDialog implements PageListener, EntryValidationListener 
{
	/**
	 * Color of static status text field
	 */
	private Color m_objColor = null;

	/** 
	 * Label for status information.
	 */
	private Label m_objLabelStatusBar = null;

	/** 
	 * The loaded UIPage.
	 */
	private UIPage m_objUIPage = null;
	
	/**
	 * The Page selection Composite
	 */
	private Composite m_objComposite = null;
	
	/**
	 * Width of this dialog
	 */
	private final static int m_iWidth = 400;
	
	/**
	 * Height of this dialog
	 */
	private final static int m_iHeight = 200;
	
	/**
	 * ChangeLDN OK
	 */
	private Button m_objButtonOK = null;
	
	/**
	 * show calls release on this instance in its finally block, so each call to show is balanced
	 * by one release.
	 */
	final Localize m_objLocalize = Localize.getInstance();

	final MainFrame m_objMainFrame = MainFrame.getInstance();
 
	/**
	 * To show the dialog. 
	 * @return true if the dialog was closed with OK
	 */
	public boolean show(final JposEntry objJposEntry) throws SetupPOSException
	{
		// The entry is required because it is handed to the UIParent that the parsed page edits.
		if (objJposEntry == null)
			throw new SetupPOSException("objJposEntry is null"); //$NON-NLS-1$

		final ImageHelper objImageHelper = ImageHelper.getInstance();
		Image objImage = null;		
		// The shell is modal to the main window; closing it with the title-bar close box disposes
		// it without touching abOk, so show then returns false.
		final Shell objShell = new Shell(
						m_objMainFrame.getWindow(), SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE);
		try
		{
			objImage = objImageHelper.getImage("pos.png");
			objShell.setImage(objImage);
		}
		catch (SetupPOSException e1)
		{
			Log.error(e1);
		}
		finally
		{
			// Release runs whether or not the icon could be loaded.
			objImageHelper.release();
		}
		UIParent objUIParent = null;
		// A one-element array lets the anonymous button listeners write the result, because they
		// can only capture effectively final locals. It starts false so any close other than OK
		// reports cancel.
		final boolean[] abOk = new boolean[1];
		abOk[0] = false;
		
		try
		{
			// Setup the UIParent using the specified arguments
			objUIParent = new UIParent();
			objUIParent.setJposEntry(objJposEntry);

			objShell.setLayout(new GridLayout());
			objShell.setText(m_objLocalize.getString("ChangeLogicalName"));			//$NON-NLS-1$

			//create and setup the Composite to load the UIPages
			//Composite all the dialog
			m_objComposite = new Composite(objShell, SWT.NONE);
			GridData objGridData = new GridData();		
			objGridData.grabExcessHorizontalSpace = true;
			objGridData.grabExcessVerticalSpace = true;
			objGridData.horizontalAlignment = GridData.FILL;
			objGridData.verticalAlignment = GridData.FILL;
			m_objComposite.setLayoutData(objGridData);

			//Composite the buttons
			Composite m_objCompositeButtons = new Composite(objShell, SWT.NONE);
			GridLayout objGridLayoutButtons = new GridLayout();
			objGridLayoutButtons.numColumns = 2;
			m_objCompositeButtons.setLayout(objGridLayoutButtons);
			GridData objGridDataButtons = new GridData(GridData.HORIZONTAL_ALIGN_END);
			m_objCompositeButtons.setLayoutData(objGridDataButtons);

			m_objButtonOK = new Button(m_objCompositeButtons, SWT.NONE);
			m_objButtonOK.setText(m_objLocalize.getString("OK"));				//$NON-NLS-1$
			m_objButtonOK.setSelection(true);
			m_objButtonOK.addSelectionListener(
				new SelectionAdapter()
				{
					/**
					 * Call Back function when m_objButtonOK is clicked.
					 * @param e SelectionEvent
					 */
					public void widgetSelected(SelectionEvent e)
					{
						// Disposing the shell ends the event loop in show, which then returns this
						// flag.
						abOk[0] = true;
						objShell.dispose();
					}
				});

			Button objButtonCancel = new Button(m_objCompositeButtons, SWT.NONE);
			objButtonCancel.setText(m_objLocalize.getString("Cancel"));		//$NON-NLS-1$
			objButtonCancel.addSelectionListener(
				new SelectionAdapter()
				{
					/**
					 * Call Back function when objButtonCancel is clicked.
					 * @param e SelectionEvent
					 */
					public void widgetSelected(SelectionEvent e)
					{
						abOk[0] = false;
						objShell.dispose();
					}
				});
			//Composite StatusBar
			final Composite m_objCompositeStatusBar = new Composite(objShell, SWT.NONE);
			GridLayout objGridLayoutStatusBar = new GridLayout();			
			objGridLayoutStatusBar.marginHeight = 1;
			m_objCompositeStatusBar.setLayout(objGridLayoutStatusBar);
					
			// Setup the Status Bar Label
			m_objLabelStatusBar = new Label(m_objCompositeStatusBar, 4);
			GridData objGridDatalabel = new GridData();
			// The label is given the dialog's nominal width so status messages are not clipped to
			// the width of the initial text.
			objGridDatalabel.widthHint = m_iWidth;
			m_objLabelStatusBar.setLayoutData(objGridDatalabel);
	
			try 
			{
				// Default text shown before the page sends its first validation event.
				this.setStatusBarText(m_objLocalize.getString("LogicalNameValid"));	//$NON-NLS-1$
			}
			catch (SetupPOSException spe) 
			{
				Log.error(spe);
			}

			// Register the Listener
			objUIParent.addEntryValidationListener(this);
			objUIParent.addPageListener(this);
			
			// Load the xml
			SetupPOSProps objSetupPOSProps = SetupPOSProps.getInstance();
			JarHelper objJarHelper = null;
			final String strSetupXML = "SetupXML/ChangeLDNDialog.xml";  //$NON-NLS-1$
			InputStream objInputStream = null;
			try
			{
				// The XML file is read from the jar named by the Location.SetupXML property.
				objJarHelper = objSetupPOSProps.getJarHelper("Location.SetupXML");		//$NON-NLS-1$
				objInputStream = objJarHelper.getEntryInputStream(strSetupXML);
				Log.info("Loading..." + strSetupXML);
				DynamicUIParser.parse(objInputStream, objUIParent);
				final PageEvent objPageEvent = new PageEvent(objUIParent);
				// 0: load the page
				objPageEvent.setEvent(0);
				objUIParent.firePageEvent(objPageEvent);						
				objShell.setSize(m_iWidth, m_iHeight);
				final int iParentX = objSetupPOSProps.getInt("Position.x");				//$NON-NLS-1$
				int iParentY = objSetupPOSProps.getInt("Position.y");					//$NON-NLS-1$
				int iParentWidth = objSetupPOSProps.getInt("Size.Width");				//$NON-NLS-1$
				int iParentHeight = objSetupPOSProps.getInt("Size.Height");				//$NON-NLS-1$
				// Centers the dialog over the main window using the stored window properties. For
				// example, with x=100, width=800, y=50 and height=600, the location is
				// (100+400-200, 50+300-100) = (300, 250). The later pack call changes only the
				// size, so this position is kept.
				objShell.setLocation(iParentX + iParentWidth / 2 - m_iWidth / 2 , iParentY + iParentHeight / 2 - m_iHeight / 2);
			}
			catch (SetupPOSException spe)
			{
				Log.error(spe);
			}
			finally
			{	
				// Cleanup runs even if parsing fails. An IOException from close is wrapped by the
				// outer catch into a SetupPOSException.
				if (objInputStream != null)
					objInputStream.close();
				if (objJarHelper != null)
					objSetupPOSProps.free(objJarHelper);
				objSetupPOSProps.release();
			}
			
			// Button size hints must be set before layout and pack so that pack uses them.
			setButtonSize(m_objButtonOK, objButtonCancel);	
			objShell.layout();
			objShell.pack();
			objShell.open();
			// Blocks here, dispatching events, until OK, Cancel or the close box disposes the
			// shell.
			while (!objShell.isDisposed())
				MainFrame.readAndDispatch();		
		}
		catch (Exception spe)
		{
			// Any failure, including one from the event loop, is rethrown as a SetupPOSException
			// carrying only the message; the finally block still runs.
			throw new SetupPOSException(spe.getMessage());
		}
		finally
		{
			try
			{
				m_objLocalize.release();

				// A color exists only if setStatusbarColor was called; it is disposed because the
				// dialog owns it.
				if (m_objColor != null)
					if (!m_objColor.isDisposed())
					{
						m_objColor.dispose();
						m_objColor = null;
					}
				if (objUIParent != null)
					objUIParent.removeChild(this.m_objUIPage);
				Log.out("The ChangeLDNDialog Entry dialog is now disposed.");  //$NON-NLS-1$
			}
			catch (SetupPOSException e1)
			{
				Log.error(e1);
			}
		}
		// True only if OK was the last button pressed before the shell was disposed.
		return abOk[0] ;
	}

	/**
	 * Sets the size of the specified Buttons based
	 * on the largest one.
	 */
	private void setButtonSize(Button objButtonOK, Button objButtonCancel) throws SetupPOSException
	{
		if (objButtonOK == null)
			throw new SetupPOSException("objButtonOK == null");				//$NON-NLS-1$
		if (objButtonCancel == null)
			throw new SetupPOSException("objButtonCancel == null");			//$NON-NLS-1$
		// Setup the Buttons
		Point objPointOK = objButtonOK.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		Point objPointCancel = objButtonCancel.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		GridData objGridDataOK = new GridData();
		GridData objGridDataCancel = new GridData();
		// Both buttons get the larger of the two preferred sizes. For example, OK 40x25 and Cancel
		// 60x25 give both buttons a 60x25 hint; on a tie, OK's size is used.
		if (objPointCancel.x > objPointOK.x)	
		{
			objGridDataOK.widthHint = objPointCancel.x;
			objGridDataCancel.widthHint = objPointCancel.x;
		}
		else
		{
			objGridDataOK.widthHint = objPointOK.x;
			objGridDataCancel.widthHint = objPointOK.x;
		}
		if (objPointCancel.y > objPointOK.y)
		{
			objGridDataOK.heightHint = objPointCancel.y;
			objGridDataCancel.heightHint = objPointCancel.y;
		}
		else
		{
			objGridDataOK.heightHint = objPointOK.y;
			objGridDataCancel.heightHint = objPointOK.y;
		}
		objButtonOK.setLayoutData(objGridDataOK);
		objButtonCancel.setLayoutData(objGridDataCancel);
	}

	/**
	 * Set the status bar's text color.
	 * @param objColor Defines the status bar color
	 */
	protected void setStatusbarColor(Color objColor)
	{
		// The previously set color is disposed before it is replaced, so a color passed in becomes
		// owned by the dialog and must not be disposed by the caller.
		if (m_objColor != null)
		{
			m_objColor.dispose();
			m_objColor = null;
		}

		if (objColor != null)
		{
			m_objColor = objColor;
			m_objLabelStatusBar.setForeground(objColor);
		}
		else
		{
			Log.warn("Could not set the color. objColor is null"); //$NON-NLS-1$
		}
	}
	
	/**
	* Set the status bar's text message.
	* @param strMessage Defines the message to be shown	
	*/
	protected void setStatusBarText(String strMessage)
	{
		if (strMessage == null)
		{
			Log.warn("strMessage == null");
		}
		m_objLabelStatusBar.setText(strMessage);		
	}

	/**
	* Identifies the EntryValidation event from Entry.
	* @param objEventObject Defines the EntryValidationEvent
	*/
	public void entryValidation(EventObject objEventObject) 
	{
		// Type 0 means the name is valid and type 1 means it is invalid. Any other type leaves the
		// status text and the OK button unchanged.
		EntryValidationEvent objDynamicUIEvent = (EntryValidationEvent) objEventObject; 
		switch (objDynamicUIEvent.getType())
		{
			// entry is valid
			case 0:
				// A valid entry with no message falls back to the localized default text.
				if (objDynamicUIEvent.getMessage() == null || objDynamicUIEvent.getMessage().length() == 0)
				{
					try {
						this.setStatusBarText(m_objLocalize.getString("LogicalNameValid"));		//$NON-NLS-1$
					} catch (SetupPOSException spe) {
						Log.error(spe);
					}
				}
				else
				{
					this.setStatusBarText(objDynamicUIEvent.getMessage());
				}
				m_objButtonOK.setEnabled(true);
				break;
			// entry is invalid
			case 1:
				this.setStatusBarText(objDynamicUIEvent.getMessage());
				// Disabling OK keeps an invalid name from being confirmed; only a later valid
				// event enables it again.
				m_objButtonOK.setEnabled(false);
				break;
		}
	}

	/**
	 * Identify the Page Event come from Entry.
	 * @param objEventObject Defines the PageEvent 
	 */
	public void pagesUpdated(PageEvent objEventObject) 
	{
		PageEvent objDynamicUIEvent = (PageEvent) objEventObject;

		switch (objDynamicUIEvent.getEvent())
		{
		// load the page
		case 0:
			try 
			{
				UIParent objUpdatedUIParent = (UIParent) objDynamicUIEvent.getSource();
				// Takes the parent's first child as the page, so the parsed XML must have produced
				// at least one child. The page is kept so show can detach it on close.
				m_objUIPage = (UIPage) objUpdatedUIParent.getChildren().get(0);
				
				// Lays the page out in the content composite that show created before firing the
				// event.
				LayoutManager objLayoutManager = new LayoutManager(m_objComposite);
				this.m_objUIPage.show(objLayoutManager);
				this.m_objUIPage.initialize();		
			} 
			catch (SetupPOSException spe) 
			{
				Log.error(spe);
			}
			break;
		default:
			// Event codes other than 0 are only logged.
			Log.out("ACTION NOT recognized");  //$NON-NLS-1$
			break;
		}		
	}
}
