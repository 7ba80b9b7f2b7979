/*
 * Action that calls a public method by reflection. setAttributes records a class name and a method
 * name, and add collects Param children in order. execute creates a new instance through the
 * class's no-argument constructor and invokes the method with all params as one Param array. Only
 * class names that start with the fixed package prefix are accepted, and each listed reflection
 * failure is rethrown as a SetupPOSException carrying that exception's text.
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
 * <p>Title: FunctionCall.java</p>
 *
 * <p>Description: Used to invoke a function for some complex setup UI.</p>
 *
 *
 */
public class FunctionCall extends Action
{
	//-----------------------------------------------------------------
	// Constants.
	//-----------------------------------------------------------------
	// This is the package that must be used by the functions classes.
	private static final String PACKAGE_DYNAMIC_FUNCTIONCALL =
		"com.epson.pos.SetupPOS.dynamic.util";
	//-----------------------------------------------------------------

	//-----------------------------------------------------------------
	// Member Variables.
	//-----------------------------------------------------------------
	private final ArrayList m_ArrayList = new ArrayList();
	/**
	 * Fully qualified class name; empty until a "className" attribute is read.
	 */
	private String m_strClassName = "";
	/**
	 * Name of a public method taking a single Param[].
	 */
	private String m_strFunctionName = "";
	//-----------------------------------------------------------------

	//-----------------------------------------------------------------
	// Member Functions.
	//-----------------------------------------------------------------
	public void add(Element a0Element)
	{
		super.add(a0Element);

		// Params keep parse order, and that order is the order of the array passed to the method.
		if (a0Element instanceof Param)
		{
			m_ArrayList.add(a0Element);
		}
	}

	public void execute() throws SetupPOSException
	{
		// A plain prefix test on the string; an empty class name fails it.
		if (!m_strClassName.startsWith(PACKAGE_DYNAMIC_FUNCTIONCALL))
		{
			throw new SetupPOSException("Invalid function call. The class " +
				"being called is - " + m_strClassName);
		}

		try
		{
			Class clspTest = Class.forName(m_strClassName);
			// The method must be public and declare exactly one Param[] parameter; any other
			// signature raises NoSuchMethodException.
			Method mpTMethod = clspTest.getMethod(m_strFunctionName, Param[].class);
			Param[] aryTParam = new Param[m_ArrayList.size()];

			m_ArrayList.toArray(aryTParam);

			// The array is wrapped in an Object[] so that invoke passes it as the single argument
			// instead of spreading its elements; a fresh instance is created on each execute.
			mpTMethod.invoke(clspTest.newInstance(), new Object[]
				{
					aryTParam
				});
		}
		catch (SecurityException e)
		{
			throw new SetupPOSException(e.toString());
		}
		catch (IllegalArgumentException e)
		{
			throw new SetupPOSException(e.toString());
		}
		catch (ClassNotFoundException e)
		{
			throw new SetupPOSException(e.toString());
		}
		catch (InstantiationException e)
		{
			throw new SetupPOSException(e.toString());
		}
		catch (IllegalAccessException e)
		{
			throw new SetupPOSException(e.toString());
		}
		catch (NoSuchMethodException e)
		{
			throw new SetupPOSException(e.toString());
		}
		catch (InvocationTargetException e)
		{
			// Exceptions thrown by the called method arrive wrapped here, and only the wrapper's
			// toString is kept.
			throw new SetupPOSException(e.toString());
		}
	}

	public void setAttributes(Attributes a0Attributes)
		throws SetupPOSException
	{
		super.setAttributes(a0Attributes);

		String strValue = a0Attributes.getValue("className");

		if (strValue != null)
		{
			m_strClassName = strValue;
		}

		strValue = a0Attributes.getValue("functionName");

		if (strValue != null)
		{
			m_strFunctionName = strValue;
		}
	}
	//-----------------------------------------------------------------
}
