/*
 * Declares an ApiTask typed to take a SavePasswordRequest and yield Unit.
 */
package passwords;

import com.google.android.gms.auth.api.identity.SavePasswordRequest;

import kotlin.Unit;

import tasks.ApiTask;

import params.Params;

public final class SavePasswordTask extends ApiTask<Object, SavePasswordRequest, Unit, Object, Params> {

    public static final int NO_FLAGS = 0;

}
