/*
 * Implements b_2 and carries one public, mutable Database.QueryCallback field with no behavior of
 * its own.
 */
package app.database;

import p1.b_2;

public final class DatabaseWrapper implements b_2 {
    public Database.QueryCallback delegate;
}
