// Stand-in for Minecraft's AbstractWidget: a labelled box on a screen.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {

    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Component getMessage() {
        return message;
    }

    /**
     * Prints the label, position and size to standard output, where Minecraft's widget draws
     * itself.
     */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        System.out.println("  [" + describe() + "] at " + x + "," + y + " size " + width + "x" + height);
    }

    protected String describe() {
        return message.getString();
    }
}
