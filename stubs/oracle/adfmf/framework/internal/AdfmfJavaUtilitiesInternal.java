package oracle.adfmf.framework.internal;

/** Stand-in for Oracle MAF: utility methods. */
public final class AdfmfJavaUtilitiesInternal
{
    private AdfmfJavaUtilitiesInternal()
    {
    }

    /** Joins the end point and the URI with exactly one {@code /}; a {@code null} or empty end point gives the URI. */
    public static String concatenateServerEndpointAndRequestURI(
        String endPoint,
        String uri )
    {
        if( endPoint == null || endPoint.isEmpty() )
        {
            return uri;
        }
        return endPoint.replaceAll( "/+$", "" ) + "/" + uri.replaceAll( "^/+", "" );
    }
}
