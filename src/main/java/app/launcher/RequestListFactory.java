package app.launcher;

import com.airbnb.lottie.parser.ColorParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads a colour keyframe value with Lottie's ColorParser.
 */
public final class RequestListFactory implements ListFactory<Integer> {
    public static final RequestListFactory INSTANCE = new RequestListFactory();

    @Override
    public Integer parse(JsonReader reader, float scale) throws IOException {
        return ColorParser.INSTANCE.parse(reader, scale);
    }
}
