/*
 * Tests YamlLastDeathPersistence against a real file in a JUnit temporary folder. load reads a
 * YAML players mapping into DeathLocation values and hands each rejected entry to the warning
 * consumer it is given. A document that cannot be read as such a mapping throws IOException
 * instead. save writes entries in player order, and they read back equal.
 */
package io.github.pelrato.deathcoords.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

final class YamlLastDeathPersistenceTest {

    private static final UUID FIRST = new UUID(0, 1);
    private static final UUID SECOND = new UUID(0, 2);

    @TempDir
    Path folder;

    private Path file() {
        return folder.resolve("last-deaths.yml");
    }

    @Test
    void missingOrEmptyFileGivesNoDeaths() throws IOException {
        YamlLastDeathPersistence persistence = new YamlLastDeathPersistence(file());
        assertEquals(Map.of(), persistence.load(warning -> { }));
        // An empty file counts like a missing one: still no deaths and no exception.
        Files.writeString(file(), "");
        assertEquals(Map.of(), persistence.load(warning -> { }));
    }

    @Test
    void documentsThatAreNotAPlayersMappingThrow() throws IOException {
        // Three ways to fail: YAML that does not parse, a list at the top, and a players value
        // that is not a mapping; each text doubles as the assertion message.
        for (String text : List.of("players: [broken", "- not a mapping", "players: 3")) {
            Files.writeString(file(), text);
            assertThrows(IOException.class, () -> new YamlLastDeathPersistence(file()).load(warning -> { }), text);
        }
    }

    @Test
    void badEntriesAreSkippedWithAWarningAndGoodOnesLoad() throws IOException {
        Files.writeString(file(), """
            players:
              00000000-0000-0000-0000-000000000001: {x: 1, y: 64.0, z: -3, dimension: Nether}
              not-a-uuid: {x: 1, y: 2, z: 3, dimension: End}
              00000000-0000-0000-0000-000000000002: not a mapping
              00000000-0000-0000-0000-000000000003: {y: 2, z: 3, dimension: End}
              00000000-0000-0000-0000-000000000004: {x: 1.5, y: 2, z: 3, dimension: End}
              00000000-0000-0000-0000-000000000005: {x: 3000000000, y: 2, z: 3, dimension: End}
              00000000-0000-0000-0000-000000000006: {x: 1, y: 2, z: 3, dimension: ' '}
            """);
        List<String> warnings = new ArrayList<>();
        // Only the first entry survives, with y written as 64.0 loading as 64; the rest are
        // rejected for a bad UUID, a non-mapping value, a missing x, a fractional x, an x beyond
        // int range and a blank dimension, one warning each.
        assertEquals(Map.of(FIRST, new DeathLocation(1, 64, -3, "Nether")), new YamlLastDeathPersistence(file()).load(warnings::add));
        assertEquals(6, warnings.size(), warnings.toString());
    }

    @Test
    void saveIsSortedByPlayerSoRepeatableAndLoadsBackEqual() throws IOException {
        YamlLastDeathPersistence persistence = new YamlLastDeathPersistence(file());
        // The LinkedHashMap puts SECOND first, so the order check below shows that save sorts
        // rather than keeping insertion order.
        Map<UUID, DeathLocation> deaths = new LinkedHashMap<>();
        deaths.put(SECOND, new DeathLocation(4, 5, 6, "End"));
        deaths.put(FIRST, new DeathLocation(1, 2, 3, "Nether"));
        persistence.save(deaths);
        String saved = Files.readString(file());
        assertTrue(saved.indexOf(FIRST.toString()) < saved.indexOf(SECOND.toString()), saved);
        assertEquals(deaths, persistence.load(warning -> { }));
    }
}
