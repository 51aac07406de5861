/*
 * Mutable two-element holder with value-based equality and hashing, ordered by first element and
 * then by second.
 */
package utility;

import java.io.Serializable;
import java.util.Objects;

public class Pair<T1, T2> implements Comparable<Pair<T1, T2>>, Serializable {

	private static final long serialVersionUID = -1820288395053647626L;
	private T1 e1;
	private T2 e2;
	
	public Pair(){
		this.e1 = null;
		this.e2 = null;
	}
	
	public Pair(T1 e1, T2 e2){
		this.e1 = e1;
		this.e2 = e2;
	}
	
	public T1 first(){
		return this.e1;
	}
	
	public T2 second(){
		return this.e2;
	}
	
	public void setFirst(T1 first){
		this.e1 = first;
	}
	
	public void setSecond(T2 second){
		this.e2 = second;
	}
	
	public Pair<T2, T1> reverse() {
		return new Pair<T2, T1> (e2, e1);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public int compareTo(Pair<T1, T2> another) {
		// Each element must be Comparable or a ClassCastException is thrown; a null element in
		// this pair throws NullPointerException.
		if(((Comparable<T1>) this.e1).compareTo(another.e1) != 0) {
			return ((Comparable<T1>) this.e1).compareTo(another.e1);
		}
		return ((Comparable<T2>) this.e2).compareTo(another.e2);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(Object obj){
		// Requires an exact class match, so a subclass instance never equals a plain Pair.
		if(obj == null || obj.getClass() != getClass()){
			return false;
		}
		Pair<T1,T2> other = (Pair<T1, T2>) obj;
		if(Objects.equals(e1, other.e1) && Objects.equals(e2, other.e2)){
			return true;
		}
		return false;
	}
	
	public int hashCode(){
		// A null element contributes 1, and the sum is order-insensitive: Integer pairs (2, 3) and
		// (3, 2) both hash to 5.
		return (e1 != null ? e1.hashCode() : 1) + (e2 != null ? e2.hashCode(): 1);
	}
	
	@Override
	public String toString(){
		// Null elements print as null, e.g. <1, null>.
		return new StringBuilder("<").append(e1 != null ? e1.toString() : "null").append(", ").append(e2 != null ? e2.toString() : "null").
				append(">").toString();
	}
}
