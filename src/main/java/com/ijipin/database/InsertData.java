package com.ijipin.database;

/**
 * Adds rows: values is the SQL text of the values, in the order of columns; its ? marks take
 * the params.
 */
public class InsertData extends DataCommand {

    public InsertData(DataConn dataConn) {
        super(dataConn);
    }

    public int addInsert(String table, String columns, String values, Object... params) {
        return execute("insert into " + table + " (" + columns + ") values (" + values + ")", params);
    }
}
