/*
 * Immutable name and value pair; lists of these keep order and allow repeated names.
 */
package net.rentarex;

public final class QueryParam {
    public final String name;
    public final String value;

    public QueryParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
