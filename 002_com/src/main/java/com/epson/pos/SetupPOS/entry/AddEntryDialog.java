package com.epson.pos.SetupPOS.entry;

import com.epson.pos.SetupPOS.MainFrame;
import com.epson.pos.SetupPOS.dynamic.LayoutManager;
import com.epson.pos.SetupPOS.dynamic.UIParent;
import com.epson.pos.SetupPOS.dynamic.events.EntryValidationEvent;
import com.epson.pos.SetupPOS.dynamic.events.EntryValidationListener;
import com.epson.pos.SetupPOS.dynamic.events.PageListener;
import com.epson.pos.SetupPOS.dynamic.ui.UIPage;
import com.epson.pos.SetupPOS.prop.ImageHelper;
import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.prop.SetupPOSProps;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.EventObject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * <p>
 * AddEntryDialog
 * </p>
 * 
 * "Add Service Setting" dialog of SetupPOS.
 */
public class AddEntryDialog extends EntryControl implements PageListener,
		SelectionListener, EntryValidationListener {

	/**
	 * <p>
	 * counter
	 * </p>
	 */
	private int m_iCounter = 0;

	private Button m_objButtonNext = null;

	private Button m_objButtonPrev = null;

	private UIPage m_objCurrentPage = null;

	private Label m_objLabelStatusBar = null;

	final Localize m_objLocalize = Localize.getInstance();

	final MainFrame m_objMainFrame = MainFrame.getInstance();

	private Composite m_objParentComposite = null; // SWT-related member
													// variables

	final SetupPOSProps m_objSetupPOSProps = SetupPOSProps.getInstance();

	/**
	 * The shell is created when the dialog object is constructed. It is modal to the application
	 * and owned by the main frame window.
	 */
	final Shell m_objShell = new Shell(m_objMainFrame
			.getWindow(), SWT.CLOSE | SWT.TITLE
			| SWT.APPLICATION_MODAL);

	private StackLayout m_objStackLayout = null;

	/**
	 * 
	 * This is the constructor with no arguments.
	 * 
	 * @throws SetupPOSException
	 */
	public AddEntryDialog() throws SetupPOSException {
	}

	private Composite objCompositeButtons = null;

	private Point m_objButtonSize = null;

	/**
	 * <p>
	 * Helper method that adds a button to a composite with the appropriate text
	 * </p>
	 * 
	 * @param objCompositeButtons
	 *            the "Buttons" composite
	 * @param bEnabled
	 *            whether the button starts enabled
	 * @param strText
	 *            the button text
	 * @exception SetupPOSException
	 */
	private Button addButton(Composite objCompositeButtons, boolean bEnabled,
			String strText) throws SetupPOSException {
		// Both arguments are required; the text is used as a localization key, not as the
		// displayed string.
		if (objCompositeButtons == null || strText == null) {
			throw new SetupPOSException(
					"Could not add the button. Either the composite or the text is null");
		}

		Button objButton = new Button(objCompositeButtons, SWT.NONE);
		Font font = objCompositeButtons.getFont();
		FontData[] fontdata = font.getFontData();
		Log.out("fontdatasize " + String.valueOf(fontdata.length));
		Log.out("fontzeroheight "
				+ String.valueOf(fontdata[0].getHeight()));
		// Each button uses a font one point smaller than the composite's, built from the first
		// FontData entry only.
		fontdata[0].setHeight(fontdata[0].getHeight() - 1);
		font = new Font(font.getDevice(), fontdata[0]);
		objButton.setText(m_objLocalize.getString(strText));
		objButton.setFont(font);
		objButton.pack();
		objButton.setEnabled(bEnabled);

		return objButton;
	}

	/**
	 * Close the dialog.
	 * 
	 * @param objButton
	 */
	private void cancelButtonClicked(Button objButton) {
		m_objShell.dispose();
	}

	/**
	 * 
	 * Initializes the UI page and lays it out on the parent composite; the
	 * page becomes the top control when it matches the current page counter.
	 * 
	 * @param objUIPage
	 * @throws SetupPOSException
	 * 
	 */
	protected void display(UIPage objUIPage) throws SetupPOSException {
		if (objUIPage == null) {
			throw new SetupPOSException("objUIPage == null");
		}

		Log.out("Got the page to display - " + objUIPage + ", ID = "
				+ objUIPage.getID() + ", Label = " + objUIPage.getLabel());
		int iCount = 0;
		if (objUIPage.getLabel().equals("Common")) {
			Log.out("Found  - common");
			iCount = 0;
		} else if (objUIPage.getLabel().equals("Port")) {
			Log.out("Found  - Port");
			iCount = 1;
		} else if (objUIPage.getLabel().equals("Device Details")) {
			Log.out("Found  - Device Details");
			iCount = 2;
		}

		objUIPage.initialize();

		// Only a page whose label maps to the current counter becomes the top control. Labels
		// other than the three named ones map to 0.
		if (m_iCounter == iCount) {
			m_objStackLayout.topControl = objUIPage.getControl();
		}
		objUIPage.layout();

	}

	public void entryValidation(EventObject objEventObject) {
		if (!(objEventObject instanceof EntryValidationEvent)) {
			return;
		}

		EntryValidationEvent objDynamicUIEvent = (EntryValidationEvent) objEventObject;

		// The page list is replaced with the event source's children on every validation event.
		// Later navigation and unload use this list.
		m_listUIPages = ((UIParent) objDynamicUIEvent.getSource())
				.getChildren();

		// Type 0 enables Next and type 1 disables it. Any other type leaves the buttons and status
		// bar unchanged.
		switch (objDynamicUIEvent.getType()) {
		case 0: {
			m_objLabelStatusBar.setText(objDynamicUIEvent
					.getMessage());
			setMessage(objDynamicUIEvent.getMessage(), true);
			break;
		}

		case 1: {
			m_objLabelStatusBar.setText(objDynamicUIEvent
					.getMessage());
			setMessage(objDynamicUIEvent.getMessage(), false);
			break;
		}
		}
	}

	/**
	 * 
	 * Loads the UI page at the given index with all its subcontrols onto the
	 * parent composite, initializes it and lays it out
	 * 
	 * @param iIndex
	 * @throws SetupPOSException
	 * 
	 */
	@Override
	protected void load(int iIndex) throws SetupPOSException {
		// check iIndex is valid [IF]
		if ((iIndex < 0) || iIndex >= m_listUIPages.size()) {
			throw new SetupPOSException("Invalid load index");
		}

		LayoutManager objLayout = new LayoutManager(m_objParentComposite);
		UIPage objPageToLoad = (UIPage) m_listUIPages.get(iIndex);
		objPageToLoad.show(objLayout);
		objPageToLoad.initialize();
		objPageToLoad.hide();
		// The current page is set to the first page in the list, whichever index was loaded, so
		// UpdateButtons reflects index 0.
		m_objCurrentPage = (UIPage) m_listUIPages.get(0);
		// display [CALL display method]
		display(objPageToLoad);

		UpdateButtons();
	}

	/**
	 * <p>
	 * Button handler method for the "Next" button. Moves to the next page and
	 * turns the button into "Done" on the last page
	 * </p>
	 * 
	 * @param objButton
	 */
	private void nextButtonPressed(Button objButton)
			throws SetupPOSException {
		// This holds the last page index, not the page count. With 3 pages it is 2, and m_iCounter
		// moves from 0 to 2.
		int iNumberOfPages = m_listUIPages.size() - 1;
		if (m_iCounter < iNumberOfPages) {
			m_objButtonPrev.setEnabled(true);
			m_iCounter++;
			try {
				// On the last index the button is relabelled "Done", so its next click reaches
				// doneButtonPressed through the text match in widgetSelected.
				if (m_iCounter == iNumberOfPages) {
					objButton.setText(m_objLocalize
							.getString("Done"));
					objButton.pack();
					m_objShell.layout();
				} else {
					objButton.setText(m_objLocalize
							.getString("Next"));
				}

				m_objStackLayout.topControl = ((UIPage) m_listUIPages
						.get(m_iCounter)).getControl();
				m_objParentComposite.layout();
			} catch (SetupPOSException e) {
				Log.warn(e);
			}
		}
	}

	/**
	 * <p>
	 * Button handler method for the "Done" button. Closes the dialog
	 * </p>
	 * 
	 * @param objButton
	 */
	private void doneButtonPressed(Button objButton) {
		Log.out("QUIT this window");

		/* Add selected entry to JposEntry list */
		MainFrame objMainFrame = MainFrame.getInstance();

		try {
			// If any step fails, the rest are skipped and the error is only logged. The dialog is
			// still marked modified and closed below.
			objMainFrame.getUposEntryTree().insert(m_objJposEntry);
			objMainFrame.addServiceSettingProperties(m_objJposEntry);

			JposEntryManager.addJposEntry(m_objJposEntry);

			updateSerialPortSetting();

			objMainFrame.displayJposEntry();

		} catch (SetupPOSException e) {
			Log.out(e);
		}

		objMainFrame.entryModified();
		m_objShell.dispose();

	}

	private void previousButtonPressed(Button objButton)
			throws SetupPOSException {
		// There is no lower bound check here; going below 0 is prevented only by Prev being
		// disabled on page 0.
		m_iCounter--;
		try {
			m_objButtonNext.setText(m_objLocalize.getString("Next"));

		} catch (SetupPOSException e) {
			Log.warn(e);
		}

		// Prev is disabled on page 0 so the counter cannot be decremented further.
		if (0 == m_iCounter) {
			objButton.setEnabled(false);
		}

		m_objButtonNext.pack();
		objCompositeButtons.pack();
		m_objStackLayout.topControl = ((UIPage) m_listUIPages
				.get(m_iCounter)).getControl();
		m_objParentComposite.layout();
	}

	private void setMessage(String strMessage, boolean bValid) {
		if (bValid) {
			m_objButtonNext.setEnabled(true);
		} else {
			m_objButtonNext.setEnabled(false);
		}
		m_objLabelStatusBar.setText(strMessage);
	}

	/**
	 * <p>
	 * Method that set the status bar color.
	 * </p>
	 * 
	 * @param objColor
	 * @throws SetupPOSException
	 *             thrown when the arg is null .
	 */
	protected void setStatusbarColor(Color objColor) throws SetupPOSException {
		// if the objColor is null [IF]
		// return with Exception thrown
		if (null == objColor) {
			throw new SetupPOSException("objColor == null");
		}

		m_objLabelStatusBar.setForeground(objColor);
	}

	/**
	 * <p>
	 * Method that sets the status bar message.
	 * </p>
	 * 
	 * @param strMessage
	 * @throws SetupPOSException
	 *             thrown when the arg is null. .
	 */
	protected void setStatusBarText(String strMessage) throws SetupPOSException {
		// if the strMessage is null [IF]
		// return with Exception thrown
		if (null == strMessage) {
			throw new SetupPOSException("strMessage == null");
		}

		// set the Label with string passed
		m_objLabelStatusBar.setText(strMessage);
	}

	/**
	 * 
	 * This method creates the the AddServiceSetting window.
	 * 
	 * @throws SetupPOSException
	 */
	public void show() throws SetupPOSException {

		Image objImage = null;
		ImageHelper objImageHelper = ImageHelper.getInstance();

		try {
			objImage = objImageHelper.getImage("pos.png");
			m_objShell.setText(m_objLocalize.getString("AddJposEntry"));
			m_objShell.setImage(objImage);

			// Get these properties from the SetupPOS property file
			int iWidth = m_objSetupPOSProps.getInt("Size.AddDialog.X");
			int iHeight = m_objSetupPOSProps.getInt("Size.AddDialog.Y");

			int iParentX = m_objSetupPOSProps.getInt("Position.x");
			int iParentY = m_objSetupPOSProps.getInt("Position.y");
			int iParentWidth = m_objSetupPOSProps.getInt("Size.Width");
			int iParentHeight = m_objSetupPOSProps.getInt("Size.Height");

			m_objShell.setSize(new Point(iWidth, iHeight));
			GridLayout objShellGridLayout = new GridLayout();
			objShellGridLayout.numColumns = 1;
			m_objShell.setLayout(objShellGridLayout);

			m_objParentComposite = new Composite(m_objShell, SWT.NONE);
			m_objStackLayout = new StackLayout();

			m_objParentComposite.setLayout(m_objStackLayout);

			GridData objGridDataParent = new GridData();
			objGridDataParent.horizontalAlignment = GridData.FILL;
			objGridDataParent.verticalAlignment = GridData.FILL;
			objGridDataParent.horizontalSpan = 1;
			objGridDataParent.verticalSpan = 1;
			objGridDataParent.grabExcessHorizontalSpace = true;
			objGridDataParent.grabExcessVerticalSpace = true;

			m_objParentComposite.setLayoutData(objGridDataParent);

			objCompositeButtons = new Composite(m_objShell, SWT.NONE);
			GridLayout objGridLayoutButtons = new GridLayout();

			objGridLayoutButtons.marginRight = 20;
			objGridLayoutButtons.horizontalSpacing = 10;
			objGridLayoutButtons.numColumns = 3;
			objCompositeButtons.setLayout(objGridLayoutButtons);

			GridData objGridDataButtons = new GridData(GridData.HORIZONTAL_ALIGN_END);

			objCompositeButtons.setLayoutData(objGridDataButtons);

			getInputAreaSize(objCompositeButtons);

			m_objButtonPrev = addButton(objCompositeButtons, false, "Prev");
			m_objButtonNext = addButton(objCompositeButtons, true, "Next");
			Button m_objButtonCancel = addButton(objCompositeButtons, true,
					"Cancel");
			m_objButtonPrev.addSelectionListener(this);
			m_objButtonNext.addSelectionListener(this);
			m_objButtonCancel.addSelectionListener(this);

			Composite m_objCompositeStatusBar = new Composite(m_objShell,
					SWT.NONE);
			GridLayout objGridLayoutStatusBar = new GridLayout();
			objGridLayoutStatusBar.marginHeight = 1;

			m_objCompositeStatusBar.setLayout(objGridLayoutStatusBar);

			m_objLabelStatusBar = new Label(m_objCompositeStatusBar, 4);
			GridData objGridDatalabel = new GridData();
			objGridDatalabel.widthHint = iWidth;
			m_objLabelStatusBar.setLayoutData(objGridDatalabel);

			initUIParent();
			m_objUIParent.addEntryValidationListener(this);
			beginLoading();

			m_objShell.layout();
			m_objShell.pack();

			// Centres the dialog on the stored parent bounds. With x 100, width 800 and a dialog
			// 400 wide, x is 100 + 400 - 200 = 300.
			m_objShell.setLocation(iParentX + iParentWidth / 2
					- m_objShell.getSize().x / 2, iParentY + iParentHeight / 2
					- m_objShell.getSize().y / 2);

			m_objShell.open();

			while (!m_objShell.isDisposed()) {
				// show() blocks here until the shell is disposed by Cancel or Done. Only then does
				// the finally block release the shared helpers and unload the UI parent.
				MainFrame.readAndDispatch();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is rethrown as SetupPOSException carrying only the message; the stack
			// trace is printed here.
			throw new SetupPOSException(e.getMessage());

		} finally {
			try {
				objImageHelper.release();
				m_objSetupPOSProps.release();
				m_objLocalize.release();

				if (m_objUIParent != null) {
					m_objUIParent.unload();
				}
				Log.out("The Add Entry dialog is now disposed.");

			} catch (SetupPOSException e) {
				Log.error(e);
			}
		}
	}

	/**
	 * <p>
	 * Method that unloads the page at the specified index and moves away from
	 * it when it is the current page.
	 * </p>
	 * 
	 * @param iIndex
	 */
	@Override
	protected void unload(int iIndex) throws SetupPOSException {
		/**
		 * If the page being unloaded is the current one, move to the next page
		 * when it is the first, otherwise to the previous page.
		 */
		int iCurrentPageIndex = m_iCounter;
		// Before the current page is unloaded, the view moves off it: forward from page 0,
		// otherwise back. With a single page there is nowhere to move.
		if (iIndex == iCurrentPageIndex) {
			if (m_listUIPages.size() > 1) {
				if (iCurrentPageIndex == 0) {

					nextButtonPressed(m_objButtonNext);
				} else {
					previousButtonPressed(m_objButtonPrev);

				}

			}
		}
		// If the first page is removed while page 1 is shown, page 1 becomes the first page, so
		// Prev is disabled.
		if (iCurrentPageIndex == 1) {
			if (iIndex == 0) {
				m_objButtonPrev.setEnabled(false);
			}
		}

		// Compared against size minus two, so with 4 pages listed the label becomes "Done" when
		// the current index is 2 or 3.
		if (iCurrentPageIndex >= m_listUIPages.size() - 2) {
			m_objButtonNext.setText(m_objLocalize.getString("Done"));
			m_objButtonNext.pack();
			m_objShell.layout();
		}
	}

	/**
	 * <p>
	 * Helper method that enables/disables the buttons based on the position of
	 * the current page
	 * </p>
	 */
	private void UpdateButtons() throws SetupPOSException {
		if (m_objCurrentPage == null) {
			return;
		}

		int iIndex = m_listUIPages.indexOf(m_objCurrentPage);
		// An index of -1 (page not in the list) is treated as the first page.
		boolean bIsFirstPage = iIndex <= 0;
		boolean bIsLastPage = iIndex >= m_listUIPages.size() - 1;
		m_objButtonPrev.setEnabled(!bIsFirstPage);

		// change the text to "done" if on last page
		if (bIsLastPage) {
			m_objButtonNext.setText(m_objLocalize.getString("Done"));
			m_objButtonNext.pack();
			m_objShell.layout();
		} else {
			m_objButtonNext.setText(m_objLocalize.getString("Next"));
			m_objButtonNext.pack();
			objCompositeButtons.pack();
		}

	}

	/**
	 * Default selection (for example, Enter on a focused button) is handled exactly like a click.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {

		widgetSelected(e);
	}

	/**
	 * Buttons are told apart only by their current localized text, so whatever label the Next
	 * button shows decides whether the Next or the Done handler runs.
	 */
	public void widgetSelected(SelectionEvent e) {
		Object objSource = e.getSource();
		if (objSource instanceof Button) {
			Button objButton = (Button) objSource;
			String strName = objButton.getText();

			try {
				if (m_objLocalize.getString("Prev").equals(strName)) {
					// Call the Previous Page Method from here
					previousButtonPressed(objButton);
				} else if (m_objLocalize.getString("Next").equals(strName)) {
					nextButtonPressed(objButton);

				} else if (m_objLocalize.getString("Done").equals(strName)) {
					doneButtonPressed(objButton);

					// This check is case-sensitive: only the exact value "TRUE" disables the main
					// frame buttons and enables modify.
					if (null != m_objJposEntry
							&& null != m_objJposEntry
									.getPropertyValue("EPurasSupport")
							&& m_objJposEntry.getPropertyValue("EPurasSupport")
									.equals("TRUE")) {
						m_objMainFrame.enableButtons(false);
						m_objMainFrame.enableModify(true);
					}
				} else if (m_objLocalize.getString("Cancel").equals(strName)) {
					cancelButtonClicked(objButton);
				}
			} catch (SetupPOSException spe) {
				Log.warn(spe);
			}

		}
	}

	/**
	 * <p>
	 * Method that retrieves the button size
	 * </p>
	 * 
	 * @param objCompositeButtons
	 *            the composite in with buttons are placed
	 * @return Point - the preferred size of a "Cancel" button
	 */
	private Point getInputAreaSize(Composite objCompositeButtons) {

		// The size is measured once with a temporary "Cancel" button that is disposed right away.
		// Later calls return the cached point.
		if (m_objButtonSize == null) {
			Button objButton = new Button(objCompositeButtons, SWT.BORDER);
			objButton.setText("Cancel");
			m_objButtonSize = objButton.computeSize(-1, -1, true);
			objButton.dispose();
		}

		return m_objButtonSize;
	}

}
