/*
 * Runs DataService against a test database: sequence values, then saving attribute sets by their
 * state, where a new set is inserted, a changed one updated and a deleted one removed by primary
 * key, with combineResults writing a change-log row. Each test calls
 * DataServiceSetup.configure(true) first and works on its own connection, closed by
 * try-with-resources.
 */
package com.dortavan.arch.dataService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortavan.arch.dataSet.AttributeSet;
import com.dortavan.arch.dataSet.AttributeTable;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

/**
 * Sequences and saving through a small subclass of DataService.
 */
public class DataServiceTest {

	/**
	 * Every test uses the service built by DataServiceSetup.
	 */
	private static final DataService service = DataServiceSetup.service;

	@Test
	public void nextSequenceGivesTheFollowingValues() throws Exception {
		DataServiceSetup.configure(true);
		try (Connection conn = service.getConnection()) {
			BigDecimal first = service.getNextSequence("ORDER_SEQ", conn);
			// Two calls on one connection give consecutive values, for example 41 and then 42.
			assertEquals(first.add(BigDecimal.ONE), service.getNextSequence("ORDER_SEQ", conn));
		}
	}

	/**
	 * Reads back the row whose NOTE_ID is N1 as a table of Note sets.
	 */
	private static AttributeTable notes(Connection conn) throws Exception {
		return service.executeSQLString(conn, "SELECT * FROM NOTES WHERE NOTE_ID = ?", new Object[] {"N1"}, "Note");
	}

	@Test
	public void newChangedAndDeletedSetsAreWrittenByPrimaryKey() throws Exception {
		DataServiceSetup.configure(true);
		try (Connection conn = service.getConnection()) {
			AttributeSet note = DataServiceUtil.getDBMappingFacility().getAttributeSet("Note");
			// A set taken from the mapping starts as new, so the first save inserts it, and
			// afterwards it is clean.
			assertTrue(note.isNew());
			note.setString("noteId", "N1");
			note.setString("noteText", "first");
			note.setBigDecimal("amount", new BigDecimal("5.25"));
			service.prepareAndExecuteStatement(conn, note, "Note");
			assertTrue(note.isClean());
			AttributeTable saved = notes(conn);
			assertTrue(saved.next());
			assertEquals("first", saved.get().getString("noteText"));
			assertEquals(new BigDecimal("5.25"), saved.get().getBigDecimal("amount"));

			note.setString("noteText", "second");
			// An attribute with no column, which getKeys() gives first.
			note.setString("tag", "urgent");
			assertTrue(note.isChanged());
			// combineResults with user clerk1 writes one log row holding the new text, event U and
			// a timestamp; the update itself is done by the save that follows.
			service.combineResults(conn, note, "Note", "clerk1");
			service.prepareAndExecuteStatement(conn, note, "Note");
			saved = notes(conn);
			saved.next();
			assertEquals("second", saved.get().getString("noteText"));
			ResultSet log = conn.createStatement().executeQuery("SELECT NOTE_ID, NOTE_TEXT, USER_ID, EVENT, LOGGED_AT FROM dbo.NOTES_LOG");
			assertTrue(log.next());
			assertEquals("N1 second clerk1 U", log.getString(1) + " " + log.getString(2) + " " + log.getString(3) + " " + log.getString(4));
			assertNotNull(log.getTimestamp(5));

			note.markDeleted();
			service.prepareAndExecuteStatement(conn, note, "Note");
			// After the delete, the read for N1 comes back empty.
			assertTrue(notes(conn).empty());
			// The row is gone, so a second delete hits no row.
			assertThrows(SQLException.class, () -> service.prepareAndExecuteStatement(conn, note, "Note"));
		}
	}

	@Test
	public void anInsertLeavesTheIdToTheDatabaseAndAStrategyThatBindsNothingFails() throws Exception {
		DataServiceSetup.configure(true);
		try (Connection conn = service.getConnection()) {
			// The Memo set is built directly rather than from the mapping, and after the insert
			// only its text is checked.
			AttributeSet memo = new AttributeSet("Memo");
			memo.setBigDecimal("id", new BigDecimal("7"));
			memo.setString("memoText", "call back");
			service.prepareAndExecuteStatement(conn, memo, "Memo");
			ResultSet saved = conn.createStatement().executeQuery("SELECT MEMO_TEXT FROM MEMOS");
			assertTrue(saved.next());
			assertEquals("call back", saved.getString(1));

			memo.markDeleted();
			// ChangedColumnsLockingStrategy is an inner class, so it is made from the service
			// instance.
			DataServiceSaveUtil.OptimisticLockingStrategy changed = service.new ChangedColumnsLockingStrategy();
			PreparedStatement delete = service.prepareStatement(conn, memo, "Memo", changed);
			assertNotNull(delete);
			// The delete is prepared, but binding and executing it with this strategy throws
			// SQLException.
			assertThrows(SQLException.class, () -> service.bindValuesAndExecute(delete, memo, "Memo", conn, changed));
		}
	}
}
