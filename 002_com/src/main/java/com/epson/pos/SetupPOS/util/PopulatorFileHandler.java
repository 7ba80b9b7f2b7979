package com.epson.pos.SetupPOS.util;

import com.epson.pos.SetupPOS.prop.SetupPOSProps;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

// *****************************************************************************
// Typenbeschreibung
// *****************************************************************************
/**
 * Klasse zum Lesen/Setzen des POPULATORFILEs<BR>
 *
 * Diese Klasse kuemmert sich um das Lesen/Setzen des POPULATORFILEs in der Datei
 * jpos.properties innerhalb einer Jar-Datei.
 */

public class PopulatorFileHandler
{
    // *************************************************************************
    // Konstanten
    // *************************************************************************
    public static final String XMLFILE = "jpos.config.populatorFile";

    // *************************************************************************
    // Attribute
    // *************************************************************************
    /** Name der Dateien */
    private static final String JPOS_PROPS_LOCATION = "jpos/res/jpos.properties";

    /** Kennzeichnung dass der Eintrag im JPOS Properties File vom SetupPOS geaendert wurde */
    private static final String OUTPUT_MESSAGE = "#jpos.config.populatorFile configured by SetupPOS";

    // *************************************************************************
    // Public Methods
    // *************************************************************************
    // *****************************************************************************
    // Beschreibung der Methode
    // *****************************************************************************
    /**
     * Liest den Eintrag in der jpos.properties die Property XMLFILE einlesen (Quelle: jar-Datei)<BR>
     * 
     * Liest in der jpos.properties die Property XMLFILE aus und dekodiert die 
     * Escape-Sequenzen des Wertes.<BR>
     * 
     * Tritt ein Fehler auf, wird dieser mittels <CODE>Log.error(..)</CODE> 
     * behandelt.<BR>
     * Rueckgabewert ist dann <CODE>null</CODE>.<BR>
     * 
     * <I>Sollte die Property XMLFILE innerhalb der jpos.properties mehrfach
     * vorhanden sein, so wird nur die oberste gefunden und interpretiert.</I>
     * 
     * @return Eintrag in die jpos.properties Datei
     */
    public static String get()
    {
        // Stays null when the jar, the properties entry or the key cannot be read or found, so
        // null means "not configured or not readable".
        String            strFile       = null;
        SetupPOSProps     objSetupPOSProps;

        JarHelper         objJarHelper      = null;
        InputStream       objInputStream    = null;
        InputStreamReader objInputStreamReader = null;
        BufferedReader    objBufferedReader = null;

        // Every path through this method calls release() on this instance in the finally block.
        objSetupPOSProps = SetupPOSProps.getInstance();

        try
        {
            objJarHelper         = objSetupPOSProps.getJarHelper("Location.Jpos");
            objInputStream       = objJarHelper.getEntryInputStream(JPOS_PROPS_LOCATION);
            // The platform default charset is used. Values written by set() are pure ASCII after
            // encode(), so they read back the same under any charset.
            objInputStreamReader = new InputStreamReader(objInputStream);
            objBufferedReader    = new BufferedReader(objInputStreamReader);

            String strLine;
            int    adr;
            strLine = "";
            while((strLine = objBufferedReader.readLine()) != null)
            {
                // Only '#' counts as a comment marker here. An empty line is skipped before
                // charAt(0) could throw.
                if(strLine.length() != 0 && strLine.charAt(0) != '#')
                {
                    adr = strLine.indexOf('=');
                    // Only '=' separates key and value. A line starting with '=' has an empty key
                    // and is ignored.
                    if(adr > 0)
                    {
                        // The key is trimmed, so "  jpos.config.populatorFile = x" matches.
                        if(XMLFILE.equals(strLine.substring(0, adr).trim()))
                        {
                            strFile = decode(strLine.substring(adr + 1).trim());

                            // The first active entry wins. Later duplicates are never looked at.
                            break;
                        }
                    }
                } //if
            } //while
        } //try
        catch(SetupPOSException e)
        {
            //Fehler bei beim Abrufen von JarHelper direkt an Log weiterleiten
            Log.error(e.getMessage());
        } //catch
        catch(IOException e)
        {
            //Fehler bei jpos.properties direkt an Log weiterleiten
            Log.error(e.getMessage());
        } //catch
        finally
        {
            //Buffer und Streams freigeben
            if(objBufferedReader    != null)
            {
                try{objBufferedReader.close();   }
                catch(IOException multipleEx){}
            } //if
            if(objInputStreamReader != null)
            {
                try{objInputStreamReader.close();}
                catch(IOException multipleEx){}
            } //if
            if(objInputStream       != null)
            {
                try{objInputStream.close();      }
                catch(IOException multipleEx){}
            } //if
            // The helper is handed back via free() before its jar file is closed.
            if(objJarHelper         != null)
            {
                objSetupPOSProps.free(objJarHelper);
                objJarHelper.closeJarFile();
            } //if
            objSetupPOSProps.release();
        } //finally

        return(strFile);
    } //get

    /**
     * Schreibt die PopulatorFile Property in die jpos.properties (Ziel: Jar-Datei)<BR>
     * 
     * Liest in der jpos.properties die Property XMLFILE ein und schreibt das 
     * uebergebene XML-File als Wert (mit Escape-Sequenzen kodiert) in die Datei rein.<BR>
     * 
     * Tritt ein Fehler auf, wird dieser mittels <CODE>Log.error(..)</CODE> 
     * behandelt.<BR>
     */
    public static void set(String strFile, boolean bTmp)
    {
        // bFound marks that the insertion point was passed: a commented-out entry, an old SetupPOS
        // marker, or the active entry. bOutput ensures the new entry is written only once.
        boolean            bFound             = false;
        boolean            bOutput            = false;
        SetupPOSProps      objSetupPOSProps;

        JarHelper          objJarHelper       = null;
        File               objTemporaryFile   = null;
        FileOutputStream   objOutputStream    = null;
        InputStream        objInputStream     = null;
        InputStreamReader  objInputStreamReader = null;
        BufferedReader     objBufferedReader  = null;

        objSetupPOSProps = SetupPOSProps.getInstance();

        try
        {
            objJarHelper         = objSetupPOSProps.getJarHelper("Location.Jpos");
            // The whole new file is built in a temp file and only then stored in the jar. A
            // failure part way through leaves the jar entry as it was.
            objTemporaryFile     = File.createTempFile("JPOS", "TEMP");
            objOutputStream      = new FileOutputStream(objTemporaryFile);
            objInputStream       = objJarHelper.getEntryInputStream(JPOS_PROPS_LOCATION);
            objInputStreamReader = new InputStreamReader(objInputStream);
            objBufferedReader    = new BufferedReader(objInputStreamReader);

            String strLine;
            String strOutput;
            strLine = "";
            while((strLine = objBufferedReader.readLine()) != null)
            {
                // Empty lines fall into the else branch and can therefore trigger the insertion.
                if(strLine.length() > 0 && strLine.charAt(0) == '#')
                {
                    // A commented-out entry sets the insertion point, but the comment itself is
                    // kept.
                    if(strLine.startsWith("#" + XMLFILE + "="))
                    {
                        bFound = true;
                    } //if

                    // Old marker lines are dropped, so repeated runs do not pile them up. The
                    // entry line that followed such a marker is still active and gets commented
                    // out below.
                    if(strLine.startsWith(OUTPUT_MESSAGE))
                    {
                        //alte Setup-Info nicht mitkopieren
                        bFound = true;
                    } //if
                    else
                    {
                        //echte Kommentare mitkopieren
                        objOutputStream.write((strLine).getBytes());
                        objOutputStream.write(System.getProperty("line.separator").getBytes());
                    } //else
                } //if
                else
                {
                    //Info an richtiger Stelle einfuegen
                    if(bFound && bOutput == false)
                    {
                        // The marker and new entry go just before the first non-comment line after
                        // the insertion point. For example, "#jpos.config.populatorFile=a" then
                        // "x=1" yields the old comment, the marker, the new entry, then "x=1".
                        strOutput = OUTPUT_MESSAGE + " (" + System.getProperty("user.name") + ") " +
                                    new Date() +
                                    System.getProperty("line.separator") +
                                    XMLFILE + "=" + encode(strFile) +
                                    System.getProperty("line.separator");
                        objOutputStream.write(strOutput.getBytes());
                        bOutput = true;
                    } //if

                    // Matches the same trimmed-key rule as get(), so every active entry is
                    // commented out, not just the first. The new entry then stays the only active
                    // one.
                    if(strLine.indexOf('=') > 0 && XMLFILE.equals(strLine.substring(0, strLine.indexOf('=')).trim()))
                    {
                        //dem gefundenen Eintrag zu Kommentar verwursteln
                        strOutput = "#" + strLine + " removed by SetupPOS (" + System.getProperty("user.name") + ") " +
                                    new Date() +
                                    System.getProperty("line.separator");
                        objOutputStream.write(strOutput.getBytes());
                        // If the active entry comes first without a preceding comment, the new
                        // entry is inserted before the next non-comment line.
                        bFound = true;
                    } //if
                    else
                    {
                        //restlichen Eintraege kopieren
                        objOutputStream.write((strLine).getBytes());
                        objOutputStream.write(System.getProperty("line.separator").getBytes());
                    } //else
                } //else
            } //while

            //Eintrag noch einfuegen wenn er noch nicht da waere
            if(bOutput == false)
            {
                // Reached when no non-comment line followed the insertion point, or there was none
                // at all. The entry is then appended without a marker line.
                objOutputStream.write(XMLFILE.getBytes());
                objOutputStream.write("=".getBytes());
                objOutputStream.write(encode(strFile).getBytes());
                objOutputStream.write(System.getProperty("line.separator").getBytes());
            } //if

            // Closing here flushes the temp file before addEntries reads it. Setting the field to
            // null keeps finally from closing it twice.
            objOutputStream.close();
            objOutputStream = null;

            objJarHelper.addEntries(new File[]{objTemporaryFile}, new String[]{JPOS_PROPS_LOCATION}, bTmp);
        } //try
        catch(SetupPOSException e)
        {
            //Fehler bei beim Abrufen von JarHelper direkt an Log weiterleiten
            Log.error(e.getMessage());
        } //catch
        catch(IOException e)
        {
            //Fehler bei jpos.properties direkt an Log weiterleiten
            Log.error(e.getMessage());
        } //catch
        finally
        {
            //Buffer und Streams freigeben
            if(objBufferedReader    != null)
            {
                try{objBufferedReader.close();   }
                catch(IOException multipleEx){}
            } //if
            if(objInputStreamReader != null)
            {
                try{objInputStreamReader.close();}
                catch(IOException multipleEx){}
            } //if
            if(objInputStream       != null)
            {
                try{objInputStream.close();      }
                catch(IOException multipleEx){}
            } //if
            if(objOutputStream      != null)
            {
                try{objOutputStream.close();     }
                catch(IOException multipleEx){}
            } //if
            if(objJarHelper != null)
            {
                objSetupPOSProps.free(objJarHelper);
                objJarHelper.closeJarFile();
            } //if
            objSetupPOSProps.release();
        } //finally
    } //set

    // *************************************************************************
    // Private Methods
    // *************************************************************************
    // *************************************************************************
    // Tabelle fuer die Umrechnung
    // *************************************************************************
    private final static char[] acSpecialCharacters = {'\t', '\n', '\f', '\r', '!', '#', ':', '=', '\\'};
    /**
     * Index-aligned with acSpecialCharacters. Both encode and decode rely on position i of one
     * array matching position i of the other.
     */
    private final static char[] acSpecialValues     = {'t' , 'n' , 'f' , 'r' , '!', '#', ':', '=', '\\'};

    /**
     * Enkodiert den String<BR>
     * 
     * Sonderzeichen werden mit vorangestelltem Backslash maskiert, Zeichen
     * ausserhalb des druckbaren ASCII-Bereichs als Unicode-Escape geschrieben.<BR>
     * 
     * @param   strValue Dekodierter Value
     * @return  Enkodierter Value
     */
    private static String encode(String strValue)
    {
        StringBuffer objDestination;
        char[]       acSource;
        
        objDestination = new StringBuffer();
        acSource = strValue.toCharArray();

        for(int iIndex = 0; iIndex < acSource.length; iIndex++)
        {
            int iSpecialIndex;

            for(iSpecialIndex = 0; iSpecialIndex < acSpecialCharacters.length; iSpecialIndex++)
            {
                if(acSource[iIndex] == acSpecialCharacters[iSpecialIndex])
                {
                    break;
                } //if
            } //for

            // The table is checked before the printable range, so '!', '#', ':', '=' and '\\' get
            // escaped even though they are printable.
            if(iSpecialIndex < acSpecialCharacters.length)
            {
                //Maskierungszeichen voranstellen
                objDestination.append('\\');
                objDestination.append(acSpecialValues[iSpecialIndex]);
            } //if
            else if(acSource[iIndex] > 0x001f && acSource[iIndex] < 0x007f)
            {
                //normaler Buchstabe im druckbaren ASCII-Bereich
                objDestination.append(acSource[iIndex]);
            } //if
            else
            {
                //weitere als normal darzustellende Buchstaben
                int iTemp;

                iTemp = (int)acSource[iIndex];
                // Always four lowercase hex digits, zero-padded. A character outside the BMP
                // arrives as two surrogate chars and yields two escapes.
                objDestination.append("\\u");
                objDestination.append(Integer.toHexString((iTemp >> 12) & 0x0f));
                objDestination.append(Integer.toHexString((iTemp >>  8) & 0x0f));
                objDestination.append(Integer.toHexString((iTemp >>  4) & 0x0f));
                objDestination.append(Integer.toHexString( iTemp        & 0x0f));
            } //else
        } //for

        return(objDestination.toString());
    } //encode

    /**
     * Deenkodiert den String
     * 
     * @param   strValue Enkodierter String
     * @return  Dekodierter String
     */
    private static String decode(String strValue)
    {
        StringBuffer objDestination;
        char[]       acSource;

        objDestination = new StringBuffer();
        acSource = strValue.trim().toCharArray();

        for(int iIndex = 0; iIndex < acSource.length; iIndex++)
        {
            // A lone trailing backslash is dropped. An unknown escape such as "\x" yields just
            // "x".
            if(acSource[iIndex] == '\\')
            {
                iIndex++;
                if(iIndex >= acSource.length) break;

                if(acSource[iIndex] == 'u')
                {
                    String strTemp;

                    strTemp = strValue.substring(iIndex + 1, iIndex + 5);
                    objDestination.append((char)Integer.parseInt(strTemp, 16));

                    iIndex += 4;
                } //if
                else
                {
                    //feststellen ob es ein besonderes Zeichen war
                    int iSpecialIndex;

                    // Maps the escape letter back via the shared table. For example, "\t" gives a
                    // tab and "\:" gives ':'.
                    for(iSpecialIndex = 0; iSpecialIndex < acSpecialValues.length; iSpecialIndex++)
                    {
                        if(acSource[iIndex] == acSpecialValues[iSpecialIndex])
                        {
                            break;
                        } //if
                    } //for

                    if(iSpecialIndex < acSpecialValues.length)
                    {
                        //gefundenes Zeichen entspricht einem Sonderzeichen
                        objDestination.append(acSpecialCharacters[iSpecialIndex]);
                    } //if
                    else
                    {
                        //Zeichen muss wortwoertlich uebernommen werden
                        objDestination.append(acSource[iIndex]);
                    } //else
                } //else
            } //if
            else
            {
                //normalen Buchstabe uebernehmen
                objDestination.append(acSource[iIndex]);
            } //else
        } //for

        return(objDestination.toString());
    } //decode
} //Typbeschreibung
