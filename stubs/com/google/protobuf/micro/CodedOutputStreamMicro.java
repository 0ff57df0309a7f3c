// Replacement for protobuf-micro (not served): hands on to protobuf-java's CodedOutputStream.
package com.google.protobuf.micro;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * Writes only string fields; protobuf-micro's stream writes every field type.
 */
public class CodedOutputStreamMicro {

    private final CodedOutputStream output;

    private CodedOutputStreamMicro(CodedOutputStream output) {
        this.output = output;
    }

    public static CodedOutputStreamMicro newInstance(byte[] buffer) {
        return new CodedOutputStreamMicro(CodedOutputStream.newInstance(buffer));
    }

    public static int computeStringSize(int fieldNumber, String value) {
        return CodedOutputStream.computeStringSize(fieldNumber, value);
    }

    public void writeString(int fieldNumber, String value) throws IOException {
        output.writeString(fieldNumber, value);
    }

    public void checkNoSpaceLeft() {
        output.checkNoSpaceLeft();
    }
}
