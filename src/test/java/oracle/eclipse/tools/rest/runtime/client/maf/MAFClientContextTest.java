/*
 * Tests the MAF client context against a JDK HttpServer on a loopback port, so every request the
 * context sends can be checked from both ends: the returned ResponseObject and the line the server
 * adds to received. Before each test a handler on "/" is started, and it is stopped after each
 * test. Most tests go through designTime, which gives the context an in-memory connections.xml
 * whose one connection, Items, points at base + "/api". Only runtimeReadsApplicationConnections
 * leaves design time off and serves the same XML from META-INF/connections.xml on the thread's
 * context class loader. The handler answers 404 for /missing and a 302 to /api/items for /moved.
 * Any other path gets the ITEMS JSON, with status 201 for /created and 200 otherwise.
 */
package oracle.eclipse.tools.rest.runtime.client.maf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import oracle.adfmf.dc.ws.WebServiceTransportLayer;
import oracle.eclipse.tools.rest.runtime.NameValuePair;
import oracle.eclipse.tools.rest.runtime.client.ClientContext;
import oracle.eclipse.tools.rest.runtime.client.ClientException;
import oracle.eclipse.tools.rest.runtime.client.InputObject;
import oracle.eclipse.tools.rest.runtime.client.RepresentationObject;
import oracle.eclipse.tools.rest.runtime.client.RequestObject;
import oracle.eclipse.tools.rest.runtime.client.RequestObject.Method;
import oracle.eclipse.tools.rest.runtime.client.ResponseObject;
import oracle.eclipse.tools.rest.runtime.datatype.ObjectType;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MAFClientContextTest
{
    /**
     * Serves as the body of every ordinary response and as the exact body expected when Items a/1
     * and b/2 are posted, so that serialization must put count before name and add no spaces.
     */
    private static final String ITEMS = "[{\"count\":1,\"name\":\"a\"},{\"count\":2,\"name\":\"b\"}]";

    @Rule
    public final TemporaryFolder temporaryFolder = new TemporaryFolder();

    /**
     * One entry per handled request, in arrival order, as "METHOD rawURI body". An empty body
     * leaves a trailing space, as in "GET /api/items ". JUnit 4 builds a new test instance for
     * each test, so the list starts empty in each one.
     */
    private final List<String> received = new ArrayList<>();
    private HttpServer server;
    private String base;

    /**
     * A bean with the properties name and count. getsAbsoluteURLAndTurnsJSONIntoObjects expects a
     * representation that lists only name to leave count at its default of 0.
     */
    public static final class Item implements ObjectType
    {
        private String name;
        private int count;

        public String getName()
        {
            return this.name;
        }

        public void setName(
            String name )
        {
            this.name = name;
        }

        public int getCount()
        {
            return this.count;
        }

        public void setCount(
            int count )
        {
            this.count = count;
        }
    }

    @Before
    public void startServer()
        throws Exception
    {
        // Port 0 lets the system choose a free port, so base must be read back after binding. A
        // backlog of 0 selects the system default.
        this.server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
        this.base = "http://127.0.0.1:" + this.server.getAddress().getPort();
        this.server.createContext( "/", exchange -> {
            // Reads the whole request body as UTF-8 and joins its lines with "\n". A request
            // without a body gives "".
            String body = new BufferedReader( new InputStreamReader( exchange.getRequestBody(), StandardCharsets.UTF_8 ) )
                .lines()
                .collect( Collectors.joining( "\n" ) );
            this.received.add( exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body );
            String path = exchange.getRequestURI().getPath();
            // Matches on getPath, so a query such as ?q=1 does not change which answer is chosen.
            if( path.endsWith( "/missing" ) )
            {
                // A length of -1 sends no body, and the test expects that to give a null entity.
                exchange.sendResponseHeaders( 404, -1 );
            }
            else if( path.endsWith( "/moved" ) )
            {
                // The Location header is absolute. answersErrorsRedirectsAndRefusedConnections
                // checks that it is reported and that the target is not requested.
                exchange.getResponseHeaders().add( "Location", this.base + "/api/items" );
                exchange.sendResponseHeaders( 302, -1 );
            }
            else
            {
                byte[] json = ITEMS.getBytes( StandardCharsets.UTF_8 );
                exchange.getResponseHeaders().add( "Content-Type", "application/json; charset=UTF-8" );
                exchange.getResponseHeaders().add( "X-Test", "yes" );
                exchange.sendResponseHeaders( path.endsWith( "/created" ) ? 201 : 200, json.length );
                exchange.getResponseBody().write( json );
            }
            // Closing ends the exchange. Without it, the response would not be completed for the
            // client.
            exchange.close();
        } );
        this.server.start();
    }

    @After
    public void stopServer()
    {
        this.server.stop( 0 );
    }

    private ClientContext designTime(
        ClientContext context )
    {
        // Both properties are set on the context before any send. The supplier builds a new stream
        // on each call, so every read gets the XML from its start, with the current base filled
        // in.
        MAFClientContextFactory.Properties.setDesignTime( context, true );
        MAFClientContextFactory.Properties.setConnectionsSupplier( context, () -> new ByteArrayInputStream( connectionsXml().getBytes( StandardCharsets.UTF_8 ) ) );
        return context;
    }

    private String connectionsXml()
    {
        // Nests urlconnection under Reference/RefAddresses/XmlRefAddr/Contents, the path that
        // RestServiceAdapterImpl.getConnectionEndPoint walks. The reference is named Items, and
        // its url is base + "/api".
        return "<References xmlns=\"http://xmlns.oracle.com/adf/jndi\"><Reference name=\"Items\" xmlns=\"\"><RefAddresses>"
            + "<XmlRefAddr addrType=\"Items\"><Contents><urlconnection name=\"Items\" url=\"" + this.base + "/api\"/>"
            + "</Contents></XmlRefAddr></RefAddresses></Reference></References>";
    }

    private ResponseObject get(
        ClientContext context,
        String uri )
        throws ClientException
    {
        return context.send( new RequestObject( Method.GET, URI.create( uri ) ) );
    }

    private static Item item(
        String name,
        int count )
    {
        Item item = new Item();
        item.setName( name );
        item.setCount( count );
        return item;
    }

    @Test
    public void getsAbsoluteURLAndTurnsJSONIntoObjects()
        throws Exception
    {
        ClientContext context = designTime( MAFClientContextFactory.INSTANCE.create() );
        ResponseObject response = get( context, this.base + "/api/items?q=1" );
        assertEquals( 200, response.getStatusCode() );
        assertEquals( "OK", response.getStatusReason() );
        assertEquals( "application/json; charset=UTF-8", response.getMediaType() );
        // Compares the header name without regard to case, because the JDK server's Headers may
        // change the case of the name it sends (X-Test can arrive as X-test).
        assertTrue( response.getHeaders().stream().anyMatch( h -> "X-Test".equalsIgnoreCase( h.getName() ) && "yes".equals( h.getValue() ) ) );
        assertEquals( URI.create( this.base + "/api/items?q=1" ), response.getRequestURI() );
        assertEquals( ITEMS, response.getEntity() );

        // The JSON holds name and count for both items. Only name is listed, so item b comes back
        // with name "b" but count 0.
        List<?> items = context.toObjects( response, Collections.singletonList( new RepresentationObject( Item.class, true, "name" ) ) );
        assertEquals( 2, items.size() );
        assertEquals( "b", ( (Item) items.get( 1 ) ).getName() );
        assertEquals( 0, ( (Item) items.get( 1 ) ).getCount() );
        context.close();
    }

    @Test
    public void sendsInputsAsJSONOrJoinedBodies()
        throws Exception
    {
        ClientContext context = designTime( MAFClientContextFactory.INSTANCE.create() );
        RequestObject post = new RequestObject( Method.POST, URI.create( this.base + "/api/items" ) );
        post.getHeaders().add( new NameValuePair( "Content-Type", "application/json" ) );
        // The first request sends one Item whose representation lists only name, and the test
        // expects {"name":"a"}. The second replaces the header with a charset variant and sends a
        // list with no attributes, and the test still expects JSON, equal to ITEMS.
        context.send( post, new InputObject( item( "a", 1 ), null, new RepresentationObject( Item.class, false, "name" ) ) );
        post.getHeaders().set( 0, new NameValuePair( "Content-Type", "application/json; charset=UTF-8" ) );
        context.send( post, new InputObject( Arrays.asList( item( "a", 1 ), item( "b", 2 ) ), null, new RepresentationObject( Item.class, true ) ) );
        RequestObject put = new RequestObject( Method.PUT, URI.create( this.base + "/api/items" ) );
        put.getHeaders().add( new NameValuePair( "Content-Type", "text/plain" ) );
        // Both inputs carry only strings, and the test expects them sent as text/plain and joined
        // with no separator, as "onetwo".
        context.send( put, new InputObject( null, "one", null ), new InputObject( null, "two", null ) );
        assertEquals(
            Arrays.asList( "POST /api/items {\"name\":\"a\"}", "POST /api/items " + ITEMS, "PUT /api/items onetwo" ),
            this.received );
    }

    @Test
    public void sendsThroughNamedConnection()
        throws Exception
    {
        ClientContext context = designTime( MAFClientContextFactory.INSTANCE.create( "Items" ) );
        // A context created for Items reports base + "/api" as its path. The relative "/items" is
        // then expected to resolve to base + "/api/items".
        assertEquals( this.base + "/api", context.getConnectionPath() );
        assertEquals( URI.create( this.base + "/api/items" ), get( context, "/items" ).getRequestURI() );

        ClientContext unlinked = designTime( MAFClientContextFactory.INSTANCE.create() );
        assertNull( unlinked.getConnectionPath() );
        get( unlinked, "connection://Items/items" );
        assertEquals( Arrays.asList( "GET /api/items ", "GET /api/items " ), this.received );
    }

    @Test
    public void monitorReceivesLogAndCancels()
        throws Exception
    {
        List<String> lines = new ArrayList<>();
        // A one-element array lets the anonymous monitor read a flag that the test changes after
        // creating it.
        boolean[] canceled = { false };
        ClientContext context = designTime( MAFClientContextFactory.INSTANCE.create() );
        context.setMonitor( new ClientContext.Monitor()
        {
            @Override
            public void log(
                String message )
            {
                lines.add( message );
            }

            @Override
            public boolean isCanceled()
            {
                return canceled[0];
            }
        } );
        get( context, this.base + "/api/items" );
        assertTrue( lines.contains( "Request URI: " + this.base + "/api/items" ) );
        canceled[0] = true;
        try
        {
            get( context, this.base + "/api/items" );
            fail();
        }
        catch( ClientException expected )
        {
            // The canceled send must throw ClientException before any request reaches the server,
            // so only the first GET is recorded.
            assertEquals( 1, this.received.size() );
        }
    }

    @Test
    public void answersErrorsRedirectsAndRefusedConnections()
        throws Exception
    {
        ClientContext context = designTime( MAFClientContextFactory.INSTANCE.create() );
        // The test expects an error status to come back as a response, not as an exception, with
        // the reason "Not Found" and no entity.
        ResponseObject missing = get( context, this.base + "/api/missing" );
        assertEquals( 404, missing.getStatusCode() );
        assertEquals( "Not Found", missing.getStatusReason() );
        assertNull( missing.getEntity() );

        ResponseObject moved = get( context, this.base + "/api/moved" );
        assertEquals( 302, moved.getStatusCode() );
        assertEquals( URI.create( this.base + "/api/items" ), moved.getLocation() );
        // Two entries mean the 302 was not followed to /api/items.
        assertEquals( 2, this.received.size() );

        this.server.stop( 0 );
        // With the server stopped, the test expects a refused connection to give a response with
        // status 400 and reason "Bad Request", not an exception.
        ResponseObject refused = get( context, this.base + "/api/items" );
        assertEquals( 400, refused.getStatusCode() );
        assertEquals( "Bad Request", refused.getStatusReason() );
    }

    @Test
    public void runtimeReadsApplicationConnections()
        throws Exception
    {
        File folder = this.temporaryFolder.newFolder();
        new File( folder, "META-INF" ).mkdir();
        // Only the runtime path reads this file. designTime is not called in this test.
        Files.write( new File( folder, "META-INF/connections.xml" ).toPath(), connectionsXml().getBytes( StandardCharsets.UTF_8 ) );
        Thread thread = Thread.currentThread();
        ClassLoader loader = thread.getContextClassLoader();
        // File.toURI ends an existing directory's URI with "/", and URLClassLoader treats such a
        // URL as a directory, so META-INF/connections.xml in the folder can be found.
        thread.setContextClassLoader( new URLClassLoader( new URL[] { folder.toURI().toURL() } ) );
        try
        {
            // "/created" is joined to the Items end point base + "/api", so the server records GET
            // /api/created and answers 201.
            ResponseObject response = get( MAFClientContextFactory.INSTANCE.create( "Items" ), "/created" );
            assertEquals( 201, response.getStatusCode() );
            assertEquals( WebServiceTransportLayer.getCustomHttpStatusMessage( 201 ), response.getStatusReason() );
            assertEquals( Collections.singletonList( "GET /api/created " ), this.received );
        }
        finally
        {
            // Restoring the previous loader keeps the temporary folder from being seen by later
            // code on this thread.
            thread.setContextClassLoader( loader );
        }
    }
}
