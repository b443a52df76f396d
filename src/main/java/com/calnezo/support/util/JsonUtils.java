/*
 * Jackson 1 JSON conversion through one static factory and mapper that are configured once when
 * the class loads and then shared by all calls. Parsing accepts lenient input with unquoted field
 * names and single-quoted strings. Serialization omits null fields, tolerates beans that have no
 * properties and formats dates as "yyyy-MM-dd HH:mm:ss". Getters and setters are excluded from
 * auto-detection, so mapping works through fields and annotations. Unknown JSON properties are
 * ignored when reading.
 */
package com.calnezo.support.util;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.introspect.VisibilityChecker;
import org.codehaus.jackson.map.type.TypeFactory;

public class JsonUtils {

    /**
     * toJson creates its generators from this same factory, so they share its settings with the
     * mapper.
     */
    private static final JsonFactory jsonFactory = new JsonFactory();
    private static final ObjectMapper mapper;

    static {
        jsonFactory.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES,
                true);
        jsonFactory.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);

        mapper = new ObjectMapper(jsonFactory);
        
        // Each with/without call returns a new config, so the result has to be set back on the
        // mapper.
        mapper.setSerializationConfig(mapper.getSerializationConfig()
                .with(SerializationConfig.Feature.USE_ANNOTATIONS)
                .withDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
                .withSerializationInclusion(JsonSerialize.Inclusion.NON_NULL)
                .without(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS));

        VisibilityChecker<?> oldVisibilityChecker = mapper
                .getSerializationConfig().getDefaultVisibilityChecker();
        // Only the getter and setter rules change here; field and creator detection keep their
        // defaults.
        VisibilityChecker<?> newVisibilityChecker = oldVisibilityChecker
                .withGetterVisibility(JsonAutoDetect.Visibility.NONE)
                .withSetterVisibility(JsonAutoDetect.Visibility.NONE);
        mapper.setVisibilityChecker(newVisibilityChecker);

        // Unknown properties are skipped so that JSON with extra fields still maps onto the model
        // classes.
        mapper.setDeserializationConfig(mapper.getDeserializationConfig()
                .with(DeserializationConfig.Feature.USE_ANNOTATIONS)
                .withDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
                .without(
                        DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES));

    }

    public static <T> T fromJson(String jsonString, Class<T> valueType)
            throws JsonMappingException, JsonParseException, IOException {
        return mapper.readValue(jsonString, valueType);
    }

    public static <T> List<T> fromJsonList(String jsonString, Class<T> valueType)
            throws JsonMappingException, JsonParseException, IOException {
        // An ArrayList of valueType is requested so that each element is bound to valueType rather
        // than read as a generic map.
        TypeFactory factory = mapper.getTypeFactory();
        return mapper.readValue(jsonString,
                factory.constructCollectionType(ArrayList.class, valueType));
    }

    public static String toJson(Object value) throws JsonGenerationException,
            JsonMappingException, IOException {
        StringWriter wt = new StringWriter();

        JsonGenerator generator = null;
        try {
            // The string is read from the writer before the finally block closes the generator.
            generator = jsonFactory.createJsonGenerator(wt);
            mapper.writeValue(generator, value);
            return wt.toString();
        } finally {
            if (generator != null) {
                try {
                    // Errors from close are discarded so they cannot replace the returned string
                    // or an exception already being thrown.
                    generator.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
