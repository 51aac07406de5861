package tag;

import java.io.Serializable;
import java.util.List;

import org.w3c.dom.Document;

public class Parse implements Serializable {
	private static final long serialVersionUID = 1L;
	public String sentence;
	public Document fdoc;
	public List<String> slabels;

	/**
	 * Standard Constructor
	 * 
	 * @param sentence
	 *            the sentence
	 * @param fdoc
	 *            the feature structure
	 * @param slabels
	 *            derivation tree (includes shallow structure)
	 */
	public Parse(String sentence, Document fdoc, List<String> slabels) {
		// Stores the given references as they are; later changes to the list or document show
		// through here.
		this.sentence = sentence;
		this.fdoc = fdoc;
		this.slabels = slabels;
	}
}
