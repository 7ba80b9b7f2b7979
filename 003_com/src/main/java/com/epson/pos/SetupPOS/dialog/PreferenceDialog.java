/*
 * Builds the Preferences dialog on SimpleDialog, using its inherited shell. It contains a locale
 * combo, an icon size combo, a toolbar-text checkbox and a radio group for the JavaPOS
 * registration option. Every control writes straight into the SetupPOSProps instance as soon as it
 * changes. initialize records the starting toolbar-text and icon settings. save() compares the
 * current values with them, notifies MainFrame only of real changes, then persists the props.
 * dispose() refreshes and releases the props, releases the Localize passed to initialize, and
 * closes the shell.
 */
package com.epson.pos.SetupPOS.dialog;

import com.epson.pos.SetupPOS.MainFrame;
import com.epson.pos.SetupPOS.dynamic.LayoutManager;
import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.prop.SetupPOSProps;
import com.epson.pos.SetupPOS.util.LocaleComparator;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * This class is for the Preferences dialog.
 */
public class PreferenceDialog extends SimpleDialog {

    private SetupPOSProps m_objSetupPOSProps;
    private Localize      m_objLocalize;
    /**
     * These are the toolbar-text and small-icon values read at initialize. save() compares against
     * them.
     */
    private boolean       m_bToolTextVisible;
    private boolean       m_bIconSize;
    /**
     * The locale codes, in the same order as the combo items, so a selection index maps straight
     * back to a code.
     */
    private String[]      m_astrLocales;
    final MainFrame       m_objMainFrame  = MainFrame.getInstance();

    /**
     * default constructor.
     * @throws SetupPOSException SetupPOSException
     */
    public PreferenceDialog() throws SetupPOSException {
        super();
    }

    /**
     * initialize all components before showing the dialog.
     * @param objLayoutManager The layout manager has all objLayoutManager information.
     * @param objLocalize The Localize object to handle locale queries.
     * @throws SetupPOSException SetupPOSException
     */
    protected void initialize(LayoutManager objLayoutManager, Localize objLocalize)
        throws SetupPOSException {

        m_objLocalize   = objLocalize;
        // This instance is released in dispose().
        m_objSetupPOSProps = SetupPOSProps.getInstance();

        m_bToolTextVisible  = m_objSetupPOSProps.getBoolean("Config.ToolItemText");
        m_bIconSize         = m_objSetupPOSProps.getBoolean("Config.SmallIcons");

        m_objShell.setText(m_objLocalize.getString("Preferences"));

        LayoutManager objPreferenceGroup = new LayoutManager(new Group(objLayoutManager.getParent(), SWT.NONE));
        objLayoutManager.add(objPreferenceGroup);

        m_astrLocales = Localize.getLocaleList();
        if (m_astrLocales.length > 0) {
            final Combo objLocaleCombo = new Combo(objPreferenceGroup.getParent(), SWT.READ_ONLY);
            for (int i = 0; i < m_astrLocales.length; i++) {
                objLocaleCombo.add(LocaleComparator.toLocale(m_astrLocales[i]).getDisplayName());
            }
            // The first locale is always preselected and written to Config.Locale at open,
            // whatever was stored before. save() counts any other choice as a change.
            objLocaleCombo.select(0);
            m_objSetupPOSProps.setString("Config.Locale", m_astrLocales[0]);
            objLocaleCombo.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent objEvent) {
                    try {
                        m_objSetupPOSProps.setString("Config.Locale", m_astrLocales[((Combo)objEvent.getSource()).getSelectionIndex()]);
                    } catch (SetupPOSException e) {
                        Log.error(e);
                    }
                }
            });

            objPreferenceGroup.add(objLocaleCombo, m_objLocalize.getString("Locale"), true, null);
        }

        final Combo objIconSizeCombo = new Combo(objPreferenceGroup.getParent(), SWT.READ_ONLY);
        objIconSizeCombo.add(m_objLocalize.getString("Small"));
        objIconSizeCombo.add(m_objLocalize.getString("Large"));
        // Index 0 means small icons. For example, SmallIcons true selects "Small" and false
        // selects "Large".
        objIconSizeCombo.select(m_bIconSize ? 0 : 1);

        objIconSizeCombo.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent objEvent) {
                try {
                    // Selecting index 0 writes true to SmallIcons, and index 1 writes false.
                    m_objSetupPOSProps.setBoolean("Config.SmallIcons", ((Combo)objEvent.getSource()).getSelectionIndex() == 0);
                } catch (SetupPOSException e) {
                    Log.error(e);
                }
            }
        });

        objPreferenceGroup.add(objIconSizeCombo, m_objLocalize.getString("Icons"), true, null);


        Button objShowCheckbox = new Button(objPreferenceGroup.getParent(), SWT.CHECK);
        objShowCheckbox.setSelection(m_bToolTextVisible);
        objShowCheckbox.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent objEvent) {
                try {
                    m_objSetupPOSProps.setBoolean("Config.ToolItemText", ((Button)objEvent.getSource()).getSelection());
                } catch (SetupPOSException e) {
                    Log.error(e);
                }
            }
        });
        objPreferenceGroup.add(objShowCheckbox, m_objLocalize.getString("ShowtextinToolbar"), false, null);

        objPreferenceGroup.add(createRegisterRadioBox(objPreferenceGroup.getParent()), m_objLocalize.getString("RegisterWithJavaPOS"), true, null);

        // After sizing, the outer manager is laid out both before and after the group and the
        // shell.
        setDialogSize();
        objLayoutManager.layout();
        objPreferenceGroup.layout();
        m_objShell.layout();
        objLayoutManager.layout();

        int x = m_objSetupPOSProps.getInt("Position.x");
        int y = m_objSetupPOSProps.getInt("Position.y");
        int width = m_objSetupPOSProps.getInt("Size.Width");
        int height = m_objSetupPOSProps.getInt("Size.Height");

        // Centers the dialog on the main window's saved position and size, using the dialog's own
        // size after layout.
        m_objShell.setLocation(x + width / 2 - m_objShell.getSize().x / 2, y + height / 2 - m_objShell.getSize().y / 2);
    }

    /**
     * create the radio buttons for the JavaPOS registration option.
     * @param objComposite The parent composite.
     * @return the completed Composite object.
     * @throws SetupPOSException SetupPOSException
     */
    private Composite createRegisterRadioBox(Composite objComposite) throws SetupPOSException {

        if (objComposite == null) {
            throw new SetupPOSException("objGroup == null");
        }
        Composite objReturn = new Composite(objComposite, SWT.NONE);
        objReturn.setLayout(new FillLayout(SWT.VERTICAL));

        final Button objYesButton = new Button(objReturn, SWT.RADIO);
        objYesButton.setText(m_objLocalize.getString("RegisterWithJavaPOSOptionYes"));
        objYesButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent objEvent) {
                try {
                    m_objSetupPOSProps.setBoolean("Config.JavaPOSRegister.Option", true);
                    // Yes and No also clear Confirmation, so JposUpdateDialog.show() applies
                    // Option without asking.
                    m_objSetupPOSProps.setBoolean("Config.JavaPOSRegister.Confirmation", false);
                } catch (SetupPOSException e) {
                    Log.error(e);
                }
            }
        });

        final Button objNoButton = new Button(objReturn, SWT.RADIO);
        objNoButton.setText(m_objLocalize.getString("RegisterWithJavaPOSOptionNo"));
        objNoButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent objEvent) {
                try {
                    m_objSetupPOSProps.setBoolean("Config.JavaPOSRegister.Option", false);
                    m_objSetupPOSProps.setBoolean("Config.JavaPOSRegister.Confirmation", false);
                } catch (SetupPOSException e) {
                    Log.error(e);
                }
            }
        });

        final Button objAskBox = new Button(objReturn, SWT.RADIO);
        objAskBox.setText(m_objLocalize.getString("RegisterWithJavaPOSOptionAsk"));
        objAskBox.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent objEvent) {
                try {
                    // Ask sets only Confirmation and leaves Option unchanged. JposUpdateDialog
                    // uses Option to choose which button gets focus first.
                    m_objSetupPOSProps.setBoolean("Config.JavaPOSRegister.Confirmation", true);
                } catch (SetupPOSException e) {
                    Log.error(e);
                }
            }
        });

        // Confirmation takes priority over Option. For example, Confirmation true with Option
        // false selects Ask, not No.
        if (m_objSetupPOSProps.getBoolean("Config.JavaPOSRegister.Confirmation")) {
            objAskBox.setSelection(true);
        } else {
            if (m_objSetupPOSProps.getBoolean("Config.JavaPOSRegister.Option")) {
                objYesButton.setSelection(true);
            } else {
                objNoButton.setSelection(true);
            }
        }

        // pack sizes the composite to fit its three stacked radio buttons.
        objReturn.pack();

        return objReturn;
    }

    /**
     * Save all changes made by this dialog.
     */
    protected void save() {
        try {
            boolean bToolTextVisible = m_objSetupPOSProps.getBoolean("Config.ToolItemText");
            // MainFrame is notified only when the setting actually changed during this dialog.
            if (m_bToolTextVisible != bToolTextVisible) {
                m_objMainFrame.showToolItemText(bToolTextVisible);
            }

            boolean bIconSize = m_objSetupPOSProps.getBoolean("Config.SmallIcons");
            if (m_bIconSize != bIconSize) {
                m_objMainFrame.showLargeIcons(bIconSize);
            }

            if (m_astrLocales.length > 0) {
                String strLocale = m_objSetupPOSProps.getString("Config.Locale");
                // The locale has changed when it differs from the preselected first entry. With
                // the list ["en", "ja"], choosing "ja" triggers changeLocale and clears the status
                // bar text.
                if (!m_astrLocales[0].equals(strLocale)) {
                    m_objMainFrame.changeLocale();
                    m_objMainFrame.setStatusBarText("");
                }
            }

            // Persisting happens last, after MainFrame has applied the changes.
            m_objSetupPOSProps.save();
        } catch (SetupPOSException e) {
            Log.error(e);
        }
    }

    /**
     * dispose the dialog.
     */
    protected void dispose() {
        // The props are refreshed, then both singletons are released, pairing with their
        // getInstance calls, before the inherited shell is disposed.
        m_objSetupPOSProps.refresh();
        m_objLocalize.release();
        m_objSetupPOSProps.release();
        m_objShell.dispose();
    }

}
