package com.zalnenor.clarin.oletv;

public class ParserUtils {
    private static final String WEB_URL = "https://www.newsportal.example";

    /**
     * The public web address of a news url: a path given by the API is put on the news site, a full
     * address stays as it is.
     */
    public static String parseUrl(String url) {
        if (url == null || url.startsWith("http")) {
            return url;
        }
        return WEB_URL + url;
    }
}
