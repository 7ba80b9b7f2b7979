/*
 * Runs a JavaPOS health check on one device from the command line and reports each failure in a
 * Swing error dialog. main takes three arguments: a device class name, a logical device name and a
 * language code. It builds the control by reflection, then opens, claims (for most device types),
 * enables, health-checks and closes it, in that order, since each step needs the one before it.
 * The get…Error helpers turn the language code into the dialog text for the step that failed.
 */
package jp.co.calvanor.upos;

import javax.swing.JOptionPane;

import jpos.BaseControl;
import jpos.JposException;

public class CheckHealth
{
	/**
	 * Exits with status 1 for bad arguments, a class that cannot be loaded or a failed open, and
	 * with 0 in every other case, including after claim, enable or health-check failures.
	 */
	public static void main(String[] args)
	{
		String device = null;
		String logical = null;
		String lang = null;
		BaseControl emptyControl = null;
		
		// Check Argument
		if (args.length != 3) {
			// With too few arguments args[2] may not exist, so the message falls back to en_US;
			// with more than three, the third argument still picks the language.
			if (args.length < 3) {
				JOptionPane.showMessageDialog(null, getArgumentError("en_US"), "CheckHealth", JOptionPane.ERROR_MESSAGE); 
			}
			else {
				JOptionPane.showMessageDialog(null, getArgumentError(args[2]), "CheckHealth", JOptionPane.ERROR_MESSAGE); 
			}
			System.exit(1);
		}

		// Get Device Name
		device = args[0];
		// Get Logical Name
		logical = args[1];
		// Get Language
		lang = args[2];

		// Load Base Control
		try {
			// The first argument is a simple class name in the jpos package, e.g. "POSPrinter"
			// loads jpos.POSPrinter; any Throwable ends the run, including a class that is not a
			// BaseControl.
			emptyControl = (BaseControl)Class.forName("jpos." + device).newInstance();
		}
		catch (Throwable e) {
			JOptionPane.showMessageDialog(null, getClassError(lang), "CheckHealth", JOptionPane.ERROR_MESSAGE); 
			System.exit(1);
		}

		// Open
		try {
			emptyControl.open(logical);
		}
		catch (JposException e) {
			JOptionPane.showMessageDialog(null, new String(new StringBuffer("ErrorCode : ").append(String.valueOf(e.getErrorCode())).append("\n").append("ErrorCodeExtended : ").append(String.valueOf(e.getErrorCodeExtended())).append("\n").append("Message : ").append(e.getMessage())), getOpenError(lang), JOptionPane.ERROR_MESSAGE); 
			System.exit(1);
		}
		
		// These three device types go straight from open to enable without a claim.
		if (!args[0].equals("Keylock") && !args[0].equals("MotionSensor") && !args[0].equals("POSPower")) {
			// Claim
			try {
				// Waits up to 1000 milliseconds for exclusive access.
				emptyControl.claim(1000);
			}
			catch (JposException e) {
				JOptionPane.showMessageDialog(null, new String(new StringBuffer("ErrorCode : ").append(String.valueOf(e.getErrorCode())).append("\n").append("ErrorCodeExtended : ").append(String.valueOf(e.getErrorCodeExtended())).append("\n").append("Message : ").append(e.getMessage())), getClaimError(lang), JOptionPane.ERROR_MESSAGE); 
				// The control is already open, so it is closed before exiting; errors from close
				// are ignored.
				try {
					emptyControl.close();
				}
				catch (JposException e1) {}
				System.exit(0);
			}
		}

		// Enable
		try {
			emptyControl.setDeviceEnabled(true);
		}
		catch (JposException e) {
			JOptionPane.showMessageDialog(null, new String(new StringBuffer("ErrorCode : ").append(String.valueOf(e.getErrorCode())).append("\n").append("ErrorCodeExtended : ").append(String.valueOf(e.getErrorCodeExtended())).append("\n").append("Message : ").append(e.getMessage())), getEnableError(lang),JOptionPane.ERROR_MESSAGE); 
			try {
				emptyControl.close();
			}
			catch (JposException e1) {}
			System.exit(0);
		}

		// CheckHealth
		try {
			// Level 3 is the JavaPOS interactive health check.
			emptyControl.checkHealth(3);
		}
		catch (JposException e) {
			// A health-check failure is only reported; the run still goes on to close the device
			// and exit with 0.
			JOptionPane.showMessageDialog(null, new String(new StringBuffer("ErrorCode : ").append(String.valueOf(e.getErrorCode())).append("\n").append("ErrorCodeExtended : ").append(String.valueOf(e.getErrorCodeExtended())).append("\n").append("Message : ").append(e.getMessage())), getCheckHealthError(lang), JOptionPane.ERROR_MESSAGE); 
		}

		// Close
		try {
			emptyControl.close();
		}
		catch (JposException e) {}

		System.exit(0);
	}

	/**
	 * Maps the language code to the argument-error message; only ja_JP gets different text, and
	 * any unknown code gets the English text. lang must not be null, because equals is called on
	 * it.
	 */
	static String getArgumentError(String lang) {
		String ret = null;

		if (lang.equals("en_US")) {
			ret = "Argument Error";
		}
		else if (lang.equals("zh_CN")) {
			ret = "Argument Error";
		}
		else if (lang.equals("ja_JP")) {
			ret = "\u8811\u5893\u711a\u7e3a\u7881\u4fe3\u9a55\u8f14\u25b2\u7e3a\uff66\u7e3a\ufffd\u7e3a\uff7e\u7e3a\u5436\ufffd\ufffd";
		}
		else {
			ret = "Argument Error";
		}
		
		return ret;
	}

	/**
	 * Same mapping for a failed class load, where ja_JP again has its own text.
	 */
	static String getClassError(String lang) {
		String ret = null;

		if (lang.equals("en_US")) {
			ret = "Class Error";
		}
		else if (lang.equals("zh_CN")) {
			ret = "Class Error";
		}
		else if (lang.equals("ja_JP")) {
			ret = "\u8373\u80b4\uff6d\uff63\u7e3a\uff6a\u7e67\uff6f\u7e5d\uff69\u7e67\uff79\u7e3a\uff67\u7e3a\u5436\ufffd\ufffd";
		}
		else {
			ret = "Class Error";
		}
		
		return ret;

	}

	/**
	 * Every branch returns the same text, so the language code does not change this dialog title.
	 */
	static String getOpenError(String lang) {
		String ret = null;

		if (lang.equals("en_US")) {
			ret = "Open Error";
		}
		else if (lang.equals("zh_CN")) {
			ret = "Open Error";
		}
		else if (lang.equals("ja_JP")) {
			ret = "Open Error";
		}
		else {
			ret = "Open Error";
		}
		
		return ret;

	}

	static String getClaimError(String lang) {
		String ret = null;

		if (lang.equals("en_US")) {
			ret = "Claim Error";
		}
		else if (lang.equals("zh_CN")) {
			ret = "Claim Error";
		}
		else if (lang.equals("ja_JP")) {
			ret = "Claim Error";
		}
		else {
			ret = "Claim Error";
		}
		
		return ret;

	}

	static String getEnableError(String lang) {
		String ret = null;

		if (lang.equals("en_US")) {
			ret = "Enable Error";
		}
		else if (lang.equals("zh_CN")) {
			ret = "Enable Error";
		}
		else if (lang.equals("ja_JP")) {
			ret = "Enable Error";
		}
		else {
			ret = "Enable Error";
		}
		
		return ret;

	}
	
	/**
	 * Title for the health-check dialog; all branches give the same text.
	 */
	static String getCheckHealthError(String lang) {
		String ret = null;

		if (lang.equals("en_US")) {
			ret = "Error";
		}
		else if (lang.equals("zh_CN")) {
			ret = "Error";
		}
		else if (lang.equals("ja_JP")) {
			ret = "Error";
		}
		else {
			ret = "Error";
		}
		
		return ret;

	}

}
