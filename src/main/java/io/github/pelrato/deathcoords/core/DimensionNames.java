package io.github.pelrato.deathcoords.core;

public final class DimensionNames {

    private DimensionNames() {
    }

    /**
     * Names a dimension from its identifier path: words split at '_', each capitalised, so
     * deep_dark gives "Deep Dark". Never blank, because the loader skips a blank dimension.
     */
    public static String fromPath(String path) {
        StringBuilder name = new StringBuilder();
        for (String word : path.split("_")) {
            if (!word.isEmpty()) {
                name.append(name.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        // An empty path, or one of only underscores, leaves no words, so the name falls back to
        // Unknown.
        return name.isEmpty() ? "Unknown" : name.toString();
    }
}
