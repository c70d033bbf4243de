/*
 * Command-line program that sends one HTTP request through a client context from the factory and
 * prints the response. It first parses the arguments: an optional leading `--connections FILE`
 * pair is stripped, and two or three arguments must remain, as method, URI and an optional JSON
 * body. It then marks the context as design time, attaches the connections file and a console
 * monitor, and sends the request. It prints the status, the URIs, the media type and the entity,
 * and then the response converted to objects. The context is closed in the finally block, so it is
 * released even when building the request, sending or converting throws.
 */
import com.owlike.genson.Genson;

import java.io.FileInputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.eclipse.tools.rest.runtime.NameValuePair;
import oracle.eclipse.tools.rest.runtime.client.ClientContext;
import oracle.eclipse.tools.rest.runtime.client.InputObject;
import oracle.eclipse.tools.rest.runtime.client.RepresentationObject;
import oracle.eclipse.tools.rest.runtime.client.RequestObject;
import oracle.eclipse.tools.rest.runtime.client.ResponseObject;
import oracle.eclipse.tools.rest.runtime.client.maf.MAFClientContextFactory;

/** Does the REST tooling's part: sends one request through a MAF {@code ClientContext} at design time and prints the response. */
public final class MAFClientExample
{
    private MAFClientExample()
    {
    }

    public static void main(
        String[] args )
        throws Exception
    {
        List<String> arguments = Arrays.asList( args );
        String connections = null;
        if( arguments.size() > 1 && "--connections".equals( arguments.get( 0 ) ) )
        {
            connections = arguments.get( 1 );
            arguments = arguments.subList( 2, arguments.size() );
        }
        // Stops before any context is created. One remaining argument, or four or more, prints the
        // usage line and returns.
        if( arguments.size() < 2 || arguments.size() > 3 )
        {
            System.err.println( "Usage: [--connections FILE] METHOD URI [JSON]" );
            return;
        }

        ClientContext context = MAFClientContextFactory.INSTANCE.create();
        MAFClientContextFactory.Properties.setDesignTime( context, true );
        if( connections != null )
        {
            // `connections` is assigned twice, so it is not effectively final and the lambda
            // cannot capture it; this copy can be captured.
            String file = connections;
            // The supplier opens a new stream on the file each time it is called, rather than once
            // here.
            MAFClientContextFactory.Properties.setConnectionsSupplier( context, () -> new FileInputStream( file ) );
        }
        // Log lines go to stderr, and the monitor never reports cancellation.
        context.setMonitor( new ClientContext.Monitor()
        {
            @Override
            public void log(
                String message )
            {
                System.err.println( message );
            }

            @Override
            public boolean isCanceled()
            {
                return false;
            }
        } );
        try
        {
            // `Method.valueOf` is case-sensitive and throws for any name other than GET, POST, PUT
            // or DELETE, and `URI.create` throws on a malformed URI. Both throw inside the try, so
            // the context is still closed.
            RequestObject request =
                new RequestObject( RequestObject.Method.valueOf( arguments.get( 0 ) ), URI.create( arguments.get( 1 ) ) );
            // One object of any type with no attribute names. The same representation describes
            // the JSON input and is used again to convert the response.
            RepresentationObject representation = new RepresentationObject( Object.class, false );
            ResponseObject response;
            if( arguments.size() == 3 )
            {
                request.getHeaders().add( new NameValuePair( "Content-Type", "application/json" ) );
                Object input = new Genson().deserialize( arguments.get( 2 ), Object.class );
                // The body is `null` because the parsed object is passed as the input instead.
                response = context.send( request, new InputObject( input, null, representation ) );
            }
            else
            {
                response = context.send( request );
            }
            System.out.println( response.getStatusCode() + " " + response.getStatusReason() );
            System.out.println( "Request URI: " + response.getRequestURI() );
            System.out.println( "Media type: " + response.getMediaType() );
            if( response.getLocation() != null )
            {
                System.out.println( "Location: " + response.getLocation() );
            }
            System.out.println( response.getEntity() );
            // Converts the response with the same representation; a `null` result prints nothing.
            List<?> objects = context.toObjects( response, Collections.singletonList( representation ) );
            if( objects != null )
            {
                System.out.println( "Objects: " + objects );
            }
        }
        finally
        {
            context.close();
        }
    }
}
