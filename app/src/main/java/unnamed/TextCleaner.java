package unnamed;

import com.norvevia.bean.CharacterRecognitionNew;

import java.util.Iterator;
import java.util.List;

/** Tidies recognised text before it is used. */
public class TextCleaner {

    /** Removes the recognised lines that hold no text. */
    public static void clean(List<CharacterRecognitionNew.WordsResultBeanNew> words) {
        for (Iterator<CharacterRecognitionNew.WordsResultBeanNew> it = words.iterator(); it.hasNext(); ) {
            String w = it.next().getWords();
            if (w == null || w.trim().isEmpty()) {
                it.remove();
            }
        }
    }
}
