package unnamed;

import android.content.Context;

import com.prilavia.meet.model.Contact;

import java.util.Comparator;

/**
 * Orders contacts as the index bar runs: "#" (names that start with no letter) first, then A to Z,
 * and by pinyin (or name) within a letter.
 */
public class ContactComparator implements Comparator<Contact> {

    public ContactComparator(Context context) {
    }

    static String letter(Contact c) {
        String index = c.index == null || c.index.isEmpty() ? "#" : c.index.substring(0, 1).toUpperCase();
        return index.charAt(0) >= 'A' && index.charAt(0) <= 'Z' ? index : "#";
    }

    private static String key(Contact c) {
        return c.pinyin != null ? c.pinyin : c.name == null ? "" : c.name;
    }

    @Override
    public int compare(Contact a, Contact b) {
        int byLetter = letter(a).compareTo(letter(b));
        return byLetter != 0 ? byLetter : key(a).compareToIgnoreCase(key(b));
    }
}
