// Stub server: the list of back-end areas, each of which registers its own routes.
public class Areas {
    static void register(StubServer server) {
        server.route("/ping", req -> StubServer.error(0, "ok"));
    }
}
