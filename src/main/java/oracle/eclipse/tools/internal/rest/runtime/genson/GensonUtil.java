/*
 * Builds Genson instances and Genson type tokens for collections. createGenson hands the client
 * context and an optional map of class to attribute names to ObjectTypeGensonBuilder.
 * createCollectionType turns a runtime element class into a GenericType for Collection of that
 * class, so callers can serialize or deserialize many elements without a compile-time type
 * literal.
 */
package oracle.eclipse.tools.internal.rest.runtime.genson;

import com.owlike.genson.GenericType;
import com.owlike.genson.Genson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import oracle.eclipse.tools.rest.runtime.client.ClientContext;

/**
 * Utility class dealing with JSON and Genson.
 */
public final class GensonUtil
{
    private GensonUtil()
    {
    }

    /**
     * Hand-built ParameterizedType for Collection<E>, where E is the one element class given. The
     * owner type is null because Collection is not a nested type.
     */
    private static final class CollectionParameterizedType implements ParameterizedType
    {
        private Type[] typeArguments;

        public CollectionParameterizedType( Class<?> elementType )
        {
            super();
            // The null check fails at construction, before Genson ever resolves the type.
            this.typeArguments = new Type[] { Objects.requireNonNull( elementType ) };
        }

        @Override
        public Type[] getActualTypeArguments()
        {
            return this.typeArguments;
        }

        @Override
        public Type getOwnerType()
        {
            return null;
        }

        @Override
        public Type getRawType()
        {
            return Collection.class;
        }
    }

    /**
     * Reports the hand-built parameterized type and the raw Collection class through overrides, so
     * Genson sees the element class passed at run time rather than the erased type variable T.
     */
    private static final class CollectionType<T> extends GenericType<Collection<T>>
    {
        private CollectionParameterizedType parameterizedType;

        public CollectionType( Class<T> elementType )
        {
            super();
            this.parameterizedType = new CollectionParameterizedType( elementType );
        }

        @Override
        public Type getType()
        {
            return this.parameterizedType;
        }

        @Override
        @SuppressWarnings( "unchecked" )
        public Class<Collection<T>> getRawClass()
        {
            // Going through Class<?> is required because Class<Collection> cannot be cast straight
            // to Class<Collection<T>>.
            return (Class<Collection<T>>) (Class<?>) Collection.class;
        }
    }

    public static Genson createGenson( ClientContext context )
    {
        // A null attribute map is passed on to the builder unchanged.
        return createGenson( context, null );
    }

    public static Genson createGenson(
        ClientContext context,
        Map<Class<?>, Set<String>> attributeMap )
    {
        ObjectTypeGensonBuilder builder = new ObjectTypeGensonBuilder( context, attributeMap );
        return builder.create();
    }

    /**
     * Creates a {@code GenericType} for a {@code Collection} for the specified element type.
     *
     * @param <T>
     *            the element type.
     * @param elementType
     *            the element type.
     * @return the collection type, if {@code elementType} is {@code null} then {@code null}.
     */
    public static <T> GenericType<Collection<T>> createCollectionType( Class<T> elementType )
    {
        // A null element type gives null instead of an exception.
        return elementType != null ? new CollectionType<>( elementType ) : null;
    }
}
