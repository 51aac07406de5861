package de.belvotia.chorus.dtool.util;

/** Pair of two values. */
public class Pair<A,B> {
    public A fst;
    public B snd;

    public Pair(A a, B b) {
	fst = a;
	snd = b;
    }
}
