/*
 * A parse-tree node with flags for head, error and mark, plus recursive walks over its children.
 * addChild appends integer ids to childrenIds, while the walks use the children list of node
 * objects. getFirstHeadChild links the two by matching the first id in headChildren against each
 * child's id. errorNodes, markedNodes, collectTags and collectFullTags each visit a node before
 * its subtree. longTag and fullTag build star-joined labels from the tag and feature values, and a
 * leaf gives orth*pos. compareTo always throws, so these nodes cannot be sorted or placed in
 * sorted collections.
 */
package trees;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import parser.Feature;
import parser.SwigraTag;

public class SwigraTreeNode extends TreeNode<SwigraTreeNode>{
	private static final long serialVersionUID = 4898654688950444848L;
	/**
	 * Only addChild writes here, and it never touches children, so ids added this way are not seen
	 * by the recursive walks.
	 */
	public LinkedList<Integer> childrenIds = new LinkedList<Integer>();
	/**
	 * Ids compared against child.id by getFirstHeadChild; singleHeads requires at most one entry
	 * per node.
	 */
	public List<Integer> headChildren = new ArrayList<Integer>();
	public boolean isHead = false;
	public boolean error = false;
	public boolean marked = false;
	
	public SwigraTreeNode( )
	{
		children = new ArrayList<SwigraTreeNode>();
	}
	
	public void addChild( Integer child )
	{
		childrenIds.add( child );
	}

	/**
	 * True for a non-leaf with at least one leaf child; a leaf itself gives false.
	 */
	public boolean isPreterminal()
	{
		if ( isTerminal() ) return false;
		for ( SwigraTreeNode child : children )
			if ( child.isTerminal() ) return true;
		return false;
	}
	
	/**
	 * An empty headChildren throws IndexOutOfBoundsException at get(0) before the search. A
	 * missing matching child prints a message and throws NullPointerException.
	 */
	public SwigraTreeNode getFirstHeadChild()
	{
		int id = headChildren.get( 0 );
		for ( SwigraTreeNode child : children )
			if ( child.id == id )
				return child;
		System.err.println( "no head children!" );
		throw new NullPointerException();
	}
	
	/**
	 * Each level builds a new list and copies its subtree's results into it, so the node comes
	 * first, then its descendants in child order.
	 */
	public List<SwigraTreeNode> errorNodes()
	{
		List<SwigraTreeNode> ret = new LinkedList<SwigraTreeNode>();
		if ( error ) ret.add( this );
		for ( SwigraTreeNode child : children )
			ret.addAll( child.errorNodes() );		
		return ret;
	}
	
	public List<SwigraTreeNode> markedNodes()
	{
		List<SwigraTreeNode> ret = new LinkedList<SwigraTreeNode>();
		if ( marked ) ret.add( this );
		for ( SwigraTreeNode child : children )
			ret.addAll( child.markedNodes() );		
		return ret;
	}
	
	/**
	 * With child set, the label adds "-H" for a head and the TFW, DEST, REKCJA and JAKO_FL values.
	 * PRZYPADEK, LICZBA, PRZYIMEK and RODZAJ are always appended when present, except RODZAJ on
	 * ZDANIE. Example: head tag T with PRZYPADEK=a, child=true, gives "T-H*a", and child=false
	 * gives "T*a".
	 */
	public String longTag( boolean child )
	{
		if ( tag == SwigraTag.LEAF )
			return orth + "*" + pos;
		String tag = this.tag.toString();
		if ( child && isHead ) tag += "-H";
		if ( child && fs.containsKey( Feature.TFW ) ) tag += "*" + fs.get( Feature.TFW );
		if ( child && fs.containsKey( Feature.DEST ) ) tag += "*" + fs.get( Feature.DEST );
		if ( child && fs.containsKey( Feature.REKCJA ) ) tag += "*" + fs.get( Feature.REKCJA );
		if ( child && fs.containsKey( Feature.JAKO_FL ) ) tag += "*" + fs.get( Feature.JAKO_FL );
		if ( fs.containsKey( Feature.PRZYPADEK ) ) tag += "*" + fs.get( Feature.PRZYPADEK );
		if ( fs.containsKey( Feature.LICZBA ) ) tag += "*" + fs.get( Feature.LICZBA );
		if ( this.tag != SwigraTag.ZDANIE )
			if ( fs.containsKey( Feature.RODZAJ ) ) tag += "*" + fs.get( Feature.RODZAJ );
		
		if ( fs.containsKey( Feature.PRZYIMEK ) ) tag += "*" + fs.get( Feature.PRZYIMEK );
		
		// These appends do not check containsKey, so a missing TFZ or OZN adds "*null".
		if ( this.tag == SwigraTag.FZD ) tag += "*" + fs.get( Feature.TFZ );
		if ( this.tag == SwigraTag.SPOJNIK ) tag += "*" + fs.get( Feature.OZN );		
		return tag;
	}
	
	/**
	 * Values follow Feature.values() declaration order, so two nodes with the same features give
	 * the same string whatever order the map was filled in.
	 */
	public String fullTag()
	{
		if ( tag == SwigraTag.LEAF )
			return orth + "*" + pos;
		String t = tag.toString();
		for ( Feature f : Feature.values() )
			if ( fs.containsKey( f ) ) t += "*" + fs.get( f );			
		return t;
	}
	
	/**
	 * Leaves count 0 here, unlike the base size, so a node with two leaf children has size 1.
	 */
	@Override
	public int size()
	{ 
		int s = tag == SwigraTag.LEAF ? 0 : 1;		
		for ( SwigraTreeNode child : children )
			s += child.size();
		return s;
	}
	
	/**
	 * The caller's map accumulates across the whole subtree. A tag's first sighting inserts 0,
	 * which is then raised to 1.
	 */
	public void collectTags( Map<SwigraTag, Integer> tags )
	{
		if ( tag != SwigraTag.LEAF )
		{
			if ( !tags.containsKey( tag ) )
				tags.put( tag, 0 );
			int c = tags.get( tag ) + 1;
			tags.put( tag, c );
		}
		for ( SwigraTreeNode child : children )
			child.collectTags( tags );
	}
	
	/**
	 * Counts by fullTag string, so nodes with the same tag but different features get separate
	 * counts.
	 */
	public void collectFullTags( Map<String, Integer> tags )
	{
		if ( tag != SwigraTag.LEAF )
		{
			String t = fullTag();
			if ( !tags.containsKey( t ) )
				tags.put( t, 0 );
			int c = tags.get( t ) + 1;
			tags.put( t, c );
		}
		for ( SwigraTreeNode child : children )
			child.collectFullTags( tags );
	}

	@Override
	public int compareTo(SwigraTreeNode o) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Zero head ids still pass; one node with two or more fails the whole subtree.
	 */
	public boolean singleHeads()
	{
		if ( headChildren.size() > 1 ) return false;
		for ( SwigraTreeNode child : children )
			if ( !child.singleHeads() ) return false;
		return true;
	}
	
	/**
	 * Clears the whole subtree, so a later markedNodes sees only marks set afterwards.
	 */
	public void clearMarks()
	{
		marked = false;
		for ( SwigraTreeNode child : children )
			child.clearMarks();
	}

}
