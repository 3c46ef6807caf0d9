/*
 * main streams the jar's entries one by one, sends only class files through rewrite and writes
 * every entry back under its name. rewrite walks the constant pool entry by entry and copies
 * everything else as it stands.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.zip.*;

/** Copies a jar, rewriting the class files' CONSTANT_Utf8 entries from the embeddable compiler's relocated
 *  IntelliJ package to the plain one that kotlin-maven-plugin's compiler uses. Usage: java Unshade.java IN OUT */
public class Unshade {
    static final String FROM = "org/jetbrains/kotlin/com/intellij/", TO = "com/intellij/";

    public static void main(String[] args) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) data = rewrite(data);
                // Only the name is carried over, so entry metadata is dropped and sizes are
                // computed afresh, which suits entries that rewrite shortened.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }

    static byte[] rewrite(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bo = new ByteArrayOutputStream(b.length);
        DataOutputStream out = new DataOutputStream(bo);
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        // The pool count is one more than its slot count, and slot 0 is unused, so the loop starts
        // at 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            int len;
            switch (tag) {
                case 1:
                    byte[] s = new byte[in.readUnsignedShort()];
                    in.readFully(s);
                    // ISO-8859-1 maps each byte to one char and back, so any byte sequence
                    // survives the round trip. Each match shortens the entry from 34 to 13 bytes.
                    byte[] r = new String(s, StandardCharsets.ISO_8859_1).replace(FROM, TO).getBytes(StandardCharsets.ISO_8859_1);
                    out.writeShort(r.length);
                    out.write(r);
                    continue;
                // Long and Double constants take two slots, so i skips the second one.
                case 5: case 6: len = 8; i++; break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: len = 4; break;
                case 15: len = 3; break;
                case 7: case 8: case 16: case 19: case 20: len = 2; break;
                default: throw new IOException("constant pool tag " + tag);
            }
            byte[] rest = new byte[len];
            in.readFully(rest);
            out.write(rest);
        }
        // Later sections refer to the pool only by index, and no slot is added or removed, so they
        // are copied unchanged.
        out.write(in.readAllBytes());
        return bo.toByteArray();
    }
}
