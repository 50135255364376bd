// Stand-in for Brigadier's dispatcher: runs a typed command through the registered literals.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

public final class CommandDispatcher<S> {

    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Throws IllegalArgumentException when a word is not registered or the command is incomplete. */
    public int execute(String input, S source) {
        LiteralArgumentBuilder<S> node = root;
        for (String word : input.trim().split(" +")) {
            node = node.children.get(word);
            if (node == null) {
                // Brigadier throws CommandSyntaxException here instead.
                throw new IllegalArgumentException("Unknown command: " + input);
            }
        }
        if (node.command == null) {
            throw new IllegalArgumentException("Incomplete command: " + input);
        }
        return node.command.run(new CommandContext<>(source));
    }
}
