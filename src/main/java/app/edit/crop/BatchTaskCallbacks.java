/*
 * Bundles three unrelated callbacks in one class, a task failure handler, a task continuation and
 * a supplier, and each one casts the shared target field to a different type. An instance must be
 * built with the target its callback expects, for example a ScanViewModel for onFailure, or the
 * cast throws ClassCastException.
 */
package app.edit.crop;

import a1.n1_2;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import hd.l_2;
import o3.a_2;
import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

import kotlin.Pair;

public final class BatchTaskCallbacks implements OnFailureListener, Continuation, l_2 {
    public final Object target;
    public final int requestId;

    public BatchTaskCallbacks(Object obj, int i) {
        this.target = obj;
        this.requestId = i;
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception exc) {
        ScanViewModel scanViewModel = (ScanViewModel) this.target;
        int i = this.requestId;
        Intrinsics.checkNotNullParameter(scanViewModel, "this$0");
        Intrinsics.checkNotNullParameter(exc, "it");
        // Uses requestId as a page index and pairs it with TRUE on loadingState, the same value
        // loadBitmapPreView posts when a page has nothing usable.
        scanViewModel.loadingState.k(new Pair<>(Integer.valueOf(i), Boolean.TRUE));
    }

    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) {
        zc.d_2 authTokenProvider = (zc.d_2) this.target;
        int i = this.requestId;
        synchronized (authTokenProvider) {
            // The check runs inside the target's lock, so when requestId no longer equals c0 the
            // finished task is dropped and whatever B() returns is used instead.
            if (i != authTokenProvider.c0) {
                a_2.e(1, "FirebaseAuthCredentialsProvider", "getToken aborted due to token change");
                return authTokenProvider.B();
            }
            return task.isSuccessful() ? Tasks.forResult(((vb.g_2) task.getResult()).a) : Tasks.forException(task.getException());
        }
    }

    @Override // hd.l_2
    public Object get() {
        cd.l_2 batchDataStore = (cd.l_2) this.target;
        int i = this.requestId;
        ed.g_2 e = batchDataStore.c.e(i);
        n1_2.u(e != null, "Attempt to reject nonexistent batch!");
        batchDataStore.c.h(e);
        batchDataStore.c.a();
        batchDataStore.d.a(i);
        cd.i_2 batchMapper = batchDataStore.f;
        Set<dd.j_2> b = e.b();
        batchMapper.i(batchMapper.a.e(b));
        return batchDataStore.f.d(e.b());
    }
}
