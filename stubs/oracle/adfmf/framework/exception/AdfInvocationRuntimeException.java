package oracle.adfmf.framework.exception;

/** Stand-in for Oracle MAF: thrown when a request is answered with an error status. */
public final class AdfInvocationRuntimeException extends RuntimeException
{
    private static final long serialVersionUID = 1L;
    private final int errorCode;

    public AdfInvocationRuntimeException(
        String message,
        int errorCode )
    {
        super( message );
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return this.errorCode;
    }
}
