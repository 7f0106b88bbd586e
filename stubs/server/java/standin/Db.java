// Stand-in for the app's backend (a server that can't be had): its whole state, in memory.
// Seeded from seed.json at start (members, cities, banners, menus, shops, equipment, packets,
// scenes, performers, store goods); carts, orders, bills, collections and the rest grow as the
// app calls. Every record is a Gson JsonObject; money is kept in fen (1/100 yuan), as the app's
// beans divide it by 100.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Db {
    final JsonObject root;
    final Map<String, byte[]> uploads = new HashMap<>();
    /** mobile -> {code, sent, validated} of the stand-in SMS gateway. */
    final Map<String, long[]> sms = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    private long serial = 1000;

    Db(String seed) {
        root = JsonParser.parseString(seed).getAsJsonObject();
    }

    // ------------------------------------------------------------------ records

    /** The named list of records (created empty when the seed has none). */
    List<JsonObject> list(String name) {
        if (!root.has(name)) root.add(name, new JsonArray());
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray(name)) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    List<JsonObject> list(String name, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(name)) if (keep.test(o)) out.add(o);
        return out;
    }

    JsonObject find(String name, String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject o : list(name)) if (value.equals(str(o, field))) return o;
        return null;
    }

    JsonObject add(String name, JsonObject o) {
        list(name);
        root.getAsJsonArray(name).add(o);
        return o;
    }

    boolean remove(String name, JsonObject o) {
        return o != null && root.getAsJsonArray(name).remove(o);
    }

    /** A new unique number such as "O202501011001". */
    String next(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (++serial);
    }

    /** A new member number such as "M2001". */
    String nextMember() { return "M" + (++serial + 1000); }

    String code6() { return String.format("%06d", random.nextInt(1_000_000)); }

    static String str(JsonObject o, String f) {
        if (o == null || !o.has(f) || o.get(f).isJsonNull()) return "";
        JsonElement e = o.get(f);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String f) {
        try { return Long.parseLong(str(o, f)); } catch (NumberFormatException e) { return 0; }
    }

    /** A copy of the record holding only the named fields (those it has). */
    static JsonObject pick(JsonObject o, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) if (o.has(f)) out.add(f, o.get(f).deepCopy());
        return out;
    }

    // ------------------------------------------------------------------ members

    JsonObject memberByToken(String token) { return find("members", "token", token); }

    JsonObject memberByMobile(String mobile) { return find("members", "mobileNo", mobile); }

    JsonObject memberByNo(String no) { return find("members", "memberNo", no); }

    String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    JsonObject shop(String shopNo) { return find("shops", "shopNo", shopNo); }

    /** Any product by its number: equipment, packet or scene (performers are scenes too). */
    JsonObject product(String no) {
        JsonObject o = find("equipment", "equipmentNo", no);
        if (o == null) o = find("packets", "packetNo", no);
        if (o == null) o = find("scenes", "sceneNo", no);
        return o;
    }

    static String productNo(JsonObject p) {
        for (String f : new String[] {"equipmentNo", "packetNo", "sceneNo"}) if (p.has(f)) return str(p, f);
        return "";
    }

    static String productType(JsonObject p) {
        return p.has("equipmentNo") ? "equipment" : p.has("packetNo") ? "packet" : "scene";
    }

    // ------------------------------------------------------------------ web pages

    /** The /wap/ detail pages: a plain page built from the record the query names. */
    String wapPage(StandInServer.Req r) {
        JsonObject o = null;
        for (String f : new String[] {"equipmentNo", "packetNo", "sceneNo"}) if (o == null) o = product(r.s(f));
        if (o == null) o = shop(r.s("shopNo"));
        String title = o == null ? "未找到" : str(o, o.has("shopName") ? "shopName" : "name");
        String text = o == null ? "" : str(o, o.has("introduce") ? "introduce" : "content");
        if (r.path.contains("Explain")) text = "租赁说明：按天计费，押金按比例收取，归还后退还。" + text;
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3><p>" + esc(text) + "</p></body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
