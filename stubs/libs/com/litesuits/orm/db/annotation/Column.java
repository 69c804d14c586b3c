// Stand-in for LiteOrm (com.litesuits.orm.db.annotation.Column), written from the app's callers:
// the column a field is stored in (fields without it use the field name).
// Kept at run time because LiteOrm maps classes by reflection.
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String value();
}
