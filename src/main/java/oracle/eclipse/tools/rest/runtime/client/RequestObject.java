/*
 * Request description whose method and URI are fixed at construction. Headers stay mutable:
 * `getHeaders` returns the live list, so callers add headers after construction, as the example
 * does with `Content-Type`.
 */
package oracle.eclipse.tools.rest.runtime.client;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.rest.runtime.NameValuePair;

/** An HTTP request: its method, URI and headers. */
public final class RequestObject
{
    /** The HTTP methods. */
    public enum Method
    {
        /**
         * The example passes its first argument to `valueOf`, so only these four names, in upper
         * case, are accepted there.
         */
        GET, POST, PUT, DELETE
    }

    private final Method method;
    private final URI uri;
    private final List<NameValuePair> headers = new ArrayList<>();

    public RequestObject(
        Method method,
        URI uri )
    {
        this.method = method;
        this.uri = uri;
    }

    public Method getMethod()
    {
        return this.method;
    }

    public URI getURI()
    {
        return this.uri;
    }

    public List<NameValuePair> getHeaders()
    {
        return this.headers;
    }
}
