// Stand-in for Bukkit's PluginCommand: a command from plugin.yml.
package org.bukkit.command;

import java.util.List;

public class Command {

    private TabExecutor executor;
    private TabExecutor completer;

    public void setExecutor(TabExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabExecutor completer) {
        this.completer = completer;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // Unlike Bukkit, no permission test and no usage on false.
        return executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer.onTabComplete(sender, this, alias, args);
    }
}
