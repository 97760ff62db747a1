package app.labeling;

/** A model of the places a label may take around a node's box. */
public interface LabelingStrategy {
}
