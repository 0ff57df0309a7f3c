// Replacement for the maker's REST library: an answer's status and its entity (null on failure).
package ym.android.rest.client;

public class Response {

    private final int statusCode;
    private final Object entity;

    public Response(int statusCode, Object entity) {
        this.statusCode = statusCode;
        this.entity = entity;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Object getEntity() {
        return entity;
    }
}
