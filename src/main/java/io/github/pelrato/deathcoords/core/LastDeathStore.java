/*
 * Keeps one death location per player UUID in memory, where a newer record replaces the older one,
 * and hands out an unmodifiable copy for saving.
 */
package io.github.pelrato.deathcoords.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public final class LastDeathStore {

    private final Map<UUID, DeathLocation> deaths = new HashMap<>();

    public void record(UUID playerId, DeathLocation location) {
        deaths.put(playerId, location);
    }

    public void replaceAll(Map<UUID, DeathLocation> loaded) {
        deaths.clear();
        deaths.putAll(loaded);
    }

    public Map<UUID, DeathLocation> snapshot() {
        // Map.copyOf throws on null keys or values, so record and replaceAll must only receive
        // non-null ones for this to succeed.
        return Map.copyOf(deaths);
    }

    public Optional<DeathLocation> get(UUID playerId) {
        return Optional.ofNullable(deaths.get(playerId));
    }
}
