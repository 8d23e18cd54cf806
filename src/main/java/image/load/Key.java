/*
 * Implementers write their identity into a MessageDigest and must override equals and hashCode;
 * CHARSET fixes UTF-8 for turning strings into bytes.
 */
package image.load;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface Key {
    Charset CHARSET = Charset.forName("UTF-8");

    void updateDigest(MessageDigest messageDigest);

    @Override
    boolean equals(Object o);

    @Override
    int hashCode();
}
