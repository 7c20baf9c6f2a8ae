// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ResolvableProfile;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    /** Reads {id, count, components: {minecraft:custom_data: {...}, minecraft:profile: "name"}}. */
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            if (!(input instanceof CompoundTag tag)) return DataResult.error("Not a compound");
            Identifier id = tag.getString("id").map(Identifier::tryParse).orElse(null);
            if (id == null || BuiltInRegistries.ITEM.getOptional(id).isEmpty()) return DataResult.error("Unknown item");
            // The count is not range-checked, so 0 or less gives an empty stack, while Minecraft's
            // codec rejects counts outside 1 to 99.
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(id), tag.getInt("count").orElse(1));
            // Only custom_data and profile are read, and any other component is skipped without
            // error, whereas Minecraft's codec decodes every listed component.
            tag.getCompound("components").ifPresent(components -> {
                components.getCompound("minecraft:custom_data").ifPresent(data -> stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data)));
                components.getString("minecraft:profile").ifPresent(name -> stack.set(DataComponents.PROFILE, ResolvableProfile.createUnresolved(name)));
            });
            return DataResult.success(stack);
        }
    };
    private final Item item;
    private final int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public boolean isEmpty() { return item == Items.AIR || count <= 0; }

    public boolean is(Item other) { return getItem() == other; }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) (components.containsKey(type) ? components.get(type) : item.components().get(type));
    }

    public <T> void set(DataComponentType<T> type, T value) {
        if (this == EMPTY) throw new UnsupportedOperationException("The empty stack is shared");
        components.put(type, value);
    }

    @Override
    public String toString() { return count + " " + item; }
}
