// Stand-in for NeoForge's AttachmentType: a default value factory and an optional serializer.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;

public final class AttachmentType<T> {

    private final Supplier<T> defaultValue;
    private final IAttachmentSerializer<?, T> serializer;

    private AttachmentType(Supplier<T> defaultValue, IAttachmentSerializer<?, T> serializer) {
        this.defaultValue = defaultValue;
        this.serializer = serializer;
    }

    /**
     * This builder takes only a default and a serializer; NeoForge's builder also offers settings
     * such as copyOnDeath.
     */
    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    public T createDefault() {
        return defaultValue.get();
    }

    /** Writes the value with the serializer and reads it back, as a save and a load do; unserialized types keep the value. */
    public T saveAndLoad(IAttachmentHolder holder, T value, HolderLookup.Provider provider) {
        return serializer == null ? value : roundTrip(serializer, holder, value, provider);
    }

    private static <S extends Tag, T> T roundTrip(IAttachmentSerializer<S, T> serializer, IAttachmentHolder holder,
                                                  T value, HolderLookup.Provider provider) {
        return serializer.read(holder, serializer.write(value, provider), provider);
    }

    public static final class Builder<T> {

        private final Supplier<T> defaultValue;
        private IAttachmentSerializer<?, T> serializer;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public <S extends Tag> Builder<T> serialize(IAttachmentSerializer<S, T> serializer) {
            this.serializer = serializer;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(defaultValue, serializer);
        }
    }
}
