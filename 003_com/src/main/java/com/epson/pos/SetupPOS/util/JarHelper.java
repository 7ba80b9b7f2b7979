/*
 * Wraps one main jar, and optionally a list of extra jars, to read its entries, rewrite it with
 * replacement files and report its manifest version. addEntries copies each main-jar entry whose
 * name matches no destination name into a temporary jar, appends the new files, then copies the
 * temporary jar back over the main jar path. The temporary path is kept in a static field shared
 * by all instances, so a later call can reuse it and closeTmpFile can delete it.
 * getEntryInputStream looks in the main jar first and uses the extra jars as fallbacks or merge
 * sources for .default and .xml entries. closeJarFile releases the main and extra jars.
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

public class JarHelper
{	
	/**
	 * Opened by both constructors and set to null by closeJarFile, after which entries() throws.
	 */
	private JarFile m_objJarFile;
	/**
	 * Extra jars opened by the two-argument constructor in array order; stays null when no list or
	 * an empty list is given. Their file names supply the model keys used for XML merging.
	 */
	private ArrayList m_listJarFiles;
	
	private String m_strJarFileLocation;
	
	/**
	 * Manifest main attribute read by getJarVersion.
	 */
	private static final String m_strImplVersion = "Implementation-Version";
	/**
	 * Absolute path of the last temporary jar built by addEntries; static, so it is shared across
	 * instances, and empty until the first call.
	 */
	private static String m_StrTmpFileName="";

	/**
	 * Opens the jar at once; an IOException or a NullPointerException from a null path is rethrown
	 * as SetupPOSException.
	 */
	public JarHelper(String strJarFileLocation) throws SetupPOSException
	{
		m_strJarFileLocation = strJarFileLocation;
		try 
		{
			m_objJarFile = new JarFile(m_strJarFileLocation);
		}
		catch(IOException io ) 
		{
			throw new SetupPOSException("Could not find the Jar file - " + strJarFileLocation);
		}
		catch(NullPointerException e)
		{
			throw new SetupPOSException("Could not create the Jar file - " + e);
		}
	}
	
	/**
	 * Opens the main jar, then each path in lstJarFiles; a failure on an extra jar gives a message
	 * without that jar's path.
	 */
	public JarHelper(String strJarFileLocation, String lstJarFiles []) throws SetupPOSException
	{
		m_strJarFileLocation = strJarFileLocation;
		try 
		{
			m_objJarFile = new JarFile( m_strJarFileLocation );
			try
			{
				if( ( lstJarFiles != null ) && ( lstJarFiles.length > 0 ) )
				{
					m_listJarFiles = new ArrayList();
					int len = lstJarFiles.length;
					for ( int i=0; i < len; i++ )
					{
						m_listJarFiles.add( new JarFile( lstJarFiles[i] ) );
					}
				}
			}
			catch( IOException io ) 
			{
				throw new SetupPOSException("Could not find the Jar file ");
			}
		}
		catch(IOException io ) 
		{
			throw new SetupPOSException("Could not find the Jar file - " + strJarFileLocation);
		}
		catch(NullPointerException e)
		{
			throw new SetupPOSException("Could not create the Jar file - " + e);
		}
	}
	/**
	 * Opens the jar only long enough to read the manifest attribute, closing it in finally; an
	 * absent attribute yields the localized "Unknown" text.
	 */
	public static String getJarVersion(String strJarFileLocation) throws SetupPOSException
	{
		if ( strJarFileLocation == null )
		{
			throw new SetupPOSException("strJarFile == null");
		}
		
		JarFile  objJarFile = null;
		String   strImplVersion = null;
		
		// Obtained here and released in finally, so every path out of the method pairs getInstance
		// with release.
		Localize obj_Localize = Localize.getInstance();
		
		try
		{
			objJarFile = new JarFile( strJarFileLocation );

			strImplVersion = objJarFile.getManifest().getMainAttributes().getValue( m_strImplVersion );
			
			if (strImplVersion == null)
			{
				strImplVersion = obj_Localize.getString("Unknown");
			}
		}
		catch( IOException io ) 
		{
			Log.warn("Could not open the jar file " + strJarFileLocation);
			// strImplVersion is still null here, because the only calls that can throw run before
			// it is assigned, so a jar that cannot be opened gives null rather than the localized
			// text.
			return strImplVersion;
		}
		finally
		{
			obj_Localize.release();
			
			if ( objJarFile != null )
			{
				try
				{
					objJarFile.close();
				}
				catch ( IOException io )
				{
					Log.warn("Could not close jar");
				}
			}
		}
		return strImplVersion;
	}
	
	/**
	 * Enumerates the main jar only; the extra jars are not included.
	 */
	public Enumeration entries()  throws SetupPOSException
	{
		if ( m_objJarFile == null )
		{
			throw new SetupPOSException("m_objJarFile == null");
		}
		
		return m_objJarFile.entries();
	}
	
	/**
	 * Writes fileResource[i] into the jar under entry name strResource[i]. Both arrays must be
	 * non-null, of equal non-zero length and free of null elements, or SetupPOSException is thrown
	 * before any file is touched.
	 */
	public void addEntries(File[] fileResource, String[] strResource, boolean reuseTmpFile) throws SetupPOSException
	{
		if ( fileResource == null )
		{
			throw new SetupPOSException("File List is null");
		}
		if ( strResource == null )
		{
			throw new SetupPOSException("Destination list is null");
		}
		if ( fileResource.length != strResource.length )
		{
			throw new SetupPOSException("Could not add the files to the jar. File list does not match destination list");
		}
		if ( ( fileResource.length > 0 ) && ( strResource.length > 0 ) )
		{
			for (int i=0; i < fileResource.length; i++)
			{
				if ( fileResource[i] == null || strResource[i] == null )
				{
					throw new SetupPOSException("Some files are set to null");
				}
			}
			JarEntry       objJarEntry   = null;
			FileInputStream   objinput   = null;
			FileOutputStream  objoutput  = null;
			File		   objFileTMP	 = null;
			InputStream    objis         = null;
			JarOutputStream  objJos      = null;
				
			try
			{
				Log.info("Writing to the following jar file - " + m_strJarFileLocation);
				File objJarFile = new File(m_strJarFileLocation);

				// With reuseTmpFile and a path already recorded, that same file is overwritten;
				// otherwise a new file is created in the default temp directory.
				if (reuseTmpFile && (!m_StrTmpFileName.equals(""))){
					objFileTMP = new File(m_StrTmpFileName);
				}
				else{
					objFileTMP = File.createTempFile("SetupPOS", ".jar" );
				}
				
				// Recorded so a later call with reuseTmpFile, or closeTmpFile, can find this file.
				m_StrTmpFileName = objFileTMP.getAbsolutePath();
				objJos  = new JarOutputStream( new FileOutputStream( objFileTMP ) );
					
				byte[] byBuf = new byte[1024];
				int nBytesRead  = 0;
				int i = 0;
				boolean bEntryFound = false;
				
				{
					Enumeration entries = m_objJarFile.entries();
					int nZip = 0;
					while ( entries.hasMoreElements() )
					{
						objJarEntry  = (JarEntry) entries.nextElement();
						objis        = m_objJarFile.getInputStream( objJarEntry ); 
						String strEntryName = objJarEntry.getName();
						bEntryFound = false;
						// Case-insensitive match against every destination name, e.g. existing
						// "conf/A.xml" and destination "CONF/a.xml" match, so the old entry is
						// skipped and is not written next to its replacement.
						for ( i =0; i < strResource.length && !bEntryFound; i++ )
						{
							bEntryFound = strResource[i].equalsIgnoreCase( strEntryName );
						}
	
						if ( bEntryFound )
						{
							bEntryFound = true;
							objis.close();
						}
						else
						{
							// The copied entry keeps its old compressed size, which may not match
							// after recompression; -1 lets JarOutputStream compute it again
							// instead of rejecting the entry.
							objJarEntry.setCompressedSize( -1 );
							objJos.putNextEntry( objJarEntry );
	
							while ( ( nBytesRead = objis.read( byBuf ) ) != -1 )
							{
								objJos.write( byBuf, 0, nBytesRead );
							}

							objJos.closeEntry();
							objis.close();
						}
					}
				}
				
				// New files follow the copied entries, and each source file is deleted once its
				// bytes are written.
				for ( i =0; i < fileResource.length; i++ )
				{
					objinput  = new FileInputStream(  fileResource[i] );
					objJarEntry = new JarEntry( strResource[i] );
					objJos.putNextEntry( objJarEntry );
					while ( ( nBytesRead = objinput.read( byBuf ) ) != -1 )
					{
						objJos.write( byBuf, 0, nBytesRead );
					}
					objJos.closeEntry();
					objinput.close();
					fileResource[i].delete();
				}
				// The temporary jar must be closed before it is read back, because the zip central
				// directory is written only on close.
				objJos.close();

				// The main jar path is overwritten byte for byte with the finished temporary jar.
				objinput  = new FileInputStream( objFileTMP );
				objoutput = new FileOutputStream( objJarFile );
				
				while ( ( nBytesRead = objinput.read( byBuf ) ) != -1 )
				{
					objoutput.write( byBuf, 0, nBytesRead );
				}
			}
			catch ( IOException io )
			{
				throw new SetupPOSException("A problem occured while adding the files to the jar "  + io);
			}
			finally
			{
				try
				{
					if ( objinput != null )
					{
						objinput.close();
					}
					if ( objoutput != null )
					{
						objoutput.close();
					}
					if ( objis != null )
					{
						objis.close();
					}
					if ( objJos != null )
					{
						objJos.close();
					}
				}
				catch ( IOException e )
				{
					Log.error(e);
				}
				/* Delete the temporary file */
				if ( objFileTMP != null && !reuseTmpFile)
				{
					// The file is kept when reuseTmpFile is true, so the path in m_StrTmpFileName
					// stays usable by a later call or closeTmpFile.
					objFileTMP.delete();
				}
			}
		}
		else
		{
			// Reached when both arrays are empty.
			throw new SetupPOSException("Could not add the files to the jar. File or destination list are empty");
		}
	}

	/**
	 * Closes the main jar, then each extra jar in order; an IOException stops the loop, is only
	 * logged, and m_objJarFile is still set to null.
	 */
	public void closeJarFile()
	{
		if ( m_objJarFile != null )
		{
			try
			{
				m_objJarFile.close();
				if( m_listJarFiles != null && !m_listJarFiles.isEmpty() )
				{
					for( int i = 0; i < m_listJarFiles.size(); i++)
					{
						((JarFile) m_listJarFiles.get(i) ).close();
					}
				}
			}
			catch ( IOException io) 
			{
				Log.warn("Could not close the jar file");
			}
			m_objJarFile = null;
		}
		else
		{
			Log.warn("The Jar file you are trying to close is NULL");
		}
	}
	
	/**
	 * Parses inputXml as the main document and each stream in vctXmls (model key to stream) as a
	 * source, imports matching item and remove elements, and returns the serialized result.
	 * Returns null on a null or empty argument, when no source parses, or on a parse or I/O error,
	 * so the caller can fall back to the unmerged entry.
	 */
	private InputStream mergeXMLStreams(InputStream inputXml, Hashtable vctXmls)
	{
		ByteArrayInputStream returnStream = null;
		if( inputXml == null || vctXmls == null || vctXmls.isEmpty() ) return returnStream;
		
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document mainDoc = builder.parse(inputXml);

			Document docToAdd;
			Hashtable docsToMerge = new Hashtable();
			for (Enumeration enm = vctXmls.keys(); enm.hasMoreElements(); )
			{
				String key = (String) enm.nextElement();
				
				docToAdd = builder.parse((InputStream) vctXmls.get(key) );
				if(docToAdd != null)
				{
					docsToMerge.put(key, docToAdd);
				}
			}

			if(!docsToMerge.isEmpty())
			{
				Element mainRoot = mainDoc.getDocumentElement();
				NodeList items;
				NodeList removes;
				Node node, newNode, parentNode;
				NamedNodeMap nodeAttrs;

				for (Enumeration enm = docsToMerge.keys(); enm.hasMoreElements(); )
				{
					String key = (String) enm.nextElement();
					docToAdd = (Document) docsToMerge.get(key);


					NodeList targetNodes;
					ArrayList targetNodeParent = new ArrayList();

					//Extracting <item> nodes
					items = docToAdd.getElementsByTagName("item");
					// Only element nodes whose value attribute ends with the model key are taken,
					// e.g. key "ABC" keeps value "x.ABC" and skips "x.DEF"; an element without a
					// value attribute throws inside the try and is logged and skipped.
					for (int i=0; i < items.getLength(); i++)
					{
						try{
							node = items.item(i);
							nodeAttrs = node.getAttributes();
							if(node == null || node.getNodeType() != 1 || nodeAttrs == null || !nodeAttrs.getNamedItem("value").getNodeValue().endsWith(key))
							{
								continue;
							}
							targetNodeParent.add(node);
						}catch(Exception ex){
							Log.warn("mergeXMLStreams error " + ex.getMessage());
						}
					}

					//Extracting <remove> nodes
					removes = docToAdd.getElementsByTagName("remove");
					// remove elements are selected by the same rule and are imported into the main
					// document exactly like item elements.
					for (int i=0; i < removes.getLength(); i++)
					{
						try{
							node = removes.item(i);
							nodeAttrs = node.getAttributes();
							if(node == null || node.getNodeType() != 1 || nodeAttrs == null || !nodeAttrs.getNamedItem("value").getNodeValue().endsWith(key))
							{
								continue;
							}
							targetNodeParent.add(node);
						}catch(Exception ex){
							Log.warn("mergeXMLStreams error " + ex.getMessage());
						}
					}

					if (!targetNodeParent.isEmpty())
					{
						for(Iterator nodeListIterator = targetNodeParent.iterator(); nodeListIterator.hasNext();)
						{
							node = (Node) nodeListIterator.next();

							// Candidate targets are all elements under the main root whose tag
							// name equals the source node's parent tag name.
							targetNodes = mainRoot.getElementsByTagName(node.getParentNode().getNodeName());
							if(targetNodes == null || targetNodes.getLength() <= 0 ) continue;
							int targetNodesLength = targetNodes.getLength();
							// A single candidate receives the imported node with no ancestor
							// check.
							if (targetNodesLength == 1)
							{
								newNode = mainDoc.importNode(node, true);
								targetNodes.item(0).appendChild(newNode);
							}
							else
							{
								// With several candidates, the node goes under the first one whose
								// ancestor chain matches the source's chain by tag name and
								// attribute values, step by step up to an element named xmlroot;
								// if no chain reaches xmlroot, the node is not added.
								for (int j = 0; j < targetNodesLength; j++)
								{
									Node targetNode1 = targetNodes.item(j);
									if(targetNode1 == null || targetNode1.getNodeType() != 1 )
									{
										continue;
									}
									Node tmpNewNode = node.getParentNode();
									parentNode = targetNode1;
									boolean bRootReached = false;
									while (tmpNewNode != null && parentNode != null
										   && tmpNewNode.getNodeName().equals(parentNode.getNodeName()))
									{
										//Searching for the root node until the "xmlroot" node
										if (tmpNewNode.getNodeName().equals("xmlroot"))
										{
											bRootReached = true;
											break;
										}
										//Verifying the attributes of the parent of the nodes
										NamedNodeMap attrs1 = parentNode.getAttributes();
										NamedNodeMap attrs2 = tmpNewNode.getAttributes();

										if (attrs1 == null || attrs2 == null || attrs1.getLength() != attrs2.getLength())
										{
											break;
										}
										boolean bAttrIsEqual = true;
										// Attributes are compared by index in NamedNodeMap order
										// and by value only, not by name.
										for (int n = 0, attrsLength1 = attrs1.getLength(); n < attrsLength1; n++)
										{
											if (!attrs1.item(n).getNodeValue().equals(attrs2.item(n).getNodeValue()))
											{
												bAttrIsEqual = false;
												break;
											}
										}
										if (!bAttrIsEqual)
											break;
										tmpNewNode = tmpNewNode.getParentNode();
										parentNode = parentNode.getParentNode();
									}
									if (bRootReached)
									{
										parentNode = targetNode1;

										newNode = mainDoc.importNode(node, true);
										parentNode.appendChild(newNode);
										break;
									}
								}
							}
						}
					}

				}
				
				// Indented UTF-8 output is collected in memory, so the merged document is returned
				// as a new stream.
				OutputFormat of = new OutputFormat("xml", "UTF-8", true);											    
				
				ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();					
				XMLSerializer serialize = new XMLSerializer(byteOutputStream, of);
				serialize.serialize(mainDoc);				
				returnStream = new ByteArrayInputStream(byteOutputStream.toByteArray());
				
			}
		}
		catch (FactoryConfigurationError e){ // unable to get a document builder factory
			Log.warn("mergeXMLStreams error " + e.getMessage());
		}catch (ParserConfigurationException e) { // parser was unable to be configured	
			Log.warn("mergeXMLStreams error " + e.getMessage());
		}catch (SAXException e) {
			Log.warn("mergeXMLStreams error " + e.getMessage());
		} catch (IOException e) {
			Log.warn("mergeXMLStreams error " + e.getMessage());
		}
		
		return returnStream;		
	}
	
	/**
	 * Returns a stream for strEntry from the main jar, an extra jar or the merged XML, or throws
	 * SetupPOSException when no jar holds the entry.
	 */
	public InputStream getEntryInputStream( String strEntry ) throws SetupPOSException
	{
		if ( strEntry == null )
		{
			throw new SetupPOSException("strEntry == null");
		}
		try
		{
			Hashtable xmlStreams = null;
			JarFile   tmpJarFile  = null;
			JarFile   srcJarFile  = m_objJarFile;
			JarEntry jarEntry = null;
			
			InputStream is = null;
			
			jarEntry = m_objJarFile.getJarEntry( strEntry );
			
			if( m_listJarFiles != null && !m_listJarFiles.isEmpty() )
			{
				// Missing from the main jar: for .default and .xml names, the first extra jar
				// holding the entry, in list order, becomes the source.
				if (jarEntry == null)
				{
					if (strEntry.endsWith(".default") || strEntry.endsWith(".xml") )
					{
						for(Iterator it = m_listJarFiles.iterator(); it.hasNext();)
						{
							tmpJarFile = (JarFile) it.next();
							jarEntry = tmpJarFile.getJarEntry(strEntry);
							if(jarEntry != null )
							{
								srcJarFile = tmpJarFile;
								break;
							}
						}
					}
				}
				else if (strEntry.endsWith(".xml"))
				{
					// Present in the main jar and ending in .xml: each extra jar that also holds
					// it adds a stream keyed by the text between the first underscore in its full
					// path and the last ".jar", e.g. "/opt/pos_ABC.jar" gives "ABC"; jars without
					// such a key are skipped.
					xmlStreams = new Hashtable();
					for(Iterator it = m_listJarFiles.iterator(); it.hasNext();)
					{
						String model = null;
						
						tmpJarFile = (JarFile) it.next();
						String fileName  = tmpJarFile.getName();
						int ndx1 = fileName.indexOf("_");
						int ndx2 = fileName.lastIndexOf(".jar");


						if( ndx1 > 0 && ndx2 > ndx1)
						{
							model = fileName.substring(ndx1+1, ndx2);
						}

						JarEntry tmpEntry = tmpJarFile.getJarEntry(strEntry);

						if(tmpEntry != null )
						{
							InputStream tmpIs = tmpJarFile.getInputStream(tmpEntry);
							if (model != null && tmpIs != null)
							{
								xmlStreams.put(model, tmpIs);
							}
						}
					}
				}
			}
			
			if( jarEntry != null )
			{
				// The merge reads a stream from the main jar; if it yields null, a second stream
				// from the main jar returns the entry unchanged.
				if( xmlStreams != null && !xmlStreams.isEmpty() )
				{
					is = mergeXMLStreams(m_objJarFile.getInputStream(jarEntry), xmlStreams);
					
					if( is == null )
					{
						is = m_objJarFile.getInputStream(jarEntry);
					}
				}
				else
				{
					is = srcJarFile.getInputStream(jarEntry);
				}
			}
			else
			{
				throw new SetupPOSException("Entry not found - '" + strEntry + "' in the jar file - " + m_objJarFile.getName() );
			}
			return is;
		}catch( IOException io) {
			// Also covers I/O failures while opening extra jar streams for merging.
			throw new SetupPOSException("The Jar file does not contain the specified file." );
		}
	}
	
	
	/**
	 * Deletes the temporary jar file, if it exists.
	 */
	public static void closeTmpFile(){
		// The recorded path is not cleared, so a later addEntries with reuseTmpFile writes to the
		// same path again.
		File tmpFile = new File(m_StrTmpFileName);
		
		if (tmpFile.exists())
			tmpFile.delete();		
	}
	/**
	 * Path from the last addEntries call, or empty if there has been none.
	 */
	public static String getTmpFileName(){
		return m_StrTmpFileName;
	}

}
