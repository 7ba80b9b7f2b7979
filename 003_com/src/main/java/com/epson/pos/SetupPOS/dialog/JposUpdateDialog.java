/*
 * Decides whether the populator file path configured in SetupPOSProps should replace the stored
 * path, optionally asking the user, and writes it through PopulatorFileHandler. A static field
 * holds the stored path. The first instance constructed loads it from PopulatorFileHandler, and
 * every later instance shares it. show() compares the configured path with the stored one and,
 * driven by two boolean settings, may ask with a modal Yes/No window and adopt the configured
 * path. save() or saveTmp() then calls PopulatorFileHandler.set if the stored path differs from
 * the handler's current value. save() releases the singletons taken in the constructor, so it must
 * be the last call on an instance.
 */
package com.epson.pos.SetupPOS.dialog;

import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.prop.SetupPOSProps;
import com.epson.pos.SetupPOS.util.JarHelper;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.PopulatorFileHandler;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class JposUpdateDialog extends Dialog {

    private final SetupPOSProps m_objSetupPOSProps;
    private final Localize m_objLocalize;
    private static final int m_iWidth  = 400;
    private static final int m_iHeight = 200;
    /**
     * The field is static, so the path survives across dialog instances. Null means it has not
     * been loaded yet.
     */
    static String m_strXMLFilePath = null;

    public JposUpdateDialog(Shell objShell) {
        super(objShell);

        m_objLocalize = Localize.getInstance();
        m_objSetupPOSProps = SetupPOSProps.getInstance();
        if (m_strXMLFilePath == null) {
            m_strXMLFilePath = PopulatorFileHandler.get();
        }
    }

    public void show() {
        try {
            String strPopulatorFile = m_objSetupPOSProps.getString("jpos.config.populatorFile");
            // If the configured path already equals the stored one, nothing is asked or changed.
            if (!strPopulatorFile.equals(m_strXMLFilePath)) {
                // When Confirmation is true, the user is asked first. open() blocks and may
                // rewrite the Option setting.
                if (m_objSetupPOSProps.getBoolean("Config.JavaPOSRegister.Confirmation")) {
                    open();
                }
                // Option is read after open(), so the user's answer applies. For example, Yes sets
                // Option to true and the stored path becomes the configured one. save() then sees
                // it differ from PopulatorFileHandler.get().
                if (m_objSetupPOSProps.getBoolean("Config.JavaPOSRegister.Option")) {
                    m_strXMLFilePath = m_objSetupPOSProps.getString("jpos.config.populatorFile");
                }
            }
        } catch (SetupPOSException e) {
            Log.error(e.getMessage());
        }
    }

    public void save() {
        try {
            // If the stored path matches the handler's value, nothing is written and
            // JarHelper.closeTmpFile is called instead.
            if (!m_strXMLFilePath.equals(PopulatorFileHandler.get())) {
                PopulatorFileHandler.set(m_objSetupPOSProps.getString("jpos.config.populatorFile"), false);
                Log.trace("file location:" + m_strXMLFilePath);
            } else {
                JarHelper.closeTmpFile();
            }
        } catch (SetupPOSException e) {
            Log.error(e.getMessage());
        } finally {
            // Both singletons are released here, so this instance must not be used after save().
            // saveTmp() does not release them.
            m_objLocalize.release();
            m_objSetupPOSProps.release();
        }
    }

    public void saveTmp() {
        try {
            if (!m_strXMLFilePath.equals(PopulatorFileHandler.get())) {
                // This is the same write as save() but passes true as the second argument. It does
                // not call closeTmpFile or release anything.
                PopulatorFileHandler.set(m_objSetupPOSProps.getString("jpos.config.populatorFile"), true);
                Log.trace("file location:" + m_strXMLFilePath);
            }
        } catch (SetupPOSException e) {
            Log.error(e.getMessage());
        }
    }

    private void open() throws SetupPOSException {
        Shell objShellParent = getParent();
        // The title has no close box, so only Yes or No can dismiss the window.
        final Shell objShell = new Shell(objShellParent, SWT.APPLICATION_MODAL | SWT.BORDER
                | SWT.TITLE);
        objShell.setText(m_objLocalize.getString("RegisterWithJavaPOSTitle"));
        GridLayout objGridLayoutMessage = new GridLayout();
        // The grid has two equal columns. The label and the checkbox span both columns, and Yes
        // and No share the last row.
        objGridLayoutMessage.numColumns = 2;
        objGridLayoutMessage.makeColumnsEqualWidth = true;
        objShell.setLayout(objGridLayoutMessage);

        Label objLabel = new Label(objShell, SWT.CENTER | SWT.WRAP);
        objLabel.setText(m_objLocalize.getString("SaveAsLocationMessage"));
        GridData objGridData = new GridData();
        objGridData.horizontalAlignment = GridData.CENTER;
        objGridData.verticalAlignment = GridData.CENTER;
        objGridData.horizontalSpan = 2;
        objGridData.grabExcessHorizontalSpace = true;
        objGridData.grabExcessVerticalSpace = true;
        objLabel.setLayoutData(objGridData);

        final Button objCheckButton = new Button(objShell, SWT.CHECK);
        objCheckButton.setText(m_objLocalize.getString("SaveAsAskOptionMessage"));
        GridData objGridData2 = new GridData();

        objGridData2.horizontalAlignment = GridData.CENTER;
        objGridData2.verticalAlignment = GridData.CENTER;
        objGridData2.horizontalSpan = 2;
        objCheckButton.setLayoutData(objGridData2);

        objCheckButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                try {
                    // Stores the inverse of the checkbox in Confirmation, so a checked box writes
                    // false and later calls to show() no longer ask.
                    m_objSetupPOSProps.setBoolean("Config.JavaPOSRegister.Confirmation", !((Button) event
                            .getSource()).getSelection());
                } catch (SetupPOSException e) {
                    Log.error(e);
                }
            }
        });

        final Button objYesButton = new Button(objShell, SWT.PUSH);
        objYesButton.setText(m_objLocalize.getString("RegisterWithJavaPOSOptionYes"));
        GridData objGridData3 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        objGridData3.grabExcessVerticalSpace = true;
        objYesButton.setLayoutData(objGridData3);

        final Button objNoButton = new Button(objShell, SWT.PUSH);
        objNoButton.setText(m_objLocalize.getString("RegisterWithJavaPOSOptionNo"));
        GridData objGridData4 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        objNoButton.setLayoutData(objGridData4);

        objYesButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                try {
                    m_objSetupPOSProps.setBoolean("Config.JavaPOSRegister.Option", true);
                } catch (SetupPOSException e) {
                    Log.error(e);
                }
                objShell.dispose();
            }
        });
        objNoButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                try {
                    m_objSetupPOSProps.setBoolean("Config.JavaPOSRegister.Option", false);
                } catch (SetupPOSException e) {
                    Log.error(e);
                }
                objShell.dispose();
            }
        });

        // Focus starts on the button that matches the current Option value, which is the previous
        // answer.
        if (m_objSetupPOSProps.getBoolean("Config.JavaPOSRegister.Option")) {
            objYesButton.setFocus();
        } else {
            objNoButton.setFocus();
        }

        objShell.setSize(new Point(m_iWidth, m_iHeight));
        objShell.layout();

        int x = m_objSetupPOSProps.getInt("Position.x");
        int y = m_objSetupPOSProps.getInt("Position.y");
        int width = m_objSetupPOSProps.getInt("Size.Width");
        int height = m_objSetupPOSProps.getInt("Size.Height");

        // Centering uses the shell's actual size after setSize. For a 400x200 dialog over a main
        // window at (0, 0) sized 800x600, the result is (200, 200).
        objShell.setLocation(x + width / 2 - objShell.getSize().x / 2, y + height / 2
                - objShell.getSize().y / 2);

        objShell.open();

        Display objDisplay = objShellParent.getDisplay();
        while (!objShell.isDisposed()) {
            // This is the usual SWT event loop. It sleeps when no event is pending and ends once a
            // button disposes the shell.
            if (!objDisplay.readAndDispatch()) {
                objDisplay.sleep();
            }
        }
        // Saving after the window closes persists both the Option and the Confirmation changes.
        m_objSetupPOSProps.save();
    }

}
