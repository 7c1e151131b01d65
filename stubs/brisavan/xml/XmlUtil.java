// Stand-in replacement of the brisavan library, written from its callers in this program.
package brisavan.xml;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XmlUtil {

	/**
	 * Reads the file's root element with the JDK's parser.
	 */
	public static XmlElement buildXmlElement(File file) throws IOException, SAXException, ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setCoalescing(true);
		return toXmlElement(factory.newDocumentBuilder().parse(file).getDocumentElement());
	}

	private static XmlElement toXmlElement(Element element) {
		XmlElement xml = new XmlElement(element.getTagName());
		for(int i = 0; i < element.getAttributes().getLength(); i++) {
			Node attribute = element.getAttributes().item(i);
			xml.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
		}
		StringBuilder text = new StringBuilder();
		boolean hasChildren = false;
		for(Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if(n.getNodeType() == Node.ELEMENT_NODE) {
				xml.addChild(toXmlElement((Element)n));
				hasChildren = true;
			} else if(n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(n.getNodeValue());
			}
		}
		// Between children, white space alone is indentation.
		if(!hasChildren || text.toString().trim().length() > 0) {
			xml.setValue(text.toString());
		}
		return xml;
	}
}
