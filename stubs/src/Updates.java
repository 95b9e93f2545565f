// Stub server, updates and files area: stands in for the app's version check (apps/checkVersion,
// answered from stubs/data/updates.json) and for the file hosts: the update package, the word
// audio (res-audio.*) and the images the other areas' data name, served from stubs/files/ in
// ranges. A media file not there is served as the small stubs/files/any.<type> of its kind.
import com.google.gson.JsonObject;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

public class Updates {
    static void register(StubServer s) {
        s.route("/apps/checkVersion", req -> {
            JsonObject latest = s.store.object("updates").deepCopy();
            Path file = file(s, URI.create(latest.get("updateUrl").getAsString()).getPath());
            if (file != null) {
                latest.addProperty("fileSize", String.valueOf(Files.size(file)));
            }
            JsonObject reply = StubServer.error(0, "ok");
            reply.add("data", latest);
            return reply;
        });
        s.route("/*", req -> {
            Path file = file(s, req.path);
            if (file == null) {
                throw new StubServer.Reply(404, StubServer.error(404, "no such file: " + req.path));
            }
            return new StubServer.FileBody(file);
        });
    }

    /** The file under stubs/files/ a url path names, or the stand-in of its kind, or null. */
    static Path file(StubServer s, String path) {
        Path files = s.root.resolve("files").toAbsolutePath().normalize();
        Path file = files.resolve(path.substring(1)).normalize();
        if (!file.startsWith(files)) {
            return null;
        }
        if (!Files.isRegularFile(file)) {
            String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
            String kind = ext.matches("mp3|aac|wav|amr") ? "mp3" : ext.matches("png|jpe?g|gif|webp") ? "png" : null;
            file = kind == null ? null : files.resolve("any." + kind);
        }
        return file;
    }
}
