/*
 * Converts Serializable objects to and from Base64 text through Java object streams, so the output
 * of serializeToString can be passed back to deserializeFromString.
 */
package com.ralvelor.nfc.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializationUtils {

    /**
     * Deserializes a single {@code Object} from a Base64 encoded string.
     *
     * @param base64      serialized string
     * @return the deserialized object
     */
    public static Object deserializeFromString(String base64) throws IOException, ClassNotFoundException {
        byte[] input = Base64.decode(base64, Base64.DEFAULT);
        ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(input));
        // Returns the single object the stream holds; the caller must cast it, and an unknown
        // class raises ClassNotFoundException.
        Object obj = objectInputStream.readObject();
        objectInputStream.close();
        return obj;
    }

    public static String serializeToString(Serializable obj) throws IOException {
        ByteArrayOutputStream bobj = new ByteArrayOutputStream();
        ObjectOutputStream oobj = new ObjectOutputStream(bobj);
        oobj.writeObject(obj);
        // Closing the object stream before reading the buffer flushes any buffered bytes, so the
        // encoded text is complete.
        oobj.close();
        return new String(Base64.encode(bobj.toByteArray(), Base64.DEFAULT));
    }

}
