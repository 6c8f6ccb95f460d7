/*
 * Wraps one parsed DOM Document held in the public doc field. The constructors and the load
 * methods parse a file name, File, stream or string with a parser from createParser, then store
 * the result through setDoc, replacing any earlier document. The lookup methods scan that
 * document's child lists for elements, attributes and text nodes by name and return the first or
 * last match, or null, or throw BaseException when the caller asks them to. The print methods walk
 * the tree and write to standard output, and they share the indent counter, which printTree(Node,
 * boolean) and printAttrOfNode raise on entry and lower on exit. print(PrintWriter) and
 * saveDocument serialize doc through the DOM Load and Save registry.
 */
package com.prilero.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.PrintWriter;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;

/*
 * Class to give easy access to an xml file using xerces
 */
public class XMLTool {
	public PrintWriter out = null;
	/**
	 * Current print depth; println writes one ">" per unit before each message, so a value of 2
	 * gives a ">>" prefix, and zero or a negative value gives no prefix.
	 */
	public int indent = 0;
	// This is the org.w3c.dom.Document of the XML File we are working on
	public Document doc = null;

	/**
	 * Leaves doc null, so loadDocument, loadDocumentFromString or setDoc must run before any
	 * lookup, print or save.
	 */
	public XMLTool() {
	}

	// Creates a new XMLTool with the xml contents loaded from the given xml
	// file name.
	public XMLTool(String filename) throws BaseException {
		// Any failure from creating the parser or parsing, including a missing file, is wrapped in
		// a BaseException that names the file.
		try {
			/**
			 * Create a parser
			 */
			DOMParser p = createParser();
			/**
			 * parse the file
			 */
			p.parse(filename);

			/* obtain the Document and store it */
			setDoc(p.getDocument());

		} catch (Exception e) {
			throw new BaseException(e, "Error parsing " + filename);
		}
	}

	// Creates a new XMLTool with the xml contents loaded from the given
	// InputStream
	public XMLTool(InputStream byteStream) throws BaseException {
		try {
			// The stream goes in as a byte stream with a null encoding, so the parser works out
			// the encoding from the bytes themselves.
			XMLInputSource in = new XMLInputSource("publicID", "systemID",
					"baseSystemID", byteStream, null);

			DOMParser p = createParser();
			p.parse(in);

			/* obtain the Document and store it */
			setDoc(p.getDocument());

		} catch (Exception e) {
			throw new BaseException(e, "Error parsing XML Data in stream");
		}
	}

	// Creates a parser that does not resolve external entities
	private static DOMParser createParser() throws org.xml.sax.SAXException {
		// Each call builds a new parser, so no parser state carries over from one load to the
		// next.
		DOMParser p = new DOMParser();
		// Turning off external general and parameter entities and the external DTD stops the
		// parser from reading files or URLs named in a DOCTYPE. Every constructor and load method
		// here gets its parser from this method, so a new load path should do the same.
		p.setFeature("http://xml.org/sax/features/external-general-entities", false);
		p.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		p.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return p;
	}

	private void decIndent() {
		setIndent(getIndent() - 1);
	}

	/**
	 * Searches in preorder from the document's top-level children. Each element is compared by
	 * name, and if it does not match, its whole subtree is searched before the next sibling is
	 * tried. For <a><b/><c><b/></c></a>, a search for "b" returns the first b, which is the direct
	 * child of a. The method returns null on a miss when exceptIfNotFound is false.
	 */
	public Node findNamedChildElement(String childElementName,
			boolean exceptIfNotFound) throws BaseException {
		Node childNode = null;
		boolean found = false;
		NodeList childNodeList = null;
		try {

			// The document's children are the root element plus any top-level comments or
			// processing instructions; only element nodes are examined.
			childNodeList = doc.getChildNodes();
			Node tmp = null;
			for (int inx = 0; inx < childNodeList.getLength() && !found; inx++) {
				tmp = childNodeList.item(inx);
				if (tmp.getNodeType() == Node.ELEMENT_NODE) {
					if (childElementName.equals(tmp.getNodeName())) {
						childNode = tmp;
						found = true;
					} else {
						// See if it is a child of this one.
						childNode = findNamedChildElementNode(tmp,
								childElementName, false, true);
						// The nested call passes false for exceptIfNotFound, so a miss in one
						// subtree does not throw and the scan moves on to the next sibling.
						if (childNode != null) {
							found = true;
						}
					}
				}
			}
		} catch (Exception e) {
			// A null doc raises a NullPointerException inside the try, which ends up here wrapped
			// with this listing message.
			throw new BaseException(e,
					"Error listing child elements of nodelist " + childNodeList
							+ " in XML file");
		}
		// This check sits outside the try, so its BaseException is not wrapped again with the
		// listing message.
		if (exceptIfNotFound && !found) {
			throw new BaseException("Node named " + childElementName
					+ " not found in node list");
		}
		return childNode;

	}

	/**
	 * Uses the same preorder search, starting at parentNode's children; parentNode itself is never
	 * matched. With recurse false, only direct element children are checked.
	 */
	public Node findNamedChildElementNode(Node parentNode,
			String childElementName, boolean exceptIfNotFound, boolean recurse)
			throws BaseException {
		Node childNode = null;
		boolean found = false;
		NodeList childNodeList = null;
		try {

			childNodeList = parentNode.getChildNodes();
			Node tmp = null;
			for (int inx = 0; inx < childNodeList.getLength() && !found; inx++) {
				tmp = childNodeList.item(inx);
				if (tmp.getNodeType() == Node.ELEMENT_NODE) {
					if (childElementName.equals(tmp.getNodeName())) {
						childNode = tmp;
						found = true;
					} else {
						// See if it is a child of this one.
						if (recurse) {
							// The recursion goes as deep as the element nesting, one call per
							// level.
							childNode = findNamedChildElementNode(tmp,
									childElementName, false, recurse);
							if (childNode != null) {
								found = true;
							}
						}

					}
				}
			}
		} catch (Exception e) {
			throw new BaseException(e,
					"Error listing child elements of nodelist " + childNodeList
							+ " in XML file");
		}
		if (exceptIfNotFound && !found) {
			throw new BaseException("Node named " + childElementName
					+ " not found in node list");
		}
		return childNode;

	}

	/*
	 * Returns the value of the sub element of childElementName. If the sub
	 * element has a value but not value node then it returns null. It also
	 * returns null if no child element object is found.
	 */public String findChildElementValue(String childElementName,
			boolean exceptIfNotFound) throws BaseException {
		String value = null;
		Node n = null;
		try {
			// Finds the element anywhere in the document, then takes its text child with both
			// exception flags off. That method keeps the last text node, so for <x>a<!--c-->b</x>
			// the value is "b".
			n = findNamedChildElement(childElementName, false);
			if (n != null) {
				// Get the Text Node of this object
				n = getChildTextNode(n, false, false);
				if (n != null) {
					value = n.getNodeValue();
				}
			}
		} catch (Exception e) {
			throw new BaseException(e, "Error listing child elements of doc");
		}
		// n is null both when the element is missing and when it has no text child, so with
		// exceptIfNotFound set, both cases throw the same "not found" message.
		if (exceptIfNotFound && (n == null)) {
			throw new BaseException("Node named " + childElementName
					+ " not found in node list");
		}
		return value;

	}

	/**
	 * Checks only the document's direct children, so in a normal document only the root element's
	 * name can match.
	 */
	public Node getChildElement(String childElementName, boolean exceptIfNotFound)
			throws BaseException {
		Node childNode = null;
		boolean found = false;
		NodeList childNodeList = null;
		try {

			childNodeList = doc.getChildNodes();
			Node tmp = null;
			for (int inx = 0; inx < childNodeList.getLength() && !found; inx++) {
				tmp = childNodeList.item(inx);
				if (tmp.getNodeType() == Node.ELEMENT_NODE) {
					if (childElementName.equals(tmp.getNodeName())) {
						childNode = tmp;
						found = true;
					}
				}
			}
		} catch (Exception e) {
			throw new BaseException(e,
					"Error listing child elements of nodelist " + childNodeList
							+ " in XML file");
		}
		if (exceptIfNotFound && !found) {
			throw new BaseException("Node named " + childElementName
					+ " not found in node list");
		}
		return childNode;

	}

	/**
	 * Runs the same first-match scan over a list the caller supplies; a null list ends as a
	 * wrapped BaseException.
	 */
	public Node getChildElement(NodeList childNodeList, String childElementName,
			boolean exceptIfNotFound) throws BaseException {
		Node childNode = null;
		boolean found = false;
		try {

			Node tmp = null;
			for (int inx = 0; inx < childNodeList.getLength() && !found; inx++) {
				tmp = childNodeList.item(inx);
				if (tmp.getNodeType() == Node.ELEMENT_NODE) {
					if (childElementName.equals(tmp.getNodeName())) {
						childNode = tmp;
						found = true;
					}
				}
			}
		} catch (Exception e) {
			throw new BaseException(e,
					"Error listing child elements of nodelist " + childNodeList
							+ " in XML file");
		}
		if (exceptIfNotFound && !found) {
			throw new BaseException("Node named " + childElementName
					+ " not found in node list");
		}
		return childNode;

	}

	/**
	 * Looks only at direct element children of n, with no recursion; the first match stops the
	 * loop.
	 */
	public Node getChildElementNode(Node n, String childElementName,
			boolean exceptIfNotFound) throws BaseException {
		Node childNode = null;
		boolean found = false;
		try {
			Node tmp = null;
			// Get the Child NodeList of Node n
			NodeList childNodeList = n.getChildNodes();
			for (int inx = 0; inx < childNodeList.getLength() && !found; inx++) {
				tmp = childNodeList.item(inx);
				if (tmp.getNodeType() == Node.ELEMENT_NODE) {
					if (childElementName.equals(tmp.getNodeName())) {
						childNode = tmp;
						found = true;
					}
				}
			}
		} catch (Exception e) {
			throw new BaseException(e, "Error listing child elements of node "
					+ n + " in XML file");
		}
		if (exceptIfNotFound && !found) {
			throw new BaseException("Failed to find node named "
					+ childElementName + " in node ");
		}
		return childNode;

	}

	/**
	 * Scans n's attribute map by comparing names. For a node that is not an element, getAttributes
	 * returns null, and the resulting exception is wrapped.
	 */
	public Node getNamedChildAttrNode(Node n, String childNodeName,
			boolean exceptIfNotFound) throws BaseException {
		Node childNode = null;
		boolean found = false;
		try {
			Node tmp = null;
			NamedNodeMap childNodeList = n.getAttributes();
			for (int inx = 0; inx < childNodeList.getLength() && !found; inx++) {
				tmp = childNodeList.item(inx);
				if (tmp.getNodeType() == Node.ATTRIBUTE_NODE) {
					if (childNodeName.equals(tmp.getNodeName())) {
						childNode = tmp;
						found = true;
					}
				}
			}
		} catch (Exception e) {
			throw new BaseException(e, "Error listing child elements of node "
					+ n + " in XML file");
		}
		if (exceptIfNotFound && !found) {
			throw new BaseException("Failed to find node named " + childNodeName
					+ " in node ");
		}
		return childNode;

	}

	/**
	 * Takes the first element named element in document order, then scans all of its direct
	 * children. The loop never stops early, so the last matching child wins:
	 * <p><v>1</v><v>2</v></p> gives "2". Only the child's first node is read, so a child that
	 * starts with an element yields null. If no element has that tag, item(0) is null and the
	 * resulting exception is wrapped.
	 */
	public String getChildElementValue(String element, String childElement)
			throws BaseException {
		String value = null;
		try {
			NodeList nl = getDoc().getElementsByTagName(element);
			Node n = nl.item(0);
			NodeList childNodeList = n.getChildNodes();
			for (int inx = 0; inx < childNodeList.getLength(); inx++) {
				n = childNodeList.item(inx);
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					if (childElement.equals(n.getNodeName())) {
						value = n.hasChildNodes() ? n.getFirstChild().getNodeValue() : null;
					}
				}
			}
		} catch (Exception e) {
			throw new BaseException(e, "Error listing child elements of "
					+ element + " in XML file");
		}
		return value;
	}

	/**
	 * Looks up targetNodeName only among the document's direct children, then returns the first
	 * text node under it, while getChildTextNode(Node, ...) keeps the last one.
	 */
	public String getChildTextNode(String targetNodeName,
			boolean exceptIfNotFound) throws BaseException {
		Node parentNode = getChildElement(targetNodeName, exceptIfNotFound);
		if (parentNode == null) {
			// Reached only when exceptIfNotFound is false, because getChildElement throws
			// otherwise.
			return null;
		}

		Node childNode = null;
		boolean found = false;
		String value = null;
		try {
			Node tmp = null;
			NodeList childNodeList = parentNode.getChildNodes();
			for (int inx = 0; inx < childNodeList.getLength() && !found; inx++) {
				tmp = childNodeList.item(inx);
				if (tmp.getNodeType() == Node.TEXT_NODE) {
					childNode = tmp;
					found = true;
				}
			}

			if (found) {
				value = childNode.getNodeValue();
			}

		} catch (Exception e) {
			throw new BaseException(e, "Error listing child elements of doc");
		}
		if (exceptIfNotFound && !found) {
			throw new BaseException("Failed to find text node in node ");
		}
		return value;

	}

	/**
	 * Visits every child with no early exit, so it can flag more than one text node; the node it
	 * returns is the last text node seen. CDATA sections have their own node type and are not
	 * counted.
	 */
	public Node getChildTextNode(Node n, boolean exceptIfNotFound,
			boolean exceptIfMoreThanOne) throws BaseException {
		Node childNode = null;
		boolean found = false;
		boolean multi = false;
		try {
			Node tmp = null;
			NodeList childNodeList = n.getChildNodes();
			for (int inx = 0; inx < childNodeList.getLength(); inx++) {
				tmp = childNodeList.item(inx);
				if (tmp.getNodeType() == Node.TEXT_NODE) {
					if (found) {
						multi = true;
					}
					childNode = tmp;
					found = true;
				}
			}

		} catch (Exception e) {
			throw new BaseException(e, "Error listing child elements of node "
					+ n + " in XML file");
		}
		if (exceptIfNotFound && !found) {
			throw new BaseException("Failed to find text node in node ");
		}
		// The not-found check runs first, so with both flags set, a node with no text throws
		// "Failed to find" and a node with two text nodes throws "Multiple".
		if (exceptIfMoreThanOne && multi) {
			throw new BaseException("Found Multiple text nodes in node ");
		}
		return childNode;

	}

	public Document getDoc() {
		return doc;
	}

	/**
	 * Works like getChildElementValue, but starts at the given node; the parameter n is reused as
	 * the loop variable, and the last matching child wins.
	 */
	public String getElementValue(Node n, String element) throws BaseException {
		String value = null;
		try {
			NodeList childNodeList = n.getChildNodes();
			for (int inx = 0; inx < childNodeList.getLength(); inx++) {
				n = childNodeList.item(inx);
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					if (element.equals(n.getNodeName())) {
						value = n.hasChildNodes() ? n.getFirstChild().getNodeValue() : null;
					}
				}
			}
		} catch (Exception e) {
			throw new BaseException(e, "Error listing child elements of "
					+ element + " in XML file");
		}
		return value;
	}

	public String getFavoriteBeatle() {
		return favoriteBeatle;
	}

	public int getIndent() {
		return indent;
	}

	public PrintWriter getOut() {
		return out;
	}

	/**
	 * Delegates to getNamedChildAttrNode with the same flag. It returns null for a missing
	 * attribute when the flag is false, and "" for an attribute that is present but empty.
	 */
	public String getNamedAttributeValue(Node n, String childNodeName,
			boolean exceptIfNotFound) throws BaseException {
		// Look in this node for an attribute named childNodeName

		String val = null;
		Node attrNode = null;
		attrNode = getNamedChildAttrNode(n, childNodeName, exceptIfNotFound);

		if (attrNode != null && attrNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			val = attrNode.getNodeValue();
		} else {
			if (exceptIfNotFound) {
				throw new BaseException(
						"No Node of Atribute type found named " + childNodeName);
			}
		}
		return val;
	}

	/*
	 * Loops through the child elements of n named name and returns the text
	 * of the first one found.
	 */
	public String getValueFromNode(Node n, String name, boolean exceptIfNotFound)
			throws BaseException {
		String value = null;
		try {
			NodeList objNL = n.getChildNodes();
			NodeList propNL = null;
			Node prop = null;
			if (objNL != null) {
				// The outer loop stops once a value is set, so the result is the first text node
				// of the first matching child that has one. A matching child with only element
				// children leaves value null, and the search goes on to later siblings of the same
				// name.
				for (int inx = 0; inx < objNL.getLength() && value == null; inx++) {
					n = objNL.item(inx);
					if (n.getNodeType() == Node.ELEMENT_NODE) {
						if (n.getNodeName().equals(name)) {
							// found node
							propNL = n.getChildNodes();
							if (propNL != null) {
								for (int jnx = 0; jnx < propNL.getLength()
										&& (value == null); jnx++) {
									prop = propNL.item(jnx);
									if (prop.getNodeType() == Node.TEXT_NODE) {
										value = prop.getNodeValue();
									}
								}
							}
						}
					}
				}
				// n here is the last child visited, not the node passed in, because the loop
				// reassigns it. This BaseException is caught below and wrapped again as "Error
				// geting value from Node".
				if (value == null && exceptIfNotFound) {
					throw new BaseException("Value " + name
							+ " not found in Node " + n.getNodeName());
				}
			}
		} catch (Exception e) {
			throw new BaseException(e, "Error geting value from Node");
		}
		return value;
	}

	public void incIndent() {
		setIndent(getIndent() + 1);
	}

	public boolean isSoupyet() {
		return soupyet;
	}

	// Read in an xml file to this object
	public void loadDocument(File infile) throws BaseException {
		// try-with-resources closes the stream after parsing, whether the parse succeeds or fails.
		try (FileInputStream fis = new FileInputStream(infile)) {
			DOMParser p = createParser();
			org.xml.sax.InputSource is = new org.xml.sax.InputSource(fis);

			p.parse(is);

			/* obtain the Document and store it */
			Document doc = p.getDocument();
			setDoc(doc);
		} catch (java.io.IOException e) {
			// IOExceptions, including a missing file, map to "Error reading"; SAXExceptions from
			// malformed XML map to "Error parsing"; any other exception falls to the last catch.
			throw new BaseException(e, "Error reading from file "
					+ infile.getName());
		} catch (org.xml.sax.SAXException e) {
			throw new BaseException(e, "Error parsing xml file "
					+ infile.getName());
		} catch (Exception e) {
			throw new BaseException(e, "Error reading from file "
					+ infile.getName());
		}

	}

	// Read in an xml file to this object
	public void loadDocument(String filename) throws BaseException {
		// Same steps as loadDocument(File), but it opens the path string directly.
		try (FileInputStream fis = new FileInputStream(filename)) {
			DOMParser p = createParser();
			org.xml.sax.InputSource is = new org.xml.sax.InputSource(fis);

			p.parse(is);

			/* obtain the Document and store it */
			Document doc = p.getDocument();
			setDoc(doc);
		} catch (java.io.IOException e) {
			throw new BaseException(e, "Error reading from file " + filename);
		} catch (org.xml.sax.SAXException e) {
			throw new BaseException(e, "Error parsing xml file " + filename);
		} catch (Exception e) {
			throw new BaseException(e, "Error reading from file " + filename);
		}

	}

	public void loadDocumentFromString(String data) throws BaseException {
		try {
			DOMParser p = createParser();
			// The string is read as characters, so an encoding named in the XML declaration of
			// data does not change how it is decoded.
			java.io.StringReader sr = new java.io.StringReader(data);
			org.xml.sax.InputSource is = new org.xml.sax.InputSource(sr);
			p.parse(is);

			/* obtain the Document and store it */
			Document doc = p.getDocument();
			setDoc(doc);
		} catch (org.xml.sax.SAXException e) {
			throw new BaseException(e, "Error parsing xml data: ", data);
		} catch (Exception e) {
			throw new BaseException(e, "Error parsing xml data: ", data);
		}

	}

	// Loops through the child elements of n and visits their text nodes.
	public void loopObj2(Node n) throws BaseException {
		try {
			NodeList objNL = n.getChildNodes();
			NodeList propNL = null;
			Node prop = null;
			if (objNL != null) {
				for (int inx = 0; inx < objNL.getLength(); inx++) {
					n = objNL.item(inx);
					if (n.getNodeType() == Node.ELEMENT_NODE) {
						// found node
						propNL = n.getChildNodes();
						if (propNL != null) {
							for (int jnx = 0; jnx < propNL.getLength(); jnx++) {
								prop = propNL.item(jnx);
								if (prop.getNodeType() == Node.TEXT_NODE) {
								}
							}
						}
					}
				}

			}
		} catch (Exception e) {
			throw new BaseException(e, "Error processing Object");
		}
	}

	/**
	 * Expects a file path in args[0]. It prints every ApplicationData element, then writes the
	 * last direct text child of the first one to an output file; when there is no such text, print
	 * writes "null".
	 */
	public static void main(String[] args) {
		XMLTool tool = new XMLTool();
		String tagName = "ApplicationData";
		try {

			tool.loadDocument(args[0]);
			tool.printElementsInXMLFile(tagName);
			PrintWriter out = new PrintWriter(new File("C:\\tmp\\lg_out.txt"));

			String tmp = tool.getChildTextElementValue(tagName);
			out.print(tmp);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (BaseException e) {
			e.print();
		}

	}

	public void print() {
	}

	/**
	 * Serializes the whole document with the LS serializer from the registry and writes it with
	 * println to the out parameter, which hides the out field.
	 */
	public void print(PrintWriter out) throws BaseException {
		try {
			// Get the XML Serializer to dump the document to a string and print
			// it
			org.w3c.dom.bootstrap.DOMImplementationRegistry registry = org.w3c.dom.bootstrap.DOMImplementationRegistry
					.newInstance();

			DOMImplementationLS impl = (DOMImplementationLS) registry
					.getDOMImplementation("LS");
			LSSerializer writer = impl.createLSSerializer();
			out.println(writer.writeToString(getDoc()));
		} catch (InstantiationException e) {
			throw new BaseException(e, "Failed to get XMLSerializer");

		} catch (ClassNotFoundException e) {
			throw new BaseException(e, "Failed to get XMLSerializer");

		} catch (IllegalAccessException e) {
			throw new BaseException(e, "Failed to get XMLSerializer");

		}

	}

	/**
	 * Takes the first element with that tag. For each direct element child, it prints the child's
	 * name and the node value of each of its children, which is null for element children; other
	 * children, such as whitespace text or comments, go through printTree.
	 */
	public void printChildElementsInXMLFile(String element)
			throws BaseException {
		try {
			NodeList nl = getDoc().getElementsByTagName(element);
			Node n = nl.item(0);
			NodeList childNodeList = n.getChildNodes();
			for (int inx = 0; inx < childNodeList.getLength(); inx++) {
				n = childNodeList.item(inx);
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					System.out.println("Element named " + n.getNodeName());
					for (int jnx = 0; jnx < n.getChildNodes().getLength(); jnx++) {
						System.out.println("Values :"
								+ n.getChildNodes().item(jnx).getNodeValue());
					}
				} else {
					printTree(n, true);
				}
			}
		} catch (Exception e) {
			throw new BaseException(e, "Error listing child elements of "
					+ element + " in XML file");
		}

	}

	public void printChildElementValue(String element, String childElement)
			throws BaseException {
		String value = null;
		try {
			NodeList nl = getDoc().getElementsByTagName(element);
			Node n = nl.item(0);
			NodeList childNodeList = n.getChildNodes();
			// This loop stops at the first match, unlike getChildElementValue, so for repeated
			// children the first value is printed.
			for (int inx = 0; inx < childNodeList.getLength() && value == null; inx++) {
				n = childNodeList.item(inx);
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					if (childElement.equals(n.getNodeName())) {
						value = n.hasChildNodes() ? n.getFirstChild().getNodeValue() : null;
					}
				}
			}
		} catch (Exception e) {
			throw new BaseException(e, "Error listing child elements of "
					+ element + " in XML file");
		}
		System.out.println("The value of " + childElement + " is " + value
				+ " in Node " + element);
	}

	/**
	 * Prints every element with that tag in document order, each with its full subtree. A match
	 * nested inside another match is printed twice: once inside its ancestor and once on its own.
	 */
	public void printElementsInXMLFile(String element) throws BaseException {
		try {
			NodeList nl = getDoc().getElementsByTagName(element);
			for (int inx = 0; inx < nl.getLength(); inx++) {
				printTree(nl.item(inx), true);
			}
		} catch (Exception e) {
			throw new BaseException(e, "Error listing nodes of element "
					+ element + " in XML file");
		}

	}

	public void println(String msg) {
		// Builds the prefix from the current indent, one ">" per level, before the message.
		StringBuffer sb = new StringBuffer();
		for (int inx = 0; inx < getIndent(); inx++) {
			sb.append(">");
		}
		System.out.println(sb.toString() + msg);
	}

	/**
	 * Prints the node's name and numeric type together with Util.getFieldName's result for that
	 * type, then either its text or its child count.
	 */
	public void printNodeInfo(Node n) {
		if (n != null) {
			println("Node Info for Node  named " + n.getNodeName() + " of type "
					+ n.getNodeType() + "("
					+ Util.getFieldName(n, null, n.getNodeType()) + ")  ");
			if (n.getNodeType() == Node.TEXT_NODE) {
				println(n.getNodeName() + ":" + n.getNodeValue());
			} else {
				println(n.getNodeName() + " has "
						+ n.getChildNodes().getLength() + " children");
			}
		}

	}

	public void printNodeListInfo(NodeList nl) {
		if (nl != null) {

			Node n = null;

			println("Found " + nl.getLength() + " Children in NodeList");
			for (int inx = 0; inx < nl.getLength(); inx++) {
				n = nl.item(inx);
				println("Found Child Node " + inx + " named " + n.getNodeName()
						+ " type " + n.getNodeType() + " ("
						+ Util.getFieldName(n, null, n.getNodeType())
						+ ") in NodeList");

			}
		}

	}

	// Prints out the current xml file.
	public void printTree() {
		printTree(getDoc());

	}

	public void printTree(Document doc) {
		// Get the NodeList for this document
		println("Listing child nodes of Document " + doc.getNodeName());
		NodeList nl = doc.getChildNodes();
		printTree(nl, true);
	}

	/**
	 * Does not change indent itself; each child goes through printTree(Node), which raises indent
	 * by one around that child.
	 */
	public void printTree(NodeList nl, boolean recurse) {
		if (nl != null) {

			Node n = null;

			println("Found " + nl.getLength() + " Children in NodeList");
			for (int inx = 0; inx < nl.getLength(); inx++) {
				n = nl.item(inx);
				println("Found Child Node " + inx);
				printTree(n, recurse);

			}
		}

	}

	/**
	 * Raises indent on entry and lowers it on exit, so output depth follows tree depth. From
	 * printTree(Document), the root element prints with ">" and its children with ">>".
	 */
	public void printTree(Node n, boolean recurse) {
		if (n != null) {
			incIndent();

			println("Found Node  named " + n.getNodeName() + " type "
					+ n.getNodeType() + "("
					+ Util.getFieldName(n, null, n.getNodeType()));

			if (n.getNodeType() == Node.ELEMENT_NODE) {
				println(n.getNodeValue());
				println("Getting Attributes of Node Name:" + n.getNodeName());
				// Attributes print at the element's own level, because printTree(NamedNodeMap)
				// does not change indent.
				printTree(n.getAttributes());
				println("Done getting children of Node Name:" + n.getNodeName());

				if (recurse) {
					println("Getting children of Node Named " + n.getNodeName());
					NodeList nl = n.getChildNodes();
					printTree(nl, recurse);
				}
			} else if (n.getNodeType() == Node.TEXT_NODE) {
				println(n.getNodeValue());
			}
			decIndent();
		}

	}

	public void printTree(NamedNodeMap nnm) {
		if (nnm != null) {

			Node n = null;

			println("Found " + nnm.getLength() + " Children in NamedNodeMap");
			for (int inx = 0; inx < nnm.getLength(); inx++) {
				n = nnm.item(inx);
				println("Found Child Node " + inx + " named " + n.getNodeName()
						+ " type " + n.getNodeType() + " ("
						+ Util.getFieldName(n, null, n.getNodeType())
						+ ") in NodeList");
				// The items of an element's attribute map are attributes, so each one also prints
				// as name:value.
				if (n.getNodeType() == Node.ATTRIBUTE_NODE) {
					println(n.getNodeName() + ":" + n.getNodeValue());
				}

			}
		}
	}

	/**
	 * Wraps the attribute listing in its own indent level, which is raised before it and lowered
	 * after it.
	 */
	public void printAttrOfNode(Node n) {
		if (n != null) {
			incIndent();
			println("Getting Attributes of Node Name:" + n.getNodeName());
			printTree(n.getAttributes());
			println("End Attributes of Node Name:" + n.getNodeName());
			decIndent();
		}
	}

	// Prints the current xml file to standard output
	public void printXMLFile() {
		printTree(getDoc());
	}

	/*
	 * Prints the given xml file to standard output
	 */
	public static void printXMLFile(String filename) throws BaseException {
		try {

			// Builds a separate XMLTool, so no existing instance's doc or indent is touched.
			XMLTool tool = new XMLTool(filename);
			tool.printTree(tool.getDoc());
		} catch (Throwable e) {
			// Catching Throwable wraps even Errors, and it wraps the constructor's own
			// BaseException a second time.
			throw new BaseException(e, "Error printing XML file " + filename);

		}
	}

	/*
	 * Write the current file to the file pointed to by filename
	 */
	public void saveDocument(String filename) throws BaseException {
		// Get The XML Serializer And Dump it to a string
		try {
			org.w3c.dom.bootstrap.DOMImplementationRegistry registry = org.w3c.dom.bootstrap.DOMImplementationRegistry
					.newInstance();

			DOMImplementationLS impl = (DOMImplementationLS) registry
					.getDOMImplementation("LS");
			LSSerializer writer = impl.createLSSerializer();

			// The whole document is built as one String before it is handed to FileUtil.
			FileUtil.dumpStringToFile(writer.writeToString(getDoc()), filename);

		} catch (InstantiationException e) {
			throw new BaseException(e, "Failed to get XMLSerializer");

		} catch (ClassNotFoundException e) {
			throw new BaseException(e, "Failed to get XMLSerializer");

		} catch (IllegalAccessException e) {
			throw new BaseException(e, "Failed to get XMLSerializer");

		}

	}

	/**
	 * Stores the reference as given, so later lookups and saves work on the caller's Document
	 * object.
	 */
	public void setDoc(Document newDoc) {
		doc = newDoc;
	}

	public void setFavoriteBeatle(String newFavoriteBeatle) {
		favoriteBeatle = newFavoriteBeatle;
	}

	public void setIndent(int newIndent) {
		indent = newIndent;
	}

	public void setOut(PrintWriter newOut) {
		out = newOut;
	}

	public void setSoupyet(boolean newSoupyet) {
		soupyet = newSoupyet;
	}

	/**
	 * Takes the first element by tag name and keeps its last direct text child, so <a>x<b/>y</a>
	 * returns "y". Whitespace between child elements is also text, so pretty-printed markup can
	 * return a whitespace string.
	 */
	public String getChildTextElementValue(String element)
			throws BaseException {
		String value = null;
		try {
			NodeList nl = getDoc().getElementsByTagName(element);
			Node n = nl.item(0);
			NodeList childNodeList = n.getChildNodes();
			for (int inx = 0; inx < childNodeList.getLength(); inx++) {
				n = childNodeList.item(inx);
				if (n.getNodeType() == Node.TEXT_NODE) {
					value = n.getNodeValue();
				}
			}
		} catch (Exception e) {
			throw new BaseException(e, "Error listing child elements of "
					+ element + " in XML file");
		}
		return value;
	}

	public String favoriteBeatle = "paul";
	public boolean soupyet = false;

}
