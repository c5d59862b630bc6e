// Stand-in for Minecraft's GuiGraphics: draws text lines to standard output; fills draw nothing.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class GuiGraphics {

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void drawString(Font font, Component text, int x, int y, int color) {
        System.out.println("  " + text.getString());
    }
}
