import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step between Maven's dependency copy and the compilers (run from the project root):
 * jetifies the AARs built on the old support library, unpacks every AAR's classes into
 * target/classes, copies its res/ in a form that Debian's aapt reads, and has aapt generate
 * R.java for the app's and the libraries' packages and pack the resource APK that
 * Robolectric loads (target/classes/com/android/tools/test_config.properties points at it).
 */
public class Prepare {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /** Highest -vNN qualifier framework-res.apk (API 29) knows. */
    static final int MAX_API = 29;
    /** Built against com.android.support: rewritten to AndroidX first. */
    static final List<String> JETIFY = Arrays.asList("refresh-header-material", "refresh-footer-ball",
            "jiecaovideoplayer", "android-crop");
    static final String[] APP_PACKAGES = {"com.evsavex.active", "com.joe.util"};

    public static void main(String[] args) throws Exception {
        Path target = Paths.get("target");
        Path classes = target.resolve("classes");
        Path libRes = target.resolve("aar-res");
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(classes);
        Set<String> packages = new LinkedHashSet<>(Arrays.asList(APP_PACKAGES));
        List<Path> resDirs = new ArrayList<>();
        File[] aars = target.resolve("aar").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        Arrays.sort(aars);
        boolean unpacked = Files.exists(libRes.resolve(".done"));
        for (File aar : aars) {
            String name = aar.getName().replaceAll("\\.aar$", "");
            if (JETIFY.stream().anyMatch(name::startsWith)) aar = jetify(aar, target.resolve("jetified").resolve(aar.getName()));
            try (ZipFile zip = new ZipFile(aar)) {
                String manifest = new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes(), StandardCharsets.UTF_8);
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) packages.add(m.group(1));
                Path res = libRes.resolve(name);
                if (!unpacked) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            unjar(zip.getInputStream(e), classes);
                        } else if (n.startsWith("res/") && !e.isDirectory()) {
                            copyRes(zip.getInputStream(e), res, n.substring(4));
                        }
                    }
                }
                if (Files.isDirectory(res)) resDirs.add(res);
            }
        }
        Files.createDirectories(libRes);
        Files.write(libRes.resolve(".done"), new byte[0]);

        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"));
        for (Path r : resDirs) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        if (Files.isDirectory(Paths.get("src/main/assets"))) cmd.addAll(Arrays.asList("-A", "src/main/assets"));
        cmd.addAll(Arrays.asList("-I", FRAMEWORK, "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--extra-packages", String.join(":", packages)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        aliasLStar(gen);

        Path config = classes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Path root = Paths.get("").toAbsolutePath();
        Files.writeString(config, "android_merged_manifest=" + root.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + root.resolve("target/resources.ap_") + "\n"
                + "android_merged_assets=" + root.resolve("src/main/assets") + "\n"
                + "android_custom_package=com.evsavex.bell\n");
    }

    static File jetify(File aar, Path out) {
        if (!Files.exists(out)) {
            Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                    false, false, true, false, true, null);
            processor.transform2(Collections.singleton(new FileMapping(aar, out.toFile())), true, false);
        }
        return out.toFile();
    }

    static void unjar(InputStream in, Path classes) throws IOException {
        Path tmp = Files.createTempFile("classes", ".jar");
        Files.copy(in, tmp, StandardCopyOption.REPLACE_EXISTING);
        try (ZipFile jar = new ZipFile(tmp.toFile())) {
            for (ZipEntry e : Collections.list(jar.entries())) {
                String n = e.getName();
                if (e.isDirectory() || n.startsWith("META-INF/") || n.endsWith("module-info.class")) continue;
                Path to = classes.resolve(n);
                Files.createDirectories(to.getParent());
                Files.copy(jar.getInputStream(e), to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Files.delete(tmp);
    }

    /** Copies one res file, rewriting what only aapt2 reads; skips folders for APIs past framework-res. */
    static void copyRes(InputStream in, Path res, String name) throws IOException {
        String dir = name.substring(0, name.indexOf('/'));
        Matcher v = Pattern.compile("-v(\\d+)").matcher(dir);
        if (v.find() && Integer.parseInt(v.group(1)) > MAX_API) return;
        Path to = res.resolve(name);
        Files.createDirectories(to.getParent());
        if (!name.endsWith(".xml")) {
            Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
            return;
        }
        String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (dir.startsWith("values")) {
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                    .replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"")
                    .replaceAll("<attr name=\"android:lStar\"/>", "");
        } else {
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        Files.writeString(to, xml);
    }

    /** framework-res.apk has no android:lStar; androidx.core reads the styleable index under that name: give it the app's lStar. */
    static void aliasLStar(Path gen) throws IOException {
        try (Stream<Path> files = Files.walk(gen)) {
            for (Path r : (Iterable<Path>) files.filter(f -> f.toString().endsWith("R.java"))::iterator) {
                String java = Files.readString(r);
                Matcher m = Pattern.compile("public static (final )?int ColorStateListItem_lStar = (\\d+);").matcher(java);
                if (m.find() && !java.contains("ColorStateListItem_android_lStar")) {
                    Files.writeString(r, java.replace(m.group(), m.group() + "\n        public static "
                            + (m.group(1) == null ? "" : m.group(1)) + "int ColorStateListItem_android_lStar = " + m.group(2) + ";"));
                }
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted((a, b) -> b.compareTo(a)).forEach(f -> f.toFile().delete());
        }
    }
}
