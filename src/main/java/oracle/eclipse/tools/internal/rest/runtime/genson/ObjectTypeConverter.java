/*
 * Genson converter for ObjectType values. On read, it gets the current ClientContext from the
 * supplier, has the context create an instance of the configured type, and lets Genson fill that
 * instance from the stream. On write, it uses the bean descriptor of the object's runtime class,
 * so the properties of a subclass are written too.
 */
package oracle.eclipse.tools.internal.rest.runtime.genson;

import com.owlike.genson.Context;
import com.owlike.genson.Converter;
import com.owlike.genson.reflect.BeanDescriptor;
import com.owlike.genson.stream.ObjectReader;
import com.owlike.genson.stream.ObjectWriter;

import java.util.Objects;
import java.util.function.Supplier;

import oracle.eclipse.tools.rest.runtime.client.ClientContext;
import oracle.eclipse.tools.rest.runtime.datatype.ObjectType;

final class ObjectTypeConverter implements Converter<ObjectType>
{
    /**
     * The supplier is queried on every deserialize call, so the context is resolved at read time,
     * not when the converter is built.
     */
    private Supplier<ClientContext> clientContextSupplier;
    private Class<? extends ObjectType> type;

    public ObjectTypeConverter(
        Supplier<ClientContext> supplier,
        Class<? extends ObjectType> type )
    {
        super();
        this.clientContextSupplier = Objects.requireNonNull( supplier );
        this.type = Objects.requireNonNull( type );
    }

    @Override
    public ObjectType deserialize(
        ObjectReader reader,
        Context ctx )
        throws Exception
    {
        ClientContext clientContext = this.clientContextSupplier.get();
        // The instance comes from the context. deserializeInto then fills its properties in place
        // and returns it.
        final ObjectType objectType = clientContext.createObjectType( this.type );
        return ctx.genson.deserializeInto( reader, objectType, ctx );
    }

    @Override
    @SuppressWarnings( { "rawtypes", "unchecked" } )
    public void serialize(
        ObjectType object,
        ObjectWriter writer,
        Context ctx )
        throws Exception
    {
        // The descriptor is looked up for object.getClass() and not for the declared ObjectType,
        // so the concrete bean's properties are serialized.
        BeanDescriptor<ObjectType> bd =
            (BeanDescriptor) ctx.genson.getBeanDescriptorProvider().provide( object.getClass(), ctx.genson );
        bd.serialize( object, writer, ctx );
    }
}
