package oracle.eclipse.tools.rest.runtime.client;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The representation of a type in a body: one object or many, with the attributes it carries (none = all). */
public final class RepresentationObject
{
    private final Class<?> type;
    private final boolean multiple;
    private final List<String> attributes;

    public RepresentationObject(
        Class<?> type,
        boolean multiple,
        String... attributes )
    {
        this.type = type;
        this.multiple = multiple;
        this.attributes = Arrays.asList( attributes );
    }

    public Class<?> getType()
    {
        return this.type;
    }

    public boolean isMultiple()
    {
        return this.multiple;
    }

    /** Maps each type that names attributes to those names, merged over the representations. */
    public static Map<Class<?>, Set<String>> computeAttributeMap(
        List<RepresentationObject> representations )
    {
        Map<Class<?>, Set<String>> attributeMap = new HashMap<>();
        for( RepresentationObject representation: representations )
        {
            if( !representation.attributes.isEmpty() )
            {
                attributeMap.computeIfAbsent( representation.type, t -> new HashSet<>() ).addAll( representation.attributes );
            }
        }
        return attributeMap;
    }
}
