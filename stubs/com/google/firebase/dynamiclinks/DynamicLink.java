// Stand-in for Firebase Dynamic Links' com.google.firebase.dynamiclinks.DynamicLink (the service is shut
// down and the library not served). The builder makes the long link in the service's format:
// <domainUriPrefix>/?link=<deep link>&apn=<package>.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class AndroidParameters {
        final String packageName;

        private AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        public static final class Builder {
            private final String packageName;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName);
            }
        }
    }

    public static final class Builder {
        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;
        private Uri longLink;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Uri getLink() {
            return link;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public String getDomainUriPrefix() {
            return domainUriPrefix;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public Uri getLongLink() {
            return longLink;
        }

        public DynamicLink buildDynamicLink() {
            if (domainUriPrefix == null || link == null) {
                throw new IllegalArgumentException("FDL domain and deep link are required.");
            }
            Uri.Builder uri = Uri.parse(domainUriPrefix).buildUpon().path("/").appendQueryParameter("link", link.toString());
            if (androidParameters != null) {
                uri.appendQueryParameter("apn", androidParameters.packageName);
            }
            return new DynamicLink(uri.build());
        }

        /** There is no shortening service behind the stand-in: the "short" link is the long link. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            final Uri full = longLink != null ? longLink : buildDynamicLink().getUri();
            return Tasks.forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return full;
                }

                @Override
                public Uri getPreviewLink() {
                    return full.buildUpon().appendQueryParameter("d", "1").build();
                }
            });
        }
    }
}
