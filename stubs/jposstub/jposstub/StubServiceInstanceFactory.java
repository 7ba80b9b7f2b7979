/*
 * STAND-IN for the EPSON JavaPOS device services, which drive real devices and
 * can't be had here. The jpos controls of org.javapos:javapos create services
 * through the creation factoryClass of a jpos.xml entry; this factory makes,
 * for the entry's deviceCategory, a service of that category's newest service
 * interface (jpos.services.<category>Service114) run by a StubService.
 */
package jposstub;

import java.lang.reflect.Proxy;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/**
 * Makes the stand-in service of a jpos.xml entry.
 */
public class StubServiceInstanceFactory implements JposServiceInstanceFactory
{
	public JposServiceInstance createInstance(String strLogicalName, JposEntry objEntry) throws JposException
	{
		String strCategory = (String) objEntry.getPropertyValue("deviceCategory");
		try {
			Class objInterface = Class.forName("jpos.services." + strCategory + "Service114");
			return (JposServiceInstance) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { objInterface, JposServiceInstance.class }, new StubService(objEntry));
		} catch (ClassNotFoundException e) {
			throw new JposException(JposConst.JPOS_E_NOSERVICE, "No service for the category " + strCategory, e);
		}
	}
}
