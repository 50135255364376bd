// Stand-in for Minecraft's click action on chat text.
package net.minecraft.network.chat;

public interface ClickEvent {

    record CopyToClipboard(String value) implements ClickEvent {
    }
}
