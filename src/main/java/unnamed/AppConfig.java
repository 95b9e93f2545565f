/*
 * Holds fixed build settings: package name, build type, version, API host and base address, server
 * and debug flags, channel name and request timeout.
 */
package unnamed;

public final class AppConfig {
    public static final String packageName = "com.wordapp.wordbookrecite";
    public static final String buildType = "release";
    public static final String versionName = "1.0.0";
    public static final String apiHost = "https://proxy.wordapp.example/";
    public static final String apiBaseUrl = "https://proxy.wordapp.example/";
    public static final boolean useTestServer = false;
    public static final boolean debugMode = false;
    public static final String channelName = "";
    /**
     * 10 * 1000 = 10,000 ms, i.e. ten seconds.
     */
    public static final int requestTimeoutMs = 10 * 1000;
}
