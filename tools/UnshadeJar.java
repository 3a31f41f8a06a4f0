/*
 * Copies a jar entry by entry, sending each .class entry through rewriteClass and every other
 * entry through unchanged. main turns the arguments into a byte prefix pair and, for each named
 * class entry, a map of whole-constant replacements. rewriteClass walks the constant pool, checks
 * each Utf8 constant against that map, and otherwise hands it to replaceAll, which finds matches
 * with indexOf. Arrays are compared by reference to report changes: each step returns its input
 * array itself when nothing changed, and main counts a class as rewritten only when it gets a
 * different array back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Copies a jar, replacing a package prefix in every CONSTANT_Utf8 entry of every class file.
 *
 * <p>Usage: java UnshadeJar.java IN.jar OUT.jar FROM_PREFIX TO_PREFIX [ENTRY:OLD=NEW ...]
 *
 * <p>Each optional ENTRY:OLD=NEW replaces, in the class file ENTRY only, a CONSTANT_Utf8 entry
 * that equals OLD exactly by NEW (e.g. a referenced field name: the build turns the plugin's
 * "no longer supported" report from CompilerMessageSeverity.ERROR into WARNING).
 *
 * <p>Why: org.jetbrains.kotlin:kotlin-android-extensions (the "synthetic views" compiler plugin)
 * is built for kotlin-compiler-embeddable, where IntelliJ classes live under
 * org/jetbrains/kotlin/com/intellij/. kotlin-maven-plugin runs the plain kotlin-compiler, where
 * they live under com/intellij/. Rewriting the references makes the plugin loadable there.
 *
 * <p>Only the constant pool is touched: everything after it in a class file refers to constants
 * by index, so entries may change length freely.
 */
public class UnshadeJar {
  public static void main(String[] args) throws Exception {
    if (args.length < 4) {
      System.err.println("usage: java UnshadeJar.java IN.jar OUT.jar FROM_PREFIX TO_PREFIX [ENTRY:OLD=NEW ...]");
      System.exit(2);
    }
    byte[] from = args[2].getBytes(StandardCharsets.UTF_8);
    byte[] to = args[3].getBytes(StandardCharsets.UTF_8);
    Map<String, Map<String, String>> exact = new HashMap<>();
    for (int i = 4; i < args.length; i++) {
      // The last ':' splits the entry from the rule, and '=' is searched for only after it, so NEW
      // may itself contain '='; "a/B.class:ERROR=WARNING" gives entry "a/B.class", OLD "ERROR" and
      // NEW "WARNING".
      int colon = args[i].lastIndexOf(':'), eq = args[i].indexOf('=', colon);
      // Several rules for one entry collect in one map; if the same OLD is given twice for one
      // entry, the last NEW wins.
      exact.computeIfAbsent(args[i].substring(0, colon), k -> new HashMap<>())
          .put(args[i].substring(colon + 1, eq), args[i].substring(eq + 1));
    }
    int changed = 0;
    try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        byte[] data = in.readAllBytes();
        if (e.getName().endsWith(".class")) {
          // Keys must equal the full entry name as stored in the jar; entries without rules get an
          // empty map, so only the prefix replacement applies to them.
          byte[] rewritten = rewriteClass(data, from, to, exact.getOrDefault(e.getName(), Map.of()));
          if (rewritten != data) changed++;
          data = rewritten;
        }
        // Only the name and time are carried over, because sizes copied from the old entry could
        // disagree with the rewritten bytes.
        ZipEntry n = new ZipEntry(e.getName());
        n.setTime(e.getTime());
        out.putNextEntry(n);
        out.write(data);
        out.closeEntry();
      }
    }
    System.out.println("UnshadeJar: rewrote " + changed + " classes into " + args[1]);
  }

  static byte[] rewriteClass(byte[] b, byte[] from, byte[] to, Map<String, String> exact)
      throws IOException {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
    ByteArrayOutputStream bos = new ByteArrayOutputStream(b.length + 1024);
    DataOutputStream out = new DataOutputStream(bos);
    boolean touched = false;
    out.writeInt(in.readInt()); // magic
    out.writeShort(in.readUnsignedShort()); // minor
    out.writeShort(in.readUnsignedShort()); // major
    // constant_pool_count is one more than the number of slots, and slots are numbered from 1, so
    // the loop runs from 1 to count - 1.
    int count = in.readUnsignedShort();
    out.writeShort(count);
    for (int i = 1; i < count; i++) {
      int tag = in.readUnsignedByte();
      out.writeByte(tag);
      switch (tag) {
        case 1: { // Utf8
          byte[] s = new byte[in.readUnsignedShort()];
          in.readFully(s);
          // The exact lookup decodes the class file's modified UTF-8 as standard UTF-8, which
          // gives the same result for plain ASCII names.
          String whole = exact.get(new String(s, StandardCharsets.UTF_8));
          // An exact match replaces the whole constant and takes the place of the prefix
          // replacement, so that constant is not also prefix-rewritten.
          byte[] r = whole != null ? whole.getBytes(StandardCharsets.UTF_8) : replaceAll(s, from, to);
          if (r != s) touched = true;
          // The length is written again because a replacement changes the byte count;
          // "org/jetbrains/kotlin/com/intellij/" (34 bytes) becoming "com/intellij/" (13) shortens
          // an entry by 21.
          out.writeShort(r.length);
          out.write(r);
          break;
        }
        // Each of these tags has exactly four payload bytes, either one u4 or two u2 indexes, and
        // they are copied as they are.
        case 3: case 4: // Integer, Float
        case 9: case 10: case 11: case 12: // Field/Method/InterfaceMethod ref, NameAndType
        case 17: case 18: // Dynamic, InvokeDynamic
          out.writeInt(in.readInt());
          break;
        case 5: case 6: // Long, Double take two slots
          out.writeLong(in.readLong());
          // A Long or Double takes up two pool slots, so the next index has no entry of its own
          // and is skipped.
          i++;
          break;
        case 7: case 8: case 16: case 19: case 20: // Class, String, MethodType, Module, Package
          out.writeShort(in.readUnsignedShort());
          break;
        // A MethodHandle holds a u1 reference kind followed by a u2 index.
        case 15: // MethodHandle
          out.writeByte(in.readUnsignedByte());
          out.writeShort(in.readUnsignedShort());
          break;
        default:
          // An unknown tag gives no way to know its length, so the rest of the pool could not be
          // read correctly.
          throw new IOException("unknown constant pool tag " + tag);
      }
    }
    // Returning b itself tells main the class is unchanged and skips copying the rest of the file.
    if (!touched) return b;
    // Everything after the pool refers to constants only by index, so it is copied byte for byte.
    in.transferTo(out);
    return bos.toByteArray();
  }

  static byte[] replaceAll(byte[] s, byte[] from, byte[] to) {
    // Matches are replaced left to right without overlapping; with from "a/" and to "b/",
    // "a/x/a/x" becomes "b/x/b/x". When there is no match, s itself is returned.
    int at = indexOf(s, from, 0);
    if (at < 0) return s;
    ByteArrayOutputStream r = new ByteArrayOutputStream(s.length);
    int start = 0;
    while (at >= 0) {
      r.write(s, start, at - start);
      r.write(to, 0, to.length);
      start = at + from.length;
      at = indexOf(s, from, start);
    }
    r.write(s, start, s.length - start);
    return r.toByteArray();
  }

  static int indexOf(byte[] s, byte[] p, int from) {
    outer:
    for (int i = from; i <= s.length - p.length; i++) {
      for (int j = 0; j < p.length; j++) if (s[i + j] != p[j]) continue outer;
      return i;
    }
    return -1;
  }
}
