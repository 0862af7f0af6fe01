package com.ijipin.database;

/** Deletes rows: the ? marks of the condition take the values. */
public class DeleteData extends DataCommand {

    public DeleteData(DataConn dataConn) {
        super(dataConn);
    }

    public int delete(String table, String where, Object... values) {
        return execute("delete from " + table + " where " + where, values);
    }
}
