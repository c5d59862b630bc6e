/*
 * Prompts the player for a name for the child whose UUID string it was given, and sends that name
 * to the server on confirm. The Confirm button and the Enter key both trim the text and send it
 * only when it is non-empty, and the screen then closes whether or not anything was sent. "Later"
 * closes without sending, and the game keeps running while the screen is open.
 */
package com.dordatra.compat.client;

import com.dordatra.compat.network.SetChildNameMessage;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

public class NameChildScreen extends Screen {

    private final String childUuid;
    private EditBox nameBox;

    public NameChildScreen(String childUuid) {
        super(Component.literal("Name Your Child"));
        this.childUuid = childUuid;
    }

    @Override
    protected void init() {
        int boxWidth = 160;
        // This centres the 160-pixel box. The two 76-pixel buttons below it, with an 8-pixel gap,
        // span exactly the same 160 pixels.
        int boxX = this.width / 2 - boxWidth / 2;
        int boxY = this.height / 2 - 10;

        this.nameBox = new EditBox(font, boxX, boxY, boxWidth, 20, Component.literal("Name"));
        this.nameBox.setMaxLength(32);
        this.nameBox.setHint(Component.literal("Enter a name..."));
        this.addRenderableWidget(nameBox);
        this.setInitialFocus(nameBox);

        this.addRenderableWidget(Button.builder(Component.literal("Confirm"), button -> confirm())
                .bounds(boxX, boxY + 26, 76, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Later"), button -> onClose())
                .bounds(boxX + 84, boxY + 26, 76, 20).build());
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Enter confirms even when the box is empty. Every other key goes to the superclass, so
        // typing still reaches the focused edit box.
        if (keyCode == GLFW.GLFW_KEY_ENTER) {
            confirm();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private void confirm() {
        String name = nameBox.getValue().trim();
        // A blank or whitespace-only name sends no packet.
        if (!name.isEmpty()) {
            PacketDistributor.sendToServer(new SetChildNameMessage(childUuid, name));
        }
        onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false; // Don't pause the game
    }
}
