package com.epson.pos.SetupPOS.dynamic;

import com.epson.pos.SetupPOS.dynamic.events.EntryModifiedEvent;
import com.epson.pos.SetupPOS.dynamic.events.EntryModifiedListener;
import com.epson.pos.SetupPOS.dynamic.events.EntryValidationListener;
import com.epson.pos.SetupPOS.dynamic.events.PageEvent;
import com.epson.pos.SetupPOS.dynamic.events.PageListener;
import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.entry.JposEntryManager;
import com.epson.pos.SetupPOS.prop.SetupPOSProps;
import com.epson.pos.SetupPOS.tree.TreeUpdateEvent;
import com.epson.pos.SetupPOS.util.JarHelper;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.event.EventListenerList;

import jpos.config.JposEntry;

import org.xml.sax.Attributes;

/**
 *  Manages all the dynamic <code>UIObjects</code>.<br>
 *  An instance of this class corresponds to an object node in the XML structure.<br>
 *  HTML equivalnet => &lt;object&gt;&lt;/object&gt;<br>
 *  Operations on an Object node will be sent to this class to be processed.<br>
 *  The children of the node are kept in a list, and an <code>IDManager</code>
 *  is held for mapping ID's of the elements found within the object node.<br>
 *  <br>
 *
 *
 *  @see EntryValidationListener
 *  @see UIObject
 */
public class UIParent implements Element
{
    /** True if any one of the child items modified the JposEntry*/
    private boolean m_bEntryModified = false;

    /** All EventListeners that are associated with this <JavaPOS> node*/
    private EventListenerList m_listEventListenerList = null;

    /** List of all the children of this JavaPOS object*/
    private ArrayList         m_listOfChildren = new ArrayList();

    /** Current instance of the JposEntry that is being manipulated*/
    private JposEntry m_objCurrentJposEntry = null;

    /** Contains default XML setting read from the XML library and the current jposEntry*/
    private Properties m_objDefaultXMLItems = new Properties();

    /** Reference to the table that maps ID's to tags*/
    private IDManager m_objIDManager = null;



    /**
     *  Constructs the element
     */
    public UIParent()
    {
        m_listEventListenerList = new EventListenerList();
        m_objIDManager = new IDManager();
    }



    /**
     *  Adds a UI element found within the XML file node to the list of
     *  children. Only <code>UIObject</code> instances that are not already
     *  in the list are added.
     *
     *  @param objNew       Reference to the new dynamic UI Object to be added
     */
    public void add( Element objNew )
    {
        // Elements that are not UIObjects are silently dropped. Duplicates are judged by equals
        // and are skipped.
        if (objNew instanceof UIObject)
        {
            if ( !this.m_listOfChildren.contains( objNew ) )
            {
                this.m_listOfChildren.add( objNew );
            }
        }
    }



    /**
     *  Allows for a listener to be added for an <code>EntryModifiedEvent</code>
     *  from the node.
     *
     *  @param objEntryModifiedListener - Listener that will listen for an
     *  <code>EntryModifiedEvent</code> like when the data for a selected node
     *  changes.
     */
    public void addEntryModifiedListener( EntryModifiedListener objEntryModifiedListener )
    {
        this.m_listEventListenerList.add( EntryModifiedListener.class, objEntryModifiedListener );
    }



    /**
     *  Allows for a listener to be added for an <code>EntryValidationEvent</code>
     *  from all the nodes.
     *
     *  @param objEntryValidationListener    Listener that will listen for an
     *  <code>EntryValidationEvent</code> like when adding a JavaPOS node.
     */
    public void addEntryValidationListener( EntryValidationListener objEntryValidationListener )
    {
        this.m_listEventListenerList.add( EntryValidationListener.class, objEntryValidationListener );
    }



    /**
     *  Allows for a listener to be added for a <code>PageEvent</code>. There can
     *  be multiple listeners for a particular node.
     * @param objPageListener   Listener that will listen for changes to the
     *  contents or definition of pages when a node is selected. This will include
     *  addition or removal of pages.
     *
     *  @see PageEvent
     */
    public void addPageListener( PageListener objPageListener )
    {
        this.m_listEventListenerList.add( PageListener.class, objPageListener );
    }



    /**
     *  Will notify any <code>EntryModifieyListeners</code> to inform them that
     *  the definition of the node has changed.
     *
     *  @param objPageObject    <code>Object</code> which descibes the definition
     *  that has changed. If it is a <code>EntryModifiedEvent</code> then it notifies
     *  the listener that the <code>JposEntry</code> state has changed.
     *
     *  @see EntryModifiedEvent
     */
    public void fireModifiedEvent( EventObject objPageObject )
    {
        EventListener[] aobjEventListeners = this.m_listEventListenerList.getListeners(
                                            EntryModifiedListener.class );

        for ( int iIndex = 0 ; iIndex < aobjEventListeners.length ; iIndex++ )
        {
            if ( aobjEventListeners[iIndex] instanceof EntryModifiedListener )
            {
                EntryModifiedListener objEntryModifiedListener = (EntryModifiedListener)(aobjEventListeners[iIndex]);

                objEntryModifiedListener.entryModified( objPageObject );
            }
        }
    }



    /**
     *  Will notify any <code>PageListeners</code> to inform them that the definition
     *  of the pages of the node has changed.
     *
     *  @param objPageObject    <code>Object</code> which describes that pages of
     *  of the selected node.
     *
     *  @see PageEvent
     */
    public void firePageEvent( EventObject objPageObject )
    {
        EventListener[] aobjEventListeners = this.m_listEventListenerList.getListeners(
                                            PageListener.class );

        for ( int iIndex = 0 ; iIndex < aobjEventListeners.length ; iIndex++ )
        {
            if ( aobjEventListeners[iIndex] instanceof PageListener )
            {
                PageListener objPageListener = (PageListener)(aobjEventListeners[iIndex]);

                // Every object passed here must be a PageEvent, otherwise the cast throws
                // ClassCastException.
                objPageListener.pagesUpdated( (PageEvent)( objPageObject ) );
            }
        }
    }



    /**
     *  Will notify any <code>EntryValidationListeners</code> to inform them that
     *  the definition of the node has been requested for validation.
     *
     *  @param objPageObject    <code>Object</code> which descibes the selected
     *  definition.
     *
     *
     *  @see EntryValidationListener
     */
    public void fireValidationEvent( EventObject objPageObject )
    {
        EventListener[] aobjEventListeners = this.m_listEventListenerList.getListeners(
                                            EntryValidationListener.class );

        for ( int iIndex = 0 ; iIndex < aobjEventListeners.length ; iIndex++ )
        {
            if ( aobjEventListeners[iIndex] instanceof EntryValidationListener )
            {
                EntryValidationListener objEntryValidationListener = (EntryValidationListener)(aobjEventListeners[iIndex]);

                    objEntryValidationListener.entryValidation( objPageObject );
            }
        }
    }


    /**
     *  Returns the list of the children of this node
     *
     *  @return <code>ArrayList</code> contains all children under this node.
     */
    public ArrayList getChildren()
    {
        // The live list is returned, so callers that change it change this node's children.
        return this.m_listOfChildren;
    }



    /**
     *  Returns the default property value that is either stored in the default
     *  property file or was set by a dynamic UI element. If the property
     *  is invalid, then <code>null</code> is returned.
     *
     *  @param  strProperty     Name of the default Property
     *  @return <code>String</code> of the default property value.
     */
    public String getDefaultProperty( String strProperty )
    {
        String strValue = this.m_objDefaultXMLItems.getProperty( strProperty );

        // A stored value equal to this marker reads as null, the same as a missing key. This lets
        // a more specific default file cancel a default loaded from an earlier one.
        if ( "---|||INVALID VALUE|||---".equals( strValue ) )
        {
            strValue = null;
        }

        return strValue;
    }



    /**
     *  Allows for a dynamic UI element to be able to store a default property
     *  value.
     *
     *  @param  strProperty         Name of the property to set.
     *  @param  newValue            Value of the property to set.
     */
    public void setDefaultProperty( String strProperty, String newValue )
    {
        this.m_objDefaultXMLItems.setProperty(strProperty, newValue );
    }



    /**
     *  Retrieves the <code>IDManager</code> instance held by this class.
     *  This function may be needed to see if a particular ID exists in the document.
     *
     *  @return <code>IDManager</code> manages ID's and their correspending nodes
     *  found within the structure of the document.
     *  @exception SetupPOSException if the IDManager is not available.
     */
    public IDManager getIDManager() throws SetupPOSException
    {
        if ( this.m_objIDManager == null )
        {
            throw new SetupPOSException( "IDManger is null." );
        }

        return this.m_objIDManager;
    }




    /**
     *  If there one definitively exists, the <code>getJposEntry</code> method
     *  returns the reference to the current JposEntry. If no Entry is set, an exception
     *  is thrown. Either getJposEntry() was called when a reference isn't available,
     *  or the setJposEntry() method did not properly add a new entry.
     *
     *  @return The JPOS entry associated with this instance of the tag.
     *
     *  @see #setJposEntry
     */
    public JposEntry getJposEntry() throws SetupPOSException
    {
        if ( this.m_objCurrentJposEntry == null )
        {
            throw new SetupPOSException( "JposEntry is not set." );
        }

        return this.m_objCurrentJposEntry;
    }



    /**
     *  Returns a property value from a JposEntry in String form.
     *  If the property is not found, then this method will return a null value
     *
     *  @param  strProperty     Name of the property to retrieve
     *  @return String          Value of the property, null if can't be found
     *
     *
     *  @see #setProperty
     */
    public String getProperty( String strProperty )
    {
        String strValue = null;

        // Returns null both when no entry is set and when the property is absent, so callers
        // cannot tell these apart.
        if ( this.m_objCurrentJposEntry != null )
        {
            JposEntry.Prop objProp = this.m_objCurrentJposEntry.getProp( strProperty );
            if ( objProp != null )
            {
                strValue =  objProp.getValueAsString();
            }
        }

        return strValue;
    }



    /**
     *  Determines whether or not the current JposEntry has been modified.
     *
     * @return Whether or not the <code>JposEntry</code> was modified
     */
    public boolean isModified()
    {
        return m_bEntryModified;
    }



    /**
     *  Removes a child from the list of children contain by the parent. It then
     *  calls that particular child to unload all of data that it has contained.
     *  If the child is not in the list, a warning is logged.
     *
     *  @param  objUIObject     Object to be removed from the listOfChildren
     *
     *  @see UIObject
     */
    public void removeChild( UIObject objUIObject ) throws SetupPOSException
    {
        // unload is called only for a child that was actually in the list.
        if ( this.m_listOfChildren.remove( objUIObject ) )
        {
            objUIObject.unload();
        }
        else
        {
            Log.warn( "Unable to remove item as it does not exist in UIParent - " + objUIObject );
        }
    }



    /**
     *  Removes the <code>PageUIListener</code> from the node.
     *
     *  @param  objPageListener     Listener that will listen for changes to the
     *  contents or definition of pages when a node is selected. This will include
     *  addition or removal of pages.
     *
     *  @see PageListener
     */
    public void removePageUIListener( PageListener objPageListener )
    {
        this.m_listEventListenerList.remove( PageListener.class, objPageListener );
    }




    /**
     *  Removes an <code>EntryValidationListener</code> from the node.
     *
     *  @param objEntryValidationListener
     *  Listener that will listen for new node additions to the XML file.
     *
     *  @see EntryValidationListener
     */
    public void removeEntryValidationListener( EntryValidationListener objEntryValidationListener )
    {
        this.m_listEventListenerList.remove( EntryValidationListener.class, objEntryValidationListener );
    }




    /**
     *  Removes an <code>EntryModifiedListener</code> from the node.
     *
     *  @param objEntryModifiedListener Listener that will listen for changes to
     *  the definition of a node (i.e. change in property value).
     *
     *  @see EntryModifiedListener
     */
    public void removeEntryModifiedListener( EntryModifiedListener objEntryModifiedListener )
    {
        this.m_listEventListenerList.remove( EntryModifiedListener.class, objEntryModifiedListener );
    }




    /**
     *  Removes properties from the current JposEntry. If bInclude is true, the
     *  listed properties are removed; otherwise all properties not found in the
     *  list (compared ignoring case) are removed. No check will be
     *  made to ensure that the properties exist within the JposEntry prior to
     *  removing those properties.
     *
     * @param astrProperties    List of Property Names
     * @param bInclude          Whether to remove the "astrProperties" or keep them
     * @exception SetupPOSException
     */
    public void removeProperties( String[] astrProperties, boolean bInclude ) throws SetupPOSException
    {
        try
        {
            if ( bInclude )
            {
                for ( int iIndex = 0 ; iIndex < astrProperties.length; iIndex++ )
                {
                    // Names are passed as given. Here the case-insensitive matching of the other
                    // branch does not apply.
                    this.m_objCurrentJposEntry.removeProperty( astrProperties[iIndex] );
                }
            }
            else
            {
                Enumeration objEnumeration = this.m_objCurrentJposEntry.getPropertyNames();
                String  strProperty = "";

                while ( objEnumeration.hasMoreElements() )
                {
                    strProperty = (String)( objEnumeration.nextElement() );
                    boolean bFound = false;

                    // Keeps a property when any listed name matches it ignoring case. With an
                    // empty array every property is removed.
                    for ( int iIndex = 0 ; iIndex < astrProperties.length && !bFound ; iIndex++ )
                    {
                        if ( astrProperties[iIndex].equalsIgnoreCase( strProperty ) )
                        {
                            bFound = true;
                        }
                    }

                    if ( !bFound )
                    {
                        this.m_objCurrentJposEntry.removeProperty( strProperty );
                    }
                }
            }
        }
        catch ( RuntimeException re )
        {
            // With no current entry, the NullPointerException raised above also ends up here as a
            // SetupPOSException.
            throw new SetupPOSException( re.getMessage() );
        }
    }




    /**
     *  Resets a property of the JposEntry using the stored default values.
     *  <ul>
     *  <li>0: sets the property to its default value</li>
     *  <li>1: sets the property to its default value unless both the current
     *  and the default value exist</li>
     *  <li>2: keeps the current value if there is one, otherwise sets the
     *  default value if there is one</li>
     *  </ul>
     *
     *  @see #getDefaultProperty
     *
     * @param strProperty Name of the property.
     * @param iMode Resetting mode type.
     * @exception SetupPOSException if the mode is unknown
     */
    public void resetProperty( String strProperty, int iMode ) throws SetupPOSException
    {
        switch ( iMode )
        {
        case 0:

            // Resets a property to the default
            String strDefault = this.getDefaultProperty( strProperty );
            // A null default clears the property, because setProperty passes null through to the
            // entry.
            this.setProperty( strProperty, strDefault );

            break;

        case 1:
            {
                String strValue  = this.getProperty( strProperty );
                String strDefault2 = this.getDefaultProperty( strProperty );

                // Mode 1 writes the default whenever either side is null. With no current value,
                // the default is set. With no default, a current value is cleared to null. When
                // both exist, the current value is kept.
                if ( ( strValue == null ) || ( strDefault2 == null ) )
                {
                    this.setProperty( strProperty, strDefault2 );
                }
            }
            break;

        case 2:
            {
                String strVal = this.getProperty( strProperty );
                String strDef = this.getDefaultProperty( strProperty );

                if ( strVal != null )
                {
                    // Writing the current value back is a no-op in setProperty, so mode 2 fires no
                    // events unless the default is used.
                    this.setProperty( strProperty, strVal );
                }
                else if ( strDef != null )
                {
                    this.setProperty( strProperty, strDef );
                }
            }
            break;

        default:
            throw new SetupPOSException( "Invalid Reset mode type - " + iMode );
        }
    }




    /**
     *  Attributes of this node are not processed.
     *
     *  @param objAttributes Attribute contains all attribute values
     *  defined on that particular node.
     */
    public void setAttributes( Attributes objAttributes )
    {
        // There is no need to store these attributes within the JavaPOSUI node
    }




    /**
     *  Sets a new list of children to be associated with the parent node.
     *  This method will essentially replace the children that currently exist for
     *  this node.
     *
     * @param listNewChildren       List of all the nodes associated with this node
     */
    public void setChildren( ArrayList listNewChildren )
    {
        // The given list is stored as the live list, without a copy. Later changes by the caller
        // affect this node.
        this.m_listOfChildren = listNewChildren;
    }



    /**
     *  When the node object is being created or updated, then the <code>JposEntry</code>
     *  must be the appropriate (and current) JposEntry.
     *
     *  @param objJposEntry     New or current JposEntry
     *  @see #getJposEntry
     */
    public void setJposEntry( JposEntry objJposEntry )
    {
        this.m_objCurrentJposEntry = objJposEntry;
    }




    /**
     *  Sets a property of a JPOS definition.<br>
     *  When the value changes, a <code>TreeUpdateEvent</code> is sent to the
     *  listeners, followed by an <code>EntryModifiedEvent</code> on the first
     *  modification.
     *
     *  @param  strProperty    Name of the property to set
     *  @param  strValue       Value of the property
     *  @see #getProperty
     */
    public void setProperty( String strProperty, String strValue )
    {
        // Check for valid parameters
        if ((strProperty == null) || (strProperty.length() == 0))
        {
            return;
        }

        // Check if the values are different
        String strOldValue = this.getProperty( strProperty );

        // An unchanged value returns here without touching the entry or firing events. Two nulls
        // count as unchanged, but a change from a value to null continues.
        if ( strOldValue == null )
        {
            if ( strValue == null )
            {
                return;
            }
        }
        else if (strOldValue.equals( strValue ))
        {
            return;
        }

        try
        {
            // getJposEntry throws when no entry is set. The catch below logs it, and no event is
            // fired.
            JposEntryManager.setProperty( this.getJposEntry(), strProperty, strValue );

            // Fire the UIUpdateListeners
            this.fireModifiedEvent( new TreeUpdateEvent( this, strProperty ) );

            // Fire the EntryModifieyListeners
            if ( !this.m_bEntryModified )
            {
                // The flag is set only here and never cleared in this class. EntryModifiedEvent
                // therefore fires once, on the first real change, while TreeUpdateEvent fires on
                // every change. Both go to the same EntryModifiedListeners, which have to tell
                // them apart by type.
                this.m_bEntryModified = true;

                EntryModifiedEvent objDynamicUIEvent = new EntryModifiedEvent( this );

                this.fireModifiedEvent( objDynamicUIEvent );
            }
        }
        catch ( IllegalArgumentException e )
        {
            Log.warn( e );
        }
        catch ( SetupPOSException e )
        {
            Log.warn(e);
        }
    }




    /**
     *  Moves the last element of the list of children to a location relative
     *  to the element with the given ID.<br>
     *  The values of the iLocation parameter are as follows:
     *  <ul>
     *  <li>0: insert before</li>
     *  <li>1: insert after</li>
     *  <li>other: add to the end</li>
     *  </ul>
     *
     *  @param  strID           ID of the element to use as relative location
     *  @param  iLocation       Value describing the relative location such as:
     *                          BEFORE and AFTER
     */
    public void sort( String strID, int iLocation )
    {
        //  Returns if there is no reference ID
        if ( strID == null )
        {
            return;
        }

        try
        {
            if ( !this.m_listOfChildren.isEmpty() )
            {
                // Retrieves and removes the associated object
                UIObject objUIObject = (UIObject)( this.m_listOfChildren.get(
                           this.m_listOfChildren.size() - 1 ) );

                // The moved child is taken out before the search, so it cannot match its own ID
                // and the insert indexes refer to the list without it.
                this.m_listOfChildren.remove( objUIObject );

                for ( int iIndex = 0 ; iIndex < this.m_listOfChildren.size() ; iIndex++ )
                {
                    if ( strID.equals( ( (UIObject)( this.m_listOfChildren.get(
                                         iIndex ) ) ).getID() ) )
                    {
                        if ( iLocation == 0 )
                        {
                            this.m_listOfChildren.add( iIndex, objUIObject );
                        }
                        else if ( iLocation == 1 )
                        {
                            this.m_listOfChildren.add( iIndex + 1, objUIObject );
                        }
                        else    // Default behaviour
                        {
                            this.m_listOfChildren.add( objUIObject );
                        }

                        return;
                    }
                }

                // Reference ID not found, put the object back at the end
                this.m_listOfChildren.add( objUIObject );
            }
        }
        catch ( Exception e )
        {
            // Any failure, such as a child that is not a UIObject, is only logged.
            Log.warn( e );
        }
    }




    /**
     *  Clears the list of and unloads the objects by calling those individual objects'
     *  unload().
     */
    public void unload() throws SetupPOSException
    {
        boolean bNotifyError = false;
        StringBuffer strBufErrorMessage = new StringBuffer("Unloading of UIObjects threw the following error message(s) - ");
        // One failing child does not stop the rest from unloading. The messages are collected and
        // thrown together at the end.
        for ( int i = 0 ; i < this.m_listOfChildren.size() ; i++ )
        {
            try
            {
                ( (UIObject)( this.m_listOfChildren.get( i ) ) ).unload();
            }
            catch ( SetupPOSException e )
            {
                bNotifyError = true;
                strBufErrorMessage.append( "{" + e.getMessage() + "} \n" );
            }
        }
        // The children are cleared and the IDManager dropped even when some unload calls failed.
        this.m_listOfChildren.clear();

        if ( !this.m_objIDManager.isEmpty() )
        {
            Log.warn( "IDManager is not empty!" );
            this.m_objIDManager.clear();
        }

        // From here on getIDManager throws SetupPOSException.
        this.m_objIDManager = null;

        if ( bNotifyError )
        {
            throw new SetupPOSException( strBufErrorMessage.toString() );
        }
        else
        {
            Log.info( "All dynamic UI objects unloaded." );
        }
    }




    /**
     * Loads the default values Properties from the default property files
     *
     * @param listOfDeterminaters   Ordered list of values used to build the
     *                              names of the default property files
     * @exception SetupPOSException     Exception due to system failure
     */
    public void updateDefaultValues( ArrayList listOfDeterminaters ) throws SetupPOSException
    {
        SetupPOSProps objSetupPOSProps = null;
        JarHelper objJarHelper = null;

        try
        {
            objSetupPOSProps = SetupPOSProps.getInstance();
            objJarHelper = objSetupPOSProps.getJarHelper( "Location.SetupXML" );

            // Loads every ordered combination of the determiners, from none (iCount 0) up to all
            // of them (iCount equal to the size, hence the inclusive bound). For [A, B] the files
            // read are "default", "A.default", "B.default" and "A.B.default", in that order, so n
            // determiners give 2^n file reads.
            for ( int iCount = 0 ; iCount <= listOfDeterminaters.size() ; iCount++ )
            {
                updateDefaultValues( objJarHelper, "SetupXML/default/", listOfDeterminaters, iCount );
            }
        }
        finally
        {
            // The helper is freed and the properties released whenever getInstance succeeded, even
            // if a load step throws.
            if ( objSetupPOSProps != null )
            {
                if ( objJarHelper != null )
                {
                    objSetupPOSProps.free( objJarHelper );
                }

                objSetupPOSProps.release();
            }
        }
    }




    /**
     * Adds properties to a Properties instance from an ordered lits of property
     *  files.  No error checking is done to determine the existence of the actual
     *  proeprty files.
     *
     * @param objJarHelper          Instance of the JarHelper to be used
     * @param strFilename           Base filename location
     * @param listOfDeterminaters   Ordered List of values which will be
     *                              used as the file name addition to search
     *                              for property resource files.
     * @param iCount                Describes the number of text substitution
     *                              to be performed.
     */
    private void updateDefaultValues( JarHelper objJarHelper, String strFilename, List listOfDeterminaters, int iCount )
    {
        if ( iCount == 0 )
        {
            InputStream objInputStream = null;

            try
            {
                // A missing file raises SetupPOSException, which is ignored, so each combination
                // is optional. A file that cannot be parsed is only logged, and any keys read
                // before the failure stay loaded.
                objInputStream = objJarHelper.getEntryInputStream( strFilename + "default" );

                // Properties.load adds to the keys already held and replaces duplicates. Files
                // read later win: combinations of more determiners override fewer, and within one
                // size the later determiner in the list overrides the earlier. Earlier defaults
                // are kept unless clearDefaultValues is called.
                this.m_objDefaultXMLItems.load( objInputStream );
            }
            catch ( SetupPOSException e )
            {
                // Ignored, the file is skipped
            }
            catch ( IOException ioe )
            {
                Log.error( "Default File " + strFilename + "default not properly formatted" );
            }
            finally
            {
                if ( objInputStream != null )
                {
                    try
                    {
                        objInputStream.close();
                    }
                    catch(IOException e)
                    {
                        Log.warn(e);
                    }
                    objInputStream = null;
                }
            }
        }
        else   // Build the filename here
        {
            // Chooses which determiner comes next. The bound leaves enough later entries to fill
            // the remaining iCount - 1 slots, so the loop stops once too few are left. With size 2
            // and iCount 2, only iIndex 0 runs.
            for ( int iIndex = 0 ; iCount+iIndex <= listOfDeterminaters.size() ; iIndex++ )
            {
                // Each level appends one determiner and a dot, then recurses only into the entries
                // after it. Names therefore keep the list order: "A.B." can be built, but "B.A."
                // never is. A null determiner is joined as the text "null".
                updateDefaultValues(objJarHelper,
                                    strFilename + listOfDeterminaters.get(iIndex) + ".",
                                    listOfDeterminaters.subList(iIndex+1,listOfDeterminaters.size()),
                                    iCount-1);
            }
        }
    }




    /**
     *  Re-sets all of the default GUI/XML attribute values.
     *  The astrXMLItems array contains all of the XML items that are used to
     *  determine the default style.  The array is an ordered list starting with
     *  the highest order precedence first and then in decreasing order.
     *
     *  @param astrXMLItems     String array of property names whose values are used
     */
    public void updateDefaultValues( String[] astrXMLItems ) throws SetupPOSException
    {
        ArrayList listOfDeterminaters = new ArrayList();

        // The determiners are the current entry's values for the given names, in array order. That
        // order fixes both the file names and which file overrides which.
        for ( int iIndex = 0 ; iIndex < astrXMLItems.length ; iIndex++ )
        {
            listOfDeterminaters.add( this.getProperty( astrXMLItems[iIndex] ) );
        }
        updateDefaultValues(listOfDeterminaters);
    }




     /**
      *  Clear the default values
      */
     public void clearDefaultValues()
     {
        try
        {
            m_objDefaultXMLItems.clear();
        }
        catch(Exception e)
        {
            Log.error(e);
        }
     }




    /**
     *  Search and update ComboBox and SelectForm for Printer.
     *
     *  @param  strSelect  select data
     */
    public void serchAndUpdateParentPrinter(String strSelect)
    {
        Iterator objChildren = getChildren().listIterator();
        String strID = "parentPrinter";
        while(objChildren.hasNext())
        {
            UIObject currentobj = (UIObject)objChildren.next();
            // Only descendants of each top-level child are searched, not the top-level child
            // itself.
            UIObject objTarget = serchComponentByID(currentobj,strID);
        if(objTarget == null) continue;
            try
            {
                // A failing select or refresh is ignored. The loop still stops, so only the first
                // matching child is ever updated.
                objTarget.select(strSelect);
                objTarget.refresh();
            }catch(SetupPOSException e)
            {
            }
            break;
        }
    }




     /**
      *  Search a component by ID from UIObject
      *
      * @param obj UIObject
      * @param strSearchID ID
      */
     protected UIObject serchComponentByID( UIObject obj, String strSearchID )
     {
        Iterator objChildren = obj.getChildren().listIterator();
        UIObject returnobj = null;
        while(objChildren.hasNext())
        {
            UIObject currentobj = (UIObject)objChildren.next();
        // The search is depth-first in child order and returns the first match. It returns null
        // when no descendant has the ID.
        if(currentobj.getID().equals(strSearchID))
            return currentobj;
            returnobj = serchComponentByID(currentobj, strSearchID);
        if(returnobj != null)
            break;
        }
        return returnobj;
     }




}
