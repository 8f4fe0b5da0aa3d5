/**
 * Wraps an ID string that value returns unchanged.
 */
public final class ContactId {

    private final String id;

    public ContactId(String id) {
        this.id = id;
    }

    public String value() {
        return this.id;
    }
}
