// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.neoforged.api.distmarker;

/**
 * Lacks NeoForge's isClient and isDedicatedServer helpers.
 */
public enum Dist { CLIENT, DEDICATED_SERVER }
