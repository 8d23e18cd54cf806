/*
 * Shows the result of a scanned barcode. It resets the capture state, shows the raw value
 * underlined in the QR popup, and binds the link, copy, share and cancel controls to that value. A
 * qr_detected analytics event, carrying the raw value as its Type property, is then started on a
 * new thread. A null barcode does nothing.
 */
package app.camera;

import android.graphics.Paint;

import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;

import java.util.ArrayList;

import app.analytics.AnalyticsEvent;
import app.config.EventProperty;
import app.config.PropertyValue;
import app.prefs.ViewUtils;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import com.google.mlkit.vision.barcode.common.Barcode;

public final class QrResultHandler extends Lambda implements Function1 {

    public final CameraFragment cameraFragment;

    public QrResultHandler(CameraFragment cameraFragment) {
        super(1);
        this.cameraFragment = cameraFragment;
    }

    public Object invoke(Object rawQrResult) {

        Barcode qrResult = (Barcode)rawQrResult;
        if(qrResult != null) {
            cameraFragment.resetCaptureState();
            String rawValue = qrResult.getRawValue();
            ViewUtils.setVisible(cameraFragment.qrResultPopUp, true);

            // ActionClickListener receives both the plain value and this shared holder, which
            // starts out equal to rawValue.
            Ref.ObjectRef<String> qrEntity = new Ref.ObjectRef<>();
            qrEntity.element = rawValue;
            cameraFragment.qrLinkText.setText(rawValue);
            cameraFragment.qrLinkText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            cameraFragment.qrLinkText.setOnClickListener(new ActionClickListener(rawValue, qrEntity, cameraFragment));
            // Copy and share use the same listener class and differ only in the last argument.
            cameraFragment.qrCopy.setOnClickListener(new QrLinkClickListener(cameraFragment, rawValue, 0));
            cameraFragment.qrShare.setOnClickListener(new QrLinkClickListener(cameraFragment, rawValue, 1));
            cameraFragment.qrCancel.setOnClickListener(new CameraClickListener(cameraFragment, 10));

            ArrayList properties = CollectionsKt.arrayListOf(new EventProperty("Type", new PropertyValue(qrResult.getRawValue(), null, null)));
            new Thread(new AnalyticsEvent("qr_detected", 0, null, new ArrayList<>(), properties)).start();
        }
        return Unit.INSTANCE;
    }
}
