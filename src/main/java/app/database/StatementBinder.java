/*
 * Binds typed values to positional parameters of a prepared statement, and can be closed once the
 * statement is finished.
 */
package app.database;

import java.io.Closeable;

public interface StatementBinder extends Closeable {

    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);
    void bindBlob(int index, byte[] value);
}
