/*
 * A generic base class for tree nodes, typed by its own subclass so that children and search
 * results keep the concrete type. It holds the tag (LEAF by default), a feature map and word
 * fields. orths, bases, POSs and sentence read leaf values in left-to-right order. findAll and
 * findFirst gather same-tag nodes in preorder. children is left null here and is assigned by
 * subclass constructors, and every walk needs it.
 */
package trees;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import parser.Feature;
import parser.SwigraTag;

public abstract class TreeNode<T extends TreeNode<T>> implements Comparable<T>, Serializable{
	private static final long serialVersionUID = 9134377887578238367L;
	public SwigraTag tag = SwigraTag.LEAF;
	/**
	 * A TreeMap keyed by the Feature enum, so iteration, equals and hashCode follow the enum's
	 * order.
	 */
	public Map<Feature, String> fs = new TreeMap<Feature, String>();
	public List<T> children;
	public String orth = "";
	public String base = "";
	public String pos = "";
	public String rule = "";
	public int id = 0;
	public boolean fromDep = false;
	
	public boolean isTerminal()
	{
		if ( tag == SwigraTag.LEAF ) return true;
		return false;
	}
	
	public synchronized List<String> orths()
	{
		List<String> orths = new LinkedList<String>();
		for ( T child : children )
			orths.addAll( child.orths() );
		if ( isTerminal() ) orths.add( orth );
		return orths;
	}
	
	public synchronized List<String> bases()
	{
		List<String> bases = new LinkedList<String>();
		for ( T child : children )
			bases.addAll( child.bases() );
		if ( isTerminal() ) bases.add( base );
		return bases;
	}
	
	/**
	 * Every leaf except an interp one is prefixed by a space, so the result starts with one.
	 * Example: leaves a, b and an interp "." give " a b.".
	 */
	public synchronized String sentence()
	{
		if ( isTerminal() ) return (pos.contentEquals( "interp" ) ? "" : " ") + orth;
		String ret = "";
		for ( T child : children )
			ret += child.sentence();
		return ret; 
	}
	
	public synchronized List<String> POSs()
	{
		List<String> words = new LinkedList<String>();
		for ( T child : children )
			words.addAll( child.POSs() );
		if ( isTerminal() ) words.add( pos );
		return words;
	}
	
	/**
	 * Example: tag T with two leaf children L gives "T(L()L())".
	 */
	public String shape()
	{
		String s = tag + "(";
		for ( T child : children )
			s += child.shape();
		return s + ")";
	}
	
	/**
	 * Counts leaves as well; SwigraTreeNode overrides this to skip them.
	 */
	public int size()
	{
		int s = 1;
		for ( T child : children )
			s += child.size();
		return s;
	}	
	
	public boolean contains( SwigraTag tag )
	{
		if ( this.tag == tag ) return true;
		for ( T child : children )
			if ( child.contains( tag ) ) return true;
		return false;
	}
	
	public List<T> findAll( SwigraTag tag )
	{
		List<T> c = new LinkedList<T>();
		this.collect( tag, c );
		return c;
	}
	
	/**
	 * Collects every match before taking the first, and returns null when none is found.
	 */
	public T findFirst( SwigraTag tag )
	{
		List<T> c = findAll( tag );
		if ( c.isEmpty() ) return null;
		return c.get( 0 );
	}
	
	/**
	 * The unchecked cast holds as long as each subclass passes itself as T.
	 */
	@SuppressWarnings("unchecked")
	private void collect( SwigraTag tag, List<T> c )
	{
		if ( this.tag == tag ) c.add( (T) this );
		for ( T child : children )
			( (TreeNode<T>) child ).collect( tag, c );
	}
}
