package com.epson.pos.SetupPOS.util;

// *****************************************************************************
// Typenbeschreibung
// *****************************************************************************
/**
 * Wird geworfen wenn innerhalb des SetupPOS ein Fehler auftritt.<BR>
 * 
 * Diese Exception wird nur bei besonderen Ausnahmen innerhalb des SetupPOS geworfen
 * und nicht an den Klienten weitergebenen.<BR>
 */
public class SetupPOSException extends Exception
{
    // *****************************************************************************
    // Public Methods
    // *****************************************************************************
    // *****************************************************************************
    // Beschreibung der Methode
    // *****************************************************************************
    public SetupPOSException()
    {
        // With this constructor getMessage() returns null, and that null is what
        // PopulatorFileHandler passes to Log.error.
        super();
    } //SetupPOSException

    // *****************************************************************************
    // Beschreibung der Methode
    // *****************************************************************************
    public SetupPOSException(String s)
    {
        // The message is logged as-is by PopulatorFileHandler, so it should read as a complete
        // error text.
        super(s);
    } //SetupPOSException
} //Typbeschreibung
