// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/** A node of a model: boxes in its own space, an offset and rotation, and named children. */
public final class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = List.copyOf(cubes);
        this.children = new LinkedHashMap<>(children);
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public Map<String, ModelPart> children() { return children; }

    public List<Cube> cubes() { return cubes; }

    public PartPose getInitialPose() { return initialPose; }

    public void setInitialPose(PartPose pose) {
        initialPose = pose;
        loadPose(pose);
    }

    public void loadPose(PartPose pose) {
        x = pose.x();
        y = pose.y();
        z = pose.z();
        xRot = pose.xRot();
        yRot = pose.yRot();
        zRot = pose.zRot();
    }

    public PartPose storePose() { return new PartPose(x, y, z, xRot, yRot, zRot); }

    public void resetPose() {
        loadPose(initialPose);
        children.values().forEach(ModelPart::resetPose);
    }

    /** Offsets are in sixteenths of a block; rotations apply Z, then Y, then X. */
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16F, y / 16F, z / 16F);
        // No part scale is applied here; the host's part also scales by its own x, y and z scale
        // after rotating.
        if (xRot != 0 || yRot != 0 || zRot != 0) poseStack.pose().rotateZYX(zRot, yRot, xRot);
    }

    /** The corners of every visible box, transformed as drawn. */
    public void getExtentsForGui(PoseStack poseStack, Consumer<Vector3fc> output) {
        if (!visible) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        for (Cube cube : cubes)
            for (int corner = 0; corner < 8; corner++)
                output.accept(poseStack.pose().transformPosition(new Vector3f(
                        (corner & 1) == 0 ? cube.minX() : cube.maxX(),
                        (corner & 2) == 0 ? cube.minY() : cube.maxY(),
                        (corner & 4) == 0 ? cube.minZ() : cube.maxZ()).div(16F)));
        children.values().forEach(child -> child.getExtentsForGui(poseStack, output));
        poseStack.popPose();
    }

    /** Each visible part by path ("" is this part, "head/hat" a child of head) with its current pose. */
    public Map<String, PartPose> visibleParts() {
        Map<String, PartPose> parts = new LinkedHashMap<>();
        collectVisible("", parts);
        return parts;
    }

    private void collectVisible(String path, Map<String, PartPose> parts) {
        if (!visible) return;
        parts.put(path, storePose());
        children.forEach((name, child) -> child.collectVisible(path.isEmpty() ? name : path + "/" + name, parts));
    }

    /**
     * Holds only bounds and texture offset; the host's Cube also builds its textured faces.
     */
    public record Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int u, int v) {}
}
