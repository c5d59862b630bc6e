// Stand-in for Minecraft's FriendlyByteBuf: bytes written in order and read back in order.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte[] readable = new byte[0];
    private int readerIndex;

    /** A string is written as a var-int byte length followed by its UTF-8 bytes. */
    public FriendlyByteBuf writeUtf(String value) {
        // No length limit here, while Minecraft's writeUtf and readUtf reject strings over 32767
        // characters.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        int length = bytes.length;
        while ((length & ~0x7F) != 0) {
            out.write((length & 0x7F) | 0x80);
            length >>>= 7;
        }
        out.write(length);
        out.write(bytes, 0, bytes.length);
        return this;
    }

    public String readUtf() {
        if (readable.length != out.size()) {
            readable = out.toByteArray();
        }
        int length = 0;
        int shift = 0;
        byte b;
        do {
            if (readerIndex >= readable.length) {
                throw new IndexOutOfBoundsException("No bytes left to read");
            }
            b = readable[readerIndex++];
            length |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        if (readerIndex + length > readable.length) {
            throw new IndexOutOfBoundsException("String of " + length + " bytes runs past the buffer");
        }
        String value = new String(readable, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        return value;
    }
}
