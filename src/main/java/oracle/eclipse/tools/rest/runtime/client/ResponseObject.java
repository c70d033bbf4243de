package oracle.eclipse.tools.rest.runtime.client;

import java.net.URI;
import java.util.List;

import oracle.eclipse.tools.rest.runtime.NameValuePair;

/** The response to a {@code RequestObject}. */
public interface ResponseObject
{
    RequestObject getRequestObject();

    URI getRequestURI();

    int getStatusCode();

    String getStatusReason();

    String getMediaType();

    List<NameValuePair> getHeaders();

    URI getLocation();

    /** Returns the body: a string when it could be decoded, else its bytes, or {@code null} when empty. */
    Object getEntity();

    /** Returns the {@code charset} parameter of the media type, or {@code null} if none. */
    String getCharset();

    /** Tells whether the media type has the given type and subtype, parameters and case ignored. */
    boolean matchMediaType(
        String mediaType );
}
