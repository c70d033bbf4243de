/*
 * Response object that also keeps the RequestObject it answers. MAFClientContext sets that request
 * before filling in status, headers and entity.
 */
package oracle.eclipse.tools.rest.runtime.client.maf;

import java.util.Objects;

import oracle.eclipse.tools.impl.rest.runtime.client.BasicResponseObject;
import oracle.eclipse.tools.rest.runtime.client.RequestObject;

/** OEPE response object. */
final class MAFResponseObject extends BasicResponseObject
{
    private RequestObject requestObject;

    public MAFResponseObject setRequestObject(
        RequestObject requestObject )
    {
        // Rejects a null request and returns this, so calls can be chained.
        this.requestObject = Objects.requireNonNull( requestObject );
        return this;
    }

    @Override
    public RequestObject getRequestObject()
    {
        return this.requestObject;
    }
}
