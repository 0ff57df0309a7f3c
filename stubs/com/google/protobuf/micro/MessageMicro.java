// Replacement for protobuf-micro (not served): a message's encoding, through protobuf-java.
package com.google.protobuf.micro;

import java.io.IOException;

public abstract class MessageMicro {

    public abstract int getSerializedSize();

    public abstract void writeTo(CodedOutputStreamMicro output) throws IOException;

    public abstract MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException;

    public MessageMicro mergeFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        try {
            // Unlike protobuf-micro, nothing checks after the merge that the input ended cleanly
            // at tag 0.
            return mergeFrom(CodedInputStreamMicro.newInstance(data));
        } catch (IOException e) {
            throw new InvalidProtocolBufferMicroException(e.getMessage());
        }
    }

    public byte[] toByteArray() {
        byte[] result = new byte[getSerializedSize()];
        try {
            CodedOutputStreamMicro output = CodedOutputStreamMicro.newInstance(result);
            writeTo(output);
            output.checkNoSpaceLeft();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    protected boolean parseUnknownField(CodedInputStreamMicro input, int tag) throws IOException {
        return input.skipField(tag);
    }
}
