/*
 * Checks how business exceptions get their message text and severity. With empty configuration the
 * messages come from the built-in bundle. With PROPERTY_NAME set they come from the named bundle,
 * which changes both the texts and the level words that isCritical and isWarning accept. configure
 * sets static state, so the tests reset it with empty Properties. Also covers
 * MissingDataException's field-name list and the conversion to a RecoverableException.
 */
package com.dortavan.arch.exception;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;

public class BusinessExceptionTest {

	@Test
	public void messagesAndLevelsComeFromTheShippedAndNamedBundles() {
		BusinessException.configure(new Properties());
		assertEquals("The requested data does not exist.", BusinessException.getMessage(BusinessException.OBJECT_DATA_DOES_NOT_EXIST));
		// With several codes, getMessage joins each text with no separator, and getCode gives the
		// first code, 1001.
		BusinessException both = new BusinessException(new int[] {1001, 1002}, "lookup", this);
		assertEquals("The requested data does not exist.Required data is missing.", both.getMessage());
		assertEquals(1001, both.getCode());
		assertEquals("The credit card could not be processed.", new GeneralException(GeneralException.CREDIT_CARD_ERROR, "pay", null).getMessage());
		// The level is the last "~" field. "warning" in lower case still counts, and a two-field
		// string such as "6000~INFO" works too.
		assertTrue(BusinessException.isCritical("5000~Unexpected~CRITICAL"));
		assertTrue(BusinessException.isWarning("1002~Missing~warning"));
		assertTrue(BusinessException.isInfo("6000~INFO"));
		assertFalse(BusinessException.isCritical("5000~Unexpected~INFO"));

		Properties named = new Properties();
		named.setProperty(BusinessException.PROPERTY_NAME, "com.dortavan.arch.exception.ShopMessages");
		BusinessException.configure(named);
		assertEquals("Pick another group name.", new DuplicateGroupException(DuplicateGroupException.DUPLICATE_GROUP_NAME, "groups", null).getMessage());
		assertEquals("Required data is missing.", BusinessException.getErrorMessage("1002"));
		// The named bundle uses other level words, so CRITICAL no longer counts as critical.
		assertTrue(BusinessException.isCritical("5000~Unexpected~SEVERE"));
		assertTrue(BusinessException.isWarning("1002~Missing~CAUTION"));
		assertFalse(BusinessException.isCritical("5000~Unexpected~CRITICAL"));
		// Restores the built-in bundle for later tests.
		BusinessException.configure(new Properties());
	}

	@Test
	public void missingDataKeepsItsFieldNames() {
		Vector fields = new Vector();
		fields.add("zip");
		MissingDataException missing = new MissingDataException("checkout", null, fields);
		missing.addFieldName("state");
		missing.addFieldName("zip");
		// The names keep duplicates. After zip, state and zip are added, removing zip drops the
		// first one and leaves state, then zip.
		missing.removeFieldName("zip");
		assertArrayEquals(new String[] {"state", "zip"}, missing.getAllFieldNames());
		assertEquals(MissingDataException.MISSING_DATA, missing.getCode());
	}

	@Test
	public void theRuntimeFormIsARecoverableException() {
		BusinessException.configure(new Properties());
		BusinessException notThere = new BusinessException(BusinessException.OBJECT_DATA_DOES_NOT_EXIST, "lookup", null);
		// getBOSApplicationRuntimeException throws rather than returns, and the thrown exception
		// keeps the message text.
		RecoverableException thrown = assertThrows(RecoverableException.class, notThere::getBOSApplicationRuntimeException);
		assertEquals("999999", thrown.getErrCode());
		assertEquals("The requested data does not exist.", thrown.getMessage());
	}
}
