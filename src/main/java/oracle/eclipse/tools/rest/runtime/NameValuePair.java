package oracle.eclipse.tools.rest.runtime;

/** A name and its value, such as an HTTP header. */
public final class NameValuePair
{
    private final String name;
    private final String value;

    public NameValuePair(
        String name,
        String value )
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return this.name;
    }

    public String getValue()
    {
        return this.value;
    }
}
