/*
 * Immutable holder of what a request sends: an object to serialize or a ready string body, plus
 * the representation describing it. The constructor stores its arguments without checks, so either
 * may be `null`, as when the example passes only an input.
 */
package oracle.eclipse.tools.rest.runtime.client;

/** What a request sends: an object to serialize, or a string body. */
public final class InputObject
{
    private final Object input;
    private final String body;
    private final RepresentationObject representationObject;

    public InputObject(
        Object input,
        String body,
        RepresentationObject representationObject )
    {
        this.input = input;
        this.body = body;
        this.representationObject = representationObject;
    }

    public Object getInput()
    {
        return this.input;
    }

    public String getBody()
    {
        return this.body;
    }

    public RepresentationObject getRepresentationObject()
    {
        return this.representationObject;
    }
}
