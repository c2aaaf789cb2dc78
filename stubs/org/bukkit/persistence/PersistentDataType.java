// Stand-in of the Paper server API: only what MWarps, its console server and its tests call.
package org.bukkit.persistence;

/**
 * The type of a value kept on an item: P as stored, C as the plug-in sees it.
 */
public final class PersistentDataType<P, C> {

    public static final PersistentDataType<String, String> STRING = new PersistentDataType<>(String.class);

    private final Class<C> complexType;

    private PersistentDataType(Class<C> complexType) {
        this.complexType = complexType;
    }

    public Class<C> getComplexType() {
        return complexType;
    }
}
