// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.state.level.CameraRenderState;

public class GameRenderer {
    private final GameRenderState state = new GameRenderState();

    public GameRenderState gameRenderState() { return state; }

    public static final class GameRenderState {
        public final LevelRenderState levelRenderState = new LevelRenderState();
    }

    public static final class LevelRenderState {
        public final CameraRenderState cameraRenderState = new CameraRenderState();
    }
}
