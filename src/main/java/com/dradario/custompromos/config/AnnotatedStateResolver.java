/*
 * Fills annotated fields of config objects from JSON, and turns free-form JSON into nested maps.
 * populateState walks every SerializedName field of an object and its superclasses that is not
 * static, final or transient. It picks a ValueParser by the field's declared type and lets the
 * ConfigPartLoader read the value. parseState instead walks JSON keys and picks parsers by each
 * value's runtime type. Parsers are built lazily by createParser and kept in the map passed to the
 * constructor, so each type's parser is built once per map. Fields chosen by isNumericField are
 * skipped when filling objects and are only listed by getNumericFields.
 */
package com.dradario.custompromos.config;

import com.dradario.custompromos.analytics.Logger;
import com.dradario.custompromos.analytics.PromoFailureLogger;
import com.dradario.custompromos.config.parse.ObjectParser;
import com.dradario.custompromos.config.parse.ValueParser;
import com.dradario.custompromos.config.parse.ValueParsers;
import com.dradario.custompromos.json.reader.JsonReaders;
import com.dradario.custompromos.json.FieldAnnotationException;
import com.dradario.custompromos.serialization.ConfigField;
import com.dradario.custompromos.serialization.ParsedField;
import com.dradario.custompromos.serialization.SerializedName;

import com.google.gson.internal.Primitives;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnotatedStateResolver extends StateResolver {

    /**
     * Registry from class to parser. getParser adds to it on the first request for a type, so the
     * caller's map gains entries as new types are seen.
     */
    private Map<Class, ValueParser> parsers;
    private Logger logger;
    /**
     * Wraps the same logger to record promo failures for required fields that fail to parse.
     */
    private PromoFailureLogger errorLogger;

    public AnnotatedStateResolver(Map<Class, ValueParser> parsers, Logger logger) {
        this.parsers = parsers;
        this.logger = logger;
        errorLogger = new PromoFailureLogger(logger);
    }

    private static boolean hasNameAnnotation(Field field) {
        return field.isAnnotationPresent(SerializedName.class);
    }

    /**
     * Reads the string under the given key and resolves it through parseEnum. A missing key makes
     * getString throw JSONException.
     */
    private static ValueParser<Enum> createEnumParser(final Class<Enum> type) {
        return new ValueParser<Enum>() {
            @Override
            public Enum parse(JSONObject object, String name) throws JSONException {
                final String enumName = object.getString(name);
                return parseEnum(type, enumName);
            }
        };
    }

    /**
     * Numeric fields carry ParsedField and have a type that is a Number subclass, or for a
     * primitive type a Primitives.wrap counterpart that is one. Both parse paths skip these fields.
     */
    private static boolean isNumericField(final Field field) {
        final Class fieldType = field.getType();
        if (!field.isAnnotationPresent(ParsedField.class)) {
            return false;
        }
        if (!isSupportedType(fieldType)) {
            return false;
        }
        // int wraps to Integer, which is a Number, so an int field is numeric. boolean wraps to
        // Boolean, which is not a Number, so a boolean field with ParsedField is parsed normally.
        final Class wrapped = fieldType.isPrimitive() ? Primitives.wrap(fieldType) : fieldType;
        return Number.class.isAssignableFrom(wrapped);
    }

    private static boolean isOptionalField(final Field field) {
        return field.isAnnotationPresent(ConfigField.class);
    }

    /**
     * Needs a no-argument constructor, which may be private because setAccessible is called. Each
     * reflective failure becomes a FeatureInstantiationException.
     */
    private <T> T instantiate(final Class<T> type) throws FeatureInstantiationException {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException ne) {
            throw new FeatureInstantiationException("Can't find constructor");
        } catch (IllegalAccessException ie) {
            throw new FeatureInstantiationException("Illegal access to constructor");
        } catch (InstantiationException ie) {
            throw new FeatureInstantiationException("Can't instantiate feature");
        } catch (InvocationTargetException te) {
            throw new FeatureInstantiationException(te.getMessage());
        }
    }

    /**
     * Chooses a parser from the runtime class of a JSON scalar: 3 gets the Integer parser and "on"
     * gets the String parser. Any unlisted type, such as JSONObject.NULL, gets the Map parser.
     */
    private ValueParser getValueParser(final Object value) {
        if (value instanceof Integer) {
            return getParser(Integer.class);
        } else if (value instanceof Long) {
            return getParser(Long.class);
        } else if (value instanceof Float) {
            return getParser(Float.class);
        } else if (value instanceof Double) {
            return getParser(Double.class);
        } else if (value instanceof Boolean) {
            return getParser(Boolean.class);
        } else if (value instanceof String) {
            return getParser(String.class);
        } else {
            return getParser(Map.class);
        }
    }

    /**
     * Each parse creates a fresh instance and fills its serializable fields, each through the
     * parser for that field's declared type, so nested objects recurse through getParser. Field
     * parsers are looked up only when parseObject runs, not when this parser is created.
     */
    private <T> ObjectParser<T> createObjectParser(final Class<T> type) {
        return new ObjectParser<T>() {
            @Override
            public T parseObject(final JSONObject t) throws JSONException {
                T result = null;
                try {
                    result = instantiate(type);
                    for (Field field : getAllFields(result)) {
                        if (isNumericField(field)) {
                            continue;
                        }
                        field.setAccessible(true);
                        final ValueParser parser = getParser(field.getType());
                        try {
                            // The JSON key is the field's SerializedName value, not the Java field
                            // name.
                            final Object value = parser.parse(t, getFieldName(field));
                            field.set(result, value);
                        } catch (JSONException je) {
                            // A ConfigField field that fails to parse keeps the value its
                            // constructor or initializer gave it. Any other field aborts the whole
                            // object with a FieldAnnotationException, which leaves parseObject as
                            // a JSONException.
                            if (!isOptionalField(field)) {
                                final JSONException exc = new FieldAnnotationException(type, getFieldName(field));
                                errorLogger.logPromoFailure(exc.getMessage());
                                throw exc;
                            }
                        }
                    }
                } catch (FeatureInstantiationException fe) {
                    logger.errorWithCause("AnnotatedStateResolver", fe);
                } catch (IllegalAccessException ie) {
                    logger.errorWithCause("AnnotatedStateResolver", ie);
                }
                return result;
            }
        };
    }

    /**
     * Returns the value of the first SerializedName among the declared annotations; the annotation
     * object is a runtime proxy implementing SerializedName, so isAssignableFrom matches it. An
     * empty value throws IllegalStateException, and a field without SerializedName throws
     * IllegalArgumentException.
     */
    private static String getFieldName(Field field) {
        final Class<SerializedName> cut = SerializedName.class;
        for (Annotation ann : field.getDeclaredAnnotations()) {
            if (cut.isAssignableFrom(ann.getClass())) {
                final String name = ((SerializedName) ann).value();
                if ("".equals(name)) {
                    throw new IllegalStateException("Can't get field name from annotation");
                }
                return name;
            }
        }
        throw new IllegalArgumentException("parsing field without annotation");
    }

    /**
     * A parser already in the map, including one the caller supplied, is returned as is and never
     * replaced.
     */
    private <T> ValueParser<T> getParser(final Class<T> type) {
        if (!parsers.containsKey(type)) {
            parsers.put(type, (ValueParser<T>) createParser(type));
        }
        return parsers.get(type);
    }

    public static <T> List<Field> getNumericFields(final T target) {
        final List<Field> result = new ArrayList<>();
        for (Field field : getAllFields(target)) {
            if (isNumericField(field)) {
                result.add(field);
            }
        }
        return result;
    }

    /**
     * Starts at the runtime class and climbs every superclass up to Object, so subclass fields
     * come before inherited ones.
     */
    public static List<Field> getAllFields(final Object target) {
        Class t = target.getClass();
        List<Field> fields = new ArrayList<>(getSerializableFields(t));
        while (t.getSuperclass() != null) {
            t = t.getSuperclass();
            fields.addAll(getSerializableFields(t));
        }
        return fields;
    }

    private static List<Field> getSerializableFields(Class type) {
        final List<Field> result = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            final int modifiers = field.getModifiers();
            final boolean isTransient = Modifier.isTransient(modifiers);
            final boolean isFinal = Modifier.isFinal(modifiers);
            final boolean isStatic = Modifier.isStatic(modifiers);
            final boolean isAnnotated = hasNameAnnotation(field);
            // A field without SerializedName is ignored even when it is settable, so it keeps its
            // default.
            if (isTransient || isFinal || isStatic || !isAnnotated) {
                continue;
            }
            result.add(field);
        }
        return result;
    }

    /**
     * Order of checks matters: arrays first, then primitives, wrappers and String, then enums,
     * then exactly Map.class. Every other class, including a Map subtype such as HashMap, gets a
     * reflective object parser.
     */
    private <I, T, O extends ValueParser<I>> O createParser(final Class<I> type) {
        if (type.isArray()) {
            return (O) createArrayParser((Class<T[]>) type);
        } else if (isSupportedType(type)) {
            return (O) ValueParsers.forClass(type);
        } else if (type.isEnum()) {
            return (O) createEnumParser((Class<Enum>) type);
        } else if (type == Map.class) {
            return (O) createMapParser();
        }
        return (O) createObjectParser(type);
    }

    /**
     * For each non-numeric serializable field, asks the loader for the value under its
     * SerializedName, with promoName (the object's simple class name) passed along and used in
     * failure messages. A failure on a ConfigField field leaves the field as it was. A failure on
     * any other field is logged and rethrown, which ends the loop.
     */
    @Override
    public void populateState(final Object t, final ConfigPartLoader loader) {
        final List<Field> fields = getAllFields(t);
        final String promoName = t.getClass().getSimpleName();
        for (Field field : fields) {
            if (isNumericField(field)) {
                continue;
            }
            final String name = getFieldName(field);
            final Class fieldType = field.getType();
            // registers a parser for the list's item type
            if (fieldType == List.class) {
                // For List<Foo> this yields Foo.class. A raw List, or an argument that is not a
                // plain class such as List<List<String>>, fails these casts outside the try below.
                final Class listType = (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                getParser(listType);
            }
            field.setAccessible(true);
            try {
                final Object fieldValue
                        = loader.parseFieldOrDefault(name, getParser(fieldType), promoName, logger).getValue();
                field.set(t, fieldValue);
            } catch (ClassCastException ce) {
                errorLogger.logPromoFailure(promoName + "." + name + " : " + ce.getMessage());
                throw ce;
            } catch (IllegalAccessException ie) {
                ie.printStackTrace();
                logger.error("AnnotatedStateResolver", "can't set field : "
                        + field.getName() + " " + ie.getMessage());
            } catch (RuntimeException re) {
                if (!isOptionalField(field)) {
                    errorLogger.logPromoFailure("Syntax error detected or optional field not annotated with @Optional at "
                            + promoName + "." + name);
                    throw re;
                }
            }
        }
    }

    /**
     * Builds a list parser for the component type and copies its output into an array of that
     * exact type, so a Foo[] field receives a Foo[] rather than an Object[]. Non-scalar, non-enum
     * components use the parser from getParser, which registers it when this array parser is
     * built.
     */
    private <T> ValueParser<T[]> createArrayParser(Class<T[]> arrayType) {
        final Class<T> componentType = (Class<T>) arrayType.getComponentType();
        final ValueParser<List<T>> listParser;
        if (isSupportedType(componentType)) {
            listParser = ValueParsers.listOfItems(JsonReaders.forClass(componentType));
        } else if (componentType.isEnum()) {
            listParser = ValueParsers.<T>listOfClass((Class<T>) componentType);
        } else {
            listParser = ValueParsers.listOfItems(JsonReaders.forMapper((ObjectParser) getParser(componentType)));
        }
        return new ValueParser<T[]>() {
            @Override
            public T[] parse(JSONObject t, String name) throws JSONException {
                List<T> list = listParser.parse(t, name);
                T[] res = (T[]) Array.newInstance(componentType, list.size());
                return list.toArray(res);
            }
        };
    }

    /**
     * Produces a map with the same keys as the JSON object, recursing into nested objects. A
     * JSONException stops the walk, and the map built so far is returned.
     */
    @Override
    public Map<String, Object> parseState(final ConfigPartLoader loader, final JSONObject json) {
        final HashMap<String, Object> result = new HashMap<>();
        try {
            final Iterator<String> keysIterator = json.keys();
            while (keysIterator.hasNext()) {
                final String key = keysIterator.next();
                final Object value = json.get(key);

                parseValue(loader, result, key, json, value);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return result;
    }

    /**
     * An object becomes a nested map. An array is either resolved as segmented or turned into a
     * list. A scalar is read again through the loader, with a parser chosen from its runtime type
     * and "Custom" as the promo name.
     */
    private void parseValue(final ConfigPartLoader loader,
                            final Map<String, Object> parsedFieldsMap,
                            final String fieldPath, final JSONObject parent, final Object value) {

        if (value instanceof JSONObject) {
            final Map<String, Object> map = parseState(loader, (JSONObject) value);
            parsedFieldsMap.put(fieldPath, map);
        } else if (value instanceof JSONArray) {

            final JSONArray jsonArray = (JSONArray) value;
            if (containsSegmentedObjects(jsonArray)) {
                // The loader resolves the segmented array to one value, which goes back through
                // parseValue, so a resolved JSONObject still ends up as a nested map.
                parseValue(loader, parsedFieldsMap, fieldPath, parent,
                        loader.parseValue(fieldPath, ValueParser.OBJECT_PARSER, "Custom", logger, parent));
            } else {
                parsedFieldsMap.put(fieldPath, parseArray(jsonArray, loader));
            }
        } else {
            final ValueParser parser = getValueParser(value);
            final Object parsedValue
                    = loader.parseField(fieldPath, parser, "Custom", logger, parent).getValue();
            parsedFieldsMap.put(fieldPath, parsedValue);
        }
    }

    /**
     * Objects become maps through parseState, and every other item, including a nested JSONArray,
     * is stored as read; [1, {"a":2}] gives [1, {a=2}].
     */
    private List<Object> parseArray(final JSONArray jsonArray, final ConfigPartLoader loader) {
        final List<Object> result = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                final Object item = jsonArray.get(i);
                if (item instanceof JSONObject) {
                    final Map<String, Object> parsed = parseState(loader, (JSONObject) item);
                    result.add(parsed);
                } else {
                    result.add(item);
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return result;
    }

    /**
     * True as soon as one element is an object with both "segments" and "value". [{"segments":[],
     * "value":1}] gives true; [{"value":1}] and [1, 2] give false.
     */
    private boolean containsSegmentedObjects(final JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                final Object item = jsonArray.get(i);
                if (item instanceof JSONObject) {
                    final JSONObject jsonObj = (JSONObject) item;
                    if (jsonObj.has("segments") && jsonObj.has("value")) {
                        return true;
                    }
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return false;
    }

    /**
     * Copies only the top level of the object under key, so nested values stay JSONObject or
     * JSONArray. A missing key or a non-object value makes getJSONObject throw JSONException.
     */
    private ValueParser<Map<String, Object>> createMapParser() {
        return new ValueParser<Map<String, Object>>() {
            @Override
            public Map parse(JSONObject object, String key) throws JSONException {
                final Map<String, Object> map = new HashMap<>();
                final JSONObject feature = object.getJSONObject(key);
                final Iterator<String> it = feature.keys();
                while (it.hasNext()) {
                    final String k = it.next();
                    final Object value = feature.get(k);
                    map.put(k, value);
                }
                return map;
            }
        };
    }
}
