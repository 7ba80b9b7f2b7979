package com.epson.pos.SetupPOS.prop;

import java.util.Properties;

/**
 * This class holds the properties of one property file (SetupPOS.properties,
 * setupXML.properties, the localize files). The files keep the standard
 * {@link Properties} format, since they are also read with plain
 * {@link Properties}.
 */
public class EpsonProperties extends Properties
{
}
