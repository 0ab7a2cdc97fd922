/*
 * Turns a StarDict dictionary's files into searchable form and answers word lookups and prefix
 * suggestions from them. load registers the dictionary through DictDao and fills ifoValues from
 * the .ifo. It then writes a .cdi of 5-byte records (a length byte and a 4-byte entry start) for
 * the .idx, writes a .syn.cdi for any .syn, and unpacks .dict.dz into .dict, reporting progress to
 * DictManager along the way. lookup and suggest binary-search those records with findWordIndex and
 * read entries forward until one stops matching. Synonym hits are resolved through their stored
 * entry number back into the main .idx.
 */
package com.sylalor.colordict.data;

import android.content.Context;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.config.DictPaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.zip.GZIPInputStream;

public final class StarDictLoader {
    
    Context context;
    DictDao dictDb;
    
    public StarDictLoader(Context context) {
        this.context = context;
        dictDb = new DictDao(context);
    }
    /**
     * Keys and values from the latest .ifo parse. buildIndex reads idxfilesize and idxoffsetbits
     * from it, so it only holds this dictionary's data between readInfo and the clear at the end
     * of load.
     */
    HashMap ifoValues = new HashMap();
    
    public final void load(String name) {
        
        // The returned id is passed to readInfo and buildIndex, which later store the bookname and
        // the word counts for it via updateDict.
        long dictId = dictDb.addDict(1, name, 0, "m", name, 0);

        if (dictId != -1) {
            // readInfo must run first. buildIndex checks idxfilesize and idxoffsetbits in
            // ifoValues, and without them it falls back to the .idx file's own length and 32-bit
            // offsets.
            readInfo(dictId, name);
            buildIndex(dictId, name);
            buildSynIndex(name);

            // Only a .dict.dz is unpacked; a plain .dict already in place is left as it is, and
            // lookup always reads the plain .dict.
            File dictZipFile = new File(DictPaths.externalDictDir + name + ".dict.dz");
            if (dictZipFile.exists()) {
                File dictFile = new File(DictPaths.externalDictDir + name + ".dict");
                uncompress(dictZipFile.getAbsolutePath(), dictFile.getAbsolutePath(), dictZipFile.length());
            }

            // Clearing keeps this dictionary's .ifo keys out of the next load call on the same
            // loader.
            ifoValues.clear();
        }
    }
    
    /**
     * Streams the gunzipped bytes of source into dest through a 16384-byte array; totalInSize is
     * the compressed length and only scales the progress values.
     */
    private void uncompress(String source, String dest, long totalInSize) {
        DictManager manager = DictManager.getInstance(context);
        
        try {
            byte[] b = new byte[16384];
            int read;
            long totalWritten = 0;
            int readed = 0;
            
            BufferedInputStream in = new BufferedInputStream(new GZIPInputStream(new FileInputStream(source)));
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dest));
            try {
                while ((read = in.read(b)) >= 0) {
                    totalWritten += read;
                    readed ++;
                    out.write(b, 0, read);
                    
                    // readed counts reads since the last report, so progress goes out on every
                    // 151st read rather than on each one.
                    if (readed > 150) {
                        // Progress is scaled against three times the compressed size: for a 10 MB
                        // .dz, 15 MB written gives 15 * 100 / 30 = 50.
                        manager.updateProgress((int) (totalWritten * 100 / (totalInSize * 3)));
                        readed = 0;
                    }
                }
            } finally {
                // Closing out flushes its last buffered bytes to dest, and the finally runs this
                // even when a read throws.
                out.close();
                in.close();
            }
            
        } catch (IOException e) {
            DictManager.logError("uncompress error");
            // a partial definition file would give wrong meanings
            new File(dest).delete();
        }

    }
    
    /**
     * Parses the .ifo into ifoValues and stores bookname, wordcount and sametypesequence for
     * dictId. Returns -1 and adds nothing to ifoValues when the file is missing, empty, or its
     * first line is not the StarDict header; otherwise returns dictId.
     */
    private long readInfo(long dictId, String name) {

        BufferedReader ifoIn;
        
        try {
            ifoIn = new BufferedReader ( new FileReader(DictPaths.externalDictDir + name + ".ifo") );
            String line;

            line = ifoIn.readLine();
            if (line == null) {
                ifoIn.close();
                return -1;
            }
            if (!line.equals("StarDict's dict ifo file")) {
                ifoIn.close();
                return -1;
            }

            DictManager.logDebug("read key value");
            while ((line = ifoIn.readLine()) != null ) {

                // a blank line or one without '=' holds no value; "key=" holds an empty one
                String[] pair = line.split("=", 2);
                // Limit 2 splits only at the first '=', so "bookname=a=b" stores the value "a=b".
                if (pair.length < 2) continue;
                String key = pair[0];
                String value = pair[1];
                ifoValues.put(key, value);
                DictManager.logDebug("key"+key+"value" + value);
            }
            ifoIn.close();
            
            // Integer.decode also accepts a 0x prefix. This count is stored now, and buildIndex
            // later replaces it with the number of .idx entries it actually walks.
            int wordCount = Integer.decode((String) ifoValues.get("wordcount"));
            dictDb.updateDict(dictId,(String) ifoValues.get("bookname"), wordCount, (String) ifoValues.get("sametypesequence"));
        } catch (IOException e) {
            DictManager.logError(e.getMessage());
            return -1;
        }

        return dictId;
    }
    
    /**
     * Moves the unread tail of the buffer to its front and refills the rest from the input.
     */
    private static void shiftBuffer(byte[] buffer, int offset, InputStream input) throws IOException {
        // This assumes a 16384-byte buffer. With offset 15400 the last 984 bytes move to the
        // front, and up to 15400 new bytes are read into positions 984 to 16383.
        System.arraycopy(buffer, offset, buffer, 0, 16384 - offset);
        input.read(buffer, 16384 - offset, offset);
    }
    
    /**
     * Build the .cdi index file for the .idx file: one length byte and one
     * 4-byte offset per word.
     */
    private boolean buildIndex(long dictId, String name) {
        DictManager manager = DictManager.getInstance(context);
        
        String idx_path = DictPaths.externalDictDir + name + ".idx";
        String cdi_path = DictPaths.externalDictDir + name + ".cdi";
        
        File idx_file = new File(idx_path);
        
        long idx_file_size;
        
        // When the .ifo gives idxfilesize and it differs from the real .idx length, no .cdi is
        // written and false is returned.
        if (ifoValues.containsKey("idxfilesize")) {
            idx_file_size = Long.decode( (String) ifoValues.get("idxfilesize"));
            if ( idx_file_size != idx_file.length()) {
                return false;
            }
            
        } else {
            idx_file_size = idx_file.length();
        }
        
        boolean is64 = false;
        
        // idxoffsetbits=64 makes each entry's offset field 8 bytes instead of 4, which changes the
        // entry stride computed below.
        if (ifoValues.containsKey("idxoffsetbits")) {
            is64 = (Long.decode( (String) ifoValues.get("idxoffsetbits")) == 64);
        }
        
        try {
            // Open the .idx file for input
            BufferedInputStream in;
            in = new BufferedInputStream(new FileInputStream(idx_path), 16384);
            
            // Open a new .cdi file for output
            BufferedOutputStream out;
            out = new BufferedOutputStream(new FileOutputStream(cdi_path));
            
            DataOutputStream out_stream = new DataOutputStream(out);
            
            
            // Create a reading buffer for getting data from the .idx file
            byte[] buffer = new byte[16384];
            
            int read_offset = 0;
            int buffer_offset = 0;
            int word_size = 0;
            int line_size = 0;
            int count = 0;
            
            // The first buffer is filled before the loop; the loop's end depends on idx_file_size,
            // not on how many bytes were read.
            in.read(buffer, 0, 16384);
            
            // Each pass consumes one .idx entry: the word's bytes, a NUL, then the offset and size
            // fields.
            while (read_offset < idx_file_size) {
                // Refilling once 1024 or fewer bytes remain keeps the next entry, its word plus
                // NUL and trailing fields, inside the buffer before it is scanned.
                if ((16384 - buffer_offset) <= 1024) { 
                    // If the buffer is nearly empty   
                    // Copy remainder of the buffer to the front
                    shiftBuffer(buffer, buffer_offset, in);
                    buffer_offset = 0;
                }
                
                // Find the next line
                word_size = 0;
                
                // word_size counts the bytes before the NUL; the scan stops at the buffer end if
                // no NUL is found.
                for (int i = buffer_offset; i < 16384; i++) {
                    
                    if (buffer[i] == 0) {
                        break;
                    }
                    word_size += 1;
                }
                
                line_size = word_size + 1; // plus null char
                
                // A 32-bit entry adds 4 offset and 4 size bytes, and a 64-bit entry adds 8 and 4.
                // For "cat" in a 32-bit .idx, line_size = 3 + 1 + 8 = 12.
                if (is64) {
                    line_size += 12;
                    buffer_offset += line_size;
                } else {
                    line_size += 8;
                    buffer_offset += line_size;
                }
                
                // Copy line into the output file
                out_stream.writeByte(word_size);
                out_stream.writeInt(read_offset);
                
                read_offset += line_size;
                
                // 0x3fff masks the low 14 bits, so progress is sent at entries 0, 16384, 32768 and
                // so on.
                if ((count & 0x3fff) == 0) {
                    // The 100L makes the product a long; as an int, read_offset * 100 would
                    // overflow once read_offset passes about 21 million.
                    manager.updateProgress((int) (read_offset * 100L / idx_file_size));
                }
                count++;
                
            }
            
            DictManager.logDebug("WordCount" + count + "Word4Count" + 0 );
            
            out_stream.close();
            in.close();
            
            // count replaces the .ifo wordcount with the number of entries actually indexed.
            dictDb.updateDict(dictId, null, count, null);
            
        } catch (IOException e) {
            DictManager.logError(e.getMessage());
            return false;
        }
        return true;
    }
    
    /**
     * Build the .cdi index file for a .syn file 
     */
    private boolean buildSynIndex(String name) {
        DictManager manager = DictManager.getInstance(context);
        
        String index_path = DictPaths.externalDictDir + name + ".syn";
        String cache_path = DictPaths.externalDictDir + name + ".syn.cdi";
        
        // If there is no .syn file then there is nothing to do
        File indexFile = new File(index_path);
        if (!indexFile.exists()) {
            return false;
        }
        
        // The .ifo gives no size for the .syn, so its real length bounds the loop.
        long indexFileSize = indexFile.length();
        try {
            // Open the .syn file for input
            BufferedInputStream fIndex = new BufferedInputStream(new FileInputStream(index_path), 16384);
            
            // Open a new .cdi file for output
            BufferedOutputStream fCache = new BufferedOutputStream(new FileOutputStream(cache_path));
            DataOutputStream fStream = new DataOutputStream(fCache);
            
            // Create a reading buffer for getting data from the .syn file
            byte[] buffer = new byte[16384];
            
            int readOffset = 0;
            int bufferOffset = 0;
            int wordSize = 0;
            int synWordSize = 0;
            int count = 0;
            
            fIndex.read(buffer, 0, 16384);
            // Each .syn entry is the synonym's bytes, a NUL, and a 4-byte number of the original
            // word's .idx entry. Its .syn.cdi record uses the same 5-byte layout as the main .cdi.
            while (readOffset < indexFileSize) {
                if ((16384 - bufferOffset) <= 1024) {
                    // The buffer is nearly empty
                    shiftBuffer(buffer, bufferOffset, fIndex); // Copy remainder of the buffer to the front
                    bufferOffset = 0;
                }
                
                // Find the next line
                wordSize = 0;
                
                for (int i = bufferOffset; i < 16384; i++) {
                    if (buffer[i] == 0) {
                        break;
                    }
                    wordSize += 1;
                }
                
                // plus null char and index orig (4 bytes)
                synWordSize = wordSize + 1 + 4;
                
                bufferOffset += synWordSize;
                
                // Copy line into the output file
                fStream.writeByte(wordSize);
                fStream.writeInt(readOffset);
                
                readOffset += synWordSize;

                // Same schedule as buildIndex: every 16384 entries, with a long product.
                if ((count & 0x3fff) == 0) {
                    manager.updateProgress((int) (readOffset * 100L / indexFileSize));
                }
                count++;
            }
            
            DictManager.logDebug("SynWordCount" + count + "Word4Count" + 0 );
            
            // Close the output file
            fStream.close();
            fIndex.close();
        } catch (IOException e) {
            DictManager.logError(e.getMessage());
            return false;
        }
        return true;

    }
        
    
    /**
     * Binary-searches the 5-byte records, comparing .idx words case-insensitively. It returns the
     * first entry equal to keyword, or else the insertion point, the index of the first greater
     * entry. For a prefix this starts the run of matching words: for "app" over apex, apple,
     * apply, the search returns 1. It returns -1 when a record points past the .idx end, on an I/O
     * error, or when the final checks fail.
     */
    private static int findWordIndex(String name, RandomAccessFile cdi, RandomAccessFile idx, String keyword) {
        byte[] buffer = new byte[256];

        int middle;
        int first = 0;
        int last;
        int length;
        
        int word_size;
        int word_offset;
        
        String word = "";
        int result = -1;
        
        try {
        	length = (int) cdi.length();
        	// last starts at the record count, one past the final record index: a 50-byte .cdi
        	// holds records 0 to 9 and gives last = 10.
        	last = length / 5;
        	
        	while (first <= last) {
        		middle = (first + last) / 2;
        		
        		cdi.seek(middle * 5);
        		// & 255 reads the length byte as 0 to 255 instead of a negative signed byte.
        		word_size = (cdi.readByte() & 255);
        		word_offset = cdi.readInt();
        		
        		// A record whose word would run past the end of the .idx ends the search with -1.
        		if (word_offset + word_size > idx.length()) {
        			return -1;
        		}
        		idx.seek(word_offset);
        		if (word_size > 256) {
        			word_size = 256;
        		}
        		idx.read(buffer, 0, word_size);
        		word = new String(buffer, 0, word_size, "UTF-8");
        		
        		if (word.compareToIgnoreCase(keyword) < 0) {
        			first = middle + 1;
        			// result trails the search as the insertion point: after a smaller word it is
        			// the next index, and after a larger one it is that word's own index.
        			result = middle + 1;
        		} else if (word.compareToIgnoreCase(keyword) > 0) {
        			last = middle - 1;
        			result = middle;
        		} else {
        			// walk back to the first of the equal entries
        			do {
        				middle -= 1;
        				if (middle < 0) {
        					break;
        				}
        				cdi.seek(middle * 5);
        				word_size = (cdi.readByte() & 255);
        				word_offset = cdi.readInt();
        				idx.seek(word_offset);
        				idx.read(buffer, 0, word_size);
        				word = new String(buffer, 0, word_size, "UTF-8");
        			} while (word.compareToIgnoreCase(keyword) == 0 && middle >= 0);
        			// middle stops one before the first equal entry, or at -1, so middle + 1 is
        			// the first equal index. With equal words at 4 and 5 and a hit at 5, the walk
        			// reads 4, then 3, and returns 4.
        			result = middle + 1;
        			break;
        		}
        	}
        	// When every entry is greater than keyword, last falls to -1 and word holds entry 0.
        	// Index 0 is still returned if that word begins with keyword, so prefix "ap" finds
        	// "apple" at the start of the file.
        	if (last < 0 && word.toLowerCase().startsWith(keyword.toLowerCase())) {
        		return 0;
        	}
        	if (last >= 0 && first <= length / 5) { 
        		// word found
        		return result;
        	}   
        	
        	DictManager.logError("Coudln't find index" + last  + "/" + first);

        } catch (IOException e) {
        	DictManager.logError("FindWordIndex Error" + name);
        }
        return -1;
    }
    
    /**
     * Reads the 5-byte record at index, then the synonym text and the 4-byte entry number stored
     * after its NUL. Returns null for a negative index, a record past the .syn end, or any I/O
     * error. Reading beyond the last record is such an error, which is how the callers' loops
     * stop.
     */
    private SynEntry readSynEntry(RandomAccessFile cdi, RandomAccessFile syn, int index) {
        SynEntry synentry = null;
        if (index >= 0) {
            synentry = new SynEntry(this);
            
            int word_size;
            int word_offset;
            
            byte[] buffer = new byte[256];
            
            long pos = index * 5;
            try {
                cdi.seek(pos);
                word_size = (cdi.readByte() & 255);
                word_offset = cdi.readInt();
                syn.seek(word_offset);
                
                if (word_offset + word_size > syn.length()) {
                    return null;
                }

                syn.read(buffer, 0, word_size);
                synentry.word = new String(buffer, 0, word_size, "UTF-8");
                // Skips the NUL that ends the word so readInt lands on the entry-number field.
                syn.readByte();
                synentry.wordIndex = syn.readInt();
                
            } catch (IOException e) {
                DictManager.logError("syn meta error" + e.getMessage());
                return null;
            }
        } 
        
        return synentry;
    }
    /**
     * Same record walk as readSynEntry over the main .cdi and .idx, filling offset and length from
     * the two 4-byte fields after the word's NUL. Returns null on a negative index, an
     * out-of-range record or any I/O error, so stepping past the last record ends the caller's
     * loop.
     */
    private IndexEntry readIndexEntry(RandomAccessFile cdi, RandomAccessFile idx, int index) {
        IndexEntry entry = null;
        
        if (index >= 0) {
            entry = new IndexEntry(this);
            
            int word_size;
            int word_offset;
            
            byte[] buffer = new byte[256];
            
            long pos = index * 5;
            try {
                cdi.seek(pos);
                word_size = (cdi.readByte() & 255);
                word_offset = cdi.readInt();
                idx.seek(word_offset);
                
                if (word_offset + word_size > idx.length()) {
                    return null;
                }

                idx.read(buffer, 0, word_size);
                entry.word = new String(buffer, 0, word_size, "UTF-8");
                idx.readByte();
                entry.offset = idx.readInt();
                entry.length = idx.readInt();
            } catch (IOException e) {
                return null;
            }
        } 
        
        return entry;
    }
    
    /**
     * Reads the definition of an entry from the .dict file, or returns null
     * if the entry does not lie within the file.
     */
    private static String readDefinition(RandomAccessFile dict, IndexEntry entry) throws IOException {
        // The long cast keeps offset + length from wrapping: 2,000,000,000 + 500,000,000 would
        // turn negative as an int and slip past the size check.
        if (entry.offset < 0 || entry.length < 0
                || (long) entry.offset + entry.length > dict.length()) {
            return null;
        }
        byte[] buffer = new byte[entry.length];
        dict.seek(entry.offset);
        dict.read(buffer, 0, entry.length);
        return new String(buffer, 0, entry.length, "UTF-8");
    }
    
    /**
     * Collects definitions from the consecutive .idx entries equal to word, ignoring case, then
     * from .syn entries equal to it, each resolved to a main entry. Returns an empty array when
     * nothing matches, and null when any file cannot be opened or read, for example a missing
     * .dict.
     */
    public final WordEntry[] lookup(String name, String word) {
    	
    	
        ArrayList<WordEntry> list = new ArrayList<WordEntry>();
        WordEntry[] result = null;
        
        try {
            RandomAccessFile cdi = new RandomAccessFile(DictPaths.externalDictDir + name + ".cdi", "r");
            RandomAccessFile idx = new RandomAccessFile(DictPaths.externalDictDir + name + ".idx", "r");
            RandomAccessFile dict = new RandomAccessFile(DictPaths.externalDictDir + name + ".dict", "r");
            // A -1, or an insertion point whose word differs, ends the loop below on its first
            // pass without adding anything.
            int index = StarDictLoader.findWordIndex(name, cdi, idx, word);
            while (true) {
                IndexEntry entry =readIndexEntry(cdi, idx, index);
                if (entry == null) {
                    break;
                }
                if (!entry.word.equalsIgnoreCase(word)) {
                    break;
                }
                // A definition outside the .dict stops the walk, so any later equal entries are
                // not read either.
                String rawMeaning = readDefinition(dict, entry);
                if (rawMeaning == null) {
                    break;
                }
                WordEntry wordEntry = new WordEntry();
                wordEntry.word = entry.word;
                wordEntry.rawMeaning = rawMeaning;
                list.add(wordEntry);
                index++;
            }
            
            // check an .syn
            if (!new File(DictPaths.externalDictDir + name +".syn.cdi").exists()) {
                cdi.close();
                idx.close();
                dict.close();
                return list.toArray(new WordEntry[]{});
            }
            
            RandomAccessFile synCdi = new RandomAccessFile(DictPaths.externalDictDir + name + ".syn.cdi", "r");
            RandomAccessFile syn = new RandomAccessFile(DictPaths.externalDictDir + name + ".syn", "r");
            int synIndex = StarDictLoader.findWordIndex(name, synCdi, syn, word);
            while (true) {
                SynEntry synentry =readSynEntry(synCdi, syn, synIndex);
                if (synentry == null) {
                    break;
                }
                if (!synentry.word.equalsIgnoreCase(word)) {
                    break;
                }
                // wordIndex is a main-index record number, so the entry is read through the main
                // .cdi, not the .syn.cdi.
                IndexEntry entry =readIndexEntry(cdi, idx, synentry.wordIndex);
                if (entry != null) {
                    String rawMeaning = readDefinition(dict, entry);
                    if (rawMeaning != null) {
                        WordEntry wordEntry = new WordEntry();
                        wordEntry.synonym = true;
                        // The returned word is the main entry's headword, not the synonym that
                        // matched; the synonym flag marks it.
                        wordEntry.word = entry.word;
                        wordEntry.rawMeaning = rawMeaning;
                        list.add(wordEntry);
                    }
                }
                // Unlike the main loop, an unreadable target entry or definition is just skipped,
                // and the walk moves to the next synonym.
                synIndex++;
            }
            cdi.close();
            idx.close();
            dict.close();
            synCdi.close();
            syn.close();
            result = list.toArray(new WordEntry[]{});
            
        } catch (IOException e) {
        }
        return result;
    }
    
    /**
     * Gathers up to limit main-index words and up to limit synonyms that start with prefix,
     * ignoring case, and merges them in a HashSet. It returns at most limit of them via
     * sortAndLimit. With limit 10, 6 main words and 7 synonyms sharing 2 exact spellings give 11
     * unique words, and the first 10 in sorted order are returned. Returns null on any I/O error.
     */
    public final String[] suggest(String name, String prefix, int limit) {
        int synCount = 0;
        HashSet<String> words = new HashSet<String>();
        String[] result = null;
        
        try {
            RandomAccessFile cdi = new RandomAccessFile(DictPaths.externalDictDir + name + ".cdi", "r");
            RandomAccessFile idx = new RandomAccessFile(DictPaths.externalDictDir + name + ".idx", "r");
            int index = StarDictLoader.findWordIndex(name, cdi, idx, prefix);
            int count = 0;
            while (true) {
                IndexEntry entry = readIndexEntry(cdi, idx, index);
                // The limit test comes before adding, so at most limit words are taken here. A
                // null entry marks the end of the index or a -1 start.
                if (entry == null || count >= limit || !entry.word.toUpperCase().startsWith(prefix.toUpperCase())) {
                    break;
                }
                // The HashSet drops exact duplicates only; "Apple" and "apple" are both kept.
                words.add(entry.word);
                index++;
                count++;
            }
            cdi.close();
            idx.close();
            
            // check an .syn
            if (!new File(DictPaths.externalDictDir + name + ".syn.cdi").exists()) {
                return sortAndLimit(words, limit).toArray(new String[0]);
            }
            
            RandomAccessFile synCdi = new RandomAccessFile(DictPaths.externalDictDir + name + ".syn.cdi", "r");
            RandomAccessFile syn = new RandomAccessFile(DictPaths.externalDictDir + name + ".syn", "r");
            int synIndex = StarDictLoader.findWordIndex(name, synCdi, syn, prefix);
            while (true) {
                SynEntry synentry = readSynEntry(synCdi, syn, synIndex);
                if (synentry == null || synCount >= limit || !synentry.word.toUpperCase().startsWith(prefix.toUpperCase())) {
                    break;
                }
                words.add(synentry.word);
                synIndex++;
                synCount++;
            }
            synCdi.close();
            syn.close();
            return sortAndLimit(words, limit).toArray(new String[0]);
            
        } catch (IOException e) {
        }
        return result;
    }
    
    /**
     * Sorts the words case-insensitively and keeps at most limit of them.
     */
    private List<String> sortAndLimit(HashSet<String> set, int limit) {
        String[] words = set.toArray(new String[0]);
        Arrays.sort(words, new WordComparator(this));
        int min = Math.min(words.length, limit);
        // subList is a view over the sorted array; with 3 words and limit 10, min is 3 and all are
        // kept.
        return Arrays.asList(words).subList(0, min);
    }
}
