// Stand-in for the app's backend (a server that can't be had): the reply envelope and helpers
// shared by the route groups.
// The app reads two envelopes: AppResponse (status "1" ok, "0" error, "2" session lost) and
// AppRespondeRet / MiBaoResponse (ret "0" ok, "1000" error, "2000" session lost). Every reply carries
// both, so each caller finds the one it reads; data is real JSON (object, array, number or string).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

abstract class Api {
    final Db db;

    Api(Db db) { this.db = db; }

    abstract void register(Map<String, Function<StandInServer.Req, Object>> routes);

    static Map<String, Object> reply(String status, String ret, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        if (data != null) m.put("data", data); // second: one caller reads the data out of the raw text's second comma part
        m.put("ret", ret);
        m.put("msg", msg);
        return m;
    }

    static Map<String, Object> ok(Object data) { return reply("1", "0", "", data); }

    static Map<String, Object> ok() { return reply("1", "0", "", ""); }

    static Map<String, Object> fail(String msg) { return reply("0", "1000", msg, null); }

    static Map<String, Object> relogin() { return reply("2", "2000", "请先登录", null); }

    /** {"total": n, "rows": [...]} for the start/limit (or pageNumber/entityNumber) the request asks. */
    static JsonObject page(List<JsonObject> all, StandInServer.Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.add("rows", slice(all, r));
        return o;
    }

    static JsonArray slice(List<JsonObject> all, StandInServer.Req r) {
        int limit = r.i("limit", r.i("entityNumber", r.i("pageSize", r.i("rows", 0))));
        int start = r.i("start", -1);
        if (start < 0) {
            int pageNo = r.i("pageNumber", r.i("pageNo", r.i("page", r.i("pageindex", 1))));
            start = limit > 0 ? Math.max(0, pageNo - 1) * limit : 0;
        }
        JsonArray out = new JsonArray();
        for (int i = start; i < all.size() && (limit <= 0 || i < start + limit); i++) out.add(all.get(i));
        return out;
    }

    /** A page of a list whose "start" is a 1-based page number (the bill and downline screens count so). */
    static JsonArray pageByNumber(List<JsonObject> all, StandInServer.Req q) {
        int size = q.i("limit", 10), pageNo = Math.max(1, q.i("start", 1));
        JsonArray a = new JsonArray();
        for (int i = (pageNo - 1) * size; i < all.size() && i < pageNo * size; i++) a.add(all.get(i));
        return a;
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** Runs the job for the member the request's token names, or answers "session lost". */
    Object auth(StandInServer.Req q, Function<JsonObject, Object> job) {
        JsonObject m = me(q);
        return m == null ? relogin() : job.apply(m);
    }

    /** The logged-in member whose token the request carries, or null. */
    JsonObject me(StandInServer.Req r) { return db.memberByToken(r.s("token")); }

    static String str(JsonObject o, String f) { return Db.str(o, f); }

    static long num(JsonObject o, String f) { return Db.num(o, f); }

    static boolean contains(String text, String part) { return part.isEmpty() || text.contains(part); }
}
