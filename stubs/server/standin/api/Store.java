/*
 * Part of the API server stand-in (see ApiServer): the data. Seeded from api-seed.json (channels, channel
 * groups, collections, articles, brands, item categories, products, banners, splashes, apps, update,
 * promotions, params, schedules, search filters, users); everything a run changes (sessions, likes,
 * comments, notifications, favourite lists, feedback, shares, uploads, zebra codes, SMS codes, Weibo posts and
 * short links) is kept in
 * memory. The view methods turn records into the JSON objects the app reads.
 */
package standin.api;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class Store {

    /** One record: a JSON object of the seed or of the state. */
    static final class Rec extends LinkedHashMap<String, Object> {
        Rec() {
        }

        Rec(Map<String, Object> map) {
            super(map);
        }

        Rec with(String key, Object value) {
            put(key, value);
            return this;
        }

        int id() {
            return num("id");
        }

        int num(String key) {
            Object value = get(key);
            return value instanceof Number ? ((Number) value).intValue() : 0;
        }

        long time(String key) {
            Object value = get(key);
            return value instanceof Number ? ((Number) value).longValue() : 0L;
        }

        String str(String key) {
            Object value = get(key);
            return value == null ? null : String.valueOf(value);
        }

        @SuppressWarnings("unchecked")
        List<Object> list(String key) {
            Object value = get(key);
            return value instanceof List ? (List<Object>) value : new ArrayList<Object>();
        }

        boolean listHas(String key, Object value) {
            for (Object o : list(key)) {
                if (String.valueOf(o).equals(String.valueOf(value))) {
                    return true;
                }
            }
            return false;
        }
    }

    final List<Rec> users, channels, groups, collections, articles, brands, categories, products, banners,
            splashes, apps, promotions, filters;
    final Rec update, params, schedules;

    final Map<String, Integer> sessions = new HashMap<String, Integer>();
    final Map<Integer, Set<Integer>> postLikes = new HashMap<Integer, Set<Integer>>();
    final Map<Integer, Set<Integer>> itemLikes = new HashMap<Integer, Set<Integer>>();
    final List<Rec> comments = new ArrayList<Rec>();
    final List<Rec> notifications = new ArrayList<Rec>();
    final List<Rec> favoriteLists = new ArrayList<Rec>();
    final List<Rec> feedbacks = new ArrayList<Rec>();
    final Map<String, Integer> shares = new HashMap<String, Integer>();
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    final Set<String> uploadTokens = new LinkedHashSet<String>();
    final Map<String, String> smsTokens = new HashMap<String, String>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final List<Rec> zebraCodes = new ArrayList<Rec>();
    final List<Rec> weiboStatuses = new ArrayList<Rec>();
    final List<String> shortUrls = new ArrayList<String>();
    private int mNextId = 10000;

    @SuppressWarnings("unchecked")
    Store() throws Exception {
        Map<String, Object> seed;
        try (InputStream in = Store.class.getResourceAsStream("/api-seed.json")) {
            seed = Call.JSON.readValue(in, Map.class);
        }
        users = recs(seed, "users");
        channels = recs(seed, "channels");
        groups = recs(seed, "channel_groups");
        collections = recs(seed, "collections");
        articles = recs(seed, "articles");
        brands = recs(seed, "brands");
        categories = recs(seed, "item_categories");
        products = recs(seed, "products");
        banners = recs(seed, "banners");
        splashes = recs(seed, "splashes");
        apps = recs(seed, "apps");
        promotions = recs(seed, "promotions");
        filters = recs(seed, "search_filters");
        update = new Rec((Map<String, Object>) seed.get("update"));
        params = new Rec((Map<String, Object>) seed.get("params"));
        schedules = new Rec((Map<String, Object>) seed.get("schedules"));
        Comparator<Rec> newestFirst = Comparator.comparingLong((Rec r) -> -r.time("created_at"));
        articles.sort(newestFirst);
        products.sort(newestFirst);
        collections.sort(newestFirst);
    }

    @SuppressWarnings("unchecked")
    private static List<Rec> recs(Map<String, Object> seed, String key) {
        List<Rec> result = new ArrayList<Rec>();
        for (Object o : (List<Object>) seed.get(key)) {
            result.add(new Rec((Map<String, Object>) o));
        }
        return result;
    }

    int nextId() {
        return mNextId++;
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    static Rec find(Collection<Rec> records, Object id) {
        for (Rec r : records) {
            if (String.valueOf(r.get("id")).equals(String.valueOf(id))) {
                return r;
            }
        }
        return null;
    }

    static List<Rec> where(Collection<Rec> records, Predicate<Rec> predicate) {
        List<Rec> result = new ArrayList<Rec>();
        for (Rec r : records) {
            if (predicate.test(r)) {
                result.add(r);
            }
        }
        return result;
    }

    Rec userByMobile(String mobile) {
        for (Rec u : users) {
            if (mobile != null && mobile.equals(u.str("mobile"))) {
                return u;
            }
        }
        return null;
    }

    Rec userByOpenId(String provider, String uid) {
        for (Rec u : users) {
            for (Object o : u.list("oauth")) {
                Map<?, ?> id = (Map<?, ?>) o;
                if (String.valueOf(id.get("provider")).equals(provider) && String.valueOf(id.get("uid")).equals(uid)) {
                    return u;
                }
            }
        }
        return null;
    }

    Set<Integer> likes(Map<Integer, Set<Integer>> likes, int userId) {
        return likes.computeIfAbsent(userId, k -> new LinkedHashSet<Integer>());
    }

    private int likers(Map<Integer, Set<Integer>> likes, int id) {
        int count = 0;
        for (Set<Integer> set : likes.values()) {
            if (set.contains(id)) {
                count++;
            }
        }
        return count;
    }

    int commentCount(String kind, int id) {
        return where(comments, c -> kind.equals(c.str("kind")) && c.num("entity") == id).size();
    }

    // ---- views: records as the app reads them ----

    static String image(String base, String name) {
        return base + "/images/" + name + ".png";
    }

    /** A seed url: a path is served by the stand-in itself. */
    static String url(String base, String value) {
        return value != null && value.startsWith("/") ? base + value : value;
    }

    Map<String, Object> user(Rec u, String base) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", u.id());
        m.put("nickname", u.str("nickname"));
        String avatar = u.str("avatar");
        m.put("avatar_url", avatar == null ? image(base, "avatar-" + u.id())
                : avatar.startsWith("http") ? avatar : base + "/files/" + avatar);
        m.put("mobile", u.str("mobile"));
        m.put("created_at", u.time("created_at"));
        return m;
    }

    Map<String, Object> article(Rec a, int viewer, String base, boolean detail) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        int id = a.id();
        m.put("id", id);
        m.put("type", "post");
        m.put("title", a.str("title"));
        m.put("subtitle", a.str("description"));
        m.put("cover_image_url", image(base, "post-" + id));
        m.put("created_at", a.time("created_at"));
        m.put("updated_at", a.time("created_at"));
        m.put("published_at", a.time("created_at"));
        m.put("liked", viewer != 0 && likes(postLikes, viewer).contains(id));
        m.put("likes_count", a.num("likes_count") + likers(postLikes, id));
        m.put("comments_count", commentCount("post", id));
        m.put("shares_count", a.num("shares_count") + shares.getOrDefault("post:" + id, 0));
        m.put("content_url", base + "/posts/" + id);
        m.put("url", base + "/posts/" + id);
        m.put("share_msg", a.str("description"));
        m.put("description", a.str("description"));
        m.put("labels", a.list("labels"));
        if (detail) {
            m.put("content_html", "<html><head><meta charset=\"utf-8\"></head><body><h1>" + a.str("title")
                    + "</h1><img src=\"" + image(base, "post-" + id) + "\"/><p>" + a.str("description")
                    + "</p></body></html>");
        }
        return m;
    }

    List<Rec> articlesOf(Rec topic) {
        return where(articles, a -> a.listHas("collections", topic.id()));
    }

    Map<String, Object> topic(Rec t, String base) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", t.id());
        m.put("type", "collection");
        m.put("title", t.str("title"));
        m.put("subtitle", t.str("subtitle"));
        m.put("cover_image_url", image(base, "collection-" + t.id()));
        m.put("banner_image_url", image(base, "collection-banner-" + t.id()));
        m.put("posts_count", articlesOf(t).size());
        m.put("created_at", t.time("created_at"));
        m.put("updated_at", t.time("created_at"));
        m.put("url", base + "/collections/" + t.id());
        m.put("liked", false);
        m.put("likes_count", 0);
        m.put("labels", new ArrayList<Object>());
        return m;
    }

    Map<String, Object> tag(Rec c, String base) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", c.id());
        m.put("name", c.str("name"));
        m.put("icon_url", image(base, "channel-" + c.id()));
        m.put("editable", !Boolean.FALSE.equals(c.get("editable")));
        m.put("items_count", where(articles, a -> a.listHas("channels", c.id())).size());
        return m;
    }

    Map<String, Object> tagGroup(Rec g, String base) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", g.id());
        m.put("name", g.str("name"));
        List<Object> tags = new ArrayList<Object>();
        for (Object id : g.list("channels")) {
            tags.add(tag(find(channels, id), base));
        }
        m.put("channels", tags);
        return m;
    }

    Map<String, Object> product(Rec p, int viewer, String base, boolean detail) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        int id = p.id();
        m.put("id", id);
        m.put("name", p.str("name"));
        m.put("price", p.str("price"));
        m.put("cover_image_url", image(base, "item-" + id));
        m.put("description", p.str("description"));
        m.put("short_description", p.str("description"));
        Set<Integer> fans = new HashSet<Integer>(); // users who like it or keep it in one of their favourite lists
        for (Map.Entry<Integer, Set<Integer>> like : itemLikes.entrySet()) {
            if (like.getValue().contains(id)) {
                fans.add(like.getKey());
            }
        }
        for (Rec f : favoriteLists) {
            if (f.listHas("items", id)) {
                fans.add(f.num("user"));
            }
        }
        int likes = p.num("likes_count") + fans.size();
        m.put("favorites_count", likes);
        m.put("likes_count", likes);
        m.put("liked", viewer != 0 && fans.contains(viewer));
        m.put("comments_count", commentCount("item", id));
        m.put("shares_count", shares.getOrDefault("item:" + id, 0));
        m.put("brand_id", p.num("brand"));
        m.put("subcategory_id", p.num("subcategory"));
        m.put("created_at", p.time("created_at"));
        m.put("updated_at", p.time("created_at"));
        m.put("url", base + "/items/" + id);
        if (detail) {
            List<Object> images = new ArrayList<Object>();
            for (int i = 0; i < 3; i++) {
                images.add(image(base, "item-" + id + "-" + i));
            }
            m.put("image_urls", images);
            m.put("detail_html", "<html><head><meta charset=\"utf-8\"></head><body><h1>" + p.str("name")
                    + "</h1><p>" + p.str("description") + "</p></body></html>");
            m.put("purchase_id", p.str("purchase_id"));
            m.put("purchase_type", p.get("purchase_type") == null ? "0" : p.str("purchase_type")); // "0": a web shop
            m.put("purchase_url", base + "/items/" + id + "/buy");
            Map<String, Object> source = new LinkedHashMap<String, Object>();
            source.put("type", "web");
            source.put("page_title", "购买");
            source.put("button_title", "去购买");
            m.put("source", source);
        }
        return m;
    }

    Map<String, Object> brand(Rec b, String base, boolean detail) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        List<Rec> items = where(products, p -> p.num("brand") == b.id());
        m.put("id", b.id());
        m.put("name", b.str("name"));
        m.put("desc", b.str("desc"));
        m.put("items_count", items.size());
        m.put("status", b.num("status"));
        m.put("updated_at", (double) b.time("updated_at"));
        m.put("icon_url", image(base, "brand-icon-" + b.id()));
        m.put("cover_image_url", image(base, "brand-" + b.id()));
        List<Object> images = new ArrayList<Object>();
        for (int i = 0; i < 5; i++) { // the brand list shows one big image and four small ones
            images.add(i < items.size() ? image(base, "item-" + items.get(i).id()) : image(base, "brand-" + b.id()));
        }
        m.put("image_urls", images);
        if (detail) {
            m.put("intro_html", "<p>" + b.str("name") + "：" + b.str("desc") + "</p>");
        }
        return m;
    }

    Map<String, Object> comment(Rec c, String base, boolean withReply) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", c.id());
        m.put("created_at", c.time("created_at"));
        m.put("content", c.str("content"));
        m.put("post".equals(c.str("kind")) ? "post_id" : "item_id", c.num("entity"));
        m.put("user", user(find(users, c.num("user")), base));
        Rec replied = c.get("reply_to") == null ? null : find(comments, c.num("reply_to"));
        if (withReply && replied != null) {
            m.put("replied_comment", comment(replied, base, false));
            m.put("replied_user", user(find(users, replied.num("user")), base));
        }
        return m;
    }

    Map<String, Object> notification(Rec n, String base) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        Rec reply = find(comments, n.num("comment"));
        m.put("id", n.id());
        m.put("type", "post".equals(reply.str("kind")) ? "post_comment_replied" : "item_comment_replied");
        m.put("created_at", n.time("created_at"));
        m.put("read", Boolean.TRUE.equals(n.get("read")));
        m.put("target_id", reply.id());
        m.put("target", comment(reply, base, true));
        m.put("initiator", user(find(users, reply.num("user")), base));
        return m;
    }

    Map<String, Object> favoriteList(Rec f, String base, Integer target) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        List<Object> items = f.list("items");
        m.put("id", f.id());
        m.put("name", f.str("name"));
        m.put("items_count", items.size());
        m.put("cover_image_url", items.isEmpty() ? image(base, "favorite-list")
                : image(base, "item-" + items.get(items.size() - 1)));
        m.put("created_at", f.time("created_at"));
        if (target != null) {
            m.put("contains_item", f.listHas("items", target));
        }
        return m;
    }
}
