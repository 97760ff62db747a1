package app.layout;

/** What a layout run reports: its result, or the exception that stopped it. */
public class LayoutEvent {
    private final Object data;

    public LayoutEvent(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
