/*
 * Shows the saved death history as a screen with a filtered record list on the left, a scrollable
 * detail panel on the right and a row of action buttons below. Records are loaded from the JSON
 * history file and kept whole in allRecords for saving, and a copy filtered to the current world
 * or server context is kept in records, which every list, selection and hit-test method reads.
 * Selection is held by record id. Drawing the detail panel both measures its content height and
 * records the hovered item slot, so detail scroll limits and right-click item actions depend on
 * the last rendered frame. The actions copy coordinates or commands or, in cheat mode with command
 * permission, send teleport, restore and XP commands; deleting a record rewrites the history file.
 */
package com.melmero.fabric;

import com.melmero.core.ConfigData;
import com.melmero.core.DeathContext;
import com.melmero.core.DeathHistoryManager;
import com.melmero.core.DeathRecord;
import com.melmero.core.DimensionId;
import com.melmero.core.ItemSnapshot;
import com.melmero.core.JsonStorageService;
import com.melmero.core.Position3D;
import com.melmero.core.VisualItemGroup;
import com.melmero.core.VisualItemStackGrouper;
import com.melmero.fabric.restore.RestoreCommandGenerator;
import com.melmero.fabric.restore.RestorePermissionChecker;
import com.melmero.fabric.restore.RestorePlan;

import java.io.IOException;
import java.nio.file.Path;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2522;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;
import net.minecraft.class_7923;

import org.slf4j.Logger;

/**
 * Package-private screen built with the history file path, a logger, the shared waypoint holder
 * and the config manager; the waypoint and config manager may be null, and every use of them
 * checks for that.
 */
final class DeathHistoryScreen extends class_437 {

	private static final int BACKGROUND = 0xE0101010;
	private static final int PANEL = 0xD81A2024;
	private static final int PANEL_BORDER = 0xFF4C6570;
	private static final int ROW = 0x80262C30;
	private static final int ROW_SELECTED = 0xB0214D58;
	private static final int ROW_SELECTED_BORDER = 0xFF8FE8FF;
	private static final int TEXT = 0xFFECECEC;
	private static final int MUTED = 0xFFAAAAAA;
	private static final int ACCENT = 0xFF8FE8FF;
	private static final int VALUE = 0xFFD8FBFF;
	private static final int SOFT_LINE = 0x704C8A99;
	private static final int WARNING = 0xFFFFAA55;

	/**
	 * Each list row takes 42 pixels, but only 40 are painted, which leaves a 2 pixel gap between
	 * rows.
	 */
	private static final int ROW_HEIGHT = 42;
	private static final int BUTTON_WIDTH = 118;
	private static final int BUTTON_HEIGHT = 20;
	private static final int BUTTON_GAP = 6;
	/**
	 * The margin keeps a button row at least 12 pixels from the left edge, and it is counted on
	 * both sides in requiredButtonWidth.
	 */
	private static final int BUTTON_MARGIN = 12;
	private static final int HEADER_HEIGHT = 56;
	private static final int SIDE_MARGIN = 16;
	private static final int PANEL_GAP = 14;
	/**
	 * Top offset of the first list row in developer mode, leaving room for the context filter line
	 * drawn at y + 22; outside developer mode listContentOffset uses 28 instead.
	 */
	private static final int LIST_CONTENT_OFFSET = 42;
	private static final int SLOT_SIZE = 18;
	private static final int SLOT_ICON_OFFSET = 1;
	private static final int SLOT_BACKGROUND = 0xAA151719;
	private static final int SLOT_BORDER = 0xFF4B555D;
	private static final int SLOT_HOVER = 0x66FFFFFF;
	/**
	 * Pixels moved per wheel notch in the detail panel; the list scrolls by whole rows instead.
	 */
	private static final int SCROLL_STEP = 24;
	private static final int SCROLLBAR_WIDTH = 5;
	/**
	 * The scrollbar hit zone reaches 6 pixels past each side of the 5 pixel track, so a drag can
	 * start without landing exactly on the thin bar.
	 */
	private static final int SCROLLBAR_HIT_WIDTH = 12;

	private static final String LIST_SEPARATOR = " • ";
	/**
	 * Formats death times in the zone of the machine running the client, for example "2024-03-05
	 * 14:07:09".
	 */
	private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern(
			"yyyy-MM-dd HH:mm:ss"
	).withZone(ZoneId.systemDefault());
	private static final DateTimeFormatter SHORT_DATE_FORMAT = DateTimeFormatter.ofPattern(
			"yyyy-MM-dd HH:mm"
	).withZone(ZoneId.systemDefault());
	/**
	 * Short day/month form used in list rows, for example "05/03 14:07".
	 */
	private static final DateTimeFormatter COMPACT_DATE_FORMAT = DateTimeFormatter.ofPattern(
			"dd/MM HH:mm"
	).withZone(ZoneId.systemDefault());

	private final JsonStorageService storage = new JsonStorageService();
	private final Path historyPath;
	private final Logger logger;
	private final ActiveDeathWaypoint waypoint;
	private final FabricConfigManager configManager;

	/**
	 * Every record in the file, in manager order; deletes and saves work from this so records of
	 * other worlds or servers are kept.
	 */
	private List<DeathRecord> allRecords = Collections.emptyList();
	/**
	 * Only the records matching currentContext; rows, selection, scrolling and the latest-record
	 * marker are all computed from this list.
	 */
	private List<DeathRecord> records = Collections.emptyList();
	private DeathContext currentContext = DeathContext.legacy("");
	/**
	 * The selected record is held by id rather than index, so reloading or deleting can find it
	 * again or fall back to the first row when it is gone.
	 */
	private String selectedId;
	/**
	 * List scroll position counted in rows, kept between 0 and records.size() minus visibleRows().
	 */
	private int scrollOffset;
	/**
	 * Detail scroll position counted in pixels, kept between 0 and maxDetailScroll().
	 */
	private int detailScrollOffset;
	/**
	 * Height of the detail content as measured during the last drawDetails call; it is 0 before
	 * the first frame, so detail scrolling is off until something has been drawn.
	 */
	private int detailContentHeight;
	/**
	 * Set during rendering by renderItemSlot and cleared at the start of each detail draw, so a
	 * right-click only acts on a slot the pointer covered in the latest frame.
	 */
	private ItemSnapshot hoveredItem;
	/**
	 * All snapshots merged into the hovered slot; the right-click restore and copy actions act on
	 * this whole group.
	 */
	private List<ItemSnapshot> hoveredItemGroup = Collections.emptyList();
	private class_4185 primaryActionButton;
	/**
	 * The two restore buttons stay null when cheat mode is off, and updateButtonState skips null
	 * buttons.
	 */
	private class_4185 restoreInventoryButton;
	private class_4185 restoreXpButton;
	private class_4185 waypointButton;
	private class_4185 deleteButton;
	private class_4185 settingsButton;
	private class_4185 closeButton;
	/**
	 * At most one of the two drag flags is true; tryStartScrollbarDrag sets one and clears the
	 * other, and releasing the left button clears both.
	 */
	private boolean draggingListScrollbar;
	private boolean draggingDetailScrollbar;

	DeathHistoryScreen(Path historyPath, Logger logger, ActiveDeathWaypoint waypoint, FabricConfigManager configManager) {
		super(class_2561.method_43471("death_recovery_assistant.ui.history.title"));
		this.historyPath = historyPath;
		this.logger = logger;
		this.waypoint = waypoint;
		this.configManager = configManager;
	}

	@Override
	protected void method_25426() {
		// Resolves the world or server context before loading, because loadHistory filters records
		// by it.
		this.method_37067();
		this.currentContext = FabricDeathContextResolver.resolve(this.field_22787);
		this.loadHistory();

		// Buttons are placed by their running index, so the creation order here sets their slots;
		// the total created, 7 with cheat mode and 5 without, must match actionButtonCount or the
		// row layout will not line up.
		int buttonIndex = 0;
		this.primaryActionButton = this.method_37063(class_4185.method_46430(this.primaryActionLabel(), button -> {
			this.logger.info("Primary death action clicked");
			this.runPrimaryAction();
		}).method_46434(this.buttonXForIndex(buttonIndex), this.buttonYForIndex(buttonIndex), BUTTON_WIDTH, BUTTON_HEIGHT)
			.method_46436(this.tooltip("death_recovery_assistant.ui.tooltip.primary_action"))
			.method_46431());
		buttonIndex++;

		// Cheat mode is read when the buttons are built, so the restore buttons exist only if it
		// was on at that moment.
		if (this.config().isCheatMode()) {
			this.restoreInventoryButton = this.method_37063(class_4185.method_46430(class_2561.method_43471("death_recovery_assistant.screen.restore_inventory"), button -> {
				this.logger.info("Restore inventory clicked");
				this.restoreInventory();
			}).method_46434(this.buttonXForIndex(buttonIndex), this.buttonYForIndex(buttonIndex), BUTTON_WIDTH, BUTTON_HEIGHT)
				.method_46436(this.tooltip("death_recovery_assistant.ui.tooltip.restore_inventory"))
				.method_46431());
			buttonIndex++;

			this.restoreXpButton = this.method_37063(class_4185.method_46430(class_2561.method_43471("death_recovery_assistant.screen.restore_xp"), button -> {
				this.logger.info("Restore XP clicked");
				this.restoreXp();
			}).method_46434(this.buttonXForIndex(buttonIndex), this.buttonYForIndex(buttonIndex), BUTTON_WIDTH, BUTTON_HEIGHT)
				.method_46436(this.tooltip("death_recovery_assistant.ui.tooltip.restore_xp"))
				.method_46431());
			buttonIndex++;
		} else {
			this.restoreInventoryButton = null;
			this.restoreXpButton = null;
		}

		this.waypointButton = this.method_37063(class_4185.method_46430(this.waypointButtonLabel(), button -> {
			this.logger.info("Waypoint clicked");
			this.toggleWaypoint();
		}).method_46434(this.buttonXForIndex(buttonIndex), this.buttonYForIndex(buttonIndex), BUTTON_WIDTH, BUTTON_HEIGHT)
			.method_46436(this.tooltip("death_recovery_assistant.ui.tooltip.waypoint"))
			.method_46431());
		buttonIndex++;

		this.deleteButton = this.method_37063(class_4185.method_46430(class_2561.method_43471("death_recovery_assistant.screen.delete"), button -> {
			this.logger.info("Delete clicked");
			this.deleteSelected();
		}).method_46434(this.buttonXForIndex(buttonIndex), this.buttonYForIndex(buttonIndex), BUTTON_WIDTH, BUTTON_HEIGHT)
			.method_46436(this.tooltip("death_recovery_assistant.ui.tooltip.delete"))
			.method_46431());
		buttonIndex++;

		this.settingsButton = this.method_37063(class_4185.method_46430(class_2561.method_43471("death_recovery_assistant.screen.settings"), button -> {
			this.logger.info("Settings clicked");
			this.openSettings();
		}).method_46434(this.buttonXForIndex(buttonIndex), this.buttonYForIndex(buttonIndex), BUTTON_WIDTH, BUTTON_HEIGHT)
			.method_46436(this.tooltip("death_recovery_assistant.ui.tooltip.settings"))
			.method_46431());
		buttonIndex++;

		this.closeButton = this.method_37063(class_4185.method_46430(class_2561.method_43471("death_recovery_assistant.screen.close"), button -> {
			this.logger.info("Close clicked");
			this.method_25419();
		}).method_46434(this.buttonXForIndex(buttonIndex), this.buttonYForIndex(buttonIndex), BUTTON_WIDTH, BUTTON_HEIGHT)
			.method_46436(this.tooltip("death_recovery_assistant.ui.tooltip.close"))
			.method_46431());

		// Runs after every button exists so the enabled flags and labels reflect the selection
		// chosen by loadHistory.
		this.updateButtonState();
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		// Paints the full-screen backdrop first; panels, rows and text are layered over it, and
		// the inherited call at the end draws the buttons on top of everything.
		graphics.method_25294(0, 0, this.field_22789, this.field_22790, BACKGROUND);
		graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 10, TEXT);
		graphics.method_27534(
				this.field_22793,
				class_2561.method_43471("death_recovery_assistant.screen.history"),
				this.field_22789 / 2,
				23,
				MUTED
		);
		// The context header only appears in developer mode, in the 56 pixel header band above the
		// panels.
		if (this.config().isDeveloperMode()) {
			graphics.method_27534(this.field_22793, this.contextHeader(), this.field_22789 / 2, 36, ACCENT);
		}

		int listX = this.listX();
		int listY = this.listY();
		int listW = this.listWidth();
		int listH = this.listHeight();
		int detailX = this.detailX();
		int detailW = this.detailWidth();
		int detailH = this.detailHeight();
		this.drawPanel(graphics, listX, listY, listW, listH);
		this.drawPanel(graphics, detailX, listY, detailW, detailH);

		// The list is drawn before the details; drawDetails also refreshes hoveredItem, which the
		// click handler reads afterwards.
		this.drawHistoryList(graphics, listX, listY, listW, listH, mouseX, mouseY);
		this.drawDetails(graphics, detailX, listY, detailW, detailH, mouseX, mouseY);

		super.method_25394(graphics, mouseX, mouseY, partialTick);
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		// Scrollbar hits are tested before the buttons and rows so that pressing on a scrollbar
		// starts a drag instead of selecting the row beneath it.
		if (button == 0 && this.tryStartScrollbarDrag(mouseX, mouseY)) {
			return true;
		}

		if (super.method_25402(mouseX, mouseY, button)) {
			return true;
		}

		// With the pointer on an item slot, a right-click copies restore commands in developer
		// mode; this branch is checked first, so developer mode wins when cheat mode is also on.
		if (button == 1 && this.config().isDeveloperMode() && this.hoveredItem != null) {
			this.copyRestoreCommandGroup(this.hoveredItemGroup);
			return true;
		}

		// In cheat mode without developer mode a right-click on a slot restores the hovered group
		// directly.
		if (button == 1 && this.config().isCheatMode() && this.hoveredItem != null) {
			this.restoreItemGroup(this.hoveredItemGroup);
			return true;
		}

		if (button != 0) {
			return false;
		}

		// rowIndexAt can return an index past the end of the list when the visible rows outnumber
		// the records, so the range check here is still needed.
		int index = this.rowIndexAt(mouseX, mouseY);
		if (index < 0 || index >= this.records.size()) {
			return false;
		}

		DeathRecord record = this.records.get(index);
		this.selectedId = record == null ? null : record.getId();
		// A new selection always starts its details at the top.
		this.detailScrollOffset = 0;

		this.updateButtonState();
		return true;
	}

	@Override
	public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
		// While a drag is active, each left-button drag event moves that scrollbar so its thumb
		// centres on the pointer.
		if (button == 0 && this.draggingListScrollbar) {
			this.updateListScrollFromMouse(mouseY);
			return true;
		}

		if (button == 0 && this.draggingDetailScrollbar) {
			this.updateDetailScrollFromMouse(mouseY);
			return true;
		}

		return super.method_25403(mouseX, mouseY, button, dragX, dragY);
	}

	@Override
	public boolean method_25406(double mouseX, double mouseY, int button) {
		// Ends either drag on left release and consumes the event; other releases pass through.
		if (button == 0 && (this.draggingListScrollbar || this.draggingDetailScrollbar)) {
			this.draggingListScrollbar = false;
			this.draggingDetailScrollbar = false;
			return true;
		}

		return super.method_25406(mouseX, mouseY, button);
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double verticalAmount) {
		if (this.isInList(mouseX, mouseY)) {
			// The list moves one row per notch. For example, 10 records with 4 visible rows give a
			// maximum offset of 6. A negative amount moves down toward that limit and a positive
			// one moves back toward 0.
			int visibleRows = this.visibleRows();
			int maxOffset = Math.max(0, this.records.size() - visibleRows);
			// The event is consumed even when nothing can scroll, so the wheel over a panel is
			// never handed to the inherited handler.
			if (maxOffset <= 0) {
				return true;
			}
			if (verticalAmount < 0) {
				this.scrollOffset = Math.min(maxOffset, this.scrollOffset + 1);
			} else if (verticalAmount > 0) {
				this.scrollOffset = Math.max(0, this.scrollOffset - 1);
			}
			return true;
		}

		if (this.isInDetails(mouseX, mouseY)) {
			// Details move 24 pixels per notch, clamped between 0 and the limit from the last
			// measured content height.
			int maxScroll = this.maxDetailScroll();
			if (maxScroll <= 0) {
				return true;
			}
			if (verticalAmount < 0) {
				this.detailScrollOffset = Math.min(maxScroll, this.detailScrollOffset + SCROLL_STEP);
			} else if (verticalAmount > 0) {
				this.detailScrollOffset = Math.max(0, this.detailScrollOffset - SCROLL_STEP);
			}
			return true;
		}

		return super.method_25401(mouseX, mouseY, verticalAmount);
	}

	@Override
	public void method_25419() {
		// Closes by passing null to the client's method_1507; without a client nothing happens.
		if (this.field_22787 != null) {
			this.field_22787.method_1507(null);
		}
	}

	@Override
	public boolean method_25421() {
		class_310 client = this.field_22787;
		// True only when a client exists, its method_47392 is true, method_1576 is non-null and
		// that object's method_3860 is false.
		return client != null && client.method_47392() && client.method_1576() != null && !client.method_1576().method_3860();
	}

	private void loadHistory() {
		try {
			// A corrupt file does not throw here: the storage service backs it up and returns an
			// empty result flagged as recovered, which is only logged.
			JsonStorageService.HistoryLoadResult result = this.storage.loadHistoryWithRecovery(this.historyPath);
			if (result.isRecoveredFromCorruption()) {
				this.logger.warn(
						"Corrupt death history JSON at {}. Backup: {}. Starting with empty history. Cause: {}",
						this.historyPath,
						result.getBackupPath(),
						result.getErrorMessage()
				);
			}
			// A manager with an Integer.MAX_VALUE cap accepts every stored record, so opening the
			// screen never trims the history.
			DeathHistoryManager manager = new DeathHistoryManager(Integer.MAX_VALUE);
			manager.replaceAll(result.getRecords());
			this.allRecords = new ArrayList<>(manager.getRecords());
			// Both lists are fresh copies, so later changes here do not touch the manager's lists.
			this.records = new ArrayList<>(manager.getRecordsForContext(this.currentContext));
			this.normalizeSelection();
		} catch (IOException exception) {
			this.logger.warn("Could not read death history for screen from {}", this.historyPath, exception);
			this.allRecords = Collections.emptyList();
			this.records = Collections.emptyList();
			this.selectedId = null;
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.action_failed"));
		}
	}

	/**
	 * Keeps the selection on a record that is still present, otherwise moves it to the first row.
	 * For example, with 12 records, 5 visible rows and scrollOffset 9 after a delete, the offset
	 * is clamped to 7. The detail offset is clamped against the last measured content height.
	 */
	private void normalizeSelection() {
		if (this.records.isEmpty()) {
			this.selectedId = null;
			this.scrollOffset = 0;
			this.detailScrollOffset = 0;
			return;
		}
		if (this.findSelectedRecord() == null) {
			this.selectedId = this.safeId(this.records.get(0));
			this.detailScrollOffset = 0;
		}

		int maxOffset = Math.max(0, this.records.size() - this.visibleRows());
		this.scrollOffset = Math.max(0, Math.min(this.scrollOffset, maxOffset));
		this.detailScrollOffset = Math.max(0, Math.min(this.detailScrollOffset, this.maxDetailScroll()));
	}

	private void drawPanel(class_332 graphics, int x, int y, int width, int height) {
		graphics.method_25294(x, y, x + width, y + height, PANEL);
		graphics.method_49601(x, y, width, height, PANEL_BORDER);
	}

	private void drawHistoryList(class_332 graphics, int x, int y, int width, int height, int mouseX, int mouseY) {
		graphics.method_27535(
				this.field_22793,
				class_2561.method_43471("death_recovery_assistant.ui.history.saved_deaths"),
				x + 8,
				y + 8,
				ACCENT
		);

		if (this.config().isDeveloperMode()) {
			// Shows which context the list is filtered to, one line under the panel title, only in
			// developer mode.
			this.drawClippedText(graphics, this.contextFilterText().getString(), x + 8, y + 22, width - 16, MUTED);
		}

		if (this.records.isEmpty()) {
			graphics.method_51440(
					this.field_22793,
					class_2561.method_43471("death_recovery_assistant.ui.history.no_deaths"),
					x + 8,
					y + this.listContentOffset(),
					width - 16,
					MUTED
			);
			return;
		}

		// Rows are drawn from scrollOffset up to the visible count. For example, with scrollOffset
		// 3, 5 visible rows and 6 records, end is 6 and only three rows are drawn.
		int rowY = y + this.listContentOffset();
		int maxRows = this.visibleRows();
		int end = Math.min(this.records.size(), this.scrollOffset + maxRows);

		for (int index = this.scrollOffset; index < end; index++) {
			DeathRecord record = this.records.get(index);
			boolean selected = this.selectedId != null && this.selectedId.equals(this.safeId(record));
			// The hover test covers the painted 40 pixel part of the row, inset 4 pixels from each
			// panel edge.
			boolean hovered = mouseX >= x + 4
					&& mouseX <= x + width - 4
					&& mouseY >= rowY
					&& mouseY <= rowY + ROW_HEIGHT - 2;

			graphics.method_25294(x + 4, rowY, x + width - 4, rowY + ROW_HEIGHT - 2, selected ? ROW_SELECTED : ROW);
			if (selected) {
				graphics.method_49601(x + 4, rowY, width - 8, ROW_HEIGHT - 2, ROW_SELECTED_BORDER);
			}
			// The hover outline is only drawn on unselected rows, so the selection border always
			// stays visible.
			if (hovered && !selected) {
				graphics.method_49601(x + 4, rowY, width - 8, ROW_HEIGHT - 2, 0xFF6A9AA5);
			}

			// The first row of the filtered list gets a third line with the last-death label; its
			// text starts at offsets 4, 17 and 30 instead of 7 and 23 so three lines fit in one
			// row.
			if (this.isLatestRecord(record)) {
				this.drawClippedText(
						graphics,
						class_2561.method_43471("death_recovery_assistant.ui.last_death").getString(),
						x + 10,
						rowY + 4,
						this.listEntryTextWidth(width),
						ACCENT
				);
				this.drawClippedText(graphics, this.compactListDate(record), x + 10, rowY + 17, this.listEntryTextWidth(width), MUTED);
				this.drawClippedText(graphics, this.compactListSummary(record), x + 10, rowY + 30, this.listEntryTextWidth(width), VALUE);
			} else {
				this.drawClippedText(graphics, this.compactListDate(record), x + 10, rowY + 7, this.listEntryTextWidth(width), TEXT);
				this.drawClippedText(graphics, this.compactListSummary(record), x + 10, rowY + 23, this.listEntryTextWidth(width), MUTED);
			}

			rowY += ROW_HEIGHT;
		}
		// The scrollbar is drawn after the rows and returns early when every record already fits.
		this.drawListScrollBar(graphics, x, y, width, height);
	}

	private void drawDetails(class_332 graphics, int x, int y, int width, int height, int mouseX, int mouseY) {
		DeathRecord record = this.findSelectedRecord();
		// With nothing selected, the measured height and offset are reset so the detail scrollbar
		// disappears and no stale scroll limit remains.
		if (record == null) {
			this.detailContentHeight = 0;
			this.detailScrollOffset = 0;
			graphics.method_51440(
					this.field_22793,
					class_2561.method_43471("death_recovery_assistant.ui.history.no_deaths"),
					x + 8,
					y + 8,
					width - 16,
					MUTED
			);
			return;
		}

		int viewportTop = y + 8;
		int viewportBottom = y + height - 8;
		int contentX = x + 8;
		int contentWidth = width - 20;
		// Content is laid out from the viewport top shifted up by the scroll offset. Every draw
		// helper returns the next y whether or not it drew, so lines scrolled out of view still
		// count toward the measured height.
		int lineY = viewportTop - this.detailScrollOffset;
		// Hover state is cleared before any slot is drawn; a slot under the pointer sets it again
		// during this frame.
		this.hoveredItem = null;
		this.hoveredItemGroup = Collections.emptyList();

		if (this.isLatestRecord(record)) {
			lineY = this.drawLine(
					graphics,
					class_2561.method_43471("death_recovery_assistant.ui.last_death"),
					contentX,
					lineY,
					ACCENT,
					viewportTop,
					viewportBottom
			);
		}

		lineY = this.drawClippedLine(
				graphics,
				this.compactSummary(record),
				contentX,
				lineY,
				contentWidth,
				VALUE,
				viewportTop,
				viewportBottom
		);
		lineY = this.drawClippedLine(
				graphics,
				class_2561.method_43470(this.formatDate(record)),
				contentX,
				lineY,
				contentWidth,
				MUTED,
				viewportTop,
				viewportBottom
		);

		// The context summary block shows only in developer mode and only when the record has a
		// non-blank context or world/server name.
		if (this.config().isDeveloperMode() && this.recordContextDisplayName(record) != null && !this.recordContextDisplayName(record).trim().isEmpty()) {
			lineY += 2;
			lineY = this.drawSectionTitle(
					graphics,
					class_2561.method_43471("death_recovery_assistant.ui.history.summary"),
					contentX,
					lineY,
					contentWidth,
					viewportTop,
					viewportBottom
			);
			lineY = this.drawClippedLine(
					graphics,
					this.labelValue(this.contextLabelKey(record), this.recordContextDisplayName(record)),
					contentX,
					lineY,
					contentWidth,
					MUTED,
					viewportTop,
					viewportBottom
			);
			lineY = this.drawClippedLine(
					graphics,
					this.labelValue("death_recovery_assistant.context.context", record.getContextType() + " " + record.getContextId()),
					contentX,
					lineY,
					contentWidth,
					MUTED,
					viewportTop,
					viewportBottom
			);
			if (record.getDimension() != null) {
				lineY = this.drawClippedLine(
						graphics,
						this.labelValue("death_recovery_assistant.screen.dimension", record.getDimension().getValue()),
						contentX,
						lineY,
						contentWidth,
						MUTED,
						viewportTop,
						viewportBottom
				);
			}
		}

		lineY += 2;
		// Null and empty snapshots are dropped first, so a section with only empty slots counts as
		// having no items.
		List<ItemSnapshot> armor = this.visibleItems(record.getArmor());
		List<ItemSnapshot> hands = this.visibleItems(record.getHands());
		List<ItemSnapshot> inventory = this.visibleItems(record.getInventory());
		boolean hasSavedItems = !armor.isEmpty() || !hands.isEmpty() || !inventory.isEmpty();

		if (record.isXpLevelKnown()) {
			lineY = this.drawSectionTitle(
					graphics,
					class_2561.method_43471("death_recovery_assistant.ui.history.equipment")
							.method_10852(class_2561.method_43470("  XP: " + record.getApproximateXpLevel())),
					contentX,
					lineY,
					contentWidth,
					viewportTop,
					viewportBottom
			);
		} else {
			lineY = this.drawSectionTitle(
					graphics,
					class_2561.method_43471("death_recovery_assistant.ui.history.equipment"),
					contentX,
					lineY,
					contentWidth,
					viewportTop,
					viewportBottom
			);
		}

		// The no-items line only appears when all three sections are empty; empty individual
		// sections are skipped without a heading.
		if (!hasSavedItems) {
			lineY = this.drawLine(
					graphics,
					class_2561.method_43471("death_recovery_assistant.screen.no_items"),
					contentX + 8,
					lineY,
					MUTED,
					viewportTop,
					viewportBottom
			);
		}

		// Armor and hand items are drawn ungrouped, one slot per snapshot, while the inventory
		// grid below merges matching stacks.
		if (!armor.isEmpty()) {
			lineY = this.drawItemGridSection(
					graphics,
					class_2561.method_43471("death_recovery_assistant.screen.armor"),
					armor,
					contentX,
					lineY + 1,
					contentWidth,
					viewportTop,
					viewportBottom,
					mouseX,
					mouseY,
					false
			);
		}
		if (!hands.isEmpty()) {
			lineY = this.drawItemGridSection(
					graphics,
					class_2561.method_43471("death_recovery_assistant.screen.hands"),
					hands,
					contentX,
					lineY + 1,
					contentWidth,
					viewportTop,
					viewportBottom,
					mouseX,
					mouseY,
					false
			);
		}
		if (!inventory.isEmpty()) {
			lineY += 2;
			lineY = this.drawSectionTitle(
					graphics,
					class_2561.method_43471("death_recovery_assistant.ui.history.inventory"),
					contentX,
					lineY,
					contentWidth,
					viewportTop,
					viewportBottom
			);
			lineY = this.drawItemGrid(graphics, inventory, contentX, lineY, contentWidth, viewportTop, viewportBottom, mouseX, mouseY, true);
		}

		// In cheat mode a closing section reports whether commands can be used; the warning colour
		// marks the case where actions will only copy commands.
		if (this.config().isCheatMode()) {
			lineY += 4;
			lineY = this.drawSectionTitle(
					graphics,
					class_2561.method_43471("death_recovery_assistant.ui.history.cheat_actions"),
					contentX,
					lineY,
					contentWidth,
					viewportTop,
					viewportBottom
			);
			lineY = this.drawClippedLine(
					graphics,
					class_2561.method_43471(this.canUseCommands()
							? "death_recovery_assistant.cheat.permissions_available"
							: "death_recovery_assistant.cheat.permissions_unavailable"),
					contentX,
					lineY,
					contentWidth,
					this.canUseCommands() ? VALUE : WARNING,
					viewportTop,
					viewportBottom
			);
		}

		// Converts the final y back to a content height by undoing the scroll shift. For example,
		// with the viewport top at 64, a scroll of 30 and a final y of 250, the content is 216
		// pixels tall.
		this.detailContentHeight = Math.max(0, lineY + this.detailScrollOffset - viewportTop);
		// The offset is clamped after measuring because a newly selected record can be shorter
		// than the previous one.
		this.detailScrollOffset = Math.max(0, Math.min(this.detailScrollOffset, this.maxDetailScroll()));
		this.drawDetailScrollBar(graphics, x, y, width, height);
	}

	/**
	 * Draws an accent title line, then the grid, and returns the y just below the grid.
	 */
	private int drawItemGridSection(class_332 graphics, class_2561 title, List<ItemSnapshot> items, int x, int y, int maxWidth, int viewportTop, int viewportBottom, int mouseX, int mouseY, boolean groupItems) {
		y = this.drawClippedLine(graphics, title, x, y, maxWidth, ACCENT, viewportTop, viewportBottom);
		return this.drawItemGrid(graphics, items, x, y, maxWidth, viewportTop, viewportBottom, mouseX, mouseY, groupItems);
	}

	private int drawItemGrid(class_332 graphics, List<ItemSnapshot> items, int x, int y, int maxWidth, int viewportTop, int viewportBottom, int mouseX, int mouseY, boolean groupItems) {
		// The list is filtered again here, so a caller can pass a raw list with nulls or empty
		// slots.
		List<ItemSnapshot> safeItems = this.visibleItems(items);
		if (safeItems.isEmpty()) {
			// An empty grid falls back to the no-items line and adds 4 pixels of spacing below it.
			return this.drawLine(graphics, class_2561.method_43471("death_recovery_assistant.screen.no_items"), x + 8, y, MUTED, viewportTop, viewportBottom) + 4;
		}

		// Grouping merges similar stacks into one slot, while the ungrouped path wraps each
		// snapshot in its own group with its own count.
		List<VisualItemGroup> groups = groupItems ? VisualItemStackGrouper.group(safeItems) : this.ungrouped(safeItems);
		// Columns fit the width at 18 pixels each, capped at 9 and at least 1. For example, a
		// width of 200 gives 11, capped to 9, and 20 groups then need 3 rows.
		int columns = Math.max(1, Math.min(9, maxWidth / SLOT_SIZE));
		int rows = (int) Math.ceil(groups.size() / (double) columns);
		for (int index = 0; index < groups.size(); index++) {
			int slotX = x + (index % columns) * SLOT_SIZE;
			int slotY = y + (index / columns) * SLOT_SIZE;
			// A slot is skipped unless it lies wholly inside the viewport, but its space is still
			// counted in the returned height.
			if (slotY < viewportTop || slotY + SLOT_SIZE > viewportBottom) {
				continue;
			}
			this.renderItemSlot(graphics, groups.get(index), slotX, slotY, mouseX, mouseY);
		}
		// Returns the y below the grid plus 5 pixels of spacing; with 3 rows that is y + 54 + 5.
		return y + rows * SLOT_SIZE + 5;
	}

	private void renderItemSlot(class_332 graphics, VisualItemGroup group, int x, int y, int mouseX, int mouseY) {
		// Only the representative snapshot supplies the icon and tooltip; the count label shows
		// the group's total.
		ItemSnapshot item = group.getRepresentative();
		graphics.method_25294(x, y, x + SLOT_SIZE, y + SLOT_SIZE, SLOT_BACKGROUND);
		graphics.method_49601(x, y, SLOT_SIZE, SLOT_SIZE, SLOT_BORDER);

		class_1799 stack = this.stackFromSnapshot(item);
		if (!stack.method_7960()) {
			graphics.method_51427(stack, x + SLOT_ICON_OFFSET, y + SLOT_ICON_OFFSET);
			graphics.method_51432(this.field_22793, stack, x + SLOT_ICON_OFFSET, y + SLOT_ICON_OFFSET, this.countLabel(group.getTotalCount()));
		} else {
			graphics.method_25300(this.field_22793, "?", x + 9, y + 5, WARNING);
		}

		// A hovered slot records its item and whole group for the right-click actions, then draws
		// its highlight and tooltip during the same pass.
		if (this.isMouseOver(mouseX, mouseY, x, y, SLOT_SIZE, SLOT_SIZE)) {
			this.hoveredItem = item;
			this.hoveredItemGroup = group.getItems();
			graphics.method_25294(x, y, x + SLOT_SIZE, y + SLOT_SIZE, SLOT_HOVER);
			graphics.method_51434(this.field_22793, this.itemTooltip(group), mouseX, mouseY);
		}
	}

	private int drawLine(class_332 graphics, class_2561 text, int x, int y, int color, int viewportTop, int viewportBottom) {
		if (this.isTextVisible(y, viewportTop, viewportBottom)) {
			graphics.method_27535(this.field_22793, text, x, y, color);
		}
		// Advances by the font's field_2000 plus 1 pixel, even when the line was hidden.
		return y + this.field_22793.field_2000 + 1;
	}

	private int drawSectionTitle(class_332 graphics, class_2561 text, int x, int y, int width, int viewportTop, int viewportBottom) {
		if (this.isTextVisible(y, viewportTop, viewportBottom)) {
			graphics.method_27535(this.field_22793, text, x, y, ACCENT);
			// The underline is a 1 pixel bar just under the text, and the method advances by the
			// font's field_2000 plus 4 pixels to leave room below it.
			graphics.method_25294(x, y + this.field_22793.field_2000 + 1, x + width, y + this.field_22793.field_2000 + 2, SOFT_LINE);
		}
		return y + this.field_22793.field_2000 + 4;
	}

	private int drawClippedLine(class_332 graphics, class_2561 text, int x, int y, int maxWidth, int color, int viewportTop, int viewportBottom) {
		if (this.isTextVisible(y, viewportTop, viewportBottom)) {
			this.drawClippedText(graphics, text.getString(), x, y, maxWidth, color);
		}
		return y + this.field_22793.field_2000 + 1;
	}

	private void drawClippedText(class_332 graphics, String text, int x, int y, int maxWidth, int color) {
		// A width of zero or less means no room at all, so nothing is drawn.
		if (maxWidth <= 0) {
			return;
		}
		graphics.method_25303(this.field_22793, this.clippedText(text, maxWidth), x, y, color);
	}

	private int listEntryTextWidth(int rowWidth) {
		// Leaves 34 pixels of the row for padding and the scrollbar, with a floor of 20; a 150
		// pixel row gives 116.
		return Math.max(20, rowWidth - 34);
	}

	private boolean isTextVisible(int y, int viewportTop, int viewportBottom) {
		// A line is drawn only when it fits wholly inside the viewport. For example, with a
		// viewport from 64 to 300 and a 9 pixel font, a line at y 292 is hidden because 301 is
		// past the bottom.
		return y >= viewportTop && y + this.field_22793.field_2000 <= viewportBottom;
	}

	/**
	 * Always returns a new list or the shared empty list, never the caller's list, with null and
	 * empty snapshots removed.
	 */
	private List<ItemSnapshot> visibleItems(List<ItemSnapshot> items) {
		if (items == null || items.isEmpty()) {
			return Collections.emptyList();
		}
		List<ItemSnapshot> visible = new ArrayList<>();
		for (ItemSnapshot item : items) {
			if (item != null && !item.isEmpty()) {
				visible.add(item);
			}
		}
		return visible;
	}

	private List<VisualItemGroup> ungrouped(List<ItemSnapshot> items) {
		if (items == null || items.isEmpty()) {
			return Collections.emptyList();
		}
		List<VisualItemGroup> groups = new ArrayList<>();
		for (ItemSnapshot item : items) {
			groups.add(new VisualItemGroup(item, Collections.singletonList(item), item.getCount()));
		}
		return groups;
	}

	private String countLabel(int count) {
		// A single item shows no number. For example, 64 gives "64", 999 gives "999", 1000 gives
		// "1.0k" and 1500 gives "1.5k"; Locale.ROOT keeps the decimal point a dot in every locale.
		if (count <= 1) {
			return "";
		}
		if (count <= 999) {
			return Integer.toString(count);
		}
		double thousands = count / 1000.0;
		return String.format(Locale.ROOT, "%.1fk", thousands);
	}

	/**
	 * The stack is rebuilt from three sources in order: full serialized data, then the
	 * command-string tag, then the bare item id with count and damage. Any exception, or an
	 * unknown id, gives an empty stack, which renderItemSlot draws as "?".
	 */
	private class_1799 stackFromSnapshot(ItemSnapshot snapshot) {
		if (snapshot == null || snapshot.isEmpty()) {
			return class_1799.field_8037;
		}
		try {
			class_1799 serialized = this.serializedStackFromSnapshot(snapshot);
			if (!serialized.method_7960()) {
				return serialized;
			}

			class_1799 parsed = this.parsedCommandStack(snapshot);
			if (!parsed.method_7960()) {
				return parsed;
			}

			class_2960 id = class_2960.method_12829(snapshot.getItemId());
			class_1792 item = class_7923.field_41178.method_10223(id);
			if (item == null) {
				return class_1799.field_8037;
			}
			class_1799 stack = new class_1799(item, Math.max(1, snapshot.getCount()));
			// Damage is only applied when method_7963 is true and the saved damage is not
			// negative; it is capped at method_7936 with a floor of 0, so a saved 2000 on an item
			// whose limit is 1561 becomes 1561.
			if (stack.method_7963() && snapshot.getDamage() >= 0) {
				stack.method_7974(Math.min(snapshot.getDamage(), Math.max(0, stack.method_7936())));
			}
			return stack;
		} catch (Exception exception) {
			return class_1799.field_8037;
		}
	}

	private class_1799 serializedStackFromSnapshot(ItemSnapshot snapshot) {
		class_310 client = this.field_22787;
		// The full serialized form is tried only when the client and its field_1687 are present
		// and the snapshot carries full item data.
		if (client == null || client.field_1687 == null || snapshot == null || !snapshot.hasFullItemData()) {
			return class_1799.field_8037;
		}
		try {
			return class_1799.method_7915(class_2522.method_10718(snapshot.getSerializedItemStack()));
		} catch (Exception exception) {
			return class_1799.field_8037;
		}
	}

	private class_1799 parsedCommandStack(ItemSnapshot snapshot) {
		class_310 client = this.field_22787;
		// The command-string path is skipped for snapshots older than version 2 and needs the same
		// client state as the serialized path.
		if (client == null || client.field_1687 == null || snapshot == null || snapshot.getSnapshotVersion() < 2) {
			return class_1799.field_8037;
		}
		if (!this.hasCommandTag(snapshot)) {
			return class_1799.field_8037;
		}

		try {
			String commandItem = snapshot.getCommandItemString();
			// The command string has the form id{tag}. Everything before the first '{' is the item
			// id and the rest is parsed as the tag; for example,
			// "minecraft:diamond_sword{Damage:5}" splits at index 23.
			int tagStart = commandItem.indexOf('{');
			if (tagStart < 0) {
				return class_1799.field_8037;
			}
			class_2960 id = class_2960.method_12829(commandItem.substring(0, tagStart));
			// The registry lookup is only made for a parsed id; an id that does not parse falls
			// through to the empty stack.
			class_1792 item = id == null ? null : class_7923.field_41178.method_10223(id);
			if (item == null) {
				return class_1799.field_8037;
			}
			class_1799 stack = new class_1799(item, Math.max(1, snapshot.getCount()));
			// The item count comes from the snapshot, not from the command string; the tag text
			// after the id is parsed and attached to the new stack.
			stack.method_7980(class_2522.method_10718(commandItem.substring(tagStart)));
			return stack;
		} catch (Exception exception) {
			return class_1799.field_8037;
		}
	}

	private boolean hasCommandTag(ItemSnapshot snapshot) {
		if (snapshot == null) {
			return false;
		}
		String commandItem = snapshot.getCommandItemString();
		// This requires a '{' and a later '}'. A string with only an opening brace does not count
		// as having a tag.
		return commandItem != null && commandItem.indexOf('{') >= 0 && commandItem.lastIndexOf('}') > commandItem.indexOf('{');
	}

	private List<class_2561> itemTooltip(VisualItemGroup group) {
		if (group == null) {
			return Collections.singletonList(class_2561.method_43471("death_recovery_assistant.screen.unknown_item"));
		}
		// Group tooltips come from the representative snapshot alone and are returned as a new
		// mutable list.
		return new ArrayList<>(this.itemTooltip(group.getRepresentative()));
	}

	private List<class_2561> itemTooltip(ItemSnapshot item) {
		if (item == null) {
			return Collections.singletonList(class_2561.method_43471("death_recovery_assistant.screen.unknown_item"));
		}

		// Tooltip sources are tried in order: the live tooltip of a stack rebuilt from full data
		// or a command tag, then the lines saved in the snapshot, then the live tooltip of a plain
		// rebuilt stack, and last a name, count and durability list built here.
		boolean advanced = this.advancedItemTooltips();
		class_310 client = this.field_22787;
		class_1799 fullStack = this.stackFromSnapshot(item);
		if (client != null && !fullStack.method_7960() && (item.hasFullItemData() || this.hasCommandTag(item))) {
			try {
				return class_437.method_25408(client, fullStack);
			} catch (RuntimeException ignored) {
			}
		}

		List<String> advancedLines = item.getAdvancedTooltipLines();
		// With the advanced flag on, the saved advanced lines are preferred, but an empty advanced
		// list falls back to the ordinary lines.
		List<String> savedLines = advanced
				? (advancedLines.isEmpty() ? item.getTooltipLines() : advancedLines)
				: item.getTooltipLines();
		if (!savedLines.isEmpty()) {
			List<class_2561> tooltip = new ArrayList<>();
			for (String line : savedLines) {
				tooltip.add(class_2561.method_43470(line));
			}
			return tooltip;
		}

		if (client != null && !fullStack.method_7960()) {
			try {
				return class_437.method_25408(client, fullStack);
			} catch (RuntimeException ignored) {
			}
		}

		List<class_2561> fallback = new ArrayList<>();
		// A blank display name falls back to the raw item id.
		String name = item.getDisplayName().isEmpty() ? item.getItemId() : item.getDisplayName();
		fallback.add(class_2561.method_43470(name));
		if (item.getCount() > 1) {
			fallback.add(class_2561.method_43469("death_recovery_assistant.item.count", item.getCount()));
		}
		if (advanced && item.hasDurability()) {
			// Remaining durability is the limit minus the damage, floored at 0; a limit of 250
			// with 40 damage gives 210.
			int remaining = Math.max(0, item.getMaxDamage() - item.getDamage());
			fallback.add(class_2561.method_43469("death_recovery_assistant.item.durability", remaining, item.getMaxDamage()));
		}
		return fallback;
	}

	private boolean advancedItemTooltips() {
		// Reads the client's field_1827 flag through field_1690; it is false whenever the client
		// or field_1690 is missing.
		return this.field_22787 != null
				&& this.field_22787.field_1690 != null
				&& this.field_22787.field_1690.field_1827;
	}

	private boolean isMouseOver(int mouseX, int mouseY, int x, int y, int width, int height) {
		// Half-open bounds: the far edges are excluded, so of two adjacent 18 pixel slots only one
		// can match a pointer on their shared edge.
		return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
	}

	private void drawListScrollBar(class_332 graphics, int x, int y, int width, int height) {
		int visibleRows = this.visibleRows();
		int maxOffset = Math.max(0, this.records.size() - visibleRows);
		if (maxOffset <= 0) {
			return;
		}

		int trackX = this.listScrollbarX(x, width);
		int trackY = y + this.listContentOffset();
		// The track geometry here must match isOnListScrollbar and updateListScrollFromMouse, or
		// drags and hits would not line up with what is drawn.
		int trackHeight = Math.max(20, height - this.listContentOffset() - 8);
		graphics.method_25294(trackX, trackY, trackX + SCROLLBAR_WIDTH, trackY + trackHeight, 0x553A3F45);

		// The thumb size follows the visible share of the list. For example, a 200 pixel track
		// with 4 of 10 rows gives an 80 pixel thumb and a 120 pixel range, and offset 3 of a
		// maximum 6 puts the thumb 60 pixels down.
		int thumbHeight = Math.max(16, (int) Math.round(trackHeight * (visibleRows / (double) this.records.size())));
		int thumbRange = Math.max(1, trackHeight - thumbHeight);
		int thumbY = trackY + (int) Math.round(thumbRange * (this.scrollOffset / (double) maxOffset));
		graphics.method_25294(trackX, thumbY, trackX + SCROLLBAR_WIDTH, thumbY + thumbHeight, 0xCC8FE8FF);
	}

	private void drawDetailScrollBar(class_332 graphics, int x, int y, int width, int height) {
		int maxScroll = this.maxDetailScroll();
		if (maxScroll <= 0) {
			return;
		}

		int trackX = this.detailScrollbarX(x, width);
		int trackY = y + 8;
		int trackHeight = Math.max(20, height - 16);
		graphics.method_25294(trackX, trackY, trackX + SCROLLBAR_WIDTH, trackY + trackHeight, 0x553A3F45);

		// maxScroll above 0 means the content is taller than the viewport, so dividing by
		// detailContentHeight is safe here.
		int visibleHeight = Math.max(1, this.detailViewportHeight());
		// Same thumb scheme as the list, measured in pixels: a 200 pixel track with a 184 pixel
		// viewport over 460 pixels of content gives an 80 pixel thumb, and the minimum thumb is 18
		// pixels.
		int thumbHeight = Math.max(18, (int) Math.round(trackHeight * (visibleHeight / (double) this.detailContentHeight)));
		int thumbRange = Math.max(1, trackHeight - thumbHeight);
		int thumbY = trackY + (int) Math.round(thumbRange * (this.detailScrollOffset / (double) maxScroll));
		graphics.method_25294(trackX, thumbY, trackX + SCROLLBAR_WIDTH, thumbY + thumbHeight, 0xCC8FE8FF);
	}

	private boolean tryStartScrollbarDrag(double mouseX, double mouseY) {
		// The list scrollbar is tested first. A hit starts the drag and jumps straight to the
		// pointer, so a single click on the track already scrolls.
		if (this.isOnListScrollbar(mouseX, mouseY)) {
			this.draggingListScrollbar = true;
			this.draggingDetailScrollbar = false;
			this.updateListScrollFromMouse(mouseY);
			return true;
		}
		if (this.isOnDetailScrollbar(mouseX, mouseY)) {
			this.draggingDetailScrollbar = true;
			this.draggingListScrollbar = false;
			this.updateDetailScrollFromMouse(mouseY);
			return true;
		}
		return false;
	}

	private boolean isOnListScrollbar(double mouseX, double mouseY) {
		// No scrollbar is drawn, and so none can be hit, when every record fits.
		int maxOffset = Math.max(0, this.records.size() - this.visibleRows());
		if (maxOffset <= 0) {
			return false;
		}
		int x = this.listX();
		int y = this.listY();
		int width = this.listWidth();
		int height = this.listHeight();
		int trackX = this.listScrollbarX(x, width);
		int trackY = y + this.listContentOffset();
		int trackHeight = Math.max(20, height - this.listContentOffset() - 8);
		// Horizontally the hit zone spans from 6 pixels left of the track to 6 pixels past its
		// right edge; vertically it matches the drawn track.
		return mouseX >= trackX - SCROLLBAR_HIT_WIDTH / 2.0
				&& mouseX <= trackX + SCROLLBAR_WIDTH + SCROLLBAR_HIT_WIDTH / 2.0
				&& mouseY >= trackY
				&& mouseY <= trackY + trackHeight;
	}

	private boolean isOnDetailScrollbar(double mouseX, double mouseY) {
		if (this.maxDetailScroll() <= 0) {
			return false;
		}
		int x = this.detailX();
		// The detail panel shares its top with the list, so listY is used here as its y.
		int y = this.listY();
		int width = this.detailWidth();
		int height = this.detailHeight();
		int trackX = this.detailScrollbarX(x, width);
		int trackY = y + 8;
		int trackHeight = Math.max(20, height - 16);
		return mouseX >= trackX - SCROLLBAR_HIT_WIDTH / 2.0
				&& mouseX <= trackX + SCROLLBAR_WIDTH + SCROLLBAR_HIT_WIDTH / 2.0
				&& mouseY >= trackY
				&& mouseY <= trackY + trackHeight;
	}

	private void updateListScrollFromMouse(double mouseY) {
		int maxOffset = Math.max(0, this.records.size() - this.visibleRows());
		if (maxOffset <= 0) {
			this.scrollOffset = 0;
			return;
		}
		int y = this.listY();
		int height = this.listHeight();
		int trackY = y + this.listContentOffset();
		int trackHeight = Math.max(20, height - this.listContentOffset() - 8);
		int thumbHeight = Math.max(16, (int) Math.round(trackHeight * (this.visibleRows() / (double) this.records.size())));
		int thumbRange = Math.max(1, trackHeight - thumbHeight);
		// Maps the pointer so the thumb centres on it. For example, with trackY 84, an 80 pixel
		// thumb, a 120 pixel range and mouseY 184, the position is (184 - 84 - 40) / 120 = 0.5,
		// and with a maximum of 6 the offset becomes 3.
		double position = (mouseY - trackY - thumbHeight / 2.0) / thumbRange;
		// Pointer positions above or below the track give fractions outside 0 to 1, which are
		// clamped to the first or last offset.
		this.scrollOffset = Math.max(0, Math.min(maxOffset, (int) Math.round(position * maxOffset)));
	}

	private void updateDetailScrollFromMouse(double mouseY) {
		int maxScroll = this.maxDetailScroll();
		if (maxScroll <= 0) {
			this.detailScrollOffset = 0;
			return;
		}
		int y = this.listY();
		int height = this.detailHeight();
		int trackY = y + 8;
		int trackHeight = Math.max(20, height - 16);
		int visibleHeight = Math.max(1, this.detailViewportHeight());
		int thumbHeight = Math.max(18, (int) Math.round(trackHeight * (visibleHeight / (double) this.detailContentHeight)));
		int thumbRange = Math.max(1, trackHeight - thumbHeight);
		// Same centring mapping as the list, but the result is a pixel offset; a fraction of 0.25
		// with a maximum of 276 gives 69.
		double position = (mouseY - trackY - thumbHeight / 2.0) / thumbRange;
		this.detailScrollOffset = Math.max(0, Math.min(maxScroll, (int) Math.round(position * maxScroll)));
	}

	private int listScrollbarX(int x, int width) {
		// Puts the 5 pixel track 4 pixels inside the panel's right edge.
		return x + width - SCROLLBAR_WIDTH - 4;
	}

	private int detailScrollbarX(int x, int width) {
		return x + width - SCROLLBAR_WIDTH - 4;
	}

	private String clippedText(String text, int maxWidth) {
		if (maxWidth <= 0) {
			return "";
		}
		if (text == null) {
			text = "";
		}
		// Over-wide text is cut to the width left after the ellipsis and then the ellipsis is
		// appended. If the width is not even enough for the ellipsis, the ellipsis itself is cut
		// to fit.
		if (this.field_22793.method_1727(text) > maxWidth) {
			String ellipsis = "...";
			int ellipsisWidth = this.field_22793.method_1727(ellipsis);
			if (maxWidth <= ellipsisWidth) {
				text = this.field_22793.method_27523(ellipsis, maxWidth);
			} else {
				text = this.field_22793.method_27523(text, maxWidth - ellipsisWidth) + ellipsis;
			}
		}
		return text;
	}

	private String listSummary(DeathRecord record) {
		return this.safeDimensionName(record) + LIST_SEPARATOR + this.safePosition(record).toCoordinateString();
	}

	private String compactListSummary(DeathRecord record) {
		Position3D position = this.safePosition(record);
		// List rows show whole block coordinates separated by spaces, after the dimension name and
		// separator.
		return this.safeDimensionName(record) + LIST_SEPARATOR + position.getBlockX()
				+ " " + position.getBlockY()
				+ " " + position.getBlockZ();
	}

	/**
	 * The detail summary joins the dimension, the position's own coordinate string and the
	 * distance text with the list separator.
	 */
	private class_2561 compactSummary(DeathRecord record) {
		return class_2561.method_43470(
				this.safeDimensionName(record)
						+ LIST_SEPARATOR
						+ this.safePosition(record).toCoordinateString()
						+ LIST_SEPARATOR
						+ this.compactDistance(record)
		);
	}

	private String formatDate(DeathRecord record) {
		// A missing record or time shows the translated unknown-date text instead of throwing.
		if (record == null || record.getDiedAt() == null) {
			return class_2561.method_43471("death_recovery_assistant.screen.unknown_date").getString();
		}
		return DATE_FORMAT.format(record.getDiedAt());
	}

	private String formatShortDate(DeathRecord record) {
		if (record == null || record.getDiedAt() == null) {
			return class_2561.method_43471("death_recovery_assistant.screen.unknown_date").getString();
		}
		return SHORT_DATE_FORMAT.format(record.getDiedAt());
	}

	private String compactListDate(DeathRecord record) {
		if (record == null || record.getDiedAt() == null) {
			return class_2561.method_43471("death_recovery_assistant.screen.unknown_date").getString();
		}
		return COMPACT_DATE_FORMAT.format(record.getDiedAt());
	}

	private String compactDistance(DeathRecord record) {
		class_310 client = this.field_22787;
		// Returns "?" when the client, its field_1724 or its field_1687 is missing, or the record
		// is null.
		if (client == null || client.field_1724 == null || client.field_1687 == null || record == null) {
			return "?";
		}
		String currentDimension = client.field_1687.method_27983().method_29177().toString();
		DimensionId recordDimension = record.getDimension();
		// Distances are only shown within the same dimension; ids are compared as strings, and a
		// record without a dimension counts as another dimension.
		if (recordDimension == null || !currentDimension.equals(recordDimension.getValue())) {
			return class_2561.method_43471("death_recovery_assistant.screen.other_dimension").getString();
		}
		Position3D currentPosition = new Position3D(
				client.field_1724.method_23317(),
				client.field_1724.method_23318(),
				client.field_1724.method_23321()
		);
		// The distance is rounded to the nearest whole block, so 12.6 shows as "13" followed by
		// the translated unit.
		long distance = Math.round(this.safePosition(record).distanceTo(currentPosition));
		return distance + " " + class_2561.method_43471("death_recovery_assistant.hud.blocks").getString();
	}

	private class_2561 distanceComponent(DeathRecord record) {
		class_310 client = this.field_22787;
		if (client == null || client.field_1724 == null || client.field_1687 == null || record == null) {
			return class_2561.method_43471("death_recovery_assistant.screen.distance_unknown");
		}
		String currentDimension = client.field_1687.method_27983().method_29177().toString();
		DimensionId recordDimension = record.getDimension();
		if (recordDimension == null || !currentDimension.equals(recordDimension.getValue())) {
			return class_2561.method_43471("death_recovery_assistant.screen.other_dimension");
		}
		Position3D currentPosition = new Position3D(
				client.field_1724.method_23317(),
				client.field_1724.method_23318(),
				client.field_1724.method_23321()
		);
		long distance = Math.round(this.safePosition(record).distanceTo(currentPosition));
		return class_2561.method_43469("death_recovery_assistant.screen.distance", distance);
	}

	private class_2561 contextHeader() {
		// A null context and any context that is neither singleplayer nor multiplayer both fall
		// back to the legacy-deaths text.
		if (this.currentContext == null) {
			return class_2561.method_43471("death_recovery_assistant.context.legacy_deaths");
		}
		if (this.currentContext.isSingleplayer()) {
			return class_2561.method_43469("death_recovery_assistant.context.current_world", this.currentContext.getDisplayName());
		}
		if (this.currentContext.isMultiplayer()) {
			return class_2561.method_43469("death_recovery_assistant.context.current_server", this.currentContext.getDisplayName());
		}
		return class_2561.method_43471("death_recovery_assistant.context.legacy_deaths");
	}

	/**
	 * Same branches as contextHeader but with the "showing" keys used under the list title.
	 */
	private class_2561 contextFilterText() {
		if (this.currentContext == null) {
			return class_2561.method_43471("death_recovery_assistant.context.legacy_deaths");
		}
		if (this.currentContext.isSingleplayer()) {
			return class_2561.method_43469("death_recovery_assistant.context.showing_world", this.currentContext.getDisplayName());
		}
		if (this.currentContext.isMultiplayer()) {
			return class_2561.method_43469("death_recovery_assistant.context.showing_server", this.currentContext.getDisplayName());
		}
		return class_2561.method_43471("death_recovery_assistant.context.legacy_deaths");
	}

	private String recordContextDisplayName(DeathRecord record) {
		if (record == null) {
			return "";
		}
		// A blank context display name falls back to the record's world or server name, which may
		// itself be blank.
		String displayName = record.getContextDisplayName();
		if (displayName != null && !displayName.trim().isEmpty()) {
			return displayName;
		}
		return record.getWorldOrServerName();
	}

	private String contextLabelKey(DeathRecord record) {
		// Only the multiplayer type selects the server label; every other type, including null, is
		// labelled as a world.
		if (record != null && DeathContext.TYPE_MULTIPLAYER.equals(record.getContextType())) {
			return "death_recovery_assistant.context.server";
		}
		return "death_recovery_assistant.context.world";
	}

	private String dimensionName(DimensionId dimension) {
		if (dimension == null) {
			return class_2561.method_43471("death_recovery_assistant.dimension.unknown").getString();
		}
		// The three built-in dimensions use translated names, and any other dimension falls back
		// to its own display name.
		if (dimension.isOverworld()) {
			return class_2561.method_43471("death_recovery_assistant.dimension.overworld").getString();
		}
		if (dimension.isNether()) {
			return class_2561.method_43471("death_recovery_assistant.dimension.nether").getString();
		}
		if (dimension.isEnd()) {
			return class_2561.method_43471("death_recovery_assistant.dimension.end").getString();
		}
		return dimension.getDisplayName();
	}

	private String safeDimensionName(DeathRecord record) {
		return record == null
				? class_2561.method_43471("death_recovery_assistant.dimension.unknown").getString()
				: this.dimensionName(record.getDimension());
	}

	private class_2561 labelValue(String labelKey, String value) {
		// A null or blank value is shown as "-", and other values are trimmed, for example "Label:
		// -".
		String safeValue = value == null || value.trim().isEmpty() ? "-" : value.trim();
		return class_2561.method_43471(labelKey).method_10852(class_2561.method_43470(": " + safeValue));
	}

	private boolean isLatestRecord(DeathRecord record) {
		// The latest record is the one whose id matches the first entry of the filtered list; a
		// record without an id is never marked.
		return record != null && !this.records.isEmpty() && this.safeId(record) != null && this.safeId(record).equals(this.safeId(this.records.get(0)));
	}

	private Position3D safePosition(DeathRecord record) {
		// A missing position becomes a default Position3D, so summaries and distances never see
		// null.
		return record == null || record.getPosition() == null ? new Position3D() : record.getPosition();
	}

	private DeathRecord findSelectedRecord() {
		if (this.selectedId == null) {
			return null;
		}

		// Searches only the filtered list, so an id from another context or a deleted record
		// yields null.
		for (DeathRecord record : this.records) {
			if (this.selectedId.equals(this.safeId(record))) {
				return record;
			}
		}

		return null;
	}

	private String safeId(DeathRecord record) {
		return record == null ? null : record.getId();
	}

	private int rowIndexAt(double mouseX, double mouseY) {
		int listX = this.listX();
		int listY = this.listY();
		int listW = this.listWidth();

		// Pointers left or right of the inset row area, or above the first row, give -1.
		if (mouseX < listX + 4 || mouseX > listX + listW - 4 || mouseY < listY + this.listContentOffset()) {
			return -1;
		}

		// Rows are 42 pixels apart, so the 2 pixel gap belongs to the row above. For example, with
		// the list at y 56, a content offset of 28 and mouseY 130, (130 - 84) / 42 gives row 1,
		// and the result is scrollOffset + 1.
		int row = ((int) mouseY - (listY + this.listContentOffset())) / ROW_HEIGHT;
		if (row < 0 || row >= this.visibleRows()) {
			return -1;
		}

		return this.scrollOffset + row;
	}

	private boolean isInList(double mouseX, double mouseY) {
		int listX = this.listX();
		int listY = this.listY();
		int listW = this.listWidth();
		int listH = this.listHeight();
		// The bounds are inclusive on all four panel edges.
		return mouseX >= listX && mouseX <= listX + listW && mouseY >= listY && mouseY <= listY + listH;
	}

	private boolean isInDetails(double mouseX, double mouseY) {
		int x = this.detailX();
		int y = this.detailY();
		int width = this.detailWidth();
		int height = this.detailHeight();
		return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
	}

	private int visibleRows() {
		int listH = this.listHeight();
		// Whole rows that fit after the header and 4 pixels of padding, at least 1. For example, a
		// 300 pixel list with offset 28 gives 268 / 42 = 6 rows.
		return Math.max(1, (listH - this.listContentOffset() - 4) / ROW_HEIGHT);
	}

	private int listContentOffset() {
		return this.config().isDeveloperMode() ? LIST_CONTENT_OFFSET : 28;
	}

	private int listX() {
		return SIDE_MARGIN;
	}

	private int listY() {
		return HEADER_HEIGHT;
	}

	private int listWidth() {
		// Below 560 pixels the list may take up to half the screen minus 14; otherwise it is
		// capped at 240. It aims for 28% of the width and never drops below 150. At 1000 pixels
		// 28% is 280, which is capped to 240; at 427 pixels the cap is 199, 28% is 120, and the
		// floor gives 150.
		int maxListWidth = this.field_22789 < 560 ? Math.max(150, this.field_22789 / 2 - 14) : 240;
		return Math.max(150, Math.min(maxListWidth, (int) Math.round(this.field_22789 * 0.28)));
	}

	private int listHeight() {
		// The panels fill the space from the header down to 8 pixels above the buttons, and are
		// never shorter than 80 pixels.
		return Math.max(80, this.buttonTop() - this.listY() - 8);
	}

	private int detailX() {
		return this.listX() + this.listWidth() + PANEL_GAP;
	}

	private int detailY() {
		return this.listY();
	}

	private int detailWidth() {
		// The detail panel takes the rest of the width, less a 12 pixel right margin, and is at
		// least 140 pixels wide.
		return Math.max(140, this.field_22789 - this.detailX() - 12);
	}

	private int detailHeight() {
		return this.listHeight();
	}

	private int detailViewportHeight() {
		// The detail viewport excludes 8 pixels of padding at the top and bottom.
		return Math.max(1, this.detailHeight() - 16);
	}

	private int maxDetailScroll() {
		return Math.max(0, this.detailContentHeight - this.detailViewportHeight());
	}

	private int buttonTop() {
		// Reserves 52 pixels at the bottom for two button rows or 28 for one.
		return this.field_22790 - (this.usesTwoButtonRows() ? 52 : 28);
	}

	private boolean usesTwoButtonRows() {
		// Five buttons need 5*118 + 4*6 + 24 = 638 pixels and seven need 886, so screens narrower
		// than that split the buttons into two rows.
		return this.field_22789 < this.requiredButtonWidth(this.actionButtonCount());
	}

	private int buttonsPerRow() {
		return this.usesTwoButtonRows() ? this.rowButtonCount(0) : this.actionButtonCount();
	}

	private int actionButtonCount() {
		return this.config().isCheatMode() ? 7 : 5;
	}

	private int rowButtonCount(int row) {
		if (!this.usesTwoButtonRows()) {
			return this.actionButtonCount();
		}
		// The first row gets the larger half: 7 buttons split into 4 and 3, and 5 into 3 and 2.
		int firstRow = (this.actionButtonCount() + 1) / 2;
		return row == 0 ? firstRow : this.actionButtonCount() - firstRow;
	}

	private int buttonRowStart(int count) {
		// Centres a row of count buttons, but never starts it left of the 12 pixel margin; five
		// buttons on a 1000 pixel screen start at (1000 - 638) / 2 = 181.
		return Math.max(BUTTON_MARGIN, (this.field_22789 - this.requiredButtonWidth(count)) / 2);
	}

	private int requiredButtonWidth(int count) {
		return BUTTON_WIDTH * count + BUTTON_GAP * Math.max(0, count - 1) + BUTTON_MARGIN * 2;
	}

	private int buttonX(int rowStart, int index) {
		return rowStart + index * (BUTTON_WIDTH + BUTTON_GAP);
	}

	private int buttonXForIndex(int index) {
		int firstRowCount = this.rowButtonCount(0);
		// Indices past the first row restart at 0 on the second row, which is centred by its own
		// count; with 7 buttons, index 5 is slot 1 of the 3-button second row.
		if (this.usesTwoButtonRows() && index >= firstRowCount) {
			int secondRowIndex = index - firstRowCount;
			return this.buttonX(this.buttonRowStart(this.rowButtonCount(1)), secondRowIndex);
		}
		return this.buttonX(this.buttonRowStart(firstRowCount), index);
	}

	private int buttonYForIndex(int index) {
		if (this.usesTwoButtonRows() && index >= this.rowButtonCount(0)) {
			// The second row sits one button height plus 6 pixels below the first.
			return this.buttonTop() + BUTTON_HEIGHT + 6;
		}
		return this.buttonTop();
	}

	private void runPrimaryAction() {
		DeathRecord record = this.findSelectedRecord();
		if (record == null || this.field_22787 == null) {
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.action_failed"));
			return;
		}

		// Without cheat mode the primary button copies the record's coordinates through
		// field_1774.method_1455 and sends no command.
		if (!this.config().isCheatMode()) {
			this.field_22787.field_1774.method_1455(RestoreCommandGenerator.copyableCoordinates(record));
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.coordinates_copied"));
			return;
		}

		// In cheat mode the teleport command is sent without its slash when permitted; otherwise
		// it is copied with the slash restored, so it can be pasted into chat as is.
		String command = withoutSlash(RestoreCommandGenerator.teleportCommand(record));
		if (this.canUseCommands()) {
			this.sendCommand(command);
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.teleport_sent"));
		} else {
			this.field_22787.field_1774.method_1455("/" + command);
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.command_copied_missing_permission"));
		}
	}

	private void openSettings() {
		if (this.field_22787 != null) {
			this.field_22787.method_1507(new DeathRecoveryConfigScreen(this, this.configManager));
		}
	}

	private void toggleWaypoint() {
		DeathRecord selected = this.findSelectedRecord();
		if (selected == null || this.waypoint == null) {
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.action_failed"));
			return;
		}

		// A waypoint active for this record is turned off; otherwise the waypoint is enabled for
		// this record.
		if (this.waypoint.isActive(selected.getId())) {
			this.waypoint.disable();
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.waypoint_disabled"));
		} else {
			this.waypoint.enable(selected);
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.waypoint_enabled"));
		}
		// Refreshes the waypoint button label so it matches the new show or hide state.
		this.updateButtonState();
	}

	private void restoreInventory() {
		DeathRecord selected = this.findSelectedRecord();
		if (selected == null || this.field_22787 == null) {
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.action_failed"));
			return;
		}

		RestorePlan plan = RestoreCommandGenerator.inventoryPlan(selected, this.field_22787);
		List<String> commands = plan.getCommandStrings();
		// An empty plan means no command could be built for this record, which is reported as
		// unavailable rather than as a failure.
		if (commands.isEmpty()) {
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.exact_restore_unavailable"));
			return;
		}

		if (!this.canUseCommands()) {
			// Without permission, every command is copied at once, one per line, so the whole set
			// can be pasted.
			this.field_22787.field_1774.method_1455(joinCommands(commands));
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.command_copied_missing_permission"));
			return;
		}

		// With permission each command is sent in order, and the message reports whether the plan
		// was exact or partial.
		for (String command : commands) {
			this.sendCommand(withoutSlash(command));
		}
		this.sendClientMessage(class_2561.method_43471(
				plan.isExact()
					? "death_recovery_assistant.message.restore_inventory_exact_sent"
					: "death_recovery_assistant.message.restore_partial"
		));
	}

	private void restoreItem(ItemSnapshot item) {
		if (item == null || this.field_22787 == null) {
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.action_failed"));
			return;
		}

		RestorePlan plan = RestoreCommandGenerator.itemPlan(Collections.singletonList(item), this.field_22787);
		if (plan.isEmpty()) {
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.exact_restore_unavailable"));
			return;
		}

		// Only the first command string of the plan is sent or copied for a single item.
		String command = plan.getCommandStrings().get(0);
		if (!this.canUseCommands()) {
			this.field_22787.field_1774.method_1455(command);
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.command_copied_missing_permission"));
			return;
		}

		this.sendCommand(withoutSlash(command));
		this.sendClientMessage(class_2561.method_43471(
				plan.isExact()
					? "death_recovery_assistant.message.restore_item_exact_sent"
					: "death_recovery_assistant.message.restore_partial"
		));
	}

	private void restoreItemGroup(List<ItemSnapshot> items) {
		// An empty group falls back to the hovered item, and a one-item group takes the
		// single-item path.
		if (items == null || items.isEmpty()) {
			this.restoreItem(this.hoveredItem);
			return;
		}
		if (items.size() == 1) {
			this.restoreItem(items.get(0));
			return;
		}

		if (this.field_22787 == null) {
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.action_failed"));
			return;
		}

		RestorePlan plan = RestoreCommandGenerator.itemPlan(items, this.field_22787);
		List<String> commands = plan.getCommandStrings();
		if (commands.isEmpty()) {
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.exact_restore_unavailable"));
			return;
		}
		if (!this.canUseCommands()) {
			this.field_22787.field_1774.method_1455(joinCommands(commands));
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.command_copied_missing_permission"));
			return;
		}
		for (String command : commands) {
			this.sendCommand(withoutSlash(command));
		}
		this.sendClientMessage(class_2561.method_43471(
				plan.isExact()
					? "death_recovery_assistant.message.restore_item_exact_sent"
					: "death_recovery_assistant.message.restore_partial"
		));
	}

	private void copyRestoreCommandGroup(List<ItemSnapshot> items) {
		if (this.field_22787 == null) {
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.action_failed"));
			return;
		}

		// Copies and never sends, whatever the command permission; an empty or null group falls
		// back to a list holding just the hovered item.
		RestorePlan plan = RestoreCommandGenerator.itemPlan(items == null || items.isEmpty() ? Collections.singletonList(this.hoveredItem) : items, this.field_22787);
		if (plan.isEmpty()) {
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.exact_restore_unavailable"));
			return;
		}

		this.field_22787.field_1774.method_1455(joinCommands(plan.getCommandStrings()));
		this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.command_copied_debug"));
	}

	private void restoreXp() {
		DeathRecord selected = this.findSelectedRecord();
		if (selected == null || this.field_22787 == null) {
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.action_failed"));
			return;
		}

		String command = RestoreCommandGenerator.xpSetLevelsCommand(selected);
		// An empty XP command is reported with the no-restore-commands message instead of sending
		// or copying anything.
		if (command.isEmpty()) {
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.no_restore_commands"));
			return;
		}
		if (!this.canUseCommands()) {
			this.field_22787.field_1774.method_1455(command);
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.command_copied_missing_permission"));
			return;
		}

		this.sendCommand(withoutSlash(command));
		this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.restore_xp_sent"));
	}

	private void deleteSelected() {
		DeathRecord selected = this.findSelectedRecord();
		if (selected == null || selected.getId() == null) {
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.action_failed"));
			return;
		}

		try {
			// The deletion starts from allRecords rather than the filtered list, so records of
			// other worlds and servers are kept when the file is rewritten.
			DeathHistoryManager manager = new DeathHistoryManager(Integer.MAX_VALUE);
			manager.replaceAll(this.allRecords);
			boolean removed = manager.removeById(selected.getId());
			if (!removed) {
				this.logger.warn("Could not delete death record {}; record not found", selected.getId());
				this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.action_failed"));
				return;
			}

			// The file is written before the in-memory lists change, so a failed save leaves the
			// screen showing the old records.
			this.storage.saveHistory(this.historyPath, manager.getRecords());
			if (this.waypoint != null) {
				// Clears the waypoint if it pointed at the deleted record.
				this.waypoint.clearIfRecordDeleted(selected.getId());
			}
			this.allRecords = new ArrayList<>(manager.getRecords());
			this.records = new ArrayList<>(manager.getRecordsForContext(this.currentContext));
			// After a delete the selection moves to the first row of the new filtered list, then
			// normalizeSelection clamps both scroll offsets.
			this.selectedId = this.records.isEmpty() ? null : this.safeId(this.records.get(0));
			this.normalizeSelection();
			this.updateButtonState();
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.entry_deleted"));
		} catch (IOException exception) {
			this.logger.warn("Could not delete death record from {}", this.historyPath, exception);
			this.sendClientMessage(class_2561.method_43471("death_recovery_assistant.message.action_failed"));
		}
	}

	private void sendClientMessage(class_2561 message) {
		class_310 client = this.field_22787;
		if (client == null || client.field_1705 == null || message == null) {
			return;
		}
		// Chat feedback is skipped when the config turns it off; without a config manager messages
		// are always shown.
		if (this.configManager != null && !this.configManager.shouldShowChatMessages()) {
			return;
		}
		client.field_1705.method_1743().method_1812(message);
	}

	private class_7919 tooltip(String key) {
		return class_7919.method_47407(class_2561.method_43471(key));
	}

	private void updateButtonState() {
		DeathRecord selected = this.findSelectedRecord();
		boolean hasSelection = selected != null;
		if (this.primaryActionButton != null) {
			// field_22763 is set from the selection, so the record actions are off whenever
			// nothing is selected; the close and settings buttons are never changed here.
			this.primaryActionButton.field_22763 = hasSelection;
			this.primaryActionButton.method_25355(this.primaryActionLabel());
		}
		if (this.restoreInventoryButton != null) {
			this.restoreInventoryButton.field_22763 = hasSelection && this.config().isCheatMode();
		}
		if (this.restoreXpButton != null) {
			// The short-circuit keeps selected from being used when it is null; the XP button also
			// needs a known XP level.
			this.restoreXpButton.field_22763 = hasSelection && selected.isXpLevelKnown() && this.config().isCheatMode();
		}
		if (this.waypointButton != null) {
			this.waypointButton.field_22763 = hasSelection;
			this.waypointButton.method_25355(this.waypointButtonLabel());
		}
		if (this.deleteButton != null) {
			this.deleteButton.field_22763 = hasSelection;
		}
	}

	private class_2561 waypointButtonLabel() {
		DeathRecord selected = this.findSelectedRecord();
		// Shows the hide label only when the waypoint holder exists and is active for the selected
		// record.
		if (selected == null || this.waypoint == null || !this.waypoint.isActive(selected.getId())) {
			return class_2561.method_43471("death_recovery_assistant.screen.show_waypoint");
		}
		return class_2561.method_43471("death_recovery_assistant.screen.hide_waypoint");
	}

	private class_2561 primaryActionLabel() {
		return class_2561.method_43471(this.config().isCheatMode()
				? "death_recovery_assistant.screen.teleport"
				: "death_recovery_assistant.screen.copy_coordinates");
	}

	private boolean canUseCommands() {
		return RestorePermissionChecker.canUseCommands(this.field_22787);
	}

	private void sendCommand(String command) {
		class_310 client = this.field_22787;
		// Null, blank or unsendable commands are dropped without any message.
		if (client == null || client.field_1724 == null || client.field_1724.field_3944 == null || command == null || command.trim().isEmpty()) {
			return;
		}
		// The slash is stripped again here, which is harmless because withoutSlash is idempotent
		// for a single leading slash.
		client.field_1724.field_3944.method_45730(withoutSlash(command));
	}

	private static String withoutSlash(String command) {
		if (command == null) {
			return "";
		}
		// Trims and removes one leading slash: "  /give x" becomes "give x", and "//x" becomes
		// "/x".
		String trimmed = command.trim();
		return trimmed.startsWith("/") ? trimmed.substring(1) : trimmed;
	}

	private static String joinCommands(List<String> commands) {
		StringBuilder builder = new StringBuilder();
		for (String command : commands) {
			// Null and blank commands are skipped, and the rest are trimmed and joined with the
			// platform line separator.
			if (command == null || command.trim().isEmpty()) {
				continue;
			}
			if (builder.length() > 0) {
				builder.append(System.lineSeparator());
			}
			builder.append(command.trim());
		}
		return builder.toString();
	}

	private ConfigData config() {
		// Without a config manager, every config() call gets the default config, so all mode
		// checks still work.
		return this.configManager == null ? ConfigData.defaultConfig() : this.configManager.getConfig();
	}
}
