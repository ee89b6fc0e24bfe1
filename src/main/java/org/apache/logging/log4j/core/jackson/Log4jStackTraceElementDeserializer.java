/*
 * Builds a StackTraceElement from a JSON object by walking its fields with the Jackson parser and
 * keeping the class, method, file and line values until the closing brace. The parser must already
 * be on the object's opening token, or a mapping error is thrown. The line may arrive as a number
 * or as numeric text.
 */
package org.apache.logging.log4j.core.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer;

import java.io.IOException;

import org.apache.logging.log4j.core.util.Integers;

/**
 * Deserializes a {@link StackTraceElement} from a JSON object with the properties "class", "method", "file" and
 * "line"; other properties go to {@code handleUnknownProperty}.
 */
public final class Log4jStackTraceElementDeserializer extends StdScalarDeserializer<StackTraceElement> {
    private static final long serialVersionUID = 1L;

    public Log4jStackTraceElementDeserializer() {
        super(StackTraceElement.class);
    }

    @Override
    public StackTraceElement deserialize(final JsonParser jp, final DeserializationContext ctxt) throws IOException,
            JsonProcessingException {
        JsonToken currentToken = jp.getCurrentToken();
        if (currentToken != JsonToken.START_OBJECT) {
            // Any other starting token, such as an array or a bare string, is rejected before any
            // field is read.
            throw ctxt.mappingException(_valueClass, currentToken);
        }
        // These defaults stay if a field is absent, so an object with no "line" yields line -1 and
        // missing names stay null.
        int line = -1;
        String className = null;
        String methodName = null;
        String fileName = null;
        for (;;)
        {
            // nextValue steps past each field-name token to its value, so getCurrentName gives the
            // field name and getText gives the value. If a field appears twice, the last value
            // wins.
            JsonToken token = jp.nextValue();
            if (token == JsonToken.END_OBJECT) {
                return new StackTraceElement(className, methodName, fileName, line);
            }
            String currentName = jp.getCurrentName();
            if ("class".equals(currentName)) {
                className = jp.getText();
            } else if ("file".equals(currentName)) {
                fileName = jp.getText();
            } else if ("line".equals(currentName)) {
                if (token.isNumeric()) {
                    line = jp.getIntValue();
                } else {
                    try {
                        // Text such as "42" gives 42. Text such as "abc" throws
                        // NumberFormatException, which is wrapped so the caller sees a mapping
                        // error tied to the parser position.
                        line = Integers.parseInt(jp.getText());
                    } catch (final NumberFormatException e) {
                        throw JsonMappingException.from(jp, "Non-numeric token (" + token + ") for property 'line'", e);
                    }
                }
            } else if ("method".equals(currentName)) {
                methodName = jp.getText();
            } else if ("nativeMethod".equals(currentName)) {
                // nativeMethod -- ignored
            } else {
                // Field names not listed above go to the base class's unknown-property handling
                // instead of being silently dropped.
                handleUnknownProperty(jp, ctxt, _valueClass, currentName);
            }
        }
    }
}
