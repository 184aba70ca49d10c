/*
 * Builds a small DOM through Util.addSingleChildNode and checks the XML that Util.domToXml makes,
 * both as a string and as a file.
 */
package com.dortavan.arch.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UtilTest {

	@Test
	public void childNodesAreAddedAndTheDocumentWrittenAsXml() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element order = doc.createElement("order");
		doc.appendChild(order);
		// The ampersand is escaped on output, as the &amp; below shows.
		Node item = Util.addSingleChildNode(order, "item", "pen & ink");
		assertEquals("item", item.getNodeName());
		Util.addSingleChildNode(order, "note", null);
		// A null name creates nothing, and a Document as parent gives null as well.
		assertNull(Util.addSingleChildNode(order, null, "ignored"));
		assertNull(Util.addSingleChildNode(doc, "second", null));

		String xml = Util.domToXml(doc);
		// The declaration carries the UTF-8 encoding that domToXml sets.
		assertTrue(xml.contains("encoding=\"UTF-8\""), xml);
		assertTrue(xml.contains("<order><item>pen &amp; ink</item><note/></order>"), xml);
		File file = File.createTempFile("order", ".xml");
		Util.domToXml(doc, file.getPath());
		// The file holds the same text plus the line separator that println adds.
		assertEquals(xml + System.lineSeparator(), new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}
}
