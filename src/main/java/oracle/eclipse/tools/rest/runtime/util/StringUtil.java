/*
 * Null-safe string check: `isNotEmpty` is true only for a non-null string with at least one
 * character.
 */
package oracle.eclipse.tools.rest.runtime.util;

/** Utility methods on strings. */
public final class StringUtil
{
    private StringUtil()
    {
    }

    public static boolean isNotEmpty(
        String string )
    {
        return string != null && !string.isEmpty();
    }
}
