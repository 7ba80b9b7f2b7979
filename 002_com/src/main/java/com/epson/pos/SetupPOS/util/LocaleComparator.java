package com.epson.pos.SetupPOS.util;

import com.epson.pos.SetupPOS.prop.SetupPOSProps;

import java.util.Comparator;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;

/**
 * Description: Locale Comparator used to compare two locales.
 */
public class LocaleComparator implements Comparator
{
    /**
     * This stays the JVM default when reading the property throws SetupPOSException.
     */
    Locale m_objDefaultLocale = Locale.getDefault();
    
    /**
     * Create a new LocaleComparator to use to compare locales.
     * The default locale used to compare will be retrieved from the properties. If there is
     * an error reading the properties, then the default will be whatever is returned by
     * Locale.getDefault().
     */
    public LocaleComparator()
    {
        SetupPOSProps objSetupPOSProps = SetupPOSProps.getInstance();
        try
        {
        	// A null property value also becomes the JVM default through toLocale.
        	m_objDefaultLocale = toLocale(objSetupPOSProps.getString("Config.Locale"));
        }
        catch (SetupPOSException spe)
        {
        	Log.error(spe);
        }
        finally
        {
            // Released on every path to pair with getInstance above.
            objSetupPOSProps.release();
        }
    }
    
	/**
	 * Convert an object to a locale.  This method will take a String representation of a locale
	 * and parse the language, country, and variant info out and return a locale based on it.
	 * @param objLocale A locale, or a String representation of a locale, to return back as a Locale. The string should be
	 * formatted as <language>_<country>_<variant> (e.g. "en_US" is english in the United States).  If the string is
	 * formatted in a different way, then the locale will be created using the String as the language and any country/variant
	 * info will be lost.  If the locale is null, then Locale.getDefault() is returned.  If the locale is not a String or Locale,
	 * then its toString() method will be called and its result used as the String representation to be converted.
	 * @return A locale based on the input.
	 */
	 public static Locale toLocale(Object objLocale)
	 {
	 	if (objLocale == null)
	 	{
	 		return Locale.getDefault();
	 	}
	 	else if (objLocale instanceof Locale)
	 	{
	 		return (Locale)objLocale;
	 	}
	 	else //Create a locale from the local string.
	 	{
	 		String strLocale = objLocale.toString();	//Convert to string representation of a locale.
	 		
	 		if (strLocale == null)
	 		{
	 			return Locale.getDefault();
	 		}
	 		else
	 		{
		 		try
		 		{
			 		// split drops trailing empty strings. "en_US" gives two tokens, "en__POSIX"
			 		// gives "en", "" and "POSIX", and "en_" gives only "en".
			 		String[] astrTokens = strLocale.split("_");
	
			 		//If there is a variant.
			 		switch (astrTokens.length)
			 		{
			 			// This case is reached by a string made only of underscores, such as "__",
			 			// which splits into no tokens.
			 			case 0: return Locale.getDefault();
			 			case 1: return new Locale(astrTokens[0]);
			 			case 2: return new Locale(astrTokens[0], astrTokens[1]);
			 			// Tokens after the third are ignored, so "a_b_c_d" keeps "c" as the
			 			// variant.
			 			default: return new Locale(astrTokens[0], astrTokens[1], astrTokens[2]);
			 		}
		 		}
		 		catch (PatternSyntaxException pse)
		 		{
		 			return Locale.getDefault();	//Couldn't parse out language, country, or variant info, so return the default locale.
		 		}
	 		}
	 	}
	 }
        

    /**
     * The configured locale sorts first. Then, level by level for language, country and variant,
     * the order is: the value matching the configured locale, then the JVM default, then an empty
     * value, then English or US. A level is checked only where the two locales differ, so at most
     * one side can match a given value. With en_US configured, "fr_CA" and "de_US" differ in
     * language and neither language matches, so the country decides and "de_US" sorts first.
     */
    public int compare (Object objFirst, Object objSecond) 
    {
        //If they are totally the same then we will return a 0;
        Locale objFirstLocale = toLocale(objFirst);        
        Locale objSecondLocale = toLocale(objSecond);

        //If they are the same.
        if (objFirstLocale.equals(objSecondLocale)) {
            return 0;
        }

        //If the first one matches our local compare then return -1.
        if (objFirstLocale.equals(m_objDefaultLocale)) {
            return -1;
        }

        //If the second one matches the default local then return 1;
        //(second comes before first)
        if (objSecondLocale.equals(m_objDefaultLocale)) {
            return 1;
        }

        //If the languages are different.
        if (!objFirstLocale.getLanguage().equals(objSecondLocale.getLanguage())){
            //If first matches then return -1;
            if (objFirstLocale.getLanguage().equals(m_objDefaultLocale.getLanguage())){
                return -1;
            }
            //If second matches then return 1.
            if (objSecondLocale.getLanguage().equals(m_objDefaultLocale.getLanguage())){
                return 1;
            }
            //If first matches then return -1;
            if (objFirstLocale.getLanguage().equals(Locale.getDefault().getLanguage())){
                return -1;
            }
            //If second matches then return 1.
            if (objSecondLocale.getLanguage().equals(Locale.getDefault().getLanguage())){
                return 1;
            }

            //If first matches then return -1;
            if (objFirstLocale.getLanguage().equals("")){
                return -1;
            }
            //If second matches then return 1.
            if (objSecondLocale.getLanguage().equals("")){
                return 1;
            }

            //If first matches English then return -1;
            if (objFirstLocale.getLanguage().equals(Locale.ENGLISH.getLanguage())){
                return -1;
            }
            //If second matches English then return 1.
            if (objSecondLocale.getLanguage().equals(Locale.ENGLISH.getLanguage())){
                return 1;
            }
        }

        //If the countries are different.
        if (!objFirstLocale.getCountry().equals(objSecondLocale.getCountry())){
            //If first matches then return -1;
            if (objFirstLocale.getCountry().equals(m_objDefaultLocale.getCountry())){
                return -1;
            }
            //If second matches then return 1.
            if (objSecondLocale.getCountry().equals(m_objDefaultLocale.getCountry())){
                return 1;
            }
            //If first matches then return -1;
            if (objFirstLocale.getCountry().equals(Locale.getDefault().getCountry())){
                return -1;
            }
            //If second matches then return 1.
            if (objSecondLocale.getCountry().equals(Locale.getDefault().getCountry())){
                return 1;
            }

            //If first matches ("") then return -1;
            if (objFirstLocale.getCountry().equals("")){
                return -1;
            }
            //If second matches ("") then return 1.
            if (objSecondLocale.getCountry().equals("")){
                return 1;
            }

            //If first matches US then return -1;
            if (objFirstLocale.getCountry().equals(Locale.US.getCountry())){
                return -1;
            }
            //If second matches US then return 1.
            if (objSecondLocale.getCountry().equals(Locale.US.getCountry())){
                return 1;
            }
        }

        //If the variants are different.
        if (!objFirstLocale.getVariant().equals(objSecondLocale.getVariant())){
            //If first matches then return -1;
            if (objFirstLocale.getVariant().equals(m_objDefaultLocale.getVariant())){
                return -1;
            }
            //If second matches then return 1.
            if (objSecondLocale.getVariant().equals(m_objDefaultLocale.getVariant())){
                return 1;
            }
            //If first matches then return -1;
            if (objFirstLocale.getVariant().equals(Locale.getDefault().getVariant())){
                return -1;
            }
            //If second matches then return 1.
            if (objSecondLocale.getVariant().equals(Locale.getDefault().getVariant())){
                return 1;
            }

            //If first matches ("") then return -1;
            if (objFirstLocale.getVariant().equals("")){
                return -1;
            }
            //If second matches ("") then return 1.
            if (objSecondLocale.getVariant().equals("")){
                return 1;
            }
        }
        //Fall through, everything is the same.
        return 0;
    }
}
