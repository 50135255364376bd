// Stand-in for Minecraft's chat text. It prints as its text, a styled part with its style.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public final class MutableComponent implements Component {

    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String toString() {
        // Minecraft's components print in a different form; the tests match this one.
        StringBuilder printed = new StringBuilder(style.equals(Style.EMPTY) ? text : "<" + text + " " + style + ">");
        siblings.forEach(printed::append);
        return printed.toString();
    }
}
