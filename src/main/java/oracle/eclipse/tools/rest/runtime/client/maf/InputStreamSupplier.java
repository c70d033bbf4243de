package oracle.eclipse.tools.rest.runtime.client.maf;

import java.io.InputStream;
import java.util.function.Supplier;

/**
 * {@code Supplier} that returns an {@code InputStream}.
 */
@FunctionalInterface
public interface InputStreamSupplier extends Supplier<InputStream>
{
    /**
     * This is like {@link Supplier#get()} but this method allows to throw any exception.
     *
     * @return the {@code InputStream}.
     * @throws Exception
     *             when needed.
     */
    public InputStream getInputStream()
        throws Exception;

    @Override
    public default InputStream get()
    {
        try
        {
            return getInputStream();
        }
        catch( Exception ex )
        {
            // Checked exceptions are wrapped so get() keeps the Supplier signature; the original
            // exception stays attached as the cause.
            throw new RuntimeException( ex );
        }
    }
}
