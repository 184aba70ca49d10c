/*
 * Checks DBMappingFacility against a test bundle: column and attribute lookups per section in both
 * directions, primary key columns, the attribute set built for a section, rewriting one entry of
 * an ini file, and loading the shipped bundle.
 */
package com.dortavan.arch.dataService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortavan.arch.dataSet.AttributeSet;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

public class DBMappingFacilityTest {

	/**
	 * One shared instance loads the testMapper bundle by its base name.
	 */
	private static final DBMappingFacility mapper = new DBMappingFacility("com.dortavan.arch.dataService.testMapper");

	@Test
	public void lookupsGoBothWaysAndKeysComeFromIdEntries() {
		// The order of the key columns is not checked, so both sides are compared as sets.
		assertEquals(new HashSet(Arrays.asList("ORDER_ID", "LINE_NO")), new HashSet(mapper.getPrimaryKeyColumns("Line")));
		assertTrue(mapper.isAPrimaryKeyColumn("Line", "LINE_NO"));
		assertFalse(mapper.isAPrimaryKeyColumn("Line", "SKU"));
		// An unknown section gives null rather than an empty list.
		assertNull(mapper.getPrimaryKeyColumns("Unknown"));
		assertEquals("SKU", mapper.getColumn("Line", "sku"));
		assertEquals("sku", mapper.getAttribute("Line", "SKU"));
		// A one-element array is passed as the cache slot for this form of getAttribute.
		HashMap[] cache = new HashMap[1];
		assertEquals("lineNo", mapper.getAttribute("Line", "LINE_NO", cache));
		// With the cache array, an unknown section still maps SKU to sku, unlike the lookups that
		// take no cache.
		assertEquals("sku", mapper.getAttribute("Unknown", "SKU", cache));
		assertNull(mapper.getColumn("Unknown", "sku"));

		AttributeSet line = mapper.getAttributeSet("Line");
		// The Line set holds four attributes, and the section's table name is read back under the
		// key table.
		assertEquals(4, line.size());
		assertEquals("ORDER_LINES", mapper.getColumn(line, "table"));
		assertEquals("orderId", mapper.getAttribute(line, "ORDER_ID"));
		assertNull(mapper.getAttributeSet("Unknown"));
	}

	@Test
	public void setDBMappingFacilityRewritesTheEntryOfItsSection() throws Exception {
		DBMappingFacility own = new DBMappingFacility("com.dortavan.arch.dataService.testMapper");
		File ini = File.createTempFile("dbmapper", ".ini");
		Files.write(ini.toPath(), "[Order]\nsku=ORDER_SKU\n\n[Line]\nsku=SKU\nlineNo=LINE_NO\n".getBytes());
		// Only the entry in the named section changes: sku in Order keeps its old value in the
		// file, and every other line is written back as it was.
		own.setDBMappingFacility(ini.getPath(), "Line", "sku", "SKU_CODE");
		assertEquals("SKU_CODE", own.getColumn("Line", "sku"));
		// Although the file has sku in its Order section, this instance gives null for it.
		assertNull(own.getColumn("Order", "sku"));
		assertEquals("[Order]\nsku=ORDER_SKU\n\n[Line]\nsku=SKU_CODE\nlineNo=LINE_NO\n", new String(Files.readAllBytes(ini.toPath())));
	}

	@Test
	public void theShippedBundleLoads() {
		// main runs with no arguments without throwing.
		DBMappingFacility.main(new String[0]);
		DBMappingFacility shipped = new DBMappingFacility("com.dortavan.arch.dataService.dbMapper");
		assertEquals("subSupplierId", shipped.getAttribute("ConsigneeList", "SUB_SUPLR_ID"));
		assertEquals("messageText", shipped.getAttribute("MessageBoard", "MSG_TEXT"));
		assertEquals("CONSIGNEE_ID", shipped.getPrimaryKeyColumns("ConsigneeList").get(0));
	}
}
