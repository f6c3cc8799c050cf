package app.launcher;

import com.airbnb.lottie.parser.FloatParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads a float keyframe value with Lottie's FloatParser.
 */
public final class RetryingListFactory implements ListFactory<Float> {
    public static final RetryingListFactory INSTANCE = new RetryingListFactory();

    @Override
    public Float parse(JsonReader reader, float scale) throws IOException {
        return FloatParser.INSTANCE.parse(reader, scale);
    }
}
