// Stand-in for the game's start (stubs/, not the game): loads the mod as Forge does, with the
// working folder as the game folder, then plays typed lines (README) and prints, after each, the
// new chat lines and the open screen.
package net.minecraft.client.main;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModLoader;

import org.lwjgl.glfw.GLFW;

public class Main {
    private static final int OPERATOR = 4;

    public final Minecraft minecraft;
    /** Holds the mod's own classes, apart from the game's, as Forge loads them. */
    public final ClassLoader mods;
    private int chatShown;

    public Main(File gameDirectory) throws Exception {
        minecraft = new Minecraft(gameDirectory);
        mods = ModLoader.loadMods(minecraft);
        minecraft.setScreen(new TitleScreen());
    }

    public static void main(String[] args) throws Exception {
        // The args are ignored and the working folder is the game folder, unlike the game's own
        // Main, which reads its folders and account from command-line options such as --gameDir.
        Main game = new Main(new File("").getAbsoluteFile());
        System.out.println(game.report(null));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null && !line.trim().equals("quit"); line = input.readLine()) {
            System.out.println(game.run(line));
        }
        System.exit(0);
    }

    /** Plays one typed line and tells what the game then shows. */
    public String run(String line) {
        minecraft.closeDisconnectedWorld();
        String[] words = line.trim().split(" ", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        try {
            return report(line.startsWith("/") ? command(line.substring(1)) : switch (words[0]) {
                case "" -> null;
                case "world" -> openWorld(rest);
                case "key" -> keys(rest);
                case "tick" -> tick(Integer.parseInt(rest));
                case "click" -> click(rest);
                case "type" -> type(rest);
                case "esc" -> esc();
                case "die" -> die();
                default -> "Unknown line; see the README";
            });
        } catch (Exception e) {
            return report("Failed: " + e);
        }
    }

    private String openWorld(String name) throws Exception {
        if (name.isEmpty()) {
            return "Name the world: world NAME";
        }
        if (minecraft.level != null) {
            minecraft.level.disconnect();
            minecraft.closeDisconnectedWorld();
        }
        minecraft.openWorld(name);
        return null;
    }

    private String command(String command) {
        if (minecraft.getSingleplayerServer() == null) {
            return "Open a world first";
        }
        try {
            minecraft.getSingleplayerServer().getCommands().execute(command, new CommandSourceStack(new ServerPlayer(minecraft.playerId), OPERATOR));
        } catch (CommandSyntaxException e) {
            minecraft.chat.add(e.getMessage());
        }
        return null;
    }

    /** Presses the keys in order, then releases them in reverse order. */
    private String keys(String combination) {
        List<Integer> keys = new ArrayList<>();
        for (String name : combination.toUpperCase(Locale.ROOT).split("\\+")) {
            if (name.matches("F([1-9]|1[0-2])")) {
                keys.add(GLFW.GLFW_KEY_F1 + Integer.parseInt(name.substring(1)) - 1);
            } else if (name.matches("[A-Z0-9]")) {
                keys.add((int) name.charAt(0));
            } else {
                return "Unknown key " + name;
            }
        }
        keys.forEach(key -> minecraft.key(key, GLFW.GLFW_PRESS));
        for (int i = keys.size() - 1; i >= 0; i--) {
            minecraft.key(keys.get(i), GLFW.GLFW_RELEASE);
        }
        return null;
    }

    /**
     * Ticks pass here only when a line asks for them, whereas the game ticks about twenty times a
     * second on its own.
     */
    private String tick(int count) {
        for (int i = 0; i < count; i++) {
            minecraft.tick();
        }
        return null;
    }

    private String click(String label) {
        for (AbstractWidget widget : widgets()) {
            if (widget.getMessage().getString().equals(label)) {
                if (!widget.active) {
                    return label + " is inactive";
                }
                widget.onClick();
                return null;
            }
        }
        return "No widget " + label + " on this screen";
    }

    /** Puts TEXT in the edit box labelled LABEL, as far as the box's filter takes it. */
    private String type(String labelAndText) {
        for (AbstractWidget widget : widgets()) {
            String label = widget.getMessage().getString();
            if (widget instanceof EditBox box && (labelAndText + " ").startsWith(label + " ")) {
                box.setValue(labelAndText.substring(label.length()).trim());
                return null;
            }
        }
        return "No edit box at the start of " + labelAndText;
    }

    private String esc() {
        // With no screen open, Esc does nothing here, whereas the game opens its pause menu; a
        // closable screen is dropped directly, not through its onClose.
        if (minecraft.screen != null && minecraft.screen.shouldCloseOnEsc()) {
            minecraft.setScreen(null);
        }
        return null;
    }

    private String die() {
        if (minecraft.player == null) {
            return "Open a world first";
        }
        minecraft.setScreen(new DeathScreen());
        return null;
    }

    private List<AbstractWidget> widgets() {
        return minecraft.screen == null ? List.of() : List.copyOf(minecraft.screen.children());
    }

    /** The host's note if any, the chat lines since the last report, then the open screen. */
    public String report(String note) {
        StringBuilder out = new StringBuilder();
        if (note != null) {
            out.append("! ").append(note).append('\n');
        }
        List<String> chat = List.copyOf(minecraft.chat);
        for (String message : chat.subList(chatShown, chat.size())) {
            out.append("[Chat] ").append(message).append('\n');
        }
        chatShown = chat.size();
        if (minecraft.screen == null) {
            String world = minecraft.getSingleplayerServer().getWorldData().getLevelName();
            return out.append("Playing in world ").append(world).append(", no screen open").toString();
        }
        out.append("Screen: ").append(minecraft.screen.getTitle().getString());
        GuiGraphics graphics = new GuiGraphics();
        minecraft.screen.render(graphics, 0, 0, 0);
        graphics.drawnText.forEach(text -> out.append("\n  ").append(text));
        for (AbstractWidget widget : widgets()) {
            out.append("\n  [").append(widget).append(']').append(widget.active ? "" : " (inactive)");
        }
        return out.toString();
    }
}
