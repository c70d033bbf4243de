package oracle.eclipse.tools.rest.runtime.util;

/** Utility methods on running code. */
public final class RuntimeUtil
{
    /** Code that may throw. */
    @FunctionalInterface
    public interface Action
    {
        void run()
            throws Exception;
    }

    private RuntimeUtil()
    {
    }

    public static void executeAndIgnoreException(
        Action action )
    {
        try
        {
            action.run();
        }
        catch( Exception ex )
        {
            // ignored
        }
    }
}
