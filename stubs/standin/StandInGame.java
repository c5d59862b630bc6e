// Stand-in for the game: loads the mod as NeoForge's loader does and plays it from commands typed one a line.
package standin;

import com.dordatra.compat.DordaTraCompat;
import com.dordatra.compat.ShadowVillagerHandler;
import com.dordatra.compat.relationship.RelationshipAttachments;
import com.joelj.mcasocial.social.SocialAttachments;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.impl.RaceStorage;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.entity.human.AdventurerEntity;
import io.github.manasmods.tensura.entity.human.ShizuEntity;
import io.github.manasmods.tensura.entity.spirit.IfritEntity;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.conczin.mca.entity.VillagerEntityMCA;
import net.conczin.mca.entity.VillagerFactory;
import net.conczin.mca.item.BouquetItem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.HolderLookup;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class StandInGame {

    static final String USAGE = "usage: spawn villager|mca|shizu|humanoid|spirit [x y z] | list | look N"
            + " | hold ITEM [COUNT] | hold empty | sneak on|off | race N|player RACE | stats N|player EP MAGICULE AURA"
            + " | use N | click LABEL | type TEXT | enter | tick [N] | hit N | target N player|M|none"
            + " | tp N|player X Y Z | reload | quit";

    private static final int KEY_ENTER = 257;

    public final ServerLevel level = new ServerLevel();
    public final ServerPlayer player = new ServerPlayer(level, "Player");
    /** Entities by the number the player knows them by, from 1; removed ones keep their number. */
    private final List<Entity> numbered = new ArrayList<>();

    private StandInGame() {}

    /** Loads the mod with the given other mods present, then makes the world and its one player. */
    public static StandInGame start(Set<String> otherMods) {
        // The other mods come from command-line arguments here, whereas the game's loader finds
        // mods by scanning for mod files.
        ModList.setLoaded(otherMods);
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(DordaTraCompat.class.getAnnotation(Mod.class).value());
        new DordaTraCompat(modBus, container);
        // Only these two mod-bus events are posted, with no registry, config or client-setup
        // events; NeoForge's loader posts many more lifecycle events.
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        System.out.println("[loader] loaded " + container.getModId() + (otherMods.isEmpty() ? "" : " with " + String.join(", ", otherMods)));

        StandInGame game = new StandInGame();
        game.player.setPos(0, 64, 0);
        game.level.addFreshEntity(game.player);
        // One player object serves as both the server's player and the client's player, so nothing
        // has to be synchronised between them as it would be in the game.
        Minecraft.getInstance().player = game.player;
        return game;
    }

    public static void main(String[] args) throws IOException {
        // The client's log lines are INFO; log4j's default configuration would hide them.
        System.setProperty("org.apache.logging.log4j.level", "INFO");
        StandInGame game = start(Set.of(args));
        System.out.println("Type commands; an unknown one lists them all, 'quit' ends.");
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        while (true) {
            System.out.print("> ");
            String line = in.readLine();
            if (line == null || line.trim().equals("quit")) {
                System.out.println();
                return;
            }
            if (echo) {
                System.out.println(line);
            }
            game.run(line.trim());
        }
    }

    /** Runs one command line; blank lines and # comments do nothing. */
    public void run(String line) {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        String[] words = line.split("\\s+");
        String rest = line.substring(words[0].length()).trim();
        try {
            if (!command(words, rest)) {
                System.out.println(USAGE);
            }
        } catch (NumberFormatException | IndexOutOfBoundsException | ClassCastException e) {
            System.out.println(USAGE);
        }
        numberNewEntities();
    }

    private boolean command(String[] w, String rest) {
        switch (w[0]) {
            case "spawn" -> {
                double x = w.length > 2 ? Double.parseDouble(w[2]) : player.getX() + 2;
                double y = w.length > 3 ? Double.parseDouble(w[3]) : player.getY();
                double z = w.length > 4 ? Double.parseDouble(w[4]) : player.getZ();
                if (w[1].equals("mca")) {
                    VillagerFactory.newVillager(level).withPosition(x, y, z).spawn(MobSpawnType.MOB_SUMMONED);
                    return true;
                }
                Mob mob = switch (w[1]) {
                    case "villager" -> new Villager(level);
                    case "shizu" -> new ShizuEntity(level);
                    case "humanoid" -> new AdventurerEntity(level);
                    case "spirit" -> new IfritEntity(level);
                    default -> null;
                };
                if (mob == null) {
                    return false;
                }
                mob.setPos(x, y, z);
                level.addFreshEntity(mob);
            }
            case "list" -> {
                for (int i = 0; i < numbered.size(); i++) {
                    System.out.println(describe(i + 1));
                }
            }
            case "look" -> look(entity(w[1]));
            case "hold" -> {
                Item item = w[1].equals("empty") ? null : findItem(w[1]);
                if (item == null && !w[1].equals("empty")) {
                    System.out.println("no item " + w[1]);
                    return true;
                }
                player.setItemInHand(InteractionHand.MAIN_HAND,
                        item == null ? ItemStack.EMPTY : new ItemStack(item, w.length > 2 ? Integer.parseInt(w[2]) : 1));
                System.out.println("holding " + player.getMainHandItem());
            }
            case "sneak" -> {
                player.setShiftKeyDown(w[1].equals("on"));
                System.out.println("sneaking: " + player.isShiftKeyDown());
            }
            case "race" -> {
                ManasRace race = findRace(w[2]);
                if (race == null) {
                    System.out.println("no race " + w[2]);
                    return true;
                }
                target(w[1]).manasCore$getStorage(RaceStorage.getKey()).setRace(race, true);
            }
            case "stats" -> {
                ExistenceStorage ep = target(w[1]).manasCore$getStorage(ExistenceStorage.getKey());
                ep.setEP(Double.parseDouble(w[2]));
                ep.setMagicule(Double.parseDouble(w[3]));
                ep.setAura(Double.parseDouble(w[4]));
                ep.markDirty();
            }
            case "use" -> use(entity(w[1]));
            case "click" -> {
                for (AbstractWidget widget : openScreenWidgets()) {
                    if (widget instanceof Button button && button.getMessage().getString().equalsIgnoreCase(rest)) {
                        button.onPress();
                        return true;
                    }
                }
                System.out.println("no button '" + rest + "' on the screen");
            }
            case "type" -> {
                if (Minecraft.getInstance().screen != null && Minecraft.getInstance().screen.getFocused() instanceof EditBox box) {
                    // Sets the whole new value at once, instead of passing each character through
                    // charTyped as the game's keyboard input does.
                    box.setValue(box.getValue() + rest);
                    System.out.println("text box: " + box.getValue());
                } else {
                    System.out.println("no text box to type in");
                }
            }
            case "enter" -> {
                if (Minecraft.getInstance().screen != null) {
                    Minecraft.getInstance().screen.keyPressed(KEY_ENTER, 0, 0);
                } else {
                    System.out.println("no screen open");
                }
            }
            case "tick" -> {
                int ticks = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < ticks; i++) {
                    // Only the server tick's Post event fires; no level, entity or client ticks
                    // run, so mobs neither move nor think on their own.
                    NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
                }
            }
            // The player's health is left untouched; in the game, damage is applied before
            // LivingDamageEvent.Post is posted.
            case "hit" -> NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(player, new DamageSource(entity(w[1]))));
            case "target" -> ((Mob) entity(w[1])).setTarget(
                    w[2].equals("none") ? null : (LivingEntity) target(w[2]));
            case "tp" -> target(w[1]).setPos(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            case "reload" -> reload();
            default -> {
                return false;
            }
        }
        return true;
    }

    /** A right-click with the main hand: the mods hear it first, and an MCA or vanilla villager answers it unless one cancelled it. */
    public void use(Entity target) {
        // Only this event is posted before mobInteract; in the game the interaction also goes
        // through Player.interactOn and its PlayerInteractEvent.EntityInteract.
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteractSpecific(player, InteractionHand.MAIN_HAND, target));
        if (!event.isCanceled() && target instanceof Villager villager) {
            villager.mobInteract(player, InteractionHand.MAIN_HAND);
        }
    }

    /** Every entity's attachments are saved and loaded back, and each joins again as loaded from disk. */
    public void reload() {
        HolderLookup.Provider registries = new HolderLookup.Provider() { };
        for (Entity entity : level.getAllEntities()) {
            // The same entity objects stay in the level, whereas a real reload builds new entities
            // from the saved data.
            entity.reloadAttachments(registries);
            NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, level, true));
        }
        System.out.println("reloaded " + level.getAllEntities().size() + " entities");
    }

    public Entity entity(String number) {
        return numbered.get(Integer.parseInt(number) - 1);
    }

    private Entity target(String word) {
        return word.equals("player") ? player : entity(word);
    }

    private void numberNewEntities() {
        for (Entity entity : level.getAllEntities()) {
            if (entity != player && !numbered.contains(entity)) {
                numbered.add(entity);
                System.out.println("new " + describe(numbered.size()));
            }
        }
    }

    private String describe(int number) {
        Entity e = numbered.get(number - 1);
        return "#" + number + " " + e.getClass().getSimpleName() + " '" + e.getName().getString() + "' at "
                + e.getX() + " " + e.getY() + " " + e.getZ() + (e.isRemoved() ? " (removed)" : "");
    }

    private String label(Entity e) {
        return e == null ? "none" : e == player ? "player" : "#" + (numbered.indexOf(e) + 1);
    }

    private void look(Entity e) {
        System.out.println(describe(numbered.indexOf(e) + 1));
        System.out.println("  invisible " + e.isInvisible() + ", no gravity " + e.isNoGravity()
                + ", invulnerable " + e.isInvulnerable());
        if (e instanceof LivingEntity living) {
            System.out.println("  baby " + living.isBaby() + ", scale " + living.getAttribute(Attributes.SCALE).getBaseValue());
            System.out.println("  equipment: main hand " + living.getMainHandItem()
                    + ", head " + living.getItemBySlot(EquipmentSlot.HEAD));
        }
        if (e instanceof Mob mob) {
            System.out.println("  target " + label(mob.getTarget()) + ", navigating to "
                    + (mob.getNavigation().getTargetPos() == null ? "nowhere"
                    : mob.getNavigation().getTargetPos() + " at speed " + mob.getNavigation().getSpeed())
                    + ", persistent " + mob.isPersistenceRequired() + ", no AI " + mob.isNoAi());
        }
        ExistenceStorage ep = e.manasCore$getStorage(ExistenceStorage.getKey());
        System.out.println("  race " + e.manasCore$getStorage(RaceStorage.getKey()).getRace().map(r -> r.getRace().toString()).orElse("none")
                + ", EP " + ep.getEP() + ", magicule " + ep.getMagicule() + ", aura " + ep.getAura());
        System.out.println("  skills " + e.manasCore$getStorage(SkillStorage.getKey()).getLearnedSkills().stream()
                .map(ManasSkillInstance::getSkillId).toList());
        if (e instanceof VillagerEntityMCA mca) {
            System.out.println("  MCA traits " + mca.getTraits().getTraits() + ", skin '" + mca.getSkin()
                    + "', clothes '" + mca.getClothes() + "', hair '" + mca.getHair() + "', despawn delay " + mca.getDespawnDelay());
            if (ModList.get().isLoaded("mcasocial")) {
                System.out.println("  social " + mca.getData(SocialAttachments.SOCIAL_DATA.get()));
            }
        }
        System.out.println("  persistent data " + e.getPersistentData());
        if (e instanceof Mob mob && ShadowVillagerHandler.isTensuraMob(mob)) {
            System.out.println("  relationship " + mob.getData(RelationshipAttachments.RELATIONSHIP_DATA.get()).write());
        }
    }

    private List<AbstractWidget> openScreenWidgets() {
        return Minecraft.getInstance().screen == null ? List.of() : List.copyOf(Minecraft.getInstance().screen.children());
    }

    private static Item findItem(String name) {
        if (name.equalsIgnoreCase("bouquet")) {
            return BouquetItem.BOUQUET;
        }
        return (Item) constant(Items.class, name);
    }

    private static ManasRace findRace(String name) {
        Object race = constant(TensuraRaces.class, name);
        return race instanceof Supplier<?> s ? (ManasRace) s.get() : null;
    }

    private static Object constant(Class<?> holder, String name) {
        for (Field field : holder.getFields()) {
            if (field.getName().equalsIgnoreCase(name)) {
                try {
                    return field.get(null);
                } catch (IllegalAccessException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
