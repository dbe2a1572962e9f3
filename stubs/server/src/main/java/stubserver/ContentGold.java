package stubserver;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;
import stubserver.StubServer.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static stubserver.Content.day;
import static stubserver.Content.map;
import static stubserver.Content.now;
import static stubserver.Content.ok;
import static stubserver.Content.page;
import static stubserver.Content.time;
import static stubserver.Content.today;

/**
 * Backend stand-in, read plans, calendar records, tasks and gold of the content half ({@link Content}). A day with a flow is a punched
 * day. Gold record types are the app's: 0 red packet, 1 new-user task, 2 reading, 3 publishing, 4 share, 6 like,
 * 7 comment, 8 first share, 9 product score, 10 withdrawal, 13 new-user reward taken back. 100 gold make 1 yuan.
 */
class ContentGold {
    static final int RATE = 100, NEW_USER_REWARD = 200;
    static final long DAY = 24 * 3600 * 1000L;
    /** Task types and their gold, as the task list shows them. */
    static final int[][] TASKS = {{2, 10}, {3, 20}, {4, 10}, {5, 200}, {6, 5}, {7, 5}, {8, 50}, {9, 50}};
    /** Daily task types and how often a day they pay. */
    static final int[][] DAILY = {{3, 5}, {4, 3}, {6, 1}, {7, 1}};

    static class Plan { int id, userId, planDay; String content, endTime, theme, eventRemindTime, eventRemind; long time = now(); boolean ended; }

    static class Rec { String type, symbol, createTime = time(now()); int gold; }

    static class Withdrawal { String account, name, status = "0", paymentAccount = "", arrivalAccountTime = "", info = "", createTime = time(now()); double money; }

    static class Wallet {
        final List<Rec> records = new ArrayList<>();
        final List<Withdrawal> withdrawals = new ArrayList<>();
        final Set<Integer> rewarded = new HashSet<>();
        long received, visited;
        boolean reclaimed, taskReminded;
        String subsidyReminded = "";
    }

    final Content c;
    final Map<Integer, Wallet> wallets = new LinkedHashMap<>();
    final List<Plan> plans = new ArrayList<>();

    ContentGold(Content c) {
        this.c = c;
        plans(c.s);
        tasks(c.s);
    }

    // ---- plans and calendar ----

    private void plans(StubServer s) {
        s.on("plan/save", r -> {
            User u = r.needUser();
            if (!r.param("id", "").isEmpty()) {
                Plan p = plan(r, u);
                if (r.param("eventRemindTime") != null) p.eventRemindTime = r.param("eventRemindTime");
                if (r.param("eventRemind") != null) p.eventRemind = r.param("eventRemind");
                p.theme = r.param("theme", p.theme);
                return ok(null, "修改成功");
            }
            Plan p = new Plan();
            p.content = r.param("content", "").trim();
            p.planDay = r.intParam("planDay", 0);
            p.endTime = r.param("endTime", "");
            if (p.content.isEmpty()) throw new ApiError("-1", "请输入计划内容");
            if (p.planDay <= 0) throw new ApiError("-1", "请输入计划天数");
            if (!p.endTime.matches("\\d{4}-\\d{2}-\\d{2}") || p.endTime.compareTo(today()) < 0) throw new ApiError("-1", "结束日期有误");
            for (Plan o : plans) if (o.userId == u.id && status(o).equals("0")) o.ended = true;
            p.id = s.nextId();
            p.userId = u.id;
            p.theme = r.param("theme", "0");
            p.eventRemind = r.param("eventRemind", "1");
            p.eventRemindTime = r.param("eventRemindTime", "");
            plans.add(p);
            return ok(map("id", p.id), "创建成功");
        });
        s.on("plan/delete", r -> {
            plans.remove(plan(r, r.needUser()));
            return ok(null, "删除成功");
        });
        s.on("plan/detail", r -> {
            Plan p = plan(r, r.needUser());
            return ok(map("id", p.id, "content", p.content, "planDay", p.planDay, "endTime", p.endTime, "theme", p.theme,
                    "eventRemindTime", p.eventRemindTime, "eventRemind", p.eventRemind, "status", status(p)));
        });
        s.on("plan/list", r -> {
            User u = r.needUser();
            List<Object> out = new ArrayList<>();
            for (Plan p : plans) {
                if (p.userId != u.id) continue;
                out.add(0, map("id", p.id, "content", p.content, "status", status(p), "endTime", p.endTime, "planDay", p.planDay,
                        "punchClockDay", punched(p), "createTime", time(p.time), "allBookFlow", during(p).size(),
                        "oneBookFlow", c.mine(u.id, f -> day(f.time).equals(today())).size()));
            }
            return ok(page(out, r, "list"));
        });
        s.on("plan/mine", r -> {
            User u = r.needUser();
            Plan p = current(u);
            int todayFlows = c.mine(u.id, f -> day(f.time).equals(today())).size();
            if (p == null) {
                return ok(map("hasReadPlan", "0", "pushBookFlowCount", c.mine(u.id, f -> true).size(), "afterReadPlanPushBookFlowCount", todayFlows,
                        "punchClockDay", 0, "planDay", 0, "weight", 0));
            }
            return ok(map("hasReadPlan", "1", "id", p.id, "content", p.content, "planDay", p.planDay, "endTime", p.endTime, "status", status(p),
                    "createTime", time(p.time), "theme", p.theme, "eventRemindTime", p.eventRemindTime, "eventRemind", p.eventRemind,
                    "punchClockDay", punched(p), "weight", Math.min(100, punched(p) * 100 / p.planDay), "pushBookFlowCount", during(p).size(),
                    "afterReadPlanPushBookFlowCount", todayFlows));
        });
        s.on("plan/user", r -> {
            Plan p = current(r.needUser());
            if (p == null) throw new ApiError("-1", "暂无阅读计划");
            return ok(map("content", p.content, "endTime", p.endTime));
        });
        s.on("plan/words", r -> {
            List<Content.Flow> mine = c.mine(r.needUser().id, f -> true);
            return ok(mine.isEmpty() ? null : c.books.get(mine.get(0).bookId).cover);
        });
        s.on("calendar/punch", r -> ok(new ArrayList<>(punchDays(r.needUser().id))));
        s.on("calendar/recent", r -> {
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            c.mine(r.needUser().id, f -> day(f.time).equals(today())).forEach(f -> counts.merge(f.bookId, 1, Integer::sum));
            return ok(counts.entrySet().stream().map(e -> map("filePath", c.books.get(e.getKey()).cover, "bookName", c.books.get(e.getKey()).name,
                    "count", e.getValue())).collect(Collectors.toList()));
        });
        s.on("calendar/record/add", r -> {
            Wallet w = wallet(r.needUser());
            w.visited = now();
            return ok(time(w.visited));
        });
    }

    private Plan plan(Req r, User u) {
        int id = r.intParam("id", -1);
        for (Plan p : plans) if (p.id == id && p.userId == u.id) return p;
        throw new ApiError("-1", "计划不存在");
    }

    private Plan current(User u) {
        Plan cur = null;
        for (Plan p : plans) if (p.userId == u.id) cur = p;
        return cur;
    }

    /** "0" going on, "1" failed (end passed), "2" done (enough punched days), "3" ended by a newer plan. */
    String status(Plan p) {
        if (punched(p) >= p.planDay) return "2";
        if (p.ended) return "3";
        return today().compareTo(p.endTime) > 0 ? "1" : "0";
    }

    /** Days a user wrote a flow, as "yyyy-MM-dd", in order. */
    Set<String> punchDays(int userId) {
        return c.mine(userId, f -> true).stream().map(f -> day(f.time)).collect(Collectors.toCollection(TreeSet::new));
    }

    private int punched(Plan p) {
        String from = day(p.time);
        return (int) punchDays(p.userId).stream().filter(d -> d.compareTo(from) >= 0 && d.compareTo(p.endTime) <= 0).count();
    }

    private List<Content.Flow> during(Plan p) {
        String from = day(p.time);
        return c.mine(p.userId, f -> day(f.time).compareTo(from) >= 0 && day(f.time).compareTo(p.endTime) <= 0);
    }

    // ---- tasks and gold ----

    private void tasks(StubServer s) {
        s.on("task/list", r -> {
            User u = r.user();
            List<Object> tasks = Arrays.stream(TASKS).map(t -> map("type", "" + t[0], "gold", t[1])).collect(Collectors.toList());
            if (u == null) return ok(map("newUserTaskStatus", "0", "taskList", tasks, "gold", 0, "money", 0, "todayGold", 0, "firstShare", "0", "productScore", "0"));
            Wallet w = wallet(u);
            return ok(map("newUserTaskStatus", taskStatus(u, w), "gold", u.gold, "money", u.gold / (double) RATE, "todayGold", todayGold(w),
                    "newUserTaskTime", time(u.createTime), "newUserTaskReceiveTime", w.received == 0 ? null : time(w.received),
                    "newUserDetailTaskList", IntStream.range(0, 5).mapToObj(t -> map("type", "" + t, "status", w.received != 0 && done(u, w, t) ? "0" : "1"))
                            .collect(Collectors.toList()),
                    "dailyTaskList", Arrays.stream(DAILY).map(t -> map("type", "" + t[0], "status", countToday(w, t[0]) >= t[1] ? "1" : "0",
                            "completedCount", countToday(w, t[0]))).collect(Collectors.toList()),
                    "firstShare", has(w, 8) ? "1" : "0", "productScore", has(w, 9) ? "1" : "0", "taskList", tasks));
        });
        s.on("task/newuser/rewards", r -> {
            User u = r.needUser();
            Wallet w = wallet(u);
            if (w.received != 0) throw new ApiError("-1", "新人奖励已领取");
            w.received = now();
            book(u, 1, NEW_USER_REWARD);
            return ok(map("gold", NEW_USER_REWARD), "领取成功");
        });
        s.on("task/newuser", r -> {
            User u = r.needUser();
            Wallet w = wallet(u);
            int sum = 0;
            for (int t = 0; t < 5; t++) if (w.received != 0 && done(u, w, t) && w.rewarded.add(t)) sum += book(u, 1, 20);
            if (sum == 0) throw new ApiError("1", "暂无新人任务奖励");
            return ok(sum);
        });
        s.on("task/subsidy", r -> {
            int g = award(r.needUser(), 0, 30, 1);
            if (g == 0) throw new ApiError("-1", "今日已领取");
            return ok(map("gold", g), "领取成功");
        });
        s.on("task/score", r -> ok(award(r.needUser(), 9, 50, 0)));
        s.on("task/user", r -> {
            User u = r.needUser();
            Wallet w = wallet(u);
            if (w.received != 0 && !w.reclaimed && now() - w.received > 3 * DAY && !allDone(u, w)) {
                w.reclaimed = true;
                int g = Math.min(NEW_USER_REWARD, u.gold);
                book(u, 13, -g);
                return Content.reply("-1", "新人任务未完成，奖励金币已收回", g);
            }
            return ok(todayGold(w));
        });
        s.on("task/newuser/remind", r -> {
            wallet(r.needUser()).subsidyReminded = today();
            return ok(null);
        });
        s.on("task/newuser/task/remind", r -> {
            wallet(r.needUser()).taskReminded = true;
            return ok(null);
        });
        s.on("gold", r -> {
            User u = r.needUser();
            Wallet w = wallet(u);
            Map<String, Object> m = map("gold", u.gold, "todayGold", todayGold(w), "money", u.gold / (double) RATE,
                    "isBangTelephone", u.phone == null || u.phone.isEmpty() ? "1" : "0", "account", u.phone, "newUserTask", goldStatus(u, w));
            for (int tier : new int[]{2, 15, 30, 50}) m.put("withdrawLimitCount" + tier, withdrawnToday(w, tier) ? 1 : 0);
            return ok(m);
        });
        s.on("gold/records", r -> ok(page(wallet(r.needUser()).records, r, "list")));
        s.on("gold/deposit/records", r -> ok(page(wallet(r.needUser()).withdrawals, r, "list")));
        s.on("gold/withdraw/records", r -> {
            List<String[]> all = new ArrayList<>();
            wallets.forEach((id, w) -> w.withdrawals.forEach(x -> all.add(new String[]{x.createTime,
                    Content.name(s.users.get(id)) + (x.status.equals("0") ? " 申请提现" : " 成功提现") + (int) x.money + "元"})));
            all.sort((a, b) -> b[0].compareTo(a[0]));
            return ok(all.stream().limit(10).map(a -> a[1]).collect(Collectors.toList()));
        });
        s.on("gold/withdraw", r -> {
            User u = r.needUser();
            Wallet w = wallet(u);
            int money = r.intParam("money", 0);
            if (!Arrays.asList(2, 15, 30, 50).contains(money)) throw new ApiError("-1", "提现金额有误");
            if (u.phone == null || u.phone.isEmpty()) throw new ApiError("-1", "请先绑定手机号");
            if (money == 2 && !goldStatus(u, w).equals("0")) throw new ApiError("-1", "完成新人任务后可提现");
            if (withdrawnToday(w, money)) throw new ApiError("-1", "今日提现次数已到达上限");
            if (u.gold < money * RATE) throw new ApiError("-1", "金币不足");
            book(u, 10, -money * RATE);
            Withdrawal x = new Withdrawal();
            x.account = r.param("account", u.phone);
            x.name = r.param("username", "");
            x.money = money;
            w.withdrawals.add(0, x);
            return ok(null, "提现申请已提交");
        });
    }

    Wallet wallet(User u) {
        return wallets.computeIfAbsent(u.id, k -> new Wallet());
    }

    /** Pays a task's gold unless it was paid {@code limit} times today ({@code limit} 0: once ever); returns what was paid. */
    int award(User u, int type, int gold, int limit) {
        Wallet w = wallet(u);
        long n = limit == 0 ? (has(w, type) ? 1 : 0) : countToday(w, type);
        return n >= Math.max(1, limit) ? 0 : book(u, type, gold);
    }

    /** Adds (or, negative, takes) gold with a record of its type. */
    int book(User u, int type, int gold) {
        Rec x = new Rec();
        x.type = "" + type;
        x.symbol = gold < 0 ? "-" : "+";
        x.gold = Math.abs(gold);
        wallet(u).records.add(0, x);
        u.gold += gold;
        return gold;
    }

    private static boolean has(Wallet w, int type) {
        return w.records.stream().anyMatch(x -> x.type.equals("" + type));
    }

    private static int countToday(Wallet w, int type) {
        return (int) w.records.stream().filter(x -> x.type.equals("" + type) && x.createTime.startsWith(today())).count();
    }

    private static int todayGold(Wallet w) {
        return w.records.stream().filter(x -> x.symbol.equals("+") && x.createTime.startsWith(today())).mapToInt(x -> x.gold).sum();
    }

    private static boolean withdrawnToday(Wallet w, int money) {
        return w.withdrawals.stream().anyMatch(x -> x.money == money && x.createTime.startsWith(today()));
    }

    /** New-user task t: 0 follow someone, 1 make a read plan, 2..4 flows on 1..3 days in a row from the reward day. */
    private boolean done(User u, Wallet w, int t) {
        if (t == 0) return !c.follows.getOrDefault(u.id, Collections.emptyMap()).isEmpty();
        if (t == 1) return plans.stream().anyMatch(p -> p.userId == u.id);
        Set<String> days = punchDays(u.id);
        int n = 0;
        while (days.contains(day(w.received + n * DAY))) n++;
        return n >= t - 1;
    }

    private boolean allDone(User u, Wallet w) {
        return w.received != 0 && IntStream.range(0, 5).allMatch(t -> done(u, w, t));
    }

    /** Task centre state: 0 reward not taken, 1 tasks going on, 2 done (may withdraw), 3 done and withdrawn, 4 time out. */
    private String taskStatus(User u, Wallet w) {
        if (w.received == 0) return "0";
        if (allDone(u, w)) return w.withdrawals.stream().anyMatch(x -> x.money == 2) ? "3" : "2";
        return now() - w.received > 3 * DAY ? "4" : "1";
    }

    /** Wallet state, as MoneySelectAdapter reads it: 4 reward not taken, 1 tasks going on, 0 may take the 2 yuan, 3 took it, 2 time out. */
    private String goldStatus(User u, Wallet w) {
        return new String[]{"4", "1", "0", "3", "2"}[Integer.parseInt(taskStatus(u, w))];
    }

    /** The gold and new-user keys of user/detail. */
    Map<String, Object> stats(User u) {
        Wallet w = wallet(u);
        return map("gold", u.gold, "money", u.gold / (double) RATE,
                "newUserRemind", countToday(w, 0) == 0 && !w.subsidyReminded.equals(today()) ? "1" : "0",
                "newUserTaskRemind", w.received == 0 && !w.taskReminded ? "1" : "0", "newUserTaskRemindTime", time(u.createTime),
                "newUserReward", w.received == 0 ? "0" : "1");
    }
}
