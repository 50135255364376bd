/*
 * Tests the mod end to end by launching net.minecraft.server.MinecraftServer as a child JVM on
 * this test's class path and comparing what it prints. Console lines such as die NAME X Y Z
 * DIMENSION and as NAME COMMAND drive it. run feeds a whole script and collects every line once
 * the process ends, while start and send keep one server alive across steps. told builds the exact
 * printed form of a clickable coordinate message.
 */
package io.github.pelrato.deathcoords.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job runs through the stand-in server, started in a temporary folder and fed console lines. */
final class DeathCoordsFabricTest {

    private static final String PLAYER_ONLY = "[Server] This command can only be used by a player.";

    @TempDir
    Path folder;

    private Path deathsFile() {
        // The mod's relative config folder lands here because the server's working directory is
        // the temporary folder.
        return folder.resolve("config/deathcoords/last-deaths.yml");
    }

    /** The server's log comes on the same stream as its chat. */
    private Process start() throws IOException {
        return new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.server.MinecraftServer")
            .directory(folder.toFile())
            .redirectErrorStream(true)
            .start();
    }

    private List<String> run(String... lines) throws IOException {
        Process server = start();
        // Closing the writer ends the server's input, which ends its console loop as stop would,
        // so the read below reaches end of stream.
        try (Writer console = server.outputWriter()) {
            console.write(String.join("\n", lines) + "\n");
        }
        return server.inputReader().lines().toList();
    }

    /** Sends one line and waits for the first thing told back, leaving the server running. */
    private static String send(Process server, String line) throws IOException {
        server.outputWriter().write(line + "\n");
        // Without the flush the line may stay buffered and readLine would wait forever.
        server.outputWriter().flush();
        return server.inputReader().readLine();
    }

    private static String told(String prefix, String coordinates, String dimension) {
        // The coordinates print as one styled part: underlined, copying them with commas removed
        // (10, 64, -20 copies as 10 64 -20), with a hover text.
        return prefix + "<" + coordinates + " Style[underlined=true, clickEvent=CopyToClipboard[value=" + coordinates.replace(",", "")
            + "], hoverEvent=ShowText[value=Click to copy coordinates]]> in the " + dimension + ".";
    }

    @Test
    void deathIsToldWithCopyableCoordinatesAndSavedAtOnce() throws Exception {
        Process server = start();
        assertEquals(told("[Steve] You died at ", "10, 64, -20", "Overworld"), send(server, "die Steve 10 64 -20 minecraft:overworld"));
        // The file is read while the server still runs, so the death must be saved when it
        // happens, not only on stop.
        assertTrue(Files.readString(deathsFile()).contains("x: 10\n    y: 64\n    z: -20\n    dimension: Overworld"));
        server.outputWriter().close();
        server.waitFor();
    }

    @Test
    void lastAnswersPlayersAndRefusesTheConsole() throws Exception {
        assertEquals(List.of(
                told("[Steve] You died at ", "1, 2, 3", "Overworld"),
                told("[Steve] Your last death was at ", "1, 2, 3", "Overworld"),
                "[Alex] No death location has been recorded yet.",
                PLAYER_ONLY),
            run("die Steve 1 2 3 minecraft:overworld", "as Steve deathcoords last", "as Alex deathcoords last", "deathcoords last"));
    }

    @Test
    void versionShowsTheBuildsVersionToPlayersOnly() throws Exception {
        assertEquals(List.of("[Steve] DeathCoords version " + System.getProperty("deathcoords.version"), PLAYER_ONLY),
            run("as Steve deathcoords version", "deathcoords version"));
    }

    @Test
    void deathsLastAcrossRestartsAndAreSavedOnStop() throws Exception {
        Process server = start();
        send(server, "die Alex -5 30 100 minecraft:the_nether");
        // With the file deleted after the death, only the save on stopping can bring it back, so
        // the restart below proves that save.
        Files.delete(deathsFile());
        server.outputWriter().close();
        server.waitFor();
        assertEquals(List.of(told("[Alex] Your last death was at ", "-5, 30, 100", "Nether")), run("as Alex deathcoords last"));
    }

    @Test
    void dimensionsAreNamed() throws Exception {
        // Overworld-style ids the_nether and the_end are expected as Nether and End, while the
        // modded the_aether keeps its leading The.
        assertEquals(List.of(
                told("[Steve] You died at ", "1, 2, 3", "Nether"),
                told("[Steve] You died at ", "1, 2, 3", "End"),
                told("[Steve] You died at ", "1, 2, 3", "The Aether")),
            run("die Steve 1 2 3 minecraft:the_nether", "die Steve 1 2 3 minecraft:the_end", "die Steve 1 2 3 mymod:the_aether"));
    }

    @Test
    void unreadableFileIsLeftAsItWasWhileDeathsAreStillTold() throws Exception {
        Files.createDirectories(deathsFile().getParent());
        Files.writeString(deathsFile(), "players: [broken\n");
        List<String> output = run("die Steve 1 2 3 minecraft:overworld", "as Steve deathcoords last", "stop");
        // The load error is logged first, at start, yet deaths are still told and answered from
        // memory.
        assertTrue(output.get(0).contains("ERROR DeathCoords - Could not load last-deaths.yml"));
        assertTrue(output.contains(told("[Steve] You died at ", "1, 2, 3", "Overworld")));
        assertTrue(output.contains(told("[Steve] Your last death was at ", "1, 2, 3", "Overworld")));
        // Even after a death and a stop, the unreadable file keeps its exact text and is not
        // overwritten.
        assertEquals("players: [broken\n", Files.readString(deathsFile()));
    }
}
