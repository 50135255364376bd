// Stand-in for Fabric Loader's loaded mod.
package net.fabricmc.loader.api;

public record ModContainer(ModMetadata getMetadata) {
}
