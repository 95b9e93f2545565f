// Stub server: the list of back-end areas, each of which registers its own routes.
public class Areas {
    static void register(StubServer server) {
        Accounts.register(server);
        Home.register(server);
        Books.register(server);
        Mine.register(server);
        Updates.register(server);
        Recite.register(server);
    }
}
