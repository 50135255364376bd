// Stand-in for Minecraft's namespaced identifier, such as minecraft:the_nether.
package net.minecraft.resources;

public record Identifier(String namespace, String getPath) {

    public static Identifier parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? new Identifier("minecraft", id) : new Identifier(id.substring(0, colon), id.substring(colon + 1));
    }
}
