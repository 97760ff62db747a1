// Stand-in for the host's annotation of this name: marks a parameter as a key of a resource bundle.
package org.jetbrains.annotations;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
public @interface PropertyKey {
    String resourceBundle();
}
