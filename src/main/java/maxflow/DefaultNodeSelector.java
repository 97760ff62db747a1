package maxflow;

import graphlib.base.Node;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Highest-label-first selection: a bucket of nodes per label. Newly active nodes join the end of
 * their bucket, relabelled ones its front, so a node just lifted is worked on again at once.
 */
class DefaultNodeSelector implements NodeSelector {
    private final List<ArrayDeque<Node>> buckets = new ArrayList<>();
    private int highest = -1;
    private int size;

    DefaultNodeSelector(int maxLabel) {
        for (int label = 0; label <= maxLabel; label++) buckets.add(new ArrayDeque<>());
    }

    public Node next() {
        while (highest >= 0 && buckets.get(highest).isEmpty()) highest--;
        if (highest < 0) return null;
        size--;
        return buckets.get(highest).pollFirst();
    }

    public void add(Node node, int label) {
        bucket(label).addLast(node);
    }

    public void insert(Node node, int label) {
        bucket(label).addFirst(node);
    }

    private ArrayDeque<Node> bucket(int label) {
        while (buckets.size() <= label) buckets.add(new ArrayDeque<>());
        if (label > highest) highest = label;
        size++;
        return buckets.get(label);
    }

    public void clear() {
        for (ArrayDeque<Node> bucket : buckets) bucket.clear();
        highest = -1;
        size = 0;
    }

    public boolean isEmpty() {
        return size == 0;
    }
}
