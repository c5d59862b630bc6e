/*
 * Handles player clicks on Tensura mobs on the server side, along with the server end of the
 * talk-screen and child-naming messages. onInteract filters each click and then either equips the
 * held item, gives it as a gift, or sends the talk screen. presentTalk builds the option list with
 * talkOptions and sends it to the client. The choice comes back through handleScreenChoice, which
 * checks it again against talkOptions, applies its effect, adds a heart and a mood point, and
 * usually reopens the screen. RelationshipData lives in an entity data attachment, and every
 * change to it is written back with setData.
 */
package com.dordatra.compat;

import com.dordatra.compat.network.OpenNameChildScreenMessage;
import com.dordatra.compat.network.SetChildNameMessage;
import com.dordatra.compat.network.TalkScreenChoiceMessage;
import com.dordatra.compat.network.TalkScreenOpenMessage;
import com.dordatra.compat.relationship.CharacterFlavorText;
import com.dordatra.compat.relationship.CompanionRegistry;
import com.dordatra.compat.relationship.GenericDialogueLines;
import com.dordatra.compat.relationship.GrowthStage;
import com.dordatra.compat.relationship.InteractionMessages;
import com.dordatra.compat.relationship.RelationshipAttachments;
import com.dordatra.compat.relationship.RelationshipData;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.Races;
import io.github.manasmods.manascore.race.impl.RaceStorage;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.manascore.storage.api.StorageHolder;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Handles relationship interactions with Tensura mobs.
 * <ul>
 *   <li>Shift + right-click with an item: equip the held item on the mob</li>
 *   <li>Right-click with an item: gift giving</li>
 *   <li>Right-click with an empty hand: talk menu</li>
 * </ul>
 */
public class TensuraRelationshipHandler {

    /** A talk choice is taken only from a player within 8 blocks of the mob, as an open menu is. */
    static final double TALK_RANGE_SQ = 8.0 * 8.0;

    /**
     * Only server-side main-hand clicks from a ServerPlayer on a Tensura mob reach the dispatch
     * below. The hand check keeps the off-hand firing of the same event from running a second
     * action.
     */
    @SubscribeEvent
    public void onInteract(PlayerInteractEvent.EntityInteractSpecific event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(player instanceof ServerPlayer sp)) return;

        Entity target = event.getTarget();
        if (!(target instanceof Mob mob)) return;

        if (!ShadowVillagerHandler.isTensuraMob(mob))
            return;

        // A mob that is targeting this player refuses all three actions. The event is not canceled
        // on this path, so the mob's own interaction still runs.
        if (mob.getTarget() == player) {
            sp.sendSystemMessage(Component.literal("[tensuramcacompat] "
                    + mob.getName().getString() + " is hostile right now and won't interact with you."));
            return;
        }

        RelationshipData data = mob.getData(RelationshipAttachments.RELATIONSHIP_DATA.get());

        // Tracking and persistence are applied before the dispatch, so even a gift refused at
        // maximum hearts still keeps the mob from despawning.
        CompanionRegistry.track(mob);

        mob.setPersistenceRequired();

        ItemStack heldItem = player.getItemInHand(event.getHand());

        // Shift only matters when an item is held. An empty hand always opens the talk menu, with
        // or without shift.
        if (!heldItem.isEmpty() && player.isShiftKeyDown()) {
            handleEquip(sp, mob, heldItem, event.getHand());
        } else if (!heldItem.isEmpty()) {
            handleGift(sp, mob, data, heldItem);
        } else {
            presentTalk(sp, mob, data);
        }
        // The click is used up here, so the mob's own interaction does not take the item as well.
        event.setCanceled(true);
    }

    // ── Shift + right-click: equip item ───────────────────────────────────
    private void handleEquip(ServerPlayer player, Mob mob, ItemStack heldItem,
                             InteractionHand hand) {
        // Determine target slot
        EquipmentSlot slot = EquipmentSlot.MAINHAND;
        // Items that are not Equipable, such as tools or blocks, stay in the main-hand slot.
        // Armour-like items go to the slot they declare.
        Equipable equipable = Equipable.get(heldItem);
        if (equipable != null) {
            slot = equipable.getEquipmentSlot();
        }

        // Put one of the held item in the mob's slot; the old item goes back to the player
        ItemStack oldItem = mob.getItemBySlot(slot);
        // Shrinking the copy by count minus one leaves exactly one item. For example, holding 16
        // gives a copy of 16, shrink(15) leaves 1 on the mob, and the held stack then drops to 15.
        ItemStack newItem = heldItem.copy();
        newItem.shrink(newItem.getCount() - 1);

        mob.setItemSlot(slot, newItem);
        heldItem.shrink(1);

        // The old item goes into the hand once the held stack runs out, and into the inventory while
        // the player still holds some.
        if ((oldItem != null) && !oldItem.isEmpty()) {
            // With a single helmet held, the hand is empty after shrink(1), so the old helmet goes
            // straight into that hand. With 15 items still held, the old item goes into the
            // inventory instead.
            if (heldItem.isEmpty()) {
                player.setItemInHand(hand, oldItem);
            } else {
                player.getInventory().placeItemBackInInventory(oldItem);
            }
        }

        player.sendSystemMessage(Component.literal(
                InteractionMessages.equip(
                        mob.getName().getString(),
                        newItem.getHoverName().getString()
                )
        ));
    }

    // ── Plain right-click with item: gift giving ──────────────────────────
    private void handleGift(ServerPlayer player, Mob mob, RelationshipData data,
                            ItemStack heldItem) {
        String name = mob.getName().getString();

        // At or above MAX_HEARTS the gift is refused before anything changes, so the item is not
        // used up.
        if (data.getHearts(player.getUUID()) >= RelationshipData.MAX_HEARTS) {
            player.sendSystemMessage(Component.literal(
                    "[tensuramcacompat] " + name + " already thinks the world of you - your relationship is already at its maximum."
            ));
            return;
        }

        Rarity rarity = heldItem.getRarity();
        float gain;
        // Any rarity not listed here falls to the default and counts like COMMON.
        switch (rarity) {
            case COMMON:    gain = 1;  break;
            case UNCOMMON:  gain = 3;  break;
            case RARE:      gain = 6;  break;
            case EPIC:      gain = 10; break;
            default:        gain = 1;  break;
        }

        data.addHearts(player.getUUID(), gain);

        // Mood rises by gain/3 rounded up: COMMON 1 gives 1, UNCOMMON 3 gives 1, RARE 6 gives 2,
        // EPIC 10 gives 4.
        data.adjustMood((int) Math.ceil(gain / 3f));
        mob.setData(RelationshipAttachments.RELATIONSHIP_DATA.get(), data);

        // The name is read before shrink, because shrinking the last item empties the stack and an
        // empty stack no longer has the gift's name.
        String itemName = heldItem.getHoverName().getString();
        heldItem.shrink(1);

        boolean rareItem = rarity == Rarity.RARE || rarity == Rarity.EPIC;
        player.sendSystemMessage(Component.literal(InteractionMessages.gift(name, itemName, rareItem)
        ));
        // The total is read after addHearts, so it shows the new value.
        player.sendSystemMessage(Component.literal(
                "+" + (int) gain + " hearts (" + (int) data.getHearts(player.getUUID()) + "/100)"
        ));
    }

    // ── Plain right-click: open GUI talk menu ────────────────────────────
    private static void presentTalk(ServerPlayer player, Mob mob, RelationshipData data) {
        // The options travel as one '|'-joined string, so an option label must never contain '|'.
        List<String> opts = talkOptions(player, data);

        String options = String.join("|", opts);
        String entityName = mob.getName().getString();
        String moodName = data.getMood().getDisplayName();
        // The growth stage is added in parentheses only when the mob is a child.
        String stats = data.getPersonality().getDisplayName() +
                (data.isChild() ? " (" + data.getGrowthStage().getDisplayName() + ")" : "");

        PacketDistributor.sendToPlayer(player,
                new TalkScreenOpenMessage(
                    mob.getUUID().toString(), entityName, options, moodName, stats
                )
        );
    }

    /**
     * The list depends on the player's hearts and on whether they are the mob's mother or father.
     * For example, at 30 hearts a non-parent gets the four basic options, day, home, family and
     * story, then the companion controls (which need 5 hearts), then Special. handleScreenChoice
     * uses this list to decide which choices are allowed, so any option added here also needs a
     * case in its switch; otherwise it gets "doesn't respond".
     */
    private static List<String> talkOptions(ServerPlayer player, RelationshipData data) {
        float hearts = data.getHearts(player.getUUID());
        boolean isParent = player.getUUID().equals(data.getMotherUuid()) ||
                player.getUUID().equals(data.getFatherUuid());

        List<String> opts = new ArrayList<>();
        opts.add("Greet");
        opts.add("Compliment");
        opts.add("Small talk");
        opts.add("Tell a joke");

        if (hearts >= 10) opts.add("Ask about their day");
        if (hearts >= 15) opts.add("Ask about their home");
        if (hearts >= 25) opts.add("Ask about their family");
        if (hearts >= 30) opts.add("Share a story");

        // Parents never see the romance options or Apologize.
        if (!isParent) {
            if (hearts >= 40) opts.add("Flirt");
            if (hearts >= 50) opts.add("Apologize");
            if (hearts >= RelationshipData.PROPOSAL_THRESHOLD) {
                if (!data.isMarried()) opts.add("Propose");
            }
            if (data.isMarried() && data.getSpouseUuid().equals(player.getUUID())) {
                opts.add("Say I love you");
            }
            if (data.isMarried() && data.getSpouseUuid().equals(player.getUUID()) && hearts >= 70) {
                // Having a child needs marriage to this player, at least 70 hearts, and fewer than
                // three children recorded on the mob.
                if (data.getChildrenUuids().size() < 3) opts.add("Have a Child");
            }
        }

        if (hearts >= 5) {
            // The toggle shows "Stay Here" only when the mob is following this player. If it
            // follows someone else, this player sees "Follow Me".
            boolean following = data.isFollowingOwner() && player.getUUID().equals(data.getFollowedPlayerUuid());
            opts.add(following ? "Stay Here" : "Follow Me");
            opts.add("Move Freely");
            opts.add("Set Home");
            opts.add(data.isCombatEnabled() ? "Don't Attack" : "Attack");
        }

        // Rename appears only on a child, and only for its mother or father.
        if (data.isChild()) {
            boolean parent = player.getUUID().equals(data.getMotherUuid()) || player.getUUID().equals(data.getFatherUuid());
            if (parent) {
                opts.add("Rename");
            }
        }

        opts.add("Special");

        return opts;
    }

    /**
     * A malformed UUID is ignored without a message. The entity is looked up only in the player's
     * current level. Any mob whose data names this player as mother or father can be renamed. The
     * trimmed name must be 1 to 32 characters long, or nothing happens.
     */
    public static void handleSetChildName(ServerPlayer player, SetChildNameMessage msg) {
        UUID childUuid;
        try {
            childUuid = UUID.fromString(msg.childUuid());
        } catch (IllegalArgumentException e) {
            return;
        }
        ServerLevel level = player.serverLevel();
        Entity entity = level.getEntity(childUuid);
        if (!(entity instanceof Mob mob) || mob.isRemoved()) return;

        RelationshipData data = mob.getData(RelationshipAttachments.RELATIONSHIP_DATA.get());
        boolean isParent = player.getUUID().equals(data.getMotherUuid()) || player.getUUID().equals(data.getFatherUuid());
        if (!isParent) return;

        String newName = msg.name().trim();
        if (newName.isEmpty() || newName.length() > 32) return;
        mob.setCustomName(Component.literal(newName));
        mob.setCustomNameVisible(true);

        player.sendSystemMessage(Component.literal(
                "[tensuramcacompat] Named your child \"" + newName + "\"."));
    }

    /**
     * The message comes from the client, so every check made when the menu opened is made again
     * here. This covers the UUID format, the same level, not removed, within TALK_RANGE_SQ (64,
     * which is 8 blocks), being a Tensura mob, and not being hostile to the player.
     */
    public static void handleScreenChoice(ServerPlayer player, TalkScreenChoiceMessage msg) {
        UUID shadowUuid;
        try {
            shadowUuid = UUID.fromString(msg.shadowUuid());
        } catch (IllegalArgumentException e) {
            return;
        }
        ServerLevel level = player.serverLevel();
        Entity entity = level.getEntity(shadowUuid);
        if (!(entity instanceof Mob mob) || mob.isRemoved() || player.distanceToSqr(mob) > TALK_RANGE_SQ) {
            player.sendSystemMessage(Component.literal("[tensuramcacompat] They're no longer here."));
            return;
        }
        if (!ShadowVillagerHandler.isTensuraMob(mob)) return;
        if (mob.getTarget() == player) {
            player.sendSystemMessage(Component.literal("[tensuramcacompat] "
                    + mob.getName().getString() + " is hostile right now and won't interact with you."));
            return;
        }

        RelationshipData data = mob.getData(RelationshipAttachments.RELATIONSHIP_DATA.get());
        String name = mob.getName().getString();
        String choice = msg.answerName();
        boolean isParent = player.getUUID().equals(data.getMotherUuid()) || player.getUUID().equals(data.getFatherUuid());

        // This check comes before the allowed-options check so that a parent gets a specific
        // refusal instead of a silent reopen. talkOptions never offers these four options to a
        // parent anyway.
        Set<String> blocked = Set.of("Flirt", "Propose", "Say I love you", "Have a Child");
        if (isParent && blocked.contains(choice)) {
            player.sendSystemMessage(Component.literal("[tensuramcacompat] That's not appropriate."));
            presentTalk(player, mob, data);
            return;
        }

        // A choice that is not currently offered, for example after hearts changed, reopens the
        // menu with no effect and no reward.
        if (!talkOptions(player, data).contains(choice)) {
            presentTalk(player, mob, data);
            return;
        }

        // These choices do something, so their own result line must never be replaced by character
        // flavour text.
        Set<String> genericDialogue = Set.of("Propose", "Follow Me", "Stay Here", "Move Freely", "Set Home", "Have a Child", "Rename", "Attack", "Don't Attack");
        String builtin = CharacterFlavorText.getLine(mob, choice);
        String generic = null;
        String special = null;

        switch (choice) {
            case "Greet":
            case "Compliment":
            case "Small talk":
            case "Tell a joke":
                generic = GenericDialogueLines.get(choice, name, data.getPersonality(), data.getMood());
                if (generic == null) generic = name + " responds.";
                break;
            case "Ask about their day":
                generic = name + " tells you a little about their day.";
                break;
            case "Ask about their home":
                generic = name + " tells you about where they're from.";
                break;
            case "Ask about their family":
                generic = name + " shares a little about their family.";
                break;
            case "Share a story":
                generic = name + " listens closely to your story.";
                break;
            case "Flirt":
                generic = name + " seems flattered.";
                break;
            case "Apologize":
                generic = name + " accepts your apology.";
                break;
            case "Say I love you":
                generic = name + " smiles warmly. \"I love you too.\"";
                break;
            case "Propose":
                // Marriage is checked again here. A player who reaches this case with a married
                // mob gets "isn't ready" and the spouse stays unchanged.
                if (data.getHearts(player.getUUID()) >= RelationshipData.PROPOSAL_THRESHOLD && !data.isMarried()) {
                    data.setSpouseUuid(player.getUUID());
                    generic = name + " accepts your proposal!";
                } else {
                    generic = name + " isn't ready for that yet.";
                }
                break;
            case "Follow Me":
                // Following adds the mob back to CompanionRegistry. Both "Stay Here" and "Move
                // Freely" clear following and remove it from the registry. The only difference is
                // that "Stay Here" also stops the current path.
                data.setFollowingOwner(true, player.getUUID());
                CompanionRegistry.track(mob);
                generic = name + " starts following you.";
                break;
            case "Stay Here":
                data.setFollowingOwner(false, null);
                CompanionRegistry.untrack(mob);
                mob.getNavigation().stop();
                generic = name + " stays put.";
                break;
            case "Move Freely":
                data.setFollowingOwner(false, null);
                CompanionRegistry.untrack(mob);
                generic = name + " wanders off on their own again.";
                break;
            case "Set Home":
                data.setHomePos(mob.blockPosition());
                generic = name + " will remember this spot.";
                break;
            case "Attack":
                data.setCombatEnabled(true);
                generic = name + " will fight when needed, and defend you if you're attacked.";
                break;
            case "Don't Attack":
                data.setCombatEnabled(false);
                // Disabling combat also drops the mob's current target, so a fight already started
                // ends at once.
                mob.setTarget(null);
                generic = name + " will stay peaceful and won't engage in combat.";
                break;
            case "Special":
                // Flavour text comes first. If there is none, the fallback by personality always
                // fills special, so "Special" always produces a line.
                special = CharacterFlavorText.getSpecialLine(mob, name);
                if (special == null) {
                    switch (data.getPersonality()) {
                        case FLIRTY -> special = name + " winks at you playfully.";
                        case PLAYFUL -> special = name + " challenges you to a little game.";
                        case GLOOMY -> special = name + " sighs, but seems glad you're here.";
                        case UPBEAT -> special = name + " cheers you on enthusiastically.";
                        default -> special = name + " does something uniquely them.";
                    }
                }
                break;
            case "Have a Child":
                // On success the client gets the naming screen for the new child's UUID. The talk
                // menu is not reopened (see the check at the end), so the two screens do not
                // compete.
                if (data.isMarried() && data.getSpouseUuid().equals(player.getUUID()) && data.getChildrenUuids().size() < 3) {
                    Mob child = spawnChild(player, mob, data);
                    if (child != null) {
                        generic = name + " and you welcome a new child!";
                        PacketDistributor.sendToPlayer(player, new OpenNameChildScreenMessage(child.getUUID().toString()));
                    } else {
                        generic = name + " isn't able to right now.";
                    }
                } else {
                    generic = name + " isn't ready for that.";
                }
                break;
            case "Rename":
                // No line is set here, and "Rename" is in genericDialogue, so no chat message is
                // sent for it.
                PacketDistributor.sendToPlayer(player, new OpenNameChildScreenMessage(mob.getUUID().toString()));
                break;
            default:
                generic = name + " doesn't respond.";
        }

        String line = generic;
        // Flavour text from CharacterFlavorText overrides the generic line only for conversation
        // choices, and "Special" uses its own line. For example, "Greet" with flavour text shows
        // the flavour line, while "Set Home" always shows "will remember this spot".
        if (builtin != null && !genericDialogue.contains(choice) && !choice.equals("Special")) {
            line = builtin;
        } else if (choice.equals("Special") && special != null) {
            line = special;
        }

        // Every accepted choice earns one heart and one mood point, including "Rename" and
        // refusals such as "isn't ready for that".
        data.addHearts(player.getUUID(), 1f);
        data.adjustMood(1);
        mob.setData(RelationshipAttachments.RELATIONSHIP_DATA.get(), data);

        if (line != null) {
            player.sendSystemMessage(Component.literal(line));
        }

        // "Rename" and "Have a Child" hand over to the naming screen, so the menu is not reopened
        // for them. This holds even when having a child failed.
        if (!choice.equals("Rename") && !choice.equals("Have a Child")) {
            presentTalk(player, mob, data);
        }
    }

    /**
     * The mob is treated as the mother and the player as the father. Returns null when the mob is
     * not in a ServerLevel or its type cannot create a Mob. Nothing on the mother changes in those
     * cases.
     */
    private static Mob spawnChild(ServerPlayer player, Mob mom, RelationshipData momData) {
        if (!(mom.level() instanceof ServerLevel level)) return null;

        StorageHolder momHolder = (StorageHolder) mom;
        StorageHolder dadHolder = (StorageHolder) player;
        var momRace = momHolder.manasCore$getStorage(RaceStorage.getKey()).getRace();
        var dadRace = dadHolder.manasCore$getStorage(RaceStorage.getKey()).getRace();
        ManasRace childRace;
        if (momRace.isPresent() && dadRace.isPresent()) {
            // When both parents have a race, each is picked with 50% chance. When only one has a
            // race, that one is used. When neither has one, a weighted random race is rolled.
            childRace = Math.random() < 0.5
                    ? momRace.get().getRace()
                    : dadRace.get().getRace();
        } else if (momRace.isPresent()) {
            childRace = momRace.get().getRace();
        } else if (dadRace.isPresent()) {
            childRace = dadRace.get().getRace();
        } else {
            childRace = RaceCatalog.rollWeighted().race.get();
        }

        // The child is the same entity type as the mother, so its model matches hers.
        if (!(mom.getType().create(level) instanceof Mob child)) return null;

        child.setPos(mom.getX(), mom.getY(), mom.getZ());
        child.setBaby(true);
        child.setCustomName(Component.literal("Unnamed Child"));
        // The placeholder name stays hidden until the parent picks a name through the naming
        // screen.
        child.setCustomNameVisible(false);
        level.addFreshEntity(child);

        StorageHolder childHolder = (StorageHolder) child;
        Races childRaces = childHolder.manasCore$getStorage(RaceStorage.getKey());
        childRaces.setRace(childRace, true);
        childRaces.getRace().ifPresent(inst -> inst.learnIntrinsicSkills(child));

        ExistenceStorage momEp = momHolder.manasCore$getStorage(ExistenceStorage.getKey());
        ExistenceStorage childEp = childHolder.manasCore$getStorage(ExistenceStorage.getKey());
        // The child starts with a quarter of the mother's values. For example, a mother with 4000
        // EP gives a child with 1000 EP.
        childEp.setEP(momEp.getEP() * 0.25);
        childEp.setMagicule(momEp.getMagicule() * 0.25);
        childEp.setAura(momEp.getAura() * 0.25);
        childEp.markDirty();

        // Up to two skills come from each parent, so a child starts with at most four inherited
        // skills beyond its race's intrinsic ones.
        inheritSkills(mom, child);
        inheritSkills(player, child);

        RelationshipData childData = child.getData(RelationshipAttachments.RELATIONSHIP_DATA.get());
        childData.setMotherUuid(mom.getUUID());
        childData.setFatherUuid(player.getUUID());
        childData.setChild(true);
        child.setData(RelationshipAttachments.RELATIONSHIP_DATA.get(), childData);

        CompanionRegistry.track(child);
        child.setPersistenceRequired();

        // Mobs without a SCALE attribute keep their normal size and only rely on setBaby.
        var scaleAttr = child.getAttribute(Attributes.SCALE);
        if (scaleAttr != null) {
            scaleAttr.setBaseValue(GrowthStage.BABY.scale);
        }

        // The child's UUID is recorded on the mother. That list is what the fewer-than-three check
        // counts.
        momData.addChild(child.getUUID());
        mom.setData(RelationshipAttachments.RELATIONSHIP_DATA.get(), momData);

        return child;
    }

    /**
     * Copies the parent's learned skills into a new list, shuffles it, and teaches the child
     * copy() of the first two. A parent with one skill or none passes on that many.
     */
    private static void inheritSkills(LivingEntity parent, Mob child) {
        SkillStorage parentStorage = ((StorageHolder) parent).manasCore$getStorage(SkillStorage.getKey());
        SkillStorage childStorage = ((StorageHolder) child).manasCore$getStorage(SkillStorage.getKey());

        List<ManasSkillInstance> parentSkills = new ArrayList<>(parentStorage.getLearnedSkills());
        Collections.shuffle(parentSkills);

        int count = 0;
        for (ManasSkillInstance sk : parentSkills) {
            if (count >= 2) break;
            childStorage.learnSkill(sk.copy(), Component.literal("Inherited"));
            count++;
        }
    }
}
