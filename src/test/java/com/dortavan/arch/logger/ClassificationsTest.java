package com.dortavan.arch.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dortavan.arch.AS400.ConnectionUtil;
import com.dortavan.arch.logger.time.Classifications;

import java.util.Properties;

import org.junit.jupiter.api.Test;

public class ClassificationsTest {

	@Test
	public void dataCenterHostsGetTheirCodes() {
		Properties props = new Properties();
		props.setProperty("IpLookupMethod", "dns");
		ConnectionUtil.configure(props);
		// The data-center names do not resolve here, so each stands for itself.
		assertEquals(Classifications.PRICING_REQUEST_EAST, Classifications.getAS400QueueClassification("bceast"));
		assertEquals(Classifications.PRICING_REQUEST_WEST, Classifications.getAS400QueueClassification("bcwest"));
		assertEquals(Classifications.PRICING_REQUEST_CENT, Classifications.getAS400QueueClassification("bccent"));
		assertEquals(Classifications.PRICING_REQUEST_MIDW, Classifications.getAS400QueueClassification("bcmidw"));
		assertEquals(Classifications.PRICING_REQUEST_TEST, Classifications.getAS400QueueClassification("bctest"));
		assertEquals(Classifications.PRICING_REQUEST_UNKNOWNLOCATION, Classifications.getAS400QueueClassification("localhost"));
		// The inventory and customer-validation methods have their own constants for the same host
		// names.
		assertEquals(Classifications.INVENTORY_EAST, Classifications.getAS400InventoryQueueClassification("bceast"));
		assertEquals(Classifications.INVENTORY_MIDW, Classifications.getAS400InventoryQueueClassification("bcmidw"));
		assertEquals(Classifications.INVENTORY_TEST, Classifications.getAS400InventoryQueueClassification("bctest"));
		assertEquals(Classifications.INVENTORY_UNKNOWN, Classifications.getAS400InventoryQueueClassification("localhost"));
		assertEquals(Classifications.CUSTVAL_REQUEST_WEST, Classifications.getAS400CustValQueueClassification("bcwest"));
		assertEquals(Classifications.CUSTVAL_REQUEST_CENT, Classifications.getAS400CustValQueueClassification("bccent"));
		assertEquals(Classifications.CUSTVAL_REQUEST_UNKNOWN, Classifications.getAS400CustValQueueClassification("127.0.0.1"));
	}
}
