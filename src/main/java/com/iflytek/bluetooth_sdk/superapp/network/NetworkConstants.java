/*
 * Central table of endpoint strings, most built by appending a path to one of the base URLs, plus
 * a request timeout value.
 */
package com.iflytek.bluetooth_sdk.superapp.network;

public class NetworkConstants {

    public static final long TIME_OUT = 8000L;

    public static final String BASE_URL = "http://xiaodu.baidu.com/super_app/";

    public static final String BASE_URL_WEATHER = "http://xiaodu.baidu.com/super_app/welcome";

    public static final String BASE_URL_XIAODU = "https://xiaodu.baidu.com/";

    public static final String BASE_URL_DUEROS = "https://dueros.baidu.com/";

    /**
     * Concatenation happens once at class initialization, so changing BASE_URL_XIAODU changes
     * every endpoint derived from it.
     */
    public static final String REFRESH_TOKEN = BASE_URL_XIAODU + "saiya/device/refreshToken";

    public static final String STORE_AUTH_TOKEN = BASE_URL_XIAODU + "saiya/device/storeAuthToken";

    public static final String URL_PRODUCT_INFO = BASE_URL + "DMAProduct/search";

    public static final String UPLOAD_CONTACTS = BASE_URL_XIAODU
            + "saiya/Dcscontacts/upload";

    public static final String DMA_VERIFY_AND_SIGN = BASE_URL_XIAODU
            + "saiya/device/verifyAndSign";

    /**
     * This and UNICAST_SUBSCRIBE use the dueros scheme rather than http or https, so they cannot
     * be passed to an ordinary HTTP client as they are.
     */
    public static final String MUSIC_FAVORITE =
            "dueros://audio_music/search/favorite";

    public static final String UNICAST_SUBSCRIBE =
            "dueros://audio_unicast/getSubscribeList";

    public static final String MAP_GET_ADDRESS = BASE_URL_XIAODU + "saiya/userinfo";

    public static final String MAP_SET_HOME_ADDRESS =
            BASE_URL_XIAODU + "saiya/userinfo/updatehomeaddress";

    public static final String MAP_SET_COMPANY_ADDRESS =
            BASE_URL_XIAODU + "saiya/userinfo/updatework";

    public static final String UNICAST_SFROM = "cfcd208495d565ef66e7dff9f98764da";

    public static final String SKILL_STORE_MAIN_INDEX = BASE_URL_DUEROS
            + "skills/skill-store/main/index";

    public static final String URL_USER_QUERIES = BASE_URL_DUEROS
            + "skills/skill-store/v2/main/getcommonquery";

    /**
     * UNICAST_GET_TAGS and UNICAST_SET_TAGS are identical strings, so the URL alone does not tell
     * a read from a write.
     */
    public static final String UNICAST_GET_TAGS =
            BASE_URL_XIAODU + "unicast/api/interestset";

    public static final String UNICAST_SET_TAGS =
            BASE_URL_XIAODU + "unicast/api/interestset";

    /**
     * MUSIC_GET_TAGS and MUSIC_SET_TAGS are also identical strings.
     */
    public static final String MUSIC_GET_TAGS =
            BASE_URL_XIAODU + "music/square/style";

    public static final String MUSIC_SET_TAGS =
            BASE_URL_XIAODU + "music/square/style";

    public static final String MUSIC_SQUARE_TAG_RETRIEVE =
            BASE_URL_XIAODU + "music/square/retrieve";
}
