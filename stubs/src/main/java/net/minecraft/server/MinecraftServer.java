// Stand-in for a Minecraft dedicated server with Fabric: loads the mods on the class path, then
// takes console lines from standard input (see the README).
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.fabricmc.api.DedicatedServerModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public final class MinecraftServer {

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer();
        FabricLoader.getInstance().getEntrypoints("server", DedicatedServerModInitializer.class)
            .forEach(DedicatedServerModInitializer::onInitializeServer);
        CommandRegistrationCallback.EVENT.fire(callback ->
            callback.register(server.dispatcher, new CommandBuildContext(), Commands.CommandSelection.DEDICATED));

        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // End of input ends the loop just as stop does, and SERVER_STOPPING fires after either.
        for (String line = console.readLine(); line != null && !line.equals("stop"); line = console.readLine()) {
            server.handle(line);
        }
        ServerLifecycleEvents.SERVER_STOPPING.fire(listener -> listener.onServerStopping(server));
    }

    private void handle(String line) {
        String[] words = line.trim().split(" +");
        if (words[0].equals("die") && words.length == 6) {
            BlockPos position = new BlockPos(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
            ServerPlayer player = new ServerPlayer(words[1], position, new Level(new ResourceKey<>(Identifier.parse(words[5]))));
            ServerLivingEntityEvents.AFTER_DEATH.fire(listener -> listener.afterDeath(player, new DamageSource()));
        } else if (words[0].equals("as") && words.length > 2) {
            // A player named with as always stands at 0, 64, 0 in the overworld.
            ServerPlayer player = new ServerPlayer(words[1], new BlockPos(0, 64, 0), new Level(Level.OVERWORLD));
            run(new CommandSourceStack(player), line.trim().split(" +", 3)[2]);
        } else {
            run(new CommandSourceStack(null), line);
        }
    }

    private void run(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command, source);
        } catch (IllegalArgumentException exception) {
            // Unknown or incomplete commands are told back with this dispatcher's own message
            // text, not Brigadier's.
            source.sendSystemMessage(Component.literal(exception.getMessage()));
        }
    }
}
