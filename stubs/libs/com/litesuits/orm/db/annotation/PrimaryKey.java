// Stand-in for LiteOrm (com.litesuits.orm.db.annotation.PrimaryKey), written from the app's callers:
// marks the key field and says who assigns the key.
// Kept at run time because LiteOrm maps classes by reflection.
package com.litesuits.orm.db.annotation;

import com.litesuits.orm.db.enums.AssignType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PrimaryKey {
    AssignType value();
}
