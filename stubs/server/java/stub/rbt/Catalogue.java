/*
 * Stand-in for the catalogue of the operator's RBT platform (the server behind
 * rbt_server_host_url): categories, tones, albums, scene and prayer tones, the promotion and the
 * texts, read from stubs/server/rbt/catalogue.xml. Used by RbtServer.
 */
package stub.rbt;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class Catalogue {

    static final class Category {
        String id, name, ar, img;
        Category parent;
        final List<Category> children = new ArrayList<>();

        String name(boolean arabic) {
            return arabic ? ar : name;
        }
    }

    static final class Tone {
        String ccode, name, ar, singer, category, price, date, freq;
        int dtimes, week, month;
        boolean recommend;
        /** Tones of the catalogue are sold; scene and prayer tones and uploads are not. */
        boolean sold = true;
        /** The code a user knows the tone by; for a tone a user uploaded (uploaddiy.do), its uploader. */
        String usertonecode;
        /** The review state of a tone a user recorded and uploaded (uploaddiy.do). */
        Integer diystatus;

        String name(boolean arabic) {
            return arabic && ar != null ? ar : name;
        }
    }

    static final class Album {
        String toneboxid, toneboxcode, name, ar, price, date, category;
        int dtimes;
        List<String> tones;

        String name(boolean arabic) {
            return arabic ? ar : name;
        }
    }

    static final class Scene {
        String catalogid, type, name, ar;
        Tone tone;
    }

    static final class Prayer {
        String name, ar;
        Tone tone;
    }

    final Map<String, Category> categories = new LinkedHashMap<>();
    final Map<String, Tone> tones = new LinkedHashMap<>();
    /** Every tone with a preview: the catalogue's, the scene and prayer tones and uploads. */
    final Map<String, Tone> media = new LinkedHashMap<>();
    final Map<String, Album> albums = new LinkedHashMap<>();
    final List<Scene> scenes = new ArrayList<>();
    final List<Prayer> prayers = new ArrayList<>();
    final Map<String, String[]> texts = new LinkedHashMap<>();
    Element account, client, promotion;

    static Catalogue load(File file) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        Catalogue c = new Catalogue();
        for (Element e : children(root)) {
            switch (e.getTagName()) {
                case "account": c.account = e; break;
                case "client": c.client = e; break;
                case "promotion": c.promotion = e; break;
                case "category": c.addCategory(e, null); break;
                case "tone": c.addTone(tone(e)); break;
                case "album": {
                    Album a = new Album();
                    a.toneboxid = e.getAttribute("toneboxid");
                    a.toneboxcode = e.getAttribute("toneboxcode");
                    a.name = e.getAttribute("name");
                    a.ar = e.getAttribute("ar");
                    a.price = e.getAttribute("price");
                    a.date = e.getAttribute("date");
                    a.category = e.getAttribute("category");
                    a.dtimes = Integer.parseInt(e.getAttribute("dtimes"));
                    a.tones = Arrays.asList(e.getAttribute("tones").split("\\|"));
                    c.albums.put(a.toneboxid, a);
                    break;
                }
                case "scene": {
                    Scene s = new Scene();
                    s.catalogid = e.getAttribute("catalogid");
                    s.type = e.getAttribute("type");
                    s.name = e.getAttribute("name");
                    s.ar = e.getAttribute("ar");
                    s.tone = new Tone();
                    s.tone.ccode = e.getAttribute("ccode");
                    s.tone.name = e.getAttribute("tone");
                    s.tone.ar = e.getAttribute("tonear");
                    s.tone.freq = e.getAttribute("freq");
                    s.tone.category = s.catalogid;
                    s.tone.sold = false;
                    c.media.put(s.tone.ccode, s.tone);
                    c.scenes.add(s);
                    break;
                }
                case "prayer": {
                    Prayer p = new Prayer();
                    p.name = e.getAttribute("name");
                    p.ar = e.getAttribute("ar");
                    p.tone = new Tone();
                    p.tone.ccode = e.getAttribute("ccode");
                    p.tone.name = p.name;
                    p.tone.ar = p.ar;
                    p.tone.freq = e.getAttribute("freq");
                    p.tone.sold = false;
                    c.media.put(p.tone.ccode, p.tone);
                    c.prayers.add(p);
                    break;
                }
                case "text":
                    c.texts.put(e.getAttribute("name"), new String[] {e.getAttribute("en"), e.getAttribute("ar")});
                    break;
                default:
                    throw new IllegalArgumentException("unknown element " + e.getTagName() + " in " + file);
            }
        }
        return c;
    }

    private static Tone tone(Element e) {
        Tone t = new Tone();
        t.ccode = e.getAttribute("ccode");
        t.name = e.getAttribute("name");
        t.ar = e.getAttribute("ar");
        t.singer = e.getAttribute("singer");
        t.category = e.getAttribute("category");
        t.price = e.getAttribute("price");
        t.usertonecode = e.getAttribute("usertonecode");
        t.date = e.getAttribute("date");
        t.freq = e.getAttribute("freq");
        t.dtimes = Integer.parseInt(e.getAttribute("dtimes"));
        t.week = Integer.parseInt(e.getAttribute("week"));
        t.month = Integer.parseInt(e.getAttribute("month"));
        t.recommend = "1".equals(e.getAttribute("recommend"));
        return t;
    }

    void addTone(Tone t) {
        if (t.sold) {
            tones.put(t.ccode, t);
        }
        media.put(t.ccode, t);
    }

    private void addCategory(Element e, Category parent) {
        Category cat = new Category();
        cat.id = e.getAttribute("id");
        cat.name = e.getAttribute("name");
        cat.ar = e.getAttribute("ar");
        cat.img = e.getAttribute("img");
        cat.parent = parent;
        if (parent != null) {
            parent.children.add(cat);
        }
        categories.put(cat.id, cat);
        for (Element child : children(e)) {
            addCategory(child, cat);
        }
    }

    /** Whether category id is the category named or one below it. */
    boolean inCategory(String id, String ancestor) {
        for (Category cat = categories.get(id); cat != null; cat = cat.parent) {
            if (cat.id.equals(ancestor)) {
                return true;
            }
        }
        return false;
    }

    Album albumOf(String ccode) {
        for (Album a : albums.values()) {
            if (a.tones.contains(ccode)) {
                return a;
            }
        }
        return null;
    }

    String text(String name, boolean arabic) {
        String[] t = texts.get(name);
        return t == null ? "" : t[arabic ? 1 : 0];
    }

    int limit(String name) {
        return Integer.parseInt(account.getAttribute(name));
    }

    private static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }
}
