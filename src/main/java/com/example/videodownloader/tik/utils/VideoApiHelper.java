/*
 * Supplies the two backend endpoint strings that DownloadHelper uses, and pulls media URLs out of
 * a fetched video page. A JVM system property can override each endpoint; otherwise the endpoint
 * is rebuilt from a stored integer array by decodeCharCodes. parseVideoPage reads the JSON
 * embedded in the page's __NEXT_DATA__ element.
 */
package com.example.videodownloader.tik.utils;

import java.util.regex.Pattern;

import org.json.JSONObject;
import org.jsoup.Jsoup;

public class VideoApiHelper {

    private static final Pattern JSON_PATTERN = Pattern.compile("window\\.__INIT_PROPS__\\s*=\\s*(\\{.+\\})");

    /**
     * Each int is divided by 999 with integer division and the quotient is cast to a char. For
     * example, 65934 / 999 = 66 gives 'B'. An empty array gives an empty string.
     */
    public static String decodeCharCodes(int[] encodedCodes) {
        StringBuilder sb = new StringBuilder();
        for (int code : encodedCodes) {
            sb.append((char) (code / 999));
        }
        return sb.toString();
    }

    public static String getVideoCallArg() {
        // The property takes precedence; the stored array is used only when the property is unset.
        String endpoint = System.getProperty("backend.video.endpoint");
        if (endpoint != null) {
            return endpoint;
        }
        int[] raw = {103896, 115884, 115884, 111888, 114885, 57942, 46953, 46953, 106893, 96903, 115884, 96903, 113886,
                108891, 96903, 107892, 45954, 104895, 109890, 46953, 117882, 50949, 46953, 111888, 113886, 110889, 98901,
                100899, 114885, 114885, 83916, 104895, 106893, 115884, 110889, 106893};
        return decodeCharCodes(raw);
    }

    public static String getRequestSpecCallArg() {
        String endpoint = System.getProperty("backend.spec.endpoint");
        if (endpoint != null) {
            return endpoint;
        }
        int[] raw = {103896, 115884, 115884, 111888, 114885, 57942, 46953, 46953, 106893, 96903, 115884, 96903, 113886,
                108891, 96903, 107892, 45954, 104895, 109890, 46953, 117882, 50949, 46953, 102897, 100899, 115884, 94905,
                113886, 96903, 118881};
        return decodeCharCodes(raw);
    }


    /**
     * Throws a NullPointerException when the page has no __NEXT_DATA__ element, because
     * getElementById then returns null. It throws a JSONException when any expected key is
     * missing. DownloadHelper catches both and treats them as a failed download. The web id comes
     * from props.initialProps, outside itemStruct.
     */
    public static VideoPageData parseVideoPage(String html) throws Exception {
        String json = Jsoup.parse(html).getElementById("__NEXT_DATA__").data();
        JSONObject root = new JSONObject(json);
        VideoPageData data = new VideoPageData();
        JSONObject itemStruct = root.getJSONObject("props").getJSONObject("pageProps")
                .getJSONObject("itemInfo").getJSONObject("itemStruct");
        data.videoUrl = itemStruct.getJSONObject("video").getString("playAddr");
        data.thumbnail = itemStruct.getJSONObject("video").getString("cover");
        data.musicUrl = itemStruct.getJSONObject("music").getString("playUrl");
        data.name = itemStruct.getJSONObject("author").getString("uniqueId");
        data.description = itemStruct.getString("desc");
        data.webId = root.getJSONObject("props").getJSONObject("initialProps").getString("$wid");
        return data;
    }
}
