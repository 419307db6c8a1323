/*
 * JUnit tests that drive the kip command end to end. Each test builds a new Console over
 * target/classes and an empty temporary server folder, so onEnable writes config.yml afresh. Each
 * test then sends command lines as a Sender and compares the joined replies, or the saved
 * config.yml, with expected text. Calling enable() again inside a test starts the plugin anew from
 * the same folder, which shows whether a change survives a restart. The tests need the compiled
 * classes and plugin.yml in target/classes and src/main/resources/config.yml on disk.
 */
package com.jalrotix.mc.keepinvplus.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.Console;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs /kip lines through the plug-in as the console stand-in loads it: plugin.yml, onEnable(), the kip command. */
class KipCommandTest {

    /**
     * Collects every reply in order and keeps the § colour codes, so the expected strings include
     * them.
     */
    static class Sender implements CommandSender {
        final List<String> messages = new ArrayList<>();
        boolean admin = true;

        @Override
        public void sendMessage(String message) {
            messages.add(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            // Grants only the admin node, and only while admin is true; the permission test turns
            // it off to see the refusal.
            return admin && permission.equals("keepinvplus.admin");
        }
    }

    /**
     * JUnit gives each test its own empty folder, so every test starts from the default
     * config.yml.
     */
    @TempDir
    Path server;
    Console console;
    final Sender sender = new Sender();

    @BeforeEach
    void enable() throws Exception {
        // Reads plugin.yml from target/classes, builds the main class and runs onEnable with the
        // data folder at server/plugins/<name>. Calling it again makes a new plugin that reads the
        // config.yml already on disk, since saveDefaultConfig skips an existing file.
        console = new Console(Path.of("target/classes"), server);
    }

    /**
     * Clears first so the result holds only this command's replies, joined by newlines. kip with
     * an empty string sends "kip ", which dispatch strips to kip with no arguments.
     */
    private String kip(String args) {
        sender.messages.clear();
        console.dispatch(sender, "kip " + args);
        return String.join("\n", sender.messages);
    }

    /**
     * This line is not stripped, so a trailing space leaves an empty last argument: complete("get
     * ") passes get and an empty word, asking for every choice at that position.
     */
    private List<String> complete(String args) {
        return console.complete(sender, "kip " + args);
    }

    private Path configYml() {
        return server.resolve("plugins/KeepInvPlus/config.yml");
    }

    @Test
    void enablingWritesTheDefaultConfigAndKipShowsIt() throws Exception {
        // The copied file must equal the bundled resource exactly.
        assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), Files.readString(configYml()));
        String all = kip("get all");
        assertTrue(all.contains("XP: §renabled=true, types=[SUBTRACT], subtract_amount=5, percentage=50.0%, zero_cap=true"), all);
        assertTrue(all.contains("Hunger: §renabled=true, conditions=[TIME_ALIVE], min_seconds_alive=300"), all);
        assertTrue(all.contains("Items: §renabled=true, types=[NONE], gamble_chance=0.5"), all);
    }

    @Test
    void senderWithoutPermissionIsRefusedAndNothingChanges() throws Exception {
        String before = Files.readString(configYml());
        sender.admin = false;
        assertEquals("§cNo permission.", kip("set xp enabled false"));
        // The whole file is compared to show that the refused set wrote nothing.
        assertEquals(before, Files.readString(configYml()));
    }

    @Test
    void kipAloneOrAnUnknownSubCommandShowsTheReference() {
        assertTrue(kip("").contains("KeepInvPlus §8| §7Command Reference"));
        assertTrue(kip("fly").contains("KeepInvPlus §8| §7Command Reference"));
    }

    @Test
    void getShowsOneAttributeAndRefusesOthers() {
        String xp = kip("get xp");
        assertTrue(xp.startsWith("§6XP: §renabled=true") && !xp.contains("Hunger"), xp);
        String hunger = kip("get hunger");
        assertTrue(hunger.startsWith("§6Hunger: §renabled=true") && !hunger.contains("Items"), hunger);
        String items = kip("get items");
        assertTrue(items.startsWith("§6Items: §renabled=true") && items.contains("§6Custom keep: §r[]"), items);
        assertEquals("§cUsage: /kip get <xp|hunger|items|all>", kip("get"));
        assertEquals("§cUnknown attribute. Use: xp, hunger, items, all", kip("get food"));
    }

    @Test
    void setSavesBooleanIntAndDoubleValuesThatLastARestart() throws Exception {
        assertEquals("§aSet §exp.zero_cap §a= §efalse", kip("set xp zero_cap false"));
        kip("set hunger min_seconds_alive 60");
        kip("set items gamble_chance 0.25");
        String yml = Files.readString(configYml());
        // These are the YAML forms of a boolean, an int and a double as save() writes them.
        assertTrue(yml.contains("zero_cap: false") && yml.contains("min_seconds_alive: 60") && yml.contains("gamble_chance: 0.25"), yml);
        // The restart rereads config.yml, so these values must come from the file, not from
        // memory.
        enable();
        String all = kip("get all");
        assertTrue(all.contains("zero_cap=false") && all.contains("min_seconds_alive=60") && all.contains("gamble_chance=0.25"), all);
    }

    @Test
    void setRefusesMissingArgumentsUnknownNamesAndBadNumbers() {
        assertEquals("§cUsage: /kip set <attribute> <property> <value>", kip("set xp enabled"));
        assertEquals("§cUnknown attribute: food", kip("set food enabled true"));
        assertEquals("§cUnknown hunger property: color", kip("set hunger color red"));
        assertEquals("§cInvalid value: lots", kip("set xp percentage lots"));
        assertEquals("§cChance must be 0.0–1.0", kip("set items gamble_chance 1.5"));
        // The rejected 1.5 leaves the default 0.5 in place.
        assertTrue(kip("get items").contains("gamble_chance=0.5"));
    }

    @Test
    void typeAndConditionListsTakeEachEntryOnce() throws Exception {
        // Lower-case halve is accepted and appended after the default SUBTRACT.
        assertEquals("§aXP types updated: §e[SUBTRACT, HALVE]", kip("set xp type add halve"));
        assertEquals("§aXP types updated: §e[HALVE]", kip("set xp type remove SUBTRACT"));
        assertEquals("§aHunger conditions updated: §e[TIME_ALIVE, BAR_CONSUMED]", kip("set hunger condition add BAR_CONSUMED"));
        assertEquals("§aHunger conditions updated: §e[BAR_CONSUMED]", kip("set hunger condition remove TIME_ALIVE"));
        assertEquals("§aItems types updated: §e[NONE, CUSTOM]", kip("set items type add CUSTOM"));
        assertEquals("§aItems types updated: §e[CUSTOM]", kip("set items type remove NONE"));
        // After these edits only xp.types consists of HALVE alone, so this finds the saved xp list
        // in block style with a two-space indent.
        assertTrue(Files.readString(configYml()).contains("types:\n  - HALVE\n"));

        assertEquals("§cHALVE already in list.", kip("set xp type add HALVE"));
        assertEquals("§cTIME_ALIVE not in list.", kip("set hunger condition remove TIME_ALIVE"));
        assertEquals("§cUse 'add' or 'remove'.", kip("set items type swap GAMBLE"));
        assertEquals("§cUsage: /kip set xp type <add|remove> <SUBTRACT|HALVE|REMOVE_ALL|PERCENTAGE>", kip("set xp type add"));
        assertTrue(kip("set xp type add DOUBLE").startsWith("§cInvalid value"));
    }

    @Test
    void customKeepAndDropListsTakeMaterialsAndAll() throws Exception {
        // diamond is stored in upper case, and ALL is accepted alongside material names.
        assertEquals("§aCustom keep list updated.", kip("set items custom keep add diamond"));
        assertEquals("§aCustom drop list updated.", kip("set items custom drop add ALL"));
        assertTrue(kip("get items").contains("§6Custom keep: §r[DIAMOND]\n§6Custom drop: §r[ALL]"));
        // keep and drop sit one level deeper, under items.custom, with keep written first.
        assertTrue(Files.readString(configYml()).contains("keep:\n    - DIAMOND\n    drop:\n    - ALL\n"));
        kip("set items custom keep remove DIAMOND");
        kip("set items custom drop remove ALL");
        assertTrue(kip("get items").contains("§6Custom keep: §r[]\n§6Custom drop: §r[]"));

        // DIAMOND and DIRT are constants of the Material enum on the test classpath; DIRTY is not.
        assertEquals("§cUnknown material: DIRTY", kip("set items custom keep add dirty"));
        assertEquals("§cDIAMOND not in keep list.", kip("set items custom keep remove DIAMOND"));
        kip("set items custom drop add DIRT");
        assertEquals("§cDIRT already in drop list.", kip("set items custom drop add DIRT"));
        assertEquals("§cUse 'keep' or 'drop'.", kip("set items custom hold add DIRT"));
        assertEquals("§cUse 'add' or 'remove'.", kip("set items custom keep put DIRT"));
        assertEquals("§cUsage: /kip set items custom <keep|drop> <add|remove> <MATERIAL|ALL>", kip("set items custom keep add"));
    }

    @Test
    void exceptionsAreAddedReplacedAndRemoved() throws Exception {
        assertEquals("§aException added: §ePVP_DEATH → SKIP", kip("set xp exception add pvp_death skip"));
        kip("set xp exception add SUICIDE APPLY");
        kip("set xp exception add PVP_DEATH APPLY");
        // Trace: PVP_DEATH SKIP, then SUICIDE APPLY, then PVP_DEATH APPLY, which drops the old
        // PVP_DEATH entry and appends the new one, so SUICIDE now comes first.
        assertTrue(kip("get xp").contains("§rSUICIDE → APPLY\n§6Exception: §rPVP_DEATH → APPLY\n§7Last"));
        assertEquals("§aException removed: §eSUICIDE", kip("set xp exception remove SUICIDE"));
        enable();
        // After SUICIDE is removed and the plugin restarts, only the saved PVP_DEATH:APPLY line
        // comes back.
        assertTrue(kip("get xp").contains("zero_cap=true\n§6Exception: §rPVP_DEATH → APPLY\n§7Last"));

        assertEquals("§cNo exception found for SUICIDE", kip("set hunger exception remove SUICIDE"));
        assertEquals("§cUnknown exception type: FALL", kip("set items exception add FALL APPLY"));
        // Hunger exceptions expect REPLENISH or DENY, whereas the usage text for xp and items
        // lists APPLY or SKIP.
        assertEquals("§cUnknown result: MAYBE. Use REPLENISH or DENY.", kip("set hunger exception add SUICIDE MAYBE"));
        assertEquals("§cUsage: /kip set <attr> exception add <TYPE> <APPLY|SKIP>", kip("set items exception add SUICIDE"));
        assertEquals("§cUsage: /kip set <attr> exception <add|remove> <TYPE> [APPLY|SKIP]", kip("set xp exception add"));
        assertEquals("§cUse 'add' or 'remove'.", kip("set xp exception clear SUICIDE"));
    }

    @Test
    void reloadShowsAnEditOfConfigYml() throws Exception {
        // Edits the file directly; the old value 5 stays in memory until reload reads the file
        // again.
        Files.writeString(configYml(), Files.readString(configYml()).replace("subtract_amount: 5", "subtract_amount: 9"));
        assertEquals("§aKeepInvPlus config reloaded.", kip("reload"));
        assertTrue(kip("get xp").contains("subtract_amount=9"));
    }

    @Test
    void tabCompletesEachArgument() {
        assertEquals(List.of("set"), complete("s"));
        assertEquals(List.of("xp", "hunger", "items", "all"), complete("get "));
        assertEquals(List.of("min_seconds_alive"), complete("set hunger m"));
        assertEquals(List.of("keep", "drop"), complete("set items custom "));
        assertEquals(List.of("REMOVE_ALL"), complete("set xp type add R"));
        assertEquals(List.of("REPLENISH", "DENY"), complete("set hunger exception add SUICIDE "));
        // Lower-case a matches without regard to case, giving ALL ahead of AIR for the drop list.
        assertEquals(List.of("ALL", "AIR"), complete("set items custom drop add a"));
        // For the keep list ALL is not offered, only AIR.
        assertEquals(List.of("AIR"), complete("set items custom keep add A"));
    }
}
