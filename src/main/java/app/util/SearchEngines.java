/*
 * Query URL prefixes for several search engines. Each ends with its query parameter and "=", so
 * search text goes directly after it; the fields are public and reassignable.
 */
package app.util;

public class SearchEngines {
    public static String googleUrl = "https://www.google.com/search?q=";
    public static String yahooUrl = "https://search.yahoo.com/search?p=";
    public static String bingUrl = "https://www.bing.com/search?q=";
    public static String duckDuckGoUrl = "https://duckduckgo.com/?q=";
    public static String yandexUrl = "https://www.yandex.ru/search/?text=";
    public static String baiduUrl = "http://www.baidu.com/s?wd=";
    public static String askUrl = "http://www.ask.com/web?q=";
}
