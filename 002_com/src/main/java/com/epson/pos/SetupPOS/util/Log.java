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
 * Log.java
 *
 * Class responsible for logging output information,
 * the level of output information is defined as follows:
 * ALL	   VALUE 8
 * IGNORE  VALUE 7
 * DEBUG   VALUE 6
 * INFO    VALUE 5
 * WARN    VALUE 4
 * ERROR   VALUE 3
 * FATAL   VALUE 2
 * TRACE   VALUE 1
 * NONE	   VALUE 0
 *
 *
 * Some log files can get very large in SetupPOS, care should be taken to
 * run SetupPOS with a low log level such as WARN.  This 
 * is the following :  
 * setLevel(Log.LOG_WARN);
 * Note: All but the most significant logging numbers should be set as DEBUG
 * or as Log.out()
 *
 * Enter the following to disable the logging or alter the default settings
 * of the Log class : 
 * setPrintToScreen(true); - to enable log output to screen (false by default)
 * setPrintToFile(true);   - to enable log output to a file (true by default)
 * setMaxSize(500);        - to set file limit in kb before it is backed up
 * setFileName(file);      - to set file name and path
 *
 */
public class Log
{
	public static final int LOG_NONE   = 0;
	public static final int LOG_TRACE  = 1;
	public static final int LOG_FATAL  = 2;
	public static final int LOG_ERROR  = 3;
	public static final int LOG_WARN   = 4;
	public static final int LOG_INFO   = 5;
	public static final int LOG_DEBUG  = 6;
	public static final int LOG_IGNORE = 7;
	public static final int LOG_ALL    = 8;

    /**
     * LogThread keeps running only while this field is non-null and its own name matches
     * m_strNameOfThread.
     */
    protected static Thread m_objLogThread = null;
    protected static int m_iLogThreadInterval = 3000;
    protected static String m_strNameOfThread= "LogThread";

	private static int 		m_iDefaultSpacing  = 4;
	private static boolean 	m_bDisplayOnScreen = false;
	private static boolean 	m_bEnableDetails   = true;
	private static boolean 	m_bEnablePackageDetails = false;
	private static String 	m_strFileNameOut   = "SetupPOS.log";
	private static boolean 	m_bFirstTime       = true;
	private static boolean	m_bIsNewLineOn     = true;
	private static int 		m_iLogLevel        = LOG_FATAL;
	/**
	 * The queue is shared between logging callers and the log thread, and every access
	 * synchronizes on the queue itself.
	 */
	private static LinkedList		m_objLogQueue   = new LinkedList();
	/**
	 * This starts out as 1000 bytes and is replaced by setMaxSize.
	 */
	private static int              m_iMaxFileSize  = 1000;//bytes
	private static final int 		m_iMaxSpacing      = 100;
	private static final int 		m_iMinSpacing      = 0;
	private static boolean  m_bSaveToFile      = true;
	private static int		m_iSpacing         = 0;

	/**
	 * Outputs information as debug
	 * @param input
	 */	
	public static void debug(Object input)
	{
		outputData(input,LOG_DEBUG);
	}	
	
	/**
	 * Decrease spacing output by default spacing
	 */	
	public static void decreaseSpacing()
	{
		int iTempSpaces = m_iSpacing - m_iDefaultSpacing;
		if(iTempSpaces < m_iMinSpacing)
		{
			iTempSpaces = m_iMinSpacing;
		}	
		m_iSpacing  = iTempSpaces;	
	}	
	
	/**
	 * Enable or disable detailed information
	 * info received from stack trace.
	 * @param enableDetailedInfo, when true details are output (default is true);
	 */	
	public static void enableDetails(boolean enableDetailedInfo)
	{
	    m_bEnableDetails = enableDetailedInfo;
	}
	

	/**
	 * Same as error
	 * @param input
	 */
	public static void err(Object input)
	{
		outputData(input,LOG_ERROR);
	}


	/**
	 * @param input
	 */
	public static void error(Object input)
	{
		outputData(input,LOG_ERROR);
	}


	/**
	 * @param input
	 */
	public static void fatal(Object input)
	{
		outputData(input,LOG_FATAL);
	}


	/**
	 * Gets the last set log level
	 * @return int log level
	 */
	public static int getLevel()
	{
		return m_iLogLevel;
	}
	/**
	 * Gets the last set log level
	 * @return String log level name
	 */
	public static String getLevelAsString()
	{
		return getLevelAsString(m_iLogLevel);
	}

	/**
	 * determines if save to file enabled
	 * @return indicates whether logging to a file is enabled or disabled
	 * (true is enabled)
	 */
	public static boolean getPrintToFile()
	{
		return m_bSaveToFile;
	}


	/**
	 * @return boolean output all data to console
	 */
	public static boolean getPrintToScreen()
	{
		return m_bDisplayOnScreen;
	}


	/**
	 * gets the current spacing.
	 * note spacing is munbers of blanks spaces at begin
	 * of line, and is incremented with increaseSpaces
	 * and decreaseSpaces
	 * @return int current number of spaces
	 */
	public static int getSpacing()
	{
		return m_iSpacing;
	}

	/**
	 * Outputs information as ignore
	 * @param objInput
	 */
	public static void ignore(Object objInput)
	{
		outputData(objInput,LOG_IGNORE);
	}


	/**
	 * increases spacing based on default spacing setting
	 * note default spacing setting can be changed by setDefaultSpacing(int i)
	 */
	public static void increaseSpacing()
	{
		// The result is capped at 100 spaces and decreaseSpacing floors it at 0. setDefaultSpacing
		// itself is not range-checked.
		int iTempSpaces = m_iSpacing + m_iDefaultSpacing;
		if(iTempSpaces > m_iMaxSpacing)
		{
			iTempSpaces = m_iMaxSpacing;
		}
		m_iSpacing  = iTempSpaces;
	}


	/**
	 * @param objInput
	 */
	public static void info(Object objInput)
	{
		outputData(objInput,LOG_INFO);
	}


	/**
	 * Prints an empty line to the log file as a debug statement
	 * note Log.setLevel must be set to LOG_DEBUG
	 * <br><br><b>example:</b><br>
	 * Log.out();
	 */
	public static void out()
	{
		// This still logs the full prefix (time, level, caller) followed by empty text.
		outputData("",LOG_DEBUG);
	}

	/**
	 * Prints the value to the log file as a debug statement
	 * note Log.setLevel must be set to LOG_DEBUG
	 * @param bInput
	 * <br><br><b>example:</b><br>
	 * Log.out(true);
	 */
	public static void out(boolean bInput)
	{
		out(Boolean.toString(bInput));
	}


	/**
	 * @param byInput
	 */
	public static void out(byte byInput)
	{
		out(Byte.toString(byInput));
	}


	/**
	 * @param cInput
	 */
	public static void out(char cInput)
	{
		out(Character.toString(cInput));
	}


	/**
	 * @param objInput
	 */
	public static void out(Collection objInput)
	{
		// A null collection throws NullPointerException here. A null object passed to out(Object)
		// is ignored instead.
		out(objInput.toArray());
	}


    /**
     * @param objInput
     */
    public static void out(Map objInput)
    {
        // Each entry becomes its own DEBUG line in the form "key->value".
        Iterator objIterator = objInput.keySet().iterator();
        Object   strCurrent = "";
        while (objIterator.hasNext())
      	{
       		//strCurrent is Key
       		strCurrent = objIterator.next();
            out(strCurrent + "->" + objInput.get(strCurrent));
      	}
    }

	/**
	 * @param dInput
	 */
	public static void out(double dInput)
	{
		out(Double.toString(dInput));
	}


	/**
	 * @param objInput
	 */
	public static void out(Enumeration objInput)
	{
	    // The enumeration is consumed, and each element is logged as "index->element" starting at
	    // 0.
	    int i = 0;
		while (objInput.hasMoreElements()) {
		    outputData(i++ + "->" + objInput.nextElement(),LOG_DEBUG);
		}
	}


	/**
	 * @param fInput
	 */
	public static void out(float fInput)
	{
		out(Float.toString(fInput));
	}


	/**
	 * @param iInput
	 */
	public static void out(int iInput)
	{
		out(Integer.toString(iInput));
	}


	/**
	 * @param objInput
	 */
	public static void out(Iterator objInput)
	{
	    int     i = 0;
	    Object  obj;
		while(objInput.hasNext())
		{
		   obj = objInput.next();
	       outputData(i++ + "->" + obj,LOG_DEBUG);
		}
	}

	/**
	 * @param lInput
	 */
	public static void out(long lInput)
	{
		out(Long.toString(lInput));
	}

	/**
	 * @param objInput
	 */
	public static void out(Object objInput)
	{
		outputData(objInput,LOG_DEBUG);
	}


	/**
	 * @param aobjInput
	 */
	public static void out(Object[] aobjInput)
	{
		for (int i = 0; i < aobjInput.length; i ++)
		{
		    outputData(i + "->" + aobjInput[i],LOG_DEBUG);
		}
	}

	/**
	 * @param sInput
	 */
	public static void out(short sInput)
	{
		out(new Short(sInput).toString());
	}

	/**
	 * Prints the system properties
	 */
	public static void printJavaProperties()
	{
	    outputData("Printing System Properties - start",LOG_TRACE);
	    outputData("java.home = " + System.getProperty("java.home"),LOG_TRACE);
	    outputData("java.vm.vendor = " + System.getProperty("java.vm.vendor"),LOG_TRACE);
	    outputData("java.runtime.name = " + System.getProperty("java.runtime.name"),LOG_TRACE);
	    outputData("java.vm.version = " + System.getProperty("java.vm.version"),LOG_TRACE);
	    outputData("user.dir = " + System.getProperty("user.dir"),LOG_TRACE);
	    outputData("os.arch = " + System.getProperty("os.arch"),LOG_TRACE);
	    outputData("os.name = " + System.getProperty("os.name"),LOG_TRACE);
	    outputData("devsupport = " + System.getProperty("devsupport"),LOG_TRACE);
	    outputData("backwardsComp = " + System.getProperty("backwardsComp"),LOG_TRACE);
	    outputData("os.version = " + System.getProperty("os.version"),LOG_TRACE);
	    outputData("user.country = " +  System.getProperty("user.country"),LOG_TRACE);
	    outputData("user.language = " +  System.getProperty("user.language"),LOG_TRACE);
	    outputData("Printing System Properties - end.",LOG_TRACE);
	}


	/**
	 * prints the call stack with
	 * line numbers and method name
	 */
	public static void printStackTrace()
	{
	       // Build a stack trace into an array
        StackTraceElement[] objStackTrace = new Exception().getStackTrace();

        // The last call to the log class will be the
        // first caller.  So, avoid logging the logging package!
        boolean bFirstInStack = true;
        int iSpaceCount = 0;
        for (int i = 0; i < objStackTrace.length; i++)
        {
            if (objStackTrace[i].getClassName().endsWith("Log"))
            		continue;

            // The arrow prefix is printed straight to System.out, regardless of setPrintToScreen
            // and the level. The frame text itself is logged at DEBUG through out().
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
	 * prints up to iLevel entries of the call stack with
	 * line numbers and method name
	 */
	public static void printStackTrace(int iLevel)
	{
	       // Build a stack trace into an array
        StackTraceElement[] objStackTrace = new Exception().getStackTrace();

        // The last call to the log class will be the
        // first caller.  So, avoid logging the logging package!
        boolean bFirstInStack = true;
        int iSpaceCount = 0;
        for (int i = 0; i < objStackTrace.length; i++)
        {
			//  do not count log entries for iLevel
            if (objStackTrace[i].getClassName().endsWith("Log"))
            		continue;
            else
            		iLevel --;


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

			// The check runs after printing, so an iLevel of 0 or less still prints one frame.
			// Only frames outside the Log class are counted.
			if (iLevel <= 0)
			    break;

		}
	}

	/**
	 * prints the stack of the given throwable with
	 * line numbers and method name
	 */
	public static void printStackTrace(Throwable objThrowable)
	{
        StackTraceElement[] objStackTrace = objThrowable.getStackTrace();

        boolean bFirstInStack = true;
        int iSpaceCount = 0;
        // A null message is dropped by outputData. Unlike the other overloads, every frame of the
        // throwable is printed, including Log frames.
        out(objThrowable.getMessage());
        for (int i = 0; i < objStackTrace.length; i++)
        {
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
	 * Sets the default spacing (number of blanks before output)
	 * @param iSpaces number of blanks
	 * <br><br><b>example:</b><br>
	 * Log.setDefaultSpacing(4);
	 */
	public static void setDefaultSpacing(int iSpaces)
	{
		m_iDefaultSpacing  = iSpaces;
	}


	/**
	 * Method setFileName.
	 * @param strFileName
	 */
	public static void setFileName(String strFileName)
	{
		if (strFileName != null)
		{
		    m_strFileNameOut = strFileName;
		}
	}


	/**
	 * sets the log level of messages to print to the
	 * log file and screen (if enabled)
	 *
	 * For log package it is the responsibitly of the calling
	 * method to determine the type of log message it is
	 * by using the static methods provided by the Log class
	 * i.e. ie error and fatal
	 * 		Log.fatal("fatal msg") (results is LOG_FATAL message)
	 * 		Log.error("error msg") (results is LOG_ERROR message)
	 *
	 * @param iLevel sets the level of logging as follows:
	 * LOG_NONE   VALUE 0
	 * LOG_TRACE  VALUE 1
	 * LOG_FATAL  VALUE 2
	 * LOG_ERROR  VALUE 3
	 * LOG_WARN   VALUE 4
	 * LOG_INFO   VALUE 5
	 * LOG_DEBUG  VALUE 6
	 * LOG_IGNORE VALUE 7
	 * LOG_ALL	  VALUE 8
	 * <br><br><b>example:</b><br>
	 * Log.setLevel(Log.LOG_DEBUG);
	 */
	public static void setLevel(int iLevel)
	{
	    // Any value outside 0..8 falls back to LOG_FATAL instead of being rejected.
	    if ((iLevel != LOG_NONE) &&
	        (iLevel != LOG_TRACE) &&
	        (iLevel != LOG_FATAL) &&
	        (iLevel != LOG_ERROR) &&
	        (iLevel != LOG_WARN) &&
	        (iLevel != LOG_INFO) &&
	        (iLevel != LOG_DEBUG) &&
	        (iLevel != LOG_IGNORE) &&
	        (iLevel != LOG_ALL))
	    {
	        iLevel = LOG_FATAL;
	    }
		m_iLogLevel = iLevel;
	}


    /**
     * The interval is clamped to 500 ms .. 86400000 ms (one day). The thread picks it up at its
     * next sleep.
     */
    public static void setLogThreadInterval(int iTimeInMillis)
    {
        if (iTimeInMillis < 500)
            iTimeInMillis = 500;

        if (iTimeInMillis > (60 * 60 * 24 * 1000)) // one day
            iTimeInMillis = (60 * 60 * 24 * 1000);

        m_iLogThreadInterval = iTimeInMillis;
    }

    /**
	 * Sets the max size of the log file, when a log file this size is exceeded then the log file is renamed
	 * to the log file name with ".bak" appended, deleting the previous backup i.e. only one backup is kept
	 * @param iSizeInKBytes is the size in kilobytes
	 * note by setting iSizeInKBytes to 0 or less, logging to a file is disabled
	 * <br><br><b>example:</b><br>
	 * Log.setMaxSize(500);
	 */
	public static void setMaxSize(int iSizeInKBytes)
	{
	    // This also switches file output on or off. start() calls setPrintToFile afterwards, so
	    // Log.PrintToFile overrides a size of 0. In that case the limit is 0 bytes and any
	    // non-empty file is rotated on the next check.
	    if (iSizeInKBytes <= 0) // 0 or less disables file output
	    {
	        iSizeInKBytes  = 0;
	        m_bSaveToFile = false;
	    }else{
	        m_bSaveToFile = true;
	    }

		// The size is stored in bytes at 1000 bytes per unit, e.g. 500 becomes 500000. Values
		// above 2147483 overflow int in this product.
		m_iMaxFileSize  = iSizeInKBytes * 1000; //setting max bytes
	}


	/**
	 * sets flag whether to add newline at end of output
	 * false sets off newline
	 * @param bNewLineOn
	 */
	public static void setNewLine(boolean bNewLineOn)
	{
	    m_bIsNewLineOn = bNewLineOn;
	}

	/**
	 * Sets the flag to enable or disable to save to file (true is enabled, false is disabled)
	 * @param bSaveFile when true log messages are written to the log file (default log file is SetupPOS.log in working dir)
	 * <br><br><b>example:</b><br>
	 * Log.setPrintToFile(true); - to enable log
	 */
	public static void setPrintToFile(boolean bSaveFile)
	{
		m_bSaveToFile = bSaveFile;
	}


    /**
     * enables or disables logging to standard out
     * @param bDisplay prints all logged data to standard out
     * <br><br><b>example:</b><br>
     * Log.setPrintToScreen(true); - to enable to standard out
     */
    public static void setPrintToScreen(boolean bDisplay)
    {
        m_bDisplayOnScreen = bDisplay;
    }


    /**
	 * sets the number of blanks spaces at start of each
	 * message output to log
	 * @param iSpaces number of spaces
	 */
	public static void setSpacing(int iSpaces)
	{
		// Spacing is clamped to 0..100.
		if (iSpaces < m_iMinSpacing)
		{
			iSpaces = m_iMinSpacing;
		}else{
			if (iSpaces > m_iMaxSpacing)
			{
				iSpaces = m_iMaxSpacing;
			}
		}

		m_iSpacing  = iSpaces;
	}

	/**
	 *  Flushes the queued messages and stops the log thread.
	 */
	public static void stop()
	{
	    // The final flush runs on the calling thread, so queued messages are written even before
	    // the log thread notices the stop.
	    flushQueue();
	    m_objLogThread = null;
	}

	/**
	 * @param objInput
	 */
	public static void trace(Object objInput)
	{
		outputData(objInput,LOG_TRACE);
	}

	/**
	 * @param objInput
	 */
	public static void warn(Object objInput)
	{
		outputData(objInput,LOG_WARN);
	}



	/**
	 * flushQueue
	 */
	protected static void flushQueue()
    {
         try{
             // The queue lock is held for the whole write, so callers enqueueing from outputData
             // block until the batch is written. Any exception ends the batch silently. Messages
             // already removed are gone, and the rest stay queued for the next flush.
             synchronized (m_objLogQueue)
             {
                  if (m_objLogQueue.isEmpty())
                      return;

                 //create this log file
                 File	objCurrentLogFile = new File(m_strFileNameOut);
                 if (objCurrentLogFile.getParent() != null)
                 {
                     File objParentDir = new File(objCurrentLogFile.getParent());
                     if (!objParentDir.exists())
                          objParentDir.mkdirs();
                 }
                 //	ready log file with write buffer
                 BufferedWriter objLogWriter;
                 // open in append mode and set in buffer class
                 objLogWriter = new BufferedWriter(
                                         new FileWriter(objCurrentLogFile,
                                                       true)); //enable append mode

                 //write next queued item to file
                 while (!m_objLogQueue.isEmpty())
                 {
                     //check if need to create new log file
                     if (objCurrentLogFile.length() > m_iMaxFileSize)
                     {
                         //create this log file
                         File objBackupLogFile =
                              new File(m_strFileNameOut + ".bak");
                         // The backup is deleted first because renameTo does not replace an
                         // existing target on every platform. Only one ".bak" file is ever kept.
                         if (objBackupLogFile.getParent() != null)
                         {
                             File objParentDir =
                                 new File(objBackupLogFile.getParent());
                             if (!objParentDir.exists())
                                 objParentDir.mkdirs();
                         }

                         //delete backup before renaming
                         if (objBackupLogFile.exists())
                             objBackupLogFile.delete();

                         //  flush and close writer/buffer
                         objLogWriter.flush();
                         // The writer is flushed and closed before renameTo so all buffered text
                         // ends up in the backup. The size check above sees only what has already
                         // reached disk, so text still in the buffer is not counted and the file
                         // can run past the limit.
                         objLogWriter.close();
                         //  raname current log file
                         objCurrentLogFile.renameTo(objBackupLogFile);
                         //create new current log file
                         objCurrentLogFile =
                             new File(m_strFileNameOut);
                         //	ready new log file with buffer
                         objLogWriter = new BufferedWriter(
                                        new FileWriter(objCurrentLogFile,
                                                       true)); //enable append mode

                         // Resetting the flag makes the new file begin with a timestamp header,
                         // just as the first write after start() does.
                         m_bFirstTime = true;
                     }

                     if (m_bFirstTime)
                     {
                         //print time
                         objLogWriter.write(System.getProperty("line.separator") +
                                              new SimpleDateFormat(
                                            "yyyy-MM-dd '@' HH:mm:ss:SSS Z").
                                          format(new Date()) +
                              System.getProperty("line.separator"));
                         m_bFirstTime = false;
                     }
                     objLogWriter.write((String) m_objLogQueue.removeFirst() +
                                        System.getProperty("line.separator"));
                 }
                 objLogWriter.close();
             }
         }catch (NoSuchElementException eNoSuchElement){
         }catch (Exception ex){}
     }


	/**
	 * prints object to standard output
	 * @param objInput, data to display
	 * @param iLevel, level to display as described in setLevel function
	 */
	protected static void outputData(Object objInput,int iLevel)
	{
		if (objInput == null)
		{
			return;
		}
		try
		{
		    // Lower numbers are more severe, so a message passes when its level is at or below the
		    // set level. TRACE (1) passes at every level except NONE, and since no public method
		    // logs at level 0, LOG_NONE suppresses everything. Nothing is built when both screen
		    // and file output are off.
		    if((iLevel <= m_iLogLevel) && (m_bDisplayOnScreen || m_bSaveToFile)){
				StringBuffer objStringBuffer = new StringBuffer("");

				objStringBuffer.append(System.currentTimeMillis());
				objStringBuffer.append(" ");
			    objStringBuffer.append(getLevelAsString(iLevel));
			    objStringBuffer.append(" -> ");

			    objStringBuffer.append(createSpacing(m_iSpacing));

			    if(m_bEnableDetails)
			    {
			        // Frame 0 is outputData itself. The loop skips every frame whose class name
			        // ends in "Log", so a calling class whose own name ends in "Log" is attributed
			        // to its caller instead.
			        int iStackLevel = 1;
		            // Build a stack trace into an array
			        StackTraceElement[] objStackTrace = new Exception().getStackTrace();
	                // Get the caller of the log methods.
	                // Since the Log class is in the caller's stack,
	                // skip the ones with "Log" at the end of the name.
	                while (objStackTrace[iStackLevel].getClassName().endsWith("Log"))
	                	iStackLevel++;

	                // Without package details only the simple class name is kept, e.g.
	                // "com.epson.pos.SetupPOS.util.Foo" becomes "Foo". A class in the default
	                // package has no dot, so lastIndexOf gives -1 and the whole name is kept.
	                if (m_bEnablePackageDetails)
	            		objStringBuffer.append(objStackTrace[iStackLevel].getClassName());
	                else
	            		objStringBuffer.append(objStackTrace[iStackLevel].getClassName().substring(objStackTrace[iStackLevel].getClassName().lastIndexOf(".") + 1));
		    		objStringBuffer.append(".");
		    		objStringBuffer.append(objStackTrace[iStackLevel].getMethodName());
		    		objStringBuffer.append("()");
			    	objStringBuffer.append(": ");
				}
				// A finished line looks like "<millis> WARN ->     Foo.bar(): text", with the
				// indent taken from the current spacing.
				objStringBuffer.append(objInput.toString());

				if(m_bDisplayOnScreen)
				{
					//prints to std out
                    if(m_bIsNewLineOn)
                    {
    					// With newlines on, WARN, ERROR and FATAL go to System.err. TRACE is
    					// numerically lower but is sent to System.out.
    					if(iLevel <= LOG_WARN && iLevel != LOG_TRACE)
    					{
    						System.err.println(objStringBuffer.toString());
    					}
    					else
    					{
    						System.out.println(objStringBuffer.toString());
    					}
					}
					else
					{
						// Without newlines the System.err cutoff is ERROR, so WARN goes to
						// System.out here.
						if(iLevel <= LOG_ERROR && iLevel != LOG_TRACE)
						{
							System.err.print(objStringBuffer.toString());
						}
						else
						{
							System.out.print(objStringBuffer.toString());
						}
					}
				}

				// File output is only queued here. The text reaches disk when flushQueue runs on
				// the log thread or in stop(), so messages logged before start() wait in the
				// queue.
				if(m_bSaveToFile)
				{
                    //save to file
                    synchronized (m_objLogQueue)
                    { //just out it on LinkedList
                         m_objLogQueue.add(objStringBuffer.toString());
                    }
				}
		    }
		}catch(Exception e){}
	}


	/**
	 * @param iNumSpaces
	 * @return String
	 */
	private static String createSpacing(int iNumSpaces)
	{
		// A count of 0 or less gives an empty string.
		StringBuffer objStringBuffer = new StringBuffer();
		for (int i = 0; i < iNumSpaces; i++)
		{
			objStringBuffer.append(" ");
		}
		return objStringBuffer.toString();
	}


	/**
	 * @param iLevel
	 * @return String name of the level
	 */
	private static String getLevelAsString(int iLevel)
	{
	    // Values outside 0..8 are shown as "UNKNOWN" instead of failing.
	    switch (iLevel)
	    {
	        case LOG_NONE:  return "NONE";
	        case LOG_TRACE: return "TRACE";
	        case LOG_FATAL: return "FATAL";
	        case LOG_ERROR: return "ERROR";
	        case LOG_WARN:  return "WARN";
	        case LOG_INFO:  return "INFO";
	        case LOG_DEBUG: return "DEBUG";
	        case LOG_IGNORE:return "IGNORE";
	        case LOG_ALL:   return "ALL";
	        default:
	            return "UNKNOWN";
	    }
	}



	/**
	 * Reads the log settings from SetupPOSProps and starts the log thread
	 */
	public static void start()
	{
		m_bFirstTime = true;

	    SetupPOSProps objSetupPOSProps = SetupPOSProps.getInstance();

	    try
	    {
			// The settings are read in this order. If one getter throws, the later ones are
			// skipped and keep their previous values. The warning is filtered by whatever level is
			// set at that point.
			setFileName  (objSetupPOSProps.getString("Log.FileName"));
			setMaxSize   (objSetupPOSProps.getInt("Log.Size"));
			setLevel     (objSetupPOSProps.getInt("Log.Level"));
			setPrintToScreen(objSetupPOSProps.getBoolean("Log.PrintToScreen"));
			setPrintToFile(objSetupPOSProps.getBoolean("Log.PrintToFile"));
	    }catch(SetupPOSException ex) {
	    	warn(ex);
	    }

	    objSetupPOSProps.release();

		// Only one log thread is created. Its priority is lowered right after it starts.
		if (m_objLogThread == null)
		{
			// start thread
			m_objLogThread = new Thread(new LogThread(),m_strNameOfThread);
			m_objLogThread.start();
			// ensure not too high of priority
			m_objLogThread.setPriority(Thread.MIN_PRIORITY);
		}
	}


      static class LogThread implements Runnable
      {
           public void run()
           {
               Thread objMyThread = Thread.currentThread();
               // The loop ends once stop() clears m_objLogThread, but only after the current
               // sleep, which can last up to the interval. The name check ties the loop to the
               // thread created in start().
               while ( (m_objLogThread != null) && (objMyThread.getName().equals(m_strNameOfThread)) )
               {
                    flushQueue();
                   try{Thread.sleep(m_iLogThreadInterval);}
                   catch(InterruptedException e){}
               }// end while
            }// end run()
      }


}//end Log
