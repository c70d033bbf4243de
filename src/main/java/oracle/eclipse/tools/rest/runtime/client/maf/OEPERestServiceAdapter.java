package oracle.eclipse.tools.rest.runtime.client.maf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.function.Supplier;
import java.util.logging.Level;

import oracle.adfmf.dc.ws.rest.RestServiceAdapterImpl;
import oracle.adfmf.framework.exception.AdfInvocationRuntimeException;
import oracle.adfmf.util.KXmlUtil;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.XmlAnyDefinition;

/**
 * {@code RestServiceAdapter} used at design time, which can read the connections from a supplied stream and can be forced to a
 * fixed end point.
 */
final class OEPERestServiceAdapter extends RestServiceAdapterImpl
{
    private String forcedEndPoint;
    private Supplier<? extends InputStream> connectionsSupplier;
    private XmlAnyDefinition connections;

    /**
     * Creates the adapter with empty settings and redirects disabled.
     */
    public OEPERestServiceAdapter()
    {
        // Redirects are disabled so that 3xx responses reach the caller, whose Location
        // populateResponseObject copies.
        super( "", "", "" );
        setRedirect( false );
    }

    /**
     * Disposes this adapter.
     */
    public void dispose()
    {
        // Drops the supplier and the cached connections; later lookups use the framework
        // connections.
        this.connectionsSupplier = null;
        this.connections = null;
    }

    /**
     * Specifies the end point to be used for the service, or {@code null} to use connections.
     * 
     * @param forcedEndPoint
     *            the forced end point.
     */
    public void setForcedEndPoint(
        String forcedEndPoint )
    {
        this.forcedEndPoint = forcedEndPoint;
    }

    /**
     * Returns the specified forced end point.
     * 
     * @return the forced end point or {@code null}.
     */
    public String getForcedEndPoint()
    {
        return this.forcedEndPoint;
    }

    /**
     * Sets a supplier of input-stream of connections.
     *
     * @param connectionsSupplier
     *            the supplier.
     */
    public void setConnectionsSupplier(
        Supplier<? extends InputStream> connectionsSupplier )
    {
        // The cache is cleared so that the next lookup reads from the new supplier.
        this.connections = null;
        this.connectionsSupplier = connectionsSupplier;
    }

    /**
     * Returns the supplier of input-stream of connections.
     *
     * @return the supplier or {@code null}.
     */
    public Supplier<? extends InputStream> getConnectionsSupplier()
    {
        return this.connectionsSupplier;
    }

    @Override
    public String getConnectionEndPoint(
        String connName )
    {
        // A forced end point wins over any connection name.
        return getForcedEndPoint() != null ? getForcedEndPoint() : super.getConnectionEndPoint( connName );
    }

    @Override
    protected XmlAnyDefinition getConnection(
        String connection )
    {
        // Finds the "Reference" entry whose "name" attribute equals the connection name.
        return getConnections().getChildDefinition( "Reference", "name", connection );
    }

    @Override
    protected XmlAnyDefinition getConnections()
    {
        Supplier<? extends InputStream> supplier = getConnectionsSupplier();
        if( supplier != null )
        {
            // The stream is read once; the parsed result is cached until the supplier changes or
            // dispose is called.
            if( this.connections == null )
            {
                Utility.FrameworkLogger.setLevel( Level.OFF );
                this.connections = (XmlAnyDefinition) KXmlUtil.loadFromXml( supplier.get(), XmlAnyDefinition.class, "References" );
            }
            return this.connections;
        }
        // Without a supplier, the framework's own connections are used.
        return Utility.getConnections();
    }

    /**
     * Creates the http connection and submits the request.
     *
     * @param payload
     *            this string is the payload for request types that require body content.
     * @throws Exception if an error occurs.
     * @return byte[] is the response data.
     */
    @Override
    public synchronized byte[] sendReceive(
        String payload )
        throws Exception
    {
        // followRedirects is a JVM-wide setting, so it is saved and restored in finally.
        // Synchronization covers this adapter only.
        boolean followRedirects = HttpURLConnection.getFollowRedirects();
        try
        {
            HttpURLConnection.setFollowRedirects( false );
            return super.sendReceive( payload );
        }
        catch( AdfInvocationRuntimeException ex )
        {
            // A framework invocation error becomes a status code with a null body instead of an
            // exception.
            setStatus( ex.getErrorCode() );
            return null;
        }
        catch( Exception ex )
        {
            // A refused connection is reported as 400 with a null body; every other exception
            // propagates.
            if( "connection refused".equalsIgnoreCase( ex.getMessage() ) )
            {
                setStatus( HttpURLConnection.HTTP_BAD_REQUEST );
                setStatusReason( "Bad Request" );
                return null;
            }
            else
            {
                throw ex;
            }
        }
        finally
        {
            HttpURLConnection.setFollowRedirects( followRedirects );
        }
    }

    public void populateResponseObject(
        MAFResponseObject responseObject )
    {
        // Location is copied only when the response had one.
        if( getLocation() != null )
        {
            responseObject.setLocation( URI.create( getLocation() ) );
        }
        responseObject.setStatusReason( getStatusReason() );
    }
}
