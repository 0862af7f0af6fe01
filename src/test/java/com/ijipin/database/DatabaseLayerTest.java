/*
 * Runs QueryData's paging and error state, UpdateData's update by key, the failure results of
 * InsertData and DeleteData, and KeyGenerator's counters against the database. Fixture.clean()
 * runs before and after each test, so only rows in the test id ranges are touched.
 */
package com.ijipin.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ijipin.Fixture;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DatabaseLayerTest {
    private DataConn dataConn;

    @Before
    public void setUp() throws SQLException {
        Fixture.clean();
        dataConn = new DataConn();
    }

    @After
    public void tearDown() throws SQLException {
        dataConn.close();
        Fixture.clean();
    }

    @Test
    public void pagesAreCountedClampedAndSortedBothWays() throws SQLException {
        // Five departments, 9001 to 9005, make three pages at page size 2.
        for (int id = 9001; id <= 9005; id++) {
            Fixture.exec("insert into XT_BMB (BMID, BMBH, BMMC) values (?, ?, 'd')", id, "b" + id);
        }
        QueryData query = new QueryData(dataConn);
        String where = "BMID between 9001 and 9099";

        // Page 9 is clamped to pageCount 3. Descending by BMID the pages are 9005, 9004 | 9003,
        // 9002 | 9001, so page 3 holds only 9001.
        query.setMultRecordSet("XT_BMB", "BMID", where, "BMID", 1, 9, 2);
        assertEquals(5, query.getRecordCount());
        assertEquals(3, query.getPageCount());
        assertEquals(3, query.getCurrentPage());
        assertEquals("[9001]", ids(query.getResultSet()));

        // Page 0 is raised to 1, and sortType 0 sorts ascending, giving 9001 and 9002.
        query.setMultRecordSet("XT_BMB", "BMID", where, "BMID", 0, 0, 2);
        assertEquals(1, query.getCurrentPage());
        assertEquals("[9001, 9002]", ids(query.getResultSet()));

        // This overload takes the order by text as given, here BMBH descending. Page 2 of b9005,
        // b9004 | b9003, b9002 | b9001 is 9003, 9002.
        query.setMultRecordSet("XT_BMB", "BMID", where, " BMBH DESC ", 2, 2);
        assertEquals("[9003, 9002]", ids(query.getResultSet()));

        // With no rows, pageCount is (0 + 27 - 1) / 27 = 0 and currentPage is max(1, min(1, 0)) =
        // 1. The offset is therefore 0 and the result set is empty.
        query.setMultRecordSet("XT_BMB", "BMID", "BMID = -1", "BMID", 1, 1, 27);
        assertEquals(0, query.getPageCount());
        assertEquals(1, query.getCurrentPage());
        assertFalse(query.getResultSet().next());
    }

    private static String ids(ResultSet resultSet) throws SQLException {
        StringBuffer ids = new StringBuffer();
        while (resultSet.next()) {
            ids.append(ids.length() == 0 ? "" : ", ").append(resultSet.getInt(1));
        }
        return "[" + ids + "]";
    }

    @Test
    public void updateByKeySetsEachFieldToItsValueWithCommasAndQuotesInside() throws SQLException {
        // A topic in board 1 that is its own TopID. The new SQL values hold commas and a doubled
        // quote, which stay inside their literals in ROW(...).
        Fixture.post(9000001, 1, 9000001, 1);
        int result = new UpdateData(dataConn).update("OA_BBS_Detail", "TOPIC,BODY,TxtLong",
                "'a, b','it''s, ok','12'", "AnnounceID", "9000001");
        assertEquals(0, result);
        assertEquals("a, b|it's, ok|12",
                Fixture.value("select Topic || '|' || Body || '|' || TxtLong from OA_BBS_Detail where AnnounceID = 9000001"));
    }

    @Test
    public void aFailedStatementGivesErrorCodeAndMessageUntilTheNextOneRuns() {
        QueryData query = new QueryData(dataConn);
        assertEquals("", query.getErrorMessage());
        // The count query fails on the unknown table, so the error code is -1 and the message
        // names the table.
        query.setMultRecordSet("no_such_table", "*", "1=1", "x", 1, 1, 27);
        assertEquals(-1, query.getErrorCode());
        assertTrue(query.getErrorMessage().contains("no_such_table"));

        // Any later query that runs resets the error code and message, here through the unpaged
        // overload with no values.
        query.setMultRecordSet("XT_BMB", "BMID", "1=1");
        assertEquals(0, query.getErrorCode());
        assertEquals("", query.getErrorMessage());

        InsertData insert = new InsertData(dataConn);
        // A failing statement returns -1 and keeps the database's message instead of throwing.
        assertEquals(-1, insert.addInsert("XT_BMB", "no_such_column", "1"));
        assertTrue(insert.getErrorMessage().contains("no_such_column"));
        assertEquals(-1, new DeleteData(dataConn).delete("XT_BMB", "no_such_column = 1"));
    }

    @Test
    public void keyGeneratorRefusesAnUnknownCounterThenCountsFromItsRow() throws SQLException {
        KeyGenerator keys = KeyGenerator.getInstance();
        try {
            // Without a zt_key row the update returns no row, and getNextKey turns that into an
            // SQLException.
            keys.getNextKey("zt_key");
            fail("no counter row yet");
        } catch (SQLException expected) {
        }
        // A new counter starts at 0, so the first two keys are 1 and 2.
        keys.createKeyName("zt_key");
        assertEquals(1, keys.getNextKey("zt_key"));
        assertEquals(2, keys.getNextKey("zt_key"));
    }
}
