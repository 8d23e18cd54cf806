package app.camera;

import android.os.CountDownTimer;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.torrator.scannerplus.pages.fragment.camera.CameraViewModel;

import app.vision.FrameMetadata;
import app.detection.DetectedObjectState;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

/*
 * Publishes the detected document and its detection result once the countdown finishes
 */
public final class CaptureCountdownTimer extends CountDownTimer {
    public final CameraViewModel cameraFragment;

    
    @Override
    public void onFinish() {
                // The isCancelled flag makes the publish happen at most once; it is set before
                // publishing, so a repeated finish does nothing.
                if (!this.cameraFragment.isCancelled) {
                    this.cameraFragment.isCancelled = true;

                    // With no current document the flag stays set but nothing is published, so
                    // this countdown produces no result.
                    if (this.cameraFragment.currentDocument != null) {
                        Log.e("countDown", "onFinish - objecttaken");
                        MutableLiveData detectedResult = this.cameraFragment.detectedResult;
                        DetectedObjectState currentDocument = this.cameraFragment.currentDocument;
                        Intrinsics.checkNotNull(currentDocument);
                        FrameMetadata currentDetection = this.cameraFragment.currentDetection;
                        Intrinsics.checkNotNull(currentDetection);
                        detectedResult.setValue(new Pair<>(currentDocument, currentDetection));
                    } else {
                        // Nothing was taken: the countdown is dropped so the object can start a
                        // new one once it is confirmed again.
                        this.cameraFragment.countDownTimer = null;
                    }
                }
            
    }
    
    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 1999 ms remaining logs "ontick 1".
        String msg = "ontick " + (millisUntilFinished / 1000);
        Log.e("countDown", msg);
    }

    
    public CaptureCountdownTimer(CameraViewModel cameraFragment) {
        // Runs for 2 seconds, ticking every second
        super(2000, 1000);
        this.cameraFragment = cameraFragment;
    }
}
