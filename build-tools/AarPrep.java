/*
 * Build helper run by the pom in generate-sources, with the JDK's single-file
 * source launcher (java AarPrep.java key=value ...). Needs only the JDK and Debian's aapt.
 *
 *  1. unzips every AAR that Maven resolved into <work>/NN-<file>/
 *  2. copies classes.jar (+ libs/*.jar) of compile/runtime AARs into target/classes,
 *     and of test-only AARs (androidx.test:monitor, ...) into target/test-classes
 *  3. runs aapt once: app res + every AAR res (overlays), -I framework-res.apk,
 *     R.java for the app and (--extra-packages) for every AAR package with a non-empty R.txt,
 *     and the binary resource apk that Robolectric loads
 *  4. writes com/android/tools/test_config.properties for Robolectric
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AarPrep {
  static Map<String, String> opt = new LinkedHashMap<>();

  public static void main(String[] args) throws Exception {
    for (String a : args) {
      int i = a.indexOf('=');
      if (i < 0) throw new IllegalArgumentException("expected key=value, got " + a);
      opt.put(a.substring(0, i), a.substring(i + 1));
    }
    Path work = path("work");
    Path classes = path("classes");
    Path testClasses = path("testClasses");
    Path manifest = path("manifest");
    Path appRes = path("res");
    Path assets = path("assets");
    Path framework = path("framework");
    Path gen = path("gen");
    Path apk = path("apk");
    Path testConfig = path("testConfig");
    String aapt = opt.getOrDefault("aapt", "aapt");

    List<Path> mainAars = pathList("mainAars");
    List<Path> testOnlyAars = new ArrayList<>(pathList("allAars"));
    testOnlyAars.removeAll(mainAars);

    if (!Files.isRegularFile(framework)) {
      fail("framework-res.apk not found at " + framework
          + " (apt-get install aapt android-framework-res)");
    }

    deleteTree(work);
    Files.createDirectories(work);
    Files.createDirectories(classes);
    Files.createDirectories(testClasses);

    int frameworkApi = frameworkApi(aapt, framework);
    List<Path> resDirs = new ArrayList<>();
    LinkedHashSet<String> extraPackages = new LinkedHashSet<>();
    // packages of the project's own library modules whose R comes from the app's res
    for (String pkg : opt.getOrDefault("extraPackages", "").split(":")) {
      if (!pkg.isBlank()) extraPackages.add(pkg);
    }
    String appPackage = manifestPackage(manifest);

    int n = 0;
    for (Path aar : concat(mainAars, testOnlyAars)) {
      boolean main = mainAars.contains(aar);
      String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
      // same file name can come from two groups (android.arch.core:runtime and
      // android.arch.lifecycle:runtime are both runtime-1.1.1.aar), so number the dirs
      Path dir = work.resolve(String.format("%02d-%s", n++, name));
      unzip(aar, dir);
      Path target = main ? classes : testClasses;
      Path classesJar = dir.resolve("classes.jar");
      if (Files.isRegularFile(classesJar)) unzipClasses(classesJar, target);
      Path libs = dir.resolve("libs");
      if (Files.isDirectory(libs)) {
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
          for (Path jar : ds) unzipClasses(jar, target);
        }
      }
      if (!main) continue;
      Path res = dir.resolve("res");
      if (Files.isDirectory(res)) pruneNewerThan(res, frameworkApi);
      if (Files.isDirectory(res) && hasFiles(res)) resDirs.add(res);
      Path rtxt = dir.resolve("R.txt");
      if (Files.isRegularFile(rtxt) && Files.size(rtxt) > 0) {
        String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
        if (!pkg.equals(appPackage)) extraPackages.add(pkg);
      }
    }

    Files.createDirectories(gen);
    Files.createDirectories(apk.getParent());
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", framework.toString(), "-S", appRes.toString()));
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    if (!extraPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extraPackages)); }
    cmd.add("-J"); cmd.add(gen.toString());
    cmd.add("-F"); cmd.add(apk.toString());
    System.out.println("[aar-prep] " + mainAars.size() + " AARs on the main class path, "
        + testOnlyAars.size() + " test-only AARs");
    System.out.println("[aar-prep] " + String.join(" ", cmd));
    Process p;
    try {
      p = new ProcessBuilder(cmd).inheritIO().start();
    } catch (IOException e) {
      fail("cannot run '" + aapt + "': " + e.getMessage() + " (apt-get install aapt android-framework-res)");
      return;
    }
    int rc = p.waitFor();
    if (rc != 0) fail("aapt exited with " + rc);

    Properties props = new Properties();
    props.setProperty("android_resource_apk", apk.toString());
    props.setProperty("android_merged_manifest", manifest.toString());
    if (Files.isDirectory(assets)) props.setProperty("android_merged_assets", assets.toString());
    props.setProperty("android_custom_package", appPackage);
    Files.createDirectories(testConfig.getParent());
    try (Writer w = Files.newBufferedWriter(testConfig)) {
      props.store(w, "written by build-tools/AarPrep.java");
    }
    System.out.println("[aar-prep] wrote " + testConfig);
  }

  /** API level of the framework-res.apk given to aapt -I (29 for Debian's android-framework-res). */
  static int frameworkApi(String aapt, Path framework) {
    String fixed = opt.get("frameworkApi");
    if (fixed != null && !fixed.isBlank()) return Integer.parseInt(fixed.trim());
    try {
      Process p = new ProcessBuilder(aapt, "dump", "badging", framework.toString())
          .redirectError(ProcessBuilder.Redirect.DISCARD).start();
      String out = new String(p.getInputStream().readAllBytes());
      p.waitFor();
      Matcher m = Pattern.compile("sdkVersion:'(\\d+)'").matcher(out);
      if (m.find()) return Integer.parseInt(m.group(1));
    } catch (IOException | InterruptedException e) {
      fail("cannot run '" + aapt + "': " + e.getMessage() + " (apt-get install aapt android-framework-res)");
    }
    fail("cannot read sdkVersion of " + framework + "; pass frameworkApi=NN");
    return -1;
  }

  static final Pattern API_QUALIFIER = Pattern.compile("-v(\\d+)(?=-|$)");

  /**
   * An AAR built for a newer platform can carry res/values-v30, -v31, ... whose styles use
   * android: attributes that the (older) framework-res.apk given to aapt does not define;
   * aapt then stops with "No resource found that matches the given name: attr 'android:...'".
   * Such folders can only ever be selected on a device newer than that framework, so drop them.
   */
  static void pruneNewerThan(Path res, int api) throws IOException {
    try (DirectoryStream<Path> ds = Files.newDirectoryStream(res)) {
      for (Path d : ds) {
        Matcher m = API_QUALIFIER.matcher(d.getFileName().toString());
        if (Files.isDirectory(d) && m.find() && Integer.parseInt(m.group(1)) > api) {
          System.out.println("[aar-prep] dropping " + d + " (needs API " + m.group(1)
              + ", framework-res.apk is API " + api + ")");
          deleteTree(d);
        }
      }
    }
  }

  static Path path(String key) {
    String v = opt.get(key);
    if (v == null) throw new IllegalArgumentException("missing " + key + "=...");
    return Paths.get(v).toAbsolutePath().normalize();
  }

  static List<Path> pathList(String key) {
    String v = opt.getOrDefault(key, "");
    List<Path> out = new ArrayList<>();
    if (v.isBlank() || v.startsWith("${")) return out;
    for (String s : v.split(File.pathSeparator)) {
      if (!s.isBlank()) out.add(Paths.get(s).toAbsolutePath().normalize());
    }
    return out;
  }

  static List<Path> concat(List<Path> a, List<Path> b) {
    List<Path> l = new ArrayList<>(a);
    l.addAll(b);
    return l;
  }

  static final Pattern PACKAGE = Pattern.compile("<manifest\\b[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);

  static String manifestPackage(Path manifest) throws IOException {
    Matcher m = PACKAGE.matcher(Files.readString(manifest));
    if (!m.find()) fail("no package attribute in " + manifest);
    return m.group(1);
  }

  static boolean hasFiles(Path dir) throws IOException {
    try (var s = Files.walk(dir)) {
      return s.anyMatch(Files::isRegularFile);
    }
  }

  static void unzip(Path zip, Path dest) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        Path out = dest.resolve(e.getName()).normalize();
        if (!out.startsWith(dest)) throw new IOException("bad entry " + e.getName() + " in " + zip);
        if (e.isDirectory()) {
          Files.createDirectories(out);
        } else {
          Files.createDirectories(out.getParent());
          Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  /** Unzip a jar's classes into a class directory, skipping its manifest and signatures. */
  static void unzipClasses(Path jar, Path dest) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        String name = e.getName();
        if (e.isDirectory() || name.equalsIgnoreCase("META-INF/MANIFEST.MF")
            || name.matches("(?i)META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
        Path out = dest.resolve(name).normalize();
        if (!out.startsWith(dest)) throw new IOException("bad entry " + name + " in " + jar);
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (var s = Files.walk(dir)) {
      for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
    }
  }

  static void fail(String msg) {
    System.err.println("[aar-prep] ERROR: " + msg);
    System.exit(1);
  }
}
