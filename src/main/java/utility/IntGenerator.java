/*
 * Hands out consecutive ints from 0; current() peeks without advancing.
 */
package utility;

public class IntGenerator {
	private int i = 0;
	
	public int next(){
		return i++;
	}
	
	public int current(){
		return i;
	}
}
