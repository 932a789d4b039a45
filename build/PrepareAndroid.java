/*
 * Unpacks each AAR under target/aar/main and target/aar/test, gathers the classes of its
 * classes.jar and libs jars into one map per output directory, and writes them into target/classes
 * or target/test-classes, rewriting any class that mentions android/support/ names. The resource
 * folders and manifest packages found along the way feed one aapt run, which generates R sources
 * and the resources package. The set of defined class names is shared across both scopes and must
 * be complete before any class is remapped, so every class is read first and written only
 * afterwards.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Build step run by exec-maven-plugin at generate-sources: puts each AAR's classes on the class path
 * (old support-library references remapped to AndroidX), makes R and the resources apk with aapt, and
 * writes Robolectric's test_config.properties.
 * Usage: java -cp asm.jar:asm-commons.jar PrepareAndroid.java <project dir>
 */
public class PrepareAndroid {

    /**
     * Keyed by the outer class's internal name; nested classes keep their suffix in remap, so
     * RecyclerView$ViewHolder becomes androidx/recyclerview/widget/RecyclerView$ViewHolder.
     */
    static final Map<String, String> SUPPORT_TO_ANDROIDX = new LinkedHashMap<>();

    static {
        SUPPORT_TO_ANDROIDX.put("android/support/v4/view/MotionEventCompat", "androidx/core/view/MotionEventCompat");
        SUPPORT_TO_ANDROIDX.put("android/support/v4/view/VelocityTrackerCompat", "androidx/core/view/VelocityTrackerCompat");
        SUPPORT_TO_ANDROIDX.put("android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat");
        SUPPORT_TO_ANDROIDX.put("android/support/v4/widget/ScrollerCompat", "androidx/core/widget/ScrollerCompat");
        SUPPORT_TO_ANDROIDX.put("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView");
    }

    /**
     * Passed to aapt with -I as the platform package the resources are built against.
     */
    static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is required; without it this throws ArrayIndexOutOfBoundsException.
        Path base = Path.of(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path aarDir = target.resolve("aar");
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);

        // class name -> bytes, per output directory
        Map<Path, Map<String, byte[]>> outputs = new LinkedHashMap<>();
        // Kept in AAR order (main before test, each sorted by file name) and given to aapt as -S
        // folders in that order.
        List<Path> resDirs = new ArrayList<>();
        // Duplicates are skipped, so each package appears once, in first-seen order.
        List<String> extraPackages = new ArrayList<>();
        // Internal names of every class read from any jar in either scope; remap leaves these
        // names unchanged.
        Set<String> defined = new HashSet<>();

        // Main is read before test, so the output map writes target/classes first.
        for (String scope : new String[]{"main", "test"}) {
            Path dir = aarDir.resolve(scope);
            // A scope without its folder contributes nothing.
            if (!Files.isDirectory(dir)) continue;
            Path out = scope.equals("main") ? classes : testClasses;
            Map<String, byte[]> classMap = outputs.computeIfAbsent(out, k -> new LinkedHashMap<>());
            List<Path> aars;
            try (Stream<Path> s = Files.list(dir)) {
                // Sorting fixes the read order; a later jar holding the same entry name replaces
                // the earlier bytes in classMap.
                aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
            }
            for (Path aar : aars) {
                // Both scopes unpack under the same aarDir/unpacked folder, named after the file
                // without ".aar", e.g. foo-1.0.aar becomes unpacked/foo-1.0.
                Path unpacked = aarDir.resolve("unpacked").resolve(aar.getFileName().toString().replace(".aar", ""));
                // unzip closes the stream when it finishes.
                unzip(Files.newInputStream(aar), unpacked);
                List<Path> jars = new ArrayList<>();
                // classes.jar is read before the libs jars, so a libs jar with the same entry name
                // wins.
                if (Files.exists(unpacked.resolve("classes.jar"))) jars.add(unpacked.resolve("classes.jar"));
                Path libs = unpacked.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (Stream<Path> s = Files.list(libs)) {
                        s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                    }
                }
                for (Path jar : jars) readJar(jar, classMap, defined);

                Path res = unpacked.resolve("res");
                // A res folder counts only if it holds at least one regular file somewhere below
                // it.
                boolean hasRes = Files.isDirectory(res) && hasFiles(res);
                if (hasRes) resDirs.add(res);
                Path rTxt = unpacked.resolve("R.txt");
                boolean hasRTxt = Files.exists(rTxt) && Files.size(rTxt) > 0;
                // The package is needed only when the AAR has resources or R symbols; a missing
                // manifest or package attribute yields null and nothing is added.
                if (hasRes || hasRTxt) {
                    String pkg = manifestPackage(unpacked.resolve("AndroidManifest.xml"));
                    if (pkg != null && !extraPackages.contains(pkg)) extraPackages.add(pkg);
                }
            }
        }

        // Writing waits until all jars are read, because remap needs the complete defined set to
        // tell local android/support classes from ones to rename.
        for (Map.Entry<Path, Map<String, byte[]>> e : outputs.entrySet()) {
            for (Map.Entry<String, byte[]> c : e.getValue().entrySet()) {
                byte[] bytes = c.getValue();
                // The byte search is a quick pre-check; only classes containing the text are
                // parsed and rewritten.
                if (references(bytes, "android/support/")) bytes = remap(c.getKey(), bytes, defined);
                // The key is the jar entry path, e.g. a/b/C.class, so the file lands in the
                // matching package folder.
                Path file = e.getKey().resolve(c.getKey());
                Files.createDirectories(file.getParent());
                Files.write(file, bytes);
            }
        }

        runAapt(base, target, resDirs, extraPackages);

        // The values are absolute paths, since base was made absolute.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config,
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                        + "android_resource_apk=" + target.resolve("android/resources.ap_") + "\n"
                        + "android_custom_package=com.aldaren.mytransitmanager\n");
    }

    /**
     * Builds one aapt package command: the app manifest, its own res folder (if present) followed
     * by every AAR res folder, the framework package, the R source folder and the output apk.
     */
    static void runAapt(Path base, Path target, List<Path> resDirs, List<String> extraPackages) throws Exception {
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        Files.createDirectories(target.resolve("android"));
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString()));
        Path ownRes = base.resolve("src/main/res");
        if (Files.isDirectory(ownRes)) {
            cmd.add("-S");
            cmd.add(ownRes.toString());
        }
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        cmd.addAll(List.of("-I", FRAMEWORK_RES, "-J", rDir.toString(),
                "-F", target.resolve("android/resources.ap_").toString()));
        // Colon-joined, e.g. [a.b, c.d] becomes a.b:c.d, so R classes are also generated in each
        // AAR's package.
        if (!extraPackages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", extraPackages));
        }
        // inheritIO sends aapt's output to this process's console; a non-zero exit throws with the
        // full command line.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
    }

    /**
     * Renames internal names in one class: names outside android/support/ or defined in a read jar
     * stay; others map by outer class, then by the annotation package; anything else throws,
     * naming the class file.
     */
    static byte[] remap(String name, byte[] bytes, Set<String> defined) {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String internalName) {
                if (!internalName.startsWith("android/support/") || defined.contains(internalName)) return internalName;
                // Splits at the first '$'; e.g. android/support/v7/widget/RecyclerView$Adapter has
                // the outer name android/support/v7/widget/RecyclerView and the suffix $Adapter.
                String outer = internalName.contains("$") ? internalName.substring(0, internalName.indexOf('$')) : internalName;
                String mapped = SUPPORT_TO_ANDROIDX.get(outer);
                if (mapped != null) return mapped + internalName.substring(outer.length());
                // e.g. android/support/annotation/NonNull becomes androidx/annotation/NonNull.
                if (internalName.startsWith("android/support/annotation/")) {
                    return "androidx/annotation/" + internalName.substring("android/support/annotation/".length());
                }
                throw new IllegalStateException("No AndroidX mapping for " + internalName + " in " + name);
            }
        };
        ClassReader reader = new ClassReader(bytes);
        // Flags 0 recompute no frames or max sizes; those read are passed through with their names
        // remapped.
        ClassWriter writer = new ClassWriter(0);
        reader.accept(new ClassRemapper(writer, remapper), 0);
        return writer.toByteArray();
    }

    static boolean references(byte[] bytes, String text) {
        // ISO-8859-1 turns each byte into one char, so any byte array decodes and an ASCII search
        // matches byte for byte; a hit only means remap is run.
        return new String(bytes, StandardCharsets.ISO_8859_1).contains(text);
    }

    /**
     * Puts each .class entry under its entry path and records its name without the suffix, e.g.
     * a/B$C.class adds a/B$C to defined; folders and other files are skipped.
     */
    static void readJar(Path jar, Map<String, byte[]> classMap, Set<String> defined) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.isDirectory() || !entry.getName().endsWith(".class")) continue;
                // readAllBytes reads only the current entry.
                classMap.put(entry.getName(), in.readAllBytes());
                defined.add(entry.getName().substring(0, entry.getName().length() - ".class".length()));
            }
        }
    }

    static void unzip(InputStream stream, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(stream)) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Normalizing resolves "..", so an entry such as ../x ends outside dest and is
                // rejected by the check below.
                Path file = dest.resolve(entry.getName()).normalize();
                if (!file.startsWith(dest)) throw new IOException("Bad entry " + entry.getName());
                if (entry.isDirectory()) {
                    Files.createDirectories(file);
                } else {
                    // Parents are created because entries can come without their folder entries.
                    Files.createDirectories(file.getParent());
                    // An existing file of the same name is overwritten.
                    Files.write(file, in.readAllBytes());
                }
            }
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package="..." text anywhere in the file without parsing XML;
        // package="a.b" gives a.b.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }
}
