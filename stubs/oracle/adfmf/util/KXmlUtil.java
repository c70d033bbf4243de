package oracle.adfmf.util;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/** Stand-in for Oracle MAF: reads XML files. */
public final class KXmlUtil
{
    private KXmlUtil()
    {
    }

    /** Parses the XML into an {@code XmlAnyDefinition} tree, or returns {@code null} when the root element is not {@code rootName}. */
    public static Object loadFromXml(
        InputStream in,
        Class<?> type,
        String rootName )
    {
        try
        {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( in ).getDocumentElement();
            return root.getNodeName().equals( rootName ) ? new XmlAnyDefinition( root ) : null;
        }
        catch( Exception ex )
        {
            throw new IllegalStateException( ex );
        }
    }
}
