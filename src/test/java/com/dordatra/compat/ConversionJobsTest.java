/*
 * Checks the two shift-click conversions of Tensura mobs, the conversation routing through shadow
 * villagers, and the mixin wiring that makes Tensura humanoids MCA compassionate entities. The
 * before and after hooks force every race roll to elf, so any roll on a shadow or converted
 * villager would replace the goblin race the helper gives. Shift with an emerald makes a hidden
 * MCA villager parked above the mob. It copies the mob's race, EP, traits and skills, and follows
 * the mob's position and removal. Shift with a diamond replaces the mob with a real MCA villager.
 * Answers to a shadow conversation go through TensuraDialogueHandler.handleScreenChoice and are
 * checked in chat output.
 */
package com.dordatra.compat;

import static com.dordatra.compat.TestGame.GAME;
import static com.dordatra.compat.TestGame.data;
import static com.dordatra.compat.TestGame.hold;
import static com.dordatra.compat.TestGame.output;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dordatra.compat.network.TalkScreenChoiceMessage;

import io.github.manasmods.manascore.race.impl.RaceStorage;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.entity.human.AdventurerEntity;
import io.github.manasmods.tensura.entity.template.TensuraHumanoidEntity;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.conczin.mca.entity.VillagerEntityMCA;
import net.conczin.mca.entity.VillagerFactory;
import net.conczin.mca.entity.ai.relationship.CompassionateEntity;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

class ConversionJobsTest {

    /**
     * The copy is taken when the test instance is built, before the BeforeEach hook clears the
     * shared list. That lets the after hook restore the real catalog.
     */
    private final List<RaceCatalog.Entry> catalog = List.copyOf(RaceCatalog.ENTRIES);

    /** Every new villager is rolled, and rolled an elf, so a roll on a shadow or a converted mob shows. */
    @BeforeEach
    void rollEveryNewVillagerAnElf() {
        CompatConfig.raceAssignChance = 1.0;
        RaceCatalog.ENTRIES.clear();
        // Goblin has weight 0 and elf weight 1, so the weighted roll can only pick elf.
        RaceCatalog.ENTRIES.add(new RaceCatalog.Entry(TensuraRaces.GOBLIN, RaceCatalog.Category.GOBLIN, 0, 120, 200, 80));
        RaceCatalog.ENTRIES.add(new RaceCatalog.Entry(TensuraRaces.ELF, RaceCatalog.Category.ELF, 1, 140, 350, 140));
    }

    @AfterEach
    void restoreTheRoll() {
        CompatConfig.raceAssignChance = 0.35;
        RaceCatalog.ENTRIES.clear();
        RaceCatalog.ENTRIES.addAll(catalog);
    }

    /**
     * Sets race and EP directly on the mob's ManasCore storages. A shadow or converted villager
     * that shows goblin and this EP must have copied them rather than been rolled.
     */
    private static AdventurerEntity goblin(String name, double ep) {
        AdventurerEntity mob = TestGame.add(new AdventurerEntity(GAME.level), 8, 64, 8);
        mob.setCustomName(Component.literal(name));
        mob.manasCore$getStorage(RaceStorage.getKey()).setRace(TensuraRaces.GOBLIN.get(), true);
        mob.manasCore$getStorage(ExistenceStorage.getKey()).setEP(ep);
        return mob;
    }

    @Test
    void shiftEmeraldMakesAParkedShadowVillagerThatTakesTheInteractionAndGoesWithItsMob() {
        AdventurerEntity mob = goblin("Rigurd", 321);
        hold(Items.EMERALD, 5, true);

        // output captures the chat sent while the use runs, so the menu message can be checked.
        String chat = output(() -> GAME.use(mob));

        Villager shadow = ShadowVillagerRegistry.getShadow(mob);
        assertInstanceOf(VillagerEntityMCA.class, shadow);
        // The shadow is invisible, invulnerable and has no AI, so it does not act or take damage
        // on its own.
        assertTrue(shadow.isInvisible() && shadow.isInvulnerable() && shadow.isNoAi());
        assertSame(TensuraRaces.GOBLIN.get(), shadow.manasCore$getStorage(RaceStorage.getKey()).getRace().orElseThrow().getRace());
        assertEquals(321, shadow.manasCore$getStorage(ExistenceStorage.getKey()).getEP());
        // The goblin category's blood trait is the only trait, showing the elf roll did not run on
        // the shadow.
        assertEquals(List.of(BloodTraits.get(RaceCatalog.Category.GOBLIN)), List.copyOf(((VillagerEntityMCA) shadow).getTraits().getTraits()));
        assertEquals(List.of(ResourceLocation.fromNamespaceAndPath("tensura", "dark_vision")),
                shadow.manasCore$getStorage(SkillStorage.getKey()).getLearnedSkills().stream().map(ManasSkillInstance::getSkillId).toList());
        assertTrue(chat.contains("[MCA] Rigurd: interaction menu opened, holding Emerald"), chat);
        // The emerald stack stays at 5 and hearts stay at 0, so opening the menu this way costs
        // nothing and gives no affection.
        assertEquals(5, GAME.player.getMainHandItem().getCount());
        assertEquals(0, data(mob).getHearts(GAME.player.getUUID()));
        // With the mob at y 64 the shadow sits at y 264. After the mob moves to (20, 150, -4), one
        // tick puts the shadow at x 20, z -4 and y 300.
        assertEquals(264, shadow.getY());

        mob.setPos(20, 150, -4);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
        assertEquals(List.of(20.0, 300.0, -4.0), List.of(shadow.getX(), shadow.getY(), shadow.getZ()));

        // Discarding the mob removes its shadow on the next server tick.
        mob.discard();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
        assertTrue(shadow.isRemoved());
    }

    @Test
    void shiftDiamondTurnsATensuraMobIntoAnMcaVillagerWithItsNameSkinRaceAndEp() {
        // The name has a space and capitals, so the skin check also covers TensuraSkinSupport
        // turning it into gobta_jr.
        AdventurerEntity mob = goblin("Gobta Jr", 555);
        hold(Items.DIAMOND, 1, true);

        GAME.use(mob);

        // The Tensura mob is removed, and a new MCA villager with the same name is looked up among
        // all level entities.
        assertTrue(mob.isRemoved());
        VillagerEntityMCA villager = GAME.level.getAllEntities().stream()
                .filter(e -> e instanceof VillagerEntityMCA v && "Gobta Jr".equals(v.getName().getString()))
                .map(VillagerEntityMCA.class::cast).findFirst().orElseThrow();
        assertEquals("tensura:textures/entity/gobta_jr.png", villager.getSkin());
        // Clothes and hair are set to empty strings. The player still holds one diamond and the
        // mob's main hand ends empty.
        assertEquals("", villager.getClothes());
        assertEquals("", villager.getHair());
        assertSame(TensuraRaces.GOBLIN.get(), villager.manasCore$getStorage(RaceStorage.getKey()).getRace().orElseThrow().getRace());
        assertEquals(555, villager.manasCore$getStorage(ExistenceStorage.getKey()).getEP());
        assertEquals(List.of(BloodTraits.get(RaceCatalog.Category.GOBLIN)), List.copyOf(villager.getTraits().getTraits()));
        assertEquals(1, GAME.player.getMainHandItem().getCount());
        assertTrue(mob.getItemBySlot(EquipmentSlot.MAINHAND).isEmpty());
    }

    @Test
    void aShadowConversationTakesOnlyAnOfferedAnswerFromAPlayerNearItsMob() {
        AdventurerEntity mob = goblin("Ranga", 10);
        mob.setPos(3, 64, 0);
        hold(null, 0, false);
        // The click event is built and passed to the handler directly, so its cancel state can be
        // read afterwards.
        var click = new PlayerInteractEvent.EntityInteractSpecific(GAME.player, InteractionHand.MAIN_HAND, mob);
        new TensuraDialogueHandler().onInteract(click);
        assertTrue(click.isCanceled(), "the mob's own interaction does not run as well");
        VillagerEntityMCA shadow = (VillagerEntityMCA) ShadowVillagerRegistry.getShadow(mob);
        // A plain MCA villager spawned by the factory has no mob behind it, so an answer sent to
        // it is refused.
        VillagerEntityMCA stranger = VillagerFactory.newVillager(GAME.level).withPosition(2, 64, 0).withName("Kaede").spawn(MobSpawnType.MOB_SUMMONED);

        // Only this first reply is valid. Propose is not an offered answer at zero hearts, and
        // farewell is not the question being asked. After the mob moves to x 9, the player is too
        // far from it.
        assertTrue(answer(shadow, "root", "chat").contains("Ranga chats with you for a while."));
        assertFalse(answer(shadow, "root", "propose").contains("[chat]"), "an answer not offered");
        assertFalse(answer(shadow, "farewell", "chat").contains("[chat]"), "a question not asked");
        assertTrue(answer(stranger, "root", "chat").contains("That conversation has ended."));
        mob.setPos(9, 64, 0);
        assertTrue(answer(shadow, "root", "chat").contains("That conversation has ended."));
    }

    /**
     * Sends a choice through the same message the talk screen uses and returns the chat it
     * produced.
     */
    private static String answer(VillagerEntityMCA villager, String question, String answer) {
        return output(() -> TensuraDialogueHandler.handleScreenChoice(GAME.player,
                new TalkScreenChoiceMessage(villager.getUUID().toString(), question, answer)));
    }

    @Test
    void theMixinConfigNamesTheMixinThatMakesTensuraHumanoidsCompassionate() throws Exception {
        // The mixin config is read as text and checked for the package and the mixin class name,
        // so renaming either fails here.
        try (InputStream config = getClass().getResourceAsStream("/tensuramcacompat.mixins.json")) {
            String json = new String(config.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(json.contains("\"package\": \"com.dordatra.compat.mixin\""), json);
            assertTrue(json.contains("\"MixinTensuraHumanoidEntity\""), json);
        }
        ClassNode mixin = new ClassNode();
        // Mixin annotations are kept in the class file but not at run time. They are read from the
        // compiled bytes with ASM and appear in invisibleAnnotations.
        try (InputStream bytes = getClass().getResourceAsStream("/com/dordatra/compat/mixin/MixinTensuraHumanoidEntity.class")) {
            new ClassReader(bytes).accept(mixin, 0);
        }
        // Each annotation becomes its simple name, an equals sign and its values, and the whole
        // list is compared as one string.
        String annotations = mixin.invisibleAnnotations.stream().map(ConversionJobsTest::describe).toList().toString();
        // The expected text is @Mixin targeting TensuraHumanoidEntity, then @Implements naming
        // CompassionateEntity with the mcaCompat$ prefix, in that order.
        assertEquals("[Mixin=[value, [" + Type.getDescriptor(TensuraHumanoidEntity.class) + "]], Implements=[value, [[iface, "
                + Type.getDescriptor(CompassionateEntity.class) + ", prefix, mcaCompat$]]]]", annotations);
    }

    private static String describe(AnnotationNode node) {
        // The regex drops everything up to the last dot, so each annotation prints under its
        // simple class name.
        return Type.getType(node.desc).getClassName().replaceAll(".*\\.", "") + "=" + deepToString(node.values);
    }

    /**
     * ASM stores annotation values as a flat list of alternating names and values, with arrays as
     * lists and nested annotations as AnnotationNode. This recurses into both, so the nested
     * interface entry prints as its own name-value list.
     */
    private static String deepToString(Object value) {
        if (value instanceof AnnotationNode node) {
            return deepToString(node.values);
        }
        if (value instanceof List<?> list) {
            return list.stream().map(ConversionJobsTest::deepToString).toList().toString();
        }
        return String.valueOf(value);
    }
}
