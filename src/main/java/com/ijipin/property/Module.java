package com.ijipin.property;

import com.ijipin.database.DataConn;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/** The modules of the bars (XT_MKB). */
public class Module {
    private final DataConn dataConn;

    public Module(DataConn dataConn) {
        this.dataConn = dataConn;
    }

    /** The names of the modules that meet the condition, which may end in an order by. */
    public Vector getList(String condition) throws SQLException {
        Vector list = new Vector();
        Statement statement = dataConn.getConnection().createStatement();
        try {
            ResultSet resultSet = statement.executeQuery("select MKMC from XT_MKB where " + condition);
            while (resultSet.next()) {
                list.add(resultSet.getString(1));
            }
        } finally {
            statement.close();
        }
        return list;
    }
}
