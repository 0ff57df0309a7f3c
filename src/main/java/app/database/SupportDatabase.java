/*
 * Abstraction over an SQLite database. It covers transactions, raw and structured queries with
 * optional cancellation, compiled statements, updates, and direct SQL execution. The whole
 * database can be closed.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;
import java.util.List;

public interface SupportDatabase extends Closeable {

    void beginTransaction();

    void beginTransactionNonExclusive();

    List getAttachedDbs();

    String getPath();

    boolean inTransaction();

    boolean isOpen();

    boolean isReadOnly();

    Cursor rawQuery(String query);

    Cursor query(SqlQuery query);

    Cursor queryWithSignal(SqlQuery query, CancellationSignal cancellationSignal);
    SqlStatement compileStatement(String sql);

    /**
     * Updates rows of table that match whereClause with whereArgs. conflictAlgorithm selects how
     * constraint conflicts are resolved, and the int result is the row count returned by the
     * implementation.
     */
    int updateWithArgs(String table, int conflictAlgorithm, ContentValues values, String whereClause, Object[] whereArgs);

    void endTransaction();

    void execSQL(String sql);

    void execSQLWithArgs(String sql, Object[] objArr);

    void setTransactionSuccessful();
}
