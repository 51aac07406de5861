/*
 * A node of a TAG elementary tree. It is built from a SwigraTreeNode by copying the tag, base,
 * orth and normalised features, and is then flagged as substitution, foot, trunk or coanchor. toMG
 * writes a class with declared ?N_ and ?V_ variables, and toTex writes a synttree LaTeX picture.
 * lexEntry and morphEntry follow headChild down to the head leaf. clean and reduce prune features
 * and collapse same-tag unary head links before output. equals and hashCode compare structure:
 * tag, foot, subst, features and children.
 */
package trees;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import parser.Feature;
import parser.SwigraTag;

import utility.Utility;

public class TAGTreeNode extends TreeNode<TAGTreeNode>{
	private static final long serialVersionUID = -4427642565196296419L;
	public boolean subst = false;
	public boolean foot = false;
	public boolean trunk = false;
	public boolean coanchor = false;
	/**
	 * Set outside the constructors; reduce, lexEntry and morphEntry dereference it on non-leaf
	 * nodes.
	 */
	public TAGTreeNode headChild;
	public TAGTreeNode footNode;
	
	/**
	 * toMG declares ?N_1..?N_maxId and ?V_1..?V_maxVar, so maxId must be at least every node id
	 * printed by toMGHelper.
	 */
	public int maxId = 0;
	public int maxVar = 0;
	public int treeId = 0;
	public String name = "";
	public List<String> equations = new LinkedList<String>();
	
	/**
	 * The features copied from the source node and by nodeCopy, and listed by morphEntry.
	 */
	public static Feature[] features = new Feature[]{ Feature.POS, Feature.LICZBA, Feature.PRZYPADEK, 
		Feature.RODZAJ, Feature.OSOBA, Feature.CZAS, Feature.REKCJA, Feature.TFW, Feature.ASPEKT, };
	/**
	 * The features toMG and toTex print, with POS shown under the name "cat".
	 */
	public static Feature[] grammarFeatures = new Feature[]{ Feature.POS, Feature.LICZBA, Feature.PRZYPADEK, 
		Feature.RODZAJ, Feature.OSOBA, Feature.CZAS };
	public static Feature[] unifyFeatures = new Feature[]{ Feature.LICZBA, Feature.PRZYPADEK, 
		 Feature.RODZAJ, Feature.OSOBA, Feature.CZAS };
	/**
	 * Removed from the whole subtree by clean.
	 */
	private static Feature[] tempFeatures = new Feature[]{ Feature.REKCJA, Feature.TFW, Feature.ASPEKT };
		
	public TAGTreeNode()
	{
		children = new ArrayList<TAGTreeNode>();
	}
	
	/**
	 * Values equal to "_" are skipped, and the rest pass through Utility.toAscii. POS praet and
	 * fin become verb, and psubst becomes subst.
	 */
	public TAGTreeNode( SwigraTreeNode node )
	{
		this();
		this.tag = node.tag;
		this.base = node.base;
		this.orth = node.orth;
		for ( Feature f : features )
		{
			if ( node.fs.containsKey( f ) && ! node.fs.get( f ).contentEquals( "_" ) )
			{
				String val = Utility.toAscii( node.fs.get( f ) );
				if ( f == Feature.POS )
				{
					if ( val.contentEquals( "praet" ) || val.contentEquals( "fin" ) ) val = "verb";
					if ( val.contentEquals( "psubst" ) ) val = "subst"; 
				}
				fs.put( f, val );
			}
		}
		// The raw POS is read from the source node, since the copy already holds the mapped
		// "verb". Example: fin with ASPEKT perf sets CZAS=przy, and praet sets CZAS=prze and
		// OSOBA=3. A fin node must carry ASPEKT, or the lookup yields null.
		if ( node.fs.containsKey( Feature.POS ) )
		{
			String pos = node.fs.get( Feature.POS );
			if ( pos.contentEquals( "fin" ) )
				if ( node.fs.get( Feature.ASPEKT ).contentEquals( "perf" ) )
					fs.put( Feature.CZAS, "przy" );
				else
					fs.put( Feature.CZAS, "ter" );
			if ( pos.contentEquals( "bedzie" ) )
				fs.put( Feature.CZAS, "przy" );
			if ( pos.contentEquals( "praet" ) )
			{
				fs.put( Feature.CZAS, "prze" );
				fs.put( Feature.OSOBA, "3" );
			}
		}
	}
	
	/**
	 * Ignores id, base, orth, coanchor, trunk and headChild. Children compare recursively through
	 * List.equals.
	 */
	@Override
	public boolean equals( Object obj )
	{
		if ( obj.getClass() != getClass() ) return false;
		TAGTreeNode other = ( (TAGTreeNode) obj );
		if ( tag == other.tag && foot == other.foot && subst == other.subst )
		{
			if ( fs.equals( other.fs ) && children.equals( other.children ) ) return true;
			else return false;
		}
		return false;		
	}
	
	/**
	 * Built from the same fields equals compares, so equal nodes hash alike.
	 */
	@Override
	public int hashCode()
	{
		int hash = tag.hashCode() + (foot ? 1 : 0) + (subst ? 1 : 0);
		return hash + fs.hashCode() + children.hashCode();
	}
	
	/**
	 * A lone node: no children, headChild, footNode, name, equations or treeId. Only the features
	 * listed in features are copied, and id is kept.
	 */
	public TAGTreeNode nodeCopy()
	{
		TAGTreeNode copy = new TAGTreeNode();
		copy.tag = tag;
		for ( Feature f : features )
			if ( fs.containsKey( f ) )
				copy.fs.put( f, fs.get( f ) );		
		copy.base = base;
		copy.orth = orth;
		
		copy.subst = subst;
		copy.foot = foot;
		copy.coanchor = coanchor;
		copy.trunk = trunk;
		
		copy.id = id;
		return copy;
	}
	
	/**
	 * After this, morphEntry no longer lists REKCJA, TFW or ASPEKT.
	 */
	public void clean()
	{
		for ( Feature f : tempFeatures )
			fs.remove( f );
		for ( TAGTreeNode child : children )
			child.clean();
	}
	
	/**
	 * A node whose single child is its same-tag head takes over that child's children and
	 * headChild, which removes one level. Requires headChild when there is exactly one child.
	 * Differing foot or subst flags only print diagnostics and leave the link in place.
	 */
	public void reduce()
	{
		if ( this.children.size() == 1 && this.tag == this.headChild.tag )
		{
			if ( foot == headChild.foot && subst == headChild.subst )
			{
				this.children = headChild.children;
				this.headChild = headChild.headChild;
			}
			else
			{
				System.out.println( "TAGTreeNode.reduce problem " + (foot == headChild.foot) +
						" " + (subst == headChild.subst) + " " + (fs.equals( headChild.fs )) );
				System.out.println( "    " + fs );
				System.out.println( "    " + headChild.fs );
			}
		}
		for ( TAGTreeNode child : children )
			child.reduce();
	}
	
	/**
	 * Example: maxId 2 and maxVar 1 give "declare ?N_1 ?N_2 ?V_1", followed by the nested node
	 * block.
	 */
	public String toMG()
	{
		StringBuilder mg = new StringBuilder( "class " );
		mg.append( treeId() );
		mg.append( "\n" );
		mg.append( "declare" );
		for ( int i =1; i<= maxId; i++ )
			mg.append( " ?N_" + i );
		for ( int i =1; i<= maxVar; i++ )
			mg.append( " ?V_" + i );
		mg.append( "\n" );
		mg.append( "{ <syn> {\n" );
		mg.append( toMGHelper( "    " ) );
		return mg + "}\n}\n\n";
	}
	
	/**
	 * A coanchor gets only the coanchor mark. Otherwise subst, foot and anchor marks can combine,
	 * and more than one mark on a node ends the JVM through System.exit.
	 */
	private String toMGHelper( String tab )
	{
		StringBuilder mg = new StringBuilder( tab + "node ?N_" + id );
		int marks = 0;
		if ( coanchor )
		{
			mg.append( " (mark = coanchor, name = " + name + ")" );
			marks++;
		}
		else
		{
			if ( subst ) { mg.append( " (mark = subst, name = " + name + ")" ); marks++; }
			if ( foot ) { mg.append( " (mark = foot)" ); marks++; }
			if ( tag == SwigraTag.LEAF ) { mg.append( " (mark = anchor)" ); marks++; }
		}
		if ( marks > 1 ) { System.err.println( "TAGTreeNode.toMGHelper problem: " + marks + " marks in " + tag + " " + fs.get( Feature.POS ) ); System.exit( 1 );  }
	
		mg.append( " [" );
		if ( tag != SwigraTag.LEAF ) mg.append( "cat = " + tag );
		for ( Feature f : grammarFeatures )
			if ( fs.containsKey( f ) )
				mg.append( (f == Feature.POS ? "cat" : ", " + f.getFname() ) + " = " + Utility.toAscii( fs.get( f ) ) );
		mg.append( "]" );
		if ( !children.isEmpty() ) mg.append( " {\n" );
		for ( TAGTreeNode child : children )
			mg.append( child.toMGHelper( tab + "    " ) );
		if ( !children.isEmpty() ) mg.append( tab + "}" );
		mg.append( "\n" );
		return mg.toString();
	}
	
	/**
	 * Each node becomes a bracketed boxed tabular of marks and features, with children nested four
	 * spaces deeper.
	 */
	public String toTex()
	{
		StringBuilder tex = new StringBuilder( "\\branchheight{1.2in}\\synttree" );
		tex.append( toTexHelper( "    " ) );
		return tex.toString().replace( "_", "\\_" ) + "\n";
	}
	
	private String toTexHelper( String tab )
	{
		StringBuilder tex = new StringBuilder( "\n" + tab );
		tex.append( "[ \\fbox{\\begin{tabular}{ l l }" );
		// A substitution leaf gets a single arrow with subscript 2 instead of stacking the subst
		// and anchor marks.
		if ( subst && tag == SwigraTag.LEAF ) tex.append( "\\multicolumn{2}{c}{\\color{red}$\\downarrow_2$} \\\\" );
		else
		{
			if ( subst ) tex.append( "\\multicolumn{2}{c}{\\color{red}$\\downarrow$} \\\\" );
			if ( foot ) tex.append( "\\multicolumn{2}{c}{\\color{red}$\\ast$} \\\\" );
			// Anchors get one diamond and coanchors two.
			if ( tag == SwigraTag.LEAF ) tex.append( "\\multicolumn{2}{c}{\\color{red}$\\diamond" + (coanchor ? "\\diamond" : "") + "$} \\\\" );
		}
		if ( tag != SwigraTag.LEAF )
			tex.append( "cat & " + tag + "\\\\" );
		for ( Feature f : grammarFeatures )
				if ( fs.containsKey( f ) )
					tex.append( (f == Feature.POS ? "cat" : f.getFname()) + " & " + Utility.toAscii( fs.get( f ) ) + "\\\\" );
		tex.append( "\\end{tabular}}" );
		for ( TAGTreeNode child : children )
			tex.append( child.toTexHelper( tab  + "    " ) );
		tex.append( "\n" + tab + "]" );
		return tex.toString();	
	}
	
	/**
	 * Auxiliary means some node in the subtree is a foot.
	 */
	public boolean isAux()
	{
		if ( foot ) return true;
		for ( TAGTreeNode child : children )
			if ( child.isAux() ) return true;
		return false;
	}
	
	/**
	 * Example: tag T, a foot in the subtree and treeId 26 give "TAUX_1a".
	 */
	public String treeId()
	{
		return tag + (isAux() ? "AUX" : "") + "_" + Integer.toHexString( treeId );
	}
	
	/**
	 * Recurses through headChild to the head leaf, where makeBase swaps punctuation for its
	 * replacement.
	 */
	public String lexEntry() throws Exception
	{
		if ( tag == SwigraTag.LEAF )
		{
			String b = makeBase();
			return "*ENTRY: " + b + "\n" +
				"*CAT: " + fs.get( Feature.POS ) + "\n";
		}
		return headChild.lexEntry();		
	}
	
	/**
	 * One line for the head leaf: the orth, lowercased or replaced for punctuation, then the base,
	 * then "fname = value; " for each listed feature present.
	 */
	public String morphEntry() throws Exception
	{
		if ( tag == SwigraTag.LEAF )
		{
			String morph = makeOrth() + "    " + makeBase() + "    [";
			for ( Feature f : features )
				if ( fs.containsKey( f ) )
					morph += f.getFname() + " = " + fs.get( f ) + "; ";
			return morph + "]\n";
		}
		return headChild.morphEntry(); 
	}
	
	/**
	 * Anchors are leaves that are not coanchors.
	 */
	public List<TAGTreeNode> getAnchors()
	{
		List<TAGTreeNode> ret = new LinkedList<TAGTreeNode>();
		if ( tag == SwigraTag.LEAF && !coanchor ) { ret.add( this ); return ret; }
		for ( TAGTreeNode child : children )
			ret.addAll( child.getAnchors() );
		return ret;
	}
	
	/**
	 * Stops at a coanchor and does not search its subtree.
	 */
	public List<TAGTreeNode> getCoanchors()
	{
		List<TAGTreeNode> ret = new LinkedList<TAGTreeNode>();
		if ( coanchor ) { ret.add( this ); return ret; }
		for ( TAGTreeNode child : children )
			ret.addAll( child.getCoanchors() );
		return ret;
	}
	
	/**
	 * Returns detached nodeCopy copies of every leaf, coanchors included, in left-to-right order.
	 */
	public List<TAGTreeNode> getAnchorCopies()
	{
		List<TAGTreeNode> ret = new LinkedList<TAGTreeNode>();
		if ( tag != SwigraTag.LEAF ) 
		{ 
			for ( TAGTreeNode child : children )
				ret.addAll( child.getAnchorCopies() );
		}
		else ret.add( this.nodeCopy() );
		return ret;
	}

	/**
	 * This node's equations come before those of its descendants, in preorder.
	 */
	public List<String> getEquations()
	{
		List<String> ret = new LinkedList<String>();
		ret.addAll( equations );
		for ( TAGTreeNode child : children )
			ret.addAll( child.getEquations() );
		return ret;
	}
	
	private boolean validEntry()
	{
		if ( fs.get( Feature.POS ).contentEquals( "interp" ) ) return true;
		if ( base.contains( " " ) || orth.contains( " " ) ) return false;
		if ( base.contains( "." ) || orth.contains( "." ) ) return false;
		if ( base.contains( "," ) || orth.contains( "," ) ) return false;
		if ( base.contains( "(" ) || orth.contains( "(" ) ) return false;
		return true;
	}
	
	/**
	 * Utility.punctuation is scanned as pairs, and a base equal to a pair's first value returns
	 * its second.
	 */
	public String makeBase()
	{
		for ( int i = 0; i < Utility.punctuation.length; i++ )
			if ( base.equals( Utility.punctuation[i].first() ) )
				return Utility.punctuation[i].second();
		return base;
	}
	
	/**
	 * Tests base rather than orth, so a punctuation leaf gets the same replacement in both columns
	 * of morphEntry.
	 */
	private String makeOrth()
	{
		for ( int i = 0; i < Utility.punctuation.length; i++ )
			if ( base.equals( Utility.punctuation[i].first() ) )
				return Utility.punctuation[i].second();
		return orth.toLowerCase();
	}
	
	@Override
	public int compareTo(TAGTreeNode o) {
		throw new UnsupportedOperationException();
	}
}
