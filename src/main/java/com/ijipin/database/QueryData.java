package com.ijipin.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads rows on a DataConn, whole or a page at a time. A failed statement leaves no result
 * set, error code -1 and the database's message.
 */
public class QueryData {
    private final DataConn dataConn;
    private PreparedStatement statement;
    private ResultSet resultSet;
    private int recordCount;
    private int pageCount;
    private int currentPage = 1;
    private int errorCode;
    private String errorMessage = "";

    public QueryData(DataConn dataConn) {
        this.dataConn = dataConn;
    }

    /** The rows that meet the condition; its ? marks take the values, read as the types of their columns. */
    public void setMultRecordSet(String tables, String fields, String where, Object... values) {
        open("select " + fields + " from " + tables + " where " + where, values);
    }

    /** One page of the rows, ordered by sortField: descending when sortType is 1, else ascending. */
    public void setMultRecordSet(String tables, String fields, String where, String sortField, int sortType,
            int page, int pageSize) {
        setMultRecordSet(tables, fields, where, orderBy(sortField, sortType), page, pageSize);
    }

    public void setMultRecordSet(String tables, String fields, String where, String orderBy, int page,
            int pageSize) {
        if (open("select count(*) from " + tables + " where " + where)) {
            try {
                resultSet.next();
                recordCount = resultSet.getInt(1);
            } catch (SQLException e) {
                fail(e);
                return;
            }
            pageCount = (recordCount + pageSize - 1) / pageSize;
            currentPage = Math.max(1, Math.min(page, pageCount));
            open("select " + fields + " from " + tables + " where " + where + " order by " + orderBy
                    + " limit ? offset ?", pageSize, (currentPage - 1) * pageSize);
        }
    }

    public void setRecordSet(String table, String fields, String sortField, int sortType) {
        open("select " + fields + " from " + table + " order by " + orderBy(sortField, sortType));
    }

    private static String orderBy(String sortField, int sortType) {
        return sortField + (sortType == 1 ? " desc" : " asc");
    }

    /** Runs the query in place of the one before; false when it failed. */
    private boolean open(String sql, Object... values) {
        errorCode = 0;
        errorMessage = "";
        resultSet = null;
        try {
            if (statement != null) {
                statement.close();
            }
            statement = dataConn.getConnection().prepareStatement(sql);
            DataCommand.bind(statement, values);
            resultSet = statement.executeQuery();
            return true;
        } catch (SQLException e) {
            fail(e);
            return false;
        }
    }

    private void fail(SQLException e) {
        errorCode = -1;
        errorMessage = e.getMessage();
        resultSet = null;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
