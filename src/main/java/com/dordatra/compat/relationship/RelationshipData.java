/*
 * Holds one entity's relationship state: per-player heart scores, spouse and parent links,
 * children, personality, mood, follow target, home position and child-growth age. Callers change
 * it through small getters and setters that clamp hearts and mood, and growth stage is derived
 * from accumulated ticks against the thresholds in CompatConfig. write turns the state into a
 * CompoundTag, and read rebuilds it, falling back to constructor defaults for absent keys.
 */
package com.dordatra.compat.relationship;

import com.dordatra.compat.CompatConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public class RelationshipData {

	/**
	 * Heart score per player UUID, kept in 0 to MAX_HEARTS by addHearts; a player with no entry
	 * counts as 0.
	 */
	private final Map<UUID, Float> hearts = new HashMap<>();

	// Marriage & family
	private UUID spouseUuid;
	private UUID motherUuid;
	private UUID fatherUuid;
	private final List<UUID> childrenUuids = new ArrayList<>();

	// Personality & mood
	private Personality personality;
	private int moodPoints;

	// Following
	private boolean followingOwner;
	private UUID followedPlayerUuid;

	// Home position
	private BlockPos homePos;

	// Child growth system
	private long ageTicks;
	private boolean isChild;
	private boolean combatEnabled = true;

	public static final float MAX_HEARTS = 100.0F;
	public static final float PROPOSAL_THRESHOLD = 60.0F;

	/**
	 * A fresh instance gets a random personality and a mood from -5 to 5, since nextInt(11) yields
	 * 0 to 10. read relies on this for the values it finds absent.
	 */
	public RelationshipData() {
		this.personality = Personality.random(new Random());
		this.moodPoints = new Random().nextInt(11) - 5;
	}

	// Personality
	public Personality getPersonality() { return personality; }
	public Mood getMood() { return Mood.fromPoints(moodPoints); }
	/**
	 * Clamps to -100 at the bottom and Mood.MAX_LEVEL at the top; from 3 with delta -200 the
	 * result is -100.
	 */
	public void adjustMood(int delta) { this.moodPoints = Math.max(-100, Math.min(Mood.MAX_LEVEL, moodPoints + delta)); }

	// Following
	public boolean isFollowingOwner() { return followingOwner; }
	public void setFollowingOwner(boolean follow, UUID playerUuid) {
		this.followingOwner = follow;
		// The followed player is dropped whenever following is turned off, so it is only non-null
		// while following.
		this.followedPlayerUuid = follow ? playerUuid : null;
	}
	public UUID getFollowedPlayerUuid() { return followedPlayerUuid; }

	// Home
	public BlockPos getHomePos() { return homePos; }
	public void setHomePos(BlockPos pos) { this.homePos = pos; }

	// Child system
	public boolean isChild() { return isChild; }
	public void setChild(boolean child) { this.isChild = child; }
	public boolean isCombatEnabled() { return combatEnabled; }
	public void setCombatEnabled(boolean enabled) { this.combatEnabled = enabled; }
	public long getAgeTicks() { return ageTicks; }
	public void addAgeTicks(long ticks) { this.ageTicks += ticks; }

	/**
	 * Thresholds are cumulative: with baby 100, teenager 200 and young adult 300 ticks, the limits
	 * are 100, 300 and 600, so 350 ticks gives YOUNG_ADULT.
	 */
	public GrowthStage getGrowthStage() {
		long baby = CompatConfig.childGrowthBabyTicks;
		long teen = baby + CompatConfig.childGrowthTeenagerTicks;
		long young = teen + CompatConfig.childGrowthYoungAdultTicks;
		if (ageTicks < baby) return GrowthStage.BABY;
		if (ageTicks < teen) return GrowthStage.TEENAGER;
		if (ageTicks < young) return GrowthStage.YOUNG_ADULT;
		return GrowthStage.ADULT;
	}

	// Hearts
	public float getHearts(UUID playerUuid) {
		return hearts.getOrDefault(playerUuid, 0.0F);
	}

	public void addHearts(UUID playerUuid, float amount) {
		float current = getHearts(playerUuid);
		// Clamps the sum to 0 to MAX_HEARTS: 95 plus 10 stores 100, and 5 minus 20 stores 0.
		float newValue = Math.max(0.0F, Math.min(MAX_HEARTS, current + amount));
		hearts.put(playerUuid, newValue);
	}

	// Spouse / marriage
	public UUID getSpouseUuid() { return spouseUuid; }
	public void setSpouseUuid(UUID spouseUuid) { this.spouseUuid = spouseUuid; }
	public boolean isMarried() { return spouseUuid != null; }

	// Family
	public UUID getMotherUuid() { return motherUuid; }
	public void setMotherUuid(UUID mother) { this.motherUuid = mother; }
	public UUID getFatherUuid() { return fatherUuid; }
	public void setFatherUuid(UUID father) { this.fatherUuid = father; }
	/**
	 * Returns the live list, so callers' changes alter this object's state.
	 */
	public List<UUID> getChildrenUuids() { return childrenUuids; }
	public void addChild(UUID childUuid) { this.childrenUuids.add(childUuid); }

	public CompoundTag write() {
		CompoundTag tag = new CompoundTag();

		CompoundTag heartsTag = new CompoundTag();
		for (Map.Entry<UUID, Float> entry : hearts.entrySet()) {
			// UUIDs become string keys here; read parses them back.
			heartsTag.putFloat(entry.getKey().toString(), entry.getValue());
		}
		tag.put("Hearts", heartsTag);

		if (spouseUuid != null) {
			tag.putUUID("Spouse", spouseUuid);
		}
		if (motherUuid != null) {
			tag.putUUID("Mother", motherUuid);
		}
		if (fatherUuid != null) {
			tag.putUUID("Father", fatherUuid);
		}

		ListTag childrenList = new ListTag();
		for (UUID child : childrenUuids) {
			// Inserting at the current size appends, keeping the children in order.
			childrenList.add(childrenList.size(), StringTag.valueOf(child.toString()));
		}
		tag.put("Children", childrenList);

		tag.putString("Personality", personality.name());
		// Mood is stored as a float and truncated back to int in read.
		tag.putFloat("MoodPoints", moodPoints);
		tag.putBoolean("FollowingOwner", followingOwner);
		if (followedPlayerUuid != null) {
			tag.putUUID("FollowedPlayer", followedPlayerUuid);
		}
		// Home is written as three separate ints only when set; read checks HomeX alone.
		if (homePos != null) {
			tag.putInt("HomeX", homePos.getX());
			tag.putInt("HomeY", homePos.getY());
			tag.putInt("HomeZ", homePos.getZ());
		}

		tag.putLong("AgeTicks", ageTicks);
		tag.putBoolean("IsChild", isChild);
		tag.putBoolean("CombatEnabled", combatEnabled);

		return tag;
	}

	public static RelationshipData read(CompoundTag tag) {
		RelationshipData data = new RelationshipData();

		if (tag.contains("Hearts")) {
			CompoundTag heartsTag = tag.getCompound("Hearts");
			for (String key : heartsTag.getAllKeys()) {
				try {
					// Keys that are not valid UUID strings are skipped, not fatal.
					data.hearts.put(UUID.fromString(key), heartsTag.getFloat(key));
				} catch (IllegalArgumentException ignored) {
				}
			}
		}

		if (tag.contains("Spouse")) {
			data.spouseUuid = tag.getUUID("Spouse");
		}
		if (tag.contains("Mother")) {
			data.motherUuid = tag.getUUID("Mother");
		}
		if (tag.contains("Father")) {
			data.fatherUuid = tag.getUUID("Father");
		}
		if (tag.contains("Children")) {
			// Only string elements are requested, matching how write stores children.
			ListTag childrenList = tag.getList("Children", Tag.TAG_STRING);
			for (int i = 0; i < childrenList.size(); i++) {
				try {
					data.childrenUuids.add(UUID.fromString(childrenList.getString(i)));
				} catch (IllegalArgumentException ignored) {
				}
			}
		}

		if (tag.contains("Personality")) {
			try {
				// An unknown personality name keeps the random one from the constructor.
				data.personality = Personality.valueOf(tag.getString("Personality"));
			} catch (IllegalArgumentException ignored) {
			}
		}
		if (tag.contains("MoodPoints")) {
			data.moodPoints = (int) tag.getFloat("MoodPoints");
		}
		// getBoolean yields false when the key is missing, which is also the field default.
		data.followingOwner = tag.getBoolean("FollowingOwner");
		if (tag.contains("FollowedPlayer")) {
			data.followedPlayerUuid = tag.getUUID("FollowedPlayer");
		}
		if (tag.contains("HomeX")) {
			data.homePos = new BlockPos(tag.getInt("HomeX"), tag.getInt("HomeY"), tag.getInt("HomeZ"));
		}

		if (tag.contains("AgeTicks")) {
			data.ageTicks = tag.getLong("AgeTicks");
		}
		data.isChild = tag.getBoolean("IsChild");
		// Checked explicitly because the default is true, while an absent boolean would read as
		// false.
		if (tag.contains("CombatEnabled")) {
			data.combatEnabled = tag.getBoolean("CombatEnabled");
		}

		return data;
	}
}
