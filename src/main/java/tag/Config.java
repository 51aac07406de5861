/*
 * Holds an init method that does nothing when called.
 */
package tag;

public class Config {

	public static void init() {
	}
}
