/*
 * Runs a player-bounty system: players pay money through a Vault economy to put a bounty on
 * another player, and whoever kills that player is paid the total. Bounties live in an in-memory
 * map from player UUID to amount, which is loaded from bounties.yml and rewritten after every
 * change and on disable. The /bounty command places, removes, lists and reloads bounties, with tab
 * completion for subcommands and online player names. Listing opens a paged chest inventory whose
 * holder records the page, so the click handler can recognize the board, block item movement and
 * switch pages. When no economy is hooked, placing and paying bounties are refused.
 */
package me.liq6.bountysyndicate;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class BountySyndicate extends JavaPlugin implements Listener, TabExecutor {

    /**
     * Total bounty per targeted player; repeated bounties on the same UUID are summed rather than
     * stored separately, and an entry is dropped once paid out or removed by an admin.
     */
    private final Map<UUID, Double> bounties = new HashMap<>();
    private File bountyFile;
    /**
     * Parsed view of bountyFile; saveBounties rewrites its bounties section from the map, so the
     * map is what counts while the plugin runs.
     */
    private FileConfiguration bountyConfig;
    /**
     * Null when Vault or an economy provider is missing; both money paths check it before use, and
     * the reload subcommand can fill it later.
     */
    private Economy economy;

    // Marks the bounty board inventory and remembers which page it shows
    private static class BountyGuiHolder implements InventoryHolder {

        /**
         * Zero-based page that was rendered, already clamped to the valid range, so the click
         * handler can step one page back or forward from it.
         */
        private final int page;

        private BountyGuiHolder(int page) {
            this.page = page;
        }

        @Override
        public Inventory getInventory() {
            return null;
        }
    }

    @Override
    public void onEnable() {
        // The file must exist and be parsed before loadBounties reads bountyConfig.
        saveDefaultConfig();
        setupBountyFile();
        setupEconomy();
        loadBounties();
        // getCommand returns null when the command is not declared in plugin.yml, so
        // requireNonNull makes that fail startup.
        Objects.requireNonNull(getCommand("bounty")).setExecutor(this);
        Objects.requireNonNull(getCommand("bounty")).setTabCompleter(this);
        Bukkit.getPluginManager().registerEvents(this, this);
    }

    @Override
    public void onDisable() {
        saveBounties();
    }

    /**
     * Looks for the Vault plugin first, then for a registered Economy service; either miss leaves
     * economy null and logs a warning. Both callers ignore the boolean and read the field instead.
     */
    private boolean setupEconomy() {
        if (Bukkit.getPluginManager().getPlugin("Vault") == null) {
            economy = null;
            getLogger().warning("Vault was not found. Install Vault and an economy plugin for money support.");
            return false;
        }

        RegisteredServiceProvider<Economy> rsp = getServer()
                .getServicesManager()
                .getRegistration(Economy.class);

        if (rsp == null) {
            economy = null;
            getLogger().warning("Vault was found, but no economy plugin is hooked. Install EssentialsX Economy, CMI, or another Vault economy plugin.");
            return false;
        }

        economy = rsp.getProvider();
        getLogger().info("Hooked into Vault economy: " + economy.getName());
        return true;
    }

    private boolean hasEconomy(Player player) {
        if (economy != null) {
            return true;
        }

        player.sendMessage(prefix() + color("&cVault economy is not hooked. Install Vault and an economy plugin."));
        return false;
    }

    /**
     * Creates the data folder and an empty bounties.yml on first run; if creation fails the error
     * is only logged and loading still proceeds.
     */
    private void setupBountyFile() {
        bountyFile = new File(getDataFolder(), "bounties.yml");

        if (!bountyFile.exists()) {
            try {
                getDataFolder().mkdirs();
                bountyFile.createNewFile();
            } catch (IOException e) {
                getLogger().severe("Could not create bounties.yml");
            }
        }

        bountyConfig = YamlConfiguration.loadConfiguration(bountyFile);
    }

    /**
     * Rebuilds the map from the bounties section keyed by UUID strings; a missing section leaves
     * the map empty.
     */
    private void loadBounties() {
        bounties.clear();

        ConfigurationSection section = bountyConfig.getConfigurationSection("bounties");
        if (section == null) {
            return;
        }

        for (String key : section.getKeys(false)) {
            try {
                bounties.put(UUID.fromString(key), section.getDouble(key));
            } catch (IllegalArgumentException ignored) {
                // entries whose key is not a valid UUID are skipped
            }
        }
    }

    private void saveBounties() {
        // Clearing the section first drops entries no longer in the map, such as a claimed bounty;
        // without it they would reappear on the next load.
        bountyConfig.set("bounties", null);

        for (Map.Entry<UUID, Double> entry : bounties.entrySet()) {
            bountyConfig.set("bounties." + entry.getKey(), entry.getValue());
        }

        try {
            bountyConfig.save(bountyFile);
        } catch (IOException e) {
            getLogger().severe("Could not save bounties.yml");
        }
    }

    private String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    private String prefix() {
        // Prefix is read from config on every call, so a reload takes effect immediately; & codes
        // become chat colour codes.
        return color(getConfig().getString("messages.prefix", "&6&lBounty &8» &r"));
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders are turned away before any subcommand runs, since the code below
        // treats the sender as a Player.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }

        if (args.length == 0) {
            if (!player.hasPermission("bountysyndicate.use")) {
                player.sendMessage(prefix() + color("&cYou do not have permission."));
                return true;
            }

            openBountyGui(player, 0);
            return true;
        }

        // Subcommand names match case-insensitively; anything unmatched falls through to the usage
        // message at the end.
        switch (args[0].toLowerCase()) {
            case "set" -> {
                if (!player.hasPermission("bountysyndicate.set")) {
                    player.sendMessage(prefix() + color("&cYou do not have permission."));
                    return true;
                }

                if (args.length < 3) {
                    player.sendMessage(prefix() + color("&cUsage: /bounty set <player> <amount>"));
                    return true;
                }

                // The target is looked up by name and may be someone who never joined; the bounty
                // is keyed by whatever UUID this returns.
                OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
                double amount;

                try {
                    amount = Double.parseDouble(args[2]);
                } catch (NumberFormatException e) {
                    player.sendMessage(prefix() + color("&cThat amount is not a number."));
                    return true;
                }

                // parseDouble accepts NaN and Infinity, and both would get past the minimum check
                // below (NaN compares false, Infinity is larger), so non-finite values are refused
                // here.
                if (!Double.isFinite(amount)) {
                    player.sendMessage(prefix() + color("&cThat amount is not a number."));
                    return true;
                }

                // Minimum comes from config with 100.0 as fallback; e.g. an amount of 50 against
                // that default is refused before any money is checked.
                double min = getConfig().getDouble("settings.min-bounty", 100.0);

                if (amount < min) {
                    player.sendMessage(prefix() + color("&cMinimum bounty is $" + String.format("%,.2f", min) + "."));
                    return true;
                }

                if (!hasEconomy(player)) {
                    return true;
                }

                // Balance is checked first so a shortfall gets a clear message; the withdrawal
                // response is still checked because the provider can refuse it.
                if (economy.getBalance(player) < amount) {
                    player.sendMessage(prefix() + color("&cYou do not have enough money. You need &a$" + String.format("%,.2f", amount) + "&c."));
                    return true;
                }

                EconomyResponse response = economy.withdrawPlayer(player, amount);

                if (!response.transactionSuccess()) {
                    player.sendMessage(prefix() + color("&cCould not take the money: " + response.errorMessage));
                    return true;
                }

                // The bounty grows only after the money is taken: merge adds to an existing total,
                // so placing 100 then 250 on the same player stores 350. Saving at once keeps the
                // file in step with the map.
                bounties.merge(target.getUniqueId(), amount, Double::sum);
                saveBounties();

                Bukkit.broadcastMessage(prefix() + color(
                        "&e" + player.getName() + " &7placed a &a$" + String.format("%,.2f", amount) +
                                " &7bounty on &c" + target.getName() + "&7!"
                ));

                return true;
            }

            case "remove" -> {
                if (!player.hasPermission("bountysyndicate.admin")) {
                    player.sendMessage(prefix() + color("&cOnly admins can remove bounties."));
                    return true;
                }

                if (args.length < 2) {
                    player.sendMessage(prefix() + color("&cUsage: /bounty remove <player>"));
                    return true;
                }

                // Removing a player with no bounty leaves the map unchanged and still sends the
                // success message.
                OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
                bounties.remove(target.getUniqueId());
                saveBounties();

                player.sendMessage(prefix() + color("&aRemoved bounty from " + target.getName() + "."));
                return true;
            }

            case "list" -> {
                openBountyGui(player, 0);
                return true;
            }

            case "reload" -> {
                if (!player.hasPermission("bountysyndicate.admin")) {
                    player.sendMessage(prefix() + color("&cYou do not have permission."));
                    return true;
                }

                // Config is reloaded first, the economy hook is retried, and the bounty file is
                // reparsed before the map is rebuilt from it, so hand edits to bounties.yml
                // replace the map.
                reloadConfig();
                setupEconomy();
                bountyConfig = YamlConfiguration.loadConfiguration(bountyFile);
                loadBounties();
                player.sendMessage(prefix() + color("&aReloaded."));
                return true;
            }
        }

        player.sendMessage(prefix() + color("&cUsage: /bounty [set|remove|list|reload]"));
        return true;
    }

    private void openBountyGui(Player player, int page) {
        // Size is clamped to 18..54 and must be whole 9-slot rows, otherwise 54 is used; e.g. 30
        // stays 30, fails the multiple-of-9 test and becomes 54.
        int size = Math.max(18, Math.min(54, getConfig().getInt("settings.gui-size", 54)));
        if (size % 9 != 0) {
            size = 54;
        }

        // the last row holds the navigation controls
        int controlRowStart = size - 9;
        int bountySlots = controlRowStart;
        // Last page index from the entry count; e.g. 54 slots leave 45 bounty slots, so 100
        // bounties need ceil(100/45)=3 pages and maxPage is 2. An empty map gives -1, raised to 0.
        int maxPage = Math.max(0, (int) Math.ceil((double) bounties.size() / bountySlots) - 1);
        // Clamping lets callers pass page-1 or page+1 blindly and keeps the subList range below
        // valid even if bounties shrank since the last render.
        page = Math.max(0, Math.min(page, maxPage));

        Inventory gui = Bukkit.createInventory(
                new BountyGuiHolder(page),
                size,
                color(getConfig().getString("settings.gui-title", "&6&lBounty Board"))
        );

        // Sorted by amount, highest first, on each render; ties keep the unspecified HashMap
        // iteration order.
        List<Map.Entry<UUID, Double>> sorted = bounties.entrySet().stream()
                .sorted(Map.Entry.<UUID, Double>comparingByValue().reversed())
                .collect(Collectors.toList());

        if (sorted.isEmpty()) {
            // Placeholder goes to slot 22 on a 54-slot board, or the middle of the bounty area for
            // smaller sizes; e.g. size 18 gives 9 bounty slots and slot 4.
            gui.setItem(
                    Math.min(22, bountySlots / 2),
                    createGuiItem(Material.PAPER, "&cNo active bounties", List.of(
                            "&7Use &e/bounty set <player> <amount>",
                            "&7to place the first bounty."
                    ))
            );
        } else {
            // Page p shows sorted entries from p*bountySlots to the next page start or list end;
            // e.g. page 2 of 100 entries with 45 slots shows indices 90 to 99 in slots 0 to 9.
            int startIndex = page * bountySlots;
            int endIndex = Math.min(startIndex + bountySlots, sorted.size());
            int slot = 0;

            for (Map.Entry<UUID, Double> entry : sorted.subList(startIndex, endIndex)) {
                OfflinePlayer target = Bukkit.getOfflinePlayer(entry.getKey());
                ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
                SkullMeta meta = (SkullMeta) skull.getItemMeta();

                meta.setOwningPlayer(target);

                // getName can be null for a UUID the server has never seen, hence the fallback
                // label.
                String name = target.getName() == null ? "Unknown Player" : target.getName();
                meta.setDisplayName(color("&c&l" + name));
                meta.setLore(List.of(
                        color("&7Bounty: &a$" + String.format("%,.2f", entry.getValue())),
                        color("&7Status: " + (target.isOnline() ? "&aOnline" : "&cOffline")),
                        color("&7Page: &e" + (page + 1) + "&7/&e" + (maxPage + 1)),
                        "",
                        color("&eKill this player to claim the bounty!")
                ));

                skull.setItemMeta(meta);
                gui.setItem(slot++, skull);
            }
        }

        // Control positions must match the arithmetic in onInventoryClick: previous at the row
        // start, close at +4, next at +8.
        gui.setItem(controlRowStart + 4, createGuiItem(Material.BARRIER, "&c&lClose", List.of("&7Click to close this menu.")));

        // Arrows appear only when a neighbouring page exists. Labels are one-based: on page index
        // 1 the previous arrow says page 1 and the next says page 3.
        if (page > 0) {
            gui.setItem(controlRowStart, createGuiItem(Material.ARROW, "&ePrevious Page", List.of("&7Go to page &e" + page + "&7.")));
        }

        if (page < maxPage) {
            gui.setItem(controlRowStart + 8, createGuiItem(Material.ARROW, "&eNext Page", List.of("&7Go to page &e" + (page + 2) + "&7.")));
        }

        player.openInventory(gui);
    }

    private ItemStack createGuiItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(color(name));
        meta.setLore(lore.stream().map(this::color).collect(Collectors.toList()));
        item.setItemMeta(meta);
        return item;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only boards built by openBountyGui carry this holder, so other inventories are left
        // alone.
        if (!(event.getInventory().getHolder() instanceof BountyGuiHolder holder)) {
            return;
        }

        // getInventory is the top inventory, so every click while the board is open is cancelled,
        // including clicks in the player's own inventory, keeping heads and buttons from being
        // taken.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        int size = event.getInventory().getSize();
        int controlRowStart = size - 9;
        // Raw slots number the top inventory from 0, matching the slot numbers used when filling
        // the board.
        int clicked = event.getRawSlot();

        if (clicked == controlRowStart + 4) {
            player.closeInventory();
            return;
        }

        // The arrow-type check makes a click on an empty corner slot, as on page 0 or the last
        // page, do nothing.
        if (clicked == controlRowStart && event.getCurrentItem() != null && event.getCurrentItem().getType() == Material.ARROW) {
            openBountyGui(player, holder.page - 1);
            return;
        }

        if (clicked == controlRowStart + 8 && event.getCurrentItem() != null && event.getCurrentItem().getType() == Material.ARROW) {
            openBountyGui(player, holder.page + 1);
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        // A drag is a separate event that could otherwise place items on the board, so it is
        // cancelled too.
        if (event.getInventory().getHolder() instanceof BountyGuiHolder) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player killed = event.getEntity();
        // Only kills by a player pay out; getKiller is null for other deaths.
        Player killer = killed.getKiller();

        if (killer == null) {
            return;
        }

        Double amount = bounties.get(killed.getUniqueId());
        if (amount == null) {
            return;
        }

        // Without an economy the entry stays in the map, so a later kill can still claim it once
        // the hook returns.
        if (economy == null) {
            killer.sendMessage(prefix() + color("&cVault economy is not hooked, so the bounty could not be paid."));
            return;
        }

        EconomyResponse response = economy.depositPlayer(killer, amount);

        if (!response.transactionSuccess()) {
            killer.sendMessage(prefix() + color("&cCould not pay the bounty: " + response.errorMessage));
            return;
        }

        // The entry is removed only after a successful deposit, so a failed payment leaves the
        // bounty open.
        bounties.remove(killed.getUniqueId());
        saveBounties();

        Bukkit.broadcastMessage(prefix() + color(
                "&a" + killer.getName() + " &7claimed the &a$" + String.format("%,.2f", amount) +
                        " &7bounty on &c" + killed.getName() + "&7!"
        ));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // First argument completes to the four subcommand names.
        if (args.length == 1) {
            return List.of("set", "remove", "list", "reload");
        }

        // Second argument of set or remove completes to online player names; every other position
        // gets an empty list.
        if (args.length == 2 && (args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("remove"))) {
            return Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .collect(Collectors.toList());
        }

        return List.of();
    }
}
