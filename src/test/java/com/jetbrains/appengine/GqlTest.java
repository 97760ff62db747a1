/*
 * Tests cover the GQL language from text to results: parse-tree dumps and their error messages,
 * highlighting with the query-restriction warnings, completion, and index derivation through
 * GqlQueryIndexManager.getIndex. Each case writes its query to a fresh .gql file, so the Launcher
 * picks the language by extension. errors keeps only the error messages from the parse dump. index
 * formats the derived index as kind, ancestor flag and ordered properties.
 */
package com.jetbrains.appengine;

import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.appengine.index.GqlQueryIndexManager;
import com.jetbrains.appengine.index.QueryIndex;
import com.jetbrains.appengine.lang.gql.psi.GqlQuery;
import host.Launcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The GQL jobs as the launcher runs them on .gql files. */
public class GqlTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * newFile makes an empty file with a unique name; the text goes to that path with ".gql"
     * appended so the file type comes from the extension, and the empty original is left as it is.
     */
    private File gql(String text) throws IOException {
        File file = folder.newFile();
        File renamed = new File(file.getPath() + ".gql");
        Files.write(renamed.toPath(), text.getBytes());
        return renamed;
    }

    /**
     * The offset plus 7 skips the seven characters of "error: ", leaving only the message.
     */
    private List<String> errors(String text) throws IOException {
        return Launcher.parse(gql(text)).stream().filter(line -> line.contains("error: "))
            .map(line -> line.substring(line.indexOf("error: ") + 7)).collect(Collectors.toList());
    }

    /**
     * Takes the first GqlQuery under the file; a null index yields null, otherwise e.g. "Book
     * ancestor [<a,ASC>]", with a single space instead of " ancestor " when there is no ancestor.
     */
    private String index(String text) throws IOException {
        QueryIndex index = GqlQueryIndexManager.getIndex(PsiTreeUtil.getChildOfType(Launcher.psiFile(gql(text)), GqlQuery.class));
        return index == null ? null : index.getKind() + (index.isHasAncestor() ? " ancestor " : " ") + index.getProperties();
    }

    @Test
    public void parse() throws IOException {
        List<String> tree = Launcher.parse(gql("SELECT * FROM Book WHERE year > :1 AND author = 'x' ORDER BY year DESC LIMIT 10\n"));
        // Clause nodes are the lines indented exactly four spaces, the children of QUERY at two;
        // the first word of each is the clause keyword.
        List<String> clauses = tree.stream().filter(line -> line.startsWith("    ") && !line.startsWith("     "))
            .map(line -> line.trim().split(" ")[0]).collect(Collectors.toList());
        // The file range (0,80) includes the trailing newline, which the query range (0,79) leaves
        // out; PROPERTY (25,29) is "year", right after the 25 characters of "SELECT * FROM Book
        // WHERE ".
        assertEquals("GQL_FILE (0,80) GqlFileImpl", tree.get(0));
        assertEquals("  QUERY (0,79) GqlQueryImpl", tree.get(1));
        assertEquals(Arrays.asList("SELECT", "FROM", "WHERE", "ORDER", "LIMIT"), clauses);
        assertTrue(tree.contains("          PROPERTY (25,29) GqlPropertyImpl"));
        assertEquals(Arrays.asList("Expression expected"), errors("SELECT * FROM Book WHERE"));
    }

    @Test
    public void parserErrorPaths() throws IOException {
        assertEquals(Arrays.asList("Expression expected"), errors("SELECT * FROM Book WHERE a = 1 AND"));
        assertEquals(Arrays.asList("Operation expected"), errors("SELECT * FROM Book WHERE a"));
        assertEquals(Arrays.asList("* or __key__ expected"), errors("SELECT name FROM Book"));
        // One query can yield several errors, and they come out in the order they occur.
        assertEquals(Arrays.asList("Literal expected", "Unexpected token"), errors("SELECT * FROM Book WHERE a IN ()"));
        assertEquals(Arrays.asList("IS expected", "int or name expected"), errors("SELECT * FROM Book WHERE ANCESTOR :"));
        assertEquals(Arrays.asList("BY expected", "int expected", "Unexpected token"), errors("SELECT * FROM Book ORDER a LIMIT b"));
        // Valid forms covered: the __key__ projection, an IN list with a literal and a named
        // parameter, KEY(...), a signed float with exponent, and OFFSET.
        assertEquals(Arrays.asList(), errors("SELECT __key__ FROM B WHERE a IN (1, :x) AND b = KEY('a', 2) AND c > -1.5e3 OFFSET 2"));
    }

    @Test
    public void highlight() throws IOException {
        // "price" sits at (41,46) and is the second property with an inequality; ORDER BY t at
        // (64,74) warns because year, the inequality's property, is not sorted first.
        List<String> lines = Launcher.highlight(gql("SELECT * FROM Book WHERE year > 1900 AND price < 10 AND t = 'x' ORDER BY t"));
        assertTrue(lines.containsAll(Arrays.asList("(0,6) 'SELECT' [GQL.KEYWORD]", "(14,18) 'Book' [GQL.ID]",
            "(32,36) '1900' [GQL.INT_LITERAL]", "(60,63) ''x'' [GQL.STRING_LITERAL]",
            "(41,46) WARNING Query_restricted: Inequality filters are allowed on one property only, and year already has one",
            "(64,74) WARNING Query_restricted: The property year of the inequality filter must be sorted first")));
    }

    @Test
    public void complete() throws IOException {
        assertEquals(Arrays.asList("LIMIT", "OFFSET", "ORDER BY", "WHERE"), Launcher.complete(gql("SELECT * FROM Book "), 19));
    }

    @Test
    public void indexRules() throws IOException {
        // An IN filter, or one inequality sorted on its own property, gives no index. Equality
        // filters a and b come before the inequality on c. In the last case a appears once as ASC
        // and the trailing __key__ is left out.
        assertNull(index("SELECT * FROM Book WHERE a = 1 AND b IN (1, 2)"));
        assertNull(index("SELECT * FROM Book WHERE a > 1 ORDER BY a DESC"));
        assertEquals("Book [<__key__,DESC>]", index("SELECT * FROM Book ORDER BY __key__ DESC"));
        assertEquals("Book ancestor [<a,ASC>]", index("SELECT * FROM Book WHERE ANCESTOR IS :1 ORDER BY a"));
        assertEquals("Book [<a,ASC>, <b,ASC>, <c,ASC>]", index("SELECT * FROM Book WHERE c > 1 AND b = 2 AND a = 3"));
        assertEquals("Book [<a,ASC>, <c,DESC>]", index("SELECT * FROM Book WHERE a = 1 ORDER BY a DESC, c DESC, __key__"));
    }
}
