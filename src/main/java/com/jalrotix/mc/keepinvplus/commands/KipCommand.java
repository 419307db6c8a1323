/*
 * Handles the /kip admin command and its tab completion, used to edit KipConfig at runtime.
 * onCommand checks the keepinvplus.admin permission, then sends the first argument to reload,
 * handleGet or handleSet, or shows the help text. handleGet only reads settings through KipConfig
 * getters and prints them. handleSet parses the remaining words and calls KipConfig setters or
 * add/remove methods, calling cfg.save() only once a change has gone through. Exception entries
 * for all three sections share the generic handleException, and onTabComplete follows the same
 * argument positions so its suggestions match what handleSet parses.
 */
package com.jalrotix.mc.keepinvplus.commands;

import com.jalrotix.mc.keepinvplus.Keepinvplus;
import com.jalrotix.mc.keepinvplus.KipConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jspecify.annotations.NonNull;

/**
 * Serves as both executor and tab completer. The only state it keeps is the plugin reference, and
 * KipConfig is fetched again on every command rather than cached here.
 */
public class KipCommand implements CommandExecutor, TabCompleter {

    private final Keepinvplus plugin;

    public KipCommand(Keepinvplus plugin) {
        this.plugin = plugin;
    }

    /**
     * Always returns true, so the server never falls back to printing a usage text; every error is
     * reported through sender messages instead. The permission check comes before any argument
     * handling, so a sender without keepinvplus.admin cannot even see the help.
     */
    @Override
    public boolean onCommand(CommandSender sender, @NonNull Command command, @NonNull String label,
            String @NonNull [] args) {
        if (!sender.hasPermission("keepinvplus.admin")) {
            sender.sendMessage("§cNo permission.");
            return true;
        }

        // With no subcommand the full reference is shown rather than an error.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Fetched once here and passed down, so the get and set paths work on the same config
        // object for this call.
        KipConfig cfg = plugin.getKipConfig();

        // Subcommand names match case-insensitively. Anything unrecognised, such as /kip foo,
        // shows the help rather than an error line.
        switch (args[0].toLowerCase()) {
            case "reload" -> {
                // Order matters: plugin.reloadConfig() runs first, so cfg.load() happens after the
                // reload. With the two swapped, KipConfig would load before the reload took place.
                plugin.reloadConfig();
                cfg.load();
                sender.sendMessage("§aKeepInvPlus config reloaded.");
            }
            case "get" -> handleGet(sender, args, cfg);
            case "set" -> handleSet(sender, args, cfg);
            default -> sendHelp(sender);
        }
        return true;
    }

    // ====================================================================
    // GET
    // ====================================================================

    private void handleGet(CommandSender sender, String[] args, KipConfig cfg) {
        // The attribute must be given as args[1]; /kip get on its own only prints usage.
        if (args.length < 2) {
            sender.sendMessage("§cUsage: /kip get <xp|hunger|items|all>");
            return;
        }

        // Lowercased, so "XP" and "xp" pick the same branch; extra words after the attribute are
        // ignored.
        String attr = args[1].toLowerCase();
        switch (attr) {
            case "xp" -> {
                sender.sendMessage("§6XP: §renabled=" + cfg.isXpEnabled()
                        + ", types=" + cfg.getXpTypes()
                        + ", subtract_amount=" + cfg.getXpSubtractAmount()
                        + ", percentage=" + cfg.getXpPercentage() + "%"
                        + ", zero_cap=" + cfg.isXpZeroCap());
                // Each section prints its summary line first, then its exception entries through
                // the shared printer.
                printExceptions(sender, cfg.getXpExceptions());
            }
            case "hunger" -> {
                sender.sendMessage("§6Hunger: §renabled=" + cfg.isHungerEnabled()
                        + ", conditions=" + cfg.getHungerConditions()
                        + ", min_seconds_alive=" + cfg.getMinSecondsAlive());
                printExceptions(sender, cfg.getHungerExceptions());
                sender.sendMessage("§7All conditions must pass for replenishment. Exceptions only checked if conditions fail.");
            }
            case "items" -> {
                sender.sendMessage("§6Items: §renabled=" + cfg.isItemsEnabled()
                        + ", types=" + cfg.getItemsTypes()
                        + ", gamble_chance=" + cfg.getGambleChance());
                sender.sendMessage("§6Custom keep: §r" + cfg.getCustomKeep());
                sender.sendMessage("§6Custom drop: §r" + cfg.getCustomDrop());
                sender.sendMessage("§7CUSTOM overrides LOSE_NON_GEAR. Items not in custom lists fall through to other active types.");
                printExceptions(sender, cfg.getItemsExceptions());
            }
            // Sends the xp, hunger and items blocks in that order with the same lines as the
            // single cases, so an edit to one of those blocks has to be repeated here.
            case "all" -> {
                sender.sendMessage("§6XP: §renabled=" + cfg.isXpEnabled()
                        + ", types=" + cfg.getXpTypes()
                        + ", subtract_amount=" + cfg.getXpSubtractAmount()
                        + ", percentage=" + cfg.getXpPercentage() + "%"
                        + ", zero_cap=" + cfg.isXpZeroCap());
                printExceptions(sender, cfg.getXpExceptions());
                sender.sendMessage("§6Hunger: §renabled=" + cfg.isHungerEnabled()
                        + ", conditions=" + cfg.getHungerConditions()
                        + ", min_seconds_alive=" + cfg.getMinSecondsAlive());
                printExceptions(sender, cfg.getHungerExceptions());
                sender.sendMessage("§7All conditions must pass for replenishment. Exceptions only checked if conditions fail.");
                sender.sendMessage("§6Items: §renabled=" + cfg.isItemsEnabled()
                        + ", types=" + cfg.getItemsTypes()
                        + ", gamble_chance=" + cfg.getGambleChance());
                sender.sendMessage("§6Custom keep: §r" + cfg.getCustomKeep());
                sender.sendMessage("§6Custom drop: §r" + cfg.getCustomDrop());
                sender.sendMessage("§7CUSTOM overrides LOSE_NON_GEAR. Items not in custom lists fall through to other active types.");
                printExceptions(sender, cfg.getItemsExceptions());
            }
            default -> sender.sendMessage("§cUnknown attribute. Use: xp, hunger, items, all");
        }
    }

    /**
     * Generic over the enum type so one printer serves the XP, hunger and items exception lists.
     * An empty list gives a single "none" line; otherwise one line per entry in list order, built
     * from type() and result(). The closing hint line is sent in both cases.
     */
    private <T extends Enum<T>> void printExceptions(CommandSender sender, List<KipConfig.PenaltyException<T>> exceptions) {
        if (exceptions.isEmpty()) {
            sender.sendMessage("§6Exceptions: §rnone");
        } else {
            exceptions.forEach(e -> sender.sendMessage("§6Exception: §r" + e.type() + " → " + e.result()));
        }
        sender.sendMessage("§7Last matching exception wins.");
    }

    // ====================================================================
    // SET
    // ====================================================================

    private void handleSet(CommandSender sender, String[] args, KipConfig cfg) {
        // Attribute, property and value are all required, e.g. /kip set xp enabled true gives four
        // args. Properties that take a fifth or sixth word check for those themselves further
        // down.
        if (args.length < 4) {
            sender.sendMessage("§cUsage: /kip set <attribute> <property> <value>");
            return;
        }

        // attr and prop are lowercased for matching, but val keeps its case because it goes to the
        // parsers and to add/remove checks that ignore case on their own.
        String attr = args[1].toLowerCase();
        String prop = args[2].toLowerCase();
        String val = args[3];

        // One catch handles both NumberFormatException from Integer/Double parsing and the
        // IllegalArgumentException from enum valueOf, since the former extends the latter. Either
        // way nothing is saved and the raw value is echoed back.
        try {
            switch (attr) {
                case "xp" -> {
                    // Cases that only call a setter fall out of this switch to the shared save and
                    // confirmation after the outer switch. Cases that save or report on their own
                    // end with return, which skips that shared step.
                    switch (prop) {
                        // Boolean.parseBoolean never throws: only a case-insensitive "true" gives
                        // true, and any other text, such as "yes", sets false.
                        case "enabled" -> cfg.setXpEnabled(Boolean.parseBoolean(val));
                        case "subtract_amount" -> cfg.setXpSubtractAmount(Integer.parseInt(val));
                        case "percentage" -> cfg.setXpPercentage(Double.parseDouble(val));
                        case "zero_cap" -> cfg.setXpZeroCap(Boolean.parseBoolean(val));
                        // For type, val holds the action and args[4] the constant, e.g. /kip set
                        // xp type add halve parses HALVE and adds it.
                        case "type" -> {
                            if (args.length < 5) {
                                sender.sendMessage("§cUsage: /kip set xp type <add|remove> <SUBTRACT|HALVE|REMOVE_ALL|PERCENTAGE>");
                                return;
                            }
                            // valueOf runs before the action word is checked, so an unknown type
                            // name goes to the outer catch even when the action is also wrong.
                            KipConfig.XpType type = KipConfig.XpType.valueOf(args[4].toUpperCase());
                            if (val.equalsIgnoreCase("add")) {
                                // A false return from add or remove means nothing changed, so the
                                // method returns before saving.
                                if (!cfg.addXpType(type)) { sender.sendMessage("§c" + type + " already in list."); return; }
                            } else if (val.equalsIgnoreCase("remove")) {
                                if (!cfg.removeXpType(type)) { sender.sendMessage("§c" + type + " not in list."); return; }
                            } else { sender.sendMessage("§cUse 'add' or 'remove'."); return; }
                            // Saved here and then returned, so the generic "Set xp.type = add"
                            // message below is not sent as well.
                            cfg.save();
                            sender.sendMessage("§aXP types updated: §e" + cfg.getXpTypes());
                            return;
                        }
                        case "exception" -> {
                            // Passes the XP exception list and the enum class used to parse
                            // args[4]. APPLY and SKIP are only the labels shown in the usage and
                            // error texts.
                            handleException(sender, args, val, cfg.getXpExceptions(), KipConfig.XpExceptionType.class, cfg, "APPLY", "SKIP");
                            return;
                        }
                        default -> { sender.sendMessage("§cUnknown xp property: " + prop); return; }
                    }
                }
                case "hunger" -> {
                    switch (prop) {
                        case "enabled" -> cfg.setHungerEnabled(Boolean.parseBoolean(val));
                        // Integer.parseInt rejects decimals, so a value such as 30.5 ends in the
                        // catch as an invalid value and nothing is saved.
                        case "min_seconds_alive" -> cfg.setMinSecondsAlive(Integer.parseInt(val));
                        case "condition" -> {
                            if (args.length < 5) {
                                sender.sendMessage("§cUsage: /kip set hunger condition <add|remove> <TIME_ALIVE|BAR_CONSUMED>");
                                return;
                            }
                            // Same add/remove pattern as the XP types, parsed against
                            // HungerCondition.
                            KipConfig.HungerCondition cond = KipConfig.HungerCondition.valueOf(args[4].toUpperCase());
                            if (val.equalsIgnoreCase("add")) {
                                if (!cfg.addHungerCondition(cond)) { sender.sendMessage("§c" + cond + " already in list."); return; }
                            } else if (val.equalsIgnoreCase("remove")) {
                                if (!cfg.removeHungerCondition(cond)) { sender.sendMessage("§c" + cond + " not in list."); return; }
                            } else { sender.sendMessage("§cUse 'add' or 'remove'."); return; }
                            cfg.save();
                            sender.sendMessage("§aHunger conditions updated: §e" + cfg.getHungerConditions());
                            return;
                        }
                        case "exception" -> {
                            handleException(sender, args, val, cfg.getHungerExceptions(), KipConfig.HungerExceptionType.class, cfg, "REPLENISH", "DENY");
                            return;
                        }
                        default -> { sender.sendMessage("§cUnknown hunger property: " + prop); return; }
                    }
                }
                case "items" -> {
                    switch (prop) {
                        case "enabled" -> cfg.setItemsEnabled(Boolean.parseBoolean(val));
                        case "gamble_chance" -> {
                            double chance = Double.parseDouble(val);
                            // Inclusive at both ends: 0.0 and 1.0 are accepted, while 1.5 or -0.1
                            // return here without saving.
                            if (chance < 0.0 || chance > 1.0) { sender.sendMessage("§cChance must be 0.0–1.0"); return; }
                            cfg.setGambleChance(chance);
                        }
                        case "type" -> {
                            if (args.length < 5) {
                                sender.sendMessage("§cUsage: /kip set items type <add|remove> <NONE|GAMBLE|LOSE_NON_GEAR|CUSTOM>");
                                return;
                            }
                            // Parsed against ItemPenaltyType. The add/remove flags and the save
                            // follow the same pattern as the XP types.
                            KipConfig.ItemPenaltyType type = KipConfig.ItemPenaltyType.valueOf(args[4].toUpperCase());
                            if (val.equalsIgnoreCase("add")) {
                                if (!cfg.addItemsType(type)) { sender.sendMessage("§c" + type + " already in list."); return; }
                            } else if (val.equalsIgnoreCase("remove")) {
                                if (!cfg.removeItemsType(type)) { sender.sendMessage("§c" + type + " not in list."); return; }
                            } else { sender.sendMessage("§cUse 'add' or 'remove'."); return; }
                            cfg.save();
                            sender.sendMessage("§aItems types updated: §e" + cfg.getItemsTypes());
                            return;
                        }
                        case "custom" -> {
                            // /kip set items custom keep add <MATERIAL|ALL>
                            // /kip set items custom keep remove <MATERIAL|ALL>
                            // /kip set items custom drop add <MATERIAL|ALL>
                            // /kip set items custom drop remove <MATERIAL|ALL>
                            if (args.length < 6) {
                                sender.sendMessage("§cUsage: /kip set items custom <keep|drop> <add|remove> <MATERIAL|ALL>");
                                return;
                            }
                            // In this sub-command val names the list (keep or drop), args[4] is
                            // the action and args[5] the material, so six words are needed.
                            String list = val.toLowerCase();
                            String action = args[4].toLowerCase();
                            // Uppercased before the lookup and stored in that form, e.g. "diamond"
                            // is saved as DIAMOND. ALL is the one name accepted without a Material
                            // lookup, for either list.
                            String material = args[5].toUpperCase();
                            // Material.matchMaterial returns null when no material matches, so
                            // unknown names are rejected before any list is touched.
                            if (!material.equals("ALL") && Material.matchMaterial(material) == null) {
                                sender.sendMessage("§cUnknown material: " + material);
                                return;
                            }
                            if (list.equals("keep")) {
                                if (action.equals("add")) {
                                    if (!cfg.addCustomKeep(material)) { sender.sendMessage("§c" + material + " already in keep list."); return; }
                                } else if (action.equals("remove")) {
                                    if (!cfg.removeCustomKeep(material)) { sender.sendMessage("§c" + material + " not in keep list."); return; }
                                } else { sender.sendMessage("§cUse 'add' or 'remove'."); return; }
                            } else if (list.equals("drop")) {
                                if (action.equals("add")) {
                                    if (!cfg.addCustomDrop(material)) { sender.sendMessage("§c" + material + " already in drop list."); return; }
                                } else if (action.equals("remove")) {
                                    if (!cfg.removeCustomDrop(material)) { sender.sendMessage("§c" + material + " not in drop list."); return; }
                                } else { sender.sendMessage("§cUse 'add' or 'remove'."); return; }
                            } else { sender.sendMessage("§cUse 'keep' or 'drop'."); return; }
                            // Only reached when an add or remove actually changed a list; every
                            // other path has already returned.
                            cfg.save();
                            sender.sendMessage("§aCustom " + list + " list updated.");
                            return;
                        }
                        case "exception" -> {
                            // The items exceptions reuse the APPLY/SKIP labels from the XP
                            // section.
                            handleException(sender, args, val, cfg.getItemsExceptions(), KipConfig.ItemsExceptionType.class, cfg, "APPLY", "SKIP");
                            return;
                        }
                        default -> { sender.sendMessage("§cUnknown items property: " + prop); return; }
                    }
                }
                default -> { sender.sendMessage("§cUnknown attribute: " + attr); return; }
            }

            // Reached only by the plain setter cases: xp enabled, subtract_amount, percentage and
            // zero_cap; hunger enabled and min_seconds_alive; items enabled and gamble_chance. The
            // message echoes val as typed, not the parsed value.
            cfg.save();
            sender.sendMessage("§aSet §e" + attr + "." + prop + " §a= §e" + val);
        } catch (IllegalArgumentException e) {
            sender.sendMessage("§cInvalid value: " + val);
        }
    }

    // ====================================================================
    // EXCEPTION SUB-COMMAND
    // ====================================================================

    private <T extends Enum<T>> void handleException(CommandSender sender, String[] args, String action,
            List<KipConfig.PenaltyException<T>> exceptionList, Class<T> typeClass, KipConfig cfg,
            String applyLabel, String skipLabel) {
        // args: [set, <attr>, exception, <add|remove>, <TYPE>, [<APPLY|SKIP>]]
        if (args.length < 5) {
            sender.sendMessage("§cUsage: /kip set <attr> exception <add|remove> <TYPE> [" + applyLabel + "|" + skipLabel + "]");
            return;
        }
        // args[3] arrives as action and args[4] is parsed against typeClass, so one body serves
        // all three sections. Its own catch gives a more specific message than the generic one in
        // handleSet.
        T exType;
        try {
            exType = Enum.valueOf(typeClass, args[4].toUpperCase());
        } catch (IllegalArgumentException e) {
            sender.sendMessage("§cUnknown exception type: " + args[4]);
            return;
        }

        // add needs a sixth word for the result; remove does not, since an entry is looked up by
        // type alone.
        if (action.equalsIgnoreCase("add")) {
            if (args.length < 6) {
                sender.sendMessage("§cUsage: /kip set <attr> exception add <TYPE> <" + applyLabel + "|" + skipLabel + ">");
                return;
            }
            KipConfig.ExceptionResult result;
            try {
                // The result is always parsed against KipConfig.ExceptionResult, whatever the
                // section. applyLabel and skipLabel only shape the messages, so the accepted names
                // come from that enum.
                result = KipConfig.ExceptionResult.valueOf(args[5].toUpperCase());
            } catch (IllegalArgumentException e) {
                sender.sendMessage("§cUnknown result: " + args[5] + ". Use " + applyLabel + " or " + skipLabel + ".");
                return;
            }
            // addException returns no flag here, unlike the other list edits, so a save follows
            // every add that parses.
            cfg.addException(exceptionList, exType, result);
            cfg.save();
            sender.sendMessage("§aException added: §e" + exType + " → " + result);
        } else if (action.equalsIgnoreCase("remove")) {
            // A false return means no entry exists for that type; nothing is saved and the sender
            // is told.
            if (!cfg.removeException(exceptionList, exType)) {
                sender.sendMessage("§cNo exception found for " + exType);
                return;
            }
            cfg.save();
            sender.sendMessage("§aException removed: §e" + exType);
        } else {
            sender.sendMessage("§cUse 'add' or 'remove'.");
        }
    }

    // ====================================================================
    // HELP
    // ====================================================================

    private void sendHelp(CommandSender sender) {
        // Output is fixed text only. Nothing here is read from the config, so the commands and
        // enum names listed must be kept in step with handleSet and onTabComplete by hand.
        sender.sendMessage("§8§m                                        ");
        sender.sendMessage("  §6§lKeepInvPlus §8| §7Command Reference");
        sender.sendMessage("§8§m                                        ");
        sender.sendMessage("");

        sender.sendMessage("  §e§lXP Penalties");
        sender.sendMessage("  §7Penalties stack and apply in the order added.");
        sender.sendMessage("  §8▸ §e/kip set xp enabled §7<true§8|§7false>");
        sender.sendMessage("  §8▸ §e/kip set xp type add §7<SUBTRACT§8|§7HALVE§8|§7REMOVE_ALL§8|§7PERCENTAGE>");
        sender.sendMessage("  §8▸ §e/kip set xp type remove §7<SUBTRACT§8|§7HALVE§8|§7REMOVE_ALL§8|§7PERCENTAGE>");
        sender.sendMessage("  §8▸ §e/kip set xp subtract_amount §7<number> §8— §7negative = gain levels");
        sender.sendMessage("  §8▸ §e/kip set xp percentage §7<number> §8— §7negative = gain, >100 can go negative");
        sender.sendMessage("  §8▸ §e/kip set xp zero_cap §7<true§8|§7false>");
        sender.sendMessage("  §8▸ §e/kip set xp exception add §7<PVP_DEATH§8|§7SUICIDE> <APPLY§8|§7SKIP>");
        sender.sendMessage("  §8▸ §e/kip set xp exception remove §7<PVP_DEATH§8|§7SUICIDE>");
        sender.sendMessage("");

        sender.sendMessage("  §b§lHunger");
        sender.sendMessage("  §7All conditions must pass for replenishment.");
        sender.sendMessage("  §8▸ §b/kip set hunger enabled §7<true§8|§7false>");
        sender.sendMessage("  §8▸ §b/kip set hunger condition add §7<TIME_ALIVE§8|§7BAR_CONSUMED>");
        sender.sendMessage("  §8▸ §b/kip set hunger condition remove §7<TIME_ALIVE§8|§7BAR_CONSUMED>");
        sender.sendMessage("  §8▸ §b/kip set hunger min_seconds_alive §7<seconds>");
        sender.sendMessage("  §8▸ §b/kip set hunger exception add §7<PVP_DEATH§8|§7SUICIDE> <REPLENISH§8|§7DENY>");
        sender.sendMessage("  §8▸ §b/kip set hunger exception remove §7<PVP_DEATH§8|§7SUICIDE>");
        sender.sendMessage("");

        sender.sendMessage("  §d§lItems");
        sender.sendMessage("  §7CUSTOM overrides LOSE_NON_GEAR for listed items.");
        sender.sendMessage("  §8▸ §d/kip set items enabled §7<true§8|§7false>");
        sender.sendMessage("  §8▸ §d/kip set items type add §7<NONE§8|§7GAMBLE§8|§7LOSE_NON_GEAR§8|§7CUSTOM>");
        sender.sendMessage("  §8▸ §d/kip set items type remove §7<NONE§8|§7GAMBLE§8|§7LOSE_NON_GEAR§8|§7CUSTOM>");
        sender.sendMessage("  §8▸ §d/kip set items gamble_chance §7<0.0§8-§71.0>");
        sender.sendMessage("  §8▸ §d/kip set items custom keep add §7<MATERIAL>");
        sender.sendMessage("  §8▸ §d/kip set items custom keep remove §7<MATERIAL>");
        sender.sendMessage("  §8▸ §d/kip set items custom drop add §7<MATERIAL§8|§7ALL>");
        sender.sendMessage("  §8▸ §d/kip set items custom drop remove §7<MATERIAL§8|§7ALL>");
        sender.sendMessage("  §8▸ §d/kip set items exception add §7<PVP_DEATH§8|§7SUICIDE> <APPLY§8|§7SKIP>");
        sender.sendMessage("  §8▸ §d/kip set items exception remove §7<PVP_DEATH§8|§7SUICIDE>");
        sender.sendMessage("");

        sender.sendMessage("  §a§lGeneral");
        sender.sendMessage("  §8▸ §a/kip get §7<xp§8|§7hunger§8|§7items§8|§7all>");
        sender.sendMessage("  §8▸ §a/kip reload");
        sender.sendMessage("");

        sender.sendMessage("  §7Exceptions are checked when conditions fail.");
        sender.sendMessage("  §7Last matching exception wins.");
        sender.sendMessage("§8§m                                        ");
    }

    // ====================================================================
    // TAB COMPLETE
    // ====================================================================

    @Override
    public List<String> onTabComplete(@NonNull CommandSender sender, @NonNull Command command,
            @NonNull String label, String[] args) {
        // Each branch keys on args.length, which counts the word being typed. With length 1 the
        // first word is still being typed, and the partial text is always the last element.
        if (args.length == 1) {
            return filter(List.of("set", "get", "reload"), args[0]);
        }
        if (args.length == 2) {
            // get also offers all, which set does not accept as an attribute.
            if (args[0].equalsIgnoreCase("set"))
                return filter(List.of("xp", "hunger", "items"), args[1]);
            if (args[0].equalsIgnoreCase("get"))
                return filter(List.of("xp", "hunger", "items", "all"), args[1]);
        }
        // Properties depend on the attribute; an unknown attribute gets an empty list.
        if (args.length == 3 && args[0].equalsIgnoreCase("set")) {
            return switch (args[1].toLowerCase()) {
                case "xp" -> filter(List.of("enabled", "type", "subtract_amount", "percentage", "zero_cap", "exception"), args[2]);
                case "hunger" -> filter(List.of("enabled", "condition", "min_seconds_alive", "exception"), args[2]);
                case "items" -> filter(List.of("enabled", "type", "gamble_chance", "custom", "exception"), args[2]);
                default -> List.of();
            };
        }
        if (args.length == 4 && args[0].equalsIgnoreCase("set")) {
            // /kip set <attr> <prop> <value>
            return switch (args[2].toLowerCase()) {
                // Keyed on the property alone, so hunger enabled and xp zero_cap share the
                // true/false list.
                case "enabled", "zero_cap" -> filter(List.of("true", "false"), args[3]);
                case "type", "condition", "exception" -> filter(List.of("add", "remove"), args[3]);
                case "custom" -> filter(List.of("keep", "drop"), args[3]);
                default -> List.of();
            };
        }
        if (args.length == 5 && args[0].equalsIgnoreCase("set")) {
            // /kip set <attr> <prop> <value> <type_arg>
            return switch (args[2].toLowerCase()) { // prop
                // The attribute matters here because xp and items take different type enums.
                // hunger has no type property and falls to the empty default.
                case "type" -> switch (args[1].toLowerCase()) { // attr
                    case "xp" -> filter(List.of("SUBTRACT", "HALVE", "REMOVE_ALL", "PERCENTAGE"), args[4]);
                    case "items" -> filter(List.of("NONE", "GAMBLE", "LOSE_NON_GEAR", "CUSTOM"), args[4]);
                    default -> List.of();
                };
                case "condition" -> filter(List.of("TIME_ALIVE", "BAR_CONSUMED"), args[4]);
                case "exception" -> filter(List.of("PVP_DEATH", "SUICIDE"), args[4]);
                // For custom the fifth word is the action, because the fourth already chose keep
                // or drop.
                case "custom" -> filter(List.of("add", "remove"), args[4]);
                default -> List.of();
            };
        }
        if (args.length == 6 && args[0].equalsIgnoreCase("set")) {
            // Result suggestions differ per section and match the labels handleSet passes to
            // handleException.
            if (args[2].equalsIgnoreCase("exception") && args[3].equalsIgnoreCase("add")) {
                return switch (args[1].toLowerCase()) {
                    case "xp", "items" -> filter(List.of("APPLY", "SKIP"), args[5]);
                    case "hunger" -> filter(List.of("REPLENISH", "DENY"), args[5]);
                    default -> List.of();
                };
            }
            // /kip set items custom <keep|drop> <add|remove> <MATERIAL|ALL>
            if (args[2].equalsIgnoreCase("custom")) {
                List<String> suggestions = new ArrayList<>();
                // ALL is placed first, and only when the list being edited is drop.
                if (args[3].equalsIgnoreCase("drop")) suggestions.add("ALL");
                // Material names are prefix-filtered and capped at 20 in enum order, so typing
                // more letters is how a later match is reached. With an empty prefix, only the
                // first 20 constants show.
                Arrays.stream(Material.values())
                        .map(Enum::name)
                        .filter(m -> m.toLowerCase().startsWith(args[5].toLowerCase()))
                        .limit(20)
                        .forEach(suggestions::add);
                // This second filter only matters for ALL, which was added without a prefix check;
                // e.g. typing "dia" leaves only the materials.
                return suggestions.stream()
                        .filter(m -> m.toLowerCase().startsWith(args[5].toLowerCase()))
                        .toList();
            }
        }
        return List.of();
    }

    /**
     * Case-insensitive prefix match that keeps the options in order. Empty input returns every
     * option.
     */
    private List<String> filter(List<String> options, String input) {
        return options.stream()
                .filter(o -> o.toLowerCase().startsWith(input.toLowerCase()))
                .toList();
    }
}
