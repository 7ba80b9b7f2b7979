package com.epson.pos.SetupPOS;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

/**
 * Test helper: the tests run in a copy of the install folder (their working
 * directory); this puts back a shipped file of the install folder there.
 */
public class InstallFolder
{
	/** The install folder that the build assembled. */
	public static final File SHIPPED = new File(System.getProperty("install.folder", "../SetupPOS"));

	/**
	 * Copies the shipped files into the working directory and removes the given files.
	 * @param astrFiles the shipped files to put back
	 * @param astrRemove files of a former test to delete
	 */
	public static void reset(String[] astrFiles, String... astrRemove) throws IOException
	{
		for (String strFile : astrFiles) {
			// Overwrites the working copy; a missing shipped file throws and leaves the files
			// after it uncopied.
			Files.copy(new File(SHIPPED, strFile).toPath(), new File(strFile).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		for (String strFile : astrRemove) {
			// The result of delete is not checked, so an absent file is fine.
			new File(strFile).delete();
		}
	}

	/** Puts the shipped files back, with the sample jpos.xml (a SEIKO EPSON printer "Printer" on /dev/ttyS0, another vendor's drawer "Drawer") and no ports. */
	public static void resetWithSample() throws IOException
	{
		// PCSConfig.ports is removed so that no ports remain from a former test.
		reset(new String[] { "SetupPOS.properties", "jpos1141.jar" }, "PCSConfig.ports");
		// The sample must be on the test classpath; it replaces any jpos.xml left by a former
		// test.
		Files.copy(InstallFolder.class.getResourceAsStream("/sample-jpos.xml"), new File("jpos.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Writes a file in the working directory. */
	public static void write(String strFile, String strText) throws IOException
	{
		// Replaces an existing file; UTF-8, as read expects.
		Files.write(new File(strFile).toPath(), strText.getBytes("UTF-8"));
	}

	/** The settings in the working directory's SetupPOS.properties. */
	public static Properties settings() throws IOException
	{
		Properties objSettings = new Properties();
		try (FileInputStream objInput = new FileInputStream("SetupPOS.properties")) {
			// Properties.load reads ISO 8859-1 with escapes, not UTF-8.
			objSettings.load(objInput);
		}
		return objSettings;
	}

	/** Reads a file of the working directory. */
	public static String read(String strFile) throws IOException
	{
		return new String(Files.readAllBytes(new File(strFile).toPath()), "UTF-8");
	}
}
