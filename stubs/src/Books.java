// Stub server: stands in for the word-book back end (wordBooks/findAllBooks, findUserWordBooks,
// activateWordBook on api.wordbook.example and the proxy hosts).
//
// Store shape (stubs/data/books.json, store.object("books")), for the other areas to read:
//   "books":     the catalogue, one object per book: wordBookType (the book's key), wordBookName,
//                totalWords, taskCount, unitCount, unitWordCount, testType, tags ("a,b"),
//                wordBookPicUrl, wordBookDetail, weChatHelper.
//   "codes":     activation codes: {"CODE": {"wordBookType": n, "used": false}}.
//   "userBooks": {"<user key>": [user book, ...]}, a user book being {UserWordBookID, wordBookType,
//                wordBookName, currStatus (11 first phase, 21 supplement), progress, totalWords,
//                testType, timeMark}; other areas may add their own fields to it.
// Use the helpers, not the keys: Books.userBooks(store, user) (the user's list, made on demand),
// Books.userBook(store, user, userWordBookID), Books.addUserBook(store, user, wordBookType)
// (the catalogue book copied into the user's list, or the one already there), Books.book(store, type).
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Books {
    static void register(StubServer s) {
        s.route("/wordBooks/findAllBooks", req -> {
            JsonObject user = Accounts.user(req);
            JsonArray mine = new JsonArray();
            JsonArray others = new JsonArray();
            for (JsonElement e : catalogue(s.store)) {
                JsonObject book = e.getAsJsonObject();
                JsonObject owned = owned(s.store, user, book.get("wordBookType").getAsInt());
                if (owned == null) {
                    others.add(book);
                } else {
                    JsonObject merged = book.deepCopy();
                    for (String key : owned.keySet()) {
                        merged.add(key, owned.get(key));
                    }
                    mine.add(merged);
                }
            }
            JsonObject data = new JsonObject();
            data.add("userWordBookList", mine);
            data.add("otherWordBookList", others);
            return ok(data);
        });
        s.route("/wordBooks/findUserWordBooks", req -> {
            JsonObject data = new JsonObject();
            data.add("userWordBookList", userBooks(s.store, Accounts.user(req)));
            return ok(data);
        });
        s.route("/wordBooks/activateWordBook", req -> {
            JsonObject user = Accounts.user(req);
            String code = req.require("ActivateCode");
            synchronized (s.store) {
                JsonObject codes = root(s.store).getAsJsonObject("codes");
                JsonObject entry = codes == null ? null : codes.getAsJsonObject(code.trim());
                if (entry == null || entry.get("wordBookType").getAsInt() != Integer.parseInt(req.require("WordBookType"))) {
                    throw new StubServer.Reply(400, StubServer.error(400, "激活码无效"));
                }
                if (entry.get("used").getAsBoolean()) {
                    throw new StubServer.Reply(400, StubServer.error(400, "激活码已被使用"));
                }
                entry.addProperty("used", true);
                addUserBook(s.store, user, entry.get("wordBookType").getAsInt());
            }
            return ok(new JsonObject());
        });
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.add("data", data);
        return o;
    }

    static JsonObject root(Store store) {
        return store.object("books");
    }

    static JsonArray catalogue(Store store) {
        return root(store).getAsJsonArray("books");
    }

    static JsonObject book(Store store, int wordBookType) {
        for (JsonElement e : catalogue(store)) {
            if (e.getAsJsonObject().get("wordBookType").getAsInt() == wordBookType) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static synchronized JsonArray userBooks(Store store, JsonObject user) {
        JsonObject all = root(store).getAsJsonObject("userBooks");
        if (all == null) {
            all = new JsonObject();
            root(store).add("userBooks", all);
        }
        String key = key(user);
        if (!all.has(key)) {
            all.add(key, new JsonArray());
        }
        return all.getAsJsonArray(key);
    }

    static String key(JsonObject user) {
        return user.get("userID").getAsString();
    }

    static JsonObject userBook(Store store, JsonObject user, String userWordBookID) {
        for (JsonElement e : userBooks(store, user)) {
            if (e.getAsJsonObject().get("UserWordBookID").getAsString().equals(userWordBookID)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject owned(Store store, JsonObject user, int wordBookType) {
        for (JsonElement e : userBooks(store, user)) {
            if (e.getAsJsonObject().get("wordBookType").getAsInt() == wordBookType) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static synchronized JsonObject addUserBook(Store store, JsonObject user, int wordBookType) {
        JsonObject owned = owned(store, user, wordBookType);
        if (owned != null) {
            return owned;
        }
        JsonObject book = book(store, wordBookType);
        JsonObject mine = new JsonObject();
        mine.addProperty("UserWordBookID", key(user) + "-" + wordBookType);
        mine.addProperty("wordBookType", wordBookType);
        mine.add("wordBookName", book.get("wordBookName"));
        mine.addProperty("currStatus", 11);
        mine.addProperty("progress", 0);
        mine.add("totalWords", book.get("totalWords"));
        mine.add("testType", book.get("testType"));
        mine.addProperty("timeMark", String.valueOf(System.currentTimeMillis()));
        userBooks(store, user).add(mine);
        return mine;
    }
}
