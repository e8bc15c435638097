// Build step run by Maven (exec-maven-plugin, generate-sources) with the JDK's single-file
// source launcher:  java tools/AarPrep.java <key=value>...
//
// Does what the Android Gradle Plugin would do for an app that is only ever run under
// Robolectric, using Debian's aapt (v1):
//   1. explodes every AAR that maven-dependency-plugin copied (one sub-directory per scope);
//   2. unpacks classes.jar (+ libs/*.jar) of main AARs into target/classes and of test-only
//      AARs into target/test-classes (Maven itself puts no AAR on any class path); the files
//      unpacked are listed in target/android-unpacked-classes.txt and removed by the next run;
//   3. copies each AAR's res/ with the rewrites aapt v1 needs (aapt2-only syntax), and writes
//      an extra values file declaring every @id/@+id used anywhere (aapt v1 rejects forward
//      references to ids);
//   4. merges library manifests' <application> children and permissions into the app manifest;
//   5. runs aapt package -> resources.ap_ (the "resource apk" Robolectric loads), the app's
//      R.java and R.txt;
//   6. writes R.java for every library package from the library's R.txt, with the app's final
//      values (like AGP's non-namespaced R generation);
//   7. writes com/android/tools/test_config.properties for Robolectric.
// The app keeps its navigation graph in res/xml (aapt v1 has no navigation type).
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * All work happens in main in one pass. The helpers fill two static fields, unpacked and
 * missingSymbols, which main reads at the end and which are never reset, so they keep their
 * contents across calls in one JVM.
 */
public class AarPrep {
  /**
   * Used with getAttributeNS to read android:name; this matches only because xml() parses
   * namespace-aware.
   */
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

  /**
   * One AAR: name is the file name without .aar, scope the folder it was first found in, dir its
   * exploded copy, pkg its manifest package, ga "groupId:artifactId" from its POM (or the file
   * name when there is none), and deps the group:artifact pairs of the POM's direct dependencies.
   */
  record Aar(String name, String scope, Path dir, String pkg, String ga, Set<String> deps) {}

  public static void main(String[] args) throws Exception {
    Map<String, String> a = new HashMap<>();
    // Each argument is split at its first '=', so a value may itself hold '='. An argument without
    // '=' makes substring throw, and a missing required key below makes Paths.get throw a
    // NullPointerException.
    for (String s : args) { int i = s.indexOf('='); a.put(s.substring(0, i), s.substring(i + 1)); }
    Path aarDir = Paths.get(a.get("aars"));
    Path out = Paths.get(a.get("out"));
    Path appManifest = Paths.get(a.get("manifest"));
    Path appRes = Paths.get(a.get("res"));
    Path gen = Paths.get(a.get("gen"));
    Path classes = Paths.get(a.get("classes"));
    Path testClasses = Paths.get(a.get("testClasses"));
    Path testConfigDir = Paths.get(a.get("testConfig"));
    String aapt = a.getOrDefault("aapt", "aapt");
    Path framework = Paths.get(a.getOrDefault("framework",
        "/usr/share/android-framework-res/framework-res.apk"));

    // Checked before anything is deleted, so a machine without framework-res.apk fails at once and
    // leaves the previous output in place.
    if (!Files.isRegularFile(framework)) {
      fail(framework + " missing: apt-get install -y aapt android-framework-res");
    }
    // out and gen are rebuilt from scratch each run; the class directories are not, and the
    // unpacked-classes list takes care of them.
    deleteTree(out);
    deleteTree(gen);
    Files.createDirectories(out);
    Files.createDirectories(gen);

    // 1. explode AARs
    List<Aar> aars = new ArrayList<>();
    // Scopes are recorded per AAR name before the duplicate check below, so an AAR found in
    // several scope folders keeps all of them for the test-only decision.
    Map<String, Set<String>> scopesByName = new TreeMap<>();
    try (Stream<Path> s = Files.walk(aarDir)) {
      // Sorting the paths fixes which copy of a duplicated AAR is exploded and whose folder
      // becomes its recorded scope.
      for (Path p : s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
        String name = p.getFileName().toString().replaceFirst("\\.aar$", "");
        String scope = p.getParent().getFileName().toString();
        scopesByName.computeIfAbsent(name, k -> new TreeSet<>()).add(scope);
        Path dir = out.resolve("exploded").resolve(name);
        if (Files.exists(dir)) continue;  // same AAR in two scope folders
        unzip(p, dir, e -> true);
        String pkg = xml(dir.resolve("AndroidManifest.xml")).getDocumentElement().getAttribute("package");
        // copyPom=true puts <name>.pom next to the aar: used to order the res overlays
        String ga = name;
        Set<String> deps = new HashSet<>();
        Path pom = aarDir.resolve(name + ".pom");  // copyPom writes POMs to the top dir
        // Falls back to a POM beside the AAR; with neither, ga stays the file name and deps stays
        // empty, so the AAR has no ordering constraints.
        if (!Files.exists(pom)) pom = p.resolveSibling(name + ".pom");
        if (Files.exists(pom)) {
          Element root = xml(pom).getDocumentElement();
          ga = child(root, "groupId") + ":" + child(root, "artifactId");
          NodeList dl = root.getElementsByTagName("dependency");
          for (int i = 0; i < dl.getLength(); i++) {
            Element d = (Element) dl.item(i);
            // Only <project><dependencies><dependency> counts: dependencyManagement and plugin
            // dependencies sit deeper, so their grandparent is not the root. Scope and optional
            // flags are not read.
            if (d.getParentNode().getParentNode() == root) {
              deps.add(child(d, "groupId") + ":" + child(d, "artifactId"));
            }
          }
        }
        aars.add(new Aar(name, scope, dir, pkg, ga, deps));
      }
    }
    // 2. class files: forget those unpacked by the previous run (a library may have changed
    // version), then unpack. An AAR is "main" if it is in any non-test scope folder.
    Path unpackedList = out.resolveSibling("android-unpacked-classes.txt");
    // Only the listed class files are deleted; the directories they were in stay.
    if (Files.exists(unpackedList)) {
      for (String f : Files.readAllLines(unpackedList)) Files.deleteIfExists(Paths.get(f));
    }
    List<Aar> main = new ArrayList<>();
    for (Aar x : aars) {
      Set<String> sc = scopesByName.get(x.name());
      // Test-only means every folder the AAR appeared in is named "test"; for example, {compile,
      // test} makes it main.
      boolean testOnly = sc.stream().allMatch(s -> s.equals("test"));
      unpackClasses(x, testOnly ? testClasses : classes);
      if (!testOnly) main.add(x);
    }
    // Reordered after unpacking, because the order matters only for resource overlays, assets,
    // manifest merging and R classes below.
    main = dependentsFirst(main);
    // Written after every unpack of this run, so the next run can remove exactly these files.
    Files.write(unpackedList, unpacked);

    // 3. res dirs (app first: with aapt v1 the first -S wins)
    List<Path> resDirs = new ArrayList<>();
    // The app's res goes first, so its values win over every library's under aapt v1.
    if (Files.isDirectory(appRes)) {
      Path dst = out.resolve("res").resolve("app");
      copyRes(appRes, dst);
      resDirs.add(dst);
    }
    int n = 0;
    for (Aar x : main) {
      Path r = x.dir().resolve("res");
      if (!Files.isDirectory(r)) continue;
      // The -S order comes from resDirs, not from these names; the two-digit counter keeps the
      // copies distinct and sorted on disk in overlay order.
      Path dst = out.resolve("res").resolve(String.format("%02d-%s", n++, x.name()));
      copyRes(r, dst);
      resDirs.add(dst);
    }
    Set<String> ids = new TreeSet<>();
    // Matches @id/name and @+id/name but not @android:id/name, since the text after '@' must start
    // with id or +id; framework ids are not declared.
    Pattern idRef = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
    for (Path r : resDirs) {
      try (Stream<Path> s = Files.walk(r)) {
        for (Path f : s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) {
          Matcher m = idRef.matcher(Files.readString(f, StandardCharsets.UTF_8));
          while (m.find()) ids.add(m.group(1));
        }
      }
    }
    // Named to come last and appended last to resDirs, so this ids file has the lowest priority of
    // the -S dirs.
    Path idsDir = out.resolve("res").resolve("zz-ids");
    Files.createDirectories(idsDir.resolve("values"));
    Files.writeString(idsDir.resolve("values/ids.xml"),
        "<resources>\n" + ids.stream().map(i -> "  <item type=\"id\" name=\"" + i + "\"/>\n")
            .collect(Collectors.joining()) + "</resources>\n");
    resDirs.add(idsDir);

    // 4. manifest merge
    Path mergedManifest = out.resolve("AndroidManifest.xml");
    // Library entries are merged in the dependents-first order of main.
    String appPkg = mergeManifests(appManifest, main, mergedManifest);

    // 5. aapt
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", mergedManifest.toString(), "-I", framework.toString(),
        "-J", gen.toString(), "--output-text-symbols", out.toString(),
        "-F", out.resolve("resources.ap_").toString()));
    // copyRes creates no copy for a library res/ without files, so the isDirectory check drops it;
    // the order of -S is the priority order built above.
    for (Path r : resDirs) { if (Files.isDirectory(r)) { cmd.add("-S"); cmd.add(r.toString()); } }
    for (Aar x : main) {
      Path as = x.dir().resolve("assets");
      // Assets come only from main AARs, in the same dependents-first order.
      if (Files.isDirectory(as)) { cmd.add("-A"); cmd.add(as.toString()); }
    }
    // Saved before running, so the failure message below can point to the exact command.
    Files.write(out.resolve("aapt-command.txt"), List.of(String.join(" ", cmd)));
    Process p;
    try {
      // inheritIO sends aapt's messages straight into the build log.
      p = new ProcessBuilder(cmd).inheritIO().start();
    } catch (IOException e) {
      fail("cannot run " + aapt + " (" + e.getMessage() + "): apt-get install -y aapt android-framework-res");
      // fail never returns, but the compiler needs this return to know p is assigned.
      return;
    }
    if (p.waitFor() != 0) fail("aapt failed; command line in " + out.resolve("aapt-command.txt"));

    // 6. library R classes from R.txt, values from the app's R.txt
    Map<String, String> finalValues = new HashMap<>();  // "type name" -> value text
    // Each R.txt line is "javaType resType name value". Splitting into at most four parts keeps a
    // styleable array value such as "{ 0x7f010001, 0x7f010002 }" whole in t[3]. For "int id title
    // 0x7f080012" the key is "id title" and the value "0x7f080012".
    for (String line : Files.readAllLines(out.resolve("R.txt"))) {
      String[] t = line.split(" ", 4);
      if (t.length == 4) finalValues.put(t[1] + " " + t[2], t[3]);
    }
    Map<String, Set<String>> symbolsByPkg = new TreeMap<>();
    for (Aar x : main) {
      // aapt already wrote the R.java for the app's own package, so a library that shares it is
      // skipped.
      if (x.pkg().equals(appPkg)) continue;
      Path rtxt = x.dir().resolve("R.txt");
      // AARs that share a package add to one symbol set and get a single R class.
      Set<String> syms = symbolsByPkg.computeIfAbsent(x.pkg(), k -> new TreeSet<>());
      if (Files.exists(rtxt)) {
        for (String line : Files.readAllLines(rtxt)) {
          String[] t = line.split(" ", 4);
          // Only the type and name are kept; the app's final value replaces the library's
          // compile-time value in writeR.
          if (t.length == 4) syms.add(t[0] + " " + t[1] + " " + t[2]);
        }
      } else if (Files.isDirectory(x.dir().resolve("res"))) {
        // A library with res/ but no R.txt gets every symbol of the app's table in its R class.
        for (String line : Files.readAllLines(out.resolve("R.txt"))) {
          String[] t = line.split(" ", 4);
          if (t.length == 4) syms.add(t[0] + " " + t[1] + " " + t[2]);
        }
      }
    }
    int rClasses = 0;
    for (Map.Entry<String, Set<String>> e : symbolsByPkg.entrySet()) {
      // Empty when the library has neither R.txt nor res/, and then no R class is written.
      if (e.getValue().isEmpty()) continue;
      writeR(e.getKey(), e.getValue(), finalValues, gen);
      rClasses++;
    }

    // 7. Robolectric's build-system API file
    Path cfg = testConfigDir.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Properties props = new Properties();
    // Absolute paths keep the file valid whatever directory the tests run from.
    props.setProperty("android_merged_manifest", mergedManifest.toAbsolutePath().toString());
    props.setProperty("android_resource_apk", out.resolve("resources.ap_").toAbsolutePath().toString());
    props.setProperty("android_custom_package", appPkg);
    try (Writer w = Files.newBufferedWriter(cfg)) { props.store(w, "written by tools/AarPrep.java"); }
    System.out.println("[AarPrep] " + aars.size() + " AARs (" + main.size() + " main), "
        + rClasses + " library R classes (" + missingSymbols + " stale R.txt symbols skipped),"
        + " resources in " + out.resolve("resources.ap_"));
  }

  /** Kahn's algorithm: an AAR comes before the AARs it depends on (its res overrides theirs). */
  static List<Aar> dependentsFirst(List<Aar> in) {
    // dependents counts how many listed AARs depend on each AAR. Those nobody depends on start
    // ready, and taking one lowers the counts of its dependencies. Dependencies outside the list
    // are ignored, and the TreeSet breaks ties in ga order, so the result is the same every run.
    // Example: A depends on B and C, and B on C, giving A=0, B=1, C=2. A is taken first, B drops
    // to 0 and C to 1; then B is taken, and C comes last.
    Map<String, Aar> byGa = new TreeMap<>();
    for (Aar x : in) byGa.put(x.ga(), x);
    Map<String, Integer> dependents = new HashMap<>();
    for (Aar x : in) dependents.putIfAbsent(x.ga(), 0);
    for (Aar x : in) for (String d : x.deps()) if (byGa.containsKey(d)) dependents.merge(d, 1, Integer::sum);
    List<Aar> outList = new ArrayList<>();
    TreeSet<String> ready = new TreeSet<>();
    dependents.forEach((k, v) -> { if (v == 0) ready.add(k); });
    while (!ready.isEmpty()) {
      String k = ready.pollFirst();
      Aar x = byGa.get(k);
      outList.add(x);
      for (String d : x.deps()) {
        if (byGa.containsKey(d) && dependents.merge(d, -1, Integer::sum) == 0) ready.add(d);
      }
    }
    // AARs in a cycle never reach zero and keep their input order at the end.
    for (Aar x : in) if (!outList.contains(x)) outList.add(x);  // cycles: append
    return outList;
  }

  /**
   * classes.jar is unpacked before the libs/ jars, which go in name order, so a later jar
   * overwrites a class at the same path. The library's own R class and its nested R$ classes are
   * left out because writeR generates them with the app's final values; for example, pkg
   * androidx.core drops androidx/core/R.class and androidx/core/R$id.class.
   */
  static void unpackClasses(Aar x, Path dest) throws IOException {
    List<Path> jars = new ArrayList<>();
    if (Files.exists(x.dir().resolve("classes.jar"))) jars.add(x.dir().resolve("classes.jar"));
    Path libs = x.dir().resolve("libs");
    if (Files.isDirectory(libs)) {
      try (Stream<Path> s = Files.list(libs)) {
        s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add);
      }
    }
    String rPrefix = x.pkg().replace('.', '/') + "/R";
    for (Path j : jars) {
      unzip(j, dest, e -> !e.startsWith("META-INF/") && !e.equals("module-info.class")
          && !e.equals(rPrefix + ".class") && !e.startsWith(rPrefix + "$"));
    }
  }

  /** Copies a res/ dir, rewriting the aapt2-only forms found in AndroidX AARs for aapt v1. */
  static void copyRes(Path src, Path dst) throws IOException {
    Pattern idTag = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    Pattern idTag2 = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>");
    // <attr format="float" name="android:alpha"/> inside declare-styleable: aapt v1 says
    // 'Attribute "android:alpha" has already been defined'
    Pattern fmt1 = Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"");
    // The same rewrite for the other attribute order. Only format is dropped and any attributes
    // after the match are kept; a tag with another attribute between name and format is not
    // matched.
    Pattern fmt2 = Pattern.compile("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"");
    try (Stream<Path> s = Files.walk(src)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        String dirName = f.getParent().getFileName().toString();
        String fileName = f.getFileName().toString();
        Path t = dst.resolve(dirName).resolve(fileName);
        Files.createDirectories(t.getParent());
        if (fileName.endsWith(".xml")) {
          String x = Files.readString(f, StandardCharsets.UTF_8);
          x = idTag.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
          x = idTag2.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
          x = fmt1.matcher(x).replaceAll("<attr name=\"$1\"");
          x = fmt2.matcher(x).replaceAll("<attr name=\"$1\"");
          Files.writeString(t, x, StandardCharsets.UTF_8);
        } else {
          // Non-XML files such as images are copied byte for byte.
          Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  /**
   * Writes the app manifest plus, from each library in the given order, its uses-permission and
   * uses-feature entries (inserted before <application>) and the children of its <application>
   * (appended). An entry is added only if its tag and android:name key is new, so the app's own
   * entries win and the first library to declare one beats later ones. An element without
   * android:name keys as "tag:", so only the first nameless one per tag gets in. Other root
   * elements and the libraries' <application> attributes are not merged.
   */
  static String mergeManifests(Path appManifest, List<Aar> libs, Path outFile) throws Exception {
    Document doc = xml(appManifest);
    Element root = doc.getDocumentElement();
    String appPkg = root.getAttribute("package");
    Element app = firstChild(root, "application");
    Set<String> have = new HashSet<>();
    // App names are keyed as written, so a relative .Name in the app does not match a library's
    // expanded name.
    for (Element e : children(app)) have.add(e.getTagName() + ":" + e.getAttributeNS(ANDROID_NS, "name"));
    for (Element e : children(root)) have.add(e.getTagName() + ":" + e.getAttributeNS(ANDROID_NS, "name"));
    for (Aar x : libs) {
      Element lroot = xml(x.dir().resolve("AndroidManifest.xml")).getDocumentElement();
      for (Element e : children(lroot)) {
        String tag = e.getTagName();
        if ((tag.equals("uses-permission") || tag.equals("uses-feature"))
            && have.add(tag + ":" + e.getAttributeNS(ANDROID_NS, "name"))) {
          root.insertBefore(fix(doc, e, x.pkg(), appPkg), app);
        }
      }
      Element lapp = firstChild(lroot, "application");
      if (lapp == null) continue;
      for (Element e : children(lapp)) {
        String name = e.getAttributeNS(ANDROID_NS, "name");
        // Relative names are expanded here only for the key; the copy made below expands them as
        // well. For example, .Foo in library package p becomes p.Foo.
        if (name.startsWith(".")) name = x.pkg() + name;
        if (have.add(e.getTagName() + ":" + name)) app.appendChild(fix(doc, e, x.pkg(), appPkg));
      }
    }
    // An identity Transformer writes the document unchanged.
    Transformer tf = TransformerFactory.newInstance().newTransformer();
    try (OutputStream os = Files.newOutputStream(outFile)) {
      tf.transform(new DOMSource(doc), new StreamResult(os));
    }
    return appPkg;
  }

  /** Imports a library manifest element: ${applicationId}, relative class names, no tools:. */
  static Node fix(Document doc, Element e, String libPkg, String appPkg) {
    // The element is deep-copied into the app document, then it and every descendant are visited.
    // Attributes are walked from the end because removing one shifts the indices of those after
    // it. Tools-namespace attributes are dropped, not acted on. ${applicationId} is replaced in
    // every value, so "${applicationId}.provider" becomes the app package followed by ".provider".
    Element c = (Element) doc.importNode(e, true);
    Deque<Element> todo = new ArrayDeque<>(List.of(c));
    while (!todo.isEmpty()) {
      Element el = todo.pop();
      NamedNodeMap at = el.getAttributes();
      for (int i = at.getLength() - 1; i >= 0; i--) {
        Attr t = (Attr) at.item(i);
        if ("http://schemas.android.com/tools".equals(t.getNamespaceURI())) {
          el.removeAttributeNode(t);
          continue;
        }
        String v = t.getValue().replace("${applicationId}", appPkg);
        // Only android:name gets the library prefix; other attributes keep a leading dot.
        if (ANDROID_NS.equals(t.getNamespaceURI()) && "name".equals(t.getLocalName())
            && v.startsWith(".")) v = libPkg + v;
        t.setValue(v);
      }
      todo.addAll(children(el));
    }
    return c;
  }

  /**
   * A library's R.txt lists every symbol visible when the library was compiled, including those
   * of the (older) dependency versions it was built against; symbols that the resolved versions
   * dropped (e.g. appcompat's abc_ic_star_* in 1.3.x) are left out and only counted.
   */
  static int missingSymbols;

  /**
   * Each entry of syms is "javaType resType name". Its value comes from the app's table under
   * "resType name", and symbols missing there are counted in missingSymbols and skipped. The
   * TreeMap gives one nested class per type in name order, with members in the sorted set's order.
   * An int[] value becomes an array literal, so "{ 0x7f010001, 0x7f010002 }" turns into new int[]
   * { 0x7f010001, 0x7f010002 }. The file goes to gen/<package path>/R.java and is written even
   * when every symbol was skipped.
   */
  static void writeR(String pkg, Set<String> syms, Map<String, String> values, Path gen)
      throws IOException {
    Map<String, List<String>> byType = new TreeMap<>();
    for (String s : syms) {
      String[] t = s.split(" ");  // javaType resType name
      String v = values.get(t[1] + " " + t[2]);
      if (v == null) {  // library code using it would hit NoSuchFieldError at run time
        missingSymbols++;
        continue;
      }
      byType.computeIfAbsent(t[1], k -> new ArrayList<>())
          .add("    public static final " + t[0] + " " + t[2] + " = "
              + (t[0].equals("int[]") ? "new int[] " + v : v) + ";\n");
    }
    StringBuilder sb = new StringBuilder("/* generated by tools/AarPrep.java */\npackage " + pkg
        + ";\n\npublic final class R {\n");
    byType.forEach((type, lines) -> {
      sb.append("  public static final class ").append(type).append(" {\n");
      lines.forEach(sb::append);
      sb.append("  }\n");
    });
    sb.append("}\n");
    Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(f.getParent());
    Files.writeString(f, sb.toString());
  }

  // ---- small helpers ----
  interface EntryFilter { boolean keep(String name); }

  /**
   * Paths of every .class file unzip has written in this run; main saves them to
   * android-unpacked-classes.txt so that the next run deletes them.
   */
  static final List<String> unpacked = new ArrayList<>();

  /**
   * Directory entries are skipped, since parents are created for each file. Each entry path is
   * normalized and must stay under dest, so an entry such as ../x stops the run with an
   * IOException. Files.copy reads only the current entry, because ZipInputStream ends its stream
   * at each entry's end; an existing file is overwritten.
   */
  static void unzip(Path zip, Path dest, EntryFilter filter) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (e.isDirectory() || !filter.keep(e.getName())) continue;
        Path t = dest.resolve(e.getName()).normalize();
        if (!t.startsWith(dest)) throw new IOException("bad entry " + e.getName());
        Files.createDirectories(t.getParent());
        Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
        if (e.getName().endsWith(".class")) unpacked.add(t.toString());
      }
    }
  }

  static Document xml(Path f) throws Exception {
    DocumentBuilderFactory f1 = DocumentBuilderFactory.newInstance();
    // Namespace awareness is what makes getAttributeNS and getLocalName work in the manifest code.
    f1.setNamespaceAware(true);
    return f1.newDocumentBuilder().parse(f.toFile());
  }

  /**
   * Trimmed text of the first direct child with that tag, or "" when there is none; a POM that
   * inherits its groupId from a parent therefore gives ga ":artifactId".
   */
  static String child(Element e, String tag) {
    Element c = firstChild(e, tag);
    return c == null ? "" : c.getTextContent().trim();
  }

  /**
   * Looks at direct children only and returns null when none matches, also for a null element,
   * through children().
   */
  static Element firstChild(Element e, String tag) {
    for (Element c : children(e)) if (c.getTagName().equals(tag)) return c;
    return null;
  }

  /**
   * Only Element children count, so text and comments between tags are skipped; a null element
   * gives an empty list.
   */
  static List<Element> children(Element e) {
    List<Element> l = new ArrayList<>();
    if (e == null) return l;
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) l.add((Element) n);
    }
    return l;
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse path order visits each child before its parent directory, so every directory is
      // already empty when it is deleted.
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }

  /**
   * Exits the JVM with status 1, which fails the Maven exec step; it never returns to the caller.
   */
  static void fail(String msg) {
    System.err.println("[AarPrep] ERROR: " + msg);
    System.exit(1);
  }
}
