// Stand-in for LiteOrm (com.litesuits.orm.db.annotation.Table), written from the app's callers:
// the table a class is stored in.
// Kept at run time because LiteOrm maps classes by reflection.
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String value();
}
