package oracle.adfmf.dc.ws;

/** Stand-in for Oracle MAF: the transport of web service calls. */
public final class WebServiceTransportLayer
{
    private WebServiceTransportLayer()
    {
    }

    /** Returns the standard reason phrase of an HTTP status code, or {@code null} for an unknown one. */
    public static String getCustomHttpStatusMessage(
        int statusCode )
    {
        switch( statusCode )
        {
            case 200: return "OK";
            case 201: return "Created";
            case 202: return "Accepted";
            case 204: return "No Content";
            case 301: return "Moved Permanently";
            case 302: return "Found";
            case 303: return "See Other";
            case 304: return "Not Modified";
            case 307: return "Temporary Redirect";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 409: return "Conflict";
            case 415: return "Unsupported Media Type";
            case 500: return "Internal Server Error";
            case 501: return "Not Implemented";
            case 502: return "Bad Gateway";
            case 503: return "Service Unavailable";
            default: return null;
        }
    }
}
