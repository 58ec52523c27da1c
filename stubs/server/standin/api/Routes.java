/*
 * Part of the API server stand-in (see ApiServer): every call the app makes, answered from the Store and the
 * request. Lists are paged by offset and limit (a page past the end is empty); user-scoped calls answer 401
 * without a valid `session` cookie; refusals carry their reason in the envelope's message.
 */
package standin.api;

import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import standin.api.Call.Failure;
import standin.api.Store.Rec;

final class Routes {

    private interface Handler {
        Object handle(Call c) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] pattern;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern.substring(1).split("/");
            this.handler = handler;
        }
    }

    private static final int DEFAULT_LIMIT = 20;
    /** The key the app signs the SMS token with (util/AccountUtils.hmacsha1). */
    private static final String SMS_TOKEN_KEY = "gifttalk-sms-token";

    private final List<Route> mRoutes = new ArrayList<Route>();
    private final Store mStore;
    private final ApiServer mServer;
    private final Random mRandom = new Random();
    private final byte[] mPlaceholder;

    Routes(Store store, ApiServer server) throws Exception {
        mStore = store;
        mServer = server;
        try (InputStream in = Routes.class.getResourceAsStream("/api-placeholder.png")) {
            mPlaceholder = in.readAllBytes();
        }
        content();
        accounts();
        userScoped();
        misc();
        weibo();
        pages();
    }

    private void on(String method, String pattern, Handler handler) {
        mRoutes.add(new Route(method, pattern, handler));
    }

    void dispatch(Call c) throws Exception {
        String[] parts = c.path.length() <= 1 ? new String[]{""} : c.path.substring(1).split("/");
        boolean pathKnown = false;
        for (Route route : mRoutes) {
            List<String> args = match(route.pattern, parts);
            if (args == null) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(c.method) && !("HEAD".equals(c.method) && "GET".equals(route.method))) {
                continue;
            }
            c.args.addAll(args);
            try {
                synchronized (mStore) {
                    Object data = route.handler.handle(c);
                    if (!c.answered()) {
                        c.envelope(200, "OK", data);
                    }
                }
            } catch (Failure f) {
                c.envelope(f.status, f.getMessage(), null);
            }
            ApiServer.LOG.fine(c.method + " " + c.path + " -> answered");
            return;
        }
        c.envelope(pathKnown ? 405 : 404, pathKnown ? "method_not_allowed" : "not_found", null);
    }

    private static List<String> match(String[] pattern, String[] parts) {
        List<String> args = new ArrayList<String>();
        for (int i = 0; i < pattern.length; i++) {
            if ("**".equals(pattern[i])) {
                if (i >= parts.length) {
                    return null;
                }
                args.add(decode(String.join("/", java.util.Arrays.copyOfRange(parts, i, parts.length))));
                return args;
            }
            if (i >= parts.length) {
                return null;
            }
            if ("*".equals(pattern[i])) {
                args.add(decode(parts[i]));
            } else if (!pattern[i].equals(parts[i])) {
                return null;
            }
        }
        return pattern.length == parts.length ? args : null;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---- helpers ----

    private static Map<String, Object> wrap(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static <T> List<T> page(List<T> all, Call c) {
        int offset = Math.max(0, c.intParam("offset", 0));
        int limit = Math.max(0, c.intParam("limit", DEFAULT_LIMIT));
        if (offset >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(offset, Math.min(all.size(), offset + limit)));
    }

    private static Rec found(Rec record, String what) {
        if (record == null) {
            throw new Failure(404, what + "_not_found");
        }
        return record;
    }

    private static String required(Call c, String name) {
        String value = c.param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Failure(400, "missing_" + name);
        }
        return value.trim();
    }

    private int viewer(Call c) {
        Integer id = c.session == null ? null : mStore.sessions.get(c.session);
        return id == null ? 0 : id;
    }

    private Rec me(Call c) {
        int id = viewer(c);
        if (id == 0) {
            throw new Failure(401, "unauthorized");
        }
        return Store.find(mStore.users, id);
    }

    /** gender (1 male, 2 female) and generation (0..4) as the app sends them; a record without a list fits all. */
    private static Predicate<Rec> audience(Call c) {
        int gender = c.intParam("gender", 0);
        int generation = c.intParam("generation", -1);
        return r -> (gender <= 0 || r.get("genders") == null || r.listHas("genders", gender))
                && (generation < 0 || r.get("generations") == null || r.listHas("generations", generation));
    }

    private int likesOf(Rec r, boolean product) {
        Map<String, Object> view = product ? mStore.product(r, 0, "", false) : mStore.article(r, 0, "", false);
        return (Integer) view.get("likes_count");
    }

    /**
     * The sort options the app sends (res/values/arrays.xml sort_options, indexed by the sort dropdowns): ""
     * newest first, "hot" most liked first, "price:asc" and "price:desc" by price (products).
     */
    private Comparator<Rec> sort(String sort, boolean product) {
        String s = sort == null ? "" : sort;
        if (product && s.startsWith("price:")) {
            Comparator<Rec> byPrice = Comparator.comparingDouble(r -> Double.parseDouble(r.str("price")));
            return s.equals("price:desc") ? byPrice.reversed() : byPrice;
        }
        if (s.equals("hot")) {
            return Comparator.comparingInt(r -> -likesOf(r, product));
        }
        return Comparator.comparingLong(r -> -r.time("created_at"));
    }

    /** A search hit: the keyword (lower case) in the record's title or name, or in its description. */
    private static boolean matches(Rec r, String title, String keyword) {
        String description = r.str("description");
        return r.str(title).toLowerCase().contains(keyword)
                || (description != null && description.toLowerCase().contains(keyword));
    }

    private List<Object> articles(List<Rec> records, Call c) {
        List<Object> result = new ArrayList<Object>();
        int viewer = viewer(c);
        for (Rec a : page(records, c)) {
            result.add(mStore.article(a, viewer, c.base, false));
        }
        return result;
    }

    private List<Object> products(List<Rec> records, Call c) {
        List<Object> result = new ArrayList<Object>();
        int viewer = viewer(c);
        for (Rec p : page(records, c)) {
            result.add(mStore.product(p, viewer, c.base, false));
        }
        return result;
    }

    private List<Rec> sorted(List<Rec> records, Comparator<Rec> order) {
        List<Rec> result = new ArrayList<Rec>(records);
        result.sort(order);
        return result;
    }

    // ---- content ----

    private void content() {
        on("GET", "/v1/channels/*/items", c -> wrap("items", articles(
                Store.where(mStore.articles, a -> a.listHas("channels", c.arg(0))), c)));
        on("GET", "/v2/channels/*/items", c -> {
            found(Store.find(mStore.channels, c.arg(0)), "channel");
            List<Rec> feed = new ArrayList<Rec>();
            feed.addAll(Store.where(mStore.articles, a -> a.listHas("channels", c.arg(0))));
            feed.addAll(Store.where(mStore.collections, t -> t.listHas("channels", c.arg(0))));
            feed.removeIf(audience(c).negate());
            feed.sort(Comparator.comparingLong(r -> -r.time("created_at")));
            List<Object> items = new ArrayList<Object>();
            for (Rec r : page(feed, c)) {
                items.add(mStore.collections.contains(r) ? mStore.topic(r, c.base)
                        : mStore.article(r, viewer(c), c.base, false));
            }
            return wrap("items", items);
        });
        on("GET", "/v2/channels/preset", c -> channels(c));
        on("GET", "/v2/channels", c -> channels(c));
        on("GET", "/v1/collections/*/posts", c -> wrap("posts", articles(
                mStore.articlesOf(found(Store.find(mStore.collections, c.arg(0)), "collection")), c)));
        on("GET", "/v2/collections/*/posts", c -> {
            Rec topic = found(Store.find(mStore.collections, c.arg(0)), "collection");
            Map<String, Object> m = mStore.topic(topic, c.base);
            m.put("posts", articles(mStore.articlesOf(topic), c));
            return m;
        });
        Handler topics = c -> {
            List<Object> list = new ArrayList<Object>();
            for (Rec t : page(mStore.collections, c)) {
                list.add(mStore.topic(t, c.base));
            }
            return wrap("collections", list);
        };
        on("GET", "/v1/collections", topics);
        on("GET", "/v2/collections", topics);
        Handler tagGroups = c -> {
            List<Object> list = new ArrayList<Object>();
            for (Rec g : mStore.groups) {
                list.add(mStore.tagGroup(g, c.base));
            }
            return wrap("channel_groups", list);
        };
        on("GET", "/v1/channel_groups/all", tagGroups);
        on("GET", "/v2/channel_groups/all", tagGroups);
        on("GET", "/v1/posts/*", c -> mStore.article(
                found(Store.find(mStore.articles, c.arg(0)), "post"), viewer(c), c.base, true));
        on("GET", "/v1/banners", c -> {
            String channel = c.param("channel");
            List<Object> list = new ArrayList<Object>();
            for (Rec b : mStore.banners) {
                boolean any = channel == null || channel.isEmpty() || "null".equals(channel);
                if (any ? b.get("channel") == null : channel.equals(b.str("channel"))) {
                    list.add(banner(b, c, true));
                }
            }
            return wrap("banners", list);
        });
        on("GET", "/v2/banners", c -> {
            List<Object> list = new ArrayList<Object>();
            for (Rec b : Store.where(mStore.banners, b -> b.get("channel") == null)) {
                list.add(banner(b, c, false));
            }
            return wrap("banners", list);
        });
        on("GET", "/v2/items/*", c -> mStore.product(
                found(Store.find(mStore.products, c.arg(0)), "item"), viewer(c), c.base, true));
        on("GET", "/v2/item_channels/*/items", c -> wrap("items", products(
                Store.where(mStore.products, p -> p.listHas("item_channels", c.arg(0))), c)));
        on("GET", "/v2/items", c -> {
            List<Object> wrappers = new ArrayList<Object>();
            for (Object p : products(Store.where(mStore.products, audience(c)), c)) {
                wrappers.add(wrap("type", "item", "data", p));
            }
            return wrap("items", wrappers);
        });
        on("GET", "/v2/brands/editor", c -> {
            List<Object> list = new ArrayList<Object>();
            for (Rec b : page(mStore.brands, c)) {
                list.add(mStore.brand(b, c.base, false));
            }
            return wrap("brands", list);
        });
        on("GET", "/v2/brands/*", c -> mStore.brand(found(Store.find(mStore.brands, c.arg(0)), "brand"), c.base, true));
        on("GET", "/v2/brands/*/items", c -> {
            Rec brand = found(Store.find(mStore.brands, c.arg(0)), "brand");
            return wrap("items", products(Store.where(mStore.products, p -> p.num("brand") == brand.id()), c));
        });
        on("GET", "/v2/item_categories/tree", c -> {
            List<Object> list = new ArrayList<Object>();
            for (Rec category : mStore.categories) {
                List<Object> subs = new ArrayList<Object>();
                for (Object o : category.list("subcategories")) {
                    Rec sub = new Rec(cast(o));
                    subs.add(wrap("id", sub.id(), "name", sub.str("name"), "icon_url",
                            Store.image(c.base, "subcategory-" + sub.id())));
                }
                list.add(wrap("id", category.id(), "name", category.str("name"), "icon_url",
                        Store.image(c.base, "category-" + category.id()), "subcategories", subs));
            }
            return wrap("categories", list);
        });
        on("GET", "/v2/item_subcategories/*/items", c -> wrap("items", products(sorted(
                Store.where(mStore.products, p -> p.str("subcategory").equals(c.arg(0))),
                sort(c.param("sort"), true)), c)));
        on("GET", "/v2/search/post", c -> {
            String keyword = c.param("keyword") == null ? "" : c.param("keyword").toLowerCase();
            return wrap("posts", articles(sorted(Store.where(mStore.articles,
                    a -> matches(a, "title", keyword)), sort(c.param("sort"), false)), c));
        });
        on("GET", "/v2/search/item", c -> {
            String keyword = c.param("keyword") == null ? "" : c.param("keyword").toLowerCase();
            return wrap("items", products(sorted(Store.where(mStore.products,
                    p -> matches(p, "name", keyword)), sort(c.param("sort"), true)), c));
        });
        on("GET", "/v2/search/item_filter", c -> wrap("filters", mStore.filters));
        on("GET", "/v2/search/item_by_type", c -> wrap("items", products(sorted(
                Store.where(mStore.products, p -> fitsFilters(p, c)), sort(c.param("sort"), true)), c)));
        on("GET", "/v2/promotions", c -> {
            List<Object> list = new ArrayList<Object>();
            for (Rec p : Store.where(mStore.promotions, audience(c))) {
                list.add(wrap("id", p.id(), "title", p.str("title"), "color", p.str("color"),
                        "icon_url", Store.image(c.base, "promotion-" + p.id()),
                        "target_url", Store.url(c.base, p.str("target_url"))));
            }
            return wrap("promotions", list);
        });
        on("GET", "/v2/content_schedules", c -> wrap("schedules", mStore.schedules));
        on("GET", "/v2/splashes/today", c -> {
            if (mStore.splashes.isEmpty()) {
                return wrap("splash", null);
            }
            Rec s = mStore.splashes.get(LocalDate.now().getDayOfYear() % mStore.splashes.size());
            return wrap("splash", wrap("id", s.id(), "url", Store.url(c.base, s.str("url")),
                    "image_url", Store.image(c.base, "splash-" + s.id())));
        });
        on("GET", "/v2/params", c -> {
            Map<String, Object> params = new LinkedHashMap<String, Object>(mStore.params);
            String webHost = c.base.substring("http://".length());
            params.put("WebHostURL", webHost);
            params.put("URL_WEB_HOST", webHost);
            return wrap("params", params);
        });
        on("GET", "/v2/heartbeat", c -> wrap("time", Store.now(), "signed_in", viewer(c) != 0));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }

    private Map<String, Object> channels(Call c) {
        List<Object> preset = new ArrayList<Object>();
        List<Object> candidates = new ArrayList<Object>();
        Predicate<Rec> fits = audience(c);
        // candidates: every channel the user may keep, the preset ones too (the app drops the ones it shows, adds the
        // fixed first one itself, and takes a stored channel missing from this list for expired)
        for (Rec ch : Store.where(mStore.channels, fits)) {
            boolean isPreset = Boolean.TRUE.equals(ch.get("preset"));
            if (isPreset) {
                preset.add(mStore.tag(ch, c.base));
            }
            if (isPreset ? !Boolean.FALSE.equals(ch.get("editable")) : Boolean.TRUE.equals(ch.get("candidate"))) {
                candidates.add(mStore.tag(ch, c.base));
            }
        }
        return wrap("channels", preset, "candidates", candidates);
    }

    private Map<String, Object> banner(Rec b, Call c, boolean withTarget) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", b.id());
        m.put("type", b.str("type"));
        m.put("image_url", Store.image(c.base, "banner-" + b.id()));
        if (b.get("target_id") != null) {
            m.put("target_id", b.num("target_id"));
        }
        if (b.get("target_url") != null) {
            m.put("target_url", Store.url(c.base, b.str("target_url")));
        }
        if (withTarget && "post".equals(b.str("type"))) {
            m.put("target", mStore.article(Store.find(mStore.articles, b.num("target_id")), viewer(c), c.base, false));
        } else if (withTarget && "collection".equals(b.str("type"))) {
            m.put("target", mStore.topic(Store.find(mStore.collections, b.num("target_id")), c.base));
        }
        return m;
    }

    /** item_by_type: every filter key the app sends with a value must fit (price as a range "low-high"). */
    private boolean fitsFilters(Rec product, Call c) {
        for (Rec filter : mStore.filters) {
            String key = filter.str("key");
            String value = c.param(key);
            if (value == null || value.isEmpty()) {
                continue;
            }
            if ("price".equals(key)) {
                String[] range = value.split("-", -1);
                double price = Double.parseDouble(product.str("price"));
                if (!range[0].isEmpty() && price < Double.parseDouble(range[0])
                        || range.length > 1 && !range[1].isEmpty() && price >= Double.parseDouble(range[1])) {
                    return false;
                }
            } else if (!new Rec(cast(product.get("filters"))).listHas(key, value)) {
                return false;
            }
        }
        return true;
    }

    // ---- accounts ----

    /** HMAC-SHA1 of the SMS token, as util/AccountUtils.hmacsha1 computes it in the app. */
    static String hmacsha1(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SMS_TOKEN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return HexFormat.of().formatHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    private Map<String, Object> signIn(Call c, Rec user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mStore.sessions.put(token, user.id());
        c.setCookie(token);
        return mStore.user(user, c.base);
    }

    private void checkCode(String mobile, String code) {
        String sent = mStore.smsCodes.get(mobile);
        if (sent == null || !sent.equals(code == null ? null : code.trim())) {
            throw new Failure(400, "invalid_verification_code");
        }
    }

    private static void checkPassword(String password) {
        if (password.length() < 6) {
            throw new Failure(400, "password_too_short");
        }
    }

    private static String avatarOf(Call c) {
        String avatar = c.param("avatar_url");
        return avatar != null ? avatar : c.param("avatar");
    }

    private void accounts() {
        on("POST", "/v2/account/signin", c -> {
            Rec user = mStore.userByMobile(c.param("mobile"));
            if (user == null || !user.str("password").equals(c.param("password"))) {
                throw new Failure(401, "authentication_failed");
            }
            return signIn(c, user);
        });
        on("POST", "/v2/account/mobile_exist", c ->
                wrap("exist", mStore.userByMobile(required(c, "mobile")) != null));
        on("POST", "/v2/account/sms_token", c -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            mStore.smsTokens.put(required(c, "mobile"), token);
            return wrap("token", token);
        });
        on("POST", "/v2/account/send_verification_code", c -> {
            String mobile = required(c, "mobile");
            String token = mStore.smsTokens.get(mobile);
            if (token == null || !hmacsha1(token).equals(c.param("access_token"))) {
                throw new Failure(403, "invalid_access_token");
            }
            mStore.smsTokens.remove(mobile);
            String code = String.format("%06d", mRandom.nextInt(1000000));
            mStore.smsCodes.put(mobile, code);
            mServer.sendSms(mobile, code);
            return null;
        });
        on("POST", "/v2/account/mobile_verify", c -> {
            checkCode(required(c, "mobile"), c.param("code"));
            return null;
        });
        on("POST", "/v2/account/mobile_signup", c -> {
            String mobile = required(c, "mobile");
            String password = required(c, "password");
            checkCode(mobile, c.param("code"));
            if (mStore.userByMobile(mobile) != null) {
                throw new Failure(409, "mobile_exists");
            }
            checkPassword(password);
            mStore.smsCodes.remove(mobile);
            Rec user = new Rec().with("id", mStore.nextId()).with("mobile", mobile).with("password", password)
                    .with("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)))
                    .with("created_at", Store.now());
            mStore.users.add(user);
            return signIn(c, user);
        });
        on("POST", "/v2/account/mobile_reset_password", c -> {
            String mobile = required(c, "mobile");
            String password = required(c, "password");
            checkCode(mobile, c.param("code"));
            Rec user = found(mStore.userByMobile(mobile), "mobile");
            checkPassword(password);
            mStore.smsCodes.remove(mobile);
            user.put("password", password);
            return null;
        });
        on("POST", "/v1/oauth/signin", c -> signIn(c, found(
                mStore.userByOpenId(required(c, "oauth_provider"), required(c, "oauth_uid")), "account")));
        on("POST", "/v1/oauth/signup", c -> {
            String provider = required(c, "oauth_provider");
            String uid = required(c, "oauth_uid");
            Rec user = mStore.userByOpenId(provider, uid);
            if (user == null) {
                List<Object> ids = new ArrayList<Object>();
                ids.add(wrap("provider", provider, "uid", uid));
                String nickname = c.param("nickname");
                user = new Rec().with("id", mStore.nextId()).with("oauth", ids)
                        .with("nickname", nickname == null || nickname.isEmpty() ? provider + "用户" : nickname)
                        .with("avatar", avatarOf(c)).with("created_at", Store.now());
                mStore.users.add(user);
            }
            return signIn(c, user);
        });
        on("POST", "/v1/account/signout", c -> {
            me(c);
            mStore.sessions.remove(c.session);
            return null;
        });
        Handler profile = c -> mStore.user(me(c), c.base);
        on("GET", "/v1/users/me", profile);
        on("GET", "/v2/users/me", profile);
        on("PUT", "/v1/users/me", c -> {
            Rec user = me(c);
            String nickname = c.param("nickname");
            if (nickname != null) {
                if (nickname.trim().isEmpty()) {
                    throw new Failure(400, "invalid_nickname");
                }
                user.put("nickname", nickname.trim());
            }
            if (avatarOf(c) != null) {
                user.put("avatar", avatarOf(c));
            }
            return mStore.user(user, c.base);
        });
    }

    // ---- user-scoped state ----

    private void like(String kind, List<Rec> records, Map<Integer, Set<Integer>> likes) {
        String prefix = "post".equals(kind) ? "/v1/posts/*/like" : "/v2/items/*/like";
        Handler add = c -> {
            Rec user = me(c);
            mStore.likes(likes, user.id()).add(found(Store.find(records, c.arg(0)), kind).id());
            return null;
        };
        Handler remove = c -> {
            Rec user = me(c);
            mStore.likes(likes, user.id()).remove(found(Store.find(records, c.arg(0)), kind).id());
            return null;
        };
        on("POST", prefix, add);
        on("DELETE", prefix, remove);
        if ("post".equals(kind)) {
            on("POST", "/v2/posts/*/like", add);
            on("DELETE", "/v2/posts/*/like", remove);
        }
    }

    private void comments(String kind, String pattern, List<Rec> records) {
        on("GET", pattern, c -> {
            Rec r = found(Store.find(records, c.arg(0)), kind);
            List<Rec> list = Store.where(mStore.comments,
                    cm -> kind.equals(cm.str("kind")) && cm.num("entity") == r.id());
            list.sort(Comparator.comparingInt((Rec cm) -> -cm.id()));
            List<Object> views = new ArrayList<Object>();
            for (Rec cm : page(list, c)) {
                views.add(mStore.comment(cm, c.base, true));
            }
            return wrap("comments", views);
        });
        on("POST", pattern, c -> {
            Rec user = me(c);
            Rec r = found(Store.find(records, c.arg(0)), kind);
            String content = required(c, "content");
            Rec comment = new Rec().with("id", mStore.nextId()).with("kind", kind).with("entity", r.id())
                    .with("user", user.id()).with("content", content).with("created_at", Store.now());
            String replyTo = c.param("reply_to_id");
            if (replyTo != null && !replyTo.isEmpty()) {
                Rec replied = found(Store.find(mStore.comments, replyTo), "comment");
                comment.put("reply_to", replied.id());
                if (replied.num("user") != user.id()) {
                    mStore.notifications.add(new Rec().with("id", mStore.nextId()).with("user", replied.num("user"))
                            .with("comment", comment.id()).with("read", false).with("created_at", Store.now()));
                }
            }
            mStore.comments.add(comment);
            return mStore.comment(comment, c.base, true);
        });
    }

    private Rec myList(Call c) {
        Rec user = me(c);
        Rec list = Store.find(mStore.favoriteLists, c.arg(0));
        if (list == null || list.num("user") != user.id()) {
            throw new Failure(404, "favorite_list_not_found");
        }
        return list;
    }

    private List<Object> favoriteLists(Call c, Integer target) {
        Rec user = me(c);
        List<Rec> mine = Store.where(mStore.favoriteLists, f -> f.num("user") == user.id());
        mine.sort(Comparator.comparingInt((Rec f) -> -f.id()));
        List<Object> views = new ArrayList<Object>();
        for (Rec f : page(mine, c)) {
            views.add(mStore.favoriteList(f, c.base, target));
        }
        return views;
    }

    private Rec newFavoriteList(Rec user, String name) {
        Rec list = new Rec().with("id", mStore.nextId()).with("user", user.id()).with("name", name)
                .with("items", new ArrayList<Object>()).with("created_at", Store.now());
        mStore.favoriteLists.add(list);
        return list;
    }

    private void userScoped() {
        like("post", mStore.articles, mStore.postLikes);
        like("item", mStore.products, mStore.itemLikes);
        comments("post", "/v1/posts/*/comments", mStore.articles);
        comments("item", "/v2/items/*/comments", mStore.products);
        on("GET", "/v1/users/me/post_likes", c -> {
            List<Rec> liked = new ArrayList<Rec>();
            for (Integer id : mStore.likes(mStore.postLikes, me(c).id())) {
                liked.add(0, Store.find(mStore.articles, id));
            }
            return wrap("posts", articles(liked, c));
        });
        on("GET", "/v2/users/me/item_likes", c -> {
            List<Rec> liked = new ArrayList<Rec>();
            for (Integer id : mStore.likes(mStore.itemLikes, me(c).id())) {
                liked.add(0, Store.find(mStore.products, id));
            }
            return wrap("items", products(liked, c));
        });
        on("GET", "/v1/notifications/unread_count", c -> {
            int user = me(c).id();
            int posts = 0;
            int items = 0;
            for (Rec n : mStore.notifications) {
                if (n.num("user") == user && !Boolean.TRUE.equals(n.get("read"))) {
                    if ("post".equals(Store.find(mStore.comments, n.num("comment")).str("kind"))) {
                        posts++;
                    } else {
                        items++;
                    }
                }
            }
            return wrap("post_reply_count", posts, "item_reply_count", items);
        });
        on("GET", "/v1/notifications_v2", c -> {
            int user = me(c).id();
            List<Rec> mine = Store.where(mStore.notifications, n -> n.num("user") == user);
            mine.sort(Comparator.comparingInt((Rec n) -> -n.id()));
            List<Object> views = new ArrayList<Object>();
            for (Rec n : page(mine, c)) {
                views.add(mStore.notification(n, c.base));
            }
            return wrap("notifications", views);
        });
        on("POST", "/v1/notifications/mark_as_read", c -> {
            int user = me(c).id();
            for (Rec n : mStore.notifications) {
                if (n.num("user") == user) {
                    n.put("read", true);
                }
            }
            return null;
        });
        on("GET", "/v1/users/me/favorite_lists", c -> wrap("favorite_lists", favoriteLists(c, null)));
        on("GET", "/v1/items/*/favorite_lists", c -> {
            Rec product = found(Store.find(mStore.products, c.arg(0)), "item");
            return wrap("favorite_lists", favoriteLists(c, product.id()));
        });
        on("POST", "/v2/favorite_lists/miggrate_likes", c -> {
            Rec user = me(c);
            Set<Integer> liked = mStore.likes(mStore.itemLikes, user.id());
            if (!liked.isEmpty() && Store.where(mStore.favoriteLists, f -> f.num("user") == user.id()).isEmpty()) {
                newFavoriteList(user, "我喜欢的").list("items").addAll(liked);
            }
            return null;
        });
        on("POST", "/v2/favorite_lists", c -> { // a new list holds no item yet (the app toggles contains_item)
            Map<String, Object> list = mStore.favoriteList(newFavoriteList(me(c), required(c, "name")), c.base, null);
            list.put("contains_item", false);
            return list;
        });
        on("PUT", "/v2/favorite_lists/*", c -> {
            Rec list = myList(c);
            list.put("name", required(c, "name"));
            return mStore.favoriteList(list, c.base, null);
        });
        on("DELETE", "/v2/favorite_lists/*", c -> {
            mStore.favoriteLists.remove(myList(c));
            return null;
        });
        on("GET", "/v2/favorite_lists/*/items", c -> {
            List<Rec> items = new ArrayList<Rec>();
            for (Object id : myList(c).list("items")) {
                items.add(0, Store.find(mStore.products, id));
            }
            return wrap("items", products(items, c));
        });
        on("POST", "/v2/favorite_lists/*/items/*", c -> {
            Rec list = myList(c);
            Rec product = found(Store.find(mStore.products, c.arg(1)), "item");
            if (!list.listHas("items", product.id())) {
                list.list("items").add(product.id());
            }
            return mStore.favoriteList(list, c.base, product.id());
        });
        on("DELETE", "/v2/favorite_lists/*/items/*", c -> {
            Rec list = myList(c);
            list.list("items").removeIf(id -> String.valueOf(id).equals(c.arg(1)));
            return null;
        });
    }

    // ---- misc: shares, apps, feedback, update, uploads, zebra codes ----

    private void misc() {
        on("POST", "/v1/posts/*/shares_count", c -> share(c, "post", mStore.articles));
        on("POST", "/v1/items/*/shares_count", c -> share(c, "item", mStore.products));
        on("POST", "/v2/items/*/ali_result", c -> { // the app names the item by its Taobao purchase id
            found(Store.where(mStore.products, p -> c.arg(0).equals(p.str("purchase_id"))).stream().findFirst()
                    .orElse(null), "item");
            mServer.receiveAliResult(wrap("item", c.arg(0), "code", c.param("code"), "msg", c.param("msg"),
                    "user", viewer(c)));
            return null;
        });
        Handler apps = c -> {
            String channel = c.args.isEmpty() ? null : c.arg(0);
            List<Object> list = new ArrayList<Object>();
            for (Rec a : mStore.apps) {
                if (a.get("channels") == null || a.listHas("channels", channel)) {
                    list.add(wrap("id", String.valueOf(a.id()), "name", a.str("name"), "title", a.str("name"),
                            "description", a.str("description"), "package_name", a.str("package_name"),
                            "icon_url", Store.image(c.base, "app-" + a.id()),
                            "download_url", c.base + "/downloads/app-" + a.id() + ".apk"));
                }
            }
            return wrap("android_apps", list);
        };
        on("GET", "/v1/apps/android", apps);
        on("GET", "/v1/apps/android/*", apps);
        on("POST", "/v1/feedbacks", c -> {
            Rec feedback = new Rec().with("id", mStore.nextId()).with("content", required(c, "content"))
                    .with("contact", c.param("contact")).with("device", c.param("device")).with("os", c.param("os"))
                    .with("resolution", c.param("resolution")).with("version", c.param("version"))
                    .with("user", viewer(c)).with("created_at", Store.now());
            mStore.feedbacks.add(feedback);
            mServer.receiveFeedback(feedback);
            return null;
        });
        on("GET", "/v1/updates", c -> {
            Map<String, Object> set = ApiServer.update();
            Rec update = set == null ? mStore.update : new Rec(set);
            Map<String, Object> info = new LinkedHashMap<String, Object>(update);
            info.put("update_url", c.base + "/downloads/gifttalk-" + update.str("current_version_name") + ".apk");
            return info;
        });
        on("POST", "/v1/uptoken", c -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            mStore.uploadTokens.add(token);
            return wrap("uptoken", token);
        });
        on("POST", "/", c -> { // the Qiniu upload host: multipart key, token, file; answers {hash,key}
            if (!mStore.uploadTokens.contains(c.form.get("token"))) {
                throw new Failure(401, "bad token");
            }
            String key = c.form.get("key");
            byte[] file = c.files.get("file");
            if (key == null || file == null) {
                throw new Failure(400, "key and file are required");
            }
            mStore.uploads.put(key, file);
            // The hash returned is the plain hex SHA-1 of the file, unlike Qiniu, whose hash is
            // its own etag (for a small file, URL-safe Base64 of a prefix byte followed by the
            // SHA-1).
            String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(file));
            c.raw(200, "application/json; charset=utf-8", Call.JSON.writeValueAsBytes(wrap("hash", hash, "key", key)));
            return null;
        });
        zebra("secret_qrcodes", true);
        zebra("secret_barcodes", true);
        zebra("qrcodes", false);
    }

    private Object share(Call c, String kind, List<Rec> records) {
        Rec r = found(Store.find(records, c.arg(0)), kind);
        mStore.shares.merge(kind + ":" + r.id(), 1, Integer::sum);
        return wrap("shares_count", mStore.shares.get(kind + ":" + r.id()));
    }

    /**
     * The Weibo open API the app shares through (api.weibo.com, network/weibo/ShareRequestUtils): a post needs a
     * token and a text; a long link gets a short one on this host that redirects to it.
     */
    private void weibo() {
        on("POST", "/2/statuses/upload_url_text.json", c -> {
            String token = c.param("access_token");
            // Any non-empty token is taken here, unlike Weibo, which rejects an expired or unknown
            // token; a refusal also comes in this server's envelope rather than Weibo's JSON error
            // object with its error and error_code fields.
            if (token == null || token.isEmpty()) {
                throw new Failure(401, "invalid_access_token");
            }
            Rec status = new Rec().with("id", mStore.nextId()).with("text", required(c, "status"))
                    .with("url", c.param("url")).with("created_at", Store.now());
            mStore.weiboStatuses.add(status);
            c.raw(200, "application/json; charset=utf-8", Call.JSON.writeValueAsBytes(status));
            return null;
        });
        on("GET", "/2/short_url/shorten.json", c -> {
            required(c, "source");
            String longUrl = required(c, "url_long");
            int index = mStore.shortUrls.indexOf(longUrl);
            if (index < 0) {
                mStore.shortUrls.add(longUrl);
                index = mStore.shortUrls.size() - 1;
            }
            Map<String, Object> url = wrap("url_short", c.base + "/t/" + Integer.toString(index, 36), "url_long", longUrl,
                    "object_type", "webpage", "result", true);
            c.raw(200, "application/json; charset=utf-8", Call.JSON.writeValueAsBytes(wrap("urls", List.of(url))));
            return null;
        });
        on("GET", "/t/*", c -> {
            int index = c.arg(0).matches("[0-9a-z]{1,5}") ? Integer.parseInt(c.arg(0), 36) : -1;
            if (index < 0 || index >= mStore.shortUrls.size()) {
                throw new Failure(404, "short_url_not_found");
            }
            c.redirect(mStore.shortUrls.get(index));
            return null;
        });
    }

    /**
     * Gift codes: a secret code's message is found by its token and password, a plain QR code's by its token.
     * The state tells whether the code holds any message (used) and where the message is shown (url).
     */
    private void zebra(String kind, boolean secret) {
        Handler state = c -> {
            String password = secret ? c.param("password") : null;
            Rec any = null;
            Rec mine = null;
            for (Rec z : mStore.zebraCodes) {
                if (kind.equals(z.str("kind")) && c.arg(0).equals(z.str("token"))) {
                    any = z;
                    if (!secret || password != null && password.equals(z.str("password"))) {
                        mine = z;
                    }
                }
            }
            return wrap("used", any != null, "url", mine == null ? null : c.base + "/zebra/" + mine.id());
        };
        Handler save = c -> {
            String password = secret ? c.form.getOrDefault("password", "") : null;
            String widgets = required(c, "widget_json");
            Call.JSON.readTree(widgets);
            mStore.zebraCodes.removeIf(z -> kind.equals(z.str("kind")) && c.arg(0).equals(z.str("token"))
                    && (!secret || password.equals(z.str("password"))));
            mStore.zebraCodes.add(new Rec().with("id", mStore.nextId()).with("kind", kind).with("token", c.arg(0))
                    .with("password", password).with("widgets", widgets).with("user", viewer(c)));
            return null;
        };
        if (secret) {
            on("GET", "/v1/" + kind + "/*/status", state);
            on("POST", "/v1/" + kind + "/*", save);
        } else {
            on("GET", "/v1/" + kind + "/*", state);
            on("PUT", "/v1/" + kind + "/*", save);
        }
    }

    // ---- what the stand-in serves itself: images, uploaded files, downloads, web pages ----

    private Object html(Call c, String title, String body) {
        c.raw(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        return null;
    }

    private Object topicPage(Call c, Rec t) {
        StringBuilder body = new StringBuilder("<h1>" + t.str("title") + "</h1><ul>");
        for (Rec a : mStore.articlesOf(t)) {
            body.append("<li><a href=\"/posts/").append(a.id()).append("\">").append(a.str("title")).append("</a></li>");
        }
        return html(c, t.str("title"), body + "</ul>");
    }

    private void pages() {
        on("GET", "/images/**", c -> {
            c.raw(200, "image/png", mPlaceholder);
            return null;
        });
        on("GET", "/files/**", c -> {
            byte[] file = mStore.uploads.get(c.arg(0));
            if (file == null) {
                throw new Failure(404, "file_not_found");
            }
            String name = c.arg(0).toLowerCase();
            c.raw(200, name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg")
                    ? "image/jpeg" : "application/octet-stream", file);
            return null;
        });
        on("GET", "/downloads/*", c -> {
            c.raw(200, "application/vnd.android.package-archive",
                    ("stand-in download " + c.arg(0)).getBytes(StandardCharsets.UTF_8));
            return null;
        });
        on("GET", "/posts/*", c -> {
            Rec a = found(Store.find(mStore.articles, c.arg(0)), "post");
            return html(c, a.str("title"), "<h1>" + a.str("title") + "</h1><p>" + a.str("description") + "</p>");
        });
        on("GET", "/items/*", c -> {
            Rec p = found(Store.find(mStore.products, c.arg(0)), "item");
            return html(c, p.str("name"), "<h1>" + p.str("name") + "</h1><p>¥" + p.str("price") + "</p>");
        });
        on("GET", "/items/*/buy", c -> {
            Rec p = found(Store.find(mStore.products, c.arg(0)), "item");
            return html(c, p.str("name"), "<p>" + p.str("name") + " ¥" + p.str("price") + "</p>");
        });
        on("GET", "/collections/*", c -> topicPage(c, found(Store.find(mStore.collections, c.arg(0)), "collection")));
        on("GET", "/channels/*", c -> { // the app shares a topic as /channels/{topic id}
            Rec ch = Store.find(mStore.channels, c.arg(0));
            if (ch == null) {
                return topicPage(c, found(Store.find(mStore.collections, c.arg(0)), "channel"));
            }
            StringBuilder body = new StringBuilder("<h1>" + ch.str("name") + "</h1><ul>");
            for (Rec a : Store.where(mStore.articles, a -> a.listHas("channels", ch.id()))) {
                body.append("<li><a href=\"/posts/").append(a.id()).append("\">").append(a.str("title")).append("</a></li>");
            }
            return html(c, ch.str("name"), body + "</ul>");
        });
        on("GET", "/zebra/*", c -> {
            Rec z = found(Store.find(mStore.zebraCodes, c.arg(0)), "code");
            StringBuilder body = new StringBuilder();
            for (org.codehaus.jackson.JsonNode widget : Call.JSON.readTree(z.str("widgets"))) {
                if (widget.has("audio_url")) {
                    body.append("<audio controls src=\"/files/").append(widget.get("audio_url").getTextValue()).append("\"></audio>");
                }
                if (widget.has("image_urls")) {
                    for (org.codehaus.jackson.JsonNode image : widget.get("image_urls")) {
                        body.append("<img src=\"/files/").append(image.getTextValue()).append("\"/>");
                    }
                }
            }
            return html(c, "礼物说", body.toString());
        });
    }
}
