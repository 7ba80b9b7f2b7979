/*
 * Formats log messages, prints them to the console and queues them for a log file. Each message
 * gets a millisecond timestamp, a level name, indentation and optionally the calling class and
 * method. Every level method and out overload ends in outputData, which keeps a message only when
 * its level number is at most the configured level. flushQueue writes the queued lines to the
 * file; it is called every interval by the LogThread that start() creates, and once more by stop()
 * before the thread reference is cleared. The queue is the state shared with that thread, and all
 * access to it synchronizes on the queue itself.
 */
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
 * All members are static, so level, spacing and output targets are one global setting for the
 * whole program.
 */
public class Log
{

    //Log Levels
    public static final int LOG_NONE   = 0;

    /**
     * TRACE is numbered below FATAL, so trace messages pass at every level except LOG_NONE; at the
     * default LOG_FATAL only trace and fatal messages are emitted.
     */
    public static final int LOG_TRACE  = 1;

    public static final int LOG_FATAL  = 2;

    public static final int LOG_ERROR  = 3;  //Error checks

    public static final int LOG_WARN   = 4;   //Warning events

    public static final int LOG_INFO   = 5;   //Informative messages

    public static final int LOG_DEBUG  = 6;   //Generic events

    /**
     * IGNORE messages appear only when the level is LOG_IGNORE or LOG_ALL.
     */
    public static final int LOG_IGNORE = 7;

    /**
     * Log all events.
     */
    public static final int LOG_ALL    = 8;

    /**
     * LogThread keeps looping only while this reference is non-null, so stop() ends the loop by
     * clearing it.
     */
    protected static Thread m_objLogThread     = null;
    /**
     * Pause between flushes in milliseconds; setLogThreadInterval keeps it between 500 and one
     * day.
     */
    protected static int m_iLogThreadInterval  = 3000;
    /**
     * LogThread flushes only while its own thread carries this name.
     */
    protected static String m_strNameOfThread  = "LogThread";

    /**
     * Step used by increaseSpacing and decreaseSpacing.
     */
    private static int m_iDefaultSpacing       = 4;
    private static boolean m_bDisplayOnScreen  = false;
    private static boolean m_bEnableDetails    = true;
    private static boolean m_bEnablePackageDetails = false;
    private static String m_strFileNameOut     = "SetupPOS.log";
    /**
     * When true, the next flush first writes a blank line and a date header; start() and each file
     * rotation set it.
     */
    private static boolean m_bFirstTime        = true;
    /**
     * Chooses println when true and print without a line end when false, for screen output.
     */
    private static boolean m_bIsNewLineOn      = true;
    /**
     * outputData drops any message whose level number is above this value.
     */
    private static int m_iLogLevel             = LOG_FATAL;
    /**
     * Formatted lines wait here for flushQueue; any thread may add to it and the log thread drains
     * it, always under a lock on this list.
     */
    private static LinkedList m_objLogQueue    = new LinkedList();
    /**
     * Limit in bytes; setMaxSize takes thousands of bytes.
     */
    private static int m_iMaxFileSize          = 1000;
    private static final int m_iMaxSpacing     = 100;
    private static final int m_iMinSpacing     = 0;
    private static boolean m_bSaveToFile       = true;
    /**
     * Number of spaces placed before each message text.
     */
    private static int m_iSpacing              = 0;

    public static void debug( Object objMsg )
    {
        outputData( objMsg, LOG_DEBUG );
    }

    public static void decreaseSpacing()
    {
        // Example: spacing 2 with step 4 gives -2, which is clamped to 0.
        int iSpacing = m_iSpacing-m_iDefaultSpacing;
        if( iSpacing < m_iMinSpacing )
            iSpacing = m_iMinSpacing;
        m_iSpacing = iSpacing;
    }

    /**
     * enableDetails
     * Determines whether the name of the calling class and method
     * should be logged with each message.
     * Enabled by default.
     * @param: bEnable ( set true if you want to log the details)
     */
    public static void enableDetails( boolean bEnable )
    {
        m_bEnableDetails = bEnable;
    }

    public static void err( Object objMsg )
    {
        outputData( objMsg, LOG_ERROR );
    }

    public static void error( Object objMsg )
    {
        outputData( objMsg, LOG_ERROR );
    }

    public static void fatal( Object objMsg )
    {
        outputData( objMsg, LOG_FATAL );
    }

    public static int getLevel()
    {
        return m_iLogLevel;
    }

    public static String getLevelAsString()
    {
        return Log.getLevelAsString( m_iLogLevel );
    }

    public static boolean getPrintToFile()
    {
        return m_bSaveToFile;
    }

    public static boolean getPrintToScreen()
    {
        return m_bDisplayOnScreen;
    }

    public static int getSpacing()
    {
        return m_iSpacing;
    }

    public static void ignore( Object objMsg )
    {
        outputData( objMsg, LOG_IGNORE );
    }

    public static void increaseSpacing()
    {
        // Example: spacing 98 with step 4 gives 102, which is clamped to 100.
        int iSpacing = m_iSpacing+m_iDefaultSpacing;
        if( iSpacing > m_iMaxSpacing )
            iSpacing = m_iMaxSpacing;
        m_iSpacing = iSpacing;
    }

    public static void info( Object objMsg )
    {
        outputData( objMsg, LOG_INFO );
    }

    public static void out()
    {
        // Only null is rejected by outputData, so this still logs a line with timestamp, level and
        // caller.
        outputData( "", LOG_DEBUG );
    }

    public static void out( boolean bValue )
    {
        out( Boolean.toString( bValue ) );
    }

    public static void out( byte bValue )
    {
        out( Byte.toString( bValue ) );
    }

    public static void out( char cValue )
    {
        out( Character.toString( cValue ) );
    }

    public static void out( Collection objList )
    {
        // Elements are logged one per line with indexes, as in out(Object[]).
        out( objList.toArray() );
    }

    public static void out( Map objMap )
    {
        Object strKey = "";
        Iterator objIterator = objMap.keySet().iterator();
        while( objIterator.hasNext() )
        {
            strKey = objIterator.next();
            // Each entry becomes one debug line such as "key->value"; an empty map logs nothing.
            out( strKey + "->" + objMap.get( strKey ) );
        }
    }

    public static void out( double dblValue )
    {
        out( Double.toString( dblValue ) );
    }

    public static void out( Enumeration objEnum )
    {
        int iCounter = 0;

        while( objEnum.hasMoreElements() )
        {
            // Consumes the enumeration; elements are numbered from 0, giving "0->a", "1->b".
            outputData( (iCounter++) + "->" + objEnum.nextElement(), LOG_DEBUG );
        }
    }

    public static void out( float fltValue )
    {
        out( Float.toString( fltValue ) );
    }

    public static void out( int iValue )
    {
        out( Integer.toString( iValue ) );
    }

    public static void out( Iterator objIterator )
    {
        int iCounter = 0;
        while( objIterator.hasNext() )
        {
            // Leaves the iterator exhausted; numbering starts at 0.
            outputData( (iCounter++) + "->" + objIterator.next(), LOG_DEBUG );
        }
    }

    public static void out( long lngValue )
    {
        out( Long.toString( lngValue ) );
    }

    public static void out( Object objMsg )
    {
        // Strings and other objects use this overload; a null argument is silently dropped.
        outputData( objMsg, LOG_DEBUG );
    }

    public static void out( Object[] objArray )
    {
        for ( int i = 0; i < objArray.length; i++ )
        {
            outputData( i + "->" + objArray[i], LOG_DEBUG );
        }
    }

    public static void out( short iValue )
    {
        out( new Short( iValue ).toString() );
    }

    public static void printJavaProperties()
    {
        // Every line here uses LOG_TRACE, so it appears at every level except LOG_NONE; unset
        // properties print as "null".
        outputData( "Printing System Properties - start", LOG_TRACE );

        outputData( "java.home = " + System.getProperty( "java.home" ), LOG_TRACE );
        outputData( "java.vm.vendor = " + System.getProperty( "java.vm.vendor" ), LOG_TRACE );
        outputData( "java.runtime.name = " + System.getProperty( "java.runtime.name" ), LOG_TRACE );
        outputData( "java.vm.version = " + System.getProperty( "java.vm.version" ), LOG_TRACE );
        outputData( "user.dir = " + System.getProperty( "user.dir" ), LOG_TRACE );
        outputData( "os.arch = " + System.getProperty( "os.arch" ), LOG_TRACE );
        outputData( "os.name = " + System.getProperty( "os.name" ), LOG_TRACE );
        outputData( "devsupport = " + System.getProperty( "devsupport" ), LOG_TRACE );
        outputData( "backwardsComp = " + System.getProperty( "backwardsComp" ), LOG_TRACE );
        outputData( "os.version = " + System.getProperty( "os.version" ), LOG_TRACE );
        outputData( "user.country = " + System.getProperty( "user.country" ), LOG_TRACE );
        outputData( "user.language = " + System.getProperty( "user.language" ), LOG_TRACE );

        outputData( "Printing System Properties - end.", LOG_TRACE );
    }

    /**
     * Logs the current stack of method calls.
     */
    public static void printStackTrace()
    {
        // The Exception only captures the current call stack. Frames of classes whose names end in
        // "Log" are skipped, so the listing starts at the caller.
        StackTraceElement[] da_objStackTrace = new Exception().getStackTrace();
        int iLevels = 1;

        int iCurrentLevel = 0;
        StringBuffer objBuffer;

        iCurrentLevel = 0;
        for( int j=0; j<da_objStackTrace.length; j++ )
        {
            if ( !( da_objStackTrace[j].getClassName().endsWith( "Log" ) ) )
            {
                // The first printed frame has no prefix. Each later frame is preceded by growing
                // indentation and "  -> ", written straight to standard output rather than through
                // outputData.
                if( iLevels != 0 )
                {
                    iLevels = 0;
                }
                else
                {
                    System.out.print( createSpacing( iCurrentLevel++ ) + "  -> " );
                }
                objBuffer = new StringBuffer();
                objBuffer.append( da_objStackTrace[j].getClassName() );
                objBuffer.append( "." );
                objBuffer.append( da_objStackTrace[j].getMethodName() );
                objBuffer.append( "()" );
                objBuffer.append( "[" );
                objBuffer.append( da_objStackTrace[j].getLineNumber() );
                objBuffer.append( "]" );
                // Each frame is logged at debug level as "Class.method()[line]".
                out( objBuffer.toString() );
            }
        }
    }

    /**
     * Logs the current stack of method calls.
     * @param: int  iLevelOfDetail - Refers to how much of the stack trace should be printed.
     */
    public static void printStackTrace( int iLevelOfDetail )
    {
        StackTraceElement[] da_objStackTrace = new Exception().getStackTrace();

        int iLevels = 1;
        int iCurrentLevel = 0;
        StringBuffer objBuffer;

        iCurrentLevel = 0;
        for( int j=0; j<da_objStackTrace.length; j++ )
        {
            if ( !( da_objStackTrace[j].getClassName().endsWith( "Log" ) ) )
            {
                // The count drops before the frame is printed and is tested after it. So 3 prints
                // three frames, and 0 or a negative value still prints one.
                iLevelOfDetail--;

                if( iLevels != 0 )
                {
                    iLevels = 0;
                }
                else
                {
                    System.out.print( createSpacing( iCurrentLevel++ ) + "  -> " );
                }
                objBuffer = new StringBuffer();
                objBuffer.append( da_objStackTrace[j].getClassName() );
                objBuffer.append( "." );
                objBuffer.append( da_objStackTrace[j].getMethodName() );
                objBuffer.append( "()" );
                objBuffer.append( "[" );
                objBuffer.append( da_objStackTrace[j].getLineNumber() );
                objBuffer.append( "]" );
                out( objBuffer.toString() );

                if( iLevelOfDetail <= 0 )
                    return;
            }
        }
    }

    /**
     * Logs the stack of method calls recorded in the given throwable.
     */
    public static void printStackTrace( Throwable objThrowable )
    {
        StackTraceElement[] da_objStackTrace = objThrowable.getStackTrace();

        int iLevels = 1;
        int iCurrentLevel = 0;
        StringBuffer objBuffer;

        // A null message is dropped by outputData, so only the frames appear.
        out( objThrowable.getMessage() );

        iCurrentLevel = 0;
        // Unlike the other overloads, this one skips no frames, because the stack belongs to the
        // throwable and not to this class.
        for( int j=0; j<da_objStackTrace.length; j++ )
        {
            if( iLevels != 0 )
            {
                iLevels = 0;
            }
            else
            {
                System.out.print( createSpacing( iCurrentLevel++ ) + "  -> " );
            }
            objBuffer = new StringBuffer();
            objBuffer.append( da_objStackTrace[j].getClassName() );
            objBuffer.append( "." );
            objBuffer.append( da_objStackTrace[j].getMethodName() );
            objBuffer.append( "()" );
            objBuffer.append( "[" );
            objBuffer.append( da_objStackTrace[j].getLineNumber() );
            objBuffer.append( "]" );
            out( objBuffer.toString() );
        }
    }

    public static void setDefaultSpacing( int iSpaces )
    {
        // No range check is made here; a step above 100 makes a single increaseSpacing reach the
        // cap.
        m_iDefaultSpacing = iSpaces;
    }

    /**
     * Sets the name of the file that will store log events. Initialized by start()
     * from the value specified in the properties file under the
     * name/value pair...Log.FileName.
     * @param: strName - name of the log file.
     */
    public static void setFileName( String strName )
    {
        // A null name keeps the current name; the default "SetupPOS.log" is relative to the
        // working directory.
        if( strName != null )
            m_strFileNameOut = strName;
    }

    public static void setLevel( int iLevel )
    {
        if( iLevel == LOG_NONE ||
            iLevel == LOG_TRACE ||
            iLevel == LOG_FATAL ||
            iLevel == LOG_ERROR ||
            iLevel == LOG_WARN ||
            iLevel == LOG_INFO ||
            iLevel == LOG_DEBUG ||
            iLevel == LOG_IGNORE ||
            iLevel == LOG_ALL )
        {
            m_iLogLevel = iLevel;
        }
        else
        {
            // Any value outside the known levels falls back to LOG_FATAL; setLevel(9), for
            // example, gives level 2.
            m_iLogLevel = LOG_FATAL;
        }
    }

    public static void setLogThreadInterval( int iMilliseconds )
    {
        if( iMilliseconds < 500 )
            iMilliseconds = 500;

        // 24 * 3600 * 1000 is 86,400,000 ms, one day, which fits in an int.
        if( iMilliseconds > 24 * 3600 * 1000 )
            iMilliseconds = 24 * 3600 * 1000;

        m_iLogThreadInterval = iMilliseconds;
    }

    public static void setMaxSize( int iSize )
    {
        // A size of zero or less turns file output off. A size of 5 gives a limit of 5000 bytes.
        if( iSize <= 0 )
        {
            iSize = 0;
            m_bSaveToFile = false;
        }
        else
        {
            m_bSaveToFile = true;
        }

        m_iMaxFileSize = iSize * 1000;
    }

    public static void setNewLine( boolean bIsOn )
    {
        m_bIsNewLineOn = bIsOn;
    }

    /**
     * Enables or disables the logging of events to a file.
     */
    public static void setPrintToFile( boolean bPrint )
    {
        // Only controls whether outputData queues new lines; lines already queued are still
        // written by the next flush.
        m_bSaveToFile = bPrint;
    }

    /**
     * Enables or disables the logging of events to screen.
     */
    public static void setPrintToScreen( boolean bPrint )
    {
        m_bDisplayOnScreen = bPrint;
    }

    public static void setSpacing( int iAmt )
    {
        if( iAmt < m_iMinSpacing )
            iAmt = m_iMinSpacing;
        else if( iAmt > m_iMaxSpacing )
            iAmt = m_iMaxSpacing;
        m_iSpacing = iAmt;
    }

    public static void stop()
    {
        // Flushes first so queued messages reach the file. The thread leaves its loop on its next
        // check, which may come after its current sleep.
        flushQueue();
        m_objLogThread = null;
    }

    public static void trace( Object objMsg )
    {
        outputData( objMsg, LOG_TRACE );
    }

    public static void warn( Object objMsg )
    {
        outputData( objMsg, LOG_WARN );
    }

    /**
     * flushQueue
     * Writes all the messages currently in the linked list to file.
     */
    protected static void flushQueue()
    {
        File objFile = null;
        BufferedWriter objWriter = null;
        SimpleDateFormat objFormatter;

        try
        {
            // The lock is held for the whole write, so callers adding messages wait until the
            // flush ends.
            synchronized( m_objLogQueue )
            {
                // Returning early leaves the file untouched when nothing is queued.
                if( m_objLogQueue.isEmpty() )
                    return;

                objFile = new File( m_strFileNameOut );
                // Missing parent directories are created when the path has a directory part.
                if (objFile.getParent() != null) {
                	File parentDir = new File(objFile.getParent());
                	if (!parentDir.exists()) {
                		parentDir.mkdirs();
                	}
                }
                // Append mode keeps what earlier runs wrote.
                objWriter = new BufferedWriter( new FileWriter( objFile, true ) );

                while( !m_objLogQueue.isEmpty() )
                {
                    // The size is checked before each line, using the length on disk, which
                    // excludes text still in the writer's buffer.
                    if( objFile.length() > m_iMaxFileSize )
                    {
                        //Make backup
                        File objBackupFile = new File( m_strFileNameOut + ".bak" );
                        if (objBackupFile.getParent() != null) {
                        	File parentDir = new File(objBackupFile.getParent());
                        	if (!parentDir.exists()) {
                        		parentDir.mkdirs();
                        	}
                        }
                        // Only one backup is kept, and the old one is deleted before the rename.
                        if( objBackupFile.exists() )
                        {
                            objBackupFile.delete();
                        }

                        // The writer is flushed and closed before renaming, so the file is no
                        // longer held open.
                        objWriter.flush();
                        objWriter.close();
                        objFile.renameTo( objBackupFile );

                        //Create a new file to store log events.
                        objFile = new File( m_strFileNameOut );
                        objWriter = new BufferedWriter( new FileWriter( objFile, true ) );
                        // The new file will begin with a date header.
                        m_bFirstTime = true;
                    }

                    if( m_bFirstTime )
                    {
                        // The header holds the date, an "@", the time with milliseconds and the
                        // zone offset.
                        objFormatter    = new SimpleDateFormat( "yyyy-MM-dd '@' HH:mm:ss:SSS Z" );
                        objWriter.write( System.getProperty( "line.separator" ) + objFormatter.format( new Date() ) +
                                            System.getProperty( "line.separator" ) );
                        m_bFirstTime = false;
                    }

                    objWriter.write( m_objLogQueue.removeFirst() + System.getProperty( "line.separator" ) );
                }

                objWriter.close();
            }
        }
        catch( NoSuchElementException objNoSuchElement )
        {
        }
        catch( Exception objException )
        {
        }
    }

    /**
     * Filters a message by level, then builds "<millis> LEVEL -> <spaces>Class.method(): message".
     * It prints the result when screen output is on and queues it when file output is on.
     */
    protected static void outputData( Object objMsg, int iLevel )
    {
        String strLevel = "Unknown";
        StringBuffer objBuffer = null;
        StackTraceElement[] da_objStackTrace = null;
        int iCounter = 1;

        if( objMsg == null )
            return;

        try
        {
            // Example: at LOG_WARN (4) an info message (5) is dropped and an error (3) is kept.
            if( iLevel > m_iLogLevel )
                return;

            //Only print out if one of the printing output options are enabled.
            if( !m_bDisplayOnScreen && !m_bSaveToFile )
                return;

            objBuffer = new StringBuffer( "" );

            //--Add Timestamp--
            objBuffer.append( System.currentTimeMillis() );
            objBuffer.append( " " );

            //--Add Level--
            strLevel = getLevelAsString( iLevel );
            objBuffer.append( strLevel );
            objBuffer.append( " -> " );

            objBuffer.append( createSpacing( m_iSpacing ) );

            if( m_bEnableDetails )
            {
                da_objStackTrace = new Exception().getStackTrace();
                // Index 0 is this method. The loop passes over frames of classes whose names end
                // with "Log", so a caller class with such a name is skipped too.
                while( da_objStackTrace[iCounter].getClassName().endsWith( "Log" ) )
                    iCounter++;

                // Without package details only the text after the last dot is kept, so "com.x.Foo"
                // becomes "Foo".
                if( m_bEnablePackageDetails )
                    objBuffer.append( da_objStackTrace[iCounter].getClassName() );
                else
                    objBuffer.append( da_objStackTrace[iCounter].getClassName().substring(
                                da_objStackTrace[iCounter].getClassName().lastIndexOf( "." ) + 1 ) );
                objBuffer.append( "." );
                objBuffer.append( da_objStackTrace[iCounter].getMethodName() );
                objBuffer.append( "()" );
                objBuffer.append( ": " );
            }

            //--Add Message--
            objBuffer.append( objMsg.toString() );
            da_objStackTrace = null;

            //--Print to screen if enabled--
            if( m_bDisplayOnScreen )
            {
                if( m_bIsNewLineOn )
                {
                    // With line ends, levels 0 and 2 to 4 go to standard error and the rest to
                    // standard output. Without them, only levels 0, 2 and 3 go to standard error.
                    if(( iLevel <= LOG_WARN )  && ( iLevel != LOG_TRACE ))
                        System.err.println( objBuffer.toString() );
                    else
                        System.out.println( objBuffer.toString() );
                }
                else
                {
                    if( ( iLevel <= LOG_ERROR ) && (iLevel != LOG_TRACE ) )
                        System.err.print( objBuffer.toString() );
                    else
                        System.out.print( objBuffer.toString() );
                }
            }

            if( m_bSaveToFile )
            {
                synchronized(m_objLogQueue)
                {
                    // The queued text matches the printed text; it reaches the file only when
                    // flushQueue runs.
                    m_objLogQueue.add( objBuffer.toString() );
                }
            }
        }
        catch( Exception objException )
        {
            //Ignore any exceptions while logging.
        }
    }

    /**
     * Returns iCount spaces; zero or a negative count gives an empty string.
     */
    private static String createSpacing( int iCount )
    {
        StringBuffer objBuffer = new StringBuffer();
        for( int i=0; i<iCount; i++ )
        {
            objBuffer.append( " " );
        }
        return objBuffer.toString();
    }

    private static String getLevelAsString( int iLevel )
    {
        // Maps a level number to its name; values outside 0 to 8 give "UNKNOWN".
        String strLevel = "Unknown";

        switch( iLevel )
        {
            case LOG_NONE:
                    strLevel = "NONE";
                    break;
            case LOG_TRACE:
                    strLevel = "TRACE";
                    break;
            case LOG_FATAL:
                    strLevel = "FATAL";
                    break;
            case LOG_ERROR:
                    strLevel = "ERROR";
                    break;
            case LOG_WARN:
                    strLevel = "WARN";
                    break;
            case LOG_INFO:
                    strLevel = "INFO";
                    break;
            case LOG_DEBUG:
                    strLevel = "DEBUG";
                    break;
            case LOG_IGNORE:
                    strLevel = "IGNORE";
                    break;
            case LOG_ALL:
                    strLevel = "ALL";
                    break;
            default:
                    strLevel = "UNKNOWN";
                    break;
        }

        return strLevel;
    }

    /**
     * start
     * Initializes the logging process by loading default configurations
     * from the properties file in accordance with the name/value pairs given,
     * and starts the thread that writes queued messages to file.
     */
    public static void start()
    {
        SetupPOSProps objProps = null;

        // Reset so the first flush after start writes a date header.
        m_bFirstTime = true;

        objProps = SetupPOSProps.getInstance();

        try
        {
            // If one lookup throws, the remaining setters are skipped and their defaults stay.
            // setPrintToFile runs after setMaxSize, so it overrides the file flag that setMaxSize
            // set.
            setFileName( objProps.getString( "Log.FileName" ) );
            setMaxSize( objProps.getInt( "Log.Size" ) );
            setLevel( objProps.getInt( "Log.Level" ) );
            setPrintToScreen( objProps.getBoolean( "Log.PrintToScreen" ) );
            setPrintToFile( objProps.getBoolean( "Log.PrintToFile" ) );
        }
        catch(SetupPOSException e)
        {
            // Logged with whatever settings were applied before the failure.
            Log.warn(e);
        }
        //Free properties object
        objProps.release();
        objProps = null;

        //Start thread
        if( m_objLogThread == null )
        {
            // A thread is created only when none is registered, so repeated start() calls keep the
            // running one.
            m_objLogThread = new Thread( new LogThread(), m_strNameOfThread );
            m_objLogThread.start();
            m_objLogThread.setPriority( Thread.MIN_PRIORITY );
        }
    }

    /**
     * Periodically flushes the queued messages to file until the log is stopped.
     */
    static class LogThread implements Runnable
    {
        public void run()
        {
            Thread currentThread = Thread.currentThread();

            // Each pass flushes and then sleeps, so after stop() the thread may flush once more
            // when it wakes. An interrupt only cuts the sleep short.
            while( m_objLogThread != null && currentThread.getName().equals( m_strNameOfThread ) )
            {
                flushQueue();
                try
                {
                    Thread.sleep( m_iLogThreadInterval );
                }
                catch( InterruptedException objException )
                {
                } // try - catch
            }
        }
    }
}
