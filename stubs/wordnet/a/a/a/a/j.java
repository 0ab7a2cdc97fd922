/*
 * Stand-in for the outside WordNet reader that the app calls under the
 * shortened name a.a.a.a.j (a word sense). It hands the work to JWI
 * (edu.mit:jwi), the served WordNet reader.
 */
package a.a.a.a;

import edu.mit.jwi.item.IWord;

/**
 * A word sense: one word form in one synset.
 */
public final class j {

    private final IWord word;

    j(IWord word) {
        this.word = word;
    }

    /** Its word form, with spaces instead of underscores. */
    public String a() {
        return a.a.a.a.a.a.x.a(word.getLemma());
    }
}
