// Stand-in for Minecraft's online player. What they are told is printed with their name.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public record ServerPlayer(String name, BlockPos blockPosition, Level level) implements LivingEntity {

    /** As on an offline-mode server, the same name always gives the same UUID. */
    public UUID getUUID() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public void sendSystemMessage(Component message) {
        // Printed; Minecraft sends this to the player.
        System.out.println("[" + name + "] " + message);
    }
}
