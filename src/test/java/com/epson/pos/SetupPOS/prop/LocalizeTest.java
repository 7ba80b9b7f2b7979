/*
 * Switches Config.Locale between two locales and checks that getLocaleList puts the chosen one
 * first and that getInstance loads its strings, with a key the German file lacks falling back to
 * the English default.
 */
package com.epson.pos.SetupPOS.prop;

import static org.junit.Assert.assertEquals;

import com.epson.pos.SetupPOS.InstallFolder;

import java.util.Arrays;

import org.junit.Test;

/**
 * The locale files of SetupRES.jar: the one of Config.Locale is loaded, and
 * keys it lacks take Localize's English defaults.
 */
public class LocalizeTest
{
	@Test
	public void theLocaleFileOfConfigLocaleIsLoadedOverTheDefaults() throws Exception
	{
		InstallFolder.write("SetupPOS.properties", "Config.Locale=de_DE\n");
		assertEquals(Arrays.asList("de_DE", "en_US"), Arrays.asList(Localize.getLocaleList()));
		Localize objLocalize = Localize.getInstance();
		assertEquals("Datei", objLocalize.getString("FileMenu"));
		assertEquals("Sort By Connection Type", objLocalize.getString("SortByConnection"));
		objLocalize.release();

		InstallFolder.write("SetupPOS.properties", "Config.Locale=en_US\n");
		// The settings are refreshed so the rewritten locale is read before the next
		// getLocaleList.
		SetupPOSProps.getInstance().refresh();
		assertEquals(Arrays.asList("en_US", "de_DE"), Arrays.asList(Localize.getLocaleList()));
		objLocalize = Localize.getInstance();
		assertEquals("File", objLocalize.getString("FileMenu"));
		objLocalize.release();
	}
}
