/*
 * Checks that replaceAll swaps the store's whole contents, so a player recorded before loading but
 * absent from the loaded map is gone from the snapshot.
 */
package io.github.pelrato.deathcoords.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

final class LastDeathStoreTest {

    @Test
    void replaceAllDropsPlayersAbsentFromTheLoadedMap() {
        LastDeathStore store = new LastDeathStore();
        DeathLocation death = new DeathLocation(1, 2, 3, "End");
        store.record(new UUID(0, 1), death);
        store.replaceAll(Map.of(new UUID(0, 2), death));
        assertEquals(Map.of(new UUID(0, 2), death), store.snapshot());
    }
}
