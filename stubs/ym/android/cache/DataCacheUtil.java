// Replacement for the maker's cache library: keeps a message on disk for a time, under its key and params.
package ym.android.cache;

import android.content.Context;

import com.google.protobuf.micro.MessageMicro;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DataCacheUtil {

    private static File sRoot;

    public static synchronized void init(Context context) {
        sRoot = new File(context.getApplicationContext().getFilesDir(), "data_cache");
    }

    public static CacheFile open(String key, String... params) {
        return new CacheFile(file(key, params));
    }

    /**
     * group names the maker's cache area; this store keeps all groups in one folder.
     */
    public static void backup(String group, long keepMillis, MessageMicro data, String key, String... params) {
        File file = file(key, params);
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeLong(System.currentTimeMillis() + keepMillis);
            out.write(data.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static File file(String key, String... params) {
        String name = key + "|" + String.join("|", params);
        return new File(sRoot, UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
