/*
 * Reads and writes the per-player death map as a YAML document shaped as players, then each UUID,
 * then x, y, z and dimension. load treats a missing file, an empty document or an absent players
 * key as no data. It throws IOException when the root or players value is not a mapping, and skips
 * single bad entries through the warning callback. save writes the players sorted by UUID to a
 * temporary file in the same directory, then moves it over the target, so an interrupted write
 * leaves the previous file in place. Both paths use the same SnakeYAML setup with SafeConstructor.
 */
package io.github.pelrato.deathcoords.core;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

public final class YamlLastDeathPersistence {

    private final Path file;

    public YamlLastDeathPersistence(Path file) {
        this.file = file;
    }

    public Map<UUID, DeathLocation> load(Consumer<String> warningLogger) throws IOException {
        // The directory is created even on load so the config folder exists before the first save;
        // toAbsolutePath keeps getParent non-null for a bare file name.
        Files.createDirectories(file.toAbsolutePath().getParent());
        if (Files.notExists(file)) {
            return Map.of();
        }

        Object document;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            document = yaml().load(reader);
        } catch (YAMLException exception) {
            throw new IOException("Malformed YAML in " + file, exception);
        }
        // An empty file parses to null and counts as no saved deaths.
        if (document == null) {
            return Map.of();
        }
        if (!(document instanceof Map<?, ?> root)) {
            throw new IOException("Expected a YAML mapping at the document root in " + file);
        }

        Object playersValue = root.get("players");
        if (playersValue == null) {
            return Map.of();
        }
        if (!(playersValue instanceof Map<?, ?> players)) {
            throw new IOException("Expected 'players' to be a YAML mapping in " + file);
        }

        Map<UUID, DeathLocation> loaded = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : players.entrySet()) {
            // String.valueOf keeps the key printable in the warning even when YAML parsed it as a
            // number or null.
            String key = String.valueOf(entry.getKey());
            // UUID.fromString, the shape check and both field readers all throw
            // IllegalArgumentException, so this one catch skips only the current entry and the
            // rest still load.
            try {
                UUID playerId = UUID.fromString(key);
                if (!(entry.getValue() instanceof Map<?, ?> fields)) {
                    throw new IllegalArgumentException("record is not a mapping");
                }
                loaded.put(playerId, new DeathLocation(
                    integerField(fields, "x"),
                    integerField(fields, "y"),
                    integerField(fields, "z"),
                    stringField(fields, "dimension")));
            } catch (IllegalArgumentException exception) {
                warningLogger.accept("Skipping invalid last-death entry '" + key + "': " + exception.getMessage());
            }
        }
        // The result is unmodifiable, and Map.copyOf does not keep the insertion order.
        return Map.copyOf(loaded);
    }

    public void save(Map<UUID, DeathLocation> deaths) throws IOException {
        Path directory = file.toAbsolutePath().getParent();
        Files.createDirectories(directory);

        Map<String, Object> players = new LinkedHashMap<>();
        // Sorting by UUID gives a fixed key order, so saving the same data produces the same file
        // text.
        deaths.entrySet().stream()
            .sorted(Map.Entry.comparingByKey())
            .forEach(entry -> players.put(entry.getKey().toString(), fields(entry.getValue())));
        Map<String, Object> root = Map.of("players", players);

        // The temporary file sits in the target's directory so the later move stays on one file
        // system and can be atomic.
        Path temporary = Files.createTempFile(directory, "last-deaths-", ".tmp");
        try {
            try (Writer writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) {
                yaml().dump(root, writer);
            }
            replace(temporary, file);
        } finally {
            // After a successful move the temporary path is gone and this does nothing; after a
            // failed write or move it removes the leftover file.
            Files.deleteIfExists(temporary);
        }
    }

    private static Map<String, Object> fields(DeathLocation location) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("x", location.x());
        fields.put("y", location.y());
        fields.put("z", location.z());
        fields.put("dimension", location.dimension());
        return fields;
    }

    /**
     * Accepts any Number that is whole and fits in int. For example, 64 is returned as 64, 2.5
     * fails because 2.5 differs from 2, and 3000000000 fails the range check. A missing key or
     * non-number throws IllegalArgumentException, which the caller logs.
     */
    private static int integerField(Map<?, ?> fields, String name) {
        Object value = fields.get(name);
        if (value instanceof Number number
            && number.longValue() >= Integer.MIN_VALUE
            && number.longValue() <= Integer.MAX_VALUE
            && number.doubleValue() == number.longValue()) {
            return number.intValue();
        }
        throw new IllegalArgumentException("missing or invalid integer field '" + name + "'");
    }

    private static String stringField(Map<?, ?> fields, String name) {
        Object value = fields.get(name);
        // Non-string values such as a bare number, and blank text, are rejected, so every loaded
        // record has a usable dimension name.
        if (value instanceof String text && !text.isBlank()) {
            return text;
        }
        throw new IllegalArgumentException("missing or invalid string field '" + name + "'");
    }

    private static void replace(Path temporary, Path target) throws IOException {
        try {
            // ATOMIC_MOVE is tried first so the target is never seen half-replaced; where the file
            // system cannot do that, a plain replacing move is used instead.
            Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException exception) {
            Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static Yaml yaml() {
        DumperOptions dumperOptions = new DumperOptions();
        // Block style writes nested maps as indented lines rather than inline braces.
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumperOptions.setPrettyFlow(true);
        LoaderOptions loaderOptions = new LoaderOptions();
        return new Yaml(new SafeConstructor(loaderOptions), new Representer(dumperOptions), dumperOptions, loaderOptions);
    }
}
