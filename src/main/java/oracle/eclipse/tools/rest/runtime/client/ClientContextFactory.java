package oracle.eclipse.tools.rest.runtime.client;

/** Creates the {@code ClientContext} that the REST tooling sends requests through. */
public interface ClientContextFactory
{
    ClientContext create();

    /**
     * Relative request URIs then resolve against the named connection's url.
     */
    ClientContext create(
        String connectionName );
}
