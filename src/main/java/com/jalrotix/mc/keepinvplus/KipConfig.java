/*
 * Keeps the plugin's settings for three sections, xp, hunger and items, in fields that mirror
 * config.yml key by key. load() fills every field from the plugin's current FileConfiguration and
 * refills the lists in place. save() writes every field back under the same keys and then has the
 * plugin write the file. The setters and add/remove methods change memory only, so a change lasts
 * only once save() runs. The list getters hand out the live lists, and those are what callers and
 * the exception methods edit.
 */
package com.jalrotix.mc.keepinvplus;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

public class KipConfig {

    /**
     * Names in config.yml must spell these constants exactly, because readTypes and readExceptions
     * use valueOf, which is case-sensitive and throws IllegalArgumentException for anything else.
     */
    public enum XpType { SUBTRACT, HALVE, REMOVE_ALL, PERCENTAGE }

    public enum HungerCondition { TIME_ALIVE, BAR_CONSUMED }

    public enum ItemPenaltyType { NONE, GAMBLE, LOSE_NON_GEAR, CUSTOM }

    public enum XpExceptionType { PVP_DEATH, SUICIDE }

    public enum HungerExceptionType { PVP_DEATH, SUICIDE }

    public enum ItemsExceptionType { PVP_DEATH, SUICIDE }

    /**
     * Nothing in this class ties a result to a section, so any of the four can sit in any
     * exception list.
     */
    public enum ExceptionResult { APPLY, SKIP, REPLENISH, DENY }

    /**
     * As a record, two exceptions are equal only when type and result both match, while the list
     * methods below compare the type alone.
     */
    public record PenaltyException<T extends Enum<T>>(T type, ExceptionResult result) {}

    private final Keepinvplus plugin;

    private boolean xpEnabled;
    /**
     * Keeps the file's order; only addXpType refuses duplicates, so a list read from the file
     * keeps any repeats it holds.
     */
    private final List<XpType> xpTypes = new ArrayList<>();
    private int xpSubtractAmount;
    private double xpPercentage;
    private boolean xpZeroCap;
    private final List<PenaltyException<XpExceptionType>> xpExceptions = new ArrayList<>();

    private boolean hungerEnabled;
    private final List<HungerCondition> hungerConditions = new ArrayList<>();
    private int minSecondsAlive;
    private final List<PenaltyException<HungerExceptionType>> hungerExceptions = new ArrayList<>();

    private boolean itemsEnabled;
    private final List<ItemPenaltyType> itemsTypes = new ArrayList<>();
    private double gambleChance;
    private final List<String> customKeep = new ArrayList<>();
    private final List<String> customDrop = new ArrayList<>();
    private final List<PenaltyException<ItemsExceptionType>> itemsExceptions = new ArrayList<>();

    public KipConfig(Keepinvplus plugin) {
        this.plugin = plugin;
    }

    // ====================================================================
    // LOAD / SAVE (config.yml)
    // ====================================================================

    public void load() {
        // Fetched anew on each load and save, so after the plugin reloads its configuration the
        // next load reads the new object.
        FileConfiguration config = plugin.getConfig();
        // When the configuration has no value for a key, these getters give false, 0 or an empty
        // list rather than an error.
        xpEnabled = config.getBoolean("xp.enabled");
        readTypes(config, "xp.types", XpType.class, xpTypes);
        xpSubtractAmount = config.getInt("xp.subtract_amount");
        xpPercentage = config.getDouble("xp.percentage");
        xpZeroCap = config.getBoolean("xp.zero_cap");
        readExceptions(config, "xp.exceptions", XpExceptionType.class, xpExceptions);

        hungerEnabled = config.getBoolean("hunger.enabled");
        readTypes(config, "hunger.conditions", HungerCondition.class, hungerConditions);
        minSecondsAlive = config.getInt("hunger.min_seconds_alive");
        readExceptions(config, "hunger.exceptions", HungerExceptionType.class, hungerExceptions);

        itemsEnabled = config.getBoolean("items.enabled");
        readTypes(config, "items.types", ItemPenaltyType.class, itemsTypes);
        gambleChance = config.getDouble("items.gamble_chance");
        // Clearing and refilling, rather than assigning new lists, keeps the final list objects
        // already handed out by getCustomKeep and getCustomDrop current.
        customKeep.clear();
        customKeep.addAll(config.getStringList("items.custom.keep"));
        customDrop.clear();
        customDrop.addAll(config.getStringList("items.custom.drop"));
        readExceptions(config, "items.exceptions", ItemsExceptionType.class, itemsExceptions);
    }

    /**
     * Overwrites each of its own keys with the value in memory, turning lists into plain name
     * strings, and leaves any other keys in the configuration as they are.
     */
    public void save() {
        FileConfiguration config = plugin.getConfig();
        config.set("xp.enabled", xpEnabled);
        config.set("xp.types", names(xpTypes));
        config.set("xp.subtract_amount", xpSubtractAmount);
        config.set("xp.percentage", xpPercentage);
        config.set("xp.zero_cap", xpZeroCap);
        config.set("xp.exceptions", exceptionLines(xpExceptions));

        config.set("hunger.enabled", hungerEnabled);
        config.set("hunger.conditions", names(hungerConditions));
        config.set("hunger.min_seconds_alive", minSecondsAlive);
        config.set("hunger.exceptions", exceptionLines(hungerExceptions));

        config.set("items.enabled", itemsEnabled);
        config.set("items.types", names(itemsTypes));
        config.set("items.gamble_chance", gambleChance);
        // List.copyOf stores an unmodifiable snapshot, so later edits to customKeep don't reach
        // the configuration until the next save.
        config.set("items.custom.keep", List.copyOf(customKeep));
        config.set("items.custom.drop", List.copyOf(customDrop));
        config.set("items.exceptions", exceptionLines(itemsExceptions));
        // Only this call puts anything on disk.
        plugin.saveConfig();
    }

    /**
     * Clears first so a second load replaces the entries rather than appending. Example: SUBTRACT,
     * HALVE gives [SUBTRACT, HALVE]; a name such as halve throws midway and leaves only the
     * entries read before it.
     */
    private static <T extends Enum<T>> void readTypes(FileConfiguration config, String path, Class<T> type, List<T> into) {
        into.clear();
        config.getStringList(path).forEach(name -> into.add(Enum.valueOf(type, name)));
    }

    // Each exception is kept in config.yml as one line, "TYPE:RESULT", e.g. "PVP_DEATH:SKIP".
    private static <T extends Enum<T>> void readExceptions(FileConfiguration config, String path, Class<T> type,
            List<PenaltyException<T>> into) {
        into.clear();
        for (String line : config.getStringList(path)) {
            // PVP_DEATH:SKIP splits into PVP_DEATH and SKIP. Text after a second colon is ignored,
            // and a line with no colon, or with nothing after it, has no parts[1] and throws
            // ArrayIndexOutOfBoundsException.
            String[] parts = line.split(":");
            into.add(new PenaltyException<>(Enum.valueOf(type, parts[0]), ExceptionResult.valueOf(parts[1])));
        }
    }

    private static List<String> names(List<? extends Enum<?>> types) {
        // Keeps list order and returns a new unmodifiable list, so the configuration never shares
        // the live field.
        return types.stream().map(Enum::name).toList();
    }

    private static List<String> exceptionLines(List<? extends PenaltyException<?>> exceptions) {
        // These enums don't override toString, so the concatenation gives their names, for example
        // SUICIDE:APPLY, which readExceptions reads back unchanged.
        return exceptions.stream().map(e -> e.type() + ":" + e.result()).toList();
    }

    // Lists hold each entry once: add refuses one already there, remove one that is absent.
    private static <T> boolean addOnce(List<T> list, T entry) {
        // contains is checked first, so a duplicate returns false without being added; otherwise
        // ArrayList.add returns true. Matching uses equals, so in the String lists DIAMOND and
        // diamond are different entries.
        return !list.contains(entry) && list.add(entry);
    }

    // ====================================================================
    // EXCEPTIONS (the last matching one wins)
    // ====================================================================

    public <T extends Enum<T>> void addException(List<PenaltyException<T>> exceptions, T type, ExceptionResult result) {
        // Removing first keeps one entry per type and moves a replaced type to the end. Example:
        // [PVP_DEATH→SKIP, SUICIDE→APPLY] plus PVP_DEATH APPLY becomes [SUICIDE→APPLY,
        // PVP_DEATH→APPLY].
        removeException(exceptions, type);
        exceptions.add(new PenaltyException<>(type, result));
    }

    /**
     * Drops every entry of that type, including repeats read from the file, and returns true if at
     * least one was removed; the types are enum constants, so == compares them exactly.
     */
    public <T extends Enum<T>> boolean removeException(List<PenaltyException<T>> exceptions, T type) {
        return exceptions.removeIf(e -> e.type() == type);
    }

    // ====================================================================
    // XP
    // ====================================================================

    public boolean isXpEnabled() { return xpEnabled; }
    public void setXpEnabled(boolean enabled) { xpEnabled = enabled; }
    /**
     * This is the live list: additions made through it skip addOnce's duplicate check but are
     * still saved.
     */
    public List<XpType> getXpTypes() { return xpTypes; }
    public boolean addXpType(XpType type) { return addOnce(xpTypes, type); }
    /**
     * List.remove(Object) takes out only the first equal entry and returns false when there is
     * none, so a type the file listed twice keeps one copy.
     */
    public boolean removeXpType(XpType type) { return xpTypes.remove(type); }
    public int getXpSubtractAmount() { return xpSubtractAmount; }
    /**
     * This setter and the ones below store any value without range checks.
     */
    public void setXpSubtractAmount(int amount) { xpSubtractAmount = amount; }
    public double getXpPercentage() { return xpPercentage; }
    public void setXpPercentage(double percentage) { xpPercentage = percentage; }
    public boolean isXpZeroCap() { return xpZeroCap; }
    public void setXpZeroCap(boolean zeroCap) { xpZeroCap = zeroCap; }
    public List<PenaltyException<XpExceptionType>> getXpExceptions() { return xpExceptions; }

    // ====================================================================
    // HUNGER
    // ====================================================================

    public boolean isHungerEnabled() { return hungerEnabled; }
    public void setHungerEnabled(boolean enabled) { hungerEnabled = enabled; }
    public List<HungerCondition> getHungerConditions() { return hungerConditions; }
    public boolean addHungerCondition(HungerCondition condition) { return addOnce(hungerConditions, condition); }
    public boolean removeHungerCondition(HungerCondition condition) { return hungerConditions.remove(condition); }
    public int getMinSecondsAlive() { return minSecondsAlive; }
    public void setMinSecondsAlive(int seconds) { minSecondsAlive = seconds; }
    public List<PenaltyException<HungerExceptionType>> getHungerExceptions() { return hungerExceptions; }

    // ====================================================================
    // ITEMS
    // ====================================================================

    public boolean isItemsEnabled() { return itemsEnabled; }
    public void setItemsEnabled(boolean enabled) { itemsEnabled = enabled; }
    public List<ItemPenaltyType> getItemsTypes() { return itemsTypes; }
    public boolean addItemsType(ItemPenaltyType type) { return addOnce(itemsTypes, type); }
    public boolean removeItemsType(ItemPenaltyType type) { return itemsTypes.remove(type); }
    public double getGambleChance() { return gambleChance; }
    public void setGambleChance(double chance) { gambleChance = chance; }
    /**
     * Holds material names as plain strings; this class never checks them against any list of
     * materials.
     */
    public List<String> getCustomKeep() { return customKeep; }
    public boolean addCustomKeep(String material) { return addOnce(customKeep, material); }
    public boolean removeCustomKeep(String material) { return customKeep.remove(material); }
    public List<String> getCustomDrop() { return customDrop; }
    public boolean addCustomDrop(String material) { return addOnce(customDrop, material); }
    public boolean removeCustomDrop(String material) { return customDrop.remove(material); }
    public List<PenaltyException<ItemsExceptionType>> getItemsExceptions() { return itemsExceptions; }
}
