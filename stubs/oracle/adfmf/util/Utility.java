package oracle.adfmf.util;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

/** Stand-in for Oracle MAF: utility methods and the framework's logger. */
public final class Utility
{
    public static final Logger FrameworkLogger = Logger.getLogger( "oracle.adfmf.framework" );

    private Utility()
    {
    }

    public static String bytesToString(
        byte[] bytes )
    {
        return new String( bytes, StandardCharsets.UTF_8 );
    }

    /** Returns the application's {@code META-INF/connections.xml}, or {@code null} when it has none. */
    public static XmlAnyDefinition getConnections()
    {
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream( "META-INF/connections.xml" );
        return in != null ? (XmlAnyDefinition) KXmlUtil.loadFromXml( in, XmlAnyDefinition.class, "References" ) : null;
    }
}
