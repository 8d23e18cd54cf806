/*
 * Wraps a Bundle as Api options, with value-based equality over its entries. EMPTY wraps a new
 * empty Bundle. Two instances are equal when both bundles hold the same keys and j_2.a accepts
 * each pair of values.
 */
package app.auth;

import a9.j_2;

import android.os.Bundle;

import com.google.android.gms.common.api.Api;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

public final class ProxyOptions implements Api.ApiOptions {
   public static final ProxyOptions EMPTY = new ProxyOptions(new Bundle());
   public final Bundle bundle;

   public ProxyOptions(Bundle bundle) {
      this.bundle = bundle;
   }

   @Override
   public final boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else if (!(obj instanceof ProxyOptions)) {
         return false;
      } else {
         ProxyOptions proxyOptions = (ProxyOptions)obj;
         Bundle thisbundle = this.bundle;
         Bundle otherbundle = proxyOptions.bundle;
         // If either bundle is null, equality falls back to identity, so two nulls are equal but
         // null and an empty Bundle are not.
         if (thisbundle != null && otherbundle != null) {
            if (thisbundle.size() != otherbundle.size()) {
               return false;
            } else {
               Set<String> keySet = thisbundle.keySet();
               // Sizes already match, so containing every key of the other bundle means both key
               // sets are the same.
               if (!keySet.containsAll(otherbundle.keySet())) {
                  return false;
               } else {
                  Iterator<String> iterator = keySet.iterator();

                  String key;
                  // Walks the keys and returns false at the first value pair j_2.a rejects, or
                  // true once all are checked, for example {a=1} against {a=2} fails on "a".
                  do {
                     if (!iterator.hasNext()) {
                        return true;
                     }

                     key = (String)iterator.next();
                  } while(j_2.a(thisbundle.get(key), otherbundle.get(key)));

                  return false;
               }
            }
         } else {
             return thisbundle == otherbundle;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Hashes the Bundle object itself, not its entries.
      return Arrays.hashCode(new Object[]{this.bundle});
   }
}
