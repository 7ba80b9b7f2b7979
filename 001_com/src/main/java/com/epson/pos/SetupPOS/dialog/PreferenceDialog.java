/*
 * Shows a preferences dialog whose controls write each change straight into the shared
 * SetupPOSProps instance as the user makes it. initialize reads the current toolbar-text and
 * icon-size flags and builds a group holding a locale combo (only when locales exist), an
 * icon-size combo, a toolbar-text check box and a three-way JavaPOS registration radio box. It
 * then centres the shell over the stored main-window bounds. save compares the props against the
 * values captured in initialize, calls MainFrame only for flags that differ, and then persists the
 * props. dispose refreshes and releases the props and the Localize object, then disposes the
 * shell, so initialize must run before save or dispose.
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

public class PreferenceDialog extends SimpleDialog {
	SetupPOSProps m_objSetupPOSProps;
	private Localize m_objLocalize;
	/**
	 * Values read when the dialog opens; save compares them with the live props to decide whether
	 * MainFrame needs updating.
	 */
	private boolean m_bToolTextVisible;
	/**
	 * Holds Config.SmallIcons, so true means small icons.
	 */
	private boolean m_bIconSize;
	String[] m_astrLocales;
	final MainFrame m_objMainFrame = MainFrame.getInstance();

	public PreferenceDialog() throws SetupPOSException {
		super();
	}

	protected void initialize(LayoutManager objLayoutManager, Localize objLocalize)
			throws SetupPOSException {
		m_objLocalize = objLocalize;

		m_objSetupPOSProps = SetupPOSProps.getInstance();
		m_bToolTextVisible = m_objSetupPOSProps.getBoolean("Config.ToolItemText");
		m_bIconSize = m_objSetupPOSProps.getBoolean("Config.SmallIcons");
		m_objShell.setText(m_objLocalize.getString("Preferences"));

		LayoutManager objLayout = new LayoutManager(new Group(objLayoutManager.getParent(), SWT.NULL));
		objLayoutManager.add(objLayout);

		m_astrLocales = Localize.getLocaleList();
		// With an empty locale list no combo is built, and save skips the locale check.
		if (m_astrLocales.length > 0) {
			Combo objComboLocale = new Combo(objLayout.getParent(), SWT.READ_ONLY);
			for (int iIndex = 0; iIndex < m_astrLocales.length; iIndex++) {
				String strThisDisplayName = LocaleComparator.toLocale(m_astrLocales[iIndex]).getDisplayName();
				objComboLocale.add(strThisDisplayName);
			}
			objComboLocale.select(0);
			// set default locale
			m_objSetupPOSProps.setString("Config.Locale", m_astrLocales[0]);
			objComboLocale.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					try {
						m_objSetupPOSProps.setString("Config.Locale",
								m_astrLocales[((Combo) e.getSource()).getSelectionIndex()]);
					} catch (SetupPOSException e1) {
						Log.error(e1);
					}
				}
			});
			objLayout.add(objComboLocale, m_objLocalize.getString("Locale"), true, null);

		}
		Combo objComboIcons = new Combo(objLayout.getParent(), SWT.READ_ONLY);
		objComboIcons.add(m_objLocalize.getString("Small"));
		objComboIcons.add(m_objLocalize.getString("Large"));
		// Index 0 is Small, so a true SmallIcons flag selects 0.
		objComboIcons.select(m_bIconSize ? 0 : 1);
		objComboIcons.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					m_objSetupPOSProps.setBoolean("Config.SmallIcons", (((Combo) e.getSource()).getSelectionIndex() == 0));
				} catch (SetupPOSException e1) {
					Log.error(e1);
				}
			}
		});
		objLayout.add(objComboIcons, m_objLocalize.getString("Icons"), true, null);

		Button objButtonShowText = new Button(objLayout.getParent(), SWT.CHECK);
		objButtonShowText.setSelection(m_bToolTextVisible);
		objButtonShowText.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					m_objSetupPOSProps.setBoolean("Config.ToolItemText", ((Button) e.getSource()).getSelection());
				} catch (SetupPOSException e1) {
					Log.error(e1);
				}
			}
		});
		objLayout.add(objButtonShowText, m_objLocalize.getString("ShowtextinToolbar"), false, null);

		Composite objRegRadioBox = createRegisterRadioBox(objLayout.getParent());
		objLayout.add(objRegRadioBox, m_objLocalize.getString("RegisterWithJavaPOS"), true, null);
		// The dialog size is set before the layout passes, and the centring below reads the shell
		// size that results.
		setDialogSize();

		// ensure the controls are in sane positions
		objLayoutManager.layout();
		objLayout.layout();

		m_objShell.layout();
		objLayoutManager.layout();

		// center the dialog over the main window
		int iParentX = m_objSetupPOSProps.getInt("Position.x");
		int iParentY = m_objSetupPOSProps.getInt("Position.y");
		int iParentWidth = m_objSetupPOSProps.getInt("Size.Width");
		int iParentHeight = m_objSetupPOSProps.getInt("Size.Height");

		// Centring uses the stored position and size props, not the live window. For example,
		// x=100, width=800 and a shell width of 300 give 100 + 400 - 150 = 350.
		m_objShell.setLocation(iParentX + iParentWidth / 2 - m_objShell.getSize().x / 2,
				iParentY + iParentHeight / 2 - m_objShell.getSize().y / 2);
	}

	private Composite createRegisterRadioBox(Composite objGroup) throws SetupPOSException {
		if (objGroup == null) {
			// A null parent is rejected before any widget is created.
			throw new SetupPOSException("objGroup == null");
		}

		// ------------------------------------------------------
		// Create composite and layout.
		Composite m_objComposite = new Composite(objGroup, SWT.NULL);
		m_objComposite.setLayout(new FillLayout(SWT.VERTICAL));

		// ------------------------------------------------------
		// Create radiobutton - Yes
		Button objRadioButtonYes = new Button(m_objComposite, SWT.RADIO);
		objRadioButtonYes.setText(m_objLocalize.getString("RegisterWithJavaPOSOptionYes"));
		objRadioButtonYes.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					m_objSetupPOSProps.setBoolean("Config.JavaPOSRegister.Option", true);
					// Choosing Yes or No also clears Confirmation, so the Ask state no longer
					// takes precedence.
					m_objSetupPOSProps.setBoolean("Config.JavaPOSRegister.Confirmation", false);
				} catch (SetupPOSException e1) {
					Log.error(e1);
				}
			}
		});

		// Create radiobutton - No
		Button objRadioButtonNo = new Button(m_objComposite, SWT.RADIO);
		objRadioButtonNo.setText(m_objLocalize.getString("RegisterWithJavaPOSOptionNo"));
		objRadioButtonNo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					m_objSetupPOSProps.setBoolean("Config.JavaPOSRegister.Option", false);
					m_objSetupPOSProps.setBoolean("Config.JavaPOSRegister.Confirmation", false);
				} catch (SetupPOSException e1) {
					Log.error(e1);
				}
			}
		});

		// Create radiobutton - Ask
		Button objRadioButtonAsk = new Button(m_objComposite, SWT.RADIO);
		objRadioButtonAsk.setText(m_objLocalize.getString("RegisterWithJavaPOSOptionAsk"));
		objRadioButtonAsk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					// Ask sets only Confirmation and leaves Option unchanged, so the earlier Yes
					// or No choice is kept underneath.
					m_objSetupPOSProps.setBoolean("Config.JavaPOSRegister.Confirmation", true);
				} catch (SetupPOSException e1) {
					Log.error(e1);
				}
			}
		});

		// Confirmation is checked first, so Ask is shown whenever it is set, whatever Option
		// holds.
		if (m_objSetupPOSProps.getBoolean("Config.JavaPOSRegister.Confirmation")) {
			objRadioButtonAsk.setSelection(true);
		} else {
			if (m_objSetupPOSProps.getBoolean("Config.JavaPOSRegister.Option")) {
				objRadioButtonYes.setSelection(true);
			} else {
				objRadioButtonNo.setSelection(true);
			}
		}
		m_objComposite.pack();
		return (m_objComposite);
	}

	protected void save() {
		try {
			boolean bCurrentValue = m_objSetupPOSProps.getBoolean("Config.ToolItemText");
			if (m_bToolTextVisible != bCurrentValue) {
				// MainFrame is called only when the flag changed while the dialog was open.
				m_objMainFrame.showToolItemText(bCurrentValue);
			}
			bCurrentValue = m_objSetupPOSProps.getBoolean("Config.SmallIcons");
			if (m_bIconSize != bCurrentValue) {
				m_objMainFrame.showLargeIcons(bCurrentValue);
			}
			if (m_astrLocales.length > 0) {
				String strCurrentLocale = m_objSetupPOSProps.getString("Config.Locale");
				// The baseline is m_astrLocales[0], because initialize forced Config.Locale to
				// that value.
				if (!m_astrLocales[0].equals(strCurrentLocale)) {
					// locale setting has changed
					m_objMainFrame.changeLocale();
					m_objMainFrame.setStatusBarText("");
				}
			}
			// The props are saved even when nothing changed; a SetupPOSException is logged and not
			// rethrown.
			m_objSetupPOSProps.save();
		} catch (SetupPOSException spe) {
			Log.error(spe);
		}
	}

	protected void dispose() {
		// refresh runs before the props are released.
		m_objSetupPOSProps.refresh();
		m_objLocalize.release();
		m_objSetupPOSProps.release();
		m_objShell.dispose();
	}
}
