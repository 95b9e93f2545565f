// Stub server: stands in for the home back end: the home data of the user's current word book
// (words.vocabapp.example/home), the released activities of the banner and their click record
// (exam.vocabapp.example/enrollActivities/...), the info list of the Discover tab (api.example/infos)
// and the reward books with their claim (api.example/wordBooks/findRewardBooks, wordBooks/reward).
//
// Seed: stubs/data/home.json (store.object("home")): "activities" (enrollActivityID, activityType,
// bannerTitle, enrollActivityTip, activityUrl, released), "infos" (the Discover articles),
// "rewardBookTypes" (catalogue books that can be claimed); the clicks are kept under "clicks", the
// familiar-word count at the first home request of the day under "days". The current book is the
// user's most recently added one (Books' user books, largest timeMark); its figures come from its
// recitation progress (Recite).
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;

public class Home {
    static void register(StubServer s) {
        s.route("/home", req -> {
            JsonObject user = Accounts.user(req);
            JsonObject data = new JsonObject();
            synchronized (s.store) {
                JsonObject current = current(s.store, user);
                data.add("currWordBookData", current == null ? new JsonObject() : homeBook(s.store, user, current));
            }
            return Books.ok(data);
        });
        s.route("/enrollActivities/findReleasedActivities", req -> {
            Accounts.user(req);
            JsonArray released = new JsonArray();
            for (JsonElement e : root(s.store).getAsJsonArray("activities")) {
                if (e.getAsJsonObject().get("released").getAsBoolean()) {
                    released.add(e);
                }
            }
            JsonObject data = new JsonObject();
            data.add("releasedActivities", released);
            return Books.ok(data);
        });
        s.route("/enrollActivities/saveClickAction", req -> {
            JsonObject user = Accounts.user(req);
            String id = req.require("enrollActivityID");
            synchronized (s.store) {
                JsonObject activity = null;
                for (JsonElement e : root(s.store).getAsJsonArray("activities")) {
                    if (e.getAsJsonObject().get("enrollActivityID").getAsString().equals(id)) {
                        activity = e.getAsJsonObject();
                    }
                }
                if (activity == null) {
                    throw new StubServer.Reply(400, StubServer.error(400, "活动不存在"));
                }
                JsonObject click = new JsonObject();
                click.add("userID", user.get("userID"));
                click.addProperty("enrollActivityID", id);
                click.addProperty("actionType", Integer.parseInt(req.require("actionType")));
                click.addProperty("time", System.currentTimeMillis());
                if (!root(s.store).has("clicks")) {
                    root(s.store).add("clicks", new JsonArray());
                }
                root(s.store).getAsJsonArray("clicks").add(click);
            }
            return Books.ok(new JsonObject());
        });
        s.route("/infos", req -> {
            Accounts.user(req);
            JsonObject data = new JsonObject();
            data.add("infoList", root(s.store).getAsJsonArray("infos"));
            return Books.ok(data);
        });
        s.route("/wordBooks/findRewardBooks", req -> {
            Accounts.user(req);
            JsonArray books = new JsonArray();
            for (JsonElement type : root(s.store).getAsJsonArray("rewardBookTypes")) {
                books.add(Books.book(s.store, type.getAsInt()));
            }
            JsonObject data = new JsonObject();
            data.add("wordBookList", books);
            return Books.ok(data);
        });
        s.route("/wordBooks/reward", req -> {
            JsonObject user = Accounts.user(req);
            int type = Integer.parseInt(req.require("WordBookType"));
            synchronized (s.store) {
                if (!root(s.store).getAsJsonArray("rewardBookTypes").contains(new com.google.gson.JsonPrimitive(type))) {
                    throw new StubServer.Reply(400, StubServer.error(400, "这本词书不能领取"));
                }
                if (Books.owned(s.store, user, type) != null) {
                    throw new StubServer.Reply(400, StubServer.error(400, "你已拥有这本词书"));
                }
                Books.addUserBook(s.store, user, type);
            }
            return Books.ok(new JsonObject());
        });
    }

    static JsonObject root(Store store) {
        return store.object("home");
    }

    static JsonObject current(Store store, JsonObject user) {
        JsonObject current = null;
        for (JsonElement e : Books.userBooks(store, user)) {
            JsonObject book = e.getAsJsonObject();
            if (current == null || Long.parseLong(book.get("timeMark").getAsString())
                    >= Long.parseLong(current.get("timeMark").getAsString())) {
                current = book;
            }
        }
        return current;
    }

    /**
     * The catalogue book, then the user's book over it, then the figures of its recitation
     * progress (Recite): finished words are those of the units learned, today's familiar words
     * the familiar ones (level 2) beyond the count seen at the first home request of the day.
     */
    static JsonObject homeBook(Store store, JsonObject user, JsonObject userBook) {
        JsonObject home = Books.book(store, userBook.get("wordBookType").getAsInt()).deepCopy();
        for (String key : userBook.keySet()) {
            home.add(key, userBook.get(key));
        }
        home.add("userID", user.get("userID"));
        home.add("totalUnits", home.get("unitCount"));
        String id = userBook.get("UserWordBookID").getAsString();
        JsonObject progress = Recite.progress(store, id);
        int units = 0;
        for (int unit = 1; unit <= home.get("unitCount").getAsInt(); unit++) {
            units += Recite.done(progress, unit, 0) ? 1 : 0;
        }
        int familiar = 0;
        for (Map.Entry<String, JsonElement> word : progress.getAsJsonObject("familiarity").entrySet()) {
            familiar += word.getValue().getAsInt() == 2 ? 1 : 0;
        }
        String today = LocalDate.now().toString();
        JsonObject days = object(root(store), "days");
        if (!days.has(id) || !days.getAsJsonObject(id).get("day").getAsString().equals(today)) {
            JsonObject first = new JsonObject();
            first.addProperty("day", today);
            first.addProperty("familiar", familiar);
            days.add(id, first);
        }
        int total = home.get("totalWords").getAsInt();
        int finished = Math.min(total, units * home.get("unitWordCount").getAsInt());
        home.addProperty("newUnitFinishedCount", units);
        home.addProperty("totalUnitFinished", units);
        home.addProperty("finishedWordCount", finished);
        home.addProperty("todayFamiliarWordCount", familiar - days.getAsJsonObject(id).get("familiar").getAsInt());
        home.addProperty("progress", total == 0 ? 0 : finished * 100 / total);
        // Days since the book joined the user, the first day counted as 1.
        long since = LocalDate.now().toEpochDay() - day(Long.parseLong(userBook.get("timeMark").getAsString())).toEpochDay();
        home.addProperty("lastDays", since + 1);
        return home;
    }

    static JsonObject object(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }

    static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
