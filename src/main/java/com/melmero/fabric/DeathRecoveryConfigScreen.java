/*
 * Shows a scrollable settings panel whose toggle buttons and sliders read from and write to the
 * ConfigData held by FabricConfigManager, saving after every change. Drawing in method_25394 and
 * widget placement in method_41843 walk the same row layout separately: both start at contentY(),
 * move down SECTION_HEIGHT per heading and ROW_HEIGHT per option, and only handle rows lying fully
 * between contentTop() and contentBottom(). The draw*Column and add*ColumnWidgets pairs must
 * therefore list the same rows in the same order. Scrolling changes scrollOffset and places the
 * widgets again. Each placement pass also recomputes contentHeight, which maxScroll(), the
 * scrollbar and the drag handling read.
 */
package com.melmero.fabric;

import com.melmero.core.ConfigData;

import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

/**
 * In-game configuration screen. Persisted values live in
 * FabricConfigManager; this class owns UI state only.
 */
final class DeathRecoveryConfigScreen extends class_437
{
    private static final int BACKGROUND = 0xF0101010;
    private static final int PANEL = 0xD81B1D21;
    private static final int PANEL_BORDER = 0xFF59616A;
    private static final int SECTION_LINE = 0x804C8A99;
    private static final int TEXT = 0xFFECECEC;
    private static final int MUTED = 0xFFAEB4BA;
    private static final int ACCENT = 0xFF8FE8FF;
    private static final int WARNING = 0xFFFFCC66;

    /**
     * Each option row is 44 pixels tall, with its 20-pixel control placed 5 pixels below the row
     * top; each section heading takes 24 pixels.
     */
    private static final int BUTTON_HEIGHT = 20;
    private static final int ROW_HEIGHT = 44;
    private static final int SECTION_HEIGHT = 24;
    private static final int MIN_CONTROL_WIDTH = 118;
    private static final int MAX_CONTROL_WIDTH = 168;
    private static final int TOGGLE_WIDTH = 86;
    private static final int HEADER_HEIGHT = 42;
    private static final int FOOTER_HEIGHT = 34;
    private static final int MARGIN = 24;
    private static final int COLUMN_GAP = 20;
    /**
     * Number of pixels one wheel event moves the content.
     */
    private static final int SCROLL_STEP = 32;
    private static final int SCROLLBAR_WIDTH = 5;
    /**
     * The click area is 12 pixels wider than the 5-pixel bar, extending 6 pixels to each side.
     */
    private static final int SCROLLBAR_HIT_WIDTH = 12;

    private final class_437 parent;
    private final FabricConfigManager configManager;
    /**
     * Number of pixels the rows are shifted up. The wheel, drag and clamp code keep it within 0 to
     * maxScroll().
     */
    private int scrollOffset;
    /**
     * Height of all rows measured from contentTop() as if unscrolled, padding included; only
     * method_41843 writes it. It stays 0 until the first placement, and then maxScroll() is 0.
     */
    private int contentHeight;
    /**
     * Set by a left press on the scrollbar and cleared by the left release; while it is set, drag
     * events move the offset.
     */
    private boolean draggingScrollbar;

    DeathRecoveryConfigScreen(class_437 parent, FabricConfigManager configManager)
    {
        super(class_2561.method_43471("death_recovery_assistant.ui.settings.title"));
        this.parent = parent;
        this.configManager = configManager;
    }

    /**
     * Delegates to the same placement used after scrolling and edits, so the first layout matches
     * every later one.
     */
    @Override
    protected void method_25426()
    {
        this.method_41843();
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick)
    {
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, BACKGROUND);
        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 10, TEXT);
        graphics.method_27534(
            this.field_22793,
            class_2561.method_43471("death_recovery_assistant.ui.settings.subtitle"),
            this.field_22789 / 2,
            23,
            MUTED
        );

        // The panel spans from contentTop() to contentBottom(), which is 8 pixels above the
        // footer.
        int panelX = this.panelX();
        int panelY = this.contentTop();
        int panelW = this.panelWidth();
        int panelH = this.contentBottom() - panelY;
        graphics.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, PANEL);
        graphics.method_49601(panelX, panelY, panelW, panelH, PANEL_BORDER);
        this.drawScrollBar(graphics, this.scrollbarX(), this.scrollbarY(), this.scrollbarHeight());

        // This arrangement must mirror method_41843, with the same x, start y, 12-pixel inset and
        // 6-pixel gap, or labels and controls drift apart. Example with field_22789 = 800: panelX
        // 24, panelWidth 752, columnWidth 354, leftX 36, rightX 410.
        if (this.twoColumns())
        {
            int columnWidth = this.columnWidth();
            int leftX = panelX + 12;
            int rightX = leftX + columnWidth + COLUMN_GAP;
            this.drawLeftColumn(graphics, leftX, this.contentY(), columnWidth);
            this.drawRightColumn(graphics, rightX, this.contentY(), columnWidth);
        }
        else
        {
            int columnX = panelX + 12;
            int columnWidth = panelW - 24;
            int y = this.drawLeftColumn(graphics, columnX, this.contentY(), columnWidth);
            // In one column the right-hand sections follow the left ones, 6 pixels below where
            // they end.
            this.drawRightColumn(graphics, columnX, y + 6, columnWidth);
        }

        this.drawFooter(graphics);
        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Hands the parent screen to field_22787.method_1507; with no client set, nothing happens.
     */
    @Override
    public void method_25419()
    {
        if (this.field_22787 != null)
        {
            this.field_22787.method_1507(this.parent);
        }
    }

    /**
     * Returns false when there is no client or when method_1576 returns null; the null check comes
     * before method_3860 is called on that result.
     */
    @Override
    public boolean method_25421()
    {
        class_310 client = this.field_22787;
        return client != null && client.method_47392() && client.method_1576() != null
            && !client.method_1576().method_3860();
    }

    /**
     * A left press on the scrollbar jumps the offset to the pointer and re-places the widgets.
     * Other presses go to super first, and left presses it leaves unhandled are still reported as
     * handled; other buttons return false.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button)
    {
        if (button == 0 && this.isOnScrollbar(mouseX, mouseY))
        {
            this.draggingScrollbar = true;
            this.updateScrollFromMouse(mouseY);
            this.method_41843();
            return true;
        }

        if (super.method_25402(mouseX, mouseY, button))
        {
            return true;
        }

        // Left clicks on empty space are consumed.
        return button == 0;
    }

    /**
     * Each drag event with the left button, while dragging is active, recomputes the offset and
     * places the widgets again.
     */
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY)
    {
        if (button == 0 && this.draggingScrollbar)
        {
            this.updateScrollFromMouse(mouseY);
            this.method_41843();
            return true;
        }

        return super.method_25403(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button)
    {
        if (button == 0 && this.draggingScrollbar)
        {
            this.draggingScrollbar = false;
            return true;
        }

        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * Wheel events outside the panel go to super. Inside it they are always consumed, even when
     * nothing can scroll. A negative amount moves the content down by 32: with maxScroll 50 and
     * offset 40, the offset becomes min(50, 72) = 50. An amount of 0 changes nothing but still
     * re-places the widgets.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double verticalAmount)
    {
        if (!this.isInsideContent(mouseX, mouseY))
        {
            return super.method_25401(mouseX, mouseY, verticalAmount);
        }

        int maxScroll = this.maxScroll();
        if (maxScroll <= 0)
        {
            return true;
        }

        if (verticalAmount < 0.0D)
        {
            this.scrollOffset = Math.min(maxScroll, this.scrollOffset + SCROLL_STEP);
        }
        else if (verticalAmount > 0.0D)
        {
            this.scrollOffset = Math.max(0, this.scrollOffset - SCROLL_STEP);
        }

        this.method_41843();
        return true;
    }

    /**
     * Lays out every visible control for the current scrollOffset. The add*ColumnWidgets calls
     * return the y value below their last row.
     */
    @Override
    protected void method_41843()
    {
        // Runs before any widget is added, because this method is called again on every scroll,
        // drag, toggle and reset and places all visible widgets afresh.
        this.method_37067();

        int leftEnd;
        int rightEnd;
        if (this.twoColumns())
        {
            int columnWidth = this.columnWidth();
            int leftX = this.panelX() + 12;
            int rightX = leftX + columnWidth + COLUMN_GAP;
            leftEnd = this.addLeftColumnWidgets(leftX, this.contentY(), columnWidth);
            rightEnd = this.addRightColumnWidgets(rightX, this.contentY(), columnWidth);
        }
        else
        {
            int columnX = this.panelX() + 12;
            int columnWidth = this.panelWidth() - 24;
            leftEnd = this.addLeftColumnWidgets(columnX, this.contentY(), columnWidth);
            rightEnd = this.addRightColumnWidgets(columnX, leftEnd + 6, columnWidth);
        }

        // Adding scrollOffset back cancels the shift in contentY(), so the height does not depend
        // on scrolling and includes the 10-pixel top padding. Two columns: left 224, right 492, so
        // contentHeight is 502. One column: 224 + 6 + 492 + 10 = 732. The recursive call below
        // therefore never needs to clamp again.
        this.contentHeight = Math.max(leftEnd, rightEnd) + this.scrollOffset - this.contentTop();
        // Clamped only after contentHeight is recomputed, because maxScroll() reads it. Resizing
        // or resetting can shrink the content below the old offset; the widgets were then placed
        // with the old offset, so they are placed again with the clamped one.
        if (this.scrollOffset > this.maxScroll())
        {
            this.scrollOffset = this.maxScroll();
            this.method_41843();
            return;
        }
        // Reached only by the pass that does not recurse, so footer buttons are added once per
        // placement.
        this.addFooterButtons();
    }

    /**
     * Returns the y value below its last row. Its headings and rows must match
     * addLeftColumnWidgets one for one.
     */
    private int drawLeftColumn(class_332 graphics, int x, int y, int width)
    {
        y = this.drawSection(graphics, x, y, width, "death_recovery_assistant.ui.section.general");
        y = this.drawOption(graphics, x, y, width, "death_recovery_assistant.config.chat_messages", "death_recovery_assistant.config.desc.chat_messages");
        y = this.drawOption(graphics, x, y, width, "death_recovery_assistant.config.auto_waypoint", "death_recovery_assistant.config.desc.auto_waypoint");
        y = this.drawOption(graphics, x, y, width, "death_recovery_assistant.config.max_history", "death_recovery_assistant.config.desc.max_history");

        y = this.drawSection(graphics, x, y, width, "death_recovery_assistant.ui.section.hud");
        y = this.drawOption(graphics, x, y, width, "death_recovery_assistant.config.hud_enabled", "death_recovery_assistant.config.desc.hud_enabled");
        return y;
    }

    /**
     * Ends with a 48-pixel warning block, matched by the ROW_HEIGHT + 4 that addRightColumnWidgets
     * adds.
     */
    private int drawRightColumn(class_332 graphics, int x, int y, int width)
    {
        y = this.drawSection(graphics, x, y, width, "death_recovery_assistant.ui.section.world_marker");
        y = this.drawOption(graphics, x, y, width, "death_recovery_assistant.config.world_marker_enabled", "death_recovery_assistant.config.desc.world_marker_enabled");
        y = this.drawOption(graphics, x, y, width, "death_recovery_assistant.config.marker_distance", "death_recovery_assistant.config.desc.marker_distance");
        y = this.drawOption(graphics, x, y, width, "death_recovery_assistant.config.marker_height", "death_recovery_assistant.config.desc.marker_height");
        y = this.drawOption(graphics, x, y, width, "death_recovery_assistant.config.marker_opacity", "death_recovery_assistant.config.desc.marker_alpha");
        y = this.drawOption(graphics, x, y, width, "death_recovery_assistant.config.marker_width", "death_recovery_assistant.config.desc.marker_width");
        y = this.drawOption(graphics, x, y, width, "death_recovery_assistant.config.pulse_enabled", "death_recovery_assistant.config.desc.pulse_enabled");
        y = this.drawOption(graphics, x, y, width, "death_recovery_assistant.config.pulse_speed", "death_recovery_assistant.config.desc.pulse_speed");

        y = this.drawSection(graphics, x, y, width, "death_recovery_assistant.ui.section.advanced");
        y = this.drawOption(graphics, x, y, width, "death_recovery_assistant.config.developer_mode", "death_recovery_assistant.config.desc.developer_mode");
        y = this.drawOption(graphics, x, y, width, "death_recovery_assistant.config.cheat_mode", "death_recovery_assistant.config.desc.cheat_mode");
        // Visibility is checked over the whole 48-pixel block, so the warning appears only when
        // all of it fits inside the panel.
        if (this.isVisible(y, ROW_HEIGHT + 4))
        {
            graphics.method_51440(
                this.field_22793,
                class_2561.method_43471("death_recovery_assistant.config.desc.advanced_limits"),
                x,
                y + 4,
                width,
                WARNING
            );
        }
        return y + ROW_HEIGHT + 4;
    }

    /**
     * Reads the config once; every setter lambda writes into that same object. Widgets are
     * recreated on each pass, so their captured values are always current.
     */
    private int addLeftColumnWidgets(int x, int y, int width)
    {
        ConfigData config = this.config();
        y += SECTION_HEIGHT;
        y = this.addToggle(x, y, width, config.isShowChatMessages(), value -> config.setShowChatMessages(value), "death_recovery_assistant.ui.tooltip.chat_messages");
        y = this.addToggle(x, y, width, config.isAutoEnableWaypointOnDeath(), value -> config.setAutoEnableWaypointOnDeath(value), "death_recovery_assistant.ui.tooltip.auto_waypoint");
        // The history slider uses step 1 and rounds before storing, so only whole numbers reach
        // the setter.
        y = this.addSlider(x, y, width, config.getMaxDeathHistory(), ConfigData.TECHNICAL_MAX_DEATH_HISTORY_MIN, ConfigData.TECHNICAL_MAX_DEATH_HISTORY_MAX, 1, value -> config.setMaxDeathHistory((int)Math.round(value)), value -> Integer.toString((int)Math.round(value)), "death_recovery_assistant.ui.tooltip.max_history");

        y += SECTION_HEIGHT;
        y = this.addToggle(x, y, width, config.isHudEnabled(), value -> config.setHudEnabled(value), "death_recovery_assistant.ui.tooltip.hud_enabled");
        return y;
    }

    private int addRightColumnWidgets(int x, int y, int width)
    {
        ConfigData config = this.config();
        y += SECTION_HEIGHT;
        y = this.addToggle(x, y, width, config.isWorldMarkerEnabled(), value -> config.setWorldMarkerEnabled(value), "death_recovery_assistant.ui.tooltip.world_marker_enabled");
        // Distance snaps to multiples of 64, and its text appends the translated blocks word.
        y = this.addSlider(x, y, width, config.getWorldMarkerMaxDistance(), ConfigData.UI_MARKER_DISTANCE_MIN, ConfigData.UI_MARKER_DISTANCE_MAX, 64, value -> config.setWorldMarkerMaxDistance((int)Math.round(value)), value -> Integer.toString((int)Math.round(value)) + " " + class_2561.method_43471("death_recovery_assistant.hud.blocks").getString(), "death_recovery_assistant.ui.tooltip.marker_distance");
        y = this.addSlider(x, y, width, config.getWorldMarkerHeight(), ConfigData.UI_MARKER_HEIGHT_MIN, ConfigData.UI_MARKER_HEIGHT_MAX, 8, value -> config.setWorldMarkerHeight(value), value -> Integer.toString((int)Math.round(value)) + " " + class_2561.method_43471("death_recovery_assistant.hud.blocks").getString(), "death_recovery_assistant.ui.tooltip.marker_height");
        // Opacity is shown as a percentage: 0.35 becomes "35%".
        y = this.addSlider(x, y, width, config.getWorldMarkerAlpha(), ConfigData.UI_MARKER_ALPHA_MIN, ConfigData.UI_MARKER_ALPHA_MAX, 0.01D, value -> config.setWorldMarkerAlpha(value), value -> Integer.toString((int)Math.round(value * 100.0D)) + "%", "death_recovery_assistant.ui.tooltip.marker_opacity");
        y = this.addSlider(x, y, width, config.getWorldMarkerWidth(), ConfigData.UI_MARKER_WIDTH_MIN, ConfigData.UI_MARKER_WIDTH_MAX, 0.01D, value -> config.setWorldMarkerWidth(value), value -> this.decimal(value) + " " + class_2561.method_43471("death_recovery_assistant.config.block").getString(), "death_recovery_assistant.ui.tooltip.marker_width");
        y = this.addToggle(x, y, width, config.isWorldMarkerPulseEnabled(), value -> config.setWorldMarkerPulseEnabled(value), "death_recovery_assistant.ui.tooltip.pulse_enabled");
        // Pulse speed snaps to tenths and is shown with two decimals, for example "1.50x".
        y = this.addSlider(x, y, width, config.getBeamPulseSpeed(), ConfigData.UI_BEAM_PULSE_SPEED_MIN, ConfigData.UI_BEAM_PULSE_SPEED_MAX, 0.1D, value -> config.setBeamPulseSpeed(value), value -> this.decimal(value) + "x", "death_recovery_assistant.ui.tooltip.pulse_speed");

        y += SECTION_HEIGHT;
        y = this.addToggle(x, y, width, config.isDeveloperMode(), value -> config.setDeveloperMode(value), "death_recovery_assistant.ui.tooltip.developer_mode");
        y = this.addToggle(x, y, width, config.isCheatMode(), value -> config.setCheatMode(value), "death_recovery_assistant.ui.tooltip.cheat_mode");
        // Reserves the warning block that drawRightColumn paints below the last toggle.
        y += ROW_HEIGHT + 4;
        return y;
    }

    /**
     * Returns y + 24 even when the heading is hidden, so hidden rows still take up space and later
     * rows keep their positions. The rule is drawn 4 pixels above the heading's bottom.
     */
    private int drawSection(class_332 graphics, int x, int y, int width, String key)
    {
        if (this.isVisible(y, SECTION_HEIGHT))
        {
            graphics.method_27535(this.field_22793, class_2561.method_43471(key), x, y + 5, ACCENT);
            graphics.method_25294(x, y + SECTION_HEIGHT - 4, x + width, y + SECTION_HEIGHT - 3, SECTION_LINE);
        }
        return y + SECTION_HEIGHT;
    }

    /**
     * Label and description both sit left of the control, clipped to labelWidth, at 4 and 17
     * pixels below the row top.
     */
    private int drawOption(class_332 graphics, int x, int y, int width, String labelKey, String descriptionKey)
    {
        if (this.isVisible(y, ROW_HEIGHT))
        {
            int labelWidth = this.labelWidth(width);
            this.drawClippedText(graphics, class_2561.method_43471(labelKey).getString(), x, y + 4, labelWidth, TEXT);
            this.drawClippedText(graphics, class_2561.method_43471(descriptionKey).getString(), x, y + 17, labelWidth, MUTED);
        }
        return y + ROW_HEIGHT;
    }

    /**
     * The button is right-aligned in the column. Its click writes the negation of the value
     * captured at placement, saves, and places the widgets again so the new text appears.
     */
    private int addToggle(int x, int y, int width, boolean currentValue, BooleanSetter setter, String tooltipKey)
    {
        if (this.isVisible(y, ROW_HEIGHT))
        {
            int controlX = this.controlX(x, width, TOGGLE_WIDTH);
            this.method_37063(class_4185.method_46430(this.enabledDisabled(currentValue), button ->
            {
                setter.set(!currentValue);
                this.configManager.save();
                this.method_41843();
            }).method_46434(controlX, y + 5, TOGGLE_WIDTH, BUTTON_HEIGHT)
                .method_46436(this.tooltip(tooltipKey))
                .method_46431());
        }
        return y + ROW_HEIGHT;
    }

    /**
     * The slider saves its own changes through configManager; this method only positions it.
     */
    private int addSlider(int x, int y, int width, double value, double min, double max, double step, DoubleSetter setter, ValueFormatter formatter, String tooltipKey)
    {
        int controlWidth = this.controlWidth(width);
        if (this.isVisible(y, ROW_HEIGHT))
        {
            this.method_37063(new ConfigSlider(
                this.controlX(x, width, controlWidth),
                y + 5,
                controlWidth,
                BUTTON_HEIGHT,
                value,
                min,
                max,
                step,
                setter,
                formatter,
                this.configManager,
                tooltipKey
            ));
        }
        return y + ROW_HEIGHT;
    }

    /**
     * Paints the strip from 4 pixels above footerTop() to field_22790, across the full
     * field_22789.
     */
    private void drawFooter(class_332 graphics)
    {
        graphics.method_25294(0, this.footerTop() - 4, this.field_22789, this.field_22790, 0xCC111214);
    }

    /**
     * Draws nothing while maxScroll() is 0; contentHeight is then above 40, so the division below
     * never divides by zero. Example: track 308, visible height 316, contentHeight 502 gives a
     * thumb of 194 and travel of 114; offset 93 of 186 places the thumb 57 pixels down.
     */
    private void drawScrollBar(class_332 graphics, int x, int y, int height)
    {
        int maxScroll = this.maxScroll();
        if (maxScroll <= 0)
        {
            return;
        }

        graphics.method_25294(x, y, x + SCROLLBAR_WIDTH, y + height, 0x553A3F45);
        int thumbHeight = Math.max(20, (int)Math.round(height * ((double)this.visibleContentHeight() / this.contentHeight)));
        int thumbTravel = Math.max(1, height - thumbHeight);
        int thumbY = y + (int)Math.round(thumbTravel * ((double)this.scrollOffset / maxScroll));
        graphics.method_25294(x, thumbY, x + SCROLLBAR_WIDTH, thumbY + thumbHeight, 0xCC8FE8FF);
    }

    /**
     * Button width is half the space inside the margins, clamped to 112–150. With field_22789 =
     * 800: width 150, total 308, x = 246. With 200: width 112, and x stays at MARGIN.
     */
    private void addFooterButtons()
    {
        int gap = 8;
        int buttonWidth = Math.min(150, Math.max(112, (this.field_22789 - MARGIN * 2 - gap) / 2));
        int totalWidth = buttonWidth * 2 + gap;
        int x = Math.max(MARGIN, (this.field_22789 - totalWidth) / 2);
        int y = this.footerTop() + 3;
        this.method_37063(class_4185.method_46430(class_2561.method_43471("death_recovery_assistant.config.reset_defaults"), button -> this.resetDefaults())
            .method_46434(x, y, buttonWidth, BUTTON_HEIGHT)
            .method_46436(this.tooltip("death_recovery_assistant.ui.tooltip.reset_defaults"))
            .method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43471("death_recovery_assistant.config.done"), button -> this.done())
            .method_46434(x + buttonWidth + gap, y, buttonWidth, BUTTON_HEIGHT)
            .method_46436(this.tooltip("death_recovery_assistant.ui.tooltip.done"))
            .method_46431());
    }

    /**
     * The offset is reset before placement, so the view returns to the top. The confirmation
     * depends on the chat-messages setting as it is after the reset.
     */
    private void resetDefaults()
    {
        this.configManager.resetDefaults();
        this.scrollOffset = 0;
        this.method_41843();
        this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.config_reset"));
    }

    /**
     * Saves first, then confirms, then leaves through method_25419.
     */
    private void done()
    {
        this.configManager.save();
        this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.config_saved"));
        this.method_25419();
    }

    private class_2561 enabledDisabled(boolean value)
    {
        return class_2561.method_43471(value
            ? "death_recovery_assistant.config.enabled"
            : "death_recovery_assistant.config.disabled");
    }

    private class_7919 tooltip(String key)
    {
        return class_7919.method_47407(class_2561.method_43471(key));
    }

    /**
     * Always 24, since MARGIN is larger than 8.
     */
    private int panelX()
    {
        return Math.max(8, MARGIN);
    }

    /**
     * Never below 220, even when field_22789 leaves less room.
     */
    private int panelWidth()
    {
        return Math.max(220, this.field_22789 - this.panelX() * 2);
    }

    private int contentTop()
    {
        return HEADER_HEIGHT;
    }

    private int contentBottom()
    {
        return this.footerTop() - 8;
    }

    private int footerTop()
    {
        return this.field_22790 - FOOTER_HEIGHT;
    }

    /**
     * Adds 10 pixels of top padding, then shifts by scrollOffset.
     */
    private int contentY()
    {
        return this.contentTop() + 10 - this.scrollOffset;
    }

    /**
     * Two columns start at a field_22789 of 650.
     */
    private boolean twoColumns()
    {
        return this.field_22789 >= 650;
    }

    private int columnWidth()
    {
        return Math.max(180, (this.panelWidth() - 24 - COLUMN_GAP) / 2);
    }

    /**
     * Half the column, clamped to 118–168: 354 gives 168, and 200 gives 118.
     */
    private int controlWidth(int columnWidth)
    {
        return Math.max(MIN_CONTROL_WIDTH, Math.min(MAX_CONTROL_WIDTH, columnWidth / 2));
    }

    /**
     * The rest of the column after the control and a 12-pixel gap, at least 60: 354 − 168 − 12 =
     * 174.
     */
    private int labelWidth(int columnWidth)
    {
        return Math.max(60, columnWidth - this.controlWidth(columnWidth) - 12);
    }

    private int controlX(int columnX, int columnWidth, int controlWidth)
    {
        return columnX + columnWidth - controlWidth;
    }

    /**
     * At least 40, which keeps maxScroll() and the thumb ratio sane on very short screens.
     */
    private int visibleContentHeight()
    {
        return Math.max(40, this.contentBottom() - this.contentTop());
    }

    private int maxScroll()
    {
        return Math.max(0, this.contentHeight - this.visibleContentHeight());
    }

    /**
     * A row counts only when it lies fully inside the panel; partly visible rows are skipped
     * rather than clipped.
     */
    private boolean isVisible(int y, int height)
    {
        return y >= this.contentTop() && y + height <= this.contentBottom();
    }

    private boolean isInsideContent(double mouseX, double mouseY)
    {
        return mouseX >= this.panelX()
            && mouseX <= this.panelX() + this.panelWidth()
            && mouseY >= this.contentTop()
            && mouseY <= this.contentBottom();
    }

    /**
     * With the bar at x, the hit area runs from x − 6 to x + 11 and covers the full track height.
     */
    private boolean isOnScrollbar(double mouseX, double mouseY)
    {
        if (this.maxScroll() <= 0)
        {
            return false;
        }

        int x = this.scrollbarX();
        int y = this.scrollbarY();
        int height = this.scrollbarHeight();
        return mouseX >= x - SCROLLBAR_HIT_WIDTH / 2.0D
            && mouseX <= x + SCROLLBAR_WIDTH + SCROLLBAR_HIT_WIDTH / 2.0D
            && mouseY >= y
            && mouseY <= y + height;
    }

    /**
     * Centres the thumb on the pointer and clamps the result. Example: track top 46, thumb 194,
     * travel 114; pointer at 200 gives ratio (200 − 46 − 97) / 114 = 0.5, so the offset is 93 of
     * 186.
     */
    private void updateScrollFromMouse(double mouseY)
    {
        int maxScroll = this.maxScroll();
        if (maxScroll <= 0)
        {
            this.scrollOffset = 0;
            return;
        }

        int y = this.scrollbarY();
        int height = this.scrollbarHeight();
        int thumbHeight = Math.max(20, (int)Math.round(height * ((double)this.visibleContentHeight() / this.contentHeight)));
        int thumbTravel = Math.max(1, height - thumbHeight);
        double ratio = (mouseY - y - thumbHeight / 2.0D) / thumbTravel;
        this.scrollOffset = Math.max(0, Math.min(maxScroll, (int)Math.round(ratio * maxScroll)));
    }

    /**
     * The 5-pixel bar ends 4 pixels inside the panel's right border.
     */
    private int scrollbarX()
    {
        return this.panelX() + this.panelWidth() - 9;
    }

    private int scrollbarY()
    {
        return this.contentTop() + 4;
    }

    private int scrollbarHeight()
    {
        return Math.max(20, this.contentBottom() - this.contentTop() - 8);
    }

    /**
     * Skips text that starts above contentTop() by more than field_2000, or below contentBottom().
     */
    private void drawClippedText(class_332 graphics, String text, int x, int y, int maxWidth, int color)
    {
        if (maxWidth <= 0 || y < this.contentTop() - this.field_22793.field_2000 || y > this.contentBottom())
        {
            return;
        }
        graphics.method_25303(this.field_22793, this.clippedText(text, maxWidth), x, y, color);
    }

    /**
     * When method_1727 reports the text within maxWidth, it is returned unchanged. Otherwise
     * method_27523 cuts it to maxWidth minus the ellipsis's own width and "..." is appended. If
     * even the ellipsis does not fit, only the ellipsis is cut.
     */
    private String clippedText(String text, int maxWidth)
    {
        if (text == null || maxWidth <= 0)
        {
            return "";
        }
        if (this.field_22793.method_1727(text) <= maxWidth)
        {
            return text;
        }

        String ellipsis = "...";
        int ellipsisWidth = this.field_22793.method_1727(ellipsis);
        if (maxWidth <= ellipsisWidth)
        {
            return this.field_22793.method_27523(ellipsis, maxWidth);
        }
        return this.field_22793.method_27523(text, maxWidth - ellipsisWidth) + ellipsis;
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator whatever the default locale is: 1.5 gives
     * "1.50".
     */
    private String decimal(double value)
    {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Uses ConfigData.defaultConfig() when no manager is present.
     */
    private ConfigData config()
    {
        return this.configManager == null ? ConfigData.defaultConfig() : this.configManager.getConfig();
    }

    /**
     * Posts only when the client, field_1705, the message and the manager are all present and the
     * manager allows chat messages.
     */
    private void sendClientMessage(class_2561 message)
    {
        class_310 client = this.field_22787;
        if (client == null || client.field_1705 == null || message == null || this.configManager == null
            || !this.configManager.shouldShowChatMessages())
        {
            return;
        }
        client.field_1705.method_1743().method_1812(message);
    }

    /**
     * Lambda target that lets the toggle code write one boolean setting.
     */
    private interface BooleanSetter
    {
        void set(boolean value);
    }

    private interface DoubleSetter
    {
        void set(double value);
    }

    private interface ValueFormatter
    {
        String format(double value);
    }

    /**
     * Keeps the stored value in actualValue apart from the 0–1 position in field_22753. A stored
     * value outside min..max therefore keeps its own label while the handle sits clamped at an
     * end.
     */
    private static final class ConfigSlider extends class_357
    {
        private final double min;
        private final double max;
        private final double step;
        private final DoubleSetter setter;
        private final ValueFormatter formatter;
        private final FabricConfigManager configManager;
        private double actualValue;
        /**
         * False until this constructor body has set every field. The overrides return early while
         * it is false, and the constructor calls method_25346 itself once it is true.
         */
        private boolean initialized;

        private ConfigSlider(int x, int y, int width, int height, double value, double min, double max, double step, DoubleSetter setter, ValueFormatter formatter, FabricConfigManager configManager, String tooltipKey)
        {
            super(x, y, width, height, class_2561.method_43470(""), normalize(value, min, max));
            this.min = min;
            this.max = max;
            this.step = step;
            this.setter = setter;
            this.formatter = formatter;
            this.configManager = configManager;
            this.actualValue = value;
            this.initialized = true;
            // When the stored value lies outside the slider range, the tooltip gets the
            // config_value note appended.
            this.method_47400(class_7919.method_47407(this.isCustomValue()
                ? class_2561.method_43471(tooltipKey).method_27661().method_10852(class_2561.method_43470(" ")).method_10852(class_2561.method_43471("death_recovery_assistant.ui.tooltip.config_value"))
                : class_2561.method_43471(tooltipKey)));
            this.method_25346();
        }

        /**
         * Builds the label from actualValue rather than the handle position, and adds the config
         * suffix for out-of-range values.
         */
        @Override
        protected void method_25346()
        {
            if (!this.initialized)
            {
                return;
            }
            String value = this.formatter == null ? Double.toString(this.actualValue) : this.formatter.format(this.actualValue);
            class_2561 message = class_2561.method_43470(value);
            if (this.isCustomValue())
            {
                message = message.method_27661()
                    .method_10852(class_2561.method_43470(" "))
                    .method_10852(class_2561.method_43471("death_recovery_assistant.ui.value.config"));
            }
            this.method_25355(message);
        }

        /**
         * Maps the position back into min..max, rounds to the nearest multiple of step, stores the
         * result and saves. Example: min 0.1, max 1.0, position 0.5 gives 0.55, which stays 0.55
         * at step 0.01.
         */
        @Override
        protected void method_25344()
        {
            if (!this.initialized)
            {
                return;
            }
            this.actualValue = stepped(denormalize(this.field_22753, this.min, this.max), this.step);
            if (this.setter != null)
            {
                this.setter.set(this.actualValue);
            }
            if (this.configManager != null)
            {
                this.configManager.save();
            }
        }

        private boolean isCustomValue()
        {
            return this.actualValue < this.min || this.actualValue > this.max;
        }

        /**
         * An empty or reversed range gives 0. Example: 0.55 in 0.1..1.0 gives 0.5.
         */
        private static double normalize(double value, double min, double max)
        {
            if (max <= min)
            {
                return 0.0D;
            }
            return clamp((value - min) / (max - min), 0.0D, 1.0D);
        }

        private static double denormalize(double value, double min, double max)
        {
            return min + (max - min) * clamp(value, 0.0D, 1.0D);
        }

        /**
         * A step of zero or below turns rounding off.
         */
        private static double stepped(double value, double step)
        {
            if (step <= 0.0D)
            {
                return value;
            }
            return Math.round(value / step) * step;
        }

        /**
         * NaN and infinities fall back to min instead of passing through Math.max and Math.min.
         */
        private static double clamp(double value, double min, double max)
        {
            if (Double.isNaN(value) || Double.isInfinite(value))
            {
                return min;
            }
            return Math.max(min, Math.min(max, value));
        }
    }
}
