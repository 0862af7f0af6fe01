/*
 * Opens JDBC connections to PostgreSQL with the url, user and password that the static block loads
 * once from database.properties on the class path. Each instance holds one connection until
 * close() is called. If loading the file or the driver class throws, class initialisation fails,
 * and so does every use of the class.
 */
package com.ijipin.database;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * One connection to the office system's database, opened with the url, user and password
 * of the settings file database.properties.
 */
public class DataConn {
    private static final Properties SETTINGS = new Properties();

    static {
        try {
            InputStream in = DataConn.class.getResourceAsStream("/database.properties");
            try {
                SETTINGS.load(in);
            } finally {
                in.close();
            }
            // Loads the PostgreSQL driver class so that DriverManager can match it to the
            // configured url.
            Class.forName("org.postgresql.Driver");
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final Connection connection;

    public DataConn() throws SQLException {
        // Each new DataConn opens its own connection, which the caller owns and must close().
        connection = DriverManager.getConnection(SETTINGS.getProperty("url"), SETTINGS.getProperty("user"),
                SETTINGS.getProperty("password"));
    }

    public Connection getConnection() {
        return connection;
    }

    public void close() throws SQLException {
        connection.close();
    }
}
