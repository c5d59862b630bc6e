/*
 * Declares the relationship_data attachment type under the tensuramcacompat namespace. It supplies
 * a default RelationshipData for entities that have none and converts it to and from a
 * CompoundTag.
 */
package com.dordatra.compat.relationship;

import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.attachment.IAttachmentSerializer;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Registers the per-entity {@link RelationshipData} attachment. */
public class RelationshipAttachments {

  private static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
      DeferredRegister.create(
          NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "tensuramcacompat");

  /**
   * This supplier resolves only after register has attached the deferred register to the mod bus
   * and registration has completed. Calling get earlier fails.
   */
  public static final Supplier<AttachmentType<RelationshipData>> RELATIONSHIP_DATA =
      ATTACHMENT_TYPES.register(
          "relationship_data",
          () ->
              AttachmentType.builder(RelationshipData::new)
                  .serialize(
                      new IAttachmentSerializer<CompoundTag, RelationshipData>() {
                        @Override
                        public RelationshipData read(
                            IAttachmentHolder holder, CompoundTag tag, HolderLookup.Provider lookup) {
                          // Holder and lookup are not used; decoding relies only on the tag
                          // contents.
                          return RelationshipData.read(tag);
                        }

                        @Override
                        public CompoundTag write(RelationshipData data, HolderLookup.Provider lookup) {
                          return data.write();
                        }
                      })
                  .build());

  /**
   * Must be given the mod event bus during mod setup, otherwise the attachment type is never
   * registered.
   */
  public static void register(IEventBus modEventBus) {
    ATTACHMENT_TYPES.register(modEventBus);
  }
}
