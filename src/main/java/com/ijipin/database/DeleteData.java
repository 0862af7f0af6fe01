package com.ijipin.database;

/** Deletes rows. */
public class DeleteData extends DataCommand {

    public DeleteData(DataConn dataConn) {
        super(dataConn);
    }

    public int delete(String table, String where) {
        return execute("delete from " + table + " where " + where);
    }
}
