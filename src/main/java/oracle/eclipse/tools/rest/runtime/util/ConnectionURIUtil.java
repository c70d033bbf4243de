package oracle.eclipse.tools.rest.runtime.util;

/** Utility methods on {@code connection://NAME/PATH} URIs. */
public final class ConnectionURIUtil
{
    private static final String PREFIX = "connection://";

    private ConnectionURIUtil()
    {
    }

    /** Returns the connection name and path of a connection URI, or an empty array for any other string. */
    public static String[] parseConnectionURI(
        String uri )
    {
        // A null uri throws NullPointerException, and the prefix match is case-sensitive.
        if( !uri.startsWith( PREFIX ) )
        {
            return new String[0];
        }
        String rest = uri.substring( PREFIX.length() );
        int slash = rest.indexOf( '/' );
        return slash < 0
            ? new String[] { rest, "" }
            : new String[] { rest.substring( 0, slash ), rest.substring( slash ) };
    }
}
