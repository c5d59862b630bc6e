/*
 * Mod entry point. The constructor loads the config, then adds mod-bus listeners for common setup
 * and payload registration, registers the relationship attachment types, and registers the
 * game-bus event handlers. Two synergy handlers are registered only when their partner mod is
 * present. The network setup declares four payloads. Two of them travel server to client and open
 * talk or naming screens. The other two carry the player's screen input back to the relationship
 * handler on the server.
 */
package com.dordatra.compat;

import com.dordatra.compat.client.TalkScreenClientHandler;
import com.dordatra.compat.network.OpenNameChildScreenMessage;
import com.dordatra.compat.network.SetChildNameMessage;
import com.dordatra.compat.network.TalkScreenChoiceMessage;
import com.dordatra.compat.network.TalkScreenOpenMessage;
import com.dordatra.compat.relationship.CompanionTickHandler;
import com.dordatra.compat.relationship.ProtectionHandler;
import com.dordatra.compat.relationship.RelationshipAttachments;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod("tensuramcacompat")
public class DordaTraCompat {
    public static final String MOD_ID = "tensuramcacompat";

    public DordaTraCompat(IEventBus modEventBus, ModContainer container) {
        // The config is loaded before any handler is registered, so the static flags the handlers
        // read are already set when the first event arrives.
        CompatConfig.load();

        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::registerNetwork);

        // Attachment types must be registered on the mod bus before anything reads them
        RelationshipAttachments.register(modEventBus);

        NeoForge.EVENT_BUS.register(new RaceAssignmentHandler());
        NeoForge.EVENT_BUS.register(new GrowthTickHandler());
        // Registered before the relationship handler, which never sees a click that these cancel.
        NeoForge.EVENT_BUS.register(new ShadowVillagerHandler());
        NeoForge.EVENT_BUS.register(new TensuraModelConversionHandler());
        NeoForge.EVENT_BUS.register(new TensuraRelationshipHandler());
        NeoForge.EVENT_BUS.register(new CompanionTickHandler());
        NeoForge.EVENT_BUS.register(new ProtectionHandler());

        // Ecosystem synergy integrations -- only wire up when the target mod is actually
        // loaded, so the plain standalone behavior above is never affected.
        ModList modList = ModList.get();
        // The mod list is checked once, at construction, so a synergy handler is either registered
        // for the whole session or not at all.
        if (modList.isLoaded("mcasocial")) {
            NeoForge.EVENT_BUS.register(new SocialSynergyHandler());
        }
        if (modList.isLoaded("slimpatch")) {
            NeoForge.EVENT_BUS.register(new VillagersRebornSynergyHandler());
        }
    }

    /**
     * The bloodline traits are prepared here, in common setup, because shadow creation later looks
     * them up by race category.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        BloodTraits.init();
    }

    private void registerNetwork(RegisterPayloadHandlersEvent event) {
        // All four payloads share the version string "1".
        PayloadRegistrar registrar = event.registrar("1");

        // Payload handlers run off the main thread, so each one defers its work with enqueueWork.
        // That way screens and entities are only touched on the game thread.
        registrar.playToClient(
                TalkScreenOpenMessage.TYPE,
                TalkScreenOpenMessage.STREAM_CODEC,
                (msg, ctx) -> ctx.enqueueWork(() -> TalkScreenClientHandler.handleOpen(msg))
        );

        registrar.playToServer(
                TalkScreenChoiceMessage.TYPE,
                TalkScreenChoiceMessage.STREAM_CODEC,
                (msg, ctx) -> ctx.enqueueWork(() -> {
                    // A sender that is not a ServerPlayer is ignored without a reply.
                    if (ctx.player() instanceof ServerPlayer sp) {
                        TensuraRelationshipHandler.handleScreenChoice(sp, msg);
                    }
                })
        );

        registrar.playToClient(
                OpenNameChildScreenMessage.TYPE,
                OpenNameChildScreenMessage.STREAM_CODEC,
                (msg, ctx) -> ctx.enqueueWork(() -> TalkScreenClientHandler.handleOpenNameChildScreen(msg))
        );

        registrar.playToServer(
                SetChildNameMessage.TYPE,
                SetChildNameMessage.STREAM_CODEC,
                (msg, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp) {
                        TensuraRelationshipHandler.handleSetChildName(sp, msg);
                    }
                })
        );
    }
}
