package app.graphics;

/** Something a document host carries out. */
public interface Action {
}
