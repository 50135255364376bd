/*
 * Holds a death position and dimension name, formatting coordinates comma-separated for display
 * and space-separated for clipboard copying.
 */
package io.github.pelrato.deathcoords.core;

public record DeathLocation(int x, int y, int z, String dimension) {

    public String coordinatesText() {
        return x + ", " + y + ", " + z;
    }

    public String clipboardText() {
        return x + " " + y + " " + z;
    }

    public String plainTextMessage() {
        return "You died at " + coordinatesText() + " in the " + dimension + ".";
    }
}
