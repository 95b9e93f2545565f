// Stub server state: the seed data of stubs/data/*.json, loaded at start and changed in memory
// by the routes (a restart of the server starts from the seed again).
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class Store {
    private final Map<String, JsonElement> seeds = new HashMap<>();

    Store(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return;
        }
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.json")) {
            for (Path file : files) {
                String name = file.getFileName().toString().replace(".json", "");
                seeds.put(name, JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
            }
        }
    }

    /** The seed file stubs/data/NAME.json as an object (empty when there is none). */
    synchronized JsonObject object(String name) {
        return (JsonObject) seeds.computeIfAbsent(name, k -> new JsonObject());
    }

    /** The seed file stubs/data/NAME.json as an array (empty when there is none). */
    synchronized JsonArray array(String name) {
        return (JsonArray) seeds.computeIfAbsent(name, k -> new JsonArray());
    }
}
