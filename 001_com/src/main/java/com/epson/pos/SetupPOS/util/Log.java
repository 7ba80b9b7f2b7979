package com.epson.pos.SetupPOS.util;

import com.epson.pos.SetupPOS.prop.SetupPOSProps;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * <p>
 * This class contains static utility methods that facilitate <br>
 * quick dumps of various output types.
 *
 */

public class Log {

	/**
	 * ALL turns logging on
	 */
	public static final int LOG_ALL = 8;

	/**
	 * DEBUG only prints certain debugging statements
	 */
	public static final int LOG_DEBUG = 6;

	/**
	 * ERROR for non-fatal errors/exceptions
	 */
	public static final int LOG_ERROR = 3;

	/**
	 * FATAL only logs severe errors
	 */
	public static final int LOG_FATAL = 2;

	/**
	 * IGNORE for messages that are normally not logged.
	 */
	public static final int LOG_IGNORE = 7;

	/**
	 * INFO to show process messages.
	 */
	public static final int LOG_INFO = 5;

	/**
	 * NONE turns off logging
	 */
	public static final int LOG_NONE = 0;

	/**
	 * TRACE to show the process messages. For logging in/out of methods.
	 */
	public static final int LOG_TRACE = 1;

	/**
	 * WARN for exceptions, class not found, etc.
	 */
	public static final int LOG_WARN = 4;

	/**
	 * Used to print out the log messages in a separate thread in the background.
	 */
	protected static Thread m_objLogThread = null;

	/**
	 * Amount of time to sleep before flushing again.
	 */
	protected static int m_iLogThreadInterval = 3000;

	/**
	 * Used to identify and manage the logging thread.
	 */
	protected static String m_strNameOfThread = "LogThread";

	/**
	 * Spaces between each time the spaces are increased by the
	 * increaseSpacing/decreaseSpacing methods.
	 */
	private static int m_iDefaultSpacing = 4;

	/**
	 * Used to indicate if any data should be displayed to the screen.
	 */
	private static boolean m_bDisplayOnScreen = false;

	/**
	 * Used to indicate if additional information (i.e. caller info) about the log
	 * statement is to be output.
	 */
	private static boolean m_bEnableDetails = true;

	/**
	 * Used to indicate if package information for the class should be displayed
	 * when detailed information is chosen.
	 */
	private static boolean m_bEnablePackageDetails = false;

	/**
	 * Name of the file we log everything to.
	 */
	private static String m_strFileNameOut = "SetupPOS.log";

	/**
	 * Used to indicate if data that is being flushed to the file is for the first
	 * time.
	 */
	private static boolean m_bFirstTime = true;

	/**
	 * Indicates whether to go to the next line after a statement is printed out.
	 */
	private static boolean m_bIsNewLineOn = true;

	/**
	 * Used to indicate what level of logging is currently on.
	 */
	private static int m_iLogLevel = LOG_FATAL;

	/**
	 * LinkedList that keeps track of all the queued data to output.
	 */
	private static LinkedList<String> m_objLogQueue = new LinkedList<>();

	/**
	 * Maximum file size in bytes.
	 */
	private static int m_iMaxFileSize = 1000;

	/**
	 * Maximum indention level.
	 */
	private static final int m_iMaxSpacing = 100;

	/**
	 * Minimum indention level.
	 */
	private static final int m_iMinSpacing = 0;

	/**
	 * True = enabled, False otherwise.
	 */
	private static boolean m_bSaveToFile = true;

	/*
	 * Holds space count needed to print for current message
	 */
	private static int m_iSpacing = 0;

	public static void debug(Object input) {
		outputData(input, LOG_DEBUG);
	}

	public static void decreaseSpacing() {

		// Spacing never drops below 0. For example, 2 - 4 gives 0.
		int iTempSpaces = m_iSpacing - m_iDefaultSpacing;

		if (iTempSpaces < m_iMinSpacing)
			iTempSpaces = m_iMinSpacing;

		m_iSpacing = iTempSpaces;
	}

	/**
	 * Sets whether caller information is added to each log statement.
	 * 
	 * @param enableDetailedInfo
	 */
	public static void enableDetails(boolean enableDetailedInfo) {
		m_bEnableDetails = enableDetailedInfo;
	}

	public static void err(Object input) {
		outputData(input, LOG_ERROR);
	}

	public static void error(Object input) {
		outputData(input, LOG_ERROR);
	}

	public static void fatal(Object input) {
		outputData(input, LOG_FATAL);
	}

	/**
	 * Returns the current logging level.
	 */
	public static int getLevel() {
		return m_iLogLevel;
	}

	public static String getLevelAsString() {
		return getLevelAsString(m_iLogLevel);
	}

	/**
	 * when 'true', the logging information will be printed to a file as well as the
	 * screen. when 'false', logging will only be performed to the screen or to
	 * different I/O streams.
	 */
	public static boolean getPrintToFile() {
		return (m_bSaveToFile);
	}

	/**
	 * when 'true', the logging information will be performed to the screen. when
	 * 'false', logging will not be performed to the screen.
	 */
	public static boolean getPrintToScreen() {
		return (m_bDisplayOnScreen);
	}

	/**
	 * @return Returns the level of indentation
	 */
	public static int getSpacing() {
		return m_iSpacing;
	}

	public static void ignore(Object objInput) {
		outputData(objInput, LOG_IGNORE);
	}

	public static void increaseSpacing() {
		// Spacing never goes above 100. For example, 98 + 4 gives 100.
		int iTempSpaces = m_iSpacing + m_iDefaultSpacing;

		if (iTempSpaces > m_iMaxSpacing)
			iTempSpaces = m_iMaxSpacing;

		m_iSpacing = iTempSpaces;
	}

	public static void info(Object objInput) {
		outputData(objInput, LOG_INFO);
	}

	public static void out() {
		// An empty string passes the null check, so this logs a line that holds only the prefix.
		outputData("", LOG_DEBUG);
	}

	public static void out(boolean bInput) {
		out(Boolean.toString(bInput));
	}

	public static void out(byte byInput) {
		out(Byte.toString(byInput));
	}

	public static void out(char cInput) {
		out(Character.toString(cInput));
	}

	/**
	 * logs a collection
	 */
	public static void out(Collection objInput) {
		// Elements are logged as "index->element", starting at 0, in the order toArray returns
		// them.
		out(objInput.toArray());
	}

	public static void out(Map objInput) {
		Iterator objIterator = objInput.keySet().iterator();
		Object strCurrent = "";
		while (objIterator.hasNext()) {
			strCurrent = objIterator.next();

			// Each entry is logged as "key->value" in the map's key iteration order.
			out(strCurrent + "->" + objInput.get(strCurrent));
		}
	}

	public static void out(double dInput) {
		out(Double.toString(dInput));
	}

	/**
	 * logs an enumeration
	 */
	public static void out(Enumeration objInput) {
		int i = 0;
		while (objInput.hasMoreElements()) {
			// The running index gives lines like "0->a" and "1->b".
			outputData((i++) + "->" + objInput.nextElement(), LOG_DEBUG);
		}
	}

	public static void out(float fInput) {
		out(Float.toString(fInput));
	}

	public static void out(int iInput) {
		out(Integer.toString(iInput));
	}

	/**
	 * logs an iterator
	 */
	public static void out(Iterator objInput) {

		int i = 0;
		while (objInput.hasNext()) {
			outputData((i++) + "->" + objInput.next(), LOG_DEBUG);
		}

	}

	public static void out(long lInput) {
		out(Long.toString(lInput));
	}

	/**
	 * prints any object passed to it
	 */
	public static void out(Object objInput) {
		outputData(objInput, LOG_DEBUG);
	}

	public static void out(Object[] aobjInput) {

		for (int i = 0; i < aobjInput.length; i++) {
			outputData(i + "->" + aobjInput[i], LOG_DEBUG);
		}

	}

	public static void out(short sInput) {
		out(new Short(sInput).toString());
	}

	/**
	 * Logs various Java System Properties at trace level, one per line as
	 * PROPERTY = VALUE.
	 */
	public static void printJavaProperties() {
		outputData("Printing System Properties - start", LOG_TRACE);
		outputData("java.home = " + System.getProperty("java.home"), LOG_TRACE);
		outputData("java.vm.vendor = " + System.getProperty("java.vm.vendor"), LOG_TRACE);
		outputData("java.runtime.name = " + System.getProperty("java.runtime.name"), LOG_TRACE);
		outputData("java.vm.version = " + System.getProperty("java.vm.version"), LOG_TRACE);
		outputData("user.dir = " + System.getProperty("user.dir"), LOG_TRACE);
		outputData("os.arch = " + System.getProperty("os.arch"), LOG_TRACE);
		outputData("os.name = " + System.getProperty("os.name"), LOG_TRACE);
		outputData("devsupport = " + System.getProperty("devsupport"), LOG_TRACE);
		outputData("backwardsComp = " + System.getProperty("backwardsComp"), LOG_TRACE);
		outputData("os.version = " + System.getProperty("os.version"), LOG_TRACE);
		outputData("user.country = " + System.getProperty("user.country"), LOG_TRACE);
		outputData("user.language = " + System.getProperty("user.language"), LOG_TRACE);
		outputData("Printing System Properties - end.", LOG_TRACE);
	}

	/**
	 * Method which will print out the current stack trace setting the level of
	 * indention. The trace will be indented like the following:<br>
	 * <br>
	 * Start<br>
	 * -> MethodA() <br>
	 * -> -> MethodB() <br>
	 * -> -> -> MethodC() <br>
	 * <br>
	 * Entries from classes whose name ends with Log are skipped.
	 */
	public static void printStackTrace() {
		StackTraceElement[] objStackTrace = (new Exception()).getStackTrace();
		boolean bFirstInStack = true;
		int iSpaceCount = 0;

		for (int i = 0; i < objStackTrace.length; i++) {
			// Frames from classes ending in "Log" are skipped, including this method itself.
			if (objStackTrace[i].getClassName().endsWith("Log"))
				continue;

			if (bFirstInStack)
				bFirstInStack = false;
			else
				System.out.print(createSpacing(iSpaceCount++) + "  -> ");

			StringBuffer buf = new StringBuffer();
			buf.append(objStackTrace[i].getClassName());
			buf.append(".");
			buf.append(objStackTrace[i].getMethodName());
			buf.append("()");
			buf.append("[");
			buf.append(objStackTrace[i].getLineNumber());
			buf.append("]");
			out(buf.toString());
		}
	}

	/**
	 * Method which will print out the current stack trace setting the level of
	 * indention. The trace will be indented like the following:<br>
	 * <br>
	 * Start<br>
	 * -> MethodA() <br>
	 * -> -> MethodB() <br>
	 * -> -> -> MethodC() <br>
	 * <br>
	 * Entries from classes whose name ends with Log are skipped.
	 * 
	 * @param iLevel number of levels up the stack to print
	 */
	public static void printStackTrace(int iLevel) {
		StackTraceElement[] objStackTrace = (new Exception()).getStackTrace();
		boolean bFirstInStack = true;
		int iSpaceCount = 0;

		for (int i = 0; i < objStackTrace.length; i++) {
			if (objStackTrace[i].getClassName().endsWith("Log"))
				continue;

			// Only frames that are not skipped count toward iLevel. A value of 1 or less prints
			// just the first such frame, and 3 prints three.
			--iLevel;

			if (bFirstInStack)
				bFirstInStack = false;
			else
				System.out.print(createSpacing(iSpaceCount++) + "  -> ");

			StringBuffer buf = new StringBuffer();
			buf.append(objStackTrace[i].getClassName());
			buf.append(".");
			buf.append(objStackTrace[i].getMethodName());
			buf.append("()");
			buf.append("[");
			buf.append(objStackTrace[i].getLineNumber());
			buf.append("]");
			out(buf.toString());

			if (iLevel <= 0)
				return;
		}
	}

	/**
	 * Method which will print out the message and stack trace of the given
	 * throwable setting the level of indention. The trace will be indented like
	 * the following:<br>
	 * <br>
	 * Start<br>
	 * -> MethodA() <br>
	 * -> -> MethodB() <br>
	 * -> -> -> MethodC() <br>
	 * 
	 * @param objThrowable
	 */
	public static void printStackTrace(Throwable objThrowable) {
		StackTraceElement[] objStackTrace = objThrowable.getStackTrace();
		boolean bFirstInStack = true;
		int iSpaceCount = 0;

		// A null message is dropped by outputData, so only the frames are logged.
		out(objThrowable.getMessage());

		for (int i = 0; i < objStackTrace.length; i++) {
			if (bFirstInStack)
				bFirstInStack = false;
			else
				System.out.print(createSpacing(iSpaceCount++) + "  -> ");

			StringBuffer buf = new StringBuffer();
			buf.append(objStackTrace[i].getClassName());
			buf.append(".");
			buf.append(objStackTrace[i].getMethodName());
			buf.append("()");
			buf.append("[");
			buf.append(objStackTrace[i].getLineNumber());
			buf.append("]");
			out(buf.toString());
		}
	}

	/**
	 * Method which sets the default space count between indention levels. Default
	 * is 4.
	 */
	public static void setDefaultSpacing(int iSpaces) {
		m_iDefaultSpacing = iSpaces;
	}

	public static void setFileName(String strFileName) {
		// A null name keeps the current file name.
		if (strFileName != null)
			m_strFileNameOut = strFileName;
	}

	public static void setLevel(int iLevel) {
		// Any value that is not one of the nine constants falls back to LOG_FATAL. For example, 9
		// is stored as FATAL.
		if (iLevel != LOG_NONE && iLevel != LOG_TRACE && iLevel != LOG_FATAL && iLevel != LOG_ERROR
				&& iLevel != LOG_WARN && iLevel != LOG_INFO && iLevel != LOG_DEBUG && iLevel != LOG_IGNORE
				&& iLevel != LOG_ALL)
			iLevel = LOG_FATAL;

		m_iLogLevel = iLevel;
	}

	/**
	 * This sets the time to sleep for the log thread.
	 * 
	 * @param iTimeInMillis ms to sleep (500ms <= x <= 1 day)
	 */
	public static void setLogThreadInterval(int iTimeInMillis) {
		// The interval is kept between 500 ms and 86400000 ms, which is 24 * 60 * 60 * 1000, one
		// day.
		if (iTimeInMillis < 500)
			iTimeInMillis = 500;

		if (iTimeInMillis > 86400000)
			iTimeInMillis = 86400000;

		m_iLogThreadInterval = iTimeInMillis;
	}

	public static void setMaxSize(int iSizeInKBytes) {
		if (iSizeInKBytes <= 0) {
			iSizeInKBytes = 0;
			m_bSaveToFile = false;
		} else {
			m_bSaveToFile = true;
		}
		// The size is in thousands of bytes, so 5 gives a 5000-byte limit. Zero or a negative
		// value turns file output off.
		m_iMaxFileSize = iSizeInKBytes * 1000;
	}

	/**
	 * Set whether to print a new line character after output.
	 */
	public static void setNewLine(boolean bNewLineOn) {
		m_bIsNewLineOn = bNewLineOn;
	}

	/**
	 * when 'true', the logging information will be saved to a file when 'false',
	 * logging will only be performed to the screen or to different I/O streams.
	 */
	public static void setPrintToFile(boolean bSaveFile) {
		m_bSaveToFile = (bSaveFile);
	}

	/**
	 * Sets whether output should go to the screen
	 */
	public static void setPrintToScreen(boolean bDisplay) {
		m_bDisplayOnScreen = (bDisplay);
	}

	/**
	 * Method which sets the current indentation, limited to 0..100 spaces
	 * 
	 * @param iSpaces number to indent
	 */
	public static void setSpacing(int iSpaces) {

		// Values outside the range are clamped: -5 becomes 0 and 150 becomes 100.
		if (iSpaces < m_iMinSpacing)
			iSpaces = m_iMinSpacing;
		else if (iSpaces > m_iMaxSpacing) {
			iSpaces = m_iMaxSpacing;
		}
		m_iSpacing = iSpaces;

	}

	/**
	 * This stops the log thread.
	 */
	public static void stop() {
		// The queue is written out synchronously before the thread reference is cleared, so lines
		// queued before stop() reach the file.
		flushQueue();
		m_objLogThread = null;
	}

	public static void trace(Object objInput) {
		outputData(objInput, LOG_TRACE);
	}

	public static void warn(Object objInput) {
		outputData(objInput, LOG_WARN);
	}

	/**
	 * Writes all queued log lines to the log file, moving the file to a .bak
	 * backup when it grows beyond the maximum size.
	 */
	protected static void flushQueue() {

		try {
			// Holding the queue lock for the whole flush makes outputData wait to enqueue until
			// the write is done.
			synchronized (m_objLogQueue) {
				// An empty queue opens no file, so no log file is created until something has been
				// queued.
				if (m_objLogQueue.isEmpty()) {
					;
				} else {
					File objCurrentLogFile = new File(m_strFileNameOut);

					// A bare file name has no parent and is written relative to the working
					// directory.
					if (objCurrentLogFile.getParent() != null) {
						File objParentDir = new File(objCurrentLogFile.getParent());
						if (!objParentDir.exists())
							objParentDir.mkdirs();
					}

					BufferedWriter objLogWriter = new BufferedWriter(new FileWriter(objCurrentLogFile, true));

					while (!m_objLogQueue.isEmpty()) {
						// Check to see if we've exceeded maximum size.
						// Create a backup and then open a new fresh copy.
						if (objCurrentLogFile.length() > m_iMaxFileSize) {
							// Only one backup is kept. Any older .bak is deleted before the
							// current file is renamed onto it.
							File objBackupLogFile = new File(m_strFileNameOut + ".bak");

							if (objBackupLogFile.getParent() != null) {
								File objParentDir = new File(objBackupLogFile.getParent());
								if (!objParentDir.exists())
									objParentDir.mkdirs();
							}

							// Does it exist?
							if (objBackupLogFile.exists())
								objBackupLogFile.delete();

							// The writer is flushed and closed before the rename, so buffered
							// lines end up in the file being backed up.
							objLogWriter.flush();
							objLogWriter.close();

							objCurrentLogFile.renameTo(objBackupLogFile);

							objCurrentLogFile = new File(m_strFileNameOut);
							objLogWriter = new BufferedWriter(new FileWriter(objCurrentLogFile, true));
							// Resetting the flag makes the fresh file begin with its own timestamp
							// header.
							m_bFirstTime = true;
						}

						if (m_bFirstTime) {
							// The header is a blank line followed by the time of this flush. It is
							// written once after start() and once after each rotation.
							objLogWriter.write(System.getProperty("line.separator") + new SimpleDateFormat("yyyy-MM-dd '@' HH:mm:ss:SSS Z").format(new Date()) + System.getProperty("line.separator"));
							m_bFirstTime = false;
						}

						// Lines are taken from the front, so the file keeps the order in which
						// they were logged.
						objLogWriter
								.write(((String) m_objLogQueue.removeFirst()) + System.getProperty("line.separator"));
					}

					objLogWriter.close();

				} // if (!m_objLogQueue.isEmpty())
			}
		} catch (NoSuchElementException nse) {
			// dont worry about it
		} catch (Exception e) {
			// Log nothing
		}

	}

	/**
	 * Output the input data. If level is allowed, the data will be written to file
	 * and output to screen.
	 */
	protected static void outputData(Object objInput, int iLevel) {
		// Null input is dropped before the level check and produces no line at all.
		if (objInput == null)
			return;

		try {
			// Lower numbers are more severe, and a message passes when its level is at or below
			// the current one. At LOG_WARN (4), FATAL, ERROR, WARN and TRACE (1) pass, while INFO
			// and DEBUG are dropped.
			if (iLevel <= m_iLogLevel && (m_bDisplayOnScreen || m_bSaveToFile)) {
				StringBuffer objStringBuffer = new StringBuffer("");

				objStringBuffer.append(System.currentTimeMillis());

				objStringBuffer.append(" ");

				objStringBuffer.append(getLevelAsString(iLevel));

				objStringBuffer.append(" -> ");

				objStringBuffer.append(createSpacing(m_iSpacing));

				// Add caller information if details are enabled.
				if (m_bEnableDetails) {
					// Index 0 is this method's own frame, so the search for the caller starts one
					// above it. Any frame whose class name ends with "Log" is also skipped.
					int iStackLevel = 1;

					StackTraceElement[] objStackTrace = (new Exception()).getStackTrace();

					// Move up the stack trace until we find a non-log entry.
					while (objStackTrace[iStackLevel].getClassName().endsWith("Log"))
						++iStackLevel;

					if (m_bEnablePackageDetails)
						objStringBuffer.append(objStackTrace[iStackLevel].getClassName());
					else
						objStringBuffer.append(objStackTrace[iStackLevel].getClassName()
								.substring(objStackTrace[iStackLevel].getClassName().lastIndexOf(".") + 1));

					objStringBuffer.append(".");

					objStringBuffer.append(objStackTrace[iStackLevel].getMethodName());

					objStringBuffer.append("()");

					objStringBuffer.append(": ");
				}

				objStringBuffer.append(objInput.toString());

				if (m_bDisplayOnScreen) {
					if (m_bIsNewLineOn) {
						// With new lines on, WARN and anything more severe go to System.err.
						// Without new lines, only ERROR and FATAL do. TRACE always goes to
						// System.out.
						if (iLevel <= LOG_WARN && iLevel != LOG_TRACE)
							System.err.println(objStringBuffer.toString());
						else
							System.out.println(objStringBuffer.toString());
					} else {
						if (iLevel <= LOG_ERROR && iLevel != LOG_TRACE)
							System.err.print(objStringBuffer.toString());
						else
							System.out.print(objStringBuffer.toString());
					}
				}

				// Write to the log file.
				if (m_bSaveToFile) {
					synchronized (m_objLogQueue) {
						// File output is only queued here. It reaches disk when flushQueue runs on
						// the log thread or in stop().
						m_objLogQueue.add(objStringBuffer.toString());
					}
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Creates a String with iNumSpaces number of spaces in it
	 * 
	 * @param iNumSpaces number to be indented
	 * @return string with that number of spaces in it
	 */
	private static String createSpacing(int iNumSpaces) {
		StringBuffer objStringBuffer = new StringBuffer();

		for (int i = 0; i < iNumSpaces; i++)
			objStringBuffer.append(" ");

		return objStringBuffer.toString();
	}

	/**
	 * get the level as a string description
	 */
	private static String getLevelAsString(int iLevel) {

		switch (iLevel) {
		case LOG_ALL:
			return "ALL";
		case LOG_DEBUG:
			return "DEBUG";
		case LOG_ERROR:
			return "ERROR";
		case LOG_FATAL:
			return "FATAL";
		case LOG_INFO:
			return "INFO";
		case LOG_IGNORE:
			return "IGNORE";
		case LOG_NONE:
			return "NONE";
		case LOG_TRACE:
			return "TRACE";
		case LOG_WARN:
			return "WARN";
		default:
			// Values other than the nine constants are shown as "UNKNOWN".
			return "UNKNOWN";
		}

	}

	/**
	 * This starts the log thread.
	 */
	public static void start() {

		// Setting the flag makes the next flush write a timestamp header.
		m_bFirstTime = true;

		// Set up properties
		SetupPOSProps objSetupPOSProps = SetupPOSProps.getInstance();

		try {
			// The setters run in order. If a read throws, the settings before it stay applied and
			// the rest keep their old values. PrintToFile is read after Size, so it decides file
			// output even when Size is 0.
			setFileName(objSetupPOSProps.getString("Log.FileName"));
			setMaxSize(objSetupPOSProps.getInt("Log.Size"));
			setLevel(objSetupPOSProps.getInt("Log.Level"));
			setPrintToScreen(objSetupPOSProps.getBoolean("Log.PrintToScreen"));
			setPrintToFile(objSetupPOSProps.getBoolean("Log.PrintToFile"));
		} catch (SetupPOSException e) {
			warn(e);
		}

		objSetupPOSProps.release();

		// Only one thread is created. A second start() only reloads the properties.
		if (m_objLogThread == null) {
			m_objLogThread = new Thread(new LogThread(), m_strNameOfThread);
			m_objLogThread.start();
			m_objLogThread.setPriority(Thread.MIN_PRIORITY);
		}
	}

	/**
	 * Small thread that is used for flushing the logs loaded into memory and
	 * writing them out to file.
	 */
	static class LogThread implements Runnable {
		public void run() {
			Thread objMyThread = Thread.currentThread();

			// The loop ends once stop() clears m_objLogThread, at the latest after the current
			// sleep. The interval is read on every pass, so a new value takes effect on the next
			// cycle. An interrupt only cuts the sleep short.
			while (m_objLogThread != null && objMyThread.getName().equals(m_strNameOfThread)) {
				flushQueue();
				try {
					Thread.sleep(m_iLogThreadInterval);
				} catch (InterruptedException ie) {
				}
			}

		}
	}
}
