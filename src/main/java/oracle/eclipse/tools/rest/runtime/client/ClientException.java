package oracle.eclipse.tools.rest.runtime.client;

/** Thrown when a {@code ClientContext} call fails. */
public final class ClientException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ClientException(
        String message,
        Throwable cause )
    {
        super( message, cause );
    }
}
