package stubserver;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;
import stubserver.StubServer.User;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Content half of the backend stand-in: books and the desk, book flows, comments, likes, follows, browse records,
 * messages, search, adverts, shares and reports. Plans, calendar, tasks and gold are in {@link ContentGold}.
 * Ids of books, flows and comments come from one counter, so an id names one thing.
 */
class Content {
    static class Book { int id, channel, browse; String isbn, name, author, cover; }

    static class Flow {
        int id, userId, bookId, browse, share;
        String snippe, idea, page, privatePush;
        long time = now();
        boolean deleted;
        final Map<Integer, Long> likes = new LinkedHashMap<>();
    }

    static class Comment { int id, flowId, userId, parentId, rootId; String content; long time = now(); final Set<Integer> likes = new HashSet<>(); }

    /** A desk entry: one book (name null) or a named group of books. */
    static class Group { String name; long time = now(); final List<Integer> books = new ArrayList<>(); }

    /** A message to a user: kind c comment/reply, l like, f follow, s system. */
    static class Msg { int id, to, from, flowId; char kind; String content, type; boolean read; long time = now(); }

    static class Browse { int id, flowId; String viewer; long time = now(); }

    static final String[][] CATALOGUE = {
            {"9787506365437", "活着", "余华", "文学"}, {"9787020002207", "红楼梦", "曹雪芹", "文学"},
            {"9787544253994", "百年孤独", "加西亚·马尔克斯", "文学"}, {"9787530212004", "平凡的世界", "路遥", "文学"},
            {"9787108009821", "万历十五年", "黄仁宇", "历史"}, {"9787508647357", "人类简史", "尤瓦尔·赫拉利", "历史"},
            {"9787208061644", "乡土中国", "费孝通", "历史"}, {"9787536692930", "三体", "刘慈欣", "科普"},
            {"9787535732309", "时间简史", "史蒂芬·霍金", "科普"}, {"9787532736553", "自私的基因", "理查德·道金斯", "科普"},
            {"9787506344586", "苏菲的世界", "乔斯坦·贾德", "哲学"}, {"9787100011112", "理想国", "柏拉图", "哲学"}};

    final StubServer s;
    final ContentGold gold;
    final Map<Integer, String> channels = new LinkedHashMap<>();
    final Map<Integer, Book> books = new LinkedHashMap<>();
    final Map<Integer, Flow> flows = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, List<Group>> desks = new HashMap<>();
    final Map<Integer, Map<Integer, Long>> subscriptions = new HashMap<>();
    /** follower id -> (followed id -> time) */
    final Map<Integer, Map<Integer, Long>> follows = new HashMap<>();
    final List<Browse> browses = new ArrayList<>();
    final Map<String, Set<Integer>> served = new HashMap<>();
    final List<Msg> msgs = new ArrayList<>();
    final Set<String> reports = new HashSet<>();
    final Map<String, Integer> searches = new HashMap<>();
    final Map<Integer, Integer> adClicks = new HashMap<>();
    /** The seed H5 advert (type "0"): its picture, and the id of the page it opens, which this server serves. */
    final String adPicture;
    final int adId;
    final Map<String, Integer> adTurns = new HashMap<>();
    /** The splash's activity adverts, each the readers' rank over some days -> its picture; the one-day rank is switched off. */
    final Map<Integer, String> rankAds = new LinkedHashMap<>();

    Content(StubServer s) {
        this.s = s;
        for (String[] c : CATALOGUE) {
            Integer ch = channels.entrySet().stream().filter(e -> e.getValue().equals(c[3])).map(Map.Entry::getKey).findFirst().orElse(null);
            if (ch == null) channels.put(ch = s.nextId(), c[3]);
            newBook(c[0], c[1], c[2], s.keepFile(cover(c[0].hashCode() & 0xffffff), c[0] + ".png")).channel = ch;
        }
        adPicture = s.keepFile(cover(0xc0392b), "ad.png");
        adId = s.nextId();
        rankAds.put(7, adPicture);
        rankAds.put(30, s.keepFile(cover(0x1f618d), "ad30.png"));
        rankAds.put(1, s.keepFile(cover(0x7f8c8d), "ad1.png"));
        books(s);
        flows(s);
        social(s);
        others(s);
        gold = new ContentGold(this);
        s.detailParts.add((viewer, u, m) -> m.putAll(userStats(u, viewer)));
    }

    // ---- books and desk ----

    private void books(StubServer s) {
        s.on("channel/list", r -> ok(channels.entrySet().stream().map(e -> map("id", e.getKey(), "name", e.getValue())).collect(Collectors.toList())));
        s.on("book/detail", r -> {
            Book b = book(r, "id");
            User u = r.user();
            return ok(map("id", b.id, "isbn", b.isbn, "bookName", b.name, "author", b.author, "filePath", b.cover, "browseCount", b.browse,
                    "allCount", visible(u, f -> f.bookId == b.id).size(), "hasDesk", u != null && onDesk(u, b.id) ? "1" : "0",
                    "hasSubscribe", u != null && subs(u).containsKey(b.id) ? "1" : "0"));
        });
        s.on("book/isbn", r -> ok(map("id", book(r.param("isbn", ""), r.param("bookName", ""), r.param("author", ""), r.param("bookCover", "")).id)));
        s.on("book/flows", r -> {
            Book b = book(r, "id");
            return ok(page(views(visible(r.user(), f -> f.bookId == b.id), r.user()), r, "list"));
        });
        s.on("book/flows/mine", r -> {
            User u = r.needUser();
            int b = book(r, "bookId").id;
            return ok(views(mine(u.id, f -> f.bookId == b), u));
        });
        s.on("book/published", r -> ok(published(r.needUser(), "")));
        s.on("book/published/search", r -> ok(published(r.needUser(), r.param("bookName", ""))));
        s.on("book/subscribe", r -> {
            Book b = book(r, "bookId");
            if (subs(r.needUser()).putIfAbsent(b.id, now()) != null) throw new ApiError("-1", "已订阅该书");
            return ok(null, "订阅成功");
        });
        s.on("book/unsubscribe", r -> {
            if (subs(r.needUser()).remove(r.intParam("bookId", -1)) == null) throw new ApiError("-1", "未订阅该书");
            return ok(null, "取消订阅成功");
        });
        s.on("book/subscribed", r -> {
            List<Object> out = new ArrayList<>();
            subs(r.needUser()).forEach((id, t) -> {
                Book b = books.get(id);
                out.add(0, map("bookId", id, "id", id, "bookName", b.name, "author", b.author, "filePath", b.cover,
                        "bookFlowCount", visible(r.user(), f -> f.bookId == id).size(), "createTime", time(t)));
            });
            return ok(page(out, r, "list"));
        });
        s.on("desk/book/add", r -> addToDesk(r.needUser(), book(r, "bookId")));
        s.on("desk/book/add/info", r -> addToDesk(r.needUser(), book(r.param("isbn", ""), r.param("bookName", ""), r.param("author", ""), r.param("imgUrl", ""))));
        s.on("desk/book/delete", r -> {
            // A user's books are his desk: deleting one also deletes his flows on it.
            Set<String> ids = new HashSet<>(Arrays.asList(r.param("bookIds", "").split(",")));
            User u = r.needUser();
            for (Group g : desk(u)) g.books.removeIf(id -> ids.contains("" + id));
            desk(u).removeIf(g -> g.name == null && g.books.isEmpty());
            mine(u.id, f -> ids.contains("" + f.bookId)).forEach(f -> f.deleted = true);
            return ok(null, "删除成功");
        });
        s.on("desk/sync", r -> {
            User u = r.needUser();
            List<Group> old = desk(u), desk = new ArrayList<>();
            Map<String, Group> groups = new HashMap<>();
            for (String item : r.param("strings", "").split(",")) {
                item = item.trim();
                if (item.isEmpty()) continue;
                String name = item;
                Integer id = null;
                for (int i = 0; i < item.length() && id == null; i++) {
                    String tail = item.substring(i);
                    if (tail.matches("\\d+") && books.containsKey(Integer.parseInt(tail))) {
                        id = Integer.parseInt(tail);
                        name = item.substring(0, i);
                    }
                }
                if (id != null && name.isEmpty()) {
                    desk.add(entry(old, null, id));
                } else {
                    Group g = groups.get(name);
                    if (g == null) {
                        groups.put(name, g = entry(old, name, null));
                        g.books.clear();
                        desk.add(g);
                    }
                    if (id != null) g.books.add(id);
                }
            }
            desks.put(u.id, desk);
            return ok(null, "同步成功");
        });
        s.on("desk/list", r -> {
            User u = r.needUser();
            List<Object> out = new ArrayList<>();
            int sort = 0;
            for (Group g : desk(u)) {
                sort++;
                if (g.name == null) {
                    out.add(deskBook(u, books.get(g.books.get(0)), g, sort, "bookGroupId"));
                    continue;
                }
                List<Map<String, Object>> inner = new ArrayList<>();
                for (int id : g.books) inner.add(deskBook(u, books.get(id), g, inner.size() + 1, "bookId"));
                out.add(map("type", "1", "name", g.name, "bookGroupId", g.name, "sort", sort, "createTime", time(g.time),
                        "maxReleaseTime", inner.stream().map(m -> (String) m.get("maxReleaseTime")).max(String::compareTo).orElse(time(g.time)),
                        "bookFlowCount", inner.stream().mapToInt(m -> (Integer) m.get("bookFlowCount")).sum(),
                        "cover", inner.isEmpty() ? null : inner.get(0).get("cover"), "groupList", inner));
            }
            return ok(out);
        });
        s.on("desk/data", r -> {
            User u = r.needUser();
            List<Flow> mine = mine(u.id, f -> true);
            return ok(map("bookCount", desk(u).stream().mapToInt(g -> g.books.size()).sum(), "bookFlowCount", mine.size(),
                    "number", mine.stream().mapToInt(f -> f.snippe.length() + f.idea.length()).sum()));
        });
    }

    Book newBook(String isbn, String name, String author, String cover) {
        Book b = new Book();
        b.id = s.nextId();
        b.isbn = isbn;
        b.name = name;
        b.author = author;
        b.cover = cover;
        books.put(b.id, b);
        return b;
    }

    /** The book of this ISBN (or name and author when no ISBN), added to the catalogue when unknown. */
    Book book(String isbn, String name, String author, String cover) {
        for (Book b : books.values()) {
            if (isbn.isEmpty() ? b.name.equals(name) && b.author.equals(author) : isbn.equals(b.isbn)) return b;
        }
        if (name.isEmpty()) throw new ApiError("-1", "请选择书籍");
        return newBook(isbn, name, author, cover);
    }

    Book book(Req r, String param) {
        Book b = books.get(r.intParam(param, -1));
        if (b == null) throw new ApiError("-1", "书籍不存在");
        return b;
    }

    List<Group> desk(User u) {
        return desks.computeIfAbsent(u.id, k -> new ArrayList<>());
    }

    boolean onDesk(User u, int bookId) {
        return desk(u).stream().anyMatch(g -> g.books.contains(bookId));
    }

    /** The entry of the old desk with this name (group) or book (single), so add times survive a sync; else a new one. */
    private static Group entry(List<Group> old, String name, Integer book) {
        for (Group g : old) {
            if (name != null ? name.equals(g.name) : g.name == null && g.books.contains(book)) return g;
        }
        Group g = new Group();
        g.name = name;
        if (book != null) g.books.add(book);
        return g;
    }

    private Object addToDesk(User u, Book b) {
        Map<String, Object> data = map("bookId", b.id, "bookFlowCount", mine(u.id, f -> f.bookId == b.id).size());
        if (onDesk(u, b.id)) return reply("-4", "该书已在书桌", data);
        Group g = new Group();
        g.books.add(b.id);
        desk(u).add(g);
        return ok(data, "添加成功");
    }

    private Map<String, Object> deskBook(User u, Book b, Group g, int sort, String idKey) {
        List<Flow> mine = mine(u.id, f -> f.bookId == b.id);
        return map("type", "0", idKey, b.id, "name", b.name, "author", b.author, "cover", b.cover, "sort", sort, "createTime", time(g.time),
                "bookFlowCount", mine.size(), "maxReleaseTime", time(mine.isEmpty() ? g.time : mine.get(0).time));
    }

    private List<Object> published(User u, String name) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (Flow f : mine(u.id, f -> books.get(f.bookId).name.contains(name))) counts.merge(f.bookId, 1, Integer::sum);
        List<Object> out = new ArrayList<>();
        counts.forEach((id, n) -> {
            Book b = books.get(id);
            out.add(map("id", id, "filePath", b.cover, "bookName", b.name, "author", b.author, "bookFlowCount", n));
        });
        return out;
    }

    Map<Integer, Long> subs(User u) {
        return subscriptions.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
    }

    // ---- flows, likes, comments ----

    private void flows(StubServer s) {
        Handler create = r -> {
            User u = r.needUser();
            String snippe = r.param("snippe", "");
            if (snippe.trim().isEmpty()) throw new ApiError("-1", "摘抄内容不能为空");
            Book b = books.get(r.intParam("bookId", -1));
            if (b == null) b = book(r.param("isbn", ""), r.param("bookName", ""), r.param("author", ""), r.param("imgUrl", ""));
            int before = mine(u.id, f -> day(f.time).equals(today())).size();
            Flow f = new Flow();
            f.id = s.nextId();
            f.userId = u.id;
            f.bookId = b.id;
            f.snippe = snippe;
            f.idea = r.param("idea", "");
            f.page = r.param("page", "");
            f.privatePush = "1".equals(r.param("privatePush")) ? "1" : "0";
            flows.put(f.id, f);
            u.experience += Accounts.EXPERIENCE * (before == 0 ? 2 : 1); // the day's first flow also checks in
            return ok(map("id", f.id, "goldRemind", gold.award(u, 3, 20, 5), "remind", before), "发布成功");
        };
        s.on("flow/create", create);
        s.on("flow/create/shelf", create);
        s.on("flow/edit", r -> {
            Flow f = own(r);
            String snippe = r.param("snippe"), idea = r.param("idea"), page = r.param("page"), priv = r.param("privatePush");
            if (snippe != null && snippe.trim().isEmpty()) throw new ApiError("-1", "摘抄内容不能为空");
            if (snippe != null) f.snippe = snippe;
            if (idea != null) f.idea = idea;
            if (page != null) f.page = page;
            if (priv != null) f.privatePush = "1".equals(priv) ? "1" : "0";
            return ok(view(f, r.user()), "编辑成功");
        });
        s.on("flow/delete", r -> {
            own(r).deleted = true;
            return ok(null, "删除成功");
        });
        s.on("flow/private", r -> {
            Flow f = own(r);
            f.privatePush = "1".equals(r.param("privatePush")) ? "1" : "0";
            return ok(f.privatePush, "设置成功");
        });
        s.on("flow/detail", r -> {
            Flow f = flows.get(r.intParam("id", -1));
            if (f == null) throw new ApiError("-1", "流书不存在");
            return ok(view(f, r.user()));
        });
        s.on("flow/thumbup", r -> {
            User u = r.needUser();
            Flow f = flow(r, "bookFlowId");
            if (f.likes.remove(u.id) != null) {
                msgs.removeIf(m -> m.kind == 'l' && m.from == u.id && m.flowId == f.id);
                return ok(map("isFirst", "0"), "取消点赞");
            }
            boolean first = flows.values().stream().noneMatch(x -> x.likes.containsKey(u.id));
            f.likes.put(u.id, now());
            u.experience += Accounts.EXPERIENCE;
            msg(f.userId, u.id, 'l', f.id, null, null);
            return ok(map("thumbUpRemind", remind(gold.award(u, 6, 5, 1)), "isFirst", first ? "1" : "0"), "点赞成功");
        });
        s.on("flow/thumbup/state", r -> {
            Flow f = flow(r, "bookFlowId");
            User u = r.user();
            return ok(u != null && f.likes.containsKey(u.id) ? "0" : "1");
        });
        s.on("flow/thumbup/users", r -> {
            User v = r.user();
            List<Integer> ids = new ArrayList<>(flow(r, "id").likes.keySet());
            Collections.reverse(ids);
            return ok(page(ids.stream().map(id -> {
                User u = s.users.get(id);
                return map("userId", id, "filePath", u.headImg, "nickname", name(u), "sex", u.sex, "isAttentionYou", following(v, id) ? 1 : 0);
            }).collect(Collectors.toList()), r, "list"));
        });
        s.on("flow/comments", r -> {
            User v = r.user();
            Comment root = comments.get(r.intParam("id", -1));
            if (root != null) {
                return ok(page(comments.values().stream().filter(c -> c.rootId == root.id).map(c -> commentView(c, v)).collect(Collectors.toList()), r, "list"));
            }
            int flow = flow(r, "id").id;
            List<Object> out = new ArrayList<>();
            for (Comment c : comments.values()) {
                if (c.flowId != flow || c.parentId != 0) continue;
                List<Map<String, Object>> replies = comments.values().stream().filter(x -> x.rootId == c.id).map(x -> commentView(x, v)).collect(Collectors.toList());
                Map<String, Object> m = commentView(c, v);
                m.put("secondCommentCount", replies.size());
                m.put("secondCommentList", replies.subList(0, Math.min(2, replies.size())));
                out.add(0, m);
            }
            return ok(page(out, r, "list"));
        });
        s.on("comment/add", r -> {
            User u = r.needUser();
            Flow f = flow(r, "bookFlowId");
            String text = r.param("content", "").trim();
            if (text.isEmpty()) throw new ApiError("-1", "评论内容不能为空");
            if (text.length() > 255) throw new ApiError("-1", "评论内容最多255个字符");
            Comment p = comments.get(r.intParam("parentId", -1));
            if (p != null && p.flowId != f.id) throw new ApiError("-1", "评论不存在");
            boolean first = comments.values().stream().noneMatch(c -> c.userId == u.id);
            Comment c = new Comment();
            c.id = s.nextId();
            c.flowId = f.id;
            c.userId = u.id;
            c.content = text;
            if (p != null) {
                c.parentId = p.id;
                c.rootId = p.rootId == 0 ? p.id : p.rootId;
            }
            comments.put(c.id, c);
            u.experience += Accounts.EXPERIENCE;
            msg(p != null ? p.userId : f.userId, u.id, 'c', f.id, text, p != null ? "2" : "1");
            Map<String, Object> m = commentView(c, u);
            m.put("isFirst", first ? "1" : "0");
            m.put("commentRemind", remind(gold.award(u, 7, 5, 1)));
            return ok(m, "评论成功");
        });
        s.on("comment/thumbup", r -> {
            User u = r.needUser();
            Comment c = comments.get(r.intParam("id", -1));
            if (c == null) throw new ApiError("-1", "评论不存在");
            if (c.likes.remove(u.id)) return ok(null, "取消评论点赞");
            c.likes.add(u.id);
            return ok(null, "评论点赞成功");
        });
        s.on("comment/report", r -> report(r.needUser(), "comment", r.param("commentId", "")));
        s.on("report", r -> report(r.needUser(), r.param("reportObject", ""), r.param("reportId", "")));
        s.on("flow/browse/count", r -> {
            int id = r.intParam("id", -1);
            if (flows.containsKey(id)) return ok(++flows.get(id).browse);
            return ok(++book(r, "id").browse);
        });
        s.on("flow/read", r -> {
            Flow f = flow(r, "bookFlowId");
            String v = viewer(r);
            browses.removeIf(b -> b.viewer.equals(v) && b.flowId == f.id);
            Browse b = new Browse();
            b.id = s.nextId();
            b.flowId = f.id;
            b.viewer = v;
            browses.add(b);
            return ok(null);
        });
        // The card just read leaves the reader's recommendation pool, as a served one does; browse records have their own deletes.
        s.on("flow/read/delete", r -> {
            served.computeIfAbsent("recommend" + viewer(r), k -> new HashSet<>()).add(r.intParam("id", -1));
            return ok(null);
        });
        s.on("flow/reward", r -> {
            User u = r.needUser();
            int read = (int) browses.stream().filter(b -> b.viewer.equals("u" + u.id) && day(b.time).equals(today())).count();
            int g = 0;
            for (int i = 0; i < read / 10; i++) g += gold.award(u, 2, 10, read / 10);
            if (g == 0) throw new ApiError("-1", "暂无阅读奖励");
            return ok(g);
        });
    }

    Flow flow(Req r, String param) {
        Flow f = flows.get(r.intParam(param, -1));
        if (f == null || f.deleted) throw new ApiError("-1", "流书不存在");
        return f;
    }

    private Flow own(Req r) {
        Flow f = flow(r, "id");
        if (f.userId != r.needUser().id) throw new ApiError("-1", "无权操作该流书");
        return f;
    }

    /** Live flows of a user, newest first. */
    List<Flow> mine(int userId, Predicate<Flow> p) {
        return visible(null, f -> f.userId == userId && p.test(f), true);
    }

    List<Flow> visible(User v, Predicate<Flow> p) {
        return visible(v, p, false);
    }

    /** Live flows the viewer may see (all of them when {@code all}), newest first. */
    private List<Flow> visible(User v, Predicate<Flow> p, boolean all) {
        List<Flow> out = new ArrayList<>();
        for (Flow f : flows.values()) {
            if (!f.deleted && (all || !"1".equals(f.privatePush) || v != null && v.id == f.userId) && p.test(f)) out.add(0, f);
        }
        return out;
    }

    List<Object> views(List<Flow> list, User v) {
        return list.stream().map(f -> view(f, v)).collect(Collectors.toList());
    }

    /** A flow under every key the app's flow beans read. Thumb-up status is "0" when the viewer liked it. */
    Map<String, Object> view(Flow f, User v) {
        Book b = books.get(f.bookId);
        User o = s.users.get(f.userId);
        boolean liked = v != null && f.likes.containsKey(v.id);
        String status = liked ? "0" : "1";
        int likes = f.likes.size(), cc = (int) comments.values().stream().filter(c -> c.flowId == f.id).count();
        List<Flow> his = mine(f.userId, x -> true);
        return map("id", f.id, "bookFlowId", f.id, "userId", f.userId, "bookFlowOwerUserId", f.userId, "bookId", f.bookId,
                "idea", f.idea, "snippe", f.snippe, "page", f.page, "privatePush", f.privatePush, "delFlag", f.deleted ? "1" : "0",
                "createTime", time(f.time), "bookName", b.name, "author", b.author, "bookCoverFilePath", b.cover, "bookFilePath", b.cover,
                "userCoverFilePath", o.headImg, "nickname", name(o), "sex", o.sex, "thumbUpCount", likes, "thumbCount", likes,
                "thumbUpNum", likes, "commentCount", cc, "commentNum", cc, "shareCount", f.share, "browseNumber", f.browse,
                "bookCount", his.stream().map(x -> x.bookId).distinct().count(), "bookFlowCount", his.size(),
                "flowCount", his.stream().filter(x -> x.bookId == f.bookId).count(),
                "bookBookFlowCount", visible(v, x -> x.bookId == f.bookId).size(), "weight", score(f), "handPush", "0",
                "flowThumbUpStatus", status, "hasThumbUp", status, "iThumbUpTooStatus", status, "thumbUp", liked, "isThumUp", liked,
                "isAttentionYou", following(v, f.userId) ? 1 : 0);
    }

    int score(Flow f) {
        return f.likes.size() * 3 + f.share * 2 + f.browse + 2 * (int) comments.values().stream().filter(c -> c.flowId == f.id).count();
    }

    private Map<String, Object> commentView(Comment c, User v) {
        User a = s.users.get(c.userId);
        Comment p = comments.get(c.parentId);
        User pu = p == null ? null : s.users.get(p.userId);
        return map("id", c.id, "bookFlowId", c.flowId, "userId", c.userId, "content", c.content, "createTime", time(c.time),
                "nickname", name(a), "sex", a.sex, "filePath", a.headImg, "type", p == null ? "1" : "2", "delFlag", "0",
                "parentId", p == null ? null : p.id, "commentParentId", p == null ? null : c.rootId,
                "replyUserId", pu == null ? null : pu.id, "replyUserName", pu == null ? null : name(pu),
                "commentThumbUpStatus", v != null && c.likes.contains(v.id) ? 1 : 0, "commetLikeCount", c.likes.size(),
                "isAttentionYou", following(v, c.userId) ? 1 : 0, "bookCount", mine(c.userId, f -> true).stream().map(f -> f.bookId).distinct().count(),
                "bookFlowCount", mine(c.userId, f -> true).size());
    }

    private Object report(User u, String object, String id) {
        if (id.isEmpty()) throw new ApiError("-1", "举报对象不存在");
        if (!reports.add(u.id + ":" + object + ":" + id)) throw new ApiError("-1", "您已举报过");
        return ok(null, "举报成功");
    }

    /** Who is reading: the user, or the device of a guest. */
    private static String viewer(Req r) {
        User u = r.user();
        if (u != null) return "u" + u.id;
        String id = r.param("userId", "");
        return id.isEmpty() ? "d" + r.param("driveId", r.param("equipmentId", "")) : "u" + id;
    }

    // ---- follows, feeds, messages, browse records ----

    private void social(StubServer s) {
        s.on("user/follow", r -> {
            User u = r.needUser();
            int to = r.intParam("starUserId", -1);
            if (to == u.id) throw new ApiError("-1", "不能关注自己");
            if (!s.users.containsKey(to)) throw new ApiError("-1", "用户不存在");
            Map<Integer, Long> mine = follows.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
            if (mine.remove(to) != null) return ok(null, "取消关注成功");
            mine.put(to, now());
            u.experience += Accounts.EXPERIENCE;
            msg(to, u.id, 'f', 0, null, null);
            return ok(null, "关注成功");
        });
        s.on("user/follows", r -> {
            User v = r.user();
            List<Object> out = new ArrayList<>();
            follows.getOrDefault(r.intParam("userId", v == null ? -1 : v.id), Collections.emptyMap()).keySet()
                    .forEach(id -> out.add(0, card(s.users.get(id), v, "starUserId")));
            return ok(page(out, r, "list"));
        });
        s.on("user/fans", r -> {
            User v = r.user();
            int id = r.intParam("userId", v == null ? -1 : v.id);
            List<Object> out = new ArrayList<>();
            follows.forEach((fan, set) -> {
                if (set.containsKey(id)) out.add(card(s.users.get(fan), v, "fansUserId"));
            });
            return ok(page(out, r, "list"));
        });
        s.on("user/recommend", r -> {
            User v = r.needUser();
            return ok(s.users.values().stream().filter(u -> u.id != v.id)
                    .sorted(Comparator.comparing((User u) -> following(v, u.id)).thenComparing(u -> -mine(u.id, f -> true).size())).limit(20)
                    .map(u -> {
                        Map<String, Object> m = card(u, v, "id");
                        m.put("hasAttentionCount", following(v, u.id) ? 1 : 0);
                        m.put("beAttentionCount", following(v, u.id) ? 1 : 0); // UserRecommendActivity: 1 asks before unfollowing
                        m.put("fansCount", m.get("attentionMeCount"));
                        m.put("attentionCount", m.get("attentionYouCount"));
                        return m;
                    }).collect(Collectors.toList()));
        });
        s.on("user/books", r -> ok(page(views(visible(r.user(), f -> f.userId == r.intParam("userId", -1)), r.user()), r, "list")));
        Handler likes = r -> {
            int id = r.intParam("userId", -1);
            List<Flow> liked = visible(r.user(), f -> f.likes.containsKey(id));
            liked.sort(Comparator.comparing(f -> -f.likes.get(id)));
            return ok(page(views(liked, r.user()), r, "list"));
        };
        s.on("user/likes", likes);
        s.on("user/collection", likes);
        s.on("user/flows/count", r -> ok(r.user() == null ? 0 : mine(r.user().id, f -> day(f.time).equals(today())).size()));
        s.on("home/recommend", r -> recommend(r));
        s.on("home/recommend/guest", r -> recommend(r));
        s.on("home/book", r -> channelFeed(r));
        s.on("home/book/guest", r -> channelFeed(r));
        s.on("home/image", r -> ok("showPicture" + (1 + served.getOrDefault("recommend" + viewer(r), Collections.emptySet()).size() / 10 % 3)));
        s.on("attention/list", r -> {
            User u = r.needUser();
            Map<Integer, Long> mine = follows.getOrDefault(u.id, Collections.emptyMap());
            List<Object> feed = new ArrayList<>();
            for (Flow f : visible(u, f -> f.userId != u.id && (mine.containsKey(f.userId) || subs(u).containsKey(f.bookId)))) {
                Map<String, Object> m = view(f, u);
                List<Object> latest = new ArrayList<>();
                for (Comment c : comments.values()) {
                    if (c.flowId == f.id && c.parentId == 0) latest.add(0, map("outsidePosition", 0, "userId", c.userId,
                            "nickname", name(s.users.get(c.userId)), "bookFlowId", f.id, "id", c.id, "content", c.content));
                }
                m.put("commentList", latest.subList(0, Math.min(3, latest.size())));
                m.put("empty", false);
                feed.add(m);
            }
            Map<String, Object> data = page(feed, r, "list");
            List<Msg> got = new ArrayList<>();
            Map<String, Object> news = page(inbox(u, 'f'), r, "pageList");
            data.put("pageList", ((List<?>) news.get("pageList")).stream().map(o -> {
                Msg m = (Msg) o;
                got.add(m);
                User from = s.users.get(m.from);
                return map("type", m.read ? "1" : "0", "id", m.id, "attentionFilePath", from.headImg, "attentionNickname", name(from),
                        "createTime", time(m.time), "sendUserId", m.from, "attentionYou", following(u, m.from), "sex", from.sex);
            }).collect(Collectors.toList()));
            data.put("lastPage", news.get("lastPage"));
            got.forEach(m -> m.read = true);
            return ok(data);
        });
        // Listed comments and notices count as read, as likes do: nothing in the app sends the status/type call.
        s.on("message/comments", r -> {
            User u = r.needUser();
            if (r.param("status") != null) inbox(u, 'c').forEach(m -> m.read = true);
            List<Msg> got = new ArrayList<>();
            Map<String, Object> data = page(inbox(u, 'c'), r, "list");
            data.put("list", ((List<?>) data.get("list")).stream().map(o -> {
                Msg m = (Msg) o;
                got.add(m);
                Map<String, Object> v = news(m, "status", m.read ? "1" : "2");
                v.put("content", m.content);
                v.put("type", m.type);
                return v;
            }).collect(Collectors.toList()));
            got.forEach(m -> m.read = true);
            return ok(data);
        });
        s.on("message/likes", r -> {
            User u = r.needUser();
            List<Msg> got = new ArrayList<>();
            Map<String, Object> data = page(inbox(u, 'l'), r, "pageList");
            data.put("pageList", ((List<?>) data.get("pageList")).stream().map(o -> {
                got.add((Msg) o);
                return news((Msg) o, "status", ((Msg) o).read ? "1" : "2");
            }).collect(Collectors.toList()));
            got.forEach(m -> m.read = true);
            return ok(data);
        });
        s.on("message/news", r -> {
            User u = r.needUser();
            if (r.param("type") != null) inbox(u, 's').forEach(m -> m.read = true);
            List<Msg> got = new ArrayList<>();
            Map<String, Object> data = page(inbox(u, 's'), r, "pageList");
            data.put("pageList", ((List<?>) data.get("pageList")).stream().map(o -> {
                Msg m = (Msg) o;
                got.add(m);
                return map("type", m.read ? "1" : "0", "id", m.id, "content", m.content, "createTime", time(m.time), "notificationType", m.type);
            }).collect(Collectors.toList()));
            got.forEach(m -> m.read = true);
            return ok(data);
        });
        s.on("message/unread", r -> {
            User u = r.needUser();
            return ok(map("unReadAttentionCount", unread(u, 'f'), "unReadCommentCount", unread(u, 'c'),
                    "unReadSystemMessageCount", unread(u, 's'), "unReadThumbUpCount", unread(u, 'l')));
        });
        s.on("browse/list", r -> {
            String v = "u" + r.needUser().id;
            List<Object> out = new ArrayList<>();
            for (Browse b : browses) {
                Flow f = flows.get(b.flowId);
                if (!b.viewer.equals(v) || f.deleted) continue;
                User o = s.users.get(f.userId);
                out.add(0, map("id", b.id, "bookFlowUserId", f.userId, "bookFlowId", f.id, "filePath", o.headImg, "nickname", name(o),
                        "idea", f.idea, "snippe", f.snippe, "createTime", time(b.time), "sex", o.sex));
            }
            return ok(page(out, r, "list"));
        });
        s.on("browse/delete", r -> {
            String v = "u" + r.needUser().id;
            int id = r.intParam("id", -1);
            if (!browses.removeIf(b -> b.id == id && b.viewer.equals(v))) throw new ApiError("-1", "记录不存在");
            return ok(null, "删除成功");
        });
        s.on("browse/clear", r -> {
            String v = "u" + r.needUser().id;
            browses.removeIf(b -> b.viewer.equals(v));
            return ok(null, "清除成功");
        });
        s.on("browse/user", r -> ok(browseStats(r.needUser())));
        s.on("flow/browse/weight", r -> ok(browseStats(r.needUser())));
    }

    private Object recommend(Req r) {
        User v = r.user();
        List<Flow> list = visible(v, f -> v == null || f.userId != v.id);
        list.sort(Comparator.comparing(f -> -score(f)));
        return ok(batch("recommend" + viewer(r), list, v));
    }

    private Object channelFeed(Req r) {
        int ch = r.intParam("channelId", -1);
        return ok(batch("channel" + ch + viewer(r), visible(r.user(), f -> books.get(f.bookId).channel == ch), r.user()));
    }

    /** The next ten flows this feed has not yet given the viewer; once all are given, an empty batch and a fresh start. */
    private List<Object> batch(String key, List<Flow> list, User v) {
        Set<Integer> seen = served.computeIfAbsent(key, k -> new HashSet<>());
        List<Object> out = new ArrayList<>();
        for (Flow f : list) if (out.size() < 10 && seen.add(f.id)) out.add(view(f, v));
        if (out.isEmpty()) seen.clear();
        return out;
    }

    private Map<String, Object> browseStats(User u) {
        Map<String, Long> counts = browses.stream().collect(Collectors.groupingBy(b -> b.viewer, Collectors.counting()));
        long mine = counts.getOrDefault("u" + u.id, 0L);
        long fewer = s.users.values().stream().filter(x -> counts.getOrDefault("u" + x.id, 0L) < mine).count();
        return map("count", mine, "weight", s.users.size() < 2 ? 100 : fewer * 100 / (s.users.size() - 1));
    }

    private Map<String, Object> card(User u, User v, String idKey) {
        return map(idKey, u.id, "id", u.id, "nickname", name(u), "filePath", u.headImg, "sex", u.sex, "personalIntroduction", u.personalIntroduction,
                "bookFlowCount", mine(u.id, f -> true).size(), "attentionYouCount", follows.getOrDefault(u.id, Collections.emptyMap()).size(),
                "attentionMeCount", fans(u.id), "isAttentionYou", following(v, u.id), "isAttentionMe", v != null && following(u, v.id));
    }

    boolean following(User a, int b) {
        return a != null && follows.getOrDefault(a.id, Collections.emptyMap()).containsKey(b);
    }

    int fans(int id) {
        return (int) follows.values().stream().filter(m -> m.containsKey(id)).count();
    }

    /** Tells a user something (not when he did it himself). */
    void msg(int to, int from, char kind, int flowId, String content, String type) {
        if (to == from) return;
        Msg m = new Msg();
        m.id = s.nextId();
        m.to = to;
        m.from = from;
        m.kind = kind;
        m.flowId = flowId;
        m.content = content;
        m.type = type;
        msgs.add(m);
    }

    private List<Msg> inbox(User u, char kind) {
        List<Msg> out = new ArrayList<>();
        for (Msg m : msgs) if (m.to == u.id && m.kind == kind) out.add(0, m);
        return out;
    }

    private long unread(User u, char kind) {
        return inbox(u, kind).stream().filter(m -> !m.read).count();
    }

    private Map<String, Object> news(Msg m, String statusKey, String status) {
        User from = s.users.get(m.from);
        Flow f = flows.get(m.flowId);
        return map(statusKey, status, "id", m.id, "filePath", from.headImg, "nickname", name(from), "idea", f.idea.isEmpty() ? f.snippe : f.idea,
                "createTime", time(m.time), "activeUserId", m.from, "bookFlowId", m.flowId);
    }

    /**
     * What user/detail shows of a user that lives here: counts, follow state, gold and the new-user reminders.
     * fansNum is how many he follows and starNum his fans, as PersonHomepageAdapter labels them.
     */
    Map<String, Object> userStats(User u, User viewer) {
        int flowCount = mine(u.id, f -> true).size(), liked = mine(u.id, f -> true).stream().mapToInt(f -> f.likes.size()).sum();
        boolean me = following(viewer, u.id), back = following(u, viewer == null ? -1 : viewer.id);
        Map<String, Object> m = map("bookFlowCount", flowCount, "hasPushBookFlow", flowCount > 0 ? "1" : "0", "fansNum",
                follows.getOrDefault(u.id, Collections.emptyMap()).size(), "starNum", fans(u.id), "thumbUpCounts", liked,
                "thumbUpCount", flows.values().stream().filter(f -> !f.deleted && f.likes.containsKey(u.id)).count(), // given: medal 热心点赞
                "attentionStatus", me ? (back ? "3" : "0") : (back ? "2" : "1"),
                "readRecordTime", browses.stream().filter(b -> b.viewer.equals("u" + u.id)).count());
        m.putAll(gold.stats(u));
        return m;
    }

    // ---- search, adverts, shares ----

    private void others(StubServer s) {
        Handler users = r -> {
            String q = searched(r);
            User v = r.user();
            // Pages of 20 by "page" from 0 (SearchUserActivity pulls the next; SearchActivity sends none).
            return ok(s.users.values().stream().filter(u -> (v == null || u.id != v.id) && (name(u).contains(q) || q.equals(u.phone)))
                    .skip(20L * r.intParam("page", 0)).limit(20).map(u -> map("id", u.id, "nickname", name(u), "filePath", u.headImg)).collect(Collectors.toList()));
        };
        s.on("search/user", users);
        s.on("search/user/login", users);
        s.on("search/book", r -> {
            if (r.param("q") != null) {
                String q = r.param("q", "");
                int count = r.intParam("count", 0);
                recordSearch(q);
                return ok(map("doubanBooks", matching(q).stream().limit(count > 0 ? count : 20).map(b -> map("id", b.id, "title", b.name,
                        "author", Collections.singletonList(b.author), "isbn10", b.isbn, "images", map("small", b.cover))).collect(Collectors.toList())));
            }
            String q = searched(r);
            return ok(matching(q).stream().limit(r.intParam("pageSize", 20)).map(b -> map("id", b.id, "isbn", b.isbn, "bookCover", b.cover,
                    "bookName", b.name, "author", b.author, "interestCount", desks.values().stream().filter(d -> d.stream()
                            .anyMatch(g -> g.books.contains(b.id))).count())).collect(Collectors.toList()));
        });
        Handler flowSearch = r -> {
            String q = searched(r);
            List<Flow> found = visible(r.user(), f -> (f.snippe + f.idea + books.get(f.bookId).name + books.get(f.bookId).author).contains(q));
            return ok(page(views(found, r.user()), r, "list"));
        };
        s.on("search/flow", flowSearch);
        s.on("search/flow/login", flowSearch);
        s.on("search/hint", r -> {
            String q = r.param("content", "");
            Set<String> hints = new LinkedHashSet<>();
            books.values().forEach(b -> hints.add(b.name));
            s.users.values().forEach(u -> hints.add(name(u)));
            hints.addAll(searches.keySet());
            return ok(hints.stream().filter(h -> !q.isEmpty() && h.contains(q)).limit(10).collect(Collectors.toList()));
        });
        s.on("search/ranks", r -> ok(searches.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(10)
                .map(e -> map("content", e.getKey())).collect(Collectors.toList())));
        // Adverts take turns: a viewer's n-th request gets the n-th advert.
        s.on("advertise", r -> {
            List<Map<String, Object>> ads = ads();
            return ok(ads.get((adTurns.merge(viewer(r), 1, Integer::sum) - 1) % ads.size()));
        });
        s.on("page/rank", r -> rankPage(r.intParam("days", 7)));
        s.on("advertise/all", r -> ok(rankAds.entrySet().stream().map(a -> map("switchX", a.getKey() == 1 ? 1 : 0, "pictureFdfsPath", a.getValue(),
                "url", "http://localhost:" + s.port() + "/page/rank?days=" + a.getKey())).collect(Collectors.toList())));
        s.on("advertise/click", r -> ok(adClicks.merge(r.intParam("id", -1), 1, Integer::sum)));
        s.on("share", r -> {
            if (r.method.equals("GET")) return sharePage(r);
            User u = r.needUser();
            Flow f = flows.get(r.intParam("id", -1));
            if (f != null) f.share++;
            u.experience += Accounts.EXPERIENCE;
            return ok(map("firstShareRemind", remind(gold.award(u, 8, 50, 0)), "shareRemind", remind(gold.award(u, 4, 10, 3))), "分享成功");
        });
    }

    private String searched(Req r) {
        String q = r.param("content", "").trim();
        recordSearch(q);
        return q;
    }

    private void recordSearch(String q) {
        if (!q.trim().isEmpty()) searches.merge(q.trim(), 1, Integer::sum);
    }

    private List<Book> matching(String q) {
        return books.values().stream().filter(b -> !q.isEmpty() && (b.name.contains(q) || b.author.contains(q) || q.equals(b.isbn))).collect(Collectors.toList());
    }

    /** The seed H5 advert, then adverts that point at what readers like most: the most liked public flow, then the book with most flows. */
    private List<Map<String, Object>> ads() {
        List<Map<String, Object>> ads = new ArrayList<>();
        ads.add(map("id", adId, "type", "0", "url", "http://localhost:" + s.port() + "/page/rank", "picturePath", adPicture, "rate", 0, "isForbidden", "0"));
        visible(null, f -> !f.likes.isEmpty()).stream().max(Comparator.comparing(f -> f.likes.size())).ifPresent(f -> ads.add(map(
                "id", f.id, "type", "1", "url", "" + f.id, "picturePath", books.get(f.bookId).cover, "rate", 0, "isForbidden", "0")));
        books.values().stream().max(Comparator.comparing(b -> visible(null, f -> f.bookId == b.id).size()))
                .filter(b -> !visible(null, f -> f.bookId == b.id).isEmpty()).ifPresent(b -> ads.add(map(
                        "id", b.id, "type", "2", "url", "" + b.id, "picturePath", b.cover, "rate", 0, "isForbidden", "0")));
        return ads;
    }

    /** The H5 advert's page: the readers who wrote most flows in the last days (seven by default). */
    private String rankPage(int days) {
        long from = now() - days * ContentGold.DAY;
        StringBuilder rows = new StringBuilder();
        s.users.values().stream().filter(u -> !mine(u.id, f -> f.time >= from).isEmpty())
                .sorted(Comparator.comparing((User u) -> -mine(u.id, f -> f.time >= from).size())).limit(10)
                .forEach(u -> rows.append("<li>").append(name(u).replace("&", "&amp;").replace("<", "&lt;")).append(" · ")
                        .append(mine(u.id, f -> f.time >= from).size()).append("条流书</li>"));
        return "<html><head><meta charset=\"utf-8\"></head><body><h2>" + (days == 7 ? "本周" : "近" + days + "天") + "书友榜</h2><ol>" + rows + "</ol></body></html>";
    }

    /** The read-calendar page a share links to (id = user id). */
    private String sharePage(Req r) {
        User u = s.users.get(r.intParam("id", -1));
        if (u == null) throw new ApiError("-1", "用户不存在");
        return "<html><head><meta charset=\"utf-8\"></head><body class=\"theme" + r.intParam("themeIndex", 0) + "\"><h2>" + name(u)
                + "的阅读日历</h2><p>已打卡" + gold.punchDays(u.id).size() + "天 · 共" + mine(u.id, f -> true).size() + "条流书</p></body></html>";
    }

    // ---- helpers ----

    static long now() {
        return System.currentTimeMillis() + StubServer.clockAhead;
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    static String today() {
        return day(now());
    }

    static String name(User u) {
        return u.nickName != null ? u.nickName : "用户" + u.id;
    }

    static String remind(int gold) {
        return gold > 0 ? "" + gold : null;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return StubServer.ok(data);
    }

    static Map<String, Object> ok(Object data, String msg) {
        return reply("0", msg, data);
    }

    /** An answer with a code, a message and data. */
    static Map<String, Object> reply(String code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    /** One page of a list by pageNum/pageSize, with the paging flags the beans read. */
    static Map<String, Object> page(List<?> all, Req r, String key) {
        int size = Math.max(1, r.intParam("pageSize", 10)), num = Math.max(1, r.intParam("pageNum", 1)), from = Math.min(all.size(), (num - 1) * size);
        int to = Math.min(all.size(), from + size);
        boolean more = to < all.size();
        return map(key, new ArrayList<>(all.subList(from, to)), "total", all.size(), "hasNextPage", more, "isLastPage", !more, "lastPage", !more,
                "pages", (all.size() + size - 1) / size, "nextPage", more ? num + 1 : 0);
    }

    /** A plain cover picture in one colour with a light band, as PNG. */
    static byte[] cover(int rgb) {
        BufferedImage im = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 80; y++) for (int x = 0; x < 60; x++) im.setRGB(x, y, y > 12 && y < 20 ? 0xf0f0f0 : rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
