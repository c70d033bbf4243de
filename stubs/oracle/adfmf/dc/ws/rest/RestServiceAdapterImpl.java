package oracle.adfmf.dc.ws.rest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.adfmf.framework.exception.AdfInvocationRuntimeException;
import oracle.adfmf.framework.internal.AdfmfJavaUtilitiesInternal;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.XmlAnyDefinition;

/** Stand-in for Oracle MAF: a {@code RestServiceAdapter} that sends real requests with {@code HttpURLConnection}. */
public class RestServiceAdapterImpl implements RestServiceAdapter
{
    private String connectionName;
    private String requestType;
    private String requestURI;
    private int retryLimit = 1;
    private boolean redirect = true;
    private final List<String[]> requestProperties = new ArrayList<>();
    private int status;
    private String statusReason;
    private String contentType;
    private String location;
    private Map<String, List<String>> responseHeaders = Collections.emptyMap();

    public RestServiceAdapterImpl(
        String connectionName,
        String requestType,
        String requestURI )
    {
        this.connectionName = connectionName;
        this.requestType = requestType;
        this.requestURI = requestURI;
    }

    protected XmlAnyDefinition getConnections()
    {
        return Utility.getConnections();
    }

    /** Returns the {@code Reference} of the named connection, or {@code null}. */
    protected XmlAnyDefinition getConnection(
        String connection )
    {
        return getConnections().getChildDefinition( "Reference", "name", connection );
    }

    @Override
    public String getConnectionEndPoint(
        String connName )
    {
        if( connName == null || connName.isEmpty() )
        {
            return null;
        }
        XmlAnyDefinition definition = getConnection( connName );
        for( String element: new String[] { "RefAddresses", "XmlRefAddr", "Contents", "urlconnection" } )
        {
            definition = definition != null ? definition.getChildDefinition( element, null, null ) : null;
        }
        return definition != null ? definition.getAttributeValue( "url" ) : null;
    }

    @Override
    public void setRetryLimit(
        int retryLimit )
    {
        this.retryLimit = retryLimit;
    }

    @Override
    public void setConnectionName(
        String connectionName )
    {
        this.connectionName = connectionName;
    }

    @Override
    public void setRequestURI(
        String requestURI )
    {
        this.requestURI = requestURI;
    }

    @Override
    public void setRequestType(
        String requestType )
    {
        this.requestType = requestType;
    }

    public void setRedirect(
        boolean redirect )
    {
        this.redirect = redirect;
    }

    @Override
    public void clearRequestProperties()
    {
        this.requestProperties.clear();
    }

    @Override
    public void addRequestProperty(
        String name,
        String value )
    {
        this.requestProperties.add( new String[] { name, value } );
    }

    @Override
    public synchronized byte[] sendReceive(
        String payload )
        throws Exception
    {
        this.status = 0;
        this.statusReason = null;
        this.contentType = null;
        this.location = null;
        this.responseHeaders = Collections.emptyMap();
        URL url = new URL(
            AdfmfJavaUtilitiesInternal.concatenateServerEndpointAndRequestURI(
                getConnectionEndPoint( this.connectionName ),
                this.requestURI ) );
        HttpURLConnection connection;
        for( int attempt = 1;; attempt++ )
        {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod( this.requestType );
            connection.setInstanceFollowRedirects( this.redirect );
            for( String[] property: this.requestProperties )
            {
                connection.addRequestProperty( property[0], property[1] );
            }
            try
            {
                if( payload != null )
                {
                    connection.setDoOutput( true );
                    try( OutputStream out = connection.getOutputStream() )
                    {
                        out.write( payload.getBytes( StandardCharsets.UTF_8 ) );
                    }
                }
                this.status = connection.getResponseCode();
                break;
            }
            catch( IOException ex )
            {
                if( attempt >= this.retryLimit )
                {
                    throw ex;
                }
            }
        }
        this.statusReason = connection.getResponseMessage();
        this.contentType = connection.getContentType();
        this.location = connection.getHeaderField( "Location" );
        this.responseHeaders = connection.getHeaderFields();
        if( this.status >= HttpURLConnection.HTTP_BAD_REQUEST )
        {
            throw new AdfInvocationRuntimeException( this.status + " " + this.statusReason, this.status );
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try( InputStream in = connection.getInputStream() )
        {
            byte[] buffer = new byte[8192];
            for( int read; ( read = in.read( buffer ) ) > 0; )
            {
                body.write( buffer, 0, read );
            }
        }
        return body.toByteArray();
    }

    @Override
    public int getResponseStatus()
    {
        return this.status;
    }

    public void setStatus(
        int status )
    {
        this.status = status;
    }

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
    public String getResponseContentType()
    {
        return this.contentType;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders()
    {
        return this.responseHeaders;
    }

    /** Returns the {@code Location} header of the last response, or {@code null}. */
    public String getLocation()
    {
        return this.location;
    }
}
