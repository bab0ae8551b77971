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
 * The part of an Android build that no Maven plugin does, run with `java tools/AndroidBuild.java`:
 *   unpack AARS_LIST CLASSES_DIR AAR_DIR   every AAR's classes into one class dir; its res (rewritten for aapt v1),
 *                                          manifest and R.txt into AAR_DIR/NNN-package
 *   link ROOT OUT GEN GEN_TEST AAR_DIR...  merge the manifests, run aapt (app R and resources.ap_), write the
 *                                          library R classes (main AARs to GEN, test AARs to GEN_TEST)
 */
public class AndroidBuild {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP = "com.quaranix.winside.engage.android";
    static Set<String> framework;

    public static void main(String[] a) throws Exception {
        if (a[0].equals("unpack")) unpack(Paths.get(a[1]), Paths.get(a[2]), Paths.get(a[3]));
        else link(Paths.get(a[1]), Paths.get(a[2]), Paths.get(a[3]), Paths.get(a[4]), Arrays.copyOfRange(a, 5, a.length));
    }

    // ---- unpack ----

    static void unpack(Path list, Path classes, Path aarDir) throws Exception {
        deleteTree(aarDir);
        Files.createDirectories(classes);
        Files.createDirectories(aarDir);
        framework = frameworkNames();
        String text = Files.readString(list).trim();
        List<String> order = new ArrayList<>();
        Map<String, ByteArrayOutputStream> services = new TreeMap<>();
        int n = 0;
        for (String aar : text.isEmpty() ? new String[0] : text.split(File.pathSeparator)) {
            try (ZipFile zip = new ZipFile(aar)) {
                ZipEntry m = zip.getEntry("AndroidManifest.xml");
                String manifest = new String(zip.getInputStream(m).readAllBytes(), StandardCharsets.UTF_8);
                Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                String pkg = pm.find() ? pm.group(1) : new File(aar).getName();
                String name = String.format("%03d-%s", n++, pkg);
                Path dir = aarDir.resolve(name);
                Files.createDirectories(dir);
                order.add(name);
                Files.writeString(dir.resolve("AndroidManifest.xml"), manifest);
                Map<String, byte[]> res = new TreeMap<>();
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.isDirectory()) continue;
                    String en = e.getName();
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    if (en.equals("R.txt")) Files.write(dir.resolve("R.txt"), data);
                    else if (en.startsWith("res/")) res.put(en.substring(4), data);
                    else if (en.startsWith("assets/")) write(dir.resolve(en), data);
                    else if (en.equals("classes.jar") || (en.startsWith("libs/") && en.endsWith(".jar")))
                        copyClasses(data, classes, services);
                }
                writeRes(res, dir.resolve("res"));
            }
        }
        for (Map.Entry<String, ByteArrayOutputStream> e : services.entrySet())
            write(classes.resolve(e.getKey()), e.getValue().toByteArray());
        Files.write(aarDir.resolve("order.txt"), order);
    }

    static void copyClasses(byte[] jar, Path classes, Map<String, ByteArrayOutputStream> services) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String en = e.getName();
                if (e.isDirectory() || en.endsWith("module-info.class") || en.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC|MF)"))
                    continue;
                byte[] data = in.readAllBytes();
                if (en.startsWith("META-INF/services/")) {
                    ByteArrayOutputStream b = services.computeIfAbsent(en, k -> new ByteArrayOutputStream());
                    b.write(data);
                    b.write('\n');
                    continue;
                }
                Path p = classes.resolve(en);
                if (!Files.exists(p)) write(p, data);
            }
        }
    }

    static final Pattern FW_REF = Pattern.compile("[@?]android:(?:(\\w+)/)?(\\w+)");
    static final Pattern FW_ATTR = Pattern.compile("(?:\\s|\")android:(\\w+)\\s*=");
    static final Pattern FW_NAME = Pattern.compile("name=\"android:(\\w+)\"");

    static boolean unknown(String type, String name) {
        return !framework.contains(type + "/" + name);
    }

    static boolean namesNewFramework(String s) {
        Matcher m = FW_REF.matcher(s);
        while (m.find()) if (unknown(m.group(1) == null ? "attr" : m.group(1), m.group(2))) return true;
        for (Pattern p : List.of(FW_ATTR, FW_NAME)) {
            m = p.matcher(s);
            while (m.find()) if (unknown("attr", m.group(1))) return true;
        }
        return false;
    }

    /** Library res in aapt v1's dialect: same meaning, older spelling. */
    static void writeRes(Map<String, byte[]> res, Path out) throws IOException {
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"(\\w+)\">([^<]*)</macro>");
        for (Map.Entry<String, byte[]> e : res.entrySet())
            if (e.getKey().startsWith("values")) {
                Matcher m = macro.matcher(new String(e.getValue(), StandardCharsets.UTF_8));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        // from the lowest API level >= 30 at which a dir names framework resources that API 29 lacks, all dirs go
        int cut = Integer.MAX_VALUE;
        for (Map.Entry<String, byte[]> e : res.entrySet()) {
            int api = api(e.getKey());
            if (api >= 30 && api < cut && e.getKey().endsWith(".xml") && namesNewFramework(new String(e.getValue(), StandardCharsets.UTF_8)))
                cut = api;
        }
        Set<String> ids = new TreeSet<>();
        for (Map.Entry<String, byte[]> e : res.entrySet()) {
            String path = e.getKey(), dirName = path.substring(0, path.indexOf('/'));
            int api = api(path);
            if (api >= cut) continue;
            if (!path.endsWith(".xml")) {
                write(out.resolve(path), e.getValue());
                continue;
            }
            String s = new String(e.getValue(), StandardCharsets.UTF_8);
            for (Map.Entry<String, String> m : macros.entrySet()) s = s.replace("@macro/" + m.getKey(), m.getValue());
            s = s.replaceAll("<macro name=\"\\w+\">[^<]*</macro>", "");
            if (dirName.startsWith("values")) s = valuesV1(s);
            else s = dropNewAttributes(s);
            Matcher id = Pattern.compile("@\\+id/(\\w+)").matcher(s);
            while (id.find()) ids.add(id.group(1));
            write(out.resolve(path), s.getBytes(StandardCharsets.UTF_8));
        }
        if (!ids.isEmpty())
            Files.writeString(out.resolve("values/aapt_ids.xml"), "<resources>\n"
                    + ids.stream().map(i -> "  <item type=\"id\" name=\"" + i + "\"/>\n").collect(Collectors.joining())
                    + "</resources>\n");
    }

    static int api(String path) {
        Matcher v = Pattern.compile("-v(\\d+)/").matcher(path);
        return v.find() ? Integer.parseInt(v.group(1)) : 0;
    }

    static String dropNewAttributes(String s) {
        Matcher m = Pattern.compile("\\s+android:(\\w+)\\s*=\\s*\"[^\"]*\"").matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) m.appendReplacement(b, unknown("attr", m.group(1)) ? "" : Matcher.quoteReplacement(m.group()));
        m.appendTail(b);
        return b.toString();
    }

    static final Map<String, String> attrFormats = new HashMap<>();
    static final String ANY = "reference|string|integer|boolean|color|float|dimension|fraction";

    static String valuesV1(String s) {
        s = s.replaceAll("<id name=\"(\\w+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        s = s.replaceAll("<id name=\"(\\w+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        s = s.replaceAll("<dimen name=\"(\\w+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
        // style items naming framework attributes that API 29 lacks
        s = s.replaceAll("<item name=\"android:(\\w+)\"[^>]*>[^<]*</item>", "\u0000$0\u0000");
        Matcher m = Pattern.compile("\u0000(<item name=\"android:(\\w+)\"[^>]*>([^<]*)</item>)\u0000").matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            boolean drop = unknown("attr", m.group(2)) || namesNewFramework(m.group(3));
            m.appendReplacement(b, drop ? "" : Matcher.quoteReplacement(m.group(1)));
        }
        m.appendTail(b);
        s = b.toString();
        // declare-styleable: no format on android: attrs, no repeats, new framework attrs become local ones
        Matcher ds = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL).matcher(s);
        b = new StringBuilder();
        while (ds.find()) {
            Set<String> seen = new HashSet<>();
            Matcher at = Pattern.compile("<attr\\s([^>]*?)(/>|>(.*?)</attr>)", Pattern.DOTALL).matcher(ds.group(2));
            StringBuilder body = new StringBuilder();
            while (at.find()) {
                Matcher nm = Pattern.compile("name=\"([\\w:]+)\"").matcher(at.group(1));
                String name = nm.find() ? nm.group(1) : "", rest = at.group(0);
                if (name.startsWith("android:")) {
                    String local = name.substring(8);
                    // a placeholder of the same R field name (Styleable_android_x) for a framework attr API 29 lacks
                    rest = unknown("attr", local) ? "<attr name=\"android_" + local + "\" format=\"" + ANY + "\"/>"
                            : rest.replaceAll("\\s+format=\"[^\"]*\"", "");
                }
                at.appendReplacement(body, Matcher.quoteReplacement(seen.add(name) ? rest : ""));
            }
            at.appendTail(body);
            ds.appendReplacement(b, Matcher.quoteReplacement(ds.group(1) + body + ds.group(3)));
        }
        ds.appendTail(b);
        // an attr that an earlier library defined in another format stays that library's
        Matcher def = Pattern.compile("<attr\\s[^>]*>").matcher(b.toString());
        StringBuilder c = new StringBuilder();
        while (def.find()) {
            String tag = def.group();
            Matcher nm = Pattern.compile("name=\"(\\w+)\"").matcher(tag), fm = Pattern.compile("\\sformat=\"([^\"]*)\"").matcher(tag);
            if (nm.find() && fm.find()) {
                String had = attrFormats.putIfAbsent(nm.group(1), fm.group(1));
                if (had != null && !had.equals(fm.group(1))) tag = tag.replace(fm.group(), "");
            }
            def.appendReplacement(c, Matcher.quoteReplacement(tag));
        }
        def.appendTail(c);
        return c.toString();
    }

    static Set<String> frameworkNames() throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        Set<String> names = new HashSet<>();
        Matcher m = Pattern.compile("spec resource 0x\\w+ android:(\\w+)/(\\w+)").matcher(out);
        while (m.find()) names.add(m.group(1) + "/" + m.group(2));
        return names;
    }

    // ---- link ----

    static void link(Path root, Path out, Path gen, Path genTest, String[] aarDirs) throws Exception {
        Files.createDirectories(out);
        deleteTree(gen);
        deleteTree(genTest);
        Files.createDirectories(gen);
        Files.createDirectories(genTest);
        List<Path> libs = new ArrayList<>();
        Set<Path> testLibs = new HashSet<>();
        for (int i = 0; i < aarDirs.length; i++) {
            Path d = Paths.get(aarDirs[i]);
            for (String n : Files.readAllLines(d.resolve("order.txt"))) {
                libs.add(d.resolve(n));
                if (i > 0) testLibs.add(d.resolve(n));
            }
        }
        Path manifest = out.resolve("AndroidManifest.xml");
        mergeManifests(root.resolve("src/main/AndroidManifest.xml"), libs, manifest);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-J", gen.toString(), "--output-text-symbols", out.toString(),
                "-F", out.resolve("resources.ap_").toString(), "--min-sdk-version", "24", "--target-sdk-version", "34",
                "-S", root.resolve("src/main/res").toString()));
        for (Path l : libs) if (Files.isDirectory(l.resolve("res"))) cmd.addAll(List.of("-S", l.resolve("res").toString()));
        if (Files.isDirectory(root.resolve("src/main/assets"))) cmd.addAll(List.of("-A", root.resolve("src/main/assets").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        write(out.resolve("test-config/com/android/tools/test_config.properties"), ("android_merged_manifest=" + manifest
                + "\nandroid_resource_apk=" + out.resolve("resources.ap_") + "\nandroid_custom_package=" + APP + "\n")
                .getBytes(StandardCharsets.UTF_8));
        Map<String, String> merged = new HashMap<>();
        for (String line : Files.readAllLines(out.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            merged.put(f[1] + " " + f[2], line);
        }
        Set<String> done = new HashSet<>(Set.of(APP));
        for (Path l : libs) {
            Path rtxt = l.resolve("R.txt");
            String pkg = l.getFileName().toString().substring(4);
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0 || !done.add(pkg)) continue;
            writeR(pkg, Files.readAllLines(rtxt), merged, testLibs.contains(l) ? genTest : gen);
        }
    }

    static void writeR(String pkg, List<String> rtxt, Map<String, String> merged, Path gen) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : rtxt) {
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            String m = merged.get(f[1] + " " + f[2]);
            String value = m == null ? f[3] : m.split(" ", 4)[3];
            if (m == null && f[0].equals("int[]")) value = "{ }";
            types.computeIfAbsent(f[1], k -> new StringBuilder())
                    .append("    public static ").append(f[0]).append(' ').append(f[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder s = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet())
            s.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        s.append("}\n");
        write(gen.resolve(pkg.replace('.', '/') + "/R.java"), s.toString().getBytes(StandardCharsets.UTF_8));
    }

    static final String ANDROID = "http://schemas.android.com/apk/res/android", TOOLS = "http://schemas.android.com/tools";

    static void mergeManifests(Path app, List<Path> libs, Path out) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(app.toFile());
        Element root = doc.getDocumentElement(), application = child(root, "application");
        Map<String, Element> byName = new HashMap<>();
        Set<String> removed = new HashSet<>();
        for (Element e : children(root)) key(e).ifPresent(k -> byName.put(k, e));
        for (Element e : children(application)) {
            Optional<String> k = key(e);
            if (k.isEmpty()) continue;
            if ("remove".equals(e.getAttributeNS(TOOLS, "node"))) {
                removed.add(k.get());
                application.removeChild(e);
            } else byName.put(k.get(), e);
        }
        for (Path l : libs) {
            Document lib = f.newDocumentBuilder().parse(l.resolve("AndroidManifest.xml").toFile());
            String pkg = lib.getDocumentElement().getAttribute("package");
            Element libRoot = lib.getDocumentElement();
            List<Element> take = new ArrayList<>();
            for (Element e : children(libRoot))
                if (Set.of("uses-permission", "permission").contains(e.getTagName())) take.add(e);
            Element libApp = child(libRoot, "application");
            if (libApp != null) take.addAll(children(libApp));
            for (Element e : take) {
                Optional<String> k = key(e);
                if (k.isEmpty() || removed.contains(k.get())) continue;
                Element copy = (Element) doc.importNode(e, true);
                fixNames(copy, pkg);
                Element have = byName.get(key(copy).get());
                if (have != null) {
                    if (e.getTagName().equals("provider"))
                        for (Element c : children(copy)) if (!byName.containsKey(have.hashCode() + key(c).orElse("")))
                            { have.appendChild(c); byName.put(have.hashCode() + key(c).orElse(""), c); }
                    continue;
                }
                (e.getParentNode() == libRoot ? root : application).appendChild(copy);
                byName.put(key(copy).get(), copy);
                if (e.getTagName().equals("provider"))
                    for (Element c : children(copy)) byName.put(copy.hashCode() + key(c).orElse(""), c);
            }
        }
        stripTools(root);
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        String text;
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(doc), new StreamResult(w));
        text = w.toString().replace("${applicationId}", APP);
        Files.writeString(out, text);
    }

    static void fixNames(Element e, String pkg) {
        String n = e.getAttributeNS(ANDROID, "name");
        if (n.startsWith(".")) e.setAttributeNS(ANDROID, "android:name", pkg + n);
    }

    static Optional<String> key(Element e) {
        String n = e.getAttributeNS(ANDROID, "name");
        if (n.isEmpty()) return Optional.empty();
        return Optional.of(e.getTagName() + ":" + n);
    }

    static void stripTools(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Node a = attrs.item(i);
            if (TOOLS.equals(a.getNamespaceURI()) || (a.getNodeName().equals("xmlns:tools")))
                e.removeAttributeNode((Attr) a);
        }
        for (Element c : children(e)) stripTools(c);
    }

    static Element child(Element e, String tag) {
        for (Element c : children(e)) if (c.getTagName().equals(tag)) return c;
        return null;
    }

    static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) out.add((Element) n);
        return out;
    }

    static void write(Path p, byte[] data) throws IOException {
        Files.createDirectories(p.getParent());
        Files.write(p, data);
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
