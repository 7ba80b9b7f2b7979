package com.epson.pos.SetupPOS.util;

import com.epson.pos.SetupPOS.prop.SetupPOSProps;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * Reads and rewrites the jpos.config.populatorFile entry in the jpos.properties file stored inside
 * the jar named by Location.Jpos.
 */
public class PopulatorFileHandler {
	
	/*
	 * Populator File Name & String to add a comment
	 */
	public static final String XMLFILE =
			"jpos.config.populatorFile";
	private static final String JPOS_PROPS_LOCATION =
			"jpos/res/jpos.properties";
	/**
	 * Marker line written above each entry this class adds. set() drops old markers it finds, so
	 * they do not pile up.
	 */
	private static final String OUTPUT_MESSAGE =
			"#" + XMLFILE + " configured by " + "SetupPOS";

	
	/**
	 * Parallel to acSpecialValues: the character at index i is written as a backslash followed by
	 * the value at the same index. Both arrays must keep the same length and order.
	 */
	private final static char[] acSpecialCharacters = {
		'\t',
		'\n',
		'\f',
		'\r',
		'!',
		'#',
		':',
		'=',
		'\\'
	};
	private final static char[] acSpecialValues = {
		't',
		'n',
		'f',
		'r',
		'!',
		'#',
		':',
		'=',
		'\\'
	};

	
	/**
	 * Get the Populator File name currently defined in the jpos.propeties file
	 */
	public static String get() {
		
		String strFileValue = null;

		// get SetupPOS properties
		SetupPOSProps objSetupPOSProps = SetupPOSProps.getInstance();
		
		JarHelper objJarHelper = null;
		InputStream objInputStream = null;
		InputStreamReader objInputStreamReader = null;
		BufferedReader objBufferedReader = null;
		try {
			//Open jpos.jar
			objJarHelper = objSetupPOSProps.getJarHelper("Location.Jpos");
			objInputStream = objJarHelper.getEntryInputStream(JPOS_PROPS_LOCATION);
			//Open jpos.properties
			objInputStreamReader = new InputStreamReader(objInputStream);
			objBufferedReader = new BufferedReader(objInputStreamReader);
			String line = "";
			// Lines starting with '#' are skipped. Only the first line whose key matches is used.
			while ((line = objBufferedReader.readLine()) != null) {
				if ((line.length() == 0) || (  line.charAt(0) == '#'))
					continue;
				int iIndex = line.indexOf('=');
				// iIndex <= 0 skips lines with no '=' and lines with an empty key.
				if((iIndex <= 0)||!(XMLFILE.equals(line.substring(0,iIndex).trim()))){
					continue;
				}else{
					//Convert back using jpos.properties encoding
					return decode(line.substring(iIndex+1).trim());
				}
			}
			// null when the key is not present.
			return strFileValue;
		} catch (SetupPOSException e) {
			Log.error( e.getMessage() );
		} catch (IOException e) {
			Log.error( e.getMessage() );
		} finally {
			if (objBufferedReader != null) {
				try {
					objBufferedReader.close();
				} catch (IOException e) {
					// ignore and continue
				} // try - catch
			}
			if (objInputStreamReader != null) {
				try {
					objInputStreamReader.close();
				} catch (IOException e) {
					// ignore and continue
				} // try - catch
			}
			if (objInputStream != null) {
				try {
					objInputStream.close();
				} catch (IOException e) {
					// ignore and continue
				} // try - catch
			}
			if (objJarHelper != null) {
				// Freed from the properties object before the jar is closed.
				objSetupPOSProps.free(objJarHelper);
				objJarHelper.closeJarFile();
			}
			// release the SetupPOS properties object
			objSetupPOSProps.release();
		} // try - catch - finally
		// Reached after a logged error, so the result is null.
		return strFileValue;
	}

	
	/**
	 * Set a new value for the Populator File name
	 */
	public static void set( String strKeyValue,
							    boolean bCommentOut )
	{

		// bAlreadySet records that an active, commented or marked entry was seen. bWrittenToFile
		// records that the new entry has been emitted.
		boolean bAlreadySet = false;
		boolean bWrittenToFile = false;

		
		// get an object to the SetupPOS properties
		SetupPOSProps objSetupPOSProps = SetupPOSProps.getInstance();
		
		JarHelper objJarHelper = null;
		File objTempFile = null;
		String strLine = null;
		FileOutputStream objFileOutputStream = null;
		InputStream objInputStream = null;
		InputStreamReader objInputStreamReader = null;
		BufferedReader objBufferedReader = null;
		try {
			//Open jpos.jar file and it's contents
			objJarHelper = objSetupPOSProps.getJarHelper("Location.Jpos");

			//Create a temp file
			objTempFile = File.createTempFile( "JPOS", "TEMP" );

			//Open temp file
			objFileOutputStream = new FileOutputStream( objTempFile );

			//Open jpos.properties
			objInputStream = objJarHelper.getEntryInputStream(JPOS_PROPS_LOCATION);
			objInputStreamReader = new InputStreamReader(objInputStream);
			objBufferedReader = new BufferedReader(objInputStreamReader);

			// Copies jpos.properties line by line into the temp file. The old entry is commented
			// out and the new one is placed just after it.
			outputLoop:
				while ((strLine = objBufferedReader.readLine()) != null) {
					// Blank lines also take this branch, so the new entry can be inserted before a
					// blank line.
					if ((strLine.length() == 0) || (strLine.charAt(0) != '#')) {
						// insert the new entry before the first setting after an existing one
						if (bWrittenToFile == false && bAlreadySet == true) {
							objFileOutputStream.write(
									( OUTPUT_MESSAGE + " (" +
									System.getProperty( "user.name" ) + ") " +
									new Date() +
									System.getProperty( "line.separator" ) + XMLFILE + "=" + encode( strKeyValue ) +
									System.getProperty( "line.separator" ) ).getBytes() );
							bWrittenToFile = true;
						} // if
						// Only an exact "key=" prefix matches. A line written as "key = value" is
						// copied unchanged.
						if (strLine.startsWith(XMLFILE + "=")) {
							objFileOutputStream.write(
									("#" + strLine + " removed by " + "SetupPOS" +
											" (" + System.getProperty( "user.name" ) +
											") " +
											new Date() +
											System.getProperty( "line.separator" ) ).getBytes() );
							bAlreadySet = true;
						} else {
							objFileOutputStream.write( strLine.getBytes() );
							objFileOutputStream.write( System.getProperty( "line.separator" ).getBytes() );
						} // if - else
					} else {
						if (strLine.startsWith( "#" + XMLFILE + "=" )) {
							bAlreadySet = true;

						}
						// Old markers are dropped instead of copied.
						if (strLine.startsWith( OUTPUT_MESSAGE )) {
							bAlreadySet = true;
							continue outputLoop;
						}
						objFileOutputStream.write( strLine.getBytes() );
						objFileOutputStream.write( System.getProperty( "line.separator" ).getBytes() );
					} // if - else
				} // while

			//Append Populator File Entry
			if (bWrittenToFile == false) {
				// Reached when no entry existed, or when the old one had no later non-comment
				// line. The entry is then appended without a marker.
				objFileOutputStream.write(XMLFILE.getBytes());
				objFileOutputStream.write( "=".getBytes() );
				objFileOutputStream.write(encode( strKeyValue ).getBytes());
				objFileOutputStream.write( System.getProperty( "line.separator" ).getBytes() );
			} // if

			//Close temp file
			objFileOutputStream.close();
			objFileOutputStream = null;

			// The temp file replaces the jpos.properties entry inside the jar. bCommentOut is
			// passed through unchanged.
			objJarHelper.addEntries( new File[]{ objTempFile }, new String[] { JPOS_PROPS_LOCATION }, bCommentOut );

		} catch (SetupPOSException e) {
			Log.error( e.getMessage() );
		} catch (IOException e) {
			Log.error( e.getMessage() );
		} finally {
			if (objBufferedReader != null) {
				try {
					objBufferedReader.close();
				} catch (IOException e) {
					// ignore and continue
				} // try - catch
			}
			if (objInputStreamReader != null) {
				try {
					objInputStreamReader.close();
				} catch (IOException e) {
					// ignore and continue
				} // try - catch
			}
			if (objInputStream != null) {
				try {
					objInputStream.close();
				} catch (IOException e) {
					// ignore and continue
				} // try - catch
			}
			if (objFileOutputStream != null) {
				try {
					objFileOutputStream.close();
				} catch (IOException e) {
					// ignore and continue
				} // try - catch
			}
			if (objJarHelper != null) {
				objSetupPOSProps.free(objJarHelper);
				objJarHelper.closeJarFile();
			}
			objSetupPOSProps.release();
		} // try - catch - finally
	}

	/**
	 * encode
	 * 
	 * Converts String to jpos.properties encoding 
	 *
	 * @return: String - encoded string
	 */
	private static String encode(String text) {

		StringBuffer coded = new StringBuffer();
		char[] cBuffer = text.toCharArray();

		charCheckLoop:
			for (int i = 0; i < cBuffer.length; ++i) {
				int j = 0;
				for (; j < acSpecialCharacters.length; ++j) {
					if (cBuffer[i] == acSpecialCharacters[j]) {
						break;
					} // if
				} // for
				if (j < acSpecialCharacters.length) {
					coded.append('\\');
					coded.append(acSpecialValues[j]);
				} else {
					if ((cBuffer[i] > 0x1F) && (cBuffer[i] < 0x7F)) {
						coded.append(cBuffer[i]);
					} else {
						char c = cBuffer[i];
						coded.append( "\\u" );
						coded.append(
								Integer.toHexString( ( c >> 12 ) & 0x0F ) );
						coded.append(
								Integer.toHexString( ( c >> 8 ) & 0x0F ) );
						coded.append(
								Integer.toHexString( ( c >> 4 ) & 0x0F ) );
						coded.append(
								Integer.toHexString( ( c ) & 0x0F ) );
					} // if - else
				} // if - else
			} // for charCheckLoop
		return coded.toString();
	}

	/**
	 * decode
	 * 
	 * Converts jpos.properties encoded string to Java encoding
	 *
	 * @return: String
	 */
	private static String decode(String text) {

		StringBuffer uncoded = new StringBuffer();
		char[] cBuffer = text.trim().toCharArray();

		charCheckLoop:
			for (int i = 0; i < cBuffer.length; ++i) {
				if (cBuffer[i] == '\\') {
					++i;
					if (cBuffer[i] == 'u') {
						// Reads from text using cBuffer's indexes. These match only because get()
						// passes an already trimmed value. The four hex digits after u are
						// consumed.
						uncoded.append( (char)Integer.parseInt( text.substring( i + 1, i + 5 ), 16 ) );
						i += 4;
					} else {
						int j = 0;
						for (; j < acSpecialValues.length; ++j) {
							if (cBuffer[i] == acSpecialValues[j]) {
								break;
							} // if
						} // for
						if (j < acSpecialValues.length) {
							uncoded.append(acSpecialCharacters[j]);
						} else {
							// An unknown escape keeps the character and drops the backslash, so \q
							// gives q.
							uncoded.append(cBuffer[i]);
						} // if - else
					} // if - else
				} else {
					uncoded.append(cBuffer[i]);
				} // if - else
			} // for charCheckLoop
		return uncoded.toString();
	}
}
