/*
 * Immutable sender name and text. BasePresenter builds one from a broadcast's extras, and either
 * extra may be null.
 */
package weldadex.swiftninja.models;

/** A message pushed to the driver. */
public class Message {

    private final String fromName;
    private final String message;

    public Message(String fromName, String message) {
        this.fromName = fromName;
        this.message = message;
    }

    public String getFromName() {
        return fromName;
    }

    public String getMessage() {
        return message;
    }
}
