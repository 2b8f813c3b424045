package com.bririnix.backupmod.handlers;

import com.mojang.brigadier.CommandDispatcher;
import com.bririnix.backupmod.BackupMod;
import com.bririnix.backupmod.client.screen.SimpleBackupScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registra os comandos de backup no evento de registro de comandos do Forge
 */
@Mod.EventBusSubscriber(modid = BackupMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class BackupCommands {
    
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Both commands need permission level 2 and a player source; getPlayerOrException makes
        // them fail when run from the console. They are registered on the client alone, for the
        // world it runs, since they work through it.
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        
        // Comando /backup - Cria um backup manual
        dispatcher.register(Commands.literal("backup")
            .requires(source -> source.hasPermission(2)) // Requer nível 2 de permissão (operador)
            .executes(context -> {
                // Executa o backup manual
                ServerPlayer player = context.getSource().getPlayerOrException();
                
                // Verifica se pelo menos 1 minuto passou desde que o jogador entrou no mundo
                if (!EventHandler.isOneMinutePassedSinceJoin()) {
                    // The one-minute check comes before any message or backup work so that an
                    // early call starts nothing.
                    player.displayClientMessage(
                        Component.literal("You must wait at least one minute after entering the world to create a backup."), 
                        false
                    );
                    // Returning 0 reports the command as having no effect; the failed-backup path
                    // below still returns 1.
                    return 0;
                }
                
                player.displayClientMessage(Component.literal("Creating manual backup..."), false);
                
                // The second argument is passed as false for manual backups; its meaning lives in
                // the handler.
                boolean success = BackupMod.backupHandler.createBackup(player, false);
                
                if (success) {
                    player.displayClientMessage(Component.literal("Manual backup completed successfully!"), false);
                } else {
                    player.displayClientMessage(Component.literal("Error creating manual backup!"), false);
                }
                
                return 1;
            })
        );
        
        // Comando /restore - Interface de recuperação de mundo
        dispatcher.register(Commands.literal("restore")
            .requires(source -> source.hasPermission(2)) // Requer nível 2 de permissão (operador)
            .executes(context -> {
                // Abre a interface de recuperação de mundo
                ServerPlayer player = context.getSource().getPlayerOrException();
                player.displayClientMessage(Component.literal("Starting recovery..."), false);
                
                // Verifica se há backups disponíveis
                if (BackupMod.backupHandler.getCurrentWorldBackups().isEmpty()) {
                    player.displayClientMessage(Component.literal("No backups available to restore!"), false);
                    return 0;
                }
                
                // The screen opens on this client, so a remote player on a shared world is refused.
                if (!player.getUUID().equals(Minecraft.getInstance().player.getUUID())) {
                    player.displayClientMessage(Component.literal("Only the host of this world can restore it."), false);
                    return 0;
                }
                
                // Abre a interface de recuperação no cliente
                openBackupScreen();
                
                return 1;
            })
        );
    }
    
    /**
     * Método auxiliar que abre a interface de listagem de backups
     * Este método só será executado no lado do cliente
     */
    @OnlyIn(Dist.CLIENT)
    private static void openBackupScreen() {
        // Queued onto the client's main thread because screens may only be set there; this method
        // is client-only, and the commands are not registered on a dedicated server.
        Minecraft.getInstance().execute(() -> {
            Minecraft.getInstance().setScreen(
                new SimpleBackupScreen(null)
            );
        });
    }
}
