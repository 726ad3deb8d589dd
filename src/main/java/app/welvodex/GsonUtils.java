/*
 * Builds a Gson that reads booleans leniently. A JSON true or false is used as is. A number counts
 * as true only when its int value is 1. Any other primitive, such as the string "true", gives
 * false. The same logic is registered for Boolean and boolean, so wrapper and primitive fields
 * decode alike.
 */
package app.welvodex;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;

public abstract class GsonUtils {
    // Booleans may also arrive as numbers, where 1 means true
    public static Gson createGson() {
        return new GsonBuilder()
            .registerTypeAdapter(Boolean.class, (JsonDeserializer<Boolean>)
                    (json, typeOfT, context) -> {
                        if (json.isJsonPrimitive()) {
                            JsonPrimitive primitive = json.getAsJsonPrimitive();
                            if (primitive.isBoolean()) {
                                return primitive.getAsBoolean();
                            } else if (primitive.isNumber()) {
                                // getAsInt drops any fraction, so 1.7 reads as 1 and is true,
                                // while 2 and 0 are false.
                                return primitive.getAsInt() == 1;
                            }
                        }
                        // Objects and arrays also fall through to false here instead of failing.
                        return false;
                    })
            .registerTypeAdapter(boolean.class, (JsonDeserializer<Boolean>)
                    (json, typeOfT, context) -> {
                        if (json.isJsonPrimitive()) {
                            JsonPrimitive primitive = json.getAsJsonPrimitive();
                            if (primitive.isBoolean()) {
                                return primitive.getAsBoolean();
                            } else if (primitive.isNumber()) {
                                return primitive.getAsInt() == 1;
                            }
                        }
                        return false;
                    })
            .setLenient()
            .create();
    }
}
