// Stand-in for Brigadier's literal: a word of a command, the words that may follow it, and what
// runs when it is the last word.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

public final class LiteralArgumentBuilder<S> {

    final Map<String, LiteralArgumentBuilder<S>> children = new HashMap<>();
    private final String literal;
    Command<S> command;

    private LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
        // Repeated words replace, unlike Brigadier, which merges children.
        children.put(child.literal, child);
        return this;
    }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }
}
