// Stand-in for NeoForge's IAttachmentHolder: data attached to an object by attachment type.
package net.neoforged.neoforge.attachment;

public interface IAttachmentHolder {

    /** Reading a type that was never set stores and returns the type's default value. */
    <T> T getData(AttachmentType<T> type);

    <T> T setData(AttachmentType<T> type, T data);
}
