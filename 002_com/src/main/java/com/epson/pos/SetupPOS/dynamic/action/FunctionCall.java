package com.epson.pos.SetupPOS.dynamic.action;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.data.Param;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * The purpose of the function call is to allow calling a defined function from
 * the dynamic UI XML file. Only classes in the dynamic util package may be
 * called.
 * 
 * Note that any submitted parameters (ie. {@link Param} objects) are
 * sent to the method as a single array.
 */
public class FunctionCall extends Action
{
    /**
     * The package where all UI related functions are defined.
     */
    private static final String PACKAGE_DYNAMIC_FUNCTIONCALL = "com.epson.pos.SetupPOS.dynamic.util";

    /**
     * Dynamically stores the objects of type param. These objects are not
     * defined anywhere in the class so a generic list of objects is required.
     */
    private final ArrayList m_ArrayList = new ArrayList();
    /**
     * The name of the class that is to be called.
     */
    private String m_strClassName = "";

    /**
     * The name of the function that is to be called.
     */
    private String m_strFunctionName = "";

    /**
     * Adds all the parameter objects to an internal list that can be passed to
     * the function being called.
     * 
     * @param objNew
     *            The parameter object
     */
    public void add(Element objNew)
    {
        super.add(objNew);
        if (objNew instanceof Param)
        {
            // Params keep the order in which they were added, and that order becomes their order
            // in the array passed to the method.
            m_ArrayList.add(objNew);
        }
    }

    /**
     * Executes the required class and function with the specified parameters.
     * 
     * @throws SetupPOSException
     *             An exception is thrown if the function cannot be called. The
     *             exception indicates the cause.
     */
    public void execute() throws SetupPOSException
    {
        // This check runs before any class loading, so a name without this prefix never reaches
        // Class.forName; an empty class name fails here.
        if (!m_strClassName.startsWith(PACKAGE_DYNAMIC_FUNCTIONCALL))
        {
            throw new SetupPOSException(
                    "Invalid function call. The class being called is - "
                            + m_strClassName);
        }

        try
        {
            Class objClass = Class.forName(m_strClassName);

            // The target must be a public method taking exactly one Param[] argument; inherited
            // public methods also match.
            Method objMethod = objClass.getMethod(m_strFunctionName,
                    new Class[]
                    { Param[].class });
            // With no params, a zero-length array is passed rather than null.
            final Param[] aobjParam = new Param[m_ArrayList.size()];
            m_ArrayList.toArray(aobjParam);
            // Wrapping the array in Object[] makes invoke pass it as the single argument instead
            // of spreading its elements.
            final Object[] aobjObject = new Object[]
            { aobjParam };
            // A new instance is created through the no-argument constructor on every call, and the
            // method's return value is discarded.
            objMethod.invoke(objClass.newInstance(), aobjObject);
        }
        // Each reflection failure is caught separately and wrapped.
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
            // Exceptions thrown by the called method arrive wrapped here; only the wrapper's
            // toString text is carried into SetupPOSException.
            throw new SetupPOSException(e.toString());
        }
    }

    /**
     * Sets the attributes related to the function call. The type of attributes
     * to be set include the type of action and className and functionName to be
     * called.
     * 
     * @param objAttributes
     *            The attributes needed for the function call.
     * 
     * @throws SetupPOSException
     *             An exception is thrown if the attributes cannot be set. The
     *             exception indicates the cause.
     */
    public void setAttributes(Attributes objAttributes)
            throws SetupPOSException
    {
        super.setAttributes(objAttributes);
        String strClassName = objAttributes.getValue("className"); // Check
                                                                   // attributes
                                                                   // relevant
                                                                   // to the
                                                                   // action
        if (strClassName != null)
        {
            // Missing attributes keep the empty defaults, and an empty class name then fails the
            // package check in execute.
            m_strClassName = strClassName;
        }

        String strFunctionName = objAttributes.getValue("functionName");
        if (strFunctionName != null)
        {
            m_strFunctionName = strFunctionName;
        }
    }
}
