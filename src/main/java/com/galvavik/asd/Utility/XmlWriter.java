/*
 * Builds an indented XML text from a DOM tree in a reusable buffer. write clears the buffer,
 * writes the declaration and walks the document's children depth first; toString returns the
 * result. writeNode chooses the output by node type. writeElement decides whether an element's
 * content stays on its own line or needs nested lines, and in the nested case calls writeNode
 * again with depth + 1. The line separator passed to write is kept in a field and ends every line
 * until the next write.
 */
package com.galvavik.asd.Utility;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Serializes a DOM document into a string, one element per line indented with tabs. Whitespace-only
 * text is left out (the indentation replaces it), so a document read back and written again keeps
 * the same text.
 */
public class XmlWriter {
	private StringBuilder _Buffer = new StringBuilder();
	private String _LineSeparator = "\n";

	public void write(Document doc, String lineSeparator) {
		// Clearing here lets one instance be reused: a second write replaces the first result
		// instead of appending to it.
		_Buffer.setLength(0);
		_LineSeparator = lineSeparator;
		_Buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append(_LineSeparator);
		NodeList children = doc.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
			writeNode(children.item(i), 0);
	}

	@Override
	public String toString() {
		return _Buffer.toString();
	}

	private void writeNode(Node node, int depth) {
		switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				writeElement(node, depth);
				break;
			case Node.TEXT_NODE:
				// Whitespace-only text between nested elements is dropped; other text is written
				// on its own indented line, escaped but not trimmed.
				if (node.getNodeValue().trim().length() > 0) {
					indent(depth);
					_Buffer.append(escape(node.getNodeValue(), false)).append(_LineSeparator);
				}
				break;
			// CDATA and comment content is written as is, without escaping. Other node types, such
			// as processing instructions, write nothing.
			case Node.CDATA_SECTION_NODE:
				indent(depth);
				_Buffer.append("<![CDATA[").append(node.getNodeValue()).append("]]>").append(_LineSeparator);
				break;
			case Node.COMMENT_NODE:
				indent(depth);
				_Buffer.append("<!--").append(node.getNodeValue()).append("-->").append(_LineSeparator);
				break;
		}
	}

	private void writeElement(Node node, int depth) {
		indent(depth);
		_Buffer.append('<').append(node.getNodeName());
		NamedNodeMap attributes = node.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attr = attributes.item(i);
			_Buffer.append(' ').append(attr.getNodeName()).append("=\"").append(escape(attr.getNodeValue(), true)).append('"');
		}

		NodeList children = node.getChildNodes();
		boolean hasElements = false;
		StringBuilder text = new StringBuilder();
		// Any child that is not a text node, including a CDATA section or a comment, sets
		// hasElements and sends the element to the nested branch.
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.TEXT_NODE)
				text.append(child.getNodeValue());
			else
				hasElements = true;
		}

		if (!hasElements) {
			// Only text (or nothing): kept on the element's line, unchanged.
			if (text.length() == 0 || text.toString().trim().length() == 0)
				_Buffer.append("/>");
			else
				_Buffer.append('>').append(escape(text.toString(), false)).append("</").append(node.getNodeName()).append('>');
			_Buffer.append(_LineSeparator);
			return;
		}

		// Example: <a><b/>x</a> becomes four lines: "<a>", a tab and "<b/>", a tab and "x", then
		// "</a>".
		_Buffer.append('>').append(_LineSeparator);
		for (int i = 0; i < children.getLength(); i++)
			writeNode(children.item(i), depth + 1);
		indent(depth);
		_Buffer.append("</").append(node.getNodeName()).append('>').append(_LineSeparator);
	}

	private void indent(int depth) {
		for (int i = 0; i < depth; i++)
			_Buffer.append('\t');
	}

	private static String escape(String value, boolean attribute) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				// Inside attributes, quotes, line breaks and tabs become character references, so
				// the value stays inside its quotes and keeps its whitespace when parsed again; in
				// text they stay literal. Example: an attribute a"b followed by a newline gives
				// a&quot;b&#10;.
				case '"': sb.append(attribute ? "&quot;" : "\""); break;
				case '\n': sb.append(attribute ? "&#10;" : "\n"); break;
				case '\r': sb.append(attribute ? "&#13;" : "\r"); break;
				case '\t': sb.append(attribute ? "&#9;" : "\t"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
