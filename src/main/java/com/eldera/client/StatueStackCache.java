/*
 * Turns StatueItem descriptions into ItemStacks for rendering and memoises them in a global
 * access-ordered map of at most 128 entries. A stack is first built from the item id. When
 * serialized bytes exist and a client level is loaded, those bytes are decoded with
 * ItemStack.CODEC against the level's registries. For player heads, a profile name is then
 * applied. clearCache drops every entry, so later lookups rebuild their stacks.
 */
package com.eldera.client;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.eldera.settings.StatueItem;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ResolvableProfile;

final class StatueStackCache {
    /**
     * Access order (the third argument, true) together with removeEldestEntry makes this an LRU: a
     * put that grows the map to 129 entries drops the least recently read or written one.
     */
    private static final Map<StatueItem, ItemStack> cache = new LinkedHashMap<StatueItem, ItemStack>(128, 0.75f, true){

        @Override
        protected boolean removeEldestEntry(Map.Entry<StatueItem, ItemStack> eldest) {
            return this.size() > 128;
        }
    };

    private StatueStackCache() {
    }

    static ItemStack getStack(StatueItem item) {
        // Callers get the same ItemStack instance on every hit. A stack built while no level was
        // loaded stays cached without its serialized data until clearCache runs.
        ItemStack stack = cache.get(item);
        if (stack != null) {
            return stack;
        }
        stack = StatueStackCache.createStack(item);
        cache.put(item, stack);
        return stack;
    }

    static void clearCache() {
        cache.clear();
    }

    private static ItemStack createStack(StatueItem item) {
        if (item.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // An id that cannot be parsed gives EMPTY, while a parseable but unregistered id gives an
        // AIR stack.
        Identifier id = Identifier.tryParse(item.getId());
        if (id == null) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getOptional(id).orElse(Items.AIR));
        byte[] data = item.getData();
        // Decoding needs registry access from the current level, so without a level the stack
        // keeps only its item type.
        if (data.length == 0 || Minecraft.getInstance().level == null) {
            return StatueStackCache.applySkinProfile(stack, item);
        }
        try (DataInputStream input = new DataInputStream(new ByteArrayInputStream(data))) {
            // NbtAccounter caps the read at 8192 bytes. An oversized or malformed tag throws into
            // the catch below, which falls back to the id-only stack.
            CompoundTag tag = NbtIo.read(input, NbtAccounter.create(8192L));
            RegistryOps<net.minecraft.nbt.Tag> nbtOps = RegistryOps.create(NbtOps.INSTANCE, Minecraft.getInstance().level.registryAccess());
            // A codec failure also falls back to the id-only stack instead of throwing.
            ItemStack itemStack = ItemStack.CODEC.parse(nbtOps, tag).result().orElse(stack);
            return StatueStackCache.applySkinProfile(itemStack, item);
        }
        catch (IOException | RuntimeException ignored) {
            return StatueStackCache.applySkinProfile(stack, item);
        }
    }

    private static ItemStack applySkinProfile(ItemStack stack, StatueItem item) {
        String skin = item.getProfile();
        // Only player heads take the profile. An existing profile whose name already matches,
        // ignoring case, is kept so its resolved data is not replaced.
        if (!skin.isEmpty() && stack.is(Items.PLAYER_HEAD)) {
            ResolvableProfile profile = stack.get(DataComponents.PROFILE);
            if (profile == null || !skin.equalsIgnoreCase(profile.name().orElse(""))) {
                stack.set(DataComponents.PROFILE, ResolvableProfile.createUnresolved(skin));
            }
        }
        return stack;
    }
}
