package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prilavia.meet.jpush.JPushReceiver;
import com.prilavia.meet.model.chat.NormalPush;

import java.lang.reflect.Type;

/**
 * A push message's JSON as a NormalPush: the fields by name, and the extra as text (an object or
 * array, such as a meet, kept as its JSON to be read by the push's type).
 */
public class NormalPushDeserializer implements JsonDeserializer<NormalPush> {
    private static final Gson GSON = new Gson();

    public NormalPushDeserializer(JPushReceiver receiver) {
    }

    @Override
    public NormalPush deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject fields = json.getAsJsonObject().deepCopy();
        JsonElement extra = fields.remove("extra");
        NormalPush push = GSON.fromJson(fields, NormalPush.class);
        if (extra != null && !extra.isJsonNull()) {
            push.extra = extra.isJsonPrimitive() ? extra.getAsString() : extra.toString();
        }
        return push;
    }
}
