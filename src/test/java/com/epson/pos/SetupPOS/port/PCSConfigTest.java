/*
 * Checks the shared port configuration store through PCSConfig and JposPortConfig, starting each
 * test from an empty PCSConfig.ports. Ports get names in sequence, and a freed number is handed
 * out again; values set through one instance are read by a fresh one, so the stored table is
 * shared and not kept per object. Refusals come back as PCSConfigException codes, which
 * expectError compares.
 */
package com.epson.pos.SetupPOS.port;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.epson.pos.SetupPOS.InstallFolder;

import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;

/**
 * The port configuration (PCS) as PCSConfig and JposPortConfig use it.
 */
public class PCSConfigTest
{
	@Test
	public void portsAreAddedSetReadBackAndDeletedAcrossInstances() throws Exception
	{
		InstallFolder.reset(new String[] { "SetupPOS.properties" }, "PCSConfig.ports");
		PCSConfig objConfig = new PCSConfig();
		// An empty store enumerates as an empty string; otherwise each name is followed by a NUL
		// character.
		assertEquals("", objConfig.enumPortName());
		String strSerial = objConfig.addPort();
		String strNet = objConfig.addPort();
		assertEquals(Arrays.asList("ESDPRT001", "ESDPRT002"), Arrays.asList(strSerial, strNet));
		objConfig.setPortConfigNumber(strSerial, PCSConfig.CONFIG_PARAM_PORT_TYPE, PCSConfig.CONFIG_PARAM_PORT_SERIAL);
		objConfig.setPortConfigString(strSerial, PCSConfig.CONFIG_PARAM_NAME, "/dev/ttyS1");
		objConfig.setPortConfigNumber(strSerial, PCSConfig.CONFIG_PARAM_BAUDRATE, 19200);
		objConfig.setPortConfigNumber(strNet, PCSConfig.CONFIG_PARAM_PORT_TYPE, PCSConfig.CONFIG_PARAM_PORT_ETHERNET);

		PCSConfig objOther = new PCSConfig();	// another instance reads the stored table
		assertEquals("ESDPRT001\0ESDPRT002\0", objOther.enumPortName());
		assertEquals("/dev/ttyS1", objOther.getPortConfigString(strSerial, PCSConfig.CONFIG_PARAM_NAME));
		assertEquals(19200, objOther.getPortConfigNumber(strSerial, PCSConfig.CONFIG_PARAM_BAUDRATE));
		// Only the port set to the serial type is listed, by its configured name.
		assertEquals(Arrays.asList("/dev/ttyS1"), new JposPortConfig().ePurasGetSerialPorts());
		Hashtable htPorts = JposPortConfig.getEPurasPortList();
		assertEquals(PCSConfig.CONFIG_PARAM_PORT_ETHERNET, ((PCSPortInfo) htPorts.get(strNet)).getiPortType());

		objOther.deletePortConfig(strSerial, PCSConfig.CONFIG_PARAM_BAUDRATE);
		// Once a value is deleted, reading it fails as not found.
		expectError(PCSConfig.CONFIG_ERR_PORT_CONFIG_NOT_FOUND, () -> objOther.getPortConfigNumber(strSerial, PCSConfig.CONFIG_PARAM_BAUDRATE));
		objOther.deletePort(strSerial);
		assertEquals("ESDPRT002\0", objConfig.enumPortName());
		assertEquals("ESDPRT001", objConfig.addPort());	// the first free name again
	}

	@Test
	public void unknownPortsIdsAndTypesAreRefused() throws Exception
	{
		InstallFolder.reset(new String[] { "SetupPOS.properties" }, "PCSConfig.ports");
		PCSConfig objConfig = new PCSConfig();
		String strPort = objConfig.addPort();
		objConfig.setPortConfigString(strPort, PCSConfig.CONFIG_PARAM_MODEL_NAME, "TM-T88V");
		expectError(PCSConfig.CONFIG_ERR_PARAM, () -> objConfig.deletePort("ESDPRT999"));
		expectError(PCSConfig.CONFIG_ERR_PARAM, () -> objConfig.getPortConfigString("ESDPRT999", PCSConfig.CONFIG_PARAM_NAME));
		// 21 is not a control id the store accepts.
		expectError(PCSConfig.CONFIG_ERR_INVALID_CONTROLID, () -> objConfig.setPortConfigNumber(strPort, 21, 1));
		// A value stored as a string can't be read as a number.
		expectError(PCSConfig.CONFIG_ERR_PORT_CONFIG_INVALID, () -> objConfig.getPortConfigNumber(strPort, PCSConfig.CONFIG_PARAM_MODEL_NAME));
		// Deleting a value never set fails as not found.
		expectError(PCSConfig.CONFIG_ERR_PORT_CONFIG_NOT_FOUND, () -> objConfig.deletePortConfig(strPort, PCSConfig.CONFIG_PARAM_NAME));
	}

	interface PCSCall
	{
		void run() throws PCSConfigException;
	}

	private static void expectError(int iCode, PCSCall objCall)
	{
		try {
			objCall.run();
			// fail throws an AssertionError, which the catch below doesn't take, so a call that
			// succeeds ends the test as failed.
			fail("no error");
		} catch (PCSConfigException e) {
			assertEquals(iCode, e.getErrorCode());
		}
	}
}
