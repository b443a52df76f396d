// The test-time replacement of the app's server. A small HTTP server on 127.0.0.1 (any free port)
// that answers every call of com.calnezo.mama.sdk.protocol.ApiDefine from memory: accounts (e-mail
// and password, QQ and Weibo ids), profile updates, image upload and serving, forum topics and
// replies, and the school catalog and articles read from the data file it is started with
// (stubs/school/school.json; the pictures it names are files beside it), and, for the start, the
// forum topics of stubs/school/forum.json (seed). Nothing is canned: every
// answer comes from what the server was sent or given.
package com.calnezo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MamaServer {

    private static final int TOPIC_PAGE_SIZE = 10;
    private static final List<String> GETS = Arrays.asList("school/catalog", "school/contents", "school/content",
            "forum/topics", "forum/topic", "forum/replies", "user/topics", "user/replied");
    private static final List<String> POSTS = Arrays.asList("user/login", "user/register", "user/qqLogin",
            "user/weiboLogin", "user/update", "image/upload", "forum/topic/send", "forum/reply/send");

    private final ObjectMapper json = new ObjectMapper();
    private final HttpServer server;
    private final ExecutorService executor;

    /** The catalog groups as answered, and the articles newest first (as read from the data file). */
    private final List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> contents = new ArrayList<Map<String, Object>>();
    /** Pictures by name: the data file's and the uploaded ones. */
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();

    private final List<User> users = new ArrayList<User>();
    private final List<Topic> topics = new ArrayList<Topic>();
    private final List<Reply> replies = new ArrayList<Reply>();
    private int uploads;

    static class User {
        int id;
        String email, password, qqId, wbId, nick, icon, sign, gender = "m";
    }

    static class Topic {
        int id, replyCount;
        long gmtCreate = System.currentTimeMillis();
        String title, imageUrl;
        User author;
        List<Map<String, Object>> content;
    }

    static class Reply {
        int id;
        long gmtCreate = System.currentTimeMillis();
        Topic topic;
        User author;
        String text, image;
        Reply replyTo;
    }

    /** Reads the school data file and starts serving on a free port of 127.0.0.1. */
    public static MamaServer start(File dataFile) throws IOException {
        MamaServer server = new MamaServer(dataFile);
        server.server.start();
        return server;
    }

    /** Starts the server with the data file given (default stubs/school/school.json) and prints its address. */
    public static void main(String[] args) throws IOException {
        MamaServer server = start(new File(args.length > 0 ? args[0] : "stubs/school/school.json"));
        System.out.println(server.url());
    }

    /** Registers the authors and posts the topics of a forum data file (the start's), as the app sends them. */
    @SuppressWarnings("unchecked")
    public synchronized void seed(File forumFile) throws IOException {
        for (Map<String, Object> item : (List<Map<String, Object>>) json.readValue(forumFile, List.class)) {
            Map<String, String> p = new HashMap<String, String>();
            p.put("email", (String) item.get("email"));
            p.put("password", (String) item.get("password"));
            register(p);
            p.put("userId", String.valueOf(userByEmail(p.get("email")).id));
            p.put("title", (String) item.get("title"));
            p.put("content", json.writeValueAsString(item.get("content")));
            sendTopic(p);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The whole address of a served picture's thumbnail. */
    private String thumbUrl(String name) {
        return url() + "Forum/sourceimg/s200/" + name;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    @SuppressWarnings("unchecked")
    private MamaServer(File dataFile) throws IOException {
        Map<String, Object> data = json.readValue(dataFile, Map.class);
        File dir = dataFile.getAbsoluteFile().getParentFile();
        Map<Integer, String> cateNames = new HashMap<Integer, String>();
        for (Map<String, Object> group : (List<Map<String, Object>>) data.get("groups")) {
            List<Map<String, Object>> cateList = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> cate : (List<Map<String, Object>>) group.get("cateList")) {
                int cateId = ((Number) cate.get("cateId")).intValue();
                cateNames.put(cateId, (String) cate.get("cateName"));
                cateList.add(map("cateId", cateId, "cateName", cate.get("cateName"),
                        "type", map("typeName", group.get("typeName"))));
            }
            groups.add(map("typeMatch", group.get("typeMatch"), "cateList", cateList));
        }
        for (Map<String, Object> item : (List<Map<String, Object>>) data.get("contents")) {
            int cateId = ((Number) item.get("cateId")).intValue();
            if (!cateNames.containsKey(cateId)) {
                throw new IOException("article " + item.get("contentId") + " names an unknown cateId " + cateId);
            }
            Map<String, Object> pic = (Map<String, Object>) item.get("contentDataPic");
            List<Map<String, Object>> dataList = (List<Map<String, Object>>) item.get("contentDataList");
            loadImage(dir, (String) item.get("userIcon"));
            loadImage(dir, pic == null ? null : (String) pic.get("data"));
            for (Map<String, Object> contentData : dataList) {
                if (((Number) contentData.get("type")).intValue() == 1) {
                    loadImage(dir, (String) contentData.get("data"));
                }
            }
            contents.add(map("contentId", String.valueOf(item.get("contentId")), "cateId", cateId,
                    "title", item.get("title"), "cateName", cateNames.get(cateId), "userIcon", item.get("userIcon"),
                    "creatTime", ((Number) item.get("creatTime")).longValue(), "contentDataPic", pic,
                    "contentDataList", dataList));
        }
        Collections.sort(contents, (a, b) -> Long.compare((Long) b.get("creatTime"), (Long) a.get("creatTime")));

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "mama-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    private void loadImage(File dir, String name) throws IOException {
        if (name == null || name.isEmpty() || images.containsKey(name)) {
            return;
        }
        if (!name.matches("[A-Za-z0-9._-]+")) {
            throw new IOException("not a plain picture name: " + name);
        }
        images.put(name, Files.readAllBytes(new File(dir, name).toPath()));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        String type = "application/json; charset=UTF-8";
        byte[] body = null;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            boolean post = "POST".equalsIgnoreCase(exchange.getRequestMethod());
            if (path.matches("Forum/sourceimg/s(640|200)/[^/]+")) {
                synchronized (this) {
                    body = post ? null : images.get(path.substring("Forum/sourceimg/s640/".length()));
                }
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                status = body == null ? 404 : 200;
            } else if (!(post ? POSTS : GETS).contains(path)) {
                status = (post ? GETS : POSTS).contains(path) ? 405 : 404;
            } else {
                Map<String, String> params = new HashMap<String, String>();
                Map<String, byte[]> files = new HashMap<String, byte[]>();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                if (post) {
                    byte[] sent = readAll(exchange.getRequestBody());
                    String sentType = exchange.getRequestHeaders().getFirst("Content-Type");
                    if (sentType != null && sentType.toLowerCase().startsWith("multipart/form-data")) {
                        parseMultipart(sent, sentType, params, files);
                    } else {
                        parseForm(new String(sent, "UTF-8"), params);
                    }
                }
                Object answer;
                synchronized (this) {
                    answer = route(path, params, files);
                }
                body = answer == null ? null : json.writeValueAsString(answer).getBytes("UTF-8");
                status = answer == null ? 404 : 200;
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
        }
        try {
            if (status != 200) {
                type = "text/plain";
                body = ("HTTP " + status).getBytes("UTF-8");
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Text parts go to params; a part with a filename goes to files, its filename to params "name.filename". */
    private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files)
            throws IOException {
        String text = "\r\n" + new String(body, "ISO-8859-1"); // one char per byte
        String delimiter = "\r\n--" + type.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        for (int at = text.indexOf(delimiter), next; at >= 0 && !text.startsWith("--", at + delimiter.length()); at = next) {
            int start = at + delimiter.length();
            int headersEnd = text.indexOf("\r\n\r\n", start);
            next = text.indexOf(delimiter, start);
            if (headersEnd < 0 || next < headersEnd) {
                break;
            }
            String headers = new String(text.substring(start, headersEnd).getBytes("ISO-8859-1"), "UTF-8");
            byte[] content = text.substring(headersEnd + 4, next).getBytes("ISO-8859-1");
            String name = headers.replaceFirst("(?is).*\\bname=\"([^\"]*)\".*", "$1");
            if (headers.matches("(?is).*filename=\"[^\"]*\".*")) {
                files.put(name, content);
                params.put(name + ".filename", headers.replaceFirst("(?is).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                params.put(name, new String(content, "UTF-8"));
            }
        }
    }

    // ---------------------------------------------------------------- calls

    /** The JSON answer of a call, or null for HTTP 404. */
    private Object route(String path, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        if ("school/catalog".equals(path)) {
            String base = url() + "Forum/sourceimg/xgsize/";
            return map("success", true, "baseUrl", base, "baseUrlLarge", base, "list", groups);
        } else if ("school/contents".equals(path)) {
            return contentList(p);
        } else if ("school/content".equals(path)) {
            for (Map<String, Object> content : contents) {
                if (content.get("contentId").equals(p.get("contentId"))) {
                    return content;
                }
            }
            return null;
        } else if ("user/register".equals(path)) {
            return register(p);
        } else if ("user/login".equals(path)) {
            return login(p);
        } else if ("user/qqLogin".equals(path) || "user/weiboLogin".equals(path)) {
            return socialLogin(path.equals("user/qqLogin"), p);
        } else if ("user/update".equals(path)) {
            return updateUser(p);
        } else if ("image/upload".equals(path)) {
            return upload(files.get("image"), p.get("image.filename"));
        } else if ("forum/topics".equals(path)) {
            List<Topic> list = new ArrayList<Topic>(topics);
            Collections.reverse(list);
            return topicPage(list, intParam(p, "page", 1), TOPIC_PAGE_SIZE);
        } else if ("forum/topic".equals(path)) {
            Topic topic = topic(intParam(p, "tid", -1));
            return topic == null ? null : topicJson(topic);
        } else if ("forum/replies".equals(path)) {
            return replyList(p);
        } else if ("user/topics".equals(path) || "user/replied".equals(path)) {
            return userTopics(path.equals("user/topics"), p);
        } else if ("forum/topic/send".equals(path)) {
            return sendTopic(p);
        } else {
            return sendReply(p);
        }
    }

    @SuppressWarnings("unchecked")
    private Object contentList(Map<String, String> p) {
        String cateId = p.get("cateId");
        int page = Math.max(0, intParam(p, "page", 0));
        int pageSize = intParam(p, "pageSize", 20);
        pageSize = pageSize > 0 ? pageSize : 20;
        List<Map<String, Object>> matching = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> content : contents) {
            if (cateId == null || cateId.isEmpty() || "0".equals(cateId) || cateId.equals(String.valueOf(content.get("cateId")))) {
                matching.add(content);
            }
        }
        List<Map<String, Object>> rows = slice(matching, page * pageSize, pageSize);
        for (int i = 0; i < rows.size(); i++) {
            // a list row shows the article's picture as it is: a whole address of its thumbnail
            Map<String, Object> pic = (Map<String, Object>) rows.get(i).get("contentDataPic");
            if (pic != null) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(rows.get(i));
                pic = new LinkedHashMap<String, Object>(pic);
                pic.put("data", thumbUrl((String) pic.get("data")));
                row.put("contentDataPic", pic);
                rows.set(i, row);
            }
        }
        return map("success", true, "list", rows,
                "totalCount", matching.size(), "page", page, "pageSize", pageSize);
    }

    private Object register(Map<String, String> p) {
        String email = trim(p.get("email")).toLowerCase();
        String password = p.get("password");
        if (email.isEmpty() || password == null || password.isEmpty()) {
            return fail("E-mail和密码不能为空");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+")) {
            return fail("E-mail格式不正确");
        }
        if (userByEmail(email) != null) {
            return fail("该E-mail已被注册");
        }
        User user = newUser(email.substring(0, email.indexOf('@')));
        user.email = email;
        user.password = password;
        return loginAnswer(user, "register");
    }

    private Object login(Map<String, String> p) {
        User user = userByEmail(trim(p.get("email")).toLowerCase());
        if (user == null) {
            return fail("用户不存在");
        }
        if (!user.password.equals(p.get("password"))) {
            return fail("密码错误");
        }
        return loginAnswer(user, "login");
    }

    /** QQ (openId, token) or Weibo (wbId, wbToken, expiresTime): finds or makes the account of that id. */
    private Object socialLogin(boolean qq, Map<String, String> p) {
        String id = trim(p.get(qq ? "openId" : "wbId"));
        if (id.isEmpty() || trim(p.get(qq ? "token" : "wbToken")).isEmpty()) {
            return fail(qq ? "QQ授权信息不完整" : "微博授权信息不完整");
        }
        for (User user : users) {
            if (id.equals(qq ? user.qqId : user.wbId)) {
                return loginAnswer(user, "login");
            }
        }
        User user = newUser(null);
        user.nick = (qq ? "QQ用户" : "微博用户") + user.id;
        if (qq) {
            user.qqId = id;
        } else {
            user.wbId = id;
        }
        return loginAnswer(user, "register");
    }

    /** Changes only the fields sent. */
    private Object updateUser(Map<String, String> p) {
        User user = user(intParam(p, "userId", -1));
        if (user == null) {
            return fail("用户不存在");
        }
        String gender = p.get("gender");
        String nick = p.get("userNick");
        String password = p.get("password");
        if (gender != null && !gender.equals("f") && !gender.equals("m")) {
            return fail("性别只能是f或m");
        }
        if (nick != null && nick.trim().isEmpty()) {
            return fail("昵称不能为空");
        }
        if (password != null && password.isEmpty()) {
            return fail("密码不能为空");
        }
        user.gender = gender != null ? gender : user.gender;
        user.nick = nick != null ? nick.trim() : user.nick;
        user.password = password != null ? password : user.password;
        // The avatar comes as an uploaded image's path; users' icons are answered as whole addresses.
        String icon = p.get("userIcon");
        user.icon = icon == null ? user.icon : icon.startsWith("http") ? icon : thumbUrl(icon);
        user.sign = p.containsKey("userSign") ? p.get("userSign") : user.sign;
        return loginAnswer(user, "update");
    }

    private Object upload(byte[] image, String fileName) {
        if (image == null || image.length == 0) {
            return map("success", false, "resultMsg", "图片为空", "reason", "图片为空");
        }
        String ext = fileName == null ? "" : fileName.replaceFirst("^.*?(\\.[A-Za-z0-9]{1,5})?$", "$1").toLowerCase();
        String name = "img" + System.currentTimeMillis() + "_" + (++uploads) + (ext.isEmpty() ? ".jpg" : ext);
        images.put(name, image);
        return map("success", true, "imgPath", name);
    }

    @SuppressWarnings("unchecked")
    private Object sendTopic(Map<String, String> p) {
        String title = trim(p.get("title"));
        User author = user(intParam(p, "userId", -1));
        if (title.isEmpty()) {
            return fail("标题不能为空");
        }
        if (author == null) {
            return fail("用户不存在");
        }
        List<Map<String, Object>> content = new ArrayList<Map<String, Object>>();
        String imageUrl = null;
        try {
            String sent = trim(p.get("content"));
            for (Object item : sent.isEmpty() ? Collections.emptyList() : json.readValue(sent, List.class)) {
                Map<String, Object> data = (Map<String, Object>) item;
                int type = ((Number) data.get("type")).intValue();
                String value = (String) data.get("data");
                if ((type != 0 && type != 1) || value == null) {
                    return fail("内容格式错误");
                }
                content.add(map("type", type, "data", value, "width", number(data.get("width")),
                        "height", number(data.get("height"))));
                imageUrl = imageUrl == null && type == 1 ? value : imageUrl;
            }
        } catch (IOException | RuntimeException e) {
            return fail("内容格式错误");
        }
        Topic topic = new Topic();
        topic.id = topics.size() + 1;
        topic.title = title;
        topic.author = author;
        topic.content = content;
        topic.imageUrl = imageUrl;
        topics.add(topic);
        return map("success", true, "resultMsg", "发表成功");
    }

    private Object sendReply(Map<String, String> p) {
        String text = trim(p.get("content"));
        String image = trim(p.get("image"));
        User author = user(intParam(p, "userId", -1));
        Topic topic = topic(intParam(p, "tid", -1));
        if (author == null) {
            return fail("用户不存在");
        }
        if (topic == null) {
            return fail("帖子不存在");
        }
        if (text.isEmpty() && image.isEmpty()) {
            return fail("回复内容不能为空");
        }
        Reply replyTo = null;
        if (!trim(p.get("replyTo")).isEmpty()) {
            int replyToId = intParam(p, "replyTo", -1);
            replyTo = replyToId >= 1 && replyToId <= replies.size() ? replies.get(replyToId - 1) : null;
            if (replyTo == null || replyTo.topic != topic) {
                return fail("回复的楼层不存在");
            }
        }
        Reply reply = new Reply();
        reply.id = replies.size() + 1;
        reply.topic = topic;
        reply.author = author;
        reply.text = text;
        reply.image = image.isEmpty() ? null : image;
        reply.replyTo = replyTo;
        replies.add(reply);
        topic.replyCount++;
        return map("success", true, "resultMsg", "回复成功");
    }

    private Object replyList(Map<String, String> p) {
        Topic topic = topic(intParam(p, "tid", -1));
        if (topic == null) {
            return fail("帖子不存在");
        }
        List<Object> list = new ArrayList<Object>();
        for (Reply reply : replies) {
            if (reply.topic == topic) {
                list.add(replyJson(reply));
            }
        }
        return map("success", true, "page", page(list, intParam(p, "page", 1), intParam(p, "pageSize", 20)));
    }

    /** A user's topics (posted) or the topics the user replied to (each once), newest first. */
    private Object userTopics(boolean posted, Map<String, String> p) {
        User user = user(intParam(p, "userId", -1));
        if (user == null) {
            return fail("用户不存在");
        }
        List<Topic> list = new ArrayList<Topic>();
        for (int i = topics.size() - 1; i >= 0; i--) {
            Topic topic = topics.get(i);
            boolean match = posted && topic.author == user;
            for (int j = 0; !posted && !match && j < replies.size(); j++) {
                match = replies.get(j).topic == topic && replies.get(j).author == user;
            }
            if (match) {
                list.add(topic);
            }
        }
        return map("success", true, "page", topicPage(list, intParam(p, "page", 1), intParam(p, "pageSize", 20)));
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, Object> topicPage(List<Topic> topics, int page, int pageSize) {
        List<Object> list = new ArrayList<Object>();
        for (Topic topic : topics) {
            list.add(topicJson(topic));
        }
        return page(list, page, pageSize);
    }

    /** Page from 1: {success, list, hasNextPage}. */
    private static Map<String, Object> page(List<?> all, int page, int pageSize) {
        page = Math.max(1, page);
        pageSize = pageSize > 0 ? pageSize : TOPIC_PAGE_SIZE;
        return map("success", true, "list", slice(all, (page - 1) * pageSize, pageSize),
                "hasNextPage", page * pageSize < all.size());
    }

    private static <T> List<T> slice(List<T> all, int from, int count) {
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + count)));
    }

    private Map<String, Object> topicJson(Topic topic) {
        return map("id", topic.id, "title", topic.title, "imageUrl", topic.imageUrl, "userIcon", topic.author.icon,
                "replyCount", topic.replyCount, "gmtCreate", topic.gmtCreate, "sendPostUser", userJson(topic.author),
                "content", topic.content);
    }

    private Map<String, Object> replyJson(Reply reply) {
        return map("id", reply.id, "gmtCreate", reply.gmtCreate, "replyUser", userJson(reply.author),
                "replyUserIcon", reply.author.icon, "replyPostsImage", reply.image, "replyContent", reply.text,
                "reply", reply.replyTo == null ? null : replyJson(reply.replyTo));
    }

    private static Map<String, Object> userJson(User user) {
        return map("id", user.id, "userNick", user.nick, "userIcon", user.icon, "userSign", user.sign,
                "gender", user.gender, "email", user.email);
    }

    private static Map<String, Object> loginAnswer(User user, String type) {
        return map("success", true, "resultMsg", null, "user", userJson(user), "type", type);
    }

    private static Map<String, Object> fail(String reason) {
        return map("success", false, "resultMsg", reason);
    }

    private User newUser(String nick) {
        User user = new User();
        user.id = users.size() + 1;
        user.nick = nick;
        users.add(user);
        return user;
    }

    private User user(int id) {
        return id >= 1 && id <= users.size() ? users.get(id - 1) : null;
    }

    private User userByEmail(String email) {
        for (User user : users) {
            if (email.equals(user.email)) {
                return user;
            }
        }
        return null;
    }

    private Topic topic(int id) {
        return id >= 1 && id <= topics.size() ? topics.get(id - 1) : null;
    }

    private static int intParam(Map<String, String> p, String name, int fallback) {
        try {
            return Integer.parseInt(trim(p.get(name)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int number(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
