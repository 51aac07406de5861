/*
 * Parses each file named on the command line into a tree and has one shared extractor prepare it
 * and extract TAG trees from it. Only after all files are read does it print every collected tree,
 * followed by that tree's entries.
 */
import parser.Parser;
import parser.SwigraTree;
import tag.extract.TAGExtractor;
import trees.TAGTreeNode;
import utility.Pair;

/** Extracts TAG trees from treebank files and prints each tree with its lexicon entries. */
public class Extract {
    public static void main(String[] args) throws Exception {
        TAGExtractor extractor = new TAGExtractor();
        for (String file : args) {
            SwigraTree tree = Parser.parseXML(file, "");
            extractor.prepareTree(tree);
            extractor.extractTAGTrees(tree);
        }
        for (TAGTreeNode tree : extractor.tagTrees) {
            System.out.print(tree.toMG());
            // Each entry prints its first and second parts with nothing between them.
            for (Pair<String, String> entry : extractor.anchors.get(tree))
                System.out.println(entry.first() + entry.second());
        }
    }
}
