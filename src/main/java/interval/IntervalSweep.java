package interval;

import app.list.LabelCursor;
import app.list.LabelList;
import app.list.LabelNode;
import app.util.Sorter;
import graphlib.util.Timer;

import java.util.Comparator;

/**
 * An interval-based sweepline algorithm for finding intersections between a list
 * of <code>RectItem</code>s.
 */
public class IntervalSweep {

    public static boolean verbose;

    /**
     * With 15 buckets, midIndex is 7: buckets 0 to 6 are inner nodes and 7 to 14 are leaves, a
     * complete tree of 1 + 2 + 4 + 8 buckets.
     */
    static final int NODE_COUNT = 15;

    /**
     * Runs the sweep-line algorithm
     *
     * @param rectList a list of <code>RectItem</code> entries
     * @param consumer a callback called for every pair of intersecting rectangles
     */
    public static void sweep(LabelList rectList, PairConsumer consumer) {
        // Start values that any real bound replaces; for an empty list they stay unchanged, but
        // there are then no events and the tree is never used.
        double minOfMin = Double.MAX_VALUE;
        double maxOfMax = -Double.MAX_VALUE;

        Event arrayEvents[] = toSortedArray(rectList);

        new Timer();

        LabelNode rectNode = rectList.firstNode();

        while (rectNode != null) {
            RectItem item = (RectItem) rectNode.getValue();

            Rect rect = item.getRect();
            // Bounds take in every rectangle with a non-negative height.
            if (rect.height >= 0) {
                double min = rect.y;
                double max = rect.y + rect.height;
                minOfMin = Math.min(minOfMin, min);
                maxOfMax = Math.max(maxOfMax, max);
            }

            rectNode = rectNode.next();
        }

        IntervalIndex root = new IntervalTreeNode(minOfMin, maxOfMax, NODE_COUNT);

        new Timer();

        // Events run in position order, so at any time the tree holds exactly the intervals that
        // have started and not yet ended.
        for (int i = 0; i < arrayEvents.length; ++i) {
            Event evt = arrayEvents[i];

            switch (evt.getType()) {
                case Event.START:
                    // Querying before inserting means an interval is never paired with itself, and
                    // each pair is reported once, when the later of the two starts.
                    root.query(evt.getInterval(), consumer);
                    root.insert(evt.getInterval());
                    break;

                case Event.END:
                    root.remove(evt.getInterval());
                    break;
            }
        }
    }

    /**
     * Creates a sorted eventlist of all interval start and end events.
     *
     * @param  rectList a list of <code>RectItem</code> entries
     * @return          a sorted list with <code>Event</code>s
     */
    protected static LabelList buildSortedEvents(LabelList rectList) {
        LabelList list = new LabelList();
        LabelCursor rectCursor = rectList.cursor();

        while (rectCursor.hasCurrent()) {
            RectItem item = (RectItem) rectCursor.current();
            Rect rect = item.getRect();
            double height = rect.height;
            double width = rect.width;

            if (height < 0 || width < 0) {
                // rectangles with a negative extent are skipped
            } else {
                // Rectangles with zero width or height are kept; the inclusive overlap tests still
                // report them.
                Interval interval = new Interval(rect.y, rect.y + height, item);
                Event startEvent = new Event(rect.x, Event.START, interval);
                Event endEvent =
                        new Event(rect.x + width, Event.END, interval);

                list.add(startEvent);
                list.add(endEvent);
            }
            rectCursor.next();
        }

        list.sort(new EventComparator());

        return list;
    }

    /**
     * Creates a sorted array of all interval start and end events
     *
     * @param  rectList a list of <code>RectItem</code> entries
     * @return          A sorted array with <code>Event</code>s
     */
    static Event[] toSortedArray(LabelList rectList) {
        LabelList eventList = new LabelList();
        LabelCursor rectCursor = rectList.cursor();

        while (rectCursor.hasCurrent()) {
            RectItem item = (RectItem) rectCursor.current();
            Rect rect = item.getRect();
            double height = rect.height;
            double width = rect.width;

            if (height < 0 || width < 0) {
                // rectangles with a negative extent are skipped
            } else {
                Interval interval = new Interval(rect.y, rect.y + height, item);
                Event startEvent = new Event(rect.x, Event.START, interval);
                Event endEvent =
                        new Event(rect.x + width, Event.END, interval);

                eventList.add(startEvent);
                eventList.add(endEvent);
            }
            rectCursor.next();
        }

        Event[] arrayEvents = new Event[eventList.size()];
        eventList.toArray(arrayEvents);
        // Sorted by position, with start before end at equal positions.
        Sorter.sort(arrayEvents, new EventComparator());

        return arrayEvents;
    }

    interface EventType {
        public static final int START = 0;
        public static final int END = 1;
    }

    /**
     * A start or end event of an interval at a position along the sweep line.
     */
    static class Event implements EventType {
        final Interval interval;
        final double position;
        final int type;

        /**
         * Creates a new <code>Event</code> instance
         *
         * @param position the position of the event
         * @param type the type of the event
         * @param interval the associated interval
         */
        public Event(double position, int type, Interval interval) {
            this.interval = interval;
            this.position = position;
            this.type = type;
        }

        public double getPosition() {
            return position;
        }

        public int getType() {
            return type;
        }

        public Interval getInterval() {
            return interval;
        }
    }

    /**
     * The callback that is called for every pair of intersecting intervals.
     * 
     */
    public interface PairConsumer {

        /**
         * @param o1 the payload of interval 1
         * @param o2 the payload of interval 2
         */
        public void accept(Object o1, Object o2);
    }

    /**
     * Orders events by position; at equal positions start events come before end events.
     */
    static class EventComparator implements Comparator {
        /**
         * Start events sort before end events at the same position, so rectangles that only touch
         * at an edge are still live together and are reported.
         */
        public int compare(Object o1, Object o2) {
            Event evt1 = (Event) o1;
            Event evt2 = (Event) o2;

            if (evt1.position < evt2.position) {
                return -1;
            }
            if (evt1.position > evt2.position) {
                return 1;
            }
            if (evt1.type == Event.END && evt2.type == Event.START) {
                return 1;
            }
            if (evt1.type == Event.START && evt2.type == Event.END) {
                return -1;
            }

            // Two events of the same type at one position tie; their relative order is left to the
            // sort.
            return 0;
        }

        public boolean equals(Object o) {
            return false;
        }
    }

    /**
     * This is an interval on a line.
     */
    static class Interval {
        final double low;
        final double high;
        final int side;
        Object payload;
        /**
         * The list node that holds this interval in its bucket; set by insert and used by remove
         * to unlink it without a search.
         */
        LabelNode listNode;

        /**
         * Creates a new <code>Interval</code> instance
         *
         * @param  low     the lower bound
         * @param  high    the upper bound
         * @param  payload the object reported for this interval
         */
        public Interval(double low, double high, Object payload) {
            this.low = low;
            this.high = high;
            // side defaults to 0 for intervals built from rectangles.
            this.side = 0;
            this.payload = payload;
        }

        public Interval(double low, double high, Object payload, int side) {
            this.low = low;
            this.high = high;
            this.side = side;
            this.payload = payload;
        }
    }

    /**
     * remove may only be called for an interval that was inserted and not yet removed.
     */
    interface IntervalIndex {
        public void insert(Interval i);

        public void remove(Interval i);

        public void query(Interval i, PairConsumer consumer);
    }

    /**
     * An interval tree.
     * The buckets form an implicit binary tree: the children of bucket i are 2i+1 and 2i+2.
     */
    static class IntervalTreeNode implements IntervalIndex {
        final double low;
        final double high;

        final double width;

        final int midIndex;

        /**
         * Indexed as an implicit binary tree; every interval sits in exactly one bucket.
         */
        LabelList[] intervalBuckets;

        // recycled list nodes, chained through their values
        LabelNode spare;

        /**
         * Creates a new <code>IntervalTreeNode</code> instance
         */
        IntervalTreeNode(double low, double high, int nodeCount) {
            intervalBuckets = new LabelList[nodeCount];
            for (int i = 0; i < intervalBuckets.length; ++i) {
                intervalBuckets[i] = new LabelList();
            }

            this.low = low;
            this.high = high;
            this.width = high - low + 1;

            // Buckets with an index below midIndex have children at 2i+1 and 2i+2 inside the
            // array; the rest are leaves.
            midIndex = intervalBuckets.length / 2;
        }

        /**
         * Inserts an element into the interval tree
         *
         * @param  interval the interval to insert
         */
        public void insert(Interval interval) {

            int i = 0;

            double curLow = low;
            double curHigh = high;

            // At most three steps with 15 buckets, for example 0 to 2 to 5 to 12.
            while (i < midIndex) {
                double mid = (curHigh - curLow) * 0.5;

                if (interval.high < mid) {
                    curHigh = mid;
                    i = 2 * i + 1;
                } else if (interval.low > mid) {
                    curLow = mid;
                    i = 2 * i + 2;
                } else {
                    // The segment overlaps with the middle point
                    break;
                }
            }

            // A node is either in a bucket holding an Interval, or in the spare chain holding the
            // next spare LabelNode (null at the end of the chain).
            if (spare != null) {
                // Reuse a spare node
                LabelNode node = (LabelNode) spare.getValue();

                spare.setValue(interval);

                intervalBuckets[i].appendNode(spare);

                // Remember stored node for faster removal
                interval.listNode = spare;

                // Pops the spare chain; node was read before setValue overwrote it.
                spare = node;
            } else {
                interval.listNode = intervalBuckets[i].append(interval);
            }
        }

        /**
         * Removes an interval from this tree node
         *
         * @param  interval the interval to remove
         */
        public void remove(Interval interval) {
            int index = 0;
            double curLow;
            double curHigh;

            // This descent must make the same comparisons as the one in insert, so that it reaches
            // the bucket that holds interval.listNode.
            for (curLow = this.low, curHigh = high; index < midIndex; ) {
                double mid = (curHigh - curLow) * 0.5;

                if (interval.high < mid) {
                    curHigh = mid;
                    index = 2 * index + 1;
                } else if (interval.low > mid) {
                    curLow = mid;
                    index = 2 * index + 2;
                } else {
                    break;
                }
            }

            // interval.listNode must be the node that insert stored for this same interval; removing
            // an interval that was never inserted, or removing it twice, breaks this.
            intervalBuckets[index].removeNode(interval.listNode);

            // The freed node now holds the previous spare node as its value, not an Interval, and
            // becomes the new head of the spare chain.
            interval.listNode.setValue(spare);
            spare = interval.listNode;
        }

        /**
         * Searches for all stored intervals that intersect a given <code>Interval</code>
         *
         * @param  interval the interval to test for
         * @param  consumer receives the payloads of every intersecting pair
         * @param  bucket the index of the bucket to search
         * @param  curLow the lower bound of the bucket's range
         * @param  curHigh the upper bound of the bucket's range
         */
        void queryNode(Interval interval, PairConsumer consumer, int bucket, double curLow, double curHigh) {
            double mid = (curHigh - curLow) * 0.5;

            Object i1 = interval.payload;
            // Inner bucket: its own intervals are tested, then only the children the query can
            // reach are visited.
            if (bucket < midIndex) {
                if (interval.high < mid) {
                    LabelNode begin = intervalBuckets[bucket].firstNode();
                    while (begin != null) {
                        Interval i2 = (Interval) begin.getValue();
                        // Closed intervals: sharing just an end point counts as overlap.
                        if (i2.high >= interval.low && i2.low <= interval.high) {
                            consumer.accept(i1, i2.payload);
                            begin = begin.next();
                        } else {
                            begin = begin.next();
                        }
                    }

                    // (v << 1) + 1 and (v << 1) + 2 match the 2i+1 and 2i+2 children used by
                    // insert and remove.
                    queryNode(interval, consumer, (bucket << 1) + 1, curLow, mid);

                    return;
                } else if (interval.low > mid) {
                    LabelNode begin = intervalBuckets[bucket].firstNode();
                    while (begin != null) {
                        Interval i2 = (Interval) begin.getValue();
                        if (i2.high >= interval.low
                                && i2.low <= interval.high) {
                            consumer.accept(i1, i2.payload);
                            begin = begin.next();
                        } else {
                            begin = begin.next();
                        }
                    }

                    queryNode(interval, consumer, (bucket << 1) + 2, mid, curHigh);

                    return;
                }

                // The stored intervals and the query all contain mid, so every pair overlaps
                for (LabelNode begin =
                         intervalBuckets[bucket].firstNode(); begin != null; begin = begin.next()) {
                    Interval i2 = (Interval) begin.getValue();
                    consumer.accept(i1, i2.payload);
                }

                queryNode(interval, consumer, (bucket << 1) + 1, curLow, mid);

                queryNode(interval, consumer, (bucket << 1) + 2, mid, curHigh);
            } else {
                // Leaf bucket: report the overlapping intervals
                for (LabelNode begin =
                         intervalBuckets[bucket].firstNode(); begin != null; ) {
                    // Leaf intervals are not split further, so each one needs the full overlap
                    // test.
                    Interval i2 = (Interval) begin.getValue();
                    if (i2.high >= interval.low && i2.low <= interval.high) {
                        consumer.accept(i1, i2.payload);
                    }
                    begin = begin.next();
                }
            }
        }

        /**
         * Reports all stored intervals that overlap with the given interval,
         * starting at the root node.
         *
         * @param  interval the interval to test for
         * @param  consumer receives the payloads of every intersecting pair
         */
        public void query(Interval interval, PairConsumer consumer) {
            // Starts at bucket 0 with the whole range given to the constructor.
            queryNode(interval, consumer, 0, low, high);
        }
    }

}
