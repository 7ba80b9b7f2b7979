/*
 * Wraps one main jar, plus optional extra jars, to read entries, read a manifest version, and
 * rewrite the main jar with entries replaced or added. addEntries copies every entry that is not
 * being replaced into a temporary jar, appends the new files, then copies the temporary jar back
 * over the main jar's path. The temporary path lives in a static field shared by all instances, so
 * closeTmpFile and getTmpFileName can reach it later. getEntryInputStream looks in the main jar
 * first; extra jars supply ".default" or ".xml" entries the main jar lacks, and for ".xml" entries
 * the main jar has, their copies are merged in through mergeXMLStreams.
 */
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
import java.util.jar.Manifest;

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

public class JarHelper {
    /**
     * The main jar, opened by a constructor and read by entries, addEntries and
     * getEntryInputStream; closeJarFile sets it to null, after which entries throws.
     */
    private JarFile m_objJarFile;
	/**
	 * Extra jars, built only by the two-argument constructor from a non-empty array; otherwise
	 * null, which getEntryInputStream and closeJarFile treat as having no extra jars.
	 */
	private ArrayList m_listJarFiles;
    /**
     * Path that addEntries writes the rebuilt jar content back to.
     */
    private String m_strJarFileLocation;

	/**
	 * Main manifest attribute name read by getJarVersion.
	 */
	private static final String m_strImplVersion = "Implementation-Version";

	/**
	 * Static, so every JarHelper shares it: the absolute path of the last temporary jar made by
	 * addEntries, and empty until the first call.
	 */
	private static String m_StrTmpFileName = "";

    /**
     * An IOException while opening becomes a SetupPOSException naming the path; a null path
     * surfaces as NullPointerException and is converted too.
     */
    public JarHelper(String strJarFileLocation) throws SetupPOSException {
        m_strJarFileLocation = strJarFileLocation;
        try{
			m_objJarFile = new JarFile(m_strJarFileLocation);
        } catch (IOException e) {
            throw new SetupPOSException(
                "Could not find the Jar file - " + strJarFileLocation);
        } catch (NullPointerException npe) {
            throw new SetupPOSException(
                "Could not create the Jar file - " + npe);
        }
    }

	/**
	 * Opens the main jar first, then each extra path in array order; an extra jar that cannot be
	 * opened raises a SetupPOSException without its path.
	 */
	public JarHelper(String strJarFileLocation, String strJarFileLocations[]) throws SetupPOSException {
        m_strJarFileLocation = strJarFileLocation;
        try{
			m_objJarFile = new JarFile(m_strJarFileLocation);
			try{
				// A null or empty array leaves m_listJarFiles null.
				if(strJarFileLocations != null && strJarFileLocations.length > 0){
					m_listJarFiles = new ArrayList();
					int iLength = strJarFileLocations.length;
					for(int i = 0; i < iLength; i++){
						m_listJarFiles.add(new JarFile(strJarFileLocations[i]));
					}
				} 
			}catch (IOException e) {
			throw new SetupPOSException(
				"Could not find the Jar file ");
			}
        } catch (IOException e) {
            throw new SetupPOSException(
                "Could not find the Jar file - " + strJarFileLocation);
        } catch (NullPointerException npe) {
            throw new SetupPOSException(
                "Could not create the Jar file - " + npe);
        }
    }

	/**
	 * Opens the given jar only to read its Implementation-Version main attribute, then closes it;
	 * a missing attribute yields the localized "Unknown" text, and an IOException is only logged,
	 * so null is returned.
	 */
	public static String getJarVersion(String strJarFile) throws SetupPOSException{
		if(strJarFile == null){
			throw new SetupPOSException("strJarFile == null");
		}
		JarFile objJar = null;
		String strValue = null;
		Localize objLocalize = Localize.getInstance();
		try{
			objJar = new JarFile(strJarFile);
			Manifest objManifestSetupPOS_Jar = objJar.getManifest();
			Attributes objAttributesSetupPOS_Jar = objManifestSetupPOS_Jar.getMainAttributes();
			strValue = objAttributesSetupPOS_Jar.getValue(m_strImplVersion);
			if(strValue == null){
				strValue = objLocalize.getString("Unknown");
			}
		}catch (IOException ioe){
			Log.warn(
				"Could not open the jar file "
					+ strJarFile);
		} finally{
			// Pairs with getInstance above and runs on every path, including the IOException one.
			objLocalize.release();
			if(objJar != null){
				try{
					objJar.close();
				}catch (IOException e1){
					Log.warn("Could not close jar");
				}
			}
		}
		return strValue;
	}

    /**
     * Returns the live entry enumeration of the main jar.
     */
    public Enumeration entries() throws SetupPOSException
    {
        if( m_objJarFile == null )
        {
            throw new SetupPOSException( "m_objJarFile == null" );
        }
        return m_objJarFile.entries();
    }

    /**
     * Checks run before any file is touched: both arrays must be non-null, of equal non-zero
     * length, with no null element. Source i is stored under astrDestinations[i], and an existing
     * entry whose name matches any destination ignoring case is dropped, so destination "A/b.xml"
     * replaces existing "a/B.xml". Source files are deleted once copied.
     */
    public void addEntries( File[] aobjSources, String[] astrDestinations, boolean bTmp) throws SetupPOSException
    {
    	if( aobjSources == null ){
    		throw new SetupPOSException( "File List is null" );
    	}
    	if( astrDestinations == null ){
    		throw new SetupPOSException( "Destination list is null" );
    	}
    	if( aobjSources.length != astrDestinations.length ){
    		throw new SetupPOSException( "Could not add the files to the jar. File list does not match destination list" );
    	}
    	if( aobjSources.length <= 0 || astrDestinations.length <= 0 ){
    		throw new SetupPOSException( "Could not add the files to the jar. File or destination list are empty" );
    	}

    	for( int i = 0; i < aobjSources.length; i++ )
    	{
    		if( aobjSources[i] == null || astrDestinations[i] == null )
    		{
    			throw new SetupPOSException( "Some files are set to null" );
    		}
    	}

    	FileInputStream objFileInputStream = null;
    	FileOutputStream objFileOutputStream = null;
    	File objFileTempJar = null;
		InputStream objInputStreamOld = null;
		JarOutputStream tempJarOutputStream = null;



    	try{
    		Log.info(
    		"Writing to the following jar file - "
					+ m_strJarFileLocation);
    		File objFile = new File(m_strJarFileLocation);
			// a temporary jar can be reused across calls when bTmp is set
			if(bTmp && !m_StrTmpFileName.equals("")){
				objFileTempJar = new File(m_StrTmpFileName);
			}else{
				objFileTempJar = File.createTempFile("SetupPOS", ".jar");
			}
			m_StrTmpFileName = objFileTempJar.getAbsolutePath();
			

			tempJarOutputStream = new JarOutputStream(new FileOutputStream(objFileTempJar));

			// One 1024-byte buffer serves all three copy loops.
			byte[] buffer = new byte[1024];
			int bytesRead = 0;
			boolean bFound = false;
			{
				Enumeration objEnumeration = m_objJarFile.entries();
				JarEntry objJarEntryOld;
				bytesRead = 0;
				while( objEnumeration.hasMoreElements() ) {
					objJarEntryOld = (JarEntry)objEnumeration.nextElement();
					objInputStreamOld = m_objJarFile.getInputStream(objJarEntryOld);
					String strName = objJarEntryOld.getName();
					bFound = false;
					// Linear search that stops at the first case-insensitive match.
					for(int i = 0; i < astrDestinations.length && !bFound; i++){
						bFound = astrDestinations[i].equalsIgnoreCase(strName);
					}
					if(bFound){
						bFound = true;
						objInputStreamOld.close();
					}else{
						// Clears the old compressed size so the output stream records the size it
						// actually produces; otherwise the stream checks the newly compressed data
						// against the old size and can throw a ZipException when they differ.
						objJarEntryOld.setCompressedSize(-1);
						tempJarOutputStream.putNextEntry(objJarEntryOld);
						while((bytesRead = objInputStreamOld.read(buffer)) != -1){
							tempJarOutputStream.write(buffer, 0, bytesRead);
						}
						tempJarOutputStream.closeEntry();
						objInputStreamOld.close();
					}
				}
			}

			// New entries follow the kept ones, in array order, each a fresh JarEntry with the
			// stream's default settings.
			for (int iIndex = 0; iIndex < aobjSources.length; iIndex++ )
			{
					FileInputStream objFileInputStreamSources = new FileInputStream(aobjSources[iIndex]);
				JarEntry newEntry = new JarEntry(astrDestinations[iIndex]);
				tempJarOutputStream.putNextEntry(newEntry);
				while((bytesRead = objFileInputStreamSources.read(buffer)) != -1){
						tempJarOutputStream.write(buffer, 0, bytesRead);
					}
				tempJarOutputStream.closeEntry();
				objFileInputStreamSources.close();
				// The result of delete is not checked.
				aobjSources[iIndex].delete();
			}
			// The temporary jar must be finished, central directory included, before it is read
			// back below, or the copy would be incomplete.
			tempJarOutputStream.close();



			// Copies the finished temporary jar byte for byte over the main jar path;
			// FileOutputStream truncates the old content first.
			objFileInputStream = new FileInputStream(objFileTempJar);
			objFileOutputStream = new FileOutputStream(objFile);

			while((bytesRead = objFileInputStream.read(buffer)) != -1){
				objFileOutputStream.write(buffer, 0, bytesRead);
			}
    	} catch (IOException ioe) {
            throw new SetupPOSException(
                "A problem occured while adding the files to the jar " + ioe);
        } finally{
        	// Closes whatever is still open on both success and failure; closing a stream already
        	// closed above is allowed.
        	try{
        		if(objFileInputStream != null){
        			objFileInputStream.close();
        		}
        		if(objFileOutputStream != null){
        			objFileOutputStream.close();
				}
				if(objInputStreamOld != null){
					objInputStreamOld.close();
				}
				if(tempJarOutputStream != null){
					tempJarOutputStream.close();
				}
        	} catch (IOException ioe){
        		Log.error(ioe);
        	}
			// With bTmp false the temporary jar is deleted; with bTmp true it is kept for reuse or
			// for closeTmpFile.
			if(objFileTempJar != null && !bTmp){
				objFileTempJar.delete();
			}
        }
    }

    /**
     * Closes the main jar, then the extra jars; an IOException is logged and the remaining closes
     * are skipped, but the main handle is nulled either way, so a second call only logs a warning.
     */
    public void closeJarFile()
    {
        if( m_objJarFile != null )
        {
            try {
				m_objJarFile.close();
				if(m_listJarFiles != null && !m_listJarFiles.isEmpty()){
					Iterator objIterator = m_listJarFiles.iterator();
					while ( objIterator.hasNext() ) {
						((JarFile) objIterator.next()).close();
					}
				}
            } catch (IOException e) {
                Log.warn("Could not close the jar file");
            }
            m_objJarFile = null;
        } else {
            Log.warn(
                "The Jar file you are trying to close is NULL");
        }
    }

	/**
	 * Parses the main stream and each sub stream, keyed by model name, takes from each sub
	 * document the "item" and "remove" elements whose "value" attribute ends with that key, and
	 * appends copies of them into the main document under a matching parent. Returns the main
	 * document re-serialized, or null when an input is null or empty or a parser, configuration or
	 * IO error occurs.
	 */
	private InputStream mergeXMLStreams(InputStream mainStream, Hashtable listSubStreams){
		InputStream objInputStream = null;
		if(mainStream != null && listSubStreams != null && !listSubStreams.isEmpty()){
			try{
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Both flags turn off external general and parameter entity processing for this
				// parser.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document docMain = null;
				docMain = db.parse(mainStream);
				Document docTemp;
				Hashtable listSubDocs = new Hashtable();
				Enumeration enuKeys = listSubStreams.keys();
				while(enuKeys.hasMoreElements()){
					String sKey = (String)enuKeys.nextElement();
					// A parse failure in any one sub stream ends the whole merge through the
					// SAXException handler, giving null.
					docTemp = db.parse((InputStream) listSubStreams.get(sKey));
					if(docTemp != null){
						listSubDocs.put(sKey, docTemp);
					}
				}
				if(!listSubDocs.isEmpty()){
					NodeList nodeListSubDocTemp = null;
					NodeList nodeListSubDocTempRemove = null;
					NamedNodeMap nameNodeMapTemp = null;
					Node nodeTemp = null;
					Element elmMain = docMain.getDocumentElement();
					NodeList nodeListMainNodeTemp;
					Enumeration emuKeySubDocs = listSubDocs.keys();
					String sDocKey;
					ArrayList listSubDocNode;
					Iterator objIteratorSubNodes;
					while(emuKeySubDocs.hasMoreElements()){
						sDocKey = (String)emuKeySubDocs.nextElement();
						docTemp = (Document)listSubDocs.get(sDocKey);
						listSubDocNode = new ArrayList();
						nodeListSubDocTemp = docTemp.getElementsByTagName("item");
						for(int i=0; i< nodeListSubDocTemp.getLength(); i++){
							try{
								nodeTemp = nodeListSubDocTemp.item(i);
								nameNodeMapTemp = nodeTemp.getAttributes();
								if(nodeTemp != null && nodeTemp.getNodeType() == Node.ELEMENT_NODE && nameNodeMapTemp != null){
									// With key "TM88", value="printer_TM88" is kept and
									// value="TM88_x" is not; an element without a value attribute
									// throws, is logged below and skipped.
									if(nameNodeMapTemp.getNamedItem("value").getNodeValue().endsWith(sDocKey)){
										listSubDocNode.add(nodeTemp);
									}
								}
							}catch (Exception e){
								Log.warn("mergeXMLStreams error " + e.getMessage());
							}
						}
						nodeListSubDocTempRemove = docTemp.getElementsByTagName("remove");
						for(int i=0; i< nodeListSubDocTempRemove.getLength(); i++){
							try{
								nodeTemp = nodeListSubDocTempRemove.item(i);
								nameNodeMapTemp = nodeTemp.getAttributes();
								if(nodeTemp != null && nodeTemp.getNodeType() == Node.ELEMENT_NODE && nameNodeMapTemp != null){
									if(nameNodeMapTemp.getNamedItem("value").getNodeValue().endsWith(sDocKey)){
										listSubDocNode.add(nodeTemp);
									}
								}
							}catch (Exception e){
								Log.warn("mergeXMLStreams error " + e.getMessage());
							}
						}
						if(!listSubDocNode.isEmpty()){
							objIteratorSubNodes = listSubDocNode.iterator();
							while ( objIteratorSubNodes.hasNext() ) {
								Node nodeSub = (Node) objIteratorSubNodes.next();
								// Candidate targets in the main document are all elements whose
								// tag equals the tag of the sub node's parent.
								String strParentsName = nodeSub.getParentNode().getNodeName(); 
								nodeListMainNodeTemp = elmMain.getElementsByTagName(strParentsName);
								if(nodeListMainNodeTemp != null && nodeListMainNodeTemp.getLength() > 0){
									NamedNodeMap nameNodeMapMainTemp;
									NamedNodeMap nameNodeMapSubTemp;
									Node nodeMainTemp;
									Node nodeSubParentTemp;
									Node nodeMainParentTemp;
									boolean bFoundParent;
									int iMainNode = nodeListMainNodeTemp.getLength();
									// Exactly one candidate: the copy is appended there without
									// comparing ancestors.
									if(iMainNode == 1){
										Node nodeMainNew = docMain.importNode(nodeSub, true);
										nodeListMainNodeTemp.item(0).appendChild(nodeMainNew);
									}else{
										// Several candidates: the copy goes under the first whose
										// ancestor chain matches; if none matches, the node is not
										// added.
										for(int i = 0; i < iMainNode; i++){
											nodeMainTemp = nodeListMainNodeTemp.item(i);
											if(nodeMainTemp != null && nodeMainTemp.getNodeType() == Node.ELEMENT_NODE){
												// walk both ancestor chains up to "xmlroot", requiring equal names and attribute values
												nodeSubParentTemp = nodeSub.getParentNode();
												nodeMainParentTemp = nodeMainTemp;
												bFoundParent = false;
												while(nodeSubParentTemp != null && nodeMainParentTemp != null &&
												nodeSubParentTemp.getNodeName().equals(nodeMainParentTemp.getNodeName())){
													// Reaching "xmlroot" with matching names ends the
													// walk as a match; its own attributes are not
													// compared.
													if(nodeSubParentTemp.getNodeName().equals("xmlroot")){
														bFoundParent = true;
														break;
													}else{
														nameNodeMapMainTemp = nodeMainParentTemp.getAttributes();
														nameNodeMapSubTemp = nodeSubParentTemp.getAttributes();
														if (nameNodeMapMainTemp != null && nameNodeMapSubTemp != null && 
														nameNodeMapMainTemp.getLength() == nameNodeMapSubTemp.getLength()){
															int iNodeMapeLength = nameNodeMapMainTemp.getLength();
															boolean bNeedBreak = false;
															// Attribute values are compared by index j, not by
															// name, so both maps must hold their values in the
															// same order.
															for(int j=0; j < iNodeMapeLength; j++){
																if(!nameNodeMapMainTemp.item(j).getNodeValue().equals(nameNodeMapSubTemp.item(j).getNodeValue())){
																	bNeedBreak = true;
																	break;
																}
															}
															// A mismatch leaves bFoundParent false, so this
															// candidate is skipped.
															if(bNeedBreak){
																break;
															}
														}else{
															break;
														}
													}
													nodeSubParentTemp = nodeSubParentTemp.getParentNode();
													nodeMainParentTemp = nodeMainParentTemp.getParentNode();
												}
												if(bFoundParent){
													Node nodeMainNew = docMain.importNode(nodeSub, true);
													nodeMainTemp.appendChild(nodeMainNew);
													break;
												}
											}
										}
									}
								}
							}
						}
					}
									

					// UTF-8 output with indenting turned on by the third argument.
					OutputFormat outFormat = new OutputFormat("xml", "UTF-8", true);

					ByteArrayOutputStream outStream 
						= new ByteArrayOutputStream();

					XMLSerializer xmlSerializer = new XMLSerializer(outStream, outFormat);
					xmlSerializer.serialize(docMain);
					// The whole merged document is held in memory as bytes.
					objInputStream = new ByteArrayInputStream(outStream.toByteArray());
				}
			}catch (FactoryConfigurationError e){
				Log.warn("mergeXMLStreams error " + e.getMessage());
			}catch (ParserConfigurationException e){
				Log.warn("mergeXMLStreams error " + e.getMessage());
			}catch (SAXException e){
				Log.warn("mergeXMLStreams error " + e.getMessage());
			}catch (IOException e){
				Log.warn("mergeXMLStreams error " + e.getMessage());
			}
		}
		return objInputStream;
	}




    /**
     * The main jar is searched first. Example: "a.xml" missing from the main jar but present in
     * the second extra jar is read from that jar; "a.xml" present in the main jar and in extra jar
     * "lib_TM88.jar" is merged with key "TM88". Other extensions are read only from the main jar.
     */
    public InputStream getEntryInputStream(String strEntry) throws SetupPOSException
    {
        if( strEntry == null )
        {
            throw new SetupPOSException( "strEntry == null" );
        }
        try{
			InputStream objInputStream = null;

			Hashtable objlistInputStreams = null;

			JarEntry objJarEntry = m_objJarFile.getJarEntry(strEntry);

			JarFile objJarfileDefault = m_objJarFile;

			if(m_listJarFiles != null && !m_listJarFiles.isEmpty()){

				if(objJarEntry == null){

					// Only ".default" and ".xml" entries fall back, and the first extra jar in
					// array order that has the entry wins.
					if(strEntry.endsWith(".default") || strEntry.endsWith(".xml")){

						Iterator objIterator = m_listJarFiles.iterator();
						JarFile objJarfileTmp;

						 while ( objIterator.hasNext() ) {
							 objJarfileTmp = (JarFile) objIterator.next();

							 if((objJarEntry = objJarfileTmp.getJarEntry(strEntry))!= null){
								 objJarfileDefault = objJarfileTmp;
								 break;
							 }
						 }
					}
				}else if(strEntry.endsWith(".xml")){
					// The main jar has this ".xml" entry, so each extra jar's copy is gathered,
					// keyed by model name, for merging.
					objlistInputStreams = new Hashtable();
					Iterator objIterator = m_listJarFiles.iterator();
					JarFile objJarFileTmp;
					while ( objIterator.hasNext() ) {
						objJarFileTmp = (JarFile) objIterator.next();
						// model name is the part of the jar file name between the first '_' and ".jar"
						String sModelName = null;
						String sJarFileName = objJarFileTmp.getName();
						// getName gives the full path and indexOf finds its first underscore
						// anywhere, so "/opt/lib_TM88.jar" gives "TM88" while "/a_b/lib_TM88.jar"
						// gives "b/lib_TM88".
						int iIndex1 = sJarFileName.indexOf("_");
						int iIndex2 = sJarFileName.lastIndexOf(".jar");
						if(iIndex1 > 0 && iIndex2 > iIndex1){
							sModelName = sJarFileName.substring(iIndex1 + 1, iIndex2);
						}
						JarEntry objJarEntryTmp = objJarFileTmp.getJarEntry(strEntry);
						if(objJarEntryTmp != null){
							InputStream objInputStreamTmp = objJarFileTmp.getInputStream(objJarEntryTmp);
							// A later jar with the same model name replaces the earlier stream in
							// the table; jars with no model name are left out.
							if(sModelName != null && objInputStreamTmp != null){
								objlistInputStreams.put(sModelName, objInputStreamTmp);
							}
						}
					}
				}
			}
			// Also reached when the fallback search found the entry in no extra jar.
			if( objJarEntry == null ){
				throw new SetupPOSException("Entry not found - '" + strEntry
                            + "' in the jar file - " + m_objJarFile.getName());
			}

			if(objlistInputStreams != null && !objlistInputStreams.isEmpty()){
				// The merge consumes the first main stream, so when it returns null a fresh stream
				// is opened from the main jar.
				objInputStream = mergeXMLStreams(m_objJarFile.getInputStream(objJarEntry), objlistInputStreams);
				if(objInputStream == null){
					objInputStream = m_objJarFile.getInputStream(objJarEntry);
				}
			}
			else{
				// objJarfileDefault is the main jar unless the fallback search switched it to an
				// extra jar.
				objInputStream = objJarfileDefault.getInputStream(objJarEntry);
			}

			return objInputStream;
        } catch (IOException e)
        {
            // Any IOException here becomes this general message.
            throw new SetupPOSException("The Jar file does not contain the specified file." );
        }
    }

	/**
	 * Deletes the file at the shared temporary path if it exists; the path is not cleared, so a
	 * later addEntries with bTmp set reuses the name and recreates the file.
	 */
	public static void closeTmpFile(){
		File f = new File(m_StrTmpFileName);
		if(f.exists()){
			f.delete();
		}
	}

	/**
	 * Returns the shared temporary path, empty until the first addEntries call.
	 */
	public static String getTmpFileName(){
		return m_StrTmpFileName;
	}
}
