/*
 * Converts the text in two passes. First, short codes found in EMOJIS are swapped for their code
 * points. Then numeric character references in the result are decoded. Because the second pass
 * reads the first pass's output, a reference is decoded wherever it appears, and a short code
 * written inside a reference's result is never expanded. A null input gives an empty string.
 */
package com.nortazo.classes;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the emoji codes found in stored post and comment text into emoji characters: short codes
 * such as ":smile:" and numeric HTML references such as "&#128512;" or "&#x1F600;". Unknown short
 * codes and references to plain ASCII characters are left as they are.
 */
public class AndroidEmoji {

    /**
     * Code characters are lower-case letters, digits, underscore, plus and minus, so ":+1:" and
     * ":-1:" match while upper-case names do not.
     */
    private static final Pattern SHORT_CODE = Pattern.compile(":([a-z0-9_+\\-]+):");
    /**
     * Group 1 is either x followed by hex digits or plain decimal digits.
     */
    private static final Pattern NUMERIC_REFERENCE = Pattern.compile("&#(x[0-9a-fA-F]+|[0-9]+);");
    /**
     * Maps code names to code points. It is filled once in the static block and only read
     * afterwards, and two names can share a value.
     */
    private static final Map<String, Integer> EMOJIS = new HashMap<>();

    static {
        EMOJIS.put("smile", 0x1F604);
        EMOJIS.put("smiley", 0x1F603);
        EMOJIS.put("grinning", 0x1F600);
        EMOJIS.put("grin", 0x1F601);
        EMOJIS.put("joy", 0x1F602);
        EMOJIS.put("laughing", 0x1F606);
        EMOJIS.put("wink", 0x1F609);
        EMOJIS.put("blush", 0x1F60A);
        EMOJIS.put("heart_eyes", 0x1F60D);
        EMOJIS.put("kissing_heart", 0x1F618);
        EMOJIS.put("relieved", 0x1F60C);
        EMOJIS.put("sunglasses", 0x1F60E);
        EMOJIS.put("smirk", 0x1F60F);
        EMOJIS.put("neutral_face", 0x1F610);
        EMOJIS.put("thinking", 0x1F914);
        EMOJIS.put("confused", 0x1F615);
        EMOJIS.put("worried", 0x1F61F);
        EMOJIS.put("disappointed", 0x1F61E);
        EMOJIS.put("cry", 0x1F622);
        EMOJIS.put("sob", 0x1F62D);
        EMOJIS.put("angry", 0x1F620);
        EMOJIS.put("rage", 0x1F621);
        EMOJIS.put("scream", 0x1F631);
        EMOJIS.put("sweat_smile", 0x1F605);
        EMOJIS.put("stuck_out_tongue", 0x1F61B);
        EMOJIS.put("sleeping", 0x1F634);
        EMOJIS.put("innocent", 0x1F607);
        EMOJIS.put("heart", 0x2764);
        EMOJIS.put("broken_heart", 0x1F494);
        EMOJIS.put("thumbsup", 0x1F44D);
        EMOJIS.put("+1", 0x1F44D);
        EMOJIS.put("thumbsdown", 0x1F44E);
        EMOJIS.put("-1", 0x1F44E);
        EMOJIS.put("clap", 0x1F44F);
        EMOJIS.put("pray", 0x1F64F);
        EMOJIS.put("ok_hand", 0x1F44C);
        EMOJIS.put("wave", 0x1F44B);
        EMOJIS.put("muscle", 0x1F4AA);
        EMOJIS.put("raised_hands", 0x1F64C);
        EMOJIS.put("point_right", 0x1F449);
        EMOJIS.put("fire", 0x1F525);
        EMOJIS.put("star", 0x2B50);
        EMOJIS.put("tada", 0x1F389);
        EMOJIS.put("trophy", 0x1F3C6);
        EMOJIS.put("medal", 0x1F3C5);
        EMOJIS.put("100", 0x1F4AF);
        EMOJIS.put("books", 0x1F4DA);
        EMOJIS.put("book", 0x1F4D6);
        EMOJIS.put("pencil", 0x1F4DD);
        EMOJIS.put("mortar_board", 0x1F393);
        EMOJIS.put("bulb", 0x1F4A1);
        EMOJIS.put("question", 0x2753);
        EMOJIS.put("exclamation", 0x2757);
        EMOJIS.put("white_check_mark", 0x2705);
        EMOJIS.put("x", 0x274C);
        EMOJIS.put("warning", 0x26A0);
        EMOJIS.put("calendar", 0x1F4C5);
        EMOJIS.put("bell", 0x1F514);
        EMOJIS.put("rocket", 0x1F680);
    }

    public static CharSequence parseEmoji(String text, Context context) {
        if (text == null) {
            return "";
        }
        Matcher matcher = SHORT_CODE.matcher(text);
        StringBuffer buffer = new StringBuffer();
        // last marks the end of the text already copied. from is where the next search starts, and
        // it stays behind last when an unknown code was skipped.
        int last = 0;
        int from = 0;
        // For ":foo:smile:", ":foo:" is unknown, so the search restarts at its closing colon and
        // then finds ":smile:".
        while (matcher.find(from)) {
            Integer codePoint = EMOJIS.get(matcher.group(1));
            if (codePoint != null) {
                // Copies the gap before the code and then the emoji. For "hi :wink:", "hi " is
                // copied, followed by wink's code point.
                buffer.append(text, last, matcher.start()).appendCodePoint(codePoint);
                last = matcher.end();
                from = last;
            } else {
                // unknown code kept as written; its closing colon may open the next code
                from = matcher.end() - 1;
            }
        }
        // Appends whatever follows the last replaced code, or the whole text when nothing was
        // replaced.
        buffer.append(text, last, text.length());

        // The second pass reads the output of the first.
        matcher = NUMERIC_REFERENCE.matcher(buffer.toString());
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String number = matcher.group(1);
            String replacement = matcher.group();
            try {
                // An x prefix means hex: "&#x41;" parses as 65, while a reference without the x
                // parses as decimal.
                int codePoint = number.startsWith("x")
                        ? Integer.parseInt(number.substring(1), 16)
                        : Integer.parseInt(number);
                // Only code points above 0x7F that Unicode allows are replaced, so "&#x41;" (65)
                // stays as written.
                if (codePoint > 0x7F && Character.isValidCodePoint(codePoint)) {
                    replacement = new String(Character.toChars(codePoint));
                }
            } catch (NumberFormatException e) {
                // too large for a code point, kept as written
            }
            // quoteReplacement stops a "$" or "\" in the text from being read as a group
            // reference.
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
