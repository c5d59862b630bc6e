/*
 * The panel is positioned from the configured screen-position string and the current screen size.
 * init and render recompute the same position, so the background panel and the buttons stay
 * aligned. Clicking a topic sends the shadow's UUID, the fixed question "root" and the topic name
 * to the server. The screen stays open after a topic click, and only Close dismisses it.
 */
package com.dordatra.compat.client;

import com.dordatra.compat.CompatConfig;
import com.dordatra.compat.network.TalkScreenChoiceMessage;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-side screen showing topic buttons for talking to a Shadow.
 */
public class TalkScreen extends Screen {

    private static final int BUTTON_WIDTH = 140;
    private static final int BUTTON_HEIGHT = 18;
    private static final int BUTTON_SPACING = 6;
    private static final int PANEL_PADDING = 6;
    private static final int MARGIN = 10;
    private static final int HEADER_HEIGHT = 34;

    private final String shadowUuid;
    private final List<String> topics;
    private final String moodText;
    private final String personalityText;

    public TalkScreen(String shadowUuid, String characterName, List<String> topics, String moodText, String personalityText) {
        super(Component.literal(characterName));
        this.shadowUuid = shadowUuid;
        this.topics = topics;
        this.moodText = moodText;
        this.personalityText = personalityText;
    }

    /**
     * Vertical placement comes from the prefix (BOTTOM, MIDDLE, otherwise top) and horizontal
     * placement from the suffix (RIGHT, otherwise left), so a value such as "MIDDLE_RIGHT"
     * combines the two.
     */
    private boolean isBottom() { return CompatConfig.talkScreenPosition.startsWith("BOTTOM"); }
    private boolean isMiddle() { return CompatConfig.talkScreenPosition.startsWith("MIDDLE"); }
    private boolean isRight() { return CompatConfig.talkScreenPosition.endsWith("RIGHT"); }

    /**
     * Example: 3 topics give 34 + 4 × 24 = 130. The total includes one trailing spacing after the
     * Close button.
     */
    private int contentHeight() {
        // header + (topics + close) buttons
        return HEADER_HEIGHT + (topics.size() + 1) * (BUTTON_HEIGHT + BUTTON_SPACING);
    }

    private int panelX() {
        return isRight() ? this.width - MARGIN - BUTTON_WIDTH : MARGIN;
    }

    /**
     * With a screen height of 240 and a content height of 130, MIDDLE gives 55, BOTTOM gives 240 −
     * 10 − 130 = 100, and any other value gives 10. Content taller than the screen yields a
     * negative top for MIDDLE and BOTTOM.
     */
    private int panelTopY() {
        if (isMiddle()) return (this.height - contentHeight()) / 2;
        if (isBottom()) return this.height - MARGIN - contentHeight();
        return MARGIN;
    }

    @Override
    protected void init() {
        int x = panelX();
        // The 34-pixel header holds the three text lines drawn in render at offsets 0, 11 and 22,
        // so the buttons start just below them.
        int y = panelTopY() + HEADER_HEIGHT;

        for (String topicName : topics) {
            // Each lambda captures its own topic name, so every button reports the topic it
            // displays.
            this.addRenderableWidget(Button.builder(Component.literal(topicName), button ->
                            PacketDistributor.sendToServer(new TalkScreenChoiceMessage(shadowUuid, "root", topicName)))
                    .bounds(x, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
            y += BUTTON_HEIGHT + BUTTON_SPACING;
        }

        this.addRenderableWidget(Button.builder(Component.literal("Close"), button ->
                        this.onClose())
                .bounds(x, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // No background blur — gameplay stays visible
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        int x = panelX();
        int y = panelTopY();

        // The translucent black fill extends PANEL_PADDING beyond the content on every side.
        graphics.fill(x - PANEL_PADDING, y - PANEL_PADDING,
                x + BUTTON_WIDTH + PANEL_PADDING, y + contentHeight() + PANEL_PADDING,
                0x88000000);

        graphics.drawString(this.font, this.title, x, y, 0xFFFFFF);
        graphics.drawString(this.font, Component.literal("Mood: " + moodText), x, y + 11, 0xCCCCCC);
        graphics.drawString(this.font, Component.literal("Personality: " + personalityText), x, y + 22, 0xCCCCCC);

        // This is called after the panel and text are drawn, so the widgets are painted on top of
        // the fill.
        super.render(graphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
