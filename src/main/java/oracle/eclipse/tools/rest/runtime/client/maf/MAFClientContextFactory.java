package oracle.eclipse.tools.rest.runtime.client.maf;

import oracle.eclipse.tools.rest.runtime.client.ClientContext;
import oracle.eclipse.tools.rest.runtime.client.ClientContextFactory;

/**
 * {@code ClientContextFactory} implementation for MAF.
 * 
 * <p>
 * <b>Note:</b> this factory allows you to pass in some {@code ClientContext} properties by means of the {@code Properties} class.
 */
public final class MAFClientContextFactory implements ClientContextFactory
{
    /**
     * {@code ClientContext} configuration properties.
     */
    public static final class Properties
    {
        /**
         * Keys in the context's initialization properties.
         */
        private static final String DESIGN_TIME = "DesignTime";
        private static final String CONNECTIONS_SUPPLIER = "ConnectionsSupplier";

        private Properties()
        {
            super();
        }

        /**
         * Sets whether this {@code ClientContext} runs at design time.
         *
         * @param context
         *            the {@code ClientContext}.
         * @param value
         *            the value.
         * @throws RuntimeException
         *             if an error occurs.
         */
        public static void setDesignTime(
            ClientContext context,
            boolean value )
            throws RuntimeException
        {
            ( (MAFClientContext) context ).getInitializationProperties().put( DESIGN_TIME, value );
        }

        /**
         * Returns whether this {@code ClientContext} is in design time. See {@code setDesignTime()}.
         *
         * @param context
         *            the {@code ClientContext}.
         * @return the value.
         */
        public static boolean isDesignTime(
            ClientContext context )
        {
            // Non-MAF contexts, and values that are absent or not Boolean.TRUE, all read as false.
            if( context instanceof MAFClientContext )
            {
                if( Boolean.TRUE.equals( context.getInitializationProperties().get( DESIGN_TIME ) ) )
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * Sets a supplier for the {@code InputStream} of the connections file.
         *
         * @param context
         *            the {@code ClientContext}.
         * @param supplier
         *            the supplier.
         * @throws RuntimeException
         *             if an error occurs.
         */
        public static void setConnectionsSupplier(
            ClientContext context,
            InputStreamSupplier supplier )
            throws RuntimeException
        {
            // Both setters cast and so accept only MAF contexts. A null supplier removes the key,
            // so the adapter falls back to the framework connections.
            if( supplier != null )
            {
                ( (MAFClientContext) context )
                    .getInitializationProperties()
                    .put( CONNECTIONS_SUPPLIER, supplier );
            }
            else
            {
                ( (MAFClientContext) context ).getInitializationProperties().remove( CONNECTIONS_SUPPLIER );
            }
        }

        /**
         * Returns the supplier of {@code InputStream} of the connections file.
         *
         * @param context
         *            the {@code ClientContext}.
         * @return the supplier, maybe {@code null}.
         */
        public static InputStreamSupplier getConnectionsSupplier(
            ClientContext context )
        {
            // Non-MAF contexts give null. The value is read only when the adapter is first
            // created.
            return context instanceof MAFClientContext
                ? (InputStreamSupplier) context.getInitializationProperties().get( CONNECTIONS_SUPPLIER )
                : null;
        }
    }

    /**
     * Shared instance; the constructor is private.
     */
    public static final ClientContextFactory INSTANCE = new MAFClientContextFactory();

    private MAFClientContextFactory()
    {
        super();
    }

    /**
     * Creates a new {@code ClientContext} not linked to any connection.
     *
     * @return the client context.
     */
    @Override
    public ClientContext create()
    {
        // No connection name is set, so doSend uses the connection from the URI, if any.
        return new MAFClientContext();
    }
    
    /**
     * Creates a new {@code ClientContext} linked to the specified connection.
     *
     * @return the client context.
     */
    @Override
    public ClientContext create( String connectionName )
    {
        // The connection name is used by doSend unless the request URI names another.
        MAFClientContext clientContext = new MAFClientContext();
        clientContext.setConnectionName( connectionName );
        return clientContext;
    }
}
