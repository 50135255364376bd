// Stand-in for Minecraft's command helpers.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralArgumentBuilder;

public final class Commands {

    /**
     * Minecraft also has ALL and INTEGRATED.
     */
    public enum CommandSelection { DEDICATED }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }
}
