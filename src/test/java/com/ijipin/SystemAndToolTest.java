/*
 * Checks Right, Bar and bbsMaster against the rows of Fixture.base(), and checks the text
 * conversions of Convert, ConvertChinese and Format. Each test starts from cleaned fixture rows
 * plus base() and a fresh DataConn. Teardown closes that connection and then cleans again.
 */
package com.ijipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ijipin.database.DataConn;
import com.ijipin.oa.bbs.bbsMaster;
import com.ijipin.system.Bar;
import com.ijipin.system.Right;
import com.ijipin.tool.Convert;
import com.ijipin.tool.ConvertChinese;
import com.ijipin.tool.Format;

import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SystemAndToolTest {
    private DataConn dataConn;

    @Before
    public void setUp() throws SQLException {
        // Cleaning before base() clears rows an interrupted earlier run may have left, so the
        // fixed ids can be inserted again.
        Fixture.clean();
        Fixture.base();
        dataConn = new DataConn();
    }

    @After
    public void tearDown() throws SQLException {
        dataConn.close();
        Fixture.clean();
    }

    @Test
    public void rightKnowsTheBarManagersOnly() throws SQLException {
        Right right = new Right(dataConn);
        assertTrue(right.isBarManager(Fixture.MANAGER, Fixture.BAR));
        assertFalse(right.isBarManager(Fixture.EMPLOYEE, Fixture.BAR));
        // Employee 9001 manages only bar 9001, so its parent bar 9000 gives false.
        assertFalse(right.isBarManager(Fixture.MANAGER, 9000));
    }

    @Test
    public void barReadsItsNameAndItsParentsName() throws SQLException {
        Bar bar = new Bar(dataConn);
        assertEquals("论坛", bar.getInfor(Fixture.BAR).getLMMC());
        assertEquals("信息交流", bar.getParentBarName(Fixture.BAR));
        // Bar 9000 has SJLM 0, and no bar has LMID 0, so its parent name is "".
        assertEquals("", bar.getParentBarName(9000));
        assertNull(bar.getInfor(9999));
    }

    @Test
    public void boardMastersAreFoundByNameAmongTheBoardsIds() throws SQLException {
        // BoardMaster "0,9001" lists YGID 9001, who is 张经理, so only he matches, and BoardID -1
        // matches no board.
        int board = Fixture.board("zt board", "0,9001");
        bbsMaster masters = new bbsMaster(dataConn);
        assertTrue(masters.isBoardMaster("" + board, "张经理"));
        assertFalse(masters.isBoardMaster("" + board, "李员工"));
        assertFalse(masters.isBoardMaster("-1", "张经理"));
    }

    @Test
    public void aGb2312FormValueReadAsIso88591IsReadBackAsChinese() throws Exception {
        // Imitates the container by reading the GB2312 bytes as ISO-8859-1, which toGBK reverses
        // because GBK contains GB2312.
        String asReadByTheContainer = new String("版面名称".getBytes("GB2312"), "ISO-8859-1");
        assertEquals("版面名称", ConvertChinese.toChinese(asReadByTheContainer));
        assertEquals("版面名称", Convert.toGBK(asReadByTheContainer));
        assertEquals("", Convert.toGBK(null));
    }

    @Test
    public void toSqlDoublesEachQuote() {
        assertEquals("it''s ''x''", new Format().toSql("it's 'x'"));
        assertEquals("", new Format().toSql(null));
    }
}
