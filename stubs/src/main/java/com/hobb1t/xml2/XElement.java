/*
 * STAND-IN for com.hobb1t.xml2.XElement, an XML element class of an outside library that no
 * registry serves. A small working replacement with only the members the program calls:
 * an element with a name, attributes and child elements, read from and written to XML files
 * with the JDK's DOM.
 */
package com.hobb1t.xml2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XElement {
	private final String _name;
	private final Map<String, String> _attributes = new LinkedHashMap<>();
	private final List<XElement> _elements = new ArrayList<>();

	public XElement(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public void add(XElement element) {
		_elements.add(element);
	}

	public XElement[] getElements() {
		return _elements.toArray(new XElement[0]);
	}

	public List<XElement> getElements(String name) {
		List<XElement> r = new ArrayList<>();
		for (XElement e : _elements)
			if (e.getName().equals(name))
				r.add(e);
		return r;
	}

	/**
	 * @return First child element of that name, null if there is none
	 */
	public XElement getFirstElement(String name) {
		List<XElement> r = getElements(name);
		return r.isEmpty() ? null : r.get(0);
	}

	public void setAttribute(String name, String value) {
		_attributes.put(name, value);
	}

	public void setAttribute(String name, int value) {
		setAttribute(name, Integer.toString(value));
	}

	public void setAttribute(String name, long value) {
		setAttribute(name, Long.toString(value));
	}

	public void setAttribute(String name, double value) {
		setAttribute(name, Double.toString(value));
	}

	public void setAttribute(String name, boolean value) {
		setAttribute(name, Boolean.toString(value));
	}

	public String getAttribute(String name, String def) {
		String v = _attributes.get(name);
		return v == null ? def : v;
	}

	public int getAttribute(String name, int def) {
		String v = _attributes.get(name);
		return v == null ? def : Integer.parseInt(v);
	}

	public long getAttribute(String name, long def) {
		String v = _attributes.get(name);
		return v == null ? def : Long.parseLong(v);
	}

	public double getAttribute(String name, double def) {
		String v = _attributes.get(name);
		return v == null ? def : Double.parseDouble(v);
	}

	public boolean getAttribute(String name, boolean def) {
		String v = _attributes.get(name);
		return v == null ? def : Boolean.parseBoolean(v);
	}

	public static XElement load(String file) throws IOException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
			return fromDom(doc.getDocumentElement());
		} catch (ParserConfigurationException | SAXException ex) {
			throw new IOException("Can't read " + file + ": " + ex.getMessage(), ex);
		}
	}

	public void save(String file) throws IOException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(toDom(doc));
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(new File(file)));
		} catch (ParserConfigurationException | TransformerException ex) {
			throw new IOException("Can't write " + file + ": " + ex.getMessage(), ex);
		}
	}

	private static XElement fromDom(Element element) {
		XElement x = new XElement(element.getTagName());
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
			x.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				x.add(fromDom((Element) n));
		return x;
	}

	private Element toDom(Document doc) {
		Element element = doc.createElement(_name);
		for (Map.Entry<String, String> a : _attributes.entrySet())
			element.setAttribute(a.getKey(), a.getValue());
		for (XElement e : _elements)
			element.appendChild(e.toDom(doc));
		return element;
	}
}
