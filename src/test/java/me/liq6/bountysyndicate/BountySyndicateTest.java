package me.liq6.bountysyndicate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Runs the plug-in in the stand-in server and types at its console, as players do.
class BountySyndicateTest {

    @TempDir
    Path dir;
    /**
     * Shared by every server a test starts, since each new PrintStream wraps this same buffer.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        start(true);
    }

    private void start(boolean vault) throws Exception {
        server = new Server(dir.toFile(), new PrintStream(out, true), vault, true);
        server.load(getClass().getClassLoader());
        run("join alice", "join bob", "eco alice 1000");
    }

    private String run(String... lines) throws Exception {
        out.reset();
        for (String line : lines) {
            server.run(line);
        }
        return out.toString();
    }

    private String file(String name) throws Exception {
        return Files.readString(dir.resolve("plugins/BountySyndicate/" + name));
    }

    private void write(String name, String text) throws Exception {
        Files.writeString(dir.resolve("plugins/BountySyndicate/" + name), text);
    }

    // Each part follows the one before it.
    private static void sees(String output, String... parts) {
        int at = 0;
        for (String part : parts) {
            // at ends one past where the part was found, so the next part must begin after that
            // point but may overlap the part before it; a miss gives -1 + 1 = 0 and fails the
            // assert.
            at = output.indexOf(part, at) + 1;
            assertTrue(at > 0, part + " in " + output);
        }
    }

    @Test
    void bountiesStayOverARestartAndBadKeysAreSkipped() throws Exception {
        run("alice /bounty set bob 200");
        server.getPluginManager().disablePlugins();
        // Two spaces of indent put the bad key inside the block-style bounties map saved above.
        write("bounties.yml", file("bounties.yml") + "  not-a-uuid: 500\n");
        start(true);
        sees(run("bob /bounty"), "0 PLAYER_HEAD bob | Bounty: $200.00");
    }

    @Test
    void boardShowsHighestFirst() throws Exception {
        // carol never joined, so a lookup of her by UUID yields a nameless player, which the board
        // shows as Unknown Player and Offline.
        sees(run("alice /bounty set bob 100", "alice /bounty set carol 300", "alice /bounty list"),
                "0 PLAYER_HEAD Unknown Player | Bounty: $300.00 | Status: Offline | Page: 1/1", "1 PLAYER_HEAD bob | Bounty: $100.00 | Status: Online");
    }

    @Test
    void clicksAreCancelledAndPageOrCloseTheBoard() throws Exception {
        write("config.yml", "settings:\n  gui-size: 10\n");
        // Ten bounties of 100 use up all 1000 of alice's balance and fill two pages.
        for (int i = 0; i < 10; i++) {
            run("alice /bounty set p" + i + " 100");
        }
        sees(run("alice /bounty"), "(18 slots)", "Page: 1/2", "13 BARRIER", "17 ARROW Next Page");
        // An exact match: the click on slot 9 of page 1 prints nothing besides its cancel line.
        assertEquals("alice's click is cancelled\nalice's drag is cancelled\n", run("click alice 9", "drag alice"));
        sees(run("click alice 17"), "Page: 2/2", "9 ARROW Previous Page", "cancelled");
        sees(run("click alice 9"), "Page: 1/2");
        sees(run("click alice 13"), "alice closes");
    }

    @Test
    void setTakesTheMoneyAndAddsUp() throws Exception {
        // BOB finds bob regardless of case; 200 + 150 = 350 on bob and 1000 - 350 = 650 left, with
        // eco alice 0 only printing the balance.
        sees(run("alice /bounty set bob 200", "alice /bounty set BOB 150", "eco alice 0", "alice /bounty"),
                "broadcast: Bounty » alice placed a $150.00 bounty on bob!", "alice has 650.0", "bob | Bounty: $350.00");
        sees(file("bounties.yml"), ": 350.0");
    }

    @Test
    void refusedSetsChangeNothing() throws Exception {
        run("perm bob bountysyndicate.set false");
        sees(run("bob /bounty set alice 100", "alice /bounty set bob", "alice /bounty set bob x", "alice /bounty set bob NaN",
                "alice /bounty set bob 99", "alice /bounty set bob 2000", "eco alice 0", "alice /bounty"),
                "not have permission", "Usage: /bounty set", "not a number", "not a number", "Minimum bounty is $100.00.",
                "You need $2,000.00.", "alice has 1000.0", "No active bounties");
        // The file must exist and be empty; a missing file makes readString throw.
        assertEquals("", file("bounties.yml"));
    }

    @Test
    void withoutAnEconomyNoBountyIsSetOrPaid() throws Exception {
        run("alice /bounty set bob 200");
        // A new server without the Vault plug-in, reading the 200 bounty back from the same
        // folder.
        start(false);
        sees(run("alice /bounty set bob 300", "kill bob alice", "alice /bounty"), "economy is not hooked", "could not be paid",
                "bob | Bounty: $200.00");
    }

    @Test
    void adminRemovesABounty() throws Exception {
        run("alice /bounty set bob 200", "op alice");
        sees(run("alice /bounty remove bob", "alice /bounty"), "Removed bounty from bob.", "No active bounties");
        assertFalse(file("bounties.yml").contains("200"));
    }

    @Test
    void playersWithoutPermissionAreRefused() throws Exception {
        run("alice /bounty set bob 200", "perm bob bountysyndicate.use false");
        sees(run("bob /bounty remove bob", "bob /bounty reload", "bob /bounty", "alice /bounty"),
                "Only admins can remove", "not have permission", "not have permission", "bob | Bounty: $200.00");
    }

    @Test
    void reloadReadsBothFiles() throws Exception {
        run("alice /bounty set bob 200", "op alice");
        write("bounties.yml", "bounties:\n  " + server.getOfflinePlayer("carol").getUniqueId() + ": 900\n");
        write("config.yml", "settings:\n  min-bounty: 500\n");
        String output = run("alice /bounty reload", "alice /bounty", "alice /bounty set bob 400");
        sees(output, "Reloaded.", "$900.00", "Minimum bounty is $500.00.");
        assertFalse(output.contains("$200.00"));
    }

    @Test
    void killerClaimsTheBountyOthersDoNot() throws Exception {
        run("alice /bounty set bob 200");
        assertFalse(run("kill bob", "kill alice bob").contains("claimed"));
        // alice paid 200, leaving 800, and the claim gives it back: 1000.
        sees(run("kill bob alice", "eco alice 0", "alice /bounty"), "claimed the $200.00 bounty on bob!", "has 1000.0", "No active");
        assertFalse(file("bounties.yml").contains("200"));
    }

    @Test
    void tabSuggestsSubCommandsThenOnlinePlayers() throws Exception {
        // The trailing space leaves an empty last argument; players come in join order.
        assertEquals("[set, remove, list, reload]\n[alice, bob]\n[alice, bob]\n[]\n",
                run("tab alice /bounty ", "tab alice /bounty set ", "tab alice /bounty remove ", "tab alice /bounty list "));
    }

    @Test
    void consoleIsRefusedAndUnknownSubCommandsGetUsage() throws Exception {
        sees(run("console /bounty", "alice /bounty foo"), "console sees: Only players can use this command.",
                "Usage: /bounty [set|remove|list|reload]");
    }
}
