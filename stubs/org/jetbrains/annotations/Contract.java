// Stand-in for the host's annotation of this name: documentation only, kept in class files.
package org.jetbrains.annotations;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Contract {
    String value() default "";

    boolean pure() default false;
}
