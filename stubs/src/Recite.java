// Stub server: stands in for the recitation back end (wordBooks/{UserWordBookID}/findTasks,
// findP1Words, updateFamiliarity, updateUserLastTimeTask, markTaskItemComplete, updateNote,
// activateP2, getFaStatInP2, getPrefixWordCountByFa, findP2Words).
// Seed: stubs/data/recite.json (store.object("recite")): "words" per wordBookType, in unit order;
// "progress" per UserWordBookID (units learned, last step started, familiarity and notes per word).
// A book's tasks come from its catalogue entry in Books (taskCount, unitCount): task t brings its
// own new units (routine 0) and reviews the units of tasks t-1 (routine 1) and t-2 (routine 2).
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Recite {
    /** The initial-letter ranges of the supplement phase, in the order the app is given them. */
    static final String[] RANGES = {"A-E", "F-J", "K-O", "P-T", "U-Z"};

    static void register(StubServer s) {
        s.route("/wordBooks/*", req -> {
            String[] parts = req.path.split("/");
            if (parts.length != 4) {
                throw new StubServer.Reply(404, StubServer.error(404, "no such path: " + req.path));
            }
            JsonObject user = Accounts.user(req);
            synchronized (s.store) {
                JsonObject userBook = Books.userBook(s.store, user, parts[2]);
                if (userBook == null) {
                    throw new StubServer.Reply(404, StubServer.error(404, "no such word book"));
                }
                return handle(s.store, parts[3], req, userBook);
            }
        });
    }

    static Object handle(Store store, String action, StubServer.Req req, JsonObject userBook) throws StubServer.Reply {
        JsonObject book = Books.book(store, userBook.get("wordBookType").getAsInt());
        JsonObject progress = progress(store, userBook.get("UserWordBookID").getAsString());
        JsonArray words = store.object("recite").getAsJsonObject("words").getAsJsonArray(book.get("wordBookType").getAsString());
        JsonObject data = new JsonObject();
        switch (action) {
            case "findTasks": {
                List<List<int[]>> tasks = tasks(book);
                JsonArray taskInfos = new JsonArray();
                for (List<int[]> items : tasks) {
                    JsonArray units = new JsonArray();
                    for (int[] item : items) {
                        JsonObject unit = new JsonObject();
                        unit.addProperty("U", item[0]);
                        unit.addProperty("R", item[1]);
                        unit.addProperty("C", done(progress, item[0], item[1]) ? 1 : 0);
                        units.add(unit);
                    }
                    taskInfos.add(units);
                }
                data.add("TaskInfos", taskInfos);
                data.add("CurrentTask", currentTask(tasks, progress));
                data.add("LastTimeTask", progress.get("last"));
                data.add("WordBookPicUrl", book.get("wordBookPicUrl"));
                return Books.ok(data);
            }
            case "findP1Words": {
                int unitCount = book.get("unitCount").getAsInt();
                int perUnit = Math.max(1, words.size() / unitCount);
                int unit = Integer.parseInt(req.require("unitIdx"));
                if (unit == 0) {
                    // A request naming no unit (the module entry's) gets the user's current unit.
                    unit = currentTask(tasks(book), progress).get("UnitIdx").getAsInt();
                }
                JsonArray list = new JsonArray();
                for (int i = (unit - 1) * perUnit; i >= 0 && i < Math.min(unit * perUnit, words.size()); i++) {
                    list.add(word(book, words, i, progress));
                }
                data.add("WordInfos", list);
                return Books.ok(data);
            }
            case "updateFamiliarity": {
                int familiarity = Integer.parseInt(req.require("NewFamiliarity"));
                if (familiarity < 0 || familiarity > 2) {
                    throw new StubServer.Reply(400, StubServer.error(400, "familiarity is 0, 1 or 2"));
                }
                progress.getAsJsonObject("familiarity").addProperty(wordId(req, book, words), familiarity);
                return message("ok");
            }
            case "updateNote": {
                // An empty note clears the word's note.
                String note = req.param("Note");
                progress.getAsJsonObject("notes").addProperty(wordId(req, book, words), note == null ? "" : note);
                return message("ok");
            }
            case "updateUserLastTimeTask": {
                JsonObject last = new JsonObject();
                for (String key : new String[]{"TaskIdx", "UnitIdx", "RoutineIdx", "StepIdx"}) {
                    last.addProperty(key, Integer.parseInt(req.require(key)));
                }
                progress.add("last", last);
                return message("ok");
            }
            case "markTaskItemComplete": {
                int unit = Integer.parseInt(req.require("UnitIdx"));
                int routine = Integer.parseInt(req.require("RoutineIdx"));
                if (!done(progress, unit, routine)) {
                    JsonArray item = new JsonArray();
                    item.add(unit);
                    item.add(routine);
                    progress.getAsJsonArray("done").add(item);
                }
                return message("ok");
            }
            case "activateP2":
                // The supplement phase opens once every unit has been learned.
                for (int unit = 1; unit <= book.get("unitCount").getAsInt(); unit++) {
                    if (!done(progress, unit, 0)) {
                        throw new StubServer.Reply(400, StubServer.error(400, "还有未学完的单元"));
                    }
                }
                userBook.addProperty("currStatus", 21);
                return message("ok");
            case "getFaStatInP2": {
                int[] counts = new int[3];
                for (int i = 0; i < words.size(); i++) {
                    counts[familiarity(progress, book, i)]++;
                }
                JsonObject stat = new JsonObject();
                stat.addProperty("F1", counts[0]);
                stat.addProperty("F2", counts[1]);
                stat.addProperty("F3", counts[2]);
                data.add("WordBookStat", stat);
                return Books.ok(data);
            }
            case "getPrefixWordCountByFa": {
                int familiarity = Integer.parseInt(req.require("familiarity"));
                JsonObject counts = new JsonObject();
                for (int r = 0; r < RANGES.length; r++) {
                    counts.addProperty(RANGES[r], inRange(book, words, progress, r, familiarity).size());
                }
                data.add("WordCount", counts);
                return Books.ok(data);
            }
            case "findP2Words": {
                int range = Integer.parseInt(req.require("prefix"));
                int familiarity = Integer.parseInt(req.require("familiarity"));
                if (range < 0 || range >= RANGES.length) {
                    throw new StubServer.Reply(400, StubServer.error(400, "no such range"));
                }
                JsonArray list = new JsonArray();
                for (int i : inRange(book, words, progress, range, familiarity)) {
                    list.add(word(book, words, i, progress));
                }
                data.add("WordInfos", list);
                return Books.ok(data);
            }
            default:
                throw new StubServer.Reply(404, StubServer.error(404, "no such path: " + req.path));
        }
    }

    /** Per task, its items {unit, routine}: the new units first, then the reviews. */
    static List<List<int[]>> tasks(JsonObject book) {
        int taskCount = book.get("taskCount").getAsInt();
        int perTask = book.get("unitCount").getAsInt() / taskCount;
        List<List<int[]>> tasks = new ArrayList<>();
        for (int t = 0; t < taskCount; t++) {
            List<int[]> items = new ArrayList<>();
            for (int routine = 0; routine <= 2 && routine <= t; routine++) {
                for (int u = 1; u <= perTask; u++) {
                    items.add(new int[]{(t - routine) * perTask + u, routine});
                }
            }
            tasks.add(items);
        }
        return tasks;
    }

    /** The first item not yet learned, as findTasks gives it; unit 0 once all are learned. */
    static JsonObject currentTask(List<List<int[]>> tasks, JsonObject progress) {
        for (int t = 0; t < tasks.size(); t++) {
            for (int[] item : tasks.get(t)) {
                if (!done(progress, item[0], item[1])) {
                    return task(t + 1, item[0], item[1], 0);
                }
            }
        }
        return task(tasks.size(), 0, 0, 0);
    }

    static JsonObject task(int task, int unit, int routine, int step) {
        JsonObject o = new JsonObject();
        o.addProperty("TaskIdx", task);
        o.addProperty("UnitIdx", unit);
        o.addProperty("RoutineIdx", routine);
        o.addProperty("StepIdx", step);
        return o;
    }

    static JsonObject progress(Store store, String userWordBookId) {
        JsonObject all = store.object("recite").getAsJsonObject("progress");
        if (!all.has(userWordBookId)) {
            JsonObject p = new JsonObject();
            p.add("done", new JsonArray());
            p.add("last", task(0, 0, 0, 0));
            p.add("familiarity", new JsonObject());
            p.add("notes", new JsonObject());
            all.add(userWordBookId, p);
        }
        return all.getAsJsonObject(userWordBookId);
    }

    static boolean done(JsonObject progress, int unit, int routine) {
        for (JsonElement e : progress.getAsJsonArray("done")) {
            if (e.getAsJsonArray().get(0).getAsInt() == unit && e.getAsJsonArray().get(1).getAsInt() == routine) {
                return true;
            }
        }
        return false;
    }

    static String id(JsonObject book, int index) {
        return book.get("wordBookType").getAsString() + "-" + (index + 1);
    }

    static String wordId(StubServer.Req req, JsonObject book, JsonArray words) throws StubServer.Reply {
        String id = req.require("SysWordID");
        for (int i = 0; i < words.size(); i++) {
            if (id(book, i).equals(id)) {
                return id;
            }
        }
        throw new StubServer.Reply(404, StubServer.error(404, "no such word"));
    }

    static int familiarity(JsonObject progress, JsonObject book, int index) {
        JsonElement f = progress.getAsJsonObject("familiarity").get(id(book, index));
        return f == null ? 0 : f.getAsInt();
    }

    /** The indexes of the words whose initial letter lies in the range and have the familiarity. */
    static List<Integer> inRange(JsonObject book, JsonArray words, JsonObject progress, int range, int familiarity) {
        char from = RANGES[range].charAt(0);
        char to = RANGES[range].charAt(2);
        List<Integer> found = new ArrayList<>();
        for (int i = 0; i < words.size(); i++) {
            char initial = Character.toUpperCase(words.get(i).getAsString().charAt(0));
            if (initial >= from && initial <= to && familiarity(progress, book, i) == familiarity) {
                found.add(i);
            }
        }
        return found;
    }

    static JsonObject word(JsonObject book, JsonArray words, int index, JsonObject progress) {
        String[] f = words.get(index).getAsString().split("\\|");
        JsonObject w = new JsonObject();
        w.addProperty("id", id(book, index));
        w.addProperty("WP", f[0]);
        w.addProperty("WS", f[1]);
        w.addProperty("CM", f[2]);
        JsonArray options = new JsonArray();
        options.add(f[2].substring(f[2].indexOf(' ') + 1));
        for (String wrong : f[3].split(";")) {
            options.add(wrong);
        }
        w.add("C", options);
        JsonObject english = new JsonObject();
        english.addProperty("Id", w.get("id").getAsString());
        english.addProperty("EM", f[4]);
        english.addProperty("S", f[2].substring(0, f[2].indexOf(' ')));
        JsonArray englishInfos = new JsonArray();
        englishInfos.add(english);
        w.add("ENs", englishInfos);
        JsonObject sentence = new JsonObject();
        sentence.addProperty("ES", f[5]);
        sentence.addProperty("CS", f[6]);
        JsonArray sentences = new JsonArray();
        sentences.add(sentence);
        w.add("Sens", sentences);
        w.addProperty("F", familiarity(progress, book, index));
        JsonElement note = progress.getAsJsonObject("notes").get(w.get("id").getAsString());
        w.addProperty("N", note == null ? "" : note.getAsString());
        return w;
    }

    static JsonObject message(String text) {
        JsonObject data = new JsonObject();
        data.addProperty("message", text);
        return Books.ok(data);
    }
}
