// Stand-in for Minecraft's typed registry key.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {
}
