/*
 * Genson builder set up for `ObjectType` classes. A converter factory gives each `ObjectType`
 * subtype an `ObjectTypeConverter` bound to the given context, and a runtime property filter
 * limits each concrete class to the property names listed for it in the attribute map.
 */
package oracle.eclipse.tools.internal.rest.runtime.genson;

import com.owlike.genson.Converter;
import com.owlike.genson.Factory;
import com.owlike.genson.Genson;
import com.owlike.genson.GensonBuilder;
import com.owlike.genson.reflect.TypeUtil;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

import oracle.eclipse.tools.rest.runtime.client.ClientContext;
import oracle.eclipse.tools.rest.runtime.datatype.ObjectType;

/** {@code GensonBuilder} that converts each {@code ObjectType} class with {@code ObjectTypeConverter}, and only the attributes that the map names for a class. */
final class ObjectTypeGensonBuilder extends GensonBuilder
{
    ObjectTypeGensonBuilder(
        ClientContext context,
        Map<Class<?>, Set<String>> attributeMap )
    {
        super();
        withConverterFactory( new Factory<Converter<ObjectType>>()
        {
            @Override
            public Converter<ObjectType> create(
                Type type,
                Genson genson )
            {
                Class<?> rawClass = TypeUtil.getRawClass( type );
                // Returns `null` for any other class, so this factory supplies no converter for
                // it.
                return ObjectType.class.isAssignableFrom( rawClass )
                    ? new ObjectTypeConverter( () -> context, rawClass.asSubclass( ObjectType.class ) )
                    : null;
            }
        } );
        useRuntimePropertyFilter( ( property, ctx ) -> {
            // A `null` map, or a class absent from it, keeps every property. For example, the map
            // `{Foo=[id]}` keeps only `id` on `Foo` and leaves other classes whole.
            Set<String> attributes = attributeMap != null ? attributeMap.get( property.getConcreteClass() ) : null;
            return attributes == null || attributes.contains( property.getName() );
        } );
    }
}
