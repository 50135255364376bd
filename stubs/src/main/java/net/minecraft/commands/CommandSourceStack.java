// Stand-in for Minecraft's command source: a player, or the console when the player is null.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public record CommandSourceStack(ServerPlayer getPlayer) {

    public void sendSystemMessage(Component message) {
        if (getPlayer != null) {
            getPlayer.sendSystemMessage(message);
        } else {
            System.out.println("[Server] " + message);
        }
    }
}
