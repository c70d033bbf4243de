/*
 * Sends REST requests through a MAF RestServiceAdapter and turns the replies into response objects
 * and, for JSON, into Java objects. doSend can take a connection name from the request URI,
 * resolves the base end point and strips it from the URI, then sets the method and headers. It
 * builds the body (JSON through Genson for one typed input, otherwise concatenated text), sends,
 * and fills a MAFResponseObject with status, headers and a string or byte entity. One adapter is
 * created lazily and reused for every request of the context. At design time it is an
 * OEPERestServiceAdapter fed by the connections supplier and disposed by doClose.
 */
package oracle.eclipse.tools.rest.runtime.client.maf;

import com.owlike.genson.Genson;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adfmf.dc.ws.WebServiceTransportLayer;
import oracle.adfmf.dc.ws.rest.RestServiceAdapter;
import oracle.adfmf.framework.api.Model;
import oracle.adfmf.framework.internal.AdfmfJavaUtilitiesInternal;
import oracle.adfmf.util.Utility;
import oracle.eclipse.tools.impl.rest.runtime.client.BaseClientContext;
import oracle.eclipse.tools.impl.rest.runtime.client.BasicResponseObject;
import oracle.eclipse.tools.internal.rest.runtime.genson.GensonUtil;
import oracle.eclipse.tools.rest.runtime.NameValuePair;
import oracle.eclipse.tools.rest.runtime.address.AddressUtil;
import oracle.eclipse.tools.rest.runtime.client.ClientContext;
import oracle.eclipse.tools.rest.runtime.client.ClientException;
import oracle.eclipse.tools.rest.runtime.client.InputObject;
import oracle.eclipse.tools.rest.runtime.client.RepresentationObject;
import oracle.eclipse.tools.rest.runtime.client.RequestObject;
import oracle.eclipse.tools.rest.runtime.client.ResponseObject;
import oracle.eclipse.tools.rest.runtime.util.ConnectionURIUtil;
import oracle.eclipse.tools.rest.runtime.util.RuntimeUtil;
import oracle.eclipse.tools.rest.runtime.util.StringUtil;

/** MAF ClientContext implementation. */
class MAFClientContext extends BaseClientContext
{
    private static final Logger LOGGER = Logger.getLogger( MAFClientContext.class.getName() );
    /**
     * Shared across requests, so per-request state such as headers must be reset on each send.
     */
    private RestServiceAdapter restServiceAdapter;

    @Override
    protected void doClose()
        throws ClientException
    {
        // Only the design-time adapter has anything to dispose of. A runtime MAF adapter is left
        // as it is.
        if( this.restServiceAdapter instanceof OEPERestServiceAdapter )
        {
            ( (OEPERestServiceAdapter) this.restServiceAdapter ).dispose();
        }
    }

    private RestServiceAdapter getRestServiceAdapter()
    {
        // Because the adapter is created on first use, the design-time flag and connections
        // supplier in effect at that moment decide its kind. Changing them later does not replace
        // the adapter.
        if( this.restServiceAdapter == null )
        {
            RestServiceAdapter restServiceAdapter = createRestServiceAdapter();
            restServiceAdapter.setRetryLimit( 1 ); // no retry
            this.restServiceAdapter = restServiceAdapter;
        }
        return this.restServiceAdapter;
    }

    /**
     * Creates a new {@code RestServiceAdapter} on each invocation.
     *
     * @return the {@code RestServiceAdapter}.
     */
    private RestServiceAdapter createRestServiceAdapter()
    {
        // True only when the context's initialization properties hold Boolean.TRUE under the
        // design-time key.
        if( MAFClientContextFactory.Properties.isDesignTime( this ) )
        {
            OEPERestServiceAdapter adapter = new OEPERestServiceAdapter();
            // The supplier may be null, in which case the adapter falls back to
            // Utility.getConnections() when reading connections.
            adapter.setConnectionsSupplier( MAFClientContextFactory.Properties.getConnectionsSupplier( this ) );
            return adapter;
        }
        return Model.createRestServiceAdapter();
    }

    @Override
    protected String getConnectionPath(
        String connectionName )
        throws Exception
    {
        // If a forced end point was set on the design-time adapter, that end point is returned
        // whatever the connection name.
        return getRestServiceAdapter().getConnectionEndPoint( connectionName );
    }

    @Override
    protected ResponseObject doSend(
        RequestObject requestObject,
        InputObject[] inputObjects )
        throws Exception
    {
        // The context's own connection name is the default. A connection named inside the URI
        // overrides it below.
        String connectionName = getConnectionName();

        String uriString = requestObject.getURI().toString();
        log( Level.INFO, "Request URI: " + uriString );
        // A non-empty result is read as a pair: the connection name, then the remaining URI.
        String[] parsed = ConnectionURIUtil.parseConnectionURI( uriString );
        if( parsed.length > 0 )
        {
            connectionName = parsed[0];
            uriString = parsed[1];
        }

        RestServiceAdapter restServiceAdapter = getRestServiceAdapter();

        String baseURI = null;
        // With no connection name, only the design-time adapter is forced to the URI's scheme and
        // authority. A runtime adapter then gets the full URI with a null base.
        if( connectionName != null )
        {
            log( Level.INFO, "Connection name: " + connectionName );
            restServiceAdapter.setConnectionName( connectionName );
            baseURI = restServiceAdapter.getConnectionEndPoint( connectionName );
            log( Level.INFO, "Connection end point: " + baseURI );
        }
        else if( restServiceAdapter instanceof OEPERestServiceAdapter )
        {
            baseURI = AddressUtil.getSchemeAuthority( uriString );
            ( (OEPERestServiceAdapter) restServiceAdapter ).setForcedEndPoint( baseURI );
        }

        if( baseURI != null && uriString.startsWith( baseURI ) )
        {
            uriString = uriString.substring( baseURI.length() );
        }
        restServiceAdapter.setRequestURI( uriString );
        log( Level.INFO, "ServiceAdapter request URI: " + uriString );

        // Any other method leaves the reused adapter's request type unchanged.
        switch( requestObject.getMethod() )
        {
            case GET:
                restServiceAdapter.setRequestType( "GET" );
            break;
            case POST:
                restServiceAdapter.setRequestType( "POST" );
            break;
            case PUT:
                restServiceAdapter.setRequestType( "PUT" );
            break;
            case DELETE:
                restServiceAdapter.setRequestType( "DELETE" );
            break;
            default:
            break;
        }

        // Clearing first keeps headers from an earlier request on the same adapter from leaking
        // into this one.
        restServiceAdapter.clearRequestProperties();
        requestObject
            .getHeaders()
            .forEach( h -> restServiceAdapter.addRequestProperty( h.getName(), h.getValue() ) );

        String payload = computeBody( requestObject, inputObjects );

        // Cancellation is checked just before the blocking send and again right after it, so a
        // request cancelled during the send is not processed further.
        checkMonitorCanceled();

        byte[] response = restServiceAdapter.sendReceive( payload );

        log( Level.INFO, "Request sent: status=" + restServiceAdapter.getResponseStatus() );

        checkMonitorCanceled();

        MAFResponseObject responseObject = new MAFResponseObject();
        responseObject.setRequestObject( requestObject );
        // The URI of the response is rebuilt from the base end point and the relative URI that was
        // actually sent.
        responseObject
            .setRequestURI(
                URI.create(
                    AdfmfJavaUtilitiesInternal.concatenateServerEndpointAndRequestURI( baseURI, uriString ) ) );
        responseObject.setMediaType( restServiceAdapter.getResponseContentType() );
        BasicResponseObject.putHeaders( responseObject, restServiceAdapter.getResponseHeaders() );
        responseObject.setStatusCode( restServiceAdapter.getResponseStatus() );
        // The design-time adapter supplies its own status reason and Location. Otherwise the
        // reason is looked up from the status code.
        if( restServiceAdapter instanceof OEPERestServiceAdapter )
        {
            ( (OEPERestServiceAdapter) restServiceAdapter ).populateResponseObject( responseObject );
        }
        else
        {
            responseObject.setStatusReason( WebServiceTransportLayer.getCustomHttpStatusMessage( responseObject
                .getStatusCode() ) );
        }

        String stringResponse;
        // An empty array is treated like null, so the entity ends up null in both cases.
        if( response == null || response.length == 0 )
        {
            response = null;
            stringResponse = null;
            log( Level.INFO, "Request got an empty response" );
        }
        else
        {
            stringResponse = responseToString( responseObject, response );
            if( stringResponse != null )
            {
                log( Level.INFO, "Request got a string response" );
                log( Level.FINE, "Response:\n" + stringResponse );
            }
            else
            {
                log( Level.INFO, "Request got a response that cannot be converted to a string" );
            }
        }
        // The entity is the decoded String when decoding succeeds, otherwise the raw bytes.
        // doToObjects only parses String entities.
        responseObject.setEntity( stringResponse != null ? stringResponse : response );
        return responseObject;
    }

    private String computeBody(
        RequestObject requestObject,
        InputObject[] inputObjects )
        throws Exception
    {
        // With no inputs, no body is sent.
        if( inputObjects == null || inputObjects.length <= 0 )
        {
            return null;
        }

        NameValuePair header = requestObject
            .getHeaders()
            .stream()
            .filter( h -> "content-type".equalsIgnoreCase( h.getName() ) )
            .filter( h -> StringUtil.isNotEmpty( h.getValue() ) )
            .findFirst()
            .orElse( null );

        // The first Content-Type header with a value is compared without its parameters, matching
        // case-insensitively. For example, "application/json; charset=UTF-8" becomes
        // "application/json" and selects JSON. A missing header or any other type selects plain
        // concatenation.
        return header != null && "application/json".equalsIgnoreCase( header.getValue().split( ";" )[0].trim() )
            ? toJSON( inputObjects )
            : toString( inputObjects );
    }

    private String responseToString(
        ResponseObject responseObject,
        byte[] response )
    {
        try
        {
            // The charset declared by the response is preferred over Utility.bytesToString.
            if( responseObject.getCharset() != null )
            {
                return new String( response, responseObject.getCharset() );
            }
            else
            {
                return Utility.bytesToString( response );
            }
        }
        catch( Exception ex )
        {
            // A decoding failure yields null, so the caller keeps the raw bytes as the entity.
            return null;
        }
    }

    @Override
    protected List<?> doToObjects(
        ResponseObject responseObject,
        List<RepresentationObject> outputRepresentations )
        throws Exception
    {
        // Returns null, meaning no objects, unless the entity is a String and the media type
        // matches JSON.
        if( responseObject.getEntity() instanceof String && responseObject.matchMediaType( "application/json" ) )
        {
            return fromJSON( outputRepresentations, (String) responseObject.getEntity() );
        }
        else
        {
            return null;
        }
    }

    private String toJSON(
        InputObject[] inputObjects )
        throws Exception
    {
        // Only a single input with both a value and a representation is serialized. Any other case
        // gives a null body.
        if( inputObjects.length != 1 )
        {
            return null;
        }

        InputObject inputObject = inputObjects[0];
        if( inputObject.getInput() == null || inputObject.getRepresentationObject() == null )
        {
            return null;
        }

        RepresentationObject representationObject = inputObject.getRepresentationObject();
        Genson genson =
            GensonUtil
                .createGenson(
                    this,
                    RepresentationObject.computeAttributeMap( Collections.singletonList( representationObject ) ) );
        // A multiple representation is serialized as a Collection of the representation's type,
        // built from its class at run time.
        return inputObject.getRepresentationObject().isMultiple()
            ? genson
                .serialize(
                    inputObject.getInput(),
                    GensonUtil.createCollectionType( representationObject.getType() ) )
            : genson.serialize( inputObject.getInput() );
    }

    private String toString(
        InputObject[] inputObjects )
    {
        StringBuilder sb = new StringBuilder();
        for( InputObject inputObject: inputObjects )
        {
            // An input without a value contributes its raw body instead.
            String content = inputObject.getInput() == null ? inputObject.getBody() : inputObject.getInput().toString();
            sb.append( content );
        }
        // An empty result becomes null, so no body is sent.
        return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * Returns the response object(s) from JSON.
     *
     * @param outputRepresentations
     *            the output representation objects.
     * @param content
     *            the JSON content.
     * @return the objects.
     * @throws Exception
     *             if an error occurs.
     */
    private List<?> fromJSON(
        List<RepresentationObject> outputRepresentations,
        String content )
        throws Exception
    {
        // Only one output representation can be mapped to a type.
        if( outputRepresentations.size() != 1 )
        {
            // not supported
            return null;
        }

        RepresentationObject outputRepresentation = outputRepresentations.get( 0 );
        Genson genson =
            GensonUtil
                .createGenson(
                    this,
                    RepresentationObject.computeAttributeMap( outputRepresentations ) );

        // Checked again before parsing, which may be costly for large content.
        checkMonitorCanceled();

        Object object =
            outputRepresentation.isMultiple()
                ? genson
                    .deserialize(
                        content,
                        GensonUtil.createCollectionType( outputRepresentation.getType() ) )
                : genson.deserialize( content, outputRepresentation.getType() );

        // Normalizes the result: null stays null, a List is returned as is, any other Collection
        // is copied into an ArrayList, and a single object is wrapped in a one-element list.
        if( object == null )
        {
            return null;
        }
        else if( object instanceof List<?> )
        {
            return (List<?>) object;
        }
        else if( object instanceof Collection )
        {
            return new ArrayList<>( (Collection<?>) object );
        }
        return Collections.singletonList( object );
    }

    private void log(
        Level level,
        String message )
    {
        ClientContext.Monitor monitor = getMonitor();
        if( monitor != null )
        {
            // A failure in the monitor is ignored, so it cannot abort the request, and the logger
            // still receives the message.
            RuntimeUtil.executeAndIgnoreException( () -> monitor.log( message ) );
        }
        LOGGER.log( level, message );
    }
}
