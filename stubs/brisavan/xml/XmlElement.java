// Stand-in replacement of the brisavan library, written from its callers in this program.
package brisavan.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named element with a text value, attributes and child elements. Text values are written
 * exactly as they are, so they come back unchanged through XmlUtil.buildXmlElement.
 */
public class XmlElement {

	private String name;
	private String value = "";
	private Map attributes = new LinkedHashMap();
	private List children = new ArrayList();

	public XmlElement(String name) {
		this.name = name;
	}

	/**
	 * A null value is an empty one.
	 */
	public void setValue(String value) {
		this.value = value == null ? "" : value;
	}

	public String getValue() {
		return value;
	}

	public long getLongValue() {
		return Long.parseLong(value.trim());
	}

	public XmlElement addChild(String name) {
		return addChild(new XmlElement(name));
	}

	public XmlElement addChild(String name, String value) {
		XmlElement child = addChild(name);
		child.setValue(value);
		return child;
	}

	public XmlElement addChild(String name, long value) {
		return addChild(name, String.valueOf(value));
	}

	public XmlElement addChild(XmlElement child) {
		children.add(child);
		return child;
	}

	public XmlElement getChild(int index) {
		return (XmlElement)children.get(index);
	}

	/**
	 * The first child with this name, or null.
	 */
	public XmlElement getChild(String name) {
		return getChild(name, 0);
	}

	/**
	 * The index-th child with this name, or null.
	 */
	public XmlElement getChild(String name, int index) {
		for(int i = 0; i < children.size(); i++) {
			XmlElement child = getChild(i);
			if(child.name.equals(name) && index-- == 0) {
				return child;
			}
		}
		return null;
	}

	public int getChildCount(String name) {
		int count = 0;
		for(int i = 0; i < children.size(); i++) {
			if(getChild(i).name.equals(name)) {
				count++;
			}
		}
		return count;
	}

	public boolean containsChild(String name) {
		return getChild(name) != null;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public boolean containsAttribute(String name) {
		return attributes.containsKey(name);
	}

	/**
	 * The attribute as an element of its name holding its value, or null.
	 */
	public XmlElement getAttribute(String name) {
		if(!containsAttribute(name)) {
			return null;
		}
		XmlElement attribute = new XmlElement(name);
		attribute.setValue((String)attributes.get(name));
		return attribute;
	}

	/**
	 * The element as an XML document. Pretty printing puts each child of an element without a
	 * value on its own indented line; a text value is never touched. Characters outside ASCII
	 * are written as character references, so the text is the same in any charset.
	 */
	public String toString(boolean pretty) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		write(b, pretty ? "" : null);
		return b.toString();
	}

	/**
	 * indent is null when nothing is indented.
	 */
	private void write(StringBuilder b, String indent) {
		b.append('<').append(name);
		for(Object o : attributes.entrySet()) {
			Map.Entry e = (Map.Entry)o;
			b.append(' ').append(e.getKey()).append("=\"");
			escape(b, (String)e.getValue(), true);
			b.append('"');
		}
		if(value.length() == 0 && children.isEmpty()) {
			b.append("/>");
			return;
		}
		b.append('>');
		escape(b, value, false);
		// Children of an element with a value are written inline, so no white space joins it.
		String childIndent = indent != null && value.length() == 0 ? indent + "\t" : null;
		for(int i = 0; i < children.size(); i++) {
			if(childIndent != null) {
				b.append('\n').append(childIndent);
			}
			getChild(i).write(b, childIndent);
		}
		if(childIndent != null && !children.isEmpty()) {
			b.append('\n').append(indent);
		}
		b.append("</").append(name).append('>');
	}

	private static void escape(StringBuilder b, String s, boolean attribute) {
		for(int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if(c == '&') {
				b.append("&amp;");
			} else if(c == '<') {
				b.append("&lt;");
			} else if(c == '>') {
				b.append("&gt;");
			} else if(attribute && c == '"') {
				b.append("&quot;");
			} else if(attribute && c == '\'') {
				b.append("&apos;");
			} else if(c > 126 || c == '\r' || (attribute && (c == '\n' || c == '\t'))) {
				// a parser turns \r into \n, and in attributes any white space into a blank
				int codePoint = s.codePointAt(i);
				b.append("&#").append(codePoint).append(';');
				i += Character.charCount(codePoint) - 1;
			} else {
				b.append(c);
			}
		}
	}
}
