package stubserver;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;
import stubserver.StubServer.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import static stubserver.StubServer.ok;

/**
 * Accounts half of the backend stand-in: SMS codes, registration, logins (phone, code, QQ/WeChat/Weibo), passwords, bindings, profile,
 * grade and medals; also feedback, version/remind config, push tokens, statistics and text recognition.
 * Error codes: "-1" refused (message says why), "-2" SMS asked again within 60 s, "-10" phone owned by
 * another account, "1" login code sent to an unregistered phone, "-998" user/introduction without a login.
 */
class Accounts {
    /** As ApiClient.GRADE_EXPERIENCE: experience threshold of each level. */
    static final int[] GRADE = {0, 100, 300, 600, 1000, 1500, 2100, 2800, 3600, 4500, 5500};
    /** The app names no amounts, so one plain rule: each action earns 10 experience (publishing, checking in, liking, commenting, following, sharing). */
    static final int EXPERIENCE = 10;
    /** Medal families: detail key, name, remark; each has three tiers (ids 1-30), the first five are type "0". */
    static final String[] MEDALS = {"bookFlowCount", "流书作者", "发布%d条流书", "readRecordTime", "阅读记录", "阅读%d次",
            "grade", "成长等级", "等级达到LV%d", "gold", "金币收藏", "金币达到%d", "days", "老书友", "注册满%d天",
            "fansNum", "人气之星", "粉丝达到%d人", "starNum", "广交书友", "关注%d位书友", "thumbUpCounts", "获赞达人", "获得%d个赞",
            "thumbUpCount", "热心点赞", "点赞%d次", "binds", "账号达人", "绑定%d个账号"};
    static final int[][] MEDAL_AT = {{1, 10, 50}, {1, 30, 100}, {3, 6, 9}, {100, 1000, 10000}, {7, 30, 365},
            {1, 10, 100}, {1, 10, 50}, {1, 50, 500}, {1, 50, 500}, {1, 2, 4}};
    static final String[] PLATFORMS = {"qq", "weixin", "weibo"};

    final StubServer s;
    final SecureRandom random = new SecureRandom();
    /** phone -> {code, sent at}. */
    final Map<String, long[]> codes = new ConcurrentHashMap<>();
    /** platform + user id -> nickname there; user id + ":" + medal id -> day earned; push token -> type:userId. */
    final Map<String, String> nicks = new ConcurrentHashMap<>(), earned = new ConcurrentHashMap<>(), pushTokens = new ConcurrentHashMap<>();
    /** path (or path:content) -> count of calls. */
    final Map<String, Integer> stats = new ConcurrentHashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    /** user id -> the level he was last told of. */
    final Map<Integer, Integer> toldGrade = new ConcurrentHashMap<>();
    /** Keeps the messages that tell of levels and medals. */
    Content content;

    Accounts(StubServer s) {
        this.s = s;
        s.on("user/login/sms", r -> {
            send(r);
            if (byPhone(r.param("telephone")) == null) throw new ApiError("1", "手机号未注册，可以进入下一步");
            return ok(null);
        });
        s.on("user/register/sms", r -> {
            if (byPhone(r.param("telephone")) != null) throw new ApiError("-1", "手机号已注册");
            return ok(send(r));
        });
        s.on("user/password/retrieve/sms", r -> ok(send(registered(r))));
        s.on("user/phone/bind/sms", r -> ok(send(r)));
        s.on("user/register/check", r -> ok(check(r, false)));
        s.on("user/password/retrieve/check", r -> ok(check(registered(r), false)));
        s.on("user/register", r -> {
            if (byPhone(r.param("telephone")) != null) throw new ApiError("-1", "手机号已注册");
            String pw = password(r);
            User u = create(check(r, true));
            u.password = pw;
            r.login(u);
            return ok(null);
        });
        s.on("user/login/code", r -> {
            String phone = check(r, true);
            User u = byPhone(phone);
            if (u == null) u = create(phone);
            r.login(u);
            return ok(map("isHasPassword", u.password != null));
        });
        s.on("user/login", r -> {
            User u = byPhone(r.param("telephone"));
            if (u == null) throw new ApiError("-1", "手机号未注册");
            if (u.password == null) throw new ApiError("-1", "该账号未设置密码，请用验证码登录");
            if (!u.password.equals(r.param("password"))) throw new ApiError("-1", "密码错误");
            r.login(u);
            return ok(map("token", r.session));
        });
        s.on("user/logout", r -> {
            r.logout();
            return ok(null);
        });
        s.on("user/password/add", r -> {
            User u = r.needUser();
            if (u.password != null) throw new ApiError("-1", "已设置过密码");
            u.password = password(r);
            return ok(null);
        });
        s.on("user/password", r -> {
            User u = r.needUser();
            if (u.password == null || !u.password.equals(r.param("oldPassword"))) throw new ApiError("-1", "原密码错误");
            u.password = password(r);
            r.logout();
            return ok(null);
        });
        s.on("user/password/retrieve", r -> {
            String pw = password(r);
            byPhone(check(registered(r), true)).password = pw;
            return ok(null);
        });
        s.on("user/phone/bind", r -> {
            User u = r.needUser();
            User owner = byPhone(r.param("telephone"));
            if (owner != null && owner != u) throw new ApiError("-10", "该手机号已绑定其他账号");
            u.phone = check(r, true);
            return ok(null);
        });
        for (String p : PLATFORMS) {
            s.on("user/login/" + p, r -> {
                String id = identity(r, p);
                User u = find(x -> id.equals(identity(x, p)));
                if (u == null) {
                    u = create(null);
                    u.nickName = r.param(p + "NickName", r.param("weiboNickname", u.nickName));
                    u.headImg = r.param("filePath");
                    bind(u, p, id, r);
                }
                r.login(u);
                return ok(map("isBangTelephone", u.phone != null));
            });
            s.on("user/bind/" + p, r -> {
                User u = r.needUser();
                String id = identity(r, p);
                if (find(x -> x != u && id.equals(identity(x, p))) != null) throw new ApiError("-1", "该账号已绑定其他用户");
                bind(u, p, id, r);
                return ok(null);
            });
            s.on("user/unbind/" + p, r -> {
                User u = r.needUser();
                if (identity(u, p) == null) throw new ApiError("-1", "尚未绑定");
                if (binds(u) < 2) throw new ApiError("-1", "请先绑定手机号，再解除绑定");
                bind(u, p, null, r);
                return ok(null);
            });
        }
        s.on("user/detail", r -> ok(detail(r.user(), other(r, "usersId"))));
        s.on("user/nickname", r -> {
            User u = r.needUser();
            u.nickName = need(r, "nickname", "昵称不能为空");
            return ok(null);
        });
        s.on("user/sex", r -> {
            User u = r.needUser();
            if (!"0".equals(r.param("sex")) && !"1".equals(r.param("sex"))) throw new ApiError("-1", "性别有误");
            u.sex = r.param("sex");
            return ok(null);
        });
        s.on("user/introduction", r -> {
            User u = r.user();
            if (u == null) throw new ApiError("-998", "登录已失效，请重新登录");
            if ("POST".equals(r.method)) u.personalIntroduction = r.param("personalIntroduction", "");
            return ok(u.personalIntroduction);
        });
        s.on("user/avatar", r -> {
            User u = r.needUser();
            u.headImg = keep(r, "avatar.jpg");
            return ok(u.headImg);
        });
        s.on("user/grade", r -> {
            User u = other(r, "usersId");
            int g = grade(u);
            return ok(map("grade", g, "expressNum", u.experience - GRADE[g]));
        });
        s.on("user/medals", r -> ok(medals(other(r, "userId"))));
        s.on("feedback/image", r -> ok(keep(r, "feedback.jpg")));
        s.on("feedback", r -> {
            User u = r.user();
            synchronized (feedback) {
                feedback.add(map("userId", u == null ? null : u.id, "content", need(r, "suggestionsContent", "请填写反馈内容"),
                        "imgUrl", r.param("imgUrl"), "contact", r.param("contactInformation"), "time", System.currentTimeMillis()));
            }
            return ok(null);
        });
        s.on("config/remind", r -> ok(java.util.Collections.singletonList(map("clientType", "0", "version", version(),
                "remindType", "0", "type", "0", "info", "新版本 " + version() + " 已发布"))));
        s.on("app/version", r -> ok(map("version", version(), "versionUrl", "files/norvevia-" + version() + ".apk")));
        s.on("app/preload", r -> ok(null));
        // Patch checks so far; the app pulls a patch while this is under 20.
        s.on("app/hotfix", r -> ok(stats.merge("app/hotfix", 1, Integer::sum) - 1));
        s.on("push/token", r -> {
            pushTokens.put(need(r, "token", "缺少token"), r.param("type", "") + ":" + r.param("userId", ""));
            return ok(null);
        });
        for (String p : new String[]{"stat/pageview", "stat/ocr", "stat/search", "stat/startup", "stat/recommend"}) {
            s.on(p, r -> {
                if (r.param("content") != null) stats.merge(p + ":" + r.param("content"), 1, Integer::sum);
                return ok(stats.merge(p, 1, Integer::sum));
            });
        }
        s.on("ocr", this::ocr);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String need(Req r, String name, String msg) {
        String v = r.param(name, "").trim();
        if (v.isEmpty()) throw new ApiError("-1", msg);
        return v;
    }

    static String version() {
        return System.getProperty("stub.appVersion", "1.0");
    }

    static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    User find(Predicate<User> p) {
        for (User u : s.users.values()) if (p.test(u)) return u;
        return null;
    }

    User byPhone(String phone) {
        return phone == null ? null : find(u -> phone.equals(u.phone));
    }

    /** The user named by the parameter, or the logged-in one without it. */
    User other(Req r, String name) {
        if (r.param(name, "").isEmpty()) return r.needUser();
        User u = s.users.get(r.intParam(name, -1));
        if (u == null) throw new ApiError("-1", "用户不存在");
        return u;
    }

    User create(String phone) {
        User u = new User();
        u.id = s.nextId();
        u.phone = phone;
        u.nickName = "书友" + u.id;
        s.users.put(u.id, u);
        return u;
    }

    Req registered(Req r) {
        if (byPhone(r.param("telephone")) == null) throw new ApiError("-1", "手机号未注册");
        return r;
    }

    /** Issues a code for the phone (the stand-in prints the text it would send); one per 60 s. */
    String send(Req r) {
        String phone = r.param("telephone", "");
        if (!phone.matches("1\\d{10}")) throw new ApiError("-1", "手机号格式有误");
        long now = System.currentTimeMillis();
        long[] last = codes.get(phone);
        if (last != null && now - last[1] < 60_000) throw new ApiError("-2", "验证码已发送，请60秒后再获取");
        long code = random.nextInt(1_000_000);
        codes.put(phone, new long[]{code, now});
        String text = String.format("%06d", code);
        s.outbox.put(phone, text);
        System.out.println("SMS to " + phone + ": " + text);
        return null;
    }

    /** Checks the code sent to telephone (valid 10 minutes); spend uses it up (the 60 s rule stays). Answers the phone. */
    String check(Req r, boolean spend) {
        String phone = r.param("telephone", "");
        long[] c = codes.get(phone);
        if (c == null || c[1] < System.currentTimeMillis() - 600_000 || !String.format("%06d", c[0]).equals(r.param("telePhoneCode")))
            throw new ApiError("-1", "验证码错误或已失效");
        if (spend) c[0] = -1;
        return phone;
    }

    /** password and surePassword: equal, 6-20 characters, no spaces. */
    static String password(Req r) {
        String pw = r.param("password", "");
        if (!pw.matches("\\S{6,20}")) throw new ApiError("-1", "密码为6-20位且不含空格");
        if (!pw.equals(r.param("surePassword"))) throw new ApiError("-1", "两次输入的密码不一致");
        return pw;
    }

    /** The id a sign-in platform gave: openid (QQ, WeChat) or usid (Weibo). */
    static String identity(Req r, String p) {
        return need(r, "weibo".equals(p) ? "usid" : "openid", "缺少账号标识");
    }

    static String identity(User u, String p) {
        return "qq".equals(p) ? u.qq : "weixin".equals(p) ? u.weChat : u.weibo;
    }

    void bind(User u, String p, String id, Req r) {
        if ("qq".equals(p)) u.qq = id;
        else if ("weixin".equals(p)) u.weChat = id;
        else u.weibo = id;
        String nick = r.param(p + "NickName", r.param("weiboNickname"));
        if (id == null || nick == null) nicks.remove(p + u.id);
        else nicks.put(p + u.id, nick);
    }

    static int binds(User u) {
        int n = 0;
        for (String id : new String[]{u.phone, u.qq, u.weChat, u.weibo}) if (id != null) n++;
        return n;
    }

    static int grade(User u) {
        int g = 0;
        while (g < GRADE.length - 2 && u.experience >= GRADE[g + 1]) g++;
        return g;
    }

    String keep(Req r, String name) {
        byte[] data = r.files.get("file");
        if (data == null || data.length == 0) throw new ApiError("-1", "文件为空");
        return s.keepFile(data, name);
    }

    /** UserDetailDaoBean's fields this area keeps, then those of the other areas' parts. */
    Map<String, Object> detail(User viewer, User u) {
        int g = grade(u);
        Map<String, Object> m = map("id", "" + u.id, "nickname", u.nickName, "filePath", u.headImg, "sex", u.sex,
                "personalIntroduction", u.personalIntroduction, "createTime", day(u.createTime), "delFlag", "0",
                "grade", g, "expressNum", u.experience - GRADE[g], "gold", u.gold, "hasPassword", u.password == null ? "0" : "1",
                "telephone", viewer == u ? u.phone : null, "qqHasBang", u.qq != null, "weixinHasBang", u.weChat != null,
                "weiboHasBang", u.weibo != null, "qqNickName", nicks.get("qq" + u.id),
                "weixinNickName", nicks.get("weixin" + u.id), "weiboNickName", nicks.get("weibo" + u.id));
        for (StubServer.DetailPart p : s.detailParts) p.add(viewer, u, m);
        return m;
    }

    /** After each answer: tells each user of a level newly reached (a system notice) and of medals newly reached (see medals). */
    void notices() {
        for (User u : s.users.values()) {
            int g = grade(u);
            if (g > toldGrade.getOrDefault(u.id, 0)) content.msg(u.id, 0, 's', 0, "恭喜你升级到LV" + g + "，点击查看等级详情", "3");
            toldGrade.put(u.id, g);
            medals(u);
        }
    }

    /** The 30 medals, owned (isHasType "0", from the day first reached) by the user's figures; one first reached is told in a notice of type "4". */
    List<Object> medals(User u) {
        Map<String, Object> d = detail(null, u);
        d.put("days", (int) ((System.currentTimeMillis() - u.createTime) / 86_400_000L));
        d.put("binds", binds(u));
        List<Object> list = new ArrayList<>();
        for (int f = 0; f < MEDAL_AT.length; f++) {
            for (int t = 0; t < 3; t++) {
                String id = "" + (f * 3 + t + 1), key = u.id + ":" + id;
                Object v = d.get(MEDALS[f * 3]);
                String name = MEDALS[f * 3 + 1] + " " + "铜银金".charAt(t);
                if (v instanceof Number && ((Number) v).doubleValue() >= MEDAL_AT[f][t] && earned.putIfAbsent(key, day(System.currentTimeMillis())) == null) {
                    content.msg(u.id, 0, 's', 0, "恭喜你获得「" + name + "」勋章，点击查看我的勋章墙", "4");
                }
                String when = earned.get(key);
                list.add(map("id", id, "type", f < 5 ? "0" : "1", "name", name,
                        "remark", String.format(MEDALS[f * 3 + 2], MEDAL_AT[f][t]), "isHasType", when == null ? "1" : "0", "showTime", when));
            }
        }
        return list;
    }

    /** Text recognition by Debian's tesseract; each non-empty line is one words_result entry. */
    Object ocr(Req r) {
        byte[] image = r.files.get("file");
        if (image == null || image.length == 0) throw new ApiError("-1", "文件为空");
        Path in = null;
        try {
            in = Files.createTempFile("ocr", ".img");
            Files.write(in, image);
            Process p = new ProcessBuilder("tesseract", in.toString(), "stdout", "-l", "chi_sim+eng")
                    .redirectError(new File(in + ".err")).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream is = p.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            if (p.waitFor() != 0) throw new ApiError("-1", "文字识别失败");
            List<Object> words = new ArrayList<>();
            for (String line : new String(out.toByteArray(), StandardCharsets.UTF_8).split("\n")) {
                line = line.trim().replaceAll("(?<=\\p{IsHan})\\s+(?=\\p{IsHan})", "");
                if (!line.isEmpty()) words.add(map("words", line));
            }
            Map<String, Object> m = ok(null);
            m.remove("data");
            m.put("words_result", words);
            return m;
        } catch (java.io.IOException | InterruptedException e) {
            throw new ApiError("-1", "文字识别不可用");
        } finally {
            if (in != null) {
                new File(in + ".err").delete();
                in.toFile().delete();
            }
        }
    }
}
