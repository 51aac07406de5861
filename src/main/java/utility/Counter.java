/*
 * Counts occurrences per key in a HashMap, treating absent keys as zero. Increments create
 * entries, while get and containsKey never do.
 */
package utility;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Counter<T> {

	private HashMap<T, Integer> map;
	
	public Counter(){
		map = new HashMap<T, Integer>();
	}
	
	public void increase(T key){
		Integer c = (map.containsKey(key) ? map.get(key) : 0) + 1;
		map.put(key, c);
	}
	
	public void increaseBy(T key, int by){
		Integer c = (map.containsKey(key) ? map.get(key) : 0) + by;
		map.put(key, c);
	}
	
	public Integer get(T key){
		return map.containsKey(key) ? map.get(key) : 0;
	}
	
	public Integer increaseAndGet(T key){
		increase(key);
		return map.get(key);
	}
	
	public Integer getAndIncrease(T key){
		increase(key);
		// Returns the count before this call: for example, a count of 2 becomes 3 and 2 is
		// returned.
		return map.get(key) - 1;
	}
	
	public boolean containsKey(T key){
		return map.containsKey(key);
	}
	
	public Set<T> keySet() {
		// Both this view and entrySet expose the live map, not copies.
		return map.keySet();
	}
	
	public Set<Map.Entry<T, Integer>> entrySet() {
		return map.entrySet();
	}
}
