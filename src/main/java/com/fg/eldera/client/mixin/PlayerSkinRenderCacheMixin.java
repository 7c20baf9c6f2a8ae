/*
 * Intercepts the result of PlayerSkinRenderCache.getOrDefault and lets SkinRenderCache.resolveSkin
 * swap in different render info for the given profile.
 */
package com.fg.eldera.client.mixin;

import com.eldera.client.SkinRenderCache;

import net.minecraft.client.renderer.PlayerSkinRenderCache;
import net.minecraft.world.item.component.ResolvableProfile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerSkinRenderCache.class)
abstract class PlayerSkinRenderCacheMixin {
    /**
     * Running at RETURN means the vanilla lookup has already finished, and cancellable is required
     * for setReturnValue to work.
     */
    @Inject(method = "getOrDefault", at = @At("RETURN"), cancellable = true)
    private void eldera$replaceNamedHeadSkin(
            ResolvableProfile profile,
            CallbackInfoReturnable<PlayerSkinRenderCache.RenderInfo> cir
    ) {
        PlayerSkinRenderCache.RenderInfo vanilla = cir.getReturnValue();
        // The cast through Object lets the mixin class pass itself as the target cache.
        PlayerSkinRenderCache.RenderInfo replacement =
                SkinRenderCache.resolveSkin((PlayerSkinRenderCache) (Object) this, profile, vanilla);
        // The reference comparison only overrides the return value when the helper returns a
        // different instance.
        if (replacement != vanilla) {
            cir.setReturnValue(replacement);
        }
    }
}
