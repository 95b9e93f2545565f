// Stub server: stands in for the back end of the Mine tab's "how to use" page (the instruction
// video list, videos/findInstructionVideos, from stubs/data/videos.json). User info and the name
// update are Accounts'.
public class Mine {
    static void register(StubServer s) {
        s.route("/videos/findInstructionVideos", req -> {
            Accounts.user(req);
            return Books.ok(s.store.object("videos"));
        });
    }
}
