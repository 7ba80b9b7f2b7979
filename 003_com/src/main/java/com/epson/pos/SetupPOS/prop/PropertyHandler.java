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
 *
 * The <code>PropertyHandler</code> class is the base class of the property handlers.
 *
 */
public abstract class PropertyHandler {
	// Instance Variables
	protected final EpsonProperties m_objProperties = new EpsonProperties();

	/**
	 * Defaults table searched by getDefault. Every key used with this class must appear here, and
	 * only the first entry with a matching key is ever found.
	 */
	protected PropertyInfo[] m_aobjDefaults = null;
	/**
	 * Holds every stream and JarHelper handed out by the get* methods until free or freeAll closes
	 * it.
	 */
	protected final ArrayList m_objInstances = new ArrayList();
	protected boolean m_bDirty = false;
	/**
	 * getDefault refuses every lookup while this is zero, so all getters and setters throw until
	 * it is raised.
	 */
	protected int m_iReferenceCount = 0;
	protected JarHelper m_objJarHelper = null;
	/**
	 * Images are cached under the default value of their key and are disposed and cleared only in
	 * freeAll.
	 */
	protected Hashtable m_objImageHash = new Hashtable();

	// Constants
	protected static final int STRING = 1;
	/**
	 * Type flags are single bits, so one default can carry several of them, e.g. STRING | FILE =
	 * 3. Each getter tests only its own bit with &.
	 */
	protected static final int FILE = 2;
	protected static final int JAR = 4;
	protected static final int IMAGE = 8;
	protected static final int NUMBER = 16;
	protected static final int BOOLEAN = 32;
	public static final String TRUE = "true";
	public static final String FALSE = "false";

	protected class PropertyInfo {
		private String m_strKey = null;
		private String m_strValue = null;
		private int m_iType = 0;

		protected PropertyInfo(String strKey, String strValue, int iType) {
			m_strKey = strKey;
			m_strValue = strValue;
			m_iType = iType;
		}

		protected String getKey() {
			return m_strKey;
		}

		protected String getValue() {
			return m_strValue;
		}

		protected int getType() {
			return m_iType;
		}
	}

	/**
	 * gets a property value of the given key
	 *
	 * @return value for key
	 * @throws SetupPOSException
	 *             fires exception if key is invalid or key is not a STRING
	 */
	public String getString(final String strKey) throws SetupPOSException {
		final PropertyInfo objInfo = getDefault(strKey);

		if ((objInfo.getType() & STRING) == 0) {
			throw new SetupPOSException("Key '" + strKey + "' is not a STRING");
		}

		final String strValue = m_objProperties.getProperty(strKey, objInfo.getValue());

		return strValue;
	}

	/**
	 * sets a property value of the given key
	 *
	 * @param strKey
	 *            value to get
	 * @throws SetupPOSException
	 *             fires exception if key is invalid or key is not a STRING
	 */
	public void setString(final String strKey, final String strValue) throws SetupPOSException {
		// Compares against the effective value, default included. Setting the default on an unset
		// key therefore stores nothing and leaves the dirty flag false.
		final String strOldValue = getString(strKey);

		// check if value has changed
		if (!strOldValue.equals(strValue)) {
			// save new value
			m_objProperties.setProperty(strKey, strValue);

			// dirty sides are winning
			m_bDirty = true;
		}
	}

	/**
	 * gets a property value of the given key
	 *
	 * @param strKey
	 *            value to get
	 * @throws SetupPOSException
	 *             fires exception if key is invalid or key is not a NUMBER
	 */
	public long getLong(final String strKey) throws SetupPOSException {
		final PropertyInfo objInfo = getDefault(strKey);

		if ((objInfo.getType() & NUMBER) == 0) {
			throw new SetupPOSException("Key '" + strKey + "' is not a NUMBER");
		}

		// get number
		long lValue = 0;

		// Long.parseLong also rejects out-of-range text such as "9223372036854775808", so overflow
		// takes the same fallback to the default.
		try {
			lValue = Long.parseLong(m_objProperties.getProperty(strKey, objInfo.getValue()));
		} catch (final NumberFormatException objException) {
			// if convert is not possible log error and read default value
			Log.warn(getClass().getName() + "." + strKey + " not NUMBER");

			try {
				lValue = Long.parseLong(objInfo.getValue());
			} catch (final NumberFormatException objEx) {
				throw new SetupPOSException("Key '" + strKey + "' default value invalid");
			}
		}

		return lValue;
	}

	/**
	 * sets a property value of the given key
	 *
	 * @param strKey
	 *            value to get
	 * @throws SetupPOSException
	 *             fires exception if key is invalid or key is not a NUMBER
	 */
	public void setLong(final String strKey, final long lValue) throws SetupPOSException {
		final long lOldValue = getLong(strKey);

		// check if value has changed
		if (lOldValue != lValue) {
			// save new value
			m_objProperties.setProperty(strKey, Long.toString(lValue));

			// dirty sides are winning
			m_bDirty = true;
		}
	}

	/**
	 * gets a property value of the given key
	 *
	 * @param strKey
	 *            value to get
	 * @throws SetupPOSException
	 *             fires exception if key is invalid or key is not a NUMBER
	 */
	public int getInt(final String strKey) throws SetupPOSException {
		final PropertyInfo objInfo = getDefault(strKey);

		if ((objInfo.getType() & NUMBER) == 0) {
			throw new SetupPOSException("Key '" + strKey + "' is not a NUMBER");
		}

		// get number
		int iValue = 0;

		// e.g. "3000000000" exceeds the int range, is logged and replaced by the default. Only an
		// unparsable default throws.
		try {
			iValue = Integer.parseInt(m_objProperties.getProperty(strKey, objInfo.getValue()));
		} catch (final NumberFormatException objException) {
			// if convert is not possible log error and read default value
			Log.warn(getClass().getName() + "." + strKey + " not NUMBER");

			try {
				iValue = Integer.parseInt(objInfo.getValue());
			} catch (final NumberFormatException objEx) {
				throw new SetupPOSException("Key '" + strKey + "' default value invalid");
			}
		}

		return iValue;
	}

	/**
	 * sets a property value of the given key
	 *
	 * @param strKey
	 *            value to get
	 * @throws SetupPOSException
	 *             fires exception if key is invalid or key is not a NUMBER
	 */
	public void setInt(final String strKey, final int iValue) throws SetupPOSException {
		final int iOldValue = getInt(strKey);

		// check if value has changed
		if (iOldValue != iValue) {
			// save new value
			m_objProperties.setProperty(strKey, Integer.toString(iValue));

			// dirty sides are winning
			m_bDirty = true;
		}
	}

	/**
	 * gets a property value of the given key
	 *
	 * @return value for key
	 * @throws SetupPOSException
	 *             fires exception if key is invalid or key is not a BOOLEAN
	 */
	public boolean getBoolean(final String strKey) throws SetupPOSException {
		final PropertyInfo objInfo = getDefault(strKey);

		if ((objInfo.getType() & BOOLEAN) == 0) {
			throw new SetupPOSException("Key '" + strKey + "' is not a BOOLEAN");
		}

		final boolean bValue;
		// get value
		final String strValue = m_objProperties.getProperty(strKey, objInfo.getValue());

		// convert String to boolean

		if (TRUE.equals(strValue)) {
			bValue = true;
		} else if (FALSE.equals(strValue)) {
			bValue = false;
		} else {
			// if convert is not possible log error and read default value
			Log.warn(getClass().getName() + "." + strKey + " not BOOLEAN");

			final String strDefaultValue = objInfo.getValue();
			// convert String to boolean

			if (TRUE.equals(strDefaultValue)) {
				bValue = true;
			} else if (FALSE.equals(strDefaultValue)) {
				bValue = false;
			} else {
				throw new SetupPOSException("Key '" + strKey + "' default value invalid");
			}
		}

		return bValue;
	}

	/**
	 * sets a property value of the given key
	 *
	 * @param strKey
	 *            value to get
	 * @throws SetupPOSException
	 *             fires exception if key is invalid or key is not a BOOLEAN
	 */
	public void setBoolean(final String strKey, final boolean bValue) throws SetupPOSException {
		final boolean bOldValue = getBoolean(strKey);

		// check if value has changed
		if (bOldValue != bValue) {
			// save new value
			m_objProperties.setProperty(strKey, bValue ? TRUE : FALSE);

			// dirty sides are winning
			m_bDirty = true;
		}
	}

	/**
	 * gets an input stream for the given key
	 *
	 * @param strKey
	 *            value to get
	 * @return InputStream for key
	 * @throws SetupPOSException
	 *             fires exception if key is invalid or key is not a FILE
	 */
	public InputStream getInputStream(final String strKey) throws SetupPOSException {
		final PropertyInfo objInfo = getDefault(strKey);

		if ((objInfo.getType() & FILE) == 0) {
			throw new SetupPOSException("Key '" + strKey + "' is not a FILE");
		}

		// get value of the property
		FileInputStream objValue = null;

		try {
			// The returned stream is registered in m_objInstances; pass it to free(InputStream),
			// or freeAll closes it.
			objValue = new FileInputStream(m_objProperties.getProperty(strKey, objInfo.getValue()));
		} catch (final FileNotFoundException objException) {
			// if convert is not possible log error and read default value
			Log.warn(getClass().getName() + "." + strKey + " not existing FILE");

			try {
				objValue = new FileInputStream(objInfo.getValue());
			} catch (final FileNotFoundException objEx) {
				throw new SetupPOSException("Key '" + strKey + "' default value invalid");
			}
		}

		// save instance of input stream
		m_objInstances.add(objValue);

		return objValue;
	}

	/**
	 * gets an output stream for the given key
	 *
	 * @param strKey
	 *            value to get
	 * @return OutputStream for key
	 * @throws SetupPOSException
	 *             fires exception if key is invalid or key is not a FILE
	 */
	public OutputStream getOutputStream(final String strKey) throws SetupPOSException {
		final PropertyInfo objInfo = getDefault(strKey);

		if ((objInfo.getType() & FILE) == 0) {
			throw new SetupPOSException("Key '" + strKey + "' is not a FILE");
		}

		// get value of the property
		FileOutputStream objValue = null;

		try {
			// FileOutputStream creates or truncates the file. The default path is tried only when
			// the stored path cannot be opened, e.g. because its directory is missing.
			objValue = new FileOutputStream(m_objProperties.getProperty(strKey, objInfo.getValue()));
		} catch (final FileNotFoundException objException) {
			// if convert is not possible log error and read default value
			Log.warn(getClass().getName() + "." + strKey + " not existing FILE");

			try {
				objValue = new FileOutputStream(objInfo.getValue());
			} catch (final FileNotFoundException objEx) {
				throw new SetupPOSException("Key '" + strKey + "' default value invalid");
			}
		}

		// save instance of output stream
		m_objInstances.add(objValue);

		return objValue;
	}

	/**
	 * sets a file name of the given key
	 *
	 * @param strKey
	 *            value to set
	 * @param objFile
	 *            new file
	 */
	public void setFile(final String strKey, final File objFile) throws SetupPOSException {
		final PropertyInfo objInfo = getDefault(strKey);

		if ((objInfo.getType() & FILE) == 0) {
			throw new SetupPOSException("Key '" + strKey + "' is not a FILE");
		}

		String strNewValue = objFile.getAbsolutePath();
		// A relative stored value resolves against the working directory, so it compares correctly
		// with the absolute new path.
		final File objOldFile = new File(m_objProperties.getProperty(strKey, objInfo.getValue()));

		// check if value has changed
		if (!objOldFile.getAbsolutePath().equals(strNewValue)) {
			// check if file exists
			if (objFile.exists()) {
				// With user.dir "/opt/app", "/opt/app/conf/a.xml" is stored as "conf/a.xml"; a
				// path that does not start with user.dir stays absolute.
				final String strUserDir = System.getProperty("user.dir", "");

				// if file is in user_dir then start with relative path
				if (strNewValue.startsWith(strUserDir)) {
					strNewValue = strNewValue.substring(strUserDir.length());

					// and remove the according file separator if necessary
					final String strFileSeparator = System.getProperty("file.separator", "/");

					if (strNewValue.startsWith(strFileSeparator)) {
						strNewValue = strNewValue.substring(strFileSeparator.length());
					}
				}

				m_objProperties.setProperty(strKey, strNewValue);

				// dirty sides are winning
				m_bDirty = true;
			} else {
				// A missing file throws nothing; the property and the dirty flag stay unchanged.
				Log.error("file " + objFile.getAbsolutePath() + " does not exist property " + strKey + " not saved");
			}
		}
	}

	/**
	 * gets an image for the given key
	 *
	 * @param strKey
	 *            value to get
	 * @return Image for key
	 * @throws SetupPOSException
	 *             fires exception if key is invalid or key is not a IMAGE
	 */
	public Image getImage(final String strKey) throws SetupPOSException {
		final PropertyInfo objInfo = getDefault(strKey);

		if ((objInfo.getType() & IMAGE) == 0) {
			throw new SetupPOSException("Key '" + strKey + "' is not an IMAGE");
		}

		// check if image is already associated with key
		if (m_objImageHash.containsKey(objInfo.getValue())) {
			// return saved image
			return (Image) m_objImageHash.get(objInfo.getValue());
		} else {
			// Needs m_objJarHelper only on a cache miss; a cached image is returned even when it
			// is null.
			if (m_objJarHelper != null) {
				Image objValue = null;
				InputStream objInputStream = null;

				try {
					// The cache key and the jar entry both come from the default value, so a
					// stored property value for this key is never consulted.
					objInputStream = m_objJarHelper.getEntryInputStream(objInfo.getValue());
					objValue = new Image(MainFrame.getDisplay(), objInputStream);
				} catch (final Exception objException) {
					throw new SetupPOSException("Key '" + strKey + "' default value invalid");
				} finally {
					if (objInputStream != null) {
						try {
							objInputStream.close();
						} catch (final IOException objException) {
							Log.warn("could not close input stream");
						}

						objInputStream = null;
					}
				}

				// save image
				m_objImageHash.put(objInfo.getValue(), objValue);

				// A failed load throws before anything is cached, so the next call tries again.
				return objValue;
			} else {
				throw new SetupPOSException("JarHelper undefined cannot get IMAGE");
			}
		}
	}

	/**
	 * gets the JarHelper for the given key
	 *
	 * @param strKey
	 *            value to get
	 * @return JarHelper for key
	 * @throws SetupPOSException
	 *             fires exception if key is invalid or key is not a JAR
	 */
	public JarHelper getJarHelper(final String strKey) throws SetupPOSException {
		final PropertyInfo objInfo = getDefault(strKey);

		if ((objInfo.getType() & JAR) == 0) {
			throw new SetupPOSException("Key '" + strKey + "' is not a JAR");
		}

		// get value of the property
		JarHelper objValue = null;
		String[] objStringSetupXMLList = null;

		// get value of the property
		try {
			// for Location.SetupXML the matching additional jar files next to it are collected too
			if (strKey.equals("Location.SetupXML")) {
				String strValue = m_objProperties.getProperty(strKey, objInfo.getValue());

				if (strValue.endsWith(".jar")) {
					// e.g. "setup.jar" gives the prefix "setup_", so siblings such as
					// "setup_A1.jar" become candidates.
					final String objStringSetupXMLSub = new File(strValue).getName().replaceFirst(".jar", "_");
					final String objStringUnitPackageDeviceList = m_objProperties.getProperty("UnitPackageDeviceList");

					// create filter for the additional setup jar files
					final FilenameFilter objSetupXMLFilter = new FilenameFilter() {
						// accept jar files starting with objStringSetupXMLSub
						public boolean accept(final File objFile, final String strName) {
							boolean bAccept = false;

							if (strName.endsWith(".jar") && strName.startsWith(objStringSetupXMLSub)) {
								// check if jar file match with current selected devices
								if (objStringUnitPackageDeviceList != null && objStringUnitPackageDeviceList.length() > 0) {
									// The part between the first "_" and ".jar", plus ";", must
									// occur in UnitPackageDeviceList. For example, "setup_A1.jar"
									// with the list "A1;B2;" yields "A1;" and is accepted.
									final int iFirst = strName.indexOf("_");
									final int iLast = strName.lastIndexOf(".jar");

									// check if start and end of substring are ok
									if (iFirst > 0 && iLast > iFirst) {
										// get substring & add ; at then endof string
										String strDeviceName = strName.substring(iFirst + 1, iLast);
										strDeviceName += ";";

										// check if substring is not null
										if (strDeviceName != null && strDeviceName.length() > 0) {
											// check if substring is found in devicelist
											if (objStringUnitPackageDeviceList.indexOf(strDeviceName) >= 0) {
												bAccept = true;
											} else {
												bAccept = false;
											}
										}
									}
								} else {
									// With no device list, or an empty one, every jar with the
									// prefix is accepted.
									bAccept = true;
								}
							}

							return bAccept;
						} // end accept
					};

					try {
						// Uses the parent of the absolute path, so a bare file name lists the
						// working directory. If list returns null, a plain JarHelper without extra
						// jars is built.
						final File objSetupPath = new File(strValue).getAbsoluteFile().getParentFile();

						if (objSetupPath != null) {
							objStringSetupXMLList = objSetupPath.list(objSetupXMLFilter);
						}
					} catch (final NullPointerException e) {
						throw new SetupPOSException("Could not create the file - " + e);
					}
				}

				// check if a valid jar file
				if (objStringSetupXMLList != null && objStringSetupXMLList.length > 0) {
					objValue = new JarHelper(m_objProperties.getProperty(strKey, objInfo.getValue()), objStringSetupXMLList);
				} else {
					objValue = new JarHelper(m_objProperties.getProperty(strKey, objInfo.getValue()));
				}
			} else {
				objValue = new JarHelper(m_objProperties.getProperty(strKey, objInfo.getValue()));
			}
		} catch (final SetupPOSException objException) {
			// if convert is not possible log error and read default
			// value
			Log.warn(getClass().getName() + "." + strKey + " not existing JAR");

			// The fallback opens the default jar alone, without the additional setup jars.
			try {
				objValue = new JarHelper(objInfo.getValue());
			} catch (final SetupPOSException objEx) {
				throw new SetupPOSException("Key '" + strKey + "' default value invalid");
			}
		}

		// save instance of jar helper
		m_objInstances.add(objValue);

		// Registered in m_objInstances; the caller closes it with free(JarHelper), otherwise
		// freeAll does.
		return objValue;
	}

	/**
	 * sets a jar file name of the given key
	 *
	 * @param strKey
	 *            value to set
	 * @param objFile
	 *            new file
	 */
	public void setJarHelper(final String strKey, final File objFile) throws SetupPOSException {
		final PropertyInfo objInfo = getDefault(strKey);

		if ((objInfo.getType() & JAR) == 0) {
			throw new SetupPOSException("Key '" + strKey + "' is not a JAR");
		}

		String strNewValue = objFile.getAbsolutePath();
		final File objOldFile = new File(m_objProperties.getProperty(strKey, objInfo.getValue()));

		// check if value has changed
		if (!objOldFile.getAbsolutePath().equals(strNewValue)) {
			JarHelper objJarHelper = null;

			try {
				// Opened only to check that the file is a valid jar. It is always closed in the
				// finally block, whether the value is stored or rejected.
				objJarHelper = new JarHelper(strNewValue);

				final String strUserDir = System.getProperty("user.dir", "");

				// if file is in user_dir then start with relative path
				if (strNewValue.startsWith(strUserDir)) {
					strNewValue = strNewValue.substring(strUserDir.length());

					// and remove the according file separator if necessary
					final String strFileSeparator = System.getProperty("file.separator", "/");

					if (strNewValue.startsWith(strFileSeparator)) {
						strNewValue = strNewValue.substring(strFileSeparator.length());
					}
				}

				m_objProperties.setProperty(strKey, strNewValue);

				// dirty sides are winning
				m_bDirty = true;
			} catch (final SetupPOSException objException) {
				// An invalid jar is only logged; the property and the dirty flag stay unchanged.
				Log.error("file " + objFile.getAbsolutePath() + " is not a valid jar file, property " + strKey
						+ " not saved");
			} finally {
				if (objJarHelper != null) {
					objJarHelper.closeJarFile();
					objJarHelper = null;
				}
			}
		}
	}

	/**
	 * closes an input stream opened by this handler
	 *
	 * @param objStream
	 *            stream to close
	 * @throws SetupPOSException
	 *             fires exception I/O exception occurs while closing of stream
	 */
	public void free(final InputStream objStream) throws SetupPOSException {
		// remove stream from list
		if (m_objInstances.remove(objStream)) {
			// Only objects registered by this handler are closed. The entry is already removed, so
			// a failing close does not leave it in the list.
			try {
				objStream.close();
			} catch (final IOException objException) {
				throw new SetupPOSException(objException.getMessage());
			}
		} else {
			// log error if stream is already closed
			Log.error("InputStream previously freed or not opened by " + getClass().getName());
		}
	}

	/**
	 * closes an output stream opened by this handler
	 *
	 * @param objStream
	 *            stream to close
	 * @throws SetupPOSException
	 *             fires exception I/O exception occurs while closing of stream
	 */
	public void free(final OutputStream objStream) throws SetupPOSException {
		// remove stream from list
		if (m_objInstances.remove(objStream)) {
			try {
				objStream.close();
			} catch (final IOException objException) {
				throw new SetupPOSException(objException.getMessage());
			}
		} else {
			// log error if stream is already closed
			Log.error("OutputStream previously freed or not opened by " + getClass().getName());
		}
	}

	/**
	 * closes the jar file of th outstanding jar helper
	 *
	 * @param objJarHelper
	 *            Jar file to close
	 */
	public void free(final JarHelper objJarHelper) {
		if (m_objInstances.remove(objJarHelper)) {
			objJarHelper.closeJarFile();
		} else {
			// log error if stream is already closed
			Log.error("JarHelper previously freed or not opened by " + getClass().getName());
		}
	}

	/**
	 * close all instances created by get*
	 */
	protected void freeAll() throws SetupPOSException {
		final StringBuffer objErrorList = new StringBuffer("");

		// clean all instances
		while (!m_objInstances.isEmpty()) {
			try {
				// Always takes index 0. Every branch removes that element, and free removes before
				// closing, so the loop ends even when a close throws.
				final Object objObject = m_objInstances.get(0);

				// clean input stream
				if (objObject instanceof InputStream) {
					free((InputStream) objObject);
				} else
					// clean output stream
					if (objObject instanceof OutputStream) {
						free((OutputStream) objObject);
					} else {
						// clean jar helper
						if (objObject instanceof JarHelper) {
							free((JarHelper) objObject);
						} else {
							// log error about unknown instances
							Log.warn(objObject.getClass().getName() + " unknown type opened by " + getClass().getName());

							// remove it from list
							m_objInstances.remove(objObject);
						}
					}
			} catch (final SetupPOSException objException) {
				// Errors are only collected and joined with ", ", so every instance is closed and
				// every image disposed before the single exception is thrown.
				if (objErrorList.length() > 0) {
					objErrorList.append(", ");
				}

				objErrorList.append(objException.getMessage());
			}
		}

		// clean images
		for (final Enumeration e = m_objImageHash.elements(); e.hasMoreElements();) {
			((Image) e.nextElement()).dispose();
		}

		// Cleared after disposing, so a later getImage loads the image again.
		m_objImageHash.clear();

		// fire exception
		if (objErrorList.length() > 0) {
			throw new SetupPOSException(objErrorList.toString());
		}
	}

	/**
	 * checks if the property has been changed
	 *
	 * @return true if property has been changed
	 */
	public boolean isDirty() {
		// Set only by setters that actually changed a value; nothing here resets it.
		return m_bDirty;
	}

	/**
	 * abstract method needed for refreshing derived instances
	 */
	public abstract void refresh();

	/**
	 * abstract method needed for saving derived instances
	 */
	public abstract void save();

	// looks up the default property info for the given key
	protected PropertyInfo getDefault(final String objKey) throws SetupPOSException {
		int iIndex = 0;

		// if this function is invoke while the reference
		// count is zero the is definitly an error
		if (m_iReferenceCount == 0) {
			throw new SetupPOSException("Reference Count = 0 get new Instance");
		}

		// loop all defaults to find out the right key
		while (!m_aobjDefaults[iIndex].getKey().equals(objKey)) {
			++iIndex;

			if (iIndex == m_aobjDefaults.length) {
				throw new SetupPOSException("Key '" + objKey + "' not found in properties");
			}
		}

		return m_aobjDefaults[iIndex];
	}
}
