// Stand-in for Minecraft's client: shows one screen at a time, laid out in a fixed window and drawn once as text.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;

public class Minecraft {

    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    /** The client's own player; this process plays server and client, so it is the server's player too. */
    public Player player;
    public Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Opens the screen, or closes the open one when given null. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        // Unlike Minecraft, null never opens the title screen here.
        if (screen == null) {
            System.out.println("[screen closed]");
            return;
        }
        screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        System.out.println("[screen] " + screen.getTitle().getString());
        screen.render(new GuiGraphics(), 0, 0, 0F);
    }
}
