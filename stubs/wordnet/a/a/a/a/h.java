/*
 * Stand-in for the outside WordNet reader that the app calls under the
 * shortened name a.a.a.a.h (the WordNet database). It hands the work to
 * JWI (edu.mit:jwi), the served WordNet reader.
 */
package a.a.a.a;

import edu.mit.jwi.Dictionary;
import edu.mit.jwi.IDictionary;
import edu.mit.jwi.item.IIndexWord;
import edu.mit.jwi.item.ISynset;
import edu.mit.jwi.item.ISynsetID;
import edu.mit.jwi.item.IWordID;
import edu.mit.jwi.item.POS;
import edu.mit.jwi.morph.WordnetStemmer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The WordNet database: one open JWI dictionary over the folder named by the
 * system property "wordnet.database.dir".
 */
public final class h {

    private static final String DIR_PROPERTY = "wordnet.database.dir";

    /** The parts of speech searched, in the order the results are given. */
    private static final POS[] ALL_POS = { POS.NOUN, POS.VERB, POS.ADJECTIVE, POS.ADVERB };

    private static h instance;

    private final String dir;
    private final IDictionary dict;
    private final WordnetStemmer stemmer;

    private h(String dir, IDictionary dict) {
        this.dir = dir;
        this.dict = dict;
        this.stemmer = new WordnetStemmer(dict);
    }

    /**
     * Returns the database, opening it over the folder named by the
     * "wordnet.database.dir" property when first needed, or when the
     * property now names another folder than the one open.
     *
     * @throws IllegalStateException when the database can't be opened
     */
    public static synchronized h a() {
        String dir = System.getProperty(DIR_PROPERTY);
        if (dir == null || dir.length() == 0) {
            throw new IllegalStateException("System property " + DIR_PROPERTY + " is not set");
        }
        if (instance != null && instance.dir.equals(dir) && instance.dict.isOpen()) {
            return instance;
        }

        File folder = new File(dir);
        if (!folder.isDirectory()) {
            throw new IllegalStateException("WordNet database folder not found: " + dir);
        }
        IDictionary dict = new Dictionary(folder);
        boolean opened;
        try {
            opened = dict.open();
        } catch (IOException e) {
            throw new IllegalStateException("Can't open WordNet database in " + dir + ": " + e.getMessage(), e);
        }
        if (!opened || !dict.isOpen()) {
            throw new IllegalStateException("Can't open WordNet database in " + dir);
        }

        if (instance != null) {
            instance.dict.close();
        }
        instance = new h(dir, dict);
        return instance;
    }

    /**
     * Walks all index words of the given part of speech once, so that the
     * stand-in loader a.a.a.a.a.a.j can preload it; returns how many there
     * were. Not called by the app itself.
     */
    public int preload(f type) {
        Iterator<IIndexWord> it = dict.getIndexWordIterator(type.pos());
        int count = 0;
        while (it.hasNext()) {
            it.next();
            count++;
        }
        return count;
    }

    /**
     * Returns all synsets, over all four parts of speech, that contain the
     * given word form or one of its base forms; no duplicates, and an empty
     * array when there are none.
     */
    public e[] a(String wordForm) {
        String word = wordForm.trim();

        Map<ISynsetID, e> found = new LinkedHashMap<ISynsetID, e>();
        for (int p = 0; p < ALL_POS.length; p++) {
            POS pos = ALL_POS[p];

            Set<String> lemmas = new LinkedHashSet<String>();
            lemmas.add(word);
            List<String> stems;
            try {
                stems = stemmer.findStems(word, pos);
            } catch (IllegalArgumentException ex) {
                stems = new ArrayList<String>();
            }
            lemmas.addAll(stems);

            for (String lemma : lemmas) {
                String key = a.a.a.a.a.a.x.b(lemma.trim()).toLowerCase();
                if (key.length() == 0) {
                    continue;
                }
                IIndexWord indexWord = dict.getIndexWord(key, pos);
                if (indexWord == null) {
                    continue;
                }
                List<IWordID> wordIds = indexWord.getWordIDs();
                for (int i = 0; i < wordIds.size(); i++) {
                    ISynset synset = dict.getWord(wordIds.get(i)).getSynset();
                    if (!found.containsKey(synset.getID())) {
                        found.put(synset.getID(), new e(dict, synset));
                    }
                }
            }
        }
        return found.values().toArray(new e[0]);
    }
}
