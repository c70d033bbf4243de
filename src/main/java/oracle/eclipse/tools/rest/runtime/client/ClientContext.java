package oracle.eclipse.tools.rest.runtime.client;

import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.rest.runtime.datatype.ObjectType;

/** Sends REST requests and turns their responses into objects. */
public interface ClientContext
{
    /** Receives the log lines of a context and tells it when to stop. */
    interface Monitor
    {
        void log(
            String message );

        boolean isCanceled();
    }

    Map<String, Object> getInitializationProperties();

    <T extends ObjectType> T createObjectType(
        Class<T> type )
        throws ClientException;

    void setMonitor(
        Monitor monitor );

    ResponseObject send(
        RequestObject requestObject,
        InputObject... inputObjects )
        throws ClientException;

    List<?> toObjects(
        ResponseObject responseObject,
        List<RepresentationObject> outputRepresentations )
        throws ClientException;

    /** Returns the end point of this context's connection, or {@code null} when it has none. */
    String getConnectionPath()
        throws ClientException;

    void close()
        throws ClientException;
}
