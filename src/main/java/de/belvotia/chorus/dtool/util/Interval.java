package de.belvotia.chorus.dtool.util;

/** Interval of positions from <code>min</code> to <code>max</code>, both included. */
public class Interval {
    public int min;
    public int max;

    public Interval(int min, int max) {
	this.min = min;
	this.max = max;
    }
}
