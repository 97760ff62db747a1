/*
 * Computes the minimum distance between two neighbouring nodes in a layer by combining four helper
 * calculators with its own settings. a(graph, layers, itemData) hands the distance settings to the
 * helpers and prepares them. The five-argument a then asks each helper for a value, and b(graph,
 * layers, itemData) passes the same arguments on to every helper afterwards. Distance settings
 * changed after preparation reach the base and same-edge helpers only on the next preparation
 * call. The result starts from an optional same-edge spacing capped by b() and falls back to the
 * base helper. It can then only be raised by the outline, margin, constraint and descriptor terms.
 */
package b.g.c.a;

public class a1 implements aU
{
    /**
     * Divisor for descriptor sizes in descriptorExtra(). For example, descriptor.b() = 10 gives a share of about
     * 7.07, and about 14.14 when counted twice.
     */
    private static final double SQRT_2;
    /**
     * Defaults to 30 and is given to baseDistance through c(double) during preparation.
     */
    private double nodeDistance;
    /**
     * Defaults to 15 and is given to baseDistance through b(double); together with b(), it also
     * sets the value handed to sameEdgeDistance.
     */
    private double edgeDistance;
    /**
     * Defaults to 20 and is given to baseDistance through d(double). It caps the same-edge spacing
     * and is returned as the whole distance beside a type-15 node.
     */
    private double mixedDistance;
    /**
     * Defaults to true; when false, the same-edge spacing counts as 0, so the base helper decides
     * the starting cost.
     */
    private boolean useSameEdgeDistance;
    /**
     * Supplies the fallback cost whenever the starting spacing is not positive or equals
     * Double.MAX_VALUE.
     */
    private aS baseDistance;
    /**
     * Supplies the optional starting spacing and is prepared with the larger of b() and a().
     */
    private e sameEdgeDistance;
    /**
     * Its value is added through Math.max, so it can only raise the cost.
     */
    private aG outlineDistance;
    /**
     * Its value competes with the cost through Math.max rather than being added to it.
     */
    private k marginDistance;
    /**
     * Defaults to false; when true, two present nodes whose groups are both non-null and report
     * different c() values get a distance of 0.
     */
    private boolean compareGroups;
    public static int j;
    
    public a1() {
        this.nodeDistance = 30.0;
        this.edgeDistance = 15.0;
        this.mixedDistance = 20.0;
        this.useSameEdgeDistance = true;
        this.baseDistance = new aS();
        this.sameEdgeDistance = new e();
        this.outlineDistance = new aG();
        this.marginDistance = new k();
    }
    
    @Override
    public void a(final b.g.aD graph, final J layers, final au itemData) {
        // The three settings must reach this.baseDistance before its preparation call.
        this.baseDistance.d(this.b());
        this.baseDistance.c(this.e());
        this.baseDistance.b(this.a());
        this.baseDistance.a(graph, layers, itemData);
        // With the defaults, max(20, 15) gives 20.
        this.sameEdgeDistance.a(Math.max(this.b(), this.a()));
        this.sameEdgeDistance.a(graph, layers, itemData);
        this.outlineDistance.a(graph, layers, itemData);
        this.marginDistance.a(graph, layers, itemData);
    }
    
    /**
     * Finishes the helpers in the same order in which they were prepared.
     */
    @Override
    public void b(final b.g.aD graph, final J layers, final au itemData) {
        this.baseDistance.b(graph, layers, itemData);
        this.sameEdgeDistance.b(graph, layers, itemData);
        this.outlineDistance.b(graph, layers, itemData);
        this.marginDistance.b(graph, layers, itemData);
    }
    
    /**
     * Read on every distance query, so a change takes effect at once, unlike the distances copied
     * during preparation.
     */
    public boolean d() {
        return this.useSameEdgeDistance;
    }
    
    public void a(final boolean useSameEdgeDistance) {
        this.useSameEdgeDistance = useSameEdgeDistance;
    }
    
    // extra space taken by the descriptors attached to the two nodes
    private double descriptorExtra(final b.g.aD graph, final l layer, final au itemData, final b.f.j left, final b.f.j right) {
        final int flag = K.N_2;
        // Each node contributes separately: the left node only when its graph.j_3 value is below
        // that of its opposite node, and the right node only when its value is above it.
        double extra = 0.0;
        b.f.j current = left;
        done: {
            if (flag == 0) {
                if (current != null) {
                    final aW data = itemData.a(left);
                    final byte type = data.j();
                    byte kind = type;
                    if (flag == 0) {
                        if (kind != 8) {
                            kind = type;
                            if (flag == 0) {
                                if (kind != 9) {
                                    // Types 8 and 9 give doubled = 1, so their share counts twice;
                                    // all other types give 0.
                                    kind = 0;
                                } else {
                                    kind = 1;
                                }
                            }
                        } else {
                            kind = 1;
                        }
                    }
                    final byte doubled = kind;
                    byte test = doubled;
                    leftRelevant: {
                        if (flag == 0) {
                            if (test != 0) {
                                break leftRelevant;
                            }
                            test = type;
                        }
                        int expected = 3;
                        if (flag == 0) {
                            if (test == expected) {
                                break leftRelevant;
                            }
                            test = type;
                            expected = 2;
                        }
                        // Only types 2, 3, 8 and 9 can contribute; any other left type moves
                        // straight on to the right node.
                        if (test != expected) {
                            current = right;
                            break done;
                        }
                    }
                    current = data.k();
                    if (flag == 0) {
                        final b.f.j opposite = current;
                        // The descriptor comes from the item data of data.g(); without a
                        // descriptor, the left node adds nothing.
                        final H descriptor = itemData.a(data.g()).h();
                        if (descriptor != null && graph.j_3(left) < graph.j_3(opposite)) {
                            final az sides = descriptor.i();
                            // Each type is matched against its own value from descriptor.i():
                            // types 8 and 9 need b() == 1, type 3 needs e() == 1 and type 2 needs
                            // c() == 1. A doubled type whose b() is not 1 falls through and
                            // matches nothing.
                            byte matches = doubled;
                            leftMatch: {
                                if (flag == 0) {
                                    if (matches != 0) {
                                        matches = sides.b();
                                        if (flag != 0) {
                                            break leftMatch;
                                        }
                                        if (matches == 1) {
                                            matches = 1;
                                            break leftMatch;
                                        }
                                    }
                                    matches = type;
                                }
                                int expected = 3;
                                if (flag == 0) {
                                    if (matches == expected) {
                                        matches = sides.e();
                                        if (flag != 0) {
                                            break leftMatch;
                                        }
                                        if (matches == 1) {
                                            matches = 1;
                                            break leftMatch;
                                        }
                                    }
                                    matches = type;
                                    expected = 2;
                                }
                                if (flag == 0) {
                                    if (matches != expected) {
                                        matches = 0;
                                        break leftMatch;
                                    }
                                    matches = sides.c();
                                    if (flag != 0) {
                                        break leftMatch;
                                    }
                                    expected = 1;
                                }
                                if (matches == expected) {
                                    matches = 1;
                                } else {
                                    matches = 0;
                                }
                            }
                            if (matches != 0) {
                                final double share = descriptor.b() / SQRT_2;
                                extra += doubled != 0 ? 2.0 * share : share;
                            }
                        }
                        current = right;
                    }
                } else {
                    current = right;
                }
            }
        }
        // The right node is checked whatever the left node gave, including when left is null.
        if (current != null) {
            final aW data = itemData.a(right);
            final byte type = data.j();
            byte kind = type;
            if (flag == 0) {
                if (kind != 8) {
                    kind = type;
                    if (flag == 0) {
                        if (kind != 9) {
                            kind = 0;
                        } else {
                            kind = 1;
                        }
                    }
                } else {
                    kind = 1;
                }
            }
            final byte doubled = kind;
            byte test = doubled;
            rightRelevant: {
                if (flag == 0) {
                    if (test != 0) {
                        break rightRelevant;
                    }
                    test = type;
                }
                int expected = 3;
                if (flag == 0) {
                    if (test == expected) {
                        break rightRelevant;
                    }
                    test = type;
                    expected = 2;
                }
                // A right type outside 2, 3, 8 and 9 ends the method with the left node's share
                // alone.
                if (test != expected) {
                    return extra;
                }
            }
            final b.f.j opposite = data.k();
            final H descriptor = itemData.a(data.g()).h();
            if (descriptor != null) {
                final double position = graph.j_3(right);
                if (flag != 0) {
                    return position;
                }
                // This mirrors the left test: equal graph.j_3 values add nothing on either side.
                if (position > graph.j_3(opposite)) {
                    final az sides = descriptor.i();
                    byte matches = doubled;
                    rightMatch: {
                        if (flag == 0) {
                            if (matches != 0) {
                                matches = sides.b();
                                if (flag != 0) {
                                    break rightMatch;
                                }
                                if (matches == 1) {
                                    matches = 1;
                                    break rightMatch;
                                }
                            }
                            matches = type;
                        }
                        int expected = 3;
                        if (flag == 0) {
                            if (matches == expected) {
                                matches = sides.e();
                                if (flag != 0) {
                                    break rightMatch;
                                }
                                if (matches == 1) {
                                    matches = 1;
                                    break rightMatch;
                                }
                            }
                            matches = type;
                            expected = 2;
                        }
                        if (flag == 0) {
                            if (matches != expected) {
                                matches = 0;
                                break rightMatch;
                            }
                            matches = sides.c();
                            if (flag != 0) {
                                break rightMatch;
                            }
                            expected = 1;
                        }
                        if (matches == expected) {
                            matches = 1;
                        } else {
                            matches = 0;
                        }
                    }
                    if (matches != 0) {
                        final double share = descriptor.b() / SQRT_2;
                        extra += doubled != 0 ? 2.0 * share : share;
                    }
                }
            }
        }
        // For example, take a left node of type 3 with e() == 1 and descriptor.b() = 4, which adds
        // about 2.83. Add a right node of type 8 with b() == 1, placed after its opposite, with
        // the same descriptor size, which adds about 5.66. The total is then about 8.49.
        return extra;
    }
    
    /**
     * Returns the distance needed between left and right in the given layer, where either node may
     * be null. The steps run in this order: the type-15 shortcut, the group check, the capped
     * same-edge spacing or base fallback, the outline addition, the margin and constraint maxima,
     * and finally the descriptor extra.
     */
    @Override
    public double a(final b.g.aD graph, final l layer, final au itemData, final b.f.j left, final b.f.j right) {
        final int flag = K.N_2;
        // Item data is looked up only for present nodes, and each later read of leftData or
        // rightData follows a null test on that node.
        final aW leftData = (left != null) ? itemData.a(left) : null;
        final aW rightData = (right != null) ? itemData.a(right) : null;
        b.f.j current = left;
        int check;
        decided: {
            if (flag == 0) {
                // With both nodes present, the type-15 shortcut is skipped and only compareGroups
                // is read; the shortcut applies only when at most one node is present.
                if (current != null) {
                    current = right;
                    if (flag == 0) {
                        if (current != null) {
                            check = this.compareGroups ? 1 : 0;
                            break decided;
                        }
                        current = left;
                    }
                } else {
                    current = left;
                }
            }
            // a node of type 15 on either side only needs the value of b()
            if (flag == 0) {
                if (current != null && leftData.j() == 15) {
                    return this.b();
                }
                current = right;
            }
            if (current != null) {
                check = rightData.j();
                if (flag == 0) {
                    if (check == 15) {
                        return this.b();
                    }
                    check = this.compareGroups ? 1 : 0;
                }
            } else {
                check = this.compareGroups ? 1 : 0;
            }
        }
        double spacing;
        computed: {
            compared: {
                if (flag == 0) {
                    plain: {
                        if (check != 0) {
                            // The group test needs both nodes and both groups; if any of them is
                            // null, the query goes on as if compareGroups were false.
                            b.f.j node = left;
                            if (flag == 0) {
                                if (node == null) {
                                    break plain;
                                }
                                node = right;
                            }
                            if (node != null) {
                                final ag firstGroup = leftData.i();
                                final ag secondGroup = rightData.i();
                                ag group = firstGroup;
                                if (flag == 0) {
                                    if (group == null) {
                                        break plain;
                                    }
                                    group = secondGroup;
                                }
                                if (flag == 0) {
                                    if (group == null) {
                                        break plain;
                                    }
                                    group = firstGroup;
                                }
                                check = group.c();
                                if (flag != 0) {
                                    break compared;
                                }
                                // nodes of different groups need no extra space here
                                if (check != secondGroup.c()) {
                                    return 0.0;
                                }
                            }
                        }
                    }
                    if (flag != 0) {
                        spacing = this.sameEdgeDistance.a(graph, layer, itemData, left, right);
                        break computed;
                    }
                    // Spacing from this.sameEdgeDistance is used only when d() is true; otherwise it starts at 0.
                    check = this.useSameEdgeDistance ? 1 : 0;
                }
            }
            if (check == 0) {
                spacing = 0.0;
            } else {
                spacing = this.sameEdgeDistance.a(graph, layer, itemData, left, right);
            }
        }
        double cost = spacing;
        final double limit = this.b();
        // Spacing above b() is dropped to 0. A zero, negative or Double.MAX_VALUE cost is then
        // replaced by this.baseDistance's value. For example, with b() = 20 a spacing of 25 falls back to
        // this.baseDistance, while 12 is kept.
        int order = cost > limit ? 1 : cost == limit ? 0 : -1;
        double max;
        double other;
        combined: {
            if (flag == 0) {
                if (order > 0) {
                    cost = 0.0;
                }
                if (flag != 0) {
                    max = Math.max(cost, cost + this.outlineDistance.a(graph, layer, itemData, left, right));
                    other = this.marginDistance.a(graph, layer, itemData, left, right);
                    break combined;
                }
                order = cost > Double.MAX_VALUE ? 1 : cost == Double.MAX_VALUE ? 0 : -1;
            }
            if (order != 0) {
                max = cost;
                other = 0.0;
                if (flag == 0) {
                    if (max <= other) {
                        cost = this.baseDistance.a(graph, layer, itemData, left, right);
                    }
                    // Adding this.outlineDistance's value through max means a negative result from it can never
                    // lower the cost.
                    max = Math.max(cost, cost + this.outlineDistance.a(graph, layer, itemData, left, right));
                    other = this.marginDistance.a(graph, layer, itemData, left, right);
                }
            } else {
                cost = this.baseDistance.a(graph, layer, itemData, left, right);
                max = Math.max(cost, cost + this.outlineDistance.a(graph, layer, itemData, left, right));
                other = this.marginDistance.a(graph, layer, itemData, left, right);
            }
        }
        // The term from this.marginDistance and any constraint from d.c(graph) can only raise the result, never
        // lower it.
        double result = Math.max(max, other);
        // For example, a spacing of 12 with an outline term of 5 gives 17. A margin of 10 leaves
        // it at 17, a constraint value of 22 raises it to 22, and a descriptor extra of 3 makes
        // 25.
        final d constraints = d.c(graph);
        if (constraints != null) {
            result = Math.max(result, constraints.a(graph, itemData, left, right));
        }
        // The extra from descriptorExtra() is added only when it is positive.
        return Math.max(result, result + this.descriptorExtra(graph, layer, itemData, left, right));
    }
    
    public double e() {
        return this.nodeDistance;
    }
    
    /**
     * Takes effect at the next preparation call, when it is copied into baseDistance.
     */
    public void a(final double nodeDistance) {
        this.nodeDistance = nodeDistance;
    }
    
    public double a() {
        return this.edgeDistance;
    }
    
    /**
     * Takes effect at the next preparation call, for both baseDistance and sameEdgeDistance.
     */
    public void c(final double edgeDistance) {
        this.edgeDistance = edgeDistance;
    }
    
    public double b() {
        return this.mixedDistance;
    }
    
    /**
     * Distance queries read it at once as the cap and the type-15 value, but the helpers receive
     * it only at the next preparation.
     */
    public void b(final double mixedDistance) {
        this.mixedDistance = mixedDistance;
    }
    
    /**
     * Read on every query; false skips the group check entirely.
     */
    public void b(final boolean compareGroups) {
        this.compareGroups = compareGroups;
    }
    
    public boolean c() {
        return this.compareGroups;
    }
    
    static {
        SQRT_2 = Math.sqrt(2.0);
    }
}
