/*
 * Builds the word-book endpoint addresses from one base address. setBaseUrl stores the base and
 * rebuilds each URL field below by joining the base, the "wordBooks" path and an endpoint name.
 * Until setBaseUrl has run, those fields hold null, so it must be called before any request reads
 * them. Endpoints written with %s carry one placeholder that a caller must fill in before the
 * address can be used.
 */
package unnamed;

public class ApiUrls {
    private static String baseUrl;
    private static final String wordBooksPath = "wordBooks";

    public static void setBaseUrl(String url) {
        baseUrl = url;
        findRewardBooksUrl = baseUrl + wordBooksPath + "/findRewardBooks";
        rewardUrl = baseUrl + wordBooksPath + "/reward";
        findAllBooksUrl = baseUrl + wordBooksPath + "/findAllBooks";
        findByTestTypesUrl = baseUrl + wordBooksPath + "/findByTestTypes";
        findUserWordBooksUrl = baseUrl + wordBooksPath + "/findUserWordBooks";
        findTasksUrl = baseUrl + wordBooksPath + "/%s/findTasks";
        findP1WordsUrl = baseUrl + wordBooksPath + "/%s/findP1Words";
        updateFamiliarityUrl = baseUrl + wordBooksPath + "/%s/updateFamiliarity";
        updateCurrentTaskUrl = baseUrl + wordBooksPath + "/%s/updateCurrentTask";
        updateUserLastTimeTaskUrl = baseUrl + wordBooksPath + "/%s/updateUserLastTimeTask";
        markTaskItemCompleteUrl = baseUrl + wordBooksPath + "/%s/markTaskItemComplete";
        updateNoteUrl = baseUrl + wordBooksPath + "/%s/updateNote";
        activateP2Url = baseUrl + wordBooksPath + "/%s/activateP2";
        getFaStatInP2Url = baseUrl + wordBooksPath + "/%s/getFaStatInP2";
        getPrefixWordCountByFaUrl = baseUrl + wordBooksPath + "/%s/getPrefixWordCountByFa";
        findP2WordsUrl = baseUrl + wordBooksPath + "/%s/findP2Words";
        activateWordBookUrl = baseUrl + wordBooksPath + "/activateWordBook";
        wordBookUrl = baseUrl + wordBooksPath + "/getWordBookUrl";
        taskStatusUrl = baseUrl + wordBooksPath + "/%s/taskStatus";
    }

    /**
     * These are plain mutable statics: a later setBaseUrl call overwrites every one of them at
     * once.
     */
    public static String findRewardBooksUrl;
    public static String rewardUrl;
    public static String findAllBooksUrl;
    public static String findByTestTypesUrl;
    public static String findUserWordBooksUrl;
    public static String findTasksUrl;
    public static String findP1WordsUrl;
    public static String updateFamiliarityUrl;
    public static String updateCurrentTaskUrl;
    public static String updateUserLastTimeTaskUrl;
    public static String markTaskItemCompleteUrl;
    public static String updateNoteUrl;
    public static String activateP2Url;
    public static String getFaStatInP2Url;
    public static String getPrefixWordCountByFaUrl;
    public static String findP2WordsUrl;
    public static String activateWordBookUrl;
    public static String wordBookUrl;
    public static String taskStatusUrl;

    /**
     * The audio bases are constants and are not rebuilt by setBaseUrl.
     */
    public static final String audioUkBaseUrl = "https://res-audio.wordapp.example/wb/uk/";
    public static final String audioUnBaseUrl = "https://res-audio.wordapp.example/wb/un/";
}
