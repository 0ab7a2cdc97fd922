/*
 * Stand-in for the outside WordNet reader that the app calls under the
 * shortened name a.a.a.a.e (a synset). It hands the work to JWI
 * (edu.mit:jwi), the served WordNet reader.
 */
package a.a.a.a;

import edu.mit.jwi.IDictionary;
import edu.mit.jwi.item.ISynset;
import edu.mit.jwi.item.IWord;
import edu.mit.jwi.item.IWordID;
import edu.mit.jwi.item.Pointer;

import java.util.ArrayList;
import java.util.List;

/**
 * A synset: its part of speech, definition, usage examples, word forms and
 * the antonyms of its word forms.
 */
public final class e {

    private final IDictionary dict;
    private final ISynset synset;

    private String definition;
    private String[] examples;

    e(IDictionary dict, ISynset synset) {
        this.dict = dict;
        this.synset = synset;
    }

    /** Its part of speech. */
    public f a() {
        return f.of(synset.getPOS());
    }

    /** Its definition: the gloss without the quoted usage examples. */
    public String c() {
        splitGloss();
        return definition;
    }

    /** Its usage examples, without the quotes. */
    public String[] d() {
        splitGloss();
        return examples.clone();
    }

    /** Its word forms, with spaces instead of underscores. */
    public String[] b() {
        List<IWord> words = synset.getWords();
        String[] forms = new String[words.size()];
        for (int i = 0; i < forms.length; i++) {
            forms[i] = a.a.a.a.a.a.x.a(words.get(i).getLemma());
        }
        return forms;
    }

    /** The antonyms of the given word form in this synset; empty when none. */
    public j[] a(String wordForm) {
        List<j> result = new ArrayList<j>();
        String wanted = a.a.a.a.a.a.x.a(wordForm.trim());

        List<IWord> words = synset.getWords();
        for (int i = 0; i < words.size(); i++) {
            IWord word = words.get(i);
            if (!a.a.a.a.a.a.x.a(word.getLemma()).equalsIgnoreCase(wanted)) {
                continue;
            }
            List<IWordID> antonymIds = word.getRelatedWords(Pointer.ANTONYM);
            for (int k = 0; k < antonymIds.size(); k++) {
                IWord antonym = dict.getWord(antonymIds.get(k));
                if (antonym != null) {
                    result.add(new j(antonym));
                }
            }
        }
        return result.toArray(new j[0]);
    }

    /**
     * Splits JWI's gloss, "definition; \"example one\"; \"example two\"",
     * into the definition (the part before the first quoted example, without
     * a trailing ';') and the examples (the quoted strings).
     */
    private synchronized void splitGloss() {
        if (examples != null) {
            return;
        }
        String gloss = synset.getGloss();

        int firstQuote = gloss.indexOf('"');
        String def = firstQuote < 0 ? gloss : gloss.substring(0, firstQuote);
        def = def.trim();
        while (def.endsWith(";")) {
            def = def.substring(0, def.length() - 1).trim();
        }

        List<String> found = new ArrayList<String>();
        int start = firstQuote;
        while (start >= 0) {
            int end = gloss.indexOf('"', start + 1);
            String example = end < 0 ? gloss.substring(start + 1) : gloss.substring(start + 1, end);
            example = example.trim();
            if (example.length() > 0) {
                found.add(example);
            }
            if (end < 0) {
                break;
            }
            start = gloss.indexOf('"', end + 1);
        }

        definition = def;
        examples = found.toArray(new String[0]);
    }
}
