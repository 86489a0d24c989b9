/*
 * Prepares Android resources for a JVM build and its tests, in one fixed sequence in main that
 * takes the project base, the target directory, the app package and the framework-res path. It
 * unpacks the library AARs, copies their jars into the classes directory, and rewrites their
 * resource XML into forms aapt1 accepts. It then runs aapt twice: first for a small extra
 * framework package, then for the merged app and library resources. The merged R.txt ids are
 * checked against the checked-in app R.java, used to generate and compile R classes for each
 * library, and a properties file points Robolectric at the compiled resources.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/** Build step run by exec-maven-plugin (generate-sources): AARs -> classes + aapt1 resources + R classes. */
public class AndroidResources {
  /**
   * Captures a macro's name and its text body, which must contain no nested tags.
   */
  static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
  /**
   * Matches an attr declaration named "android:…" with format after the name, keeping everything
   * before format in group 1, e.g. <attr name="android:textColor" format="color"/> becomes <attr
   * name="android:textColor"/>.
   */
  static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("(<attr\\b[^>]*?name=\"android:[^\"]+\"[^>]*?)\\s+format=\"[^\"]*\"");
  /**
   * Handles the same rewrite when format comes before the name; group 2 keeps the rest of the tag
   * up to the name.
   */
  static final Pattern ANDROID_ATTR_FORMAT2 = Pattern.compile("(<attr\\b[^>]*?)\\s+format=\"[^\"]*\"([^>]*?name=\"android:[^\"]+\")");

  public static void main(String[] args) throws Exception {
    // Arguments are positional, so all four must be given.
    Path base = Path.of(args[0]), target = Path.of(args[1]);
    String appPackage = args[2], frameworkRes = args[3];
    Path aars = target.resolve("aars"), work = target.resolve("android"), classes = target.resolve("classes");
    // Clearing the work directory first keeps AARs unpacked by an earlier run out of resDirs and
    // libDirs.
    deleteTree(work);
    Files.createDirectories(classes);

    // 1. unpack every AAR: classes.jar + libs/*.jar -> target/classes, res/ + R.txt + manifest -> target/android/aar/<name>
    List<Path> libDirs = new ArrayList<>();
    try (Stream<Path> s = Files.list(aars)) {
      // Sorting fixes the order of libDirs and therefore of the -S options and the R classes; a
      // later jar's class replaces an earlier one of the same name.
      for (Path aar : s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
        Path dir = work.resolve("aar").resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
        unzip(Files.newInputStream(aar), dir, n -> true);
        // Manifest entries are skipped so no jar's manifest lands in the shared classes directory.
        for (Path jar : jarsOf(dir)) unzip(Files.newInputStream(jar), classes, n -> !n.startsWith("META-INF/MANIFEST"));
        libDirs.add(dir);
      }
    }

    // 2. make the AAR resources digestible for aapt1
    Map<String, String> macros = new HashMap<>();
    List<Path> resDirs = new ArrayList<>();
    for (Path d : libDirs) if (Files.isDirectory(d.resolve("res"))) resDirs.add(d.resolve("res"));
    for (Path res : resDirs) try (Stream<Path> s = Files.list(res)) {   // framework-res is API 29: drop -v30+ variants
      // Deletes qualifier directories ending in -v30 through -v999, e.g. values-v31 goes while
      // values-v29 and drawable-v21 stay.
      for (Path q : s.filter(q -> q.getFileName().toString().matches(".*-v([3-9][0-9]|[1-9][0-9][0-9])")).collect(Collectors.toList())) deleteTree(q);
    }
    // All macros from every library must be collected in this pass before the next loop expands
    // them, since one library may use another's macro.
    for (Path res : resDirs) for (Path f : xmlFiles(res)) {
      if (!f.getParent().getFileName().toString().startsWith("values")) continue;
      String s = Files.readString(f), o = s;
      Matcher m = MACRO.matcher(s);
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
      s = MACRO.matcher(s).replaceAll("");
      // Turns <id name="x"/> into <item type="id" name="x"/>.
      s = s.replaceAll("<id(\\s)", "<item type=\"id\"$1").replace("</id>", "</item>");
      // A dimen whose body is a bare number or percentage, e.g. 50%p, is declared as a fraction
      // item instead.
      s = s.replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%p?)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
      s = ANDROID_ATTR_FORMAT.matcher(s).replaceAll("$1");
      s = ANDROID_ATTR_FORMAT2.matcher(s).replaceAll("$1$2");
      if (!s.equals(o)) Files.writeString(f, s);
    }
    for (Path res : resDirs) for (Path f : xmlFiles(res)) {
      String s = Files.readString(f), o = s;
      // Using @+id/ in layouts makes aapt create any id that the layout references but no values
      // file declares.
      if (f.getParent().getFileName().toString().startsWith("layout")) s = s.replace("\"@id/", "\"@+id/");
      // Macro values may themselves reference macros, so expansion repeats until none remain, for
      // at most five rounds.
      for (int i = 0; i < 5 && s.contains("@macro/"); i++)
        s = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s).replaceAll(r -> Matcher.quoteReplacement(macros.get(r.group(1))));
      if (!s.equals(o)) Files.writeString(f, s);
    }

    // 3. framework-res is API 29; declare the few newer framework attrs the libraries' base values use (ids from android.R of API 35)
    Path fw = work.resolve("framework-ext");
    Files.createDirectories(fw.resolve("res/values"));
    Files.writeString(fw.resolve("AndroidManifest.xml"), "<manifest package=\"android\"/>");
    Files.writeString(fw.resolve("res/values/values.xml"), "<resources><attr name=\"lStar\" format=\"float\"/>"
        + "<public type=\"attr\" name=\"lStar\" id=\"0x01010647\"/></resources>");
    run(List.of("aapt", "package", "-f", "-x", "-M", fw.resolve("AndroidManifest.xml").toString(), "-S", fw.resolve("res").toString(),
        "-F", fw.resolve("framework-ext.apk").toString()));

    // 4. aapt1: compile all resources (app res first = highest precedence) into resources.ap_ + R.txt
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
        "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-S", base.resolve("src/main/res").toString()));
    for (Path res : resDirs) { cmd.add("-S"); cmd.add(res.toString()); }
    if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
    cmd.addAll(List.of("-I", frameworkRes, "-I", fw.resolve("framework-ext.apk").toString(),
        "-F", work.resolve("resources.ap_").toString(), "-J", work.resolve("gen").toString(), "--output-text-symbols", work.toString()));
    Files.createDirectories(work.resolve("gen"));   // aapt1 writes R.txt only together with R.java (which is not used)
    run(cmd);
    Map<String, String> ids = new LinkedHashMap<>();        // "type name" -> value, from the merged R.txt
    for (String l : Files.readAllLines(work.resolve("R.txt"))) {
      // R.txt lines read "int id name 0x7f…"; the limit of 4 keeps a styleable value such as "{
      // 0x1, 0x2 }" whole despite its spaces.
      String[] t = l.split(" ", 4);
      ids.put(t[1] + " " + t[2], t[3]);
    }

    // 5. the checked-in app R.java must agree with aapt (public.xml pins the ids)
    String rJava = Files.readString(base.resolve("src/main/java/" + appPackage.replace('.', '/') + "/R.java"))
        .replaceAll("private \\w+\\(\\) \\{\\}", "");   // the nested classes' private constructors
    // The body pattern allows no braces, so it matches only the nested classes, which is why their
    // constructors were removed above.
    Matcher cm = Pattern.compile("class (\\w+) \\{([^{}]*)\\}").matcher(rJava);
    int checked = 0;
    while (cm.find()) {
      Matcher fm = Pattern.compile("int (\\w+) = (0x[0-9a-fA-F]+);").matcher(cm.group(2));
      while (fm.find()) {
        String key = cm.group(1) + " " + fm.group(1), got = ids.get(key);
        if (got == null) continue;   // a resource that no code or layout uses need not exist
        // Values are compared numerically so differences in hex letter case do not count as
        // mismatches.
        if (Integer.decode(got).intValue() != Integer.decode(fm.group(2)).intValue())
          throw new IllegalStateException("R.java " + key + " = " + fm.group(2) + " but aapt assigned " + got + ": fix res/values/public.xml");
        checked++;
      }
    }

    // 6. R classes for the libraries (AAR classes.jar carry none): the symbols of each AAR's R.txt, with the merged ids
    Path rsrc = work.resolve("r-src");
    // These five options come first; the summary subtracts 5 to count the generated R.java files.
    List<String> javac = new ArrayList<>(List.of("-d", classes.toString(), "-nowarn", "--release", "11"));
    int missing = 0;
    for (Path d : libDirs) {
      Path rtxt = d.resolve("R.txt");
      // AARs without resources ship an absent or empty R.txt and get no R class.
      if (!Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
      Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(d.resolve("AndroidManifest.xml")));
      // The app's own package is skipped because its R.java is checked in and verified above.
      if (!pm.find() || pm.group(1).equals(appPackage)) continue;
      // A TreeMap emits the nested classes in sorted type order.
      Map<String, StringBuilder> byType = new TreeMap<>();
      for (String l : Files.readAllLines(rtxt)) {
        String[] t = l.split(" ", 4);
        String v = ids.get(t[1] + " " + t[2]);
        // A symbol aapt did not assign still compiles: 0 for int, an empty array for int[]
        // styleables.
        if (v == null) { missing++; v = t[0].equals("int") ? "0" : "{ }"; }
        byType.computeIfAbsent(t[1], k -> new StringBuilder())
            .append("    public static final ").append(t[0]).append(' ').append(t[2]).append(" = ").append(v).append(";\n");
      }
      StringBuilder j = new StringBuilder("package " + pm.group(1) + ";\npublic final class R {\n");
      byType.forEach((type, body) -> j.append("  public static final class ").append(type).append(" {\n").append(body).append("  }\n"));
      Path f = rsrc.resolve(pm.group(1).replace('.', '/')).resolve("R.java");
      Files.createDirectories(f.getParent());
      Files.writeString(f, j.append("}\n"));
      javac.add(f.toString());
    }
    // The compiler returns 0 on success; the generated classes go into the same classes directory
    // as the unpacked jars.
    if (javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0)
      throw new IllegalStateException("javac of library R classes failed");

    // 7. Robolectric (binary resources) finds the aapt output through this file on the test class path
    Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Properties props = new Properties();
    props.setProperty("android_merged_manifest", base.resolve("src/main/AndroidManifest.xml").toString());
    props.setProperty("android_resource_apk", work.resolve("resources.ap_").toString());
    props.setProperty("android_custom_package", appPackage);
    try (Writer w = Files.newBufferedWriter(cfg)) { props.store(w, null); }
    System.out.printf("android resources: %d AARs, %d res dirs, %d R.java ids verified, %d library R classes (%d symbols without id)%n",
        libDirs.size(), resDirs.size(), checked, javac.size() - 5, missing);
  }

  static void run(List<String> cmd) throws Exception {
    // Merging stderr into stdout and reading it all before waitFor keeps aapt from blocking on a
    // full pipe.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    // aapt warns about every lookup of an API>29 framework id in framework-res first: drop those lines
    out.lines().filter(l -> !l.contains("is beyond type entryCount") && !l.contains("entry count inconsistent")).forEach(System.out::println);
    if (p.waitFor() != 0) throw new IllegalStateException(cmd.get(0) + " failed, see the errors above");
  }

  /**
   * Returns classes.jar first, then every jar in libs, in directory listing order.
   */
  static List<Path> jarsOf(Path dir) throws IOException {
    List<Path> l = new ArrayList<>();
    if (Files.exists(dir.resolve("classes.jar"))) l.add(dir.resolve("classes.jar"));
    if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(l::add); }
    return l;
  }

  static List<Path> xmlFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) { return s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
  }

  static void unzip(InputStream in, Path to, java.util.function.Predicate<String> keep) throws IOException {
    try (ZipInputStream z = new ZipInputStream(in)) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        if (e.isDirectory() || !keep.test(e.getName())) continue;
        // An entry whose normalized path falls outside the target directory, e.g. "../x", aborts
        // with an IOException.
        Path out = to.resolve(e.getName()).normalize();
        if (!out.startsWith(to)) throw new IOException("bad entry " + e.getName());
        Files.createDirectories(out.getParent());
        Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    // Reverse order lists children before their parents, so each directory is empty when deleted.
    try (Stream<Path> s = Files.walk(p)) { for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x); }
  }
}
