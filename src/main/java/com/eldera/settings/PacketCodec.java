/*
 * Converts a closed family of packet records to and from a compact binary form built on
 * DataOutputStream and DataInputStream. Every frame starts with a one-byte protocol version and a
 * one-byte opcode, followed by that packet's fields in a fixed order. encode writes them through a
 * pattern switch and decode reads them back in the same order, so the two switches and the shared
 * helpers (statue, pose, text lines, animation, position) must change together. Record
 * constructors enforce value ranges, and decode turns their IllegalArgumentException into
 * IOException, so malformed input surfaces as one checked exception type.
 */
package com.eldera.settings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class PacketCodec {
    public static final String NAMESPACE = "eldera:main";
    /**
     * Written as the first byte of every frame, and decode rejects any other value, so both ends
     * must agree on it; it is read unsigned, so it must stay within 0..255.
     */
    public static final int PROTOCOL_VERSION = 17;
    public static final int BUFFER_CAPACITY = 128;
    /**
     * TextureCacheLimits accepts maxReady only in MIN_CACHE_READY..MAX_CACHE_READY (16..1024) and
     * maxLoading only in MIN_CACHE_LOADING..MAX_CACHE_LOADING (1..64).
     */
    public static final int MIN_CACHE_READY = 16;
    /**
     * MIN_BLOCKS..MAX_BLOCKS (16..256) is the range StatueRenderDistance accepts; both ends fit
     * the unsigned short used on the wire.
     */
    public static final int MAX_BLOCKS = 256;
    /**
     * TextSettings uses this as its upper render-distance bound, paired with a lower bound of 1.
     */
    public static final int MAX_RENDER_DISTANCE = 256;
    public static final int MIN_RENDER_DISTANCE = 16;
    public static final int MIN_BLOCKS = 16;
    public static final int MAX_CACHE_READY = 1024;
    public static final int MIN_CACHE_LOADING = 1;
    public static final int MAX_CACHE_LOADING = 64;
    /**
     * Checked on both sides: encode refuses to return a larger array, and decode rejects a larger
     * input before parsing anything.
     */
    public static final int MAX_PACKET_BYTES = 30_720;

    /**
     * The second byte of a frame; each value is distinct and must fit in one unsigned byte because
     * decode reads it with readUnsignedByte.
     */
    public static final int OPCODE_RESET = 1;
    public static final int OPCODE_STATE_SYNC = 2;
    public static final int OPCODE_LOCATION = 3;
    public static final int OPCODE_CLEAR = 4;
    public static final int OPCODE_SKIN_TEMPLATE = 5;
    public static final int OPCODE_STATUE_SPAWN = 6;
    public static final int OPCODE_STATUE_DATA = 7;
    public static final int OPCODE_STATUE_REMOVE = 8;
    public static final int OPCODE_MESSAGE = 9;
    public static final int OPCODE_CLOAK_TEMPLATE = 10;
    public static final int OPCODE_VISIBLE = 11;
    public static final int OPCODE_BLOCKS = 12;
    public static final int OPCODE_ENABLED = 13;
    public static final int OPCODE_UPGRADE = 14;
    public static final int OPCODE_STATUE_IDENTITY = 15;
    public static final int OPCODE_TEXTURE_CACHE = 16;
    public static final int OPCODE_SHOW_FLAG = 17;
    public static final int OPCODE_ENABLED_FLAG = 18;
    public static final int OPCODE_STATUE_DELETE = 19;
    public static final int OPCODE_STATUE_RESET = 20;
    public static final int OPCODE_STATUE_TEXT = 21;
    public static final int OPCODE_TEXT_SETTINGS = 22;
    public static final int OPCODE_STATUE_SELECT = 23;
    /**
     * Private, but still part of the wire format: both encode and decode switch on it for
     * AnimationLimit frames.
     */
    private static final int OPCODE_ANIMATION_LIMIT = 24;
    public static final int OPCODE_ANIMATION_PLAY = 25;
    private static final int OPCODE_TOGGLE = 26;

    private PacketCodec() {}

    /**
     * Returns the frame bytes, or throws IllegalArgumentException when the result exceeds
     * MAX_PACKET_BYTES. Any IOException, such as writeUTF refusing a string over 65535 encoded
     * bytes, is rethrown as UncheckedIOException. writeByte and writeShort keep only the low 8 or
     * 16 bits, so numeric fields are expected to already fit the widths decode reads back.
     */
    public static byte[] encode(Packet packet) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(buffer)) {
            out.writeByte(PROTOCOL_VERSION);
            // Because Packet is sealed, this pattern switch must be exhaustive, so a new Packet
            // record fails to compile until it has a case here; decode's integer switch has no
            // such check and needs its own case.
            switch (packet) {
                case Reset ignored -> out.writeByte(OPCODE_RESET);
                case StatueSync sync -> {
                    out.writeByte(OPCODE_STATE_SYNC);
                    writeStatue(out, sync.state());
                }
                case Location location -> {
                    out.writeByte(OPCODE_LOCATION);
                    out.writeUTF(location.dimension());
                    out.writeLong(location.pos());
                }
                case Clear ignored -> out.writeByte(OPCODE_CLEAR);
                case SkinTemplate template -> {
                    out.writeByte(OPCODE_SKIN_TEMPLATE);
                    out.writeUTF(template.urlTemplate());
                }
                case CloakTemplate template -> {
                    out.writeByte(OPCODE_CLOAK_TEMPLATE);
                    out.writeUTF(template.urlTemplate());
                }
                case Visibility visibility -> {
                    out.writeByte(OPCODE_VISIBLE);
                    out.writeBoolean(visibility.visible());
                }
                case ShowFlag visibility -> {
                    out.writeByte(OPCODE_SHOW_FLAG);
                    out.writeBoolean(visibility.visible());
                }
                case EnabledFlag enabled -> {
                    out.writeByte(OPCODE_ENABLED_FLAG);
                    out.writeBoolean(enabled.enabled());
                }
                // The distance is written as a short; the record's 16..256 range always fits.
                case StatueRenderDistance blocks -> {
                    out.writeByte(OPCODE_BLOCKS);
                    out.writeShort(blocks.blocks());
                }
                // Three payload bytes follow the opcode: maxReady as a short and maxLoading as a
                // byte. For example, maxReady 256 and maxLoading 8 give 0x01 0x00 0x08.
                case TextureCacheLimits limits -> {
                    out.writeByte(OPCODE_TEXTURE_CACHE);
                    out.writeShort(limits.maxReady());
                    out.writeByte(limits.maxLoading());
                }
                case Enabled enabled -> {
                    out.writeByte(OPCODE_ENABLED);
                    out.writeBoolean(enabled.enabled());
                }
                // Layout is: maxLevel byte, zero-size flag, one int per level from 2 to maxLevel,
                // an ingredient count byte, then a name and points pair per ingredient.
                // readUpgrade consumes exactly this sequence.
                case UpgradeConfig upgrade -> {
                    out.writeByte(OPCODE_UPGRADE);
                    out.writeByte(upgrade.maxLevel());
                    out.writeBoolean(upgrade.allowZeroSizeUpgrades());
                    for (int points : upgrade.pointsToLevel()) out.writeInt(points);
                    out.writeByte(upgrade.ingredients().size());
                    for (UpgradeIngredient ingredient : upgrade.ingredients()) {
                        out.writeUTF(ingredient.name());
                        out.writeInt(ingredient.points());
                    }
                }
                case StatueIdentity identity -> {
                    out.writeByte(OPCODE_STATUE_IDENTITY);
                    out.writeUTF(identity.dimension());
                    out.writeLong(identity.pos());
                    out.writeUTF(identity.id());
                }
                case StatueSpawn spawn -> {
                    out.writeByte(OPCODE_STATUE_SPAWN);
                    writeStatue(out, spawn.state());
                }
                // Fields are written one by one in the same order as the StatueData constructor
                // arguments in decode, with the pose as its fixed run of floats.
                case StatueData data -> {
                    out.writeByte(OPCODE_STATUE_DATA);
                    out.writeUTF(data.dimension());
                    out.writeLong(data.pos());
                    out.writeUTF(data.id());
                    out.writeUTF(data.skin());
                    writePose(out, data.pose());
                    out.writeBoolean(data.showCape());
                    out.writeFloat(data.heightOffset());
                }
                case StatueRemove remove -> {
                    out.writeByte(OPCODE_STATUE_REMOVE);
                    out.writeUTF(remove.dimension());
                    out.writeLong(remove.pos());
                    out.writeUTF(remove.id());
                }
                case Message message -> {
                    out.writeByte(OPCODE_MESSAGE);
                    out.writeUTF(message.message());
                }
                case StatueSelect select -> {
                    out.writeByte(OPCODE_STATUE_SELECT);
                    writePosition(out, select.dimension(), select.pos(), select.id());
                }
                // The full statue comes first and the frame limit last, mirroring the argument
                // order in decode.
                case AnimationLimit limit -> {
                    out.writeByte(OPCODE_ANIMATION_LIMIT);
                    writeStatue(out, limit.state());
                    out.writeByte(limit.limit());
                }
                case AnimationPlay play -> {
                    out.writeByte(OPCODE_ANIMATION_PLAY);
                    writePosition(out, play.dimension(), play.pos(), play.id());
                    writeAnimation(out, play.animation());
                }
                case Toggle toggle -> {
                    out.writeByte(OPCODE_TOGGLE);
                    out.writeBoolean(toggle.enabled());
                }
                case StatueDelete delete -> {
                    out.writeByte(OPCODE_STATUE_DELETE);
                    writePosition(out, delete.dimension(), delete.pos(), delete.id());
                }
                case StatueReset reset -> {
                    out.writeByte(OPCODE_STATUE_RESET);
                    writeStatue(out, reset.state());
                }
                case StatueTextUpdate text -> {
                    out.writeByte(OPCODE_STATUE_TEXT);
                    writePosition(out, text.dimension(), text.pos(), text.id());
                    writeTextLines(out, text.text());
                }
                case TextSettings settings -> {
                    out.writeByte(OPCODE_TEXT_SETTINGS);
                    out.writeShort(settings.renderDistance());
                    out.writeUTF(settings.helpUrl());
                    out.writeBoolean(settings.editorEnabled());
                }
            }
            // The size is checked only after the whole packet has been serialized, so an oversized
            // statue or animation is detected here rather than while writing.
            byte[] bytes = buffer.toByteArray();
            if (bytes.length > MAX_PACKET_BYTES) throw new IllegalArgumentException("Packet too large");
            return bytes;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /**
     * Parses exactly one frame and throws IOException on a wrong version, an unknown opcode,
     * truncation (EOFException from DataInputStream), a constructor range violation or leftover
     * bytes. A null array fails fast with NullPointerException instead.
     */
    public static Packet decode(byte[] bytes) throws IOException {
        Objects.requireNonNull(bytes);
        // Two bytes is the minimum frame, version plus opcode; Reset and Clear frames are exactly
        // that long.
        if (bytes.length < 2 || bytes.length > MAX_PACKET_BYTES) throw new IOException("Invalid packet length");
        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
        try (DataInputStream in = new DataInputStream(input)) {
            int version = in.readUnsignedByte();
            if (version != PROTOCOL_VERSION) throw new IOException("Unsupported protocol version: " + version);
            Packet packet;
            try {
                // Java evaluates constructor arguments left to right, so each readUTF, readLong
                // and so on consumes fields in the order encode wrote them. Reordering the
                // arguments or record components silently changes the wire format.
                packet = switch (in.readUnsignedByte()) {
                    case OPCODE_RESET -> new Reset();
                    case OPCODE_STATE_SYNC -> new StatueSync(readStatue(in));
                    case OPCODE_LOCATION -> new Location(in.readUTF(), in.readLong());
                    case OPCODE_CLEAR -> new Clear();
                    case OPCODE_SKIN_TEMPLATE -> new SkinTemplate(in.readUTF());
                    case OPCODE_CLOAK_TEMPLATE -> new CloakTemplate(in.readUTF());
                    case OPCODE_VISIBLE -> new Visibility(in.readBoolean());
                    case OPCODE_SHOW_FLAG -> new ShowFlag(in.readBoolean());
                    case OPCODE_ENABLED_FLAG -> new EnabledFlag(in.readBoolean());
                    case OPCODE_BLOCKS -> new StatueRenderDistance(in.readUnsignedShort());
                    case OPCODE_TEXTURE_CACHE -> new TextureCacheLimits(in.readUnsignedShort(), in.readUnsignedByte());
                    case OPCODE_ENABLED -> new Enabled(in.readBoolean());
                    case OPCODE_UPGRADE -> readUpgrade(in);
                    case OPCODE_STATUE_IDENTITY -> new StatueIdentity(in.readUTF(), in.readLong(), in.readUTF());
                    case OPCODE_STATUE_SPAWN -> new StatueSpawn(readStatue(in));
                    case OPCODE_STATUE_DATA -> new StatueData(in.readUTF(), in.readLong(), in.readUTF(), in.readUTF(),
                            readPose(in), in.readBoolean(), in.readFloat());
                    case OPCODE_STATUE_REMOVE -> new StatueRemove(in.readUTF(), in.readLong(), in.readUTF());
                    case OPCODE_MESSAGE -> new Message(in.readUTF());
                    case OPCODE_STATUE_SELECT -> new StatueSelect(in.readUTF(), in.readLong(), in.readUTF());
                    case OPCODE_ANIMATION_LIMIT -> new AnimationLimit(readStatue(in), in.readUnsignedByte());
                    case OPCODE_ANIMATION_PLAY -> new AnimationPlay(in.readUTF(), in.readLong(), in.readUTF(), readAnimation(in));
                    case OPCODE_TOGGLE -> new Toggle(in.readBoolean());
                    case OPCODE_STATUE_DELETE -> new StatueDelete(in.readUTF(), in.readLong(), in.readUTF());
                    case OPCODE_STATUE_RESET -> new StatueReset(readStatue(in));
                    case OPCODE_STATUE_TEXT -> new StatueTextUpdate(in.readUTF(), in.readLong(), in.readUTF(),
                            readTextLines(in));
                    case OPCODE_TEXT_SETTINGS -> new TextSettings(in.readUnsignedShort(), in.readUTF(),
                            in.readBoolean());
                    default -> throw new IOException("Unknown packet opcode");
                };
            } catch (IllegalArgumentException exception) {
                throw new IOException("Invalid state", exception);
            }
            // For a ByteArrayInputStream, available() is the exact count of unread bytes, so a
            // frame with more data than its opcode's layout consumes is rejected rather than
            // partially accepted.
            if (input.available() != 0) throw new IOException("Trailing packet data");
            return packet;
        }
    }

    /**
     * Reads the layout written by the UPGRADE case of encode. maxLevel is checked before
     * allocating, and the loop reads maxLevel - 1 costs labeled by target level: maxLevel 4 reads
     * three ints for levels 2, 3 and 4. The upper bound against Statue.MAX_SIZE is left to the
     * UpgradeConfig constructor.
     */
    private static UpgradeConfig readUpgrade(DataInputStream in) throws IOException {
        int maxLevel = in.readUnsignedByte();
        if (maxLevel < 1) throw new IOException("Invalid maximum level");
        boolean allowZeroSize = in.readBoolean();
        List<Integer> points = new ArrayList<>(Math.max(0, maxLevel - 1));
        for (int level = 2; level <= maxLevel; level++) points.add(in.readInt());
        int ingredientCount = in.readUnsignedByte();
        // Capping at 32 before allocating matches the limit the UpgradeConfig constructor applies.
        if (ingredientCount > 32) throw new IOException("Too many upgrade ingredients");
        List<UpgradeIngredient> ingredients = new ArrayList<>(ingredientCount);
        for (int i = 0; i < ingredientCount; i++) ingredients.add(new UpgradeIngredient(in.readUTF(), in.readInt()));
        return new UpgradeConfig(maxLevel, allowZeroSize, points, ingredients);
    }

    /**
     * Field order here is the statue wire layout and must mirror readStatue exactly; the same
     * layout is used by the sync, spawn, reset and animation-limit packets.
     */
    private static void writeStatue(DataOutputStream out, Statue statue) throws IOException {
        out.writeUTF(statue.dimension());
        out.writeLong(statue.pos());
        out.writeUTF(statue.id());
        // Written as one byte and read back unsigned, so a decoded size is always 0..255.
        out.writeByte(statue.size());
        out.writeUTF(statue.skin());
        out.writeUTF(statue.facing());
        writePose(out, statue.pose());
        out.writeBoolean(statue.showCape());
        out.writeInt(statue.upgradePoints());
        out.writeBoolean(statue.createdAtZeroSize());
        out.writeFloat(statue.heightOffset());
        writeTextLines(out, statue.topText());
        // Each item is written as an id, a short length prefix, the raw data bytes and a profile
        // string; readStatue reads back exactly six such entries.
        for (StatueItem item : statue.equipment()) {
            out.writeUTF(item.getId());
            byte[] data = item.getData();
            out.writeShort(data.length);
            out.write(data);
            out.writeUTF(item.getProfile());
        }
        out.writeUTF(statue.materialBlock());
        writeAnimation(out, statue.animation());
    }

    /**
     * Reads the statue layout written by writeStatue, field by field in the same order, and hands
     * all values to the Statue constructor, which applies its own checks.
     */
    private static Statue readStatue(DataInputStream in) throws IOException {
        String dimension = in.readUTF();
        long pos = in.readLong();
        String id = in.readUTF();
        int size = in.readUnsignedByte();
        String skin = in.readUTF();
        String facing = in.readUTF();
        Pose pose = readPose(in);
        boolean showCape = in.readBoolean();
        int upgradePoints = in.readInt();
        boolean createdAtZeroSize = in.readBoolean();
        float heightOffset = in.readFloat();
        StatueText topText = readTextLines(in);
        // A statue always carries six equipment slots.
        List<StatueItem> equipment = new ArrayList<>(6);
        for (int i = 0; i < 6; i++) {
            String equipmentId = in.readUTF();
            int length = in.readUnsignedShort();
            // The length is capped before readNBytes allocates, so a large prefix cannot force a
            // large allocation.
            if (length > 4096) throw new IOException("Oversized statue item");
            // readNBytes returns fewer bytes at end of stream instead of throwing, hence the
            // explicit length comparison on the next line.
            byte[] data = in.readNBytes(length);
            if (data.length != length) throw new IOException("Truncated statue item");
            equipment.add(new StatueItem(equipmentId, data, in.readUTF()));
        }
        String materialBlock = in.readUTF();
        Animation animation = readAnimation(in);
        return new Statue(dimension, pos, id, size, skin, facing, pose, showCape, equipment, upgradePoints,
                createdAtZeroSize, heightOffset, topText, materialBlock, animation);
    }

    /**
     * Writes the dimension, position and id triple shared by select, play, delete and text
     * packets; decode reads it back inline as readUTF, readLong, readUTF.
     */
    private static void writePosition(DataOutputStream out, String dimension, long pos, String id)
            throws IOException {
        out.writeUTF(dimension);
        out.writeLong(pos);
        out.writeUTF(id);
    }

    /**
     * Prefixes the serialized animation with its length as an unsigned short, which readAnimation
     * uses to slice it out.
     */
    private static void writeAnimation(DataOutputStream out, Animation animation) throws IOException {
        byte[] bytes = animation.toBytes();
        out.writeShort(bytes.length);
        out.write(bytes);
    }

    private static Animation readAnimation(DataInputStream in) throws IOException {
        int length = in.readUnsignedShort();
        // Comparing against available() rejects a prefix longer than the remaining input before
        // reading, so fromBytes never receives a short array. Comparing against
        // Animation.MAX_BYTES bounds the allocation.
        if (length > Animation.MAX_BYTES || length > in.available()) {
            throw new IOException("Invalid animation length");
        }
        return Animation.fromBytes(in.readNBytes(length));
    }

    /**
     * Writes a mode byte followed by each line; readTextLines reads back exactly
     * StatueText.LINE_COUNT lines.
     */
    private static void writeTextLines(DataOutputStream out, StatueText text) throws IOException {
        out.writeByte(text.mode());
        for (String line : text.lines()) out.writeUTF(line);
    }

    /**
     * Reads a fixed number of lines with no count on the wire, so both ends depend on
     * StatueText.LINE_COUNT.
     */
    private static StatueText readTextLines(DataInputStream in) throws IOException {
        int mode = in.readUnsignedByte();
        List<String> lines = new ArrayList<>(StatueText.LINE_COUNT);
        for (int i = 0; i < StatueText.LINE_COUNT; i++) lines.add(in.readUTF());
        return new StatueText(mode, lines);
    }

    /**
     * A pose is a bare run of floats with no length prefix; readPose reads exactly Pose.COUNT of
     * them.
     */
    private static void writePose(DataOutputStream out, Pose pose) throws IOException {
        for (float value : pose.values()) out.writeFloat(value);
    }

    private static Pose readPose(DataInputStream in) throws IOException {
        List<Float> values = new ArrayList<>(Pose.COUNT);
        for (int i = 0; i < Pose.COUNT; i++) values.add(in.readFloat());
        return new Pose(values);
    }

    /**
     * With no permits clause, the permitted implementations are the records declared in this file,
     * which is what lets encode's switch be exhaustive.
     */
    public sealed interface Packet {}
    public record Reset() implements Packet {}
    public record StatueSync(Statue state) implements Packet { public StatueSync { Objects.requireNonNull(state); } }
    public record Location(String dimension, long pos) implements Packet { public Location { Objects.requireNonNull(dimension); } }
    public record Clear() implements Packet {}
    /**
     * The template is checked by SkinUrls.isValidTemplate, so a decoded frame with a bad template
     * fails decode with IOException.
     */
    public record SkinTemplate(String urlTemplate) implements Packet {
        public SkinTemplate { if (!SkinUrls.isValidTemplate(urlTemplate)) throw new IllegalArgumentException("Invalid skin URL template"); }
    }
    public record CloakTemplate(String urlTemplate) implements Packet {
        public CloakTemplate { if (!SkinUrls.isValidTemplate(urlTemplate)) throw new IllegalArgumentException("Invalid cloak URL template"); }
    }
    public record Visibility(boolean visible) implements Packet {}
    public record ShowFlag(boolean visible) implements Packet {}
    public record EnabledFlag(boolean enabled) implements Packet {}
    public record Enabled(boolean enabled) implements Packet {}
    /**
     * Accepts 16..256 blocks inclusive; 15 or 257 throws.
     */
    public record StatueRenderDistance(int blocks) implements Packet { public StatueRenderDistance { if (blocks < MIN_BLOCKS || blocks > MAX_BLOCKS) throw new IllegalArgumentException("Invalid statue render distance"); } }
    /**
     * Besides each value's own range, loading may not exceed ready. For example, maxReady 16 with
     * maxLoading 32 is rejected even though both are individually in range.
     */
    public record TextureCacheLimits(int maxReady, int maxLoading) implements Packet {
        public TextureCacheLimits {
            if (maxReady < MIN_CACHE_READY || maxReady > MAX_CACHE_READY
                    || maxLoading < MIN_CACHE_LOADING || maxLoading > MAX_CACHE_LOADING
                    || maxLoading > maxReady) {
                throw new IllegalArgumentException("Invalid texture cache limits");
            }
        }
    }
    /**
     * The name must be non-blank and at most 64 chars, and points must be between 1 and
     * Statue.MAX_UPGRADE_POINTS.
     */
    public record UpgradeIngredient(String name, int points) {
        public UpgradeIngredient {
            if (name == null || name.isBlank() || name.length() > 64
                    || points < 1 || points > Statue.MAX_UPGRADE_POINTS) {
                throw new IllegalArgumentException("Invalid upgrade ingredient");
            }
        }
    }
    /**
     * pointsToLevel holds the cost of each level from 2 upward, so index i is the cost of reaching
     * level i + 2. Both lists are replaced with unmodifiable copies before validation.
     */
    public record UpgradeConfig(int maxLevel, boolean allowZeroSizeUpgrades, List<Integer> pointsToLevel,
            List<UpgradeIngredient> ingredients) implements Packet {
        public UpgradeConfig {
            pointsToLevel = List.copyOf(pointsToLevel);
            ingredients = List.copyOf(ingredients);
            // The size rule ties the two values together: maxLevel 1 needs an empty cost list, and
            // maxLevel 3 needs exactly two costs.
            if (maxLevel < 1 || maxLevel > Statue.MAX_SIZE || pointsToLevel.size() != maxLevel - 1
                    || ingredients.size() > 32
                    || pointsToLevel.stream().anyMatch(value -> value == null || value < 1 || value > Statue.MAX_UPGRADE_POINTS)) {
                throw new IllegalArgumentException("Invalid upgrade configuration");
            }
        }

        /**
         * Shorthand that allows statues created at zero size to be upgraded.
         */
        public UpgradeConfig(int maxLevel, List<Integer> pointsToLevel, List<UpgradeIngredient> ingredients) {
            this(maxLevel, true, pointsToLevel, ingredients);
        }

        /**
         * For maxLevel 3 and costs [10, 25]: level 2 gives 10, level 3 gives 25, and level 1 or 4
         * gives 0 because it lies outside 2..maxLevel.
         */
        public int costToReach(int level) {
            return level < 2 || level > maxLevel ? 0 : pointsToLevel.get(level - 2);
        }

        /**
         * A statue not created at zero size always passes; a zero-size-origin statue passes only
         * when allowZeroSizeUpgrades is set.
         */
        public boolean allowsOrigin(Statue statue) { return !statue.createdAtZeroSize() || allowZeroSizeUpgrades; }
    }
    public record StatueIdentity(String dimension, long pos, String id) implements Packet { public StatueIdentity { Objects.requireNonNull(dimension); Objects.requireNonNull(id); } }

    public record StatueSpawn(Statue state) implements Packet { public StatueSpawn { Objects.requireNonNull(state); } }
    /**
     * The height offset is checked by Statue.validHeightOffset, and the identifying strings, skin
     * and pose must be non-null.
     */
    public record StatueData(String dimension, long pos, String id, String skin, Pose pose, boolean showCape,
            float heightOffset) implements Packet { public StatueData { Objects.requireNonNull(dimension); Objects.requireNonNull(id); Objects.requireNonNull(skin); Objects.requireNonNull(pose); if (!Statue.validHeightOffset(heightOffset)) throw new IllegalArgumentException("Invalid statue height offset"); } }
    public record StatueRemove(String dimension, long pos, String id) implements Packet { public StatueRemove { Objects.requireNonNull(dimension); Objects.requireNonNull(id); } }
    public record StatueReset(Statue state) implements Packet {}
    public record StatueTextUpdate(String dimension, long pos, String id, StatueText text) implements Packet {}
    public record StatueDelete(String dimension, long pos, String id) implements Packet {}
    /**
     * renderDistance must be 1..MAX_RENDER_DISTANCE and helpUrl non-null with at most 2048 chars;
     * encode writes the distance as a short.
     */
    public record TextSettings(int renderDistance, String helpUrl, boolean editorEnabled) implements Packet {
        public TextSettings {
            if (renderDistance < 1
                    || renderDistance > MAX_RENDER_DISTANCE
                    || helpUrl == null || helpUrl.length() > 2048) {
                throw new IllegalArgumentException("Invalid text settings");
            }
        }
    }
    public record StatueSelect(String dimension, long pos, String id) implements Packet {}
    public record AnimationLimit(Statue state, int limit) implements Packet {
        /**
         * limit must be 1..Animation.MAX_FRAMES; encode sends it as one byte and decode reads it
         * unsigned.
         */
        public AnimationLimit { if (limit < 1 || limit > Animation.MAX_FRAMES) throw new IllegalArgumentException("Invalid frame limit"); }
    }
    public record AnimationPlay(String dimension, long pos, String id, Animation animation) implements Packet {}
    public record Toggle(boolean enabled) implements Packet {}
    public record Message(String message) implements Packet { public Message { Objects.requireNonNull(message); } }
}
