/*
 * A checked exception for processor failures that stores its own message and an optional wrapped
 * exception in its own fields.
 */
package de.belvotia.chorus.dtool.processors;

public class ProcessingException extends Exception {
    private String message;
    private Exception exception;
    
    public ProcessingException(String theMessage, Exception anException) {
        message = theMessage;
        exception = anException;
    }
    
    public ProcessingException(String theMessage) {
        this(theMessage, null);
    }
    
    public ProcessingException(Exception anException) {
        this(null, anException);
    }
    
    /**
     * This is null when the exception was built from a wrapped exception alone.
     */
    public String getMessage() {
        return message;
    }
    
    public Exception getException() {
        return exception;
    }
    
    /**
     * Without a message this falls back to the class name. With message "bad id" and a wrapped
     * cause it reads: bad id (embedded exception: ...).
     */
    public String toString() {
        String msg;
        
        if( message != null ) {
            msg = message;
        } else {
            msg = "ProcessingException";
        }
        
        if( exception != null ) {
            return msg + " (embedded exception: " + exception.toString() + ")";
        } else {
            return msg;
        }
    }
}
