package melvanix.runtime.sdk.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import melvanix.runtime.sdk.tool.Log;

/**
 * Static DOM helpers. Parsing is not namespace aware (names keep their prefix, e.g. "ows:Title")
 * and whitespace text nodes are kept. No method throws a checked exception; failures give null.
 */
public class XML {

	private static DocumentBuilder newBuilder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(false);
		factory.setValidating(false);
		factory.setIgnoringElementContentWhitespace(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// External DTDs (e.g. in WMS 1.1.1 capabilities) are not fetched.
		builder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return builder;
	}

	public static Document createDocument() {
		try {
			return newBuilder().newDocument();
		} catch (Exception ex) {
			Log.WriteLog("XML", "createDocument", ex.toString());
			return null;
		}
	}

	/** Null when the file is missing, unreadable or invalid. */
	public static Document getDocumentFromFile(String path, String encoding) {
		if (path == null || !new File(path).isFile())
			return null;
		Reader reader = null;
		try {
			reader = new InputStreamReader(new FileInputStream(path), encoding);
			return newBuilder().parse(new InputSource(reader));
		} catch (Exception ex) {
			Log.WriteLog("XML", "getDocumentFromFile", path + ": " + ex.toString());
			return null;
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException ignored) {
			}
		}
	}

	public static Document getDocumentFromString(String xml) {
		if (xml == null)
			return null;
		try {
			return newBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception ex) {
			Log.WriteLog("XML", "getDocumentFromString", ex.toString());
			return null;
		}
	}

	public static Document getDocumentFromInputStream(InputStream in) {
		if (in == null)
			return null;
		try {
			return newBuilder().parse(in);
		} catch (Exception ex) {
			Log.WriteLog("XML", "getDocumentFromInputStream", ex.toString());
			return null;
		}
	}

	/** First node of the list (not its descendants) whose name equals name exactly, else null. */
	public static Node getNodeFromNodeList(NodeList list, String name) {
		if (list == null || name == null)
			return null;
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			if (node != null && name.equals(node.getNodeName()))
				return node;
		}
		return null;
	}

	/** Value of the attribute, "" when the node or the attribute is missing. */
	public static String getAttributeTextFromNode(Node node, String attr) {
		if (node == null || attr == null)
			return "";
		NamedNodeMap attributes = node.getAttributes();
		if (attributes == null)
			return "";
		Node item = attributes.getNamedItem(attr);
		if (item == null || item.getNodeValue() == null)
			return "";
		return item.getNodeValue();
	}

	/** Parses the text and returns its document element, or null. */
	public static Node getNodeFromString(String xml) {
		Document document = getDocumentFromString(xml);
		return document == null ? null : document.getDocumentElement();
	}

	/** The node and its subtree as text without an XML declaration; "" on failure. */
	public static String getStringFromNode(Node node) {
		if (node == null)
			return "";
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		} catch (Exception ex) {
			Log.WriteLog("XML", "getStringFromNode", ex.toString());
			return "";
		}
	}

	/**
	 * Writes the document as indented UTF-8 with a declaration, creating the parent folders. The
	 * whitespace between elements is rebuilt on a copy (text beside child elements is trimmed), so
	 * once read back every element child is preceded by one whitespace text node. The document
	 * passed in is not changed.
	 */
	public static boolean saveDocumentToFile(Document document, String path) {
		if (document == null || path == null)
			return false;
		OutputStream out = null;
		try {
			Document copy = newBuilder().newDocument();
			NodeList children = document.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child.getNodeType() != Node.DOCUMENT_TYPE_NODE)
					copy.appendChild(copy.importNode(child, true));
			}
			removeIndentation(copy.getDocumentElement());

			File file = new File(path);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists())
				parent.mkdirs();

			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			try {
				transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			} catch (IllegalArgumentException ignored) {
			}
			out = new FileOutputStream(file);
			transformer.transform(new DOMSource(copy), new StreamResult(out));
			out.flush();
			return true;
		} catch (Exception ex) {
			Log.WriteLog("XML", "saveDocumentToFile", path + ": " + ex.toString());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/** Trimmed text of the children of parent named name; empty when parent is null. */
	public static List<String> ParseNodeList(Node parent, String name) {
		List<String> values = new ArrayList<String>();
		if (parent == null || name == null)
			return values;
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (name.equals(child.getNodeName())) {
				String text = child.getTextContent();
				values.add(text == null ? "" : text.trim());
			}
		}
		return values;
	}

	/** Values of attribute attr on parent itself and then on its child elements that carry it. */
	public static List<String> ParseAttributeValue(Node parent, String attr) {
		List<String> values = new ArrayList<String>();
		if (parent == null || attr == null)
			return values;
		if (parent instanceof Element && ((Element) parent).hasAttribute(attr))
			values.add(((Element) parent).getAttribute(attr));
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element && ((Element) child).hasAttribute(attr))
				values.add(((Element) child).getAttribute(attr));
		}
		return values;
	}

	private static void removeIndentation(Node node) {
		if (node == null)
			return;
		NodeList children = node.getChildNodes();
		boolean hasElement = false;
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				hasElement = true;
				break;
			}
		}
		if (!hasElement)
			return;
		for (int i = children.getLength() - 1; i >= 0; i--) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.TEXT_NODE) {
				String text = child.getNodeValue().trim();
				if (text.length() == 0)
					node.removeChild(child);
				else
					child.setNodeValue(text);
			} else if (child.getNodeType() == Node.ELEMENT_NODE)
				removeIndentation(child);
		}
	}
}
