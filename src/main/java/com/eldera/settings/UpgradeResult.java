package com.eldera.settings;

public record UpgradeResult(int level, int points) {

    /** Spends the stored and added points on as many levels as they cover; leftover points are dropped at the maximum level. */
    public static UpgradeResult apply(PacketCodec.UpgradeConfig rules, int size, int points, int added) {
        int level = Math.max(1, size);
        // Rejects input already at the maximum level. added must be positive.
        if (size < 0 || level >= rules.maxLevel() || size == 0 && !rules.allowZeroSizeUpgrades()
                || points < 0 || points > Statue.MAX_UPGRADE_POINTS || added < 1
                || added > Statue.MAX_UPGRADE_POINTS) {
            throw new IllegalArgumentException("Invalid upgrade input");
        }
        // Both values are at most one million, so the sum cannot overflow.
        int available = points + added;
        while (level < rules.maxLevel() && available >= rules.costToReach(level + 1)) {
            available -= rules.costToReach(level + 1);
            level++;
        }
        // A size-0 statue that gains no level still reports level 0.
        int visibleLevel = size == 0 && level == 1 ? 0 : level;
        return new UpgradeResult(visibleLevel, level == rules.maxLevel() ? 0 : available);
    }
}
