package com.epson.pos.SetupPOS.prop;

import com.epson.pos.SetupPOS.MainFrame;
import com.epson.pos.SetupPOS.util.JarHelper;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.swt.graphics.Image;

/**
 * This class handles all the Properties. All access to the Property file has to be done by
 * this Handler. It provides access to all type of objects which can be used as Property value.
 */
public abstract class PropertyHandler
{
	/** This contains the properties */
	protected final EpsonProperties m_objProperties = new EpsonProperties();
	/** This contains the default values and types */
	protected PropertyInfo[] m_aobjDefaults = null;
	/** This contains the handled instances */
	protected final ArrayList m_objInstances = new ArrayList();
	/** This contains the 'needs save' flag */
	protected boolean m_bDirty = false;
	/** This contains the reference count */
	protected int m_iReferenceCount = 0;
	/** This is the Helper to handle the jar files */
	protected JarHelper m_objJarHelper = null;
	/** This is the Hash for the images used */
	protected Hashtable m_objImageHash = new Hashtable();
	/** This static contains the string type */
	protected final static int STRING = 1;
	/** This static contains the file type */
	protected final static int FILE = 2;
	/** This static contains the jar type */
	protected final static int JAR = 4;
	/** This static contains the image type */
	protected final static int IMAGE = 8;
	/** This static contains the number type */
	protected final static int NUMBER = 16;
	/** This static contains the boolean type */
	protected final static int BOOLEAN = 32;
	/** This contains the boolean true value */
	public final static String TRUE = "true";
	/** This contains the boolean false value */
	public final static String FALSE = "false";

	/**
	 * This contains the PropertyInfo, defaultvalue and type of one property
	 */
	protected class PropertyInfo
	{
		private String m_strKey = null;
		private String m_strValue = null;
		private int m_iType = 0;

		/**
		 * Constructor of PropertyInfo
		 * @param strKey	String containing the key of the PropertyInfo
		 * @param strValue	String the value of the PropertyInfo
		 * @param iType		int containing the type of the PropertyInfo
		 */
		protected PropertyInfo( String strKey, String strValue, int iType )
		{
			m_strKey = strKey;
			m_strValue = strValue;
			m_iType = iType;
		}

		/**
		 * Returns the key
		 * @return	the PropertyInfo's key as String
		 */
		protected String getKey()
		{
			return m_strKey;
		}

		/**
		 * Returns the value
		 * @return	the PropertyInfo's value as String
		 */
		protected String getValue()
		{
			return m_strValue;
		}

		/**
		 * Returns the type
		 * @return	the PropertyInfo's type as int
		 */
		protected int getType()
		{
			return m_iType;
		}
	}

	/**
	 * Returns the value expected to be a 'String' as String
	 * if the value does not exist or is not a 'String' the default value is returned
	 * @param strKey	String containing the key of the property
	 * @return	the value of this Property
	 * @throws SetupPOSException
	 */
	public String getString( String strKey ) throws SetupPOSException
	{
		PropertyInfo	objDefault;
		objDefault = getDefault( strKey ); // get default and type
		// Types are bit flags, so one default can admit several kinds. For example STRING|FILE = 3
		// passes both the STRING and the FILE check.
		if ( ( objDefault.getType() & STRING )==0 )	// expected / default type is not STRING
		{
			throw new SetupPOSException( "Key '"+strKey+"' is not a STRING" );
		}
		// A key absent from the property set yields its default value. A stored value is returned
		// as it is, without checking its form.
		return m_objProperties.getProperty( strKey, objDefault.getValue() );
	}

	/**
	 * Sets the property and type of the value
	 * @param strKey	String containing the key of the property
	 * @param strValue	String containing the value of the property
	 * @throws SetupPOSException
	 */
	public void setString( String strKey, String strValue ) throws SetupPOSException
	{
		// Reading first checks that the key is known and is a STRING, so a bad key throws before
		// anything is written.
		String	strOriginal = getString( strKey ); // get original value and type

		if ( !strOriginal.equals( strValue ) )
		{
			m_objProperties.setProperty( strKey, strValue );
			// The dirty flag is set only on a real change, and nothing in this class clears it.
			m_bDirty = true;
		}
	}

	/**
	 * Returns the value expected to be 'Number' as long
	 * if the value does not exist or is not a 'Number' the default value is returned
	 * @param strKey	String containing the key of the property
	 * @return	the value of this Property as long
	 * @throws SetupPOSException
	 */
	public long getLong( String strKey ) throws SetupPOSException
	{
		long		lValue = 0;
		PropertyInfo	objDefault;

		objDefault = getDefault( strKey );
		if ( ( objDefault.getType() & NUMBER )==0 )	// expected / default type is not NUMBER
		{
			throw new SetupPOSException( "Key '"+strKey+"' is not a NUMBER" );
		}
		try
		{
			// A stored value that does not parse is logged and replaced by the default. Only an
			// unparsable default throws. For example, stored "12a" with default "5" returns 5.
			lValue = Long.parseLong( m_objProperties.getProperty( strKey, objDefault.getValue() ) );
		}
		catch( NumberFormatException nfe1 )
		{
			Log.warn( getClass().getName()+"."+strKey+" not NUMBER" );
			try
			{
				lValue = Long.parseLong( objDefault.getValue() );
			}
			catch( NumberFormatException nfe2 )
			{
				throw new SetupPOSException( "Key '"+strKey+"' default value invalid" );
			}
		}
		return lValue;
	}

	/**
	 * Sets the property and type of the value
	 * @param strKey	String containing the key of the property
	 * @param lValue	long containing the value of the property
	 * @throws SetupPOSException
	 */
	public void setLong( String strKey, long lValue ) throws SetupPOSException
	{
		long	lOriginal = getLong( strKey ); // get original value and type

		if ( lOriginal!=lValue )
		{
			m_objProperties.setProperty( strKey, Long.toString( lValue ) );
			m_bDirty = true;
		}
	}

	/**
	 * Returns the value expected to be 'Number' as int
	 * if the value does not exist or is not a 'Number' the default value is returned
	 * @param strKey	String containing the key of the property
	 * @return	the value of this Property as int
	 * @throws SetupPOSException
	 */
	public int getInt( String strKey ) throws SetupPOSException
	{
		int		iValue = 0;
		PropertyInfo	objDefault;

		objDefault = getDefault( strKey );
		if ( ( objDefault.getType() & NUMBER )==0 )	// expected / default type is not NUMBER
		{
			throw new SetupPOSException( "Key '"+strKey+"' is not a NUMBER" );
		}
		try
		{
			// A stored value outside the int range, such as "3000000000", fails to parse and falls
			// back to the default like any other bad text.
			iValue = Integer.parseInt( m_objProperties.getProperty( strKey, objDefault.getValue() ) );
		}
		catch( NumberFormatException nfe1 )
		{
			Log.warn( getClass().getName()+"."+strKey+" not NUMBER" );
			try
			{
				iValue = Integer.parseInt( objDefault.getValue() );
			}
			catch( NumberFormatException nfe2 )
			{
				throw new SetupPOSException( "Key '"+strKey+"' default value invalid" );
			}
		}
		return iValue;
	}

	/**
	 * Sets the property and type of the value
	 * @param strKey	String containing the key of the property
	 * @param iValue	int containing the value of the property
	 * @throws SetupPOSException
	 */
	public void setInt( String strKey, int iValue ) throws SetupPOSException
	{
		int	iOriginal = getInt( strKey ); // get original value and type

		if ( iOriginal!=iValue )
		{
			m_objProperties.setProperty( strKey, Integer.toString( iValue ) );
			m_bDirty = true;
		}
	}

	/**
	 * Returns the value expected to be a 'Boolean' as boolean
	 * if the value does not exist or is not a 'Boolean' the default value is returned
	 * @param strKey	String containing the key of the property
	 * @return	the value of this Property as boolean
	 * @throws SetupPOSException
	 */
	public boolean getBoolean( String strKey ) throws SetupPOSException
	{
		// This initial value is overwritten on every path that returns.
		boolean		bValue = true;
		String			strValue;
		PropertyInfo	objDefault;

		objDefault = getDefault( strKey );
		if ( ( objDefault.getType() & BOOLEAN )==0 )	// expected / default type is not BOOLEAN
		{
			throw new SetupPOSException( "Key '"+strKey+"' is not a BOOLEAN" );
		}
		strValue = m_objProperties.getProperty( strKey, objDefault.getValue() );
		// The match is exact and case-sensitive. "True" or "yes" counts as invalid, is logged, and
		// the default is used instead.
		if ( TRUE.equals( strValue ) )
		{
			bValue = true;
		}
		else if ( FALSE.equals( strValue ) )
		{
			bValue = false;
		}
		else
		{
			Log.warn( getClass().getName()+"."+strKey+" not BOOLEAN" );
			strValue = objDefault.getValue();
			if ( TRUE.equals( strValue ) )
			{
				bValue = true;
			}
			else if ( FALSE.equals( strValue ) )
			{
				bValue = false;
			}
			else
			{
				throw new SetupPOSException( "Key '"+strKey+"' default value invalid" );
			}
		}
		return bValue;
	}

	/**
	 * Sets the property and type of the value
	 * @param strKey	String containing the key of the property
	 * @param bValue	boolean containing the value of the property
	 * @throws SetupPOSException
	 */
	public void setBoolean( String strKey, boolean bValue ) throws SetupPOSException
	{
		boolean	bOriginal = getBoolean( strKey ); // get original value and type

		if ( bOriginal!=bValue )
		{
			m_objProperties.setProperty( strKey, ( bValue ) ? TRUE: FALSE );
			m_bDirty = true;
		}
	}

	/**
	 * Returns the value expected to be a 'File' as an InputStream
	 * if the value does not exist or is not a 'File' the default value is returned
	 * @param strKey	String containing the key of the property
	 * @return	the file value of this Property as InputStream
	 * @throws SetupPOSException
	 */
	public InputStream getInputStream( String strKey ) throws SetupPOSException
	{
		InputStream	objValue = null;
		PropertyInfo	objDefault;

		objDefault = getDefault( strKey );
		if ( ( objDefault.getType() & FILE )==0 )	// expected / default type is not FILE
		{
			throw new SetupPOSException( "Key '"+strKey+"' is not a FILE" );
		}
		try
		{
			// If the stored path cannot be opened, the default path is opened instead.
			objValue = new FileInputStream( m_objProperties.getProperty( strKey, objDefault.getValue() ) );
		}
		catch( FileNotFoundException fnfe1 )
		{
			Log.warn( getClass().getName()+"."+strKey+" not existing FILE" );
			try
			{
				objValue = new FileInputStream( objDefault.getValue() );
			}
			catch( FileNotFoundException fnfe2 )
			{
				throw new SetupPOSException( "Key '"+strKey+"' default value invalid" );
			}
		}
		// Every stream handed out is tracked. The caller must pass it to free(), or it stays open
		// until freeAll().
		m_objInstances.add( objValue );
		return objValue;
	}

	/**
	 * Returns the value expected to be a 'File' as an OutputStream
	 * if the value does not exist or is not a 'File' the default value is returned
	 * @param strKey	String containing the key of the property
	 * @return	the file value of this Property as OutputStream
	 * @throws SetupPOSException
	 */
	public OutputStream getOutputStream( String strKey ) throws SetupPOSException
	{
		OutputStream	objValue = null;
		PropertyInfo	objDefault;

		objDefault = getDefault( strKey );
		if ( ( objDefault.getType() & FILE )==0 )	// expected / default type is not FILE
		{
			throw new SetupPOSException( "Key '"+strKey+"' is not a FILE" );
		}
		try
		{
			// Opening a FileOutputStream creates or truncates the file at that path.
			objValue = new FileOutputStream( m_objProperties.getProperty( strKey, objDefault.getValue() ) );
		}
		catch( FileNotFoundException fnfe1 )
		{
			Log.warn( getClass().getName()+"."+strKey+" not existing FILE" );
			try
			{
				objValue = new FileOutputStream( objDefault.getValue() );
			}
			catch( FileNotFoundException fnfe2 )
			{
				throw new SetupPOSException( "Key '"+strKey+"' default value invalid" );
			}
		}
		m_objInstances.add( objValue );
		return objValue;
	}

	/**
	 * Sets the property and type of the value
	 * @param strKey	String containing the key of the property
	 * @param objValue	File containing the value of the property
	 * @throws SetupPOSException
	 */
	public void setFile( String strKey, File objValue ) throws SetupPOSException
	{
		PropertyInfo	objDefault;// get default and type
		objDefault = getDefault( strKey );
		if ( ( objDefault.getType() & FILE )==0 )	// expected / default type is not FILE
		{
			throw new SetupPOSException( "Key '"+strKey+"' is not a FILE" );
		}
		String	strValue = objValue.getAbsolutePath();
		// Both sides are compared as absolute paths, so a stored relative path naming the same
		// file counts as unchanged.
		String	strOriginal = new File( m_objProperties.getProperty( strKey, objDefault.getValue() ) ).getAbsolutePath();

		if ( !strOriginal.equals( strValue ) )
		{
			// A file that does not exist is only logged. The property keeps its old value and no
			// exception is thrown.
			if ( objValue.exists() )
			{
				String	strCurrentDir = System.getProperty( "user.dir", "" );
				// Paths under the working directory are stored relative to it. For example,
				// user.dir "/opt/pos" and file "/opt/pos/img/logo.bmp" store "img/logo.bmp".
				if ( strValue.startsWith( strCurrentDir ) )
				{
					strValue = strValue.substring( strCurrentDir.length() );
					String	strSeparator = System.getProperty( "file.separator", "/" );
					if ( strValue.startsWith( strSeparator ) )
					{
						strValue = strValue.substring( strSeparator.length() );
					}
				}
				m_objProperties.setProperty( strKey, strValue );
				m_bDirty = true;
			}
			else
			{
				Log.error( "file " + objValue.getAbsolutePath() + " does not exist property " + strKey + " not saved" );
			}
		}
	}

	/**
	 * Returns the value expected to be a 'Image' as an Image
	 * if the value does not exist or is not a 'Image' the default value is returned
	 * @param strKey	String containing the key of the property
	 * @return	the image value of this Property as Image
	 * @throws SetupPOSException
	 */
	public Image getImage( String strKey ) throws SetupPOSException
	{
		Image			objImage = null;
		PropertyInfo	objDefault;
		InputStream		objStream = null;

		objDefault = getDefault( strKey );
		if ( ( objDefault.getType() & IMAGE )==0 )	// expected / default type is not IMAGE
		{
			throw new SetupPOSException( "Key '"+strKey+"' is not an IMAGE" );
		}
		// The cache key is the default value, and the image is always read from the default entry,
		// never from a stored property value. Cached images are shared, so callers must not
		// dispose them; freeAll() does that.
		if ( m_objImageHash.containsKey( objDefault.getValue() ) )
		{
			return ( Image )m_objImageHash.get( objDefault.getValue() );
		}
		// A subclass has to set the jar helper before the first image that is not cached.
		if ( m_objJarHelper==null )
		{
			throw new SetupPOSException( "JarHelper undefined cannot get IMAGE" );
		}
		try
		{
			objStream = m_objJarHelper.getEntryInputStream( objDefault.getValue() );
			objImage = new Image( MainFrame.getDisplay(), objStream );
		}
		catch ( Exception e )
		{
			// Any failure, such as a missing entry or unreadable image data, is reported as an
			// invalid default.
			throw new SetupPOSException( "Key '"+strKey+"' default value invalid" );
		}
		finally
		{
			if ( objStream!=null )
			{
				try
				{
					objStream.close();
				}
				catch ( IOException e )
				{
					Log.warn( "could not close input stream" );
				}
				objStream = null;
			}
		}
		// The image is cached only after a successful load, so a failed load is tried again on the
		// next call.
		m_objImageHash.put( objDefault.getValue(), objImage );
		return objImage;
	}

	/**
	 * Returns the value expected to be a 'Jar' as JarHelper object
	 * if the value does not exist or is not a 'Jar' the default value is returned
	 * @param strKey	String containing the key of the property
	 * @return	the jar value of this Property as JarHelper
	 * @throws SetupPOSException
	 */
	public JarHelper getJarHelper( String strKey ) throws SetupPOSException
	{
		JarHelper			objValue = null;
		PropertyInfo		objDefault;

		objDefault = getDefault( strKey );
		if ( ( objDefault.getType() & JAR )==0 )	// expected / default type is not JAR
		{
			throw new SetupPOSException( "Key '"+strKey+"' is not a JAR" );
		}
		try
		{
			// Only this key also collects the add-on jars that lie next to the main jar.
			if ( strKey.equals( "Location.SetupXML" ) )
			{
				String	objStringSetupXML = m_objProperties.getProperty( strKey, objDefault.getValue() );
				String[]	objStringList = null;
				if ( objStringSetupXML.endsWith( ".jar" ) )
				{
					//final string to use inside FilenameFilter
					final String	objStringSetupXMLSub = new File( objStringSetupXML ).getName().replaceFirst( ".jar", "_" );
					// list of devices which are selected to install
					final String	objStringUnitPackageDeviceList = m_objProperties.getProperty( "UnitPackageDeviceList" );
					// accepts only the additional jars that belong to a selected device
					FilenameFilter	ff = new FilenameFilter()
					{
						public boolean accept( File dir, String name )
						{
							boolean	bRet = false;
							if ( name.endsWith( ".jar" ) )
							{
								if ( name.startsWith( objStringSetupXMLSub ) )
								{
									// With a null or empty device list, every jar carrying the
									// prefix is accepted.
									if ( ( objStringUnitPackageDeviceList!=null ) && ( objStringUnitPackageDeviceList.length()>0 ) )
									{
										int	iIndex1 = name.indexOf( "_" );
										int	iIndex2 = name.lastIndexOf( ".jar" );
										if ( ( iIndex1>0 ) && ( iIndex2>iIndex1 ) )
										{
											// The device name is the text between the first
											// underscore and ".jar", with ";" appended, so each
											// entry in the list must end with ";". For example,
											// "setup_TM88.jar" gives "TM88;", which is found in
											// "TM88;TM20;".
											String	objDeviceName = name.substring( iIndex1 + 1, iIndex2 ) + ";";
											if ( ( objDeviceName!=null ) && ( objDeviceName.length()>0 ) )
											{
												if ( objStringUnitPackageDeviceList.indexOf( objDeviceName )>=0 )
												{
													bRet=true;
												}
											}
										}
									}
									else
									{
										bRet=true;
									}
								}
							}
							return bRet;
						}
					};
					try
					{
						// Siblings are listed from the parent of the absolute path. File.list
						// returns null if the listing fails, and the plain single-jar helper is
						// then used.
						File	objFile = new File( objStringSetupXML ).getAbsoluteFile().getParentFile();
						if ( objFile!=null )
						{
							objStringList = objFile.list( ff );
						}
					}
					catch ( NullPointerException npe )
					{
						throw new SetupPOSException( "Could not create the file - " + npe );
					}
				}
				// When no add-on jar matches, only the main jar is opened.
				if ( ( objStringList!=null ) && ( objStringList.length>0 ) )
				{
					objValue = new JarHelper( m_objProperties.getProperty( strKey, objDefault.getValue() ), objStringList );
				}
				else
				{
					objValue = new JarHelper( m_objProperties.getProperty( strKey, objDefault.getValue() ) );
				}
			}
			else
			{
				objValue = new JarHelper( m_objProperties.getProperty( strKey, objDefault.getValue() ) );
			}
		}
		catch( SetupPOSException spe1 )
		{
			// Any SetupPOSException on the stored path falls back to the default jar. This
			// includes the wrapped NullPointerException from the listing.
			Log.warn( getClass().getName()+"."+strKey+" not existing JAR" );
			try
			{
				objValue = new JarHelper( objDefault.getValue() );
			}
			catch( SetupPOSException spe2 )
			{
				throw new SetupPOSException( "Key '"+strKey+"' default value invalid" );
			}
		}
		// The helper is tracked and must be released through free(JarHelper).
		m_objInstances.add( objValue );
		return objValue;
	}

	/**
	 * set the file name of the jar to use
	 * @param strKey	key the string with the entry name
	 * @param objValue	File the path of the file to set
	 * @throws SetupPOSException
	 */
	public void setJarHelper( String strKey, File objValue ) throws SetupPOSException
	{
		PropertyInfo	objDefault;// get default and type
		objDefault = getDefault( strKey );
		if ( ( objDefault.getType() & JAR )==0 )	// expected / default type is not JAR
		{
			throw new SetupPOSException( "Key '"+strKey+"' is not a JAR" );
		}
		String	strValue = objValue.getAbsolutePath();
		String	strOriginal = new File( m_objProperties.getProperty( strKey, objDefault.getValue() ) ).getAbsolutePath();

		if ( !strOriginal.equals( strValue ) )
		{
			JarHelper	objJar = null;
			try
			{
				// The jar is opened only to prove it is valid, and the finally block closes it
				// whether or not it is.
				objJar = new JarHelper( strValue );// Exception if not valid jar
				String	strCurrentDir = System.getProperty( "user.dir", "" );
				if ( strValue.startsWith( strCurrentDir ) )
				{
					strValue = strValue.substring( strCurrentDir.length() );
					String	strSeparator = System.getProperty( "file.separator", "/" );
					if ( strValue.startsWith( strSeparator ) )
					{
						strValue = strValue.substring( strSeparator.length() );
					}
				}
				m_objProperties.setProperty( strKey, strValue );
				m_bDirty = true;
			}
			catch ( SetupPOSException spe1 )
			{
				// An invalid jar is only logged. The property is left unchanged and no exception
				// is thrown.
				Log.error( "file " + objValue.getAbsolutePath() + " is not a valid jar file, property " + strKey + " not saved" );
			}
			finally
			{
				if ( objJar!=null )
				{
					objJar.closeJarFile();
				}
				objJar = null;
			}
		}
	}

	/**
	 * free an instance of an InputStream
	 * @param objStream the InputStream to free
	 * @throws SetupPOSException
	 */
	public void free( InputStream objStream ) throws SetupPOSException
	{
		// Only instances handed out by this handler are closed. A second free of the same stream
		// is logged, not thrown. The entry is removed before closing, so a failed close still
		// leaves it untracked.
		if ( m_objInstances.remove( objStream ) )
		{
			try
			{
				objStream.close();
			}
			catch ( IOException e )
			{
				throw new SetupPOSException( e.getMessage() );
			}
		}
		else
		{
			Log.error( "InputStream previously freed or not opened by " + getClass().getName() );
		}
	}

	/**
	 * free an instance of an OutputStream
	 * @param objStream the OutputStream to free
	 * @throws SetupPOSException
	 */
	public void free( OutputStream objStream ) throws SetupPOSException
	{
		if ( m_objInstances.remove( objStream ) )
		{
			try
			{
				objStream.close();
			}
			catch ( IOException e )
			{
				throw new SetupPOSException( e.getMessage() );
			}
		}
		else
		{
			Log.error( "OutputStream previously freed or not opened by " + getClass().getName() );
		}
	}

	/**
	 * free an instance of an JarHelper
	 * @param objJarHelper the JarHelper to free
	 */
	public void free( JarHelper objJarHelper )
	{
		if ( m_objInstances.remove( objJarHelper ) )
		{
			objJarHelper.closeJarFile();
		}
		else
		{
			Log.error( "JarHelper previously freed or not opened by " + getClass().getName() );
		}
	}

	/**
	 *  free all Object instances added to this class
	 *  @throws SetupPOSException 
	 */
	protected void freeAll() throws SetupPOSException
	{
		StringBuffer strException = new StringBuffer(""); 
		// Every branch removes the head element, so the loop moves on even when free() throws.
		// Errors are gathered rather than stopping the loop.
		while ( !m_objInstances.isEmpty() )
		{
			try
			{
				Object	obj = m_objInstances.get( 0 );
				if ( obj instanceof InputStream )
				{
					free( ( InputStream )obj );
				}
				else if ( obj instanceof OutputStream )
				{
					free( ( OutputStream )obj );
				}
				else if ( obj instanceof JarHelper )
				{
					free( ( JarHelper )obj );
				}
				else
				{
					// An object of unknown type is dropped from tracking without being closed.
					Log.warn( obj.getClass().getName() + " unknown type opened by " + getClass().getName() );
					m_objInstances.remove( obj );
				}
			}
			catch ( SetupPOSException e )
			{
				if ( strException.length()>0 )
				{
					strException.append( ", " );
				}
				strException.append( e.getMessage() );
			}
		}
		// Images are disposed after the streams even if some closes failed. The cache is emptied,
		// so a later getImage loads the image again.
		Enumeration	objEnum = m_objImageHash.elements();
		while ( objEnum.hasMoreElements() )
		{
			( ( Image )objEnum.nextElement() ).dispose();
		}
		m_objImageHash.clear();
		// All close errors are joined with ", " into a single exception, thrown after cleanup has
		// finished.
		if ( strException.length() > 0 ) 
		{
			throw new SetupPOSException( strException.toString() ); 
		}
	}

	/**
	 * Returns the value of the 'Dirty'-Flag
	 * @return	true, if the Propertyset has been changed
	 */
	public boolean isDirty()
	{
		return m_bDirty;
	}

	/**
	 * refresh the property set
	 */
	public abstract void refresh();

	/**
	 * Save the property set
	 */
	public abstract void save();

	/**
	 * Returns PropertyInfo
	 * @param strKey	String containing the key of the requested PropertyInfo
	 * @return	the retrieved PropertyInfo
	 * @throws SetupPOSException
	 */
	protected PropertyInfo getDefault( String strKey ) throws SetupPOSException
	{
		// No property can be read or written while the reference count is zero.
		if ( m_iReferenceCount==0 )
		{
			throw new SetupPOSException( "Reference Count = 0 get new Instance" );
		}
		int	iIndex = 0;

		// This is a linear search, and the first entry with a matching key wins if keys repeat. A
		// null key never matches, so it ends in the not-found exception.
		while ( !m_aobjDefaults[iIndex].getKey().equals( strKey ) )
		{
			iIndex++;
			// Reaching the array length means no entry matched.
			if ( iIndex==m_aobjDefaults.length )
			{
				throw new SetupPOSException( "Key '"+strKey+"' not found in properties" );
			}
		}
		return m_aobjDefaults[iIndex];
	}
}
