/*
 * Indexes and searches the WordNet files under DictPaths.dictDbDir. load registers the dictionary,
 * and buildSenseIndex writes index.sense.cdi with one 5-byte record (a length byte and a 4-byte
 * line start) per line of index.sense, the layout StarDictLoader also uses. suggest
 * binary-searches those records with findWordIndex and reads words forward with readWord. lookup
 * turns each result of a.a.a.a.h.a().a(word) into marked-up text through formatSynset, built in
 * the instance's shared StringBuffer.
 */
package com.sylalor.colordict.data;

import android.content.Context;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.config.DictPaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public final class WordNetLoader {

    Context context;
    DictDao dictDb;

    /**
     * Reused by every lookup on this instance. formatSynset clears it for each element, and
     * toString copies the text out before the next one is built.
     */
    StringBuffer buffer = new StringBuffer(512);

    /**
     * Counts as installed when index.sense exists, whether or not index.sense.cdi has been built
     * yet.
     */
    public static boolean isInstalled() {
        return new File(DictPaths.dictDbDir + "/index.sense").exists();
    }

    public WordNetLoader(Context context) {
        this.context = context;
        dictDb = new DictDao(context);
    }

    public final void load() {

        // The dictionary is registered with a zero word count; buildSenseIndex later stores the
        // real line count through updateDict.
        long dictId = dictDb.addDict(4, "English Wordnet", 0, "wordnet",
                "dict/wordnet", 0);

        if (dictId != -1) {
            DictManager.logDebug("ifo parse" + dictId);
            buildSenseIndex(dictId);
        }
    }

    /**
     * Reads index.sense one byte at a time and writes one record per newline-ended line. The
     * length byte is the number of bytes before the line's last '%', and the int is the line's
     * start offset. Returns false when index.sense is missing or an I/O error occurs.
     */
    private boolean buildSenseIndex(long dictId) {
        DictManager manager = DictManager.getInstance(context);

        String index_path = DictPaths.dictDbDir + "/index.sense";
        String cache_path = DictPaths.dictDbDir + "/index.sense.cdi";

        File indexFile = new File(index_path);
        if (indexFile.exists() == false) {
            return false;
        }
        long indexFileSize = indexFile.length();

        try {
            BufferedInputStream fIndex = new BufferedInputStream(
                    new FileInputStream(index_path), 16384);
            BufferedOutputStream fCache = new BufferedOutputStream(
                    new FileOutputStream(cache_path));
            DataOutputStream fStream = new DataOutputStream(fCache);

            int pos = 0;
            int wordOffset = 0;
            int wordSize = 0;
            int count = 0;
            int offset = 0;
            int c;
            for (;;) {
                // offset is incremented before each read, so after reading the byte at zero-based
                // position p it equals p + 1; pos holds the zero-based start of the current line.
                offset++;
                c = fIndex.read();
                if (c == -1) {
                    break;
                }

                if (c == '%') {
                    // For the line "cat%1:05:00::" starting at pos 0, the '%' is at position 3 and
                    // offset is 4, so wordSize = 4 - 0 - 1 = 3. A later '%' on the same line would
                    // overwrite it.
                    wordSize = offset - pos - 1;
                    continue;
                }

                if (c == '\n') {
                    // A line without '%' is recorded with length 0. Text after the last newline
                    // gets no record, because only '\n' writes one.
                    fStream.writeByte(wordSize);
                    fStream.writeInt(pos);
                    count++;

                    if (((count) & 0x3fff) == 0) {
                        manager.updateProgress((int) (offset * 100 / indexFileSize));
                    }
                    // offset is one past the newline, which is where the next line starts.
                    pos = offset;
                    wordSize = 0;
                }
            }

            DictManager.logDebug("WordCount" + count);

            fStream.close();
            fIndex.close();

            // Stores the number of records written as the dictionary's word count.
            dictDb.updateDict(dictId, null, count, null);

            return true;

        } catch (IOException e) {
            DictManager.logError(e.getMessage());
        }

        return false;
    }

    /**
     * Builds one WordEntry per element of wordnet.a(word), each carrying the given word and
     * formatSynset's text. Returns an empty array when that array is empty, and null if any
     * exception is thrown.
     */
    public final WordEntry[] lookup(String word) {

        ArrayList<WordEntry> list = new ArrayList<WordEntry>();

        try {
            a.a.a.a.e[] synsets;

            a.a.a.a.h wordnet = a.a.a.a.h.a();
            synsets = wordnet.a(word);
            if (synsets.length > 0) {
                for (int i = 0; i < synsets.length; i++) {

                    String rawMeaning = formatSynset(buffer, word, synsets[i]);

                    WordEntry wordEntry = new WordEntry();
                    wordEntry.word = word;
                    wordEntry.rawMeaning = rawMeaning;
                    list.add(wordEntry);

                }
            } else {
                DictManager.logDebug("No synsets exist that contain the word form '" + word + "'");
            }

            return list.toArray(new WordEntry[0]);

        } catch (Exception e) {
            DictManager.logError("Wordnet Search Meaming Error!" + e.getMessage());
        }

        return null;
    }

    private static String formatSynset(StringBuffer buffer, String word,
            a.a.a.a.e synset) {
        buffer.setLength(0);

        buffer.append("<b>");
        buffer.append(synset.a().b());
        buffer.append("</b>\n");

        buffer.append(synset.c());
        buffer.append("\n");

        String examples[] = synset.d();

        if (examples.length > 0) {
            buffer.append("<font color=\"grey\">");
            for (int i = 0; i < examples.length; i++) {
                buffer.append("<i>");
                buffer.append(examples[i]);
                buffer.append("</i>\n");
            }
            buffer.append("</font>");
        }

        String[] synonyms = synset.b();

        if (synonyms.length > 0) {
            buffer.append("<font color=\"#800000\">syn</font> : ");

            for (int i = 0; i < synonyms.length; i++) {
                if (i != 0) {
                    buffer.append(", ");
                }
                if (word.equals(synonyms[i])) {
                    buffer.append(synonyms[i]);

                } else {
                    buffer.append("<a href=\"bword://");
                    buffer.append(synonyms[i]);
                    buffer.append("\">");
                    buffer.append(synonyms[i]);
                    buffer.append("</a>");
                }
            }
            buffer.append("\n");
        }

        // Antonyms
        boolean firstAntonym = true;
        // Gathers synset.a(s) for every name s in synonyms into one comma-separated line, headed
        // "ant" once through firstAntonym. No line is added when all are empty.
        for (int i = 0; i < synonyms.length; i++) {
            a.a.a.a.j[] antonyms = synset.a(synonyms[i]);
            for (int k = 0; k < antonyms.length; k++) {
                if (firstAntonym) {
                    buffer.append("<font color=\"#800000\">ant</font> : ");
                    firstAntonym = false;
                } else {
                    buffer.append(", ");
                }

                if (word.equals(antonyms[k].a())) {
                    buffer.append(antonyms[k].a());
                } else {
                    buffer.append("<a href=\"bword://");
                    buffer.append(antonyms[k].a());
                    buffer.append("\">");
                    buffer.append(antonyms[k].a());
                    buffer.append("</a>");
                }
            }
        }
        if (!firstAntonym) {
            buffer.append("\n");
        }

        // The buffer is never empty here, since the bold opener was appended first. Dropping the
        // final newline keeps the result from ending in a line break.
        if (buffer.charAt(buffer.length() - 1) == '\n') {
            buffer.deleteCharAt(buffer.length() - 1);
        }

        return buffer.toString().replaceAll("\n", "<br/>");
    }

    /**
     * Works like the StarDict search over index.sense.cdi, but compares against
     * a.a.a.a.a.a.x.b(keyword) rather than the raw keyword. On a match it returns the matched
     * index; otherwise it returns the insertion point. When every entry is greater, last ends at
     * -1 and -1 is returned, as on an I/O error.
     */
    private static int findWordIndex(RandomAccessFile cdi, RandomAccessFile idx,
            String keyword) {
        byte[] buffer = new byte[256];

        int middle;
        int first = 0;
        int last;
        int length;

        int word_size;
        int word_offset;

        String word = "";
        int result = -1;

        keyword = a.a.a.a.a.a.x.b(keyword);
        try {
            length = (int) cdi.length();
            last = length / 5;

            while (first <= last) {
                middle = (first + last) / 2;

                cdi.seek(middle * 5);
                word_size = (cdi.readByte() & 255);
                word_offset = cdi.readInt();

                idx.seek(word_offset);
                if (word_size > 256) {
                    word_size = 256;
                }
                idx.read(buffer, 0, word_size);
                word = new String(buffer, 0, word_size, "UTF-8");

                if (word.compareToIgnoreCase(keyword) < 0) {
                    first = middle + 1;
                    result = middle + 1;
                } else if (word.compareToIgnoreCase(keyword) > 0) {
                    last = middle - 1;
                    result = middle;
                } else {
                    // scans back over the equal entries; the matched index itself is returned
                    int previous = middle;
                    do {
                        previous -= 1;
                        if (previous < 0) {
                            break;
                        }
                        cdi.seek(previous * 5);
                        word_size = (cdi.readByte() & 255);
                        word_offset = cdi.readInt();
                        idx.seek(word_offset);
                        idx.read(buffer, 0, word_size);
                        word = new String(buffer, 0, word_size, "UTF-8");
                    } while (word.compareToIgnoreCase(keyword) == 0
                            && previous >= 0);
                    result = middle;
                    break;
                }
            }
            if (last >= 0 && first <= length / 5) {
                // word found
                return result;
            }

        } catch (IOException e) {
        }
        return -1;
    }

    /**
     * Returns record index's word passed through a.a.a.a.a.a.x.a. Returns null for a negative
     * index or an I/O error, such as reading past the last record, which ends suggest's loop.
     */
    private static String readWord(RandomAccessFile cdi, RandomAccessFile idx,
            int index) {
        String word = null;

        int word_size;
        int word_offset;

        if (index >= 0) {
            byte[] buffer = new byte[256];

            long pos = index * 5;

            try {
                cdi.seek(pos);
                word_size = (cdi.readByte() & 255);
                word_offset = cdi.readInt();
                idx.seek(word_offset);

                idx.read(buffer, 0, word_size);
                word = new String(buffer, 0, word_size, "UTF-8");
                word = a.a.a.a.a.a.x.a(word);
            } catch (IOException e) {

            }
        }

        return word;
    }

    /**
     * Walks forward from findWordIndex, collecting at most limit words that start with keyword,
     * ignoring case. The test compares readWord's converted text with the raw keyword. Returns
     * null on an I/O error, and an empty array when the search gives -1.
     */
    public static String[] suggest(String keyword, int limit) {
        ArrayList<String> list = new ArrayList<String>();
        String[] result = null;
        try {
            RandomAccessFile cdi = new RandomAccessFile(DictPaths.dictDbDir
                    + "/index.sense.cdi", "r");
            RandomAccessFile idx = new RandomAccessFile(DictPaths.dictDbDir
                    + "/index.sense", "r");
            int index = findWordIndex(cdi, idx, keyword);
            String word = "";
            String w = "";
            for (int count = 0; (w = readWord(cdi, idx, index)) != null; index++) {

                if (count >= limit) {
                    break;
                }
                if (!w.toUpperCase().startsWith(keyword.toUpperCase())) {
                    break;
                }

                // duplicate protection
                if (word.equals(w)) {
                    // Only a repeat of the immediately previous word is skipped, so equal words
                    // must sit next to each other, as the sorted index places them. The for-update
                    // still advances index while count stays the same, so repeats do not use up
                    // the limit.
                    continue;
                }

                list.add(w);
                word = w;
                count++;
            }
            cdi.close();
            idx.close();
            result = list.toArray(new String[0]);
            return result;

        } catch (IOException e) {
        }
        return result;
    }

}
