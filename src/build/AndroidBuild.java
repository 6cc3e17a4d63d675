/*
 * Runs a fixed sequence of build steps that turn library archives, the app's resources and the
 * android-all jar into files under target, calling the aapt tool through run for the resource
 * work. main fixes the order: unpack fills the shared libs map, keyed by archive name and pointing
 * at each library's folder under lib-res. frameworkExtra and aapt then read that map, and aapt
 * also needs the APK that frameworkExtra builds. Stamp files and an existing android-api.jar let
 * later runs skip extraction and jar filtering.
 */
import java.io.*;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step, run by Maven in generate-sources as a single-file program:
 * java src/build/AndroidBuild.java ANDROID_ALL_JAR FRAMEWORK_RES_APK
 *
 * 1. unzips each AAR's classes.jar and libs/*.jar into target/classes (target/aar-test into target/test-classes);
 * 2. copies each AAR's res/ to target/lib-res with the rewrites that aapt 1 needs;
 * 3. builds target/android-extra.apk: the framework resources newer than framework-res.apk, with their API 35 ids;
 * 4. runs aapt over src/main/res and the library res: the app's R, one R per library package, target/resources.apk;
 * 5. writes Robolectric's test_config.properties;
 * 6. writes target/android-api.jar: android-all without the packages of the JDK's own modules, for ECJ at Java 17;
 * 7. mirrors src/main/java into target/sources, the compilers' source root, without the .kt files listed on
 *    pending.txt and without the files on README's out-of-build list.
 */
public class AndroidBuild {
    /**
     * Every input and output path resolves against the working directory at launch, so the program
     * has to be started from the project root.
     */
    static final Path BASE = Paths.get("").toAbsolutePath();
    static final Path TARGET = BASE.resolve("target");
    /**
     * Written into the test config. aapt skips any library whose manifest declares this same
     * package, because aapt's own R for the app already covers it.
     */
    static final String APP_PACKAGE = "software.pelvivia.android.mpd";

    /**
     * args[0] is the android-all jar and args[1] framework-res.apk; with fewer arguments this
     * fails before any step runs. unpack must run first because it fills libs, and frameworkExtra
     * must run before aapt because its APK is one of aapt's -I inputs.
     */
    public static void main(String[] args) throws Exception {
        Path androidAll = Paths.get(args[0]);
        Path frameworkRes = Paths.get(args[1]);
        // A TreeMap keeps libraries in name order, so resource directories and -S arguments come
        // out in the same order on every run.
        Map<String, Path> libs = new TreeMap<>();
        unpack(TARGET.resolve("aar"), TARGET.resolve("classes"), libs);
        // A null map means test archives only add classes; their resources are never copied or
        // packaged.
        unpack(TARGET.resolve("aar-test"), TARGET.resolve("test-classes"), null);
        Path extra = frameworkExtra(androidAll, frameworkRes, libs);
        aapt(frameworkRes, extra, libs);
        testConfig();
        androidApi(androidAll);
        mirrorKotlinSources();
    }

    // ---- 1, 2: AAR contents

    static void unpack(Path aarDir, Path classes, Map<String, Path> libs) throws IOException {
        // A missing directory does nothing and leaves libs empty.
        if (!Files.isDirectory(aarDir)) return;
        List<Path> aars;
        try (Stream<Path> s = Files.list(aarDir)) {
            // Sorted so that when two archives hold the same class path, the one whose name sorts
            // last wins, since unzipJar overwrites.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            // Only a trailing ".aar" is removed, so "foo.aar" becomes "foo", the folder name under
            // lib-res.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = TARGET.resolve("lib-res").resolve(name);
            // The stamp name carries the class folder's name, ".unpacked-classes" or
            // ".unpacked-test-classes", so main and test extraction are tracked separately in one
            // folder.
            Path stamp = out.resolve(".unpacked-" + classes.getFileName());
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                if (!Files.exists(stamp)) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            unzipJar(zip.getInputStream(e), classes);
                        }
                    }
                }
                // Test archives are marked done right after their jars are extracted.
                if (libs == null) { write(stamp, ""); continue; }
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                ZipEntry rtxt = zip.getEntry("R.txt");
                boolean hasRes = zip.stream().anyMatch(e -> e.getName().startsWith("res/") && !e.isDirectory());
                // An archive without a manifest or R.txt contributes classes only and is not added
                // to libs.
                if (manifest == null || rtxt == null) { write(stamp, ""); continue; }
                String text = new String(zip.getInputStream(manifest).readAllBytes(), StandardCharsets.UTF_8);
                // The first package="..." attribute in the manifest text is taken as the library's
                // package.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(text);
                if (!m.find()) { write(stamp, ""); continue; }
                // On a rerun the stamp skips copying, but the folder written earlier is still
                // added to libs below, so every library with manifest, R.txt and package takes
                // part in each run.
                if (!Files.exists(stamp)) {
                    Files.createDirectories(out);
                    // R.txt and the package file sit beside res because aapt() reads both back
                    // from this folder.
                    Files.write(out.resolve("R.txt"), zip.getInputStream(rtxt).readAllBytes());
                    write(out.resolve("package"), m.group(1));
                    if (hasRes) copyRes(zip, out.resolve("res"));
                    write(stamp, "");
                }
                libs.put(name, out);
            }
        }
    }

    static void unzipJar(InputStream in, Path dest) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            // Jar manifests and signature files are skipped, so the merged class tree carries none
            // from any single library.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
            Path p = dest.resolve(n).normalize();
            // An entry name such as "../x" that normalizes outside dest is skipped instead of
            // being written there.
            if (!p.startsWith(dest)) continue;
            Files.createDirectories(p.getParent());
            Files.copy(jar, p, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The library res with aapt 1's rewrites of aapt 2 syntax. */
    static void copyRes(ZipFile zip, Path res) throws IOException {
        // Definitions are gathered from every XML file first, so a reference resolves even when
        // its macro is defined in another file; a later definition of the same name replaces an
        // earlier one.
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        List<ZipEntry> entries = zip.stream().filter(e -> e.getName().startsWith("res/") && !e.isDirectory())
                .collect(Collectors.toList());
        for (ZipEntry e : entries) {
            if (!e.getName().endsWith(".xml")) continue;
            Matcher m = macro.matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (ZipEntry e : entries) {
            // substring(4) drops the leading "res/".
            Path p = res.resolve(e.getName().substring(4));
            Files.createDirectories(p.getParent());
            byte[] bytes = zip.getInputStream(e).readAllBytes();
            if (e.getName().endsWith(".xml")) {
                String s = new String(bytes, StandardCharsets.UTF_8);
                // True for any folder whose name starts with "values", for example "values-night".
                boolean values = p.getParent().getFileName().toString().startsWith("values");
                // Definitions are removed from the output; only their values survive, through the
                // replacements below.
                s = macro.matcher(s).replaceAll("");
                // Up to five passes resolve macros whose bodies name other macros. An unknown name
                // is left in place, which keeps contains() true, so the bound is also what ends
                // the loop.
                for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
                    Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
                    StringBuilder b = new StringBuilder();
                    while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                    m.appendTail(b);
                    s = b.toString();
                }
                if (values) {
                    s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    s = s.replaceAll("<id name=\"([^\"]+)\"\\s*>([^<]*)</id>", "<item type=\"id\" name=\"$1\">$2</item>");
                    // The format attribute is dropped from android: attrs, whether it comes after
                    // the name or before it.
                    s = s.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                            .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
                    // A percentage dimen becomes a fraction item: <dimen name="w">50%</dimen>
                    // turns into <item type="dimen" format="fraction" name="w">50%</item>.
                    s = s.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                } else {
                    // Outside values folders, "@id/ references become "@+id/, which declares the
                    // id wherever it is referenced.
                    s = s.replace("\"@id/", "\"@+id/");
                }
                bytes = s.getBytes(StandardCharsets.UTF_8);
            }
            Files.write(p, bytes);
        }
    }

    // ---- 3: framework resources newer than API 29

    static Path frameworkExtra(Path androidAll, Path frameworkRes, Map<String, Path> libs) throws Exception {
        Set<String> known = new HashSet<>();
        // Collects every framework resource as "type/name", for example "attr/foo", from aapt's
        // dump of framework-res.apk.
        Matcher m = Pattern.compile("resource 0x[0-9a-f]+ android:(\\w+)/(\\w+)")
                .matcher(run(List.of("aapt", "dump", "resources", frameworkRes.toString()), true));
        while (m.find()) known.add(m.group(1) + "/" + m.group(2));
        Set<String> wanted = new TreeSet<>();
        List<Path> resDirs = new ArrayList<>();
        for (Path lib : libs.values()) resDirs.add(lib.resolve("res"));
        resDirs.add(BASE.resolve("src/main/res"));
        // Matches name="android:x", ?android:x and ?android:attr/x; all three are recorded as
        // attributes.
        Pattern attr = Pattern.compile("(?:name=\"android:|\\?android:(?:attr/)?)(\\w+)");
        Pattern ref = Pattern.compile("@android:(\\w+)/(\\w+)");
        for (Path dir : resDirs) {
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> s = Files.walk(dir)) {
                for (Path p : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    String text = Files.readString(p);
                    Matcher a = attr.matcher(text);
                    while (a.find()) if (!known.contains("attr/" + a.group(1))) wanted.add("attr/" + a.group(1));
                    Matcher r = ref.matcher(text);
                    while (r.find()) if (!known.contains(r.group(1) + "/" + r.group(2))) wanted.add(r.group(1) + "/" + r.group(2));
                }
            }
        }
        StringBuilder values = new StringBuilder("<resources>\n");
        StringBuilder publics = new StringBuilder("<resources>\n");
        // A null parent means lookups see only android-all, not the classes this program runs
        // with.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (String w : wanted) {
                String type = w.substring(0, w.indexOf('/')), name = w.substring(w.indexOf('/') + 1);
                Integer id;
                try {
                    // The id is the static field android.R$type.name in android-all; a name with
                    // no such field is skipped.
                    Field f = loader.loadClass("android.R$" + type).getField(name);
                    id = f.getInt(null);
                } catch (ReflectiveOperationException e) {
                    continue;
                }
                // Only attr, color, dimen and string get placeholder values; any other type is
                // skipped and also left out of public.xml, because continue jumps past the append
                // below.
                switch (type) {
                    case "attr": values.append("  <attr name=\"").append(name).append("\" format=\"float|reference|color|dimension|boolean|integer|string|enum\"/>\n"); break;
                    case "color": values.append("  <color name=\"").append(name).append("\">#ff808080</color>\n"); break;
                    case "dimen": values.append("  <dimen name=\"").append(name).append("\">0dp</dimen>\n"); break;
                    case "string": values.append("  <string name=\"").append(name).append("\">").append(name).append("</string>\n"); break;
                    default: continue;
                }
                // Pins the resource to android-all's id; an id of 0x01010000 prints as
                // id="0x1010000".
                publics.append("  <public type=\"").append(type).append("\" name=\"").append(name)
                        .append("\" id=\"0x").append(Integer.toHexString(id)).append("\"/>\n");
            }
        }
        Path dir = TARGET.resolve("android-extra");
        write(dir.resolve("res/values/values.xml"), values.append("</resources>\n").toString());
        write(dir.resolve("res/values/public.xml"), publics.append("</resources>\n").toString());
        // Package "android" puts these resources where @android: references look for them.
        write(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Path apk = TARGET.resolve("android-extra.apk");
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()), false);
        return apk;
    }

    // ---- 4: aapt, R classes

    static void aapt(Path frameworkRes, Path extra, Map<String, Path> libs) throws Exception {
        Path gen = TARGET.resolve("generated-sources/r");
        // Deleting first keeps R.java files of libraries that are no longer present from
        // lingering.
        deleteTree(gen);
        Files.createDirectories(gen);
        Path symbols = TARGET.resolve("r-txt");
        Files.createDirectories(symbols);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", BASE.resolve("src/main/AndroidManifest.xml").toString()));
        // The app's res comes first, then each library's res in name order.
        if (Files.isDirectory(BASE.resolve("src/main/res"))) cmd.addAll(List.of("-S", BASE.resolve("src/main/res").toString()));
        for (Path lib : libs.values()) if (Files.isDirectory(lib.resolve("res"))) cmd.addAll(List.of("-S", lib.resolve("res").toString()));
        // Both framework-res.apk and the extra APK are -I inputs, so android: references resolve
        // against either; the merged symbols go to r-txt/R.txt.
        cmd.addAll(List.of("-I", frameworkRes.toString(), "-I", extra.toString(), "-J", gen.toString(),
                "-F", TARGET.resolve("resources.apk").toString(), "--output-text-symbols", symbols.toString()));
        run(cmd, false);

        Map<String, String> app = new HashMap<>();
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            // A line such as "int id foo 0x7f0b0001" has type, class, name and value; the limit of
            // 4 keeps an int[] value with spaces whole in f[3]. The key is class plus name, "id
            // foo".
            String[] f = line.split(" ", 4);
            if (f.length == 4) app.put(f[1] + " " + f[2], line);
        }
        Map<String, Set<String>> byPackage = new TreeMap<>();
        for (Path lib : libs.values()) {
            String pkg = Files.readString(lib.resolve("package")).trim();
            if (pkg.equals(APP_PACKAGE)) continue;
            // Libraries sharing one package merge into a single R class.
            Set<String> keys = byPackage.computeIfAbsent(pkg, k -> new TreeSet<>());
            for (String line : Files.readAllLines(lib.resolve("R.txt"))) {
                String[] f = line.split(" ", 4);
                // Only names the library declares and the merged table also holds are kept; their
                // values come from the merged table, so each library R carries the final ids.
                if (f.length == 4 && app.containsKey(f[1] + " " + f[2])) keys.add(f[1] + " " + f[2]);
            }
        }
        for (Map.Entry<String, Set<String>> e : byPackage.entrySet()) {
            Map<String, StringBuilder> classes = new TreeMap<>();
            for (String key : e.getValue()) {
                String[] f = app.get(key).split(" ", 4);
                // Braces are stripped and put back with spaces, so "{0x1,0x2}" becomes "{ 0x1,0x2
                // }".
                String value = f[0].equals("int[]") ? "{ " + f[3].replaceAll("^\\{|\\}$", "").trim() + " }" : f[3];
                classes.computeIfAbsent(f[1], k -> new StringBuilder())
                        .append("    public static final ").append(f[0]).append(' ').append(f[2]).append(" = ").append(value).append(";\n");
            }
            StringBuilder java = new StringBuilder("/* Generated by src/build/AndroidBuild.java from the merged resource table. */\n");
            java.append("package ").append(e.getKey()).append(";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> c : classes.entrySet()) {
                java.append("  public static final class ").append(c.getKey()).append(" {\n").append(c.getValue()).append("  }\n");
            }
            // The package's dots become folders, so package a.b is written to a/b/R.java.
            write(gen.resolve(e.getKey().replace('.', '/')).resolve("R.java"), java.append("}\n").toString());
        }
    }

    // ---- 5, 6

    static void testConfig() throws IOException {
        write(TARGET.resolve("test-classes/com/android/tools/test_config.properties"),
                "android_merged_manifest=" + BASE.resolve("src/main/AndroidManifest.xml") + "\n"
                        + "android_resource_apk=" + TARGET.resolve("resources.apk") + "\n"
                        + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    static void androidApi(Path androidAll) throws IOException {
        Path jar = TARGET.resolve("android-api.jar");
        // An existing jar is reused; only a fresh target filters android-all again.
        if (Files.exists(jar)) return;
        Set<String> jdk = new HashSet<>();
        // Gathers the packages of every module the running JDK's system image holds.
        java.lang.module.ModuleFinder.ofSystem().findAll().forEach(m -> jdk.addAll(m.descriptor().packages()));
        // Writing to a .part file and moving it at the end stops an interrupted run from leaving a
        // partial jar that the check above would accept.
        Path part = TARGET.resolve("android-api.jar.part");
        try (ZipFile in = new ZipFile(androidAll.toFile());
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(part))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                String n = e.getName();
                if (e.isDirectory() || !n.endsWith(".class")) continue;
                // "java/lang/Object.class" gives "java.lang"; a class at the jar root gives "".
                String pkg = n.contains("/") ? n.substring(0, n.lastIndexOf('/')).replace('/', '.') : "";
                if (jdk.contains(pkg)) continue;
                out.putNextEntry(new ZipEntry(n));
                in.getInputStream(e).transferTo(out);
                out.closeEntry();
            }
        }
        Files.move(part, jar, StandardCopyOption.REPLACE_EXISTING);
    }

    static void mirrorKotlinSources() throws IOException {
        Set<String> pending = new HashSet<>();
        Path list = BASE.resolve("pending.txt");
        // Entries are paths relative to the project root, trimmed, with blank lines ignored;
        // without the file nothing is pending.
        if (Files.exists(list)) for (String l : Files.readAllLines(list)) if (!l.isBlank()) pending.add(l.trim());
        Set<String> left = new HashSet<>();
        boolean out = false;
        for (String l : Files.readAllLines(BASE.resolve("README.md"))) {
            // Every "## " heading resets the flag, so only lines under the heading exactly "## Out
            // of the build" count.
            if (l.startsWith("## ")) out = l.equals("## Out of the build");
            Matcher m = Pattern.compile("`(src/main/java/[^`]+)`").matcher(l);
            while (out && l.startsWith("- ") && m.find()) left.add(m.group(1));
        }
        Path src = BASE.resolve("src/main/java"), mirror = TARGET.resolve("sources");
        // The mirror is rebuilt each run; Files.walk does not follow links by default, so old
        // links are deleted, not their targets.
        deleteTree(mirror);
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Forward slashes make the path match the form used in pending.txt and the README.
                String rel = BASE.relativize(p).toString().replace('\\', '/');
                // pending.txt excludes only .kt files, so a pending .java file is still mirrored;
                // the README list excludes files of any kind.
                if ((rel.endsWith(".kt") && pending.contains(rel)) || left.contains(rel)) continue;
                Path link = mirror.resolve(src.relativize(p));
                Files.createDirectories(link.getParent());
                // Links rather than copies, so edits under src/main/java show through without
                // another run.
                Files.createSymbolicLink(link, p);
            }
        }
    }

    // ---- helpers

    static String run(List<String> cmd, boolean quiet) throws IOException, InterruptedException {
        // Merging stderr into stdout lets one full read drain the process before waitFor, so a
        // full pipe cannot block it.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(out);
            // The message names only the first three arguments, such as "aapt package -f"; the
            // full output was printed just above.
            throw new IOException("failed: " + String.join(" ", cmd.subList(0, Math.min(cmd.size(), 3))));
        }
        // Quiet mode is for the dump whose output is parsed; other output is echoed, cut at 4000
        // characters.
        if (!quiet && !out.isBlank()) System.out.println(out.length() > 4000 ? out.substring(0, 4000) + "..." : out);
        return out;
    }

    static void write(Path p, String s) throws IOException {
        Files.createDirectories(p.getParent());
        Files.writeString(p, s);
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir, LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order lists "a/b" before "a", so each directory's contents are deleted
            // before the directory itself.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
