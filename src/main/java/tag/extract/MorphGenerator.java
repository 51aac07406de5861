/*
 * Turns one Morfeusz interpretation into text lines, each holding the token, the lemma and a
 * bracketed list of feature values. getMorphEntries splits the tag image into single tags and has
 * complete fill underscore placeholders with every possible value joined by dots. It then splits
 * those dotted groups into one tag per combination and passes each tag to convertMorph, which
 * reads values by position for each part of speech and renders the requested features.
 * translateTag maps each raw value to its output value. The array overload of complete and
 * translateTag end the JVM on a value they cannot handle; all methods are static and share no
 * state.
 */
package tag.extract;

import com.dawidweiss.morfeusz.InterpMorf;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import parser.Feature;

import utility.Utility;

/**
 * Generates morphological entries from Morfeusz interpretations.
 *
 */
public class MorphGenerator {
    /**
     * fs chooses which features are written and in what order. Each line is the token, four
     * spaces, the lemma, four spaces and convertMorph's result, which itself begins with four
     * spaces. Different alternatives can produce equal lines; the set collapses them, so the
     * returned list has no repeats but follows HashSet iteration order, not tag order.
     */
    public static List<String> getMorphEntries(InterpMorf interpMorf,
            Feature[] fs) {
        // token, lemma  ->  morph feature values
        Set<String> entries = new HashSet<>();
        List<String> morphs = new LinkedList<>();
        // Both '|' and '#' separate tags here, because '|' is rewritten to '#' first. split takes
        // a regex, and a bare '|' would be read as an empty alternation rather than a literal
        // character.
        String[] ms = interpMorf.getTagImage().replace("|", "#").split("#");
        for (int j = 0; j < ms.length; j++) {
            // complete runs before the expansion so that underscore placeholders have already
            // become dotted groups for the loop below to split.
            morphs.add(complete(ms[j]));
        }
        // x starts at 0 only so the loop is entered. Each pass resets it to the index of the first
        // morph still containing a dot, or leaves it at -1 when none remain, which ends the loop.
        int x=0;
        
        // Expand dot-separated alternative values into separate morphs
        while (x>=0){
        	x=-1;
        	for (int y =0;y<morphs.size();y++){
        		if (morphs.get(y).contains(".")){
        			x=y;
        			break;
        		}
        	}
        	if (x>=0){
        		String s = morphs.get(x);
        		// The dotted group runs from just after the preceding ':' (begin) to the next ':'
        		// or the string end (end). Example: for 'subst:sg.pl:nom:m1', dot is 8, end is 11
        		// and begin is 5.
        		int dot = s.indexOf(".");
        		int end = s.indexOf(":",dot);
        		if (end < 0) {
        			end = s.length();
        		}
        		int begin = s.lastIndexOf(":",dot);
        		if (begin < 0) {
        			begin = 0;
        		}
                // Continuing the example, the first add yields 'subst:sg' + ':nom:m1' and the
                // second yields 'subst:' + 'pl:nom:m1'. Only the first alternative is split off;
                // the rest of the group stays dotted, so 'pri.sec.ter' takes three passes. New
                // morphs go to the list end and are rescanned until every combination across all
                // groups is spelled out.
                morphs.remove(x);
                morphs.add(s.substring(0,dot)+s.substring(end,s.length()));
                morphs.add(s.substring(0, begin+1)+s.substring(dot+1,s.length()));
        	}
        }
        for (String morph : morphs) {
            String m;
            // convertMorph returns null only for 'interp', so punctuation readings produce no
            // line.
            if ((m = convertMorph(morph, fs)) != null) {
                String entry = new StringBuilder().append(interpMorf.getTokenImage())
                                                  .append("    ")
                                                  .append(interpMorf.getLemmaImage())
                                                  .append("    ")
                                                  .append(m)
                                                  .toString();
                entries.add(entry);
            }
        }
        
        return new LinkedList<>(entries);
    }

    /**
     * tags[0] is the part of speech, so feature i sits at tags[i+1]. The array must have at least
     * fs.length + 1 entries, or indexing throws ArrayIndexOutOfBoundsException. Only an exact '_'
     * is replaced, in place, by the dot-joined list of all values for that feature; values already
     * present are left alone.
     */
    private static void complete(String[] tags, Feature[] fs) {
        for (int i = 0; i < fs.length; i++) {
            if (tags[i + 1].contentEquals("_")) {
                switch (fs[i]) {
                case LICZBA:
                    tags[i + 1] = "sg.pl";

                    break;

                case OSOBA:
                    tags[i + 1] = "pri.sec.ter";

                    break;

                case PRZYPADEK:
                    tags[i + 1] = "nom.gen.dat.acc.inst.loc.voc";

                    break;

                case RODZAJ:
                    tags[i + 1] = "m1.m2.m3.f.n";

                    break;

                // An underscore under any feature without a value list here prints the feature to
                // standard error and ends the JVM with status 1, so the whole run stops instead of
                // skipping the reading.
                default:
                    System.err.println(fs[i]);
                    System.exit(1);
                }
            }
        }
    }

    /**
     * Picks, per part of speech, the feature order its positional values follow, then fills
     * placeholders through the array overload and rejoins the parts with ':' through Utility.join.
     * The lists match the positions convertMorph reads for the same part of speech. Example:
     * 'subst:_:nom:m1' becomes 'subst:sg.pl:nom:m1'.
     */
    private static String complete(String morph) {
        String[] tags = morph.split(":");
        String pos = tags[0];
        // An empty list, kept for 'interp', the featureless classes and any part of speech not
        // listed below, makes the array overload do nothing, so no placeholder in those tags is
        // filled.
        Feature[] fs = new Feature[] {  };

        if (!pos.contentEquals("interp")) {
            if (pos.contentEquals("subst") || pos.contentEquals("depr") ||
                    pos.contentEquals("psubst")) {
                fs = new Feature[] {
                        Feature.LICZBA, Feature.PRZYPADEK, Feature.RODZAJ
                    };
            } else if (pos.contentEquals("num") || pos.contentEquals("numcol")) {
                fs = new Feature[] {
                        Feature.LICZBA, Feature.PRZYPADEK, Feature.RODZAJ,
                        Feature.AKOM
                    };
            } else if (pos.contentEquals("adj") || pos.contentEquals("padj")) {
                fs = new Feature[] {
                        Feature.LICZBA, Feature.PRZYPADEK, Feature.RODZAJ,
                        Feature.STOPIEN
                    };
            } else if (pos.contentEquals("adja") || pos.contentEquals("adjp") ||
                    pos.contentEquals("adjc") || pos.contentEquals("pred") ||
                    pos.contentEquals("conj") || pos.contentEquals("comp") ||
                    pos.contentEquals("qub")) {
                // No features
            } else if (pos.contentEquals("adv") || pos.contentEquals("padv")) {
                // A bare 'adv' with no degree keeps the empty list, so no position past the part
                // of speech is read.
                if (tags.length > 1) {
                    fs = new Feature[] { Feature.STOPIEN };
                }
            } else if (pos.contentEquals("ppron12")) {
                fs = new Feature[] {
                        Feature.LICZBA, Feature.PRZYPADEK, Feature.RODZAJ,
                        Feature.OSOBA
                    };
            } else if (pos.contentEquals("ppron3")) {
                fs = new Feature[] {
                        Feature.LICZBA, Feature.PRZYPADEK, Feature.RODZAJ,
                        Feature.OSOBA
                    };
            } else if (pos.contentEquals("siebie") || pos.contentEquals("prep")) {
                fs = new Feature[] { Feature.PRZYPADEK };
            } else if (pos.contentEquals("fin")) {
                fs = new Feature[] { Feature.LICZBA, Feature.OSOBA, Feature.ASPEKT };
            } else if (pos.contentEquals("bedzie")) {
                fs = new Feature[] { Feature.LICZBA, Feature.OSOBA, Feature.ASPEKT };
            } else if (pos.contentEquals("aglt")) {
                fs = new Feature[] {
                        Feature.LICZBA, Feature.OSOBA, Feature.ASPEKT,
                        Feature.WOKAL
                    };
            } else if (pos.contentEquals("praet")) {
                // Four parts (the part of speech plus three values) means the tag has no
                // agglutination value. convertMorph makes the matching choice with tags.length >
                // 4.
                if (tags.length == 4) {
                    fs = new Feature[] {
                            Feature.LICZBA, Feature.RODZAJ, Feature.ASPEKT
                        };
                } else {
                    fs = new Feature[] {
                            Feature.LICZBA, Feature.RODZAJ, Feature.ASPEKT,
                            Feature.AGLUTYN
                        };
                }
            } else if (pos.contentEquals("impt")) {
                fs = new Feature[] { Feature.LICZBA, Feature.OSOBA, Feature.ASPEKT };
            } else if (pos.contentEquals("imps") || pos.contentEquals("inf") ||
                    pos.contentEquals("pcon") || pos.contentEquals("pant")) {
                fs = new Feature[] { Feature.ASPEKT };
            } else if (pos.contentEquals("ger") || pos.contentEquals("pact") ||
                    pos.contentEquals("ppas")) {
                fs = new Feature[] {
                        Feature.LICZBA, Feature.PRZYPADEK, Feature.RODZAJ,
                        Feature.ASPEKT, Feature.NEG
                    };
            } else if (pos.contentEquals("winien")) {
                fs = new Feature[] { Feature.LICZBA, Feature.RODZAJ, Feature.ASPEKT };
            } else if (pos.contentEquals("brev")) {
                fs = new Feature[] { Feature.KROPK };
            }
        }

        complete(tags, fs);

        return Utility.join(tags, ":");
    }

    /**
     * Stores translated values by fixed position for each part of speech, then renders only the
     * features listed in fs, in fs's order. Some values come from the part of speech rather than
     * the tag. A part of speech matched by no branch still renders, showing only its name. A tag
     * with fewer parts than its branch reads throws ArrayIndexOutOfBoundsException, and an
     * unlisted value stops the JVM inside translateTag, so input must already be dot-free.
     */
    public static String convertMorph(String morph, Feature[] fs) {
        String[] tags = morph.split(":");
        String pos = tags[0];
        Map<Feature,String> m = new HashMap<>();

        // This null is how getMorphEntries drops punctuation readings.
        if (pos.contentEquals("interp")) {
            return null;
        } 
    	    else if (pos.contentEquals("subst") || pos.contentEquals("depr") || pos.contentEquals("psubst")) {
            m.put(Feature.LICZBA, translateTag(tags[1]));
            m.put(Feature.PRZYPADEK, translateTag(tags[2]));
            m.put(Feature.RODZAJ, translateTag(tags[3]));
            // Noun tags carry no person value, so a fixed '3' is stored; it is printed only if fs
            // lists OSOBA.
            m.put(Feature.OSOBA, "3");
        }
    	    else if (pos.contentEquals("num") || pos.contentEquals("numcol")) {
            m.put(Feature.LICZBA, translateTag(tags[1]));
            m.put(Feature.PRZYPADEK, translateTag(tags[2]));
            m.put(Feature.RODZAJ, translateTag(tags[3]));
            m.put(Feature.AKOM, translateTag(tags[4]));
        }
    	    else if (pos.contentEquals("adj") || pos.contentEquals("padj")) {
            m.put(Feature.LICZBA, translateTag(tags[1]));
            m.put(Feature.PRZYPADEK, translateTag(tags[2]));
            m.put(Feature.RODZAJ, translateTag(tags[3]));
            m.put(Feature.STOPIEN, translateTag(tags[4]));
        }
    	    else if (pos.contentEquals("adja") || pos.contentEquals("adjp") || pos.contentEquals("adjc") || pos.contentEquals("pred") || pos.contentEquals("conj") || pos.contentEquals(
    	            "comp") || pos.contentEquals("qub")) {
            // No features
        }
    	    else if (pos.contentEquals("adv") || pos.contentEquals("padv")) {
            if (tags.length > 1) {
                m.put(Feature.STOPIEN, translateTag(tags[1]));
            }
        }
    	    else if (pos.contentEquals("ppron12")) {
            m.put(Feature.LICZBA, translateTag(tags[1]));
            m.put(Feature.PRZYPADEK, translateTag(tags[2]));
            m.put(Feature.RODZAJ, translateTag(tags[3]));
            m.put(Feature.OSOBA, translateTag(tags[4]));
        } 
    	    else if (pos.contentEquals("ppron3")) {
            m.put(Feature.LICZBA, translateTag(tags[1]));
            m.put(Feature.PRZYPADEK, translateTag(tags[2]));
            m.put(Feature.RODZAJ, translateTag(tags[3]));
            m.put(Feature.OSOBA, translateTag(tags[4]));
        }
    	    else if (pos.contentEquals("siebie") || pos.contentEquals("prep")) {
            m.put(Feature.PRZYPADEK,translateTag(tags[1]));
        } 
    	    else if (pos.contentEquals("fin")) {
            m.put(Feature.LICZBA, translateTag(tags[1]));
            m.put(Feature.OSOBA, translateTag(tags[2]));
            m.put(Feature.ASPEKT, translateTag(tags[3]));
            // fin tags have no tense position. Perfective aspect gives 'przy' and any other aspect
            // gives 'ter'; the test uses the raw tag, not its translation.
            if(tags[3].contentEquals("perf")) {
            	m.put(Feature.CZAS,"przy");
            } else {
            	m.put(Feature.CZAS,"ter");
            }
        }
    	    else if (pos.contentEquals("bedzie")) {
			m.put(Feature.LICZBA, translateTag(tags[1]));
			m.put(Feature.OSOBA, translateTag(tags[2]));
			m.put(Feature.ASPEKT, translateTag(tags[3]));
            m.put(Feature.CZAS,"przy");
        }
    	    else if (pos.contentEquals("aglt")) {
            m.put(Feature.LICZBA, translateTag(tags[1]));
            m.put(Feature.OSOBA, translateTag(tags[2]));
            m.put(Feature.ASPEKT, translateTag(tags[3]));
            m.put(Feature.WOKAL, translateTag(tags[4]));
        }
    	    else if (pos.contentEquals("praet")) {
            m.put(Feature.LICZBA, translateTag(tags[1]));
            m.put(Feature.RODZAJ, translateTag(tags[2]));
            m.put(Feature.ASPEKT, translateTag(tags[3]));

            // The agglutination value is optional in praet tags. When only three values follow the
            // part of speech, AGLUTYN is absent from the map and so from the output.
            if(tags.length > 4) { 
            	 m.put(Feature.AGLUTYN, translateTag(tags[4]));
            } 
            
            // Tense and person are fixed for praet because the tag has no positions for them.
            m.put(Feature.CZAS,"prze");
            m.put(Feature.OSOBA,"3");
           
        }
    	    else if (pos.contentEquals("impt")) {
            m.put(Feature.LICZBA, translateTag(tags[1]));
            m.put(Feature.OSOBA, translateTag(tags[2]));
            m.put(Feature.ASPEKT, translateTag(tags[3]));
        }
    	    else if (pos.contentEquals("imps") || pos.contentEquals("inf") || pos.contentEquals("pcon") || pos.contentEquals("pant")) {
            m.put(Feature.ASPEKT, translateTag(tags[1]));
        }
    	    else if (pos.contentEquals("ger") || pos.contentEquals("pact") || pos.contentEquals("ppas")) {
            m.put(Feature.LICZBA, translateTag(tags[1]));
            m.put(Feature.PRZYPADEK, translateTag(tags[2]));
            m.put(Feature.RODZAJ, translateTag(tags[3]));
            m.put(Feature.ASPEKT, translateTag(tags[4]));
            m.put(Feature.NEG, translateTag(tags[5]));
        }
    	    else if (pos.contentEquals("winien")) {
            m.put(Feature.LICZBA, translateTag(tags[1]));
            m.put(Feature.RODZAJ, translateTag(tags[2]));
            m.put(Feature.ASPEKT, translateTag(tags[3]));
        }
    	    else if (pos.contentEquals("brev")) {
            m.put(Feature.KROPK,translateTag(tags[1]));
        }

        // Example: 'subst:sg:nom:m1' with fs listing LICZBA then PRZYPADEK gives '    [pos =
        // subst; ', the ASCII form of LICZBA's name, ' = poj; ', PRZYPADEK's name, ' = mian ]'.
        StringBuilder ret = new StringBuilder();
        ret.append("    [pos = ");
        // Only fin and praet are renamed to 'verb'. bedzie, impt, inf and the other verbal classes
        // keep their own part of speech.
        if(pos.contentEquals("fin") || pos.contentEquals("praet")){
        	pos="verb";
        }
        ret.append(pos);

        for (int i = 0; i < fs.length; i++) {
            Feature f = fs[i];

            // Features in fs that the branch did not set are skipped rather than printed empty, so
            // one fs can serve every part of speech. POS is excluded because it was already
            // written.
            if((f!=Feature.POS) && (m.containsKey(f))) {
                ret.append("; ");
                ret.append(Utility.toAscii(f.getFname()));
                ret.append(" = ");
                ret.append(m.get(f));
            }
        }

        ret.append(" ]");

        return ret.toString();
    }

    /**
     * Maps one raw value by exact comparison, and the first match returns. Several source values
     * collapse into one: p1, p2, p3, n1, n2 and n all give 'nij'. Values from 'wok' onward pass
     * through unchanged.
     */
    private static String translateTag(String tag) {
        if (tag.contentEquals("sg")) {
            return "poj";
        }

        if (tag.contentEquals("pl")) {
            return "mno";
        }

        if (tag.contentEquals("nom")) {
            return "mian";
        }

        if (tag.contentEquals("gen")) {
            return "dop";
        }

        if (tag.contentEquals("dat")) {
            return "cel";
        }

        if (tag.contentEquals("acc")) {
            return "bier";
        }

        if (tag.contentEquals("loc")) {
            return "miej";
        }

        if (tag.contentEquals("inst")) {
            return "narz";
        }

        if (tag.contentEquals("voc")) {
            return "wol";
        }

        if (tag.contentEquals("m1")) {
            return "mos";
        }

        if (tag.contentEquals("m2")) {
            return "mzw";
        }

        if (tag.contentEquals("m3")) {
            return "mnz";
        }

        if (tag.contentEquals("p1")) {
            return "nij";
        }

        if (tag.contentEquals("p2")) {
            return "nij";
        }

        if (tag.contentEquals("p3")) {
            return "nij";
        }

        if (tag.contentEquals("n1")) {
            return "nij";
        }

        if (tag.contentEquals("n2")) {
            return "nij";
        }

        if (tag.contentEquals("f")) {
            return "zen";
        }

        if (tag.contentEquals("n")) {
            return "nij";
        }

        if (tag.contentEquals("pri")) {
            return "1";
        }

        if (tag.contentEquals("sec")) {
            return "2";
        }

        if (tag.contentEquals("ter")) {
            return "3";
        }

        if (tag.contentEquals("pos")) {
            return "row";
        }

        if (tag.contentEquals("com")) {
            return "wyz";
        }

        if (tag.contentEquals("sup")) {
            return "naj";
        }

        if (tag.contentEquals("imperf")) {
            return "ndk";
        }

        if (tag.contentEquals("perf")) {
            return "dk";
        }

        if (tag.contentEquals("aff")) {
            return "nie";
        }

        if (tag.contentEquals("neg")) {
            return "tak";
        }

        if (tag.contentEquals("congr")) {
            return "uzg";
        }
        
        if (tag.contentEquals("rec")) {
            return "nuzg";
        }
        
        if (tag.contentEquals("wok")) {
            return "wok";
        }
        
        if (tag.contentEquals("nwok")) {
	        return "nwok";
        }

        if (tag.contentEquals("pun")) {
            return "pun";
        }

        if (tag.contentEquals("npun")) {
            return "npun";
        }
      
        if (tag.contentEquals("nagl")) {
            return "nagl";
        }
     
        if (tag.contentEquals("agl")) {
            return "agl";
        }
     
        // Any value not listed, such as a dotted group that was never expanded, prints 'Unknown
        // tag' with the value and ends the JVM with status 1.
        System.err.println("Unknown tag: " + tag);
        System.exit(1);

        // Java requires a return after the exit call, since System.exit is an ordinary method
        // call; in practice the JVM halts first, so null never reaches a caller.
        return null;
    }
}
