// Stand-in for DBFlow's annotation (com.raizlabs.android.dbflow, not served): names a database and
// its version; a GeneratedDatabaseHolder lists the annotated databases.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Database {
    String name();

    int version();
}
