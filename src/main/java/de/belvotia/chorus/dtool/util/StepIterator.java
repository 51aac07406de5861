package de.belvotia.chorus.dtool.util;

import java.util.Iterator;

/** Base class for iterators that compute their elements one step ahead.
    Subclasses hold the element to come in <code>next</code> and advance it in
    <code>step()</code>, setting it to <code>null</code> when no element is left.
    The iterator is its own <code>Iterable</code>, so it can be handed out to a
    for-each loop, which then consumes it.
  */
public abstract class StepIterator<T> implements Iterator<T>, Iterable<T> {
    /** Element to be returned next, or <code>null</code> if there is none. */
    protected T next;

    /** Replaces <code>next</code> by the element that follows it. */
    protected abstract void step();

    public boolean hasNext() {
	return next != null;
    }

    public T next() {
	T current = next;
	step();
	return current;
    }

    public Iterator<T> iterator() {
	return this;
    }
}
