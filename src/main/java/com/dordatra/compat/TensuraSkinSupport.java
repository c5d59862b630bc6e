package com.dordatra.compat;

import java.util.Locale;

/**
 * Derives the Tensura skin texture for a converted mob from its name.
 */
public final class TensuraSkinSupport {

    private TensuraSkinSupport() {}

    /**
     * Lower case, spaces to underscores, other characters dropped: "Shizu" gives
     * {@code tensura:textures/entity/shizu.png}. Null for a null or blank name.
     */
    public static String deriveTexturePathFromName(String name) {
        if (name == null || name.isBlank()) {
            return null;
        }
        // Trimming comes before the space swap so outer spaces never turn into underscores: "Gobta
        // Jr" gives gobta_jr.
        String file = name.trim().toLowerCase(Locale.ROOT).replace(' ', '_').replaceAll("[^a-z0-9_]", "");
        // A name made only of dropped characters, such as "!?", also gives null.
        return file.isEmpty() ? null : "tensura:textures/entity/" + file + ".png";
    }
}
