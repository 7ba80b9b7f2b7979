/*
 * Maps XML tag names to element classes and builds a fresh element for a given tag. The static
 * initializer resolves every class by its fully qualified name once, when the class is loaded.
 * Each class is kept both in its own static field and in a shared table keyed by tag. getElement
 * then looks a tag up in that table and creates a new instance through the class's no-argument
 * constructor. A class missing at load time stops UIFactory from initializing, while unknown tags
 * and failed instantiation are reported as SetupPOSException.
 */
package com.epson.pos.SetupPOS.dynamic;

import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.Hashtable;

public class UIFactory
{
	//Hashtable that holds the Class objects.
	private static final Hashtable m_objHashTable = new Hashtable();

	/**
	 * Each of these package-visible fields is null until the static initializer runs, so each
	 * ternary there takes its classForName branch and stores the resolved class here as well as in
	 * the table.
	 */
	static Class paramClass;
	static Class dataLabelClass;
	static Class dataToolTipClass;
	static Class itemClass;
	static Class actionSelectClass;
	static Class actionLoadClass;
	static Class actionUnloadClass;
	static Class functionCallClass;
	static Class uiChoiceClass;
	static Class uiPageClass;
	static Class uiPanelClass;
	static Class uiStringClass;
	static Class uiIntegerClass;
	static Class uiByteClass;
	static Class uiCheckBoxClass;
	static Class actionCheckClass;
	static Class actionUncheckClass;
	static Class actionHideClass;
	static Class actionSetClass;
	static Class actionShowClass;
	static Class actionEnableClass;
	static Class actionDisableClass;
	static Class actionAddClass;
	static Class actionEmptyClass;
	static Class actionRefreshClass;
	static Class actionRemoveClass;
	static Class uiParentClass;

	/**
	 * Every tag is distinct, so no put overwrites another. If any name fails to resolve, the
	 * NoClassDefFoundError from classForName escapes the initializer, and every later use of
	 * UIFactory fails as well.
	 */
	static
	{
		// For example, the tag "param" resolves to the Param data class; lookups are
		// case-sensitive, so "Param" would not match.
		m_objHashTable.put( "param", null == paramClass ? (paramClass = classForName("com.epson.pos.SetupPOS.dynamic.data.Param")) : paramClass );
		m_objHashTable.put( "label", null == dataLabelClass ? (dataLabelClass = classForName("com.epson.pos.SetupPOS.dynamic.data.DataLabel")) : dataLabelClass );
		m_objHashTable.put( "tooltip", null == dataToolTipClass ? (dataToolTipClass = classForName("com.epson.pos.SetupPOS.dynamic.data.DataToolTip")) : dataToolTipClass );
		m_objHashTable.put( "item", null == itemClass ? (itemClass = classForName("com.epson.pos.SetupPOS.dynamic.data.Item")) : itemClass );
		m_objHashTable.put( "select", null == actionSelectClass ? (actionSelectClass = classForName("com.epson.pos.SetupPOS.dynamic.action.ActionSelect")) : actionSelectClass );
		m_objHashTable.put( "load", null == actionLoadClass ? (actionLoadClass = classForName("com.epson.pos.SetupPOS.dynamic.action.ActionLoad")) : actionLoadClass );
		m_objHashTable.put( "unload", null == actionUnloadClass ? (actionUnloadClass = classForName("com.epson.pos.SetupPOS.dynamic.action.ActionUnload")) : actionUnloadClass );
		m_objHashTable.put( "functionCall", null == functionCallClass ? (functionCallClass = classForName("com.epson.pos.SetupPOS.dynamic.action.FunctionCall")) : functionCallClass );
		m_objHashTable.put( "choice", null == uiChoiceClass ? (uiChoiceClass = classForName("com.epson.pos.SetupPOS.dynamic.ui.UIChoice")) : uiChoiceClass );
		m_objHashTable.put( "page", null == uiPageClass ? (uiPageClass = classForName("com.epson.pos.SetupPOS.dynamic.ui.UIPage")) : uiPageClass );
		m_objHashTable.put( "panel", null == uiPanelClass ? (uiPanelClass = classForName("com.epson.pos.SetupPOS.dynamic.ui.UIPanel")) : uiPanelClass );
		m_objHashTable.put( "string", null == uiStringClass ? (uiStringClass = classForName("com.epson.pos.SetupPOS.dynamic.ui.UIString")) : uiStringClass );
		m_objHashTable.put( "integer", null == uiIntegerClass ? (uiIntegerClass = classForName("com.epson.pos.SetupPOS.dynamic.ui.UIInteger")) : uiIntegerClass );
		m_objHashTable.put( "byte", null == uiByteClass ? (uiByteClass = classForName("com.epson.pos.SetupPOS.dynamic.ui.UIByte")) : uiByteClass );
		m_objHashTable.put( "checkbox", null == uiCheckBoxClass ? (uiCheckBoxClass = classForName("com.epson.pos.SetupPOS.dynamic.ui.UICheckBox")) : uiCheckBoxClass );
		m_objHashTable.put( "check", null == actionCheckClass ? (actionCheckClass = classForName("com.epson.pos.SetupPOS.dynamic.action.ActionCheck")) : actionCheckClass );
		m_objHashTable.put( "uncheck", null == actionUncheckClass ? (actionUncheckClass = classForName("com.epson.pos.SetupPOS.dynamic.action.ActionUncheck")) : actionUncheckClass );
		m_objHashTable.put( "hide", null == actionHideClass ? (actionHideClass = classForName("com.epson.pos.SetupPOS.dynamic.action.ActionHide")) : actionHideClass );
		m_objHashTable.put( "set", null == actionSetClass ? (actionSetClass = classForName("com.epson.pos.SetupPOS.dynamic.action.ActionSet")) : actionSetClass );
		m_objHashTable.put( "show", null == actionShowClass ? (actionShowClass = classForName("com.epson.pos.SetupPOS.dynamic.action.ActionShow")) : actionShowClass );
		m_objHashTable.put( "enable", null == actionEnableClass ? (actionEnableClass = classForName("com.epson.pos.SetupPOS.dynamic.action.ActionEnable")) : actionEnableClass );
		m_objHashTable.put( "disable", null == actionDisableClass ? (actionDisableClass = classForName("com.epson.pos.SetupPOS.dynamic.action.ActionDisable")) : actionDisableClass );
		m_objHashTable.put( "add", null == actionAddClass ? (actionAddClass = classForName("com.epson.pos.SetupPOS.dynamic.action.ActionAdd")) : actionAddClass );
		m_objHashTable.put( "empty", null == actionEmptyClass ? (actionEmptyClass = classForName("com.epson.pos.SetupPOS.dynamic.action.ActionEmpty")) : actionEmptyClass );
		m_objHashTable.put( "refresh", null == actionRefreshClass ? (actionRefreshClass = classForName("com.epson.pos.SetupPOS.dynamic.action.ActionRefresh")) : actionRefreshClass );
		m_objHashTable.put( "remove", null == actionRemoveClass ? (actionRemoveClass = classForName("com.epson.pos.SetupPOS.dynamic.action.ActionRemove")) : actionRemoveClass );
		// The root tag "xmlroot" maps to UIParent, which sits in this package rather than in the
		// data, action or ui subpackages.
		m_objHashTable.put( "xmlroot", null == uiParentClass ? (uiParentClass = classForName("com.epson.pos.SetupPOS.dynamic.UIParent")) : uiParentClass );
	}

	/**
	 * Returns a new, unshared instance on every call. Hashtable rejects null keys, so a null tag
	 * ends in NullPointerException rather than SetupPOSException.
	 */
	public static Element getElement(String strTag) throws SetupPOSException
	{
		try
		{
			// Checking membership first turns an unknown tag into a descriptive SetupPOSException
			// instead of a NullPointerException from calling newInstance on a null class.
			if ( false == m_objHashTable.containsKey( strTag ) )
				throw new SetupPOSException( "Class not found - " + strTag );

			Class objClass = (Class)m_objHashTable.get( strTag );
			// Requires a public no-argument constructor, otherwise InstantiationException or
			// IllegalAccessException follows. A mapped class that is not an Element would fail the
			// cast with ClassCastException, which is not wrapped.
			Element objReturn = (Element)objClass.newInstance();
			return objReturn;
		}
		catch(InstantiationException exception)
		{
			// Only the message is carried over, so the original exception and its stack trace are
			// dropped.
			throw new SetupPOSException( exception.getMessage() );
		}
		catch(IllegalAccessException exception)
		{
			throw new SetupPOSException( exception.getMessage() );
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, which lets the static initializer
	 * call this inline without any try blocks.
	 */
	static Class classForName ( String className )
	{
		try
		{
			return Class.forName( className );
		}
		catch( ClassNotFoundException exception )
		{
			throw new NoClassDefFoundError( exception.getMessage() );
		}
	}
}
