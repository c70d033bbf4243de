/*
 * Abstract mutable response whose fields are filled by the setters and `putHeaders` and read back
 * through the `ResponseObject` getters; `getRequestObject` is left to subclasses. Two getters
 * derive from the stored media type: `getCharset` parses its parameters and `matchMediaType`
 * compares its type/subtype part.
 */
package oracle.eclipse.tools.impl.rest.runtime.client;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.rest.runtime.NameValuePair;
import oracle.eclipse.tools.rest.runtime.client.ResponseObject;

/** {@code ResponseObject} that holds what its setters are given. */
public abstract class BasicResponseObject implements ResponseObject
{
    private URI requestURI;
    private String mediaType;
    private int statusCode;
    private String statusReason;
    private URI location;
    private Object entity;
    /**
     * Final, but `getHeaders` returns this list itself, so callers and `putHeaders` add to it in
     * place.
     */
    private final List<NameValuePair> headers = new ArrayList<>();

    /** Adds each value of the headers to the response, skipping a {@code null} name. */
    public static void putHeaders(
        BasicResponseObject responseObject,
        Map<String, List<String>> headers )
    {
        // Each value becomes its own pair, and pairs are appended after any existing headers. For
        // example, `Accept: [a, b]` adds two pairs named Accept.
        headers.forEach( ( name, values ) -> {
            if( name != null )
            {
                values.forEach( value -> responseObject.headers.add( new NameValuePair( name, value ) ) );
            }
        } );
    }

    @Override
    public URI getRequestURI()
    {
        return this.requestURI;
    }

    public void setRequestURI(
        URI requestURI )
    {
        this.requestURI = requestURI;
    }

    @Override
    public String getMediaType()
    {
        return this.mediaType;
    }

    public void setMediaType(
        String mediaType )
    {
        this.mediaType = mediaType;
    }

    @Override
    public int getStatusCode()
    {
        return this.statusCode;
    }

    public void setStatusCode(
        int statusCode )
    {
        this.statusCode = statusCode;
    }

    @Override
    public String getStatusReason()
    {
        return this.statusReason;
    }

    public void setStatusReason(
        String statusReason )
    {
        this.statusReason = statusReason;
    }

    @Override
    public URI getLocation()
    {
        return this.location;
    }

    public void setLocation(
        URI location )
    {
        this.location = location;
    }

    @Override
    public Object getEntity()
    {
        return this.entity;
    }

    public void setEntity(
        Object entity )
    {
        this.entity = entity;
    }

    @Override
    public List<NameValuePair> getHeaders()
    {
        return this.headers;
    }

    @Override
    public String getCharset()
    {
        if( this.mediaType != null )
        {
            // Example: `text/html; charset="UTF-8"` splits into `text/html`, which has no `=` and
            // is skipped, and ` charset="UTF-8"`, which yields `UTF-8` after trimming and removing
            // quotes. The first charset parameter found wins.
            for( String parameter: this.mediaType.split( ";" ) )
            {
                // Limit 2 keeps any further `=` inside the value.
                String[] pair = parameter.split( "=", 2 );
                if( pair.length == 2 && "charset".equalsIgnoreCase( pair[0].trim() ) )
                {
                    return pair[1].trim().replace( "\"", "" );
                }
            }
        }
        return null;
    }

    @Override
    public boolean matchMediaType(
        String mediaType )
    {
        // Only the part before the first `;` is compared, trimmed and case-insensitively. For
        // example, stored `application/json; charset=utf-8` matches `APPLICATION/JSON`. A `null`
        // stored type gives false, and the argument must be non-null.
        return this.mediaType != null
            && this.mediaType.split( ";" )[0].trim().equalsIgnoreCase( mediaType.split( ";" )[0].trim() );
    }
}
