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
 * This class provides an abstract implementation for properties
 */
public abstract class PropertyHandler {
    /**
     * Helper properties instance
     */
    protected final EpsonProperties m_objProperties = new EpsonProperties();
    /**
     * Helper array to handle default Values
     */
    protected PropertyInfo[] m_aobjDefaults = null;
    /**
     * Set of open instances
     */
    protected final ArrayList m_objInstances = new ArrayList();
    /**
     * Dirty flag
     */
    protected boolean m_bDirty = false;
    /**
     * Reference count
     */
    protected int m_iReferenceCount = 0;
    /**
     * JAR helper
     */
    protected JarHelper m_objJarHelper = null;
    /**
     * Image cache
     */
    protected Hashtable m_objImageHash = new Hashtable();

    /**
     * Type of property. Denotes a STRING
     */
    protected static final int STRING = 0x01;
    /**
     * Type of property. Denotes a FILE
     */
    protected static final int FILE   = 0x02;
    /**
     * Type of property. Denotes a JAR
     */
    protected static final int JAR    = 0x04;
    /**
     * Type of property. Denotes a IMAGE
     */
    protected static final int IMAGE  = 0x08;
    /**
     * Type of property. Denotes a NUMBER
     */
    protected static final int NUMBER = 0x10;
    /**
     * Type of property. Denotes a BOOLEAN
     */
    protected static final int BOOLEAN = 0x20;

    /**
     * Property TRUE value
     */
    public static final String TRUE = "true";
    /**
     * Property FALSE value
     */
    public static final String FALSE = "false";

    /**
     * This class denotes all properties needed to administrate Property keys
     */
    protected class PropertyInfo {
        /**
         * Property key
         */
        private String m_strKey = null;
        /**
         * default value
         */
        private String m_strValue = null;
        /**
         * Type Of Property (STRING, FILE, JAR, IMAGE, NUMBER or BOOLEAN)
         */
        private int m_iType = 0;

        /**
         * Constructor stores all given information
         * @param strKey Property key
         * @param strValue default value
         * @param iType Type Of Property (STRING, FILE, JAR, IMAGE, NUMBER or BOOLEAN)
         */
        protected PropertyInfo(String strKey, String strValue, int iType) {
            m_strKey = strKey;
            m_strValue = strValue;
            m_iType = iType;
        }

        /**
         * Get Property key
         * @return Property key
         */
        protected String getKey() {
            return m_strKey;
        }

        /**
         * Get default value
         * @return default value
         */
        protected String getValue() {
            return m_strValue;
        }

        /**
         * Get Type Of Property
         * @return Type Of Property
         */
        protected int getType() {
            return m_iType;
        }
    }


    /**
     * If the key is a string key, the appropriate string is read from the external properties
     * or internal properties. If the key is not a "string type" key a SetupPOSException is generated.
     * @param strKey key to read value
     * @exception SetupPOSException
     * @return String Value of key
     **/
    public String getString(String strKey) throws SetupPOSException {
        PropertyInfo objDefault = getDefault(strKey);
        // Types are bit flags, so one key may serve several accessors: a key of type STRING | FILE
        // (0x03) works with both getString and getInputStream.
        if ((objDefault.getType() & STRING) == 0) {
            throw new SetupPOSException("Key '" + strKey + "' is not a STRING");
        }

        return m_objProperties.getProperty(strKey, objDefault.getValue());
    }


    /**
     * If the key is a string key, the string is written to the external properties.
     * If the key is not a "string type" key a SetupPOSException is generated.
     * @param strKey key to store value
     * @param strValue string to store in the properties
     * @exception SetupPOSException
     **/
    public void setString(String strKey, String strValue) throws SetupPOSException {
        // Reading first both checks the key type and yields the value in effect. A value equal to
        // that, including the default, is not stored and does not set the dirty flag.
        String strOriginal = getString(strKey);

        if (!strOriginal.equals(strValue)) {
            m_objProperties.setProperty(strKey, strValue);
            m_bDirty = true;
        }
    }


    /**
     * If the key is a long key, the appropriate value is read from the external properties
     * or internal properties. If the key is not a "number type" key a SetupPOSException is generated.
     * @param strKey key to read value
     * @exception SetupPOSException
     * @return long Value of key
     **/
    public long getLong(String strKey) throws SetupPOSException {
        PropertyInfo objDefault = getDefault(strKey);
        if ((objDefault.getType() & NUMBER) == 0) {
            throw new SetupPOSException("Key '" + strKey + "' is not a NUMBER");
        }

        long lValue = 0;
        try {
            // A stored value that does not parse falls back to the default but stays in the
            // properties. Only an unparsable default is an error.
            lValue = Long.parseLong(m_objProperties.getProperty(strKey, objDefault.getValue()));
        }
        catch (NumberFormatException nfe1) {
            Log.warn(getClass().getName() + "." + strKey + " not NUMBER");
            try {
                lValue = Long.parseLong(objDefault.getValue());
            }
            catch (NumberFormatException nfe2) {
                throw new SetupPOSException("Key '" + strKey + "' default value invalid");
            }
        }

        return lValue;
    }


    /**
     * If the key is a long key, the value is written to the external properties.
     * If the key is not a "number type" key a SetupPOSException is generated.
     * @param strKey key to save value
     * @param lValue long Value of to be stored in properties
     * @exception SetupPOSException
     **/
    public void setLong(String strKey, long lValue) throws SetupPOSException {
        // getLong rejects non-NUMBER keys and unusable defaults before anything is stored, so a
        // failed check leaves the properties and the dirty flag unchanged.
        long lOriginal = getLong(strKey);

        if (lOriginal != lValue) {
            m_objProperties.setProperty(strKey, Long.toString(lValue));
            m_bDirty = true;
        }
    }


    /**
     * If the key is an int key, the appropriate value is read from the external properties
     * or internal properties. If the key is not a "number type" key a SetupPOSException is generated.
     * @param strKey key to read value
     * @exception SetupPOSException
     * @return int Value of key
     **/
    public int getInt(String strKey) throws SetupPOSException {
        PropertyInfo objDefault = getDefault(strKey);
        if ((objDefault.getType() & NUMBER) == 0) {
            throw new SetupPOSException("Key '" + strKey + "' is not a NUMBER");
        }

        int iValue = 0;
        try {
            // A value outside the int range, e.g. "3000000000", also fails parseInt and falls back
            // to the default.
            iValue = Integer.parseInt(m_objProperties.getProperty(strKey, objDefault.getValue()));
        }
        catch (NumberFormatException nfe1) {
            Log.warn(getClass().getName() + "." + strKey + " not NUMBER");
            try {
                iValue = Integer.parseInt(objDefault.getValue());
            }
            catch (NumberFormatException nfe2) {
                throw new SetupPOSException("Key '" + strKey + "' default value invalid");
            }
        }

        return iValue;
    }


    /**
     * If the key is an int key, the value is written to the external properties.
     * If the key is not a "number type" key a SetupPOSException is generated.
     * @param strKey key to save value
     * @param iValue int Value of to be stored in properties
     * @exception SetupPOSException
     **/
    public void setInt(String strKey, int iValue) throws SetupPOSException {
        int iOriginal = getInt(strKey);

        if (iOriginal != iValue) {
            m_objProperties.setProperty(strKey, Integer.toString(iValue));
            m_bDirty = true;
        }
    }


    /**
     * If the key is a boolean key, the appropriate value is read from the external properties
     * or internal properties. If the key is not a "boolean type" key a SetupPOSException is thrown.
     * @param strKey key to read value
     * @exception SetupPOSException
     * @return boolean Value of key
     **/
    public boolean getBoolean(String strKey) throws SetupPOSException {
        PropertyInfo objDefault = getDefault(strKey);
        if ((objDefault.getType() & BOOLEAN) == 0) {
            throw new SetupPOSException("Key '" + strKey + "' is not a BOOLEAN");
        }

        boolean bValue = true;
        String strValue = m_objProperties.getProperty(strKey, objDefault.getValue());
        // Only the exact lowercase strings "true" and "false" are recognized. "TRUE" or " true"
        // counts as invalid and the default is used.
        if (TRUE.equals(strValue)) {
            bValue = true;
        }
        else if (FALSE.equals(strValue)) {
            bValue = false;
        }
        else {
            Log.warn(getClass().getName() + "." + strKey + " not BOOLEAN");
            strValue=objDefault.getValue();
            if (TRUE.equals(strValue)) {
                bValue = true;
            }
            else if (FALSE.equals(strValue)) {
                bValue = false;
            }
            else {
                throw new SetupPOSException("Key '" + strKey + "' default value invalid");
            }
        }

        return bValue;
    }


    /**
     * If the key is a boolean key, the value is written to the external properties.
     * If the key is not a "boolean type" key a SetupPOSException is thrown.
     * @param strKey key to save value
     * @param bValue boolean Value of to be stored in properties
     * @exception SetupPOSException
     **/
    public void setBoolean(String strKey, boolean bValue) throws SetupPOSException {
        boolean bOriginal = getBoolean(strKey);

        if (bOriginal != bValue) {
            // The stored text equals TRUE or FALSE, so getBoolean reads it back unchanged.
            m_objProperties.setProperty(strKey, (bValue == true? "true" : "false"));
            m_bDirty = true;
        }
    }


    /**
     * If the key is a FILE key, the appropriate stream is returned. If the file given in
     * the external or internal properties is
     * not available SetupPOS tries to open the default value.
     * If that file is not available, too, a SetupPOSException is thrown.<BR>
     * CAUTION: InputStream MUST explicitly be freed by free.<BR>
     * @param strKey key to get stream
     * @exception SetupPOSException
     * @return Stream to FILE
     **/
    public InputStream getInputStream(String strKey) throws SetupPOSException {
        PropertyInfo objDefault = getDefault(strKey);
        if ((objDefault.getType() & FILE) == 0) {
            throw new SetupPOSException("Key '" + strKey + "' is not a FILE");
        }

        InputStream objValue = null;
        try {
            // A configured file that cannot be opened falls back to the default path. Either way
            // the stream is registered below and must be released through free(InputStream).
            objValue = new FileInputStream(m_objProperties.getProperty(strKey, objDefault.getValue()));
        }
        catch (FileNotFoundException fnfe1) {
            Log.warn(getClass().getName() + "." + strKey + " not existing FILE");
            try {
                objValue = new FileInputStream(objDefault.getValue());
            }
            catch (FileNotFoundException fnfe2) {
                throw new SetupPOSException("Key '" + strKey + "' default value invalid");
            }
        }

        // Registration here is what lets free and freeAll close the stream. A stream closed by
        // other means stays in the list until freed.
        m_objInstances.add(objValue);
        return objValue;
    }


    /**
     * If the key is a FILE key, the appropriate stream is returned. If the file given in
     * the external or internal properties is
     * not available or invalid SetupPOS tries to open the default value.
     * If this is not available, a SetupPOSException is generated.<BR>
     * CAUTION: OutputStream MUST explicitly be freed by free.<BR>
     * @param strKey key to get stream
     * @exception SetupPOSException
     * @return Stream to FILE
     **/
    public OutputStream getOutputStream(String strKey) throws SetupPOSException {
        PropertyInfo objDefault = getDefault(strKey);
        if ((objDefault.getType() & FILE) == 0) {
            throw new SetupPOSException("Key '"+ strKey + "' is not a FILE");
        }

        OutputStream objValue = null;
        try {
            // FileOutputStream creates or truncates the file. The default path is tried only when
            // the configured path cannot be opened for writing.
            objValue = new FileOutputStream(m_objProperties.getProperty(strKey, objDefault.getValue()));
        }
        catch (FileNotFoundException fnfe1) {
            Log.warn(getClass().getName() + "." + strKey + " not existing FILE");
            try {
                objValue = new FileOutputStream(objDefault.getValue());
            }
            catch (FileNotFoundException fnfe2) {
                throw new SetupPOSException("Key '" + strKey + "' default value invalid");
            }
        }

        m_objInstances.add(objValue);
        return objValue;
    }


    /**
     * Set Value of Key
     * @param strKey Key to be set
     * @param objValue Value to be set
     * @exception SetupPOSException
     */
    public void setFile(String strKey, File objValue) throws SetupPOSException {
        PropertyInfo objDefault = getDefault(strKey);
        if ((objDefault.getType() & FILE) == 0) {
            throw new SetupPOSException("Key '" + strKey + "' is not a FILE");
        }

        String strValue = objValue.getAbsolutePath();
        String strOriginal = new File(m_objProperties.getProperty(strKey, objDefault.getValue())).getAbsolutePath();
        // Comparing absolute paths means a relative stored value and the same file given as an
        // absolute path do not count as a change.
        if (!strOriginal.equals(strValue)) {
            // A path to a missing file is logged and dropped without an exception, so the caller
            // is not told that nothing was saved.
            if (objValue.exists()) {
                // A file under the working directory is stored relative to it. With user.dir
                // "/opt/app", "/opt/app/conf/a.ini" is stored as "conf/a.ini", which resolves to
                // the same absolute path when read back.
                String strCurrentDir = System.getProperty("user.dir", "");
                if (strValue.startsWith(strCurrentDir)) {
                    strValue = strValue.substring(strCurrentDir.length());
                    String strSeparator = System.getProperty("file.separator", "/");
                    if (strValue.startsWith(strSeparator)) {
                        strValue = strValue.substring(strSeparator.length());
                    }
                }

                m_objProperties.setProperty(strKey, strValue);
                m_bDirty = true;
            }
            else {
                Log.error("file " + objValue.getAbsolutePath() + " does not exist property " + strKey + " not saved");
            }
        }
    }


    /**
     * NEVER FREE AN IMAGE, FREE HANDLED BY PROPERTYHANDLER. DO NOT USE DISPOSE(). RELEASE DONE BY PROPERTYHANDLER.
     * AN IMAGE OBTAINED FROM A PROPERTYHANDLER MIGHT BE DISPOSED ONLY BY THE ACCORDING PROPERTY HANDLER
     * @param strKey key of the image
     * @return cached or newly loaded image
     * @exception SetupPOSException
     */
    public Image getImage(String strKey) throws SetupPOSException {
        PropertyInfo objDefault = getDefault(strKey);
        if ((objDefault.getType() & IMAGE) == 0) {
            throw new SetupPOSException("Key '" + strKey + "' is not an IMAGE");
        }

        // The cache is keyed by the default value, not by the key. Keys that share a default
        // therefore share one Image, and a value stored in the external properties is never used
        // for images.
        if (m_objImageHash.containsKey(objDefault.getValue())) {
            return (Image)m_objImageHash.get(objDefault.getValue());
        }

        if (m_objJarHelper == null) {
            throw new SetupPOSException("JarHelper undefined cannot get IMAGE");
        }

        Image objImage = null;
        InputStream objStream = null;
        try {
            // The image is read from the entry of the m_objJarHelper jar named by the default
            // value. The stream is closed in the finally block, but the Image itself stays alive
            // until freeAll disposes it.
            objStream = m_objJarHelper.getEntryInputStream(objDefault.getValue());
            objImage = new Image(MainFrame.getDisplay(), objStream);
        }
        catch (Exception e) {
            throw new SetupPOSException("Key '" + strKey + "' default value invalid");
        }
        finally {
            if (objStream != null) {
                try {
                    objStream.close();
                }
                catch (IOException e) {
                    Log.warn("could not close input stream");
                }
                objStream = null;
            }
        }

        // Only images that loaded successfully are cached. A failed load throws before this point,
        // so the next call tries again.
        m_objImageHash.put(objDefault.getValue(), objImage);
        return objImage;
    }


    /**
     * Get a JarHelper object for the jar given by the (Mandatory) key strKey.
     * If no valid jar at the given location or at the default value could
     * be found a SetupPOSException is generated.<BR>
     * CAUTION: JarHelper MUST explicitly be freed by free.<BR>
     * @param strKey key to be found
     * @return JarHelper
     * @exception SetupPOSException
     */
    public JarHelper getJarHelper(String strKey) throws SetupPOSException {
        PropertyInfo objDefault = getDefault(strKey);
        if ((objDefault.getType() & JAR) == 0) {
            throw new SetupPOSException("Key '" + strKey + "' is not a JAR");
        }

        JarHelper objValue = null;
        String[] objStringList = null;

        try{
            if (strKey.equals("Location.SetupXML")){

                // Get the setup.xml jar file name
                String objStringSetupXML = m_objProperties.getProperty(strKey, objDefault.getValue());

                if (objStringSetupXML.endsWith(".jar")) {
                    // Replace the .jar in the name with an underscore
                    final String objStringSetupXMLSub = objStringSetupXML.replaceFirst(".jar", "_");
                    final String objStringUnitPackageDeviceList = m_objProperties.getProperty("UnitPackageDeviceList");

                    // Create a file name filter here
                    FilenameFilter ff = new FilenameFilter() {
                        public boolean accept(File objDir, String name) {
                            boolean bRet = false;
                            if (name.endsWith(".jar")) {
                                if (name.startsWith(objStringSetupXMLSub)) {
                                    // With no device list, or an empty one, every jar matching the
                                    // prefix is accepted.
                                    if (objStringUnitPackageDeviceList != null && objStringUnitPackageDeviceList.length() > 0) {

                                        // The device name runs from the first underscore in the
                                        // file name up to ".jar", plus a trailing ";":
                                        // "setup_A.jar" gives "A;". The list is searched by
                                        // substring, so it is expected to hold entries that each
                                        // end in ";", e.g. "A;B;".
                                        int iIndex1 = name.indexOf("_");
                                        int iIndex2 = name.lastIndexOf(".jar");
                                        if (iIndex1 > 0 && iIndex2 > iIndex1) {
                                            String objDeviceName = name.substring(iIndex1 + 1, iIndex2) + ";";
                                            if (objDeviceName != null && objDeviceName.length() > 0 &&
                                                objStringUnitPackageDeviceList.indexOf(objDeviceName) >= 0) {
                                                bRet = true;
                                            }
                                        }
                                    }
                                    else {
                                        bRet = true;
                                    }
                                }
                            }
                            return bRet;
                        }
                    };

                    // Convert the setup jar file name to an abstract path and
                    // get a list of drivers with a similar name.
                    try {
                        // Candidates are looked for in the directory that holds the configured
                        // jar. list returns bare file names rather than paths, and returns null
                        // when the directory cannot be read, which leads to the single-jar
                        // constructor below.
                        File objFile = new File(objStringSetupXML).getAbsoluteFile().getParentFile();
                        if (objFile != null) {
                            objStringList = objFile.list(ff);
                        }
                    }
                    catch (NullPointerException npe){
                        throw new SetupPOSException("Could not create the file - " + npe);
                    }
                }

                // If a list of drivers which match the file name
                // exists use them to set the jar helper file name
                if (objStringList != null && objStringList.length > 0) {
                    // The matching jar names are passed together with the main jar path.
                    objValue = new JarHelper(m_objProperties.getProperty(strKey, objDefault.getValue()), objStringList);
                }
                else {
                    objValue = new JarHelper(m_objProperties.getProperty(strKey, objDefault.getValue()));
                }
            }
            else {
                objValue = new JarHelper(m_objProperties.getProperty(strKey, objDefault.getValue()));
            }
        }
        catch (SetupPOSException spe1) {
            // Any failure to open the configured jar, including the filtered variant, falls back
            // to the plain default jar, without any matching jars.
            Log.warn(getClass().getName() + "." + strKey + " not existing JAR");
            try {
                objValue = new JarHelper(objDefault.getValue());
            }
            catch (SetupPOSException spe2) {
                throw new SetupPOSException("Key '" + strKey + "' default value invalid");
            }
        }

        // The caller owns this JarHelper until free(JarHelper) or freeAll closes it, and it stays
        // in m_objInstances until then.
        m_objInstances.add(objValue);
        return objValue;
    }


    /**
     * Set JarHelper of given key to a special value
     * @param strKey key to set
     * @param objValue Value to be set
     * @exception SetupPOSException
     */
    public void setJarHelper(String strKey, File objValue) throws SetupPOSException {
        PropertyInfo objDefault = getDefault(strKey);
        if ((objDefault.getType() & JAR) == 0) {
            throw new SetupPOSException("Key '"+ strKey + "' is not a JAR");
        }

        String strValue = objValue.getAbsolutePath();
        String strOriginal = new File(m_objProperties.getProperty(strKey, objDefault.getValue())).getAbsolutePath();
        if (!strOriginal.equals(strValue)) {
            JarHelper objJar = null;
            try {
                // The jar is opened only to check that it is valid. It is closed in the finally
                // block and never registered in m_objInstances. If it cannot be opened, the
                // property keeps its old value and only an error is logged.
                objJar = new JarHelper(strValue);
                String strCurrentDir = System.getProperty("user.dir", "");
                if (strValue.startsWith(strCurrentDir)) {
                    strValue = strValue.substring(strCurrentDir.length());
                    String strSeparator = System.getProperty("file.separator", "/");
                    if (strValue.startsWith(strSeparator)) {
                        strValue = strValue.substring(strSeparator.length());
                    }
                }

                m_objProperties.setProperty(strKey, strValue);
                m_bDirty = true;
            }
            catch (SetupPOSException spe1) {
                Log.error("file " + objValue.getAbsolutePath() + " is not a valid jar file, property " + strKey + " not saved");
            }
            finally {
                if (objJar != null) {
                    objJar.closeJarFile();
                }
            }
        }
    }


    /**
     * Close an open InputStream
     * @param objStream stream to close
     * @exception SetupPOSException
     */
    public void free(InputStream objStream) throws SetupPOSException {
        // Only instances handed out by this handler are closed. A second free of the same object,
        // or of an object not opened here, is only logged. remove matches with equals and removes
        // the first occurrence.
        if (m_objInstances.remove(objStream)) {
            try {
                objStream.close();
            }
            catch (IOException e) {
                throw new SetupPOSException(e.getMessage());
            }
        }
        else {
            Log.error("InputStream previously freed or not opened by " + getClass().getName());
        }
    }


    /**
     * Close an open OutputStream
     * @param objStream stream to close
     * @exception SetupPOSException
     */
    public void free(OutputStream objStream) throws SetupPOSException {
        if (m_objInstances.remove(objStream)) {
            try {
                objStream.close();
            }
            catch (IOException e) {
                throw new SetupPOSException(e.getMessage());
            }
        }
        else {
            Log.error("OutputStream previously freed or not opened by " + getClass().getName());
        }
    }


    /**
     * Close an open JarHelper
     * @param objJarHelper JarHelper to close
     */
    public void free(JarHelper objJarHelper) {
        if (m_objInstances.remove(objJarHelper)) {
            objJarHelper.closeJarFile();
        }
        else {
            Log.error("JarHelper previously freed or not opened by " + getClass().getName());
        }
    }


    /**
     * Free all opened instances of this HandlerClass and dispose all cached images.
     * @exception SetupPOSException
     */
    protected void freeAll() throws SetupPOSException {
        StringBuffer strException = new StringBuffer("");

        // free removes the head entry before closing it, so each pass shrinks the list even when
        // closing fails. Unknown types are removed explicitly below for the same reason; otherwise
        // the loop would never end.
        while (!m_objInstances.isEmpty()) {
            try {
                Object obj = m_objInstances.get(0);
                if (obj instanceof InputStream) {
                    free((InputStream)obj);
                }
                else if (obj instanceof OutputStream) {
                    free((OutputStream)obj);
                }
                else if (obj instanceof JarHelper) {
                    free((JarHelper)obj);
                }
                else {
                    Log.warn(obj.getClass().getName() + " unknown type opened by " + getClass().getName());
                    m_objInstances.remove(obj);
                }
            }
            catch (SetupPOSException e) {
                // Close errors are collected so that the remaining instances and the cached images
                // are still released. One combined exception is thrown at the end.
                if (strException.length() > 0) {
                    strException.append(", ");
                }
                strException.append(e.getMessage());
            }
        }

        // Images are disposed only here, which is why callers of getImage must not dispose them.
        Enumeration objEnum = m_objImageHash.elements();
        while (objEnum.hasMoreElements()) {
            ((Image)objEnum.nextElement()).dispose();
        }
        m_objImageHash.clear();

        if (strException.length() > 0) {
            throw new SetupPOSException(strException.toString());
        }
    }


    /**
     * Get if there are unsaved properties
     * @return is there any dirty value
     **/
    public boolean isDirty(){
        return m_bDirty;
    }


    /**
     * Refresh all properties from physical
     **/
    public abstract void refresh();


    /**
     * Save all properties to physical
     **/
    public abstract void save();


    /**
     * Get the default information of the given key
     * @param strKey key to get default
     * @return default information of the key
     * @exception SetupPOSException
     */
    protected PropertyInfo getDefault(String strKey) throws SetupPOSException {
        // Every typed getter and setter goes through here, so no property can be read or written
        // while the reference count is zero.
        if (m_iReferenceCount == 0) {
            throw new SetupPOSException("Reference Count = 0 get new Instance");
        }

        int iIndex = 0;

        // Linear search by exact key. The first entry with a matching key wins, and a key missing
        // from the defaults ends in an exception once the index reaches the array length.
        while (!m_aobjDefaults[iIndex].getKey().equals(strKey)) {
            ++iIndex;
            if (iIndex == m_aobjDefaults.length) {
                throw new SetupPOSException("Key '" + strKey + "' not found in properties");
            }
        }

        return m_aobjDefaults[iIndex];
    }
}
