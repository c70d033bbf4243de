package oracle.eclipse.tools.rest.runtime.address;

import java.net.URI;

/** Utility methods on addresses. */
public final class AddressUtil
{
    private AddressUtil()
    {
    }

    /** Returns the scheme and authority of a URI: {@code http://host:8080/a?b} gives {@code http://host:8080}. */
    public static String getSchemeAuthority(
        String uri )
    {
        URI parsed = URI.create( uri );
        return parsed.getScheme() + "://" + parsed.getRawAuthority();
    }
}
