/*
 * Stand-in for the outside WordNet reader that the app calls under the
 * shortened name a.a.a.a.a.a.x (its word form helpers). The reading itself
 * is handed to JWI (edu.mit:jwi), the served WordNet reader.
 */
package a.a.a.a.a.a;

/**
 * Converts word forms between the database spelling (underscores) and the
 * displayed spelling (spaces).
 */
public final class x {

    private x() {
    }

    /** Underscores to spaces. */
    public static String a(String s) {
        return s.replace('_', ' ');
    }

    /** Spaces to underscores. */
    public static String b(String s) {
        return s.replace(' ', '_');
    }
}
