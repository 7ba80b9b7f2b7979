/*
 * Runs a modal wizard that steps through a stack of UIPages and, on Done, registers the inherited
 * m_objJposEntry with the main frame and JposEntryManager. show builds the shell, a stack-layout
 * page area, a Prev/Next/Cancel button row and a status bar, then loads the pages and blocks in an
 * event loop until the shell is disposed. The Prev and Next handlers move m_iCounter and the
 * StackLayout's top control together, and the Next button is relabelled Done on the last page.
 * Buttons are told apart by their localized text, so a label change also changes which handler
 * runs. Validation events from the UIParent enable or disable Next and set the status text.
 */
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
 * show registers this object as the selection listener on all three buttons and as the validation
 * listener on the UIParent.
 */
public class AddEntryDialog extends EntryControl
    implements PageListener, SelectionListener, EntryValidationListener {
    // The current position in the UIPAge list
    private int                         m_iCounter          = 0;
    // The next button
    private Button                      m_objButtonNext     = null;
    // The previous button
    private Button                      m_objButtonPrev     = null;
    // UIPage currently being displayed
    private UIPage                      m_objCurrentPage    = null;
    // The label in which the validation messages will be displayed
    private Label                       m_objLabelStatusBar = null;

    // Localize instance
    final Localize                      m_objLocalize       = Localize.getInstance();
    // Reference of the MainFrame
    final MainFrame                     m_objMainFrame      = MainFrame.getInstance();
    // The SWT composite for which UIPages will be created
    private Composite                   m_objParentComposite = null;
    // SetupPOSProps instance
    final SetupPOSProps                 m_objSetupPOSProps  = SetupPOSProps.getInstance();
    // The main shell
    final Shell                         m_objShell = new Shell(m_objMainFrame.getWindow(), SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE);
    // Stack layout of the page composite
    private StackLayout                 m_objStackLayout    = null;
    // Shell buttons member instance
    private Composite                   objCompositeButtons  = null;
    // SWT button size member instance
    private Point                       m_objButtonSize = null;

    /**
     * Constructor
     */
    public AddEntryDialog() throws SetupPOSException {
    }

    /**
     * Adds a button to the passed composite and sets text details.
     *
     * @param objComposite The composite to which the button needs to be added.
     * @param strText      The text details.
     * @return objButton The button added.
     */
    private Button addButton(Composite objComposite, boolean blnEnabled, String strText) throws SetupPOSException {
        // Throws instead of creating a button with no parent or label; strText is a localization
        // key, not the text that is shown.
        if (objComposite == null || strText == null ) {
            throw new SetupPOSException("Could not add the button. Either the composite or the text is null");
        }
        Button objButton = new Button(objComposite,SWT.NONE);
        Font   font      = objComposite.getFont();
        FontData[]  data = font.getFontData();
        Log.out("fontdatasize " + String.valueOf(data.length));
        Log.out("fontzeroheight " + String.valueOf(data[0].getHeight()));
        // Only the composite's first font entry is used, one point smaller, so a height of 9 gives
        // the button a height of 8.
        data[0].setHeight(data[0].getHeight() - 1);
        Font newFont     = new Font(font.getDevice(), data[0]);

        objButton.setText(m_objLocalize.getString(strText));
        objButton.setFont(newFont);
        objButton.pack();

        objButton.setEnabled(blnEnabled);
        return objButton;
    }

    /**
     * Event handler for the cancel button
     */
    private void cancelButtonClicked(Button widgetButton) {
        // Close this window
        m_objShell.dispose();
    }

    /**
     * Called to display objUIPage
     * @param objUIPage The UIPage instance to be displayed
     */
    protected void display(UIPage objUIPage) throws SetupPOSException {
        if (objUIPage == null) {
            throw new SetupPOSException("objUIPage == null");
        }
        Log.out("Got the page to display - "+objUIPage+", ID = "+objUIPage.getID()+", Label = "+objUIPage.getLabel());
        // A page whose label is not one of the three known labels falls back to position 0.
        int iStackPosn = 0;
        if (objUIPage.getLabel().equals("Common")) {
            Log.out("Found  - common");
            iStackPosn = 0;
        }
        else if (objUIPage.getLabel().equals("Port")) {
            Log.out("Found  - Port");
            iStackPosn = 1;
        }
        else if (objUIPage.getLabel().equals("Device Details")) {
            Log.out("Found  - Device Details");
            iStackPosn = 2;
        }
        objUIPage.initialize();
        // A page labelled Port maps to 1 and becomes the top control only while m_iCounter is 1;
        // otherwise it is initialized and laid out but stays behind the current page.
        if (m_iCounter == iStackPosn)
            m_objStackLayout.topControl = objUIPage.getControl();
        objUIPage.layout();
    }

    /**
     * Called on a validation event. Sets the message and the next button state accordingly
     * @param obj The object of type EntryValidationEvent
     */
    public void entryValidation(EventObject obj) {

        // Events of any other class are ignored.
        if (!(obj instanceof EntryValidationEvent)) {
            return;
        }

        EntryValidationEvent objEntryValidationEvent = (EntryValidationEvent) obj;
        UIParent objUIParent = (UIParent) objEntryValidationEvent.getSource();

        // The page list is replaced with the event source's children, so later Prev and Next steps
        // use the parent's current set of pages.
        m_listUIPages = objUIParent.getChildren();

        switch (objEntryValidationEvent.getType()) {
        // Type 0 enables Next and type 1 disables it, and both show the message; any other type
        // changes nothing.
        case 0 :
            m_objLabelStatusBar.setText(objEntryValidationEvent.getMessage());
            setMessage(objEntryValidationEvent.getMessage(), true);
            break;
        case 1 :
            m_objLabelStatusBar.setText(objEntryValidationEvent.getMessage());
            setMessage(objEntryValidationEvent.getMessage(), false);
            break;
        default :
            break;
        }
    }

    /**
     * Load.
     */
    @Override
    protected void load(int iPageIndex) throws SetupPOSException {
        // Rejects any index outside the current page list, which means every index when the list
        // is empty.
        if (iPageIndex < 0 || iPageIndex >= m_listUIPages.size()) {
            throw new SetupPOSException("Invalid load index");
        }

        // Each load creates a new LayoutManager on the shared stack composite, which is where the
        // page builds its control.
        LayoutManager layoutmanager = new LayoutManager(m_objParentComposite);

        UIPage csv = (UIPage)m_listUIPages.get(iPageIndex);
        // The page is shown to build it, then initialized and hidden; display decides afterwards
        // whether it becomes the top control.
        csv.show(layoutmanager);
        csv.initialize();
        csv.hide();

        // The current page is always reset to the first page, whatever index was loaded;
        // UpdateButtons and unload rely on this value.
        m_objCurrentPage = (UIPage)m_listUIPages.get(0);

        display(csv);

        UpdateButtons();
    }

    /**
     * Invoked when the next button is pressed
     */
    private void nextButtonPressed(Button widgetButton) throws SetupPOSException {
        // unload passes null, so the Next button itself is used.
        if (widgetButton == null) {
            widgetButton = m_objButtonNext;
        }
        int iLastPagePosition = m_listUIPages.size() - 1;
        // Does nothing on the last page. With three pages the last index is 2, and moving from 1
        // to 2 relabels the button Done, then packs it and lays out the shell again because the
        // label width changes.
        if (m_iCounter < iLastPagePosition) {
            m_objButtonPrev.setEnabled(true);
            m_iCounter++;
            try {
                if (m_iCounter == iLastPagePosition){
                    widgetButton.setText(m_objLocalize.getString("Done"));
                    widgetButton.pack();
                    m_objShell.layout();
                }
                else{
                    widgetButton.setText(m_objLocalize.getString("Next"));
                }
                m_objStackLayout.topControl =  ((UIPage)m_listUIPages.get(m_iCounter)).getControl();
                m_objParentComposite.layout();
            }
            catch (SetupPOSException objSetupPOSException) {
                Log.warn(objSetupPOSException);
            }

        }
    }

    /**
     * Invoked when the done button is pressed
     * @param objButton The done button
     */
    private void doneButtonPressed(Button objButton) {
        // Quit this window
        Log.out("QUIT this window");
        MainFrame objMainFrame = MainFrame.getInstance();
        // The steps run in this order. If one throws, the rest of the block is skipped and only a
        // log line is written, but entryModified and disposal below still run.
        try {
            objMainFrame.getUposEntryTree().insert(m_objJposEntry);
            objMainFrame.addServiceSettingProperties(m_objJposEntry);
            JposEntryManager.addJposEntry(m_objJposEntry);            
            updateSerialPortSetting();            
            objMainFrame.displayJposEntry();
        }
        catch (SetupPOSException objSetupPOSException) {
            Log.out(objSetupPOSException);
        }
        objMainFrame.entryModified();
        m_objShell.dispose();
    }

    /**
     * Invoked when the previous button is pressed
     * @param objButton The previous button
     */
    private void previousButtonPressed(Button objButton)  throws SetupPOSException {
        // No lower bound is checked here; Prev is disabled at index 0, so the button cannot push
        // the counter below zero.
        m_iCounter--;

        try{
            // Stepping back always leaves the last page, so the label goes back to Next.
            m_objButtonNext.setText(m_objLocalize.getString("Next"));
        }
        catch (SetupPOSException objSetupPOSException) {
            Log.warn(objSetupPOSException);
        }

        if (m_iCounter == 0) {
            m_objButtonPrev.setEnabled(false);
        }
         // The button and its row are packed again because the Next label can be narrower than
         // Done.
         m_objButtonNext.pack();
         objCompositeButtons.pack();
         m_objStackLayout.topControl = ((UIPage)m_listUIPages.get(m_iCounter)).getControl();
         m_objParentComposite.layout();
    }

    /**
     * Called to enable/disable the next button and to set display the passed message in the status bar
     */
    private void setMessage(String strMessage, boolean blnEnabled) {
        if (blnEnabled) {
            m_objButtonNext.setEnabled(true);
        }
        else {
            m_objButtonNext.setEnabled(false);
        }
        m_objLabelStatusBar.setText(strMessage);
    }

    protected void setStatusbarColor(Color objColor) throws SetupPOSException {
        // Throws on null instead of leaving the colour unchanged.
        if (objColor == null) {
            throw new SetupPOSException("objColor == null");
        }
        m_objLabelStatusBar.setForeground(objColor);
    }

    /**
     * Set the text in the status bar
     * @param strMessage The text in a string form
     */
    protected void setStatusBarText(String strMessage) throws SetupPOSException {
        if (strMessage == null) {
            throw new SetupPOSException("strMessage == null");
        }
        m_objLabelStatusBar.setText(strMessage);
    }

    /**
     * This method displays the Add Entry dialog
     */
    public void show() throws SetupPOSException {

        Image       objImage        = null;
        ImageHelper objImageHelper  = ImageHelper.getInstance();
        try {
            // The image comes from ImageHelper, which is released in finally once the event loop
            // ends.
            objImage = objImageHelper.getImage("pos.png");

            m_objShell.setText(m_objLocalize.getString("AddJposEntry"));
            m_objShell.setImage(objImage);

            // The dialog size and the main window's position and size come from SetupPOSProps and
            // are used below to centre the dialog.
            int iSizeX      = m_objSetupPOSProps.getInt("Size.AddDialog.X");
            int iSizeY      = m_objSetupPOSProps.getInt("Size.AddDialog.Y");
            int iParentX    = m_objSetupPOSProps.getInt("Position.x");
            int iParentY    = m_objSetupPOSProps.getInt("Position.y");
            int iParentSizeX = m_objSetupPOSProps.getInt("Size.Width");
            int iParentSizeY = m_objSetupPOSProps.getInt("Size.Height");

            m_objShell.setSize(new Point(iSizeX,iSizeY));

            GridLayout gLayout = new GridLayout();
            gLayout.numColumns = 1;
            m_objShell.setLayout(gLayout);

            // Pages are stacked in this composite, so only the StackLayout's top control is
            // visible; the grid data below makes it fill the shell's single column.
            m_objParentComposite = new Composite(m_objShell,SWT.NONE);
            m_objStackLayout = new StackLayout();
            m_objParentComposite.setLayout(m_objStackLayout);

            GridData gdata = new GridData();
            gdata.horizontalAlignment = SWT.FILL;
            gdata.verticalAlignment = SWT.FILL;
            gdata.horizontalSpan = 1;
            gdata.verticalSpan = 1;
            gdata.grabExcessHorizontalSpace = true;
            gdata.grabExcessVerticalSpace = true;
            m_objParentComposite.setLayoutData(gdata);

            // Create Shell buttons
            objCompositeButtons = new Composite(m_objShell, SWT.NONE);
            GridLayout gLayoutButtons = new GridLayout();
            gLayoutButtons.marginRight = 20;
            gLayoutButtons.horizontalSpacing = 10;
            gLayoutButtons.numColumns = 3;
            objCompositeButtons.setLayout(gLayoutButtons);
            // Right-aligns the button row, which has three columns for Prev, Next and Cancel.
            GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
            objCompositeButtons.setLayoutData(gridData);
            getInputAreaSize(objCompositeButtons);
            // Prev starts disabled because the wizard opens on the first page.
            m_objButtonPrev = addButton(objCompositeButtons, false, "Prev");
            m_objButtonNext = addButton(objCompositeButtons, true, "Next");
            Button objButtonCancel  = addButton(objCompositeButtons, true, "Cancel");
            m_objButtonPrev.addSelectionListener(this);
            m_objButtonNext.addSelectionListener(this);
            objButtonCancel.addSelectionListener(this);

            Composite objStatusBar = new Composite(m_objShell,SWT.NONE);
            GridLayout statusLayout = new GridLayout();
            statusLayout.marginHeight = 1;
            objStatusBar.setLayout(statusLayout);

            m_objLabelStatusBar = new Label(objStatusBar,SWT.SINGLE);
            GridData gridData2 = new GridData();
            // The status label is given the configured dialog width, which keeps the packed shell
            // at least that wide.
            gridData2.widthHint = iSizeX;
            m_objLabelStatusBar.setLayoutData(gridData2);

            // The validation listener is attached before beginLoading, so any validation event
            // raised during loading reaches entryValidation.
            initUIParent();
            m_objUIParent.addEntryValidationListener(this);
            beginLoading();
            m_objShell.layout();
            // pack resizes the shell to its preferred size and replaces the size set above, so the
            // location is computed afterwards from the packed size.
            m_objShell.pack();

            // Centres the dialog on the main window: with x 100, width 800 and a 400-wide dialog,
            // x is 100 + 400 - 200 = 300.
            m_objShell.setLocation(iParentX + iParentSizeX/2 - m_objShell.getSize().x/2,
                   iParentY + iParentSizeY/2 - m_objShell.getSize().y/2);
            m_objShell.open();

            // Blocks the caller until the dialog is closed by Cancel, by Done or by the title-bar
            // close button.
            while (!m_objShell.isDisposed()) {
                MainFrame.readAndDispatch();
            }
        }
        catch (Exception exec) {
            // Any failure is printed and then rethrown as a SetupPOSException that carries only
            // its message.
            exec.printStackTrace();
            throw new SetupPOSException(exec.getMessage());
        }
        finally {
            // Cleanup runs whether the dialog closed normally or failed; m_objUIParent may be null
            // if the failure happened before initUIParent.
            try {
                objImageHelper.release();
                m_objSetupPOSProps.release();
                m_objLocalize.release();
                if (m_objUIParent != null) 
                    m_objUIParent.unload();
                Log.out("The Add Entry dialog is now disposed.");
            }
            catch (SetupPOSException objSetupPOSException) {
                Log.error(objSetupPOSException);
            }
        }
    }

    /**
     * @see com.epson.pos.SetupPOS.entry.EntryControl#unload(int)
     */
    @Override
    protected void unload(int index) throws SetupPOSException {
        // The position of the current page in the list, or -1 if it is not there.
        int pagecount = m_listUIPages.indexOf(m_objCurrentPage);
        // If the page being unloaded is the one on top and another page exists, the view first
        // moves off it: forward from position 0, backward otherwise.
        if (index == pagecount && m_listUIPages.size() > 1) {
            if (pagecount == 0) {
                nextButtonPressed(null);
            }
            else {
                previousButtonPressed(null);
            }
        }
        
        // the first page is unloaded while the second one is current: disable the previous button
        if(pagecount == 1 && index == 0){
        	m_objButtonPrev.setEnabled(false);
        }
        
        // With three pages, a current position of 1 or more relabels Next as Done; a position of
        // -1 never does.
        if (pagecount >= (m_listUIPages.size() - 2)) {
            m_objButtonNext.setText(m_objLocalize.getString("Done"));
            m_objButtonNext.pack();
            m_objShell.layout();
        }
    }

    /**
     * Called to update the states of the buttons in the Add Entry dialog
     */
    private void UpdateButtons() throws SetupPOSException {

        if (m_objCurrentPage == null) {
            return;
        }

        // indexOf returns -1 for a page not in the list, which counts as the first page.
        int iCurrentPagePosition = (m_listUIPages.indexOf(m_objCurrentPage));

        boolean blnFirstPage = (iCurrentPagePosition <= 0);
        boolean blnLastPage = (iCurrentPagePosition >= (m_listUIPages.size() - 1));

        m_objButtonPrev.setEnabled(!blnFirstPage);
        // With a single page, that page is both first and last, so Prev is off and Next reads
        // Done.
        if (blnLastPage) {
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
     * This function comes from SelectionListener interface. It delegates to widgetSelected.
     */
    public void widgetDefaultSelected(SelectionEvent arg0) {
        widgetSelected(arg0);
    }

    /**
     * This function comes from SelectionListener interface. It calls the respective methods depending upon which button is pressed.
     */
    public void widgetSelected(SelectionEvent objSelectionEvent) {
        Object src = objSelectionEvent.getSource();
        if (src instanceof Button) {
            Button objButton = (Button)src;
            // The handler is chosen from the button's current label, so once the Next button is
            // relabelled it runs the Done path.
            String strText = objButton.getText();
            try {
                if (m_objLocalize.getString("Prev").equals(strText)) {
                    previousButtonPressed(objButton);
                }
                else if (m_objLocalize.getString("Next").equals(strText)) {
                    nextButtonPressed(objButton);
                }
                else if (m_objLocalize.getString("Done").equals(strText)) {
                    doneButtonPressed(objButton);
                    // Runs after doneButtonPressed has disposed the shell. If the entry's
                    // EPurasSupport property is exactly TRUE, the main frame's buttons are
                    // disabled and modify is enabled.
                    if (m_objJposEntry != null) {
                  	  if ((m_objJposEntry.getPropertyValue("EPurasSupport") != null) && (m_objJposEntry.getPropertyValue("EPurasSupport").equals("TRUE"))) {
                  		  m_objMainFrame.enableButtons(false);
                  		  m_objMainFrame.enableModify(true);
                  	  }
                    }                  
                }
                else if (m_objLocalize.getString("Cancel").equals(strText)) {
                    cancelButtonClicked(objButton);
                }
            }
            catch (SetupPOSException objSetupPOSException) {
                // Handler failures are logged as warnings, not rethrown.
                Log.warn(objSetupPOSException);
            }
        }
    }

    /**
     * Computes the size of the buttons.
     * @param objCompositeInputArea A SWT composite. The parameter must be the parent composite of the concerned buttons.
     * @return the button size
     */
    private Point getInputAreaSize (Composite objCompositeInputArea) {
        // Measures a temporary bordered button labelled Cancel only once, disposes it, and returns
        // the cached size on later calls.
        if (m_objButtonSize == null) {
            Button objTempButton = new Button( objCompositeInputArea, SWT.BORDER );
            objTempButton.setText( "Cancel" );
            m_objButtonSize = objTempButton.computeSize( SWT.DEFAULT, SWT.DEFAULT, true );
            objTempButton.dispose();
        }
        return m_objButtonSize;
    }
}
