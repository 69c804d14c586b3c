// Stand-in for LiteOrm (com.litesuits.orm.db.enums.Relation), written from the app's callers:
// a @Mapping field holds one related object (OneToOne) or a list of them (OneToMany).
package com.litesuits.orm.db.enums;

public enum Relation {
    OneToOne,
    OneToMany
}
