// Stub server: stands in for the account back end (accounts/*, users/*, messages/* and
// qiniu/getUploadToken on the proxy hosts) and for Qiniu's upload host (the form upload to "/").
//
// Store shape (stubs/data/accounts.json, store.object("accounts")): "users" [{userID, account
// (the cell phone), password, userName, avatar}], "tokens" and "refreshTokens" {token: {userID,
// expiresAt (ms)}}, "codes" {phone: code}, "uploadTokens" {token: {userID, key}}.
// Other areas get the caller with Accounts.user(req): the user of the request's "accesstoken"
// (param or header), or a 460 reply for an expired token and 401 for an unknown one.
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;
import java.util.UUID;

public class Accounts {
    static final long ACCESS_EXPIRES = 7200;
    static final long REFRESH_EXPIRES = 30L * 24 * 3600;
    static final Random RANDOM = new Random();
    static Path uploads = Paths.get("target/stubs/uploads");
    static Store store;

    static void register(StubServer s) {
        store = s.store;
        s.route("/messages/sendValidateCode", req -> {
            String phone = req.require("CellPhone");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            synchronized (store) {
                root().getAsJsonObject("codes").addProperty(phone, code);
            }
            System.out.println("validate code for " + phone + ": " + code);
            return message("验证码已发送");
        });
        s.route("/messages/checkValidateCode", req -> {
            checkCode(req.require("CellPhone"), req.require("ValidateCode"), false);
            return message("验证码正确");
        });
        s.route("/accounts/register", req -> {
            String phone = req.require("Account");
            String password = req.require("Password");
            synchronized (store) {
                if (find("account", phone) != null) {
                    throw fail(400, "该手机号已注册");
                }
                checkCode(phone, req.require("ValidateCode"), true);
                JsonObject user = new JsonObject();
                user.addProperty("userID", "u" + System.currentTimeMillis() + RANDOM.nextInt(100));
                user.addProperty("account", phone);
                user.addProperty("password", password);
                user.addProperty("userName", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
                user.addProperty("avatar", "");
                root().getAsJsonArray("users").add(user);
                return login(user);
            }
        });
        s.route("/accounts/loginByAccount", req -> {
            JsonObject user = find("account", req.require("Account"));
            if (user == null || !user.get("password").getAsString().equals(req.require("Password"))) {
                throw fail(400, "账号或密码错误");
            }
            return login(user);
        });
        s.route("/accounts/loginByValidateCode", req -> {
            String phone = req.require("CellPhone");
            JsonObject user = find("account", phone);
            if (user == null) {
                throw fail(400, "该手机号未注册");
            }
            checkCode(phone, req.require("ValidateCode"), true);
            return login(user);
        });
        s.route("/accounts/getAccessToken", req -> {
            synchronized (store) {
                JsonObject entry = root().getAsJsonObject("refreshTokens").getAsJsonObject(req.require("refreshToken"));
                if (entry == null || entry.get("expiresAt").getAsLong() < System.currentTimeMillis()) {
                    throw fail(401, "refresh token is invalid");
                }
                System.out.println("access token refreshed for " + entry.get("userID").getAsString());
                JsonObject reply = new JsonObject();
                reply.addProperty("AccessToken", issue("tokens", entry.get("userID").getAsString(), ACCESS_EXPIRES));
                reply.addProperty("Expires", ACCESS_EXPIRES);
                return reply;
            }
        });
        s.route("/accounts/logout", req -> {
            user(req);
            synchronized (store) {
                root().getAsJsonObject("tokens").remove(req.param("accesstoken"));
            }
            return message("已退出");
        });
        s.route("/accounts/resetPassword", req -> {
            String phone = req.require("CellPhone");
            String password = req.require("Password");
            synchronized (store) {
                JsonObject user = find("account", phone);
                if (user == null) {
                    throw fail(400, "该手机号未注册");
                }
                checkCode(phone, req.require("ValidateCode"), true);
                user.addProperty("password", password);
            }
            return message("密码已重置");
        });
        s.route("/accounts/getLoginToken", req -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("LoginToken", issue("tokens", user(req).get("userID").getAsString(), 300));
            return reply;
        });
        s.route("/users/getUserInfo", req -> {
            JsonObject user = user(req);
            JsonObject reply = new JsonObject();
            reply.add("UserID", user.get("userID"));
            reply.add("UserName", user.get("userName"));
            reply.add("Avatar", user.get("avatar"));
            reply.add("CellPhone", user.get("account"));
            return reply;
        });
        s.route("/users/getUserIDByAccessToken", req -> {
            JsonObject reply = new JsonObject();
            reply.add("UserID", user(req).get("userID"));
            return reply;
        });
        s.route("/users/updateUserName", req -> {
            JsonObject user = user(req);
            String name = req.require("UserName").trim();
            if (name.length() > 16) {
                throw fail(400, "昵称不能超过16个字");
            }
            synchronized (store) {
                user.addProperty("userName", name);
            }
            return message("修改成功");
        });
        s.route("/users/bindCellPhone", req -> {
            JsonObject user = user(req);
            String phone = req.require("CellPhone");
            synchronized (store) {
                if (find("account", phone) != null) {
                    throw fail(400, "该手机号已注册");
                }
                checkCode(phone, req.require("ValidateCode"), true);
                user.addProperty("account", phone);
            }
            return message("绑定成功");
        });
        s.route("/qiniu/getUploadToken", req -> {
            JsonObject user = user(req);
            String key = "avatar/" + user.get("userID").getAsString() + "-" + System.currentTimeMillis() + ".png";
            // Qiniu's token form, which the SDK reads: access key, signature, base64 of the policy.
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", "avatar:" + key);
            policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
            // The signature part is a random UUID, unlike Qiniu, where it is an HMAC-SHA1 of the
            // encoded policy under the secret key; the token works only because this stub looks it
            // up in its own store.
            String token = "stub:" + UUID.randomUUID() + ":" + java.util.Base64.getUrlEncoder()
                    .encodeToString(policy.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            JsonObject entry = new JsonObject();
            entry.add("userID", user.get("userID"));
            entry.addProperty("key", key);
            synchronized (store) {
                root().getAsJsonObject("uploadTokens").add(token, entry);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("Key", key);
            reply.addProperty("UploadToken", token);
            return reply;
        });
        // Qiniu's form upload: multipart token, key, file. The file becomes the user's avatar.
        s.route("/", req -> {
            req.exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
            JsonObject entry;
            synchronized (store) {
                // Unlike Qiniu's upload host, which rejects a token past its policy deadline or
                // with a bad signature, this stub only looks the token up in its store.
                entry = root().getAsJsonObject("uploadTokens").getAsJsonObject(String.valueOf(req.params.get("token")));
            }
            byte[] file = req.files.get("file");
            if (entry == null) {
                throw fail(401, "bad token");
            }
            if (file == null || !entry.get("key").getAsString().equals(req.params.get("key"))) {
                throw fail(400, "file and key are required");
            }
            String key = entry.get("key").getAsString();
            Files.createDirectories(uploads.resolve("avatar"));
            Files.write(uploads.resolve(key), file);
            synchronized (store) {
                find("userID", entry.get("userID").getAsString())
                        .addProperty("avatar", "https://proxy.app-vendor.example/uploads/" + key);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("key", key);
            // The hash is the hex of Java's Arrays.hashCode of the bytes, not Qiniu's etag of the
            // content, so it won't match a hash the client computes the Qiniu way.
            reply.addProperty("hash", Integer.toHexString(java.util.Arrays.hashCode(file)));
            return reply;
        });
        s.route("/uploads/*", req -> {
            Path file = uploads.resolve(req.path.substring("/uploads/".length())).normalize();
            if (!file.startsWith(uploads) || !Files.isRegularFile(file)) {
                throw fail(404, "no such file");
            }
            return new StubServer.FileBody(file);
        });
    }

    /** The user of the request's access token; 460 when it has expired, 401 when unknown. */
    static JsonObject user(StubServer.Req req) throws StubServer.Reply {
        String token = req.param("accesstoken");
        synchronized (store) {
            JsonObject entry = token == null ? null : root().getAsJsonObject("tokens").getAsJsonObject(token.trim());
            if (entry == null) {
                throw fail(401, "请先登录");
            }
            if (entry.get("expiresAt").getAsLong() < System.currentTimeMillis()) {
                throw fail(460, "access token expired");
            }
            return find("userID", entry.get("userID").getAsString());
        }
    }

    static JsonObject root() {
        return store.object("accounts");
    }

    static JsonObject find(String field, String value) {
        synchronized (store) {
            for (JsonElement e : root().getAsJsonArray("users")) {
                if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static void checkCode(String phone, String code, boolean use) throws StubServer.Reply {
        synchronized (store) {
            JsonObject codes = root().getAsJsonObject("codes");
            if (!codes.has(phone) || !codes.get(phone).getAsString().equals(code.trim())) {
                throw fail(400, "验证码错误");
            }
            if (use) {
                codes.remove(phone);
            }
        }
    }

    static String issue(String kind, String userID, long seconds) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject entry = new JsonObject();
        entry.addProperty("userID", userID);
        entry.addProperty("expiresAt", System.currentTimeMillis() + seconds * 1000);
        synchronized (store) {
            root().getAsJsonObject(kind).add(token, entry);
        }
        return token;
    }

    static JsonObject login(JsonObject user) {
        String userID = user.get("userID").getAsString();
        JsonObject reply = new JsonObject();
        reply.addProperty("AccessToken", issue("tokens", userID, ACCESS_EXPIRES));
        reply.addProperty("Expires", ACCESS_EXPIRES);
        reply.addProperty("RefreshToken", issue("refreshTokens", userID, REFRESH_EXPIRES));
        reply.addProperty("RefreshTokenExpires", REFRESH_EXPIRES);
        reply.addProperty("UserID", userID);
        return reply;
    }

    static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", text);
        return o;
    }

    static StubServer.Reply fail(int status, String message) {
        return new StubServer.Reply(status, StubServer.error(status, message));
    }
}
