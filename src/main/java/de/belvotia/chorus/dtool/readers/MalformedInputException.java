/*
 * A checked exception for ill-formed input, carrying an optional message.
 */
package de.belvotia.chorus.dtool.readers;

public class MalformedInputException extends Exception {
  public MalformedInputException() {}
  public MalformedInputException(String theMessage) {
    super(theMessage);
  }
}
