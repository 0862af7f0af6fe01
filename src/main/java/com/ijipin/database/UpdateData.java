package com.ijipin.database;

/** Changes rows. */
public class UpdateData extends DataCommand {

    public UpdateData(DataConn dataConn) {
        super(dataConn);
    }

    public int update(String table, String setText, String where) {
        return execute("update " + table + " set " + setText + " where " + where);
    }

    /**
     * Sets each of the comma-separated fields to the SQL value at the same place in values,
     * in the row whose keyField equals keyValue.
     */
    public int update(String table, String fields, String values, String keyField, String keyValue) {
        return execute("update " + table + " set (" + fields + ") = ROW(" + values + ") where " + keyField + " = ?",
                keyValue);
    }
}
