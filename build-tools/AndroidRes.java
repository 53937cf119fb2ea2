import java.io.*;
import java.net.*;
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

/** Resource step of the Maven build: AARs, aapt (v1), committed R ids, R sources, Robolectric config. */
public class AndroidRes {
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android", TOOLS_NS = "http://schemas.android.com/tools",
            AAPT_NS = "http://schemas.android.com/aapt";
    static final Map<String, String> arg = new HashMap<>();
    static Path base, work;
    static boolean verbose, compat;
    static long t0 = System.nanoTime();
    /**
     * A type-id permutation applied to app ids. It stays the identity unless main swaps attr.
     */
    static final int[] tmap = IntStream.range(0, 256).toArray();
    static final Set<String> androidRefs = new TreeSet<>();
    static final Map<String, String> macros = new HashMap<>();
    /**
     * The resource type that res/navigation is built under. It is chosen before any copying and
     * renamed back in the apk, R.txt and R sources.
     */
    static String standIn;

    static class Fail extends RuntimeException { Fail(String m) { super(m); } }
    record Aar(String name, Path dir, String pkg) {}
    record Sym(String kind, String type, String name, String value) {}

    public static void main(String[] args) throws Exception {
        // Arguments are key=value. Items without '=' or starting with '=' are ignored.
        for (String s : args) { int i = s.indexOf('='); if (i > 0) arg.put(s.substring(0, i), s.substring(i + 1)); }
        base = Paths.get(arg.getOrDefault("basedir", ".")).toAbsolutePath();
        verbose = "true".equals(arg.get("verbose"));
        // aapt1 rewrites are on unless explicitly set to "false".
        compat = !"false".equals(arg.get("aapt1Compat"));
        try { run(); } catch (Fail e) { System.err.println("[AndroidRes] ERROR: " + e.getMessage()); System.exit(1); }
    }

    static Path path(String key) {
        String v = arg.get(key);
        if (v == null || v.isEmpty()) throw new Fail("missing argument " + key + "=...");
        return base.resolve(v).normalize();
    }

    static void log(String m) { if (verbose) System.out.printf("[AndroidRes] %5d ms  %s%n", (System.nanoTime() - t0) / 1_000_000, m); }

    static void run() throws Exception {
        work = path("workDir");
        Path manifest = path("manifest");
        if (!Files.isRegularFile(manifest)) throw new Fail("Android manifest not found: " + manifest);
        Files.createDirectories(work);
        List<Aar> aars = unpackAars();
        extractJars(aars);
        log("unpacked " + aars.size() + " AARs, jars extracted");

        Map<String, Integer> committed = new LinkedHashMap<>();
        Set<String> committedPkgs = scanCommitted(committed);
        Path appSrc = arg.containsKey("res") ? path("res") : null;
        List<Path> srcRes = new ArrayList<>();
        if (appSrc != null && Files.isDirectory(appSrc)) srcRes.add(appSrc);
        for (Aar a : aars) if (Files.isDirectory(a.dir.resolve("res"))) srcRes.add(a.dir.resolve("res"));
        standIn = chooseStandIn(srcRes, committed.keySet());
        if (compat) collectMacros(srcRes);
        Path appRes = work.resolve("app-res"), libRoot = work.resolve("lib-res");
        deleteTree(appRes); deleteTree(libRoot);
        Files.createDirectories(appRes.resolve("values"));
        if (appSrc != null && Files.isDirectory(appSrc)) copyRes(appSrc, appRes);
        List<Path> resDirs = new ArrayList<>(List.of(appRes));
        for (Aar a : aars) {
            Path r = a.dir.resolve("res");
            if (!Files.isDirectory(r)) continue;
            Path d = libRoot.resolve(a.name);
            copyRes(r, d);
            if (Files.isDirectory(d)) resDirs.add(d);
        }
        log("resources copied" + (compat ? " with aapt1 rewrites" : "") + ", navigation stand-in: " + standIn);

        String appPkg = mergeManifest(manifest, aars, work.resolve("AndroidManifest.xml"));
        Path supplement = supplement();
        log("manifest merged, framework supplement: " + (supplement == null ? "none" : supplement));

        Path pass1 = work.resolve("pass1.ap_");
        aapt(cmd(resDirs, supplement, pass1, false));
        Map<String, String> realNames = new HashMap<>();
        // Pass 1 only collects names. Dotted resource names appear in R with underscores, so the
        // key uses underscores to match committed fields, and the value keeps the real name that
        // the public declaration needs.
        Matcher m = Pattern.compile("spec resource 0x[0-9a-f]{8} [^:]+:([^/]+)/(\\S+?): flags").matcher(exec(List.of(arg.getOrDefault("aapt", "aapt"), "dump", "resources", pass1.toString())));
        while (m.find()) realNames.put(m.group(1) + "/" + m.group(2).replace('.', '_'), m.group(2));
        log("pass 1 done, " + realNames.size() + " resources");

        Integer attrId = committedTypeId(committed, "attr");
        // This assumes aapt numbers attr as type 1, while committed R may hold attr at another id.
        // Swapping 1 and that id makes tmap its own inverse. fixRef then turns committed ids into
        // aapt's numbering for public.xml, and later turns aapt's output back into the committed
        // numbering.
        if (attrId != null && attrId != 1) { tmap[1] = attrId; tmap[attrId] = 1; }
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        List<String> without = new ArrayList<>();
        for (var e : committed.entrySet()) {
            String[] tn = e.getKey().split("/");
            String ct = tn[0].equals("navigation") ? standIn : tn[0], real = realNames.get(ct + "/" + tn[1]);
            if (real == null) { without.add(e.getKey()); continue; }
            pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", ct, real, fixRef(e.getValue())));
            if (ct.equals("id")) pub.append(String.format("  <item type=\"id\" name=\"%s\"/>%n", real));
        }
        write(appRes.resolve("values/zz_public_from_committed_R.xml"), pub.append("</resources>\n").toString());
        write(work.resolve("committed-R-fields-without-resource.txt"), String.join("\n", without) + "\n");

        Path apk = path("apk");
        Path assets = mergeAssets(aars);
        List<String> c2 = cmd(resDirs, supplement, apk, true);
        if (assets != null) c2.addAll(List.of("-A", assets.toString()));
        Path rAapt = work.resolve("r-aapt");
        deleteTree(rAapt); Files.createDirectories(rAapt);
        // aapt's own R.java goes to a throwaway package and carries pre-swap ids. The R sources
        // are generated later from the rewritten R.txt instead.
        c2.addAll(List.of("-J", rAapt.toString(), "--custom-package", "aapt.unused", "--output-text-symbols", work.toString()));
        aapt(c2);
        log("pass 2 done");
        // The apk and R.txt get the same swap, so ids in code and in the apk agree.
        fixApk(apk);
        List<Sym> syms = fixRtxt(work.resolve("R.txt"));
        log("apk and R.txt rewritten (type swap " + (attrId == null ? "none" : "attr<->0x" + Integer.toHexString(attrId)) + ")");

        Map<String, String> fin = new HashMap<>();
        for (Sym s : syms) fin.put(s.type + "/" + s.name, s.value);
        List<String> bad = new ArrayList<>();
        for (var e : committed.entrySet()) {
            String v = fin.get(e.getKey());
            // Committed fields with no resource are absent from fin and are not checked.
            if (v != null && Integer.parseUnsignedInt(v.substring(2), 16) != e.getValue())
                bad.add(String.format("%s committed 0x%08x, got %s", e.getKey(), e.getValue(), v));
        }
        if (!bad.isEmpty()) throw new Fail("committed R ids not kept:\n  " + String.join("\n  ", bad));
        log("committed ids verified: " + (committed.size() - without.size()) + " pinned, " + without.size() + " without resource");

        int rCount = writeR(syms, aars, committedPkgs);
        Path tc = path("testConfig");
        // Properties for Robolectric: the resource apk, the app package and the merged manifest.
        write(tc, "android_resource_apk=" + apk + "\nandroid_custom_package=" + appPkg
                + "\nandroid_merged_manifest=" + work.resolve("AndroidManifest.xml") + "\n");
        System.out.printf("[AndroidRes] %d AARs, %d committed ids pinned, %d R classes, %s (%d ms)%n", aars.size(), committed.size() - without.size(),
                rCount, apk.getFileName(), (System.nanoTime() - t0) / 1_000_000);
    }

    // ---------------------------------------------------------------- AARs
    static List<Aar> unpackAars() throws IOException {
        Path dir = path("aarDir"), out = path("aarUnpackDir");
        List<Path> files = new ArrayList<>();
        if (Files.isDirectory(dir)) try (var s = Files.list(dir)) { s.filter(f -> f.toString().endsWith(".aar")).sorted().forEach(files::add); }
        List<String> order = Arrays.stream(arg.getOrDefault("aarOrder", "").split(",")).filter(x -> !x.isBlank()).toList();
        files.sort(Comparator.comparingInt(f -> {
            // Files matching an aarOrder prefix (as "<prefix>-") come first in list order; others
            // follow. The sort is stable, so unlisted AARs keep their name order.
            for (int i = 0; i < order.size(); i++) if (f.getFileName().toString().startsWith(order.get(i) + "-")) return i;
            return order.size();
        }));
        List<Aar> aars = new ArrayList<>();
        for (Path f : files) {
            String name = f.getFileName().toString().replaceFirst("\\.aar$", "");
            Path d = out.resolve(name), stamp = d.resolve(".stamp");
            // An AAR is unpacked again whenever its size or modification time differs from the
            // stamp.
            String key = Files.size(f) + ":" + Files.getLastModifiedTime(f).toMillis();
            if (!Files.exists(stamp) || !Files.readString(stamp).equals(key)) {
                deleteTree(d);
                unzip(f, d, null);
                write(stamp, key);
            }
            Path man = d.resolve("AndroidManifest.xml");
            String pkg = null;
            if (Files.exists(man)) {
                Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(man));
                if (m.find()) pkg = m.group(1);
            }
            aars.add(new Aar(name, d, pkg));
        }
        return aars;
    }

    static void extractJars(List<Aar> aars) throws IOException {
        Path classes = path("classesDir"), stamp = work.resolve("aar-jars.stamp");
        String key = aars.stream().map(Aar::name).sorted().collect(Collectors.joining(","));
        List<String> old = Files.exists(stamp) ? Files.readAllLines(stamp) : List.of();
        if (!old.isEmpty() && old.get(0).equals(key) && (old.size() < 2 || Files.exists(Paths.get(old.get(1))))) return;
        // Otherwise the files from the previous run are removed before re-extracting.
        for (String f : old.subList(Math.min(1, old.size()), old.size())) Files.deleteIfExists(Paths.get(f));
        List<String> done = new ArrayList<>(List.of(key));
        for (Aar a : aars) {
            List<Path> jars = new ArrayList<>();
            if (Files.exists(a.dir.resolve("classes.jar"))) jars.add(a.dir.resolve("classes.jar"));
            Path libs = a.dir.resolve("libs");
            if (Files.isDirectory(libs)) try (var s = Files.list(libs)) { s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add); }
            for (Path j : jars) unzip(j, classes, done);
        }
        write(stamp, String.join("\n", done) + "\n");
    }

    static void unzip(Path zip, Path to, List<String> jarFiles) throws IOException {
        try (ZipFile z = new ZipFile(zip.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // When jars are merged into one classes directory, their manifests, signature
                // files and module descriptors are left out. Later jars overwrite earlier files at
                // the same path.
                if (jarFiles != null && (n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)") || n.endsWith("module-info.class"))) continue;
                Path f = to.resolve(n).normalize();
                // Entries whose normalized path leaves the target directory are skipped.
                if (!f.startsWith(to)) continue;
                Files.createDirectories(f.getParent());
                try (InputStream in = z.getInputStream(e)) { Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING); }
                if (jarFiles != null) jarFiles.add(f.toString());
            }
        }
    }

    static Path mergeAssets(List<Aar> aars) throws IOException {
        Path out = work.resolve("assets");
        deleteTree(out);
        List<Path> srcs = new ArrayList<>();
        // AARs are inserted in reverse, and app assets go last. Since link replaces existing
        // files, app assets win, and earlier AARs in order win over later ones.
        for (Aar a : aars) srcs.add(0, a.dir.resolve("assets"));
        if (arg.containsKey("assets")) srcs.add(path("assets"));
        boolean any = false;
        for (Path s : srcs) if (Files.isDirectory(s)) { any = true; copyTree(s, out); }
        return any ? out : null;
    }

    // ---------------------------------------------------------------- committed R
    static Set<String> scanCommitted(Map<String, Integer> committed) throws IOException {
        Path java = arg.containsKey("javaDir") ? path("javaDir") : null;
        Set<String> pkgs = new TreeSet<>();
        if (java == null || !Files.isDirectory(java)) return pkgs;
        // R.java files under these path prefixes are not treated as committed.
        List<String> skip = Arrays.asList(arg.getOrDefault("rSkip", "com/ixnolin/cardscanner,com/jalvolia").split(","));
        List<Path> files;
        try (var s = Files.walk(java)) { files = s.filter(f -> f.getFileName().toString().equals("R.java")).sorted().toList(); }
        Pattern cls = Pattern.compile("class\\s+(\\w+)"), fld = Pattern.compile("static\\s+(?:final\\s+)?int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;"),
                pk = Pattern.compile("^\\s*package\\s+([\\w.]+)", Pattern.MULTILINE);
        Map<String, Integer> typeIds = new HashMap<>();
        Map<Integer, String> idTypes = new HashMap<>();
        for (Path f : files) {
            String rel = java.relativize(f).toString().replace('\\', '/');
            if (skip.stream().anyMatch(x -> !x.isBlank() && rel.startsWith(x.trim() + "/"))) continue;
            String src = Files.readString(f), type = null;
            Matcher pm = pk.matcher(src);
            // Packages with a committed R get no generated R from writeR.
            if (pm.find()) pkgs.add(pm.group(1));
            for (String line : src.split("\n")) {
                Matcher m = cls.matcher(line);
                if (m.find() && !m.group(1).equals("R")) type = m.group(1);
                m = fld.matcher(line);
                // Styleable fields are indexes, not ids. Fields seen before any inner class (type
                // still null) are ignored.
                if (!m.find() || type == null || type.equals("styleable")) continue;
                String v = m.group(2);
                int id = v.startsWith("0x") ? Integer.parseUnsignedInt(v.substring(2), 16) : Integer.parseUnsignedInt(v);
                int tid = (id >> 16) & 0xff;
                String t = type;
                // Each type must keep a single type id and each id a single type. committedTypeId
                // and the swap rely on this.
                if (typeIds.containsKey(t) && typeIds.get(t) != tid) throw new Fail(rel + ": type " + t + " has ids 0x" + Integer.toHexString(typeIds.get(t)) + " and 0x" + Integer.toHexString(tid));
                if (idTypes.containsKey(tid) && !idTypes.get(tid).equals(t)) throw new Fail(rel + ": types " + t + " and " + idTypes.get(tid) + " share type id 0x" + Integer.toHexString(tid));
                typeIds.put(t, tid); idTypes.put(tid, t);
                Integer prev = committed.put(t + "/" + m.group(1), id);
                if (prev != null && prev != id) throw new Fail(rel + ": " + t + "/" + m.group(1) + " committed with two ids");
            }
        }
        return pkgs;
    }

    static Integer committedTypeId(Map<String, Integer> committed, String type) {
        for (var e : committed.entrySet()) if (e.getKey().startsWith(type + "/")) return (e.getValue() >> 16) & 0xff;
        return null;
    }

    // ---------------------------------------------------------------- resource copies and aapt1 rewrites
    static final Pattern MACRO_DEF = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL),
            MACRO_USE = Pattern.compile("@macro/([\\w.]+)"),
            DROPPED = Pattern.compile("<(overlayable|staging-public-group(?:-final)?)\\b[^>]*?(/>|>.*?</\\1\\s*>)", Pattern.DOTALL),
            ID_EMPTY = Pattern.compile("<id(\\s+name=\"[^\"]+\")\\s*/>"), ID_FULL = Pattern.compile("<id(\\s+name=\"[^\"]+\")\\s*>([^<]*)</id>"),
            PCT_DIMEN = Pattern.compile("<dimen(\\s+name=\"[^\"]+\")\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>"),
            STYLEABLE = Pattern.compile("(<declare-styleable\\b[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL),
            STYLEABLE_ATTR = Pattern.compile("<!--.*?-->|<attr\\b[^>]*?/>|<attr\\b[^>]*?>.*?</attr>", Pattern.DOTALL),
            NAME = Pattern.compile("name=\"([^\"]+)\""),
            A_ATTR = Pattern.compile("(?<![\\w:])android:([A-Za-z_]\\w*)\\s*="), A_NAME = Pattern.compile("name=\"android:([\\w.]+)\""),
            A_PARENT = Pattern.compile("parent=\"android:([\\w.]+)\""), A_REF = Pattern.compile("([@?])android:(?:(\\w+)/)?([\\w.]+)");

    static void collectMacros(List<Path> resDirs) throws IOException {
        for (Path r : resDirs) for (Path f : files(r))
            if (f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml")) {
                String s = Files.readString(f);
                if (!s.contains("<macro")) continue;
                Matcher m = MACRO_DEF.matcher(s);
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        // Five rounds resolve macros nested up to that depth. Unknown names stay as written.
        for (int i = 0; i < 5; i++) macros.replaceAll((k, v) -> expandMacros(v));
    }

    static String expandMacros(String s) {
        return s.contains("@macro/") ? MACRO_USE.matcher(s).replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group()))) : s;
    }

    static String chooseStandIn(List<Path> resDirs, Set<String> committedKeys) throws IOException {
        Set<String> used = new HashSet<>();
        // Directory names count without qualifiers, so "menu-v21" marks menu as used.
        for (Path r : resDirs) try (var s = Files.list(r)) { s.forEach(d -> used.add(d.getFileName().toString().split("-")[0])); }
        for (String k : committedKeys) used.add(k.split("/")[0]);
        for (String c : List.of("transition", "menu", "interpolator", "animator", "raw", "xml", "mipmap", "font"))
            if (!used.contains(c)) return c;
        throw new Fail("no free resource type for res/navigation");
    }

    static void copyRes(Path src, Path dst) throws Exception {
        for (Path f : files(src)) {
            Path rel = src.relativize(f);
            // Only files directly inside a type directory are taken. Hidden files are skipped.
            if (rel.getNameCount() != 2 || rel.getFileName().toString().startsWith(".")) continue;
            String dir = rel.getName(0).toString();
            if (dir.startsWith("navigation")) dir = standIn + dir.substring("navigation".length());
            Path out = dst.resolve(dir).resolve(rel.getFileName().toString());
            Files.createDirectories(out.getParent());
            if (!f.toString().endsWith(".xml")) { link(f, out); continue; }
            boolean values = dir.startsWith("values");
            String s = rewrite(Files.readString(f), values);
            scanAndroidRefs(s);
            // Files holding inline aapt:attr are split into separate resources. All other XML is
            // written as rewritten.
            if (compat && !values && s.contains(AAPT_NS)) inlineXml(parse(s), out, dir.split("-")[0], rel.getFileName().toString().replaceFirst("\\.xml$", ""), new int[1]);
            else write(out, s);
        }
    }

    static String rewrite(String s, boolean values) {
        if (compat) {
            if (values) {
                s = DROPPED.matcher(s).replaceAll("");
                s = MACRO_DEF.matcher(s).replaceAll("");
                // aapt1 rewrites: <id> becomes an id item, a percentage dimen becomes a fraction
                // item, and the macro definitions and the overlayable and staging-public-group
                // blocks are dropped.
                s = ID_EMPTY.matcher(s).replaceAll("<item type=\"id\"$1/>");
                s = ID_FULL.matcher(s).replaceAll("<item type=\"id\"$1>$2</item>");
                s = PCT_DIMEN.matcher(s).replaceAll("<item type=\"dimen\"$1 format=\"fraction\">$2</item>");
                if (s.contains("<declare-styleable")) s = STYLEABLE.matcher(s).replaceAll(m -> Matcher.quoteReplacement(m.group(1) + fixStyleable(m.group(2)) + m.group(3)));
            } else s = s.replace("\"@id/", "\"@+id/");
            s = expandMacros(s);
        }
        return s.replace("@navigation/", "@" + standIn + "/");
    }

    static String fixStyleable(String body) {
        Set<String> seen = new HashSet<>();
        return STYLEABLE_ATTR.matcher(body).replaceAll(m -> {
            if (m.group().startsWith("<!--")) return Matcher.quoteReplacement(m.group());
            Matcher n = NAME.matcher(m.group());
            String name = n.find() ? n.group(1) : "";
            // Only the first attr of a given name in one styleable is kept. android: attrs are
            // reduced to a bare reference and lose any format or body.
            if (!seen.add(name)) return "";
            return Matcher.quoteReplacement(name.startsWith("android:") ? "<attr name=\"" + name + "\"/>" : m.group());
        });
    }

    static void scanAndroidRefs(String s) {
        if (!s.contains("android:")) return;
        for (Matcher m = A_ATTR.matcher(s); m.find(); ) androidRefs.add("attr/" + m.group(1));
        for (Matcher m = A_NAME.matcher(s); m.find(); ) androidRefs.add("attr/" + m.group(1));
        for (Matcher m = A_PARENT.matcher(s); m.find(); ) androidRefs.add("style/" + m.group(1));
        for (Matcher m = A_REF.matcher(s); m.find(); )
            if (m.group(2) != null || m.group(1).equals("?")) androidRefs.add((m.group(2) == null ? "attr" : m.group(2)) + "/" + m.group(3));
    }

    /** aapt2's inline XML: each {@code <aapt:attr>} child becomes its own resource {@code <file>__N} in the same directory. */
    static void inlineXml(Document d, Path out, String type, String baseName, int[] n) throws Exception {
        // Only top-level aapt:attr elements are handled here. Nested ones go with their extracted
        // child and are handled by the recursive call.
        NodeList list = d.getElementsByTagNameNS(AAPT_NS, "attr");
        List<Element> top = new ArrayList<>();
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            boolean nested = false;
            for (Node p = e.getParentNode(); p != null; p = p.getParentNode())
                if (p instanceof Element pe && AAPT_NS.equals(pe.getNamespaceURI()) && "attr".equals(pe.getLocalName())) nested = true;
            if (!nested) top.add(e);
        }
        NamedNodeMap rootAttrs = d.getDocumentElement().getAttributes();
        for (Element e : top) {
            Element child = null;
            for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element ce) { child = ce; break; }
            Element parent = (Element) e.getParentNode();
            parent.removeChild(e);
            // An aapt:attr without an element child is removed with nothing put in its place.
            if (child == null) continue;
            // n is shared across the recursion, so every piece of one file gets a distinct suffix.
            // Example: file "a" yields a__0, a__1, and so on.
            String name = baseName + "__" + n[0]++;
            Document nd = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
            Element root = (Element) nd.importNode(child, true);
            nd.appendChild(root);
            // Namespace declarations of the original root are copied, except aapt, so prefixes
            // still resolve in the extracted file.
            for (int i = 0; i < rootAttrs.getLength(); i++) {
                Attr x = (Attr) rootAttrs.item(i);
                if (x.getName().startsWith("xmlns:") && !x.getName().equals("xmlns:aapt") && !root.hasAttribute(x.getName()))
                    root.setAttributeNS("http://www.w3.org/2000/xmlns/", x.getName(), x.getValue());
            }
            inlineXml(nd, out.resolveSibling(name + ".xml"), type, baseName, n);
            String an = e.getAttribute("name"), prefix = an.contains(":") ? an.substring(0, an.indexOf(':')) : null;
            // Unprefixed names get no namespace, android maps to its URI, and other prefixes
            // resolve against the original root.
            String ns = prefix == null ? null : "android".equals(prefix) ? ANDROID_NS : d.getDocumentElement().lookupNamespaceURI(prefix);
            parent.setAttributeNS(ns, an, "@" + type + "/" + name);
        }
        d.getDocumentElement().removeAttribute("xmlns:aapt");
        writeXml(d, out);
    }

    // ---------------------------------------------------------------- manifest
    static String mergeManifest(Path appManifest, List<Aar> aars, Path out) throws Exception {
        Document d = parse(Files.readString(appManifest));
        Element root = d.getDocumentElement();
        String pkg = root.getAttribute("package");
        if (pkg.isEmpty()) throw new Fail(appManifest + " has no package attribute");
        Element app = child(root, "application", null);
        if (app == null) app = (Element) root.appendChild(d.createElement("application"));
        for (Aar a : aars) {
            Path m = a.dir.resolve("AndroidManifest.xml");
            if (!Files.exists(m)) continue;
            Element lr = parse(Files.readString(m)).getDocumentElement();
            for (Element c : children(lr)) {
                String tag = c.getTagName();
                if (tag.equals("uses-permission") || tag.equals("uses-feature")) {
                    // Library permissions and features are added before <application> unless one
                    // with the same android:name exists.
                    if (child(root, tag, c.getAttributeNS(ANDROID_NS, "name")) == null) root.insertBefore(d.importNode(c, true), app);
                } else if (tag.equals("application")) {
                    for (Element x : children(c)) {
                        String n = x.getAttributeNS(ANDROID_NS, "name");
                        // Relative component names are made absolute with the library's package
                        // before comparison.
                        if (n.startsWith(".")) x.setAttributeNS(ANDROID_NS, "android:name", n = a.pkg + n);
                        Element have = n.isEmpty() ? null : child(app, x.getTagName(), n);
                        // Components without a name, or not yet present, are appended. For
                        // existing ones only meta-data with new names is merged.
                        if (have == null) { app.appendChild(d.importNode(x, true)); continue; }
                        for (Element md : children(x))
                            if (md.getTagName().equals("meta-data") && child(have, "meta-data", md.getAttributeNS(ANDROID_NS, "name")) == null)
                                have.appendChild(d.importNode(md, true));
                    }
                }
            }
        }
        cleanManifest(root, pkg);
        writeXml(d, out);
        // Framework references in the merged manifest also feed the supplement.
        scanAndroidRefs(Files.readString(out));
        return pkg;
    }

    static void cleanManifest(Element e, String pkg) {
        NamedNodeMap at = e.getAttributes();
        // Iterating backwards because removal shifts later indexes in the live attribute map.
        for (int i = at.getLength() - 1; i >= 0; i--) {
            Attr x = (Attr) at.item(i);
            // Removes tools-namespace attributes and any xmlns declaration bound to the tools URI.
            if (TOOLS_NS.equals(x.getNamespaceURI()) || TOOLS_NS.equals(x.getValue()) && x.getName().startsWith("xmlns:")) e.removeAttributeNode(x);
            else if (x.getValue().contains("${applicationId}")) x.setValue(x.getValue().replace("${applicationId}", pkg));
        }
        for (Element c : children(e)) cleanManifest(c, pkg);
    }

    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element ce) l.add(ce);
        return l;
    }

    static Element child(Element e, String tag, String androidName) {
        for (Element c : children(e))
            if (c.getTagName().equals(tag) && (androidName == null || androidName.equals(c.getAttributeNS(ANDROID_NS, "name")))) return c;
        return null;
    }

    // ---------------------------------------------------------------- framework supplement
    static Path supplement() throws Exception {
        if (!compat) return null;
        Set<String> fw = new HashSet<>();
        Matcher m = Pattern.compile("spec resource 0x01[0-9a-f]{6} android:([^/]+)/(\\S+?): flags").matcher(exec(List.of(arg.getOrDefault("aapt", "aapt"), "dump", "resources", path("framework").toString())));
        while (m.find()) fw.add(m.group(1) + "/" + m.group(2));
        List<String> missing = androidRefs.stream().filter(r -> !fw.contains(r)).toList();
        if (missing.isEmpty() || !arg.containsKey("androidAllJar")) return null;
        StringBuilder vals = new StringBuilder(), pub = new StringBuilder();
        // A null parent keeps lookups to the jar and the bootstrap classes, not this tool's
        // classpath.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{path("androidAllJar").toUri().toURL()}, null)) {
            for (String r : missing) {
                String type = r.substring(0, r.indexOf('/')), name = r.substring(r.indexOf('/') + 1);
                int id;
                // Names the framework jar lacks, and unsupported types, are left out.
                try { id = Class.forName("android.R$" + type, false, cl).getField(name.replace('.', '_')).getInt(null); } catch (ReflectiveOperationException | LinkageError e) { continue; }
                String v = switch (type) {
                    // Placeholder values only; the ids below pin each one to the real framework
                    // id.
                    case "attr" -> "<attr name=\"" + name + "\" format=\"" + (name.equals("lStar") ? "float" : "reference|string|color|dimension|boolean|integer|float|fraction") + "\"/>";
                    case "color", "drawable" -> "<" + type + " name=\"" + name + "\">#00000000</" + type + ">";
                    case "dimen" -> "<dimen name=\"" + name + "\">0dp</dimen>";
                    case "string" -> "<string name=\"" + name + "\">x</string>";
                    case "integer" -> "<integer name=\"" + name + "\">0</integer>";
                    case "bool" -> "<bool name=\"" + name + "\">false</bool>";
                    case "style" -> "<style name=\"" + name + "\"/>";
                    case "id" -> "<item type=\"id\" name=\"" + name + "\"/>";
                    default -> null;
                };
                if (v == null) continue;
                vals.append("  ").append(v).append('\n');
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
            }
        }
        if (vals.length() == 0) return null;
        Path dir = work.resolve("framework-supplement"), apk = work.resolve("framework-supplement.apk");
        String content = "<resources>\n" + vals + pub + "</resources>\n";
        Path values = dir.resolve("res/values/values.xml");
        // The supplement apk is reused when its values file is unchanged.
        if (Files.exists(apk) && Files.exists(values) && Files.readString(values).equals(content)) return apk;
        deleteTree(dir);
        write(values, content);
        write(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"" + ANDROID_NS + "\" package=\"android\"/>\n");
        // -x makes aapt build non-application ids, matching the 0x01 framework ids.
        aapt(new ArrayList<>(List.of(arg.getOrDefault("aapt", "aapt"), "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString())));
        log("framework supplement: " + pub.toString().lines().count() + " resources");
        return apk;
    }

    // ---------------------------------------------------------------- aapt
    static List<String> cmd(List<Path> resDirs, Path supplement, Path out, boolean pass2) {
        List<String> c = new ArrayList<>(List.of(arg.getOrDefault("aapt", "aapt"), "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", work.resolve("AndroidManifest.xml").toString()));
        // The supplement is included before the framework so both supply framework resources.
        if (supplement != null) c.addAll(List.of("-I", supplement.toString()));
        c.addAll(List.of("-I", path("framework").toString()));
        for (Path r : resDirs) c.addAll(List.of("-S", r.toString()));
        c.addAll(List.of("-F", out.toString()));
        return c;
    }

    static void aapt(List<String> c) throws Exception {
        if (verbose) log(String.join(" ", c));
        ProcessBuilder pb = new ProcessBuilder(c).redirectErrorStream(true);
        Process p = pb.start();
        // Output is read fully before waitFor so a full pipe cannot block aapt.
        String out = new String(p.getInputStream().readAllBytes());
        int rc = p.waitFor();
        String shown = out.lines().filter(l -> !l.contains("ResTable_typeSpec entry count inconsistent") && !l.contains("is beyond type entryCount")).collect(Collectors.joining("\n"));
        if (rc != 0) throw new Fail("aapt failed (exit " + rc + "):\n" + shown);
        if (verbose && !shown.isBlank()) System.out.println(shown);
    }

    static String exec(List<String> c) throws Exception {
        // stderr is discarded, so only stdout needs draining.
        Process p = new ProcessBuilder(c).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new Fail(String.join(" ", c) + " failed");
        return out;
    }

    // ---------------------------------------------------------------- binary rewrites: type-id swap, navigation type name
    static int u16(byte[] b, int o) { return (b[o] & 0xff) | (b[o + 1] & 0xff) << 8; }
    static int u32(byte[] b, int o) { return u16(b, o) | u16(b, o + 2) << 16; }
    static void put32(byte[] b, int o, int v) { for (int i = 0; i < 4; i++) b[o + i] = (byte) (v >>> (8 * i)); }

    /**
     * Only app package ids (0x7f) are remapped, and only their type byte (bits 16–23) changes.
     * Example: with attr swapped to 0x04, 0x7f010003 becomes 0x7f040003 and 0x7f040003 becomes
     * 0x7f010003.
     */
    static int fixRef(int v) { return (v >>> 24) == 0x7f ? (v & 0xff00ffff) | tmap[(v >> 16) & 0xff] << 16 : v; }

    static void fixValue(byte[] b, int o) {
        int dt = b[o + 3] & 0xff;
        // Value data types 1, 2, 7 and 8 are references, attribute references and their dynamic
        // forms. Only these hold resource ids; all other data is left as is.
        if (dt == 1 || dt == 2 || dt == 7 || dt == 8) put32(b, o + 4, fixRef(u32(b, o + 4)));
    }

    static void fixApk(Path apk) throws IOException {
        Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
        try (ZipFile z = new ZipFile(apk.toFile()); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tmp.toFile()))) {
            for (ZipEntry e : Collections.list(z.entries())) {
                byte[] b;
                try (InputStream in = z.getInputStream(e)) { b = in.readAllBytes(); }
                // 0x00080003 is a binary XML chunk header (type 3, header size 8). Text XML and
                // other files are copied unchanged.
                if (e.getName().equals("resources.arsc")) b = fixArsc(b);
                else if (e.getName().endsWith(".xml") && b.length > 8 && u32(b, 0) == 0x00080003) fixXml(b);
                ZipEntry n = new ZipEntry(e.getName());
                // ZipOutputStream needs the size and CRC up front for STORED entries. Deflated
                // entries get these computed, and the rebuilt entry drops the old compressed size.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32(); crc.update(b);
                    n.setMethod(ZipEntry.STORED); n.setSize(b.length); n.setCompressedSize(b.length); n.setCrc(crc.getValue());
                }
                out.putNextEntry(n); out.write(b); out.closeEntry();
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    static byte[] fixArsc(byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only package chunks are rewritten. Because they change size, the table size at offset 4
        // is set again afterwards.
        int hs = u16(b, 2);
        out.write(b, 0, hs);
        for (int p = hs; p < b.length; ) {
            int type = u16(b, p), sz = u32(b, p + 4);
            if (type == 0x0200) out.writeBytes(fixPackage(Arrays.copyOfRange(b, p, p + sz)));
            else out.write(b, p, sz);
            p += sz;
        }
        byte[] r = out.toByteArray();
        put32(r, 4, r.length);
        return r;
    }

    static byte[] fixPackage(byte[] b) {
        int hs = u16(b, 2), typeStr = u32(b, 268), keyStr = u32(b, 276);
        List<String> types = readPool(b, typeStr);
        // Slot i of the new type pool names type id i+1. When the attr id is beyond the current
        // type count the pool grows to reach it, and slots no type maps to stay empty strings.
        // Example: 10 types with attr moved to 0x0c gives 12 slots, with slot 0 and slot 10 empty.
        String[] nt = new String[Math.max(types.size(), Arrays.stream(tmap).limit(types.size() + 1).max().getAsInt())];
        Arrays.fill(nt, "");
        for (int i = 0; i < types.size(); i++) nt[tmap[i + 1] - 1] = types.get(i).equals(standIn) ? "navigation" : types.get(i);
        byte[] tp = writePool(nt), kp = Arrays.copyOfRange(b, keyStr, keyStr + u32(b, keyStr + 4));
        List<byte[]> other = new ArrayList<>(), typed = new ArrayList<>();
        for (int p = hs; p < b.length; ) {
            int t = u16(b, p), sz = u32(b, p + 4);
            byte[] c = Arrays.copyOfRange(b, p, p + sz);
            if (t == 0x0201 || t == 0x0202) {
                // Byte 8 of both type spec and type chunks is the type id. It is remapped before
                // sorting so the chunks land in the new id order.
                c[8] = (byte) tmap[c[8] & 0xff];
                if (t == 0x0201) fixType(c);
                typed.add(c);
            } else if (p != typeStr && p != keyStr) other.add(c);
            p += sz;
        }
        // List.sort is stable, so each spec chunk stays ahead of the type chunks that share its
        // id, as it was in aapt's output.
        typed.sort(Comparator.comparingInt(c -> c[8] & 0xff));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] h = Arrays.copyOf(b, hs);
        // The header offsets are rebuilt because the type pool changes size. The new layout is
        // header, then type pool, then the unchanged key pool, then the other chunks and the typed
        // chunks.
        put32(h, 268, hs); put32(h, 276, hs + tp.length);
        out.writeBytes(h); out.writeBytes(tp); out.writeBytes(kp);
        other.forEach(out::writeBytes); typed.forEach(out::writeBytes);
        byte[] r = out.toByteArray();
        put32(r, 4, r.length);
        return r;
    }

    static void fixType(byte[] c) {
        int hs = u16(c, 2), count = u32(c, 12), start = u32(c, 16);
        for (int i = 0; i < count; i++) {
            int off = u32(c, hs + 4 * i);
            // 0xffffffff read as an int is -1, meaning no entry for this index.
            if (off == -1) continue;
            int e = start + off, esz = u16(c, e);
            // Flag bit 1 marks a complex (map) entry: its parent reference is at +8, its count at
            // +12, and 12-byte name/value pairs follow the entry header. A simple entry's single
            // value follows the header instead.
            if ((u16(c, e + 2) & 1) != 0) {
                put32(c, e + 8, fixRef(u32(c, e + 8)));
                int n = u32(c, e + 12);
                for (int j = 0; j < n; j++) {
                    int m = e + esz + 12 * j;
                    put32(c, m, fixRef(u32(c, m)));
                    fixValue(c, m + 4);
                }
            } else fixValue(c, e + esz);
        }
    }

    static List<String> readPool(byte[] b, int p) {
        // In a UTF-8 pool each string starts with its UTF-16 length and then its byte length, each
        // 1 or 2 bytes. The first is skipped. In a UTF-16 pool the length takes 2 or 4 bytes.
        int hs = u16(b, p + 2), n = u32(b, p + 8), ss = u32(b, p + 20);
        boolean utf8 = (u32(b, p + 16) & 0x100) != 0;
        List<String> l = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int o = p + ss + u32(b, p + hs + 4 * i);
            if (utf8) {
                o += (b[o] & 0x80) != 0 ? 2 : 1;
                int len = b[o] & 0xff;
                if ((len & 0x80) != 0) { len = (len & 0x7f) << 8 | (b[o + 1] & 0xff); o++; }
                l.add(new String(b, o + 1, len, StandardCharsets.UTF_8));
            } else {
                int len = u16(b, o);
                if ((len & 0x8000) != 0) { len = (len & 0x7fff) << 16 | u16(b, o + 2); o += 2; }
                l.add(new String(b, o + 2, len * 2, StandardCharsets.UTF_16LE));
            }
        }
        return l;
    }

    /**
     * Builds a UTF-16 string pool with no styles and flags 0. The lengths are written in the short
     * form only, so each name must stay under 0x8000 chars. The data is padded to 4 bytes.
     */
    static byte[] writePool(String[] s) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] offs = new byte[4 * s.length];
        for (int i = 0; i < s.length; i++) {
            put32(offs, 4 * i, data.size());
            data.write(s[i].length() & 0xff); data.write(s[i].length() >> 8);
            data.writeBytes(s[i].getBytes(StandardCharsets.UTF_16LE));
            data.write(0); data.write(0);
        }
        while (data.size() % 4 != 0) data.write(0);
        byte[] h = new byte[28];
        h[0] = 1; h[2] = 28;
        put32(h, 4, 28 + offs.length + data.size()); put32(h, 8, s.length); put32(h, 20, 28 + offs.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(h); out.writeBytes(offs); out.writeBytes(data.toByteArray());
        return out.toByteArray();
    }

    static void fixXml(byte[] b) {
        for (int p = u16(b, 2); p + 8 <= b.length; ) {
            int t = u16(b, p), hs = u16(b, p + 2), sz = u32(b, p + 4);
            // A zero or negative chunk size stops the walk instead of looping forever.
            if (sz <= 0) break;
            // 0x0180 is the resource map, whose u32 attribute ids line up with the attribute
            // names. 0x0102 is a start element, whose attributes hold a typed value at +12. 0x0104
            // is CDATA, whose typed value sits at +4.
            if (t == 0x0180) for (int o = p + hs; o < p + sz; o += 4) put32(b, o, fixRef(u32(b, o)));
            else if (t == 0x0102) {
                int ext = p + hs, start = u16(b, ext + 8), asz = u16(b, ext + 10), n = u16(b, ext + 12);
                for (int i = 0; i < n; i++) fixValue(b, ext + start + i * asz + 12);
            } else if (t == 0x0104) fixValue(b, p + hs + 4);
            p += sz;
        }
    }

    static List<Sym> fixRtxt(Path rtxt) throws IOException {
        List<Sym> syms = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (String line : Files.readAllLines(rtxt)) {
            String[] p = line.split(" ", 4);
            if (p.length < 4) continue;
            String type = p[1].equals(standIn) ? "navigation" : p[1], v = p[3];
            // For int[] (styleable) lines every hex id in the braces is remapped. Plain styleable
            // ints are attribute indexes, not ids, and stay as they are.
            if (p[0].equals("int[]")) v = Pattern.compile("0x[0-9a-fA-F]+").matcher(v).replaceAll(m -> hex(fixRef(Integer.parseUnsignedInt(m.group().substring(2), 16))));
            else if (!type.equals("styleable")) v = hex(fixRef(Integer.parseUnsignedInt(v.substring(2), 16)));
            Sym s = new Sym(p[0], type, p[2], v);
            syms.add(s);
            sb.append(s.kind).append(' ').append(type).append(' ').append(s.name).append(' ').append(v).append('\n');
        }
        write(rtxt, sb.toString());
        return syms;
    }

    static String hex(int v) { return String.format("0x%08x", v); }

    // ---------------------------------------------------------------- R sources
    static int writeR(List<Sym> syms, List<Aar> aars, Set<String> committedPkgs) throws IOException {
        Path gen = path("genDir");
        deleteTree(gen);
        Map<String, Set<String>> wanted = new TreeMap<>();
        // A null set means all symbols, while a set limits the package to the names in its AARs'
        // R.txt.
        for (String p : arg.getOrDefault("rPackages", "").split(",")) if (!p.isBlank()) wanted.put(p.trim(), null);
        for (Aar a : aars) {
            Path r = a.dir.resolve("R.txt");
            // AARs whose package has a committed R, or whose package was requested in full, are
            // skipped. Several AARs with one package share a set.
            if (a.pkg == null || !Files.exists(r) || committedPkgs.contains(a.pkg) || wanted.containsKey(a.pkg) && wanted.get(a.pkg) == null) continue;
            Set<String> names = wanted.computeIfAbsent(a.pkg, k -> new HashSet<>());
            for (String line : Files.readAllLines(r)) {
                String[] p = line.split(" ", 4);
                if (p.length >= 3) names.add(p[1] + "/" + p[2]);
            }
        }
        int n = 0;
        for (var e : wanted.entrySet()) {
            String pkg = e.getKey();
            if (committedPkgs.contains(pkg) || e.getValue() != null && e.getValue().isEmpty()) continue;
            Map<String, StringBuilder> classes = new TreeMap<>();
            for (Sym s : syms) {
                if (e.getValue() != null && !e.getValue().contains(s.type + "/" + s.name)) continue;
                classes.computeIfAbsent(s.type, k -> new StringBuilder()).append("    public static final ").append(s.kind).append(' ').append(s.name)
                        .append(" = ").append(s.kind.equals("int[]") ? s.value.replace(" ", "") : s.value).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n  private R() {}\n");
            classes.forEach((t, body) -> src.append("  public static final class ").append(t).append(" {\n    private ").append(t).append("() {}\n").append(body).append("  }\n"));
            write(gen.resolve(pkg.replace('.', '/')).resolve("R.java"), src.append("}\n").toString());
            n++;
        }
        return n;
    }

    // ---------------------------------------------------------------- files and XML
    static List<Path> files(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (var s = Files.walk(dir)) { return s.filter(Files::isRegularFile).sorted().toList(); }
    }

    static void link(Path from, Path to) throws IOException {
        Files.deleteIfExists(to);
        // A hard link fails on an existing file, hence the delete. The copy covers file systems
        // without links.
        try { Files.createLink(to, from); } catch (IOException | UnsupportedOperationException e) { Files.copy(from, to); }
    }

    static void copyTree(Path src, Path dst) throws IOException {
        for (Path f : files(src)) {
            Path out = dst.resolve(src.relativize(f).toString());
            Files.createDirectories(out.getParent());
            link(f, out);
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        // Reverse order deletes children before their directories.
        try (var s = Files.walk(p)) { for (Path f : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(f); }
    }

    static void write(Path f, String s) throws IOException {
        Files.createDirectories(f.getParent());
        Files.writeString(f, s);
    }

    static Document parse(String s) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8)));
    }

    static void writeXml(Document d, Path out) throws Exception {
        Files.createDirectories(out.getParent());
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        t.transform(new DOMSource(d), new StreamResult(out.toFile()));
    }
}
