/*
 * Makes and removes the rows the tests need. clean() deletes attachments before their posts and
 * posts before the boards that identify them, then the departments, employees, bars, bar managers,
 * modules and the counter. base() inserts one department, two employees, two bars, one bar manager
 * and one module, and board() and post() add forum rows. exec() and value() each open and close
 * their own DataConn, apart from any connection a test holds.
 */
package com.ijipin;

import com.ijipin.database.DataConn;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Rows the tests make in the database of database.properties: ids from 9000 (posts from
 * 9000000), boards named zt..., and the key counter zt_key. clean() removes just those.
 */
public class Fixture {
    public static final int BAR = 9001;
    public static final int MANAGER = 9001;
    public static final int EMPLOYEE = 9002;

    /**
     * Picks test posts either by id range or by lying in a test board, so posts whose ids the
     * database chose are caught as well.
     */
    private static final String TEST_POSTS = "AnnounceID >= 9000000 or BoardID in"
            + " (select BoardID from OA_BBS_Board where BoardName like 'zt%')";

    public static void clean() throws SQLException {
        // Attachments are deleted first, while their posts still exist for the subquery to find.
        exec("delete from OA_BBS_Annex where AnnounceID in (select AnnounceID from OA_BBS_Detail where "
                + TEST_POSTS + ")");
        exec("delete from OA_BBS_Detail where " + TEST_POSTS);
        // Boards go only after the posts, because TEST_POSTS reads OA_BBS_Board to find the posts
        // of test boards.
        exec("delete from OA_BBS_Board where BoardName like 'zt%'");
        exec("delete from XT_BMB where BMID >= 9000");
        exec("delete from XT_YGB where YGID >= 9000");
        exec("delete from XT_LMB where LMID >= 9000");
        exec("delete from XT_LMGL where LMID >= 9000");
        exec("delete from XT_MKB where MKID >= 9000");
        exec("delete from XT_ZDZZ where seq_name = 'zt_key'");
    }

    /** A department, its manager zt_mgr who manages bar 9001 (under bar 9000), and employee zt_usr. */
    public static void base() throws SQLException {
        exec("insert into XT_BMB (BMID, BMBH, BMMC) values (9001, 'zt01', '测试部')");
        exec("insert into XT_YGB (YGID, YGXM, YGZH, YGBM) values (9001, '张经理', 'zt_mgr', 9001),"
                + " (9002, '李员工', 'zt_usr', 9001)");
        exec("insert into XT_LMB (LMID, LMMC, SJLM) values (9000, '信息交流', 0), (9001, '论坛', 9000)");
        exec("insert into XT_LMGL (LMID, YGID) values (9001, 9001)");
        exec("insert into XT_MKB (MKID, MKMC, SXLM, SXSX) values (9001, '文章列表', 9001, 1)");
    }

    /**
     * The database chooses BoardID, and the returning column, read back as text, is parsed into
     * the int returned.
     */
    public static int board(String name, String masters) throws SQLException {
        return Integer.parseInt(value("insert into OA_BBS_Board (BoardName, BoardMaster) values (?, ?)"
                + " returning BoardID", name, masters));
    }

    /** A post by 张经理 in the board, under topic top (itself for a topic). */
    public static void post(int id, int board, int top, int order) throws SQLException {
        // Layer is fixed at 1, Order1 takes order, and both times are now(), so tests only vary
        // id, board, topic and order.
        exec("insert into OA_BBS_Detail (AnnounceID, BoardID, TopID, Topic, Body, UserName, Layer, Order1,"
                + " subTime, lasttime) values (?, ?, ?, ?, 'body', '张经理', 1, ?, now(), now())",
                id, board, top, "topic " + id, order);
    }

    public static void exec(String sql, Object... values) throws SQLException {
        DataConn dataConn = new DataConn();
        try {
            // execute() accepts any statement, whatever it returns.
            prepare(dataConn, sql, values).execute();
        } finally {
            dataConn.close();
        }
    }

    /** The first column of the first row, null when there is none. */
    public static String value(String sql, Object... values) throws SQLException {
        DataConn dataConn = new DataConn();
        try {
            ResultSet resultSet = prepare(dataConn, sql, values).executeQuery();
            // The column is read as text, so callers compare strings, e.g. "t" for a true boolean.
            return resultSet.next() ? resultSet.getString(1) : null;
        } finally {
            dataConn.close();
        }
    }

    private static PreparedStatement prepare(DataConn dataConn, String sql, Object... values) throws SQLException {
        PreparedStatement statement = dataConn.getConnection().prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            // Unlike DataCommand.bind, each value is bound with its Java type, so Integer and
            // String arguments reach the database as integers and text.
            statement.setObject(i + 1, values[i]);
        }
        return statement;
    }
}
