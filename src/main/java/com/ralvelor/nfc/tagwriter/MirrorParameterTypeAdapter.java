/*
 * Converts MirrorParameter objects to and from JSON by hand through Gson's streaming JsonReader
 * and JsonWriter. write emits every field in a fixed order, naming each one by passing a numeric
 * index to NameWriter, and hands the two byte arrays to adapters obtained through
 * RuntimeTypeAdapters. read asks FieldNameResolver for an index for each incoming property name,
 * and a switch on that index sets the matching field, skipping any index it does not handle. Both
 * directions share the Gson instance for nested Boolean and byte[] values, and the numeric indexes
 * mean whatever NameWriter and FieldNameResolver map them to.
 */
package com.ralvelor.nfc.tagwriter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.ralvelor.nfc.tagwriter.store.MirrorParameter;

import java.io.IOException;

/**
 * Extends the raw TypeAdapter, so write accepts any Object and casts it, and read returns a plain
 * Object that callers cast to MirrorParameter.
 */
public final class MirrorParameterTypeAdapter extends TypeAdapter implements GsonOptimizedAdapter {
    
    /** The Gson instance. */
    private  Gson gson;
    
    /** Resolves the index of the next field name while reading. */
    private  FieldNameResolver fieldNames;

    /**
     * Construct a MirrorParameter TypeAdapter Object
     *
     * @param gson           Gson Object
     * @param fieldNames     FieldNameResolver Object
     * @param nameWriter     NameWriter Object
     */
    public MirrorParameterTypeAdapter(Gson gson, FieldNameResolver fieldNames, NameWriter nameWriter) {
        // The resolver is used only by read and the name writer only by write; the Gson instance
        // serves both directions.
        this.gson = gson;
        this.fieldNames = fieldNames;
        this.nameWriter = nameWriter;
    }

    /** The name writer. */
    private  NameWriter nameWriter;

    @Override
    public final void write(JsonWriter jsonWriter, Object obj) throws IOException {
        // A null reference becomes a JSON null instead of an empty object.
        if (obj == null) {
            jsonWriter.nullValue();
            return;
        }
        // Anything that is not a MirrorParameter fails here with a ClassCastException, before any
        // output is written.
        MirrorParameter paramObjWriter = (MirrorParameter) obj;
        Gson gson = this.gson;
        NameWriter nameWriter = this.nameWriter;
        // Each name is written through nameWriter with an index and is followed directly by its
        // value, so the object stays a sequence of name/value pairs.
        jsonWriter.beginObject();
        nameWriter.writeName(jsonWriter, 18);
        jsonWriter.value(paramObjWriter.mEnableUID);
        nameWriter.writeName(jsonWriter, 15);
        jsonWriter.value(paramObjWriter.mEnableCounter);
        nameWriter.writeName(jsonWriter, 24);
        jsonWriter.value(paramObjWriter.mEnableTT);
        nameWriter.writeName(jsonWriter, 19);
        jsonWriter.value(paramObjWriter.mEnableNTAG413DNASUMMessage);
        nameWriter.writeName(jsonWriter, 8);
        jsonWriter.value(paramObjWriter.mEnableNTAG413DNASDMAndMirroring);
        nameWriter.writeName(jsonWriter, 5);
        jsonWriter.value(paramObjWriter.mTTCustomMessageEnabled);
        nameWriter.writeName(jsonWriter, 10);
        // Byte fields are widened, boxed and written as signed numbers, so a stored (byte) 0xF0
        // appears in the JSON as -16.
        jsonWriter.value(Integer.valueOf(paramObjWriter.mPageOffsetForUID));
        nameWriter.writeName(jsonWriter, 7);
        jsonWriter.value(Integer.valueOf(paramObjWriter.mByteOffsetForUID));
        nameWriter.writeName(jsonWriter, 4);
        jsonWriter.value(Integer.valueOf(paramObjWriter.mPageOffsetForCounter));
        nameWriter.writeName(jsonWriter, 30);
        jsonWriter.value(Integer.valueOf(paramObjWriter.mByteOffsetForCounter));
        nameWriter.writeName(jsonWriter, 17);
        jsonWriter.value(Integer.valueOf(paramObjWriter.mPageOffsetForTT));
        nameWriter.writeName(jsonWriter, 16);
        jsonWriter.value(Integer.valueOf(paramObjWriter.mByteOffsetForTT));
        nameWriter.writeName(jsonWriter, 21);
        jsonWriter.value(Integer.valueOf(paramObjWriter.mMACInputOffset));
        nameWriter.writeName(jsonWriter, 29);
        jsonWriter.value(Integer.valueOf(paramObjWriter.mMACOffset));
        nameWriter.writeName(jsonWriter, 22);
        jsonWriter.value(Integer.valueOf(paramObjWriter.mCounterOffset));
        nameWriter.writeName(jsonWriter, 20);
        jsonWriter.value(Integer.valueOf(paramObjWriter.mUIDOffset));
        nameWriter.writeName(jsonWriter, 14);
        // Byte arrays go through an adapter looked up from both the declared type byte[] and the
        // current value, so their JSON form depends on what this Gson instance provides.
        byte[] ttMessage = paramObjWriter.mTTMessage;
        RuntimeTypeAdapters.getAdapter(gson, byte[].class, ttMessage).write(jsonWriter, ttMessage);
        nameWriter.writeName(jsonWriter, 27);
        jsonWriter.value(Integer.valueOf(paramObjWriter.ttStatus));
        nameWriter.writeName(jsonWriter, 28);
        jsonWriter.value(paramObjWriter.mEnableNTAG424DNASDMMirroring);
        nameWriter.writeName(jsonWriter, 23);
        jsonWriter.value(paramObjWriter.mEnableSDMReadCounterLimit);
        nameWriter.writeName(jsonWriter, 2);
        jsonWriter.value(paramObjWriter.mEnableEncryptedFileDataMirroring);
        nameWriter.writeName(jsonWriter, 13);
        jsonWriter.value(Integer.valueOf(paramObjWriter.mSdmMetaReadAccessRight));
        nameWriter.writeName(jsonWriter, 31);
        jsonWriter.value(Integer.valueOf(paramObjWriter.mSdmCounterRetrievalKey));
        nameWriter.writeName(jsonWriter, 11);
        jsonWriter.value(Integer.valueOf(paramObjWriter.mSdmFileReadAccessKey));
        nameWriter.writeName(jsonWriter, 12);
        jsonWriter.value(Integer.valueOf(paramObjWriter.mPICCOffset));
        nameWriter.writeName(jsonWriter, 9);
        jsonWriter.value(Integer.valueOf(paramObjWriter.mEncryptionDataLength));
        nameWriter.writeName(jsonWriter, 3);
        jsonWriter.value(Integer.valueOf(paramObjWriter.mTTStatusOffset));
        nameWriter.writeName(jsonWriter, 0);
        jsonWriter.value(Integer.valueOf(paramObjWriter.mEncrytionDataOffset));
        nameWriter.writeName(jsonWriter, 25);
        byte[] sdmReadCounterLimit = paramObjWriter.mSdmReadCounterLimit;
        RuntimeTypeAdapters.getAdapter(gson, byte[].class, sdmReadCounterLimit).write(jsonWriter, sdmReadCounterLimit);
        // A MirrorParameter reference can never be the same object as one of its String fields, so
        // each of these three conditions holds and all three strings are written, null ones
        // included.
        if ((Object) paramObjWriter != paramObjWriter.permanentStatus) {
            nameWriter.writeName(jsonWriter, 1);
            jsonWriter.value(paramObjWriter.permanentStatus);
        }
        if ((Object) paramObjWriter != paramObjWriter.currentStatus) {
            nameWriter.writeName(jsonWriter, 6);
            jsonWriter.value(paramObjWriter.currentStatus);
        }
        if ((Object) paramObjWriter != paramObjWriter.cardTypeString) {
            nameWriter.writeName(jsonWriter, 26);
            jsonWriter.value(paramObjWriter.cardTypeString);
        }
        // Closes the object opened above; the status and card type strings are always its last
        // three properties.
        jsonWriter.endObject();
    }

    @Override
    public final Object read(JsonReader jsonReader) throws IOException {
        // A JSON null token is consumed and yields null, mirroring the null case in write.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.skipValue();
            return null;
        }
        // Starts from a freshly constructed object, so any property missing from the JSON, or
        // given as null for a primitive field, keeps its initial value.
        MirrorParameter paramObjReader = new MirrorParameter();
        Gson gson = this.gson;
        FieldNameResolver fieldNames = this.fieldNames;
        jsonReader.beginObject();
        // hasNext turns false at the closing brace, so every property of the object is visited
        // once, in document order.
        while (jsonReader.hasNext()) {
            // readFieldIndex consumes the property name, so the peek that follows looks at that
            // property's value.
            int nextFieldId = fieldNames.readFieldIndex(jsonReader);
            // Peeked once per property; each case then either reads the value or calls nextNull,
            // so exactly one value is consumed per name.
            boolean nonNullFlag = jsonReader.peek() != JsonToken.NULL;
            // These case numbers differ from the indexes passed in write for the same field:
            // mEnableUID is written with 18 but read as case 15, so the two sets of numbers cannot
            // be edited as one.
            switch (nextFieldId) {
                case 0: {
                    if (nonNullFlag) {
                        try {
                            // nextInt also accepts a quoted integer such as "12" but throws
                            // NumberFormatException for text like "1.5" or "abc", which is
                            // rethrown as Gson's JsonSyntaxException.
                            paramObjReader.mEncryptionDataLength = jsonReader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                        break;
                    }
                    // For a primitive field, a JSON null is consumed and the field keeps its
                    // current value.
                    jsonReader.nextNull();
                    break;
                }
                case 1: {
                    if (nonNullFlag) {
                        // String fields accept a boolean token by converting it to "true" or
                        // "false"; any other non-null token, numbers included, is taken as its
                        // text through nextString, so 5 becomes "5".
                        String booleanString = jsonReader.peek() != JsonToken.BOOLEAN ? jsonReader.nextString()
                                : Boolean.toString(jsonReader.nextBoolean());
                        paramObjReader.cardTypeString = booleanString;
                    } else {
                        jsonReader.nextNull();
                        // Unlike the primitive fields, a string field is set to null explicitly
                        // when the JSON value is null.
                        paramObjReader.cardTypeString = null;
                    }
                    break;
                }
                case 2: {
                    if (nonNullFlag) {
                        try {
                            // The int is narrowed to a byte that keeps only its low eight bits:
                            // 240 becomes -16 and 300 becomes 44, so values outside -128..127 wrap
                            // without an error.
                            paramObjReader.mPageOffsetForCounter = (byte) jsonReader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                        break;
                    }
                    jsonReader.nextNull();
                    break;

                }
                case 3: {
                    if (nonNullFlag) {
                        // Delegates to the Gson instance's Boolean adapter rather than calling
                        // nextBoolean, so the accepted forms are whatever that adapter parses.
                        paramObjReader.mEnableNTAG424DNASDMMirroring = gson.getAdapter(Boolean.class).read(jsonReader);
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }
                case 4: {
                    if (nonNullFlag) {
                        String booleanString = jsonReader.peek() != JsonToken.BOOLEAN ? jsonReader.nextString()
                                : Boolean.toString(jsonReader.nextBoolean());
                        paramObjReader.permanentStatus = booleanString;
                    } else {
                        jsonReader.nextNull();
                        paramObjReader.permanentStatus = null;
                    }
                    break;
                }
                case 5: {
                    if (nonNullFlag) {
                        try {
                            paramObjReader.mEncrytionDataOffset = jsonReader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }
                case 6: {
                    if (nonNullFlag) {
                        // Reads through the Gson instance's byte[] adapter; a JSON null clears the
                        // field instead of leaving the old array in place.
                        paramObjReader.mSdmReadCounterLimit = gson.getAdapter(byte[].class).read(jsonReader);
                    } else {
                        jsonReader.nextNull();
                        paramObjReader.mSdmReadCounterLimit = null;
                    }
                    break;
                }
                case 7: {
                    if (nonNullFlag) {
                        try {
                            paramObjReader.mByteOffsetForTT = (byte) jsonReader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }
                case 8: {
                    if (nonNullFlag) {
                        paramObjReader.mEnableNTAG413DNASDMAndMirroring = gson.getAdapter(Boolean.class).read(jsonReader);
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }
                case 9: {
                    if (nonNullFlag) {
                        try {
                            paramObjReader.mSdmFileReadAccessKey = (byte) jsonReader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }
                case 10: {
                    if (nonNullFlag) {
                        paramObjReader.mEnableNTAG413DNASUMMessage = gson.getAdapter(Boolean.class).read(jsonReader);
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }
                case 11: {
                    if (nonNullFlag) {
                        String booleanString = jsonReader.peek() != JsonToken.BOOLEAN ? jsonReader.nextString()
                                : Boolean.toString(jsonReader.nextBoolean());
                        paramObjReader.currentStatus = booleanString;
                    } else {
                        jsonReader.nextNull();
                        paramObjReader.currentStatus = null;
                    }
                    break;
                }
                case 12: {
                    if (nonNullFlag) {
                        paramObjReader.mEnableEncryptedFileDataMirroring = gson.getAdapter(Boolean.class).read(jsonReader);
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }
                case 13: {
                    if (nonNullFlag) {
                        try {
                            paramObjReader.mPICCOffset = jsonReader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }
                case 14: {
                    if (nonNullFlag) {
                        try {
                            paramObjReader.mPageOffsetForUID = (byte) jsonReader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }
                case 15: {
                    if (nonNullFlag) {
                        paramObjReader.mEnableUID = gson.getAdapter(Boolean.class).read(jsonReader);
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }
                case 16: {
                    if (nonNullFlag) {
                        try {
                            paramObjReader.ttStatus = (byte) jsonReader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }
                case 17: {
                    if (nonNullFlag) {
                        try {
                            paramObjReader.mByteOffsetForCounter = (byte) jsonReader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }
                case 18: {
                    if (nonNullFlag) {
                        try {
                            paramObjReader.mMACOffset = jsonReader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }
                case 19: {
                    if (nonNullFlag) {
                        try {
                            paramObjReader.mUIDOffset = jsonReader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }
                case 20: {
                    if (nonNullFlag) {
                        try {
                            paramObjReader.mPageOffsetForTT = (byte) jsonReader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }
                case 21: {
                    if (nonNullFlag) {
                        paramObjReader.mEnableTT = gson.getAdapter(Boolean.class).read(jsonReader);
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }
                case 22: {
                    if (nonNullFlag) {
                        try {
                            paramObjReader.mSdmMetaReadAccessRight = (byte) jsonReader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }
                case 23: {
                    if (nonNullFlag) {
                        try {
                            paramObjReader.mTTStatusOffset = jsonReader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }
                case 24: {
                    if (nonNullFlag) {
                        paramObjReader.mEnableCounter = gson.getAdapter(Boolean.class).read(jsonReader);
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }
                case 25: {
                    if (nonNullFlag) {
                        try {
                            paramObjReader.mCounterOffset = jsonReader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }
                case 26: {
                    if (nonNullFlag) {
                        paramObjReader.mTTCustomMessageEnabled = gson.getAdapter(Boolean.class).read(jsonReader);
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }
                case 27: {
                    if (nonNullFlag) {
                        try {
                            paramObjReader.mSdmCounterRetrievalKey = (byte) jsonReader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }

                case 28: {
                    if (nonNullFlag) {
                        try {
                            paramObjReader.mByteOffsetForUID = (byte) jsonReader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }

                case 29: {
                    if (nonNullFlag) {
                        // The JSON must match what this Gson instance's byte[] adapter reads; for
                        // a Gson without custom adapters, that is an array of numbers.
                        paramObjReader.mTTMessage = gson.getAdapter(byte[].class).read(jsonReader);
                    } else {
                        jsonReader.nextNull();
                        paramObjReader.mTTMessage = null;
                    }
                    break;
                }
                case 30: {
                    if (nonNullFlag) {
                        try {
                            paramObjReader.mMACInputOffset = jsonReader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }
                case 31: {
                    if (nonNullFlag) {
                        paramObjReader.mEnableSDMReadCounterLimit = gson.getAdapter(Boolean.class).read(jsonReader);
                        break;
                    }
                    jsonReader.nextNull();
                    break;
                }
                default: {
                    // Any index with no case here is treated as an unknown property; its value,
                    // however deeply nested, is skipped and reading continues with the next name.
                    jsonReader.skipValue();
                }
            }
        }
        // Consumes the closing brace, so the enclosing reader is positioned just after this object
        // when the result is returned.
        jsonReader.endObject();
        return paramObjReader;
    }
}
