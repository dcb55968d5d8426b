/*
 * Extracts the .class entries of the classes.jar inside each AAR into a class folder, reading the
 * inner jar as a stream from the outer zip without writing it out.
 */
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/** Copies the classes.jar entries of each AAR in a folder into a class folder: args are pairs of (aar folder, class folder). */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        // Arguments go in pairs; an odd last argument has no class folder and is ignored.
        for (int i = 0; i + 1 < args.length; i += 2) {
            File[] aars = new File(args[i]).listFiles();
            if (aars == null) continue;
            Path out = Paths.get(args[i + 1]);
            for (File aar : aars) {
                try (ZipFile zip = new ZipFile(aar)) {
                    ZipEntry classes = zip.getEntry("classes.jar");
                    if (classes == null) continue;
                    try (ZipInputStream in = new ZipInputStream(zip.getInputStream(classes))) {
                        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                            if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
                            Path target = out.resolve(e.getName());
                            Files.createDirectories(target.getParent());
                            // Copies only the current entry; a class found in several AARs keeps
                            // the last copy.
                            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }
}
