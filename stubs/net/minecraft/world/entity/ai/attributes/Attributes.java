// Stand-in for Minecraft's Attributes: the scale attribute.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {

    public static final Attribute SCALE = new Attribute("scale", 1.0);

    private Attributes() {}
}
