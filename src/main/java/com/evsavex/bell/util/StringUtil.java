/*
 * Helpers for file names, text before an underscore, word matching with optional spaces, and empty
 * checks that also treat "null" text as empty. They also pull a short-video share link out of
 * pasted text. Apart from changePattern and isFilter, which rewrite the given list, they leave
 * their inputs unchanged.
 */
package com.evsavex.bell.util;

import android.util.Patterns;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Cuts at the last dot: "song.mp3" gives "song" and ".mp3" gives "", while a name with no dot,
     * null or empty is returned as given.
     */
    public static String separationSuffix(String fileName){
        if(fileName!=null && fileName.length() >0) {
            int dot = fileName.lastIndexOf('.');
            if ((dot >-1) && (dot < (fileName.length()))) {
                return fileName.substring(0, dot);
            }
        }
        return fileName;
    }

    /**
     * "a.mp3" gives "mp3"; a name with no dot or ending in a dot, such as "a.", is returned whole
     * rather than as an empty suffix.
     */
    public static String getSuffix(String fileName){
        if(fileName!=null && fileName.length() >0) {
            int dot = fileName.lastIndexOf('.');
            if ((dot >-1) && (dot < (fileName.length() - 1))) {
                return fileName.substring(dot + 1);
            }
        }
        return fileName;
    }

    public static String getFileName(String url) {
        String[] urlsplit = url.split(";");
        String fileName = null;
        for (int i = 0; i < urlsplit.length; i++) {
            if (urlsplit[i] != null) {
                String[] s = urlsplit[i].split("/");
                fileName = s[s.length - 1];
                break;
            }
        }
        return fileName;
    }

    public static String separationRing(String oldText){
        // replace removes every occurrence of the fixed prefix, not only a leading one; the same
        // holds for the methods below.
        String newText = oldText.replace("铃声多多_","");
        return newText;
    }
    public static String separationRingByKuaiyin(String oldText){
        String newText = oldText.replace("快音_","");
        return newText;
    }

    public static String separationRingByY2(String oldText){
        String newText = oldText.replace("y2002_","");
        return newText;
    }
    public static String separationWhat(String what,String oldText){
        String newText = oldText.replace(what,"");
        return newText;
    }

    public static String separationUnderlineText(String underlineText){
        String separationText = underlineText;
        try {
            // "abc_def" gives "abc" and a leading underscore keeps the whole text. With no
            // underscore, substring(0, -1) throws and the caught exception leaves the text
            // unchanged.
            int i = underlineText.indexOf("_");
            if (i == 0) {
                //字符串的第一个字母是下划线(_)
            } else {
                separationText = underlineText.substring(0, i);
            }
        }catch (Exception e){

        }
        return separationText;
    }

    public static String separationUnderlineTextByY2(String underlineText){
        String separationText = underlineText;
        try {
            int i = underlineText.indexOf("_");
            if (i == 0) {
                //字符串的第一个字母是下划线(_)
            } else {
                separationText = underlineText.substring(0, i);
            }
        }catch (Exception e){
            return separationText;
        }

        // With no underscore the text was already returned unchanged. Otherwise the extension is
        // restored from the original text, ".m4a" checked before ".mp3"; "song_x.mp3" gives
        // "song.mp3".
        try {
            if(underlineText.contains(".m4a")){
                separationText = separationText+".m4a";
            }else if(underlineText.contains(".mp3")){
                separationText = separationText+".mp3";
            }
        }catch (Exception e){

        }
        return separationText;
    }

    /**返回第一个在文本中找到的词(字符之间允许空白)
     * @param pattenss 要查找的词，会被改写成正则
     * @param str
     * @return
     */
    public static String isFilter(List<String> pattenss,String str){
        // The list is rewritten in place, so the caller's words become patterns, and calling again
        // rewrites them a second time. Words are not quoted, so regex characters in them keep
        // their special meaning.
        changePattern(pattenss);
        for (String pattenrs : pattenss) {
            Pattern pattern1 = Pattern.compile(pattenrs);
            Matcher matcher1  = pattern1.matcher(str);
            boolean  isfalse = matcher1.find();
            if (isfalse) {
                // Removing each literal "\s*" turns the matched pattern back into the word, for
                // example "a\s*b" back to "ab".
                return pattenrs.replaceAll("\\\\s\\*","");
            }
        }
        return null;
    }
    public static void changePattern(List<String> ren){
        if(ren!=null&&ren.size()>0){
            int ii = 0;
            for (String s : ren) {
                int length = s.length();
                String s1 = "";
                for (int i = 0; i < length; i++) {
                    if(i==0) {
                        s1 = s1 + s.charAt(i) ;
                    }else{
                        // Each character after the first is preceded by \s*, so "abc" becomes
                        // "a\s*b\s*c" and also matches "a b  c".
                        s1 = s1 +"\\s*" + s.charAt(i) ;
                    }
                }
                ren.set(ii,s1);
                ii++;
            }
        }
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0 || "null".equals(str) || "NULL".equals(str);
    }


    public static String gainUrl(String url) {
        if(!isEmpty(url)) {
            Matcher matcher = Patterns.WEB_URL.matcher(url);
            if(matcher!=null && matcher.find()) {
                String u = matcher.group();
                if(!isEmpty(u) && (u.contains("v.douyin.com/") || u.contains("v.kuaishou.com/"))) {
                    return u;
                }else {
                    if ((url.contains("v.douyin.com/") || url.contains("v.kuaishou.com/")) && url.indexOf("https://") > -1) {
                        url = url.substring(url.indexOf("https://"));
                        if(!isEmpty(url)) {
                            matcher = Patterns.WEB_URL.matcher(url);
                            if (matcher != null && matcher.find()) {
                                u = matcher.group();
                                if (!isEmpty(u) && (u.contains("v.douyin.com/") || u.contains("v.kuaishou.com/"))) {
                                    return u;
                                }
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

}
