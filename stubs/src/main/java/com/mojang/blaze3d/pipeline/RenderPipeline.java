// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {}
