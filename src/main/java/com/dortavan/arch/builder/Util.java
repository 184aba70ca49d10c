package com.dortavan.arch.builder;

import com.dortavan.arch.logger.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringWriter;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This class provides a set of utility methods to help manage and manipulate Node elements
 */
public class Util {
	private static Logger logger = (Logger) Logger.getLogger(Util.class);

	/**
	 * Writes a DOM Document to a physical XML file
	 * 
	 * @param node the document to write
	 * @param fileName path of the target file
	 */
	public static void domToXml(Node node, String fileName) {
		try {
			// Converted before the file is opened, so a node that cannot be converted leaves no file.
			String xml = domToXml(node);
			File file = new File(fileName);
			FileOutputStream fos = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			PrintStream ps = new PrintStream(bos, true);
			// On a serialization error this writes just a line separator.
			ps.println(xml);
			ps.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts a DOM document to an XML based String
	 * 
	 * @param node the document to convert
	 * @return the UTF-8 formatted XML, or an empty string on an I/O error
	 */
	public static String domToXml(Node node) {
		// The node must be a Document; any other node throws ClassCastException, which is not
		// caught here.
		OutputFormat format = new OutputFormat((Document) node);
		StringWriter stringOut = new StringWriter();
		XMLSerializer serial = new XMLSerializer(stringOut, format);
		try {
			serial.asDOMSerializer();
			// The encoding is set after the serializer was built, so setOutputFormat must follow
			// to apply it.
			format.setEncoding("UTF-8");
			serial.setOutputFormat(format);
			serial.serialize(((Document) node).getDocumentElement());
			return stringOut.toString();
		}
		catch (IOException ioException) {
			return "";
		}
	}

	/**
	 * Single Child XML Element creation and insertion
	 * 
	 * @param parentNode the node receiving the new child
	 * @param nodeName name of the new element; nothing is created if null
	 * @param nodeValue optional text content of the new element
	 * @return the created element, or null if none was created
	 */
	public static Node addSingleChildNode(Node parentNode, String nodeName, String nodeValue) {
		Node newNode = null;
		try {
			// A Document parent has no owner document, so passing one makes createElement throw
			// and null is returned.
			Document doc = parentNode.getOwnerDocument();
			if (nodeName != null) {
				newNode = doc.createElement(nodeName);
				if (nodeValue != null) {
					newNode.appendChild(doc.createTextNode(nodeValue));
				}
				parentNode.appendChild(newNode);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// Returning from finally discards any exception, so an element created before a failed
			// append comes back unattached to the parent.
			return newNode;
		}
	}
}
