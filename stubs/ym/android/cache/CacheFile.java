// Replacement for the maker's cache library: one kept message, read back while it has not expired.
package ym.android.cache;

import com.google.protobuf.micro.MessageMicro;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CacheFile {

    private final File file;

    CacheFile(File file) {
        this.file = file;
    }

    /**
     * null when nothing is kept, the copy has expired or does not parse.
     */
    public <T extends MessageMicro> T read(Class<T> type) {
        if (!file.isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            if (in.readLong() < System.currentTimeMillis()) {
                return null;
            }
            T message = type.getDeclaredConstructor().newInstance();
            message.mergeFrom(in.readAllBytes());
            return message;
        } catch (IOException | ReflectiveOperationException e) {
            return null;
        }
    }
}
