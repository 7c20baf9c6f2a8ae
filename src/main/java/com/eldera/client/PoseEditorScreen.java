/*
 * An in-game editor screen for a single statue runs in one of two modes, chosen by whether
 * `frames` is null. Pose mode edits nickname, joint pose and height offset, and sends the latest
 * state to the server through `submitPending` once edits have been idle for 20 ticks or before any
 * action that leaves the screen. Animation mode works on a local copy of the statue's frame list,
 * and only `saveAnimation` sends it. Server echoes come back through `applyServerUpdate`, which
 * compares them with the request still awaiting confirmation to decide when to show a saved
 * status. Pose handles, the preview and the slider all read and write the shared `pose` and
 * `heightOffset` fields.
 */
package com.eldera.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import com.eldera.settings.Animation;
import com.eldera.settings.Pose;
import com.eldera.settings.SkinUrls;
import com.eldera.settings.Statue;
import com.eldera.settings.PacketCodec.AnimationPlay;
import com.eldera.settings.PacketCodec.StatueData;
import com.eldera.settings.PacketCodec.StatueDelete;
import com.eldera.settings.PacketCodec.StatueIdentity;
import com.eldera.settings.PacketCodec.StatueSelect;
import com.eldera.settings.PacketCodec.UpgradeConfig;
import com.eldera.settings.PacketCodec.UpgradeIngredient;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;

final class PoseEditorScreen extends Screen {
    private static final Identifier backgroundTexture =
        Identifier.fromNamespaceAndPath("eldera", "textures/gui/gui-sculpt.png");
    private static final Identifier equipmentIcon =
        Identifier.fromNamespaceAndPath("eldera", "textures/gui/icons/equipment.png");
    private static final Identifier textIcon =
        Identifier.fromNamespaceAndPath("eldera", "textures/gui/icons/text.png");
    private static final Identifier animationsIcon =
        Identifier.fromNamespaceAndPath("eldera", "textures/gui/icons/animations.png");
    private static final int PANEL_WIDTH = 227;
    private static final int PANEL_HEIGHT = 228;
    private static final int HANDLE_SIZE = 13;
    private static final int BUTTON_SIZE = 20;
    /**
     * Top-left corner of each of the six handle squares. Handle n drives pose joints 2n and 2n+1,
     * so the six handles cover the 12 joints that `randomizePose` fills.
     */
    private static final int[][] HANDLE_OFFSETS = {{9,9},{171,9},{9,63},{171,63},{9,117},{171,117}};
    private Statue character;
    private final Random random = new Random();
    private Pose pose;
    private float heightOffset;
    private HeightSlider heightSlider;
    private EditBox nameField;
    private Button upgradeButton;
    private boolean hasTextFeature;
    private boolean hasAnimationFeature;
    /**
     * `iconOffset` shifts the equipment, text and animation buttons so the visible group stays
     * centred. `pendingRequest` holds the last `StatueData` sent and not yet matched by a server
     * echo.
     */
    private int iconOffset; private String skin; private ScreenText status = ScreenText.empty(); private StatueData pendingRequest;
    /**
     * `draggingHandle` is -1 when nothing is dragged, -2 while the preview is being rotated, and a
     * handle index from 0 to 5 otherwise. `ticksSinceChange` counts ticks since the last
     * `markDirty`.
     */
    private boolean dirty; private int ticksSinceChange; private int draggingHandle = -1;
    private final StatueModel.AnimatedStatueModel previewModel = new StatueModel.AnimatedStatueModel();
    private float pitch = -5f;
    private float yaw = 25f;
    /**
     * Time of the last nickname keystroke. It stays zero until the first edit, so the preview uses
     * the stored skin from the start.
     */
    private long lastEditTime;
    /**
     * Null in pose mode. In animation mode it is an editable copy of the statue's frames, holding
     * at most `maxFrames` entries through the add button.
     */
    private final List<Animation.Frame> frames;
    private final int maxFrames;
    private int selectedFrame = -1;
    private boolean smoothTransition;
    private EditBox delayField;
    private Button prevButton;
    private Button nextButton;
    private Button saveFrameButton;
    private Button deleteFrameButton;
    private Animation pendingAnimation;

    PoseEditorScreen(Statue character) { this(character, 0); }

    /**
     * A limit of 0 selects pose mode. Any other value copies the frames, and if there are any, the
     * first frame's pose and height replace the statue's own so the editor opens on frame 1.
     */
    PoseEditorScreen(Statue character, int animationMaxFrames) {
        super(Component.literal("Редактор статуи"));
        this.character = character;
        this.pose = character.pose();
        this.heightOffset = character.heightOffset();
        this.skin = character.skin();
        this.maxFrames = animationMaxFrames;
        this.frames = animationMaxFrames == 0 ? null : new ArrayList<>(character.animation().getFrames());
        this.smoothTransition = character.animation().isLooping();
        if (frames != null && !frames.isEmpty()) {
            selectedFrame = 0;
            pose = frames.getFirst().pose();
            heightOffset = frames.getFirst().height();
        }
    }

    @Override
    protected void init() {
        int left = left();
        int top = top();
        // Animation mode builds a separate widget set and skips all pose-mode widgets, so
        // `nameField` and `upgradeButton` stay null there.
        if (frames != null) { initAnimationWidgets(); return; }
        hasTextFeature = ClientController.editorEnabled;
        hasAnimationFeature = ClientController.animationsEnabled;
        // Worked values: with neither feature the offset is 11, with one feature it is 0, and with
        // both it is -11. Each extra 20-pixel button shifts the group left by 11.
        iconOffset = 11 - (hasTextFeature ? 11 : 0) - (hasAnimationFeature ? 11 : 0);
        nameField = new EditBox(font, left + 62, top + 157, 102, 13, Component.literal("Ник персонажа"));
        nameField.setMaxLength(16);
        nameField.setValue(skin);
        // Ignoring unchanged values keeps the initial `setValue` and repeated identical input from
        // marking the screen dirty. Each real change also stamps `lastEditTime` for the preview
        // delay.
        nameField.setResponder(value -> {
            if (skin.equals(value)) return;
            skin = value; lastEditTime = System.currentTimeMillis(); markDirty();
        });
        addRenderableWidget(nameField);
        heightSlider = new HeightSlider(left + 61, top + 105);
        heightSlider.setTooltip(Tooltip.create(Component.literal("Влево — опустить до −1 блока, вправо — поднять до +1. Центр — без сдвига.")));
        addRenderableWidget(heightSlider);
        addRenderableWidget(Button.builder(Component.empty(), b -> openEquipment()).bounds(left + 92 + iconOffset, top + 124, BUTTON_SIZE, BUTTON_SIZE).tooltip(Tooltip.create(Component.literal("Экипировка"))).build());
        if (hasTextFeature) addRenderableWidget(Button.builder(Component.empty(), b -> openTextEditor()).bounds(left + 114 + iconOffset, top + 124, BUTTON_SIZE, BUTTON_SIZE).tooltip(Tooltip.create(Component.literal("Текст"))).build());
        if (hasAnimationFeature) addRenderableWidget(Button.builder(Component.empty(), b -> {
            // Unsaved pose edits are sent first. If that fails, for example because the nickname
            // is invalid, the animation editor is not requested.
            if (!submitPending()) return;
            if (!ClientController.sendRequest(new StatueSelect(character.dimension(), character.pos(), character.id()))) showError("Нет связи с плагином");
        }).bounds(left + 114 + iconOffset + (hasTextFeature ? 22 : 0), top + 124, BUTTON_SIZE, BUTTON_SIZE).tooltip(Tooltip.create(Component.literal("Анимации"))).build());
        Button randomButton = Button.builder(Component.empty(), b -> randomizePose()).bounds(left+9, top+178, 102, 24).build();
        randomButton.setTooltip(Tooltip.create(Component.literal("Случайное состояние")));
        addRenderableWidget(randomButton);
        Button resetButton = Button.builder(Component.empty(), b -> resetPose()).bounds(left+116, top+178, 102, 24).build();
        resetButton.setTooltip(Tooltip.create(Component.literal("Стандартное состояние")));
        addRenderableWidget(resetButton);
        upgradeButton = Button.builder(Component.literal("Улучшить"), b -> upgradeStatue()).bounds(left+9, top+203, 102, 19).build();
        addRenderableWidget(upgradeButton);
        refreshUpgradeButton();
    }

    private void initAnimationWidgets() {
        int left = left();
        int top = top();
        // Assigning the field here lets `selectFrame` remove this exact widget later.
        addRenderableWidget(heightSlider = new HeightSlider(left + 61, top + 105));
        prevButton = addButton("<", 61, 128, 19, () -> selectFrame(selectedFrame - 1));
        nextButton = addButton(">", 146, 128, 19, () -> selectFrame(selectedFrame + 1));
        // When `init` runs again on an existing screen, the text already in the delay box is kept.
        // Otherwise the box shows the selected frame's delay, or 10 when there are no frames.
        String delay = delayField != null ? delayField.getValue() : selectedFrame < 0 ? "10" : Integer.toString(frames.get(selectedFrame).delay());
        delayField = new EditBox(font, left + 110, top + 166, 43, 13, Component.literal("Тики"));
        delayField.setMaxLength(4);
        delayField.setValue(delay);
        addRenderableWidget(delayField);
        saveFrameButton = addButton("Сохранить позицию", 9, 181, 126, this::addFrame);
        // Removing the selected frame, then clamping the index: deleting index 2 of three frames
        // selects index 1, and deleting the only frame gives -1. At -1, `selectFrame` falls back
        // to the statue's own pose.
        deleteFrameButton = addButton("Удалить кадр", 140, 181, 78, () -> {
            frames.remove(selectedFrame);
            selectFrame(Math.min(selectedFrame, frames.size() - 1));
            status = ScreenText.success("Кадр удалён");
        });
        addButton("Сохранить анимацию", 9, 202, 126, this::saveAnimation);
        addRenderableWidget(Button.builder(transitionLabel(), b -> {
            smoothTransition = !smoothTransition;
            b.setMessage(transitionLabel());
        }).bounds(left + 140, top + 202, 78, BUTTON_SIZE).build());
        updateFrameButtons();
    }

    private Button addButton(String label, int x, int y, int width, Runnable action) {
        return addRenderableWidget(Button.builder(Component.literal(label), b -> action.run())
            .bounds(left() + x, top() + y, width, BUTTON_SIZE).build());
    }

    private Component transitionLabel() {
        return Component.literal(smoothTransition ? "Плавная" : "Покадровая");
    }

    private void updateFrameButtons() {
        prevButton.active = selectedFrame > 0;
        nextButton.active = selectedFrame + 1 < frames.size();
        // The add button turns off once the list reaches `maxFrames`, which is the only cap on its
        // size. Delete needs a selected frame.
        saveFrameButton.active = frames.size() < maxFrames;
        deleteFrameButton.active = selectedFrame >= 0;
    }

    /**
     * Loads a frame's pose, height and delay into the editor, or the statue's base values for
     * index -1. The slider is rebuilt because `HeightSlider` takes its position from
     * `heightOffset` only when constructed.
     */
    private void selectFrame(int index) {
        selectedFrame = index;
        Animation.Frame frame = index < 0 ? null : frames.get(index);
        pose = frame == null ? character.pose() : frame.pose();
        heightOffset = frame == null ? character.heightOffset() : frame.height();
        delayField.setValue(frame == null ? "10" : Integer.toString(frame.delay()));
        removeWidget(heightSlider);
        addRenderableWidget(heightSlider = new HeightSlider(left() + 61, top() + 105));
        updateFrameButtons();
    }

    private void addFrame() {
        String value = delayField.getValue();
        // The regex allows at most four digits, so `parseInt` cannot overflow. Anything else
        // becomes 0 and is rejected by the range check below.
        int delay = value.matches("[0-9]{1,4}") ? Integer.parseInt(value) : 0;
        if (delay < 1 || delay > Animation.MAX_DELAY) { showError("Задержка: 1–1200 тиков"); return; }
        // The new frame is appended at the end, not inserted after the selected one, and then
        // becomes the selected frame.
        frames.add(new Animation.Frame(delay, heightOffset, pose));
        selectFrame(frames.size() - 1);
        status = ScreenText.success("Кадр добавлен");
    }

    private void saveAnimation() {
        // An empty list is sent as `Animation.EMPTY`. Otherwise the frames list and the transition
        // toggle go into the new animation.
        Animation animation = frames.isEmpty() ? Animation.EMPTY : new Animation(frames, smoothTransition, 0L);
        if (!ClientController.sendRequest(new AnimationPlay(character.dimension(), character.pos(), character.id(), animation))) {
            showError("Нет связи с плагином");
            return;
        }
        // Kept so that `applyServerUpdate` can recognise the matching echo and report the save.
        pendingAnimation = animation;
        status = ScreenText.pending("Сохранение отправлено");
    }

    private int left() { return (width - PANEL_WIDTH) / 2; }
    private int top() { return (height - PANEL_HEIGHT) / 2; }

    /**
     * In animation mode, edits change only the working pose until a frame is saved, so nothing is
     * scheduled for sending.
     */
    private void markDirty() {
        if (frames != null) return;
        dirty = true; ticksSinceChange = 0; status = ScreenText.info("Изменения будут сохранены");
    }
    /**
     * Each `markDirty` resets the counter, so sending waits for 20 idle ticks and for no drag in
     * progress. Because the check is `== 20`, a failed send is not retried until the next edit
     * resets the counter.
     */
    @Override public void tick() { super.tick(); if (dirty && draggingHandle < 0 && ++ticksSinceChange == 20) submitPending(); }

    private void randomizePose() {
        // Each of the 12 joints gets an independent value in [0, 1), the same range the handles
        // produce.
        for (int joint = 0; joint < 12; joint++) pose = pose.with(joint, random.nextFloat());
        markDirty();
    }
    /**
     * The slider is reset directly because `applyValue` is not invoked by `reset`, while
     * `heightOffset` is cleared here.
     */
    private void resetPose() { pose = Pose.defaultPose(); heightOffset = 0f; heightSlider.reset(); markDirty(); }
    private void upgradeStatue() {
        if (!isUpgradeAllowed() || character.level() >= ClientController.getConfig().maxLevel()) return;
        if (!submitPending()) return;
        if (!ClientController.sendRequest(new StatueIdentity(character.dimension(), character.pos(), character.id()))) status = ScreenText.error("Нет связи с плагином");
    }
    /**
     * Returns true when there is nothing to send or the send succeeds. Callers that leave or
     * change the screen go ahead only on true. An invalid nickname or a failed send keeps `dirty`
     * set and shows an error.
     */
    private boolean submitPending() {
        if (!dirty) return true;
        if (!SkinUrls.isValidNickname(skin)) { status = ScreenText.error("Ник: 1–16 букв, цифр или _"); return false; }
        StatueData request = new StatueData(character.dimension(), character.pos(), character.id(), skin, pose, character.showCape(), heightOffset);
        if (!ClientController.sendRequest(request)) { status = ScreenText.error("Нет связи с плагином"); return false; }
        dirty = false; pendingRequest = request; status = ScreenText.pending("Сохранение отправлено"); return true;
    }
    private void openEquipment() {
        if (!submitPending()) return;
        // The statue is passed with the locally edited skin, pose and height offset in place of
        // the last server values, so the equipment view matches what is on screen.
        if (!ClientController.requestEquipment(new Statue(character.dimension(), character.pos(), character.id(), character.size(), skin,
            character.facing(), pose, character.showCape(), character.equipment(), character.upgradePoints(), character.createdAtZeroSize(),
            heightOffset, character.topText(), character.materialBlock(), character.animation())))
            status = ScreenText.error("Не удалось открыть экипировку");
    }
    private void openTextEditor() { if (!submitPending()) return; if (!ClientController.sendRequest(new StatueDelete(character.dimension(), character.pos(), character.id()))) status = ScreenText.error("Не удалось открыть текст"); }

    /**
     * Echoes for any other statue are ignored. In animation mode only a pending animation save is
     * acknowledged, by comparing frames and the looping flag.
     */
    void applyServerUpdate(Statue updated) {
        if (!updated.dimension().equals(character.dimension()) || updated.pos() != character.pos() || !updated.id().equals(character.id())) return;
        character = updated;
        if (frames != null) {
            if (pendingAnimation != null && updated.animation().getFrames().equals(pendingAnimation.getFrames())
                && updated.animation().isLooping() == pendingAnimation.isLooping()) {
                pendingAnimation = null;
                status = ScreenText.success("Анимация сохранена");
            }
            return;
        }
        refreshUpgradeButton();
        // The echo must match every field of the last sent request before that request counts as
        // confirmed.
        if (pendingRequest != null && updated.dimension().equals(pendingRequest.dimension()) && updated.pos() == pendingRequest.pos()
            && updated.id().equals(pendingRequest.id()) && updated.skin().equals(pendingRequest.skin())
            && updated.pose().equals(pendingRequest.pose()) && updated.showCape() == pendingRequest.showCape()
            && updated.heightOffset() == pendingRequest.heightOffset()) {
            pendingRequest = null;
            // Success is shown only if no newer local edits exist. Otherwise the status keeps
            // describing the unsaved changes.
            if (!dirty && updated.skin().equals(skin) && updated.pose().equals(pose) && updated.heightOffset() == heightOffset)
                status = ScreenText.success("Сохранено на сервере");
        }
    }
    /**
     * Clearing both pending values stops a later echo from replacing the error with a success
     * message.
     */
    void showError(String message) { pendingRequest = null; pendingAnimation = null; status = ScreenText.error(message); }
    /**
     * The button is hidden when upgrades do not apply to this statue, and disabled at the
     * configured maximum level. The null check covers animation mode, where the button is never
     * built.
     */
    void refreshUpgradeButton() { if (upgradeButton != null) { upgradeButton.visible = isUpgradeAllowed(); upgradeButton.active = upgradeButton.visible && character.level() < ClientController.getConfig().maxLevel(); } }
    private boolean isUpgradeAllowed() { return ClientController.getConfig().allowsOrigin(character); }

    @Override public boolean mouseClicked(MouseButtonEvent click, boolean consumed) {
        // Widgets get the click first, so right-click dragging never steals clicks from buttons or
        // fields.
        if (super.mouseClicked(click, consumed)) return true;
        if (click.button() != GLFW.GLFW_MOUSE_BUTTON_RIGHT) return false;
        // The preview area starts rotation mode (-2) rather than moving a handle.
        if (click.x() >= left() + 62 && click.x() < left() + 165 && click.y() >= top() + 17 && click.y() < top() + 105) {
            draggingHandle = -2; return true;
        }
        for (int handle = 0; handle < HANDLE_OFFSETS.length; handle++) {
            int x = left() + HANDLE_OFFSETS[handle][0]; int y = top() + HANDLE_OFFSETS[handle][1];
            // Each hit area is 47 pixels: the 34-pixel travel plus the 13-pixel handle. The click
            // immediately moves the handle to the cursor.
            if (click.x() >= x && click.x() < x + 47 && click.y() >= y && click.y() < y + 47) {
                draggingHandle = handle; updateHandle(handle, click.x(), click.y()); return true;
            }
        }
        return false;
    }
    @Override public boolean mouseDragged(MouseButtonEvent click, double offsetX, double offsetY) {
        if (draggingHandle == -2) {
            // Each pixel of drag turns the view 2.5 degrees. Pitch is clamped to ±50, while yaw
            // keeps accumulating without bounds.
            pitch = (float) Math.clamp(pitch - offsetY * 2.5, -50.0, 50.0);
            yaw += (float) offsetX * 2.5f;
            return true;
        }
        if (draggingHandle >= 0) { updateHandle(draggingHandle, click.x(), click.y()); return true; }
        return super.mouseDragged(click, offsetX, offsetY);
    }
    /**
     * Ending either kind of drag consumes the release, which also lets `tick` resume its pending
     * send.
     */
    @Override public boolean mouseReleased(MouseButtonEvent click) { if (draggingHandle != -1) { draggingHandle = -1; return true; } return super.mouseReleased(click); }
    private void updateHandle(int handle, double mouseX, double mouseY) {
        int left = left() + HANDLE_OFFSETS[handle][0]; int top = top() + HANDLE_OFFSETS[handle][1];
        // The cursor is centred on the handle and mapped over 34 pixels. For handle 0, with the
        // square at left+9, a cursor at left+9+6.5+17 gives 0.5.
        float xProgress = (float) Math.clamp((mouseX - left - HANDLE_SIZE / 2.0) / 34.0, 0.0, 1.0);
        float yProgress = (float) Math.clamp((mouseY - top - HANDLE_SIZE / 2.0) / 34.0, 0.0, 1.0);
        int joint = handle * 2;
        // Handles 1 and 3 mirror the x axis and handles 0–3 mirror the y axis. The render loop
        // applies the same flips, so the drawn handle follows the cursor.
        Pose newPose = pose.with(joint, handle == 1 || handle == 3 ? 1f - xProgress : xProgress).with(joint + 1, handle < 4 ? 1f - yProgress : yProgress);
        if (!newPose.equals(pose)) { pose = newPose; markDirty(); }
    }

    /**
     * If sending fails, the screen stays open with the error instead of closing and discarding
     * edits.
     */
    @Override public void onClose() { if (!submitPending()) return; super.onClose(); }
    /**
     * Last attempt to send when the screen goes away by some path other than `onClose`. A failure
     * here is not reported.
     */
    @Override public void removed() { if (dirty) submitPending(); super.removed(); }

    @Override public boolean isPauseScreen() { return false; }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int left = left(); int top = top();
        UpgradeConfig upgrade = ClientController.getConfig();
        graphics.fill(0, 0, this.width, this.height, 0x99000000);
        graphics.blit(RenderPipelines.GUI_TEXTURED, backgroundTexture, left, top, 0, 0, PANEL_WIDTH, PANEL_HEIGHT, 256, 256);

        previewModel.setPose(pose);
        previewModel.setHeightOffset(heightOffset);
        // While the nickname changed within the last 350 ms, the stored skin is not looked up, so
        // each keystroke does not trigger a fetch for a partial name.
        String previewSkin = lastEditTime != 0 && System.currentTimeMillis() - lastEditTime < 350 ? "" : skin;
        graphics.skin(previewModel, SkinRegistry.getSkin(previewSkin), 43.364708F, pitch, yaw, -1.0625f,
            left + 62, top + 10, left + 165, top + 105);
        ScreenText skinStatus = SkinRegistry.skinStatus(previewSkin);
        if (skinStatus.visible()) graphics.text(font, skinStatus.text(), left + 64, top + 101, skinStatus.color(), false);

        for (int handle = 0; handle < HANDLE_OFFSETS.length; handle++) {
            float px = pose.get(handle * 2); float py = pose.get(handle * 2 + 1);
            if (handle == 1 || handle == 3) px = 1f - px;
            if (handle < 4) py = 1f - py;
            // A joint value of 0–1 places the handle 0–34 pixels into its square, the inverse of
            // `updateHandle`'s mapping.
            int x = left + HANDLE_OFFSETS[handle][0] + Math.round(px * 34f); int y = top + HANDLE_OFFSETS[handle][1] + Math.round(py * 34f);
            graphics.blit(RenderPipelines.GUI_TEXTURED, backgroundTexture, x, y, 243, 0, HANDLE_SIZE, HANDLE_SIZE, 256, 256);
        }

        if (frames != null) {
            String frameText = selectedFrame < 0 ? "Нет кадров" : (selectedFrame + 1) + " / " + frames.size();
            graphics.text(font, frameText, left + (PANEL_WIDTH - font.width(frameText)) / 2, top + 134, 0xFF202020, false);
            if (status.visible()) {
                // Long messages shrink to fit 104 pixels. A 208-pixel message is drawn at half
                // size, while short ones keep scale 1.
                float scale = Math.min(1f, 104f / font.width(status.text()));
                Matrix3x2fStack matrix = graphics.pose();
                matrix.pushMatrix();
                matrix.translate(left + 62, top + 152).scale(scale, scale);
                graphics.text(font, status.text(), 0, 0, status.color(), false);
                matrix.popMatrix();
            } else {
                String title = "Редактор анимации";
                graphics.text(font, title, left + (PANEL_WIDTH - font.width(title)) / 2, top + 152, 0xFF202020, false);
            }
            graphics.text(font, smoothTransition ? "Переход, тики" : "Задержка, тики", left + 16, top + 169, 0xFF202020, false);
            graphics.text(font, "Кадры: " + frames.size() + "/" + maxFrames, left + 160, top + 169, 0xFF202020, false);
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
            return;
        }
        graphics.text(font, "Ник персонажа:", left + 63, top + 147, 0xFF202020, false);
        if (status.visible()) graphics.text(font, status.text(), left + 12, top + 168, status.color(), false);

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Icons are drawn after the widgets so they sit on top of the label-less buttons.
        // `drawStateLabel` puts its text over the random and reset buttons for the same reason.
        if (hasAnimationFeature) graphics.blit(RenderPipelines.GUI_TEXTURED, animationsIcon, left + 119 + iconOffset + (hasTextFeature ? 22 : 0), top + 129, 0, 0, 10, 10, 10, 10);
        graphics.blit(RenderPipelines.GUI_TEXTURED, equipmentIcon, left + 97 + iconOffset, top + 129, 0, 0, 10, 10, 10, 10);
        if (hasTextFeature) graphics.blit(RenderPipelines.GUI_TEXTURED, textIcon, left + 116 + iconOffset, top + 126, 0, 0, 16, 16, 16, 16);
        if (isUpgradeAllowed()) drawUpgradeBar(graphics, left, top, upgrade);
        if (isUpgradeAllowed() && mouseX >= left + 9 && mouseX < left + 218 && mouseY >= top + 203 && mouseY < top + 222)
            graphics.setComponentTooltipForNextFrame(font, upgradeTooltip(upgrade), mouseX, mouseY);
        drawStateLabel(graphics, "Случайное", left + 9);
        drawStateLabel(graphics, "Стандартное", left + 116);
    }

    private void drawUpgradeBar(GuiGraphicsExtractor graphics, int left, int top, UpgradeConfig config) {
        int x = left + 116; int y = top + 206; int width = 102;
        int goal = config.costToReach(character.level() + 1);
        // The fill is scaled to the 100-pixel inner width in long arithmetic to avoid overflow.
        // With 30 points and a goal of 60 it fills 50 pixels. A goal of 0 draws the bar full and
        // shows the maximum-level label.
        int filled = goal == 0 ? width - 2 : Math.clamp((int) ((long) (width - 2) * character.upgradePoints() / goal), 0, width - 2);
        graphics.fill(x, y, x + width, y + 13, 0xFF333333);
        graphics.fill(x + 1, y + 1, x + width - 1, y + 12, 0xFF121212);
        if (filled > 0) graphics.fill(x + 1, y + 1, x + 1 + filled, y + 12, 0xFF55AA55);
        String text = goal == 0 ? "Макс. " + character.level() : "Ур. " + character.level() + "  " + character.upgradePoints() + "/" + goal;
        graphics.text(font, text, x + (width - font.width(text)) / 2, y + 3, 0xFFFFFFFF, true);
    }

    private List<Component> upgradeTooltip(UpgradeConfig config) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.literal("Улучшить размер статуи"));
        if (character.level() >= config.maxLevel()) {
            lines.add(Component.literal("Максимальный уровень улучшения: " + config.maxLevel()));
            return lines;
        }
        lines.add(Component.literal("До уровня " + (character.level() + 1) + ": " + Math.max(0, config.costToReach(character.level() + 1) - character.upgradePoints()) + " очк."));
        lines.add(Component.literal("Тратится 1 предмет из инвентаря:"));
        for (UpgradeIngredient ingredient : config.ingredients()) {
            MutableComponent line = Component.literal("• ");
            String name = ingredient.name();
            // A name that starts with '§' and a known formatting code is styled with that colour,
            // and those two characters are removed. An unknown code leaves the raw name unchanged.
            if (name.length() >= 2 && name.charAt(0) == '§') {
                ChatFormatting color = ChatFormatting.getByCode(name.charAt(1));
                if (color != null) line.append(Component.literal(name.substring(2)).withStyle(color));
                else line.append(Component.literal(name));
            } else line.append(Component.literal(name));
            lines.add(line.append(Component.literal(" — " + ingredient.points() + " очк.")));
        }
        if (config.ingredients().isEmpty()) lines.add(Component.literal("Предметы не настроены"));
        return lines;
    }

    private void drawStateLabel(GuiGraphicsExtractor graphics, String firstLine, int buttonLeft) {
        graphics.text(font, firstLine, buttonLeft + (102 - font.width(firstLine)) / 2, top() + 181, 0xFFFFFFFF, true);
        graphics.text(font, "состояние", buttonLeft + (102 - font.width("состояние")) / 2, top() + 190, 0xFFFFFFFF, true);
    }

    private final class HeightSlider extends AbstractSliderButton {
        /**
         * Maps the height range -1..1 onto the slider's 0..1 value: an offset of 0.5 starts the
         * slider at 0.75.
         */
        HeightSlider(int x, int y) { super(x, y, 103, 16, Component.empty(), (heightOffset + 1f) / 2d); updateMessage(); }
        void reset() { value = 0.5d; updateMessage(); }
        @Override protected void updateMessage() { setMessage(Component.literal(String.format(Locale.ROOT, "Высота: %+.2f", heightOffset))); }
        /**
         * Maps the slider back to -1..1 and rounds to hundredths. A value of 0.7531 gives 0.5062,
         * which becomes 0.51. Only a changed rounded value marks the screen dirty, so small
         * movements do not schedule extra sends.
         */
        @Override protected void applyValue() { float rounded = Math.round((float)(value * 2d - 1d) * 100f) / 100f; if (rounded != heightOffset) { heightOffset = rounded; markDirty(); } updateMessage(); }
    }
}
