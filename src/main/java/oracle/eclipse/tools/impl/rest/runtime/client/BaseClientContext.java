/*
 * Abstract client context that keeps per-context state (initialization properties, connection name
 * and monitor). It routes `send`, `toObjects`, `createObjectType` and the no-argument
 * `getConnectionPath` through `call`, so subclasses implement the `do...` methods and
 * `getConnectionPath(String)` while callers see only `ClientException`. `close` calls `doClose`
 * directly, which already declares `ClientException`. Subclasses can call `checkMonitorCanceled`
 * between steps to stop with a "Canceled" exception.
 */
package oracle.eclipse.tools.impl.rest.runtime.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import oracle.eclipse.tools.rest.runtime.client.ClientContext;
import oracle.eclipse.tools.rest.runtime.client.ClientException;
import oracle.eclipse.tools.rest.runtime.client.InputObject;
import oracle.eclipse.tools.rest.runtime.client.RepresentationObject;
import oracle.eclipse.tools.rest.runtime.client.RequestObject;
import oracle.eclipse.tools.rest.runtime.client.ResponseObject;
import oracle.eclipse.tools.rest.runtime.datatype.ObjectType;

/** {@code ClientContext} that holds the properties, connection name and monitor, and runs the {@code do...} methods. */
public abstract class BaseClientContext implements ClientContext
{
    /**
     * Returned as the live map, so callers configure the context by putting entries into it
     * directly.
     */
    private final Map<String, Object> initializationProperties = new HashMap<>();
    /**
     * Stays `null` until `setConnectionName` is called; it is passed to
     * `getConnectionPath(String)` unchanged.
     */
    private String connectionName;
    private Monitor monitor;

    protected abstract void doClose()
        throws ClientException;

    /** Returns the end point of the named connection, or {@code null}. */
    protected abstract String getConnectionPath(
        String connectionName )
        throws Exception;

    protected abstract ResponseObject doSend(
        RequestObject requestObject,
        InputObject[] inputObjects )
        throws Exception;

    protected abstract List<?> doToObjects(
        ResponseObject responseObject,
        List<RepresentationObject> outputRepresentations )
        throws Exception;

    /** Runs the call, wrapping what it throws in a {@code ClientException}. */
    private static <T> T call(
        Callable<T> callable )
        throws ClientException
    {
        try
        {
            // Runtime exceptions are wrapped too, because the second catch takes any `Exception`;
            // errors pass through.
            return callable.call();
        }
        catch( ClientException ex )
        {
            // Rethrown as is, so a subclass's own `ClientException` is not wrapped a second time.
            throw ex;
        }
        catch( Exception ex )
        {
            // The message may be `null`; the original exception is kept as the cause.
            throw new ClientException( ex.getMessage(), ex );
        }
    }

    @Override
    public Map<String, Object> getInitializationProperties()
    {
        return this.initializationProperties;
    }

    public String getConnectionName()
    {
        return this.connectionName;
    }

    public void setConnectionName(
        String connectionName )
    {
        this.connectionName = connectionName;
    }

    public Monitor getMonitor()
    {
        return this.monitor;
    }

    @Override
    public void setMonitor(
        Monitor monitor )
    {
        this.monitor = monitor;
    }

    protected void checkMonitorCanceled()
        throws ClientException
    {
        // With no monitor set, the context never counts as canceled.
        if( this.monitor != null && this.monitor.isCanceled() )
        {
            throw new ClientException( "Canceled", null );
        }
    }

    @Override
    public <T extends ObjectType> T createObjectType(
        Class<T> type )
        throws ClientException
    {
        // Needs a no-argument constructor. A missing or inaccessible one makes reflection throw,
        // and `call` turns that into a `ClientException`.
        return call( () -> type.getDeclaredConstructor().newInstance() );
    }

    @Override
    public ResponseObject send(
        RequestObject requestObject,
        InputObject... inputObjects )
        throws ClientException
    {
        // The varargs array is passed through as given; a call with no inputs gives an empty
        // array.
        return call( () -> doSend( requestObject, inputObjects ) );
    }

    @Override
    public List<?> toObjects(
        ResponseObject responseObject,
        List<RepresentationObject> outputRepresentations )
        throws ClientException
    {
        return call( () -> doToObjects( responseObject, outputRepresentations ) );
    }

    @Override
    public String getConnectionPath()
        throws ClientException
    {
        // Reads the connection name at call time, so a later `setConnectionName` changes what this
        // returns.
        return call( () -> getConnectionPath( getConnectionName() ) );
    }

    @Override
    public void close()
        throws ClientException
    {
        // Not routed through `call`, so any runtime exception from `doClose` reaches the caller
        // unwrapped.
        doClose();
    }
}
