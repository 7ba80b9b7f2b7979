/*
 * Validates the IPv4 address typed into a string control; when the text does not match, the
 * control gets its previous value back and a localized error message.
 */
package com.epson.pos.SetupPOS.dynamic.util;

import com.epson.pos.SetupPOS.dynamic.data.Param;
import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.dynamic.ui.UIString;
import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***************************************************************************
* Class IPAddressHandler
*
*/
public class IPAddressHandler {

	// [private static final field]
	private static final Pattern m_objIPAddressPattern = Pattern.compile(
																			"((([0-1]?[0-9]{1,2})|"
																			+ "(2[0-4][0-9])|"
																			+ "(25[0-5]))"
																			+ "\\."
																			+ "){3}"
																			+ "(([0-1]?[0-9]{1,2})|"
																			+ "(2[0-4][0-9])|"
																			+ "(25[0-5]))");

	//------------------------------------------------------------------------
	// function checkIPAddress
	//
	//------------------------------------------------------------------------
	public void checkIPAddress(Param[] aobjParam) {

		UIObject	objUIObject = null;
		Localize objLocalize = Localize.getInstance();

		try {
			for (int i = 0; i < aobjParam.length; i++) {
				switch (aobjParam[i].getType()) {
				case 0:
					objUIObject = aobjParam[i].getUIObject();
					break;
				default:
					Log.warn("Invalid parameter type - " + aobjParam[i].getType());
					break;
				}
			}

			if (objUIObject != null) {
				if (objUIObject instanceof UIString) {
					UIString objUIString = (UIString) objUIObject;
					// Only editable fields are checked; a read-only field keeps its value without
					// validation.
					if (objUIString.isModifiable()) {
						String strIPAddress = objUIString.getProperty();
						Matcher objMatcher = m_objIPAddressPattern.matcher(strIPAddress);
						if (objMatcher.matches()) {
							objUIString.setValidValue(true, "");
						} else {
							objUIString.setProperty(objUIString.getPreviousValue());
							objUIString.setValidValue(false, objLocalize.getString("DynamicUI_msg_invalid_IP"));
						}
					}
				}
			}
		} catch (SetupPOSException e) {
			Log.error(e);
		} finally {
			// release pairs with the getInstance call above and runs even when a SetupPOSException
			// is logged.
			objLocalize.release();
		}
	}
}
