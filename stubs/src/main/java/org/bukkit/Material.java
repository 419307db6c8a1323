// Stand-in for Bukkit's Material, written for KeepInvPlus: a short list of item and block names, not the server's.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, COBBLESTONE, OAK_LOG, TORCH, BREAD, IRON_INGOT, GOLD_INGOT, DIAMOND,
    DIAMOND_SWORD, DIAMOND_PICKAXE, ENDER_PEARL, TOTEM_OF_UNDYING;

    /**
     * Ignores case only; Bukkit's also accepts a minecraft: prefix.
     */
    public static Material matchMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equalsIgnoreCase(name)) return material;
        }
        return null;
    }
}
