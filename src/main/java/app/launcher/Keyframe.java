package app.launcher;

import com.airbnb.lottie.parser.IntegerParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads an integer keyframe value with Lottie's IntegerParser.
 */
public final class Keyframe implements ListFactory<Integer> {
    public static final Keyframe INSTANCE = new Keyframe();

    @Override
    public Integer parse(JsonReader reader, float scale) throws IOException {
        return IntegerParser.INSTANCE.parse(reader, scale);
    }
}
