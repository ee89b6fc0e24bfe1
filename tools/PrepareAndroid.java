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
 *    aapt into WORK/resources.ap_ (the package Robolectric loads, named in test_config.properties).
 *    The resources that the committed R.java files name get exactly those ids: a public.xml is
 *    made from them for every resource that the res folder defines.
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
        Path publicRes = work.resolve("public-res/values");
        Files.createDirectories(publicRes);
        Files.writeString(publicRes.resolve("public.xml"), publicXml(base, res), StandardCharsets.UTF_8);

        Path gen = work.resolve("gen");
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes, "-F", work.resolve("resources.ap_").toString(), "-J", gen.toString(), "-m",
                "-S", publicRes.getParent().toString()));
        if (Files.isDirectory(res)) cmd.addAll(List.of("-S", res.toString()));
        for (String d : resDirs) cmd.addAll(List.of("-S", d));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        packages.remove("com.jalbero.mobileplatform");
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        for (String r : COMMITTED_R) Files.deleteIfExists(gen.resolve(r));

        Path config = classes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + work.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_custom_package=com.jalbero.mobileplatform\n");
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

    /** public.xml: the committed id of every resource that src/main/res defines. */
    static String publicXml(Path base, Path res) throws IOException {
        Map<String, String> ids = new TreeMap<>();
        for (String r : COMMITTED_R) readR(base.resolve("src/main/java").resolve(r), ids);
        Map<String, String> defined = new TreeMap<>();   // "type/RName" -> name as written
        if (Files.isDirectory(res)) definedResources(res, defined);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, String> d : defined.entrySet()) {
            String id = ids.get(d.getKey());
            // aapt 1 puts attr at type 1, where R.java has anim: those two types keep aapt's ids
            if (id == null || d.getKey().startsWith("attr/") || d.getKey().startsWith("anim/")) continue;
            String type = d.getKey().substring(0, d.getKey().indexOf('/'));
            // aapt 1 checks public ids before it reads the layouts' "@+id/": declare them here
            if (type.equals("id")) sb.append("  <item type=\"id\" name=\"").append(d.getValue()).append("\"/>\n");
            sb.append("  <public type=\"").append(type).append("\" name=\"").append(d.getValue())
              .append("\" id=\"").append(id).append("\"/>\n");
        }
        return sb.append("</resources>\n").toString();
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

    static final Pattern NAMED = Pattern.compile("<(string|color|dimen|style|bool|integer|array|string-array|integer-array|plurals|attr|item|drawable|fraction)\\b([^>]*)>");
    static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
    static final Pattern TYPE = Pattern.compile("\\btype=\"([^\"]+)\"");
    static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

    static void definedResources(Path res, Map<String, String> defined) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path f : files) {
            String dir = f.getParent().getFileName().toString();
            String type = dir.contains("-") ? dir.substring(0, dir.indexOf('-')) : dir;
            String file = f.getFileName().toString();
            String text = file.endsWith(".xml") ? Files.readString(f, StandardCharsets.UTF_8) : "";
            if (type.equals("values")) {
                // <item> inside a <style> or an array is no resource: drop those blocks first
                String top = text.replaceAll("(?s)<style\\b[^>]*>.*?</style>", "<style $0>")
                        .replaceAll("(?s)(<(string-array|integer-array|array|plurals)\\b[^>]*>).*?</\\2>", "$1");
                Matcher m = NAMED.matcher(text.replaceAll("(?s)(<style\\b[^>]*>).*?</style>", "$1")
                        .replaceAll("(?s)(<(string-array|integer-array|array|plurals)\\b[^>]*>).*?</\\2>", "$1"));
                while (m.find()) {
                    Matcher n = NAME.matcher(m.group(2));
                    if (!n.find() || n.group(1).startsWith("android:")) continue;
                    String t = m.group(1);
                    if (t.endsWith("array")) t = "array";
                    if (t.equals("item")) {
                        Matcher ty = TYPE.matcher(m.group(2));
                        if (!ty.find()) continue;
                        t = ty.group(1);
                    }
                    defined.put(t + "/" + n.group(1).replace('.', '_'), n.group(1));
                }
            } else {
                String name = file.replaceAll("\\.9\\.png$|\\.[^.]+$", "");
                defined.put(type + "/" + name, name);
            }
            Matcher id = NEW_ID.matcher(text);
            while (id.find()) defined.put("id/" + id.group(1), id.group(1));
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
