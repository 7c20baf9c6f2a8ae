// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Unit;

import org.joml.Matrix3x2fStack;

/** Records what a screen draws in one frame, in order. */
public class GuiGraphicsExtractor {
    public final List<Text> texts = new ArrayList<>();
    public final List<int[]> fills = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();
    public final List<Skin> skins = new ArrayList<>();
    public final List<Identifier> missingTextures = new ArrayList<>();
    public List<Component> tooltip = List.of();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public Matrix3x2fStack pose() { return pose; }

    public void fill(int x0, int y0, int x1, int y1, int color) { fills.add(new int[] {x0, y0, x1, y1, color}); }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        checkTexture(texture);
        // u and v are truncated here; the host's blit keeps the float UVs.
        blits.add(new Blit(texture, x, y, (int) u, (int) v, width, height));
    }

    /**
     * Font and shadow are ignored; the host draws a drop shadow when shadow is true.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) { texts.add(new Text(text, x, y, color)); }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { text(font, text.text(), x, y, color, shadow); }

    /** An entity model posed by its own setupAnim and turned to the given pitch and yaw inside a box. */
    public void skin(Model<Unit> model, Identifier texture, float scale, float pitch, float yaw, float pivotY, int x0, int y0, int x1, int y1) {
        model.setupAnim(Unit.INSTANCE);
        checkTexture(texture);
        // Scale, pivot and box are ignored here, where the host fits the model into the box.
        skins.add(new Skin(model, texture, model.root().visibleParts(), pitch, yaw));
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int mouseX, int mouseY) { tooltip = List.copyOf(lines); }

    private void checkTexture(Identifier texture) {
        if (!Minecraft.getInstance().getTextureManager().exists(texture)) missingTextures.add(texture);
    }

    public record Text(String text, int x, int y, int color) {}

    public record Blit(Identifier texture, int x, int y, int u, int v, int width, int height) {}

    public record Skin(Model<Unit> model, Identifier texture, Map<String, PartPose> parts, float pitch, float yaw) {}
}
