package oracle.adfmf.framework.api;

import oracle.adfmf.dc.ws.rest.RestServiceAdapter;
import oracle.adfmf.dc.ws.rest.RestServiceAdapterImpl;

/** Stand-in for Oracle MAF: the application's model. */
public final class Model
{
    private Model()
    {
    }

    public static RestServiceAdapter createRestServiceAdapter()
    {
        return new RestServiceAdapterImpl( "", "", "" );
    }
}
