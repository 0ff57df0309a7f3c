/*
 * A compiled SQL statement that adds update-or-delete and insert execution to the parameter
 * binding of StatementBinder.
 */
package app.database;

public interface SqlStatement extends StatementBinder {

    int executeUpdateDelete();

    long executeInsert();
}
