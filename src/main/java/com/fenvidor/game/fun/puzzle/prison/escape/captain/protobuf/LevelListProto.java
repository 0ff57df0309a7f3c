/*
 * Carries level content as one optional string in field 1, encoded with protobuf-micro so
 * LevelService can store it in and read it back from the data cache. The presence flag decides
 * whether the field is written or counted in the size. Parsing consumes tags until input ends, and
 * the most recently computed size is remembered in cachedSize.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.protobuf;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class LevelListProto {
    private LevelListProto() {
    }

    public static final class LevelList extends MessageMicro {
        public static final int DATA_FIELD_NUMBER = 1;
        /**
         * Starts at -1, meaning no size has been measured; clear() puts it back to -1.
         */
        private int cachedSize;
        /**
         * Set by setData and mergeFrom, reset by clearData; writeTo and getSerializedSize both
         * depend on it.
         */
        private boolean hasData;
        private String data_ = "";

        public LevelList() {
            this.cachedSize = -1;
        }

        public final boolean isInitialized() {
            return true;
        }

        public String getData() {
            return this.data_;
        }

        public boolean hasData() {
            return this.hasData;
        }

        /**
         * Marks the field present even when val is empty, so an empty string still serializes as a
         * zero-length field 1.
         */
        public LevelListProto.LevelList setData(String val) {
            this.hasData = true;
            this.data_ = val;
            return this;
        }

        public LevelListProto.LevelList clearData() {
            this.hasData = false;
            this.data_ = "";
            return this;
        }

        public final LevelListProto.LevelList clear() {
            this.clearData();
            this.cachedSize = -1;
            return this;
        }

        /**
         * Emits nothing for an unset field, so a cleared message serializes to zero bytes.
         */
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (this.hasData()) {
                output.writeString(1, this.getData());
            }

        }

        /**
         * Lazily measures the message; a setter call does not reset the cached value, so callers
         * after a change should use getSerializedSize.
         */
        public int getCachedSize() {
            if (this.cachedSize < 0) {
                this.getSerializedSize();
            }

            return this.cachedSize;
        }

        public int getSerializedSize() {
            int size = 0;
            if (this.hasData()) {
                // computeStringSize covers the tag byte, the length prefix and the UTF-8 bytes of
                // the string.
                size += CodedOutputStreamMicro.computeStringSize(1, this.getData());
            }

            this.cachedSize = size;
            return size;
        }

        public LevelListProto.LevelList mergeFrom(CodedInputStreamMicro input) throws IOException {
            while(true) {
                // A tag of 0 signals end of input and returns the message built so far.
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    // 10 = field number 1 shifted left three bits, plus wire type 2 for
                    // length-delimited strings.
                    case 10:
                        this.setData(input.readString());
                        break;
                    default:
                        // Unrecognised tags are handed to parseUnknownField; a false result ends
                        // parsing early without error.
                        if (!this.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        public static LevelListProto.LevelList parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            // Builds a fresh message and fills it through MessageMicro's byte-array merge, whose
            // return type needs the cast.
            return (LevelListProto.LevelList)(new LevelListProto.LevelList()).mergeFrom(data);
        }

        public static LevelListProto.LevelList parseFrom(CodedInputStreamMicro input) throws IOException {
            return (new LevelListProto.LevelList()).mergeFrom(input);
        }
    }
}
