/*
 * Works out which composite datastore index a parsed GQL query needs, reads the indexes declared
 * in a module's YAML index file, and renders an index back as a YAML list entry. getIndex splits
 * the query's conditions into equality and inequality property sets and normalizes its sort
 * orders. It then drops a trailing ascending key order and builds an ordered property list.
 * Several rules can decide that no composite index is needed, and in that case it returns null.
 * readIndexes fills QueryIndex objects into a set from the same key names that getDefinition
 * writes, and QueryIndex equality (kind, properties, ancestor flag) removes duplicates.
 */
package com.jetbrains.appengine.index;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.jetbrains.appengine.lang.gql.psi.GqlCompare;
import com.jetbrains.appengine.lang.gql.psi.GqlQuery;
import com.jetbrains.appengine.lang.gql.psi.SortOrder;
import com.jetbrains.appengine.util.AppEngineUtil;
import com.jetbrains.appengine.util.YamlUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.yaml.psi.YAMLDocument;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.jetbrains.yaml.psi.YAMLSequence;

public class GqlQueryIndexManager {
    /**
     * The pseudo-property for an entity's key; most normalization rules treat it as a special
     * case.
     */
    private static final String KEY_PROPERTY = "__key__";

    private static final String KIND = "kind";
    private static final String ANCESTOR = "ancestor";
    private static final String PROPERTIES = "properties";
    private static final String DESC = "desc";
    private static final String YES = "yes";
    private static final String NAME = "name";
    private static final String DIRECTION = "direction";
    private static final String INDENT = "  ";
    private static final String ITEM_PREFIX = "- ";

    private GqlQueryIndexManager() {
    }

    @Nullable
    public static QueryIndex getIndex(GqlQuery query) {
        final String kind = query.getKind();
        final List<GqlCompare> conditions = query.getConditions();
        final List<Pair<String, SortOrder>> orders = query.getOrders();
        boolean queryNeedsIndexing = kind != null;
        final Set<String> exactMatchProperties = collectProperties(conditions, true);
        final Set<String> inequalityProperties = collectProperties(conditions, false);
        final Set<String> appSpecificProperties = new HashSet<String>();
        final List<Pair<String, SortOrder>> normalizedOrderProperties = normalizeOrders(orders, exactMatchProperties);
        // Mutates the order list and both property sets in place, so it must run before the
        // emptiness checks below read them.
        removeTrailingKey(normalizedOrderProperties, exactMatchProperties, inequalityProperties);
        // A query with only equality filters on ordinary properties and no orders needs no
        // composite index. Example: "WHERE a = 1 AND b = 2" gives null here.
        if (kind != null
                && inequalityProperties.isEmpty() && appSpecificProperties.isEmpty() && normalizedOrderProperties.isEmpty()
                && !exactMatchProperties.contains(KEY_PROPERTY)) {
            queryNeedsIndexing = false;
        }
        final List<Pair<String, SortOrder>> combinedProperties = buildProperties(exactMatchProperties, inequalityProperties
                , appSpecificProperties, normalizedOrderProperties);

        // Without an ancestor, a single property is served without a composite index, except a
        // descending key order. Example: "ORDER BY __key__ DESC" gives [(__key__, DESC)], which
        // still yields an index.
        if (kind != null && !query.hasAncestor() && combinedProperties.size() <= 1) {
            queryNeedsIndexing = false;
            if (combinedProperties.size() > 0) {
                final Pair<String, SortOrder> propertyOrdering = combinedProperties.get(0);
                if (KEY_PROPERTY.equals(propertyOrdering.getFirst()) && propertyOrdering.getSecond() == SortOrder.DESC) {
                    queryNeedsIndexing = true;
                }
            }
        }
        final Set<String> combinedPropertyNames = collectNames(combinedProperties);
        // Several entries on one property also need no index. Example: "WHERE a = 1 AND a > 0"
        // builds [(a, ASC), (a, ASC)], whose name set has size 1.
        if (combinedProperties.size() > 1 && combinedPropertyNames.size() == 1) {
            queryNeedsIndexing = false;
        }
        return queryNeedsIndexing ? createIndex(kind, combinedProperties, query.hasAncestor()) : null;
    }

    @NotNull
    private static List<Pair<String, SortOrder>> normalizeOrders(List<Pair<String, SortOrder>> orders, Set<String> exactMatchProperties) {
        final List<Pair<String, SortOrder>> filteredOrderProperties = filterProperties(orders, exactMatchProperties);
        final List<Pair<String, SortOrder>> normalizedOrderProperties;
        if (exactMatchProperties.contains(KEY_PROPERTY)) {
            normalizedOrderProperties = Collections.emptyList();
        } else {
            normalizedOrderProperties = new ArrayList<Pair<String, SortOrder>>();
            for (Pair<String, SortOrder> filteredOrder : filteredOrderProperties) {
                normalizedOrderProperties.add(filteredOrder);
                if (KEY_PROPERTY.equals(filteredOrder.getFirst())) {
                    break;
                }
            }
        }
        return normalizedOrderProperties;
    }

    /**
     * A trailing ascending key order is removed, and a descending one is kept. Unless a descending
     * key was kept, the key is also removed from both filter sets when there are no inequalities
     * or every inequality is on the key. Example: "WHERE __key__ > k ORDER BY __key__" leaves both
     * the order list and the inequality set empty.
     */
    private static void removeTrailingKey(List<Pair<String, SortOrder>> properties, Set<String> exactMatches, Set<String> inequalities) {
        boolean descendingKey = false;
        if (properties.size() > 0 && properties.get(properties.size() - 1).getFirst().equals(KEY_PROPERTY)) {
            if (properties.get(properties.size() - 1).getSecond() == SortOrder.DESC) {
                descendingKey = true;
            } else {
                properties.remove(properties.size() - 1);
            }
        }
        if (!descendingKey) {
            for (String inequality : inequalities) {
                if (!inequality.equals(KEY_PROPERTY)) {
                    // An inequality on an ordinary property leaves the key filters in place.
                    return;
                }
            }
            exactMatches.remove(KEY_PROPERTY);
            inequalities.remove(KEY_PROPERTY);
        }
    }

    /**
     * Keeps the first order on each property and skips properties that already have an equality
     * filter. It works on a copy, so the caller's set is not changed.
     */
    private static List<Pair<String, SortOrder>> filterProperties(List<Pair<String, SortOrder>> properties, Set<String> exactMatchProperties) {
        List<Pair<String, SortOrder>> answer = new ArrayList<Pair<String, SortOrder>>();
        Set<String> knownProperties = new HashSet<String>(exactMatchProperties);
        for (Pair<String, SortOrder> propertyOrdering : properties) {
            String propertyName = propertyOrdering.getFirst();
            if (!knownProperties.contains(propertyName)) {
                knownProperties.add(propertyName);
                answer.add(propertyOrdering);
            }
        }
        return answer;
    }

    private static QueryIndex createIndex(String kind, List<Pair<String, SortOrder>> properties, boolean hasAncestor) {
        QueryIndex index = new QueryIndex();
        index.setKind(kind);
        index.setProperties(properties);
        index.setHasAncestor(hasAncestor);
        return index;
    }

    /**
     * The result lists the equality properties sorted by name, then either one inequality property
     * (only when there are no orders) or the orders, then app-specific properties not already
     * present. All are ascending except orders that say otherwise.
     */
    private static List<Pair<String, SortOrder>> buildProperties(Set<String> exactMatchProperties, Set<String> inequalityProperties
            , Set<String> appSpecificProperties
            , List<Pair<String, SortOrder>> normalizedOrderProperties) {
        List<Pair<String, SortOrder>> answer = new ArrayList<Pair<String, SortOrder>>();
        for (String exactMatch : exactMatchProperties) {
            answer.add(Pair.create(exactMatch, SortOrder.ASC));
        }
        // Sorting by name makes the list independent of HashSet iteration order, so the same
        // filters always produce the same list.
        Collections.sort(answer, new PropertiesComparator());
        if (!inequalityProperties.isEmpty()) {
            // Only one inequality property is added: the first one the set's iterator returns.
            String searchProperty = inequalityProperties.iterator().next();
            if (normalizedOrderProperties.isEmpty()) {
                answer.add(Pair.create(searchProperty, SortOrder.ASC));
            }
        }
        answer.addAll(normalizedOrderProperties);
        for (String appSpecificProperty : appSpecificProperties) {
            if (!containsProperty(answer, appSpecificProperty)) {
                answer.add(Pair.create(appSpecificProperty, SortOrder.ASC));
            }
        }
        return answer;
    }

    private static Set<String> collectNames(List<Pair<String, SortOrder>> combined) {
        Set<String> answer = new HashSet<String>();
        for (Pair<String, SortOrder> property : combined) {
            answer.add(property.getFirst());
        }
        return answer;
    }

    private static boolean containsProperty(List<Pair<String, SortOrder>> properties, String propertyName) {
        for (Pair<String, SortOrder> existingProperty : properties) {
            if (propertyName.equals(existingProperty.getFirst())) {
                return true;
            }
        }
        return false;
    }

    /**
     * With equal true this collects equality conditions; with false it collects every other
     * condition. Conditions with a null or empty property name are skipped.
     */
    private static Set<String> collectProperties(Collection<GqlCompare> conditions, boolean equal) {
        Set<String> answer = new HashSet<String>();
        for (GqlCompare condition : conditions) {
            final String property = condition.getProperty();
            if (StringUtil.isEmpty(property)) {
                continue;
            }
            if (condition.isEqual() != equal) {
                continue;
            }
            answer.add(condition.getProperty());
        }
        return answer;
    }

    public static Set<QueryIndex> getIndexes(@NotNull Module module) {
        // Returns an empty, immutable set when the module yields no index file.
        final YAMLFile file = AppEngineUtil.getIndex(module, false);
        if (file != null) {
            return readIndexes(file);
        } else {
            return Collections.emptySet();
        }
    }

    /**
     * Accepts entries under a top-level "indexes" key and also sequence items placed directly at a
     * document's root.
     */
    private static Set<QueryIndex> readIndexes(@NotNull YAMLFile file) {
        final Set<QueryIndex> answer = new HashSet<QueryIndex>();
        for (YAMLDocument document : file.getDocuments()) {
            for (PsiElement rootKeyValue : document.getChildren()) {
                if (rootKeyValue instanceof YAMLKeyValue) {
                    YAMLKeyValue keyValue = (YAMLKeyValue) rootKeyValue;
                    if ("indexes".equals(keyValue.getKeyText())) {
                        List<YAMLSequence> indexEntries = YamlUtil.getSequenceValue(keyValue);
                        readIndexEntries(indexEntries, answer);
                    }
                }
                if (rootKeyValue instanceof YAMLSequence) {
                    readIndexEntry((YAMLSequence) rootKeyValue, answer);
                }
            }
        }
        return answer;
    }

    private static void readIndexEntries(List<YAMLSequence> indexEntries, Set<QueryIndex> indexes) {
        for (YAMLSequence indexEntry : indexEntries) {
            readIndexEntry(indexEntry, indexes);
        }
    }

    /**
     * Entries without a kind are dropped. "ancestor" counts only when its value is exactly "yes",
     * and duplicate entries collapse in the set through QueryIndex.equals.
     */
    private static void readIndexEntry(YAMLSequence sequence, Set<QueryIndex> indexes) {
        QueryIndex index = new QueryIndex();
        for (YAMLKeyValue keyValue : sequence.getKeysValues()) {
            final String keyText = keyValue.getKeyText();
            if (KIND.equals(keyText)) {
                index.setKind(keyValue.getValueText());
            }
            if (ANCESTOR.equals(keyText)) {
                index.setHasAncestor(YES.equals(keyValue.getValueText()));
            }
            if (PROPERTIES.equals(keyText)) {
                List<YAMLSequence> propertiesSequences = YamlUtil.getSequenceValue(keyValue);
                for (YAMLSequence propertyInfo : propertiesSequences) {
                    readProperty(index, propertyInfo);
                }
            }
        }
        if (index.getKind() != null) {
            indexes.add(index);
        }
    }

    /**
     * A property counts as descending only when its direction, trimmed, is "desc"; a missing or
     * any other direction is ascending. Properties without a name are skipped, and the rest keep
     * their file order.
     */
    private static void readProperty(QueryIndex index, YAMLSequence propertyInfo) {
        String name = null;
        boolean ascending = true;
        for (YAMLKeyValue keyValue : propertyInfo.getKeysValues()) {
            if (NAME.equals(keyValue.getKeyText())) {
                name = keyValue.getValueText();
            }
            if (DIRECTION.equals(keyValue.getKeyText())) {
                final String value = keyValue.getValueText();
                if (value != null && DESC.equals(value.trim())) {
                    ascending = false;
                }
            }
        }

        if (name != null) {
            index.addProperty(name, ascending);
        }
    }

    /**
     * Example: kind Foo with an ancestor and properties a ascending, b descending renders as a
     * blank line, "- kind: Foo", "  ancestor: yes", "  properties:", "  - name: a", "  - name: b",
     * "    direction: desc", then another blank line. Ascending properties get no direction line.
     */
    public static String getDefinition(QueryIndex index) {
        final StringWriter stringWriter = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(stringWriter);
        try {
            int indentLevel = 0;
            printWriter.println();
            printWriter.print(ITEM_PREFIX);
            printWriter.print(KIND);
            printWriter.print(": ");
            printWriter.println(index.getKind());
            indentLevel++;
            if (index.isHasAncestor()) {
                writeIndent(printWriter, indentLevel);
                printWriter.print(ANCESTOR);
                printWriter.print(": ");
                printWriter.println(YES);
            }
            writeIndent(printWriter, indentLevel);
            printWriter.print(PROPERTIES);
            printWriter.println(":");
            for (Pair<String, SortOrder> property : index.getProperties()) {
                writeIndent(printWriter, indentLevel);
                printWriter.print(ITEM_PREFIX);
                printWriter.print(NAME);
                printWriter.print(": ");
                printWriter.println(property.getFirst());
                if (property.getSecond() == SortOrder.DESC) {
                    writeIndent(printWriter, indentLevel + 1);
                    printWriter.print(DIRECTION);
                    printWriter.print(": ");
                    printWriter.println(DESC);
                }
            }
            printWriter.println();
        } finally {
            printWriter.close();
        }
        // Turns the platform line separators that println wrote into "\n".
        return StringUtil.convertLineSeparators(stringWriter.toString());
    }

    private static void writeIndent(PrintWriter printWriter, int indentLevel) {
        for (int i = 0; i < indentLevel; i++) {
            printWriter.print(INDENT);
        }
    }

    /**
     * Compares names only; every entry it sorts is ascending anyway.
     */
    private static class PropertiesComparator implements Comparator<Pair<String, SortOrder>> {
        @Override
        public int compare(Pair<String, SortOrder> o1, Pair<String, SortOrder> o2) {
            return o1.getFirst().compareTo(o2.getFirst());
        }
    }

}
