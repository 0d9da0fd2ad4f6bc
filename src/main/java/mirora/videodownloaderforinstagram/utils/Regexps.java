/*
 * Regex helpers over raw page HTML: one extracts the first window._sharedData object, the others
 * collect every value of a given meta property, and getTagsWithSharp joins tags into a hashtag
 * string.
 */
package mirora.videodownloaderforinstagram.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Regexps {

    public static String parseSharedDataObject(final String html) {
        // The lazy group stops at the first "};</script>", so the captured text lacks the object's
        // closing brace. Because "." does not match line breaks, the object must sit on one line.
        String regex = "window._sharedData = (.*?)\\}\\;</script>";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(html);

        if (matcher.find()) {
            return matcher.group(1);
        }

        return null;
    }

    /**
     * Prefixes each tag with " #", so {"a","b"} gives " #a #b" and an empty array gives "".
     */
    public static String getTagsWithSharp(String[] tagsArray) {
        String result="";
        for (String s : tagsArray) {
            result+=" #"+s;
        }
        return result;
    }

    public static String[] parseTagsForVideo(final String html) {
        String regex = "property=\"video:tag\" content=\"(.*?)\"";
        return parseWithRegexpReturnAllMatches(html,regex);
    }

    public static String[] parseTagsForPhoto(final String html) {
        String regex = "property=\"instapp:hashtags\" content=\"(.*?)\"";
        return parseWithRegexpReturnAllMatches(html,regex);
    }

    /**
     * Returns group 1 of every match in document order, so the regex must define a capturing
     * group; no match gives an empty array.
     */
    public static String[] parseWithRegexpReturnAllMatches(final String html,String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(html);

        List<String> matchList = new ArrayList<String>();

        while (matcher.find()){
            matchList.add(matcher.group(1));
        }

        return matchList.toArray(new String[matchList.size()]);
    }

}
