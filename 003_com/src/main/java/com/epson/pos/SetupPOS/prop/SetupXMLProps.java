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
    /**
     * Name of the property indicating the name of common xml file
     * to add new device
     */
    public static final String ADD_XML_FILE = "SetupFile.Add";

    /**
     * Name of the property indicating the name of common xml file
     * to edit device specific entries.
     */
    public static final String EDIT_XML_FILE_HEADER = "SetupFile.Edit.Header";
    /**
     * Name of the property indicating the name of common xml file
     * to edit device specific entries.
     */
    public static final String EDIT_XML_FILE_FOOTER = "SetupFile.Edit.Footer";

    /**
     * Name of the property indicating the name of common xml file
     * to add new device, for non-EPSON devices.
     */
    public static final String NON_EPSON_XML_FILE = "SetupFile.NonEpson";

    /**
     * Name of the property indicating the minimum width for the
     * edit panel.
     */
    public static final String EDIT_MIN_WIDTH = "Edit.Min.Width";

    /**
     * Name of the property indicating the minimum width for the
     * tree panel.
     */
    public static final String TREE_MIN_WIDTH = "Tree.Min.Width";


    private final static String SETUP_PROPERTIES_FILE = "SetupXML/setupXML.properties";

    private static SetupXMLProps m_objSingleton = null;
    private final static String TEMP_PREFIX = "setupXML.properties";

    /**
     * Constructor. Using the Java standard properties file for persistence.
     * This is a singleton, so access is only via getInstance().
     */
    private SetupXMLProps()
    {
        m_aobjDefaults = new PropertyInfo[] {
            new PropertyInfo(ADD_XML_FILE,          "SetupXML/commonAdd.xml", 1),
            new PropertyInfo(EDIT_XML_FILE_HEADER,  "SetupXML/common",        1),
            new PropertyInfo(EDIT_XML_FILE_FOOTER,  ".xml",                   1),
            new PropertyInfo(NON_EPSON_XML_FILE,    "SetupXML/commonOther.xml", 1),
            new PropertyInfo(EDIT_MIN_WIDTH,        "300",                    16),
            new PropertyInfo(TREE_MIN_WIDTH,        "120",                    16)
        };
        // This forces the first refresh() to load from the jar. Without the flag, the table would
        // start empty.
        m_bDirty = true;
        refresh();
    }

    /**
     * Get an instance of SetupXMLProps. The instance is a singleton.
     * All calls must be matched with a call to release() in order to
     * make sure the instance is freed.
     * @return the shared instance
     * @see com.epson.pos.SetupPOS.prop.SetupXMLProps#release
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

    /**
     * When calling getInstance(), we must also release it if the instance
     * is not used any longer.
     */
    public void release()
    {
        if (m_iReferenceCount > 0)
        {
            m_iReferenceCount--;
        }
        if (m_iReferenceCount == 0)
        {
            try
            {
                m_objProperties.clear();
                m_bDirty = false;
                freeAll();
            }
            catch (SetupPOSException objThrowable)
            {
                Log.warn(objThrowable.getMessage());
            }
            m_objSingleton = null;
        }
    }

    /**
     * Read the propertties from the SetupXML jar and update the internal data.
     */
    @Override
    public void refresh()
    {
        if (m_bDirty)
        {
            // This takes its own SetupPOSProps reference for the duration of the load. If no one
            // else holds one, the release() below tears that instance down again, and the next use
            // rereads SetupPOS.properties.
            SetupPOSProps objProps = SetupPOSProps.getInstance();
            m_objProperties.clear();
            m_bDirty = false;
            JarHelper objSetupHelper = null;
            InputStream objInputStream = null;
            try
            {
                objSetupHelper = objProps.getJarHelper(SetupPOSProps.SETUPXML);
                // This is an entry path inside the SetupXML jar, not a file on disk, so it uses
                // forward slashes.
                objInputStream = objSetupHelper.getEntryInputStream(SETUP_PROPERTIES_FILE);
                m_objProperties.load(objInputStream);
            }
            catch (SetupPOSException objError)
            {
                Log.error(objError.getMessage());
            }
            catch (IOException ioe)
            {
                Log.error("Could not load the properties file");
            }
            finally
            {
                if (objInputStream != null) {
                    try {
                        objInputStream.close();
                    } catch (IOException e) {
                        Log.out("objInputStream is already closed or could not be closed");
                    }
                }
                if (objSetupHelper != null) {
                    // The helper is freed before objProps.release(). The last release() runs
                    // freeAll() and drops the instance, so freeing it afterwards would target a
                    // discarded object.
                    objProps.free(objSetupHelper);
                }
                objProps.release();
            }
        }
    }

    /**
     * Save the propertties into the SetupXML jar.
     */
    @Override
    public void save()
    {
        if (m_bDirty)
        {
            SetupPOSProps objProps = SetupPOSProps.getInstance();
            Localize objRM = Localize.getInstance();
            JarHelper objSetupHelper = null;
            FileOutputStream objOutputStream = null;
            File objFile = null;
            try
            {
                objSetupHelper = objProps.getJarHelper(SetupPOSProps.SETUPXML);
                // A null suffix gives the temporary file the default ".tmp" ending. Its contents
                // are then stored in the jar under SETUP_PROPERTIES_FILE, replacing the jar entry
                // rather than writing a file beside the program.
                objFile = File.createTempFile(TEMP_PREFIX, null);
                objOutputStream = new FileOutputStream(objFile);
                m_objProperties.store(objOutputStream,
                                      objRM.getString("FileHeader") +
                                      "\n" +
                                      objRM.getString("Copyright"));
                // Properties.store flushes the stream before returning, so the temporary file is
                // complete here even though it is closed only in finally.
                objSetupHelper.addEntries(new File[] { objFile }, new String[] { SETUP_PROPERTIES_FILE }, false);
            }
            catch (IOException ioe)
            {
                Log.error("could not create temporary file for setup.properties");
            }
            catch (SetupPOSException objError)
            {
                Log.error(objError);
            }
            finally
            {
                if (objOutputStream != null) {
                    try {
                        objOutputStream.close();
                    } catch (IOException e) {
                        Log.warn("could not close temporary file for setup.properties");
                    }
                }
                if (objSetupHelper != null) {
                    objProps.free(objSetupHelper);
                }
                objProps.release();
                objRM.release();
            }
            // As in refresh(), the flag is cleared whether or not the jar update succeeded.
            m_bDirty = false;
        }
    }
}
