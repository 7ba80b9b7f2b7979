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
* {@link PreferenceDialog} shows the preference dialog and allows a user
* to change the preferences:
* <p>
*<strong>Member Variables</strong>
*<dl type="MemberVariables">
* <dt> m_objSetupPOSProps </dt>
*		 <dd> The {@link SetupPOSProps} to store the properties information
*		 			and track the look of the MainFrame including the icon
*		 			size and if the text labels on the Tool_Items are to be
*		 			displayed. </dd>
* <dt> m_bToolTextVisible </dt>
*		 <dd> The preference displaying the text if the Tool Item is highlighted. </dd>
* <dt> m_bIconSize </dt>
*		 <dd> The preference to display large icons or small icons. </dd>
* <dt> m_objLocalize </dt>
*		 <dd> The {@link Localize} object used to retrieve interface elements in the
*		 			correct language. </dd>
* <dt> m_astrLocales </dt>
*		 <dd> The available locales information for which language to loaded in the
*		 			Setup XML utility based on the locale identifier and available
*		 			ISO language files. </dd>
* <dt> m_objMainFrame </dt>
*		 <dd> The {@link MainFrame} where all the functionality originates. </dd>
* @see SetupPOSProps
* @see Localize
* @see MainFrame
*/
public class	PreferenceDialog	extends	SimpleDialog
{
	/** The {@link SetupPOSProps} to store the properties information
	* 			and track the look of the MainFrame including the icon
	* 			size and if the text labels on the Tool_Items are to be
	* 			displayed.
	*/
	private	SetupPOSProps	m_objSetupPOSProps;

	/** The preference displaying the text if the Tool Item is highlighted.
	*/
	private	boolean	m_bToolTextVisible;
	
	/** The preference to display large icons or small icons.
	*/
	private	boolean	m_bIconSize;
	
	/** The {@link Localize} object used to retrieve interface elements in the
	* 			correct language.
	*/
	private	Localize	m_objLocalize;

	/**
	* The available locales information for which language to loaded in the
	* 			Setup XML utility based on the locale identifier and available
	* 			ISO language files.
	* @see Localize
	*/
	private	String[]	m_astrLocales;
	
	/** The {@link MainFrame} where all the functionality originates.
	*/
	final MainFrame m_objMainFrame = MainFrame.getInstance();


	/**
	* Constructor.
	*<p>
	* Creates a PreferenceDialog object.
	*<p>
	*@exception SetupPOSException Unable to create the dialog
	*/
	public	PreferenceDialog ()
	throws SetupPOSException
	{
		super();
	} //PreferenceDialog


	/**
	 * Initialize the PreferenceDialog.
	 * @param objLayoutManager	the LayoutManager with control
	 * @param objLocalize the Localize object required
	 * @exception SetupPOSException Unable to read or write the properties
	 */
	protected void
	initialize
		(
		LayoutManager objLayoutManager,
		Localize objLocalize
		)
	throws SetupPOSException
	{
		// The caller's Localize is kept and later released by dispose(), so this dialog takes over
		// that release.
		m_objLocalize	= objLocalize;
		// Held until dispose() releases it.
		m_objSetupPOSProps = SetupPOSProps.getInstance();
				
		// Start values are kept so that save() refreshes the MainFrame only for what changed.
		m_bToolTextVisible = m_objSetupPOSProps.getBoolean( "Config.ToolItemText" );
		m_bIconSize = m_objSetupPOSProps.getBoolean( "Config.SmallIcons" );
		
		m_objShell.setText(m_objLocalize.getString( "Preferences" ));
		LayoutManager objLayout = new LayoutManager(new Group( objLayoutManager.getParent(), SWT.NONE));
		objLayoutManager.add( objLayout );

		//-----------------------------------------------------------------------
		//create combo for languages
		//-----------------------------------------------------------------------
		m_astrLocales = Localize.getLocaleList();
		// With no locales the combo is omitted; save() applies the same length test before reading
		// m_astrLocales.
		if( m_astrLocales.length > 0 )
		{
			Combo objComboLocale = new Combo(objLayout.getParent(), SWT.READ_ONLY);
			for( int iIndex=0; iIndex < m_astrLocales.length; iIndex++ )
			{
				String strThisDisplayName = LocaleComparator.toLocale(m_astrLocales[iIndex]).getDisplayName();
				objComboLocale.add(strThisDisplayName);
			}
			// Entry 0 is always preselected and written to Config.Locale, and save() treats entry
			// 0 as the unchanged locale. The list order therefore decides which locale counts as
			// current.
			objComboLocale.select(0);

			m_objSetupPOSProps.setString( "Config.Locale", m_astrLocales[0] );

			//-----------------------------------------------------------------------
			//add change listener
			//-----------------------------------------------------------------------
			objComboLocale.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e) {
					try{
						// Combo items were added in m_astrLocales order, so the selection index
						// maps straight into the array.
						m_objSetupPOSProps.setString( "Config.Locale", m_astrLocales[((Combo)e.getSource()).getSelectionIndex()] );
					}catch( SetupPOSException ex ){
						Log.error(ex);
					}
				}
			});
	
			//-----------------------------------------------------------------------
			//add language selctor to the objLayout
			//-----------------------------------------------------------------------
			objLayout.add( objComboLocale, m_objLocalize.getString( "Locale" ), true, null );
		}


		//-----------------------------------------------------------------------
		//create combo for large/small icons
		//-----------------------------------------------------------------------
		Combo objComboIcons = new Combo(objLayout.getParent(), SWT.READ_ONLY);
		objComboIcons.add(m_objLocalize.getString( "Small" ));
		objComboIcons.add(m_objLocalize.getString( "Large" ));
		// Index 0 is Small: SmallIcons true selects 0, and the listener stores index 0 as true.
		objComboIcons.select( (m_bIconSize ? 0 : 1) );

		//-----------------------------------------------------------------------
		//add change listener
		//-----------------------------------------------------------------------
		objComboIcons.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				try{
					m_objSetupPOSProps.setBoolean( "Config.SmallIcons", ((Combo)e.getSource()).getSelectionIndex() == 0 );
				}catch( SetupPOSException ex ){
					Log.error( ex );
				}
			}
		});

		//-----------------------------------------------------------------------
		//add icon size selector to the objLayout
		//-----------------------------------------------------------------------
		objLayout.add( objComboIcons, m_objLocalize.getString( "Icons" ), true, null );

		//-----------------------------------------------------------------------
		//create button (checkbox)
		//-----------------------------------------------------------------------
		Button objButtonShowText = new Button(objLayout.getParent(), SWT.CHECK);
		// The checkbox starts from Config.ToolItemText and writes it back on every toggle.
		objButtonShowText.setSelection( m_bToolTextVisible );

		//-----------------------------------------------------------------------
		//add state listener
		//-----------------------------------------------------------------------
		objButtonShowText.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				try{
					m_objSetupPOSProps.setBoolean( "Config.ToolItemText", ((Button)e.getSource()).getSelection() );
				}catch( SetupPOSException ex ){
					Log.error( ex );
				}

			}
		});

		//-----------------------------------------------------------------------
		//add label and button to the objLayout
		//-----------------------------------------------------------------------
		objLayout.add( objButtonShowText, m_objLocalize.getString( "ShowtextinToolbar" ), false, null );
		
		//-----------------------------------------------------------------------
		//create register box(radio button)
		//-----------------------------------------------------------------------
		Composite objRegRadioBox = createRegisterRadioBox(objLayout.getParent());
		
		//-----------------------------------------------------------------------
		//add register box selector to the objLayout
		//-----------------------------------------------------------------------
		objLayout.add( objRegRadioBox, m_objLocalize.getString( "RegisterWithJavaPOS" ), true, null );

		//-----------------------------------------------------------------------
		//adjust the dialogue size and layout all controls inside the PreferenceDialog
		//-----------------------------------------------------------------------
		setDialogSize();
		// The outer layout runs again after the inner group and the shell are laid out, so it
		// works from their final sizes.
		objLayoutManager.layout();
		objLayout.layout();
		m_objShell.layout();
		objLayoutManager.layout();

		int iParentX  = m_objSetupPOSProps.getInt("Position.x");
		int iParentY  = m_objSetupPOSProps.getInt("Position.y");
		int iParentWidth  = m_objSetupPOSProps.getInt("Size.Width");
		int iParentHeight = m_objSetupPOSProps.getInt("Size.Height");
		// Centres on the stored parent bounds using the measured shell size. A parent at (100,50)
		// sized 800x600 with a 300x250 shell gives (350,225).
		m_objShell.setLocation(iParentX + iParentWidth/2 - m_objShell.getSize().x/2, iParentY + iParentHeight/2 - m_objShell.getSize ().y/2);
	} //initialize


	/**
	 * Create the RegisterBox.
	 * @param objGroup the Composite where the RegisterBox should used.
	 * @exception SetupPOSException Given Composite is null
	 */
	private Composite createRegisterRadioBox(Composite objGroup)
	throws SetupPOSException
	{
		Button objRadioButtonNo, objRadioButtonYes, objRadioButtonAsk;
		Composite m_objComposite;
		
		if( objGroup == null )
			{ throw new SetupPOSException("objGroup == null"); }
		// The radio buttons share this one parent, so only one of Yes, No and Ask stays selected.
		m_objComposite= new Composite( objGroup,SWT.NONE );
		m_objComposite.setLayout (new FillLayout (SWT.VERTICAL));
		
		//Button_YES
		objRadioButtonYes = new Button( m_objComposite, SWT.RADIO );
		objRadioButtonYes.setText( m_objLocalize.getString( "RegisterWithJavaPOSOptionYes" ));
		objRadioButtonYes.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				try{
					// Yes and No both clear Confirmation, so the JposUpdateDialog prompt is no
					// longer shown.
					m_objSetupPOSProps.setBoolean( "Config.JavaPOSRegister.Option", true );		// W I T H
					m_objSetupPOSProps.setBoolean( "Config.JavaPOSRegister.Confirmation", false );
				}catch( SetupPOSException ex ){
					Log.error( ex );
				}
			}
		});

		//Button_NO
		objRadioButtonNo = new Button( m_objComposite, SWT.RADIO );
		objRadioButtonNo.setText( m_objLocalize.getString( "RegisterWithJavaPOSOptionNo" ));
		objRadioButtonNo.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				try{
					m_objSetupPOSProps.setBoolean( "Config.JavaPOSRegister.Option", false );	// W I T H O U T
					m_objSetupPOSProps.setBoolean( "Config.JavaPOSRegister.Confirmation", false );
				}catch( SetupPOSException ex ){
					Log.error( ex );
				}
			}
		});
		
		//Button_ASK
		objRadioButtonAsk = new Button( m_objComposite, SWT.RADIO );
		objRadioButtonAsk.setText( m_objLocalize.getString( "RegisterWithJavaPOSOptionAsk" ));
		objRadioButtonAsk.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				try{
					// Ask sets only Confirmation and leaves Option as it was, so the last Yes or
					// No still picks the prompt's default button.
					m_objSetupPOSProps.setBoolean( "Config.JavaPOSRegister.Confirmation", true);
				}catch( SetupPOSException ex ){
					Log.error( ex );
				}
			}
		});
		
		// Set current status.
		if( m_objSetupPOSProps.getBoolean( "Config.JavaPOSRegister.Confirmation" )){
			objRadioButtonAsk.setSelection(true);
		}else if( m_objSetupPOSProps.getBoolean( "Config.JavaPOSRegister.Option" )){
			objRadioButtonYes.setSelection(true);
		}else{
			objRadioButtonNo.setSelection(true);
		}
		// Packed so the composite reports its preferred size to objLayout.
		m_objComposite.pack();
		return m_objComposite;
	}

	/**
	 * This method will complete the setting of the options and 
	 * 			across the program information has changed to
	 * 			refresh the look..
	 * <p>
	 * The {@link SetupPOSProps} then saves this information from
	 * 			here.
	 * <p>
	 * @see PreferenceDialog
	 * @see SetupPOSProps
	 */
	protected void
	save()
	{
		try{
			boolean	bCurrentValue = m_objSetupPOSProps.getBoolean( "Config.ToolItemText" );
			// The MainFrame is refreshed only for values that differ from the snapshot taken in
			// initialize().
			if( m_bToolTextVisible != bCurrentValue ){
				m_objMainFrame.showToolItemText( bCurrentValue );
			}

			bCurrentValue = m_objSetupPOSProps.getBoolean( "Config.SmallIcons" );
			if( m_bIconSize != bCurrentValue ){
				m_objMainFrame.showLargeIcons( bCurrentValue );
			}

			if( m_astrLocales.length > 0 )
			{
				String	strCurrentLocale = m_objSetupPOSProps.getString( "Config.Locale" );
				// Any locale other than entry 0 counts as a change; the status bar is cleared
				// after the switch.
				if( !m_astrLocales[0].equals( strCurrentLocale ) )
				{
					m_objMainFrame.changeLocale();
					m_objMainFrame.setStatusBarText( "" );
				}
			}
			
			// If an earlier step throws, the error is logged and the later steps, including this
			// save, are skipped.
			m_objSetupPOSProps.save();
		} catch (SetupPOSException spe){
			Log.error(spe);
		}

		return;
	} //save


	/**
	 * Memory cleaning method.
	 * <p>
	 * Refreshes and releases the properties, releases the
	 * 			{@link Localize} object and disposes the shell.
	 * <p>
	 * @see SimpleDialog
	 * @see SetupPOSProps
	 * @see Localize
	 */
	protected void
	dispose()
	{
		// Refresh runs while the properties are still held; the shell is disposed last.
		m_objSetupPOSProps.refresh();
		m_objLocalize.release();
		m_objSetupPOSProps.release();
		m_objShell.dispose();
	}

} //PreferenceDialog
