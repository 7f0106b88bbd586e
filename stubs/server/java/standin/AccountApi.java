// Stand-in for the app's backend (a server that can't be had): members and their account.
// SMS codes (printed on the console, checked for real), register, log in (password, SMS-verified
// mobile, or the same device's saved mobile), tokens, profile and avatar, security questions,
// payment password, friends' profiles, third-party log-in, and the merchant application
// (shop/reCallShopIn or getShopInfoByMobileNo, showMenuList, initDeposit, deposit/payContrast, saveLoginNameAndPwd).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.function.Function;

final class AccountApi extends Api {
    private static final long CODE_LIFE = 10 * 60 * 1000L;

    AccountApi(Db db) { super(db); }

    @Override
    void register(Map<String, Function<StandInServer.Req, Object>> r) {
        r.put("msg/msgSend", this::msgSend);
        r.put("msg/msgSend/regist", this::msgSend);
        r.put("msg/msgSend/retrievePwd", this::msgSend);
        r.put("msg/validate", q -> checkCode(q.s("mobile"), q.s("code")) ? ok() : fail("验证码错误或已过期"));
        r.put("member/mobilelogin", this::mobileLogin);
        r.put("member/login", this::passwordLogin);
        r.put("member/codeRegist", this::codeRegist);
        r.put("member/regist", this::regist);
        r.put("member/retrievePwd", this::retrievePwd);
        r.put("member/sfloginforYd", this::thirdPartyLogin);
        r.put("member/countLoadNumber", q -> {
            db.root.addProperty("loadNumber", Db.num(db.root, "loadNumber") + 1);
            return ok(Db.num(db.root, "loadNumber"));
        });
        r.put("member/info", q -> auth(q, m -> ok(info(m))));
        r.put("member/update", this::update);
        r.put("upload/member/uploadImg1", this::uploadAvatar);
        r.put("member/setRingletter", q -> auth(q, m -> {
            m.addProperty("ringletter", q.s("ringletter").isEmpty() ? str(m, "mobileNo") : q.s("ringletter"));
            return ok();
        }));
        r.put("member/zlByTel", this::profilesByMobile);
        r.put("member/nicknameByTel", this::nicknameByTel);
        r.put("member/selectOffline", q -> auth(q, m -> ok(pageByNumber(db.list("members",
                x -> str(m, "memberNo").equals(str(x, "invitedBy"))).stream()
                .map(x -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("nickName", str(x, "nickname"));
                    o.addProperty("mobileNo", str(x, "mobileNo"));
                    o.addProperty("headPath", str(x, "headPath"));
                    return o;
                }).toList(), q))));
        r.put("member/checkLoginName", q -> q.s("loginName").isEmpty() ? fail("请输入用户名")
                : db.find("members", "loginName", q.s("loginName")) != null ? fail("该用户名已存在") : ok());
        r.put("member/saveLoginNameAndPwd", this::saveLoginNameAndPwd);
        // security questions
        r.put("security/selectSecurity", q -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : db.root.getAsJsonArray("securityQuestions")) {
                JsonObject o = new JsonObject();
                o.addProperty("securityname", e.getAsString());
                a.add(o);
            }
            return ok(a);
        });
        r.put("security/setUpAnswer", this::setUpAnswer);
        r.put("security/selectByNo", q -> auth(q, m -> {
            JsonArray a = new JsonArray();
            if (m.has("security")) for (JsonElement e : m.getAsJsonArray("security"))
                a.add(str(e.getAsJsonObject(), "securityname"));
            return a.size() == 0 ? fail("还未设置密保问题") : ok(a);
        }));
        r.put("security/inspectAnswer", this::inspectAnswer);
        // payment password
        r.put("account/isSetAccountPwd", q -> auth(q, m -> ok(str(m, "payPwd").isEmpty() ? "N" : "Y")));
        r.put("account/getAccountPwdFlag", q -> auth(q, m -> ok(str(m, "payPwdOpen").equals("N") ? "N" : "Y")));
        r.put("account/isOpenAccountPwd", q -> auth(q, m -> ok(str(m, "payPwdOpen").equals("N") ? "N" : "Y")));
        r.put("account/setOpenAccountPwd", q -> auth(q, m -> {
            if (!q.s("pwd").matches("\\d{6}")) return fail("支付密码须为6位数字");
            m.addProperty("payPwd", q.s("pwd"));
            m.addProperty("payPwdOpen", "Y");
            return ok();
        }));
        r.put("account/checkAccountPwd", q -> auth(q, m -> payPwdError(m, q.s("pwd")) == null ? ok()
                : fail(payPwdError(m, q.s("pwd")))));
        // merchant application
        r.put("shop/reCallShopIn", this::reCallShopIn);
        r.put("shop/getShopInfoByMobileNo", this::reCallShopIn); // the same check by the shop's mobile, under its other name
        r.put("shop/showMenuList", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject p : db.list("shopProjects")) {
                JsonObject o = Db.pick(p, "menuId", "name", "depositAmt");
                o.addProperty("check_flag", false);
                a.add(o);
            }
            return ok(a);
        });
        r.put("shop/initDeposit", this::initDeposit);
        r.put("deposit/payContrast", this::payDeposit);
    }


    // ------------------------------------------------------------------ SMS gateway

    private Object msgSend(StandInServer.Req q) {
        String mobile = q.s("mobile");
        if (!mobile.matches("1\\d{10}")) return fail("手机号格式不正确");
        String code = db.code6();
        db.sms.put(mobile, new long[] {Long.parseLong(code), System.currentTimeMillis(), 0});
        System.out.println("[sms] " + mobile + " code " + code);
        return ok();
    }

    /** True when the code is the last one sent to the mobile and still fresh; marks the mobile verified. */
    boolean checkCode(String mobile, String code) {
        long[] s = db.sms.get(mobile);
        if (s == null || code.isEmpty() || System.currentTimeMillis() - s[1] > CODE_LIFE) return false;
        try {
            if (Long.parseLong(code) != s[0]) return false;
        } catch (NumberFormatException e) {
            return false;
        }
        s[2] = System.currentTimeMillis();
        return true;
    }

    private boolean verified(String mobile) {
        long[] s = db.sms.get(mobile);
        return s != null && s[2] > 0 && System.currentTimeMillis() - s[2] < CODE_LIFE;
    }

    // ------------------------------------------------------------------ log in and register

    private JsonObject newMember(String mobile, String nickname) {
        JsonObject m = new JsonObject();
        String no = db.nextMember();
        m.addProperty("memberNo", no);
        m.addProperty("alais", no);
        if (!mobile.isEmpty()) m.addProperty("mobileNo", mobile);
        m.addProperty("nickname", nickname.isEmpty() ? "用户" + (mobile.length() > 4 ? mobile.substring(mobile.length() - 4) : no) : nickname);
        m.addProperty("memberType", "common");
        m.addProperty("headPath", "/upload/img/default.png"); // a default avatar: the My tab and profile screens read a head path
        m.addProperty("balance", 0);
        m.addProperty("score", 0);
        m.addProperty("totalScore", 0);
        m.addProperty("invitationCode", no.substring(no.length() - 4));
        return db.add("members", m);
    }

    /** Signs the member in from this device: keeps the token while the device stays the same. */
    private Object signIn(JsonObject m, StandInServer.Req q) {
        String device = q.s("bindNo");
        if (str(m, "token").isEmpty() || (!device.isEmpty() && !device.equals(str(m, "bindNo"))))
            m.addProperty("token", db.newToken());
        if (!device.isEmpty()) m.addProperty("bindNo", device);
        return ok(login(m));
    }

    JsonObject login(JsonObject m) {
        JsonObject o = Db.pick(m, "token", "memberNo", "mobileNo", "alais", "ringletter", "headPath", "nickname", "sex");
        o.addProperty("chaEx", chaEx(m));
        return o;
    }

    /** The points the member's total lacks for the next level of the seed's levelScores (0 at the top level), in the app's points (1/100). */
    private long chaEx(JsonObject m) {
        for (JsonElement e : db.root.getAsJsonArray("levelScores"))
            if (e.getAsLong() > num(m, "totalScore")) return e.getAsLong() / 100 - num(m, "totalScore") / 100;
        return 0;
    }

    /** The member's level: the last of the seed's levelScores its total points reach (0 from the first). */
    private long level(JsonObject m) {
        long level = -1;
        for (JsonElement e : db.root.getAsJsonArray("levelScores")) if (e.getAsLong() <= num(m, "totalScore")) level++;
        return level;
    }

    JsonObject info(JsonObject m) {
        JsonObject o = Db.pick(m, "memberNo", "headPath", "mobileNo", "invitationCode", "score", "totalScore",
                "nickname", "age", "sex", "psignature", "memberType", "memberGrade", "job", "address", "balance",
                "ringletter", "bindNo");
        o.addProperty("chaEx", chaEx(m));
        o.addProperty("viplever", level(m));
        o.addProperty("availableBalance", num(m, "balance"));
        o.addProperty("status", m.has("security") ? 1 : 0);
        return o;
    }

    private Object mobileLogin(StandInServer.Req q) {
        String mobile = q.s("mobile");
        JsonObject m = db.memberByMobile(mobile);
        String pwd = q.s("password");
        if (mobile.isEmpty()) return fail("请输入手机号");
        if (!pwd.isEmpty()) {
            if (m == null || !pwd.equals(str(m, "password"))) return fail("手机号或密码错误");
        } else if (verified(mobile)) {
            if (m == null) m = newMember(mobile, q.s("nickname"));
        } else if (m != null && !q.s("bindNo").isEmpty() && q.s("bindNo").equals(str(m, "bindNo"))) {
            // the saved mobile logging in again from the phone it last logged in from
        } else if (m != null) {
            return reply("0", "1000", "01", null); // the app reads "01" as "logged in on another phone"
        } else {
            return fail("请先验证手机号");
        }
        return signIn(m, q);
    }

    private Object passwordLogin(StandInServer.Req q) {
        JsonObject m = db.memberByMobile(q.s("mobile"));
        if (m == null) m = db.find("members", "loginName", q.s("mobile"));
        String pwd = q.s("loginPwd", "password");
        if (m == null || pwd.isEmpty() || !pwd.equals(str(m, "password"))) return fail("手机号或密码错误");
        return signIn(m, q);
    }

    private Object codeRegist(StandInServer.Req q) {
        String mobile = q.s("mobile");
        if (!checkCode(mobile, q.s("code"))) return fail("验证码错误或已过期");
        JsonObject m = db.memberByMobile(mobile);
        if (m != null && !q.s("password").isEmpty()) return fail("该手机号已注册，请直接登录");
        if (m == null) {
            m = newMember(mobile, q.s("niackname", "nickname"));
            if (!q.s("password").isEmpty()) m.addProperty("password", q.s("password"));
        }
        return signIn(m, q);
    }

    private Object regist(StandInServer.Req q) {
        String mobile = q.s("mobile");
        if (!checkCode(mobile, q.s("code"))) return fail("验证码错误或已过期");
        if (db.memberByMobile(mobile) != null) return fail("该手机号已注册");
        if (q.s("password").length() < 6) return fail("密码长度不能少于6位");
        JsonObject m = newMember(mobile, q.s("nickname"));
        m.addProperty("password", q.s("password"));
        return signIn(m, q);
    }

    private Object retrievePwd(StandInServer.Req q) {
        String mobile = q.s("mobile");
        JsonObject m = db.memberByMobile(mobile);
        if (m == null) return fail("该手机号未注册");
        if (!checkCode(mobile, q.s("code")) && !verified(mobile)) return fail("验证码错误或已过期");
        if (q.s("password").length() < 6) return fail("密码长度不能少于6位");
        m.addProperty("password", q.s("password"));
        return ok();
    }

    private Object thirdPartyLogin(StandInServer.Req q) {
        String id = q.s("sfstatus");
        if (id.isEmpty()) return fail("登录失败");
        JsonObject m = db.find("members", "sfstatus", id);
        if (m == null) {
            m = newMember("", q.s("nickname"));
            m.addProperty("sfstatus", id);
            if (!q.s("head_path").isEmpty()) m.addProperty("headPath", q.s("head_path"));
        }
        return signIn(m, q);
    }

    // ------------------------------------------------------------------ profile

    private Object update(StandInServer.Req q) {
        JsonObject m = me(q);
        if (m == null) return relogin();
        String mobile = q.s("mobileNo");
        if (!mobile.isEmpty() && !mobile.equals(str(m, "mobileNo"))) {
            if (!verified(mobile)) return fail("请先验证手机号");
            JsonObject other = db.memberByMobile(mobile);
            if (other != null) return fail("该手机号已被其他帐号绑定");
            m.addProperty("mobileNo", mobile);
            if (str(m, "ringletter").isEmpty()) m.addProperty("ringletter", "");
        }
        for (String f : new String[] {"nickname", "address", "job", "psignature", "headPath"})
            if (q.p.containsKey(f)) m.addProperty(f, q.s(f));
        if (q.p.containsKey("sex")) {
            if (!q.s("sex").matches("MALE|FEMALE")) return fail("性别不正确");
            m.addProperty("sex", q.s("sex"));
        }
        if (q.p.containsKey("age")) {
            if (!q.s("age").matches("\\d{1,3}")) return fail("年龄须为数字");
            m.addProperty("age", Integer.parseInt(q.s("age")));
        }
        return ok(info(m));
    }

    private Object uploadAvatar(StandInServer.Req q) {
        JsonObject m = me(q);
        if (m == null) return relogin();
        if (q.files.isEmpty()) return fail("没有收到图片");
        String field = q.files.containsKey("upload") ? "upload" : q.files.keySet().iterator().next();
        String given = q.fileNames.getOrDefault(field, "");
        String ext = given.matches(".*\\.(png|jpg|jpeg|gif)$") ? given.substring(given.lastIndexOf('.')) : ".jpg";
        String name = str(m, "memberNo") + "-" + System.currentTimeMillis() + ext;
        db.uploads.put(name, q.files.get(field));
        return ok("/upload/member/" + name); // served back at http://<any host>/upload/upload/member/<name> and the like
    }

    private Object profilesByMobile(StandInServer.Req q) {
        if (me(q) == null) return relogin();
        JsonArray a = new JsonArray();
        for (String mobile : q.s("mobile", "moblie").split(",")) {
            JsonObject m = db.memberByMobile(mobile.trim());
            if (m == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("telephone", str(m, "mobileNo"));
            o.addProperty("imageUrl", str(m, "headPath"));
            o.addProperty("nickname", str(m, "nickname"));
            a.add(o);
        }
        return ok(a);
    }

    private Object nicknameByTel(StandInServer.Req q) {
        JsonObject m = db.memberByMobile(q.s("mobile"));
        Map<String, Object> out = m == null ? fail("该用户不存在") : ok(str(m, "nickname"));
        out.put("memberName", m == null ? "" : str(m, "nickname"));
        String head = str(m, "headPath");
        out.put("headPath", head.isEmpty() || head.startsWith("http") ? head : "http://203.0.113.10" + head); // shown as is
        return out;
    }

    // ------------------------------------------------------------------ security questions, payment password

    private Object setUpAnswer(StandInServer.Req q) {
        JsonObject m = me(q);
        if (m == null) return relogin();
        JsonArray answers;
        try {
            answers = JsonParser.parseString(q.s("answerAll")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("密保格式不正确");
        }
        if (answers.size() < 3) return fail("请设置三个密保问题");
        for (JsonElement e : answers)
            if (!e.isJsonObject() || str(e.getAsJsonObject(), "securityname").isEmpty()
                    || str(e.getAsJsonObject(), "securityanswer").isEmpty()) return fail("密保问题和答案不能为空");
        m.add("security", answers);
        return ok();
    }

    private Object inspectAnswer(StandInServer.Req q) {
        JsonObject m = me(q);
        if (m == null) return relogin();
        if (!m.has("security")) return fail("还未设置密保问题");
        JsonArray given;
        try {
            given = JsonParser.parseString(q.s("answerAll")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("密保格式不正确");
        }
        for (JsonElement e : m.getAsJsonArray("security")) {
            JsonObject want = e.getAsJsonObject();
            boolean found = false;
            for (JsonElement g : given)
                if (g.isJsonObject() && str(want, "securityname").equals(str(g.getAsJsonObject(), "securityname"))
                        && str(want, "securityanswer").equals(str(g.getAsJsonObject(), "securityanswer"))) found = true;
            if (!found) return reply("0", "1001", "密保答案不正确", null);
        }
        return ok();
    }

    /** Null when the payment password is right (or payment without it is switched on), else the reason. */
    static String payPwdError(JsonObject m, String pwd) {
        if (str(m, "payPwd").isEmpty()) return "请先设置支付密码";
        if (str(m, "payPwdOpen").equals("N")) return null;
        return str(m, "payPwd").equals(pwd) ? null : "支付密码错误";
    }

    // ------------------------------------------------------------------ merchant application

    private JsonObject application(String mobile) { return db.find("shopApplications", "mobileNo", mobile); }

    private Object reCallShopIn(StandInServer.Req q) {
        JsonObject a = application(q.s("mobileNo"));
        if (a == null) return fail("该手机号还未入驻");
        JsonObject o = new JsonObject();
        boolean paid = str(a, "status").equals("paid");
        o.addProperty("instructions", paid ? "入驻申请已提交，保证金已支付，请等待审核。" : "入驻申请已提交，保证金尚未支付。");
        o.addProperty("loginUrl", "http://203.0.113.10/yingbao/admin");
        o.addProperty("loginName", str(a, "loginName"));
        o.addProperty("depositNo", str(a, "depositNo"));
        o.addProperty("status", str(a, "status"));
        return ok(o);
    }

    private Object initDeposit(StandInServer.Req q) {
        String mobile = q.s("mobileNo");
        if (mobile.isEmpty()) return fail("请输入手机号");
        long total = 0;
        JsonArray chosen = new JsonArray();
        for (String id : q.s("projectList").split(",")) {
            JsonObject p = db.find("shopProjects", "menuId", id.trim());
            if (p == null) continue;
            total += num(p, "depositAmt");
            chosen.add(str(p, "name"));
        }
        if (chosen.size() == 0) return fail("请选择入驻项目");
        JsonObject a = application(mobile);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("mobileNo", mobile);
            db.add("shopApplications", a);
        }
        a.addProperty("depositNo", db.next("D"));
        a.addProperty("depositAmt", total);
        a.add("projects", chosen);
        a.addProperty("status", "nopay");
        JsonObject o = new JsonObject();
        o.addProperty("depositNo", str(a, "depositNo"));
        o.addProperty("depositAmt", total);
        return ok(o);
    }

    private Object payDeposit(StandInServer.Req q) {
        JsonObject a = db.find("shopApplications", "depositNo", q.s("depositNo"));
        if (a == null) return fail("保证金单不存在");
        if (str(a, "status").equals("paid")) return ok();
        if (!q.s("payType").equals("yu_e")) return fail("未支付"); // third-party payments are stand-ins that never pay
        JsonObject m = db.memberByMobile(q.s("mobileNo"));
        if (m == null) m = me(q);
        if (m == null) return fail("请先登录");
        long amt = num(a, "depositAmt");
        if (num(m, "balance") < amt) return fail("余额不足");
        m.addProperty("balance", num(m, "balance") - amt);
        a.addProperty("status", "paid");
        TradeApi.bill(db, m, "3", -amt, "入驻保证金", str(a, "depositNo"));
        return ok();
    }

    private Object saveLoginNameAndPwd(StandInServer.Req q) {
        JsonObject a = application(q.s("mobile"));
        if (a == null) return fail("请先提交入驻申请");
        if (q.s("loginName").isEmpty() || q.s("password").length() < 6) return fail("请填写用户名和不少于6位的密码");
        JsonObject other = db.find("members", "loginName", q.s("loginName"));
        JsonObject m = db.memberByMobile(q.s("mobile"));
        if (other != null && other != m) return fail("该用户名已存在");
        a.addProperty("loginName", q.s("loginName"));
        a.addProperty("loginPassword", q.s("password")); // for the merchant back office, not the app's log-in
        if (m != null) {
            m.addProperty("loginName", q.s("loginName"));
            m.addProperty("memberType", "merchant");
        }
        return ok();
    }
}
