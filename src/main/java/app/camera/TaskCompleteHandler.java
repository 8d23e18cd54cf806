package app.camera;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApiNotAvailableException;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.internal.api.FirebaseNoSignedInUserException;

import java.util.Objects;

import firestore.BaseStream;
import firestore.ClientMetadataProvider;
import firestore.CredentialHeaders;
import firestore.GrpcChannel;
import firestore.IncomingStreamObserver;
import firestore.MetadataProvider;
import firestore.StreamCallListener;
import heartbeat.HeartBeat;
import io.grpc.CallCredentials;
import io.grpc.ClientCall;
import io.grpc.Metadata;
import io.grpc.Status;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import logging.Logger;
import tasks.ClearCacheTask;

import com.torrator.scannerplus.pages.fragment.camera.CameraViewModel;

/**
 * One completion listener shared by three unrelated tasks, chosen by kind, with three untyped
 * arguments cast per branch. Kind 0 posts image bytes and their detected points to the camera view
 * model. Kind 1 turns finished auth-token and App Check token tasks into gRPC call metadata for
 * Firestore, failing the call as UNAUTHENTICATED on unexpected errors. Any other kind takes a
 * ClientCall from the task, starts it with client and resource headers plus optional heartbeat,
 * user agent and app id headers, and requests the first message. Callers must pass objects of the
 * types each branch casts to, or a ClassCastException follows.
 */
public final class TaskCompleteHandler implements OnCompleteListener {
    // Selects which of the completion callbacks this instance runs
    public final int kind;
    /**
     * Argument roles depend on kind; the casts in onComplete show the expected types.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public TaskCompleteHandler(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onComplete(Task task) {
        switch (this.kind) {
            case 0:
            {
                CameraViewModel cameraViewModel = (CameraViewModel) first;
                byte[] byteArray = (byte[]) this.second;
                // points.element is read only when the task completes, so it reflects any value
                // assigned after this handler was created.
                Ref.ObjectRef points = (Ref.ObjectRef) this.third;
                Intrinsics.checkNotNullParameter(cameraViewModel, "this$0");
                Intrinsics.checkNotNullParameter(byteArray, "$byteArray");
                Intrinsics.checkNotNullParameter(points, "$points");
                Intrinsics.checkNotNullParameter(task, "it");

                // Only completion matters, not the task's result; postValue may be called from any
                // thread, and observers receive the pair on the main thread.
                cameraViewModel.detectionPoints.postValue(new Pair(byteArray, points.element));
                return;
            }
            case 1:
            {
                Task task2 = (Task) first;
                CallCredentials.MetadataApplier metadataApplier = (CallCredentials.MetadataApplier) this.second;
                Task task3 = (Task) this.third;

                Metadata.Key<String> authorizationKey = CredentialHeaders.AUTHORIZATION_HEADER;
                Metadata firestoreCallCredentials = new Metadata();
                // A successful task with token t adds "Bearer t" under the authorization header; a
                // null token adds nothing but the call continues.
                if (task2.isSuccessful()) {
                    String authToken = (String) task2.getResult();
                    Logger.log(1, "FirestoreCallCredentials", "Successfully fetched auth token.");
                    if (authToken != null) {
                        firestoreCallCredentials.put(CredentialHeaders.AUTHORIZATION_HEADER, "Bearer " + authToken);
                    }
                } else {
                    Exception exception = task2.getException();
                    // A missing Auth API or no signed-in user lets the call go out
                    // unauthenticated; any other error fails it and the App Check step is skipped.
                    if (exception instanceof FirebaseApiNotAvailableException) {
                        Logger.log(1, "FirestoreCallCredentials", "Firebase Auth API not available, not using authentication.");
                    } else if (exception instanceof FirebaseNoSignedInUserException) {
                        Logger.log(1, "FirestoreCallCredentials", "No user signed in, not using authentication.");
                    } else {
                        Logger.log(2, "FirestoreCallCredentials", "Failed to get auth token: %s.", exception);
                        metadataApplier.fail(Status.UNAUTHENTICATED.withCause(exception));
                        return;
                    }
                }

                if (task3.isSuccessful()) {
                    String appCheckToken = (String) task3.getResult();
                    // Null or empty App Check tokens are left out rather than sent as an empty
                    // header.
                    if (appCheckToken != null && !appCheckToken.isEmpty()) {
                        Logger.log(1, "FirestoreCallCredentials", "Successfully fetched AppCheck token.");
                        firestoreCallCredentials.put(CredentialHeaders.APP_CHECK_HEADER, appCheckToken);
                    }
                } else {
                    Exception exception = task3.getException();
                    // Only an unavailable App Check API is tolerated; every other failure fails
                    // the call.
                    if (exception instanceof FirebaseApiNotAvailableException) {
                        Logger.log(1, "FirestoreCallCredentials", "Firebase AppCheck API not available.");
                    } else {
                        Logger.log(2, "FirestoreCallCredentials", "Failed to get AppCheck token: %s.", exception);
                        metadataApplier.fail(Status.UNAUTHENTICATED.withCause(exception));
                        return;
                    }
                }

                // Reached only if neither token failed; the metadata may hold both headers, one,
                // or none.
                metadataApplier.apply(firestoreCallCredentials);
                return;
            }
            default:
            {
                GrpcChannel channel = (GrpcChannel) first;
                ClientCall[] calls = (ClientCall[]) this.second;
                IncomingStreamObserver listener = (IncomingStreamObserver) this.third;
                Metadata.Key<String> apiClientKey = GrpcChannel.API_CLIENT_HEADER;
                Objects.requireNonNull(channel);
                // getResult throws if the task failed; calls is a one-element array shared with
                // StreamCallListener, so both refer to the same call.
                calls[0] = (ClientCall) task.getResult();
                ClientCall call = calls[0];
                StreamCallListener cb = new StreamCallListener(channel, listener, calls);
                Metadata newHeaders = new Metadata();
                // The client header combines the client language with fixed library tokens.
                newHeaders.put(GrpcChannel.API_CLIENT_HEADER, String.format("%s fire/%s grpc/", GrpcChannel.clientLanguage, "25.1.0"));
                newHeaders.put(GrpcChannel.RESOURCE_PREFIX_HEADER, channel.resourcePrefix);
                // The resource prefix is sent under both the resource and request-params headers.
                newHeaders.put(GrpcChannel.REQUEST_PARAMS_HEADER, channel.resourcePrefix);
                MetadataProvider metadataProvider = channel.metadataProvider;
                if (metadataProvider != null) {
                    ClientMetadataProvider clientMetadataProvider = (ClientMetadataProvider) metadataProvider;
                    // Heartbeat, user agent and app id headers are added only when both providers
                    // return values; otherwise just the three base headers are sent.
                    if (clientMetadataProvider.heartBeatInfoProvider.get() != null && clientMetadataProvider.userAgentPublisherProvider.get() != null) {
                        int heartBeatCode = HeartBeat.getCode(clientMetadataProvider.heartBeatInfoProvider.get().getHeartBeatCode("fire-fst"));
                        // A heartbeat code of 0 adds no header.
                        if (heartBeatCode != 0) {
                            newHeaders.put(ClientMetadataProvider.HEART_BEAT_HEADER, Integer.toString(heartBeatCode));
                        }

                        String userAgent = clientMetadataProvider.userAgentPublisherProvider.get().getUserAgent();
                        newHeaders.put(ClientMetadataProvider.USER_AGENT_HEADER, userAgent);
                        FirebaseOptions firebaseOptions = clientMetadataProvider.firebaseOptions;
                        if (firebaseOptions != null) {
                            String applicationId = firebaseOptions.applicationId;
                            // An empty application id is skipped rather than sent as an empty
                            // header.
                            if (applicationId.length() != 0) {
                                newHeaders.put(ClientMetadataProvider.APP_ID_HEADER, applicationId);
                            }
                        }
                    }
                }
                // gRPC requires start before request, so headers and listener are attached first.
                call.start(cb, newHeaders);
                BaseStream.CallbackObserver callbackObserver = (BaseStream.CallbackObserver) listener;
                // The cast requires listener to be a BaseStream.CallbackObserver; this task is
                // queued on its dispatcher before the first message is requested.
                callbackObserver.dispatcher.run(new ClearCacheTask(callbackObserver, 27));
                // Asks gRPC to deliver one incoming message; without this request no message
                // reaches the call listener.
                calls[0].request(1);
            }
        }
    }
}
