import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step (run by pom.xml with `java tools/PrepareAndroid.java`): what Maven can't do for an
 * Android app.
 * 1. Unpacks the AARs that maven-dependency-plugin copied to WORK/aars and puts their classes
 *    (classes.jar, libs/*.jar) into the class output folder, so main code and tests see them.
 * 2. Compiles src/main/AndroidManifest.xml and src/main/res with the AARs' resources by Debian's
 *    aapt2 into WORK/resources.ap_ (the package Robolectric loads, named in test_config.properties).
 *    The resources that the committed R.java files name get exactly those ids (--stable-ids).
 * 3. The libraries' R classes go to WORK/gen (a source root); the committed R classes stay.
 * Usage: PrepareAndroid BASEDIR WORK CLASSES FRAMEWORK_RES_APK
 */
public class PrepareAndroid {
    static final String[] COMMITTED_R = {
        "com/jalbero/mobileplatform/R.java",
        "com/jalbero/mobileplatform/sdk/R.java",
        "org/caldavan/androidlib/R.java"};

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), work = Paths.get(args[1]), classes = Paths.get(args[2]);
        String frameworkRes = args[3];
        Files.createDirectories(classes);
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        unpackAars(work, classes, resDirs, packages);

        Path res = base.resolve("src/main/res");
        // aapt2 with --stable-ids: every resource that the committed R.java files name keeps
        // exactly that id, anim and attr included (aapt 1 could pin neither: it wants attr at type 1)
        Path stableIds = work.resolve("stable-ids.txt");
        Files.writeString(stableIds, stableIds(base), StandardCharsets.UTF_8);
        Path flat = work.resolve("flat");
        Files.createDirectories(flat);
        List<String> libs = new ArrayList<>();
        for (String d : resDirs) {
            // an AAR is extracted once: its compiled resources are kept
            Path zip = flat.resolve(Paths.get(d).getParent().getFileName() + ".zip");
            if (!Files.exists(zip))
                aapt2(List.of("aapt2", "compile", "--legacy", "--dir", d, "-o", zip.toString()));
            libs.add(zip.toString());
        }

        Path gen = work.resolve("gen");
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt2", "link", "--auto-add-overlay", "--no-version-vectors",
                "--manifest", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes, "-o", work.resolve("resources.ap_").toString(), "--java", gen.toString(),
                "--stable-ids", stableIds.toString()));
        cmd.addAll(libs);
        if (Files.isDirectory(res) && hasFiles(res)) {
            Path app = flat.resolve("app.zip");
            aapt2(List.of("aapt2", "compile", "--legacy", "--dir", res.toString(), "-o", app.toString()));
            // the app's resources override the libraries'
            cmd.addAll(List.of("-R", app.toString()));
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        packages.remove("com.jalbero.mobileplatform");
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        aapt2(cmd);
        for (String r : COMMITTED_R) Files.deleteIfExists(gen.resolve(r));

        Path config = classes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + work.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_custom_package=com.jalbero.mobileplatform\n");
    }

    static void aapt2(List<String> cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt2 failed: " + String.join(" ", cmd));
    }

    /** aapt2's --stable-ids file: the id of every resource in the committed R.java files. */
    static String stableIds(Path base) throws IOException {
        Map<String, String> ids = new TreeMap<>();
        for (String r : COMMITTED_R) readR(base.resolve("src/main/java").resolve(r), ids);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : ids.entrySet())
            sb.append("com.jalbero.mobileplatform:").append(e.getKey()).append(" = ").append(e.getValue()).append('\n');
        return sb.toString();
    }

    /** Extracts each AAR once; copies its jars' classes into CLASSES; lists its res folder and package. */
    static void unpackAars(Path work, Path classes, List<String> resDirs, Set<String> packages) throws IOException {
        Path aars = work.resolve("aars");
        if (!Files.isDirectory(aars)) return;
        List<Path> files;
        try (Stream<Path> s = Files.list(aars)) {
            files = s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : files) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = work.resolve("aar").resolve(name);
            if (!Files.isDirectory(dir)) {
                unzip(aar, dir, e -> true);
                forAapt1(dir.resolve("res"));
                for (Path jar : jarsOf(dir)) unzip(jar, classes,
                        e -> !e.startsWith("META-INF/") && !e.equals("module-info.class"));
            }
            // the old support libraries serve classes only; their resources repeat androidx's
            if (name.startsWith("com.android.support.")) continue;
            Path res = dir.resolve("res");
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.isDirectory(res) && hasFiles(res) && Files.exists(manifest)) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find()) {
                    resDirs.add(res.toString());
                    packages.add(m.group(1));
                }
            }
        }
    }

    /** aapt 1 knows no {@code <id name="x"/>}: it reads {@code <item type="id" name="x"/>}. */
    static void forAapt1(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> values;
        try (Stream<Path> s = Files.walk(res)) {
            values = s.filter(f -> f.getParent().getFileName().toString().startsWith("values")
                    && f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : values) {
            String text = Files.readString(f, StandardCharsets.UTF_8);
            String fixed = text.replaceAll("<id name=", "<item type=\"id\" name=");
            if (!fixed.equals(text)) Files.writeString(f, fixed, StandardCharsets.UTF_8);
        }
    }

    static List<Path> jarsOf(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
            s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add);
        }
        return jars;
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    interface EntryFilter { boolean take(String name); }

    static void unzip(Path zip, Path to, EntryFilter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !filter.take(e.getName())) continue;
                Path out = to.resolve(e.getName()).normalize();
                if (!out.startsWith(to)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void readR(Path file, Map<String, String> ids) throws IOException {
        String type = null;
        Pattern cls = Pattern.compile("class (\\w+)\\s*\\{");
        Pattern field = Pattern.compile("int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
        for (String line : Files.readAllLines(file)) {
            Matcher c = cls.matcher(line);
            if (c.find()) type = c.group(1);
            Matcher f = field.matcher(line);
            if (type == null || type.equals("styleable") || !f.find()) continue;
            String v = f.group(2);
            long n = v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v);
            String id = String.format("0x%08x", n);
            String old = ids.put(type + "/" + f.group(1), id);
            if (old != null && !old.equals(id))
                throw new IllegalStateException(file + ": " + type + "/" + f.group(1) + " is " + old + " and " + id);
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
