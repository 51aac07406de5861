package tag.extract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;

import parser.Parser;
import parser.SwigraTag;
import parser.SwigraTree;
import trees.SwigraTreeNode;
import trees.TAGTreeNode;

/** Builds the other verb form shapes from elementary trees of the example files. */
public class AltTreeBuilderTest {

    /** The sentence's elementary tree as extract makes it, before it is reduced and unified. */
    private static TAGTreeNode extract(String file) throws Exception {
        TAGExtractor extractor = new TAGExtractor();
        SwigraTree tree = Parser.parseXML(file, "");
        extractor.prepareTree(tree);
        Method extract = TAGExtractor.class.getDeclaredMethod("extract", SwigraTreeNode.class, boolean.class);
        extract.setAccessible(true);
        return (TAGTreeNode) extract.invoke(extractor, tree.getRoot(), false);
    }

    private static TAGTreeNode verbForm(TAGTreeNode tree) {
        return tree.findFirst(SwigraTag.FORMA_CZAS);
    }

    @Test
    public void buildsEachShapeOnACopy() throws Exception {
        TAGTreeNode plain = extract("examples/ala-ma-kota.xml");
        String plainMG = plain.toMG();

        TAGTreeNode aglt = new AgltFromVerb().build(plain);
        TAGTreeNode fc = verbForm(aglt);
        assertEquals("formaczas(terminal()aglt())", fc.shape());
        assertSame(fc.children.get(0), fc.headChild);
        assertTrue(fc.children.get(1).subst);
        assertEquals("{LICZBA=poj, OSOBA=3}", fc.children.get(1).fs.toString());

        TAGTreeNode future = new PrzyzloFromVerb().build(plain);
        fc = verbForm(future);
        assertEquals("formaczas(bedzie()przyzlo(terminal()))", fc.shape());
        assertSame(fc.children.get(1), fc.headChild);
        assertSame(fc.headChild.children.get(0), fc.headChild.headChild);
        assertTrue(fc.children.get(0).subst);
        assertEquals("{LICZBA=poj, OSOBA=3, CZAS=przy, ASPEKT=imperf}", fc.children.get(0).fs.toString());
        assertEquals(plainMG, plain.toMG());

        // Back to the plain shape, leaving the inputs as they were.
        String agltMG = aglt.toMG(), futureMG = future.toMG();
        for (TAGTreeNode back : new TAGTreeNode[] { new VerbFromAglt().build(aglt), new VerbFromPrzyzlo().build(future) }) {
            assertEquals(plainMG, back.toMG());
            assertSame(verbForm(back).children.get(0), verbForm(back).headChild);
        }
        assertEquals(agltMG, aglt.toMG());
        assertEquals(futureMG, future.toMG());
    }

    @Test
    public void treebankAgglutinateAndMissingShapes() throws Exception {
        TAGTreeNode aglt = extract("examples/kupilem-kota.xml");
        // The extractor computes the plain and the future form of a verb with agglutinate.
        Method alternatives = TAGExtractor.class.getDeclaredMethod("altTAGTrees", TAGTreeNode.class);
        alternatives.setAccessible(true);
        assertEquals(2, ((List<?>) alternatives.invoke(new TAGExtractor(), aglt)).size());
        TAGTreeNode plain = new VerbFromAglt().build(aglt);
        TAGTreeNode fc = verbForm(plain);
        assertEquals("formaczas(terminal())", fc.shape());
        assertEquals("kupić", fc.headChild.base);
        // The treebank shape is the one AgltFromVerb gives.
        assertEquals(verbForm(aglt).shape(), verbForm(new AgltFromVerb().build(plain)).shape());

        assertNull(new AgltFromVerb().build(aglt));
        assertNull(new PrzyzloFromVerb().build(aglt));
        assertNull(new VerbFromAglt().build(plain));
        assertNull(new VerbFromPrzyzlo().build(aglt));
        // A tree without a verb form, and what an earlier builder failed to give.
        assertNull(new AgltFromVerb().build(aglt.children.get(1)));
        assertNull(new AgltFromVerb().build(null));
    }
}
