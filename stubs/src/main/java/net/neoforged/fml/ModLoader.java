// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.neoforged.fml;

import java.lang.reflect.InvocationTargetException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterSpecialModelRendererEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Loads a client mod: constructs its @Mod class with a new mod bus, then posts the registration
 * events on that bus and keeps what the mod registers, and bakes the block models.
 */
public final class ModLoader {
    private ModLoader() {}

    public static Object load(Class<?> modClass) {
        if (modClass.getAnnotation(Mod.class) == null) throw new IllegalArgumentException(modClass + " is not a mod");
        IEventBus modBus = BusBuilder.builder().build();
        Object mod;
        try {
            // Only a constructor taking exactly one IEventBus is tried, while NeoForge also
            // accepts constructors taking any mix of IEventBus, ModContainer and Dist.
            mod = modClass.getDeclaredConstructor(IEventBus.class).newInstance(modBus);
        } catch (InvocationTargetException exception) {
            throw new IllegalStateException("Mod construction failed", exception.getCause());
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("No (IEventBus) constructor in " + modClass, exception);
        }
        // The annotation's dist is never read, so the class is built whatever sides it names,
        // unlike NeoForge, which skips entrypoints not meant for the running side.
        Minecraft minecraft = Minecraft.getInstance();
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers(minecraft.getBlockEntityRenderDispatcher().providers));
        modBus.post(new RegisterSpecialModelRendererEvent(minecraft.getItemModelResolver().specialRenderers));
        ModelEvent.BakingResult baked = new ModelEvent.BakingResult(BlockStateModelSet.bakeAll(Blocks.ALL));
        modBus.post(new ModelEvent.ModifyBakingResult(baked));
        minecraft.getModelManager().setBlockStateModelSet(new BlockStateModelSet(baked.blockStateModels()));
        return mod;
    }
}
