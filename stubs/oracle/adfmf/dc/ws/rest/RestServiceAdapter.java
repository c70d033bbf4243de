package oracle.adfmf.dc.ws.rest;

import java.util.List;
import java.util.Map;

/** Stand-in for Oracle MAF: sends REST requests to the end point of a connection. */
public interface RestServiceAdapter
{
    void setRetryLimit(
        int retryLimit );

    /** Returns the url of the named connection, or {@code null}. */
    String getConnectionEndPoint(
        String connectionName );

    void setConnectionName(
        String connectionName );

    void setRequestURI(
        String requestURI );

    void setRequestType(
        String requestType );

    void clearRequestProperties();

    void addRequestProperty(
        String name,
        String value );

    byte[] sendReceive(
        String payload )
        throws Exception;

    int getResponseStatus();

    String getResponseContentType();

    Map<String, List<String>> getResponseHeaders();
}
