/*
 * Calls a public method by reflection, naming the class and method in the className and
 * functionName attributes. Every Param child collected through add is passed as a single Param[]
 * argument. execute rejects any class whose name does not begin with the package prefix before
 * loading it. It then resolves a method whose only parameter is Param[] and calls it on a fresh
 * instance. Any reflection exception is rethrown as a SetupPOSException holding only its toString
 * text.
 */
package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.data.Param;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Called when the action is "function call".
 */
public class FunctionCall extends Action {
	private final static String PACKAGE_DYNAMIC_FUNCTIONCALL =
		"com.epson.pos.SetupPOS.dynamic.util";
	/**
	 * Param children in the order add received them; this order is the order of the argument
	 * array.
	 */
	private final ArrayList m_ArrayList = new ArrayList();
	private String m_strClassName = "";
	private String m_strFunctionName = "";
	/**
	 * Shared cache for the Param[] class, set on the first execute and reused afterwards.
	 */
	static Class m_paramArrayClass;

	/**
	 * @see Action#add(Element)
	 */
	public void add(Element objNew) {
		super.add(objNew);

		if (objNew instanceof Param) {
			m_ArrayList.add(objNew);
		}
	}

	/**
	 * @see Action#execute()
	 */
	public void execute() throws SetupPOSException {
		// The check runs before Class.forName, so a rejected name never causes a class to be
		// loaded or initialised.
		if (!m_strClassName.startsWith(PACKAGE_DYNAMIC_FUNCTIONCALL)) {
			throw (
				new SetupPOSException(
					"Invalid function call. The class being called is - "
						+ m_strClassName));
		}

		try {
			// retrieve class
			Class objClass = Class.forName(m_strClassName);

			// locate method
			Method objMethod =
				objClass.getMethod(
					m_strFunctionName,
					new Class[] {
						m_paramArrayClass == null
							? (m_paramArrayClass =
								classForName("[Lcom.epson.pos.SetupPOS.dynamic.data.Param;"))
							: m_paramArrayClass });

			// convert array list to array
			Param[] aobjParam = new Param[m_ArrayList.size()];

			// The array is sized to the list, so toArray fills it in place; with no Param children
			// the method receives a zero-length array, not null.
			m_ArrayList.toArray(aobjParam);

			// invoke method
			Object[] aobjObject = new Object[] { aobjParam };

			// A new instance is made on every execute through the no-argument constructor, so no
			// state survives between calls on the target.
			objMethod.invoke(objClass.newInstance(), aobjObject);
		}
		catch (SecurityException e) {
			throw (new SetupPOSException(e.toString()));
		}
		catch (IllegalArgumentException e) {
			throw (new SetupPOSException(e.toString()));
		}
		catch (ClassNotFoundException e) {
			throw (new SetupPOSException(e.toString()));
		}
		catch (InstantiationException e) {
			throw (new SetupPOSException(e.toString()));
		}
		catch (IllegalAccessException e) {
			throw (new SetupPOSException(e.toString()));
		}
		catch (NoSuchMethodException e) {
			throw (new SetupPOSException(e.toString()));
		}
		catch (InvocationTargetException e) {
			// Wraps an exception thrown inside the called method; only its toString text is
			// carried on.
			throw (new SetupPOSException(e.toString()));
		}
	}

	/**
	 * @see Action#setAttributes(Attributes)
	 */
	public void setAttributes(Attributes objAttributes)
		throws SetupPOSException {
		super.setAttributes(objAttributes);

		// class name
		String strClassName = objAttributes.getValue("className");

		if (strClassName != null) {
			m_strClassName = strClassName;
		}

		// function name
		String strFunctionName = objAttributes.getValue("functionName");

		if (strFunctionName != null) {
			m_strFunctionName = strFunctionName;
		}
	}

	/**
	 * Loads a class by name, turning a missing class into an error.
	 * 
	 * @param className
	 *            class name
	 * @return Class loaded
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			// Rethrowing as an error keeps it unchecked, so the inline lazy assignment in execute
			// needs no catch of its own.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
