package com.epson.pos.SetupPOS.port;

/**
 *
 * This Class define Exception code of PCSConfig Class.
 *
 */
public class PCSConfigException extends Exception {

    // Fields
    /**
     * Error Code.
     */
    private int m_unErrorCode = 0;

    // Constructor
    /**
     *
     * @param unErrorCode
     */
	public PCSConfigException(int unErrorCode) {
		// The code is stored exactly as given, so it can be compared directly with the PCSConfig
		// CONFIG_ERR_ constants.
		m_unErrorCode = unErrorCode;
	}

	//Methods
	/**
	 *
	 * @return error code.
	 */
    public int getErrorCode()
    {
        return m_unErrorCode;
    }
}
