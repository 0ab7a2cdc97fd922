/*
 * Stand-in for the outside WordNet reader that the app calls under the
 * shortened name a.a.a.a.f (a part of speech / synset type). It hands the
 * work to JWI (edu.mit:jwi), the served WordNet reader.
 */
package a.a.a.a;

import edu.mit.jwi.item.POS;

/**
 * A part of speech (synset type).
 */
public final class f {

    /** The noun type. */
    public static final f b = new f(POS.NOUN, "noun");

    private static final f VERB = new f(POS.VERB, "verb");
    private static final f ADJECTIVE = new f(POS.ADJECTIVE, "adjective");
    private static final f ADVERB = new f(POS.ADVERB, "adverb");

    private final POS pos;
    private final String name;

    private f(POS pos, String name) {
        this.pos = pos;
        this.name = name;
    }

    /** Its name: "noun", "verb", "adjective" or "adverb". */
    public String b() {
        return name;
    }

    /** The JWI part of speech it stands for. */
    POS pos() {
        return pos;
    }

    /** The type for a JWI part of speech. */
    static f of(POS pos) {
        if (pos == POS.VERB) {
            return VERB;
        }
        if (pos == POS.ADJECTIVE) {
            return ADJECTIVE;
        }
        if (pos == POS.ADVERB) {
            return ADVERB;
        }
        return b;
    }
}
