/*
 * Implements d_2's indexed bind calls in one of two ways, chosen by kind: it either collects the
 * values into a List or forwards them to an SQLiteProgram. The shown constructor sets kind to 1,
 * so objects built through it always forward to the program's bindString, bindLong, bindBlob,
 * bindNull and bindDouble, and close the program on close().
 */
package app.database;

import android.database.sqlite.SQLiteProgram;

import java.util.List;

import p1.d_2;
import kotlin.jvm.internal.Intrinsics;

public class SqliteProgramBinder implements d_2 {
    /**
     * 0 stores each value in the List held by target; any other value binds through the
     * SQLiteProgram held by target.
     */
    public final int kind;
    /**
     * Holds either a List of bind arguments or an SQLiteProgram; every method casts it according
     * to kind.
     */
    public final Object target;

    public SqliteProgramBinder(SQLiteProgram target) {
        this.kind = 1;
        this.target = target;
    }

    // Pads the argument list with nulls so that the 1-based index fits, then stores the value.
    public void setValueAt(int i, Object value) {
        // Bind indices are 1-based. Example: list size 2 and i = 5 give zeroBased 4, so the loop
        // adds nulls while size goes 2, 3, 4 and the list reaches size 5 before set(4, value).
        // With i = 0, set(-1, ...) throws IndexOutOfBoundsException.
        int zeroBased = i - 1;
        if (zeroBased >= ((List) this.target).size()) {
            int size = ((List) this.target).size();
            if (size <= zeroBased) {
                while (true) {
                    ((List) this.target).add(null);
                    if (size == zeroBased) {
                        break;
                    }
                    size++;
                }
            }
        }
        ((List) this.target).set(zeroBased, value);
    }

    /**
     * Both branches reject a null string through checkNotNullParameter before anything is stored
     * or bound.
     */
    @Override // p1.d_2
    public void M(int i, String str) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(str, "value");
                setValueAt(i, str);
                return;
            default:
                Intrinsics.checkNotNullParameter(str, "value");
                ((SQLiteProgram) this.target).bindString(i, str);
                return;
        }
    }

    @Override // p1.d_2
    public void P(int i, long j) {
        switch (this.kind) {
            case 0:
                setValueAt(i, Long.valueOf(j));
                return;
            default:
                ((SQLiteProgram) this.target).bindLong(i, j);
                return;
        }
    }

    @Override // p1.d_2
    public void R(int i, byte[] bArr) {
        switch (this.kind) {
            case 0:
                setValueAt(i, bArr);
                return;
            default:
                ((SQLiteProgram) this.target).bindBlob(i, bArr);
                return;
        }
    }

    @Override // p1.d_2
    public void a0(int i) {
        switch (this.kind) {
            case 0:
                setValueAt(i, null);
                return;
            default:
                ((SQLiteProgram) this.target).bindNull(i);
                return;
        }
    }

    /**
     * In list mode there is nothing to release; otherwise this closes the wrapped program.
     */
    @Override // p1.d_2
    public void close() {
        switch (this.kind) {
            case 0:
                return;
            default:
                ((SQLiteProgram) this.target).close();
                return;
        }
    }

    @Override // p1.d_2
    public void q0(int i, double d) {
        switch (this.kind) {
            case 0:
                setValueAt(i, Double.valueOf(d));
                return;
            default:
                ((SQLiteProgram) this.target).bindDouble(i, d);
                return;
        }
    }
}
