/*
 * Holds one parsed sentence as a map from node id to SwigraTreeNode, with id 0 as the root, plus
 * the source path used for ordering. The constructor works in a fixed order. reduce splices FW and
 * FL nodes out, and markHeads flags head children for full, non-dependency trees. linkTree then
 * turns child ids into object links, and parsePOS splits morphosyntactic tags into features. Every
 * later query walks the linked children lists, so it depends on linkTree having run. Trees render
 * to LaTeX synttree markup, and equality and hashing both compare the full rendering.
 */
package parser;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import trees.SwigraTreeNode;

import utility.Utility;

public class SwigraTree implements Serializable, Comparable<SwigraTree> {
	private static final long serialVersionUID = -4730103474372470486L;

	private String filepath;
	private Map<Integer, SwigraTreeNode> nodes;

	/**
	 * Copied onto every node in the constructor. When true, head marking is skipped and parsePOS
	 * decodes only the node it is given.
	 */
	public boolean fromDep = false;

	public SwigraTree(Map<Integer, SwigraTreeNode> nodes, String filepath, boolean full, boolean fromDep) throws HeadlessException {
		this.nodes = nodes;
		this.filepath = filepath;

		this.fromDep = fromDep;
		for (SwigraTreeNode n : this.nodes.values()) {
			n.fromDep = this.fromDep;
		}

		// reduce must come first: markHeads and linkTree both walk the child id lists it has
		// already rewritten.
		reduce(0);
		if (full) {
			if (!this.fromDep) {
				markHeads( 0);
			}
		}
		// Links are built after reduce, so children holds the spliced-in heads rather than the
		// removed FW and FL nodes.
		linkTree( 0);
		if (full) {
			// parsePOS walks the children lists, so it needs linkTree to have run.
			parsePOS(this.getRoot());
		}
	}

	@Override
	public int compareTo(SwigraTree other) {
		// Orders by relative file path only, so trees with the same path compare as 0 whatever
		// their content.
		return filepath.compareTo(other.filepath);
	}

	@Override
	public boolean equals(Object other){
		if (other.getClass() != this.getClass()) {
			return false;
		}
		// Trees are equal when their fully expanded renderings match. That covers tags, words,
		// head and error marks and the TFW/JAKO_FL markers, but not the file path.
		return this.fullTexTree().contentEquals(((SwigraTree) other).fullTexTree());
	}
	
	@Override
	public int hashCode(){
		return this.fullTexTree().hashCode();
	}

	/**
	 * Compact rendering: any subtree without an error collapses to a single bracket showing only
	 * its top node.
	 */
	public String texTree() {
		return new StringBuilder("\\synttree\n")
			.append( texTree( "", getRoot(), false).replace("_","\\_"))
			.append( "\\newpage\n" ).toString();
	}
	/**
	 * Expands every node, whether or not it has errors.
	 */
	public String fullTexTree() {
		return new StringBuilder("\\synttree\n")
			.append( texTree( "", getRoot(), true).replace("_","\\_"))
			.append( "\\newpage\n" ).toString();
	}

	/**
	 * Emits one indented bracket per node. Children are printed when expanded is set or the
	 * subtree holds an error, and below an error node everything is expanded. Example: root R has
	 * child A, which has an error deeper down, and clean child B. R and A open and B shows as one
	 * line. Inside A only the path down to the error stays open, and the error node's whole
	 * subtree is printed.
	 */
	private String texTree( String tab, SwigraTreeNode node, boolean expanded){
		boolean exp = expanded || containsError( node);
		StringBuilder tex = new StringBuilder( tab) ;
		tex.append("[");
		if (node.error) {
			tex.append("{\\color{red}");
		}
		if (node.isHead) {
			tex.append("\\textbf{");
		}
		// "!" marks a node that replaced an FW phrase and "?" one that replaced an FL phrase, as
		// done in reduce.
		tex.append( node.fs.containsKey(Feature.TFW) ? "!" : "" );
		tex.append( node.fs.containsKey(Feature.JAKO_FL) ? "?" : "" );
		// Leaves print only their word form. Other nodes print the tag directly followed by orth.
		tex.append( (node.tag == SwigraTag.LEAF ? "" : node.tag) + node.orth); 
		if (node.isHead) {
			tex.append("}");
		}
		if (node.error) {
			tex.append("}");
		}
		tex.append("\n");
		if (exp) {
			for ( SwigraTreeNode child : node.children) {
				tex.append( texTree( tab + "  ", child, expanded || node.error ));
			}
		}
		tex.append( tab ); tex.append("]\n");

		return tex.toString();
	}

	/** Zwraca sciezke do pliku */
	public String getFilePath() { return filepath; }
	/** Zwraca korzen drzewa */
	public SwigraTreeNode getRoot() { return nodes.get(0); }
	/** Czy drzewo zawiera jakikolwiek wezel oznaczony jako blad */
	public boolean containsError() { return containsError(getRoot()); }
	/**
	 * Depth-first search that stops at the first node flagged as an error.
	 */
	private boolean containsError( SwigraTreeNode node) {
		if (node.error) {
			return true;
		} else {
			for (SwigraTreeNode child : node.children) {
				if (containsError(child)) {
					return true;
				}
			}
			return false;
		}
	}
	public List<SwigraTreeNode> terminalNodes() {
		return terminalNodes( getRoot());
	}
	/**
	 * Collects terminal nodes left to right in child order. A terminal start node yields a
	 * one-element list.
	 */
	private List<SwigraTreeNode> terminalNodes( SwigraTreeNode node) {
		List<SwigraTreeNode> tns = new LinkedList<SwigraTreeNode>();
		if (!node.isTerminal()) {
			for (SwigraTreeNode child : node.children) {
				tns.addAll(terminalNodes(child));
			}
			return tns;
		} else {
			tns.add(node);
			return tns;
		}
		
	}
	public List<String> words() { return getRoot().orths(); }
	public String sentence() { return getRoot().sentence(); }
	public List<String> POSs() { return getRoot().POSs(); }
	/** Zwraca korzenie poddrzew zawierajacych wezly oznaczone jako bledne. */
	public List<SwigraTreeNode> errorNodes() { return getRoot().errorNodes(); }
	/** Zwraca korzenie oznaczonych poddrzew. */
	public List<SwigraTreeNode> markedNodes() { return getRoot().markedNodes(); }

	/** Zastepuje dzieci FW i FL ich glowami, oznaczajac je cechami TFW badz JAKO_FL. */
	private void reduce(Integer nodeId) {
		// Works in place on childrenIds, so the heads take the removed child's position. Example:
		// children [a, x, b], where x is an FW with heads [h], become [a, h, b], and h receives
		// x's TFW value.
		SwigraTreeNode node = nodes.get(nodeId);
		int childNo = 0;

		while (childNo < node.childrenIds.size()) {
			if (nodes.get(node.childrenIds.get(childNo)).tag == SwigraTag.FW ||
					nodes.get(node.childrenIds.get(childNo)).tag == SwigraTag.FL) {
				SwigraTreeNode oldChild = nodes.get(node.childrenIds.get(childNo));
				node.childrenIds.remove(childNo);
				for (Integer headChild : oldChild.headChildren) {
					SwigraTreeNode newChild = nodes.get(headChild);
					if (oldChild.tag == SwigraTag.FW) {
						newChild.fs.put(Feature.TFW, oldChild.fs.get(Feature.TFW));
					}
					if (oldChild.tag == SwigraTag.FL) {
						newChild.fs.put(Feature.JAKO_FL, "fl");	
					}
					// Inserting at childNo and then advancing keeps several heads in their
					// original order and moves the scan on to the next original child.
					node.childrenIds.add(childNo++, newChild.id);
				}
			} else {
				childNo++;
			}
		}
		// Recursion runs only after the whole list is rewritten, so it descends into the
		// spliced-in heads, not the removed nodes.
		for (Integer childId : node.childrenIds) {
			reduce(childId);
		}
	}
	/** Oznacza glowy wedlug listy headChildren. Jesli wezel niebedacy lisciem nie ma glowy,
	a ma dokladnie jedno dziecko, to ono zostaje glowa; w przeciwnym razie rzuca HeadlessException. */
	private void markHeads( Integer nodeId) throws HeadlessException {
		SwigraTreeNode node = nodes.get(nodeId);
		boolean headFound = false;
		for (Integer childId : node.childrenIds) {
			if (node.headChildren.contains(childId)) {
				nodes.get(childId).isHead = true;
				headFound = true;
			}
			// Recursion is depth-first, so a headless node anywhere in the tree aborts
			// construction.
			markHeads( childId);
		}
		if (node.tag != SwigraTag.LEAF && !headFound) {
			if (node.childrenIds.size() == 1){
				// The sole child is also added to headChildren, so that list and the isHead flags
				// agree.
				node.headChildren.add(node.childrenIds.get(0));
				nodes.get(node.childrenIds.get(0)).isHead = true;			
			} else{
				// The message is printed before throwing, and Parser.parseXML turns the exception
				// into a null result.
				System.out.println("NO HEAD - " + node.tag + " " + filepath);
				throw new HeadlessException();
			}
		}
	}

	/**
	 * Appends to node.children without clearing it. The constructor calls it once, starting from
	 * the root.
	 */
	private void linkTree(Integer nodeId) {
		SwigraTreeNode node = nodes.get(nodeId);
		for (Integer childId : node.childrenIds) {
			node.children.add(nodes.get(childId));
			linkTree(childId);
		}
	}

	/**
	 * In normal trees only leaves are decoded, and internal nodes just pass the call down. When
	 * fromDep is set this branch is never taken, so only the node passed in is decoded and its
	 * children are not visited.
	 */
	private void parsePOS(SwigraTreeNode node) {
		if((!(node.tag == SwigraTag.LEAF)) && !fromDep) {
			for(SwigraTreeNode nodeChild : node.children) {
				this.parsePOS(nodeChild);				
			}
			return;
		}
		// A tag such as "subst:sg:nom:m1" splits into the class "subst" and fields that each pass
		// through Utility.translatePosTag before being stored. The class itself stays untranslated
		// and selects which branch applies.
		String[] posTags = node.pos.split(":");
		String pos = posTags[0];
		node.fs.put(Feature.POS, pos);
		for(int i = 1; i < posTags.length; i++) {
			posTags[i] = Utility.translatePosTag(posTags[i]);
		}
		// Each branch reads fixed field positions, so a tag with fewer fields than its class needs
		// raises ArrayIndexOutOfBoundsException out of the constructor. Only the length-checked
		// fields are optional.
		if(pos.contentEquals("subst") || pos.contentEquals("depr") || pos.contentEquals("psubst")) {
			node.fs.put(Feature.LICZBA, posTags[1]);
			node.fs.put(Feature.PRZYPADEK, posTags[2]);
			node.fs.put(Feature.RODZAJ, posTags[3]);
		}
		if(pos.contentEquals("num") || pos.contentEquals("numcol")) {
			node.fs.put(Feature.LICZBA, posTags[1]);
			node.fs.put(Feature.PRZYPADEK, posTags[2]);
			node.fs.put(Feature.RODZAJ, posTags[3]);
			node.fs.put(Feature.AKOM,posTags[4]);
		}
		if(pos.contentEquals("adj") || pos.contentEquals("padj")) {
			node.fs.put(Feature.LICZBA, posTags[1]);
			node.fs.put(Feature.PRZYPADEK, posTags[2]);
			node.fs.put(Feature.RODZAJ, posTags[3]);
			node.fs.put(Feature.STOPIEN, posTags[4]);
		}
		if(pos.contentEquals("adja") || pos.contentEquals("adjp") || pos.contentEquals("adjc") ||
		   pos.contentEquals("pred") || pos.contentEquals("conj") || pos.contentEquals("comp") ||
		   pos.contentEquals("qub")) {
			// brak dodatkowych cech dla tych czesci mowy
		}
		if(pos.contentEquals("adv") || pos.contentEquals("padv")) {
			// Degree is optional: "adv" alone stores nothing more, while "adv:pos" stores the
			// translated "pos".
			if(posTags.length > 1)
				node.fs.put(Feature.STOPIEN, posTags[1]);
		}
		if(pos.contentEquals("ppron12")) {
			node.fs.put(Feature.LICZBA, posTags[1]);
			node.fs.put(Feature.PRZYPADEK, posTags[2]);
			node.fs.put(Feature.RODZAJ, posTags[3]);
			node.fs.put(Feature.OSOBA, posTags[4]);
			// The accent field is optional for ppron12 but always read for ppron3.
			if(posTags.length > 5)
				node.fs.put(Feature.AKCENT, posTags[5]);
		}
		if(pos.contentEquals("ppron3")) {
			node.fs.put(Feature.LICZBA, posTags[1]);
			node.fs.put(Feature.PRZYPADEK, posTags[2]);
			node.fs.put(Feature.RODZAJ, posTags[3]);
			node.fs.put(Feature.OSOBA, posTags[4]);
			node.fs.put(Feature.AKCENT, posTags[5]);
			node.fs.put(Feature.POPRZYIMK, posTags[6]);
		}
		if(pos.contentEquals("siebie") || pos.contentEquals("prep")) {
			node.fs.put(Feature.PRZYPADEK, posTags[1]);
			if(posTags.length > 2)
				node.fs.put(Feature.WOKAL, posTags[2]);
		}
		if(pos.contentEquals("fin") || pos.contentEquals("bedzie")) {
			node.fs.put(Feature.LICZBA, posTags[1]);
			node.fs.put(Feature.OSOBA, posTags[2]);
			node.fs.put(Feature.ASPEKT, posTags[3]);
		}
		if(pos.contentEquals("aglt")) {
			node.fs.put(Feature.LICZBA, posTags[1]);
			node.fs.put(Feature.OSOBA, posTags[2]);
			node.fs.put(Feature.ASPEKT, posTags[3]);
			node.fs.put(Feature.WOKAL, posTags[4]);
		}
		if(pos.contentEquals("praet")) {
			node.fs.put(Feature.LICZBA, posTags[1]);
			node.fs.put(Feature.RODZAJ, posTags[2]);
			node.fs.put(Feature.ASPEKT, posTags[3]);
			if(posTags.length > 4)
				node.fs.put(Feature.AGLUTYN, posTags[4]);
		}
		if(pos.contentEquals("impt")) {
			node.fs.put(Feature.LICZBA, posTags[1]);
			node.fs.put(Feature.OSOBA, posTags[2]);
			node.fs.put(Feature.ASPEKT, posTags[3]);
		}
		if(pos.contentEquals("imps") || pos.contentEquals("inf") ||
		   pos.contentEquals("pcon") || pos.contentEquals("pant")) {
			node.fs.put(Feature.ASPEKT, posTags[1]);
		}
		if(pos.contentEquals("ger") || pos.contentEquals("pact") ||
		   pos.contentEquals("ppas")) {
			node.fs.put(Feature.LICZBA, posTags[1]);
			node.fs.put(Feature.PRZYPADEK, posTags[2]);
			node.fs.put(Feature.RODZAJ, posTags[3]);
			node.fs.put(Feature.ASPEKT, posTags[4]);
			node.fs.put(Feature.NEG, posTags[5]);
		}
		if(pos.contentEquals("winien")) {
			node.fs.put(Feature.LICZBA, posTags[1]);
			node.fs.put(Feature.RODZAJ, posTags[2]);
			node.fs.put(Feature.ASPEKT, posTags[3]);
		}
		if(pos.contentEquals("brev")) {
			node.fs.put(Feature.KROPK, posTags[1]);
		}
	}
	
	//Sprawdza, czy drzewo zawiera wezel z regula nol1, nol2 badz nol3
	public boolean containsFnoFlicz() {
		return containsFnoFlicz(getRoot());
	}
	
	/**
	 * Returns at the first node whose rule matches. Every visited node needs a non-null rule
	 * string.
	 */
	private boolean containsFnoFlicz( SwigraTreeNode node) {
		if(node.rule.contentEquals("nol1") || node.rule.contentEquals("nol2") || node.rule.contentEquals("nol3")) {
			return true;
		} else{
			for (SwigraTreeNode child : node.children) {
				if (containsFnoFlicz(child)) {
					return true;
				}
			}
			return false;
		}
	}

}
