/*
 * Nine callback interfaces are implemented by one class whose target and arg are cast to different
 * types in each method. The kind value picks the branch inside execute, get and then, while the
 * remaining methods always read target and arg the same way. Work ranges from forwarding a value
 * to two handlers, gating app activation on settings, and reacting to camera detections and
 * downloaded model files, to recording sent or dropped events, running an LRU garbage collection,
 * acknowledging a written batch, and chaining RPC tasks. Callers must pair kind, target and arg so
 * that the casts in the chosen method hold.
 */
package app.tasks;

import activation.ActivationScheduler;
import activation.AppActivator;

import app.analytics.AnalyticsEvent;

import android.util.SparseArray;

import androidx.lifecycle.Observer;

import batch.Mutation;
import batch.MutationResult;
import batch.ScanBatch;

import kotlin.jvm.internal.Intrinsics;

import collections.VersionMap;

import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;
import com.torrator.scannerplus.pages.fragment.camera.CameraViewModel;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import kotlin.Pair;

import app.detection.DetectedObjectState;

import app.documentdetail.callbacks.DocumentDetailViewModel;

import downloads.FileFetcher;

import events.DroppedEvent;

import app.onboarding.PriceFormatter;

import functions.ClickListener;

import helpers.FragmentViewModelLazyKt;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import listeners.DeferredValue;
import listeners.ValueProvider;

import logging.Logger;

import model.BatchItem;
import model.MutableDoc;
import model.Version;

import models.ModelSpec;
import models.TimeOffsetStore;

import overlay.RecognitionResult;

import platform.PlatformConfig;
import platform.UserSettings;

import registry.HandlerRegistry;

import remote.ChannelProvider;

import results.BatchResult;

import app.room.Page;

import rpc.Channel;
import rpc.MethodSpec;

import safety.CrashGuard;

import scanner.CameraHolder;
import scanner.Translation;

import sessions.RequestTracker;

import settings.AppSettings;
import settings.SettingsLoader;

import store.BatchDataStore;
import store.BatchMapper;
import store.BufferFeeder;
import store.GarbageCollector;
import store.TargetEntry;

import glidemodule.StringConcat;

import sync.TaskQueue;

import tokens.StreamToken;

import app.download.Downloader;

public final class PendingCallback implements Observer, OnFailureListener, ActivationScheduler.Job, FileFetcher.Callback, SettingsLoader.Listener, TaskQueue.Action, DeferredValue.Handler, ClickListener, Continuation {
    /**
     * Read only by execute, get and then: 6 marks events sent, 9 runs garbage collection and 11
     * opens an RPC call, and any other value falls to each method's default branch.
     */
    public final int kind;
    public final Object target;
    public final Object arg;

    public PendingCallback(Object obj, Object obj2, int i) {
        this.kind = i;
        this.target = obj;
        this.arg = obj2;
    }

    @Override
    public final void handle(ValueProvider valueProvider) {
        DeferredValue.Handler handler = (DeferredValue.Handler)this.target;
        DeferredValue.Handler handler2 = (DeferredValue.Handler)this.arg;
        DeferredValue.Handler<Object> emptyHandler = HandlerRegistry.EMPTY_HANDLER;
        // The value goes to target first and then to arg, so the second handler runs after the
        // first returns without throwing.
        handler.handle(valueProvider);
        handler2.handle(valueProvider);
    }

    /**
     * Returns at once while CrashGuard blocks AppActivator, and reports any throwable under
     * AppActivator instead of letting it escape.
     */
    public final void activateApp() {
        AppSettings appSettings = (AppSettings)this.target;
        String str = (String)this.arg;
        AppActivator appActivator = AppActivator.INSTANCE;
        if (CrashGuard.isBlocked(AppActivator.class)) {
            return;
        }
        try {
            Intrinsics.checkNotNullParameter(str, "$appId");
            // A null settings object counts as activation disabled.
            boolean z = appSettings != null && appSettings.activationEnabled;
            PlatformConfig platformConfig = PlatformConfig.INSTANCE;
            UserSettings userSettings = UserSettings.INSTANCE;
            boolean autoLogging = false;
            // A blocked or failing UserSettings load leaves autoLogging false, which suppresses
            // activation without aborting the method.
            if (!CrashGuard.isBlocked(UserSettings.class)) {
                try {
                    userSettings.ensureLoaded();
                    autoLogging = UserSettings.autoLogSetting.isEnabled();
                } catch (Throwable th) {
                    CrashGuard.handle(th, UserSettings.class);
                }
            }
            // Activation needs both flags, so an app with activation enabled but auto logging off
            // is not activated.
            if (z && autoLogging) {
                AppActivator.INSTANCE.activate(str);
            }
        } catch (Throwable th2) {
            CrashGuard.handle(th2, AppActivator.class);
        }
    }

    @Override
    public final void onChanged(Object obj) {
        CameraFragment cameraFragment = (CameraFragment)this.target;
        CameraViewModel cameraViewModel = (CameraViewModel)this.arg;
        Pair pair = (Pair) obj;
        CameraFragment.Companion companion = CameraFragment.Companion;
        Intrinsics.checkNotNullParameter(cameraFragment, "this$0");
        Intrinsics.checkNotNullParameter(cameraViewModel, "$this_apply");
        // A null pair is ignored entirely, including the analytics event.
        if (pair != null) {
            ArrayList arrayList = new ArrayList();
            AnalyticsEvent analyticsEvent = new AnalyticsEvent("camera_auto_detect_object", 0, null, arrayList, null);
            // The analytics event runs on its own new thread, so sending it does not hold up the
            // observer callback.
            Thread thread = new Thread(analyticsEvent);
            thread.start();
            cameraFragment.detectedState = (DetectedObjectState) pair.getFirst();
            cameraFragment.translation = (Translation) pair.getSecond();
            // Only in capture mode 1 is the camera holder rebound, using the fragment's own view
            // model; checkNotNull throws if either is still null.
            if (cameraFragment.captureMode == 1) {
                CameraHolder cameraHolder = cameraFragment.cameraHolder;
                Intrinsics.checkNotNull(cameraHolder);
                CameraViewModel cameraViewModel2 = cameraFragment.cameraViewModel;
                Intrinsics.checkNotNull(cameraViewModel2);
                cameraHolder.bind(cameraViewModel2, false);
            }
            cameraViewModel.detectedResult.j(null);
        }
    }

    @Override
    public final void onFileReady(File file) {
        TimeOffsetStore.Slot slot = (TimeOffsetStore.Slot)this.target;
        ModelSpec modelSpec = (ModelSpec)this.arg;
        Intrinsics.checkNotNullParameter(slot, "$slave");
        Intrinsics.checkNotNullParameter(file, "file");
        // Model and file are both stored before onReady runs, so the callback can read them from
        // the slot.
        slot.model = modelSpec;
        slot.file = file;
        Runnable runnable = slot.onReady;
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public final Object execute() {
        int i = this.kind;
        // Kind 6 treats arg as the events to mark sent; every other kind treats it as a map from a
        // key string to an integer count.
        if (i == 6) {
            Downloader downloader = (Downloader)this.target;
            Iterable iterable = (Iterable)this.arg;
            downloader.eventStore.markSent(iterable);
            return null;
        }
        Downloader downloader2 = (Downloader)this.target;
        Map map = (Map)this.arg;
        Objects.requireNonNull(downloader2);
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            // Each entry becomes one dropped record: a map of {"a": 3} records count 3 under key
            // "a" with the invalid payload reason.
            downloader2.clientMetrics.recordDropped(((Integer)entry.getValue()).intValue(), DroppedEvent.Reason.INVALID_PAYLOD, (String)entry.getKey());
        }
        return null;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 9:
                BatchDataStore batchDataStore = (BatchDataStore)this.target;
                GarbageCollector collector = (GarbageCollector)this.arg;
                SparseArray<TargetEntry> sparseArray = batchDataStore.activeTargets;
                long threshold = collector.params.cacheThreshold;
                long upperBound = -1;
                // A threshold of -1 disables collection and returns a not-run result with zero
                // counts.
                if (threshold == -1) {
                    Logger.log(1, "LruGarbageCollector", "Garbage collection skipped; disabled");
                    return new GarbageCollector.Results(false, 0, 0, 0);
                }
                long cacheSize = collector.delegate.byteSize();
                // Collection runs only when the cache byte size has reached the threshold; a
                // smaller cache returns the same not-run result.
                if (cacheSize < collector.params.cacheThreshold) {
                    Logger.log(1, "LruGarbageCollector", "Garbage collection skipped; Cache size " + cacheSize + " is lower than threshold " + collector.params.cacheThreshold);
                    return new GarbageCollector.Results(false, 0, 0, 0);
                }
                long startMillis = System.currentTimeMillis();
                Objects.requireNonNull(collector.params);
                // collect at most 10 percent of the sequence numbers, capped at 1000
                int count = (int)((((float)10) / 100.0f) * ((float)collector.delegate.sequenceNumberCount()));
                Objects.requireNonNull(collector.params);
                // The 10 percent is truncated toward zero: 25,000 sequence numbers give 2,500,
                // which is capped to 1000, while 5 give 0.
                if (count > 1000) {
                    StringBuilder builder = android.support.v4.media.a_2.h("Capping sequence numbers to collect down to the maximum of ");
                    Objects.requireNonNull(collector.params);
                    Logger.log(1, "LruGarbageCollector", builder.append(1000).append(" from ").append(count).toString());
                    Objects.requireNonNull(collector.params);
                    count = 1000;
                }
                long countedMillis = System.currentTimeMillis();
                // With a count of 0, upperBound stays -1 and the removal calls below still run
                // with that bound.
                if (count != 0) {
                    GarbageCollector.SequenceBuffer buffer = new GarbageCollector.SequenceBuffer(count);
                    // Targets are fed first and orphaned documents second into the same buffer,
                    // and the head of its queue becomes the upper bound for removal.
                    collector.delegate.forEachTarget(new BufferFeeder(buffer, 0));
                    collector.delegate.forEachOrphanedDocument(new BufferFeeder(buffer, 1));
                    upperBound = buffer.queue.peek().longValue();
                }
                long determinedMillis = System.currentTimeMillis();
                // Targets are removed before orphaned documents, and both calls use the same upper
                // bound; the active targets are passed along to the target removal.
                int targetsRemoved = collector.delegate.removeTargets(upperBound, sparseArray);
                long targetsMillis = System.currentTimeMillis();
                int documentsRemoved = collector.delegate.removeOrphanedDocuments(upperBound);
                long documentsMillis = System.currentTimeMillis();
                // Each phase time is the gap between consecutive timestamps, and the total is
                // documentsMillis minus startMillis.
                StringBuilder countedBuilder = android.support.v4.media.a_2.h(StringConcat.concat("LRU Garbage Collection:\n", "\tCounted targets in ").append(countedMillis - startMillis).append("ms\n").toString());
                StringBuilder sb = android.support.v4.media.a_2.h(PriceFormatter.appendFormatted(Locale.ROOT, "\tDetermined least recently used %d sequence numbers in %dms\n", new Object[]{Integer.valueOf(count), Long.valueOf(determinedMillis - countedMillis)}, countedBuilder));
                StringBuilder sb2 = android.support.v4.media.a_2.h(PriceFormatter.appendFormatted(Locale.ROOT, "\tRemoved %d targets in %dms\n", new Object[]{Integer.valueOf(targetsRemoved), Long.valueOf(targetsMillis - determinedMillis)}, sb));
                StringBuilder sb3 = android.support.v4.media.a_2.h(PriceFormatter.appendFormatted(Locale.ROOT, "\tRemoved %d documents in %dms\n", new Object[]{Integer.valueOf(documentsRemoved), Long.valueOf(documentsMillis - targetsMillis)}, sb2));
                Logger.log(1, "LruGarbageCollector", PriceFormatter.appendFormatted(Locale.ROOT, "Total Duration: %dms", new Object[]{Long.valueOf(documentsMillis - startMillis)}, sb3));
                return new GarbageCollector.Results(true, count, targetsRemoved, documentsRemoved);
            default:
                // Acknowledges a written batch, applies its mutation results to cached documents
                // that are older than the acknowledged versions, then drops the batch and
                // refreshes the local view.
                BatchDataStore batchDataStore2 = (BatchDataStore)this.target;
                BatchResult batchResult = (BatchResult)this.arg;
                int i = BatchDataStore.INSTANCE_COUNT;
                Objects.requireNonNull(batchDataStore2);
                ScanBatch scanBatch = (ScanBatch)batchResult.batch;
                batchDataStore2.mutationQueue.acknowledgeBatch(scanBatch, (StreamToken) batchResult.streamToken);
                ScanBatch scanBatch2 = (ScanBatch)batchResult.batch;
                Iterator it = ((HashSet)scanBatch2.keys()).iterator();
                while (it.hasNext()) {
                    BatchItem batchItem = (BatchItem)it.next();
                    MutableDoc doc = batchDataStore2.documentCache.get(batchItem);
                    Version version = (Version) ((VersionMap) batchResult.docVersions).get(batchItem);
                    // Every key the batch touches must have a version in docVersions; otherwise
                    // assertState fails.
                    FragmentViewModelLazyKt.assertState(version != null, "docVersions should contain every doc in the write.");
                    // Only a cached document older than the acknowledged version is changed; an
                    // equal or newer one is left as it is.
                    if (doc.version.compareTo(version) < 0) {
                        int size = scanBatch2.mutations.size();
                        List list = (List)batchResult.results;
                        // Results must pair one to one with mutations, because a result is looked
                        // up by its mutation's index.
                        FragmentViewModelLazyKt.assertState(list.size() == size, "Mismatch between mutations length (%d) and results length (%d)", Integer.valueOf(size), Integer.valueOf(list.size()));
                        for (int i2 = 0; i2 < size; i2++) {
                            Mutation mutation = (Mutation)scanBatch2.mutations.get(i2);
                            // Every mutation for this document's key is applied in batch order,
                            // each one with the result at the same index.
                            if (mutation.key.equals(doc.key)) {
                                mutation.apply(doc, (MutationResult)list.get(i2));
                            }
                        }
                        // The document is written back with the commit version only if it exists
                        // after the mutations.
                        if (doc.exists()) {
                            batchDataStore2.documentCache.add(doc, (Version)batchResult.commitVersion);
                        }
                    }
                }
                // The batch leaves the queue only after its effects are applied, then the queue is
                // validated and the batch id released.
                batchDataStore2.mutationQueue.removeBatch(scanBatch);
                batchDataStore2.mutationQueue.validate();
                batchDataStore2.batchTracker.release(((ScanBatch)batchResult.batch).batchId);
                BatchMapper batchMapper = batchDataStore2.localView;
                HashSet hashSet = new HashSet();
                // Collects the keys whose mutation result carries non-empty values, using the same
                // index pairing, so that only those documents are refreshed in the local view.
                for (int i3 = 0; i3 < ((List)batchResult.results).size(); i3++) {
                    if (!((MutationResult)((List)batchResult.results).get(i3)).values.isEmpty()) {
                        hashSet.add(((ScanBatch)batchResult.batch).mutations.get(i3).key);
                    }
                }
                batchMapper.refresh(batchMapper.source.lookup(hashSet));
                // Returns the local view's documents for every key in the batch, not only the
                // refreshed ones.
                return batchDataStore2.localView.documentsFor(scanBatch.keys());
        }
    }

    @Override
    public final void onFailure(Exception exc) {
        DocumentDetailViewModel documentDetailViewModel = (DocumentDetailViewModel)this.target;
        Page page = (Page)this.arg;
        Intrinsics.checkNotNullParameter(documentDetailViewModel, "this$0");
        Intrinsics.checkNotNullParameter(page, "$roomPage");
        Intrinsics.checkNotNullParameter(exc, "it");
        // Any failure ends progress at 100 and still publishes the page with an empty recognition
        // result, so observers of pageResult get a value.
        documentDetailViewModel.progress.k(100);
        documentDetailViewModel.pageResult.k(new Pair(page, new RecognitionResult(new SparseArray())));
    }

    @Override
    public final Object then(Task task) {
        switch (this.kind) {
            case 11:
                ChannelProvider channelProvider = (ChannelProvider)this.target;
                MethodSpec methodSpec = (MethodSpec)this.arg;
                Objects.requireNonNull(channelProvider);
                // getResult throws if the channel task failed; otherwise a call is created with
                // the provider's call options and wrapped in an already completed task.
                return Tasks.forResult(((Channel) task.getResult()).newCall(methodSpec, channelProvider.callOptions));
            default:
                RequestTracker requestTracker = (RequestTracker)this.target;
                String str = (String)this.arg;
                // The request key is removed from pending while holding the tracker's lock; the
                // same task is returned so that later steps see its original outcome.
                synchronized (requestTracker) {
                    requestTracker.pending.remove(str);
                }
                return task;
        }
    }
}
