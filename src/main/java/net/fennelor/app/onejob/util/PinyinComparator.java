package net.fennelor.app.onejob.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import net.fennelor.app.onejob.find.item.ContactItem;

/**
 * 根据拼音来排列ListView里面的数据: orders contacts by the pinyin of their name (a to z); names that
 * do not start with a letter go last ("#").
 */
public class PinyinComparator implements Comparator<ContactItem> {

    private final CharacterParser characterParser = CharacterParser.getInstance();
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(ContactItem o1, ContactItem o2) {
        String s1 = characterParser.getSelling(o1.getName());
        String s2 = characterParser.getSelling(o2.getName());
        boolean letter1 = s1.length() > 0 && s1.charAt(0) >= 'a' && s1.charAt(0) <= 'z';
        boolean letter2 = s2.length() > 0 && s2.charAt(0) >= 'a' && s2.charAt(0) <= 'z';
        if (letter1 != letter2) {
            return letter1 ? -1 : 1;
        }
        int c = s1.compareTo(s2);
        if (c != 0) {
            return c;
        }
        return collator.compare(o1.getName() == null ? "" : o1.getName(), o2.getName() == null ? "" : o2.getName());
    }
}
