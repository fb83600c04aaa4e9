/*
 * Turns text containing emoticon texts or badge tokens into a Spannable in which each match is
 * drawn as an image sized to a given text height. One instance is built from the application
 * context; it loads EmoticonData, builds a BadgeMap, then compiles one alternation regex from
 * both. replaceEmoticons scans with that regex and resolves each match as an emoticon first and a
 * badge second.
 */
package com.quanelor.live.common.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.quanelor.live.R;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonManager {

    private Context context;
    private Pattern pattern;
    private BadgeMap badgeMap;


    private static volatile EmoticonManager instance = null;


    /**
     * Double-checked locking on a volatile field. The Context argument is used only by the first
     * call; later calls return the existing instance.
     */
    public static EmoticonManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EmoticonManager.class) {
                if (instance == null) {
                    instance = new EmoticonManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    /**
     * The order matters: buildPattern reads both EmoticonData's list and badgeMap, so both must be
     * ready before it runs.
     */
    private EmoticonManager(Context context) {
        EmoticonData.loadEmoticons(context);
        this.badgeMap = new BadgeMap(context);
        this.context = context;
        this.pattern = buildPattern();
    }

    private Pattern buildPattern() {
        final StringBuilder pattern = new StringBuilder(EmoticonData.getEmoticonList().size() * 3);

        pattern.append('(');
        for (EmoticonData.Emoticon emoticon : EmoticonData.getEmoticonList()) {
            if (!(emoticon.resourceId == R.mipmap.emoticon_delete)) {
                pattern.append(Pattern.quote(emoticon.text)).append('|');
            }

        }

        // Badge keys come after all emoticons in the alternation, in HashMap iteration order.
        // Regex alternatives are tried left to right, so where two tokens start at the same place,
        // the earlier one in the pattern wins.
        Iterator iter = badgeMap.getResourceMap().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            pattern.append(Pattern.quote((String) entry.getKey())).append('|');
        }
        // Replaces the trailing '|' with ')'. Entries "a" and "b" give "(\Qa\E|\Qb\E|", which
        // becomes "(\Qa\E|\Qb\E)".
        pattern.replace(pattern.length() - 1, pattern.length(), ")");

        return Pattern.compile(pattern.toString());
    }

    public CharSequence replaceEmoticons(CharSequence text, int textSize) {
        final SpannableStringBuilder builder = new SpannableStringBuilder(text);

        final Matcher matcher = pattern.matcher(text);
        Integer resourceId;
        while (matcher.find()) {
            resourceId = EmoticonData.getEmoticonResource(matcher.group());
            // Emoticon lookup runs first; a match found in neither map keeps its plain text.
            if (resourceId == null) {
                resourceId = this.badgeMap.getResourceId(matcher.group());
            }
            if (resourceId != null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, opts);
                // Keeps the aspect ratio at the requested height. A 60×40 image at textSize 30
                // gives 60*30/40 = 45; integer division truncates any fraction.
                int width = opts.outWidth * textSize / opts.outHeight;

                Drawable d = context.getResources().getDrawable(resourceId);
                d.setBounds(0, 0, width, textSize);
                builder.setSpan(new EmoticonSpan(d), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The bitmap was decoded only for its dimensions; the span draws the Drawable
                // fetched separately.
                bitmap.recycle();
            }
        }


        return builder;
    }

}
