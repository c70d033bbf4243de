package oracle.eclipse.tools.rest.runtime.datatype;

/** The interface of the data types (Java beans) that the REST tooling generates. */
public interface ObjectType
{
}
