package app.graphics;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/** A node's look as a shape: a second fill colour and labels besides the box, colours and ports. */
public class ShapeConfig extends Config {
    private Color secondaryFillColor;
    private final List<EdgeRealizer> labels = new ArrayList<>();

    public ShapeConfig() {
    }

    /** A copy of the given look: box, colours, stroke, and ports at the same model parameters. */
    public ShapeConfig(Config config) {
        setFrame(config);
        setFillColor(config.getFillColor());
        setLineColor(config.getLineColor());
        setPortColor(config.getPortColor());
        setOutlineColor(config.getOutlineColor());
        setStroke(config.getStroke());
        for (NodePort port : config.portList) {
            NodePort copy = new NodePort();
            copy.setModelParameter(port.getModelParameter());
            addPort(copy);
        }
        if (config instanceof ShapeConfig) {
            secondaryFillColor = ((ShapeConfig) config).secondaryFillColor;
            labels.addAll(((ShapeConfig) config).labels);
        }
    }

    public void setSecondaryFillColor(Color color) {
        secondaryFillColor = color;
    }

    public int labelCount() {
        return labels.size();
    }

    public EdgeRealizer getLabel(int index) {
        return labels.get(index);
    }

    public void removeLabel(EdgeRealizer label) {
        labels.remove(label);
    }
}
