package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.prilavia.meet.R;

/**
 * The emoji table of the four-page emoji panel, and the parser that shows each emoji label in a
 * text as its picture. The last icon of each page is the delete key and has no label.
 */
public final class EmojiParser {
    public static final String[] PAGE1_LABELS = {"[微笑]", "[大笑]", "[害羞]", "[哭泣]", "[生气]"};
    public static final int[] PAGE1_ICONS = {R.drawable.emoji_1, R.drawable.emoji_2, R.drawable.emoji_3, R.drawable.emoji_4, R.drawable.emoji_5, R.drawable.emoji_delete};
    public static final String[] PAGE2_LABELS = {"[惊讶]", "[得意]", "[委屈]", "[睡觉]", "[亲亲]"};
    public static final int[] PAGE2_ICONS = {R.drawable.emoji_6, R.drawable.emoji_7, R.drawable.emoji_8, R.drawable.emoji_9, R.drawable.emoji_10, R.drawable.emoji_delete};
    public static final String[] PAGE3_LABELS = {"[爱心]", "[心碎]", "[拥抱]", "[握手]", "[鼓掌]"};
    public static final int[] PAGE3_ICONS = {R.drawable.emoji_11, R.drawable.emoji_12, R.drawable.emoji_13, R.drawable.emoji_14, R.drawable.emoji_15, R.drawable.emoji_delete};
    public static final String[] PAGE4_LABELS = {"[玫瑰]", "[太阳]", "[月亮]", "[礼物]", "[蛋糕]"};
    public static final int[] PAGE4_ICONS = {R.drawable.emoji_16, R.drawable.emoji_17, R.drawable.emoji_18, R.drawable.emoji_19, R.drawable.emoji_20, R.drawable.emoji_delete};

    private static final String[][] LABELS = {PAGE1_LABELS, PAGE2_LABELS, PAGE3_LABELS, PAGE4_LABELS};
    private static final int[][] ICONS = {PAGE1_ICONS, PAGE2_ICONS, PAGE3_ICONS, PAGE4_ICONS};

    private EmojiParser() {
    }

    /** Returns the text with every emoji label replaced by its picture, sized to one line. */
    public static SpannableString parse(String text, Context context) {
        SpannableString result = new SpannableString(text == null ? "" : text);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        for (int page = 0; page < LABELS.length; page++) {
            for (int i = 0; i < LABELS[page].length; i++) {
                String label = LABELS[page][i];
                for (int at = result.toString().indexOf(label); at >= 0; at = result.toString().indexOf(label, at + label.length())) {
                    Drawable icon = context.getResources().getDrawable(ICONS[page][i]);
                    icon.setBounds(0, 0, size, size);
                    result.setSpan(new ImageSpan(icon), at, at + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return result;
    }
}
