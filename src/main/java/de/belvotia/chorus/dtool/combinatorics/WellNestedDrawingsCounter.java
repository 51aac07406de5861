/*
 * Counts rooted structures by size with three memoised recurrences. trees(m) = m * forests(m-1).
 * forests(m) sums over the size i of a leading tree, multiplying trees(i) by the count of i-forest
 * sequences over the remaining m-i nodes. forests(m, k) splits off one forest at a time. Every
 * argument must stay within 0..n as set in the constructor, because it indexes the caches
 * directly. For example, trees(2)=2, forests(2)=1*1+2*1=3, and trees(3)=3*3=9.
 */
package de.belvotia.chorus.dtool.combinatorics;

import java.math.BigInteger;

/**
 * Counts the well-nested drawings with n nodes.
 * 
 */
public class WellNestedDrawingsCounter {
	private int n;
	private BigInteger[] treeCache;
	private BigInteger[] forestCache;
	private BigInteger[][] forestSequenceCache;
	
	public WellNestedDrawingsCounter(int n) {
		this.n = n;
		// Size n+1 so indices 0..n are valid; a null entry means the value is not yet computed.
		this.treeCache = new BigInteger[n + 1];
		this.forestCache = new BigInteger[n + 1];
		this.forestSequenceCache = new BigInteger[n + 1][n + 1];
	}

	private BigInteger trees(int n) {
		if (treeCache[n] != null) {
			return treeCache[n];
		}
		if (n == 0 || n == 1) {
			BigInteger result = BigInteger.ONE;
			treeCache[n] = result;
			return result;
		}
		BigInteger result = forests(n - 1);
		result = result.multiply(BigInteger
				.valueOf(n));
		treeCache[n] = result;
		return result;
	}

	private BigInteger forests(int n) {
		if (forestCache[n] != null) {
			return forestCache[n];
		}
		if (n == 0 || n == 1) {
			BigInteger result = BigInteger.ONE;
			forestCache[n] = result;
			return result;
		}
		BigInteger result = BigInteger.ZERO;

		for (int i = 1; i <= n; i++) {
			BigInteger pivot = trees(i);
			// The tree of size i is paired with i forests covering the other n-i nodes.
			BigInteger sides = forests(n - i, i);
			result = result.add(pivot.multiply(sides));
		}
		forestCache[n] = result;
		return result;
	}

	// sequences of k forests with n nodes in total
	// note: forests(n, 1) is forests(n)
	private BigInteger forests(int n, int k) {
		if (forestSequenceCache[n][k] != null) {
			return forestSequenceCache[n][k];
		}
		// Zero nodes split into k forests can happen only one way, with every forest empty.
		if (n == 0) {
			BigInteger result = BigInteger.ONE;
			forestSequenceCache[n][k] = result;
			return result;
		}
		if (k == 1) {
			BigInteger result = forests(n);
			forestSequenceCache[n][k] = result;
			return result;
		}

		BigInteger result = BigInteger.ZERO;
		// i may reach n, which calls forests(n); that call only recurses on values smaller than n,
		// so the recursion ends.
		for (int i = 0; i <= n; i++) {
			BigInteger pivot = forests(i);
			BigInteger sides = forests(n - i, k - 1);
			result = result.add(pivot.multiply(sides));
		}
		forestSequenceCache[n][k] = result;
		return result;
	}

	public void sequence() {
		// Prints lines of the form "size,count" from the largest size down to 1; for n=3 the first
		// line is "3,9".
		for (int i = n; i >= 1; i--) {
			System.out.println(i + "," + trees(i) );
		}
	}

}
