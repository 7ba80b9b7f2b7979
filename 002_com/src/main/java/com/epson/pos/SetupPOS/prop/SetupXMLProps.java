/*
 * Keeps the settings that choose which XML setup files and minimum pane widths the editor uses.
 * Stored values are read from setupXML.properties inside the jar named by the SetupPOSProps
 * Location.SetupXML setting, through a JarHelper. Like SetupPOSProps, it is a reference-counted
 * singleton whose last release clears its values and drops the instance. refresh and save each
 * take a SetupPOSProps reference and release it in their finally block. If nothing else holds
 * SetupPOSProps at that moment, that release tears SetupPOSProps down, and the next getInstance
 * reloads SetupPOS.properties.
 */
package com.epson.pos.SetupPOS.prop;

import com.epson.pos.SetupPOS.util.JarHelper;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SetupXMLProps extends PropertyHandler
{
	//**********************************************************
	//	SetupXMLProps implemented as a singleton
	//**********************************************************

	// setupXML.properties Properties
	public static final String ADD_XML_FILE = "SetupFile.Add";
	public static final String EDIT_XML_FILE_HEADER = "SetupFile.Edit.Header";
	public static final String EDIT_XML_FILE_FOOTER = "SetupFile.Edit.Footer";
	public static final String NON_EPSON_XML_FILE = "SetupFile.NonEpson";
	public static final String EDIT_MIN_WIDTH = "Edit.Min.Width";
	public static final String TREE_MIN_WIDTH = "Tree.Min.Width";

	// Internal SetupPOS properties
	private static final String SETUP_PROPERTIES_FILE =
		"SetupXML/" + "setupXML" + ".properties";
	/**
	 * Used only as the prefix of the temporary file that save writes before copying it into the
	 * jar.
	 */
	private static final String TEMP_PREFIX = "setupXML" + ".properties";

	//**********************************************************
	//	SetupXMLProps constructor
	//**********************************************************
	private SetupXMLProps()
	{
		// These defaults need no OS check, unlike the SetupPOSProps ones, so the table is fixed.
		m_aobjDefaults = new PropertyInfo[]
		{
			// type flags: 1 text, 16 numeric
			// SetupFile.Add
			// default add xml
			new PropertyInfo(ADD_XML_FILE, "SetupXML/commonAdd.xml",
				1),

			// SetupFile.Edit.Header
			// default setup xml
			// if default setup xml file is named TM_Series.xml, header is TM_
			new PropertyInfo(EDIT_XML_FILE_HEADER, "SetupXML/common",
				1),

			// SetupFile.Edit.Footer
			// if default setup xml file is named TM_Series.xml, footer is _Series
			new PropertyInfo(EDIT_XML_FILE_FOOTER, ".xml",
				1),

			// SetupFile.NonEpson
			// non epson device xml
			new PropertyInfo(NON_EPSON_XML_FILE, "SetupXML/" + "commonOther.xml",
				1),

			// Edit.Min.Width
			new PropertyInfo(EDIT_MIN_WIDTH, "300",
				16),

			// Tree.Min.Width
			new PropertyInfo(TREE_MIN_WIDTH, "120",
				16)
		};

		// Setting the flag forces the refresh below to read the properties from the jar.
		m_bDirty = true;
		refresh();
	}

	//**********************************************************
	//	begin SetupXMLProps
	//**********************************************************
	private static SetupXMLProps m_objSingleton = null;

	/**
	 * Every call adds a holder, and each one needs a matching release.
	 */
	public static SetupXMLProps getInstance()
	{
		if (m_objSingleton == null)
		{
			m_objSingleton = new SetupXMLProps();
		}

		m_objSingleton.m_iReferenceCount++;

		return m_objSingleton;
	}

	//**********************************************************
	//	generic object methods
	//**********************************************************
	public void release()
	{
		if (m_iReferenceCount > 0)
		{
			m_iReferenceCount--;
		}

		// Teardown runs once the count reaches zero, including when release is called with the
		// count already at zero.
		if (m_iReferenceCount == 0)
		{
			try
			{
				m_objProperties.clear();

				m_bDirty = false;

				freeAll();
			}
			catch (SetupPOSException spe)
			{
				Log.warn(spe.getMessage());
			}

			m_objSingleton = null;
		}
	}

	//**********************************************************
	//	generic property methods
	//**********************************************************
	public void refresh()
	{
		if (m_bDirty)
		{
			// During construction this may be the only SetupPOSProps holder. The count then goes 0
			// to 1 here and back to 0 in the finally block, which discards that instance.
			SetupPOSProps objSetupPOSProps = SetupPOSProps.getInstance();

			m_objProperties.clear();

			// The flag is cleared before reading, so a jar or entry that cannot be read leaves the
			// map empty and is not retried on the next refresh.
			m_bDirty = false;

			JarHelper objJarHelper = null;
			InputStream objInputStream = null;

			try
			{
				// The jar location comes from the SetupPOSProps Location.SetupXML value, which
				// defaults to SetupXML.jar.
				objJarHelper = objSetupPOSProps.getJarHelper(SetupPOSProps.SETUPXML);
				objInputStream =
					objJarHelper.getEntryInputStream(SETUP_PROPERTIES_FILE);
				m_objProperties.load(objInputStream);
			}
			catch (SetupPOSException spe)
			{
				Log.error(spe.getMessage());
			}
			catch (IOException ioe)
			{
				Log.error("Could not load the properties file");
			}
			finally
			{
				if (objInputStream != null)
				{
					try
					{
						objInputStream.close();
					}
					catch (IOException ioe)
					{
						Log.out("objInputStream is already closed or could not be closed");
					}
				}

				if (objJarHelper != null)
				{
					// The helper is handed back through SetupPOSProps before that object is
					// released, because the release below may tear SetupPOSProps down.
					objSetupPOSProps.free(objJarHelper);
				}

				objSetupPOSProps.release();
			}
		}
	}

	//**********************************************************
	//	generic property methods
	//**********************************************************
	public void save()
	{
		if (m_bDirty)
		{
			SetupPOSProps objSetupPOSProps = SetupPOSProps.getInstance();
			Localize objLocalize = Localize.getInstance();

			JarHelper objJarHelper = null;
			FileOutputStream objOutputStream = null;
			File objFile = null;

			try
			{
				objJarHelper = objSetupPOSProps.getJarHelper(SetupPOSProps.SETUPXML);
				// A null suffix makes createTempFile use ".tmp", and the file is placed in the
				// system temporary directory.
				objFile = File.createTempFile(TEMP_PREFIX, null);

				objOutputStream = new FileOutputStream(objFile);
				// The properties are written to a real file first because addEntries takes File
				// objects paired with entry names.
				m_objProperties.store(objOutputStream,
					objLocalize.getString("FileHeader")
					+ "\n"
					+ objLocalize.getString("Copyright")
				);

				// The two arrays are matched by index, so the temporary file is stored in the jar
				// under the SetupXML/setupXML.properties entry name.
				objJarHelper.addEntries
				(
					new File[]
					{
						objFile
					},
					new String[]
					{
						SETUP_PROPERTIES_FILE
					},
					false
				);

			}
			catch (IOException ioe)
			{
				Log.error("could not create temporary file for setup.properties");
			}
			catch (SetupPOSException spe)
			{
				Log.error(spe);
			}
			finally
			{
				if (objOutputStream != null)
				{
					try
					{
						objOutputStream.close();
					}
					catch (IOException ioe)
					{
						Log.warn("could not close " + "temporary " + "file for setup.properties");
					}
				}

				if (objJarHelper != null)
				{
					objSetupPOSProps.free(objJarHelper);
				}

				// Both singletons taken at the start of save are released on every path, keeping
				// their reference counts balanced.
				objSetupPOSProps.release();
				objLocalize.release();
			}

			// As in SetupPOSProps.save, the flag is cleared whether or not the jar update
			// succeeded.
			m_bDirty = false;
		}
	}
}
