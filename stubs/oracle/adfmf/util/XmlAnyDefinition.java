package oracle.adfmf.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Stand-in for Oracle MAF: an XML element with its attributes and children. */
public final class XmlAnyDefinition
{
    private final Element element;

    XmlAnyDefinition(
        Element element )
    {
        this.element = element;
    }

    /** Returns the first child of that name whose attribute has that value (any, for a {@code null} attribute), or {@code null}. */
    public XmlAnyDefinition getChildDefinition(
        String elementName,
        String attributeName,
        String attributeValue )
    {
        for( Node child = this.element.getFirstChild(); child != null; child = child.getNextSibling() )
        {
            if( child instanceof Element
                && child.getNodeName().equals( elementName )
                && ( attributeName == null || ( (Element) child ).getAttribute( attributeName ).equals( attributeValue ) ) )
            {
                return new XmlAnyDefinition( (Element) child );
            }
        }
        return null;
    }

    /** Returns the value of the attribute, or {@code null} when the element has none. */
    public String getAttributeValue(
        String name )
    {
        return this.element.hasAttribute( name ) ? this.element.getAttribute( name ) : null;
    }
}
