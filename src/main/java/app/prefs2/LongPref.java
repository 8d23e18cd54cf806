/*
 * Long value whose key and source fields are typed Object and take different types depending on
 * the constructor. With a store and a String key, getValue reads SharedPreferences and falls back
 * to value, while setValue commits synchronously. With a zzbr key and an ImageRequest, zza builds
 * a nested message from value, key, AppConfig.firstCall and the image's format and encoded size.
 * Calling a method meant for the other constructor's types throws ClassCastException.
 */
package app.prefs2;

import com.google.android.gms.internal.mlkit_vision_text.zzbh;
import com.google.android.gms.internal.mlkit_vision_text.zzbr;
import com.google.android.gms.internal.mlkit_vision_text.zzee;
import com.google.android.gms.internal.mlkit_vision_text.zzei;
import com.google.android.gms.internal.mlkit_vision_text.zzfw;

import java.util.Objects;

import config.AppConfig;
import image.ImageRequest;
import imaging.ImageDataEncoder;
import storage.PreferenceStore;

public class LongPref implements zzee.zzc {

    /**
     * Both constructors overwrite this -1. With the store constructor it stays the default;
     * setValue never changes it.
     */
    public long value=-1;
    public Object key;
    public Object source;


    public LongPref(PreferenceStore provider, String key, long defaultValue){
        this.key=key;
        this.source=provider;
        this.value=defaultValue;
    }

    public long getValue() {
        // If the key was never written, the default given to the constructor is returned.
        return ((PreferenceStore)source).getPreferences().getLong((String) key, this.value);
    }

    public void setValue(long value) {
        ((PreferenceStore)source).getPreferences().edit().putLong((String) key, value).commit();
    }

    @Override
    public zzbh.zzad.zza zza() {
        zzbh.zzbd.zza zza = zzbh.zzbd.zza().zza(zzbh.zzaf.zza().zza(this.value).zza((zzbr) this.key).zza(AppConfig.firstCall).zzb(true).zzc(true));
        ImageRequest image = (ImageRequest) this.source;
        // Throws NullPointerException if AppConfig.imageEncoder is unset.
        ImageDataEncoder encoder = AppConfig.imageEncoder;
        Objects.requireNonNull(encoder);
        zza = zza.zza(zzei.zza(image.format, encoder.getSize(image)));
        zzbh.zzbd event = (zzbh.zzbd)((zzfw)zza.zzh());
        return zzbh.zzad.zzb().zza(false).zza(event);
    }

    public LongPref(long value, zzbr key, ImageRequest source){
        this.value=value;
        this.key=key;
        this.source=source;
    }

}
