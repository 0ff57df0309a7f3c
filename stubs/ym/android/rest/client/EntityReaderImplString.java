// Replacement for the maker's REST library: reads an answer's body as text.
package ym.android.rest.client;

import java.io.IOException;

import okhttp3.ResponseBody;

public class EntityReaderImplString {

    public Object read(ResponseBody body) throws IOException {
        return body.string();
    }
}
