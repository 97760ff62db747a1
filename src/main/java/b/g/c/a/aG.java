/*
 * Supplies the outline part of the node distance: how far the shapes attached to two neighbours,
 * or to a single node, reach beyond their boxes. Preparation and finishing do nothing, so each
 * query works only from the item data and node boxes it is given. With both nodes present, it
 * shifts the two outlines to their boxes, measures them against each other and shifts them back.
 * With one node, it takes the largest of that node's own extents. Every result is built with
 * Math.max from 0, so it is never negative.
 */
package b.g.c.a;

class aG implements aU
{
    public aG() {
    }
    
    @Override
    public void a(final b.g.aD graph, final J layers, final au itemData) {
    }
    
    @Override
    public void b(final b.g.aD graph, final J layers, final au itemData) {
    }
    
    @Override
    public double a(final b.g.aD graph, final l layer, final au itemData, final b.f.j left, final b.f.j right) {
        final int flag = K.N_2;
        b.f.j current = left;
        single: {
            if (flag == 0) {
                if (current == null) {
                    break single;
                }
                current = right;
            }
            if (current != null) {
                // both neighbours present: compare the facing outlines
                final aW rightData = itemData.a(right);
                final b.g.a0 rightBox = graph.b_4(right);
                final aW leftData = itemData.a(left);
                final b.g.a0 leftBox = graph.b_4(left);
                // Side 3 of the right node is paired with side 1 of the left node, and either a_4
                // entry may be null.
                final b.i.v rightShape = rightData.a_4(3);
                final b.i.v leftShape = leftData.a_4(1);
                double distance = 0.0;
                b.i.v shape = rightShape;
                outlines: {
                    if (flag == 0) {
                        if (shape != null) {
                            final double rightY = rightBox.d();
                            final double rightX = rightBox.c();
                            // -rightShape.a() counts only when it is positive, because distance
                            // starts at 0.
                            final double max = Math.max(distance, -rightShape.a());
                            if (flag != 0) {
                                return max;
                            }
                            distance = max;
                            if (leftShape == null) {
                                return distance;
                            }
                            // Both shapes are shifted by their box's d() and c() before
                            // leftShape.b(rightShape) compares them.
                            rightShape.b(rightY);
                            rightShape.d(rightX);
                            final double leftX = leftBox.c();
                            final double leftY = leftBox.d();
                            distance = Math.max(distance, leftShape.d() - leftBox.b());
                            leftShape.b(leftY);
                            leftShape.d(leftX);
                            final double gap = leftShape.b(rightShape);
                            // A gap of exactly Double.MAX_VALUE adds nothing. Otherwise, with
                            // rightBox.c() = 100, leftBox.c() = 40, leftBox.b() = 30 and a gap of
                            // 20, the term is 100 - 70 - 20 = 10.
                            int order = gap > Double.MAX_VALUE ? 1 : gap == Double.MAX_VALUE ? 0 : -1;
                            if (flag == 0) {
                                if (order != 0) {
                                    distance = Math.max(distance, rightBox.c() - (leftBox.c() + leftBox.b()) - gap);
                                }
                                // move the outlines back
                                leftShape.d(-leftX);
                                leftShape.b(-leftY);
                                // Undoing every shift before the return leaves the stored outlines
                                // as they were for later queries.
                                rightShape.d(-rightX);
                                shape = rightShape;
                                if (flag != 0) {
                                    break outlines;
                                }
                                shape.b(-rightY);
                                order = K.D ? 1 : 0;
                            }
                            if (order == 0) {
                                return distance;
                            }
                        }
                        shape = leftShape;
                    }
                }
                // This branch is reached when the right outline is null: only the left outline's
                // d() beyond leftBox.b() counts.
                if (shape != null) {
                    distance = Math.max(distance, leftShape.d() - leftBox.b());
                }
                return distance;
            }
        }
        // With a node missing, each present node adds its b().c() value and its outline extent,
        // all through Math.max.
        double distance = 0.0;
        b.f.j node = right;
        if (flag == 0) {
            if (node != null) {
                final aW rightData = itemData.a(right);
                graph.b_4(right);
                final b.i.v shape = rightData.a_4(3);
                if (rightData.b() != null) {
                    distance = Math.max(distance, rightData.b().c());
                }
                if (shape != null) {
                    distance = Math.max(distance, -shape.a());
                }
            }
            node = left;
        }
        if (node != null) {
            final aW leftData = itemData.a(left);
            final b.g.a0 leftBox = graph.b_4(left);
            final b.i.v shape = leftData.a_4(1);
            if (leftData.b() != null) {
                distance = Math.max(distance, leftData.b().c());
            }
            if (shape != null) {
                distance = Math.max(distance, shape.d() - leftBox.b());
            }
        }
        return distance;
    }
}
