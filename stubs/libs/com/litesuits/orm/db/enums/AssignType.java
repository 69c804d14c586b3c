// Stand-in for LiteOrm (com.litesuits.orm.db.enums.AssignType), written from the app's callers:
// BY_MYSELF keys are set by the app; AUTO_INCREMENT keys are given by SQLite on insert.
package com.litesuits.orm.db.enums;

public enum AssignType {
    BY_MYSELF,
    AUTO_INCREMENT
}
