package com.ijipin.oa.bbs;

import com.ijipin.database.DataConn;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** The masters of the forum's boards: the YGIDs listed in OA_BBS_Board.BoardMaster. */
public class bbsMaster {
    private final DataConn dataConn;

    public bbsMaster(DataConn dataConn) {
        this.dataConn = dataConn;
    }

    /** Whether an employee named userName is among the masters of the board; false for no such board. */
    public boolean isBoardMaster(String boardID, String userName) throws SQLException {
        PreparedStatement statement = dataConn.getConnection().prepareStatement(
                "select 1 from OA_BBS_Board b, XT_YGB y where b.BoardID = ? and y.YGXM = ?"
                        + " and cast(y.YGID as varchar) = any(string_to_array(b.BoardMaster, ','))");
        try {
            statement.setInt(1, Integer.parseInt(boardID.trim()));
            statement.setString(2, userName);
            return statement.executeQuery().next();
        } finally {
            statement.close();
        }
    }
}
