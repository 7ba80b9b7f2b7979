/*
 * Writes a settings file, reads typed values through SetupPOSProps, saves changes and reads them
 * back through a new instance.
 */
package com.epson.pos.SetupPOS.prop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.epson.pos.SetupPOS.InstallFolder;

import java.util.Properties;

import org.junit.Test;

/**
 * Settings read from and saved to SetupPOS.properties through SetupPOSProps.
 */
public class SetupPOSPropsTest
{
	@Test
	public void settingsAreReadAndSavedKeepingUnknownKeys() throws Exception
	{
		// Custom.Key is unknown to the program, and the check after the save proves it is written
		// back.
		InstallFolder.write("SetupPOS.properties", "Custom.Key=kept\nLog.Level=5\nView.Option=Alphabetic\n");
		SetupPOSProps objProps = SetupPOSProps.getInstance();
		assertEquals(5, objProps.getInt("Log.Level"));
		assertEquals("Alphabetic", objProps.getString("View.Option"));
		// View.ToolBar is absent from the file, so the default true is returned.
		assertEquals(true, objProps.getBoolean("View.ToolBar"));	// default
		objProps.setInt("Log.Level", 7);
		objProps.setBoolean("View.ToolBar", false);
		objProps.save();
		objProps.release();

		// The file is read directly, so the check does not go through SetupPOSProps' own reading.
		Properties objFile = InstallFolder.settings();
		assertEquals("kept", objFile.getProperty("Custom.Key"));
		assertEquals("7", objFile.getProperty("Log.Level"));

		objProps = SetupPOSProps.getInstance();
		assertEquals(7, objProps.getInt("Log.Level"));
		assertTrue(!objProps.getBoolean("View.ToolBar"));
		objProps.release();
	}
}
