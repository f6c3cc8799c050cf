/*
 * A generic one-method parser that reads a Lottie value from the reader with a scale factor and
 * may throw IOException.
 */
package app.launcher;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads one keyframe value of a Lottie animation; the shape of Lottie's own value parsers, whose
 * interface is not public.
 */
public interface LottieValueParser<T> {
    T parse(JsonReader reader, float scale) throws IOException;
}
