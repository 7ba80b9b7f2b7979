/*
 * Runs an interactive health check on one JavaPOS device from the command line. It takes three
 * arguments: a control class name, a logical device name and a locale string. main builds the
 * control by reflection, then opens, claims, enables and health-checks it in that order, since
 * each step needs the one before. A failure before the check shows a Swing error dialog, with text
 * from one of the locale lookup methods, and ends the process. A failed check is only reported,
 * and the device is still closed.
 */
package jp.co.calvanor.upos;

import javax.swing.JOptionPane;

import jpos.BaseControl;
import jpos.JposConst;
import jpos.JposException;

public class CheckHealth
{
	/**
	 * Exactly three arguments are required. With fewer, args[2] may not exist, so the dialog falls
	 * back to en_US; with more, args[2] still chooses the language. Either way the process exits
	 * with status 1.
	 */
	public static void main(String[] args)
	{
		//Argument check
		if(args.length != 3) {
			if (args.length < 3) {
				JOptionPane.showMessageDialog(null , getArgumentError("en_US"), "CheckHealth",
										JOptionPane.ERROR_MESSAGE);
			}
			else {
				JOptionPane.showMessageDialog(null , getArgumentError(args[2]), "CheckHealth",
										JOptionPane.ERROR_MESSAGE);
			}
			System.exit(1);
		}

		//Instance Creation
		BaseControl basectrl = null;
		try
		{
			// The class name is "jpos." plus args[0], so "POSPrinter" loads jpos.POSPrinter. Any
			// Throwable here, including a failed cast to BaseControl, exits with status 1.
			Class controlClass = Class.forName("jpos."+ args[0]);
			basectrl = (BaseControl) controlClass.newInstance();
		}
		catch (Throwable ex)
		{
			JOptionPane.showMessageDialog(null , getClassError(args[2]), "CheckHealth",
										JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}

		//open
		try
		{
			// args[1] is the logical device name. If open fails, the process exits with status 1
			// and close is not called on this path.
			basectrl.open(args[1]);
		}
		catch (JposException ex)
		{
			// Every failure dialog lists the error code, extended error code and exception message
			// on three lines, with the step's lookup text as the title.
			String strMessage = "ErrorCode : ";
			strMessage = strMessage + String.valueOf(ex.getErrorCode()) + "\n";
			strMessage = strMessage + "ErrorCodeExtended : ";
			strMessage = strMessage + String.valueOf(ex.getErrorCodeExtended()) + "\n";
			strMessage = strMessage + "Message : ";
			strMessage = strMessage + ex.getMessage();
			JOptionPane.showMessageDialog(null , strMessage, getOpenError(args[2]), JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}

		//claim
		if ((!args[0].equals("Keylock"))
		 && (!args[0].equals("MotionSensor"))
		 && (!args[0].equals("POSPower"))) {
			// Keylock, MotionSensor and POSPower skip the claim and go straight to enabling. Every
			// other control waits up to 1000 ms for exclusive access.
			try
			{
				basectrl.claim(1000);
			}
			catch (JposException ex)
			{
				String strMessage = "ErrorCode : ";
				strMessage = strMessage + String.valueOf(ex.getErrorCode()) + "\n";
				strMessage = strMessage + "ErrorCodeExtended : ";
				strMessage = strMessage + String.valueOf(ex.getErrorCodeExtended()) + "\n";
				strMessage = strMessage + "Message : ";
				strMessage = strMessage + ex.getMessage();
				JOptionPane.showMessageDialog(null , strMessage, getClaimError(args[2]), JOptionPane.ERROR_MESSAGE);
				// After a claim failure the opened device is closed, ignoring any close error. The
				// exit status is then 0, unlike the argument, class and open failures.
				try{
					basectrl.close();
				}
				catch(JposException e5){
				}
				System.exit(0);
			}
		}

		//setDeviceEnabled
		try
		{
			basectrl.setDeviceEnabled(true);
		}
		catch (JposException ex)
		{
			String strMessage = "ErrorCode : ";
			strMessage = strMessage + String.valueOf(ex.getErrorCode()) + "\n";
			strMessage = strMessage + "ErrorCodeExtended : ";
			strMessage = strMessage + String.valueOf(ex.getErrorCodeExtended()) + "\n";
			strMessage = strMessage + "Message : ";
			strMessage = strMessage + ex.getMessage();
			JOptionPane.showMessageDialog(null , strMessage, getEnableError(args[2]), JOptionPane.ERROR_MESSAGE);
			// Same close-and-exit-0 handling as a claim failure, so an opened device is released
			// before the process ends.
			try{
				basectrl.close();
			}
			catch(JposException e3){
			}
			System.exit(0);
		}

		//checkHealth
		try
		{
			// A failed interactive check is only reported, and the flow still reaches close.
			basectrl.checkHealth(JposConst.JPOS_CH_INTERACTIVE);
		}
		catch (JposException ex)
		{
			String strMessage = "ErrorCode : ";
			strMessage = strMessage + String.valueOf(ex.getErrorCode()) + "\n";
			strMessage = strMessage + "ErrorCodeExtended : ";
			strMessage = strMessage + String.valueOf(ex.getErrorCodeExtended()) + "\n";
			strMessage = strMessage + "Message : ";
			strMessage = strMessage + ex.getMessage();
			JOptionPane.showMessageDialog(null , strMessage, getCheckHealthError(args[2]), JOptionPane.ERROR_MESSAGE);
		}

		//close
		try
		{
			basectrl.close();
		}
		catch (JposException ex)
		{ /* If it is this error to occur, it neglects. */ }
		// Every run that reaches this point exits with status 0, whether or not the check
		// succeeded.
		System.exit(0);
	}
	static String getArgumentError(String strLocalize) {
		String strResult;
		// Locale matching uses equals, so it is case sensitive; "ja_jp" gets the English text.
		if (strLocalize.equals("en_US")) {
			strResult = "Argument Error";
		}
		else if (strLocalize.equals("zh_CN")) {
			strResult = "Argument Error";
		}
		else if (strLocalize.equals("ja_JP")) {
			strResult = "\u8811\u5893\u711a\u7e3a\u7881\u4fe3\u9a55\u8f14\u25b2\u7e3a\uff66\u7e3a\ufffd\u7e3a\uff7e\u7e3a\u5436\ufffd\ufffd";
		}
		else {
			strResult = "Argument Error";
		}
		return strResult;
	}
	static String getClassError(String strLocalize) {
		String strResult;
		if (strLocalize.equals("en_US")) {
			strResult = "Class Error";
		}
		else if (strLocalize.equals("zh_CN")) {
			strResult = "Class Error";
		}
		else if (strLocalize.equals("ja_JP")) {
			strResult = "\u8373\u80b4\uff6d\uff63\u7e3a\uff6a\u7e67\uff6f\u7e5d\uff69\u7e67\uff79\u7e3a\uff67\u7e3a\u5436\ufffd\ufffd";
		}
		else {
			strResult = "Class Error";
		}
		return strResult;
	}
	/**
	 * Only the argument and class lookups have separate ja_JP text. This method and the later ones
	 * return the same English text for every locale.
	 */
	static String getOpenError(String strLocalize) {
		String strResult;
		if (strLocalize.equals("en_US")) {
			strResult = "Open Error";
		}
		else if (strLocalize.equals("zh_CN")) {
			strResult = "Open Error";
		}
		else if (strLocalize.equals("ja_JP")) {
			strResult = "Open Error";
		}
		else {
			strResult = "Open Error";
		}
		return strResult;
	}
	static String getClaimError(String strLocalize) {
		String strResult;
		if (strLocalize.equals("en_US")) {
			strResult = "Claim Error";
		}
		else if (strLocalize.equals("zh_CN")) {
			strResult = "Claim Error";
		}
		else if (strLocalize.equals("ja_JP")) {
			strResult = "Claim Error";
		}
		else {
			strResult = "Claim Error";
		}
		return strResult;
	}
	static String getEnableError(String strLocalize) {
		String strResult;
		if (strLocalize.equals("en_US")) {
			strResult = "Enable Error";
		}
		else if (strLocalize.equals("zh_CN")) {
			strResult = "Enable Error";
		}
		else if (strLocalize.equals("ja_JP")) {
			strResult = "Enable Error";
		}
		else {
			strResult = "Enable Error";
		}
		return strResult;
	}
	/**
	 * The checkHealth failure dialog is titled "Error" whatever the locale.
	 */
	static String getCheckHealthError(String strLocalize) {
		String strResult;
		if (strLocalize.equals("en_US")) {
			strResult = "Error";
		}
		else if (strLocalize.equals("zh_CN")) {
			strResult = "Error";
		}
		else if (strLocalize.equals("ja_JP")) {
			strResult = "Error";
		}
		else {
			strResult = "Error";
		}
		return strResult;
	}
}
