// Replacement for the maker's REST library: an answer's entity (null on failure).
package ym.android.rest.client;

public class Response {

    private final Object entity;

    public Response(Object entity) {
        this.entity = entity;
    }

    public Object getEntity() {
        return entity;
    }
}
