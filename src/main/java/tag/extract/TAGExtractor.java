/*
 * Turns parsed SwigraTree sentences into TAG elementary trees and lexical anchor entries,
 * collected in tagTrees and anchors. Callers run prepareTree first, which restructures the parse
 * and throws on unusable terminals, then extractTAGTrees. That walks from the root: head children
 * form the trunk, substitution children become slots and are extracted as trees of their own, and
 * the other children become auxiliary trees with a foot node. Each finished tree passes through
 * newTAGTree, which numbers its nodes and replaces shared feature values with ?V_ variables. The
 * counter field is shared by node numbering and variable numbering, and each resets it before use.
 */
package tag.extract;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import parser.Feature;
import parser.SwigraTag;
import parser.SwigraTree;

import trees.SwigraTreeNode;
import trees.TAGTreeNode;

import utility.Counter;
import utility.Pair;

@SuppressWarnings("unused")
public class TAGExtractor {
	
	/**
	 * Finished trees; two trees collapse into one entry only as far as TAGTreeNode's equals and
	 * hashCode make them equal.
	 */
	public Set<TAGTreeNode> tagTrees = new HashSet<TAGTreeNode>();
	/**
	 * For each tree, the (lexical entry, equations-and-coanchors text) pairs from every sentence
	 * that produced an equal tree.
	 */
	public Map<TAGTreeNode, Set<Pair<String,String>>> anchors = new HashMap<TAGTreeNode, Set<Pair<String,String>>>();
	/**
	 * All concrete values seen per feature, sorted; the sets are created in the constructor only
	 * for TAGTreeNode.features.
	 */
	public Map<Feature, Set<String>> featureValues = new HashMap<Feature, Set<String>>();
	/**
	 * Shared by ids and unifyHelper; giveIds and unify each reset it to 0, so ids and ?V_ numbers
	 * start at 1 in every tree.
	 */
	private int counter;
	/**
	 * Numbers substitution nodes within one tree as substNode_1, substNode_2 and so on.
	 */
	private int substCounter;
	
	/**
	 * Gives each tree a treeId counted separately per root tag.
	 */
	private Counter<SwigraTag> treeCounter = new Counter<SwigraTag>();
	
	private static AltTreeBuilder[] builders = {
		new AgltFromVerb(),
		new PrzyzloFromVerb(),
		new VerbFromAglt()
	};
	
	public TAGExtractor() {
		for (Feature f : TAGTreeNode.features)
			featureValues.put(f, new TreeSet<String>());
	}
	
	/**
	 * One call can register many trees, because extract registers every substitution and auxiliary
	 * tree it splits off before this adds the root tree.
	 */
	public void extractTAGTrees(SwigraTree tree) {
		
		boolean verbose = false;
		if (tree.words().size() == 7 &&
		    tree.words().contains("piwoszkę"))
			verbose = true;
		
		TAGTreeNode tagTree;
		
		tagTree = extract(tree.getRoot(), verbose);
		addTAGTree(tagTree, verbose);
		
	}
	
	/**
	 * Must run before extractTAGTrees; the "ZNAK" exception tells the caller to skip the sentence.
	 */
	public void prepareTree(SwigraTree tree) throws Exception {
		if (tree.getRoot().children.size() > 2) {
			List<Integer> sentChildren = new LinkedList<Integer>();
			for (SwigraTreeNode child : tree.getRoot().children)
				if (child.tag == SwigraTag.ZDANIE)
					sentChildren.add(child.id);
			
			// With exactly one ZDANIE child among more than two, that child becomes the sole head,
			// so the other children attach as non-head material; with none or several, head
			// marking is left unchanged and the ids and sentence are printed.
			if (sentChildren.size() == 1) {
				for (SwigraTreeNode child : tree.getRoot().children)
					child.isHead = sentChildren.contains(child.id);
				tree.getRoot().headChildren.clear();
				tree.getRoot().headChildren.addAll(sentChildren);
			}
			else {
				System.out.println(sentChildren);
				System.out.println(tree.sentence());
			}
		}
		
		checkAglt(tree.getRoot());
		if (!checkTerminals(tree.getRoot()))
			throw new Exception("ZNAK");
		// fixBedzie runs before addVerbGender because addVerbGender skips the BEDZIE nodes that
		// fixBedzie creates.
		fixBedzie(tree.getRoot());
		addVerbGender(tree.getRoot());
		addNounPerson(tree.getRoot());
	}
	
	// Splits a praet + aglt verb form so that the agglutinate gets its own AGLT node.
	private void checkAglt(SwigraTreeNode node) {
		if (node.tag == SwigraTag.FORMA_CZAS && node.children.size() == 2) {
			SwigraTreeNode ch1 = node.children.get(0);
			SwigraTreeNode ch2 = node.children.get(1);
			if (ch1.isTerminal() && ch2.isTerminal()) {
				if (ch1.fs.get(Feature.POS).contentEquals("praet") && 
					ch2.fs.get(Feature.POS).contentEquals("aglt")) {
					// The praet becomes the only head; the aglt terminal moves under a new AGLT
					// node appended after it, which carries only LICZBA and OSOBA.
					ch1.isHead = true;
					node.children.remove(ch2); 
					node.headChildren.clear();
					node.headChildren.add(ch1.id);
					
					SwigraTreeNode aglt = new SwigraTreeNode();
					aglt.id = 301;
					aglt.tag = SwigraTag.AGLT;
					for (int i = 0; i < TAGTreeNode.grammarFeatures.length; i++) {
						Feature f = TAGTreeNode.grammarFeatures[i];
						if ((f == Feature.LICZBA || f == Feature.OSOBA) &&
							ch2.fs.containsKey(f))
							aglt.fs.put(f, ch2.fs.get(f));
					}
					aglt.children.add(ch2);
					ch2.isHead = true;
					aglt.headChildren.add(ch2.id);
					node.children.add(aglt);
				}
			}
		}
		// The recursion runs after the rewrite, so it also visits the new AGLT node; its single
		// child does not match the two-child test.
		for (SwigraTreeNode child : node.children)
			checkAglt(child);
	}
	
	/**
	 * Depth-first and stops at the first non-interp terminal whose base or orth contains a space,
	 * '.', ',', '(' or '['; interp terminals are exempt.
	 */
	private boolean checkTerminals(SwigraTreeNode node) {
		if (node.isTerminal()) {
			if (!node.fs.get(Feature.POS).contentEquals("interp")) {
				if (node.base.contains(" ") || node.orth.contains(" "))
					return false;
				if (node.base.contains(".") || node.orth.contains("."))
					return false;
				if (node.base.contains(",") || node.orth.contains(","))
					return false;
				if (node.base.contains("(") || node.orth.contains("("))
					return false;
				if (node.base.contains("[") || node.orth.contains("["))
					return false;
			}
		}
		for (SwigraTreeNode child : node.children)
			if (!checkTerminals(child))
				return false;
		return true;
	}
	
	private void fixBedzie(SwigraTreeNode node) {
		// Wraps the bedzie terminal in a new BEDZIE node at position 0. That node copies LICZBA,
		// OSOBA and ASPEKT from the FORMA_CZAS and gets CZAS "przy"; the terminal's id leaves the
		// parent's headChildren.
		if (node.tag == SwigraTag.FORMA_CZAS && node.children.size() == 2) {
			SwigraTreeNode child1 = node.children.get(0);
			SwigraTreeNode child2 = node.children.get(1);
			if (child1.isTerminal() && child1.fs.get(Feature.POS).contentEquals("bedzie") &&
			    child2.tag == SwigraTag.PRZY_ZLO) {
				
				System.err.println("bedzie");
				
				SwigraTreeNode bedzie = new SwigraTreeNode();
				bedzie.id = 201;
				bedzie.tag = SwigraTag.BEDZIE;
				for (int i = 0; i < TAGTreeNode.grammarFeatures.length; i++) {
					Feature f = TAGTreeNode.grammarFeatures[i];
					if ((f == Feature.LICZBA || f == Feature.OSOBA || 
					     f == Feature.ASPEKT) && node.fs.containsKey(f))
						bedzie.fs.put(f, node.fs.get(f));
				}
				bedzie.fs.put(Feature.CZAS, "przy");
				bedzie.children.add(child1);
				bedzie.headChildren.add(child1.id);
				node.children.remove(child1);
				// The cast makes List.remove drop the id value rather than the element at that
				// index.
				node.headChildren.remove((Integer)child1.id);
				node.children.add(0, bedzie);
				
				// The first child of the PRZY_ZLO node gets OSOBA "3", overwriting any earlier
				// value.
				child2.children.get(0).fs.put(Feature.OSOBA, "3");
			}
		}
		for (SwigraTreeNode child : node.children)
			fixBedzie(child);
	}
	
	/**
	 * Copies RODZAJ one level down, to every non-BEDZIE child lacking it; nested FORMA_CZAS nodes
	 * are reached through the recursion.
	 */
	private void addVerbGender(SwigraTreeNode node) {
		if (node.tag == SwigraTag.FORMA_CZAS &&
		    node.fs.containsKey(Feature.RODZAJ)) {
			for (SwigraTreeNode child : node.children)
				if (child.tag != SwigraTag.BEDZIE &&
				    !child.fs.containsKey(Feature.RODZAJ))
					child.fs.put(Feature.RODZAJ, node.fs.get(Feature.RODZAJ));
		}
		for (SwigraTreeNode child : node.children)
			addVerbGender(child);
	}
	
	/**
	 * Pushes an FNO's OSOBA down its first-head chain to the terminal without overwriting existing
	 * values; e.g. FNO with OSOBA "1" over a head phrase over a terminal gives both of them "1".
	 */
	private void addNounPerson(SwigraTreeNode node) {
		if (node.tag == SwigraTag.FNO && node.fs.containsKey(Feature.OSOBA)) {
			String person = node.fs.get(Feature.OSOBA);
			SwigraTreeNode child = node;
			while (!child.isTerminal()) {
				child = child.getFirstHeadChild();
				if (!child.fs.containsKey(Feature.OSOBA))
					child.fs.put(Feature.OSOBA, person);
			}
		}
		for (SwigraTreeNode child : node.children)
			addNounPerson(child);
	}
	
	private TAGTreeNode extract(SwigraTreeNode node, boolean verbose) {
		TAGTreeNode tagNode = new TAGTreeNode(node);
		boolean left = true;
		SwigraTreeNode headChild = null;
		
		if (verbose) System.out.println("parent: " + node.tag);
		
		// If several children are marked head, the last one is kept.
		for (SwigraTreeNode child : node.children) {
			if (verbose) System.out.println(child.tag + " " + child.isHead);
			if (child.isHead) {
				headChild = child;
				if (verbose) System.out.println("---> HEAD");
			}
		}	
			
		// NAWIAS and CUDZ children must occur exactly twice, otherwise a RuntimeException is
		// thrown. They become one auxiliary tree over a copy of the head child: first dual, foot,
		// second dual, with the second dual's first anchor turned into a coanchor.
		List<SwigraTreeNode> duals = new LinkedList<SwigraTreeNode>();
		for (SwigraTreeNode child : node.children)
			if (isDual(child))
				duals.add(child);
		if (!duals.isEmpty()) {
			if (duals.size() != 2) throw new RuntimeException();
			// Removing them from the parse node keeps the loop below from handling them again;
			// this changes the input tree.
			node.children.removeAll(duals);
			TAGTreeNode auxTree = new TAGTreeNode(headChild);
			auxTree.fs.remove(Feature.TFW);
			TAGTreeNode footNode = new TAGTreeNode(headChild);
			footNode.fs.remove(Feature.TFW);
			footNode.foot = true;
			TAGTreeNode d1 = extract(duals.get(0), verbose);
			d1.trunk = true;
			TAGTreeNode d2 = extract(duals.get(1), verbose);
			d2.trunk = true;
			d2.getAnchors().get(0).coanchor = true;
			d2.getCoanchors().get(0).name = "coanch";
			auxTree.children.add(d1);
			auxTree.children.add(footNode);
			auxTree.children.add(d2);
			auxTree.headChild = footNode;
			auxTree.footNode = footNode;
			addTAGTree(auxTree, verbose);
		}
		
		
		// Children are handled in order; after the head is seen, left becomes false, so later
		// modifiers go right of the foot.
		for (SwigraTreeNode child : node.children) {
			if (child.isHead) {
				if (verbose)
					System.out.println(node.tag + ", head child: " + child.tag);
				TAGTreeNode trunk = extract(child, verbose);
				trunk.trunk = true;
				tagNode.children.add(trunk);
				tagNode.headChild = trunk;
				left = false;
			}
			else if (isSubst(child, node, headChild)) {
				
				// The slot is only a leaf copy; the full child is extracted and registered as its
				// own initial tree.
				TAGTreeNode substNode = new TAGTreeNode(child);
				substNode.subst = true;
				if (substNode.isTerminal()) {
					substNode.coanchor = true;
					substNode.name = "coanch";
				}
				tagNode.children.add(substNode);
				addTAGTree(extract(child, verbose), verbose);
			}
			else {
				TAGTreeNode auxTree, footNode;
				// Roots the auxiliary tree at a copy of the parent when modifiesHead holds,
				// otherwise at a copy of the head child; TFW is dropped from root and foot.
				if (modifiesHead(child, node, headChild)) {
					auxTree = new TAGTreeNode(node);
					footNode = new TAGTreeNode(node);
				}
				else {
					auxTree = new TAGTreeNode(headChild);			
					footNode = new TAGTreeNode(headChild);		
				}
				auxTree.fs.remove(Feature.TFW);
				footNode.fs.remove(Feature.TFW);
				footNode.foot = true;
				TAGTreeNode trunk = extract(child, verbose);
				trunk.trunk = true;
				// For children [A, H, B], A gives the tree (A, foot) and B gives (foot, B).
				if (left) {
					auxTree.children.add(trunk);
					auxTree.children.add(footNode);
				}
				else {
					auxTree.children.add(footNode);
					auxTree.children.add(trunk);
				}
				auxTree.headChild = trunk;
				auxTree.footNode = footNode;
				addTAGTree(auxTree, verbose);
			}
		}
		return tagNode;
	}
	
	private boolean isDual(SwigraTreeNode child) {
		if (child.tag == SwigraTag.NAWIAS || child.tag == SwigraTag.CUDZ)
			return true;
		else
			return false;
	}
	
	/**
	 * Tests run in order: TFW means substitution, then JAKO_FL, PAUZA and SPOJNIK under
	 * WYPOWIEDZENIE mean adjunction, then rule "noap" means substitution. Otherwise a child
	 * substitutes only when the parent's tag differs from the head's, so a child of FNO headed by
	 * FNO adjoins.
	 */
	private boolean isSubst(SwigraTreeNode child, SwigraTreeNode parent, SwigraTreeNode headSibling) {
		
		if (child.fs.containsKey(Feature.TFW))
			return true;
		if (child.fs.containsKey(Feature.JAKO_FL))
			return false;

		if (child.tag == SwigraTag.PAUZA)
			return false;
		
		if (child.tag == SwigraTag.SPOJNIK && parent.tag == SwigraTag.WYPOWIEDZENIE)
			return false;
		
		if (parent.rule.contentEquals("noap")) return true;
		
		if (!parent.tag.equals(headSibling.tag))
			return true;
		
		return false;
	}
	
	/**
	 * AGLT always adjoins at the parent. Otherwise siblings from the child toward the head,
	 * excluding the head, are scanned; e.g. [X(TFW), Y, H] gives true for X (checks 0, 1) and
	 * false for Y (checks 1).
	 */
	private boolean modifiesHead(SwigraTreeNode child, SwigraTreeNode head, SwigraTreeNode headChild) {
		
		if (child.tag == SwigraTag.AGLT)
			return true;
		
		int childIndex = head.children.indexOf(child);
		int headChildIndex = head.children.indexOf(headChild);
		int step = 1;
		if (childIndex > headChildIndex)
			step = -1;
		
		for (int i = childIndex; i != headChildIndex; i = i + step) {
			if (head.children.get(i).fs.containsKey(Feature.TFW))
				return true;
		}
		return false;
	}
	
	/**
	 * Looks at the first FORMA_CZAS. A lone verb terminal gives an aglt variant, plus a przyzlo
	 * variant when ASPEKT is imperf. BEDZIE first gives a verb variant and an aglt variant built
	 * from it; AGLT second gives a verb variant and a przyzlo variant built from it. Other shapes
	 * give an empty list.
	 */
	private List<TAGTreeNode> altTAGTrees(TAGTreeNode tree) {
		
		List<TAGTreeNode> ret = new LinkedList<TAGTreeNode>();
		
		TAGTreeNode formaczas = tree.findFirst(SwigraTag.FORMA_CZAS);
		if (formaczas != null) {
			
			TAGTreeNode t1 = null, t2 = null;
			
			TAGTreeNode child1 = formaczas.children.get(0);
			if (formaczas.children.size() == 1 && child1.isTerminal() &&
				child1.fs.get(Feature.POS).contentEquals("verb")) {
				t1 = (new AgltFromVerb()).build(tree);
				if (child1.fs.get(Feature.ASPEKT).contentEquals("imperf"))
					t2 = (new PrzyzloFromVerb()).build(tree);
			}
			else if (formaczas.children.size() == 2 && child1.tag == SwigraTag.BEDZIE) {
				t1 = (new VerbFromPrzyzlo()).build(tree);
				t2 = (new AgltFromVerb()).build(t1);
			}
			else if (formaczas.children.size() == 2 && formaczas.children.get(1).tag == SwigraTag.AGLT) {
				t1 = (new VerbFromAglt()).build(tree);
				t2 = (new PrzyzloFromVerb()).build(t1);
			}
			
			if (t1 != null) {
				fixVerbFeatures(t1);
				ret.add(t1);
			}
			if (t2 != null) {
				fixVerbFeatures(t2);
				ret.add(t2);
			}
		}
		
		return ret;
		
	}
	
	/**
	 * Through the whole tree, each value the first FF node holds for a feature of BEDZIE is
	 * replaced with BEDZIE's value, so the verb variant carries the bedzie features.
	 */
	private void fixVerbFeatures(TAGTreeNode tree) {
		TAGTreeNode bedzie = tree.findFirst(SwigraTag.BEDZIE);
		if (bedzie == null)
			return;
		
		TAGTreeNode refNode = tree.findFirst(SwigraTag.FF);
		for (Map.Entry<Feature, String> e : bedzie.fs.entrySet()) {
			Feature f = e.getKey();
			replaceFeatureValue(tree, f, refNode.fs.get(f), e.getValue());
		}
	}
	
	/**
	 * The alternatives come from altTAGTrees; only the given tree is passed to newTAGTree.
	 */
	private void addTAGTree(TAGTreeNode tree, boolean verbose) {
		List<TAGTreeNode> alt = altTAGTrees(tree);
		for (TAGTreeNode node : alt)
			;
		
		newTAGTree(tree, verbose);
	}
	
	private void newTAGTree(TAGTreeNode tree, boolean verbose) {
		tree.trunk = true;
		// Values are collected before unify turns them into ?V_ variables, so featureValues holds
		// concrete values only.
		collectFeatureValues(tree);
		tree.reduce();
		// giveIds runs before unify because varChildFeatures writes node names into equations, and
		// substitution nodes get those names here.
		giveIds(tree);
		unify(tree);
		tree.clean();
		List<String> eqs = tree.getEquations();
		
		tree.treeId = treeCounter.increaseAndGet(tree.tag);
		
		Set<Pair<String, String>> anchorsLex = new HashSet<Pair<String, String>>();
		// Every anchor gets the same equations and coanchor text. An anchor whose entry throws is
		// printed and skipped.
		for (TAGTreeNode a : tree.getAnchors()) {
			try {
				String s = "*EQUATIONS:\n";
				for (String eq : eqs)
					s += "    " + eq + "\n";
				s += "*COANCHORS:\n";
				for (TAGTreeNode coanch : tree.getCoanchors())
					s += "    " + coanch.name + " -> " + coanch.makeBase() + 
						"/" + coanch.fs.get(Feature.POS) + "\n";
				anchorsLex.add(new Pair<String, String>(a.lexEntry(), s));
			} catch (Exception e) { e.printStackTrace();}
		}
		
		// If an equal tree was registered earlier, its set is reused, so entries from different
		// sentences accumulate under one key.
		if (!anchors.containsKey(tree))
			anchors.put(tree, new HashSet<Pair<String,String>>());
		anchors.get(tree).addAll(anchorsLex);
		
		tagTrees.add(tree);
	}
	
	/**
	 * Numbers nodes in preorder from 1; a root with two leaves gets ids 1, 2, 3 and maxId 3.
	 */
	private void giveIds(TAGTreeNode tree) {
		counter = 0;
		substCounter = 0;
		ids(tree);
		tree.maxId = counter;
	}
	private void ids(TAGTreeNode node) {
		node.id = ++counter;
		if (node.subst)	node.name = "substNode_" + (++substCounter);
		for (TAGTreeNode child : node.children)
			ids(child);
	}
	
	
	private void unify(TAGTreeNode tree) {
		counter = 0;
		unifyHelper(tree, true);
		tree.maxVar = counter;
	}
	/**
	 * Walks only the head spine. On the spine, a unify feature whose head value is concrete and
	 * equal to the node's own value becomes one fresh variable, shared by the node, the head and
	 * the siblings unifyChild accepts. Other siblings get fresh variables from varChildFeatures.
	 * For example, node and head with LICZBA "poj" both get ?V_1.
	 */
	private void unifyHelper(TAGTreeNode node, boolean isRoot) {
		
		if (node.children.isEmpty())
			return;
		
		for (Feature f : TAGTreeNode.unifyFeatures) {
			String value = node.headChild.fs.get(f);
			if (value != null && !value.startsWith("?V_")) {
				
				boolean unify = false;
				if (node.fs.containsKey(f) && node.fs.get(f).contentEquals(value))
					unify = true;
				
				// A "dop" value is shared only at the root.
				if (value.contentEquals("dop") && !isRoot)
					unify = false;
				
				if (unify) {
					String var = "?V_" + (++counter);
					for (TAGTreeNode child : node.children) {
						if (unifyChild(child, node, node.headChild, f)) {
							replaceFeatureValue(child, f, value, var);
						}
					}	
					
					node.fs.put(f, var);
				}
			}
		}
		
		for (TAGTreeNode child : node.children) {
			if (child != node.headChild) {
				varChildFeatures(child, node, node.headChild);
			}
		}
		
		// In an auxiliary tree, every remaining concrete root feature gets a variable and is
		// copied to the foot, so root and foot share variables.
		if (node.isAux()) {
			for (Feature f :  node.fs.keySet())
				if (!node.fs.get(f).startsWith("?V_"))
					node.fs.put(f, "?V_" + (++counter));
			node.footNode.fs.putAll(node.fs);
		}
		
		unifyHelper(node.headChild, false);
	}
	/**
	 * Decides whether a non-head sibling shares the variable. Subj shares only LICZBA, RODZAJ and
	 * OSOBA. For another TFW such as "x(a, b)", a child whose value is a or b is fixed by an
	 * equation instead, and other values are shared only by FPT.
	 */
	private boolean unifyChild(TAGTreeNode child, TAGTreeNode parent, 
	                           TAGTreeNode headSibling, Feature feature) {
		
		if (child == parent.headChild)
			return true;
		
		if (!child.fs.containsKey(feature))
			return false;
		
		if (child.tag == parent.tag)
			return true;
		
		if (child.fs.containsKey(Feature.TFW)) {
			String tfw = child.fs.get(Feature.TFW);
		
			if (tfw.contentEquals("subj")) {
				if (feature == Feature.LICZBA || feature == Feature.RODZAJ ||
					feature == Feature.OSOBA)
					return true;
				else
					return false;
			}
			
			int begin = tfw.indexOf("(");
			String[] TFWfs = tfw.substring(begin > 0 ? begin + 1 : 0, tfw.length() - 1).split(", ");
			for (String s : TFWfs)
				if (child.fs.get(feature).contentEquals(s))
					return false;		
			if (child.tag == SwigraTag.FPT)
				return true;
			return false;
		}
		
		if (child.tag == SwigraTag.BEDZIE ||
		    child.tag == SwigraTag.FPT    ||
		    parent.tag == SwigraTag.FPM)
			return true;

		return false;
	}
	/**
	 * TFW children get an equation "name -> feature = value" for each value in the TFW list (with
	 * "dop" accepted for "bier", and subj read as subj(mian)), then every concrete feature except
	 * POS becomes a fresh variable. Other children keep PRZYPADEK and POS.
	 */
	private void varChildFeatures(TAGTreeNode child, TAGTreeNode parent,
                                  TAGTreeNode headSibling) {
		if (child.fs.containsKey(Feature.TFW)) {
			String tfw = child.fs.get(Feature.TFW);
		
			if (tfw.contentEquals("subj"))
				tfw += "(mian)";
			
			int begin = tfw.indexOf("(");
			String[] TFWfs = tfw.substring(begin > 0 ? begin + 1 : 0, tfw.length() - 1).split(", ");
			for (Feature f : child.fs.keySet()) {
				if (!child.fs.get(f).startsWith("?V_")) {
					
					boolean required = false;
					for (String s : TFWfs) {
						if (child.fs.get(f).contentEquals(s))
							required = true;
						if (s.contentEquals("bier") && child.fs.get(f).contentEquals("dop"))
							required = true;
					}
					if (required)
						child.equations.add(child.name + " -> " + f.getFname() + 
						                    " = " + child.fs.get(f));
					if (f != Feature.POS)
						child.fs.put(f, "?V_" + (++counter));
				}
			}
		}
		else {
			for (Feature f : child.fs.keySet())
				if (f != Feature.PRZYPADEK && 
					f != Feature.POS && 
					!child.fs.get(f).startsWith("?V_"))
					child.fs.put(f, "?V_" + (++counter));
		}
	}
	
	
	// OLD UNIFICATION ---------------------------------------------------------
	private void old_unifyHelper(TAGTreeNode node) {
		
		if (node.children.isEmpty())
			return;
		
		for (Feature f : TAGTreeNode.unifyFeatures) {
			String value = node.headChild.fs.get(f);
			if (value != null && !value.startsWith("?V_")) {
				
				boolean unify = false;
				if (node.fs.containsKey(f) && node.fs.get(f).contentEquals(value))
					unify = true;
				for (TAGTreeNode child : node.children)
					if (!child.trunk && unifyChild(child, node.headChild) && 
						child.fs.containsKey(f) && child.fs.get(f).contentEquals(value))
						unify = true;
				if (unify)
					replaceFeatureValue(node, f, value, "?V_" + (++counter));
			}
		}
		
		for (TAGTreeNode child : node.children) {
			if (child.fs.containsKey(Feature.TFW)) {
				String tfw = child.fs.get(Feature.TFW);
				
				if (tfw.indexOf("(") > 0) {
					String[] TFWfs = tfw.substring(tfw.indexOf("(") + 1, 
					                               tfw.length() - 1).split(", ");
					for (Feature f : child.fs.keySet()) {
						
						boolean required = false;
						for (String val : TFWfs)
							if (child.fs.get(f).contentEquals(val)) 
								required = true;
						if (!required && child.tag != SwigraTag.FPT)
							child.fs.put(f, "?V_" + (++counter));
					}
				}
				
				if (tfw.contentEquals("subj")) {
					Feature[] flist = new Feature[] {Feature.LICZBA, Feature.RODZAJ, Feature.OSOBA};
					for (Feature f : flist)
						child.fs.put(f, node.headChild.fs.get(f));
				}
			}
		}
		
		if (node.isAux())
			node.footNode.fs.putAll(node.fs);
		
		old_unifyHelper(node.headChild);
		
	}
	//--------------------------------------------------------------------------
	
	private void replaceFeatureValue(TAGTreeNode node, Feature f, String oldVal, String newVal) {
		
		boolean bedzie = false;
		
		if (bedzie) {
			System.err.println("TAGExtractor.replaceFeatureValue --- 1");
			System.err.println(f + " " + oldVal + " " + newVal);}
		
		if (node.fs.containsKey(f) && node.fs.get(f).contentEquals(oldVal)) {
			if (bedzie)
				System.err.println("REPLACING: " + f + " " + oldVal + " " + newVal);
			node.fs.put(f, newVal);
		}
		
		if (bedzie)
			System.err.println("TAGExtractor.replaceFeatureValue --- 2");
		
		for (TAGTreeNode child : node.children) {
			
			if (node.tag == SwigraTag.PRZY_ZLO &&
			    (f == Feature.OSOBA || f == Feature.CZAS))
				continue;
			
			replaceFeatureValue(child, f, oldVal, newVal);
		}
	}
	
	/**
	 * Accepts a sibling unless it has TFW and isn't FPT, or is a non-trunk FNO.
	 */
	private boolean unifyChild(TAGTreeNode node, TAGTreeNode headSibling) {
		
		if (node.fs.containsKey(Feature.TFW) && node.tag != SwigraTag.FPT)
			return false;		
		
		if (!node.trunk && node.tag == SwigraTag.FNO)
			return false;

		return true;
	}

	
	/**
	 * A NullPointerException, e.g. from a null value the TreeSet rejects, is reported with tag,
	 * feature and value and then rethrown.
	 */
	private void collectFeatureValues(TAGTreeNode node) {
		for (Feature f : TAGTreeNode.features)
			if (node.fs.containsKey(f)) {
				try {
					featureValues.get(f).add(node.fs.get(f));
				} catch (NullPointerException e) {
					System.err.println("TAGExtractor.collectFeatureValues " + node.tag);
					System.err.println("TAGExtractor.collectFeatureValues " + f);
					System.err.println("TAGExtractor.collectFeatureValues " + node.fs.get(f));
					throw e;
				}
			}
		for (TAGTreeNode child : node.children)
			collectFeatureValues(child);
	}
	
	/**
	 * Auxiliary trees never count. Otherwise it follows the head spine and reports a non-trunk
	 * child whose tag matches a spine node above its parent; the parent's own tag is added only
	 * after its children are checked.
	 */
	private boolean hasRecursion(TAGTreeNode node) {
		if (node.isAux()) return false;
		return hasRecursion(node, new HashSet<SwigraTag>());
	}
	private boolean hasRecursion(TAGTreeNode node, Collection<SwigraTag> trunkTags) {
		if (node.children.isEmpty())
			return false;
		for (TAGTreeNode child : node.children)
			if (!child.trunk && trunkTags.contains(child.tag))
				return true;
		
		trunkTags.add(node.tag);
		return hasRecursion(node.headChild, trunkTags);
	}

}
