package com.epson.pos.SetupPOS.util;

/**
 * Checked exception for setup failures. The callers shown catch it and log its message.
 */
public class SetupPOSException
	extends Exception {

	/**
	  * SetupPOSException
	  *
	  * Creates an object of the SetupPOSException class
	  */
	public SetupPOSException() {
		return;
	}

	/**
	  * SetupPOSException
	  *
	  * Creates an object of the SetupPOSException class defining
	  * a brief description of what has happened
	  *
	  *	@param	description	String that describes the exception occurred
	  */
	public SetupPOSException(String description) {
		super( description );
		return;
	}

}
