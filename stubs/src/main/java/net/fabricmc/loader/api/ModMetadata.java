// Stand-in for Fabric Loader's mod metadata.
package net.fabricmc.loader.api;

public record ModMetadata(Version getVersion) {
}
