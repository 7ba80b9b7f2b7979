package com.epson.pos.SetupPOS.util;

import com.epson.pos.SetupPOS.prop.Localize;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class gives access to the contents of a JAR file.<br>
 * If other jar files are passed to the constructor, then getEntryInputStream
 * will also look in these jar files for entries missing from the main one,
 * and will merge XML entries found in them into the entry of the main jar file.<br>
 */
public class JarHelper
{
    /**
     * A handle to the main Jar file passed to the constructor.
     */
    private JarFile m_objJarFile;
    /**
     * List of the other Jar files that support the m_objJarFile.
     */
    private ArrayList m_listJarFiles;
    /**
     * The Jar File name of the Jar file passed as a parameter of the constructor.<br>
     */
    private String m_strJarFileLocation;
    /**
     * This value defines the variable name used to store the implementation version on a jar.
     */
    private static final String m_strImplVersion = "Implementation-Version";
    /**
     * This value defines the temporary jar file name used to write files in the jar.
     */
    private static String m_StrTmpFileName = "";
    
    /**
     * Constructor<br>
     * @param strJarFileLocation A value of java.lang.String representaing the name of the jar file.
     */
    public JarHelper(String strJarFileLocation) throws SetupPOSException
    {
    	m_strJarFileLocation = strJarFileLocation;
        try 
        {
            m_objJarFile = new JarFile(m_strJarFileLocation);
        } 
        catch (IOException e) 
        {
            throw new SetupPOSException("Could not find the Jar file - " + strJarFileLocation);
        }
        catch (NullPointerException npe) {
        	// A null name makes JarFile throw NullPointerException, which is reported here as
        	// SetupPOSException.
        	throw new SetupPOSException("Could not create the Jar file - " + npe);
        }
    }

    /**
     * Constructor 2<br>
     * This constructor allows you to define a number of other jar files to search within.
     * @param strJarFileLocation A value of java.lang.String representaing the name of the jar file.
     * @param strJarFileLocations A values of String[] representing the other Jar files keeping a reference to these
     */
    public JarHelper(String strJarFileLocation, String[] strJarFileLocations) throws SetupPOSException
    {
    	m_strJarFileLocation = strJarFileLocation;
        try 
        {
            m_objJarFile = new JarFile(m_strJarFileLocation);
            try
            {
            	// A null or empty list leaves m_listJarFiles null, which the other methods treat
            	// as having no other jars.
            	if (strJarFileLocations != null && strJarFileLocations.length > 0) {
            		m_listJarFiles = new ArrayList();
	            	for (int i = 0,iLength = strJarFileLocations.length; i < iLength; i++){
	            		m_listJarFiles.add(new JarFile(strJarFileLocations[i]));
	            	}
            	}
            }
            catch (IOException e) 
            {
                // Any other jar that cannot be opened fails the whole construction.
                throw new SetupPOSException("Could not find the Jar file ");
            }
        } 
        catch (IOException e) 
        {
            throw new SetupPOSException("Could not find the Jar file - " + strJarFileLocation);
        }
        catch (NullPointerException npe) {
        	throw new SetupPOSException("Could not create the Jar file - " + npe);
        }
    }
    
    /**
     * This method gets the version from a JAR file
     * @param strJarFile The name of the JAR file to open i.e. C:\Validation.jar
     * @return The version as a string
     */
    public static String getJarVersion(String strJarFile) throws SetupPOSException {
        //If one of the parameters is null.
        if (strJarFile == null) {
            throw new SetupPOSException("strJarFile == null");
        }

        JarFile objJar = null;  //Reference to the jar file.
        Attributes objAttributesSetupPOS_Jar = null;   //Reference to the setuppos jar attributes.
        String strValue = null; //The version number.
        
        Localize objLocalize = Localize.getInstance();  //Instance of the localize props.
        
        try {
            objJar = new JarFile(strJarFile);
            objAttributesSetupPOS_Jar = objJar.getManifest().getMainAttributes();
            // The localized "Unknown" text is returned when the manifest lacks
            // Implementation-Version. Null is returned when the jar cannot be opened.
            strValue = objAttributesSetupPOS_Jar.getValue(JarHelper.m_strImplVersion);
            
            if (strValue == null) {
                strValue = objLocalize.getString("Unknown");
            }
        }
        catch (IOException ioe) {
            Log.warn("Could not open the jar file " + strJarFile);
        }
        finally
        {
            // Released on every path to pair with getInstance above.
            objLocalize.release();
            if (objJar != null) {
                try {
                    objJar.close();
                }
                catch (IOException e) {
                    Log.warn("Could not close jar");
                }
            }
        }
        
        return strValue;
    }

    /**
     * Wraps the Jar entries() method
     * @return An enumeration of all the files within the Jar file
     * @exception SetupPOSException Thrown if the jar file is not open
     */
    public Enumeration entries() throws SetupPOSException{
        // m_objJarFile is null after closeJarFile, so entries cannot be listed once the jar is
        // closed.
        if ( m_objJarFile == null ) {
            throw new SetupPOSException("m_objJarFile == null");
        }
                
        return m_objJarFile.entries();
    }
    
    /**
     * Adds one or more entries to the Jar File.
     * Entries of the jar file with the same name as a destination are replaced.
     * The source files are deleted once they have been added.
     * @param aobjSources The files to add
     * @param astrDestinations Location inside the jar file where to store the files
     * @param bTmp <code>true</code> If the temporary jar file is to be reused and kept
     * @exception SetupPOSException Thrown if the lists are invalid or if a problem occurs when writing the jar file
     */
    public void addEntries(File[] aobjSources, String[] astrDestinations, boolean bTmp) throws SetupPOSException{
        // Null arrays, unequal lengths, empty arrays and null elements are all rejected before
        // anything is written.
        if  (aobjSources == null) {
            throw new SetupPOSException("File List is null");
        }
        if (astrDestinations == null) {
            throw new SetupPOSException("Destination list is null");
        }
        if (aobjSources.length != astrDestinations.length) {
            throw new SetupPOSException("Could not add the files to the jar. File list does not match destination list");
        }
        if (aobjSources.length <= 0 || astrDestinations.length <= 0) {
            throw new SetupPOSException("Could not add the files to the jar. File or destination list are empty");
        }
        for (int i = 0; i < aobjSources.length; i++) {
            if (aobjSources[i] == null || astrDestinations[i] == null) {
                throw new SetupPOSException("Some files are set to null");
            }
        }
        
        JarOutputStream tempJarOutputStream = null;
        JarEntry objJarEntryOld = null;
        FileInputStream objFileInputStream = null;
        FileOutputStream objFileOutputStream = null;
        File objFileJar = null;
        File objFileTempJar = null;
        InputStream objInputStreamOld = null;
        
        try {
            Log.info("Writing to the following jar file - " + m_strJarFileLocation);
            
            objFileJar = new File(m_strJarFileLocation);
            // The temp path is static and shared by every JarHelper. With bTmp the previous temp
            // file is written over instead of creating a new one.
            if (bTmp && !m_StrTmpFileName.equals("")) objFileTempJar = new File(m_StrTmpFileName);
            else objFileTempJar = File.createTempFile("SetupPOS", ".jar");
            // The path is recorded so closeTmpFile and getTmpFileName can reach it later.
            m_StrTmpFileName = objFileTempJar.getAbsolutePath();

            tempJarOutputStream = new JarOutputStream(new FileOutputStream(objFileTempJar));
                   
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            boolean bFound = false;

            // Keep the old files that are not replaced by one of the destinations
            Enumeration objEnumeration = m_objJarFile.entries();
            while(objEnumeration.hasMoreElements()){
                objJarEntryOld = (JarEntry)objEnumeration.nextElement();
                
                // A stream is opened for every old entry; those being replaced are closed unread.
                objInputStreamOld = m_objJarFile.getInputStream(objJarEntryOld);
                
                String strName = objJarEntryOld.getName();
                
                bFound = false;
                for (int i = 0; i < astrDestinations.length && !bFound; i++) {
                    // Names are matched ignoring case, so an old entry that differs from a
                    // destination only in case is dropped too.
                    bFound = astrDestinations[i].equalsIgnoreCase(strName);
                }
                
                if (bFound) {
                        objInputStreamOld.close();
                }	
                else {
                    // Entries copied from the old jar keep their recorded compressed size.
                    // Recompressing can give a different size, which JarOutputStream would reject,
                    // so -1 lets it record the new size.
                    objJarEntryOld.setCompressedSize(-1);
                    tempJarOutputStream.putNextEntry(objJarEntryOld);
                    while((bytesRead = objInputStreamOld.read(buffer)) != -1) {
                        tempJarOutputStream.write(buffer, 0, bytesRead);
                    }
                    tempJarOutputStream.closeEntry();
                    objInputStreamOld.close();
                }
            }

            // add the files
            FileInputStream objFileInputStreamSources;
            for (int iIndex = 0; iIndex < aobjSources.length; iIndex++) {
                objFileInputStreamSources = new FileInputStream(aobjSources[iIndex]);
                    
                // New entries are written after all kept old entries, in the order given.
                JarEntry newEntry = new JarEntry( astrDestinations[iIndex] );
                tempJarOutputStream.putNextEntry(newEntry);

                while((bytesRead = objFileInputStreamSources.read(buffer)) != -1) {
                    tempJarOutputStream.write(buffer, 0, bytesRead);
                }
                
                tempJarOutputStream.closeEntry();

                objFileInputStreamSources.close();

                //  delete the file
                aobjSources[iIndex].delete();
            }

            // Closing the jar stream writes its central directory, which must happen before the
            // temp file is copied over the jar.
            tempJarOutputStream.close();
                               
            objFileInputStream = new FileInputStream(objFileTempJar);
                
            objFileJar.delete();	// a new file: the running program keeps reading the jar it opened
            objFileOutputStream = new FileOutputStream(objFileJar);
           
            while((bytesRead = objFileInputStream.read(buffer)) != -1) {
                objFileOutputStream.write(buffer, 0, bytesRead);
            }
            objFileOutputStream.close();
            // Cleared so the finally block does not close it a second time.
            objFileOutputStream = null;

            // Point the helper at the jar that was just written
            JarFile objJarFileOld = m_objJarFile;
            // The new handle is opened before the old one is closed, so if opening fails the old
            // handle stays in place.
            m_objJarFile = new JarFile(objFileJar);
            objJarFileOld.close();
        }
        catch (IOException ioe)
        {
        	throw new SetupPOSException("A problem occured while adding the files to the jar " + ioe);
        }
        finally 
        {
            try 
            {
                if (objFileInputStream != null) objFileInputStream.close();
                if (objFileOutputStream != null) objFileOutputStream.close();
                if (objInputStreamOld != null) objInputStreamOld.close();
                if (tempJarOutputStream != null) tempJarOutputStream.close();
            } 
            catch (IOException ioe) {
            	//An error occured when closing the jar.
                Log.error(ioe);
            }
            
            // With bTmp the temp file is kept for the next call and for closeTmpFile. Otherwise it
            // is removed, including after a failure.
            if (objFileTempJar != null && !bTmp) objFileTempJar.delete();
        }
    }
    
    /**
     * Closes a Jar file and all others that are part of this handler.
     */
    public void closeJarFile(){
        // Only the first call closes anything. Later calls only log a warning, since m_objJarFile
        // is then null.
        if (m_objJarFile != null){
            try{
                // An IOException from any close skips the remaining closes; m_objJarFile is
                // cleared either way.
                m_objJarFile.close();
                if (m_listJarFiles != null && !m_listJarFiles.isEmpty()) {
                    Iterator objIterator = m_listJarFiles.iterator();
                    while (objIterator.hasNext()) {
                        ((JarFile)objIterator.next()).close();
                    }
                }
            }
            catch (IOException e){
                Log.warn("Could not close the jar file");
            }
            m_objJarFile = null;
        }
        else {
            Log.warn("The Jar file you are trying to close is NULL");
        }
    }

    /**
     * This method will be used to merge xml streams.
     * NOTE: This is a 1 to many merge, main input stream being the xml reference where hte other will be matched to add stuff to.
     * @param mainStream ( InputStream ): The main input stream to be referenced and added to.
     * @param listSubStreams ( Hashtable ):
     *                          -Key = The reference key name for the sub stream ( what level does it belong to in the main input stream)
     *                          -Value = Reference to the input stream that needs to be merged with the main input stream.
     * @return Merged input stream, or null if an error occured or there was no sub document to merge.
     */
    private InputStream mergeXMLStreams ( InputStream mainStream, Hashtable listSubStreams ) {
        // Null is returned when there is nothing to merge or any step fails. Parsing reads
        // mainStream, so after a null the caller needs a fresh stream of the entry.
        InputStream objInputStream = null;                  //Reference to the merged input stream.
        if ( mainStream != null && listSubStreams != null && !listSubStreams.isEmpty() ) {

            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Do not resolve external entities or DTDs.
                dbf.setFeature ( "http://xml.org/sax/features/external-general-entities", false );
                dbf.setFeature ( "http://xml.org/sax/features/external-parameter-entities", false );
                dbf.setFeature ( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
                dbf.setExpandEntityReferences ( false );
                // If the parser rejects one of these features, ParserConfigurationException is
                // thrown and the merge ends with null.
                DocumentBuilder db = dbf.newDocumentBuilder();

                // the main document.
                Document docMain = db.parse ( mainStream );
                Document docSubTemp;                        //Temporary document ( representation of sub input stream conents )
                
                NodeList nodeListMainNodeTemp;               //Node list of the ones that match, from the main document.
                NodeList nodeListSubDocTemp;                //Node list of sub docs found that may be added to the  main document.

                Hashtable listSubDocs = new Hashtable();    //List of all sub docs documents we are working on.


                //First create and add the documents to the hashtable.
                String sKey;                                //Temporary key, used to get the stream of the sub document.
                //loop through all of the sub streams and parse their documents.
                for ( Enumeration enuKeys = listSubStreams.keys() ; enuKeys.hasMoreElements() ; ) {
                    sKey = ( String ) enuKeys.nextElement() ;

                    //Parse the document from the stream in the hashtable.
                    docSubTemp = db.parse ( ( InputStream ) listSubStreams.get ( sKey ) );

                    //If the document was invalid do not add it to the list.
                    if ( docSubTemp != null ) {
                        listSubDocs.put ( sKey , docSubTemp );
                    }
                }

                //If there were documents to start working with.
                if ( !listSubDocs.isEmpty() ) {
                    String sDocKey;                             //Key used to get hte current document from the sub docs doccument list.

                    /*
                     * Make a list of all of the nodes needing to be added to the main stream.
                     */
                    Node nodeSub;                               //Node being worked on that needs to be added to the main doc

                    Element elmMain        = docMain.getDocumentElement();
                    Enumeration emuKeySubDocs = listSubDocs.keys();

                    /**
                     * Go through each of the subs docs and check whether their contents
                     * are positive add or removes to be added to the main document.
                     */
                    while ( emuKeySubDocs.hasMoreElements() ) {
                        // The key is the model name taken from the jar file name; item values are
                        // matched against it.
                        sDocKey = ( String ) emuKeySubDocs.nextElement();
                        docSubTemp        = ( Document ) listSubDocs.get ( sDocKey );

                        ArrayList listSubDocNode = new ArrayList ();        //List of all those sub nodes that may be added

                        //First we need to get all of the positive entries from the sub document.
                        nodeListSubDocTemp = docSubTemp.getElementsByTagName ( "item" );

                        //Go through the sub document list to see which ones to add to the main stream.
                        for ( int i = 0 ; i < nodeListSubDocTemp.getLength() ; i ++ ) {
                            try {
                                Node nodeTemp = nodeListSubDocTemp.item ( i );
                                NamedNodeMap nameNodeMapTemp = nodeTemp.getAttributes();
                                //Only go through the actual XML Elements.
                                if ( nodeTemp != null && nodeTemp.getNodeType() == Node.ELEMENT_NODE ) {
                                    // An element is taken only when its "value" attribute ends
                                    // with this sub document's model name. An element without a
                                    // "value" attribute raises a NullPointerException, which the
                                    // catch below logs before going on to the next element.
                                    if ( nameNodeMapTemp != null && nameNodeMapTemp.getNamedItem ( "value" ).getNodeValue().endsWith ( sDocKey ) ) {
                                        listSubDocNode.add ( nodeTemp );
                                    }
                                }
                            }
                            catch ( Exception e ) {
                                Log.warn("mergeXMLStreams error " + e.getMessage() );
                            }
                        }

                        //Then we need to get all of the negative entries from the sub document.
                        nodeListSubDocTemp = docSubTemp.getElementsByTagName ( "remove" );

                        //Go through the sub document list to see which ones to add to the main stream.
                        for ( int i = 0 ; i < nodeListSubDocTemp.getLength() ; i ++ ) {
                            // "remove" elements go into the same list as "item" elements and are
                            // appended to the main document the same way, so the merge never
                            // deletes a node from it.
                            try {
                                Node nodeTemp = nodeListSubDocTemp.item ( i );
                                NamedNodeMap nameNodeMapTemp = nodeTemp.getAttributes();
                                if ( nodeTemp != null && nodeTemp.getNodeType() == Node.ELEMENT_NODE ) {
                                    if ( nameNodeMapTemp != null && nameNodeMapTemp.getNamedItem ( "value" ).getNodeValue().endsWith ( sDocKey ) ) {
                                        listSubDocNode.add ( nodeTemp );
                                    }
                                }
                            }
                            catch ( Exception e ) {
                                Log.warn("mergeXMLStreams error " + e.getMessage() );
                            }
                        }

                        //If there are items to be added to the main document.
                        if ( !listSubDocNode.isEmpty() ) {
                            Iterator objIteratorSubNodes = listSubDocNode.iterator();

                            //While we do not have a home yet for the sub xml nodes.
                            while ( objIteratorSubNodes.hasNext() ) {
                                //Get the current sub node to place in the main stream.
                                nodeSub = ( Node ) objIteratorSubNodes.next();

                                String strParentsName = nodeSub.getParentNode().getNodeName();
                                //From the parent of the sub node get all of the matching ones from the main document.

                                //Get the nodes from the main document.
                                nodeListMainNodeTemp = elmMain.getElementsByTagName ( strParentsName );

                                //If there are possible parents.
                                if ( nodeListMainNodeTemp != null && nodeListMainNodeTemp.getLength() > 0 ) {
                                    int iMainNode = nodeListMainNodeTemp.getLength();

                                    //If there is only one possible parent.
                                    if ( iMainNode == 1 ) {
                                        //Place the sub node in the only possible parent.
                                        Node nodeMainNew = docMain.importNode ( nodeSub , true );
                                        // The only candidate gets the node without any check of
                                        // attributes or ancestors.
                                        nodeListMainNodeTemp.item ( 0 ).appendChild ( nodeMainNew );
                                    }
                                    else {
                                        //If there is more than one possible parent to add the node to.
                                        Node nodeMainTemp;          //Temporary node, main document we are working on.
                                        Node nodeSubParentTemp;     //Temporary node, parent of the sub document.
                                        Node nodeMainParentTemp;    //Temporary node, parent of the main document.


                                        boolean bNeedBreak = false; //Whether we need to break out of an inner loop.
                                        boolean bFoundParent = false; //Whether we have found a parent that fits to the child ( subnode )

                                        //go through all of the possible parents.
                                        for ( int i = 0 ; i < iMainNode ; i++ ) {
                                            //Get the parent node.
                                            nodeMainTemp = nodeListMainNodeTemp.item ( i );
                                            
                                            //Only if the found node, from the main document is an xml element.
                                            if ( nodeMainTemp != null && nodeMainTemp.getNodeType() == Node.ELEMENT_NODE ) {

                                                //Inialize the start values for parsing through the document.
                                                nodeSubParentTemp  = nodeSub.getParentNode();
                                                nodeMainParentTemp = nodeMainTemp;
                                                // Walk up both ancestor chains one level at a time.
                                                // Each level must have the same name and the same
                                                // attribute values in the same positions; attribute
                                                // names are not compared. Only reaching an element
                                                // named "xmlroot" counts as a match. If the root has
                                                // another name, the walk reaches the document nodes,
                                                // whose attributes are null, and the node stays
                                                // unplaced.
                                                bFoundParent = false;
                                                //We will compare the node from both hte main and sub nodes until we reach the root.
                                                while ( nodeSubParentTemp != null && nodeMainParentTemp != null &&
                                                        nodeSubParentTemp.getNodeName().equals ( nodeMainParentTemp.getNodeName() ) ) {
                                                    //If we have reached the root of the xml document then we have a match!
                                                    if ( nodeSubParentTemp.getNodeName().equals ( "xmlroot" ) ) {
                                                        //We found it!
                                                        bFoundParent = true;
                                                        break;
                                                    }

                                                    //Get the attributes of both of the nodes.
                                                    NamedNodeMap nameNodeMapMainTemp = nodeMainParentTemp.getAttributes();
                                                    NamedNodeMap nameNodeMapSubTemp = nodeSubParentTemp.getAttributes();


                                                    //If the values of the nodes and the values of the attributes do not match then we cannot be sure hte parent is the correct one!
                                                    if ( nameNodeMapMainTemp == null || nameNodeMapSubTemp == null ||
                                                         nameNodeMapMainTemp.getLength() != nameNodeMapSubTemp.getLength() ) {
                                                        break;
                                                    }
                                                    else {
                                                        //Go through all of the attributes to see that the nodes match.
                                                        int iNodeMapeLength = nameNodeMapMainTemp.getLength();
                                                        bNeedBreak = false;
                                                        for ( int j = 0 ; j < iNodeMapeLength ; j ++ ) {
                                                            if ( ! nameNodeMapMainTemp.item ( j ).getNodeValue().equals ( nameNodeMapSubTemp.item ( j ).getNodeValue() ) ) {
                                                                bNeedBreak = true;
                                                                break;
                                                            }
                                                        }
                                                        if (bNeedBreak) break;
                                                    }

                                                    //Go to the parents of both of the documents.
                                                    nodeSubParentTemp = nodeSubParentTemp.getParentNode();
                                                    nodeMainParentTemp= nodeMainParentTemp.getParentNode();
                                                }

                                                //If we have found the perfect parent.
                                                if ( bFoundParent ) {
                                                    //Import the node into the main document and place it in the found parent.
                                                    Node nodeMainNew = docMain.importNode ( nodeSub , true );
                                                    nodeMainTemp.appendChild ( nodeMainNew );
                                                    // The first candidate whose ancestry matches gets
                                                    // the node; later candidates are not tried.
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    //The orignal stream has been merged with the list of sub streams, so it is time to serialize it.
                    OutputFormat outFormat = new OutputFormat( "xml", "UTF-8", true );
                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    XMLSerializer myXMLSerializer  =new XMLSerializer ( outStream, outFormat );
                    myXMLSerializer.serialize ( docMain );
                    objInputStream = new ByteArrayInputStream ( outStream.toByteArray() );
                }
            }
            catch ( FactoryConfigurationError e ) {
                Log.warn("mergeXMLStreams error " + e.getMessage() );
            }
            catch ( ParserConfigurationException e ) {
                Log.warn("mergeXMLStreams error " + e.getMessage() );
            }
            catch ( SAXException e ) {
                Log.warn("mergeXMLStreams error " + e.getMessage() );
            }
            catch ( IOException e ) {
                Log.warn("mergeXMLStreams error " + e.getMessage() );
            }
        }

        return objInputStream;
    }

    /**
     * Returns an input stream pointing to the entry in the Jar file
     * @param strEntry Name of the file you want a stream for (should include the path for loading from jar)
     * @return A stream of the Entry within the Jar file
     * @exception SetupPOSEception Thrown if the entry is null or not found, or if the IO operation fails.
     */
    public InputStream getEntryInputStream(String strEntry) throws SetupPOSException{
        if ( strEntry == null) {
            throw new SetupPOSException("strEntry == null");
        }
        
        try {
        	InputStream objInputStream = null;
        	JarFile objJarfileDefault = m_objJarFile;   //This is the default jar file, will be used if there is no merged stream.
            Hashtable objlistInputStreams = null;       //Contains the list of all input streams for the xml files, will only be set if there is a need for merging.
            JarEntry entry = m_objJarFile.getJarEntry(strEntry);
            JarFile objJarfileTemp = m_objJarFile;
            // We only have to worry about other jar files if there are any
            if (m_listJarFiles != null && !m_listJarFiles.isEmpty()) {
            	// Do not worry about existing jar files if the entry has been found
            	if (entry == null) {
            		// Default and XML files may be loaded from the other jar files
            		if (strEntry.endsWith(".default") || strEntry.endsWith(".xml")) {
            			Iterator objIterator = m_listJarFiles.iterator();
            			while (objIterator.hasNext()) {
            				objJarfileTemp = (JarFile)objIterator.next();
            				entry = objJarfileTemp.getJarEntry(strEntry);
            				if (entry != null) {
    	            			// The Jar file containing the entry may not be the one first referenced
    	            			objJarfileDefault = objJarfileTemp;
    	            			// The other jars are searched in constructor order, and the first
    	            			// one holding the entry supplies it.
    	            			break;
            				}
            			}
            		}
            	}
            	else if (strEntry.endsWith(".xml")) {
            		//The current entry is an xml file so we need to see whether we will be merging it with other streams from other jar files
            		//or whether there are no other jar files containing it's subsets.
            		
    	            objlistInputStreams = new Hashtable();
    				Iterator objIterator = m_listJarFiles.iterator();
	    		    String sModelName;      //Holds the model name calculated form the Jar file name.
				    int iIndex1;            //Index of the first _
           				
	    			while (objIterator.hasNext()) {
	    				objJarfileTemp = (JarFile)objIterator.next();
	    				sModelName = null;
	    				String sJarFileName = objJarfileTemp.getName();
	    				// The model name is the text between the first "_" anywhere in the jar
	    				// path and the last ".jar". For example, "lib/Setup_ABC.jar" gives "ABC".
	    				// An underscore in a directory name moves the start, and a jar with no
	    				// underscore after the first character is not merged.
	    				iIndex1 = sJarFileName.indexOf ( "_" );
	    				int iIndex2 = sJarFileName.lastIndexOf ( ".jar" );
	    				if ( iIndex1 > 0 && iIndex2 > iIndex1 ) {
	    					sModelName = sJarFileName.substring ( iIndex1+1 , iIndex2 );
	    				}
    					
	    				//If there is an entry with the same name and the same path.
	    				JarEntry entryTemp = objJarfileTemp.getJarEntry(strEntry);
	    				if ( entryTemp != null ) {
	    					InputStream objInputStreamTemp = objJarfileTemp.getInputStream(entryTemp);
		    				if ( sModelName != null && objInputStreamTemp != null ) {
	    						//Add the stream to the list, keyed by the model name.
	    						objlistInputStreams.put ( sModelName , objInputStreamTemp );
	    					}
	    				}
	    			}
            		
            	}
            }
            
            if ( entry == null ) {
                // The message names the main jar even when the other jars were searched too.
                throw new SetupPOSException("Entry not found - '" + strEntry + "' in the jar file - " + m_objJarFile.getName());
            }

            
            //If there are multiple jar files to merge and input file streams then we will need to merge the streams
            //in preparation for the application to read them.
            if (objlistInputStreams != null && !objlistInputStreams.isEmpty()) {
                //Get the main stream.
            	objInputStream = m_objJarFile.getInputStream(entry);
            	InputStream objInputStreamTemp = mergeXMLStreams ( objInputStream, objlistInputStreams );
            	if (objInputStreamTemp == null) {
            		//If the merge failed use a new stream of the orignal entry.
            		objInputStream = m_objJarFile.getInputStream(entry);
            	}
            	else {
            		//The merge succeeded.
            		objInputStream = objInputStreamTemp;
            	}
            }
            else {
            	//If we didn't have a need to merge the streams use the original one from the jar file.
            	objInputStream = objJarfileDefault.getInputStream ( entry );
            }
            
            return objInputStream;
        }
        catch (IOException e) {
            throw new SetupPOSException("The Jar file does not contain the specified file.");
        }
    }
    
    /**
     * Deletes the temp jar kept by addEntries with bTmp. The path stays recorded, so a later
     * addEntries with bTmp writes to it again.
     */
    public static void closeTmpFile() {
        File f = new File(m_StrTmpFileName);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * The path comes from the last addEntries call by any instance.
     */
    public static String getTmpFileName() {
        return m_StrTmpFileName;
    }
}
