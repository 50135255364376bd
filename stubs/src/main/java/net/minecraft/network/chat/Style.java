// Stand-in for Minecraft's text style.
package net.minecraft.network.chat;

/**
 * Keeps only three of Minecraft's style properties.
 */
public record Style(boolean underlined, ClickEvent clickEvent, HoverEvent hoverEvent) {

    public static final Style EMPTY = new Style(false, null, null);

    public Style withUnderlined(boolean underlined) {
        return new Style(underlined, clickEvent, hoverEvent);
    }

    public Style withClickEvent(ClickEvent clickEvent) {
        return new Style(underlined, clickEvent, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent hoverEvent) {
        return new Style(underlined, clickEvent, hoverEvent);
    }
}
