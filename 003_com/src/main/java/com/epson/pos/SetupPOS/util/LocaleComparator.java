/*
 * Sorts locales so the one named by the Config.Locale property comes first, then ranks language,
 * country and variant in turn against that locale, the JVM default, empty values and English or
 * US. toLocale lets the compared values be Locale objects or underscore-separated strings.
 */
package com.epson.pos.SetupPOS.util;

import com.epson.pos.SetupPOS.prop.SetupPOSProps;

import java.util.Comparator;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;

/**
 * Comparator that orders locales given as Locale objects or as strings
 * such as "es_ES", placing the configured default locale first.
 */
public class LocaleComparator implements Comparator {

	 /**
	  * Stays the JVM default if reading Config.Locale throws SetupPOSException.
	  */
	 Locale m_objDefaultLocale = Locale.getDefault();

	public LocaleComparator(){
		// Released in finally, so every path pairs getInstance with release.
		SetupPOSProps props_obj = SetupPOSProps.getInstance();
	    try{
	    	this.m_objDefaultLocale = LocaleComparator.toLocale(props_obj.getString("Config.Locale"));
	    }catch(SetupPOSException ex){
	    	Log.error(ex);
	    }finally{
	    	props_obj.release();
	    }
	}

	/**
	 * Returns a locale for a Locale or String
	 */
	public static Locale toLocale(Object obj_locale){
		// Null gives the JVM default.
		if (obj_locale == null) return Locale.getDefault();
		if (obj_locale instanceof Locale) return (Locale)obj_locale;
		String str_locale = obj_locale.toString();
		if (str_locale == null) return Locale.getDefault();
		try{
			// "es" gives a language, "es_ES" a language and country, and "ja_JP_JP" all three;
			// parts after the third are dropped, and a string of underscores only, such as "_",
			// splits into no parts and gives the JVM default.
			String[] str_aux = str_locale.split("_");
			switch(str_aux.length){
			case 0:
				return Locale.getDefault();
			case 1:
				return new Locale(str_aux[0]);
			case 2:
				return new Locale(str_aux[0], str_aux[1]);
			default:
				return new Locale(str_aux[0], str_aux[1], str_aux[2]);
			}
		}catch(PatternSyntaxException ex){
			return Locale.getDefault();
		}
	}
	
	/**
	 * Compares two locales, preferring the configured and the system default ones
	 */
	public int compare(Object objLOCALE1, Object objLOCALE2){
		// A level is checked only when the two locales differ there, and the first rule that fires
		// decides. With configured de_DE and JVM default en_US, fr_FR against en_GB: languages
		// differ, neither is "de", and "en" matches the JVM default, so 1 puts en_GB first.
		Locale locale1 = LocaleComparator.toLocale(objLOCALE1);
		Locale locale2 = LocaleComparator.toLocale(objLOCALE2);
		
		if (locale1.equals(locale2)){
			return 0;
		}
		if (locale1.equals(this.m_objDefaultLocale)){
			return -1;
		}
		if (locale2.equals(this.m_objDefaultLocale)){
			return 1;
		}
		if (!locale1.getLanguage().equals(locale2.getLanguage())){
			if (locale1.getLanguage().equals(this.m_objDefaultLocale.getLanguage())){
				return -1;
			}
			if (locale2.getLanguage().equals(this.m_objDefaultLocale.getLanguage())){
				return 1;
			}
			if (locale1.getLanguage().equals(Locale.getDefault().getLanguage())){
				return -1;
			}
			if (locale2.getLanguage().equals(Locale.getDefault().getLanguage())){
				return 1;
			}
			if (locale1.getLanguage().equals("")){
				return -1;
			}
			if (locale2.getLanguage().equals("")){
				return 1;
			}
			if (locale1.getLanguage().equals(Locale.ENGLISH.getLanguage())){
				return -1;
			}
			if (locale2.getLanguage().equals(Locale.ENGLISH.getLanguage())){
				return 1;
			}
		}
		// Also reached when languages differ but no language rule fired, e.g. fr_FR against it_IT.
		if (!locale1.getCountry().equals(locale2.getCountry())){
			if (locale1.getCountry().equals(this.m_objDefaultLocale.getCountry())){
				return -1;
			}
			if (locale2.getCountry().equals(this.m_objDefaultLocale.getCountry())){
				return 1;
			}
			if (locale1.getCountry().equals(Locale.getDefault().getCountry())){
				return -1;
			}
			if (locale2.getCountry().equals(Locale.getDefault().getCountry())){
				return 1;
			}
			if (locale1.getCountry().equals("")){
				return -1;
			}
			if (locale2.getCountry().equals("")){
				return 1;
			}
			if (locale1.getCountry().equals(Locale.US.getCountry())){
				return -1;
			}
			if (locale2.getCountry().equals(Locale.US.getCountry())){
				return 1;
			}
		}
		if (!locale1.getVariant().equals(locale2.getVariant())){
			if (locale1.getVariant().equals(this.m_objDefaultLocale.getVariant())){
				return -1;
			}
			if (locale2.getVariant().equals(this.m_objDefaultLocale.getVariant())){
				return 1;
			}
			if (locale1.getVariant().equals(Locale.getDefault().getVariant())){
				return -1;
			}
			if (locale2.getVariant().equals(Locale.getDefault().getVariant())){
				return 1;
			}
			if (locale1.getVariant().equals("")){
				return -1;
			}
			if (locale2.getVariant().equals("")){
				return 1;
			}
		}
		// Locales no rule separates compare equal even when they differ; in the example above,
		// fr_FR and it_IT give 0.
		return 0;
	}
}
