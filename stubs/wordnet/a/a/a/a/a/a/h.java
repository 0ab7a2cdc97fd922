/*
 * Stand-in for the outside WordNet reader that the app calls under the
 * shortened name a.a.a.a.a.a.h (the checked exception of its loader). The
 * reading itself is handed to JWI (edu.mit:jwi), the served WordNet reader.
 */
package a.a.a.a.a.a;

/**
 * Thrown when the WordNet database can't be loaded.
 */
public class h extends Exception {

    private static final long serialVersionUID = 1L;

    public h(String message, Throwable cause) {
        super(message, cause);
    }
}
