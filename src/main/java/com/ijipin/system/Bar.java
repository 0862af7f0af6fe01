/*
 * Looks up bars of XT_LMB by LMID on the caller's DataConn, which it leaves open. getInfor turns
 * the bar's name into a BarInfor, and getParentBarName follows SJLM to the parent row. Both run
 * their one-column query through name().
 */
package com.ijipin.system;

import com.ijipin.database.DataConn;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads the bars of XT_LMB. */
public class Bar {
    private final DataConn dataConn;

    public Bar(DataConn dataConn) {
        this.dataConn = dataConn;
    }

    /** The bar LMID, null when there is none. */
    public BarInfor getInfor(int LMID) throws SQLException {
        String name = name("select LMMC from XT_LMB where LMID = ?", LMID);
        if (name == null) {
            return null;
        }
        BarInfor barInfor = new BarInfor();
        barInfor.setLMID(LMID);
        barInfor.setLMMC(name);
        return barInfor;
    }

    /** The name of the bar's parent bar, "" when it has none. */
    public String getParentBarName(int LMID) throws SQLException {
        // A self-join in which c is the bar and p is the row whose LMID equals c's SJLM. A SJLM of
        // 0, or any SJLM with no matching row, yields nothing, so the result is "".
        String name = name("select p.LMMC from XT_LMB c, XT_LMB p where c.LMID = ? and p.LMID = c.SJLM", LMID);
        return name == null ? "" : name;
    }

    private String name(String sql, int LMID) throws SQLException {
        PreparedStatement statement = dataConn.getConnection().prepareStatement(sql);
        try {
            statement.setInt(1, LMID);
            ResultSet resultSet = statement.executeQuery();
            // Only the first column of the first row is read, and null stands for no row.
            return resultSet.next() ? resultSet.getString(1) : null;
        } finally {
            statement.close();
        }
    }
}
