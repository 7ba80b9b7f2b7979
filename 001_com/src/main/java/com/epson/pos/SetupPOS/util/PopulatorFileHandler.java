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
 * A common class to control the jpos.config.populatorFile configuration in
 * jpos.properties.
 */
public class PopulatorFileHandler {

    /**
     * A key name for the populator file property
     */
    public static final String XMLFILE = "jpos.config.populatorFile";

    /**
     * Entry path of the jpos.properties file in the JAR
     */
    private static final String JPOS_PROPS_LOCATION = "jpos/res/jpos.properties";

    /**
     * A message for output
     */
    private static final String OUTPUT_MESSAGE = "#jpos.config.populatorFile configured by SetupPOS";

    /**
     * A method to read a property from jpos.properties.
     * @return a property string is returned if it is configured,
     *          If it is not configured null is returned.
     */
    public static String get() {
        // Default return value is null
        String strFile = null;
        // Get instance of SetupPOSProps class
        SetupPOSProps objSetupPOSProps = SetupPOSProps.getInstance();

        JarHelper objJarHelper = null;
        InputStream objInputStream = null;
        InputStreamReader objInputStreamReader = null;
        BufferedReader objBufferedReader = null;

        try {
            // Get JAR object
            objJarHelper = objSetupPOSProps.getJarHelper("Location.Jpos");

            // Acquire InputStream for reading
            objInputStream = objJarHelper.getEntryInputStream(JPOS_PROPS_LOCATION);
            objInputStreamReader = new InputStreamReader(objInputStream);
            objBufferedReader = new BufferedReader(objInputStreamReader);

            // Search for the populator file property
            String strLine = "";
            while( (strLine = objBufferedReader.readLine()) != null ) {
                // Only a '#' in the first column marks a comment. An indented '#' line is checked
                // as a property.
                if ((strLine.length() == 0) || (strLine.charAt(0) == '#'))
                    continue;  // This line is comment.
                int adr = strLine.indexOf('=');
                // adr <= 0 skips lines without '=' and lines with an empty key. The key is
                // trimmed, so spaces around '=' still match. Only the first match is used.
                if ((adr <= 0) || (!XMLFILE.equals(strLine.substring(0, adr).trim()))) {
                    continue; // This line is other property
                }
                // Example: the stored text C\:\\pos\\jpos.xml yields C:\pos\jpos.xml.
                strFile = decode(strLine.substring(adr + 1).trim());
                break; // This line is target property
            }

        } catch (SetupPOSException e) {
            // Error message
            Log.error(e.getMessage());
        } catch (IOException e) {
            // Error message
            Log.error(e.getMessage());
        } finally {
            // Close if input stream is open.
            if (objBufferedReader != null) {
                // Each stream is closed in its own try so that one failing close does not skip the
                // rest.
                try {
                    objBufferedReader.close();
                } catch (IOException e) {
                }
            }
            if (objInputStreamReader != null) {
                try {
                    objInputStreamReader.close();
                } catch (IOException e) {
                }
            }
            if (objInputStream != null) {
                try {
                    objInputStream.close();
                } catch (IOException e) {
                }
            }

            // Release objects
            if (objJarHelper != null) {
                objSetupPOSProps.free(objJarHelper);
                objJarHelper.closeJarFile();
            }
            // release() runs on every path, even when getJarHelper threw.
            objSetupPOSProps.release();
        }
        // Null when the property is absent or when reading failed, because errors are only logged.
        return strFile;
    }

    /**
     * A method to configure jpos.config.populatorFile to jpos.properties for the specified string
     * @param strFile File name
     * @param bTmp temporary installation mode flag
     */
    public static void set(String strFile, boolean bTmp) {
    	// bFound means an old property, a commented-out property or a header has been seen.
    	// bOutput means the new property has been written.
    	boolean bFound = false;
    	boolean bOutput = false;
        // Get instance of SetupPOSProps class
        SetupPOSProps objSetupPOSProps = SetupPOSProps.getInstance();

        JarHelper objJarHelper = null;
        File objTemporaryFile = null;
        FileOutputStream objOutputStream = null;
        String strOutput;
        InputStream objInputStream = null;
        InputStreamReader objInputStreamReader = null;
        BufferedReader objBufferedReader = null;

        try {
            // Get JAR object
            objJarHelper = objSetupPOSProps.getJarHelper("Location.Jpos");

            // Open new properties and destination of copy
            objTemporaryFile = File.createTempFile("JPOS", "TEMP");
            objOutputStream = new FileOutputStream(objTemporaryFile);

            // Acquire InputStream for reading
            objInputStream = objJarHelper.getEntryInputStream(JPOS_PROPS_LOCATION);
            objInputStreamReader = new InputStreamReader(objInputStream);
            objBufferedReader = new BufferedReader(objInputStreamReader);

            // Copy the properties, replacing the populator file property
            String strLine = "";
            while( (strLine = objBufferedReader.readLine()) != null ) {
            	// Empty lines and every line not starting with '#' take this branch, so a blank
            	// line after the old property is also where the new property gets inserted.
            	if(!((strLine.length() > 0) && (strLine.charAt(0) == '#'))) {
        			// Once an old property, commented-out property or header has been seen, the
        			// header and new property go just before the next non-comment line, and only
        			// once.
        			if(bFound && !bOutput) {
                		// Simple comment output
                		strOutput 
                		= OUTPUT_MESSAGE + " (" + System.getProperty("user.name") + ") " + new Date() + System.getProperty("line.separator"); 
                		// getBytes uses the platform default charset. The property line is pure
                		// ASCII after encode, but user.name in the header may not be.
                		objOutputStream.write(strOutput.getBytes());
                		// New property output
                		strOutput 
                		= XMLFILE + "=" + encode(strFile) + System.getProperty("line.separator");
                		objOutputStream.write(strOutput.getBytes());
                		// Output completion
                		bOutput = true;
            		}
            		// Only lines starting exactly with the key and '=' are replaced.
            		// "jpos.config.populatorFile = x" is copied unchanged, although get() trims
            		// the key and would still read it.
            		if(strLine.startsWith(XMLFILE + "=")) {
    					// Comment out the existing property in jpos.properties
    					strOutput 
                		= "#" + strLine + " removed by SetupPOS (" + System.getProperty("user.name") + ") " + new Date() + System.getProperty("line.separator");
    					objOutputStream.write(strOutput.getBytes());
    					bFound = true;
            		} else {
            			// Copy jpos.properties the contents
                    	objOutputStream.write(strLine.getBytes());
                        objOutputStream.write(System.getProperty("line.separator").getBytes());
            		}
            		continue;
            	}
            	// A property commented out by an earlier run marks the place, so repeated runs
            	// keep the new value next to the old ones.
            	if( strLine.startsWith("#" + XMLFILE + "=")) {
            		bFound = true;
            	}
            	// The previous SetupPOS header is dropped here and a fresh one is written with the
            	// new value, so headers do not pile up.
            	if( strLine.startsWith(OUTPUT_MESSAGE)) {
            		bFound = true;
            		continue;
            	}
            	// Copy jpos.properties the contents
            	objOutputStream.write(strLine.getBytes());
                objOutputStream.write(System.getProperty("line.separator").getBytes());
            }
            // Reached when no marker was found, or when no non-comment line followed it. The
            // property is then appended at the end without a header.
            if(!bOutput) {
            	// New property output
            	objOutputStream.write(XMLFILE.getBytes());
            	objOutputStream.write("=".getBytes());
            	objOutputStream.write(encode(strFile).getBytes());
            	objOutputStream.write(System.getProperty("line.separator").getBytes());
            }

            // Close new properties
            objOutputStream.close();
            // Closed before addEntries so the temporary file is complete. It is nulled so the
            // finally block does not close it again.
            objOutputStream = null;

            // Store the new properties into the JAR
            objJarHelper.addEntries(new File[] { objTemporaryFile },
                                    new String[] { JPOS_PROPS_LOCATION },
                                    bTmp);

        } catch (SetupPOSException e) {
            // Error message
            Log.error(e.getMessage());
        } catch (IOException e) {
            // Error message
            Log.error(e.getMessage());
        } finally {
            // Close if input stream is open.
            if (objBufferedReader != null) {
                try {
                    objBufferedReader.close();
                } catch (IOException e) {
                }
            }
            if (objInputStreamReader != null) {
                try {
                    objInputStreamReader.close();
                } catch (IOException e) {
                }
            }
            if (objInputStream != null) {
                try {
                    objInputStream.close();
                } catch (IOException e) {
                }
            }
            if (objOutputStream != null) {
                try {
                    objOutputStream.close();
                } catch (IOException e) {
                }
            }

            // Release objects
            if (objJarHelper != null) {
                objSetupPOSProps.free(objJarHelper);
                objJarHelper.closeJarFile();
            }
            objSetupPOSProps.release();
        }
    }

    /** Escape mapping table characters. */
    private static final char[] acSpecialCharacters = {'\t','\n','\f','\r','!','#',':','=','\\' };
    /** Escape mapping table values. */
    private static final char[] acSpecialValues     = {'t','n','f','r','!','#',':','=','\\' };

    /**
     * A method to encode supplied strings
     * @param strValue string to be encoded
     * @return encoded string
     */
    private static String encode( String strValue )
    {
      // Variable
      StringBuffer objDestination;
      char[] acSource;
      int iIndex;
      int iSpecialIndex;

      // Create a key/identifier string buffer.
      objDestination = new StringBuffer();

      // Get the character string.
      acSource = strValue.toCharArray();

      // Loop for each character.
      for( iIndex = 0 ; iIndex < acSource.length ; iIndex++ )
      {
        // Search of a special character.
        for( iSpecialIndex = 0
           ;
             iSpecialIndex < acSpecialCharacters.length
             && acSource[iIndex] != acSpecialCharacters[iSpecialIndex]
           ; iSpecialIndex++ );

        // Whether a special character.
        if( iSpecialIndex < acSpecialCharacters.length )
        {
          // Output as escape sequence set.
          objDestination.append( '\\' );
          // Both tables share the index. A tab becomes backslash-t, ':' becomes \: and a backslash
          // becomes two backslashes.
          objDestination.append( acSpecialValues[iSpecialIndex] );
        }
        else
        if( acSource[iIndex] > 0x1f && acSource[iIndex] < 0x7f )
        {
          // Output as characters.
          objDestination.append( acSource[iIndex] );
        }
        else
        {
          // Output as code escape sequence.
          // 16 bit character.

          int iTemp = acSource[iIndex];
          // Each nibble is masked, so there are always exactly four lowercase hex digits. For
          // example, 'é' (0xE9) becomes a backslash followed by u00e9.
          objDestination.append( "\\u" );
          objDestination.append( Integer.toHexString( iTemp >> 12 & 0x0f ) );
          objDestination.append( Integer.toHexString( iTemp >>  8 & 0x0f ) );
          objDestination.append( Integer.toHexString( iTemp >>  4 & 0x0f ) );
          objDestination.append( Integer.toHexString( iTemp       & 0x0f ) );
        }
      }

      return objDestination.toString();
    }

    /**
     * A method to decode encoded strings
     * @param strValue encoded string to be decoded
     * @return decoded string
     */
    private static String decode( String strValue )
    {
      // Variable
      StringBuffer objDestination;
      char[] acSource;
      int iIndex;
      int iSpecialIndex;

      // Create a key string buffer.
      objDestination = new StringBuffer();

      // Get the character string.
      acSource = strValue.trim().toCharArray();

      // Loop for each character.
      for( iIndex = 0 ; iIndex < acSource.length ; iIndex++ )
      {
        // Escape sequence start?
        if( acSource[iIndex] == '\\' )
        {
          // Go to the search object of next character.
          iIndex++;

          // Unicode escape?
          if( acSource[iIndex] == 'u' )
          {
            // Translation of numerical characters (4 hex digits).
            String strTemp = strValue.substring( iIndex+1, iIndex+5 );
            // Parses the four characters after 'u', in either case. strValue is indexed with
            // positions from the trimmed array, which line up only because get() passes an already
            // trimmed value.
            objDestination.append( (char) Integer.parseInt( strTemp, 16 ) );
            iIndex += 4;
          }
          else
          {
            // Search of a special character.
            for( iSpecialIndex = 0
               ;
                 iSpecialIndex < acSpecialValues.length
                 && acSource[iIndex] != acSpecialValues[iSpecialIndex]
               ; iSpecialIndex++ );

            // Whether a special character.
            if( iSpecialIndex < acSpecialValues.length )
            {
              objDestination.append( acSpecialCharacters[iSpecialIndex] );
            }
            else
            {
              // Character of other than the above is kept as is
              objDestination.append( acSource[iIndex] );
            }
          }
        }
        else
        {
          objDestination.append( acSource[iIndex] );
        }
      }

      return objDestination.toString();
    }

}
