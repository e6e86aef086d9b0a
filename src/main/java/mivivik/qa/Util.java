/*
 * Reads the XML file at a path into a DOM Document, using the JDK's default parser settings.
 */
package mivivik.qa;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public abstract class Util {

	public static Document parseDoc(String path) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
	}
}
