/*
 * Checked exception SwigraTree throws when a non-leaf node cannot be given a head.
 */
package parser;

public class HeadlessException extends Exception {
}
