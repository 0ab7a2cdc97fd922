/*
 * Stand-in for the outside WordNet reader that the app calls under the
 * shortened name a.a.a.a.a.a.j (its loader). It hands the work to JWI
 * (edu.mit:jwi), the served WordNet reader.
 */
package a.a.a.a.a.a;

/**
 * Preloads one part of speech of the WordNet database.
 */
public final class j {

    private static final j INSTANCE = new j();

    private j() {
    }

    /** The loader. */
    public static j a() {
        return INSTANCE;
    }

    /**
     * Opens the database and walks all index words of the given part of
     * speech once; any failure is wrapped in h.
     */
    public void a(a.a.a.a.f type) throws h {
        try {
            a.a.a.a.h database = a.a.a.a.h.a();
            database.preload(type);
        } catch (Exception e) {
            throw new h("Can't load WordNet " + type.b() + " data: " + e.getMessage(), e);
        }
    }
}
