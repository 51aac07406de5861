/*
 * Static entry points that read one annotated sentence file from disk. parseXML streams the file
 * through SwigraTreeHandler and builds a SwigraTree only when the handler saw a FULL base answer.
 * parseTulipaXML loads a DOM Document instead. Parse errors are printed, not thrown.
 */
package parser;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class Parser {
	public static SwigraTree parseXML(String filename, String root) {
		SwigraTree tree = null;
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SwigraTreeHandler handler = new SwigraTreeHandler();
		
		try {
			// zewnetrzne encje nie sa rozwijane
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Any failure, including a malformed file, is only printed here. The result then
			// depends on whether the handler had already seen a FULL base answer.
			factory.newSAXParser().parse( new File(filename), handler);
		} catch (Throwable err){
			err.printStackTrace ();
		}
			
		// The stored path is made relative to root: filename "/data/c/a/s1.xml" with root
		// "/data/c/" becomes "a/s1.xml". Because fromDep is false, head marking runs.
		if(handler.success) {
			try {
				// true - czytamy wszystko
				tree = new SwigraTree( handler.getNodes(), filename.replace(root, ""), true, false);
			} catch (HeadlessException ee){
				// A node with several children and no head makes the whole file unusable, so null
				// is returned.
				return null;
			}
		}
		return tree;
	}
	
	public static Document parseTulipaXML(String filename, String root){
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// zewnetrzne encje nie sa rozwijane
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document ldoc = builder.parse(filename);
			// normalize merges adjacent text nodes so each element's text reads as one node.
			ldoc.normalize();
			
			return ldoc;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after a configuration, parse or I/O error has been printed.
		return null;
	}
}
