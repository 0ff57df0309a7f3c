/*
 * Wraps a single optional string, field number 1, in a protobuf-micro message that the services in
 * this package use to cache decoded response text. setData and clearData keep the presence flag in
 * step with the value, and writeTo and getSerializedSize include the field only while that flag is
 * set. mergeFrom reads tags until the end of input, and getSerializedSize records its result in
 * cachedSize for getCachedSize to reuse.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.protobuf;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class GipsProto {
    private GipsProto() {
    }

    public static final class GipsData extends MessageMicro {
        public static final int DATA_FIELD_NUMBER = 1;
        /**
         * Holds -1 until a size has been computed; getCachedSize treats any negative value as "not
         * yet measured".
         */
        private int cachedSize;
        /**
         * Marks whether field 1 was set, so an explicitly set empty string is still written, while
         * a cleared field is skipped.
         */
        private boolean hasData;
        private String data_ = "";

        public GipsData() {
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

        public GipsProto.GipsData setData(String val) {
            this.hasData = true;
            this.data_ = val;
            return this;
        }

        public GipsProto.GipsData clearData() {
            this.hasData = false;
            this.data_ = "";
            return this;
        }

        /**
         * Resets cachedSize as well, because a size measured for the old value would otherwise be
         * reported by getCachedSize.
         */
        public final GipsProto.GipsData clear() {
            this.clearData();
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (this.hasData()) {
                output.writeString(1, this.getData());
            }

        }

        /**
         * Computes the size on first use only; after a later setData the stored size stays stale
         * until getSerializedSize runs again.
         */
        public int getCachedSize() {
            if (this.cachedSize < 0) {
                this.getSerializedSize();
            }

            return this.cachedSize;
        }

        /**
         * Returns 0 when the field is absent, since nothing is emitted for it in that case.
         */
        public int getSerializedSize() {
            int size = 0;
            if (this.hasData()) {
                size += CodedOutputStreamMicro.computeStringSize(1, this.getData());
            }

            this.cachedSize = size;
            return size;
        }

        public GipsProto.GipsData mergeFrom(CodedInputStreamMicro input) throws IOException {
            while(true) {
                // readTag yields 0 at the end of the input, which ends the loop in case 0.
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1 with the length-delimited wire type: (1 << 3) | 2 = 10.
                    case 10:
                        this.setData(input.readString());
                        break;
                    default:
                        // Other fields are skipped; if parseUnknownField reports it cannot go on,
                        // parsing stops and returns what was read so far.
                        if (!this.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        public static GipsProto.GipsData parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            // The byte-array mergeFrom comes from MessageMicro and returns the base type, hence
            // the cast.
            return (GipsProto.GipsData)(new GipsProto.GipsData()).mergeFrom(data);
        }

        public static GipsProto.GipsData parseFrom(CodedInputStreamMicro input) throws IOException {
            return (new GipsProto.GipsData()).mergeFrom(input);
        }
    }
}
