package com.epson.pos.SetupPOS.dialog;

import com.epson.pos.SetupPOS.MainFrame;
import com.epson.pos.SetupPOS.prop.ImageHelper;
import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.prop.SetupPOSProps;
import com.epson.pos.SetupPOS.util.JarHelper;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class AboutDialog {

    /**
     * These fixed sizes drive both setSize and the centering math in centerShell.
     */
    private static final int m_iWidth  = 425;
    private static final int m_iHeight = 200;


    public void show() throws SetupPOSException {

        Localize objLocalize = Localize.getInstance();

        try {

            //--- set image
            ImageHelper objHelper = ImageHelper.getInstance();
            Image objImage = null;
            try {
                objImage = objHelper.getImage("pos.png");
            } finally {
                // The image helper is released as soon as the image is fetched, even if getImage
                // throws.
                objHelper.release();
            }

            // APPLICATION_MODAL blocks input to the main window while this one is open. SWT.CLOSE
            // gives it a close box as well as the OK button.
            final Shell objShell = new Shell(MainFrame.getInstance().getWindow(), SWT.APPLICATION_MODAL | SWT.CLOSE);
            GridLayout objGridLayout = new GridLayout();
            objGridLayout.numColumns = 1;
            objShell.setLayout(objGridLayout);
            objShell.setText(objLocalize.getString("AboutSetupPOS"));
            objShell.setImage(objImage);

            //--- add labels
            Group objGroup = createGroup(objShell);
            addLabel(objGroup, objLocalize.getString("SetupXMLVersion") + " " + JarHelper.getJarVersion("SetupXML.jar"));
            addLabel(objGroup, objLocalize.getString("AboutVersion") + " " + JarHelper.getJarVersion("SetupPOS.jar"));
            addLabel(objGroup, objLocalize.getString("SetupRESVersion") + " " + JarHelper.getJarVersion("SetupRES.jar"));
            // The empty label adds a blank row inside the group, below the three version lines.
            addLabel(objGroup, "");
            addLabel(objShell, objLocalize.getString("Copyright"));
            objShell.setSize(m_iWidth, m_iHeight);

            Button objOKButton = new Button(objShell, SWT.NONE);
            objOKButton.setText(objLocalize.getString("OK"));
            // HORIZONTAL_ALIGN_END puts the OK button at the right edge of its single-column cell.
            objOKButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
            objOKButton.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent event) {
                    objShell.dispose();
                }
            });

            centerShell(objShell);

            objShell.layout();
            objShell.open();
            // The loop blocks the caller until the shell is disposed, either by OK or by the close
            // box.
            while (!objShell.isDisposed()) {
                MainFrame.readAndDispatch();
            }

        } finally {
            objLocalize.release();
        }
    }

    private void centerShell(Shell objShell) throws SetupPOSException {
        SetupPOSProps objProps = SetupPOSProps.getInstance();
        try {
            int x = objProps.getInt("Position.x");
            int y = objProps.getInt("Position.y");
            int width = objProps.getInt("Size.Width");
            int height = objProps.getInt("Size.Height");
            // Centering uses the fixed dialog size with integer division. For a main window at
            // (100, 50) sized 800x600: x = 100 + 400 - 212 = 288 and y = 50 + 300 - 100 = 250.
            objShell.setLocation(x + width / 2 - m_iWidth / 2, y + height / 2 - m_iHeight / 2);
        } finally {
            objProps.release();
        }
    }

    private void addLabel(Composite objComp, String strText) throws SetupPOSException {
        // Null text is rejected before any widget is created, so no partial label is left behind.
        if (objComp == null) {
            throw new SetupPOSException("The Shell is null");
        }
        if (strText == null) {
            throw new SetupPOSException("The  String Text is null");
        }

        Label objLabel = new Label(objComp, SWT.NONE);
        objLabel.setText(strText);
    }

    private Group createGroup(Shell objShell) throws SetupPOSException {
        if (objShell == null) {
            throw new SetupPOSException("objShell == null");
        }

        Group objGroup = new Group(objShell, SWT.NONE);
        GridLayout objGroupLayout = new GridLayout();
        // The group fills all spare space in the shell's single-column grid.
        objGroupLayout.makeColumnsEqualWidth = true;
        objGroup.setLayout(objGroupLayout);

        GridData objGridData = new GridData();
        objGridData.grabExcessHorizontalSpace = true;
        objGridData.grabExcessVerticalSpace = true;
        objGridData.horizontalAlignment = GridData.FILL;
        objGridData.verticalAlignment = GridData.FILL;
        objGroup.setLayoutData(objGridData);

        return objGroup;
    }

}
