/*
 * Entry point for the dedicated server that connects the death store, its YAML file under the
 * config directory, two commands and two server events. At startup it reads the mod version and
 * loads saved deaths. If loading fails, persistence stays off for the whole run so the existing
 * file is not overwritten. Each player death stores the block position and dimension name, saves
 * the whole map, and sends the player a chat line whose coordinates can be clicked to copy. The
 * map is saved again while the server is stopping.
 */
package io.github.pelrato.deathcoords.fabric;

import io.github.pelrato.deathcoords.core.DeathLocation;
import io.github.pelrato.deathcoords.core.DimensionNames;
import io.github.pelrato.deathcoords.core.LastDeathStore;
import io.github.pelrato.deathcoords.core.YamlLastDeathPersistence;

import java.io.IOException;

import com.mojang.brigadier.Command;

import net.fabricmc.api.DedicatedServerModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DeathCoordsFabric implements DedicatedServerModInitializer {

    private static final Logger LOGGER = LoggerFactory.getLogger("DeathCoords");
    private static final Component COPY_HOVER = Component.literal("Click to copy coordinates");
    private static final Component PLAYER_ONLY = Component.literal("This command can only be used by a player.");
    private static final Component NO_DEATH = Component.literal("No death location has been recorded yet.");

    private final LastDeathStore lastDeaths = new LastDeathStore();
    private YamlLastDeathPersistence persistence;
    private boolean persistenceEnabled;
    private String version;

    @Override
    public void onInitializeServer() {
        FabricLoader loader = FabricLoader.getInstance();
        // Startup throws if no mod with id deathcoords is loaded, instead of running with an
        // unknown version.
        version = loader.getModContainer("deathcoords")
            .orElseThrow(() -> new IllegalStateException("DeathCoords mod metadata is unavailable"))
            .getMetadata()
            .getVersion()
            .getFriendlyString();
        persistence = new YamlLastDeathPersistence(loader.getConfigDir().resolve("deathcoords").resolve("last-deaths.yml"));
        // persistenceEnabled is set here, before the listeners that call saveLastDeaths are
        // registered.
        persistenceEnabled = loadLastDeaths();

        // Both subcommands hang off one deathcoords literal; the root itself has no executes, so
        // only its subcommands run anything.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
            dispatcher.register(Commands.literal("deathcoords")
                .then(Commands.literal("version")
                    .executes(context -> showVersion(context.getSource())))
                .then(Commands.literal("last")
                    .executes(context -> showLastDeath(context.getSource())))));

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> saveLastDeaths("during server shutdown"));
        // AFTER_DEATH fires for every living entity, so the instanceof check limits recording to
        // players.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            if (entity instanceof ServerPlayer player) {
                recordDeath(player);
            }
        });
    }

    private void recordDeath(ServerPlayer player) {
        // blockPosition gives whole block coordinates, flooring the exact position, so x = -3.4
        // becomes -4.
        BlockPos position = player.blockPosition();
        DeathLocation death = new DeathLocation(
            position.getX(),
            position.getY(),
            position.getZ(),
            dimensionName(player.level().dimension()));
        lastDeaths.record(player.getUUID(), death);
        // Saving on every death, not only at shutdown, keeps the file current if the server stops
        // without the stopping event.
        saveLastDeaths("after recording a death");
        // The message is sent even if the save failed, because the in-memory record is already
        // updated.
        player.sendSystemMessage(locationMessage("You died at ", death));
    }

    private boolean loadLastDeaths() {
        try {
            // LOGGER::warn receives a message for each skipped entry while valid entries still
            // load.
            lastDeaths.replaceAll(persistence.load(LOGGER::warn));
            return true;
        } catch (IOException exception) {
            LOGGER.error("Could not load last-deaths.yml; persistence is disabled to preserve the existing file.", exception);
            return false;
        }
    }

    private void saveLastDeaths(String operation) {
        // After a failed load nothing is written for the rest of the run, but deaths still stay in
        // memory and the last command shows them.
        if (!persistenceEnabled) return;
        try {
            persistence.save(lastDeaths.snapshot());
        } catch (IOException exception) {
            // The operation text completes the log sentence, for example "Could not save
            // last-deaths.yml after recording a death".
            LOGGER.error("Could not save last-deaths.yml {}; in-memory data is retained.", operation, exception);
        }
    }

    private int showVersion(CommandSourceStack source) {
        // Null when a non-player such as the console runs the command. It still returns success, so
        // the command counts as handled.
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendSystemMessage(PLAYER_ONLY);
            return Command.SINGLE_SUCCESS;
        }
        player.sendSystemMessage(Component.literal("DeathCoords version " + version));
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Reads only the in-memory store, which holds both the loaded deaths and those recorded since
     * startup.
     */
    private int showLastDeath(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendSystemMessage(PLAYER_ONLY);
            return Command.SINGLE_SUCCESS;
        }
        lastDeaths.get(player.getUUID()).ifPresentOrElse(
            death -> player.sendSystemMessage(locationMessage("Your last death was at ", death)),
            () -> player.sendSystemMessage(NO_DEATH));
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Only the coordinate part is clickable. It shows "10, 64, -20" underlined with a hover hint,
     * and a click copies "10 64 -20".
     */
    private static Component locationMessage(String prefix, DeathLocation death) {
        MutableComponent coordinates = Component.literal(death.coordinatesText())
            .withStyle(style -> style
                .withUnderlined(true)
                .withClickEvent(new ClickEvent.CopyToClipboard(death.clipboardText()))
                .withHoverEvent(new HoverEvent.ShowText(COPY_HOVER)));
        return Component.literal(prefix)
            .append(coordinates)
            .append(Component.literal(" in the " + death.dimension() + "."));
    }

    /**
     * The three vanilla dimensions get fixed names; any other dimension is passed by the path of
     * its identifier to DimensionNames.fromPath.
     */
    private static String dimensionName(ResourceKey<Level> key) {
        if (key.equals(Level.OVERWORLD)) {
            return "Overworld";
        }
        if (key.equals(Level.NETHER)) {
            return "Nether";
        }
        if (key.equals(Level.END)) {
            return "End";
        }
        return DimensionNames.fromPath(key.identifier().getPath());
    }
}
